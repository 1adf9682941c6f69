/*
 * Spawns and positions the projectile and decoration sprites for an attacking entity, choosing
 * counts, angles, offsets and animation frames from a numeric type. draw is the entry point: it
 * stores the entity and world in fields, lazily spawns a persistent ornament sprite for the types
 * shouldDrawOrnament accepts (plus a shadow sprite for types 8 and 29), then calls createSprite
 * one or more times with derived angles and ranges. The persistent sprites stay until release or
 * releaseShadow clears them. createSprite reads owner and resources, so draw must set them first.
 * The static tables and index mappers return an all-zero table or 0 for types they do not list.
 */
package unnamed;

public final class OrnamentDrawer
{

    /**
     * Position in the three-step sweep used by type 15, kept between 0 and 2 between calls; every
     * draw call on this instance shares it, whatever the entity.
     */
    private int frameIndex;

    /**
     * Sweep direction for frameIndex; it starts false, so the first type-15 call turns round at
     * once (see the trace at the type-15 case).
     */
    private boolean frameForward;

    /**
     * Entity whose position anchors every spawned sprite and which is stored as each sprite's
     * owner; draw replaces it on every call.
     */
    private Sprite2 owner;

    /**
     * Persistent sprites created lazily by loadOrnament and loadShadow and reused across draw
     * calls until release or releaseShadow fires their event and clears them.
     */
    private UiDialog ornamentSprite, shadowSprite;

    /**
     * Spawn source set on each draw call; loadOrnament, loadShadow and createSprite all read it,
     * so they cannot work before draw has run.
     */
    public GameWorld resources;

    /**
     * power becomes each sprite's damage and range its range, while direction gives the base
     * heading direction*90 and the offset-table row; angle is read by types 2, 18 and 28. The
     * fields are set first because the helpers read owner and resources rather than the
     * parameters.
     */
    public final void draw(Sprite2 entity, GameWorld worldRef, int power, int type, int range, int angle, int direction)
    {
        this.owner = entity;
        this.resources = worldRef;
        // Spawns the persistent ornament only when none exists yet and only for accepted types;
        // later calls reuse it.
        loadOrnament(type);

        switch (type)
        {
        case 0:
            // A PlayerEntity passes its first ChaserEntity so the shot can take over that chaser's
            // target; other entities pass null and the shot gets a shortened range instead (see
            // createSprite).
            if (entity instanceof PlayerEntity) {
                createSprite(entity, direction * 90, type, power, range, direction, ((PlayerEntity)entity).ornaments[0]);
                return;
            }

            createSprite(entity, direction * 90, type, power, range, direction, null);
            return;
        case 8:
            // Type 8 also spawns the shadow with definition 50 (the offsetsFar table), then fires
            // two shots linked to ornaments[0] and ornaments[1], so a PlayerEntity here needs at
            // least two entries.
            loadShadow(50, direction);

            for (int shot = 0; shot < 2; ++shot) {
                if (entity instanceof PlayerEntity) {
                    createSprite(entity, direction * 90, type, power, range, direction, ((PlayerEntity)entity).ornaments[shot]);
                } else {
                    createSprite(entity, direction * 90, type, power, range, direction, null);
                }
            }

            return;
        case 1:
        case 12:
        case 38:
            // Five-shot fan around the base heading: the outer pair at ±45 gets range*724/1000,
            // the inner pair at ±30 gets range*886/1000, and the centre gets full range.
            // Subtractions below zero get 360 added, so direction 0 gives 315, 45, 330, 30, 0. The
            // additions need no wrap for directions 0 to 3, since the largest is 270+45=315. With
            // range 1000, integer division gives 724 and 886.
            createSprite(entity, direction * 90 - 45 < 0 ? direction * 90 + 360 - 45 : direction * 90 - 45, type, power, range * 724 / 1000, direction, null);
            createSprite(entity, direction * 90 + 45, type, power, range * 724 / 1000, direction, null);
            createSprite(entity, direction * 90 - 30 < 0 ? direction * 90 + 360 - 30 : direction * 90 - 30, type, power, range * 886 / 1000, direction, null);
            createSprite(entity, direction * 90 + 30, type, power, range * 886 / 1000, direction, null);
            createSprite(entity, direction * 90, type, power, range, direction, null);
            return;
        case 2:
            createSprite(entity, angle, type, power, range, direction, null);
            return;
        case 11:
            // The inner three shots of the five-shot fan: ±30 at 886/1000 of the range, plus the
            // centre shot at full range.
            createSprite(entity, direction * 90 - 30 < 0 ? direction * 90 + 360 - 30 : direction * 90 - 30, type, power, range * 886 / 1000, direction, null);
            createSprite(entity, direction * 90 + 30, type, power, range * 886 / 1000, direction, null);
            createSprite(entity, direction * 90, type, power, range, direction, null);
            return;
        case 15:
            // The angle comes from frameIndex, and then the index steps on, turning round at both
            // ends so each end angle is used twice in a row. From a fresh drawer (index 0, moving
            // backward), successive calls give offsets -30, -30, 0, +30, +30, 0, -30, -30 from the
            // base heading.
            switch (frameIndex)
            {
                case 0:
                    angle = direction * 90 - 30 < 0 ? direction * 90 + 360 - 30 : direction * 90 - 30;
                    break;
                case 1:
                    angle = direction * 90;
                    break;
                case 2:
                    angle = direction * 90 + 30;
                    break;
                default:
                    break;
            }

            if (frameForward)
            {
                if (++frameIndex == 3)
                {
                    frameIndex = 2;
                    frameForward = false;
                }
            }
            else if (--frameIndex == -1)
            {
                frameIndex = 0;
                frameForward = true;
            }

            createSprite(entity, angle, type, power, range, direction, null);
            return;
        case 18:
            // Pair types spawn two sprites with consecutive type numbers (18/19, 20/21, 22/23,
            // 24/25, 29/30), each picking its own offset table and animation index. The pairs use
            // fixed angles, except 18, which passes the caller's angle to both.
            createSprite(entity, angle, 18, power, range, direction, null);
            createSprite(entity, angle, 19, power, range, direction, null);
            return;
        case 20:
            createSprite(entity, 0, 20, power, range, direction, null);
            createSprite(entity, 0, 21, power, range, direction, null);
            return;
        case 22:
            // Types 22 and 24 both fire at 315 and 45, with their two type numbers swapped between
            // the angles.
            createSprite(entity, 315, 22, power, range, direction, null);
            createSprite(entity, 45, 23, power, range, direction, null);
            return;
        case 24:
            createSprite(entity, 45, 24, power, range, direction, null);
            createSprite(entity, 315, 25, power, range, direction, null);
            return;
        case 27:
            createSprite(entity, 180, 27, power, range, direction, null);
            return;
        case 29:
            createSprite(entity, 0, 29, power, range, direction, null);
            createSprite(entity, 0, 30, power, range, direction, null);
            // The shadow comes after both sprites and uses definition 30, whose offset table
            // offsetsPulseJ is also the table of the second sprite.
            loadShadow(30, direction);
            return;
        case 28:
            createSprite(entity, angle, type, power, range, direction, null);
            return;
        default:
            // Any other type, such as 3 to 7, 9, 10, 13 or 16, fires one shot along direction*90
            // with no chaser.
            createSprite(entity, direction * 90, type, power, range, direction, null);
        }
    }

    /**
     * For types 1 and 12 (5), 8 (2) and 11 (3), the count equals the number of createSprite calls
     * draw makes for that type; every other type reports 1.
     */
    public final int getSlotCount(int type)
    {
        int slots = 1;

        switch (type)
        {
            default:
                break;
            case 1:
            case 12:
                slots = 5;
                break;
            case 8:
                slots = 2;
                break;
            case 11:
                slots = 3;
                break;
        }

        return slots;
    }

    /**
     * Fires the ornament's event and drops the reference, then does the same for the shadow, so
     * the next draw spawns fresh ones; a second call does nothing because both fields are
     * null-checked.
     */
    public final void release()
    {
        if (ornamentSprite != null)
        {
            ornamentSprite.fireEvent();
            ornamentSprite = null;
        }

        releaseShadow();
    }

    public final void releaseShadow()
    {
        if (shadowSprite != null)
        {
            shadowSprite.fireEvent();
            shadowSprite = null;
        }
    }

    /**
     * Types that return false get no persistent ornament or shadow; loadOrnament and loadShadow
     * stop before any lookup or spawn.
     */
    private boolean shouldDrawOrnament(int ornamentType)
    {
        boolean result = true;

        switch (ornamentType)
        {
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 22:
            case 24:
            case 26:
            case 27:
            case 28:
            case 38:
                result = false;
                break;
            default:
        }

        return result;
    }

    /**
     * The table row comes from owner.savedX rather than the draw direction, and the same value is
     * the last init argument. A failed spawn leaves the field null, so the next draw tries again.
     */
    private void loadOrnament(int ornamentDef)
    {
        if (!shouldDrawOrnament(ornamentDef))
        {
            return;
        }
        else
        {
            byte[][] offsetTable = getOffsetTable(ornamentDef);

            if (ornamentSprite == null)
            {
                ornamentSprite = (UiDialog)resources.spawn("/prop/ornament/4040.xoa");

                if (ornamentSprite == null)
                {
                    return;
                }

                // Table entries are shifted left by 10 before they are added, so row {-5, -24}
                // moves the sprite by -5120 and -24576 from the owner's position.
                ornamentSprite.init(toDirectionIndex(ornamentDef), 0, owner.posX + (offsetTable[owner.savedX][0] << 10), owner.posY + (offsetTable[owner.savedX][1] << 10), owner.savedX);
                ornamentSprite.setFrame(ornamentSprite.animationForDirection());
                ornamentSprite.owner = owner;
                ornamentSprite.directionOffsets = offsetTable;
            }
        }
    }

    /**
     * Works like loadOrnament but for shadowSprite, taking the row and last init argument from the
     * direction parameter; draw calls it only for types 8 and 29.
     */
    private void loadShadow(int ornamentDef, int direction)
    {
        if (!shouldDrawOrnament(ornamentDef))
        {
            return;
        }
        else
        {
            byte[][] offsetTable = getOffsetTable(ornamentDef);

            if (shadowSprite == null)
            {
                shadowSprite = (UiDialog)resources.spawn("/prop/ornament/4040.xoa");

                if (shadowSprite == null)
                {
                    return;
                }

                shadowSprite.init(toDirectionIndex(ornamentDef), 0, owner.posX + (offsetTable[direction][0] << 10), owner.posY + (offsetTable[direction][1] << 10), direction);
                shadowSprite.setFrame(shadowSprite.animationForDirection());
                shadowSprite.owner = owner;
                shadowSprite.directionOffsets = offsetTable;
            }
        }
    }

    /**
     * Type 2 has its own path, and types 7 and 18 to 25 share another; every other type uses the
     * same path as loadOrnament and loadShadow.
     */
    private String getOrnamentPath(int ornamentType)
    {
        switch (ornamentType)
        {
            case 2:
                return "/prop/ornament/4051.xoa";
            case 7:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return "/prop/ornament/4037.xoa";
            default:
                return "/prop/ornament/4040.xoa";
        }
    }

    /**
     * Spawns one sprite, then sets its position, frame, damage, angle and owner, plus either a
     * chase target or a range. If the spawn fails it returns null and changes nothing, and draw
     * ignores the returned value either way. The offset row is direction, so direction must lie
     * within the table's rows: 0 to 3 for most tables, 0 to 7 for types 18 and 19.
     */
    private UiDialog createSprite(Sprite2 entity, int animType, int ornamentType, int damage, int health, int direction, ChaserEntity target)
    {
        UiDialog sprite;

        if ((sprite = (UiDialog)resources.spawn(getOrnamentPath(ornamentType))) == null) return null;

            byte[][] offsets = getOffsetTable(ornamentType);
            // Position is taken from owner, not entity; draw sets owner to the entity first, so
            // the two match.
            int spawnX = owner.posX + (offsets[direction][0] << 10);
            int spawnY = owner.posY + (offsets[direction][1] << 10);
            int spriteIndex = OrnamentDrawer.toSpriteIndex(ornamentType);
            // Extra push along the heading, in the same units as the shifted table values (10240
            // is 10 table units); types 0 and 1 push three times as far.
            int yOffset = 10240;

            if (ornamentType == 0 || ornamentType == 1)
            {
                yOffset = 30720;
            }

            // Direction 0 adds yOffset to Y and direction 2 subtracts it; directions 1 and 3 shift
            // only types 1, 3, 15 and 16. For example, type 2 facing 0 ends with 10240-35840 =
            // -25600. Type 16 facing 1 adds 10240-34816 = -24576 to Y, and facing 3 subtracts
            // 10240+14336 = 24576, so it moves the same way on both sides.
            switch (direction)
            {
                case 0:
                    if (ornamentType == 2)
                    {
                        yOffset -= 35840;
                    }
                    else if (ornamentType == 16)
                    {
                        yOffset -= 25600;
                    }
                    else if (ornamentType == 15)
                    {
                        yOffset -= 20480;
                    }

                    spawnY += yOffset;
                    break;
                case 1:
                    // For type 3 the Y push cancels to zero, because yOffset is its base 10240
                    // here, and X moves 5120; direction 3 mirrors this with opposite signs.
                    if (ornamentType == 3)
                    {
                        spawnY += yOffset - 10240;
                        spawnX += 5120;
                        break;
                    }

                    if (ornamentType == 16)
                    {
                        spawnY += yOffset - 34816;
                        break;
                    }

                    if (ornamentType == 15)
                    {
                        spawnX += 20480;
                        break;
                    }

                    if (ornamentType == 1)
                    {
                        spawnX += 25600;
                    }

                    break;
                case 2:
                    if (ornamentType == 16)
                    {
                        yOffset += 3072;
                    }

                    spawnY -= yOffset;
                    break;
                case 3:
                    if (ornamentType == 3)
                    {
                        spawnY -= yOffset - 10240;
                        spawnX -= 5120;
                        break;
                    }

                    if (ornamentType == 16)
                    {
                        spawnY -= yOffset + 14336;
                        break;
                    }

                    if (ornamentType == 15)
                    {
                        spawnX -= 20480;
                        break;
                    }

                    if (ornamentType == 1)
                    {
                        spawnX -= 25600;
                    }
            }

            // getAnimIndex picks the frame and uses the angle only for types 1 and 28; the angle
            // is also stored on the sprite.
            sprite.init(spriteIndex, getAnimIndex(ornamentType, animType, direction), spawnX, spawnY, direction);
            sprite.damage = damage;
            sprite.angle = animType;
            sprite.owner = owner;

            // Types 0, 5 and 8 may chase: with a ChaserEntity whose hasTarget is set, they copy
            // its target and leave range unset. Otherwise the target is cleared and range becomes
            // health minus 20480, so 102400 gives 81920. Every other type simply gets range =
            // health. Type 5 always takes the no-target branch, because draw passes it null.
            if (ornamentType != 0 && ornamentType != 5)
            {
                if (ornamentType == 8)
                {
                    if (target != null && target.hasTarget)
                    {
                        sprite.target = target.target;
                    }
                    else
                    {
                        sprite.target = null;
                        sprite.range = health - 20480;
                    }
                }
                else
                {
                    sprite.range = health;
                }
            }
            else if (target != null && target.hasTarget)
            {
                sprite.target = target.target;
            }
            else
            {
                sprite.target = null;
                sprite.range = health - 20480;
            }

            return sprite;
    }

    /**
     * Types in the long explicit list and any unlisted type get offsetsZero. Tables for 18 and 19
     * have eight rows, the rest four.
     */
    private byte[][] getOffsetTable(int type)
    {
        byte[][] table;

        switch (type)
        {
            case 0:
            case 1:
                table = offsetsDefault;
                break;
            case 2:
                table = offsetsCasual;
                break;
            case 3:
                table = offsetsEast;
                break;
            case 4:
            case 10:
                table = offsetsNorthEast;
                break;
            case 5:
                table = offsetsSouth;
                break;
            case 6:
                table = offsetsFlat;
                break;
            case 7:
                table = offsetsSprint;
                break;
            case 8:
                table = offsetsBlue;
                break;
            case 9:
                table = offsetsSouthEast;
                break;
            case 11:
            case 12:
            case 14:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            default:
                table = offsetsZero;
                break;
            case 15:
                table = offsetsWest;
                break;
            case 16:
                table = offsetsNorth;
                break;
            case 17:
                table = offsetsRollover;
                break;
            case 18:
                table = offsetsSpin;
                break;
            case 19:
                table = offsetsSpinAlt;
                break;
            case 20:
                table = offsetsPulseA;
                break;
            case 21:
                table = offsetsPulseB;
                break;
            case 22:
                table = offsetsPulseC;
                break;
            case 23:
                table = offsetsPulseD;
                break;
            case 24:
                table = offsetsPulseE;
                break;
            case 25:
                table = offsetsPulseF;
                break;
            case 26:
                table = offsetsNone;
                break;
            case 27:
                table = offsetsPulseG;
                break;
            case 28:
                table = offsetsPulseH;
                break;
            case 29:
                table = offsetsPulseI;
                break;
            case 30:
                table = offsetsPulseJ;
                break;
            case 38:
                table = offsetsMoonwalk;
                break;
            case 50:
                table = offsetsFar;
        }

        return table;
    }

    /**
     * Each row is an {x, y} pair, shifted left by 10 and added to the owner's position; rows are
     * picked by direction, or by savedX for the ornament. Tables with identical rows give the same
     * offset in every direction.
     */
    public static final byte[][] offsetsDefault = {{-5, -24}, {-1, -15}, {6, -11}, {1, -15}};

    public static final byte[][] offsetsBlue = {{-4, -17}, {6, -24}, {5, -23}, {-10, -19}};

    public static final byte[][] offsetsFar = {{3, -17}, {8, -28}, {-5, -23}, {-9, -15}};

    public static final byte[][] offsetsNorthEast = {{-4, 6}, {22, -17}, {4, -43}, {-22, -17}};

    public static final byte[][] offsetsEast = {{-4, 1}, {22, -15}, {5, -40}, {-22, -15}};

    public static final byte[][] offsetsSouthEast = {{-3, 1}, {27, -16}, {5, -37}, {-27, -16}};

    public static final byte[][] offsetsCasual = {{-5, 13}, {2, -15}, {3, -19}, {0, -15}};

    public static final byte[][] offsetsSouth = {{-4, -5}, {11, -11}, {5, -20}, {-11, -11}};

    public static final byte[][] offsetsMoonwalk = {{-8, -10}, {19, -16}, {7, -23}, {-19, -17}};

    public static final byte[][] offsetsFlat = {{0, 0}, {11, -5}, {0, -17}, {-11, -5}};

    public static final byte[][] offsetsWest = {{-12, 3}, {9, -24}, {8, -27}, {-10, -24}};

    private static final byte[][] offsetsSprint = {{-3, -2}, {14, -14}, {3, -23}, {-14, -14}};

    public static final byte[][] offsetsNorth = {{-13, 16}, {38, 0}, {7, -27}, {-39, 0}};

    public static final byte[][] offsetsRollover = {{-8, -7}, {33, -24}, {8, -50}, {-33, -24}};

    public static final byte[][] offsetsNone = {{0, -16}, {0, -16}, {0, -16}, {0, -16}};

    /**
     * Eight rows rather than four; type 18 uses this table and type 19 the next.
     */
    public static final byte[][] offsetsSpin = {{-2, 15}, {11, 29}, {28, 12}, {26, -19}, {2, -29}, {-17, -23}, {-27, -5}, {-22, 14}};

    public static final byte[][] offsetsSpinAlt = {{2, 15}, {15, 14}, {28, 6}, {23, -23}, {-1, -29}, {-22, -20}, {-27, 2}, {-17, 17}};

    public static final byte[][] offsetsPulseA = {{-8, -5}, {-8, -5}, {-8, -5}, {-8, -5}};

    public static final byte[][] offsetsPulseB = {{8, -5}, {8, -5}, {8, -5}, {8, -5}};

    public static final byte[][] offsetsPulseC = {{-18, -4}, {-18, -4}, {-18, -4}, {-18, -4}};

    public static final byte[][] offsetsPulseD = {{8, -4}, {8, -4}, {8, -4}, {8, -4}};

    public static final byte[][] offsetsPulseE = {{-2, 5}, {-2, 5}, {-2, 5}, {-2, 5}};

    public static final byte[][] offsetsPulseF = {{2, 5}, {2, 5}, {2, 5}, {2, 5}};

    public static final byte[][] offsetsPulseG = {{0, -56}, {0, -56}, {0, -56}, {0, -56}};

    public static final byte[][] offsetsPulseH = {{0, 8}, {0, 8}, {0, 8}, {0, 8}};

    public static final byte[][] offsetsPulseI = {{-25, -5}, {-25, -5}, {-25, -5}, {-25, -5}};

    public static final byte[][] offsetsPulseJ = {{24, -5}, {24, -5}, {24, -5}, {24, -5}};

    public static final byte[][] offsetsZero = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};

    /**
     * Gives the first init argument of the persistent ornament and shadow sprites; unlisted types
     * give 0, so shadow definition 50 gets 0 and definition 30 gets 5.
     */
    public final int toDirectionIndex(int type)
    {
        int direction = 0;

        switch (type)
        {
            case 0:
            case 8:
                direction = 0;
                break;
            case 1:
                direction = 1;
                break;
            case 2:
            case 15:
                direction = 4;
                break;
            case 3:
                direction = 2;
                break;
            case 4:
            case 10:
            case 29:
            case 30:
                direction = 5;
                break;
            case 9:
            case 17:
                direction = 3;
                break;
            case 16:
                direction = 34;
                break;
        }

        return direction;
    }

    /**
     * Gives the first init argument for sprites from createSprite; unlisted types such as 14 give
     * 0, and several types share an index, e.g. 5, 11, 12 and 38 all give 22.
     */
    public static final int toSpriteIndex(int type)
    {
        int index = 0;

        switch (type)
        {
            case 0:
            case 8:
                index = 6;
                break;
            case 1:
                index = 7;
                break;
            case 2:
                index = 8;
                break;
            case 3:
            case 16:
                index = 9;
                break;
            case 4:
                index = 10;
                break;
            case 5:
                index = 22;
                break;
            case 6:
                index = 23;
                break;
            case 7:
                index = 21;
                break;
            case 9:
            case 17:
                index = 11;
                break;
            case 10:
                index = 12;
                break;
            case 11:
                index = 22;
                break;
            case 12:
            case 38:
                index = 22;
                break;
            case 13:
                index = 23;
                break;
            case 15:
                index = 33;
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                index = 25;
                break;
            case 26:
                index = 26;
                break;
            case 27:
                index = 27;
                break;
            case 28:
                index = 28;
                break;
            case 29:
                index = 30;
                break;
            case 30:
                index = 31;
                break;
        }

        return index;
    }

    /**
     * Gives the frame argument for createSprite. Most types choose by direction, some use one
     * fixed value, and types 1 and 28 defer to getAngleIndex. Unlisted types, and directions
     * outside 0 to 3, leave the result at 0.
     */
    public static final int getAnimIndex(int type, int angle, int direction)
    {
        int index = 0;

        switch (type)
        {
            case 0:
            case 8:
                switch (direction)
                {
                    case 0:
                        index = 2;
                        break;
                    case 1:
                        index = 7;
                        break;
                    case 2:
                        index = 12;
                        break;
                    case 3:
                        index = -2147483641;
                }

                break;
            case 1:
            case 28:
                // For the five-shot fan facing direction 0, the angles 315, 45, 330, 30 and 0 map
                // to 0, 4, 1, 3 and 2.
                return getAngleIndex(angle, direction);
            case 2:
                switch (direction)
                {
                    case 0:
                        index = 0;
                        break;
                    case 1:
                        index = 1;
                        break;
                    case 2:
                        index = 2;
                        break;
                    case 3:
                        index = -2147483647;
                }

                break;
            case 3:
            case 16:
                switch (direction)
                {
                    case 0:
                    case 2:
                        index = 22;
                        break;
                    case 1:
                    case 3:
                        index = 23;
                }

                break;
            case 4:
            case 29:
            case 30:
                switch (direction)
                {
                    case 0:
                        index = 30;
                        break;
                    case 1:
                        index = 31;
                        break;
                    case 2:
                        index = 32;
                        break;
                    case 3:
                        index = -2147483617;
                }

                break;
            case 5:
            case 11:
            case 12:
            case 38:
                index = 42;
                break;
            case 6:
            case 13:
                index = 44;
                break;
            case 7:
                index = 0;
                break;
            case 9:
            case 17:
            case 26:
                switch (direction)
                {
                    case 0:
                    case 2:
                        index = 25;
                        break;
                    case 1:
                    case 3:
                        index = 26;
                }

                break;
            case 10:
                switch (direction)
                {
                    case 0:
                        index = 36;
                        break;
                    case 1:
                        index = 37;
                        break;
                    case 2:
                        index = 38;
                        break;
                    case 3:
                        index = -2147483611;
                }

                break;
            case 15:
                index = 21;
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                index = 1;
                break;
            case 27:
                index = 34;
        }

        return index;
    }

    /**
     * Maps angles in 30- and 45-degree steps to frame indices. The four diagonals 45, 135, 225 and
     * 315 also depend on direction, e.g. 45 gives 4 facing 0 but 9 otherwise. Unlisted angles give
     * 0.
     */
    public static final int getAngleIndex(int angle, int direction)
    {
        int index = 0;

        switch (angle)
        {
            case 0:
                index = 2;
                break;
            case 30:
                index = 3;
                break;
            case 45:
                if (direction == 0)
                {
                    index = 4;
                }
                else
                {
                    index = 9;
                }

                break;
            case 60:
                index = 8;
                break;
            case 90:
                index = 7;
                break;
            case 120:
                index = 6;
                break;
            case 135:
                if (direction == 1)
                {
                    index = 5;
                }
                else
                {
                    index = 14;
                }

                break;
            case 150:
                index = 13;
                break;
            case 180:
                index = 12;
                break;
            case 210:
                index = 11;
                break;
            case 225:
                if (direction == 2)
                {
                    index = 10;
                }
                else
                {
                    index = -2147483643;
                }

                break;
            case 240:
                index = -2147483642;
                break;
            case 270:
                index = -2147483641;
                break;
            case 300:
                index = -2147483640;
                break;
            case 315:
                if (direction == 3)
                {
                    index = -2147483639;
                }
                else
                {
                    index = 0;
                }

                break;
            case 330:
                index = 1;
        }

        return index;
    }

}
