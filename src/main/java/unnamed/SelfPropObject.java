/*
 * Resource with no properties of its own; every property id goes unchanged to the TypedResource
 * reader.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SelfPropObject extends TypedResource {
  public SelfPropObject(String fileName, int type, int version) {
    super(fileName, type, version);
  }

  public final void readProperty(DataInputStream in, int propertyId)
      throws IOException {
    super.readProperty(in, propertyId);
  }
}
