/*
 * Loads a layered sprite animation from a stream, then draws or measures it. readData fills
 * per-part arrays (a sprite index and x/y offset for each entry) and per-sequence lists of part
 * indices, with optional boxes, then loads the SpriteFrames child that supplies the images.
 * paintFrame draws every entry of one sequence step, while computeBounds unions every entry of
 * every step. Both take a frame whose bits 31 and 30 request horizontal and vertical flips and
 * whose low 16 bits pick the sequence.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class AnimationData extends ResourceObject
{
	//base animation data
	private short sequenceCount;
	private byte[] sequenceLengths;
	private short[][] frameParts;
	/**
	 * Number of parts; partCounts, partIndices, offsetsX and offsetsY each have this many rows,
	 * one entry per sprite drawn in the part.
	 */
	private short frameCount;
	private short[][] partIndices;
	private byte[][] offsetsX;
	private byte[][] offsetsY;
	
	private byte[] partCounts;
	/**
	 * These box edges and the collision edges below are indexed by sequence, allocated only when
	 * hasBounds or hasCollision was read true, and otherwise stay null.
	 */
	public byte[] boxLeft;
	public byte[] boxTop;
	public byte[] boxRight;
	public byte[] boxBottom;
	
	public byte[] collisionLeft;
	public byte[] collisionTop;
	public byte[] collisionRight;
	public byte[] collisionBottom;

	public boolean hasCollision;
	public boolean hasBounds;

	/**
	 * Passed to sprite.setUseCache before each entry is drawn in paintFrame.
	 */
	public static boolean	useAlternate;
	/**
	 * When true, readData calls sprite.unloadImage right after loading the child sprite.
	 */
	public static boolean	preloadEnabled;

	public SpriteFrames sprite;
	
	public AnimationData( String name, int type, int objectID) {
		super(name, type, objectID);
	}
	
	/**
	 * Returns the number of sequences, not the part count held in frameCount.
	 */
	public final short getFrameCount(){
		return sequenceCount;
	}
	
	/**
	 * mNo is a sequence index; the result is how many steps that sequence has, each naming one
	 * part.
	 */
	public final short getFrameLength( int mNo ) {
        return (short)sequenceLengths[mNo];
    }

	public final void computeBounds(int frame, int[] bounds) {

		int flipX = frame & 0x80000000;
		int flipY = frame & 0x40000000;
		frame &= 0xffff;
		// Figure out how big this thing is.
		int mMinX = 255, mMinY = 255, mMaxX = -255, mMaxY = -255;

		
		// Starting at 255 and -255 means an empty sequence yields 255, 255, -255, -255; an
		// exception is printed and leaves bounds unwritten, since the four stores come last.
		try{
			short[] mParts = ((short[]) frameParts[frame]);

			for (int i = 0; i < mParts.length; i++) {
				int mCurrentPart = mParts[i];
				int mPartRefCount = (int) partCounts[mCurrentPart];
				for (int j = 0; j < mPartRefCount; j++) {
					// The low 12 bits select the sprite frame, as in SpriteFrames.drawFrame; the
					// bits above are the part's flip and rotation flags.
					int spriteId = partIndices[mCurrentPart][j] & 0xfff;
					int xOffset = offsetsX[mCurrentPart][j];

					// Mirroring keeps the sprite's extent: an entry at x 3 with width 10 spans 3
					// to 13, and flipped spans -13 to -3.
					if (flipX != 0) {
						xOffset = -xOffset - sprite.getWidth(spriteId);
					}
					int yOffset = offsetsY[mCurrentPart][j];

					if (flipY != 0) {
						yOffset = -yOffset - sprite.getHeight(spriteId);
					}
					if (xOffset < mMinX) {

						mMinX = xOffset;
					}
					if (yOffset < mMinY) {
						mMinY = yOffset;
					}
					if ((xOffset + sprite.getWidth(spriteId)) > mMaxX) {
						mMaxX = (xOffset + sprite.getWidth(spriteId));
					}
					if ((yOffset + sprite.getHeight(spriteId)) > mMaxY) {
						mMaxY = (yOffset + sprite.getHeight(spriteId));
					}
				}
			}
			
			
			bounds[0] = mMinX;
			bounds[1] = mMinY;
			bounds[2] = mMaxX;
			bounds[3] = mMaxY;
		
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public final void paintFrame(Graphics g, int x, int y, int frame, int mTime, int loops) {
		int flipX = frame & 0x80000000;
		int flipY = frame & 0x40000000;
		frame &= 0xffff;
		// These lookups sit outside the try, so an out-of-range sequence index or mTime throws to
		// the caller; mTime picks the one step whose part is drawn.
		short[] mParts = ((short[]) frameParts[frame]);
		int mCurrentPart = mParts[mTime];
		int mPartRefCount = (int) partCounts[mCurrentPart];
		try{
		for (int j = 0; j < mPartRefCount; j++) {
			// Unlike computeBounds, all 16 bits are kept, so the part's own flag bits reach
			// drawFrame together with the requested flips in frameInfo.
			int spriteId = partIndices[mCurrentPart][j] & 0xffff;

			int xOffset = offsetsX[mCurrentPart][j];

			if (flipX != 0) {
				// Only the offset is negated here; no sprite width is subtracted, unlike
				// computeBounds.
				xOffset = -xOffset;
			}

			int yOffset = offsetsY[mCurrentPart][j];

			if (flipY != 0) {
				yOffset = -yOffset;
			}

			sprite.setUseCache(useAlternate);

			int frameInfo = spriteId | flipX | flipY;

			sprite.drawFrame(g, x + xOffset, y + yOffset, frameInfo, loops);
			
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	protected final void readData(DataInputStream data) throws IOException {

		type = data.readByte();
		frameCount = data.readShort();

		partCounts = new byte[frameCount];

		partIndices = new short[frameCount][];
		offsetsX = new byte[frameCount][];
		offsetsY = new byte[frameCount][];

		for (int i = 0; i < frameCount; i++) {
			partCounts[i] = data.readByte();

			partIndices[i] = new short[partCounts[i]];
			offsetsX[i] = new byte[partCounts[i]];
			offsetsY[i] = new byte[partCounts[i]];

			for (int j = 0; j < partCounts[i]; j++) {
				partIndices[i][j] = data.readShort();
				offsetsX[i][j] = data.readByte();
				offsetsY[i][j] = data.readByte();
			}
		}

		// Both flags precede sequenceCount and decide whether each sequence record carries four
		// box bytes and four collision bytes.
		hasBounds = data.readBoolean();
		hasCollision = data.readBoolean();

		sequenceCount = data.readShort();


		if (hasBounds) {
			boxLeft = new byte[sequenceCount];
			boxTop = new byte[sequenceCount];
			boxRight = new byte[sequenceCount];
			boxBottom = new byte[sequenceCount];
		}
		
		if (hasCollision) {
			collisionLeft = new byte[sequenceCount];
			collisionTop = new byte[sequenceCount];
			collisionRight = new byte[sequenceCount];
			collisionBottom = new byte[sequenceCount];
		}
		
		sequenceLengths = new byte[sequenceCount];
		
		frameParts = new short[sequenceCount][];

		for (int i = 0; i < sequenceCount; i++) {
			if (hasBounds) {
				boxLeft[i] = data.readByte();
				boxTop[i] = data.readByte();
				boxRight[i] = data.readByte();
				boxBottom[i] = data.readByte();
			}

			if (hasCollision) {
				collisionLeft[i] = data.readByte();
				collisionTop[i] = data.readByte();
				collisionRight[i] = data.readByte();
				collisionBottom[i] = data.readByte();
			}

			sequenceLengths[i] = data.readByte();

			frameParts[i] = new short[sequenceLengths[i]];

			for (int j = 0; j < sequenceLengths[i]; j++) {
				frameParts[i][j] = data.readShort();

				// Negative shorts are shifted up by 256, so a stored -3 becomes part 253.
				if (frameParts[i][j] < 0) {
					frameParts[i][j] += 256;
				}
			}
		}

		// Four shorts that are skipped.
		
		data.readShort();
		data.readShort();
		data.readShort();
		data.readShort();

		// Load the sprite set used by the parts.
		sprite = (SpriteFrames) loadChild(0);

		if (preloadEnabled) {
			sprite.unloadImage();
		}
		
		
		
	}

	public final void dispose() {
		boxLeft = boxTop =  boxRight = boxBottom =  null;
		collisionLeft = collisionTop = collisionRight = collisionBottom = null;
		// Rows are nulled before the outer arrays; offsetsX and offsetsY share partIndices' length
		// because readData sized all three from the part count.
		for(int i = 0; i < frameParts.length; i++){
			frameParts[i] = null;
		}
		frameParts = null;
		for(int i = 0; i < partIndices.length; i++){
			partIndices[i] = null;
			offsetsX[i] = offsetsY[i] = null;
		}
		partIndices = null;
		offsetsX = offsetsY = null;
		partCounts = sequenceLengths = null;
		sprite = null;
        super.dispose();
    }
	
}
