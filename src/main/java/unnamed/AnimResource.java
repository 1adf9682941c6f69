/*
 * Reads a resource body as a byte count of (short id, value) properties, sending each id to
 * readProperty, which subclasses override and fall back to. It also holds SpriteData animations
 * fetched through ResourceCache: tick updates each one, and dispose releases each and disposes
 * those no longer referenced.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class AnimResource extends Resource {
	public int kind;
	public String label;
	public SpriteData[] animations;

	public AnimResource(String resourceName, int typeCode, int version) {
		super(resourceName, typeCode, version);
	}

	public void readData(DataInputStream stream) throws IOException {
		// The count is a signed byte, so values above 127 read as negative and no properties are
		// read.
		byte count = stream.readByte();
		for (int i = 0; i < count; i++) {
			readProperty(stream, stream.readShort());
		}
	}

	public void readProperty(DataInputStream stream, int id) throws IOException {

		switch (id) {
		case 0:
			kind = DataReader.readIntValue(stream);
			break;

		case 1:
			label = DataReader.readString(stream);
			break;

		case 2:
			DataReader.readString(stream);
			break;

		case 32:
			// Only marker 25 is followed by a name list; any other marker ends this property
			// there.
			if (stream.readByte() == 25) {
				short count = stream.readShort();
				animations = new SpriteData[count];
				if (count != 0) {
					for (int i = 0; i < count; i++) {

						animations[i] = (SpriteData) ResourceCache.getInstance().load(stream.readUTF(), 31, 0);
					}
				} else {
					System.out.println("miss anim");
				}
			}
			break;
		case 38:
			typeCode = DataReader.readShortValue(stream);
			break;

		case 94:
			// Marker 127 nests a whole property block, read recursively.
			if (stream.readByte() == 127) {
				readData(stream);
			}
			break;

		default:
			byte length = stream.readByte();
			System.out.println("miss property:" + id);
			DataReader.readValue(stream, length);
		}
	}

	public void dispose() {
		if (animations != null) {
			for (int i = 0; i < animations.length; i++) {
				animations[i].release();
				if (!animations[i].isInUse()) {
					animations[i].dispose();
					animations[i] = null;
				}
			}
		}
		super.dispose();
	}

	public final void tick() {
		if (animations != null) {
			for (int i = 0; i < animations.length; i++) {
				animations[i].update();
			}
		}
	}
}
