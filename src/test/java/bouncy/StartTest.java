/*
 * Checks start-up: the MIDlet begins in state 0, moves by itself to state 1, and any key, here up,
 * opens the menu in state 2 with New game selected.
 */
package bouncy;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Start: the logo, the splash, any key, the main menu. */
public class StartTest {
    @Test
    public void logoThenSplashThenAnyKeyOpensTheMenu() throws Exception {
        Phone.start(Phone.newHome());
        assertEquals(0, Phone.state());
        Phone.waitFor(() -> Phone.state() == 1);
        Phone.key(Phone.canvas.getKeyCode(Canvas.UP));
        assertEquals(2, Phone.state());
        assertEquals(Phone.string(BouncyMIDlet.NEW_GAME), Phone.get("selectedMenuItem"));
    }
}
