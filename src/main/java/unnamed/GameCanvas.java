/*
 * Full-screen MIDP canvas linking the midlet to the device. The constructor stores the screen size
 * and a horizontally centred 240x320 play area in BouncyMIDlet statics, then loads sounds. Paint
 * and key events go to the midlet's game handlers while gameInProgress is set, and to its screen
 * handlers otherwise. Static helpers load images, vibrate, and play or stop the shared SoundClip
 * array, which is filled only when loadSounds runs.
 */
package unnamed;

import bouncy.BouncyMIDlet;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas
{
	private BouncyMIDlet midlet = null;
	private static Display display;
	public static boolean soundEnabled = true;
	public static SoundClip[] sounds;
	public static Thread gameThread;
	
	public GameCanvas(BouncyMIDlet midlet)
	{
		this.midlet = midlet; 
		setFullScreenMode(true);
		display = Display.getDisplay(midlet);
		
		BouncyMIDlet.screenWidth = getWidth();
		BouncyMIDlet.screenHeight = getHeight();
		BouncyMIDlet.areaWidth = 240;
		BouncyMIDlet.areaHeight = 320;
		// Centres the play area: a 360-pixel-wide screen gives (360 - 240) >> 1 = 60, while a
		// screen narrower than 240 gives a negative x.
		BouncyMIDlet.areaX = (BouncyMIDlet.screenWidth - BouncyMIDlet.areaWidth) >> 1;
		BouncyMIDlet.areaY = 0;
		BouncyMIDlet.scoreY = BouncyMIDlet.areaY;
		BouncyMIDlet.groundY = BouncyMIDlet.areaY + 117;
		if (soundEnabled)
			loadSounds();
	}
	
	public static Image loadImage(String path)
	{
		try
		{
			// Any failure yields null, so callers must check the result.
			return Image.createImage(path);
		} catch (Exception e) { return null;}
	}
	
	/**
	 * Maps a key to a game key: 0 fire / left soft key, 1 right soft key,
	 * 2 up, 3 down, 4 left, 5 right, -1 none.
	 */
	public static int mapKey(int keyCode, int gameAction)
	{	
		if (keyCode == -6) return 0;
		else if (keyCode == -7) return 1;
		switch (gameAction)
		{
			// Action 0 means the key has no game action, so digits map by keypad column: 1/4/7
			// left, 3/6/9 right, 2 up, 8 down, 5 fire.
			case 0:
				switch (keyCode)
				{
					case '1': return 4;
					case '2': return 2;
					case '3': return 5;
					case '4': return 4;
					case '5': return 0;
					case '6': return 5;
					case '7': return 4;
					case '8': return 3;
					case '9': return 5;
					default: return -1;
				}
			case Canvas.UP: return 2;
			case Canvas.LEFT: return 4;
			case Canvas.RIGHT: return 5;
			case Canvas.DOWN: return 3;
			case Canvas.FIRE: return 0;
			case Canvas.GAME_A: return 4;
			case Canvas.GAME_B: return 5;
		}
		
		return -1;	
	}
	
	public void hideNotify()
	{	
		midlet.pauseGame();
	}
	
	public void showNotify()
	{
		BouncyMIDlet.redrawAll = true;
	}	
	
	public synchronized void paint(Graphics g)
	{		
		if (midlet.gameInProgress)
		{
			// Runs on every repaint while the star timer is positive; SoundClip.play returns early
			// while this equal-priority clip is still playing, so it is not restarted each frame.
			if (BouncyMIDlet.starTimer > 0 && soundEnabled)
			{
				sounds[7].play();
			}
			midlet.paintGame(g);
		}
		else
		{
			g.setFont(BouncyMIDlet.font);			
			midlet.paintScreen(g);
		}
	}
	
	public void keyPressed(int keyCode)
	{		
		//Controls
		int key = -100;
		// Unlike mapKey, code -11 also maps to the right soft key here.
		if (keyCode == -6)
			key = 0;
		else if (keyCode == -7 || keyCode == -11)
			key = 1;	
		else
			key = mapKey(keyCode, getGameAction(keyCode));
				
		if (midlet.gameInProgress)	
			midlet.keyDown(key);
		else			
			midlet.handleKey(key);
	}
	
	public void keyReleased(int keyCode)
	{
		if (midlet.gameInProgress)
		{
			// Passes the raw key code, not the mapped key that keyDown receives.
			midlet.keyUp(keyCode);
		}
	}
	
	public static void vibrate()
	{
		try
		{
			// On failure, vibration is switched off for the rest of the session.
			DeviceControl.startVibra(14, 100L);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			BouncyMIDlet.vibrationEnabled = false;
		}
	}
	
	public static void loadSounds()
	{
		try 
		{			
			sounds = new SoundClip[8];			

			sounds[0] = new SoundClip("/sfx/bouncy_apple_pick_up.mid");
			sounds[1] = new SoundClip("/sfx/bouncy_explosion.mid");
			sounds[2] = new SoundClip("/sfx/bouncy_game_over.mid");
			sounds[3] = new SoundClip("/sfx/bouncy_high_score.mid");
			sounds[4] = new SoundClip("/sfx/bouncy_pick_up_coin.mid");
			sounds[5] = new SoundClip("/sfx/bouncy_power_down.mid");
			sounds[6] = new SoundClip("/sfx/bouncy_power_down_ice.mid");
			// Priority 10 stops the priority-0 effects from interrupting this clip while it plays.
			sounds[7] = new SoundClip("/sfx/bouncy_star_loop.mid", 10);
		}
		catch (Exception e)
		{
			System.out.println("loading:" + e.getMessage());
		}
	}
	
	public static void playSound(int index, boolean loop)
	{
		if (!soundEnabled) return;
		sounds[index].play();
	}
	public static void stopSounds()
	{
		if (!soundEnabled) return;
		// Null checks skip any slot left empty when loading threw partway.
		for (int i = 0; i < sounds.length; i++)
		{
			if (sounds[i] != null)
				sounds[i].stop();
		}		
	}
}
