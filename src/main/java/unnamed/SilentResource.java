package unnamed;

import java.io.DataInputStream;

/**
 * An animated object whose stream carries nothing beyond the base properties.
 */
final public class SilentResource extends AnimatedObject
{
	public SilentResource( String name, int type, int objectID ) {
		super( name, type, objectID );
		
	}

	// Reads no properties of its own.
	@Override
	protected final void readProperty(DataInputStream data, int property) {
	}
}
