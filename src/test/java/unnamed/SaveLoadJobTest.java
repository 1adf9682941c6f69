package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * J12: saved at a save point in play, the slot shows as used with its play time; after a restart of
 * the MIDlet the main menu's load page brings the game back. The restart happens inside j5 (the
 * harness's own fresh start, Phone.start), so this class depends on no other class and its order,
 * and it leaves the slots empty for them.
 */
@RunWith(InPhone.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadJobTest {
    /** What the save held: scene, x, y, level, money, health, goods 1000, equipment 3, play time. */
    static int[] saved;

    static PlayerEntity hero() {
        return GameState.getCurrentActor();
    }

    static int[] state() {
        PlayerEntity h = hero();
        return new int[] { ((GameState) h.scene).worldId, h.posX >> 10, h.posY >> 10, h.level, h.score, h.attrFlags,
                Camera.inventory.countQuantity(1000), Camera.inventory.countQuantity(3),
                MainGameScreen.getPlayHours() * 60 + MainGameScreen.getPlayMinutes() };
    }

    static boolean inScene(int world) {
        Screen s = GameCanvas.getInstance().peekScreen();
        return s instanceof GameState && ((GameState) s).worldId == world;
    }

    static int readInt(byte[] data, int pos, int len) {
        int v = 0;
        for (int i = 0; i < len; i++) {
            v = v << 8 | data[pos + i] & 255;
        }
        return v;
    }

    @Test
    public void j1SaveAtASavePointShowsTheSlotUsed() throws Exception {
        Phone phone = Phone.get();
        MainMenuJobsTest.startWithSoundKey(-7, new ArrayList<Integer>());
        phone.frames(30);
        Phone.key(48);
        Phone.key(-5);
        for (int i = 0; i < 30 && !inScene(0); i++) {
            phone.frames(1);
        }
        // Gains as a kill or a hand-in gives them; walking up picks up equipment 3 and goods 1000,
        // then the portal leads to scene 1, where a save point stands 70 px left of the arrival.
        hero().addScore(345);
        hero().addExperience(hero().experienceCap + 7);
        for (int i = 0; i < 40 && !inScene(1); i++) {
            if (inScene(0)) {
                Phone.key(-1);
            } else {
                phone.frames(1);
            }
        }
        for (int i = 0; i < 5; i++) {
            Phone.key(-3);
        }
        Phone.key(-5);
        Camera view = GameState.battle;
        assertEquals("fire at the save point opens the save menu", 4, view.nextState);
        Phone.key(-2);
        Phone.key(-2);
        assertEquals(2, Camera.blinkTimer);
        BufferedImage empty = phone.screenshot();
        Phone.key(-6);
        assertEquals(1, view.columnMode);
        BufferedImage ask = phone.screenshot();
        // The key acts after the paint of the frame it is seen in; the next paint shows the
        // message, the one after that writes the slot.
        Phone.key(-6);
        assertEquals(2, view.columnMode);
        BufferedImage saving = phone.screenshot();
        assertTrue("the saving message", MainMenuJobsTest.differ(ask.getSubimage(0, 95, 176, 20), saving.getSubimage(0, 95, 176, 20)));
        phone.frames(1);
        assertEquals(0, view.columnMode);
        saved = state();
        assertArrayEquals(new boolean[] { false, false, true }, MainGameScreen.saveExists);
        assertArrayEquals("label: play time", new byte[] { 0, 1 }, MainGameScreen.saveData[2]);
        assertTrue("slot 3 drawn as used", MainMenuJobsTest.differ(empty.getSubimage(0, 99, 176, 30),
                phone.screenshot().getSubimage(0, 99, 176, 30)));
        // Saving over it asks first, with another question; the right soft key backs out to play.
        Phone.key(-6);
        assertEquals(1, view.columnMode);
        assertTrue(MainMenuJobsTest.differ(ask.getSubimage(0, 160, 176, 30), phone.screenshot().getSubimage(0, 160, 176, 30)));
        Phone.key(-7);
        Phone.key(-7);
        assertEquals(0, view.nextState);
    }

    @Test
    public void j2PlayTimeKeepsTheSecondsBetweenSaves() throws Exception {
        MainGameScreen.setPlayTime(0, 5);
        MainGameScreen.lastTickTime -= 50000L;
        MainGameScreen.updatePlayTime();
        MainGameScreen.lastTickTime -= 20000L;
        MainGameScreen.updatePlayTime();
        assertEquals("50 s and then 20 s make a minute", 6, MainGameScreen.getPlayMinutes());
    }

    @Test
    public void j2SlotCountsAsUsedOnlyOnceItsPlayTimeIsWritten() throws Exception {
        RecordStash slot = new RecordStash("J12Rule", 2);
        try {
            assertFalse("new store: one-byte placeholders", slot.hasRecord(1));
            assertArrayEquals(new byte[] { 0 }, slot.readRecord(2));
            slot.writeRecord(new byte[] { 1, 30 }, 1);
            assertTrue(slot.hasRecord(1));
            assertArrayEquals(new byte[] { 1, 30 }, new RecordStash("J12Rule", 2).readRecord(1));
        } finally {
            RecordStore.deleteRecordStore("J12Rule");
        }
    }

    @Test
    public void j3StateRecordReadsBackAsWritten() throws Exception {
        PlayerEntity h = hero();
        byte[] time = h.saveDevice();
        assertArrayEquals(new byte[] { (byte) MainGameScreen.getPlayHours(), (byte) MainGameScreen.getPlayMinutes() }, time);
        byte[] rec = h.saveState();
        assertEquals(3072, rec.length);
        // level, experience, x, y, money, health ... scene id, then 36 inventory slots of 12 bytes
        int[] head = { h.level, h.experience, h.posX >> 10, h.posY >> 10, h.score, h.attrFlags };
        assertArrayEquals(head, new int[] { rec[0], readInt(rec, 1, 3), readInt(rec, 4, 2), readInt(rec, 6, 2),
                readInt(rec, 8, 3), readInt(rec, 11, 2) });
        assertEquals(1, readInt(rec, 35, 2));
        assertArrayEquals((byte[]) Camera.inventory.getSlot(0), Arrays.copyOfRange(rec, 37, 49));
        int[] goods = { Camera.inventory.countQuantity(1000), Camera.inventory.countQuantity(3) };

        h.addScore(1000);
        Camera.inventory.clearAll();
        h.loadState(rec);
        h.loadSavedBytes(new byte[] { 2, 5 });
        assertArrayEquals(head, new int[] { h.level, h.experience, MainGameScreen.spawnX, MainGameScreen.spawnY, h.score, h.attrFlags });
        assertEquals(1, MainGameScreen.levelId);
        assertArrayEquals(goods, new int[] { Camera.inventory.countQuantity(1000), Camera.inventory.countQuantity(3) });
        assertEquals(2 * 60 + 5, MainGameScreen.getPlayHours() * 60 + MainGameScreen.getPlayMinutes());
    }

    @Test
    public void j4LoadAfterGoingBackToTheTitle() throws Exception {
        Phone phone = Phone.get();
        // In-game menu (left soft key), row 4 goes back to the title menu after its question.
        Phone.key(-6);
        phone.frames(12);
        for (int i = 0; i < 4; i++) {
            Phone.key(-2);
        }
        Phone.key(-6);
        Phone.key(-6);
        for (int i = 0; i < 8 && MainGameScreen.menuItem != 1; i++) {
            Phone.key(-4);
        }
        Phone.key(-5);
        phone.frames(1);
        assertEquals(5, MainMenuJobsTest.menu().state);
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-6);
        Phone.key(-6);
        for (int i = 0; i < 30 && !inScene(1); i++) {
            phone.frames(1);
        }
        assertArrayEquals(saved, state());
        assertEquals("the hero took up the saved weapon again", -1, hero().pendingWeapon);
    }

    @Test
    public void j5LoadAfterARestartBringsTheGameBack() throws Throwable {
        Method start = Phone.class.getDeclaredMethod("start", String.class);
        start.setAccessible(true);
        ClassLoader fresh = (ClassLoader) start.invoke(Phone.get(), "hello.HelloMidlet");
        try {
            fresh.loadClass(SaveLoadJobTest.class.getName()).getMethod("loadSlot3", int[].class).invoke(null, (Object) saved);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            for (String name : MainGameScreen.saveNames) {
                RecordStore.deleteRecordStore(name);
            }
        }
    }

    /** Runs in the restarted MIDlet. */
    public static void loadSlot3(int[] expected) throws Exception {
        Phone phone = Phone.get();
        MainMenuJobsTest.startWithSoundKey(-7, new ArrayList<Integer>());
        phone.frames(30);
        Phone.key(48);
        Phone.key(-4);
        Phone.key(-5);
        phone.frames(1);
        MainGameScreen menu = MainMenuJobsTest.menu();
        assertEquals("the load page", 5, menu.state);
        assertArrayEquals(new boolean[] { false, false, true }, MainGameScreen.saveExists);
        Phone.key(-6);
        assertEquals("an empty slot cannot be loaded", 0, menu.gameView.columnMode);
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-6);
        assertEquals("asks first", 1, menu.gameView.columnMode);
        Phone.key(-6);
        for (int i = 0; i < 30 && !(GameCanvas.getInstance().peekScreen() instanceof GameState); i++) {
            phone.frames(1);
        }
        assertArrayEquals(expected, state());
        phone.frames(10);
        Phone.key(-4);
        Phone.key(-4);
        assertTrue("play goes on", hero().posX >> 10 > expected[1]);
    }
}
