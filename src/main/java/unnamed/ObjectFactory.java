/*
 * Maps the type code that ResourceType.getResourceType gives for a resource's name to the sprite
 * subclass that wraps it, so .xtm items become BuildingItem and the listed ornaments become
 * UiDialog or ChaserEntity.
 */
package unnamed;

/**
 * 资源实例工厂。
 * 根据资源类型创建具体实例。
 */
public final class ObjectFactory {
    /**
     * Codes 3 (.xsk), -1 (unrecognised) and any other unlisted code return null, so callers must
     * check the result.
     */
    public final Sprite2 create(AnimResource resource) {
        switch (ResourceType.getResourceType(resource.resourceName)) {
            case 0x6:
                return new SpawnPoint(resource);
            case 0x9:
                return new ChaserEntity(resource);
            case 0x5:
                return new MapObject(resource);
            case 0x8:
                return new UiDialog(resource);
            case 0x2:
                return new MoverSprite(resource);
            case 0x0:
                return new PlayerEntity(resource);
            case 0x1:
                return new Monster(resource);
            case 0x7:
                return new CombatUnit(resource);
            case 0x4:
                return new BuildingItem(resource);
        }
        return null;
    }
}
