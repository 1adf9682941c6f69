package unnamed;

public class ItemSprite extends Sprite2 {
   /**
    * Field initializers run after the Sprite2 constructor, so this casts the resource field as
    * Sprite2 set it.
    */
   public ItemDefinition item = (ItemDefinition)this.resource;

   public ItemSprite(AnimResource resource) {
      super(resource);
   }
}
