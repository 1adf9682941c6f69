/*
 * Resource whose data is a tagged property list. readData reads a count, then for each entry a
 * short id that readProperty dispatches on, filling the type id, display name, type and animation
 * list, and recursing into nested blocks. Subclasses override readProperty and fall back to it for
 * ids they do not handle. An unknown id has its value skipped according to its type byte, so the
 * stream stays aligned. dispose drops one reference to each animation before disposing the base
 * resource.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class AnimatedObject extends ResourceObject {
  public AnimatedObject(String fileName, int type, int version) {
    super(fileName, type, version);
  }

  public void readData(DataInputStream in) throws IOException {
    // The count is a signed byte, so a block holds at most 127 properties.
    int propertyCount = in.readByte();
    for(int i = 0; i < propertyCount; i++) {
      int propertyId = in.readShort();
      readProperty(in, propertyId);
    }

  }

  public void readProperty(DataInputStream in, int propertyId)
      throws IOException {
    switch(propertyId) {
      case 0: // '\0'
        typeId = ValueReader.readInt(in);
        break;

      case 1: // '\001'
        displayName = ValueReader.readString(in);
        break;

      case 2: // '\002'
        // The value is read and discarded only to advance the stream.
        ValueReader.readString(in);
        break;

      case 38: // '&'
        super.type = ValueReader.readShort(in);
        break;

      case 32: // ' '
        // The animation list follows only the tag byte 25; any other tag leaves the field
        // unchanged and reads nothing more.
        if(in.readByte() == 25) {
          int animCount = in.readShort();
          animations = new AnimationData[animCount];
          if(animCount == 0)
            System.out.println("miss anim");
          else
            for(int i = 0; i < animCount; i++) {
              String fileName = in.readUTF();
              AnimationData res = (AnimationData) ResourceCache.getInstance()
                  .loadResource(fileName, 31, 0);
              animations[i] = res;

            }

          break;
        }
        break;

      case 94: // '^'
        if(in.readByte() == 127) {
          readData(in);
          break;
        }
        break;

      default:
        byte valueType = in.readByte();
        System.out.println((new StringBuffer()).append("miss property:")
            .append(propertyId).toString());
        ValueReader.readTagged(in, valueType);
        break;
    }
  }

  public void dispose() {
    if(animations != null) {
      for(int i = 0; i < animations.length; i++) {
        animations[i].release();
        if(!animations[i].isReferenced()) {
          animations[i].dispose();
          animations[i] = null;
        }
      }

    }
    super.dispose();
  }

  public AnimationData animations[];
  public int typeId;
  public String displayName;
}
