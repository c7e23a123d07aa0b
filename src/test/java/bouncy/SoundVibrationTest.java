/*
 * Checks that a coin plays a clip and an enemy hit vibrates, then that neither happens once sound
 * and vibration are turned off. Vibration is detected in standard output, which coinAndHit
 * captures during the hit cycle, and the playing clip is read from SoundClip's private current
 * field. Between the two rounds the game is paused, the options toggled and Continue resumes it.
 */
package bouncy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;

import unnamed.GameActor;
import unnamed.GameCanvas;
import unnamed.SoundClip;

/** Sounds and vibration: a coin starts its clip, a hit vibrates; neither once the options turn them off. */
public class SoundVibrationTest {
    @Test
    public void aCoinPlaysAndAHitVibratesUntilTheOptionsTurnThemOff() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.newGame(false);
        Phone.park(BouncyMIDlet.enemyOne);
        Phone.park(BouncyMIDlet.enemyTwo);
        // Stopping the current clip first means the later check sees only what the coin starts.
        SoundClip.stopCurrent();
        assertTrue(coinAndHit());
        assertSame(GameCanvas.sounds[4], current());

        Phone.key(Phone.RIGHT_SOFT);
        Phone.toggleOptions();
        Phone.select(BouncyMIDlet.CONTINUE);
        Phone.key(Phone.LEFT_SOFT);
        Phone.stopGameThread();
        SoundClip.stopCurrent();
        assertFalse(coinAndHit());
        assertNull(current());
    }

    /** Picks up a coin, then runs into an enemy; tells whether the phone vibrated. */
    private static boolean coinAndHit() {
        BouncyMIDlet.bonus = new GameActor(2, 13);
        Phone.onPlayer(BouncyMIDlet.bonus);
        Phone.cycle(1);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Only output printed during the hit cycle is captured; the finally restores System.out
        // even if the cycle throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.onPlayer(BouncyMIDlet.enemyOne);
            Phone.cycle(1);
        } finally {
            System.setOut(out);
        }
        // Parks the enemy again so it does not collide on later cycles.
        Phone.park(BouncyMIDlet.enemyOne);
        // A vibration is recognised only by this text in the captured output.
        return printed.toString().contains("vibra");
    }

    private static Object current() throws Exception {
        Field current = SoundClip.class.getDeclaredField("current");
        current.setAccessible(true);
        return current.get(null);
    }
}
