/*
 * Static helpers for reading packed binary resources. Two routines decode multi-byte integers in
 * either byte order. openSeekStream positions a stream at one entry of an indexed file.
 * loadCharTable reads a whole file into memory, fills a caller-supplied metrics array and returns
 * the stored text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {
	/**
	 * The first byte is used signed, so the result sign-extends: bytes FF 10 with length 2 give
	 * -240. Lengths over 4 push out the high bytes.
	 */
	public static int readBigEndian(byte[] data, int offset, int length) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			if (i == 0) {
				value <<= 8;
				value |= data[i + offset];
			} else {
				value <<= 8;
				value |= data[i + offset] & 255;
			}
		}
		return value;
	}

	/**
	 * The last byte is the most significant and the only one read signed: bytes 34 12 give 0x1234,
	 * which is 4660.
	 */
	public static int readLittleEndian(byte[] data, int offset, int length) {
		int value = 0;
		for (int i = length - 1; i >= 0; i--) {
			if (i == length - 1) {
				value <<= 8;
				value |= data[i + offset];
			} else {
				value <<= 8;
				value |= data[i + offset] & 255;
			}
		}
		return value;
	}

	public static DataInputStream openSeekStream(String resourceName, int index)
			throws IOException {
		InputStream is = null;
		is = resourceName.getClass().getResourceAsStream(resourceName);
		DataInputStream dis = null;
		dis = new DataInputStream(is);
		// A negative index returns the stream positioned at the start of the file.
		if (index >= 0) {
			// header: entry count followed by one int per entry
			int count = dis.readInt();
			int offset = 0;
			// Every header int is consumed, and the chosen one is used as a byte offset from the
			// end of the header. An index at or beyond count skips nothing.
			for (int i = 0; i < count; i++) {
				int size = dis.readInt();
				if (i == index) {
					offset = size;
				}
			}
			dis.skip(offset);
		}
		return dis;
	}

	public static String loadCharTable(String resourceName, int index,
			int[] metrics) {
		String result = null;
		byte[] data = null;
		try {
			InputStream is = null;
			is = resourceName.getClass().getResourceAsStream(resourceName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			data = bos.toByteArray();
			is.close();
			int offset = 0;
			// Layout: a 2-byte value, four 1-byte values, then a 2-byte text length and the UTF-16
			// little-endian chars, so metrics needs at least five slots.
			metrics[0] = readLittleEndian(data, offset, 2);
			offset += 2;
			metrics[1] = readLittleEndian(data, offset, 1);
			offset++;
			metrics[2] = readLittleEndian(data, offset, 1);
			offset++;
			metrics[3] = readLittleEndian(data, offset, 1);
			offset++;
			metrics[4] = readLittleEndian(data, offset, 1);
			offset++;
			int chars = readLittleEndian(data, offset, 2);
			offset += 2;
			// The stored length is in bytes, so 10 becomes 5 chars.
			chars /= 2;
			char[] charBuf = new char[chars];
			for (int i = 0; i < chars; i++) {
				charBuf[i] = (char) readLittleEndian(data, offset, 2);
				offset += 2;
			}
			result = new String(charBuf);
			data = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
