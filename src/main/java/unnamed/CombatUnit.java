/*
 * Drives a level unit through a per-type state machine. onUpdate runs each frame and branches on
 * typeId and animState2, setAnimState maps a state to an animation index for each type, and
 * onEvent applies damage and picks state 2 or 3. The layer field doubles as a per-frame countdown:
 * onUpdate decrements it, and isTimedOut, isDashing and several branches read it. updatePhysics
 * then moves the unit in one of three ways: freely, with tile collision (type 250), or by hitting
 * overlapping listeners while dashing. On death, pickUpItem rolls a weighted drop and spawns it at
 * the unit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 关卡中的战斗单位，对应关卡中的怪物及其他可交互的对象。
 */
public final class CombatUnit extends Sprite2  implements UiListener
{
	/* 单位的状态 */
	private static final int STATE_SPAWN = 0;
	/**
	 * onEvent sets state 2 for a hit that leaves hit points above zero, and onUpdate returns it to
	 * 0 when the animation ends. State 3 is set when hit points reach zero. Several types then
	 * move on to an unnamed state 8.
	 */
	private static final int STATE_ATTACK = 2;
	private static final int STATE_DEATH = 3;

	/* 是否已被击败 */
	public boolean defeated;

	/* 单位的来源者 */
	private Sprite2 attacker;

	/* 单位的数据块 */
	public ChunkField chunk = (ChunkField)super.resource;

	/* 受到有效攻击的次数 */
	private int damageCount;

	/* 是否在主控角色附近 */
	private boolean flashing;

	/* 单位的子状态 */
	public int animState2 = STATE_SPAWN;

	/* 是否有来源者 */
	private int hasAttacker;

	/* 剩余的击退次数 */
	private int attackLeft;

	/* 跟随的目标精灵 */
	public Sprite2 target;

	/* 按键计数，每两次生成一次装饰物 */
	private int spawnCount;

	/* 加速剩余的帧数 */
	private int burstCount;

	/* 特效计数 */
	public int counter;

	/* 特效 */
	public OrnamentDrawer effect;

	/* 跟随的目标精灵 */
	public Sprite2 bodyTarget;

	public CombatUnit(AnimResource resource)
	{
		super(resource);
		// attrFlags serves as hit points. It is seeded from chunk.value, reduced by onEvent, and
		// isActive reports true once it is at or below zero.
		attrFlags = chunk.value;
	}

	/**
	 * Once a source is set, onEvent turns the unit to face it through savedX. In death state 3,
	 * onUpdate also applies applyDirectionVelocity while attackLeft is above zero.
	 */
	public void setAttacker(Sprite2 attacker)
	{
		hasAttacker = 1;
		this.attacker = attacker;
		attackLeft = 3;
	}

	/**
	 * 重生游戏单位类
	 * 根据关卡的数据重定义当前类对应的基类变量
	 */
	public void resetState()
	{
		super.resetState();
		animState2 = 0;
		target = null;
		// onUpdate decrements layer before anything else each frame, so 20 gives a 20-frame
		// countdown. Type 250's setPosition overwrites it with 5.
		layer = 20;
		damageCount = 0;
		counter = 0;
		spawnCount = 0;
		burstCount = 0;
		defeated = false;
		flashing = false;
	}

	/**
	 * 设置单位的初始位置，并按类型设置附加参数
	 */
	public void setPosition(int id, int x, int y)
	{
		super.setPosition(id, x, y);
		// For type 250, layer 5 delays movement: the onUpdate calls leave layer at 4, 3, 2, 1 and
		// then 0, so it first moves on the fifth call. Type 470 also gets the OrnamentDrawer that
		// its onUpdate branch draws and releases.
		if (typeId == 250) { layer = 5; savedY = 10; }
		else if (typeId == 0x2f) { savedY = 100; }
		else if (typeId == 0x2c) { savedY = -15; }
		else if (typeId == 470) { savedY = 200; effect = new OrnamentDrawer(); }
		else if (typeId == 0x3b) { savedY = -11; }
		else if (typeId == 251) { savedY = 1; }
	}

	public void setScene(GameWorld world)
	{
		// pickUpItem stores a type-18 unit's objectId as a slot after its drop. A unit whose slot
		// is already stored therefore takes the fireEvent path instead of joining the world.
		if (typeId == 0x12 && ((GameState) scene).matchSlot(objectId))
		{
			fireEvent();
		}
		else super.setScene(world);
	}

	/**
	 * 测试当前单位是否不属于类型470、47和61
	 * @return 是则返回true
	 */
	public boolean isAlive()
	{
		if (typeId != 470 && typeId != 0x2f && typeId != 0x3d)
		{
			return true;
		}
		return false;
	}

	/**
	 * 根据单位的类型以及子状态来更新单位
	 */
	public void onUpdate()
	{
		// The decrement is shared by all types. Branches that rely on a countdown must set layer
		// again, and it keeps going negative otherwise.
		layer--;

		// Velocities are cleared every frame, so a unit only moves on frames where its branch sets
		// them again.
		velY = 0;
		velX = 0;

		switch (typeId)
		{
			case 16:
			{
				if (collidesWith(GameState.getCurrentActor(), 0))
				{
					fireEvent();
				}
			}
			break;

			case 250:
			{
				if (layer <= 0)
				{
					// Positions carry 10 fractional bits, as the >> 10 conversions show. So -6144
					// is 6 pixels per frame, and during a burst it doubles to -12288.
					velY = -6144;
					velX = 0;
					// Post-decrement: a burstCount of 10 gives exactly ten doubled frames. The
					// count then goes negative and stays there until the next burst resets it.
					if (burstCount-- > 0)
					{
						velY *= 2;
					}

					switch (((GameState) scene).pressedKey)
					{
						case 0:
						{
							velX = 0;
						}
						break;

						case 1:
						{
							velX = -6144;
						}
						break;

						case 2:
						{
							velX = 6144;
						}
						break;

						case 4:
						{
							spawnCount++;
							// Every second press of key 4 spawns two ornaments 30 pixels to either
							// side and 10 pixels below the unit, and starts a 10-frame burst.
							// resetKey is called only for key 4, so one press is not counted
							// twice.
							if (spawnCount == 2)
							{
								spawnCount = 0;
								burstCount = 10;
								Sprite2 ornament;
								if ((ornament = scene.spawn("/prop/ornament/4026.xoa")) != null)
								{
									ornament.setPosition(2, (posX >> 10) - 30, (posY >> 10) + 10);
								}
								if ((ornament = scene.spawn("/prop/ornament/4026.xoa")) != null)
								{
									ornament.setPosition(-2147483646, (posX >> 10) + 30, (posY >> 10) + 10);
								}
							}
							((GameState) scene).resetKey();
						}
						break;

						default:
						{/* do nothing. */ }
					}
				}

				switch (animState2)
				{
					case STATE_ATTACK:
					{
						if (frameEnded) setAnimState(0);
					}
					break;

					default:
					{/* do nothing. */ }
				}
			}
			break;

			case 30:
			{
				if (frameEnded)
				{
					frameTime = frameDuration - 1;
					fireEvent();
				}
			}
			break;

			case 18:

				switch (animState2)
				{
					// The drop happens on the first frame in state 3. Switching to state 8 at once
					// keeps it from repeating on later frames.
					case STATE_DEATH:
						pickUpItem();
						animState2 = 8;
						break;

					default:
					{/* do nothing. */ }
				}
				break;
			case 470:
			{
				velX = 0;
				velY = 6144;
				// The test reads counter before the increment, so the effect is drawn at counts 0,
				// 15, 30, 45, 60 and 75. On the 81st call counter becomes 81, which passes the
				// check; the effect is then released and the event fires.
				if (counter++ % 15 == 0)
				{
					effect.draw(this, scene, 0, 29, 102400, 0, 0);
				}
				if (counter > 80)
				{
					effect.release();
					fireEvent();
					((GameState) scene).refreshActors();
				}
			}
			break;

			// Types 44 and 61 leave here with layer already decremented and velocities zeroed.
			// Type 61 is positioned in draw instead.
			case 44:
				return;

			case 0x3d:
				return;

			case 0xb4:
			{
				switch (animState2)
				{
					case 0:
					{
						// Subtraction binds tighter than >>, so the pixel distance is tested on
						// each axis. The actor must be within 30 pixels on both. State 0 then
						// becomes 1 and registers this unit as the actor's interact target.
						if (Math.abs(posX - GameState.getCurrentActor().posX >> 10) <= 30 && Math.abs(posY - GameState.getCurrentActor().posY >> 10) <= 30)
						{
							GameState.getCurrentActor().setInteractTarget(this, 2);
							animState2 = 1;
							setFrame(3);
						}
					}
					break;

					case 1:
					{
						if (Math.abs(posX - GameState.getCurrentActor().posX >> 10) <= 30 && Math.abs(posY - GameState.getCurrentActor().posY >> 10) <= 30)
						{
							if (frameEnded) frameTime = frameDuration - 1;
						}
						else
						{
							// The actor has left the 30-pixel box, so interact mode is cleared and
							// the unit goes back to frame 2 and state 0.
							GameState.getCurrentActor().clearInteractMode();
							setFrame(2);
							animState2 = 0;
						}
					}
					break;

					default:
					{
						/* do nothing. */
					}
					break;
				}
			}
			break;

			case 261:
			{
				switch (animState2)
				{
					case STATE_ATTACK:
					{
						if (frameEnded) setAnimState(0);
					}
					break;

					case STATE_DEATH:
					{
						if (frameEnded)
						{
							setAnimState(8);
							// State 8 starts an 80-frame countdown. isDashing is true each time
							// layer is a non-negative multiple of 8 (80, 72 … 0), and at 0 the
							// event fires.
							layer = 80;
						}
					}
					break;

					case 8:
					{
						if (layer == 0)
						{
							fireEvent();
						}
					}
					break;

					default:
					{/* do nothing. */ }
				}
			}
			break;

			case 21:
			case 25:
			case 190:
			case 191:
			case 192:
			case 20:
			case 260:
			case 262:
			{
				switch (animState2)
				{
					case 2: // 受击状态 - 动画播放完后恢复
					{
						if (frameEnded) setAnimState(0);
					}
					break;

					case 3: // 死亡状态
					{
						if (hasAttacker == 1 && attackLeft > 0)
						{
							// While dying, a unit with a recorded source keeps being pushed along
							// savedX, which onEvent turned to face that source.
							applyDirectionVelocity();
						}

						if (frameEnded)
						{
							pickUpItem();
							// Every listed type drops its item once the death animation ends. Type
							// 25 then parks in state 8, while the others fire their event.
							if (typeId != 0x19)
							{
								fireEvent();
							}
							else
							{
								animState2 = 8;
							}
						}
					}
					break;
				}
			}
			break;

			case 264:
			{
				switch (animState2)
				{
					case 0:
					{
						if (isNear(GameState.getCurrentActor(), 100, 80))
						{
							// flashing is set while the actor overlaps a 100×80 pixel box around
							// the unit. draw reads it and clears it again each frame.
							flashing = true;
						}
						else
						{
							flashing = false;
						}
					}
					break;

					case 2: // 受击状态 - 动画播放完后恢复
					{
						if (frameEnded) setAnimState(0);
					}
					break;
				}
			}
			break;

			case 430:
			{
				switch (animState2)
				{
					case 0:
					{
						/* 跟随目标精灵的位置 */
						if (target != null)
						{
							posX = target.posX;
							// 15 * 1024 is 15 pixels in position units, so the unit rides 15
							// pixels above its target. attachToActor's layer of 30 ends this after
							// 30 frames with frame 1 and state 3.
							posY = target.posY - 15 * 1024;
						}

						if (layer == 0)
						{
							setFrame(1);
							animState2 = 3;
						}
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * 按当前方向设定单位的速度
	 */
	public void applyDirectionVelocity()
	{
		// Direction 0 gives +Y, 1 gives +X, 2 gives -Y and 3 gives -X, each at 4048 units (just
		// under 4 pixels). Any other value leaves the velocities as they were.
		switch (savedX)
		{
			case 0:
			{
				velX = 0;
				velY = 4048;
			} break;
			case 1:
			{
				velX = 4048;
				velY = 0;
			} break;
			case 2:
			{
				velX = 0;
				velY = -4048;
			} break;
			case 3:
			{
				velX = -4048;
				velY = 0;
			} break;
			default: break;
		}
	}

	public void onShow() {}

	/**
	 * 测试当前单位的层值计数是否已经耗尽
	 * @return  是则true
	 */
	public boolean isTimedOut()
	{
		return (layer <= 0);
	}

	/**
	 * 将当前的精灵单位放到主控角色的位置上，并跟随角色
	 */
	public void attachToActor()
	{
		// setPosition takes pixels, so the actor's position is shifted down from position units.
		// The layer of 30 is the countdown that the type-430 branch waits for.
		setPosition(0,
				GameState.getCurrentActor().posX >> 10,
				GameState.getCurrentActor().posY >> 10);
		target = GameState.getCurrentActor();
		animState2 = 0;
		layer = 30;
		savedY = 50;
	}

	public void updatePhysics()
	{
		velX += accelX;
		velY += accelY;

		// prevVel holds this frame's velocity including acceleration, and it is what each movement
		// path applies.
		prevVelX = velX;
		prevVelY = velY;

		// A dashing unit does not move. Each visible UiListener with a non-empty box that overlaps
		// this unit's second box (box2) is hit.
		if (isDashing())
		{
			int x1 = (posX >> 10) + box2X1;
			int x2 = (posX >> 10) + box2X2;
			int y1 = (posY >> 10) + box2Y1;
			int y2 = (posY >> 10) + box2Y2;

			// With tile height rows and width cols, an edge lying exactly on a tile boundary is
			// pulled back one pixel. For example, with 16-pixel tiles a y2 of 32 becomes 31, so
			// the next tile row is not counted.
			if (y2 % scene.tileMap.rows == 0) { y2 -= 1; }
			if (x2 % scene.tileMap.cols == 0) { x2 -= 1; }

			for (int i = 0; i < scene.visibleCount; i++)
			{
				Sprite2 sprite2;
				if ((sprite2 = scene.visible[i]) == null) { continue; }
				if (sprite2 == this) { continue; }
				if (!(sprite2 instanceof UiListener)) { continue; }
				if (sprite2.boxX2 == sprite2.boxX1) { continue; }
				if (sprite2.boxY1 == sprite2.boxY2) { continue; }

				if (sprite2.overlaps(x1, y1, x2, y2))
				{
					notifyHit(sprite2, this);
				}
			}
		}
		else if (typeId == 250)
		{
			moveWithCollision(posX, posY, prevVelX, prevVelY);
		}
		else
		{
			super.posX += prevVelX;
			super.posY += prevVelY;
		}
	}

	public void draw(Graphics graphics, int viewX, int viewY)
	{
		super.draw(graphics, viewX, viewY);
		// Health bar for type 264: a 40-pixel green bar is overdrawn in red at
		// 40*(6-damageCount)/6. After three counted hits that is 20 pixels, matching the defeat at
		// six hits in onEvent.
		if (typeId == 264 && (((GameState) scene).stageCleared == true))
		{
			int x = (posX >> 10) - viewX - 15;
			int y = (posY >> 10) - viewY - 50;
			graphics.setColor(0x1C1C1C);
			graphics.drawRect(x, y, 40 + 1, 7);
			graphics.setColor(0x497D1B);
			graphics.fillRect(
					x + 1,
					y + 1,
					40,
					6);
			graphics.setColor(0xff0000);
			graphics.fillRect(
					x + 1,
					y + 1,
					40 * (6 - this.damageCount) / 6,
					6);
			((GameState) scene).showBanner = false;
			if (flashing)
			{
				// layer-- % 6 cycles through six values and the banner shows on four of them.
				// flashing is cleared, so onUpdate must set it again for blinking to continue.
				if (Math.abs(layer-- % 6) < 4)
				{
					((GameState) scene).showBanner = true;
				}
				flashing = false;
			}
		}
		else if (typeId == 0x3d)
		{
			// Type 61 follows bodyTarget's position each draw. Once the target is gone it fires
			// its event instead.
			if (bodyTarget != null)
			{
				posX = bodyTarget.posX;
				posY = bodyTarget.posY;
			}
			else
			{
				fireEvent();
			}
		}
	}

	/**
	 * 测试当前的单位是否在给定精灵的附近
	 * @param sprite2  给定精灵
	 * @param offsetX  偏移x
	 * @param offsetY  偏移y
	 * @return         在附近则返回true
	 */
	public boolean isNear(Sprite2 sprite2, int offsetX, int offsetY)
	{
		// The box spans offsetX and offsetY pixels on each side of the unit's pixel position, so
		// the test is whether the sprite overlaps it.
		return sprite2.overlaps( (posX >> 10) - offsetX,
								 (posY >> 10) - offsetY,
								 (posX >> 10) + offsetX,
								 (posY >> 10) + offsetY);
	}

	/**
	 * 带碰撞检测地移动精灵
	 * @param x   当前x
	 * @param y   当前y
	 * @param dx  x方向的位移
	 * @param dy  y方向的位移
	 * @return    被阻挡则返回true
	 */
	public boolean moveWithCollision(int x, int y, int dx, int dy)
	{
		// The destination box is built in pixels. If it leaves the map or camera horizontally, it
		// is rebuilt at the current x and dx is dropped, so the move can still proceed vertically.
		int x1 = ((x + dx) >> 10) + boxX1;
		int x2 = ((x + dx) >> 10) + boxX2;
		int y1 = ((y + dy) >> 10) + boxY1;
		int y2 = ((y + dy) >> 10) + boxY2;

		if (y2 % scene.tileMap.rows == 0) { y2 -= 1; }
		if (x2 % scene.tileMap.cols == 0) { x2 -= 1; }

		if (x1 < 0 || x1 < scene.camera.minX
				|| x2 >= scene.tileMap.getPixelWidth()
				|| x2 >= scene.camera.maxX)
		{
			x1 = (x >> 10) + boxX1;
			x2 = (x >> 10) + boxX2;
			dx = 0;
		}

		// Unless the whole box lies inside both the map and the camera, the method returns true
		// without moving. A blocking tile also returns true without moving.
		if (!(y1 < 0 || y2 > scene.tileMap.getPixelHeight()
				|| x1 < 0 || x2 > scene.tileMap.getPixelWidth()))
		{
			if (!(x1 < scene.camera.minX
					|| x2 > scene.camera.maxX
					|| y1 < scene.camera.minY
					|| y2 > scene.camera.maxY))
			{
				// Tiles are sampled from the box's top-left corner in steps of one tile height
				// (rows) and width (cols). Tile types 1, 5, 8 and 17 block the move.
				for (int i = y1; i <= y2; i += scene.tileMap.rows)
				{
					for (int j = x1; j <= x2; j += scene.tileMap.cols)
					{
						int tile = getTileType(j, i);

						if (tile == 1 || tile == 5
								|| tile == 8 || tile == 17)
						{
							return true; /* 如果是障碍物则直接返回 */
						}
					}
				}

				super.posX = x + dx;
				super.posY = y + dy;

				// Only after the move is committed are the visible listeners that overlap the
				// pixel box notified of the hit.
				for (int i = 0; i < scene.visibleCount; i++)
				{
					Sprite2 sprite2;
					if ((sprite2 = scene.visible[i]) == null) { continue; }
					if (sprite2 == this) { continue; }
					if (!(sprite2 instanceof UiListener)) { continue; }
					if (sprite2.boxX2 == sprite2.boxX1) { continue; }
					if (sprite2.boxY1 == sprite2.boxY2) { continue; }

					if (sprite2.overlaps(x1, y1, x2, y2))
					{
						notifyHit(sprite2, this);
					}
				}

				return false;
			}
		}

		return true;
	}

	/**
	 * 从当前场景的tileMap中按坐标请求对应的tile数值
	 * @param x
	 * @param y
	 * @return
	 */
	public int getTileType(int x, int y)
	{
		return scene.tileMap.findCollision(x, y);
	}

	/**
	 * 测试当前精灵是否在冲刺
	 * @return
	 */
	public boolean isDashing()
	{
		// layer % 8 is tested along with layer >= 0, so only non-negative multiples of 8 count as
		// dash frames.
		return (typeId == 261) && (animState2 == 8) && (layer >= 0) && (layer % 8 == 0);
	}

	/**
	 * 当前单位击中victim的时候通知victim确认是否需要处理
	 * 如果处理，则将当前的引用发送给对象
	 */
	public void notifyHit(Sprite2 victim, Sprite2 source)
	{
		if (victim instanceof UiListener && ((UiListener) victim).isVisible())
		{
			// Type 250 hits carry class 4. A type-264 CombatUnit's onEvent counts only class-4
			// hits, so among these units only type 250 can wear it down.
			int damageClass = 1;
			if (typeId == 250)
			{
				damageClass = 4;
			}
			((UiListener) victim).onEvent(source, 20, damageClass, PropResources.getDirectionBetween(source, victim));
		}
	}

	/**
	 * 在当前单位的位置生成一个掉落物品
	 */
	public void pickUpItem()
	{
		// The id is tried first as a MapObject and then as a BuildingItem. A building spawned this
		// way starts at level 1.
		final int itemId = pickRandomDrop();
		if (itemId != -1)
		{
			String path = null;
			MapObject mapItem;
			if ((mapItem = MapObject.findById(itemId)) != null)
			{
				path = mapItem.data.resourceName;
				MapObject mapObject;
				if ((mapObject = (MapObject) scene.spawn(path)) != null)
				{
					mapObject.setPosition(mapObject.frameIndex, posX >> 10, posY >> 10);
				}
			}
			else
			{
				BuildingItem buildingInfo;
				if ((buildingInfo = BuildingItem.findById(itemId)) != null)
				{
					path = buildingInfo.info.resourceName;
					BuildingItem buildingItem;
					if ((buildingItem = (BuildingItem) scene.spawn(path)) != null)
					{
						buildingItem.setPosition(buildingItem.frameIndex, posX >> 10, posY >> 10);
						buildingItem.level = 1;
					}
				}
			}

			if (typeId == 18)
			{
				// The stored slot makes setScene route this unit to fireEvent instead of joining
				// the world again.
				if (!((GameState) scene).matchSlot(objectId))
				{
					((GameState) scene).storeSlot(objectId);
				}
			}
		}
	}

	/**
	 * 返回在给定距离下精灵单位的顶部
	 * @param fallDist 距离
	 * @return
	 */
	public int getTop(int fallDist)
	{
		// With no vertical velocity, the camera's posY is returned. Otherwise the result is posY
		// less 11/15 of the distance, so a fallDist of 150 gives posY - 110.
		if (velY == 0)
		{
			return scene.camera.posY;
		}
		return posY - fallDist * 11 / 15;
	}

	/**
	 * 按数据块中的权重表随机选择当前单位死亡后的掉落物品
	 * @return 物品的id，没有掉落则返回-1
	 */
	public int pickRandomDrop()
	{
		// shortValues is read as (weight, id) pairs and the weights are accumulated against one
		// roll. With pairs [300, 7, 200, 9], a roll of 250 returns 7, a roll of 450 returns 9, and
		// a roll of 600 returns -1.
		int sum = 0;
		int roll = RandomUtil.nextBounded(1000);

		for (int i = 0; i < chunk.shortValues.length; i += 2)
		{
			sum += chunk.shortValues[i];
			if (sum >= roll)
			{
				return chunk.shortValues[i + 1];
			}
		}

		return -1;
	}

	/**
	 * 测试当前单位是否可以被击中
	 * @return
	 */
	public boolean isVisible()
	{
		if (isAttackState())
		{
			// The unit can be hit only when its type is attackable, its hit points are positive,
			// and animState2 is 0 or 1. A hit, dying or state-8 unit is skipped.
			if (attrFlags > 0 && animState2 < 2)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 测试当前单位的类型是否可以被攻击
	 * @return
	 */
	public boolean isAttackState()
	{
		switch (typeId)
		{
			case 18:
			case 190:
			case 191:
			case 192:
			case 20:
			case 21:
			case 260:
			case 250:
			case 262:
			case 263:
			case 264:
				return true;
			case 0x19:
				// A type-25 unit whose frameValue has 2 in its low byte cannot be attacked.
				if ((frameValue & 0xFF) == 2)
				{
					return false;
				}
				return true;
			case 261:
				return true;
			default:
				return false;
		}
	}

	/**
	 * 定义单位的碰撞体处理事件
	 * 处理单位的伤害以及是否执行动画状态
	 * 处理死亡掉落事件
	 * @param sprite2
	 * @param damage
	 * @param damageClass
	 * @param direction
	 */
	public void onEvent(Sprite2 sprite2, int damage, int damageClass, int direction)
	{
		/* 计算伤害*/
		attrFlags -= damage;
		/* 伤害修正 */
		if (typeId == 0xfa && attrFlags <= 0) { attrFlags = 1; }
		// Type 264 keeps only class-4 damage, since other damage is added straight back. Its hit
		// points stay at least 1 until the sixth class-4 hit, which zeroes them and sets defeated.
		// Type 250 is likewise floored at 1 above, so it never reaches the death path.
		if (typeId == 0x108)
		{
			if (damageClass == 4)
			{
				damageCount++;
				if (damageCount < 6)
				{
					if (attrFlags <= 0)
					{
						attrFlags = 1;
					}
				}
				else
				{
					attrFlags = 0;
					defeated = true;
				}
			}
			else
			{
				attrFlags += damage;
			}
		}
		/* 朝向来源者 */
		if (hasAttacker == 1) { savedX = PropResources.getDirectionBetween(attacker, this); }
		/* 测试是否应该死亡 */
		if (attrFlags <= 0)
		{
			attrFlags = 0;
			// The death effect is spawned before the state change, while the unit still holds its
			// position.
			spawnDeathEffect();
			setAnimState(3);
		}
		else
		{
			setAnimState(2);
		}
	}

	/**
	 * Spawn death animation.
	 */
	public void spawnDeathEffect()
	{
		// Types 192, 25 and 260 spawn a projectile owned by this unit with damage 100, and set a
		// scene cooldown.
		if (typeId == 192 || typeId == 25 || typeId == 260)
		{
			UiDialog projectile;
			if ((projectile = (UiDialog) scene.spawn("/prop/ornament/4038.xoa")) != null)
			{
				projectile.init(3 * 5 - 1, 2, posX, posY, 0);
				projectile.owner = this;
				projectile.damage = 100;
			}
			((GameState) scene).setCooldown(2, 2);
		}
	}

	public void setAnimState(int state)
	{
		// animState2 is stored for every type, but an animation is played only for the cases
		// below. State 8 plays one only for type 261, and type 16 replays frameValue whatever the
		// state.
		animState2 = state;
		switch (typeId)
		{
			case 16:
			{
				playAnim(frameValue);
			}
			break;

			case 18:
			{
				switch (animState2)
				{
					case STATE_DEATH: playAnim(1); break;
					default: break;
				} /* end of switch (animState2). */
			}
			break;

			case 20:
			case 21:
			case 25:
			case 264:
			case 190:
			case 260:
			{
				switch (animState2)
				{
					case STATE_SPAWN: playAnim(0); break;
					case STATE_ATTACK: playAnim(1); break;
					case STATE_DEATH: playAnim(2); break;
					default: break;
				} /* end of switch (animState2). */
			}
			break;

			case 250:
			{
				switch (animState2)
				{
					case STATE_SPAWN: playAnim(0); break;
					case STATE_ATTACK: playAnim(1); break;
					case STATE_DEATH: playAnim(2); break;
					default: break;
				}
			}
			break;

			case 192:
			{
				switch (animState2)
				{
					case STATE_SPAWN: playAnim(6); break;
					case STATE_ATTACK: playAnim(7); break;
					case STATE_DEATH: playAnim(8); break;
					default: break;
				} /* end of switch (animState2). */
			}
			break;

			case 191:
			{
				switch (animState2)
				{
					case STATE_SPAWN: playAnim(3); break;
					case STATE_ATTACK: playAnim(4); break;
					case STATE_DEATH: playAnim(5); break;
					default: break;
				} /* end of switch. */
			} break;

			case 262:
			{
				switch (animState2)
				{
					case STATE_SPAWN: playAnim(7);
						break;

					case STATE_ATTACK: playAnim(8);
						break;

					case STATE_DEATH: playAnim(9);
						break;

					default:
						break;
				}
			} break;

			case 263:
			{
				switch (animState2)
				{
					case STATE_DEATH: playAnim(11); break;
				} /* end of switch. */
			} break;

			case 261:
			{
				switch (animState2)
				{
					case 0:
						playAnim(3);
						break;
					case 2:
						playAnim(4);
						break;
					case 3:
						playAnim(5);
						break;
					case 8:
						playAnim(6);
						break;
					default: break;
				} /* end of switch. */
			} break;
		} /* end of switch. */
	}

	/**
	 * 播放动画
	 * 这基于flip x和flip y选择翻转标志
	 * @param index
	 */
	public void playAnim(int index)
	{
		// flipX sets bit 31 and flipY sets bit 30 on the index. Index 2 with both flips becomes
		// 0xC0000002.
		setFrame(flipX ? (flipY ?
				(index | 0x80000000 | 0x40000000) :
				index | 0x80000000) : (flipY ?
				index | 0x40000000 : index));
	}

	public boolean onKey(int mode, int x, int y)
	{
		// True when computeStep finds no whole step left to take, or when the offsets are equal on
		// both axes.
		if (computeStep(x, y) == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * The major axis moves in steps of 15360 units (15 pixels), and the minor axis moves its share
	 * per step. For an offset of 40960 by 10240, stepCount is 2, velX is 15360 and velY is 5120.
	 * Equal axis offsets return 0 and leave velocity unchanged.
	 */
	public int computeStep(int x, int y)
	{
		int tmpX;
		int tmpY;
		int tmpVelX = 0;
		int tmpVelY = 0;
		int stepCount = 0;

		tmpX = x - super.posX;
		tmpY = y - super.posY;

		if (Math.abs(tmpX) > Math.abs(tmpY))
		{
			if ((stepCount = Math.abs(tmpX) / 15360) != 0)
			{
				tmpVelX = 15360 * (tmpX / Math.abs(tmpX));
				tmpVelY = (tmpY / stepCount);
			}
		}
		else
		{
			if (Math.abs(tmpX) >= Math.abs(tmpY))
			{
				return 0;
			}
			if ((stepCount = Math.abs(tmpY) / 15360) != 0)
			{
				tmpVelX = (tmpX / stepCount);
				tmpVelY = 15360 * (tmpY / Math.abs(tmpY));
			}
		}

		velX = tmpVelX;
		velY = tmpVelY;

		return stepCount;
	}

	public boolean isActive()
	{
		return attrFlags <= 0;
	}

	/**
	 * Type 261 always counts as enabled and flagged, whatever the base class reports.
	 */
	public boolean isEnabled() { return (typeId == 0x105) || super.isEnabled(); }

	public boolean isFlagged()
	{
		return (typeId == 0x105) || super.isFlagged();
	}

	public boolean isEnabled2() { return false; }

	public void onHide()
	{
	}

	/**
	 * Types 470 and 46 always report being on screen, so the effects they run keep going
	 * off-screen.
	 */
	public boolean isOnScreen() { return (typeId == 470) || (typeId == 46) || super.isOnScreen(); }
}
