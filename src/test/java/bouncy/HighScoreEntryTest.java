/*
 * Ends an arcade game with score 200, which opens name entry in state 7, and spells a name with
 * the arrow and fire keys. The name goes into the arcade table at first place, the timed table
 * stays at its defaults, and loadHighScores reads the name back from storage.
 */
package bouncy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** High score entry: a score above the fifth opens name entry; letters, _, erase, OK; the name lands in its table. */
public class HighScoreEntryTest {
    @Test
    public void aHighScoreIsNamedAndLandsInTheArcadeTable() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.newGame(false);
        BouncyMIDlet.score = 200;
        BouncyMIDlet.energy = 0;
        Phone.cycle(1);
        assertEquals(7, Phone.state());
        Phone.paint();
        Phone.key(Phone.action(Canvas.FIRE));          // A
        Phone.key(Phone.action(Canvas.DOWN));          // J
        Phone.key(Phone.action(Canvas.DOWN));          // S
        Phone.key(Phone.action(Canvas.LEFT));          // _
        Phone.key(Phone.action(Canvas.FIRE));
        assertEquals("A ", Phone.get("enteredName"));
        // After A and _ the name is "A "; the right soft key removes the last character, so adding
        // S gives "AS".
        Phone.key(Phone.RIGHT_SOFT);                   // erase
        Phone.key(Phone.action(Canvas.RIGHT));         // S
        Phone.key(Phone.action(Canvas.FIRE));
        Phone.key(Phone.action(Canvas.DOWN));          // OK
        Phone.key(Phone.action(Canvas.FIRE));

        assertEquals(4, Phone.state());
        // 200 is above every entry, so it takes first place.
        assertArrayEquals(new int[]{200, 150, 100, 80, 50}, BouncyMIDlet.arcadeScores);
        assertArrayEquals(new String[]{"AS", "ROOKIE", "TEAM", "TEAM", "TEAM"}, BouncyMIDlet.arcadeNames);
        assertArrayEquals("the timed table is left alone", new int[]{100, 75, 50, 30, 20}, BouncyMIDlet.timedScores);
        // Blanking the name in memory and reloading shows the table was stored, not only kept in
        // memory.
        BouncyMIDlet.arcadeNames[0] = "";
        BouncyMIDlet.loadHighScores();
        assertEquals("AS", BouncyMIDlet.arcadeNames[0]);
    }
}
