/*
 * Draws an in-game menu on a 240x320 canvas and changes its selection when keys are pressed.
 * drawHud slides a column of tab bars in from the left, and drawDialog slides four bars in from
 * the right. drawPage paints full-screen pages: a status sheet, a deck, a skill grid and an item
 * list. drawOverlay paints pop-ups chosen by phase2. Both slide animations move a fixed step on
 * each draw call. When a slide-out finishes, gameState.menuOpen is cleared and the cursor is
 * reset. update and handleKey act on the same action codes, 4, 8 and 16, and then refresh
 * whichever screen is current.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
	/**
	 * Number of tab rows that drawHud draws and that handleKey wraps around; labels is also sized
	 * 6, so the two must change together.
	 */
	private static final int TAB_COUNT = 6;
	/**
	 * Canvas width; the 320-pixel height is written out literally throughout the class.
	 */
	public static final int WIDTH = 240;

	/**
	 * Written only by setMode, which ignores negative values; because it is a byte, values above
	 * 127 wrap.
	 */
	private static byte mode = 0;
	public static GameState gameState;
	/**
	 * Refreshed by refreshView when the current screen is a GameScene.
	 */
	private static GameScene fadeOverlay;
	private static MenuScreen instance;
	private boolean active;
	private boolean active2;
	// item id and icon frame of each consumable shown on the status page
	private static int[][] iconIds = {{1006, 16}, {1007, 18}, {1008, 17}, {1009, 19}};
	public static int selectedIndex;
	private static String[] labels = new String[6];
	private static String[] lines;
	private static final String[] buttonLabels = new String[4];
	/**
	 * Index of the highlighted tab row in drawHud; handleKey actions 4 and 8 move it with
	 * wrap-around.
	 */
	private static int clipLeft;
	/**
	 * Index of the highlighted row among the four dialog bars.
	 */
	private static int clipTop;
	/**
	 * Chooses the overlay drawn by drawOverlay; 2 and unknown values draw nothing.
	 */
	private int phase2;
	/**
	 * Left x of the tab bars: -50 is fully hidden and 10 is fully open, and each drawHud call
	 * moves it by 20.
	 */
	private int scrollLimit = -50;
	private String title;
	/**
	 * While true, drawHud slides the tab list out; it is cleared once the list is hidden.
	 */
	private boolean confirmed2;
	public int cursor;
	/**
	 * Set when the tab list reaches its open position; until then handleKey leaves clipLeft
	 * unchanged.
	 */
	private boolean active3;
	private boolean finished2;
	/**
	 * Chooses the page drawPage paints: 1 status, 2 deck, 3 skill grid, 4 item list.
	 */
	private int pageOffset;
	/**
	 * Left x of the dialog bars; it starts at WIDTH, just off the right edge, and moves 30 per
	 * draw.
	 */
	private int canvasWidth = WIDTH;
	private boolean dirty2;
	private boolean active4;
	public Unit selectedUnit;
	private ItemEntry selectedEntry;
	private int lastSlot;
	private static int counterB;
	/**
	 * Panel rectangle shared by the pages and drawButtons; 32 plus half of 176 puts its centre at
	 * x 120, the middle of the canvas.
	 */
	private int panelX = 32;
	private int panelY = 56;
	private int panelWidth = 176;
	private int panelHeight = 208;
	private int panelStep;
	private static int displayMode = 0;
	private static int[] slotValues = new int[5];
	private static int menuLevel = 1;
	/**
	 * Queried with find(column, value) on the status page, where -1 is treated as no match.
	 */
	public static DataGrid altTable = new DataGrid(1);
	private int tickCount;
	private int stepCount;
	/**
	 * Row of the skill-grid cursor in formationGrid; colCursor2 holds its column.
	 */
	private int elapsed;
	private int colCursor2;
	/**
	 * Sub-state of the skill page: 0 grid only, 1 action menu, 2 description pages, 3 upgrade
	 * prompt.
	 */
	private int itemIndex;
	/**
	 * Holds the profile's skill points, which the skill page shows in its header.
	 */
	private int blinkTimer;
	// skill index per grid row and column, 9 marks an empty cell
	private static int[][] formationGrid = {{1, 4, 7}, {0, 5, 6}, {9, 2, 9}, {8, 3, 9}};
	/**
	 * Number of wrapped lines that drawWrappedText reported for the current description.
	 */
	private int flashCount;
	/**
	 * Zero-based description page; each page is six lines tall.
	 */
	private int delay;
	/**
	 * Total pixel height of the wrapped description, used to count its pages.
	 */
	private int maxHold;
	private static int selectedButton;
	/**
	 * The name and description of the last non-empty cell under the cursor; the description
	 * sub-state draws them later.
	 */
	private static String titleKey;
	private static String bodyText;
	/**
	 * Number of action menu entries: 1 when the cursor is on cell 8, otherwise 2.
	 */
	private int buttonCount;
	/**
	 * Action code read by update and handleKey: 4 and 8 move the tab selection, and 16 resets the
	 * layout.
	 */
	public int action;
	public static String[] captions;
	private byte[] buffer;
	/**
	 * statA to statC hold the indexes that altTable.find returns for keys 2, 4 and 6; the status
	 * page draws them as numbers.
	 */
	private int statA;
	private int statB;
	private int statC;
	private int statD;
	private String message;
	private static String[] actionLabels = new String[3];
	public boolean enabled;
	private int frameIndex;
	private int frameCounter;

	/**
	 * Does nothing until Resources.menuSprites is loaded.
	 */
	private static void drawFrame(Graphics graphics, int x, int y, int w, int h) {
		if (Resources.menuSprites == null)
			return;
		Resources.menuSprites.draw(graphics, x, y, 6, h);
	}

	/**
	 * Negative values leave mode unchanged; other values are narrowed to a byte, so 130 is stored
	 * as -126.
	 */
	public static void setMode(int newMode) {
		if (newMode < 0) {
			return;
		}
		mode = (byte) newMode;
	}

	/**
	 * Covers the whole 240x320 screen by drawing the same 240x10 strip of Resources.backgroundRgb
	 * 32 times, since 32 × 10 = 320; processAlpha is true, so transparency in the data is kept.
	 */
	public final void drawBackground(Graphics graphics) {
		graphics.setClip(0, 0, WIDTH, 320);
		for (int i = 0; i < 32; i++) {
			graphics.drawRGB(Resources.backgroundRgb, 0, 240, 0, i * 10, 240, 10, true);
		}
	}

	public final void drawHud(Graphics graphics) {
		// Bars are spaced lineHeight - 7 apart, so each row overlaps the one above it by 7 pixels.
		int lineHeight = Resources.menuSprites.getHeight(1);

		boolean dirtyFlag = confirmed2;
		// With lineHeight 30 this gives 320 - 180 - 24 + 35 = 151, and the six rows sit at 151,
		// 174, 197 and so on.
		int baseY = 320 - lineHeight * TAB_COUNT - 24 + 35;
		MenuScreen self = this;
		// slide the menu out while closing, in while opening
		if (dirtyFlag) {
			// Closing from 10 passes -10, -30 and -50 and clamps on the fourth frame. Only then is
			// the flag cleared, the menu marked closed and the cursor reset, which also leaves
			// scrollLimit at -50 for the next opening.
			self.scrollLimit -= 20;
			if (self.scrollLimit < -50) {
				self.scrollLimit = -50;
				self.confirmed2 = false;
				gameState.menuOpen = false;
				self.cursor = 0;
			}
		} else {
			// Opening from -50 passes -30, -10 and 10 without clamping; active3 is set on the
			// fourth frame, when 30 is clamped back to 10.
			self.scrollLimit += 20;
			if (self.scrollLimit > 10) {
				self.scrollLimit = 10;
				self.active3 = true;
			}
		}

		for (int i = 0; i < TAB_COUNT; i++) {
			// Only the row matching clipLeft gets the highlight colours; the final true tells
			// paintLabelBar these are tab-list bars rather than dialog bars.
			boolean selected = (i == clipLeft);
			int fillColor, textColor;
			if (selected) {
				fillColor = 12288;
				textColor = 12187434;
			} else {
				fillColor = 6328336;
				textColor = 463108;
			}
			paintLabelBar(graphics, labels[i], scrollLimit, baseY
					+ (i * (lineHeight - 7)), fillColor, textColor, selected, true);
		}

	}

	public final void drawOverlay(Graphics graphics) {
		switch (phase2) {
		case 1:
			drawGrid(graphics);
			break;
		case 2:
		default:
			break;
		case 3:
			drawConfirm(graphics);
			break;
		case 4:
			paintScreen(graphics);
			break;
		case 5:
			// The chosen text is also kept in title, so title changes as a side effect of drawing.
			title = Resources.texts[0];
			drawMessage(graphics, title);
			break;
		case 6:
			title = Resources.texts[1];
			drawMessage(graphics, title);
			break;
		}
	}

	/**
	 * Blacks out the whole screen and then fills three rectangles, each inset by 1 pixel, to make
	 * a bordered box. The box runs from y - fontHeight to y + height. Anchor 33 is
	 * Graphics.HCENTER | Graphics.BOTTOM, centring the text on x 120. Soft-key frames 19 and 20
	 * are drawn in the bottom corners, 5 pixels above the edge.
	 */
	private void drawMessage(Graphics graphics, String text) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, WIDTH, 320);
		int x = 20;
		int y = 155;
		int width = 200;
		int height = 10;
		graphics.setColor(7129649);
		graphics.fillRect(x, y - Resources.fontHeight, width, Resources.fontHeight + height);
		graphics.setColor(1196043);
		graphics.fillRect(x + 1, y - Resources.fontHeight + 1, width - 2, Resources.fontHeight + height - 2);
		graphics.setColor(6342994);
		graphics.fillRect(x + 2, y - Resources.fontHeight + 2, width - 4, Resources.fontHeight + height - 4);
		TextRenderer.drawOutlined(graphics, text, 120, y + ((height + 1) / 2), 33, 742912, 14745497);
		int btnW = Resources.uiSprites.getWidth(19);
		int btnH = Resources.uiSprites.getHeight(19);
		Resources.uiSprites.draw(graphics, 0, 320 - btnH - 5, 19, 0);
		Resources.uiSprites.draw(graphics, WIDTH - btnW, 320 - btnH - 5, 20, 0);
	}

	/**
	 * Case 0 draws frames 21 and 22 and case 1 draws frames 19 and 20, at the bottom-left and
	 * bottom-right of the panel. Each sits 2 pixels in from the side and 5 pixels above the
	 * bottom; any other value draws nothing.
	 */
	private void drawButtons(Graphics graphics, int which) {
		int btnW = 0;
		int btnH = 0;
		switch (which) {
		case 0:
			btnW = Resources.uiSprites.getWidth(21);
			btnH = Resources.uiSprites.getHeight(21);
			Resources.uiSprites.draw(graphics, panelX + 2, panelY + panelHeight - btnH - 5, 21, 0);
			Resources.uiSprites.draw(graphics, 0 - 2 + panelX + panelWidth - btnW, panelY + panelHeight - btnH - 5, 22, 0);
			break;
		case 1:
			btnW = Resources.uiSprites.getWidth(19);
			btnH = Resources.uiSprites.getHeight(19);
			Resources.uiSprites.draw(graphics, panelX + 2, panelY + panelHeight - btnH - 5, 19, 0);
			Resources.uiSprites.draw(graphics, 0 - 2 + panelX + panelWidth - btnW, panelY + panelHeight - btnH - 5, 20, 0);
			break;
		}
	}
	public final void drawDialog(Graphics graphics) {
		int lineHeight = Resources.menuSprites.getHeight(1);

		// With lineHeight 30 this gives 320 - 120 - 24 + 21 = 197, and the four rows sit at 197,
		// 220, 243 and 266.
		int baseY = 320 - (lineHeight << 2)
				- 24
				+ 21;
		MenuScreen self = this;
		int btnW = Resources.menuSprites.getWidth(1);
		int btnH = Resources.menuSprites.getWidth(3);
		int btnGap = Resources.charWidth << 2;

		// slide the dialog out to the right while closing, in while opening
		if (self.dirty2) {
			// Closing adds 30 per frame; once x passes WIDTH the bars are fully off screen, the
			// flag is cleared, the menu is marked closed and the cursor is reset.
			self.canvasWidth += 30;
			if (self.canvasWidth > WIDTH) {
				self.canvasWidth = WIDTH;
				self.dirty2 = false;
				gameState.menuOpen = false;
				self.cursor = 0;
			}
		} else {
			self.canvasWidth -= 30;
			// The open stop is WIDTH - (2·btnW + btnGap + btnH - 4); for example, btnW 40, btnGap
			// 24 and btnH 20 give 240 - 120 = 120, and finished2 is set on the frame that clamps.
			if (self.canvasWidth < WIDTH - ((btnW << 1) + btnGap + btnH - 4)) {
				self.canvasWidth = WIDTH - ((btnW << 1) + btnGap + btnH - 4);
				self.finished2 = true;
			}
		}

		for (int i = 0; i < 4; i++) {
			boolean selected = (i == clipTop);
			int fillColor, textColor;
			if (selected) {
				fillColor = 12288;
				textColor = 12187434;
			} else {
				fillColor = 6328336;
				textColor = 463108;
			}
			// All four bars share the same x; the final false picks dialog-bar drawing rather than
			// the tab-list style.
			paintLabelBar(graphics, buttonLabels[i], canvasWidth,
					baseY + i * (lineHeight - 7), fillColor,
					textColor, selected, false);
		}
	}

    public final void drawPage(Graphics graphics) {
        switch (pageOffset) {
        default:
            break;
        case 1: {
            Graphics g = graphics;
            MenuScreen self = this;

            // Both this animation and the portrait sheet below are fetched through AnimationCache
            // on every draw of this page, before they are used.
            Resources.itemIcons = (Animation) AnimationCache.getInstance().load("/ani/40.xan");

            self.title = Resources.texts[28];
            TextRenderer.fillShade(g, 0, 0, 240, 320, 0);
            self.drawPanel(g, self.title, self.panelX, self.panelY, self.panelWidth, self.panelHeight);
            int hL = Resources.uiSprites.getHeight(2);
            int pwW = Resources.uiSprites.getWidth(45);
            int pwH = Resources.uiSprites.getHeight(45);
            byte heroId = 0;
            int tint;
            int entryIdx;
            int sp;

            Resources.portraitSprites = (SpriteSheet) AnimationCache.getInstance().load("/spt/50.xsp");

            int fW = Resources.portraitSprites.getWidth(heroId);
            int fH = Resources.portraitSprites.getHeight(heroId);
            Resources.portraitSprites.draw(g, self.panelX + 19, self.panelY + 9, heroId, 0);
            // The profile level is drawn right-aligned inside badge frame 45, which sits in the
            // portrait's bottom-right corner.
            tint = GameState.getProfile().level;
            Resources.uiSprites.draw(g, (self.panelX + 19 + fW) - pwW, (self.panelY + 9 + fH) - pwH, 45, 0);
            TextRenderer.drawNumberAligned(g, Resources.uiSprites, 0, (self.panelX + 19 + fW - pwW) - 1, (self.panelY + 9 + fH) - hL, tint, false);

            // Draws four stat icons, frames 15 to 18, with an empty 43-pixel bar track beside
            // each.
            for (sp = 0; sp < 4; sp++) {
                Resources.uiSprites.draw(g, 115, self.panelY + 10 + sp * 15, sp + 15, 0);
                g.setColor(3421236);
                g.fillRect(140, self.panelY + 15 + sp * 14, 43, 4);
            }

            int zVal = GameState.getProfile().maxHp;
            int lVal = GameState.getProfile().hp;
            int eVal = GameState.getProfile().maxMp;
            int cVal = GameState.getProfile().mp;

            // The first two bars are filled by paintBar in proportion to current and maximum hp
            // and mp; the last two are filled at full width.
            self.paintBar(g, 140, self.panelY + 15, lVal, zVal, 16395371);
            self.paintBar(g, 140, self.panelY + 15 + 14, cVal, eVal, 2947712);
            g.setColor(16431660);
            g.fillRect(140, self.panelY + 15 + 28, 43, 4);
            g.setColor(2912762);
            g.fillRect(140, self.panelY + 15 + 42, 43, 4);

            int xName = Resources.uiSprites.getWidth(10);
            int labelY = self.panelY + 8;
            // drawNumber returns the x just past its last digit, so frame 10 goes right after the
            // current hp and the maximum follows it.
            int xVal = TextRenderer.drawNumber(g, Resources.uiSprites, 0, 140, labelY, lVal);
            Resources.uiSprites.draw(g, xVal, labelY, 10, 0);
            TextRenderer.drawNumber(g, Resources.uiSprites, 0, xVal + xName, labelY, zVal);

            // The shift binds after the addition, so this is labelY + 2·(hL + 7): attack goes two
            // rows down and defence one row further.
            int yLv = labelY + (hL + 7 << 1);
            int attackVal = GameState.getProfile().getAttack();
            TextRenderer.drawNumber(g, Resources.uiSprites, 0, 161, yLv, attackVal);
            yLv += hL + 7;
            int defVal = GameState.getProfile().getDefense();
            TextRenderer.drawNumber(g, Resources.uiSprites, 0, 161, yLv, defVal);

            int py = self.panelY + 65;
            // When find returns -1 only the text is drawn. Otherwise the same entry is read as
            // holding an AnimationSet and also cast to Unit, whose actionId is passed to the first
            // animation.
            entryIdx = altTable.find(0, 0);

            if (entryIdx == -1) {
                self.drawText(g, null, self.panelX + 11, py, 8704, 14745497, true, false);
            } else {
                ItemEntry entry = altTable.get(entryIdx);
                Animation anim = ((AnimationSet) entry.data).animations[0];
                Unit unit = (Unit) entry;
                short dir = unit.info.actionId;
                self.drawText(g, null, self.panelX + 11, py, 8704, 14745497, true, false);
                anim.draw(g, self.panelX + 11 + 79, py + 36, dir, 0, 0);
            }

            int labelW = self.panelX + 26;

            // Three header boxes 25 pixels apart starting at y 165, each with icon frame 42, 43 or
            // 44 inset 9 pixels.
            for (int i = 0; i < 3; i++) {
                self.drawHeader(g, labelW, 165 + i * 25);
            }

            int tx = labelW + 9;
            for (int i = 0; i < 3; i++) {
                Resources.uiSprites.draw(g, tx, 165 + 4 + i * 25, 42 + i, 0);
            }

            tx = 117;
            int ty = 180;

            self.statA = altTable.find(2, 0);
            self.statB = altTable.find(4, 0);
            self.statC = altTable.find(6, 0);

            Resources.uiSprites.draw(g, tx - pwW, ty - pwH, 45, 0);
            TextRenderer.drawNumberAligned(g, Resources.uiSprites, 0, (tx - pwW - 1), ty - hL, self.statA, false);
            Resources.uiSprites.draw(g, tx - pwW, (ty - pwH + 25), 45, 0);
            TextRenderer.drawNumberAligned(g, Resources.uiSprites, 0, (tx - pwW - 1), (ty - hL + 25), self.statB, false);
            Resources.uiSprites.draw(g, tx - pwW, (ty - pwH + 25 * 2), 45, 0);
            TextRenderer.drawNumberAligned(g, Resources.uiSprites, 0, (tx - pwW - 1), (ty - hL + 25 * 2), self.statC, false);

            // With the default panel the gold box sits at y 56 + 208 - 21 = 243, and frame 38 at
            // 246 is 3 pixels below its top.
            int labelX = self.panelX + 57;
            labelY = self.panelY + self.panelHeight - 21;
            self.drawHeader(g, labelX, labelY);
            Resources.uiSprites.draw(g, labelX + 3, 246, 38, 0);
            TextRenderer.drawNumberAligned(g, Resources.uiSprites, 26, 148, labelY + 7, GameState.getProfile().gold, false);

            g.setColor(1188625);
            // For each consumable, the stock is found by mapping the item id through
            // Equipment.indexOf and then DataGrid.countOf. A count of 0 is drawn with 26 as the
            // third argument instead of 0, the same value the gold total uses.
            for (int i = 0; i < iconIds.length; i++) {
                Resources.itemIcons.draw(g, 137, 163 + i * 20, iconIds[i][1], 0, 0);
                g.fillRect(157, 163 + i * 20 + 4, 27, 12);
                int equipId = Equipment.indexOf(iconIds[i][0]);
                int count = DataGrid.countOf(equipId);
                int jj = count == 0 ? 26 : 0;
                TextRenderer.drawNumber(g, Resources.uiSprites, jj, 158, 163 + i * 20 + 4 + 2, count);
            }

            self.drawButtons(g, 0);
            break;
        }

        case 2:
            paintDeck(graphics);
            break;
        case 3: {
            Graphics g2 = graphics;
            MenuScreen self2 = this;
            Profile profile;
            // Skill points are copied into blinkTimer and drawn beside header frame 37.
            blinkTimer = (profile = GameState.getProfile()).skillPoints;
            self2.title = Resources.texts[31];
            TextRenderer.fillShade(g2, 0, 0, 240, 320, 0);
            self2.drawPanel(g2, self2.title, self2.panelX, self2.panelY, self2.panelWidth, self2.panelHeight);
            int xName = self2.panelX + 14;
            int py = self2.panelY + 9;
            int xDesc = Resources.uiSprites.getWidth(37);

            self2.drawHeader(g2, xName, py);

            xDesc = self2.panelX + 27 + xDesc;
            int yDesc = self2.panelY + 15;
            Resources.uiSprites.draw(g2, self2.panelX + 19, self2.panelY + 12, 37, 0);
            TextRenderer.drawNumber(g2, Resources.uiSprites, 0, xDesc, yDesc, self2.blinkTimer);

            g2.setColor(6328336);
            g2.fillRect(self2.panelX + 14, self2.panelY + 30, 148, 158);

            g2.setColor(1196043);
            // Three columns 49 pixels apart, each 48 wide, with header frames 12, 13 and 14.
            for (int i = 0; i < 3; i++) {
                g2.fillRect(self2.panelX + 15 + i * 49, self2.panelY + 31, 48, 121);
                Resources.uiSprites.draw(g2, self2.panelX + 27 + i * 49, self2.panelY + 34, 12 + i, 0);
            }
            g2.fillRect(self2.panelX + 15, self2.panelY + self2.panelHeight - 55, 146, 34);

            // Outlines a 3-by-4 grid of 19x19 slots, 49 pixels across and 25 pixels down, matching
            // the shape of formationGrid.
            for (int j = 0; j < 3; j++) {
                for (int i = 0; i < 4; i++) {
                    g2.setColor(13559934);
                    g2.drawRect(self2.panelX + 29 + j * 49, (self2.panelY + 53 + i * 25), 19, 19);
                }
            }

				int iRow;
				int j;
				Counter tileCopy;
				byte tileVal;
				int iCol = 0;
            // First column, rows 0 and 1: cells 1 and 0 with icon frames 1 and 0. Each cell's
            // level is drawn right-aligned at panelX + 50.
            for (iRow = 0; iRow < 2; iRow++) {
                j = (iRow == 0) ? 1 : 0;
                int cell = formationGrid[iRow][iCol];
                MenuScreen self = this;
                tileCopy = Resources.skills[cell];
                Resources.skillIcons.draw(g2, self2.panelX + 30 + iCol * 49,
                              self2.panelY + 54 + iRow * 25, j, 0);
                tileVal = tileCopy.level;
                TextRenderer.drawNumberAligned(g2, Resources.uiSprites, 0, self2.panelX + 20 + 30, self2.panelY + 54 + 12 + iRow * 25, tileVal, false);
            }

            iCol = 1;

            // iRow - 2 runs over rows 0 to 3 of the middle column, giving cells 4, 5, 2 and 3;
            // icon frames use the same numbers, and levels are drawn at x 131.
            for (iRow = 2; iRow < 6; iRow++) {
                if (iRow == 2) j = 4;
                else if (iRow == 3) j = 5;
                else if (iRow == 4) j = 2;
                else j = 3;
                int cell = formationGrid[iRow - 2][iCol];
                MenuScreen self = this;
                tileCopy = Resources.skills[cell];
                Resources.skillIcons.draw(g2, self2.panelX + 30 + iCol * 49, self2.panelY + 54 + (iRow - 2) * 25, j, 0);
                tileVal = tileCopy.level;
                TextRenderer.drawNumberAligned(g2, Resources.uiSprites, 0, 131, self2.panelY + 53 + 13 + (iRow - 2) * 25, tileVal, false);
            }

            iCol = 2;

            // Third column, rows 0 and 1: cells 7 and 6, with their levels at panelX + panelWidth
            // - 28, which is 180 by default.
            for (iRow = 6; iRow < 8; iRow++) {
                if (iRow == 6) j = 7;
                else j = 6;
                int cell = formationGrid[iRow - 6][iCol];
                MenuScreen self = this;
                tileCopy = Resources.skills[cell];
                Resources.skillIcons.draw(g2, self2.panelX + 30 + iCol * 49,
                              self2.panelY + 54 + (iRow - 6) * 25, j, 0);
                tileVal = tileCopy.level;
                TextRenderer.drawNumberAligned(g2, Resources.uiSprites, 0, self2.panelX + self2.panelWidth - 28,
                               self2.panelY + 54 + 12 + (iRow - 6) * 25, tileVal, false);
            }

            // Frame 8 goes in row 3 of the first column, the slot formationGrid gives to cell 8;
            // no level is drawn for it.
            Resources.skillIcons.draw(g2, self2.panelX + 30, self2.panelY + 54 + 75, 8, 0);

            // The cursor frame is centred on the slot at column colCursor2 and row elapsed, 10
            // pixels inside its top-left corner.
            self2.drawCornerFrame(g2, self2.panelX + 29 + 10 + 49 * self2.colCursor2, self2.panelY + 53 + 10 + 25 * self2.elapsed, 28, 28, 5);

            // 9 marks an empty cell, which shows no name; titleKey and bodyText then keep their
            // previous values.
            if (formationGrid[self2.elapsed][self2.colCursor2] != 9) {
                int cell = formationGrid[self2.elapsed][self2.colCursor2];
                MenuScreen self = this;
                SpecialTile tile = Resources.skills[cell];
                titleKey = tile.name;
                bodyText = tile.description;
                TextRenderer.drawOutlined(g2, titleKey, 120, self2.panelY + self2.panelHeight - 50, 17, 1196043, 14745497);
            }

            switch (self2.itemIndex) {
            default:
                break;
            case 0:
                self2.drawButtons(g2, 0);
                break;
            case 1:
                self2.drawCenterBox(g2);
                // Cell 8 offers only the first action. actionLabels[1] is left as it was, but
                // buttonCount stops it from being drawn.
                if (formationGrid[self2.elapsed][self2.colCursor2] == 8) {
                    actionLabels[0] = Resources.texts[41];
                    self2.buttonCount = 1;
                } else {
                    actionLabels[0] = Resources.texts[41];
                    actionLabels[1] = Resources.texts[78];
                    self2.buttonCount = 2;
                }
                for (int i = 0; i < self2.buttonCount; i++) {
                    if (i == selectedButton) {
                        // The selected entry is outlined and has an animated cursor to its left;
                        // the frame is the global tick modulo the frame count, so it loops.
                        TextRenderer.drawOutlined(g2, actionLabels[i], 120, 160 + Resources.fontHeight / 2 + Resources.fontHeight * i, 33, 742912, 14745497);
                        Resources.cursorAnimation.draw(g2, 120 - Resources.charWidth - 7, 160 + i * Resources.fontHeight, 2, Config.getInstance().tick % Resources.cursorAnimation.getFrameCount(2), 0);
                    } else {
                        g2.setColor(4352);
                        g2.drawString(actionLabels[i], 120, 160 + Resources.fontHeight / 2 + i * Resources.fontHeight, 33);
                    }
                }
                self2.drawButtons(g2, 0);
                break;
            case 2: {
                g2.setColor(7129649);
                g2.fillRect(self2.panelX + 9, self2.panelY + 9,
                            158, 181);
                g2.setColor(1196043);
                g2.fillRect(self2.panelX + 10, self2.panelY + 10,
                            156, 179);
                g2.setColor(6328336);
                g2.fillRect(self2.panelX + 11, self2.panelY + 32,
                            154, 156);
                g2.setColor(8632928);
                g2.drawString(titleKey, 120, self2.panelY + 10 + Resources.fontHeight, 33);
                // show one page of six lines of the description
                g2.setClip(0, self2.panelY + 33, WIDTH,
                           6 * (Resources.fontHeight + 2));
                // drawWrappedText returns the line count. The text is lifted by delay whole pages,
                // so with fontHeight 12 each line is 14 pixels, each page is 84, and page 1 starts
                // 84 pixels higher; the clip shows only that page.
                self2.flashCount = drawWrappedText(g2, bodyText,
                                             self2.panelX + 12, self2.panelY + 33 - self2.delay * 6 * (Resources.fontHeight + 2),
                                             8 * Resources.charWidth, 6328336, 4352,
                                             0x14, Resources.fontHeight + 2);
                self2.maxHold = self2.flashCount * (Resources.fontHeight + 2);
                // The full-screen clip is restored before the page counter is drawn outside the
                // text window.
                g2.setClip(0, 0, WIDTH, 320);
                int numW = Resources.uiSprites.getWidth(10);
                int numY = self2.panelY + 180 - Resources.uiSprites.getHeight(0) / 2;
                int numX = TextRenderer.drawNumber(g2, Resources.uiSprites, 0, 110, numY, self2.delay + 1);
                Resources.uiSprites.draw(g2, numX, numY, 10, 0);
                // For example, 13 lines are 182 pixels; less one line that is 168, and 168 / 84 = 2,
                // so the counter shows the total as 3.
                j = (self2.maxHold - (Resources.fontHeight + 2)) / (6 * (Resources.fontHeight + 2));
                TextRenderer.drawNumber(g2, Resources.uiSprites, 0, numX + numW, numY, j + 1);
                Resources.cursorAnimation.draw(g2, 120, self2.panelY + 180, 3, Config.getInstance().tick % Resources.cursorAnimation.getFrameCount(3), 0);
                self2.drawButtons(g2, 0);
                break; }
            case 3: {
                int cell = formationGrid[self2.elapsed][self2.colCursor2];
                MenuScreen self = this;
                Counter skill = Resources.skills[cell];
                g2.setColor(7129649);
                g2.fillRect(self2.panelX + 19, 160 - Resources.fontHeight / 2 - 12,
                            138, 2 * Resources.fontHeight + 10);
                g2.setColor(1196043);
                g2.fillRect(self2.panelX + 20, 160 - Resources.fontHeight / 2 - 11, 136,
                            2 * Resources.fontHeight + 8);
                g2.setColor(6342994);
                g2.fillRect(self2.panelX + 21, 160 - Resources.fontHeight / 2 - 10, 134,
                            2 * Resources.fontHeight + 6);
                // Builds the prompt around the next level; a skill at level 2 shows 3 between
                // texts[32] and texts[33].
                self2.title = Resources.texts[32] + Integer.toString(skill.level + 1) + Resources.texts[33];
                drawWrappedText(g2, self2.title, 120, 160 - Resources.fontHeight + 2, 6 * Resources.charWidth,
                                1196043, 14745497, 17, Resources.fontHeight + 3);
                self2.drawButtons(g2, 1);
                break;
            }
            }
            break;
        }
        case 4:
            paintItemList(graphics);
            break;
        }
    }

    /**
     * Refreshes whichever screen Config reports as current; if it is neither a GameState nor a
     * GameScene, nothing is refreshed.
     */
    private void refreshView() {
		if (Config.getInstance().currentScreen instanceof GameState) {
			gameState.refresh();
		} else if (Config.getInstance().currentScreen instanceof GameScene) {
			fadeOverlay.refresh();
		}
	}

	/**
	 * Codes 4 and 8 first step a scroll timer and then refresh; 16 only refreshes, and other codes
	 * do nothing.
	 */
	public final void update() {
		switch (action) {
		default:
			break;
		case 4:
			tickScrollTimer();
			refreshView();
			break;
        case 16: {
			refreshView();
            break;
        }

		case 8:
			advanceScrollTimer();
			refreshView();
			break;
		}
	}

	/**
	 * Action 4 moves the tab selection up and wraps from 0 to 5, and action 8 moves it down and
	 * wraps from 5 to 0. Neither moves the selection until the tab list is fully open. Action 16
	 * clears active4 and resets the layout. Unknown codes return without refreshing.
	 */
	public final void handleKey() {
		switch (action) {
		default:
			return;
        case 16: {
            boolean dd = false;
            MenuScreen self = this;
            self.active4 = dd;
            self.resetLayout();
            refreshView();
            break;
        }
		case 4:
			if (active3) {
				if (clipLeft > 0) {
					clipLeft--;
				} else {
					clipLeft = TAB_COUNT - 1;
				}
			}
			refreshView();
			break;
		case 8:
			if (active3) {
				if (clipLeft < TAB_COUNT - 1) {
					clipLeft++;
				} else {
					clipLeft = 0;
				}
			}
			refreshView();
			break;
		}
	}

}
