package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundClip
{
	private static boolean enabled = true;
	private Player player = null;
	private int priority;
	private static SoundClip current = null;
	
	public SoundClip()
	{
		
	}
	
	public SoundClip(String fileName)
	{
		this(fileName, 0);
	}
	
	/**
	 * 
	 * @param fileName the resource path of the clip
	 * @param priority a playing clip with an equal or higher priority is not interrupted by this one.
	 * To force to play anyway first stop the current sound using SoundClip.stopCurrent() and then use play()
	 * to play it.
	 */
	public SoundClip(String fileName, int priority)
	{
		InputStream in = this.getClass().getResourceAsStream(fileName);
		
		try
		{
			String type = "audio/midi";
			// Only the ".amr" suffix selects AMR; every other file is treated as MIDI.
			if (fileName.endsWith(".amr")) type = "audio/amr";
			
			player = Manager.createPlayer(in, type);
			player.prefetch();
		}
		catch (Exception e)
		{
		}
		this.priority = priority;
	}
	
	public static final void stopCurrent()
	{
		if (current != null)
		{
			current.stop();
			current = null;
		}
	}
	
	public void stop()
	{
		if (player != null)
		{
			try
			{
				if (player.getState() == Player.STARTED)
				  player.stop();
			}
			catch (Exception e){}
		}
	}
	
	public final void play()
	{
		if (!enabled) return;
		if (player == null) return;
		// A clip that is still playing keeps playing if its priority is equal or higher, and this
		// call does nothing.
		if (current != null && current.player != null && current.player.getState() == Player.STARTED && current.priority >= priority)
			return;
		stopCurrent();
		try 
		{
			player.start();
			// current is set only after start succeeds.
			current = this;
		}
		catch (Exception e)
		{
		}
	}
}
