package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * J3 with a save present (the prompt of state 10 and both its answers), then J18: the hero's
 * death ends in the game-over screen (mode 6), and its keys.
 */
@RunWith(InPhone.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverJobsTest {
    static MainGameScreen menu() {
        return (MainGameScreen) GameCanvas.getInstance().peekScreen();
    }

    @Test
    public void j03WithASaveTheLoadPromptComesFirst() throws Exception {
        Phone phone = Phone.get();
        PlayJobsTest.toTitle();
        // Slot 0 holds a save: its record 1 is the play time.
        MainGameScreen.packs[0].writeRecord(MainGameScreen.mainData.saveDevice(), 1);
        Phone.key(48);
        Phone.key(-5);
        phone.frames(2);
        MainGameScreen screen = menu();
        assertEquals("the prompt", 10, screen.state);
        assertTrue(MainMenuJobsTest.count(phone.screenshot(), 0, 80, 176, 120, 0) < 176 * 40 - 100);
        // Left soft key: yes, the load page.
        Phone.key(-6);
        phone.frames(1);
        assertEquals(5, screen.state);
        Phone.key(-7);
        phone.frames(1);
        assertEquals(1, screen.state);
        Phone.key(-5);
        phone.frames(2);
        assertEquals(10, screen.state);
        // Right soft key: no, a new game.
        Phone.key(-7);
        assertEquals(3, screen.state);
        MainGameScreen.packs[0].writeRecord(new byte[] { 0 }, 1);
        for (int i = 0; i < 10 && !(GameCanvas.getInstance().peekScreen() instanceof GameState); i++) {
            phone.frames(1);
        }
        assertEquals(0, PlayJobsTest.world().worldId);
        assertEquals(600, PlayJobsTest.x(PlayJobsTest.hero()));
        assertEquals(100, PlayJobsTest.hero().attrFlags);
    }

    @Test
    public void j18HeroDeathEndsInGameOver() throws Exception {
        Phone phone = Phone.get();
        GameState world = PlayJobsTest.world();
        PlayerEntity hero = PlayJobsTest.hero();
        PlayJobsTest.walkTo(360, 370, false);
        // Shortened: monsters take 1 health a hit from a hero who is not armed, and strike at
        // random moments (see PlayJobsTest j05).
        hero.attrFlags = 1;
        for (int i = 0; i < 1500 && GameState.battle.nextState == 0; i++) {
            if (!PlayJobsTest.closeDialog()) {
                phone.frames(1);
            }
        }
        assertEquals(0, hero.attrFlags);
        assertTrue("the game paused", world.paused);
        assertEquals("game over", 6, GameState.battle.nextState);
        phone.frames(1);
        assertTrue("its text", MainMenuJobsTest.count(phone.screenshot(), 0, 80, 176, 120, 0) < 176 * 40 - 100);
        // Left soft key: the load page (mode 7); the right soft key there leaves for the title.
        Phone.key(-6);
        phone.frames(1);
        assertEquals(7, GameState.battle.nextState);
        Phone.key(-7);
        for (int i = 0; i < 5 && !(GameCanvas.getInstance().peekScreen() instanceof MainGameScreen); i++) {
            phone.frames(1);
        }
        assertEquals(1, menu().state);
    }
}
