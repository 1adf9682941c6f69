/*
 * SoundPlayer2 with nothing added; the track count sizes its player array.
 */
package unnamed;

public final class SoundEffectPlayer extends SoundPlayer2 {
   public SoundEffectPlayer(int trackCount) {
      super(trackCount);
   }
}
