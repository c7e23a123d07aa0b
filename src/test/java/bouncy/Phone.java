package bouncy;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameActor;
import unnamed.GameCanvas;

/**
 * Test helper: starts Bouncy in MicroEmulator's headless phone, in this class loader, with
 * a record store of its own, and plays it as a player does through the canvas's keys.
 */
public class Phone {
    /**
     * Soft key codes of the emulated device, passed to keyPressed as they are.
     */
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static BouncyMIDlet midlet;
    public static GameCanvas canvas;

    public static File newHome() throws Exception {
        return Files.createTempDirectory("bouncy-home").toFile();
    }

    /** Starts the MIDlet; the record store lives under home. */
    public static void start(File home) throws Exception {
        // This is set before the emulator starts, so the file record store lands under this home.
        System.setProperty("user.home", home.getPath());
        // The system class loader lets the tests read and set the game's statics directly.
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "file",
                "--resizableDevice", "240", "320", "bouncy.BouncyMIDlet"});
        midlet = (BouncyMIDlet) MIDletBridge.getCurrentMIDlet();
        // Replaced right after start, before any game is played.
        BouncyMIDlet.random = new Random(7); // the same chances every run
        canvas = (GameCanvas) BouncyMIDlet.canvas;
        waitFor(() -> canvas.isShown());
    }

    /** Starts the MIDlet, skips the logo, leaves the splash with a key: the main menu. */
    public static void startToMenu(File home) throws Exception {
        start(home);
        // The first FIRE skips the logo, and the second leaves the splash once it is shown.
        key(action(Canvas.FIRE));
        waitFor(() -> state() == 1);
        key(action(Canvas.FIRE));
    }

    /** From the main menu: New game, the game type, Start; the test then runs the game's cycles. */
    public static void newGame(boolean timed) throws Exception {
        select(BouncyMIDlet.NEW_GAME);
        key(LEFT_SOFT);
        if (timed) {
            key(action(Canvas.DOWN));
        }
        key(action(Canvas.FIRE));
        key(action(Canvas.FIRE));
        stopGameThread();
    }

    /** The test runs cycle() itself from here on. */
    public static void stopGameThread() throws Exception {
        BouncyMIDlet.stopThread();
        // This gives the game thread time to finish its last cycle before the test drives cycle()
        // itself.
        Thread.sleep(200);
    }

    /** From the main menu: Options, sound and vibration both toggled, Back. */
    public static void toggleOptions() throws Exception {
        select(BouncyMIDlet.OPTIONS);
        key(LEFT_SOFT);
        key(action(Canvas.FIRE));
        key(action(Canvas.DOWN));
        key(action(Canvas.FIRE));
        key(RIGHT_SOFT);
    }

    /** From the main menu: Exit, and the JVM of an earlier start ends. */
    public static void exit() throws Exception {
        select(BouncyMIDlet.EXIT);
        key(LEFT_SOFT);
        System.exit(0);
    }

    public static void select(short item) throws Exception {
        String wanted = string(item);
        // Gives up after 7 steps without failing, and the caller's next key then goes to whatever
        // item is selected.
        for (int i = 0; i < 7 && get("selectedMenuItem") != wanted; i++) {
            key(action(Canvas.DOWN));
        }
    }

    public static int action(int gameAction) {
        // Key codes come from the canvas, so they match the emulated device's key map.
        return canvas.getKeyCode(gameAction);
    }

    /** Presses and releases a key, then lets the screen paint. */
    public static void key(int keyCode) {
        press(keyCode);
        release(keyCode);
        paint();
    }

    /** Keys and paints take turns, as on the phone's event thread. */
    public static void press(int keyCode) {
        synchronized (canvas) {
            canvas.keyPressed(keyCode);
        }
    }

    public static void release(int keyCode) {
        synchronized (canvas) {
            canvas.keyReleased(keyCode);
        }
    }

    public static void paint() {
        canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
    }

    public static void cycle(int times) {
        for (int i = 0; i < times; i++) {
            synchronized (canvas) {
                // The canvas lock keeps a cycle from running during a key or a paint.
                midlet.cycle();
            }
        }
    }

    /** Holds an actor still above the play area's left edge, where it does not hit. */
    public static void park(GameActor actor) {
        // setWorldY(-100) puts the actor above the play area, and zero speed limit, gravity and
        // speeds keep it there.
        actor.setWorldX(0);
        actor.setWorldY(-100);
        actor.speedX = 0;
        actor.speedLimit = 0;
        actor.gravity = 0;
        actor.velocityY = 0;
    }

    /** Puts an actor where the player is, and the player at rest. */
    public static void onPlayer(GameActor actor) {
        // With the player at rest, the speeds after a hit are exactly the push the hit gives.
        BouncyMIDlet.player.speedX = 0;
        BouncyMIDlet.player.velocityY = 0;
        actor.worldX = BouncyMIDlet.player.worldX;
        actor.worldY = BouncyMIDlet.player.worldY;
    }

    public static int state() {
        return ((Integer) get("state")).intValue();
    }

    public static String string(short id) {
        return (String) get("strings", id);
    }

    public static Object get(String name) {
        try {
            // These are static fields, so null stands for no instance.
            return field(name).get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(String name, Object value) {
        try {
            field(name).set(null, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Object get(String name, int index) {
        return ((Object[]) get(name))[index];
    }

    private static Field field(String name) {
        try {
            Field field = BouncyMIDlet.class.getDeclaredField(name);
            // This lets the tests reach private fields of BouncyMIDlet.
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs main of the given class in a JVM of its own: the phone's earlier start, on the same record store. */
    public static void earlierStart(Class<?> main, File home) throws Exception {
        // Same Java and class path as this test, with the home passed as args[0] to main.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
                main.getName(), home.getPath()).inheritIO().start();
        // A start that hangs past 60 seconds is killed, which gives a nonzero exit code and fails
        // below.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        if (process.waitFor() != 0) {
            throw new AssertionError("the earlier start failed");
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception {
        // At most 100 checks, 50 ms apart, so about 5 seconds.
        for (int i = 0; i < 100; i++) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
