/*
 * Plays sounds one at a time from the players array inherited from SoundPlayer4: play stops
 * whatever currentIndex names, sets the volume, rewinds and starts the chosen player, and stop2
 * stops it and resets currentIndex to -1.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer3 extends SoundPlayer4
{

    public SoundPlayer3(int nSounds)
    {
        super(nSounds);
    }

    public final void play(int soundId, int nLoop)
    {
        try
        {
            // A volume of zero or below returns before stopping, so a muted call leaves the
            // current sound playing.
            if (volume <= 0) return;
            if (currentIndex >= 0) stop2();
            VolumeControl control = (VolumeControl) players[soundId].getControl("VolumeControl");
            // Without a VolumeControl the player keeps its own level.
            if (control != null)
                control.setLevel(volume);
            players[soundId].prefetch();
            try
            {
                // A failed rewind is swallowed so the sound still starts.
                players[soundId].setMediaTime(0);
            }
            catch (Exception e)
            {
            }
            players[soundId].setLoopCount(nLoop);
            players[soundId].start();
            // Set only when start succeeds. A MediaException is printed and leaves currentIndex
            // unchanged.
            currentIndex = soundId;
        }
        catch (MediaException me)
        {
            me.printStackTrace();
        }
    }

    public final void stop2()
    {
        try
        {
            if (isPlaying())
            {
                players[currentIndex].stop();
                // Spins, printing, until the player leaves STARTED.
                while (players[currentIndex].getState() == Player.STARTED)
                    System.out.println("wait..");
            }
            currentIndex = -1;
        }
        catch (MediaException me)
        {
            me.printStackTrace();
        }
    }
}
