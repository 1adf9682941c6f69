/*
 * Base for animated map objects built on an AnimResource. Positions are fixed point with 10
 * fraction bits, and a frame is chosen by a packed value whose low 16 bits index the current
 * SpriteData and whose bits 31 and 30 flip it. load reads an object record and calls setPosition,
 * which runs resetState and then setFrame; setFrame derives duration, hitboxes and bounds,
 * updatePhysics moves by velocity, and draw paints relative to the camera.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite2 {
	public AnimResource resource;
	public int posX; // fixed point, >> 10 gives pixels
	public int posY;
	public int spawnX;
	public int spawnY;
	public int attrFlags;
	public int prevVelX; // velocity added to the position in the last update
	public int prevVelY; // velocity added to the position in the last update
	public int velX;
	public int velY;
	public int accelX;
	public int accelY;
	public int maxVelX;
	public int maxVelY;
	public int frameValue;
	public int frameTime;
	public int frameCount;
	public int frameDuration;
	public int frameIndex;
	public int renderFlags;
	public int boxX1;
	public int boxX2;
	public int boxY1;
	public int boxY2;
	public int box2X1;
	public int box2X2;
	public int box2Y1;
	public int box2Y2;
	public int altBoxX1;
	public int altBoxX2;
	public int altBoxY1;
	public int altBoxY2;
	public int savedX;
	public int savedY;
	public boolean flipX;
	public boolean flipY;
	public int objectId;
	public int typeId;
	public boolean looping;
	public boolean frameEnded;
	public boolean hidden;
	public int[] frameBuffer;
	public boolean attached;
	public boolean repeatFlag;
	public int eventId;
	public int animState;
	public boolean wantsRestart;
	public boolean updatable;
	public boolean collidable;
	public boolean visibleDefault;
	public SpriteData anim;
	public GameWorld scene;
	public int layer;
	public int blinkTimer;
	public boolean drawable;

	public Sprite2(AnimResource resource) {
		this.resource = resource;
		typeId = ((Resource) this.resource).typeCode;
	}

	public void setPosition(int frame, int x, int y) {
		resetState();
		// Takes pixels: x 12 becomes 12288; spawnX and spawnY remember the start.
		spawnX = posX = (x << 10);
		spawnY = posY = (y << 10);
		setFrame(frame);
	}

	public void resetState() {
		// Requires at least one animation; every reset goes back to the first.
		anim = ((AnimResource) resource).animations[0];
		renderFlags = 0;
		blinkTimer = 0;
		animState = 0;
		looping = true;
		updatable = true;
		collidable = true;
		drawable = true;
		hidden = false;
		visibleDefault = false;
		prevVelY = 0;
		prevVelX = 0;
		velY = 0;
		velX = 0;
		accelY = 0;
		accelX = 0;
		// 15360 and 16384 are 15 and 16 pixels per update in fixed point.
		maxVelX = 15360;
		maxVelY = 16384;
		frameCount = anim.boxCount;
		setFrame(0);
		onReset();
	}

	public void load(DataInputStream stream, GameWorld scene) throws IOException {
		objectId = stream.readInt();

		// The string and the later byte are read only to keep the record aligned.
		stream.readUTF();

		short x;
		x = stream.readShort();
		short y;
		y = stream.readShort();
		int frame;
		frame = stream.readByte();

		if (stream.readBoolean()) {
			// Bit 31 flips X and bit 30 flips Y, as setFrame decodes them.
			frame |= -2147483648;
		}
		if (stream.readBoolean()) {
			frame |= 1073741824;
		}
		repeatFlag = stream.readBoolean();

		stream.readByte();
		this.scene = scene;
		setPosition(frame, x, y);
	}

	public final void advanceFrame() {
		frameTime++;
		// With frameDuration 3 the third tick either wraps frameTime to 0 or, when not looping,
		// holds it at 2; frameEnded stays true until setFrame clears it.
		if (frameTime >= frameDuration) {
			if (looping) {
				frameTime = 0;
			} else {
				frameTime--;
			}
			frameEnded = true;
		}
	}

	public final void setFrame(int value) {
		int index;
		// An index outside the current animation is ignored and leaves every field unchanged.
		if ((index = value & 0xFFFF) < 0 || index >= frameCount) {
			return;
		}
		frameValue = value;
		flipX = ((frameValue & Integer.MIN_VALUE) != 0);
		flipY = ((frameValue & 1073741824) != 0);
		frameIndex = index;
		// Without an animation only the flags and index change; duration, boxes and bounds keep
		// their old values.
		if (anim == null) {
			return;
		}
		frameDuration = anim.getBoxType(frameIndex);
		frameTime = 0;
		frameEnded = false;

		if (anim.hasOffsets) {
			// offsetX and offsetY give the left and right edges, scaleX and scaleY the top and
			// bottom; a flip negates and swaps them so the low edge stays low, e.g. -4..10 becomes
			// -10..4.
			if (flipX) {
				boxX1 = (-anim.offsetY[frameIndex]);
				boxX2 = (-anim.offsetX[frameIndex]);
			} else {
				boxX1 = anim.offsetX[frameIndex];
				boxX2 = anim.offsetY[frameIndex];
			}
			if (flipY) {
				boxY1 = (-anim.scaleY[frameIndex]);
				boxY2 = (-anim.scaleX[frameIndex]);
			} else {
				boxY1 = anim.scaleX[frameIndex];
				boxY2 = anim.scaleY[frameIndex];
			}
		}
		// The second box uses extraX and extraY for x and extraZ and extraW for y, flipped the
		// same way.
		if (anim.hasExtras) {
			if (flipX) {
				box2X1 = (-anim.extraY[frameIndex]);
				box2X2 = (-anim.extraX[frameIndex]);
			} else {
				box2X1 = anim.extraX[frameIndex];
				box2X2 = anim.extraY[frameIndex];
			}
			if (flipY) {
				box2Y1 = (-anim.extraW[frameIndex]);
				box2Y2 = (-anim.extraZ[frameIndex]);
			} else {
				box2Y1 = anim.extraZ[frameIndex];
				box2Y2 = anim.extraW[frameIndex];
			}
		}
		// Allocated once and refilled by computeBounds on each frame change.
		if (frameBuffer == null) {
			frameBuffer = new int[4];
		}
		anim.computeBounds(frameValue, frameBuffer);
	}

	public void updatePhysics() {

		// Position moves by the velocity from before this update's acceleration. The clamp acts
		// only in the direction of acceleration: velX 15000 with accelX 1000 becomes 15360, while
		// posX still gains 15000.
		prevVelX = velX;
		prevVelY = velY;

		velX += accelX;
		if ((accelX > 0) && (velX > maxVelX)) {
			velX = maxVelX;
		}
		if ((accelX < 0) && (velX < -maxVelX)) {
			velX = -maxVelX;
		}
		velY += accelY;
		if ((accelY > 0) && (velY > maxVelY)) {
			velY = maxVelY;
		}
		if ((accelY < 0) && (velY < -maxVelY)) {
			velY = -maxVelY;
		}
		posX += prevVelX;
		posY += prevVelY;
	}

	public final int leftEdge(int width) {
		return posX - width / 2;
	}

	public final int topEdge(int height) {
		return posY - height / 2;
	}

	public int getLeft(int width) {
		return posX - width / 2;
	}

	public int getTop(int height) {
		return posY - height / 2;
	}

	public final boolean overlaps(int minX, int minY, int maxX, int maxY) {
		int left;
		int right;
		int top;
		int bottom;
		// Box offsets are in pixels, so the position is shifted down first; edges are inclusive,
		// so a box 95..105 meets a region starting at 105.
		if ((right = (left = (posX >> 10) + boxX1) + (boxX2 - boxX1)) < minX || left > maxX) {
			return false;
		}
		if ((bottom = (top = (posY >> 10) + boxY1) + (boxY2 - boxY1)) < minY || top > maxY) {
			return false;
		}
		return true;
	}

	public final boolean overlapsAlt(int minX, int minY, int maxX, int maxY) {
		// Subclasses whose usesAltBox returns true are tested with the alt box instead.
		if (usesAltBox()) {
			int left;
			int right;
			int top;
			int bottom;
			if ((right = (left = (posX >> 10) + altBoxX1) + (altBoxX2 - altBoxX1)) < minX || left > maxX) {
				return false;
			}
			if ((bottom = (top = (posY >> 10) + altBoxY1) + (altBoxY2 - altBoxY1)) < minY || top > maxY) {
				return false;
			}
			return true;
		}
		return overlaps(minX, minY, maxX, maxY);
	}

	public boolean usesAltBox() {
		return false;
	}

	public final boolean collidesWith(Sprite2 other, int mode) {
		int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
		// Mode 0 uses the main box, 1 the second; any other mode, or a box of zero width or
		// height, never collides.
		if (mode == 0) {
			x1 = boxX1;
			x2 = boxX2;
			y1 = boxY1;
			y2 = boxY2;
		} else if (mode == 1) {
			x1 = box2X1;
			x2 = box2X2;
			y1 = box2Y1;
			y2 = box2Y2;
		}
		if ((x1 != x2) && (y1 != y2)) {
			x1 += (posX >> 10);
			x2 += (posX >> 10);
			y1 += (posY >> 10);
			y2 += (posY >> 10);
			return other.overlapsAlt(x1, y1, x2, y2);
		}
		return false;
	}

	public void onReset() {
	}

	public void onUpdate() {
	}

	public void draw(Graphics graphics, int cameraX, int cameraY) {
		if (!drawable) {
			return;
		}
		// while blinking, only every other tick is drawn
		if (blinkTimer != 0 && (--blinkTimer <= 0 || (blinkTimer & 0x1) == 0)) {
			return;
		}
		int drawX;
		drawX = (posX >> 10) - cameraX;
		int drawY;
		drawY = (posY >> 10) - cameraY;
		anim.paintFrame(graphics, drawX, drawY, frameValue, frameTime, renderFlags);
	}

	public void setScene(GameWorld scene) {
		attached = true;
		this.scene = scene;
	}

	public void fireEvent() {
		scene.setSlotActive(eventId, wantsRestart);
	}

	public void onTick() {
	}

	public boolean isFinished() {
		return false;
	}

	public boolean isOnScreen() {
		int x = posX >> 10;
		int y = posY >> 10;
		int width = scene.tileMap.getPixelWidth();
		int height = scene.tileMap.getPixelHeight();
		// True while strictly within 10 pixels beyond each edge of the map.
		if (x >= width + 10 || y >= height + 10 || x <= -10 || y <= -10) {
			return false;
		}
		return true;
	}

	public final boolean isVisibleInView() {
		int x = posX >> 10;
		int y = posY >> 10;
		int width = scene.tileMap.getPixelWidth();
		int height = scene.tileMap.getPixelHeight();
		// Outside that map margin the sprite still counts if within 10 pixels of the camera
		// bounds.
		if (x >= width + 10 || y >= height + 10 || x <= -10 || y <= -10) {
			if (x >= scene.camera.minX - 10 && x <= scene.camera.maxX + 10 && y >= scene.camera.minY - 10
					&& y <= scene.camera.maxY + 10) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	public void destroy() {
		resource.release();
		resource = null;
	}

	public void detach() {
		attached = false;
	}

	public boolean isEnabled() {
		return collidable;
	}

	public void onRelease() {
	}

	public boolean isFlagged() {
		return visibleDefault;
	}

	public boolean isAlive() {
		return true;
	}

	public final void releaseWorld() {
		resource.tick();
	}
}
