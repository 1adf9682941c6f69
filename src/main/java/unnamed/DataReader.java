/*
 * Decodes type-tagged values from a DataInputStream, where each value is a one-byte type code
 * followed by its payload. Each typed reader checks for the code it expects and, on a match, reads
 * the payload; otherwise it hands the code to readValue, which consumes that value, and returns 0,
 * false or null. Codes: 1 int, 2 short, 3 byte, 4 boolean, 5 long, 8 UTF string, 11 to 15 arrays
 * of int, short, byte, boolean and long, 18 string array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DataReader {
	
	/*
	 * Reads a type-tagged boolean; a value of any other type is read and discarded
	 */
	public static final boolean readBoolean(final DataInputStream dis) throws IOException {
		final byte valueType = dis.readByte();
		if(valueType == 4)
			return dis.readByte() != 0 ? true : false;

		// Skipping the other value leaves the stream at the next tag; for tag 5, eight bytes are
		// consumed and false is returned.
		readValue(dis, valueType);
		return false;
	}

	public static final byte readByteValue(final DataInputStream dis) throws IOException {
		final byte valueType = dis.readByte();
		if(valueType == 3)
			return dis.readByte();

		readValue(dis, valueType);
		return 0;
	}
	
	public static final byte[] readByteArray(final DataInputStream dis) throws IOException {
		final byte valueType = dis.readByte();
		if(valueType == 13)
			return readByteArrayData(dis);
		
		readValue(dis, valueType);
		// A mismatched tag yields null, the same result readValue gives for a tag it does not
		// know.
		return null;
	}
	
	public static final short readShortValue(final DataInputStream dis) throws IOException {
		final byte valueType = dis.readByte();
		if(valueType == 2)
			return dis.readShort();

		readValue(dis, valueType);
		return 0;
	}
	
	public static final short[] readShortArray(final DataInputStream dis) throws IOException {
		final byte valueType = dis.readByte();
		if(valueType == 12)
			return readShortArrayData(dis);
		
		readValue(dis, valueType);
		return null;
	}
	
	/**
	 * Tag 1 is followed by four big-endian bytes; for example, 01 00 00 01 00 returns 256.
	 */
	public static final int readIntValue(final DataInputStream dis) throws IOException {
		final byte valueType = dis.readByte();
		if(valueType == 1)
			return dis.readInt();

		readValue(dis, valueType);
		return 0;
	}
	
	public static final int[] readIntArray(final DataInputStream dis) throws IOException {
		final byte valueType = dis.readByte();
		if(valueType == 11)
			return readIntArrayData(dis);

		readValue(dis, valueType);
		return null;
	}
	
	public static final String readString(final DataInputStream dis) throws IOException {
		final byte valueType = dis.readByte();
		if(valueType == 8)
			return dis.readUTF();
		
		readValue(dis, valueType);
		return null;
	}
	
	/*
	 * Reads a value of the given type; unknown types yield null
	 */
	public static final Object readValue(final DataInputStream dis, final int valueType) throws IOException {

		// Stays null for any code not listed below, and then no payload bytes are read, so the
		// stream is left at the byte right after the tag.
		Object value = null;

		// Byte
		if(valueType == 3) {
			value = new Byte(dis.readByte());

			// Short
		} else if(valueType == 2) {
			value = new Short(dis.readShort());

			// Int
		} else if(valueType == 1) {
			value = new Integer(dis.readInt());

			// Long
		} else if(valueType == 5) {
			value = new Long(dis.readLong());

			// Boolean
		} else if(valueType == 4) {
			// Any nonzero byte is true.
			value = new Boolean(dis.readByte() != 0 ? true : false);

			// String
		} else if(valueType == 8) {
			// readUTF reads an unsigned 16-bit byte length, then modified UTF-8 data.
			value = dis.readUTF();

			// Boolean (Array)
		} else if(valueType == 14) {
			value = readBooleanArray(dis);

			// Byte (Array)
		} else if(valueType == 13) {
			value = readByteArrayData(dis);

			// Short (Array)
		} else if(valueType == 12) {
			value = readShortArrayData(dis);

			// Int (Array)
		} else if(valueType == 11) {
			value = readIntArrayData(dis);

			// Long (Array)
		} else if(valueType == 15) {
			value = readLongArray(dis);

			// String (Array)
		} else if(valueType == 18) {
			value = readStringArray(dis);
		}

		return value;
	}

	private static boolean[] readBooleanArray(final DataInputStream dis) throws IOException {
		// The count is a signed 16-bit value: zero gives an empty array, a negative count makes
		// the allocation throw NegativeArraySizeException, and a stream that ends early throws
		// EOFException.
		final short size = dis.readShort();
		final boolean[] data = new boolean[size];

		for(short i = 0; i < size; i++) {
			data[i] = (dis.readByte() != 0 ? true : false);
		}
		return data;
	}

	/**
	 * For example, bytes 00 02 0A FF give {10, -1}.
	 */
	private static byte[] readByteArrayData(final DataInputStream dis) throws IOException {
		final short size = dis.readShort();
		final byte[] data = new byte[size];

		for(short i = 0; i < size; i++)
			data[i] = dis.readByte();

		return data;
	}
	
	private static short[] readShortArrayData(final DataInputStream dis) throws IOException {
		final short size = dis.readShort();
		final short[] data = new short[size];

		for(short i = 0; i < size; i++)
			data[i] = dis.readShort();

		return data;
	}

	private static int[] readIntArrayData(final DataInputStream dis) throws IOException {
		final short size = dis.readShort();
		final int[] data = new int[size];

		for(short i = 0; i < size; i++)
			data[i] = dis.readInt();

		return data;
	}
	
	private static long[] readLongArray(final DataInputStream dis) throws IOException {
		final short size = dis.readShort();
		final long[] data = new long[size];

		// Each element takes eight big-endian bytes.
		for(short i = 0; i < size; i++)
			data[i] = dis.readLong();

		return data;
	}

	private static String[] readStringArray(final DataInputStream dis) throws IOException {
		final short size = dis.readShort();
		final String[] data = new String[size];

		// Each element carries its own length prefix.
		for(short i = 0; i < size; i++)
			data[i] = dis.readUTF();

		return data;
	}
}
