/*
 * Draws the in-game HUD and a few full-screen overlays on a fixed 176x208 canvas, and holds a
 * large pool of shared static and per-instance UI state and layout tables. paint is the per-frame
 * entry point: it does nothing until ResourceLoader.mainSprite exists, then draws the background
 * frame, the weapon status, the counter, the health and experience bars and two corner icons.
 * After that it either animates a sliding top banner or draws the toolbar and item bars. attach
 * must run before the banner path is reached, because that path reads activeScene.paused, and
 * setFading starts the banner extending or retracting. paintState picks a full-screen page from
 * animMode, and paintMenu lays out a six-row list.
 */
package unnamed;
import java.io.IOException;
import javax.microedition.lcdui.Font;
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
     * paused flag while the banner is active.
     */
    public static GameState activeScene;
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
    public static boolean soundOn = true;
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
    public String dialogTitle;
    public String dialogText;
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
    public int textHeight;
    /**
     * Guards game.init so that only the first successful load runs it.
     */
    public boolean gameInitialized;
    /**
     * Overlay choice in drawDetailPage: 0 plain page, 1 comparison popup, 2 label box; other
     * values draw no overlay.
     */
    public int upgradeStage;

    /**
     * Writes the static activeScene, so attaching through one instance affects every Camera. It
     * also starts the title flash, with flashTick set to -3 and flashText copied from the scene
     * title.
     */
    public final void attach(GameState game) {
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
        if (active && !activeScene.paused) {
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

        drawItemBar(graphics);
        drawItemCooldowns(graphics);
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
        Camera.getSaveData().weapon.data.animations[0].paintFrame(graphics, left + 79 + 28, top + 2 + 23, Camera.menuState, 0, 0);
        ResourceLoader.attackAnimation.paintFrame(graphics, left + 132, top - 1, iconIndex, 0, 0);
        int n4 = 0;
        int numX = left + 152;
        // Centres a frame-0 digit inside an 11 px row, since the subtraction binds before the
        // shift: a height of 7 gives (11 - 7) >> 1 = 2, so numY is top + 3.
        int numY = top + 1 + (11 - ResourceLoader.actorSprite.getHeight(n4) >> 1);
        // For type code 10, frame 41 replaces both numbers and the method returns. The first
        // position (108, 15) is absolute and does not move with left or top.
        if (Camera.getSaveData().weapon.data.typeCode == 10) {
            ResourceLoader.actorSprite.drawFrame(graphics, 108, 15, 41, n4);
            ResourceLoader.actorSprite.drawFrame(graphics, numX, numY, 41, n4);
            return;
        }
        // The ammo count is hidden while the save data reports animating, but the inventory total
        // below is still drawn.
        if (!Camera.getSaveData().animating) {
            TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 108, 15,
                    Camera.getSaveData().ammo);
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
        int currentHp = GameState.getCurrentActor().attrFlags;
        int maxHp = GameState.getCurrentActor().maxHealth;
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
        Camera.drawDropGauge(graphics, barX, barY);
    }

    /**
     * Same scaling as the health bar, but it uses the actor's experience against the save data's
     * maxExperience. It sits 10 px lower, and the fill is 1 px tall instead of 4.
     */
    public static final void paintSpBar(Graphics graphics, int left, int top) {
        int currentSp = GameState.getCurrentActor().experience;
        int maxSp = Camera.getSaveData().experienceCap;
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
                this.drawStageMap(graphics);
                break;
            }
            case 3: {
                this.paintSplash(graphics);
                break;
            }
            case 4: {
                this.paintHelp(graphics);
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

    /*
     * Runs a pause-menu controller: a side menu that slides in from the left, a four-row list whose
     * panel slides in from the right, and four pages chosen from that list, including an inventory
     * page where items are used, examined or sold. Key handlers pick a step from commandCode, then
     * call refreshView so the current screen's input is reset. Most state is shared through static
     * fields: the inventory and drawPool bags, the cursors frameCounter and selectedItem3, and
     * menuToggle. frameCounter only moves once confirmExit is set by the side-menu slide.
     * selectedItem3 only moves once canScroll is set by the panel slide. The page handlers dispatch on
     * inputMode, animMode and cursor.
     */

    /**
     * Draws the left and right arrow icons at the bottom corners of the panel.
     *
     * @param g Graphics context to draw to.
     * @param number Selects which pair of arrow icons is drawn.
     */
    public final void drawPageArrows(Graphics g, int number) {
        int leftX = 0;
        int leftFrame = 0;
        int rightX = 0;
        int rightFrame = 0;
        // Both arrows sit 2 pixels inside the panel edges and 2 pixels above its bottom. Number 0
        // draws frames 21 and 22, number 1 draws frames 19 and 20, and any other value draws
        // nothing. For example, with offsetX 0, panelWidth2 176 and a frame 10 pixels wide, the
        // right arrow is drawn at x 164.
        int maxX = panelWidth2;

        switch (number) {
            case 0:
                leftX = offsetX + 2;
                rightX = offsetX + maxX - ResourceLoader.actorSprite.getWidth(21) - 2;
                leftFrame = 21;
                rightFrame = 22;
                break;
            case 1:
                leftX = offsetX + 2;
                rightX = offsetX + maxX - ResourceLoader.actorSprite.getWidth(19) - 2;
                leftFrame = 19;
                rightFrame = 20;
                break;
            default:
                return;
        }
        ResourceLoader.actorSprite.drawFrame(g, leftX, offsetY + height - ResourceLoader.actorSprite.getHeight(leftFrame) - 2, leftFrame, 0);
       
        ResourceLoader.actorSprite.drawFrame(g, rightX, offsetY + height - ResourceLoader.actorSprite.getHeight(leftFrame) - 2, rightFrame, 0);
    }
    
    
    /**
     * Moves the side menu 20 pixels per call. While canSelect is set it slides left to -50, then
     * clears canSelect, unpauses the scene and sets nextState to 0. Otherwise it slides right to 7
     * and sets confirmExit, which lets the side-menu cursor move. From -50 the sliding-in
     * positions are -30, -10 and then 7, because 10 is clamped.
     */
    private void slideMenuOut() {
		if (canSelect) {
			menuX -= 20;
			if (menuX < -50) {
				menuX = -50;
				canSelect = false;
				((GameWorld)activeScene).paused = false;
				nextState = 0;
			}
		} else {
			menuX += 20;
			if (menuX > 7) {
				menuX = 7;
				confirmExit = true;
			}
		}
    }

    /**
     * Rows are spaced itemHeight - 7 apart, so they overlap by 7 pixels. The selected row gets its
     * own colors and a true flag. With itemHeight 20, startY is 208 - 80 - 24 + 21 = 125, and the
     * rows fall at 125, 138, 151 and 164. updateMenuSlide runs on every draw, so the panel slide
     * advances once per frame.
     */
    public final void drawMenuItems(Graphics g) {
        int itemHeight = (ResourceLoader.mainSprite.getHeight(1));
        int startY = 208 - itemHeight * 4 - 24 + 21;
       updateMenuSlide();
        for (int i = 0; i < 4; i++) {
            if (i == selectedItem3) {
                drawListRow(g, itemLabels[i], panelWidth, startY + i * (itemHeight - 7), 0x3000, 0xB9F72A, true, false);
            } else {
                drawListRow(g, itemLabels[i], panelWidth, startY + i * (itemHeight - 7), 0x609010, 0x071104, false, false);
            }
        }
           
    }

    /**
     * Draws the page picked in confirmDirection; inputMode 0 draws nothing.
     */
    public final void drawState(Graphics g) {
        switch (inputMode) {
            case 1:
                drawCharacterSheet(g);
                break;
            case 2:
               drawInventoryPage(g);
                break;
            case 3:
               drawEquipPage(g);
                break;
            case 4:
                drawPanel(g);
                    
                    break;
        }
    }
    /**
     * While confirmed is set, the panel widens by 30 per call back to 176, then unpauses the scene
     * and sets nextState to 0. Otherwise it narrows by 30 down to 176 minus the room needed by two
     * frame-1 widths, four font characters and one frame-3 width, less 4. At that limit it sets
     * canScroll, which lets the list cursor move. With widths 20 and 10 and fontCharWidth 6, the
     * limit is 176 - 70 = 106, so the panel steps 146, 116 and then 106.
     */
    private void updateMenuSlide() {
        int width = (ResourceLoader.mainSprite.getWidth(1));
        int width2 = (ResourceLoader.mainSprite.getWidth(3));
        int width3 = (ResourceLoader.fontCharWidth * 4);
        if (confirmed) {
                panelWidth += 30;
                if (panelWidth > 176) {
                    panelWidth = 176;
                    confirmed = false ;
                    ((GameWorld)activeScene).paused = false;
                    
                    nextState = 0;
                    
                    
                }
        } else {
                panelWidth -= 30;
                if (panelWidth < 176 - (width * 2 + width3 + width2 - 4)) {
                    panelWidth = 176 - (width * 2 + width3 + width2 - 4);
                    canScroll = true;
                }
         }
    }
    
    /**
     * Resets input on whichever screen is current: resetKey on activeScene for a Game, resetInput
     * on battleScene for a MainGameScreen, and nothing for any other screen.
     */
    public final void refreshView() {
		if(GameCanvas.getInstance().currentScreen instanceof GameState){
			activeScene .resetKey();
		}else if(GameCanvas.getInstance().currentScreen instanceof MainGameScreen){
			battleScene .resetInput();
		}
    }

    // commandCode holds one of the key bits 1, 2, 4, 8 or 16.
    public final void handleKeyFire() {
    	// Codes 4 and 8 step the animation and then reset input, 16 only resets input, and any
    	// other code is ignored without a reset.
    	switch (commandCode) {
        		case 4:
                	tickAnimation();
                    refreshView();
                    break;
        		case 8:
                    tickAnimationB();
                    refreshView();
                    break;
        		case 16:
                    refreshView();
                	break;
        		}
    }

    /**
     * Moves columnMode one way from 0 to 1 to 2 and sets viewCenterX to 1 on reaching 2; further
     * calls leave it at 2.
     */
    public final void advanceStep() {
    	switch (columnMode) {
		case 0:
			columnMode = 1;
			break;
		case 1:
			columnMode = 2;
			viewCenterX = 1;
			break;
		case 2: 
			break;
    	}
    }

    /**
     * Codes 4 and 8 move frameCounter down or up with wrap-around over 0..5, but only once
     * confirmExit is set; from 0, code 4 gives 5. Code 16 clears locked and acts on the side-menu
     * choice. Every handled code resets input.
     */
    public final void handleKeyUp() {
    	switch (commandCode) {
		case 4:
			if (confirmExit) {
            if (frameCounter > 0) {
                frameCounter--;
            } else {
                frameCounter = 5;
            }
        }
		
        refreshView();
            break;
		case 8:
            if (confirmExit) {
            if ((frameCounter) < 5) {
                frameCounter++;
            } else {
                frameCounter = 0;
            }
        
        }refreshView();
            break;
		case 16:
			locked = false;
			confirmChoice();
            refreshView();
        	break;
		}
    }

    /**
     * Codes 1 and 2 go to the animMode-specific left and right steps, codes 4 and 8 call
     * tickAnimation and tickAnimationB, and code 16 clears locked before handleConfirm.
     */
    public final void handleKeyDown() {
    	switch (commandCode) {
		case 1:
			handleLeftState();
            refreshView();
        	break;
		case 2:
        	 handleRightState();
             refreshView();
        	break;
		case 4:
			tickAnimation();
			refreshView();
        	break;
		case 8:
			tickAnimationB();
			refreshView();
        	break;
		case 16:
			locked = false;
			handleConfirm();
            refreshView();
        	break;
		}
    }
    /**
     * Codes 4 and 8 move selectedItem3 with wrap-around over 0..3 only after canScroll is set;
     * from 3, code 8 gives 0. Code 16 clears locked and opens the chosen page.
     */
    public final void handleKeyLeft() {
    	switch (commandCode) {
		case 4:
			if (canScroll) {
            	if (selectedItem3 > 0) {
                    selectedItem3--;
                } else {
                    selectedItem3 = 3;
                }
            }
            refreshView();
        	break;
		case 8:
        	 if (canScroll) {
          		if (selectedItem3 < 3) {
               		 selectedItem3++;
          		  } else {
                selectedItem3 = 0;
            }
            
            }
            refreshView();
        	break;
		case 16:
			locked = false;
			confirmDirection();
            refreshView();
        	break;
		}
    }
    /**
     * Code 16 clears locked and runs the confirm step of the current inputMode page; the other
     * codes call the submenu and mode steps.
     */
    public final void handleKeyRight() {
    	switch (commandCode) {
		case 1:
			decrementMode3();
            refreshView();
        	break;
		case 2:
			incrementMode3();
            refreshView();
        	break;
		case 4:
				tickByMode();
          	 	refreshView();
        	break;
		case 8:
			advanceByMode();
            refreshView();
        	break;
		case 16:
			locked = false;
			updateTimedState();
            refreshView();
        	break;
		}
    }
    
    /**
     * Only animMode 1, 3 and 4 react: they move the selection, flip menuToggle, or turn back a
     * page.
     */
    private void handleLeftState() {
    	switch (animMode) {
		case 0:
        	break;
		case 1:
			moveCursorNext();
        	break;
		case 2:
        	break;
		case 3:
        	toggleMode();
        	break;
		case 4:
			stepPageBack();
        	break;
		}
    }
    /**
     * Mirror of handleLeftState for the other direction; in mode 3 both directions flip the same
     * menuToggle.
     */
    private void handleRightState() {
    	switch (animMode) {
		case 0:
        	break;
		case 1:
			moveCursorPrevious();
        	break;
		case 2:
        	break;
		case 3:
        	 toggleSelection();
        	break;
		case 4:
			stepPageForward();
        	break;
		}
    }
    /**
     * Flips menuToggle between 0 and 1; any other value is left unchanged.
     */
    public final void toggleMode() {
    if (menuToggle == 0) {
        menuToggle = 1;
    } else if (menuToggle == 1) {
        menuToggle = 0;
    }
}

/**
 * Does exactly what toggleMode does, so either direction flips the same flag.
 */
public final void toggleSelection() {
    if (menuToggle == 0) {
        menuToggle = 1;
    } else if (menuToggle == 1) {
        menuToggle = 0;
    }
}
/**
 * When menuToggle is 1, music starts: from getEquipKind(0, 0) in preview, otherwise from
 * getEquipKind(1, activeScene.worldId). Otherwise music stops. redrawNeeded ends up true only
 * when music was started.
 */
public final void commitSelection(boolean preview) {
		if(menuToggle==1){
			if(preview)
				ResourceLoader.startMusic(ResourceLoader.getEquipKind(0, 0),-1);
			else
				ResourceLoader.startMusic(ResourceLoader.getEquipKind(1, activeScene.worldId),-1);
			soundOn = true;
		}else{
		    ResourceLoader.stopMusic();
			soundOn = false;
		}
			
	}

    /**
     * Opens the stage map as the page of the reward screen.
     */
    public final void openRewardScreen() {
        animMode = 1;
        loadMapImage();
        buildStageSlots();
    }

    /**
     * Does nothing until confirmExit is set. frameCounter picks the action: 0 loads the map image
     * and rebuilds slots for mode 1, 2 applies the sound setting for mode 3, 3 sets up options for
     * mode 4, and 4 and 5 select modes 5 and 6. Choice 1 closes the side menu by clearing
     * confirmExit and setting canSelect, so slideMenuOut slides it back out. It returns early and
     * skips the shared reset of blinkTimer, menuSelection and nextState 12.
     */
    public final void confirmChoice() {
       if (confirmExit) {
            if (frameCounter == 0) {
			animMode = 1;
            loadMapImage();
            buildStageSlots();
			} else if(frameCounter == 1){
				confirmExit = false ;
      			canSelect = true;
                refreshView();
				return;
			} else if (frameCounter == 2) {
				applySoundSetting();
				animMode = 3;
			} else if (frameCounter == 3) {
				initOptions();
				animMode = 4;
			} else if (frameCounter == 4) {
				animMode = 5;
			} else if (frameCounter == 5) {
				animMode = 6;
			}
            blinkTimer = 0;
            menuSelection = 0;
            nextState = 12;
            refreshView();
        }
    }
    /**
     * Modes 3, 4 and 5 act only while locked is set, and mode 6 re-enters the stage at once. Mode
     * 3 commits the music choice as final and returns to mode 0 with nextState 1. Mode 5 commits
     * it in preview and resumes the stage.
     */
    public final void handleConfirm() {
    	switch (animMode) {
		case 0:
        	break;
		case 1:
        	break;
		case 2:
        	break;
		case 3:
			if (locked) {
				commitSelection(false);
				animMode = 0;
                nextState = 1;
			}
        	break;
		case 4:
			if (locked) {
                advanceTurn();
            }
        	break;
		case 5:
			if (locked) {
            	commitSelection(true);
                activeScene.resumeStage();
            }
        	break;
		case 6:
			activeScene.reenterStage();
        	break;
		}
    }
    
    	 
     /**
      * Only acts while helpMode is 0, mapping menuSelection 0..3 to helpMode 1..4; any other
      * selection leaves helpMode at 0.
      */
     public final void advanceTurn() {
         if (helpMode == 0) {
             if (menuSelection == 0) {
                 helpMode = 1;
             } else if (menuSelection == 1) {
                 helpMode = 2;
             } else if (menuSelection == 2) {
                 helpMode = 3;
             } else if (menuSelection == 3) {
                 helpMode = 4;
             }
         }
     }
      

    /**
     * Returns true if the second submenu page is open.
     *
     * @return true if inputMode is 2.
     */
    public final boolean isSubMenuOpen() {
        if (inputMode == 2) {
            return true;
        }
        return false;
    }

    /**
     * Acts only once the panel has stopped sliding. Each list row opens its page in inputMode
     * 1..4; row 2 also starts a scroll of 30 and row 3 resets the scroll. Every page opens with
     * its cursors at zero and nextState 13.
     */
    private void confirmDirection() {
		if (canScroll) {
			if (selectedItem3 == 0) {
                inputMode = 1;
			} else if (selectedItem3 == 1) {
                inputMode = 2;
			} else if (selectedItem3 == 2) {
				inputMode = 3;
				startScroll(30);
			} else if (selectedItem3 == 3) {
				inputMode = 4;
				resetScroll();
			}
			columnIndex = 0;
			progress = 0;
			digitRow = 0;
			row=0;
			col=0;
			nextState = 13;
			refreshView();
		}
     }
    
    /**
     * Confirm step for the open page. The character sheet closes only while locked is set,
     * returning to inputMode 0 with nextState 3. Pages 2 and 3 run their own state machines, and
     * page 4 scrolls by 15.
     */
    private void updateTimedState() {
		switch (inputMode) {
		case 0:
        	break;
		case 1:
			if (locked) {
                inputMode = 0;
                nextState = 3;
            }
        	break;
		case 2:
			updateRecruitment();
        	break;
		case 3:
			updateCellSelection();
        	break;
		case 4:
			startScroll(15);
        	break;
		}
	}
    /**
     * cursor2 decides in updateCellSelection whether a confirmation is still needed (0) or the
     * slot can be acted on.
     */
    public final void resetSelection() {
		cursor2 = 0;
	}
    /**
     * Advances the confirmation steps for the selected grid slot.
     */
    public final void updateCellSelection() {
		switch (confirmState) {
		case 0:
			// A cell holding 9 keeps the state at 0, so empty grid positions can never be
			// confirmed.
			if (GRID_LAYOUT[row][col] != 9) {
				confirmState = 1;
			}
			break;
		case 1:
			// With cursor2 at 0, the next step waits for locked in state 2, which resets the
			// counter before coming back here.
			if (cursor2 == 0) {
                confirmState = 2;
            } else {
            	if (GRID_LAYOUT[row][col] != 9 && GRID_LAYOUT[row][col] != 8) {
                    ActionCounter slot;
                    // A slot whose step is already complete is refused with a message and the
                    // machine returns to state 0; otherwise state 3 waits for confirmation.
                    if ((slot = getItemSlot(GRID_LAYOUT[row][col])).isStepComplete()) {
                                		  
                        currentText = ResourceLoader.gameText[2];
                        pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                        confirmState = 0;
                        resetSelection();
                    } else {
                        confirmState = 3;
                    }
                }
            }
            break;
		case 2:
			if (locked) {
				confirmState = 1;
				resetCounter();
			}
			break;
		case 3:
			// Applies the bonus and steps the slot only when canEquipSlot allows it. State 0 and
			// cursor2 0 are restored either way, so each confirmation acts at most once.
			if (!locked)
				break;
			if (canEquipSlot(GRID_LAYOUT[row][col])) {
				getSaveData().addScore(-lineHeight);

				ActionCounter slot = getItemSlot(GRID_LAYOUT[row][col]);
				slot.stepForward();
				updateItemState();
				updateComboState();

			} else {
				pushMessage(warningText, 10, 0xF25E50, 0xF25E50);
			}
			confirmState = 0;
			resetSelection();
			break;

		}

	}
    /**
     * A state machine whose state is cursor and whose sub-choice is counter2. Case 0 inspects the
     * selected slot and routes to a later case. Cases 1 to 4 and 11 use counter2 0 to reach case
     * 5, which returns to 0 once locked is set. The other counter2 values use, drop or sell the
     * item. A break inside a case leaves the whole switch, so an empty slot in case 0 skips the
     * counter2 reset.
     */
    public final void updateRecruitment() {
        switch (cursor) {
            case 0:
                if (nextState == 0) {
                    // A negative columnIndex reads the drawPool slot; a value of -1 means the slot
                    // is empty.
                    if (lastIndex == 3) {
                        int bagE = 0;
                        if (columnIndex < 0) {
                            bagE = drawPool.readSlotField(0, 0);
                        } else {
                            bagE = inventory.readSlotField(0, columnIndex * 6 + digitRow);
                        }

                        if (bagE == -1) {
                            break;
                        }
                        if (bannerStage == 0) {
                            // Ids below 1000 are treated as MapObject entries; only those with a
                            // nonzero first byId get their fields 3, 5 and 7 copied into bonusA,
                            // itemLevel and bonusB, and bannerStage is set to 1 so this runs once.
                            if (bagE < 1000) {
                                if (columnIndex < 0) {
                                    currentItem = (MapObject) drawPool.getItemDefinition(bagE);
                                } else {
                                    currentItem = (MapObject) inventory.getItemDefinition(bagE);
                                }
                                int typeCode=currentItem.data.byId[0];
                                if (typeCode != 0) {
                                    currentIndex = columnIndex * 6 + digitRow;
                                    if (currentIndex < 0) {

                                        bonusA = drawPool.readSlotField(3, 0);
                                        itemLevel = drawPool.readSlotField(5, 0);
                                        bonusB = drawPool.readSlotField(7, 0);
                                    } else {

                                        bonusA = inventory.readSlotField(3, currentIndex);
                                        itemLevel = inventory.readSlotField(5, currentIndex);
                                        bonusB = inventory.readSlotField(7, currentIndex);

                                    }
                                    currentText = ResourceLoader.gameText[3];
                                    pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                                    bannerStage = 1;
                                } else {
                                    currentText = ResourceLoader.gameText[4];
                                    pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                                }
                            } else {
                                currentText = ResourceLoader.gameText[4];
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            }
                        }
                    } else if (lastIndex == 1 && buyPhase == 1) {
                        // The sell path reads only the inventory; a drawPool selection stops here.
                        int bagE = 0;
                        if (columnIndex < 0) {
                            break;
                        }
                        bagE = inventory.readSlotField(0, columnIndex * 6 + digitRow);
                        if (bagE == -1) {
                            break;
                        }
                        ItemSprite produ = inventory.getItemDefinition(bagE);
                        if (bagE < 1000) {

                            headerText = ResourceLoader.gameText[75];
                            countText = Integer.toString(((MapObject) produ).getBoostedValue());
                            bodyText = new StringBuffer().append(produ.item.name)
                                    .append(ResourceLoader.gameText[76])
                                    .append(countText).toString();
                        } else {

                            headerText = ResourceLoader.gameText[77];
                            bodyText = produ.item.name;
                        }
                        nameText = produ.item.label;
                        count = inventory.readSlotField(1, columnIndex * 6 + digitRow);
                        if (produ.item.hp == 0 && !produ.item.tradable && produ.item.typeCode != 10) {
                            // Items with zero hp, not tradable and a typeCode other than 10 are
                            // counted in lots of 50, so maxCode rounds up: 120 gives 3, 100 gives
                            // 2. Other items allow selling up to the full count.
                            if (count % 50 == 0) {
                                maxCode = count / 50;
                            } else {
                                maxCode = count / 50 + 1;
                            }
                        } else {
                            maxCode = count;
                        }
                        cursor = 11;
                    } else {
                        refreshSelectedInfo();
                    }
                } else {
                    headerText = ResourceLoader.gameText[75];
                    refreshSelectedInfo();
                }
                counter2 = 0;
                break;
            case 1:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    cursor = 0;
                    selectItem(columnIndex * 6 + digitRow, false);
                    needsClear = true;
                }
                break;
            case 2:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    int selectID;
                    selectID = cellSize;

                    // cellSize and the matching bonus field were set by refreshSelectedInfo for
                    // the same slot. Each successful use removes one unit from the selected slot
                    // and returns cursor to 0. Refused uses leave cursor at 2 and show a message.
                    switch (selectID) {
                        case 5:
                            // Healing is refused at full health; the inventory totals are
                            // refreshed whether or not the item was used.
                            if (GameState.getCurrentActor().attrFlags == GameState.getCurrentActor().maxHealth) {
                                currentText = (ResourceLoader.gameText[5]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            } else {
                                getSaveData().addHealth(attackBonus);

                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                            }
                            getSaveData().refreshInventoryTotals();
                            break;
                        case 6:
                            // Defense, attack and speed bonuses last 60 and are refused while
                            // their timer is 0 or above, so a bonus cannot be stacked on a running
                            // one.
                            if (getSaveData().defenseModTimer < 0) {
                                getSaveData().setDefenseMod(defenseBonus, 60);
                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                            } else {
                                currentText = (ResourceLoader.gameText[6]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            }
                            break;
                        case 7:
                            if (getSaveData().attackModTimer < 0) {
                                getSaveData().setAttackMod(drawOriginX, 60);
                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                            } else {
                                currentText = (ResourceLoader.gameText[7]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            }
                            break;
                        case 8:
                            if (getSaveData().speedModTimer < 0) {
                                getSaveData().setSpeedMod(frameCount, 60);
                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                            } else {
                                currentText = (ResourceLoader.gameText[8]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            }
                            break;
                        case 9:

                            // Refused only when a previous use cleared allowCast and this item has
                            // a nonzero dropCount; a zero dropCount is always accepted.
                            if (!allowCast && dropCount != 0) {
                                currentText = (ResourceLoader.gameText[9]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            } else {
                                getSaveData().shield = dropCount;

                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                                allowCast = false;
                            }
                            break;
                    }
                } else if (counter2 == 2) {
                    cursor = 9;
                }
                break;
            case 3:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    cursor = 9;
                }
                break;
            case 4:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    cursor = 0;
                }
                break;
            case 5:
                if (!locked) {
                    break;
                }
                cursor = 0;
                break;
            case 6:
                if (!locked) {
                    break;
                }
                break;
            case 7:
                if (!locked) {
                    break;
                }
                break;
            // Drops one unit once locked is set, then refreshes the totals and combo state and
            // syncs the bag to the bank.
            case 9:
                if (!locked) {
                    break;
                }
                cursor = 0;
                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                getSaveData().refreshInventoryTotals();
                updateComboState();
                inventory.syncToBank();

                break;
            case 10:
                if (!locked) {
                    break;
                }
                cursor = 12;
                break;
            case 11:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    int bagE = inventory.readSlotField(0, (columnIndex * 6 + digitRow));

                    ItemSprite produ = inventory.getItemDefinition(bagE);
                    // An item whose stackable flag is false is refused with a message; otherwise
                    // case 10 leads to the sell step in case 12.
                    if (!produ.item.stackable) {
                        currentText = (ResourceLoader.gameText[10]);
                        pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                        break;
                    }
                    cursor = 10;
                }
                break;

            case 12:
                if (!locked) {
                    break;
                }
                cursor = 0;
                int bagE = inventory.readSlotField(0, (columnIndex * 6 + digitRow));
                ItemSprite produ = inventory.getItemDefinition(bagE);
                // Uses the same lots-of-50 test as maxCode, so units removed are min(amount * 50,
                // count) for such items and amount otherwise. With answerIndex 1, answerScale 2
                // and count 500, amount is 12 and 600 is not below 500, so all 500 are removed.
                // The score rises by iconId * amount whichever count is removed.
                if (produ.item.hp == 0 && !produ.item.tradable && produ.item.typeCode != 10) {
                    isStackable = true;
                } else {
                    isStackable = false;
                }

                int iconId = produ.item.iconId;
                int amount = answerIndex * 10 + answerScale ;
                buyAmount =amount;
                int sell=amount;
                if (isStackable) {
                    if (buyAmount * 50 < count) {
                        sell =buyAmount * 50 ;
                    } else {
                        sell = count;
                    }
                } else {
                    sell = buyAmount;
                }
                getSaveData().addScore(iconId * buyAmount);
				inventory.reduceSlot((columnIndex * 6 + digitRow),
						sell);
				if (getSaveData().isMaxScore())
					pushMessage(ResourceLoader.gameText[106], 10, 0xF25E50,
							0xF25E50);
				resetAnswer();
				updateComboState();
				break;
        }
    }
    /**
     * Fills the name, header, body and count texts for the selected slot and sets cursor to the
     * case updateRecruitment should run next. A drawPool item gives 4, an inventory id below 1000
     * gives 1, a tradable item gives 2 (use) and any other item gives 3. An empty slot leaves
     * everything unchanged.
     */
    public final void refreshSelectedInfo() {
        int bagE;
        if (columnIndex < 0) {
            bagE = drawPool.readSlotField(0, 0);
            if (bagE == -1) {
                return;
            }
            MapObject produ = (MapObject) drawPool.getItemDefinition(bagE);
            nameText = produ.data.label;
            countText = Integer.toString(produ.getBoostedValue());
            bodyText = new StringBuffer().append(produ.data.name).append(ResourceLoader.gameText[76])
                    .append(countText).toString();
            cursor = 4;
        } else {
            bagE = inventory.readSlotField(0, columnIndex * 6 + digitRow);
            System.out.println(inventory.getCount());
            if (bagE == -1) {
                return;
            }
            ItemSprite produ = inventory.getItemDefinition(bagE);
            if (bagE < 1000) {
                cursor = 1;
                headerText = ResourceLoader.gameText[75];
                countText = Integer.toString(((MapObject) produ).getBoostedValue());
                bodyText = new StringBuffer().append(produ.item.name)
                        .append(ResourceLoader.gameText[76])
                        .append(countText).toString();
            } else {
                if (produ.item.tradable) {
                    // durability picks the use action, and only the stat matching it is copied:
                    // attack for 5, reach for 6, duration for 7, cooldown for 8 and defense for 9.
                    // Other values copy nothing.
                    cellSize = produ.item.durability;
                    switch (cellSize) {
                        case 5:
                            attackBonus = produ.item.attack;
                            break;
                        case 6:
                            defenseBonus = produ.item.reach;
                            break;
                        case 7:
                            drawOriginX = produ.item.duration;
                            break;
                        case 8:
                            frameCount = produ.item.cooldown;
                            break;

                        case 9:
                            dropCount = produ.item.defense;
                            break;

                    }
                    cursor = 2;
                } else {
                    cursor = 3;
                }
                headerText = ResourceLoader.gameText[77];
                bodyText = produ.item.name;
            }
            nameText = produ.item.label;
        }
    }
    /**
     * Counts cooldownTimer down by one per call while cursor3 is 0, and clamps zero or negative
     * values to 0.
     */
    private void decayCooldown() {
        if (cursor3 != 0) {
            return;
        }

        if (cooldownTimer > 0) {
            cooldownTimer--;
        } else {
            cooldownTimer = 0;
        }
    }

    /*
     * Draws a full-screen 176x208 item list and keeps the cursors that drive it. paint clears the
     * screen and draws a header frame. It then draws five 22-pixel rows taken from the item catalog,
     * the equipment list or the goods list, depending on listCategory. After the rows come a frame
     * around the selected row, the selected item's name, a footer with the level or coin count, and a
     * dialog chosen by dialogType. The private stepping methods move cursors back or forward,
     * dispatched by inputMode, listMode, subMode, pagingMode and navigationMode; each either wraps or
     * clamps its index. Many cursors are static, so every instance shares them, and the two-digit
     * quantity lives in quantityTens and quantityOnes.
     */

    public final void paint(Graphics g) {

        // Set before drawDialog, which may replace it, so no dialog text from the previous frame
        // survives.
        currentText = ResourceLoader.gameText[11];

        // Clears the whole screen first, because nothing else in paint covers every pixel.
        TextRenderer.fillArea(g, 0, 0, 176, 208, 0);

        int xnow = offsetX + 11;
        int ynow = this.offsetY + 9;

        drawSlotBar(g, null, xnow + 0, ynow, 8704, 14745497, true, false);

        // The height of sprite frame 6 offsets every row below the header, so the list moves if
        // that frame changes size.
        int iconWidth = ResourceLoader.mainSprite.getWidth(6);
        int iconHeight = ResourceLoader.mainSprite.getHeight(6);
        // Frame 6 is drawn twice: once under the header with a transform value and once near the
        // panel bottom.
        ResourceLoader.mainSprite.drawFrame(g, 88 - iconWidth / 2 + 0, this.offsetY + 49 + iconHeight, 1073741830, 0);
        ResourceLoader.mainSprite.drawFrame(g, 88 - iconWidth / 2 + 0, this.offsetY + height - 37, 6, 0);

        g.setColor(1188625);
        // The strip is 110 pixels tall, which is five rows at a 22-pixel pitch.
        g.fillRect(offsetX + 22 + 0, this.offsetY + 51 + iconHeight, 22, 110);

        // Empty slot frames
        for (int i = 0; i < 5; i++) {
            // Each slot is a 19x19 outline with an 18x18 fill one pixel inside it; the row pitch
            // is 22 pixels.
            g.setColor(66051);
            g.drawRect(offsetX + 23 + 0, this.offsetY + 52 + iconHeight + i * 22, 19, 19);
            g.setColor(1054479);
            g.fillRect(offsetX + 24 + 0, this.offsetY + 53 + iconHeight + i * 22, 18, 18);
        }

        // Categories 2 and 4 always draw four rows. Otherwise selectedIndex picks the catalog
        // page: 0..4 show orders 0..4, 5..9 show orders 5..9, and any higher value shows only its
        // own entry in the first row.
        if (lastIndex == 2) {
            for (int i = 0; i < 4; i++) {
                drawEntry(g, ResourceLoader.findEquipment(i), i);
            }
        } else if (lastIndex == 4) {
            for (int i = 0; i < 4; i++) {
                drawEntry(g, ResourceLoader.findGoods(i), i);
            }
        } else if (cooldownTimer < 5) {
            // First page of items
            for (int i = 0; i < 5; i++) {
                ItemSprite entry = BuildingItem.findByOrder(i);
                short itemID = entry.item.level;
                // The entry's item is cast to AnimResource for its animation and label and to
                // ItemDefinition for its quantity, so each catalog item must be both.
                SpriteData animation = entry.item.animations[0];
                animation.paintFrame(g, offsetX + 24 + 0, this.offsetY + 53 + iconHeight + i * 22, itemID, 0, 0);

                String text = entry.item.label;

                // Only the selected row uses outlined text; the other rows are drawn as plain
                // coloured strings.
                if (cooldownTimer == i) {
                    TextRenderer.drawOutlinedText(g, text, 50, this.offsetY + 53 + iconHeight + i * 22, 20, 742912, 12187434);
                } else {
                    g.setColor(2202216);
                    g.drawString(text, 50, this.offsetY + 53 + iconHeight + i * 22, 20);
                }
                itemValue = entry.item.type;
                // The quantity is right-aligned 25 pixels in from the panel's right edge, 5 pixels
                // below the row top.
                TextRenderer.drawNumberRight(g, ResourceLoader.actorSprite, 0, offsetX + this.panelWidth2 - 25 + 0, this.offsetY + 58 + iconHeight + i * 22, itemValue, false);
            }
        } else if (cooldownTimer >= 5 && cooldownTimer < 10) {
            // Second page of items
            for (int i = 0; i < 5; i++) {
                g.setColor(66051);
                g.drawRect(offsetX + 23 + 0, this.offsetY + 52 + iconHeight + i * 22, 19, 19);
                g.setColor(1054479);
                g.fillRect(offsetX + 24 + 0, this.offsetY + 53 + iconHeight + i * 22, 18, 18);
            }

            for (int i = 5; i < 10; i++) {
                ItemSprite entry = BuildingItem.findByOrder(i);
                short itemID = entry.item.level;
                SpriteData animation = entry.item.animations[0];
                // (i - 5) maps orders 5..9 onto rows 0..4. For example, order 7 lands in row 2, 44
                // pixels below the first row.
                animation.paintFrame(g, offsetX + 24 + 0, this.offsetY + 53 + iconHeight + (i - 5) * 22, itemID, 0, 0);

                String text = entry.item.label;

                if (cooldownTimer == i) {
                    TextRenderer.drawOutlinedText(g, text, 50, this.offsetY + 53 + iconHeight + (i - 5) * 22, 20, 742912, 12187434);
                } else {
                    g.setColor(2202216);
                    g.drawString(text, 50, this.offsetY + 53 + iconHeight + (i - 5) * 22, 20);
                }
                itemValue = entry.item.type;
                TextRenderer.drawNumberRight(g, ResourceLoader.actorSprite, 0, offsetX + this.panelWidth2 - 25 + 0, this.offsetY + 58 + iconHeight + (i - 5) * 22, itemValue, false);
            }
        } else {
            // Last page holds a single item
            ItemSprite entry = BuildingItem.findByOrder(cooldownTimer);
            short itemID = entry.item.level;
            SpriteData animation = entry.item.animations[0];
            // Drawn at the first row's position, whatever the value of selectedIndex.
            animation.paintFrame(g, offsetX + 24 + 0, this.offsetY + 53 + iconHeight, itemID, 0, 0);

            String text = entry.item.label;

            // Highlighted only when selectedIndex is 10; for higher values the lone entry is drawn
            // plain.
            if (cooldownTimer == 10) {
                TextRenderer.drawOutlinedText(g, text, 50, this.offsetY + 53 + iconHeight, 20, 742912, 12187434);
            } else {
                g.setColor(2202216);
                g.drawString(text, 50, this.offsetY + 53 + iconHeight, 20);
            }
            itemValue = entry.item.type;
            TextRenderer.drawNumberRight(g, ResourceLoader.actorSprite, 0, offsetX + this.panelWidth2 - 25 + 0, this.offsetY + 58 + iconHeight, itemValue, false);
        }

        if (lastIndex == 1) {
            // The scroll bar spans the 110-pixel list strip with 11 as its total count, matching
            // the limit set in moveSelectionDown for category 1.
            drawSlider(g, offsetX + this.panelWidth2 - 13 + 0, this.offsetY + 51 + iconHeight, 110, cooldownTimer, 11, 6328336);
        }

        // The selection frame goes on row selectedIndex mod 5 at a 22-pixel step. For example, 8
        // gives row 3 and a 66-pixel offset. Values 0, 5 and 10 all use row 0, and any value above
        // 10 draws no frame.
        if (cooldownTimer != 0 && cooldownTimer != 5 && cooldownTimer != 10) {
            if (cooldownTimer != 1 && cooldownTimer != 6) {
                if (cooldownTimer != 2 && cooldownTimer != 7) {
                    if (cooldownTimer != 3 && cooldownTimer != 8) {
                        if (cooldownTimer == 4 || cooldownTimer == 9) {
                            drawCornerFrame(g, offsetX + 33 + 0, this.offsetY + 62 + iconHeight + 88, 26, 26, 5);
                        }
                    } else {
                        drawCornerFrame(g, offsetX + 33 + 0, this.offsetY + 62 + iconHeight + 66, 26, 26, 5);
                    }
                } else {
                    drawCornerFrame(g, offsetX + 33 + 0, this.offsetY + 62 + iconHeight + 44, 26, 26, 5);
                }
            } else {
                drawCornerFrame(g, offsetX + 33 + 0, this.offsetY + 62 + iconHeight + 22, 26, 26, 5);
            }
        } else {
            drawCornerFrame(g, offsetX + 23 + 10 + 0, this.offsetY + 49 + iconHeight + 3 + 10, 26, 26, 5);
        }

        ItemSprite item;
        // The selected item comes from the same source as the rows, so the title matches the
        // highlighted row.
        if (lastIndex == 2) {
            item = ResourceLoader.findEquipment(cooldownTimer);
        } else if (lastIndex == 4) {
            item = ResourceLoader.findGoods(cooldownTimer);
        } else {
            item = BuildingItem.findByOrder(cooldownTimer);
        }
        String selectName = item.item.name;

        int nameOffset = ResourceLoader.mainSprite.getWidth(1);
        // Estimates the width as character count times charWidth, which assumes a fixed-width
        // font.
        int nameWidth = selectName.length() * ResourceLoader.fontCharWidth;
        // Names wider than the title area scroll as a marquee
        if (nameWidth > 128) {
            g.setClip(xnow + nameOffset + 0, ynow + 4, 128, 31);
            TextRenderer.drawOutlinedText(g, selectName, xnow + nameOffset + columnCount + 0, ynow + 10, 20, 742912, 14745241);
            scrollBy(nameWidth);
            resetHorizontalScroll();
            g.setClip(0, 0, 176, 208);
        } else {
            // Anchor 17 (HCENTER | TOP) centres a short name on x = 88, the middle of the
            // 176-pixel screen.
            TextRenderer.drawOutlinedText(g, selectName, 88, ynow + 10, 17, 742912, 14745241);
        }

        int barX = offsetX + 57;
        int barY = this.offsetY + height - 21;
        drawStripedBar(g, barX + 0, barY);
        // Category 1 shows the player level in the footer; every other category shows the coin
        // count under the same icon slot.
        if (lastIndex == 1) {
            ResourceLoader.actorSprite.drawFrame(g, barX + 3 + 0, 189, 38, 0);
            TextRenderer.drawNumberRight(g, ResourceLoader.actorSprite, 26, 116, barY + 7, getMoney(), false);
        } else {
            ResourceLoader.actorSprite.drawFrame(g, barX + 3 + 0, 189, 40, 0);
            coinTotal = inventory.countQuantity(1019);
            TextRenderer.drawNumberRight(g, ResourceLoader.actorSprite, 26, 116, barY + 7, coinTotal, false);
        }

        // The size of frame 21 places the two corner icons 5 pixels in from the bottom-left and
        // bottom-right corners.
        int c_x2 = ResourceLoader.actorSprite.getWidth(21);
        int c_y2 = ResourceLoader.actorSprite.getHeight(21);
        ResourceLoader.actorSprite.drawFrame(g, offsetX + 5, this.offsetY + height - c_y2 - 5, 39, 0);
        int width = this.panelWidth2;
        ResourceLoader.actorSprite.drawFrame(g, offsetX + width - c_x2 - 5, this.offsetY + height - c_y2 - 5, 22, 0);

        // The dialog is drawn last so it overlays the list.
        drawDialog(g);
    }

    /**
     * Draws one equipment or goods row at the same slot position as a catalog row, with the label
     * at x 48 and the price right-aligned 20 pixels in from the panel edge. index must be 0..4 to
     * stay inside the strip.
     */
    public final void drawEntry(Graphics g, ItemSprite item, int index) {
        int c_y = ResourceLoader.mainSprite.getHeight(6);

        short itemID = item.item.level;
        SpriteData animation = item.item.animations[0];
        animation.paintFrame(g, offsetX + 24 + 0, offsetY + 53 + c_y + index * 22, itemID, 0, 0);

        String text = item.item.label;

        if (cooldownTimer == index) {
            TextRenderer.drawOutlinedText(g, text, 48, offsetY + 53 + c_y + index * 22, 20, 742912, 12187434);
        } else {
            g.setColor(2202216);
            g.drawString(text, 48, offsetY + 53 + c_y + index * 22, 20);
        }
        itemPrice = item.item.type;
        TextRenderer.drawNumberRight(g, ResourceLoader.actorSprite, 0, offsetX + panelWidth2 - 20, offsetY + 58 + c_y + index * 22, itemPrice, false);
    }

    /**
     * Picks a gameText message by dialogType and centres the dialog vertically on y 124, spanning
     * fontHeight/2 above and below. For example, with fontHeight 12 it spans 118..130. Type 1 uses
     * the input dialog; types 2 to 4 use the message dialog.
     */
    public final void drawDialog(Graphics g) {
        switch (cursor3) {
            case 0:
                return;
            case 1:
                {
                    // Quantity input dialog
                    currentText = ResourceLoader.gameText[12];
                    int top = 104 - ResourceLoader.fontHeight / 2 + 20;
                    int bottom = 104 + ResourceLoader.fontHeight / 2 + 20;
                    drawTextPanel(g, currentText, top, 63, bottom, false);
                    return;
                }
            case 2:
                {
                    currentText = ResourceLoader.gameText[13];
                    int top = 104 - ResourceLoader.fontHeight / 2 + 20;
                    int bottom = 104 + ResourceLoader.fontHeight / 2 + 20;
                    drawLabelBox(g, currentText, top, bottom);
                    return;
                }
            case 3:
                {
                    currentText = ResourceLoader.gameText[14];
                    int top = 104 - ResourceLoader.fontHeight / 2 + 20;
                    int bottom = 104 + ResourceLoader.fontHeight / 2 + 20;
                    drawLabelBox(g, currentText, top, bottom);
                    return;
                }
            case 4:
                {
                    currentText = ResourceLoader.gameText[15];
                    int top = 104 - ResourceLoader.fontHeight / 2 + 20;
                    int bottom = 104 + ResourceLoader.fontHeight / 2 + 20;
                    drawLabelBox(g, currentText, top, bottom);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * listMode 0 moves cursorRow and cursorDepth up one step. Once cursorDepth is already 0, both
     * become -1, so from row 0 and depth 0 the cursor leaves the list. Modes 1, 2, 3 and 11 wrap
     * listCursor from 0 to the last entry.
     */
    private void tickCursorA() {
        switch (cursor) {
            case 0:
                if (progress > 0) {
                    progress--;
                }
                if (columnIndex > 0) {
                    columnIndex--;
                    return;
                }
                if (columnIndex == 0) {
                    progress = -1;
                    columnIndex = -1;
                    return;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 11:
                if (counter2 > 0) {
                    counter2--;
                    return;
                }
                counter2 = optionCount2 - 1;
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls the info text back one step, stopping at 0.
     */
    private void tickScrollB() {
        if (scrollRow > 0) {
            scrollRow--;
            return;
        }
        scrollRow = 0;
    }

    /**
     * subMode 0 wraps tabIndex from 0 to 3; subMode 1 wraps entryIndex from 0 to entryCount - 1.
     */
    private void tickCursorB() {
        switch (confirmState) {
            case 0:
                if (row > 0) {
                    row--;
                    return;
                }
                row = 3;
                return;
            case 1:
                if (cursor2 > 0) {
                    cursor2--;
                    return;
                }
                cursor2 = optionCount - 1;
                break;
            default:
                break;
        }
    }

    /**
     * Routes a backward step by inputMode: 2 to the list cursor, 3 to tabs or entries, 4 to info
     * scrolling. Mode 1 and any other value do nothing.
     */
    private void tickByMode() {
        switch (inputMode) {
            case 1:
                return;
            case 2:
                tickCursorA();
                return;
            case 3:
                tickCursorB();
                return;
            case 4:
                tickScrollB();
                break;
            default:
                break;
        }
    }

    /**
     * Clamps selectedIndex at the last row rather than wrapping, and only when no dialog is open.
     * For example, category 1 stops at 10. Any category other than 1, 2 or 4 gives a limit of 0,
     * so the index is set to -1.
     */
    private void moveSelectionDown() {
        int limit = 0;
        if (lastIndex == 1) {
            limit = 11;
        } else if (lastIndex == 2 || lastIndex == 4) {
            limit = 4;
        }
        if (cursor3 == 0) {
            if (cooldownTimer < limit - 1) {
                cooldownTimer++;
                return;
            }
            cooldownTimer = limit - 1;
        }
    }

    /**
     * From -1/-1 the row becomes 0 and the depth check then lifts depth to 0, so both leave the
     * deselected state together. From 0..4 both move forward, and at 5 or above both are pinned to
     * 5. Modes 1 to 4 and 11 wrap listCursor back to 0.
     */
    private void advanceCursorA() {
        switch (cursor) {
            case 0:
                if (progress < 0) {
                    progress = 0;
                } else if (progress >= 0 && progress < 5) {
                    progress++;
                    columnIndex++;
                } else if (progress >= 5) {
                    progress = 5;
                    columnIndex = 5;
                }
                if (columnIndex < 0) {
                    columnIndex++;
                    return;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
                if (counter2 < optionCount2 - 1) {
                    counter2++;
                    return;
                }
                counter2 = 0;
                break;
            default:
                break;
        }
    }

    /**
     * The maximum is (infoTextHeight - 4 * (fontHeight + 2)) / (fontHeight / 2). For example, a
     * height of 100 with fontHeight 12 gives (100 - 56) / 6 = 7. Text shorter than four lines
     * gives a negative maximum, which is raised to 0. fontHeight must be at least 2 or the
     * division fails.
     */
    private void advanceScrollB() {
        // Stop once the last four lines of text are visible
        if (scrollRow >= (highlightRow - 4 * (ResourceLoader.fontHeight + 2)) / (ResourceLoader.fontHeight / 2)) {
            scrollRow = (highlightRow - 4 * (ResourceLoader.fontHeight + 2)) / (ResourceLoader.fontHeight / 2);
            if (scrollRow < 0) {
                scrollRow = 0;
                return;
            }
        } else {
            scrollRow++;
        }
    }

    /**
     * subMode 0 wraps tabIndex from 3 back to 0; subMode 1 wraps entryIndex from the last entry
     * back to 0.
     */
    private void advanceCursorB() {
        switch (confirmState) {
            case 0:
                if (row < 3) {
                    row++;
                    return;
                }
                row = 0;
                return;
            case 1:
                if (cursor2 < optionCount - 1) {
                    cursor2++;
                    return;
                }
                cursor2 = 0;
                break;
            default:
                break;
        }
    }

    /**
     * The forward counterpart of tickByMode, using the same inputMode routing.
     */
    private void advanceByMode() {
        switch (inputMode) {
            case 1:
                return;
            case 2:
                advanceCursorA();
                return;
            case 3:
                advanceCursorB();
                return;
            case 4:
                advanceScrollB();
                break;
            default:
                break;
        }
    }

    /**
     * Works only in the quantity dialog. The value never drops below 1, and a zero ones digit
     * borrows from the tens, so 10 becomes 09.
     */
    private void decrementDigit() {
        switch (cursor3) {
            case 0:
            case 2:
            case 3:
            case 4:
                return;
            case 1:
                // Two-digit quantity, never below 1
                if (answerIndex == 0 && answerScale == 1) {
                    return;
                }
                if (answerScale == 0) {
                    answerScale = 9;
                    answerIndex--;
                    return;
                }
                answerScale--;
                break;
            default:
                break;
        }
    }

    /**
     * listMode 0 wraps gridColumn from 0 to 5. listMode 10 steps the quantity down with the same
     * floor of 1 and the same borrow as decrementDigit.
     */
    private void decrementRow() {
        switch (cursor) {
            case 0:
                if (digitRow > 0) {
                    digitRow--;
                    return;
                }
                digitRow = 5;
                return;
            case 10:
                if (answerIndex == 0 && answerScale == 1) {
                    return;
                }
                if (answerScale == 0) {
                    answerScale = 9;
                    answerIndex--;
                    return;
                }
                answerScale--;
                break;
            default:
                break;
        }
    }

    /**
     * inputMode 2 goes to decrementRow. In inputMode 3, subMode 0 wraps optionIndex from 0 to 2
     * and subMode 2 scrolls the text back, stopping at 0.
     */
    private void decrementMode3() {
        switch (inputMode) {
            case 2:
                decrementRow();
                return;
            case 3:
                switch (confirmState) {
                    case 0:
                        if (col > 0) {
                            col--;
                            return;
                        }
                        col = 2;
                        return;
                    case 2:
                        if (cellSize2 > 0) {
                            cellSize2--;
                            return;
                        }
                        cellSize2 = 0;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Works only in the quantity dialog. The value stops at 99, and a ones digit of 9 carries into
     * the tens, so 09 becomes 10.
     */
    private void incrementDigit() {
        switch (cursor3) {
            case 0:
            case 2:
            case 3:
            case 4:
                return;
            case 1:
                // Two-digit quantity, capped at 99
                if (answerIndex * 10 + answerScale == 99) {
                    return;
                }
                if (answerScale == 9) {
                    answerScale = 0;
                    answerIndex++;
                    return;
                }
                answerScale++;
                break;
            default:
                break;
        }
    }

    /**
     * listMode 0 wraps gridColumn from 5 to 0. listMode 10 steps the quantity up with the same
     * carry as incrementDigit, stopping when it equals maxQuantity.
     */
    private void incrementRow() {
        switch (cursor) {
            case 0:
                if (digitRow < 5) {
                    digitRow++;
                    return;
                }
                digitRow = 0;
                return;
            case 10:
                if (answerIndex * 10 + answerScale == maxCode) {
                    return;
                }
                if (answerScale == 9) {
                    answerScale = 0;
                    answerIndex++;
                    return;
                }
                answerScale++;
                break;
            default:
                break;
        }
    }

    /**
     * In subMode 2 the text scroll stops at (textHeight - (fontHeight + 2)) / (6 * (fontHeight + 2)),
     * one step per six lines. For example, a height of 300 with fontHeight 12 gives 286 / 84 = 3.
     */
    private void incrementMode3() {
        switch (inputMode) {
            case 2:
                incrementRow();
                return;
            case 3:
                switch (confirmState) {
                    case 0:
                        if (col < 2) {
                            col++;
                            return;
                        }
                        col = 0;
                        return;
                    case 2:
                        if (cellSize2 >= (textHeight - (ResourceLoader.fontHeight + 2)) / (6 * (ResourceLoader.fontHeight + 2))) {
                            cellSize2 = (textHeight - (ResourceLoader.fontHeight + 2)) / (6 * (ResourceLoader.fontHeight + 2));
                            return;
                        }
                        cellSize2++;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * pageDirection 1 steps back a page and 2 steps forward, each wrapping between 1 and
     * pageCount. choiceIndex moves by rowOffsets[1] alongside the page, so starting from 0 on page
     * 1 it stays (currentPage - 1) * rowOffsets[1]. refreshView is then called.
     */
    public final void prevPage() {
        switch (commandCode) {
            case 1:
                if (difficulty > 1) {
                    choiceIndex -= rowOffsets[1];
                    difficulty--;
                } else {
                    choiceIndex = (pageCount - 1) * rowOffsets[1];
                    difficulty = pageCount;
                }
                refreshView();
                return;
            case 2:
                if (difficulty < pageCount) {
                    choiceIndex += rowOffsets[1];
                    difficulty++;
                } else {
                    choiceIndex = 0;
                    difficulty = 1;
                }
                refreshView();
                break;
            default:
                break;
        }
    }

    /**
     * Steps one page back with wrap only when pagingMode is nonzero. Unlike prevPage, it does not
     * call refreshView.
     */
    public final void stepPageBack() {
        if (helpMode != 0) {
            if (difficulty > 1) {
                choiceIndex -= rowOffsets[1];
                difficulty--;
                return;
            }
            choiceIndex = (pageCount - 1) * rowOffsets[1];
            difficulty = pageCount;
        }
    }

    /**
     * Row stepping applies only when pagingMode is 0, so row and page stepping never both act.
     * rowCursor wraps to rowCount - 1.
     */
    public final void stepRowBack() {
        switch (helpMode) {
            case 0:
                if (menuSelection > 0) {
                    menuSelection--;
                    return;
                }
                menuSelection = menuCount - 1;
                break;
            default:
                break;
        }
    }

    /**
     * Wraps columnCursor from 0 to 2 when columnMode is 0.
     */
    public final void stepColumnBack() {
        if (columnMode == 0) {
            if (blinkTimer > 0) {
                blinkTimer--;
                return;
            }
            blinkTimer = 2;
        }
    }

    /**
     * navigationMode 1 calls moveSelectionNext and mode 4 steps the row back; other modes do
     * nothing.
     */
    private void tickAnimation() {
        switch (animMode) {
            case 1:
                moveCursorNext();
                return;
            case 4:
                stepRowBack();
                break;
            default:
                break;
        }
    }

    /**
     * Steps one page forward with wrap only when pagingMode is nonzero; from the last page it
     * resets choiceIndex to 0 and the page to 1.
     */
    public final void stepPageForward() {
        if (helpMode != 0) {
            if (difficulty < pageCount) {
                choiceIndex += rowOffsets[1];
                difficulty++;
                return;
            }
            choiceIndex = 0;
            difficulty = 1;
        }
    }

    /**
     * Active only when pagingMode is 0; rowCursor wraps from the last row back to 0.
     */
    public final void stepRowForward() {
        switch (helpMode) {
            case 0:
                if (menuSelection < menuCount - 1) {
                    menuSelection++;
                    return;
                }
                menuSelection = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Wraps columnCursor from 2 back to 0 when columnMode is 0.
     */
    public final void stepColumnForward() {
        if (columnMode == 0) {
            if (blinkTimer < 2) {
                blinkTimer++;
                return;
            }
            blinkTimer = 0;
        }
    }

    /**
     * The mirror of tickAnimation: navigationMode 1 calls moveSelectionPrev and mode 4 steps the
     * row forward.
     */
    private void tickAnimationB() {
        switch (animMode) {
            case 1:
                moveCursorPrevious();
                return;
            case 4:
                stepRowForward();
                break;
            default:
                break;
        }
    }

    /*
     * Draws and steps the game's menu screens on a fixed 176 by 208 canvas: the load and save slot
     * menus, a splash screen, paged About and Help text, and a character status screen. Reusable
     * widgets such as drawButton, drawSlotBar and drawPanel are built from frames of the shared UI
     * sprite, plain lines and rectangles. The load and save menus are small state machines driven by
     * subState, and both use the static selectedSlot as the slot index. The text pages depend on
     * textMetrics and pageText, which TextLoader fills, so initAbout or a help page load must run
     * before the text and page counter are painted. The title field is reused as scratch for each
     * screen's caption.
     */

    /**
     * Draws a button of four character widths between two sprite caps, with an arrow on one side.
     * Each edge is made of two horizontal lines, at y+6/y+7 and at y+24/y+25, and the label sits
     * between them.
     */
    public final void drawListRow(Graphics graphics, String text, int x, int y, int textColor, int outlineColor, boolean highlighted, boolean arrowAtLeft) {
        int capWidth = ResourceLoader.mainSprite.getWidth(1);
        int capHeight = ResourceLoader.mainSprite.getHeight(1);
        int arrowWidth = ResourceLoader.mainSprite.getWidth(3);
        int barWidth = ResourceLoader.fontCharWidth * 4;
        graphics.setColor(6328336);
        graphics.drawLine(x + capWidth, y + 6, x + capWidth + barWidth, y + 6);
        graphics.setColor(4222976);
        graphics.drawLine(x + capWidth, y + 7, x + capWidth + barWidth, y + 7);
        graphics.drawLine(x + capWidth, y + 24, x + capWidth + barWidth, y + 24);
        graphics.setColor(6328336);
        graphics.drawLine(x + capWidth, y + 25, x + capWidth + barWidth, y + 25);
        // The left arrow is placed at an x equal to the arrow frame's width, not measured from x.
        // The right arrow sits 7 px past the end of the bar.
        if (arrowAtLeft) {
            ResourceLoader.mainSprite.drawFrame(graphics, arrowWidth, y + capHeight / 2 - 1, -2147483645, 0);
        } else {
            ResourceLoader.mainSprite.drawFrame(graphics, x + capWidth + barWidth + 7, y + capHeight / 2 - 1, 3, 0);
        }
        ResourceLoader.mainSprite.drawFrame(graphics, x, y, 1, 0);
        ResourceLoader.mainSprite.drawFrame(graphics, x + capWidth * 2 + barWidth, y, -2147483647, 0);
        graphics.setColor(463108);
        graphics.fillRect(x + 6, y + 7, 5, 17);
        graphics.fillRect(x + capWidth + barWidth, y + 7, 5, 17);
        // A highlighted button fills from x+6 across barWidth+10, which covers both inner cap
        // strips. Otherwise only the bar body is filled.
        if (highlighted) {
            graphics.setColor(2809344);
            graphics.fillRect(x + 6, y + 7 + 1, barWidth + 10, 17);
        } else {
            graphics.setColor(463108);
            graphics.fillRect(x + capWidth, y + 7 + 1, barWidth, 17);
        }
        // Anchor 33 is HCENTER|BOTTOM, so the label is centred at two character widths into the
        // bar. The baseline is the middle of the cap height plus the font height, plus one. Only
        // highlighted labels are outlined.
        if (text != null) {
            if (highlighted) {
                TextRenderer.drawOutlinedText(graphics, text, x + capWidth + ResourceLoader.fontCharWidth * 2, y + (capHeight + ResourceLoader.fontHeight) / 2 + 1, 33, textColor, outlineColor);
                return;
            }
            graphics.setColor(textColor);
            graphics.drawString(text, x + capWidth + ResourceLoader.fontCharWidth * 2, y + (capHeight + ResourceLoader.fontHeight) / 2 + 1, 33);
        }
    }

    /**
     * Clears the screen and paints the slot list. In step 1 it adds a confirm box with texts[16],
     * anchored TOP|HCENTER at x 88, y 170.
     */
    public final void paintLoadMenu(Graphics graphics) {
        TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
        paintSlotList(graphics);
        switch (columnMode) {
            case 0:
                return;
            case 1:
                {
                    currentText = ResourceLoader.gameText[16];
                    drawWrappedText(graphics, currentText, 88, 170, 116, 16769208, 6106643, 17, ResourceLoader.fontHeight + 3);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Both 4 and 8 run their action before exitScreen, and 16 only exits. Any other value does
     * nothing, and pendingAction is never reset here.
     */
    public final void handlePendingAction() {
        switch (commandCode) {
            case 4:
                stepColumnBack();
                refreshView();
                return;
            case 8:
                stepColumnForward();
                refreshView();
                break;
            case 16:
                refreshView();
                return;
            default:
                break;
        }
    }

    /**
     * Advances the load menu. In step 0 it waits for a used slot to be chosen, and in step 1 it
     * reads that slot and returns to step 0.
     */
    public final void updateLoadMenu() {
        switch (columnMode) {
            case 0:
                // An empty slot leaves the menu in step 0, so nothing can be loaded from it.
                if (MainGameScreen.saveExists[blinkTimer]) {
                    columnMode = 1;
                    return;
                }
                break;
            case 1:
                // Block 2 goes to loadSecondaryData and block 1 to loadPrimaryData, the same
                // numbering paintSaveMenu writes. Both are read before applyLoadedData runs.
                MainGameScreen.mainData.loadState(MainGameScreen.packs[blinkTimer].readRecord(2));
                MainGameScreen.mainData.loadSavedBytes(MainGameScreen.packs[blinkTimer].readRecord(1));
                // Detached, the hero is set up for the loaded game (loadGame) when it is placed.
                MainGameScreen.mainData.detach();
                battleScene.beginLoading();
                // Any later load skips init because the flag stays true.
                if (!gameInitialized) {
                    battleScene.stopAnimation();
                    gameInitialized = true;
                }
                columnMode = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Opens the slot list at its first step with the cursor on slot 0.
     */
    public final void openSaveSlots() {
        columnMode = 0;
        blinkTimer = 0;
    }

    /**
     * Paints the save menu and also performs the save. Step 1 shows a confirm box, and step 2
     * shows the saving text until the countdown ends.
     */
    public final void paintSaveMenu(Graphics graphics) {
        TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
        paintSlotList(graphics);
        switch (columnMode) {
            case 0:
                return;
            case 1:
                {
                    // An empty slot shows texts[17] and a used slot shows texts[18], so
                    // overwriting existing data gets a different prompt.
                    if (!MainGameScreen.saveExists[blinkTimer]) {
                        currentText = ResourceLoader.gameText[17];
                        drawWrappedText(graphics, currentText, 88, 170, 116, 16769208, 6106643, 17, ResourceLoader.fontHeight + 3);
                        return;
                    }
                    currentText = ResourceLoader.gameText[18];
                    drawWrappedText(graphics, currentText, 88, 170, 116, 16769208, 6106643, 17, ResourceLoader.fontHeight + 3);
                    return;
                }
            case 2:
                paintSavingText(graphics);
                // The save is written once the countdown runs out
                if (viewCenterX-- == 0) {
                    // Both blocks are stored before writeSaves runs. The menu then returns to step
                    // 0 and leaves the screen in the same paint.
                    MainGameScreen.packs[blinkTimer].writeRecord(MainGameScreen.mainData.saveDevice(), 1);
                    MainGameScreen.packs[blinkTimer].writeRecord(MainGameScreen.mainData.saveState(), 2);
                    MainGameScreen.refreshSaveFlags();
                    columnMode = 0;
                    refreshView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws three slot bars stacked barHeight+2 apart from y 35. With a 30 px bar, slot 2 starts
     * at 35 + 2*32 = 99.
     */
    public final void paintSlotList(Graphics graphics) {
        int barHeight = ResourceLoader.mainSprite.getHeight(1);
        currentText = ResourceLoader.gameText[19];
        for (int slot = 0; slot < 3; slot++) {
            if (MainGameScreen.saveExists[slot]) {
                // The shared buffer is cleared first so that the previous slot's label doesn't
                // carry over.
                textBuffer.delete(0, textBuffer.length());
                // A used slot's label is its two summary fields joined by texts[20] and texts[21].
                // An empty slot shows texts[22].
                textBuffer.append(MainGameScreen.saveData[slot][0]);
                textBuffer.append(ResourceLoader.gameText[20]);
                textBuffer.append(MainGameScreen.saveData[slot][1]);
                textBuffer.append(ResourceLoader.gameText[21]);
            } else {
                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(ResourceLoader.gameText[22]);
            }
            // The selected slot swaps the text and outline colours and gets an animated cursor.
            if (slot == blinkTimer) {
                drawSlotBar(graphics, textBuffer.toString(), 11, 35 + slot * (barHeight + 2), 8704, 14745497, true, false);
                // The cursor sits 16 px below its bar's top, at 51 + slot*(barHeight+2). Its frame
                // cycles with the clock's frame count modulo the animation length.
                ResourceLoader.deathAnimation.paintFrame(graphics, 38, 51 + blinkTimer * (barHeight + 2), 2, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(2), 0);
            } else {
                drawSlotBar(graphics, textBuffer.toString(), 11, 35 + slot * (barHeight + 2), 6328336, 8704, true, false);
            }
        }
        drawPageArrows(graphics, 0);
    }

    /**
     * Centres texts[23] vertically on y 104, with bounds half a font height above and below.
     */
    private void paintSavingText(Graphics graphics) {
        currentText = ResourceLoader.gameText[23];
        int top = 104 - ResourceLoader.fontHeight / 2;
        int bottom = 104 + ResourceLoader.fontHeight / 2;
        drawLabelBox(graphics, currentText, top, bottom);
    }

    /**
     * Draws a bar with a fixed 138 px body between sprite caps and arrows. It has border lines at
     * y+4 and y+27 and 22 striped lines between them.
     */
    public final void drawSlotBar(Graphics graphics, String text, int x, int y, int textColor, int outlineColor, boolean outlined, boolean dimmed) {
        int capWidth = ResourceLoader.mainSprite.getWidth(1);
        int arrowWidth = ResourceLoader.mainSprite.getWidth(3);
        int capHeight = ResourceLoader.mainSprite.getHeight(1);
        int arrowHeight = ResourceLoader.mainSprite.getHeight(3);
        ResourceLoader.mainSprite.drawFrame(graphics, x, y, 1, 0);
        // The left arrow's x comes from offsetX plus the arrow width, not from x, while its y is
        // centred on the cap height.
        ResourceLoader.mainSprite.drawFrame(graphics, offsetX + arrowWidth, y + capHeight / 2 - arrowHeight / 2, -2147483645, 0);
        graphics.setColor(6328336);
        graphics.drawLine(x + capWidth, y + 4, x + capWidth + 138, y + 4);
        graphics.drawLine(x + capWidth, y + 5 + 22, x + capWidth + 138, y + 5 + 22);
        // Alternating line colours give the bar its striped fill
        for (int line = 1; line < 23; line++) {
            if (line % 2 == 0) {
                graphics.setColor(1196043);
            } else {
                graphics.setColor(12288);
            }
            graphics.drawLine(x + capWidth, y + 4 + line, x + capWidth + 138, y + 4 + line);
        }
        ResourceLoader.mainSprite.drawFrame(graphics, x + 138 + capWidth * 2, y, -2147483647, 0);
        // The right arrow is drawn 4 px to the left of the right cap's start.
        ResourceLoader.mainSprite.drawFrame(graphics, x + capWidth * 2 - 4 + 138, y + capHeight / 2 - arrowHeight / 2, 3, 0);
        if (text != null) {
            if (outlined) {
                // Anchor 36 is BOTTOM|LEFT, so the text starts 36 px into the bar whether or not
                // it is outlined.
                TextRenderer.drawOutlinedText(graphics, text, x + 36, y + (capHeight + ResourceLoader.fontHeight) / 2 + 2, 36, textColor, outlineColor);
            } else {
                graphics.setColor(textColor);
                graphics.drawString(text, x + 36, y + (capHeight + ResourceLoader.fontHeight) / 2 + 2, 36);
            }
        }
        // The dim fill is drawn last, so it covers the stripes and the text across the body, rows
        // y+4 to y+27.
        if (dimmed) {
            graphics.setColor(6328336);
            graphics.fillRect(x + capWidth, y + 4, 138, 24);
        }
    }

    /**
     * Fills a clipped panel and draws an outer border and a second border inset by 3 px. Frame 31
     * is drawn at its top-left corner.
     */
    public final void drawPanelFrame(Graphics graphics, int x, int y, int panelWidth, int panelHeight) {
        graphics.setClip(x, y, panelWidth, panelHeight);
        graphics.setColor(660240);
        graphics.fillRect(x, y, panelWidth, panelHeight);
        graphics.setColor(7129649);
        graphics.drawRect(x, y, panelWidth - 1, panelHeight - 1);
        graphics.setColor(804872);
        graphics.drawRect(x + 3, y + 3, panelWidth - 6, panelHeight - 6);
        ResourceLoader.mainSprite.drawFrame(graphics, x, y, 31, 0);
        // The clip is reset to the full 176 by 208 screen, not to whatever clip was set before the
        // call.
        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * Centres the animation and the sprites on the screen centre (88, 104) with x - w/2 and y -
     * h/2. It then adds a caption box from texts[25] at y 132.
     */
    public final void paintSplash(Graphics graphics) {
        int logoWidth = ResourceLoader.mainSprite.getWidth(23);
        int backWidth = ResourceLoader.mainSprite.getWidth(24);
        int logoHeight = ResourceLoader.mainSprite.getHeight(23);
        int backHeight = ResourceLoader.mainSprite.getHeight(24);
        currentText = ResourceLoader.gameText[24];
        TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
        ResourceLoader.deathAnimation.paintFrame(graphics, 88, 104, 3, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(3), 0);
        // logoStep 0 draws the back frame 24 with frame 23 on top, and 1 draws frame 24 alone. Any
        // other value draws neither.
        switch (menuToggle) {
            case 0:
                ResourceLoader.mainSprite.drawFrame(graphics, 88 - backWidth / 2, 104 - backHeight / 2, 24, 0);
                ResourceLoader.mainSprite.drawFrame(graphics, 88 - logoWidth / 2, 104 - logoHeight / 2, 23, 0);
                break;
            case 1:
                ResourceLoader.mainSprite.drawFrame(graphics, 88 - backWidth / 2, 104 - backHeight / 2, 24, 0);
                break;
            default:
                break;
        }
        // texts[24] is written to title above but is replaced here before anything reads it.
        currentText = ResourceLoader.gameText[25];
        drawWrappedText(graphics, currentText, 88, 132, 8 * ResourceLoader.fontCharWidth, 132102, 6710886, 17, ResourceLoader.fontHeight + 3);
        drawPageArrows(graphics, 0);
    }

    public final void initAbout() {
        difficulty = 1;
        choiceIndex = 0;
        lastLabel = ResourceUtil.readPackedString("/res/text/about.xff", -1, rowOffsets);
    }

    /**
     * Has the same layout as paintTextPage, but the text comes from initAbout instead of being
     * loaded during the paint.
     */
    public final void paintAbout(Graphics graphics) {
        currentText = ResourceLoader.gameText[26];
        TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
        graphics.setColor(65284);
        // Ceiling division: with 25 and 10 this gives 24/10 + 1 = 3, and 0 still gives one page.
        // textMetrics[1] must not be zero.
        pageCount = (rowOffsets[0] - 1) / rowOffsets[1] + 1;
        TextRenderer.drawWrappedLines(graphics, lastLabel, choiceIndex, rowOffsets[1], rowOffsets[2], rowOffsets[3], rowOffsets[4], 20);
        int slashWidth = ResourceLoader.actorSprite.getWidth(10);
        int digitHeight = ResourceLoader.actorSprite.getHeight(0);
        // drawNumber returns the x after the last digit, so the slash and the total follow the
        // current page number to form "current/total".
        int nextX = TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 78, offsetY + 180 - digitHeight / 2, difficulty);
        ResourceLoader.actorSprite.drawFrame(graphics, nextX, offsetY + 180 - digitHeight / 2, 10, 0);
        TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, nextX + slashWidth, offsetY + 180 - digitHeight / 2, pageCount);
        ResourceLoader.deathAnimation.paintFrame(graphics, 88, offsetY + 180, 3, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(3), 0);
        int backWidth = ResourceLoader.actorSprite.getWidth(21);
        int backHeight = ResourceLoader.actorSprite.getHeight(21);
        // The corner frame 22 is placed from the bottom-right using frame 21's width and height.
        ResourceLoader.actorSprite.drawFrame(graphics, offsetX + panelWidth2 - backWidth - 2, offsetY + height - backHeight - 2, 22, 0);
    }

    /**
     * Page 0 is a menu of helpItems, and pages 1 to 4 are text pages. helpItems must hold at least
     * helpItemCount entries.
     */
    public final void paintHelp(Graphics graphics) {
        currentText = ResourceLoader.gameText[27];
        TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
        switch (helpMode) {
            case 0:
                for (int item = 0; item < menuCount; item++) {
                    if (item == menuSelection) {
                        // Item i's baseline is 104 + fh/2 - 2fh + i*fh. With a 12 px font, item 0
                        // sits at 86 and item 2 at 110.
                        TextRenderer.drawOutlinedText(graphics, hintLabels[item], 88 - ResourceLoader.fontCharWidth * 2, 104 + ResourceLoader.fontHeight / 2 - 2 * ResourceLoader.fontHeight + item * ResourceLoader.fontHeight, 36, 742912,
                                12187434);
                        // The cursor's y is 104 + (helpCursor-2)*fh, so it is placed at the screen
                        // centre for item 2, at 104.
                        ResourceLoader.deathAnimation.paintFrame(graphics, 88 - ResourceLoader.fontCharWidth * 2 - 8, 104 + (menuSelection - 2) * ResourceLoader.fontHeight, 2, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(2),
                                0);
                    } else {
                        graphics.setColor(742912);
                        graphics.drawString(hintLabels[item], 88 - ResourceLoader.fontCharWidth * 2, 104 + ResourceLoader.fontHeight / 2 - 2 * ResourceLoader.fontHeight + item * ResourceLoader.fontHeight, 36);
                    }
                }
                drawPageArrows(graphics, 0);
                break;
            case 1:
                // The text is reloaded from its resource on every paint of a text page, which
                // refreshes pageText and textMetrics before paintTextPage reads them.
                lastLabel = ResourceUtil.readPackedString("/res/text/helpSummary.xff", -1, rowOffsets);
                break;
            case 2:
                lastLabel = ResourceUtil.readPackedString("/res/text/helpBasic.xff", -1, rowOffsets);
                break;
            case 3:
                lastLabel = ResourceUtil.readPackedString("/res/text/helpStrengthen.xff", -1, rowOffsets);
                break;
            case 4:
                lastLabel = ResourceUtil.readPackedString("/res/text/helpSkill.xff", -1, rowOffsets);
                break;
            default:
                break;
        }
        if (helpMode != 0) {
            paintTextPage(graphics);
        }
    }

    /**
     * Draws the current page of pageText from firstLine, then the "current/total" counter at y
     * offsetY+180 and the bottom-right corner frame.
     */
    private void paintTextPage(Graphics graphics) {
        graphics.setColor(65284);
        pageCount = (rowOffsets[0] - 1) / rowOffsets[1] + 1;
        TextRenderer.drawWrappedLines(graphics, lastLabel, choiceIndex, rowOffsets[1], rowOffsets[2], rowOffsets[3], rowOffsets[4], 20);
        int slashWidth = ResourceLoader.actorSprite.getWidth(10);
        int digitHeight = ResourceLoader.actorSprite.getHeight(0);
        int nextX = TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 78, offsetY + 180 - digitHeight / 2, difficulty);
        ResourceLoader.actorSprite.drawFrame(graphics, nextX, offsetY + 180 - digitHeight / 2, 10, 0);
        TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, nextX + slashWidth, offsetY + 180 - digitHeight / 2, pageCount);
        ResourceLoader.deathAnimation.paintFrame(graphics, 88, offsetY + 180, 3, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(3), 0);
        int backWidth = ResourceLoader.actorSprite.getWidth(21);
        int backHeight = ResourceLoader.actorSprite.getHeight(21);
        int pageWidth = this.panelWidth2;
        ResourceLoader.actorSprite.drawFrame(graphics, offsetX + pageWidth - backWidth - 2, offsetY + height - backHeight - 2, 22, 0);
    }

    public final int getMoney() {
        return getSaveData().score;
    }

    /**
     * Builds the status screen from the player's and hero's current values. It shows a portrait
     * with a level badge, HP/MP gauges with numbers, attack and defense, the weapon, three
     * equipment counts, money and consumable stacks.
     */
    private void drawCharacterSheet(Graphics graphics) {
        // The item animation and the portrait sprite are fetched from ResourceCache on every paint
        // and kept in Resources.
        ResourceLoader.attackAnimation = (SpriteData) ResourceCache.getInstance().loadDefault("/ani/40.xan");
        currentText = ResourceLoader.gameText[28];
        TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
        int digitHeight = ResourceLoader.actorSprite.getHeight(2);
        int badgeWidth = ResourceLoader.actorSprite.getWidth(45);
        int badgeHeight = ResourceLoader.actorSprite.getHeight(45);
        Sprite portraitSprite = (Sprite) ResourceCache.getInstance().loadDefault("/spt/50.xsp");
        int portraitWidth = portraitSprite.getWidth(0);
        int portraitHeight = portraitSprite.getHeight(0);
        portraitSprite.drawFrame(graphics, offsetX + 19 + 0, offsetY + 9, 0, 0);
        int level = getSaveData().level;
        // The level badge is aligned to the portrait's bottom-right corner, and the level digits
        // are drawn inside it.
        ResourceLoader.actorSprite.drawFrame(graphics, offsetX + 19 + portraitWidth - badgeWidth + 0, offsetY + 9 + portraitHeight - badgeHeight, 45, 0);
        TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, offsetX + 19 + portraitWidth - badgeWidth - 1 + 0, offsetY + 9 + portraitHeight - digitHeight, level, false);
        // Four stat icons are placed 15 px apart, and four gauge backgrounds, 43 by 4, are placed
        // 14 px apart.
        for (int row = 0; row < 4; row++) {
            ResourceLoader.actorSprite.drawFrame(graphics, 83, offsetY + 10 + row * 15, 15 + row, 0);
            graphics.setColor(3421236);
            graphics.fillRect(108, offsetY + 15 + row * 14, 43, 4);
        }
        int maxHp = getSaveData().maxHealth;
        int hp = getSaveData().attrFlags;
        int maxMp = getSaveData().experienceCap;
        int mp = getSaveData().experience;
        // Only the HP and MP gauges go through drawBar. The third and fourth gauges are filled at
        // full width with fixed colours.
        drawProgressBar(graphics, 108, offsetY + 15, hp, maxHp, 16395371);
        drawProgressBar(graphics, 108, offsetY + 15 + 14, mp, maxMp, 2947712);
        graphics.setColor(16431660);
        graphics.fillRect(108, offsetY + 15 + 28, 43, 4);
        graphics.setColor(2912762);
        graphics.fillRect(108, offsetY + 15 + 42, 43, 4);
        int slashWidth = ResourceLoader.actorSprite.getWidth(10);
        int nextX = TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 108, offsetY + 8, hp);
        ResourceLoader.actorSprite.drawFrame(graphics, nextX, offsetY + 8, 10, 0);
        TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, nextX + slashWidth, offsetY + 8, maxHp);
        int attack = getSaveData().calcBaseDamage();
        // Attack and defense are drawn at rows 2 and 3, stepping digitHeight+7 px from offsetY+8.
        TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 129, offsetY + 8 + (digitHeight + 7) * 2, attack);
        int defense = getSaveData().calcMaxHealth();
        TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 129, offsetY + 8 + (digitHeight + 7) * 3, defense);
        int weaponX = offsetX + 11;
        int weaponY = offsetY + 65;
        int weaponIndex;
        // find returns -1 when the bag holds no type 0 item. In that case only the empty slot bar
        // is drawn.
        if ((weaponIndex = drawPool.readSlotField(0, 0)) == -1) {
            drawSlotBar(graphics, null, weaponX + 0, weaponY, 8704, 14745497, true, false);
        } else {
            MapObject item = (MapObject) drawPool.getItemDefinition(weaponIndex);
            SpriteData animation = item.item.animations[0];
            short frame = item.item.level;
            drawSlotBar(graphics, null, weaponX + 0, weaponY, 8704, 14745497, true, false);
            // The weapon's image is frame info.frame of the first animation of the item's
            // definition, drawn 79 px into the bar.
            animation.paintFrame(graphics, weaponX + 79 + 0, weaponY + 30, frame, 0, 0);
        }
        int boxX = offsetX + 26;
        // There are three icon frames, 25 px apart from y 109, and each has a hudSprite icon
        // (frames 42 to 44) inset 9 px across and 4 px down.
        for (int row = 0; row < 3; row++) {
            drawStripedBar(graphics, boxX, 109 + row * 25);
        }
        for (int row = 0; row < 3; row++) {
            ResourceLoader.actorSprite.drawFrame(graphics, boxX + 9, 113 + row * 25, 42 + row, 0);
        }
        // These values are stored in fields and then drawn inside badges aligned to each frame's
        // right edge at x 85.
        attrSprite0 = drawPool.readSlotField(2, 0);
        attrSprite1 = drawPool.readSlotField(4, 0);
        animPhase = drawPool.readSlotField(6, 0);
        ResourceLoader.actorSprite.drawFrame(graphics, 85 - badgeWidth, 124 - badgeHeight, 45, 0);
        TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, 85 - badgeWidth - 1, 124 - digitHeight, attrSprite0, false);
        ResourceLoader.actorSprite.drawFrame(graphics, 85 - badgeWidth, 124 - badgeHeight + 25, 45, 0);
        TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, 85 - badgeWidth - 1, 124 - digitHeight + 25, attrSprite1, false);
        ResourceLoader.actorSprite.drawFrame(graphics, 85 - badgeWidth, 124 - badgeHeight + 50, 45, 0);
        TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, 85 - badgeWidth - 1, 124 - digitHeight + 50, animPhase, false);
        int moneyX = offsetX + 57;
        // With height 208 and offsetY 0, the money box starts at y 187. The money uses digit set
        // 26.
        int moneyY = offsetY + height - 21;
        drawStripedBar(graphics, moneyX, moneyY);
        ResourceLoader.actorSprite.drawFrame(graphics, moneyX + 3, 189, 38, 0);
        TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 26, 116, moneyY + 7, getMoney(), false);
        graphics.setColor(1188625);
        // Each consumable row is 20 px apart from y 107. It shows the item's animation frame and a
        // dark box with the count, read by id through ItemTable.indexOf and the static
        // ItemBag.count.
        for (int row = 0; row < ITEM_TABLE.length; row++) {
            ResourceLoader.attackAnimation.paintFrame(graphics, 105, 107 + row * 20, ITEM_TABLE[row][1], 0, 0);
            graphics.fillRect(125, 107 + row * 20 + 4, 27, 12);
            int quantity;
            int digitBase;
            // An empty stack is shown with the alternate digit set
            if ((quantity = Inventory.getTotal(BuildingItem.levelIndex(ITEM_TABLE[row][0]))) == 0) {
                digitBase = 26;
            } else {
                digitBase = 0;
            }
            TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, digitBase, 126, 107 + row * 20 + 4 + 2, quantity);
        }
        drawPageArrows(graphics, 0);
    }

    /*
     * Draws the full-screen menu pages of a 176×208 display and moves items between the 36-slot
     * inventory and the one-slot drawPool, whose slot 0 holds the equipped item. drawInventoryPage
     * paints the stat bars, a 6×3 grid showing slots 0–17 or 18–35 depending on columnIndex, the
     * equipped item and the cursor. drawEquipPage paints a three-column grid of counters looked up
     * through GRID_LAYOUT and then, by confirmState, an option box, a description page or a detail
     * view. The static fields are shared by every instance: drawEquipPage writes titleText and
     * descriptionText for the cell under the cursor, and drawTextPage reads them afterwards.
     * selectItem and swapSlots change inventory and always finish by syncing it to the bank.
     */

	/**
	 * Draws a 19-pixel-high bar: left cap frame 25, a 53-pixel striped body, then an end frame
	 * placed one frameWidth past the body's end.
	 */
	private void drawStripedBar(final Graphics graphics, final int x, final int y) {
	    ResourceLoader.mainSprite.drawFrame(graphics, x, y, 25, 0);
	    final int frameWidth = ResourceLoader.mainSprite.getWidth(25);
	    // one horizontal line per row, alternating colours
	    for (int i = 0; i < 19; ++i) {
	        // Even rows get one colour and odd rows the other, so rows 0 through 18 alternate.
	        if (i % 2 == 0) {
	            graphics.setColor(1196043);
	        }
	        else {
	            graphics.setColor(12288);
	        }
	        graphics.drawLine(x + frameWidth, y + i, x + frameWidth + 53, y + i);
	    }
	    // Rows 0 and 18 are painted again in the border colour, replacing the stripes there.
	    graphics.setColor(6328336);
	    graphics.drawLine(x + frameWidth, y, x + frameWidth + 53, y);
	    graphics.drawLine(x + frameWidth, y + 18, x + frameWidth + 53, y + 18);
	    ResourceLoader.mainSprite.drawFrame(graphics, x + frameWidth * 2 + 53, y, -2147483623, 0);
	}

	/**
	 * Exchanges one inventory item with the item in drawPool slot 0 and re-equips. With
	 * useFirstId50 set, the source slot is the first slot whose item id is 50; otherwise it is slot
	 * slotIndex. The bonus fields 3, 5 and 7 are read before the slot is reduced, then pushed into
	 * the save data at the end.
	 */
	public final void selectItem(final int slotIndex, final boolean useFirstId50) {
	   
	    if (useFirstId50) {
	        int index = 0;
	        int slot = 0;
	        // Linear search for the first slot whose item id (field 0) is 50; empty slots read -1
	        // and are skipped.
	        for (int i = 0; i < inventory.getCount(); ++i) {
	            if ((index = inventory.readSlotField(0, i)) != -1
	            		&& index == 50) {
	                slot = i;
	                break;
	            }
	        }
	        // If no slot holds id 50, slot keeps its initial value 0 and slot 0 is exchanged
	        // instead.
	        this.selectedItem = inventory.getSlot(slot);
	        this.loadedResource = drawPool.getSlot(0);
	        this.bonusA = inventory.readSlotField(3, slot);
	        this.itemLevel = inventory.readSlotField(5, slot);
	        this.bonusB = inventory.readSlotField(7, slot);
	        // Both sources are reduced by one before each captured object is added to the opposite
	        // container, which completes the exchange.
	        drawPool.reduceSlot(0, 1);
	        inventory.reduceSlot(slot, 1);
	        drawPool.addObject(this.selectedItem);
	        inventory.addObject(this.loadedResource);
	        // actionLocked is raised only for the span of the drop and equip calls and is cleared
	        // right after.
	        PlayerEntity.autoUse = true;
	        getSaveData().dropWeapon();
	        getSaveData().changeWeaponAndSave(50);
	        PlayerEntity.autoUse = false;
	    }
	    else {
	        this.selectedItem = inventory.getSlot(slotIndex);
	        this.loadedResource = drawPool.getSlot(0);
	        this.bonusA = inventory.readSlotField(3, slotIndex);
	        this.itemLevel = inventory.readSlotField(5, slotIndex);
	        this.bonusB = inventory.readSlotField(7, slotIndex);
	        // The id is captured before reduceSlot and addObject change the inventory, so
	        // equipWeapon receives the id that was actually chosen.
	        final int itemId = inventory.readSlotField(0, slotIndex);
	        drawPool.reduceSlot(0, 1);
	        inventory.reduceSlot(slotIndex, 1);
	        drawPool.addObject(this.selectedItem);
	        inventory.addObject(this.loadedResource);
	        PlayerEntity.autoUse = true;
	        getSaveData().dropWeapon();
	        getSaveData().changeWeaponAndSave(itemId);
	        PlayerEntity.autoUse = false;
	    }
	    // Shared end step for both branches: sync inventory, then copy the captured bonuses into
	    // the save data.
	    inventory.syncToBank();
	    getSaveData().setStatOrder(this.bonusA, false);
	    getSaveData().setStatValue(this.itemLevel, false);
	    getSaveData().bonus = this.bonusB;
	}

	/**
	 * Passes the item id and amount to inventory.addItem, then syncs to the bank in the same way
	 * selectItem ends.
	 */
	public static final void swapSlots(final int itemId, final int amount) {
	    inventory.addItem(itemId, amount);
	    inventory.syncToBank();
	}

	private void drawInventoryPage(Graphics graphics) {
	    int cols = 6;
	    int rows = 3;
	    
	    // gameText[29] is used only when nextState is 0, lastIndex is 1 and buyPhase is 1; every
	    // other combination shows gameText[30].
	    if (this.nextState == 0 && this.lastIndex == 1 && this.buyPhase == 1) {
	        currentText = ResourceLoader.gameText[29];
	    } else {
	        currentText = ResourceLoader.gameText[30];
	    }

	    TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
	    // Vertical spacing of the icon rows comes from frame 15's height plus 4, but the bar
	    // backgrounds use a fixed 14-pixel step.
	    int elementSpacer = ResourceLoader.actorSprite.getHeight(15) + 4;

	    int barX;
	    int barY;
	    
	    // Draw Hearts
	    for (int i = 0; i < 2; i++) {
	        ResourceLoader.actorSprite.drawFrame(graphics, 16 + this.offsetX, this.offsetY + 56 + i * elementSpacer, 15 + i, 0);

	        // draw background from heart bar
	        graphics.setColor(3421236);
	        // Each bar background starts 25 pixels right of its icon column and measures 43×4.
	        barX = 25 + 16 + this.offsetX;
	        barY = 5 + 56 + this.offsetY + i * 14;
	        graphics.fillRect(barX, barY, 43, 4);
	    }

	    // Draw Atk and Def icons
	    for (int i = 0; i < 2; i++) {
	        ResourceLoader.actorSprite.drawFrame(graphics, 93, this.offsetY + 56 + i * elementSpacer, 17 + i, 0);

	        // draw background from atk and def bar
	        graphics.setColor(3421236);
	        barX = 25 + 93;
	        barY = 5 + 56 + this.offsetY + i * 14;
	        graphics.fillRect(barX, barY, 43, 4);
	    }

	    // health and experience values
	    final int healthMax = getSaveData().maxHealth;
	    final int health = getSaveData().attrFlags;
	    final int experienceMax = getSaveData().experienceCap;
	    final int experience = getSaveData().experience;

	    // The health bar is drawn on the first background row and the experience bar 14 pixels
	    // lower, each given its current and maximum values.
	    this.drawProgressBar(graphics, 25 + 16 + this.offsetX, 5 + 56 + this.offsetY, health, healthMax, 16395371);
	    this.drawProgressBar(graphics, 25 + 16 + this.offsetX, 5 + 56 + this.offsetY + 14, experience, experienceMax, 2947712);

	    // atk and def bars
	    graphics.setColor(16431660);
	    final int atkAndDefBarHoAxis = 25 + 93;
	    final int atkYAxis = 5 + 56 + this.offsetY;
	    final int defYAxis = 5 + 56 + this.offsetY + 14;
	    graphics.fillRect(atkAndDefBarHoAxis, atkYAxis, 43, 4);
	    graphics.setColor(2912762);
	    graphics.fillRect(atkAndDefBarHoAxis, defYAxis, 43, 4);

	    // draw hp number
	    final int ramInterval = ResourceLoader.actorSprite.getHeight(2);
	    final int spaceWidth = ResourceLoader.actorSprite.getWidth(10);
	    // drawNumber returns the x after its last digit, so frame 10 follows the digits and the
	    // maximum is drawn spaceWidth further on. For example, health 35 of 50 draws "35", frame
	    // 10, then "50".
	    int numberX = TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 25 + 16 + this.offsetX, this.offsetY + 56 - 2, health);
	    ResourceLoader.actorSprite.drawFrame(graphics, numberX, this.offsetY + 56 - 2, 10, 0);
	    numberX += spaceWidth;
	    TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, numberX, this.offsetY + 56 - 2, healthMax);

	    // draw atk and def number
	    TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 93 + 25 + 21, this.offsetY + 55 - 1, getSaveData().calcBaseDamage());
	    TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 93 + 25 + 21, this.offsetY + 54 + ramInterval + 7, getSaveData().calcMaxHealth());

	    // The height of frame 6 pushes the whole grid, its background and the cursors down by the
	    // same amount.
	    int regOffset = ResourceLoader.mainSprite.getHeight(6);

	    ResourceLoader.mainSprite.drawFrame(graphics, this.offsetX + 82 + 0, this.offsetY + 105 + regOffset, 1073741830, 0);
	    ResourceLoader.mainSprite.drawFrame(graphics, this.offsetX + 82 + 0, this.offsetY + this.height - 29, 6, 0);

	    // inventory table background
	    graphics.setColor(1188625);
	    // The background covers 22×6 = 132 by 22×3 = 66 pixels, matching the cell pitch below.
	    graphics.fillRect(this.offsetX + 22 + 0, this.offsetY + 106 + regOffset, 22 * cols, 22 * rows);

	    // draw inventory
	    for (int rowIndex = 0; rowIndex < rows; ++rowIndex) {
	        for (int colIndex = 0; colIndex < cols; ++colIndex) {
	            graphics.setColor(66051);
	            graphics.drawRect(this.offsetX + 23 + colIndex * 22 + 0, this.offsetY + 107 + regOffset + rowIndex * 22, 19, 19);
	            graphics.setColor(1054479);
	            graphics.fillRect(this.offsetX + 24 + colIndex * 22 + 0, this.offsetY + 108 + regOffset + rowIndex * 22, 18, 18);
	        }
	    }

	    ItemSprite itemSprite = null;

	    int index;
	    int itemId;
	    // A columnIndex of 3–5 selects the second page (slots 18–35), 0–2 the first page, and a
	    // negative value the equipped slot.
	    if (this.columnIndex >= 3) {
	        // Second batch of inventory cells
	        final int maxSlots2 = 6;
	        final int numRows2 = 3;
	        for (int rowIndex2 = 0; rowIndex2 < numRows2; ++rowIndex2) {
	            for (int colIndex2 = 0; colIndex2 < maxSlots2; ++colIndex2) {
	                graphics.setColor(66051);
	                graphics.drawRect(this.offsetX + 23 + colIndex2 * 22 + 0, this.offsetY + 107 + regOffset + rowIndex2 * 22, 19, 19);
	                graphics.setColor(1054479);
	                graphics.fillRect(this.offsetX + 24 + colIndex2 * 22 + 0, this.offsetY + 108 + regOffset + rowIndex2 * 22, 18, 18);
	            }
	        }

	        // The second page draws only when the count is 19–36. Subtracting 18 gives the cell:
	        // slot 25 becomes 7, which is column 1, row 1.
	        if (inventory.getCount() > 18 && inventory.getCount() <= 36) {
	            for (index = 18; index < inventory.getCount(); ++index) {
	                itemId = inventory.readSlotField(0, index);
	                final int amount = inventory.readSlotField(1, index);
	                if (itemId != -1) {
	                    itemSprite = inventory.getItemDefinition(itemId);
	                    int frame;
	                    // Ids below 1000 are cast to PetEntity and use getWidth as the frame;
	                    // other ids use the item's amount as the frame.
	                    if (itemId < 1000) {
	                        final MapObject petEntity = (MapObject)itemSprite;
	                        frame = petEntity.getWidth();
	                    } else {
	                        frame = itemSprite.item.level;
	                    }
	                    final SpriteData spriteData = itemSprite.item.animations[0];
	                    spriteData.paintFrame(graphics, this.offsetX + 24 + (index - 18) % maxSlots2 * 22 + 0, this.offsetY + 108 + regOffset + (index - 18) / maxSlots2 * 22, frame, 0, 0);
	                    // The amount is drawn right-aligned at x+42, the right side of the
	                    // 22-pixel cell.
	                    TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, this.offsetX + 42 + (index - 18) % maxSlots2 * 22 + 0, this.offsetY + 108 + regOffset + (index - 18) / maxSlots2 * 22, amount, false);
	                }
	            }
	        }
	    } else if (inventory.getCount() > 0 && inventory.getCount() <= 18) {
	        for (index = 0; index < inventory.getCount(); ++index) {
	            itemId = inventory.readSlotField(0, index);
	            final int amount2 = inventory.readSlotField(1, index);
	            if (itemId != -1) {
	                itemSprite = inventory.getItemDefinition(itemId);
	                int frame2;
	                if (itemId < 1000) {
	                    final MapObject petEntity2 = (MapObject)itemSprite;
	                    frame2 = petEntity2.getWidth();
	                } else {
	                    frame2 = itemSprite.item.level;
	                }
	                final SpriteData spriteData2 = itemSprite.item.animations[0];
	                spriteData2.paintFrame(graphics, this.offsetX + 24 + index % cols * 22 + 0, this.offsetY + 108 + regOffset + index / cols * 22, frame2, 0, 0);
	                TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, this.offsetX + 42 + index % cols * 22 + 0, this.offsetY + 108 + regOffset + index / cols * 22, amount2, false);
	            }
	        }
	    } else if (inventory.getCount() > 18 && inventory.getCount() <= 36) {
	        for (index = 0; index < 18; ++index) {
	            itemId = inventory.readSlotField(0, index);
	            final int amount3 = inventory.readSlotField(1, index);
	            if (itemId != -1) {
	                itemSprite = inventory.getItemDefinition(itemId);
	                int frame3;
	                if (itemId < 1000) {
	                    final MapObject petEntity3 = (MapObject)itemSprite;
	                    frame3 = petEntity3.getWidth();
	                } else {
	                    frame3 = itemSprite.item.level;
	                }
	                final SpriteData spriteData3 = itemSprite.item.animations[0];
	                spriteData3.paintFrame(graphics, this.offsetX + 24 + index % cols * 22 + 0, this.offsetY + 108 + regOffset + index / cols * 22, frame3, 0, 0);
	                TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, this.offsetX + 42 + index % cols * 22 + 0, this.offsetY + 108 + regOffset + index / cols * 22, amount3, false);
	            }
	        }
	    }

	    // equipped item
	    final int slotX = this.offsetX + 11;
	    final int slotY = this.offsetY + 9;
	    // The framed slot box is drawn whether the slot is empty or not; only a non-empty slot
	    // adds the item sprite.
	    final int equippedId = drawPool.readSlotField(0, 0);
	    if (equippedId == -1) {
	        this.drawSlotBar(graphics, null, slotX + 0, slotY, 8704, 14745497, true, false);
	    } else {
	        final MapObject equipped = (MapObject)drawPool.getItemDefinition(equippedId);
	        final short equippedFrame = equipped.item.level;
	        final SpriteData spriteData4 = equipped.item.animations[0];
	        this.drawSlotBar(graphics, null, slotX + 0, slotY, 8704, 14745497, true, false);
	        // needsClear acts as a one-shot flag: it whites out the 154×40 slot area for one frame
	        // and then resets.
	        if (this.needsClear) {
	            graphics.setColor(16777215);
	            graphics.fillRect(slotX + 0, slotY, 154, 40);
	            this.needsClear = false;
	        }
	        spriteData4.paintFrame(graphics, slotX + 79 + 0, slotY + 30, equippedFrame, 0, 0);
	    }

	    // 66 equals the grid height of 3 rows × 22 pixels, and progress is passed alongside it.
	    drawSlider(graphics, this.offsetX + this.panelWidth2 - 13 + 0, this.offsetY + 106 + regOffset, 66, this.progress, 12, 6328336);

	    // selection cursor
	    if (this.columnIndex == 0 || this.columnIndex == 3) {
	        // columnIndex mod 3 picks the row and digitRow picks the column. For example, digitRow
	        // 2 with columnIndex 4 frames x offset 33+44 = 77, one 22-pixel row down.
	        drawCornerFrame(graphics, this.offsetX + 33 + 22 * this.digitRow + 0, this.offsetY + 105 + 12 + regOffset, 26, 26, 5);
	    } else if (this.columnIndex == 1 || this.columnIndex == 4) {
	        drawCornerFrame(graphics, this.offsetX + 33 + 22 * this.digitRow + 0, this.offsetY + 105 + 12 + regOffset + 22, 26, 26, 5);
	    } else if (this.columnIndex == 2 || this.columnIndex == 5) {
	        drawCornerFrame(graphics, this.offsetX + 33 + 22 * this.digitRow + 0, this.offsetY + 105 + 12 + regOffset + 44, 26, 26, 5);
	    } else if (this.columnIndex < 0) {
	        // A negative columnIndex moves the frame onto the equipped-item box at the top of the
	        // page.
	        drawCornerFrame(graphics, this.offsetX + 47 + 41 + 0 + 2, this.offsetY + 11 + 16 - 2, 63, 32, 5);
	    }

	    // bottom counter
	    final int counterX = this.offsetX + 57;
	    final int counterY = this.offsetY + this.height - 21;
	    this.drawStripedBar(graphics, counterX, counterY);
	    ResourceLoader.actorSprite.drawFrame(graphics, counterX + 3, 189, 38, 0);
	    // The player level is drawn right-aligned at x 116, inside the striped counter bar.
	    TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 26, 116, counterY + 7, this.getMoney(), false);

	    // draw name
	    this.drawItemName(graphics);

	    // draw arrows
	    this.drawPageArrows(graphics, 0);
	    
	    this.drawCurrentMenu(graphics);
	}

	/**
	 * Shows descriptionText six lines per page. cellSize2 is the zero-based page, and the text is
	 * shifted up by cellSize2 × 6 × (fontHeight+2) inside a clip six lines tall. The page count
	 * comes from the wrapped height less one line. For example, with fontHeight 12, 13 lines give
	 * (182 - 14) / 84 = 2, shown as "1/3".
	 */
	private void drawTextPage(final Graphics graphics) {
	    final int linesPerPage = 6;
	    graphics.setColor(7129649);
	    graphics.fillRect(this.offsetX + 9, this.offsetY + 10, 158, 180);
	    graphics.setColor(1196043);
	    graphics.fillRect(this.offsetX + 10, this.offsetY + 11, 156, 178);
	    graphics.setColor(6328336);
	    graphics.fillRect(this.offsetX + 11, this.offsetY + 33, 154, 155);
	    graphics.setColor(8632928);
	    graphics.drawString(Camera.titleText, 88, this.offsetY + 10 + ResourceLoader.fontHeight, 33);
	    // only the current page of the description is visible
	    graphics.setClip(0, this.offsetY + 33, 176, linesPerPage * (ResourceLoader.fontHeight + 2) + 0);
	    this.lineCount = this.drawWrappedText(graphics, Camera.descriptionText, this.offsetX + 12 + 10, this.offsetY + 33 - this.cellSize2 * linesPerPage * (ResourceLoader.fontHeight + 2) + 2, this.panelWidth2 - 40, 6328336, 4352, 20, ResourceLoader.fontHeight + 2);
	    this.textHeight = this.lineCount * (ResourceLoader.fontHeight + 2);
	    // The full-screen clip is restored so the page counter and any later drawing are not cut
	    // off.
	    graphics.setClip(0, 0, 176, 208);
	    final int spaceWidth = ResourceLoader.actorSprite.getWidth(10);
	    final int digitHeight = ResourceLoader.actorSprite.getHeight(0);
	    int numberX = TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, 78, this.offsetY + 180 - digitHeight / 2, this.cellSize2 + 1);
	    ResourceLoader.actorSprite.drawFrame(graphics, numberX, this.offsetY + 180 - digitHeight / 2, 10, 0);
	    final int lastPage = (this.textHeight - (ResourceLoader.fontHeight + 2)) / (linesPerPage * (ResourceLoader.fontHeight + 2));
	    TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, numberX + spaceWidth, this.offsetY + 180 - digitHeight / 2, lastPage + 1);
	    // The marker animates by taking frameCount modulo getWidth(3), which cycles through the
	    // frames of entry 3.
	    ResourceLoader.deathAnimation.paintFrame(graphics, 88, this.offsetY + 180, 3, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(3), 0);
	}

	/**
	 * Draws the gold header, a grid of three 48-pixel columns on a 49-pixel pitch with rows 25
	 * pixels apart, and the step count of each counter. Column 0 reads GRID_LAYOUT rows 0–1,
	 * column 1 rows 0–3 and column 2 rows 0–1.
	 */
	private void drawEquipPage(final Graphics graphics) {
	    this.bonusValue = getSaveData().score;
	    this.currentText = ResourceLoader.gameText[31];

	    TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);

	    // header bar with the value
	    final int barX = this.offsetX + 14;
	    final int barY = this.offsetY + 9;
	    final int frameWidth = ResourceLoader.actorSprite.getWidth(37);
	    this.drawStripedBar(graphics, barX, barY);
	    ResourceLoader.actorSprite.drawFrame(graphics, this.offsetX + 19, this.offsetY + 12, 37, 0);
	    TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, this.offsetX + 27 + frameWidth, this.offsetY + 15, this.bonusValue);

	    // equipment slot table background
	    graphics.setColor(6328336);
	    graphics.fillRect(this.offsetX + 14, this.offsetY + 30, 148, 158);

	    graphics.setColor(1196043);
	    for (int column = 0; column < 3; ++column) {
	        graphics.fillRect(this.offsetX + 15 + 49 * column, this.offsetY + 31, 48, 121);
	        ResourceLoader.actorSprite.drawFrame(graphics, this.offsetX + 27 + 49 * column, this.offsetY + 34, 12 + column, 0);
	    }
	    graphics.fillRect(this.offsetX + 15, this.offsetY + this.height - 55, 146, 34);
	    for (int column = 0; column < 3; ++column) {
	        for (int i = 0; i < 4; ++i) {
	            graphics.setColor(13559934);
	            graphics.drawRect(this.offsetX + 29 + column * 49, this.offsetY + 53 + i * 25, 19, 19);
	        }
	    }

	    int iconFrame = 0;
	    for (int j = 0; j < 2; ++j) {
	        if (j == 0) {
	            iconFrame = 1;
	        }
	        else {
	            iconFrame = 0;
	        }
	        final ActionCounter itemSlot = this.getItemSlot(Camera.GRID_LAYOUT[j][0]);
	        ResourceLoader.effectSprite.drawFrame(graphics, this.offsetX + 30, this.offsetY + 54 + j * 25, iconFrame, 0);
	        final byte step = itemSlot.step;
	        TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, this.offsetX + 50, this.offsetY + 66 + j * 25, step, false);
	    }
	    // k runs 2–5 so that k-2 indexes GRID_LAYOUT rows 0–3 of column 1, each with its own icon
	    // frame.
	    for (int k = 2; k < 6; ++k) {
	        if (k == 2) {
	            iconFrame = 4;
	        }
	        else if (k == 3) {
	            iconFrame = 5;
	        }
	        else if (k == 4) {
	            iconFrame = 2;
	        }
	        else if (k == 5) {
	            iconFrame = 3;
	        }
	        final ActionCounter itemSlot2 = this.getItemSlot(Camera.GRID_LAYOUT[k - 2][1]);
	        ResourceLoader.effectSprite.drawFrame(graphics, this.offsetX + 30 + 49, this.offsetY + 54 + (k - 2) * 25, iconFrame, 0);
	        final byte step2 = itemSlot2.step;
	        TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, 99, this.offsetY + 66 + (k - 2) * 25, step2, false);
	    }
	    for (int l = 6; l < 8; ++l) {
	        if (l == 6) {
	            iconFrame = 7;
	        }
	        else if (l == 7) {
	            iconFrame = 6;
	        }
	        final ActionCounter itemSlot3 = this.getItemSlot(Camera.GRID_LAYOUT[l - 6][2]);
	        ResourceLoader.effectSprite.drawFrame(graphics, this.offsetX + 30 + 98, this.offsetY + 54 + (l - 6) * 25, iconFrame, 0);
	        final byte step3 = itemSlot3.step;
	        TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 0, this.offsetX + this.panelWidth2 - 28, this.offsetY + 66 + (l - 6) * 25, step3, false);
	    }
	    // Frame 8 fills row 3 of column 0, the cell whose GRID_LAYOUT id is 8.
	    ResourceLoader.effectSprite.drawFrame(graphics, this.offsetX + 30, this.offsetY + 54 + 75, 8, 0);

	    // selection cursor
	    drawCornerFrame(graphics, this.offsetX + 29 + 10 + 49 * this.col, this.offsetY + 53 + 10 + 25 * this.row, 28, 28, 5);
	    // 9 marks an empty grid cell
	    if (Camera.GRID_LAYOUT[this.row][this.col] != 9) {
	        // The title and description of the selected cell are stored in the shared statics,
	        // which drawTextPage reads when confirmState is 2.
	        final ActionCounter info = this.getItemSlot(Camera.GRID_LAYOUT[this.row][this.col]);
	        Camera.titleText = info.label3;
	        Camera.descriptionText = info.description;
	        TextRenderer.drawOutlinedText(graphics, Camera.titleText, 88, this.offsetY + this.height - 50, 17, 1196043, 14745497);
	    }
	    // confirmState 0 shows only the arrows, 1 adds the option box, 2 overlays the description
	    // page, and 3 hands off to drawSlotDetail.
	    switch (this.confirmState) {
	        case 0: {
	            this.drawPageArrows(graphics, 0);
	            break;
	        }
	        case 1: {
	            this.drawFramedBox(graphics);
	            // Cell id 8 offers only gameText[41]; every other cell also offers gameText[78],
	            // so cursor2 must stay below optionCount.
	            if (Camera.GRID_LAYOUT[this.row][this.col] == 8) {
	                Camera.optionLabels[0] = ResourceLoader.gameText[41];
	                this.optionCount = 1;
	            }
	            else {
	                Camera.optionLabels[0] = ResourceLoader.gameText[41];
	                Camera.optionLabels[1] = ResourceLoader.gameText[78];
	                this.optionCount = 2;
	            }
	            for (int option = 0; option < this.optionCount; ++option) {
	                // The highlighted option is drawn outlined, with an animated frame to the left
	                // of it; the others are drawn in plain text.
	                if (option == Camera.cursor2) {
	                    TextRenderer.drawOutlinedText(graphics, Camera.optionLabels[option], 88, 104 + ResourceLoader.fontHeight / 2 + ResourceLoader.fontHeight * option, 33, 742912, 14745497);
	                    ResourceLoader.deathAnimation.paintFrame(graphics, 88 - ResourceLoader.fontCharWidth - 7, 104 + option * ResourceLoader.fontHeight, 2, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(2), 0);
	                }
	            	else {
	                    graphics.setColor(4352);
	                    graphics.drawString(Camera.optionLabels[option], 88, 104 + ResourceLoader.fontHeight / 2 + ResourceLoader.fontHeight * option, 33);
	                }
	            }
	            this.drawPageArrows(graphics, 0);
	            break;
	        }
	        case 2: {
	            this.drawTextPage(graphics);
	            this.drawPageArrows(graphics, 0);
	            break;
	        }
	        case 3: {
	            this.drawSlotDetail(graphics);
	            break;
	        }
	        default:
	            break;
	    }
	}

    /*
     * Draws the green-framed menu screens of a 176x208 display: a slot caption, a task panel with a
     * scrollable description, a task progress list, and an item detail page with three stat rows and
     * an upgrade preview. All text goes through drawWrappedText, which uses measureLine to split text
     * at a pixel width or at '\n' and '@'. The line count it returns drives the scroll bars and scroll
     * limits. Scrolling runs per frame: startScroll once, then advanceScroll or scrollBy every tick,
     * with resetScrollState or resetHorizontalScroll restarting the pause whenever commandCode is
     * nonzero. Stat counts come from the static inventory and drawPool tables via loadStats, and
     * currentText is a scratch string that each draw method overwrites.
     */

    public final void drawSlotDetail(Graphics g) {
        final ActionCounter slot = getItemSlot(GRID_LAYOUT[row][col]);

        // Three rectangles, each inset by one pixel, give a light border, a dark line and a filled
        // face, centered on y = 104, half the screen height.
        g.setColor(0x6CCA31);
        g.fillRect(offsetX + 19, 104 - ResourceLoader.fontHeight / 2 - 12, 138, 2 * ResourceLoader.fontHeight + 10);
        g.setColor(0x12400B);
        g.fillRect(offsetX + 20, 104 - ResourceLoader.fontHeight / 2 - 11, 136, 2 * ResourceLoader.fontHeight + 8);
        g.setColor(0x60C952);
        g.fillRect(offsetX + 21, 104 - ResourceLoader.fontHeight / 2 - 10, 134, 2 * ResourceLoader.fontHeight + 6);

        // slot.step is shown one-based, so step 0 appears as 1.
        currentText = ResourceLoader.gameText[32] + Integer.toString(slot.step + 1) + ResourceLoader.gameText[33];

        // The caption wraps at six character widths around x = 88, with each extra line fontHeight
        // + 3 lower.
        final int boxWidth = ResourceLoader.fontCharWidth * 6;
        final int boxHeight = ResourceLoader.fontHeight + 3;
        drawWrappedText(g, currentText, 88, 104 - ResourceLoader.fontHeight + 2,
            boxWidth, 0x12400B, 0xE0FF99, Graphics.TOP | Graphics.HCENTER,
            boxHeight);

        drawPageArrows(g, 1);
    }

    public final void resetScroll() {
        scrollRow = 0;
    }

    /**
     * Runs one scroll tick for the current command: 4 runs tickScrollB and 8 runs advanceScrollB;
     * any other code does nothing.
     */
    public final void updateState() {
        switch (commandCode) {
            case 4:
                tickScrollB();
                return;

            case 8:
                advanceScrollB();
                break;
        }
    }

    public final void drawPanel(Graphics g) {
        currentText = ResourceLoader.gameText[34];
        // Clears the whole screen, then draws the frame and two light bands for the task name and
        // the description.
        TextRenderer.fillArea(g, 0, 0, 176, 208, 0);
        g.setColor(0x6CCA31);
        g.fillRect(offsetX + 9, offsetY + 10, 158, 180);
        g.setColor(0x12400B);
        g.fillRect(offsetX + 10, offsetY + 11, 156, 178);
        int attrW = ResourceLoader.actorSprite.getWidth(21);
        int attrH = ResourceLoader.actorSprite.getHeight(21);
        g.setColor(0x609010);
        g.fillRect(offsetX + 11, offsetY + 33, 154, 28);
        g.fillRect(offsetX + 11, offsetY + 82, 154, 106);
        g.setColor(0x83BA60);
        currentText = ResourceLoader.gameText[34];
        g.drawString(currentText, 88, offsetY + 10 + ResourceLoader.fontHeight, Graphics.BOTTOM | Graphics.HCENTER);
        currentText = ResourceLoader.gameText[35];
        g.drawString(currentText, 88, offsetY + 10 + ResourceLoader.fontHeight + 50, Graphics.BOTTOM | Graphics.HCENTER);

        // Only the first task entry is shown; with no entries just the frame, headings and corner
        // sprite appear.
        if (TaskManager.getInstance().entries.size() != 0) {
            Condition entry = (Condition) TaskManager.getInstance().entries.elementAt(0);
            g.setColor(0x001100);
            g.drawString(entry.getLabel(), offsetX + 12 + 5, offsetY + 33 + 14 + ResourceLoader.fontHeight / 2,
                    Graphics.BOTTOM | Graphics.LEFT);

            // the description area shows four lines and scrolls by half a line
            g.setClip(0, offsetY + 85, 176, 4 * (ResourceLoader.fontHeight + 2) + 2);

            // Each scrollRow step lifts the text by fontHeight / 2; the returned line count feeds
            // the scroll bar below.
            lineCount2 = drawWrappedText(g, entry.getId(), offsetX + 12 + 5,
                    offsetY + 85 - scrollRow * (ResourceLoader.fontHeight / 2) + 4,
                    panelWidth2 - 42, 0x609010, 0x001100,
                    Graphics.TOP | Graphics.LEFT,
                    ResourceLoader.fontHeight + 2);
            highlightRow = lineCount2 * (ResourceLoader.fontHeight + 2);

            g.setClip(0, 0, 176, 208);

            int thumbSize;
            if (lineCount2 > 4) {
                thumbSize = 4 * (ResourceLoader.fontHeight + 2) /
                        ((highlightRow - 4 * (ResourceLoader.fontHeight + 2)) / (ResourceLoader.fontHeight / 2));
            } else {
                thumbSize = 4 * (ResourceLoader.fontHeight + 2) /
                        (highlightRow / (ResourceLoader.fontHeight / 2));
            }
            drawSlider(g, offsetX + 11 + 154 - 5, offsetY + 85 + 2, 4 * (ResourceLoader.fontHeight + 2),
                    scrollRow, thumbSize, 0x12400B);
        }
        int panelWidth = panelWidth2;
        // Placed with frame 21's size but draws frame 22, two pixels in from the panel's
        // bottom-right.
        ResourceLoader.actorSprite.drawFrame(
                g,
                offsetX + panelWidth - attrW - 2,
                offsetY + height - attrH - 2,
                22, 0);
    }

    /**
     * Zeroes both scroll offsets and the tick counter and sets the pause; call it before the first
     * advanceScroll or scrollBy.
     */
    public final void startScroll(int delay)
    {
        itemRowIndex = 0;
        columnCount = 0;
        hint = 0;
        delayTicks = delay;
    }

    // Scrolls text taller than the view upwards after a delay, then restarts from below.
    public final void advanceScroll(int contentSize, int stepSize, int viewSize)
    {
        // Text that fits the view never moves, and hint keeps its value.
        if (contentSize > viewSize)
        {
            // The post-increment counts this tick; while the counter is within delayTicks the text
            // holds still.
            if (itemRowIndex++ < delayTicks && itemRowIndex > 0) {
                return;
            }

            boolean moving = false;
            // After a pause, the first pass lifts the text about its own height, 2 pixels per
            // tick. Example: stepSize 15 and 5 lines give a limit of 37, so 36 moving ticks and 72
            // pixels.
            if (delayTicks > 0) {
                moving = itemRowIndex < delayTicks + (stepSize * contentSize / 2);
            } else if (delayTicks == 0) {
                // A negative delayTicks matches neither branch, so moving stays false and the
                // reset runs at once.
                moving = itemRowIndex < (stepSize * (contentSize + viewSize) / 2);
            }

            if (moving) {
                hint -= 2;
            }
            else
            {
                // The next pass starts one view height down (hint = stepSize * viewSize) with no
                // pause and rises until fully above the view. Example: 15, 5 lines, 3-line view
                // runs from 45 to about -73.
                itemRowIndex = 0;
                hint = stepSize * viewSize;
                delayTicks = 0;
            }
        }
    }

    /**
     * While commandCode is nonzero, every call puts the text back at the top with a 30-tick pause.
     */
    public final void resetScrollState() {
        int key = commandCode;
        KeyBuffer.getInstance();
        if (key != 0) {
            itemRowIndex = 0;
            hint = 0;
            delayTicks = 30;
        }
    }

    /**
     * Horizontal counterpart of advanceScroll on columnCount, with size in pixels and no check
     * that the content is wider than the view.
     */
    public final void scrollBy(int size) {
        if (itemRowIndex++ < delayTicks && itemRowIndex > 0) {
            return;
        }

        boolean moving = false;
        // For size 40 the first pass moves 19 ticks to -38; later passes start at +40 and run 39
        // ticks back to -38.
        if (delayTicks > 0) {
            moving = itemRowIndex < delayTicks + (size / 2);
        } else if (delayTicks == 0) {
            moving = itemRowIndex < (size * 2 / 2);
        }

        if (moving) {
            columnCount -= 2;
        } else {
            itemRowIndex = 0;
            columnCount = size;
            delayTicks = 0;
        }
    }

    /**
     * Same restart rule as resetScrollState, applied to columnCount.
     */
    public final void resetHorizontalScroll() {
        int key = commandCode;
        KeyBuffer.getInstance();
        if (key != 0) {
            itemRowIndex = 0;
            columnCount = 0;
            delayTicks = 30;
        }
    }

    /**
     * Below 1000 gives 0, 1000 to 1999 gives 1, and 3000 and up gives 2; 2000 to 2999 matches no
     * branch, so 2500 returns 0.
     */
    public final int tierOf(int id) {
        int tier = 0;
        if (id < 1000)
            tier = 0;
        else if (id >= 1000 && id < 2000)
            tier = 1;
        else if (id >= 3000)
            tier = 2;
        return tier;
    }

    public final void drawDetails(Graphics g, Condition condition, boolean fullScreen) {

        // progress, req and targets are read in parallel, so progress and req must be at least as
        // long as targets.
        short[] progress = condition.progress;
        short[] req = condition.getRequired();
        short[] targets = condition.getTargets();
        String text = "";
        String name = "";

        // Type 0 and unknown types leave text empty, which still wraps to one empty line.
        switch (condition.getType()) {
            case 0:
                break;

            case 1:
                // A target outside tiers 0 and 1 reuses the previous target's name, or an empty
                // name when it comes first.
                for (int i = 0; i < targets.length; i++) {

                    if (tierOf(targets[i]) == 0) {
                        name = MapObject.findById(targets[i]).data.label;
                    } else if (tierOf(targets[i]) == 1) {
                        name = BuildingItem.findById(targets[i]).info.label;
                    }
                    // Each entry ends with '\n', so n entries wrap to n + 1 lines, the last one
                    // empty.
                    text += name + "(" + progress[i] + "/" + req[i] + ")\n";
                }
                break;

            case 2:
                for (int i = 0; i < targets.length; i++) {
                    if (tierOf(targets[i]) == 2) {
                        // An id found twice adds two lines, and one not found adds none.
                        for (int x = 0; x < lastCommand; x++) {
                            if (targets[i] == sharedTable[x]) {
                                String spriteName = spriteNames[x];
                                text += spriteName + "(" + progress[i] + "/" + req[i] + ")\n";
                            }
                        }
                    }
                }
                break;
        }

        final int textAreaHeight = ResourceLoader.fontHeight + 3;
        final int visibleLines = 3;

        if (!fullScreen) {
            // Box view: text is clipped to 154x51 near the panel bottom, shifted by hint, and
            // scrolled as a three-line view.
            g.setClip(offsetX + 12, offsetY + height - 69, 154, 51);

            int totalLines = drawWrappedText(g, text,
                    offsetX + 12, offsetY + height - 69 + hint, 8 * ResourceLoader.fontCharWidth, 0x609010,
                    0x001100, Graphics.TOP | Graphics.LEFT, textAreaHeight);

            advanceScroll(totalLines, textAreaHeight, visibleLines);

            // Runs after advanceScroll so a nonzero command this frame overrides the step just
            // taken.
            resetScrollState();

            g.setClip(0, 0, 176, 208);
            return;
        }
        // Equal text and border colors make the wrap draw plain text; this view does not scroll.
        drawWrappedText(g, text, 5, 37, 176, 0xD2FCDF, 0xD2FCDF, Graphics.TOP | Graphics.LEFT, textAreaHeight);
    }

    /**
     * Reads slot fields 2, 4 and 6 from drawPool slot 0 when currentIndex is negative, otherwise
     * from that inventory slot.
     */
    public final void loadStats() {
        if (currentIndex < 0) {
            attrSprite0 = drawPool.readSlotField(2, 0);
            attrSprite1 = drawPool.readSlotField(4, 0);
            animPhase = drawPool.readSlotField(6, 0);
        } else {
            attrSprite0 = inventory.readSlotField(2, currentIndex);
            attrSprite1 = inventory.readSlotField(4, currentIndex);
            animPhase = inventory.readSlotField(6, currentIndex);
        }
    }

    public final void drawDetailPage(Graphics g) {
        currentText = ResourceLoader.gameText[36];
        TextRenderer.fillArea(g, 0, 0, 176, 208, 0);
        int x = offsetX + 11;
        int y = offsetY + 9;
        drawSlotBar(g, null, x, y, 0x002200, 0xE0FF99, true, false);
        SpriteData data = currentItem.data.animations[0];
        short frameIndex = currentItem.data.level;
        data.paintFrame(g, x + 79, y + 30, frameIndex, 0, 0);
        // Must run before the stat rows below, which draw attrSprite0, attrSprite1 and animPhase
        // filled cells.
        loadStats();
        drawEmptySlots(g, offsetX + 13, offsetY + 56, offsetX + 12, offsetY + 55, 22, 66, false);
        int cellWidth = ResourceLoader.mainSprite.getWidth(22);

        // Three rows of nine empty cells (frame 22), cellWidth pixels apart with 22 pixels between
        // rows; filled cells overwrite them from the left.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 9; j++) {
                ResourceLoader.mainSprite.drawFrame(g,
                        offsetX + 36 + j * cellWidth, offsetY + 61 + i * 22,
                        22, 0);
            }
        final String atlasName = "/ani/41.xan";
        SpriteData atlas = (SpriteData) ResourceCache.getInstance().loadDefault(atlasName);
        tabs = currentItem.data.pixelData;
        // Type 1 is row 0, type 2 row 1 and type 3 row 2; a count over 9 draws past the ninth
        // cell.
        for (int i = 0; i < tabs.length; ++i) {
            switch (tabs[i]) {
                case 1: {
                    atlas.paintFrame(g, offsetX + 13, offsetY + 57, 4, 0, 0);
                    for (int k = 0; k < attrSprite0; ++k) {
                        ResourceLoader.mainSprite.drawFrame(g,
                                offsetX + 36 + k * cellWidth, offsetY + 61,
                                21, 0);
                    }
                    break;
                }
                case 2: {
                    atlas.paintFrame(g, offsetX + 13, offsetY + 57 + 22, 5, 0, 0);
                    for (int k = 0; k < attrSprite1; ++k) {
                        ResourceLoader.mainSprite.drawFrame(g,
                                offsetX + 36 + k * cellWidth, offsetY + 61 + 22,
                                21, 0);
                    }
                    break;
                }
                case 3: {
                    atlas.paintFrame(g, offsetX + 13, offsetY + 57 + 44, 6, 0, 0);
                    for (int k = 0; k < animPhase; ++k) {
                        ResourceLoader.mainSprite.drawFrame(g,
                                offsetX + 36 + k * cellWidth, offsetY + 61 + 44,
                                21, 0);
                    }
                    break;
                }
            }
        }
        drawCornerFrame(g, offsetX + 13 + 10,
                offsetY + 56 + 10 + 22 * selectedItem2, 26, 26, 5);
        final int bottomBarY = y + 130;
        drawSlotBar(g, null, x, bottomBarY, 0x002200, 0xE0FF99, true, true);
        // If no tab equals selectedItem2 + 1, currentText keeps the value it had before this loop.
        for (int i = 0; i < tabs.length; ++i) {
            if (selectedItem2 + 1 == tabs[i]) {
                switch (tabs[i]) {
                    case 1: {
                        currentText = ResourceLoader.gameText[37];
                        int value = currentItem.data.attack + bonusA;
                        currentText = currentText.concat(Integer.toString(value));
                        break;
                    }
                    case 2: {
                        currentText = ResourceLoader.gameText[38];
                        int value = currentItem.getBoostedValue();
                        currentText = currentText.concat(Integer.toString(value));
                        break;
                    }
                    case 3: {
                        currentText = ResourceLoader.gameText[39];
                        int value = currentItem.data.defense + bonusB;
                        currentText = currentText.concat(Integer.toString(value));
                        break;
                    }
                }
            }
        }
        g.setColor(0x0);
        g.drawString(currentText, 88, bottomBarY + 10, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0x609010);
        g.fillRect(x + 7, bottomBarY + 8, 6, 23);
        g.fillRect(x + 141, bottomBarY + 8, 6, 23);
        switch (upgradeStage) {
            case 0: {
                drawBottomButtons(g);
                drawPageArrows(g, 0);
                return;
            }
            case 1: {
                g.setColor(0x6CCA31);
                g.fillRect(offsetX + 15, offsetY + 67, 145, 69);
                g.setColor(0x12400B);
                g.fillRect(offsetX + 16, offsetY + 68, 143, 67);
                g.setColor(0x60C952);
                g.fillRect(offsetX + 17, offsetY + 91, 141, 43);
                // The popup shows the current value, an arrow (frame 26) and the preview value;
                // category comes from menu.itemData, so menu must be set here. An unknown category
                // shows 0 and 0.
                int currentStat = 0;
                int previewStat = 0;
                switch (menu.item.kind) {
                    case 1: {
                        currentText = ResourceLoader.gameText[37] + ":";
                        currentStat = currentItem.data.attack + bonusA;
                        previewStat = currentStat + extraBonus;
                        break;
                    }
                    case 2: {
                        currentText = ResourceLoader.gameText[38] + ":";
                        currentStat = currentItem.getBoostedValue();
                        // Example: attack 50, bonusPercent 10, extraBonus 20 gives 50 * 130 /
                        // 100 = 65, rounded down by integer division.
                        previewStat = currentItem.data.attack * (100 + currentItem.bonusPercent + extraBonus) / 100;
                        break;
                    }
                    case 3: {
                        currentText = ResourceLoader.gameText[39] + ":";
                        currentStat = currentItem.data.defense + bonusB;
                        previewStat = currentStat + extraBonus;
                        break;
                    }
                }
                g.setColor(0xE0FF99);
                g.drawString(currentText, offsetX + 20, offsetY + 72 + ResourceLoader.fontHeight,
                        Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(Integer.toString(currentStat), offsetX + 20 + ResourceLoader.fontCharWidth * 3 + 5,
                        offsetY + 72 + ResourceLoader.fontHeight, Graphics.BOTTOM | Graphics.LEFT);
                int arrowWidth = ResourceLoader.mainSprite.getWidth(26);
                ResourceLoader.mainSprite.drawFrame(g, offsetX + 20 + ResourceLoader.fontCharWidth * 3 + 35,
                        offsetY + 75, 26, 0);
                g.drawString(Integer.toString(previewStat), offsetX + 20 + ResourceLoader.fontCharWidth * 3 + 40 + arrowWidth,
                        offsetY + 72 + ResourceLoader.fontHeight, Graphics.BOTTOM | Graphics.LEFT);
                currentText = ResourceLoader.gameText[40];
                TextRenderer.drawOutlinedText(g, currentText, 88, 104 + ResourceLoader.fontHeight / 2,
                        Graphics.BOTTOM | Graphics.HCENTER, 0x12400B, 0xE0FF99);
                drawBottomButtons(g);
                drawPageArrows(g, 1);
                return;
            }
            case 2: {
                currentText = ResourceLoader.gameText[2];
                int top = 104 - ResourceLoader.fontHeight / 2 + 20;
                int bottom = 104 + ResourceLoader.fontHeight / 2 + 20;
                drawLabelBox(g, currentText, top, bottom);
                break;
            }

        }
    }

    public static final int drawWrappedText(Graphics g, String s, int x, int y,
                                            int w, int text_color, int border_color, int align, int line_height) {
        // Reorders the arguments and always draws; returns the line count.
        return drawWrappedTextLines(g, s, w, x, y, line_height, align, text_color, border_color, true);
    }

    // Breaks the text at the given width and at '\n' or '@'; returns the number of lines.
    public static final int drawWrappedTextLines(Graphics g, String s, int w, int x, int y,
                                                 int lineHeight, int anchor, int text_color, int border_color, boolean draw) {
        int lines = 0;
        for (; ; ) {
            // Zero means the rest fits and ends the loop. If the very first character is wider
            // than w, 0 also comes back and the whole remainder goes on one line.
            int i = measureLine(s, g.getFont(), w);
            if (i == 0)
                break;
            lines++;
            String sub;
            // A '\n' or '@' terminator is consumed but not drawn; a width break keeps every
            // character and can split a word.
            if ((s.charAt(i - 1) == '\n') || (s.charAt(i - 1) == '@')) {
                sub = s.substring(0, i - 1);
            } else {
                sub = s.substring(0, i);
            }
            if (draw) {
                // Equal colors draw plain text in that color; different colors draw it outlined.
                if (text_color == border_color) {
                    g.setColor(border_color);
                    g.drawString(sub, x, y, anchor);
                } else {
                    TextRenderer.drawOutlinedText(g, sub, x, y, anchor, text_color, border_color);
                }
            }
            s = s.substring(i, s.length());
            y += lineHeight;
        }

        if (draw) {
            if (text_color == border_color) {
                g.setColor(border_color);
                g.drawString(s, x, y, anchor);
            } else {
                TextRenderer.drawOutlinedText(g, s, x, y, anchor, text_color, border_color);
            }
        }
        // The remainder always counts as a line: "ab\ncd" returns 2, and "ab\n" also returns 2
        // with an empty second line.
        lines++;
        return lines;
    }

    // Returns the length of the first line, or 0 if the whole text fits.
    public static final int measureLine(String str, Font font, int width) {
        // Sums Font.charWidth per character; an empty string returns 0.
        int textW = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch;
            if ((ch = str.charAt(i)) == '\n')
                return i + 1;
            if (ch == '@')
                return i + 1;
            textW += font.charWidth(ch);
            // Returns the number of characters before the one that overflowed, so that character
            // starts the next line.
            if (textW > width)
                return i;
        }
        return 0;
    }

    // Blinking corner brackets; the color cycles with the frame counter and is hidden on phase 6.
    public final void drawCornerFrame(Graphics g, int x, int y, int w, int h, int len) {
        // Brightest on remainders 0-2, darker through 3/9, 4/8 and 5/7. A negative frameCounter
        // gives a remainder matching none of these, so the current color is kept.
        if ((GameCanvas.getInstance().frameCount % 10 == 1) || (GameCanvas.getInstance().frameCount % 10 == 2) || (GameCanvas.getInstance().frameCount % 10 == 0)) {
            g.setColor(0xB9F72A);
        } else if ((GameCanvas.getInstance().frameCount % 10 == 3) || (GameCanvas.getInstance().frameCount % 10 == 9)) {
            g.setColor(0x82AD1D);
        } else if ((GameCanvas.getInstance().frameCount % 10 == 4) || (GameCanvas.getInstance().frameCount % 10 == 8)) {
            g.setColor(0x5B7914);
        } else if ((GameCanvas.getInstance().frameCount % 10 == 5) || (GameCanvas.getInstance().frameCount % 10 == 7)) {
            g.setColor(0x496110);
        } else if (GameCanvas.getInstance().frameCount % 10 == 6) {
            return;
        }

        // x and y are the center and w and h the size; eight 3-pixel bars form an L bracket per
        // corner, some arms 8 pixels and others len long.
        g.fillRect((x - w / 2), y - h / 2, 8, 3);
        g.fillRect((x - w / 2), y - h / 2 + 3, 3, len);
        g.fillRect((x + w / 2 - 3 - len), y - h / 2, len, 3);
        g.fillRect((x + w / 2 - 3), y - h / 2, 3, 8);
        g.fillRect((x - w / 2), y + h / 2 - 3 - len, 3, len);
        g.fillRect((x - w / 2), y + h / 2 - 3, 8, 3);
        g.fillRect((x + w / 2 - 3 - len), y + h / 2 - 3, 8, 3);
        g.fillRect((x + w / 2 - 3), y + h / 2 - 3 - len, 3, len);
    }

    /**
     * Draws a filled light box, a dark outline one pixel inside it and a filled face inside that,
     * all sized from fontCharWidth around y = 104.
     */
    private void drawHighlightBox(Graphics g) {
        g.setColor(0x6CCA31);
        g.fillRect(offsetX + 63, 104 - ResourceLoader.fontCharWidth / 2 - 10 - ResourceLoader.fontCharWidth - 7, 2 * ResourceLoader.fontCharWidth + 19, 3 * ResourceLoader.fontCharWidth + 34);
        g.setColor(0x12400B);
        g.drawRect(offsetX + 64, 104 - ResourceLoader.fontCharWidth / 2 - 10 - ResourceLoader.fontCharWidth - 6, 2 * ResourceLoader.fontCharWidth + 16, 3 * ResourceLoader.fontCharWidth + 31);
        g.setColor(0x609010);
        g.fillRect(offsetX + 65, 104 - ResourceLoader.fontCharWidth / 2 - 10 - ResourceLoader.fontCharWidth - 5, 2 * ResourceLoader.fontCharWidth + 15, 3 * ResourceLoader.fontCharWidth + 30);
    }

    /*
     * Keeps the state of the on-screen menus, dialogs and option boxes and turns the two key commands
     * into state changes for whichever screen is current. handleKeyAction stores the code and calls
     * handleFirePress or handleUpdateTick. On a Game screen these switch on nextState, and on a
     * MainGameScreen they switch on battleScene.state. Most branches pause or unpause the shared
     * activeScene, move a cursor or stage field, and end with refreshView. drawCurrentMenu and
     * drawOverlay read the same fields (cursor, counter2, menuOpen, dialogOpen) to draw what the
     * handlers chose. The static scene fields must be set, and activeScene must be a GameWorld, before
     * any path that casts it runs.
     */

	/**
	 * Three nested rectangles (outer fill, outline one pixel in, inner fill) sized from the font
	 * character width. With a width of 8 the outer box starts at y 93 and is 35 by 40; x follows
	 * offsetX but y ignores offsetY.
	 */
	private void drawFramedBox(Graphics g) {
		g.setColor(7129649);
		g.fillRect(offsetX + 63, 104 - ResourceLoader.fontCharWidth / 2 - 7, ResourceLoader.fontCharWidth * 2 + 19, ResourceLoader.fontCharWidth * 2 + 24);
		g.setColor(1196043);
		g.drawRect(offsetX + 64, 104 - ResourceLoader.fontCharWidth / 2 - 6, ResourceLoader.fontCharWidth * 2 + 16, ResourceLoader.fontCharWidth * 2 + 21);
		g.setColor(6328336);
		g.fillRect(offsetX + 65, 104 - ResourceLoader.fontCharWidth / 2 - 5, ResourceLoader.fontCharWidth * 2 + 15, ResourceLoader.fontCharWidth * 2 + 20);
	}

	/**
	 * Fills two 30 by 15 blocks in the bottom corners of the panelWidth2 by height area, each
	 * inset one pixel from its side.
	 */
	public final void drawBottomButtons(Graphics g){
		int screenWidth = panelWidth2;
		g.setColor(132102);
		g.fillRect(offsetX+1, offsetY+height-15, 30, 15);
		g.fillRect(offsetX+screenWidth-31, offsetY+height-15, 30, 15);
	}
	//<editor-fold defaultstate="collapsed" desc="menu lybrary">
	public final void drawCurrentMenu(Graphics g) {
		// The background is chosen by cursor before the switch: 2 gets the cell box, 1/3/4/11 the
		// framed box, and case 5 and the label cases draw their own.
		if (cursor == 2) {
		    this.drawHighlightBox(g);
		} else if (cursor == 3 || cursor == 4 || cursor == 11 || cursor == 1) {
		    this.drawFramedBox(g);
		}
		switch (cursor) {
		    case 0: {
			return;
		    }
		    case 1: 
		    case 3: 
		    case 11: {
			// The two-option dialogs share gameText[41] as the first label and differ only in the
			// second.
			this.optionCount2 = 2;
			if (cursor == 3) {
			    optionLabels[0] = ResourceLoader.gameText[41];
			    optionLabels[1] = ResourceLoader.gameText[83];
			} else if (cursor == 11) {
			    optionLabels[0] = ResourceLoader.gameText[41];
			    optionLabels[1] = ResourceLoader.gameText[29];
			} else if (cursor == 1) {
			    optionLabels[0] = ResourceLoader.gameText[41];
			    optionLabels[1] = ResourceLoader.gameText[84];
			}
			for (int i = 0; i < this.optionCount2; ++i) {
			    // The highlighted row is drawn outlined with an animated marker to its left. The
			    // marker frame is frameCount modulo getWidth(2), so it cycles with the canvas
			    // frame counter. Anchor 33 is HCENTER|BOTTOM, so x 88 is the text centre.
			    if (i == counter2) {
				TextRenderer.drawOutlinedText(g, optionLabels[i], 88, 104 + ResourceLoader.fontHeight / 2 + ResourceLoader.fontHeight * i, 33, 742912, 14745497);
				ResourceLoader.deathAnimation.paintFrame(g, 88 - ResourceLoader.fontCharWidth - 7, 104 + counter2 * ResourceLoader.fontHeight, 2, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(2), 0);
				continue;
			    }
			    g.setColor(4352);
			    g.drawString(optionLabels[i], 88, 104 + ResourceLoader.fontHeight / 2 + ResourceLoader.fontHeight * i, 33);
			}
			break;
		    }
		    case 2: {
			// The three rows are shifted up one font height, so the middle row lands where the
			// first row of the two-option list sits.
			this.optionCount2 = 3;
			optionLabels[0] = ResourceLoader.gameText[41];
			optionLabels[1] = ResourceLoader.gameText[82];
			optionLabels[2] = ResourceLoader.gameText[83];
			for (int i = 0; i < this.optionCount2; ++i) {
			    if (i == counter2) {
				TextRenderer.drawOutlinedText(g, optionLabels[i], 88, 104 + ResourceLoader.fontHeight / 2 - ResourceLoader.fontHeight + ResourceLoader.fontHeight * i, 33, 742912, 14745497);
				ResourceLoader.deathAnimation.paintFrame(g, 88 - ResourceLoader.fontCharWidth - 7, 104 - ResourceLoader.fontHeight + counter2 * ResourceLoader.fontHeight, 2, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(2), 0);
				continue;
			    }
			    g.setColor(4352);
			    g.drawString(optionLabels[i], 88, 104 + ResourceLoader.fontHeight / 2 - ResourceLoader.fontHeight + ResourceLoader.fontHeight * i, 33);
			}
			break;
		    }
		    case 4: {
			// The single option is always drawn highlighted, whatever counter2 holds.
			this.optionCount2 = 1;
			this.currentText = ResourceLoader.gameText[41];
			TextRenderer.drawOutlinedText(g, this.currentText, 88, 104 + ResourceLoader.fontHeight / 2, 33, 742912, 14745497);
			ResourceLoader.deathAnimation.paintFrame(g, 88 - ResourceLoader.fontCharWidth - 7, 104, 2, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(2), 0);
			break;
		    }
		    case 5: {
			// Large panel: the header band between y 52 and 74 holds nameText, and the body below
			// is refilled with the inner colour before the wrapped text is drawn.
			g.setColor(7129649);
			g.fillRect(9 + offsetX, offsetY + 51, 158, 135);
			g.setColor(1196043);
			g.fillRect(10 + offsetX, offsetY + 52, 156, 133);
			g.setColor(6328336);
			g.fillRect(11 + offsetX, offsetY + 74, 154, 110);
			g.setColor(14745497);
			g.drawString(nameText, 88, offsetY + 52 + ResourceLoader.fontHeight, 33);
			this.drawWrappedText(g, String.valueOf(this.headerText) + this.bodyText, 12 + offsetX, offsetY + 76, 8 * ResourceLoader.fontCharWidth, 6328336, 0, 20, ResourceLoader.fontHeight + 3);
			break;
		    }
		    case 9: {
			this.currentText = ResourceLoader.gameText[42];
			int centerY = 104 - ResourceLoader.fontHeight / 2;
			int arrowY = 104 + ResourceLoader.fontHeight / 2;
			this.drawLabelBox(g, this.currentText, centerY, arrowY);
			this.drawBottomButtons(g);
			this.drawPageArrows(g, 1);
			break;
		    }
		    case 10: {
			int centerY;
			this.currentText = ResourceLoader.gameText[43];
			int arrowY = centerY = 104 - ResourceLoader.fontHeight / 2 + 20;
			int bottom = 104 + ResourceLoader.fontHeight / 2 + 20;
			// Items are indexed six per column, e.g. columnIndex 2 and digitRow 3 read entry 15.
			// Drawing stores the item's iconId in currentValue, which drawTextPanel then uses as
			// the unit value for the total.
			int itemID = inventory.readSlotField(0, columnIndex * 6 + digitRow);
			currentValue = inventory.getItemDefinition(itemID).item.iconId;
			this.drawTextPanel(g, this.currentText, arrowY, 63, bottom, true);
			break;
		    }
		    case 12: {
			this.currentText = ResourceLoader.gameText[44];
			// Same label box as case 9 but 20 pixels lower, and without the bottom buttons or page
			// arrows.
			int centerY = 104 - ResourceLoader.fontHeight / 2 + 20;
			int arrowY = 104 + ResourceLoader.fontHeight / 2 + 20;
			this.drawLabelBox(g, this.currentText, centerY, arrowY);
		    }
		}
	    }

	public final void drawTextPanel(Graphics g, String text, int top, int textX, int textY, boolean showExtra) {
	    // Frame 0 height of actorSprite, used to centre the digit sprites vertically on a text
	    // row.
	    int gap = ResourceLoader.actorSprite.getHeight(0);
	    int rows = 1;
	    if (showExtra) {
		rows = 2;
	    }
	    g.setColor(7129649);
	    // The panel grows by one font height when showExtra adds the second row.
	    g.fillRect(25 + offsetX, top - 5, 127, rows * ResourceLoader.fontHeight + 10);
	    g.setColor(1196043);
	    g.fillRect(26 + offsetX, top - 4, 125, rows * ResourceLoader.fontHeight + 8);
	    g.setColor(6342994);
	    g.fillRect(27 + offsetX, top - 3, 123, rows * ResourceLoader.fontHeight + 6);
	    TextRenderer.drawOutlinedText(g, text, textX, textY, 33, 742912, 14745497);
	    ResourceLoader.deathAnimation.paintFrame(g, 123, textY - ResourceLoader.fontHeight / 2, 3, GameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getBoxType(3), 0);
	    int amount = this.answerIndex * 10 + this.answerScale;
	    TextRenderer.drawNumberRight(g, ResourceLoader.actorSprite, 26, 129, textY - ResourceLoader.fontHeight / 2 - gap / 2, amount, false);
	    if (showExtra) {
		TextRenderer.drawOutlinedText(g, ResourceLoader.gameText[85], textX, textY + ResourceLoader.fontHeight, 33, 742912, 14745497);
		// Total is unit value times amount, e.g. 5 times 12 gives 60.
		int total = currentValue * amount;
		TextRenderer.drawNumberRight(g, ResourceLoader.actorSprite, 26, 129, textY - ResourceLoader.fontHeight / 2 - gap / 2 + ResourceLoader.fontHeight, total, false);
	    }
	}

	public final void drawLabelBox(Graphics g, String text, int top, int arrowY) {
	    // The width is estimated from the character count rather than measured. For example, 10
	    // characters of width 6 give 80, so the outer box starts at x 41, is 90 wide and is
	    // centred on 88.
	    int textWidth = text.length() * (ResourceLoader.fontCharWidth + 2);
	    g.setColor(7129649);
	    g.fillRect(88 - (textWidth / 2 + 5) - 2, top - 5, textWidth + 10, ResourceLoader.fontHeight + 10);
	    g.setColor(1196043);
	    g.fillRect(88 - (textWidth / 2 + 5) - 1, top - 4, textWidth + 8, ResourceLoader.fontHeight + 8);
	    g.setColor(6342994);
	    g.fillRect(88 - (textWidth / 2 + 5), top - 3, textWidth + 6, ResourceLoader.fontHeight + 6);
	    TextRenderer.drawOutlinedText(g, text, 88, arrowY, 33, 742912, 14745497);
	}
	    
	    //</editor-fold>
	public final void handleKeyAction(int keyCode) {
		// Kept after dispatch because handleTimerTick keeps comparing it on later ticks. Codes
		// other than the two tested here are stored but trigger nothing.
		commandCode = keyCode;
		if (commandCode == 262144) {
		    this.handleFirePress();
		} else if (commandCode == 524288) {
		    this.handleUpdateTick();
		}
	    }

	public final void handleFirePress() {
	    if (GameCanvas.getInstance().currentScreen instanceof GameState) {
		switch (this.nextState) {
		    case 0: {
			// Returning here also skips the refreshView at the end.
			if (GameManager.getInstance().isReady()) return;
			// With a menu or dialog open, fire acts on the current submenu: lastIndex selects it
			// and focusIndex is the chosen row.
			if (this.menuOpen || this.dialogOpen) {
			    this.locked = true;
			    this.dispatchCommand(this.lastIndex, this.focusIndex);
			    break;
			}
			// Opening the main menu is refused while a reward is pending.
			if (activeScene.rewardPending) break;
			((GameWorld)activeScene).paused = true;
			this.nextState = 1;
			this.initMenuLabels();
			break;
		    }
		    case 1: {
			this.locked = true;
			this.confirmChoice();
			break;
		    }
		    case 3: {
			this.locked = true;
			this.confirmDirection();
			break;
		    }
		    case 4: {
			this.advanceStep();
			break;
		    }
		    // The first fire in state 6 only moves to state 7; a second fire then runs
		    // updateState2.
		    case 6: {
			this.nextState = 7;
			this.exitRequested = true;
			break;
		    }
		    case 7: {
			this.updateLoadMenu();
			break;
		    }
		    case 12: {
			this.locked = true;
			this.handleConfirm();
			break;
		    }
		    case 13: {
			this.locked = true;
			this.updateTimedState();
		    }
		}
	    } else if (GameCanvas.getInstance().currentScreen instanceof MainGameScreen) {
		switch (battleScene.state) {
		    case 1: {
			// Both checks can apply in one press: a waiting subPhase 1 jumps to 3 with the frame
			// counter reset, and phase 3 advances to 4.
			if (battleScene.subPhase == 1) {
			    battleScene.subPhase = 3;
			    GameCanvas.getInstance().frameCount = 0;
			}
			if (battleScene.phase != 3) break;
			battleScene.phase = 4;
			break;
		    }
		    case 7: {
			commitSelection(true);
			battleScene.enterMenu();
			break;
		    }
		    case 9: {
			this.advanceTurn();
			break;
		    }
		    case 5: {
			this.updateLoadMenu();
			break;
		    }
		    case 10: {
			// The view is reset before state 5 is set, so the next draw sees the cleared view.
			battleScene.resetGameView();
			battleScene.state = 5;
			break;
		    }
		    case 12: {
			commitSelection(true);
			battleScene.showMainMenu();
			break;
		    }
		    case 14: {
			this.openMoreGames();
			break;
		    }
		    case 15: {
			this.confirmExitGame();
			break;
		    }
		    case 16: {
			this.openPromoSite();
		    }
		}
	    }
	    // Every path that did not return ends here, including presses on other screen types.
	    this.refreshView();
	}

	public final void setWaitingState() {
		// State 4 is left through handleUpdateTick; this is the only caller shown that null-checks
		// activeScene.
		this.nextState = 4;
		if (activeScene != null) {
		    ((GameWorld)activeScene).paused = true;
		}
	    }

	public final void returnToMainMenu() {
		// Closes the menu and resumes play. resetKey runs after resetToIdle, the reverse of
		// closeDialog.
		this.menuOpen = false;
		((GameWorld)activeScene).paused = false;
		GameState.getCurrentActor().resetToIdle();
		activeScene.resetKey();
	    }

	public final void stepIdleMenu() {
		// One back step of the menu. In stage 0, cursor3 0 clears lastIndex, so the next back
		// press closes the menu through returnToMainMenu. Stage 1 first drops the listed cursors
		// to 0, then the stage itself. Other cursor values are left unchanged.
		switch (this.menuStage) {
		    case 0: {
			switch (this.cursor3) {
			    case 0: {
				this.lastIndex = -1;
				this.cooldownTimer = 0;
				break;
			    }
			    case 1:
			    case 3:
			    case 4: {
				this.resetAnswer();
				this.cursor3 = 0;
				break;
			    }
			    case 2: {
				this.cursor3 = 1;
			    }
			}
			break;
		    }
		    case 1: {
			switch (cursor) {
			    case 0: {
				this.menuStage = 0;
				break;
			    }
			    case 1:
			    case 2:
			    case 3:
			    case 4:
			    case 5: 
			    case 9: {
				cursor = 0;
			    }
			}
		    }
		}
	    }

	public final void stepMenuTransition() {
		// Back chain in buy phase 1: cursor 10 goes to 11, 11 to 0, and 0 clears lastIndex so the
		// following press closes the menu.
		switch (this.buyPhase) {
		    case 0: {
			this.stepIdleMenu();
			break;
		    }
		    case 1: {
			switch (cursor) {
			    case 0: {
				this.lastIndex = -1;
				break;
			    }
			    case 4: 
			    case 11:
			    case 12: {
				this.resetAnswer();
				cursor = 0;
				break;
			    }
			    case 5: 
			    case 10: {
				cursor = 11;
			    }
			}
		    }
		}
	    }

	public final void stepCancelState() {
		// Back presses are ignored while input is locked, matching the guard in dispatchCommand.
		if (this.inputLocked != 0) {
		    return;
		}
		switch (this.bannerStage) {
		    case 0: {
			switch (cursor) {
			    case 0: {
				this.lastIndex = -1;
				break;
			    }
			}
			break;
		    }
		    case 1: {
			// Fade levels 1 and 2 fall back to 0 first; only at 0 does the banner stage drop.
			switch (this.upgradeStage) {
			    case 0: {
				this.bannerStage = 0;
				break;
			    }
			    case 1: 
			    case 2: {
				this.upgradeStage = 0;
			    }
			}
		    }
		}
	    }

	public final void openOptionsMenu() {
		((GameWorld)activeScene).paused = true;
		this.nextState = 3;
		selectedItem3 = 0;
		itemLabels[0] = ResourceLoader.gameText[28];
		itemLabels[1] = ResourceLoader.gameText[30];
		itemLabels[2] = ResourceLoader.gameText[31];
		itemLabels[3] = ResourceLoader.gameText[34];
	    }

	private void resetChoice() {
		// Restores difficulty to its initial value of 1 and rewinds paging.
		difficulty = 1;
		pageCount = 0;
		this.choiceIndex = 0;
	    }

	private void resetCounter() {
		this.cellSize2 = 0;
	    }

	public final void stepTimedState() {
		// Stages 1 and 2 step back to 0; only stage 0 finishes the selection, passing false.
		switch (this.finishState) {
		    case 0: {
			this.chooseNextState(false);
			break;
		    }
		    case 1: {
			this.finishState = 0;
			break;
		    }
		    case 2: {
			this.finishState = 0;
		    }
		}
	    }

	public final void handleUpdateTick() {
		if (GameCanvas.getInstance().currentScreen instanceof GameState) {
		    switch (this.nextState) {
			case 0: {
			    // When the manager is ready nothing happens, and the return skips refreshView. An
			    // open dialog ignores this key; an open menu steps back according to lastIndex.
			    if (!GameManager.getInstance().isReady()) {
				if (this.dialogOpen) break;
				if (this.menuOpen) {
				    switch (this.lastIndex) {
					case -1: {
					    this.returnToMainMenu();
					    break;
					}
					case 1: {
					    this.stepMenuTransition();
					    break;
					}
					case 2: 
					case 4: {
					    this.stepIdleMenu();
					    break;
					}
					case 3: {
					    this.stepCancelState();
					    break;
					}
					case 5: {
					    this.stepTimedState();
					}
				    }
				    break;
				}
				if (activeScene.rewardPending) break;
				this.openOptionsMenu();
				break;
			    }
			    return;
			}
			case 1: {
			    // Only clears confirmExit and enables selection; the state stays at 1.
			    this.confirmExit = false;
			    this.canSelect = true;
			    break;
			}
			case 3: {
			    // One-shot: once confirmed is set, canScroll is cleared, so repeated presses do
			    // nothing until something enables scrolling again.
			    if (!this.canScroll) break;
			    this.confirmed = true;
			    this.canScroll = false;
			    break;
			}
			case 4: {
			    // columnMode 1 is first reset to 0, so leaving state 4 takes two presses in that
			    // mode.
			    switch (this.columnMode) {
				case 0: {
				    this.nextState = 0;
				    ((GameWorld)activeScene).paused = false;
				    break;
				}
				case 1: {
				    this.columnMode = 0;
				}
			    }
			    break;
			}
			case 6: {
			    // Music restarts with -1 as the second argument only while the static redrawNeeded
			    // flag is set.
			    if (soundOn) {
				ResourceLoader.startMusic(ResourceLoader.getEquipKind(0, 0), -1);
			    }
			    activeScene.resumeStage();
			    break;
			}
			case 7: {
			    switch (this.columnMode) {
				case 0: {
				    if (soundOn) {
					ResourceLoader.startMusic(ResourceLoader.getEquipKind(0, 0), -1);
				    }
				    activeScene.resumeStage();
				    break;
				}
				case 1: {
				    this.columnMode = 0;
				}
			    }
			    break;
			}
			case 8: {
			    this.nextState = 0;
			    ((GameWorld)activeScene).paused = false;
			    break;
			}
			case 9: {
			    activeScene.resumeStage();
			    break;
			}
			case 10: {
			    this.returnToMain(true);
			    break;
			}
			case 11: {
			    activeScene.restoreState();
			    break;
			}
			case 12: {
			    this.updateDialogState();
			    break;
			}
			case 13: {
			    this.updateMessageState();
			}
		    }
		} else if (GameCanvas.getInstance().currentScreen instanceof MainGameScreen) {
		    switch (battleScene.state) {
			case 5: {
			    // Same two-step exit as the world states: columnMode 1 is cleared before the menu
			    // is entered.
			    switch (this.columnMode) {
				case 0: {
				    battleScene.enterMenu();
				    break;
				}
				case 1: {
				    this.columnMode = 0;
				}
			    }
			    break;
			}
			case 7: {
			    this.applySoundSetting();
			    battleScene.enterMenu();
			    break;
			}
			case 8: {
			    battleScene.enterMenu();
			    break;
			}
			case 9: {
			    // Nonzero help modes return to mode 0 and reset the difficulty choice instead of
			    // leaving the screen.
			    switch (this.helpMode) {
				case 0: {
				    battleScene.enterMenu();
				    break;
				}
				case 1: 
				case 2: 
				case 3: 
				case 4: {
				    this.helpMode = 0;
				    this.resetChoice();
				}
			    }
			    break;
			}
			case 10: {
			    battleScene.newGame();
			    break;
			}
			case 12: {
			    this.turnSoundOff();
			    break;
			}
			case 13: {
			    this.returnToMain(false);
			    break;
			}
			case 14: {
			    battleScene.enterMenu();
			    this.refreshView();
			    break;
			}
			case 15: {
			    battleScene.enterMenu();
			    break;
			}
			case 16: {
			    GameMidlet.getInstance().notifyDestroyed();
			}
		    }
		}
		this.refreshView();
	    }

	public final void drawOverlay(Graphics g) {
		// An open dialog takes precedence, so the menu is not drawn while both flags are set.
		if (this.dialogOpen) {
		    this.drawInfoPanel(g);
		} else if (this.menuOpen) {
		    this.drawState2(g);
		    this.redrawMessageQueue(g);
		    return;
		}
	    }

	public final void handleTimerTick() {
		// commandCode keeps its last value, so this branch repeats every tick until another key is
		// stored. Each tick either closes the dialog or advances timeoutTicks by 2.
		if (this.dialogOpen) {
		    switch (this.commandCode) {
			case 16: {
			    if (this.canContinue) {
				this.closeDialog();
			    } else {
				this.timeoutTicks += 2;
			    }
			    this.refreshView();
			}
		    }
		}
	    }

	public final void closeDialog() {
		// dialogClosed is set before play resumes, so code that checks it sees the dialog as
		// finished.
		this.dialogClosed = true;
		this.dialogOpen = false;
		((GameWorld)activeScene).paused = false;
		activeScene.resetKey();
		GameState.getCurrentActor().resetToIdle();
	    }

	public final void dispatchCommand(int command, int param) {
		// command is the current submenu (lastIndex), and -1 means the top-level menu. There,
		// animFrame selects the submenu to enter, param is the chosen row, and the last row of
		// each submenu closes the menu. For example, animFrame 1 with row 1 sets lastIndex 1 and
		// buyPhase 1, so the next fire calls updateRecruitment.
		switch (command) {
		    case 1: {
			switch (this.buyPhase) {
			    case 0: {
				this.updatePurchase();
				break;
			    }
			    case 1: {
				this.updateRecruitment();
			    }
			}
			break;
		    }
		    case -1: {
			switch (this.animFrame) {
			    case 0: {
				this.itemRow = param;
				this.returnToMainMenu();
				break;
			    }
			    case 1: {
				this.lastIndex = 1;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    this.startScroll(30);
				    this.buyPhase = 0;
				    break;
				}
				if (this.itemRow == 1) {
				    this.buyPhase = 1;
				    break;
				}
				if (this.itemRow != 2) break;
				this.returnToMainMenu();
				break;
			    }
			    case 2: {
				this.lastIndex = 2;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    this.startScroll(30);
				    break;
				}
				if (this.itemRow != 1) break;
				this.returnToMainMenu();
				break;
			    }
			    case 3: {
				this.lastIndex = 3;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    // Choosing row 0 of submenu 3 clears inputLocked before queuing the message,
				    // so that submenu's fire and back handlers are not blocked.
				    this.inputLocked = 0;
				    this.currentText = ResourceLoader.gameText[45];
				    this.pushMessage(this.currentText, 10, 15883856, 15883856);
				    break;
				}
				if (this.itemRow != 1) break;
				this.returnToMainMenu();
				break;
			    }
			    case 4: {
				this.lastIndex = 4;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    this.startScroll(30);
				    break;
				}
				if (this.itemRow != 1) break;
				this.returnToMainMenu();
				break;
			    }
			    case 5: {
				this.lastIndex = 5;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    this.loadMapImage();
				    this.buildStageSlots();
				    break;
				}
				if (this.itemRow != 1) break;
				this.returnToMainMenu();
			    }
			}
			break;
		    }
		    case 2: 
		    case 4: {
			this.updatePurchase();
			break;
		    }
		    case 3: {
			// Locked input ignores fire in this submenu, as stepCancelState does for back.
			if (this.inputLocked != 0) {
			    return;
			}
			switch (this.bannerStage) {
			    case 0: {
				this.updateRecruitment();
				break;
			    }
			    case 1: {
				this.updateAmountPick();
			    }
			}
			break;
		    }
		    case 5: {
			this.confirmStage();
		    }
		}
	    }

    /*
     * Drives the shop, upgrade and dialog menus: it turns key presses into cursor moves, steps several
     * small state machines, and draws the matching panels. Input arrives through handleInput, which
     * changes cursor fields and the locked flag. Later calls to updatePurchase or updateAmountPick
     * read those fields and move their stage counters forward, waiting at each confirm point until
     * locked is true. Drawing methods read the same fields to pick a page. Shared static state,
     * chiefly inventory, drawPool, optionLabels and the ten-slot message arrays, is seen by every
     * instance. setOptionLabels must run before handleInput or drawState2 use optionLabels.
     */

    // Dispatches a key to the open menu and returns the chosen option.
    public final int handleInput(int key, int action) {
        // Keys are ignored while the menu is inactive, but chosenOption is still returned, so a
        // caller sees -1 right after setOptionLabels.
        if (this.menuOpen) {
            switch (this.commandCode) {
                case 1:
                    switch (key) {
                        case -1:
                            // Wraps backwards: with three labels and focus 0, (0 - 1 + 3) % 3
                            // gives 2. An empty optionLabels would throw here from division by
                            // zero.
                            this.focusIndex = (this.focusIndex - 1 + hintTexts.length) % hintTexts.length;
                            break;
                        case 1:
                            // The same key does different things before and after the buy phase
                            // switches from 0 to 1.
                            switch (this.buyPhase) {
                                case 0:
                                    this.decrementDigit();
                                    break;
                                case 1:
                                    this.decrementRow();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                        case 4:
                            this.decrementDigit();
                            break;
                        case 3:
                            // When inputLocked is nonzero, key 3 is swallowed in every command
                            // branch.
                            if (this.inputLocked == 0) {
                                switch (this.bannerStage) {
                                    case 0:
                                        this.decrementRow();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 5:
                            this.moveCursorNext();
                            break;
                        default:
                            break;
                    }
                    // Runs after every key in this branch, even one that changed nothing.
                    this.refreshView();
                    break;
                case 2:
                    switch (key) {
                        case -1:
                            // Wraps forward, the opposite way from command 1: focus 2 of 3 becomes
                            // (2 + 1) % 3 = 0.
                            this.focusIndex = (this.focusIndex + 1) % hintTexts.length;
                            break;
                        case 1:
                            switch (this.buyPhase) {
                                case 0:
                                    this.incrementDigit();
                                    break;
                                case 1:
                                    this.incrementRow();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                        case 4:
                            this.incrementDigit();
                            break;
                        case 3:
                            if (this.inputLocked == 0) {
                                switch (this.bannerStage) {
                                    case 0:
                                        this.incrementRow();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 5:
                            this.moveCursorPrevious();
                            break;
                        default:
                            break;
                    }
                    this.refreshView();
                    break;
                case 4:
                    switch (key) {
                        // Command 4 has no key -1 case, so focus does not move; the same holds for
                        // command 8.
                        case 1:
                            switch (this.buyPhase) {
                                case 0:
                                    this.decayCooldown();
                                    break;
                                case 1:
                                    this.tickCursorA();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                        case 4:
                            this.decayCooldown();
                            break;
                        case 3:
                            if (this.inputLocked == 0) {
                                // menuStage 1 moves the upgrade cursor instead of the grid,
                                // matching drawState2, which shows the detail page in that stage.
                                switch (this.bannerStage) {
                                    case 0:
                                        this.tickCursorA();
                                        break;
                                    case 1:
                                        this.moveCursorUp();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 5:
                            this.moveCursorNext();
                            break;
                        default:
                            break;
                    }
                    this.refreshView();
                    break;
                case 8:
                    switch (key) {
                        case 1:
                            switch (this.buyPhase) {
                                case 0:
                                    this.moveSelectionDown();
                                    break;
                                case 1:
                                    this.advanceCursorA();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                        case 4:
                            this.moveSelectionDown();
                            break;
                        case 3:
                            if (this.inputLocked == 0) {
                                switch (this.bannerStage) {
                                    case 0:
                                        this.advanceCursorA();
                                        break;
                                    case 1:
                                        this.moveCursorDown();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 5:
                            this.moveCursorPrevious();
                            break;
                        default:
                            break;
                    }
                    this.refreshView();
                    break;
                case 16:
                    // locked is cleared before the list handler runs, so it is true after this key
                    // only if handleListInput or refreshOptions sets it again.
                    this.locked = false;
                    dispatchCommand(key, action);
                    this.refreshView();
                    break;
                default:
                    break;
            }
        }
        return this.itemRow;
    }

    /**
     * Purchase state machine stepped once per update. Stage 0 moves straight to 1. Stage 1 waits
     * for locked to reach 2. Stage 2 makes the purchase once locked is true. Stage 3 (cannot
     * afford) and stage 4 (no room) wait for locked and then return to 0, and stage 4 also
     * switches shopView to the inventory page. locked is never cleared here, so stages 1 and 2 can
     * pass on two calls in a row.
     */
    public final void updatePurchase() {
        switch (this.cursor3) {
            case 0:
                this.cursor3 = 1;
                return;
            case 1:
                if (this.locked) {
                    this.cursor3 = 2;
                    return;
                }
                break;
            case 2:
                if (!this.locked) {
                    return;
                }

                // The item is looked up by cooldownTimer in one of three sources chosen by
                // shopMode: building items for 1, equipment for 2, goods otherwise.
                int itemId = 0;
                int price = 0;
                if (this.lastIndex == 1) {
                    ItemSprite sprite;
                    // Tradable items and category 10 items are bought as slot items; all others
                    // are added to a shared total instead.
                    if ((sprite = BuildingItem.findByOrder(this.cooldownTimer)).item.tradable || sprite.item.typeCode == 10) {
                        isStackable = false;
                    } else {
                        isStackable = true;
                    }

                    itemId = sprite.item.kind;
                    // The unit price is the item's type field, in this mode as in the others.
                    price = sprite.item.type;
                } else if (this.lastIndex == 2) {
                    ItemSprite sprite;
                    itemId = (sprite = ResourceLoader.findEquipment(this.cooldownTimer)).item.kind;
                    price = sprite.item.type;
                } else {
                    ItemSprite sprite;
                    itemId = (sprite = ResourceLoader.findGoods(this.cooldownTimer)).item.kind;
                    price = sprite.item.type;
                }

                int amount = this.answerIndex * 10 + this.answerScale;
                if (this.lastIndex == 1) {
                    // Mode 1 checks the balance against getMoney() and pays by passing a
                    // negative amount to addScore. It does not use coinTotal.
                    if (this.getMoney() < amount * price) {
                        this.cursor3 = 3;
                    } else {
                        if (isStackable) {
                            // Each unit adds 50 to the total for the item's building level, so
                            // buying 3 adds 150. If the total cannot take it, only a notice is
                            // shown and nothing is charged.
                            int total = amount * 50;
                            int buildingLevel;
                            if (!Inventory.canAddTotal(buildingLevel = BuildingItem.levelIndex(itemId), total)) {
                                this.currentText = ResourceLoader.gameText[46];
                                pushMessage(this.currentText, 10, 4055118, 4055118);
                            } else {
                                Inventory.addTotal(buildingLevel, total);
                                getSaveData().addScore(-(amount * price));
                            }
                        } else {
                            // Coin items have their own stack limit. This failure returns at once,
                            // so it skips the common resetInput and updateComboState calls at the
                            // end.
                            if (inventory.isCoinItem(itemId) && !inventory.canStackMore(itemId, amount)) {
                                this.currentText = ResourceLoader.gameText[105];
                                pushMessage(this.currentText, 10, 4055118, 4055118);
                                this.resetAnswer();
                                this.cursor3 = 0;
                                return;
                            }

                            // Lack of room goes to stage 4 without charging anything.
                            if (!inventory.hasRoomFor(itemId, amount)) {
                                this.cursor3 = 4;
                            } else {
                                this.swapSlots(itemId, amount);
                                getSaveData().addScore(-(amount * price));
                                getSaveData().refreshInventoryTotals();
                            }
                        }

                        // Keep the "inventory full" stage so its notice is shown.
                        if (this.cursor3 != 4) {
                            this.cursor3 = 0;
                        }
                    }
                } else if (this.coinTotal < amount * price) {
                    this.cursor3 = 3;
                } else if (!inventory.hasRoomFor(itemId, amount)) {
                    this.cursor3 = 4;
                } else {
                    this.swapSlots(itemId, amount);
                    this.coinTotal -= amount * price;
                    inventory.removeItem(1019, amount * price);
                    this.cursor3 = 0;
                }

                // Runs after every purchase attempt in stage 2 except the coin-limit return above,
                // whether the attempt succeeded or failed.
                this.resetAnswer();
                this.updateComboState();
                return;
            // Stage 3 holds until the player confirms; it returns to 0 without switching the page.
            case 3:
                if (this.locked) {
                    this.cursor3 = 0;
                    return;
                }
                break;
            case 4:
                if (this.locked) {
                    this.cursor3 = 0;
                    this.menuStage = 1;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Types 2 and 4 build the same labels. An unknown type keeps the previous array but still
     * resets focus and choice.
     */
    public final void setOptionLabels(int type) {
        switch (type) {
            case 0:
                hintTexts = new String[2];
                hintTexts[0] = ResourceLoader.gameText[47];
                hintTexts[1] = ResourceLoader.gameText[48];
                break;
            case 1:
                hintTexts = new String[3];
                hintTexts[0] = ResourceLoader.gameText[11];
                hintTexts[1] = ResourceLoader.gameText[29];
                hintTexts[2] = ResourceLoader.gameText[49];
                break;
            case 2:
            case 4:
                hintTexts = new String[2];
                hintTexts[0] = ResourceLoader.gameText[50];
                hintTexts[1] = ResourceLoader.gameText[49];
                break;
            case 3:
                hintTexts = new String[2];
                hintTexts[0] = ResourceLoader.gameText[36];
                hintTexts[1] = ResourceLoader.gameText[49];
                break;
            case 5:
                hintTexts = new String[2];
                hintTexts[0] = ResourceLoader.gameText[51];
                hintTexts[1] = ResourceLoader.gameText[49];
                break;
            default:
                break;
        }

        // Focus is reset because a value left from a longer list would match no index in
        // drawOptionList, so no option would be highlighted.
        this.focusIndex = 0;
        this.itemRow = -1;
    }

    /**
     * Acts on the dialog mode after a confirm. Mode 1 closes through finishDialog, mode 2 stays
     * open, and mode 3 applies the sound setting first. Mode 4 leaves only from help page 0, and
     * help pages 1 to 4 return to page 0. Modes 5 and 6 leave at once. Leaving means clearing
     * animMode and setting nextState to 1.
     */
    private void updateDialogState() {
        switch (this.animMode) {
            case 1:
                this.chooseNextState(true);
                return;
            case 2:
                return;
            case 3:
                this.applySoundSetting();
                this.animMode = 0;
                this.nextState = 1;
                return;
            case 4:
                switch (this.helpMode) {
                    case 0:
                        this.animMode = 0;
                        this.nextState = 1;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        this.helpMode = 0;
                        this.resetChoice();
                        break;
                    default:
                        break;
                }

                return;
            case 5:
            case 6:
                this.animMode = 0;
                this.nextState = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Steps one level back: 0 leaves with nextState 3, 1 goes to 0 and resets the selection, and 2
     * and 3 both go to 1, but only 2 resets the counter.
     */
    private void updateSelectState() {
        switch (this.confirmState) {
            case 0:
                this.inputMode = 0;
                this.nextState = 3;
                return;
            case 1:
                this.confirmState = 0;
                this.resetSelection();
                return;
            case 2:
                this.confirmState = 1;
                this.resetCounter();
                return;
            case 3:
                this.confirmState = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Back action for the message modes. Modes 1 and 4 leave with nextState 3, mode 3 goes to the
     * nested confirm levels, and mode 2 leaves only from cursor 0. Cursor values 1 to 5 and 9 go
     * back to 0, while 6 to 8 are ignored.
     */
    private void updateMessageState() {
        switch (this.inputMode) {
            case 1:
                this.inputMode = 0;
                this.nextState = 3;
                return;
            case 2:
                switch (this.cursor) {
                    case 0:
                        this.inputMode = 0;
                        this.nextState = 3;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                        this.cursor = 0;
                        break;
                    default:
                        break;
                }

                return;
            case 3:
                this.updateSelectState();
                return;
            case 4:
                this.inputMode = 0;
                this.nextState = 3;
                break;
            default:
                break;
        }
    }

    public final void drawInfoPanel(Graphics g) {
        // Panel frame across the full 176-pixel width, 63 pixels tall from y 145; the header is
        // drawn with anchor 20, which is TOP | LEFT.
        this.drawPanelFrame(g, 0, 145, 176, 63);
        TextRenderer.drawOutlinedText(g, this.dialogTitle, 5, 150, 20, 5383223, 16772698);
        g.setColor(8302450);
        // The boolean returned by the wrapped-text call is kept in canContinue; drawOptionList
        // draws the same body but discards that result.
        this.canContinue = TextRenderer.drawWrappedText(g, this.dialogText, this.timeoutTicks, 2, 5, 170, 170, GameCanvas.getInstance().font.getHeight() + 2, false, 8302450, 8302450);
    }

    public final void drawOptionList(Graphics g, int selected, int y, String[] options, int selectedColor, int normalColor) {
        this.drawPanelFrame(g, 0, 145, 176, 63);
        TextRenderer.drawOutlinedText(g, this.dialogTitle, 5, 150, 20, 5383223, 16772698);
        g.setColor(8302450);
        TextRenderer.drawWrappedText(g, this.dialogText, this.timeoutTicks, 2, 5, 170, 170, GameCanvas.getInstance().font.getHeight() + 2, false, 8302450, 8302450);

        for (int index = 0; index < options.length; ++index) {
            int color;
            if (index == selected) {
                color = selectedColor;
            } else {
                color = normalColor;
            }

            // Options are spaced evenly with integer division: for two options 176 / 3 = 58 gives
            // x 58 and 116, and for three options x is 44, 88 and 132. Anchor 33 is HCENTER |
            // BOTTOM, so y marks the bottom of each label.
            TextRenderer.drawOutlinedText(g, options[index], 176 / (options.length + 1) * (index + 1), y, 33, 7949, color);
        }

    }

    public final void drawState2(Graphics g) {
        // shopMode -1 shows the yes/no style option list with the current focus. Mode 0 draws
        // nothing, and modes 1 to 5 pick a page from the phase, view or stage fields.
        switch (this.lastIndex) {
            case -1:
                this.drawOptionList(g, this.focusIndex, 203, hintTexts, 14745497, 4478310);
                return;
            case 0:
                return;
            case 1:
                switch (this.buyPhase) {
                    // With buyPhase 0 the page follows shopView; with buyPhase 1 the inventory
                    // page is always shown.
                    case 0:
                        switch (this.menuStage) {
                            case 0:
                                this.paint(g);
                                return;
                            case 1:
                                this.drawInventoryPage(g);
                                return;
                            default:
                                return;
                        }
                    case 1:
                        this.drawInventoryPage(g);
                        break;
                    default:
                        break;
                }
                return;
            case 2:
            case 4:
                switch (this.menuStage) {
                    case 0:
                        this.paint(g);
                        break;
                    case 1:
                        this.drawInventoryPage(g);
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                // While inputLocked is nonzero, mode 3 draws nothing.
                if (this.inputLocked == 0) {
                    switch (this.bannerStage) {
                        case 0:
                            this.drawInventoryPage(g);
                            break;
                        case 1:
                            this.drawDetailPage(g);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 5:
                this.drawStageMap(g);
                break;
            default:
                break;
        }
    }

    /**
     * Upgrade state machine. Stage 0 finds the item for the selected tier; if enough of it is held
     * it moves to stage 1, and otherwise it posts a message with the cost. Stage 1 waits for
     * locked, then raises the tier's attribute and uses up levelCol items. Stage 2 reports the top
     * level and waits for locked to return to 0.
     */
    public final void updateAmountPick() {
        switch (this.upgradeStage) {
            case 0:
                int count = 0;
                for (int tab = 0; tab < this.tabs.length; ++tab) {
                    // Only the tab equal to upgradeSlot + 1 is handled, and levelTier takes that
                    // value, so tier 1 belongs to upgradeSlot 0.
                    if (this.selectedItem2 + 1 == this.tabs[tab]) {
                        this.levelTier = this.tabs[tab];

                        // Stops at the first occupied slot whose item kind matches the tier. If
                        // none matches, count stays 0 and itemRowIndex keeps its old value.
                        for (int slot = 0; slot < 36; ++slot) {
                            int defIndex;
                            // A definition index of -1 marks an empty slot.
                            if ((defIndex = inventory.readSlotField(0, slot)) == -1) {
                                continue;
                            }

                            this.menu = inventory.getItemDefinition(defIndex);
                            if (this.menu.item.kind != this.levelTier) {
                                continue;
                            }

                            count = inventory.readSlotField(1, slot);
                            this.startIndex = slot;
                            this.loadStats();
                            this.loadLevelTable();
                            break;
                        }

                        String tableName = null;
                        int cost = 0;
                        // With levelCol 3 and 5 items held, the upgrade can go ahead and moves to
                        // stage 1. A count of 0 never qualifies, even when levelCol is 0.
                        if (count >= this.levelCol && count != 0) {
                            int defIndex = inventory.readSlotField(0, this.startIndex);
                            this.menu = inventory.getItemDefinition(defIndex);
                            this.upgradeStage = 1;
                        } else {
                            // Each tier stores its level in an even field (2, 4 or 6), and the
                            // value raised by the upgrade sits in the next field (3, 5 or 7), as
                            // stage 1 reads it.
                            int field = 0;
                            switch (this.levelTier) {
                                case 1:
                                    field = 2;
                                    break;
                                case 2:
                                    field = 4;
                                    break;
                                case 3:
                                    field = 6;
                                    break;
                                default:
                                    break;
                            }

                            if (this.currentIndex < 0) {
                                this.levelIndex = drawPool.readSlotField(field, 0);
                            } else {
                                this.levelIndex = inventory.readSlotField(field, this.currentIndex);
                            }

                            // Level 9 is treated as the top, so stage 2 is entered instead of
                            // showing a cost.
                            if (this.levelIndex == 9) {
                                this.upgradeStage = 2;
                                return;
                            }

                            switch (this.levelTier) {
                                case 1:
                                    tableName = ResourceLoader.gameText[52];
                                    cost = levelTableEasy[this.levelIndex][0];
                                    break;
                                case 2:
                                    tableName = ResourceLoader.gameText[53];
                                    cost = levelTableNormal[this.levelIndex][0];
                                    break;
                                case 3:
                                    tableName = ResourceLoader.gameText[54];
                                    cost = levelTableHard[this.levelIndex][0];
                                    break;
                                default:
                                    break;
                            }

                            // The message is gameText 55, then the cost, then gameText 56, then
                            // the tier's table name, shown with a duration of 10.
                            this.currentText = (new StringBuffer()).append(ResourceLoader.gameText[55]).append(Integer.toString(cost)).append(ResourceLoader.gameText[56]).append(tableName).toString();
                            this.pushMessage(this.currentText, 10, 15883856, 15883856);
                        }
                    }
                }
                return;
            case 1:
                // Nothing is spent until the player confirms by setting locked.
                if (!this.locked) {
                    return;
                }

                switch (this.menu.item.kind) {
                    case 1:
                        // A negative currentIndex means the one-slot drawPool is upgraded rather
                        // than an inventory slot.
                        if (this.currentIndex < 0) {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            drawPool.addAttribute(0, 1, this.extraBonus);
                            this.bonusA = drawPool.readSlotField(3, 0);
                        } else {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            inventory.addAttribute(this.currentIndex, 1, this.extraBonus);
                            this.bonusA = inventory.readSlotField(3, this.currentIndex);
                        }

                        // The raised value is sent to the save data; tier 3 writes slotValue
                        // directly instead of calling a method.
                        getSaveData().setStatOrder(this.bonusA, true);
                        break;
                    case 2:
                        if (this.currentIndex < 0) {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            drawPool.addAttribute(0, 2, this.extraBonus);
                            this.itemLevel = drawPool.readSlotField(5, 0);
                        } else {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            inventory.addAttribute(this.currentIndex, 2, this.extraBonus);
                            this.itemLevel = inventory.readSlotField(5, this.currentIndex);
                        }

                        getSaveData().setStatValue(this.itemLevel, true);
                        break;
                    case 3:
                        if (this.currentIndex < 0) {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            drawPool.addAttribute(0, 3, this.extraBonus);
                            this.bonusB = drawPool.readSlotField(7, 0);
                        } else {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            inventory.addAttribute(this.currentIndex, 3, this.extraBonus);
                            this.bonusB = inventory.readSlotField(7, this.currentIndex);
                        }

                        getSaveData().bonus = this.bonusB;
                        break;
                    default:
                        break;
                }

                // Items are used up only when the upgrade took effect; a capped level stays in
                // stage 2 with nothing consumed.
                if (this.upgradeStage != 2) {
                    inventory.reduceSlot(this.startIndex, this.levelCol);
                    this.upgradeStage = 0;
                    return;
                }
                break;
            case 2:
                if (this.locked) {
                    this.upgradeStage = 0;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Moves only in stage 0 and wraps: with the default slotCount 3, slot 0 goes to 2.
     */
    public final void moveCursorUp() {
        switch (this.upgradeStage) {
            case 0:
                if (this.selectedItem2 > 0) {
                    --this.selectedItem2;
                    return;
                }
                this.selectedItem2 = this.maxSlots - 1;
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the other way: slot 2 goes back to 0 when slotCount is 3.
     */
    public final void moveCursorDown() {
        switch (this.upgradeStage) {
            case 0:
                if (this.selectedItem2 < this.maxSlots - 1) {
                    ++this.selectedItem2;
                    return;
                }
                this.selectedItem2 = 0;
                break;
            default:
                break;
        }
    }

    public final ActionCounter getItemSlot(int i) {
        // Returns the shared skill entry directly; an index outside the array throws.
        return ResourceLoader.skills[i];
    }

    public final void resetSlots() {
        int idx;
        // Calls tickWait on every entry in ResourceLoader.skills, in array order.
        for (idx = 0; idx < ResourceLoader.skills.length; ++idx) {
            ResourceLoader.skills[idx].tickWait();
        }

    }

    // Checks whether the slot can be raised: its prerequisite step must be reached and the player must afford the price.
    public final boolean canEquipSlot(int slotIndex) {
        ActionCounter counter = this.getItemSlot(slotIndex);
        // A slot already at its final step returns false without setting warningText, so a caller
        // may show an older warning.
        if (counter.isStepComplete()) {
            return false;
        } else if (counter.hasMultipleSteps()) {
            // getStepValue gives the index of the slot this one depends on, and advanceTo checks
            // it against that slot's current step.
            ActionCounter required = this.getItemSlot(counter.getStepValue());
            ObjectDef dep = required;
            if (counter.advanceTo(required.step)) {
                short price;
                if ((price = counter.sounds[counter.step]) <= getSaveData().score) {
                    // On success the price is kept in lineHeight for the caller, and no coins are
                    // taken here.
                    this.lineHeight = price;
                    return true;
                } else {
                    // The warning is the slot's label3, then gameText 57, the price and gameText
                    // 58.
                    this.warningText = (new StringBuffer()).append(counter.label3).append(ResourceLoader.gameText[57]).append(Integer.toString(price)).append(ResourceLoader.gameText[58]).toString();
                    return false;
                }
            } else {
                // This warning uses the prerequisite's label3 and the current scrollIndex, not the
                // prerequisite's step.
                this.warningText = (new StringBuffer()).append(dep.label3).append(ResourceLoader.gameText[59]).append(Integer.toString(this.scrollIndex)).append(ResourceLoader.gameText[60]).toString();
                return false;
            }
        } else {
            // A slot with a single step skips the prerequisite check and only compares its price
            // with the coins.
            short price;
            if ((price = counter.sounds[counter.step]) <= getSaveData().score) {
                this.lineHeight = price;
                return true;
            } else {
                this.warningText = (new StringBuffer()).append(counter.label3).append(ResourceLoader.gameText[57]).append(Integer.toString(price)).append(ResourceLoader.gameText[58]).toString();
                return false;
            }
        }
    }

    public final void drawWrappedText(Graphics graphics, String str, int x, int y, int boxW, int innerW, int borderColor, int fillColor) {
        // Characters per line, measured with a wide CJK glyph.
        int charsPerLine = innerW / (graphics.getFont().charWidth('\u4f60') + 1);
        // Rounds up to whole lines: with 13 characters per line, a 30-character string needs 29 /
        // 13 + 1 = 3 lines, and an empty string still gives 1 line.
        int lines = (str.length() - 1) / charsPerLine + 1;
        int height = lines * (ResourceLoader.fontHeight + 1) + 10;
        // Raises the box by half the text height so the lines are vertically centered on y.
        int top = y - lines * ResourceLoader.fontHeight / 2;
        // The frame is centered on the 176-pixel width: innerW 160 puts it at x 8.
        this.drawPanelFrame(graphics, (176 - innerW) / 2, top, innerW, height);
        graphics.setColor(fillColor);

        for (int line = 0; line < lines; ++line) {
            if (line != lines - 1) {
                // When both colors are the same the text is drawn plain; otherwise it gets an
                // outline.
                if (fillColor == borderColor) {
                    graphics.drawString(str.substring(charsPerLine * line, charsPerLine * line + charsPerLine), x, top + line * ResourceLoader.fontHeight + 5, boxW);
                } else {
                    TextRenderer.drawOutlinedText(graphics, str.substring(charsPerLine * line, charsPerLine * line + charsPerLine), x, top + line * ResourceLoader.fontHeight + 5, boxW, borderColor, fillColor);
                }
            } else if (fillColor == borderColor) {
                // The last line takes the rest of the string, which can be shorter than
                // charsPerLine.
                graphics.drawString(str.substring(charsPerLine * line), x, top + line * ResourceLoader.fontHeight + 5, boxW);
            } else {
                TextRenderer.drawOutlinedText(graphics, str.substring(charsPerLine * line), x, top + line * ResourceLoader.fontHeight + 5, boxW, borderColor, fillColor);
            }
        }

    }

    // Ring buffer of the last ten messages; the oldest one is dropped when it is full.
    public final void pushMessage(String text, int duration, int textColor, int outlineColor) {
        // The write position moves forward first, so the newest message is always stored at
        // outroStep.
        ++this.outroStep;
        if (this.outroStep >= 10) {
            this.outroStep = 0;
        }

        // When writing catches up with the read position, that one moves too: intro 0 and outro 9
        // become outro 0, and then intro becomes 1.
        if (this.introStep == this.outroStep) {
            ++this.introStep;
            if (this.introStep >= 10) {
                this.introStep = 0;
            }
        }

        dialogLines[this.outroStep] = text;
        // Row 0 holds the duration, row 1 the text color and row 2 the outline color, each at the
        // same index as the message.
        timers[0][this.outroStep] = duration;
        timers[1][this.outroStep] = textColor;
        timers[2][this.outroStep] = outlineColor;
    }

    static {
        // Six label entries are made once at class load and stay null until filled.
        labels = new String[6];
    }

    /*
     * Holds the state and drawing code for several HUD and menu screens: a ten-slot ring of timed
     * messages, a stage-select map, a one-shot flash caption, and the item and skill bar along the
     * bottom edge. The map screen needs loadMapImage to set imageHeight and buildStageSlots to fill
     * slotTable and selectedSlots before drawStageMap or the cursor methods run. After that, cursor
     * moves and confirmStage change selectedSlots and finishState, which drawStageMap reads. Likewise,
     * updateItemState and updateComboState set itemState and comboState, which drawItemBar turns into
     * icon choices.
     */

   public final void drawMessageQueue(Graphics g) {
      if (outroStep == introStep) return;
      // Unwraps the ring so the loop can count upward; with introStep 8 and outroStep 2, last is
      // 12 and steps 9 to 12 map to slots 9, 0, 1, 2.
      int last = outroStep < introStep ? outroStep + 10 : outroStep;

      for(int step = introStep + 1; step <= last; ++step) {
         int slot = step < 10 ? step : step - 10;
         // The timer loses one tick on every call, so a message lasts as many draw calls as its
         // stored ticks. Only the oldest live message is drawn before returning.
         if (--timers[0][slot] >= 0) {
            drawWrappedText(g, dialogLines[slot], 88, 84, 17, 136, timers[1][slot], timers[2][slot]);
            return;
         }

         // An expired message is consumed, and introStep wraps from 9 back to 0.
         if (++introStep == 10) introStep = 0;
      }

   }

   public final void redrawMessageQueue(Graphics g) {
      if (outroStep == introStep) return;
      int last = outroStep < introStep ? outroStep + 10 : outroStep;

      for(int step = introStep + 1; step <= last; ++step) {
         int slot = step < 10 ? step : step - 10;
         // Same walk as drawMessageQueue, including the decrement, so calling both in one frame
         // ages every message by two ticks.
         if (--timers[0][slot] >= 0) {
            drawWrappedText(g, dialogLines[slot], 88, 84, 17, 136, timers[1][slot], timers[2][slot]);
            return;
         }

         if (++introStep == 10) introStep = 0;
      }

   }

   public final boolean checkRegion(int x, int y, int width, int height) {
      return true;
   }

   public final void loadMapImage() {
      updateCurrentMap();
      // The image is kept in a static field and loaded only once, while prepareMapScreen still
      // runs on every call.
      if (mapImage == null) {
         String path = "/res/spt/46.png";
         try {
            mapImage = Image.createImage(path);
         } catch (IOException e) {
            System.out.println("Load Map error");
         }
         mapImage.getWidth();
         imageHeight = mapImage.getHeight();
      }
   }

   public final void buildStageSlots() {
      unlockedIds[0] = activeScene.worldId;
      unlockedIds[1] = -1;
      int count = TaskManager.getInstance().entries.size();

      for(int i = 0; i < count; ++i) {
         Condition condition;
         // When several conditions are complete, the later ones overwrite the earlier, so the last
         // complete entry supplies the unlocked id and the progress value.
         if ((condition = (Condition)TaskManager.getInstance().entries.elementAt(i)).isComplete()) {
            unlockedIds[1] = condition.getExtra()[0];
            itemY = condition.getExtra()[0];
         }
      }

      // Progress never drops: with bestScore 3 and a completed value of 2, itemY becomes 3. If
      // nothing is complete, itemY keeps its earlier value.
      if (bestScore < itemY) bestScore = itemY;
      else itemY = bestScore;

      int index;
      int stage;
      for(index = 0; index < unlockedIds.length; ++index) {
         if (unlockedIds[index] != -1) {
            // the first stage that lists this id wins
            search:
            for(stage = 0; stage < stageTable.length; ++stage) {
               for(int column = 6; column < stageTable[stage].length; ++column) {
                  if (stageTable[stage][column] == unlockedIds[index]) {
                     selectedSlots[index] = stage;
                     break search;
                  }
               }
            }
         }
      }

      byte first;
      // Before flag 5 is set, stage row 0 is left out of the selectable list.
      if (isTutorialDone()) first = 0;
      else first = 1;

      index = 0;

      for(stage = first; stage < stageTable.length; ++stage) {
         // The test means requirement at most itemY, so with itemY 2 any row whose column 2 holds
         // 0, 1 or 2 is counted.
         if (stageTable[stage][2] < itemY + 1) ++index;
      }

      slotTable = new int[index][2];

      for(index = 0; index < slotTable.length; ++index) {
         if (stageTable[index][2] < itemY + 1) {
            // Column 0 holds the stage row, shifted by one when row 0 is skipped. Rows failing the
            // test keep the default 0.
            if (first == 1) slotTable[index][0] = index + 1;
            else slotTable[index][0] = index;
         }
      }

      for(index = 0; index < slotTable.length; ++index) {
         // Column 1 holds the cursor position of that stage, which the cursor methods search for.
         slotTable[index][1] = slotOrder[slotTable[index][0]];
      }

   }

   public final void drawStageMap(Graphics g) {
      g.drawImage(mapImage, 0, 30, 20);
      g.setColor(0);
      // Paints a black title band over the 30 pixels above the map, and the title is centred on x
      // 88, half the 176-pixel width.
      g.fillRect(0, 0, 176, 30);
      currentText = ResourceLoader.gameText[62];
      TextRenderer.drawOutlinedText(g, currentText, 88, (30 - ResourceLoader.fontHeight) / 2, 17, 5383223, 16772698);
      g.setColor(0);
      drawPanelFrame(g, 0, 30 + imageHeight, 176, 178 - imageHeight);
      SpriteData marker = (SpriteData)ResourceCache.getInstance().loadDefault("/ani/16.xan");
      SpriteData sprite = (SpriteData)ResourceCache.getInstance().loadDefault("/ani/16.xan");
      byte first;
      if (isTutorialDone()) {
         first = 0;
      } else {
         first = 1;
         // Draws stage 0 with the locked frame 0, because the loop below starts at row 1 in this
         // case.
         sprite.paintFrame(g, stageTable[0][0], stageTable[0][1] + 30, 0, 0, 0);
      }

      int stage;
      for(stage = first; stage < stageTable.length; ++stage) {
         // Frame 3 marks stages whose requirement is at most itemY, and frame 0 marks the rest.
         if (stageTable[stage][2] < itemY + 1) sprite.paintFrame(g, stageTable[stage][0], stageTable[stage][1] + 30, 3, 0, 0);
         else sprite.paintFrame(g, stageTable[stage][0], stageTable[stage][1] + 30, 0, 0, 0);
      }

      stage = 0;
      // Both description lines come from the selected stage row, drawn in the panel under the map
      // one font height apart.
      drawWrappedTextLines(g, labelsTop[selectedSlots[0]], 176, 4, 30 + imageHeight + 4, ResourceLoader.fontHeight, 20, 5383223, 16772698, true);
      drawWrappedTextLines(g, labelsBottom[selectedSlots[0]], 176, 4, 30 + imageHeight + 4 + ResourceLoader.fontHeight, ResourceLoader.fontHeight, 20, 8302450, 8302450, true);
      // The highlight animates by taking the canvas frame count modulo the value
      // marker.getBoxType(2) returns.
      marker.paintFrame(g, stageTable[selectedSlots[0]][0], stageTable[selectedSlots[0]][1] + 30, 2, GameCanvas.getInstance().frameCount % marker.getBoxType( 2), 0);
      if (unlockedIds[1] != -1) {
         // unlockedIds[1] is used directly as a stage row index here.
         sprite.paintFrame(g, stageTable[unlockedIds[1]][0], stageTable[unlockedIds[1]][1] + 30, 1, GameCanvas.getInstance().frameCount % marker.getBoxType( 1), 0);
      }

      // Bounds a band one font height tall centred on y 104, half the 208-pixel screen height.
      int top = 104 - ResourceLoader.fontHeight / 2;
      int bottom = 104 + ResourceLoader.fontHeight / 2;
      switch (finishState) {
      case 1:
         currentText = ResourceLoader.gameText[63];
         drawLabelBox(g, currentText, top, bottom);
         break;
      case 2:
         currentText = ResourceLoader.gameText[64];
         drawLabelBox(g, currentText, top, bottom);
         break;
      default:
      }

      int frameHeight = ResourceLoader.actorSprite.getHeight(21);
      int frameWidth = ResourceLoader.actorSprite.getWidth(21);
      // Draws frames 21 and 22 in the bottom corners, 3 pixels from the edges, measured from the
      // 208-pixel screen height.
      ResourceLoader.actorSprite.drawFrame(g, 5, 208 - frameHeight - 3, 21, 0);
      ResourceLoader.actorSprite.drawFrame(g, 176 - frameWidth - 3, 208 - frameHeight - 3 - 2, 22, 0);
   }

   public final void chooseNextState(boolean confirm) {
      // Input is acted on only while browsing and not busy. Confirming sets nextState 1; otherwise
      // lastIndex is cleared and nextState becomes 0.
      switch (this.finishState) {
      case 0:
         if (this.busy) {
            return;
         } else {
            if (confirm) {
               this.animMode = 0;
               this.nextState = 1;
            } else {
               this.lastIndex = -1;
               this.nextState = 0;
            }

            return;
         }
      default:
      }
   }

   public final void moveCursorNext() {
      int i;
      switch (finishState) {
      case 0:
         // Finds the cursor position of the current selection. If none matches, cursorSlot keeps
         // its previous value.
         for(i = 0; i < slotTable.length; ++i) {
            if (selectedSlots[0] == slotTable[i][0]) {
               cursorSlot = slotTable[i][1];
               break;
            }
         }

         // Steps forward through positions, skipping ones with no unlocked stage. From 7 the
         // cursor goes to -1, which no row holds, and the next attempt reaches 0. The attempt
         // limit ends the loop when no other stage is open.
         for(int attempt = 0; attempt < (stageTable.length-1)*2; ++attempt) {
            if (cursorSlot == 7) {
               cursorSlot = -1;

               for(i = 0; i < slotTable.length; ++i) {
                  if (cursorSlot == slotTable[i][1]) {
                     selectedSlots[0] = slotTable[i][0];
                     return;
                  }
               }
            } else {
               ++cursorSlot;

               for(i = 0; i < slotTable.length; ++i) {
                  if (cursorSlot == slotTable[i][1]) {
                     selectedSlots[0] = slotTable[i][0];
                     return;
                  }
               }
            }
         }
      default:
      }
   }

   public final void moveCursorPrevious() {
      int i;
      switch (finishState) {
      case 0:
         for(i = 0; i < slotTable.length; ++i) {
            if (selectedSlots[0] == slotTable[i][0]) {
               cursorSlot = slotTable[i][1];
               break;
            }
         }

         // Mirror of moveCursorNext: from 0 the cursor goes to 8, which matches nothing, and the
         // next attempt lands on 7.
         for(int attempt = 0; attempt < (stageTable.length-1)*2; ++attempt) {
            if (cursorSlot == 0) {
               cursorSlot = 8;

               for(i = 0; i < slotTable.length; ++i) {
                  if (cursorSlot == slotTable[i][1]) {
                     selectedSlots[0] = slotTable[i][0];
                     return;
                  }
               }
            } else {
               --cursorSlot;

               for(i = 0; i < slotTable.length; ++i) {
                  if (cursorSlot == slotTable[i][1]) {
                     selectedSlots[0] = slotTable[i][0];
                     return;
                  }
               }
            }
         }
      default:
      }
   }

   public final boolean isCurrentStage(int stage) {
      if (stage == activeScene.worldId) return true;
      return false;
   }

   public final void confirmStage() {
      // Two presses are needed to travel. The first shows the confirmation, and the second either
      // enters the stage or reports it is already active. A press in state 2 returns to browsing.
      switch(finishState) {
      case 0:
         finishState = 1;
         return;
      case 1:
         int slot;
         if ((slot = selectedSlots[0]) <= 7) {
            // Column 6 holds the stage id, which is compared with the active scene. Columns 3 to 5
            // are passed on to enterStage.
            if (!isCurrentStage(stageTable[slot][6])) {
               finishState = 0;
               activeScene.drawBox(stageTable[slot][6], stageTable[slot][3], stageTable[slot][4], stageTable[slot][5]);
               busy = false;
               returnToMainMenu();
               return;
            }

            finishState = 2;
            return;
         }
         break;
      case 2:
         finishState = 0;
      default:
      }
   }

   // Underline grows, text rises in, stays, sinks out and the underline shrinks over 20 ticks.
   public final void drawFlashText(Graphics g) {
      if (flashing) {
         // The check uses the pre-increment value, so a negative starting flashTick delays the
         // effect. Drawing runs for incremented ticks 1 to 19, and the first call at 20 clears
         // flashing.
         if (flashTick++ >= 0 && flashTick < 20) {
            if (flashText != null) {
               int length = flashText.length();
               g.setColor(8575781);
               if (flashTick >= 5 && (flashTick < 19 || flashTick >= 23)) {
                  if (flashTick >= 5 && flashTick < 19) {
                     g.drawLine(88 - ResourceLoader.fontCharWidth * length / 2, 54, 88 + ResourceLoader.fontCharWidth * length / 2, 54);
                  }
               } else {
                  // During ticks 1 to 4 the underline grows a quarter of the text width per tick,
                  // so tick 2 draws half. Tick 19 gives phase 4, the full width.
                  int phase = flashTick >= 19 ? 23 - flashTick : flashTick;
                  g.drawLine(88 - ResourceLoader.fontCharWidth * length / 2, 54,
                        88 - ResourceLoader.fontCharWidth * length / 2 + ResourceLoader.fontCharWidth * phase * length / 4, 54);
               }

               // Clips to a one-line box just above the underline, so text rising from below stays
               // hidden until it enters the box.
               g.setClip(88 - ResourceLoader.fontCharWidth * length / 2, 54 - ResourceLoader.fontHeight, ResourceLoader.fontCharWidth * length, ResourceLoader.fontHeight);
               if (flashTick >= 5 && flashTick < 9 || flashTick >= 15 && flashTick < 19) {
                  // Ticks 5 to 8 raise the text through phases 1 to 4 and ticks 15 to 18 lower it
                  // through 4 to 1. At tick 6 the top sits at 54 minus half a font height. Anchor
                  // 17 is horizontal centre plus top.
                  int phase = flashTick >= 15 ? 19 - flashTick : flashTick - 4;
                  g.drawString(flashText, 88, 54 - phase * ResourceLoader.fontHeight / 4, 17);
               } else if (flashTick >= 9 && flashTick < 15) {
                  g.drawString(flashText, 88, 54 - ResourceLoader.fontHeight, 17);
               }
            }
         } else if (flashTick >= 20) {
            flashing = false;
         }

         // Resets the clip to the full 176 by 208 screen, because setClip stays in force on this
         // Graphics for later drawing.
         g.setClip(0, 0, 176, 208);
      }

   }

   private void resetAnswer() {
      answerIndex = 0;
      answerScale = 1;
   }

   public final boolean isTutorialDone() {
      if (TaskManager.getInstance().isFlagSet(5)) {
         return true;
      }

      return false;
   }

   public final int[][] getIconTable() {
      // Keeps row 0 in step with iconIndex on every call, so callers always see the current first
      // icon.
      iconTable[0][0] = iconIndex;
      return iconTable;
   }

   public final void drawItemCooldowns(Graphics g) {
      for(int i = 0; i < getIconTable().length; ++i) {
         ActionCounter slot;
         int elapsed = (slot = getItemSlot(getIconTable()[i][0])).elapsed;
         int delay = slot.delay;
         // The height of the overlay strip scales with delay plus elapsed: with delay 10 and
         // elapsed -5, it is 18 * 5 / 10 = 9 pixels.
         int clipHeight = 18 * (delay + elapsed) / delay;
         // Draws only while elapsed is zero or negative, placing the item and its clipped effect
         // strip in the icon's column.
         if (elapsed <= 0) {
            ResourceLoader.itemSprite.drawFrame(g, 88 + (getIconTable()[i][1] - 2) * 25 + 1, 189, getIconTable()[i][0], 0);
            ResourceLoader.effectSprite.drawFrameClipped(g, 88 + (getIconTable()[i][1] - 2) * 25 + 1, 189, getIconTable()[i][0], 0, 0, 18, 0, clipHeight);
         }
      }

   }

   public final void drawItemBar(Graphics g) {
      byte mode = 0;
      // With no active skill state, mode becomes -1 and the icon follows the current kind. States
      // 0, 1 and 2 pick icons 1, 3 and 7, matching the skill each state needs.
      switch(itemState) {
      case -1:
         mode = -1;
         switch (getSaveData().currentKind()) {
         case 3:
            iconIndex = 7;
            break;
         case 4:
            iconIndex = 3;
            break;
         default:
            iconIndex = 1;
         }
         break;
      case 0:
         iconIndex = 1;
         break;
      case 1:
         iconIndex = 3;
         break;
      case 2:
         iconIndex = 7;
      }

      iconSlots[0] = iconIndex;
      int labelHeight = ResourceLoader.actorSprite.getHeight( 0);

      for(int i = 0; i < 4; ++i) {
         g.setColor(13559934);
         // Draws four 19-pixel boxes at x 38, 63, 88 and 113, each with its label frame from
         // iconIds above it.
         g.drawRect( 88 + (i - 2) * 25, 188, 19, 19);
         ResourceLoader.actorSprite.drawFrame(g,  88 + (i - 2) * 25 + 9, 188 - labelHeight, iconIds[i], 0);
      }

      // mode stays 0 only when itemState is not -1, so an active state draws the first icon with
      // the effect sprite.
      if (mode == 0) {
         ResourceLoader.effectSprite.drawFrame(g, 39, 189, iconSlots[0], 0);
      } else {
         ResourceLoader.itemSprite.drawFrame(g, 39, 189, iconSlots[0], 0);
      }

      // comboState picks which of the middle icons, at x 64 and 89, use the effect sprite: 1 the
      // left one, 2 the right one, 3 both, 0 neither.
      switch (comboState) {
      case 0:
         for(int i = 1; i < 3; ++i) {
            ResourceLoader.itemSprite.drawFrame(g,  88 + (i - 2) * 25 + 1, 189, iconSlots[i], 0);
         }
         break;
      case 1:
         ResourceLoader.effectSprite.drawFrame(g, 64, 189, iconSlots[1], 0);
         ResourceLoader.itemSprite.drawFrame(g, 89, 189, iconSlots[2], 0);
         break;
      case 2:
         ResourceLoader.effectSprite.drawFrame(g, 89, 189, iconSlots[2], 0);
         ResourceLoader.itemSprite.drawFrame(g, 64, 189, iconSlots[1], 0);
         break;
      case 3:
         for(int i = 1; i < 3; ++i) {
            ResourceLoader.effectSprite.drawFrame(g,  88 + (i - 2) * 25 + 1, 189, iconSlots[i], 0);
         }
      }

      if (hasBonusSkill()) {
         ResourceLoader.effectSprite.drawFrame(g, 114, 189, iconSlots[3], 0);
      } else {
         ResourceLoader.itemSprite.drawFrame(g, 114, 189, iconSlots[3], 0);
      }

   }

   public final void updateItemState() {
      // Each kind is tied to one skill: kinds 0 and 10 to skill 1, kind 3 to skill 7 and kind 4 to
      // skill 3. A locked skill or any other kind gives -1.
      switch (getSaveData().currentKind()) {
      case 0:
      case 10:
         if (ResourceLoader.skills[1].running) {
            itemState = 0;
         } else {
            itemState = -1;
         }
         break;
      case 3:
         if (ResourceLoader.skills[7].running) {
            itemState = 2;
         } else {
            itemState = -1;
         }
         break;
      case 4:
         if (ResourceLoader.skills[3].running) {
            itemState = 1;
         } else {
            itemState = -1;
         }
         break;
      default:
         itemState = -1;
      }

   }

   public final void updateComboState() {
      int first = 0;
      int second = 0;
      // Both combo flags also need at least one of item 1010 in the inventory, so an empty stock
      // always gives comboState 0.
      int quantity = inventory.countQuantity( 1010);
      if (ResourceLoader.skills[4].running && quantity > 0) {
         first = first + 1;
      }

      if (ResourceLoader.skills[5].running && quantity > 0) {
         second = second + 1;
      }

      // Skill 4 alone gives 1, skill 5 alone gives 2, both give 3.
      if (first == 1 && second == 1) {
         comboState = 3;
      } else if (first == 1 && second == 0) {
         comboState = 1;
      } else if (first == 0 && second == 1) {
         comboState = 2;
      } else {
         comboState = 0;
      }

   }

   /**
    * Recomputes the weapon-skill and combo icons of the item bar.
    */
   public final void refreshHud() {
      updateItemState();
      updateComboState();
   }

   private boolean hasBonusSkill() {
      if (ResourceLoader.skills[8].running) {
         return true;
      }

      return false;
   }

   public final void drawProgressBar(Graphics g, int x, int y, int value, int max, int color) {
      // A value outside 0 to max, or a max of zero or less, draws nothing.
      if (value < 0 || value > max) {
         return;
      }

      if (max <= 0) {
         return;
      }

      int width;
      // Scales to a 43-pixel bar: value 5 of max 10 fills 21 pixels. Widths rounding down to 0 are
      // not drawn.
      if ((width = 43 * value / max) > 0) {
         g.setColor(color);
         g.fillRect(x, y, width, 4);
      }

   }

   public final void drawStageHint(Graphics g) {
      currentText = ResourceLoader.gameText[65];
      paintMessage(g, currentText);
   }

   public final void drawSlider(Graphics g, int x, int y, int length, int position, int step, int color) {
      g.setColor(1188625);
      g.drawLine(x, y, x, y + length);
      g.setColor(color);
      // A negative position pins the 3 by 5 knob to the top of the track. Otherwise it sits step
      // pixels per position lower.
      if (position < 0) {
         g.fillRect(x - 1, y, 3, 5);
      } else {
         g.fillRect(x - 1, y + step * position, 3, 5);
      }

   }

   public final void drawEmptySlots(Graphics g, int x, int y, int areaX, int areaY, int areaWidth, int areaHeight, boolean horizontal) {
      g.setColor(1188625);
      g.fillRect(areaX, areaY, areaWidth, areaHeight);
      g.setColor(66051);
      int i;
      // Three 19-pixel boxes spaced 22 pixels apart, each crossed by both diagonals, run across or
      // down from x, y.
      if (horizontal) {
         for(i = 0; i < 3; ++i) {
            g.drawRect(x + i * 22, y, 19, 19);
            g.drawLine(x + i * 22, y, x + i * 22 + 19, y + 19);
            g.drawLine(x + i * 22 + 19, y, x + i * 22, y + 19);
         }
      } else {
         for(i = 0; i < 3; ++i) {
            g.drawRect(x, y + i * 22, 19, 19);
            g.drawLine(x, y + i * 22, x + 19, y + 19 + i * 22);
            g.drawLine(x + 19, y + i * 22, x, y + 19 + i * 22);
         }
      }

   }

   public static final void drawDropGauge(Graphics g, int x, int y) {
      if (getSaveData().shield > 0) {
         int width;
         // Scales the gauge to 50 pixels of dropCount: gauge 3 of 6 gives 25. The highlight line
         // is drawn only for a positive width.
         if ((width = 50 * getSaveData().shield / dropCount) > 0) {
            g.setColor(16768370);
            g.drawLine(x, y, x + width - 1, y);
         }

         g.setColor(5954034);
         g.fillRect(x, y + 1, width, 4);
      }

   }

   public final void drawNotice(Graphics g) {
      currentText = ResourceLoader.gameText[16];
      paintMessage(g, currentText);
   }

   public final void drawItemName(Graphics g) {
      g.setColor(929546);
      g.fillRect(this.offsetX + 2 + 0, 84, this.panelWidth2 - 3, 21);
      String name = "";
      int index;
      ItemSprite entry;
      String label;
      // A negative column reads slot 0 of drawPool. Otherwise the slot is columnIndex * 6 +
      // digitRow, so column 2, row 3 reads slot 15.
      if (this.columnIndex < 0) {
         index = drawPool.readSlotField(0, 0);
         if (index != -1) {
            entry = drawPool.getItemDefinition(index);
            label = entry.item.label;
            name = label;
         }
      } else if ((index = inventory.readSlotField(0, this.columnIndex * 6 + this.digitRow)) != -1) {
         entry = inventory.getItemDefinition(index);
         label = entry.item.label;
         name = label;
      }

      // Anchor 33 is horizontal centre plus bottom, which sets the text on a line half a font
      // height below y 94.
      TextRenderer.drawOutlinedText(g, name, 88, 94 + ResourceLoader.fontHeight / 2, 33, 929546, 13232265);
   }

   public final void runMenuStage() {
      // Stage 0 updates purchasing and stage 1 recruitment. Any other stage does nothing.
      switch(menuStage) {
      case 0:
         updatePurchase();
         return;
      case 1:
         updateRecruitment();
      default:
      }
   }

    /*
     * Holds the shared UI state and drawing code for a 176x208 screen: overlay prompts (progress bar,
     * loading, pause, sound, exit, more-games, splash), per-stage dispatch, and a scrollable map view.
     * The map view starts with enterMapView, which sets nextState 8, resets sceneStep and pauses the
     * world. renderMapView then loads the current map's rooms once into levelHitboxes and centres the
     * view on the room whose id equals activeScene.worldId. handleDirectionKey scrolls that view until
     * key 64 unpauses the world. Static fields such as activeScene, battleScene and needsRefresh (the
     * sound-on flag) are shared by every instance.
     */

   /**
    * The border colour steps through a six-frame cycle where frames 4 and 5 repeat frames 2 and 1,
    * giving a pulse. The bar is centred: with screenWidth 176 and barWidth 100 it starts at x 38.
    */
   public final void drawProgressBar(Graphics graphics, int y, int barWidth, int screenWidth, int value, int max, int color) {
      if (GameCanvas.getInstance().frameCount % 6 == 0) {
         graphics.setColor(5069396);
      } else if (GameCanvas.getInstance().frameCount % 6 == 1) {
         graphics.setColor(7437174);
      } else if (GameCanvas.getInstance().frameCount % 6 == 2) {
         graphics.setColor(9278865);
      } else if (GameCanvas.getInstance().frameCount % 6 == 3) {
         graphics.setColor(11712436);
      } else if (GameCanvas.getInstance().frameCount % 6 == 4) {
         graphics.setColor(9278865);
      } else if (GameCanvas.getInstance().frameCount % 6 == 5) {
         graphics.setColor(7437174);
      }

      // Outer border is 10 px tall, the dark inner fill 8 px, and the value bar 4 px inset by 3 on
      // each side.
      graphics.drawRect((screenWidth - barWidth) / 2, y, barWidth - 1, 9);
      graphics.setColor(2108495);
      graphics.fillRect((screenWidth - barWidth) / 2 + 1, y + 1, barWidth - 2, 8);
      // Clamping keeps the fill inside the frame; max must be non-zero because it divides below.
      if (value > max) {
         value = max;
      }

      graphics.setColor(color);
      // Fill width scales linearly: barWidth 100, value 30, max 60 gives (94*30)/60 = 47 px.
      graphics.fillRect((screenWidth - barWidth) / 2 + 3, y + 3, (barWidth - 6) * value / max, 4);
   }

   /**
    * saveOnce reads and sets the saved flag on this actor.
    */
   public static final PlayerEntity getSaveData() {
      return GameState.getCurrentActor();
   }

   public final void applySoundSetting() {
      if (soundOn) {
         menuToggle = 1;
         return;
      }
      menuToggle = 0;
   }

   /**
    * Draws the frame on every call, but runs the setup in case 0 only once after each
    * enterMapView, since sceneStep then becomes 1. Any sceneStep above 1 returns before the level
    * is drawn.
    */
   public final void renderMapView(Graphics graphics) {
      this.drawMainMenu(graphics);
      switch (this.sceneStep) {
         case 0:
            // Rooms are reloaded only when nothing is loaded or the map index changed since the
            // last load.
            if (levelHitboxes == null || this.cachedLevel != this.currentMap) {
               levelHitboxes = null;
               levelHitboxes = new short[15][2][8];
               this.loadLevel(this.currentMap);
               this.visibleObjects = new short[20][6];
               this.cachedLevel = this.currentMap;
            }

            // Each direction key press moves the view by this many pixels.
            this.scrollSpeed = 10;

            // Finds the player's room by id and takes its centre minus 7; left 40 and right 60
            // give (100>>1)-7 = 43, because + binds tighter than >>. If no room matches, the
            // previous marker position stays.
            for(int i = 0; i < maxLevel; ++i) {
               if (activeScene.worldId == levelHitboxes[i][0][0]) {
                  this.cacheKey = (levelHitboxes[i][0][1] + levelHitboxes[i][0][3] >> 1) - 7;
                  this.playerCenterY = (levelHitboxes[i][0][2] + levelHitboxes[i][0][4] >> 1) - 7;
                  break;
               }
            }

            // Cleared so buildVisibleObjects picks the player's room again.
            this.hasSelectedObject = false;
            this.centerViewOnPlayer();
            ++this.sceneStep;
            break;
         case 1:
            break;
         default:
            return;
      }

      this.renderLevel(graphics);
   }

   /**
    * commandCode 1, 2, 4 and 8 scroll left, right, up and down. Each resets subState to 0 so the
    * next renderLevel rebuilds the visible list, and clears the selection. No bound is applied
    * here, because clampViewToMap runs before every draw. Code 64 leaves the map view and resumes
    * the world; 16 and other codes are ignored.
    */
   public final void handleDirectionKey() {
      switch (this.commandCode) {
         case 1:
            this.viewLeft -= this.scrollSpeed;
            this.hasSelectedObject = false;
            this.subState = 0;
            break;
         case 2:
            this.viewLeft += this.scrollSpeed;
            this.hasSelectedObject = false;
            this.subState = 0;
            break;
         case 4:
            this.subState = 0;
            this.hasSelectedObject = false;
            this.viewTop -= this.scrollSpeed;
            break;
         case 8:
            this.viewTop += this.scrollSpeed;
            this.hasSelectedObject = false;
            this.subState = 0;
            break;
         case 16:
         default:
            break;
         case 64:
            this.nextState = 0;
            ((GameWorld)activeScene).paused = false;
            this.refreshView();
      }

   }

   /**
    * Draws the map frame rather than a menu: it clears the screen, fills a 156x156 box at
    * offset+10, and places direction sprites above, below, left and right of it. It also draws a
    * two-entry legend whose square colours match room kinds 2 and 1 in drawObjects, and a corner
    * sprite.
    */
   public final void drawMainMenu(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 208);
      this.boxX = this.offsetX + 10 + 0;
      this.boxY = this.offsetY + 10;
      this.viewWidth = 156;
      this.viewHeight = 156;
      graphics.setColor(1188625);
      graphics.fillRect(this.boxX, this.boxY, this.viewWidth, this.viewHeight);
      int actorB = ResourceLoader.mainSprite.getHeight(6);
      int actorW = ResourceLoader.mainSprite.getWidth(6);
      ResourceLoader.mainSprite.drawFrame(graphics, 176 - actorW >> 1, this.boxY - actorB + 7, 1073741830, 0);
      ResourceLoader.mainSprite.drawFrame(graphics, 176 - actorW >> 1, this.boxY + this.viewHeight + 1, 6, 0);
      ResourceLoader.mainSprite.drawFrame(graphics, this.boxX - 8, this.boxY + (this.viewHeight - actorB >> 1), 33, 0);
      ResourceLoader.mainSprite.drawFrame(graphics, this.boxX + this.viewWidth + 8, this.boxY + (this.viewHeight - actorB >> 1), -2147483615, 0);
      int leftBtv = this.offsetX + 41;
      int rightBtv = this.offsetX + 94;
      int legendY = this.offsetY + 178;
      graphics.setColor(16302173);
      graphics.fillRect(leftBtv, legendY, 10, 10);
      graphics.setColor(13719376);
      graphics.fillRect(rightBtv, legendY, 10, 10);
      graphics.setColor(9211020);
      this.currentText = "\u5b58\u6863";
      graphics.drawString(this.currentText, leftBtv + 10 + 2, legendY, 20);
      this.currentText = "\u9996\u9886";
      graphics.drawString(this.currentText, rightBtv + 10 + 2, legendY, 20);
      int spriteWidth = ResourceLoader.actorSprite.getWidth(21);
      int spriteHeight = ResourceLoader.actorSprite.getHeight(21);
      int colorPal = this.panelWidth2;
      // topMargin serves as the horizontal extent here, so the sprite's right edge sits 2 px
      // inside it.
      ResourceLoader.actorSprite.drawFrame(graphics, this.offsetX + colorPal - spriteWidth - 2, this.offsetY + this.height - spriteHeight, 22, 0);
   }

   /**
    * Resetting sceneStep and subState makes the next renderMapView redo the setup and rebuild the
    * visible room list.
    */
   public final void enterMapView() {
      this.nextState = 8;
      this.sceneStep = 0;
      this.subState = 0;
      this.hasSelectedObject = false;
      ((GameWorld)activeScene).paused = true;
   }

   /**
    * Adding 7 undoes the marker offset from renderMapView. With marker x 43 the centre is 50 and
    * viewLeft is 50-78 = -28, which clampViewToMap later raises to 0.
    */
   private void centerViewOnPlayer() {
      this.cursorCenterX = this.cacheKey + 7;
      this.cursorCenterY = this.playerCenterY + 7;
      this.viewLeft = this.cursorCenterX - (this.viewWidth >> 1);
      this.viewTop = this.cursorCenterY - (this.viewHeight >> 1);
   }

   /**
    * min runs before max, so a map narrower than the view pins the view to 0. For map 0 (195 wide)
    * viewLeft can be at most 195-156 = 39. Right and bottom are rebuilt from the clamped values
    * for isInView.
    */
   private void clampViewToMap() {
      this.viewLeft = Math.min(this.viewLeft, mapBounds[this.currentMap][0] - this.viewWidth);
      this.viewLeft = Math.max(this.viewLeft, 0);
      this.viewTop = Math.min(this.viewTop, mapBounds[this.currentMap][1] - this.viewHeight);
      this.viewTop = Math.max(this.viewTop, 0);
      this.viewRight = this.viewLeft + this.viewWidth;
      this.viewBottom = this.viewTop + this.viewHeight;
   }

   /**
    * Case 0 falls through into case 1, so the list is rebuilt and drawn in the same frame. Later
    * frames only draw until a scroll resets subState.
    */
   private void renderLevel(Graphics graphics) {
      this.clampViewToMap();
      switch (this.subState) {
         case 0:
            this.buildVisibleObjects();
            ++this.subState;
         case 1:
            this.drawObjects(graphics);
            break;
         default:
            break;
      }
   }

   /**
    * Collects rooms that overlap the view, in room order. selectedObjectIndex is a position in
    * visibleObjects, not in levelHitboxes, and only the first room matching the scene id is taken.
    * visibleObjects has room for 20 entries.
    */
   private void buildVisibleObjects() {
      if (levelHitboxes != null) {
         int count = maxLevel;
         int visible = 0;

         for(int i = 0; i < count; ++i) {
            if (this.isInView(levelHitboxes[i][0])) {
               if (!this.hasSelectedObject && activeScene.worldId == levelHitboxes[i][0][0]) {
                  this.selectedObjectIndex = visible;
                  this.hasSelectedObject = true;
               }

               this.visibleObjects[visible] = levelHitboxes[i][0];
               ++visible;
            }
         }

         this.visibleCount = visible;
      }
   }

   /**
    * Inclusive overlap test using [1] left, [2] top, [3] right, [4] bottom. A room spanning x
    * 10..30 overlaps a view starting at 30, but not one starting at 31.
    */
   public final boolean isInView(short[] rect) {
      return rect[3] >= this.viewLeft && rect[4] >= this.viewTop && rect[1] <= this.viewRight && rect[2] <= this.viewBottom;
   }

   /**
    * Clips drawing to the map box and draws connection lines first, so rooms cover them. Each room
    * is an outline plus a fill inset by 1 px. The player marker is drawn last, cycling through the
    * frames of animation 2. The clip is restored to the full screen at the end.
    */
   private void drawObjects(Graphics graphics) {
      SpriteData animation = (SpriteData)ResourceCache.getInstance().loadDefault("/ani/16.xan");
      graphics.setClip(this.boxX, this.boxY, this.viewWidth, this.viewHeight);
      this.drawObjectOutlines(graphics);
      if (this.visibleObjects != null) {
         for(int i = 0; i < this.visibleCount; ++i) {
            graphics.setColor(16711676);
            graphics.drawRect(this.visibleObjects[i][1] - this.viewLeft + this.boxX, this.visibleObjects[i][2] - this.viewTop + this.boxY, this.visibleObjects[i][3] - this.visibleObjects[i][1], this.visibleObjects[i][4] - this.visibleObjects[i][2]);
            switch (this.visibleObjects[i][5]) {
               case 0:
                  graphics.setColor(8172911);
                  break;
               case 1:
                  graphics.setColor(13719376);
                  break;
               case 2:
                  graphics.setColor(16302173);
                  break;
               default:
                  graphics.setColor(8172911);
            }

            // the selected object blinks every other frame
            if (this.hasSelectedObject && i == this.selectedObjectIndex && (GameCanvas.getInstance().frameCount & 1) == 0) {
               graphics.setColor(16777215);
            }

            // Checked after the highlight, so an unvisited room always gets the dark fill, even
            // while selected.
            if (this.isVisited(this.visibleObjects[i][0]) == 0) {
               graphics.setColor(1775139);
            }

            graphics.fillRect(this.visibleObjects[i][1] - this.viewLeft + 1 + this.boxX, this.visibleObjects[i][2] - this.viewTop + 1 + this.boxY, this.visibleObjects[i][3] - 1 - this.visibleObjects[i][1], this.visibleObjects[i][4] - 1 - this.visibleObjects[i][2]);
         }

         animation.paintFrame(graphics, this.cacheKey - this.viewLeft + this.boxX, this.playerCenterY - this.viewTop + this.boxY, 2, GameCanvas.getInstance().frameCount % animation.getBoxType(2), 0);
      }

      graphics.setClip(0, 0, 176, 208);
   }

   /**
    * Walks every loaded room, not just visible ones; the clip set in drawObjects hides segments
    * outside the box.
    */
   private void drawObjectOutlines(Graphics graphics) {
      if (levelHitboxes != null) {
         for(int i = 0; i < maxLevel; ++i) {
            // each connection is four values (x1, y1, x2, y2), drawn as an elbow; -1 ends the list
            for(int j = 0; j < levelHitboxes[i][1].length && levelHitboxes[i][1][j] != -1; j += 4) {
               graphics.setColor(16711676);
               int x1 = levelHitboxes[i][1][j] - this.viewLeft + this.boxX;
               int y1 = levelHitboxes[i][1][j + 1] - this.viewTop + this.boxY;
               int x2 = levelHitboxes[i][1][j + 2] - this.viewLeft + this.boxX;
               int y2 = levelHitboxes[i][1][j + 3] - this.viewTop + this.boxY;
               // The vertical leg of the elbow sits halfway across: x1 10 and x2 30 put it at x
               // 20.
               int midX = x2 - x1 >> 1;
               graphics.drawLine(x1, y1, x1 + midX, y1);
               graphics.drawLine(x1 + midX, y1, x1 + midX, y2);
               graphics.drawLine(x1 + midX, y2, x2, y2);
            }
         }
      }
   }

   // non-zero when the bit for this index is set
   private int isVisited(int index) {
      // Returns the masked bit, not 0 or 1: index 13 reads byte 1 with mask 1<<5, giving 32 when
      // set.
      return visitedBits[index / 8] & 1 << index % 8;
   }

   /**
    * Copies each room's six header values and then count connection values starting at column 7.
    * The rest of the eight slots are filled with -1, which ends the loop in drawObjectOutlines. A
    * map may have at most 15 rooms and 8 connection values per room.
    */
   private void loadLevel(int level) {
      maxLevel = mapLayouts[level].length;

      for(int i = 0; i < maxLevel; ++i) {
         levelHitboxes[i][0][0] = mapLayouts[level][i][0];
         levelHitboxes[i][0][1] = mapLayouts[level][i][1];
         levelHitboxes[i][0][2] = mapLayouts[level][i][2];
         levelHitboxes[i][0][3] = mapLayouts[level][i][3];
         levelHitboxes[i][0][4] = mapLayouts[level][i][4];
         levelHitboxes[i][0][5] = mapLayouts[level][i][5];
         short count = mapLayouts[level][i][6];
         int j = 0;

         for(j = 0; j < count; ++j) {
            levelHitboxes[i][1][j] = mapLayouts[level][i][7 + j];
         }

         while(j < 8) {
            levelHitboxes[i][1][j] = -1;
            ++j;
         }
      }

   }

   /**
    * Scans each stageTable row from column 6 on for the current scene id, and stores that row's
    * index as the map. currentMap stays unchanged when no row lists the id.
    */
   public final void updateCurrentMap() {
      for(int i = 0; i < stageTable.length; ++i) {
         for(int j = 6; j < stageTable[i].length; ++j) {
            if (activeScene.worldId == stageTable[i][j]) {
               this.currentMap = i;
               break;
            }
         }
      }

   }

   /**
    * Difficulty 1, 2 or 3 selects slot field 2, 4 or 6; any other difficulty reads field 0 and
    * skips the table lookup, leaving levelCol and extraBonus unchanged. For example, difficulty 2
    * with currentIndex 3 reads inventory field 4 of slot 3, then that row of levelTableNormal.
    */
   public final void loadLevelTable() {
      int column = 0;
      switch (this.levelTier) {
         case 1:
            column = 2;
            break;
         case 2:
            column = 4;
            break;
         case 3:
            column = 6;
      }

      if (this.currentIndex < 0) {
         this.levelIndex = drawPool.readSlotField(column, 0);
      } else {
         this.levelIndex = inventory.readSlotField(column, this.currentIndex);
      }

      // Index 9 sets fadeLevel to 2 and skips the table lookup.
      if (this.levelIndex == 9) {
         this.upgradeStage = 2;
      } else {
         switch (this.levelTier) {
            case 1:
               this.levelCol = levelTableEasy[this.levelIndex][0];
               this.extraBonus = levelTableEasy[this.levelIndex][1];
               break;
            case 2:
               this.levelCol = levelTableNormal[this.levelIndex][0];
               this.extraBonus = levelTableNormal[this.levelIndex][1];
               break;
            case 3:
               this.levelCol = levelTableHard[this.levelIndex][0];
               this.extraBonus = levelTableHard[this.levelIndex][1];
         }
      }

   }

   /**
    * Centres the wrapped text vertically: rows is the ceiling of length/charsPerLine. With 14
    * chars per line, 30 chars need 3 rows; a 12 px font gives 14 px rows, so the block is 42 tall
    * and starts at 104-21 = 83. An empty string still counts as one row, because -1/14 truncates
    * to 0.
    */
   public final void drawLoadingScreen(Graphics graphics) {
      this.currentText = ResourceLoader.gameText[81];
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 208);
      int space = ResourceLoader.fontHeight + 2;
      int charsPerLine = 176 / ResourceLoader.fontCharWidth;
      int rows = (this.currentText.length() - 1) / charsPerLine + 1;
      int totalH = rows * (ResourceLoader.fontHeight + 2);
      drawWrappedTextLines(graphics, this.currentText, 176, 88, 104 - totalH / 2, space, 17, 742912, 14745497, true);
      int spriteW = ResourceLoader.actorSprite.getWidth(21);
      int spriteH = ResourceLoader.actorSprite.getHeight(21);
      ResourceLoader.actorSprite.drawFrame(graphics, 176 - spriteW, 208 - spriteH - 2, 22, 0);
   }

   /**
    * Also resets animMode and frameCounter.
    */
   public final void initMenuLabels() {
      labels[0] = ResourceLoader.gameText[62];
      labels[1] = ResourceLoader.gameText[67];
      labels[2] = ResourceLoader.gameText[24];
      labels[3] = ResourceLoader.gameText[68];
      labels[4] = ResourceLoader.gameText[69];
      labels[5] = ResourceLoader.gameText[70];
      this.animMode = 0;
      frameCounter = 0;
   }

   /**
    * Resets the cursor to row 1. When OverlayScreen.isReady, text 71 is left out and three options
    * remain; otherwise there are four. menuCount always equals the array length.
    */
   public final void initOptions() {
      difficulty = 1;
      this.choiceIndex = 0;
      if (MainGameScreen.isReady) {
         hintLabels = new String[3];
         menuCount = 3;
         hintLabels[0] = ResourceLoader.gameText[72];
         hintLabels[1] = ResourceLoader.gameText[73];
         hintLabels[2] = ResourceLoader.gameText[74];
      } else {
         hintLabels = new String[4];
         menuCount = 4;
         hintLabels[0] = ResourceLoader.gameText[71];
         hintLabels[1] = ResourceLoader.gameText[72];
         hintLabels[2] = ResourceLoader.gameText[73];
         hintLabels[3] = ResourceLoader.gameText[74];
      }

   }

   public final void drawPausedScreen(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      TextRenderer.drawOutlinedText(graphics, "\u6e38\u620f\u6682\u505c\u4e2d", 88, 104, 65, 742912, 12187434);
      int spriteW = ResourceLoader.actorSprite.getWidth(21);
      int spriteH = ResourceLoader.actorSprite.getHeight(21);
      ResourceLoader.actorSprite.drawFrame(graphics, 176 - spriteW, 208 - spriteH - 2, 22, 0);
   }

   /**
    * Music restarts only when a sound manager exists, sound is on and Game.lastMode is -1. With
    * toMain, the track depends on Game.modeChanged and the scene id, and nextState returns to the
    * saved game mode. Otherwise a fixed track plays and battleScene restores its previous state.
    */
   public final void returnToMain(boolean toMain) {
      if (ResourceLoader.soundManager != null && soundOn && GameState.lastMode == -1) {
         ResourceLoader.soundManager.stop2();
         if (toMain) {
            ResourceLoader.soundManager.play(ResourceLoader.getEquipKind(GameState.modeChanged, activeScene.worldId), -1);
         } else {
            ResourceLoader.soundManager.play(ResourceLoader.getEquipKind(0, 0), -1);
         }
      }

      if (toMain) {
         this.nextState = GameState.savedGameMode;
      } else {
         battleScene.state = battleScene.previousState;
      }

   }

   public final void drawSoundPrompt(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      TextRenderer.drawOutlinedText(graphics, "\u662f\u5426\u5f00\u542f\u58f0\u97f3", 88, 104, 65, 742912, 12187434);
      int leftW = ResourceLoader.actorSprite.getWidth(19);
      int leftH = ResourceLoader.actorSprite.getHeight(19);
      ResourceLoader.actorSprite.drawFrame(graphics, 0, 208 - leftH - 2, 19, 0);
      ResourceLoader.actorSprite.drawFrame(graphics, 176 - leftW, 208 - leftH - 2, 20, 0);
   }

   /**
    * Music is stopped before the flag is cleared, because applySoundSetting then sets soundMode to
    * 0. Only after that does the main menu open.
    */
   public final void turnSoundOff() {
      ResourceLoader.stopMusic();
      soundOn = false;
      this.applySoundSetting();
      battleScene.showMainMenu();
   }

   /**
    * Scene ids 3 and 4 are the only ones treated as not normal.
    */
   public static final boolean isNormalStage() {
      return activeScene.worldId != 3 && activeScene.worldId != 4;
   }

   /**
    * Either index may be -1 to leave that side blank; other values index buttonLabels, so they
    * must be 0 to 4.
    */
   public final void drawSoftKeys(Graphics graphics, int leftIndex, int rightIndex) {
      if (leftIndex != -1) {
         TextRenderer.drawOutlinedText(graphics, buttonLabels[leftIndex], 3, 205, 36, 742912, 12187434);
      }

      if (rightIndex != -1) {
         TextRenderer.drawOutlinedText(graphics, buttonLabels[rightIndex], 173, 205, 40, 742912, 12187434);
      }

   }

   public final void drawExitPrompt(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(255);
      TextRenderer.drawOutlinedText(graphics, "\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", 88, 104, 17, 742912, 12187434);
      this.drawSoftKeys(graphics, 2, 3);
   }

   /**
    * Stops music when sound is on, switches the overlay to state 16 and then refreshes the view.
    */
   public final void confirmExitGame() {
      this.returnToTitle();
      this.refreshView();
   }

   /**
    * Picks one of two prompt texts depending on hasMoreGames, then shows soft-key labels 2 and 3.
    */
   public final void drawMoreGamesPrompt(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      graphics.setClip(0, 0, 176, 208);
      if (this.hasMoreGames()) {
         drawWrappedText(graphics, "\u662f\u5426\u9000\u51fa\u6e38\u620f\u5e76\u8fdb\u5165\u66f4\u591a\u6e38\u620f\uff1f", 88, 52, 146, 742912, 12187434, 17, ResourceLoader.fontHeight + 2);
      } else {
         drawWrappedText(graphics, "\u662f\u5426\u8fdb\u5165\u66f4\u591a\u6e38\u620f\uff1f", 88, 52, 146, 742912, 12187434, 17, ResourceLoader.fontHeight + 2);
      }

      this.drawSoftKeys(graphics, 2, 3);
   }

   /**
    * Only command 16 acts; other codes are ignored here.
    */
   public final void handleSelectKey() {
      if (this.commandCode == 16) {
         this.openMoreGames();
      }

   }

   public final boolean hasMoreGames() {
      return false;
   }

   /**
    * When hasMoreGames is false the menu is entered first; its result is also passed as exitAfter.
    */
   public final void openMoreGames() {
      if (!this.hasMoreGames()) {
         battleScene.enterMenu();
      }

      this.openUrl("http://portal.example/go/more", this.hasMoreGames());
   }

   /**
    * Under MIDP, platformRequest returns true when the MIDlet must exit before the request can be
    * handled, so the app destroys itself then or when exitAfter is set. Any exception, from the
    * request or from the sleep, is swallowed.
    */
   public final void openUrl(String url, boolean exitAfter) {
      try {
         if (GameMidlet.getInstance().platformRequest(url) || exitAfter) {
            GameMidlet.getInstance().notifyDestroyed();
            Thread.sleep(1500L);
         }
      } catch (Exception ex) {
         // failures to open the platform request are ignored
      }

   }

   /**
    * Side-menu row 5, once confirmed: the menu closes and the current scene loads again at the
    * point where it was entered (MainGameScreen keeps levelId and the spawn).
    */
   public final void resumeDialog() {
      this.animMode = 0;
      this.nextState = 0;
      battleScene.beginLoading();
   }

   public final void returnToTitle() {
      if (soundOn) {
         ResourceLoader.stopMusic();
      }

      battleScene.state = 16;
   }

   /**
    * The logo is loaded only on the first draw and cached in logoImage. The three portal lines are
    * centred (HCENTER|TOP) 20 px apart at y 74, 94 and 114.
    */
   public final void drawSplash(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      graphics.setClip(0, 0, 176, 208);
      if (this.logoImage == null) {
         this.logoImage = ResourceUtil2.loadImage("/res/logoPng.bin", 14);
      }

      graphics.drawImage(this.logoImage, 176 - this.logoImage.getWidth() >> 1, 208 - this.logoImage.getHeight() >> 1, 0);
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(16777215);

      for(int i = 0; i < portalTexts.length; ++i) {
         graphics.drawString(portalTexts[i], 88, 74 + i * 20, 17);
      }

      this.drawSoftKeys(graphics, 2, 4);
   }

   /**
    * Always asks the app to exit after the request.
    */
   public final void openPromoSite() {
      this.openUrl("http://portal.example/go/more", true);
   }
}
