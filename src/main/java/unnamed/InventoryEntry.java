/*
 * Casts the superclass resource to ItemData and keeps it in item.
 */
package unnamed;

public class InventoryEntry extends GameObject2 {
    public ItemData item;

    public InventoryEntry(AnimatedObject source) {
        super(source);
        this.item = (ItemData)super.resource;
    }
}
