/*
 * Creates an empty resource object for a type id, as a singleton factory. An installed hook is
 * asked first and wins when it returns non-null. Otherwise a switch maps each known type id to its
 * class, passing name, type and file id through. Unknown ids give null.
 */
package unnamed;

public final class ObjectFactory2 {

	private static ObjectFactory2 instance = null;
	/**
	 * Static, so setHook on any instance affects every create call.
	 */
	private static ResourceFactory hook = null;

	public final void setHook(ResourceFactory source) {
		ObjectFactory2.hook = source;
	}

	public final Resource create(String resName, int typeId, int fileId) {
		Resource resource = null;
		if (hook != null) {
			resource = hook.createResource(resName, typeId, fileId);
			if (resource != null)
				return resource;
		}
		switch (typeId) {
		case 31:
			resource = new SpriteData(resName, typeId, fileId);
			break;
		case 32:
			resource = new Sprite(resName, typeId, fileId);
			break;
		case 71:
			resource = new AnimProperties(resName, typeId, fileId);
			break;
		case 73:
			resource = new ItemRecord(resName, typeId, fileId);
			break;
		case 74:
			resource = new ChunkField(resName, typeId, fileId);
			break;
		case 75:
			resource = new ChunkReaderElement(resName, typeId, fileId);
			break;
		case 78:
			resource = new ItemDefinition(resName, typeId, fileId);
			break;
		case 21:
			resource = new TileMap(resName, typeId, fileId);
			break;
		case 79:
			resource = new ExtendedRecord(resName, typeId, fileId);
			break;
		case 51:
			resource = new ObjectRecord(resName, typeId, fileId);
			break;
		case 76:
			resource = new ObjectDef(resName, typeId, fileId);
			break;
		case 1:
			resource = new ImageSequence(resName, typeId, fileId);
			break;
		case 22:
			resource = new ImageElement(resName, typeId, fileId);
			break;
		case 80:
			resource = new ExtraElement(resName, typeId, fileId);
			break;
		}
		return resource;
	}

	public static final ObjectFactory2 getInstance() {
		if (instance == null)
			instance = new ObjectFactory2();
		return instance;
	}

}
