/*
 * Spawns the projectile sprites of an attack and keeps up to two long-lived ornament sprites
 * attached to the attacking object. render is the entry point: it stores the object and scene in
 * fields and acquires the primary ornament for types hasOrnament accepts. It then branches on the
 * type and fires one or more sprites through createSprite, which chooses a resource path, frame,
 * position, code and targeting for each sprite. Positions come from per-type offset tables indexed
 * by direction, with each value shifted left by 10 before it is added to the object's coordinates.
 * Acquired ornament sprites stay in fields until dispose releases them, and type 15 keeps a sweep
 * state between calls.
 */
package unnamed;

public final class OrnamentRenderer {
    /**
     * Each offset table has one {x, y} row per direction, indexed by dir in createSprite and
     * loadOrnament and by the owner's gravity in render. Values are shifted left by 10 before use,
     * so {-7, -32} moves a sprite by -7168 and -32768 position units.
     */
    public static final byte[][] defaultOffsets = new byte[][]{{-7, -32}, {-1, -20}, {8, -15}, {1, -20}};
    private static byte[][] bundleOffsets = new byte[][]{{-7, -23}, {7, -18}, {8, -31}, {-13, -24}};
    private static byte[][] countOffsets = new byte[][]{{5, -23}, {10, -25}, {-8, -31}, {-10, -18}};
    private static byte[][] quarterOffsets = new byte[][]{{-6, 8}, {30, -24}, {5, -58}, {-30, -24}};
    private static byte[][] lowOffsets = new byte[][]{{-6, 2}, {31, -22}, {4, -56}, {-31, -22}};
    /**
     * midLowOffsets holds the same values as lowOffsets, and getOffsets hands them to types 9 and
     * 3 separately.
     */
    private static byte[][] midLowOffsets = new byte[][]{{-6, 2}, {31, -22}, {4, -56}, {-31, -22}};
    private static byte[][] diagonalOffsets = new byte[][]{{-6, 20}, {20, -19}, {5, -45}, {-20, -19}};
    private static byte[][] bowOffsets = new byte[][]{{-7, -9}, {21, -20}, {8, -35}, {-21, -20}};
    private static byte[][] stepOffsets = new byte[][]{{-14, -18}, {34, -30}, {12, -40}, {-34, -30}};
    private static byte[][] centerOffsets = new byte[][]{{0, 0}, {21, -10}, {0, -30}, {-21, -10}};
    private static byte[][] ringOffsets = new byte[][]{{-14, 6}, {28, -31}, {14, -54}, {-28, -31}};
    private static final byte[][] arcOffsets = new byte[][]{{-5, -4}, {25, -20}, {0, -40}, {-25, -20}};
    private static byte[][] wideOffsets = new byte[][]{{-18, 15}, {47, 0}, {12, -28}, {-48, 0}};
    private static byte[][] brokenOffsets = new byte[][]{{-15, -13}, {41, -32}, {12, -61}, {-41, -32}};
    /**
     * Tables whose rows are all equal, like this one, give the same displacement for every
     * direction.
     */
    private static byte[][] blankOffsets = new byte[][]{{0, -16}, {0, -16}, {0, -16}, {0, -16}};
    /**
     * The two pair tables have eight rows where the others have four; types 18 and 19 read them
     * with the same direction index as every other table.
     */
    private static byte[][] pairOffsetsA = new byte[][]{{-5, 27}, {19, 33}, {46, 7}, {47, -34}, {6, -51}, {-31, -42}, {-49, -12}, {-39, 25}};
    private static byte[][] pairOffsetsB = new byte[][]{{5, 27}, {26, 25}, {46, 0}, {40, -40}, {-6, -51}, {-39, -35}, {-49, -1}, {-30, 30}};
    private static byte[][] flatOffsetsA = new byte[][]{{-14, -8}, {-14, -8}, {-14, -8}, {-14, -8}};
    private static byte[][] flatOffsetsB = new byte[][]{{14, -8}, {14, -8}, {14, -8}, {14, -8}};
    private static byte[][] flatOffsetsC = new byte[][]{{-33, -7}, {-33, -7}, {-33, -7}, {-33, -7}};
    private static byte[][] flatOffsetsD = new byte[][]{{14, -7}, {14, -7}, {14, -7}, {14, -7}};
    private static byte[][] flatOffsetsE = new byte[][]{{-5, 8}, {-5, 8}, {-5, 8}, {-5, 8}};
    private static byte[][] flatOffsetsF = new byte[][]{{5, 8}, {5, 8}, {5, 8}, {5, 8}};
    private static byte[][] edgeOffsets = new byte[][]{{0, -100}, {0, -100}, {0, -100}, {0, -100}};
    private static byte[][] floorOffsets = new byte[][]{{0, 15}, {0, 15}, {0, 15}, {0, 15}};
    private static byte[][] tipOffsets = new byte[][]{{-44, -9}, {-44, -9}, {-44, -9}, {-44, -9}};
    private static byte[][] spikeOffsets = new byte[][]{{43, -9}, {43, -9}, {43, -9}, {43, -9}};
    /**
     * getOffsets returns this table for any type it does not list, so such sprites start exactly
     * on the owner's position before createSprite's direction shift is applied.
     */
    private static byte[][] zeroOffsets = new byte[][]{{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    /**
     * render stores the scene and owner here, and createSprite and loadOrnament read them; both
     * helpers are only called from render after these assignments.
     */
    private SpriteScene resources;
    private GameObject2 mapObject;
    /**
     * primarySprite is acquired in render and secondarySprite in loadOrnament, each only while the
     * field is null, so repeated renders reuse the same sprites until dispose releases them and
     * clears the fields.
     */
    private Missile primarySprite;
    private Missile secondarySprite;
    /**
     * Sweep state used only by type 15: animStep picks the angle (0 left, 1 centre, 2 right) and
     * animReverse says whether the next step counts up.
     */
    private int animStep;
    private boolean animReverse;

    /**
     * Fires the attack of the given type from obj. damage goes to every sprite and range is the
     * base travel range. dir selects the facing in quarter turns (angle dir * 90), while baseAngle
     * is used only by types 2, 18 and 28.
     */
    public final void render(GameObject2 obj, SpriteScene scene, int damage, int type, int range, int baseAngle, int dir) {
        this.mapObject = obj;
        int angle = baseAngle;
        this.resources = scene;
        int ornamentType = type;
        OrnamentRenderer self = this;
        // The primary ornament is placed with the owner's gravity row of the offset table rather
        // than dir, and it is created only once; later renders skip this block while the field is
        // set.
        if (self.hasOrnament(ornamentType)) {
            byte[][] offsets = self.getOffsets(ornamentType);
            if (self.primarySprite == null) {
                self.primarySprite = (Missile)self.resources.acquireSprite("/prop/ornament/4040.xoa");
                if (self.primarySprite != null) {
                    // Example: type 0 with gravity 0 reads {-7, -32}, so the sprite starts at posX
                    // - 7168 and posY - 32768. The first argument comes from getLayer, in the same
                    // position where createSprite passes a frame number.
                    self.primarySprite.setup(self.getLayer(ornamentType), 0, self.mapObject.posX + (offsets[self.mapObject.gravity][0] << 10), self.mapObject.posY + (offsets[self.mapObject.gravity][1] << 10), self.mapObject.gravity);
                    self.primarySprite.setFrameSpan(self.primarySprite.getFrameSpan());
                    self.primarySprite.setOwner(self.mapObject);
                    self.primarySprite.setOffsetTable(offsets);
                }
            }
        }

        switch(type) {
            case 0:
                int facing = dir * 90;
                // Only a PlayerActor supplies ornament slot 0; createSprite copies that ornament's
                // target, if it has one, instead of setting a shortened range.
                if (obj instanceof PlayerActor) {
                    self.createSprite(obj, facing, type, damage, range, dir, ((PlayerActor)obj).ornamentSprites[0]);
                    return;
                } else {
                    self.createSprite(obj, facing, type, damage, range, dir, (Ornament)null);
                    return;
                }
            case 1:
            case 12:
            case 38:
                // Types 1, 12 and 38 fire a pair 45 degrees either side of the facing, then break
                // to the shared tail below, which adds three more for five sprites in all. A
                // negative angle is wrapped by adding 360, so dir 0 gives 315 and 45. The side
                // range is multiplied by TrigTable.lookup(45) before the division by 1000, which
                // keeps the integer precision.
                self.createSprite(obj, dir * 90 - 45 < 0 ? dir * 90 + 360 - 45 : dir * 90 - 45, type, damage, range *
                        TrigTable.lookup(45) / 1000, dir, (Ornament)null);
                self.createSprite(obj, dir * 90 + 45, type, damage, range *
                        TrigTable.lookup(45) / 1000, dir, (Ornament)null);
                break;
            case 2:
                self.createSprite(obj, angle, type, damage, range, dir, (Ornament)null);
                return;
            case 8:
                // Type 8 first creates the secondary ornament from the type 50 table. It then
                // fires one sprite for each of ornament slots 0 and 1, both along the facing.
                self.loadOrnament(50, dir);

                for(int slot = 0; slot < 2; ++slot) {
                    int slotFacing = dir * 90;
                    if (obj instanceof PlayerActor) {
                        self.createSprite(obj, slotFacing, type, damage, range, dir, ((PlayerActor)obj).ornamentSprites[slot]);
                    } else {
                        self.createSprite(obj, slotFacing, type, damage, range, dir, (Ornament)null);
                    }
                }

                return;
            // Type 11 fires only the three sprites of the shared tail after the switch.
            case 11:
                break;
            case 15:
                // Trace from the initial state (step 0, not reversed): the angles run left, left,
                // centre, right, right, centre, left and so on. The step bounces off -1 and 3 and
                // is reset to the end it just used, so each end angle fires twice in a row. For
                // dir 0 the left angle wraps from -30 to 330.
                switch(self.animStep) {
                    case 0:
                        angle = dir * 90 - 30 < 0 ? dir * 90 + 360 - 30 : dir * 90 - 30;
                        break;
                    case 1:
                        angle = dir * 90;
                        break;
                    case 2:
                        angle = dir * 90 + 30;
                }

                if (self.animReverse) {
                    ++self.animStep;
                    if (self.animStep == 3) {
                        self.animStep = 2;
                        self.animReverse = false;
                    }
                } else {
                    --self.animStep;
                    if (self.animStep == -1) {
                        self.animStep = 0;
                        self.animReverse = true;
                    }
                }

                self.createSprite(obj, angle, type, damage, range, dir, (Ornament)null);
                return;
            // Paired types fire two sprites whose types differ by one, so createSprite gives each
            // half its own offset table, resource path and frame. For 22 and 24 the halves also
            // take the fixed angles 315 and 45, swapped between the two pairs.
            case 18:
                self.createSprite(obj, angle, 18, damage, range, dir, (Ornament)null);
                self.createSprite(obj, angle, 19, damage, range, dir, (Ornament)null);
                return;
            case 20:
                self.createSprite(obj, 0, 20, damage, range, dir, (Ornament)null);
                self.createSprite(obj, 0, 21, damage, range, dir, (Ornament)null);
                return;
            case 22:
                self.createSprite(obj, 315, 22, damage, range, dir, (Ornament)null);
                self.createSprite(obj, 45, 23, damage, range, dir, (Ornament)null);
                return;
            case 24:
                self.createSprite(obj, 45, 24, damage, range, dir, (Ornament)null);
                self.createSprite(obj, 315, 25, damage, range, dir, (Ornament)null);
                return;
            // Type 27 always fires at 180, whatever dir is.
            case 27:
                self.createSprite(obj, 180, 27, damage, range, dir, (Ornament)null);
                return;
            case 28:
                self.createSprite(obj, angle, type, damage, range, dir, (Ornament)null);
                return;
            // Type 29 fires both halves at angle 0, then attaches a secondary ornament using type
            // 30's table and layer.
            case 29:
                self.createSprite(obj, 0, 29, damage, range, dir, (Ornament)null);
                self.createSprite(obj, 0, 30, damage, range, dir, (Ornament)null);
                self.loadOrnament(30, dir);
                return;
            // Any other type fires a single sprite along the facing.
            default:
                self.createSprite(obj, dir * 90, type, damage, range, dir, (Ornament)null);
                return;
        }

        // Shared tail for types 1, 12, 38 and 11: a centre sprite plus two at 30 degrees either
        // side. The side sprites get their range scaled by TrigTable.lookup(30) / 1000, and for
        // dir 0 the left one wraps to 330.
        self.createSprite(obj, dir * 90 - 30 < 0 ? dir * 90 + 360 - 30 : dir * 90 - 30, type, damage, range *
                TrigTable.lookup(30) / 1000, dir, (Ornament)null);
        self.createSprite(obj, dir * 90 + 30, type, damage, range *
                TrigTable.lookup(30) / 1000, dir, (Ornament)null);
        self.createSprite(obj, dir * 90, type, damage, range, dir, (Ornament)null);
    }

    /**
     * Returns 5 for types 1 and 12, 2 for type 8 and 3 for type 11, which match the number of
     * sprites render fires for those types, and 1 for any other type.
     */
    public final int getFrameCount(int type) {
        int count = 1;
        switch(type) {
            case 1:
            case 12:
                count = 5;
                break;
            case 8:
                count = 2;
                break;
            case 11:
                count = 3;
        }

        return count;
    }

    /**
     * Releases both ornament sprites and clears their fields so the next render or loadOrnament
     * acquires new ones; a second call does nothing because each field is checked for null first.
     */
    public final void dispose() {
        if (this.primarySprite != null) {
            this.primarySprite.release();
            this.primarySprite = null;
        }

        OrnamentRenderer self = this;
        if (self.secondarySprite != null) {
            self.secondarySprite.release();
            self.secondarySprite = null;
        }

    }

    /**
     * Returns false for the listed types and true for any other; the false cases fall through into
     * default, which returns the flag.
     */
    private boolean hasOrnament(int type) {
        boolean has = true;
        switch(type) {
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
                has = false;
            default:
                return has;
        }
    }

    /**
     * Acquires the secondary ornament once, like render's primary, but indexes the offset table by
     * dir instead of the owner's gravity. If the scene returns no sprite, the field stays null and
     * the next call tries again.
     */
    private void loadOrnament(int type, int dir) {
        if (this.hasOrnament(type)) {
            byte[][] offsets = this.getOffsets(type);
            if (this.secondarySprite == null) {
                this.secondarySprite = (Missile)this.resources.acquireSprite("/prop/ornament/4040.xoa");
                if (this.secondarySprite == null) {
                    return;
                }

                this.secondarySprite.setup(this.getLayer(type), 0, this.mapObject.posX + (offsets[dir][0] << 10), this.mapObject.posY + (offsets[dir][1] << 10), dir);
                this.secondarySprite.setFrameSpan(this.secondarySprite.getFrameSpan());
                this.secondarySprite.setOwner(this.mapObject);
                this.secondarySprite.setOffsetTable(offsets);
            }
        }

    }

    /**
     * Builds one projectile sprite from a resource path, an offset-table position, a frame, a
     * shift along the facing, a code chosen from the type and the direction or angle, and then a
     * target or a range. Returns null without doing anything else when the scene supplies no
     * sprite; render ignores the return value.
     */
    private Missile createSprite(GameObject2 obj, int angle, int type, int damage, int range, int dir, Ornament orn) {
        SpriteScene scene = this.resources;
        int kind = type;

        String path;
        // Type 2 and types 7 and 18 to 25 use their own resources; every other type shares the
        // resource the ornaments use.
        switch (kind) {
            case 2:
                path = "/prop/ornament/4051.xoa";
                break;
            case 7:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                path = "/prop/ornament/4037.xoa";
                break;
            default:
                path = "/prop/ornament/4040.xoa";
        }

        Missile sprite;
        if ((sprite = (Missile)scene.acquireSprite(path)) == null) {
            return null;
        } else {
            // The position uses the dir row, so dir must be a valid row of the chosen table, which
            // is 0 to 3 for the four-row tables; any other value makes the array access throw.
            byte[][] offsets = this.getOffsets(type);
            int x = this.mapObject.posX + (offsets[dir][0] << 10);
            int y = this.mapObject.posY + (offsets[dir][1] << 10);
            int spriteKind = type;

            int frame;
            frame = 0;
            // Frame number for each type, passed as setup's first argument; types not listed, such
            // as 14, keep frame 0.
            switch (spriteKind) {
                case 0:
                case 8:
                    frame = 6;
                    break;
                case 1:
                    frame = 7;
                    break;
                case 2:
                    frame = 8;
                    break;
                case 3:
                case 16:
                    frame = 9;
                    break;
                case 4:
                    frame = 10;
                    break;
                case 5:
                    frame = 22;
                    break;
                case 6:
                    frame = 23;
                    break;
                case 7:
                    frame = 21;
                    break;
                case 9:
                case 17:
                    frame = 11;
                    break;
                case 10:
                    frame = 12;
                    break;
                case 11:
                    frame = 22;
                    break;
                case 12:
                case 38:
                    frame = 22;
                    break;
                case 13:
                    frame = 23;
                    break;
                case 15:
                    frame = 33;
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    frame = 25;
                    break;
                case 26:
                    frame = 26;
                    break;
                case 27:
                    frame = 27;
                    break;
                case 28:
                    frame = 28;
                    break;
                case 29:
                    frame = 30;
                    break;
                case 30:
                    frame = 31;
            }

            int frameIndex = frame;
            // Shift along the facing is 10 << 10, or 30 << 10 for types 0 and 1. dir 0 adds it to
            // y, 1 adds it to x, 2 subtracts it from y and 3 subtracts it from x. Example: type 0
            // at dir 0 starts at posY - 32768 and ends at posY - 2048.
            int offset = 10240;
            if (type == 0 || type == 1) {
                offset = 30720;
            }

            switch(dir) {
                case 0:
                    // Type 2 at dir 0 ends with 10240 - 46080 = -35840, which reverses the shift;
                    // types 15 and 16 at dir 0 end with -10240 and -15360.
                    if (type == 2) {
                        offset -= 46080;
                    } else if (type == 15) {
                        offset -= 20480;
                    } else if (type == 16) {
                        offset -= 25600;
                    }

                    y += offset;
                    break;
                case 1:
                    if (type == 2) {
                        offset -= 20480;
                    }

                    // At the side directions, type 16 also moves by -30720 in y on top of the x
                    // shift.
                    if (type == 16) {
                        y -= 30720;
                    }

                    x += offset;
                    break;
                case 2:
                    if (type == 2) {
                        offset -= 20480;
                    }

                    y -= offset;
                    break;
                case 3:
                    if (type == 2) {
                        offset -= 20480;
                    }

                    if (type == 16) {
                        y -= 30720;
                    }

                    x -= offset;
            }

            int dirIndex = dir;
            int angleCopy = angle;
            int typeCopy = type;
            // The code becomes setup's second argument and depends on the type and either dir or
            // angle; combinations not matched leave it 0.
            int code = 0;
            int resolvedCode;
            switch (typeCopy) {
                case 0:
                case 8:
                    switch (dirIndex) {
                        case 0:
                            code = 2;
                            break;
                        case 1:
                            code = 7;
                            break;
                        case 2:
                            code = 12;
                            break;
                        case 3:
                            // This constant equals Integer.MIN_VALUE + 7, which is dir 1's code 7
                            // with only the sign bit added. The other negative dir 3 constants
                            // below follow the same rule for their type.
                            code = -2147483641;
                    }

                    resolvedCode = code;
                    break;
                case 1:
                case 28:
                    int dirSel = dirIndex;
                    int angleSel = angleCopy;
                    int sub = 0;
                    // For types 1 and 28 the code follows the firing angle. Angles 225 (unless dir
                    // is 2), 240, 270, 300 and 315 (with dir 3) use the code of 360 minus the
                    // angle with the sign bit set; for example 270 gives MIN_VALUE + 7 against 7
                    // for 90. Diagonals that two facings share are told apart by dir: 45 gives 4
                    // from dir 0 and 9 otherwise. Type 28 passes baseAngle, so any angle not
                    // listed gives 0.
                    switch (angleSel) {
                        case 0:
                            sub = 2;
                            break;
                        case 30:
                            sub = 3;
                            break;
                        case 45:
                            if (dirSel == 0) {
                                sub = 4;
                            } else {
                                sub = 9;
                            }
                            break;
                        case 60:
                            sub = 8;
                            break;
                        case 90:
                            sub = 7;
                            break;
                        case 120:
                            sub = 6;
                            break;
                        case 135:
                            if (dirSel == 1) {
                                sub = 5;
                            } else {
                                sub = 14;
                            }
                            break;
                        case 150:
                            sub = 13;
                            break;
                        case 180:
                            sub = 12;
                            break;
                        case 210:
                            sub = 11;
                            break;
                        case 225:
                            if (dirSel == 2) {
                                sub = 10;
                            } else {
                                sub = -2147483643;
                            }
                            break;
                        case 240:
                            sub = -2147483642;
                            break;
                        case 270:
                            sub = -2147483641;
                            break;
                        case 300:
                            sub = -2147483640;
                            break;
                        case 315:
                            if (dirSel == 3) {
                                sub = -2147483639;
                            } else {
                                sub = 0;
                            }
                            break;
                        case 330:
                            sub = 1;
                    }

                    resolvedCode = sub;
                    break;
                case 2:
                    switch (dirIndex) {
                        case 0:
                            code = 0;
                            break;
                        case 1:
                            code = 1;
                            break;
                        case 2:
                            code = 2;
                            break;
                        case 3:
                            code = -2147483647;
                    }

                    resolvedCode = code;
                    break;
                case 3:
                case 16:
                    // Types 3 and 16 only tell dirs 0 and 2, which shift along y, apart from dirs
                    // 1 and 3, which shift along x.
                    switch (dirIndex) {
                        case 0:
                        case 2:
                            code = 22;
                            break;
                        case 1:
                        case 3:
                            code = 23;
                    }

                    resolvedCode = code;
                    break;
                case 4:
                case 29:
                case 30:
                    switch (dirIndex) {
                        case 0:
                            code = 30;
                            break;
                        case 1:
                            code = 31;
                            break;
                        case 2:
                            code = 32;
                            break;
                        case 3:
                            code = -2147483617;
                    }

                    resolvedCode = code;
                    break;
                // These types use one code for every direction and angle.
                case 5:
                case 11:
                case 12:
                case 38:
                    code = 42;
                    resolvedCode = code;
                    break;
                case 6:
                case 13:
                    code = 44;
                    resolvedCode = code;
                    break;
                case 7:
                    code = 0;
                    resolvedCode = code;
                    break;
                case 9:
                case 17:
                case 26:
                    switch (dirIndex) {
                        case 0:
                            code = 25;
                            break;
                        case 1:
                            code = 26;
                            break;
                        case 2:
                            code = 27;
                            break;
                        case 3:
                            code = -2147483622;
                    }

                    resolvedCode = code;
                    break;
                case 10:
                    switch (dirIndex) {
                        case 0:
                            code = 36;
                            break;
                        case 1:
                            code = 37;
                            break;
                        case 2:
                            code = 38;
                            break;
                        case 3:
                            code = -2147483611;
                    }

                    resolvedCode = code;
                    break;
                case 15:
                    code = 21;
                    resolvedCode = code;
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    code = 1;
                    resolvedCode = code;
                    break;
                case 27:
                    code = 34;
                    resolvedCode = code;
                    break;
                default:
                    resolvedCode = 0;
            }

            int finalCode = resolvedCode;
            sprite.setup(frameIndex, finalCode, x, y, dir);
            sprite.setDamage(damage);
            sprite.setAngle(angle);
            sprite.setOwner(this.mapObject);
            // Types 0, 5 and 8 take the ornament's target when an ornament with a target is given,
            // and then no range is set. Otherwise they get no target and a range shortened by
            // 20480 (20 << 10), so 102400 becomes 81920. render hands over an Ornament only for
            // types 0 and 8 fired by a PlayerActor, so type 5 always takes the shortened range.
            // Every other type keeps the full range.
            if (type != 0 && type != 5) {
                if (type == 8) {
                    if (orn != null && orn.hasTarget()) {
                        sprite.setTarget(orn.getTarget());
                    } else {
                        sprite.setTarget((GameObject2)null);
                        sprite.setRange(range - 20480);
                    }
                } else {
                    sprite.setRange(range);
                }
            } else if (orn != null && orn.hasTarget()) {
                sprite.setTarget(orn.getTarget());
            } else {
                sprite.setTarget((GameObject2)null);
                sprite.setRange(range - 20480);
            }

            return sprite;
        }
    }

    /**
     * Maps a type to its offset table; types not listed, including 11 to 14 and 31 to 37, get
     * zeroOffsets. Type 50 is reached only through loadOrnament, which type 8 calls.
     */
    private byte[][] getOffsets(int type) {
        Object unused = null;
        byte[][] offsets;
        switch(type) {
            case 0:
            case 1:
                offsets = defaultOffsets;
                break;
            case 2:
                offsets = diagonalOffsets;
                break;
            case 3:
                offsets = lowOffsets;
                break;
            case 4:
            case 10:
                offsets = quarterOffsets;
                break;
            case 5:
                offsets = bowOffsets;
                break;
            case 6:
                offsets = centerOffsets;
                break;
            case 7:
                offsets = arcOffsets;
                break;
            case 8:
                offsets = bundleOffsets;
                break;
            case 9:
                offsets = midLowOffsets;
                break;
            case 15:
                offsets = ringOffsets;
                break;
            case 16:
                offsets = wideOffsets;
                break;
            case 17:
                offsets = brokenOffsets;
                break;
            case 18:
                offsets = pairOffsetsA;
                break;
            case 19:
                offsets = pairOffsetsB;
                break;
            case 20:
                offsets = flatOffsetsA;
                break;
            case 21:
                offsets = flatOffsetsB;
                break;
            case 22:
                offsets = flatOffsetsC;
                break;
            case 23:
                offsets = flatOffsetsD;
                break;
            case 24:
                offsets = flatOffsetsE;
                break;
            case 25:
                offsets = flatOffsetsF;
                break;
            case 26:
                offsets = blankOffsets;
                break;
            case 27:
                offsets = edgeOffsets;
                break;
            case 28:
                offsets = floorOffsets;
                break;
            case 29:
                offsets = tipOffsets;
                break;
            case 30:
                offsets = spikeOffsets;
                break;
            case 38:
                offsets = stepOffsets;
                break;
            case 50:
                offsets = countOffsets;
                break;
            default:
                offsets = zeroOffsets;
        }

        return offsets;
    }

    /**
     * Gives setup's first argument for the persistent ornaments. Types not listed, including 50
     * used by type 8's secondary ornament, get 0, while 30, used by type 29's secondary ornament,
     * gets 5.
     */
    private int getLayer(int type) {
        int layer = 0;
        switch(type) {
            case 0:
            case 8:
                layer = 0;
                break;
            case 1:
                layer = 1;
                break;
            case 2:
            case 15:
                layer = 4;
                break;
            case 3:
                layer = 2;
                break;
            case 4:
            case 10:
            case 29:
            case 30:
                layer = 5;
                break;
            case 9:
            case 17:
                layer = 3;
                break;
            case 16:
                layer = 34;
        }

        return layer;
    }
}
