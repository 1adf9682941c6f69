/*
 * Stand-in for the Nokia UI API's DirectUtils, which no package registry serves. It holds only the
 * member the game calls and hands the drawing on to MIDP 2's Graphics (see DirectGraphics).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        return new DirectGraphics(graphics);
    }
}
