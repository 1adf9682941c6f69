package unnamed;

public class ItemSprite extends Entity {
   /**
    * Field initializers run after the Entity constructor, so this casts the world field as Entity
    * set it.
    */
   public ItemDefinition item = (ItemDefinition)this.world;

   public ItemSprite(ResourceObject resource) {
      super(resource);
   }
}
