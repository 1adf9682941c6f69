/*
 * Static drawing helpers for MIDP Graphics: multi-line text split at CR-LF breaks or wrapped to a
 * pixel width, text with a one-pixel outline, and non-negative integers drawn from consecutive
 * digit frames of a Sprite. Both text methods share a skip and max line window and report whether
 * the end of the text was reached, which lets callers page through long text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
   /**
    * The first skipLines lines are passed over, then up to maxLines are drawn lineHeight apart.
    * Returns true when the last line was reached; "A\r\nB\r\nC" with skip 1 and max 1 draws B and
    * returns false.
    */
   public static final boolean drawWrappedLines(Graphics graphics, String text, int skipLines, int maxLines, int x, int y, int lineHeight, int anchor) {
      int start = 0;

      int lineEnd;
      do {
         lineEnd = text.indexOf(13, start);
         if (--skipLines < 0) {
            if (lineEnd == -1) {
               graphics.drawString(text.substring(start), x, y, anchor);
            } else {
               graphics.drawString(text.substring(start, lineEnd), x, y, anchor);
            }

            --maxLines;
            y += lineHeight;
         }

         // lines are separated by "\r\n"
         start = lineEnd + 2;
      } while(lineEnd >= 0 && maxLines > 0);

      return lineEnd < 0;
   }

   public static final boolean drawWrappedText(Graphics graphics, String text, int skipLines, int maxLines, int x, int y, int maxWidth, int lineHeight, boolean outlined, int outlineColor, int textColor) {
      int start = 0;
      int lineIndex = 0;
      int length = text.length();
      int end;

      for(; start < length && maxLines > 0; start = end) {
         // extend the line until it no longer fits into maxWidth
         for(end = start + 1; end <= length; ++end) {
            // Both sides add x, so this compares the substring's width with maxWidth, and a line
            // keeps only characters whose total stays below it: with 8-pixel characters and
            // maxWidth 30, four measure 32, so three stay.
            if (x + graphics.getFont().substringWidth(text, start, end - start) >= x + maxWidth) {
               --end;
               break;
            }
         }

         if (end > length) {
            end = length;
         }

         // Skipped lines are still measured, so wrap points match an unskipped layout; anchor 20
         // is Graphics.TOP | Graphics.LEFT.
         if (++lineIndex > skipLines) {
            if (outlined) {
               drawOutlinedText(graphics, text.substring(start, end), x, y, 20, outlineColor, textColor);
            } else {
               graphics.drawSubstring(text, start, end - start, x, y, 20);
            }

            y += lineHeight;
            --maxLines;
         }
      }

      // True once the whole text has been laid out.
      return start >= length;
   }

   /**
    * Eight copies shifted one pixel in each direction form the outline before the main text is
    * drawn on top; the colour is left as textColor.
    */
   public static final void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int outlineColor, int textColor) {
      graphics.setColor(outlineColor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.drawString(text, x - 1, y - 1, anchor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x - 1, y + 1, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.drawString(text, x + 1, y + 1, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x + 1, y - 1, anchor);
      graphics.setColor(textColor);
      graphics.drawString(text, x, y, anchor);
   }

   // Draws the digits right to left, ending at x; returns the left edge.
   public static final int drawNumberRight(Graphics graphics, Sprite digits, int firstFrame, int x, int y, int value, boolean padZero) {
      if (value < 0) {
         value = 0;
      }

      int position = 0;

      // At most ten digits, enough for any int. Digit d is frame firstFrame + d, so the sprite
      // needs the ten digit frames in order; 305 draws 5, 0, 3 moving left.
      while(position < 10) {
         int digit = value % 10;
         value /= 10;
         x -= digits.getWidth(firstFrame + digit);
         digits.drawFrame(graphics, x, y, firstFrame + digit, 0);
         if (value == 0) {
            // Pads a single digit with a leading zero one pixel further left, so 7 becomes 07.
            if (padZero && position < 1) {
               x -= digits.getWidth(firstFrame) + 1;
               digits.drawFrame(graphics, x, y, firstFrame, 0);
            }
            break;
         }

         ++position;
      }

      return x;
   }

   /**
    * The clip stays set to this rectangle after the call.
    */
   public static final void fillArea(Graphics graphics, int x, int y, int width, int height, int color) {
      graphics.setClip(x, y, width, height);
      graphics.setColor(color);
      graphics.fillRect(x, y, width, height);
   }

   // Draws the digits left to right, starting at x; returns the right edge.
   public static final int drawNumber(Graphics graphics, Sprite digits, int firstFrame, int x, int y, int value) {
      int lastDigit = 0;
      int divisor = 1;
      if (value < 0) {
         value = 0;
      }

      int rest = value;

      // Counts digits: lastDigit ends as the digit count minus one and divisor as 10 to the digit
      // count, so 305 gives 2 and 1000 and place starts at 100; zero gives a single digit.
      for(int i = 0; i < 10; ++i) {
         rest /= 10;
         divisor *= 10;
         if (rest == 0) {
            lastDigit = i;
            break;
         }
      }

      int place = divisor / 10;

      for(int i = 0; i <= lastDigit; ++i) {
         int digit = value / place;
         value %= place;
         place /= 10;
         digits.drawFrame(graphics, x, y, firstFrame + digit, 0);
         x += digits.getWidth(firstFrame + digit);
      }

      return x;
   }
}
