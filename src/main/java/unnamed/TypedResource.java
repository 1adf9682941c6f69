/*
 * Base for resources whose stats come from a property stream. readProperty reads the value each
 * key carries and either stores it in a field or drops it, and hands unknown keys to
 * AnimatedObject. Because the class is abstract, it is used only through subclasses.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class TypedResource extends AnimatedObject {
    public int level;
    public int speed;
    public int health;
    public int attack;
    public int defence;
    public int exp;
    public short spawnX;
    public short size;

    public TypedResource(String name, int type, int id) {
        super(name, type, id);
    }
    /**
     * As in ItemData, each handled key must read its full value even when it is dropped, because
     * the reads move the stream along. Int keys set level, speed, health, attack, defence and exp;
     * short keys set spawnX and size; short-array keys set dropIds and attackIds.
     */
    protected void readProperty(DataInputStream stream, int key) throws IOException {
        switch(key) {
            // Keys 6, 7, 16, 17, 27, 28, 31 and 46 carry ints, 8 and 25 carry bytes, and 39, 48
            // and 55 carry shorts; all of them are discarded.
            case 6:
                ValueReader.readInt(stream);
                return;
            case 7:
                ValueReader.readInt(stream);
                return;
            case 8:
                ValueReader.readByte(stream);
                return;
            case 12:
                this.health = ValueReader.readInt(stream);
                return;
            case 13:
                this.attack = ValueReader.readInt(stream);
                return;
            case 16:
                ValueReader.readInt(stream);
                return;
            case 17:
                ValueReader.readInt(stream);
                return;
            case 22:
                this.speed = ValueReader.readInt(stream);
                return;
            case 25:
                ValueReader.readByte(stream);
                return;
            case 26:
                this.exp = ValueReader.readInt(stream);
                return;
            case 27:
                ValueReader.readInt(stream);
                return;
            case 28:
                ValueReader.readInt(stream);
                return;
            case 29:
                this.level = ValueReader.readInt(stream);
                return;
            case 31:
                ValueReader.readInt(stream);
                return;
            case 34:
                this.spawnX = ValueReader.readShort(stream);
                return;
            case 35:
                this.defence = ValueReader.readInt(stream);
                return;
            case 37:
                this.dropIds = ValueReader.readShortArray(stream);
                return;
            case 39:
                ValueReader.readShort(stream);
                return;
            case 46:
                ValueReader.readInt(stream);
                return;
            case 48:
                ValueReader.readShort(stream);
                return;
            case 55:
                ValueReader.readShort(stream);
                return;
            case 56:
                this.size = ValueReader.readShort(stream);
                return;
            case 97:
                this.attackIds = ValueReader.readShortArray(stream);
                return;
            // Unlisted keys go on to AnimatedObject's readProperty.
            default:
                super.readProperty(stream, key);
                return;
        }
    }
    /**
     * Both arrays stay null unless keys 37 and 97 appear in the stream.
     */
    public short[] dropIds;
    public short[] attackIds;
}
