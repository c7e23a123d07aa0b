/*
 * Checks where a new score is inserted into the timed table. Each call of enter resets the table
 * to its defaults, forces name entry with the given score and confirms a one-letter name, so calls
 * do not affect each other. Against the defaults 100, 75, 50, 30, 20 the new score goes below any
 * equal score and the lowest entry drops out.
 */
package bouncy;

import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The name entry puts the score at its rank of the timed table, after an equal score. */
public class NameEntryRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startToMenu(Phone.newHome());
    }

    /** Enters the name "A" for the score, from a fresh timed table; returns the table. */
    private static int[] enter(int score) {
        // Both mode fields are set to 1 so the timed table is the one reset and filled.
        Phone.set("highScoreMode", Byte.valueOf((byte) 1));
        BouncyMIDlet.resetHighScores();
        Phone.set("gameMode", Byte.valueOf((byte) 1));
        Phone.set("enteredName", "");
        BouncyMIDlet.score = score;
        // Name entry is reached by setting state 7 and painting once, without finishing a game.
        Phone.set("state", 7);
        BouncyMIDlet.redrawAll = true;
        Phone.paint();
        // Fire adds A, three downs move the cursor past J and S to OK, and fire confirms the name
        // "A".
        Phone.key(Phone.action(Canvas.FIRE));
        for (int i = 0; i < 3; i++) {
            Phone.key(Phone.action(Canvas.DOWN));
        }
        Phone.key(Phone.action(Canvas.FIRE));
        return BouncyMIDlet.timedScores;
    }

    @Test
    public void eachRank() {
        assertArrayEquals(new int[]{101, 100, 75, 50, 30}, enter(101));
        assertArrayEquals(new String[]{"A", "TEAM", "TEAM", "TEAM", "TEAM"}, BouncyMIDlet.timedNames);
        // 80 falls between 100 and 75, so it goes second and 20 drops off.
        assertArrayEquals(new int[]{100, 80, 75, 50, 30}, enter(80));
        assertArrayEquals(new int[]{100, 75, 60, 50, 30}, enter(60));
        assertArrayEquals(new int[]{100, 75, 50, 40, 30}, enter(40));
        assertArrayEquals(new int[]{100, 75, 50, 30, 25}, enter(25));
        assertArrayEquals(new String[]{"TEAM", "TEAM", "TEAM", "TEAM", "A"}, BouncyMIDlet.timedNames);
    }

    @Test
    public void anEqualScoreGoesBelow() {
        // 75 equals the second entry and is placed after it, third.
        assertArrayEquals(new int[]{100, 75, 75, 50, 30}, enter(75));
        assertArrayEquals(new String[]{"TEAM", "TEAM", "A", "TEAM", "TEAM"}, BouncyMIDlet.timedNames);
    }
}
