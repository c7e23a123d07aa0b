/*
 * Checks that running out of energy ends an arcade game: one cycle with energy at 0 gives the
 * player the explosion sprite, stops the game and shows state 6, and fire then returns to the menu
 * in state 2 with New game selected and no Continue item.
 */
package bouncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Game over: energy at 0, the player explodes, the Game Over screen, back to the menu. */
public class GameOverTest {
    @Test
    public void noEnergyLeftEndsTheGame() throws Exception {
        Phone.startToMenu(Phone.newHome());
        Phone.newGame(false);
        // A score of 7 leads to state 6 here, while HighScoreEntryTest's 200 leads to name entry
        // in state 7.
        BouncyMIDlet.score = 7;
        BouncyMIDlet.energy = 0;
        Phone.cycle(1);
        assertSame(BouncyMIDlet.explosionImage, BouncyMIDlet.player.sprite);
        assertFalse(BouncyMIDlet.gameInProgress);
        assertEquals(6, Phone.state());
        Phone.paint();
        Phone.key(Phone.action(Canvas.FIRE));
        assertEquals(2, Phone.state());
        assertEquals(Phone.string(BouncyMIDlet.NEW_GAME), Phone.get("selectedMenuItem"));
        assertNull("no Continue after a finished game", ((Object[]) Phone.get("menuItems"))[0]);
    }
}
