/*
 * Reads property codes 90 to 93 as ints and discards them so the stream stays aligned. Every other
 * code goes to the superclass reader.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ExtendedObjectDefinition extends AnimatedObject {

	public ExtendedObjectDefinition(String s, int i, int j) {
		super(s, i, j);
	}

	protected final void readProperty(DataInputStream dis, int type) throws IOException {
		switch(type) {
			case 90: ValueReader.readInt(dis); break;
			case 91: ValueReader.readInt(dis); break;
			case 92: ValueReader.readInt(dis); break;
			case 93: ValueReader.readInt(dis); break;
			default: super.readProperty(dis, type);
		}
	}
}
