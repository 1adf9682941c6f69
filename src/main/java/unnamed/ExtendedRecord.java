/*
 * Extends AnimResource tag parsing so records that carry tags 90 to 93 still load. Each of these
 * tags is consumed as one int value, which keeps the stream positioned on the next tag.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ExtendedRecord extends AnimResource {

    public ExtendedRecord(String path, int kind, int data) {
        super(path, kind, data);
    }

    /**
     * 标签 90-93 的值被读取后丢弃，其余标签交给父类处理。
     */
    @Override
    public final void readProperty(DataInputStream stream, int tag) throws IOException {
        switch (tag) {
            case 90:
                DataReader.readIntValue(stream);
                return;
            case 91:
                DataReader.readIntValue(stream);
                return;
            case 92:
                DataReader.readIntValue(stream);
                return;
            case 93:
                DataReader.readIntValue(stream);
                return;
            default:
                // Every other tag, including any unknown to the parent, goes to
                // AnimResource.readProperty.
                super.readProperty(stream, tag);
                return;
        }
    }
}
