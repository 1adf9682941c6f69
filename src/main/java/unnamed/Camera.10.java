/*
 * Holds the shared UI state and drawing code for a 176x208 screen: overlay prompts (progress bar,
 * loading, pause, sound, exit, more-games, splash), per-stage dispatch, and a scrollable map view.
 * The map view starts with enterMapView, which sets nextState 8, resets sceneStep and pauses the
 * world. renderMapView then loads the current map's rooms once into levelHitboxes and centres the
 * view on the room whose id equals activeScene.sceneId. handleDirectionKey scrolls that view until
 * key 64 unpauses the world. Static fields such as activeScene, battleScene and needsRefresh (the
 * sound-on flag) are shared by every instance.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Camera {
   public static byte modeByte = 0;
   /**
    * Read for sceneId throughout, and cast to GameWorld when the map view pauses or resumes it.
    */
   public static Game activeScene;
   /**
    * returnToTitle, returnToMain and turnSoundOff change its state or menu.
    */
   public static OverlayScreen battleScene;
   public boolean active;
   private int animPhase;
   private static String[] labels = new String[6];
   private static String[] hintLabels;
   public static int frameCounter;
   public static int currentLevel;
   private int animMode;
   private String currentText;
   public boolean lockControls;
   public int nextState;
   public boolean showHint;
   public boolean finished;
   public int currentIndex;
   public int keyState;
   public int offsetX = 0;
   public int offsetY = 0;
   public int topMargin = 176;
   public int screenHeight = 208;
   public StringBuffer textBuffer = new StringBuffer();
   public static int soundMode = 0;
   /**
    * Acts as the sound-enabled flag: applySoundSetting maps it to soundMode, returnToMain and
    * returnToTitle touch music only while it is true, and turnSoundOff clears it.
    */
   public static boolean needsRefresh = true;
   private int choiceIndex;
   public static int selectedRow = 1;
   public static int menuCount;
   /**
    * loadLevelTable reads slot currentIndex from here, or slot 0 of drawPool when currentIndex is
    * negative.
    */
   public static SlotTable inventory = new SlotTable(36);
   public static SlotTable drawPool = new SlotTable(1);
   public Object attachment;
   public int buyAmount;
   public int buyPhase;
   public int scrollRow;
   public int itemCount;
   public int itemCost;
   public int goldAmount;
   public int expAmount;
   public static int worldSlot;
   public int panelX;
   public int panelY;
   public int panelWidth;
   public int commandCode;
   public int fadeLevel;
   public int difficulty;
   public int panelHeight;
   public int textScroll;
   public int textLine;
   public int textPage;
   public int textPageCount;
   public int speedFactor = 1;
   private int highlightRect;
   public int targetRow;
   public int targetCol;
   public int stepCount;
   public int waitTicks;
   public int blinkTicks;
   public int timerTicks;
   public int tickLimit;
   public int menuStage;
   public int effectFrame;
   public int effectCount;
   public static int flashTick = 0;
   public int zoomFactor = 1;
   private int sceneStep;
   /**
    * Per room, row [0] holds six shorts: id, left, top, right, bottom and kind (used for the fill
    * colour). Row [1] holds up to eight connection coordinates padded with -1. Room count is fixed
    * at 15 when allocated.
    */
   public static short[][][] levelHitboxes;
   /**
    * -1 matches no map index, so the first renderMapView always loads.
    */
   private int cachedLevel = -1;
   /**
    * Number of rooms in the loaded map, set by loadLevel and used as the loop bound everywhere.
    */
   public static int maxLevel;
   public int currentMap;
   /**
    * Rows are references to levelHitboxes rows (array assignment), so they reflect the loaded map
    * without copying.
    */
   private short[][] visibleObjects = null;
   private int scrollSpeed;
   /**
    * Holds the player marker's x in map coordinates (room centre minus 7), despite its name.
    */
   private int cacheKey;
   private int playerCenterY;
   private boolean hasSelectedObject = false;
   private int visibleCount;
   private int selectedObjectIndex;
   private int cursorCenterX;
   private int cursorCenterY;
   private int viewLeft;
   private int viewRight;
   private int viewTop;
   private int viewBottom;
   private int viewWidth;
   private int viewHeight;
   private int boxX;
   private int boxY;
   /**
    * Width and height of each of the eight maps in map coordinates, indexed by currentMap;
    * clampViewToMap keeps the view inside them.
    */
   public static final short[][] mapBounds = {{195, 246}, {204, 274}, {271, 223}, {220, 245}, {194, 243}, {463, 249},
         {196, 254}, {258, 230}};
   private int subState;
   /**
    * 560 flags, one bit each: index n lives in byte n/8 at bit n%8.
    */
   public static byte[] visitedBits = new byte[70];
   public static int[][] levelTableEasy;
   public static int[][] levelTableNormal;
   public static int[][] levelTableHard;
   public int levelCol;
   public int extraBonus;
   public int levelIndex;
   /**
    * Indexed by drawSoftKeys; index -1 there means no label on that side.
    */
   public static final String[] buttonLabels = {"\u662f", "\u5426", "\u786e\u5b9a", "\u8fd4\u56de", "\u9000\u51fa"};
   public static String[] portalTexts = {"\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", "\u5c3d\u5728\u6e38\u620f\u9891\u9053",
         "wap.portal.example"};
   public Image logoImage;

   /**
    * Runs the stage-0 or stage-1 handler for menuStage; any other stage does nothing. The three
    * dispatchers below follow the same rule.
    */
   public final void updateEntities() {
      switch (this.menuStage) {
         case 0:
            this.updateEntitiesStage0();
            return;
         case 1:
            this.updateEntitiesStage1();
            break;
         default:
            break;
      }
   }

   public final void processSelection() {
      switch (this.menuStage) {
         case 0:
            this.processSelectionStage0();
            return;
         case 1:
            this.processSelectionStage1();
            break;
         default:
            break;
      }
   }

   public final void renderScene() {
      switch (this.menuStage) {
         case 0:
            this.renderSceneStage0();
            return;
         case 1:
            this.renderSceneStage1();
            break;
         default:
            break;
      }
   }

   public final void handleKeys() {
      switch (this.menuStage) {
         case 0:
            this.handleKeysStage0();
            return;
         case 1:
            this.handleKeysStage1();
            break;
         default:
            break;
      }
   }

   /**
    * The border colour steps through a six-frame cycle where frames 4 and 5 repeat frames 2 and 1,
    * giving a pulse. The bar is centred: with screenWidth 176 and barWidth 100 it starts at x 38.
    */
   public final void drawProgressBar(Graphics graphics, int y, int barWidth, int screenWidth, int value, int max, int color) {
      if (GameCanvas.getInstance().frameCount % 6 == 0) {
         graphics.setColor(5069396);
      } else if (GameCanvas.getInstance().frameCount % 6 == 1) {
         graphics.setColor(7437174);
      } else if (GameCanvas.getInstance().frameCount % 6 == 2) {
         graphics.setColor(9278865);
      } else if (GameCanvas.getInstance().frameCount % 6 == 3) {
         graphics.setColor(11712436);
      } else if (GameCanvas.getInstance().frameCount % 6 == 4) {
         graphics.setColor(9278865);
      } else if (GameCanvas.getInstance().frameCount % 6 == 5) {
         graphics.setColor(7437174);
      }

      // Outer border is 10 px tall, the dark inner fill 8 px, and the value bar 4 px inset by 3 on
      // each side.
      graphics.drawRect((screenWidth - barWidth) / 2, y, barWidth - 1, 9);
      graphics.setColor(2108495);
      graphics.fillRect((screenWidth - barWidth) / 2 + 1, y + 1, barWidth - 2, 8);
      // Clamping keeps the fill inside the frame; max must be non-zero because it divides below.
      if (value > max) {
         value = max;
      }

      graphics.setColor(color);
      // Fill width scales linearly: barWidth 100, value 30, max 60 gives (94*30)/60 = 47 px.
      graphics.fillRect((screenWidth - barWidth) / 2 + 3, y + 3, (barWidth - 6) * value / max, 4);
   }

   /**
    * saveOnce reads and sets the saved flag on this actor.
    */
   public static final PlayerEntity getSaveData() {
      return Game.getCurrentActor();
   }

   public final void runProgressCheck() {
      this.checkProgress();
   }

   public final void applySoundSetting() {
      if (needsRefresh) {
         soundMode = 1;
         return;
      }
      soundMode = 0;
   }

   /**
    * Draws the frame on every call, but runs the setup in case 0 only once after each
    * enterMapView, since sceneStep then becomes 1. Any sceneStep above 1 returns before the level
    * is drawn.
    */
   public final void renderMapView(Graphics graphics) {
      this.drawMainMenu(graphics);
      switch (this.sceneStep) {
         case 0:
            // Rooms are reloaded only when nothing is loaded or the map index changed since the
            // last load.
            if (levelHitboxes == null || this.cachedLevel != this.currentMap) {
               levelHitboxes = null;
               levelHitboxes = new short[15][2][8];
               this.loadLevel(this.currentMap);
               this.visibleObjects = new short[20][6];
               this.cachedLevel = this.currentMap;
            }

            // Each direction key press moves the view by this many pixels.
            this.scrollSpeed = 10;

            // Finds the player's room by id and takes its centre minus 7; left 40 and right 60
            // give (100>>1)-7 = 43, because + binds tighter than >>. If no room matches, the
            // previous marker position stays.
            for(int i = 0; i < maxLevel; ++i) {
               if (activeScene.sceneId == levelHitboxes[i][0][0]) {
                  this.cacheKey = (levelHitboxes[i][0][1] + levelHitboxes[i][0][3] >> 1) - 7;
                  this.playerCenterY = (levelHitboxes[i][0][2] + levelHitboxes[i][0][4] >> 1) - 7;
                  break;
               }
            }

            // Cleared so buildVisibleObjects picks the player's room again.
            this.hasSelectedObject = false;
            this.centerViewOnPlayer();
            ++this.sceneStep;
            break;
         case 1:
            break;
         default:
            return;
      }

      this.renderLevel(graphics);
   }

   /**
    * commandCode 1, 2, 4 and 8 scroll left, right, up and down. Each resets subState to 0 so the
    * next renderLevel rebuilds the visible list, and clears the selection. No bound is applied
    * here, because clampViewToMap runs before every draw. Code 64 leaves the map view and resumes
    * the world; 16 and other codes are ignored.
    */
   public final void handleDirectionKey() {
      switch (this.commandCode) {
         case 1:
            this.viewLeft -= this.scrollSpeed;
            this.hasSelectedObject = false;
            this.subState = 0;
            break;
         case 2:
            this.viewLeft += this.scrollSpeed;
            this.hasSelectedObject = false;
            this.subState = 0;
            break;
         case 4:
            this.subState = 0;
            this.hasSelectedObject = false;
            this.viewTop -= this.scrollSpeed;
            break;
         case 8:
            this.viewTop += this.scrollSpeed;
            this.hasSelectedObject = false;
            this.subState = 0;
            break;
         case 16:
         default:
            break;
         case 64:
            this.nextState = 0;
            ((GameWorld)activeScene).paused = false;
            this.refreshView();
      }

   }

   /**
    * Draws the map frame rather than a menu: it clears the screen, fills a 156x156 box at
    * offset+10, and places direction sprites above, below, left and right of it. It also draws a
    * two-entry legend whose square colours match room kinds 2 and 1 in drawObjects, and a corner
    * sprite.
    */
   public final void drawMainMenu(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 208);
      this.boxX = this.offsetX + 10 + 0;
      this.boxY = this.offsetY + 10;
      this.viewWidth = 156;
      this.viewHeight = 156;
      graphics.setColor(1188625);
      graphics.fillRect(this.boxX, this.boxY, this.viewWidth, this.viewHeight);
      int actorB = ResourceLoader.mainSprite.getHeight(6);
      int actorW = ResourceLoader.mainSprite.getWidth(6);
      ResourceLoader.mainSprite.drawFrame(graphics, 176 - actorW >> 1, this.boxY - actorB + 7, 1073741830, 0);
      ResourceLoader.mainSprite.drawFrame(graphics, 176 - actorW >> 1, this.boxY + this.viewHeight + 1, 6, 0);
      ResourceLoader.mainSprite.drawFrame(graphics, this.boxX - 8, this.boxY + (this.viewHeight - actorB >> 1), 33, 0);
      ResourceLoader.mainSprite.drawFrame(graphics, this.boxX + this.viewWidth + 8, this.boxY + (this.viewHeight - actorB >> 1), -2147483615, 0);
      int leftBtv = this.offsetX + 41;
      int rightBtv = this.offsetX + 94;
      int legendY = this.offsetY + 178;
      int tempRect = 0;
      graphics.setColor(16302173);
      graphics.fillRect(leftBtv, legendY, 10, 10);
      graphics.setColor(13719376);
      graphics.fillRect(rightBtv, legendY, 10, 10);
      graphics.setColor(9211020);
      this.currentText = "\u5b58\u6863";
      graphics.drawString(this.currentText, leftBtv + 10 + 2, legendY, 20);
      this.currentText = "\u9996\u9886";
      graphics.drawString(this.currentText, rightBtv + 10 + 2, legendY, 20);
      int spriteWidth = ResourceLoader.actorSprite.getWidth(21);
      int spriteHeight = ResourceLoader.actorSprite.getHeight(21);
      int colorPal = this.topMargin;
      // topMargin serves as the horizontal extent here, so the sprite's right edge sits 2 px
      // inside it.
      ResourceLoader.actorSprite.drawFrame(graphics, this.offsetX + colorPal - spriteWidth - 2, this.offsetY + this.screenHeight - spriteHeight, 22, 0);
   }

   /**
    * Resetting sceneStep and subState makes the next renderMapView redo the setup and rebuild the
    * visible room list.
    */
   public final void enterMapView() {
      this.nextState = 8;
      this.sceneStep = 0;
      this.subState = 0;
      this.hasSelectedObject = false;
      ((GameWorld)activeScene).paused = true;
   }

   /**
    * Adding 7 undoes the marker offset from renderMapView. With marker x 43 the centre is 50 and
    * viewLeft is 50-78 = -28, which clampViewToMap later raises to 0.
    */
   private void centerViewOnPlayer() {
      this.cursorCenterX = this.cacheKey + 7;
      this.cursorCenterY = this.playerCenterY + 7;
      this.viewLeft = this.cursorCenterX - (this.viewWidth >> 1);
      this.viewTop = this.cursorCenterY - (this.viewHeight >> 1);
   }

   /**
    * min runs before max, so a map narrower than the view pins the view to 0. For map 0 (195 wide)
    * viewLeft can be at most 195-156 = 39. Right and bottom are rebuilt from the clamped values
    * for isInView.
    */
   private void clampViewToMap() {
      this.viewLeft = Math.min(this.viewLeft, mapBounds[this.currentMap][0] - this.viewWidth);
      this.viewLeft = Math.max(this.viewLeft, 0);
      this.viewTop = Math.min(this.viewTop, mapBounds[this.currentMap][1] - this.viewHeight);
      this.viewTop = Math.max(this.viewTop, 0);
      this.viewRight = this.viewLeft + this.viewWidth;
      this.viewBottom = this.viewTop + this.viewHeight;
   }

   /**
    * Case 0 falls through into case 1, so the list is rebuilt and drawn in the same frame. Later
    * frames only draw until a scroll resets subState.
    */
   private void renderLevel(Graphics graphics) {
      this.clampViewToMap();
      switch (this.subState) {
         case 0:
            this.buildVisibleObjects();
            ++this.subState;
         case 1:
            this.drawObjects(graphics);
            break;
         default:
            break;
      }
   }

   /**
    * Collects rooms that overlap the view, in room order. selectedObjectIndex is a position in
    * visibleObjects, not in levelHitboxes, and only the first room matching the scene id is taken.
    * visibleObjects has room for 20 entries.
    */
   private void buildVisibleObjects() {
      if (levelHitboxes != null) {
         int count = maxLevel;
         int visible = 0;

         for(int i = 0; i < count; ++i) {
            if (this.isInView(levelHitboxes[i][0])) {
               if (!this.hasSelectedObject && activeScene.sceneId == levelHitboxes[i][0][0]) {
                  this.selectedObjectIndex = visible;
                  this.hasSelectedObject = true;
               }

               this.visibleObjects[visible] = levelHitboxes[i][0];
               ++visible;
            }
         }

         this.visibleCount = visible;
      }
   }

   /**
    * Inclusive overlap test using [1] left, [2] top, [3] right, [4] bottom. A room spanning x
    * 10..30 overlaps a view starting at 30, but not one starting at 31.
    */
   public final boolean isInView(short[] rect) {
      return rect[3] >= this.viewLeft && rect[4] >= this.viewTop && rect[1] <= this.viewRight && rect[2] <= this.viewBottom;
   }

   /**
    * Clips drawing to the map box and draws connection lines first, so rooms cover them. Each room
    * is an outline plus a fill inset by 1 px. The player marker is drawn last, cycling through the
    * frames of animation 2. The clip is restored to the full screen at the end.
    */
   private void drawObjects(Graphics graphics) {
      SpriteData animation = (SpriteData)ResourceCache.getInstance().loadDefault("/ani/16.xan");
      graphics.setClip(this.boxX, this.boxY, this.viewWidth, this.viewHeight);
      this.drawObjectOutlines(graphics);
      if (this.visibleObjects != null) {
         for(int i = 0; i < this.visibleCount + 1; ++i) {
            graphics.setColor(16711676);
            graphics.drawRect(this.visibleObjects[i][1] - this.viewLeft + this.boxX, this.visibleObjects[i][2] - this.viewTop + this.boxY, this.visibleObjects[i][3] - this.visibleObjects[i][1], this.visibleObjects[i][4] - this.visibleObjects[i][2]);
            switch (this.visibleObjects[i][5]) {
               case 0:
                  graphics.setColor(8172911);
                  break;
               case 1:
                  graphics.setColor(13719376);
                  break;
               case 2:
                  graphics.setColor(16302173);
                  break;
               default:
                  graphics.setColor(8172911);
            }

            // the selected object blinks every other frame
            if (this.hasSelectedObject && i == this.selectedObjectIndex && (GameCanvas.getInstance().frameCount & 1) == 0) {
               graphics.setColor(16777215);
            }

            // Checked after the highlight, so an unvisited room always gets the dark fill, even
            // while selected.
            if (this.isVisited(this.visibleObjects[i][0]) == 0) {
               graphics.setColor(1775139);
            }

            graphics.fillRect(this.visibleObjects[i][1] - this.viewLeft + 1 + this.boxX, this.visibleObjects[i][2] - this.viewTop + 1 + this.boxY, this.visibleObjects[i][3] - 1 - this.visibleObjects[i][1], this.visibleObjects[i][4] - 1 - this.visibleObjects[i][2]);
         }

         animation.paintFrame(graphics, this.cacheKey - this.viewLeft + this.boxX, this.playerCenterY - this.viewTop + this.boxY, 2, GameCanvas.getInstance().frameCount % animation.getBoxType(2), 0);
      }

      graphics.setClip(0, 0, 176, 208);
   }

   /**
    * Walks every loaded room, not just visible ones; the clip set in drawObjects hides segments
    * outside the box.
    */
   private void drawObjectOutlines(Graphics graphics) {
      if (levelHitboxes != null) {
         for(int i = 0; i < maxLevel; ++i) {
            // each connection is four values (x1, y1, x2, y2), drawn as an elbow; -1 ends the list
            for(int j = 0; j < levelHitboxes[i][1].length && levelHitboxes[i][1][j] != -1; j += 4) {
               graphics.setColor(16711676);
               int x1 = levelHitboxes[i][1][j] - this.viewLeft + this.boxX;
               int y1 = levelHitboxes[i][1][j + 1] - this.viewTop + this.boxY;
               int x2 = levelHitboxes[i][1][j + 2] - this.viewLeft + this.boxX;
               int y2 = levelHitboxes[i][1][j + 3] - this.viewTop + this.boxY;
               // The vertical leg of the elbow sits halfway across: x1 10 and x2 30 put it at x
               // 20.
               int midX = x2 - x1 >> 1;
               graphics.drawLine(x1, y1, x1 + midX, y1);
               graphics.drawLine(x1 + midX, y1, x1 + midX, y2);
               graphics.drawLine(x1 + midX, y2, x2, y2);
            }
         }
      }
   }

   // non-zero when the bit for this index is set
   private int isVisited(int index) {
      // Returns the masked bit, not 0 or 1: index 13 reads byte 1 with mask 1<<5, giving 32 when
      // set.
      return visitedBits[index / 8] & 1 << index % 8;
   }

   /**
    * Copies each room's six header values and then count connection values starting at column 7.
    * The rest of the eight slots are filled with -1, which ends the loop in drawObjectOutlines. A
    * map may have at most 15 rooms and 8 connection values per room.
    */
   private void loadLevel(int level) {
      maxLevel = mapLayouts[level].length;

      for(int i = 0; i < maxLevel; ++i) {
         levelHitboxes[i][0][0] = mapLayouts[level][i][0];
         levelHitboxes[i][0][1] = mapLayouts[level][i][1];
         levelHitboxes[i][0][2] = mapLayouts[level][i][2];
         levelHitboxes[i][0][3] = mapLayouts[level][i][3];
         levelHitboxes[i][0][4] = mapLayouts[level][i][4];
         levelHitboxes[i][0][5] = mapLayouts[level][i][5];
         short count = mapLayouts[level][i][6];
         int j = 0;

         for(j = 0; j < count; ++j) {
            levelHitboxes[i][1][j] = mapLayouts[level][i][7 + j];
         }

         while(j < 8) {
            levelHitboxes[i][1][j] = -1;
            ++j;
         }
      }

   }

   /**
    * Scans each stageTable row from column 6 on for the current scene id, and stores that row's
    * index as the map. currentMap stays unchanged when no row lists the id.
    */
   public final void updateCurrentMap() {
      for(int i = 0; i < stageTable.length; ++i) {
         for(int j = 6; j < stageTable[i].length; ++j) {
            if (activeScene.sceneId == stageTable[i][j]) {
               this.currentMap = i;
               break;
            }
         }
      }

   }

   /**
    * Difficulty 1, 2 or 3 selects slot field 2, 4 or 6; any other difficulty reads field 0 and
    * skips the table lookup, leaving levelCol and extraBonus unchanged. For example, difficulty 2
    * with currentIndex 3 reads inventory field 4 of slot 3, then that row of levelTableNormal.
    */
   public final void loadLevelTable() {
      int column = 0;
      switch (this.difficulty) {
         case 1:
            column = 2;
            break;
         case 2:
            column = 4;
            break;
         case 3:
            column = 6;
      }

      if (this.currentIndex < 0) {
         this.levelIndex = drawPool.readSlotField(column, 0);
      } else {
         this.levelIndex = inventory.readSlotField(column, this.currentIndex);
      }

      // Index 9 sets fadeLevel to 2 and skips the table lookup.
      if (this.levelIndex == 9) {
         this.fadeLevel = 2;
      } else {
         switch (this.difficulty) {
            case 1:
               this.levelCol = levelTableEasy[this.levelIndex][0];
               this.extraBonus = levelTableEasy[this.levelIndex][1];
               break;
            case 2:
               this.levelCol = levelTableNormal[this.levelIndex][0];
               this.extraBonus = levelTableNormal[this.levelIndex][1];
               break;
            case 3:
               this.levelCol = levelTableHard[this.levelIndex][0];
               this.extraBonus = levelTableHard[this.levelIndex][1];
         }
      }

   }

   /**
    * Centres the wrapped text vertically: rows is the ceiling of length/charsPerLine. With 14
    * chars per line, 30 chars need 3 rows; a 12 px font gives 14 px rows, so the block is 42 tall
    * and starts at 104-21 = 83. An empty string still counts as one row, because -1/14 truncates
    * to 0.
    */
   public final void drawLoadingScreen(Graphics graphics) {
      this.currentText = ResourceLoader.gameText[81];
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 208);
      int space = ResourceLoader.fontHeight + 2;
      int charsPerLine = 176 / ResourceLoader.fontCharWidth;
      int rows = (this.currentText.length() - 1) / charsPerLine + 1;
      int totalH = rows * (ResourceLoader.fontHeight + 2);
      drawWrappedTextLines(graphics, this.currentText, 176, 88, 104 - totalH / 2, space, 17, 742912, 14745497, true);
      int spriteW = ResourceLoader.actorSprite.getWidth(21);
      int spriteH = ResourceLoader.actorSprite.getHeight(21);
      ResourceLoader.actorSprite.drawFrame(graphics, 176 - spriteW, 208 - spriteH - 2, 22, 0);
   }

   /**
    * Once the actor's flag is set, later calls skip saving.
    */
   public final void saveOnce() {
      if (!getSaveData().saved) {
         getSaveData().saved = true;
         SaveManager.getInstance().save();
      }
   }

   /**
    * Also resets animMode and frameCounter.
    */
   public final void initMenuLabels() {
      labels[0] = ResourceLoader.gameText[62];
      labels[1] = ResourceLoader.gameText[67];
      labels[2] = ResourceLoader.gameText[24];
      labels[3] = ResourceLoader.gameText[68];
      labels[4] = ResourceLoader.gameText[69];
      labels[5] = ResourceLoader.gameText[70];
      this.animMode = 0;
      frameCounter = 0;
   }

   /**
    * Resets the cursor to row 1. When OverlayScreen.isReady, text 71 is left out and three options
    * remain; otherwise there are four. menuCount always equals the array length.
    */
   public final void initOptions() {
      selectedRow = 1;
      this.choiceIndex = 0;
      if (OverlayScreen.isReady) {
         hintLabels = new String[3];
         menuCount = 3;
         hintLabels[0] = ResourceLoader.gameText[72];
         hintLabels[1] = ResourceLoader.gameText[73];
         hintLabels[2] = ResourceLoader.gameText[74];
      } else {
         hintLabels = new String[4];
         menuCount = 4;
         hintLabels[0] = ResourceLoader.gameText[71];
         hintLabels[1] = ResourceLoader.gameText[72];
         hintLabels[2] = ResourceLoader.gameText[73];
         hintLabels[3] = ResourceLoader.gameText[74];
      }

   }

   public final void drawPausedScreen(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      TextRenderer.drawOutlinedText(graphics, "\u6e38\u620f\u6682\u505c\u4e2d", 88, 104, 65, 742912, 12187434);
      int spriteW = ResourceLoader.actorSprite.getWidth(21);
      int spriteH = ResourceLoader.actorSprite.getHeight(21);
      ResourceLoader.actorSprite.drawFrame(graphics, 176 - spriteW, 208 - spriteH - 2, 22, 0);
   }

   /**
    * Music restarts only when a sound manager exists, sound is on and Game.lastMode is -1. With
    * toMain, the track depends on Game.modeChanged and the scene id, and nextState returns to the
    * saved game mode. Otherwise a fixed track plays and battleScene restores its previous state.
    */
   public final void returnToMain(boolean toMain) {
      if (ResourceLoader.soundManager != null && needsRefresh && Game.lastMode == -1) {
         ResourceLoader.soundManager.stop2();
         if (toMain) {
            ResourceLoader.soundManager.play(ResourceLoader.getEquipKind(Game.modeChanged, activeScene.sceneId), -1);
         } else {
            ResourceLoader.soundManager.play(ResourceLoader.getEquipKind(0, 0), -1);
         }
      }

      if (toMain) {
         this.nextState = Game.savedGameMode;
      } else {
         battleScene.state = battleScene.previousState;
      }

   }

   public final void drawSoundPrompt(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      TextRenderer.drawOutlinedText(graphics, "\u662f\u5426\u5f00\u542f\u58f0\u97f3", 88, 104, 65, 742912, 12187434);
      int leftW = ResourceLoader.actorSprite.getWidth(19);
      int leftH = ResourceLoader.actorSprite.getHeight(19);
      ResourceLoader.actorSprite.drawFrame(graphics, 0, 208 - leftH - 2, 19, 0);
      ResourceLoader.actorSprite.drawFrame(graphics, 176 - leftW, 208 - leftH - 2, 20, 0);
   }

   /**
    * Music is stopped before the flag is cleared, because applySoundSetting then sets soundMode to
    * 0. Only after that does the main menu open.
    */
   public final void turnSoundOff() {
      ResourceLoader.stopMusic();
      needsRefresh = false;
      this.applySoundSetting();
      battleScene.showMainMenu();
   }

   /**
    * Scene ids 3 and 4 are the only ones treated as not normal.
    */
   public static final boolean isNormalStage() {
      return activeScene.sceneId != 3 && activeScene.sceneId != 4;
   }

   /**
    * Either index may be -1 to leave that side blank; other values index buttonLabels, so they
    * must be 0 to 4.
    */
   public final void drawSoftKeys(Graphics graphics, int leftIndex, int rightIndex) {
      if (leftIndex != -1) {
         TextRenderer.drawOutlinedText(graphics, buttonLabels[leftIndex], 3, 205, 36, 742912, 12187434);
      }

      if (rightIndex != -1) {
         TextRenderer.drawOutlinedText(graphics, buttonLabels[rightIndex], 173, 205, 40, 742912, 12187434);
      }

   }

   public final void drawExitPrompt(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(255);
      TextRenderer.drawOutlinedText(graphics, "\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", 88, 104, 17, 742912, 12187434);
      this.drawSoftKeys(graphics, 2, 3);
   }

   /**
    * Stops music when sound is on, switches the overlay to state 16 and then refreshes the view.
    */
   public final void confirmExitGame() {
      this.returnToTitle();
      this.refreshView();
   }

   /**
    * Picks one of two prompt texts depending on hasMoreGames, then shows soft-key labels 2 and 3.
    */
   public final void drawMoreGamesPrompt(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      graphics.setClip(0, 0, 176, 208);
      if (this.hasMoreGames()) {
         drawTextBlock(graphics, "\u662f\u5426\u9000\u51fa\u6e38\u620f\u5e76\u8fdb\u5165\u66f4\u591a\u6e38\u620f\uff1f", 88, 52, 146, 742912, 12187434, 17, ResourceLoader.fontHeight + 2);
      } else {
         drawTextBlock(graphics, "\u662f\u5426\u8fdb\u5165\u66f4\u591a\u6e38\u620f\uff1f", 88, 52, 146, 742912, 12187434, 17, ResourceLoader.fontHeight + 2);
      }

      this.drawSoftKeys(graphics, 2, 3);
   }

   /**
    * Only command 16 acts; other codes are ignored here.
    */
   public final void handleSelectKey() {
      if (this.commandCode == 16) {
         this.openMoreGames();
      }

   }

   public final boolean hasMoreGames() {
      int flag = 0;
      return false;
   }

   /**
    * When hasMoreGames is false the menu is entered first; its result is also passed as exitAfter.
    */
   public final void openMoreGames() {
      if (!this.hasMoreGames()) {
         battleScene.enterMenu();
      }

      this.openUrl("http://portal.example/go/more", this.hasMoreGames());
   }

   /**
    * Under MIDP, platformRequest returns true when the MIDlet must exit before the request can be
    * handled, so the app destroys itself then or when exitAfter is set. Any exception, from the
    * request or from the sleep, is swallowed.
    */
   public final void openUrl(String url, boolean exitAfter) {
      try {
         if (((MIDlet) GameMidlet.getInstance()).platformRequest(url) || exitAfter) {
            ((MIDlet) GameMidlet.getInstance()).notifyDestroyed();
            Thread.sleep(1500L);
         }
      } catch (Exception ex) {
         // failures to open the platform request are ignored
      }

   }

   public final void returnToTitle() {
      if (needsRefresh) {
         ResourceLoader.stopMusic();
      }

      battleScene.state = 16;
   }

   /**
    * The logo is loaded only on the first draw and cached in logoImage. The three portal lines are
    * centred (HCENTER|TOP) 20 px apart at y 74, 94 and 114.
    */
   public final void drawSplash(Graphics graphics) {
      TextRenderer.fillArea(graphics, 0, 0, 176, 208, 0);
      graphics.setClip(0, 0, 176, 208);
      if (this.logoImage == null) {
         this.logoImage = ImageLoader.loadImage("/res/logoPng.bin", 14);
      }

      graphics.drawImage(this.logoImage, 176 - this.logoImage.getWidth() >> 1, 208 - this.logoImage.getHeight() >> 1, 0);
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(16777215);

      for(int i = 0; i < portalTexts.length; ++i) {
         graphics.drawString(portalTexts[i], 88, 74 + i * 20, 17);
      }

      this.drawSoftKeys(graphics, 2, 4);
   }

   /**
    * Always asks the app to exit after the request.
    */
   public final void openPromoSite() {
      this.openUrl("http://portal.example/go/more", true);
   }
}
