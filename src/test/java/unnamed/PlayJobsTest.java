package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * Play jobs J3, J4, J5, J6 and J8 on one start, in order: a new game on scene 0, walking and the
 * HUD, a fight, picking up the map items, the portal to scene 1 and back, the travel keeper; then
 * the rules they rest on (collision with the map, damage and level-up), a skill key, and victory
 * (J18) once scene 1 is cleared.
 */
@RunWith(InPhone.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest {
    static MainGameScreen menu() {
        return (MainGameScreen) GameCanvas.getInstance().peekScreen();
    }

    /** From the start, sound off (right soft key), through the loading screen to the title. */
    static void toTitle() throws Exception {
        Phone phone = Phone.get();
        phone.frames(12);
        Phone.key(-7);
        for (int i = 0; i < 200 && !(GameCanvas.getInstance().peekScreen() instanceof MainGameScreen); i++) {
            phone.frames(1);
        }
        for (int i = 0; i < 40 && menu().state == 0; i++) {
            phone.frames(1);
        }
        phone.frames(40);
    }

    static GameState world() {
        return Camera.activeScene;
    }

    static PlayerEntity hero() {
        return GameState.getCurrentActor();
    }

    static int x(Sprite2 s) {
        return s.posX >> 10;
    }

    static int y(Sprite2 s) {
        return s.posY >> 10;
    }

    /** The newest line of the HUD message queue. */
    static String lastMessage() throws Exception {
        java.lang.reflect.Field lines = Camera.class.getDeclaredField("dialogLines");
        java.lang.reflect.Field newest = Camera.class.getDeclaredField("outroStep");
        lines.setAccessible(true);
        newest.setAccessible(true);
        return ((String[]) lines.get(GameState.battle))[newest.getInt(GameState.battle)];
    }

    /** Holds a key for the given number of frames, as a user keeps an arrow key down. */
    static void hold(int key, int frames) throws Exception {
        Phone.hold(key, frames);
        Phone.get().frames(1);
    }

    /** Fire closes a dialog a script opened on the way; the right soft key leaves an NPC's menu. */
    static boolean closeDialog() throws Exception {
        if (GameState.battle.dialogOpen) {
            Phone.key(-5);
            return true;
        }
        if (GameState.battle.menuOpen || GameState.battle.nextState != 0) {
            Phone.key(-7);
            return true;
        }
        return false;
    }

    /** Walks along one axis, then the other, in 8-pixel steps, until there or blocked. */
    static void walkTo(int tx, int ty, boolean yFirst) throws Exception {
        for (int pass = 0; pass < 2; pass++) {
            boolean vertical = (pass == 0) == yFirst;
            int still = 0;
            for (int i = 0; i < 120 && still < 4; i++) {
                if (closeDialog()) {
                    continue;
                }
                int d = vertical ? ty - y(hero()) : tx - x(hero());
                if (Math.abs(d) < 8) {
                    break;
                }
                int before = hero().posX + hero().posY;
                hold(vertical ? (d < 0 ? -1 : -2) : (d < 0 ? -3 : -4), 1);
                still = hero().posX + hero().posY == before ? still + 1 : 0;
                if (still == 2) {
                    // Something stands in the way: step aside and go on.
                    hold(vertical ? -3 : -1, 3);
                }
            }
        }
    }

    /** One step of a fight: lines up with the target, faces it and presses the key. */
    static void strike(Sprite2 target, int key) throws Exception {
        int dx = x(target) - x(hero());
        int dy = y(target) - y(hero());
        if (Math.abs(dx) < 8 && Math.abs(dy) < 100) {
            if (hero().savedX != (dy < 0 ? 2 : 0)) {
                hold(dy < 0 ? -1 : -2, 1);
            }
            Phone.key(key);
        } else if (Math.abs(dy) < 8 && Math.abs(dx) < 100) {
            if (hero().savedX != (dx < 0 ? 3 : 1)) {
                hold(dx < 0 ? -3 : -4, 1);
            }
            Phone.key(key);
        } else if (Math.abs(dy) > 4) {
            hold(dy < 0 ? -1 : -2, 1);
        } else {
            hold(dx < 0 ? -3 : -4, 1);
        }
    }

    static <T> List<T> visible(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (int i = 0; i < world().visibleCount; i++) {
            if (type.isInstance(world().visible[i]) && world().visible[i].attached) {
                found.add(type.cast(world().visible[i]));
            }
        }
        return found;
    }

    /** The scene's actors of a type that are still in play. */
    static <T> List<T> actors(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (int i = 0; i < world().actorCount; i++) {
            if (type.isInstance(world().actors[i]) && world().actors[i].attached) {
                found.add(type.cast(world().actors[i]));
            }
        }
        return found;
    }

    @Test
    public void j03NewGameLoadsSceneZeroInFiveSteps() throws Exception {
        Phone phone = Phone.get();
        toTitle();
        // No save in any slot: "new game" starts at once.
        for (int i = 0; i < MainGameScreen.packs.length; i++) {
            MainGameScreen.packs[i].writeRecord(new byte[] { 0 }, 1);
        }
        Phone.key(48);
        assertEquals(0, MainGameScreen.menuItem);
        Phone.key(-5);
        MainGameScreen screen = menu();
        for (int i = 0; i < 3 && screen.state == 1; i++) {
            phone.frames(1);
        }
        assertEquals(3, screen.state);
        java.lang.reflect.Field step = MainGameScreen.class.getDeclaredField("loadStep");
        step.setAccessible(true);
        List<Integer> steps = new ArrayList<Integer>();
        List<Integer> bar = new ArrayList<Integer>();
        int tipInk = 0;
        while (GameCanvas.getInstance().peekScreen() == screen && steps.size() < 10) {
            phone.frames(1);
            steps.add(step.getInt(screen));
            BufferedImage img = phone.screenshot();
            bar.add(MainMenuJobsTest.count(img, 0, 172, 176, 173, 0xe0ff99));
            tipInk = Math.max(tipInk, 176 * 40 - MainMenuJobsTest.count(img, 0, 80, 176, 120, 0));
        }
        assertEquals("one step per frame", "[1, 2, 3, 4, 5]", steps.toString());
        for (int i = 1; i < bar.size(); i++) {
            assertTrue("the bar grows " + bar, bar.get(i) > bar.get(i - 1));
        }
        assertTrue("a tip text is drawn", tipInk > 100);
        assertEquals(4, screen.state);
        assertTrue(GameCanvas.getInstance().peekScreen() instanceof GameState);
        assertEquals(0, world().worldId);
        assertEquals(600, x(hero()));
        assertEquals(370, y(hero()));
        assertEquals("play mode", 0, GameState.battle.nextState);
        assertEquals(100, hero().attrFlags);
        assertEquals(1, hero().level);
    }

    @Test
    public void j04WalkWallsScrollHudAndShadow() throws Exception {
        Phone phone = Phone.get();
        // The map's border column (x 624-639) stops the hero walking right.
        hold(-4, 6);
        int stop = x(hero());
        hold(-4, 3);
        assertEquals("the wall blocks", stop, x(hero()));
        assertTrue(stop < 632);
        int cameraX = world().camera.posX >> 10;
        hold(-3, 20);
        assertTrue(x(hero()) < stop - 140);
        assertEquals(370, y(hero()));
        assertTrue("the view scrolls", (world().camera.posX >> 10) < cameraX - 60);
        assertEquals("the shadow follows", hero().posX, hero().shadow.posX);
        assertEquals(hero().posY, hero().shadow.posY);
        phone.frames(1);
        BufferedImage img = phone.screenshot();
        // Health bar: 50 px of full health (Camera.paintExpBar), 4 rows of fill.
        assertEquals(200, MainMenuJobsTest.count(img, 0, 0, 176, 12, 16394347));
        // The four boxes of the item/skill bar at y 188.
        assertEquals(4 * 20, MainMenuJobsTest.count(img, 0, 188, 176, 189, 13559934));
    }

    @Test
    public void j05FireHitsAMonsterThatStrikesBack() throws Exception {
        // Standing still 60 px from monster 3000 (300, 330), away from the NPCs: it notices the
        // hero, comes and strikes.
        walkTo(360, 370, false);
        Monster walker = (Monster) world().actors[0];
        int startX = walker.posX;
        int startY = walker.posY;
        // Its random moves leave it within reach (30 px) now and then: seen 0 to ~600 frames.
        for (int i = 0; i < 1500 && hero().attrFlags == 100; i++) {
            if (!closeDialog()) {
                Phone.get().frames(1);
            }
        }
        assertTrue("the monster struck", hero().attrFlags < 100);
        assertTrue("after moving", walker.posX != startX || walker.posY != startY);
        Monster killed = null;
        boolean shots = false;
        boolean dropped = false;
        String seen = "";
        // Fights on until a kill has left a drop (3000 always drops, 3001 half the time).
        for (int i = 0; i < 800 && !actors(Monster.class).isEmpty() && !(killed != null && dropped); i++) {
            if (closeDialog()) {
                continue;
            }
            Monster target = null;
            for (Monster m : actors(Monster.class)) {
                if (target == null || Math.abs(m.posX - hero().posX) < Math.abs(target.posX - hero().posX)) {
                    target = m;
                }
            }
            strike(target, -5);
            shots |= !visible(UiDialog.class).isEmpty();
            // Monster 3000 drops goods 1000 (3001 goods 1001 half the time), on the ground or
            // straight into the bag when the hero stands on it.
            for (BuildingItem item : visible(BuildingItem.class)) {
                dropped |= item.info.kind == 1001 || item.info.kind == 1000 && !(x(item) == 600 && y(item) == 290);
            }
            dropped |= Camera.inventory.countQuantity(1000) + Camera.inventory.countQuantity(1001) > 0;
            Monster[] both = { (Monster) world().actors[0], (Monster) world().actors[1] };
            // One blow may strike both down in the same frame.
            int dead = (both[0].attached ? 0 : 1) + (both[1].attached ? 0 : 1);
            for (Monster m : both) {
                if (!m.attached && killed == null) {
                    killed = m;
                    assertEquals(40 * dead, hero().experience);
                    assertEquals(16 * dead, hero().score);
                    assertEquals(ResourceLoader.gameText[86] + 16, lastMessage());
                    seen = m.typeId + " at " + x(m) + "," + y(m);
                    for (BuildingItem item : visible(BuildingItem.class)) {
                        seen += "; " + item.info.kind + " at " + x(item) + "," + y(item);
                    }
                }
            }
        }
        // A drop shows among the visible sprites from the frame after the kill.
        Phone.get().frames(2);
        for (BuildingItem item : visible(BuildingItem.class)) {
            dropped |= item.info.kind == 1001 || item.info.kind == 1000 && !(x(item) == 600 && y(item) == 290);
        }
        assertNotNull("a monster was killed", killed);
        assertEquals(0, killed.attrFlags);
        assertFalse("and removed", actors(Monster.class).contains(killed));
        assertTrue("projectiles flew", shots);
        assertTrue("a drop: " + seen, dropped);
    }

    @Test
    public void j06WalkingOntoItemsPicksThemUp() throws Exception {
        // Around the items at x 600, not over them.
        walkTo(560, y(hero()), false);
        walkTo(560, 370, true);
        walkTo(600, 370, false);
        assertTrue(x(hero()) + "," + y(hero()), Math.abs(x(hero()) - 600) <= 8);
        int equipment = Camera.inventory.countQuantity(3);
        int goods = Camera.inventory.countQuantity(1000);
        // Equipment 3 lies at (600, 330), goods 1000 at (600, 290).
        walkTo(600, 330, true);
        assertEquals(equipment + 1, Camera.inventory.countQuantity(3));
        assertEquals(((AnimResource) MapObject.findById(3).data).label, lastMessage());
        walkTo(600, 290, true);
        assertTrue(Camera.inventory.countQuantity(1000) > goods);
        assertEquals(((AnimResource) BuildingItem.findById(1000).info).label, lastMessage());
        for (BuildingItem item : actors(BuildingItem.class)) {
            assertFalse("gone from the map", x(item) == 600 && y(item) == 290);
        }
    }

    @Test
    public void j08PortalLeadsToSceneOneAndBack() throws Exception {
        Phone phone = Phone.get();
        GameState zero = world();
        // The portal of scene 0 stands at (610, 200).
        walkTo(610, 240, false);
        boolean loading = false;
        for (int i = 0; i < 20 && GameCanvas.getInstance().peekScreen() == zero; i++) {
            hold(-1, 1);
            loading |= zero.hud.state == 3;
        }
        for (int i = 0; i < 10 && !(GameCanvas.getInstance().peekScreen() instanceof GameState); i++) {
            phone.frames(1);
            loading |= zero.hud.state == 3;
        }
        assertTrue("loading, as for a new game", loading);
        assertTrue(world() != zero);
        assertEquals(1, world().worldId);
        assertEquals(320, x(hero()));
        assertEquals(300, y(hero()));
        // What scene/1.xsn lists: two monsters, the way back and goods 1001.
        assertEquals(2, actors(Monster.class).size());
        assertEquals(1, actors(SpawnPoint.class).size());
        assertEquals(1001, actors(BuildingItem.class).get(0).info.kind);
        GameState one = world();
        for (int i = 0; i < 20 && GameCanvas.getInstance().peekScreen() == one; i++) {
            hold(-2, 1);
        }
        for (int i = 0; i < 10 && !(GameCanvas.getInstance().peekScreen() instanceof GameState); i++) {
            phone.frames(1);
        }
        assertEquals(0, world().worldId);
        assertEquals(620, x(hero()));
        assertEquals(270, y(hero()));
    }

    @Test
    public void j08TravelKeeperTakesTheHeroToSceneOne() throws Exception {
        Phone phone = Phone.get();
        GameState zero = world();
        // The travel keeper at (560, 230): talk, travel / leave, then the stage map, where the
        // scene's stage row leads to scene 1 at (337, 51) after a confirming second fire.
        walkTo(560, 255, true);
        Phone.key(-5);
        Phone.key(-5);
        Phone.key(-5);
        phone.frames(2);
        assertEquals(5, GameState.battle.lastIndex);
        Phone.key(-5);
        Phone.key(-5);
        for (int i = 0; i < 30 && !(GameCanvas.getInstance().peekScreen() instanceof GameState && world() != zero); i++) {
            phone.frames(1);
        }
        assertEquals(1, world().worldId);
        assertEquals(337, x(hero()));
        assertEquals(51, y(hero()));
    }

    @Test
    public void k1CollisionFollowsTheMap() throws Exception {
        // Scene 0: a wall column at x 416-431 for rows 2-15; open ground at (500, 240).
        assertEquals(1, hero().tileAt(424 << 10, 200 << 10));
        assertEquals(-1, hero().tileAt(500 << 10, 240 << 10));
    }

    @Test
    public void k2DamageAndLevelUp() throws Exception {
        PlayerEntity hero = hero();
        Monster monster = actors(Monster.class).get(0);
        int health = monster.attrFlags;
        // The hero's shot (weapon 10 + level 10) loses the monster's defence, 2.
        assertEquals(20, hero.calcBaseDamage());
        monster.onEvent(hero, 20, 0, 0);
        assertEquals(health - 18, monster.attrFlags);
        // While not armed (PlayerEntity.armed, false in a new game) any hit costs the hero 1.
        health = hero.attrFlags;
        hero.onEvent(monster, 20, 0, 0);
        assertEquals(health - 1, hero.attrFlags);
        // The level-up effect comes from a shared pool; with all of it in use the level still rises.
        List<Sprite2> effects = new ArrayList<Sprite2>();
        for (Sprite2 effect; (effect = world().spawn("/prop/ornament/4040.xoa")) != null;) {
            effects.add(effect);
        }
        hero.addExperience(hero.experienceCap - hero.experience);
        for (Sprite2 effect : effects) {
            world().releaseSlot(effect.eventId);
        }
        assertEquals(2, hero.level);
        assertEquals(0, hero.experience);
        assertEquals("MainActor.xdb level 2", 120, hero.maxHealth);
        assertEquals("full health again", 120, hero.attrFlags);
    }

    @Test
    public void k3SkillKeyStrikesAMonster() throws Exception {
        // Skill 4 (key '7') as the skill grid teaches it; each use costs one goods 1010.
        ActionCounter skill = ResourceLoader.skills[4];
        skill.stepForward();
        Camera.swapSlots(1010, 10);
        Monster target = actors(Monster.class).get(actors(Monster.class).size() - 1);
        int health = target.attrFlags;
        for (int i = 0; i < 600 && target.attrFlags == health; i++) {
            if (closeDialog() || !skill.isActive()) {
                Phone.get().frames(1);
            } else {
                strike(target, 55);
            }
        }
        assertTrue("the skill hit", target.attrFlags < health);
        int left = Camera.inventory.countQuantity(1010);
        assertTrue(left < 10);
        // Used, then (after a step out of the skill's pose) pressed again while it cools down:
        // refused with its message.
        while (!skill.isActive()) {
            Phone.get().frames(1);
        }
        Phone.key(55);
        Phone.get().frames(1);
        assertEquals(left - 1, Camera.inventory.countQuantity(1010));
        hold(-3, 1);
        assertFalse(skill.isActive());
        Phone.key(55);
        Phone.get().frames(1);
        assertEquals(ResourceLoader.gameText[89], lastMessage());
        assertEquals(left - 1, Camera.inventory.countQuantity(1010));
    }

    @Test
    public void k4VictoryOnceSceneOneIsCleared() throws Exception {
        // Scene 1's travel keeper guards x 530-590, y 270-330 (script j2): with every monster
        // gone, entering it thanks the hero and ends the game in victory (mode 9); the right soft
        // key leads to the title.
        for (Monster m : actors(Monster.class)) {
            m.onEvent(hero(), 1000, 0, 0);
        }
        for (int i = 0; i < 100 && !actors(Monster.class).isEmpty(); i++) {
            Phone.get().frames(1);
        }
        walkTo(320, 240, false);
        walkTo(560, 250, false);
        for (int i = 0; i < 6 && !GameState.battle.dialogOpen; i++) {
            hold(-2, 1);
        }
        assertEquals("车夫", GameState.battle.dialogTitle);
        Phone.key(-5);
        Phone.get().frames(2);
        assertEquals("victory", 9, GameState.battle.nextState);
        assertTrue("its text", MainMenuJobsTest.count(Phone.get().screenshot(), 0, 80, 176, 120, 0) < 176 * 40 - 100);
        Phone.key(-7);
        for (int i = 0; i < 5 && !(GameCanvas.getInstance().peekScreen() instanceof MainGameScreen); i++) {
            Phone.get().frames(1);
        }
        assertEquals(1, menu().state);
    }

    @Test
    public void k5CameraWaitEndsInANarrowView() {
        // A script's view (command 1) narrower than the camera: the camera settles where the
        // view's right edge holds it, and the script's wait (condition 4) sees it there.
        ScrollCamera camera = new ScrollCamera(176, 184, 0, 0, 640, 400);
        camera.setPosition(100 << 10, 0);
        camera.setViewport(14, 0, 163, 400, 1);
        camera.setTarget(0, 0);
        for (int i = 0; i < 20; i++) {
            camera.update();
        }
        assertTrue(camera.isAtTarget());
    }
}
