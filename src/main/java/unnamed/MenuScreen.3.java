/*
 * Routes menu input codes (1, 2, 4, 8 and 16) to actions that depend on the open screen (stage)
 * and, inside it, the open sub-page (pageOffset), and most paths end with refreshView. Sub-page 3
 * is an upgrade grid that checks a counter's prerequisite levels and the player's gold before it
 * spends gold on an upgrade. Sub-page 2 runs a tradeState machine over bank slots that can
 * inspect, use, discard or sell items. Cursor fields such as focusIndex, displayMode, bonus and
 * counterB are static, so every instance shares them. Handlers also set delayTicks when they
 * switch pages.
 */
package unnamed;

public final class MenuScreen {
	private static byte screenMode = 0;
	public static Game gameState;
	private static Controller controller;
	private boolean visible;
	private boolean loaded;
	private static String[] labels;
	private static final String[] optionLabels = new String[4];
	private static int menuCursor;
	/**
	 * Wraps through 0..3 in cycleSubIndex and clearState, and advanceMenuPage maps it to
	 * pageOffset 1..4.
	 */
	private static int focusIndex;
	private int stage;
	private String title;
	private boolean finished;
	public int delayTicks;
	private boolean aliving;
	private boolean finished2;
	private int pageOffset;
	private boolean active4;
	public Equipment displayInfo;
	private ItemEntry currentEntry;
	private int selectedSlot;
	public static boolean soundOn = true;
	private int x;
	private int y;
	private static int counterA;
	private static int counterB;
	private int rowHeight = 32;
	private int scrollOffset;
	/**
	 * Only 0 and 1 are used: toggleMenuMode and confirm flip it, and applyChoice plays a track
	 * when it is 1 and stops sound when it is 0.
	 */
	private static int displayMode = 0;
	public static boolean needsRedraw = true;
	private int frameCount;
	private int frameTimer;
	private static int bonus;
	private static int level = 1;
	private static int lastKey;
	private int lastCode;
	private int ammo;
	private int colCursor;
	private int lastSlot;
	private int tradeState;
	/**
	 * Slots are addressed as lastSlot * 6 + colCursor, so row 2, column 3 is slot 15.
	 */
	public static ItemTable bank = new ItemTable(36);
	/**
	 * Read at slot 0 instead of bank whenever lastSlot is negative.
	 */
	public static ItemTable altTable = new ItemTable(1);
	private int shopIndex;
	private int startY;
	private int unitCount;
	private int quantity;
	private int effectType;
	private int amountA;
	private int amountB;
	private int amountC;
	private int amountD;
	private static int bonus2;
	private boolean needsRedraw2;
	private int elapsed;
	private int colCursor2;
	private int itemIndex;
	// 9 marks an empty cell, 8 a cell that cannot be bought
	private static int[][] formationGrid = {{1, 4, 7}, {0, 5, 6}, {9, 2, 9}, {8, 3, 9}};
	/**
	 * Its upper bound is (maxHold - (Resources.f4 + 2)) / (6 * (Resources.f4 + 2)), so with maxHold
	 * 120 and f4 1 it stops at 117 / 18 = 6.
	 */
	private int delay;
	private int maxHold;
	private static int selectedButton;
	private int buttonCount;
	private int bonusOffset;
	private int pageCount;
	public int action;
	public static int[] slotValues;
	public static String[] messages;
	public int cardCost;
	private int cardLevel;
	private int cardBonus;
	private String itemName;
	private String detailText;
	private String itemTypeLabel;
	private String countText;
	/**
	 * The sale quantity is digitTens * 10 + digitOnes, so it starts at 1.
	 */
	private int digitTens = 0;
	private int digitOnes = 1;
	private int dirtyFlag;
	public int actionType;
	private static boolean canAfford;
	private int modeFlag;
	private int chosenAmount;
	private String errorText;
	private int requiredLevel;
	private int markerX;
	private int markerY;

	/**
	 * Codes 1 and 4 both move the slot up on stage 1, and 2 and 8 both move it down. Any code
	 * outside the five handled ones returns without a redraw.
	 */
	public final void handleAction() {
		switch (action) {
			case 1:
				switch (stage) {
					case 1:
						moveSlotUp();
						break;
					case 3:
						toggleMenuMode();
						break;
					case 4:
						exitScreen();
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (stage) {
					case 1:
						moveSlotDown();
						break;
					case 3:
						confirm();
						break;
					case 4:
						nextPage();
						break;
					default:
						break;
				}
				break;
			case 4:
				switch (stage) {
					case 1:
						moveSlotUp();
						break;
					case 4:
						prevItem();
						break;
					default:
						break;
				}
				break;
			case 8:
				switch (stage) {
					case 1:
						moveSlotDown();
						break;
					case 4:
						nextItem();
						break;
					default:
						break;
				}
				break;
			case 16:
				active4 = false;
				handleStateInput();
				break;
			default:
				return;
		}
		refreshView();
	}

	/**
	 * Focus only moves while finished2 is set, and it wraps so that 0 goes back to 3 and 3 goes to
	 * 0. Case 4 redraws and returns early, which ends the same way as the shared redraw.
	 */
	public final void cycleSubIndex() {
		switch (action) {
			case 4:
				if (finished2) {
					if (focusIndex > 0)
						focusIndex--;
					else
						focusIndex = 3;
				}
				refreshView();
				return;
			case 8:
				if (finished2) {
					if (focusIndex < 3)
						focusIndex++;
					else
						focusIndex = 0;
				}
				break;
			case 16:
				active4 = false;
				advanceMenuPage();
				break;
			default:
				return;
		}
		refreshView();
	}

	/**
	 * On the upgrade page, itemIndex 0 moves the cursor over the four-row, three-column
	 * formationGrid. colCursor2 wraps within 0..2 and elapsed within 0..3. itemIndex 1 cycles
	 * selectedButton through 0..buttonCount-1.
	 */
	public final void clearState() {
		switch (action) {
			case 1:
				switch (pageOffset) {
					case 2:
						stepLeft();
						break;
					case 3:
						switch (itemIndex) {
							case 0:
								if (colCursor2 > 0)
									colCursor2--;
								else
									colCursor2 = 2;
								break;
							case 2:
								if (delay > 0)
									delay--;
								else
									delay = 0;
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				refreshView();
				return;
			case 2:
				switch (pageOffset) {
					case 2:
						stepRight();
						break;
					case 3:
						switch (itemIndex) {
							case 0:
								if (colCursor2 < 2)
									colCursor2++;
								else
									colCursor2 = 0;
								break;
							case 2:
								if (delay >= (maxHold - (Resources.f4 + 2)) / (6 * (Resources.f4 + 2)))
									delay = (maxHold - (Resources.f4 + 2)) / (6 * (Resources.f4 + 2));
								else
									delay++;
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;
			case 4:
				switch (pageOffset) {
					case 0:
						if (finished2) {
							if (focusIndex > 0)
								focusIndex--;
							else
								focusIndex = 3;
						}
						break;
					case 2:
						tickMenuState();
						break;
					case 3:
						switch (itemIndex) {
							case 0:
								if (elapsed > 0)
									elapsed--;
								else
									elapsed = 3;
								break;
							case 1:
								if (selectedButton > 0)
									selectedButton--;
								else
									selectedButton = buttonCount - 1;
								break;
							default:
								break;
						}
						break;
					case 4:
						tickScrollDelay();
						break;
					default:
						break;
				}
				refreshView();
				return;
			case 8:
				switch (pageOffset) {
					case 0:
						if (finished2) {
							if (focusIndex < 3)
								focusIndex++;
							else
								focusIndex = 0;
						}
						break;
					case 2:
						stepDown();
						break;
					case 3:
						switch (itemIndex) {
							case 0:
								if (elapsed < 3)
									elapsed++;
								else
									elapsed = 0;
								break;
							case 1:
								if (selectedButton < buttonCount - 1)
									selectedButton++;
								else
									selectedButton = 0;
								break;
							default:
								break;
						}
						break;
					case 4:
						scrollListDown();
						break;
					default:
						break;
				}
				refreshView();
				return;
			case 16:
				active4 = false;
				handleSubInput();
				break;
			default:
				return;
		}
		refreshView();
	}

	public final void toggleMenuMode() {
		// Values other than 0 and 1 are left unchanged.
		if (MenuScreen.displayMode == 0) {
			MenuScreen.displayMode = 1;
			return;
		}
		if (MenuScreen.displayMode == 1)
			MenuScreen.displayMode = 0;
	}

	public final void confirm() {
		if (MenuScreen.displayMode == 0) {
			MenuScreen.displayMode = 1;
		} else if (MenuScreen.displayMode == 1)
			MenuScreen.displayMode = 0;
	}

	/**
	 * With displayMode 1, the flag picks a sound: loadSound(0, 0) when true, or the current
	 * stage's track when false. The false branch needs gameState to be a HeroState or the cast
	 * fails.
	 */
	public final void applyChoice(boolean flag) {
		if (MenuScreen.displayMode == 1) {
			if (flag) {
				Resources.play(Resources.loadSound(0, 0), -1);
			} else {
				Resources.play(Resources.loadSound(1, ((HeroState) gameState).stageIndex), -1);
			}

			needsRedraw = true;
			return;
		}
		Resources.stop();
		needsRedraw = false;
	}

	/**
	 * Runs only while aliving. menuCursor 0..5 selects stage 1, finish, 3, 4, 5 or 6. The finish
	 * choice returns before the counter reset, while a cursor outside 0..5 keeps the stage but
	 * still resets counters.
	 */
	private void advanceIntro() {
		if (aliving) {
			if (menuCursor == 0) {
				stage = 1;
				loadMapImage();
				buildSlots();
			} else if (menuCursor == 1) {
				aliving = false;
				finished = true;
				refreshView();
				return;
			} else if (menuCursor == 2) {
				scrollDown();
				stage = 3;
			} else if (menuCursor == 3) {
				initMenu();
				stage = 4;
			} else if (menuCursor == 4) {
				stage = 5;
			} else if (menuCursor == 5) {
				stage = 6;
			}

			MenuScreen.counterA = 0;
			MenuScreen.bonus = 0;
			delayTicks = 12;
			refreshView();
		}
	}

	/**
	 * Stage 6 quits at once, but the other stages act only while active4 is set.
	 */
	private void handleStateInput() {
		switch (stage) {
			case 3:
				if (active4) {
					applyChoice(false);
					stage = 0;
					delayTicks = 1;
				}
				break;
			case 4:
				if (active4) {
					advancePhase();
				}
				break;
			case 5:
				if (active4) {
					applyChoice(true);
					gameState.resumeGame();
				}
				break;
			case 6:
				gameState.quitGame();
				break;
			default:
				break;
		}
	}

	/**
	 * Only the first call after lastCode is cleared takes effect, mapping bonus 0..3 to lastCode
	 * 1..4. Any other bonus leaves lastCode at 0.
	 */
	public final void advancePhase() {
		if (lastCode == 0) {
			if (MenuScreen.bonus == 0) {
				lastCode = 1;
			} else if (MenuScreen.bonus == 1) {
				lastCode = 2;
			} else if (MenuScreen.bonus == 2) {
				lastCode = 3;
			} else if (MenuScreen.bonus == 3) {
				lastCode = 4;
			}
		}
	}

	public final boolean isComplete() {
		return pageOffset == 2 ? true : false;
	}

	/**
	 * The cursors below are reset so that each newly opened sub-page starts at its first cell.
	 */
	private void advanceMenuPage() {
		if (finished2) {
			if (focusIndex == 0) {
				pageOffset = 1;
			} else if (focusIndex == 1) {
				pageOffset = 2;
			} else if (focusIndex == 2) {
				pageOffset = 3;
				setAnimation(30);
			} else if (focusIndex == 3) {
				pageOffset = 4;
				bonusOffset = 0;
			}

			lastSlot = 0;
			ammo = 0;
			colCursor = 0;
			elapsed = 0;
			colCursor2 = 0;
			delayTicks = 13;
			refreshView();
		}
	}

	/**
	 * The upgrade page steps itemIndex through stages. At 0 the player picks a non-empty cell, at
	 * 1 a button, at 2 a help view, and at 3 the purchase. A maxed counter or a finished purchase
	 * breaks out of the inner switch to the reset below, which returns to cell selection.
	 */
	private void handleSubInput() {
		switch (pageOffset) {
			case 1:
				if (active4) {
					pageOffset = 0;
					delayTicks = 3;
					return;
				}
				break;
			case 2:
				handleTradeState();
				return;
			case 3:
				switch (itemIndex) {
					case 0:
						// A value of 9 marks an empty cell, so it cannot be opened.
						if (formationGrid[elapsed][colCursor2] != 9) {
							itemIndex = 1;
						}
						return;
					case 1:
						if (selectedButton == 0) {
							itemIndex = 2;
							return;
						}
						// A value of 8 stops here, so that cell can be looked at but not bought.
						if (formationGrid[elapsed][colCursor2] != 9 && formationGrid[elapsed][colCursor2] != 8) {
							int counterId = formationGrid[elapsed][colCursor2];
							Counter counter = Resources.counters[counterId];
							if (counter.isMaxed()) {
								title = Resources.texts[2];
								addMessage(title, 10, 15883856, 15883856);
								break;
							}
							itemIndex = 3;
							return;
						}
						return;
					case 2:
						if (active4) {
							itemIndex = 1;
							delay = 0;
						}
						return;
					case 3:
						if (active4) {
							int counterId = formationGrid[elapsed][colCursor2];
							Counter counter = Resources.counters[counterId];
							boolean canBuy;
							if (!counter.isMaxed()) {
								// prereqs of length 1 means there is no prerequisite, and only the
								// cost is checked.
								if (counter.prereqs.length != 1) {
									// the first entry names the counter this one depends on
									short prereqId = counter.prereqs.length == 1 ? (short) -1 : counter.prereqs[0];
									Counter prereq = Resources.counters[prereqId];
									SpecialTile prereqTile = prereq;
									byte prereqLevel = prereq.level;
									// The loop scans the thresholds from the end down to index 1
									// for the highest one the prerequisite has reached. That index
									// must be above this counter's level. For example, with
									// prereqs {4, 1, 3, 5}, prerequisite level 3 and counter level
									// 1, index 3 fails (5 > 3) and index 2 passes. Since 2 > 1,
									// the counter is unlocked. At counter level 2 the required
									// level would be prereqs[3] = 5.
									int index = counter.prereqs.length - 1;
									boolean unlocked;
									while (true) {
										if (index < 1) {
											// When no threshold is reached, the first threshold is
											// reported as the one needed.
											Game.menu.requiredLevel = counter.prereqs[1];
											unlocked = false;
											break;
										}
										if (counter.prereqs[index] > prereqLevel) {
											index--;
											continue;
										}
										if (index > counter.level) {
											unlocked = true;
										} else {
											Game.menu.requiredLevel = counter.prereqs[index + 1];
											unlocked = false;
										}
										break;
									}
									if (unlocked) {
										// The price is taken from costs at the current level, and
										// having exactly that much gold is enough.
										short cost = counter.costs[counter.level];
										if (cost <= Game.player().gold) {
											chosenAmount = cost;
											canBuy = true;
										} else {
											errorText = counter.name + Resources.texts[57] + Integer.toString(cost) + Resources.texts[58];
											canBuy = false;
										}
									} else {
										errorText = prereqTile.name + Resources.texts[59] + Integer.toString(requiredLevel) + Resources.texts[60];
										canBuy = false;
									}
								} else {
									short cost = counter.costs[counter.level];
									if (cost <= Game.player().gold) {
										chosenAmount = cost;
										canBuy = true;
									} else {
										errorText = counter.name + Resources.texts[57] + Integer.toString(cost) + Resources.texts[58];
										canBuy = false;
									}
								}
							} else {
								canBuy = false;
							}

							if (canBuy) {
								// chosenAmount was set only on the affordable branches, so this
								// subtraction runs only after a passed check.
								Game.player().gold -= chosenAmount;
								Resources.counters[formationGrid[elapsed][colCursor2]].upgrade();
								updateButtonState();
								updateSlotFlags();
								break;
							}
							addMessage(errorText, 10, 15883856, 15883856);
							break;
						}
						return;
					default:
						return;
				}

				// Reached after a maxed message or a purchase, and it returns the page to cell
				// selection with the first button focused.
				itemIndex = 0;
				selectedButton = 0;
				return;
			case 4:
				setAnimation(15);
				break;
			default:
				break;
		}
	}

	private void handleTradeState() {
		switch (tradeState) {
			case 0:
				// Acts only once delayTicks has run down to 0. A stored id of -1 is an empty slot,
				// which returns before counterB is reset.
				if (delayTicks == 0) {
					if (actionType == 3) {
						int itemId;
						if (lastSlot < 0) {
							itemId = altTable.getValue(0, 0);
						} else {
							itemId = bank.getValue(0, lastSlot * 6 + colCursor);
						}

						if (itemId == -1)
							return;
						if (modeFlag == 0) {
							// ids below 1000 are equipment
							if (itemId < 1000) {
								if (lastSlot < 0) {
									displayInfo = (Equipment) altTable.getEntry(itemId);
								} else {
									displayInfo = (Equipment) bank.getEntry(itemId);
								}

								if (displayInfo.info.stats[0] != 0) {
									selectedSlot = lastSlot * 6 + colCursor;
									if (selectedSlot < 0) {
										cardCost = altTable.getValue(3, 0);
										cardLevel = altTable.getValue(5, 0);
										cardBonus = altTable.getValue(7, 0);
									} else {
										cardCost = bank.getValue(3, selectedSlot);
										cardLevel = bank.getValue(5, selectedSlot);
										cardBonus = bank.getValue(7, selectedSlot);
									}
									title = Resources.texts[3];
									addMessage(title, 10, 15883856, 15883856);
									modeFlag = 1;
								} else {
									title = Resources.texts[4];
									addMessage(title, 10, 15883856, 15883856);
								}
							} else {
								title = Resources.texts[4];
								addMessage(title, 10, 15883856, 15883856);
							}
						}
					} else if (actionType == 1 && dirtyFlag == 1) {
						int itemId;
						if (lastSlot < 0 || (itemId = bank.getValue(0, lastSlot * 6 + colCursor)) == -1) {
							return;
						}

						ItemEntry id = bank.getEntry(itemId);
						if (itemId < 1000) {
							itemTypeLabel = Resources.texts[75];
							countText = Integer.toString(((Equipment) id).getLevel());
							detailText = ((ItemInfo) id.info).name + Resources.texts[76] + countText;
						} else {
							itemTypeLabel = Resources.texts[77];
							detailText = ((ItemInfo) id.info).name;
						}
						itemName = ((DisplayInfo) id.info).description;
						startY = bank.getValue(1, lastSlot * 6 + colCursor);
						// plain items are counted in stacks of 50
						if (id.info.type == 0 && !id.info.unique && id.info.kind != 10) {
							if (startY % 50 == 0) {
								unitCount = startY / 50;
							} else {
								unitCount = startY / 50 + 1;
							}
						} else {
							unitCount = startY;
						}

						tradeState = 11;
					} else {
						updateSelection();
					}
				} else {
					itemTypeLabel = Resources.texts[75];
					updateSelection();
				}

				// Resetting this makes the next confirmation prompt start on its first option.
				counterB = 0;
				return;
			// In each prompt state, option 0 opens state 5, which waits for active4 and then
			// returns to 0.
			case 1:
				if (counterB == 0) {
					tradeState = 5;
				} else if (counterB == 1) {
					tradeState = 0;
					selectCard(lastSlot * 6 + colCursor, false);
					needsRedraw2 = true;
				}
				break;
			case 2:
				if (counterB == 0) {
					tradeState = 5;
				} else if (counterB == 1) {
					switch (effectType) {
						case 5:
							// Healing is refused at full HP, and no item is used then. Stats are
							// still recomputed on both paths.
							if (Game.player().hp == Game.player().maxHp) {
								title = Resources.texts[5];
								addMessage(title, 10, 15883856, 15883856);
							} else {
								Game.player().heal(amountA);
								tradeState = 0;
								bank.removeCount(lastSlot * 6 + colCursor, 1);
							}

							Game.player().updateStats();
							break;
						case 6:
							// Each buff is applied only while its timer is negative. It then lasts
							// 480 and uses up one item.
							if (Game.player().buffOneTime < 0) {
								Player player = Game.player();
								player.buffOne = amountB;
								player.buffOneTime = 480;
								tradeState = 0;
								bank.removeCount(lastSlot * 6 + colCursor, 1);
							} else {
								title = Resources.texts[6];
								addMessage(title, 10, 15883856, 15883856);
							}
							break;
						case 7:
							if (Game.player().buffTwoTime < 0) {
								Player player = Game.player();
								player.buffTwo = amountC;
								player.buffTwoTime = 480;
								tradeState = 0;
								bank.removeCount(lastSlot * 6 + colCursor, 1);
							} else {
								title = Resources.texts[7];
								addMessage(title, 10, 15883856, 15883856);
							}
							break;
						case 8:
							if (Game.player().buffThreeTime < 0) {
								Player player = Game.player();
								player.buffThree = amountD;
								player.buffThreeTime = 480;
								tradeState = 0;
								bank.removeCount(lastSlot * 6 + colCursor, 1);
							} else {
								title = Resources.texts[8];
								addMessage(title, 10, 15883856, 15883856);
							}
							break;
						case 9:
							// The bonus item is refused only when soundOn is already false and
							// bonus2 is nonzero. Using it clears soundOn.
							if (!MenuScreen.soundOn && bonus2 != 0) {
								title = Resources.texts[9];
								addMessage(title, 10, 15883856, 15883856);
							} else {
								Game.player().bonus = MenuScreen.bonus2;
								tradeState = 0;
								bank.removeCount(lastSlot * 6 + colCursor, 1);
								MenuScreen.soundOn = false;
							}
							break;
						default:
							break;
					}
				} else if (counterB == 2) {
					tradeState = 9;
				}
				break;
			case 3:
				if (counterB == 0) {
					tradeState = 5;
				} else if (counterB == 1) {
					tradeState = 9;
				}
				break;
			case 4:
				if (counterB == 0) {
					tradeState = 5;
				} else if (counterB == 1) {
					tradeState = 0;
				}
				break;
			case 5:
				if (active4) {
					tradeState = 0;
				}
				break;
			case 6:
				return;
			case 7:
				return;
			// Discard removes one item and recomputes stats. It then compacts the bank after the
			// slot flags are updated, so the compaction sees the lowered count.
			case 9:
				if (active4) {
					tradeState = 0;
					bank.removeCount(lastSlot * 6 + colCursor, 1);
					Game.player().updateStats();
					updateSlotFlags();
					bank.compact();
				}
				return;
			case 10:
				if (active4) {
					tradeState = 12;
				}
				break;
			case 11:
				if (counterB == 0) {
					tradeState = 5;
				} else if (counterB == 1) {
					int itemId = bank.getValue(0, lastSlot * 6 + colCursor);
					ItemEntry id = bank.getEntry(itemId);
					// Items marked not sellable stay on the detail view with a message, and the
					// quantity prompt never opens.
					if (!((ItemInfo) id.info).sellable) {
						title = Resources.texts[10];
						addMessage(title, 10, 15883856, 15883856);
						return;
					}

					tradeState = 10;
				}
				break;
			case 12:
				if (active4) {
					tradeState = 0;
					int itemId = bank.getValue(0, lastSlot * 6 + colCursor);
					ItemEntry id = bank.getEntry(itemId);
					// canAfford is reused here to mark a plain item counted in stacks of 50.
					if (id.info.type == 0 && !id.info.unique && id.info.kind != 10) {
						canAfford = true;
					} else {
						canAfford = false;
					}

					int price = id.info.price;
					quantity = digitTens * 10 + digitOnes;
					int sellQty;
					if (canAfford) {
						// Stacked items remove up to quantity * 50 units, capped at what the slot
						// holds. For example, quantity 3 with startY 120 removes 120, because 150
						// is not below 120.
						if (quantity * 50 < startY) {
							sellQty = quantity * 50;
						} else {
							sellQty = startY;
						}
					} else {
						sellQty = quantity;
					}

					// Gold is paid per unit of quantity, which is a stack for plain items, and the
					// full-gold message is checked after adding.
					Game.player().addGold(price * quantity);
					bank.removeCount(lastSlot * 6 + colCursor, sellQty);
					if (Game.player().isGoldFull()) {
						addMessage(Resources.texts[106], 10, 15883856, 15883856);
					}

					advanceItem();
					updateSlotFlags();
				}
				break;
			default:
				break;
		}
	}
}
