/*
 * Reads packed resource files and integers from byte arrays. A packed file starts with an int
 * count and that many int offsets. Entry data is reached by skipping the wanted entry's offset
 * past the end of this table. readResourceBytes and readPackedString build on that layout, and
 * readPackedString then decodes a little-endian header and two-byte chars.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceUtil {
    /**
     * Only the first byte is sign-extended: bytes 1, 2 give 258, while 0xFF, 0xFF gives -1.
     */
    public static final int readBigEndian(byte[] data, int offset, int length) {
        int result = 0;
        for (int index = 0; index < length; index++) {
            result <<= 8;
            if (index == 0) {
                result |= data[index + offset];
                continue;
            }
            result |= data[index + offset] & 0xFF;
        }
        return result;
    }

    /**
     * Reads bytes from the highest offset down and sign-extends that byte: 0x34, 0x12 give 0x1234,
     * which is 4660.
     */
    public static final int readLittleEndian(byte[] data, int offset, int length) {
        int result = 0;
        for (int index = length - 1; index >= 0; index--) {
            result <<= 8;
            if (index == length - 1) {
                result |= data[index + offset];
                continue;
            }
            result |= data[index + offset] & 0xFF;
        }
        return result;
    }

    public static final DataInputStream openResourceStream(String resourcePath,
            int entryIndex) throws IOException {
        DataInputStream stream = null;
        // The path resolves through String's class, so it needs a leading slash to be absolute.
        stream = new DataInputStream(resourcePath.getClass()
                .getResourceAsStream(resourcePath));
        // A negative entryIndex returns the stream positioned at the file's start.
        if (entryIndex >= 0) {
            int index = stream.readInt();
            int start = 0;
            for (int loop = 0; loop < index; loop++) {
                int offset = stream.readInt();
                if (loop == entryIndex) {
                    start = offset;
                }
            }
            stream.skip(start);
            return stream;
        }
        return stream;
    }

    public static final byte[] readResourceBytes(String resourcePath, int entryIndex)
            throws IOException {
        DataInputStream stream = null;
        int start = 0;
        int length = 0;
        stream = new DataInputStream(resourcePath.getClass()
                .getResourceAsStream(resourcePath));
        if (entryIndex >= 0) {
            int index = stream.readInt();
            // Entry i spans from offset i to offset i+1: with offsets 0, 120, 300 and entryIndex
            // 1, start is 120 and length 180. Without an offset i+1, length stays 0.
            for (int loop = 0; loop < index; loop++) {
                int offset = stream.readInt();
                if (loop == entryIndex) {
                    start = offset;
                    continue;
                }
                if (loop == entryIndex + 1) {
                    length = offset - start;
                }
            }
            stream.skip(start);
        } else {
            // With no entry index, the whole stream is read, as far as available reports it.
            length = stream.available();
        }
        byte[] data = new byte[length];
        stream.readFully(data);
        stream.close();
        System.gc();
        return data;
    }

    public static final String readPackedString(String resourcePath,
            int pageIndex, int[] metadata) {
        String result = null;
        try {
            DataInputStream stream = null;
            byte[] bytes = null;
            if (pageIndex < 0) {
                stream = new DataInputStream(resourcePath.getClass().getResourceAsStream(
                        resourcePath));
                bytes = new byte[stream.available()];
                stream.readFully(bytes);
                stream.close();
            } else {
                bytes = readResourceBytes(resourcePath, pageIndex);
            }
            if (bytes != null) {
                // metadata needs at least five slots: a two-byte field, then four one-byte fields
                // at offsets 2 to 5, which come back sign-extended (0xFF reads as -1).
                metadata[0] = readLittleEndian(bytes, 0, 2);
                metadata[1] = readLittleEndian(bytes, 2, 1);
                metadata[2] = readLittleEndian(bytes, 3, 1);
                metadata[3] = readLittleEndian(bytes, 4, 1);
                metadata[4] = readLittleEndian(bytes, 5, 1);
                // The two-byte field at offset 6 is a byte count, so 10 yields five chars read
                // from offsets 8 to 17.
                char[] chars = new char[readLittleEndian(bytes, 6, 2) / 2];
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) readLittleEndian(bytes, index * 2 + 8,
                            2);
                }
                result = new String(chars);
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
