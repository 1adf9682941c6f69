/*
 * Loads shipped resource files of each kind through the shared ResourceCache and the static loader
 * helpers, then checks sizes, counts and values read back: an animation and a sprite sheet, a tile
 * image and the splash-image bundle, a tile map with its collision cells, property files and text
 * tables. Each test reads real packaged data under the InPhone runner. The tile-map test also
 * feeds a hand-built byte stream to a TileLayer. It switches the static TileMap draw flags off for
 * that load and puts them back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Shipped files of each kind, read through the calls the game makes. */
@RunWith(InPhone.class)
public class ResourcesTest {
    /**
     * A single instance is shared by every test here, so a file one test loads may already be
     * cached when another asks for it.
     */
    private final ResourceCache cache = ResourceCache.getInstance();

    @Test
    public void animationAndItsSheet() throws Exception {
        SpriteData title = (SpriteData) cache.load("/ani/53.xan");
        assertEquals(26, title.getBoxType(0));
        Sprite sheet = (Sprite) cache.loadDefault("/spt/14.xsp");
        assertEquals(48, sheet.frameCount);
        assertEquals(6, sheet.getWidth(0));
        assertEquals(8, sheet.getHeight(0));
    }

    @Test
    public void tileImageAndSplashEntries() throws Exception {
        ImageSequence tiles = (ImageSequence) cache.load("/tile/t0.png");
        tiles.loadFrames();
        assertEquals(128, tiles.frames[0].getWidth());
        // Walks entries 0 through 14 of the bundle; entry 14 is then checked for its width.
        for (int entry = 0; entry < 15; entry++) {
            assertNotNull("logo entry " + entry, ResourceUtil2.loadImage("/res/logoPng.bin", entry));
        }
        Image exit = ResourceUtil2.loadImage("/res/logoPng.bin", 14);
        assertEquals(120, exit.getWidth());
    }

    @Test
    public void tileMapWithItsWalls() throws Exception {
        TileMap map = (TileMap) cache.load("/map/0.tlmbin");
        assertEquals(640, map.getPixelWidth());
        assertEquals(400, map.getPixelHeight());
        assertEquals(1, map.findCollision(8, 8));
        // The centre of cell column 26, row 5 with 16-pixel cells: 26 * 16 + 8 = 424, 5 * 16 + 8 =
        // 88.
        assertEquals(1, map.findCollision(26 * 16 + 8, 5 * 16 + 8));
        assertEquals(0, map.findCollision(600, 370));
        // A row stored as raw bytes (row type 1) gives each cell its own byte.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Three header shorts, each written as -1, come before the row bytes.
        out.writeShort(-1);
        out.writeShort(-1);
        out.writeShort(-1);
        out.write(new byte[] { 0, 0, 0, 3, 0, 1, 1, 0, 8, 1 });
        // Cell size is set directly to 3 by 1, so the ten row bytes are read against a tiny layer.
        TileMap raw = new TileMap("/map/raw.tlmbin", 21, 0);
        raw.tileW = 3;
        raw.tileH = 1;
        TileLayer layer = new TileLayer(raw);
        // The static draw flags are kept here and restored after the load, so later tests see the
        // values they had before.
        boolean back = TileMap.drawBack, front = TileMap.drawFront;
        TileMap.drawBack = TileMap.drawFront = false;
        layer.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        TileMap.drawBack = back;
        TileMap.drawFront = front;
        assertEquals(8, layer.getTileAt(1, 0));
    }

    @Test
    public void propertyFilesGetTheClassTheirUsersCastTo() {
        assertEquals(3, ((AnimResource) cache.loadDefault("/prop/equip/3.xeq")).kind);
        ChunkReaderElement monster = (ChunkReaderElement) cache.loadDefault("/prop/monster/3000.xmt");
        assertEquals(30, monster.maxValue);
        assertTrue(cache.loadDefault("/prop/skill/0.xsk") instanceof ActionCounter);
        assertTrue(cache.loadDefault("/prop/self/7000.xut") instanceof ExtendedRecord2);
    }

    @Test
    public void textTablesAndPages() {
        ResourceLoader.loadGameText();
        assertEquals(107, ResourceLoader.gameText.length);
        assertTrue(ResourceLoader.gameText[98].length() > 0);
        // readPackedString fills this array; only its first two entries, 10 and 8, are checked.
        int[] metrics = new int[5];
        String about = ResourceUtil.readPackedString("/res/text/about.xff", -1, metrics);
        assertEquals(10, metrics[0]);
        assertEquals(8, metrics[1]);
        assertTrue(about.length() > 0);
    }
}
