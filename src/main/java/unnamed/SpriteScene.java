/*
 * Runs one tile-map scene: it reads its header and sprite list from a resource stream, positions a
 * camera, and draws and updates sprites every frame. Each frame, draw calls updateViewport, which
 * calls updateSprites. That builds an active list from the scene's own sprites, the hero and a
 * static pool of cache slots, updates those sprites and sorts the list by height on screen. The
 * camera then follows a chosen sprite, and the map and sprites are painted in layers. Sprites
 * created at run time come from named groups, either shared across scenes or loaded for this scene
 * only. acquireSprite hands them out and releaseSprite gives them back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class SpriteScene extends ResourceObject implements Page {

   public Camera viewport = null;
   public int sceneId;
   public String sceneName;
   public TileMap tileMap;
   private int spriteCount;
   private GameObject2[] sprites;
   private Hashtable sceneSprites;
   /**
    * Static, so groups stored by cacheSprites outlive any one scene; dispose detaches their
    * sprites but leaves them in the table.
    */
   private static Hashtable sharedSprites = new Hashtable(500);
   /**
    * Static pool of sprites handed out by acquireSprite. A sprite's slot index is written to its
    * layerIndex, which releaseSprite later takes as the index.
    */
   private static GameObject2[] cacheSlots = new GameObject2[200];
   public int activeCount;
   /**
    * Rebuilt every frame by updateSprites. It starts with 100 entries in enter and grows by half
    * when full.
    */
   public GameObject2[] activeSprites;
   public GameObject2 followSprite;
   public static PlayerActor heroSprite;
   private boolean autoRelease;
   public boolean paused;
   public boolean sortedDrawing;
   private int idCounter;
   private DataInputStream reader;

   public SpriteScene(String name, int type, int id) {
      super(name, type, id);
      new Vector(500, 20);
   }

   /**
    * readSprites and enter must both have run first, because this method walks sprites and
    * activeSprites without null checks. Scene-loaded groups are released and their resource
    * disposed. Shared groups are only detached so a later scene can reuse them.
    */
   public void dispose() {
      ((GameObject2)heroSprite).release();

      int i;
      for(i = 0; i < this.sprites.length; ++i) {
         if(this.sprites[i] != null) {
            this.sprites[i].release();
            this.sprites[i] = null;
         }
      }

      this.sprites = null;

      for(i = 0; i < this.activeSprites.length; ++i) {
         if(this.activeSprites[i] != null) {
            this.activeSprites[i] = null;
         }
      }

      this.activeSprites = null;

      // Clearing the static slots affects every scene, not only this one.
      for(i = 0; i < cacheSlots.length; ++i) {
         if(cacheSlots[i] != null) {
            cacheSlots[i] = null;
         }
      }

      if(this.sceneSprites != null) {
         Enumeration keys = this.sceneSprites.keys();
         AnimatedObject resource = null;

         while(keys.hasMoreElements()) {
            GameObject2[] group = this.getSceneGroup((String)keys.nextElement());

            for(int j = 0; j < group.length; ++j) {
               // the group shares one resource, released with its last sprite
               if(j == group.length - 1) {
                  resource = group[j].resource;
               }

               group[j].release();
               if(j == group.length - 1) {
                  resource.dispose();

                  resource = null;
               }

               group[j] = null;
            }
         }

         this.sceneSprites = null;
      }

      Enumeration sharedKeys = sharedSprites.keys();
      while(sharedKeys.hasMoreElements()) {
         GameObject2[] group = this.getCachedGroup((String)sharedKeys.nextElement());

         for(int j = 0; j < group.length; ++j) {
            group[j].detach();
         }

         // Only the group's first sprite gets disposeAnims, and only when autoRelease was set.
         if(group.length > 0 && this.autoRelease) {
            group[0].disposeAnims();
         }
      }

      if(this.autoRelease) {
         ((GameObject2)heroSprite).disposeAnims();
      }

      this.tileMap = null;
      this.viewport = null;
      super.dispose();
   }

   public final void setFollowSprite(GameObject2 sprite) {
      this.followSprite = sprite;
   }

   /**
    * Positions are fixed point with 10 fraction bits. For example, a sprite at posX 512000 (500
    * px) with a 320-px view gives left = 512000 - 163840 = 348160, which is 340 px.
    */
   public void enter() {
      if(this.tileMap != null) {
         this.viewport = new Camera(320, 208, 0, 0, this.tileMap.getMapPixelWidth(), this.tileMap.getMapPixelHeight());
         if(this.followSprite != null) {
            // center the camera on the followed sprite (fixed point, 10 fraction bits)
            Camera camera = this.viewport;
            int left = this.followSprite.posX - (this.viewport.viewWidth << 10) / 2;
            int top = this.followSprite.posY - (this.viewport.viewHeight << 10) / 2;
            camera.setPosition(left, top);
         }

         this.tileMap.resetBufferCache();
         this.tileMap.setScrollOffset(this.viewport.posX >> 10, this.viewport.posY >> 10);
      }

      // Registers this scene as the current screen. It also starts a fresh active list, which
      // addActiveSprite needs before the first draw.
      TaskManager.getInstance().screen = this;
      this.activeCount = 0;
      this.activeSprites = new GameObject2[100];
   }

   /**
    * Sprites are painted after the base map and before the upper map layers, so those layers cover
    * them. updateViewport runs first so painting uses this frame's positions and order.
    */
   public void draw(Graphics graphics) {
      this.updateViewport();
      this.tileMap.paint(graphics);
      this.paintSprites(graphics);
      this.tileMap.paintLayers(graphics);
      this.paintOverlay(graphics);
   }

   public final void paintOverlay(Graphics graphics) {
      // Advances the task manager once per drawn frame.
      TaskManager.getInstance().step();
      TaskManager.getInstance();
   }

   /**
    * Sprites move before the camera retargets, so the camera follows the sprite's new position.
    * The map scroll is then set in whole pixels.
    */
   protected void updateViewport() {
      this.updateSprites();
      if(this.followSprite != null) {
         int left = this.followSprite.getLeft(this.viewport.viewWidth << 10);
         int top = this.followSprite.getTop(this.viewport.viewHeight << 10);
         this.viewport.setTarget(left, top);
      }

      this.viewport.update();
      this.tileMap.setScrollOffset(this.viewport.posX >> 10, this.viewport.posY >> 10);
   }

   /**
    * Sprites are collected in this order: attached scene sprites, the hero, then attached
    * cache-slot sprites. Only those on screen or solid are updated, and none while paused.
    * onUpdate is skipped when sortedDrawing is on unless the sprite is removable.
    */
   public final void updateSprites() {
      this.activeCount = 0;

      int i;
      GameObject2 sprite;
      for(i = 0; i < this.spriteCount; ++i) {
         if((sprite = this.sprites[i]) != null) {
            if(sprite.attached) {
               this.addActiveSprite(sprite);
            }
         }
      }

      // The hero is added without checking attached; the later update and paint loops still test
      // it.
      if(heroSprite != null) {
         this.addActiveSprite((GameObject2)heroSprite);
      }

      for(i = 0; i < cacheSlots.length; ++i) {
         if((sprite = cacheSlots[i]) != null) {
            if(sprite.attached) {
               this.addActiveSprite(sprite);
            }
         }
      }

      for(i = 0; i < this.activeCount; ++i) {
         if((sprite = this.activeSprites[i]) != null) {
            if(sprite.attached && (sprite.isOnScreen() || sprite.isSolid()) && !this.paused && sprite.isUpdatable()) {
               sprite.updatePosition();
               if(!this.sortedDrawing || sprite.isRemovable()) {
                  sprite.onUpdate();
               }
            }
         }
      }

      SpriteScene scene = this;

      // selection sort of the active sprites into drawing order
      int best;
      // Selection sort puts the lowest posY first, so sprites further down are painted later and
      // on top. For example, posY 300, 100, 200 becomes 100, 200, 300. The strict comparison keeps
      // the first of equal entries, and null entries are left where they are.
      for(int current = 0; current < scene.activeCount; ++current) {
         if(scene.activeSprites[current] != null) {
            best = current;

            for(i = current + 1; i < scene.activeCount; ++i) {
               if((scene.activeSprites[i] != null) && scene.isHigherPriority(scene.activeSprites[i], scene.activeSprites[best])) {
                  best = i;
               }
            }

            if(current != best) {
               GameObject2 swap = scene.activeSprites[current];
               scene.activeSprites[current] = scene.activeSprites[best];
               scene.activeSprites[best] = swap;
            }
         }
      }

   }

   /**
    * Capacity grows by half each time: 100, then 150, then 225.
    */
   private void addActiveSprite(GameObject2 sprite) {
      if(this.activeCount >= this.activeSprites.length) {
         GameObject2[] grown = new GameObject2[this.activeSprites.length * 3 / 2];
         System.arraycopy(this.activeSprites, 0, grown, 0, this.activeSprites.length);
         this.activeSprites = grown;
      }

      this.activeSprites[this.activeCount++] = sprite;
   }

   public boolean isHigherPriority(GameObject2 first, GameObject2 second) {
      return first.posY < second.posY;
   }

   protected void paintSprites(Graphics graphics) {
      // The clip is 320×240 while the camera view is 208 high. The vertical origin passed to
      // render is the camera top minus 32 px.
      graphics.setClip(0, 0, 320, 240);

      for(int i = 0; i < this.activeCount; ++i) {
         GameObject2 sprite;
         if((sprite = this.activeSprites[i]) != null) {
            if(sprite.attached && (sprite.isOnScreen() || sprite.isSolid())) {
               sprite.render(graphics, this.viewport.posX >> 10, (this.viewport.posY >> 10) - 32);
               if(!this.paused && sprite.isUpdatable()) {
                  sprite.advanceFrame();
               }

               // For a kept-alive animated sprite, the map is repainted over its frame box.
               // frameData holds pixel offsets from its position in the order left, top, right,
               // bottom. For example, posX 102400 (100 px) with offsets -8 and 8 gives columns 92
               // to 108.
               if(sprite.animation != null && sprite.keepAlive()) {
                  sprite.updateBounds();
                  int left = (sprite.posX >> 10) + sprite.frameData[0];
                  int right = (sprite.posX >> 10) + sprite.frameData[2];
                  int top = (sprite.posY >> 10) + sprite.frameData[1];
                  int bottom = (sprite.posY >> 10) + sprite.frameData[3];
                  this.tileMap.paintRegion(graphics, left, top, right, bottom);
               }
            }
         }
      }

   }

   /**
    * The header is: int id, UTF name, one skipped short, map count byte, and two flags copied into
    * static TileMap fields. The stream is kept open, and readSprites must be called next to read
    * the rest and close it.
    */
   public final void readData(DataInputStream stream) throws IOException {
      this.sceneId = stream.readInt();
      this.sceneName = stream.readUTF();
      stream.readShort();
      byte mapCount = stream.readByte();
      boolean debug = stream.readBoolean();
      boolean cull = stream.readBoolean();
      TileMap.debugFlag = debug;
      TileMap.cullFlag = cull;
      this.loadRange(0, 1);
      if(0 < mapCount) {
         short index = stream.readShort();
         ResourceCache cache = ResourceCache.getInstance();
         // The short read is an index into the child tables naming which child is the tile map.
         this.tileMap = (TileMap)cache.fetchResource(this.childNames[index], this.childTypes[index], this.childIds[index]);
      }

      this.reader = stream;
   }

   /**
    * Each record starts with a child index; the sprite reads its own data from the same stream.
    * Records that yield no sprite are skipped, so spriteCount can end below count with unused
    * slots at the end. setScene runs only after every sprite is loaded.
    */
   public final void readSprites() throws IOException {
      this.loadRange(1, this.childNames.length);
      short count = this.reader.readShort();
      this.idCounter = this.reader.readShort();
      this.spriteCount = 0;
      this.sprites = new GameObject2[count];

      for(int i = 0; i < count; ++i) {
         DataInputStream stream = this.reader;
         AnimatedObject resource = (AnimatedObject)this.loadChild(stream.readShort());
         GameObject2 sprite;
         if((sprite = ResourceManager.getInstance().getSprite(resource)) != null) {
            sprite.load(stream, this);
         }

         if(sprite != null) {
            this.sprites[this.spriteCount] = sprite;
            // The layerIndex of a scene sprite is its position in sprites, which releaseSprite
            // takes with fromScene true.
            this.sprites[this.spriteCount].layerIndex = this.spriteCount;
            this.sprites[this.spriteCount].dead = true;
            ++this.spriteCount;
         }
      }

      for(int i = 0; i < this.spriteCount; ++i) {
         this.sprites[i].setScene(this);
      }

      this.reader.close();
      this.reader = null;
   }

   /**
    * names and counts are parallel arrays. Any groups preloaded earlier are replaced.
    */
   public final void preloadSprites(String[] names, int[] counts) {
      this.sceneSprites = new Hashtable(500);

      for(int i = 0; i < names.length; ++i) {
         this.loadSpriteGroup(names[i], counts[i]);
      }

   }

   public final ActionRule getSprite(int index) {
      return (ActionRule)this.loadChild(index);
   }

   /**
    * Each sprite in the group comes from its own loadResourceByName call. A second call with the
    * same name replaces the stored group.
    */
   public static void cacheSprites(String name, int count) {
      GameObject2[] group = new GameObject2[count];

      for(int i = 0; i < group.length; ++i) {
         AnimatedObject resource = (AnimatedObject)ResourceCache.getInstance().loadResourceByName(name);
         group[i] = ResourceManager.getInstance().getSprite(resource);
      }

      sharedSprites.put(name, group);
   }

   private void loadSpriteGroup(String name, int count) {
      GameObject2[] group = new GameObject2[count];

      for(int i = 0; i < group.length; ++i) {
         AnimatedObject resource = (AnimatedObject)ResourceCache.getInstance().loadResourceByName(name);
         group[i] = ResourceManager.getInstance().getSprite(resource);
      }

      this.sceneSprites.put(name, group);
   }

   private GameObject2[] getSceneGroup(String name) {
      return (GameObject2[])this.sceneSprites.get(name);
   }

   private GameObject2[] getCachedGroup(String name) {
      return (GameObject2[])sharedSprites.get(name);
   }

   /**
    * The shared group is searched first, then this scene's group, and the first sprite that is
    * present and not attached is taken. It receives a new id, this scene, a reset and a cache
    * slot. null means neither group exists or every member is in use.
    */
   public final GameObject2 acquireSprite(String name) {
      GameObject2[] group;
      if((group = this.getCachedGroup(name)) != null) {
         int i = 0;

         search:
         while(true) {
            if(i < group.length) {
               if(group[i] == null || group[i].attached) {
                  ++i;
                  continue;
               }

               group[i].id = this.nextSpriteId();
               group[i].setScene(this);
               group[i].reset();
               this.addToCache(group[i]);
               break;
            }

            if(this.sceneSprites != null && (group = this.getSceneGroup(name)) != null) {
               for(i = 0; i < group.length; ++i) {
                  if(group[i] == null || group[i].attached) {
                     continue;
                  }

                  group[i].id = this.nextSpriteId();
                  group[i].setScene(this);
                  group[i].reset();
                  this.addToCache(group[i]);
                  break search;
               }

               return null;
            }

            return null;
         }

         return group[i];
      } else {
         if(this.sceneSprites != null && (group = this.getSceneGroup(name)) != null) {
            for(int i = 0; i < group.length; ++i) {
               if(group[i] == null || group[i].attached) {
                  continue;
               }

               group[i].id = this.nextSpriteId();
               group[i].setScene(this);
               group[i].reset();
               this.addToCache(group[i]);
               return group[i];
            }

            return null;
         } else {
            return null;
         }
      }
   }

   /**
    * The first free slot is used. When all 200 are taken, nothing is stored, although
    * acquireSprite still returns the sprite.
    */
   private void addToCache(GameObject2 sprite) {
      for(int i = 0; i < cacheSlots.length; ++i) {
         if(cacheSlots[i] == null) {
            cacheSlots[i] = sprite;
            cacheSlots[i].layerIndex = i;
            cacheSlots[i].dead = false;
            return;
         }
      }
   }

   /**
    * A scene sprite is only detached and stays in the array. A cache sprite is detached and its
    * slot freed for reuse, and that slot must be non-null.
    */
   public final void releaseSprite(int index, boolean fromScene) {
      if(fromScene) {
         if(this.sprites[index] != null) {
            this.sprites[index].attached = false;
            return;
         }
      } else {
         cacheSlots[index].attached = false;
         cacheSlots[index] = null;
      }

   }

   public abstract void runEvent(int eventId, String first, String second);

   public abstract void runEvent(int eventId, String first, String second, int value);

   public abstract boolean isReady();

   public abstract int getStateCount();

   public abstract boolean pageMoved(int page);

   public abstract void addCondition(ActionRule rule);

   public abstract void removeCondition(ActionRule rule);

   public abstract void flush();

   public abstract void setBounds(int a, int b, int c, int d, int e, int f);

   public abstract void playEffect(String name, int x, int y, int z);

   public abstract void setCondition(ActionRule rule, int value);

   public abstract void selectItem(int index);

   /**
    * Calls refresh on active sprites that are World instances, using this frame's active list.
    */
   public final void updateAnimations() {
      for(int i = 0; i < this.activeCount; ++i) {
         GameObject2 sprite;
         if((sprite = this.activeSprites[i]) != null && sprite instanceof World) {
            ((World)sprite).refresh();
         }
      }

   }

   public abstract void setScrollArea(int left, int top, int right, int bottom);

   public abstract void onLoad();

   /**
    * The scene id fills the high 16 bits and the counter the low bits. For example, scene 3 with
    * the counter at 41 gives 196608 + 42 = 196650. The counter starts at the value read in
    * readSprites.
    */
   public final int nextSpriteId() {
      return (this.sceneId << 16) + ++this.idCounter;
   }

   public final Camera getViewport() {
      return this.viewport;
   }

   public final TileMap getTileMap() {
      return this.tileMap;
   }

   public final void setAutoRelease(boolean autoRelease) {
      this.autoRelease = autoRelease;
   }

   public abstract boolean useFullScreen();

   public abstract void onHide();

   public abstract void handlePointer(Viewport pointer);

   public abstract void handleInput(KeyInput input);
}
