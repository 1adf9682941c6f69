/*
 * Drives the game's front end as one page whose draw() is a per-frame state machine that both
 * paints and acts on the last key mask. It loads resources step by step in state 0, then runs the
 * title screen in state 1: fade-in, intro animation, menu, and a fade-out that dispatches on the
 * chosen entry. From there it hands most sub-pages (save menu, viewer, browser, exit page,
 * options) to the GameState singleton, or builds a GameScreen over several frames in state 3 and
 * pushes it onto GameCanvas. handleInput stores the key mask, draw reads it, and clearInput zeroes
 * it so that a handled press acts only once. Static fields hold the save slots, play time, fade
 * overlay and the scene target (sceneId, posX, posY), which other classes read or set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScene implements Page {
    /**
     * Top-level mode picked by the switch in draw: 0 initial load, 1 title, 3 scene load, 4 idle
     * while the scene page runs, 5 save menu, 7 paged view, 8 exit page, 9 browser, 10 overwrite
     * prompt, 11 test scene, 12 extra page, 13 hidden, 14 viewer, 15 options, 16 notice page.
     */
    public int state;
    /**
     * Scene built in phase 1 of state 3, released and replaced at phase 0 of the next load.
     */
    private GameScreen scene;
    /**
     * GameState singleton that draws most sub-pages and also receives every key mask through
     * onKey.
     */
    private GameState view;
    /**
     * Three slots created by loadSaves once the state 0 load finishes; checkSaves and the new-game
     * check loop over it, so they need that load to have run first.
     */
    public static SaveFile[] saveFiles = null; //存档数据
    /**
     * One record store name per slot; the index matches saveFiles, saveValid and saveData.
     */
    private static String[] saveNames = {"WarRhapsodyA1.0", "WarRhapsodyB1.0", "WarRhapsodyC1.0"};//存档的名字
    /**
     * Filled by checkSaves: true where the slot holds record 1.
     */
    public static boolean[] saveValid = new boolean[3]; //是否有有效的存档
    /**
     * checkSaves replaces each slot's entry with the array returned by readRecord(1); entries for
     * empty slots keep their old contents.
     */
    public static byte[][] saveData = new byte[3][2]; //保存的数据

    /**
     * Player object: isHighQuality reads its fromSave flag, startGame clears that flag, and phase
     * 4 of a scene load places it in the new scene, so it must be set before any load reaches
     * phase 4.
     */
    public static PlayerActor settings; //玩家

    /**
     * Step counter shared by state 0 and state 3 and incremented once per frame; state 0 feeds it
     * to TextResources.loadStep, and state 3 runs one loading step for each value from 0 to 4.
     */
    private int phase;

    /**
     * Scene to load; the constructor sets it to -1 and setScene or the test screen overwrite it,
     * and state 3 turns it into the path "/res/scene/<id>.xsn", so 12 gives "/res/scene/12.xsn".
     */
    public static int sceneId; //场景id
    /**
     * Passed to placePlayer at phase 4; the test screen never changes it, so it keeps the last
     * value given to setScene.
     */
    private int stageId;
    /**
     * Player start coordinates that placePlayer reads at phase 4, several frames after they are
     * set.
     */
    public static int posX;
    public static int posY;
    /**
     * Loading-screen titles; must be assigned before beginSceneLoad, which indexes it with a
     * random value below its length.
     */
    public static String[] sceneNames; //场景名
    private int randomIndex; //场景名字id

    /**
     * Last key mask from handleInput; it persists across frames until the next handleInput or
     * clearInput.
     */
    private int keyState;
    /**
     * Left false by beginSceneLoad and set true only by startGame, after its own beginSceneLoad
     * call; other code reads it through isInputLocked.
     */
    private static boolean inputLocked;

    /**
     * Title sub-step: 0 fade-in, 1 intro animation, 2 waiting for a key, 3 menu, 4 fade-out then
     * dispatch; begin jumps straight to 3.
     */
    private int subState;
    /**
     * Lazily allocated strip of 4800 ARGB values, which is 15 rows of 320 pixels, reused by every
     * drawFade call.
     */
    private static int[] pixelBuffer;
    /**
     * Overlay alpha from 0 to 255. With a step of 12 the fade-in goes 255, 243, … 3, then -9,
     * which clamps to 0 on the 22nd frame; the fade-out rises by 24 and passes 255 on its 11th
     * frame (240 to 264).
     */
    private static int fadeAlpha = 255; //canvas的效果
    private static int fadeStep = 0;
    /**
     * RGB part combined with fadeAlpha << 24; setFade always resets it to 0.
     */
    private static int fadeColor = 0;
    private static boolean fadeIn;
    /**
     * Shake offset added to the intro animation's position; subState 1 switches it between 2 and 0
     * on fixed frames.
     */
    private int heroOffsetX;
    private int heroOffsetY;

    public static boolean paused = false;
    /**
     * Menu animation mode read by drawTitleAnim: 0 glow intro, 1 idle, 2 cursor move, 3 confirm.
     * Title key handling acts only in mode 1, so presses during an animation are dropped.
     */
    public int animState;

    private static int playHours; //游玩时间(时)
    private static int playMinutes; //游玩时间(分)
    /**
     * Wall-clock base for updatePlayTime; it only advances in whole minutes.
     */
    private static long lastTickMillis; //更新时间


    /**
     * Set when the exit page's key combo matches.
     */
    public static boolean started;

    /**
     * Last mask given to KeyCombo, so a held key is recorded once; it is reset to -1 on entering
     * state 8 so the first mask there always counts.
     */
    private static int lastKey;
    /**
     * Amount by which the test screen changes sceneId; mask 512 switches it between 1 and 10.
     */
    private int step = 1;
    /**
     * Exclusive upper bound for sceneId and storyValue on the test screen; values wrap between 0
     * and 199.
     */
    private int rangeMax = 200;
    /**
     * Incremented at the top of every draw; the test screen shows the selected value while
     * frameCounter % 8 is above 3, which is 4 of every 8 frames.
     */
    private int frameCounter; //计数器
    private int storyValue;
    /**
     * Selected row (0 to 3) on the test screen.
     */
    private int cursorRow;
    private int startX;
    private int startY;

    // 场景动画映射
    private static int[][] sceneAnimMap = {
            {3, 0},
            {4, 0},
            {9, 1},
            {44, 2},
            {47, 3},
            {63, 4}
    };

    // 动画路径
    private static String[][] animPaths = {
            {"/prop/ornament/4026.xoa"},
            {"/prop/monster/3009.xmt", "/prop/monster/3010.xmt", "/prop/monster/3012.xmt"},
            {"/prop/monster/3050.xmt", "/prop/monster/3049.xmt"},
            {"/prop/monster/3058.xmt", "/prop/monster/3056.xmt"},
            {"/prop/monster/3051.xmt", "/prop/monster/3058.xmt", "/prop/monster/3065.xmt"}
    };

    // 动画数量
    private static int[][] animCounts = {
            {4},
            {6, 6, 4},
            {6, 4},
            {12, 8},
            {4, 4, 2}
    };
    /**
     * State saved by onHide just before it switches to 13.
     */
    public int previousState;

    /**
     * Registers this object as GameState's page; state 0 starts the resource load on the first
     * draw.
     */
    public GameScene() {
        this.menuIndex = 0;
        this.state = 0;
        sceneId = -1;
        this.view = GameState.getInstance();
        this.view.setPage(this);
    }

    /**
     * Enters the title menu directly with the idle menu animation, skipping the fade and the
     * intro.
     */
    public final void begin() {
        this.state = 1;
        this.subState = 3;
        this.animState = 1;
    }

    /**
     * Menu highlight sequence for each entry; its length of 7 sets the menu size and the
     * wraparound of menuIndex.
     */
    private static final byte[] cursorSteps = {4, 6, 8, 10, 12, 14, 16};
    /**
     * Confirm-animation sequence for each entry, indexed by the same menuIndex, so it needs the
     * same length as cursorSteps.
     */
    private static final byte[] altCursorSteps = {5, 7, 9, 11, 13, 15, 17};
    private int menuIndex;

    /**
     * Called every frame. It paints the current state and then handles keyState for that state, so
     * the input a state reacts to is always whatever handleInput stored most recently.
     */
    public final void draw(Graphics graphics) {
        frameCounter++;
        // Any exception is printed and ends only the current frame; the next call runs the same
        // state again.
        try {
            switch (this.state) {
                case 0:
                    Graphics g = graphics;
                    GameScene self = this;

                    // Loading screen: draws a progress bar at phase out of 10 and runs one
                    // TextResources step per frame until loadStep reports that it is done.
                    Painter.fillRect(g, 0, 0, 320, 240, 0);
                    g.setColor(14745497);
                    g.drawString("\u8f7d\u5165\u6570\u636e\u4e2d", 160, 213, 17);
                    self.view.drawProgress(g, 200, 213, 320, self.phase, 10, 14745497);

                    // loadStep gets the value from before the increment, so the steps run as 0, 1,
                    // 2 and so on.
                    if (TextResources.loadStep(self.phase++)) {
                        self.loadSaves();

                        KeyInput.getInstance().reset();

                        self.loadSaves();

                        GameScene self2 = self;
                        self.view.resetPages();
                        self2.view.setActive(true);
                        // Moves to state 1. subState is still 0 from construction, so the title
                        // opens with the fade-in over a fully opaque overlay.
                        self2.startFadeIn();
                    }
                    break;
                case 1:
                    Graphics g6 = graphics;
                    GameScene self6 = this;

                    /* 界面启动 */
                    if (self6.subState == 0) {
                        // Fade-in: the overlay thins by fadeStep each frame. When alpha drops
                        // below 0 it clamps, the intro begins, and the canvas frame count resets
                        // so the intro starts at its first frame.
                        self6.drawBackground(g6);
                        drawFade(g6, 0, 0, 320, 240, fadeAlpha << 24 | fadeColor);
                        fadeAlpha -= fadeStep;
                        if (fadeAlpha < 0) {
                            fadeAlpha = 0;
                            self6.subState = 1;
                            GameCanvas.getInstance().frameCount = 0;
                        }
                    }
                    /* 标题动画 */
                    else if (self6.subState == 1) {
                        self6.drawBackground(g6);

                        TextResources.titleAnim = (AnimationData) ResourceCache.getInstance().loadByExtension("/ani/53.xan");
                        // The intro frame is frameCount modulo the length of sequence 0, drawn at
                        // the shake offset.
                        TextResources.titleAnim.paintFrame(g6, 160 + self6.heroOffsetX, 91 + self6.heroOffsetY, 0, GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0), 0);

                        Graphics g65 = g6;
                        GameScene self65 = self6;

                        TextResources.titleAnim = (AnimationData) ResourceCache.getInstance().loadByExtension("/ani/53.xan");

                        /* 刷新刀片动画 */
                        if (GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 3 || GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 12 || GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 21) {
                            Painter.fillRect(g65, 0, 0, 320, 240, 16777215);
                        } else if (GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 13 || GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 15 || GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 22 || GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 24) {
                            self65.heroOffsetX = 2;
                            self65.heroOffsetY = 2;
                        } else if (GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 14 || GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 16 || GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 23) {
                            System.out.println(GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0));
                            self65.heroOffsetX = 0;
                            self65.heroOffsetY = 0;
                        } else if (GameCanvas.getInstance().frameCount % TextResources.titleAnim.getFrameLength(0) == 25) {
                            self65.subState = 2;
                        }
                    }
                    /* 界面静止 */
                    else if (self6.subState == 2) {
                        // Waiting screen: the logo is held on sequence 2, and text 98 blinks,
                        // shown while frameCount % 9 is below 5.
                        self6.drawBackground(g6);
                        Graphics g32 = g6;
                        TextResources.titleAnim = (AnimationData) ResourceCache.getInstance().loadByExtension("/ani/53.xan");
                        TextResources.titleAnim.paintFrame(g32, 160, 91, 2, 0, 0);

                        g6.setColor(9433060);
                        if (GameCanvas.getInstance().frameCount % 9 < 5)
                            g6.drawString(TextResources.texts[98], 160, 225, 33);
                    }
                    /* 开始界面 */
                    else if (self6.subState == 3) {
                        // Menu: the held logo plus the menu animation, whose mode comes from
                        // animState.
                        self6.drawBackground(g6);

                        TextResources.titleAnim = (AnimationData) ResourceCache.getInstance().loadByExtension("/ani/53.xan");

                        TextResources.titleAnim.paintFrame(g6, 160, 91, 2, 0, 0);
                        self6.drawTitleAnim(g6);
                    }
                    /* 界面退出 */
                    else if (self6.subState == 4) {
                        // Fade-out: the logo is held at sequence 0 frame 25 while the overlay
                        // rises twice as fast as the fade-in. Once it is opaque, menuIndex picks
                        // the next state.
                        self6.drawBackground(g6);
                        TextResources.titleAnim = (AnimationData) ResourceCache.getInstance().loadByExtension("/ani/53.xan");

                        TextResources.titleAnim.paintFrame(g6, 160, 91, 0, 25, 0);
                        self6.drawTitleAnim(g6);
                        drawFade(g6, 0, 0, 320, 240, fadeAlpha << 24 | fadeColor);
                        fadeAlpha += fadeStep << 1;
                        if (fadeAlpha > 255) {
                            fadeAlpha = 255;
                            GameScene self5 = self6;
                            // The bounds check keeps the switch tied to the seven menu entries.
                            if (self5.menuIndex >= 0 && self5.menuIndex < cursorSteps.length) {
                                boolean hasSave = false;
                                switch (self5.menuIndex) {
                                    case 0:
                                        // New game: if any slot already holds record 1, state 10
                                        // shows the overwrite prompt first; otherwise the game
                                        // starts at once.
                                        for (int idx = 0; idx < saveFiles.length; idx++) {
                                            if (saveFiles[idx].hasRecord(1)) {
                                                hasSave = true;
                                                break;
                                            }
                                        }
                                        if (hasSave) {
                                            self5.state = 10;
                                        } else {
                                            self5.startGame();
                                        }
                                        break;
                                    case 6:
                                        self5.state = 15;
                                        break;
                                    case 1:
                                        // Opens the save menu and refreshes slot data before state
                                        // 5 draws it.
                                        self5.resetView();
                                        self5.state = 5;
                                        break;
                                    case 2:
                                        self5.state = 14;
                                        break;
                                    case 3:
                                        self5.view.resetPages();
                                        self5.state = 7;
                                        break;
                                    case 4:
                                        self5.view.openBrowser();
                                        self5.state = 9;
                                        break;
                                    case 5:
                                        self5.view.openExitPage();
                                        self5.state = 8;
                                        // Set to -1 so the first mask seen in state 8 differs and
                                        // gets recorded after KeyCombo.start.
                                        lastKey = -1;
                                        KeyCombo.start();
                                        break;
                                }
                            }
                        }
                    }
                    /* 捕获按键事件 */
                    switch (this.keyState) {
                        case 1:
                        case 4:
                            if (self6.animState == 1) {
                                // Masks 1 and 4 move up with wraparound, so entry 0 goes to 6.
                                // Mode 2 and a frame count of 0 start the move animation, which
                                // sets mode 1 again when it finishes.
                                self6.menuIndex = self6.menuIndex - 1 < 0 ? cursorSteps.length - 1 : self6.menuIndex - 1;
                                self6.animState = 2;
                                GameCanvas.getInstance().frameCount = 0;
                            }

                            self6.clearInput();
                            return;
                        case 2:
                        case 8:
                            if (self6.animState == 1) {
                                // Masks 2 and 8 move down, and entry 6 wraps to 0.
                                self6.menuIndex = self6.menuIndex + 1 >= cursorSteps.length ? 0 : self6.menuIndex + 1;
                                self6.animState = 2;
                                GameCanvas.getInstance().frameCount = 0;
                            }
                            self6.clearInput();
                            return;
                        case 16:
                        case 262144:
                            if (self6.animState == 1) {
                                // Confirm: drawTitleAnim plays the select animation and switches
                                // to subState 4 at its frame 7.
                                self6.animState = 3;
                                GameCanvas.getInstance().frameCount = 0;
                            }
                            self6.clearInput();
                            return;
                        case 512:
                            // Mask 512 skips the waiting screen and goes to the menu.
                            if (self6.subState == 2) {
                                self6.subState = 3;
                                GameCanvas.getInstance().frameCount = -1;
                            }
                            self6.clearInput();
                            return;
                        default:
                            break;
                    }
                    break;
                case 3:
                    Graphics g4 = graphics;
                    GameScene self4 = this;
                    // Scene loading screen: a random scene name, text 97 and a progress bar out of
                    // 4 are drawn each frame, and one step runs per frame. Phases 0 to 4 run in
                    // numeric order, so the sprite preload at phase 2 happens before prepare at
                    // phase 3.
                    Painter.fillRect(g4, 0, 0, 320, 240, 0);

                    int titleY = 100;
                    // Width of ten characters, passed to drawStyledText.
                    int textWidth = 10 * TextResources.charWidth;
                    GameState.drawStyledText(g4, sceneNames[self4.randomIndex], 160, titleY, textWidth, 132102, 8575781, Graphics.TOP | Graphics.HCENTER, TextResources.fontHeight + 3);

                    g4.setColor(14745497);
                    g4.drawString(TextResources.texts[97], 160, 205, 17);

                    self4.view.drawProgress(g4, 180, 213, 320, self4.phase, 4, 14745497);

                    if (self4.phase == 0) {
                        // Drops the previous scene before a new one is built.
                        if (self4.scene != null) {
                            self4.scene.release();
                            self4.scene = null;
                        }

                        // Preloading and the TileMap setting follow isHighQuality, which is true
                        // only for scenes 0 and 1 when the player is not loaded from a save.
                        if (self4.isHighQuality()) {
                            AnimationData.preloadEnabled = true;
                            TileMap.setDebug(true);
                        } else {
                            AnimationData.preloadEnabled = false;
                            TileMap.setDebug(false);
                        }
                    } else if (self4.phase == 1) {
                        self4.scene = new GameScreen("/res/scene/" + sceneId + ".xsn", 61, 0);
                        // The trigger manager is pointed at the new scene before init runs on the
                        // scene's own data.
                        TriggerManager.getInstance().setEngine(self4.scene);
                        self4.scene.init(((SceneBase) self4.scene).sceneData);
                    } else if (self4.phase == 3) {
                        self4.scene.prepare();
                    } else if (self4.phase == 2) {
                        self4.applyAnimation(self4.scene);
                    } else if (self4.phase == 4) {
                        GameScene self3 = self4;
                        if (self4.isHighQuality()) {
                            self3.scene.setHighQuality(true);
                        } else {
                            self3.scene.setHighQuality(false);
                        }

                        // Uses the posX, posY and stageId stored earlier, so values set after
                        // beginSceneLoad still count as long as they are set before this phase.
                        self3.scene.placePlayer(settings, self3.stageId, posX, posY);

                        self3.scene.start();

                        self3.scene.setParent(self3);
                        // The scene becomes the active page. State 4 then leaves this page idle,
                        // and keys are reset so the press that started the load does not reach the
                        // scene.
                        GameCanvas.getInstance().pushPage(self3.scene);

                        self4.state = 4;

                        KeyInput.getInstance().reset();
                    }

                    // Keeps counting after phase 4, but by then state is 4 and no further step
                    // runs.
                    self4.phase++;
                    break;
                case 4:
                    break;
                case 5:
                    this.view.drawSaveMenu(graphics);
                    this.view.updateSaveMenu();
                    break;
                case 6:
                    break;
                case 7:
                    this.view.drawPagedView(graphics);
                    // Masks 1 and 2 turn pages; 16 is consumed without any other action.
                    switch (this.keyState) {
                        case 1:
                            this.view.previousPage();
                            this.clearInput();
                            return;
                        case 2:
                            this.view.nextPage();
                            this.clearInput();
                            return;
                        case 16:
                            this.clearInput();
                            return;
                        default:
                            break;
                    }
                    break;
                case 8:
                    GameScene self38 = this;

                    // 处理按键连击检测
                    if (lastKey != self38.keyState) {
                        KeyCombo.recordKey(self38.keyState);
                        int matched = KeyCombo.matchCombo();
                        // Match 0 opens the test screen with play time reset and defaults of scene
                        // 0, story value 0 and start point (300, 400); other results leave the
                        // exit page as it is.
                        switch (matched) {
                            case 0:
                                started = true;
                                GameScene self37 = self38;
                                self38.state = 11;

                                // 重置游戏状态到默认值
                                self37.resetPlayTime();
                                sceneId = 0;
                                self37.cursorRow = 0;
                                self37.storyValue = 0;
                                self37.startX = 300;
                                self37.startY = 400;
                                break;
                        }
                        lastKey = self38.keyState;
                    }

                    this.view.drawExitPage(graphics);
                    this.view.updateExitPage();
                    break;
                case 9:
                    GameScene self39 = this;

                    this.view.drawBrowser(graphics);
                    // Browser keys: 1, 2, 4 and 8 move, 16 or 262144 select, and each consumes the
                    // press.
                    switch (this.keyState) {
                        case 1:
                            self39.view.browseUp();
                            self39.clearInput();
                            return;
                        case 2:
                            self39.view.browseDown();
                            self39.clearInput();
                            return;
                        case 4:
                            self39.view.browseLeft();
                            self39.clearInput();
                            return;
                        case 8:
                            self39.view.browseRight();
                            self39.clearInput();
                            return;
                        case 16:
                        case 262144:
                            self39.view.browseSelect();
                            self39.clearInput();
                            return;
                        default:
                            break;
                    }
                    break;
                case 10:
                    // Only draws here; the prompt gets its keys through view.onKey in handleInput.
                    this.view.drawOverwritePrompt(graphics);
                    break;
                case 11:
                    // ========= 测试场景 ========
                    Graphics g40 = graphics;
                    GameScene self40 = this;

                    // Debug menu for setting the scene, the story value and the player's start
                    // point before loading.
                    Painter.fillRect(g40, 0, 0, 320, 240, 0);

                    // 白色边框
                    g40.setColor(16777215);
                    g40.drawRect(30, 20, 260, 190);

                    // 菜单项内容（四个变量）
                    // 1. 场景ID
                    g40.setColor(5596809);
                    g40.drawString("关卡：", 50, 60, 0);
                    g40.drawString("剧情值：", 50, 90, 0);
                    g40.drawString("主角坐标X：", 50, 130, 0);
                    g40.drawString("主角坐标Y：", 50, 160, 0);
                    // The selected row is drawn in red and blinks through frameCounter; the other
                    // rows keep the default colour.
                    if (self40.cursorRow == 0) {
                        // 选中状态 - 红色文字
                        g40.setColor(16711680); // 红色
                        if (self40.frameCounter % 8 > 3) {
                            g40.drawString("[ " + sceneId + " ]", 210, 60, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g40.drawString("[  ]", 210, 60, Graphics.TOP | Graphics.HCENTER);
                        }
                        g40.setColor(5596809); // 恢复默认颜色
                    } else {
                        // 未选中状态
                        g40.drawString("[" + sceneId + "]", 210, 60, Graphics.TOP | Graphics.HCENTER);
                    }

                    // 2. 剧情值
                    if (self40.cursorRow == 1) {
                        g40.setColor(16711680); // 红色
                        if (self40.frameCounter % 8 > 3) {
                            g40.drawString("[ " + self40.storyValue + " ]", 210, 90, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g40.drawString("[  ]", 210, 90, Graphics.TOP | Graphics.HCENTER);
                        }
                        g40.setColor(5596809); // 恢复默认颜色
                    } else {
                        g40.drawString("[" + self40.storyValue + "]", 210, 90, Graphics.TOP | Graphics.HCENTER);
                    }

                    // 3. 主角坐标X
                    if (self40.cursorRow == 2) {
                        g40.setColor(16711680); // 红色
                        if (self40.frameCounter % 8 > 3) {
                            g40.drawString("[ " + self40.startX + " ]", 210, 130, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g40.drawString("[  ]", 210, 130, Graphics.TOP | Graphics.HCENTER);
                        }
                        g40.setColor(5596809); // 恢复默认颜色
                    } else {
                        g40.drawString("[" + self40.startX + "]", 210, 130, Graphics.TOP | Graphics.HCENTER);
                    }

                    // 4. 主角坐标Y
                    if (self40.cursorRow == 3) {
                        g40.setColor(16711680); // 红色
                        if (self40.frameCounter % 8 > 3) {
                            g40.drawString("[ " + self40.startY + " ]", 210, 160, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g40.drawString("[  ]", 210, 160, Graphics.TOP | Graphics.HCENTER);
                        }
                        g40.setColor(5596809); // 恢复默认颜色
                    } else {
                        g40.drawString("[" + self40.startY + "]", 210, 160, Graphics.TOP | Graphics.HCENTER);
                    }


                    // 导航键处理
                    switch (this.keyState) {
                        case 4:
                            // Masks 4 and 8 move the row cursor with wraparound; adding 4 before
                            // the modulo keeps the result non-negative, so row 0 goes to 3.
                            self40.cursorRow = (self40.cursorRow - 1 + 4) % 4;
                            self40.clearInput();
                            break;
                        case 8:
                            // 下移
                            self40.cursorRow = (self40.cursorRow + 1) % 4;
                            self40.clearInput();
                            break;
                        case 1:
                            // Masks 1 and 2 do not call clearInput, so the value keeps changing
                            // every frame for as long as keyState holds the mask.
                            if (self40.cursorRow == 0) {
                                // 场景ID: 减少1或10，小于0时回到上限
                                if (sceneId - self40.step >= 0) {
                                    sceneId -= self40.step;
                                } else {
                                    sceneId = self40.rangeMax - 1;
                                }
                            } else if (self40.cursorRow == 1) {
                                // 剧情值: 减少1
                                if (self40.storyValue - 1 >= 0) {
                                    self40.storyValue--;
                                } else {
                                    self40.storyValue = self40.rangeMax - 1;
                                }
                            } else if (self40.cursorRow == 2) {
                                // 主角坐标X: 减少10，不能小于0
                                if (self40.startX - 10 >= 0) {
                                    self40.startX -= 10;
                                } else {
                                    self40.startX = 0;
                                }
                            } else if (self40.cursorRow == 3) {
                                // 主角坐标Y: 减少10，不能小于0
                                if (self40.startY - 10 >= 0) {
                                    self40.startY -= 10;
                                } else {
                                    self40.startY = 0;
                                }
                            }
                            break;
                        case 2:
                            // 数值增加
                            if (self40.cursorRow == 0) {
                                // 场景ID: 增加1或10，到达上限时回到0
                                if (sceneId + self40.step < self40.rangeMax) {
                                    sceneId += self40.step;
                                } else {
                                    sceneId = 0;
                                }
                            } else if (self40.cursorRow == 1) {
                                // 剧情值: 增加1，到达上限时回到0
                                if (self40.storyValue + 1 < self40.rangeMax) {
                                    self40.storyValue++;
                                } else {
                                    self40.storyValue = 0;
                                }
                            } else if (self40.cursorRow == 2) {
                                // 主角坐标X: 增加10，不能大于1000
                                if (self40.startX + 10 <= 1000) {
                                    self40.startX += 10;
                                } else {
                                    self40.startX = 1000;
                                }
                            } else if (self40.cursorRow == 3) {
                                // 主角坐标Y: 增加10，不能大于1000
                                if (self40.startY + 10 <= 1000) {
                                    self40.startY += 10;
                                } else {
                                    self40.startY = 1000;
                                }
                            }
                            break;
                        case 16:
                            // Applies the story value, frees the title animations and starts the
                            // load; posX and posY are set afterwards, which still works because
                            // they are read only at phase 4.
                            TriggerManager.getInstance().setTime(self40.storyValue);
                            self40.stopAnimations();
                            self40.beginSceneLoad();
                            posX = self40.startX;
                            posY = self40.startY;
                            break;
                        case 512:
                            // No break here, so execution falls into default, which only breaks.
                            if (self40.step == 1) {
                                self40.step = 10;
                            } else {
                                self40.step = 1;
                            }
                        default:
                            break;
                    }

                    break;
                case 12:
                    this.view.drawExtraPage(graphics);
                    break;
                case 13:
                    this.view.drawPause(graphics);
                    break;
                case 14:
                    this.view.drawViewer(graphics);
                    this.view.updateViewer();
                    break;
                case 15:
                    this.view.drawOptions(graphics);
                    break;
                case 16:
                    this.view.drawNoticePage(graphics);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Opens three slots with their fixed names and replaces any earlier array.
     */
    private void loadSaves() {
        GameScene self = this;
        self.saveFiles = new SaveFile[3];
        for (int i = 0; i < 3; i++) {
            self.saveFiles[i] = new SaveFile(saveNames[i], 2);
        }
    }

    /**
     * Copies record 1 of every slot into saveData and flags whether it exists. saveFiles must
     * already be set by loadSaves.
     */
    public static void checkSaves() {
        for (int i = 0; i < saveFiles.length; i++) {
            if (saveFiles[i].hasRecord(1)) {
                saveData[i] = saveFiles[i].readRecord(1);
                saveValid[i] = true;
            } else {
                saveValid[i] = false;
            }
        }
    }

    /**
     * Opens the save menu in loading mode, with saving false, and refreshes the slot data it
     * shows.
     */
    public final void resetView() {
        view.saving = false;
        view.openSaveMenu();
        /* 保存的数据 */
        checkSaves();
    }

    /**
     * Stores the target scene and start point, then starts the multi-frame load in state 3.
     */
    public final void setScene(int newSceneId, int newPosX, int newPosY, int newStageId) {
        sceneId = newSceneId;
        stageId = newStageId;
        posX = newPosX;
        posY = newPosY;
        beginSceneLoad();
    }

    /**
     * Restarts the phase counter, picks a loading title and unlocks input. An existing scene is
     * marked dirty; the next phase 0 releases it.
     */
    public final void beginSceneLoad() {
        this.phase = 0;
        this.randomIndex = RandomUtil.randomBelow(sceneNames.length); //随机场景名字
        this.state = 3;
        inputLocked = false;
        if (this.scene != null) {
            this.scene.setDirty(true);
        }
    }

    /**
     * A loaded save always gives false; otherwise only scenes 0 and 1 give true.
     */
    private boolean isHighQuality() {
        if (settings.fromSave) {
            return false;
        } else {
            switch (sceneId) {
                case 0:
                case 1:
                    return true;
                default:
                    return false;
            }
        }
    }

    public final boolean isAnimating() {
        return false;
    }

    /**
     * Pauses sound when it is on and switches to state 13. previousState is only written when not
     * already hidden, so a second hide keeps the real earlier state.
     */
    public final void onHide() {
        GameScene self = this;
        if (GameState.soundOn) {
            TextResources.pauseSound();
        }
        if (self.state != 13) {
            self.previousState = self.state;
            GameScreen.savedStateValid = 0;
        }
        self.state = 13;
    }

    /**
     * Stores the mask for the next draw and passes it to the view on the same call.
     */
    public final void handleInput(KeyInput input) {
        this.keyState = input.getKeyMask();
        int key = this.keyState;
        GameScene self = this;
        this.keyState = key;
        self.view.onKey(key);
    }

    public final void handlePointer(Viewport event) {
        EventDispatcher2 ep = EventDispatcher2.getInstance();
        ep.handlePointer(event);
    }

    /**
     * Clears the mask in KeyInput, in this page and in the view, so no layer acts on the same
     * press again.
     */
    public final void clearInput() {
        KeyInput.getInstance().reset();
        this.keyState = 0;
        this.view.keyMask = 0;
    }

    public static boolean isInputLocked() {
        return inputLocked;
    }

    /**
     * Frees the title animations and loads scene 0 at (600, 370), stage 0, with play time reset.
     * inputLocked must be set after setScene, because beginSceneLoad clears it.
     */
    public final void startGame() {
        this.stopAnimations();
        this.setScene(0, 600, 370, 0);
        this.resetPlayTime();
        inputLocked = true;
        this.settings.fromSave = false;
    }

    // 用整屏 ARGB 条带覆盖画面，实现淡入淡出
    public static void drawFade(Graphics graphics, int x, int y, int w, int h, int color) {
        if (pixelBuffer == null) {
            pixelBuffer = new int[4800];
        }

        for (int idx = 0; idx < 4800; idx++) {
            pixelBuffer[idx] = color;
        }

        int rowHeight = pixelBuffer.length / 320;
        graphics.setClip(0, 0, 320, 240);
        for (int row = 0; row < 240; row += rowHeight) {
            // Trims the last band when 240 is not a multiple of the band height.
            if (row + rowHeight > 240) {
                rowHeight = 240 - row;
            }
            graphics.drawRGB(pixelBuffer, 0, 320, 0, row, 320, rowHeight, true);
        }
    }


    /**
     * Sets the step to 12 and the colour to black. Fade-in starts fully opaque at 255 and fade-out
     * fully clear at 0.
     */
    private static void setFade(int unusedA, boolean enabled, int unusedB) {
        fadeColor = 0;
        fadeIn = enabled;
        fadeStep = 12;
        if (fadeIn) {
            fadeAlpha = 255;
        } else {
            fadeAlpha = 0;
        }
    }

    /**
     * Enters the title with an opaque overlay; only subStates 0 and 4 draw it.
     */
    public final void startFadeIn() {
        this.state = 1;
        setFade(0, true, 20);
    }

    private void drawBackground(Graphics g) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image covers the screen from its
        // top-left corner.
        g.drawImage(TextResources.backgroundImage, 0, 0, 20);
    }

    /**
     * Draws the menu from /ani/51.xan according to animState. Sequence indices come from
     * cursorSteps and altCursorSteps, and frame timing comes from the canvas frame count, which
     * the key handlers reset to 0.
     */
    private void drawTitleAnim(Graphics graphics) {
        TextResources.menuAnim = (AnimationData) ResourceCache.getInstance().loadByExtension("/ani/51.xan");

        switch (this.animState) {
            /* 发光标识动画 */
            case 0:
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 0, GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(0), 0);
                // The glow intro hands over to idle when its frame index reaches 4.
                if (GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(0) == 4) {
                    this.animState = 1;
                    return;
                }
                break;
            /* [静态]界面 */
            case 1:
                // Idle: menu frame 18, the highlight for the current entry, frame 2 and the
                // looping sequence 3, drawn back to front.
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 18, 0, 0); //静态界面
                TextResources.menuAnim.paintFrame(graphics, 160, 184, cursorSteps[menuIndex], 0, 0); //渲染选择框
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 2, 0, 0);
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 3, GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(3), 0);
                break;
            /* 移动动画 */
            case 2:
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 1, GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(0), 0);
                // The highlight appears only from move frame 2 onward, and the move ends at frame
                // 4.
                if (GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(0) >= 2) {
                    TextResources.menuAnim.paintFrame(graphics, 160, 184, cursorSteps[menuIndex], 0, 0); //渲染选择框
                }
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 2, 0, 0);
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 3, GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(3), 0);
                if (GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(0) == 4) {
                    this.animState = 1;
                    return;
                }
                break;
            /* 选择动画 */
            case 3:
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 19, GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(19), 0);
                TextResources.menuAnim.paintFrame(graphics, 160, 184, altCursorSteps[menuIndex], GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(altCursorSteps[menuIndex]), 0); //渲染选择框
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 2, 0, 0);
                TextResources.menuAnim.paintFrame(graphics, 160, 184, 3, GameCanvas.getInstance().frameCount % TextResources.menuAnim.getFrameLength(3), 0);
                // Flashes white on the first confirm frame. Frame 7 starts the fade-out, which on
                // later frames grows the overlay from alpha 0 and then dispatches.
                if (GameCanvas.getInstance().frameCount == 1) {
                    Painter.fillRect(graphics, 0, 0, 320, 240, 16777215);
                } else if (GameCanvas.getInstance().frameCount == 7) {
                    this.subState = 4;
                    setFade(0, false, 20); //canvas的透明度为0
                }
                break;
        }
    }

    /**
     * The stored minute never ends below 1. For example, 59 minutes plus 2 elapsed gives 61, which
     * becomes hour + 1 and minute 1, and an exact 60 also becomes hour + 1 and minute 1.
     */
    public static void updatePlayTime() {
        // Only whole minutes are counted, and lastTickMillis moves forward by those minutes only,
        // so a remainder under a minute carries over to the next call.
        int elapsedMinutes = (int) ((System.currentTimeMillis() - lastTickMillis) / 60000L);
        lastTickMillis += elapsedMinutes * 60000L;
        playMinutes += elapsedMinutes;
        playHours += playMinutes / 60;
        playMinutes = Math.max(playMinutes % 60, 1);
    }

    public static int getPlayHours() {
        return playHours;
    }

    public static int getPlayMinutes() {
        return playMinutes;
    }

    /**
     * Restores saved time and restarts the tick base, so time before this call is not counted.
     */
    public static void setPlayTime(int hours, int minutes) {
        playHours = hours;
        playMinutes = minutes;
        lastTickMillis = System.currentTimeMillis();
    }

    private void resetPlayTime() {
        playHours = 0;
        playMinutes = 0;
        lastTickMillis = System.currentTimeMillis();
    }

    public static boolean isDemo() {
        return false;
    }

    public static void playEffect(int effectId, int flags) {
        TextResources.soundPlayer.play(effectId, 1);
    }

    public static void stopEffects() {
        TextResources.soundPlayer.stopAll();
    }

    public final void stopAnimations() {
        // Both animations must already be loaded, because dispose is called on them directly;
        // loadAnimations reloads them.
        TextResources.titleAnim.dispose();
        TextResources.menuAnim.dispose();
    }

    public final void loadAnimations() {
        TextResources.titleAnim = (AnimationData) ResourceCache.getInstance().loadByExtension("/ani/53.xan");
        TextResources.menuAnim = (AnimationData) ResourceCache.getInstance().loadByExtension("/ani/51.xan");
    }

    /**
     * Scans every row of sceneAnimMap for the scene's id and preloads the matching path list with
     * its counts. For example, scene 44 maps to entry 2, which preloads two monster files with
     * counts 6 and 4.
     */
    private void applyAnimation(SpriteScene scene) {
        for (int i = 0; i < sceneAnimMap.length; i++) {
            if (sceneAnimMap[i][0] == scene.sceneId) {
                int animIndex = sceneAnimMap[i][1];
                scene.preloadSprites(animPaths[animIndex], animCounts[animIndex]);
            }
        }
    }
}
