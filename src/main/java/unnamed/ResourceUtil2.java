/*
 * Pulls one entry out of a packed resource laid out as a 4-byte count, count 4-byte offsets, then
 * the data; loadImage decodes that entry into an Image.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceUtil2 {

	private static byte[] buffer = new byte[4];

	/**
	 * Builds the value from the last byte down, so data[offset + length - 1] is the most
	 * significant byte and the only one left unmasked; bytes 01 02 00 00 give 0x201 = 513.
	 */
	public static final int readBigEndian(byte[] data, int offset, int length) {
		int result = 0;
		for (int i = length - 1; i >= 0; i--) {
			result <<= 8;
			if (i == length - 1) {
				result |= data[i + offset];
			} else {
				result |= data[i + offset] & 0xFF;
			}
		}
		return result;
	}

	public static final Image loadImage(String resourceName, int index) {
		byte[] data = loadPackedEntry(resourceName, index);
		Image image = Image.createImage(data, 0, data.length);
		System.gc();
		return image;
	}

	public static final byte[] loadPackedEntry(String resourceName, int index) {
		int offset = 0;
		int length = 0;
		try {
			DataInputStream stream = new DataInputStream(resourceName.getClass().getResourceAsStream(resourceName));
			stream.readFully(buffer);
			int count = readBigEndian(buffer, 0, 4);
			for (int i = 0; i < count; i++) {
				stream.readFully(buffer);
				if (i == index) {
					offset = readBigEndian(buffer, 0, 4);
				} else if (i == index + 1) {
					length = readBigEndian(buffer, 0, 4) - offset;
				}
			}
			stream.skip(offset);
			byte[] data = new byte[length];
			stream.readFully(data);
			stream.close();
			return data;
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		return null;
	}

	private ResourceUtil2() {
	}
}
