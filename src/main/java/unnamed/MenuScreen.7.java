/*
 * Draws the menu screens on a fixed 240x320 layout: a scrolling description panel for an item, a
 * list of requirements for a list entry, and a stat upgrade screen. The upgrade screen shows pip
 * bars and the selected stat, and then, depending on menuPos, either buttons, a before/after
 * preview or a centred message. All drawing stays inside the panel given by panelX, panelY,
 * panelWidth and panelHeight. Text goes through drawWrappedText, which splits lines at '\n', '@'
 * or the width limit and returns how many lines it drew. The paint methods read state set
 * elsewhere on this object (displayInfo, delayTicks, cursorRow, menuPos, cardCost, cellH,
 * bonusOffset, selectedEntry, resetCounter) and the shared tables bank and altTable, so these must
 * be filled before painting; title is reused as a scratch string throughout.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

	private static MenuScreen instance;
	private static GameScene fadeOverlay;

	public static GameState gameState;

	private static byte mode = 0;

	private String title;

	public static int selectedIndex;
	private int cursor;
	private int cardMode;
	private boolean dirty;
	private boolean active2;
	private boolean confirmed2;
	public int buttonCount;

	private static String[] labels2;
	private static final String[] buttonLabels = new String[4];

	/**
	 * A width of 176 on the 240-pixel screen leaves 32 pixels on each side, so x 120, used by the
	 * centred text calls, is the panel's horizontal centre.
	 */
	private int panelX = 32;
	private int panelY = 56;
	private int panelWidth = 176;
	private int panelHeight = 208;

	private static int[] aboutMetrics = new int[5];
	private UpgradeItem selectedEntry;
	private int flashLimit;
	
	private int bonusA;
	private int bonusB;
	private int bonusC;
	private int costA;
	private int fadeCounter;
	private int animFrame;

	/**
	 * paintUpgrade reads the three stat levels from bank at index delayTicks, or from altTable's
	 * single column when delayTicks is negative.
	 */
	public static DataGrid bank = new DataGrid(36);
	public static DataGrid altTable = new DataGrid(1);

	public Unit displayInfo;

	private int listHeight;
	private int resetCounter;
	
	private int statA;
	private int statB;
	private int statC;
	
	private int bonusOffset;

	private static int buttonOffset = 0;

	public int cardCost;
	private int itemCount2;

	public static int extraCount;
	public static int[] extraIds;
	public static String[] strings;

	/**
	 * Picks what paintUpgrade draws at the bottom: 0 gives buttons, 1 the preview popup and 2 a
	 * title message; any other value adds nothing.
	 */
	private int menuPos;
	/**
	 * Stat row 0 to 2 under the cursor; paintUpgrade moves the corner frame 22 pixels per row and
	 * shows the stat whose slot value equals cursorRow + 1.
	 */
	private int cursorRow;
	private int delayTicks;
	/**
	 * drawLabelPanel shows the quantity digitTens * 10 + digitOnes, so it starts at 1.
	 */
	private int digitTens = 0;
	private int digitOnes = 1;
	
	private byte[] buffer;
	private int cursorFrame;
	private int cellH;

	/**
	 * Shows the first element of Game's entries: its name in the upper strip and its wrapped
	 * description in a four-line window below it; with an empty list only the frame and labels are
	 * drawn.
	 */
	public final void paintItemList(Graphics graphics) {
		this.title = Resources.texts[34];
		TextRenderer.fillRect(graphics, 0, 0, 240, 320, 0);

		this.drawPanel(graphics, this.title, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
		graphics.setColor(7129649);
		graphics.fillRect(this.panelX + 9, this.panelY + 10, 158, 180);
		graphics.setColor(1196043);
		graphics.fillRect(this.panelX + 10, this.panelY + 11, 156, 178);
		int iconWidth = Resources.menuIcons.getWidth(21);
		int iconHeight = Resources.menuIcons.getHeight(21);
		graphics.setColor(6328336);
		graphics.fillRect(this.panelX + 11, this.panelY + 33, 154, 28);
		graphics.fillRect(this.panelX + 11, this.panelY + 82, 154, 106);
		graphics.setColor(8632928);
		this.title = Resources.texts[34];
		graphics.drawString(this.title, 120, this.panelY + 10 + Resources.fontHeight, 33);
		this.title = Resources.texts[35];
		graphics.drawString(this.title, 120, this.panelY + 10 + Resources.fontHeight + 50, 33);
		if (Game.getInstance().entries.size() != 0) {
			ListEntry entry = (ListEntry)Game.getInstance().entries.elementAt(0);
			graphics.setColor(4352);
			graphics.drawString(((DisplayInfo) entry.info).name, this.panelX + 12 + 5, this.panelY + 33 + 14 + Resources.fontHeight/2, 36);
			// The clip limits the description to four lines of fontHeight + 2 each. resetCounter
			// scrolls the text up by half a font height per step. The clip is reset to the full
			// screen right afterwards.
			graphics.setClip(0, this.panelY + 82, 240, 4 * (Resources.fontHeight + 2));
			this.itemCount2 = drawWrappedText(graphics, entry.info.getDescription(), this.panelX + 12 + 5, this.panelY + 82 - this.resetCounter * (Resources.fontHeight/2), 138, 6328336, 4352, 20, Resources.fontHeight + 2);
			// itemCount2 is the number of lines drawWrappedText produced, so listHeight is the
			// full text height in pixels.
			this.listHeight = this.itemCount2 * (Resources.fontHeight + 2);
			graphics.setClip(0, 0, 240, 320);
			int thumbSize;
			// The thumb is the visible height divided by the number of half-line scroll steps.
			// With fontHeight 12 the window is 56 pixels; 6 lines give a listHeight of 84, so (84
			// - 56) / 6 = 4 steps and a thumb of 14. With four lines or fewer it divides by the
			// whole height: 3 lines give 42 / 6 = 7 and a thumb of 8.
			if (this.itemCount2 > 4) {
				thumbSize = 4 * (Resources.fontHeight + 2) / ((this.listHeight - 4 * (Resources.fontHeight + 2)) / (Resources.fontHeight /2));
			} else {
				thumbSize = 4 * (Resources.fontHeight + 2) / (this.listHeight / (Resources.fontHeight / 2));
			}

			paintSlider(graphics, this.panelX + 11 + 154 - 5, this.panelY + 82, 4 * (Resources.fontHeight + 2), this.resetCounter, thumbSize, 1196043);
		}

		Resources.menuIcons.draw(graphics, this.panelX + this.panelWidth - iconWidth - 2, this.panelY + this.panelHeight - iconHeight - 5, 22, 0);
	}

	/**
	 * Clears the three bonus counters before storing the new limit, so a new animation starts from
	 * zero.
	 */
	private void setAnimation(int flashLimit) {
		this.bonusA = (this.bonusB = (this.bonusC = 0));
		this.flashLimit = flashLimit;
	}

	/**
	 * Below 1000 gives 0, 1000 to 1999 gives 1 and 3000 and above gives 2; any other id keeps the
	 * initial 0.
	 */
	private int levelTier(int id) {
		int tier = 0;
		if (id < 1000) {
			tier = 0;
		} else if (id >= 1000 && id < 2000) {
			tier = 1;
		} else if (id >= 3000) {
			tier = 2;
		}

		return tier;
	}

	/**
	 * Builds one line per requirement in the form name(progress/required) and draws the lines
	 * wrapped to the screen width from (5, 37). ids, required and progress share an index, so
	 * progress and required must be at least as long as ids.
	 */
	public final void paintDescription(Graphics graphics, ListEntry entry, boolean selected) {
		short[] progress = entry.progress;
		short[] required = entry.info.getRequiredCounts();
		short[] ids = entry.info.getRequiredIds();
		String text = "";
		String name = "";
		switch(entry.info.getKind()) {
		case 0:
			text = "";
			break;
		case 1:
			// A tier 0 id takes its name from Unit and a tier 1 id from Equipment. For any other
			// tier, name keeps its previous value and a line is still appended.
			for(int i = 0; i < ids.length; ++i) {
				if (this.levelTier(ids[i]) == 0) {
					name = ((DisplayInfo) Unit.get(ids[i]).data).name;
				} else if (this.levelTier(ids[i]) == 1) {
					name = ((DisplayInfo) Equipment.get(ids[i]).data).name;
				}

				text = text + name + "(" + progress[i] + "/" + required[i] + ")\n";
			}
			break;
		case 2:
			// Only tier 2 ids are listed, and the name is taken from strings at the index where
			// extraIds matches within the first extraCount entries. An id with no match adds no
			// line; a repeated match adds one line per match.
			for(int i = 0; i < ids.length; ++i) {
				if (this.levelTier(ids[i]) == 2) {
					for(int j = 0; j < extraCount; ++j) {
						if (ids[i] == extraIds[j]) {
							name = strings[j];
							text = text + name + "(" + progress[i] + "/" + required[i] + ")\n";
						}
					}
				}
			}
			break;
		default:
		}

		// Both colours are equal, so drawWrappedLines draws plain text instead of outlined text.
		drawWrappedText(graphics, text, 5, 37, 240, 13827295, 13827295, 20, Resources.fontHeight + 3);
	}

	/**
	 * Draws the upgrade screen: the unit's animation, three stat rows with pips, the stat under
	 * the cursor, and then the part chosen by menuPos.
	 */
	private void paintUpgrade(Graphics graphics) {
		this.title = Resources.texts[36];
		TextRenderer.fillRect(graphics, 0, 0, 240, 320, 0);
		this.drawPanel(graphics, this.title, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
		int boxX = this.panelX + 11;
		int boxY = this.panelY + 9;
		this.drawText(graphics, null, boxX, boxY, 8704, 14745497, true, false);
		((DisplayInfo) this.displayInfo.data).animations[0].drawFrame(graphics, boxX + 79, boxY + 36, this.displayInfo.data.action, 0, 0);
		// A negative delayTicks takes the levels from altTable. Otherwise bank is read at index
		// delayTicks, which must be inside bank's range.
		if (this.delayTicks < 0) {
			this.statA = altTable.get(2, 0);
			this.statB = altTable.get(4, 0);
			this.statC = altTable.get(6, 0);
		} else {
			this.statA = bank.get(2, this.delayTicks);
			this.statB = bank.get(4, this.delayTicks);
			this.statC = bank.get(6, this.delayTicks);
		}

		int iconX = this.panelX + 13;
		int iconY = this.panelY + 56;
		int frameY = this.panelY + 55;
		int frameX = this.panelX + 12;
		int rowHeight = 22;
		
		graphics.setColor(1188625);
		graphics.fillRect(frameX, frameY, 22, 66);
		graphics.setColor(66051);

		// Each 22-pixel row starts as an empty 20x20 box crossed by two diagonals, followed by
		// nine empty pips (frame 22). Stats listed in statSlots are drawn over these.
		for(int row = 0; row < 3; ++row) {
			graphics.drawRect(iconX, iconY + row * rowHeight, 19, 19);
			graphics.drawLine(iconX, iconY + row * rowHeight, iconX + 19, iconY + 19 + row * 22);
			graphics.drawLine(iconX + 19, iconY + row * rowHeight, iconX, iconY + 19 + row * 22);
		}

		int pipWidth = Resources.statIcons.getWidth(22);

		for(int row = 0; row < 3; ++row) {
			for(int col = 0; col < 9; ++col) {
				Resources.statIcons.draw(graphics, this.panelX + 36 + col * pipWidth, this.panelY + 61 + row * 22, 22, 0);
			}
		}

		Animation icons = (Animation)AnimationCache.getInstance().load("/ani/41.xan");
		this.buffer = this.displayInfo.data.statSlots;
		int slotCount = this.buffer.length;

		// Slot values 1, 2 and 3 draw an icon over rows 0, 1 and 2 and fill statA, statB or statC
		// pips with frame 21. Other values leave the row as drawn above.
		for(int slot = 0; slot < slotCount; ++slot) {
			switch (this.buffer[slot]) {
			case 1:
				icons.drawFrame(graphics, this.panelX + 13, this.panelY + 57, 4, 0, 0);

				for(int pip = 0; pip < this.statA; ++pip) {
					Resources.statIcons.draw(graphics, this.panelX + 36 + pip * pipWidth, this.panelY + 61, 21, 0);
				}
				break;
			case 2:
				icons.drawFrame(graphics, this.panelX + 13, this.panelY + 57 + 22, 5, 0, 0);

				for(int pip = 0; pip < this.statB; ++pip) {
					Resources.statIcons.draw(graphics, this.panelX + 36 + pip * pipWidth, this.panelY + 61 + 22, 21, 0);
				}
				break;
			case 3:
				icons.drawFrame(graphics, this.panelX + 13, this.panelY + 57 + 44, 6, 0, 0);

				for(int pip = 0; pip < this.statC; ++pip) {
					Resources.statIcons.draw(graphics, this.panelX + 36 + pip * pipWidth, this.panelY + 61 + 44, 21, 0);
				}
				break;
			default:
			}
		}

		// The 26x26 frame is centred on the 20x20 box, so it reaches 3 pixels beyond each side; it
		// moves down 22 pixels per cursorRow.
		this.drawCornerFrame(graphics, iconX + 10, iconY + 10 + 22 * this.cursorRow, 26, 26, 5);
		boxY += 130;
		this.drawText(graphics, null, boxX, boxY, 8704, 14745497, true, true);

		// Only the slot equal to cursorRow + 1 sets the text. Case 1 shows the label plus attack
		// with cardCost, case 2 the maximum health, and case 3 agility with bonusOffset. If no
		// slot matches, title still holds texts[36] from the start of the method.
		for(int slot = 0; slot < this.buffer.length; ++slot) {
			if (this.cursorRow + 1 == this.buffer[slot]) {
				int statValue;
				switch (this.buffer[slot]) {
				case 1:
					this.title = Resources.texts[37];
					statValue = this.displayInfo.data.attack + this.cardCost;
					this.title = this.title.concat(Integer.toString(statValue));
					break;
				case 2:
					this.title = Resources.texts[38];
					statValue = this.displayInfo.getMaxHealth();
					this.title = this.title.concat(Integer.toString(statValue));
					break;
				case 3:
					this.title = Resources.texts[39];
					statValue = this.displayInfo.data.agility + this.bonusOffset;
					this.title = this.title.concat(Integer.toString(statValue));
					break;
				default:
				}
			}
		}

		graphics.setColor(0);
		graphics.drawString(this.title, 120, boxY + 10, 17);
		graphics.setColor(6328336);
		graphics.fillRect(boxX + 7, boxY + 8, 6, 23);
		graphics.fillRect(boxX + 141, boxY + 8, 6, 23);
		switch (this.menuPos) {
		case 0:
			this.drawBottomButtons(graphics);
			this.drawButtons(graphics, 0);
			break;
		case 1: {
			graphics.setColor(7129649);
			graphics.fillRect(this.panelX + 15, this.panelY + 67, 145, 69);
			graphics.setColor(1196043);
			graphics.fillRect(this.panelX + 16, this.panelY + 68, 143, 67);
			graphics.setColor(6342994);
			graphics.fillRect(this.panelX + 17, this.panelY + 91, 141, 43);
			int current = 0;
			int preview = 0;
			switch (this.selectedEntry.effect.statType) {
			case 1:
				this.title = Resources.texts[37] + ":";
				current = this.displayInfo.data.attack + this.cardCost;
				preview = current + this.cellH;
				break;
			case 2:
				this.title = Resources.texts[38] + ":";
				current = this.displayInfo.getMaxHealth();
				// The health preview is recomputed from base health with cellH added to the
				// percentage bonus: base 200, healthBonus 10 and cellH 15 give 200 * 125 / 100 =
				// 250. Attack previews the current value plus cellH, and agility the current value
				// plus the entry's effect amount.
				preview = this.displayInfo.data.baseHealth * (100 + this.displayInfo.healthBonus + this.cellH) / 100;
				break;
			case 3:
				this.title = Resources.texts[39] + ":";
				current = this.displayInfo.data.agility + this.bonusOffset;
				preview = current + this.selectedEntry.effect.amount;
				break;
			default:
			}

			graphics.setColor(14745497);
			graphics.drawString(this.title, this.panelX + 20, this.panelY + 68 + Resources.fontHeight, 36);
			graphics.drawString(Integer.toString(current), this.panelX + 20 + Resources.charWidth * 3 + 5, this.panelY + 68 + Resources.fontHeight, 36);
			int arrowWidth = Resources.statIcons.getWidth(26);
			Resources.statIcons.draw(graphics, this.panelX + 20 + Resources.charWidth * 3 + 35, this.panelY + 75, 26, 0);
			graphics.drawString(Integer.toString(preview), this.panelX + 20 + Resources.charWidth * 3 + 40 + arrowWidth, this.panelY + 68 + Resources.fontHeight, 36);
			this.title = Resources.texts[40];
			int hintY = 160 + Resources.fontHeight / 2;
			TextRenderer.drawOutlined(graphics, this.title, 120, hintY, 33, 1196043, 14745497);
			this.drawBottomButtons(graphics);
			this.drawButtons(graphics, 1);
			break;
		}
		case 2: {
			this.title = Resources.texts[2];
			int boxTop = 160 - Resources.fontHeight / 2 + 20;
			int textY = 160 + Resources.fontHeight / 2 + 20;
			this.drawTitlePanel(graphics, this.title, boxTop, textY);
			break;
		}
		default:
		}
	}

	/**
	 * Reorders the arguments for drawWrappedLines and returns its line count. If color equals
	 * outlineColor the text is drawn plain in that colour; otherwise it is outlined.
	 */
	public static int drawWrappedText(Graphics graphics, String text, int x, int y, int maxWidth, int color, int outlineColor, int anchor, int lineHeight) {
		return drawWrappedLines(graphics, text, maxWidth, x, y, lineHeight, anchor, color, outlineColor, true);
	}

	/**
	 * Cuts the first line off text, draws it and moves y down by lineHeight, repeating until the
	 * rest fits. It then draws the rest and returns the count including that last line. Empty text
	 * draws an empty string and returns 1.
	 */
	private static int drawWrappedLines(Graphics graphics, String text, int maxWidth, int x, int y, int lineHeight, int anchor, int color, int outlineColor, boolean unused) {
		int lines = 0;
		while (true) {
			Font font = graphics.getFont();
			int width = 0;
			int breakAt = 0;

			// end of the current line: after '\n' or '@', or at the first character past maxWidth; 0 means the rest fits
			while(true) {
				if (breakAt >= text.length()) {
					breakAt = 0;
					break;
				}

				char ch;
				if ((ch = text.charAt(breakAt)) == '\n' || ch == '@') {
					++breakAt;
					break;
				}

				width += font.charWidth(ch);
				// The overflowing character stays out of the line. With maxWidth 20 and characters
				// 6 wide, the widths 6, 12, 18, 24 stop at index 3, so three characters are drawn
				// and the fourth starts the next line. If the first character alone overflows,
				// breakAt stays 0 and all the remaining text is drawn as the last line.
				if (width > maxWidth) {
					break;
				}

				++breakAt;
			}

			if (breakAt == 0) {
				if (color == outlineColor) {
					graphics.setColor(outlineColor);
					graphics.drawString(text, x, y, anchor);
				} else {
					TextRenderer.drawOutlined(graphics, text, x, y, anchor, color, outlineColor);
				}

				++lines;
				return lines;
			}

			++lines;
			String line;
			// A line ended by '\n' or '@' drops that marker; a marker at the start produces an
			// empty line.
			if (text.charAt(breakAt - 1) == '\n' || text.charAt(breakAt - 1) == '@') {
				line = text.substring(0, breakAt - 1);
			} else {
				line = text.substring(0, breakAt);
			}

			if (color == outlineColor) {
				graphics.setColor(outlineColor);
				graphics.drawString(line, x, y, anchor);
			} else {
				TextRenderer.drawOutlined(graphics, line, x, y, anchor, color, outlineColor);
			}

			text = text.substring(breakAt, text.length());
			y += lineHeight;
		}
	}

	/**
	 * Draws L-shaped brackets at the four corners of a width by height box centred on (centerX,
	 * centerY), each arm 8 pixels long and 3 thick; style is not read.
	 */
	private void drawCornerFrame(Graphics graphics, int centerX, int centerY, int width, int height, int style) {
		// the frame colour cycles with the tick; on step 6 it is not drawn
		if (Config.getInstance().tick % 10 != 1 && Config.getInstance().tick % 10 != 2 && Config.getInstance().tick % 10 != 0) {
			if (Config.getInstance().tick % 10 != 3 && Config.getInstance().tick % 10 != 9) {
				if (Config.getInstance().tick % 10 != 4 && Config.getInstance().tick % 10 != 8) {
					if (Config.getInstance().tick % 10 == 5 || Config.getInstance().tick % 10 == 7) {
						graphics.setColor(4808976);
					} else if (Config.getInstance().tick % 10 == 6) {
						return;
					}
				} else {
					graphics.setColor(5994772);
				}
			} else {
				graphics.setColor(8563997);
			}
		} else {
			graphics.setColor(12187434);
		}

		graphics.fillRect(centerX - width / 2, centerY - height / 2, 8, 3);
		graphics.fillRect(centerX - width / 2, centerY - height / 2 + 3, 3, 5);
		graphics.fillRect(centerX + width / 2 - 3 - 5, centerY - height / 2, 5, 3);
		graphics.fillRect(centerX + width / 2 - 3, centerY - height / 2, 3, 8);
		graphics.fillRect(centerX - width / 2, centerY + height / 2 - 3 - 5, 3, 5);
		graphics.fillRect(centerX - width / 2, centerY + height / 2 - 3, 8, 3);
		graphics.fillRect(centerX + width / 2 - 3 - 5, centerY + height / 2 - 3, 8, 3);
		graphics.fillRect(centerX + width / 2 - 3, centerY + height / 2 - 3 - 5, 3, 5);
	}

	/**
	 * Draws three nested rectangles, each one pixel further in, sized from charWidth to hold two
	 * characters. With charWidth 8 the outer box is 27 by 40 and starts 11 pixels above row 160.
	 */
	private void drawCenterBox(Graphics graphics) {
		graphics.setColor(7129649);
		graphics.fillRect(this.panelX + 66, 160 - Resources.charWidth / 2 - 7, (Resources.charWidth << 1) + 11, (Resources.charWidth << 1) + 24);
		graphics.setColor(1196043);
		graphics.drawRect(this.panelX + 67, 160 - Resources.charWidth / 2 - 6, (Resources.charWidth << 1) + 8, (Resources.charWidth << 1) + 21);
		graphics.setColor(6328336);
		graphics.fillRect(this.panelX + 68, 160 - Resources.charWidth / 2 - 5, (Resources.charWidth << 1) + 7, (Resources.charWidth << 1) + 20);
	}

	/**
	 * Two 30x15 blocks in the bottom-left and bottom-right corners, one pixel inside the panel's
	 * sides; paintUpgrade draws them before drawButtons.
	 */
	private void drawBottomButtons(Graphics graphics) {
		graphics.setColor(132102);
		graphics.fillRect(this.panelX + 1, this.panelY + this.panelHeight - 15, 30, 15);
		graphics.fillRect(this.panelX + this.panelWidth - 31, this.panelY + this.panelHeight - 15, 30, 15);
	}

	/**
	 * The boxes grow by fontHeight per line. The first line shows text with the quantity digitTens
	 * * 10 + digitOnes at x 161. When twoLines is set, a second line shows texts[85] with costA
	 * times that quantity; for example, costA 50 and a quantity of 12 give 600. The cursor frame
	 * is the tick modulo the frame count, so it loops.
	 */
	private void drawLabelPanel(Graphics graphics, String text, int top, int unusedY, int textY, boolean twoLines) {
		int iconHeight = Resources.menuIcons.getHeight(0);
		int lineCount = 1;
		if (twoLines) {
			lineCount = 2;
		}

		graphics.setColor(7129649);
		graphics.fillRect(this.panelX + 22, top - 5, 133, lineCount * Resources.fontHeight + 10);
		graphics.setColor(1196043);
		graphics.fillRect(this.panelX + 23, top - 4, 131, lineCount * Resources.fontHeight + 8);
		graphics.setColor(6342994);
		graphics.fillRect(this.panelX + 24, top - 3, 129, lineCount * Resources.fontHeight + 6);
		TextRenderer.drawOutlined(graphics, text, 95, textY, 33, 742912, 14745497);
		Resources.cursorAnim.drawFrame(graphics, 155, textY - Resources.fontHeight / 2, 3, Config.getInstance().tick % Resources.cursorAnim.getFrameCount(3), 0);
		int amount = this.digitTens * 10 + this.digitOnes;
		TextRenderer.drawNumber(graphics, Resources.menuIcons, 26, 161, textY - Resources.fontHeight / 2 - iconHeight / 2, amount, false);
		if (twoLines) {
			TextRenderer.drawOutlined(graphics, Resources.texts[85], 95, textY + Resources.fontHeight, 33, 742912, 14745497);
			int total = this.costA * amount;
			TextRenderer.drawNumber(graphics, Resources.menuIcons, 26, 161, textY - Resources.fontHeight / 2 - iconHeight / 2 + Resources.fontHeight, total, false);
		}

	}

	/**
	 * The width is estimated as text.length() * (charWidth + 2) rather than measured with the
	 * font, and the three boxes are centred on x 120. Five characters with charWidth 8 give 50, so
	 * the outer box starts at x 88 and is 60 wide.
	 */
	private void drawTitlePanel(Graphics graphics, String text, int top, int textY) {
		int textWidth = text.length() * (Resources.charWidth + 2);
		graphics.setColor(7129649);
		graphics.fillRect(120 - (textWidth / 2 + 5) - 2, top - 5, textWidth + 10, Resources.fontHeight + 10);
		graphics.setColor(1196043);
		graphics.fillRect(120 - (textWidth / 2 + 5) - 1, top - 4, textWidth + 8, Resources.fontHeight + 8);
		graphics.setColor(6342994);
		graphics.fillRect(120 - (textWidth / 2 + 5), top - 3, textWidth + 6, Resources.fontHeight + 6);
		TextRenderer.drawOutlined(graphics, text, 120, textY, 33, 742912, 14745497);
	}

}
