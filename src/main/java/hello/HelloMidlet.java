/*
 * Bootstraps the game on a canvas: initCanvas installs a ResourceFactory hook and an ObjectFactory
 * as the world factory, then pushes MainGameScreen followed by IntroScreen.
 */
package hello;

import unnamed.GameCanvas;
import unnamed.GameMidlet;
import unnamed.IntroScreen;
import unnamed.MainGameScreen;
import unnamed.ObjectFactory;
import unnamed.ObjectFactory2;
import unnamed.ResourceFactory;
import unnamed.WorldManager;

public class HelloMidlet extends GameMidlet {
    public final GameMidlet createApp() {
        return this;
    }

    public byte state;

    public final void initCanvas(GameCanvas canvas) {
        // From 0 or 1, state reaches 2 within this one call; any other value is kept.
        if (state == 0) {
            state = 1;
        }
        if (state == 1) {
            state = 2;
        }
        ObjectFactory2.getInstance().setHook(new ResourceFactory());
        WorldManager.getInstance().world = new ObjectFactory();
        canvas.pushScreen(new MainGameScreen());
        canvas.pushScreen(new IntroScreen(176, 208, this));
    }
}
