/*
 * Base for loadable resources: an optional header gives the version, checks the stored type
 * against typeCode and lists children by name, type and id, then the subclass's readData reads the
 * body. Children are resolved through ResourceCache; loadChild also takes a reference, createChild
 * does not. acquire and release count references, and dispose releases each cached child,
 * disposing those left unused, then removes itself from the cache.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Resource {
	public String resourceName;
	public int typeCode;
	public String[] childNames;
	public int[] childTypes;
	public int[] childIds;
	private int refCount;
	public int version;

	public Resource(String resourceName, int typeCode, int version) {
		childNames = null;
		childTypes = null;
		childIds = null;

		this.resourceName = resourceName;
		this.typeCode = typeCode;
		this.version = version;
		refCount = 0;
	}

	public final void loadFrom(String name) throws IOException {
		DataInputStream stream = ResourceUtil.openResourceStream(name, -1);
		readFrom(stream, true);
		// GameWorld keeps the stream for loadActors, which closes it.
		if (!(this instanceof GameWorld)) {
			stream.close();
		}
	}

	public final void readFrom(DataInputStream stream, boolean withHeader) throws IOException {
		if (withHeader) {
			readHeader(stream);
		}
		readData(stream);
	}

	public abstract void readData(DataInputStream stream) throws IOException;

	private int readHeader(DataInputStream stream) throws IOException {
		version = stream.readInt();
		int storedType;
		// On a mismatch the child table is not read; readFrom does not check the result, so
		// readData follows on.
		if ((storedType = stream.readInt()) != typeCode) {
			System.out.println("type does not match!");
			return -1;
		}
		// A third header int is read and dropped.
		stream.readInt();
		int childCount;
		// A zero or negative count leaves the child arrays null.
		if ((childCount = stream.readShort()) > 0) {
			childNames = new String[childCount];
			childTypes = new int[childCount];
			childIds = new int[childCount];
			for (int i = 0; i < childCount; i++) {
				childNames[i] = stream.readUTF();
				childTypes[i] = stream.readInt();
				childIds[i] = stream.readInt();
			}
			return 0;
		}
		return 0;
	}

	public final Resource loadChild(int index) throws IOException {
		ResourceCache cache;
		Resource child;
		(child = (cache = ResourceCache.getInstance()).loadOrCreate(childNames[index], childTypes[index], childIds[index])).acquire();
		return child;
	}

	public final Resource createChild(int index) throws IOException {
		ResourceCache cache;
		Resource child;
		return child = (cache = ResourceCache.getInstance()).loadOrCreate(childNames[index], childTypes[index], childIds[index]);
	}

	public final void loadChildren(int start, int end) throws IOException {
		// Clamps the range to the child table: start -2 and end 10 with three children load
		// indexes 0 to 2.
		int max = Math.max(0, start);
		int min = Math.min(childNames.length, end);
		for (int i = max; i < min; i++) {
			loadChild(i);
		}
	}

	public void dispose() {
		ResourceCache cache = ResourceCache.getInstance();
		if (childNames != null) {
			Resource child = null;
			for (int i = 0; i < childNames.length; i++) {
				if ((child = cache.findCached(childNames[i], childTypes[i], childIds[i])) != null) {
					child.release();
					if (!child.isInUse()) {
						child.dispose();
					}
				}
			}
		}
		cache.remove(this);
		// Clearing the tables makes a second dispose skip the child loop.
		childNames = null;
		childTypes = null;
		childIds = null;
	}

	public final boolean isInUse() {
		return refCount > 0;
	}

	public final void acquire() {
		refCount += 1;
	}

	public final void release() {
		refCount -= 1;
	}
}
