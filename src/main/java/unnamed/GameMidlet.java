/*
 * Starts the game and drives its frame loop. The constructor stores the subclass-built app as the
 * shared instance, prepares the canvas and starts a thread on run. That thread repaints the canvas
 * at most about every 90 ms while the canvas reports idle, and calls notifyDestroyed once
 * exitRequested becomes true. The MIDlet lifecycle methods only hand the canvas to the display or
 * take it away, and pauseApp tells the canvas it is hidden.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class GameMidlet extends MIDlet implements Runnable {
   private static GameMidlet instance;
   private static int frameCounter;
   private static boolean debugEnabled = false;
   private GameCanvas canvas;
   private Display display;
   private boolean slowDevice;
   private boolean exitRequested = false;

   public static final GameMidlet getInstance() {
      return instance;
   }

   public GameMidlet() {
      // The shared instance is whatever createApp returns, not necessarily this object.
      instance = this.createApp();
      this.canvas = GameCanvas.getInstance();
      this.initCanvas(this.canvas);
      this.display = Display.getDisplay(this);
      String platform;
      if ((platform = System.getProperty("microedition.platform")) != null) {
         // slowDevice becomes true when the platform string contains "N72" or "N70". It stays
         // false when the property is null.
         this.slowDevice = platform.indexOf("N72") >= 0 || platform.indexOf("N70") >= 0;
      }

      // The thread starts from the constructor, so the loop can run before startApp has put the
      // canvas on the display.
      Thread thread;
      (thread = new Thread(this)).start();
   }

   public abstract GameMidlet createApp();

   public abstract void initCanvas(GameCanvas canvas);

   public final void pauseApp() {
      this.canvas.hideNotify();
   }

   public final void startApp() throws MIDletStateChangeException {
      this.display.setCurrent(this.canvas);
   }

   public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      this.display.setCurrent(null);
   }

   public final void run() {
      // Slow devices use the loop that also calls serviceRepaints, which makes each paint finish
      // before the next frame is timed.
      if (this.slowDevice) {
         this.runLoopWithRepaint();
      } else {
         this.runLoop();
      }
   }

   public final void runLoop() {
      try {
         long lastFrame = System.currentTimeMillis();
         frameCounter = 0;
         System.currentTimeMillis();

         do {
            long elapsed;
            // While the canvas is not idle, the loop checks again at once, with no sleep and no
            // repaint.
            if (this.canvas.isIdle()) {
               // Pads each frame to 90 ms, for example 30 ms since the last repaint gives a 60 ms
               // sleep. At 90 ms or more there is no sleep.
               if ((elapsed = System.currentTimeMillis() - lastFrame) < 90L) {
                  Thread.sleep(90L - elapsed);
               }

               this.canvas.repaint();
               lastFrame = System.currentTimeMillis();
               // frameCounter only counts when debugEnabled is set, wrapping to 0 at 5.
               if (debugEnabled && ++frameCounter == 5) {
                  frameCounter = 0;
               }
            }
         } while(!this.exitRequested);

         // An exception skips this call: it is printed and the thread ends without notifying the
         // platform.
         this.notifyDestroyed();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void runLoopWithRepaint() {
      try {
         long lastFrame = System.currentTimeMillis();
         frameCounter = 0;
         System.currentTimeMillis();

         do {
            long elapsed;
            if (this.canvas.isIdle()) {
               if ((elapsed = System.currentTimeMillis() - lastFrame) < 90L) {
                  Thread.sleep(90L - elapsed);
               }

               this.canvas.repaint();
               this.canvas.serviceRepaints();
               lastFrame = System.currentTimeMillis();
               if (debugEnabled && ++frameCounter == 5) {
                  frameCounter = 0;
               }
            }
         } while(!this.exitRequested);

         this.notifyDestroyed();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
