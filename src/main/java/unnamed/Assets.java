/*
 * Boots the game as a MIDlet and drives its frame loop. The constructor asks the subclass for the
 * game object through createGame, lets it set up the shared GameCanvas through initCanvas, reads
 * the platform property to choose a repaint strategy, then starts a thread that runs run. That
 * loop waits until the canvas allows a repaint, keeps frames at least 90 ms apart and requests a
 * repaint. startApp and destroyApp only switch what the Display shows, and pauseApp tells the
 * canvas it is hidden.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class Assets extends MIDlet implements Runnable {
    /**
     * Set from createGame's return value, so getInstance yields whatever object the subclass hands
     * back.
     */
    private static Assets instance;
    private GameCanvas canvas;
    private Display display;
    private boolean paused = false;
    private boolean isLegacyNokia;

    private static boolean started = false;
    private static int frameCounter = 0;
    private boolean isN73Device;


    public static Assets getInstance() {
        return instance;
    }

    public Assets() {
        instance = this.createGame();
        this.canvas = GameCanvas.getInstance();
        this.initCanvas(this.canvas);
        this.display = Display.getDisplay(this);
        String platform;
        // When the platform property is missing, both device flags stay false and run takes the
        // plain repaint branch.
        if ((platform = System.getProperty("microedition.platform")) != null) {
            this.isLegacyNokia = platform.indexOf("N72") >= 0 || platform.indexOf("N70") >= 0;
            this.isN73Device = platform.indexOf("N73") >= 0;
        }

        // The loop thread starts inside the constructor, before startApp has made the canvas
        // current.
        Thread thread;
        (thread = new Thread(this)).start();
    }

    protected abstract Assets createGame();

    protected abstract void initCanvas(GameCanvas canvas);

    protected void pauseApp() {
        this.canvas.hideNotify();
    }

    protected void startApp() {
        this.display.setCurrent(this.canvas);
    }

    protected void destroyApp(boolean unconditional) {
        this.display.setCurrent(null);
    }

    public void run() {
        if (this.isLegacyNokia) {
            Assets game = this;

            try {
                long lastFrame = System.currentTimeMillis();
                frameCounter = 0;
                System.currentTimeMillis();

                while(true) {
                    // Busy-waits, without sleeping, until the canvas reports it can take another
                    // frame.
                    while(!game.canvas.canRepaint()) {
                    }

                    long elapsed;
                    // Caps the rate near 11 frames a second: if only 30 ms have passed since the
                    // last frame, it sleeps the remaining 60 ms.
                    if ((elapsed = System.currentTimeMillis() - lastFrame) < 90L) {
                        Thread.sleep(90L - elapsed);
                    }

                    // These devices need the repaint flushed immediately.
                    game.canvas.repaint();
                    game.canvas.serviceRepaints();
                    lastFrame = System.currentTimeMillis();
                }
            } catch (Exception e) {
                // Any exception, including an interrupted sleep, ends the loop and with it the
                // thread.
                e.printStackTrace();
                return;
            }
        } else {
            Assets game = this;

            try {
                long lastFrame = System.currentTimeMillis();
                frameCounter = 0;
                System.currentTimeMillis();

                while(true) {
                    while(!game.canvas.canRepaint()) {
                    }

                    long elapsed;
                    if ((elapsed = System.currentTimeMillis() - lastFrame) < 90L) {
                        Thread.sleep(90L - elapsed);
                    }

                    game.canvas.repaint();
                    lastFrame = System.currentTimeMillis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final boolean isN73Series() {
        return this.isN73Device;
    }
}
