/*
 * Reads item properties with extra ids: 55 and 56 fill the colour and palette shorts, 69 a short
 * array and 70 a byte array. Ids not listed here are handed to ItemDefinition.readProperty in
 * stream order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ItemRecord extends ItemDefinition {
	public short colorIndex;
	public short paletteIndex;
	public byte[] pixelData;
	public short[] byId;

	public ItemRecord(String name, int typeCode, int version) {
		super(name, typeCode, version);
	}

	public final void readProperty(DataInputStream stream, int id) throws IOException {
		switch (id) {

		case 55:
			colorIndex = DataReader.readShortValue(stream);
			break;
		case 56:
			paletteIndex = DataReader.readShortValue(stream);
			break;
		// The values for ids 8, 21 and 49 are read and discarded, only to keep the stream
		// aligned.
		case 69:
			byId = DataReader.readShortArray(stream);
			break;

		case 70:
			pixelData = DataReader.readByteArray(stream);
			break;
		case 8:
			DataReader.readByteValue(stream);
			break;
		case 21:
			DataReader.readBoolean(stream);
			break;
		case 49:
			DataReader.readByteValue(stream);
			break;
		default:
			super.readProperty(stream, id);
		}
	}
}
