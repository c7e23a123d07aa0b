/*
 * Checks menu movement without a saved game: up from New game wraps to Exit, down wraps back to
 * New game as no Continue is shown, down again reaches Help, and the left soft key opens help in
 * state 3.
 */
package bouncy;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Main menu: up and down wrap around, the left soft key opens the item. */
public class MenuTest {
    @Test
    public void upAndDownWrapAndTheLeftSoftKeyOpens() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.key(Phone.action(Canvas.UP));
        assertEquals(Phone.string(BouncyMIDlet.EXIT), Phone.get("selectedMenuItem"));
        Phone.key(Phone.action(Canvas.DOWN));
        assertEquals("no Continue without a saved game", Phone.string(BouncyMIDlet.NEW_GAME), Phone.get("selectedMenuItem"));
        Phone.key(Phone.action(Canvas.DOWN));
        assertEquals(Phone.string(BouncyMIDlet.HELP), Phone.get("selectedMenuItem"));
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(3, Phone.state());
    }
}
