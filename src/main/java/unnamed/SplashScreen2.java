/*
 * Fills a fixed 320x240 area with white on each draw and steps through three stages across
 * successive draw calls: stage 0 creates a SplashScreen transition, stage 1 paints it until it
 * reports finished, and stage 2 only clears the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen2 implements Page {
    private int width;
    private int height;
    private int stage;
    private Assets resources;
    private SplashScreen transition;

    public SplashScreen2(int w, int h, Assets res) {
        this.width = 320;
        this.height = 240;
        this.stage = 0;
        this.resources = res;
    }

    public final void handlePointer(Viewport vp) {
        // Pointer input goes to the shared EventDispatcher2 instead of being handled by this page.
        EventDispatcher2.getInstance().handlePointer(vp);
    }

    public final void handleInput(KeyInput keys) {
    }

    public final void draw(Graphics g) {
        g.setClip(0, 0, this.width, this.height);
        g.setColor(16777215);
        g.fillRect(0, 0, this.width, this.height);
        if (this.stage == 0) {
            this.transition = SplashScreen.create(3, this, 1, this.width, this.height, this.resources);
            ++this.stage;
        } else if (this.stage == 1) {
            this.transition.paint(g);
            if (this.transition.finished) {
                this.transition = null;
                ++this.stage;
            }
        }
    }

    public final boolean isAnimating() {
        // Returns true only once the transition has finished and been dropped.
        return this.stage >= 2;
    }

    @Override
    public final void onHide() {
    }
}
