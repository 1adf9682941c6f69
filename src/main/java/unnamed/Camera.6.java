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
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Camera {

    public static final int[][] ITEM_TABLE = {
        {1006, 16},
        {1007, 18},
        {1008, 17},
        {1009, 19}
    };

    /**
     * drawSlotDetail reads GRID_LAYOUT[row][col], so row must stay in 0..3 and col in 0..2; for
     * example row 2, col 1 selects slot 2.
     */
    public static final int[][] GRID_LAYOUT = {
        {1, 4, 7},
        {0, 5, 6},
        {9, 2, 9},
        {8, 3, 9}
    };

    public static byte menuState = 0;
    public static int frameCounter;
    public static int tick;
    /**
     * Shared by all instances; loadStats reads slot currentIndex of this 36-slot table when
     * currentIndex is zero or more.
     */
    public static SlotTable inventory = new SlotTable(36);
    /**
     * Single-slot table that loadStats reads at slot 0 whenever currentIndex is negative.
     */
    public static SlotTable drawPool = new SlotTable(1);

    /**
     * Copied from currentItem.data.tabTypes by drawDetailPage; values 1, 2 and 3 each enable one
     * stat row, and other values are ignored.
     */
    public byte[] tabs;
    /**
     * Filled-cell counts of the three stat rows, loaded by loadStats from slot fields 2, 4 and 6.
     */
    public int attrSprite0;
    public int attrSprite1;
    public int animPhase;
    /**
     * Scratch string reused by every draw method; its value only means something within the call
     * that set it.
     */
    private String currentText;

    /**
     * Selects the per-tick action in updateState; any nonzero value also makes resetScrollState
     * and resetHorizontalScroll restart their scroll.
     */
    public int commandCode;
    /**
     * Zero-based stat row under the corner frame in drawDetailPage; row k matches tab value k + 1.
     */
    public int selectedItem2;
    /**
     * Overlay choice in drawDetailPage: 0 plain page, 1 comparison popup, 2 label box; other
     * values draw no overlay.
     */
    public int fadeLevel;
    public int currentIndex;
    public int cursor;
    public int count;
    public int counter2;
    public int currentValue;
    public int offsetX = 0;
    public int offsetY = 0;
    public int panelWidth2 = 176;
    public int height = 208;
    public int buyAmount;
    public int maxCode;
    public int extraBonus;
    public MapObject currentItem;
    public boolean locked;
    public boolean needsRedraw;
    public boolean active;
    /**
     * Ticks to pause before scrolling; startScroll sets it, the reset methods set it to 30, and it
     * is cleared to 0 after each full pass so later passes start at once.
     */
    private int delayTicks;
    /**
     * Vertical pixel offset of the drawDetails text, moved by advanceScroll; more negative means
     * scrolled further up.
     */
    public int hint;
    public int col;
    public int row;
    /**
     * Total pixel height of the wrapped task description: lines times (fontHeight + 2).
     */
    public int highlightRow;
    /**
     * Horizontal pixel offset moved by scrollBy.
     */
    public int columnCount;
    /**
     * Description scroll position in half-line steps of fontHeight / 2 pixels.
     */
    public int scrollRow = 0;
    public int lineCount2;
    /**
     * Added to the item's attack value; bonusB does the same for defense.
     */
    public int bonusA;
    public int bonusB;
    public int answerScale = 1;
    public String bodyText;
    /**
     * Tick counter read and advanced by both advanceScroll and scrollBy; it counts the pause first
     * and then the moving ticks.
     */
    private int itemRowIndex;

    public int itemState = -1;
    public int itemY;
    public ItemSprite menu;

    /**
     * Number of leading entries of sharedTable and spriteNames that drawDetails searches.
     */
    public static int lastCommand;
    private int boxY;
    public static int[] sharedTable;
    public static String[] spriteNames;

    public final void drawSlotDetail(Graphics g) {
        final ItemSlot slot = getItemSlot(GRID_LAYOUT[row][col]);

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
            drawProgressBar(g, offsetX + 11 + 154 - 5, offsetY + 85 + 2, 4 * (ResourceLoader.fontHeight + 2),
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

            boolean v = false;
            // After a pause, the first pass lifts the text about its own height, 2 pixels per
            // tick. Example: stepSize 15 and 5 lines give a limit of 37, so 36 moving ticks and 72
            // pixels.
            if (delayTicks > 0) {
                v = itemRowIndex < delayTicks + (stepSize * contentSize / 2);
            } else if (delayTicks == 0) {
                // A negative delayTicks matches neither branch, so v stays false and the reset
                // runs at once.
                v = itemRowIndex < (stepSize * (contentSize + viewSize) / 2);
            }

            if (v) {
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

        boolean v = false;
        // For size 40 the first pass moves 19 ticks to -38; later passes start at +40 and run 39
        // ticks back to -38.
        if (delayTicks > 0) {
            v = itemRowIndex < delayTicks + (size / 2);
        } else if (delayTicks == 0) {
            v = itemRowIndex < (size * 2 / 2);
        }

        if (v) {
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
                        name = ((ResourceObject) MapObject.findById(targets[i]).data).label;
                    } else if (tierOf(targets[i]) == 1) {
                        name = ((ResourceObject) BuildingItem.findById(targets[i]).info).label;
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
        drawListItem(g, null, x, y, 0x002200, 0xE0FF99, true, false);
        SpriteData data = ((ResourceObject) currentItem.data).animations[0];
        short frameIndex = currentItem.data.frameIndex;
        data.paintFrame(g, x + 79, y + 30, frameIndex, 0, 0);
        // Must run before the stat rows below, which draw attrSprite0, attrSprite1 and animPhase
        // filled cells.
        loadStats();
        drawGrid(g, offsetX + 13, offsetY + 56, offsetX + 12, offsetY + 55, 22, 66, false);
        int n11 = ResourceLoader.mainSprite.getWidth(22);

        // Three rows of nine empty cells (frame 22), n11 pixels apart with 22 pixels between rows;
        // filled cells overwrite them from the left.
        for (int i3 = 0; i3 < 3; i3++)
            for (int j = 0; j < 9; j++) {
                ResourceLoader.mainSprite.drawFrame(g,
                        offsetX + 36 + j * n11, offsetY + 61 + i3 * 22,
                        22, 0);
            }
        final String atlasName = "/ani/41.xan";
        SpriteData atlas = (SpriteData) ResourceCache.getInstance().loadDefault(atlasName);
        tabs = currentItem.data.tabTypes;
        // Type 1 is row 0, type 2 row 1 and type 3 row 2; a count over 9 draws past the ninth
        // cell.
        for (int i = 0; i < tabs.length; ++i) {
            switch (tabs[i]) {
                case 1: {
                    atlas.paintFrame(g, offsetX + 13, offsetY + 57, 4, 0, 0);
                    for (int k = 0; k < attrSprite0; ++k) {
                        ResourceLoader.mainSprite.drawFrame(g,
                                offsetX + 36 + k * n11, offsetY + 61,
                                21, 0);
                    }
                    break;
                }
                case 2: {
                    atlas.paintFrame(g, offsetX + 13, offsetY + 57 + 22, 5, 0, 0);
                    for (int k = 0; k < attrSprite1; ++k) {
                        ResourceLoader.mainSprite.drawFrame(g,
                                offsetX + 36 + k * n11, offsetY + 61 + 22,
                                21, 0);
                    }
                    break;
                }
                case 3: {
                    atlas.paintFrame(g, offsetX + 13, offsetY + 57 + 44, 6, 0, 0);
                    for (int k = 0; k < animPhase; ++k) {
                        ResourceLoader.mainSprite.drawFrame(g,
                                offsetX + 36 + k * n11, offsetY + 61 + 44,
                                21, 0);
                    }
                    break;
                }
            }
        }
        drawCornerFrame(g, offsetX + 13 + 10,
                offsetY + 56 + 10 + 22 * selectedItem2, 26, 26, 5);
        final int n18 = y + 130;
        drawListItem(g, null, x, n18, 0x002200, 0xE0FF99, true, true);
        // If no tab equals selectedItem2 + 1, currentText keeps the value it had before this loop.
        for (int i = 0; i < tabs.length; ++i) {
            if (selectedItem2 + 1 == tabs[i]) {
                switch (tabs[i]) {
                    case 1: {
                        currentText = ResourceLoader.gameText[37];
                        int n26 = currentItem.data.attack + bonusA;
                        currentText = currentText.concat(Integer.toString(n26));
                        break;
                    }
                    case 2: {
                        currentText = ResourceLoader.gameText[38];
                        int n25 = currentItem.getBoostedValue();
                        currentText = currentText.concat(Integer.toString(n25));
                        break;
                    }
                    case 3: {
                        currentText = ResourceLoader.gameText[39];
                        int n26 = currentItem.data.defense + bonusB;
                        currentText = currentText.concat(Integer.toString(n26));
                        break;
                    }
                }
            }
        }
        g.setColor(0x0);
        g.drawString(currentText, 88, n18 + 10, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0x609010);
        g.fillRect(x + 7, n18 + 8, 6, 23);
        g.fillRect(x + 141, n18 + 8, 6, 23);
        switch (fadeLevel) {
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
                int n26 = 0;
                int n27 = 0;
                switch (menu.itemData.category) {
                    case 1: {
                        currentText = ResourceLoader.gameText[37] + ":";
                        n26 = currentItem.data.attack + bonusA;
                        n27 = n26 + extraBonus;
                        break;
                    }
                    case 2: {
                        currentText = ResourceLoader.gameText[38] + ":";
                        n26 = currentItem.getBoostedValue();
                        // Example: basePower 50, boostPercent 10, extraBonus 20 gives 50 * 130 /
                        // 100 = 65, rounded down by integer division.
                        n27 = currentItem.data.basePower * (100 + currentItem.boostPercent + extraBonus) / 100;
                        break;
                    }
                    case 3: {
                        currentText = ResourceLoader.gameText[39] + ":";
                        n26 = currentItem.data.defense + bonusB;
                        // The defense preview adds menu.itemData.upgradeBonus rather than
                        // extraBonus.
                        n27 = n26 + menu.itemData.upgradeBonus;
                        break;
                    }
                }
                g.setColor(0xE0FF99);
                g.drawString(currentText, offsetX + 20, offsetY + 72 + ResourceLoader.fontHeight,
                        Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(Integer.toString(n26), offsetX + 20 + ResourceLoader.fontCharWidth * 3 + 5,
                        offsetY + 72 + ResourceLoader.fontHeight, Graphics.BOTTOM | Graphics.LEFT);
                int n30 = ResourceLoader.mainSprite.getWidth(26);
                ResourceLoader.mainSprite.drawFrame(g, offsetX + 20 + ResourceLoader.fontCharWidth * 3 + 35,
                        offsetY + 75, 26, 0);
                g.drawString(Integer.toString(n27), offsetX + 20 + ResourceLoader.fontCharWidth * 3 + 40 + n30,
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
                int a = 104 - ResourceLoader.fontHeight / 2 + 20;
                int b = 104 + ResourceLoader.fontHeight / 2 + 20;
                drawLabelBox(g, currentText, a, b);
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
        if ((GameCanvas.getInstance().frameCounter % 10 == 1) || (GameCanvas.getInstance().frameCounter % 10 == 2) || (GameCanvas.getInstance().frameCounter % 10 == 0)) {
            g.setColor(0xB9F72A);
        } else if ((GameCanvas.getInstance().frameCounter % 10 == 3) || (GameCanvas.getInstance().frameCounter % 10 == 9)) {
            g.setColor(0x82AD1D);
        } else if ((GameCanvas.getInstance().frameCounter % 10 == 4) || (GameCanvas.getInstance().frameCounter % 10 == 8)) {
            g.setColor(0x5B7914);
        } else if ((GameCanvas.getInstance().frameCounter % 10 == 5) || (GameCanvas.getInstance().frameCounter % 10 == 7)) {
            g.setColor(0x496110);
        } else if (GameCanvas.getInstance().frameCounter % 10 == 6) {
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

}
