/*
 * Abstract base for one layer of a TileMap: a subclass fills its data from a stream in load, draws
 * it, answers per-cell queries and drops it in clear.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class MapLayer {
	
	/**
	 * Owning map; TileLayer reads the tile size and grid dimensions from it.
	 */
	public TileMap map;
	
	public MapLayer(TileMap map)
	{
		this.map = map;
	}
	
	public abstract void load(final DataInputStream dis) throws IOException;
	
	public abstract void drawTiles(final Graphics g, final int x, final int y, final int x2, final int y2, final int w, final int h);

	public abstract void drawTilesInRect(final Graphics g, final int offsetX, final int offsetY, final int screenWidth, final int screenHeight,
		final int clipX, final int clipY, final int clipX2, final int clipY2);
	
	public abstract void drawOverlay(final Graphics g, final int x, final int y, final int w, final int h);

	public abstract void update();
	
	public abstract int getTileId(final int curCol, final int curRow);

	public abstract int getTile(final int x, final int y);

	public abstract void clear();
}
