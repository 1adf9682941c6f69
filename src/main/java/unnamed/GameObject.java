/*
 * Game item whose data comes from a DataObject descriptor, which is the parent's resource cast
 * once in the constructor. Static tables let items be found by id, or by position within
 * descriptor group 2 or 3, after register has stored them. onTouch, when the current player can
 * use the item, spawns an effect sprite on that player. It then either fires the item's trigger,
 * spawning a pickup and consuming the item, or shows a fixed message.
 */
package unnamed;

import java.util.Hashtable;

public final class GameObject extends InventoryEntry {
	private static int count = 0;
	public DataObject descriptor;
	private static Hashtable byId = new Hashtable(500);
	private static Hashtable group2Table = new Hashtable(500);
	private static Hashtable group3Table = new Hashtable(500);
	public int bonusPercent;
	public int offset;

	public GameObject(AnimatedObject def) {
		super(def);
		descriptor = (DataObject) resource;
	}

	/**
	 * Active means state 0 or 10; idle in isIdle means states 0 to 2, so state 0 counts as both.
	 */
	public final boolean isActive() {
		if ((state == 0) || (state == 10)) {
			return true;
		}
		return false;
	}

	public final boolean isIdle() {
		switch (state) {
		case 0:
		case 1:
		case 2:
			return true;
		}
		return false;
	}

	public final int getWidth() {
		return descriptor.width;
	}

	public final int getHeight() {
		return descriptor.height;
	}

	/**
	 * Negative ids are ignored. A repeated id replaces the earlier entry in byId, but each call
	 * still adds a new group-table entry and bumps count.
	 */
	public static void register(int id, GameObject anim) {
		if ((id < 0) || (byId == null)) {
			return;
		}
		if (anim.descriptor.group == 2) {
			// Group keys are consecutive values of the shared counter, taken before it is
			// incremented, so getGroupTwo(n) finds the item registered at that counter value.
			Integer key = new Integer(TextResources.group2Counter++);
			group2Table.put(key, anim);
		} else if (anim.descriptor.group == 3) {
			Integer key = new Integer(TextResources.group3Counter++);
			group3Table.put(key, anim);
		}
		byId.put(new Integer(id), anim);
		count++;
	}

	public static GameObject getById(int id) {
		if ((id < 0) || (byId == null)) {
			return null;
		}
		return (GameObject) byId.get(new Integer(id));
	}

	public static GameObject getGroupTwo(int index) {
		if ((index < 0) || (group2Table == null)) {
			return null;
		}
		return (GameObject) group2Table.get(new Integer(index));
	}

	public static GameObject getGroupThree(int index) {
		if ((index < 0) || (group3Table == null)) {
			return null;
		}
		return (GameObject) group3Table.get(new Integer(index));
	}

	public final int getPrice() {
		return descriptor.price;
	}

	public final int getBonusValue() {
		// Scales baseValue by the bonus, truncating: baseValue 50 with bonusPercent 20 gives 50 *
		// 120 / 100 = 60.
		return descriptor.baseValue * (100 + bonusPercent) / 100;
	}

	public final int getRange() {
		// Shifting left by 10 multiplies by 1024, so range 3 becomes 3072.
		return descriptor.range << 10;
	}

	public final int getY() {
		return descriptor.baseY + offset;
	}

	public final int getId() {
		// The id reported is the descriptor's originX, which is also the x used when spawning a
		// pickup.
		return descriptor.originX;
	}

	public final void onTouch() {
		if (canUseOn(GameScreen.currentPlayer(), 0)) {
			Missile effect = null;
			effect = (Missile) spriteScene.acquireSprite("/prop/ornament/4040.xoa");
			// When no effect sprite is available the effect is skipped, but the trigger check
			// below still runs.
			if (effect != null) {
				effect.setup(24, 45, GameScreen.currentPlayer().posX, GameScreen.currentPlayer().posY, 0);
				effect.setOwner(GameScreen.currentPlayer());
			}
			// Only when the trigger id is present with value 1 does the item fire: it stores that
			// pair, spawns a pickup at originX and getY(), shows the display name and is consumed.
			if (GameState.entries.contains(descriptor.triggerId, 1)) {
				GameState.put(descriptor.triggerId, 1);
				Pickup.spawn(descriptor.originX, getY());
				GameScreen.state.showMessage(
						((AnimatedObject) descriptor).displayName, 10, 4055118,
						4055118);
				consumeItem();
			} else {
				GameScreen.state
						.showMessage(TextResources.strings[94], 10, 4055118,
								4055118);
			}
		}
	}
}
