/*
 * Turns raw key codes into single-bit flags and keeps them two ways: the latest one in mappedKey
 * and a history in a fixed-size ring. enqueueKey maps a code and then pushes it. buffer must exist
 * before pushKey runs, and the constructor ensures this by allocating three slots.
 */
package unnamed;

public final class KeyBuffer {

    public int mappedKey;

    public int capacity;

    public int readIndex;

    public int writeIndex;

    public int[] buffer;

    private static KeyBuffer instance;

    public static final KeyBuffer getInstance() {
        if (instance == null) {
            instance = new KeyBuffer();
        }
        return instance;
    }

    private KeyBuffer() {
        capacity = 3;
        setCapacity(capacity);
    }

    public final void enqueueKey(int rawKeyCode) {
        mappedKey = mapKeyCode(rawKeyCode);
        pushKey(mappedKey);
    }

    public final void clearMappedKey(int n) {
        mappedKey = 0;
    }

    /**
     * Only the indices and mappedKey reset; old entries stay in buffer until overwritten.
     */
    public final void clearQueue() {
        writeIndex = 0;
        readIndex = 0;
        mappedKey = 0;
    }

    public final void setCapacity(int capacity) {
        this.capacity = capacity;
        writeIndex = 0;
        readIndex = 0;
        buffer = new int[this.capacity];
    }

    /**
     * When writeIndex catches up with readIndex the oldest entry is dropped, so at most capacity -
     * 1 keys stay unread: with capacity 3, three pushes from empty leave writeIndex 0 and
     * readIndex 1.
     */
    public final void pushKey(int n) {
        buffer[writeIndex] = n;
        if (++writeIndex >= capacity) {
            writeIndex = 0;
        }
        if (writeIndex == readIndex && ++readIndex >= capacity) {
            readIndex = 0;
        }
    }

    /**
     * The digit codes 50, 52, 54 and 56 share flags with the Canvas game actions UP, LEFT, RIGHT
     * and DOWN (1, 2, 5, 6); unlisted codes give 0, which no handler in the menu screen matches.
     */
    public final int mapKeyCode(int keyCode) {
        switch (keyCode) {
        case -6:
            return 262144;
        case -1:
        case 1:
        case 50:
            return 4;
        case -3:
        case 2:
        case 52:
            return 1;
        case -4:
        case 5:
        case 54:
            return 2;
        case -2:
        case 6:
        case 56:
            return 8;
        case 57:
            return 131072;
        case 48:
            return 512;

        case 55:
            return 32768;

        case -5:
        case 53:
            return 16;
        case 51:
            return 4096;
        case 49:
            return 1024;
        case 42: // '*'
            return 32;
        case 35: // '#'
            return 64;
        case -7:
            return 524288;
        default:
            return 0;

        }
    }
}
