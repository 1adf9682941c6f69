/*
 * Maps keys to values with two parallel arrays and linear scans, matching a key by identity or by
 * equals. remove sets a slot to null, put reuses the first null slot, and when none is left both
 * arrays grow by 10 and put tries again.
 */
package unnamed;

public final class VariableStore {
    public int capacity;
    public Object[] keys;
    public Object[] values;

    public VariableStore(int initialCapacity) {
        // Starts at 40 whatever initialCapacity is passed.
        this.capacity = 40;
        this.keys = new Object[this.capacity];
        this.values = new Object[this.capacity];
    }

    /**
     * A null key never matches an existing entry and is written into an empty slot, where it still
     * reads as empty.
     */
    public final boolean put(Object key, Object value) {
        int found = -1;
        for(int i = 0; i < this.capacity; ++i) {
            if (this.keys[i] != null && (this.keys[i] == key || this.keys[i].equals(key))) {
                found = i;
                break;
            }
        }

        if (found >= 0) {
            // On a match the key object is replaced as well, so later identity matches use the
            // newest key.
            this.keys[found] = key;
            this.values[found] = value;
            return true;
        } else {
            for(int i = 0; i < this.capacity; ++i) {
                if (this.keys[i] == null) {
                    this.keys[i] = key;
                    this.values[i] = value;
                    return true;
                }
            }

            Object[] grownKeys = new Object[this.keys.length + 10];
            Object[] grownValues = new Object[this.values.length + 10];
            System.arraycopy(this.keys, 0, grownKeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, grownValues, 0, this.values.length);
            this.keys = null;
            this.values = null;
            this.keys = grownKeys;
            this.values = grownValues;
            this.capacity = this.keys.length;
            // The retry finds the first new null slot at the old length, so the recursion ends
            // after one more call.
            return this.put(key, value);
        }
    }

    public final boolean remove(Object key) {
        for(int i = 0; i < this.capacity; ++i) {
            if (this.keys[i] != null && (this.keys[i] == key || this.keys[i].equals(key))) {
                this.keys[i] = null;
                this.values[i] = null;
                return true;
            }
        }

        return false;
    }

    public final boolean containsKey(Object key) {
        for(int i = 0; i < this.capacity; ++i) {
            if (this.keys[i] != null && (this.keys[i] == key || this.keys[i].equals(key))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value; containsKey
     * tells the two cases apart.
     */
    public final Object get(Object key) {
        for(int i = 0; i < this.capacity; ++i) {
            if (this.keys[i] != null && (this.keys[i] == key || this.keys[i].equals(key))) {
                return this.values[i];
            }
        }

        return null;
    }
}
