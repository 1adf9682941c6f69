/*
 * Singleton factory that turns a resource reference into a concrete GameObject2 subclass picked
 * from its asset path. The suffix from the first dot onward selects a type code, and a switch maps
 * each code to a constructor. setOwner must be called with a non-null factory first; until then
 * createResource returns null.
 */
package unnamed;

public final class ResourceManager {
	private ResourceFactory owner;
	private static ResourceManager instance = null;

	private ResourceManager() {
	}

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	public final void setOwner(ResourceFactory owner) {
		this.owner = owner;
	}

	/** Creates the object type that matches the asset path's extension. */
	public final GameObject2 createResource(AnimatedObject resourceRef) {
		if (owner != null) {
			AnimatedObject ref = resourceRef;
			int resType = -1;
			String path = ((Entity2) ref).assetPath;
			// The suffix starts at the first dot, so "/prop/ornament/4040.xoa" gives ".xoa"; a
			// path with no dot makes substring throw.
			String ext = path.substring(path.indexOf("."));
			if (ext.endsWith(".xeq")) {
				resType = 5;
			} else if (ext.endsWith(".xtm")) {
				resType = 4;
			} else if (ext.endsWith(".xsk")) {
				resType = 3;
			} else if (path.endsWith("/prop/self/7000.xut")) {
				resType = 0;
			} else if (ext.endsWith(".xmt")) {
				resType = 1;
			} else if (ext.endsWith(".xut")) {
				resType = 2;
			} else if (path.endsWith("/prop/ornament/4038.xoa")
					|| path.endsWith("/prop/ornament/4039.xoa")
					|| path.endsWith("/prop/ornament/4040.xoa")
					|| path.endsWith("/prop/ornament/4037.xoa")
					|| path.endsWith("/prop/ornament/4051.xoa")
					|| path.endsWith("/prop/ornament/4052.xoa")) {
				// These listed ornament paths, and 4042 next, are tested before the general .xoa
				// case, so they become Missile or Ornament rather than Unit.
				resType = 8;
			} else if (path.endsWith("/prop/ornament/4042.xoa")) {
				resType = 9;
			} else if (ext.endsWith(".xoa")) {
				resType = 7;
			} else if (ext.endsWith(".xtp")) {
				resType = 6;
			} else {
				// An unknown suffix leaves the code at -1, which no case handles, so the method
				// returns null.
				System.out.println("can not find the resource type :" + ext);
				resType = -1;
			}
			GameObject2 resource = null;
			switch (resType) {
			case 5:
				resource = new GameObject(ref);
				break;
			case 4:
				resource = new Pickup(ref);
				break;
			case 6:
				resource = new Trigger2(ref);
				break;
			case 0:
				resource = new PlayerActor(ref);
				break;
			case 7:
				resource = new Unit(ref);
				break;
			case 1:
				resource = new Crate(ref);
				break;
			case 2:
				resource = new MonsterSprite(ref);
				break;
			case 8:
				resource = new Missile(ref);
				break;
			case 9:
				resource = new Ornament(ref);
				break;
			}
			if (resource != null) {
				return resource;
			}
		}
		return null;
	}
}
