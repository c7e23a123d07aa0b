/*
 * Pages through help with the fire key nine times, expecting helpPage to rise from 1 and stop at
 * 8, then leaves with the right soft key to the menu in state 2 with helpPage reset to 0.
 */
package bouncy;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Help: Next through the pages to the last, Back to the menu. */
public class HelpTest {
    @Test
    public void nextPagesThroughToTheLastAndBackReturns() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.select(BouncyMIDlet.HELP);
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(3, Phone.state());
        for (int page = 1; page <= 9; page++) {
            Phone.key(Phone.action(Canvas.FIRE));
            // Math.min caps the expected page, so the ninth press must stay on page 8.
            assertEquals(Math.min(page, 8), ((Integer) Phone.get("helpPage")).intValue());
        }
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
        assertEquals(0, ((Integer) Phone.get("helpPage")).intValue());
    }
}
