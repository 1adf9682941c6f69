/*
 * Plays one entry of players at a time. play stops whatever is current, applies the stored volume
 * and starts the chosen player; stop2 halts it and deallocates it.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer extends SoundPlayer4 {
    public SoundPlayer(int size) {
        super(size);
    }

    public final void play(int index, int loopCount) {
        try {
            // A volume of zero or less makes play do nothing, and the current track keeps playing.
            if (volume <= 0) {
                return;
            }
            if (currentIndex >= 0) {
                stop2();
            }
            VolumeControl volume = (VolumeControl) players[index]
                    .getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(this.volume);
            }
            // Loop count is set after prefetch but before start, since a started Player rejects
            // setLoopCount.
            players[index].prefetch();
            players[index].setLoopCount(loopCount);
            players[index].start();
            currentIndex = index;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void stop2() {
        try {
            if (isPlaying()) {
                players[currentIndex].stop();
                // Spins until the player leaves STARTED before deallocating.
                while (players[currentIndex].getState() == 400) {
                    System.out.println("wait..");
                }
            }
            if (currentIndex >= 0 && players[currentIndex] != null) {
                players[currentIndex].deallocate();
            }
            currentIndex = -1;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
