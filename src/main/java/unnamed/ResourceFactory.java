/*
 * Maps a file name to a Resource: names ending in .xsk give an ActionCounter, a name ending in
 * /prop/self/7000.xut gives an ExtendedRecord2, and any other name gives null.
 */
package unnamed;

public final class ResourceFactory {
	
	public final Resource createResource(final String fileName, final int index, final int maxFrames) {
		
		int resType = -1;
		// A name with no dot makes substring(-1) throw StringIndexOutOfBoundsException.
		final String typeString = fileName.substring(fileName.indexOf("."));
		
		if(fileName != null) {
			
			if(typeString.endsWith(".xsk"))
				resType = 9;
			else if(fileName.endsWith("/prop/self/7000.xut"))
				resType = 0;
		}
			
		Resource res = null;
		switch(resType) {

		case 0:
			res = new ExtendedRecord2(fileName, index, maxFrames);
			break;

		case 9:
			res = new ActionCounter(fileName, index, maxFrames);
			break;
		}

		return res;
	}
}
