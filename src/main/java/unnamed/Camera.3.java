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
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Camera {
    public static byte menuState = 0;
    public static MainGameScreen battleScene;
    public static GameWorld gameWorld;
    public boolean hasExitUi;
    public boolean active;
    private int bannerIndex;
    public static int levelGrid;
    private static String[] allSelectItems = new String[6];
    public static int coolDown;
    private int navigationMode;
    private int coolDownTime = -50;
    /**
     * Reset to gameText[11] at the start of each paint and replaced by drawDialog when a dialog
     * shows, so it holds the last text chosen for drawing.
     */
    private String scrollText;
    private int inputMode;
    private boolean hasOpenMenu;
    public boolean hasLockMenu;
    public MapObject currentItem;
    public int selectedIndex;
    /**
     * Overwritten for every catalog row paint draws, so after a frame it holds the quantity of the
     * last row drawn.
     */
    public int itemCount;
    /**
     * Overwritten by each drawEntry call, so after a frame it holds the price of the last row
     * drawn.
     */
    public int itemPrice;
    /**
     * Recomputed on every paint outside category 1 from the shared inventory.
     */
    public int coinTotal;
    /**
     * 0 shows no dialog, 1 shows the quantity input and 2 to 4 show message dialogs. Any nonzero
     * value also blocks moveSelectionDown, and only value 1 lets the digit steppers change the
     * quantity.
     */
    public int dialogType;
    /**
     * Wraps within 0..2 through stepColumnBack and stepColumnForward when columnMode is 0.
     */
    public static int columnCursor;
    /**
     * Wraps within 0..listSize-1; an empty list (listSize 0) makes stepping back set it to -1.
     */
    public static int listCursor;
    public int drawX = 0;
    public int drawY = 0;
    /**
     * Default width and height equal the screen size that paint clears and clips to.
     */
    public int panelWidth = 176;
    public int panelHeight = 208;
    public int columnMode;
    /**
     * Only element 1 is read here, as the choiceIndex step per page. Example: rowOffsets[1] = 5
     * with pageCount 3 makes wrapping to the last page set choiceIndex to 10.
     */
    private static int[] rowOffsets = new int[5];
    private int choiceIndex;
    private int pageCount;
    public static int rowCursor;
    /**
     * One-based page number, kept within 1..pageCount by the page steppers.
     */
    public static int currentPage = 1;
    public static int rowCount;
    public int pagingMode;
    /**
     * cursorRow and cursorDepth move together. Both are -1 when nothing is selected, and
     * advanceCursorA caps both at 5.
     */
    public int cursorRow;
    /**
     * Wraps within 0..5 in listMode 0.
     */
    public int gridColumn;
    public int cursorDepth;
    public int listMode;
    /**
     * Static and shared by every instance; paint reads the coin count from it.
     */
    public static Inventory inventory = new Inventory(36);
    public static Inventory drawPool = new Inventory(1);
    /**
     * Upper bound for the quantity in listMode 10; incrementRow stops once the two digits add up
     * to exactly this value.
     */
    public int maxQuantity;
    /**
     * tabIndex wraps within 0..3 and optionIndex within 0..2.
     */
    public int tabIndex;
    public int optionIndex;
    public int subMode;
    /**
     * textScroll stays within 0..textHeight / (6 * (fontHeight + 2)), the limit set in
     * incrementMode3.
     */
    public int textScroll;
    public int textHeight;
    public static int entryIndex;
    private int entryCount;
    /**
     * Lower bound 0; the upper bound comes from infoTextHeight in advanceScrollB.
     */
    public int infoScroll;
    public int infoTextHeight;
    /**
     * Added to the x position of a name too wide for the title area, which shifts it inside the
     * clip.
     */
    public int marqueeOffset;
    public int skillSelect;
    public int pageDirection;
    public int listSize;
    /**
     * The quantity is quantityTens * 10 + quantityOnes and starts at 1; the digit steppers keep it
     * within 1..99.
     */
    public int quantityTens = 0;
    public int quantityOnes = 1;
    /**
     * 1 selects the 11-entry catalog, with a scroll bar and the level in the footer; 2 selects
     * equipment and 4 selects goods, four rows each, showing prices.
     */
    public int listCategory;
    public int chooseSet;
    public int chooseSkill;
    public int tempKey;
    public int differenceValue;
    public int skillLastState;
    public static int skill2polygonall = 0;
    public int skillBarCol = 1;
    public int skillBarRow = -1;
    public int infoRotationSpeed;
    public static int skillBarDistance;
    public int defTextColor;
    private int skillNumPos;
    public int displaySkillInfoStatus;
    public int skillPageTurnTime;
    public int touchTimeLong;

    public final void paint(Graphics g) {
        int c_x = 0;
        int c_y = 0;
        int wd = 0;
        int ht = 0;
        int s_x = 0;
        int s_y = 0;
        int sw = 0;
        int sh = 0;
        int sx1 = 0;
        int sy1 = 0;
        int sx2 = 0;
        int sy2 = 0;

        // Set before drawDialog, which may replace it, so no dialog text from the previous frame
        // survives.
        scrollText = GameData.gameText[11];

        // Clears the whole screen first, because nothing else in paint covers every pixel.
        TextRenderer.fillArea(g, 0, 0, 176, 208, 0);

        int xnow = drawX + 11;
        int ynow = this.drawY + 9;

        drawFramedPanel(g, null, xnow + 0, ynow, 8704, 14745497, true, false);

        // The height of sprite frame 6 offsets every row below the header, so the list moves if
        // that frame changes size.
        int iconWidth = GameData.mainSprite.getWidth(6);
        int iconHeight = GameData.mainSprite.getHeight(6);
        // Frame 6 is drawn twice: once under the header with a transform value and once near the
        // panel bottom.
        GameData.mainSprite.drawFrame(g, 88 - iconWidth / 2 + 0, this.drawY + 49 + iconHeight, 1073741830, 0);
        GameData.mainSprite.drawFrame(g, 88 - iconWidth / 2 + 0, this.drawY + panelHeight - 37, 6, 0);

        g.setColor(1188625);
        // The strip is 110 pixels tall, which is five rows at a 22-pixel pitch.
        g.fillRect(drawX + 22 + 0, this.drawY + 51 + iconHeight, 22, 110);

        // Empty slot frames
        for (int i = 0; i < 5; i++) {
            // Each slot is a 19x19 outline with an 18x18 fill one pixel inside it; the row pitch
            // is 22 pixels.
            g.setColor(66051);
            g.drawRect(drawX + 23 + 0, this.drawY + 52 + iconHeight + i * 22, 19, 19);
            g.setColor(1054479);
            g.fillRect(drawX + 24 + 0, this.drawY + 53 + iconHeight + i * 22, 18, 18);
        }

        // Categories 2 and 4 always draw four rows. Otherwise selectedIndex picks the catalog
        // page: 0..4 show orders 0..4, 5..9 show orders 5..9, and any higher value shows only its
        // own entry in the first row.
        if (listCategory == 2) {
            for (int i = 0; i < 4; i++) {
                drawEntry(g, GameData.findEquipment(i), i);
            }
        } else if (listCategory == 4) {
            for (int i = 0; i < 4; i++) {
                drawEntry(g, GameData.findGoods(i), i);
            }
        } else if (selectedIndex < 5) {
            // First page of items
            for (int i = 0; i < 5; i++) {
                ItemSprite entry = ItemCatalog.findByOrder(i);
                short itemID = entry.item.iconFrame;
                // The entry's item is cast to AnimResource for its animation and label and to
                // ItemDefinition for its quantity, so each catalog item must be both.
                SpriteData animation = ((AnimResource) entry.item).animations[0];
                animation.paintFrame(g, drawX + 24 + 0, this.drawY + 53 + iconHeight + i * 22, itemID, 0, 0);

                String text = ((AnimResource) entry.item).label;

                // Only the selected row uses outlined text; the other rows are drawn as plain
                // coloured strings.
                if (selectedIndex == i) {
                    TextRenderer.drawOutlinedText(g, text, 50, this.drawY + 53 + iconHeight + i * 22, 20, 742912, 12187434);
                } else {
                    g.setColor(2202216);
                    g.drawString(text, 50, this.drawY + 53 + iconHeight + i * 22, 20);
                }
                itemCount = ((ItemDefinition) entry.item).quantity;
                // The quantity is right-aligned 25 pixels in from the panel's right edge, 5 pixels
                // below the row top.
                TextRenderer.drawNumberRight(g, GameData.actorSprite, 0, drawX + this.panelWidth - 25 + 0, this.drawY + 58 + iconHeight + i * 22, itemCount, false);
            }
        } else if (selectedIndex >= 5 && selectedIndex < 10) {
            // Second page of items
            for (int i = 0; i < 5; i++) {
                g.setColor(66051);
                g.drawRect(drawX + 23 + 0, this.drawY + 52 + iconHeight + i * 22, 19, 19);
                g.setColor(1054479);
                g.fillRect(drawX + 24 + 0, this.drawY + 53 + iconHeight + i * 22, 18, 18);
            }

            for (int i = 5; i < 10; i++) {
                ItemSprite entry = ItemCatalog.findByOrder(i);
                short itemID = entry.item.iconFrame;
                SpriteData animation = ((AnimResource) entry.item).animations[0];
                // (i - 5) maps orders 5..9 onto rows 0..4. For example, order 7 lands in row 2, 44
                // pixels below the first row.
                animation.paintFrame(g, drawX + 24 + 0, this.drawY + 53 + iconHeight + (i - 5) * 22, itemID, 0, 0);

                String text = ((AnimResource) entry.item).label;

                if (selectedIndex == i) {
                    TextRenderer.drawOutlinedText(g, text, 50, this.drawY + 53 + iconHeight + (i - 5) * 22, 20, 742912, 12187434);
                } else {
                    g.setColor(2202216);
                    g.drawString(text, 50, this.drawY + 53 + iconHeight + (i - 5) * 22, 20);
                }
                itemCount = ((ItemDefinition) entry.item).quantity;
                TextRenderer.drawNumberRight(g, GameData.actorSprite, 0, drawX + this.panelWidth - 25 + 0, this.drawY + 58 + iconHeight + (i - 5) * 22, itemCount, false);
            }
        } else {
            // Last page holds a single item
            ItemSprite entry = ItemCatalog.findByOrder(selectedIndex);
            short itemID = entry.item.iconFrame;
            SpriteData animation = ((AnimResource) entry.item).animations[0];
            // Drawn at the first row's position, whatever the value of selectedIndex.
            animation.paintFrame(g, drawX + 24 + 0, this.drawY + 53 + iconHeight, itemID, 0, 0);

            String text = ((AnimResource) entry.item).label;

            // Highlighted only when selectedIndex is 10; for higher values the lone entry is drawn
            // plain.
            if (selectedIndex == 10) {
                TextRenderer.drawOutlinedText(g, text, 50, this.drawY + 53 + iconHeight, 20, 742912, 12187434);
            } else {
                g.setColor(2202216);
                g.drawString(text, 50, this.drawY + 53 + iconHeight, 20);
            }
            itemCount = ((ItemDefinition) entry.item).quantity;
            TextRenderer.drawNumberRight(g, GameData.actorSprite, 0, drawX + this.panelWidth - 25 + 0, this.drawY + 58 + iconHeight, itemCount, false);
        }

        if (listCategory == 1) {
            int barA = 0;
            int barB = 0;
            int barC = 0;
            int barD = 0;
            // The scroll bar spans the 110-pixel list strip with 11 as its total count, matching
            // the limit set in moveSelectionDown for category 1.
            drawScrollBar(g, drawX + this.panelWidth - 13 + 0, this.drawY + 51 + iconHeight, 110, selectedIndex, 11, 6328336);
        }

        int markA = 0;
        int markB = 0;
        // The selection frame goes on row selectedIndex mod 5 at a 22-pixel step. For example, 8
        // gives row 3 and a 66-pixel offset. Values 0, 5 and 10 all use row 0, and any value above
        // 10 draws no frame.
        if (selectedIndex != 0 && selectedIndex != 5 && selectedIndex != 10) {
            if (selectedIndex != 1 && selectedIndex != 6) {
                if (selectedIndex != 2 && selectedIndex != 7) {
                    if (selectedIndex != 3 && selectedIndex != 8) {
                        if (selectedIndex == 4 || selectedIndex == 9) {
                            drawCornerFrame(g, drawX + 33 + 0, this.drawY + 62 + iconHeight + 88, 26, 26, 5);
                        }
                    } else {
                        drawCornerFrame(g, drawX + 33 + 0, this.drawY + 62 + iconHeight + 66, 26, 26, 5);
                    }
                } else {
                    drawCornerFrame(g, drawX + 33 + 0, this.drawY + 62 + iconHeight + 44, 26, 26, 5);
                }
            } else {
                drawCornerFrame(g, drawX + 33 + 0, this.drawY + 62 + iconHeight + 22, 26, 26, 5);
            }
        } else {
            drawCornerFrame(g, drawX + 23 + 10 + 0, this.drawY + 49 + iconHeight + 3 + 10, 26, 26, 5);
        }

        Object unusedRef = null;
        ItemSprite item;
        // The selected item comes from the same source as the rows, so the title matches the
        // highlighted row.
        if (listCategory == 2) {
            item = GameData.findEquipment(selectedIndex);
        } else if (listCategory == 4) {
            item = GameData.findGoods(selectedIndex);
        } else {
            item = ItemCatalog.findByOrder(selectedIndex);
        }
        String selectName = ((ItemDefinition) item.item).name;

        int nameOffset = GameData.mainSprite.getWidth(1);
        int nameA = 0;
        int nameB = 0;
        // Estimates the width as character count times charWidth, which assumes a fixed-width
        // font.
        int nameWidth = selectName.length() * GameData.charWidth;
        // Names wider than the title area scroll as a marquee
        if (nameWidth > 128) {
            g.setClip(xnow + nameOffset + 0, ynow + 4, 128, 31);
            TextRenderer.drawOutlinedText(g, selectName, xnow + nameOffset + marqueeOffset + 0, ynow + 10, 20, 742912, 14745241);
            setMarqueeWidth(nameWidth);
            scrollMarquee();
            g.setClip(0, 0, 176, 208);
        } else {
            // Anchor 17 (HCENTER | TOP) centres a short name on x = 88, the middle of the
            // 176-pixel screen.
            TextRenderer.drawOutlinedText(g, selectName, 88, ynow + 10, 17, 742912, 14745241);
        }

        int barX = drawX + 57;
        int barY = this.drawY + panelHeight - 21;
        int footA = 0;
        int footB = 0;
        int footC = 0;
        int footD = 0;
        drawStripedBar(g, barX + 0, barY);
        // Category 1 shows the player level in the footer; every other category shows the coin
        // count under the same icon slot.
        if (listCategory == 1) {
            GameData.actorSprite.drawFrame(g, barX + 3 + 0, 189, 38, 0);
            TextRenderer.drawNumberRight(g, GameData.actorSprite, 26, 116, barY + 7, getPlayerLevel(), false);
        } else {
            GameData.actorSprite.drawFrame(g, barX + 3 + 0, 189, 40, 0);
            coinTotal = inventory.countQuantity(1019);
            TextRenderer.drawNumberRight(g, GameData.actorSprite, 26, 116, barY + 7, coinTotal, false);
        }

        // The size of frame 21 places the two corner icons 5 pixels in from the bottom-left and
        // bottom-right corners.
        int c_x2 = GameData.actorSprite.getWidth(21);
        int c_y2 = GameData.actorSprite.getHeight(21);
        GameData.actorSprite.drawFrame(g, drawX + 5, this.drawY + panelHeight - c_y2 - 5, 39, 0);
        int width = this.panelWidth;
        GameData.actorSprite.drawFrame(g, drawX + width - c_x2 - 5, this.drawY + panelHeight - c_y2 - 5, 22, 0);

        // The dialog is drawn last so it overlays the list.
        drawDialog(g);
    }

    /**
     * Draws one equipment or goods row at the same slot position as a catalog row, with the label
     * at x 48 and the price right-aligned 20 pixels in from the panel edge. index must be 0..4 to
     * stay inside the strip.
     */
    public final void drawEntry(Graphics g, ItemSprite item, int index) {
        int c_x = 0;
        int s_x = 0;
        int s_y = 0;
        int sw = 0;
        int sh = 0;
        int c_y = GameData.mainSprite.getHeight(6);

        short itemID = item.item.iconFrame;
        SpriteData animation = ((AnimResource) item.item).animations[0];
        animation.paintFrame(g, drawX + 24 + 0, drawY + 53 + c_y + index * 22, itemID, 0, 0);

        String text = ((AnimResource) item.item).label;

        if (selectedIndex == index) {
            TextRenderer.drawOutlinedText(g, text, 48, drawY + 53 + c_y + index * 22, 20, 742912, 12187434);
        } else {
            g.setColor(2202216);
            g.drawString(text, 48, drawY + 53 + c_y + index * 22, 20);
        }
        itemPrice = item.item.price;
        TextRenderer.drawNumberRight(g, GameData.actorSprite, 0, drawX + panelWidth - 20, drawY + 58 + c_y + index * 22, itemPrice, false);
    }

    /**
     * Picks a gameText message by dialogType and centres the dialog vertically on y 124, spanning
     * fontHeight/2 above and below. For example, with fontHeight 12 it spans 118..130. Type 1 uses
     * the input dialog; types 2 to 4 use the message dialog.
     */
    public final void drawDialog(Graphics g) {
        int c_x = 0;
        int c_y = 0;
        switch (dialogType) {
            case 0:
                return;
            case 1:
                {
                    // Quantity input dialog
                    scrollText = GameData.gameText[12];
                    int top = 104 - GameData.fontHeight / 2 + 20;
                    int unused = 0;
                    int bottom = 104 + GameData.fontHeight / 2 + 20;
                    drawInputDialog(g, scrollText, top, 63, bottom, false);
                    return;
                }
            case 2:
                {
                    scrollText = GameData.gameText[13];
                    int top = 104 - GameData.fontHeight / 2 + 20;
                    int bottom = 104 + GameData.fontHeight / 2 + 20;
                    drawMessageDialog(g, scrollText, top, bottom);
                    return;
                }
            case 3:
                {
                    scrollText = GameData.gameText[14];
                    int top = 104 - GameData.fontHeight / 2 + 20;
                    int bottom = 104 + GameData.fontHeight / 2 + 20;
                    drawMessageDialog(g, scrollText, top, bottom);
                    return;
                }
            case 4:
                {
                    scrollText = GameData.gameText[15];
                    int top = 104 - GameData.fontHeight / 2 + 20;
                    int bottom = 104 + GameData.fontHeight / 2 + 20;
                    drawMessageDialog(g, scrollText, top, bottom);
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
        switch (listMode) {
            case 0:
                if (cursorRow > 0) {
                    cursorRow--;
                }
                if (cursorDepth > 0) {
                    cursorDepth--;
                    return;
                }
                if (cursorDepth == 0) {
                    cursorRow = -1;
                    cursorDepth = -1;
                    return;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 11:
                if (listCursor > 0) {
                    listCursor--;
                    return;
                }
                listCursor = listSize - 1;
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls the info text back one step, stopping at 0.
     */
    private void tickScrollB() {
        if (infoScroll > 0) {
            infoScroll--;
            return;
        }
        infoScroll = 0;
    }

    /**
     * subMode 0 wraps tabIndex from 0 to 3; subMode 1 wraps entryIndex from 0 to entryCount - 1.
     */
    private void tickCursorB() {
        switch (subMode) {
            case 0:
                if (tabIndex > 0) {
                    tabIndex--;
                    return;
                }
                tabIndex = 3;
                return;
            case 1:
                if (entryIndex > 0) {
                    entryIndex--;
                    return;
                }
                entryIndex = entryCount - 1;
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
        if (listCategory == 1) {
            limit = 11;
        } else if (listCategory == 2 || listCategory == 4) {
            limit = 4;
        }
        if (dialogType == 0) {
            if (selectedIndex < limit - 1) {
                selectedIndex++;
                return;
            }
            selectedIndex = limit - 1;
        }
    }

    /**
     * From -1/-1 the row becomes 0 and the depth check then lifts depth to 0, so both leave the
     * deselected state together. From 0..4 both move forward, and at 5 or above both are pinned to
     * 5. Modes 1 to 4 and 11 wrap listCursor back to 0.
     */
    private void advanceCursorA() {
        switch (listMode) {
            case 0:
                if (cursorRow < 0) {
                    cursorRow = 0;
                } else if (cursorRow >= 0 && cursorRow < 5) {
                    cursorRow++;
                    cursorDepth++;
                } else if (cursorRow >= 5) {
                    cursorRow = 5;
                    cursorDepth = 5;
                }
                if (cursorDepth < 0) {
                    cursorDepth++;
                    return;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
                if (listCursor < listSize - 1) {
                    listCursor++;
                    return;
                }
                listCursor = 0;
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
        if (infoScroll >= (infoTextHeight - 4 * (GameData.fontHeight + 2)) / (GameData.fontHeight / 2)) {
            infoScroll = (infoTextHeight - 4 * (GameData.fontHeight + 2)) / (GameData.fontHeight / 2);
            if (infoScroll < 0) {
                infoScroll = 0;
                return;
            }
        } else {
            infoScroll++;
        }
    }

    /**
     * subMode 0 wraps tabIndex from 3 back to 0; subMode 1 wraps entryIndex from the last entry
     * back to 0.
     */
    private void advanceCursorB() {
        switch (subMode) {
            case 0:
                if (tabIndex < 3) {
                    tabIndex++;
                    return;
                }
                tabIndex = 0;
                return;
            case 1:
                if (entryIndex < entryCount - 1) {
                    entryIndex++;
                    return;
                }
                entryIndex = 0;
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
        switch (dialogType) {
            case 0:
            case 2:
            case 3:
            case 4:
                return;
            case 1:
                // Two-digit quantity, never below 1
                if (quantityTens == 0 && quantityOnes == 1) {
                    return;
                }
                if (quantityOnes == 0) {
                    quantityOnes = 9;
                    quantityTens--;
                    return;
                }
                quantityOnes--;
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
        switch (listMode) {
            case 0:
                if (gridColumn > 0) {
                    gridColumn--;
                    return;
                }
                gridColumn = 5;
                return;
            case 10:
                if (quantityTens == 0 && quantityOnes == 1) {
                    return;
                }
                if (quantityOnes == 0) {
                    quantityOnes = 9;
                    quantityTens--;
                    return;
                }
                quantityOnes--;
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
                switch (subMode) {
                    case 0:
                        if (optionIndex > 0) {
                            optionIndex--;
                            return;
                        }
                        optionIndex = 2;
                        return;
                    case 2:
                        if (textScroll > 0) {
                            textScroll--;
                            return;
                        }
                        textScroll = 0;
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
        switch (dialogType) {
            case 0:
            case 2:
            case 3:
            case 4:
                return;
            case 1:
                // Two-digit quantity, capped at 99
                if (quantityTens * 10 + quantityOnes == 99) {
                    return;
                }
                if (quantityOnes == 9) {
                    quantityOnes = 0;
                    quantityTens++;
                    return;
                }
                quantityOnes++;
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
        switch (listMode) {
            case 0:
                if (gridColumn < 5) {
                    gridColumn++;
                    return;
                }
                gridColumn = 0;
                return;
            case 10:
                if (quantityTens * 10 + quantityOnes == maxQuantity) {
                    return;
                }
                if (quantityOnes == 9) {
                    quantityOnes = 0;
                    quantityTens++;
                    return;
                }
                quantityOnes++;
                break;
            default:
                break;
        }
    }

    /**
     * In subMode 2 the text scroll stops at textHeight / (6 * (fontHeight + 2)), one step per six
     * lines. For example, a height of 300 with fontHeight 12 gives 300 / 84 = 3.
     */
    private void incrementMode3() {
        switch (inputMode) {
            case 2:
                incrementRow();
                return;
            case 3:
                switch (subMode) {
                    case 0:
                        if (optionIndex < 2) {
                            optionIndex++;
                            return;
                        }
                        optionIndex = 0;
                        return;
                    case 2:
                        if (textScroll >= textHeight / (6 * (GameData.fontHeight + 2))) {
                            textScroll = textHeight / (6 * (GameData.fontHeight + 2));
                            return;
                        }
                        textScroll++;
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
        switch (pageDirection) {
            case 1:
                if (currentPage > 1) {
                    choiceIndex -= rowOffsets[1];
                    currentPage--;
                } else {
                    choiceIndex = (pageCount - 1) * rowOffsets[1];
                    currentPage = pageCount;
                }
                refreshView();
                return;
            case 2:
                if (currentPage < pageCount) {
                    choiceIndex += rowOffsets[1];
                    currentPage++;
                } else {
                    choiceIndex = 0;
                    currentPage = 1;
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
        if (pagingMode != 0) {
            if (currentPage > 1) {
                choiceIndex -= rowOffsets[1];
                currentPage--;
                return;
            }
            choiceIndex = (pageCount - 1) * rowOffsets[1];
            currentPage = pageCount;
        }
    }

    /**
     * Row stepping applies only when pagingMode is 0, so row and page stepping never both act.
     * rowCursor wraps to rowCount - 1.
     */
    public final void stepRowBack() {
        switch (pagingMode) {
            case 0:
                if (rowCursor > 0) {
                    rowCursor--;
                    return;
                }
                rowCursor = rowCount - 1;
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
            if (columnCursor > 0) {
                columnCursor--;
                return;
            }
            columnCursor = 2;
        }
    }

    /**
     * navigationMode 1 calls moveSelectionNext and mode 4 steps the row back; other modes do
     * nothing.
     */
    private void tickAnimation() {
        switch (navigationMode) {
            case 1:
                moveSelectionNext();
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
        if (pagingMode != 0) {
            if (currentPage < pageCount) {
                choiceIndex += rowOffsets[1];
                currentPage++;
                return;
            }
            choiceIndex = 0;
            currentPage = 1;
        }
    }

    /**
     * Active only when pagingMode is 0; rowCursor wraps from the last row back to 0.
     */
    public final void stepRowForward() {
        switch (pagingMode) {
            case 0:
                if (rowCursor < rowCount - 1) {
                    rowCursor++;
                    return;
                }
                rowCursor = 0;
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
            if (columnCursor < 2) {
                columnCursor++;
                return;
            }
            columnCursor = 0;
        }
    }

    /**
     * The mirror of tickAnimation: navigationMode 1 calls moveSelectionPrev and mode 4 steps the
     * row forward.
     */
    private void tickAnimationB() {
        switch (navigationMode) {
            case 1:
                moveSelectionPrev();
                return;
            case 4:
                stepRowForward();
                break;
            default:
                break;
        }
    }
}
