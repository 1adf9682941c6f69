/*
 * Reads a table of frame rectangles from a stream and draws single frames out of a child image
 * set. readData must run before any draw: it fills per-frame source positions and sizes, reads
 * optional variant data, then loads child 0 as the ImageSet and passes that data to it. drawFrame
 * decodes a sprite code into frame index, rotation, flip and anchor, and draws from either a
 * colour variant or a lazily loaded cached icon.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrames extends ResourceObject { // 场景元件资源
	/**
	 * Row is chosen by the rotation bits, column by the flip value tmp built in drawFrame.
	 */
	private static int[][] FLIP_TRANSFORMS = {{0, 2, 1, 3}, {5, 4, 7, 6}, {3, 1, 2, 0}, {6, 7, 4, 5}};
	private int count;
	private boolean useCache;
	private short frameCount;
	private ImageSet image;
	private short[] srcX;      // 各帧在位图中的区域信息
	private short[] srcY;      
	private short[] width;  
	private short[] height; 

	public SpriteFrames(String filePath, int fileId, int type) {
		super(filePath, fileId, type);
	}

	public final void setUseCache(boolean value) {
		this.useCache = value;
	}

	public final void releaseCache() {
		image.icon = null;
	}

	public final int getWidth(int frameId) {
		return width[frameId];
	}

	public final int getHeight(int frameId) {
		return height[frameId];
	}

	public final void drawFrame(Graphics g, int x, int y, int spriteCode, int color) {
		try {
			int tmp = 0;
			// tmp is 1 when bit 31 differs from bit 15, and becomes 2 or 3 when bit 30 differs
			// from bit 14.
			if ((((spriteCode >> 31) & 1) ^ ((spriteCode >> 15) & 1)) != 0) {
				tmp = 1;
			}
			if ((((spriteCode >> 30) & 1) ^ ((spriteCode >> 14) & 1)) != 0) {
				tmp = tmp > 0 ? 3 : 2;
			}
			
			int flags = spriteCode;
			spriteCode &= 0xFFF;
			short w = width[spriteCode];
			short h = height[spriteCode];
			int transIndex; 
			// Codes 0x1000 and 0x3000 swap w and h for the anchor shift; e.g. 0x1000 with tmp 0
			// gives transform 6.
			switch (flags & 0x3000) {
				case 4096:
					w = height[spriteCode];
					h = width[spriteCode];
					transIndex = FLIP_TRANSFORMS[3][tmp];
					break;
				case 8192:
					transIndex = FLIP_TRANSFORMS[2][tmp];
					break;
				case 12288:
					w = height[spriteCode];
					h = width[spriteCode];
					transIndex = FLIP_TRANSFORMS[1][tmp];
					break;
				default:
					transIndex = FLIP_TRANSFORMS[0][tmp];
					break;
			}

			// Bits 31 and 30 move the anchor left or up by the drawn size.
			if ((flags & 0x80000000) != 0) {
				x -= w;
			}
			if ((flags & 0x40000000) != 0) {
				y -= h;
			}

			// Draws the variant chosen by color.
			if (!useCache || this.childNames[0].equals("/spt/75.png")) {
				g.drawRegion(image.frames[color], srcX[spriteCode], srcY[spriteCode], width[spriteCode], height[spriteCode], transIndex, x, y, 20);
				return;
			}

			// releaseCache nulls the icon, so the next cached draw reloads it here.
			if (this.image.icon == null) {
				image.loadIcon();
			}

			g.drawRegion(image.icon, srcX[spriteCode], srcY[spriteCode], width[spriteCode], height[spriteCode], transIndex, x, y, 20);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void readData(DataInputStream stream) throws IOException {
		stream.read();
		this.frameCount = stream.readShort();
		this.srcX = new short[this.frameCount];
		this.srcY = new short[this.frameCount];
		this.width = new short[this.frameCount];
		this.height = new short[this.frameCount];

		int i = 0;
		while (i < this.frameCount) {
			this.srcX[i] = stream.readShort();
			this.srcY[i] = stream.readShort();
			// Sizes are unsigned bytes, so negatives are shifted into 0–255.
			this.width[i] = (short) stream.readByte();
			if (this.width[i] < 0) {
				this.width[i] += 256;
			}
			this.height[i] = (short) stream.readByte();
			if (this.height[i] < 0) {
				this.height[i] += 256;
			}
			++i;
		}
		
		this.count = stream.readByte();
		short length = 0;
		short offset = 0;
		byte[] data = null;
		if (this.count > 1) {
			length = stream.readShort();
			// Size is offset times (count − 1); offset 16 and count 3 read 32 bytes.
			data = new byte[(offset = stream.readShort()) * (this.count - 1)];
			stream.readFully(data);
		}

		this.image = (ImageSet) loadChild(0);
		this.image.buildFrames(data, length, offset, count);
	}

	public final void unloadImage() {
		this.image.loadIcon();
	}

	public final void dispose() {
		this.srcX = null;
		this.srcY = null;
		this.width = null;
		this.height = null;
		this.image = null;
		super.dispose();
	}
}
