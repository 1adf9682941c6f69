/*
 * Draws images placed at free pixel positions, each with an id and a position, that are read by
 * load and optionally mirrored. load also builds a grid of view-sized cells, and each cell lists
 * the images touching the 2x2 block of cells starting there, so a draw scans only one cell's list.
 * drawTilesInRect sorts matching images into queue A or B, grows A with later images that overlap
 * queued ones, and draws A in load order. drawOverlay draws B later. update must run before any
 * pass that queues into B, since it allocates B.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds no grid of tiles, so getTile and getTileId answer -1 for every cell.
 */
public final class SpriteLayer extends MapLayer {
    /**
     * Parallel arrays indexed by image number in load order. The low 12 bits of an id pick the
     * map.gates entry, and bits 0x1000 and 0x2000 flag a horizontal and a vertical flip.
     */
    private short[] tileIds, tileX, tileY;
    // For each cell, the indices of the tiles overlapping the 2x2 block of cells starting there
    private short[][] cells;
    private int queueACount, queueBCount;
    // Queued tiles as {tile index, position in the cell list}; kind 2 tiles go to queue B
    private short[][] queueA, queueB;

    public SpriteLayer(TileMap map) {
        super(map);
    }

    /**
     * Needs load to have run, since it indexes cells. Only the first mapHeight/viewHeight entries
     * are nulled before the whole array is dropped.
     */
    public final void clear() {
        tileIds = null;
        tileX = null;
        tileY = null;
        for (int i = 0; i < map.getPixelHeight() / map.viewHeight; i++) cells[i] = null;
        cells = null;
        queueA = null;
        queueB = null;
    }

    /**
     * Picks the one cell whose 2x2 block holds the rectangle and draws each listed image that
     * overlaps it. viewLeft and viewTop reach drawTile as its wrap width and height, and the image
     * number doubles as the tag.
     */
    public final void drawTiles(Graphics g, int left, int top, int right, int bottom, int viewLeft, int viewTop) {
        right += map.cols;
        bottom += map.rows;
        int mapWidth = map.getPixelWidth();
        int mapHeight = map.getPixelHeight();
        int viewWidth = map.viewWidth;
        int viewHeight = map.viewHeight;
        int columns = mapWidth / viewWidth;
        int row = top / viewHeight;
        int col = left / viewWidth;
        // Steps back a cell when the view would pass the map's edge. For example, a map height of
        // 250 and a cell height of 100 give two rows, so top 200 maps to row 2, which does not
        // exist, and moves to row 1, covering 100 to 300.
        if (row > 0 && top + viewHeight > mapHeight) row--;
        if (col > 0 && left + viewWidth > mapWidth) col--;
        for (final short i : cells[row * columns + col]) {
            final short tileId = tileIds[i];
            final short x = tileX[i];
            final short y = tileY[i];
            Image image = map.gates[tileId & 4095].image;
            int x2 = tileX[i] + image.getWidth();
            int y2 = tileY[i] + image.getHeight();
            if (x2 > left && x < right && y2 > top && y < bottom) drawTile(g, left, top, right, bottom, viewLeft, viewTop, i, i);
        }
    }

    // Draws the part of a tile inside the given rectangle, split where it wraps around the given width and height
    private void drawTile(Graphics g, int left, int top, int right, int bottom, int wrapWidth, int wrapHeight, short index, short tag) {
        // Uses the secondary image while map.locked is set, so clipping uses that image's size,
        // while drawTiles tested overlap with the primary one.
        final short tileId = tileIds[index];
        int flags = tileId & 0xF000;
        Image image;
        if (!map.locked) image = map.gates[tileId & 4095].image;
        else image = map.gates[tileId & 4095].secondaryImage;
        final short x = tileX[index];
        final short y = tileY[index];
        int x2 = tileX[index] + image.getWidth();
        int y2 = tileY[index] + image.getHeight();
        // Clips the image's box to the rectangle; srcX and srcY are how far into the image the
        // clipped part starts.
        int clipLeft = x < left ? left : x;
        int clipTop = y < top ? top : y;
        int clipRight = x2 > right ? right : x2;
        int clipBottom = y2 > bottom ? bottom : y2;
        int width = clipRight - clipLeft;
        int height = clipBottom - clipTop;
        int srcX = clipLeft - x;
        int srcY = clipTop - y;
        // Edges are reduced modulo the wrap size, and when an end lands at or before its start,
        // the part crosses a wrap line and is cut there. With wrap width 100 and a clip from 90 to
        // 110, destX is 90 and endX is 10, so 10 columns go at 90 and the last 10, from srcX+10,
        // go at 0.
        int destX = clipLeft % wrapWidth;
        int destY = clipTop % wrapHeight;
        int endX = clipRight % wrapWidth;
        int endY = clipBottom % wrapHeight;
        if (endX > destX) {
            if (endY > destY) {
                drawFlipped(g, srcX, srcY, width, height, destX, destY, image, flags, tag);
            } else {
                drawFlipped(g, srcX, srcY, width, height - endY, destX, destY, image, flags, tag);
                drawFlipped(g, srcX, srcY + height - endY, width, endY, destX, 0, image, flags, tag);
            }
        } else if (endY > destY) {
            drawFlipped(g, srcX, srcY, width - endX, height, destX, destY, image, flags, tag);
            drawFlipped(g, srcX + width - endX, srcY, endX, height, 0, destY, image, flags, tag);
        } else {
            // The part wraps both ways, so it is cut into four corners, each placed at its wrapped
            // start or at 0.
            drawFlipped(g, srcX, srcY, width - endX, height - endY, destX, destY, image, flags, tag);
            drawFlipped(g, srcX, srcY + height - endY, width - endX, endY, destX, 0, image, flags, tag);
            drawFlipped(g, srcX + width - endX, srcY, endX, height - endY, 0, destY, image, flags, tag);
            drawFlipped(g, srcX + width - endX, srcY + height - endY, endX, endY, 0, 0, image, flags, tag);
        }
    }

    /**
     * Queue A is allocated once with 100 slots and emptied on every call. Queue B is only added to
     * here, so update must already have allocated it.
     */
    public final void drawTilesInRect(Graphics g, int left, int top, int width, int height, int viewLeft, int viewTop, int viewRight, int viewBottom) {
        if (queueA == null) queueA = new short[100][2];
        queueACount = 0;
        int mapWidth = map.getPixelWidth();
        int mapHeight = map.getPixelHeight();
        int columns = mapWidth / width;
        int row = top / height;
        int col = left / width;
        if (row > 0 && top + height > mapHeight) row--;
        if (col > 0 && left + width > mapWidth) col--;
        // Finds the cell the same way as drawTiles, with the area size as the cell size.
        short[] cellIndices = cells[row * columns + col];
        for (int i = 0; i < cellIndices.length; i++) {
            final short k = cellIndices[i];
            int tilesetIndex = tileIds[k] & 4095;
            // Format 0 images are skipped and format 2 goes to queue B. Any other format is queued
            // in A only when its top plus its transparentIndex lies below viewBottom.
            if (map.gates[tilesetIndex].format != 0) {
                Image tileImage = map.gates[tilesetIndex].image;
                final short tileLeft = tileX[k];
                final short tileTop = tileY[k];
                int tileRight = tileX[k] + tileImage.getWidth();
                int tileBottom = tileY[k] + tileImage.getHeight();
                if (tileRight > left && tileLeft < left + width && tileBottom > top && tileTop < top + height && tileRight > viewLeft && tileLeft < viewRight && tileBottom > viewTop && tileTop < viewBottom) {
                    if (map.gates[tilesetIndex].format == 2) enqueueB(k, i);
                    else if (tileTop + map.gates[tilesetIndex].transparentIndex > viewBottom) enqueueA(k, i);
                }
            }
        }
        // Runs only when A got an entry. It grows A with overlapping images, then sorts both
        // queues by image number, so earlier-loaded images are drawn first and later ones land on
        // top.
        if (queueACount > 0) {
            queueOverlaps(cellIndices, 0, left, top, width, height);
            sortQueue(queueACount, queueA);
            sortQueue(queueBCount, queueB);
        }
        // Only queue A is drawn here; queue B is drawn by drawOverlay.
        drawQueued(g, left, top, queueACount, queueA);
    }

    public final void drawOverlay(Graphics g, int x, int y, int w, int h) {
        // Queue B is filled by drawTilesInRect and reset by update, so this draws what the last
        // pass collected.
        drawQueued(g, x, y, queueBCount, queueB);
    }

    public final void update() {
        // Queue B is emptied here instead of at the start of each pass, so it gathers tiles until
        // the next update.
        if (queueB == null) queueB = new short[100][2];
        queueBCount = 0;
    }

    /**
     * Handles the queue A entry at index by scanning the images listed after it in the cell. Each
     * one that meets both the area and the entry's box is queued, format 2 into B and any other
     * format, 0 included, into A. It then recurses to the next entry, and since queueACount grows
     * during the scan, new entries are processed too, so A ends up holding whole chains of
     * overlaps. Recursion depth equals A's final length.
     */
    private void queueOverlaps(short[] cellIndices, int index, int areaLeft, int areaTop, int areaWidth, int areaHeight) {
        final short queuedIndex = queueA[index][0];
        short tileId = tileIds[queuedIndex];
        Image image = map.gates[tileId & 4095].image;
        final short left = tileX[queuedIndex];
        final short top = tileY[queuedIndex];
        int right = tileX[queuedIndex] + image.getWidth();
        int bottom = tileY[queuedIndex] + image.getHeight();
        for (int i = queueA[index][1] + 1; i < cellIndices.length; i++) {
            final short tileIndex = cellIndices[i];
            tileId = tileIds[tileIndex];
            image = map.gates[tileId & 4095].image;
            final short tileLeft = tileX[tileIndex];
            final short tileTop = tileY[tileIndex];
            int tileRight = tileX[tileIndex] + image.getWidth();
            int tileBottom = tileY[tileIndex] + image.getHeight();
            if (tileRight > areaLeft && tileLeft < areaLeft + areaWidth && tileBottom > areaTop && tileTop < areaTop + areaHeight && tileRight > left && tileLeft < right && tileBottom > top && tileTop < bottom) {
                if (map.gates[tileId & 4095].format == 2) enqueueB(tileIndex, i);
                else enqueueA(tileIndex, i);
            }
        }
        if (index + 1 < queueACount) queueOverlaps(cellIndices, index + 1, areaLeft, areaTop, areaWidth, areaHeight);
    }

    /**
     * Draws each queued image whole, offset by x and y from map pixels to the screen, and uses the
     * secondary image while map.locked is set.
     */
    private void drawQueued(Graphics g, int x, int y, int queueCount, short[][] tileQueue) {
        for (int i = 0; i < queueCount; i++) {
            final short tileIndex = tileQueue[i][0];
            final short mapTileId = tileIds[tileIndex];
            Image mapTileImage;
            if (!map.locked) mapTileImage = map.gates[mapTileId & 4095].image;
            else mapTileImage = map.gates[mapTileId & 4095].secondaryImage;
            final short mapTileX = tileX[tileIndex];
            final short mapTileY = tileY[tileIndex];
            // Every queued tile is shifted down by the HUD strip, as TileLayer's tiles are.
            drawFlipped(g, 0, 0, mapTileImage.getWidth(), mapTileImage.getHeight(), mapTileX - x, mapTileY - y + map.hudHeight, mapTileImage, mapTileId & 0xF000, tileIndex);
        }
    }

    /**
     * Selection sort by image number, ascending. Only column 0 is swapped; column 1 is read only
     * by queueOverlaps, which runs before sorting.
     */
    private void sortQueue(int queueCount, short[][] tileQueue) {
        for (int i = 0; i < queueCount - 1; i++) {
            int minIndex = i;
            for (int j = i + 1; j < queueCount; j++)
                if (tileQueue[j][0] < tileQueue[minIndex][0]) minIndex = j;
            if (i != minIndex) {
                short temp = tileQueue[i][0];
                tileQueue[i][0] = tileQueue[minIndex][0];
                tileQueue[minIndex][0] = temp;
            }
        }
    }

    /**
     * Ignores an image already queued, found by a linear scan. Otherwise it records the image with
     * its position in the cell list, where queueOverlaps starts its scan. A pass holds at most 100
     * distinct images, the size the queue is allocated with.
     */
    private void enqueueA(int tileIndex, int cellPosition) {
        for (int i = 0; i < queueACount; i++) if (queueA[i][0] == tileIndex) return;
        queueA[queueACount][0] = (short) tileIndex;
        queueA[queueACount][1] = (short) cellPosition;
        queueACount++;
    }

    /**
     * Works like enqueueA for queue B. B's entries build up across passes until update empties it,
     * so an image stays once in B across those passes.
     */
    private void enqueueB(int tileIndex, int cellPosition) {
        for (int i = 0; i < queueBCount; i++) if (queueB[i][0] == tileIndex) return;
        queueB[queueBCount][0] = (short) tileIndex;
        queueB[queueBCount][1] = (short) cellPosition;
        queueBCount++;
    }

    /**
     * Reads a short count, then an id, x and y as shorts for each image. map.gates must already
     * hold the images, since mirroring and the cell grid read their sizes.
     */
    public final void load(DataInputStream input) {
        try {
            int count = input.readShort();
            tileIds = new short[count];
            tileX = new short[count];
            tileY = new short[count];
            // drawBack alone mirrors across the width and toggles 0x1000. drawFront alone mirrors
            // across the height and toggles 0x2000. Neither keeps the data as read, and both do
            // both.
            if (!TileMap.drawBack || !TileMap.drawFront) {
                if (TileMap.drawBack) {
                    for (int i = 0; i < count; i++) {
                        short rawId = input.readShort();
                        // By Java precedence this is (rawId & 4095) | ((rawId & 0xF000) ^ 4096),
                        // which keeps the gate index and toggles the horizontal flip bit, so
                        // 0x1005 becomes 0x0005.
                        tileIds[i] = (short) (rawId & 4095 | rawId & 0xF000 ^ 4096);
                        // Mirrors the left edge: map width 480, x 10 and width 32 give 438, so the
                        // image sits as far from the right edge as it sat from the left.
                        tileX[i] = (short) (map.getPixelWidth() - input.readShort() - map.gates[tileIds[i] & 4095].image.getWidth());
                        tileY[i] = input.readShort();
                    }
                } else if (TileMap.drawFront) {
                    for (int i = 0; i < count; i++) {
                        short rawId = input.readShort();
                        tileIds[i] = (short) (rawId & 4095 | rawId & 0xF000 ^ 8192);
                        tileX[i] = input.readShort();
                        tileY[i] = (short) (map.getPixelHeight() - input.readShort() - map.gates[tileIds[i] & 4095].image.getHeight());
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        tileIds[i] = input.readShort();
                        tileX[i] = input.readShort();
                        tileY[i] = input.readShort();
                    }
                }
            } else {
                for (int i = 0; i < count; i++) {
                    short rawId = input.readShort();
                    tileIds[i] = (short) (rawId & 4095 | rawId & 0xF000 ^ 4096 ^ 8192);
                    tileX[i] = (short) (map.getPixelWidth() - input.readShort() - map.gates[tileIds[i] & 4095].image.getWidth());
                    tileY[i] = (short) (map.getPixelHeight() - input.readShort() - map.gates[tileIds[i] & 4095].image.getHeight());
                }
            }
            int mapWidth = map.getPixelWidth();
            int mapHeight = map.getPixelHeight();
            int viewWidth = map.viewWidth;
            int viewHeight = map.viewHeight;
            int xs = mapWidth / viewWidth;
            int ys = mapHeight / viewHeight;
            // The grid is mapWidth/viewWidth by mapHeight/viewHeight cells. Each cell lists, in
            // load order, the images whose box touches the 2x2 block starting there. Bounds
            // compare inclusively, so an image just touching the block's edge is listed.
            cells = new short[xs * ys][];
            // One scratch array, sized for every image, is filled per cell and copied out at the
            // exact length.
            short[] buffer = new short[tileIds.length];
            for (int y = 0; y < ys; y++) {
                for (int x = 0; x < xs; x++) {
                    int left = x * viewWidth;
                    int top = y * viewHeight;
                    int right = (x + 2) * viewWidth;
                    int bottom = (y + 2) * viewHeight;
                    int index = 0;
                    for (int j = 0; j < tileIds.length; j++) {
                        int id = tileIds[j] & 4095;
                        Image img = map.gates[id].image;
                        int tileLeft = tileX[j];
                        int tileTop = tileY[j];
                        int tileRight = tileX[j] + img.getWidth();
                        int tileBottom = tileY[j] + img.getHeight();
                        if (tileRight >= left && tileLeft <= right && tileBottom >= top && tileTop <= bottom) buffer[index++] = (short) j;
                    }
                    cells[y * xs + x] = new short[index];
                    System.arraycopy(buffer, 0, cells[y * xs + x], 0, index);
                }
            }
        } catch (Throwable ex) {
            // Any failure, including an IOException from the stream, is rethrown unchecked as it
            // is, so load declares nothing.
            throw SpriteLayer.<RuntimeException>sneakyThrow(ex);
        }
    }

    /**
     * Returns -1 whatever the cell, since this layer has no grid.
     */
    public final int getTileId(int col, int row) {
        return 0xFFFFFFFF;
    }

    /**
     * Maps the flags to a drawRegion transform: both bits rotate by 180, 0x1000 mirrors
     * horizontally, and 0x2000 uses mirror plus a 180 rotation, which flips vertically. The source
     * region is mirrored on each flipped axis, because the transformed part shown comes from the
     * opposite side of the image. With width 32, src_x 4 and src_w 10, x becomes 18.
     */
    private final void drawFlipped(Graphics g, int src_x, int src_y, int src_w, int src_h, int dst_x, int dst_y, Image image, int flags, int index) {
        int flip = 0;
        int x = src_x;
        int y = src_y;
        final int imageWidth = image.getWidth();
        final int imageHeight = image.getHeight();
        if ((flags & 4096) != 0 && (flags & 8192) != 0) {
            flip = Sprite.TRANS_ROT180;
            x = imageWidth - src_x - src_w;
            y = imageHeight - src_y - src_h;
        } else if ((flags & 4096) != 0) {
            flip = Sprite.TRANS_MIRROR;
            x = imageWidth - src_x - src_w;
        } else if ((flags & 8192) != 0) {
            flip = Sprite.TRANS_MIRROR_ROT180;
            y = imageHeight - src_y - src_h;
        }
        g.drawRegion(image, x, y, src_w, src_h, flip, dst_x, dst_y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Like getTileId, returns -1 for any position.
     */
    public final int getTile(int x, int y) {
        return 0xFFFFFFFF;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The declared return type lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }
}
