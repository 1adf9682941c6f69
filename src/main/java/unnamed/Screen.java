/*
 * Contract GameCanvas drives for each screen on its stack.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract interface Screen {
	public abstract boolean isModal();

	public abstract void leave();

	public abstract void paint(Graphics graphics);

	public abstract void enter(KeyBuffer keyBuffer);
}
