/*
 * Holds a tile map's images, layers and size, and draws the map through one off-screen buffer
 * shared by all maps. readData loads child images, then layers from the stream, then creates the
 * buffer; setScroll must set the pixel scroll before paintBack. paintTiled treats the buffer as a
 * wrap-around ring: it paints only the tile strips newly exposed since the last call, tracked in
 * static bounds, then copies the view out in up to four pieces. paintFront repaints tiles over a
 * given rectangle after sprites are drawn, and paintOverlay draws each layer's overlay.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap extends Resource {

	public int viewWidth;
	public int viewHeight;
	/**
	 * Pixel scroll, static and so shared by every map; GameWorld sets it through setScroll.
	 */
	public static int scrollX;
	public static int scrollY;
	/**
	 * Height of the top strip kept for the HUD; map drawing starts below it.
	 */
	public int hudHeight=24;
	public int tileW;
	public int tileH;
	public int cols;
	public int rows;
	public static boolean drawBack;
	public static boolean drawFront;
	public int layerCount;
	public boolean locked;
	public static boolean animate;
	public ImageSequence[] objects;
	public ImageElement[] gates;
	public MapLayer[] layers;
	/**
	 * Tile-aligned pixel bounds already painted into the buffer; lastX0 below 0 marks the buffer
	 * as stale, so the next paint redraws it whole.
	 */
	private static int lastX0;
	private static int lastY0;
	private static int lastX1;
	private static int lastY1;
	private static Image buffer = null;
	private static Graphics bufferGraphics = null;

	public final void dispose() {
		freeResources();
		super.dispose();
	}

	public final void readData(DataInputStream dis) throws IOException {
		loadObjects();
		loadLayers(dis);
		createBuffer(viewWidth, viewHeight);
	}

	public final void loadObjects() throws IOException {
		int imageCount = 0;
		int gateCount = 0;
		int i;
		// Counts image (type 1) and gate (type 22) children first, so both arrays are sized
		// exactly.
		for (i = 0; i < super.childTypes.length; i++) {
			if (childTypes[i] == 1)
				imageCount++;
			else if (childTypes[i] == 22)
				gateCount++;
		}
		objects = new ImageSequence[imageCount];
		gates = new ImageElement[gateCount];
		int imageIndex = 0;
		int gateIndex = 0;

		for (i = 0; i < super.childNames.length; i++) {
			Resource res = null;
			res = loadChild(i);
			if ((res instanceof ImageSequence)) {
				objects[imageIndex] = (ImageSequence) res;
				objects[imageIndex].loadSpriteSheet(null, 0, 0, 1);
				if (animate)
					objects[imageIndex].uploadTexture();
				imageIndex++;
			} else if ((res instanceof ImageElement)) {
				gates[gateIndex] = (ImageElement) res;
				if (animate)
					gates[gateIndex].rescale();
				gateIndex++;
			}
		}
	}

	public final void loadLayers(DataInputStream dis) throws IOException {
		tileW = dis.readShort();
		tileH = dis.readShort();
		cols = dis.readByte();
		rows = dis.readByte();
		layerCount = dis.readByte();
		layers = new MapLayer[layerCount];
		for (int i = 0; i < layerCount; i++) {
			// Type byte 0 makes a tile layer and 1 a sprite layer; any other value leaves the slot
			// null and reads no layer data.
			switch (dis.readByte()) {
			case 0:
				layers[i] = new TileLayer(this);
				break;
			case 1:
				layers[i] = new SpriteLayer(this);
				break;
			}
			if (layers[i] != null)
				layers[i].load(dis);
		}
	}

	public final void setScroll(int scrollX, int scrollY) {
		TileMap.scrollX = scrollX;
		TileMap.scrollY = scrollY;
	}

	public final void resetCache() {
		lastX0 = -1;
		lastY0 = -1;
	}

	public final int getPixelWidth() {
		return cols * tileW;
	}

	public final int getPixelHeight() {
		return rows * tileH;
	}

	public final int findCollision(int x, int y) {
		MapLayer layer = null;
		int res = 0;
		for (int j = 0; j < layerCount; j++) {
			layer = layers[j];
			// Returns the first positive value found, checking layers in order, or 0 when no layer
			// has one.
			if ((res = layer.getTileId(x / cols, y / rows)) > 0)
				break;
		}
		return res;
	}

	public final int findTrigger(int x, int y) {
		MapLayer layer = null;
		int res = 0;
		for (int j = 0; j < layerCount; j++) {
			layer = layers[j];
			if ((res = layer.getTile(x / cols, y / rows)) > 0)
				break;
		}
		return res;
	}

	public final void paintBack(Graphics g) {
		paintTiled(g, scrollX, scrollY, viewWidth, viewHeight);
		MapLayer layer = null;
		for (int i = 0; i < layerCount; i++) {
			layer = layers[i];
			layer.update();
		}
	}

	public final void paintFront(Graphics g, int x0, int y0, int x1, int y1) {
		g.setClip(0, 0, viewWidth, viewHeight + hudHeight);
		MapLayer layer = null;
		for (int i = 0; i < layerCount; i++) {
			layer = layers[i];
			layer.drawTilesInRect(g, scrollX, scrollY, viewWidth, viewHeight, x0, y0, x1, y1);
		}
	}

	public final void paintOverlay(Graphics g) {
		g.setClip(0, 0, viewWidth, viewHeight + hudHeight);
		MapLayer layer = null;
		for (int i = 0; i < layerCount; i++) {
			layer = layers[i];
			layer.drawOverlay(g, scrollX, scrollY, viewWidth, viewHeight);
		}
	}

	public final void freeResources() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].clear();
			layers[i] = null;
		}
		layers = null;
		for (int i = 0; i < objects.length; i++) {
			objects[i] = null;
		}
		objects = null;
		for (int i = 0; i < gates.length; i++) {
			gates[i] = null;
		}
		// Clearing the static buffer makes the next createBuffer allocate a new one.
		buffer = null;
		gates = null;
		System.gc();
	}

	// the buffer wraps around, so only newly exposed tile rows and columns are redrawn
	public final void paintTiled(Graphics g, int scrollX, int scrollY, int vWidth, int vHeight) {
		int w = buffer.getWidth();
		int h = buffer.getHeight();
		bufferGraphics.setColor(0xffffff);
		bufferGraphics.setClip(0, 0, w, h);
		// X0 and Y0 round the scroll down to a multiple of cols and rows, and X1 and Y1 are the
		// last such step inside the buffer. Example: scrollX 37, cols 16 and w 192 give X0 32 and
		// X1 = 213 - 5 = 208.
		int X0 = scrollX - (scrollX % cols);
		int Y0 = scrollY - (scrollY % rows);
		int X1 = (scrollX + w - cols) - ((scrollX + w - cols) % cols);
		int Y1 = (scrollY + h - rows) - ((scrollY + h - rows) % rows);
		if (lastX0 < 0) {
			paintLayersRegion(bufferGraphics, X0, Y0, X1, Y1, w, h);
			lastX0 = X0;
			lastY0 = Y0;
			lastX1 = X1;
			lastY1 = Y1;
		} else {
			if (lastX0 != X0) {
				int startX = 0;
				int endX = 0;
				// Moving right paints from the step after the old X1 up to the new X1; moving left
				// paints from the new X0 up to the step before the old X0. Example: going from
				// 32..208 to 48..224 paints only 224.
				if (lastX0 < X0) {
					startX = lastX1 + cols;
					endX = X1;
				} else {
					startX = X0;
					endX = lastX0 - cols;
				}
				paintLayersRegion(bufferGraphics, startX, Y0, endX, Y1, w, h);
				lastX0 = X0;
				lastX1 = X1;
			}
			if (lastY0 != Y0) {
				int startY = 0;
				int endY = 0;
				if (lastY0 < Y0) {
					startY = lastY1 + rows;
					endY = Y1;
				} else {
					startY = Y0;
					endY = lastY0 - rows;
				}
				paintLayersRegion(bufferGraphics, X0, startY, X1, endY, w, h);
				lastY0 = Y0;
				lastY1 = Y1;
			}
		}
		// Buffer positions wrap modulo its size, so a view crossing the buffer edge is copied in
		// two or four pieces. Example: w 192, scrollX 37 and width 176 give startX 37 and endX 21,
		// so buffer x 37 for 155 pixels goes to screen x 0 and buffer x 0 for 21 pixels goes to
		// screen x 155.
		int startX = scrollX % w;
		int startY = scrollY % h;
		int endX = (scrollX + vWidth) % w;
		int endY = (scrollY + vHeight) % h;
		g.setClip(0, 0, vWidth, vHeight);
		if (endX > startX) {
			if (endY > startY) {
				drawTile(g, startX, startY, vWidth, vHeight, 0, 0);
			} else {
				drawTile(g, startX, startY, vWidth, vHeight - endY, 0, 0);
				drawTile(g, startX, 0, vWidth, endY, 0, vHeight - endY);
			}
		} else {
			if (endY > startY) {
				drawTile(g, startX, startY, vWidth - endX, vHeight, 0, 0);
				drawTile(g, 0, startY, endX, vHeight, vWidth - endX, 0);
			} else {
				drawTile(g, startX, startY, vWidth - endX, vHeight - endY, 0, 0);
				drawTile(g, startX, 0, vWidth - endX, endY, 0, vHeight - endY);
				drawTile(g, 0, startY, endX, vHeight - endY, vWidth - endX, 0);
				drawTile(g, 0, 0, endX, endY, vWidth - endX, vHeight - endY);
			}
		}
		// Leaves the clip on the map area below the HUD strip.
		g.setClip(0, hudHeight, vWidth, vHeight);
	}

	public final void paintLayersRegion(Graphics g, int startX, int startY, int endX, int endY, int offsetX, int offsetY) {
		MapLayer layer = null;
		for (int i = 0; i < layerCount; i++) {
			layer = layers[i];
			layer.drawTiles(g, startX, startY, endX, endY, offsetX, offsetY);
		}
	}

	private final void drawTile(Graphics g, int x0, int y0, int width, int height, int xd, int yd) {
		// Copies the buffer rectangle starting at (x0, y0) to screen (xd, yd), shifted down by
		// hudHeight.
		g.setClip(xd, yd+hudHeight, width, height);
		g.drawImage(buffer, xd - x0, yd - y0+hudHeight, Graphics.TOP | Graphics.LEFT);
	}

	private void createBuffer(int width, int height) {
		if (buffer == null) {
			int bufferWidth = 0;
			int bufferHeight = 0;
			// The buffer gets one or two extra steps beyond the view: a width of 176 gives 192
			// with cols 16, and 168 + 48 = 216 with cols 24. It is created once and shared.
			if (width % cols == 0)
				bufferWidth = width + cols;
			else
				bufferWidth = (width - (width % cols)) + cols * 2;
			if (height % rows == 0)
				bufferHeight = viewHeight + rows;
			else
				bufferHeight = (viewHeight - (viewHeight % rows)) + rows * 2;
			buffer = Image.createImage(bufferWidth, bufferHeight);
			bufferGraphics = buffer.getGraphics();
		}
		resetCache();
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
		// Forces a full buffer repaint on the next draw.
		resetCache();
	}

	public static final void setAnimate(boolean animate) {
		TileMap.animate = animate;
	}

	public static final void setDrawBack(boolean drawBack) {
		TileMap.drawBack = drawBack;
	}

	public static final void setDrawFront(boolean drawFront) {
		TileMap.drawFront = drawFront;
	}

	public TileMap(String res_name, int res_type, int res_version) {
		super(res_name, res_type, res_version);
		viewWidth = 176;
		// 184 pixels: the 208-pixel screen less the HUD strip.
		viewHeight = 208 - hudHeight;
	}

}
