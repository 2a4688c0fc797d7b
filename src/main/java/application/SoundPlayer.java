/*
 * Plays one sound per call on a new daemon thread, from the file dir + types[type] + .wav, and can
 * block the caller until it ends. The thread opens a clip, sets its gain when that control exists,
 * and sleeps for the clip's length. Only then does it close the clip, since closing earlier cuts
 * the sound off.
 */
package application;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

// plays <dir><type name>.wav on its own thread
public class SoundPlayer
{	String dir;
	String[] types;

	public SoundPlayer(String d, String[] t)
	{	dir = d;
		types = t;
	} // eof SoundPlayer()
	// volume in dB; wait joins the thread
	public Thread play(int type, boolean wait, float volume)
	{	Thread t = new Thread(() -> 
		{	try(AudioInputStream in = AudioSystem.getAudioInputStream(new File(dir + types[type] + ".wav")))
			{	Clip clip = AudioSystem.getClip();
				clip.open(in);
				if(clip.isControlSupported(FloatControl.Type.MASTER_GAIN))
					((FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN)).setValue(volume);
				clip.start();
				// Microseconds to milliseconds plus a margin, e.g. a clip of 1,200,000 µs sleeps
				// 1250 ms.
				Thread.sleep(clip.getMicrosecondLength() / 1000 + 50);
				clip.close();
			}
			catch(Exception e) { System.err.println("sound " + types[type] + ": " + e); }
		});
		// A daemon thread does not keep the JVM alive when the window closes mid-sound.
		t.setDaemon(true);
		t.start();
		if(wait) try { t.join(); } catch(InterruptedException e) {}
		return t;
	} // eof play()
} // eof class SoundPlayer
