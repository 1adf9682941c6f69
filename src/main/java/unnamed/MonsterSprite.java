/*
 * A map sprite that picks a subtype from its flags, keeps a shadow and a status ornament
 * positioned with it, and reacts to the player's proximity. refresh() turns the shared
 * TaskManager's tasks and this sprite's ActionRule items into a status number stored in ticks
 * (0-4), and render() shows an ornament frame for that status. onUnload() advances a small state
 * machine held in the age field, with applyAction choosing the next state. hitTest() steers the
 * sprite toward a point in 4096-unit steps and switches walk and idle frames via setState.
 * Positions are fixed-point and shifted right by 10 to get pixels.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MonsterSprite extends World implements Drawable
{
	private boolean				moving;
	private GameObject2	shadowSprite;
	/**
	 * Captures the inherited map field at construction; its mode, width, depth and name fields
	 * drive rendering and interaction.
	 */
	private MapObject	stateInfo	= map;

	/**
	 * Set when the player was near enough to be handed this sprite as a target, so the first time
	 * it is found out of range in age 0 the player's action is cleared.
	 */
	private boolean				waitingForLock;
	private Unit		ornamentSprite;
	/**
	 * Last ticks value given to the ornament, so setFrame is called only when ticks changes.
	 */
	private int					lastState;

	public MonsterSprite(AnimatedObject transformer)
	{
		super(transformer);
	}

	@Override
	public final void initAt(int id, int cellX, int cellY)
	{
		super.initAt(id, cellX, cellY);

		// Type 27 is split by the low byte of flags into 270-274: 0-1 gives 270, 2-3 gives 271,
		// 6-7 gives 272, 12-14 gives 273, 15-17 gives 274; for example flags 0x010D has low byte
		// 13 and becomes 273. Values such as 4, 5 or 8-11 keep type 27.
		if(this.type == 27)
		{
			int gravity = this.flags & 0x00FF;
			if(gravity <= 1)
			{
				this.type = 270;
			}
			else if(gravity <= 3)
			{
				this.type = 271;
			}
			else if(gravity >= 6 && gravity <= 7)
			{
				this.type = 272;
			}
			else if(gravity >= 12 && gravity <= 14)
			{
				this.type = 273;
			}
			else if(gravity >= 15 && gravity <= 17)
			{
				this.type = 274;
			}
		}
		this.update();

		int renderFlags = 0;
		// Only map mode 10 sets renderFlags to 2; every other mode uses 0.
		switch(this.stateInfo.mode)
		{
			case 10:
				renderFlags = 2;
				break;
		}
		this.renderFlags = renderFlags;
	}

	@Override
	public final void onUnload()
	{
		// Age 0: within 35 pixels on both axes the player targets this sprite and the lock flag is
		// set; out of range while locked falls through to clearing the player's actionKind.
		switch(this.age)
		{
			case 0:
			{
				if(Math.abs(this.posX - this.screen.currentPlayer().posX >> 10) <= 35 && Math.abs(this.posY - this.screen.currentPlayer().posY >> 10) <= 35)
				{
					this.screen.currentPlayer().setTarget(this, 0x01);
					this.waitingForLock = true;
					return;
				}
				if(this.waitingForLock)
				{
					break;
				}
				return;
			}

			// Age 1, set by resetState, picks the next age from getFrameIndex(-1) through
			// applyAction.
			case 1:
				this.applyAction(getFrameIndex(-1));
				return;

			case 2:
				TaskManager.getInstance().begin(this);
				this.age = 0;
				return;

			case 3:
				this.scene.playAnimation(0, ((AnimatedObject) this.stateInfo).displayName, this.stateInfo.fontName, this.stateInfo.width);
				this.age = 0;
				return;

			// Age 4 plays an animation and moves to age 3 when the player is near; otherwise it
			// also clears the player's actionKind.
			case 4:
			{
				if(Math.abs(this.posX - this.screen.currentPlayer().posX >> 10) <= 35 && Math.abs(this.posY - this.screen.currentPlayer().posY >> 10) <= 35)
				{
					this.scene.playAnimation(0, ((AnimatedObject) this.stateInfo).displayName, this.stateInfo.imageName);
					this.applyAction(getFrameIndex(2));
					return;
				}
				break;
			}

			default:
				return;
		}
		// out of range: clear the player's action and the lock flag
		PlayerActor pa = null;
		pa = this.screen.currentPlayer();
		pa.actionKind = 0;
		this.waitingForLock = false;
	}

	@Override
	public final boolean hasTarget()
	{
		// A sprite whose map entry has a width of 0 or less never reports a target.
		if(this.stateInfo.width > 0)
		{
			return super.hasTarget();
		}
		return false;
	}

	@Override
	public final void resetState()
	{
		this.visible = false;
		this.age = 1;
	}

	/**
	 * Maps a verb to the next age: 0 to 0, 1 to 2, 2 and 3 to 3, 4 to 4; any other verb leaves age
	 * unchanged.
	 */
	private void applyAction(int actionVerb)
	{
		switch(actionVerb)
		{
			case 0:
				this.age = 0;
				break;
			case 1:
				this.age = 2;
				break;
			case 2:
				this.age = 3;
				break;
			case 3:
				this.age = 3;
				break;
			case 4:
				this.age = 4;
				break;
		}
	}

	@Override
	public final void updatePosition()
	{
		super.updatePosition();
		this.update();
	}

	@Override
	public final void render(Graphics g, int cameraX, int cameraY)
	{
		super.render(g, cameraX, cameraY);
		if(this.stateInfo.depth == 1)
		{
			// Depth 1 draws a name label 40 pixels above the sprite's screen position.
			int x = (this.posX >> 10) - cameraX;
			int y = (this.posY >> 10) - cameraY - 40;
			Painter.drawLabel(g,((AnimatedObject) this.stateInfo).displayName, x, y, 33, 5383223, 16772698);
		}

		// The ornament stays for status 0-3, and for status 4 only while no trigger is active and
		// the player is within 35 pixels; otherwise an existing ornament is committed and dropped,
		// to be acquired again later.
		if(this.ticks != 0x04 || (!TriggerManager.getInstance().isActive() && (Math.abs(this.posX - screen.currentPlayer().posX>>10) <= 35)
				&& (Math.abs(this.posY - this.screen.currentPlayer().posY>> 10) <= 35)))
		{
			if(this.ornamentSprite != null)
			{
				if(lastState != this.ticks)
				{
					ornamentSprite.setFrame(this.ticks);
				}
				lastState = this.ticks;
			}
			else
			{
				int x = this.posX>>10;
				int y = this.posY>>10;
				// Acquired lazily; if acquisition returns null the next render tries again.
				ornamentSprite = (Unit)this.scene.acquireSprite("/prop/ornament/4027.xoa");
				if(ornamentSprite != null)
				{
					ornamentSprite.initAt(this.ticks, x, y);
					ornamentSprite.follow = this;
				}
			}
		}
		else if(this.ornamentSprite != null)
		{
			this.ornamentSprite.commitLayer();
			ornamentSprite = null;
		}
	}

	@Override
	public final void render(GameObject2 locus, int current, int total, int flags)
	{
		// do nothing
	}

	/**
	 * Creates the shadow on the first call and afterwards copies this sprite's position to it;
	 * initAt and updatePosition both call it.
	 */
	public final void update()
	{
		if(this.shadowSprite == null)
		{
			this.shadowSprite = this.scene.acquireSprite("/prop/ornament/4048.xoa");
			if(this.shadowSprite != null)
			{
				this.shadowSprite.initAt(0, this.posX >> 10, this.posY);
			}
		}
		else
		{
			this.shadowSprite.posX = this.posX;
			this.shadowSprite.posY = this.posY;
		}
	}

	@Override
	public final void detach()
	{
		super.detach();
		this.shadowSprite = null;
	}

	/**
	 * Commits and releases the shadow, whereas detach only drops the reference.
	 */
	public final void reset2()
	{
		if(this.shadowSprite != null)
		{
			this.shadowSprite.commitLayer();
			this.shadowSprite = null;
		}
	}

	@Override
	public final void commitLayer()
	{
		super.commitLayer();
	}

	@Override
	public final void refresh()
	{
		// First pass: for every type-5 rule matching this sprite, flags each task with the same id
		// whose limit is not negative.
		TaskManager taskMgr = TaskManager.getInstance();
		int i = 0;
		int size = this.items.size();
		ActionRule ar = null;
		for(i = 0; i < size; i++)
		{
			ar = (ActionRule) this.items.elementAt(i);
			if(ar.type() == 0x05)
			{
				if(ar.matches(this))
				{
					int idx = 0;
					int count = taskMgr.tasks.size();
					TaskCondition tc = null;
					for(idx = 0; idx < count; idx++)
					{
						tc = (TaskCondition) taskMgr.tasks.elementAt(idx);
						if(tc.data.id == ar.id)
						{ // matches
							if(tc.limit >= 0)
							{
								tc.flag = true;
							}
						}
					}
				}
			}
		}
		// Bits: 0x02 when the first task accepting this sprite is satisfied, 0x08 when it is not,
		// 0x01 when a rule is available; the break means only the first accepting task counts.
		int status = 0x00;
		taskMgr = TaskManager.getInstance();
		int count = taskMgr.tasks.size();
		int idx = 0;

		for(idx = 0; idx < count; idx++)
		{
			TaskCondition tc = (TaskCondition) taskMgr.tasks.elementAt(idx);
			if(!tc.accepts(this))
			{
				continue;
			}

			if(tc.isSatisfied())
			{
				status |= 0x02;
			}
			else
			{
				status |= 0x08;
			}
			break;
		}

		// rules are only checked when no task accepted this sprite
		if(status == 0x00)
		{
			i = 0;
			size = this.items.size();
			for(i = 0; i < size; i++)
			{
				ar = (ActionRule) this.items.elementAt(i);
				if(!ar.appliesTo(this))
				{
					continue;
				}

				if(taskMgr.isCompleted(ar.id))
				{
					continue;
				}

				if(taskMgr.containsId(ar.id))
				{
					continue;
				}
				// A repeatable rule is offered only once the task named by targetId() is
				// completed; a non-repeatable one is offered whenever it applies and is neither
				// completed nor already in the task list.
				if(ar.isRepeatable())
				{
					if(taskMgr.isCompleted(ar.targetId()))
					{
						status |= 0x01;
					}
				}
				else
				{
					status |= 0x01;
				}
				break;
			}
		}

		// Status maps to ticks in priority order: 0x02 gives 0, 0x01 gives 1, 0x08 gives 2,
		// otherwise 4. For example an unsatisfied accepting task gives 0x08 and ticks 2.
		if((status & 0x02) != 0x00)
		{
			this.ticks = 0x00;
		}
		else if((status & 0x01) != 0x00)
		{
			this.ticks = 0x01;
		}
		else if((status & 0x08) != 0x00)
		{
			this.ticks = 0x02;
		}
		else if((status & 0x04) != 0x00)
		{
			this.ticks = 0x03;
		}
		else
		{
			this.ticks = 0x04;
		}
	}

	@Override
	public final boolean isVisible()
	{
		return false;
	}

	@Override
	public final boolean isLooping()
	{
		return false;
	}

	@Override
	public final boolean isActive()
	{
		return false;
	}

	/**
	 * Moves toward (x, y) by setting accelX and accelY to a 4096 step on the longer axis and a
	 * proportional step on the other; for dx=10000 and dy=-3000, stepCount is 2, stepX 4096 and
	 * stepY -1500. When the longer distance is under 4096 it stops, switches to the idle frame and
	 * returns true; otherwise it returns false.
	 */
	@Override
	public final boolean hitTest(int zOffset, int x, int y)
	{
		int dx = x - this.posX;
		int dy = y - this.posY;
		int stepX = 0;
		int stepY = 0;
		int stepCount = 0;

		int dir = 0;

		if(dx >= 0)
		{
			dir = 1;
		}
		else
		{
			dir = 3;
		}
		if(Math.abs(dx) >= Math.abs(dy))
		{
			stepCount = Math.abs(dx) / 4096;

			if(stepCount != 0)
			{
				stepX = 4096 * (dx / Math.abs(dx));
				stepY = dy / stepCount;
			}
		}
		else
		{
			if(Math.abs(dx) >= Math.abs(dy))
			{
				if(dx == 0)
				{
					return true;
				}
			}
			stepCount = Math.abs(dy) / 4096;
			if(stepCount != 0)
			{
				stepX = dx / stepCount;
				stepY = 4096 * (dy / Math.abs(dy));
			}
		}

		this.accelX = stepX;
		this.accelY = stepY;

		// The walk frame is set only when starting, changing direction (1 for dx>=0, 3 otherwise)
		// or not already in age 5, so the animation is not restarted on each call.
		if(!this.moving || dir != this.gravity || this.age != 0x05)
		{
			this.moving = true;
			this.setState(0x05, dir);
		}

		int hit = stepCount;
		if(hit == 0)
		{
			this.setState(0, this.gravity);
			this.accelX = this.accelY = 0;
			this.moving = false;
		}

		if(hit == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Stores age and direction, then for types 36 and 270-274 picks the idle frame at the base
	 * offset in age 0, or the walk frame at base+2 for type 36 and base+1 for the others in age 5.
	 */
	private void setState(int status, int gravity)
	{
		this.age = status;
		this.gravity = gravity;
		switch(this.age)
		{
			case 0:
			{
				switch(this.type)
				{
					case 36:
					case 270:
					case 271:
					case 272:
					case 273:
					case 274:
					{
						this.setFrame(this.stateOffset());
						break;
					}
				}
				break;
			}

			case 5:
			{
				switch(this.type)
				{
					case 36:
						this.setFrame(this.stateOffset() + 0x02);
						break;

					case 270:
					case 271:
					case 272:
					case 273:
					case 274:
						this.setFrame(this.stateOffset() + 0x01);
						break;
				}
				break;
			}
		}
	}

	/**
	 * Base frame per type, with the high bit set for direction 1; for example type 272 facing 1
	 * gives 0x80000006. Other types give 0.
	 */
	private int stateOffset()
	{
		int offset = 0;
		switch(this.type)
		{
			case 36:
				offset = this.gravity == 1 ? 0x80000000 : 0x00;
				break;
			case 270:
				offset = this.gravity == 1 ? 0x80000000 : 0x00;
				break;
			case 271:
				offset = this.gravity == 1 ? 0x80000002 : 0x02;
				break;
			case 272:
				offset = this.gravity == 1 ? 0x80000006 : 0x06;
				break;
			case 273:
				offset = this.gravity == 1 ? 0x8000000C : 0x0C;
				break;
			case 274:
				offset = this.gravity == 1 ? 0x8000000F : 0x0F;
				break;
		}
		return offset;
	}

	@Override
	public final boolean isOnScreen()
	{
		// Type 18 always counts as on screen.
		if(this.type == 18)
		{
			return true;
		}
		return super.isOnScreen();
	}
}
