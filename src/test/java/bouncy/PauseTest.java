/*
 * Checks two ways to pause a running game and that Continue brings back the same game. The right
 * soft key pauses at once; showing another Displayable hides the canvas, and the test polls until
 * the game stops. Both times the menu in state 2 must have Continue selected, and after the left
 * soft key the game runs with the same player object and score.
 */
package bouncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.GameActor;

/** Pause: the right soft key, or the canvas hidden, leaves to the menu; Continue resumes the same game. */
public class PauseTest {
    @Test
    public void theRightSoftKeyOrAHiddenCanvasPausesAndContinueResumes() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.newGame(false);
        Phone.cycle(10);
        BouncyMIDlet.score = 12;
        GameActor player = BouncyMIDlet.player;

        Phone.key(Phone.RIGHT_SOFT);
        assertPausedOnContinue();
        Phone.key(Phone.LEFT_SOFT);
        // Continue starts the game thread again; stopping it gives cycle control back to the test.
        Phone.stopGameThread();
        assertTrue(BouncyMIDlet.gameInProgress);
        assertSame(player, BouncyMIDlet.player);
        assertEquals(12, BouncyMIDlet.score);
        Phone.cycle(5);

        Display display = Display.getDisplay(Phone.midlet);
        // Pausing on hide is checked by polling, since the test calls no pause method itself.
        display.setCurrent(new Form("call"));
        Phone.waitFor(() -> !BouncyMIDlet.gameInProgress);
        assertPausedOnContinue();
        display.setCurrent(Phone.canvas);
        // The canvas must be shown again before keys are sent to it.
        Phone.waitFor(() -> Phone.canvas.isShown());
        Phone.key(Phone.LEFT_SOFT);
        Phone.stopGameThread();
        assertTrue(BouncyMIDlet.gameInProgress);
        assertSame(player, BouncyMIDlet.player);
    }

    private static void assertPausedOnContinue() {
        assertFalse(BouncyMIDlet.gameInProgress);
        assertEquals(2, Phone.state());
        assertEquals(Phone.string(BouncyMIDlet.CONTINUE), Phone.get("selectedMenuItem"));
    }
}
