/*
 * Checks the effect of each item kind. One game is started for the class, and before each test all
 * item timers and the hit cooldown are zeroed, both enemies replaced by parked kind-1 actors,
 * gravity set to 120, score 0 and energy 50. pickUp drops an item on the player, runs one cycle
 * and returns seven timers, so each test first asserts that only its own timer started, in frames
 * via framesPerSecond, then checks what the item does.
 */
package bouncy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameActor;

/** Each item, caught by the player, acts on its own timer and nothing else. */
public class ItemRulesTest {
    /**
     * Timer lengths are counted in frames, so expectations such as 8 * SECOND hold at any frame
     * rate the game uses.
     */
    private static int SECOND;

    @BeforeClass
    public static void play() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.newGame(false);
        SECOND = BouncyMIDlet.framesPerSecond;
    }

    /**
     * Tests share one game, so this clears whatever an earlier test's item left running, such as
     * anvil gravity or swapped keys.
     */
    @Before
    public void calm() {
        BouncyMIDlet.starTimer = BouncyMIDlet.freezeTimer = BouncyMIDlet.magnetTimer = BouncyMIDlet.reverseTimer = 0;
        BouncyMIDlet.chaosTimer = BouncyMIDlet.anvilTimer = BouncyMIDlet.hitCooldown = 0;
        BouncyMIDlet.enemyOne = new GameActor(1, 1);
        BouncyMIDlet.enemyTwo = new GameActor(1, 1);
        Phone.park(BouncyMIDlet.enemyOne);
        Phone.park(BouncyMIDlet.enemyTwo);
        // 120 is the gravity the anvil test expects to return to once its timer runs out.
        BouncyMIDlet.player.gravity = 120;
        BouncyMIDlet.score = 0;
        BouncyMIDlet.energy = 50;
    }

    /** Drops the item on the player; returns the timers star, ice, magnet, medicine, mushroom, anvil, hit. */
    private static int[] pickUp(int kind) {
        BouncyMIDlet.bonus = new GameActor(2, kind);
        // Copies the player's position onto the item and stops the player, so the next cycle finds
        // them overlapping.
        Phone.onPlayer(BouncyMIDlet.bonus);
        Phone.cycle(1);
        // A null bonus after the cycle shows the item was taken.
        assertNull(BouncyMIDlet.bonus);
        return new int[]{BouncyMIDlet.starTimer, BouncyMIDlet.freezeTimer, BouncyMIDlet.magnetTimer,
                BouncyMIDlet.reverseTimer, BouncyMIDlet.chaosTimer, BouncyMIDlet.anvilTimer, BouncyMIDlet.hitCooldown};
    }

    @Test
    public void theStarMakesThePlayerKillEnemies() {
        // Kind 14 starts only the star timer; an enemy then overlapping the player explodes and
        // the energy stays at 50.
        assertArrayEquals(new int[]{8 * SECOND, 0, 0, 0, 0, 0, 0}, pickUp(14));
        Phone.onPlayer(BouncyMIDlet.enemyOne);
        Phone.cycle(1);
        assertSame(BouncyMIDlet.explosionImage, BouncyMIDlet.enemyOne.sprite);
        assertEquals("the star takes no energy", 50, BouncyMIDlet.energy);
    }

    @Test
    public void iceHoldsThePlayerStill() {
        // Kind 8 starts freezeTimer; holding right for 5 cycles must change neither coordinate.
        assertArrayEquals(new int[]{0, 3 * SECOND, 0, 0, 0, 0, 0}, pickUp(8));
        int x = BouncyMIDlet.player.worldX;
        int y = BouncyMIDlet.player.worldY;
        Phone.press(Phone.action(Canvas.RIGHT));
        Phone.cycle(5);
        Phone.release(Phone.action(Canvas.RIGHT));
        assertEquals(x, BouncyMIDlet.player.worldX);
        assertEquals(y, BouncyMIDlet.player.worldY);
    }

    @Test
    public void theMagnetLiftsThePlayerToTheTop() {
        assertArrayEquals(new int[]{0, 0, 5 * SECOND, 0, 0, 0, 0}, pickUp(9));
        // The smallest worldY over one second must equal areaY shifted left 6, that is areaY times
        // 64, the top of the play area in world units.
        int top = Integer.MAX_VALUE;
        for (int i = 0; i < SECOND; i++) {
            Phone.cycle(1);
            top = Math.min(top, BouncyMIDlet.player.worldY);
        }
        assertEquals(BouncyMIDlet.areaY << 6, top);
    }

    @Test
    public void medicineSwapsLeftAndRight() {
        // Kind 7 starts reverseTimer, so holding right must lower worldX.
        assertArrayEquals(new int[]{0, 0, 0, 5 * SECOND, 0, 0, 0}, pickUp(7));
        BouncyMIDlet.player.setWorldX(60);
        int x = BouncyMIDlet.player.worldX;
        Phone.press(Phone.action(Canvas.RIGHT));
        Phone.cycle(3);
        Phone.release(Phone.action(Canvas.RIGHT));
        assertTrue(BouncyMIDlet.player.worldX < x);
    }

    @Test
    public void theMushroomLastsFourSeconds() {
        // Kind 10 starts chaosTimer at 4 seconds, and 4 * SECOND cycles bring it back to 0.
        assertArrayEquals(new int[]{0, 0, 0, 0, 4 * SECOND, 0, 0}, pickUp(10));
        Phone.cycle(4 * SECOND);
        assertEquals(0, BouncyMIDlet.chaosTimer);
    }

    @Test
    public void theAnvilPoundsDownForThreeSeconds() {
        // Kind 11 starts anvilTimer and raises gravity to 400; after 3 * SECOND cycles gravity is
        // back to the 120 set in calm.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 3 * SECOND, 0}, pickUp(11));
        assertEquals(400, BouncyMIDlet.player.gravity);
        Phone.cycle(3 * SECOND);
        assertEquals(120, BouncyMIDlet.player.gravity);
    }

    @Test
    public void dynamiteKillsTheEnemiesOnScreen() {
        // Kind 12 starts no timer; it explodes both enemies for one point each, a score of 2, and
        // sets bonusActive.
        assertArrayEquals(new int[7], pickUp(12));
        assertSame(BouncyMIDlet.explosionImage, BouncyMIDlet.enemyOne.sprite);
        assertSame(BouncyMIDlet.explosionImage, BouncyMIDlet.enemyTwo.sprite);
        assertEquals(2, BouncyMIDlet.score);
        assertTrue(BouncyMIDlet.bonusActive);
    }

    @Test
    public void aCoinScoresThreeAndAnAppleGivesTenEnergy() {
        // Kind 13 adds 3 to the score and kind 15 adds 10 to the energy of 50, giving 60, neither
        // starting a timer.
        assertArrayEquals(new int[7], pickUp(13));
        assertEquals(3, BouncyMIDlet.score);
        assertArrayEquals(new int[7], pickUp(15));
        assertEquals(60, BouncyMIDlet.energy);
    }
}
