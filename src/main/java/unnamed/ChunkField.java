/*
 * Reads one property by id from an AnimResource stream: id 6 fills value, id 37 fills shortValues,
 * ids 7, 12, 13, 22, 26 to 29, 31, 34 and 35 are read and dropped so later reads stay in step, and
 * any other id goes to the parent.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

	public final class ChunkField extends AnimResource
	{
		public ChunkField(String filePath, int fieldId, int fileFlags)
		{
			super(filePath, fieldId, fileFlags);
		}

		public int value;

		public short[] shortValues;

		public final void readProperty(final DataInputStream input, final int propertyId) throws IOException
		{
			switch (propertyId)
			{
			case 6:
				value = DataReader.readIntValue(input);
				break;
			// read and discarded
			case 7:
			case 12:
			case 13:
			case 22:
				DataReader.readIntValue(input);
				break;
			case 26:
			case 27:
			case 28:
			case 29:
			case 31:
			case 35:
				DataReader.readIntValue(input);
				break;
			case 34:
				DataReader.readShortValue(input);
				break;

			case 37:
				shortValues = DataReader.readShortArray(input);
				break;

			default:
				super.readProperty(input, propertyId);
				break;
			}
		}
	}
