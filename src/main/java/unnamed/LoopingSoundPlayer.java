/*
 * Adds nothing to SoundPlayer; AudioTrack.create builds it for type 6.
 */
package unnamed;

public final class LoopingSoundPlayer extends SoundPlayer {
    public LoopingSoundPlayer(int size) {
        super(size);
    }
}
