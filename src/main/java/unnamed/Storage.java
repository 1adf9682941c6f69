/*
 * Subclass of SoundPlayer that only passes the track count to its constructor.
 */
package unnamed;

public final class Storage extends SoundPlayer {
   public Storage(int trackCount) {
      super(trackCount);
   }
}
