/*
 * Holds extra settings for an object definition, decoded from a data stream by property code: id
 * lists, names, a kind byte, short frame arrays, numbers and a flag. readProperty handles codes 71
 * to 89, 95 and 96 and passes any other code to the superclass reader. The getters and kind tests
 * then read the stored fields. dispose drops the frame arrays and names but keeps the id lists and
 * the numbers.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Object definition with extra properties read from its data stream
 * (property types 71-89, 95 and 96).
 */
public final class ActionRule extends AnimatedObject {

	public ActionRule(String s, int i, int j) {
		super(s, i, j);
	}

	/**
	 * Clears the five short arrays and the three names, so their getters return null afterwards;
	 * the id lists, kind, numbers and flag keep their values.
	 */
	public final void dispose() {
		spriteFrames = null;
		soundFrames = null;
		animationFrames = null;
		hitFrames = null;
		frameIndices = null;
		iconName = null;
		soundName = null;
		spriteName = null;
	}

	/**
	 * Each case must read exactly its own value so the stream stays aligned for the next property
	 * code. Codes 78, 79 and 84 are read and their values discarded for that reason.
	 */
	protected final void readProperty(DataInputStream dis, int type) throws IOException {
		switch(type) {
			case 71: excludedIds = ValueReader.readIntArray(dis); break;
			case 72: includedIds = ValueReader.readIntArray(dis); break;
			case 73: typeId2 = ValueReader.readShort(dis); break;
			case 74: spriteName = ValueReader.readString(dis); break;
			case 75: iconName = ValueReader.readString(dis); break;
			case 76: soundName = ValueReader.readString(dis); break;
			case 77: kind = ValueReader.readByte(dis); break;
			case 78: ValueReader.readShort(dis); break;
			case 79: ValueReader.readShort(dis); break;
			case 80: valueA = ValueReader.readShort(dis); break;
			case 81: valueB = ValueReader.readShort(dis); break;
			case 82: spriteFrames = ValueReader.readShortArray(dis); break;
			case 83: soundFrames = ValueReader.readShortArray(dis); break;
			case 84: ValueReader.readShortArray(dis); break;
			case 85: frameIndices = ValueReader.readShortArray(dis); break;
			case 86: animationFrames = ValueReader.readShortArray(dis); break;
			case 87: hitFrames = ValueReader.readShortArray(dis); break;
			case 88: cooldown = ValueReader.readInt(dis); break;
			case 89: solid = ValueReader.readBoolean(dis); break;
			case 95: width = ValueReader.readInt(dis); break;
			case 96: height = ValueReader.readInt(dis); break;
			// Any code not listed here, including 90 to 94, goes to the superclass reader.
			default: super.readProperty(dis, type);
		}
	}

	/** True for kinds 1 to 4. */
	public final boolean isPickup() {
		// Kinds overlap across the tests: kind 3 or 4 is both a pickup and movable, and kind 5 is
		// both movable and fixed.
		switch(kind) {
			case 1: case 2: case 3: case 4: return true;
		}
		return false;
	}

	public final boolean hasValidType() {
		// typeId2 stays 0 until code 73 is read, so a definition without that property still
		// counts as valid; only a negative value read from the stream fails.
		return typeId2 >= 0;
	}

	public final int getTypeId() {
		return typeId2;
	}

	public final String getIconName() {
		return iconName;
	}

	public final String getSoundName() {
		return soundName;
	}

	public final int getValueB() {
		return valueB;
	}

	public final int getValueA() {
		return valueA;
	}

	public final String getSpriteName() {
		return spriteName;
	}

	public final short[] getFrameIndices() {
		return frameIndices;
	}

	public final short[] getAnimationFrames() {
		return animationFrames;
	}

	public final short[] getHitFrames() {
		return hitFrames;
	}

	public final int getCooldown() {
		return cooldown;
	}

	public final boolean isSolid() {
		return solid;
	}

	public final int getKind() {
		return kind;
	}

	public final short[] getSoundFrames() {
		return soundFrames;
	}

	public final short[] getSpriteFrames() {
		return spriteFrames;
	}

	public final boolean isMovableKind() {
		switch(kind) {
			case 3: case 4: case 5: return true;
		}
		return false;
	}

	public final boolean isSpecialKind() {
		switch(kind) {
			case 6: return true;
		}
		return false;
	}

	public final boolean isFixedKind() {
		switch(kind) {
			case 5: return true;
		}
		return false;
	}

	public final boolean isIncluded(Entity obj) {
		// Linear scan over the ids from code 72. That property must have been read first, because
		// includedIds is null until then.
		for(int i = 0; i < includedIds.length; i++) {
			if(obj.id == includedIds[i]) return true;
		}
		return false;
	}

	public final boolean isExcluded(Entity obj) {
		// Same scan over the ids from code 71, which must have been read first for the same
		// reason.
		for(int i = 0; i < excludedIds.length; i++) {
			if(obj.id == excludedIds[i]) return true;
		}
		return false;
	}

	private int[] excludedIds;     // type 71
	private int[] includedIds;     // type 72
	private String spriteName;     // type 74
	private String iconName;       // type 75
	private String soundName;      // type 76
	private short typeId2;         // type 73
	/**
	 * Drives isPickup, isMovableKind, isSpecialKind and isFixedKind.
	 */
	protected byte kind;           // type 77
	private short[] frameIndices;  // type 85
	protected short[] animationFrames; // type 86
	protected short[] hitFrames;      // type 87
	protected int cooldown;        // type 88
	private boolean solid;         // type 89
	/**
	 * width and height are public and written only by codes 95 and 96.
	 */
	public int width;              // type 95
	public int height;             // type 96
	protected short[] spriteFrames;  // type 82
	private short[] soundFrames;   // type 83
	private int valueA;            // type 80
	private int valueB;            // type 81
}
