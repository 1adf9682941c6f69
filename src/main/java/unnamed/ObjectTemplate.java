/*
 * Reads one keyed property at a time from a binary stream into the fields of an animated object
 * template: name, type, flags, position, width, frame size, frame index and duration arrays, and
 * layer. Other known keys have their values read and dropped, so the stream stays aligned for the
 * next key. Keys this class does not handle go to the parent's reader.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ObjectTemplate extends AnimatedObject {

   public String name2;
   public String type2;
   public short width;
   public byte flags;
   public int x;
   public int y;
   public short frameWidth;
   public short frameHeight;
   public short[] frameIndices;
   public short[] frameDurations;
   public short layer;

   public ObjectTemplate(String name, int type, int id) {
      super(name, type, id);
   }

   /**
    * Called with the key already read. Each case must consume exactly the bytes of its value type,
    * or every later key would be read from the wrong offset.
    */
   protected final void readProperty(DataInputStream stream, int property) throws IOException {
      switch(property) {
      case 1:
         this.name2 = ValueReader.readString(stream);
         return;
      case 2:
         this.type2 = ValueReader.readString(stream);
         return;
      case 25:
         this.flags = ValueReader.readByte(stream);
         return;
      case 26:
         this.x = ValueReader.readInt(stream);
         return;
      case 27:
         this.y = ValueReader.readInt(stream);
         return;
      case 28:
         // Read only to advance the stream; the value is not kept.
         ValueReader.readInt(stream);
         return;
      case 30:
         ValueReader.readBoolean(stream);
         return;
      case 34:
         this.width = ValueReader.readShort(stream);
         return;
      case 39:
         ValueReader.readShort(stream);
         return;
      case 40:
         ValueReader.readShort(stream);
         return;
      case 43:
         ValueReader.readInt(stream);
         return;
      case 44:
         ValueReader.readInt(stream);
         return;
      case 45:
         ValueReader.readInt(stream);
         return;
      case 46:
         ValueReader.readInt(stream);
         return;
      case 48:
         ValueReader.readShort(stream);
         return;
      case 50:
         this.frameIndices = ValueReader.readShortArray(stream);
         return;
      case 51:
         this.frameDurations = ValueReader.readShortArray(stream);
         return;
      case 52:
         ValueReader.readBoolean(stream);
         return;
      case 53:
         ValueReader.readBoolean(stream);
         return;
      case 54:
         ValueReader.readShort(stream);
         return;
      case 55:
         this.frameWidth = ValueReader.readShort(stream);
         return;
      case 56:
         this.frameHeight = ValueReader.readShort(stream);
         return;
      case 57:
         ValueReader.readBoolean(stream);
         return;
      case 58:
         ValueReader.readShort(stream);
         return;
      case 62:
         ValueReader.readBoolean(stream);
         return;
      case 63:
         // Byte arrays are consumed whole even though their contents are not used.
         ValueReader.readByteArray(stream);
         return;
      case 64:
         ValueReader.readByteArray(stream);
         return;
      case 65:
         ValueReader.readInt(stream);
         return;
      case 66:
         ValueReader.readShort(stream);
         return;
      case 67:
         ValueReader.readShort(stream);
         return;
      case 68:
         this.layer = ValueReader.readShort(stream);
         return;
      // Key 94 has no payload, so nothing is read from the stream.
      case 94:
         return;
      default:
         // Any unlisted key, including ones the parent may know, is passed up with the stream
         // unchanged.
         super.readProperty(stream, property);
      }
   }
}
