/*
 * Drives the front-end screens as a state machine: paint runs once per frame, dispatches on state
 * and draws the loading, menu, editor or a Camera-drawn page. Key flags arrive through enter or
 * setKeyState, and each handler acts on keyState and then calls resetInput so that the press is
 * not repeated on the next frame. Starting a level goes through setSpawn or beginLoading, after
 * which drawLoadingSteps performs one loading step per frame and finally pushes the built scene
 * onto the GameCanvas. Save packs, play time, spawn data and the hero are static, so they are
 * shared beyond any single instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MainGameScreen
    implements Screen {
    /**
     * Wraps over 0 to stepSizes.length - 1 in handleNavigation, but only while subPhase is 1.
     */
    public int selectedIndex;

    /**
     * State 4, set once a level has started, has no case in paint, so this screen then draws
     * nothing.
     */
    public int state;

    public Camera gameView;

    /**
     * levelId is static, so creating a screen resets the level shared with other code to -1.
     */
    public MainGameScreen() {
        gameView = new Camera();
        selectedIndex = 0;
        state = 0;
        levelId = -1;

        gameView.setListener(this);

        // The hero entity is static and is built only once, however many screens are created.
        if (mainData == null) {
            AnimResource res = ((AnimResource) (ResourceCache.getInstance().loadDefault("/prop/self/7000.xut")));
            mainData = (PlayerEntity) WorldManager.getInstance().lookup(res);

        }
    }

    /**
     * Skips the intro: phase 3 shows the menu labels immediately, and subPhase 1 lets the up and
     * down keys step selectedIndex.
     */
    public final void enterMenu() {
        state = 1;
        phase = 3;
        subPhase = 1;
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
        // Runs once per paint and drives the editor's blinking, which shows a value in 4 of every
        // 8 frames.
        frameCounter++;
        // An exception is only printed, so state and loadStep keep their values and a failed step
        // is tried again on the next paint.
        try {
            switch (state) {
            case 0:
                drawLoading(g);
                break;

            case 1:
                drawMenu(g);

                handleNavigation();
                break;

            case 3:
                drawLoadingSteps(g);
                break;

            case 5:
                gameView.paintLoadMenu(g);
                gameView.handlePendingAction();
                break;

            case 7:
                gameView.paintSplash(g);

                handleLeftKey();
                break;

            case 9:
                gameView.paintHelp(g);
                handleRightKey();
                break;

            case 8:
                // Runs before drawing, so a finished key code can switch state to the editor
                // within this frame.
                checkLevelChange();
                gameView.paintAbout(g);
                gameView.prevPage();
                break;

            case 11:
                drawEditor(g);
                break;

            case 10:
                gameView.drawNotice(g);
                break;

            case 12:
                gameView.drawSoundPrompt(g);
                break;

            case 13:
                gameView.drawPausedScreen(g);
                break;

            case 14:
                gameView.drawMoreGamesPrompt(g);
                gameView.handleSelectKey();
                break;

            case 15:
                gameView.drawExitPrompt(g);
                break;

            case 16:
                gameView.drawSplash(g);
                break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one data stage per paint and advances the progress bar until ResourceLoader reports
     * the last stage done.
     */
    private void drawLoading(javax.microedition.lcdui.Graphics g)
        throws java.io.IOException {
        TextRenderer.fillArea(g, 0, 0, 176, 208, 0);

        g.setColor(14745497);
        g.drawString("载入数据中", 88, 189, 17);
        int stageCount = ResourceLoader.getMaxLevel();

        gameView.drawProgressBar(g, 168, 117, 176, loadStep, stageCount, 14745497);
        // The step number is passed before it is incremented, so the first paint loads stage 0.
        if (ResourceLoader.loadStage(loadStep++)) {
            // 加载游戏资源
            loadResources();
            // 清空按键缓冲
            KeyBuffer.getInstance().clearQueue();
            loadResources();
            // Save packs and a cleared key queue must exist before the menu appears, because the
            // menu reads both.
            enterGame();
        }

    }
    public final void loadResources() {
        loadPacks();
    }

    /**
     * packs must already be filled by loadPacks; a pack without record 1 leaves its old saveData
     * entry in place and only clears its flag.
     */
    public static final void refreshSaveFlags() {
        for (int i = 0; i < packs.length; i++) {
            if (packs[i].hasRecord(1)) {
                saveData[i] = packs[i].readRecord(1);
                saveExists[i] = true;
            } else {
                saveExists[i] = false;
            }
        }
    }

    public final void resetGameView() {
        gameView.gameInitialized = false;
        gameView.openSaveSlots();
        refreshSaveFlags();
    }

    public final void setSpawn(int levelId, int playerX, int playerY,
                               int direction) {
        this.levelId = levelId;
        spawnMode = direction;
        spawnX = playerX;
        spawnY = playerY;
        // Loading starts right away and uses the spawn values stored just above when startGame
        // runs.
        beginLoading();
    }

    public final void beginLoading() {
        loadStep = 0;
        // A tip is picked for the loading screen, so tipTexts must be set and non-empty before
        // this runs.
        tipIndex = RandomUtil.nextBounded(tipTexts.length);
        state = 3;
        // Cleared here, so a caller that wants the flag raised, such as newGame, must set it after
        // calling this method.
        started = false;
        if (scene != null) {
            scene.dirty = true;
        }
    }

    /**
     * Steps 0 to 4 run on five successive paints: dispose the old scene, build and load the new
     * one, load its actors, load its extra caches, then start play. The bar is drawn against 4
     * steps, so it is full on the final paint.
     */
    private void drawLoadingSteps(javax.microedition.lcdui.Graphics g)
        throws java.io.IOException {
        TextRenderer.fillArea(g, 0, 0, 176, 208, 0);

        // Format and draw a quote/tip text.
        Camera.drawWrappedText(g, tipTexts[tipIndex], 88, 100, (10 * ResourceLoader.fontCharWidth), 132102, 8575781, 17,
                   ResourceLoader.fontHeight + 3);
        byte stepCount = 4;
        g.setColor(14745497);
        g.drawString(ResourceLoader.gameText[97], 88, 189, 17);

        gameView.drawProgressBar(g, 168, 117, 176, loadStep, stepCount, 14745497);

        switch (loadStep) {
        case 0:
            if (scene != null) {
                scene.dispose();
                scene = null;
            }

            SpriteData.setForceLoad(false);
            TileMap.setAnimate(false);
            break;

        case 1:
            // For example, levelId 12 gives "/res/scene/12.xsn".
            String path = (new StringBuffer()).append("/res/scene/").append(levelId).append(".xsn").
                toString();
            scene = new GameState(path, 61, 0);

            // The scene is registered with GameManager before its data is loaded.
            GameManager.getInstance().game = scene;
            scene.loadFrom(scene.resourceName);
            break;

        case 2:
            scene.loadActors();
            break;

        case 3:
            loadSceneResources(scene);

            break;
        case 4: // '\004'
            startGame();
            state = 4;
            // Keys pressed during loading are discarded so they do not act in the game.
            KeyBuffer.getInstance().clearQueue();
            break;

        }
        loadStep++;

    }

    public final boolean isModal() {
        return false;
    }

    public final void leave() {
        pauseGame();
    }

    public final void enter(KeyBuffer keyBuffer) {
        // Only the most recent mapped key is read; the ring inside KeyBuffer is not consulted.
        keyState = keyBuffer.mappedKey;
        setKeyState(keyState);
    }

    public final void setKeyState(int keyState) {
        this.keyState = keyState;
        gameView.handleKeyAction(keyState);
    }

    /**
     * Clears the key both here and in the Camera, so neither acts on the same press twice.
     */
    public final void resetInput() {
        KeyBuffer.getInstance().clearQueue();
        keyState = 0;
        gameView.commandCode = 0;
        KeyBuffer.getInstance();
    }

    /**
     * Handles keys in state 7: flags 1 and 2 toggle Camera settings, and 16 only consumes the
     * press.
     */
    public final void handleLeftKey() {
        switch (keyState) {
        case 1: // '\001'
            gameView.toggleMode();
            resetInput();
            break;

        case 2: // '\002'
            gameView.toggleSelection();
            resetInput();
            break;

        case 16: // '\020'
            resetInput();
            break;

        }
    }

    /**
     * Handles keys in state 9: flags 1 and 2 step a page, 4 and 8 step a row, and 16 or 262144
     * only consume the press.
     */
    public final void handleRightKey() {
        switch (keyState) {
        case 1: // '\001'
            gameView.stepPageBack();
            resetInput();
            break;

        case 2: // '\002'
            gameView.stepPageForward();
            resetInput();
            break;

        case 4: // '\004'
            gameView.stepRowBack();
            resetInput();
            break;

        case 8: // '\b'
            gameView.stepRowForward();
            resetInput();
            break;

        case 16: // '\020'
        case 262144:
            resetInput();
            break;

        }
    }

    public final void startGame() {
        scene.ownsCache = false;
        // The hero must be placed before start so that the scene begins with the player in
        // position.
        scene.placeHero(mainData, spawnMode, spawnX, spawnY);
        scene.start();
        scene.hud = this;
        GameCanvas.getInstance().pushScreen(scene);
    }

    public static final boolean isGameStarted() {
        return started;
    }

    /**
     * Starts level 0 with the hero at (600, 370) and direction 0, resetting the play clock.
     */
    public final void newGame() {
        stopAnimation();
        setSpawn(0, 600, 370, 0);
        resetPlayTime();
        // Set after setSpawn, because beginLoading clears it.
        started = true;
        mainData.attached = false;
    }

    /**
     * Each menuItem index opens its own state: 0 new game or the state 10 notice, 1 loading saves,
     * 2 state 14, 3 to 5 Camera pages, 6 the exit prompt. The bound uses stepSizes.length, which
     * equals menuLabels.length (7).
     */
    private void applyMenuChoice() {
        if (menuItem >= 0 && menuItem < stepSizes.length) {
            switch (menuItem) {
            case 0:
                boolean hasSave = false;
                // Any pack holding record 1 counts as an existing save, which leads to the notice
                // in state 10 instead of an immediate new game.
                for (int i = 0; i < packs.length; i++) {
                    if (packs[i].hasRecord(1)) {
                        hasSave = true;
                        break;
                    }
                }

                if (hasSave) {
                    state = 10;
                } else {
                    newGame();
                }
                break;

            case 1:
                resetGameView();
                state = 5;
                break;

            case 2:
                state = 14;
                break;

            case 3:
                gameView.applySoundSetting();
                state = 7;
                break;

            case 4:
                gameView.initOptions();
                state = 9;
                break;

            case 5:
                gameView.initAbout();
                state = 8;

                // A value no key can have, so the first key on the About page is always fed to
                // CodeSequence.
                lastKey = -1;
                CodeSequence.reset();

                break;

            case 6:
                state = 15;
                break;

            }
        }
    }

    /**
     * Creates three stashes, one for each name in saveNames, each opened with the argument 2; a
     * repeat call replaces the earlier array.
     */
    public final void loadPacks() {
        packs = new RecordStash[3];
        for (int i = 0; i < 3; i++) {
            packs[i] = new RecordStash(saveNames[i], 2);
        }
    }

    public final void enterGame() {
        gameView.applySoundSetting();
        gameView.setFading(true);
        showMainMenu();
    }

    public final void showMainMenu() {
        state = 1;
    }

    /**
     * Phases go 0 to 1 (intro animation), 1 to 2 through updateBlink, 2 to 3 on key 512, and 3 to
     * 4 on confirm; phase 4 calls applyMenuChoice every time it is drawn.
     */
    public final void drawMenu(javax.microedition.lcdui.Graphics g) {
        drawBackground(g);

        switch (phase) {
        case 0: // '\0'
            phase = 1;
            // Resets the shared frame count so the intro animation starts from its first frame.
            GameCanvas.getInstance().frameCount = 0;
            break;

        case 1: // '\001'
            drawCharacter(g);
            updateBlink(g);
            break;

        case 2: // '\002'
            ResourceLoader.walkAnimation = (SpriteData) ResourceCache.getInstance().loadDefault("/ani/53.xan");
            ResourceLoader.walkAnimation.paintFrame(g, 88, 91, 2, 0, 0);
            g.setColor(9433060);
            // The prompt shows in 5 of every 9 frames.
            if ( (GameCanvas.getInstance().frameCount % 9) < 5) {
                g.drawString(ResourceLoader.gameText[98], 88, 193, 33);
            }
            break;

        case 3: // '\003'
            ResourceLoader.walkAnimation = (SpriteData) ResourceCache.getInstance().loadDefault("/ani/53.xan");
            ResourceLoader.walkAnimation.paintFrame(g, 88, 91, 2, 0, 0);
            drawMenuLabels(g);
            break;

        case 4: // '\004'
            ResourceLoader.walkAnimation = (SpriteData) ResourceCache.getInstance().loadDefault("/ani/53.xan");
            ResourceLoader.walkAnimation.paintFrame(g, 88, 91, 0, 25, 0);
            drawMenuLabels(g);
            applyMenuChoice();
            break;

        }
    }

    public final void drawBackground(javax.microedition.lcdui.Graphics g) {
        TextRenderer.fillArea(g, 0, 0, 176, 208, 0); // 清屏（背景色）
    }

    public final void drawCharacter(javax.microedition.lcdui.Graphics g) {
        ResourceLoader.walkAnimation = (SpriteData) ResourceCache.getInstance().loadDefault("/ani/53.xan");
        // The frame index is frameCount modulo getBoxType(0), so the animation loops without
        // bounds checks.
        ResourceLoader.walkAnimation.paintFrame(g, 88 + offsetX, 91 + offsetY, 0,
                                                (GameCanvas.getInstance().frameCount %
                                                 ResourceLoader.walkAnimation.getBoxType(
                                                     0)), 0);
    }

    /**
     * Checks the same residue, frameCount modulo getBoxType(0): residues 3, 12 and 21 fill the
     * screen white and return, 13, 15, 22 and 24 shift the character by (2, 2), 14, 16 and 23 move
     * it back, and 25 ends the intro, which can happen only when getBoxType(0) is at least 26.
     */
    public final void updateBlink(javax.microedition.lcdui.Graphics g) {
        ResourceLoader.walkAnimation = (SpriteData) ResourceCache.getInstance().loadDefault("/ani/53.xan");

        if ( (GameCanvas.getInstance().frameCount % ResourceLoader.walkAnimation.getBoxType(0)) == 3
            || (GameCanvas.getInstance().frameCount % ResourceLoader.walkAnimation.getBoxType(0)) == 12
            || (GameCanvas.getInstance().frameCount % ResourceLoader.walkAnimation.getBoxType(0)) == 21) {

            TextRenderer.fillArea(g, 0, 0, 176, 208, 16777215); // 白色闪屏
            return;
        }
        switch ( (GameCanvas.getInstance().frameCount % ResourceLoader.walkAnimation.getBoxType(0))) {
        case 13:
        case 15:
        case 22:
        case 24:
            offsetX = 2;
            offsetY = 2;
            break;

        case 25:
            phase = 2;
            break;

        case 14:
        case 16:
        case 23:
            System.out.println(GameCanvas.getInstance().frameCount %
                               ResourceLoader.walkAnimation.getBoxType(0));
            offsetX = 0;
            offsetY = 0;

        }
    }

    /**
     * The label band is four characters wide, and its top and bottom lines are at y 171 and 194.
     * Anchor 33 is HCENTER | BOTTOM, and the baseline sits (23 - fontHeight) / 2 above 194, for
     * example 189 with a 12-pixel font; item 2 uses a different fill colour.
     */
    public final void drawMenuLabels(javax.microedition.lcdui.Graphics g) {
        int frameWidth = ResourceLoader.mainSprite.getWidth(1);
        int frameHeight = ResourceLoader.mainSprite.getHeight(1);
        int bandWidth = ResourceLoader.fontCharWidth * 4;

        byte bandHeight = 23;

        g.setColor(4222976);
        g.drawLine(88 - bandWidth / 2, 194 - bandHeight, (88 - bandWidth / 2) + bandWidth, 194 - bandHeight);
        g.drawLine(88 - bandWidth / 2, 194, (88 - bandWidth / 2) + bandWidth, 194);

        ResourceLoader.mainSprite.drawFrame(g, (88 - bandWidth / 2) - (frameWidth), 208 - frameHeight - 10, 1, 0);
        // Simplifies to 88 + bandWidth / 2 + frameWidth, which places this frame at the same
        // distance to the right as the first frame is to the left.
        ResourceLoader.mainSprite.drawFrame(g, ( (88 - bandWidth / 2) - (frameWidth) + (frameWidth * 2)) + bandWidth, 208 - frameHeight - 10, -2147483647, 0);
        if (menuItem == 2) {
            TextRenderer.drawOutlinedText(g, menuLabels[menuItem], 88, 194 - ( (bandHeight - ResourceLoader.fontHeight) / 2), 33, 12288, 16711680);
        } else {
            TextRenderer.drawOutlinedText(g, menuLabels[menuItem], 88, 194 - ( (bandHeight - ResourceLoader.fontHeight) / 2), 33, 12288, 12187434);
        }
    }

    /**
     * Flags 1 and 4 step back and 2 and 8 step forward, all with wraparound; for example, menuItem
     * 0 going back becomes 6. Flags 16 and 262144 confirm, and 512 moves from the blinking prompt
     * to the labels. Every recognised key is consumed.
     */
    public final void handleNavigation() {
        switch (keyState) {
        case 1: // '\001'
        case 4: // '\004'
            if (subPhase == 1) {
                selectedIndex = (selectedIndex - 1) < 0 ? (stepSizes.length - 1) : (selectedIndex - 1);
                subPhase = 2;
                frameCounter = 0;
            }

            if (phase == 3) {
                menuItem = (menuItem - 1) < 0 ? (menuLabels.length - 1) : (menuItem - 1);
            }
            resetInput();
            break;

        case 2: // '\002'
        case 8: // '\b'
            if (subPhase == 1) {
                selectedIndex = (selectedIndex + 1) >= stepSizes.length ? 0 : (selectedIndex + 1);
                subPhase = 2;
                frameCounter = 0;
            }
            if (phase == 3) {
                menuItem = (menuItem + 1) >= menuLabels.length ? 0 : (menuItem + 1);
            }

            resetInput();
            break;

        case 16: // '\020'
        case 262144:
            if (subPhase == 1) {
                subPhase = 3;
                frameCounter = 0;
            }
            if (phase == 3) {
                phase = 4;
            }

            resetInput();
            break;

        case 512:
            if (phase == 2) {
                phase = 3;
                frameCounter = -1;
            }
            resetInput();
            break;

        }
    }

    public static final void updatePlayTime() {
        // Only whole minutes are counted, and lastTickTime moves forward by those minutes only,
        // so leftover seconds carry over to the next call.
        int dMin = (int) ( (System.currentTimeMillis() - lastTickTime) / 60000L);
        lastTickTime += dMin * 60000L;
        playMinutes += dMin;
        playHours += playMinutes / 60;
        // Example: 59 minutes plus 3 elapsed gives 62, so hours rise by 1 and minutes become 2;
        // exactly 60 would give 0, which Math.max raises to 1.
        playMinutes = Math.max(playMinutes % 60, 1);
    }

    public static final int getPlayHours() {
        return playHours;
    }

    public static final int getPlayMinutes() {
        return playMinutes;
    }

    /**
     * Restarts the tick clock so time before a restore is not counted.
     */
    public static final void setPlayTime(int hours, int minutes) {
        playHours = hours;
        playMinutes = minutes;
        lastTickTime = System.currentTimeMillis();
    }

    public final void resetPlayTime() {
        playMinutes = 0;
        playHours = 0;
        lastTickTime = System.currentTimeMillis();
    }

    public static final boolean isPaused() {
        return paused;
    }

    public static final int getDefaultValue(int key) {
        return 0;
    }

    public static final void forwardToView(int n, int volume) {
        ResourceLoader.soundManager.play(n, volume);
    }

    public static final void refreshView() {
        ResourceLoader.soundManager.stop2();
    }

    /**
     * A key held across frames is fed to CodeSequence only once, because a code is added only when
     * keyState differs from the previous key.
     */
    public final void checkLevelChange() {
        if (lastKey != keyState) {
            CodeSequence.addCode(keyState);
            switch (CodeSequence.matchCode()) {
            case 0:
                cleared = true;
                resetEditor();
                break;
            default:
                break;
            }
            lastKey = keyState;
        }
    }

    /**
     * The editor starts at level 0 with story value 0 and the hero at (300, 400).
     */
    public final void resetEditor() {
        state = 11;
        resetPlayTime();
        levelId = 0;
        selectedField = 0;
        storyValue = 0;
        heroX = 300;
        heroY = 400;
    }

    /**
     * Draws four editable fields, with the selected one shown in red and blinking. Flags 4 and 8
     * move the selection with wraparound, for example ((0 - 1) + 4) % 4 = 3. Flags 1 and 2 change
     * the value, 512 toggles cursorStep, and 16 starts the chosen level.
     */
    private void drawEditor(Graphics g) {
        TextRenderer.fillArea(g, 0, 0, 176, 208, 0); // 清屏（背景色）
        int xOffset = 0;
        g.setColor(16777215);
        g.drawRect(30, 20, 116, 158);
        g.setColor(5596809);
        g.drawString("关卡：", 35, 44, 0);
        g.drawString("剧情值：", 35, 74, 0);
        g.drawString("主角坐标X：", 35, 114, 0);
        g.drawString("主角坐标Y：", 35, 144, 0);
        if (selectedField == 0) {
            g.setColor(16711680);
            if ( (frameCounter % 8) > 3) {
                g.drawString((new StringBuffer()).append("[ ").append(levelId).append(" ]").toString(), 123, 44, 17);
            } else {
                g.drawString((new StringBuffer()).append("[ ").append(" ]").toString(), 123, 44, 17);
            }
            g.setColor(5596809);
        } else {
            g.drawString((new StringBuffer()).append("[").append(levelId).append("]").toString(), 123 - xOffset, 44, 17);
        }

        if (selectedField == 1) {
            g.setColor(16711680);
            if ( (frameCounter % 8) > 3) {
                g.drawString((new StringBuffer()).append("[ ").append(storyValue).append(" ]").toString(), 123, 74, 17);
            } else {
                g.drawString((new StringBuffer()).append("[ ").append(" ]").toString(), 123, 74, 17);
            }
            g.setColor(5596809);
        } else {
            g.drawString((new StringBuffer()).append("[").append(storyValue).append("]").toString(), 123 - xOffset, 74, 17);
        }
        if (selectedField == 2) {
            g.setColor(16711680);
            if ( (frameCounter % 8) > 3) {
                g.drawString((new StringBuffer()).append("[ ").append(heroX).append(" ]").toString(), 123, 114, 17);
            } else {
                g.drawString((new StringBuffer()).append("[ ").append(" ]").toString(), 123, 114, 17);
            }
            g.setColor(5596809);
        } else {
            g.drawString((new StringBuffer()).append("[").append(heroX).append("]").toString(), 123 - xOffset, 114, 17);
        }
        if (selectedField == 3) {
            g.setColor(16711680);
            if ( (frameCounter % 8) > 3) {
                g.drawString((new StringBuffer()).append("[ ").append(heroY).append(" ]").toString(), 123, 144, 17);
            } else {
                g.drawString((new StringBuffer()).append("[ ").append(" ]").toString(), 123, 144, 17);
            }
            g.setColor(5596809);
        } else {
            g.drawString((new StringBuffer()).append("[").append(heroY).append("]").toString(), 123 - xOffset, 144, 17);
        }
        switch (keyState) {
        case 512:
            if (cursorStep == 1) {
                cursorStep = 10;
            } else {
                cursorStep = 1;
            }
            break;
        case 4:
            selectedField = ( (selectedField - 1) + 4) % 4;
            resetInput();
            break;
        case 8:
            selectedField = (selectedField + 1) % 4;
            resetInput();
            break;
        case 1:
            if (selectedField == 0) {
                // Level and story values wrap within 0 to limit - 1: levelId 5 with a step of 10
                // becomes 199.
                if (levelId - cursorStep >= 0) {
                    levelId -= cursorStep;
                } else {
                    levelId = limit - 1;
                }
            } else if (selectedField == 1) {
                if (storyValue - 1 >= 0) {
                    storyValue--;
                } else {
                    storyValue = limit - 1;
                }
            } else if (selectedField == 2) {
                // Coordinates move by 10 and are clamped to the range 0 to 1000 instead of
                // wrapping.
                if (heroX - 10 >= 0) {
                    heroX -= 10;
                } else {
                    heroX = 0;
                }
            } else if (selectedField == 3) {
                if (heroY - 10 >= 0) {
                    heroY -= 10;
                } else {
                    heroY = 0;
                }
            }
            break;
        case 2:
            if (selectedField == 0) {
                if (levelId + cursorStep < limit) {
                    levelId += cursorStep;
                } else {
                    levelId = 0;
                }
            } else if (selectedField == 1) {
                if (storyValue + 1 < limit) {
                    storyValue++;
                } else {
                    storyValue = 0;
                }
            } else if (selectedField == 2) {
                if (heroX + 10 <= 1000) {
                    heroX += 10;
                } else {
                    heroX = 1000;
                }
            } else if (selectedField == 3) {
                if (heroY + 10 <= 1000) {
                    heroY += 10;
                } else {
                    heroY = 1000;
                }
            }
            break;
        case 16:

            // The spawn point is set after beginLoading, which is still in time because startGame
            // reads it only at the last loading step.
            GameManager.getInstance().setPhase(storyValue);
            stopAnimation();
            beginLoading();

            spawnX = heroX;
            spawnY = heroY;
            break;
        }
    }

    public final void stopAnimation() {
        ResourceLoader.walkAnimation.dispose();
    }

    public final void loadAnimation() {
        ResourceLoader.walkAnimation = (SpriteData) ResourceCache.getInstance().loadDefault("/ani/53.xan");
    }

    /**
     * Loads extra caches for the given world. Each resourceIndex row whose first value matches
     * worldId selects a group of paths and counts; for example, world 9 selects group 1, which
     * holds three monster files of 2 each.
     */
    public final void loadSceneResources(GameWorld state)
        throws java.io.IOException {
        for (int c = 0; c < resourceIndex.length; c++) {
            if (resourceIndex[c][0] == state.worldId) {
                int s = resourceIndex[c][1];
                state.loadCaches(resourcePaths[s], resourceCounts[s]);
            }
        }
    }

    /**
     * previousState is saved only when the screen is not already paused, so a second pause does
     * not overwrite it with 13.
     */
    public final void pauseGame() {
        if (Camera.soundOn) {
            ResourceLoader.stopMusic();
        }
        if (state != 13) {
            previousState = state;
            GameState.modeChanged = 0;
        }
        state = 13;
    }

    /**
     * Only the length of this array is read in this class.
     */
    private static final int[] stepSizes = {
        4, 6, 8, 10, 12, 14, 16};

    /**
     * Either 1 or 10, and it applies only to the level field.
     */
    private int cursorStep = 1;

    /**
     * Exclusive upper bound for levelId and storyValue in the editor.
     */
    private int limit = 200;

    private int frameCounter;

    private int storyValue;

    private int selectedField;

    private int heroX;

    private int heroY;

    /**
     * Index i matches saveNames[i], saveExists[i] and saveData[i].
     */
    public static RecordStash packs[];

    public static final String saveNames[] = {
        "WarRhapsodyA1.0", "WarRhapsodyB1.0", "WarRhapsodyC1.0"};

    public static boolean saveExists[] = new boolean[3];

    public static byte saveData[][] = new byte[3][2];

    private GameState scene;

    private int loadStep;

    /**
     * Static so the number of the scene file survives across screens; -1 until a level is chosen.
     */
    public static int levelId;

    public int spawnMode;

    public static int spawnX;

    public static int spawnY;

    public static PlayerEntity mainData;

    private int tipIndex;

    /**
     * The last mapped key flag, consumed and zeroed by resetInput.
     */
    public int keyState;

    public static boolean started;

    /**
     * The state in effect before pauseGame switched to 13.
     */
    public int previousState;
    /**
     * The menu's stage, from 0 (intro) to 4 (apply the choice).
     */
    public int phase;
    public int offsetX;
    public int offsetY;
    public static boolean isReady = false;

    public int subPhase;
    /**
     * The order must match the case numbers in applyMenuChoice.
     */
    public static final String menuLabels[] = {
        "开始游戏", "载入进度", "更多游戏", "设置", "帮助", "关于", "退出游戏",};
    public static int menuItem;
    public static int playHours;
    public static int playMinutes;
    /**
     * Moves only in whole minutes, so any leftover seconds are still counted on the next call.
     */
    public static long lastTickTime;
    private static boolean paused;
    public static boolean cleared;

    public static String[] tipTexts;
    private static int lastKey = 0;
    /**
     * Each row pairs a world id with a group index into resourcePaths and resourceCounts; worlds 0
     * and 1 share group 5.
     */
    public static final int resourceIndex[][] = {
        {
        3, 0}
        , {
        4, 0}
        , {
        9, 1}
        , {
        44, 2}
        , {
        47, 3}
        , {
        63, 4}
        , {
        0, 5}
        , {
        1, 5}
    };
    public static final String resourcePaths[][] = {
        {
        "/prop/ornament/4026.xoa"}
        , {
        "/prop/monster/3009.xmt", "/prop/monster/3010.xmt", "/prop/monster/3012.xmt"}
        , {
        "/prop/monster/3050.xmt", "/prop/monster/3049.xmt"}
        , {
        "/prop/monster/3058.xmt", "/prop/monster/3056.xmt"}
        , {
        "/prop/monster/3051.xmt", "/prop/monster/3056.xmt", "/prop/monster/3058.xmt"}
        , {
        "/prop/ornament/4048.xoa"}
    };
    /**
     * Runs in parallel with resourcePaths: each count goes with the path at the same position.
     */
    public static final int resourceCounts[][] = {
        {
        4}
        , {
        2, 2, 2}
        , {
        3, 2}
        , {
        2, 2}
        , {
        2, 2, 2}
        , {
        20}
    };

}
