/*
 * Singleton cache of loaded resources kept in a Vector and matched by path. On a miss,
 * loadOrCreate asks ObjectFactory2 to create the resource, loads its data from "/res" plus the
 * path, and stores it. The two public load methods also call acquire on whatever they return.
 * remove takes an entry back out.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ResourceCache {
    /**
     * Created lazily by getInstance, which also wires the loader before the first lookup can use
     * it.
     */
    private static ResourceCache instance = null;
    private Vector entries = new Vector(500, 50);
    public ObjectFactory2 loader;

    public static final ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
            instance.loader = ObjectFactory2.getInstance();
        }
        return instance;
    }

    /**
     * Works on the singleton, not on this instance, and acquires on hits and misses alike. A null
     * from loadOrCreate throws NullPointerException at acquire.
     */
    public final Resource load(String path, int typeId, int param) throws IOException {
        ResourceCache inst = getInstance();
        Resource res = inst.loadOrCreate(path, typeId, param);
        res.acquire();
        return res;
    }

    public final Resource load(String path) throws IOException {
        ResourceCache inst = getInstance();
        Resource res = inst.loadDefault(path);
        res.acquire();
        return res;
    }

    public final Resource loadDefault(String path) {
        // The type comes from the path extension, and param is always 0 on this route.
        int typeId = ResourceTypeResolver.resourceTypeOf(path);
        return loadOrCreate(path, typeId, 0);
    }

    /**
     * A hit ignores typeId and param because findCached matches on path only. If loading throws,
     * the error is printed and the resource is still returned but not cached, so the next request
     * creates it again.
     */
    public final Resource loadOrCreate(String path, int typeId, int param) {
        Resource res = findCached(path, typeId, param);

        if (res == null) {
            res = loader.create(path, typeId, param);
            if (res != null) {
                try {
                    res.loadFrom(new StringBuffer().append("/res").append(path).toString());
                    addToCache(res);
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("resource loadData err!! + url : ").append(path).toString());
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Returns the first entry whose resourceName equals path, or null when the cache is empty or
     * has no match.
     */
    public final Resource findCached(String path, int typeId, int param) {
        Resource res = null;

        if (entries == null || entries.size() < 1) {
            return null;
        } else {
            for (int i = 0; i < entries.size(); i++) {
                res = (Resource) entries.elementAt(i);
                if (res != null && res.resourceName.equals(path)) {
                    return res;
                }
            }
            return null;
        }
    }

    /**
     * Does nothing when the cache is empty; otherwise removes the first element equal to res, if
     * any.
     */
    public final void remove(Resource res) {
        if (entries == null || entries.size() < 1) {
            return;
        } else {
            entries.removeElement(res);
        }
    }

    private void addToCache(Resource res) {
        store(res);
    }

    private void store(Resource res) {
        entries.addElement(res);
    }
}
