/*
 * Routes the confirm and back keys through the menus of the game and title screens, and paints the
 * popup or dialog shown over play. keyPressed first checks which kind of screen the canvas holds.
 * It then branches on this object's `state` for the game screen or on `titleScreen.state` for the
 * title screen, and nested page fields choose how far the back key steps. Most branches only
 * change fields and leave drawing to paintPopup and refresh(). The static gameScreen and
 * titleScreen must be set before keys arrive on their screens, because the handlers use them
 * without a null check. updateDialog and paintPopup share textScroll and textFinished, so text
 * advances only after a paint has reported how much was shown.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuScreen {
    private static byte displayMode = 0;
    /**
     * Shared by every instance. keyPressed, closePopup, openPauseMenu and updateDialog use it
     * without a null check; only openConfirm checks for null.
     */
    public static GameScreen gameScreen;
    /**
     * Its `state` and `subState`, not this object's `state`, choose the branch whenever the canvas
     * shows a TitleScreen.
     */
    private static TitleScreen titleScreen;
    private boolean visible;
    private int counter;
    /**
     * Six labels that the confirm key fills from Res.texts each time the option list opens from
     * state 0.
     */
    private static String[] optionLabels = new String[6];
    private static String[] lines;
    /**
     * The array object stays fixed, but openPauseMenu overwrites its four entries on every call.
     */
    private static final String[] pauseLabels = new String[4];
    private static int optionTop;
    private static int pauseIndex;
    /**
     * Highlighted entry of the option list. In state 12 the back key also reads it to tell which
     * entry's page is open (1, 3, 4, 5 or 6).
     */
    private int optionIndex;
    private String message;
    private boolean closeRequested;
    /**
     * Game-screen menu mode. 0 means no menu is open and popups or dialogs get the keys, 1 is the
     * option list, 3 the pause menu, 4 a two-step confirmation, 5 the store, 6 and 7 a prompt
     * pair, and 8 to 13 further screens handled by the back key.
     */
    public int state;
    private boolean opening;
    private boolean pauseOpen;
    /**
     * In state 13 this selects the open pause sub-page (1 to 4); the back key at its top level
     * always returns to state 3 and resets it to 0.
     */
    private int pauseSubmenu;
    private boolean pauseClosing;
    /**
     * Set to true just before a selection is handed on in states 0 (popup), 1, 3, 12 and 13.
     */
    private boolean selectionMade;
    public InfoPanel panel;
    private ListView listView;
    private int detailIndex;
    private int offsetY;
    private int detailStep;
    private static int baseIndex;
    private int marginX = 32;
    private int marginY = 56;
    private int contentWidth = 176;
    /**
     * Steps 0 to 1 to 2 on the confirm key, and back from 1 to 0 on the back key. Step 2 ignores
     * both keys, so it is final until something else resets it.
     */
    private int confirmStep;
    private static int frameCount = 0;
    /**
     * Static, so it holds across screens. It gates the sound played before quitting, and the back
     * key at title state 12 clears it.
     */
    public static boolean soundOn = true;
    private int scrollX;
    private int scrollY;
    private static int timer;
    /**
     * Reset to 1 by resetPage whenever a help page returns to its index.
     */
    private static int pageNumber = 1;
    private int helpPage;
    private int subPage;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int itemCount;
    private int recordView;
    private int recordScroll;
    private static int recordTop;
    private int selectedItem;
    /**
     * The last key given to keyPressed. updateDialog reads this stored value rather than taking a
     * key of its own.
     */
    public int keyCode;
    public static String[] itemNames;
    private int rankPage;
    private byte[] data;
    private int dataLength;
    private String caption;
    private String subCaption;
    private String footerText;
    private int confirmResult;
    private int infoPage;
    /**
     * -1 is the option list of a popup and 1 to 5 are content pages. The same value picks both
     * what paintPopup draws and how the back key steps out.
     */
    public int popupType;
    private static String[] popupOptions;
    public int popupSelection;
    public boolean popupShown;
    public boolean dialogShown;
    public boolean dialogDone;
    public String speakerName;
    public String dialogText;
    /**
     * First line passed to drawWrapped; updateDialog raises it by 2 per press.
     */
    public int textScroll;
    private int detailView;
    private int rankView;
    /**
     * Written only by paintPopup from drawWrapped's result, so the dialog can close only after a
     * paint has shown its last text.
     */
    private boolean textFinished;
    private static Image background;
    private int storePage;
    /**
     * Set when the confirm key moves state 6 to 7.
     */
    public boolean confirmShown;

    /**
     * Any key other than the two handled values is only stored in keyCode. Each handled key ends
     * with refresh(), except when state 0 returns early because the Overlay is visible.
     */
    public final void keyPressed(int keyCode) {
        this.keyCode = keyCode;
        // confirm key
        if (this.keyCode == 262144) {
            if (GameCanvas.getInstance().screen instanceof GameScreen) {
                switch (state) {
                    case 0:
                        // While the Overlay is visible, the key is dropped and refresh() is
                        // skipped.
                        if (!Overlay.getInstance().isVisible()) {
                            // With no popup and no dialog, the key opens the six-entry option list
                            // unless gameScreen.locked is set. When it is locked, only refresh()
                            // happens.
                            if (!popupShown && !dialogShown) {
                                if (!gameScreen.locked) {
                                    gameScreen.paused = true;
                                    state = 1;
                                    optionLabels[0] = Res.texts[62];
                                    optionLabels[1] = Res.texts[67];
                                    optionLabels[2] = Res.texts[24];
                                    optionLabels[3] = Res.texts[68];
                                    optionLabels[4] = Res.texts[69];
                                    optionLabels[5] = Res.texts[70];
                                    optionIndex = 0;
                                    optionTop = 0;
                                }
                                break;
                            }
                            // Reached when a popup or a dialog is shown. Either way, the key goes
                            // to openPopup with the current popupType and popupSelection.
                            selectionMade = true;
                            openPopup(popupType, popupSelection);
                            break;
                        }
                        return;
                    case 1:
                        selectionMade = true;
                        selectOption();
                        break;
                    case 3:
                        selectionMade = true;
                        selectPauseOption();
                        break;
                    case 4:
                        // The first press arms the confirmation and the second records
                        // confirmResult = 1. For example, presses at step 0 and then step 1 leave
                        // confirmStep 2 and confirmResult 1.
                        switch (confirmStep) {
                            case 0:
                                confirmStep = 1;
                                break;
                            case 1:
                                confirmStep = 2;
                                confirmResult = 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                        selectStoreItem();
                        break;
                    case 6:
                        // A first confirm moves the prompt to state 7; a second one in state 7
                        // calls confirm().
                        state = 7;
                        confirmShown = true;
                        break;
                    case 7:
                        confirm();
                        break;
                    case 12:
                        selectionMade = true;
                        selectOptionEntry();
                        break;
                    case 13:
                        selectionMade = true;
                        selectPauseEntry();
                        break;
                    default:
                        break;
                }
            } else if (GameCanvas.getInstance().screen instanceof TitleScreen) {
                // The title screen uses its own state numbers, so the same number can mean
                // something different here than in the game branch.
                switch (titleScreen.state) {
                    case 1:
                        // Acts only when subState is 1. It moves to subState 3 and clears the
                        // canvas keyDelay so the next key is not held back.
                        if (titleScreen.subState == 1) {
                            titleScreen.subState = 3;
                            GameCanvas.getInstance().keyDelay = 0;
                        }
                        break;
                    case 5:
                        confirm();
                        break;
                    case 7:
                        // Confirm applies the setting with true; the back key on the same title
                        // state calls revertSetting instead.
                        applySetting(true);
                        titleScreen.showMenu();
                        break;
                    case 9:
                        selectHelp();
                        break;
                    case 10:
                        titleScreen.acceptSelection();
                        // acceptSelection runs before the state change, so the title lands in
                        // state 5, where the two-step confirmation is handled.
                        titleScreen.state = 5;
                        break;
                    case 12:
                        applySetting(true);
                        titleScreen.closePrompt();
                        break;
                    case 14:
                        selectAbout();
                        break;
                    case 15:
                        resetRecords();
                        refresh();
                        break;
                    case 16:
                        // Passes a fixed address string to openUrl with true.
                        openUrl("http://portal.example/go/more", true);
                        break;
                    default:
                        break;
                }
            }
            // Runs after every confirm-key branch on either screen, including branches that did
            // nothing.
            refresh();
            return;
        }
        // back key
        if (this.keyCode == 524288) {
            if (GameCanvas.getInstance().screen instanceof GameScreen) {
                switch (state) {
                    case 0:
                        if (!Overlay.getInstance().isVisible()) {
                            // While a dialog is shown, the back key changes nothing here.
                            if (!dialogShown) {
                                // Popup pages step back one level per press, and the top of each
                                // page sets popupType to -1. From -1 the next press closes the
                                // popup. For example, popupType 1, infoPage 1, subPage 5 goes to
                                // subPage 11, then cancelDetail and subPage 0, then popupType -1,
                                // then closePopup.
                                if (popupShown) {
                                    switch (popupType) {
                                        case -1:
                                            closePopup();
                                            break;
                                        case 1:
                                            switch (infoPage) {
                                                case 0:
                                                    detailBack();
                                                    break;
                                                case 1:
                                                    switch (subPage) {
                                                        case 0:
                                                            popupType = -1;
                                                            break;
                                                        case 4:
                                                        case 11:
                                                        case 12:
                                                            cancelDetail();
                                                            subPage = 0;
                                                            break;
                                                        case 5:
                                                        case 10:
                                                            subPage = 11;
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        case 2:
                                        case 4:
                                            detailBack();
                                            break;
                                        case 3:
                                            switch (rankView) {
                                                case 0:
                                                    switch (subPage) {
                                                        case 0:
                                                            popupType = -1;
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                case 1:
                                                    switch (rankPage) {
                                                        case 0:
                                                            rankView = 0;
                                                            break;
                                                        case 1:
                                                        case 2:
                                                            rankPage = 0;
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        case 5:
                                            switch (storePage) {
                                                case 0:
                                                    closeStore(false);
                                                    break;
                                                case 1:
                                                    storePage = 0;
                                                    break;
                                                case 2:
                                                    storePage = 0;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                // With no popup and no dialog, the back key opens the pause menu
                                // unless gameScreen.locked is set. refresh() here runs again at
                                // the end of the branch.
                                if (!gameScreen.locked) {
                                    gameScreen.paused = true;
                                    state = 3;
                                    openPauseMenu();
                                    refresh();
                                }
                            }
                            break;
                        }
                        return;
                    case 1:
                        // The list is not closed here. The key clears opening and sets
                        // closeRequested, and whatever reads those flags finishes the close.
                        opening = false;
                        closeRequested = true;
                        break;
                    case 3:
                        // Closing is requested only while the pause menu is open, so a second
                        // press during the close does nothing.
                        if (pauseOpen) {
                            pauseClosing = true;
                            pauseOpen = false;
                        }
                        break;
                    case 4:
                        // At step 0 the key leaves the confirmation and resumes play. At step 1 it
                        // returns to step 0. Step 2 is ignored.
                        switch (confirmStep) {
                            case 0:
                                state = 0;
                                gameScreen.paused = false;
                                break;
                            case 1:
                                confirmStep = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                        switch (storePage) {
                            case 0:
                                closeStore(false);
                                break;
                            case 1:
                                storePage = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        // The sound at Res.getSound(0, 0) plays before quitting only while soundOn
                        // is true.
                        if (soundOn) {
                            Res.playSound(Res.getSound(0, 0), -1);
                        }
                        gameScreen.quit();
                        break;
                    case 7:
                        switch (confirmStep) {
                            case 0:
                                if (soundOn) {
                                    Res.playSound(Res.getSound(0, 0), -1);
                                }
                                gameScreen.quit();
                                break;
                            case 1:
                                confirmStep = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 8:
                        // State 8 returns to play, 9 quits, 10 calls leave(true) and 11 retries.
                        state = 0;
                        gameScreen.paused = false;
                        break;
                    case 9:
                        gameScreen.quit();
                        break;
                    case 10:
                        leave(true);
                        break;
                    case 11:
                        gameScreen.retry();
                        break;
                    case 12:
                        // optionIndex tells which option page state 12 shows. Each one goes back
                        // to the option list (state 1, index 0), except entry 1, which closes the
                        // store, and help sub-pages.
                        switch (optionIndex) {
                            case 1:
                                closeStore(true);
                                break;
                            case 3:
                                // The settings page discards pending changes before going back to
                                // the list.
                                revertSetting();
                                optionIndex = 0;
                                state = 1;
                                break;
                            case 4:
                                // Help page 0 returns to the list. Pages 1 to 4 return to page 0
                                // and resetPage puts pageNumber back to 1 with no scroll.
                                switch (helpPage) {
                                    case 0:
                                        optionIndex = 0;
                                        state = 1;
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        helpPage = 0;
                                        resetPage();
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 5:
                            case 6:
                                optionIndex = 0;
                                state = 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 13:
                        switch (pauseSubmenu) {
                            case 1:
                                pauseSubmenu = 0;
                                state = 3;
                                break;
                            case 2:
                                // Sub-pages 1 to 5 and 9 go back to sub-page 0, and from sub-page
                                // 0 the key leaves to the pause menu.
                                switch (subPage) {
                                    case 0:
                                        pauseSubmenu = 0;
                                        state = 3;
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 9:
                                        subPage = 0;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 3:
                                // Record views unwind one level per press: 3 to 1, 2 to 1 with
                                // recordScroll cleared, 1 to 0 with recordTop cleared, then 0 to
                                // the pause menu.
                                switch (recordView) {
                                    case 0:
                                        pauseSubmenu = 0;
                                        state = 3;
                                        break;
                                    case 1:
                                        recordView = 0;
                                        recordTop = 0;
                                        break;
                                    case 2:
                                        recordView = 1;
                                        recordScroll = 0;
                                        break;
                                    case 3:
                                        recordView = 1;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                pauseSubmenu = 0;
                                state = 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } else if (GameCanvas.getInstance().screen instanceof TitleScreen) {
                switch (titleScreen.state) {
                    case 5:
                        // At step 0 the back key leaves to the title menu; at step 1 it only
                        // undoes the first confirm.
                        switch (confirmStep) {
                            case 0:
                                titleScreen.showMenu();
                                break;
                            case 1:
                                confirmStep = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        revertSetting();
                        titleScreen.showMenu();
                        break;
                    case 8:
                        titleScreen.showMenu();
                        break;
                    case 9:
                        switch (helpPage) {
                            case 0:
                                titleScreen.showMenu();
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                helpPage = 0;
                                resetPage();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 10:
                        titleScreen.cancelSelection();
                        break;
                    case 12:
                        // Sound is stopped and soundOn cleared before the setting is reverted. The
                        // confirm key on this state applies the setting instead.
                        Res.stopSound();
                        soundOn = false;
                        revertSetting();
                        titleScreen.closePrompt();
                        break;
                    case 13:
                        leave(false);
                        break;
                    case 14:
                        titleScreen.showMenu();
                        refresh();
                        break;
                    case 15:
                        titleScreen.showMenu();
                        break;
                    case 16:
                        ((MIDlet) App.getInstance()).notifyDestroyed();
                        break;
                    default:
                        break;
                }
            }
            // Runs after every back-key branch, including states with no handler.
            refresh();
        }
    }

    /**
     * Sets state 4 without resetting confirmStep. The null check lets this run when no game screen
     * is set, and in that case nothing is paused.
     */
    public final void openConfirm() {
        state = 4;
        if (gameScreen != null) {
            gameScreen.paused = true;
        }
    }

    /**
     * Hides the popup, resumes play, puts the session mode back to 0 and calls
     * gameScreen.resume(). updateDialog closes a dialog with the same steps but also sets
     * dialogDone.
     */
    private void closePopup() {
        popupShown = false;
        gameScreen.paused = false;
        GameScreen.getSession().mode = 0;
        gameScreen.resume();
    }

    /**
     * Two layers, chosen by detailView. View 0 steps through detailStep: 2 goes to 1; 1, 3 and 4
     * cancel to 0; 0 leaves to the popup's option list and clears detailIndex. View 1 steps
     * through subPage and then returns to view 0.
     */
    private void detailBack() {
        switch (detailView) {
            case 0:
                switch (detailStep) {
                    case 0:
                        popupType = -1;
                        detailIndex = 0;
                        return;
                    case 1:
                    case 3:
                    case 4:
                        cancelDetail();
                        detailStep = 0;
                        return;
                    case 2:
                        detailStep = 1;
                        break;
                    default:
                        break;
                }
                return;
            case 1:
                switch (subPage) {
                    case 0:
                        detailView = 0;
                        return;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                        subPage = 0;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Also called from the back key in state 0. It pauses, sets state 3, puts the highlight on the
     * first entry, and reloads all four labels from Res.texts on each call.
     */
    public final void openPauseMenu() {
        gameScreen.paused = true;
        state = 3;
        pauseIndex = 0;
        pauseLabels[0] = Res.texts[28];
        pauseLabels[1] = Res.texts[30];
        pauseLabels[2] = Res.texts[31];
        pauseLabels[3] = Res.texts[34];
    }

    /**
     * Resets the page counter and both scroll offsets together, so a reopened help page starts at
     * its first page with no scroll.
     */
    private void resetPage() {
        pageNumber = 1;
        scrollY = 0;
        scrollX = 0;
    }

    /**
     * A dialog takes precedence and returns early, so a popup underneath is not drawn and no soft
     * keys appear. Otherwise the popup is drawn by popupType and soft keys are added for every
     * type.
     */
    public final void paintPopup(Graphics graphics) {
        if (dialogShown) {
            // The panel spans the full width of 240 from y 230 with height 90. Portraits are drawn
            // above it with their bottom edge on y 230.
            drawPanel(graphics, 0, 230, 240, 90);
            int portrait = 0;
            int side = 0;
            // Each row of portraitTable holds a speaker name, a portrait number and a side, stored
            // as strings and parsed here. With no matching row, both stay 0.
            for (int row = 0; row < portraitTable.length; row++) {
                if (speakerName.equals(portraitTable[row][0])) {
                    portrait = Integer.parseInt(portraitTable[row][1]);
                    side = Integer.parseInt(portraitTable[row][2]);
                    break;
                }
            }
            // For example, portrait 3 loads "/spt/3.xsp". The sprite is loaded even for portrait
            // 0, but nothing is drawn from it.
            Res.sprite = (Sprite) ResourceCache.getInstance().load(new StringBuffer().append("/spt/").append(portrait).append(".xsp").toString());
            if (portrait != 0) {
                int frame = 0;
                // Side 0 draws at the left edge. The portrait that matches row 0 of the table uses
                // frame 1, and its height sets the y position.
                if (side == 0) {
                    int height = Res.sprite.getFrameHeight(0);
                    if (portrait == Integer.parseInt(portraitTable[0][1])) {
                        height = Res.sprite.getFrameHeight(1);
                        frame = 1;
                    }
                    Res.sprite.drawFrame(graphics, 0, 230 - height, frame, 0);
                } else {
                    int height = Res.sprite.getFrameHeight(0);
                    int width = Res.sprite.getFrameWidth(0);
                    // The portrait that matches row 3 is drawn at x 240 with the top bit set in
                    // the frame argument. Any other right-side portrait is drawn at 240 minus its
                    // width, so its right edge meets the screen edge.
                    if (portrait == Integer.parseInt(portraitTable[3][1])) {
                        Res.sprite.drawFrame(graphics, 240, 230 - height, 0 | 0x80000000, 0);
                    } else {
                        Res.sprite.drawFrame(graphics, 240 - width, 230 - height, 0, 0);
                    }
                }
            }
            // The speaker name is drawn at (24, 235) inside the panel, above the dialog text.
            TextRenderer.drawOutlined(graphics, speakerName, 24, 235, 20, 5383223, 16772698);
            graphics.setColor(8302450);
            // Text starts at line textScroll with a line height of the font height plus 2. The
            // returned flag is kept in textFinished so updateDialog knows whether any text is
            // left.
            textFinished = TextRenderer.drawWrapped(graphics, dialogText, textScroll, 2, 24, 254, 190, GameCanvas.getInstance().font.getHeight() + 2, false, 8302450,
                    8302450);
            return;
        }
        if (popupShown) {
            switch (popupType) {
                case -1:
                    // The option list of a popup is drawn with its baseline at y 315, and
                    // popupSelection is highlighted.
                    drawOptions(graphics, popupSelection, 315, popupOptions, 14745497, 4478310);
                    break;
                case 1:
                    switch (infoPage) {
                        case 0:
                            switch (detailView) {
                                case 0:
                                    drawDetail(graphics);
                                    break;
                                case 1:
                                    drawInfo(graphics);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            drawInfo(graphics);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                case 4:
                    switch (detailView) {
                        case 0:
                            drawDetail(graphics);
                            break;
                        case 1:
                            drawInfo(graphics);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (rankView) {
                        case 0:
                            drawInfo(graphics);
                            break;
                        case 1:
                            drawRanking(graphics);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    drawStore(graphics);
                    break;
                default:
                    break;
            }
            drawSoftKeys(graphics);
        }
    }

    // scrolls the dialog text, or closes the dialog once all of it has been shown
    public final void updateDialog() {
        // Acts only while a dialog is shown and the stored keyCode is 16. Each such call advances
        // textScroll by 2, for example 0 to 2 to 4, until a paint sets textFinished. The next call
        // then closes the dialog.
        if (dialogShown) {
            switch (keyCode) {
                case 16:
                    if (textFinished) {
                        // Sets dialogDone, which closePopup never sets, so other code can tell
                        // that a dialog ended rather than a popup.
                        dialogDone = true;
                        dialogShown = false;
                        gameScreen.paused = false;
                        gameScreen.resume();
                        GameScreen.getSession().mode = 0;
                    } else {
                        textScroll += 2;
                    }
                    refresh();
                    break;
                default:
                    break;
            }
        }
    }
}
