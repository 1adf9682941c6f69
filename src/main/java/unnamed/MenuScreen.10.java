/*
 * Runs a menu screen for a 240x320 MIDP display. It covers a text and fade overlay, a map of
 * selectable rows with a travel prompt, a timed pop-up message and a two-digit quantity picker for
 * purchases. Most methods run once per frame or once per key and advance small integer state
 * machines held in fields (animPhase, confirmState, phase and phase3, msgTimer), so results depend
 * on call order. buildSlots must fill grid and cursorPos before navigation or drawGrid reads them,
 * and loadMapImage must set background and imageHeight before drawGrid lays out its panel. Key
 * input arrives through the action field, and several fields are static and shared by every
 * instance.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
    private static byte mode = 0;
    public static GameState gameState;
    private static GameScene scene;
    private static MenuScreen instance;
    private boolean active2;
    private int barHeight;
    private static String[] labels = new String[6];
    private static String[] labels2;
    private static int clipLeft;
    private static int clipTop;
    private int phase2;
    private String title;
    public int cursor;
    private int pageOffset;
    private boolean active4;
    public Unit displayInfo;
    private ItemEntry selectedEntry;
    private int delayTicks;
    private int hudX;
    private int scrollX;
    private int coins;
    private int phase3;
    private int panelHeight = 208;
    private int confirmMode;
    private static int[] aboutMetrics = new int[5];
    private static int pageIndex = 1;
    private int spareR;
    /**
     * Static, so every instance reads and changes the same bank; purchases add items here, and
     * values 1010 and 1019 are read or increased below.
     */
    public static DataGrid bank = new DataGrid(36);
    private int dirtyFlag;
    private int amountC;
    private static int bonus2;
    private int elapsed;
    private int itemIndex;
    private int blinkTimer;
    private int buttonCount;
    /**
     * Current key code; 512 ends the text scroll early in paintFade and clears the selection in
     * handleKey2, and 1, 2, 4, 8 and 16 are the other codes handleKey2 acts on.
     */
    public int action;
    public static int[] extraIds;
    public static String[] strings;
    private String itemName;
    /**
     * The quantity is kept as two decimal digits, so amount = digitTens * 10 + digitOnes runs from
     * 1 to 99; it starts at 01 and advanceItem restores that.
     */
    private int digitTens = 0;
    private int digitOnes = 1;
    /**
     * Selects the purchase source in updateQuantity: 1 is equipment, 2 the shop list, any other
     * value the stock list; resetSelection sets it to -1.
     */
    public int actionType;
    private static boolean canAfford;
    public boolean active;
    private int phase;
    private boolean dialogOpen;
    private int animPhase;
    /**
     * Overlay opacity from 0 to 255, moved by 12 per frame and clamped at each end.
     */
    private int alpha;
    private int animKind;
    private String dialogText;
    /**
     * Frames left in the text scroll; dialogAnim counts the frames already scrolled.
     */
    private int scrollTicks;
    private int scrollSpeed;
    private int dialogAnim;
    public boolean dialogResult;
    /**
     * Direction of the banner overlay fade: 0 thins it, 1 thickens it.
     */
    private int fadeDir;
    private static Image background;
    private int imageHeight;
    public static String[] helpText;
    public static String[] aboutText;
    /**
     * Navigation rank of each map row: moveSlotUp and moveSlotDown step through ranks rather than
     * row indices, so row 0 has rank 1, row 4 rank 7 and row 7 rank 0. It has eight entries, and
     * advanceConfirm only travels for rows up to 7.
     */
    private static int[] order = new int[] {1, 2, 5, 6, 7, 4, 3, 0};
    private int[][] grid;
    /**
     * cursorPos[0] is the map row under the cursor and cursorPos[1] the row found for equipped[1];
     * each stays -1 until buildSlots finds a matching row.
     */
    private int[] cursorPos = new int[] {-1, -1};
    public int minLevel;
    public int difficulty;
    /**
     * 0 means no prompt; 1 and 2 show prompt texts 63 and 64 in drawGrid, and advanceConfirm moves
     * between them.
     */
    private int confirmState;
    /**
     * equipped[0] is the hero's current map; equipped[1] is the value from the last active entry,
     * or -1 if no entry is active.
     */
    private int[] equipped = new int[2];
    private int cursorIndex;
    public boolean locked;
    /**
     * Static, so one pop-up message and its frame counter are shared by every instance.
     */
    private static boolean showingMsg = false;
    private static int msgTimer = 0;
    private String msgText;
    private int buttonState = 1;
    private static int[][] classTable = {{1, 0}, {4, 1}, {5, 2}, {8, 3}};
    /**
     * -1 means no button applies; updateButtonState sets 0 to 2 from the game mode.
     */
    private int buttonIndex = -1;
    private int buttonState2;
    private static Image mapImageA;
    private static Image bannerImage;
    private int clipY;
    private int cursorFrame;
    private int spareB;
    private int extraBits;

    /**
     * Animates the dialog overlay once per frame. animPhase picks the stage and animKind the
     * effect: phase 0 sets up or runs an opening fade, phase 1 runs the main effect, phase 2 fades
     * an overlay out, and 10 marks the effect finished. Any other nonzero phase is forced to 10. A
     * full 0 to 255 fade at 12 per frame takes 22 frames before the clamp.
     */
    public final void paintFade(Graphics graphics) {
        if (dialogOpen) {
            int tmpA = 0;
            int tmpB = 0;
            int tmpC = 0;
            int tmpD = 0;
            if (animPhase == 0) {
                switch (animKind) {
                    case 0: {
                        // Kind 0 spends only one frame here: it blanks the screen, works out how
                        // many frames the text needs and moves straight to phase 1.
                        TextRenderer.fillRect(graphics, 0, 0, 240, 320, 0);
                        // Scroll speed in 1/1024 pixel steps per frame.
                        scrollSpeed = 1536;
                        int charsPerLine = 180 / Resources.charWidth;
                        // Ceiling division of the text length by characters per line; with a width
                        // of 12, 180/12 = 15 characters, so 40 characters give 39/15 + 1 = 3
                        // lines.
                        int lineCount = (dialogText.length() - 1) / charsPerLine + 1;
                        int textHeight = lineCount * (Resources.fontHeight + 2);
                        // Shift binds looser than addition, so this is ((textHeight + 160) << 10)
                        // / scrollSpeed, the frames needed to move textHeight plus 160 pixels.
                        // With 3 lines of 16 pixels, 208 * 1024 / 1536 = 138 frames.
                        scrollTicks = (textHeight + 320 - 160 << 10) / scrollSpeed;
                        ++animPhase;
                        return;
                    }
                    case 1: {
                        // Alpha goes in the top byte of a black ARGB fill, so lowering it lifts a
                        // black overlay; kind 1 is a fade from black that ends in phase 10.
                        GameScene.fillScreen(graphics, 0, 0, 240, 320, alpha << 24);
                        if ((alpha -= 12) < 0) {
                            alpha = 0;
                            animPhase = 10;
                        }
                    }
                        break;
                    case 2: {
                        // Kind 2 raises the same black overlay to opaque, then finishes.
                        GameScene.fillScreen(graphics, 0, 0, 240, 320, alpha << 24);
                        if ((alpha += 12) > 255) {
                            alpha = 255;
                            animPhase = 10;
                        }
                    }
                        break;
                    case 3: {
                        // The low 24 bits are all set, so this ramp fades the screen to white.
                        GameScene.fillScreen(graphics, 0, 0, 240, 320, alpha << 24 | 16777215);
                        if ((alpha += 12) > 255) {
                            alpha = 255;
                            animPhase = 10;
                        }
                    }
                        break;
                    case 6: {
                        // Kind 6 ramps an overlay of a fixed colour to opaque and then moves to
                        // phase 1 instead of 10, where the banner effect runs.
                        GameScene.fillScreen(graphics, 0, 0, 240, 320, alpha << 24 | 16580621);
                        if ((alpha += 12) > 255) {
                            alpha = 255;
                            ++animPhase;
                        }
                    }
                        break;
                    default:
                        break;
                }
                return;
            }
            if (animPhase == 1) {
                switch (animKind) {
                    case 0: {
                        TextRenderer.fillRect(graphics, 0, 0, 240, 320, 0);
                        graphics.drawImage(mapImageA, 0, 0, 20);
                        Graphics g = graphics;
                        MenuScreen menu = this;
                        // Post-decrement: scrolling goes on while the count was positive, and once
                        // it hits zero control falls through to phase 10.
                        if (scrollTicks-- > 0) {
                            menu.title = Resources.texts[61];
                            int lineHeight = Resources.fontHeight + 2;
                            // Text is clipped to a 160-pixel band starting at clipY, and the clip
                            // is set back to the full screen straight after so later drawing is
                            // not cut off.
                            g.setClip(0, menu.clipY, 240, 160);
                            int top;
                            // The top edge moves up 1536/1024 = 1.5 pixels per frame from 275 and
                            // stops at 110; after 110 frames it reads 275 - 165 = 110 and stays
                            // there.
                            if ((top = 275 - (menu.scrollSpeed * menu.dialogAnim++ >> 10)) < 110) {
                                top = 110;
                            }
                            drawWrappedLines(g, menu.dialogText, 180, 30, top, lineHeight, 20, 0, 12412017, true);
                            g.setClip(0, 0, 240, 320);
                            g.setColor(6710886);
                            // The prompt blinks, shown on 5 of every 9 frames, anchored
                            // bottom-centre (33) at y 315.
                            if (Config.getInstance().frameCount % 9 < 5) {
                                g.drawString(menu.title, 120, 315, 33);
                            }
                            // Only key 512 cuts the scroll short; any other value returns, and
                            // scrolling continues next frame.
                            int key = menu.action;
                            InputState.getInstance();
                            if (key != 512) {
                                return;
                            }
                        }
                        menu.animPhase = 10;
                        return;
                    }
                    case 6: {
                        Graphics g = graphics;
                        MenuScreen menu = this;
                        int offsetX = 0;
                        int offsetY = 0;
                        // Shakes the banner and its text by 2 pixels on even frames.
                        if (Config.getInstance().frameCount % 2 == 0) {
                            offsetX = 2;
                            offsetY = 2;
                        }
                        TextRenderer.fillRect(g, 0, 0, 240, 320, 0);
                        g.drawImage(bannerImage, offsetX, offsetY, 20);
                        int lineHeight = Resources.fontHeight + 2;
                        drawWrappedLines(g, menu.dialogText, 180, offsetX + 120, offsetY + 160, lineHeight, 17, 12412017, 12412017, true);
                        // The overlay is drawn over the banner every frame. With fadeDir 0 it
                        // thins until clear, then with fadeDir 1 it thickens back to opaque, after
                        // which the effect ends and fadeDir is reset to 0 for the next run.
                        GameScene.fillScreen(g, 0, 0, 240, 320, menu.alpha << 24);
                        switch (menu.fadeDir) {
                            case 0: {
                                if ((menu.alpha -= 12) < 0) {
                                    menu.alpha = 0;
                                    menu.fadeDir = 1;
                                }
                                return;
                            }
                            case 1: {
                                if ((menu.alpha += 12) > 255) {
                                    menu.alpha = 255;
                                    menu.animPhase = 10;
                                    menu.fadeDir = 0;
                                }
                                return;
                            }
                            default: {
                                return;
                            }
                        }
                    }
                    default:
                        break;
                }
                return;
            }
            if (animPhase == 2) {
                // Phase 2 fades the black overlay out until alpha drops below 17, then hands over
                // to phase 3, which the test below turns into 10 on the next frame.
                GameScene.fillScreen(graphics, 0, 0, 240, 320, alpha << 24);
                if ((alpha -= 12) < 17) {
                    animPhase = 3;
                }
                return;
            }
            if (animPhase != 0) {
                animPhase = 10;
            }
        } else {
            // With no dialog open, the screen is blanked only when dialogResult is set.
            if (dialogResult) {
                TextRenderer.fillRect(graphics, 0, 0, 240, 320, 0);
            }
        }
    }

    /**
     * Loads the map background only once, because background is static and later calls skip the
     * load. imageHeight is set only on the call that performs the load, and drawGrid uses it to
     * place the text panel below the image.
     */
    public final void loadMapImage() {
        MenuScreen menu = this;
        isSessionReady();
        if (background == null) {
            String path = "/res/spt/46.png";
            try {
                background = Image.createImage(path);
            } catch (IOException ex) {
                System.out.println("Load Map error");
            }
            background.getWidth();
            imageHeight = background.getHeight();
        }
    }

    /**
     * Builds the map navigation data. equipped[0] takes the hero's current map, and equipped[1]
     * and minLevel take the first value of the last active entry in Game's list. minLevel and
     * difficulty then both become the larger of the two, so the unlock threshold never falls below
     * a stored difficulty.
     */
    private void buildSlots() {
        this.equipped[0] = ((HeroState) gameState).currentMap;
        this.equipped[1] = -1;
        int size = Game.getInstance().entries.size();
        for (int i10 = 0; i10 < size; ++i10) {
            ListEntry entry = (ListEntry) Game.getInstance().entries.elementAt(i10);
            if (entry.data.isActive()) {
                this.equipped[1] = entry.data.getValues()[0];
                this.minLevel = entry.data.getValues()[0];
            }
        }
        if (this.difficulty < this.minLevel) {
            this.difficulty = this.minLevel;
        } else {
            this.minLevel = this.difficulty;
        }
        // For each id that is set, cursorPos takes the first levelData row listing that id in any
        // column from 6 onward; an id no row lists leaves its cursorPos entry unchanged.
        for (int i2 = 0; i2 < this.equipped.length; ++i2) {
            if (this.equipped[i2] == -1) continue;
            block1 : for (int i3 = 0; i3 < levelData.length; ++i3) {
                for (int i4 = 6; i4 < levelData[i3].length; ++i4) {
                    if (levelData[i3][i4] != this.equipped[i2]) continue;
                    this.cursorPos[i2] = i3;
                    break block1;
                }
            }
        }
        // When flag 5 is not set, row 0 is left out of the grid (n = 1).
        int n = isSessionReady() ? 0 : 1;
        int i5 = 0;
        // Counts the rows whose column 2 is at most minLevel, the same test drawGrid uses to draw
        // a row as unlocked.
        for (int i6 = n; i6 < levelData.length; ++i6) {
            if (levelData[i6][2] >= this.minLevel + 1) continue;
            ++i5;
        }
        this.grid = new int[i5][2];
        for (int i7 = 0; i7 < this.grid.length; ++i7) {
            if (levelData[i7][2] >= this.minLevel + 1) continue;
            if (n == 1) {
                this.grid[i7][0] = i7 + 1;
                continue;
            }
            this.grid[i7][0] = i7;
        }
        // Column 1 holds the rank from order for the row index in column 0; with row 2 in column 0
        // it holds 5.
        for (int i8 = 0; i8 < this.grid.length; ++i8) {
            this.grid[i8][1] = order[this.grid[i8][0]];
        }
    }

    /**
     * Draws the map screen: a 60-pixel black title bar, the background below it, a text panel
     * filling the rest of the 320-pixel height, one tile per levelData row, the cursor and any
     * confirm prompt. Columns 0 and 1 of a row are its x and y, with 60 added for the title bar.
     */
    public final void drawGrid(Graphics graphics) {
        graphics.drawImage(background, 0, 60, 20);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 60);
        this.title = Resources.texts[62];
        // Centres the title vertically in the 60-pixel bar.
        TextRenderer.drawOutlined(graphics, this.title, 120, (60 - Resources.fontHeight) / 2, 17, 5383223, 16772698);
        graphics.setColor(0);
        // The panel starts under the image, and its height of 260 - imageHeight takes it exactly
        // to the bottom of the screen.
        drawBox(graphics, 0, 60 + this.imageHeight, 240, 260 - this.imageHeight);
        Animation cursorAnim = (Animation) AnimationCache.getInstance().get("/ani/16.xan");
        Animation tileAnim = (Animation) AnimationCache.getInstance().get("/ani/16.xan");
        int n = 0;
        boolean b;
        // Without flag 5, row 0 is drawn with index 0 and skipped in the loop, matching its
        // absence from the grid in buildSlots.
        if (this.isSessionReady()) {
            b = false;
        } else {
            b = true;
            tileAnim.draw(graphics, levelData[0][0], levelData[0][1] + 60, 0, 0, 0);
        }
        for (int i = (b ? 1 : 0); i < levelData.length; ++i) {
            // Index 3 marks rows whose column 2 is at most minLevel, and index 0 marks the rest.
            if (levelData[i][2] < this.minLevel + 1) {
                tileAnim.draw(graphics, levelData[i][0], levelData[i][1] + 60, 3, 0, 0);
            } else {
                tileAnim.draw(graphics, levelData[i][0], levelData[i][1] + 60, 0, 0, 0);
            }
        }
        // Help and detail lines for the row under the cursor; cursorPos[0] must already be a valid
        // row, since it indexes both text arrays and levelData.
        this.drawWrappedLines(graphics, helpText[this.cursorPos[0]], 232, 4, 60 + this.imageHeight + 4, Resources.fontHeight, 20, 5383223, 16772698, true);
        this.drawWrappedLines(graphics, aboutText[this.cursorPos[0]], 232, 4, 60 + this.imageHeight + 4 + Resources.fontHeight, Resources.fontHeight, 20, 8302450, 8302450, true);
        // The cursor loops through its frames as the global frame count modulo the frame count of
        // index 2.
        cursorAnim.draw(graphics, levelData[this.cursorPos[0]][0], levelData[this.cursorPos[0]][1] + 60, 2, Config.getInstance().frameCount % cursorAnim.getFrameCount(2), 0);
        if (this.equipped[1] != -1) {
            tileAnim.draw(graphics, levelData[this.equipped[1]][0], levelData[this.equipped[1]][1] + 60, 1, Config.getInstance().frameCount % cursorAnim.getFrameCount(1), 0);
        }
        // A confirm prompt is centred on the middle line, y 160, half a font height above and
        // below.
        int i7 = 160 - Resources.fontHeight / 2;
        int i8 = 160 + Resources.fontHeight / 2;
        switch (this.confirmState) {
            case 1: {
                this.title = Resources.texts[63];
                drawTitlePanel(graphics, this.title, i7, i8);
            }
                break;
            case 2: {
                this.title = Resources.texts[64];
                drawTitlePanel(graphics, this.title, i7, i8);
            }
                break;
        }
        int n2 = Resources.icons.getHeight(21);
        int n3 = Resources.icons.getWidth(21);
        // Soft-key icons 21 and 22 sit in the bottom-left and bottom-right corners with a 3-pixel
        // margin.
        Resources.icons.draw(graphics, 5, 320 - n2 - 3, 21, 0);
        Resources.icons.draw(graphics, 240 - n3 - 3, 320 - n2 - 3, 22, 0);
    }

    /**
     * Does nothing while a confirm prompt shows or the screen is locked. With reset true it
     * returns phase2 to 0 with cursor 1; otherwise it clears actionType to -1 and sets cursor 0.
     */
    private void resetSelection(boolean reset) {
        if (this.confirmState == 0 && !this.locked) {
            if (reset) {
                this.phase2 = 0;
                this.cursor = 1;
                return;
            }
            this.actionType = -1;
            this.cursor = 0;
        }
    }

    /**
     * Moves the cursor to the grid row with the next higher rank, skipping ranks that no grid row
     * holds. Rank 7 wraps by trying -1, which no row matches, so the next step tries rank 0; from
     * row 4 (rank 7) it lands on row 7 if the grid has it. At most 2 * (levelData.length - 1)
     * steps are tried, so with no match the cursor stays put. Nothing moves while a prompt is
     * open.
     */
    private void moveSlotUp() {
        if (this.confirmState == 0) {
            for (int n = 0; n < this.grid.length; ++n) {
                if (this.cursorPos[0] == this.grid[n][0]) {
                    this.cursorIndex = this.grid[n][1];
                    break;
                }
            }
            for (int i = 0; i < 2 * (levelData.length - 1); ++i) {
                if (this.cursorIndex == 7) {
                    this.cursorIndex = -1;
                    for (int i2 = 0; i2 < this.grid.length; ++i2) {
                        if (this.cursorIndex == this.grid[i2][1]) {
                            this.cursorPos[0] = this.grid[i2][0];
                            return;
                        }
                    }
                } else {
                    ++this.cursorIndex;
                    for (int i3 = 0; i3 < this.grid.length; ++i3) {
                        if (this.cursorIndex == this.grid[i3][1]) {
                            this.cursorPos[0] = this.grid[i3][0];
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of moveSlotUp toward lower ranks; rank 0 wraps through 8, which no row matches, to 7.
     * From row 1 (rank 2) the next try is rank 1, which is row 0.
     */
    private void moveSlotDown() {
        if (this.confirmState == 0) {
            for (int n = 0; n < this.grid.length; ++n) {
                if (this.cursorPos[0] == this.grid[n][0]) {
                    this.cursorIndex = this.grid[n][1];
                    break;
                }
            }
            for (int i = 0; i < 2 * (levelData.length - 1); ++i) {
                if (this.cursorIndex == 0) {
                    this.cursorIndex = 8;
                    for (int i2 = 0; i2 < this.grid.length; ++i2) {
                        if (this.cursorIndex == this.grid[i2][1]) {
                            this.cursorPos[0] = this.grid[i2][0];
                            return;
                        }
                    }
                } else {
                    --this.cursorIndex;
                    for (int i3 = 0; i3 < this.grid.length; ++i3) {
                        if (this.cursorIndex == this.grid[i3][1]) {
                            this.cursorPos[0] = this.grid[i3][0];
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keys 1 or 4 step the cursor up in rank, 2 or 8 step it down, 512 clears the action selection
     * and 16 has no action of its own. All four then refresh the view, while any other key returns
     * without a refresh.
     */
    public final void handleKey2() {
        switch (this.action) {
            case 1:
            case 4: {
                this.moveSlotUp();
            }
                break;
            case 2:
            case 8: {
                this.moveSlotDown();
            }
                break;
            case 16: {}
                break;
            case 512: {
                this.resetSelection(false);
            }
                break;
            default: {
                return;
            }
        }
        this.refreshView();
    }

    /**
     * Steps the travel prompt. State 0 opens prompt 1. In state 1, if the row's destination in
     * column 6 is the hero's current map, prompt 2 is shown instead of travelling; otherwise the
     * prompt resets, the game state moves to that map with columns 3 to 5 as the other arguments,
     * and the menu unlocks and closes. Rows above 7 change nothing, and state 2 just dismisses the
     * prompt.
     */
    private void advanceConfirm() {
        switch (this.confirmState) {
            case 0: {
                this.confirmState = 1;
            }
                return;
            case 1: {
                int n2;
                int n = n2 = this.cursorPos[0];
                if (n <= 7) {
                    int n5 = levelData[n][6];
                    if (n5 == ((HeroState) gameState).currentMap ? true : false) {
                        this.confirmState = 2;
                        return;
                    }
                    this.confirmState = 0;
                    gameState.moveTo(levelData[n2][6], levelData[n2][3], levelData[n2][4], levelData[n2][5]);
                    this.locked = false;
                    this.closeMenu();
                }
                return;
            }
            case 2: {
                this.confirmState = 0;
            }
        }
    }

    /**
     * Animates the shared pop-up over 20 frames, one per call. An underline at y 110 grows over
     * frames 1-4 and stays full for 5-18, while the text rises out of it in 5-8, holds for 9-14
     * and sinks back in 15-18. msgTimer is tested and then incremented, so the drawing sees the
     * new value, and once it reaches 20 the message is switched off.
     */
    public final void paintMessage(Graphics graphics) {
        if (showingMsg) {
            if (msgTimer++ >= 0 && msgTimer < 20) {
                if (msgText != null) {
                    int length = msgText.length();
                    graphics.setColor(8575781);
                    // The line is full width on frames 5-18; earlier frames and frame 19 draw n/4
                    // of the width. With 10 characters 12 pixels wide, frame 2 draws 60 of 120
                    // pixels.
                    if (msgTimer >= 5 && (msgTimer < 19 || msgTimer >= 23)) {
                        if (msgTimer >= 5 && msgTimer < 19) {
                            graphics.drawLine(120 - Resources.charWidth * length / 2, 110, 120 + Resources.charWidth * length / 2, 110);
                        }
                    } else {
                        int n = msgTimer;
                        if (msgTimer >= 19) {
                            n = 23 - msgTimer;
                        }
                        graphics.drawLine(120 - Resources.charWidth * length / 2, 110, 120 - Resources.charWidth * length / 2 + Resources.charWidth * n * length / 4, 110);
                    }
                    // Clips to a box exactly the text's width and one font height above the line,
                    // so the sliding text seems to come out of the underline.
                    graphics.setClip(120 - Resources.charWidth * length / 2, 110 - Resources.fontHeight, Resources.charWidth * length, Resources.fontHeight);
                    // Offset a is counted in quarters of the font height: frames 5-8 give 1 to 4
                    // while rising, and frames 15-18 give 4 to 1 while falling.
                    if (msgTimer >= 5 && msgTimer < 9 || msgTimer >= 15 && msgTimer < 19) {
                        int a;
                        if ((a = msgTimer) >= 15) {
                            a = 19 - msgTimer;
                        }
                        if (msgTimer < 15) {
                            a = msgTimer - 4;
                        }
                        graphics.drawString(msgText, 120, 110 - a * Resources.fontHeight / 4, 17);
                    } else if (msgTimer >= 9 && msgTimer < 15) {
                        graphics.drawString(msgText, 120, 110 - Resources.fontHeight, 17);
                    }
                }
            } else if (msgTimer >= 20) {
                showingMsg = false;
            }
            // Puts back the full-screen clip on every call while the message is active.
            graphics.setClip(0, 0, 240, 320);
        }
    }

    /**
     * Resets the quantity picker to 01.
     */
    private void advanceItem() {
        this.digitTens = 0;
        this.digitOnes = 1;
    }

    /**
     * True exactly when Game has flag 5; this decides whether map row 0 can be selected.
     */
    private boolean isSessionReady() {
        if (Game.getInstance().hasFlag(5)) {
            return true;
        }
        return false;
    }

    /**
     * Writes buttonState into the static table and returns that same array, so callers share and
     * can change its rows.
     */
    private int[][] getClassTable() {
        classTable[0][0] = buttonState;
        return classTable;
    }

    /**
     * Maps the game mode to a button index while that mode's counter is active: mode 3 with
     * counter 7 gives 2, modes 0 and 10 with counter 1 give 0, and mode 4 with counter 3 gives 1.
     * An inactive counter or any other mode gives -1.
     */
    public final void updateButtonState() {
        byte state = GameState.getInstance().getMode();
        Counter counter;
        switch (state) {
            case 3: {
                if ((counter = Resources.counters[7]).active) {
                    this.buttonIndex = 2;
                } else {
                    this.buttonIndex = -1;
                }
            }
                return;
            case 0:
            case 10: {
                if ((counter = Resources.counters[1]).active) {
                    this.buttonIndex = 0;
                } else {
                    this.buttonIndex = -1;
                }
            }
                return;
            case 4: {
                if ((counter = Resources.counters[3]).active) {
                    this.buttonIndex = 1;
                } else {
                    this.buttonIndex = -1;
                }
            }
                return;
        }
        this.buttonIndex = -1;
    }

    /**
     * Packs two conditions into buttonState2 as bits: bit 0 for counter 4 active and bit 1 for
     * counter 5 active, each counted only while bank value 1010 is positive. Both give 3, and
     * neither gives 0.
     */
    public final void updateSlotFlags() {
        int n = 0;
        int n2 = 0;
        int b = bank.get(1010);
        Counter counter;
        if ((counter = Resources.counters[4]).active && b > 0) {
            ++n;
        }
        if ((counter = Resources.counters[5]).active && b > 0) {
            ++n2;
        }
        if (n == 1 && n2 == 1) {
            this.buttonState2 = 3;
        } else if (n == 1 && n2 == 0) {
            this.buttonState2 = 1;
        } else if (n == 0 && n2 == 1) {
            this.buttonState2 = 2;
        } else {
            this.buttonState2 = 0;
        }
    }

    /**
     * Draws a bar up to 43 pixels wide and 4 high, scaled as value * 43 / i3, so 50 of 100 gives
     * 21 pixels. Values outside 0..i3 draw nothing, and the i3 <= 0 test stops a value of 0 with
     * i3 of 0 from dividing by zero. A zero-width result draws nothing.
     */
    private void paintBar(Graphics graphics, int x, int y, int value, int i3, int n) {
        if (value < 0 || value > i3) {
            return;
        }
        if (i3 <= 0) {
            return;
        }
        int num = value * 43 / i3;
        if (num > 0) {
            graphics.setColor(n);
            graphics.fillRect(x, y, num, 4);
        }
    }

    /**
     * Uses the shared title field as scratch for text 65 before passing it to drawMessage.
     */
    public final void drawPlayfield(Graphics graphics) {
        this.title = Resources.texts[65];
        drawMessage(graphics, this.title);
    }

    /**
     * Draws a vertical track of length n3 from (x, y) and a 3x5 thumb in colour n6 at y + n5 * n4,
     * so position 2 with step 6 sits 12 pixels down. A negative n4 puts the thumb at the top.
     */
    private void paintSlider(Graphics graphics, int x, int y, int n3, int n4, int n5, int n6) {
        graphics.setColor(1188625);
        graphics.drawLine(x, y, x, y + n3);
        graphics.setColor(n6);
        if (n4 < 0) {
            graphics.fillRect(x - 1, y, 3, 5);
            return;
        }
        graphics.fillRect(x - 1, y + n5 * n4, 3, 5);
    }

    /**
     * Uses the shared title field as scratch for text 16, shown through drawMessage.
     */
    public final void paintHint(Graphics graphics) {
        this.title = Resources.texts[16];
        drawMessage(graphics, this.title);
    }

    /**
     * Handles the confirm action of the purchase flow; phase 1 goes to handleTradeState. In phase
     * 0, phase3 is a sub-state: 0 opens quantity entry, 1 waits for active4 to accept the
     * quantity, and 2 buys on the next active4. States 3 and 4 are notices that active4 dismisses,
     * and 4 also switches to phase 1.
     */
    private void updateQuantity() {
        outer: switch (this.phase) {
            case 1: {
                handleTradeState();
                break;
            }
            case 0: {
                MenuScreen menu = this;
                switch (this.phase3) {
                    case 0: {
                        menu.phase3 = 1;
                        break outer;
                    }
                    case 1: {
                        if (menu.active4) {
                            menu.phase3 = 2;
                            break outer;
                        }
                        break;
                    }
                    case 2: {
                        if (menu.active4) {
                            Object unused = null;
                            int n = 0;
                            int n1 = 0;
                            int itemId;
                            int unitPrice;
                            // actionType 1 buys equipment priced by cost and paid from the game's
                            // gold; other types use shop or stock entries priced by price and paid
                            // from this screen's coins. For equipment, canAfford records whether
                            // the item is neither consumable nor category 10, and that picks the
                            // storage path below.
                            if (menu.actionType == 1) {
                                ItemEntry entry = Equipment.getItem(menu.hudX);
                                if (!entry.info.consumable && entry.info.category != 10) {
                                    canAfford = true;
                                } else {
                                    canAfford = false;
                                }
                                itemId = entry.info.id;
                                unitPrice = entry.info.cost;
                            } else if (menu.actionType == 2) {
                                ItemEntry entry = Resources.getShopItem(menu.hudX);
                                itemId = entry.info.id;
                                unitPrice = entry.info.price;
                            } else {
                                ItemEntry entry = Resources.getStockItem(menu.hudX);
                                itemId = entry.info.id;
                                unitPrice = entry.info.price;
                            }
                            // Digits 1 and 2 give 12 items; at price 30 the total is 360.
                            int amount = menu.digitTens * 10 + menu.digitOnes;
                            if (menu.actionType == 1) {
                                // Too little gold leads to the notice in sub-state 3.
                                if (GameState.getInstance().gold < amount * unitPrice) {
                                    menu.phase3 = 3;
                                } else {
                                    int n3 = 0;
                                    if (canAfford) {
                                        // These items are stored as amount * 50 units under the
                                        // item's storage id; if DataGrid has no room, no gold is
                                        // taken and text 46 is shown.
                                        int count = amount * 50;
                                        int storageId;
                                        if (DataGrid.canAdd(storageId = Equipment.getStorageId(itemId), count)) {
                                            DataGrid.add(storageId, count);
                                            GameState.getInstance().addGold(-(amount * unitPrice));
                                        } else {
                                            menu.title = Resources.texts[46];
                                            GameState.notifier.show(menu.title, 10, 4055118, 4055118);
                                        }
                                    } else {
                                        int count = amount;
                                        // An item already in the bank that cannot take this many
                                        // more shows text 105, resets the quantity and leaves
                                        // before the slot flags are recomputed.
                                        if (bank.contains(itemId) && !bank.canStack(itemId, count)) {
                                            menu.title = Resources.texts[105];
                                            GameState.notifier.show(menu.title, 10, 4055118, 4055118);
                                            menu.advanceItem();
                                            menu.phase3 = 0;
                                            break outer;
                                        }
                                        if (!bank.hasRoom(itemId, count)) {
                                            menu.phase3 = 4;
                                        } else {
                                            updateSlot(itemId, count);
                                            GameState.getInstance().addGold(-(amount * unitPrice));
                                            GameState.getInstance().refresh();
                                        }
                                    }
                                    // Every outcome on the equipment path with enough gold, except
                                    // a bank with no room, leaves sub-state 0 here.
                                    if (menu.phase3 != 4) {
                                        menu.phase3 = 0;
                                    }
                                }
                            } else if (menu.coins < amount * unitPrice) {
                                menu.phase3 = 3;
                            } else if (!bank.hasRoom(itemId, amount)) {
                                menu.phase3 = 4;
                            } else {
                                updateSlot(itemId, amount);
                                menu.coins -= amount * unitPrice;
                                // The amount spent is also added to bank value 1019.
                                bank.addValue(1019, amount * unitPrice);
                                menu.phase3 = 0;
                            }
                            // After a purchase attempt the quantity resets to 01 and the slot
                            // flags are recomputed, since the bank values they read may have
                            // changed.
                            menu.advanceItem();
                            menu.updateSlotFlags();
                            break outer;
                        }
                        break;
                    }
                    case 3: {
                        if (menu.active4) {
                            menu.phase3 = 0;
                            break outer;
                        }
                        break;
                    }
                    case 4: {
                        if (menu.active4) {
                            menu.phase3 = 0;
                            menu.phase = 1;
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Handles the down action of the purchase flow; phase 1 goes to handleSellState. In phase 0
     * only sub-state 1 does anything: it lowers the quantity by one, borrowing from the tens digit
     * so 10 becomes 09, and never goes below 01.
     */
    private void decrementQuantity() {
        switch (phase) {
            case 1: {
                handleSellState();
                break;
            }
            case 0: {
                int n = phase3;
                switch (n) {
                    case 1: {
                        if (this.digitTens == 0 && this.digitOnes == 1) break;
                        if (this.digitOnes == 0) {
                            this.digitOnes = 9;
                            --this.digitTens;
                        } else {
                            --this.digitOnes;
                        }
                    }
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                }
            }
        }
    }
}
