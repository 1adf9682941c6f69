/*
 * Runs a pause-menu controller: a side menu that slides in from the left, a four-row list whose
 * panel slides in from the right, and four pages chosen from that list, including an inventory
 * page where items are used, examined or sold. Key handlers pick a step from commandCode, then
 * call refreshView so the current screen's input is reset. Most state is shared through static
 * fields: the inventory and drawPool bags, the cursors frameCounter and selectedItem3, and
 * menuToggle. frameCounter only moves once confirmExit is set by the side-menu slide.
 * selectedItem3 only moves once canScroll is set by the panel slide. The page handlers dispatch on
 * inputMode, animMode and cursor.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;

public final class Camera {
    public static byte menuState = 0;
    public int introStep = 0;
    public int outroStep = 0;
    public boolean canSelect;
    public int nextState;
    public boolean confirmExit = false;
   /**
    * Scene cast to GameWorld when a slide finishes, so its paused flag can be cleared; its
    * resetKey is used by refreshView when the current screen is a Game.
    */
   public static Game activeScene = null;
   
   /**
    * Receives resetInput from refreshView when the current screen is a MainGameScreen.
    */
   public static MainGameScreen battleScene;
   public boolean canScroll = false;
   
    public static final int[][] ITEM_TABLE = {
        {1006, 16}, {1007, 18}, {1008, 17}, {1009, 19}
    };

    private static String[] labels = new String[6];
    
    private static String[] hintLabels;
    
    /**
     * Labels for the four list rows drawn by drawMenuItems, indexed by selectedItem3.
     */
    private static final String[] itemLabels = new String[4];
    /**
     * Side-menu cursor, kept in 0..5 with wrap-around by handleKeyUp; confirmChoice maps each
     * value to a different mode.
     */
    public static int frameCounter;
    /**
     * List cursor, kept in 0..3 with wrap-around by handleKeyLeft; confirmDirection turns it into
     * an inputMode page.
     */
    public static int selectedItem3;

    /**
     * Mode picked by confirmChoice (1, 3, 4, 5 or 6); handleLeftState, handleRightState and
     * handleConfirm dispatch on it, and 0 makes them do nothing.
     */
    private int animMode;

    /**
     * X position of the sliding side menu.
     */
    private int menuX = -50;

    private String currentText;

    public boolean active;
    public int state;
    public boolean visible;
    public static int selectedPage;
    private int inputMode;
    /**
     * Left edge of the list panel, used as the row x in drawMenuItems; updateMenuSlide moves it
     * between 176 and a computed minimum.
     */
    private int panelWidth = 176;
    private boolean confirmed;
    public boolean locked;
    public MapObject currentItem;
    public int currentIndex;
    /**
     * Cleared after a type 9 item is used; while false, another such item with a nonzero dropCount
     * is refused.
     */
    public static boolean allowCast = true;
    public int cooldownTimer;
    public int cursor3;
    public static int blinkTimer;
    public static int counter2;
    public int offsetX = 0;
    public int offsetY = 0;
    public int panelWidth2 = 176;
    public int height = 208;
    public int columnMode;
    public StringBuffer textBuffer = new StringBuffer();
    public static int menuToggle = 0;
    public static boolean redrawNeeded = true;
    private String titleText;
    private int scrollOffset;
    public static int menuSelection;
    public static int pageCount = 1;
    public int helpMode;
    public int progress;
    public int digitRow;
    public int columnIndex;
    public int cursor;
    /**
     * Thirty-six slots; every slot index in this class is columnIndex * 6 + digitRow, so each
     * column holds six rows.
     */
    public static ItemBag inventory = new ItemBag(36);
    /**
     * Single-slot bag used in place of the inventory whenever columnIndex is negative; it is
     * always read at slot 0.
     */
    public static ItemBag drawPool = new ItemBag(1);
    public Object pendingData;
    public int count;
    public int maxCode;
    public int buyAmount;
    public int cellSize;
    public int attackBonus;
    public int defenseBonus;
    public int drawOriginX;
    public int frameCount;
    public static int dropCount;
    public boolean needsClear;
    public int row;
    public int col;
    public int confirmState;
    public int statusCode;
    /**
     * Four rows by three columns, indexed as GRID_LAYOUT[row][col]; updateCellSelection never
     * confirms a cell holding 9 and never steps a cell holding 8.
     */
    public static final int[][] GRID_LAYOUT = {{1, 4, 7}, {0, 5, 6}, {9, 2, 9}, {8, 3, 9}};
    public int listTop;
    public static int cursor2;
    public int scrollX;
    public int scrollY;
    public int scrollLimit;
    private int tickCount;
    public static int[] slotValues;
    public int itemType;
    public int bonusA;
    public int itemLevel;
    public int bonusB;
    public String nameText;
    public String bodyText;
    public String headerText;
    public String countText;
    /**
     * Together with answerScale this gives the sell amount answerIndex * 10 + answerScale, so 2
     * and 3 give 23.
     */
    public int answerIndex = 0;
    public int answerScale = 1;
    private int viewCenterX;
    public int buyPhase;
    public int lastIndex;
    public static boolean isStackable;
    public int rowCount;
    public int bannerStage;
    public int frameIndex = 0;
    public int lineHeight;
    public int messageTimer;
    public int blinkState;
    public int pageIndex;
    public static int lastKey;
    public int itemCount;

    /**
     * Draws the left and right arrow icons at the bottom corners of the panel.
     *
     * @param g Graphics context to draw to.
     * @param number Selects which pair of arrow icons is drawn.
     */
    public final void drawPageArrows(Graphics g, int number) {
        int leftX = 0;
        int leftFrame = 0;
        int rightX = 0;
        int rightFrame = 0;
        // Both arrows sit 2 pixels inside the panel edges and 2 pixels above its bottom. Number 0
        // draws frames 21 and 22, number 1 draws frames 19 and 20, and any other value draws
        // nothing. For example, with offsetX 0, panelWidth2 176 and a frame 10 pixels wide, the
        // right arrow is drawn at x 164.
        int maxX = panelWidth2;

        switch (number) {
            case 0:
                leftX = offsetX + 2;
                rightX = offsetX + maxX - ResourceLoader.actorSprite.getWidth(21) - 2;
                leftFrame = 21;
                rightFrame = 22;
                break;
            case 1:
                leftX = offsetX + 2;
                rightX = offsetX + maxX - ResourceLoader.actorSprite.getWidth(19) - 2;
                leftFrame = 19;
                rightFrame = 20;
                break;
            default:
                return;
        }
        ResourceLoader.actorSprite.drawFrame(g, leftX, offsetY + height - ResourceLoader.actorSprite.getHeight(leftFrame) - 2, leftFrame, 0);
       
        ResourceLoader.actorSprite.drawFrame(g, rightX, offsetY + height - ResourceLoader.actorSprite.getHeight(leftFrame) - 2, rightFrame, 0);
    }
    
    
    /**
     * Moves the side menu 20 pixels per call. While canSelect is set it slides left to -50, then
     * clears canSelect, unpauses the scene and sets nextState to 0. Otherwise it slides right to 7
     * and sets confirmExit, which lets the side-menu cursor move. From -50 the sliding-in
     * positions are -30, -10 and then 7, because 10 is clamped.
     */
    private void slideMenuOut() {
    	int amount = 0;
		int tempX = 0;
		int tempY = 0;
		if (canSelect) {
			menuX -= 20;
			if (menuX < -50) {
				menuX = -50;
				canSelect = false;
				((GameWorld)activeScene).paused = false;
				nextState = 0;
			}
		} else {
			menuX += 20;
			if (menuX > 7) {
				menuX = 7;
				confirmExit = true;
			}
		}
    }

    /**
     * Rows are spaced itemHeight - 7 apart, so they overlap by 7 pixels. The selected row gets its
     * own colors and a true flag. With itemHeight 20, startY is 208 - 80 - 24 + 21 = 125, and the
     * rows fall at 125, 138, 151 and 164. updateMenuSlide runs on every draw, so the panel slide
     * advances once per frame.
     */
    public final void drawMenuItems(Graphics g) {
        int itemHeight = (ResourceLoader.mainSprite.getHeight(1));
        int startY = 208 - itemHeight * 4 - 24 + 21;
       updateMenuSlide();
        for (int i = 0; i < 4; i++) {
            if (i == selectedItem3) {
                drawListRow(g, itemLabels[i], panelWidth, startY + i * (itemHeight - 7), 0x3000, 0xB9F72A, true, false);
            } else {
                drawListRow(g, itemLabels[i], panelWidth, startY + i * (itemHeight - 7), 0x609010, 0x071104, false, false);
            }
        }
           
    }

    /**
     * Draws the page picked in confirmDirection; inputMode 0 draws nothing.
     */
    public final void drawState(Graphics g) {
        switch (inputMode) {
            case 1:
                drawCharacterSheet(g);
                break;
            case 2:
               drawInventoryPage(g);
                break;
            case 3:
               drawEquipPage(g);
                break;
            case 4:
                drawPanel(g);
                    
                    break;
        }
    }
    /**
     * While confirmed is set, the panel widens by 30 per call back to 176, then unpauses the scene
     * and sets nextState to 0. Otherwise it narrows by 30 down to 176 minus the room needed by two
     * frame-1 widths, four font characters and one frame-3 width, less 4. At that limit it sets
     * canScroll, which lets the list cursor move. With widths 20 and 10 and fontCharWidth 6, the
     * limit is 176 - 70 = 106, so the panel steps 146, 116 and then 106.
     */
    private void updateMenuSlide() {
        int width = (ResourceLoader.mainSprite.getWidth(1));
        int width2 = (ResourceLoader.mainSprite.getWidth(3));
        int width3 = (ResourceLoader.fontCharWidth * 4);
        if (confirmed) {
                panelWidth += 30;
                if (panelWidth > 176) {
                    panelWidth = 176;
                    confirmed = false ;
                    ((GameWorld)activeScene).paused = false;
                    
                    nextState = 0;
                    
                    
                }
        } else {
                panelWidth -= 30;
                if (panelWidth < 176 - (width * 2 + width3 + width2 - 4)) {
                    panelWidth = 176 - (width * 2 + width3 + width2 - 4);
                    canScroll = true;
                }
         }
    }
    
    /**
     * Resets input on whichever screen is current: resetKey on activeScene for a Game, resetInput
     * on battleScene for a MainGameScreen, and nothing for any other screen.
     */
    public final void refreshView() {
		if(GameCanvas.getInstance().currentScreen instanceof Game){
			activeScene .resetKey();
		}else if(GameCanvas.getInstance().currentScreen instanceof MainGameScreen){
			battleScene .resetInput();
		}
    }

    // commandCode holds one of the key bits 1, 2, 4, 8 or 16.
    public final void handleKeyFire() {
    	// Codes 4 and 8 step the animation and then reset input, 16 only resets input, and any
    	// other code is ignored without a reset.
    	switch (commandCode) {
        		case 4:
                	tickAnimation();
                    refreshView();
                    break;
        		case 8:
                    tickAnimationB();
                    refreshView();
                    break;
        		case 16:
                    refreshView();
                	break;
        		}
    }

    /**
     * Moves columnMode one way from 0 to 1 to 2 and sets viewCenterX to 1 on reaching 2; further
     * calls leave it at 2.
     */
    public final void advanceStep() {
    	switch (columnMode) {
		case 0:
			columnMode = 1;
			break;
		case 1:
			columnMode = 2;
			viewCenterX = 1;
			break;
		case 2: 
			break;
    	}
    }

    /**
     * Codes 4 and 8 move frameCounter down or up with wrap-around over 0..5, but only once
     * confirmExit is set; from 0, code 4 gives 5. Code 16 clears locked and acts on the side-menu
     * choice. Every handled code resets input.
     */
    public final void handleKeyUp() {
    	switch (commandCode) {
		case 4:
			if (confirmExit) {
            if (frameCounter > 0) {
                frameCounter--;
            } else {
                frameCounter = 5;
            }
        }
		
        refreshView();
            break;
		case 8:
            if (confirmExit) {
            if ((frameCounter) < 5) {
                frameCounter++;
            } else {
                frameCounter = 0;
            }
        
        }refreshView();
            break;
		case 16:
			locked = false;
			confirmChoice();
            refreshView();
        	break;
		}
    }

    /**
     * Codes 1 and 2 go to the animMode-specific left and right steps, codes 4 and 8 call
     * decrementMode3 and incrementMode3, and code 16 clears locked before handleConfirm.
     */
    public final void handleKeyDown() {
    	switch (commandCode) {
		case 1:
			handleLeftState();
            refreshView();
        	break;
		case 2:
        	 handleRightState();
             refreshView();
        	break;
		case 4:
			decrementMode3();
			refreshView();
        	break;
		case 8:
			incrementMode3();
			refreshView();
        	break;
		case 16:
			locked = false;
			handleConfirm();
            refreshView();
        	break;
		}
    }
    /**
     * Codes 4 and 8 move selectedItem3 with wrap-around over 0..3 only after canScroll is set;
     * from 3, code 8 gives 0. Code 16 clears locked and opens the chosen page.
     */
    public final void handleKeyLeft() {
    	switch (commandCode) {
		case 4:
			if (canScroll) {
            	if (selectedItem3 > 0) {
                    selectedItem3--;
                } else {
                    selectedItem3 = 3;
                }
            }
            refreshView();
        	break;
		case 8:
        	 if (canScroll) {
          		if (selectedItem3 < 3) {
               		 selectedItem3++;
          		  } else {
                selectedItem3 = 0;
            }
            
            }
            refreshView();
        	break;
		case 16:
			locked = false;
			confirmDirection();
            refreshView();
        	break;
		}
    }
    /**
     * Code 16 clears locked and runs the confirm step of the current inputMode page; the other
     * codes call the submenu and mode steps.
     */
    public final void handleKeyRight() {
    	switch (commandCode) {
		case 1:
			stepSubMenuBack();
            refreshView();
        	break;
		case 2:
			stepSubMenuForward();
            refreshView();
        	break;
		case 4:
				tickByMode();
          	 	refreshView();
        	break;
		case 8:
			advanceByMode();
            refreshView();
        	break;
		case 16:
			locked = false;
			updateTimedState();
            refreshView();
        	break;
		}
    }
    
    /**
     * Only animMode 1, 3 and 4 react: they move the selection, flip menuToggle, or turn back a
     * page.
     */
    private void handleLeftState() {
    	switch (animMode) {
		case 0:
        	break;
		case 1:
			moveSelectionNext();
        	break;
		case 2:
        	break;
		case 3:
        	toggleMode();
        	break;
		case 4:
			stepPageBack();
        	break;
		}
    }
    /**
     * Mirror of handleLeftState for the other direction; in mode 3 both directions flip the same
     * menuToggle.
     */
    private void handleRightState() {
    	switch (animMode) {
		case 0:
        	break;
		case 1:
			moveSelectionPrev();
        	break;
		case 2:
        	break;
		case 3:
        	 toggleSelection();
        	break;
		case 4:
			stepPageForward();
        	break;
		}
    }
    /**
     * Flips menuToggle between 0 and 1; any other value is left unchanged.
     */
    public final void toggleMode() {
    if (menuToggle == 0) {
        menuToggle = 1;
    } else if (menuToggle == 1) {
        menuToggle = 0;
    }
}

/**
 * Does exactly what toggleMode does, so either direction flips the same flag.
 */
public final void toggleSelection() {
    if (menuToggle == 0) {
        menuToggle = 1;
    } else if (menuToggle == 1) {
        menuToggle = 0;
    }
}
/**
 * When menuToggle is 1, music starts: from getEquipKind(0, 0) in preview, otherwise from
 * getEquipKind(1, activeScene.stateCode). Otherwise music stops. redrawNeeded ends up true only
 * when music was started.
 */
public final void commitSelection(boolean preview) {
		if(menuToggle==1){
			if(preview)
				ResourceLoader.startMusic(ResourceLoader.getEquipKind(0, 0),-1);
			else
				ResourceLoader.startMusic(ResourceLoader.getEquipKind(1, activeScene.stateCode),-1);
			redrawNeeded = true;
		}else{
		    ResourceLoader.stopMusic();
			redrawNeeded = false;
		}
			
	}

    /**
     * Does nothing until confirmExit is set. frameCounter picks the action: 0 loads the map image
     * and rebuilds slots for mode 1, 2 applies the sound setting for mode 3, 3 sets up options for
     * mode 4, and 4 and 5 select modes 5 and 6. Choice 1 closes the side menu by clearing
     * confirmExit and setting canSelect, so slideMenuOut slides it back out. It returns early and
     * skips the shared reset of blinkTimer, menuSelection and nextState 12.
     */
    public final void confirmChoice() {
       if (confirmExit) {
            if (frameCounter == 0) {
			animMode = 1;
            loadMapImage();
            rebuildSlots();
			} else if(frameCounter == 1){
				confirmExit = false ;
      			canSelect = true;
                refreshView();
				return;
			} else if (frameCounter == 2) {
				applySoundSetting();
				animMode = 3;
			} else if (frameCounter == 3) {
				initOptions();
				animMode = 4;
			} else if (frameCounter == 4) {
				animMode = 5;
			} else if (frameCounter == 5) {
				animMode = 6;
			}
            blinkTimer = 0;
            menuSelection = 0;
            nextState = 12;
            refreshView();
        }
    }
    /**
     * Modes 3, 4 and 5 act only while locked is set, and mode 6 re-enters the stage at once. Mode
     * 3 commits the music choice as final and returns to mode 0 with nextState 1. Mode 5 commits
     * it in preview and resumes the stage.
     */
    public final void handleConfirm() {
    	switch (animMode) {
		case 0:
        	break;
		case 1:
        	break;
		case 2:
        	break;
		case 3:
			if (locked) {
				commitSelection(false);
				animMode = 0;
                nextState = 1;
			}
        	break;
		case 4:
			if (locked) {
                advanceTurn();
            }
        	break;
		case 5:
			if (locked) {
            	commitSelection(true);
                activeScene.resumeStage();
            }
        	break;
		case 6:
			activeScene.reenterStage();
        	break;
		}
    }
    
    	 
     /**
      * Only acts while helpMode is 0, mapping menuSelection 0..3 to helpMode 1..4; any other
      * selection leaves helpMode at 0.
      */
     public final void advanceTurn() {
         if (helpMode == 0) {
             if (menuSelection == 0) {
                 helpMode = 1;
             } else if (menuSelection == 1) {
                 helpMode = 2;
             } else if (menuSelection == 2) {
                 helpMode = 3;
             } else if (menuSelection == 3) {
                 helpMode = 4;
             }
         }
     }
      

    /**
     * Returns true if the second submenu page is open.
     *
     * @return true if inputMode is 2.
     */
    public final boolean isSubMenuOpen() {
        if (inputMode == 2) {
            return true;
        }
        return false;
    }

    /**
     * Acts only once the panel has stopped sliding. Each list row opens its page in inputMode
     * 1..4; row 2 also starts a scroll of 30 and row 3 resets the scroll. Every page opens with
     * its cursors at zero and nextState 13.
     */
    private void confirmDirection() {
		if (canScroll) {
			if (selectedItem3 == 0) {
                inputMode = 1;
			} else if (selectedItem3 == 1) {
                inputMode = 2;
			} else if (selectedItem3 == 2) {
				inputMode = 3;
				startScroll(30);
			} else if (selectedItem3 == 3) {
				inputMode = 4;
				resetScroll();
			}
			columnIndex = 0;
			progress = 0;
			digitRow = 0;
			row=0;
			col=0;
			nextState = 13;
			refreshView();
		}
     }

    /**
     * Read by every handleKey method; only handleKeyDown and handleKeyRight react to codes 1 and
     * 2.
     */
    public int commandCode;
    private String warningText;
    
    /**
     * Confirm step for the open page. The character sheet closes only while locked is set,
     * returning to inputMode 0 with nextState 3. Pages 2 and 3 run their own state machines, and
     * page 4 scrolls by 15.
     */
    private void updateTimedState() {
		switch (inputMode) {
		case 0:
        	break;
		case 1:
			if (locked) {
                inputMode = 0;
                nextState = 3;
            }
        	break;
		case 2:
			updateRecruitment();
        	break;
		case 3:
			updateCellSelection();
        	break;
		case 4:
			startScroll(15);
        	break;
		}
	}
    /**
     * cursor2 decides in updateCellSelection whether a confirmation is still needed (0) or the
     * slot can be acted on.
     */
    public final void resetSelection() {
		cursor2 = 0;
	}
    /**
     * Advances the confirmation steps for the selected grid slot.
     */
    public final void updateCellSelection() {
		switch (confirmState) {
		case 0:
			// A cell holding 9 keeps the state at 0, so empty grid positions can never be
			// confirmed.
			if (GRID_LAYOUT[row][col] != 9) {
				confirmState = 1;
			}
			break;
		case 1:
			// With cursor2 at 0, the next step waits for locked in state 2, which resets the
			// counter before coming back here.
			if (cursor2 == 0) {
                confirmState = 2;
            } else {
            	if (GRID_LAYOUT[row][col] != 9 && GRID_LAYOUT[row][col] != 8) {
                    ActionCounter slot;
                    // A slot whose step is already complete is refused with a message and the
                    // machine returns to state 0; otherwise state 3 waits for confirmation.
                    if ((slot = getItemSlot(GRID_LAYOUT[row][col])).isStepComplete()) {
                                		  
                        currentText = ResourceLoader.gameText[2];
                        pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                        confirmState = 0;
                        resetSelection();
                    } else {
                        confirmState = 3;
                    }
                }
            }
            break;
		case 2:
			if (locked) {
				confirmState = 1;
				resetCounter();
			}
			break;
		case 3:
			// Applies the bonus and steps the slot only when canEquipSlot allows it. State 0 and
			// cursor2 0 are restored either way, so each confirmation acts at most once.
			if (!locked)
				break;
			if (canEquipSlot(GRID_LAYOUT[row][col])) {
				getSaveData().applyBonus(lineHeight);

				ActionCounter slot = getItemSlot(GRID_LAYOUT[row][col]);
				slot.stepForward();
				updateItemState();
				updateComboState();

			} else {
				pushMessage(warningText, 10, 0xF25E50, 0xF25E50);
			}
			confirmState = 0;
			resetSelection();
			break;

		}

	}
    /**
     * A state machine whose state is cursor and whose sub-choice is counter2. Case 0 inspects the
     * selected slot and routes to a later case. Cases 1 to 4 and 11 use counter2 0 to reach case
     * 5, which returns to 0 once locked is set. The other counter2 values use, drop or sell the
     * item. A break inside a case leaves the whole switch, so an empty slot in case 0 skips the
     * counter2 reset.
     */
    public final void updateRecruitment() {
        switch (cursor) {
            case 0:
                if (nextState == 0) {
                    // A negative columnIndex reads the drawPool slot; a value of -1 means the slot
                    // is empty.
                    if (lastIndex == 3) {
                        int bagE = 0;
                        if (columnIndex < 0) {
                            bagE = drawPool.readSlotField(0, 0);
                        } else {
                            bagE = inventory.readSlotField(0, columnIndex * 6 + digitRow);
                        }

                        if (bagE == -1) {
                            break;
                        }
                        if (bannerStage == 0) {
                            // Ids below 1000 are treated as MapObject entries; only those with a
                            // nonzero first byId get their fields 3, 5 and 7 copied into bonusA,
                            // itemLevel and bonusB, and bannerStage is set to 1 so this runs once.
                            if (bagE < 1000) {
                                if (columnIndex < 0) {
                                    currentItem = (MapObject) drawPool.getItemDefinition(bagE);
                                } else {
                                    currentItem = (MapObject) inventory.getItemDefinition(bagE);
                                }
                                int typeCode=currentItem.data.byId[0];
                                if (typeCode != 0) {
                                    currentIndex = columnIndex * 6 + digitRow;
                                    if (currentIndex < 0) {

                                        bonusA = drawPool.readSlotField(3, 0);
                                        itemLevel = drawPool.readSlotField(5, 0);
                                        bonusB = drawPool.readSlotField(7, 0);
                                    } else {

                                        bonusA = inventory.readSlotField(3, currentIndex);
                                        itemLevel = inventory.readSlotField(5, currentIndex);
                                        bonusB = inventory.readSlotField(7, currentIndex);

                                    }
                                    currentText = ResourceLoader.gameText[3];
                                    pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                                    bannerStage = 1;
                                } else {
                                    currentText = ResourceLoader.gameText[4];
                                    pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                                }
                            } else {
                                currentText = ResourceLoader.gameText[4];
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            }
                        }
                    } else if (lastIndex == 1 && buyPhase == 1) {
                        // The sell path reads only the inventory; a drawPool selection stops here.
                        int bagE = 0;
                        if (columnIndex < 0) {
                            break;
                        }
                        bagE = inventory.readSlotField(0, columnIndex * 6 + digitRow);
                        if (bagE == -1) {
                            break;
                        }
                        ItemSprite produ = inventory.getItemDefinition(bagE);
                        if (bagE < 1000) {

                            headerText = ResourceLoader.gameText[75];
                            countText = Integer.toString(((MapObject) produ).getBoostedValue());
                            bodyText = new StringBuffer().append(((ItemDefinition) produ.item).name)
                                    .append(ResourceLoader.gameText[76])
                                    .append(countText).toString();
                        } else {

                            headerText = ResourceLoader.gameText[77];
                            bodyText = ((ItemDefinition) produ.item).name;
                        }
                        nameText = ((AnimResource) produ.item).label;
                        count = inventory.readSlotField(1, columnIndex * 6 + digitRow);
                        if (produ.item.hp == 0 && !produ.item.tradable && ((Resource) produ.item).typeCode != 10) {
                            // Items with zero hp, not tradable and a typeCode other than 10 are
                            // counted in lots of 50, so maxCode rounds up: 120 gives 3, 100 gives
                            // 2. Other items allow selling up to the full count.
                            if (count % 50 == 0) {
                                maxCode = count / 50;
                            } else {
                                maxCode = count / 50 + 1;
                            }
                        } else {
                            maxCode = count;
                        }
                        cursor = 11;
                    } else {
                        refreshSelectedInfo();
                    }
                } else {
                    headerText = ResourceLoader.gameText[75];
                    refreshSelectedInfo();
                }
                counter2 = 0;
                break;
            case 1:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    cursor = 0;
                    selectItem(columnIndex * 6 + digitRow, false);
                    needsClear = true;
                }
                break;
            case 2:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    int selectID;
                    selectID = cellSize;

                    // cellSize and the matching bonus field were set by refreshSelectedInfo for
                    // the same slot. Each successful use removes one unit from the selected slot
                    // and returns cursor to 0. Refused uses leave cursor at 2 and show a message.
                    switch (selectID) {
                        case 5:
                            // Healing is refused at full health; the inventory totals are
                            // refreshed whether or not the item was used.
                            if (Game.getCurrentActor().health == Game.getCurrentActor().maxHealth) {
                                currentText = (ResourceLoader.gameText[5]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            } else {
                                getSaveData().addHealth(attackBonus);

                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                            }
                            getSaveData().refreshInventoryTotals();
                            break;
                        case 6:
                            // Defense, attack and speed bonuses last 60 and are refused while
                            // their timer is 0 or above, so a bonus cannot be stacked on a running
                            // one.
                            if (getSaveData().defenseTimer < 0) {
                                getSaveData().applyDefenseBonus(defenseBonus, 60);
                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                            } else {
                                currentText = (ResourceLoader.gameText[6]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            }
                            break;
                        case 7:
                            if (getSaveData().attackTimer < 0) {
                                getSaveData().applyAttackBonus(drawOriginX, 60);
                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                            } else {
                                currentText = (ResourceLoader.gameText[7]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            }
                            break;
                        case 8:
                            if (getSaveData().speedTimer < 0) {
                                getSaveData().applySpeedBonus(frameCount, 60);
                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                            } else {
                                currentText = (ResourceLoader.gameText[8]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            }
                            break;
                        case 9:

                            // Refused only when a previous use cleared allowCast and this item has
                            // a nonzero dropCount; a zero dropCount is always accepted.
                            if (!allowCast && dropCount != 0) {
                                currentText = (ResourceLoader.gameText[9]);
                                pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                            } else {
                                getSaveData().dropBonus = dropCount;

                                cursor = 0;
                                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                                allowCast = false;
                            }
                            break;
                    }
                } else if (counter2 == 2) {
                    cursor = 9;
                }
                break;
            case 3:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    cursor = 9;
                }
                break;
            case 4:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    cursor = 0;
                }
                break;
            case 5:
                if (!locked) {
                    break;
                }
                cursor = 0;
                break;
            case 6:
                if (!locked) {
                    break;
                }
                break;
            case 7:
                if (!locked) {
                    break;
                }
                break;
            // Drops one unit once locked is set, then refreshes the totals and combo state and
            // syncs the bag to the bank.
            case 9:
                if (!locked) {
                    break;
                }
                cursor = 0;
                inventory.reduceSlot((columnIndex * 6 + digitRow), 1);
                getSaveData().refreshInventoryTotals();
                updateComboState();
                inventory.syncToBank();

                break;
            case 10:
                if (!locked) {
                    break;
                }
                cursor = 12;
                break;
            case 11:
                if (counter2 == 0) {
                    cursor = 5;
                } else if (counter2 == 1) {
                    int bagE = inventory.readSlotField(0, (columnIndex * 6 + digitRow));

                    ItemSprite produ = inventory.getItemDefinition(bagE);
                    // An item whose stackable flag is false is refused with a message; otherwise
                    // case 10 leads to the sell step in case 12.
                    if (!produ.item.stackable) {
                        currentText = (ResourceLoader.gameText[10]);
                        pushMessage(currentText, 10, 0xF25E50, 0xF25E50);
                        break;
                    }
                    cursor = 10;
                }
                break;

            case 12:
                if (!locked) {
                    break;
                }
                cursor = 0;
                int bagE = inventory.readSlotField(0, (columnIndex * 6 + digitRow));
                ItemSprite produ = inventory.getItemDefinition(bagE);
                // Uses the same lots-of-50 test as maxCode, so units removed are min(amount * 50,
                // count) for such items and amount otherwise. With answerIndex 1, answerScale 2
                // and count 500, amount is 12 and 600 is not below 500, so all 500 are removed.
                // The score rises by iconId * amount whichever count is removed.
                if (produ.item.hp == 0 && !produ.item.tradable && ((Resource) produ.item).typeCode != 10) {
                    isStackable = true;
                } else {
                    isStackable = false;
                }

                int iconId = produ.item.iconId;
                int amount = answerIndex * 10 + answerScale ;
                buyAmount =amount;
                int sell=amount;
                if (isStackable) {
                    if (buyAmount * 50 < count) {
                        sell =buyAmount * 50 ;
                    } else {
                        sell = count;
                    }
                } else {
                    sell = buyAmount;
                }
                getSaveData().addScore(iconId * buyAmount);
				inventory.reduceSlot((columnIndex * 6 + digitRow),
						sell);
				if (getSaveData().isMaxScore())
					pushMessage(ResourceLoader.gameText[106], 10, 0xF25E50,
							0xF25E50);
				resetInput();
				updateComboState();
				break;
        }
    }
    /**
     * Fills the name, header, body and count texts for the selected slot and sets cursor to the
     * case updateRecruitment should run next. A drawPool item gives 4, an inventory id below 1000
     * gives 1, a tradable item gives 2 (use) and any other item gives 3. An empty slot leaves
     * everything unchanged.
     */
    public final void refreshSelectedInfo() {
        int bagE;
        if (columnIndex < 0) {
            bagE = drawPool.readSlotField(0, 0);
            if (bagE == -1) {
                return;
            }
            MapObject produ = (MapObject) drawPool.getItemDefinition(bagE);
            nameText = ((AnimResource) produ.data).label;
            countText = Integer.toString(produ.getBoostedValue());
            bodyText = new StringBuffer().append(((ItemDefinition) produ.data).name).append(ResourceLoader.gameText[76])
                    .append(countText).toString();
            cursor = 4;
        } else {
            bagE = inventory.readSlotField(0, columnIndex * 6 + digitRow);
            System.out.println(inventory.getCount());
            if (bagE == -1) {
                return;
            }
            ItemSprite produ = inventory.getItemDefinition(bagE);
            if (bagE < 1000) {
                cursor = 1;
                headerText = ResourceLoader.gameText[75];
                countText = Integer.toString(((MapObject) produ).getBoostedValue());
                bodyText = new StringBuffer().append(((ItemDefinition) produ.item).name)
                        .append(ResourceLoader.gameText[76])
                        .append(countText).toString();
            } else {
                if (produ.item.tradable) {
                    // durability picks the use action, and only the stat matching it is copied:
                    // attack for 5, reach for 6, duration for 7, cooldown for 8 and defense for 9.
                    // Other values copy nothing.
                    cellSize = produ.item.durability;
                    switch (cellSize) {
                        case 5:
                            attackBonus = produ.item.attack;
                            break;
                        case 6:
                            defenseBonus = produ.item.reach;
                            break;
                        case 7:
                            drawOriginX = produ.item.duration;
                            break;
                        case 8:
                            frameCount = produ.item.cooldown;
                            break;

                        case 9:
                            dropCount = produ.item.defense;
                            break;

                    }
                    cursor = 2;
                } else {
                    cursor = 3;
                }
                headerText = ResourceLoader.gameText[77];
                bodyText = ((ItemDefinition) produ.item).name;
            }
            nameText = ((AnimResource) produ.item).label;
        }
    }
    /**
     * Counts cooldownTimer down by one per call while cursor3 is 0, and clamps zero or negative
     * values to 0.
     */
    private void decayCooldown() {
        if (cursor3 != 0) {
            return;
        }

        if (cooldownTimer > 0) {
            cooldownTimer--;
        } else {
            cooldownTimer = 0;
        }
    }
    
}
