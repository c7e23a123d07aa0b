package bouncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

import unnamed.GameCanvas;

/** Options: sound and vibration toggled, kept in the record store, read back at the next start. */
public class OptionsTest {
    /** The earlier start: both options turned off, then Exit. */
    public static void main(String[] args) throws Exception {
        // Runs in a JVM of its own through Phone.earlierStart, on the record store under args[0].
        Phone.startToMenu(new File(args[0]));
        Phone.toggleOptions();
        assertEquals(2, Phone.state());
        assertFalse(GameCanvas.soundEnabled);
        Phone.exit();
    }

    @Test
    public void optionsAreKeptAcrossStarts() throws Exception {
        File home = Phone.newHome();
        Phone.earlierStart(OptionsTest.class, home);
        // start is used, not startToMenu, because the options must already be read when the MIDlet
        // starts.
        Phone.start(home);
        assertFalse(GameCanvas.soundEnabled);
        assertFalse(BouncyMIDlet.vibrationEnabled);
    }
}
