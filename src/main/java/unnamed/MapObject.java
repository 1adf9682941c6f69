/*
 * A pickup sprite whose stats come from the ItemRecord resource it was built with. Static tables
 * index registered objects by key and, for records with hp 2 or 3, also by running counters kept
 * in ResourceLoader. findTypeTwo and findTypeThree therefore take a counter value, not the
 * register key. onUpdate runs the pickup when the current actor collides with the object.
 */
package unnamed;

import java.util.Hashtable;

public final class MapObject extends ItemSprite {
    public ItemRecord data;
    private static int count = 0;
    private static Hashtable byId = new Hashtable(500);
    private static Hashtable typeTwoObjects = new Hashtable(500);
    private static Hashtable typeThreeObjects = new Hashtable(500);
    public int offset;
    public int bonusPercent;

    public MapObject(AnimResource resource) {
        super(resource);
        // The resource must be an ItemRecord or this cast throws ClassCastException.
        data = (ItemRecord) this.resource;
    }

    public final boolean isActive() {
        if (typeId != 0 && typeId != 10) {
            return false;
        }
        return true;
    }

    public final int getHeight() {
        return data.cost;
    }

    public final int getWidth() {
        return data.iconId;
    }

    /**
     * Negative keys are ignored. Registering a key again replaces its byId entry but still adds
     * type-table entries and bumps count.
     */
    public static final void register(int key, MapObject object) {
        if (key < 0 || byId == null) {
            return;
        }
        if (object.data.hp == 2) {
            typeTwoObjects.put(new Integer(ResourceLoader.typeTwoCounter++), object);
        } else if (object.data.hp == 3) {
            typeThreeObjects.put(new Integer(ResourceLoader.typeThreeCounter++), object);
        }
        byId.put(new Integer(key), object);
        count++;
    }

    public static final MapObject findById(int key) {
        if (key < 0 || byId == null) {
            return null;
        }
        return (MapObject) byId.get(new Integer(key));
    }

    public static final MapObject findTypeTwo(int key) {
        if (key < 0 || typeTwoObjects == null) {
            return null;
        }
        return (MapObject) typeTwoObjects.get(new Integer(key));
    }

    public static final MapObject findTypeThree(int key) {
        if (key < 0 || typeThreeObjects == null) {
            return null;
        }
        return (MapObject) typeThreeObjects.get(new Integer(key));
    }

    public final int getRange() {
        return data.cooldown;
    }

    /**
     * Integer math truncates: attack 50 with bonusPercent 20 gives 50*120/100 = 60, and attack 7
     * with 15 gives 805/100 = 8.
     */
    public final int getBoostedValue() {
        return data.attack * (100 + bonusPercent) / 100;
    }

    /**
     * Shifted left 10 bits, so reach 3 yields 3072.
     */
    public final int getLimit() {
        return data.reach << 10;
    }

    /**
     * offset is added to the record value; onUpdate passes the sum to BuildingItem.tryBuy.
     */
    public final int getOffsetPosition() {
        return data.value + offset;
    }

    public final int getKind() {
        return data.colorIndex;
    }

    public final boolean isInState() {
        switch (typeId) {
            case 0:
            case 1:
            case 2:
                return true;
        }
        return false;
    }

    /**
     * The ornament effect spawns on every touch, even when the inventory is full. The item is
     * added and the object removed only when there is room; otherwise the gameText[94] message
     * shows and the object stays.
     */
    public final void onUpdate() {
        if (collidesWith(GameState.getCurrentActor(), 0)) {
            // spawn may return null, in which case only the effect setup is skipped.
            UiDialog projectile = (UiDialog) scene.spawn("/prop/ornament/4040.xoa");
            if (projectile != null) {
                projectile.init(24, 45, GameState.getCurrentActor().posX, GameState.getCurrentActor().posY, 0);
                projectile.owner = GameState.getCurrentActor();
            }
            if (Camera.inventory.hasRoomFor(data.kind, 1)) {
                Camera.swapSlots(data.kind, 1);
                BuildingItem.tryBuy(getKind(), getOffsetPosition());
                GameState.battle.pushMessage(data.label, 10, 4055118, 4055118);
                fireEvent();
            } else {
                GameState.battle.pushMessage(ResourceLoader.gameText[94], 10, 4055118, 4055118);
            }
        }
    }
}
