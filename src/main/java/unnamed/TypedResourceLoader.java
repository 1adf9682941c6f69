package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TypedResourceLoader extends TypedResource {
	
	public TypedResourceLoader(String name, int  mMaxSnapBackTimer, int mDir ) {
		super(name,  mMaxSnapBackTimer, mDir );
	}

	

	protected final void readTypedChunk(DataInputStream data, int tag) throws IOException {

		// Tags 30 and 35 are taken over here and their values are consumed and dropped; other tags
		// go to the superclass.
		switch (tag) {
		case 30:
			ValueReader.readBoolean(data);
			break;
		case 47:
			ValueReader.readInt(data);
			break;
		default:
			super.readTypedChunk(data, tag);
			break;
		}
	}
	

}
