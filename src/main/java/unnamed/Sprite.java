/*
 * Reads a frame table and one sheet image from a stream, then draws single frames of that sheet
 * through the Nokia DirectGraphics API. readData has to run before either draw method: it fills
 * the per-frame arrays, loads child 0 as the ImageSequence sheet and takes the overall width and
 * height from it. Both draw methods decode the same frame word, place the whole sheet so the
 * chosen frame lands at the target point, and clip output to that frame; they differ only in the
 * clip size.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Sprite extends Resource {
   /**
    * Layer count read in readData; above 1, extra layer bytes are read and passed on to the sheet.
    */
   public int layers;
   /**
    * Full sheet width and height, copied from the loaded ImageSequence; the mirroring arithmetic
    * measures frame positions from the opposite sheet edge with these.
    */
   public int width;
   public int height;
   /**
    * The four per-frame tables below all have length frameCount and are indexed by the low 12 bits
    * of the frame word: each frame's top-left within the sheet and its size, sizes ranging 0 to
    * 255.
    */
   public short frameCount;
   public short[] offsetX;
   public short[] offsetY;
   public short[] widths;
   public short[] heights;
   /**
    * These four are shared by every sprite and overwritten by each draw call, so they hold only
    * the last call's bits.
    */
   public static int flipX;
   public static int rotateX;
   public static int flipY;
   public static int rotateY;
   private ImageSequence sheet;

   public Sprite(String name, int type, int mode) {
      super(name, type, mode);
   }

   /**
    * Delegates to the sheet, so it throws if readData has not run or after dispose.
    */
   public final void flush() {
      this.sheet.releaseTexture();
   }

   public final int getWidth(int frame) {
      return this.widths[frame];
   }

   public final int getHeight(int frame) {
      return this.heights[frame];
   }

   // The low 12 bits of frame select the frame; bits 31/15 and 30/14 toggle horizontal and vertical mirroring.
   public final void drawFrame(Graphics graphics, int x, int y, int frame, int mode) {
      try {
         int transform = 0;
         int word = frame;
         int index = frame & 4095;
         flipX = word >> 31 & 1;
         rotateX = word >> 15 & 1;
         int drawX;
         // Mirroring happens only when exactly one bit is set; the outer bit also anchors the
         // frame at its right edge. Example with sheet width 64, offsetX 10, frame width 20, x
         // 100: outer bit alone gives clip x 80 and drawX 46, so the flipped sheet's frame column
         // 64-10-20=34 lands on 80; inner bit alone keeps clip x 100 with drawX 66.
         if ((flipX ^ rotateX) != 0) {
            // DirectGraphics.FLIP_HORIZONTAL; the vertical flag is ORed in below.
            transform = 8192;
            if (flipX > 0) {
               drawX = x - (this.width - this.offsetX[index]);
               x -= this.widths[index];
            } else {
               drawX = x - (this.width - this.offsetX[index] - this.widths[index]);
            }
         } else {
            // Shifting by the frame's sheet offset puts its rectangle at x; with both bits set the
            // image stays unmirrored but is still moved left by its width.
            drawX = x - this.offsetX[index];
            if (flipX > 0 && rotateX > 0) {
               drawX -= this.widths[index];
               x -= this.widths[index];
            }
         }

         flipY = word >> 30 & 1;
         rotateY = word >> 14 & 1;
         int drawY;
         // Same rule on the vertical axis, using bits 30 and 14 and DirectGraphics.FLIP_VERTICAL.
         if ((flipY ^ rotateY) != 0) {
            transform |= 16384;
            if (flipY > 0) {
               drawY = y - (this.height - this.offsetY[index]);
               y -= this.heights[index];
            } else {
               drawY = y - (this.height - this.offsetY[index] - this.heights[index]);
            }
         } else {
            drawY = y - this.offsetY[index];
            if (flipY > 0 && rotateY > 0) {
               drawY -= this.heights[index];
               y -= this.heights[index];
            }
         }

         DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
         // The entire sheet is drawn, so this clip is what limits output to the one frame.
         graphics.setClip(x, y, this.widths[index], this.heights[index]);
         directGraphics.drawImage(this.sheet.frames[0], drawX, drawY, 0, transform);
         // Restores a fixed 176 by 208 clip for later drawing.
         graphics.setClip(0, 0, 176, 208);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Same decoding and placement as drawFrame; the clip keeps its origin at the frame's x and y
    * but takes its size from the given bounds.
    */
   public final void drawFrameClipped(Graphics graphics, int x, int y, int frame, int mode, int clipLeft, int clipRight, int clipTop, int clipBottom) {
      try {
         int transform = 0;
         int word = frame;
         int index = frame & 4095;
         flipX = word >> 31 & 1;
         rotateX = word >> 15 & 1;
         int drawX;
         if ((flipX ^ rotateX) != 0) {
            transform = 8192;
            if (flipX > 0) {
               drawX = x - (this.width - this.offsetX[index]);
               x -= this.widths[index];
            } else {
               drawX = x - (this.width - this.offsetX[index] - this.widths[index]);
            }
         } else {
            drawX = x - this.offsetX[index];
            if (flipX > 0 && rotateX > 0) {
               drawX -= this.widths[index];
               x -= this.widths[index];
            }
         }

         flipY = word >> 30 & 1;
         rotateY = word >> 14 & 1;
         int drawY;
         if ((flipY ^ rotateY) != 0) {
            transform |= 16384;
            if (flipY > 0) {
               drawY = y - (this.height - this.offsetY[index]);
               y -= this.heights[index];
            } else {
               drawY = y - (this.height - this.offsetY[index] - this.heights[index]);
            }
         } else {
            drawY = y - this.offsetY[index];
            if (flipY > 0 && rotateY > 0) {
               drawY -= this.heights[index];
               y -= this.heights[index];
            }
         }

         DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
         graphics.setClip(x, y, clipRight - clipLeft, clipBottom - clipTop);
         directGraphics.drawImage(this.sheet.frames[0], drawX, drawY, 0, transform);
         graphics.setClip(0, 0, 176, 208);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Layout: one skipped byte, a frame count, then per frame two shorts for the offset and two
    * unsigned bytes for the size, then the layer count and, with more than one layer, a layer-info
    * short, a length short and length × (layers − 1) bytes.
    */
   public final void readData(DataInputStream stream) throws IOException {
      stream.read();
      this.frameCount = stream.readShort();
      this.offsetX = new short[this.frameCount];
      this.offsetY = new short[this.frameCount];
      this.widths = new short[this.frameCount];
      this.heights = new short[this.frameCount];

      for(int i = 0; i < this.frameCount; ++i) {
         this.offsetX[i] = stream.readShort();
         this.offsetY[i] = stream.readShort();
         this.widths[i] = (short)stream.readByte();
         // readByte is signed; adding 256 turns -56 back into 200.
         if (this.widths[i] < 0) {
            this.widths[i] = (short)(this.widths[i] + 256);
         }

         this.heights[i] = (short)stream.readByte();
         if (this.heights[i] < 0) {
            this.heights[i] = (short)(this.heights[i] + 256);
         }
      }

      this.layers = stream.readByte();
      short layerInfo = 0;
      short layerLength = 0;
      byte[] layerData = null;
      if (this.layers > 1) {
         layerInfo = stream.readShort();
         layerData = new byte[(layerLength = stream.readShort()) * (this.layers - 1)];
         stream.readFully(layerData);
      }

      // The sheet is the first child resource, and this sprite's width and height are only known
      // once it has loaded.
      this.sheet = (ImageSequence)this.loadChild(0);
      this.sheet.loadSpriteSheet(layerData, layerInfo, layerLength, this.layers);
      this.width = this.sheet.frameWidth;
      this.height = this.sheet.frameHeight;
   }

   public final void releaseCache() {
      this.sheet.uploadTexture();
   }

   /**
    * Drops the tables and the sheet reference before the base class releases the rest; draw calls
    * after this fail inside their catch.
    */
   public final void dispose() {
      this.offsetX = null;
      this.offsetY = null;
      this.widths = null;
      this.heights = null;
      this.sheet = null;
      super.dispose();
   }
}
