/*
 * AudioTrack backed by one MMAPI Player per track. The constructor sizes the player array, and
 * load creates and realizes a player for each path, choosing the content type from the file
 * extension. play stops any current track, applies the volume and loop count, and starts the
 * chosen one. stop2 stops the current track and waits until it has left the started state.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MIDI/WAV/MP3/AMR 播放器
 */
public class SoundPlayer4 extends AudioTrack {
    public SoundPlayer4(int count) {
        super();
        // trackIndex holds the number of tracks. currentIndex -1 means nothing is playing.
        trackIndex = count;
        currentIndex = -1;
        players = new Player[trackIndex];
    }

    @Override
    public final boolean load(String[] resources) {
        packed = false;
        resourcePaths = resources;
        InputStream stream = null;
        try {
            // Assumes resources has at least trackIndex entries. Any exception abandons the loop
            // and returns false, leaving the players created so far in place.
            for (int i = 0; i < trackIndex; i++) {
                stream = openStream(i);
                String format = "audio/unknow";
                // The first substring match wins, in the order mid, wav, amr, mp3. Any other path
                // is passed to Manager as "audio/unknow".
                if (resourcePaths[i].indexOf(".mid") >= 0) {
                    format = "audio/midi";
                } else if (resourcePaths[i].indexOf(".wav") >= 0) {
                    format = "audio/x-wav";
                } else if (resourcePaths[i].indexOf(".amr") >= 0) {
                    format = "audio/amr";
                } else if (resourcePaths[i].indexOf(".mp3") >= 0) {
                    format = "audio/mpeg";
                }
                players[i] = Manager.createPlayer(stream, format);
                players[i].realize();
                stream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void play(int trackNum, int loopCount) {
        try {
            // A volume of zero or less skips playback entirely, and whatever is playing keeps
            // playing.
            if (volume <= 0) return;
            if (currentIndex >= 0) stop2();
            // The volume control is optional on MMAPI players, so the level is applied only when
            // one exists; VolumeControl levels run from 0 to 100.
            VolumeControl vc = (VolumeControl) players[trackNum].getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(volume);
            }
            // Per Player.setLoopCount, -1 loops indefinitely, and 0 throws
            // IllegalArgumentException, which the MediaException handler does not catch.
            players[trackNum].setLoopCount(loopCount);
            players[trackNum].start();
            currentIndex = trackNum;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop2() {
        try {
            if (isPlaying()) {
                players[currentIndex].stop();
                // 400 is Player.STARTED. The loop spins until the player reports another state.
                while (players[currentIndex].getState() == 400) {
                    System.out.println("wait..");
                }
            }
            // Cleared whether or not a track was playing, so a later play will not try to stop it
            // again.
            currentIndex = -1;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
