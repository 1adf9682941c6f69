/*
 * Draws the in-game HUD and a few full-screen overlays on a fixed 176x208 canvas, and holds a
 * large pool of shared static and per-instance UI state and layout tables. paint is the per-frame
 * entry point: it does nothing until ResourceLoader.mainSprite exists, then draws the background
 * frame, the weapon status, the counter, the health and experience bars and two corner icons.
 * After that it either animates a sliding top banner or draws the toolbar and item bars. attach
 * must run before the banner path is reached, because that path reads activeScene.gameRunning, and
 * setFading starts the banner extending or retracting. paintState picks a full-screen page from
 * animMode, and paintMenu lays out a six-row list.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Camera {
    /**
     * Frame index that paintStatus passes to the weapon animation. A negative value makes
     * paintStatus return before it draws anything, and setMode never stores one, but this field is
     * public and can be written directly.
     */
    public static byte menuState = 0;
    /**
     * Static, so every Camera shares the scene that attach stores last; paint reads its
     * gameRunning flag while the banner is active.
     */
    public static Game activeScene;
    public static MainGameScreen battleScene;
    /**
     * Banner direction while active: true grows the banner by 7 px per frame, false shrinks it and
     * finally clears active.
     */
    public boolean needsRedraw;
    /**
     * Counts banner steps from 0 up to 5; once it reaches 5 the height stops changing.
     */
    public int fadeCounter;
    /**
     * While this is true and the scene is running, paint draws only the banner and returns before
     * the toolbar and item bars.
     */
    public boolean active;
    /**
     * Current banner height in pixels; five extending steps from 0 give 35.
     */
    private int bannerHeight;

    /**
     * Each pair maps a weapon kind to a frame of ResourceLoader.attackAnimation; paintStatus
     * searches it linearly and falls back to frame 0 when no kind matches.
     */
    public static final int[][] ITEM_TABLE = new int[][]{
            new int[]{1006, 16}, new int[]{1007, 18}, new int[]{1008, 17}, new int[]{1009, 19}
    };

    public static int counter;
    private static String[] labels = new String[6];
    private static String[] hintLabels;
    private static final String[] itemLabels = new String[4];
    public static int frameCounter;
    public static int selectedItem3;
    private int animMode;
    /**
     * Starts at -50, left of the screen edge; paintMenu reads it as the row x only after
     * slideMenuOut has run.
     */
    private int menuX = -50;
    private String currentText;
    public boolean canSelect;
    public int nextState;
    public boolean confirmExit;
    public boolean canScroll;
    private int inputMode;
    private int panelWidth = 176;
    private boolean confirmed;

    public boolean locked;
    public MapObject currentItem;
    public ItemSprite menu;
    public int currentIndex;
    public static boolean allowCast = true;
    public int cooldownTimer;
    public int itemValue;
    public int itemPrice;
    public int coinTotal;
    public int cursor3;
    public static int blinkTimer;
    public static int counter2;
    public int offsetX = 0;
    public int offsetY = 0;
    public int panelWidth2 = 176;
    public int height = 208;
    public int columnMode;
    public StringBuffer textBuffer = new StringBuffer();
    public static int menuToggle = 0;
    public static boolean redrawNeeded = true;
    private static int[] rowOffsets = new int[5];
    private String lastLabel;
    private int choiceIndex;
    private int pageCount;
    public static int menuSelection;
    public static int difficulty = 1;
    public static int menuCount;
    public int helpMode;
    public int progress;
    public int digitRow;
    public int columnIndex;

    public int cursor;
    /**
     * Static and shared by all instances, built with 36 slots.
     */
    public static Inventory inventory = new Inventory(36);
    public static Inventory drawPool = new Inventory(1);
    public Object selectedItem;
    public Object loadedResource;
    public int currentValue;
    public int count;
    public int maxCode;
    public int buyAmount;
    public int cellSize;
    public int attackBonus;
    public int defenseBonus;
    public int drawOriginX;
    public int frameCount;

    public static int dropCount;
    public boolean needsClear;
    public int row;
    public int col;
    public int confirmState;

    public int bonusValue;
    public static final int[][] GRID_LAYOUT = {{1, 4, 7}, {0, 5, 6}, {9, 2, 9}, {8, 3, 9}};
    public int lineCount;
    public int cellSize2;
    public int extraCount;
    public static int cursor2;
    public static String titleText;
    public static String descriptionText;
    private int optionCount;
    public int lineCount2;
    public int scrollRow;
    public int highlightRow;
    private int itemRowIndex;
    public int columnCount;
    public int hint;
    private int delayTicks;
    public int commandCode;
    public static int lastCommand;
    public static int[] sharedTable;
    public static String[] spriteNames;
    public int selectedItem2;
    public int maxSlots = 3;

    public int fadeLevel;
    public byte[] tabs;
    public int levelTier;
    public int attrSprite0;
    public int attrSprite1;
    public int animPhase;
    public int bonusA;
    public int itemLevel;
    public int bonusB;
    public String nameText;
    public String bodyText;
    public String headerText;
    public String countText;
    public int optionCount2;
    private static String[] optionLabels = new String[3];
    public int answerIndex = 0;
    public int answerScale = 1;
    private int viewCenterX;
    public int buyPhase;
    public int inputLocked;
    public int lastIndex;
    public int itemRow;
    public static boolean isStackable;
    public static String[] hintTexts;
    public int focusIndex;
    public boolean menuOpen;
    public int lastKey;
    public int animFrame;
    public boolean dialogOpen;
    public boolean dialogClosed;
    public String menuTitle;
    public String subText;
    public int timeoutTicks;
    public int menuStage;
    public int bannerStage;
    public boolean canContinue;
    public int startIndex = 0;
    public int lineHeight;
    private String warningText;
    public int scrollIndex;
    public int introStep = 0;
    public int outroStep = 0;
    private static String[] dialogLines = new String[10];
    private static int[][] timers = new int[3][10];

    /**
     * Rows of unequal length; in every row the third value equals the row's own index (0 to 7),
     * and the row count matches mapLayouts and mapBounds.
     */
    public static final int[][] stageTable = new int[][]{
            new int[]{46, 88, 0, 337, 51, 0, 1, 0, 2, 3, 4, 5},
            new int[]{23, 66, 1, 173, 316, 2, 6, 7, 8, 9, 10, 11, 12, 13, 14},
            new int[]{25, 36, 2, 119, 152, 1, 99, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28},
            new int[]{37, 9, 3, 138, 335, 2, 29, 30, 31, 32, 33, 34, 35, 36},
            new int[]{150, 5, 4, 53, 117, 1, 40, 37, 38, 39, 41, 42, 43, 44},
            new int[]{80, 42, 5, 267, 271, 3, 98, 45, 46, 47, 48, 49},
            new int[]{155, 52, 6, 138, 34, 0, 50, 51, 52, 53, 54, 55, 56, 57},
            new int[]{155, 90, 7, 276, 53, 0, 58, 59, 60, 61, 62, 63}
    };
    public static String[] labelsTop;
    public static String[] labelsBottom;
    public int bestScore;
    public static Image mapImage;
    public int imageHeight;
    /**
     * A permutation of 0 to 7, so each of eight slots appears exactly once.
     */
    public static final int[] slotOrder = new int[]{1, 2, 5, 6, 7, 4, 3, 0};
    public int[][] slotTable;
    public int[] selectedSlots = {-1, -1};
    public int itemY;
    public int finishState;
    public int[] unlockedIds = new int[2];
    public int cursorSlot;
    public boolean busy;
    public static boolean flashing = false;
    public static int flashTick = 0;
    public String flashText;
    public int iconIndex = 1;
    public static final int[] iconIds = new int[]{1, 7, 9, 3};
    public static int[] iconSlots = new int[]{1, 4, 5, 8};
    /**
     * Each pair holds an entry of iconSlots and that entry's position in iconSlots, for example
     * {5, 2} because iconSlots[2] is 5.
     */
    public static int[][] iconTable = new int[][]{
            new int[]{1, 0}, new int[]{4, 1}, new int[]{5, 2}, new int[]{8, 3}
    };
    public int itemState = -1;
    public int comboState;
    public boolean exitRequested;
    private int sceneStep;

    /**
     * One group per map, eight in all. Each entry holds an id, then four values in which the third
     * exceeds the first and the fourth exceeds the second. A small code from 0 to 3 follows, then
     * a count of the values that remain. A count of 4 or 8 is followed by that many values read as
     * x,y pairs, and a count of 1 is always followed by a single -1.
     */
    public static final short[][][] mapLayouts = new short[][][]{
            new short[][]{
                    new short[]{0, 67, 96, 95, 124, 1, 4, 67, 110, 42, 110},
                    new short[]{1, 15, 44, 43, 72, 0, 4, 29, 44, 29, 0},
                    new short[]{2, 100, 200, 128, 228, 0, 1, -1},
                    new short[]{5, 15, 96, 43, 124, 0, 4, 29, 96, 29, 72}
            },
            new short[][]{
                    new short[]{6, 60, 232, 88, 260, 2, 8, 74, 232, 74, 206, 74, 260, 74, 274},
                    new short[]{7, 60, 178, 88, 206, 0, 4, 74, 178, 74, 152},
                    new short[]{8, 60, 124, 88, 152, 0, 8, 74, 124, 74, 96, 88, 138, 114, 138},
                    new short[]{9, 114, 124, 142, 152, 0, 4, 142, 138, 169, 138},
                    new short[]{10, 169, 124, 197, 152, 0, 4, 183, 152, 183, 178},
                    new short[]{11, 169, 178, 197, 206, 2, 4, 183, 206, 183, 260},
                    new short[]{12, 169, 232, 197, 260, 1, 1, -1},
                    new short[]{13, 60, 69, 88, 97, 0, 4, 60, 83, 33, 83},
                    new short[]{14, 5, 69, 33, 97, 0, 4, 19, 69, 19, 0}
            },
            new short[][]{
                    new short[]{99, 45, 192, 65, 212, 2, 4, 45, 202, 28, 202},
                    new short[]{15, 8, 192, 28, 212, 0, 8, 18, 192, 18, 168, 18, 212, 18, 223},
                    new short[]{16, 8, 148, 28, 168, 0, 4, 28, 158, 45, 158},
                    new short[]{17, 45, 148, 65, 168, 0, 4, 65, 158, 82, 158},
                    new short[]{18, 82, 148, 102, 168, 0, 8, 102, 158, 118, 158, 92, 148, 92, 125},
                    new short[]{19, 118, 148, 138, 168, 0, 4, 138, 158, 155, 158},
                    new short[]{20, 155, 148, 175, 168, 2, 4, 175, 158, 271, 158},
                    new short[]{21, 82, 105, 102, 125, 2, 8, 82, 115, 65, 115, 92, 105, 92, 86},
                    new short[]{22, 45, 105, 65, 125, 0, 4, 55, 105, 55, 86},
                    new short[]{23, 45, 66, 65, 86, 0, 1, -1},
                    new short[]{24, 82, 66, 102, 86, 0, 4, 92, 66, 92, 49},
                    new short[]{25, 82, 29, 102, 49, 2, 8, 102, 39, 117, 39, 92, 29, 92, 0},
                    new short[]{26, 117, 29, 137, 49, 0, 4, 127, 66, 127, 49},
                    new short[]{27, 117, 66, 137, 86, 0, 4, 137, 76, 155, 76},
                    new short[]{28, 155, 66, 175, 86, 0, 1, -1}
            },
            new short[][]{
                    new short[]{29, 128, 211, 156, 239, 0, 8, 142, 211, 142, 185, 142, 239, 142, 245},
                    new short[]{30, 128, 157, 156, 185, 0, 8, 156, 171, 183, 171, 128, 171, 100, 171},
                    new short[]{31, 183, 157, 211, 185, 0, 1, -1},
                    new short[]{32, 72, 157, 100, 185, 0, 8, 72, 171, 55, 171, 86, 157, 86, 136},
                    new short[]{33, 72, 108, 100, 136, 0, 4, 100, 122, 220, 122},
                    new short[]{34, 27, 157, 55, 185, 2, 4, 41, 157, 41, 136},
                    new short[]{35, 27, 108, 55, 136, 0, 4, 41, 108, 41, 88},
                    new short[]{36, 27, 60, 55, 88, 1, 1, -1}
            },
            new short[][]{
                    new short[]{40, 7, 80, 35, 108, 0, 4, 7, 94, 0, 94},
                    new short[]{37, 7, 182, 35, 210, 0, 8, 21, 182, 21, 165, 35, 196, 57, 196},
                    new short[]{38, 7, 137, 35, 165, 0, 4, 21, 137, 21, 108},
                    new short[]{39, 57, 182, 85, 210, 2, 4, 71, 182, 71, 165},
                    new short[]{41, 57, 137, 95, 165, 0, 8, 95, 151, 120, 151, 71, 137, 71, 108},
                    new short[]{42, 120, 137, 148, 165, 0, 1, -1},
                    new short[]{43, 57, 80, 85, 108, 0, 4, 71, 80, 71, 44},
                    new short[]{44, 57, 16, 85, 44, 1, 1, -1}
            },
            new short[][]{
                    new short[]{98, 327, 173, 369, 215, 2, 4, 348, 204, 348, 299},
                    new short[]{45, 33, 113, 75, 155, 0, 8, 75, 134, 113, 134, 33, 134, 0, 134},
                    new short[]{46, 113, 113, 155, 155, 0, 4, 155, 134, 192, 134},
                    new short[]{47, 192, 113, 234, 155, 0, 4, 213, 155, 213, 173},
                    new short[]{48, 192, 173, 234, 215, 0, 8, 234, 194, 260, 194, 213, 215, 213, 299},
                    new short[]{49, 259, 173, 301, 215, 0, 4, 301, 194, 362, 194}
            },
            new short[][]{
                    new short[]{50, 9, 8, 37, 36, 0, 8, 23, 36, 23, 67, 23, 8, 23, 0},
                    new short[]{51, 9, 67, 37, 95, 0, 4, 37, 81, 61, 81},
                    new short[]{52, 61, 67, 89, 95, 2, 8, 89, 81, 133, 81, 75, 95, 75, 115},
                    new short[]{53, 133, 67, 161, 95, 0, 4, 147, 67, 147, 0},
                    new short[]{54, 61, 115, 89, 143, 0, 4, 89, 129, 133, 129},
                    new short[]{55, 133, 115, 161, 143, 0, 4, 147, 143, 132, 169},
                    new short[]{56, 118, 169, 146, 197, 0, 4, 132, 197, 132, 209},
                    new short[]{57, 118, 209, 146, 237, 0, 4, 132, 237, 132, 254}
            },
            new short[][]{
                    new short[]{58, 175, 10, 217, 52, 2, 8, 196, 52, 196, 90, 196, 10, 196, 0},
                    new short[]{59, 175, 90, 217, 132, 0, 4, 175, 111, 134, 111},
                    new short[]{60, 92, 90, 134, 132, 0, 8, 92, 111, 59, 111, 113, 132, 113, 173},
                    new short[]{61, 17, 90, 59, 132, 0, 1, -1},
                    new short[]{62, 92, 173, 134, 215, 0, 4, 92, 194, 59, 194},
                    new short[]{63, 17, 173, 59, 215, 1, 1, -1}
            }
    };

    public static short[][][] levelHitboxes;
    private int cachedLevel = -1;
    public static int maxLevel;
    public int currentMap;

    private short[][] visibleObjects = null;

    private int scrollSpeed;
    private int cacheKey;
    private int playerCenterY;
    private boolean hasSelectedObject = false;
    private int visibleCount;
    private int selectedObjectIndex;
    private int cursorCenterX;
    private int cursorCenterY;

    private int viewLeft;
    private int viewRight;
    private int viewTop;
    private int viewBottom;
    private int viewWidth;
    private int viewHeight;
    private int boxX;
    private int boxY;

    /**
     * One value pair per map index, in the same order as the eight groups of mapLayouts.
     */
    public static final short[][] mapBounds = new short[][]{
            new short[]{195, 246},
            new short[]{204, 274},
            new short[]{271, 223},
            new short[]{220, 245},
            new short[]{194, 243},
            new short[]{463, 249},
            new short[]{196, 254},
            new short[]{258, 230}
    };

    private int subState;
    public static byte[] visitedBits = new byte[70];
    public static int[][] levelTableEasy;
    public static int[][] levelTableNormal;
    public static int[][] levelTableHard;
    public int levelCol;
    public int extraBonus;
    public int levelIndex;

    /**
     * Shared button captions, indexed 0 to 4 as yes, no, confirm, back and exit.
     */
    public static final String[] buttonLabels = new String[]{"是", "否", "确定", "返回", "退出"};
    public static String[] portalTexts = new String[]{"更多精彩游戏", "尽在游戏频道", "wap.games.example"};
    public Image logoImage;

    /**
     * Writes the static activeScene, so attaching through one instance affects every Camera. It
     * also starts the title flash, with flashTick set to -3 and flashText copied from the scene
     * title.
     */
    public final void attach(Game game) {
        Camera.activeScene = game;
        flashing = true;
        flashTick = -3;
        flashText = Camera.activeScene.getTitle();
    }

    /**
     * Instance method that writes a static field, so the last listener set wins for all instances.
     */
    public final void setListener(MainGameScreen listener) {
        battleScene = listener;
    }

    /**
     * true resets both the step counter and the height, so the banner grows 0, 7, ... 35 over five
     * frames. false resets only the counter and keeps the height, so a fully shown banner shrinks
     * 35, 28, ... 0. Both paths set active so that paint enters the banner branch.
     */
    public final void setFading(boolean show) {
        if (show) {
            needsRedraw = true;
            fadeCounter = 0;
            bannerHeight = 0;
        } else {
            needsRedraw = false;
            fadeCounter = 0;
        }
        active = true;
    }

    public final void paint(Graphics graphics, int left, int top, int anchor) {
        if (ResourceLoader.mainSprite == null) {
            return;
        }
        Camera.paintBackground(graphics, left, top, anchor);
        Camera.paintStatus(graphics, left, top);

        Camera.paintLevelBadge(graphics, left, top);
        // From here on, drawing uses the full 176x208 screen whatever clip the earlier calls left
        // behind.
        graphics.setClip(0, 0, 176, 208);
        Camera.paintExpBar(graphics, left, top);
        Camera.paintSpBar(graphics, left, top);

        // The size of frame 6 places the two copies flush in the bottom-left and bottom-right
        // corners; iconIdx 0 draws the frame without the extra flag that paintIcon adds for index
        // 2.
        int mh = ResourceLoader.mainSprite.getHeight(6);
        int mw = ResourceLoader.mainSprite.getWidth(6);
        Camera.paintIcon(graphics, 0, 208 - mh,
                0, anchor);
        Camera.paintIcon(graphics, 176 - mw, 208 - mh,
                0, anchor);

        // When this branch is taken, the toolbar and item bars are skipped for the frame.
        if (active && activeScene.gameRunning) {
            int step;
            if (needsRedraw) {
                step = 7; // extend
            } else {
                step = -7; // recall
            }
            // The text is centred horizontally at x 88 by anchor 17 (HCENTER|TOP). Its y,
            // (bannerHeight - fontHeight) / 2, centres it vertically and is negative while the
            // banner is still shorter than the font.
            if (bannerHeight > 0) {
                graphics.setColor(0);
                graphics.fillRect(left, top, 176, bannerHeight);
                graphics.setColor(8816262);
                graphics.drawString(ResourceLoader.gameText[66], 88, (bannerHeight - ResourceLoader.fontHeight) / 2, 17);
            }
            // The height changes after drawing, so each frame shows the height from the previous
            // step.
            if (fadeCounter < 5) {
                bannerHeight += step;
                ++fadeCounter;
            }
            // Only a retracting banner ends the banner mode. An extended one stays at 35 px with
            // active still true, and paint keeps returning early until setFading(false) runs and
            // five more steps pass.
            if (!needsRedraw && fadeCounter >= 5) {
                active = false;
            }
            return;
        }

        drawToolbar(graphics);
        drawItemBars(graphics);
    }

    public static final void paintBackground(Graphics graphics, int left, int top, int anchor) {
        if (ResourceLoader.mainSprite == null) {
            return;
        }
        ResourceLoader.mainSprite.drawFrame(graphics, left, top, 0, anchor);
    }

    public static final void paintStatus(Graphics graphics, int left, int top) {
        int ammoOrCoin = 0;
        int kind;
        // The weapon kind chooses both the attack-animation frame below and the level index whose
        // inventory total is shown at numX.
        int heldItemLevel = BuildingItem.levelIndex(kind = Camera.getSaveData().weapon.getKind());
        int iconIndex = 0;
        for (int i = 0; i < Camera.ITEM_TABLE.length; ++i) {
            if (kind == Camera.ITEM_TABLE[i][0]) {
                iconIndex = Camera.ITEM_TABLE[i][1];
                break;
            }
        }
        // The frame lookup runs first, but a negative menuState leaves the whole status area
        // undrawn.
        if (Camera.menuState < 0) {
            return;
        }
        ((AnimResource) Camera.getSaveData().weapon.data).animations[0].paintFrame(graphics, left + 79 + 28, top + 2 + 23, Camera.menuState, 0, 0);
        ResourceLoader.attackAnimation.drawFrame(graphics, left + 132, top - 1, iconIndex, 0, 0);
        int n4 = 0;
        int numX = left + 152;
        // Centres a frame-0 digit inside an 11 px row, since the subtraction binds before the
        // shift: a height of 7 gives (11 - 7) >> 1 = 2, so numY is top + 3.
        int numY = top + 1 + (11 - ResourceLoader.actorSprite.getHeight(n4) >> 1);
        // For type code 10, frame 41 replaces both numbers and the method returns. The first
        // position (108, 15) is absolute and does not move with left or top.
        if (((Resource) Camera.getSaveData().weapon.data).typeCode == 10) {
            ResourceLoader.actorSprite.drawFrame(graphics, 108, 15, 41, n4);
            ResourceLoader.actorSprite.drawFrame(graphics, numX, numY, 41, n4);
            return;
        }
        // The ammo count is hidden while the save data reports animating, but the inventory total
        // below is still drawn.
        if (!Camera.getSaveData().animating) {
            TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 108, 15,
                    Camera.getSaveData().ammoCount);
        }
        ammoOrCoin = Inventory.getTotal(heldItemLevel);
        if (ResourceLoader.actorSprite == null) {
            return;
        }
        TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, n4, numX, numY, ammoOrCoin);
    }

    public static final void paintLevelBadge(Graphics graphics, int left, int top) {
        if (ResourceLoader.actorSprite == null) {
            return;
        }
        // Right-aligned at a fixed x of 161, so it ignores left.
        TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, 161, top + 16, Camera.counter, false);
    }

    /**
     * Draws the current actor's health, not experience, as a bar up to 50 px wide. Out-of-range
     * health returns before drawing. The maxHp check comes second, so health 0 with maxHp 0 passes
     * the first test but still returns before the division. With 30 of 120, barWidth is 50 * 30 /
     * 120 = 12.
     */
    public static final void paintExpBar(Graphics graphics, int left, int top) {
        int currentHp = Game.getCurrentActor().health;
        int maxHp = Game.getCurrentActor().maxHealth;
        if (currentHp < 0 || currentHp > maxHp) {
            return;
        }
        if (maxHp <= 0) {
            return;
        }
        int barX = left + 26 - 1;
        int barY = top + 2 + 1;
        int barWidth;
        // The highlight line is drawn only for a positive width, since a width of 0 would make it
        // run from barX to barX - 1.
        if ((barWidth = 50 * currentHp / maxHp) > 0) {
            graphics.setColor(16768370); // highlight
            graphics.drawLine(barX, barY, barX + barWidth - 1, barY);
        }
        graphics.setColor(16394347); // bar fill
        graphics.fillRect(barX, barY + 1, barWidth, 4);
        Camera.drawExpBar(graphics, barX, barY);
    }

    /**
     * Same scaling as the health bar, but it uses the actor's experience against the save data's
     * maxExperience. It sits 10 px lower, and the fill is 1 px tall instead of 4.
     */
    public static final void paintSpBar(Graphics graphics, int left, int top) {
        int currentSp = Game.getCurrentActor().experience;
        int maxSp = Camera.getSaveData().maxExperience;
        if (currentSp < 0 || currentSp > maxSp) {
            return;
        }
        if (maxSp <= 0) {
            return;
        }
        int barX = left + 26 - 1;
        int barY = top + 12 + 1;
        int barWidth;
        if ((barWidth = 50 * currentSp / maxSp) > 0) {
            graphics.setColor(14286824); // highlight
            graphics.drawLine(barX, barY, barX + barWidth - 1, barY);
        }
        graphics.setColor(2947712); // bar fill
        graphics.fillRect(barX, barY + 1, barWidth, 1);
    }

    /**
     * Always draws frame 6. Only iconIdx 2 sets bit 30 in the value passed to drawFrame, and every
     * other index draws the plain frame.
     */
    public static final void paintIcon(Graphics graphics, int x, int y, int iconIdx, int anchor) {
        if (ResourceLoader.mainSprite == null) {
            return;
        }
        int frame = 6;
        switch (iconIdx) {
            case 2: {
                frame = (6 | 1 << 30);
            }
        }
        ResourceLoader.mainSprite.drawFrame(graphics, x, y, frame, anchor);
    }

    /**
     * Negative modes are ignored. The byte cast truncates larger values, so 200 is stored as -56,
     * which then makes paintStatus skip drawing.
     */
    public static final void setMode(int mode) {
        if (mode < 0) {
            return;
        }
        menuState = (byte) mode;
    }

    /**
     * Six rows start at panelY = 219 - 6 * ih, and each row sits ih - 7 px below the previous one,
     * so neighbouring rows overlap by 7 px. With ih 20 the rows start at 99, 112, 125 and so on.
     * The row whose index equals frameCounter gets the highlight colours and flag.
     */
    public final void paintMenu(Graphics graphics) {
        int ih = ResourceLoader.mainSprite.getHeight(1);
        int panelY = 208 - 6 * ih - 24 + 35;
        this.slideMenuOut();
        for (int i = 0; i < 6; ++i) {
            if (i == Camera.frameCounter) {
                this.drawListRow(graphics, Camera.labels[i], this.menuX,
                        panelY + i * (ih - 7), 12288, 12187434, true, true);
                continue;
            }
            this.drawListRow(graphics, Camera.labels[i], this.menuX,
                    panelY + i * (ih - 7), 6328336, 463108, false, true);
        }
    }

    /**
     * Only modes 1, 3, 4, 5 and 6 draw anything; any other value leaves the screen as it was.
     * Modes 5 and 6 reload currentText from game text 0 or 1 on every call.
     */
    public final void paintState(Graphics graphics) {
        switch (this.animMode) {
            case 1: {
                this.drawMap(graphics);
                break;
            }
            case 3: {
                this.drawSplash2(graphics);
                break;
            }
            case 4: {
                this.drawHelpPage(graphics);
                break;
            }
            case 5: {
                this.currentText = ResourceLoader.gameText[0];
                this.paintMessage(graphics, this.currentText);
                break;
            }
            case 6: {
                this.currentText = ResourceLoader.gameText[1];
                this.paintMessage(graphics, this.currentText);
                break;
            }
        }
    }

    /**
     * Clears the whole screen to black, then draws three nested rectangles, each inset by 1 px, to
     * form a 160 px wide frame that ends 10 px below y 99. Frames 19 and 20 of the actor sprite
     * sit 2 px above the bottom edge, in the left and right corners.
     */
    public final void paintMessage(Graphics graphics, String string) {
        int panelX = 0;
        int panelY = 0;
        int panelW = 0;
        int panelH = 0;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(7129649);
        // panelW and panelH are assigned inside the call's arguments, and the two inner rectangles
        // reuse those values.
        graphics.fillRect(8, 99 - ResourceLoader.fontHeight,
                panelW = 176 - 16, ResourceLoader.fontHeight + (panelH = 10));
        graphics.setColor(1196043);
        graphics.fillRect(9, 99 - ResourceLoader.fontHeight + 1, panelW - 2,
                ResourceLoader.fontHeight + panelH - 2);
        graphics.setColor(6342994);
        graphics.fillRect(10, 99 - ResourceLoader.fontHeight + 2, panelW - 4,
                ResourceLoader.fontHeight + panelH - 4);
        // Anchor 33 is HCENTER|BOTTOM, so the text's baseline area ends at y 104, inside the
        // panel.
        TextRenderer.drawOutlinedText(graphics, string, 88, 104, 33, 742912, 14745497);
        int iconW = ResourceLoader.actorSprite.getWidth(19);
        int iconH = ResourceLoader.actorSprite.getHeight(19);
        ResourceLoader.actorSprite.drawFrame(graphics, 0, 208 - iconH - 2, 19, 0);
        ResourceLoader.actorSprite.drawFrame(graphics, 176 - iconW, 208 - iconH - 2, 20, 0);
    }

}
