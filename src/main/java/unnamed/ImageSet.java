/*
 * Decodes a stored image byte block into frames, making each later frame by patching a slice of
 * the same buffer and decoding it again; frame zero also gives the stored size and the grayscale
 * icon.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageSet extends ResourceObject {
	private byte[] pixelData;
	public Image[] frames;
	public Image icon;
	private int width;
	private int height;

	public ImageSet(final String name, final int id, final int length) {
		super(name, id, length);
	}

	@Override
	protected final void readData(final DataInputStream stream) throws IOException {
		// The buffer is version minus 14 bytes long, and buildFrames subtracts the same 14 when it
		// maps its offset into this buffer.
		this.pixelData = new byte[super.version - 14];
		stream.readFully(this.pixelData);
	}

	public final void buildFrames(final byte[] src, final int offset, final int descLength, final int frameCount) {
		this.frames = new Image[frameCount];
		this.frames[0] = Image.createImage(this.pixelData, 0, this.pixelData.length);
		for (int n = 1; n < frameCount; ++n) {
			// Overwrites the buffer in place, so after the loop it holds the last frame's bytes;
			// frame n takes the (n-1)th slice of src, e.g. descLength 8 copies src[8..15] for
			// frame 2.
			System.arraycopy(src, descLength * (n - 1), this.pixelData, offset - 14, descLength);
			this.frames[n] = Image.createImage(this.pixelData, 0, this.pixelData.length);
		}
		this.width = this.frames[0].getWidth();
		this.height = this.frames[0].getHeight();
	}


	public final void loadIcon() {
		this.icon = ImageGrayscaler.getInstance().grayscale(this.frames[0]);
	}

	@Override
	public final void dispose() {
		for (int i = 0; i < this.frames.length; ++i) {
			this.frames[i] = null;
		}
		this.frames = null;
		this.icon = null;
		this.width = 0;
		this.height = 0;
		super.dispose();
	}
}
