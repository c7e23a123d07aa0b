/*
 * Checks that a paused, unfinished game survives an exit and a restart. The test first runs main
 * in a separate JVM on a fresh home directory. main plays, forces a known state, pauses, writes a
 * text snapshot next to the record store and exits. The test then starts again on the same
 * directory and compares that snapshot with describe() of the reloaded game, so every field listed
 * in describe must be restored exactly.
 */
package bouncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import unnamed.GameActor;

/** Exit saves an unfinished game; the next start offers Continue and brings it back. */
public class ExitContinueTest {
    /** The earlier start: a game played a while, paused, then Exit. */
    public static void main(String[] args) throws Exception {
        // args[0] is the home directory passed by Phone.earlierStart, so the record store written
        // here is the one the test later reads.
        Phone.startToMenu(new File(args[0]));
        Phone.newGame(false);
        Phone.cycle(20);
        // Fields set by hand so the snapshot covers a bonus actor, running timers and a changed
        // gravity, not only a freshly started game.
        BouncyMIDlet.level = 3;
        BouncyMIDlet.score = 42;
        BouncyMIDlet.energy = 50;
        BouncyMIDlet.starTimer = 30;
        BouncyMIDlet.anvilTimer = 20;
        BouncyMIDlet.player.gravity = 400;
        BouncyMIDlet.bonus = new GameActor(2, 13);
        // The right soft key pauses to the menu; the snapshot is taken after it, matching what the
        // pause left in memory.
        Phone.key(Phone.RIGHT_SOFT);
        Files.write(new File(args[0], "saved.txt").toPath(), describe().getBytes("UTF-8"));
        // Phone.exit ends with System.exit(0), the exit code earlierStart requires.
        Phone.exit();
    }

    @Test
    public void theNextStartContinuesTheSavedGame() throws Exception {
        File home = Phone.newHome();
        // Blocks until the other JVM ends; a non-zero exit fails the test.
        Phone.earlierStart(ExitContinueTest.class, home);
        Phone.startToMenu(home);
        assertEquals(new String(Files.readAllBytes(new File(home, "saved.txt").toPath()), "UTF-8"), describe());
        // Continue is selected at once only because a saved game was found.
        assertEquals(Phone.string(BouncyMIDlet.CONTINUE), Phone.get("selectedMenuItem"));
        Phone.key(Phone.LEFT_SOFT);
        Phone.stopGameThread();
        assertTrue(BouncyMIDlet.gameInProgress);
        // After five cycles starTimer must be below the 30 set before exit, showing the timer was
        // restored and keeps counting.
        Phone.cycle(5);
        assertTrue("the star runs on", BouncyMIDlet.starTimer < 30);
    }

    /**
     * Joins the game's counters, timers and the four actors into one text; a field left out here
     * is not checked by the round trip.
     */
    private static String describe() {
        return "level " + BouncyMIDlet.level + " score " + BouncyMIDlet.score + " energy " + BouncyMIDlet.energy
                + " background " + BouncyMIDlet.backgroundIndex + " progress " + BouncyMIDlet.levelProgress
                + " timers " + BouncyMIDlet.freezeTimer + " " + BouncyMIDlet.magnetTimer + " " + BouncyMIDlet.anvilTimer
                + " " + BouncyMIDlet.reverseTimer + " " + BouncyMIDlet.hitCooldown + " " + BouncyMIDlet.chaosTimer
                + " " + BouncyMIDlet.starTimer + " mode " + Phone.get("gameMode") + " tick " + Phone.get("tickCount")
                + " delay " + BouncyMIDlet.enemyTwoDelay + " offset " + GameActor.extraSpeed
                + " passed " + GameActor.passedCount + "\nplayer " + describe(BouncyMIDlet.player)
                + "\nenemy " + describe(BouncyMIDlet.enemyOne) + "\nenemy " + describe(BouncyMIDlet.enemyTwo)
                + "\nbonus " + describe(BouncyMIDlet.bonus);
    }

    /**
     * Positions are shifted right by 6, dividing by 64 and rounding down, so differences within 64
     * are not compared: 3850 and 3900 both give 60.
     */
    private static String describe(GameActor a) {
        return a.kind + " at " + (a.worldX >> 6) + "," + (a.worldY >> 6) + " speed " + a.speedX + " " + a.velocityY
                + " gravity " + a.gravity + " limit " + a.speedLimit + " jump " + a.jumpPower + " pull " + a.pull
                + " frames " + a.frameIndex + " " + a.frameTimer + " " + a.secondaryFrame + " " + a.eyeFrame
                + " " + a.blinkTimer + " " + a.showEyes + " respawn " + a.respawnTimer + " " + a.gone;
    }
}
