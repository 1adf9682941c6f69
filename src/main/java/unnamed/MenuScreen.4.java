/*
 * Drives an inventory-style menu: it paints an item panel and a slot screen, turns key actions
 * into cursor and counter moves, and loads the text for the item under the cursor.
 * loadSelectedItem reads the shared DataGrids bank and altTable and fills the fields that describe
 * the current item. paintItemPanel draws from those fields and from selectedInfoSlot and
 * actionType. Several counters are static (counterA, counterB, bonus, level, itemCount,
 * effect9Value), so every instance shares them. handleSlotInput, paintSlotScreen and the timer
 * methods only move counterA while confirmMode is 0.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen  {
    private static byte mode;                                                                       //模式
    public static GameState gameState;                                      //状态
    private static GameScene fadeOverlay;
    private static MenuScreen instance;                                       //单例
    private boolean active;
    private int fadeCounter;
    private boolean visible;
    private static String[] extraStrings = new String[6];
    private static String[] secondaryTitles;
    private static final String[] stringArgs = new String[4];                      //字符串 参数
    private String title;                                  //标题
    private boolean confirmed;
    public int amount;
    private boolean pending;
    private Item selectedEntry;
    private int selectedInfoSlot;
    private int rowAmount;
    private int entryAmount;
    private int coins;
    private int phase3;
    /**
     * Cycles through 0, 1, 2 with wrap-around, moved by tickScrollTimer and advanceScrollTimer.
     */
    private static int counterA;
    /**
     * Option cursor for rowStates 1 to 4 and 11, wrapping within 0 to optionCount-1 in
     * tickMenuState and stepDown.
     */
    private static int counterB;
    private int panelX = 32;
    private int panelY = 56;
    private int panelWidth = 176;
    private int panelHeight = 208;                               //面板 宽高
    private int confirmMode;
    /**
     * Only element 1 is read here, as the step that nextPage and previousPage add to or take from
     * cursorFrame.
     */
    private static int[] aboutMetrics = new int[5];
    private int cursorFrame;
    private int pageCount;
    /**
     * Item cursor that wraps within 0 to itemCount-1; with itemCount 0, previousItem leaves it at
     * -1.
     */
    private static int bonus;
    /**
     * One-based page number kept within 1 to pageCount by the page methods.
     */
    private static int level = 1;
    private static int itemCount;
    private int lastCode;
    /**
     * Moves together with gravity in stepDown and tickMenuState, clamped to at most 5; -1 marks
     * the state where gravity has gone negative.
     */
    private int ammo;
    /**
     * Column inside a row of six, wrapping 0 to 5 in stepUp and stepRight.
     */
    private int colCursor;
    /**
     * Grid row; a negative value makes loadSelectedItem read altTable instead of bank.
     */
    private int gravity;
    /**
     * Chooses which cursor the step methods move: 0 moves the grid cursor, 10 the two-digit
     * counter, 1 to 4 and 11 the counterB option cursor.
     */
    private int rowState;
    /**
     * Read at cell (0, gravity * 6 + colCursor), six cells per row; paintItemPanel also counts id
     * 1019 in it for the footer number.
     */
    public static DataGrid bank = new DataGrid(36 );
    /**
     * Holds a single cell read at (0, 0), used only while gravity is negative.
     */
    public static DataGrid altTable = new DataGrid(1);
    private int slotIndex;
    private int slotTotal;
    private int lastSlot;
    private int effectType;
    private int effect5Value;
    private int effect6Value;
    private int effect7Value;
    private int effect8Value;
    private static int effect9Value;
    private int scrollIndex;
    private int resetCounter;
    /**
     * Pixel height of the scrolled list; scrollListDown derives the largest resetCounter from it.
     */
    private int listHeight;
    private int scrollTick;
    private int descScrollX;                                       //介绍滚动 x
    /**
     * Frames to hold the long label still before it scrolls; set to 30 after a key press and reset
     * to 0 when the scroll wraps.
     */
    private int scrollPause;
    /**
     * Key code read by handleSlotInput and by the label scroll in paintItemPanel.
     */
    public int action;
    public static String[] menuItems;
    private int menuIndex;
    private String itemName;    //物品标题
    private String itemDescription;      //物品介绍
    private String actionLabel;
    private String countText;
    private int optionCount;
    /**
     * The two digits form the value digitTens * 10 + digitOnes, which stepUp keeps at 1 or above
     * and stepRight keeps at or below lastSlot.
     */
    private int digitTens = 0;   // 十位
    private int digitOnes = 1;   // 个位
    public int actionType;
    private int pendingCode;

    /**
     * Fills itemName, itemDescription, countText, actionLabel and rowState from the cell under the
     * cursor. An id of -1 marks an empty cell, and the method then returns with every field
     * unchanged.
     */
    private void loadSelectedItem() {
        if (this.gravity < 0) {
            final int id;
            // With a negative gravity the single altTable cell is used, and rowState becomes 4;
            // actionLabel keeps whatever value it had before.
            if ((id = altTable.getIdAt(0, 0)) == -1) {
                return;
            }
            final CountedItem counted = (CountedItem) altTable.getItem(id);
            this.itemName = ((ItemDisplayEntry) counted.data).name;
            this.countText = Integer.toString(counted.getCount());
            this.itemDescription = new StringBuffer().append(((ItemInfo) counted.data).label).append(Resources.texts[76]).append(this.countText).toString();
            this.rowState = 4;
            return;
        }
        // Six cells per row, so gravity 2 and colCursor 3 read index 2 * 6 + 3 = 15; gravity 5 and
        // colCursor 5 reach 35, the last of 36.
        final int id = bank.getIdAt(0, this.gravity * 6 + this.colCursor);
        System.out.println(bank.size());
        if (id == -1) {
            return;
        }
        final Item entry = bank.getItem(id);
        // Ids below 1000 are cast to CountedItem and get a count appended to the description; ids
        // from 1000 up never show a count.
        if (id < 1000) {
            this.rowState = 1;
            this.actionLabel = Resources.texts[75];
            this.countText = Integer.toString(((CountedItem) entry).getCount());
            this.itemDescription = new StringBuffer().append(((ItemInfo) entry.data).label).append(Resources.texts[76]).append(this.countText).toString();
        } else {
            if (entry.data.hasEffect) {
                this.effectType = entry.data.effectType;
                // Only the effect field that matches effectType is copied, so the other effect
                // fields keep their values from earlier selections; effect9Value is static and
                // shared by all instances.
                switch (this.effectType) {
                    case 5: {
                        this.effect5Value = entry.data.effect5;
                        break;
                    }
                    case 6: {
                        this.effect6Value = entry.data.effect6;
                        break;
                    }
                    case 7: {
                        this.effect7Value = entry.data.effect7;
                        break;
                    }
                    case 8: {
                        this.effect8Value = entry.data.effect8;
                        break;
                    }
                    case 9: {
                        MenuScreen.effect9Value = entry.data.effect9;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Entries with an effect get rowState 2 and those without get 3; both branches set
                // the same actionLabel and use the bare label as the description.
                this.rowState = 2;
            } else {
                this.rowState = 3;
            }
            this.actionLabel = Resources.texts[77];
            this.itemDescription = ((ItemInfo) entry.data).label;
        }
        // Runs on every bank path that found an item, after the id-range branch.
        this.itemName = ((ItemDisplayEntry) entry.data).name;
    }

    /**
     * Paints the whole item panel: frame, a five-row list, an optional slider, the cursor frame,
     * the scrolling label of the selected entry, a footer number and an optional phase3 dialog.
     * Besides drawing, it writes title, rowAmount, coins and the scroll fields, and it can clear
     * KeyState.
     */
    private void paintItemPanel(final Graphics g) {
        this.title = Resources.texts[11];
        drawPanel( g, this.title, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        // Inner text origin of the panel; the long-label clip below is placed relative to it.
        final int var4 = this.panelX + 11;
        final int var5 = this.panelY + 9;
        drawText(g, null, var4, var5, 8704, 14745497, true, false);

        // Every row is offset down by the height of frame 6 and spaced 22 pixels apart, so row 3
        // has its top at panelY + 53 + var8 + 66.
        final int var7 = Resources.extraSheet.getFrameWidth(6);
        final int var8 = Resources.extraSheet.getFrameHeight(6);
        Resources.extraSheet.drawAnimation(g, 120 - var7 / 2, this.panelY + 49 + var8, 1073741830, 0);
        Resources.extraSheet.drawAnimation(g, 120 - var7 / 2, this.panelY + this.panelHeight - 37, 6, 0);
        // The strip and the five empty boxes are drawn before the list so icons land on top of
        // them.
        g.setColor(1188625); //绘制下面的框
        g.fillRect(this.panelX + 22, this.panelY + 51 + var8, 22, 110);
        for (int var10 = 0; var10 < 5; ++var10) {
            g.setColor(66051);
            g.drawRect(this.panelX + 23, this.panelY + 52 + var8 + var10 * 22, 19, 19);
            g.setColor(1054479);
            g.fillRect(this.panelX + 24, this.panelY + 53 + var8 + var10 * 22, 18, 18);
        }

        // actionType 2 and 4 list four Resources entries. Otherwise selectedInfoSlot picks the
        // page: slots 0 to 4 show inventory entries 0 to 4, slots 5 to 9 show entries 5 to 9, and
        // slot 10 or above shows that one entry in the first row.
        if ( this.actionType==2) {
            for (int var13 = 0; var13 < 4; ++var13) {
                drawEntryRow(g, Resources.getPrimaryEntry(var13), var13);
            }
        }else  if (this.actionType==4) {
            for (int var13 = 0; var13 < 4; ++var13) {
                drawEntryRow(g, Resources.getSecondaryEntry(var13), var13);
            }
        }else if ( this.selectedInfoSlot<5) {
            for (int idx9 = 0; idx9 < 5; ++idx9) { //画五个排列
                final Item entry = Inventory.getEntry(idx9);
                final short var14 = entry.data.iconFrame;

                final Animation var15 = ((ItemDisplayEntry) entry.data).animations[0];
                var15.draw(g, this.panelX + 24, this.panelY + 53 + var8 + idx9 * 22, var14, 0, 0);
                final String name = ((ItemDisplayEntry) entry.data).name;
                if (this.selectedInfoSlot == idx9) {            //选择 框
                    GraphicsUtil.drawOutlinedText(g, name, 82, this.panelY + 53 + var8 + idx9 * 22 , 20, 742912, 12187434);
                } else {
                    g.setColor(2202216);
                    g.drawString(name, 82, this.panelY + 53 + var8 + idx9 * 22 , 20);
                }
                // After the loop rowAmount holds the stock of the last row drawn, which is row 4.
                this.rowAmount = entry.data.stock;
                GraphicsUtil.drawNumber(g, Resources.iconSheet, 0, this.panelX + this.panelWidth - 25, this.panelY + 58 + var8 + idx9 * 22, this.rowAmount, false);
            }
        }else  if ( this.selectedInfoSlot>=5 && this.selectedInfoSlot < 10) {
            for (int var10 = 0; var10 < 5; ++var10) {
                g.setColor(66051);
                g.drawRect(this.panelX + 23, this.panelY + 52 + var8 + var10 * 22, 19, 19);
                g.setColor(1054479);
                g.fillRect(this.panelX + 24, this.panelY + 53 + var8 + var10 * 22, 18, 18);
            }
            for (int idx9 = 5; idx9 < 10; ++idx9) { //画五个排列
                final Item entry = Inventory.getEntry(idx9);
                final short var14 = entry.data.iconFrame;

                final Animation var15 = ((ItemDisplayEntry) entry.data).animations[0];
                // Subtracting 5 maps entries 5 to 9 onto rows 0 to 4; entry 7, for example, draws
                // in row 2.
                var15.draw(g, this.panelX + 24, this.panelY + 53 + var8 + (idx9 - 5) * 22, var14, 0, 0);
                final String name = ((ItemDisplayEntry) entry.data).name;
                if (this.selectedInfoSlot == idx9) {            //选择 框
                    GraphicsUtil.drawOutlinedText(g, name, 82, this.panelY + 53 + var8 + (idx9 - 5) * 22 , 20, 742912, 12187434);
                } else {
                    g.setColor(2202216);
                    g.drawString(name, 82, this.panelY + 53 + var8 + (idx9 - 5) * 22 , 20);
                }
                this.rowAmount = entry.data.stock;
                GraphicsUtil.drawNumber(g, Resources.iconSheet, 0, this.panelX + this.panelWidth - 25, this.panelY + 58 + var8 + (idx9 - 5) * 22, this.rowAmount, false);
            }
        }else {
            // Only slot 10 gets the highlighted name on this path; higher slots draw their single
            // entry in plain color.
            final Item entry = Inventory.getEntry(this.selectedInfoSlot);
            final short var14 = entry.data.iconFrame;
            final Animation var15 = ((ItemDisplayEntry) entry.data).animations[0];
            var15.draw(g, this.panelX + 24, this.panelY + 53 + var8, var14, 0, 0);
            final String name = ((ItemDisplayEntry) entry.data).name;
            if (this.selectedInfoSlot == 10) {            //选择 框
                GraphicsUtil.drawOutlinedText(g, name, 82, this.panelY + 53 + var8 , 20, 742912, 12187434);
            } else {
                g.setColor(2202216);
                g.drawString(name, 82, this.panelY + 53 + var8 , 20);
            }
            this.rowAmount = entry.data.stock;
            GraphicsUtil.drawNumber(g, Resources.iconSheet, 0, this.panelX + this.panelWidth - 25, this.panelY + 58 + var8, this.rowAmount, false);
        }

        if ( this.actionType==1 ) {
            // The slider is passed the current slot out of 11 positions and is drawn only when
            // actionType is 1.
            drawSlider( g, this.panelX + this.panelWidth - 4 -9 , this.panelY + 51 + var8, 110, this.selectedInfoSlot, 11 , 0x609010);
        }

        // The cursor frame follows the row of the slot on its page: 0, 5 and 10 use the top row,
        // and each later row is 22 pixels lower. Slots above 10 get no frame.
        if ( this.selectedInfoSlot==0 || this.selectedInfoSlot==5 || this.selectedInfoSlot==10 ) {  
         drawCornerFrame( g, this.panelX + 23+10, this.panelY + 49 + var8 + 3+10, 18+8, 18+8, 5);
        }else if ( this.selectedInfoSlot==1 || this.selectedInfoSlot==6 ) {
          drawCornerFrame( g, this.panelX + 23+10, this.panelY + 49 + var8 + 3+10+22, 18+8, 18+8, 5);
        }else if ( this.selectedInfoSlot==2 || this.selectedInfoSlot==7) {  
          drawCornerFrame( g, this.panelX + 23+10, this.panelY + 49 + var8 + 3+10+44, 18+8, 18+8, 5);
        }else if ( this.selectedInfoSlot==3 || this.selectedInfoSlot==8 ) {  
          drawCornerFrame( g, this.panelX + 23+10, this.panelY + 49 + var8 + 3+10+66, 18+8, 18+8, 5);
        }else if ( this.selectedInfoSlot==4 || this.selectedInfoSlot==9) {  
          drawCornerFrame( g, this.panelX + 23+10, this.panelY + 49 + var8 + 3+10+88, 18+8, 18+8, 5);
        }

        // The label source follows the same actionType split as the list, so selectedInfoSlot must
        // be a valid index for that source.
        final Item selected;
        if (this.actionType == 2) {
            selected = Resources.getPrimaryEntry(this.selectedInfoSlot);
        } else if (this.actionType == 4) {
            selected = Resources.getSecondaryEntry(this.selectedInfoSlot);
        } else {
            selected = Inventory.getEntry(this.selectedInfoSlot);
        }
        final String label = ((ItemInfo) selected.data).label;
        final int cornerWidth = Resources.extraSheet.getFrameWidth(1);
        final int labelWidth;
        // Label width is the character count times charWidth; a label wider than 128 pixels
        // scrolls inside a 128 by 31 clip, and shorter ones are drawn centered and static.
        if ((labelWidth = label.length() * Resources.charWidth) > 128) {
            // 文字过长时在裁剪区内来回滚动
            g.setClip(var4 + cornerWidth, var5 + 4, 128, 31);
            GraphicsUtil.drawOutlinedText(g, label, var4 + cornerWidth + this.descScrollX, var5 + 10, 20, 742912, 14745241);
            // Post-increment means the label moves once scrollTick has passed scrollPause, or
            // whenever the counter is not positive. With no pause it moves 2 pixels a frame until
            // the tick reaches labelWidth, since (labelWidth << 1) / 2 equals labelWidth. For a
            // 160-pixel label that is about 159 frames, or 318 pixels, after which descScrollX
            // jumps to 160 so the text comes back in from the right.
            if (this.scrollTick++ >= this.scrollPause || this.scrollTick <= 0) {
                if (this.scrollPause > 0 && this.scrollTick < labelWidth / 2 + this.scrollPause || this.scrollPause == 0 && this.scrollTick < (labelWidth << 1) / 2) {
                    this.descScrollX -= 2;
                } else {
                    this.scrollTick = 0;
                    this.descScrollX = labelWidth;
                    this.scrollPause = 0;
                }
            }
            // Any nonzero action sends the label back to its left edge and holds it there for 30
            // frames. KeyState is cleared only on this long-label path.
            final int key = this.action;
            KeyState.clear();
            if (key != 0) {
                // 按键后回到开头并暂停一会
                this.scrollTick = 0;
                this.descScrollX = 0;
                this.scrollPause = 30;
            }
            // Restores the full 240 by 320 clip so later drawing is not cut off by the label clip.
            g.setClip(0, 0, 240, 320);
        } else {
            // Anchor 17 is TOP | HCENTER, so x 120 centers a short label on the 240-pixel screen.
            GraphicsUtil.drawOutlinedText(g, label, 120, var5 + 10, 17, 742912, 14745241);
        }

        final int var19 = this.panelX + 57;
        final int var20 = this.panelY + this.panelHeight - 21;
        drawHeader(g, var19, var20);

        // Shop mode (actionType 1) shows the GameState funds; every other mode counts id 1019 in
        // bank again on each paint and stores the result in coins.
        if ( this.actionType==1) {
         Resources.iconSheet.drawAnimation(g, var19 + 3, 244 + 2, 38, 0); //椭圆 价格
         GraphicsUtil.drawNumber(g, Resources.iconSheet, 26, 148, var20 + 7, GameState.getInstance().funds, false);
        }else{
         Resources.iconSheet.drawAnimation(g, var19 + 3, 244 + 2, 40, 0); //椭圆 价格
         this.coins = bank.countOf(1019 );
         GraphicsUtil.drawNumber(g, Resources.iconSheet, 26, 148, var20 + 7, this.coins, false);
        }

        final int var23 = Resources.iconSheet.getFrameWidth(21);
        final int var24 = Resources.iconSheet.getFrameHeight(21);
        Resources.iconSheet.drawAnimation(g, this.panelX + 2, this.panelY + this.panelHeight - var24, 39, 0);
        Resources.iconSheet.drawAnimation(g, this.panelX + this.panelWidth - var23 - 2, this.panelY + this.panelHeight - var24, 22, 0); //箭头

        // phase3 0 draws no dialog; 1 to 4 draw a box around y 180 with texts 12 to 15, and only
        // case 1 uses drawLabelPanel. With fontHeight 16 the bounds come to 172 and 188.
        switch (this.phase3) {
            case 0: {
                break;
            }
            case 1: {
                this.title = Resources.texts[12];
                final int var21 = 160 - Resources.fontHeight / 2 + 20;
                final int var22 = 160 + Resources.fontHeight / 2 + 20;
                this.drawLabelPanel(g, this.title, var21, 95, var22, false);
                break;
            }
            case 2: {
                this.title = Resources.texts[13];
                final int var21 = 160 - Resources.fontHeight / 2 + 20;
                final int var22 = 160 + Resources.fontHeight / 2 + 20;
                this.drawTitlePanel(g, this.title, var21, var22);
                break;
            }
            case 3: {
                this.title = Resources.texts[14];
                final int var21 = 160 - Resources.fontHeight / 2 + 20;
                final int var22 = 160 + Resources.fontHeight / 2 + 20;
                this.drawTitlePanel(g, this.title, var21, var22);
                break;
            }
            case 4: {
                this.title = Resources.texts[15];
                final int var21 = 160 - Resources.fontHeight / 2 + 20;
                final int var22 = 160 + Resources.fontHeight / 2 + 20;
                this.drawTitlePanel(g, this.title, var21, var22);
                break;
            }
        }
    }

    /**
     * Draws one Resources entry on the same 22-pixel row pitch as the inventory list. The name
     * sits at x 80 and the number at panelWidth - 20, and the row shows data.quantity, keeping it
     * in entryAmount, instead of stock.
     */
    private void drawEntryRow(final Graphics g, final Item entry, final int row) {
        final int var8 = Resources.extraSheet.getFrameHeight(6);
        final short var14 = entry.data.iconFrame;
        final Animation var15 = ((ItemDisplayEntry) entry.data).animations[0];
        var15.draw(g, this.panelX + 24, this.panelY + 53 + var8 + row * 22, var14, 0, 0);
        final String name = ((ItemDisplayEntry) entry.data).name;
        if (this.selectedInfoSlot == row) {            //选择 框
            GraphicsUtil.drawOutlinedText(g, name, 80, this.panelY + 53 + var8 + row * 22 , 20, 742912, 12187434);
        } else {
            g.setColor(2202216);
            g.drawString(name, 80, this.panelY + 53 + var8 + row * 22 , 20);
        }
        this.entryAmount = entry.data.quantity;
        GraphicsUtil.drawNumber(g, Resources.iconSheet, 0, this.panelX + this.panelWidth - 20, this.panelY + 58 + var8 + row * 22, this.entryAmount, false);
    }

    /**
     * Steps a cursor back. In rowState 0, gravity counts down and ammo drops toward 0; once
     * gravity reaches 0, the next call sets both to -1, which switches loadSelectedItem to
     * altTable. For example, gravity 1 becomes 0, then -1 on the following call. counterB wraps
     * from 0 to optionCount - 1, and other states are left unchanged.
     */
    private void tickMenuState() {
        switch (this.rowState) {
            case 0: {
                if (this.ammo > 0) {
                    --this.ammo;
                }
                if (this.gravity > 0) {
                    --this.gravity;
                    return;
                }
                if (this.gravity == 0) {
                    this.ammo = -1;
                    this.gravity = -1;
                    return;
                }
                break;
            }
            case 1:
            case 2:
            case 3:
            case 11: {
                if (this.counterB > 0) {
                    --this.counterB;
                    return;
                }
                this.counterB = this.optionCount - 1;
                break;
            }
        }
    }
    
    /**
     * Counts resetCounter down by one per call, never below 0.
     */
    private void tickScrollDelay() {
        if (this.resetCounter > 0) {
            --this.resetCounter;
        } else {
            this.resetCounter = 0;
        }
    }

    /**
     * In rowState 0, the first call from ammo -1 and gravity -1 sets ammo to 0 and gravity back to
     * 0. After that both grow together and clamp at 5, so the lowest reachable row is 5, giving
     * cell 35. In the option states counterB wraps from optionCount - 1 back to 0.
     */
    private void stepDown() {
        switch (this.rowState) {
            case 0: {
                if (this.ammo < 0) {
                    this.ammo = 0;
                } else if (this.ammo >= 0 && this.ammo < 5) {
                    ++this.ammo;
                    ++this.gravity;
                } else if (this.ammo >= 5) {
                    this.ammo = 5;
                    this.gravity = 5;
                }
                if (this.gravity < 0) {
                    ++this.gravity;
                    return;
                }
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 11: {
                if (this.counterB < this.optionCount - 1) {
                    ++this.counterB;
                    return;
                }
                this.counterB = 0;
                break;
            }
        }
    }

    private void scrollListDown() {
        // The limit is how many half-line steps the list extends past four visible lines:
        // listHeight 200 with fontHeight 16 gives (200 - 72) / 8 = 16. A list shorter than four
        // lines gives a negative limit, which is clamped to 0. fontHeight must be at least 2, or
        // the integer division throws.
        if (this.resetCounter >= (this.listHeight - 4 * (Resources.fontHeight + 2)) / (Resources.fontHeight / 2)) {
            this.resetCounter = (this.listHeight - 4 * (Resources.fontHeight + 2)) / (Resources.fontHeight / 2);
            if (this.resetCounter < 0) {
                this.resetCounter = 0;
                return;
            }
        } else {
            ++this.resetCounter;
        }
    }

    /**
     * In rowState 0 this moves colCursor left, wrapping from 0 to 5. In rowState 10 it lowers the
     * two-digit value with a floor of 1, so 10 becomes digits 0 and 9, and 01 stays 01.
     */
    private void stepUp() {
        switch (this.rowState) {
            case 0: {
                if (this.colCursor > 0) {
                    --this.colCursor;
                    return;
                }
                this.colCursor = 5;
                return;
            }
            case 10: {
                if (this.digitTens == 0 && this.digitOnes == 1) {
                    break;
                }
                if (this.digitOnes == 0) {
                    this.digitOnes = 9;
                    --this.digitTens;
                    return;
                }
                --this.digitOnes;
                break;
            }
        }
    }

    /**
     * In rowState 0 this moves colCursor right, wrapping from 5 to 0. In rowState 10 it raises the
     * value until it equals lastSlot, carrying 09 to 10.
     */
    private void stepRight() {
        switch (this.rowState) {
            case 0: {
                if (this.colCursor < 5) {
                    ++this.colCursor;
                    return;
                }
                this.colCursor = 0;
                return;
            }
            case 10: {
                if (this.digitTens * 10 + this.digitOnes != this.lastSlot) {
                    if (this.digitOnes == 9) {
                        this.digitOnes = 0;
                        ++this.digitTens;
                        return;
                    }
                    ++this.digitOnes;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Does nothing while lastCode is 0. If cursorFrame equals (level - 1) * aboutMetrics[1] before
     * the call, it still does afterwards. From page 1 it wraps to the last page: with pageCount 3
     * and a step of 100, cursorFrame becomes 200 and level 3.
     */
    public final void previousPage() {
        if (this.lastCode != 0) {
            if (this.level > 1) {
                this.cursorFrame -= MenuScreen.aboutMetrics[1];
                --this.level;
                return;
            }
            this.cursorFrame = (this.pageCount - 1) * MenuScreen.aboutMetrics[1];
            this.level = this.pageCount;
        }
    }

    /**
     * Only lastCode 0 moves the item cursor; bonus wraps from 0 to itemCount - 1.
     */
    public final void previousItem() {
        switch (this.lastCode) {
            case 0: {
                if (MenuScreen.bonus > 0) {
                    --MenuScreen.bonus;
                    return;
                }
                MenuScreen.bonus = MenuScreen.itemCount - 1;
                
                break;
            }
        }
    }

    /**
     * Counts counterA down through 2, 1, 0, then 2 again, and only while confirmMode is 0.
     */
    private void tickScrollTimer() {
        if (this.confirmMode == 0) {
            if (MenuScreen.counterA > 0) {
                --MenuScreen.counterA;
                return;
            }
            MenuScreen.counterA = 2;
            
        }
    }

    /**
     * Mirror of previousPage: after the last page it wraps to page 1 with cursorFrame 0.
     */
    public final void nextPage() {
        if (this.lastCode != 0) {
            if (this.level < this.pageCount) {
                this.cursorFrame += MenuScreen.aboutMetrics[1];
                ++this.level;
                return;
            }
            this.cursorFrame = 0;
            this.level = 1;
        }
    }

    /**
     * bonus wraps from itemCount - 1 back to 0, and only while lastCode is 0.
     */
    public final void nextItem() {
        switch (this.lastCode) {
            case 0: {
                if (MenuScreen.bonus < MenuScreen.itemCount - 1) {
                    ++MenuScreen.bonus;
                    return;
                }
                MenuScreen.bonus = 0;
                
                break;
            }
        }
    }

    /**
     * Counts counterA up through 0, 1, 2, then 0 again, and only while confirmMode is 0.
     */
    private void advanceScrollTimer() {
        if (this.confirmMode == 0) {
            if (MenuScreen.counterA < 2) {
                ++MenuScreen.counterA;
                return;
            }
            MenuScreen.counterA = 0;
        }
    }

    /**
     * Draws a bar four characters wide between two corner frames that start at centerX. The rows
     * at topY + 8 to 10 and 31 to 33 form its top and bottom edges; with charWidth 12 the bar is
     * 48 pixels. A selected bar gets a filled highlight and outlined text, an unselected one gets
     * plain text. isLeft chooses which side frame 3 is drawn on.
     */
    private void paintLabelBar(final Graphics graphics, final String text, final int centerX, final int topY, final int textColor1, final int textColor2, final boolean isSelected, final boolean isLeft) {
        final int cornerSize = Resources.extraSheet.getFrameWidth(1);          //圆角 尺寸
        final int cornerHeight = Resources.extraSheet.getFrameHeight(1);      //圆角 高度

        final int var15 = Resources.extraSheet.getFrameWidth(3);
        final int barWidth = Resources.charWidth * 4;
        graphics.setColor(6328336);
        graphics.drawLine(centerX + cornerSize, topY + 8, centerX + cornerSize + barWidth, topY + 8); //上
        graphics.setColor(4222976);
        graphics.drawLine(centerX + cornerSize, topY + 10, centerX + cornerSize + barWidth, topY + 10);
        graphics.drawLine(centerX + cornerSize, topY + 31, centerX + cornerSize + barWidth, topY + 31);
        graphics.setColor(6328336);
        graphics.drawLine(centerX + cornerSize, topY + 33, centerX + cornerSize + barWidth, topY + 33); //下
        graphics.setColor(0);
        graphics.drawLine(centerX + cornerSize, topY + 9, centerX + cornerSize + barWidth, topY + 9);
        graphics.drawLine(centerX + cornerSize, topY + 32, centerX + cornerSize + barWidth, topY + 32);

        if (isLeft) {
            Resources.extraSheet.drawAnimation(graphics, var15, topY + cornerHeight / 2 - 3, -2147483645, 0);
        } else {
            Resources.extraSheet.drawAnimation(graphics, centerX + cornerSize + barWidth + 10, topY + cornerHeight / 2 - 3, 3, 0);
        }

        Resources.extraSheet.drawAnimation(graphics, centerX, topY, 1, 0);
        Resources.extraSheet.drawAnimation(graphics, centerX + (cornerSize << 1) + barWidth, topY, -2147483647, 0);

        graphics.setColor(463108);
        graphics.fillRect(centerX + 8, topY + 11, 5, 20);
        graphics.fillRect(centerX + cornerSize + barWidth, topY + 11, 5, 20);

        if (isSelected) {
            graphics.setColor(2809344);
            graphics.fillRect(centerX + 8, topY + 11, barWidth + 10, 20);
        } else {
            graphics.setColor(463108);
            graphics.fillRect(centerX + cornerSize, topY + 11, barWidth, 20);
        }

        // Anchor 33 is HCENTER | BOTTOM, so the text is centered two character widths into the
        // bar, which is the middle of its four-character span.
        if (text != null) {
            if (isSelected) {
                GraphicsUtil.drawOutlinedText(graphics, text, centerX + cornerSize + (Resources.charWidth << 1), topY + (cornerHeight + Resources.fontHeight) / 2 + 1, 33, textColor1, textColor2);
            } else {
                graphics.setColor(textColor1);
                graphics.drawString(text, centerX + cornerSize + (Resources.charWidth << 1), topY + (cornerHeight + Resources.fontHeight) / 2 + 1, 33);
            }
        }
    }

    /**
     * Clears the 240 by 320 screen and draws the slots. In confirmMode 1 it adds text 16 wrapped
     * to 180 pixels, centered at x 120, with lines fontHeight + 3 apart.
     */
    public final void paintSlotScreen(final Graphics graphics) {
        GraphicsUtil.fillBackground(graphics, 0, 0, 240, 320, 0);     //背景

        this.title = Resources.texts[107];
        drawSlots(graphics);

        switch (this.confirmMode) {
            case 0: {
                return;
            }
            case 1: {
                this.title = Resources.texts[16];
                drawWrappedText(graphics, this.title, 120, 220, 180, 16769208, 6106643, 17, Resources.fontHeight + 3);
                        break;
            }
        }
    }

    public final void handleSlotInput() {
        // Action 4 steps counterA down. Action 8 steps it up and then falls through into case 16,
        // so both end in refreshView, and 16 only refreshes. Any other code does nothing.
        switch (this.action) {
            case 4: {
                this.tickScrollTimer();
                this.refreshView();
                return;
            }
            case 8: {
                this.advanceScrollTimer();
            }
            case 16: {
                this.refreshView();
                return;
            }
        }
    }
}
