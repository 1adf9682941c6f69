/*
 * A scene actor backed by a map descriptor that, when loaded, registers spawn regions with the
 * scene and gathers the rules it names into items. The refresh hook runs after each setScene and
 * each updatePosition, and getFrameIndex picks a frame from task, image and font state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class World extends GameObject2
{
    public boolean visible;
    public int ticks;
    public MapObject map;
    public Vector items;
    
    public World(final AnimatedObject descriptor) {
        super(descriptor);
        this.map = (MapObject) descriptor;
        this.items = new Vector(500);
    }
    
    public final void setScene(final SpriteScene spriteScene) {
        super.setScene(spriteScene);
        this.refresh();
    }
    
    public void refresh() {
    }
    
    public void updatePosition() {
        super.updatePosition();
        this.refresh();
    }
    
    /**
     * maxLevel is the lowest level that may be picked; levels are tried from 0 to 3 and map to
     * frames 1, 4, 3 and 0, e.g. maxLevel 1 skips the task check, so with an image name set the
     * frame is 4.
     */
    public final int getFrameIndex(final int maxLevel) {
        int level;
        if (TaskManager.getInstance().hasTask(this) && maxLevel <= 0) {
            level = 0;
        }
        else if (this.map.imageName != null && maxLevel <= 1) {
            level = 1;
        }
        else if (this.hasTarget() && maxLevel <= 2) {
            level = 2;
        }
        else {
            level = 3;
        }
        switch (level) {
            case 0: {
                return 1;
            }
            case 1: {
                return 4;
            }
            case 2: {
                return 3;
            }
            default: {
                return 0;
            }
        }
    }
    
    public boolean hasTarget() {
        return this.map.fontName != null;
    }
    
    public final void load(final DataInputStream dataInputStream, final SpriteScene scene) throws IOException {
        super.load(dataInputStream, scene);
        // readByte is signed, so a count above 127 reads as negative and no regions are read; each
        // region takes eleven bytes.
        final byte regionCount = dataInputStream.readByte();
        if (regionCount > 0) {
            for (int i = 0; i < regionCount; ++i) {
                final byte kind = dataInputStream.readByte();
                final short x1 = dataInputStream.readShort();
                final short y1 = dataInputStream.readShort();
                final short x2 = dataInputStream.readShort();
                final short y2 = dataInputStream.readShort();
                final short regionId = dataInputStream.readShort();
                this.scene.addSpawnRegion(regionId, kind, x1, y1, x2, y2);
            }
        }
        for (int ruleCount = dataInputStream.readByte(), i = 0; i < ruleCount; ++i) {
            final short ruleId = dataInputStream.readShort();
            // Skips one byte per rule, and ids with no matching sprite in the scene are dropped.
            dataInputStream.readByte();
            final ActionRule rule;
            if ((rule = this.scene.getSprite(ruleId)) != null) {
                this.items.addElement(rule);
            }
        }
    }
}
