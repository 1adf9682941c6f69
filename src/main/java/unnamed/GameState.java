/*
 * Runs one playable stage on top of GameWorld: it sets the stage up, steps and paints it once per
 * frame, and runs its timed overlays, scripted sequences and item rewards. paint() picks what to
 * draw from the shared static battle.nextState. Mode 0 draws the world through update(),
 * paintActors() and the HUD, then the per-frame helpers that count down the timer, banner, hint,
 * reward and message blink. The other modes hand painting and input to battle. The object is used
 * after start(), which allocates stateFlags and resets the static cooldown and the mode. Many
 * effects run as counters that later paint calls step down, so they only advance while paint runs
 * in the matching mode.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GameState extends GameWorld {

    public GameState(String world, int width, int height) throws IOException {

        super(world, width, height);
    }

    public final String getTitle() {

        return title;
    }

    public final void start() {

        // The base start runs first, then the hero is reset and battle is attached, before
        // prepareLevel uses them.
        super.start();
        getCurrentActor().resetState();
        battle.attach(this);
        prepareLevel();
        cooldown = 0;
        rewinding = false;
        battle.nextState = 0;
        stateFlags = new int[2];
        for (int i = 0; i < stateFlags.length; i++) stateFlags[i] = 1;
        // This must follow mode = 0 and the stateFlags allocation, because setPaused indexes
        // stateFlags by battle.nextState. The bit it sets is separate from super.paused, which is
        // cleared next.
        setPaused(true);
        dirty = false;
        super.paused = false;
        // In the shown code this only unlocks the tile map and turns off sprite bounds display; it
        // does not touch the music started by prepareLevel.
        stopMusic();
    }

    public static final void preloadResources() throws IOException {

        // The second argument is passed through to GameWorld.preload unchanged for each path. The
        // 4038 ornament is listed twice, once with 4 and once with 5.
        GameWorld.preload("/prop/monster/3044.xmt", 2);
        GameWorld.preload("/prop/monster/3000.xmt", 4);
        GameWorld.preload("/prop/ornament/4042.xoa", 2);
        GameWorld.preload("/prop/ornament/4044.xoa", 4);
        GameWorld.preload("/prop/ornament/4038.xoa", 4);
        GameWorld.preload("/prop/monster/3064.xmt", 4);
        GameWorld.preload("/prop/monster/3065.xmt", 3);
        GameWorld.preload("/prop/ornament/4040.xoa", 10);
        GameWorld.preload("/prop/ornament/4039.xoa", 5);
        GameWorld.preload("/prop/ornament/4038.xoa", 5);
        GameWorld.preload("/prop/ornament/4051.xoa", 5);
        GameWorld.preload("/prop/ornament/4052.xoa", 5);
        GameWorld.preload("/prop/ornament/4037.xoa", 10);
        GameWorld.preload("/prop/ornament/4027.xoa", 5);
        GameWorld.preload("/prop/ornament/4048.xoa", 20);
        GameWorld.preload("/prop/ornament/4049.xoa", 3);
        // Each id becomes a path such as "/prop/equip/3.xeq".
        int[] ids = {3, 16, 21, 25, 43, 47, 48, 50};
        for (int i = 0; i < ids.length; i++) GameWorld.preload((new StringBuffer()).append("/prop/equip/").append(ids[i]).append(".xeq").toString(), 2);

        // The first loop builds "/prop/goods/1000.xtm" to "1009", and the second builds "1010" to
        // "1023", so ids 1000 to 1023 are covered with no gap.
        for (int i = 0; i < 10; i++) GameWorld.preload((new StringBuffer()).append("/prop/goods/100").append(i).append(".xtm").toString(), 2);
        for (int i = 10; i <= 23; i++) GameWorld.preload((new StringBuffer()).append("/prop/goods/10").append(i).append(".xtm").toString(), 2);
    }

    public final void dispose() {

        // Objects held by GameManager are cleared before the base class releases the world.
        GameManager.getInstance().clearObjects();
        super.dispose();
    }

    public final void placeHero(PlayerEntity player, int unitType, int x, int y) {

        // The hero is stored in a static, so getCurrentActor() returns this player from any
        // instance until placeHero runs again.
        GameWorld.hero = player;
        getCurrentActor().setScene(this);
        getCurrentActor().setPosition(0, x, y);
        getCurrentActor().setDirection(unitType);
        getCurrentActor().objectId = nextUid();
        // The camera follows whatever focus points to; update() aims it at this actor from now on.
        focus = getCurrentActor();
    }

    public final void prepareLevel() {

        getCurrentActor().resetToIdle();
        getCurrentActor().resetStats();
        // The track is restarted only when sound is on and a different track is playing. Entering
        // a world whose track is already playing leaves it running.
        if (Camera.soundOn && ResourceLoader.soundManager.currentIndex != ResourceLoader.getEquipKind(1, worldId)) ResourceLoader.startMusic(ResourceLoader.getEquipKind(1, worldId), -1);
        // Mark this world as visited, one bit per world
        Camera.visitedBits[worldId / 8] |= 1 << worldId % 8;
        // This cancels any count that countWait had armed in the previous level.
        waiting = false;
        TaskManager.getInstance().refreshReady();
    }

    public final void setCooldown(int ticks, int shift) {

        // A negative tick count sets rewinding, which stops tickCooldown from ending the jitter,
        // so it runs until stopCameraJitter is called.
        if (ticks < 0)
            rewinding = true;
        else
            rewinding = false;
        // A negative shift updates only the rewinding flag; it starts no jitter and leaves the
        // cooldown unchanged.
        if (shift < 0) return;
        super.camera.startJitter(shift);
        cooldown = ticks;
    }

    public final void tickCooldown() {

        // The count is post-decremented, so a cooldown of 2 stops the jitter on the third call.
        // After that the count keeps going below zero and stopJitter is called on every later
        // tick.
        if (cooldown-- <= 0 && !rewinding) stopCameraJitter();
    }

    public final void stopCameraJitter() {

        super.camera.stopJitter();
    }

    public final void setFlash(int flash, int colour) {

        flashFrames = flash;
        flashColor = colour;
    }

    public final void drawFlash(Graphics g) {

        // The count is pre-decremented and the fill happens only when the result is even. A flash
        // of 20 fills on 18, 16, ..., 0, which is 10 of the next 20 frames, giving a blink over
        // the full 176x208 screen.
        if (flashFrames > 0 && (--flashFrames & 1) == 0) {
            g.setClip(0, 0, 176, 208);
            g.setColor(flashColor);
            g.fillRect(0, 0, 176, 208);
        }
    }

    public final boolean isModal() {

        // dirty is set by drawBox, resumeStage and reenterStage and cleared by start.
        return dirty;
    }

    public final void leave() {

        leaveStage();
    }

    public final void drawBox(int offset, int yTop, int yBottom, int paddingTop) {

        hud.setSpawn(offset, yTop, yBottom, paddingTop);
        dirty = true;
    }

    public final void enter(KeyBuffer k) {

        // The mapped key goes through setKey, so a buffered key and a direct key reach battle the
        // same way.
        setKey(k.mappedKey);
    }

    public final void setKey(int key) {

        // The last key is kept in pressedKey, which stepCutscene and stepTutorial poll on later
        // frames.
        pressedKey = key;
        battle.handleKeyAction(key);
    }

    public final void resetKey() {
        
        KeyBuffer.getInstance().clearQueue();
        // The queued keys, the last key and battle's pending command are all cleared together, so
        // no stale input survives into the next frame.
        pressedKey = 0;
        battle.commandCode = 0;
    }

    public final void resumeStage() {

        dirty = true;
        hud.enterMenu();
        hud.loadAnimation();
    }

    public final boolean isAbove(Sprite2 first, Sprite2 second) {

        // savedY is the per-type draw value: a lower value is painted first, under a higher one.
        // Sprites with the same value fall back to the base ordering.
        if (first.savedY == second.savedY) return super.isAbove(first, second);
        if (first.savedY < second.savedY)
            return true;
        else
            return false;
    }

    public final void paintActors(Graphics g) {

        Sprite2 s = null;
        // World positions are fixed point with 1024 units per pixel, so >> 10 gives pixels. The
        // -24 vertical offset is also used by drawCutscene and spawnOrnaments.
        g.setClip(0, 0, 176, 208);
        for (int i = 0; i < super.visibleCount; i++) {
            if ((s = visible[i]) != null && s.attached && (s.isOnScreen() || s.isFinished())) {
                s.draw(g, super.camera.posX >> 10, (super.camera.posY >> 10) - 24);
                // While paused, sprites are still drawn but their animation frames do not advance.
                if (!super.paused && s.isEnabled()) s.advanceFrame();
                if (!inCutscene && s.anim != null && s.isAlive()) {
                    // onRelease runs before frameBuffer is read. The four entries are used as
                    // left, top, right and bottom offsets from the sprite's pixel position.
                    s.onRelease();
                    int left = (s.posX >> 10) + s.frameBuffer[0];
                    int right = (s.posX >> 10) + s.frameBuffer[2];
                    int top = (s.posY >> 10) + s.frameBuffer[1];
                    int bottom = (s.posY >> 10) + s.frameBuffer[3];
                    // Front tiles are repainted over the sprite's box so that foreground scenery
                    // covers it. This is skipped during a cutscene, when no tile layers are drawn.
                    tileMap.paintFront(g, left, top, right, bottom);
                }
            }
        }
    }

    public final void drawBanner(Graphics g) {

        // x 88 is the horizontal centre of the 176-pixel screen.
        if (showBanner) Camera.drawWrappedText(g, ResourceLoader.gameText[96], 88, 138, 136, 0xff0000, 0xff0000, 17, ResourceLoader.fontHeight + 3);
    }

    public final void paint(Graphics g) {

        switch (battle.nextState) {
            case 0: 
            case 1: 
            case 3: 
                // The count is pre-decremented and odd results skip the whole frame, including
                // update(). A shake of 40 therefore freezes and hides the world on 20 of the next
                // 40 frames.
                if (shakeFrames > 0 && (--shakeFrames & 1) != 0) break;
                update();
                // During a cutscene the map is replaced by black and, further down, the overlay
                // layer is skipped.
                if (!inCutscene) {
                    tileMap.paintBack(g);
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 208);
                }
                paintActors(g);
                if (!inCutscene) tileMap.paintOverlay(g);
                paintHud(g);
                drawBanner(g);
                drawBattleLayer(g);
                battle.drawFlashText(g);
                // Modes 1 and 3 return after their menu, so the timer, banner, hint, reward and
                // cutscene counters further down do not advance while those menus are open.
                if (battle.nextState == 1) {
                    battle.paintMenu(g);
                    battle.handleKeyUp();
                    break;
                }
                if (battle.nextState == 3) {
                    battle.drawMenuItems(g);
                    battle.handleKeyLeft();
                    break;
                }
                battle.drawOverlay(g);
                battle.drawMessageQueue(g);
                battle.handleTimerTick();
                // The result of battle's input handling is kept in itemRow, which getScore
                // returns.
                battle.itemRow = battle.handleInput(battle.lastIndex, battle.focusIndex);
                updateHint();
                updateReward();
                drawCutscene(g);
                drawFlash(g);
                Condition condition;
                // The first task's details are drawn only when that task reports complete and the
                // world is not paused.
                if (TaskManager.getInstance().entries.size() != 0 && (condition = (Condition) TaskManager.getInstance().entries.elementAt(0)).isComplete() && !super.paused) battle.drawDetails(g, condition, true);
                drawMessage(g);
                drawTimer(g);
                drawBannerAnim(g);
                break;
            case 4: 
                battle.paintSaveMenu(g);
                battle.handlePendingAction();
                break;
            case 6: 
                battle.drawStageHint(g);
                break;
            case 7: 
                TextRenderer.fillArea(g, 0, 0, 176, 208, 0);
                battle.paintLoadMenu(g);
                battle.handlePendingAction();
                break;
            case 8: 
                battle.renderMapView(g);
                battle.handleDirectionKey();
                break;
            case 9: 
                battle.drawLoadingScreen(g);
                break;
            case 10: 
                battle.drawPausedScreen(g);
                break;
            case 11: 
                battle.paintState(g);
                battle.handleKeyDown();
                break;
            case 12: 
                battle.paintState(g);
                battle.handleKeyDown();
                battle.drawMessageQueue(g);
                break;
            case 13: 
                battle.drawState(g);
                battle.handleKeyRight();
                battle.drawMessageQueue(g);
                break;
            // Mode 2 and any unlisted mode draw nothing at all.
            case 2: 
            default:
                break;
        }
    }

    public final void saveState() {

        // Only one saved mode and paused flag are kept. A second call before restoreState would
        // save mode 11 itself.
        savedPaused = super.paused;
        savedState = battle.nextState;
        battle.nextState = 11;
        super.paused = true;
        battle.openRewardScreen();
    }

    public final void restoreState() {

        super.paused = savedPaused;
        battle.nextState = savedState;
    }

    public final void drawCutscene(Graphics g) {

        if (inCutscene) {
            SpriteData anim = (SpriteData) ResourceCache.getInstance().findCached("/ani/65.xan", -1, 0);
            int frameX = 0;
            int frameY = 0;
            // The hero's screen y is computed in fixed point and then shifted. The frame loops on
            // the canvas frame counter modulo the animation's getBoxType(0).
            anim.paintFrame(g, 100, (getCurrentActor().posY - super.camera.posY >> 10) - 24, 0, GameCanvas.getInstance().frameCount % anim.getBoxType(0), 0);
        }
    }

    public final boolean advanceCutscene() {

        // This scans for the first CombatUnit with typeId 250. If that unit is 50 pixels or less
        // from the top, it returns true and changes nothing else.
        enteredStage = true;
        Sprite2 s = null;
        for (int i = 0; i < super.visibleCount; i++) {
            Sprite2 sprite;
            if ((sprite = visible[i]) != null && (sprite instanceof CombatUnit) && ((CombatUnit) sprite).typeId == 250) {
                s = sprite;
                if (sprite.posY >> 10 <= 50) return true;
                break;
            }
        }

        // If no such unit exists, focus and every target are set to null.
        focus = s;
        for (int i = 0; i < super.visibleCount; i++) {
            Sprite2 sprite;
            if ((sprite = visible[i]) != null) {
                // Monster is tested first, so a sprite that passes both checks only gets
                // setTarget.
                if (sprite instanceof Monster)
                    ((Monster) sprite).setTarget(s);
                else
                if (sprite instanceof CombatUnit) ((CombatUnit) sprite).setAttacker(s);
            }
        }

        return false;
    }

    public final void stopMusic() {

        tileMap.setLocked(false);
        SpriteData.setShowBounds(false);
    }

    public final void startTimer(int seconds) {

        // Ticks are tenths of a second, so 90 seconds gives 900 ticks. The countdown does not
        // start until startTimerRun is called.
        timerTicks = seconds * 10;
        timerVisible = true;
    }

    public final void startTimerRun() {

        timerRunning = true;
    }

    public final void stopTimer() {

        timerVisible = false;
        timerRunning = false;
    }

    public final void drawTimer(Graphics g) {

        // Once the count passes below zero it is clamped back here, so a finished timer rests at 0
        // instead of showing a negative time.
        if (timerTicks < 0) timerTicks = 0;
        if (timerVisible) drawTimerDigits(g, timerTicks);
        // The timer counts down only after drawing, and only when no dialog is open and the world
        // is not paused.
        if (timerRunning && !battle.dialogOpen && !super.paused) timerTicks--;
    }

    public final void useItem(ObjectRecord record, int steps) {

        pendingAction = record;
        // A record with 3 steps gives a 30-tick countdown. bannerPlayed decides whether the hero
        // dies when the countdown ends.
        bannerTicks = steps * 10;
        bannerActive = true;
        bannerHold = true;
        bannerPlayed = record.fatal;
    }

    public final void hideBanner() {

        bannerActive = false;
        bannerHold = false;
    }

    public final void clearHold() {

        bannerHold = false;
    }

    public final void drawBannerAnim(Graphics g) {

        if (!bannerActive) return;
        // Once the count has passed zero, bannerStep is decremented one frame at a time. The frame
        // where it reaches 1 kills the hero if bannerPlayed is set and hides the banner. With a
        // step of 10, that happens 10 frames after expiry.
        if (bannerTicks < 0) {
            bannerTicks = 0;
            if (bannerStep > 0) {
                if (bannerStep == 1) {
                    if (bannerPlayed) GameWorld.hero.die();
                    hideBanner();
                }
                bannerStep--;
            }
        } else
        if (bannerTicks == 0)
            if (pendingAction.isSolid()) {
                // A solid pending action starts the 10-frame ending and queues its label with text
                // 99. Any other action hides the banner at once.
                bannerStep = 10;
                playSound((new StringBuffer()).append(((AnimResource) pendingAction).label).append(ResourceLoader.gameText[99]).toString(), 15, 16768339, 16768339);
            } else {
                hideBanner();
            }
        drawTimerDigits(g, bannerTicks);
        // The banner counts down only while bannerHold is set, no dialog is open and the world is
        // not paused. clearHold freezes it without hiding it.
        if (bannerHold && !battle.dialogOpen && !super.paused) bannerTicks--;
        // This runs after the decrement, so going from 21 to 20 advances the task entries with 2.
        // At -1 nothing is sent, because Java's % gives -1.
        if (bannerTicks % 10 == 0) TaskManager.getInstance().advanceEntries(-1, bannerTicks / 10);
    }

    public final void drawTimerDigits(Graphics g, int value) {

        // Ticks are tenths of a second
        int minutes = value / 600;
        // For example, 754 ticks gives 1 minute and 154 % 600 / 10 = 15 seconds, shown as "01:15".
        int seconds = value % 600 / 10;
        g.setColor(0x563569);
        g.drawRect(111, 35, 60, 25);
        // In the last 10 seconds, the box is red during the half of each second where the tenths
        // digit is 5 or more, and brown otherwise.
        if (value <= 100) {
            if (value % 10 >= 5)
                g.setColor(0xff0000);
            else
                g.setColor(0x896456);
        } else {
            g.setColor(0x896456);
        }

        g.fillRect(112, 36, 59, 24);
        g.setColor(0xffffff);
        // timeBuffer is static and is cleared and reused on every call, so the digits are rebuilt
        // from scratch each time.
        timeBuffer.delete(0, timeBuffer.length());
        if (minutes < 10) timeBuffer.append("0");
        timeBuffer.append((new StringBuffer()).append(minutes).append(":").toString());
        if (seconds < 10) timeBuffer.append("0");
        timeBuffer.append(seconds);
        // x 141 is the centre of the 60-pixel box that starts at 111. Anchor 17 is the MIDP
        // HCENTER | TOP anchor.
        g.drawString(timeBuffer.toString(), 141, 35 + (25 - g.getFont().getHeight()) / 2, 17);
    }

    public final void recordSpawn(int x, int y, int index, int total) {

        // The array is reallocated only when the total changes. This drops any positions recorded
        // under the old total. index must be below total.
        if (spawnPositions == null || spawnPositions.length != total) spawnPositions = new int[total][2];
        spawnPositions[index][0] = x;
        spawnPositions[index][1] = y;
        // Every recorded position restarts the respawn countdown at 1200 calls of updateSpawns.
        spawnTimer = 1200;
    }

    public final void updateSpawns() {

        // When the countdown reaches zero, each recorded position that has no type-1010
        // BuildingItem at exactly those raw coordinates gets a fresh one.
        if (spawnTimer-- == 0) {
            spawnTimer = 1200;
            for (int i = 0; i < spawnPositions.length; i++) {
                boolean found = false;
                for (int j = 0; j < super.visibleCount; j++) {
                    Sprite2 s;
                    if ((s = visible[j]) != null && (s instanceof BuildingItem) && s.typeId == 1010 && s.posX == spawnPositions[i][0] && s.posY == spawnPositions[i][1]) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    int category = PropResources.getCategoryIndex(1010);
                    Sprite2 spawned;
                    // The path is assembled from the directory and extension registered for type
                    // 1010's category. If spawn returns null, that position is skipped until the
                    // next cycle.
                    if ((spawned = spawn((new StringBuffer()).append(PropResources.propDirs[category]).append(1010).append(PropResources.propExtensions[category]).toString())) != null) spawned.setPosition(9, spawnPositions[i][0], spawnPositions[i][1]);
                }
            }

            return;
        }
    }

    public final boolean checkCleared() {

        // Spawns are also stepped here, so stages that poll checkCleared every frame keep
        // respawning.
        stageCleared = true;
        updateSpawns();
        for (int i = 0; i < super.visibleCount; i++) {
            Sprite2 s;
            // Only the first CombatUnit with typeId 264 counts. The result is false when there is
            // none.
            if ((s = visible[i]) != null && (s instanceof CombatUnit) && ((CombatUnit) s).typeId == 264) return ((CombatUnit) s).defeated;
        }

        return false;
    }

    public final boolean startCutscene() {

        if (!inCutscene) {
            inCutscene = true;
            cutsceneStep = 0;
            for (int i = 0; i < super.visibleCount; i++) {
                Sprite2 s;
                if ((s = visible[i]) != null) {
                    // The player and type-27 UiDialog sprites stay visible; every other sprite is
                    // hidden until the cutscene ends.
                    if (s instanceof PlayerEntity) continue;
                    if (s instanceof UiDialog) {
                        UiDialog projectile = (UiDialog) s;
                        if (projectile.type == 27) continue;
                    }
                    s.drawable = false;
                }
            }
            // The first call only sets the cutscene up. Later calls step it, and the call that
            // finishes it returns true.
            return false;
        }
        return stepCutscene();
    }

    private boolean stepCutscene() {

        switch (cutsceneStep) {
            case 0: 
                if (pressedKey == 1) {
                    cutsceneStep = 1;
                    // 30720 fixed-point units is 30 pixels to the left of the hero.
                    cutsceneX = getCurrentActor().posX - 30720;
                    cutsceneY = getCurrentActor().posY;
                }
                break;
            case 1: 
                // Step 1 repeats until the hero reports it has reached the target.
                if (getCurrentActor().onKey(1, cutsceneX, cutsceneY)) cutsceneStep = 2;
                break;
            case 2: 
                inCutscene = false;
                hideMessage();
                for (int i = 0; i < super.visibleCount; i++) {
                    Sprite2 s;
                    // Every sprite is made drawable again, including any that were hidden before
                    // the cutscene began.
                    if ((s = visible[i]) != null) s.drawable = true;
                }

                return true;
        }
        return false;
    }

    public final void drawMessage(Graphics g) {

        // blinkCounter goes down from zero through negative values. Java keeps the sign for %, so
        // abs maps it to 0..5, and values below 4 show the text on 4 of every 6 frames.
        if (messageVisible && Math.abs(blinkCounter-- % 6) < 4) {
            g.setColor(messageColor);
            g.drawString(message, 88, 158, 17);
        }
    }

    public final void hideMessage() {

        messageVisible = false;
    }

    public final void setMessage(String msg, int colour) {

        message = msg;
        messageColor = colour;
        messageVisible = true;
    }

    public final boolean runTutorial() {

        if (!tutorialStarted) {
            tutorialStarted = true;
            tutorialStep = 0;
            // The first call only shows text 100 and resets the step, so a caller polls this every
            // frame until it returns true.
            setMessage(ResourceLoader.gameText[100], 0xff0000);
            return false;
        }
        return stepTutorial();
    }

    public final boolean stepTutorial() {

        switch (tutorialStep) {
            case 0: 
                if (pressedKey == 0x80000) {
                    tutorialStep = 1;
                    battle.openOptionsMenu();
                    // Clearing skipSort lets showMessage pause the world again once the options
                    // menu is open.
                    skipSort = false;
                }
                break;
            case 1: 
                if (battle.isSubMenuOpen()) tutorialStep = 2;
                if (battle.nextState == 0) {
                    hideMessage();
                    return true;
                }
                // Text 101 is set again on every frame spent in step 1.
                setMessage(ResourceLoader.gameText[101], 0xff0000);
                break;
            case 2: 
                if (getCurrentActor().isUnarmed())
                    setMessage(ResourceLoader.gameText[102], 0xff0000);
                else
                    hideMessage();
                if (battle.nextState == 0) {
                    hideMessage();
                    return true;
                }
                break;
        }
        return false;
    }

    public final void startHint() {

        hintActive = true;
        // The shake lasts up to 40 frames, but updateHint zeroes it early. updateHint runs only on
        // frames that the shake does not skip.
        shakeFrames = 40;
        setFlash(20, 0xff0000);
        updateTowers();
        setCooldown(20, 2);
        hintTimer = 0;
        // The view is redirected only when MainGameScreen reports that it is paused.
        if (MainGameScreen.isPaused()) {
            MainGameScreen.refreshView();
            MainGameScreen.forwardToView(MainGameScreen.getDefaultValue(1), 1);
        }
    }

    public final boolean noObjectWithId(int typeId) {

        Sprite2 s = null;
        for (int i = 0; i < super.visibleCount; i++)
            if ((s = visible[i]) != null && s.objectId == typeId) {
                // The first sprite whose objectId matches decides the result. If none matches, the
                // result is true.
                if (!s.attached) return true;
                return false;
            }

        return true;
    }

    public final boolean countWait(int count) {

        // The first call arms the counter and returns false. With a count of 2, the calls return
        // false, false, false and then true.
        if (!waiting) {
            waitCounter = count;
            waiting = true;
        } else
        if (waitCounter-- <= 0) {
            waiting = false;
            return true;
        }
        return false;
    }

    public final void updateTowers() {

        Sprite2 s = null;
        for (int i = 0; i < super.visibleCount; i++)
            if ((s = visible[i]) != null && (s instanceof Monster)) {
                // Each Monster is cast to UiListener here without a check, so every Monster
                // present must implement it.
                s.fireEvent();
                ((UiListener) s).onHide();
            }
    }

    public final void moveTowers() {

        Sprite2 s = null;
        int n = tileMap.getPixelWidth() + 50 >> 10;
        for (int i = 0; i < super.visibleCount; i++)
            if ((s = visible[i]) != null && (s instanceof Monster) && isInsideMap(s)) {
                s.setPosition(s.savedY, n, s.posY);
                // onShow is called only for monsters that implement UiListener, unlike
                // updateTowers, which casts every Monster.
                if (s instanceof UiListener) ((UiListener) s).onShow();
            }
    }

    public final boolean noEnemiesLeft() {

        // Only monsters inside the map bounds are counted, so monsters outside it do not block
        // this.
        if (countEnemies() == 0) return true;
        return false;
    }

    public final int countEnemies() {

        int count = 0;
        Sprite2 s = null;
        for (int i = 0; i < super.visibleCount; i++)
            if ((s = visible[i]) != null && (s instanceof Monster) && isInsideMap(s)) count++;

        return count;
    }

    public final boolean noThreatsLeft() {

        for (int i = 0; i < super.visibleCount; i++) {
            Sprite2 s;
            // A single BuildingItem or MapObject anywhere in the visible list is enough to return
            // false.
            if ((s = visible[i]) != null && ((s instanceof BuildingItem) || (s instanceof MapObject)))
                return false;
        }

        return true;
    }

    public final boolean isInsideMap(Sprite2 sprite) {

        int x = sprite.posX >> 10;
        int y = sprite.posY >> 10;
        int width = tileMap.getPixelWidth();
        int height = tileMap.getPixelHeight();
        // The bounds are exclusive, so a sprite exactly on pixel 0 or on the width or height edge
        // counts as outside.
        if (x > 0 && x < width && y > 0 && y < height) return true;
        return false;
    }

    public final void updateHint() {

        // The counter is post-incremented, so the hint ends on the 22nd call.
        if (hintActive && hintTimer++ > 20) {
            hintTimer = 0;
            hintActive = false;
            shakeFrames = 0;
        }
    }

    public final void resetBattle() {

        battle.setWaitingState();
        MainGameScreen.refreshSaveFlags();
    }

    public final void update() {

        updateActors();
        ChaserEntity.resetCounter();
        if (focus != null) {
            // The camera target is set before objects and the camera update, so the camera moves
            // toward where focus ended up this frame.
            int targetX = focus.getLeft(super.camera.width << 10);
            int targetY = focus.getTop(super.camera.height << 10);
            super.camera.setTarget(targetX, targetY);
        }
        GameManager.getInstance().updateObjects();
        battle.resetSlots();
        super.camera.update();
        tickCooldown();
        // The tile map scroll follows camera.update, so the tiles line up with the camera position
        // that paintActors uses this frame.
        tileMap.setScroll(super.camera.posX >> 10, super.camera.posY >> 10);
    }

    public final void setPaused(boolean flag) {

        if (flag) {
            // stateFlags has only two entries and is indexed by battle.nextState, so this may only run
            // while the mode is 0 or 1. The -9 mask is ~8, which clears just bit 8.
            stateFlags[battle.nextState] |= 8;
        } else {
            stateFlags[battle.nextState] &= -9;
        }
    }

    private void drawBattleLayer(Graphics g) {

        int x = 0;
        int y = 0;
        battle.paint(g, 0, 0, 0);
    }

    public final void spawnEffectOnHero() {

        // The effect is spawned only while the camera follows the hero. If the spawn fails,
        // nothing changes.
        if (focus == getCurrentActor()) {
            UiDialog p;
            if ((p = (UiDialog) spawn("/prop/ornament/4040.xoa")) == null) return;
            p.init(32, 46, getCurrentActor().posX, getCurrentActor().posY, 0);
            p.owner = getCurrentActor();
        }
    }

    public final boolean isFinished() {

        return battle.dialogClosed;
    }

    public final void showMessage(int a, String title, String text) {

        // Null or empty text is ignored, so the dialog state stays as it was.
        if (text != null && !"".equals(text)) {
            battle.dialogOpen = true;
            battle.dialogTitle = title;
            battle.dialogText = text;
            battle.timeoutTicks = 0;
            battle.dialogClosed = false;
            battle.animFrame = -1;
            // skipSort leaves the world running while the dialog is shown.
            if (!skipSort) super.paused = true;
            return;
        }
    }

    public final int getScore() {

        return battle.itemRow;
    }

    public final void showMessageTimed(int a, String title, String text, int i) {

        // This always pauses the world and opens battle's menu, with no checks on the text.
        // itemRow is -1 until the input handling in paint sets it.
        battle.setOptionLabels(i);
        battle.itemRow = -1;
        battle.dialogTitle = title;
        battle.dialogText = text;
        battle.timeoutTicks = 0;
        super.paused = true;
        battle.menuOpen = true;
        battle.animFrame = i;
        battle.lastIndex = -1;
    }

    public final boolean hasFlag(int flag) {

        return Camera.inventory.hasFreeSpaceFor(flag);
    }

    public final void addItem(ObjectRecord record) {

        if (record.hasNotice()) playSound((new StringBuffer()).append(((AnimResource) record).label).append(ResourceLoader.gameText[103]).toString(), 15, 16768339, 16768339);
        int i = 0;
        // Each listed item is removed in full. countQuantity supplies the amount, so any stock of
        // that item is cleared.
        for (int j = 0; j < record.values.length; j++) {
            int value = Camera.inventory.countQuantity(record.values[j]);
            Camera.inventory.removeItem(record.values[j], value);
        }

        getCurrentActor().addExperience(record.power);
        getCurrentActor().addScore(record.defense);
        for (int k = 0; k < record.frames.length; k++) {
            // StringBuffer.append turns a null name from getItemName into the text "null".
            Camera.swapSlots(record.frames[k], record.frameTimes[k]);
            playSound((new StringBuffer()).append(ResourceLoader.gameText[104]).append(getItemName(record.frames[k])).append(record.frameTimes[k]).append(ResourceLoader.gameText[56]).toString(), 5, 0x3de04e, 0x3de04e);
        }

        int phase = 0;
        // The phase is only ever raised to rangeMax, never lowered.
        if ((phase = record.rangeMax) > GameManager.getInstance().getPhase()) GameManager.getInstance().setPhase(phase);
        if (record.isRanged()) hideBanner();
    }

    public final String getItemName(int typeId) {

        String name = null;
        MapObject mapObject;
        if ((mapObject = MapObject.findById(typeId)) != null) {
            name = ((AnimResource) mapObject.data).label;
        } else {
            BuildingItem building;
            if ((building = BuildingItem.findById(typeId)) != null) name = ((AnimResource) building.info).label;
        }
        return name;
    }

    public final void playSound(String s, int a, int b, int c) {

        battle.pushMessage(s, a, b, c);
    }

    public final void removeItem(ObjectRecord record) {

        int phase = 0;
        // As in addItem, the phase only rises, here to rangeMin.
        if ((phase = record.rangeMin) > GameManager.getInstance().getPhase()) GameManager.getInstance().setPhase(phase);
        if (record.isRanged())
            useItem(record, record.cost);
        else
        if (record.isMelee()) setMode(record.getPower());
        battle.itemY = record.stages[0];
        // bestScore keeps the highest stage seen. If best is 5 and stages[0] is 3, itemY becomes
        // 5.
        if (battle.bestScore < battle.itemY)
            battle.bestScore = battle.itemY;
        else
            battle.itemY = battle.bestScore;
        playSound((new StringBuffer()).append(ResourceLoader.gameText[104]).append(((AnimResource) record).label).append(ResourceLoader.gameText[34]).toString(), 15, 16768339, 16768339);
        // The reward screen opens through saveState, so restoreState brings back the mode and
        // paused flag that were set before.
        saveState();
    }

    public final void setMode(int world) {

        // The world is marked ready only after the hero has seen the intro.
        if (GameWorld.hero.sawIntro) TaskManager.getInstance().markReady(world);
    }

    public final int getLevel() {

        return 4;
    }

    public final void reset() {

        Camera.inventory.syncToBank();
    }

    public final void rewardDone() {

        rewardPending = true;
        // This is the same feedback as startHint but shorter. After about 22 frames, updateReward
        // switches to mode 6.
        shakeFrames = 10;
        setFlash(10, 0xff0000);
        setCooldown(10, 2);
        rewardTimer = 0;
        if (Camera.soundOn) ResourceLoader.startMusic(ResourceLoader.getEquipKind(2, 0), 1);
    }

    public final void updateReward() {

        if (rewardPending && rewardTimer++ > 20) {
            rewardTimer = 0;
            rewardPending = false;
            shakeFrames = 0;
            battle.nextState = 6;
        }
    }

    public static final PlayerEntity getCurrentActor() {

        return GameWorld.hero;
    }

    public final void spawnOrnaments() {

        Sprite2 s = null;
        for (int i = 0; i < super.visibleCount; i++)
            if ((s = visible[i]) != null) s.collidable = false;

        // All collisions stay off until refreshActors turns them on again.
        for (int j = 0; j < 3; j++) {
            CombatUnit combatUnit;
            if ((combatUnit = (CombatUnit) spawn("/prop/ornament/4049.xoa")) != null) {
                int offsetX = 88;
                int offsetY = 0;
                if (j == 1) {
                    offsetX = 44;
                    offsetY = 70;
                } else
                if (j == 2) {
                    offsetX = 132;
                    offsetY = 100;
                }
                // The three units are placed at camera-relative pixel offsets (88,0), (44,70) and
                // (132,100), each raised by offsetY above the 24-pixel line.
                combatUnit.setPosition(0, (super.camera.posX >> 10) + offsetX, (super.camera.posY >> 10) - 24 - offsetY);
            }
        }

    }

    public final void refreshActors() {

        Sprite2 s = null;
        for (int i = 0; i < super.visibleCount; i++)
            if ((s = visible[i]) != null) {
                s.collidable = true;
                // The event strength scales with the hero's level; level 3 gives 51.
                if (s instanceof Monster && ((Monster) s).isAggressive()) ((UiListener) s).onEvent(getCurrentActor(), getCurrentActor().level * 17, 4, s.savedX);
            }
    }

    public final void drawRegion(int i, int j, int k, int l, int m, int n) {

        GameManager.getInstance().spawnScript(i, j, k, l, m, n);
    }

    public final boolean trySpawnGuard(int x, int y, int type, int count) {

        // Up to two guards are spawned 50 apart on x on each call while three or fewer monsters
        // remain inside the map. Spawning stops at the first null spawn. ornamentDone is not
        // changed here.
        if (!ornamentDone && countEnemies() <= 3) {
            String path = (new StringBuffer()).append(PropResources.propDirs[2]).append(type).append(PropResources.propExtensions[2]).toString();
            Sprite2 guard;
            for (int i = 0; i < 2 && (guard = spawn(path)) != null; i++)
                guard.setPosition(0, x + i * 50, y);

        }
        return ornamentDone;
    }

    public final void setModeNine() {

        battle.nextState = 9;
    }

    // Two bytes per world, high byte first
    public final void storeSlot(int index) {

        // For example, 300 is stored as bytes 1 and 44. 100 bytes hold slots for worldId 0 to 49.
        slotBytes[2 * worldId] = (byte) (index >> 8);
        slotBytes[2 * worldId + 1] = (byte) index;
    }

    public final boolean matchSlot(int index) {

        int stored;
        // The high byte is sign-extended and the result is compared with index cast to short.
        // After clearSlots the stored value reads as -1, so -1 and 65535 both match.
        if ((stored = slotBytes[2 * worldId] << 8 | (slotBytes[2 * worldId + 1] & 0xFF)) == (short) index) return true;
        return false;
    }

    public static final void clearSlots() {

        // Every byte is set to -1, which matchSlot reads as -1 for every world.
        for (int i = 0; i < slotBytes.length; i++) slotBytes[i] = -1;

    }

    public final void leaveStage() {

        if (Camera.soundOn) ResourceLoader.stopMusic();
        // The mode is saved only on the first call. Repeated calls would otherwise overwrite the
        // saved mode with 10.
        if (battle.nextState != 10) {
            savedGameMode = battle.nextState;
            modeChanged = 1;
        }
        battle.nextState = 10;
    }

    public final void reenterStage() {

        dirty = true;
        battle.resumeDialog();
    }

    /**
     * Reported by isModal; start clears it.
     */
    public boolean dirty;
    public int flashFrames;
    public int flashColor = 0xffffff;
    public int pressedKey;
    public boolean showBanner;
    private int savedState;
    private boolean savedPaused;
    public boolean enteredStage;
    private int timerTicks;
    private boolean timerVisible;
    private boolean timerRunning;
    private int bannerTicks;
    private boolean bannerActive;
    private boolean bannerHold;
    private int bannerStep;
    private boolean bannerPlayed;
    private ObjectRecord pendingAction;
    /**
     * This one buffer is shared by all instances, so timer digits should be drawn from one thread
     * only.
     */
    private static StringBuffer timeBuffer = new StringBuffer();
    private int spawnPositions[][];
    private int spawnTimer;
    public boolean stageCleared;
    private boolean inCutscene;
    private int cutsceneStep;
    private int cutsceneX;
    private int cutsceneY;
    private String message;
    private int messageColor;
    private boolean messageVisible;
    private int blinkCounter;
    private boolean tutorialStarted;
    private int tutorialStep;
    private int waitCounter;
    private boolean waiting;
    public int hintTimer;
    public boolean hintActive;
    public int shakeFrames;
    public boolean rewardPending;
    public int rewardTimer;
    /**
     * Two entries, indexed by battle.nextState in setPaused. start allocates them and sets both to
     * 1.
     */
    private int stateFlags[];
    public boolean ornamentDone;
    public static byte slotBytes[] = new byte[100];
    /**
     * Static, so every GameState shares one battle object and one current mode.
     */
    public static Camera battle = new Camera();
    /**
     * Counts down in tickCooldown and is shared by all instances; start resets it to 0.
     */
    public static int cooldown;
    public static boolean rewinding;
    public static int savedGameMode;
    public static int modeChanged;
    public static int lastMode;
    public MainGameScreen hud;
}
