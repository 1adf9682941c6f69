/*
 * Runs one playable scene on top of SpriteScene. enter() sets up or restores the hero, then draw()
 * is called once per frame and switches on sceneView.mode. Modes 0, 1 and 3 advance the world
 * (sprites, viewport, tile layers) and paint the HUD, timers and messages; every other mode only
 * paints and updates one GameState screen, so the world is frozen there. Many public methods are
 * meant to be polled every tick: they keep their progress in instance fields and return true once
 * their sequence ends. sceneView is a shared GameState singleton, and flagTable keeps two bytes
 * per scene id.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends SpriteScene {
	/**
	 * Counts viewport updates left before updateViewport stops auto-scroll. It is static, so every
	 * instance shares it.
	 */
	private static int scrollDelay;
	/**
	 * While true, updateViewport never stops auto-scroll, whatever scrollDelay holds.
	 */
	private static boolean scrollLocked;

	private GameScene camera;

	/**
	 * Shared GameState singleton. Its mode field picks which branch of draw runs.
	 */
	public static GameState sceneView = GameState.getInstance();

	/**
	 * Set by setViewBounds, showMenu and pauseGame, reported by isAnimating, and cleared by enter.
	 */
	private boolean dirty;

	/**
	 * While positive, draw fills the whole screen with shakeColor on every even remaining count.
	 */
	private int shakeTicks;
	private int shakeColor;
	public int phase;

	private boolean showHint;

	/**
	 * While true, draw paints a black backdrop instead of the tile layers, and paintSprites skips
	 * the onUpdate and tile-repaint step.
	 */
	private boolean cutscene;
	private int cutsceneStep;
	private int cutsceneTargetX;
	private int cutsceneTargetY;

	private String messageText;
	private int messageColor;
	private boolean messageVisible;
	/**
	 * Decremented every frame while the message shows, and it is allowed to go negative.
	 */
	private int messageBlink;
	private boolean messageStarted;
	private int messageStep;

	private int waitCounter;
	private boolean waiting;

	private int tipTimer;
	private boolean tipActive;

	/**
	 * Captured by applyTrigger before it switches to the reward screen, and written back by
	 * restoreState.
	 */
	private int savedMode;
	private boolean savedPaused;

	private boolean bossFound;

	/**
	 * Ticks drawn by drawClock at ten per displayed second. The clock is shown by setTimer and
	 * only counts down after requestExit.
	 */
	private int clockValue;
	private boolean clockShown;
	private boolean clockRunning;

	/**
	 * Countdown in the same ten-per-second ticks, started by showCondition. When it runs out, the
	 * result depends on pendingCondition.
	 */
	private int countdownValue;
	private boolean countdownShown;
	private boolean countdownRunning;
	private int countdownDelay;
	private boolean countdownIsAction;
	private ActionRule pendingCondition;
	/**
	 * One reused buffer, so drawClock builds its text without a new buffer per frame.
	 */
	private static StringBuffer timeBuffer = new StringBuffer();

	private int[][] spawnPoints;
	private int spawnTimer;
	private boolean spawnReady;

	/**
	 * While positive, draw skips the whole world branch on every other frame, which also freezes
	 * viewport and sprite updates on those frames.
	 */
	private int flickerTimer;
	public boolean timeUp;
	private int timeUpTimer;

	private boolean spawnDone;

	/**
	 * Two bytes per scene, so 100 bytes hold scene ids 0 through 49. clearFlags fills every byte
	 * with -1.
	 */
	public static byte[] flagTable = new byte[100];
	/**
	 * Mode saved by beginPause. savedStateValid is set to 1 once it has been written.
	 */
	public static int savedState;
	public static int savedStateValid;
	public static int lastResult;

	public GameScreen(String name, int sceneId, int pauseFlag) {
		super(name, 61, 0);
		
		// Screen-flash colour used until setShake supplies another.
		shakeColor = 0xffffff;
	}

	public final String getName() {
		return sceneName;
	}

	/**
	 * Entry has three paths. A new game resets the hero and grants starting items, scores and
	 * character 21. A retry resets the hero and maxStage. Any other entry restores the carried or
	 * current character and the sprite offset. All three paths then recount items, sync music,
	 * mark the scene visited and reset the scroll, mode, pause and tile-map state.
	 */
	public final void enter() {
		super.enter();
		((Hero) heroSprite).actionTimer = 0;
		sceneView.setScreen(this);
		Hero hero = (Hero) heroSprite;
		hero.spriteParts = new ByteSpriteBase[2];
		if (GameScene.started) {
			// The trigger clock is read before resetGame and written back after it, so its value
			// survives the reset.
			int remainingTicks = TriggerManager.getInstance().getTime();
			hero.resetGame();
			TriggerManager.getInstance().setTime(remainingTicks);
			// Cleared here so that later entries take the retry or restore paths instead of
			// granting the start items again.
			GameScene.started = false;
			GameState.addItem(3, 1);
			GameState.addItem(16, 1);
			GameState.addItem(21, 1);
			GameState.addItem(25, 1);
			GameState.addItem(50, 1);
			ScoreBoard.setScore(0, 5000);
			ScoreBoard.setScore(1, 5000);
			ScoreBoard.setScore(2, 5000);
			ScoreBoard.setScore(3, 5000);
			GameState.addItem(1010, 400);
			GameState.addItem(1011, 50);
			GameState.addItem(1012, 50);
			GameState.addItem(1013, 50);
			GameState.addItem(1014, 50);
			GameState.addItem(1015, 50);
			GameState.addItem(1016, 50);
			GameState.addItem(1017, 50);
			GameState.addItem(1018, 50);
			GameState.addItem(1019, 50);
			
			// Each effect is ticked exactly once while the new game is set up.
			for (int j = 0; j < TextResources.effects.length; j++) {
				TimedEffect timer = TextResources.effects[j];
				timer.tick();
			}

			hero.setCharacter(21);
		} else if (GameScene.isRetry()) {
			hero.resetGame();
			sceneView.maxStage = 0;
		} else {
			// A pending carryValue is used once and then reset to -1. Otherwise the hero
			// re-applies its current character id.
			if (hero.carryValue != -1) {
				hero.setCharacter(hero.carryValue);
				hero.carryValue = -1;
			} else {
				hero.setCharacter(hero.currentCharacter.profile.characterId);
			}
			
			sceneView.spriteOffset = GameState.storage.readInt(3, 0);
			hero.setSpriteOffset(sceneView.spriteOffset, false);
			
			Hero.rushMode = false;
		}
		
		// Runs after every item grant above, so the recount and the HUD include them.
		hero.countItems();
		sceneView.refreshHud();
		((Hero) heroSprite).pendingAction = -1;
		// The track is started only when a different one is playing, so re-entering the same scene
		// does not restart its music.
		if (GameState.musicEnabled && TextResources.player.getCurrentTrack() != TextResources.trackId(1, sceneId)) {
			TextResources.playTrack(TextResources.trackId(1, sceneId), -1);
		}
		// One bit per scene id. For example, scene 13 sets bit 5 (13 % 8) of byte 1 (13 / 8).
		GameState.visitedScenes[sceneId / 8] |= 1 << sceneId % 8;
		waiting = false;
		// Clears pending tasks and the static scroll state left over from an earlier scene, and
		// returns to mode 0, unpaused.
		TaskManager.getInstance().clear();
		scrollDelay = 0;
		scrollLocked = false;
		sceneView.mode = 0;
		dirty = false;
		paused = false;
		// Unpauses the tile map and clears AnimationData.useAlternate.
		disableInput();
	}

	/**
	 * Loads each asset through SpriteScene.preload with a per-asset count. The equipment paths
	 * come from TextResources.equipIds.
	 */
	public static void preloadAssets() {
		SpriteScene.preload("/prop/ornament/4049.xoa", 3);
		SpriteScene.preload("/prop/monster/3044.xmt", 5);
		SpriteScene.preload("/prop/monster/3064.xmt", 10);
		SpriteScene.preload("/prop/monster/3065.xmt", 10);
		SpriteScene.preload("/prop/monster/3000.xmt", 8);
		SpriteScene.preload("/prop/ornament/4042.xoa", 2);
		SpriteScene.preload("/prop/ornament/4044.xoa", 10);
		SpriteScene.preload("/prop/ornament/4038.xoa", 5);
		SpriteScene.preload("/prop/ornament/4040.xoa", 20);
		SpriteScene.preload("/prop/ornament/4039.xoa", 20);
		SpriteScene.preload("/prop/ornament/4038.xoa", 20);
		SpriteScene.preload("/prop/ornament/4051.xoa", 5);
		SpriteScene.preload("/prop/ornament/4052.xoa", 5);
		SpriteScene.preload("/prop/ornament/4037.xoa", 40);
		SpriteScene.preload("/prop/ornament/4027.xoa", 5);
		SpriteScene.preload("/prop/ornament/4048.xoa", 40);
		
		for (int i = 0; i < TextResources.equipIds.length; i++) {
			SpriteScene.preload(new StringBuffer().append("/prop/equip/").append(TextResources.equipIds[i]).append(".xeq").toString(), 1);
		}
		
		// "/prop/goods/100" plus 0 through 9 builds 1000 to 1009. The next loop's "/prop/goods/10"
		// plus 10 through 23 builds 1010 to 1023.
		for (int i = 0; i < 10; i++) {
			SpriteScene.preload(new StringBuffer().append("/prop/goods/100").append(i).append(".xtm").toString(), 5);
		}
		for (int i = 10; i <= 23; i++) {
			SpriteScene.preload(new StringBuffer().append("/prop/goods/10").append(i).append(".xtm").toString(), 5);
		}
	}

	public final void dispose() {
		// Triggers are cleared and the scene is marked inactive before the base class tears down.
		TriggerManager.getInstance().clearTriggers();
		sceneView.sceneActive = false;
		super.dispose();
	}

	/**
	 * The hero is attached to this scene and placed at x, y. type is stored as its gravity, it
	 * gets a fresh sprite id, and the camera is set to follow it.
	 */
	public final void startLevel(Hero hero, int type, int x, int y) {
		heroSprite = hero;
		hero.setScene(this);

		((Hero) heroSprite).initAt(0, x, y);
		((Hero) heroSprite).gravity = type;

		((Hero) heroSprite).id = nextSpriteId();
		setFollowSprite((Hero) heroSprite);
	}

	public final void setCamera(GameScene cam) {
		camera = cam;
	}

	/**
	 * Any negative delay locks auto-scroll on, even when id is negative. A negative id returns
	 * before starting a scroll, so scrollDelay keeps its old value. For example, (20, 2) starts
	 * auto-scroll 2, and updateViewport stops it on its 21st call, once the post-decrement sees 0.
	 */
	public final void setScrollDelay(int delay, int id) {
		if (delay < 0) {
			scrollLocked = true;
		} else {
			scrollLocked = false;
		}
		if (id < 0) return;

		getViewport().startAutoScroll(id);
		scrollDelay = delay;
	}

	public final void stopScroll() {
		getViewport().stopAutoScroll();
	}

	public final void setShake(int ticks, int color) {
		shakeTicks = ticks;
		shakeColor = color;
	}

	public final boolean isAnimating() {
		return dirty;
	}

	public final void setDirty(boolean value) {
		dirty = value;
	}

	/**
	 * The current mode is saved only when it is not already 10. A second call therefore cannot
	 * overwrite the saved mode with the pause mode.
	 */
	public final void beginPause() {
		if (GameState.musicEnabled) TextResources.stopTrack();
		if (sceneView.mode != 10) {
			savedState = sceneView.mode;
			savedStateValid = 1;
		}
		sceneView.mode = 10;
	}

	public final void setViewBounds(int a, int b, int c, int d) {
		camera.setBounds(a, b, c, d);
		dirty = true;
	}

	/**
	 * Switches to the menu (mode 5), pauses and clears any held keys.
	 */
	public final void startGame() {
		sceneView.openMenu();
		sceneView.mode = 5;
		paused = true;
		sceneView.menuShown = true;
		resetScore();
	}

	public final void handleInput(KeyInput btnMgr) {
		int keyFlag = btnMgr.getKeyMask();
		// The raw key mask is kept in phase, which the cutscene and message step machines compare
		// against.
		phase = keyFlag;
		sceneView.handleKeys(keyFlag);
	}

	public final void resetScore() {
		KeyInput.getInstance().reset();
		phase = 0;
		sceneView.keyMask = 0;
	}

	public final void handlePointer(PointerEvent touchMgr) {
		EventDispatcher2.getInstance().handlePointer(touchMgr);
	}

	public final void showMenu() {
		dirty = true;
		camera.open();
		camera.refresh();
	}

	/**
	 * A lower type draws first. Equal types fall back to the base ordering.
	 */
	public final boolean isHigherPriority(GameObject2 a, GameObject2 b) {
		if (a.type == b.type) {
			return super.isHigherPriority(a, b);
		}
		if (a.type < b.type) {
			return true;
		}
		return false;
	}

	/**
	 * Draws each attached sprite that is on screen or solid, offset by the integer viewport
	 * (positions are fixed point with 10 fractional bits, and y is shifted up 32 pixels). Frames
	 * advance only while the scene is not paused.
	 */
	protected final void paintSprites(Graphics g) {
		GameObject2 entity = null;

		g.setClip(0, 0, 320, 240);

		for (int idx = 0; idx < super.activeCount; idx++) {
			if ((entity = activeSprites[idx]) == null ||
					(!entity.attached || !entity.isOnScreen() && !entity.isSolid())) continue;

			entity.render(g, super.viewport.posX >> 10, (super.viewport.posY >> 10) - 32);

			if (!paused && entity.isUpdatable()) {
				entity.advanceFrame();
			}
			// For kept-alive animated sprites outside cutscenes, the tile map is repainted over
			// the sprite's box. frameData[0..3] are used as the left, top, right and bottom
			// offsets from its pixel position.
			if (cutscene || entity.animation == null || !entity.keepAlive()) continue;

			entity.onUpdate();
			int x1 = (entity.posX >> 10) + entity.frameData[0];
			int x2 = (entity.posX >> 10) + entity.frameData[2];
			int y1 = (entity.posY >> 10) + entity.frameData[1];
			int y2 = (entity.posY >> 10) + entity.frameData[3];
			tileMap.paintRegion(g, x1, y1, x2, y2);
		}
	}

	public final void setFlagShown(boolean show) {
		showHint = show;
	}

	/**
	 * Per-frame entry point. Only modes 0, 1 and 3 run updateViewport. Every other mode paints a
	 * single GameState screen and returns.
	 */
	public final void draw(Graphics g) {
		switch (sceneView.mode) {
			case 0:
			case 1:
			case 3: {
				// The decrement happens before the test. With flickerTimer 40, the frames that
				// leave 39, 37, … 1 are skipped entirely, so about half of 40 frames draw nothing
				// and update nothing.
				if (flickerTimer > 0 && --flickerTimer % 2 != 0) break;

				updateViewport();
				if (!cutscene) tileMap.paintBack(g);
				else {
					g.setColor(0);
					g.fillRect(0, 0, 320, 240);
				}

				paintSprites(g);
				if (!cutscene) tileMap.paintFront(g);

				paintOverlay(g);
				if (showHint) {
					GameState.drawWrappedText(g, TextResources.strings[96], 160, 170, 280, 16711680, 16711680, 17, TextResources.lineHeight + 3);
				}
				// Covers the 40-pixel strips at the left and right of the top 32 rows before the
				// panel and HUD are drawn.
				Painter.fillBox(g, 0, 0, 40, 32, 0);
				Painter.fillBox(g, 280, 0, 40, 32, 0);
				g.setClip(0, 0, 320, 240);
				sceneView.paintPanel(g, 40, 0, 0);
				sceneView.paintHud(g);

				// Modes 1 and 3 return here. Tips, time-up, shake, messages and both timers do not
				// advance while the inventory or equipment screen is open.
				if (sceneView.mode == 1) {
					sceneView.paintBackdrop(g);
					sceneView.paintInventory(g);
					sceneView.updateInventory();
					return;
				}

				if (sceneView.mode == 3) {
					sceneView.paintBackdrop(g);
					sceneView.paintEquipment(g);
					sceneView.updateEquipment();
					return;
				}

				sceneView.paintStatus(g);
				sceneView.paintItemBar(g);
				sceneView.updateStatus();
				// Recomputed every frame from the cursor, so getResult reads the choice the player
				// currently has selected.
				sceneView.choiceResult = sceneView.resolveChoice(sceneView.choiceRow, sceneView.choiceColumn);

				// The post-increment ends the tip on the 22nd frame (tipTimer 21 > 20). Resetting
				// flickerTimer stops any flicker that is still running.
				if (tipActive && tipTimer++ > 20) {
					tipTimer = 0;
					tipActive = false;
					flickerTimer = 0;
				}

				// Same 22-frame delay as the tip, after which draw switches to mode 6, which
				// paints the time-up screen.
				if (timeUp && timeUpTimer++ > 20) {
					timeUpTimer = 0;
					timeUp = false;
					flickerTimer = 0;
					sceneView.mode = 6;
				}

				if (cutscene) {
					AnimationData cfg = (AnimationData) ResourceCache.getInstance().loadByExtension("/ani/65.xan");
					// The frame is picked from the global frameCount modulo the animation length,
					// so the animation loops.
					int p4 = ImageGrayscaler.getInstance().frameCount % cfg.getFrameLength(0);
					cfg.paintFrame(g, 100, (((Hero) heroSprite).posY - viewport.posY >> 10) - 32, 0, p4, 0);
				}

				// Flashes on even remaining counts. setShake(20, c) gives flashes at 18, 16, … 0,
				// which is ten flashes.
				if (shakeTicks > 0) {
					shakeTicks--;
					if (shakeTicks % 2 == 0) {
						g.setClip(0, 0, 320, 240);
						g.setColor(shakeColor);
						g.fillRect(0, 0, 320, 240);
					}
				}

				sceneView.paintMessages(g);
				if (TaskManager.getInstance().tasks.size() != 0) {
					TaskCondition task = (TaskCondition) TaskManager.getInstance().tasks.elementAt(0);
					// Only the first queued task is painted, and only while its data is idle and
					// the scene is not paused.
					if (task.data.isIdle() && !paused) sceneView.paintTask(g, task, true);
				}

				if (messageVisible) {
					int number = messageBlink--;
					// Math.abs keeps the pattern correct once messageBlink goes negative. The text
					// shows on 4 of every 6 frames.
					if (Math.abs(number % 6) < 4) {
						g.setColor(messageColor);
						g.drawString(messageText, 160, 190, 17);
					}
				}

				if (clockValue < 0) clockValue = 0;
				if (clockShown) drawClock(g, clockValue);

				// The clock pauses during dialogs and while paused. The value is clamped at 0
				// above, so it never goes below zero.
				if (clockRunning && !sceneView.dialogActive && !paused) clockValue--;

				// When the countdown reaches 0 and the condition has expired, a message is shown
				// and countdownDelay is set to 10. The next decrement makes the value -1, and from
				// then on each frame resets it to 0, counts the delay down, and on the last step
				// kills the hero (if countdownIsAction is set) and hides the countdown. A
				// condition that has not expired is hidden at 0 straight away.
				if (countdownShown) {
					if (countdownValue < 0) {
						countdownValue = 0;
						if (countdownDelay > 0) {
							if (countdownDelay == 1) {
								if (countdownIsAction) {
									((Hero) heroSprite).die();
								}
								hideCountdown();
							}
							countdownDelay--;
						}
					} else if (countdownValue == 0) {
						if (pendingCondition.isExpired()) {
							countdownDelay = 10;
							showText(new StringBuffer().append(((AnimatedObject)pendingCondition).displayName).append(TextResources.strings[99]).toString(), 15, 16768339, 16768339);
						} else {
							hideCountdown();
						}
					}
					drawClock(g, countdownValue);
					if (countdownRunning && !sceneView.dialogActive && !paused) countdownValue--;
					// Each time the running value lands on a whole second, value / 10 is passed to
					// TaskManager. For example, 50 passes 5.
					if (countdownValue % 10 == 0) {
						TaskManager.getInstance().applyProgress(-1, countdownValue / 10);
					}
				}

				return;
			}
			
			case 4: {
				sceneView.paintBackdrop(g);
				sceneView.paintMap(g);
				sceneView.updateMap();
				return;
			}
			
			case 5: {
				sceneView.paintMenu(g);
				sceneView.updateMenu();
				return;
			}
			
			case 6: {
				sceneView.paintTimeUp(g);
				return;
			}
			
			case 7: {
				Painter.fillBox(g, 0, 0, 320, 240, 0);
				sceneView.paintStory(g);
				sceneView.updateStory();
				return;
			}
			
			case 8: {
				sceneView.paintBackdrop(g);
				sceneView.paintShop(g);
				sceneView.updateShop();
				return;
			}
			
			case 9: {
				sceneView.paintGameOver(g);
				return;
			}
			
			case 10: {
				sceneView.paintPause(g);
				return;
			}
			
			case 11: {
				sceneView.paintBackdrop(g);
				sceneView.paintReward(g);
				sceneView.updateReward();
				return;
			}
			
			case 12: {
				sceneView.paintSave(g);
				sceneView.updateSave();
				sceneView.paintOverlayText(g);
				return;
			}
			
			case 13: {
				sceneView.paintLoad(g);
				sceneView.updateLoad();
				sceneView.paintOverlayText(g);
				return;
			}
			
			default:
		}
	}

	/**
	 * Undoes the pause and mode switch that applyTrigger made before opening the reward screen.
	 */
	public final void restoreState() {
		paused = savedPaused;
		sceneView.mode = savedMode;
	}

	/**
	 * Finds the first ornament with template 250. If it is at or above pixel row 50, the method
	 * returns true. Otherwise the camera follows it, every Crate targets it, and every Ornament,
	 * the found one included, is set to mode 1 with it as parent and count 3. If none is found,
	 * the follow sprite and targets become null. bossFound is set on every call.
	 */
	public final boolean checkExit() {
		bossFound = true;
		GameObject2 boss = null;

		for (int idx = 0; idx < super.activeCount; idx++) {
			GameObject2 entity = activeSprites[idx];
			if (entity == null || !(entity instanceof Ornament) || ((Ornament) entity).templateId != 250) continue;

			boss = entity;
			if (entity.posY >> 10 <= 50) {
				return true;
			}
			break;
		}

		setFollowSprite(boss);

		for (int idx = 0; idx < super.activeCount; idx++) {
			GameObject2 entity = activeSprites[idx];
			if (entity == null) continue;

			if (entity instanceof Crate) {
				((Crate) entity).setTarget(boss);
			} else if (entity instanceof Ornament) {
				Ornament ornament = (Ornament) entity;
				ornament.mode = 1;
				ornament.parent = boss;
				ornament.count = 3;
			}
		}

		return false;
	}

	/**
	 * True once checkExit has run at least once. Nothing in this class clears it.
	 */
	public final boolean hasPendingCheck() {
		return bossFound;
	}

	/**
	 * Pauses the tile map and switches AnimationData to its alternate mode. disableInput reverses
	 * both.
	 */
	public final void enableInput() {
		getTileMap().setPaused(true);
		AnimationData.useAlternate = true;
	}

	public final void disableInput() {
		getTileMap().setPaused(false);
		AnimationData.useAlternate = false;
	}

	/**
	 * Takes seconds and stores ticks. For example, setTimer(90) stores 900, which drawClock shows
	 * as 01:30. It does not start counting; requestExit does that.
	 */
	public final void setTimer(int unit) {
		clockValue = unit * 10;
		clockShown = true;
	}

	public final void requestExit() {
		clockRunning = true;
	}

	public final void clearPending() {
		clockShown = false;
		clockRunning = false;
	}

	/**
	 * For example, a time of 30 gives 300 ticks, shown as 00:30, and the countdown starts running
	 * immediately. Whether running out kills the hero is fixed now from the condition.
	 */
	public final void showCondition(ActionRule condition, int time) {
		pendingCondition = condition;
		countdownValue = time * 10;
		countdownShown = true;
		countdownRunning = true;
		countdownIsAction = condition.killsOnTimeout();
	}

	private void hideCountdown() {
		countdownShown = false;
		countdownRunning = false;
	}

	/**
	 * Freezes the countdown while keeping it on screen.
	 */
	public final void clearTimer() {
		countdownRunning = false;
	}

	/**
	 * 600 ticks make a minute and 10 make a second. For example, 754 gives 1 minute and 15
	 * seconds, drawn as 01:15. In the last 100 ticks the box switches fill colour for half of each
	 * second (remaining % 10 >= 5). drawY centres the text vertically in the 31-pixel box.
	 */
	private void drawClock(Graphics g, int remaining) {
		int minute = remaining / 600;
		int second = (remaining % 600) / 10;
		
		g.setColor(5649769);
		g.drawRect(214, 35, 101, 31);
		if (remaining <= 100) {
			if (remaining % 10 >= 5) g.setColor(16711680);
			else g.setColor(9004118);
		} else {
			g.setColor(9004118);
		}
		g.fillRect(215, 36, 100, 30);
		g.setColor(16777215);
		timeBuffer.delete(0, timeBuffer.length());
		if (minute < 10) timeBuffer.append("0");
		timeBuffer.append(new StringBuffer().append(minute).append(":").toString());
		if (second < 10) timeBuffer.append("0");
		timeBuffer.append(second);
		int drawY = 35 + (31 - g.getFont().getHeight()) / 2;
		g.drawString(timeBuffer.toString(), 264, drawY, 17);
	}

	/**
	 * The array is reallocated whenever total changes, which drops earlier points. Fill indices 0
	 * to total-1 with the same total. Each call restarts the 1200-tick respawn timer.
	 */
	public final void setSpawnPoints(int x, int y, int index, int total) {
		if (spawnPoints == null || spawnPoints.length != total) spawnPoints = new int[total][2];
		spawnPoints[index][0] = x;
		spawnPoints[index][1] = y;
		spawnTimer = 1200;
	}

	public final boolean isSpawnReady() {
		return spawnReady;
	}

	/**
	 * Sets spawnReady. When the post-decremented timer hits 0, which is every 1201 calls after
	 * setSpawnPoints, a 1010 pickup is spawned at each point with no matching pickup already
	 * there. It returns the finished flag of the first template-264 ornament, or false if there is
	 * none.
	 */
	public final boolean checkBoss() {
		spawnReady = true;

		if (spawnTimer-- == 0) {
			spawnTimer = 1200;

			// respawn a pickup at every spawn point that is currently empty
			for (int i = 0; i < spawnPoints.length; i++) {
				boolean found = false;
				for (int j = 0; j < super.activeCount; j++) {
					GameObject2 go = activeSprites[j];
					if (go == null || !(go instanceof Pickup) ||
							go.templateId != 1010 || go.posX != spawnPoints[i][0] || go.posY != spawnPoints[i][1]) continue;

					found = true;
					break;
				}

				if (!found) {
					int m = ResourceUtil.categoryOf(1010);
					GameObject2 go = acquireSprite(new StringBuffer().append(ResourceUtil.categoryPaths[m]).append(1010).append(ResourceUtil.categoryExtensions[m]).toString());
					if (go != null) {
						go.initAt(9, spawnPoints[i][0], spawnPoints[i][1]);
					}
				}
			}
		}

		for (int idx = 0; idx < super.activeCount; idx++) {
			GameObject2 entity = activeSprites[idx];
			if (entity != null && entity instanceof Ornament && ((Ornament) entity).templateId == 264) {
				Ornament ornament = (Ornament) entity;
				return ornament.finished;
			}
		}

		return false;
	}

	/**
	 * On the first call it hides every sprite except the hero and kind-27 missiles, then returns
	 * false. Step 0 waits for key mask 1 and targets 30 pixels (30720 = 30 << 10) left of the
	 * hero. Step 1 polls hitTest until it reaches the target. Step 2 makes every sprite drawable
	 * again, clears the cutscene flag and the message, and returns true.
	 */
	public final boolean isCutsceneActive() {
		if (!cutscene) {
			cutscene = true;
			cutsceneStep = 0;
			for (int idx = 0; idx < super.activeCount; idx++) {
				GameObject2 entity = activeSprites[idx];
				if (entity != null && !(entity instanceof Hero)
						&& (!(entity instanceof Missile) || ((Missile) entity).kind != 27)) {
					entity.drawable = false;
				}
			}
			return false;
		}

		switch (cutsceneStep) {
			case 0:
				if (phase == 1) {
					cutsceneStep = 1;
					cutsceneTargetX = ((Hero) heroSprite).posX - 30720;
					cutsceneTargetY = ((Hero) heroSprite).posY;
				}
				break;
			
			case 1:
				boolean reached = ((Hero) heroSprite).hitTest(1, cutsceneTargetX, cutsceneTargetY);
				if (reached) {
					cutsceneStep = 2;
				}
				break;
			
			case 2:
				cutscene = false;
				messageVisible = false;
				for (int idx = 0; idx < super.activeCount; idx++) {
					GameObject2 entity = activeSprites[idx];
					if (entity == null) continue;

					entity.drawable = true;
				}
				return true;
		}
		return false;
	}

	private void showMessage(String text, int color) {
		messageText = text;
		messageColor = color;
		messageVisible = true;
	}

	/**
	 * The first call shows strings[100] and returns false. Step 0 waits for key mask 524288, then
	 * starts the tutorial and clears skipDialogPause. Steps 1 and 2 return true as soon as mode is
	 * 0, whatever step they reach. Nothing in this class resets messageStarted, so a later call
	 * resumes at the saved step.
	 */
	public final boolean updateMessage() {
		if (!messageStarted) {
			messageStarted = true;
			messageStep = 0;
			showMessage(TextResources.strings[100], 16711680);
			return false;
		}

		switch (messageStep) {
			case 0:
				if (phase == 524288) {
					messageStep = 1;
					sceneView.startTutorial();
					skipDialogPause = false;
				}
				break;
			
			case 1:
				if (sceneView.isTutorialDone()) {
					messageStep = 2;
				}
				if (sceneView.mode == 0) {
					messageVisible = false;
					return true;
				}
				showMessage(TextResources.strings[101], 16711680);
				break;
			
			case 2:
				if (((Hero) heroSprite).isBusy()) {
					showMessage(TextResources.strings[102], 16711680);
				} else {
					messageVisible = false;
				}
				if (sceneView.mode == 0) {
					messageVisible = false;
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Starts a 22-frame tip with a 40-frame flicker and a 20-count shake. It stops and resets
	 * every Crate and auto-scrolls view 2 for 20 updates. If a checkpoint exists, it is cleared
	 * and progress is saved.
	 */
	public final void startCountdown() {
		tipActive = true;
		flickerTimer = 40;
		setShake(20, 16711680);
		for (int idx = 0; idx < super.activeCount; idx++) {
			GameObject2 entity = activeSprites[idx];
			if (entity == null || !(entity instanceof Crate)) continue;

			entity.stop();
			((Drawable) entity).reset();
		}
		setScrollDelay(20, 2);
		tipTimer = 0;

		if (GameScene.hasCheckpoint()) {
			GameScene.clearCheckpoint();
			GameScene.saveProgress(0, 1);
		}
	}

	/**
	 * Only the first sprite with a matching id is checked. The result is true if no sprite has the
	 * id or that sprite is detached.
	 */
	public final boolean isTypeAbsent(int targetId) {
		GameObject2 entity = null;
		for (int idx = 0; idx < super.activeCount; idx++) {
			if ((entity = activeSprites[idx]) == null || entity.id != targetId) continue;

			if (!entity.attached) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * The first call arms the counter and returns false. With ticks 3, calls 2 to 4 see 3, 2 and
	 * 1, and call 5 sees 0 and returns true, so the wait lasts ticks + 2 calls.
	 */
	public final boolean tickWait(int ticks) {
		if (!waiting) {
			waitCounter = ticks;
			waiting = true;
		} else if (waitCounter-- <= 0) {
			waiting = false;
			return true;
		}
		return false;
	}

	/**
	 * Moves every Crate inside the map to one shared x derived from the map width, keeping its own
	 * spawn flags and y. Drawable ones are then updated.
	 */
	public final void moveActors() {
		GameObject2 entity = null;

		int x = 50 + getTileMap().getWidth() >> 10;
		for (int idx = 0; idx < super.activeCount; idx++) {
			entity = activeSprites[idx];
			if (entity == null || !(entity instanceof Crate) || !isInView(entity)) continue;

			entity.initAt(entity.spawnFlags, x, entity.posY);
			if (entity instanceof Drawable) {
				((Drawable) entity).update();
			}
		}
	}

	/**
	 * Only Crates inside the map count (see isInView), so any outside it are treated as gone.
	 */
	public final boolean allDefeated() {
		int count = countCrates();
		if (count == 0) {
			return true;
		}
		return false;
	}

	private int countCrates() {
		GameObject2 entity = null;
		int count = 0;

		for (int idx = 0; idx < super.activeCount; idx++) {
			entity = activeSprites[idx];
			if (entity != null && entity instanceof Crate && isInView(entity)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns false while any Pickup or ObjectTemplate sprite is still active.
	 */
	public final boolean noEnemiesLeft() {
		GameObject2 entity = null;

		for (int idx = 0; idx < super.activeCount; idx++) {
			entity = activeSprites[idx];
			if (entity != null && (entity instanceof Pickup || entity instanceof ObjectTemplate)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tests against map bounds, not the viewport. The comparisons are strict, so a sprite exactly
	 * at x 0 or y 0 counts as outside.
	 */
	private boolean isInView(GameObject2 entity) {
		int x = entity.posX >> 10;
		int y = entity.posY >> 10;
		int mw = getTileMap().getWidth();
		int mh = getTileMap().getHeight();

		if (x > 0 && x < mw && y > 0 && y < mh) {
			return true;
		}
		return false;
	}

	public final void resetSceneAssets() {
		sceneView.resetState();
		GameScene.reset();
	}

	/**
	 * Sprites update first, so the camera targets the follow sprite's new position. Triggers and
	 * effects run before the viewport moves. The tile map scrolls last, so it matches this frame's
	 * viewport.
	 */
	protected final void updateViewport() {
		updateSprites();
		ByteSpriteBase.updateAll();

		if (followSprite != null) {
			int fx = followSprite.getLeft(super.viewport.width << 10);
			int fy = followSprite.getTop(super.viewport.height << 10);
			super.viewport.setTarget(fx, fy);
		}

		TriggerManager.getInstance().updateTriggers();
		sceneView.updateEffects();
		super.viewport.update();

		// Stops the scroll once the post-decremented delay reaches 0, unless scrollLocked is set.
		if (scrollDelay-- <= 0 && !scrollLocked) {
			getViewport().stopAutoScroll();
		}

		tileMap.scrollTo(super.viewport.posX >> 10, super.viewport.posY >> 10);
	}

	/**
	 * Acts only while the camera follows the hero. If the sprite pool returns nothing, no missile
	 * is made.
	 */
	public final void spawnCursor() {
		if (followSprite == (Hero) heroSprite) {
			Missile m = (Missile) acquireSprite("/prop/ornament/4040.xoa");
			if (m == null) return;
			m.setup(32, 46, ((Hero) heroSprite).posX, ((Hero) heroSprite).posY, 0);
			m.setOwner((Hero) heroSprite);
		}
	}

	public final boolean isPaused() {
		return sceneView.dialogFinished;
	}

	/**
	 * A null or empty text is ignored. The scene pauses unless skipDialogPause is set. choiceCount
	 * is -1 here, whereas showLabel sets it to flag.
	 */
	public final void showTextAnim(int msgId, String from, String to) {
		if (to == null || "".equals(to)) return;

		sceneView.dialogActive = true;
		sceneView.dialogSpeaker = from;
		sceneView.dialogText = to;
		sceneView.textProgress = 0;
		sceneView.dialogFinished = false;
		sceneView.choiceCount = -1;
		if (!skipDialogPause) paused = true;
	}

	public final int getResult() {
		return sceneView.choiceResult;
	}

	/**
	 * Opens a choice dialog. choiceResult stays -1 until draw's mode-0 path recomputes it from the
	 * cursor.
	 */
	public final void showLabel(int msgId, String text, String label, int flag) {
		sceneView.prepareChoices(flag);
		sceneView.choiceResult = -1;
		sceneView.dialogSpeaker = text;
		sceneView.dialogText = label;
		sceneView.textProgress = 0;
		paused = true;
		sceneView.choiceMode = true;
		sceneView.choiceCount = flag;
		sceneView.choiceRow = -1;
	}

	public final boolean hasEvent(int idx) {
		return GameState.inventory.contains(idx);
	}

	/**
	 * Each listed item is removed in full: its count is read, then that many are removed. Every
	 * reward item triggers its own message; if neither lookup finds a name, StringBuffer appends
	 * "null". The trigger clock only moves forward to endTime, and timed rules also hide the
	 * countdown.
	 */
	public final void applyResult(ActionRule data) {
		if (data.hasFinishNotice()) {
			showText(new StringBuffer().append(((AnimatedObject)data).displayName).append(TextResources.strings[103]).toString(), 15, 16768339, 16768339);
		}
		for (int i = 0; i < data.removedItems().length; i++) {
			int id = GameState.inventory.count(data.removedItems()[i]);
			GameState.inventory.remove(data.removedItems()[i], id);
		}
		((Hero) heroSprite).addExperience(data.experience());
		((Hero) heroSprite).addMoney(data.money());
		for (int i = 0; i < data.rewardItems().length; i++) {
			GameState.addItem(data.rewardItems()[i], data.rewardCounts()[i]);
			StringBuffer sb = new StringBuffer().append(TextResources.strings[104]);
			short iid = data.rewardItems()[i];
			String desc = null;
			ObjectTemplate item = ObjectTemplate.forItem(iid);
			if (item != null) {
				desc = ((AnimatedObject)item.info).displayName;
			} else {
				Pickup sp = Pickup.forItem(iid);
				if (sp != null) {
					desc = ((AnimatedObject)sp.info).displayName;
				}
			}
			showText(sb.append(desc).append(data.rewardCounts()[i]).append(TextResources.strings[56]).toString(), 5, 4055118, 4055118);
		}

		int requiredTime = data.endTime;
		if (requiredTime > TriggerManager.getInstance().getTime()) {
			TriggerManager.getInstance().setTime(requiredTime);
		}
		if (data.isTimed()) {
			hideCountdown();
		}
	}

	public final void showText(String msg, int align, int borderColor, int fillColor) {
		sceneView.addMessage(msg, align, borderColor, fillColor);
	}

	/**
	 * The trigger clock only moves forward. A timed rule starts a countdown; otherwise a hinted
	 * rule queues a task. currentStage never drops below maxStage: with max 3 and stage 2, current
	 * becomes 3. Finally the pause flag and mode are saved and the reward screen (mode 11) opens.
	 */
	public final void applyTrigger(ActionRule tm) {
		int timePatch = tm.startTime;
		if (timePatch > TriggerManager.getInstance().getTime()) {
			TriggerManager.getInstance().setTime(timePatch);
		}

		if (tm.isTimed()) {
			showCondition(tm, tm.timeLimit());
		} else if (tm.hasHint()) {
			int desc = tm.hintId;
			notifyPlayer(desc);
		}

		sceneView.currentStage = tm.stages()[0];
		if (sceneView.maxStage < sceneView.currentStage) {
			sceneView.maxStage = sceneView.currentStage;
		} else {
			sceneView.currentStage = sceneView.maxStage;
		}

		showText(new StringBuffer().append(TextResources.strings[104]).append(((AnimatedObject)tm).displayName).append(TextResources.strings[34]).toString(), 15, 16768339, 16768339);
		savedPaused = paused;
		savedMode = sceneView.mode;
		sceneView.mode = 11;
		paused = true;
		sceneView.openReward();
	}

	public final void notifyPlayer(int amount) {
		Hero hero = (Hero) heroSprite;
		// Tasks are queued only while the hero is visible.
		if (hero.visible) {
			TaskManager.getInstance().addTask(amount);
		}
	}

	public final void clearBonuses() {
		GameState.inventory.clear();
	}

	/**
	 * Sets timeUp, so draw switches to mode 6 after about 22 frames. Adds a 10-frame flicker, a
	 * 10-count shake and a 10-update auto-scroll, and plays track (2, 0) once when music is on.
	 */
	public final void startTimer() {
		timeUp = true;
		flickerTimer = 10;
		setShake(10, 16711680);
		setScrollDelay(10, 2);
		timeUpTimer = 0;
		if (GameState.musicEnabled) {
			TextResources.playTrack(TextResources.trackId(2, 0), 1);
		}
	}

	public static Hero currentPlayer() {
		return (Hero) heroSprite;
	}

	/**
	 * Freezes every active sprite, then places up to three ornaments relative to the viewport: 160
	 * pixels right, then 80 right and 70 above, then 240 right and 100 above. The same -32 y
	 * offset as rendering is used. A slot with no free sprite is skipped.
	 */
	public final void placeOrnaments() {
		for (int idx = 0; idx < super.activeCount; idx++) {
			GameObject2 entity = activeSprites[idx];
			if (entity == null) continue;

			entity.updatable = false;
		}

		for (int i = 0; i < 3; i++) {
			Ornament o = (Ornament) acquireSprite("/prop/ornament/4049.xoa");
			if (o == null) continue;

			int dx = 0, dy = 0;
			if (i == 1) {
				dx = 80;
				dy = 70;
			} else if (i == 2) {
				dx = 240;
				dy = 100;
			} else {
				dx = 160;
				dy = 0;
			}

			int x = (super.viewport.posX >> 10) + dx;
			int y = ((super.viewport.posY >> 10) - 32) - dy;
			o.initAt(0, x, y);
		}
	}

	/**
	 * Makes every sprite updatable again. Each Crate within 10 pixels of the map bounds, or
	 * failing that of the viewport bounds, gets applyHit from the hero with strength × 17
	 * (strength 3 gives 51).
	 */
	public final void updateActors() {
		GameObject2 entity = null;

		for (int idx = 0; idx < super.activeCount; idx++) {
			entity = activeSprites[idx];
			if (entity == null) continue;

			entity.updatable = true;

			if (entity instanceof Crate) {
				GameObject2 go = entity;
				boolean inBounds = false;

				int px = go.posX >> 10;
				int py = go.posY >> 10;
				int mw = go.scene.getTileMap().getWidth();
				int mh = go.scene.getTileMap().getHeight();

				if (!(px > -10 && px < mw + 10 && py > -10 && py < mh + 10)) {
					Viewport viewport = go.scene.getViewport();
					if (px >= viewport.minX - 10 && px <= viewport.maxX + 10 &&
							py >= viewport.minY - 10 && py <= viewport.maxY + 10) {
						inBounds = true;
					}
				} else {
					inBounds = true;
				}

				if (inBounds) {
					((Drawable) entity).applyHit((Hero) heroSprite, ((Hero) heroSprite).strength * 17, 4, entity.gravity);
				}
			}
		}
	}

	public final void setScrollRange(int left, int top, int right, int bottom, int minX, int maxX) {
		TriggerManager.getInstance().loadTrigger(left, top, right, bottom, minX, maxX);
	}

	/**
	 * Spawns only while spawnDone is false and at most 5 Crates are inside the map. Monsters are
	 * placed 50 pixels apart from x, and spawning stops at the first empty pool slot. The return
	 * value only reflects markSpawnDone.
	 */
	public final boolean spawnGroup(int x, int y, int monsterType, int count) {
		if (!spawnDone && countCrates() <= 5) {
			String path = new StringBuffer().append(ResourceUtil.categoryPaths[2]).append(monsterType).append(ResourceUtil.categoryExtensions[2]).toString();
			GameObject2 m = null;
			for (int i = 0; i < count; i++) {
				m = acquireSprite(path);
				if (m == null) break;
				m.initAt(0, x + i * 50, y);
			}
		}
		return spawnDone;
	}

	public final void markSpawnDone(boolean done) {
		spawnDone = done;
	}

	public final void setGameOver() {
		sceneView.mode = 9;
	}

	// each scene keeps a 16-bit flag in two consecutive bytes
	public final void setFlag(int flag) {
		// Only the low 16 bits of flag are kept. For example, 0x12345 stores 0x23 then 0x45, and
		// testFlag reads that back as (short) 0x12345 = 0x2345.
		flagTable[2 * sceneId] = (byte) (flag >> 8);
		flagTable[2 * sceneId + 1] = (byte) flag;
	}

	public final boolean testFlag(int flag) {
		// Rebuilds the stored value from the signed high byte and the unsigned low byte and
		// compares it with flag cast to short; for example flag 0x0180 stores bytes 0x01 and 0x80,
		// which read back as 0x0180. Cleared slots (both bytes -1) read back as -1 and match only a
		// flag whose low 16 bits are all ones.
		int stored = flagTable[2 * sceneId] << 8 | (flagTable[2 * sceneId + 1] & 0xFF);
		if (stored == (short) flag) {
			return true;
		}
		return false;
	}

	/**
	 * Every slot becomes -1, the cleared marker that testFlag reads back.
	 */
	public static void clearFlags() {
		for (int i = 0; i < flagTable.length; i++) {
			flagTable[i] = -1;
		}
	}

	public final void pauseGame() {
		dirty = true;
		sceneView.openPauseMenu();
	}
}
