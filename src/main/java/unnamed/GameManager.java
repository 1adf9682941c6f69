/*
 * Singleton that owns the current GameState, the TriggerArea list built from script files, and two
 * static tables recording which areas already fired. spawnScript loads an area from
 * /res/script/j<id>.s2n and appends it. updateObjects then passes each area the current actor's
 * position, and filter decides from phase and the tables whether a met condition may fire. slotIds
 * and seenIds each hold 50 big-endian two-byte ids, and a pair of -1 bytes marks a free slot, so
 * resetSlots must run before any id can be stored.
 */
package unnamed;

import java.util.Vector;

public final class GameManager {
    private static GameManager instance = null;
    public GameState game;
    private Vector objects = new Vector(500);
    private static int phase = 0;
    public static byte[] slotIds = new byte[100];
    public static byte[] seenIds = new byte[100];
    public GameController renderer;
    public static boolean recording = false;

    private GameManager() {
    }

    public static final GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public final void begin() {
        getScreen().resetToIdle();
        game.resetKey();
        GameState.battle.setFading(true);
    }

    public final void pause() {
        GameState.battle.setFading(false);
    }

    public final void setPhase(int set) {
        phase = set;
    }

    public final int getPhase() {
        return phase;
    }

    public final boolean isReady() {
        return game.skipSort;
    }

    /**
     * An empty pair reads back as -1 through readBigEndian's sign extension. Ids 0 to 32767
     * round-trip: 300 is stored as bytes 1 and 44 and read as 1*256+44.
     */
    private boolean containsSlot(int value) {
        for (int index = 0; index < slotIds.length / 2; index++) {
            if (ResourceUtil.readBigEndian(slotIds, index * 2, 2) == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first pair whose two bytes are both -1. When all 50 pairs are used, the id is silently
     * dropped.
     */
    public final void addSlot(int value) {
        for (int index = 0; index < slotIds.length / 2; index++) {
            if (slotIds[index * 2] == -1
                    && slotIds[index * 2 + 1] == -1) {
                slotIds[index * 2] = (byte) (value >> 8);
                slotIds[index * 2 + 1] = (byte) value;
                return;
            }
        }
    }

    private boolean containsSeen(int value) {
        for (int index = 0; index < seenIds.length / 2; index++) {
            if (ResourceUtil.readBigEndian(seenIds, index * 2, 2) == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first pair whose two bytes are both -1.
     */
    public final void addSeen(int value) {
        for (int index = 0; index < seenIds.length / 2; index++) {
            if (seenIds[index * 2] == -1 && seenIds[index * 2 + 1] == -1) {
                seenIds[index * 2] = (byte) (value >> 8);
                seenIds[index * 2 + 1] = (byte) value;
                return;
            }
        }
    }

    public static final void resetSlots() {
        for (int index = 0; index < slotIds.length; index++) {
            slotIds[index] = -1;
        }
        for (int index = 0; index < seenIds.length; index++) {
            seenIds[index] = -1;
        }
        phase = 0;
    }

    public final void updateObjects() {
        for (int index = 0; index < objects.size(); index++) {
            TriggerArea area = (TriggerArea) objects.elementAt(index);

            // The shift divides the position by 1024 before the area sees it.
            area.update(getScreen().posX >> 10,
                    getScreen().posY >> 10);
        }
    }

    /**
     * Areas flagged repeatable fire once until resetSlots clears slotIds. Other areas are
     * deduplicated in seenIds only while recording is true, and otherwise fire each time
     * testCondition(phase) holds. area.x is the key in both tables.
     */
    public final boolean filter(TriggerArea area) {
        if (area.testCondition(phase)) {
            if (area.repeatable) {
                if (containsSlot(area.x)) {
                    return false;
                }
                addSlot(area.x);
            } else if (recording) {
                if (containsSeen(area.x)) {
                    return false;
                }
                addSeen(area.x);
            }
            return true;
        }
        return false;
    }

    /**
     * Dropping renderer makes the next spawnScript build a fresh GameController.
     */
    public final void clearObjects() {
        objects.removeAllElements();
        renderer = null;
    }

    public final void spawnScript(int scriptId, int x, int y, int width, int height, int value) {
        // One GameController is shared by every area spawned until clearObjects.
        if (renderer == null) {
            renderer = new GameController(game);
        }
        StringBuffer path = new StringBuffer();
        path.append("/res/script/j");
        path.append(scriptId);
        path.append(".s2n");
        TriggerArea area = new TriggerArea(path.toString(), -1, renderer,
                null);
        area.load();
        area.setBounds(scriptId, x, y, width, height, value, game);
        objects.addElement(area);
    }

    public final PlayerEntity getScreen() {
        return GameState.getCurrentActor();
    }
}
