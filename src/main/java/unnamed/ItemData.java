/*
 * Holds one item definition read from a property stream. readProperty takes one property key at a
 * time, reads a value of the type that key carries, and either stores it in the matching field or
 * drops it. Keys it does not handle go on to AnimatedObject's readProperty.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ItemData extends AnimatedObject {
    public String name;
    public int modelId;
    public int iconId;
    public int durability;
    public int wearLevel;
    public int buyPrice;
    public int sellPrice;
    public short category;
    public short maxStack;
    public short groupId;
    public int equipSlot;

    public int attackBonus;
    public int defenseBonus;
    public int strengthBonus;
    public int magicBonus;
    public int rangeBonus;
    public boolean stackable;
    public boolean tradeable;


    /**
     * Passes name, type and id straight to AnimatedObject; every field stays zero, false or null
     * until readProperty fills it.
     */
    public ItemData(String name, int type, int id) {
        super(name, type, id);
    }

    /**
     * Each case must read exactly the value its key carries, even when the result is dropped,
     * because that read is what moves the stream past the value. Key numbers are local to this
     * class: TypedResource maps 26 to exp, while here it is attackBonus.
     */
    protected void readProperty(DataInputStream stream, int key) throws IOException {
        switch(key) {
            case 2:
                this.name = ValueReader.readString(stream);
                return;
            case 6:
                this.modelId = ValueReader.readInt(stream);
                return;
            // Keys 7, 13, 16, 17 and 31 carry an int, 18 a byte, 20 a boolean, 34 a short and 51 a
            // short array; all of them are read and discarded.
            case 7:
                ValueReader.readInt(stream);
                return;
            case 9:
                this.durability = ValueReader.readInt(stream);
                return;
            case 10:
                this.equipSlot = ValueReader.readInt(stream);
                return;
            case 11:
                this.wearLevel = ValueReader.readInt(stream);
                return;
            case 12:
                this.iconId = ValueReader.readInt(stream);
                return;
            case 13:
                ValueReader.readInt(stream);
                return;
            case 16:
                ValueReader.readInt(stream);
                return;
            case 17:
                ValueReader.readInt(stream);
                return;
            case 18:
                ValueReader.readByte(stream);
                return;
            case 19:
                this.stackable = ValueReader.readBoolean(stream);
                return;
            case 20:
                ValueReader.readBoolean(stream);
                return;
            case 26:
                this.attackBonus = ValueReader.readInt(stream);
                return;
            case 27:
                this.defenseBonus = ValueReader.readInt(stream);
                return;
            case 28:
                this.rangeBonus = ValueReader.readInt(stream);
                return;
            case 29:
                this.strengthBonus = ValueReader.readInt(stream);
                return;
            case 31:
                ValueReader.readInt(stream);
                return;
            case 33:
                // Stack limit, category (key 39) and group (key 48) are short-valued, unlike the
                // int-valued bonuses and prices.
                this.maxStack = ValueReader.readShort(stream);
                return;
            case 34:
                ValueReader.readShort(stream);
                return;
            case 35:
                this.magicBonus = ValueReader.readInt(stream);
                return;
            case 39:
                this.category = ValueReader.readShort(stream);
                return;
            case 41:
                this.sellPrice = ValueReader.readInt(stream);
                return;
            case 42:
                this.buyPrice = ValueReader.readInt(stream);
                return;
            case 48:
                this.groupId = ValueReader.readShort(stream);
                return;
            case 51:
                ValueReader.readShortArray(stream);
                return;
            case 52:
                this.tradeable = ValueReader.readBoolean(stream);
                return;
            // Unlisted keys, such as 3 or 40, fall through to the base class.
            default:
                super.readProperty(stream, key);
                return;
        }
    }
}
