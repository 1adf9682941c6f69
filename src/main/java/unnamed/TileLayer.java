package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each cell of the map has one 16-bit value in tiles[], stored row by row with map.tileW cells per
 * row, and -1 marks an empty cell. rows[] holds one entry per row of type data, which getTileAt
 * reads to answer type queries.
 */
public final class TileLayer extends MapLayer {

	private short[] tiles;
	private int rowDataLength;
	private int rowCount;
	private byte[][] rows;
	
	public TileLayer(final TileMap map) {
		super(map);
	}
	
	public final void clear() {
		tiles = null;
		
		for(int i = 0; i < rowCount; i++)
			rows[i] = null;
		
		rows = null;
	}
	
	/*
	 * Draws the map from the upper left corner
	 * using the given offsets and using the tiles as clip areas
	 */
	public final void drawTiles(final Graphics g, final int x, final int y, final int x2, final int y2, final int w, final int h) {
		short value = 0;
		int tileX, tileY;
		final int tileWidth = map.cols;
		final int tileHeight = map.rows;
		final int tileW = map.tileW;
		tileY = y % h;
		for(int j = y; j <= y2; j += tileHeight) {
			tileX = x % w;
			for(int i = x; i <= x2; i += tileWidth) {
				try {
					// map.cols and map.rows are the tile size in pixels, and map.tileW is the
					// number of cells per row. With 16x16 tiles and tileW 40, pixel (35, 20) maps
					// to index 1 * 40 + 2 = 42. Indexes past the end of tiles[] are skipped.
					if(j / tileHeight * tileW + i / tileWidth >= tiles.length)
						continue;
					
					value = tiles[
						j / tileHeight * tileW + i / tileWidth];
					
				} catch(Exception ex) {
					System.out.println("err");
				}				
				if(value != -1)
					drawTile(g, value, tileX, tileY);
				
				// The screen position wraps to 0 at w, and at h below, so drawing cycles within
				// the target area.
				if((tileX += tileWidth) >= w)
					tileX = 0;
			}
			
			if((tileY += tileHeight) >= h)
				tileY = 0;
		}
	}

	public final void drawTilesInRect(final Graphics g, final int offsetX, final int offsetY, final int screenWidth, final int screenHeight,
		final int clipX, final int clipY, final int clipX2, final int clipY2) {

		short value = 0;
		final int tileWidth = map.cols;
		final int tileHeight = map.rows;
		final int tileW = map.tileW;

		final int startTileX = offsetX / tileWidth;
		final int startTileY = offsetY / tileHeight;
		final int endTileX = (offsetX + screenWidth - 1) / tileWidth;
		final int endTileY = (offsetY + screenHeight - 1) / tileHeight;

		for(int j = startTileY; j <= endTileY; j++)
		{
			for(int i = startTileX; i <= endTileX; i++)
			{
				// Both loops are inclusive and tiles[] is indexed with no bounds check, so the
				// offset plus the screen size must not pass the map edge.
				if((value = tiles[j * tileW + i]) == -1)
					continue;

				// The type test uses the run data, while the drawn image comes from tiles[].
				final int tileId = getTile(i, j);
				if(!isBlockingType(tileId) || i < clipX / tileWidth || i > clipX2 / tileWidth
					|| j < clipY / tileHeight || j > clipY2 / tileHeight)
					continue;
				
				// scan down the column past blocking tiles; draw only if that run ends below the clip area
				if(isVisibleFrom(i, j, tileId, clipX, clipY, clipX2, clipY2))
					drawTile(g, value, (i) * tileWidth - offsetX, (j) * tileHeight - offsetY + 24);
			}
		}
	}

	public final boolean isBlockingType(final int value) {
		if(value != 0x12 && value != 0x13 && value != 0x11)
			return false;

		return true;
	}

	public final void drawOverlay(final Graphics g, final int x, final int y, final int w, final int h) {
	}

	public final void update() {
	}

	public final void load(final DataInputStream dis) throws IOException {
		
		final int mapSize = map.tileW * map.tileH;
		tiles = new short[mapSize];
		
		short tile;
		// With both flags set, rows and columns are stored in reverse order and both flip bits are
		// toggled. getTileAt mirrors its queries the same way.
		if(TileMap.drawBack && TileMap.drawFront)
		{
			for(int r = 0; r < map.tileH; r++)
			{
				for(int i = 0; i < map.tileW; i++)
				{
					// (tile ^ 0x100 ^ 0x200) & 0xF00 inverts both flip bits and tile & 0xf0ff keeps
					// the index and frame, so 0x1105 becomes 0x1205. A -1 is stored as is, so it
					// stays the empty marker.
					if((tile = dis.readShort()) != -1)
						tiles[(map.tileH - r - 1) * map.tileW + map.tileW - i - 1] = (short) ((tile ^ 0x100 ^ 0x200) & 0xF00 | tile & 0xf0ff);
					else
						tiles[(map.tileH - r - 1) * map.tileW + map.tileW - i - 1] = tile;
				}
			}
		}
		else if(TileMap.drawBack)
		{
			for(int r = 0; r < map.tileH; r++)
			{
				for(int i = 0; i < map.tileW; i++)
				{
					// Only the columns are reversed, and only the horizontal flip bit is toggled.
					if((tile = dis.readShort()) != -1)
						tiles[r * map.tileW + map.tileW - i - 1] = (short) ((tile ^ 0x100) & 0xF00 | tile & 0xf0ff);
					else
						tiles[r * map.tileW + map.tileW - i - 1] = tile;
				}
			}
		}
		else if(TileMap.drawFront)
		{
			for(int r = 0; r < map.tileH; r++)
			{
				for(int i = 0; i < map.tileW; i++)
				{
					// Only the rows are reversed, and only the vertical flip bit is toggled.
					if((tile = dis.readShort()) != -1)
						tiles[(map.tileH - r - 1) * map.tileW + i] = (short) ((tile ^ 0x200) & 0xF00 | tile & 0xf0ff);
					else
						tiles[(map.tileH - r - 1) * map.tileW + i] = tile;
				}
			}
		}
		else
		{
			for(int i = 0; i < mapSize; i++)
				tiles[i] = dis.readShort();
		}
		
		// These two bytes are not used but must be read before the row header.
		dis.readByte();
		dis.readByte();

		rowDataLength = dis.readShort();	// Row size in bytes

		rowCount = dis.readShort();
		// Element 0 of each row keeps its type: 0 means no data, 1 means rowDataLength raw bytes,
		// and any other type is stored as 2, with run pairs starting at index 2.
		rows = new byte[rowCount][];

		for(int i = 0; i < rowCount; i++) {

			// Row type
			final byte type = dis.readByte();

			// Type 0: marker only
			if(type == 0) {

				rows[i] = new byte[1];
				rows[i][0] = 0;

				// Type 1: raw row data of fixed length
				//
			} else if(type == 1) {

				rows[i] = new byte[1 + rowDataLength];
				dis.readFully(rows[i], 1, rowDataLength);
				rows[i][0] = 1;

				// Otherwise: a count of (value, run length) pairs follows
				//
			} else {

				int size = dis.readByte();

				if(size < 0) {
					// The pair count is an unsigned byte, from 0 to 255. A size of 3 gives an
					// 8-byte array, with 6 bytes of pairs read into indexes 2 to 7.
					size += 256;
				}

				final byte[] data = new byte[(size + 1) << 1];
				dis.readFully(data, 2, size << 1);

				data[0] = 2;
				rows[i] = data;
			}
		}
	}

	public final int getTileAt(int x, int y) {
		
		// Out of bounds
		if(x < 0 || y < 0 || x >= map.tileW || y >= map.tileH)
			return 1;
		
		// rows[] stays in file order while tiles[] was mirrored on load, so the query is mirrored
		// back here to match.
		if(TileMap.drawBack && TileMap.drawFront)
		{
			x = map.tileW - x - 1;
			y = map.tileH - y - 1;
		}
		else if(TileMap.drawBack)
		{
			x = map.tileW - x - 1;
		}
		else if(TileMap.drawFront)
			y = map.tileH - y - 1;
		
		// No row data stored
		if(y >= rows.length)
			return 1;
		
		if(rows[y][0] == 0)
			return 0;

		try {

			// A type 1 row holds one raw byte per cell after its type byte
			if(rows[y][0] == 1)
				return rows[y][1 + x];

			// Walk the (value, run length) pairs until the run covering x is reached
			int sum = 0;

			int index = 2;
			while(true) {
				// Run lengths are unsigned bytes. With pairs (5,3),(7,4), x from 0 to 2 gives 5
				// and x from 3 to 6 gives 7. An x past the last run indexes off the array and ends
				// at return 1 through the catch.
				sum += rows[y][index + 1];
				if(rows[y][index + 1] < 0) {
					sum += 256;
				}
				index += 2;

				if(sum >= x + 1) {
					return rows[y][index - 2];
				}
			}
		} catch(final Exception e) {
			e.printStackTrace();
		}

		return 1;
	}
	
	private boolean isVisibleFrom(int x, int y, final int tileValue, final int clipX, final int clipY, final int clipX2, final int clipY2) {
		
		// y stops at the first non-blocking row or at map.tileH. That row's top pixel is then
		// compared with clipY2.
		for(; y < map.tileH
				&& isBlockingType(map.findTrigger(x * map.cols, y * map.rows)); y++);
		
		if(y * map.rows > clipY2)
			return true;
		
		return false;
	}
	
	private final void drawTile(final Graphics g, final int value, final int x, final int y) {

		// Bits 12-15 index map.objects, bits 8-11 are flags (0x100 horizontal flip, 0x200 vertical
		// flip), and bits 0-7 are the frame in the sheet.
		final int sheetIndex = (value >> 12) & 0x000f;
		int flags = value & 0xf00;
		final int frame = value & 0x00ff;
		
		final Image img = map.objects[sheetIndex].frames[0];
		final int tilesInLine = img.getWidth() / map.cols;
		int options = 0;

		// Frames run left to right, then down. A 128-pixel-wide sheet of 16x16 tiles holds 8 per
		// line, so frame 10 sits at (32, 16).
		final int frameX = frame % tilesInLine * map.cols;
		final int frameY = frame / tilesInLine * map.rows;
		final int tileWidth = map.cols;
		final int tileHeight = map.rows;
		final int imgW = img.getWidth();
		final int imgH = img.getHeight();
		int dx, dy;
		
		// The whole sheet is drawn under a one-tile clip. A flip mirrors the frame to imgW -
		// frameX - tileWidth, which is 80 in that example, so the offset uses the mirrored
		// position.
		if((flags & 0x100) != 0) {
			options = DirectGraphics.FLIP_HORIZONTAL;
			dx = x - (imgW - frameX - tileWidth);
		} else {
			dx = x - frameX;
		}

		if((flags & 0x200) != 0) {
			dy = y - (imgH - frameY - tileHeight);
			options |= DirectGraphics.FLIP_VERTICAL;
		} else {
			dy = y - frameY;
		}
		
		final DirectGraphics dgr = DirectUtils.getDirectGraphics(g);

		// When locked, the grayscale copy of the sheet is drawn the same way.
		if(!map.locked) {
			g.setClip(x, y, tileWidth, tileHeight);
			dgr.drawImage(img, dx, dy, 0, options);
		} else {
			g.setClip(x, y, tileWidth, tileHeight);
			dgr.drawImage(map.objects[sheetIndex].scaledFrame, dx, dy, 0, options);
		}
	}

	public final int getTile(final int x, final int y) {
		return getTileAt(x, y);
	}

	public final int getTileId(final int curCol, final int curRow) {
		return getTileAt(curCol, curRow);
	}
}
