package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * The main-menu jobs J1, J2, J13, J14, J15, J17 and J19 played in order on one start, with the keys
 * MicroEmulator delivers: -1 up, -2 down, -3 left, -4 right, -5 fire, 48 '0', -6/-7 soft keys.
 */
@RunWith(InPhone.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuJobsTest {
    /** Exceptions the game itself caught and printed (its printStackTrace goes to this log). */
    static final List<Throwable> caught = new ArrayList<Throwable>();

    static MainGameScreen menu() {
        return (MainGameScreen) GameCanvas.getInstance().peekScreen();
    }

    static boolean musicOn() {
        return ResourceLoader.soundManager.isPlaying();
    }

    /** Calls MIDletAccess.pauseApp/startApp on the host's own MIDletBridge, as its window does. */
    static void host(String method) throws Exception {
        ClassLoader host = Phone.class.getClassLoader();
        Object access = host.loadClass("org.microemu.MIDletBridge").getMethod("getMIDletAccess").invoke(null);
        host.loadClass("org.microemu.MIDletAccess").getMethod(method).invoke(access);
    }

    static int count(BufferedImage img, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += (img.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
            }
        }
        return n;
    }

    /** Pixels of a band of rows that are not the black background. */
    static int ink(BufferedImage img, int y0, int y1) {
        return 176 * (y1 - y0) - count(img, 0, y0, 176, y1, 0);
    }

    static boolean differ(BufferedImage a, BufferedImage b) {
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs frames until the splash has handed over to the main screen and it reached the title. */
    static void startWithSoundKey(int softKey, List<Integer> barWidths) throws Exception {
        Phone phone = Phone.get();
        phone.frames(12);
        assertTrue(GameCanvas.getInstance().peekScreen() instanceof IntroScreen);
        Phone.key(softKey);
        for (int i = 0; i < 200 && !(GameCanvas.getInstance().peekScreen() instanceof MainGameScreen); i++) {
            phone.frames(1);
        }
        for (int i = 0; i < 20 && menu().state == 0; i++) {
            phone.frames(1);
            barWidths.add(count(phone.screenshot(), 0, 172, 176, 173, 0xe0ff99));
        }
        assertEquals(1, menu().state);
    }

    @Test
    public void j01SplashSoundQuestionAndLoading() throws Exception {
        // The game's printStackTrace goes to MicroEmulator's Logger (the host's copy of it).
        ClassLoader host = Phone.class.getClassLoader();
        Class<?> appender = host.loadClass("org.microemu.log.LoggerAppender");
        host.loadClass("org.microemu.log.Logger").getMethod("addAppender", appender).invoke(null,
                Proxy.newProxyInstance(host, new Class<?>[] { appender }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
                        Object t = args[0].getClass().getMethod("getThrowable").invoke(args[0]);
                        if (t != null) {
                            caught.add((Throwable) t);
                        }
                        return null;
                    }
                }));
        Camera.soundOn = false;
        List<Integer> bar = new ArrayList<Integer>();
        startWithSoundKey(-6, bar);
        assertTrue("left soft key: sound on", Camera.soundOn);
        assertTrue("and music plays", musicOn());
        // The bar grows stage by stage over the ten loading stages.
        assertEquals(10, bar.size());
        for (int i = 1; i < bar.size(); i++) {
            assertTrue(bar.toString(), bar.get(i) > bar.get(i - 1));
        }
        assertTrue(ResourceLoader.gameText.length > 98);
        assertEquals("[]", caught.toString());
    }

    @Test
    public void j02TitleAnimationPromptAndMenu() throws Exception {
        Phone phone = Phone.get();
        phone.frames(30);
        assertEquals(2, menu().phase);
        // The prompt under the title blinks: shown 5 of every 9 frames.
        int shown = 0;
        for (int i = 0; i < 9; i++) {
            phone.frames(1);
            shown += ink(phone.screenshot(), 175, 194) > 0 ? 1 : 0;
        }
        assertTrue("blinks: " + shown, shown > 0 && shown < 9);
        Phone.key(48);
        phone.frames(1);
        assertEquals(3, menu().phase);
        BufferedImage first = phone.screenshot();
        Phone.key(-4);
        phone.frames(1);
        assertEquals(1, MainGameScreen.menuItem);
        assertTrue("the label changes", differ(first, phone.screenshot()));
        for (int i = 0; i < 7; i++) {
            Phone.key(-4);
        }
        assertEquals(1, MainGameScreen.menuItem);
        Phone.key(-3);
        Phone.key(-3);
        assertEquals(6, MainGameScreen.menuItem);
        Phone.key(-3);
        Phone.key(-3);
        Phone.key(-3);
        Phone.key(-5);
        phone.frames(1);
        assertEquals("fire chooses Settings", 7, menu().state);
    }

    @Test
    public void j13SettingsSoundAndMusic() throws Exception {
        Phone phone = Phone.get();
        assertEquals(1, Camera.menuToggle);
        BufferedImage on = phone.screenshot();
        Phone.key(-3);
        phone.frames(1);
        assertEquals(0, Camera.menuToggle);
        assertTrue("the setting shows", differ(on, phone.screenshot()));
        Phone.key(-6);
        phone.frames(1);
        assertEquals(1, menu().state);
        assertFalse(Camera.soundOn);
        assertFalse("music stopped", musicOn());
        Phone.key(-5);
        phone.frames(1);
        assertEquals(7, menu().state);
        Phone.key(-4);
        Phone.key(-6);
        phone.frames(1);
        assertTrue(Camera.soundOn);
        assertTrue("music started", musicOn());
    }

    @Test
    public void j14HelpPagesAndAbout() throws Exception {
        Phone phone = Phone.get();
        Phone.key(-4);
        Phone.key(-5);
        phone.frames(1);
        assertEquals(9, menu().state);
        Phone.key(-2);
        Phone.key(-6);
        phone.frames(1);
        assertEquals(2, menu().gameView.helpMode);
        BufferedImage page1 = phone.screenshot();
        Phone.key(-4);
        phone.frames(1);
        assertEquals(2, Camera.difficulty);
        assertTrue("next page drawn", differ(page1, phone.screenshot()));
        Phone.key(-7);
        assertEquals(0, menu().gameView.helpMode);
        Phone.key(-7);
        phone.frames(1);
        assertEquals(1, menu().state);
        Phone.key(-4);
        Phone.key(-5);
        phone.frames(1);
        assertEquals(8, menu().state);
        assertTrue("About text", ink(phone.screenshot(), 20, 160) > 50);
        Phone.key(-7);
        phone.frames(1);
        assertEquals(1, menu().state);
    }

    @Test
    public void j15MoreGamesPrompt() throws Exception {
        Phone phone = Phone.get();
        for (int i = 0; i < 3; i++) {
            Phone.key(-3);
        }
        Phone.key(-5);
        phone.frames(1);
        assertEquals(14, menu().state);
        assertTrue("prompt", ink(phone.screenshot(), 40, 80) > 50);
        // Its left soft key ("OK") asks the host to open the link and, with no game list here,
        // goes back to the menu.
        Phone.key(-6);
        phone.frames(1);
        assertEquals(1, menu().state);
    }

    @Test
    public void j17HidingPausesAndAKeyResumes() throws Exception {
        Phone phone = Phone.get();
        assertTrue(musicOn());
        // What MicroEmulator's window does when it is minimised, and restored.
        host("pauseApp");
        phone.frames(1);
        assertEquals(13, menu().state);
        assertFalse("music stops", musicOn());
        host("startApp");
        Phone.key(-7);
        phone.frames(1);
        assertEquals(1, menu().state);
        assertTrue("music again", musicOn());
    }

    @Test
    public void j19AboutCodeOpensLevelEditor() throws Exception {
        Phone phone = Phone.get();
        for (int i = 0; i < 3; i++) {
            Phone.key(-4);
        }
        Phone.key(-5);
        phone.frames(1);
        assertEquals(8, menu().state);
        // A page turned first leaves a digit before the code in CodeSequence's history.
        Phone.key(-4);
        // CodeSequence's code 0, 191928, on the phone's digit keys.
        int[] code = { 49, 57, 49, 57, 50, 56 };
        for (int key : code) {
            Phone.key(key);
        }
        MainGameScreen s = menu();
        assertEquals(11, s.state);
        // Down twice reaches a hero coordinate (the code's last key, down, may already have moved
        // the cursor from the level to the story value); right raises it.
        BufferedImage before = phone.screenshot();
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-4);
        phone.frames(1);
        assertTrue("the field changes", differ(before, phone.screenshot()));
        Phone.key(-5);
        assertEquals("fire starts loading", 3, s.state);
        assertEquals(0, MainGameScreen.levelId);
        assertTrue(MainGameScreen.spawnX + MainGameScreen.spawnY > 300 + 400);
        for (int i = 0; i < 20 && !(GameCanvas.getInstance().peekScreen() instanceof GameState); i++) {
            phone.frames(1);
        }
        assertEquals(MainGameScreen.spawnX, GameState.getCurrentActor().spawnX >> 10);
        assertEquals(MainGameScreen.spawnY, GameState.getCurrentActor().spawnY >> 10);
        // Key 5 sends fire's code 16, and the codes with a 5 in them match too: 513795 is code 4.
        for (int key : new int[] { 16, 1024, 4096, 32768, 131072, 16 }) {
            CodeSequence.addCode(key);
        }
        assertEquals(4, CodeSequence.matchCode());
    }
}
