/*
 * Draws two full-screen menus onto the 240x320 Graphics: a help screen, and a bank screen that
 * shows a 36-row item store and a single equipped entry. Static DataGrids hold the data: bank,
 * with capacity 36 (two pages of 18 cells), and altTable, with one equipped row. selectCard swaps
 * a bank row into altTable and pushes the card's stats into the player. Cursor fields decide what
 * each draw call shows: lastCode picks the help topic, gravity and colCursor the grid cell, and
 * stage and counterB the open dialog and its highlighted option.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
    private static byte mode = 0;
    public static Game gameState;
    private static Overlay fadeOverlay;
    private static MenuScreen instance;
    private boolean active2;
    private boolean dirty;
    public static int selectedIndex;
    private static String[] labels2;
    private static final String[] buttonLabels = new String[4];
    private static int clipLeft;
    private static int clipTop;
    private String title;
    public int cursor;
    private ItemEntry selectedEntry;
    private int phase3;
    private static int counterB;
    /**
     * The defaults centre the panel: 32 + 176 = 208 leaves 32 pixels on the right of the 240-wide
     * screen, and 56 + 208 = 264 leaves 56 pixels below on the 320-high screen.
     */
    private int panelX = 32, panelY = 56, panelWidth = 176, panelHeight = 208;
    /**
     * TextLoader.load fills this array as well as returning the text. Element 0 divided by element
     * 1, rounded up, gives pageCount, and elements 1 to 4 are passed on to
     * Painter.drawWrappedText.
     */
    private static int[] aboutMetrics = new int[5];
    private String aboutText2;
    private int level, pageCount;
    /**
     * pageIndex starts at 1 because it is drawn as the current page number. bonus is the
     * highlighted row of the help topic list, and itemCount is how many labels2 entries that list
     * draws.
     */
    private static int bonus, pageIndex = 1, itemCount;
    /**
     * gravity is the bank cursor row: 0 to 2 are the first page, 3 to 5 the second page, and a
     * negative value selects the equipped box. colCursor is the column, 0 to 5. stage picks the
     * dialog drawn over the bank screen.
     */
    private int lastCode, ammo, colCursor, gravity, stage;
    /**
     * bank holds up to 36 rows, two pages of the 6x3 grid. Column 0 is the item id, with -1 for an
     * empty row, and column 1 is the quantity. altTable holds the one equipped row.
     */
    public static DataGrid bank = new DataGrid(36);
    public static DataGrid altTable = new DataGrid(1);
    private Object leftTarget, rightTarget;
    private int costA;
    private boolean needsRedraw2;
    private static int[][] formationGrid = {
            {1, 4, 7},
            {0, 5, 6},
            {9, 2, 9},
            {8, 3, 9}
    };
    private int buttonCount;
    private int resetCounter;
    public int action;
    public static String[] strings;
    public int cardCost;
    private int cardLevel, bonusOffset;
    private String itemName, detailText, itemTypeLabel;
    private int optionCount;
    /**
     * Shared by every bank dialog. Each stage overwrites the first optionCount entries before
     * drawing them.
     */
    private static String[] actionLabels = new String[3];
    private int modeFlag;
    public int actionType;
    private int cursorFrame;

    // Help screen: the topic list, or the text page of the chosen topic with its page counter
    public final void drawHelpScreen(Graphics graphics) {
        title = Resources.strings[27];
        // The whole screen is cleared each call, so nothing from the bank screen or a previous
        // page stays visible.
        Painter.fillRegion(graphics, 0, 0, 240, 320, 0);
        drawPanel(graphics, title, panelX, panelY, panelWidth, panelHeight);
        // Value 0 shows the topic list. Values 1 to 4 load the matching help text, which the block
        // after the switch then draws.
        switch (lastCode) {
            case 0:
                for (int i = 0; i < itemCount; i++)
                    if (i == bonus) {
                        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so row i has its bottom
                        // edge at 160 + lineHeight/2 + (i - 2) * lineHeight. With lineHeight 16,
                        // row 0 ends at 136 and row 2 at 168, so four topics sit around the screen
                        // centre.
                        Painter.drawStyledText(graphics, labels2[i], 120 - (Resources.charWidth << 1), 160 + Resources.lineHeight / 2 - 2 * Resources.lineHeight + i * Resources.lineHeight, 36, 742912, 12187434);
                        // The frame is the engine tick modulo the frame count of cursor set 2, so
                        // the pointer animates in a loop. Its top, 160 + (bonus - 2) * lineHeight,
                        // lines up with the top of the highlighted row.
                        Resources.cursorSheet.draw(graphics, 120 - (Resources.charWidth << 1) - 8, 160 + (bonus - 2) * Resources.lineHeight, 2, GameEngine.getInstance().tick % Resources.cursorSheet.sizeOf(2), 0);
                    } else {
                        graphics.setColor(742912);
                        graphics.drawString(labels2[i], 120 - (Resources.charWidth << 1), 160 + Resources.lineHeight / 2 - 2 * Resources.lineHeight + i * Resources.lineHeight, 36);
                    }
                drawButtons(graphics, 0);
                break;
            case 1:
                aboutText2 = TextLoader.load("/res/text/helpSummary.xff", -1, aboutMetrics);
                break;
            case 2:
                aboutText2 = TextLoader.load("/res/text/helpBasic.xff", -1, aboutMetrics);
                break;
            case 3:
                aboutText2 = TextLoader.load("/res/text/helpStrengthen.xff", -1, aboutMetrics);
                break;
            case 4:
                aboutText2 = TextLoader.load("/res/text/helpSkill.xff", -1, aboutMetrics);
        }

        // Every non-zero topic code shares this pager. Any code other than 0 to 4 leaves
        // aboutText2 as it was and draws that text instead.
        if (lastCode != 0) {
            Graphics canvas = graphics;
            MenuScreen menu = this;
            canvas.setColor(65284);
            // Ceiling division: with 25 lines and 10 per page, (24)/10 + 1 = 3 pages, and with
            // exactly 20 lines, 19/10 + 1 = 2. With 0 lines, Java truncates -1/10 to 0, giving 1
            // page. A per-page value of 0 would throw ArithmeticException.
            menu.pageCount = (aboutMetrics[0] - 1) / aboutMetrics[1] + 1;
            Painter.drawWrappedText(canvas, menu.aboutText2, menu.level, aboutMetrics[1], aboutMetrics[2], aboutMetrics[3], aboutMetrics[4], 20);
            int frameW = Resources.iconSheet.widthOf(10);
            int frameH = Resources.iconSheet.heightOf(0);
            // drawNumber returns the x just past its last digit. Icon frame 10 is drawn there, and
            // pageCount follows at x2 + frameW, giving a "current, frame 10, total" counter
            // centred vertically on panelY + 180.
            int x2 = Painter.drawNumber(canvas, Resources.iconSheet, 0, 110, menu.panelY + 180 - frameH / 2, pageIndex);
            Resources.iconSheet.draw(canvas, x2, menu.panelY + 180 - frameH / 2, 10, 0);
            Painter.drawNumber(canvas, Resources.iconSheet, 0, x2 + frameW, menu.panelY + 180 - frameH / 2, menu.pageCount);
            Resources.cursorSheet.draw(canvas, 120, menu.panelY + 180, 3, GameEngine.getInstance().tick % Resources.cursorSheet.sizeOf(3), 0);
            int frameW2 = Resources.iconSheet.widthOf(21);
            int frameH2 = Resources.iconSheet.heightOf(21);
            // Places the icon in the panel's bottom-right corner, inset 2 pixels from the right
            // edge and 5 from the bottom.
            Resources.iconSheet.draw(canvas, menu.panelX + menu.panelWidth - frameW2 - 2, menu.panelY + menu.panelHeight - frameH2 - 5, 22, 0);
        }
    }

    // Striped bar with end caps, used behind the counter at the bottom of the panel
    private void drawCounterFrame(Graphics Graph, int i, int j) {
        // The left cap is frame 25 at (i, j). Its width k is where the striped bar begins.
        Resources.frameSheet.draw(Graph, i, j, 25, 0);
        int k = Resources.frameSheet.widthOf(25);
        // Nineteen one-pixel rows alternate between two colours across 54 pixels, from i + k to i
        // + k + 53 inclusive.
        for (int l = 0; l < 19; l++) {
            if (l % 2 == 0)
                Graph.setColor(1196043);
            else
                Graph.setColor(12288);
            Graph.drawLine(i + k, j + l, i + k + 53, j + l);
        }

        // Rows 0 and 18 are redrawn in a third colour, which overwrites the stripes there and
        // outlines the bar top and bottom.
        Graph.setColor(6328336);
        Graph.drawLine(i + k, j, i + k + 53, j);
        Graph.drawLine(i + k, j + 18, i + k + 53, j + 18);
        // The right cap starts at i + 2k + 53 and uses a different frame argument from the left
        // cap.
        Resources.frameSheet.draw(Graph, i + (k << 1) + 53, j, -2147483623, 0);
    }

    // Swaps the equipped entry with one from the bank (id 50 when initialSelection) and applies its stats
    public final void selectCard(int card, boolean initialSelection) {
        // On the initial path the bank is searched for id 50. If no row has it, found stays 0 and
        // row 0 is taken instead.
        if (initialSelection) {
            int first = 0;
            int found = 0;

            for (int j = 0; j < bank.size(); j++) {
                int id;
                if ((id = bank.getInt(0, j)) != -1 && id == 50) {
                    found = j;
                    break;
                }
            }

            // The row's object and its columns 3, 5 and 7 are read while the row is still at index
            // found, before removeRange changes the grid.
            leftTarget = bank.get(found);
            rightTarget = altTable.get(0);
            cardCost = bank.getInt(3, found);
            cardLevel = bank.getInt(5, found);
            this.bonusOffset = bank.getInt(7, found);
            // The swap: the old equipped row leaves altTable and is appended to the bank, and the
            // chosen bank row becomes the only altTable row. The bank's row count does not change.
            altTable.removeRange(0, 1);
            bank.removeRange(found, 1);
            altTable.add(leftTarget);
            bank.add(rightTarget);
            // PlayerState.busy is true only while clearPending and applyCost run, and is false
            // again before the stats are set below.
            PlayerState.busy = true;
            Game.getPlayer().clearPending();
            // The initial path always passes the fixed id 50 here, even when the fallback took row
            // 0 with a different id.
            Game.getPlayer().applyCost(50);
            PlayerState.busy = false;
        } else {
            leftTarget = bank.get(card);
            rightTarget = altTable.get(0);
            cardCost = bank.getInt(3, card);
            cardLevel = bank.getInt(5, card);
            this.bonusOffset = bank.getInt(7, card);
            // The id is read before removeRange, while card still indexes the chosen row.
            int id = bank.getInt(0, card);
            altTable.removeRange(0, 1);
            bank.removeRange(card, 1);
            altTable.add(leftTarget);
            bank.add(rightTarget);
            PlayerState.busy = true;
            Game.getPlayer().clearPending();
            Game.getPlayer().applyCost(id);
            PlayerState.busy = false;
        }

        // Both branches end here, so the bank is refreshed once per swap. The three saved stats
        // then go to the player: cost, level, and bonusOffset into player.x.
        bank.refresh();
        Game.getPlayer().setCost(cardCost, false);
        Game.getPlayer().setLevel(cardLevel, false);
        PlayerState player = Game.getPlayer();
        int bonusOff = this.bonusOffset;
        PlayerState player2 = player;
        player.x = bonusOff;
    }

    /**
     * Writes one value and refreshes immediately, the same refresh that selectCard does after a
     * swap.
     */
    public static void updateSlot(int slot, int value) {
        bank.setInt(slot, value);
        bank.refresh();
    }

    // Bank screen: player stats, the 6x3 item grid, the equipped entry and the open dialog
    private void drawBankScreen(Graphics Graph) {
        // One title is shown only when cursor is 0, actionType is 1 and modeFlag is 1. Every other
        // combination uses strings[30].
        if (cursor == 0 && actionType == 1 && modeFlag == 1) {
            title = Resources.strings[29];
        } else {
            title = Resources.strings[30];
        }

        Painter.fillRegion(Graph, 0, 0, 240, 320, 0);
        drawPanel(Graph, title, panelX, panelY, panelWidth, panelHeight);
        int rowHeight = Resources.iconSheet.heightOf(15);

        // Left column: icon frames 15 and 16 are stacked rowHeight + 4 apart, each with a 43x4
        // track. The tracks are 14 pixels apart, which the bars below reuse.
        for (int i = 0; i < 2; i++) {
            Resources.iconSheet.draw(Graph, 16 + panelX, panelY + 56 + i * (rowHeight + 4), i + 15, 0);
            Graph.setColor(3421236);
            Graph.fillRect(41 + panelX, panelY + 61 + i * 14, 43, 4);
        }

        // Right column: frames 17 and 18 are at absolute x 125 and 150, not relative to panelX
        // like the left column.
        for (int k2 = 0; k2 < 2; k2++) {
            Resources.iconSheet.draw(Graph, 125, panelY + 56 + k2 * (rowHeight + 4), k2 + 17, 0);
            Graph.setColor(3421236);
            Graph.fillRect(150, panelY + 61 + k2 * 14, 43, 4);
        }

        int max1 = Game.getPlayer().maxHp;
        int value1 = Game.getPlayer().hp;
        int max2 = Game.getPlayer().maxEnergy;
        int value2 = Game.getPlayer().energy;
        // drawBar draws hp against maxHp and energy against maxEnergy over the two left tracks.
        // The right tracks below are always filled to their full 43-pixel width.
        drawBar(Graph, 41 + panelX, panelY + 61, value1, max1, 16395371);
        drawBar(Graph, 41 + panelX, panelY + 61 + 14, value2, max2, 2947712);
        Graph.setColor(16431660);
        Graph.fillRect(150, panelY + 61, 43, 4);
        Graph.setColor(2912762);
        Graph.fillRect(150, panelY + 61 + 14, 43, 4);
        int textH = Resources.iconSheet.heightOf(2);
        int digitW = Resources.iconSheet.widthOf(10);
        // Draws "hp, frame 10, maxHp" above the first bar, and gold and gems in the right column.
        // gems sits one digit height plus 7 pixels lower.
        int x1 = Painter.drawNumber(Graph, Resources.iconSheet, 0, 41 + panelX, panelY + 54, value1);
        Resources.iconSheet.draw(Graph, x1, panelY + 54, 10, 0);
        Painter.drawNumber(Graph, Resources.iconSheet, 0, x1 + digitW, panelY + 54, max1);
        int gold = Game.getPlayer().getGold();
        Painter.drawNumber(Graph, Resources.iconSheet, 0, 171, panelY + 54, gold);
        int gems = Game.getPlayer().getGems();
        Painter.drawNumber(Graph, Resources.iconSheet, 0, 171, panelY + 54 + textH + 7, gems);
        // gridY, the height of frame-set 6, pushes the whole grid and cursor down by that amount.
        int gridY = Resources.frameSheet.heightOf(6);
        Resources.frameSheet.draw(Graph, panelX + 82, panelY + 105 + gridY, 1073741830, 0);
        Resources.frameSheet.draw(Graph, panelX + 82, panelY + panelHeight - 29, 6, 0);
        Graph.setColor(1188625);
        // 132x66 is exactly 6 columns by 3 rows of 22-pixel cells.
        Graph.fillRect(panelX + 22, panelY + 106 + gridY, 132, 66);

        // Each cell is a 19x19 outline with an 18x18 fill on a 22-pixel pitch, so there are gaps
        // between cells.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 6; col++) {
                Graph.setColor(66051);
                Graph.drawRect(panelX + 23 + col * 22, panelY + 107 + gridY + row * 22, 19, 19);
                Graph.setColor(1054479);
                Graph.fillRect(panelX + 24 + col * 22, panelY + 108 + gridY + row * 22, 18, 18);
            }

        Object slotA = null;
        Object slotB = null;
        // Rows 3 and up show the second page of the bank (slots 18..35)
        if (gravity >= 3) {
            for (int row = 0; row < 3; row++)
                for (int col = 0; col < 6; col++) {
                    Graph.setColor(66051);
                    Graph.drawRect(panelX + 23 + col * 22, panelY + 107 + gridY + row * 22, 19, 19);
                    Graph.setColor(1054479);
                    Graph.fillRect(panelX + 24 + col * 22, panelY + 108 + gridY + row * 22, 18, 18);
                }

            // The second page has items only when the bank holds 19 to 36 rows. Row k goes to cell
            // (k - 18): for example k = 25 gives column 1, row 1.
            if (bank.size() > 18 && bank.size() <= 36) {
                for (int k = 18; k < bank.size(); k++) {
                    int id = bank.getInt(0, k);
                    int qty = bank.getInt(1, k);
                    if (id != -1) {
                        ItemEntry entry = bank.getEntry(id);
                        int level2 = 0;
                        int lvl;
                        // Ids below 1000 are read as a Unit and take their frame from getCost().
                        // Higher ids use the frame in iconFrame.
                        if (id < 1000) {
                            Unit unit;
                            lvl = (unit = (Unit) entry).getCost();
                        } else {
                            lvl = entry.data.iconFrame;
                        }

                        Animation anim;
                        (anim = ((DisplayInfo) entry.data).frames[0]).draw(Graph, panelX + 24 + (k - 18) % 6 * 22, panelY + 108 + gridY + (k - 18) / 6 * 22, lvl, 0, 0);
                        // The quantity is drawn at the cell's left plus 42 instead of 24, so 18
                        // pixels to the right of the icon.
                        Painter.drawNumberFlag(Graph, Resources.iconSheet, 0, panelX + 42 + (k - 18) % 6 * 22, panelY + 108 + gridY + (k - 18) / 6 * 22, qty, false);
                    }
                }
            }
        } else if (bank.size() > 0 && bank.size() <= 18) {
            for (int k = 0; k < bank.size(); k++) {
                int id = bank.getInt(0, k);
                int qty = bank.getInt(1, k);
                if (id != -1) {
                    ItemEntry entry = bank.getEntry(id);
                    int level2 = 0;
                    int lvl;
                    if (id < 1000) {
                        Unit unit;
                        lvl = (unit = (Unit) entry).getCost();
                    } else {
                        lvl = entry.data.iconFrame;
                    }

                    Animation anim;
                    (anim = ((DisplayInfo) entry.data).frames[0]).draw(Graph, panelX + 24 + k % 6 * 22, panelY + 108 + gridY + k / 6 * 22, lvl, 0, 0);
                    Painter.drawNumberFlag(Graph, Resources.iconSheet, 0, panelX + 42 + k % 6 * 22, panelY + 108 + gridY + k / 6 * 22, qty, false);
                }
            }
        } else if (bank.size() > 18 && bank.size() <= 36) {
            for (int k = 0; k < 18; k++) {
                int id = bank.getInt(0, k);
                int qty = bank.getInt(1, k);
                if (id != -1) {
                    ItemEntry entry = bank.getEntry(id);
                    int level2 = 0;
                    int lvl;
                    if (id < 1000) {
                        Unit unit;
                        lvl = (unit = (Unit) entry).getCost();
                    } else {
                        lvl = entry.data.iconFrame;
                    }

                    Animation anim;
                    (anim = ((DisplayInfo) entry.data).frames[0]).draw(Graph, panelX + 24 + k % 6 * 22, panelY + 108 + gridY + k / 6 * 22, lvl, 0, 0);
                    Painter.drawNumberFlag(Graph, Resources.iconSheet, 0, panelX + 42 + k % 6 * 22, panelY + 108 + gridY + k / 6 * 22, qty, false);
                }
            }
        }

        int boxX = panelX + 11;
        int boxY = panelY + 9;
        int selId;
        // An id of -1 in the equipped row means nothing is equipped, so only the empty box is
        // drawn.
        if ((selId = altTable.getInt(0, 0)) == -1) {
            drawTextBox(Graph, null, boxX, boxY, 8704, 14745497, true, false);
        } else {
            Unit unit;
            short d1 = (unit = (Unit) altTable.getEntry(selId)).data.portraitFrame;
            Animation anim = ((DisplayInfo) unit.data).frames[0];
            drawTextBox(Graph, null, boxX, boxY, 8704, 14745497, true, false);
            // This one-shot flag whites out the box once, after the frame is drawn and before the
            // portrait, and then clears itself.
            if (needsRedraw2) {
                Graph.setColor(16777215);
                Graph.fillRect(boxX, boxY, 154, 40);
                needsRedraw2 = false;
            }

            anim.draw(Graph, boxX + 79, boxY + 36, d1, 0, 0);
        }

        // The slider is 66 pixels high, the same as the grid, and sits at the panel's right edge.
        // ammo is passed as its position.
        paintSlider(Graph, panelX + panelWidth - 13, panelY + 106 + gridY, 66, ammo, 12, 6328336);
        // gravity and gravity - 3 give the same row offset (0, 22 or 44), so both pages share the
        // cursor layout. For example, gravity 4 draws at offset 22. A negative gravity frames the
        // equipped box instead.
        if (gravity == 0 || gravity == 3) {
            drawCornerFrame(Graph, panelX + 33 + 22 * colCursor, panelY + 105 + 12 + gridY, 26, 26, 5);
        } else if (gravity == 1 || gravity == 4) {
            drawCornerFrame(Graph, panelX + 33 + 22 * colCursor, panelY + 105 + 12 + gridY + 22, 26, 26, 5);
        } else if (gravity == 2 || gravity == 5) {
            drawCornerFrame(Graph, panelX + 33 + 22 * colCursor, panelY + 105 + 12 + gridY + 44, 26, 26, 5);
        } else if (gravity < 0) {
            drawCornerFrame(Graph, panelX + 47 + 41, panelY + 11 + 18, 83, 37, 5);
        }

        // With the default panel, headY is 56 + 208 - 21 = 243, so the icon's fixed y of 246 is
        // headY + 3.
        int headX = panelX + 57;
        int headY = panelY + panelHeight - 21;
        drawCounterFrame(Graph, headX, headY);
        Resources.iconSheet.draw(Graph, headX + 3, 246, 38, 0);
        SpriteSheet coinSheet = Resources.iconSheet;
        MenuScreen menu1 = this;
        Painter.drawNumberFlag(Graph, coinSheet, 26, 148, headY + 7, Game.getPlayer().score, false);
        Graphics canvas = Graph;
        MenuScreen menu2 = this;
        canvas.setColor(929546);
        // A strip from y 140 to 161 is cleared for the name of the item under the cursor.
        canvas.fillRect(menu2.panelX + 2, 140, menu2.panelWidth - 3, 21);
        int unusedCount = 0;
        String s = "";
        // The label comes from the equipped entry when gravity is negative. Otherwise it comes
        // from bank row gravity * 6 + colCursor: for example gravity 4 and colCursor 2 give row
        // 26, which is second-page cell 8. An empty row leaves the label as an empty string.
        if (menu2.gravity < 0) {
            int id;
            if ((id = altTable.getInt(0, 0)) != -1) {
                ItemEntry entry;
                s = ((DisplayInfo) (entry = altTable.getEntry(id)).data).label;
            }
        } else {
            int id;
            if ((id = bank.getInt(0, menu2.gravity * 6 + menu2.colCursor)) != -1) {
                ItemEntry entry;
                s = ((DisplayInfo) (entry = bank.getEntry(id)).data).label;
            }
        }

        Painter.drawStyledText(canvas, s, 120, 150 + Resources.lineHeight / 2, 33, 929546, 13232265);
        drawButtons(Graph, 0);
        Graphics Graph2 = Graph;
        MenuScreen Dialog = this;
        // Stage 2 gets a three-line frame sized from charWidth. Stages 1, 3, 4 and 11 share
        // drawDialogFrame, and the remaining stages draw their own background or none.
        if (Dialog.stage == 2) {
            Graphics canvas2 = Graph2;
            MenuScreen menu4 = Dialog;
            canvas2.setColor(7129649);
            canvas2.fillRect(menu4.panelX + 66, 160 - Resources.charWidth / 2 - 10 - Resources.charWidth - 7, (Resources.charWidth << 1) + 11, Resources.charWidth * 3 + 34);
            canvas2.setColor(1196043);
            canvas2.drawRect(menu4.panelX + 67, 160 - Resources.charWidth / 2 - 10 - Resources.charWidth - 6, (Resources.charWidth << 1) + 8, Resources.charWidth * 3 + 31);
            canvas2.setColor(6328336);
            canvas2.fillRect(menu4.panelX + 68, 160 - Resources.charWidth / 2 - 10 - Resources.charWidth - 5, (Resources.charWidth << 1) + 7, Resources.charWidth * 3 + 30);
        } else if (Dialog.stage == 3 || Dialog.stage == 4 || Dialog.stage == 11 || Dialog.stage == 1) {
            Dialog.drawDialogFrame(Graph2);
        }

        switch (Dialog.stage) {
            case 0:
                break;

            case 2:
                // Three options are centred on y 160, from one line above it to one line below.
                // counterB marks the highlighted one, and the animated pointer sits left of that
                // line.
                Dialog.optionCount = 3;
                actionLabels[0] = Resources.strings[41];
                actionLabels[1] = Resources.strings[82];
                actionLabels[2] = Resources.strings[83];
                for (int k = 0; k < Dialog.optionCount; k++)
                    if (k == counterB) {
                        Painter.drawStyledText(Graph2, actionLabels[k], 120, 160 + Resources.lineHeight / 2 - Resources.lineHeight + Resources.lineHeight * k, 33, 742912, 14745497);
                        Resources.cursorSheet.draw(Graph2, 120 - Resources.charWidth - 7, 160 - Resources.lineHeight + counterB * Resources.lineHeight, 2, GameEngine.getInstance().tick % Resources.cursorSheet.sizeOf(2), 0);
                    } else {
                        Graph2.setColor(4352);
                        Graph2.drawString(actionLabels[k], 120, 160 + Resources.lineHeight / 2 - Resources.lineHeight + Resources.lineHeight * k, 33);
                    }

                break;

            case 3:
            case 11:
            case 1:
                // The two-option dialogs share one layout starting at y 160. Only the second label
                // differs between stages 3, 11 and 1.
                Dialog.optionCount = 2;
                if (Dialog.stage == 3) {
                    actionLabels[0] = Resources.strings[41];
                    actionLabels[1] = Resources.strings[83];
                } else if (Dialog.stage == 11) {
                    actionLabels[0] = Resources.strings[41];
                    actionLabels[1] = Resources.strings[29];
                } else if (Dialog.stage == 1) {
                    actionLabels[0] = Resources.strings[41];
                    actionLabels[1] = Resources.strings[84];
                }
                for (int k1 = 0; k1 < Dialog.optionCount; k1++)
                    if (k1 == counterB) {
                        Painter.drawStyledText(Graph2, actionLabels[k1], 120, 160 + Resources.lineHeight / 2 + Resources.lineHeight * k1, 33, 742912, 14745497);
                        Resources.cursorSheet.draw(Graph2, 120 - Resources.charWidth - 7, 160 + counterB * Resources.lineHeight, 2, GameEngine.getInstance().tick % Resources.cursorSheet.sizeOf(2), 0);
                    } else {
                        Graph2.setColor(4352);
                        Graph2.drawString(actionLabels[k1], 120, 160 + Resources.lineHeight / 2 + Resources.lineHeight * k1, 33);
                    }

                break;

            case 4:
                // A single fixed label is drawn, always highlighted, with the pointer at y 160 and
                // no loop over counterB.
                Dialog.optionCount = 1;
                Dialog.title = Resources.strings[41];
                Painter.drawStyledText(Graph2, Dialog.title, 120, 160 + Resources.lineHeight / 2, 33, 742912, 14745497);
                Resources.cursorSheet.draw(Graph2, 120 - Resources.charWidth - 7, 160, 2, GameEngine.getInstance().tick % Resources.cursorSheet.sizeOf(2), 0);
                break;

            // The item detail panel has the item name as a heading. Below it, itemTypeLabel and
            // detailText are joined and wrapped at 8 * charWidth, with lines lineHeight + 3 apart.
            case 5:
                Graph2.setColor(7129649);
                Graph2.fillRect(Dialog.panelX + 9, Dialog.panelY + 51, 158, 135);
                Graph2.setColor(1196043);
                Graph2.fillRect(Dialog.panelX + 10, Dialog.panelY + 52, 156, 133);
                Graph2.setColor(6328336);
                Graph2.fillRect(Dialog.panelX + 11, Dialog.panelY + 74, 154, 110);
                Graph2.setColor(14745497);
                Graph2.drawString(Dialog.itemName, 120, Dialog.panelY + 52 + Resources.lineHeight, 33);
                Dialog.drawWrappedText(Graph2, new StringBuffer().append(Dialog.itemTypeLabel).append(Dialog.detailText).toString(), Dialog.panelX + 12, Dialog.panelY + 76, 8 * Resources.charWidth, 6328336, 0, 20, Resources.lineHeight + 3);
                break;

            case 9:
                Dialog.title = Resources.strings[42];
                int top = 160 - Resources.lineHeight / 2;
                int bottom = 160 + Resources.lineHeight / 2;
                // Stage 9 is the only stage that also draws the bottom buttons and the button row
                // in mode 1.
                Dialog.drawTitlePanel(Graph2, Dialog.title, top, bottom);
                Dialog.drawBottomButtons(Graph2);
                Dialog.drawButtons(Graph2, 1);
                break;

            case 10:
                Dialog.title = Resources.strings[43];
                top = 160 - Resources.lineHeight / 2 + 20;
                bottom = 160 + Resources.lineHeight / 2 + 20;
                // costA is set to the price of the bank row under the cursor before the panel is
                // drawn. It uses the same row index as the item label.
                int id = bank.getInt(0, Dialog.gravity * 6 + Dialog.colCursor);
                Dialog.costA = bank.getEntry(id).data.price;
                Dialog.drawLabelPanel(Graph2, Dialog.title, top, 95, bottom, true);
                break;

            case 12:
                Dialog.title = Resources.strings[44];
                top = 160 - Resources.lineHeight / 2 + 20;
                bottom = 160 + Resources.lineHeight / 2 + 20;
                Dialog.drawTitlePanel(Graph2, Dialog.title, top, bottom);
                break;
        }
    }

    /**
     * Sets resetCounter back to 0 and touches no other field.
     */
    public final void clearResetCounter() {
        resetCounter = 0;
    }

    public final void handleAction() {
        // Action 4 runs tickScrollDelay, and action 8 runs scrollListDown. Any other action value
        // does nothing.
        switch (action) {
            case 4:
                tickScrollDelay();
                return;

            case 8:
                scrollListDown();
                break;
        }
    }

}
