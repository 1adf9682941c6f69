package unnamed;

import java.util.Hashtable;

/**
 * Item pickup on the map. Static tables index every registered object for lookups by id.
 */
public final class MapObject extends ObjectBase {
    public ItemRecord data;
    private static int count = 0;
    private static Hashtable byId = new Hashtable(500);
    private static Hashtable typeTwoObjects = new Hashtable(500);
    private static Hashtable typeThreeObjects = new Hashtable(500);
    public int offset;
    public int bonusPercent;

    public MapObject(AnimResource resource) {
        super(resource);
        data = (ItemRecord) this.resource;
    }

    public final boolean isActive() {
        if (typeId != 0 && typeId != 10) {
            return false;
        }
        return true;
    }

    public final int getHeight() {
        return data.height;
    }

    public final int getWidth() {
        return data.width;
    }

    /**
     * Negative keys are ignored. Category 2 and 3 objects also go into their own tables, keyed by
     * running counters, so each registration there adds a new key. A repeated key in byId replaces
     * the older object.
     */
    public static final void register(int key, MapObject object) {
        if (key < 0 || byId == null) {
            return;
        }
        if (object.data.category == 2) {
            typeTwoObjects.put(new Integer(GameStrings.spareCounter1++), object);
        } else if (object.data.category == 3) {
            typeThreeObjects.put(new Integer(GameStrings.spareCounter2++), object);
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
        return data.range;
    }

    public final int getBoostedValue() {
        // Integer math truncates: baseValue 50 with bonusPercent 20 gives 60, and with 15 gives
        // 57.
        return data.baseValue * (100 + bonusPercent) / 100;
    }

    public final int getLimit() {
        // Shifted left by 10, e.g. 3 gives 3072.
        return data.limit << 10;
    }

    public final int getOffsetPosition() {
        return data.position + offset;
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
     * added and the object destroyed only when there is room; otherwise the gameText[94] message
     * shows and the object stays.
     */
    public final void onUpdate() {
        if (isTouching(Game.getCurrentActor(), 0)) {
            Projectile projectile = (Projectile) resourceManager.loadObject("/prop/ornament/4040.xoa");
            if (projectile != null) {
                projectile.init(24, 45, ((Sprite2) Game.getCurrentActor()).posX, ((Sprite2) Game.getCurrentActor()).posY, 0);
                projectile.target = Game.getCurrentActor();
            }
            if (Camera.inventory.canAdd(data.itemId, 1)) {
                Camera.addItem(data.itemId, 1);
                BuildingItem.tryBuy(getKind(), getOffsetPosition());
                Game.battle.showMessage(((AnimResource) data).label, 10, 4055118, 4055118);
                destroy();
            } else {
                Game.battle.showMessage(GameStrings.gameText[94], 10, 4055118, 4055118);
            }
        }
    }
}
