/*
 * Holds the state and drawing code for several HUD and menu screens: a ten-slot ring of timed
 * messages, a stage-select map, a one-shot flash caption, and the item and skill bar along the
 * bottom edge. The map screen needs loadMapImage to set imageHeight and buildStageSlots to fill
 * slotTable and selectedSlots before drawStageMap or the cursor methods run. After that, cursor
 * moves and confirmStage change selectedSlots and finishState, which drawStageMap reads. Likewise,
 * updateItemState and updateComboState set itemState and comboState, which drawItemBar turns into
 * icon choices.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Camera {
   public static byte menuState = 0;
   public static Game activeScene;
   public boolean active;
   public int fadeCounter;
   public boolean needsRedraw;
   public static final int[][] ITEM_TABLE = new int[][]{{1006, 16},
      {1007, 18},
      {1008, 17},
      {1009, 19}};
   public static int frameCounter;
   public static int counter;
   private int animMode;
   private String currentText;
   public int nextState;
   public boolean newTextDelayed;
   public boolean locked;
   public ItemSprite menu;
   public int offsetX = 0;
   public int canScroll = 0;
   public int panelWidth2 = 176;
   public StringBuffer textBuffer = new StringBuffer();
   public static int lastCommand = 1;
   public static int difficulty;
   public int digitRow;
   public int columnIndex;
   public int menuCount;
   public static Inventory inventory = new Inventory(36);
   public static Inventory drawPool = new Inventory(1);
   public int commandCode;
   public int delayTicks;
   public int defenseBonus;
   public static int dropCount;
   public int currentValue;
   public int fadeLevel;
   public int textAlpha;
   public int posX;
   private int stepCount;
   public int posY;
   public static int sharedState;
   public int selectionIndex;
   public int selectionCount;
   public int answerIndex = 0;
   public int answerScale = 1;
   public int lastIndex;
   public int menuStage;
   public int introStep = 0;
   /**
    * introStep is the last slot already consumed and outroStep the last slot written, so the two
    * being equal means the message ring is empty.
    */
   public int outroStep = 0;
   // ring buffer of ten messages: row 0 of timers holds the remaining ticks, rows 1 and 2 the colours
   private static String[] messageQueue = new String[10];
   private static int[][] timers = new int[3][10];
   public static String[] labelsTop;
   public static String[] labelsBottom;
   public int bestScore;
   public static Image mapImage;
   public int imageHeight;
   /**
    * Maps a stage number to its cursor position, each of 0 to 7 once, so stage 2 sits at position
    * 5 and the cursor visits stages in this order.
    */
   public static final int[] slotOrder = new int[]{1, 2, 5, 6, 7, 4, 3, 0};
   public int[][] slotTable;
   /**
    * Each entry stays -1 until buildStageSlots finds a stage row listing the matching unlocked id.
    */
   public int[] selectedSlots = new int[]{-1, -1};
   public int itemY;
   /**
    * 0 while browsing the map, 1 while the confirmation text is shown, 2 when the chosen stage is
    * the one already active.
    */
   public int finishState;
   public int[] unlockedIds = new int[2];
   public int cursorSlot;
   public boolean busy;
   public static boolean flashing = false;
   public static int flashTick = 0;
   public String flashText;
   public int iconIndex = 1;
   public static final int[] iconIds = new int[]{1, 7, 9, 3};
   public static int[] iconSlots = new int[]{1, 4, 5, 8};
   /**
    * Each row pairs an item frame id with a bar column; the column picks the x position 88 +
    * (column - 2) * 25.
    */
   public static int[][] iconTable = new int[][]{{1, 0}, {4, 1}, {5, 2}, {8, 3}};
   public int itemState = -1;
   public int comboState;
   private int delayCounter;

   public final void drawMessageQueue(Graphics g) {
      if (outroStep == introStep) return;
      // Unwraps the ring so the loop can count upward; with introStep 8 and outroStep 2, last is
      // 12 and steps 9 to 12 map to slots 9, 0, 1, 2.
      int last = outroStep < introStep ? outroStep + 10 : outroStep;

      for(int step = introStep + 1; step <= last; ++step) {
         int slot = step < 10 ? step : step - 10;
         // The timer loses one tick on every call, so a message lasts as many draw calls as its
         // stored ticks. Only the oldest live message is drawn before returning.
         if (--timers[0][slot] >= 0) {
            drawWrappedText(g, messageQueue[slot], 88, 84, 17, 136, timers[1][slot], timers[2][slot]);
            return;
         }

         // An expired message is consumed, and introStep wraps from 9 back to 0.
         if (++introStep == 10) introStep = 0;
      }

   }

   public final void redrawMessageQueue(Graphics g) {
      if (outroStep == introStep) return;
      int last = outroStep < introStep ? outroStep + 10 : outroStep;

      for(int step = introStep + 1; step <= last; ++step) {
         int slot = step < 10 ? step : step - 10;
         // Same walk as drawMessageQueue, including the decrement, so calling both in one frame
         // ages every message by two ticks.
         if (--timers[0][slot] >= 0) {
            drawWrappedText(g, messageQueue[slot], 88, 84, 17, 136, timers[1][slot], timers[2][slot]);
            return;
         }

         if (++introStep == 10) introStep = 0;
      }

   }

   public final boolean checkRegion(int x, int y, int width, int height) {
      return true;
   }

   public final void loadMapImage() {
      prepareMapScreen();
      // The image is kept in a static field and loaded only once, while prepareMapScreen still
      // runs on every call.
      if (mapImage == null) {
         String path = "/res/spt/46.png";
         try {
            mapImage = Image.createImage(path);
         } catch (IOException e) {
            System.out.println("Load Map error");
         }
         mapImage.getWidth();
         imageHeight = mapImage.getHeight();
      }
   }

   public final void buildStageSlots() {
      unlockedIds[0] = activeScene.stageId;
      unlockedIds[1] = -1;
      int count = TaskManager.getInstance().entries.size();

      for(int i = 0; i < count; ++i) {
         Condition condition;
         // When several conditions are complete, the later ones overwrite the earlier, so the last
         // complete entry supplies the unlocked id and the progress value.
         if ((condition = (Condition)TaskManager.getInstance().entries.elementAt(i)).isComplete()) {
            unlockedIds[1] = condition.getExtra()[0];
            itemY = condition.getExtra()[0];
         }
      }

      // Progress never drops: with bestScore 3 and a completed value of 2, itemY becomes 3. If
      // nothing is complete, itemY keeps its earlier value.
      if (bestScore < itemY) bestScore = itemY;
      else itemY = bestScore;

      int index;
      int stage;
      for(index = 0; index < unlockedIds.length; ++index) {
         if (unlockedIds[index] != -1) {
            // the first stage that lists this id wins
            search:
            for(stage = 0; stage < stageTable.length; ++stage) {
               for(int column = 6; column < stageTable[stage].length; ++column) {
                  if (stageTable[stage][column] == unlockedIds[index]) {
                     selectedSlots[index] = stage;
                     break search;
                  }
               }
            }
         }
      }

      byte first;
      // Before flag 5 is set, stage row 0 is left out of the selectable list.
      if (isTutorialDone()) first = 0;
      else first = 1;

      index = 0;

      for(stage = first; stage < stageTable.length; ++stage) {
         // The test means requirement at most itemY, so with itemY 2 any row whose column 2 holds
         // 0, 1 or 2 is counted.
         if (stageTable[stage][2] < itemY + 1) ++index;
      }

      slotTable = new int[index][2];

      for(index = 0; index < slotTable.length; ++index) {
         if (stageTable[index][2] < itemY + 1) {
            // Column 0 holds the stage row, shifted by one when row 0 is skipped. Rows failing the
            // test keep the default 0.
            if (first == 1) slotTable[index][0] = index + 1;
            else slotTable[index][0] = index;
         }
      }

      for(index = 0; index < slotTable.length; ++index) {
         // Column 1 holds the cursor position of that stage, which the cursor methods search for.
         slotTable[index][1] = slotOrder[slotTable[index][0]];
      }

   }

   public final void drawStageMap(Graphics g) {
      g.drawImage(mapImage, 0, 30, 20);
      g.setColor(0);
      // Paints a black title band over the 30 pixels above the map, and the title is centred on x
      // 88, half the 176-pixel width.
      g.fillRect(0, 0, 176, 30);
      currentText = ResourceLoader.gameText[62];
      TextRenderer.drawOutlinedText(g, currentText, 88, (30 - ResourceLoader.fontHeight) / 2, 17, 5383223, 16772698);
      g.setColor(0);
      drawPanelFrame(g, 0, 30 + imageHeight, 176, 178 - imageHeight);
      SpriteData marker = (SpriteData)ResourceCache.getInstance().loadDefault("/ani/16.xan");
      SpriteData sprite = (SpriteData)ResourceCache.getInstance().loadDefault("/ani/16.xan");
      byte first;
      if (isTutorialDone()) {
         first = 0;
      } else {
         first = 1;
         // Draws stage 0 with the locked frame 0, because the loop below starts at row 1 in this
         // case.
         sprite.paintFrame(g, stageTable[0][0], stageTable[0][1] + 30, 0, 0, 0);
      }

      int stage;
      for(stage = first; stage < stageTable.length; ++stage) {
         // Frame 3 marks stages whose requirement is at most itemY, and frame 0 marks the rest.
         if (stageTable[stage][2] < itemY + 1) sprite.paintFrame(g, stageTable[stage][0], stageTable[stage][1] + 30, 3, 0, 0);
         else sprite.paintFrame(g, stageTable[stage][0], stageTable[stage][1] + 30, 0, 0, 0);
      }

      stage = 0;
      // Both description lines come from the selected stage row, drawn in the panel under the map
      // one font height apart.
      drawWrappedTextLines(g, labelsTop[selectedSlots[0]], 176, 4, 30 + imageHeight + 4, ResourceLoader.fontHeight, 20, 5383223, 16772698, true);
      drawWrappedTextLines(g, labelsBottom[selectedSlots[0]], 176, 4, 30 + imageHeight + 4 + ResourceLoader.fontHeight, ResourceLoader.fontHeight, 20, 8302450, 8302450, true);
      // The highlight animates by taking the canvas frame count modulo the value
      // marker.getBoxType(2) returns.
      marker.paintFrame(g, stageTable[selectedSlots[0]][0], stageTable[selectedSlots[0]][1] + 30, 2, GameCanvas.getInstance().frameCount % marker.getBoxType( 2), 0);
      if (unlockedIds[1] != -1) {
         // unlockedIds[1] is used directly as a stage row index here.
         sprite.paintFrame(g, stageTable[unlockedIds[1]][0], stageTable[unlockedIds[1]][1] + 30, 1, GameCanvas.getInstance().frameCount % marker.getBoxType( 1), 0);
      }

      // Bounds a band one font height tall centred on y 104, half the 208-pixel screen height.
      int top = 104 - ResourceLoader.fontHeight / 2;
      int bottom = 104 + ResourceLoader.fontHeight / 2;
      switch (finishState) {
      case 1:
         currentText = ResourceLoader.gameText[63];
         drawLabelBox(g, currentText, top, bottom);
         break;
      case 2:
         currentText = ResourceLoader.gameText[64];
         drawLabelBox(g, currentText, top, bottom);
         break;
      default:
      }

      int frameHeight = ResourceLoader.actorSprite.getHeight(21);
      int frameWidth = ResourceLoader.actorSprite.getWidth(21);
      // Draws frames 21 and 22 in the bottom corners, 3 pixels from the edges, measured from the
      // 208-pixel screen height.
      ResourceLoader.actorSprite.drawFrame(g, 5, 208 - frameHeight - 3, 21, 0);
      ResourceLoader.actorSprite.drawFrame(g, 176 - frameWidth - 3, 208 - frameHeight - 3 - 2, 22, 0);
   }

   public final void chooseNextState(boolean confirm) {
      // Input is acted on only while browsing and not busy. Confirming sets nextState 1; otherwise
      // lastIndex is cleared and nextState becomes 0.
      switch (this.finishState) {
      case 0:
         if (this.busy) {
            return;
         } else {
            if (confirm) {
               this.animMode = 0;
               this.nextState = 1;
            } else {
               this.lastIndex = -1;
               this.nextState = 0;
            }

            return;
         }
      default:
      }
   }

   public final void moveCursorNext() {
      int i;
      switch (finishState) {
      case 0:
         // Finds the cursor position of the current selection. If none matches, cursorSlot keeps
         // its previous value.
         for(i = 0; i < slotTable.length; ++i) {
            if (selectedSlots[0] == slotTable[i][0]) {
               cursorSlot = slotTable[i][1];
               break;
            }
         }

         // Steps forward through positions, skipping ones with no unlocked stage. From 7 the
         // cursor goes to -1, which no row holds, and the next attempt reaches 0. The attempt
         // limit ends the loop when no other stage is open.
         for(int attempt = 0; attempt < (stageTable.length-1)*2; ++attempt) {
            if (cursorSlot == 7) {
               cursorSlot = -1;

               for(i = 0; i < slotTable.length; ++i) {
                  if (cursorSlot == slotTable[i][1]) {
                     selectedSlots[0] = slotTable[i][0];
                     return;
                  }
               }
            } else {
               ++cursorSlot;

               for(i = 0; i < slotTable.length; ++i) {
                  if (cursorSlot == slotTable[i][1]) {
                     selectedSlots[0] = slotTable[i][0];
                     return;
                  }
               }
            }
         }
      default:
      }
   }

   public final void moveCursorPrevious() {
      int i;
      switch (finishState) {
      case 0:
         for(i = 0; i < slotTable.length; ++i) {
            if (selectedSlots[0] == slotTable[i][0]) {
               cursorSlot = slotTable[i][1];
               break;
            }
         }

         // Mirror of moveCursorNext: from 0 the cursor goes to 8, which matches nothing, and the
         // next attempt lands on 7.
         for(int attempt = 0; attempt < (stageTable.length-1)*2; ++attempt) {
            if (cursorSlot == 0) {
               cursorSlot = 8;

               for(i = 0; i < slotTable.length; ++i) {
                  if (cursorSlot == slotTable[i][1]) {
                     selectedSlots[0] = slotTable[i][0];
                     return;
                  }
               }
            } else {
               --cursorSlot;

               for(i = 0; i < slotTable.length; ++i) {
                  if (cursorSlot == slotTable[i][1]) {
                     selectedSlots[0] = slotTable[i][0];
                     return;
                  }
               }
            }
         }
      default:
      }
   }

   public final boolean isCurrentStage(int stage) {
      if (stage == activeScene.stageId) return true;
      return false;
   }

   public final void confirmStage() {
      // Two presses are needed to travel. The first shows the confirmation, and the second either
      // enters the stage or reports it is already active. A press in state 2 returns to browsing.
      switch(finishState) {
      case 0:
         finishState = 1;
         return;
      case 1:
         int slot;
         if ((slot = selectedSlots[0]) <= 7) {
            // Column 6 holds the stage id, which is compared with the active scene. Columns 3 to 5
            // are passed on to enterStage.
            if (!isCurrentStage(stageTable[slot][6])) {
               finishState = 0;
               activeScene.enterStage(stageTable[slot][6], stageTable[slot][3], stageTable[slot][4], stageTable[slot][5]);
               busy = false;
               returnToMainMenu();
               return;
            }

            finishState = 2;
            return;
         }
         break;
      case 2:
         finishState = 0;
      default:
      }
   }

   // Underline grows, text rises in, stays, sinks out and the underline shrinks over 20 ticks.
   public final void drawFlashText(Graphics g) {
      if (flashing) {
         // The check uses the pre-increment value, so a negative starting flashTick delays the
         // effect. Drawing runs for incremented ticks 1 to 19, and the first call at 20 clears
         // flashing.
         if (flashTick++ >= 0 && flashTick < 20) {
            if (flashText != null) {
               int length = flashText.length();
               g.setColor(8575781);
               if (flashTick >= 5 && (flashTick < 19 || flashTick >= 23)) {
                  if (flashTick >= 5 && flashTick < 19) {
                     g.drawLine(88 - ResourceLoader.fontCharWidth * length / 2, 54, 88 + ResourceLoader.fontCharWidth * length / 2, 54);
                  }
               } else {
                  // During ticks 1 to 4 the underline grows a quarter of the text width per tick,
                  // so tick 2 draws half. Tick 19 gives phase 4, the full width.
                  int phase = flashTick >= 19 ? 23 - flashTick : flashTick;
                  g.drawLine(88 - ResourceLoader.fontCharWidth * length / 2, 54,
                        88 - ResourceLoader.fontCharWidth * length / 2 + ResourceLoader.fontCharWidth * phase * length / 4, 54);
               }

               // Clips to a one-line box just above the underline, so text rising from below stays
               // hidden until it enters the box.
               g.setClip(88 - ResourceLoader.fontCharWidth * length / 2, 54 - ResourceLoader.fontHeight, ResourceLoader.fontCharWidth * length, ResourceLoader.fontHeight);
               if (flashTick >= 5 && flashTick < 9 || flashTick >= 15 && flashTick < 19) {
                  // Ticks 5 to 8 raise the text through phases 1 to 4 and ticks 15 to 18 lower it
                  // through 4 to 1. At tick 6 the top sits at 54 minus half a font height. Anchor
                  // 17 is horizontal centre plus top.
                  int phase = flashTick >= 15 ? 19 - flashTick : flashTick - 4;
                  g.drawString(flashText, 88, 54 - phase * ResourceLoader.fontHeight / 4, 17);
               } else if (flashTick >= 9 && flashTick < 15) {
                  g.drawString(flashText, 88, 54 - ResourceLoader.fontHeight, 17);
               }
            }
         } else if (flashTick >= 20) {
            flashing = false;
         }

         // Resets the clip to the full 176 by 208 screen, because setClip stays in force on this
         // Graphics for later drawing.
         g.setClip(0, 0, 176, 208);
      }

   }

   private void resetAnswer() {
      answerIndex = 0;
      answerScale = 1;
   }

   public final boolean isTutorialDone() {
      if (TaskManager.getInstance().isFlagSet(5)) {
         return true;
      }

      return false;
   }

   public final int[][] getIconTable() {
      // Keeps row 0 in step with iconIndex on every call, so callers always see the current first
      // icon.
      iconTable[0][0] = iconIndex;
      return iconTable;
   }

   public final void drawItemCooldowns(Graphics g) {
      for(int i = 0; i < getIconTable().length; ++i) {
         ItemSlot slot;
         int elapsed = (slot = getItemSlot(getIconTable()[i][0])).elapsed;
         int delay = slot.delay;
         // The height of the overlay strip scales with delay plus elapsed: with delay 10 and
         // elapsed -5, it is 18 * 5 / 10 = 9 pixels.
         int clipHeight = 18 * (delay + elapsed) / delay;
         // Draws only while elapsed is zero or negative, placing the item and its clipped effect
         // strip in the icon's column.
         if (elapsed <= 0) {
            ResourceLoader.itemSprite.drawFrame(g, 88 + (getIconTable()[i][1] - 2) * 25 + 1, 189, getIconTable()[i][0], 0);
            ResourceLoader.effectSprite.drawFrameClipped(g, 88 + (getIconTable()[i][1] - 2) * 25 + 1, 189, getIconTable()[i][0], 0, 0, 18, 0, clipHeight);
         }
      }

   }

   public final void drawItemBar(Graphics g) {
      byte mode = 0;
      // With no active skill state, mode becomes -1 and the icon follows the current kind. States
      // 0, 1 and 2 pick icons 1, 3 and 7, matching the skill each state needs.
      switch(itemState) {
      case -1:
         mode = -1;
         switch (getSaveData().currentKind()) {
         case 3:
            iconIndex = 7;
            break;
         case 4:
            iconIndex = 3;
            break;
         default:
            iconIndex = 1;
         }
         break;
      case 0:
         iconIndex = 1;
         break;
      case 1:
         iconIndex = 3;
         break;
      case 2:
         iconIndex = 7;
      }

      iconSlots[0] = iconIndex;
      int labelHeight = ResourceLoader.actorSprite.getHeight( 0);

      for(int i = 0; i < 4; ++i) {
         g.setColor(13559934);
         // Draws four 19-pixel boxes at x 38, 63, 88 and 113, each with its label frame from
         // iconIds above it.
         g.drawRect( 88 + (i - 2) * 25, 188, 19, 19);
         ResourceLoader.actorSprite.drawFrame(g,  88 + (i - 2) * 25 + 9, 188 - labelHeight, iconIds[i], 0);
      }

      // mode stays 0 only when itemState is not -1, so an active state draws the first icon with
      // the effect sprite.
      if (mode == 0) {
         ResourceLoader.effectSprite.drawFrame(g, 39, 189, iconSlots[0], 0);
      } else {
         ResourceLoader.itemSprite.drawFrame(g, 39, 189, iconSlots[0], 0);
      }

      int spare = 0;
      // comboState picks which of the middle icons, at x 64 and 89, use the effect sprite: 1 the
      // left one, 2 the right one, 3 both, 0 neither.
      switch (comboState) {
      case 0:
         for(int i = 1; i < 3; ++i) {
            ResourceLoader.itemSprite.drawFrame(g,  88 + (i - 2) * 25 + 1, 189, iconSlots[i], 0);
         }
         break;
      case 1:
         ResourceLoader.effectSprite.drawFrame(g, 64, 189, iconSlots[1], 0);
         ResourceLoader.itemSprite.drawFrame(g, 89, 189, iconSlots[2], 0);
         break;
      case 2:
         ResourceLoader.effectSprite.drawFrame(g, 89, 189, iconSlots[2], 0);
         ResourceLoader.itemSprite.drawFrame(g, 64, 189, iconSlots[1], 0);
         break;
      case 3:
         for(int i = 1; i < 3; ++i) {
            ResourceLoader.effectSprite.drawFrame(g,  88 + (i - 2) * 25 + 1, 189, iconSlots[i], 0);
         }
      }

      if (hasBonusSkill()) {
         ResourceLoader.effectSprite.drawFrame(g, 114, 189, iconSlots[3], 0);
      } else {
         ResourceLoader.itemSprite.drawFrame(g, 114, 189, iconSlots[3], 0);
      }

   }

   public final void updateItemState() {
      // Each kind is tied to one skill: kinds 0 and 10 to skill 1, kind 3 to skill 7 and kind 4 to
      // skill 3. A locked skill or any other kind gives -1.
      switch (getSaveData().currentKind()) {
      case 0:
      case 10:
         if (ResourceLoader.skills[1].unlocked) {
            itemState = 0;
         } else {
            itemState = -1;
         }
         break;
      case 3:
         if (ResourceLoader.skills[7].unlocked) {
            itemState = 2;
         } else {
            itemState = -1;
         }
         break;
      case 4:
         if (ResourceLoader.skills[3].unlocked) {
            itemState = 1;
         } else {
            itemState = -1;
         }
         break;
      default:
         itemState = -1;
      }

   }

   public final void updateComboState() {
      int first = 0;
      int second = 0;
      // Both combo flags also need at least one of item 1010 in the inventory, so an empty stock
      // always gives comboState 0.
      int quantity = inventory.countQuantity( 1010);
      if (ResourceLoader.skills[4].unlocked && quantity > 0) {
         first = first + 1;
      }

      if (ResourceLoader.skills[5].unlocked && quantity > 0) {
         second = second + 1;
      }

      // Skill 4 alone gives 1, skill 5 alone gives 2, both give 3.
      if (first == 1 && second == 1) {
         comboState = 3;
      } else if (first == 1 && second == 0) {
         comboState = 1;
      } else if (first == 0 && second == 1) {
         comboState = 2;
      } else {
         comboState = 0;
      }

   }

   private boolean hasBonusSkill() {
      if (ResourceLoader.skills[8].unlocked) {
         return true;
      }

      return false;
   }

   public final void drawProgressBar(Graphics g, int x, int y, int value, int max, int color) {
      // A value outside 0 to max, or a max of zero or less, draws nothing.
      if (value < 0 || value > max) {
         return;
      }

      if (max <= 0) {
         return;
      }

      int width;
      // Scales to a 43-pixel bar: value 5 of max 10 fills 21 pixels. Widths rounding down to 0 are
      // not drawn.
      if ((width = 43 * value / max) > 0) {
         g.setColor(color);
         g.fillRect(x, y, width, 4);
      }

   }

   public final void drawStageHint(Graphics g) {
      currentText = ResourceLoader.gameText[65];
      paintMessage(g, currentText);
   }

   public final void drawSlider(Graphics g, int x, int y, int length, int position, int step, int color) {
      byte spareLeft = 0;
      byte spareRight = 0;
      g.setColor(1188625);
      g.drawLine(x, y, x, y + length);
      g.setColor(color);
      // A negative position pins the 3 by 5 knob to the top of the track. Otherwise it sits step
      // pixels per position lower.
      if (position < 0) {
         g.fillRect(x - 1, y, 3, 5);
      } else {
         g.fillRect(x - 1, y + step * position, 3, 5);
      }

   }

   public final void drawEmptySlots(Graphics g, int x, int y, int areaX, int areaY, int areaWidth, int areaHeight, boolean horizontal) {
      int spare = 0;
      g.setColor(1188625);
      g.fillRect(areaX, areaY, areaWidth, areaHeight);
      g.setColor(66051);
      int i;
      // Three 19-pixel boxes spaced 22 pixels apart, each crossed by both diagonals, run across or
      // down from x, y.
      if (horizontal) {
         for(i = 0; i < 3; ++i) {
            g.drawRect(x + i * 22, y, 19, 19);
            g.drawLine(x + i * 22, y, x + i * 22 + 19, y + 19);
            g.drawLine(x + i * 22 + 19, y, x + i * 22, y + 19);
         }
      } else {
         for(i = 0; i < 3; ++i) {
            g.drawRect(x, y + i * 22, 19, 19);
            g.drawLine(x, y + i * 22, x + 19, y + 19 + i * 22);
            g.drawLine(x + 19, y + i * 22, x, y + 19 + i * 22);
         }
      }

   }

   public static final void drawDropGauge(Graphics g, int x, int y) {
      if (getSaveData().gaugeValue > 0) {
         int width;
         // Scales the gauge to 50 pixels of dropCount: gauge 3 of 6 gives 25. The highlight line
         // is drawn only for a positive width.
         if ((width = 50 * getSaveData().gaugeValue / dropCount) > 0) {
            g.setColor(16768370);
            g.drawLine(x, y, x + width - 1, y);
         }

         g.setColor(5954034);
         g.fillRect(x, y + 1, width, 4);
      }

   }

   public final void drawNotice(Graphics g) {
      currentText = ResourceLoader.gameText[16];
      paintMessage(g, currentText);
   }

   public final void drawItemName(Graphics g) {
      int spareLeft = 0;
      byte spareTop = 0;
      int spareRight = 0;
      byte spareBottom = 0;
      g.setColor(929546);
      g.fillRect(this.offsetX + 2 + 0, 84, this.panelWidth2 - 3, 21);
      int spareIndex = 0;
      String name = "";
      int index;
      ItemSprite entry;
      String label;
      // A negative column reads slot 0 of drawPool. Otherwise the slot is columnIndex * 6 +
      // digitRow, so column 2, row 3 reads slot 15.
      if (this.columnIndex < 0) {
         index = drawPool.readSlotField(0, 0);
         entry = drawPool.getItemDefinition(index);
         label = ((AnimResource)entry.item).label;
         name = label;
      } else if ((index = inventory.readSlotField(0, this.columnIndex * 6 + this.digitRow)) != -1) {
         entry = inventory.getItemDefinition(index);
         label = ((AnimResource)entry.item).label;
         name = label;
      }

      // Anchor 33 is horizontal centre plus bottom, which sets the text on a line half a font
      // height below y 94.
      TextRenderer.drawOutlinedText(g, name, 88, 94 + ResourceLoader.fontHeight / 2, 33, 929546, 13232265);
   }

   public final void runMenuStage() {
      // Stage 0 updates purchasing and stage 1 recruitment. Any other stage does nothing.
      switch(menuStage) {
      case 0:
         updatePurchase();
         return;
      case 1:
         updateRecruitment();
      default:
      }
   }
}
