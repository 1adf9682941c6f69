/*
 * Drives many kinds of scene actor from one class, with behaviour chosen by the numeric type
 * field. onUnload advances a per-type state machine held in phase and counts depth down on every
 * call, so depth serves as a timer. The four-argument render takes hits, spending layer as hit
 * points, and moves to phase 2 if the unit survives or to phase 3 once layer reaches zero;
 * setPhase turns each phase into an animation frame. updatePosition moves the unit by accel, with
 * tile and hit checks for types 250 and 261, and dropItem spawns a weighted random item from the
 * stage table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Unit extends GameObject2 implements Drawable
{
	/**
	 * Supplies both the drop table read by dropItem and the starting hit points.
	 */
	private PropertyRecord		stage;
	/**
	 * Read by onUnload and setPhase: 0 after reset, 2 after a hit the unit survives, 3 when its
	 * hit points run out, and 8 for types that stay in the scene after dropping.
	 */
	public int					phase;
	public int					mode;
	public int					count;
	private OrnamentRenderer	effect;
	public GameObject2			target;
	public GameObject2			parent;
	public GameObject2			follow;
	public boolean				finished;
	/**
	 * Counts phase-4 calls of a type-250 unit; every second call spawns two sprites.
	 */
	private int					hits;
	/**
	 * Call counter for the type-470 effect sequence.
	 */
	private int					timer;
	/**
	 * Type-4 hits taken by a type-264 unit; six of them end it, and the count also sizes its
	 * health bar.
	 */
	private int					damage;
	/**
	 * Set by onUnload when the player is near a type-264 unit, then read and cleared by render.
	 */
	private boolean				flagged;
	/**
	 * Remaining calls during which a type-250 unit rises at double speed.
	 */
	private int					burst;

	{
		// Instance initializers run after the super constructor, so super.resource is already set
		// and stage is ready before the constructor body reads stage.count.
		this.stage = (PropertyRecord) super.resource;
	}

	public Unit(AnimatedObject descriptor)
	{
		super(descriptor);
		// layer serves as hit points: the four-argument render subtracts from it, and isActive
		// reports the unit once it reaches zero.
		this.layer = this.stage.count;
	}

	public final void reset()
	{
		super.reset();
		this.phase = 0;
		this.target = null;
		// onUnload decrements depth on each call, so from 20 a type-430 unit changes phase on its
		// 20th call.
		this.depth = 20;
		this.damage = 0;
		this.timer = 0;
		this.hits = 0;
		this.burst = 0;
		this.finished = false;
		this.flagged = false;
	}

	public final void initAt(int lifespan, int x, int y)
	{
		super.initAt(lifespan, x, y);
		// Type 250 shortens the countdown to 5 calls before it starts moving.
		if (this.type == 250)
			this.depth = 5;
		if (this.type == 250)
		{
			this.spawnFlags = 10;
			return;
		}
		if (this.type == 47)
		{
			this.spawnFlags = 100;
			return;
		}
		if (this.type == 44)
		{
			this.spawnFlags = -15;
			return;
		}
		if (this.type == 470)
		{
			this.spawnFlags = 200;
			// Only type 470 gets an effect renderer, and onUnload case 470 uses it, so initAt has
			// to run before that case.
			this.effect = new OrnamentRenderer();
			return;
		}
		if (this.type == 59)
		{
			this.spawnFlags = -11;
			return;
		}
		if (this.type == 251)
		{
			this.spawnFlags = 1;
			return;
		}
	}

	public final void setScene(SpriteScene scene)
	{
		// A type-18 unit whose id flag was already set by dropItem is committed instead of joining
		// the scene, so its drop does not repeat; the flag is read through the scene field before
		// super.setScene replaces it.
		if (this.type == 18 && ((GameScreen) this.scene).testFlag(this.id))
		{
			this.commitLayer();
			return;
		}
		super.setScene(scene);
	}

	public final boolean keepAlive()
	{
		return this.type != 470 && this.type != 47 && this.type != 61;
	}

	public final void onUnload()
	{
		// Each call also clears acceleration, so a unit only moves in calls where its case sets
		// acceleration again.
		--this.depth;
		this.accelY = 0;
		this.accelX = 0;
		switch (this.type)
		{
			case 16:
			{
				if (this.collidesWith(GameScreen.currentPlayer(), 0))
				{
					this.commitLayer();
					return;
				}
				break;
			}
			case 470:
			{
				this.accelX = 0;
				this.accelY = 6144;
				// timer post-increments, so the effect renders at counts 0, 15, 30, 45, 60 and 75
				// (six times), and the sequence ends on the 81st call.
				if (this.timer++ % 15 == 0)
				{
					this.effect.render(this, this.scene, 0, 29, 102400, 0, 0);
				}
				if (this.timer > 80)
				{
					this.effect.dispose();
					this.commitLayer();
					((GameScreen) this.scene).updateActors();
					return;
				}
				break;
			}
			case 21:
			case 25:
			case 190:
			case 191:
			case 192:
			case 260:
			case 262:
			{
				switch (this.phase)
				{
					case 0:
					{
						break;
					}
					case 2:
					{
						if (this.animEnded)
						{
							this.setPhase(0);
							return;
						}
						break;
					}
					case 3:
					{
						if (this.mode == 1 && this.count > 0)
						{
							// gravity is set by render from the parent's direction: 0 pushes along
							// +y, 1 along +x, 2 along -y and 3 along -x, each by 4048 per call.
							switch (this.gravity)
							{
								case 0:
								{
									this.accelX = 0;
									this.accelY = 4048;
									break;
								}
								case 1:
								{
									this.accelX = 4048;
									this.accelY = 0;
									break;
								}
								case 2:
								{
									this.accelX = 0;
									this.accelY = -4048;
									break;
								}
								case 3:
								{
									this.accelX = -4048;
									this.accelY = 0;
									break;
								}
							}
						}
						if (this.animEnded)
						{
							this.dropItem();
							if (this.type != 25)
							{
								this.commitLayer();
							}
							else
							{
								// Moving to phase 8 keeps the drop from happening again next frame.
								this.phase = 8;
							}
						}
						break;
					}
				}
				break;
			}
			case 18:
			{
				switch (this.phase)
				{
					case 0:
					{
						break;
					}
					case 3:
					{
						// Drops at once and leaves phase 3, so the item is spawned only once.
						this.dropItem();
						this.phase = 8;
						break;
					}
				}
				break;
			}
			case 20:
			{
				switch (this.phase)
				{
					case 0:
					{
						break;
					}
					case 2:
					{
						if (this.animEnded)
						{
							this.setPhase(0);
							return;
						}
						break;
					}
					case 3:
					{
						if (this.mode == 1 && this.count > 0)
						{
							switch (this.gravity)
							{
								case 0:
								{
									this.accelX = 0;
									this.accelY = 4048;
									break;
								}
								case 1:
								{
									this.accelX = 4048;
									this.accelY = 0;
									break;
								}
								case 2:
								{
									this.accelX = 0;
									this.accelY = -4048;
									break;
								}
								case 3:
								{
									this.accelX = -4048;
									this.accelY = 0;
									break;
								}
							}
						}
						if (this.animEnded)
						{
							this.dropItem();
							if (this.type != 25)
							{
								this.commitLayer();
							}
						}
						break;
					}
				}
				break;
			}
			case 30:
			{
				if (this.animEnded)
				{
					// Holds the animation on its last tick before committing.
					this.frameTick = this.frameTicks - 1;
					this.commitLayer();
					return;
				}
				break;
			}
			case 44:
			{
				return;
			}
			case 61:
			{
				return;
			}
			case 180:
			{
				switch (this.phase)
				{
					case 0:
					{
						// Subtraction binds tighter than >>, so the difference is shifted to whole
						// units; within 35 units on both axes the player takes this unit as its
						// target.
						if (Math.abs(this.posX - GameScreen.currentPlayer().posX >> 10) <= 35 && Math.abs(this.posY - GameScreen.currentPlayer().posY >> 10) <= 35)
						{
							GameScreen.currentPlayer().setTarget(this, 2);
							this.phase = 1;
							this.setFrame(3);
							return;
						}
						break;
					}
					case 1:
					{
						if (Math.abs(this.posX - GameScreen.currentPlayer().posX >> 10) > 35 || Math.abs(this.posY - GameScreen.currentPlayer().posY >> 10) > 35)
						{
							// Leaving that range on either axis clears the player's action kind
							// and restores frame 2.
							final PlayerActor current_player;
							(current_player = GameScreen.currentPlayer()).actionKind = 0;
							this.setFrame(2);
							this.phase = 0;
							return;
						}
						if (this.animEnded)
						{
							this.frameTick = this.frameTicks - 1;
							break;
						}
						break;
					}
				}
				break;
			}
			case 250:
			{
				// depth starts at 5 from initAt and keeps falling below zero, so once reached this
				// branch runs on every later call.
				if (this.depth <= 0)
				{
					this.accelY = -6144;
					this.accelX = 0;
					if (this.burst-- > 0)
					{
						// For 10 calls after a burst, the upward speed doubles to -12288.
						this.accelY <<= 1;
					}
					switch (((GameScreen) this.scene).phase)
					{
						case 0:
						{
							this.accelX = 0;
							break;
						}
						case 1:
						{
							this.accelX = -6144;
							break;
						}
						case 2:
						{
							this.accelX = 6144;
							break;
						}
						case 4:
						{
							// On every second phase-4 call, hits resets and two sprites spawn 30
							// units to either side and 10 units below.
							if (++this.hits == 2)
							{
								this.hits = 0;
								this.burst = 10;
								GameObject2 flame;
								if ((flame = this.scene.acquireSprite("/prop/ornament/4026.xoa")) != null)
								{
									flame.initAt(2, (this.posX >> 10) - 30, (this.posY >> 10) + 10);
								}
								if ((flame = this.scene.acquireSprite("/prop/ornament/4026.xoa")) != null)
								{
									flame.initAt(-2147483646, (this.posX >> 10) + 30, (this.posY >> 10) + 10);
								}
							}
							((GameScreen) this.scene).resetScore();
							break;
						}
					}
				}
				switch (this.phase)
				{
					case 0:
					{
						break;
					}
					case 2:
					{
						if (this.animEnded)
						{
							this.setPhase(0);
							return;
						}
						break;
					}
				}
				break;
			}
			case 261:
			{
				switch (this.phase)
				{
					case 0:
					{
						break;
					}
					case 2:
					{
						if (this.animEnded)
						{
							this.setPhase(0);
							return;
						}
						break;
					}
					case 3:
					{
						if (this.animEnded)
						{
							this.setPhase(8);
							// The unit stays for 80 more calls; updatePosition strikes around it
							// whenever depth is a multiple of 8, and it commits when depth reaches
							// 0.
							this.depth = 80;
							return;
						}
						break;
					}
					case 8:
					{
						if (this.depth == 0)
						{
							this.commitLayer();
						}
						break;
					}
				}
				break;
			}
			case 264:
			{
				switch (this.phase)
				{
					case 0:
					{
						// The player inside a box 100 units to each side and 80 units above and
						// below this unit sets flagged, which render reads.
						if (GameScreen.currentPlayer().collidesWithRect((this.posX >> 10) - 100, (this.posY >> 10) - 80, (this.posX >> 10) + 100, (this.posY >> 10) + 80))
						{
							this.flagged = true;
							return;
						}
						this.flagged = false;
						return;
					}
					case 2:
					{
						if (this.animEnded)
						{
							this.setPhase(0);
							return;
						}
						break;
					}
				}
				break;
			}
			case 430:
			{
				switch (this.phase)
				{
					case 0:
					{
						if (this.target != null)
						{
							this.posX = this.target.posX;
							// 15360 is 15 whole units after the 10-bit shift, so the unit sits 15
							// units above its target.
							this.posY = this.target.posY - 15360;
						}
						// After reset depth is 20, so this fires on the 20th call.
						if (this.depth == 0)
						{
							this.setFrame(1);
							this.phase = 3;
						}
						break;
					}
				}
				break;
			}
		}
	}

	public final void update()
	{
	}

	public final void updatePosition()
	{
		this.accelX = this.accelX;
		this.accelY = this.accelY;
		// Velocity is replaced, not accumulated, so accel acts as the move per call.
		this.velX = this.accelX;
		this.velY = this.accelY;
		// The strike fires at each depth that is a multiple of 8, counting down to 0, such as 72,
		// 64 and so on.
		final boolean flag = this.type == 261 && this.phase == 8 && this.depth >= 0 && this.depth % 8 == 0;
		if (flag)
		{
			final int left = (this.posX >> 10) + this.attackLeft;
			int right = (this.posX >> 10) + this.attackRight;
			final int top = (this.posY >> 10) + this.attackTop;
			int bottom = (this.posY >> 10) + this.attackBottom;
			// A bottom or right edge lying exactly on a tile boundary is pulled back one unit, so
			// the box stays inside the tile it ends in.
			if (bottom % this.scene.getTileMap().tileHeight == 0)
			{
				--bottom;
			}
			if (right % this.scene.getTileMap().tileWidth == 0)
			{
				--right;
			}
			for (int i = 0; i < ((SpriteScene) this.scene).activeCount; ++i)
			{
				final GameObject2 actor;
				// Only other drawables with a non-empty hit box that overlaps the attack box are
				// struck.
				if ((actor = this.scene.activeSprites[i]) != null && actor != this && actor instanceof Drawable && actor.hitRight != actor.hitLeft && actor.hitTop != actor.hitBottom && actor.collidesWithRect(left, top, right, bottom))
				{
					this.notifyHit(actor, this);
				}
			}
			// A striking unit does not move during this call.
			return;
		}
		if (this.type == 250)
		{
			final int cur_x = this.posX;
			final int cur_y = this.posY;
			int dx = this.velX;
			final int dy = this.velY;
			// The box is placed at the tentative position, current plus velocity, in whole units.
			int left = (cur_x + dx >> 10) + this.hitLeft;
			int right = (cur_x + dx >> 10) + this.hitRight;
			int top = (cur_y + dy >> 10) + this.hitTop;
			int bottom = (cur_y + dy >> 10) + this.hitBottom;
			if (bottom % this.scene.getTileMap().tileHeight == 0)
			{
				--bottom;
			}
			if (right % this.scene.getTileMap().tileWidth == 0)
			{
				--right;
			}
			// leaving the map horizontally cancels the sideways movement
			if (left < 0 || left < this.scene.getViewport().layer || right >= this.scene.getTileMap().release() || right >= this.scene.getViewport().maxX)
			{
				// The box is rebuilt at the current x, so the vertical move can still pass the
				// checks that follow.
				left = (cur_x >> 10) + this.hitLeft;
				right = (cur_x >> 10) + this.hitRight;
				dx = 0;
			}
			// If the box is still outside the map or the viewport, nothing moves.
			if (top < 0 || bottom > this.scene.getTileMap().maxRows() || left < 0 || right > this.scene.getTileMap().release() || left < this.scene.getViewport().layer || right > this.scene.getViewport().maxX || top < this.scene.getViewport().minY || bottom > this.scene.getViewport().maxY)
			{
				return;
			}
			for (int i = top; i <= bottom; i += this.scene.getTileMap().tileHeight)
			{
				for (int j = left; j <= right; j += this.scene.getTileMap().tileWidth)
				{
					final int tileType;
					// Tiles are sampled one tile apart across the box, and any tile of type 1, 5,
					// 8 or 17 blocks the whole move.
					if ((tileType = this.scene.getTileMap().getTile(j, i)) == 1 || tileType == 5 || tileType == 8 || tileType == 17)
					{
						return;
					}
				}
			}
			this.posX = cur_x + dx;
			this.posY = cur_y + dy;
			// After moving, every overlapping drawable is hit, using the box checked above.
			for (int i = 0; i < ((SpriteScene) this.scene).activeCount; ++i)
			{
				final GameObject2 actor;
				if ((actor = this.scene.activeSprites[i]) != null && actor != this && actor instanceof Drawable && actor.hitRight != actor.hitLeft && actor.hitTop != actor.hitBottom && actor.collidesWithRect(left, top, right, bottom))
				{
					this.notifyHit(actor, this);
				}
			}
			return;
		}
		else
		{
			this.posX += this.velX;
			this.posY += this.velY;
		}
	}

	public final void render(Graphics graphics, int x, int y)
	{
		super.render(graphics, x, y);
		if (this.type == 264 && ((GameScreen) this.scene).isSpawnReady())
		{
			// The bar sits 15 units left of the unit and 50 units above it, relative to the view
			// offset x, y.
			final int barX = (this.posX >> 10) - x - 15;
			final int barY = (this.posY >> 10) - y - 50;
			graphics.setColor(1842204);
			graphics.drawRect(barX, barY, 41, 7);
			graphics.setColor(4816155);
			graphics.fillRect(barX + 1, barY + 1, 40, 6);
			graphics.setColor(16711680);
			// Fill width is 40*(6-damage)/6: 40 with no damage, 20 after three hits and 0 after
			// six.
			graphics.fillRect(barX + 1, barY + 1, 40 * (6 - this.damage) / 6, 6);
			((GameScreen) this.scene).setHintShown(false);
			if (this.flagged)
			{
				// The hint, cleared on every draw just above, blinks using depth as a counter: it
				// shows when |depth % 6| is below 4, which is four of every six draws.
				if (Math.abs(this.depth-- % 6) < 4)
				{
					((GameScreen) this.scene).setHintShown(true);
				}
				// Cleared here, so onUnload must set it again before the next draw.
				this.flagged = false;
				return;
			}
		}
		else if (this.type == 61)
		{
			// Type 61 tracks its follow target and commits once there is none.
			if (this.follow != null)
			{
				this.posX = this.follow.posX;
				this.posY = this.follow.posY;
				return;
			}
			this.commitLayer();
		}
	}

	private void notifyHit(final GameObject2 source, final GameObject2 origin)
	{
		if (source instanceof Drawable && ((Drawable) source).isVisible())
		{
			// Passes 20 as the amount taken from the target's layer and the damage value as its
			// type; only a type-250 unit sends 4, the one kind that counts against a type-264
			// unit.
			int damage = 1;
			if (this.type == 250)
			{
				damage = 4;
			}
			((Drawable) source).render(origin, 20, damage, ResourceUtil.directionBetween(origin, source));
		}
	}

	private void dropItem()
	{
		final Unit actor = this;
		int sum = 0;
		final int roll = RandomUtil.randomBelow(1000);
		short dropId = -1;
		// the table holds pairs of (weight, item id)
		for (int i = 0; i < this.stage.values.length; i += 2)
		{
			// Weights add up until they reach the roll: with values {300, 7, 500, 9}, a roll of
			// 250 gives id 7, 600 gives 9, and 900 finds nothing and leaves -1, so nothing drops.
			if ((sum += this.stage.values[i]) >= roll)
			{
				dropId = this.stage.values[i + 1];
				break;
			}
		}
		if (dropId != -1)
		{
			final GameObject t;
			// The id is looked up as a game object first, then as a pickup, and the sprite is
			// acquired by the descriptor's resource name.
			if ((t = GameObject.getById(dropId)) != null)
			{
				final String spriteName = ((ResourceObject) t.resource).name;
				final GameObject2 drop;
				if ((drop = (GameObject) actor.scene.acquireSprite(spriteName)) != null)
				{
					drop.initAt(drop.frameIndex, actor.posX >> 10, actor.posY >> 10);
				}
			}
			else
			{
				final Pickup t2;
				if ((t2 = Pickup.getPickup(dropId)) != null)
				{
					final String spriteName = ((ResourceObject) t2.descriptor).name;
					final Pickup drop;
					if ((drop = (Pickup) actor.scene.acquireSprite(spriteName)) != null)
					{
						drop.initAt(drop.frameIndex, actor.posX >> 10, actor.posY >> 10);
						// Pickups dropped this way start in phase 1.
						drop.phase = 1;
					}
				}
			}
			// Marks a type-18 drop as done, so setScene commits this unit instead of adding it
			// again.
			if (actor.type == 18 && !((GameScreen) actor.scene).testFlag(actor.id))
			{
				((GameScreen) actor.scene).setFlag(actor.id);
			}
		}
	}

	public final int getTop(final int height)
	{
		if (this.accelY == 0)
		{
			// Without vertical acceleration the viewport top is used; otherwise the top is 11/15
			// of height above posY, e.g. height 30 gives posY - 22.
			return this.scene.getViewport().top;
		}
		return this.posY - height * 11 / 15;
	}

	public final boolean isVisible()
	{
		boolean hittable;
		switch (this.type)
		{
			case 18:
			case 20:
			case 21:
			case 190:
			case 191:
			case 192:
			case 250:
			case 260:
			case 261:
			case 262:
			case 263:
			case 264:
			{
				hittable = true;
				break;
			}
			case 25:
			{
				// Type 25 counts as hittable unless the low byte of its flags is 2.
				hittable = (this.flags & 0xFF) != 0x2;
				break;
			}
			default:
			{
				hittable = false;
				break;
			}
		}
		// Also needs hit points left and a phase below 2, so a unit that was just hit or destroyed
		// ignores further hits until it returns to phase 0.
		return hittable && this.layer > 0 && this.phase < 2;
	}

	public final void render(final GameObject2 source, final int quality, final int type, final int direction)
	{
		// quality is the number of hit points taken; a type-250 unit is clamped at 1, so it is
		// never destroyed.
		this.layer -= quality;
		if (this.type == 250 && this.layer <= 0)
		{
			this.layer = 1;
		}
		if (this.type == 264)
		{
			// A type-264 unit only loses from type-4 hits: each adds one damage and keeps layer at
			// 1 or more until the sixth, which zeroes layer and sets finished; other hits add back
			// what was taken.
			if (type == 4)
			{
				++this.damage;
				if (this.damage < 6)
				{
					if (this.layer <= 0)
					{
						this.layer = 1;
					}
				}
				else
				{
					this.layer = 0;
					this.finished = true;
				}
			}
			else
			{
				this.layer += quality;
			}
		}
		if (this.mode == 1)
		{
			// Records the direction from parent to this unit, which the phase-3 case in onUnload
			// uses to push it.
			this.gravity = ResourceUtil.directionBetween(this.parent, this);
		}
		if (this.layer <= 0)
		{
			this.layer = 0;
			final Unit actor;
			// When destroyed, types 192, 25 and 260 spawn a missile at their position and play an
			// effect.
			if ((actor = this).type == 192 || actor.type == 25 || actor.type == 260)
			{
				final Missile missile;
				if ((missile = (Missile) actor.scene.acquireSprite("/prop/ornament/4038.xoa")) != null)
				{
					missile.setup(14, 2, actor.posX, actor.posY, 0);
					missile.setOwner(actor);
					missile.setDamage(100);
				}
				((GameScreen) actor.scene).playEffect(2, 2);
			}
			// Phase 3 once hit points run out, otherwise phase 2 until the animation ends.
			this.setPhase(3);
			return;
		}
		this.setPhase(2);
	}

	private void setPhase(final int phase)
	{
		// Maps the phase to a frame for each type, and phases a type does not list leave the frame
		// unchanged; type 16 ignores the phase and uses flags as the frame.
		this.phase = phase;
		switch (this.type)
		{
			case 16:
			{
				this.sendFrame(this.flags);
				break;
			}
			case 18:
			{
				switch (this.phase)
				{
					case 3:
					{
						this.sendFrame(1);
						break;
					}
				}
				break;
			}
			case 20:
			case 21:
			case 25:
			case 190:
			case 260:
			case 264:
			{
				switch (this.phase)
				{
					case 0:
					{
						this.sendFrame(0);
						break;
					}
					case 2:
					{
						this.sendFrame(1);
						break;
					}
					case 3:
					{
						this.sendFrame(2);
						break;
					}
				}
				break;
			}
			case 191:
			{
				switch (this.phase)
				{
					case 0:
					{
						this.sendFrame(3);
						break;
					}
					case 2:
					{
						this.sendFrame(4);
						break;
					}
					case 3:
					{
						this.sendFrame(5);
						break;
					}
				}
				break;
			}
			case 192:
			{
				switch (this.phase)
				{
					case 0:
					{
						this.sendFrame(6);
						break;
					}
					case 2:
					{
						this.sendFrame(7);
						break;
					}
					case 3:
					{
						this.sendFrame(8);
						break;
					}
				}
				break;
			}
			case 250:
			{
				switch (this.phase)
				{
					case 0:
					{
						this.sendFrame(0);
						break;
					}
					case 2:
					{
						this.sendFrame(1);
						break;
					}
					case 3:
					{
						this.sendFrame(2);
						break;
					}
				}
				break;
			}
			case 261:
			{
				switch (this.phase)
				{
					case 0:
					{
						this.sendFrame(3);
						break;
					}
					case 2:
					{
						this.sendFrame(4);
						break;
					}
					case 3:
					{
						this.sendFrame(5);
						break;
					}
					case 8:
					{
						this.sendFrame(6);
						break;
					}
				}
				break;
			}
			case 262:
			{
				switch (this.phase)
				{
					case 0:
					{
						this.sendFrame(7);
						break;
					}
					case 2:
					{
						this.sendFrame(8);
						break;
					}
					case 3:
					{
						this.sendFrame(9);
						break;
					}
				}
				break;
			}
			case 263:
			{
				switch (this.phase)
				{
					case 3:
					{
						this.sendFrame(11);
						break;
					}
				}
				break;
			}
		}
	}

	private void sendFrame(final int frame)
	{
		// Bit 31 marks a horizontal flip and bit 30 a vertical one, ORed onto the frame: frame 2
		// with both flips becomes 0xC0000002.
		if (this.flipX)
		{
			if (this.flipY)
			{
				this.setFrame((0x80000000 | frame) | 0x40000000);
				return;
			}
			this.setFrame(0x80000000 | frame);
			return;
		}
		else
		{
			if (this.flipY)
			{
				this.setFrame(0x40000000 | frame);
				return;
			}
			this.setFrame(frame);
			return;
		}
	}

	public final boolean hitTest(final int unused, final int targetX, final int targetY)
	{
		final int dx = targetX - this.posX;
		final int dy = targetY - this.posY;
		int accelX = 0;
		int accelY = 0;
		int steps;
		// Aims accel at the target: the longer axis moves 15360 per call and the shorter one its
		// share per step, e.g. dx 46080 and dy 10240 give 3 steps and accel (15360, 3413).
		if (Math.abs(dx) > Math.abs(dy))
		{
			if ((steps = Math.abs(dx) / 15360) != 0)
			{
				accelX = 15360 * (dx / Math.abs(dx));
				accelY = dy / steps;
			}
			this.accelX = accelX;
			this.accelY = accelY;
		}
		else if (Math.abs(dx) < Math.abs(dy))
		{
			if ((steps = Math.abs(dy) / 15360) != 0)
			{
				accelX = dx / steps;
				accelY = 15360 * (dy / Math.abs(dy));
			}
			this.accelX = accelX;
			this.accelY = accelY;
		}
		else
		{
			steps = 0;
		}
		// True when less than one step remains on the longer axis, with accel then zero, or when
		// |dx| equals |dy|, in which case accel is left unchanged.
		return steps == 0;
	}

	public final boolean isActive()
	{
		// Reports a unit whose hit points are used up.
		return this.layer <= 0;
	}

	public final void reset2()
	{
	}

	public final boolean isOnScreen()
	{
		// Types 470 and 46 always count as on screen.
		if (this.type != 470 && this.type != 46)
		{
			return super.isOnScreen();
		}
		return true;
	}

	public final boolean isLooping()
	{
		return false;
	}

	public final boolean isUpdatable()
	{
		// Type 261 is always updatable and removable, whatever the base class returns.
		if (this.type == 261)
		{
			return true;
		}
		return super.isUpdatable();
	}

	public final boolean isRemovable()
	{
		if (this.type == 261)
		{
			return true;
		}
		return super.isRemovable();
	}
}
