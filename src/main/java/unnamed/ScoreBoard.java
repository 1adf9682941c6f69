/*
 * Keeps an inventory of item stacks, each slot a 12-byte array in a Vector, together with four
 * static counters whose 9999 ceiling canAddCount checks. A slot is set to null when it is emptied,
 * and positions between the Vector's size and capacity count as free but not yet created;
 * getPackedField reports both kinds as -1. Adding tops up stacks of the same item to 200, then
 * fills null slots, then appends new slots up to capacity. hasRoomFor runs the same walk without
 * writing anything.
 */
package unnamed;

import java.util.Vector;

/**
 * Slot layout (12 bytes): [0] stack size, [1..2] item id, then three groups of
 * one count byte followed by a two-byte value at offsets 3, 6 and 9.
 */
public final class ScoreBoard {
    private Vector slots;
    private int capacity;
    /**
     * Shared by every instance, with indexes 0 to 3 only. addCount does not check the ceiling
     * itself; that test is in canAddCount.
     */
    public static short[] itemCounts = new short[4];

    public static void resetCount(int index) {
        itemCounts[index] = 0;
    }

    public static void addCount(int index, int amount) {
        itemCounts[index] += amount;
    }

    public static void subtractCount(int index, int amount) {
        itemCounts[index] -= amount;
    }

    public static boolean canAddCount(int index, int amount) {
        // Example: a counter at 9990 accepts 9 more but not 10.
        return itemCounts[index] + amount <= 9999;
    }

    public static boolean hasCount(int index, int amount) {
        return itemCounts[index] >= amount;
    }

    public static int getCount(int index) {
        return itemCounts[index];
    }

    public ScoreBoard(int capacity) {
        this.capacity = capacity;
        // 500 is only the Vector's initial storage size; the slot limit is capacity.
        this.slots = new Vector(500);
    }

    /**
     * Field 0 is the item id, field 1 the stack size, and fields 2 to 7 the count and then the
     * value of each of the three groups in turn. It returns -1 for a slot past the end or a null
     * slot, and the other methods use -1 as the empty marker.
     */
    public final int getPackedField(int field, int slotIndex) {
        if (slotIndex >= this.slots.size()) return -1;
        Object slot = this.getSlot(slotIndex);
        if (slot == null) return -1;
        byte[] data = (byte[])slot;
        switch (field) {
            case 0:
                return ResourceReader.readBigEndian(data, 1, 2);
            case 1:
                // The mask reads the stack as unsigned, so a full stack of 200, stored as the byte
                // -56, comes back as 200.
                return ResourceReader.readBigEndian(data, 0, 1) & 255;
            case 2:
                return ResourceReader.readBigEndian(data, 3, 1);
            case 3:
                return ResourceReader.readBigEndian(data, 4, 2);
            case 4:
                return ResourceReader.readBigEndian(data, 6, 1);
            case 5:
                return ResourceReader.readBigEndian(data, 7, 2);
            case 6:
                return ResourceReader.readBigEndian(data, 9, 1);
            case 7:
                return ResourceReader.readBigEndian(data, 10, 2);
            default:
                System.out.println("提取包裹信息参数不正确");
                return -1;
        }
    }

    public final InventoryEntry getItemDef(int itemId) {
        // Ids of 1000 and above are looked up through Pickup, lower ones through GameObject.
        return isCustomId(itemId) ? Pickup.getById(itemId) : GameObject.getById(itemId);
    }

    private boolean isCustomId(int itemId) {
        return itemId >= 1000;
    }



    public final int getSlotCount() {
        return this.slots.size();
    }

    /**
     * Puts the data in the first empty position below capacity. When that position is at the end,
     * putSlot appends, which lands at the same index. Nothing is stored if every position is
     * taken.
     */
    public final void addItem(Object slotData) {

        for(int slot = 0; slot < this.capacity; ++slot) {
            if (this.getPackedField(0, slot) == -1) {
                this.putSlot(slotData, slot);
                break;
            }
        }

    }

    public final boolean isCurrencyId(int itemId) {
        return itemId == 1000 || itemId == 1001 || itemId == 1002;
    }

    /**
     * Counts across all slots, so the 200 limit applies to the whole item, not to each stack.
     */
    public final boolean canAddStack(int itemId, int amount) {
        return this.countItem(itemId) + amount <= 200;
    }

    /**
     * Example: adding 350 with one stack at 150 leaves 300 after topping that stack up; a null
     * slot takes 200, leaving 100, and the next null slot or unused position returns true.
     */
    public final boolean hasRoomFor(int itemId, int amount) {
        if (this.sumItemCount(itemId) != 0) {
            for(int slot = 0; slot < this.slots.size(); ++slot) {
                if (this.getPackedField(0, slot) == itemId) {
                    int stack;
                    if ((stack = this.getPackedField(1, slot)) + amount > 200) {
                        amount = amount - (200 - stack);
                    } else {
                        amount = 0;
                    }

                    if (amount == 0) {
                        return true;
                    }
                }
            }
        }

        for(int slot = 0; slot < this.slots.size(); ++slot) {
            if (this.getSlot(slot) == null) {
                if (amount <= 200) {
                    return true;
                }

                amount -= 200;
            }
        }

        for(int slot = this.slots.size(); slot < this.capacity; ++slot) {
            if (amount <= 200) {
                return true;
            }

            amount -= 200;
        }

        if (amount != 0) {
            System.out.println("物品栏已满。");
        }

        return amount <= 0;
    }

    /**
     * Follows the same three passes as hasRoomFor but writes: it tops up matching stacks, refills
     * null slots with createAndStore, then appends new slots with createAndSave. Anything still
     * left past capacity is dropped after a console message.
     */
    public final void addStackable(int itemId, int amount) {
        boolean custom = this.isCustomId(itemId);
        if (this.sumItemCount(itemId) != 0) {
            for(int slot = 0; slot < this.slots.size(); ++slot) {
                if (this.getPackedField(0, slot) == itemId) {
                    if (custom) {
                        // Custom items only stack onto slots without any field values.
                        int first = this.getPackedField(2, slot);
                        int second = this.getPackedField(4, slot);
                        int third = this.getPackedField(6, slot);
                        if (!(first == 0 && second == 0 && third == 0)) {
                            continue;
                        }
                    }

                    int stack;
                    if ((stack = this.getPackedField(1, slot)) + amount > 200) {
                        amount = amount - (200 - stack);
                        this.setSlotStack(slot, 200);
                    } else {
                        this.setSlotStack(slot, stack + amount);
                        amount = 0;
                    }

                    if (amount == 0) {
                        return;
                    }
                }
            }
        }

        for(int slot = 0; slot < this.slots.size(); ++slot) {
            if (this.getSlot(slot) == null) {
                if (amount <= 200) {
                    this.createAndStore(amount, itemId, slot);
                    return;
                }

                amount -= 200;
                this.createAndStore(200, itemId, slot);
            }
        }

        // The start index is taken once; each createAndSave appends, so slot keeps matching the
        // Vector's size.
        for(int slot = this.slots.size(); slot < this.capacity; ++slot) {
            if (amount <= 200) {
                this.createAndSave(amount, itemId, slot);
                return;
            }

            amount -= 200;
            this.createAndSave(200, itemId, slot);
        }

        if (amount != 0) {
            System.out.println("物品栏已满。");
        }
    }

    /**
     * Takes from matching stacks in slot order until the amount is met. Example: removing 250 from
     * stacks of 200 and 100 sets the first slot to null and leaves the second at 50.
     */
    public final void removeItem(int itemId, int amount) {
        if (amount != 0) {
            for(int slot = 0; slot < this.slots.size() && (this.getSlot(slot) == null || this.getPackedField(0, slot) != itemId || (amount = this.removeFromSlot(slot, amount)) != 0); ++slot) {
            }
        }
    }

    public final int countItem(int itemId) {
        int total = 0;

        for(int slot = 0; slot < this.slots.size(); ++slot) {
            if (this.getSlot(slot) != null && this.getPackedField(0, slot) == itemId) {
                total += this.getPackedField(1, slot);
            }
        }

        return total;
    }

    /**
     * Returns the part of amount this slot could not cover. A stack that the amount uses up
     * entirely is set to null rather than left at zero.
     */
    public final int removeFromSlot(int slot, int amount) {
        if (amount == 0) {
            return 0;
        } else if (this.getSlot(slot) != null) {
            int stack = this.getPackedField(1, slot);
            if (stack <= amount) {
                this.setSlot(null, slot);
                amount -= stack;
            } else {
                this.setSlotStack(slot, stack - amount);
                amount = 0;
            }

            return amount;
        } else {
            return amount;
        }
    }

    /**
     * Writes through putSlot so it can append, while createAndStore uses setSlot and needs the
     * slot to exist already. Both leave bytes 3 to 11 at zero, so every group starts empty.
     */
    private void createAndSave(int stack, int itemId, int slot) {
        byte[] data;
        (data = new byte[12])[0] = (byte)stack;
        data[1] = (byte)(itemId >> 8);
        data[2] = (byte)itemId;
        this.putSlot(data, slot);
    }

    private void createAndStore(int stack, int itemId, int slot) {
        byte[] data;
        (data = new byte[12])[0] = (byte)stack;
        data[1] = (byte)(itemId >> 8);
        data[2] = (byte)itemId;
        this.setSlot(data, slot);
    }

    private int sumItemCount(int itemId) {
        int total = 0;

        for(int slot = 0; slot < this.slots.size(); ++slot) {
            if (this.getPackedField(0, slot) == itemId) {
                total += this.getPackedField(1, slot);
            }
        }

        return total;
    }

    private void setSlotStack(int slot, int stack) {
        byte[] data = (byte[])this.getSlot(slot);
        data[0] = (byte)stack;
        this.setSlot(data, slot);
    }

    /**
     * Group 2 maps to offset 6, group 3 to offset 9, and any other value to offset 3. It bumps
     * that group's count byte and adds delta to its 16-bit value, keeping only the low 16 bits.
     * Example: the value 0x01FF with delta 1 becomes the bytes 0x02 and 0x00.
     */
    public final void addToField(int slot, int group, int delta) {
        byte[] data = (byte[])this.getSlot(slot);
        byte offset = 3;
        if (group == 2) {
            offset = 6;
        } else if (group == 3) {
            offset = 9;
        }

        ++data[offset];
        int value = ((data[offset + 1] & 0xff) << 8) + (data[offset + 2] & 0xff);
        data[offset + 1] = (byte)((value += delta) >> 8);
        data[offset + 2] = (byte)value;
        this.setSlot(data, slot);
    }

    private void putSlot(Object slotData, int slot) {
        // Any index at or past the end appends, so the element goes to the current end whatever
        // index was asked for.
        if (slot >= this.slots.size()) {
            this.slots.addElement(slotData);
        } else {
            this.slots.setElementAt(slotData, slot);
        }

    }

    private void setSlot(Object slotData, int slot) {
        this.slots.setElementAt(slotData, slot);
    }

    public final Object getSlot(int slot) {
        return slot >= this.slots.size() ? null : this.slots.elementAt(slot);
    }

    public final void clear() {
        this.slots.removeAllElements();
    }

    /**
     * Resets TaskManager's progress, then reports the id and stack of each non-empty slot to it.
     */
    public final void rebuildCache() {
        TaskManager.getInstance().resetProgress();

        for(int slot = 0; slot < this.slots.size(); ++slot) {
            int itemId = this.getPackedField(0, slot);
            int stack = this.getPackedField(1, slot);
            if (itemId != -1) {
                TaskManager.getInstance().applyProgress(itemId, stack);
            }
        }

    }

    /**
     * Returns true only when free positions fall short. Null slots are counted down against needed
     * first, and finding enough of them returns false. Example: needed 3, one null slot, capacity
     * 20 and size 19 gives 1 < 2, so the result is true. A needed of zero or less gives false.
     */
    public final boolean hasSpaceFor(int needed) {
        if (needed <= 0) {
            return false;
        } else {
            for(int slot = 0; slot < this.slots.size(); ++slot) {
                if (this.getSlot(slot) == null && --needed <= 0) {
                    return false;
                }
            }

            return this.capacity - this.slots.size() < needed;
        }
    }
}
