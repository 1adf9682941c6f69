/*
 * Holds the single screen object that draws the in-game HUD and keeps the static tables used by
 * the menu and chapter map. getInstance creates that object lazily, setGame links it to a
 * GameState, and the screen's draw loop is expected to call drawHud each frame. drawHud draws, in
 * order: the backdrop from Resources.sheet, the current item icon with its cost, two proportional
 * bars from player values, a four-button strip whose icons are lit or dimmed from buttonIndex,
 * buttonState2 and Resources counters, and finally the black top and bottom bars that setEnabled
 * starts. Those bars read gameState.active, so setGame must run before drawHud once setEnabled has
 * been called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Only one instance exists, since the constructor is private and getInstance hands out the shared
 * object; most of the state is static and so is shared no matter how it is reached.
 */
public final class MenuScreen {
    /**
     * drawHud draws the item icon, cost and number texts only while this is zero or more; it
     * starts at 0 and is also passed to the icon frame draw.
     */
    private static byte mode = 0;
    public static GameState gameState;
    private static GameScene fadeOverlay;
    private static MenuScreen instance;
    private boolean active2;
    private int fadeCounter;
    private boolean dirty;
    private int barHeight;
    /**
     * Each row pairs an item id, compared with the player's current slot id, with the cost drawn
     * next to its icon. For example id 1008 gives 17, and an id missing from the table gives 0.
     */
    private static int[][] iconIds = {{1006, 16}, {1007, 18}, {1008, 17}, {1009, 19}};
    public static int selectedIndex;

    private static String[] labels = new String[6];
    private static String[] labels2;
    private static final String[] captions = new String[4];
    private static int baseX;
    private static int baseY;
    private int frameTick;
    private int slideOffset = -50;

    private String title;
    private boolean confirmed2;
    public int cursor;
    private boolean active3;
    private boolean finished2;
    private int pageOffset;
    private int canvasWidth = 240;
    private boolean dirty2;
    private boolean active4;
    public Unit displayInfo;
    private ItemEntry selectedEntry;
    private int delayTicks;
    public static boolean soundOn = true;
    private int hudX;
    private int hudY;
    private int scrollX;
    private int coins;
    private int phase3;
    private static int counterA;
    private static int counterB;
    private int panelX = 32;
    private int panelY = 56;
    private int panelWidth = 176;
    private int panelHeight = 208;
    private int confirmMode;
    private java.lang.StringBuffer rowText = new java.lang.StringBuffer();
    private static int displayMode = 0;
    public static boolean needsRedraw = true;
    private static int[] aboutMetrics = new int[5];
    private String detailLine;
    private int level;
    private int pageCount;
    private static int bonus;
    private static int pageIndex = 1;
    private static int itemCount;
    private int lastCode;
    private int ammo;
    private int colCursor;
    private int gravity;
    private int spriteCount;
    public static DataGrid paletteA = new DataGrid(36);
    public static DataGrid altTable = new DataGrid(1);
    private Object leftTarget;
    private Object rightTarget;
    private int costA;
    private int startY;
    private int lastSlot;
    private int quantity;
    private int dirtyFlag;
    private int amountA;
    private int amountB;
    private int amountC;
    private int amountD;
    private static int bonus2;
    private boolean needsRedraw2;
    private int elapsed;
    private int colCursor2;
    private int itemIndex;
    private int blinkTimer;
    /**
     * A fixed 4 by 3 grid of small ints; the same values are reused across rows.
     */
    private static int[][] formationGrid = new int[][]{{1, 4, 7}, {0, 5, 6}, {9, 2, 9}, {8, 3, 9}};
    private int flashCount;
    private int delay;
    private int maxHold;

    private static int selectedButton;
    private static String titleKey;
    private static String bodyText;
    private int buttonCount;
    private int itemCount2;
    private int resetCounter;
    private int listHeight;
    private int bonusA;
    private int bonusB;
    private int bonusC;
    private int flashLimit;
    public int action;

    public static int extraCount;
    public static int[] extraIds;
    public static String[] strings;

    private int cursorRow;
    private int slotLimit = 3;
    private int menuPos;
    private byte[] buffer;
    private int currentType;
    private int statA;
    private int statB;
    private int statC;
    public int cardCost;
    private int cardLevel;
    private int bonusOffset;
    private String itemName;
    private String detailText;
    private String itemTypeLabel;
    private String countText;
    private int optionCount;

    private static String[] actionLabels = new String[3];
    private int digitTens = 0;
    private int digitOnes = 1;
    private int holdTicks;
    private int modeFlag;
    private int pendingTicks;
    public int actionType;
    private int result;
    private static boolean lockedFlag;

    private static java.lang.String[] menuTexts;

    public int posY;
    public boolean active;
    public int hudMode;
    public int lastAction;
    public boolean showingDetail;
    public boolean finished;
    public java.lang.String footerText;
    public java.lang.String description;
    public int scrollY;
    private int phase;
    private int confirmed;

    /**
     * Each row holds three strings: a text, a number kept as a string, and a "0" or "1" flag.
     */
    private static final String[][] menuTable = {
        {"\u97e6\u6069", "50", "0"},
        {"\u4e3d\u5a1c", "66", "0"},
        {"\u5e93\u73ed", "52", "0"},
        {"\u534f\u4f1a\u4f1a\u957f", "51", "1"},
        {"\u8d1d\u6069", "53", "1"},
        {"\u4e54\u6cbb\u53f8\u4ee4", "54", "1"}
    };

    private boolean confirmPending;
    private int slotIndex = 0;

    private int chosenAmount;

    private String errorText;
    private int pendingAmount;

    private int msgReadIndex = 0;
    private int msgWriteIndex = 0;

    private static String[] messageTexts = new String[10];
    private static int[][] messageTimers = new int[3][10];

    private boolean dialogOpen;

    private int animPhase;

    private int alpha;
    private int animKind;
    private String dialogText;
    private int scrollTicks;
    private int scrollSpeed;
    private int dialogAnim;
    public boolean dialogResult;

    private int fadeDir;

    private static Image background;
    private int imageHeight;
    public static String[] helpText;
    public static String[] aboutText;

    /**
     * Eight x,y pairs that become the first two values of the matching chapterTable rows.
     */
    private static int[][] chapterPoints = {{37, 125}, {35, 90}, {53, 56}, {60, 17}, {168, 11}, {110, 63}, {189, 80}, {192, 128}};
    /**
     * Each row starts with the x,y from chapterPoints and its own row index (0 to 7), then three
     * more values, then the node ids for that chapter. The ids match those heading the entries of
     * the same group in chapterNodes, for example 99 and 15 to 28 in row 2. Rows differ in length,
     * so code must read a row's length rather than assume one.
     */
    private static int[][] chapterTable = {{chapterPoints[0][0], chapterPoints[0][1], 0, 450, 68, 0, 1, 0, 2, 3, 4, 5},
            {chapterPoints[1][0], chapterPoints[1][1], 1, 231, 422, 2, 6, 7, 8, 9, 10, 11, 12, 13, 14},
            {chapterPoints[2][0], chapterPoints[2][1], 2, 159, 203, 1, 99, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
            26, 27, 28}, {chapterPoints[3][0], chapterPoints[3][1], 3, 166, 433, 2, 29, 30, 31, 32, 33, 34, 35, 36},
            {chapterPoints[4][0], chapterPoints[4][1], 4, 71, 156, 1, 40, 37, 38, 39, 41, 42, 43, 44},
            {chapterPoints[5][0], chapterPoints[5][1], 5, 356, 362, 3, 98, 45, 46, 47, 48, 49},
            {chapterPoints[6][0], chapterPoints[6][1], 6, 184, 45, 0, 50, 51, 52, 53, 54, 55, 56, 57},
            {chapterPoints[7][0], chapterPoints[7][1], 7, 369, 71, 0, 58, 59, 60, 61, 62, 63}};
    /**
     * A permutation of the row indexes 0 to 7 of chapterTable.
     */
    private static int[] chapterOrder = {1, 2, 5, 6, 7, 4, 3, 0};
    private int[][] routeTable;
    private int[] pickedNode = {-1, -1};
    public int mapX;
    public int mapY;
    private int mapStep;
    private int[] mapCursor = new int[2];
    private int mapTimer;
    public boolean mapOpen;
    private static boolean showingMsg = false;
    private static int msgTimer = 0;
    private String msgText;
    private int buttonState = 1;
    /**
     * Glyph indexes that drawHud draws above the four buttons, one per button from left to right.
     */
    private static int[] keyFrames = {1, 7, 9, 3};
    /**
     * Icon frame per button; drawHud overwrites entry 0 every frame from buttonState, and entries
     * 1 to 3 stay fixed.
     */
    private static int[] keyFramesAlt = {1, 4, 5, 8};
    /**
     * Rows of a frame value and a button column, in the same shape as the rows of getClassTable
     * that the recharge loop reads.
     */
    private static int[][] skillSlots = {{1, 0}, {4, 1}, {5, 2}, {8, 3}};
    private int buttonIndex = -1;
    /**
     * Button j is drawn at x = 120 + (j - buttonCenter) * 25. With 2 this puts buttons 0 to 3 at x
     * 70, 95, 120 and 145, so button 2 sits at the screen centre of 120.
     */
    private static int buttonCenter = 2;
    private static int buttonOffset = 0;
    private int buttonState2;
    public boolean hudLocked;
    private static Image mapImage;
    private static Image markerImage;
    private int markerX;
    private int markerY;
    /**
     * One group per chapter. Each entry holds a node id, a box x1,y1,x2,y2 (for example 67,96 to
     * 95,124, a 28 pixel square), a small value, then a count n followed by n coordinates. A count
     * of 1 is always followed by a single -1 instead of coordinates. The counts 4 and 8 hold two
     * or four x,y points that touch the box edges.
     */
    private static short[][][] chapterNodes = {{{0, 67, 96, 95, 124, 1, 4, 67, 110, 42, 110},
            {1, 15, 44, 43, 72, 0, 4, 29, 44, 29, 0}, {2, 100, 200, 128, 228, 0, 1, -1},
            {5, 15, 96, 43, 124, 0, 4, 29, 96, 29, 72}},
            {{6, 60, 232, 88, 260, 2, 8, 74, 232, 74, 206, 74, 260, 74, 274},
            {7, 60, 178, 88, 206, 0, 4, 74, 178, 74, 152},
            {8, 60, 124, 88, 152, 0, 8, 74, 124, 74, 96, 88, 138, 114, 138},
            {9, 114, 124, 142, 152, 0, 4, 142, 138, 169, 138}, {10, 169, 124, 197, 152, 0, 4, 183, 152, 183, 178},
            {11, 169, 178, 197, 206, 2, 4, 183, 206, 183, 260}, {12, 169, 232, 197, 260, 1, 1, -1},
            {13, 60, 69, 88, 97, 0, 4, 60, 83, 33, 83}, {14, 5, 69, 33, 97, 0, 4, 19, 69, 19, 0}},
            {{99, 45, 192, 65, 212, 2, 4, 45, 202, 28, 202},
            {15, 8, 192, 28, 212, 0, 8, 18, 192, 18, 168, 18, 212, 18, 223},
            {16, 8, 148, 28, 168, 0, 4, 28, 158, 45, 158}, {17, 45, 148, 65, 168, 0, 4, 65, 158, 82, 158},
            {18, 82, 148, 102, 168, 0, 8, 102, 158, 118, 158, 92, 148, 92, 125},
            {19, 118, 148, 138, 168, 0, 4, 138, 158, 155, 158}, {20, 155, 148, 175, 168, 2, 4, 175, 158, 271, 158},
            {21, 82, 105, 102, 125, 2, 8, 82, 115, 65, 115, 92, 105, 92, 86},
            {22, 45, 105, 65, 125, 0, 4, 55, 105, 55, 86}, {23, 45, 66, 65, 86, 0, 1, -1},
            {24, 82, 66, 102, 86, 0, 4, 92, 66, 92, 49}, {25, 82, 29, 102, 49, 2, 8, 102, 39, 117, 39, 92, 29, 92, 0},
            {26, 117, 29, 137, 49, 0, 4, 127, 66, 127, 49}, {27, 117, 66, 137, 86, 0, 4, 137, 76, 155, 76},
            {28, 155, 66, 175, 86, 0, 1, -1}},
            {{29, 128, 211, 156, 239, 0, 8, 142, 211, 142, 185, 142, 239, 142, 245},
            {30, 128, 157, 156, 185, 0, 8, 156, 171, 183, 171, 128, 171, 100, 171}, {31, 183, 157, 211, 185, 0, 1, -1},
            {32, 72, 157, 100, 185, 0, 8, 72, 171, 55, 171, 86, 157, 86, 136},
            {33, 72, 108, 100, 136, 0, 4, 100, 122, 220, 122}, {34, 27, 157, 55, 185, 2, 4, 41, 157, 41, 136},
            {35, 27, 108, 55, 136, 0, 4, 41, 108, 41, 88}, {36, 27, 60, 55, 88, 1, 1, -1}},
            {{40, 7, 80, 35, 108, 0, 4, 7, 94, 0, 94}, {37, 7, 182, 35, 210, 0, 8, 21, 182, 21, 165, 35, 196, 57, 196},
            {38, 7, 137, 35, 165, 0, 4, 21, 137, 21, 108}, {39, 57, 182, 85, 210, 2, 4, 71, 182, 71, 165},
            {41, 57, 137, 95, 165, 0, 8, 95, 151, 120, 151, 71, 137, 71, 108}, {42, 120, 137, 148, 165, 0, 1, -1},
            {43, 57, 80, 85, 108, 0, 4, 71, 80, 71, 44}, {44, 57, 16, 85, 44, 1, 1, -1}},
            {{98, 327, 173, 369, 215, 2, 4, 348, 204, 348, 299},
            {45, 33, 113, 75, 155, 0, 8, 75, 134, 113, 134, 33, 134, 0, 134},
            {46, 113, 113, 155, 155, 0, 4, 155, 134, 192, 134}, {47, 192, 113, 234, 155, 0, 4, 213, 155, 213, 173},
            {48, 192, 173, 234, 215, 0, 8, 234, 194, 260, 194, 213, 215, 213, 299},
            {49, 259, 173, 301, 215, 0, 4, 301, 194, 362, 194}},
            {{50, 9, 8, 37, 36, 0, 8, 23, 36, 23, 67, 23, 8, 23, 0}, {51, 9, 67, 37, 95, 0, 4, 37, 81, 61, 81},
            {52, 61, 67, 89, 95, 2, 8, 89, 81, 133, 81, 75, 95, 75, 115}, {53, 133, 67, 161, 95, 0, 4, 147, 67, 147, 0},
            {54, 61, 115, 89, 143, 0, 4, 89, 129, 133, 129}, {55, 133, 115, 161, 143, 0, 4, 147, 143, 132, 169},
            {56, 118, 169, 146, 197, 0, 4, 132, 197, 132, 209}, {57, 118, 209, 146, 237, 0, 4, 132, 237, 132, 254}},
            {{58, 175, 10, 217, 52, 2, 8, 196, 52, 196, 90, 196, 10, 196, 0},
            {59, 175, 90, 217, 132, 0, 4, 175, 111, 134, 111},
            {60, 92, 90, 134, 132, 0, 8, 92, 111, 59, 111, 113, 132, 113, 173}, {61, 17, 90, 59, 132, 0, 1, -1},
            {62, 92, 173, 134, 215, 0, 4, 92, 194, 59, 194}, {63, 17, 173, 59, 215, 1, 1, -1}}};
    private static short[][][] activeNodes;
    private int currentNode = -1;
    private static int nodeCount;
    private int nodeIndex;
    private short[][] currentNodes = null;
    private int pathStep;
    private int pathX;
    private int pathY;
    private boolean pathRunning = false;
    private int walkFromX;
    private int walkFromY;
    private int walkToX;
    private int walkToY;
    private int walkDx;
    private int walkDy;
    private int walkSteps;
    private int walkTick;
    private int walkDir;
    private int walkFrame;
    private int walkSpeed;
    private int walkState;
    /**
     * Eight x,y pairs, the same count as the chapter rows.
     */
    private static short[][] exitPoints = {{195, 246}, {204, 274}, {271, 223}, {220, 245}, {194, 243}, {440, 249}, {196, 254},
            {258, 230}};
    private int exitIndex;
    public static byte[] flags = new byte[70];
    public static int[][] stageTable;
    public static int[][] rewardTable;
    public static int[][] priceTable;
    private int promptIndex;
    private int promptTimer;
    private int promptState;
    private static String[] buttonLabels = {"\u662f", "\u5426", "\u786e\u5b9a", "\u8fd4\u56de", "\u9000\u51fa"};
    private static String[] promoLines = {"\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", "\u5c3d\u5728\u6e38\u620f\u9891\u9053",
            "wap.games.example"};
    private Image promoImage;

    /**
     * Private so that getInstance is the only way to get the object.
     */
    private MenuScreen() {}

    /**
     * Creates the object on the first call and returns the same one on every later call.
     */
    public static MenuScreen getInstance() {
        if (instance == null) {
            instance = new MenuScreen();
        }
        return instance;
    }

    /**
     * Besides storing the state, this queues its name as the message to show; the timer starts at
     * -3 rather than 0.
     */
    public final void setGame(GameState g) {
        gameState = g;
        showingMsg = true;
        msgTimer = -3;
        msgText = gameState.getName();
    }

    public final void setMenu(GameScene m) {
        fadeOverlay = m;
    }

    /**
     * Turning on restarts the bar slide from height 0, while turning off keeps the current height
     * so the bars slide back from where they are. Both cases reset the five-frame counter and set
     * dirty so that drawHud animates them.
     */
    public final void setEnabled(boolean v) {
        if (v) {
            active2 = true;
            fadeCounter = 0;
            barHeight = 0;
        } else {
            active2 = false;
            fadeCounter = 0;
        }
        dirty = true;
    }

    /**
     * Coordinates are fixed to a 240 by 320 screen; the last three parameters are not read here.
     * Player data comes from GameState.getPlayer() on each use, so values changed during the frame
     * show on the next call.
     */
    public final void drawHud(Graphics g, int unused, int bx, int by) {
        // With no sprite sheet loaded nothing is drawn at all, including the bar animation, so its
        // counter does not advance either.
        if (Resources.sheet == null) {
            return;
        }
        // Frame 0 of the sheet is drawn at the origin first, so that everything after it paints
        // over it.
        Resources.sheet.draw(g, 0, 0, 0, 0);
        int top = 0;
        int left = 0;
        // The current slot id selects both the cost from iconIds and, through Equipment.colorOf,
        // the index passed to DataGrid.pick for the number drawn at textX.
        int typeId = GameState.getPlayer().slot.getCurrentId();
        int statIdx = Equipment.colorOf(typeId);
        int cost = 0;
        for (int i = 0; i < iconIds.length; i++) {
            if (typeId == iconIds[i][0]) {
                cost = iconIds[i][1];
                break;
            }
        }
        // The icon is drawn from frame 0 of the slot's info, centred by the 28 and 23 offsets from
        // the HUD origin.
        if (mode >= 0) {
            ((DisplayInfo) GameState.getPlayer().slot.info).frames[0]
                    .draw(g, left + 113 + 28, top + 7 + 23, mode, 0, 0);
            Resources.digits.draw(g, left + 182, top + 2, cost, 0, 0);
            int textX = left + 213;
            // The shift binds after the subtraction, so this is (11 - fontHeight) / 2 + 1, which
            // centres text in an 11 pixel row. For example a 7 pixel font gives textY = 3.
            int textY = top + 1 + (11 - Resources.font.getHeight(0) >> 1);
            // At stage 10, glyph 41 is drawn in both number places instead of the player number
            // and the picked value.
            if (GameState.getPlayer().slot.info.stage == 10) {
                Resources.font.draw(g, 145, 24, 41, 0);
                Resources.font.draw(g, textX, textY, 41, 0);
            } else {
                // The player number is hidden while the player is paused, but the picked value
                // below is still drawn.
                if (!GameState.getPlayer().paused) {
                    TextRenderer.draw(g, Resources.font, 0, 145, 24,
                            GameState.getPlayer().playerNo);
                }
                int mult = DataGrid.pick(statIdx);
                if (Resources.font != null) {
                    TextRenderer.draw(g, Resources.font, 0, textX, textY, mult);
                }
            }
        }
        int rowY = 0;
        if (Resources.font != null) {
            TextRenderer.draw(g, Resources.font, 0, 240, rowY + 24, selectedIndex, false);
        }
        // Restores the full-screen clip before the bars; the recharge loop further down sets its
        // own clip and puts this one back in the same way.
        g.setClip(0, 0, 240, 320);
        int barTop = 0;
        int barLeft = 0;
        int cur = GameState.getPlayer().currentLevel;
        int max = GameState.getPlayer().maxLevel;
        // The bar is skipped for negative values, for values above max and for max 0, which also
        // keeps the division below from running on a zero.
        if (cur >= 0 && cur <= max && max > 0) {
            int x = barLeft + 35 + 2;
            int y = barTop + 2 + 1;
            int fill;
            // The width scales to 62 pixels. For example cur 45 of max 90 gives 45 * 62 / 90 = 31.
            // The highlight line is drawn only when the width is positive, because a width of 0
            // would run the line from x to x - 1.
            if ((fill = cur * 62 / max) > 0) {
                g.setColor(16768370);
                g.drawLine(x, y, x + fill - 1, y);
            }
            // The 6 pixel body sits one row under the highlight line; fillRect draws nothing when
            // the width is 0.
            g.setColor(16394347);
            g.fillRect(x, y + 1, fill, 6);
            // bonus share drawn over the same bar
            if (GameState.getPlayer().score > 0) {
                int bonusFill;
                if ((bonusFill = GameState.getPlayer().score * 62 / bonus2) > 0) {
                    g.setColor(16768370);
                    g.drawLine(x, y, x + bonusFill - 1, y);
                }
                g.setColor(5954034);
                g.fillRect(x, y + 1, bonusFill, 6);
            }
        }
        barTop = 0;
        barLeft = 0;
        // A second, thinner bar at y = 17, using the same 62 pixel scale and the same range check,
        // but for coins.
        cur = GameState.getPlayer().coins;
        max = GameState.getPlayer().maxCoins;
        if (cur >= 0 && cur <= max && max > 0) {
            int x = barLeft + 35 + 2;
            int y = barTop + 16 + 1;
            int fill;
            if ((fill = cur * 62 / max) > 0) {
                g.setColor(14286824);
                g.drawLine(x, y, x + fill - 1, y);
            }
            g.setColor(2947712);
            g.fillRect(x, y + 1, fill, 2);
        }
        // Frame 6 of the sheet gives the size used to place the two corner frames flush with the
        // bottom left and bottom right of the screen.
        int h = Resources.sheet.getHeight(6);
        int w = Resources.sheet.getWidth(6);
        drawFrame(g, 0, 320 - h, 0, 0);
        drawFrame(g, 240 - w, 320 - h, 0, 0);
        // Stays 0 when buttonIndex is 0, 1 or 2, which draws button 0 lit; case -1 sets it to -1,
        // which draws the same frame dimmed.
        int isAttack = 0;
        // The frame for button 0 comes from buttonIndex when one is picked (0 gives 1, 1 gives 3,
        // 2 gives 7). With none picked (-1), player mode 3 gives 7, mode 4 gives 3 and any other
        // mode gives 1. Any other buttonIndex keeps last frame's value.
        switch (buttonIndex) {
            case -1:
                isAttack = -1;
                switch (GameState.getPlayer().getMode()) {
                    case 3:
                        buttonState = 7;
                        break;
                    case 4:
                        buttonState = 3;
                        break;
                    default:
                        buttonState = 1;
                        break;
                }
                break;
            case 0:
                buttonState = 1;
                break;
            case 1:
                buttonState = 3;
                break;
            case 2:
                buttonState = 7;
                break;
            default:
                break;
        }
        // Written into the shared frame table, so the choice above carries over to later frames
        // until it changes again.
        keyFramesAlt[0] = buttonState;
        int fontH = Resources.font.getHeight(0);
        // Draws a 19 pixel outline for every button, with its glyph from keyFrames set one font
        // height above at the button's x plus 9.
        for (int j = 0; j < 4; j++) {
            g.setColor(13559934);
            g.drawRect(120 + (j - buttonCenter) * 25, 300, 19, 19);
            Resources.font.draw(g, 120 + (j - buttonCenter) * 25 + 9,
                    300 - fontH, keyFrames[j], 0);
        }
        if (isAttack == 0) {
            Resources.iconsOn.draw(g, 120 - buttonCenter * 25 + 1, 301, keyFramesAlt[0], 0);
        } else {
            Resources.iconsOff.draw(g, 120 - buttonCenter * 25 + 1, 301, keyFramesAlt[0], 0);
        }
        // Acts as two bits: bit 0 lights button 1 and bit 1 lights button 2, so 0 dims both, 3
        // lights both, and any other value draws neither icon.
        switch (buttonState2) {
            case 0:
                for (int i2 = 1; i2 < 3; i2++) {
                    Resources.iconsOff.draw(g, 120 + (i2 - buttonCenter) * 25 + 1, 301,
                            keyFramesAlt[i2], 0);
                }
                break;
            case 1:
                Resources.iconsOn.draw(g, 120 + (1 - buttonCenter) * 25 + 1,
                        301, keyFramesAlt[1], 0);
                Resources.iconsOff.draw(g, 120 + (2 - buttonCenter) * 25 + 1,
                        301, keyFramesAlt[2], 0);
                break;
            case 2:
                Resources.iconsOn.draw(g, 120 + (2 - buttonCenter) * 25 + 1,
                        301, keyFramesAlt[2], 0);
                Resources.iconsOff.draw(g, 120 + (1 - buttonCenter) * 25 + 1,
                        301, keyFramesAlt[1], 0);
                break;
            case 3:
                for (int i3 = 1; i3 < 3; i3++) {
                    Resources.iconsOn.draw(g, 120 + (i3 - buttonCenter) * 25 + 1, 301,
                            keyFramesAlt[i3], 0);
                }
                break;
            default:
                break;
        }
        // Button 3 is lit or dimmed from the enabled flag of counter 8 alone.
        if (Resources.counters[8].enabled) {
            Resources.iconsOn.draw(g, 120 + (3 - buttonCenter) * 25 + 1, 301,
                    keyFramesAlt[3], 0);
        } else {
            Resources.iconsOff.draw(g, 120 + (3 - buttonCenter) * 25 + 1, 301,
                    keyFramesAlt[3], 0);
        }
        // recharging buttons: the lit icon is clipped to the recharged height
        for (int i4 = 0; i4 < getClassTable().length; i4++) {
            int id = getClassTable()[i4][0];
            Counter ctr = Resources.counters[id];
            int v = ctr.value;
            int m = ctr.max;
            // Worked for the only case that uses it, v at or below 0. With m 10 and v -4, (10 - 4)
            // * 18 / 10 gives 10 of the 18 pixel icon height. At v = -m it is 0, and it reaches a
            // full 18 as v climbs to 0.
            int h2 = (m + v) * 18 / m;
            // Only buttons whose counter is at or below zero get the overlay; others keep whatever
            // this frame already drew for them.
            if (v <= 0) {
                Resources.iconsOff.draw(g, 120 + (getClassTable()[i4][1] - buttonCenter) * 25 + 1, 301,
                        getClassTable()[i4][0], 0);
                // The lit icon is drawn over the dimmed one with the clip limited to the top h2
                // rows, so only that part shows lit.
                g.setClip(120 + (getClassTable()[i4][1] - buttonCenter) * 25 + 1, 301,
                        18, h2);
                Resources.iconsOn.draw(g, 120 + (getClassTable()[i4][1] - buttonCenter) * 25 + 1, 301,
                        getClassTable()[i4][0], 0);
                // Puts the full-screen clip back so the bars and any later drawing are not cut
                // off.
                g.setClip(0, 0, 240, 320);
            }
        }
        // black bars sliding in or out at the top and bottom
        if (dirty && gameState.active) {
            // The bars grow by 7 pixels per frame when turned on and shrink by 7 when turned off.
            // Five frames give a full height of 35 from a start of 0.
            int step = -7;
            if (active2) {
                step = 7;
            }
            // Fills the top and bottom strips of the current height, and writes text 66 near the
            // vertical centre of the top strip; anchor 17 is TOP | HCENTER, so the text is centred
            // on x 120.
            if (barHeight > 0) {
                g.setColor(0);
                g.fillRect(0, 0, 240, barHeight);
                g.setColor(8816262);
                g.drawString(Resources.texts[66], 120, (barHeight
                        - Resources.lineHeight) / 2, 17);
                g.setColor(0);
                g.fillRect(0, 320 - barHeight, 240, barHeight);
            }
            // The height changes only for the first five frames after setEnabled, then holds. When
            // on, the bars stay at 35 pixels and dirty stays set.
            if (fadeCounter < 5) {
                barHeight += step;
                fadeCounter++;
            }
            // Once a turn-off has run its five frames the bars are back at the height they had
            // when it started, less 35. Clearing dirty then stops all bar drawing until setEnabled
            // is called again.
            if (!active2 && fadeCounter >= 5) {
                dirty = false;
            }
        }
    }
}
