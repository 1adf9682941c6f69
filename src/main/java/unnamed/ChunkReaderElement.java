package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ChunkReaderElement extends DefinitionBase {
	public int taskId;
	
	public ChunkReaderElement(String name, int typeCode, int version) {
		super(name, typeCode, version);
	}

	

	public final void readProperty(DataInputStream data, int tag) throws IOException {

		// Tags 30 and 47 are taken over here: 30's value is consumed and dropped, 47 is the task
		// id that a kill advances; other tags go to the superclass.
		switch (tag) {
		case 30:
			DataReader.readBoolean(data);
			break;
		case 47:
			taskId = DataReader.readIntValue(data);
			break;
		default:
			super.readProperty(data, tag);
			break;
		}
	}
	

}
