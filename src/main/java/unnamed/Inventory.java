/*
 * Slot inventory whose items Vector holds one 12-byte record per slot, or null for a slot that was
 * emptied. Byte 0 is the quantity, capped at 200 by the add methods. Bytes 1-2 are the item id,
 * high byte first. Three attribute groups at offsets 3, 6 and 9 each hold a one-byte count and a
 * two-byte value. addItem tops up matching stacks, then refills null slots, then appends up to
 * capacity; removeItem drains stacks in slot order. The static totals are a separate counter set
 * shared by all instances.
 */
package unnamed;

import java.util.Vector;

public final class Inventory {
   public Vector items;
   public int capacity;
   /**
    * The four totals are shared by every Inventory. The short casts in addTotal and subtractTotal
    * wrap past 32767, so callers check canAddTotal (limit 9999) first.
    */
   public static short[] totals = new short[4];

   public Inventory(int capacity) {
      this.capacity = capacity;
      // The Vector's initial size of 500 is independent of capacity. Slot count is bounded by the
      // loops that stop at capacity.
      this.items = new Vector(500);
   }

   public static final void resetTotal(int index) {
      totals[index] = 0;
   }

   public static final void addTotal(int index, int amount) {
      totals[index] = (short)(totals[index] + amount);
   }

   public static final void subtractTotal(int index, int amount) {
      totals[index] = (short)(totals[index] - amount);
   }

   public static final boolean canAddTotal(int index, int amount) {
      return totals[index] + amount <= 9999;
   }

   public static final boolean hasTotalAtLeast(int index, int amount) {
      return totals[index] >= amount;
   }

   public static final int getTotal(int index) {
      return totals[index];
   }

   /**
    * Returns -1 for a slot past the Vector's end or holding null. Callers detect empty slots this
    * way through field 0, the item id.
    */
   public final int readSlotField(int field, int slot) {
      if (slot >= this.items.size()) {
         return -1;
      } else {
         Object data;
         if ((data = this.getSlot(slot)) == null) {
            return -1;
         } else {
            return this.extractField(field, (byte[])data);
         }
      }
   }

   private int extractField(int field, byte[] data) {
      int value = 0;
      switch(field) {
      case 0:
         value = ResourceUtil.readBigEndian(data, 1, 2);
         break;
      case 1:
         // The quantity is masked because it is stored as a signed byte: 200 is written as -56 and
         // masked back to 200.
         value = ResourceUtil.readBigEndian(data, 0, 1) & 255;
         break;
      case 2:
         value = ResourceUtil.readBigEndian(data, 3, 1);
         break;
      case 3:
         value = ResourceUtil.readBigEndian(data, 4, 2);
         break;
      case 4:
         value = ResourceUtil.readBigEndian(data, 6, 1);
         break;
      case 5:
         value = ResourceUtil.readBigEndian(data, 7, 2);
         break;
      case 6:
         value = ResourceUtil.readBigEndian(data, 9, 1);
         break;
      case 7:
         value = ResourceUtil.readBigEndian(data, 10, 2);
         break;
      // Any field number outside 0 to 7 prints a message and yields -1, the same value used for
      // empty slots.
      default:
         System.out.println("提取包裹信息参数不正确");
         value = -1;
      }

      return value;
   }

   public final ItemSprite getItemDefinition(int itemId) {
      // Ids of 1000 and above are looked up through BuildingItem, all others through MapObject.
      return this.isSpecialItem(itemId) ? BuildingItem.findById(itemId) : MapObject.findById(itemId);
   }

   public final boolean isSpecialItem(int itemId) {
      return itemId >= 1000;
   }

   public final int getCount() {
      return this.items.size();
   }

   public final void addObject(Object data) {
      // Takes the first slot with no readable id: a null slot, or the first slot past the Vector's
      // end, which putSlot appends. If every slot up to capacity is filled, data is dropped.
      for(int slot = 0; slot < this.capacity; ++slot) {
         if (this.readSlotField(0, slot) == -1) {
            this.putSlot(data, slot);
            return;
         }
      }

   }

   public final boolean isCoinItem(int itemId) {
      return itemId == 1000 || itemId == 1001 || itemId == 1002;
   }

   public final boolean canStackMore(int itemId, int amount) {
      // Compares against the total across all slots, not against one stack's room.
      return this.countQuantity(itemId) + amount <= 200;
   }

   /**
    * Runs the same three passes as addItem without writing anything. Example: capacity 3, slot 0
    * holding 150 of this id, adding 300. Slot 0 absorbs 50, leaving 250. There are no null slots.
    * Unused slot 1 takes 200, leaving 50, and slot 2 fits the rest, so the result is true.
    */
   public final boolean hasRoomFor(int itemId, int amount) {
      if (this.sumQuantity(itemId) != 0) {
         for(int slot = 0; slot < this.items.size(); ++slot) {
            // overflowAfterAdd returns what would still be left after filling this stack to 200,
            // and that leftover becomes amount for the next stack.
            if (this.readSlotField(0, slot) == itemId && (amount = this.overflowAfterAdd(slot, amount, 200)) == 0) {
               return true;
            }
         }
      }

      for(int slot = 0; slot < this.items.size(); ++slot) {
         if (this.getSlot(slot) == null) {
            if (amount <= 200) {
               return true;
            }

            amount -= 200;
         }
      }

      for(int slot = this.items.size(); slot < this.capacity; ++slot) {
         if (amount <= 200) {
            return true;
         }

         amount -= 200;
      }

      // Prints an inventory-full message; the result is false whenever something is left over.
      if (amount != 0) {
         System.out.println("物品栏已满。");
      }

      return amount <= 0;
   }

   /**
    * Compares the count bytes of the three attribute groups, at offsets 3, 6 and 9.
    */
   private boolean matchesSlot(int slot, int first, int second, int third) {
      int firstValue = this.readSlotField(2, slot);
      int secondValue = this.readSlotField(4, slot);
      int thirdValue = this.readSlotField(6, slot);
      return firstValue == first && secondValue == second && thirdValue == third;
   }

   public final void addItem(int itemId, int amount) {
      boolean special = this.isSpecialItem(itemId);
      if (this.sumQuantity(itemId) != 0) {
         for(int slot = 0; slot < this.items.size(); ++slot) {
            // Special items (id 1000 and above) merge only into stacks whose three attribute
            // counts are all zero, so items with attributes added stay in their own slots.
            if (this.readSlotField(0, slot) == itemId && (!special || special && this.matchesSlot(slot, 0, 0, 0))) {
               amount = this.addToSlot(slot, amount, 200);
               if (amount == 0) {
                  return;
               }
            }
         }
      }

      // Null slots lie inside the Vector, so writeItem's setElementAt can replace them.
      for(int slot = 0; slot < this.items.size(); ++slot) {
         if (this.getSlot(slot) == null) {
            if (amount <= 200) {
               this.writeItem(amount, itemId, slot);
               return;
            }

            amount -= 200;
            this.writeItem(200, itemId, slot);
         }
      }

      // Example: 450 with no stacks and no null slots writes 200, 200 and 50 into three new slots.
      // Slot starts at size and rises by one per append, so each addElement lands at index slot.
      for(int slot = this.items.size(); slot < this.capacity; ++slot) {
         if (amount <= 200) {
            this.writeNewItem(amount, itemId, slot);
            return;
         }

         amount -= 200;
         this.writeNewItem(200, itemId, slot);
      }

      if (amount != 0) {
         System.out.println("物品栏已满。");
      }

   }

   /**
    * Takes from matching stacks in slot order. Any amount beyond what the inventory holds is
    * dropped without a message.
    */
   public final void removeItem(int itemId, int amount) {
      if (amount != 0) {
         for(int slot = 0; slot < this.items.size(); ++slot) {
            if (this.getSlot(slot) != null && this.readSlotField(0, slot) == itemId) {
               amount = this.reduceSlot(slot, amount);
               if (amount == 0) {
                  return;
               }
            }
         }

      }
   }

   public final int countQuantity(int itemId) {
      int total = 0;

      for(int slot = 0; slot < this.items.size(); ++slot) {
         if (this.getSlot(slot) != null && this.readSlotField(0, slot) == itemId) {
            total += this.readSlotField(1, slot);
         }
      }

      return total;
   }

   /**
    * Returns the part of amount this slot could not supply; a null slot supplies nothing.
    */
   public final int reduceSlot(int slot, int amount) {
      if (amount == 0) {
         return 0;
      } else if (this.getSlot(slot) != null) {
         return this.takeFromSlot(slot, amount);
      } else {
         return amount;
      }
   }

   public final void writeNewItem(int quantity, int itemId, int slot) {
      // A fresh record has all attribute bytes zero. quantity and itemId are truncated to one and
      // two bytes.
      byte[] data = new byte[12];
      data[0] = (byte)quantity;
      data[1] = (byte)(itemId >> 8);
      data[2] = (byte)itemId;
      this.putSlot(data, slot);
   }

   public final void writeItem(int quantity, int itemId, int slot) {
      byte[] data = new byte[12];
      data[0] = (byte)quantity;
      data[1] = (byte)(itemId >> 8);
      data[2] = (byte)itemId;
      // Unlike writeNewItem this never appends, so slot must already exist in the Vector;
      // setElementAt throws for an index at or past its size.
      this.storeSlot(data, slot);
   }

   public final int sumQuantity(int itemId) {
      int total = 0;

      for(int slot = 0; slot < this.items.size(); ++slot) {
         if (this.readSlotField(0, slot) == itemId) {
            total += this.readSlotField(1, slot);
         }
      }

      return total;
   }

   /**
    * Example: current 150, amount 80, limit 200 gives 30.
    */
   private int overflowAfterAdd(int slot, int amount, int limit) {
      int current;
      if ((current = this.readSlotField(1, slot)) + amount > limit) {
         return amount - (limit - current);
      } else {
         return 0;
      }
   }

   /**
    * Same arithmetic as overflowAfterAdd, but it also writes the new quantity: the limit when it
    * overflows, otherwise current plus amount.
    */
   private int addToSlot(int slot, int amount, int limit) {
      int current;
      int overflow;
      if ((current = this.readSlotField(1, slot)) + amount > limit) {
         overflow = amount - (limit - current);
         this.setQuantity(slot, limit);
         return overflow;
      } else {
         this.setQuantity(slot, current + amount);
         return 0;
      }
   }

   /**
    * Example: current 40 and amount 100 clear the slot and return 60. Current 40 and amount 10
    * leave 30 and return 0.
    */
   private int takeFromSlot(int slot, int amount) {
      int current;
      int remaining;
      if ((current = this.readSlotField(1, slot)) <= amount) {
         this.clearSlot(slot);
         remaining = amount - current;
      } else {
         this.setQuantity(slot, current - amount);
         remaining = 0;
      }

      return remaining;
   }

   private void clearSlot(int slot) {
      // Storing null instead of removing the element keeps every later slot at its index.
      this.storeSlot(null, slot);
   }

   private void setQuantity(int slot, int quantity) {
      byte[] data;
      (data = (byte[])this.getSlot(slot))[0] = (byte)quantity;
      // The record is edited in place and then stored back at the same slot.
      this.storeSlot(data, slot);
   }

   /**
    * Attribute 2 selects offset 6, 3 selects offset 9, and any other value offset 3. The slot must
    * hold a record. The count byte goes up by one and amount is added to the 16-bit value: 500
    * plus 20 stores bytes 0x02 and 0x08 (520).
    */
   public final void addAttribute(int slot, int attribute, int amount) {
      byte[] data = (byte[])this.getSlot(slot);
      int offset = 3;
      if (attribute == 2) {
         offset = 6;
      } else if (attribute == 3) {
         offset = 9;
      }

      data[offset]++;
      int oldValue = ((data[offset + 1] & 255) << 8) + (data[offset + 2] & 255);
      int newValue = amount + oldValue;
      // Values past 65535 keep only their low 16 bits.
      data[offset + 1] = (byte)(newValue >> 8);
      data[offset + 2] = (byte)newValue;
      this.storeSlot(data, slot);
   }

   private void putSlot(Object data, int slot) {
      // An append lands at the Vector's end, not at slot, so callers past the end pass slot equal
      // to the current size.
      if (this.isBeyondEnd(slot)) {
         this.items.addElement(data);
      } else {
         this.items.setElementAt(data, slot);
      }
   }

   private void storeSlot(Object data, int slot) {
      this.items.setElementAt(data, slot);
   }

   public final Object getSlot(int slot) {
      return slot >= this.items.size() ? null : this.items.elementAt(slot);
   }

   private boolean isBeyondEnd(int slot) {
      return slot >= this.items.size();
   }

   public final void clearAll() {
      this.items.removeAllElements();
   }

   public final void syncToBank() {
      // tickEntries runs before the report. Slots holding the same id are reported one by one, not
      // summed.
      TaskManager.getInstance().tickEntries();

      for(int slot = 0; slot < this.items.size(); ++slot) {
         int itemId = this.readSlotField(0, slot);
         int quantity = this.readSlotField(1, slot);
         if (itemId != -1) {
            TaskManager.getInstance().advanceEntries(itemId, quantity);
         }
      }

   }

   // true when the empty and unused slots cannot hold the given number of entries
   public final boolean hasFreeSpaceFor(int needed) {
      // Example: capacity 10, size 8 with one null slot. needed 3 drops to 2, 2 unused is not
      // fewer, so the result is false. needed 4 leaves 3 and gives true.
      if (needed <= 0) {
         return false;
      } else {
         for(int slot = 0; slot < this.items.size(); ++slot) {
            if (this.getSlot(slot) == null && --needed <= 0) {
               return false;
            }
         }

         int unused;
         if ((unused = this.capacity - this.items.size()) < needed) {
            return true;
         } else {
            return false;
         }
      }
   }
}
