/*
 * Reads values from a stream in which each value is a one-byte type tag followed by its body. Each
 * typed reader reads the tag and returns the body when the tag matches its type. Otherwise it
 * passes the tag to readTagged, which consumes that value's body so the next read starts at a tag,
 * and returns false, zero or null. Every array body is a signed 16-bit count followed by that many
 * elements.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ValueReader {
	public static boolean readBoolean(DataInputStream is) throws IOException {
		int type;
		// Tag 4 marks a boolean stored as one byte, and any nonzero byte reads as true.
		if ((type = is.readByte()) == 4) {
			return is.readByte() != 0;
		} else {
			// The mismatched value is read and discarded, keeping the stream aligned for the
			// following call.
			readTagged(is, type);
		}
		return false;
	}

	public static byte readByte(DataInputStream is) throws IOException {
		int type;
		if ((type = is.readByte()) == 3) {
			return is.readByte();
		} else {
			readTagged(is, type);
		}
		return 0;
	}

	public static byte[] readByteArray(DataInputStream is) throws IOException {
		int type;
		if ((type = is.readByte()) == 13) {
			return readByteArrayBody(is);
		} else {
			readTagged(is, type);
		}

		return null;
	}

	public static short readShort(DataInputStream is) throws IOException {
		int type;
		if ((type = is.readByte()) == 2) {
			return is.readShort();
		} else {
			readTagged(is, type);
		}
		return 0;
	}

	public static short[] readShortArray(DataInputStream is) throws IOException {
		int type;
		if ((type = is.readByte()) == 12) {
			return readShortArrayBody(is);
		} else {
			readTagged(is, type);
		}
		return null;
	}

	public static int readInt(DataInputStream is) throws IOException {
		int type;
		if ((type = is.readByte()) == 1) {
			return is.readInt();
		} else {
			readTagged(is, type);
		}

		return 0;
	}

	public static int[] readIntArray(DataInputStream is) throws IOException {
		int type;
		if ((type = is.readByte()) == 11) {
			return readIntArrayBody(is);
		} else {
			readTagged(is, type);
		}

		return null;
	}

	public static String readString(DataInputStream is) throws IOException {
		int type;
		if ((type = is.readByte()) == 8) {
			return is.readUTF();
		} else {
			readTagged(is, type);
		}

		return null;
	}

	/**
	 * Decodes the body for a tag the caller has already read, returning primitives boxed and
	 * arrays as arrays. A tag not listed here reads nothing more and yields null.
	 */
	public static Object readTagged(DataInputStream is, int type)
			throws IOException {
		switch (type) {
		case 1:
			int iv = is.readInt();
			return new Integer(iv);
		case 2:
			short sh = is.readShort();
			return new Short(sh);
		case 3:
			return new Byte(is.readByte());
		case 4:
			boolean bv = is.readByte() != 0;
			return new Boolean(bv);
		case 5:
			long lv = is.readLong();
			return new Long(lv);
		case 8:
			// Strings use DataInputStream's modified UTF-8 with a two-byte length prefix.
			String value = is.readUTF();
			return value;
		case 13:
			return readByteArrayBody(is);
		case 12:
			return readShortArrayBody(is);
		case 11:
			return readIntArrayBody(is);
		case 15:
			return readLongArrayBody(is);
		case 14:
			return readBooleanArrayBody(is);
		case 18:
			return readStringArrayBody(is);
		}
		return null;
	}

	private static boolean[] readBooleanArrayBody(DataInputStream is)
			throws IOException {
		// The count is a signed short, so at most 32767 elements, and a negative count makes the
		// allocation throw NegativeArraySizeException. Example: bytes 00 02 01 00 give {true,
		// false}.
		short len = is.readShort();
		boolean[] array = new boolean[len];
		for (int i = 0; i < len; i++) {
			array[i] = (is.readByte() != 0);
		}
		return array;
	}

	private static byte[] readByteArrayBody(DataInputStream is)
			throws IOException {
		short len = is.readShort();
		byte[] array = new byte[len];
		for (int i = 0; i < len; i++) {
			array[i] = is.readByte();
		}
		return array;
	}

	private static short[] readShortArrayBody(DataInputStream is)
			throws IOException {
		short len = is.readShort();
		short[] array = new short[len];
		for (int i = 0; i < len; i++) {
			array[i] = is.readShort();
		}
		return array;
	}

	private static int[] readIntArrayBody(DataInputStream is) throws IOException {
		short len = is.readShort();
		int[] array = new int[len];
		for (int i = 0; i < len; i++) {
			array[i] = is.readInt();
		}
		return array;
	}

	private static long[] readLongArrayBody(DataInputStream is)
			throws IOException {
		short len = is.readShort();
		long[] array = new long[len];
		for (int i = 0; i < len; i++) {
			array[i] = is.readLong();
		}
		return array;
	}

	private static String[] readStringArrayBody(DataInputStream is)
			throws IOException {
		short len = is.readShort();
		String[] array = new String[len];
		for (int i = 0; i < len; i++) {
			// Each element carries its own two-byte length prefix, read by readUTF.
			array[i] = is.readUTF();
		}
		return array;
	}
}
