/*
 * Defines a record type whose property reading is exactly DefinitionBase's, adding no fields or
 * ids.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ExtendedRecord2 extends DefinitionBase {
	public ExtendedRecord2(String name, int typeCode, int version) {
		super(name, typeCode, version);
	}

	public final void readProperty(DataInputStream stream, int id) throws IOException {
		super.readProperty(stream, id);
	}

}
