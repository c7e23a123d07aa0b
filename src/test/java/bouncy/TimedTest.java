/*
 * Drives a timed game through the Phone helper: it starts a game, runs frames and checks the
 * energy drain, the apple that falls on schedule and the reward for finishing a level.
 */
package bouncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Timed game: energy drains a point a second, an apple falls every 8 s, each level adds 5 energy. */
public class TimedTest {
    @Test
    public void energyDrainsApplesFallAndLevelsAddEnergy() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.newGame(true);
        BouncyMIDlet.energy = 60;
        Phone.park(BouncyMIDlet.enemyOne);
        Phone.park(BouncyMIDlet.enemyTwo);
        // Zeroing tickCount lines the frame counts below up with the eight-second apple schedule.
        Phone.set("tickCount", 0);

        // This stops one frame short of eight seconds, so seven whole seconds have drained and 60
        // becomes 53.
        Phone.cycle(BouncyMIDlet.framesPerSecond * 8 - 1);
        assertEquals(60 - 7, BouncyMIDlet.energy);
        assertNull("no items at random in a timed game", BouncyMIDlet.bonus);
        // The last frame completes second eight, so energy drops to 52 and a bonus of kind 15
        // appears.
        Phone.cycle(1);
        assertEquals(60 - 8, BouncyMIDlet.energy);
        assertEquals(15, BouncyMIDlet.bonus.kind);

        BouncyMIDlet.bonus = null;
        BouncyMIDlet.levelProgress = BouncyMIDlet.levelGoal;
        BouncyMIDlet.enemyOne.setWorldX(-100);
        BouncyMIDlet.enemyTwo.setWorldX(-100);
        Phone.cycle(30);
        assertEquals(8, Phone.state());
        // The energy is read before FIRE, so the check below isolates the 5-point level reward.
        int energy = BouncyMIDlet.energy;
        Phone.key(Phone.action(Canvas.FIRE));
        Phone.stopGameThread();
        assertEquals(2, BouncyMIDlet.level);
        assertEquals(energy + 5, BouncyMIDlet.energy);
    }
}
