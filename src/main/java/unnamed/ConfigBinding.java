/*
 * A sprite that copies eight values from its DefinitionBase resource into its own fields at
 * construction, under different names: maxValue becomes speed, minValue becomes width, and so on
 * down to levelRequirement as flags. These are int copies, so later changes to config do not reach
 * them, and load only delegates to the superclass.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ConfigBinding extends Sprite2
{
    public DefinitionBase config;
    public int speed;
    public int width;
    public int height;
    public int depth;
    public int offsetX;
    public int offsetY;
    public int color;
    public int flags;

    public ConfigBinding(AnimResource world)
    {
        super(world);
        // Casts the resource set by the superclass. A resource that is not a DefinitionBase throws
        // ClassCastException here.
        config = (DefinitionBase) super.resource;
        speed = config.maxValue;
        width = config.minValue;
        height = config.baseValue;
        depth = config.energy;
        offsetX = config.range;
        offsetY = config.weight;
        color = config.hitPoints;
        flags = config.levelRequirement;
    }

    public void load(DataInputStream stream, GameWorld game_world) throws IOException
    {
        super.load(stream, game_world);
    }
}
