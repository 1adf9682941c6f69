/*
 * Drives a set of menu and overlay screens. These are a scrolling room map, pause, sound, exit and
 * more-games prompts, a loading screen, a logo screen and paged navigation. Input arrives as a
 * code in the action field and is acted on by moveAction, handlePageChange and onLinkPressed, and
 * the draw methods then render from the fields those calls leave behind. The map screen works in
 * stages: drawMapScreen copies the level's room layout into the static cellData once per level,
 * guarded by drawStage and cacheKey. It collects the rooms inside the view again only when
 * hitStage is reset to 0, which each viewport move does. Much of the state is static and shared
 * with GameState, GameScene and Resources, including the per-room bits in extraData.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuScreen {
    private static byte modeFlag = 0;
    public static GameState gameState;
    private static GameScene scene;
    private boolean menuActive;
    private static String[] promptLines;
    private String title;

    /**
     * Screen selector used by the surrounding code: enterMap sets it to 8, leaving the map sets it
     * to 0, and openFeed restores GameState.startCursor.
     */
    public int cursor;

    private int pageOffset;
    private int canvasWidth = 240;
    private ItemEntry selectedEntry;

    private int delayTicks;

    public static boolean soundOn = true;

    private int hudX;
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
    private static int displayMode = 0;
    public static boolean needsRedraw = true;
    /**
     * Only element 1 is read here, as the amount added to or taken from level for each page step.
     */
    private static int[] aboutMetrics = new int[5];

    private int level;

    private int pageCount;
    /**
     * One-based index of the current page, kept between 1 and pageCount by handlePageChange.
     */
    private static int pageIndex = 1;
    private static int itemCount;
    private int lastCode;
    private int colCursor;
    private int costA;
    private int flashCount;
    private int delay;

    private int buttonCount;
    public int action;
    private String itemName;
    /**
     * The two digit fields form a counter that starts at 01; stepDigit raises it and it never
     * passes 99.
     */
    private int tensDigit = 0;
    private int onesDigit = 1;
    public int actionType;
    private int phase;

    public static String[] helpText;

    private static Image mapImage;
    private static Image bannerImage;
    private int clipY;

    private int drawStage;
    // Per room: [0] = id, left, top, right, bottom, type; [1] = path segments (x1, y1, x2, y2), padded with -1
    private static short[][][] cellData;

    /**
     * Level index that cellData was last built for; the initial -1 matches no level, so the first
     * map draw always builds it.
     */
    private int cacheKey = -1;
    private static int cellCount;
    private int levelIndex;
    private short[][] hitItems = null;
    private int stepSize;
    private int playerX;
    private int playerY;
    private boolean active2 = false;
    private int hitCount;

    private int finished;

    private int startPos;
    private int endPos;

    private int viewX;
    private int slotA;

    private int slotB;
    private int extraBits;
    private int sceneC;

    private int viewHeight;
    private int clipX;
    private int clipY2;

    /**
     * Per-level map width and height in map units, indexed by levelIndex; drawMapScreen clamps the
     * viewport to them, so levelIndex must be 0 to 7.
     */
    private static short[][] SIZES = new short[][]{new short[]{195, 246}, new short[]{204, 274}, new short[]{271, 223}, new short[]{220, 245}, new short[]{194, 243}, new short[]{440, 249}, new short[]{196, 254}, new short[]{258, 230}};
    private int hitStage;
    // One bit per room id
    public static byte[] extraData = new byte[70];
    private static String[] buttonLabels2 = new String[]{"是", "否", "确定", "返回", "退出"};
    private static String[] moreGameLabels = new String[]{"更多精彩游戏", "尽在游戏频道", "wap.example"};
    private Image logoImage;

    /**
     * In phase 1 the step goes to stepRight. In phase 0 it raises the two-digit counter only when
     * phase3 is 1, carrying into tensDigit: 19 becomes 20 because onesDigit 9 wraps to 0, and at
     * 99 nothing changes.
     */
    private void stepDigit() {
        switch (phase) {
            default:
                return;
            case 1: {
                this.stepRight();
                return;
            }
            // Case 0 leaves the switch and falls into the phase3 handling below.
            case 0: 
        }
        switch (this.phase3) {
            case 0: 
            case 2: 
            case 3: 
            case 4: {
                return;
            }
            case 1: {
                if (this.tensDigit * 10 + this.onesDigit != 99) {
                    if (this.onesDigit == 9) {
                        this.onesDigit = 0;
                        ++this.tensDigit;
                        return;
                    }
                    ++this.onesDigit;
                }
                return;
            }
        }
    }

    /**
     * In phase 0 with phase3 0, this lowers hudX by one per call and holds it at 0; phase 1 goes
     * to decayStep.
     */
    private void decayTimer() {
        switch (phase) {
            default:
                return;
            case 1: {
                this.decayStep();
                return;
            }
            case 0: 
        }
        switch (this.phase3) {
            case 0: {
                if (this.hudX > 0) {
                    --this.hudX;
                    return;
                }
                this.hudX = 0;
                return;
            }
        }
    }

    /**
     * The upper bound comes from actionType: 1 allows 11 positions and 2 or 4 allow 4, so with
     * actionType 2 hudX stops at 3. Phase 1 goes to stepDown.
     */
    private void advanceCursor() {
        switch (phase) {
            default:
                return;
            case 1: {
                this.stepDown();
                return;
            }
            case 0: 
        }
        int limit = 0;
        if (this.actionType == 1) {
            limit = 11;
        } else if (this.actionType == 2 || this.actionType == 4) {
            limit = 4;
        }
        switch (this.phase3) {
            case 0: {
                if (this.hudX < limit - 1) {
                    ++this.hudX;
                    return;
                }
                this.hudX = limit - 1;
                return;
            }
        }
    }

    /**
     * The border color runs through a six-step cycle of frameTick that rises and falls back, so
     * the outline pulses. The bar sits at a fixed place, 40,280.
     */
    public final void drawProgressBar(Graphics g, int x, int y, int barWidth, int progress, int max, int color) {
        if (Config.getInstance().frameTick % 6 == 0) {
            g.setColor(5069396);
        } else if (Config.getInstance().frameTick % 6 == 1) {
            g.setColor(7437174);
        } else if (Config.getInstance().frameTick % 6 == 2) {
            g.setColor(9278865);
        } else if (Config.getInstance().frameTick % 6 == 3) {
            g.setColor(11712436);
        } else if (Config.getInstance().frameTick % 6 == 4) {
            g.setColor(9278865);
        } else if (Config.getInstance().frameTick % 6 == 5) {
            g.setColor(7437174);
        }
        g.drawRect(40, 280, 159, 9);
        g.setColor(2108495);
        g.fillRect(41, 281, 158, 8);
        // Progress is capped at max so the fill never passes the 154-pixel track; max must be
        // non-zero. For example, progress 50 of 100 fills 77 pixels.
        if (progress > max) {
            progress = max;
        }
        g.setColor(color);
        g.fillRect(43, 283, progress * 154 / max, 4);
    }

    public static PlayerProfile getProfile() {
        return GameState.currentProfile();
    }

    /**
     * Loads each image once into a static and keeps it until advance clears it. Id 0 also records
     * the map height in clipY, id 1 is the banner, and any other id does nothing.
     */
    private void loadMapImage(int imageId) {
        switch (imageId) {
            default:
                return;
            case 0: {
                if (mapImage == null) {
                    String path = "/res/spt/62.png";
                    try {
                        mapImage = Image.createImage(path);
                    }
                    catch (IOException ex) {
                        System.out.println("Load Map error");
                    }
                }
                mapImage.getWidth();
                this.clipY = mapImage.getHeight();
                return;
            }
            case 1: 
        }
        if (bannerImage == null) {
            String path = "/res/spt/63.png";
            try {
                bannerImage = Image.createImage(path);
            }
            catch (IOException ex) {
                System.out.println("Load Map error");
            }
        }
        bannerImage.getWidth();
        bannerImage.getHeight();
    }

    /**
     * Dropping both static references makes the next loadMapImage call read the files again.
     */
    private void advance() {
        mapImage = null;
        bannerImage = null;
    }

    /**
     * Copies needsRedraw into displayMode: 1 when set, 0 otherwise.
     */
    public final void scrollDown() {
        if (needsRedraw) {
            displayMode = 1;
            return;
        }
        displayMode = 0;
    }

    public final void drawMapScreen(Graphics g) {
        this.title = helpText[this.levelIndex];
        this.drawPanel(g, this.title, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        // The view area sits 10 pixels inside the panel and is 156 by 156; the arrows and the clip
        // below are placed from these fields.
        this.clipX = this.panelX + 10;
        this.clipY2 = this.panelY + 10;
        this.sceneC = 156;
        this.viewHeight = 156;
        g.setColor(1188625);
        g.fillRect(this.clipX, this.clipY2, this.sceneC, this.viewHeight);
        int arrowHeight = Resources.fontSet.height(6);
        int arrowWidth = Resources.fontSet.width(6);
        Resources.fontSet.draw(g, 240 - arrowWidth >> 1, this.clipY2 - arrowHeight + 7, 1073741830, 0);
        Resources.fontSet.draw(g, 240 - arrowWidth >> 1, this.clipY2 + this.viewHeight + 1, 6, 0);
        Resources.fontSet.draw(g, this.clipX - 8, this.clipY2 + (this.viewHeight - arrowHeight >> 1), 33, 0);
        Resources.fontSet.draw(g, this.clipX + this.sceneC + 8, this.clipY2 + (this.viewHeight - arrowHeight >> 1), -2147483615, 0);
        // The two legend swatches use the same color values that rooms of type 2 and type 1 are
        // filled with further down.
        int saveLegendX = this.panelX + 41;
        int bossLegendX = this.panelX + 94;
        int legendY = this.panelY + 178;
        g.setColor(16302173);
        g.fillRect(saveLegendX, legendY, 10, 10);
        g.setColor(13719376);
        g.fillRect(bossLegendX, legendY, 10, 10);
        g.setColor(9211020);
        this.title = "存档";
        g.drawString(this.title, saveLegendX + 10 + 2, legendY, 20);
        this.title = "首领";
        g.drawString(this.title, bossLegendX + 10 + 2, legendY, 20);
        final int iconWidth = Resources.iconSet.width(21);
        final int iconHeight = Resources.iconSet.height(21);
        Resources.iconSet.draw(g, this.panelX + this.panelWidth - iconWidth - 2, this.panelY + this.panelHeight - iconHeight - 5, 22, 0);
        switch (this.drawStage) {
            case 0: {
                // The cache is built again only when it is missing or was built for another level.
                // It holds at most 15 rooms and 8 path shorts each, which is two segments.
                if (cellData == null || this.cacheKey != this.levelIndex) {
                    cellData = null;
                    cellData = new short[15][2][8];
                    final int levelIndex = this.levelIndex;
                    // Each layout row is six header shorts, then a path length at index 6, then
                    // that many path shorts. A row ending in length 4 and one segment leaves the
                    // last four slots at -1.
                    cellCount = roomLayouts[levelIndex].length;
                    for (int i = 0; i < cellCount; ++i) {
                        cellData[i][0][0] = roomLayouts[levelIndex][i][0];
                        cellData[i][0][1] = roomLayouts[levelIndex][i][1];
                        cellData[i][0][2] = roomLayouts[levelIndex][i][2];
                        cellData[i][0][3] = roomLayouts[levelIndex][i][3];
                        cellData[i][0][4] = roomLayouts[levelIndex][i][4];
                        cellData[i][0][5] = roomLayouts[levelIndex][i][5];
                        final short pathLength = roomLayouts[levelIndex][i][6];
                        int j;
                        for (j = 0; j < pathLength; ++j) {
                            cellData[i][1][j] = roomLayouts[levelIndex][i][j + 7];
                        }
                        for (; j < 8; ++j) {
                            cellData[i][1][j] = -1;
                        }
                    }
                    this.hitItems = new short[20][6];
                    this.cacheKey = this.levelIndex;
                }
                this.stepSize = 10;
                // The marker is placed 7 units up and left of the centre of the hero's room: a
                // room from 20 to 60 gives (80 >> 1) - 7 = 33.
                for (int k = 0; k < cellCount; ++k) {
                    if (((Hero) gameState).roomId == cellData[k][0][0]) {
                        this.playerX = (cellData[k][0][1] + cellData[k][0][3] >> 1) - 7;
                        this.playerY = (cellData[k][0][2] + cellData[k][0][4] >> 1) - 7;
                        break;
                    }
                }
                this.active2 = false;
                // Centres the view on the marker's centre. A centre of 40 gives viewX 40 - 78 =
                // -38, which the clamp below raises to 0.
                this.startPos = this.playerX + 7;
                this.endPos = this.playerY + 7;
                this.viewX = this.startPos - (this.sceneC >> 1);
                this.slotB = this.endPos - (this.viewHeight >> 1);
                // Moving to stage 1 skips this setup on later frames until enterMap sets drawStage
                // back to 0.
                ++this.drawStage;
                break;
            }
            case 1: {
                break;
            }
            default: {
                return;
            }
        }
        // The upper bound is applied first, then the lower one. For level 0, with width 195, viewX
        // ends between 0 and 39.
        this.viewX = Math.min(this.viewX, SIZES[this.levelIndex][0] - this.sceneC);
        this.viewX = Math.max(this.viewX, 0);
        this.slotB = Math.min(this.slotB, SIZES[this.levelIndex][1] - this.viewHeight);
        this.slotB = Math.max(this.slotB, 0);
        // slotA and extraBits are the right and bottom edges of the view in map units, used by the
        // overlap test.
        this.slotA = this.viewX + this.sceneC;
        this.extraBits = this.slotB + this.viewHeight;
        switch (this.hitStage) {
            case 0: {
                // Collect the rooms that overlap the visible area
                if (cellData != null) {
                    int cellCount = MenuScreen.cellCount;
                    int count = 0;
                    for (int l = 0; l < cellCount; ++l) {
                        final short[] room = cellData[l][0];
                        if (room[3] >= this.viewX && room[4] >= this.slotB && room[1] <= this.slotA && room[2] <= this.extraBits) {
                            if (!this.active2 && ((Hero) gameState).roomId == cellData[l][0][0]) {
                                this.finished = count;
                                this.active2 = true;
                            }
                            this.hitItems[count] = cellData[l][0];
                            ++count;
                        }
                    }
                    this.hitCount = count;
                }
                ++this.hitStage;
                break;
            }
            case 1: {
                break;
            }
            default: {
                return;
            }
        }
        // The marker animation is asked of the cache on every frame.
        final Animation animation = (Animation) AnimationCache.getInstance().load("/ani/16.xan");
        // Clipping to the view area cuts paths and rooms that reach past its edges.
        g.setClip(this.clipX, this.clipY2, this.sceneC, this.viewHeight);
        if (cellData != null) {
            for (int cell = 0; cell < cellCount; ++cell) {
                // Every four shorts form one segment, and the walk stops at the first -1. Each
                // segment is drawn as an elbow: from (0,0) to (20,10) it goes to (10,0), down to
                // (10,10), then across to (20,10).
                for (int seg = 0; seg < cellData[cell][1].length && cellData[cell][1][seg] != -1; seg += 4) {
                    g.setColor(16711676);
                    final int x1 = cellData[cell][1][seg] - this.viewX + this.clipX;
                    final int y1 = cellData[cell][1][seg + 1] - this.slotB + this.clipY2;
                    final int x2 = cellData[cell][1][seg + 2] - this.viewX + this.clipX;
                    final int y2 = cellData[cell][1][seg + 3] - this.slotB + this.clipY2;
                    final int midOffset = x2 - x1 >> 1;
                    g.drawLine(x1, y1, x1 + midOffset, y1);
                    g.drawLine(x1 + midOffset, y1, x1 + midOffset, y2);
                    g.drawLine(x1 + midOffset, y2, x2, y2);
                }
            }
        }
        if (this.hitItems != null) {
            for (int hit = 0; hit < this.hitCount; ++hit) {
                g.setColor(16711676);
                g.drawRect(this.hitItems[hit][1] - this.viewX + this.clipX, this.hitItems[hit][2] - this.slotB + this.clipY2, this.hitItems[hit][3] - this.hitItems[hit][1], this.hitItems[hit][4] - this.hitItems[hit][2]);
                // Type 0 and any unlisted type share the same fill color.
                switch (this.hitItems[hit][5]) {
                    case 0: {
                        g.setColor(8172911);
                        break;
                    }
                    case 1: {
                        g.setColor(13719376);
                        break;
                    }
                    case 2: {
                        g.setColor(16302173);
                        break;
                    }
                    default: {
                        g.setColor(8172911);
                        break;
                    }
                }
                // The hero's room switches to white on even frame ticks, so it blinks.
                if (this.active2 && hit == this.finished && (Config.getInstance().frameTick & 0x1) == 0x0) {
                    g.setColor(16777215);
                }
                final short roomId = this.hitItems[hit][0];
                // The bit check comes after the blink, so a room with a clear bit keeps the fixed
                // color even while it is the hero's room.
                if ((MenuScreen.extraData[roomId / 8] & 1 << roomId % 8) == 0x0) {
                    g.setColor(1775139);
                }
                // The fill is inset by one pixel so the outline drawn above stays visible.
                g.fillRect(this.hitItems[hit][1] - this.viewX + 1 + this.clipX, this.hitItems[hit][2] - this.slotB + 1 + this.clipY2, this.hitItems[hit][3] - 1 - this.hitItems[hit][1], this.hitItems[hit][4] - 1 - this.hitItems[hit][2]);
            }
            // Draws the marker from animation 2, with the frame chosen as frameTick modulo its
            // frame count.
            animation.draw(g, this.playerX - this.viewX + this.clipX, this.playerY - this.slotB + this.clipY2, 2, Config.getInstance().frameTick % animation.frameCount(2), 0);
        }
        // Restores the full 240 by 320 clip for the rest of the frame.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Actions 1, 2, 4 and 8 move the view by stepSize left, right, up and down. They reset
     * hitStage and active2 so the next draw collects visible rooms again and finds the blink index
     * again. Clamping happens on that draw. Action 64 leaves the map.
     */
    public final void moveAction() {
        switch (this.action) {
            case 1: {
                this.viewX -= this.stepSize;
                this.active2 = false;
                this.hitStage = 0;
                break;
            }
            case 2: {
                this.viewX += this.stepSize;
                this.active2 = false;
                this.hitStage = 0;
                break;
            }
            case 4: {
                this.hitStage = 0;
                this.active2 = false;
                this.slotB -= this.stepSize;
                break;
            }
            case 8: {
                this.slotB += this.stepSize;
                this.active2 = false;
                this.hitStage = 0;
                break;
            }
            case 16: {
                break;
            }
            case 64: {
                this.cursor = 0;
                gameState.repaintFlag = false;
                this.updatePage();
                break;
            }
        }
    }

    /**
     * Resetting both stages makes the next drawMapScreen centre on the hero again; it rebuilds the
     * cache only if levelIndex has changed.
     */
    public final void enterMap() {
        this.cursor = 8;
        this.drawStage = 0;
        this.hitStage = 0;
        this.active2 = false;
        gameState.repaintFlag = true;
    }

    /**
     * Searches each row of mapRooms from index 6 for the hero's room id. The break ends only the
     * inner loop, so the last matching row wins, and levelIndex stays unchanged when nothing
     * matches.
     */
    public final void findLevel() {
        for (int i = 0; i < mapRooms.length; ++i) {
            for (int j = 6; j < mapRooms[i].length; ++j) {
                if (((Hero) gameState).roomId == mapRooms[i][j]) {
                    this.levelIndex = i;
                    break;
                }
            }
        }
    }

    public final void drawLoading(Graphics g) {
        this.title = Resources.strings[81];
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        final int lineStep = Resources.lineHeight + 2;
        final int charsPerLine = 240 / Resources.charWidth;
        // The line count is the text length divided by characters per line, rounded up: 30
        // characters at 20 per line gives 2. The block is then centred on y 160.
        final int lineCount = (this.title.length() - 1) / charsPerLine + 1;
        final int textHeight = lineCount * (Resources.lineHeight + 2);
        drawWrappedLines(g, this.title, 240, 120, 0xA0 - textHeight / 2, lineStep, 17, 742912, 14745497, true);
        final int iconWidth = Resources.iconSet.width(21);
        final int iconHeight = Resources.iconSet.height(21);
        Resources.iconSet.draw(g, 240 - iconWidth, 320 - iconHeight - 5, 22, 0);
    }

    /**
     * Returns to the first page with offset 0 and loads the four prompt lines from string entries
     * 71 to 74.
     */
    public final void initMenu() {
        pageIndex = 1;
        this.level = 0;
        promptLines = new String[4];
        itemCount = 4;
        promptLines[0] = Resources.strings[71];
        promptLines[1] = Resources.strings[72];
        promptLines[2] = Resources.strings[73];
        promptLines[3] = Resources.strings[74];
    }

    public final void drawPauseScreen(Graphics g) {
        TextRenderer.fillScreen(g, 0, 0, 240, 320, 0);
        TextRenderer.drawCentered(g, "游戏暂停中", 120, 160, 65, 742912, 12187434);
        final int iconWidth = Resources.iconSet.width(21);
        final int iconHeight = Resources.iconSet.height(21);
        Resources.iconSet.draw(g, 240 - iconWidth, 320 - iconHeight - 5, 22, 0);
    }

    /**
     * Music restarts only when a player exists, needsRedraw is set and no level change is pending,
     * shown by nextLevel being -1. Resuming plays the track for the current room; otherwise it
     * plays soundFor(0, 0).
     */
    private void openFeed(final boolean resume) {
        if (Resources.player != null && MenuScreen.needsRedraw && GameState.nextLevel == -1) {
            Resources.player.stop();
            if (resume) {
                Resources.player.play(Resources.soundFor(GameState.trackBase, ((Hero) gameState).roomId), -1);
            } else {
                Resources.player.play(Resources.soundFor(0, 0), -1);
            }
        }
        // Resuming restores the saved cursor; otherwise the scene goes back to its previous state.
        if (resume) {
            this.cursor = GameState.startCursor;
            return;
        }
        MenuScreen.scene.state = MenuScreen.scene.prevState;
    }

    public final void drawSoundPrompt(Graphics g) {
        TextRenderer.fillScreen(g, 0, 0, 240, 320, 0);
        TextRenderer.drawCentered(g, "是否开启声音", 120, 160, 65, 742912, 12187434);
        final int iconWidth = Resources.iconSet.width(19);
        final int iconHeight = Resources.iconSet.height(19);
        Resources.iconSet.draw(g, 0, 320 - iconHeight - 5, 19, 0);
        Resources.iconSet.draw(g, 240 - iconWidth, 320 - iconHeight - 5, 20, 0);
    }

    /**
     * Room ids 3 and 4 are the only ones that report false.
     */
    public static boolean isNormalLevel() {
        return ((Hero) gameState).roomId != 3 && ((Hero) gameState).roomId != 4;
    }

    private void drawSoftKeys(final Graphics graphics, final int leftLabel, final int rightLabel) {
        // The left label is always entry 2 of buttonLabels2; the right label is looked up by
        // rightLabel and left out when that is -1.
        TextRenderer.drawCentered(graphics, MenuScreen.buttonLabels2[2], 3, 317, 36, 742912, 12187434);
        if (rightLabel != -1) {
            TextRenderer.drawCentered(graphics, MenuScreen.buttonLabels2[rightLabel], 237, 317, 40, 742912, 12187434);
        }
    }

    public final void drawExitPrompt(final Graphics graphics) {
        TextRenderer.fillScreen(graphics, 0, 0, 240, 320, 0);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(255);
        TextRenderer.drawCentered(graphics, "是否退出游戏？", 120, 160, 17, 742912, 12187434);
        this.drawSoftKeys(graphics, 2, 3);
    }

    public final void drawMoreGamePrompt(final Graphics graphics) {
        TextRenderer.fillScreen(graphics, 0, 0, 240, 320, 0);
        graphics.setClip(0, 0, 240, 320);
        drawWrappedText(graphics, "是否进入更多游戏？", 120, 80, 210, 742912, 12187434, 17, Resources.lineHeight + 2);
        this.drawSoftKeys(graphics, 2, 3);
    }

    public final void onLinkPressed() {
        // Only action code 16 opens the link; other codes are ignored.
        if (this.action == 16) {
            this.openSettings();
        }
    }

    private void openSettings() {
        MenuScreen.scene.startScene();
        // The false flag means the application is not destroyed after the request unless the
        // platform asks for it.
        this.launchUrl("http://portal.example/gamecms/go/jpgd", false);
    }

    private void launchUrl(final String url, final boolean exitAfter) {
        try {
            // Under MIDP, a true result from platformRequest means the MIDlet must exit before the
            // request can go ahead. Any exception from the request or the sleep is ignored.
            if (((MIDlet) AppHolder.getApp()).platformRequest(url)) {
                ((MIDlet) AppHolder.getApp()).notifyDestroyed();
                Thread.sleep(1500L);
            }
        } catch (Exception ex) {
        }
        if (exitAfter) {
            ((MIDlet) AppHolder.getApp()).notifyDestroyed();
        }
    }

    /**
     * Clears the resource cache only when needsRedraw is set, then always moves the scene to state
     * 16.
     */
    public final void finishIntro() {
        if (MenuScreen.needsRedraw) {
            Resources.clearCache();
        }
        MenuScreen.scene.state = 16;
    }

    public final void drawLogo(final Graphics graphics) {
        TextRenderer.fillScreen(graphics, 0, 0, 240, 320, 0);
        graphics.setClip(0, 0, 240, 320);
        // The logo is decoded once and kept in the instance, then centred on the 240 by 320
        // screen.
        if (this.logoImage == null) {
            this.logoImage = ImageLoader.load("/res/logoPng.bin", 14);
        }
        graphics.drawImage(this.logoImage, 240 - this.logoImage.getWidth() >> 1, 320 - this.logoImage.getHeight() >> 1, 0);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16777215);
        // Label lines are centred at x 120, 20 pixels apart from y 130.
        for (int i = 0; i < MenuScreen.moreGameLabels.length; ++i) {
            graphics.drawString(MenuScreen.moreGameLabels[i], 120, 130 + i * 20, 17);
        }
        this.drawSoftKeys(graphics, 2, 4);
    }

    /**
     * Keeps level equal to (pageIndex - 1) times aboutMetrics[1] and wraps at both ends. With 3
     * pages and a step of 5, going back from page 1 gives page 3 and level 10, and going forward
     * from page 3 gives page 1 and level 0.
     */
    public final void handlePageChange() {
        switch (this.action) {
            case 1: {
                if (MenuScreen.pageIndex > 1) {
                    this.level -= MenuScreen.aboutMetrics[1];
                    --MenuScreen.pageIndex;
                } else {
                    this.level = (this.pageCount - 1) * MenuScreen.aboutMetrics[1];
                    MenuScreen.pageIndex = this.pageCount;
                }
                this.updatePage();
                break;
            }
            case 2: {
                if (MenuScreen.pageIndex < this.pageCount) {
                    this.level += MenuScreen.aboutMetrics[1];
                    ++MenuScreen.pageIndex;
                } else {
                    this.level = 0;
                    MenuScreen.pageIndex = 1;
                }
                this.updatePage();
                break;
            }
        }
    }
}
