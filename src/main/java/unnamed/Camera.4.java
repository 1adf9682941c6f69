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
package unnamed;
import javax.microedition.lcdui.Graphics;

public final class Camera {
    public static byte stateFlag = 0;
    /**
     * Static reference that the load menu uses to apply loaded data and to run the one-time init.
     */
    public static Game game;
    public boolean enabled;
    // Pairs of item id and animation frame for the consumables shown on the status screen
    public static final int[][] consumableIcons = {{1006, 16}, {1007, 18}, {1008, 17}, {1009, 19}};
    private static String[] menuLabels = new String[6];
    private static String[] helpItems;
    private static final String[] optionLabels = new String[4];
    private String title;
    public boolean shown;
    public int counter;
    /**
     * Static slot index shared by the slot list, the load menu and the save menu; paintSlotList
     * only checks slots 0 to 2.
     */
    public static int selectedSlot;
    public int offsetX = 0;
    public int offsetY = 0;
    public int width = 176;
    public int height = 208;
    /**
     * Step of the load or save state machine: 0 shows the list, 1 shows a confirm box, and 2 (save
     * only) counts down before writing.
     */
    public int subState;
    /**
     * Scratch buffer for slot labels, cleared before each label is built.
     */
    public StringBuffer textBuffer = new StringBuffer();
    public static int logoStep = 0;
    /**
     * Filled by TextLoader: entries 0 and 1 set the page count, and entries 1 to 4 are passed to
     * drawTextPage.
     */
    private static int[] textMetrics = new int[5];
    private String pageText;
    private int firstLine;
    private int pageCount;
    public static int helpCursor;
    /**
     * One-based page number shown in the page footer; initAbout resets it to 1.
     */
    public static int currentPage = 1;
    public static int helpItemCount;
    public int helpPage;
    public int markerY;
    public int markerZ;
    /**
     * Static bag searched by item type for the weapon and the three counted equipment kinds on the
     * status screen.
     */
    public static ItemBag itemBag = new ItemBag(1);
    public int selection;
    public int subSelection;
    public int menuIndex;
    /**
     * Selects handlePendingAction's branch: 4, 8 or 16.
     */
    public int pendingAction;
    /**
     * Results of itemBag.find for types 2, 4 and 6, refreshed and drawn on each status paint.
     */
    public int equipSlot2;
    public int equipSlot4;
    public int equipSlot6;
    public int stepSize = 1;
    /**
     * Paint count left before a save is written: the write happens on the paint that sees 0, so a
     * value of N writes on the (N+1)th paint in step 2.
     */
    private int saveDelay;
    /**
     * Guards game.init so that only the first successful load runs it.
     */
    public boolean gameInitialized;
    private int frameTimer;
    private int blinkTimer;

    /**
     * Draws a button of four character widths between two sprite caps, with an arrow on one side.
     * Each edge is made of two horizontal lines, at y+6/y+7 and at y+24/y+25, and the label sits
     * between them.
     */
    public final void drawButton(Graphics graphics, String text, int x, int y, int textColor, int outlineColor, boolean highlighted, boolean arrowAtLeft) {
        int capWidth = Resources.uiSprite.getFrameWidth(1);
        int capHeight = Resources.uiSprite.getFrameHeight(1);
        int arrowWidth = Resources.uiSprite.getFrameWidth(3);
        int barWidth = Resources.charWidth * 4;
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
            Resources.uiSprite.draw(graphics, arrowWidth, y + capHeight / 2 - 1, -2147483645, 0);
        } else {
            Resources.uiSprite.draw(graphics, x + capWidth + barWidth + 7, y + capHeight / 2 - 1, 3, 0);
        }
        Resources.uiSprite.draw(graphics, x, y, 1, 0);
        Resources.uiSprite.draw(graphics, x + capWidth * 2 + barWidth, y, -2147483647, 0);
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
                GraphicsUtil.drawOutlinedString(graphics, text, x + capWidth + Resources.charWidth * 2, y + (capHeight + Resources.fontHeight) / 2 + 1, 33, textColor, outlineColor);
                return;
            }
            graphics.setColor(textColor);
            graphics.drawString(text, x + capWidth + Resources.charWidth * 2, y + (capHeight + Resources.fontHeight) / 2 + 1, 33);
        }
    }

    /**
     * Clears the screen and paints the slot list. In step 1 it adds a confirm box with texts[16],
     * anchored TOP|HCENTER at x 88, y 170.
     */
    public final void paintLoadMenu(Graphics graphics) {
        GraphicsUtil.fillArea(graphics, 0, 0, 176, 208, 0);
        paintSlotList(graphics);
        switch (subState) {
            case 0:
                return;
            case 1:
                {
                    title = Resources.texts[16];
                    drawMessageBox(graphics, title, 88, 170, 116, 16769208, 6106643, 17, Resources.fontHeight + 3);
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
        switch (pendingAction) {
            case 4:
                performPrimaryAction();
                exitScreen();
                return;
            case 8:
                performSecondaryAction();
                exitScreen();
                break;
            case 16:
                exitScreen();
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
        switch (subState) {
            case 0:
                // An empty slot leaves the menu in step 0, so nothing can be loaded from it.
                if (Game.slotUsed[selectedSlot]) {
                    subState = 1;
                    return;
                }
                break;
            case 1:
                // Block 2 goes to loadSecondaryData and block 1 to loadPrimaryData, the same
                // numbering paintSaveMenu writes. Both are read before applyLoadedData runs.
                Game.player.loadSecondaryData(Game.saveSlots[selectedSlot].getBlock(2));
                Game.player.loadPrimaryData(Game.saveSlots[selectedSlot].getBlock(1));
                game.applyLoadedData();
                // Any later load skips init because the flag stays true.
                if (!gameInitialized) {
                    game.init();
                    gameInitialized = true;
                }
                subState = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Paints the save menu and also performs the save. Step 1 shows a confirm box, and step 2
     * shows the saving text until the countdown ends.
     */
    public final void paintSaveMenu(Graphics graphics) {
        GraphicsUtil.fillArea(graphics, 0, 0, 176, 208, 0);
        paintSlotList(graphics);
        switch (subState) {
            case 0:
                return;
            case 1:
                {
                    // An empty slot shows texts[17] and a used slot shows texts[18], so
                    // overwriting existing data gets a different prompt.
                    if (!Game.slotUsed[selectedSlot]) {
                        title = Resources.texts[17];
                        drawMessageBox(graphics, title, 88, 170, 116, 16769208, 6106643, 17, Resources.fontHeight + 3);
                        return;
                    }
                    title = Resources.texts[18];
                    drawMessageBox(graphics, title, 88, 170, 116, 16769208, 6106643, 17, Resources.fontHeight + 3);
                    return;
                }
            case 2:
                paintSavingText(graphics);
                // The save is written once the countdown runs out
                if (saveDelay-- == 0) {
                    // Both blocks are stored before writeSaves runs. The menu then returns to step
                    // 0 and leaves the screen in the same paint.
                    Game.saveSlots[selectedSlot].setBlock(Player.getInstance().getPrimaryData(), 1);
                    Game.saveSlots[selectedSlot].setBlock(Player.getInstance().getSecondaryData(), 2);
                    Game.writeSaves();
                    subState = 0;
                    exitScreen();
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
        int barHeight = Resources.uiSprite.getFrameHeight(1);
        title = Resources.texts[19];
        for (int slot = 0; slot < 3; slot++) {
            if (Game.slotUsed[slot]) {
                // The shared buffer is cleared first so that the previous slot's label doesn't
                // carry over.
                textBuffer.delete(0, textBuffer.length());
                // A used slot's label is its two summary fields joined by texts[20] and texts[21].
                // An empty slot shows texts[22].
                textBuffer.append(Game.slotSummaries[slot][0]);
                textBuffer.append(Resources.texts[20]);
                textBuffer.append(Game.slotSummaries[slot][1]);
                textBuffer.append(Resources.texts[21]);
            } else {
                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(Resources.texts[22]);
            }
            // The selected slot swaps the text and outline colours and gets an animated cursor.
            if (slot == selectedSlot) {
                drawSlotBar(graphics, textBuffer.toString(), 11, 35 + slot * (barHeight + 2), 8704, 14745497, true, false);
                // The cursor sits 16 px below its bar's top, at 51 + slot*(barHeight+2). Its frame
                // cycles with the clock's frame count modulo the animation length.
                Resources.cursorAnimation.draw(graphics, 38, 51 + selectedSlot * (barHeight + 2), 2, GameClock.getInstance().frameCount % Resources.cursorAnimation.getFrameCount(2), 0);
            } else {
                drawSlotBar(graphics, textBuffer.toString(), 11, 35 + slot * (barHeight + 2), 6328336, 8704, true, false);
            }
        }
        drawSoftKeys(graphics, 0);
    }

    /**
     * Centres texts[23] vertically on y 104, with bounds half a font height above and below.
     */
    private void paintSavingText(Graphics graphics) {
        title = Resources.texts[23];
        int top = 104 - Resources.fontHeight / 2;
        int bottom = 104 + Resources.fontHeight / 2;
        drawCenteredText(graphics, title, top, bottom);
    }

    /**
     * Draws a bar with a fixed 138 px body between sprite caps and arrows. It has border lines at
     * y+4 and y+27 and 22 striped lines between them.
     */
    public final void drawSlotBar(Graphics graphics, String text, int x, int y, int textColor, int outlineColor, boolean outlined, boolean dimmed) {
        int capWidth = Resources.uiSprite.getFrameWidth(1);
        int arrowWidth = Resources.uiSprite.getFrameWidth(3);
        int capHeight = Resources.uiSprite.getFrameHeight(1);
        int arrowHeight = Resources.uiSprite.getFrameHeight(3);
        Resources.uiSprite.draw(graphics, x, y, 1, 0);
        // The left arrow's x comes from offsetX plus the arrow width, not from x, while its y is
        // centred on the cap height.
        Resources.uiSprite.draw(graphics, offsetX + arrowWidth, y + capHeight / 2 - arrowHeight / 2, -2147483645, 0);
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
        Resources.uiSprite.draw(graphics, x + 138 + capWidth * 2, y, -2147483647, 0);
        // The right arrow is drawn 4 px to the left of the right cap's start.
        Resources.uiSprite.draw(graphics, x + capWidth * 2 - 4 + 138, y + capHeight / 2 - arrowHeight / 2, 3, 0);
        if (text != null) {
            if (outlined) {
                // Anchor 36 is BOTTOM|LEFT, so the text starts 36 px into the bar whether or not
                // it is outlined.
                GraphicsUtil.drawOutlinedString(graphics, text, x + 36, y + (capHeight + Resources.fontHeight) / 2 + 2, 36, textColor, outlineColor);
            } else {
                graphics.setColor(textColor);
                graphics.drawString(text, x + 36, y + (capHeight + Resources.fontHeight) / 2 + 2, 36);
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
    public final void drawPanel(Graphics graphics, int x, int y, int panelWidth, int panelHeight) {
        graphics.setClip(x, y, panelWidth, panelHeight);
        graphics.setColor(660240);
        graphics.fillRect(x, y, panelWidth, panelHeight);
        graphics.setColor(7129649);
        graphics.drawRect(x, y, panelWidth - 1, panelHeight - 1);
        graphics.setColor(804872);
        graphics.drawRect(x + 3, y + 3, panelWidth - 6, panelHeight - 6);
        Resources.uiSprite.draw(graphics, x, y, 31, 0);
        // The clip is reset to the full 176 by 208 screen, not to whatever clip was set before the
        // call.
        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * Centres the animation and the sprites on the screen centre (88, 104) with x - w/2 and y -
     * h/2. It then adds a caption box from texts[25] at y 132.
     */
    public final void paintSplash(Graphics graphics) {
        int logoWidth = Resources.uiSprite.getFrameWidth(23);
        int backWidth = Resources.uiSprite.getFrameWidth(24);
        int logoHeight = Resources.uiSprite.getFrameHeight(23);
        int backHeight = Resources.uiSprite.getFrameHeight(24);
        title = Resources.texts[24];
        GraphicsUtil.fillArea(graphics, 0, 0, 176, 208, 0);
        Resources.cursorAnimation.draw(graphics, 88, 104, 3, GameClock.getInstance().frameCount % Resources.cursorAnimation.getFrameCount(3), 0);
        // logoStep 0 draws the back frame 24 with frame 23 on top, and 1 draws frame 24 alone. Any
        // other value draws neither.
        switch (logoStep) {
            case 0:
                Resources.uiSprite.draw(graphics, 88 - backWidth / 2, 104 - backHeight / 2, 24, 0);
                Resources.uiSprite.draw(graphics, 88 - logoWidth / 2, 104 - logoHeight / 2, 23, 0);
                break;
            case 1:
                Resources.uiSprite.draw(graphics, 88 - backWidth / 2, 104 - backHeight / 2, 24, 0);
                break;
            default:
                break;
        }
        // texts[24] is written to title above but is replaced here before anything reads it.
        title = Resources.texts[25];
        drawMessageBox(graphics, title, 88, 132, 8 * Resources.charWidth, 132102, 6710886, 17, Resources.fontHeight + 3);
        drawSoftKeys(graphics, 0);
    }

    public final void initAbout() {
        currentPage = 1;
        firstLine = 0;
        pageText = TextLoader.loadText("/res/text/about.xff", -1, textMetrics);
    }

    /**
     * Has the same layout as paintTextPage, but the text comes from initAbout instead of being
     * loaded during the paint.
     */
    public final void paintAbout(Graphics graphics) {
        title = Resources.texts[26];
        GraphicsUtil.fillArea(graphics, 0, 0, 176, 208, 0);
        graphics.setColor(65284);
        // Ceiling division: with 25 and 10 this gives 24/10 + 1 = 3, and 0 still gives one page.
        // textMetrics[1] must not be zero.
        pageCount = (textMetrics[0] - 1) / textMetrics[1] + 1;
        GraphicsUtil.drawTextPage(graphics, pageText, firstLine, textMetrics[1], textMetrics[2], textMetrics[3], textMetrics[4], 20);
        int slashWidth = Resources.hudSprite.getFrameWidth(10);
        int digitHeight = Resources.hudSprite.getFrameHeight(0);
        // drawNumber returns the x after the last digit, so the slash and the total follow the
        // current page number to form "current/total".
        int nextX = GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, 78, offsetY + 180 - digitHeight / 2, currentPage);
        Resources.hudSprite.draw(graphics, nextX, offsetY + 180 - digitHeight / 2, 10, 0);
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, nextX + slashWidth, offsetY + 180 - digitHeight / 2, pageCount);
        Resources.cursorAnimation.draw(graphics, 88, offsetY + 180, 3, GameClock.getInstance().frameCount % Resources.cursorAnimation.getFrameCount(3), 0);
        int backWidth = Resources.hudSprite.getFrameWidth(21);
        int backHeight = Resources.hudSprite.getFrameHeight(21);
        // The corner frame 22 is placed from the bottom-right using frame 21's width and height.
        Resources.hudSprite.draw(graphics, offsetX + width - backWidth - 2, offsetY + height - backHeight - 2, 22, 0);
    }

    /**
     * Page 0 is a menu of helpItems, and pages 1 to 4 are text pages. helpItems must hold at least
     * helpItemCount entries.
     */
    public final void paintHelp(Graphics graphics) {
        title = Resources.texts[27];
        GraphicsUtil.fillArea(graphics, 0, 0, 176, 208, 0);
        switch (helpPage) {
            case 0:
                for (int item = 0; item < helpItemCount; item++) {
                    if (item == helpCursor) {
                        // Item i's baseline is 104 + fh/2 - 2fh + i*fh. With a 12 px font, item 0
                        // sits at 86 and item 2 at 110.
                        GraphicsUtil.drawOutlinedString(graphics, helpItems[item], 88 - Resources.charWidth * 2, 104 + Resources.fontHeight / 2 - 2 * Resources.fontHeight + item * Resources.fontHeight, 36, 742912,
                                12187434);
                        // The cursor's y is 104 + (helpCursor-2)*fh, so it is placed at the screen
                        // centre for item 2, at 104.
                        Resources.cursorAnimation.draw(graphics, 88 - Resources.charWidth * 2 - 8, 104 + (helpCursor - 2) * Resources.fontHeight, 2, GameClock.getInstance().frameCount % Resources.cursorAnimation.getFrameCount(2),
                                0);
                    } else {
                        graphics.setColor(742912);
                        graphics.drawString(helpItems[item], 88 - Resources.charWidth * 2, 104 + Resources.fontHeight / 2 - 2 * Resources.fontHeight + item * Resources.fontHeight, 36);
                    }
                }
                drawSoftKeys(graphics, 0);
                break;
            case 1:
                // The text is reloaded from its resource on every paint of a text page, which
                // refreshes pageText and textMetrics before paintTextPage reads them.
                pageText = TextLoader.loadText("/res/text/helpSummary.xff", -1, textMetrics);
                break;
            case 2:
                pageText = TextLoader.loadText("/res/text/helpBasic.xff", -1, textMetrics);
                break;
            case 3:
                pageText = TextLoader.loadText("/res/text/helpStrengthen.xff", -1, textMetrics);
                break;
            case 4:
                pageText = TextLoader.loadText("/res/text/helpSkill.xff", -1, textMetrics);
                break;
            default:
                break;
        }
        if (helpPage != 0) {
            paintTextPage(graphics);
        }
    }

    /**
     * Draws the current page of pageText from firstLine, then the "current/total" counter at y
     * offsetY+180 and the bottom-right corner frame.
     */
    private void paintTextPage(Graphics graphics) {
        graphics.setColor(65284);
        pageCount = (textMetrics[0] - 1) / textMetrics[1] + 1;
        GraphicsUtil.drawTextPage(graphics, pageText, firstLine, textMetrics[1], textMetrics[2], textMetrics[3], textMetrics[4], 20);
        int slashWidth = Resources.hudSprite.getFrameWidth(10);
        int digitHeight = Resources.hudSprite.getFrameHeight(0);
        int nextX = GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, 78, offsetY + 180 - digitHeight / 2, currentPage);
        Resources.hudSprite.draw(graphics, nextX, offsetY + 180 - digitHeight / 2, 10, 0);
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, nextX + slashWidth, offsetY + 180 - digitHeight / 2, pageCount);
        Resources.cursorAnimation.draw(graphics, 88, offsetY + 180, 3, GameClock.getInstance().frameCount % Resources.cursorAnimation.getFrameCount(3), 0);
        int backWidth = Resources.hudSprite.getFrameWidth(21);
        int backHeight = Resources.hudSprite.getFrameHeight(21);
        int pageWidth = this.width;
        Resources.hudSprite.draw(graphics, offsetX + pageWidth - backWidth - 2, offsetY + height - backHeight - 2, 22, 0);
    }

    public final int getMoney() {
        return Player.getInstance().money;
    }

    /**
     * Builds the status screen from the player's and hero's current values. It shows a portrait
     * with a level badge, HP/MP gauges with numbers, attack and defense, the weapon, three
     * equipment counts, money and consumable stacks.
     */
    private void paintStatus(Graphics graphics) {
        // The item animation and the portrait sprite are fetched from ResourceCache on every paint
        // and kept in Resources.
        Resources.itemAnimation = (Animation) ResourceCache.getInstance().get("/ani/40.xan");
        title = Resources.texts[28];
        GraphicsUtil.fillArea(graphics, 0, 0, 176, 208, 0);
        int digitHeight = Resources.hudSprite.getFrameHeight(2);
        int badgeWidth = Resources.hudSprite.getFrameWidth(45);
        int badgeHeight = Resources.hudSprite.getFrameHeight(45);
        Resources.portraitSprite = (Sprite) ResourceCache.getInstance().get("/spt/50.xsp");
        int portraitWidth = Resources.portraitSprite.getFrameWidth(0);
        int portraitHeight = Resources.portraitSprite.getFrameHeight(0);
        Resources.portraitSprite.draw(graphics, offsetX + 19 + 0, offsetY + 9, 0, 0);
        int level = Player.getInstance().level;
        // The level badge is aligned to the portrait's bottom-right corner, and the level digits
        // are drawn inside it.
        Resources.hudSprite.draw(graphics, offsetX + 19 + portraitWidth - badgeWidth + 0, offsetY + 9 + portraitHeight - badgeHeight, 45, 0);
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, offsetX + 19 + portraitWidth - badgeWidth - 1 + 0, offsetY + 9 + portraitHeight - digitHeight, level, false);
        // Four stat icons are placed 15 px apart, and four gauge backgrounds, 43 by 4, are placed
        // 14 px apart.
        for (int row = 0; row < 4; row++) {
            Resources.hudSprite.draw(graphics, 83, offsetY + 10 + row * 15, 15 + row, 0);
            graphics.setColor(3421236);
            graphics.fillRect(108, offsetY + 15 + row * 14, 43, 4);
        }
        int maxHp = getHero().maxHp;
        int hp = getHero().hp;
        int maxMp = getHero().maxMp;
        int mp = getHero().mp;
        // Only the HP and MP gauges go through drawBar. The third and fourth gauges are filled at
        // full width with fixed colours.
        drawBar(graphics, 108, offsetY + 15, hp, maxHp, 16395371);
        drawBar(graphics, 108, offsetY + 15 + 14, mp, maxMp, 2947712);
        graphics.setColor(16431660);
        graphics.fillRect(108, offsetY + 15 + 28, 43, 4);
        graphics.setColor(2912762);
        graphics.fillRect(108, offsetY + 15 + 42, 43, 4);
        int slashWidth = Resources.hudSprite.getFrameWidth(10);
        int nextX = GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, 108, offsetY + 8, hp);
        Resources.hudSprite.draw(graphics, nextX, offsetY + 8, 10, 0);
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, nextX + slashWidth, offsetY + 8, maxHp);
        int attack = getHero().getAttack();
        // Attack and defense are drawn at rows 2 and 3, stepping digitHeight+7 px from offsetY+8.
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, 129, offsetY + 8 + (digitHeight + 7) * 2, attack);
        int defense = getHero().getDefense();
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, 129, offsetY + 8 + (digitHeight + 7) * 3, defense);
        int weaponX = offsetX + 11;
        int weaponY = offsetY + 65;
        int weaponIndex;
        // find returns -1 when the bag holds no type 0 item. In that case only the empty slot bar
        // is drawn.
        if ((weaponIndex = itemBag.find(0, 0)) == -1) {
            drawSlotBar(graphics, null, weaponX + 0, weaponY, 8704, 14745497, true, false);
        } else {
            Item item = itemBag.get(weaponIndex);
            Animation animation = ((ItemGraphics) item.definition).animations[0];
            short frame = ((EquipItem) item).info.frame;
            drawSlotBar(graphics, null, weaponX + 0, weaponY, 8704, 14745497, true, false);
            // The weapon's image is frame info.frame of the first animation of the item's
            // definition, drawn 79 px into the bar.
            animation.draw(graphics, weaponX + 79 + 0, weaponY + 30, frame, 0, 0);
        }
        int boxX = offsetX + 26;
        // There are three icon frames, 25 px apart from y 109, and each has a hudSprite icon
        // (frames 42 to 44) inset 9 px across and 4 px down.
        for (int row = 0; row < 3; row++) {
            drawIconFrame(graphics, boxX, 109 + row * 25);
        }
        for (int row = 0; row < 3; row++) {
            Resources.hudSprite.draw(graphics, boxX + 9, 113 + row * 25, 42 + row, 0);
        }
        // These values are stored in fields and then drawn inside badges aligned to each frame's
        // right edge at x 85.
        equipSlot2 = itemBag.find(2, 0);
        equipSlot4 = itemBag.find(4, 0);
        equipSlot6 = itemBag.find(6, 0);
        Resources.hudSprite.draw(graphics, 85 - badgeWidth, 124 - badgeHeight, 45, 0);
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, 85 - badgeWidth - 1, 124 - digitHeight, equipSlot2, false);
        Resources.hudSprite.draw(graphics, 85 - badgeWidth, 124 - badgeHeight + 25, 45, 0);
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, 85 - badgeWidth - 1, 124 - digitHeight + 25, equipSlot4, false);
        Resources.hudSprite.draw(graphics, 85 - badgeWidth, 124 - badgeHeight + 50, 45, 0);
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 0, 85 - badgeWidth - 1, 124 - digitHeight + 50, equipSlot6, false);
        int moneyX = offsetX + 57;
        // With height 208 and offsetY 0, the money box starts at y 187. The money uses digit set
        // 26.
        int moneyY = offsetY + height - 21;
        drawIconFrame(graphics, moneyX, moneyY);
        Resources.hudSprite.draw(graphics, moneyX + 3, 189, 38, 0);
        GraphicsUtil.drawNumber(graphics, Resources.hudSprite, 26, 116, moneyY + 7, getMoney(), false);
        graphics.setColor(1188625);
        // Each consumable row is 20 px apart from y 107. It shows the item's animation frame and a
        // dark box with the count, read by id through ItemTable.indexOf and the static
        // ItemBag.count.
        for (int row = 0; row < consumableIcons.length; row++) {
            Resources.itemAnimation.draw(graphics, 105, 107 + row * 20, consumableIcons[row][1], 0, 0);
            graphics.fillRect(125, 107 + row * 20 + 4, 27, 12);
            int quantity;
            int digitBase;
            // An empty stack is shown with the alternate digit set
            if ((quantity = ItemBag.count(ItemTable.indexOf(consumableIcons[row][0]))) == 0) {
                digitBase = 26;
            } else {
                digitBase = 0;
            }
            GraphicsUtil.drawNumber(graphics, Resources.hudSprite, digitBase, 126, 107 + row * 20 + 4 + 2, quantity);
        }
        drawSoftKeys(graphics, 0);
    }
}
