/*
 * Small map kept in two parallel arrays and searched linearly. A key matches by identity or by the
 * stored key's equals. put replaces the value of an existing key or fills the first slot whose key
 * is null, growing both arrays by 10 when none is free. remove nulls the pair so put can reuse the
 * slot.
 */
package unnamed;

public final class ObjectMap {
   private int capacity;
   private Object[] keys;
   private Object[] values;

   public ObjectMap(int capacity) {
      this.capacity = capacity;
      this.keys = new Object[this.capacity];
      this.values = new Object[this.capacity];
   }

   /**
    * Only empties the slots; the grown array size is kept.
    */
   public final void clear() {
      for(int i = 0; i < this.capacity; ++i) {
         this.keys[i] = null;
         this.values[i] = null;
      }

   }

   /**
    * Every path ends in true, including the retry after growing.
    */
   public final boolean put(Object key, Object value) {
      int index;
      if ((index = this.indexOfKey(key)) >= 0) {
         this.keys[index] = key;
         this.values[index] = value;
         return true;
      } else {
         for(index = 0; index < this.capacity; ++index) {
            if (this.keys[index] == null) {
               this.keys[index] = key;
               this.values[index] = value;
               return true;
            }
         }

         this.grow();
         // After grow the ten new slots are null, so the retried put finds one in its loop.
         return this.put(key, value);
      }
   }

   public final boolean remove(Object key) {
      for(int i = 0; i < this.capacity; ++i) {
         // Identity is checked first. Otherwise equals is called on the stored key, not on the
         // argument, so a null argument never matches.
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

   private int indexOfKey(Object key) {
      for(int i = 0; i < this.capacity; ++i) {
         if (this.keys[i] != null && (this.keys[i] == key || this.keys[i].equals(key))) {
            return i;
         }
      }

      return -1;
   }

   public final Object get(Object key) {
      for(int i = 0; i < this.capacity; ++i) {
         if (this.keys[i] != null && (this.keys[i] == key || this.keys[i].equals(key))) {
            return this.values[i];
         }
      }

      return null;
   }

   private void grow() {
      // Example: capacity 4 becomes 14, and capacity is reset from the new length so all loops
      // cover the added slots.
      Object[] newKeys = new Object[this.keys.length + 10];
      Object[] newValues = new Object[this.values.length + 10];
      System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
      System.arraycopy(this.values, 0, newValues, 0, this.values.length);
      this.keys = null;
      this.values = null;
      this.keys = newKeys;
      this.values = newValues;
      this.capacity = this.keys.length;
   }
}
