/*
 * Runs a save and load menu over three slots, plus a logo screen and a paged about screen.
 * savePhase is shared by the two save paths: loadGameState moves it from 0 to 1 when the selected
 * slot holds data, and its next call rebuilds player, inventory, counter, task and world state
 * from that slot's record 2. drawAndSave redraws the slot list every frame. In phase 2 it counts
 * holdTicks down, then packs the same kinds of state into a 3072-byte buffer, writes play time to
 * record 1 and the buffer to record 2. dismiss must run before drawAboutText, because it fills the
 * text and the bookBuffer metrics that the page maths divides by.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
    private static byte selectedSlot = 0;
    public static Game game;
    private static GameScene scene;
    private static MenuScreen instance;
    private boolean active2;
    private int fadeCounter;
    private boolean dirty;
    private int barHeight;
    public static int selectedIndex;
    private static String[] equipLabels;
    private static int equippedIndex;
    private String title;
    private boolean confirmed2;
    public int cursor;
    private boolean active3;
    public Unit displayInfo;
    private ItemEntry selectedEntry;
    private int phase3;
    /**
     * Index of the highlighted slot, used both as the index into GameScene.saves and
     * GameScene.saveExists and as the highlighted row in drawSlots.
     */
    private static int counterA;
    private static int counterB;
    private int panelX = 32;
    private int panelY = 56;
    private int panelWidth = 176;
    private int panelHeight = 208;
    /**
     * Step counter for loading and saving: 0 is idle, 1 means a load is pending (or, in
     * drawAndSave, a message is shown), 2 means a save is in progress; both paths reset it to 0
     * when finished.
     */
    private int savePhase;
    /**
     * Reused for each slot row; it is cleared before every append sequence so text from one row
     * never carries into the next.
     */
    private StringBuffer rowText = new StringBuffer();
    /**
     * Selects what drawLogo draws at the centre: 0 draws the frame and the logo, 1 the frame only,
     * and any other value neither.
     */
    private static int logoStage = 0;
    /**
     * Filled by ByteUtil.loadText in dismiss; drawAboutText divides element 0 by element 1 for the
     * page count and passes elements 1 to 4 to TextRenderer.drawPage.
     */
    private static int[] bookBuffer = new int[5];
    private String aboutText;
    private int level;
    private int pageCount;
    private static int pageIndex = 1;
    /**
     * Holds 36 twelve-byte entries, one per slot, with null for an empty slot; the save and load
     * paths walk all 36 in order.
     */
    public static DataGrid bank = new DataGrid(36);
    /**
     * Single-entry table with the same twelve-byte entry format as bank.
     */
    public static DataGrid altTable = new DataGrid(1);
    private int quantity;
    private int flashCount;
    private static String titleKey;
    private static String bodyText;
    public int action;
    public static int[] extraIds;
    public static String[] strings;
    private String itemName;
    private String detailText;
    /**
     * Frames left before the save in drawAndSave runs; the post-decrement means a value of N
     * delays the write by N further frames.
     */
    private int holdTicks;
    public int difficulty;
    private static int idleTicks = 0;
    /**
     * Set after the first completed load so that scene.freeAnims runs only once for the life of
     * this object.
     */
    public boolean initialized;
    private int spareA;
    private int spareB;
    private int extraBits;
    /**
     * Seventy raw bytes that are written last in the save buffer and copied back verbatim on load.
     */
    public static byte[] extraData = new byte[70];

    /**
     * Two-call state machine. The first call only checks that the slot exists and arms phase 1,
     * and the second call performs the whole load. An empty slot leaves savePhase at 0, so nothing
     * is read.
     */
    private void loadGameState() {
        switch (savePhase) {
            case 0:
                if (GameScene.saveExists[counterA]) {
                    savePhase = 1;
                    return;
                }
                break;
            case 1:
                PlayerProfile playerProfile = GameScene.config;
                // Record 2 is the main state blob; every read below takes fixed offsets from it,
                // so any change to the layout must be made identically in drawAndSave.
                byte[] state = GameScene.saves[counterA].read(2);
                StateManager.getInstance();
                // Global state is cleared before anything is read, so that nothing from the
                // running game survives into the loaded one.
                StateManager.reset();
                Progress.getInstance().reset();
                bank.clear();
                altTable.clear();
                Game.resetWorld();
                playerProfile.tickCount = 0;
                playerProfile.frameCount = 0;
                playerProfile.needsRefresh = true;
                playerProfile.pendingEvent = 0;
                // Byte 0 is the level; readValue is given a start offset and a byte count, and
                // multi-byte values here are stored big-endian by the save path.
                playerProfile.level = (short) ByteUtil.readValue(state, 0, 1);
                // experience threshold grows by 40% per level
                playerProfile.xpNeeded = 200;
                // Integer maths truncates at each step, for example level 3 gives 200, then 280,
                // then 392; levels 0 and 1 leave it at 200.
                for (int lv = 1; lv < playerProfile.level; lv++) {
                    playerProfile.xpNeeded = playerProfile.xpNeeded * 14 / 10;
                }
                // Bytes 1 to 3 hold gold as a 3-byte value, and bytes 4 to 7 hold two 2-byte
                // values taken as spawn coordinates.
                playerProfile.gold = ByteUtil.readValue(state, 1, 3);
                GameScene.spawnX = ByteUtil.readValue(state, 4, 2);
                GameScene.spawnY = ByteUtil.readValue(state, 6, 2);
                playerProfile.rank = ByteUtil.readValue(state, 8, 3);

                // Bytes 11 to 34 are twelve consecutive 2-byte stats, each starting two bytes
                // after the previous one.
                playerProfile.maxLevel = ByteUtil.readValue(state, 11, 2);
                playerProfile.mana = ByteUtil.readValue(state, 13, 2);
                playerProfile.power = ByteUtil.readValue(state, 15, 2);
                playerProfile.speed = (short) ByteUtil.readValue(state, 17, 2);
                playerProfile.defense = ByteUtil.readValue(state, 19, 2);
                playerProfile.luck = ByteUtil.readValue(state, 21, 2);
                playerProfile.agility = ByteUtil.readValue(state, 23, 2);
                playerProfile.wisdom = ByteUtil.readValue(state, 25, 2);
                playerProfile.charm = ByteUtil.readValue(state, 27, 2);
                playerProfile.mercy = ByteUtil.readValue(state, 29, 2);
                playerProfile.vitality = ByteUtil.readValue(state, 31, 2);
                playerProfile.spirit = ByteUtil.readValue(state, 33, 2);

                GameScene.stageId = ByteUtil.readValue(state, 35, 2);
                // initSlots is called only after level has been read, because it receives the
                // level as its argument.
                playerProfile.initSlots(playerProfile.level);

                // Inventory starts at byte 37: 36 entries of 12 bytes occupy bytes 37 to 468, and
                // the single altTable entry occupies 469 to 480.
                int offset = 37;
                int i;
                for (i = 0; i < 36; i++) {
                    // An entry counts as present only when its first byte is nonzero; the save
                    // path leaves empty slots as twelve zero bytes, which load back as null.
                    if (state[offset] != 0) {
                        byte[] itemData = new byte[12];
                        System.arraycopy(state, offset, itemData, 0, 12);
                        bank.add(itemData);
                    } else {
                        bank.add(null);
                    }

                    offset += 12;
                }

                for (i = 0; i < 1; i++) {
                    if (state[offset] != 0) {
                        byte[] equipData = new byte[12];
                        System.arraycopy(state, offset, equipData, 0, 12);
                        altTable.add(equipData);
                    } else {
                        altTable.add(null);
                    }

                    offset += 12;
                }

                playerProfile.equipped = -1;
                playerProfile.equipped = altTable.findIndex(0, 0);

                // Each counter takes two bytes, an unlocked flag where only 1 means true and a
                // rating byte, so this block is twice Resources.counters.length long.
                for (i = 0; i < Resources.counters.length; i++) {
                    byte unlocked;
                    byte rating;
                    Counter counter;
                    if ((unlocked = (byte) ByteUtil.readValue(state, offset++, 1)) == 1) {
                        counter = Resources.counters[i];
                        counter.unlocked = true;
                    } else {
                        counter = Resources.counters[i];
                        counter.unlocked = false;
                    }

                    rating = (byte) ByteUtil.readValue(state, offset++, 1);
                    counter = Resources.counters[i];
                    counter.rating = rating;
                }

                // A 2-byte level for StateManager comes next; the three raw blocks after it take
                // their sizes from the live arrays, so those array lengths are part of the file
                // format.
                i = ByteUtil.readValue(state, offset, 2);
                offset += 2;
                StateManager.getInstance().setLevel(i);
                System.arraycopy(state, offset, StateManager.getInstance().saveBuffer, 0, StateManager.getInstance().saveBuffer.length);
                offset += StateManager.getInstance().saveBuffer.length;
                System.arraycopy(state, offset, StateManager.getInstance().extraBuffer, 0, StateManager.getInstance().extraBuffer.length);
                offset += StateManager.getInstance().extraBuffer.length;
                System.arraycopy(state, offset, Progress.getInstance().stateBytes, 0, Progress.getInstance().stateBytes.length);
                offset += Progress.getInstance().stateBytes.length;
                // The task block begins with its own length byte, followed by that many bytes; in
                // the block, byte 0 is the task count and each record is 16 bytes starting at 1.
                byte[] data = new byte[ByteUtil.readValue(state, offset++, 1)];
                System.arraycopy(state, offset, data, 0, data.length);
                Progress progress = Progress.getInstance();
                byte[] array = data;
                Progress progress1 = progress;

                // each task record is 16 bytes after the leading count byte
                for (i = 0; i < array[0]; ++i) {
                    // The first byte of each record is the task id, which forms the resource path,
                    // for example id 3 loads /prop/task/3.xtk.
                    Skill task = (Skill) AnimationCache.getInstance().load(new StringBuffer().append("/prop/task/").append(array[(i << 4) + 1] & 255).append(".xtk").toString(), 51, 0);
                    ListEntry entry = new ListEntry(task);

                    int j;
                    for (j = 0; j < entry.levels.length; ++j) {
                        entry.levels[j] = (short) ByteUtil.readValue(array, (i << 4) + (j << 1) + 2, 2);
                    }

                    // The 2-byte extra value follows the levels area of the record, and the flag
                    // byte comes right after it, where only 1 means true.
                    entry.extra = (short) ByteUtil.readValue(array, (i << 4) + (entry.levels.length << 1) + 2, 2);
                    j = (byte) ByteUtil.readValue(array, (i << 4) + (entry.levels.length << 1) + 2 + 2, 1);
                    entry.flag = j == 1;
                    progress1.tasks.addElement(entry);
                }

                offset += data.length;
                System.out.println("Write:" + offset);
                // After the task block come one byte of difficulty, one byte of action, four
                // 2-byte stats and three single-byte flags, in that order.
                Game.screen.difficulty = (short) ByteUtil.readValue(state, offset++, 1);
                playerProfile.action = (short) ByteUtil.readValue(state, offset++, 1);

                for (i = 0; i < 4; i++) {
                    DataGrid.stats[i] = (short) ByteUtil.readValue(state, offset, 2);
                    offset += 2;
                }

                boolean optionFlag = (byte) ByteUtil.readValue(state, offset++, 1) == 1;
                playerProfile.optionFlag = optionFlag;

                byte tut = (byte) ByteUtil.readValue(state, offset++, 1);
                byte hin = (byte) ByteUtil.readValue(state, offset++, 1);
                playerProfile.tutorialDone = tut == 1;
                playerProfile.hintsOn = hin == 1;

                // Game.tileData and extraData are copied raw and back to back, with the tile block
                // first and its length taken from the live array.
                System.arraycopy(state, offset, Game.tileData, 0, Game.tileData.length);
                System.arraycopy(state, offset + Game.tileData.length, extraData, 0, extraData.length);
                // Record 1 holds only the play time, as an hours byte followed by a minutes byte.
                byte[] timeData = GameScene.saves[counterA].read(1);
                GameScene.setPlayTime(timeData[0], timeData[1]);
                // The scene is reset only after all state has been restored, so it rebuilds from
                // the loaded values.
                scene.resetScene();
                if (!initialized) {
                    scene.freeAnims();
                    initialized = true;
                }

                savePhase = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Draws the slot list every frame and then acts on savePhase. Phase 1 only shows one of two
     * messages, chosen by whether the slot has data. Phase 2 shows a status line and writes the
     * save once holdTicks runs out.
     */
    public final void drawAndSave(Graphics graphics) {
        title = Resources.texts[19];
        drawSlots(graphics);
        switch (savePhase) {
            case 0:
                return;
            case 1:
                if (!GameScene.saveExists[counterA]) {
                    title = Resources.texts[17];
                    drawMessage(graphics, title, 120, 220, 180, 16769208, 6106643, 17, Resources.lineHeight + 3);
                    return;
                }
                title = Resources.texts[18];
                drawMessage(graphics, title, 120, 220, 180, 16769208, 6106643, 17, Resources.lineHeight + 3);
                return;
            case 2:
                title = Resources.texts[23];
                drawStatus(graphics, title, 160 - Resources.lineHeight / 2, 160 + Resources.lineHeight / 2);
                // The save runs on the frame when holdTicks is 0 before the decrement; after that
                // savePhase returns to 0, so it runs once per save.
                if (holdTicks-- == 0) {
                    SaveSlot save = GameScene.saves[counterA];
                    Game.getPlayerState();
                    GameScene.updatePlayTime();
                    // Play time is written to record 1 before the main blob is built; the hours
                    // and minutes are each cast to a single byte.
                    save.save(new byte[]{(byte) GameScene.getPlayHours(), (byte) GameScene.getPlayMinutes()}, 1);
                    save = GameScene.saves[counterA];
                    PlayerProfile state = Game.getPlayerState();
                    // A new array is all zeros, so any field or slot that is skipped below stays
                    // zero in the saved record.
                    byte[] buffer = new byte[3072];
                    int offset = 0;
                    // Level is cut to one byte, so only values 0 to 255 survive a round trip.
                    buffer[offset++] = (byte) state.level;

                    int i;
                    for (i = 0; i < 3; i++) {
                        // Big-endian: the shift for byte i is (2 - i) * 8, so gold 70000
                        // (0x011170) is stored as 0x01, 0x11, 0x70; higher bits beyond three bytes
                        // are dropped.
                        buffer[offset + i] = (byte) (state.gold >> (3 - i - 1 << 3));
                    }

                    offset += 3;

                    for (i = 0; i < 2; i++) {
                        // hp and mp are shifted right by 10 before encoding, so for non-negative
                        // values each is stored as value / 1024 in two bytes.
                        buffer[offset + i] = (byte) (state.hp >> 10 >> (2 - i - 1 << 3));
                        buffer[offset + 2 + i] = (byte) (state.mp >> 10 >> (2 - i - 1 << 3));
                    }

                    offset += 4;

                    for (i = 0; i < 3; i++) {
                        buffer[offset + i] = (byte) (state.rank >> (3 - i - 1 << 3));
                    }

                    offset += 3;
                    // A maxLevel of zero or less is replaced by maxHealth in the live state before
                    // it is written, so the save also changes the profile.
                    if (state.maxLevel <= 0) {
                        state.maxLevel = state.maxHealth;
                    }

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.maxLevel >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.mana >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.power >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.speed >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.defense >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.luck >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.agility >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.wisdom >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.charm >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.mercy >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.vitality >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (state.spirit >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    // The hero state's bits field fills bytes 35 and 36, the last fixed field
                    // before the inventory at 37.
                    for (i = 0; i < 2; i++) {
                        buffer[offset + i] = (byte) (((HeroState) state.heroState).bits >> (2 - i - 1 << 3));
                    }

                    offset += 2;

                    for (i = 0; i < 36; i++) {
                        if (bank.get(i) != null) {
                            for (int j = 0; j < 12; j++) {
                                buffer[offset++] = ((byte[]) bank.get(i))[j];
                            }
                        } else {
                            // Empty slots advance the offset without writing, which keeps every
                            // later entry at its fixed 12-byte position.
                            offset += 12;
                        }
                    }

                    for (i = 0; i < 1; i++) {
                        if (altTable.get(i) != null) {
                            for (int j = 0; j < 12; j++) {
                                buffer[offset++] = ((byte[]) altTable.get(i))[j];
                            }
                        } else {
                            offset += 12;
                        }
                    }

                    for (i = 0; i < Resources.counters.length; i++) {
                        buffer[offset++] = (byte) (Resources.counters[i].unlocked ? 1 : 0);
                        buffer[offset++] = (byte) Resources.counters[i].rating;
                    }

                    // The StateManager level is written as two bytes, high byte first, followed by
                    // the three raw blocks at their live array lengths.
                    buffer[offset++] = (byte) (StateManager.getInstance().getLevel() >> 8);
                    buffer[offset++] = (byte) StateManager.getInstance().getLevel();
                    System.arraycopy(StateManager.getInstance().saveBuffer, 0, buffer, offset, StateManager.getInstance().saveBuffer.length);
                    offset += StateManager.getInstance().saveBuffer.length;
                    System.arraycopy(StateManager.getInstance().extraBuffer, 0, buffer, offset, StateManager.getInstance().extraBuffer.length);
                    offset += StateManager.getInstance().extraBuffer.length;
                    System.arraycopy(Progress.getInstance().stateBytes, 0, buffer, offset, Progress.getInstance().stateBytes.length);
                    offset += Progress.getInstance().stateBytes.length;
                    Progress progress = Progress.getInstance();
                    // task block: length byte, task count, then 16 bytes per task
                    byte[] data = new byte[66];
                    byte[] array = data;
                    // The task block is always 66 bytes: a length byte of 65, then a count byte
                    // and room for four 16-byte records.
                    data[0] = 65;
                    int m = progress.tasks.size();
                    array[1] = (byte) m;

                    int i2;
                    // Record i starts at (i << 4) + 2; with 66 bytes, only four records fit in the
                    // array.
                    for (i2 = 0; i2 < m; ++i2) {
                        ListEntry entry = (ListEntry) progress.tasks.elementAt(i2);
                        // The skill id is cut to one byte, and the loader uses it to rebuild the
                        // /prop/task/ path.
                        array[(i2 << 4) + 2] = (byte) entry.skill.id;

                        int k;
                        for (k = 0; k < entry.levels.length; ++k) {
                            for (int j = 0; j < 2; ++j) {
                                array[(i2 << 4) + (k << 1) + 3 + j] = (byte) (entry.levels[k] >> (2 - j - 1 << 3));
                            }
                        }

                        for (k = 0; k < 2; ++k) {
                            array[(i2 << 4) + 2 * entry.levels.length + 3 + k] = (byte) (entry.extra >> (2 - k - 1 << 3));
                        }

                        k = entry.flag ? 1 : 0;
                        // The flag is stored as 1 or 0 after the 2-byte extra value.
                        array[(i2 << 4) + 2 * entry.levels.length + 3 + 2] = (byte) k;
                    }

                    byte[] array2 = data;
                    // All 66 bytes are copied whatever the task count, so unused records remain
                    // zero.
                    System.arraycopy(data, 0, buffer, offset, array2.length);
                    offset += array2.length;
                    System.out.println("read:" + offset);
                    // These single-byte values and the four 2-byte stats appear in the order the
                    // loader reads them after the task block.
                    buffer[offset++] = (byte) Game.screen.difficulty;
                    buffer[offset++] = (byte) state.action;

                    int k;
                    for (k = 0; k < 4; k++) {
                        for (int j = 0; j < 2; j++) {
                            buffer[offset++] = (byte) (DataGrid.getStat(k) >> (2 - j - 1 << 3));
                        }
                    }

                    // The three flags are stored as 1 or 0, in the order optionFlag, tutorialDone,
                    // hintsOn.
                    buffer[offset++] = (byte) (state.optionFlag ? 1 : 0);
                    buffer[offset++] = (byte) (state.tutorialDone ? 1 : 0);
                    buffer[offset++] = (byte) (state.hintsOn ? 1 : 0);
                    // Tile data and extraData end the record, written raw.
                    System.arraycopy(Game.tileData, 0, buffer, offset, Game.tileData.length);
                    offset += Game.tileData.length;
                    System.arraycopy(extraData, 0, buffer, offset, extraData.length);
                    // The slot list is refreshed after the write so drawSlots shows the new
                    // summary on the next frame.
                    save.save(buffer, 2);
                    GameScene.refreshSaves();
                    savePhase = 0;
                    refreshView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lists the three slots inside the standard panel. Each row shows either two summary fields
     * with text separators, or the empty-slot text. The row at counterA gets a different palette
     * and an animated icon.
     */
    private void drawSlots(Graphics graphics) {
        int optionCount = Resources.sprites.getHeight(1);
        drawPanel(graphics, title, panelX, panelY, panelWidth, panelHeight);

        for (int i = 0; i < 3; i++) {
            if (GameScene.saveExists[i]) {
                // rowText is cleared before each row is built.
                rowText.delete(0, rowText.length());
                rowText.append(GameScene.saveData[i][0]);
                rowText.append(Resources.texts[20]);
                rowText.append(GameScene.saveData[i][1]);
                rowText.append(Resources.texts[21]);
            } else {
                rowText.delete(0, rowText.length());
                rowText.append(Resources.texts[22]);
            }

            // Rows are spaced by the height of sprite 1 plus 2 pixels, starting at y 72; the icon
            // uses the same spacing from y 93.
            if (i == counterA) {
                drawText(graphics, rowText.toString(), 43, 72 + i * (optionCount + 2), 8704, 14745497, true, false);
                // Using the frame counter modulo the icon count cycles the animation endlessly.
                Resources.icons.draw(graphics, 70, 93 + counterA * (optionCount + 2), 2, Config.getInstance().frame % Resources.icons.getCount(2), 0);
            } else {
                drawText(graphics, rowText.toString(), 43, 72 + i * (optionCount + 2), 6328336, 8704, true, false);
            }
        }

        drawButtons(graphics, 0);
    }

    /**
     * Draws one row frame: end caps, a 128-pixel band bounded by lines at y+4 and y+36 with
     * alternating colour stripes between them, then the text. The selectable argument is not read.
     */
    private void drawText(Graphics graphics, String text, int x, int y, int textPalette, int highlightPalette, boolean selectable, boolean highlighted) {
        int boxWidth = Resources.sprites.getWidth(1);
        int leftWidth = Resources.sprites.getWidth(3);
        int boxHeight = Resources.sprites.getHeight(1);
        int leftHeight = Resources.sprites.getHeight(3);
        Resources.sprites.draw(graphics, x, y, 1, 0);
        // The inner cap is placed relative to panelX rather than x, and is centred vertically on
        // the row.
        Resources.sprites.draw(graphics, panelX + leftWidth, y + boxHeight / 2 - leftHeight / 2, -2147483645, 0);
        graphics.setColor(6328336);
        graphics.drawLine(x + boxWidth, y + 4, x + boxWidth + 128, y + 4);
        graphics.drawLine(x + boxWidth, y + 5 + 31, x + boxWidth + 128, y + 5 + 31);

        // Rows 1 to 31 alternate between two colours, filling the band between the two border
        // lines.
        for (int i = 1; i < 32; ++i) {
            if (i % 2 == 0) {
                graphics.setColor(1196043);
            } else {
                graphics.setColor(12288);
            }

            graphics.drawLine(x + boxWidth, y + 4 + i, x + boxWidth + 128, y + 4 + i);
        }

        Resources.sprites.draw(graphics, x + 128 + (boxWidth << 1), y, -2147483647, 0);
        Resources.sprites.draw(graphics, x + (boxWidth << 1) - 4 + 128, y + boxHeight / 2 - leftHeight / 2, 3, 0);
        // A null text draws just the frame.
        if (text != null) {
            TextRenderer.draw(graphics, text, x + 36, y + (boxHeight + Resources.lineHeight) / 2 + 2, 36, textPalette, highlightPalette);
        }

        // The highlight fill is drawn after the text, so it covers the text in the band.
        if (highlighted) {
            graphics.setColor(6328336);
            graphics.fillRect(x + boxWidth, y + 4, 128, 33);
        }
    }

    /**
     * Fills a framed box. The clip is narrowed to the box so sprite 31 is cropped to it, then
     * reset to the full 240x320 screen.
     */
    private void drawBox(Graphics graphics, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.setColor(660240);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(7129649);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(804872);
        graphics.drawRect(x + 3, y + 3, width - 6, height - 6);
        Resources.sprites.draw(graphics, x, y, 31, 0);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Fills the panel, outlines it, places two fixed corner sprites and centres the title. Because
     * the lines run to x+width and y+height, the outline is one pixel larger than the fill.
     */
    private void drawPanel(Graphics graphics, String text, int x, int y, int width, int height) {
        int borderWidth = Resources.sprites.getWidth(7);
        graphics.setColor(132102);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(7129649);
        graphics.drawLine(x, y, x + width, y);
        graphics.drawLine(x, y, x, y + height);
        graphics.drawLine(x, y + height, x + width, y + height);
        graphics.drawLine(x + width, y, x + width, y + height);
        // The corner sprites use fixed coordinates, not x and y, so they only line up with a panel
        // at the default position.
        Resources.sprites.draw(graphics, 27, 52, 7, 0);
        Resources.sprites.draw(graphics, 27 + (borderWidth << 1) + 155, 52, -2147483641, 0);
        // The title is centred horizontally at 120, half the 240-pixel screen width, whatever x
        // is.
        TextRenderer.draw(graphics, text, 120, y - 1, 33, 742912, 12187434);
    }

    /**
     * Clears the screen, draws the panel and a centred animated icon, draws the logo parts chosen
     * by logoStage, and then shows a message box eight characters wide below the centre.
     */
    public final void drawLogo(Graphics graphics) {
        int logoWidth = Resources.sprites.getWidth(23);
        int frameWidth = Resources.sprites.getWidth(24);
        int logoHeight = Resources.sprites.getHeight(23);
        int frameHeight = Resources.sprites.getHeight(24);
        title = Resources.texts[24];
        TextRenderer.fill(graphics, 0, 0, 240, 320, 0);
        drawPanel(graphics, title, panelX, panelY, panelWidth, panelHeight);
        Resources.icons.draw(graphics, 120, 160, 3, Config.getInstance().frame % Resources.icons.getCount(3), 0);
        switch (logoStage) {
            case 0:
                Resources.sprites.draw(graphics, 120 - frameWidth / 2, 160 - frameHeight / 2, 24, 0);
                Resources.sprites.draw(graphics, 120 - logoWidth / 2, 160 - logoHeight / 2, 23, 0);
                break;
            case 1:
                Resources.sprites.draw(graphics, 120 - frameWidth / 2, 160 - frameHeight / 2, 24, 0);
                break;
            default:
                break;
        }
        title = Resources.texts[25];
        drawMessage(graphics, title, 120, 188, 8 * Resources.charWidth, 132102, 6710886, 17, Resources.lineHeight + 3);
        drawButtons(graphics, 0);
    }

    /**
     * Resets paging to the first page and loads the about text, which also fills bookBuffer.
     * drawAboutText depends on this call having run first.
     */
    public final void dismiss() {
        pageIndex = 1;
        level = 0;
        aboutText = ByteUtil.loadText("/res/text/about.xff", -1, bookBuffer);
    }

    /**
     * Draws one page of the about text, starting at level, with a page number fraction and an
     * animated icon near the bottom of the panel. pageIndex and level are only read here.
     */
    public final void drawAboutText(Graphics graphics) {
        title = Resources.texts[26];
        TextRenderer.fill(graphics, 0, 0, 240, 320, 0);
        drawPanel(graphics, title, panelX, panelY, panelWidth, panelHeight);
        graphics.setColor(65284);
        // Ceiling division of bookBuffer[0] by bookBuffer[1], for example (25 - 1) / 10 + 1 gives
        // 3; a value of 0 gives (-1) / 10 + 1, which is 1 with Java truncation. bookBuffer[1] must
        // be nonzero.
        pageCount = (bookBuffer[0] - 1) / bookBuffer[1] + 1;
        TextRenderer.drawPage(graphics, aboutText, level, bookBuffer[1], bookBuffer[2], bookBuffer[3], bookBuffer[4], 20);
        int fontWidth = Resources.fonts.getWidth(10);
        int fontHeight = Resources.fonts.getHeight(0);
        int x = 110;
        // The value returned by drawNumber is used as the x position for glyph 10, and the page
        // count is drawn one glyph width after it, giving a current/total layout that starts at x
        // 110.
        int len = TextRenderer.drawNumber(graphics, Resources.fonts, 0, x, panelY + 180 - fontHeight / 2, pageIndex);
        Resources.fonts.draw(graphics, len, panelY + 180 - fontHeight / 2, 10, 0);
        TextRenderer.drawNumber(graphics, Resources.fonts, 0, len + fontWidth, panelY + 180 - fontHeight / 2, pageCount);
        Resources.icons.draw(graphics, 120, panelY + 180, 3, Config.getInstance().frame % Resources.icons.getCount(3), 0);
        int imgWidth = Resources.fonts.getWidth(21);
        int imgHeight = Resources.fonts.getHeight(21);
        Resources.fonts.draw(graphics, panelX + panelWidth - imgWidth - 2, panelY + panelHeight - imgHeight - 5, 22, 0);
    }
}
