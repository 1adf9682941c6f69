/*
 * Runs a fresh start with sound off through the title menu's exit path and checks each step. After
 * 30 frames, the keys bring the menu cursor to item 6. Fire then gives state 15 with the question
 * drawn, and the left soft key gives state 16 with the splash. Last, it checks which MIDlet the
 * emulator's bridge reports before and after the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J16 on a start with sound off: the exit prompt, the exit splash, and the MIDlet ends. */
@RunWith(InPhone.class)
public class ExitJobTest {
    @Test
    public void exitAsksShowsSplashAndEnds() throws Exception {
        Phone phone = Phone.get();
        MainMenuJobsTest.startWithSoundKey(-7, new ArrayList<Integer>());
        assertFalse("right soft key: sound off", Camera.soundOn);
        phone.frames(30);
        Phone.key(48);
        Phone.key(-3);
        assertEquals(6, MainGameScreen.menuItem);
        Phone.key(-5);
        phone.frames(1);
        MainGameScreen s = MainMenuJobsTest.menu();
        assertEquals(15, s.state);
        assertTrue("the question", MainMenuJobsTest.ink(phone.screenshot(), 95, 125) > 50);
        Phone.key(-6);
        phone.frames(1);
        assertEquals(16, s.state);
        // The exit splash is logoPng.bin entry 14 (120 px wide) centred on the screen.
        assertTrue("exit splash", MainMenuJobsTest.ink(phone.screenshot(), 60, 150) > 120 * 60);
        Object game = GameMidlet.getInstance();
        ClassLoader host = Phone.class.getClassLoader();
        // Reflection through Phone's class loader reaches the MIDletBridge that the running
        // emulator uses.
        assertTrue(game == host.loadClass("org.microemu.MIDletBridge").getMethod("getCurrentMIDlet").invoke(null));
        Phone.key(-7);
        // assertNotSame compares references, so any other current MIDlet, or null, passes.
        assertNotSame("MicroEmulator destroyed the game", game,
                host.loadClass("org.microemu.MIDletBridge").getMethod("getCurrentMIDlet").invoke(null));
    }
}
