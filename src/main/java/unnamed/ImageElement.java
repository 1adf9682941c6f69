/*
 * Holds one image decoded from a stream, plus a grayscale copy made on request.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageElement extends Resource {
	public int format;
	public int transparentIndex;
    public Image image;  
    public Image secondaryImage;  
    
    public ImageElement(String name, int typeCode, int version) {
    	super(name, typeCode, version);
    }
    public final void dispose() {
    	image = null;
    	secondaryImage = null;
    	super.dispose();
    }
    
    public final void readData(DataInputStream data) throws IOException {
		format = data.readByte();

		// Format 1 adds a transparent index, read unsigned so a stored -1 becomes 255.
		if (format == 1) {
			transparentIndex = data.readByte();
			if (transparentIndex < 0) {
				transparentIndex += 256;
			}
		}
		
		// An int is skipped, then Image.createImage decodes the rest of the stream.
		data.readInt();

        image = Image.createImage(data);
	}

	public final void rescale() {
		secondaryImage = ImageUtil.getInstance().toGrayscale(image);
	}
}
