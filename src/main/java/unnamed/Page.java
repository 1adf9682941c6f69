/*
 * Contract for a UI page: key and pointer input, drawing, a hide notice, and whether it is still
 * animating.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Page {
  public abstract void handleInput(InputManager inputManager);
    
  public abstract void handlePointer(Viewport pointer);

  public abstract void draw(Graphics g);

  public abstract void onHide();
  
  public abstract boolean isAnimating();
}
