/*
 * Base for loadable resources. load opens the named file, reads the version and checks the type,
 * reads a table of child references by name, type and id, then hands the stream to the subclass's
 * readData. Children are fetched through ResourceCache, and a reference count decides when dispose
 * cascades to them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ResourceObject {
  public ResourceObject(String fileName, int type, int version) {
    childNames = null;
    childTypes = null;
    childIds = null;
    this.name = fileName;
    this.type = type;
    refCount = 0;
  }

  public final void load(String fileName) throws IOException {
    DataInputStream in = ResourceReader.openSeekStream(fileName, -1);
    ResourceObject res = this;
    DataInputStream data = in;
    ResourceObject base = this;
    base.version = data.readInt();
    int type = data.readInt();
    // A type mismatch only prints a message; the child table is skipped, but readData still reads
    // the rest of the stream.
    if(type != base.type) {
      System.out.println("type does not match!");
    } else {
      data.readInt();
      int childCount = data.readShort();
      if(childCount > 0) {
        base.childNames = new String[childCount];
        base.childTypes = new int[childCount];
        base.childIds = new int[childCount];
        for(int i = 0; i < childCount; i++) {
          base.childNames[i] = data.readUTF();
          base.childTypes[i] = data.readInt();
          base.childIds[i] = data.readInt();
        }

      }
    }
    res.readData(data);
    // SpriteScene keeps the stream for readSprites, which closes it.
    if(!(this instanceof SpriteScene))
      in.close();
  }

  protected abstract void readData(DataInputStream in)
      throws IOException;

  /**
   * Each call adds one reference, which a later release must balance; childNames must be non-null.
   */
  public final ResourceObject loadChild(int index) {
    ResourceCache cache = ResourceCache.getInstance();
    ResourceObject child = cache.fetchResource(childNames[index],
        childTypes[index], childIds[index]);
    child.addRef();
    return child;
  }

  /**
   * The range is clamped to the child table and end is exclusive: start -2 and end 10 with 4
   * children load indices 0 to 3.
   */
  public final void loadRange(int start, int end) {
    int i = Math.max(0, start);
    int m = Math.min(childNames.length, end);
    for(int idx = i; idx < m; idx++)
      loadChild(idx);
  }

  /**
   * Children absent from the cache are skipped; the others lose one reference and are disposed
   * once none remains, and then this resource leaves the cache.
   */
  public void dispose() {
    ResourceCache cache = ResourceCache.getInstance();
    ResourceObject child = null;
    if(childNames != null)
      for(int idx = 0; idx < childNames.length; idx++) {
        child = cache
            .findCached(childNames[idx], childTypes[idx], childIds[idx]);
        if(child != null) {
          child.release();
          if(!child.isReferenced())
            child.dispose();
        }
      }
    cache.removeResource(this);
    childNames = null;
    childTypes = null;
    childIds = null;
  }

  public final boolean isReferenced() {
    if(refCount > 0)
      return true;
    return false;
  }

  public final void addRef() {
    refCount++;
  }

  public final void release() {
    refCount--;
  }

  public String name;
  public int type;
  private int refCount;
  public String childNames[];
  public int childTypes[];
  public int childIds[];
  public int version;
}
