/*
 * Animation data for a sprite whose frames are made of parts drawn from a child sprite sheet.
 * readData fills parallel arrays indexed [frame][part] and a list of frame numbers for each box.
 * computeBounds and paintFrame take a box index whose low 16 bits select the box and whose top two
 * bits request horizontal and vertical flips. Both resolve boxes to frames and frames to sheet
 * images through these arrays. readData must have run first, and dispose releases everything.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 精灵数据资源。
 *
 * 资源格式：
 *   typeCode(Byte) → frameCount(Short)
 *   → per frame: partCount(Byte) + parts[](idx Short + x Byte + y Byte)
 *   → hasOffsets(Bool) + hasExtras(Bool) + boxCount(Short)
 *   → per box: [4 Byte per set flag] + boxType(Byte) + boxParts[](Short each)
 *   → 4 Short (unknown)
 *   → child[0] = sprite sheet
 */
public final class SpriteData extends Resource {
    public static boolean showBounds;
    /**
     * When set, readData calls releaseCache on the sheet right after loading it.
     */
    private static boolean forceLoad;

    public short frameCount;
    /**
     * Number of parts in each frame; it sizes the matching rows of partIndices, partX and partY.
     */
    public byte[] partCounts;
    public short[][] partIndices;
    public byte[][] partX;
    public byte[][] partY;
    public short boxCount;
    /**
     * Despite the name, each entry is the number of frames in the box, since readData sizes
     * boxParts[i] with it.
     */
    public byte[] boxTypes;
    /**
     * Frame numbers for each box, in playback order. paintFrame takes a position in this list, not
     * a frame number.
     */
    public short[][] boxParts;

    public byte[] offsetX;
    public byte[] offsetY;
    public byte[] scaleX;
    public byte[] scaleY;
    public byte[] extraX;
    public byte[] extraY;
    public byte[] extraZ;
    public byte[] extraW;
    /**
     * Only when set are offsetX, offsetY, scaleX and scaleY allocated; otherwise they stay null.
     * hasExtras guards the four extra arrays the same way.
     */
    public boolean hasOffsets;
    public boolean hasExtras;

    public Sprite sheet;

    public SpriteData(String path, int typeCode, int version) {
        super(path, typeCode, version);
    }

    public static final void setShowBounds(boolean flag) {
        showBounds = flag;
    }

    public static final void setForceLoad(boolean flag) {
        forceLoad = flag;
    }

    public final void update() {
        sheet.flush();
    }

    /**
     * Returns the box's frame count, sign-extended from its byte.
     */
    public final short getBoxType(int boxIndex) {
        return (short) boxTypes[boxIndex];
    }

    /**
     * 计算多盒精灵的联合边界框。
     *
     * @param boxIndex 盒索引（低 16 位），flags（高位的 H/V bit）
     * @param bounds   int[4]：{minX, minY, maxX, maxY}
     */
    public final void computeBounds(int boxIndex, int[] bounds) {
        // Bit 31 asks for a horizontal flip and bit 30 for a vertical one, so 0x80000003 measures
        // box 3 mirrored horizontally.
        int hFlip = boxIndex & Integer.MIN_VALUE;
        int vFlip = boxIndex & 1073741824;
        boxIndex &= 65535;

        try {
            // Starting values lie outside the byte offset range, so the first part always replaces
            // them. A box with no parts leaves bounds as {255, 255, -255, -255}.
            int minX = 255, minY = 255, maxX = -255, maxY = -255;

            for (int i = 0; i < boxParts[boxIndex].length; i++) {
                short partGroup = boxParts[boxIndex][i];
                int subCount = partCounts[partGroup];

                for (int j = 0; j < subCount; j++) {
                    // Only the low 12 bits of the part index choose the sheet image here.
                    int frameIdx = partIndices[partGroup][j] & 4095;
                    int px = partX[partGroup][j];
                    if (hFlip != 0) {
                        // Mirroring maps a part's span onto the opposite side: a part at x 5 with
                        // width 10 spans 5 to 15, and flipped it moves to -15, spanning -15 to -5.
                        px = -px - sheet.getWidth(frameIdx);
                    }
                    int py = partY[partGroup][j];
                    if (vFlip != 0) {
                        py = -py - sheet.getHeight(frameIdx);
                    }
                    if (px < minX) {
                        minX = px;
                    }
                    if (py < minY) {
                        minY = py;
                    }
                    if (px + sheet.getWidth(frameIdx) > maxX) {
                        maxX = px + sheet.getWidth(frameIdx);
                    }
                    if (py + sheet.getHeight(frameIdx) > maxY) {
                        maxY = py + sheet.getHeight(frameIdx);
                    }
                }
            }
            bounds[0] = minX;
            bounds[1] = minY;
            bounds[2] = maxX;
            bounds[3] = maxY;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void paintFrame(Graphics g, int x, int y, int boxIndex, int frameIndex, int blendMode) {
        int hFlip = boxIndex & Integer.MIN_VALUE;
        int vFlip = boxIndex & 1073741824;
        int flags0 = boxIndex & 65535;

        // These lookups sit outside the try, so a bad box or frame position throws to the caller
        // instead of being printed.
        short partGroup = boxParts[flags0][frameIndex];
        int subCount = partCounts[partGroup];

        try {
            for (int i = 0; i < subCount; i++) {
                // The index is kept to 16 bits, and the flip bits are ORed back in so drawFrame
                // receives them. The offsets are only negated here, without the width correction
                // computeBounds applies.
                int partIdx = partIndices[partGroup][i] & '\uFFFF';
                int offsetX = partX[partGroup][i];
                if (hFlip != 0) {
                    offsetX = -offsetX;
                }
                int offsetY = partY[partGroup][i];
                if (vFlip != 0) {
                    offsetY = -offsetY;
                }
                sheet.drawFrame(g, x + offsetX, y + offsetY, partIdx | hFlip | vFlip, blendMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void readData(DataInputStream stream) throws IOException {
        // Reads must follow the byte layout exactly, because every count read here sizes the
        // arrays filled next.
        int i;

        // TypeCode (Byte)
        typeCode = stream.readByte();

        // 帧数据：每帧 (partCount Byte + per part: idx Short + x Byte + y Byte)
        frameCount = stream.readShort();
        partCounts = new byte[frameCount];
        partIndices = new short[frameCount][];
        partX = new byte[frameCount][];
        partY = new byte[frameCount][];

        for (i = 0; i < frameCount; i++) {
            partCounts[i] = stream.readByte();
            partIndices[i] = new short[partCounts[i]];
            partX[i] = new byte[partCounts[i]];
            partY[i] = new byte[partCounts[i]];

            for (int j = 0; j < partCounts[i]; j++) {
                partIndices[i][j] = stream.readShort();
                partX[i][j] = stream.readByte();
                partY[i][j] = stream.readByte();
            }
        }

        // hasOffsets / hasExtras (Boolean)
        hasOffsets = stream.readBoolean();
        hasExtras = stream.readBoolean();
        boxCount = stream.readShort();

        if (hasOffsets) {
            offsetX = new byte[boxCount];
            offsetY = new byte[boxCount];
            scaleX = new byte[boxCount];
            scaleY = new byte[boxCount];
        }
        if (hasExtras) {
            extraX = new byte[boxCount];
            extraY = new byte[boxCount];
            extraZ = new byte[boxCount];
            extraW = new byte[boxCount];
        }

        // boxes: [4 extra bytes] + boxType + boxParts[]
        boxTypes = new byte[boxCount];
        boxParts = new short[boxCount][];

        for (i = 0; i < boxCount; i++) {
            if (hasOffsets) {
                offsetX[i] = stream.readByte();
                offsetY[i] = stream.readByte();
                scaleX[i] = stream.readByte();
                scaleY[i] = stream.readByte();
            }
            if (hasExtras) {
                extraX[i] = stream.readByte();
                extraY[i] = stream.readByte();
                extraZ[i] = stream.readByte();
                extraW[i] = stream.readByte();
            }
            boxTypes[i] = stream.readByte();
            // The count byte read just above sets the number of shorts that follow for this box.
            boxParts[i] = new short[boxTypes[i]];

            for (int j = 0; j < boxTypes[i]; j++) {
                boxParts[i][j] = stream.readShort();
                // Negative entries are shifted up by 256, so -1 becomes 255.
                if (boxParts[i][j] < 0) {
                    boxParts[i][j] += 256;
                }
            }
        }

        // 尾部 4 个 Short（未知数据，丢弃）
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();

        // child[0] = sprite sheet
        sheet = (Sprite) loadChild(0);
        // The sheet must already be loaded because releaseCache is called on it directly.
        if (forceLoad) {
            sheet.releaseCache();
        }
    }

    /**
     * Precondition: readData has run and dispose has not. boxParts and partIndices are
     * dereferenced, so an earlier or second call throws NullPointerException.
     */
    @Override
    public final void dispose() {
        scaleY = null;
        scaleX = null;
        offsetY = null;
        offsetX = null;
        extraW = null;
        extraZ = null;
        extraY = null;
        extraX = null;
        for (int i = 0; i < boxParts.length; i++) {
            boxParts[i] = null;
        }
        boxParts = null;
        for (int i = 0; i < partIndices.length; i++) {
            partIndices[i] = null;
            partX[i] = null;
            partY[i] = null;
        }
        partIndices = null;
        partX = null;
        partY = null;
        partCounts = null;
        boxTypes = null;
        sheet = null;
        super.dispose();
    }
}
