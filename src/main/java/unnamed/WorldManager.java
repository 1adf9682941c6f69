/*
 * Singleton holding the world factory that HelloMidlet installs.
 */
package unnamed;

public final class WorldManager {
    private static WorldManager instance = null;
    public ObjectFactory world;

    private WorldManager() {
    }

    public static final WorldManager getInstance() {
        if (instance == null) {
            instance = new WorldManager();
        }
        return instance;
    }

    /**
     * Returns null when no factory is set or when create yields nothing for this resource.
     */
    public final Sprite2 lookup(AnimResource resource) {
        Sprite2 entity;
        if (world != null && (entity = world.create(resource)) != null) {
            return entity;
        }
        return null;
    }
}
