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
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Camera {

	public static byte menuType = 0;
	public static Scene currentScene;
	public boolean isOpen;
	public boolean isBusy;
	public static final int[][] ITEM_TABLE = {{1006, 16}, {1007, 18}, {1008, 17}, {1009, 19}};
	private static String[] menuTexts = new String[6];
	private String currentText;

	public int nextState;
	public boolean locked;

	public static int counter2;
	public int offsetX = 0;
	public int offsetY = 0;
	/**
	 * Width and height match the 176×208 area that the draw methods clear and clip to.
	 */
	public int panelWidth2 = 176;
	public int height = 208;
	public StringBuffer textBuffer = new StringBuffer();
	public int progress;
	public int digitRow;
	public int columnIndex;
	/**
	 * 36 slots make two pages of 18, the 6 columns × 3 rows grid drawn by drawInventoryPage.
	 */
	public static Inventory inventory = new Inventory(36);
	/**
	 * drawInventoryPage treats slot 0 of this container as the equipped item, and -1 in its field
	 * 0 as empty.
	 */
	public static Inventory drawPool = new Inventory(1);
	public Object selectedItem;
	public Object loadedResource;
	public int drawCardCount;
	public boolean needsClear;
	public int row;
	public int col;
	public int confirmState;
	public int bonusValue;
	/**
	 * Indexed as [row][col] by the equip-page cursor: 4 rows by 3 columns of ids passed to
	 * getItemSlot. Id 8 gets a one-option confirm box.
	 */
	public static final int[][] GRID_LAYOUT = {{1, 4, 7}, {0, 5, 6}, {9, 2, 9}, {8, 3, 9}};
	public int lineCount;
	public int cellSize2;
	public int textHeight;
	/**
	 * Index of the highlighted option in the equip confirm box; it is compared against
	 * 0..optionCount-1.
	 */
	public static int cursor2;
	/**
	 * Written by drawEquipPage for the cell under the cursor and read by drawTextPage, so the
	 * equip page must run before a description is shown.
	 */
	public static String titleText;
	public static String descriptionText;
	private int optionCount;

	public int bonusA;
	public int itemLevel;
	public int bonusB;
	private static String[] labels = new String[3];
	public int page = 1;
	public int buyPhase;
	public int lastIndex;
	private int savedIndex;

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
	 * Exchanges one inventory item with the item in drawPool slot 0 and re-equips. With b set, the
	 * source slot is the first slot whose item id is 50; otherwise it is slot n. The bonus fields
	 * 3, 5 and 7 are read before the slot is reduced, then pushed into the save data at the end.
	 */
	public final void selectItem(final int n, final boolean b) {
	   
	    if (b) {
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
	        PlayerEntity.actionLocked = true;
	        getSaveData().dropWeapon();
	        getSaveData().equipWeapon(50);
	        PlayerEntity.actionLocked = false;
	    }
	    else {
	        this.selectedItem = inventory.getSlot(n);
	        this.loadedResource = drawPool.getSlot(0);
	        this.bonusA = inventory.readSlotField(3, n);
	        this.itemLevel = inventory.readSlotField(5, n);
	        this.bonusB = inventory.readSlotField(7, n);
	        // The id is captured before reduceSlot and addObject change the inventory, so
	        // equipWeapon receives the id that was actually chosen.
	        final int itemId = inventory.readSlotField(0, n);
	        drawPool.reduceSlot(0, 1);
	        inventory.reduceSlot(n, 1);
	        drawPool.addObject(this.selectedItem);
	        inventory.addObject(this.loadedResource);
	        PlayerEntity.actionLocked = true;
	        getSaveData().dropWeapon();
	        getSaveData().equipWeapon(itemId);
	        PlayerEntity.actionLocked = false;
	    }
	    // Shared end step for both branches: sync inventory, then copy the captured bonuses into
	    // the save data.
	    inventory.syncToBank();
	    getSaveData().setBonusA(this.bonusA, false);
	    getSaveData().setItemLevel(this.itemLevel, false);
	    getSaveData().bonusB = this.bonusB;
	}

	/**
	 * Passes both indices to inventory.addItem, then syncs to the bank in the same way selectItem
	 * ends.
	 */
	public static final void swapSlots(final int n, final int n2) {
	    inventory.addItem(n, n2);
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
	    final int health = getSaveData().health;
	    final int experienceMax = getSaveData().maxExperience;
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
	                        final PetEntity petEntity = (PetEntity)itemSprite;
	                        frame = petEntity.getWidth();
	                    } else {
	                        frame = itemSprite.item.amount;
	                    }
	                    final SpriteData spriteData = ((AnimResource)itemSprite.item).animations[0];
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
	                    final PetEntity petEntity2 = (PetEntity)itemSprite;
	                    frame2 = petEntity2.getWidth();
	                } else {
	                    frame2 = itemSprite.item.amount;
	                }
	                final SpriteData spriteData2 = ((AnimResource)itemSprite.item).animations[0];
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
	                    final PetEntity petEntity3 = (PetEntity)itemSprite;
	                    frame3 = petEntity3.getWidth();
	                } else {
	                    frame3 = itemSprite.item.amount;
	                }
	                final SpriteData spriteData3 = ((AnimResource)itemSprite.item).animations[0];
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
	        this.drawListItem(graphics, null, slotX + 0, slotY, 8704, 14745497, true, false);
	    } else {
	        final PetEntity equipped = (PetEntity)drawPool.getItemDefinition(equippedId);
	        final short equippedFrame = equipped.item.frame;
	        final SpriteData spriteData4 = ((AnimResource)equipped.item).animations[0];
	        this.drawListItem(graphics, null, slotX + 0, slotY, 8704, 14745497, true, false);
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
	    drawSlotMarker(graphics, this.offsetX + this.panelWidth2 - 13 + 0, this.offsetY + 106 + regOffset, 66, this.progress, 12, 6328336);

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
	    TextRenderer.drawNumberRight(graphics, ResourceLoader.actorSprite, 26, 116, counterY + 7, this.getPlayerLevel(), false);

	    // draw name
	    this.drawNameBox(graphics);

	    // draw arrows
	    this.drawPageArrows(graphics, 0);
	    
	    this.drawMenu(graphics);
	}

	/**
	 * Shows descriptionText six lines per page. cellSize2 is the zero-based page, and the text is
	 * shifted up by cellSize2 × 6 × (fontHeight+2) inside a clip six lines tall. The page count
	 * comes from the wrapped height. For example, with fontHeight 12, 13 lines give 182 / 84 = 2,
	 * shown as "1/3".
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
	    final int lastPage = this.textHeight / (linesPerPage * (ResourceLoader.fontHeight + 2));
	    TextRenderer.drawNumber(graphics, ResourceLoader.actorSprite, 0, numberX + spaceWidth, this.offsetY + 180 - digitHeight / 2, lastPage + 1);
	    // The marker animates by taking frameCount modulo getWidth(3), which cycles through the
	    // frames of entry 3.
	    ResourceLoader.deathAnimation.drawFrame(graphics, 88, this.offsetY + 180, 3, GLGameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getWidth(3), 0);
	}

	/**
	 * Draws the gold header, a grid of three 48-pixel columns on a 49-pixel pitch with rows 25
	 * pixels apart, and the step count of each counter. Column 0 reads GRID_LAYOUT rows 0–1,
	 * column 1 rows 0–3 and column 2 rows 0–1.
	 */
	private void drawEquipPage(final Graphics graphics) {
	    this.bonusValue = getSaveData().gold;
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
	        final ItemInfo info = this.getItemSlot(Camera.GRID_LAYOUT[this.row][this.col]);
	        Camera.titleText = info.name;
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
	                Camera.labels[0] = ResourceLoader.gameText[41];
	                this.optionCount = 1;
	            }
	            else {
	                Camera.labels[0] = ResourceLoader.gameText[41];
	                Camera.labels[1] = ResourceLoader.gameText[78];
	                this.optionCount = 2;
	            }
	            for (int option = 0; option < this.optionCount; ++option) {
	                // The highlighted option is drawn outlined, with an animated frame to the left
	                // of it; the others are drawn in plain text.
	                if (option == Camera.cursor2) {
	                    TextRenderer.drawOutlinedText(graphics, Camera.labels[option], 88, 104 + ResourceLoader.fontHeight / 2 + ResourceLoader.fontHeight * option, 33, 742912, 14745497);
	                    ResourceLoader.deathAnimation.drawFrame(graphics, 88 - ResourceLoader.fontCharWidth - 7, 104 + option * ResourceLoader.fontHeight, 2, GLGameCanvas.getInstance().frameCount % ResourceLoader.deathAnimation.getWidth(2), 0);
	                }
	            	else {
	                    graphics.setColor(4352);
	                    graphics.drawString(Camera.labels[option], 88, 104 + ResourceLoader.fontHeight / 2 + ResourceLoader.fontHeight * option, 33);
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
}
