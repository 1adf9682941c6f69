/*
 * Plays one sound at a time from a list of resource paths. load records the paths and marks them
 * as unpacked. play stops the current sound, then builds a Player for the index, choosing the MIME
 * type from the path's extension. It applies the volume and loop count, starts playback and
 * records the index. stop2 halts the current player, releases it and clears the index.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer2 extends AudioTrack {
   public SoundPlayer2(int trackCount) {
      this.trackIndex = trackCount;
      // -1 means nothing is playing; stop2 restores it.
      this.currentIndex = -1;
      this.players = new Player[trackCount];
   }

   public final boolean load(String[] paths) {
      this.resourcePaths = paths;
      this.packed = false;
      return true;
   }

   public final void play(int index, int loopCount) {
      // With volume at or below zero, play returns at once and does not stop a sound already
      // playing.
      if (this.volume <= 0) {
         return;
      } else {
         if (this.currentIndex >= 0) {
            this.stop2();
         }

         InputStream stream = null;
         try {
            stream = this.openStream(index);
            if (this.packed) {
               this.players[index] = Manager.createPlayer(stream, "audio/midi");
            } else {
               // Extensions are tried in order .mid, .wav, .amr, .mp3, so "hit.wav" becomes
               // audio/x-wav. A path matching none gets the literal type string at the end.
               this.players[index] = Manager.createPlayer(stream, this.resourcePaths[index].indexOf(".mid") >= 0 ? "audio/midi" : (this.resourcePaths[index].indexOf(".wav") >= 0 ? "audio/x-wav" : (this.resourcePaths[index].indexOf(".amr") >= 0 ? "audio/amr" : (this.resourcePaths[index].indexOf(".mp3") >= 0 ? "audio/mpeg" : "audio/unknow"))));
            }

            // realize and prefetch acquire the media before start. The volume is set only when the
            // player offers a VolumeControl.
            this.players[index].realize();
            this.players[index].prefetch();
            VolumeControl control;
            if ((control = (VolumeControl)this.players[index].getControl("VolumeControl")) != null) {
               control.setLevel(this.volume);
            }

            // In MMAPI a loop count of -1 repeats forever and 0 throws IllegalArgumentException,
            // which the catch below prints.
            this.players[index].setLoopCount(loopCount);
            this.players[index].start();
            this.currentIndex = index;
            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
            // On failure the stream is still closed, and any error from closing is ignored.
            if (stream != null) {
               try {
                  stream.close();
               } catch (Exception closeError) {
               }
            }
         }

      }
   }

   public final void stop2() {
      try {
         if (this.isPlaying()) {
            this.players[this.currentIndex].stop();

            // 400 is Player.STARTED; this spins, printing "wait..", until the player leaves that
            // state.
            for(; this.players[this.currentIndex].getState() == 400; System.out.println("wait..")) {
            }
         }

         if (this.currentIndex >= 0 && this.players[this.currentIndex] != null) {
            // Deallocating and closing releases the player, and nulling the entry makes the next
            // play for this index build a new one.
            this.players[this.currentIndex].deallocate();
            this.players[this.currentIndex].close();
            this.players[this.currentIndex] = null;
         }

         this.currentIndex = -1;
      } catch (MediaException e) {
         e.printStackTrace();
      }

   }
}
