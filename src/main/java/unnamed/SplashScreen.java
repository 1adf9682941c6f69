/*
 * Runs the startup logo and title sequence, one step per paint call. paint advances timer, loading
 * every image on tick 1 and starting sound setup on tick 10. paintPhase then draws according to
 * state. That state moves from background to the fade-in with key polling, then to the three-frame
 * title, then to the scripted animation, and finally to finish, which sets finished and drops all
 * images. The animation draws one frameScript row per call, placed by columnX and the row tables.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {
    /**
     * 0 and 1 draw the background, 2 waits for a sound choice, 3 shows the frames, 4 animates, and
     * 5 counts down to finish.
     */
    private int state;
    private IntroScreen owner;
    private int sceneId;
    private int screenWidth;
    private int screenHeight;
    private Image titleImage;
    private Image logoImage;
    private Image bannerImage;
    private Image fadeImage;
    private Image starImage = null;
    private Image accentImage = null;
    private Image headerImage = null;
    private Image[] frameImages;
    private AudioTrack audio;
    public boolean finished = false;
    /**
     * Counts paint calls, but handleKey and the switch from state 4 to 5 overwrite it to time the
     * later phases.
     */
    private int timer = 0;
    private static int defaultDelay = 40;
    private int stepIndex = 0;
    private int[] columnX = { 35, 88, 140 };
    private int[] rowOffsets = { 16, 14, 5, 1, -3, -2, 2 };
    private int[] rowSteps = { 18, 15, -2, 0 };
    /**
     * Each row holds an image selector and a y offset for each of the three columns, then a delay;
     * drawSequence reads only the first six values. A selector of -1 skips the column, and 5 picks
     * a special image by its offset, compared against rowSteps.
     */
    private int[][] frameScript = {
            { 2, rowOffsets[2], 0, rowOffsets[2], 1, rowOffsets[2],
                    defaultDelay },
            { 2, rowOffsets[1], 0, rowOffsets[1], 1, rowOffsets[1],
                    defaultDelay },
            { 2, rowOffsets[0], 0, rowOffsets[0], 1, rowOffsets[0],
                    defaultDelay },
            { -1, rowSteps[0], -1, rowSteps[0], -1, rowSteps[0], defaultDelay },
            { -1, rowSteps[0], 5, rowSteps[0], -1, rowSteps[0], defaultDelay },
            { -1, rowSteps[0], 5, rowSteps[1], -1, rowSteps[0], defaultDelay },
            { -1, rowSteps[0], 5, rowSteps[2], -1, rowSteps[0], defaultDelay },
            { -1, rowSteps[0], 5, rowSteps[3], -1, rowSteps[0], defaultDelay },
            { -1, rowSteps[0], 5, rowSteps[0], -1, rowSteps[0], defaultDelay },
            { -1, rowSteps[0], 5, rowSteps[1], 5, rowSteps[0], defaultDelay },
            { -1, rowSteps[0], 5, rowSteps[2], 5, rowSteps[1], defaultDelay },
            { 5, rowSteps[0], 5, rowSteps[3], 5, rowSteps[2], defaultDelay },
            { 5, rowSteps[1], 5, rowSteps[0], 5, rowSteps[3], defaultDelay },
            { 5, rowSteps[2], 5, rowSteps[1], 5, rowSteps[0], defaultDelay },
            { 5, rowSteps[3], 5, rowSteps[2], 5, rowSteps[1], defaultDelay },
            { 5, rowSteps[0], 5, rowSteps[3], 5, rowSteps[2], defaultDelay },
            { 5, rowSteps[1], 5, rowSteps[0], 5, rowSteps[3], defaultDelay },
            { 5, rowSteps[2], 2, rowOffsets[0], 5, rowSteps[0], defaultDelay },
            { 5, rowSteps[3], 2, rowOffsets[1], 5, rowSteps[1], defaultDelay },
            { 5, rowSteps[0], 2, rowOffsets[2], 5, rowSteps[2], defaultDelay },
            { 5, rowSteps[1], 2, rowOffsets[3], 5, rowSteps[3], defaultDelay },
            { 5, rowSteps[2], 2, rowOffsets[4], 5, rowSteps[0], defaultDelay },
            { 5, rowSteps[3], 2, rowOffsets[5], 5, rowSteps[1], defaultDelay },
            { 3, rowOffsets[0], 2, rowOffsets[6], 5, rowSteps[2], defaultDelay },
            { 3, rowOffsets[1], 2, rowOffsets[6], 5, rowSteps[3], defaultDelay },
            { 3, rowOffsets[2], 2, rowOffsets[6], 5, rowSteps[0], defaultDelay },
            { 3, rowOffsets[3], 2, rowOffsets[6], 5, rowSteps[1], defaultDelay },
            { 3, rowOffsets[4], 2, rowOffsets[6], 5, rowSteps[2], defaultDelay },
            { 3, rowOffsets[5], 2, rowOffsets[6], 5, rowSteps[3], defaultDelay },
            { 4, rowOffsets[0], 2, rowOffsets[6], 3, rowOffsets[6],
                    defaultDelay },
            { 4, rowOffsets[1], 2, rowOffsets[6], 3, rowOffsets[6],
                    defaultDelay },
            { 4, rowOffsets[2], 2, rowOffsets[6], 3, rowOffsets[6],
                    defaultDelay },
            { 4, rowOffsets[6], 2, rowOffsets[6], 3, rowOffsets[6], 1000 } };

    public static final SplashScreen create(int sceneId, IntroScreen owner, int reserved, int screenWidth, int screenHeight, GameMidlet midlet) {
        SplashScreen screen = new SplashScreen(sceneId, owner, reserved,
                screenWidth, screenHeight, midlet);
        return screen;
    }

    private SplashScreen(int sceneId, IntroScreen owner, int reserved, int screenWidth, int screenHeight, GameMidlet midlet) {
        this.sceneId = sceneId;
        this.owner = owner;
        state = 0;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * One code turns sound on and starts music, the other turns it off. Either moves to state 3
     * with timer 60, so state 4 begins five paint calls later. Other codes leave state 2
     * unchanged.
     */
    private void handleKey(int keyCode) {
        switch (keyCode) {
            case 0x40000:
                Camera.soundOn = true;
                playSound();
                state = 3;
                timer = 60;
                break;
            case 0x80000:
                Camera.soundOn = false;
                state = 3;
                timer = 60;
                break;
        }
    }

    public final void playSound() {
        ResourceLoader.startMusic(7, 1);
    }

    private void paintPhase(Graphics graphics) {
        switch (state) {
            case 0:
                drawBackground(graphics);
                break;
            case 1:
                drawBackground(graphics);
                break;
            case 2:
                drawFadeIn(graphics);
                // owner.getScreenHeight() is passed as the key code on every state 2 frame.
                handleKey(owner.getScreenHeight());
                break;
            case 3:
                drawFrames(graphics);
                // After handleKey sets 60, paint raises timer to 61, 62 and so on, reaching 65 on
                // the fifth call.
                if (timer == 65) {
                    state = 4;
                    if (audio != null) {
                        audio.play(0, 1);
                    }
                }
                break;
            case 4:
                // Pre-incremented, so row 0 is never drawn: rows 1 to 32 show, and the call that
                // reaches 33 switches to state 5 instead of drawing.
                if (++stepIndex >= frameScript.length) {
                    state = 5;
                    timer = 100;
                } else {
                    drawBody(graphics);
                }
                break;
            // paint raises timer from 100 to 101 and this step raises it to 102, so finish runs on
            // the first state 5 call.
            case 5:
                timer++;
                if (timer == 102) {
                    finish();
                }
                break;
        }
    }

    /**
     * Clears every image and the audio reference so they can be collected.
     */
    public final void release() {
        audio = null;
        titleImage = null;
        logoImage = null;
        bannerImage = null;
        fadeImage = null;
        starImage = null;
        accentImage = null;
        headerImage = null;
        frameImages = null;
    }

    private void finish() {
        finished = true;
        release();
    }

    private void loadImages() {
        logoImage = ResourceUtil2.loadImage("/res/logoPng.bin", 0);
        fadeImage = ResourceUtil2.loadImage("/res/logoPng.bin", 1);
        headerImage = ResourceUtil2.loadImage("/res/logoPng.bin", 2);
        ResourceUtil2.loadImage("/res/logoPng.bin",3);
        bannerImage = ResourceUtil2.loadImage("/res/logoPng.bin", 4);
        frameImages = new Image[6];
        for (int i = 0; i < 6; i++) {
            frameImages[i] = ResourceUtil2.loadImage("/res/logoPng.bin",
                    5 + i);
        }
        starImage = ResourceUtil2.loadImage("/res/logoPng.bin", 11);
        accentImage = ResourceUtil2.loadImage("/res/logoPng.bin", 12);
        titleImage = ResourceUtil2.loadImage("/res/logoPng.bin", 13);
    }

    private void drawLogo(Graphics graphics) {
        logoImage.getWidth();
        logoImage.getHeight();
        bannerImage.getWidth();
        bannerImage.getHeight();

        int offsetY = 0;
        // Anchor 17 is TOP|HCENTER, and x stays 88 whatever the width. Only the top edge moves:
        // 167 for 240-wide screens, 122 for 320-wide and 108 otherwise.
        if (screenWidth == 240) {
            offsetY = 167;
        } else if (screenWidth == 320) {
            offsetY = 122;
        } else if (screenWidth == 176) {
            offsetY = 108;
        } else if (screenWidth == 208) {
            offsetY = 108;
        } else {
            offsetY = 108;
        }

        graphics.drawImage(logoImage, 88, offsetY, 17);
    }

    private void drawBackground(Graphics graphics) {
        graphics.setColor(14, 18, 11);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // On a 176x208 screen the title centres at (88, 69); 320-wide screens raise it 10 pixels.
        int centerX = screenWidth >> 1;
        int centerY = screenHeight / 3;
        if (screenWidth == 320) {
            centerY -= 10;
        }
        graphics.drawImage(titleImage, centerX, centerY, 3);
        if (sceneId > 0) {
            drawLogo(graphics);
        }
    }

    private void drawFadeIn(Graphics graphics) {
        drawBackground(graphics);
        int offsetX = 0;
        // Anchor 36 is BOTTOM|LEFT, so the fade image sits against the bottom-left corner.
        graphics.drawImage(fadeImage, offsetX, 0 + screenHeight, 36);
    }

    private void drawHeader(Graphics graphics) {
        int offsetY = 0;
        // Header top is 55 on 240-wide screens, 15 on 320-wide and 0 otherwise. The clip is reset
        // to the full screen before the fill.
        if (screenWidth == 240) {
            offsetY = 55;
        } else if (screenWidth == 320) {
            offsetY = 15;
        } else {
            offsetY = 0;
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(14, 18, 11);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(headerImage, screenWidth >> 1, offsetY, 17);
    }

    private void drawFrames(Graphics graphics) {
        drawHeader(graphics);
        // Left, centre and right use frameImages 2, 0 and 1, the same order frameScript rows 0 to
        // 2 use.
        graphics.drawImage(frameImages[2], screenWidth / 2 - 52,
                screenHeight / 2, 3);
        graphics.drawImage(frameImages[0], screenWidth / 2, screenHeight / 2,
                3);
        graphics.drawImage(frameImages[1], screenWidth / 2 + 50,
                screenHeight / 2, 3);
    }

    private void drawBody(Graphics graphics) {
        drawHeader(graphics);
        drawSequence(graphics);
    }

    public final void paint(Graphics graphics) {
        timer++;
        // Images load on the first call, before paintPhase first draws, since state 1 needs
        // titleImage.
        if (timer == 1) {
            loadImages();
            state = 1;
        } else if (timer == 10) {
            state = 2;
            startIntro();
        }
        paintPhase(graphics);
    }

    private void startIntro() {
        ResourceLoader.initSound();
    }

    private void drawSequence(Graphics graphics) {
        // Subtraction binds before the shift, so a 240-wide screen centres the 176-wide layout
        // with an offset of 32.
        int screenCenter = screenWidth - 176 >> 1;
        int baseY = 0;
        if (screenWidth == 240) {
            baseY = 52;
        } else if (screenWidth == 320) {
            baseY = 12;
        } else {
            baseY = 0;
        }
        for (int index = 0; index < 3; index++) {
            if (frameScript[stepIndex][index * 2] == -1) {
                continue;
            }
            int posX = columnX[index];
            // Selectors 3 and 4 index frameImages like the others but sit at the first and third
            // column x.
            if (frameScript[stepIndex][index * 2] == 3) {
                posX = columnX[0];
            } else if (frameScript[stepIndex][index * 2] == 4) {
                posX = columnX[2];
            }
            // For selector 5, offset 18 draws starImage at baseY+73, 15 draws frameImages[5]
            // centred at baseY+100, -2 draws accentImage at baseY+72, and 0 draws nothing. Star
            // and accent shift 1 pixel left in the second and third columns.
            if (frameScript[stepIndex][index * 2] == 5) {
                int[] starOffsets = { 0, -1, -1 };
                if (frameScript[stepIndex][index * 2 + 1] == rowSteps[0]) {
                    graphics.drawImage(starImage, posX + screenCenter
                            + starOffsets[index], baseY + 73, 17);
                } else if (frameScript[stepIndex][index * 2 + 1] == rowSteps[1]) {
                    graphics.drawImage(frameImages[frameScript[stepIndex][index * 2]],
                            screenCenter + posX, baseY + 100, 3);
                } else if (frameScript[stepIndex][index * 2 + 1] == rowSteps[2]) {
                    graphics.drawImage(accentImage, posX + screenCenter
                            + starOffsets[index], baseY + 72, 17);
                }
            } else {
                // Other selectors draw centred at offset+100: row 1's first column puts
                // frameImages[2] at screenCenter+35, baseY+114.
                graphics.drawImage(frameImages[frameScript[stepIndex][index * 2]],
                        screenCenter + posX, baseY
                                + frameScript[stepIndex][index * 2 + 1]
                                + 100, 3);
            }
        }
    }
}
