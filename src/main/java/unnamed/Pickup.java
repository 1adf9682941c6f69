/*
 * Grants a placed item to the current player when onUnload runs and canUse allows it. It spawns an
 * effect, works out a quantity, then either adds the item to the inventory through GameState or
 * sends ids 1006 to 1009 to score board counters through applyItem. It shows a message and commits
 * the layer. Static tables register entries by id, by a running index for equip slot 0, and by a
 * shared counter for equip slot 2.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Placed item that the player collects on touch; its {@link ItemData}
 * definition decides what is granted.
 */
public final class Pickup extends InventoryEntry {

	public Pickup(AnimatedObject def) {
		super(def);

		// Keeps the inherited item typed as ItemData for the checks below.
		definition = super.item;
	}

	public final void onUnload() {
		if (!canUse(GameScreen.currentPlayer(), 0)) return;

		// Pickup effect at the player's position
		Missile vfx = (Missile) scene.acquireSprite("/prop/ornament/4040.xoa");
		if (vfx != null) {
			vfx.setup(24, 45, GameScreen.currentPlayer().posX, GameScreen.currentPlayer().posY, 0);
			vfx.setOwner(GameScreen.currentPlayer());
		}

		// Quantity: 10 or 50 by variant when magicBonus is 0, else 1
		int quantity = 0;
		// Example: with magicBonus 0, variant 1 gives 50. Any variant other than 0 or 1 gives 0.
		if (definition.magicBonus == 0) {
			switch (variant) {
				case 0: quantity = 10; break;
				case 1: quantity = 50; break;
			}
		} else {
			quantity = 1;
		}

		// Items 1006-1009 are handled by applyItem
		boolean isVictim = false;
		// Despite its name, isVictim marks the normal inventory path and is true for every id
		// except 1006 to 1009.
		switch(definition.itemId) {
			case 1006: case 1007: case 1008: case 1009:
				isVictim = false; break;
			default:
				isVictim = true;
		}

		if (isVictim) {
			int slot = definition.itemId;
			// A non-currency id, or a currency id whose stack can grow, goes on to the room check.
			// Otherwise the stack-limit message is shown.
			if (!GameState.scoreBoard.isCurrencyId(slot)
				|| GameState.scoreBoard.canAddStack(slot, quantity)) {
				// On success this path commits the layer itself and returns early.
				if(GameState.scoreBoard.hasRoomFor(slot, quantity)) {
					GameState.addItem(slot, quantity);
					GameState.getPlayer().countItems();
					GameScreen.state.showMessage(((AnimatedObject) definition).displayName, 10, 0x3DE04E, 0x3DE04E);
					commitLayer();
					GameScreen.state.updateActors();
					return;
				} else {
					// No room for the item
					GameScreen.state.showMessage(TextResources.gameText[94], 10, 0x3DE04E, 0x3DE04E);
					// This returns without calling commitLayer, unlike the other paths.
					return;
				}
			} else {
				// Stack limit reached for this item
				GameScreen.state.showMessage(TextResources.gameText[105], 10, 0x3DE04E, 0x3DE04E);
				commitLayer();
				return;
			}
		} else {
			GameScreen.state.showMessage(((AnimatedObject) definition).displayName, 10, 0x3DE04E, 0x3DE04E);
			if (definition.typeCode == 27) {
				PlayerActor player = GameState.getPlayer();
				if (!player.flagE) {
					GameScreen.state.showMessage(TextResources.gameText[95], 15, 0x3DE04E, 0x3DE04E);
				}
			}
			// Ids 1006 to 1009 go to the score board counters rather than the inventory.
			applyItem(definition.itemId, quantity);
		}
		commitLayer();
	}

	/** Adds the quantity to the item's score board slot, or shows a message if it does not fit. */
	public static void applyItem(int slot, int quantity) {
		// Any slot it cannot fit gets a message and no change.
		int idx = toSlot(slot);
		if (!ScoreBoard.canAddCount(idx, quantity)) {
			GameScreen.state.showMessage(TextResources.gameText[46], 10, 0x3DE04E, 0x3DE04E);
			return;
		}
		ScoreBoard.addCount(idx, quantity);
	}

	/** Map item IDs 1006-1009 to slot indices 0-3. */
	public static int toSlot(int id) {
		// Any other id falls through to 0: toSlot(1008) is 2, and toSlot(500) is 0.
		int idx = 0;
		switch(id) {
			case 1006: idx = 0; break;
			case 1007: idx = 1; break;
			case 1008: idx = 2; break;
			case 1009: idx = 3; break;
			default: break;
		}
		return idx;
	}

	public ItemData definition;   // item definition

	private static Hashtable byId = new Hashtable(500);
	private static Hashtable byIndex = new Hashtable(500);
	private static Hashtable byType = new Hashtable(500);
	private static int nextIndex = 0;

	public int variant;

	public static void register(int id, Pickup entry) {
		// A negative id is ignored, and nothing is registered in any table.
		if (id < 0 || byId == null) return;
		if (entry.definition.equipSlot == 0) {
			// Equip slot 0 entries get keys 0, 1, 2 and so on, in registration order.
			byIndex.put(new Integer(nextIndex++), entry);
		} else if (entry.definition.equipSlot == 2) {
			// If nothing else changes cameraX, the first slot-2 entry gets key 0. Each later one
			// gets key 3, because cameraX is above 0 and is set back to 3, so it replaces the
			// entry before it.
			if (TextResources.cameraX > 0) { TextResources.cameraX = 3; }
			else { TextResources.cameraX = 0; }
			byType.put(new Integer(TextResources.cameraX++), entry);
		}
		// Every accepted entry goes here, whatever its equip slot; a repeated id replaces the
		// earlier entry.
		byId.put(new Integer(id), entry);
	}

	public static Pickup getByIndex(int idx) {
		return idx < 0 || byIndex == null ? null : (Pickup) byIndex.get(new Integer(idx));
	}

	public static Pickup getByType(int typeId) {
		return typeId < 0 || byType == null ? null : (Pickup) byType.get(new Integer(typeId));
	}

	public static Pickup getById(int id) {
		return id < 0 || byId == null ? null : (Pickup) byId.get(new Integer(id));
	}

}
