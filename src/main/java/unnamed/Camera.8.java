/*
 * Drives the shop, upgrade and dialog menus: it turns key presses into cursor moves, steps several
 * small state machines, and draws the matching panels. Input arrives through handleInput, which
 * changes cursor fields and the locked flag. Later calls to updatePurchase or updateAmountPick
 * read those fields and move their stage counters forward, waiting at each confirm point until
 * locked is true. Drawing methods read the same fields to pick a page. Shared static state,
 * chiefly inventory, drawPool, optionLabels and the ten-slot message arrays, is seen by every
 * instance. setOptionLabels must run before handleInput or drawState2 use optionLabels.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;

/**
 * Static fields are shared by every instance, while the stage counters, cursors and flags below
 * belong to each instance.
 */
public final class Camera {
    public static byte menuState = 0;
    public static Game activeScene;
    public static MainGameScreen battleScene;
    public boolean needsRedraw;
    public int animPhase;
    public boolean confirmExit;
    private int pageCount;
    public static final int[][] ITEM_TABLE = new int[][]{{1006, 16}, {1007, 18}, {1008, 17}, {1009, 19}};
    public static int frameCounter;
    private static String[] labels;
    private static String[] hintLabels;
    public static int selectedIndex;
    public static int menuSelection;
    private int animMode;
    private String currentText;
    public int nextState;
    public boolean menuOpen;
    private int inputMode;
    /**
     * Holds the 176-pixel width, but the drawing methods here use the literal 176 for centering
     * and panel width rather than this field.
     */
    private int screenWidth = 176;
    public boolean locked;
    public MapObject target;
    public ItemSprite menu;
    public int currentIndex;
    public int cooldownTimer;
    public int coinTotal;
    public int purchaseStage;
    public static int tickCount;
    public int offsetX = 0;
    public int offsetY = 0;
    public StringBuffer textBuffer = new StringBuffer();
    private int messageDelay;
    private int messageHead;
    public static int frameTick;
    public int helpMode;
    public int cursor;
    /**
     * Main item store with 36 slots; updateAmountPick scans exactly slots 0 to 35, so changing
     * this capacity means changing that loop too.
     */
    public static Inventory inventory = new Inventory(36);
    /**
     * One-slot store used in place of inventory whenever currentIndex is negative; only slot 0 is
     * ever read or changed here.
     */
    public static Inventory drawPool = new Inventory(1);
    public Object loadedResource;
    public int summonCategory;
    public int confirmState;
    public int summonIndex;
    public int bonusValue;
    public int startIndex;
    public static int selectedSlot;
    public static String titleText;
    private int lineCount;
    public int textOffset;
    public int timeoutTicks;
    private int bannerHeight;
    public int picture;
    private int itemCols;
    /**
     * Picks the branch in handleInput; only 1, 2, 4, 8 and 16 do anything, and any other value
     * leaves the state untouched.
     */
    public int commandCode;
    public int upgradeSlot;
    public int slotCount = 3;
    public int upgradeStage;
    /**
     * Tab values are compared with upgradeSlot + 1, so a tab value of 1 matches upgradeSlot 0.
     */
    public byte[] tabs;
    public int levelTier;
    public int iconSize;
    public int fadeLevel;
    public int bonusA;
    public int itemLevel;
    public int bonusB;
    /**
     * With answerScale this gives the purchase quantity as answerIndex * 10 + answerScale, so 2
     * and 3 mean 23 items.
     */
    public int answerIndex = 0;
    public int answerScale = 1;
    public int buyPhase;
    public int inputLocked;
    public int shopMode;
    public int chosenOption;
    public static boolean isStackable;
    public static String[] optionLabels;
    public int focusIndex;
    public boolean active;
    public String headerText;
    public String bodyText;
    public int panelWidth;
    public int shopView;
    public int menuStage;
    public boolean canContinue;
    public int itemRowIndex = 0;
    public int lineHeight;
    private String warningText;
    public int scrollIndex;
    /**
     * Read position of the message ring; pushMessage moves it forward only when the write position
     * catches up with it.
     */
    public int introStep = 0;
    /**
     * Write position of the message ring; it always points at the newest entry.
     */
    public int outroStep = 0;
    /**
     * Ten message texts, with their duration and colors kept at the same index in timers.
     */
    private static String[] messageQueue = new String[10];
    private static int[][] timers = new int[3][10];
    public int scrollStep;
    public int baseScale = 1;
    /**
     * Rows are indexed by levelIndex, and column 0 holds the cost shown in the upgrade prompt;
     * normal and hard tables are used the same way for tiers 2 and 3.
     */
    public static int[][] levelTableEasy;
    public static int[][] levelTableNormal;
    public static int[][] levelTableHard;
    public int levelCol;
    public int extraBonus;
    public int levelIndex;

    // Dispatches a key to the open menu and returns the chosen option.
    public final int handleInput(int key, int action) {
        // Keys are ignored while the menu is inactive, but chosenOption is still returned, so a
        // caller sees -1 right after setOptionLabels.
        if (this.active) {
            switch (this.commandCode) {
                case 1:
                    switch (key) {
                        case -1:
                            // Wraps backwards: with three labels and focus 0, (0 - 1 + 3) % 3
                            // gives 2. An empty optionLabels would throw here from division by
                            // zero.
                            this.focusIndex = (this.focusIndex - 1 + optionLabels.length) % optionLabels.length;
                            break;
                        case 1:
                            // The same key does different things before and after the buy phase
                            // switches from 0 to 1.
                            switch (this.buyPhase) {
                                case 0:
                                    this.decrementRow();
                                    break;
                                case 1:
                                    this.incrementRow();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                        case 4:
                            this.decrementRow();
                            break;
                        case 3:
                            // When inputLocked is nonzero, key 3 is swallowed in every command
                            // branch.
                            if (this.inputLocked == 0) {
                                switch (this.menuStage) {
                                    case 0:
                                        this.incrementRow();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 5:
                            this.moveSelectionNext();
                            break;
                        default:
                            break;
                    }
                    // Runs after every key in this branch, even one that changed nothing.
                    this.refreshOptions();
                    break;
                case 2:
                    switch (key) {
                        case -1:
                            // Wraps forward, the opposite way from command 1: focus 2 of 3 becomes
                            // (2 + 1) % 3 = 0.
                            this.focusIndex = (this.focusIndex + 1) % optionLabels.length;
                            break;
                        case 1:
                            switch (this.buyPhase) {
                                case 0:
                                    this.advanceCursorA();
                                    break;
                                case 1:
                                    this.resetChoice();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                        case 4:
                            this.advanceCursorA();
                            break;
                        case 3:
                            if (this.inputLocked == 0) {
                                switch (this.menuStage) {
                                    case 0:
                                        this.resetChoice();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 5:
                            this.moveSelectionPrev();
                            break;
                        default:
                            break;
                    }
                    this.refreshOptions();
                    break;
                case 4:
                    switch (key) {
                        // Command 4 has no key -1 case, so focus does not move; the same holds for
                        // command 8.
                        case 1:
                            switch (this.buyPhase) {
                                case 0:
                                    this.tickCursorA();
                                    break;
                                case 1:
                                    this.moveGridLeft();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                        case 4:
                            this.tickCursorA();
                            break;
                        case 3:
                            if (this.inputLocked == 0) {
                                // menuStage 1 moves the upgrade cursor instead of the grid,
                                // matching drawState2, which shows the detail page in that stage.
                                switch (this.menuStage) {
                                    case 0:
                                        this.moveGridLeft();
                                        break;
                                    case 1:
                                        this.moveCursorUp();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 5:
                            this.moveSelectionNext();
                            break;
                        default:
                            break;
                    }
                    this.refreshOptions();
                    break;
                case 8:
                    switch (key) {
                        case 1:
                            switch (this.buyPhase) {
                                case 0:
                                    this.moveListRight();
                                    break;
                                case 1:
                                    this.moveGridRight();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                        case 4:
                            this.moveListRight();
                            break;
                        case 3:
                            if (this.inputLocked == 0) {
                                switch (this.menuStage) {
                                    case 0:
                                        this.moveGridRight();
                                        break;
                                    case 1:
                                        this.moveCursorDown();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 5:
                            this.moveSelectionPrev();
                            break;
                        default:
                            break;
                    }
                    this.refreshOptions();
                    break;
                case 16:
                    // locked is cleared before the list handler runs, so it is true after this key
                    // only if handleListInput or refreshOptions sets it again.
                    this.locked = false;
                    handleListInput(key, action);
                    this.refreshOptions();
                    break;
                default:
                    break;
            }
        }
        return this.chosenOption;
    }

    /**
     * Purchase state machine stepped once per update. Stage 0 moves straight to 1. Stage 1 waits
     * for locked to reach 2. Stage 2 makes the purchase once locked is true. Stage 3 (cannot
     * afford) and stage 4 (no room) wait for locked and then return to 0, and stage 4 also
     * switches shopView to the inventory page. locked is never cleared here, so stages 1 and 2 can
     * pass on two calls in a row.
     */
    public final void updatePurchase() {
        switch (this.purchaseStage) {
            case 0:
                this.purchaseStage = 1;
                return;
            case 1:
                if (this.locked) {
                    this.purchaseStage = 2;
                    return;
                }
                break;
            case 2:
                if (!this.locked) {
                    return;
                }

                // The item is looked up by cooldownTimer in one of three sources chosen by
                // shopMode: building items for 1, equipment for 2, goods otherwise.
                int itemId = 0;
                int price = 0;
                if (this.shopMode == 1) {
                    ItemSprite sprite;
                    // Tradable items and category 10 items are bought as slot items; all others
                    // are added to a shared total instead.
                    if ((sprite = BuildingItem.findByOrder(this.cooldownTimer)).item.tradable || ((ItemDefinition) sprite.item).category == 10) {
                        isStackable = false;
                    } else {
                        isStackable = true;
                    }

                    itemId = sprite.item.itemId;
                    // In mode 1 the unit price comes from the PricedItem type field, not from
                    // unitCost as in the other modes.
                    price = ((PricedItem) sprite.item).type;
                } else if (this.shopMode == 2) {
                    ItemSprite sprite;
                    itemId = (sprite = ResourceLoader.findEquipment(this.cooldownTimer)).item.itemId;
                    price = sprite.item.unitCost;
                } else {
                    ItemSprite sprite;
                    itemId = (sprite = ResourceLoader.findGoods(this.cooldownTimer)).item.itemId;
                    price = sprite.item.unitCost;
                }

                int amount = this.answerIndex * 10 + this.answerScale;
                if (this.shopMode == 1) {
                    // Mode 1 checks the balance against getPlayerLevel() and pays by passing a
                    // negative amount to addScore. It does not use coinTotal.
                    if (this.getPlayerLevel() < amount * price) {
                        this.purchaseStage = 3;
                    } else {
                        if (isStackable) {
                            // Each unit adds 50 to the total for the item's building level, so
                            // buying 3 adds 150. If the total cannot take it, only a notice is
                            // shown and nothing is charged.
                            int total = amount * 50;
                            int buildingLevel;
                            if (!Inventory.canAddTotal(buildingLevel = BuildingItem.levelIndex(itemId), total)) {
                                this.currentText = ResourceLoader.gameText[46];
                                Game.hud.showText(this.currentText, 10, 4055118, 4055118);
                            } else {
                                Inventory.addTotal(buildingLevel, total);
                                getSaveData().addScore(-(amount * price));
                            }
                        } else {
                            // Coin items have their own stack limit. This failure returns at once,
                            // so it skips the common resetInput and updateComboState calls at the
                            // end.
                            if (inventory.isCoinItem(itemId) && !inventory.canStackMore(itemId, amount)) {
                                this.currentText = ResourceLoader.gameText[105];
                                Game.hud.showText(this.currentText, 10, 4055118, 4055118);
                                this.resetInput();
                                this.purchaseStage = 0;
                                return;
                            }

                            // Lack of room goes to stage 4 without charging anything.
                            if (!inventory.hasRoomFor(itemId, amount)) {
                                this.purchaseStage = 4;
                            } else {
                                this.addToInventory(itemId, amount);
                                getSaveData().addScore(-(amount * price));
                                getSaveData().refreshInventoryTotals();
                            }
                        }

                        // Keep the "inventory full" stage so its notice is shown.
                        if (this.purchaseStage != 4) {
                            this.purchaseStage = 0;
                        }
                    }
                } else if (this.coinTotal < amount * price) {
                    this.purchaseStage = 3;
                } else if (!inventory.hasRoomFor(itemId, amount)) {
                    this.purchaseStage = 4;
                } else {
                    this.addToInventory(itemId, amount);
                    this.coinTotal -= amount * price;
                    inventory.removeItem(1019, amount * price);
                    this.purchaseStage = 0;
                }

                // Runs after every purchase attempt in stage 2 except the coin-limit return above,
                // whether the attempt succeeded or failed.
                this.resetInput();
                this.updateComboState();
                return;
            // Stage 3 holds until the player confirms; it returns to 0 without switching the page.
            case 3:
                if (this.locked) {
                    this.purchaseStage = 0;
                    return;
                }
                break;
            case 4:
                if (this.locked) {
                    this.purchaseStage = 0;
                    this.shopView = 1;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Types 2 and 4 build the same labels. An unknown type keeps the previous array but still
     * resets focus and choice.
     */
    public final void setOptionLabels(int type) {
        switch (type) {
            case 0:
                optionLabels = new String[2];
                optionLabels[0] = ResourceLoader.gameText[47];
                optionLabels[1] = ResourceLoader.gameText[48];
                break;
            case 1:
                optionLabels = new String[3];
                optionLabels[0] = ResourceLoader.gameText[11];
                optionLabels[1] = ResourceLoader.gameText[29];
                optionLabels[2] = ResourceLoader.gameText[49];
                break;
            case 2:
            case 4:
                optionLabels = new String[2];
                optionLabels[0] = ResourceLoader.gameText[50];
                optionLabels[1] = ResourceLoader.gameText[49];
                break;
            case 3:
                optionLabels = new String[2];
                optionLabels[0] = ResourceLoader.gameText[36];
                optionLabels[1] = ResourceLoader.gameText[49];
                break;
            case 5:
                optionLabels = new String[2];
                optionLabels[0] = ResourceLoader.gameText[51];
                optionLabels[1] = ResourceLoader.gameText[49];
                break;
            default:
                break;
        }

        // Focus is reset because a value left from a longer list would match no index in
        // drawOptionList, so no option would be highlighted.
        this.focusIndex = 0;
        this.chosenOption = -1;
    }

    /**
     * Acts on the dialog mode after a confirm. Mode 1 closes through finishDialog, mode 2 stays
     * open, and mode 3 applies the sound setting first. Mode 4 leaves only from help page 0, and
     * help pages 1 to 4 return to page 0. Modes 5 and 6 leave at once. Leaving means clearing
     * animMode and setting nextState to 1.
     */
    private void updateDialogState() {
        switch (this.animMode) {
            case 1:
                this.finishDialog(true);
                return;
            case 2:
                return;
            case 3:
                this.applySoundSetting();
                this.animMode = 0;
                this.nextState = 1;
                return;
            case 4:
                switch (this.helpMode) {
                    case 0:
                        this.animMode = 0;
                        this.nextState = 1;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        this.helpMode = 0;
                        this.resetHelpPage();
                        break;
                    default:
                        break;
                }

                return;
            case 5:
            case 6:
                this.animMode = 0;
                this.nextState = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Steps one level back: 0 leaves with nextState 3, 1 goes to 0 and resets the selection, and 2
     * and 3 both go to 1, but only 2 resets the counter.
     */
    private void updateSelectState() {
        switch (this.confirmState) {
            case 0:
                this.inputMode = 0;
                this.nextState = 3;
                return;
            case 1:
                this.confirmState = 0;
                this.resetSelection();
                return;
            case 2:
                this.confirmState = 1;
                this.resetCounter();
                return;
            case 3:
                this.confirmState = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Back action for the message modes. Modes 1 and 4 leave with nextState 3, mode 3 goes to the
     * nested confirm levels, and mode 2 leaves only from cursor 0. Cursor values 1 to 5 and 9 go
     * back to 0, while 6 to 8 are ignored.
     */
    private void updateMessageState() {
        switch (this.inputMode) {
            case 1:
                this.inputMode = 0;
                this.nextState = 3;
                return;
            case 2:
                switch (this.cursor) {
                    case 0:
                        this.inputMode = 0;
                        this.nextState = 3;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                        this.cursor = 0;
                        break;
                    default:
                        break;
                }

                return;
            case 3:
                this.updateSelectState();
                return;
            case 4:
                this.inputMode = 0;
                this.nextState = 3;
                break;
            default:
                break;
        }
    }

    public final void drawInfoPanel(Graphics g) {
        // Panel frame across the full 176-pixel width, 63 pixels tall from y 145; the header is
        // drawn with anchor 20, which is TOP | LEFT.
        this.drawPanelFrame(g, 0, 145, 176, 63);
        TextRenderer.drawOutlinedText(g, this.headerText, 5, 150, 20, 5383223, 16772698);
        g.setColor(8302450);
        // The boolean returned by the wrapped-text call is kept in canContinue; drawOptionList
        // draws the same body but discards that result.
        this.canContinue = TextRenderer.drawWrappedText(g, this.bodyText, this.panelWidth, 2, 5, 170, 170, GameCanvas.getInstance().font.getHeight() + 2, false, 8302450, 8302450);
    }

    public final void drawOptionList(Graphics g, int selected, int y, String[] options, int selectedColor, int normalColor) {
        this.drawPanelFrame(g, 0, 145, 176, 63);
        TextRenderer.drawOutlinedText(g, this.headerText, 5, 150, 20, 5383223, 16772698);
        g.setColor(8302450);
        TextRenderer.drawWrappedText(g, this.bodyText, this.panelWidth, 2, 5, 170, 170, GameCanvas.getInstance().font.getHeight() + 2, false, 8302450, 8302450);

        for (int index = 0; index < options.length; ++index) {
            int color;
            if (index == selected) {
                color = selectedColor;
            } else {
                color = normalColor;
            }

            // Options are spaced evenly with integer division: for two options 176 / 3 = 58 gives
            // x 58 and 116, and for three options x is 44, 88 and 132. Anchor 33 is HCENTER |
            // BOTTOM, so y marks the bottom of each label.
            TextRenderer.drawOutlinedText(g, options[index], 176 / (options.length + 1) * (index + 1), y, 33, 7949, color);
        }

    }

    public final void drawState2(Graphics g) {
        // shopMode -1 shows the yes/no style option list with the current focus. Mode 0 draws
        // nothing, and modes 1 to 5 pick a page from the phase, view or stage fields.
        switch (this.shopMode) {
            case -1:
                this.drawOptionList(g, this.focusIndex, 203, optionLabels, 14745497, 4478310);
                return;
            case 0:
                return;
            case 1:
                switch (this.buyPhase) {
                    // With buyPhase 0 the page follows shopView; with buyPhase 1 the inventory
                    // page is always shown.
                    case 0:
                        switch (this.shopView) {
                            case 0:
                                this.paint(g);
                                return;
                            case 1:
                                this.drawInventoryPage(g);
                                return;
                            default:
                                return;
                        }
                    case 1:
                        this.drawInventoryPage(g);
                        break;
                    default:
                        break;
                }
                return;
            case 2:
            case 4:
                switch (this.shopView) {
                    case 0:
                        this.paint(g);
                        break;
                    case 1:
                        this.drawInventoryPage(g);
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                // While inputLocked is nonzero, mode 3 draws nothing.
                if (this.inputLocked == 0) {
                    switch (this.menuStage) {
                        case 0:
                            this.drawInventoryPage(g);
                            break;
                        case 1:
                            this.drawDetailPage(g);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 5:
                this.drawMap(g);
                break;
            default:
                break;
        }
    }

    /**
     * Upgrade state machine. Stage 0 finds the item for the selected tier; if enough of it is held
     * it moves to stage 1, and otherwise it posts a message with the cost. Stage 1 waits for
     * locked, then raises the tier's attribute and uses up levelCol items. Stage 2 reports the top
     * level and waits for locked to return to 0.
     */
    public final void updateAmountPick() {
        switch (this.upgradeStage) {
            case 0:
                int count = 0;
                for (int tab = 0; tab < this.tabs.length; ++tab) {
                    // Only the tab equal to upgradeSlot + 1 is handled, and levelTier takes that
                    // value, so tier 1 belongs to upgradeSlot 0.
                    if (this.upgradeSlot + 1 == this.tabs[tab]) {
                        this.levelTier = this.tabs[tab];

                        // Stops at the first occupied slot whose item kind matches the tier. If
                        // none matches, count stays 0 and itemRowIndex keeps its old value.
                        for (int slot = 0; slot < 36; ++slot) {
                            int defIndex;
                            // A definition index of -1 marks an empty slot.
                            if ((defIndex = inventory.readSlotField(0, slot)) == -1) {
                                continue;
                            }

                            this.menu = inventory.getItemDefinition(defIndex);
                            if (this.menu.item.kind != this.levelTier) {
                                continue;
                            }

                            count = inventory.readSlotField(1, slot);
                            this.itemRowIndex = slot;
                            this.selectFoundItem();
                            break;
                        }

                        String tableName = null;
                        int cost = 0;
                        // With levelCol 3 and 5 items held, the upgrade can go ahead and moves to
                        // stage 1. A count of 0 never qualifies, even when levelCol is 0.
                        if (count >= this.levelCol && count != 0) {
                            int defIndex = inventory.readSlotField(0, this.itemRowIndex);
                            this.menu = inventory.getItemDefinition(defIndex);
                            this.upgradeStage = 1;
                        } else {
                            // Each tier stores its level in an even field (2, 4 or 6), and the
                            // value raised by the upgrade sits in the next field (3, 5 or 7), as
                            // stage 1 reads it.
                            int field = 0;
                            switch (this.levelTier) {
                                case 1:
                                    field = 2;
                                    break;
                                case 2:
                                    field = 4;
                                    break;
                                case 3:
                                    field = 6;
                                    break;
                                default:
                                    break;
                            }

                            if (this.currentIndex < 0) {
                                this.levelIndex = drawPool.readSlotField(field, 0);
                            } else {
                                this.levelIndex = inventory.readSlotField(field, this.currentIndex);
                            }

                            // Level 9 is treated as the top, so stage 2 is entered instead of
                            // showing a cost.
                            if (this.levelIndex == 9) {
                                this.upgradeStage = 2;
                                return;
                            }

                            switch (this.levelTier) {
                                case 1:
                                    tableName = ResourceLoader.gameText[52];
                                    cost = levelTableEasy[this.levelIndex][0];
                                    break;
                                case 2:
                                    tableName = ResourceLoader.gameText[53];
                                    cost = levelTableNormal[this.levelIndex][0];
                                    break;
                                case 3:
                                    tableName = ResourceLoader.gameText[54];
                                    cost = levelTableHard[this.levelIndex][0];
                                    break;
                                default:
                                    break;
                            }

                            // The message is gameText 55, then the cost, then gameText 56, then
                            // the tier's table name, shown with a duration of 10.
                            this.currentText = (new StringBuffer()).append(ResourceLoader.gameText[55]).append(Integer.toString(cost)).append(ResourceLoader.gameText[56]).append(tableName).toString();
                            this.pushMessage(this.currentText, 10, 15883856, 15883856);
                        }
                    }
                }
                return;
            case 1:
                // Nothing is spent until the player confirms by setting locked.
                if (!this.locked) {
                    return;
                }

                switch (this.menu.item.kind) {
                    case 1:
                        // A negative currentIndex means the one-slot drawPool is upgraded rather
                        // than an inventory slot.
                        if (this.currentIndex < 0) {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            drawPool.addAttribute(0, 1, this.extraBonus);
                            this.bonusA = drawPool.readSlotField(3, 0);
                        } else {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            inventory.addAttribute(this.currentIndex, 1, this.extraBonus);
                            this.bonusA = inventory.readSlotField(3, this.currentIndex);
                        }

                        // The raised value is sent to the save data; tier 3 writes slotValue
                        // directly instead of calling a method.
                        getSaveData().grantBonusA(this.bonusA, true);
                        break;
                    case 2:
                        if (this.currentIndex < 0) {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            drawPool.addAttribute(0, 2, this.extraBonus);
                            this.itemLevel = drawPool.readSlotField(5, 0);
                        } else {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            inventory.addAttribute(this.currentIndex, 2, this.extraBonus);
                            this.itemLevel = inventory.readSlotField(5, this.currentIndex);
                        }

                        getSaveData().grantItemLevel(this.itemLevel, true);
                        break;
                    case 3:
                        if (this.currentIndex < 0) {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            drawPool.addAttribute(0, 3, this.extraBonus);
                            this.bonusB = drawPool.readSlotField(7, 0);
                        } else {
                            if (this.levelIndex >= 9) {
                                this.upgradeStage = 2;
                                break;
                            }

                            inventory.addAttribute(this.currentIndex, 3, this.extraBonus);
                            this.bonusB = inventory.readSlotField(7, this.currentIndex);
                        }

                        getSaveData().slotValue = this.bonusB;
                        break;
                    default:
                        break;
                }

                // Items are used up and the table reloaded only when the upgrade took effect; a
                // capped level stays in stage 2 with nothing consumed.
                if (this.upgradeStage != 2) {
                    this.loadLevelTable();
                    inventory.reduceSlot(this.itemRowIndex, this.levelCol);
                    this.upgradeStage = 0;
                    return;
                }
                break;
            case 2:
                if (this.locked) {
                    this.upgradeStage = 0;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Moves only in stage 0 and wraps: with the default slotCount 3, slot 0 goes to 2.
     */
    public final void moveCursorUp() {
        switch (this.upgradeStage) {
            case 0:
                if (this.upgradeSlot > 0) {
                    --this.upgradeSlot;
                    return;
                }
                this.upgradeSlot = this.slotCount - 1;
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the other way: slot 2 goes back to 0 when slotCount is 3.
     */
    public final void moveCursorDown() {
        switch (this.upgradeStage) {
            case 0:
                if (this.upgradeSlot < this.slotCount - 1) {
                    ++this.upgradeSlot;
                    return;
                }
                this.upgradeSlot = 0;
                break;
            default:
                break;
        }
    }

    public final ActionCounter getItemSlot(int i) {
        // Returns the shared skill entry directly; an index outside the array throws.
        return ResourceLoader.skills[i];
    }

    public final void resetSlots() {
        int idx;
        // Calls tickWait on every entry in ResourceLoader.skills, in array order.
        for (idx = 0; idx < ResourceLoader.skills.length; ++idx) {
            ResourceLoader.skills[idx].tickWait();
        }

    }

    // Checks whether the slot can be raised: its prerequisite step must be reached and the player must afford the price.
    public final boolean canEquipSlot(int slotIndex) {
        ActionCounter counter = this.getItemSlot(slotIndex);
        // A slot already at its final step returns false without setting warningText, so a caller
        // may show an older warning.
        if (counter.isStepComplete()) {
            return false;
        } else if (counter.hasMultipleSteps()) {
            // getStepValue gives the index of the slot this one depends on, and advanceTo checks
            // it against that slot's current step.
            ActionCounter required = this.getItemSlot(counter.getStepValue());
            ObjectDef dep = required;
            if (counter.advanceTo(required.step)) {
                short price;
                if ((price = counter.stepValues[counter.step]) <= getSaveData().coins) {
                    // On success the price is kept in lineHeight for the caller, and no coins are
                    // taken here.
                    this.lineHeight = price;
                    return true;
                } else {
                    // The warning is the slot's label3, then gameText 57, the price and gameText
                    // 58.
                    this.warningText = (new StringBuffer()).append(((ObjectDef) counter).label3).append(ResourceLoader.gameText[57]).append(Integer.toString(price)).append(ResourceLoader.gameText[58]).toString();
                    return false;
                }
            } else {
                // This warning uses the prerequisite's label3 and the current scrollIndex, not the
                // prerequisite's step.
                this.warningText = (new StringBuffer()).append(dep.label3).append(ResourceLoader.gameText[59]).append(Integer.toString(this.scrollIndex)).append(ResourceLoader.gameText[60]).toString();
                return false;
            }
        } else {
            // A slot with a single step skips the prerequisite check and only compares its price
            // with the coins.
            short price;
            if ((price = counter.stepValues[counter.step]) <= getSaveData().coins) {
                this.lineHeight = price;
                return true;
            } else {
                this.warningText = (new StringBuffer()).append(((ObjectDef) counter).label3).append(ResourceLoader.gameText[57]).append(Integer.toString(price)).append(ResourceLoader.gameText[58]).toString();
                return false;
            }
        }
    }

    public final void drawWrappedText(Graphics graphics, String str, int x, int y, int boxW, int innerW, int borderColor, int fillColor) {
        // Characters per line, measured with a wide CJK glyph.
        int charsPerLine = innerW / (graphics.getFont().charWidth('\u4f60') + 1);
        // Rounds up to whole lines: with 13 characters per line, a 30-character string needs 29 /
        // 13 + 1 = 3 lines, and an empty string still gives 1 line.
        int lines = (str.length() - 1) / charsPerLine + 1;
        int height = lines * (ResourceLoader.fontHeight + 1) + 10;
        // Raises the box by half the text height so the lines are vertically centered on y.
        int top = y - lines * ResourceLoader.fontHeight / 2;
        // The frame is centered on the 176-pixel width: innerW 160 puts it at x 8.
        this.drawPanelFrame(graphics, (176 - innerW) / 2, top, innerW, height);
        graphics.setColor(fillColor);

        for (int line = 0; line < lines; ++line) {
            if (line != lines - 1) {
                // When both colors are the same the text is drawn plain; otherwise it gets an
                // outline.
                if (fillColor == borderColor) {
                    graphics.drawString(str.substring(charsPerLine * line, charsPerLine * line + charsPerLine), x, top + line * ResourceLoader.fontHeight + 5, boxW);
                } else {
                    TextRenderer.drawOutlinedText(graphics, str.substring(charsPerLine * line, charsPerLine * line + charsPerLine), x, top + line * ResourceLoader.fontHeight + 5, boxW, borderColor, fillColor);
                }
            } else if (fillColor == borderColor) {
                // The last line takes the rest of the string, which can be shorter than
                // charsPerLine.
                graphics.drawString(str.substring(charsPerLine * line), x, top + line * ResourceLoader.fontHeight + 5, boxW);
            } else {
                TextRenderer.drawOutlinedText(graphics, str.substring(charsPerLine * line), x, top + line * ResourceLoader.fontHeight + 5, boxW, borderColor, fillColor);
            }
        }

    }

    // Ring buffer of the last ten messages; the oldest one is dropped when it is full.
    public final void pushMessage(String text, int duration, int textColor, int outlineColor) {
        // The write position moves forward first, so the newest message is always stored at
        // outroStep.
        ++this.outroStep;
        if (this.outroStep >= 10) {
            this.outroStep = 0;
        }

        // When writing catches up with the read position, that one moves too: intro 0 and outro 9
        // become outro 0, and then intro becomes 1.
        if (this.introStep == this.outroStep) {
            ++this.introStep;
            if (this.introStep >= 10) {
                this.introStep = 0;
            }
        }

        messageQueue[this.outroStep] = text;
        // Row 0 holds the duration, row 1 the text color and row 2 the outline color, each at the
        // same index as the message.
        timers[0][this.outroStep] = duration;
        timers[1][this.outroStep] = textColor;
        timers[2][this.outroStep] = outlineColor;
    }

    static {
        // Six label entries are made once at class load and stay null until filled.
        labels = new String[6];
    }
}
