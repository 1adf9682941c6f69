/*
 * Draws an intro sequence in phases over a white full-screen background: the first frame builds a
 * SplashScreen transition, later frames paint it until it reports finished, and then the screen
 * reports itself modal. Nothing else advances phase, so drawFrame must be called once per frame
 * for the sequence to progress.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IntroScreen implements Screen {
    public int phase;
    public int width;
    public int height;
    public SplashScreen transition;
    private GameMidlet midlet;

    public IntroScreen(int width, int height, GameMidlet midlet) {
        new Camera();
        this.width = width;
        this.height = height;
        this.phase = 0;
        this.midlet = midlet;
    }

    public final void enter(KeyBuffer keys) {
        int ignored = 0;
    }

    public final void leave() {
    }

    public final int getScreenHeight() {
        // Returns the shared KeyBuffer's mappedKey, not the height field.
        return KeyBuffer.getInstance().mappedKey;
    }

    public final void drawFrame(Graphics g) {
        g.setClip(0, 0, this.width, this.height);
        g.setColor(16777215);
        g.fillRect(0, 0, this.width, this.height);
        if (this.phase == 0) {
            this.transition = SplashScreen.create(3, this, 1, this.width, this.height, midlet);
            this.phase++;
        } else if (this.phase == 1) {
            this.transition.paint(g);
            if (this.transition.finished) {
                this.transition = null;
                this.phase++;
            }
        }
    }

    public final void paint(Graphics g) {
        this.drawFrame(g);
    }

    public final boolean isModal() {
        return this.phase >= 2;
    }
}
