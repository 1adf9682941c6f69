/*
 * Reads one object definition property at a time. For a given property id, it reads that
 * property's value from the stream with DataReader and keeps the level, experience, gold, stats,
 * text, frame list and sound list in fields. Many ids are read into locals and dropped, which
 * still consumes their bytes so the next property starts in the right place. Id 94 reads nothing,
 * and unknown ids go to the AnimResource parent.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ObjectDef extends AnimResource {

	public String label3;
	public String description;
	public byte level;
	public int xp;
	public int gold;
	public short[] frames;
	public short[] sounds;
	public short maxHp;
	public short attack;
	public short defense;
	public short speed;

	public ObjectDef(String res_name, int res_type, int res_version) {
		super(res_name, res_type, res_version);
	}

	public final void readProperty(DataInputStream dis, int propertyId) throws IOException {
		switch (propertyId) {
		case 1:
			description = DataReader.readString(dis);
			break;
		case 25:
			level = DataReader.readByteValue(dis);
			break;
		case 2:
			label3 = DataReader.readString(dis);
			break;
		case 26:
			xp = DataReader.readIntValue(dis);
			break;
		case 27:
			gold = DataReader.readIntValue(dis);
			break;
		case 28:
			// Read and discarded, like the other locals below; leaving out the read would misalign
			// the stream for the next property.
			int reward = DataReader.readIntValue(dis);
			break;
		case 30:
			boolean rare = DataReader.readBoolean(dis);
			break;
		case 34:
			maxHp = DataReader.readShortValue(dis);
			break;
		case 39:
			short reputation = DataReader.readShortValue(dis);
			break;
		case 40:
			short loot = DataReader.readShortValue(dis);
			break;
		case 43:
			int price = DataReader.readIntValue(dis);
			break;
		case 44:
			int value = DataReader.readIntValue(dis);
			break;
		case 45:
			int requiredLevel = DataReader.readIntValue(dis);
			break;
		case 46:
			int requiredKills = DataReader.readIntValue(dis);
			break;
		case 48:
			short houses = DataReader.readShortValue(dis);
			break;
		case 50:
			frames = DataReader.readShortArray(dis);
			break;
		case 51:
			sounds = DataReader.readShortArray(dis);
			break;
		case 52:
			boolean canKill = DataReader.readBoolean(dis);
			break;
		case 53:
			boolean canEnd = DataReader.readBoolean(dis);
			break;
		case 54:
			short armor = DataReader.readShortValue(dis);
			break;
		case 55:
			attack = DataReader.readShortValue(dis);
			break;
		case 56:
			defense = DataReader.readShortValue(dis);
			break;
		case 57:
			boolean receive = DataReader.readBoolean(dis);
			break;
		case 58:
			short target = DataReader.readShortValue(dis);
			break;
		case 62:
			boolean lost = DataReader.readBoolean(dis);
			break;
		case 63:
			byte[] levels = DataReader.readByteArray(dis);
			break;
		case 64:
			byte[] buffs = DataReader.readByteArray(dis);
			break;
		case 65:
			int quests = DataReader.readIntValue(dis);
			break;
		case 66:
			short fights = DataReader.readShortValue(dis);
			break;
		case 67:
			short kills = DataReader.readShortValue(dis);
			break;
		case 68:
			speed = DataReader.readShortValue(dis);
			break;
		// Id 94 carries no value and consumes no bytes.
		case 94:
			break;
		default:
			// Ids not listed here go to the parent, so this switch must claim only ids this type
			// owns.
			super.readProperty(dis, propertyId);
		}
	}
}
