package bouncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Arcade: game type, level intro, a level played to its goal, the next level's intro. */
public class ArcadeTest {
    @Test
    public void aLevelIsSteeredScoredHitAndPassed() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.newGame(false);
        assertTrue(BouncyMIDlet.gameInProgress);
        assertEquals(1, BouncyMIDlet.level);
        assertEquals(81, BouncyMIDlet.energy);
        // Enemy two is parked off to the left so that only enemy one can score or hit in this
        // test.
        Phone.park(BouncyMIDlet.enemyTwo);
        BouncyMIDlet.enemyTwo.setWorldX(-50);

        // steering: the left key moves the ball left, letting go slows it down
        int x = BouncyMIDlet.player.worldX;
        Phone.press(Phone.action(Canvas.LEFT));
        Phone.cycle(3);
        assertTrue(BouncyMIDlet.player.worldX < x);
        Phone.release(Phone.action(Canvas.LEFT));
        // Eight idle cycles are enough for the ball's speed to fall back to 0.
        Phone.cycle(8);
        assertEquals(0, BouncyMIDlet.player.speedX);

        // passing an enemy scores a point
        Phone.park(BouncyMIDlet.enemyOne);
        // One unit of 64 to the left of the ball, so the next leftward run carries the ball past
        // it.
        BouncyMIDlet.enemyOne.worldX = BouncyMIDlet.player.worldX - 64;
        Phone.press(Phone.action(Canvas.LEFT));
        Phone.cycle(3);
        Phone.release(Phone.action(Canvas.LEFT));
        assertEquals(1, BouncyMIDlet.score);

        // a hit costs the enemy's energy
        Phone.onPlayer(BouncyMIDlet.enemyOne);
        assertEquals("level 1 has evil balls only", 1, BouncyMIDlet.enemyOne.kind);
        Phone.cycle(1);
        // 81 at the start of level 1, less 3 for an evil ball.
        assertEquals(81 - 3, BouncyMIDlet.energy);

        // the goal reached and the enemies gone, the level ends
        BouncyMIDlet.levelProgress = BouncyMIDlet.levelGoal;
        // With the bonus gone and enemy one off the left edge, 30 cycles are enough to end the
        // level.
        BouncyMIDlet.bonus = null;
        BouncyMIDlet.enemyOne.setWorldX(-100);
        Phone.cycle(30);
        assertFalse(BouncyMIDlet.gameInProgress);
        assertEquals(8, Phone.state());
        assertEquals(2, BouncyMIDlet.level);
        assertFalse("the intro says Stage 1 passed", ((Boolean) Phone.get("newGameRequested")).booleanValue());
        // FIRE starts the next level's game thread, which is stopped again so the test keeps
        // driving cycles.
        Phone.key(Phone.action(Canvas.FIRE));
        Phone.stopGameThread();
        assertTrue(BouncyMIDlet.gameInProgress);
        assertEquals(2, BouncyMIDlet.level);
    }
}
