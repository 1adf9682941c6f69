/*
 * Keeps a step count and a wait timer, and writes step-based values onto GameState's current
 * actor. stepForward raises step and stores a value built from attack and defense in the actor
 * field chosen by kind, while applyEffect passes kind to useItem. tickWait raises elapsed, and
 * startDelay sets it negative so isActive is false for delay ticks.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ActionCounter extends ObjectDef {
	public byte step;
	private int lastStep;
	public int elapsed;
	public int delay;
	public boolean running;

	public ActionCounter(String name, int typeCode, int version) {
		super(name, typeCode, version);
	}

	public final void resetCounters() {
		step = 0;
		lastStep = maxHp;
		elapsed = 0;
		delay = speed * 8;
		running = false;
	}

	public static final int resolveAmount(int kind, MapObject mapObject) {
		switch (kind) {
		default:
			return -1;
		case -1:
		case 1:
		case 3:
		case 7:
			return mapObject.getKind();
		case 4:
		case 5:
			return 1010;
		}
	}

	public final void readData(DataInputStream stream) throws IOException {
		super.readData(stream);
		resetCounters();
	}

	public final boolean isActive() {
		// Only false after startDelay: with delay 40, elapsed starts at -40 and needs 40 unpaused
		// tickWait calls to reach 0.
		return elapsed >= 0;
	}

	public final boolean isStepComplete() {
		return step == lastStep;
	}

	public final boolean hasMultipleSteps() {
		return frames.length != 1;
	}

	public final int getStepValue() {
		if (frames.length == 1) {
			return -1;
		}
		return frames[0];
	}

	/**
	 * Looks from the end of frames, down to index 1, for the last entry not above x. With
	 * frames[1..3] = 10, 20, 30 and x 25 it finds index 2: step 1 returns true, step 2 sets
	 * scrollIndex to 30 and returns false.
	 */
	public final boolean advanceTo(int x) {
		for (int i = frames.length - 1; i >= 1; i--) {
			if (frames[i] <= x) {
				if (i > step) {
					return true;
				}
				GameState.battle.scrollIndex = frames[i + 1];
				return false;
			}
		}
		GameState.battle.scrollIndex = frames[1];
		return false;
	}

	public final boolean canContinue() {
		return isActive();
	}

	public final void applyEffect() {
		elapsed = 0;
		switch (kind) {
		default:
			break;
		case 8:
			GameState.getCurrentActor().useItem(kind, 0);
			break;
		case 3:
		case 7:
		case 1:
			GameState.getCurrentActor().useItem(kind, 0);
			break;
		case 4:
		case 5:
			GameState.getCurrentActor().useItem(kind, step);
		}
	}

	public final void stepForward() {
		running = true;
		step += 1;
		// step was already raised, so the first call gives plain attack; attack 5, defense 20,
		// step 3 gives 5 + 40 / 10 = 9.
		int i = attack + (step - 1) * defense / 10;
		switch (kind) {
		case 0:
			GameState.getCurrentActor().rangeBonus = i;
			break;
		case 1:
			GameState.getCurrentActor().lootLimit = i;
			break;
		case 2:
			GameState.getCurrentActor().spearBonus = i;
			break;
		case 3:
			int j = attack * 10 + (step - 1) * defense;
			GameState.getCurrentActor().dodgeBonus = j;
			break;
		case 5:
			GameState.getCurrentActor().threshold = i;
			break;
		case 6:
			GameState.getCurrentActor().armorBonus = i;
			break;
		case 7:
			j = attack * 10 + (step - 1) * defense;
			GameState.getCurrentActor().critBonus = j;
		}
		GameState.getCurrentActor().setAnimState(false);
	}

	public final void tickWait() {
		if (!Camera.activeScene.paused) {
			elapsed += 1;
		}
	}

	public final void reset() {
		running = false;
		step = 0;
		// step is zeroed first, so for kinds 1, 4 and 7 the immediate stepForward leaves step at 1
		// and running true.
		applyOnFirst();
		elapsed = 0;
	}

	public final void applyOnFirst() {
		switch (kind) {
		default:
			break;
		case 1:
		case 4:
		case 7:
			stepForward();
		}
	}

	public final void startDelay() {
		elapsed = (0 - delay);
	}
}
