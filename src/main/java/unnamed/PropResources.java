/*
 * Maps numeric prop ids to a resource folder and file extension, and picks one of four directions
 * between two sprites.
 */
package unnamed;

public final class PropResources
{

    /**
     * Parallel to propExtensions: one index gives both the folder and its extension.
     */
    public static final String propDirs[] = {
        "/prop/equip/", "/prop/goods/", "/prop/monster/", "/prop/npc/", "/prop/ornament/", "/prop/self/", "/prop/skill/", "/prop/task/", "/prop/transport/"
    };

    public static final String propExtensions[] = {
        ".xeq", ".xtm", ".xmt", ".xut", ".xoa", ".xut", ".xsk", ".xtk", ".xtp"
    };

    /**
     * Bands ids by thousands, with the 2000s and 3000s swapped; 4040 gives 4, the ornament folder
     * and .xoa. Only 7000 gives 5, and negatives and other ids of 5000 and above give 0.
     */
    public static final int getCategoryIndex(int i)
    {
        if(i < 1000) return 0;
        if(i < 2000) return 1;
        if(i < 3000) return 3;
        if(i < 4000) return 2;
        if(i < 5000) return 4;
        return i != 7000 ? 0 : 5;
    }

    /**
     * Returns 0 or 2 when the vertical gap is larger, otherwise 1 or 3, with ties going to 1 or 3;
     * e.g. source (0,100) and target (0,0) give 0.
     */
    public static final int getDirectionBetween(Sprite2 source, Sprite2 target)
    {
        int direction = 0;
        int gapX = Math.abs(source.posX - target.posX);
        int gapY = Math.abs(source.posY - target.posY);

        if (source.posY >= target.posY)
        {
            if (source.posX >= target.posX)
            {
                direction = gapX < gapY ? 0 : 1;
            }
            else
            {
                direction = gapX < gapY ? 0 : 3;
            }
        }
        else if (source.posX >= target.posX)
        {
            direction = gapX < gapY ? 2 : 1;
        }
        else
        {
            direction = gapX < gapY ? 2 : 3;
        }

        return direction;
    }

}
