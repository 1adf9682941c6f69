/*
 * Keeps the state of the on-screen menus, dialogs and option boxes and turns the two key commands
 * into state changes for whichever screen is current. handleKeyAction stores the code and calls
 * handleFirePress or handleUpdateTick. On a Game screen these switch on nextState, and on a
 * MainGameScreen they switch on battleScene.state. Most branches pause or unpause the shared
 * activeScene, move a cursor or stage field, and end with refreshView. drawCurrentMenu and
 * drawOverlay read the same fields (cursor, counter2, menuOpen, dialogOpen) to draw what the
 * handlers chose. The static scene fields must be set, and activeScene must be a GameWorld, before
 * any path that casts it runs.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Camera
{	

	public static byte menuState = 0;
	/**
	 * Shared by every instance; many handlers cast it to GameWorld without a null check, so it
	 * must be assigned before a menu or dialog path runs.
	 */
	public static Game activeScene;
	public static MainGameScreen battleScene;
	public boolean needsRedraw;
	public boolean active;
	private static String[] labels = new String[6];
	private static String[] hintLabels;
	private final static String[] itemLabels = new String[4];
	public static int frameCounter;
	public static int selectedItem3;
	private String currentText;
	public boolean canSelect;
	public int nextState;
	public boolean confirmExit;
	public boolean canScroll;

	private int panelWidth = 176;
	private boolean confirmed;
	public boolean locked;
	public MapObject currentItem;


	public int cooldownTimer, cursor3, offsetX = 0, offsetY = 0, panelWidth2 = 176, height = 208,columnMode;
	/**
	 * counter2 is the index of the highlighted option; drawCurrentMenu compares each row index
	 * against it.
	 */
	public static int blinkTimer,counter2;
	public static boolean redrawNeeded = true;
	private int choiceIndex, pageCount;
	public static int menuSelection;
	public static int difficulty = 1, menuCount;
	public int helpMode, digitRow, columnIndex, cursor;
	/**
	 * Inventory shared by all instances; drawCurrentMenu reads item ids from its slot field 0.
	 */
	public static Inventory inventory = new Inventory(36);

	public int currentValue,cellSize,attackBonus, defenseBonus, drawOriginX, frameCount;
	public static int dropCount;
	public int row,col,confirmState,bonusValue,lineCount,cellSize2,rowOffset;
	public static int cursor2;
	public int highlightRow;
	private int itemRowIndex;
	public int columnCount;
	private int delayTicks;
	public int commandCode;
	public static int lastCommand;
	public int fadeLevel,itemLevel;
	public String nameText, bodyText, headerText;
	public int optionCount2;
	/**
	 * Scratch buffer refilled on every drawCurrentMenu call, so its contents only hold for the
	 * frame being drawn.
	 */
	private static String[] optionLabels = new String[3];
	/**
	 * answerIndex and answerScale combine into a two-digit amount in drawTextPanel, e.g. 3 and 1
	 * give 31.
	 */
	public int answerIndex = 0,answerScale = 1,buyPhase,inputLocked,lastIndex,itemRow,focusIndex;
	public boolean menuOpen;
	public int animFrame;

	public boolean dialogOpen;

	public boolean dialogClosed;
	public int timeoutTicks;
	public int menuStage;
	public int bannerStage;
	public boolean canContinue;
	public int auxValue = 0;
	public int auxValue2 = 0;
	public int finishState;
	public boolean exitRequested;

	/**
	 * Three nested rectangles (outer fill, outline one pixel in, inner fill) sized from the font
	 * character width. With a width of 8 the outer box starts at y 93 and is 35 by 40; x follows
	 * offsetX but y ignores offsetY.
	 */
	private void drawFramedBox(Graphics g) {
		g.setColor(7129649);
		g.fillRect(offsetX + 63, 104 - Assets.fontCharWidth / 2 - 7, Assets.fontCharWidth * 2 + 19, Assets.fontCharWidth * 2 + 24);
		g.setColor(1196043);
		g.drawRect(offsetX + 64, 104 - Assets.fontCharWidth / 2 - 6, Assets.fontCharWidth * 2 + 16, Assets.fontCharWidth * 2 + 21);
		g.setColor(6328336);
		g.fillRect(offsetX + 65, 104 - Assets.fontCharWidth / 2 - 5, Assets.fontCharWidth * 2 + 15, Assets.fontCharWidth * 2 + 20);
	}

	/**
	 * Fills two 30 by 15 blocks in the bottom corners of the panelWidth2 by height area, each
	 * inset one pixel from its side.
	 */
	public final void drawBottomButtons(Graphics g){
		int screenWidth = panelWidth2;
		g.setColor(132102);
		g.fillRect(offsetX+1, offsetY+height-15, 30, 15);
		g.fillRect(offsetX+screenWidth-31, offsetY+height-15, 30, 15);
	}
	//<editor-fold defaultstate="collapsed" desc="menu lybrary">
	public final void drawCurrentMenu(Graphics g) {
		// The background is chosen by cursor before the switch: 2 gets the cell box, 1/3/4/11 the
		// framed box, and case 5 and the label cases draw their own.
		if (cursor == 2) {
		    this.drawCellBox(g);
		} else if (cursor == 3 || cursor == 4 || cursor == 11 || cursor == 1) {
		    this.drawFramedBox(g);
		}
		switch (cursor) {
		    case 0: {
			return;
		    }
		    case 1: 
		    case 3: 
		    case 11: {
			// The two-option dialogs share gameText[41] as the first label and differ only in the
			// second.
			this.optionCount2 = 2;
			if (cursor == 3) {
			    optionLabels[0] = Assets.gameText[41];
			    optionLabels[1] = Assets.gameText[83];
			} else if (cursor == 11) {
			    optionLabels[0] = Assets.gameText[41];
			    optionLabels[1] = Assets.gameText[29];
			} else if (cursor == 1) {
			    optionLabels[0] = Assets.gameText[41];
			    optionLabels[1] = Assets.gameText[84];
			}
			for (int i = 0; i < this.optionCount2; ++i) {
			    // The highlighted row is drawn outlined with an animated marker to its left. The
			    // marker frame is frameCount modulo getWidth(2), so it cycles with the canvas
			    // frame counter. Anchor 33 is HCENTER|BOTTOM, so x 88 is the text centre.
			    if (i == counter2) {
				TextRenderer.drawOutlinedText(g, optionLabels[i], 88, 104 + Assets.fontHeight / 2 + Assets.fontHeight * i, 33, 742912, 14745497);
				Assets.deathAnimation.drawFrame(g, 88 - Assets.fontCharWidth - 7, 104 + counter2 * Assets.fontHeight, 2, GameCanvas.getInstance().frameCount % Assets.deathAnimation.getWidth(2), 0);
				continue;
			    }
			    g.setColor(4352);
			    g.drawString(optionLabels[i], 88, 104 + Assets.fontHeight / 2 + Assets.fontHeight * i, 33);
			}
			break;
		    }
		    case 2: {
			// The three rows are shifted up one font height, so the middle row lands where the
			// first row of the two-option list sits.
			this.optionCount2 = 3;
			optionLabels[0] = Assets.gameText[41];
			optionLabels[1] = Assets.gameText[82];
			optionLabels[2] = Assets.gameText[83];
			for (int i = 0; i < this.optionCount2; ++i) {
			    if (i == counter2) {
				TextRenderer.drawOutlinedText(g, optionLabels[i], 88, 104 + Assets.fontHeight / 2 - Assets.fontHeight + Assets.fontHeight * i, 33, 742912, 14745497);
				Assets.deathAnimation.drawFrame(g, 88 - Assets.fontCharWidth - 7, 104 - Assets.fontHeight + counter2 * Assets.fontHeight, 2, GameCanvas.getInstance().frameCount % Assets.deathAnimation.getWidth(2), 0);
				continue;
			    }
			    g.setColor(4352);
			    g.drawString(optionLabels[i], 88, 104 + Assets.fontHeight / 2 - Assets.fontHeight + Assets.fontHeight * i, 33);
			}
			break;
		    }
		    case 4: {
			// The single option is always drawn highlighted, whatever counter2 holds.
			this.optionCount2 = 1;
			this.currentText = Assets.gameText[41];
			TextRenderer.drawOutlinedText(g, this.currentText, 88, 104 + Assets.fontHeight / 2, 33, 742912, 14745497);
			Assets.deathAnimation.drawFrame(g, 88 - Assets.fontCharWidth - 7, 104, 2, GameCanvas.getInstance().frameCount % Assets.deathAnimation.getWidth(2), 0);
			break;
		    }
		    case 5: {
			// Large panel: the header band between y 52 and 74 holds nameText, and the body below
			// is refilled with the inner colour before the wrapped text is drawn.
			g.setColor(7129649);
			g.fillRect(9 + offsetX, offsetY + 51, 158, 135);
			g.setColor(1196043);
			g.fillRect(10 + offsetX, offsetY + 52, 156, 133);
			g.setColor(6328336);
			g.fillRect(11 + offsetX, offsetY + 74, 154, 110);
			g.setColor(14745497);
			g.drawString(nameText, 88, offsetY + 52 + Assets.fontHeight, 33);
			this.drawWrappedText(g, String.valueOf(this.headerText) + this.bodyText, 12 + offsetX, offsetY + 76, 8 * Assets.fontCharWidth, 6328336, 0, 20, Assets.fontHeight + 3);
			break;
		    }
		    case 9: {
			this.currentText = Assets.gameText[42];
			int centerY = 104 - Assets.fontHeight / 2;
			int arrowY = 104 + Assets.fontHeight / 2;
			this.drawLabelBox(g, this.currentText, centerY, arrowY);
			this.drawBottomButtons(g);
			this.drawPageArrows(g, 1);
			break;
		    }
		    case 10: {
			int centerY;
			this.currentText = Assets.gameText[43];
			int arrowY = centerY = 104 - Assets.fontHeight / 2 + 20;
			int tmp = 104 + Assets.fontHeight / 2 + 20;
			// Items are indexed six per column, e.g. columnIndex 2 and digitRow 3 read entry 15.
			// Drawing stores the item's iconId in currentValue, which drawTextPanel then uses as
			// the unit value for the total.
			int itemID = inventory.readSlotField(0, columnIndex * 6 + digitRow);
			currentValue = ((ItemSprite) inventory.getItemDefinition(itemID)).item.iconId;
			this.drawTextPanel(g, this.currentText, arrowY, 63, tmp, true);
			break;
		    }
		    case 12: {
			this.currentText = Assets.gameText[44];
			// Same label box as case 9 but 20 pixels lower, and without the bottom buttons or page
			// arrows.
			int centerY = 104 - Assets.fontHeight / 2 + 20;
			int arrowY = 104 + Assets.fontHeight / 2 + 20;
			this.drawLabelBox(g, this.currentText, centerY, arrowY);
		    }
		}
	    }

	public final void drawTextPanel(Graphics g, String main, int top, int textX, int textY, boolean showExtra) {
	    // Frame 0 height of actorSprite, used to centre the digit sprites vertically on a text
	    // row.
	    int gap = Assets.actorSprite.getHeight(0);
	    int rows = 1;
	    if (showExtra) {
		rows = 2;
	    }
	    g.setColor(7129649);
	    // The panel grows by one font height when showExtra adds the second row.
	    g.fillRect(25 + offsetX, top - 5, 127, rows * Assets.fontHeight + 10);
	    g.setColor(1196043);
	    g.fillRect(26 + offsetX, top - 4, 125, rows * Assets.fontHeight + 8);
	    g.setColor(6342994);
	    g.fillRect(27 + offsetX, top - 3, 123, rows * Assets.fontHeight + 6);
	    TextRenderer.drawOutlinedText(g, main, textX, textY, 33, 742912, 14745497);
	    Assets.deathAnimation.drawFrame(g, 123, textY - Assets.fontHeight / 2, 3, GameCanvas.getInstance().frameCount % Assets.deathAnimation.getWidth(3), 0);
	    int amount = this.answerIndex * 10 + this.answerScale;
	    TextRenderer.drawNumberRight(g, Assets.actorSprite, 26, 129, textY - Assets.fontHeight / 2 - gap / 2, amount, false);
	    if (showExtra) {
		TextRenderer.drawOutlinedText(g, Assets.gameText[85], textX, textY + Assets.fontHeight, 33, 742912, 14745497);
		// Total is unit value times amount, e.g. 5 times 12 gives 60.
		int total = currentValue * amount;
		TextRenderer.drawNumberRight(g, Assets.actorSprite, 26, 129, textY - Assets.fontHeight / 2 - gap / 2 + Assets.fontHeight, total, false);
	    }
	}

	public final void drawLabelBox(Graphics g, String text, int top, int arrowY) {
	    // The width is estimated from the character count rather than measured. For example, 10
	    // characters of width 6 give 80, so the outer box starts at x 41, is 90 wide and is
	    // centred on 88.
	    int textWidth = text.length() * (Assets.fontCharWidth + 2);
	    g.setColor(7129649);
	    g.fillRect(88 - (textWidth / 2 + 5) - 2, top - 5, textWidth + 10, Assets.fontHeight + 10);
	    g.setColor(1196043);
	    g.fillRect(88 - (textWidth / 2 + 5) - 1, top - 4, textWidth + 8, Assets.fontHeight + 8);
	    g.setColor(6342994);
	    g.fillRect(88 - (textWidth / 2 + 5), top - 3, textWidth + 6, Assets.fontHeight + 6);
	    TextRenderer.drawOutlinedText(g, text, 88, arrowY, 33, 742912, 14745497);
	}
	    
	    //</editor-fold>
	public final void handleKeyAction(int keyCode) {
		// Kept after dispatch because handleTimerTick keeps comparing it on later ticks. Codes
		// other than the two tested here are stored but trigger nothing.
		commandCode = keyCode;
		if (commandCode == 262144) {
		    this.handleFirePress();
		} else if (commandCode == 524288) {
		    this.handleUpdateTick();
		}
	    }

	public final void handleFirePress() {
	    if (GameCanvas.getInstance().currentScreen instanceof Game) {
		switch (this.nextState) {
		    case 0: {
			// Returning here also skips the refreshView at the end.
			if (GameManager.getInstance().isReady()) return;
			// With a menu or dialog open, fire acts on the current submenu: lastIndex selects it
			// and focusIndex is the chosen row.
			if (this.menuOpen || this.dialogOpen) {
			    this.locked = true;
			    this.dispatchCommand(this.lastIndex, this.focusIndex);
			    break;
			}
			// Opening the main menu is refused while a reward is pending.
			if (activeScene.rewardPending) break;
			((GameWorld)activeScene).paused = true;
			this.nextState = 1;
			this.initMenuLabels();
			break;
		    }
		    case 1: {
			this.locked = true;
			this.confirmChoice();
			break;
		    }
		    case 3: {
			this.locked = true;
			this.confirmDirection();
			break;
		    }
		    case 4: {
			this.advanceStep();
			break;
		    }
		    // The first fire in state 6 only moves to state 7; a second fire then runs
		    // updateState2.
		    case 6: {
			this.nextState = 7;
			this.exitRequested = true;
			break;
		    }
		    case 7: {
			this.updateState2();
			break;
		    }
		    case 12: {
			this.locked = true;
			this.handleConfirm();
			break;
		    }
		    case 13: {
			this.locked = true;
			this.updateTimedState();
		    }
		}
	    } else if (GameCanvas.getInstance().currentScreen instanceof MainGameScreen) {
		switch (battleScene.state) {
		    case 1: {
			// Both checks can apply in one press: a waiting subPhase 1 jumps to 3 with the frame
			// counter reset, and phase 3 advances to 4.
			if (battleScene.subPhase == 1) {
			    battleScene.subPhase = 3;
			    GameCanvas.getInstance().frameCount = 0;
			}
			if (battleScene.phase != 3) break;
			battleScene.phase = 4;
			break;
		    }
		    case 7: {
			commitSelection(true);
			battleScene.enterMenu();
			break;
		    }
		    case 9: {
			this.advanceTurn();
			break;
		    }
		    case 5: {
			this.updateState2();
			break;
		    }
		    case 10: {
			// The view is reset before state 5 is set, so the next draw sees the cleared view.
			battleScene.resetGameView();
			battleScene.state = 5;
			break;
		    }
		    case 12: {
			commitSelection(true);
			battleScene.showMainMenu();
			break;
		    }
		    case 14: {
			this.confirmNotice();
			break;
		    }
		    case 15: {
			this.confirmExitGame();
			break;
		    }
		    case 16: {
			this.openPromoSite();
		    }
		}
	    }
	    // Every path that did not return ends here, including presses on other screen types.
	    this.refreshView();
	}

	public final void setWaitingState() {
		// State 4 is left through handleUpdateTick; this is the only caller shown that null-checks
		// activeScene.
		this.nextState = 4;
		if (activeScene != null) {
		    ((GameWorld)activeScene).paused = true;
		}
	    }

	public final void returnToMainMenu() {
		// Closes the menu and resumes play. resetKey runs after startHint, the reverse of
		// closeDialog.
		this.menuOpen = false;
		((GameWorld)activeScene).paused = false;
		Game.getCurrentActor().startHint();
		activeScene.resetKey();
	    }

	public final void stepIdleMenu() {
		// One back step of the menu. In stage 0, cursor3 0 clears lastIndex, so the next back
		// press closes the menu through returnToMainMenu. Stage 1 first drops the listed cursors
		// to 0, then the stage itself. Other cursor values are left unchanged.
		switch (this.menuStage) {
		    case 0: {
			switch (this.cursor3) {
			    case 0: {
				this.lastIndex = -1;
				this.cooldownTimer = 0;
				break;
			    }
			    case 1:
			    case 3:
			    case 4: {
				this.resetInput();
				this.cursor3 = 0;
				break;
			    }
			    case 2: {
				this.cursor3 = 1;
			    }
			}
			break;
		    }
		    case 1: {
			switch (cursor) {
			    case 0: {
				this.menuStage = 0;
				break;
			    }
			    case 1:
			    case 2:
			    case 3:
			    case 4:
			    case 5: 
			    case 9: {
				cursor = 0;
			    }
			}
		    }
		}
	    }

	public final void stepMenuTransition() {
		// Back chain in buy phase 1: cursor 10 goes to 11, 11 to 0, and 0 clears lastIndex so the
		// following press closes the menu.
		switch (this.buyPhase) {
		    case 0: {
			this.stepIdleMenu();
			break;
		    }
		    case 1: {
			switch (cursor) {
			    case 0: {
				this.lastIndex = -1;
				break;
			    }
			    case 4: 
			    case 11:
			    case 12: {
				this.resetInput();
				cursor = 0;
				break;
			    }
			    case 5: 
			    case 10: {
				cursor = 11;
			    }
			}
		    }
		}
	    }

	public final void stepCancelState() {
		// Back presses are ignored while input is locked, matching the guard in dispatchCommand.
		if (this.inputLocked != 0) {
		    return;
		}
		switch (this.bannerStage) {
		    case 0: {
			switch (cursor) {
			    case 0: {
				this.lastIndex = -1;
				break;
			    }
			}
			break;
		    }
		    case 1: {
			// Fade levels 1 and 2 fall back to 0 first; only at 0 does the banner stage drop.
			switch (this.fadeLevel) {
			    case 0: {
				this.bannerStage = 0;
				break;
			    }
			    case 1: 
			    case 2: {
				this.fadeLevel = 0;
			    }
			}
		    }
		}
	    }

	public final void openOptionsMenu() {
		((GameWorld)activeScene).paused = true;
		this.nextState = 3;
		selectedItem3 = 0;
		itemLabels[0] = Assets.gameText[28];
		itemLabels[1] = Assets.gameText[30];
		itemLabels[2] = Assets.gameText[31];
		itemLabels[3] = Assets.gameText[34];
	    }

	private void resetChoice() {
		// Restores difficulty to its initial value of 1 and rewinds paging.
		difficulty = 1;
		pageCount = 0;
		this.choiceIndex = 0;
	    }

	private void resetCounter() {
		this.cellSize2 = 0;
	    }

	public final void stepTimedState() {
		// Stages 1 and 2 step back to 0; only stage 0 finishes the selection, passing false.
		switch (this.finishState) {
		    case 0: {
			this.finishSelection(false);
			break;
		    }
		    case 1: {
			this.finishState = 0;
			break;
		    }
		    case 2: {
			this.finishState = 0;
		    }
		}
	    }

	public final void handleUpdateTick() {
		if (GameCanvas.getInstance().currentScreen instanceof Game) {
		    switch (this.nextState) {
			case 0: {
			    // When the manager is ready nothing happens, and the return skips refreshView. An
			    // open dialog ignores this key; an open menu steps back according to lastIndex.
			    if (!GameManager.getInstance().isReady()) {
				if (this.dialogOpen) break;
				if (this.menuOpen) {
				    switch (this.lastIndex) {
					case -1: {
					    this.returnToMainMenu();
					    break;
					}
					case 1: {
					    this.stepMenuTransition();
					    break;
					}
					case 2: 
					case 4: {
					    this.stepIdleMenu();
					    break;
					}
					case 3: {
					    this.stepCancelState();
					    break;
					}
					case 5: {
					    this.stepTimedState();
					}
				    }
				    break;
				}
				if (activeScene.rewardPending) break;
				this.openOptionsMenu();
				break;
			    }
			    return;
			}
			case 1: {
			    // Only clears confirmExit and enables selection; the state stays at 1.
			    this.confirmExit = false;
			    this.canSelect = true;
			    break;
			}
			case 3: {
			    // One-shot: once confirmed is set, canScroll is cleared, so repeated presses do
			    // nothing until something enables scrolling again.
			    if (!this.canScroll) break;
			    this.confirmed = true;
			    this.canScroll = false;
			    break;
			}
			case 4: {
			    // columnMode 1 is first reset to 0, so leaving state 4 takes two presses in that
			    // mode.
			    switch (this.columnMode) {
				case 0: {
				    this.nextState = 0;
				    ((GameWorld)activeScene).paused = false;
				    break;
				}
				case 1: {
				    this.columnMode = 0;
				}
			    }
			    break;
			}
			case 6: {
			    // Music restarts with -1 as the second argument only while the static redrawNeeded
			    // flag is set.
			    if (redrawNeeded) {
				Assets.startMusic(Assets.getEquipKind(0, 0), -1);
			    }
			    activeScene.resumeStage();
			    break;
			}
			case 7: {
			    switch (this.columnMode) {
				case 0: {
				    if (redrawNeeded) {
					Assets.startMusic(Assets.getEquipKind(0, 0), -1);
				    }
				    activeScene.resumeStage();
				    break;
				}
				case 1: {
				    this.columnMode = 0;
				}
			    }
			    break;
			}
			case 8: {
			    this.nextState = 0;
			    ((GameWorld)activeScene).paused = false;
			    break;
			}
			case 9: {
			    activeScene.resumeStage();
			    break;
			}
			case 10: {
			    this.returnToMain(true);
			    break;
			}
			case 11: {
			    activeScene.restoreState();
			    break;
			}
			case 12: {
			    this.updateDialogState();
			    break;
			}
			case 13: {
			    this.updateMessageState();
			}
		    }
		} else if (GameCanvas.getInstance().currentScreen instanceof MainGameScreen) {
		    switch (battleScene.state) {
			case 5: {
			    // Same two-step exit as the world states: columnMode 1 is cleared before the menu
			    // is entered.
			    switch (this.columnMode) {
				case 0: {
				    battleScene.enterMenu();
				    break;
				}
				case 1: {
				    this.columnMode = 0;
				}
			    }
			    break;
			}
			case 7: {
			    this.applySoundSetting();
			    battleScene.enterMenu();
			    break;
			}
			case 8: {
			    battleScene.enterMenu();
			    break;
			}
			case 9: {
			    // Nonzero help modes return to mode 0 and reset the difficulty choice instead of
			    // leaving the screen.
			    switch (this.helpMode) {
				case 0: {
				    battleScene.enterMenu();
				    break;
				}
				case 1: 
				case 2: 
				case 3: 
				case 4: {
				    this.helpMode = 0;
				    this.resetChoice();
				}
			    }
			    break;
			}
			case 10: {
			    battleScene.newGame();
			    break;
			}
			case 12: {
			    this.toggleSound();
			    break;
			}
			case 13: {
			    this.returnToMain(false);
			    break;
			}
			case 14: {
			    battleScene.enterMenu();
			    this.refreshView();
			    break;
			}
			case 15: {
			    battleScene.enterMenu();
			    break;
			}
			case 16: {
			    ((MIDlet) GameMidlet.getInstance()).notifyDestroyed();
			}
		    }
		}
		this.refreshView();
	    }

	public final void drawOverlay(Graphics g) {
		// An open dialog takes precedence, so the menu is not drawn while both flags are set.
		if (this.dialogOpen) {
		    this.drawInfoPanel(g);
		} else if (this.menuOpen) {
		    this.drawMenuScreen(g);
		    this.drawMessageQueueCopy(g);
		    return;
		}
	    }

	public final void handleTimerTick() {
		// commandCode keeps its last value, so this branch repeats every tick until another key is
		// stored. Each tick either closes the dialog or advances timeoutTicks by 2.
		if (this.dialogOpen) {
		    switch (this.commandCode) {
			case 16: {
			    if (this.canContinue) {
				this.closeDialog();
			    } else {
				this.timeoutTicks += 2;
			    }
			    this.refreshView();
			}
		    }
		}
	    }

	public final void closeDialog() {
		// dialogClosed is set before play resumes, so code that checks it sees the dialog as
		// finished.
		this.dialogClosed = true;
		this.dialogOpen = false;
		((GameWorld)activeScene).paused = false;
		activeScene.resetKey();
		Game.getCurrentActor().startHint();
	    }

	public final void dispatchCommand(int command, int param) {
		// command is the current submenu (lastIndex), and -1 means the top-level menu. There,
		// animFrame selects the submenu to enter, param is the chosen row, and the last row of
		// each submenu closes the menu. For example, animFrame 1 with row 1 sets lastIndex 1 and
		// buyPhase 1, so the next fire calls updateRecruitment.
		switch (command) {
		    case 1: {
			switch (this.buyPhase) {
			    case 0: {
				this.handleView();
				break;
			    }
			    case 1: {
				this.updateRecruitment();
			    }
			}
			break;
		    }
		    case -1: {
			switch (this.animFrame) {
			    case 0: {
				this.itemRow = param;
				this.returnToMainMenu();
				break;
			    }
			    case 1: {
				this.lastIndex = 1;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    this.startScroll(30);
				    this.buyPhase = 0;
				    break;
				}
				if (this.itemRow == 1) {
				    this.buyPhase = 1;
				    break;
				}
				if (this.itemRow != 2) break;
				this.returnToMainMenu();
				break;
			    }
			    case 2: {
				this.lastIndex = 2;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    this.startScroll(30);
				    break;
				}
				if (this.itemRow != 1) break;
				this.returnToMainMenu();
				break;
			    }
			    case 3: {
				this.lastIndex = 3;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    // Choosing row 0 of submenu 3 clears inputLocked before queuing the message,
				    // so that submenu's fire and back handlers are not blocked.
				    this.inputLocked = 0;
				    this.currentText = Assets.gameText[45];
				    this.pushMessage(this.currentText, 10, 15883856, 15883856);
				    break;
				}
				if (this.itemRow != 1) break;
				this.returnToMainMenu();
				break;
			    }
			    case 4: {
				this.lastIndex = 4;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    this.startScroll(30);
				    break;
				}
				if (this.itemRow != 1) break;
				this.returnToMainMenu();
				break;
			    }
			    case 5: {
				this.lastIndex = 5;
				this.itemRow = param;
				if (this.itemRow == 0) {
				    this.loadMapImage();
				    this.rebuildSlots();
				    break;
				}
				if (this.itemRow != 1) break;
				this.returnToMainMenu();
			    }
			}
			break;
		    }
		    case 2: 
		    case 4: {
			this.handleView();
			break;
		    }
		    case 3: {
			// Locked input ignores fire in this submenu, as stepCancelState does for back.
			if (this.inputLocked != 0) {
			    return;
			}
			switch (this.bannerStage) {
			    case 0: {
				this.updateRecruitment();
				break;
			    }
			    case 1: {
				this.confirmCell();
			    }
			}
			break;
		    }
		    case 5: {
			this.advanceSubState();
		    }
		}
	    }
}
