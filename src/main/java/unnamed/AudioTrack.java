/*
 * Base for the sound players. create picks a subclass by type (0 to 7) and hands it the paths
 * through load, which each subclass implements. SoundPlayer's play and stop2 track the active
 * entry in currentIndex, which isPlaying and setVolume read. openStream supplies the audio bytes
 * for an entry, either from one packed resource or from a separate path per entry.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public abstract class AudioTrack {
    public boolean packed;
    public int volume = 80;
    public String[] resourcePaths;
    public String resourcePath;
    public Player[] players;
    public int currentIndex;
    public int trackIndex;

    public static final AudioTrack create(int type, String[] resourcePaths) {
        AudioTrack track = null;
        switch (type) {
            case 0:
                track = new SoundPlayer4(resourcePaths.length);
                break;
            case 1:
                track = new SoundPlayer2(resourcePaths.length);
                break;
            case 2:
                track = new SoundPlayer(resourcePaths.length);
                break;
            case 3:
                track = new IntTrigger(resourcePaths.length);
                break;
            case 4:
                track = new Storage(resourcePaths.length);
                break;
            case 5:
                track = new SoundEffectPlayer(resourcePaths.length);
                break;
            case 6:
                track = new LoopingSoundPlayer(resourcePaths.length);
                break;
            case 7:
                track = new SoundPlayer3(resourcePaths.length);
                break;
        }
        track.load(resourcePaths);
        return track;
    }

    public abstract boolean load(String[] resourcePaths);

    public abstract void play(int index, int loopCount);

    public abstract void stop2();

    public final InputStream openStream(int index) {
        InputStream stream = null;
        try {
            // Packed mode cuts entry index out of the single resourcePath file through
            // ResourceUtil's offset table; otherwise each entry has its own path in resourcePaths.
            if (packed) {
                byte[] data = ResourceUtil.readResourceBytes(
                        resourcePath, index);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(
                        data);
                stream = byteStream;
            } else {
                StringBuffer buffer = new StringBuffer(resourcePaths[index]);
                stream = getClass().getResourceAsStream(buffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * The level is stored even when nothing plays, and SoundPlayer.play applies it to the next
     * player it starts.
     */
    public final void setVolume(int set) {
        volume = set;
        VolumeControl volume;
        if (isPlaying()
                && (volume = (VolumeControl) players[currentIndex]
                .getControl("VolumeControl")) != null) {
            volume.setLevel(this.volume);
        }
    }

    /**
     * State 400 is Player.STARTED; a negative currentIndex means no player is active.
     */
    public final boolean isPlaying() {
        if (currentIndex >= 0 && players[currentIndex] != null
                && players[currentIndex].getState() == 400) {
            return true;
        }
        return false;
    }
}
