/*
 * Checks the host-facing helpers directly, without waiting for game frames. Raw phone key codes
 * must map to fixed game bit codes, and the key ring must keep at most capacity minus one unread
 * keys. The screen stack must hold four pages and drop a modal page after one paint. The record
 * store must give placeholders until a record is written. The key tests share the single KeyBuffer
 * instance. The canvas and store tests call Phone.boot first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** The host-facing parts: key mapping, the key ring, the screen stack and the save store. */
public class HostTest {

    @Test
    public void phoneKeysMapToTheGameCodes() {
        KeyBuffer keys = KeyBuffer.getInstance();
        // Paired by index with the codes below. Both -5 and 53 give fire's 16, and 99 gives 0.
        int[] raw = { -1, -2, -3, -4, -5, 48, -6, -7, 53, 99 };
        int[] game = { 4, 8, 1, 2, 16, 512, 262144, 524288, 16, 0 };
        for (int i = 0; i < raw.length; i++) {
            assertEquals("key " + raw[i], game[i], keys.mapKeyCode(raw[i]));
        }
    }

    @Test
    public void keyRingDropsTheOldestWhenFull() {
        KeyBuffer keys = KeyBuffer.getInstance();
        keys.setCapacity(3);
        keys.enqueueKey(-1);
        keys.enqueueKey(-2);
        keys.enqueueKey(-5);
        // mappedKey holds the game code of the newest key: -5 gives 16.
        assertEquals(16, keys.mappedKey);
        // With capacity 3 at most two keys stay unread: the up key was dropped.
        assertEquals(2, (keys.writeIndex - keys.readIndex + 3) % 3);
        // The oldest unread entry is the down key's 8, so up was the one dropped.
        assertEquals(8, keys.buffer[keys.readIndex]);
        // Clearing with the same raw code resets mappedKey to 0.
        keys.clearMappedKey(-5);
        assertEquals(0, keys.mappedKey);
        keys.clearQueue();
        assertEquals(keys.readIndex, keys.writeIndex);
    }

    /**
     * A minimal Screen that counts its paints. Its modal flag decides whether the canvas pops it
     * after painting.
     */
    static final class Page implements Screen {
        final boolean modal;
        int paints;

        Page(boolean modal) {
            this.modal = modal;
        }

        public boolean isModal() {
            return modal;
        }

        public void leave() {
        }

        public void paint(Graphics graphics) {
            paints++;
        }

        public void enter(KeyBuffer keyBuffer) {
        }
    }

    @Test
    public void screenStackKeepsFourAndPopsAModalPageAfterOnePaint() {
        Phone.boot();
        GameCanvas canvas = GameCanvas.getInstance();
        // Empties the stack so the pushes below start from nothing.
        while (canvas.peekScreen() != null) {
            canvas.popScreen();
        }
        Page[] pages = new Page[5];
        for (int i = 0; i < pages.length; i++) {
            canvas.pushScreen(pages[i] = new Page(false));
        }
        // A fifth push drops the oldest page.
        for (int i = 4; i >= 1; i--) {
            assertSame(pages[i], canvas.peekScreen());
            canvas.popScreen();
        }
        // Only pages 4 to 1 came back, so the fifth push dropped pages[0].
        assertNull(canvas.peekScreen());

        Page modal = new Page(true);
        canvas.pushScreen(pages[0]);
        canvas.pushScreen(modal);
        // An off-screen 176 by 208 image supplies the Graphics for one canvas paint.
        Graphics g = javax.microedition.lcdui.Image.createImage(176, 208).getGraphics();
        canvas.paint(g);
        assertEquals(1, modal.paints);
        assertSame(pages[0], canvas.peekScreen());
        // Leaves the stack empty again.
        canvas.popScreen();
    }

    @Test
    public void saveStoreKeepsPlaceholdersUntilARecordIsWritten() {
        Phone.boot();
        // Opens a store with record ids 1 and 2. Id 2 reads as the one-byte placeholder {0} until
        // written.
        RecordStash stash = new RecordStash("hostTestSlot", 2);
        assertFalse(stash.hasRecord(1));
        assertArrayEquals(new byte[] { 0 }, stash.readRecord(2));
        assertTrue(stash.writeRecord(new byte[] { 7, 8, 9 }, 2));
        assertTrue(stash.hasRecord(2));
        assertArrayEquals(new byte[] { 7, 8, 9 }, stash.readRecord(2));
        // An unknown id changes nothing, and a second open keeps the records it has.
        assertTrue(stash.writeRecord(new byte[] { 1, 1 }, 5));
        assertNull(new RecordStash("hostTestSlot", 4).readRecord(5));
    }
}
