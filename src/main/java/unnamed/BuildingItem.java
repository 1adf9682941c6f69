/*
 * Registers building items in three static lookup tables and handles the pickup when the current
 * actor touches one. register files every item under its id, and also under a running order number
 * when info.hp is 0, or under ResourceLoader.typeTwoCounter when info.hp is 2; the find methods
 * read those tables back. On a collision, onUpdate spawns an effect on the actor and picks an
 * amount. It then either adds that amount to an inventory total through tryBuy and levelIndex
 * (kinds 1006 to 1009) or places the item in the inventory, posting a message on every branch.
 */
package unnamed;

import java.util.Hashtable;

public final class BuildingItem extends ItemSprite {
    /**
     * Keyed by Integer id. A later register call with the same id replaces the earlier entry.
     */
    private static Hashtable byId = new Hashtable(500);
    private static Hashtable byOrder = new Hashtable(500);
    private static Hashtable byType = new Hashtable(500);
    /**
     * Next key for byOrder. It grows by one for each hp-0 registration and is not reset here, so
     * three such items get orders 0, 1 and 2.
     */
    private static int nextOrder = 0;
    public ItemDefinition info;
    public int level;

    public BuildingItem(AnimResource world) {
        super(world);
        // Keeps the ItemDefinition that the superclass stored in item, so later code can read
        // info.kind, label, hp and durability.
        info = super.item;
    }

    /**
     * A negative id stores nothing at all, not even in the order or type tables.
     */
    public static final void register(int id, BuildingItem building) {
        if (id >= 0 && byId != null) {
            if (building.info.hp == 0) {
                byOrder.put(new Integer(nextOrder++), building);
            } else if (building.info.hp == 2) {
                // The counter is forced to 0 or 3 before use. If nothing else changes it, the
                // first hp-2 item is stored at key 0, leaving the counter at 1. Every later one
                // sees 1 or 4, is stored at key 3 and replaces the previous entry there.
                if (ResourceLoader.typeTwoCounter > 0) {
                    ResourceLoader.typeTwoCounter = 3;
                } else {
                    ResourceLoader.typeTwoCounter = 0;
                }
                byType.put(new Integer(ResourceLoader.typeTwoCounter++), building);
            }
            byId.put(new Integer(id), building);
        }
    }

    public static final BuildingItem findByOrder(int order) {
        if (order >= 0 && byOrder != null) {
            return (BuildingItem) byOrder.get(new Integer(order));
        }
        return null;
    }

    public static final BuildingItem findByType(int type) {
        if (type >= 0 && byType != null) {
            return (BuildingItem) byType.get(new Integer(type));
        }
        return null;
    }

    public static final BuildingItem findById(int id) {
        if (id >= 0 && byId != null) {
            return (BuildingItem) byId.get(new Integer(id));
        }
        return null;
    }

    @Override
    public final void onUpdate() {
        UiDialog effect;

        // Only contact with the current actor (second argument 0) triggers the pickup.
        if (!collidesWith(GameState.getCurrentActor(), 0)) {
            return;
        }

        if ((effect = (UiDialog) scene.spawn("/prop/ornament/4040.xoa")) != null) {
            effect.init(24, 45, GameState.getCurrentActor().posX, GameState.getCurrentActor().posY, 0);
            effect.owner = GameState.getCurrentActor();
        }

        int amount = 0;
        boolean buildable = isBuildable();

        // A first-level item (durability 0) gives 10 at level 0, 50 at level 1 and 0 at any other
        // level; all other items give 1.
        if (isFirstLevel()) {
            switch (level) {
                case 0:
                    amount = 10;
                    break;
                case 1:
                    amount = 50;
                    break;
                default:
                    break;
            }
        } else {
            amount = 1;
        }

        // Kinds 1006 to 1009 go to an inventory total rather than a slot. Their pickup always
        // fires the event, even when tryBuy refuses the amount.
        if (!buildable) {
            GameState.battle.pushMessage(info.label, 10, 4055118, 4055118);

            if (info.typeCode == 27) {
                PlayerEntity player = Camera.getSaveData();
                if (!player.saved) {
                    GameState.battle.pushMessage(ResourceLoader.gameText[95], 15, 4055118, 4055118);
                }
            }

            BuildingItem.tryBuy(info.kind, amount);
            fireEvent();
            return;
        }

        // A coin item that cannot stack further only gets message 105 and then falls through to
        // fireEvent below.
        if (Camera.inventory.isCoinItem(info.kind) && !Camera.inventory.canStackMore(info.kind, amount)) {
            GameState.battle.pushMessage(ResourceLoader.gameText[105], 10, 4055118, 4055118);
        } else if (Camera.inventory.hasRoomFor(info.kind, amount)) {
            Camera.swapSlots(info.kind, amount);
            Camera.getSaveData().refreshInventoryTotals();
            GameState.battle.pushMessage(info.label, 10, 4055118, 4055118);
            fireEvent();
            GameState.battle.returnToMainMenu();
            return;
        } else {
            // With no room, message 94 is shown and the method returns without firing the event.
            GameState.battle.pushMessage(ResourceLoader.gameText[94], 10, 4055118, 4055118);
            return;
        }

        fireEvent();
    }

    public static final void tryBuy(int itemId, int count) {
        int index = levelIndex(itemId);
        if (Inventory.canAddTotal(index, count)) {
            Inventory.addTotal(index, count);
        } else {
            GameState.battle.pushMessage(ResourceLoader.gameText[46], 10, 4055118, 4055118);
        }
    }

    /**
     * Any id outside 1006 to 1009 also yields 0, so it shares the 1006 total.
     */
    public static final int levelIndex(int itemId) {
        switch (itemId) {
            case 1006:
                return 0;
            case 1007:
                return 1;
            case 1008:
                return 2;
            case 1009:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Returns false exactly for the four kinds that levelIndex maps, which keeps onUpdate's total
     * path and levelIndex in step.
     */
    public final boolean isBuildable() {
        switch (info.kind) {
            case 1006:
            case 1007:
            case 1008:
            case 1009:
                return false;
            default:
                return true;
        }
    }

    public final boolean isFirstLevel() {
        if (info.durability == 0) {
            return true;
        }
        return false;
    }
}
