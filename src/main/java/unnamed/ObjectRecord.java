/*
 * Object definition record filled tag by tag from a data stream. readProperty stores each known
 * tag into one field and hands the rest to AnimResource. The predicates classify kind2, and
 * matchesId and matchesRefId compare an item's objectId against the id arrays read from tags 71
 * and 72. dispose drops most of the loaded arrays and strings.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ObjectRecord extends AnimResource {
    /**
     * Read from tag 71 and scanned by matchesId.
     */
    public int[] ids;
    /**
     * Read from tag 72 and scanned by matchesRefId.
     */
    public int[] refIds;
    public String name;
    public String label2;
    public String description;
    public short level;
    /**
     * Category byte from tag 77 that isSolid, isRanged, isMelee and isSpecial switch on.
     */
    public byte kind2;
    public int rangeMin;
    public int rangeMax;
    public int power;
    public int defense;
    public short[] frames;
    public short[] frameTimes;
    public short[] values;
    public short[] extraValues;
    public short[] altValues;
    public short[] stages;
    public int cost;
    public boolean enabled;
    public boolean fatal;
    public boolean notice;

    public ObjectRecord(String path, int kind, int data) {
        super(path, kind, data);
    }

    /**
     * ids, refIds and stages are left in place, so matchesId and matchesRefId still work after
     * dispose.
     */
    @Override
    public final void dispose() {
        frames = null;
        frameTimes = null;
        extraValues = null;
        altValues = null;
        values = null;
        label2 = null;
        description = null;
        name = null;
    }

    /**
     * Tag 分发：
     * 71-72: 整型数组
     * 73-77: 级别/名称/标签/描述/类型代码
     * 80-81: 数值（力量/防御）
     * 82-87: 短整型数组
     * 88-89: 成本/启用
     * 95-96: 范围
     * 84: 阶段数组
     * 78、79: 超时致死 / 完成提示（非 0 为真）
     */
    @Override
    public final void readProperty(DataInputStream stream, int tag) throws IOException {
        switch (tag) {
            case 71:
                ids = DataReader.readIntArray(stream);
                return;
            case 72:
                refIds = DataReader.readIntArray(stream);
                return;
            case 73:
                level = DataReader.readShortValue(stream);
                return;
            case 74:
                name = DataReader.readString(stream);
                return;
            case 75:
                label2 = DataReader.readString(stream);
                return;
            case 76:
                description = DataReader.readString(stream);
                return;
            case 77:
                kind2 = DataReader.readByteValue(stream);
                return;
            case 78:
                // Stored as a short in the stream; any nonzero value counts as true, and so does
                // -1.
                fatal = DataReader.readShortValue(stream) != 0;
                return;
            case 79:
                notice = DataReader.readShortValue(stream) != 0;
                return;
            case 80:
                // power and defense are read as shorts and widened to int, while cost and the
                // range values are full ints.
                power = DataReader.readShortValue(stream);
                return;
            case 81:
                defense = DataReader.readShortValue(stream);
                return;
            case 82:
                frames = DataReader.readShortArray(stream);
                return;
            case 83:
                frameTimes = DataReader.readShortArray(stream);
                return;
            case 84:
                stages = DataReader.readShortArray(stream);
                return;
            case 85:
                values = DataReader.readShortArray(stream);
                return;
            case 86:
                extraValues = DataReader.readShortArray(stream);
                return;
            case 87:
                altValues = DataReader.readShortArray(stream);
                return;
            case 88:
                cost = DataReader.readIntValue(stream);
                return;
            case 89:
                enabled = DataReader.readBoolean(stream);
                return;
            case 95:
                rangeMin = DataReader.readIntValue(stream);
                return;
            case 96:
                rangeMax = DataReader.readIntValue(stream);
                return;
            default:
                super.readProperty(stream, tag);
                return;
        }
    }

    /**
     * kind2 1 to 4 counts as solid. Codes overlap between predicates: 3 and 4 are both solid and
     * ranged, 5 is ranged and special, and 6 is only melee.
     */
    public final boolean isSolid() {
        switch (kind2) {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * level stays 0 when tag 73 is absent, so this returns true unless the stream gave a negative
     * level.
     */
    public final boolean hasLevel() {
        return level >= 0;
    }

    /**
     * Returns the inherited kind field; the value read from tag 80 lives in power.
     */
    public final int getPower() {
        return kind;
    }

    /**
     * Returns the inherited label; the string from tag 74 is kept in name.
     */
    public final String getName() {
        return label;
    }

    public final boolean isRanged() {
        switch (kind2) {
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    public final boolean isMelee() {
        switch (kind2) {
            case 6:
                return true;
            default:
                return false;
        }
    }

    public final boolean isSpecial() {
        switch (kind2) {
            case 5:
                return true;
            default:
                return false;
        }
    }

    public final boolean hasNotice() {
        return notice;
    }

    /**
     * Linear scan that stops at the first equal id. It requires tag 72, because refIds is null
     * otherwise and the loop throws NullPointerException.
     */
    public final boolean matchesRefId(ItemContainer item) {
        for (int i = 0; i < refIds.length; i++) {
            if (item.objectId == refIds[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires tag 71. This compares the item's objectId against ids and throws NullPointerException
     * when ids is null.
     */
    public final boolean matchesId(ItemContainer item) {
        for (int i = 0; i < ids.length; i++) {
            if (item.objectId == ids[i]) {
                return true;
            }
        }
        return false;
    }
}
