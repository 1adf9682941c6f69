package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An animated object whose stream carries nothing beyond the base properties.
 */
final public class ExtraElement extends AnimResource
{
	public ExtraElement( String name, int type, int objectID ) {
		super( name, type, objectID );
		
	}

	// Reads no properties of its own; every id goes to the base reader, which fills the
	// animations a placed spawn point needs.
	@Override
	public final void readProperty(DataInputStream data, int property) throws IOException {
		super.readProperty(data, property);
	}
}
