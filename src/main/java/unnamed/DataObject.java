/*
 * Property reader for a data resource: it stores origin coordinates and a raw byte array, reads
 * and discards the values of several other ids to keep the stream aligned, and passes every other
 * id to DataObjectBase.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DataObject extends DataObjectBase {
  public DataObject(String fileName, int type, int version) {
    super(fileName, type, version);
  }

  public final void readProperty(DataInputStream in, int propertyId)
      throws IOException {
    switch(propertyId) {
      case 8: // '\b'
        ValueReader.readByte(in);
        break;

      case 49: // '1'
        ValueReader.readByte(in);
        break;

      case 55: // '7'
        // originX and originY come from separate properties, so either stays at its default 0 if
        // absent.
        originX = ValueReader.readShort(in);
        break;

      case 56: // '8'
        originY = ValueReader.readShort(in);
        break;

      case 70: // 'F'
        rawData = ValueReader.readByteArray(in);
        break;

      case 69: // 'E'
        ValueReader.readShortArray(in);
        break;

      case 21: // '\025'
        ValueReader.readBoolean(in);
        break;

      default:
        super.readProperty(in, propertyId);
        break;
    }
  }

  public short originX;
  public short originY;
  public byte rawData[];
}
