/*
 * Append-only object list. push stores into items until capacity is reached, then grow enlarges
 * the array by growStep and push retries. get returns null for any index outside 0 to count-1,
 * including on an empty list.
 */
package unnamed;

public final class GrowableArray {
   public int capacity;
   public int growStep;
   public Object[] items;
   public int count;

   public GrowableArray(int capacity, int growStep) {
      this.capacity = capacity;
      this.growStep = growStep;
      this.count = 0;
      this.items = new Object[this.capacity];
   }

   public final void push(Object item) {
      if (this.count < this.capacity) {
         this.items[this.count++] = item;
      } else {
         this.grow();
         this.push(item);
      }
   }

   public final Object get(int index) {
      return this.isEmpty() || index < 0 || index >= this.count ? null : this.items[index];
   }

   public final boolean isEmpty() {
      return this.count <= 0;
   }

   private void grow() {
      Object[] grown = new Object[this.capacity + this.growStep];
      // push only calls grow when the array is full, so copying capacity elements copies every
      // stored item.
      System.arraycopy(this.items, 0, grown, 0, this.capacity);
      this.items = null;
      this.items = grown;
      this.capacity += this.growStep;
   }
}
