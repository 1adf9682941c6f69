package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Marker that is placed in front of a followed object and moves onto the
 * nearest visible {@link Monster} in the followed object's facing direction.
 * Extends {@link Sprite2} directly.
 */
public final class ChaserEntity extends Sprite2 {

	/**
	 * Set through setFollowTarget; onShow and onUpdate both read it, so it must be set
	 * before either runs.
	 */
	public Sprite2 owner;   // object this marker follows
	public Sprite2 target;     // best matching candidate
	private Sprite2 lastTarget;
	public boolean hasTarget;
	public int offset;

	public ChaserEntity(AnimResource def) {
		super(def);
	}

	public final void onReset() {
		super.onReset();
		animState = 0;
		savedY = 50;
	}

	public final boolean isFinished() { return true; }

	public final boolean isReached() {
		return hasTarget;
	}

	public final Sprite2 getNextTarget() {
		return target;
	}

	public final void setFollowTarget(Sprite2 target) {
		owner = target;
	}

	public final void setOffset(int v) {
		offset = v;
	}

	/** Hidden while the trigger manager is active. */
	public final void draw(Graphics g, int sx, int sy) {
		if(!GameManager.getInstance().isReady()) {
			super.draw(g, sx, sy);
		}
	}

	/** Places this marker in front of the follow target. */
	public final void onShow() {
		setFrame(0);
		// savedX is 0 to 3 and picks the side the marker is placed on: 0 = +Y, 1 = +X, 2 = -Y, 3
		// = -X. Any other value leaves the position unchanged.
		savedX = owner.savedX;
		hasTarget = false;

		switch(savedX) {
			case 0:
				// Positions carry 10 fractional bits, so 10240 is 10 whole units and a table
				// offset of 2 adds 2048. offset is added unshifted.
				posX = owner.posX + (OrnamentDrawer.offsetsDefault[savedX][0] << 10);
				posY = owner.posY + 10240
					+ (OrnamentDrawer.offsetsDefault[savedX][1] << 10) + offset;
				break;
			case 1:
				posX = owner.posX + 10240
					+ (OrnamentDrawer.offsetsDefault[savedX][0] << 10) + offset;
				posY = owner.posY + (OrnamentDrawer.offsetsDefault[savedX][1] << 10);
				break;
			case 2:
				posX = owner.posX + (OrnamentDrawer.offsetsDefault[savedX][0] << 10);
				posY = owner.posY - 10240
					+ (OrnamentDrawer.offsetsDefault[savedX][1] << 10) - offset;
				break;
			case 3:
				posX = owner.posX - 10240
					+ (OrnamentDrawer.offsetsDefault[savedX][0] << 10) - offset;
				posY = owner.posY + (OrnamentDrawer.offsetsDefault[savedX][1] << 10);
				break;
		}
	}

	// -----------------------------------------------------------------------
	// Target search
	// -----------------------------------------------------------------------

	private int[] candidateIndices = new int[2];
	/**
	 * Static, so all markers share it. It holds at most 30 candidates per search.
	 */
	private static Sprite2[] candidates = new Sprite2[30];
	private static int candidateCursor;

	/**
	 * candidateCursor picks between two aligned candidates and is incremented on each such pick.
	 * candidateIndices has only two slots, so the cursor must be reset before it reaches 2.
	 */
	public static void resetCounter() {
		candidateCursor = 0;
	}

	public final void onUpdate() {
		Sprite2 target = owner;
		int listSize = 0;

		// Clear all candidate slots
		for(int i = 0; i < candidates.length; i++) {
			candidates[i] = null;
		}
		for(int i = 0; i < candidateIndices.length; i++) {
			candidateIndices[i] = -1;
		}

		// Find all visible monsters in front of the follow target
		for(int i = 0; i < scene.visibleCount; i++) {
			Sprite2 obj = scene.visible[i];
			if(obj == null) continue;
			if(!(obj instanceof Monster)) continue;
			if(obj instanceof Monster && !((Monster) obj).isVisible()) continue;

			// A monster counts only if it is at or past the target on the facing axis and less than
			// offset + 10240 beyond the marker's rest spot.
			switch(target.savedX) {
				case 0:
					if(obj.posY >= target.posY && obj.posY
						- (target.posY + 10240 + (OrnamentDrawer.offsetsDefault[target.savedX][1] << 10)) < offset + 10240) {
						candidates[listSize] = obj;
						listSize++;
					}
					break;
				case 1:
					if(obj.posX >= target.posX && obj.posX
						- (target.posX + 10240 + (OrnamentDrawer.offsetsDefault[target.savedX][0] << 10)) < offset + 10240) {
						candidates[listSize] = obj;
						listSize++;
					}
					break;
				case 2:
					if(obj.posY <= target.posY && target.posY - 10240
						+ (OrnamentDrawer.offsetsDefault[target.savedX][1] << 10) - obj.posY < offset + 10240) {
						candidates[listSize] = obj;
						listSize++;
					}
					break;
				case 3:
					if(obj.posX <= target.posX && target.posX - 10240
						+ (OrnamentDrawer.offsetsDefault[target.savedX][0] << 10) - obj.posX < offset + 10240) {
						candidates[listSize] = obj;
						listSize++;
					}
					break;
			}

			// Stops filling once all 30 slots are used.
			if(listSize >= candidates.length - 0) break;
		}

		// Sort by distance
		if(listSize > 0) {
			// Nearest first on the facing axis: Y for 0 and 2, X for 1 and 3.
			switch(target.savedX) {
				case 0:
				case 2: sortByAxis(target, candidates, listSize, 1, true); break;
				case 1:
				case 3: sortByAxis(target, candidates, listSize, 0, true); break;
			}
		}

		// Collect up to two aligned candidates; the search stops at the first blocked one
		int foundIdx = -1;
		for(int i = 0; i < listSize; i++) {
			Sprite2 candidate = candidates[i];
			int cx = candidate.posX;
			int cy = candidate.posY;
			int tx = target.posX;
			int ty = target.posY;

			int tempMax, tempMin;
			int startX;
			// Builds the box spanning target and candidate. tempMax ends as the larger X and
			// tempMin as the larger Y, both shifted to whole units below.
			if(cx > tx) { tempMax = cx; startX = tx; } else { tempMax = tx; startX = cx; }
			if(cy > ty) { tempMin = cy; cy = ty; } else { tempMin = ty; }

			tempMax >>= 10;
			tempMin >>= 10;
			startX >>= 10;
			cy >>= 10;

			boolean blocked = false;
			// Any tile of type 1, 5, 8 or 17 inside the box blocks the line of sight.
			for(int j = startX; j <= tempMax && !blocked; j += scene.tileMap.cols) {
				for(int k = cy; k <= tempMin && !blocked; k += scene.tileMap.rows) {
					int tileType = scene.tileMap.findCollision(j, k);
					if(tileType == 1 || tileType == 5
						|| tileType == 8 || tileType == 17) {
						blocked = true;
					}
				}
			}

			// Candidates are sorted nearest first, so a blocked one also ends the search for every
			// farther one.
			if(blocked) break;

			// Check alignment and correct axis
			switch(target.savedX) {
				case 0:
				case 2:
					// Alignment test: the off-axis distance times 1000 must be below the on-axis
					// distance times TrigTable.tan(10). The product is only valid while the
					// difference stays below 2147483; beyond that it overflows int.
					if(Math.abs(candidate.posX - target.posX) * 1000 < Math.abs(candidate.posY - target.posY)
						* TrigTable.tan(10)) {
						candidateIndices[++foundIdx] = i;
					}
					break;
				case 1:
				case 3:
					if(Math.abs(candidate.posY - target.posY) * 1000 < Math.abs(candidate.posX - target.posX)
						* TrigTable.tan(10)) {
						candidateIndices[++foundIdx] = i;
					}
					break;
			}
			if(foundIdx >= 1) break;
		}

		if(foundIdx < 0) {
			this.target = null;
		} else if(foundIdx == 0) {
			this.target = candidates[candidateIndices[0]];
		} else if(foundIdx == 1) {
			// With two aligned monsters, the shared cursor chooses which one is taken, then
			// advances.
			this.target = candidates[candidateIndices[candidateCursor++]];
		}

		// Position to the best target
		if(this.target != null) {
			posX = this.target.posX;
			posY = this.target.posY;
			hasTarget = true;

			// The same target with frameValue == 1 keeps the current frame.
			if(lastTarget == this.target && frameValue == 1) return;
			lastTarget = this.target;
			setFrame(1);
		} else {
			// No usable monster, so the marker returns to its rest spot in front of the target.
			onShow();
		}
	}

	/** Sorts the list by distance from origin along one axis. */
	private void sortByAxis(Sprite2 origin, Sprite2[] list, int count, int axis, boolean ascending) {
		// Orders the list in place by absolute distance on one axis (0 = X, 1 = Y). ascending is
		// not read. Lists of 0 or 1 entries are left unchanged.
		if(list == null || count <= 1 || origin == null) return;
		int dist1 = 0, dist2 = 0;
		for(int i = 0; i < count; i++) {
			Sprite2 a = list[i];
			switch(axis) {
				case 0: dist1 = Math.abs(a.posX - origin.posX); break;
				case 1: dist1 = Math.abs(a.posY - origin.posY); break;
			}
			for(int j = i; j < count; j++) {
				Sprite2 b = list[j];
				switch(axis) {
					case 0: dist2 = Math.abs(b.posX - origin.posX); break;
					case 1: dist2 = Math.abs(b.posY - origin.posY); break;
				}
				if(list[j] != origin && dist1 > dist2) {
					Sprite2 tmp = list[i];
					list[i] = list[j];
					list[j] = tmp;
					dist1 = dist2;
				}
			}
		}
	}
}
