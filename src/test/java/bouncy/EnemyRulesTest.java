/*
 * Checks what one collision with each enemy kind does: a fixed energy loss, a hit cooldown of 5,
 * and how the enemy and the player move afterwards. One game is started for the whole class with
 * its second enemy parked out of reach. Each test builds a fresh enemy of one kind, lays it on the
 * player and runs a single cycle.
 */
package bouncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameActor;

/** A hit costs each enemy's own energy; the bomb explodes, the roller and the spike stay on course. */
public class EnemyRulesTest {
    /**
     * Runs once, so all tests share one game and the player's state carries over; hit resets the
     * values each test checks.
     */
    @BeforeClass
    public static void play() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.newGame(false);
        Phone.park(BouncyMIDlet.enemyTwo);
    }

    /** The enemy of that kind, still, hits the player in mid-air; returns the enemy. */
    private static GameActor hit(int kind) {
        // The player's height is set before onPlayer copies the player's position onto the enemy,
        // so both end up at the same spot.
        BouncyMIDlet.player.setWorldY(60);
        GameActor enemy = new GameActor(1, kind);
        BouncyMIDlet.enemyOne = enemy;
        Phone.park(enemy);
        Phone.onPlayer(enemy);
        // Energy is reset after placing, so each expected value is 50 minus that kind's cost, e.g.
        // 50 - 3 = 47 for kind 1.
        BouncyMIDlet.energy = 50;
        Phone.cycle(1);
        // A cooldown of 5 after the one cycle shows the collision was registered.
        assertEquals(5, BouncyMIDlet.hitCooldown);
        return enemy;
    }

    @Test
    public void anEvilBallAndThePlayerPushEachOtherAway() {
        GameActor ball = hit(1);
        assertEquals(50 - 3, BouncyMIDlet.energy);
        assertEquals(400, Math.abs(ball.speedX));
        assertEquals(400, Math.abs(BouncyMIDlet.player.speedX));
        assertEquals(60, Math.abs(BouncyMIDlet.player.velocityY));
    }

    @Test
    public void theBombExplodes() {
        GameActor bomb = hit(2);
        assertEquals(50 - 6, BouncyMIDlet.energy);
        assertSame(BouncyMIDlet.explosionImage, bomb.sprite);
    }

    @Test
    public void theRollerThrowsThePlayerTwiceAsHigh() {
        GameActor roller = hit(4);
        assertEquals(50 - 8, BouncyMIDlet.energy);
        assertEquals(0, roller.speedX);
        assertEquals(120, Math.abs(BouncyMIDlet.player.velocityY));
    }

    @Test
    public void theSpikeKeepsItsCourse() {
        GameActor spike = hit(6);
        assertEquals(50 - 5, BouncyMIDlet.energy);
        assertEquals(0, spike.speedX);
        assertEquals(400, Math.abs(BouncyMIDlet.player.speedX));
        assertEquals(60, Math.abs(BouncyMIDlet.player.velocityY));
    }
}
