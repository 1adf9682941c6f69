/*
 * Runs the full-screen canvas as a singleton: key and pointer events go to KeyBuffer and
 * InputTracker, and each paint draws the top Screen of a five-slot ring stack, hands it the key
 * buffer through enter, and pops it if isModal returns true. painting is true during paint, which
 * isIdle reports.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
	private static GameCanvas instance;
	public Screen currentScreen;
	private KeyBuffer inputHandler;
	private InputTracker pointerHandler;
	public volatile boolean painting;
	public Font font;
	public int frameCount;
	/**
	 * Empty when stackBottom equals stackTop, so it holds at most four screens; pushing a fifth
	 * moves stackBottom on and drops the oldest.
	 */
	private Screen[] screenStack = new Screen[5];
	public int stackBottom = 0;
	public int stackTop = 0;

	public static final GameCanvas getInstance() {
		if (instance == null) {
			instance = new GameCanvas();
		}
		return instance;
	}

	private GameCanvas() {
		setFullScreenMode(true);

		inputHandler = KeyBuffer.getInstance();
		pointerHandler = InputTracker.getInstance();
		painting = false;
	}

	public final void paint(Graphics graphics) {
		painting = true;
		if (font == null) {
			// System face, plain style, small size, fetched once.
			font = Font.getFont(0, 0, 8);
		}
		graphics.setFont(font);

		frameCount++;

		try {
			if ((currentScreen = peekScreen()) != null) {
				currentScreen.paint(graphics);
				currentScreen.enter(inputHandler);
				if (currentScreen.isModal()) {
					popScreen();
				}
			} else {
				graphics.drawString("页面栈为空了!!!!", 10, 10, 20);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		painting = false;
	}

	public final void keyPressed(int keyCode) {
		inputHandler.enqueueKey(keyCode);
	}

	public final void keyRepeated(int keyCode) {
		inputHandler.enqueueKey(keyCode);
	}

	public final void keyReleased(int keyCode) {
		inputHandler.clearMappedKey(keyCode);
	}

	public final void pointerPressed(int x, int y) {
		pointerHandler.onPress(x, y);
	}

	public final void pointerReleased(int x, int y) {
		pointerHandler.onRelease(x, y);
	}

	public final void pointerDragged(int x, int y) {
		pointerHandler.resetState(x, y);
	}

	public final void hideNotify() {
		Screen screen;
		if ((screen = peekScreen()) != null) {
			screen.leave();
		}
	}

	public final void pushScreen(Screen screen) {
		screenStack[stackTop++] = screen;
		if (stackTop >= 5) {
			stackTop = 0;
		}
		if (stackBottom == stackTop) {
			stackBottom++;
			if (stackBottom >= 5) {
				stackBottom = 0;
			}
		}
	}

	public final void popScreen() {
		if (stackTop == stackBottom) {
			return;
		}
		// Tests the old value, so popping from slot 0 wraps stackTop to 4.
		if (stackTop-- <= 0) {
			stackTop = 4;
		}
	}

	public final Screen peekScreen() {
		if (stackTop == stackBottom) {
			return null;
		}
		int index;
		Screen screen;
		// Top 0 means the newest screen sits in the last slot.
		if ((stackTop == 0)) {
			index = 5 - 1;
		} else {
			index = stackTop - 1;
		}
		screen = screenStack[index];

		return screen;
	}

	public final boolean isIdle() {
		if (!painting) {
			return true;
		}
		return false;
	}
}
