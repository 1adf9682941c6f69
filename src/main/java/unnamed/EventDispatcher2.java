/*
 * Singleton page that passes pointer presses and releases on to each PositionListener in its
 * Vector; its key, draw and hide hooks do nothing, and isAnimating is always false.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EventDispatcher2 implements Page {
    private Vector listeners;
    private static EventDispatcher2 instance;

    static {
        // The shared instance is built once when the class loads, so getInstance never returns
        // null.
        EventDispatcher2.instance = new EventDispatcher2();
    }

    public EventDispatcher2() {
        // The Vector starts with room for 20 listeners and grows by one slot at a time.
        this.listeners = new Vector(20, 1);
    }

    public static EventDispatcher2 getInstance() {
        return EventDispatcher2.instance;
    }

    public final void handleInput(final KeyInput keyInput) {
    }

    public final void draw(final Graphics graphics) {
    }

    public final boolean isAnimating() {
        return false;
    }

    public final void handlePointer(final Viewport viewport) {
        // Bit 0x2 marks a press and is tested first, so a viewport with both bits set (left == 3)
        // calls only trigger, never release.
        if ((viewport.left & 0x2) != 0x0) {
            final int pressX = viewport.bottom;
            final int pressY = viewport.layer;
            final Enumeration<PositionListener> elements = this.listeners.elements();
            PositionListener positionListener = null;
            while (elements.hasMoreElements()) {
                positionListener = elements.nextElement();
                positionListener.trigger(pressX, pressY);
            }
        } else if ((viewport.left & 0x1) != 0x0) {
            // A release reads its coordinates from top and right, while a press reads them from
            // bottom and layer.
            final int releaseX = viewport.top;
            final int releaseY = viewport.right;
            final Enumeration<PositionListener> elements2 = this.listeners.elements();
            PositionListener positionListener2 = null;
            while (elements2.hasMoreElements()) {
                positionListener2 = elements2.nextElement();
                positionListener2.release(releaseX, releaseY);
            }
        }
    }

    @Override
    public final void onHide() {
    }
}
