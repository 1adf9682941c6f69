/*
 * Reads four extra animation properties: ids 58 and 61 give the pivot shorts, 59 and 60 the sound
 * and texture names, and every other id goes to AnimResource.readProperty.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class AnimProperties extends AnimResource {
	public short pivotX;
	public String soundName;
	public String textureName;
	public short pivotY;

	public AnimProperties(String name, int typeCode, int version) {
		super(name, typeCode, version);
	}

	public final void readProperty(DataInputStream stream, int id) throws IOException {
		switch (id) {
		case 58:
			pivotX = DataReader.readShortValue(stream);

			break;
		case 59:
			soundName = DataReader.readString(stream);
			break;
		case 60:
			textureName = DataReader.readString(stream);
			break;
		case 61:
			pivotY = DataReader.readShortValue(stream);
			break;
		default:
			super.readProperty(stream, id);
		}
	}
}
