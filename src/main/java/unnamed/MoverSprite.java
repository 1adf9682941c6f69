/*
 * A sprite that reacts to the current actor's distance, shows a name label, keeps a shadow and a
 * task-status marker under itself, and can walk toward a point. onUpdate acts on animState: state
 * 0 registers or drops the sprite as the actor's interaction target, while states 2 and 3 start a
 * task or show a timed message and then fall back to 0. refreshItems turns task flags into
 * counter, and draw uses counter to choose, create or remove the marker. steerToward sets per-tick
 * velocity toward a target, and onKey stops the sprite once it arrives.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MoverSprite extends ItemContainer implements UiListener {

	public MoverSprite(AnimResource resource) {
		super(resource);
		spriteData = super.level;
	}

	public final void setPosition(int frame, int x, int y) {
		super.setPosition(frame, x, y);
		// Type 27 is narrowed by the low byte of its frame: 0–1 gives 270, 2–3 gives 271, 6–7
		// gives 272, 12–14 gives 273 and 15–17 gives 274; other frames, such as 5, leave it at 27.
		if (typeId == 27) {
			int frm = super.frameValue & 0xff;
			if (frm <= 1)
				typeId = 270;
			else if (frm <= 3)
				typeId = 271;
			else if (frm >= 6 && frm <= 7)
				typeId = 272;
			else if (frm >= 12 && frm <= 14)
				typeId = 273;
			else if (frm >= 15 && frm <= 17)
				typeId = 274;
		}
		onShow();
	}

	public final void onEvent(Sprite2 source, int damage, int type, int direction) {
	}

	public final void onUpdate() {
		switch (animState) {
		case 0: // '\0'
			// Positions are shifted right by 10 into the same units draw uses; the actor counts as
			// near when both axes differ by at most 30, a square rather than a circle.
			if (Math.abs((posX - GameState
					.getCurrentActor().posX) >> 10) <= 30
					&& Math.abs((posY - GameState.getCurrentActor().posY) >> 10) <= 30) {
				GameState.getCurrentActor().setInteractTarget(this, 1);
				inRange = true;
			} else if (inRange) {
				GameState.getCurrentActor().clearInteractMode();
				inRange = false;
			}
			break;

		case 1: // '\001'
			setState(pickStateIndex(-1));
			break;

		case 2: // '\002'
			TaskManager.getInstance().start(this);
			animState = 0;
			break;

		case 3: // '\003'
			scene.showMessageTimed(0, spriteData.label,
					spriteData.textureName, spriteData.pivotX);
			animState = 0;
			break;

		case 4: // '\004'
			if (Math.abs((posX - GameState
					.getCurrentActor().posX) >> 10) <= 30
					&& Math.abs((posY - GameState.getCurrentActor().posY) >> 10) <= 30) {
				scene.showMessage(0, spriteData.label,
						spriteData.soundName);
				setState(pickStateIndex(2));
			} else {
				GameState.getCurrentActor().clearInteractMode();
				inRange = false;
			}
			break;
		}
	}

	public final boolean onKey(int key, int x, int y) {
		// steerToward returns the whole steps still left; zero means the target is less than one
		// step away on the leading axis, so the sprite stops facing its last heading.
		int done = steerToward(x, y);
		if (done == 0) {
			stop(savedX);
			moving = false;
		}
		return done == 0;
	}

	public final void onHide() {
		if (shadow != null) {
			shadow.fireEvent();
			shadow = null;
		}
	}

	public final boolean isEnabled2() {
		return false;
	}

	public final boolean isActive() {
		return false;
	}

	public final boolean hasShadow() {
		return spriteData.pivotY == 1;
	}

	public final boolean isOnScreen() {
		if (typeId == 18)
			return true;
		else
			return super.isOnScreen();
	}

	public final boolean isVisible() {
		return false;
	}

	public final boolean isVisible2() {
		// Counter 4 means no task flag is set; in that case the marker shows only while
		// GameManager is not ready and the actor is near.
		if (counter != 4)
			return true;
		if (GameManager.getInstance().isReady())
			return false;
		if (Math.abs((posX - GameState
				.getCurrentActor().posX) >> 10) <= 30
				&& Math.abs((posY - GameState.getCurrentActor().posY) >> 10) <= 30)
			return true;
		else
			return false;
	}

	public final boolean hasTextureName() {
		if (spriteData.pivotX > 0)
			return super.hasTextureName();
		else
			return false;
	}

	public final void startWalking() {
		dirty = false;
		animState = 1;
	}

	public final void setState(int stateIdx) {
		switch (stateIdx) {
		case 0: // '\0'
			animState = 0;
			break;

		case 1: // '\001'
			animState = 2;
			break;

		case 2: // '\002'
			animState = 3;
			break;

		case 3: // '\003'
			animState = 3;
			break;

		case 4: // '\004'
			animState = 4;
			break;
		}
	}

	public final void updatePhysics() {
		super.updatePhysics();
		onShow();
	}

	public final void draw(Graphics g, int cam_x, int cam_y) {
		super.draw(g, cam_x, cam_y);
		if (hasShadow()) {
			int x = (posX >> 10) - cam_x;
			int y = (posY >> 10) - cam_y - 30;
			TextRenderer.drawOutlinedText(g, spriteData.label,
					x, y, 33, 0x522437, 0xffee5a);
		}
		if (isVisible2()) {
			if (ornament != null) {
				if (ornamentState != counter)
					ornament.setFrame(counter);
				ornamentState = counter;
			} else {
				int x = posX >> 10;
				int y = posY >> 10;
				// The marker is created lazily at this sprite's position and given this sprite as
				// its body target.
				ornament = (CombatUnit) scene
						.spawn("/prop/ornament/4027.xoa");
				if (ornament != null) {
					ornament.setPosition(counter, x, y);
					ornament.bodyTarget = this;
				}
			}
		} else if (ornament != null) {
			ornament.fireEvent();
			ornament = null;
		}
	}

	public final void onShow() {
		if (shadow == null) {
			shadow = scene.spawn("/prop/ornament/4048.xoa");
			if (shadow != null)
				shadow.setPosition(0, posX >> 10, posY - 0);
		} else {
			shadow.posX = posX;
			shadow.posY = posY - 0;
		}
	}

	public final void detach() {
		super.detach();
		shadow = null;
	}

	public final void fireEvent() {
		super.fireEvent();
	}

	/**
	 * Flag bits are checked in priority order 2, 1, 8, 4; flags 9 has bit 1 set, so counter
	 * becomes 1, and no bits at all gives 4.
	 */
	public final void refreshItems() {
		TaskManager.getInstance().flagSatisfied(this);
		int flags = TaskManager.getInstance().getTaskStatus(this);
		if ((flags & 2) != 0)
			counter = 0;
		else
			if ((flags & 1) != 0)
				counter = 1;
			else if ((flags & 8) != 0)
				counter = 2;
			else if ((flags & 4) != 0)
				counter = 3;
			else
				counter = 4;
	}

	public final void stop(int heading) {
		setAnimation(0, heading);
		velY = 0;
		this.velX = 0;
	}

	/**
	 * Returns the base frame for the type, with the top bit set when the heading is 1, which
	 * steerToward picks when the target x is at or above posX.
	 */
	public final int getAnimFrame() {
		switch (typeId) {
		case 36: // '$'
			return savedX != 1 ? 0 : 0x80000000;

		case 270:
			return savedX != 1 ? 0 : 0x80000000;

		case 271:
			return savedX != 1 ? 2 : 2 | 0x80000000;

		case 272:
			return savedX != 1 ? 6 : 6 | 0x80000000;

		case 273:
			return savedX != 1 ? 12 : 12 | 0x80000000;

		case 274:
			return savedX != 1 ? 15 : 15 | 0x80000000;
		}
		return 0;
	}

	public final void setMoveDirection(int dir) {
		setAnimation(5, dir);
	}

	/**
	 * The leading axis moves 4096 per tick and the other axis covers its offset in the same number
	 * of ticks; offsetX 8192 and offsetY 2048 give 2 steps, velX 4096 and velY 1024. A leading
	 * offset under 4096 returns 0 with zero velocity.
	 */
	public final int steerToward(int targetX, int targetY) {
		int result = 0;
		int incX = 0;
		int incY = 0;
		int offsetX = 0;
		int offsetY = 0;
		int subIncX = 0;
		int heading = 0;
		offsetX = targetX - posX;
		offsetY = targetY - posY;
		if (offsetX >= 0)
			heading = 1;
		else
			heading = 3;
		if (Math.abs(offsetX) >= Math.abs(offsetY)) {
			if ((result = Math.abs(offsetX) / 4096) == 0)
				result = 0;
			else {
				incX = 4096 * (offsetX / Math.abs(offsetX));
				incY = offsetY / result;
			}
		} else
			if (Math.abs(offsetX) < Math.abs(offsetY) || offsetX != 0) {
				if ((result = Math.abs(offsetY) / 4096) == 0)
					result = 0;
				else {
					incX = offsetX / result;
					incY = 4096 * (offsetY / Math.abs(offsetY));
				}
			} else {
				return 0;
			}
		this.velX = incX;
		velY = incY;
		// The walk animation restarts only when the sprite is not already walking in this heading,
		// so repeated calls do not reset the frame.
		if (!moving || heading != savedX || animState != 5) {
			moving = true;
			setMoveDirection(heading);
		}
		return result;
	}

	/**
	 * State 0 shows the base frame and state 5 the walking frame, which is base plus 1, or plus 2
	 * for type 36; type 272 walking with heading 1 gives 7 with the top bit set.
	 */
	public final void setAnimation(int animIndex, int heading) {
		animState = animIndex;
		savedX = heading;
		switch (animState) {
		case 0: // '\0'
			switch (typeId) {
			case 36: // '$'
			case 270:
			case 271:
			case 272:
			case 273:
			case 274:
				setFrame(getAnimFrame());
				break;
			}
			break;

		case 5: // '\005'
			switch (typeId) {
			case 36: // '$'
				setFrame(getAnimFrame() + 2);
				break;

			case 270:
			case 271:
			case 272:
			case 273:
			case 274:
				setFrame(getAnimFrame() + 1);
				break;
			}
			break;
		}
	}

	/**
	 * Taken from super.level in the constructor; supplies the label, the message texts and the
	 * fields read by hasShadow and hasTextureName.
	 */
	public AnimProperties spriteData;
	private boolean moving;
	private boolean inRange;
	public CombatUnit ornament;
	public int ornamentState;
	private Sprite2 shadow;

}
