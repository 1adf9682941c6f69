package unnamed;

/**
 * Adds nothing to SoundPlayer2. The track count passes straight to its constructor.
 */
public final class IntTrigger extends SoundPlayer2 {
   public IntTrigger(int trackCount) {
      super(trackCount);
   }
}
