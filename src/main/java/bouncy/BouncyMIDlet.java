/*
 * Runs a single-screen bouncing-ball game as a MIDlet. The constructor loads the images and a
 * table of UI strings, then restores the settings, any saved game and both high score tables
 * before showing the logo. A loop thread started by startThreads calls run, which steps cycle once
 * per 50 ms frame outside the logo and splash states and asks the canvas to repaint; stopThread or
 * a new startThreads call ends that loop. The numeric state field routes painting (paintScreen)
 * and key handling (handleKey) to per-screen methods, and redrawAll tells each painter whether to
 * rebuild its static parts. Nearly all game data lives in static fields shared with GameActor and
 * GameCanvas, and three record stores hold the settings, one saved game and two five-entry score
 * tables.
 */
package bouncy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameActor;
import unnamed.GameCanvas;

/**
 * The instance serves as the Runnable for loop threads and as the monitor that run and cycle wait
 * on; everything else, including the game state read by GameActor and GameCanvas, is static.
 * Because instance is overwritten by each constructor call, threads started later use the newest
 * instance.
 */
public class BouncyMIDlet extends MIDlet implements Runnable {
   /**
    * Set first thing in the constructor; startThreads wraps it in new Threads, so it must be
    * non-null before any loop starts.
    */
   private static BouncyMIDlet instance;
   public static Canvas canvas = null;
   /**
    * Running counter used only by the static initializer to hand out consecutive string ids
    * starting at 0.
    */
   private static short nextStringId;
   public static final short BACK;
   public static final short SELECT;
   public static final short CLEAR;
   public static final short CONFIRM;
   public static final short CONTINUE;
   public static final short ERASE;
   public static final short EXIT;
   public static final short GAME_TYPE;
   public static final short HIGH_SCORES;
   public static final short HELP;
   public static final short BACK_ALT;
   public static final short MENU;
   public static final short NEXT;
   public static final short NEW_GAME;
   public static final short NO;
   public static final short OK;
   public static final short CHOOSE;
   public static final short OPTIONS;
   public static final short START;
   public static final short ARCADE;
   public static final short ON_TIME;
   public static final short YES;
   public static final short PASSED;
   public static final short ENEMIES;
   public static final short DELETE_RECORDS;
   public static final short GAME_OVER;
   public static final short READY;
   public static final short BLA_BLA;
   public static final short SITE;
   public static final short STAGE;
   public static final short CREDIT_GAME;
   public static final short CREDIT_NAME;
   public static final short MUSIC;
   public static final short OFF;
   public static final short ON;
   public static final short ANTIBONUSES;
   public static final short BONUSES;
   public static final short PRESS_ANY_KEY;
   public static final short SCORE;
   public static final short SOUND;
   public static final short VIBRATION;
   public static final short DIFFICULTY;
   public static final short EASY;
   public static final short MEDIUM;
   public static final short HARD;
   public static final short YOU_GOT;
   public static final short MEDICINE_NAME;
   public static final short MEDICINE_DESC;
   public static final short ANVIL_NAME;
   public static final short ANVIL_DESC;
   public static final short MUSHROOM_NAME;
   public static final short MUSHROOM_DESC;
   public static final short ICE_NAME;
   public static final short ICE_DESC;
   public static final short MAGNET_NAME;
   public static final short MAGNET_DESC;
   public static final short COIN_NAME;
   public static final short COIN_DESC;
   public static final short APPLE_NAME;
   public static final short APPLE_DESC;
   public static final short STAR_NAME;
   public static final short STAR_DESC;
   public static final short DYNAMITE_NAME;
   public static final short DYNAMITE_DESC;
   public static final short EVIL_BALL_NAME;
   public static final short EVIL_BALL_DESC;
   public static final short CRAZY_BALL_NAME;
   public static final short CRAZY_BALL_DESC;
   public static final short MAGNET_BALL_NAME;
   public static final short MAGNET_BALL_DESC;
   public static final short SPIKE_NAME;
   public static final short SPIKE_DESC;
   public static final short BOMB_NAME;
   public static final short BOMB_DESC;
   public static final short ROLLER_NAME;
   public static final short ROLLER_DESC;
   /**
    * Total number of ids handed out; createStrings sizes its array with it, so every id below it
    * is a valid index into the table.
    */
   public static final short STRING_COUNT;
   /**
    * Lookup table indexed by the ids above; filled once by loadStrings in the constructor and read
    * through getString.
    */
   private static String[] strings;
   public static Image anvilImage;
   public static Image appleImage;
   private static Image backgroundImage;
   private static Image[] backgroundImages;
   private static Image bannerImage;
   public static Image ballImage;
   public static Image bombBallImage;
   public static Image bouncyImage;
   public static Image cannonBallImage;
   public static Image coinsImage;
   public static Image crazyBallImage;
   public static Image daydreamImage;
   public static Image dynamiteImage;
   private static Image energyBarImage;
   public static Image explosionImage;
   public static Image explosionSparksImage;
   public static Image eyesBouncyImage;
   public static Image eyesBouncyEvilImage;
   public static Image eyesBouncyCrazyImage;
   public static Image eyesCrazyImage;
   public static Image eyesEvilImage;
   public static Image eyesNormalImage;
   private static Image frameCornerImage;
   private static Image frameHorizontalImage;
   private static Image frameVerticalImage;
   private static Image splashImage;
   public static Image iceCubeImage;
   public static Image magnetImage;
   public static Image magnetBallImage;
   public static Image medicineImage;
   private static Image menuBackgroundImage;
   public static Image mushroomImage;
   private static Image numbersImage;
   public static Image starImage;
   public static Image sunballsImage;
   /**
    * True while a level is being played; endGame clears it, and pauseGame uses it to decide
    * whether a pause must also end the session.
    */
   public static boolean gameInProgress;
   /**
    * Identity of the one thread allowed to run the loop in run. It is volatile so that the loop
    * thread sees stopThread setting it to null, or startThreads replacing it, and then exits after
    * its current frame.
    */
   private static volatile Thread gameThread;
   /**
    * Play area size. The constructor derives centres, movement bounds and the energy bar position
    * from these values, and every painter centres its frames on areaCenterX.
    */
   public static int areaWidth;
   public static int areaHeight;
   public static int areaCenterX;
   public static int screenWidth;
   public static int screenHeight;
   public static int screenCenterX;
   public static int areaX;
   public static int areaY;
   /**
    * Current player, the two enemy slots and the falling item. bonus is null whenever no item is
    * on screen; startLevel and loadSavedGame recreate the others.
    */
   public static GameActor player;
   public static GameActor enemyOne;
   public static GameActor enemyTwo;
   public static GameActor bonus;
   /**
    * Shared generator behind randomInt, used to choose enemy and item kinds and the start delay of
    * the second enemy.
    */
   public static Random random;
   public static int score;
   /**
    * Player energy in units where 81 fills the bar; paintEnergyBar clamps it back into 0..81, and
    * cycle ends the game once it reaches 0.
    */
   public static int energy;
   public static int backgroundIndex;
   public static int leftBoundX;
   public static int rightBoundX;
   /**
    * Set whenever a screen must be drawn from scratch. Each painter draws the background, frames
    * and soft keys only while it is true and then clears it, so later frames redraw just the
    * changing parts.
    */
   public static boolean redrawAll;
   public static final Font font;
   private static final int fontHeight;
   /**
    * Fill colour for the area above groundY; startLevel and loadSavedGame switch it to a dark
    * colour for background 4 and back to the default for the others.
    */
   public static int skyColor;
   public static int level;
   // falling item types per level
   private static final byte[][] bonusTypes;
   // enemy types per level
   private static final byte[][] enemyTypes;
   /**
    * Y coordinate where the ground image begins; paintBackground fills the sky from areaY down to
    * it.
    */
   public static int groundY;
   public static int energyBarX;
   public static int energyBarY;
   public static int scoreY;
   /**
    * Effect timers. startLevel zeroes all of them, saveGame and loadSavedGame carry them across a
    * restart, and loadSavedGame picks the player's eye image from starTimer, chaosTimer and
    * reverseTimer.
    */
   public static int freezeTimer;
   public static int magnetTimer;
   public static int anvilTimer;
   public static int reverseTimer;
   public static int hitCooldown;
   public static int chaosTimer;
   public static int starTimer;
   public static boolean bonusActive;
   /**
    * Six main menu slots rebuilt by buildMenuItems. Slot 0 is null when there is no game to
    * continue, and the menu painters and mainMenuKey skip that null slot.
    */
   private static String[] menuItems;
   /**
    * Holds one of the String instances returned by getString. mainMenuKey compares it with ==,
    * which works because getString returns the same table entry on every call.
    */
   private static String selectedMenuItem;
   /**
    * Holds the string id SOUND or VIBRATION as a tag for the highlighted options row, not a row
    * index; paintOptions maps it to row 0 or 1.
    */
   private static short selectedOption;
   /**
    * True when there is no game to resume. startLevel clears it, and the energy-out path in cycle
    * sets it before endGame so the result screens appear instead of the main menu.
    */
   private static boolean gameFinished;
   // 0 logo, 1 splash, 2 main menu, 3 help, 4 high scores, 5 options, 6 game over,
   // 7 name entry, 8 level intro, 9 delete confirmation, 10 game type, 11 high score type
   private static int state;
   /**
    * Help page index 0..8; helpKey stops at 8, and paintHelp treats every value above 7 as the
    * last page.
    */
   private static int helpPage;
   /**
    * Committed vibration preference, persisted by saveSettings; vibrationSetting is the copy the
    * options screen edits until key 1 commits it.
    */
   public static boolean vibrationEnabled;
   public static boolean vibrationSetting;
   /**
    * Options screen copy of GameCanvas.soundEnabled, committed and saved only when optionsKey
    * leaves the screen with key 1.
    */
   private static boolean soundSetting;
   /**
    * Progress value at which a level can end; cycle compares levelProgress against it and stops
    * spawning random items once it is reached.
    */
   public static int levelGoal;
   public static int levelProgress;
   /**
    * Frames left in the end-of-level run-out, where 0 means normal play. cycle sets it to 25 (1.25
    * s at 50 ms per frame) and advances the level when it counts back to 0.
    */
   private static int levelEndDelay;
   /**
    * Top five tables kept in descending order, with index 0 the best. Names and scores at the same
    * index belong together, and endGame compares a score against index 4 to decide whether it
    * qualifies.
    */
   public static int[] arcadeScores;
   public static String[] arcadeNames;
   public static int[] timedScores;
   public static String[] timedNames;
   /**
    * Open store handles, non-null only between openStore and closeStores.
    */
   private static RecordStore settingsStore;
   private static RecordStore highScoreStore;
   private static RecordStore gameStore;
   /**
    * Name-entry cursor: a single letter, "_", or the exact String instance from getString(OK).
    * nameEntryKey tests the OK case with ==, so this field must be assigned from getString and
    * never from a rebuilt string.
    */
   private static String selectedLetter;
   private static String previousLetter;
   private static String enteredName;
   /**
    * Mode tags 0 and 1. gameMode picks the rules used by cycle and startLevel, highScoreMode picks
    * which table is shown or reset, and gameMode is written as a byte in the saved game.
    */
   private static byte arcadeMode;
   private static byte timedMode;
   private static byte gameMode;
   private static byte highScoreMode;
   /**
    * Frame counter for timed mode: every framesPerSecond frames costs one energy point, and at
    * timedBonusInterval an item spawns and the counter restarts at 0.
    */
   private static int tickCount;
   /**
    * Frames before enemyTwo starts moving on levels above 5; startLevel sets it to 15..25 and
    * cycle counts it down.
    */
   public static int enemyTwoDelay;
   /**
    * Target frame length in milliseconds. framesPerSecond, timedBonusInterval and logoFrames are
    * derived from it in the static initializer, so changing it changes all of those.
    */
   private static short frameMillis;
   public static int framesPerSecond;
   private static int timedBonusInterval;
   /**
    * Remaining logo frames, counted down by paintLogo; logoKey sets it to 0 to skip the logo.
    */
   private static int logoFrames;
   /**
    * Splash blink counter; it drives the cycle of 25 frames with the prompt shown and 5 frames
    * with it hidden, worked through in paintSplash.
    */
   private static int blinkCounter;
   /**
    * Key currently held, or -1 for none. keyDown and keyUp maintain it, and cycle steers the
    * player from the values 4 and 5.
    */
   public static int pressedKey;
   /**
    * Set by endGame when the score qualifies for a table. It makes the high score screen return to
    * the main menu and hides the clear option, and highScoresKey clears it on leaving.
    */
   private static boolean newHighScore;
   /**
    * True from choosing New Game until resetGame runs in startLevel; paintLevelIntro uses it to
    * leave out the stage-passed line.
    */
   private static boolean newGameRequested;
   /**
    * Mode in force before the game-type screen opened; gameTypeKey restores it when that screen is
    * left with key 1.
    */
   private static byte previousGameMode;

   static {
      // Each id takes the next value of the counter, so ids run 0, 1, 2 ... in declaration order
      // and stay unique; a new id only needs a matching entry in createStrings.
      nextStringId = 0;
      BACK = nextStringId++;
      SELECT = nextStringId++;
      CLEAR = nextStringId++;
      CONFIRM = nextStringId++;
      CONTINUE = nextStringId++;
      ERASE = nextStringId++;
      EXIT = nextStringId++;
      GAME_TYPE = nextStringId++;
      HIGH_SCORES = nextStringId++;
      HELP = nextStringId++;
      BACK_ALT = nextStringId++;
      MENU = nextStringId++;
      NEXT = nextStringId++;
      NEW_GAME = nextStringId++;
      NO = nextStringId++;
      OK = nextStringId++;
      CHOOSE = nextStringId++;
      OPTIONS = nextStringId++;
      START = nextStringId++;
      ARCADE = nextStringId++;
      ON_TIME = nextStringId++;
      YES = nextStringId++;
      PASSED = nextStringId++;
      ENEMIES = nextStringId++;
      DELETE_RECORDS = nextStringId++;
      GAME_OVER = nextStringId++;
      READY = nextStringId++;
      BLA_BLA = nextStringId++;
      SITE = nextStringId++;
      STAGE = nextStringId++;
      CREDIT_GAME = nextStringId++;
      CREDIT_NAME = nextStringId++;
      MUSIC = nextStringId++;
      OFF = nextStringId++;
      ON = nextStringId++;
      ANTIBONUSES = nextStringId++;
      BONUSES = nextStringId++;
      PRESS_ANY_KEY = nextStringId++;
      SCORE = nextStringId++;
      SOUND = nextStringId++;
      VIBRATION = nextStringId++;
      DIFFICULTY = nextStringId++;
      EASY = nextStringId++;
      MEDIUM = nextStringId++;
      HARD = nextStringId++;
      YOU_GOT = nextStringId++;
      MEDICINE_NAME = nextStringId++;
      MEDICINE_DESC = nextStringId++;
      ANVIL_NAME = nextStringId++;
      ANVIL_DESC = nextStringId++;
      MUSHROOM_NAME = nextStringId++;
      MUSHROOM_DESC = nextStringId++;
      ICE_NAME = nextStringId++;
      ICE_DESC = nextStringId++;
      MAGNET_NAME = nextStringId++;
      MAGNET_DESC = nextStringId++;
      COIN_NAME = nextStringId++;
      COIN_DESC = nextStringId++;
      APPLE_NAME = nextStringId++;
      APPLE_DESC = nextStringId++;
      STAR_NAME = nextStringId++;
      STAR_DESC = nextStringId++;
      DYNAMITE_NAME = nextStringId++;
      DYNAMITE_DESC = nextStringId++;
      EVIL_BALL_NAME = nextStringId++;
      EVIL_BALL_DESC = nextStringId++;
      CRAZY_BALL_NAME = nextStringId++;
      CRAZY_BALL_DESC = nextStringId++;
      MAGNET_BALL_NAME = nextStringId++;
      MAGNET_BALL_DESC = nextStringId++;
      SPIKE_NAME = nextStringId++;
      SPIKE_DESC = nextStringId++;
      BOMB_NAME = nextStringId++;
      BOMB_DESC = nextStringId++;
      ROLLER_NAME = nextStringId++;
      ROLLER_DESC = nextStringId++;
      // Equals the number of ids above, since the counter started at 0.
      STRING_COUNT = nextStringId;
      gameInProgress = false;
      gameThread = null;
      player = null;
      enemyOne = null;
      enemyTwo = null;
      bonus = null;
      random = new Random();
      score = 0;
      backgroundIndex = 0;
      redrawAll = true;
      // Small plain system font used by every text drawer; fontHeight drives all menu, title and
      // soft key sizes, and several layouts switch line spacing at a height of 10.
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      fontHeight = font.getHeight();
      skyColor = 0x99BBFF;
      // One row per level, 21 rows in all. spawnBonus picks a uniformly random entry, so repeated
      // values weight the draw: row 1 {15, 13, 13, 13} gives kind 15 a 1 in 4 chance and kind 13 a
      // 3 in 4 chance.
      bonusTypes = new byte[][]{{15, 13, 13, 13}, {15, 13, 13, 13, 13, 13}, {15, 8, 8, 13, 13, 13},
            {15, 15, 15, 7, 7, 14, 13, 13, 13, 13}, {15, 15, 14, 9, 8, 7, 13, 13, 13, 13},
            {15, 15, 15, 15, 14, 14, 8, 9, 7, 11, 11, 13, 13, 13, 13, 13, 13, 13, 13, 13},
            {15, 15, 15, 15, 14, 12, 8, 9, 7, 10, 10, 11, 13, 13, 13, 13, 13, 13, 13, 13},
            {15, 15, 14, 12, 8, 8, 8, 8, 8, 9, 7, 10, 11, 11, 13, 13, 13, 13, 13, 13},
            {15, 15, 14, 12, 8, 9, 7, 7, 10, 10, 11, 11, 13, 13, 13, 13, 13, 13, 13, 13},
            {15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 14, 14, 14, 14, 14, 14,
                  14, 14, 12, 12, 12, 12, 8, 9, 7, 10, 11, 13, 13, 13},
            {15, 15, 14, 12, 8, 9, 7, 7, 10, 10, 11, 11, 13, 13, 13, 13, 13, 13, 13, 13},
            {15, 15, 14, 12, 12, 8, 9, 7, 7, 10, 10, 10, 11, 11, 13, 13, 13, 13, 13, 13},
            {15, 15, 14, 14, 12, 8, 8, 8, 9, 7, 7, 7, 7, 11, 13, 13, 13, 13, 13, 13},
            {15, 15, 15, 15, 14, 12, 8, 9, 7, 10, 11, 11, 11, 11, 13, 13, 13, 13, 13, 13},
            {15, 15, 14, 12, 8, 9, 9, 9, 7, 10, 10, 10, 10, 11, 13, 13, 13, 13, 13, 13},
            {15, 15, 14, 12, 12, 8, 9, 7, 7, 10, 10, 11, 11, 11, 11, 11, 11, 13, 13, 13},
            {15, 15, 14, 12, 8, 9, 7, 10, 10, 10, 11, 11, 13, 13, 13, 13, 13, 13, 13, 13},
            {15, 15, 15, 15, 14, 12, 8, 8, 8, 9, 7, 10, 11, 13, 13, 13, 13, 13, 13, 13},
            {15, 14, 14, 12, 12, 12, 8, 9, 9, 9, 7, 7, 10, 10, 11, 11, 13, 13, 13, 13},
            {15, 14, 14, 12, 12, 8, 8, 9, 9, 7, 7, 10, 10, 11, 11, 13, 13, 13, 13, 13},
            {8, 8, 8, 9, 9, 9, 9, 7, 7, 7, 7, 10, 10, 10, 10, 11, 11, 11, 11, 13}};
      // Same layout as bonusTypes for enemies, 21 rows used by createEnemy. Level 1 yields kind 1
      // on every draw; levels 2 to 6 each add one other kind in a quarter of draws, so level 2 {2,
      // 1, 1, 1} gives kind 2 one time in four.
      enemyTypes = new byte[][]{{1}, {2, 1, 1, 1}, {3, 1, 1, 1}, {6, 1, 1, 1}, {5, 1, 1, 1}, {4, 1, 1, 1},
            {3, 3, 6, 1, 1, 1, 1, 1, 1, 1}, {3, 3, 2, 5, 5, 5, 5, 4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
            {3, 2, 2, 6, 6, 6, 6, 6, 6, 5, 4, 1, 1, 1, 1, 1, 1, 1, 1, 1}, {4, 1, 1}, {3, 2, 6, 5, 4, 1, 1, 1, 1, 1},
            {3, 2, 6, 5, 5, 5, 4, 1, 1, 1}, {3, 3, 3, 2, 6, 5, 4, 1, 1, 1}, {3, 2, 6, 6, 6, 5, 4, 1, 1, 1},
            {3, 2, 2, 2, 6, 5, 4, 1, 1, 1}, {3, 2, 6, 5, 4, 4, 4, 1, 1, 1},
            {3, 3, 3, 2, 2, 2, 6, 6, 6, 5, 5, 5, 5, 5, 4, 4, 4, 1, 1, 1},
            {3, 3, 3, 3, 3, 2, 2, 2, 6, 6, 6, 5, 5, 5, 4, 4, 4, 1, 1, 1},
            {3, 3, 3, 2, 2, 2, 6, 6, 6, 6, 6, 5, 5, 5, 4, 4, 4, 1, 1, 1},
            {3, 3, 3, 2, 2, 2, 2, 2, 6, 6, 6, 5, 5, 5, 4, 4, 4, 1, 1, 1},
            {3, 3, 3, 3, 2, 2, 2, 2, 6, 6, 6, 6, 5, 5, 5, 5, 4, 4, 4, 4, 1}};
      freezeTimer = 0;
      magnetTimer = 0;
      anvilTimer = 0;
      reverseTimer = 0;
      hitCooldown = 0;
      chaosTimer = 0;
      starTimer = 0;
      bonusActive = false;
      // The labels are filled in by buildMenuItems before the menu is first drawn.
      menuItems = new String[6];
      gameFinished = true;
      helpPage = 0;
      vibrationEnabled = true;
      vibrationSetting = vibrationEnabled;
      soundSetting = GameCanvas.soundEnabled;
      levelGoal = 22;
      levelProgress = 0;
      arcadeScores = new int[]{0, 0, 0, 0, 0};
      arcadeNames = new String[]{"", "", "", "", ""};
      timedScores = new int[]{0, 0, 0, 0, 0};
      timedNames = new String[]{"", "", "", "", ""};
      settingsStore = null;
      highScoreStore = null;
      gameStore = null;
      selectedLetter = "";
      previousLetter = "";
      enteredName = "";
      arcadeMode = 0;
      timedMode = 1;
      gameMode = arcadeMode;
      tickCount = 0;
      enemyTwoDelay = 0;
      // At 50 ms per frame this gives framesPerSecond = 20, timedBonusInterval = 160 frames (8 s)
      // and logoFrames = 40 frames (2 s).
      frameMillis = 50;
      framesPerSecond = 1000 / frameMillis;
      timedBonusInterval = 8 * framesPerSecond;
      logoFrames = 2 * framesPerSecond;
      blinkCounter = 20;
      pressedKey = -1;
      newHighScore = false;
      newGameRequested = false;
      previousGameMode = arcadeMode;
   }

   /**
    * Loads everything before the canvas is shown: strings and images first, because the layout
    * values below read image sizes, then settings, any saved game and both score tables. It reads
    * screenWidth, areaX and areaWidth, so those must already hold their values once the canvas
    * exists. It ends in state 0, the logo.
    */
   public BouncyMIDlet() {
      // Stored before the canvas is built so that instance is the reference GameCanvas receives.
      instance = this;
      canvas = new GameCanvas(instance);
      GameActor.initStatic();
      loadStrings(System.getProperty("microedition.locale"), System.getProperty("microedition.encoding"));
      loadImages();
      // These layout values read image sizes, so loadImages must have run and bouncyImage and
      // energyBarImage must be loaded.
      screenCenterX = screenWidth >> 1;
      areaCenterX = areaX + (areaWidth >> 1);
      // When the area is wider than the screen, the player is bounded by the screen edges minus
      // the sprite width; otherwise the bounds run from areaX to areaX + 119.
      if (areaWidth > screenWidth) {
         leftBoundX = 0;
         rightBoundX = screenWidth - bouncyImage.getWidth();
      } else {
         leftBoundX = areaX;
         rightBoundX = areaX + 128 - 9;
      }
      // The energy bar sits 2 pixels below the top of the area, centred horizontally on the area.
      energyBarY = areaY + 2;
      energyBarX = areaCenterX - (energyBarImage.getWidth() >> 1);
      loadSettings();
      // Mirror the loaded sound preference into the options copy.
      soundSetting = GameCanvas.soundEnabled;
      // A stored game marks the session unfinished so the menu offers Continue. loadSavedGame
      // deletes the record after reading it, and destroyApp writes it back.
      if (savedGameExists()) {
         loadSavedGame();
         gameFinished = false;
      }
      // Each missing table is written with defaults before anything is loaded. Arcade is checked
      // first: in an empty store its record is the first one added and gets id 1, and timed then
      // gets id 2, which are the ids loadHighScores reads. resetHighScores acts on highScoreMode,
      // hence the assignment before each call.
      if (!highScoreExists(arcadeMode)) {
         highScoreMode = arcadeMode;
         resetHighScores();
      }
      if (!highScoreExists(timedMode)) {
         highScoreMode = timedMode;
         resetHighScores();
      }
      loadHighScores();
      // The score screen starts out showing the table of the current game mode.
      highScoreMode = gameMode;
      redrawAll = true;
      state = 0;
   }

   /**
    * Game loop body. Each frame runs cycle (except on the logo and splash screens, whose painters
    * count frames themselves), requests a repaint, then waits out what is left of the 50 ms frame,
    * yielding instead if the frame overran. Only the thread currently stored in gameThread keeps
    * looping; any other thread running this method drops straight to the final repaint.
    */
   public void run() {
      Thread thread = Thread.currentThread();
      while (thread == gameThread) {
         long startTime = System.currentTimeMillis();
         // States 0 and 1 have no game to step; their animation advances in paintLogo and
         // paintSplash on each repaint.
         if (state != 0 && state != 1) {
            cycle();
         }
         canvas.repaint();
         // wait releases this monitor while pausing, unlike sleep; a frame whose work took 12 ms
         // waits 38 ms. An interrupt just ends the wait early.
         synchronized (this) {
            long elapsed = System.currentTimeMillis() - startTime;
            try {
               if (elapsed < frameMillis) {
                  wait(frameMillis - elapsed);
               } else {
                  Thread.yield();
               }
            } catch (InterruptedException e) {
            }
         }
      }
      // One last repaint after the loop ends, so the screen shows the state set by whoever stopped
      // the thread.
      canvas.repaint();
   }

   /**
    * Preselects Continue when an unfinished game exists and New Game otherwise, then puts the
    * canvas on screen.
    */
   public void startApp() {
      if (gameFinished) {
         selectedMenuItem = getString(NEW_GAME);
      } else {
         selectedMenuItem = getString(CONTINUE);
      }
      Display.getDisplay(this).setCurrent(canvas);
   }

   public void pauseApp() {
   }

   /**
    * Persists the game (or deletes the stored game if it is finished) and the settings before
    * stopping sounds and telling the platform the MIDlet has ended; the Exit menu item also calls
    * it.
    */
   public void destroyApp(boolean unconditional) {
      saveGame();
      saveSettings();
      GameCanvas.stopSounds();
      notifyDestroyed();
   }

   /**
    * Background images come from GameCanvas.loadImage. The other images are read one by one inside
    * a single try, so the first one that fails to load leaves itself and every later image field
    * null, and the exception is caught without further action.
    */
   private static void loadImages() {
      backgroundImages = new Image[]{GameCanvas.loadImage("/gfx/bg0.png"), GameCanvas.loadImage("/gfx/bg1.png"),
            GameCanvas.loadImage("/gfx/bg2.png"), GameCanvas.loadImage("/gfx/bg3.png"),
            GameCanvas.loadImage("/gfx/bg4.png")};
      try {
         anvilImage = Image.createImage("/gfx/anvil.png");
         appleImage = Image.createImage("/gfx/apple.png");
         ballImage = Image.createImage("/gfx/ball.png");
         bannerImage = Image.createImage("/gfx/banner.png");
         bombBallImage = Image.createImage("/gfx/bombball.png");
         bouncyImage = Image.createImage("/gfx/bouncy.png");
         cannonBallImage = Image.createImage("/gfx/cannonball.png");
         coinsImage = Image.createImage("/gfx/coins.png");
         crazyBallImage = Image.createImage("/gfx/ball_crazy.png");
         daydreamImage = Image.createImage("/gfx/daydream.png");
         dynamiteImage = Image.createImage("/gfx/dynamite.png");
         energyBarImage = Image.createImage("/gfx/energybar.png");
         explosionImage = Image.createImage("/gfx/explosion.png");
         explosionSparksImage = Image.createImage("/gfx/explosion_sparks.png");
         eyesBouncyImage = Image.createImage("/gfx/eyes_bouncy.png");
         eyesBouncyCrazyImage = Image.createImage("/gfx/eyes_bouncy_crazy.png");
         eyesBouncyEvilImage = Image.createImage("/gfx/eyes_bouncy_evil.png");
         eyesCrazyImage = Image.createImage("/gfx/eyes_crazy.png");
         eyesEvilImage = Image.createImage("/gfx/eyes_evil.png");
         eyesNormalImage = Image.createImage("/gfx/eyes_normal.png");
         frameCornerImage = Image.createImage("/gfx/frame_corner.png");
         frameHorizontalImage = Image.createImage("/gfx/frame_horizontal.png");
         frameVerticalImage = Image.createImage("/gfx/frame_vertical.png");
         splashImage = Image.createImage("/gfx/gameSplash.png");
         iceCubeImage = Image.createImage("/gfx/icecube.png");
         magnetImage = Image.createImage("/gfx/magnet.png");
         magnetBallImage = Image.createImage("/gfx/magnetball.png");
         medicineImage = Image.createImage("/gfx/medicine.png");
         menuBackgroundImage = Image.createImage("/gfx/menu_bg.png");
         mushroomImage = Image.createImage("/gfx/mushroom.png");
         numbersImage = Image.createImage("/gfx/numbers.png");
         starImage = Image.createImage("/gfx/star.png");
         sunballsImage = Image.createImage("/gfx/sunballs.png");
      } catch (Exception e) {
      }
   }

   /**
    * Fills the string table from createStrings.
    */
   private static void loadStrings(String locale, String encoding) {
      strings = createStrings();
   }

   /**
    * Builds the fixed table of Unicode-escaped UI texts, one entry per id. The array length comes
    * from STRING_COUNT, so an id without an assignment here stays null.
    */
   private static String[] createStrings() {
      String[] result = new String[STRING_COUNT];
      result[BACK] = "\u041d\u0430\u0437\u0430\u0434";
      result[SELECT] = "\u0412\u044b\u0431\u043e\u0440";
      result[CLEAR] = "\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c";
      result[CONFIRM] = "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438";
      result[CONTINUE] = "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c";
      result[ERASE] = "\u0421\u0442\u0435\u0440\u0435\u0442\u044c";
      result[EXIT] = "\u0412\u044b\u0445\u043e\u0434";
      result[GAME_TYPE] = "\u0422\u0438\u043f \u0418\u0433\u0440\u044b";
      result[HIGH_SCORES] = "\u0420\u0435\u043a\u043e\u0440\u0434\u044b";
      result[HELP] = "\u041f\u043e\u043c\u043e\u0449\u044c";
      result[BACK_ALT] = "\u041d\u0430\u0437\u0430\u0434";
      result[MENU] = "\u041c\u0435\u043d\u044e";
      result[NEXT] = "\u0414\u0430\u043b\u0435\u0435";
      result[NEW_GAME] = "\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430";
      result[NO] = "\u041d\u0435\u0442";
      result[OK] = "O\u043a";
      result[CHOOSE] = "\u0412\u044b\u0431\u0435\u0440\u0438";
      result[OPTIONS] = "\u041e\u043f\u0446\u0438\u0438";
      result[START] = "\u0421\u0442\u0430\u0440\u0442";
      result[ARCADE] = "\u0410\u0440\u043a\u0430\u0434\u0430";
      result[ON_TIME] = "\u041d\u0430 \u0432\u0440\u0435\u043c\u044f";
      result[YES] = "\u0414\u0430";
      result[PASSED] = " \u043f\u0440\u043e\u0439\u0434\u0435\u043d!";
      result[ENEMIES] = "\u0412\u0440\u0430\u0433\u0438";
      result[DELETE_RECORDS] = "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0437\u0430\u043f\u0438\u0441\u0438?";
      result[GAME_OVER] = "\u041a\u043e\u043d\u0435\u0446 \u0418\u0433\u0440\u044b!";
      result[READY] = "\u0413\u043e\u0442\u043e\u0432 \u0438\u0433\u0440\u0430\u0442\u044c?";
      result[SITE] = "TEAM.EXAMPLE";
      result[BLA_BLA] = "Bla, Bla";
      result[STAGE] = "\u042d\u0442\u0430\u043f ";
      result[CREDIT_GAME] = "\u0438\u0433\u0440\u0443";
      result[CREDIT_NAME] = "Owl";
      result[MUSIC] = "Music: ";
      result[OFF] = "\u041d\u0435\u0442";
      result[ON] = "\u0415\u0441\u0442\u044c";
      result[ANTIBONUSES] = "\u0410\u043d\u0442\u0438\u0431\u043e\u043d\u0443\u0441\u044b";
      result[BONUSES] = "\u0411\u043e\u043d\u0443\u0441\u044b";
      result[PRESS_ANY_KEY] = "\u0416\u041c\u0418 \u041b\u042e\u0411\u0423\u042e \u041a\u041b\u0410\u0412\u0418\u0428\u0423";
      result[SCORE] = "Score: ";
      result[SOUND] = "\u0417\u0432\u0443\u043a: ";
      result[VIBRATION] = "\u0412\u0438\u0431\u0440\u043e: ";
      result[DIFFICULTY] = "Difficulty: ";
      result[EASY] = "Easy";
      result[MEDIUM] = "Medium";
      result[HARD] = "Hard";
      result[YOU_GOT] = "You got";
      result[MEDICINE_NAME] = "\u041f\u0443\u0437\u044b\u0440\u0451\u043a:";
      result[MEDICINE_DESC] = "\u0440\u0435\u0432\u0435\u0440\u0441";
      result[ANVIL_NAME] = "\u0413\u0438\u0440\u044f:";
      result[ANVIL_DESC] = "\u043f\u0440\u0438\u0431\u044c\u0451\u0442";
      result[MUSHROOM_NAME] = "\u0413\u0440\u0438\u0431:";
      result[MUSHROOM_DESC] = "\u043f\u043e\u043b\u043d\u044b\u0439 \u0445\u0430\u043e\u0441";
      result[ICE_NAME] = "\u041b\u0451\u0434:";
      result[ICE_DESC] = "\u0437\u0430\u043c\u043e\u0440\u043e\u0437\u0438\u0442";
      result[MAGNET_NAME] = "\u041c\u0430\u0433\u043d\u0438\u0442";
      result[MAGNET_DESC] = "\u043f\u043e\u0434\u043d\u0438\u043c.\u0432\u0432\u0435\u0440\u0445";
      result[COIN_NAME] = "\u041c\u043e\u043d\u0435\u0442\u0430";
      result[COIN_DESC] = "\u0434\u043e\u043f.\u043e\u0447\u043a\u0438";
      result[APPLE_NAME] = "\u042f\u0431\u043b\u043e\u043a\u043e:";
      result[APPLE_DESC] = "\u0434\u043e\u043f.\u044d\u043d\u0435\u0440\u0433\u0438\u044f";
      result[STAR_NAME] = "\u0417\u0432\u0435\u0437\u0434\u0430";
      result[STAR_DESC] = "\u043d\u0435\u0443\u044f\u0437\u0432\u0438\u043c\u043e\u0441\u0442\u044c";
      result[DYNAMITE_NAME] = "\u0414\u0438\u043d\u0430\u043c\u0438\u0442:";
      result[DYNAMITE_DESC] = "\u0432\u0437\u043e\u0440\u0432\u0451\u0442 \u0432\u0440\u0430\u0433\u0430";
      result[EVIL_BALL_NAME] = "\u0417\u043b\u043e\u0439 \u041c\u044f\u0447:";
      result[EVIL_BALL_DESC] = "\u0431\u0435\u0437\u043e\u0431\u0438\u0434\u0435\u043d";
      result[CRAZY_BALL_NAME] = "\u041c\u044f\u0447 \u041f\u0441\u0438\u0445:";
      result[CRAZY_BALL_DESC] = "\u043d\u0435\u043f\u0440\u0435\u0434\u0441\u043a\u0430\u0437\u0443\u0435\u043c";
      result[MAGNET_BALL_NAME] = "\u041c\u044f\u0447 \u041c\u0430\u0433\u043d\u0438\u0442:";
      result[MAGNET_BALL_DESC] = "\u043f\u0440\u0438\u0442\u044f\u043d\u0435\u0442\u0441\u044f";
      result[SPIKE_NAME] = "\u041a\u043e\u043b\u044e\u0447\u043a\u0430:";
      result[SPIKE_DESC] = "\u0443\u043a\u043e\u043b\u0438\u0442";
      result[BOMB_NAME] = "\u0411\u043e\u043c\u0431\u0430:";
      result[BOMB_DESC] = "\u0432\u0437\u043e\u0440\u0432\u0451\u0442 \u0442\u0435\u0431\u044f";
      result[ROLLER_NAME] = "\u041a\u0430\u0442\u043e\u043a:";
      result[ROLLER_DESC] = "\u0440\u0430\u0437\u0434\u0430\u0432\u0438\u0442";
      return result;
   }

   /**
    * Returns the shared table entry for an id, so repeated calls give the identical String object
    * that the menu code compares with ==. Ids outside 0..length-1 print a message and throw
    * IllegalArgumentException.
    */
   private static String getString(short id) {
      if (id >= 0 && id < strings.length) {
         return strings[id];
      }
      System.out.println("Exception in method getString");
      throw new IllegalArgumentException("index=" + id + " is out of bounds. max=" + (strings.length - 1));
   }

   /**
    * Refreshes the six menu labels. Slot 0 holds Continue only while gameFinished is false and is
    * null otherwise, which the menu drawers skip and close up.
    */
   private static void buildMenuItems() {
      if (!gameFinished) {
         menuItems[0] = getString(CONTINUE);
      } else {
         menuItems[0] = null;
      }
      menuItems[1] = getString(NEW_GAME);
      menuItems[2] = getString(HELP);
      menuItems[3] = getString(HIGH_SCORES);
      menuItems[4] = getString(OPTIONS);
      menuItems[5] = getString(EXIT);
   }

   /**
    * Routes a repaint to the painter for the current state; states 10 and 11 share one painter,
    * which reads state to pick its title and highlighted mode.
    */
   public static void paintScreen(Graphics graphics) {
      if (state == 2) {
         paintMainMenu(graphics);
      } else if (state == 8) {
         paintLevelIntro(graphics);
      } else if (state == 3) {
         paintHelp(graphics);
      } else if (state == 4) {
         paintHighScores(graphics);
      } else if (state == 5) {
         paintOptions(graphics);
      } else if (state == 6) {
         paintGameOver(graphics);
      } else if (state == 7) {
         paintNameEntry(graphics);
      } else if (state == 0) {
         paintLogo(graphics);
      } else if (state == 1) {
         paintSplash(graphics);
      } else if (state == 9) {
         paintDeleteConfirm(graphics);
      } else if (state == 10) {
         paintModeSelect(graphics);
      } else if (state == 11) {
         paintModeSelect(graphics);
      }
   }

   /**
    * On redrawAll the whole menu is drawn and newGameRequested and GameCanvas.gameThread are
    * cleared. On every call only the item box is refilled, so a change of selectedMenuItem shows
    * without redrawing the background.
    */
   private static void paintMainMenu(Graphics graphics) {
      if (redrawAll) {
         newGameRequested = false;
         graphics.setColor(0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setClip(areaX, areaY, areaWidth, areaHeight);
         graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
         buildMenuItems();
         drawMenuFrame(graphics, menuItems, selectedMenuItem, true);
         drawLeftSoftKey(graphics, getString(CHOOSE));
         redrawAll = false;
         GameCanvas.gameThread = null;
      }
      // Runs on every call so a moved highlight appears; drawMenuBox uses the same geometry as the
      // drawMenuFrame call above.
      drawMenuBox(graphics, menuItems, selectedMenuItem, true);
   }

   /**
    * Selection screen for either the game type (state 10, which edits gameMode) or the table to
    * view (state 11, which edits highScoreMode). The frame and title are drawn once; each later
    * call repaints only the two-row list, outlining the entry that matches the current mode.
    */
   private static void paintModeSelect(Graphics graphics) {
      String selected;
      String title;
      if (state == 10) {
         selected = gameMode == arcadeMode ? getString(ARCADE) : getString(ON_TIME);
         title = getString(CHOOSE) + " " + getString(GAME_TYPE);
      } else {
         selected = highScoreMode == arcadeMode ? getString(ARCADE) : getString(ON_TIME);
         title = getString(CHOOSE) + " " + getString(HIGH_SCORES);
      }
      if (redrawAll) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setClip(areaX, areaY, areaWidth, areaHeight);
         graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
         // A fresh item array is built on each call; the highlight still works because both the
         // items and selected come from getString and so are the same objects.
         drawMenuWithTitle(graphics, new String[]{getString(ARCADE), getString(ON_TIME)}, selected, true, title);
         drawLeftSoftKey(graphics, getString(CHOOSE));
         drawRightSoftKey(graphics, getString(BACK));
         redrawAll = false;
      }
      drawMenuItems(graphics, new String[]{getString(ARCADE), getString(ON_TIME)}, selected, true);
   }

   /**
    * Drawn once per entry. A new game shows two lines; otherwise a stage-passed line is added
    * above them, and Start is passed as the highlighted entry.
    */
   private static void paintLevelIntro(Graphics graphics) {
      if (redrawAll) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setClip(areaX, areaY, areaWidth, areaHeight);
         graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
         if (newGameRequested) {
            drawMenuFrame(graphics, new String[]{getString(READY), getString(START)}, getString(START), false);
         } else {
            // level was already incremented when the previous level ended, so level - 1 is the
            // stage just finished: after finishing level 3 the text shows 3.
            String passedText = getString(STAGE) + (level - 1) + getString(PASSED);
            drawMenuFrame(graphics, new String[]{passedText, getString(READY), getString(START)}, getString(START), false);
         }
         redrawAll = false;
      }
   }

   /**
    * Opening the screen copies the committed settings into the editable copies and selects the
    * sound row. Later calls only redraw the two rows from the editable copies, so a toggle shows
    * before it is committed.
    */
   private static void paintOptions(Graphics graphics) {
      if (redrawAll) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setClip(areaX, areaY, areaWidth, areaHeight);
         graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
         vibrationSetting = vibrationEnabled;
         soundSetting = GameCanvas.soundEnabled;
         String[] items = {soundSetting ? getString(SOUND) + getString(ON) : getString(SOUND) + getString(OFF),
               vibrationSetting ? getString(VIBRATION) + getString(ON) : getString(VIBRATION) + getString(OFF)};
         drawMenuWithTitle(graphics, items, items[0], true, getString(OPTIONS));
         // Each entry to the screen starts with the sound row highlighted.
         selectedOption = SOUND;
         drawLeftSoftKey(graphics, getString(SELECT));
         drawRightSoftKey(graphics, getString(BACK_ALT));
         redrawAll = false;
      }
      // Map the option tag to its row: SOUND is row 0 and anything else is row 1.
      int index;
      if (selectedOption == SOUND) {
         index = 0;
      } else {
         index = 1;
      }
      String[] items = {soundSetting ? getString(SOUND) + getString(ON) : getString(SOUND) + getString(OFF),
            vibrationSetting ? getString(VIBRATION) + getString(ON) : getString(VIBRATION) + getString(OFF)};
      // The highlight passes the exact String object from items, since drawMenuItems matches the
      // selection with ==.
      drawMenuItems(graphics, items, items[index], true);
   }

   /**
    * Redrawn in full on every call, independent of redrawAll; no entry is highlighted because
    * selected is null.
    */
   private static void paintDeleteConfirm(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.setClip(areaX, areaY, areaWidth, areaHeight);
      graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
      drawMenuWithTitle(graphics, new String[]{getString(DELETE_RECORDS)}, null, true, getString(CONFIRM));
      drawLeftSoftKey(graphics, getString(YES));
      drawRightSoftKey(graphics, getString(NO));
   }

   /**
    * Lays out a content box and a small title frame centred between the area top and the soft key
    * strip. It draws both frames on redrawAll, then on every call refills the box and title and
    * fills in the page chosen by helpPage: page 0 shows credit lines, and pages 1 to 8 show one or
    * two icons, each with a name and description.
    */
   private static void paintHelp(Graphics graphics) {
      // The title frame width is fixed from the ANTIBONUSES text plus 3 pixels of padding on each
      // side minus 1, and it is used on every page.
      int titleWidth = 3 + font.stringWidth(getString(ANTIBONUSES)) + 3 - 1;
      int titleHeight = fontHeight + 2;
      int padding = 4;
      int margin = 9;
      // bottomY is the top of the soft key strip: the area bottom minus one text line, 2 pixels
      // and a frame corner.
      int bottomY = areaY + areaHeight - (fontHeight + 2 + frameCornerImage.getHeight());
      // The box holds two icon rows sized by the cannon ball image height, plus the frame inset.
      int boxHeight = (cannonBallImage.getHeight() << 1) + 2 + (2 + frameCornerImage.getHeight());
      int totalHeight = boxHeight + fontHeight;
      // Shift binds looser than minus, so this halves (bottomY - areaY - totalHeight) and centres
      // the title plus box vertically in the free space.
      int titleY = areaY + (bottomY - areaY - totalHeight >> 1);
      int boxY = titleY + fontHeight;
      int contentY = boxY + (2 + frameCornerImage.getHeight()) + 2;
      int boxWidth = areaWidth - (margin << 1);
      // The box width is the area width minus 9 pixels on each side, capped at 130; a 176-wide
      // area gives 158, which is capped to 130.
      if (boxWidth > 130) {
         boxWidth = 130;
      }
      int boxX = areaCenterX - (boxWidth >> 1);
      int titleX = areaCenterX - (titleWidth >> 1);
      // Frames and soft keys are drawn once per screen entry; the box interior is refilled below
      // on every call, which clears the previous page.
      if (redrawAll) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setClip(areaX, areaY, areaWidth, areaHeight);
         graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
         drawFrame(graphics, boxX, boxY, boxWidth, boxHeight);
         drawFrame(graphics, titleX, titleY, titleWidth, titleHeight);
         drawLeftSoftKey(graphics, getString(NEXT));
         drawRightSoftKey(graphics, getString(BACK_ALT));
         redrawAll = false;
      }
      Image firstImage = null;
      Image secondImage = null;
      int firstFrames = 1;
      int secondFrames = 1;
      int firstY = contentY - 1 + (cannonBallImage.getHeight() >> 1);
      int secondY = firstY + cannonBallImage.getHeight();
      int iconX = boxX + padding;
      String firstName = null;
      String firstDesc = null;
      String secondName = null;
      String secondDesc = null;
      String caption = "";
      // The clip starts 8 pixels below the box top, so the refill leaves the frame's top edge
      // alone.
      graphics.setClip(boxX, boxY + 8, boxWidth, boxHeight - 8);
      graphics.setColor(0x6B4A00);
      graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
      graphics.setColor(0xB59452);
      graphics.fillRect(boxX + 1, boxY + 1, boxWidth - 1, boxHeight - 1);
      String title;
      // Page 0 sets only the title; its lines are drawn in the last branch below.
      if (helpPage == 0) {
         title = getString(SITE);
      } else if (helpPage == 1) {
         title = getString(ANTIBONUSES);
         firstImage = medicineImage;
         firstName = getString(MEDICINE_NAME);
         firstDesc = getString(MEDICINE_DESC);
         secondImage = anvilImage;
         secondName = getString(ANVIL_NAME);
         secondDesc = getString(ANVIL_DESC);
      } else if (helpPage == 2) {
         title = getString(ANTIBONUSES);
         firstImage = mushroomImage;
         firstName = getString(MUSHROOM_NAME);
         firstDesc = getString(MUSHROOM_DESC);
         secondImage = iceCubeImage;
         secondName = getString(ICE_NAME);
         secondDesc = getString(ICE_DESC);
      } else if (helpPage == 3) {
         title = getString(ANTIBONUSES);
         firstImage = magnetImage;
         firstName = getString(MAGNET_NAME);
         firstDesc = getString(MAGNET_DESC);
      } else if (helpPage == 4) {
         title = getString(BONUSES);
         firstImage = coinsImage;
         // Strip images hold several frames side by side; the frame count divides the width so
         // that only the first frame is shown.
         firstFrames = 8;
         firstName = getString(COIN_NAME);
         firstDesc = getString(COIN_DESC);
         secondImage = appleImage;
         secondName = getString(APPLE_NAME);
         secondDesc = getString(APPLE_DESC);
      } else if (helpPage == 5) {
         title = getString(BONUSES);
         firstImage = starImage;
         firstName = getString(STAR_NAME);
         firstDesc = getString(STAR_DESC);
         secondImage = dynamiteImage;
         secondName = getString(DYNAMITE_NAME);
         secondDesc = getString(DYNAMITE_DESC);
      } else if (helpPage == 6) {
         title = getString(ENEMIES);
         firstImage = ballImage;
         firstName = getString(EVIL_BALL_NAME);
         firstDesc = getString(EVIL_BALL_DESC);
         secondImage = crazyBallImage;
         secondName = getString(CRAZY_BALL_NAME);
         secondDesc = getString(CRAZY_BALL_DESC);
      } else if (helpPage == 7) {
         title = getString(ENEMIES);
         firstImage = magnetBallImage;
         firstFrames = 8;
         firstName = getString(MAGNET_BALL_NAME);
         firstDesc = getString(MAGNET_BALL_DESC);
         secondImage = sunballsImage;
         secondFrames = 4;
         secondName = getString(SPIKE_NAME);
         secondDesc = getString(SPIKE_DESC);
      } else {
         // last page: no further page to go to
         clearLeftSoftKey(graphics, getString(NEXT));
         // The clip is reset to the whole box after the soft key area was restored.
         graphics.setClip(boxX, boxY, boxWidth, boxHeight);
         title = getString(ENEMIES);
         firstImage = bombBallImage;
         firstName = getString(BOMB_NAME);
         firstDesc = getString(BOMB_DESC);
         secondImage = cannonBallImage;
         secondFrames = 8;
         secondName = getString(ROLLER_NAME);
         secondDesc = getString(ROLLER_DESC);
      }
      // The title is redrawn on each call into the fixed-width title frame and centred in it.
      graphics.setClip(titleX, titleY, titleWidth, titleHeight);
      graphics.setColor(0x6B4A00);
      graphics.fillRect(titleX + 1, titleY + 1, titleWidth, titleHeight);
      graphics.setColor(0xB59452);
      graphics.fillRect(titleX + 1, titleY + 1, titleWidth - 1, titleHeight - 1);
      graphics.setColor(0);
      graphics.drawString(title, titleX + (titleWidth >> 1) + 1, titleY + 2, Graphics.TOP | Graphics.HCENTER);
      if (helpPage != 0) {
         // Clip to a single frame of the icon strip so the neighbouring frames stay hidden.
         int frameWidth = firstImage.getWidth() / firstFrames;
         int imageHeight = firstImage.getHeight();
         graphics.setClip(iconX, firstY - (firstImage.getHeight() >> 1), frameWidth, imageHeight);
         graphics.drawImage(firstImage, iconX, firstY, Graphics.LEFT | Graphics.VCENTER);
         // Evil-eye overlay for the ball icon: the clip is half the eye image wide and the image
         // is drawn shifted left by that half, so only its right half shows.
         if (firstImage == ballImage) {
            graphics.setClip(iconX + 2, firstY - 1 - (eyesEvilImage.getHeight() >> 1), eyesEvilImage.getWidth() >> 1,
                  eyesEvilImage.getHeight());
            graphics.drawImage(eyesEvilImage, iconX + 2 - (eyesEvilImage.getWidth() >> 1), firstY - 1, Graphics.LEFT | Graphics.VCENTER);
         }
         graphics.setClip(boxX, boxY, boxWidth, boxHeight);
         graphics.drawString(firstName, iconX + frameWidth + 3, firstY - fontHeight, Graphics.LEFT | Graphics.TOP);
         graphics.drawString(firstDesc, iconX + frameWidth + 3, firstY + 1, Graphics.LEFT | Graphics.TOP);
         if (secondImage != null) {
            int secondFrameWidth = secondImage.getWidth() / secondFrames;
            int secondImageHeight = secondImage.getHeight();
            graphics.setClip(iconX, secondY - (secondImage.getHeight() >> 1), secondFrameWidth, secondImageHeight);
            graphics.drawImage(secondImage, iconX, secondY, Graphics.LEFT | Graphics.VCENTER);
            // Crazy-eye overlay: the clip is one third of the eye image wide and the image is
            // shifted left by one third, which exposes its middle third.
            if (secondImage == crazyBallImage) {
               graphics.setClip(iconX, secondY - 2 - (eyesCrazyImage.getHeight() >> 1), eyesCrazyImage.getWidth() / 3,
                     eyesCrazyImage.getHeight());
               graphics.drawImage(eyesCrazyImage, iconX - eyesCrazyImage.getWidth() / 3, secondY - 2, Graphics.LEFT | Graphics.VCENTER);
            }
            graphics.setClip(boxX, boxY, boxWidth, boxHeight);
            graphics.drawString(secondName, iconX + secondFrameWidth + 3, secondY - fontHeight, Graphics.LEFT | Graphics.TOP);
            graphics.drawString(secondDesc, iconX + secondFrameWidth + 3, secondY + 1, Graphics.LEFT | Graphics.TOP);
         }
      } else {
         // Page 0 draws two centred text lines in place of the icon rows, built with the CREDIT
         // strings.
         int textY = contentY - 1 + cannonBallImage.getHeight();
         graphics.setClip(boxX, boxY, boxWidth, boxHeight);
         graphics.drawString("\u043f\u0435\u0440\u0435\u0432\u0451\u043b " + getString(CREDIT_GAME),
               boxX + (boxWidth >> 1), textY - fontHeight, Graphics.TOP | Graphics.HCENTER);
         graphics.drawString("Gray" + getString(CREDIT_NAME), boxX + (boxWidth >> 1), textY + 3, Graphics.TOP | Graphics.HCENTER);
      }
   }

   /**
    * Frames and soft keys are drawn on redrawAll. The five rows of the table picked by
    * highScoreMode are drawn on every call, with rank number and name on the left and the score
    * right-aligned; straight after a new entry only the back key is offered.
    */
   private static void paintHighScores(Graphics graphics) {
      int padding = 4;
      int margin = 9;
      int rows = 5;
      // Row spacing is 2 pixels for fonts up to 10 pixels high and 1 above that; a 12-pixel font
      // gives 13-pixel rows and a list 5 * 13 + 2 = 67 pixels tall.
      int lineGap = fontHeight <= 10 ? 2 : 1;
      int bottomY = areaY + areaHeight - (fontHeight + 2 + frameCornerImage.getHeight());
      int listHeight = rows * (fontHeight + lineGap) + 2;
      int boxHeight = listHeight + (2 + frameCornerImage.getHeight());
      int totalHeight = boxHeight + fontHeight;
      int titleY = areaY + (bottomY - areaY - totalHeight >> 1);
      int boxY = titleY + fontHeight;
      int rowY = boxY + (2 + frameCornerImage.getHeight()) + 2;
      int boxWidth = areaWidth - (margin << 1);
      if (boxWidth > 130) {
         boxWidth = 130;
      }
      int boxX = areaCenterX - (boxWidth >> 1);
      if (redrawAll) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setClip(areaX, areaY, areaWidth, areaHeight);
         graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
         drawFrame(graphics, boxX, boxY, boxWidth, boxHeight);
         drawTitle(graphics, titleY, getString(HIGH_SCORES));
         // After a new entry there is no clear option, so only the back key is drawn.
         if (newHighScore) {
            drawRightSoftKey(graphics, getString(BACK_ALT));
         } else {
            drawLeftSoftKey(graphics, getString(CLEAR));
            drawRightSoftKey(graphics, getString(BACK));
         }
         redrawAll = false;
      }
      graphics.setClip(boxX, rowY, boxWidth, listHeight);
      int rank = 0;
      // Five rows from the table chosen by highScoreMode, numbered 1 to 5 and stepping down one
      // row height each.
      while (rank < 5) {
         if (highScoreMode == arcadeMode) {
            graphics.drawString("" + (rank + 1) + ". " + arcadeNames[rank], boxX + padding, rowY, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("" + arcadeScores[rank], boxX + boxWidth - padding, rowY, Graphics.TOP | Graphics.RIGHT);
         } else {
            graphics.drawString("" + (rank + 1) + ". " + timedNames[rank], boxX + padding, rowY, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("" + timedScores[rank], boxX + boxWidth - padding, rowY, Graphics.TOP | Graphics.RIGHT);
         }
         rank++;
         rowY += fontHeight + lineGap;
      }
   }

   /**
    * Name-entry screen. On first entry it plays sound 3 and resets the cursor through
    * paintNameEntryBackground; each call then redraws the whole grid and overlays the name field,
    * the previous cursor cell in the plain cell colour and the current cursor outlined. The layout
    * must match the background painters, which use the same 9-column grid: A-I, J-R, then S-Z plus
    * '_', and a last row with OK centred.
    */
   private static void paintNameEntry(Graphics graphics) {
      if (redrawAll) {
         GameCanvas.playSound(3, false);
         paintNameEntryBackground(graphics);
      }
      // The background, frame and grid are redrawn on every call, so the overlays below start from
      // a clean grid.
      redrawNameEntryBackground(graphics);
      int padding = 6;
      int letterSpacing = 12;
      int bannerHeight = bannerImage.getHeight();
      int margin = 9;
      int rows = 4;
      int lineHeight = fontHeight <= 10 ? fontHeight + 3 : fontHeight + 2;
      int bottomY = areaY + areaHeight - (fontHeight + 2 + frameCornerImage.getHeight());
      int totalHeight = rows * lineHeight + 2 + 2 + bannerHeight + 2 + frameCornerImage.getHeight() + fontHeight;
      // Recomputes the background's banner position: title top plus one text line plus the frame
      // inset (2 + corner + 2).
      int bannerY = areaY + (bottomY - areaY - totalHeight >> 1) + fontHeight + 2 + frameCornerImage.getHeight() + 2;
      int rowY = bannerY + bannerHeight + 2;
      int boxWidth = areaWidth - (margin << 1);
      if (boxWidth > 130) {
         boxWidth = 130;
      }
      int boxX = areaCenterX - (boxWidth >> 1);
      int leftBannerWidth = 25;
      int rightBannerWidth = 25;
      // The name field sits 3 pixels into the banner, 20 pixels high, between a 25-pixel strip on
      // each side, and its text is vertically centred.
      int fieldY = bannerY + 3;
      int fieldHeight = 20;
      int textY = fieldY + (fieldHeight >> 1) - (fontHeight >> 1);
      int fieldX = boxX + padding + leftBannerWidth;
      int fieldWidth = boxX + boxWidth - padding - rightBannerWidth - fieldX;
      graphics.setColor(0xDDBB55);
      graphics.fillRect(fieldX, fieldY, fieldWidth, fieldHeight);
      graphics.setColor(0);
      graphics.drawString(enteredName, fieldX + (fieldWidth >> 1), textY, Graphics.TOP | Graphics.HCENTER);
      // Walks the grid in the same order as the background painters so each cell position matches;
      // x starts 4 columns left of centre, so column 5 sits at areaCenterX.
      char letter = 'A';
      int perRow = 9;
      int anchor = Graphics.TOP | Graphics.HCENTER;
      while (letter < 'Z') {
         int x = areaCenterX - letterSpacing * 4;
         for (int column = 0; column < perRow && letter <= 'Z'; column++) {
            // The previous cursor cell is repainted with the plain cell colour and its letter in
            // black, which removes its outline.
            if (previousLetter.compareTo(String.valueOf(letter)) == 0) {
               graphics.setColor(0xB59452);
               graphics.fillRect(x - (letterSpacing >> 1), rowY - 1, letterSpacing, lineHeight);
               graphics.setColor(0);
               graphics.drawString(String.valueOf(letter), x, rowY, anchor);
            }
            if (selectedLetter.compareTo(String.valueOf(letter)) == 0) {
               drawOutlinedString(graphics, String.valueOf(letter), x, rowY, anchor);
            }
            letter++;
            // After Z the loop puts '_' one column to the right, drops to the next row and handles
            // OK at the centre; setting letter to '_', which lies beyond 'Z', also ends the outer
            // while loop.
            if (letter > 'Z') {
               int underscoreX = x + letterSpacing;
               letter = '_';
               if (previousLetter.compareTo(String.valueOf(letter)) == 0) {
                  graphics.setColor(0xB59452);
                  graphics.fillRect(underscoreX - (letterSpacing >> 1), rowY - 1, letterSpacing, lineHeight);
                  graphics.setColor(0);
                  graphics.drawString(String.valueOf(letter), underscoreX, rowY, anchor);
               }
               if (selectedLetter.compareTo(String.valueOf(letter)) == 0) {
                  drawOutlinedString(graphics, String.valueOf(letter), underscoreX, rowY, anchor);
               }
               rowY += lineHeight;
               x = areaCenterX;
               // OK gets a wider highlight, two columns (24 pixels) wide, because it is a
               // multi-character label.
               String okText = getString(OK);
               if (previousLetter.equals(okText)) {
                  graphics.setColor(0xB59452);
                  graphics.fillRect(x - letterSpacing, rowY, letterSpacing << 1, lineHeight - 1);
                  graphics.setColor(0);
                  graphics.drawString(okText, x, rowY - 1, anchor);
               }
               if (selectedLetter.equals(okText)) {
                  drawOutlinedString(graphics, okText, x, rowY, anchor);
               }
            }
            x += letterSpacing;
         }
         rowY += lineHeight;
      }
   }

   /**
    * Drawn once per entry: the title, the final score and a highlighted Back entry.
    */
   private static void paintGameOver(Graphics graphics) {
      if (redrawAll) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setClip(areaX, areaY, areaWidth, areaHeight);
         graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
         String scoreText = getString(SCORE) + score;
         drawMenuWithTitle(graphics, new String[]{scoreText, getString(BACK_ALT)}, getString(BACK_ALT), false,
               getString(GAME_OVER));
         redrawAll = false;
      }
   }

   /**
    * The first call paints the logo on white, drops the logo image reference and starts the loop
    * so repaints keep arriving. Each later repaint counts logoFrames down, and at 0 the loop is
    * stopped and the splash state takes over.
    */
   private static void paintLogo(Graphics graphics) {
      if (redrawAll) {
         graphics.setColor(0xFFFFFF);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.drawImage(daydreamImage, areaCenterX, areaY + areaHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
         // The logo is drawn only once, so its image reference is dropped right after drawing.
         daydreamImage = null;
         redrawAll = false;
         // Starting the loop here makes run repaint every 50 ms, which drives the countdown below.
         startThreads();
      }
      // After 40 repaints (2 s) the loop is stopped and an immediate repaint draws the splash from
      // scratch.
      if (logoFrames <= 0) {
         stopThread();
         redrawAll = true;
         state = 1;
         canvas.repaint();
      } else {
         logoFrames--;
      }
   }

   /**
    * Draws the splash with its prompt once and starts the loop. After that, blinkCounter hides the
    * prompt by redrawing the image at 0 and restores it at -5, resetting to 25; from then on the
    * prompt shows for 25 frames and hides for 5, about 1.25 s on and 0.25 s off at 50 ms frames.
    */
   private static void paintSplash(Graphics graphics) {
      if (redrawAll) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.drawImage(splashImage, areaX, areaY, Graphics.TOP | Graphics.LEFT);
         drawOutlinedString(graphics, getString(PRESS_ANY_KEY), areaCenterX, areaY + areaHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);
         redrawAll = false;
         startThreads();
      } else if (blinkCounter == 0) {
         graphics.drawImage(splashImage, areaX, areaY, Graphics.TOP | Graphics.LEFT);
      } else if (blinkCounter <= -5) {
         drawOutlinedString(graphics, getString(PRESS_ANY_KEY), areaCenterX, areaY + areaHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);
         blinkCounter = 25;
      }
      blinkCounter--;
   }

   /**
    * First-entry version of the name screen background: besides drawing the frame, title, soft
    * keys, banner halves and letter grid, it puts the cursor on A and clears previousLetter.
    */
   private static void paintNameEntryBackground(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.setClip(areaX, areaY, areaWidth, areaHeight);
      graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
      // The cursor starts on A with no previous cell each time the screen opens.
      selectedLetter = "A";
      previousLetter = "";
      int padding = 8;
      int letterSpacing = 12;
      int bannerHeight = bannerImage.getHeight();
      int margin = 9;
      int rows = 4;
      int lineHeight = fontHeight <= 10 ? fontHeight + 3 : fontHeight + 2;
      int bottomY = areaY + areaHeight - (fontHeight + 2 + frameCornerImage.getHeight());
      int boxHeight = rows * lineHeight + 2 + 2 + bannerHeight + 2 + frameCornerImage.getHeight();
      int totalHeight = boxHeight + fontHeight;
      int titleY = areaY + (bottomY - areaY - totalHeight >> 1);
      int boxY = titleY + fontHeight;
      int bannerY = boxY + 2 + frameCornerImage.getHeight() + 2;
      int rowY = bannerY + bannerHeight + 2;
      int boxWidth = areaWidth - (margin << 1);
      if (boxWidth > 130) {
         boxWidth = 130;
      }
      int boxX = areaCenterX - (boxWidth >> 1);
      int leftBannerWidth = 25;
      int rightBannerWidth = 25;
      int fieldWidth = boxX + boxWidth - padding - rightBannerWidth - (boxX + padding + leftBannerWidth);
      drawFrame(graphics, boxX, boxY, boxWidth, boxHeight);
      drawTitle(graphics, titleY, getString(HIGH_SCORES));
      drawLeftSoftKey(graphics, getString(CHOOSE));
      drawRightSoftKey(graphics, getString(ERASE));
      // The banner image is shown in two clipped pieces: its left part up to the end of the name
      // field, and its right 25 pixels aligned to the right edge.
      graphics.setClip(boxX + padding, bannerY, leftBannerWidth + fieldWidth, bannerHeight);
      graphics.drawImage(bannerImage, boxX + padding, bannerY, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(boxX + boxWidth - padding - rightBannerWidth, bannerY, rightBannerWidth, bannerHeight);
      graphics.drawImage(bannerImage, boxX + boxWidth - padding, bannerY, Graphics.TOP | Graphics.RIGHT);
      graphics.setClip(boxX, boxY, boxWidth, boxHeight);
      graphics.setColor(0);
      char letter = 'A';
      int perRow = 9;
      int anchor = Graphics.TOP | Graphics.HCENTER;
      while (letter < 'Z') {
         int x = areaCenterX - letterSpacing * 4;
         for (int column = 0; column < perRow && letter <= 'Z'; column++) {
            graphics.drawString(String.valueOf(letter), x, rowY, anchor);
            letter++;
            if (letter > 'Z') {
               int underscoreX = x + letterSpacing;
               letter = '_';
               graphics.drawString(String.valueOf(letter), underscoreX, rowY, anchor);
               rowY += lineHeight;
               x = areaCenterX;
               graphics.drawString(getString(OK), x, rowY, anchor);
            }
            x += letterSpacing;
         }
         rowY += lineHeight;
      }
      redrawAll = false;
   }

   /**
    * Does the same drawing as paintNameEntryBackground without touching the cursor; paintNameEntry
    * calls it on every frame before overlaying the cursor.
    */
   private static void redrawNameEntryBackground(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.setClip(areaX, areaY, areaWidth, areaHeight);
      graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
      int padding = 8;
      int letterSpacing = 12;
      int bannerHeight = bannerImage.getHeight();
      int margin = 9;
      int rows = 4;
      int lineHeight = fontHeight <= 10 ? fontHeight + 3 : fontHeight + 2;
      int bottomY = areaY + areaHeight - (fontHeight + 2 + frameCornerImage.getHeight());
      int boxHeight = rows * lineHeight + 2 + 2 + bannerHeight + 2 + frameCornerImage.getHeight();
      int totalHeight = boxHeight + fontHeight;
      int titleY = areaY + (bottomY - areaY - totalHeight >> 1);
      int boxY = titleY + fontHeight;
      int bannerY = boxY + 2 + frameCornerImage.getHeight() + 2;
      int rowY = bannerY + bannerHeight + 2;
      int boxWidth = areaWidth - (margin << 1);
      if (boxWidth > 130) {
         boxWidth = 130;
      }
      int boxX = areaCenterX - (boxWidth >> 1);
      int leftBannerWidth = 25;
      int rightBannerWidth = 25;
      int fieldWidth = boxX + boxWidth - padding - rightBannerWidth - (boxX + padding + leftBannerWidth);
      drawFrame(graphics, boxX, boxY, boxWidth, boxHeight);
      drawTitle(graphics, titleY, getString(HIGH_SCORES));
      drawLeftSoftKey(graphics, getString(CHOOSE));
      drawRightSoftKey(graphics, getString(ERASE));
      graphics.setClip(boxX + padding, bannerY, leftBannerWidth + fieldWidth, bannerHeight);
      graphics.drawImage(bannerImage, boxX + padding, bannerY, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(boxX + boxWidth - padding - rightBannerWidth, bannerY, rightBannerWidth, bannerHeight);
      graphics.drawImage(bannerImage, boxX + boxWidth - padding, bannerY, Graphics.TOP | Graphics.RIGHT);
      graphics.setClip(boxX, boxY, boxWidth, boxHeight);
      graphics.setColor(0);
      char letter = 'A';
      int perRow = 9;
      int anchor = Graphics.TOP | Graphics.HCENTER;
      while (letter < 'Z') {
         int x = areaCenterX - letterSpacing * 4;
         for (int column = 0; column < perRow && letter <= 'Z'; column++) {
            graphics.drawString(String.valueOf(letter), x, rowY, anchor);
            letter++;
            if (letter > 'Z') {
               int underscoreX = x + letterSpacing;
               letter = '_';
               graphics.drawString(String.valueOf(letter), underscoreX, rowY, anchor);
               rowY += lineHeight;
               x = areaCenterX;
               graphics.drawString(getString(OK), x, rowY, anchor);
            }
            x += letterSpacing;
         }
         rowY += lineHeight;
      }
      redrawAll = false;
   }

   /**
    * Framed one-line label centred on areaCenterX at the given top; its width is the text width
    * plus 3 pixels of padding on each side minus 1.
    */
   private static void drawTitle(Graphics graphics, int y, String text) {
      int padding = 3;
      int width = padding + font.stringWidth(text) + padding - 1;
      int height = fontHeight + 2;
      int x = areaCenterX - (width >> 1);
      drawFrame(graphics, x, y, width, height);
      graphics.setColor(0);
      graphics.drawString(text, x + padding, y + 2, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Draws a title frame above a framed, centred list, with the pair centred vertically in the
    * area and kept above the soft key strip when leaveSoftKeyRoom is set. drawMenuItems must
    * repeat this geometry exactly, since it is what refreshes the list later.
    */
   private static void drawMenuWithTitle(Graphics graphics, String[] items, String selected, boolean leaveSoftKeyRoom,
         String title) {
      int margin = 9;
      int length = items.length;
      // A null first item is not counted and takes no row; only slot 0 is treated this way when
      // computing the height.
      int visibleCount = items[0] == null ? length - 1 : length;
      int lineGap = fontHeight <= 10 ? 2 : 1;
      int bottomY = leaveSoftKeyRoom ? areaY + areaHeight - (fontHeight + 2 + frameCornerImage.getHeight())
            : areaY + areaHeight;
      int listHeight = visibleCount * (fontHeight + lineGap) + 2;
      int boxHeight = listHeight + (2 + frameCornerImage.getHeight());
      int totalHeight = boxHeight + fontHeight;
      // Worked example with areaY 0, areaHeight 176, fontHeight 12, corner 5 and two items:
      // bottomY 157, listHeight 28, boxHeight 35, totalHeight 47, titleY 55, boxY 67, and the
      // first item at 76.
      int titleY = areaY + (bottomY - areaY - totalHeight >> 1);
      int boxY = titleY + fontHeight;
      int itemY = boxY + (2 + frameCornerImage.getHeight()) + 2;
      int boxWidth = areaWidth - (margin << 1);
      if (boxWidth > 130) {
         boxWidth = 130;
      }
      int boxX = areaCenterX - (boxWidth >> 1);
      drawFrame(graphics, boxX, boxY, boxWidth, boxHeight);
      drawTitle(graphics, titleY, title);
      graphics.setClip(boxX, itemY, boxWidth, listHeight);
      graphics.setColor(0);
      int index = 0;
      while (index < length) {
         if (items[index] != null) {
            // The selection is matched by reference, so callers pass the very String object stored
            // in items; an equal but separate string is not highlighted.
            if (items[index] == selected) {
               drawOutlinedString(graphics, items[index], areaCenterX, itemY, Graphics.TOP | Graphics.HCENTER);
            } else {
               graphics.drawString(items[index], areaCenterX, itemY, Graphics.TOP | Graphics.HCENTER);
            }
         } else {
            // Undo this row's advance so a null entry leaves no gap.
            itemY -= fontHeight + lineGap;
         }
         index++;
         itemY += fontHeight + lineGap;
      }
   }

   /**
    * Repaints only the list interior of a drawMenuWithTitle layout: it recomputes the same item
    * top, refills the list rectangle in the frame colours and redraws the items, leaving the title
    * and frame untouched.
    */
   private static void drawMenuItems(Graphics graphics, String[] items, String selected, boolean leaveSoftKeyRoom) {
      int margin = 9;
      int length = items.length;
      int visibleCount = items[0] == null ? length - 1 : length;
      int lineGap = fontHeight <= 10 ? 2 : 1;
      int bottomY = leaveSoftKeyRoom ? areaY + areaHeight - (fontHeight + 2 + frameCornerImage.getHeight())
            : areaY + areaHeight;
      int listHeight = visibleCount * (fontHeight + lineGap) + 2;
      int totalHeight = listHeight + (2 + frameCornerImage.getHeight()) + fontHeight;
      // Same value as itemY in drawMenuWithTitle, folded into one expression.
      int itemY = areaY + (bottomY - areaY - totalHeight >> 1) + fontHeight + (2 + frameCornerImage.getHeight()) + 2;
      int boxWidth = areaWidth - (margin << 1);
      if (boxWidth > 130) {
         boxWidth = 130;
      }
      int boxX = areaCenterX - (boxWidth >> 1);
      graphics.setClip(boxX, itemY - 2, boxWidth, listHeight);
      graphics.setColor(0x6B4A00);
      graphics.fillRect(boxX, itemY - 2, boxWidth, listHeight);
      graphics.setColor(0xB59452);
      graphics.fillRect(boxX + 1, itemY - 2, boxWidth - 1, listHeight);
      graphics.setColor(0);
      int index = 0;
      while (index < length) {
         if (items[index] != null) {
            if (items[index] == selected) {
               drawOutlinedString(graphics, items[index], areaCenterX, itemY, Graphics.TOP | Graphics.HCENTER);
            } else {
               graphics.drawString(items[index], areaCenterX, itemY, Graphics.TOP | Graphics.HCENTER);
            }
         } else {
            itemY -= fontHeight + lineGap;
         }
         index++;
         itemY += fontHeight + lineGap;
      }
   }

   /**
    * Untitled framed list centred vertically in the area. The box height is one row per visible
    * item plus 4, and the text starts 4 pixels below the box top; drawMenuBox reuses this geometry
    * to refresh the list.
    */
   private static void drawMenuFrame(Graphics graphics, String[] items, String selected, boolean leaveSoftKeyRoom) {
      int margin = 9;
      int length = items.length;
      int visibleCount = items[0] == null ? length - 1 : length;
      int lineGap = fontHeight <= 10 ? 2 : 1;
      int bottomY = leaveSoftKeyRoom ? areaY + areaHeight - (fontHeight + 2 + frameCornerImage.getHeight())
            : areaY + areaHeight;
      int boxHeight = visibleCount * (fontHeight + lineGap) + 4;
      int boxWidth = areaWidth - (margin << 1);
      if (boxWidth > 130) {
         boxWidth = 130;
      }
      int boxX = areaCenterX - (boxWidth >> 1);
      // Six items with a null first slot, fontHeight 12, areaY 0 and bottomY 157 give boxHeight 5
      // * 13 + 4 = 69 and a box top at ((157 - 69) >> 1) + 1 = 45.
      int itemY = areaY + (bottomY - areaY - boxHeight >> 1) + 1;
      drawFrame(graphics, boxX, itemY, boxWidth, boxHeight);
      graphics.setColor(0);
      itemY += 4;
      int index = 0;
      while (index < length) {
         if (items[index] != null) {
            if (items[index] == selected) {
               drawOutlinedString(graphics, items[index], areaCenterX, itemY, Graphics.TOP | Graphics.HCENTER);
            } else {
               graphics.drawString(items[index], areaCenterX, itemY, Graphics.TOP | Graphics.HCENTER);
            }
         } else {
            itemY -= fontHeight + lineGap;
         }
         index++;
         itemY += fontHeight + lineGap;
      }
   }

   /**
    * Refreshes the drawMenuFrame box in place: same position and size, refilled with the frame
    * colours, then the items are drawn again with the current selection outlined.
    */
   private static void drawMenuBox(Graphics graphics, String[] items, String selected, boolean leaveSoftKeyRoom) {
      int margin = 9;
      int length = items.length;
      int visibleCount = items[0] == null ? length - 1 : length;
      int lineGap = fontHeight <= 10 ? 2 : 1;
      int bottomY = leaveSoftKeyRoom ? areaY + areaHeight - (fontHeight + 2 + frameCornerImage.getHeight())
            : areaY + areaHeight;
      int boxWidth = areaWidth - (margin << 1);
      int boxHeight = visibleCount * (fontHeight + lineGap) + 4;
      if (boxWidth > 130) {
         boxWidth = 130;
      }
      int boxX = areaCenterX - (boxWidth >> 1);
      int itemY = areaY + (bottomY - areaY - boxHeight >> 1) + 1;
      graphics.setClip(boxX, itemY, boxWidth, boxHeight);
      graphics.setColor(0x6B4A00);
      graphics.fillRect(boxX, itemY, boxWidth, boxHeight);
      graphics.setColor(0xB59452);
      graphics.fillRect(boxX + 1, itemY + 1, boxWidth - 1, boxHeight - 1);
      graphics.setColor(0);
      itemY += 4;
      int index = 0;
      while (index < length) {
         if (items[index] != null) {
            if (items[index] == selected) {
               drawOutlinedString(graphics, items[index], areaCenterX, itemY, Graphics.TOP | Graphics.HCENTER);
            } else {
               graphics.drawString(items[index], areaCenterX, itemY, Graphics.TOP | Graphics.HCENTER);
            }
         } else {
            itemY -= fontHeight + lineGap;
         }
         index++;
         itemY += fontHeight + lineGap;
      }
   }

   /**
    * Draws an outline by writing the text in black offset one pixel left, up, right and down, then
    * in white on top; it leaves the colour set to black for following plain text.
    */
   private static void drawOutlinedString(Graphics graphics, String text, int x, int y, int anchor) {
      graphics.setColor(0);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.setColor(0xFFFFFF);
      graphics.drawString(text, x, y, anchor);
      graphics.setColor(0);
   }

   /**
    * Decorates a content rectangle. The frame area extends it by the corner size on every side,
    * corner images go into the four corners and edge images along the sides, and the content is
    * filled dark with a lighter fill from one pixel in, leaving a dark line along its top and
    * left. The clip stays set to the frame area afterwards.
    */
   private static void drawFrame(Graphics graphics, int x, int y, int width, int height) {
      int cornerWidth = frameCornerImage.getWidth();
      int cornerHeight = frameCornerImage.getHeight();
      int frameX = x - cornerWidth;
      int frameY = y - cornerHeight;
      int frameWidth = width + (cornerWidth << 1);
      int frameHeight = height + (cornerHeight << 1);
      graphics.setClip(frameX, frameY, frameWidth, frameHeight);
      graphics.drawImage(frameCornerImage, frameX, frameY, 0);
      graphics.drawImage(frameVerticalImage, frameX + cornerWidth - frameVerticalImage.getWidth(), frameY + cornerHeight, 0);
      graphics.drawImage(frameHorizontalImage, frameX + cornerWidth, frameY + cornerHeight - frameHorizontalImage.getHeight(), 0);
      graphics.drawImage(frameCornerImage, frameX + frameWidth - cornerWidth, frameY, 0);
      graphics.drawImage(frameVerticalImage, frameX + frameWidth - cornerWidth, frameY + cornerHeight, 0);
      graphics.drawImage(frameCornerImage, frameX, frameY + frameHeight - cornerHeight, 0);
      graphics.drawImage(frameHorizontalImage, frameX + cornerWidth, frameY + frameHeight - cornerHeight, 0);
      graphics.drawImage(frameCornerImage, frameX + frameWidth - cornerWidth, frameY + frameHeight - cornerHeight, 0);
      graphics.setColor(0x6B4A00);
      // The dark fill covers the content rectangle and the light fill, offset by one pixel, covers
      // all of it except the top row and left column.
      graphics.fillRect(frameX + cornerWidth, frameY + cornerHeight, width, height);
      graphics.setColor(0xB59452);
      graphics.fillRect(frameX + cornerWidth + 1, frameY + cornerHeight + 1, width - 1, height - 1);
   }

   /**
    * Framed label at the bottom-left of the area, or of the screen when the area is wider than the
    * screen. Only the top corners and side edges are drawn, since the box touches the bottom; the
    * clip is left on the label box.
    */
   public static void drawLeftSoftKey(Graphics graphics, String text) {
      int cornerWidth = frameCornerImage.getWidth();
      int cornerHeight = frameCornerImage.getHeight();
      int bottom = areaY + areaHeight;
      int padding = 3;
      int textWidth = padding + font.stringWidth(text) + padding - 1;
      int textHeight = fontHeight + 2;
      int textY = bottom - fontHeight;
      int boxWidth = cornerWidth + textWidth + cornerWidth;
      int boxHeight = textHeight + cornerHeight;
      // One pixel in from the left edge of the screen or of the area.
      int boxX = areaWidth > screenWidth ? 1 : areaX + 1;
      int boxY = bottom - boxHeight;
      int textX = boxX + cornerWidth + padding;
      graphics.setClip(boxX, boxY, boxWidth, boxHeight);
      graphics.drawImage(frameCornerImage, boxX, boxY, 0);
      graphics.drawImage(frameVerticalImage, boxX + cornerWidth - frameVerticalImage.getWidth(), boxY + cornerHeight, 0);
      graphics.drawImage(frameHorizontalImage, boxX + cornerWidth, boxY + cornerHeight - frameHorizontalImage.getHeight(), 0);
      graphics.drawImage(frameCornerImage, boxX + boxWidth - cornerWidth, boxY, 0);
      graphics.drawImage(frameVerticalImage, boxX + boxWidth - cornerWidth, boxY + cornerHeight, 0);
      graphics.setColor(0x6B4A00);
      graphics.fillRect(boxX + cornerWidth, boxY + cornerHeight, textWidth, textHeight);
      graphics.setColor(0xB59452);
      graphics.fillRect(boxX + cornerWidth + 1, boxY + cornerHeight + 1, textWidth - 1, textHeight - 1);
      graphics.setColor(0);
      graphics.drawString(text, textX, textY, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Mirror of drawLeftSoftKey at the bottom-right, 1 pixel in from the right edge of the area or
    * screen.
    */
   public static void drawRightSoftKey(Graphics graphics, String text) {
      int cornerWidth = frameCornerImage.getWidth();
      int cornerHeight = frameCornerImage.getHeight();
      int bottom = areaY + areaHeight;
      int padding = 3;
      int textWidth = padding + font.stringWidth(text) + padding - 1;
      int textHeight = fontHeight + 2;
      int textY = bottom - fontHeight;
      int boxWidth = cornerWidth + textWidth + cornerWidth;
      int boxHeight = textHeight + cornerHeight;
      int boxX = areaWidth > screenWidth ? screenWidth - 1 - boxWidth : areaX + areaWidth - 1 - boxWidth;
      int boxY = bottom - boxHeight;
      int textX = boxX + cornerWidth + padding;
      graphics.setClip(boxX, boxY, boxWidth, boxHeight);
      graphics.drawImage(frameCornerImage, boxX, boxY, 0);
      graphics.drawImage(frameVerticalImage, boxX + cornerWidth - frameVerticalImage.getWidth(), boxY + cornerHeight, 0);
      graphics.drawImage(frameHorizontalImage, boxX + cornerWidth, boxY + cornerHeight - frameHorizontalImage.getHeight(), 0);
      graphics.drawImage(frameCornerImage, boxX + boxWidth - cornerWidth, boxY, 0);
      graphics.drawImage(frameVerticalImage, boxX + boxWidth - cornerWidth, boxY + cornerHeight, 0);
      graphics.setColor(0x6B4A00);
      graphics.fillRect(boxX + cornerWidth, boxY + cornerHeight, textWidth, textHeight);
      graphics.setColor(0xB59452);
      graphics.fillRect(boxX + cornerWidth + 1, boxY + cornerHeight + 1, textWidth - 1, textHeight - 1);
      graphics.setColor(0);
      graphics.drawString(text, textX, textY, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Erases the left soft key by clipping to the box drawLeftSoftKey would draw for the same text
    * and redrawing the menu background there; the clip is left set for the caller's next drawing
    * call.
    */
   private static void clearLeftSoftKey(Graphics graphics, String text) {
      int cornerWidth = frameCornerImage.getWidth();
      int cornerHeight = frameCornerImage.getHeight();
      int bottom = areaY + areaHeight;
      int padding = 3;
      int textWidth = padding + font.stringWidth(text) + padding - 1;
      int textHeight = fontHeight + 2;
      int boxWidth = cornerWidth + textWidth + cornerWidth;
      int boxHeight = textHeight + cornerHeight;
      graphics.setClip(areaWidth > screenWidth ? 1 : areaX + 1, bottom - boxHeight, boxWidth, boxHeight);
      graphics.drawImage(menuBackgroundImage, areaX, areaY, 0);
   }

   /**
    * Routes a key code to the handler for the current state. In the menu handlers below, 0 chooses
    * or confirms, 1 goes back, and 2 and 3 step to the previous and next entry; in name entry and
    * in play, 4 and 5 move left and right.
    */
   public void handleKey(int key) {
      if (state == 2) {
         mainMenuKey(key);
      } else if (state == 8) {
         levelIntroKey(key);
      } else if (state == 3) {
         helpKey(key);
      } else if (state == 4) {
         highScoresKey(key);
      } else if (state == 9) {
         deleteConfirmKey(key);
      } else if (state == 5) {
         optionsKey(key);
      } else if (state == 6) {
         gameOverKey(key);
      } else if (state == 7) {
         nameEntryKey(key);
      } else if (state == 0) {
         logoKey(key);
      } else if (state == 1) {
         splashKey(key);
      } else if (state == 10) {
         gameTypeKey(key);
      } else if (state == 11) {
         highScoreModeKey(key);
      }
   }

   /**
    * Key 0 runs the highlighted item, found by comparing selectedMenuItem with getString results
    * by reference; keys 2 and 3 move the highlight with wrap-around, skipping the null Continue
    * slot.
    */
   private void mainMenuKey(int key) {
      if (key == 0) {
         if (selectedMenuItem == getString(CONTINUE)) {
            // Continue resumes with the current player, enemies and timers and restarts the loop;
            // sound 7 is played again when starTimer is still running.
            gameInProgress = true;
            if (starTimer > 0) {
               GameCanvas.playSound(7, true);
            }
            startThreads();
            canvas.repaint();
         } else if (selectedMenuItem == getString(NEW_GAME)) {
            // New Game goes through the game-type screen first; the current mode is remembered so
            // that backing out restores it.
            newGameRequested = true;
            state = 10;
            previousGameMode = gameMode;
            redrawAll = true;
            canvas.repaint();
         } else if (selectedMenuItem == getString(HELP)) {
            state = 3;
            redrawAll = true;
            canvas.repaint();
         } else if (selectedMenuItem == getString(HIGH_SCORES)) {
            state = 11;
            redrawAll = true;
            canvas.repaint();
         } else if (selectedMenuItem == getString(OPTIONS)) {
            state = 5;
            redrawAll = true;
            canvas.repaint();
         } else if (selectedMenuItem == getString(EXIT)) {
            destroyApp(true);
         }
      } else {
         int index;
         // Finds the index of the current item with equals; the loop has no body.
         for (index = 0; index < menuItems.length && !selectedMenuItem.equals(menuItems[index]); index++) {
         }
         if (key == 2) {
            // Stepping back from index 0, or landing on a null slot 0, wraps to the last item:
            // with no Continue, going back from New Game (index 1) lands on Exit (index 5).
            if (--index < 0 || index == 0 && menuItems[0] == null) {
               index = menuItems.length - 1;
            }
            selectedMenuItem = menuItems[index];
            canvas.repaint();
         } else if (key == 3) {
            index++;
            // Forward movement wraps with modulo 6 and skips a null slot 0: from Exit, 6 % 6 = 0
            // becomes 1, which is New Game.
            int next = index % menuItems.length;
            if (next == 0 && menuItems[0] == null) {
               next++;
            }
            selectedMenuItem = menuItems[next];
            canvas.repaint();
         }
      }
   }

   /**
    * Key 0 starts play: startLevel builds the level (resetting the session first for a new game)
    * before the loop thread begins calling cycle.
    */
   private static void levelIntroKey(int key) {
      if (key == 0) {
         startLevel();
         gameInProgress = true;
         startThreads();
      }
   }

   /**
    * Keys 0, 5 and 4 toggle the editable copy of the highlighted option, and keys 2 and 3 swap
    * between the two rows. Key 1 copies the edited values into GameCanvas.soundEnabled and
    * vibrationEnabled, saves them if one of them changed, and returns to the menu.
    */
   private static void optionsKey(int key) {
      if (key != 0 && key != 5) {
         if (key == 4) {
            if (selectedOption == SOUND) {
               soundSetting = !soundSetting;
            } else if (selectedOption == VIBRATION) {
               vibrationSetting = !vibrationSetting;
            }
            canvas.repaint();
         } else if (key == 1) {
            // The record is written only when a value differs from the committed one.
            if (soundSetting != GameCanvas.soundEnabled || vibrationSetting != vibrationEnabled) {
               GameCanvas.soundEnabled = soundSetting;
               vibrationEnabled = vibrationSetting;
               saveSettings();
            }
            state = 2;
            redrawAll = true;
            canvas.repaint();
         } else if (key == 2) {
            if (selectedOption == SOUND) {
               selectedOption = VIBRATION;
            } else if (selectedOption == VIBRATION) {
               selectedOption = SOUND;
            }
            canvas.repaint();
         } else if (key == 3) {
            if (selectedOption == SOUND) {
               selectedOption = VIBRATION;
            } else if (selectedOption == VIBRATION) {
               selectedOption = SOUND;
            }
            canvas.repaint();
         }
      } else {
         if (selectedOption == SOUND) {
            soundSetting = !soundSetting;
         } else if (selectedOption == VIBRATION) {
            vibrationSetting = !vibrationSetting;
         }
         canvas.repaint();
      }
   }

   /**
    * Key 0 pages forward and stays on page 8; key 1 resets to page 0 so the next visit starts at
    * the beginning.
    */
   private static void helpKey(int key) {
      if (key == 0) {
         if (helpPage != 8) {
            helpPage++;
         }
         canvas.repaint();
      } else if (key == 1) {
         helpPage = 0;
         state = 2;
         redrawAll = true;
         canvas.repaint();
      }
   }

   /**
    * Without a fresh entry, key 0 opens the delete confirmation and key 1 returns to table
    * selection; right after an entry only key 1 acts, and it goes to the main menu. Either way out
    * clears newHighScore.
    */
   private static void highScoresKey(int key) {
      if (!newHighScore && key == 0) {
         // No redrawAll is needed here because paintDeleteConfirm redraws everything on every
         // call.
         state = 9;
         canvas.repaint();
      } else if (key == 1) {
         if (!newHighScore) {
            state = 11;
         } else {
            state = 2;
         }
         newHighScore = false;
         redrawAll = true;
         canvas.repaint();
      }
   }

   /**
    * Key 0 resets the table being shown (highScoreMode) to its defaults and saves it; any key then
    * returns to the score screen with a full redraw.
    */
   private static void deleteConfirmKey(int key) {
      if (key == 0) {
         resetHighScores();
      }
      redrawAll = true;
      state = 4;
      canvas.repaint();
   }

   /**
    * Key 0 on OK inserts score and enteredName into the current mode's table, saves it and shows
    * it. Key 0 on any other cell appends that character while the name is under 6 characters, with
    * '_' adding a space; key 1 deletes the last character; keys 2 to 5 move the cursor on the
    * 9-column grid.
    */
   private static void nameEntryKey(int key) {
      if (key == 0) {
         if (selectedLetter == getString(OK)) {
            int[] savedScores = new int[5];
            String[] savedNames = new String[5];
            if (gameMode == arcadeMode) {
               // Insertion walks up from the bottom: each pass saves slot pos-1, and if the score
               // is not above the entry above it, it takes slot pos-1 and the saved entries shift
               // down one place. With the table 150, 100, 80, 50, 20 and score 60 the result is
               // 150, 100, 80, 60, 50, and the old last entry drops out.
               for (int pos = 5; pos > 1; pos--) {
                  savedScores[pos - 1] = arcadeScores[pos - 1];
                  savedNames[pos - 1] = arcadeNames[pos - 1];
                  // Ties rank below the existing equal score because the test is <=.
                  if (score <= arcadeScores[pos - 2]) {
                     arcadeScores[pos - 1] = score;
                     arcadeNames[pos - 1] = enteredName;
                     for (; pos < 5; pos++) {
                        arcadeScores[pos] = savedScores[pos - 1];
                        arcadeNames[pos] = savedNames[pos - 1];
                     }
                     break;
                  }
                  // Reached at pos 2 when the score beats every entry: it takes slot 0, and the
                  // saved copies of slots 0 to 3 move to slots 1 to 4, so score 200 gives 200,
                  // 150, 100, 80, 50.
                  if (pos - 1 == 1) {
                     savedScores[pos - 2] = arcadeScores[pos - 2];
                     savedNames[pos - 2] = arcadeNames[pos - 2];
                     arcadeScores[pos - 2] = score;
                     arcadeNames[pos - 2] = enteredName;
                     for (; pos - 1 < 5; pos++) {
                        arcadeScores[pos - 1] = savedScores[pos - 2];
                        arcadeNames[pos - 1] = savedNames[pos - 2];
                     }
                     break;
                  }
               }
            } else {
               // Same insertion for the timed table.
               for (int pos = 5; pos > 1; pos--) {
                  savedScores[pos - 1] = timedScores[pos - 1];
                  savedNames[pos - 1] = timedNames[pos - 1];
                  if (score <= timedScores[pos - 2]) {
                     timedScores[pos - 1] = score;
                     timedNames[pos - 1] = enteredName;
                     for (; pos < 5; pos++) {
                        timedScores[pos] = savedScores[pos - 1];
                        timedNames[pos] = savedNames[pos - 1];
                     }
                     break;
                  }
                  if (pos - 1 == 1) {
                     savedScores[pos - 2] = timedScores[pos - 2];
                     savedNames[pos - 2] = timedNames[pos - 2];
                     timedScores[pos - 2] = score;
                     timedNames[pos - 2] = enteredName;
                     for (; pos - 1 < 5; pos++) {
                        timedScores[pos - 1] = savedScores[pos - 2];
                        timedNames[pos - 1] = savedNames[pos - 2];
                     }
                     break;
                  }
               }
            }
            // Only the edited table is saved, and that table is shown next.
            saveHighScores(gameMode);
            highScoreMode = gameMode;
            state = 4;
            redrawAll = true;
            canvas.repaint();
         } else if (enteredName.length() < 6) {
            if (selectedLetter.equals("_")) {
               enteredName = enteredName + " ";
            } else {
               enteredName = enteredName + selectedLetter;
            }
            canvas.repaint();
         }
      } else if (key == 1) {
         // Removes the last character; nothing happens on an empty name.
         if (!enteredName.equals("")) {
            enteredName = enteredName.substring(0, enteredName.length() - 1);
         }
         canvas.repaint();
      } else {
         // The old cell is remembered so paintNameEntry can repaint it without its outline; the OK
         // case is handled in each branch before any range test on letter.
         previousLetter = selectedLetter;
         char letter = selectedLetter.charAt(0);
         int rowLength = 9;
         switch (key) {
            // Up: OK goes to W, the cell above it in column 5; rows 2 and 3 move up 9 letters (J
            // to A, Z to Q); '_' goes to R above it; the first row stays where it is.
            case 2:
               if (selectedLetter == getString(OK)) {
                  selectedLetter = "W";
                  break;
               }
               if (letter >= 'J' && letter <= 'Z') {
                  selectedLetter = String.valueOf((char) (letter - rowLength));
                  break;
               }
               if (letter == '_') {
                  selectedLetter = "R";
               }
               break;
            // Down: A-Q move 9 letters down, R goes to '_', and any cell in row 3 goes to OK; OK
            // stays where it is.
            case 3:
               if (selectedLetter != getString(OK)) {
                  if (letter >= 'A' && letter <= 'Q') {
                     selectedLetter = String.valueOf((char) (letter + rowLength));
                     break;
                  }
                  if (letter == 'R') {
                     selectedLetter = "_";
                     break;
                  }
                  if (letter >= 'S' && letter <= 'Z' || letter == '_') {
                     selectedLetter = getString(OK);
                  }
               }
               break;
            case 4:
               if (selectedLetter != getString(OK)) {
                  if (letter != 'A' && letter != 'J') {
                     if (letter == 'S') {
                        selectedLetter = "_";
                        break;
                     }
                     if (letter == '_') {
                        selectedLetter = "Z";
                        break;
                     }
                     selectedLetter = String.valueOf((char) (letter - 1));
                     break;
                  }
                  selectedLetter = String.valueOf((char) (letter + (rowLength - 1)));
               }
               break;
            case 5:
               if (selectedLetter != getString(OK)) {
                  if (letter != 'I' && letter != 'R') {
                     if (letter == 'Z') {
                        selectedLetter = "_";
                        break;
                     }
                     if (letter == '_') {
                        selectedLetter = "S";
                        break;
                     }
                     selectedLetter = String.valueOf((char) (letter + 1));
                     break;
                  }
                  selectedLetter = String.valueOf((char) (letter - (rowLength - 1)));
               }
               break;
            default:
               break;
         }
         // Repaint only when the cursor actually moved.
         if (selectedLetter.compareTo(previousLetter) != 0) {
            canvas.repaint();
         }
      }
   }

   /**
    * Key 0 returns to the main menu; every other key is ignored on the game over screen.
    */
   private static void gameOverKey(int key) {
      if (key == 0) {
         state = 2;
         redrawAll = true;
         canvas.repaint();
      }
   }

   /**
    * Key 0 accepts gameMode and shows the level intro; key 1 restores the mode saved by
    * mainMenuKey; keys 2 and 3 both toggle, since there are only two modes.
    */
   private static void gameTypeKey(int key) {
      if (key == 0) {
         state = 8;
         redrawAll = true;
         canvas.repaint();
      } else if (key == 1) {
         gameMode = previousGameMode;
         state = 2;
         redrawAll = true;
         canvas.repaint();
      } else if (key == 2) {
         gameMode = gameMode == arcadeMode ? timedMode : arcadeMode;
         canvas.repaint();
      } else if (key == 3) {
         gameMode = gameMode == arcadeMode ? timedMode : arcadeMode;
         canvas.repaint();
      }
   }

   /**
    * Same pattern for choosing which table the score screen shows.
    */
   private static void highScoreModeKey(int key) {
      if (key == 0) {
         state = 4;
         redrawAll = true;
         canvas.repaint();
      } else if (key == 1) {
         state = 2;
         redrawAll = true;
         canvas.repaint();
      } else if (key == 2) {
         highScoreMode = highScoreMode == arcadeMode ? timedMode : arcadeMode;
         canvas.repaint();
      } else if (key == 3) {
         highScoreMode = highScoreMode == arcadeMode ? timedMode : arcadeMode;
         canvas.repaint();
      }
   }

   /**
    * Any key ends the logo on its next repaint by zeroing the frame count.
    */
   private static void logoKey(int key) {
      logoFrames = 0;
   }

   /**
    * Any key leaves the splash: the image reference is dropped, the loop stopped and the main menu
    * drawn from scratch.
    */
   private static void splashKey(int key) {
      splashImage = null;
      stopThread();
      redrawAll = true;
      state = 2;
      canvas.repaint();
   }

   /**
    * One game frame, run by the loop thread. With no energy left it plays the end sound, holds
    * about 2 s and ends the game; in normal play it applies the timed-mode drain, spawns items,
    * steers the player from pressedKey, updates the actors, counts passes and decides when the
    * level may end. During the 25-frame run-out only the player moves, and then the level
    * advances.
    */
   public void cycle() {
      if (energy <= 0) {
         GameCanvas.stopSounds();
         GameCanvas.playSound(2, false);
         // This monitor is held for the 2 s pause; run's frame wait uses the same monitor.
         synchronized (this) {
            try {
               wait(2000L);
            } catch (Exception e) {
               System.out.println(e + " in method cycle");
            }
         }
         // Marking the game finished first makes endGame route to name entry or the game over
         // screen instead of the menu.
         gameFinished = true;
         endGame();
      } else if (levelEndDelay == 0) {
         if (gameMode == timedMode) {
            tickCount++;
            // At 20 frames per second one energy point is lost each second; frame 160 also spawns
            // the item below and resets the counter, and since 160 is a multiple of 20 the drain
            // keeps its rhythm.
            if (tickCount % framesPerSecond == 0) {
               energy--;
            }
            if (tickCount == timedBonusInterval) {
               bonus = new GameActor(2, 15);
               tickCount = 0;
            }
         }
         // An item that fell below the area is discarded, which frees the slot for a new spawn.
         if (bonus != null && bonus.getScreenY() > areaY + areaHeight) {
            bonus = null;
         }
         // In arcade mode, while no item is out and the goal is not reached, each frame has a 1 in
         // 101 chance (randomInt(100) returns 0..100) of spawning one.
         if (gameMode == arcadeMode && bonus == null && levelProgress < levelGoal && randomInt(100) == 0) {
            spawnBonus();
         }
         // Steering is ignored while the freeze or chaos timer runs; otherwise the held key sets
         // full speed in its direction.
         if (pressedKey == 4 && freezeTimer == 0 && chaosTimer == 0) {
            player.speedX = -Math.abs(player.speedLimit);
         } else if (pressedKey == 5 && freezeTimer == 0 && chaosTimer == 0) {
            player.speedX = Math.abs(player.speedLimit);
         }
         // Screen x positions before the update, compared afterwards to detect a pass.
         int playerX = player.getScreenX();
         int enemyOneX = enemyOne.getScreenX();
         int enemyTwoX = enemyTwo.getScreenX();
         player.update();
         enemyOne.update();
         // On levels 1 to 5 the second enemy is not updated, and once the goal is reached there it
         // is parked at world x -200. Above level 5 it waits enemyTwoDelay frames before it starts
         // moving.
         if (level > 5 && enemyTwoDelay <= 0) {
            enemyTwo.update();
         } else if (level <= 5 && levelProgress == levelGoal) {
            enemyTwo.setWorldX(-200);
         } else if (level > 5) {
            enemyTwoDelay--;
         }
         if (bonus != null) {
            bonus.update();
         }
         // a point for every enemy the player passes
         if (playerX <= enemyOneX && player.getScreenX() > enemyOne.getScreenX()
               || playerX >= enemyOneX && player.getScreenX() < enemyOne.getScreenX()) {
            score++;
            // Passes of kind 5 enemies are also counted in GameActor.passedCount.
            if (enemyOne.kind == 5) {
               GameActor.passedCount++;
            }
         }
         if (playerX <= enemyTwoX && player.getScreenX() > enemyTwo.getScreenX()
               || playerX >= enemyTwoX && player.getScreenX() < enemyTwo.getScreenX()) {
            score++;
            if (enemyTwo.kind == 5) {
               GameActor.passedCount++;
            }
         }
         // Enemies flagged gone are respawned in place.
         if (enemyOne.gone) {
            enemyOne.respawn();
         }
         if (enemyTwo.gone) {
            enemyTwo.respawn();
         }
         // The level ends once the goal is reached, no item remains and both enemies are fully
         // outside the area horizontally; the run-out then lasts 25 frames.
         if (levelProgress >= levelGoal && bonus == null && levelEndDelay == 0
               && (enemyOne.getScreenX() + enemyOne.width < areaX || enemyOne.getScreenX() > areaX + areaWidth)
               && (enemyTwo.getScreenX() + enemyTwo.width < areaX || enemyTwo.getScreenX() > areaX + areaWidth)) {
            levelEndDelay = 25;
         }
      } else if (levelEndDelay > 0) {
         levelEndDelay--;
         if (pressedKey == 4 && freezeTimer == 0 && chaosTimer == 0) {
            player.speedX = -Math.abs(player.speedLimit);
         } else if (pressedKey == 5 && freezeTimer == 0 && chaosTimer == 0) {
            player.speedX = Math.abs(player.speedLimit);
         }
         player.update();
         // Level change: the background cycles through 0..4, and each time it wraps to 0 (after
         // levels 5, 10, 15 ...) GameActor.extraSpeed grows by 5; the loop stops and the intro for
         // the new level is shown.
         if (levelEndDelay == 0) {
            gameInProgress = false;
            level++;
            backgroundIndex = ++backgroundIndex % 5;
            if (backgroundIndex % 5 == 0) {
               GameActor.extraSpeed += 5;
            }
            state = 8;
            redrawAll = true;
            // startLevel sets levelProgress again when the next level starts.
            levelProgress = level <= 5 ? 0 : levelGoal >> 1;
            starTimer = 0;
            stopThread();
            GameCanvas.stopSounds();
         }
      }
      // Runs after either branch, including the frame that just ended the game, so the player is
      // killed whenever energy is at or below 0.
      if (energy <= 0) {
         GameActor.kill(player);
      }
   }

   /**
    * Draws one game frame back to front: background with the energy bar and score, then the item,
    * both enemies and the player on top.
    */
   public void paintGame(Graphics graphics) {
      paintBackground(graphics);
      if (bonus != null) {
         bonus.paint(graphics);
      }
      enemyOne.paint(graphics);
      enemyTwo.paint(graphics);
      player.paint(graphics);
   }

   /**
    * Records the held key for steering. Key 1 ends the session and returns to the menu with
    * Continue offered, because gameFinished is still false during play.
    */
   public static void keyDown(int key) {
      pressedKey = key;
      if (key == 1) {
         endGame();
      }
   }

   /**
    * Stops the loop and, if a level is being played, leaves to the menu the same way as key 1
    * does; it is synchronized on the class, like startThreads and stopThread.
    */
   public static synchronized void pauseGame() {
      stopThread();
      if (gameInProgress) {
         endGame();
      }
   }

   /**
    * Any release clears the held key, even if another key is still down.
    */
   public static void keyUp(int key) {
      pressedKey = -1;
   }

   /**
    * Creates a falling item (actor category 2) of a kind drawn from the current level's row.
    * randomInt(length - 1) returns 0..length-1, so every entry of the row can be picked.
    */
   private static void spawnBonus() {
      // Levels past 21 reuse row 21, the last row of the table.
      int row = level > 21 ? 21 : level;
      int length = bonusTypes[row - 1].length;
      bonus = new GameActor(2, bonusTypes[row - 1][randomInt(length - 1)]);
   }

   /**
    * Creates an enemy (actor category 1) of a kind drawn from the current level's row, capped at
    * row 21 like spawnBonus; startLevel and the enemies' respawn path depend on it.
    */
   public static GameActor createEnemy() {
      int row = level > 21 ? 21 : level;
      int length = enemyTypes[row - 1].length;
      return new GameActor(1, enemyTypes[row - 1][randomInt(length - 1)]);
   }

   // random number from 0 to max inclusive
   public static int randomInt(int max) {
      // With max 100 the result is 0..100; abs is applied after the remainder, which already lies
      // within -max..max.
      return Math.abs(random.nextInt() % (max + 1));
   }

   /**
    * Circle test between the actor centres: they collide when the squared centre distance is at
    * most the squared sum of the radii. Centres 6 apart in x and 8 in y give 100, and radii 5 and
    * 5 give 100, so they collide.
    */
   public static boolean collides(GameActor first, GameActor second) {
      int dx = first.getScreenX() + (first.width >> 1) - (second.getScreenX() + (second.width >> 1));
      int dy = first.getScreenY() + (first.height >> 1) - (second.getScreenY() + (second.height >> 1));
      int distanceSquared = dx * dx + dy * dy;
      int radii = first.radius + second.radius;
      return distanceSquared <= radii * radii;
   }

   /**
    * Pushes two colliding actors apart. The quadrant of first's centre relative to second's gives
    * the directions: each actor gets its own bounceSpeed horizontally away from the other, and
    * both share the average absolute vertical speed with opposite signs. Which actors take the new
    * velocities then depends on explosion sprites and on kinds 2, 4 and 6.
    */
   public static void bounce(GameActor first, GameActor second) {
      int firstVelocityX = first.speedX;
      int firstVelocityY = first.velocityY;
      int secondVelocityX = second.speedX;
      int secondVelocityY = second.velocityY;
      int firstSpeed = first.bounceSpeed;
      int secondSpeed = second.bounceSpeed;
      int firstType = first.kind;
      int secondType = second.kind;
      // Vertical speeds 6 and -2 average to (6 + 2) >> 1 = 4.
      int verticalSpeed = Math.abs(first.velocityY) + Math.abs(second.velocityY) >> 1;
      int firstCenterX = first.getScreenX() + (first.width >> 1);
      int firstCenterY = first.getScreenY() + (first.height >> 1);
      int secondCenterX = second.getScreenX() + (second.width >> 1);
      int secondCenterY = second.getScreenY() + (second.height >> 1);
      // Screen y grows downward. With first at (10, 20) and second at (30, 10) the second branch
      // applies: first gets -bounceSpeed and -4 (left and up), and second gets the opposite. If
      // the centres share an x and first is lower, no branch matches and the copied velocities
      // stay.
      if (firstCenterX <= secondCenterX && firstCenterY <= secondCenterY) {
         firstVelocityX = -firstSpeed;
         firstVelocityY = verticalSpeed;
         secondVelocityX = secondSpeed;
         secondVelocityY = -verticalSpeed;
      } else if (firstCenterX < secondCenterX && firstCenterY > secondCenterY) {
         firstVelocityX = -firstSpeed;
         firstVelocityY = -verticalSpeed;
         secondVelocityX = secondSpeed;
         secondVelocityY = verticalSpeed;
      } else if (firstCenterX >= secondCenterX && firstCenterY <= secondCenterY) {
         firstVelocityX = firstSpeed;
         firstVelocityY = verticalSpeed;
         secondVelocityX = -secondSpeed;
         secondVelocityY = -verticalSpeed;
      } else if (firstCenterX > secondCenterX && firstCenterY > secondCenterY) {
         firstVelocityX = firstSpeed;
         firstVelocityY = -verticalSpeed;
         secondVelocityX = -secondSpeed;
         secondVelocityY = verticalSpeed;
      }
      // Two explosions colliding both stop dead.
      if (first.sprite == explosionImage && second.sprite == explosionImage) {
         first.speedX = 0;
         first.velocityY = 0;
         second.speedX = 0;
         second.velocityY = 0;
      } else if (firstType != 6 && firstType != 2 && firstType != 4 || secondType != 6 && secondType != 2 && secondType != 4) {
         if (first.sprite == explosionImage) {
            second.speedX = secondVelocityX << 1;
            second.velocityY = secondVelocityY;
         } else if (second.sprite == explosionImage) {
            first.speedX = firstVelocityX << 1;
            first.velocityY = firstVelocityY;
         } else if (firstType == 4) {
            second.speedX = secondVelocityX;
            second.velocityY = secondVelocityY << 1;
         } else if (secondType == 4) {
            first.speedX = firstVelocityX;
            first.velocityY = firstVelocityY << 1;
         } else if (firstType == 6) {
            second.speedX = secondVelocityX;
            second.velocityY = secondVelocityY;
         } else if (secondType == 6) {
            first.speedX = firstVelocityX;
            first.velocityY = firstVelocityY;
         } else {
            first.speedX = firstVelocityX;
            first.velocityY = firstVelocityY;
            second.speedX = secondVelocityX;
            second.velocityY = secondVelocityY;
         }
      } else if (firstType == 4 && secondType == 4) {
         first.speedX = firstVelocityX;
         second.speedX = secondVelocityX;
      }
   }

   /**
    * Starts a new loop thread; replacing gameThread makes any older loop exit after its frame. A
    * second thread on the same Runnable is stored in GameCanvas.gameThread.
    */
   public static synchronized void startThreads() {
      gameThread = new Thread(instance);
      gameThread.start();
      GameCanvas.gameThread = new Thread(instance);
      GameCanvas.gameThread.start();
   }

   /**
    * The loop thread sees the null and leaves run after its current frame; it is not interrupted.
    */
   public static synchronized void stopThread() {
      gameThread = null;
   }

   /**
    * Leaves play. A finished game goes to name entry (state 7) when the score beats fifth place in
    * its mode's table and to the game over screen otherwise; an unfinished one returns to the menu
    * with Continue selected. Sounds and the loop stop in every case.
    */
   private static void endGame() {
      gameInProgress = false;
      if (gameFinished) {
         selectedMenuItem = getString(NEW_GAME);
         if (gameMode == arcadeMode) {
            // The test is strictly greater, so equalling fifth place does not qualify: 21 against
            // a fifth place of 20 qualifies, 20 does not.
            if (score > arcadeScores[4]) {
               newHighScore = true;
               state = 7;
               redrawAll = true;
               selectedMenuItem = getString(HIGH_SCORES);
            } else {
               state = 6;
               redrawAll = true;
            }
         } else if (score > timedScores[4]) {
            newHighScore = true;
            state = 7;
            redrawAll = true;
            selectedMenuItem = getString(HIGH_SCORES);
         } else {
            state = 6;
            redrawAll = true;
         }
      } else {
         // Pausing or backing out mid-level keeps all game objects so that Continue can resume
         // them.
         selectedMenuItem = getString(CONTINUE);
         state = 2;
         redrawAll = true;
      }
      GameCanvas.stopSounds();
      stopThread();
   }

   /**
    * Prepares a level from the current level, mode and backgroundIndex. It first resets the
    * session values for a new game, then clears the effect timers and input, creates a fresh
    * player and two enemies for the level, and clears the item.
    */
   public static void startLevel() {
      if (newGameRequested) {
         resetGame();
      }
      gameFinished = false;
      backgroundImage = null;
      // The background index picks one of five images, and index 4 is paired with the dark sky
      // colour.
      backgroundImage = backgroundImages[backgroundIndex];
      if (backgroundIndex == 4) {
         skyColor = 0x003A56;
      } else {
         skyColor = 0x99BBFF;
      }
      pressedKey = -1;
      // Levels 1 to 5 start halfway to the goal (11 of 22); later ones start at 0.
      levelProgress = level <= 5 ? levelGoal >> 1 : 0;
      freezeTimer = 0;
      magnetTimer = 0;
      anvilTimer = 0;
      reverseTimer = 0;
      hitCooldown = 0;
      chaosTimer = 0;
      starTimer = 0;
      tickCount = 0;
      // Timed mode adds 5 energy per level start, limited to 81 by paintEnergyBar.
      if (gameMode == timedMode) {
         energy += 5;
      }
      player = new GameActor(0, 0);
      enemyOne = createEnemy();
      enemyTwo = createEnemy();
      bonus = null;
      // The second enemy's start delay is 15..25 frames.
      enemyTwoDelay = 15 + randomInt(10);
   }

   /**
    * New session values; energy 81 is a full bar.
    */
   private static void resetGame() {
      level = 1;
      energy = 81;
      score = 0;
      backgroundIndex = 0;
      newGameRequested = false;
   }

   /**
    * Clears the screen, fills the sky down to groundY, then draws the ground image, the energy bar
    * frame, its fill and the score.
    */
   public static void paintBackground(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.setColor(skyColor);
      graphics.fillRect(areaX, areaY, areaWidth, groundY - areaY);
      graphics.drawImage(backgroundImage, areaX, groundY, 0);
      graphics.drawImage(energyBarImage, energyBarX, energyBarY, 0);
      paintEnergyBar(graphics);
      paintScore(graphics);
   }

   /**
    * Clamps energy to 0..81, then blacks out the lost part from the right end of the 111-pixel
    * bar, where 137/100 scales 81 units to about 111 pixels. Energy 41 has lost 40 units, so 40 *
    * 137 / 100 = 54 pixels are blacked out; energy 0 blacks out the whole bar.
    */
   public static void paintEnergyBar(Graphics graphics) {
      if (energy > 81) {
         energy = 81;
      } else if (energy < 0) {
         energy = 0;
      }
      int scale = 137;
      int barWidth = 111;
      int barHeight = 7;
      int barY = energyBarY + 5;
      int barX = energyBarX + 28;
      int barRight = barX + barWidth;
      graphics.setClip(barX, barY, barWidth, barHeight);
      graphics.drawImage(energyBarImage, energyBarX, energyBarY, 0);
      graphics.setColor(0);
      int lost = 81 - energy;
      // fillX is where the black part starts; for energy 81 the loss is 0, so fillX equals
      // barRight and nothing is blacked out.
      int fillX = barRight - (energy <= 0 ? barWidth : lost * scale / 100);
      graphics.fillRect(fillX, barY, barRight - fillX, barHeight);
   }

   /**
    * Draws the score centred under the energy bar from a strip of ten digit glyphs: each digit is
    * clipped to one glyph width, and the strip is shifted left by digit * width so that digit's
    * glyph lands inside the clip.
    */
   public static void paintScore(Graphics graphics) {
      int y = energyBarY + energyBarImage.getHeight() - 1;
      int digitHeight = numbersImage.getHeight();
      int digitWidth = numbersImage.getWidth() / 10;
      int digitStep = digitWidth + 1;
      String text = Integer.toString(score);
      int digitCount = text.length();
      // Centres the digits: for 123, x starts one step left of centre and then moves half a step
      // more for the odd count, so the three digits span centre ± 1.5 steps.
      int x = areaCenterX - (digitCount >> 1) * digitStep;
      if (digitCount % 2 == 1) {
         x -= digitStep >> 1;
      }
      graphics.setClip(x, y, digitCount * digitStep, digitHeight);
      int index = 0;
      while (index < digitCount) {
         graphics.setClip(x, y, digitWidth, digitHeight);
         // The digit value comes from the character; digit 7 shifts the strip left by 7 glyph
         // widths.
         graphics.drawImage(numbersImage, x - Integer.parseInt(String.valueOf(text.charAt(index))) * digitWidth, y, 0);
         index++;
         x += digitStep;
      }
   }

   /**
    * Removes the newest record of the game store (id getNextRecordID() - 1); any exception is
    * caught without further action.
    */
   public static void deleteSavedGame() {
      try {
         openStore("rsGame");
         if (gameStore.getNumRecords() != 0) {
            gameStore.deleteRecord(gameStore.getNextRecordID() - 1);
         }
         closeStores();
      } catch (Exception e) {
      }
   }

   /**
    * Reads sound and then vibration as two booleans from the newest settings record; with no
    * record the defaults stay in place.
    */
   public static void loadSettings() {
      try {
         openStore("rsSettings");
         if (settingsStore.getNumRecords() != 0) {
            // The newest record is the one with id getNextRecordID() - 1.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(settingsStore.getRecord(settingsStore.getNextRecordID() - 1));
            DataInputStream data = new DataInputStream(byteStream);
            try {
               GameCanvas.soundEnabled = data.readBoolean();
               vibrationEnabled = data.readBoolean();
            } catch (IOException e) {
               System.out.println(e);
               e.printStackTrace();
            }
         }
         closeStores();
      } catch (Exception e) {
         System.out.println(e + "in getSettings");
         e.printStackTrace();
      }
   }

   /**
    * Writes sound and then vibration, the order loadSettings reads them in.
    */
   public static void saveSettings() {
      try {
         openStore("rsSettings");
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream data = new DataOutputStream(byteStream);
         try {
            data.writeBoolean(GameCanvas.soundEnabled);
            data.writeBoolean(vibrationEnabled);
         } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
         }
         byte[] bytes = byteStream.toByteArray();
         // The first save adds a record; later saves overwrite the newest one.
         if (settingsStore.getNumRecords() == 0) {
            settingsStore.addRecord(bytes, 0, bytes.length);
         } else {
            settingsStore.setRecord(settingsStore.getNextRecordID() - 1, bytes, 0, bytes.length);
         }
         closeStores();
      } catch (Exception e) {
      }
   }

   /**
    * Arcade lives in record 1 and timed in record 2. Returns true only when the store has at least
    * that many records and the record reads back non-null, and false on any exception.
    */
   public static boolean highScoreExists(byte mode) {
      int recordId = mode == arcadeMode ? 1 : 2;
      try {
         openStore("rsHighScore");
         if (highScoreStore.getNumRecords() > recordId - 1 && highScoreStore.getRecord(recordId) != null) {
            closeStores();
            return true;
         }
         closeStores();
      } catch (Exception e) {
         System.out.println("savedHighScoreExists Error " + e);
      }
      return false;
   }

   /**
    * True when the game store holds any record; false when it is empty or opening it throws.
    */
   public static boolean savedGameExists() {
      try {
         openStore("rsGame");
         if (gameStore.getNumRecords() != 0) {
            closeStores();
            return true;
         }
         closeStores();
      } catch (Exception e) {
         System.out.println("savedGameExists Error " + e);
      }
      return false;
   }

   /**
    * Restores a session from the newest game record, field by field in exactly the order saveGame
    * writes them, rebuilding the player, both enemies and any item; the record is then deleted so
    * it is used once.
    */
   public static void loadSavedGame() {
      try {
         openStore("rsGame");
         ByteArrayInputStream byteStream = new ByteArrayInputStream(gameStore.getRecord(gameStore.getNextRecordID() - 1));
         DataInputStream data = new DataInputStream(byteStream);
         try {
            level = data.readInt();
            energy = data.readInt();
            score = data.readInt();
            backgroundIndex = data.readInt();
            // The background and sky colour follow the stored index exactly as in startLevel.
            backgroundImage = backgroundImages[backgroundIndex];
            if (backgroundIndex == 4) {
               skyColor = 0x003A56;
            } else {
               skyColor = 0x99BBFF;
            }
            levelProgress = data.readInt();
            freezeTimer = data.readInt();
            magnetTimer = data.readInt();
            anvilTimer = data.readInt();
            reverseTimer = data.readInt();
            hitCooldown = data.readInt();
            chaosTimer = data.readInt();
            starTimer = data.readInt();
            bonusActive = data.readBoolean();
            tickCount = data.readInt();
            gameMode = data.readByte();
            enemyTwoDelay = data.readInt();
            player = new GameActor(0, 0);
            // Positions come back as stored by saveGame (world coordinate >> 6) and are handed to
            // setWorldX and setWorldY.
            player.setWorldX(data.readInt());
            player.setWorldY(data.readInt());
            player.speedX = data.readInt();
            GameActor.extraSpeed = data.readInt();
            player.gravity = data.readInt();
            player.velocityY = data.readInt();
            player.frameIndex = data.readInt();
            player.frameTimer = data.readInt();
            player.eyeFrame = data.readInt();
            player.blinkTimer = data.readInt();
            enemyOne = new GameActor(1, data.readInt());
            enemyOne.setWorldX(data.readInt());
            enemyOne.setWorldY(data.readInt());
            enemyOne.speedX = data.readInt();
            enemyOne.gravity = data.readInt();
            enemyOne.velocityY = data.readInt();
            enemyOne.speedLimit = data.readInt();
            // passedCount appears once per enemy in the record; the second read overwrites the
            // first with the same stored value.
            GameActor.passedCount = data.readInt();
            enemyOne.jumpPower = data.readInt();
            enemyOne.secondaryFrame = data.readInt();
            enemyOne.frameIndex = data.readInt();
            enemyOne.frameTimer = data.readInt();
            enemyOne.eyeFrame = data.readInt();
            enemyOne.blinkTimer = data.readInt();
            enemyOne.respawnTimer = data.readInt();
            enemyOne.gone = data.readBoolean();
            enemyOne.pull = data.readInt();
            enemyOne.showEyes = data.readBoolean();
            enemyTwo = new GameActor(1, data.readInt());
            enemyTwo.setWorldX(data.readInt());
            enemyTwo.setWorldY(data.readInt());
            enemyTwo.speedX = data.readInt();
            enemyTwo.gravity = data.readInt();
            enemyTwo.velocityY = data.readInt();
            enemyTwo.speedLimit = data.readInt();
            GameActor.passedCount = data.readInt();
            enemyTwo.jumpPower = data.readInt();
            enemyTwo.secondaryFrame = data.readInt();
            enemyTwo.frameIndex = data.readInt();
            enemyTwo.frameTimer = data.readInt();
            enemyTwo.eyeFrame = data.readInt();
            enemyTwo.blinkTimer = data.readInt();
            enemyTwo.respawnTimer = data.readInt();
            enemyTwo.gone = data.readBoolean();
            enemyTwo.pull = data.readInt();
            enemyTwo.showEyes = data.readBoolean();
            // Eyes are not part of the record, so they are rebuilt from the timers, with the star
            // effect taking priority over chaos or reverse.
            if (starTimer > 0) {
               player.setEyes(eyesBouncyEvilImage);
               if (enemyOne.kind == 1) {
                  enemyOne.setEyes(eyesNormalImage);
               }
               if (enemyTwo.kind == 1) {
                  enemyTwo.setEyes(eyesNormalImage);
               }
            } else if (chaosTimer > 0 || reverseTimer > 0) {
               player.setEyes(eyesBouncyCrazyImage);
            }
            // Flag written by saveGame that tells whether an item's fields follow.
            if (data.readBoolean()) {
               bonus = new GameActor(2, data.readInt());
               bonus.setWorldX(data.readInt());
               bonus.setWorldY(data.readInt());
               bonus.jumpPower = data.readInt();
               bonus.secondaryFrame = data.readInt();
               bonus.showEyes = data.readBoolean();
            }
         } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
         }
         closeStores();
         // Deleting after closing keeps a saved game from being offered twice.
         deleteSavedGame();
      } catch (Exception e) {
         System.out.println("loadSavedGame Error " + e);
         e.printStackTrace();
      }
   }

   /**
    * An unfinished game is written as one flat record of ints, booleans and a byte, in the order
    * loadSavedGame reads, replacing any earlier record. A finished game instead deletes the stored
    * record so nothing is offered to continue.
    */
   public static void saveGame() {
      try {
         if (!gameFinished) {
            openStore("rsGame");
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(byteStream);
            try {
               data.writeInt(level);
               data.writeInt(energy);
               data.writeInt(score);
               data.writeInt(backgroundIndex);
               data.writeInt(levelProgress);
               data.writeInt(freezeTimer);
               data.writeInt(magnetTimer);
               data.writeInt(anvilTimer);
               data.writeInt(reverseTimer);
               data.writeInt(hitCooldown);
               data.writeInt(chaosTimer);
               data.writeInt(starTimer);
               data.writeBoolean(bonusActive);
               data.writeInt(tickCount);
               data.writeByte(gameMode);
               data.writeInt(enemyTwoDelay);
               // World coordinates are written shifted right by 6, which drops their low 6 bits.
               data.writeInt(player.worldX >> 6);
               data.writeInt(player.worldY >> 6);
               data.writeInt(player.speedX);
               data.writeInt(GameActor.extraSpeed);
               data.writeInt(player.gravity);
               data.writeInt(player.velocityY);
               data.writeInt(player.frameIndex);
               data.writeInt(player.frameTimer);
               data.writeInt(player.eyeFrame);
               data.writeInt(player.blinkTimer);
               data.writeInt(enemyOne.kind);
               data.writeInt(enemyOne.worldX >> 6);
               data.writeInt(enemyOne.worldY >> 6);
               data.writeInt(enemyOne.speedX);
               data.writeInt(enemyOne.gravity);
               data.writeInt(enemyOne.velocityY);
               data.writeInt(enemyOne.speedLimit);
               data.writeInt(GameActor.passedCount);
               data.writeInt(enemyOne.jumpPower);
               data.writeInt(enemyOne.secondaryFrame);
               data.writeInt(enemyOne.frameIndex);
               data.writeInt(enemyOne.frameTimer);
               data.writeInt(enemyOne.eyeFrame);
               data.writeInt(enemyOne.blinkTimer);
               data.writeInt(enemyOne.respawnTimer);
               data.writeBoolean(enemyOne.gone);
               data.writeInt(enemyOne.pull);
               data.writeBoolean(enemyOne.showEyes);
               data.writeInt(enemyTwo.kind);
               data.writeInt(enemyTwo.worldX >> 6);
               data.writeInt(enemyTwo.worldY >> 6);
               data.writeInt(enemyTwo.speedX);
               data.writeInt(enemyTwo.gravity);
               data.writeInt(enemyTwo.velocityY);
               data.writeInt(enemyTwo.speedLimit);
               data.writeInt(GameActor.passedCount);
               data.writeInt(enemyTwo.jumpPower);
               data.writeInt(enemyTwo.secondaryFrame);
               data.writeInt(enemyTwo.frameIndex);
               data.writeInt(enemyTwo.frameTimer);
               data.writeInt(enemyTwo.eyeFrame);
               data.writeInt(enemyTwo.blinkTimer);
               data.writeInt(enemyTwo.respawnTimer);
               data.writeBoolean(enemyTwo.gone);
               data.writeInt(enemyTwo.pull);
               data.writeBoolean(enemyTwo.showEyes);
               // A boolean marker followed by the item's fields, or just false when there is no
               // item.
               if (bonus != null) {
                  data.writeBoolean(true);
                  data.writeInt(bonus.kind);
                  data.writeInt(bonus.worldX >> 6);
                  data.writeInt(bonus.worldY >> 6);
                  data.writeInt(bonus.jumpPower);
                  data.writeInt(bonus.secondaryFrame);
                  data.writeBoolean(bonus.showEyes);
               } else {
                  data.writeBoolean(false);
               }
               data.flush();
            } catch (IOException e) {
               System.out.println(e);
               e.printStackTrace();
            }
            byte[] bytes = byteStream.toByteArray();
            // The first save adds a record; later saves overwrite the newest one.
            if (gameStore.getNumRecords() == 0) {
               gameStore.addRecord(bytes, 0, bytes.length);
            } else {
               gameStore.setRecord(gameStore.getNextRecordID() - 1, bytes, 0, bytes.length);
            }
            closeStores();
         } else {
            // Finished game: remove the newest stored record so startup finds no game to continue.
            openStore("rsGame");
            if (gameStore.getNumRecords() != 0) {
               gameStore.deleteRecord(gameStore.getNextRecordID() - 1);
            }
            closeStores();
         }
      } catch (Exception e) {
         System.out.println("Save Game error " + e);
         e.printStackTrace();
      }
   }

   /**
    * Overwrites the table picked by highScoreMode with fixed default names and descending scores,
    * then saves that table.
    */
   public static void resetHighScores() {
      if (highScoreMode == arcadeMode) {
         arcadeNames[0] = "ROOKIE";
         arcadeScores[0] = 150;
         arcadeNames[1] = "TEAM";
         arcadeScores[1] = 100;
         arcadeNames[2] = "TEAM";
         arcadeScores[2] = 80;
         arcadeNames[3] = "TEAM";
         arcadeScores[3] = 50;
         arcadeNames[4] = "TEAM";
         arcadeScores[4] = 20;
      } else {
         timedNames[0] = "TEAM";
         timedScores[0] = 100;
         timedNames[1] = "TEAM";
         timedScores[1] = 75;
         timedNames[2] = "TEAM";
         timedScores[2] = 50;
         timedNames[3] = "TEAM";
         timedScores[3] = 30;
         timedNames[4] = "TEAM";
         timedScores[4] = 20;
      }
      // Persist the defaults right away so the store matches memory.
      saveHighScores(highScoreMode);
   }

   // record 1 holds the arcade table, record 2 the timed one
   public static void saveHighScores(byte mode) {
      try {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream data = new DataOutputStream(byteStream);
         try {
            openStore("rsHighScore");
            if (mode == arcadeMode) {
               for (int i = 0; i < 5; i++) {
                  data.writeInt(arcadeScores[i]);
                  data.writeUTF(arcadeNames[i]);
               }
            } else if (mode == timedMode) {
               for (int i = 0; i < 5; i++) {
                  data.writeInt(timedScores[i]);
                  data.writeUTF(timedNames[i]);
               }
            }
         } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
         }
         byte[] bytes = byteStream.toByteArray();
         // The first table written into an empty store is added as record 1, whichever mode it
         // holds; after that arcade overwrites record 1. Timed is added as record 2 when the store
         // holds one record and the next id is 2, and otherwise overwrites record 2.
         if (highScoreStore.getNumRecords() == 0) {
            highScoreStore.addRecord(bytes, 0, bytes.length);
         } else if (mode == arcadeMode) {
            highScoreStore.setRecord(1, bytes, 0, bytes.length);
         } else if (mode == timedMode) {
            if (highScoreStore.getNumRecords() < 2 && highScoreStore.getNextRecordID() == 2) {
               highScoreStore.addRecord(bytes, 0, bytes.length);
            } else {
               highScoreStore.setRecord(2, bytes, 0, bytes.length);
            }
         }
         closeStores();
      } catch (RecordStoreException e) {
         System.out.println(e);
         e.printStackTrace();
      }
   }

   /**
    * Opens the named store and keeps the handle in its field. The high score and settings stores
    * are opened only if not already open, while the game store is opened on every call; any name
    * other than the first two opens the settings store.
    */
   private static void openStore(String name) throws RecordStoreException {
      if (name.equals("rsHighScore")) {
         if (highScoreStore == null) {
            highScoreStore = RecordStore.openRecordStore("highscore", true);
         }
      } else if (name.equals("rsGame")) {
         gameStore = RecordStore.openRecordStore("game", true);
      } else if (settingsStore == null) {
         settingsStore = RecordStore.openRecordStore("settings", true);
      }
   }

   /**
    * Closes whichever stores are open and clears their fields, so openStore opens them again next
    * time.
    */
   private static void closeStores() throws RecordStoreException {
      if (settingsStore != null) {
         settingsStore.closeRecordStore();
         settingsStore = null;
      }
      if (highScoreStore != null) {
         highScoreStore.closeRecordStore();
         highScoreStore = null;
      }
      if (gameStore != null) {
         gameStore.closeRecordStore();
         gameStore = null;
      }
   }

   /**
    * Reads both tables, five score-name pairs each, from records 1 and 2 in the order
    * saveHighScores writes them; exceptions are printed and leave the in-memory tables filled as
    * far as they were read.
    */
   public static void loadHighScores() {
      try {
         openStore("rsHighScore");
         try {
            ByteArrayInputStream arcadeStream = new ByteArrayInputStream(highScoreStore.getRecord(1));
            DataInputStream arcadeData = new DataInputStream(arcadeStream);
            for (int i = 0; i < 5; i++) {
               arcadeScores[i] = arcadeData.readInt();
               arcadeNames[i] = arcadeData.readUTF();
            }
            // Record 2 holds the timed table.
            ByteArrayInputStream timedStream = new ByteArrayInputStream(highScoreStore.getRecord(2));
            DataInputStream timedData = new DataInputStream(timedStream);
            for (int i = 0; i < 5; i++) {
               timedScores[i] = timedData.readInt();
               timedNames[i] = timedData.readUTF();
            }
         } catch (EOFException e) {
            System.out.println(e);
            e.printStackTrace();
         }
         closeStores();
      } catch (RecordStoreException e) {
         System.out.println(e);
         e.printStackTrace();
      } catch (IOException e) {
         System.out.println(e);
         e.printStackTrace();
      } catch (Exception e) {
         System.out.println(e);
         e.printStackTrace();
      }
   }
}
