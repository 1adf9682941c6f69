/*
 * Runs one playable scene: it loads a tile map and a list of actors from a resource stream, moves
 * a scrolling camera after a focus sprite, updates the actors, and draws the map, the actors and
 * the HUD each frame. readData must run first and keeps the stream for loadActors. start then
 * builds the camera and the visible list that update and paint rely on, and it creates the camera
 * only when a map was loaded. Each frame, paint calls update, which fills the visible list from
 * the actors, the hero and the shared pool and sorts it by y; it then draws back tiles, actors
 * with front tiles over each one, the overlay and the HUD. The static cache, pool and hero are
 * shared by every world, and spawn hands out free sprites from the cache or named groups into the
 * pool.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameWorld extends Resource implements Screen {

	public int worldId;
	public String title;
	public TileMap tileMap;
	/**
	 * Number of filled slots at the front of actors; the array can be longer because stream
	 * records that produce no sprite are skipped.
	 */
	public int actorCount;
	public Sprite2[] actors;
	/**
	 * Sprite groups keyed by resource name, filled by preload and shared by all worlds; spawn
	 * looks here before namedGroups.
	 */
	public static Hashtable cache;
	public Hashtable namedGroups;
	public ScrollCamera camera = null;
	/**
	 * Shared slots for spawned sprites; a null slot is free, and a pooled sprite's eventId is its
	 * index here.
	 */
	public static Sprite2[] pool;
	/**
	 * Seeded from the actor stream and raised before each use by nextUid.
	 */
	public int nextId;
	private DataInputStream stream;
	public static PlayerEntity hero;
	public int visibleCount;
	/**
	 * Rebuilt every frame by updateActors and drawn in its order; only the first visibleCount
	 * entries count.
	 */
	public Sprite2[] visible;
	public boolean paused;
	public Sprite2 focus;
	/**
	 * When true, dispose also calls releaseWorld on the hero and on the first sprite of each
	 * cached group.
	 */
	public boolean ownsCache;
	public boolean skipSort;

	@Override
	public void paint(Graphics g) {
		// update runs before any drawing, so sprites and scroll are drawn at this frame's
		// positions; paintActors repaints front tiles between the back tiles and the overlay.
		update();
		tileMap.paintBack(g);
		paintActors(g);
		tileMap.paintOverlay(g);
		paintHud(g);
	}

	public void dispose() {
		// Teardown order: the hero, then the actors, then references in visible and the shared
		// pool, then named groups, then cached groups. Cached groups are only detached, since they
		// live in the static cache.
		hero.destroy();
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null) {
				actors[i].destroy();
				actors[i] = null;
			}
		}
		actors = null;
		for (int i = 0; i < visible.length; i++) {
			if (visible[i] != null)
				visible[i] = null;
		}
		visible = null;
		for (int i = 0; i < pool.length; i++) {
			if (pool[i] != null)
				pool[i] = null;
		}
		AnimResource world = null;
		if (namedGroups != null) {
			Enumeration namedElements = namedGroups.keys();
			while (namedElements.hasMoreElements()) {
				Sprite2[] group = getNamed((String) namedElements.nextElement());
				for (int i2 = 0; i2 < group.length; i2 = i2 + 1) {
					// The resource of a group's last sprite is taken before that sprite is
					// destroyed and is disposed right after, once per group; an empty group
					// disposes nothing.
					if (i2 == (group.length - 1))
						world = group[i2].resource;
					group[i2].destroy();
					if (i2 == (group.length - 1)) {
						world.dispose();
						world = null;
					}
					group[i2] = null;
				}
			}
			namedGroups = null;
		}
		Enumeration elements = cache.keys();
		while (elements.hasMoreElements()) {
			Sprite2[] sprites = getCached((String) elements.nextElement());
			for (int i = 0; i < sprites.length; i++)
				sprites[i].detach();
			if (sprites.length > 0 && ownsCache)
				sprites[0].releaseWorld();
		}
		if (ownsCache)
			hero.releaseWorld();
		tileMap = null;
		camera = null;
		super.dispose();
	}

	public GameWorld(String res_name, int res_type, int res_version) {
		super(res_name, res_type, res_version);
		new Vector(500, 20);
	}

	public void start() {
		if (tileMap != null) {
			// The view is 176 by 184, which is the screen less the 24-pixel HUD strip, and it is
			// bounded by the map's pixel size.
			camera = new ScrollCamera(176, 184, 0, 0, tileMap.getPixelWidth(), tileMap.getPixelHeight());
			if (focus != null) {
				// positions are fixed point with 10 fractional bits
				int startX = focus.leftEdge(camera.width << 10);
				int startY = focus.topEdge(camera.height << 10);
				camera.setPosition(startX, startY);
			}
			// Marks the tile buffer as stale, so the next paintBack redraws it whole at the new
			// scroll.
			tileMap.resetCache();
			tileMap.setScroll(camera.posX >> 10, camera.posY >> 10);
		}
		TaskManager.getInstance().dialog = this;
		visibleCount = 0;
		visible = new Sprite2[100];
	}

	public final void paintHud(Graphics g) {
		TaskManager.getInstance().update();
		TaskManager.getInstance();
	}

	public void update() {
		updateActors();
		if (focus != null) {
			// Sets a target rather than a position, as start does; camera.update then moves posX
			// and posY, which are shifted down 10 bits to pixels for the map.
			int targetX = focus.getLeft(camera.width << 10);
			int targetY = focus.getTop(camera.height << 10);
			camera.setTarget(targetX, targetY);
		}
		camera.update();
		tileMap.setScroll(camera.posX >> 10, camera.posY >> 10);
	}

	public final void updateActors() {
		Sprite2 actor = null;
		Sprite2 pooled = null;
		visibleCount = 0;
		for (int i = 0; i < actorCount; i++) {
			actor = actors[i];
			// Off-screen actors without repeatFlag get only onTick and are neither updated nor
			// drawn this frame; the hero is always added.
			if (actor != null && actor.attached) {
				if (actor.repeatFlag || isOnScreen(actor))
					addVisible(actor);
				else
					actor.onTick();
			}
		}
		if (hero != null)
			addVisible(hero);
		for (int i = 0; i < pool.length; i++) {
			pooled = pool[i];
			if (pooled != null && pooled.attached) {
				if (isOnScreen(pooled) || pooled.repeatFlag)
					addVisible(pooled);
				else
					pooled.onTick();
			}
		}

		for (int i = 0; i < visibleCount; i++) {
			Sprite2 vis = visible[i];
			// A visible sprite gets physics only when it is attached, its own isOnScreen or
			// isFinished holds, the world is not paused and it is enabled. With skipSort set,
			// onUpdate runs only for flagged sprites.
			if (vis != null && vis.attached && (vis.isOnScreen() || vis.isFinished()) && !paused && vis.isEnabled()) {
				vis.updatePhysics();
				if (!skipSort || vis.isFlagged())
					vis.onUpdate();
			}
		}
		// Sorting last means paintActors draws in y order.
		sortVisible();
	}

	public final boolean isOnScreen(Sprite2 sprite) {
		// The test keeps a margin of one screen width (176) sideways and one screen height (208)
		// up and down. Example: a camera at pixel x 100 with width 176 accepts sprites from x -76
		// to 452.
		int spriteX = sprite.posX >> 10;
		int spriteY = sprite.posY >> 10;
		int left = (camera.posX >> 10) - 176;
		int top = (camera.posY >> 10) - 208;
		int right = (camera.posX >> 10) + camera.width + 176;
		int bottom = (camera.posY >> 10) + camera.height + 208;
		if (spriteX >= left && spriteX <= right && spriteY >= top && spriteY <= bottom)
			return true;
		return false;
	}

	public final void addVisible(Sprite2 sprite) {
		if (visibleCount >= visible.length) {
			// Grows by half, e.g. from 100 slots to 150, copying the used entries.
			Sprite2[] new_visible = new Sprite2[visible.length * 3 / 2];
			System.arraycopy(visible, 0, new_visible, 0, visible.length);
			visible = new_visible;
		}
		visible[visibleCount] = sprite;
		visibleCount++;
	}

	public final void sortVisible() {
		// Selection sort: each pass moves the sprite with the smallest posY among the rest to slot
		// i, so higher sprites draw first and lower ones over them. A null entry at i stays where
		// it is and is skipped.
		for (int i = 0; i < visibleCount; i++) {
			if (visible[i] != null) {
				int best = i;
				for (int j = i + 1; j < visibleCount; j++) {
					if (visible[j] != null)
						if (isAbove(visible[j], visible[best]))
							best = j;
				}
				if (i != best) {
					Sprite2 tmp = visible[i];
					visible[i] = visible[best];
					visible[best] = tmp;
				}
			}
		}
	}

	public boolean isAbove(Sprite2 a, Sprite2 b) {
		if (a.posY < b.posY)
			return true;
		return false;
	}

	public void paintActors(Graphics g) {
		Sprite2 sprite = null;
		// Clips to the full 176 by 208 screen; each sprite gets a y offset 24 less than the
		// camera's, which accounts for the HUD strip.
		g.setClip(0, 0, 176, 208);

		for (int i = 0; i < visibleCount; i++) {
			sprite = visible[i];
			if (sprite != null && sprite.attached && (sprite.isOnScreen() || sprite.isFinished())) {
				sprite.draw(g, (camera.posX >> 10), (camera.posY >> 10) - 24);
				if (!paused && sprite.isEnabled())
					sprite.advanceFrame();
				if (sprite.anim != null && sprite.isAlive()) {
					sprite.onRelease();
					// frameBuffer holds the frame's left, top, right and bottom offsets from the
					// sprite position; the map repaints front tiles inside that box so they cover
					// the sprite.
					int actorLeft = (sprite.posX >> 10) + sprite.frameBuffer[0];
					int actorRight = (sprite.posX >> 10) + sprite.frameBuffer[2];
					int actorTop = (sprite.posY >> 10) + sprite.frameBuffer[1];
					int actorBottom = (sprite.posY >> 10) + sprite.frameBuffer[3];
					tileMap.paintFront(g, actorLeft, actorTop, actorRight, actorBottom);
				}
			}
		}
	}

	/**
	 * Reads the id, the title, a skipped short and the map. It keeps the stream for loadActors,
	 * which must follow and can run only once because it closes and clears the stream.
	 */
	public final void readData(DataInputStream dis) throws IOException {
		worldId = dis.readInt();
		title = dis.readUTF();

		dis.readShort();

		loadMap(dis);
		stream = dis;

	}

	public final void loadActors() throws IOException {
		// Child 0 is the map, loaded by loadMap; the remaining children are the actor definitions.
		loadChildren(1, super.childNames.length);
		short totalObjects = stream.readShort();
		// This stored counter seeds nextUid for sprites spawned later.
		nextId = stream.readShort();
		this.actorCount = 0;
		actors = new Sprite2[totalObjects];
		// Records whose definition maps to no sprite are skipped, so actorCount can end below
		// totalObjects.
		for (int i = 0; i < totalObjects; i++) {
			Sprite2 actor = readActor(stream);
			if (actor != null) {
				addActor(actor);
			}
		}
		Sprite2 actor;
		// setScene runs in a second pass, after every actor has been read and added.
		for (int i = 0; i < this.actorCount; i++) {
			actor = actors[i];
			actor.setScene(this);
		}
		stream.close();
		stream = null;
	}

	public final void loadCaches(String[] names, int[] counts) throws IOException {
		namedGroups = new Hashtable(500);
		for (int i = 0; i < names.length; i++)
			preloadNamed(names[i], counts[i]);
	}

	public final void loadMap(DataInputStream dis) throws IOException {
		byte layerCount = dis.readByte();
		boolean drawBack = dis.readBoolean();
		boolean drawFront = dis.readBoolean();
		TileMap.setDrawBack(drawBack);
		TileMap.setDrawFront(drawFront);
		loadChildren(0, 1);
		// With no layers, no map is created and tileMap stays null, so start builds no camera.
		if (layerCount <= 0)
			return;
		tileMap = (TileMap) createChild(dis.readShort());
	}

	public final Sprite2 readActor(DataInputStream dis) throws IOException {
		Sprite2 actor = null;
		AnimResource def = (AnimResource) loadChild(dis.readShort());
		// A null lookup means the record's own data is not read here.
		actor = WorldManager.getInstance().lookup(def);
		if (actor != null) {
			actor.load(dis, this);
			return actor;
		}
		return null;
	}

	public final ObjectRecord getLinkedItem(int resIndex) throws IOException {
		return (ObjectRecord) loadChild(resIndex);
	}

	public final void addActor(Sprite2 actor) {
		// eventId is the actor's index in actors and wantsRestart is true; pooled sprites get
		// their pool index and false instead.
		actors[actorCount] = actor;
		actors[actorCount].eventId = actorCount;
		actors[actorCount].wantsRestart = true;
		actorCount++;
	}

	public static final void preload(String resName, int count) throws IOException {
		Sprite2[] group = new Sprite2[count];
		AnimResource res = null;
		for (int i = 0; i < group.length; i++) {
			res = (AnimResource) ResourceCache.getInstance().load(resName);
			group[i] = WorldManager.getInstance().lookup(res);
		}
		cacheArray(resName, group);
	}

	public final void preloadNamed(String resName, int count) throws IOException {
		Sprite2[] group = new Sprite2[count];
		AnimResource res = null;
		for (int i = 0; i < group.length; i++) {
			res = (AnimResource) ResourceCache.getInstance().load(resName);
			group[i] = WorldManager.getInstance().lookup(res);
		}
		addNamed(resName, group);
	}

	public static final void cacheArray(String resName, Sprite2[] group) {
		cache.put(resName, group);
	}

	public final void addNamed(String resName, Sprite2[] group) {
		namedGroups.put(resName, group);
	}

	public final Sprite2[] getNamed(String resName) {
		return (Sprite2[]) namedGroups.get(resName);
	}

	public final Sprite2[] getCached(String resName) {
		return (Sprite2[]) cache.get(resName);
	}

	/**
	 * Takes the first unattached sprite from the static cache group for resName, or else from the
	 * named group. It gives that sprite a fresh id and this scene, resets it and puts it in the
	 * pool. Returns null when neither group has a free sprite.
	 */
	public final Sprite2 spawn(String resName) {
		Sprite2[] group = getCached(resName);
		if (group != null) {
			for (int i = 0; i < group.length; i++) {
				if (group[i] != null && !group[i].attached) {
					group[i].objectId = nextUid();
					group[i].setScene(this);
					group[i].resetState();
					addToPool(group[i]);
					return group[i];
				}
			}
		}
		if (namedGroups != null) {
			group = getNamed(resName);
			if (group != null) {
				for (int i = 0; i < group.length; i++) {
					if (group[i] != null && !group[i].attached) {
						group[i].objectId = nextUid();
						group[i].setScene(this);
						group[i].resetState();
						addToPool(group[i]);
						return group[i];
					}
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Fills the first null slot; when all 200 slots are taken, the sprite is not stored and its
	 * eventId is left unchanged.
	 */
	public final void addToPool(Sprite2 sprite) {
		Sprite2 item = null;
		for (int i = 0; i < pool.length; i++) {
			item = pool[i];
			if (item == null) {
				pool[i] = sprite;
				pool[i].eventId = i;
				pool[i].wantsRestart = false;
				return;
			}
		}
	}

	public final void releaseSlot(int index) {
		// The slot must hold a sprite.
		pool[index].attached = false;
		pool[index] = null;
	}

	public final void setSlotActive(int index, boolean active) {
		// index refers to actors when active is true and to the pool otherwise.
		if (active) {
			if (actors[index] != null)
				actors[index].attached = false;
		} else {
			releaseSlot(index);
		}
	}

	public abstract void showMessage(int i, String title, String text);

	public abstract void showMessageTimed(int i, String title, String text, int i1);

	public abstract boolean isFinished();

	public abstract int getScore();

	public abstract boolean hasFlag(int i);

	public abstract void addItem(ObjectRecord objectrecord);

	public abstract void removeItem(ObjectRecord objectrecord);

	public abstract void reset();

	public abstract int getLevel();

	public abstract void drawRegion(int i, int j, int k, int l, int i1, int j1);

	public abstract void playSound(String s, int i, int j, int k);

	public abstract void useItem(ObjectRecord objectrecord, int i);

	public abstract void setMode(int i);

	public final void tickTimers() {
		Sprite2 sprite = null;
		for (int i = 0; i < visibleCount; i++) {
			sprite = visible[i];
			if (sprite != null && (sprite instanceof ItemContainer))
				((ItemContainer) sprite).refreshItems();
		}
	}

	public abstract void drawBox(int i, int j, int k, int l);

	public final int nextUid() {
		// The world id fills the upper 16 bits and the counter is raised before use. Example:
		// worldId 3 and nextId 7 give 196608 + 8 = 196616. Past 65535, the counter carries into
		// the world bits.
		return (worldId << 16) + ++nextId;
	}

	public abstract boolean isModal();

	public abstract void leave();

	public abstract void enter(KeyBuffer keybuffer);

	static {
		cache = new Hashtable(500);
		pool = new Sprite2[200];
	}
}
