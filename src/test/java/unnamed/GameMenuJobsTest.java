package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * The in-game jobs on one new game, in order: J9 the menu pages, J7 the merchant's script and task,
 * J10 shop, smith and coin store, J11 the map views, then the in-game part of J16/J17 (pause and the
 * side menu's sound, restart of the scene and exit to the title). Keys as MicroEmulator delivers
 * them: -1 up, -2 down, -3 left, -4 right, -5 fire, -6/-7 left/right soft key, 35 '#'.
 */
@RunWith(InPhone.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMenuJobsTest {
    static Phone phone;

    static Camera ui() {
        return GameState.battle;
    }

    static PlayerEntity hero() {
        return GameState.getCurrentActor();
    }

    static int x() {
        return hero().posX >> 10;
    }

    static int y() {
        return hero().posY >> 10;
    }

    /** A private field of the UI controller (the pieces keep their cursors private). */
    static int field(String name) throws Exception {
        Field f = Camera.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(ui());
    }

    /** The newest line of the HUD message queue. */
    static String message() throws Exception {
        Field lines = Camera.class.getDeclaredField("dialogLines");
        lines.setAccessible(true);
        return ((String[]) lines.get(null))[field("outroStep")];
    }

    /** Items of one id in the bag. */
    static int count(int id) {
        return Camera.inventory.countQuantity(id);
    }

    /** A key held for the given number of frames, through the host as its window does. */
    static void hold(int key, int frames) throws Exception {
        Phone.hold(key, frames);
        phone.frames(2);
    }

    static void keys(int... codes) throws Exception {
        for (int code : codes) {
            Phone.key(code);
        }
        phone.frames(2);
    }

    /** Moves the bag's cursor (six cells a row) from the first cell onto the item's cell. */
    static void toBagCell(int id) throws Exception {
        int cell = 0;
        while (Camera.inventory.readSlotField(0, cell) != id) {
            cell++;
        }
        for (int i = 0; i < cell % 6; i++) {
            keys(-4);
        }
        for (int i = 0; i < cell / 6; i++) {
            keys(-2);
        }
    }

    @Test
    public void a07MerchantScriptTaskAndReward() throws Exception {
        phone = Phone.get();
        MainMenuJobsTest.startWithSoundKey(-7, new ArrayList<Integer>());
        phone.frames(30);
        keys(48, -5);
        for (int i = 0; i < 200 && !(GameCanvas.getInstance().peekScreen() instanceof GameState); i++) {
            phone.frames(1);
        }
        phone.frames(5);
        // From the start (600, 370) left and up into the merchant's trigger area (x 530-590,
        // y 270-330).
        hold(-3, 5);
        for (int i = 0; i < 4 && !ui().dialogOpen; i++) {
            hold(-1, 2);
        }
        assertTrue(ui().dialogOpen);
        assertEquals("商人", ui().dialogTitle);
        assertEquals(0, GameManager.getInstance().getPhase());
        keys(-5);
        assertFalse(ui().dialogOpen);
        // The script's next commands: a HUD notice, a gift (goods 1003) and the story value set to 1.
        assertEquals("靠近商人按确定键交谈", message());
        assertEquals(1, count(1003));
        assertEquals(1, GameManager.getInstance().getPhase());
        // Out of the area and back: the script's condition (story value 0) no longer holds.
        hold(-2, 3);
        hold(-1, 3);
        assertFalse(ui().dialogOpen);
        // Talking offers task 1; closing its text accepts it and shows the stage map.
        keys(-5);
        assertTrue(ui().dialogOpen);
        keys(-5);
        phone.frames(2);
        assertEquals(11, ui().nextState);
        keys(-7);
        assertEquals(0, ui().nextState);
        assertEquals(1, TaskManager.getInstance().entries.size());
        Condition task = (Condition) TaskManager.getInstance().entries.elementAt(0);
        assertFalse(task.isSatisfied());
        BufferedImage before = phone.screenshot();
        // Walk to the monsters (picking up the stone on the way) and strike both down.
        hold(-3, 22);
        int money = hero().score;
        int kills = 0;
        for (Sprite2 s : ((GameState) ui().activeScene).actors) {
            if (s instanceof Monster) {
                ((Monster) s).onEvent(hero(), 100, 0, 0);
                kills++;
                for (int i = 0; i < 150 && task.progress[0] < kills; i++) {
                    phone.frames(1);
                }
                assertEquals(kills, task.progress[0]);
            }
        }
        assertTrue(task.isSatisfied());
        assertTrue(hero().score > money);
        hold(-4, 22);
        assertTrue("progress on the HUD", MainMenuJobsTest.differ(before, phone.screenshot()));
        // Handing in: the task's text, then the reward.
        int exp = hero().experience;
        int level = hero().level;
        money = hero().score;
        keys(-5, -5);
        phone.frames(2);
        assertEquals(0, TaskManager.getInstance().entries.size());
        assertEquals(money + 100, hero().score);
        assertEquals(2, count(1001));
        assertTrue("50 experience", hero().experience != exp || hero().level != level);
    }

    @Test
    public void b10ShopBuySellAndSmithUpgrade() throws Exception {
        int money = hero().score;
        // Talk, then buy / sell / leave; buy opens the goods list.
        keys(-5, -5);
        assertEquals(-1, ui().lastIndex);
        keys(-5);
        assertEquals(1, ui().lastIndex);
        // Third row (goods 1002, price 30), fire opens the quantity picker, right twice gives 3,
        // the left soft key confirms twice.
        keys(-2, -2, -5, -4, -4);
        assertEquals(3, field("answerIndex") * 10 + field("answerScale"));
        keys(-6, -6);
        assertEquals(money - 90, hero().score);
        assertEquals(3, count(1002));
        // More than the money buys is refused, and nothing changes.
        keys(-5);
        while ((field("answerIndex") * 10 + field("answerScale")) * 30 <= hero().score) {
            keys(-4);
        }
        keys(-6, -6);
        assertEquals(3, field("cursor3"));
        Field text = Camera.class.getDeclaredField("currentText");
        text.setAccessible(true);
        assertEquals("the not-enough-money notice", ResourceLoader.gameText[14], text.get(ui()));
        assertEquals(money - 90, hero().score);
        assertEquals(3, count(1002));
        // Back, right to "sell", pick goods 1001 (the reward, in its bag cell), sell two at 5 each.
        keys(-6, -7, -4, -5);
        toBagCell(1001);
        keys(-5, -2, -5, -4, -6, -6);
        assertEquals(0, count(1001));
        assertEquals(money - 90 + 10, hero().score);
        keys(-7, -7);
        assertFalse(ui().menuOpen);
        // The smith: upgrade / leave; the equipped armour (above the bag) takes tier-1 stones.
        hold(-3, 10);
        assertEquals(480, x());
        assertEquals(1, count(1));
        keys(-5, -5, -5, -1, -5);
        assertEquals(1, field("bannerStage"));
        int level = Camera.drawPool.readSlotField(2, 0);
        int value = Camera.drawPool.readSlotField(3, 0);
        keys(-5, -6);
        assertEquals("upgraded", level + 1, Camera.drawPool.readSlotField(2, 0));
        assertEquals("raised by this level's bonus", value + Camera.levelTableEasy[level][1], Camera.drawPool.readSlotField(3, 0));
        assertEquals("the stone is used up", 0, count(1));
        keys(-5);
        assertTrue("the next level needs more stones", message().startsWith(ResourceLoader.gameText[55] + "2"));
        assertEquals(level + 1, Camera.drawPool.readSlotField(2, 0));
        keys(-7, -7, -7);
        assertFalse(ui().menuOpen);
    }

    @Test
    public void b12CoinStore() throws Exception {
        // Coins (goods 1019) lie at (450, 260); a map pickup gives 10.
        PlayJobsTest.walkTo(450, 260, false);
        assertEquals(10, count(1019));
        // The store keeper at (480, 220): exchange / leave; exchange lists accessories 3, 25, 43
        // and goods 1023 at their coin prices (2 for an accessory).
        PlayJobsTest.walkTo(480, 245, false);
        int accessories = count(3);
        keys(-5, -5);
        assertEquals(-1, ui().lastIndex);
        keys(-5);
        assertEquals(2, ui().lastIndex);
        keys(-5, -4, -6, -6);
        assertEquals(accessories + 2, count(3));
        assertEquals(6, count(1019));
        // Four cost more coins than are left: refused, nothing changes.
        keys(-5, -4, -4, -4, -6, -6);
        assertEquals(3, field("cursor3"));
        assertEquals(accessories + 2, count(3));
        assertEquals(6, count(1019));
        keys(-6, -7, -7);
        assertFalse(ui().menuOpen);
        assertEquals(0, ui().nextState);
    }

    @Test
    public void c11MapViews() throws Exception {
        // '#' opens the room map centred on the current room; the keys scroll it.
        keys(35);
        assertEquals(8, ui().nextState);
        phone.frames(2);
        int left = field("viewLeft");
        int top = field("viewTop");
        BufferedImage centred = phone.screenshot();
        hold(-4, 3);
        hold(-2, 3);
        assertTrue(field("viewLeft") > left);
        assertTrue(field("viewTop") > top);
        assertTrue(MainMenuJobsTest.differ(centred, phone.screenshot()));
        keys(-7);
        assertEquals(0, ui().nextState);
        // The side menu's first row is the stage map, with the region's name under it.
        keys(-6);
        phone.frames(6);
        assertEquals(1, ui().nextState);
        keys(-5);
        assertEquals(12, ui().nextState);
        assertTrue(MainMenuJobsTest.ink(phone.screenshot(), 30, 150) > 1000);
        keys(-7);
        assertEquals(1, ui().nextState);
        keys(-7);
        phone.frames(6);
        assertEquals(0, ui().nextState);
    }

    @Test
    public void d09MenuPagesInventoryEquipmentSkills() throws Exception {
        // The right soft key slides in the four-row list: status, bag, skills, tasks.
        BufferedImage play = phone.screenshot();
        keys(-7);
        assertEquals(3, ui().nextState);
        assertTrue(((GameWorld) ui().activeScene).paused);
        phone.frames(4);
        assertTrue("the list slid in", MainMenuJobsTest.differ(play, phone.screenshot()));
        // Status sheet: fire opens it, the left soft key backs out to the list.
        keys(-5);
        assertEquals(13, ui().nextState);
        assertEquals(1, field("inputMode"));
        assertTrue("sheet drawn", MainMenuJobsTest.ink(phone.screenshot(), 0, 190) > 5000);
        keys(-6);
        assertEquals(3, ui().nextState);
        // Bag: the first cell holds the starting armour 50; the equipped weapon 21 sits above.
        keys(-2, -5);
        assertEquals(2, field("inputMode"));
        assertEquals(50, Camera.inventory.readSlotField(0, 0));
        assertEquals(21, Camera.drawPool.readSlotField(0, 0));
        int attack = hero().calcBaseDamage();
        // Fire on it offers examine / use; down and fire equips it and the weapon goes to the bag.
        keys(-5, -2, -5);
        assertEquals(50, Camera.drawPool.readSlotField(0, 0));
        assertEquals(21, Camera.inventory.readSlotField(0, 0));
        assertTrue("attack changes with the equipment", attack != hero().calcBaseDamage());
        // The goods 1002 bought in the shop: its options are examine, use, discard.
        toBagCell(1002);
        keys(-5);
        assertEquals(2, field("cursor"));
        keys(-5);
        assertEquals("examine", 5, field("cursor"));
        keys(-6, -5, -2, -5);
        assertEquals("used", 2, count(1002));
        assertTrue(hero().attackModTimer >= 0);
        keys(-5, -2, -5);
        assertEquals("a running bonus refuses a second use", ResourceLoader.gameText[7], message());
        assertEquals(2, count(1002));
        keys(-2, -5);
        assertEquals(9, field("cursor"));
        keys(-6);
        assertEquals("discarded", 1, count(1002));
        // Back to the list, then the skill grid: learning costs money the hero has not got.
        keys(-7);
        assertEquals(3, ui().nextState);
        keys(-2, -5);
        assertEquals(3, field("inputMode"));
        ActionCounter skill = ui().getItemSlot(Camera.GRID_LAYOUT[0][0]);
        keys(-5, -2, -5, -6);
        assertEquals(0, skill.step);
        assertTrue(message(), message().endsWith(ResourceLoader.gameText[58]));
        hero().score = 150;
        keys(-5, -2, -5, -6);
        assertEquals("learned", 1, skill.step);
        assertEquals(50, hero().score);
        // Task list, then the right soft key backs out of the page, the list and the menu.
        keys(-7, -2, -5);
        assertEquals(4, field("inputMode"));
        keys(-7, -7);
        phone.frames(6);
        assertEquals(0, ui().nextState);
        assertFalse(((GameWorld) ui().activeScene).paused);
    }

    @Test
    public void e17PauseSoundAndExitToTitle() throws Exception {
        // Hiding the app pauses the game (mode 10); the right soft key continues.
        MainMenuJobsTest.host("pauseApp");
        phone.frames(1);
        assertEquals(10, ui().nextState);
        MainMenuJobsTest.host("startApp");
        keys(-7);
        assertEquals(0, ui().nextState);
        // Side menu: "back to the game" closes it again.
        keys(-6);
        phone.frames(6);
        keys(-2, -5);
        phone.frames(6);
        assertEquals(0, ui().nextState);
        // Sound setting: left flips it, the left soft key applies it.
        boolean sound = Camera.soundOn;
        keys(-6);
        phone.frames(6);
        keys(-2, -2, -5);
        assertEquals(3, field("animMode"));
        keys(-3, -6);
        assertEquals(!sound, Camera.soundOn);
        assertEquals(1, ui().nextState);
        // Row 5 asks, and fire loads the scene again with the hero where he entered it.
        GameState scene = (GameState) ui().activeScene;
        keys(-2, -2, -2, -5);
        assertEquals(6, field("animMode"));
        keys(-5);
        for (int i = 0; i < 20 && (ui().activeScene == scene || !(GameCanvas.getInstance().peekScreen() instanceof GameState)); i++) {
            phone.frames(1);
        }
        assertEquals(0, ui().nextState);
        assertEquals(600, x());
        assertEquals(370, y());
        // Row 4 asks, and fire goes back to the title menu.
        keys(-6);
        phone.frames(6);
        keys(-2, -2, -2, -2, -5);
        assertEquals(5, field("animMode"));
        keys(-6);
        phone.frames(3);
        MainGameScreen title = MainMenuJobsTest.menu();
        assertNotNull(title);
        assertEquals(1, title.state);
    }

    @Test
    public void f0RulesScriptConditionTaskProgress() throws Exception {
        // The greeting's compare rule: it runs while the story value is 0.
        ConditionalScript script = new ConditionalScript("/res/script/j1.s2n", -1, null, null);
        assertTrue(script.load());
        assertTrue(script.testCondition(0));
        assertFalse(script.testCondition(1));
        // Task 1 counts kills of kind 3000 up to 2 and hands back what it does not use.
        Condition task = new Condition((ObjectRecord) ResourceCache.getInstance().loadOrCreate("/prop/task/1.xtk", 51, 0));
        assertEquals(1, task.apply(1001, 1));
        assertEquals(0, task.apply(3000, 1));
        assertFalse(task.isSatisfied());
        assertEquals(3, task.apply(3000, 4));
        assertEquals(2, task.progress[0]);
        assertTrue(task.isSatisfied());
        // A script that runs again after its reset tests its condition groups again.
        final boolean[] holds = { true };
        CompositeCondition group = new CompositeCondition(13, "");
        group.addItem(new ScriptNode() {
            public boolean evaluate(GameController controller, ObjectMap context) {
                return holds[0];
            }

            public void reset() {
            }
        });
        group.resetDone();
        assertTrue(group.evaluate(null, null));
        group.reset();
        holds[0] = false;
        assertFalse(group.evaluate(null, null));
    }
}
