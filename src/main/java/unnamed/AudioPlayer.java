/*
 * Abstract base for playing a list of audio tracks, where subclasses fill the parallel players and
 * trackNames arrays and keep currentIndex pointing at the active track. create builds a
 * SoundPlayer with one slot per path and has it load them. openResource turns a track index into a
 * classpath stream. isPlaying and setVolume both act only on players[currentIndex].
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public abstract class AudioPlayer {
	public static final AudioPlayer create(int type, String[] paths) {
		SoundPlayer player = new SoundPlayer(paths.length);
		player.loadTracks(paths);
		return player;
	}
	protected abstract boolean loadTracks(String[] paths);
	/**
	 * Yields null when the lookup throws, for example an index outside trackNames;
	 * getResourceAsStream itself returns null for a missing resource.
	 */
	protected final InputStream openResource(int index) {
		InputStream stream = null;
		try {
			StringBuffer buffer = new StringBuffer(trackNames[index]);
			stream = getClass().getResourceAsStream(buffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}
	public abstract void play(int i, int j);
	public abstract void stop2();
	public final void setVolume(int vol) {
		volume = 40;
		// The level is pushed to the player only while it is started; otherwise only the field
		// changes.
		if (isPlaying()) {
			VolumeControl vc = null;
			vc = (VolumeControl) ((Controllable) players[currentIndex]).getControl("VolumeControl");
			// getControl returns null when the player offers no volume control, so the level is
			// then left alone.
			if (vc != null) {
				vc.setLevel(volume);
			}
		}
	}
	public final boolean isPlaying() {
		// 400 is Player.STARTED
		return (currentIndex >= 0) && (players[currentIndex] != null)
				&& (players[currentIndex].getState() == 400);
	}
	public final int getCurrentIndex() {
		return currentIndex;
	}
	protected Player[] players;
	protected String[] trackNames;
	protected boolean ready;
	protected int currentIndex;
	protected int repeatCount;
	protected int volume = 80;
}
