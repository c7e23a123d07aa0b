/*
 * Walks the high-score screens: state 11 chooses a table, state 4 shows it, and highScoreMode
 * records the choice, 0 for arcade and 1 for timed. Clearing from the timed view asks in state 9;
 * the right soft key cancels, two left soft keys confirm, and only the timed table returns to its
 * defaults, in storage too.
 */
package bouncy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** High scores: the arcade or the timed table; clearing it, once confirmed, restores the defaults. */
public class HighScoresTest {
    @Test
    public void tablesAreChosenAndClearedOnlyWhenConfirmed() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.select(BouncyMIDlet.HIGH_SCORES);
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(11, Phone.state());
        Phone.key(Phone.action(Canvas.FIRE));
        assertEquals(4, Phone.state());
        assertEquals(0, ((Byte) Phone.get("highScoreMode")).byteValue());
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(11, Phone.state());
        Phone.key(Phone.action(Canvas.DOWN));
        Phone.key(Phone.action(Canvas.FIRE));
        assertEquals(1, ((Byte) Phone.get("highScoreMode")).byteValue());

        // Marker values in both tables show which table the clear touched.
        BouncyMIDlet.timedScores[0] = 999;
        BouncyMIDlet.arcadeScores[0] = 888;
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(9, Phone.state());
        // Cancelling at the confirmation leaves the 999 marker in place.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(4, Phone.state());
        assertEquals(999, BouncyMIDlet.timedScores[0]);
        // The first left soft key asks again, the second confirms and returns to the table view.
        Phone.key(Phone.LEFT_SOFT);
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(4, Phone.state());
        assertArrayEquals(new int[]{100, 75, 50, 30, 20}, BouncyMIDlet.timedScores);
        assertEquals("only the chosen table is cleared", 888, BouncyMIDlet.arcadeScores[0]);
        // Zeroing in memory and reloading shows the defaults were written to storage as well.
        BouncyMIDlet.timedScores[0] = 0;
        BouncyMIDlet.loadHighScores();
        assertArrayEquals(new int[]{100, 75, 50, 30, 20}, BouncyMIDlet.timedScores);
    }
}
