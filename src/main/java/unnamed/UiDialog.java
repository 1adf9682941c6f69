/*
 * Runs projectile and hit-effect sprites whose behaviour is picked by an integer type. init sets
 * the type, the facing (savedX, 0 down, 1 right, 2 up, 3 left) and a per-type savedY. onUpdate
 * chooses each tick's velocity or pins the sprite to its owner, anchor or the camera.
 * updatePhysics then applies that velocity, tests sprite hits and blocking tiles, and calls
 * fireEvent on impact, at range end or at frame end. Positions and velocities are fixed point with
 * 10 fractional bits (posX >> 10 gives pixels). Because updatePhysics zeroes velocity, whatever
 * sets it (onUpdate through applyVelocity, or aimAt) has to run again before every physics step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class UiDialog extends Sprite2 {
    /**
     * Selects the behaviour in every switch below. It is -1 after resetState, and types not named
     * in a switch take its default branch.
     */
    public int type;
    /**
     * Source of the effect. Own hits skip it, spawned impacts copy it, and types 24 and 32 follow
     * its position. Types 30 and 31 read owner.velY without a null test, so they need an owner.
     */
    public Sprite2 owner;
    /**
     * Read only by type 6. When set, the sprite jumps onto this sprite instead of flying.
     */
    public Sprite2 target;
    /**
     * The victim that a type 15, 19 or 20 hit effect follows, or the CombatUnit that type 27 drops
     * onto.
     */
    public Sprite2 anchor;
    /**
     * Victim position minus effect position, set by spawnHitEffect. It is subtracted again in
     * onUpdate to keep the effect on the same spot of the victim.
     */
    private int anchorOffsetX;
    private int anchorOffsetY;
    /**
     * Pixel offsets from the owner, indexed [savedX][0] for x and [savedX][1] for y. They are
     * shifted << 10 in draw. When null, types 0-5 and 34 keep their own position.
     */
    public byte[][] directionOffsets;
    /**
     * Step of the type 27 drop cycle (0 rising, 1 hovering, 2 falling) and of the type 30/31
     * fall-sideways-fall path (0 to 3).
     */
    private int state;
    /**
     * Landings left for type 27. It is set to 5 by init.
     */
    private int repeatCount;
    /**
     * In updatePhysics, range is fixed point and compared with travelled, where zero or below means
     * unlimited. In drawBeam it is a length in pixels.
     */
    public int range;
    /**
     * Passed to the victim's onEvent and copied to every impact spawned by spawnImpact.
     */
    public int damage;
    /**
     * Direction in degrees for applyVelocity: 0 is +y, 90 is +x, 180 is -y, 270 is -x. Other
     * multiples of 30 or 45 give diagonals.
     */
    public int angle;
    /**
     * Fixed-point point where type 27 lands, taken from the anchor when the anchor times out.
     */
    private int dropX;
    private int dropY;
    /**
     * Fixed-point distance moved along savedX. Moving against the facing lowers it.
     */
    public int travelled;
    /**
     * Index into BEAM_OFFSETS and one row of BEAM_STRIPES (0 to 5). -1 ends the beam.
     */
    private int beamFrame;
    /**
     * 0 holds the frame, 1 alternates frames 0 and 1, 2 runs frames up to 5 and then -1.
     */
    private int beamPhase = 0;
    /**
     * Counts down once per draw from 23, set by resetBeam. It gates the beam phase and whether the
     * beam is painted.
     */
    private int beamTimer;
    /**
     * drawLaser takes the row from the distance to the centre line (the centre line uses the last
     * row) and the column from colorIndex.
     */
    private static final int[][] LASER_COLORS = {{3238346, 6458839, 9878500}, {10087423, 11530239, 16777215},
            {14547199, 16777215, 16777215}};
    /**
     * Column of LASER_COLORS. nextColor steps it 0, 1, 2, 0 on every type 9 draw.
     */
    private int colorIndex = 0;

    // Each stripe: {color, width, offset}; rows 0-5 are beam frames for type 11, rows 6-11 for type 26
    private static final int[][][] BEAM_STRIPES = {{{3238346, 2, -10}, {3178744, 1, -8}, {12646648, 3, -7}, {16316664, 9, -4},
            {12646648, 3, 4}, {3178744, 1, 7}, {3238346, 2, 8}},
            {{3238346, 21, -10}, {12646648, 17, -8}, {16316664, 11, -5}},
            {{12646648, 2, -4}, {16316664, 5, -2}, {12646648, 2, 2}},
            {{11530239, 1, -2}, {16316664, 3, -1}, {11530239, 1, 1}},
            {{12646648, 1, -1}, {16316664, 1, 0}, {-1057425160, 1, 1}}, {{14547199, 1, 0}},
            {{12387846, 2, -10}, {16739179, 1, -8}, {16765907, 3, -7}, {16316664, 9, -4}, {16765907, 3, 4},
            {16739179, 1, 7}, {12387846, 2, 8}}, {{12387846, 21, -10}, {16765907, 17, -8}, {16316664, 11, -5}},
            {{16765907, 2, -4}, {16316664, 5, -2}, {16765907, 2, 2}},
            {{11530239, 1, -2}, {16316664, 3, -1}, {11530239, 1, 1}},
            {{16765907, 1, -1}, {16316664, 1, 0}, {-2894856, 1, 1}}, {{14547199, 1, 0}}};

    /**
     * Pixels the beam start is pulled back against the facing, per beamFrame.
     */
    private static final int[] BEAM_OFFSETS = {10, 10, 10, 12, 13, 15};
    /**
     * Guards spawnImpact so that one sprite creates at most one impact until the flag is cleared.
     */
    public boolean impactSpawned;
    /**
     * Receives the tile values read by the latest checkTileCollision, in scan order.
     */
    private byte[] tileBuffer = new byte[30];

    public UiDialog(AnimResource animResource) {
        super(animResource);
    }

    /**
     * Clears the links so the sprite points at no old owner, target or anchor. Type -1 makes onUpdate
     * and updatePhysics do nothing.
     */
    public final void resetState() {
        super.resetState();
        travelled = 0;
        type = -1;
        range = 0;
        damage = 0;
        angle = 0;
        anchorOffsetX = 0;
        anchorOffsetY = 0;
        owner = null;
        target = null;
        anchor = null;
        state = 0;
        impactSpawned = false;
    }

    /**
     * setPosition runs first with the variant. The facing is stored in savedX, and updateBounds
     * runs last because it reads both type and savedX.
     */
    public final void init(int type, int variant, int x, int y, int direction) {
        setPosition(variant, x, y);
        this.type = type;
        posX = x;
        posY = y;
        this.savedX = direction;
        repeatCount = 0;
        impactSpawned = false;
        // Beam timing is driven from draw through drawBeam, not from onUpdate.
        if (type == 11 || type == 26) {
            start();
        }
        // Sets savedY per type. Types not listed here keep whatever savedY already held.
        switch (this.type) {
            case 6:
            case 7:
            case 10:
            case 12:
            case 30:
            case 31:
            case 33:
                savedY = 0;
                break;
            case 8:
                savedY = 0;
                break;
            case 14:
            case 15:
            case 19:
            case 20:
                savedY = 0;
                break;
            case 16:
                savedY = -20;
                break;
            case 23:
                savedY = -10;
                break;
            case 24:
            case 32:
                savedY = 51;
                break;
            case 26:
                savedY = 0;
                break;
            case 27:
                // Each landing in onUpdate decrements repeatCount, so the fifth landing removes the
                // sprite.
                repeatCount = 5;
                break;
            default:
                break;
        }
        updateBounds();
    }

    /**
     * box* fields are tested against tiles and box2* fields against sprites. Types other than 9,
     * 11 and 26 keep the bounds they already had.
     */
    public final void updateBounds() {
        // A type 9 laser gets a 40 by 4 px strip that starts at its origin and runs in the facing
        // direction, the same for both boxes. For example, facing 3 covers x from -40 to 0.
        if (type == 9) {
            switch (savedX) {
                case 0:
                    boxY1 = 0;
                    boxY2 = 40;
                    boxX1 = -2;
                    boxX2 = 2;
                    box2Y1 = 0;
                    box2Y2 = 40;
                    box2X1 = -2;
                    box2X2 = 2;
                    break;
                case 1:
                    boxX2 = 40;
                    boxX1 = 0;
                    boxY1 = -2;
                    boxY2 = 2;
                    box2X2 = 40;
                    box2X1 = 0;
                    box2Y1 = -2;
                    box2Y2 = 2;
                    break;
                case 2:
                    boxY2 = 0;
                    boxY1 = -40;
                    boxX1 = -2;
                    boxX2 = 2;
                    box2Y2 = 0;
                    box2Y1 = -40;
                    box2X1 = -2;
                    box2X2 = 2;
                    break;
                case 3:
                    boxX1 = -40;
                    boxX2 = 0;
                    boxY1 = -2;
                    boxY2 = 2;
                    box2X1 = -40;
                    box2X2 = 0;
                    box2Y1 = -2;
                    box2Y2 = 2;
                    break;
                default:
                    break;
            }
            return;
        }
        // Beams start with a 3 by 3 px sprite box. updateBeamPhase widens it once beamTimer
        // reaches 13.
        if (type == 11 || type == 26) {
            box2X2 = 1;
            box2X1 = -1;
            box2Y1 = -1;
            box2Y2 = 1;
        }
    }

    /**
     * draw calls this when the owner's facing changes. For example, type 0 facing 1 gives 15 + 1 =
     * 16 and type 4 facing 2 gives 41. Facing 3 for types 0, 1 and 4 returns the negative
     * constants as they stand, and unlisted types give 15.
     */
    public final int animationForDirection() {
        int anim;
        switch (type) {
            case 0:
                if (savedX != 3) {
                    anim = 15 + savedX;
                    break;
                }
                anim = -2147483632;
                break;
            case 1:
                if (savedX != 3) {
                    anim = 18 + savedX;
                    break;
                }
                anim = -2147483629;
                break;
            case 2:
                anim = 28;
                break;
            case 3:
                anim = 29;
                break;
            case 4:
                if (savedX != 3) {
                    anim = 39 + savedX;
                    break;
                }
                anim = -2147483608;
                break;
            case 5:
                anim = 33;
                break;
            case 34:
                anim = 47;
                break;
            default:
                anim = 15;
                break;
        }
        return anim;
    }

    /**
     * layer counts down on every tick, even for types that ignore it. Cases that return skip
     * applyVelocity, so whatever velocity they set is what updatePhysics consumes.
     */
    public final void onUpdate() {
        layer--;
        // Cases that return also skip applyVelocity at the end. Cases that break fall through to
        // it.
        switch (type) {
            case -1:
                return;
            case 0:
            case 1:
                // Types 0 and 1 set savedY to 0 when facing 2 and to 1 otherwise. They do not move
                // here, and updatePhysics returns early for them, so draw places them on the
                // owner.
                if (savedX == 2) {
                    savedY = 0;
                    return;
                }
                savedY = 1;
                return;
            case 2:
            case 34:
                // Both branches set savedY to 0 for these types, and nothing moves them here.
                if (savedX == 0) {
                    savedY = 0;
                    return;
                }
                savedY = 0;
                return;
            case 3:
            case 5:
                if (savedX == 0) {
                    savedY = 0;
                    return;
                }
                savedY = 0;
                return;
            case 4:
                if (savedX == 0) {
                    savedY = 0;
                    return;
                }
                savedY = 0;
                return;
            case 6:
                // A type 6 with a target does not fly. Instead, updatePhysics puts it on the target.
                if (target != null) {
                    return;
                }
                break;
            case 8:
                // Type 8 never calls applyVelocity here. It only calls fireEvent once its frame
                // ends.
                if (savedX == 2) {
                    savedY = 0;
                } else {
                    savedY = 1;
                }
                if (frameEnded) {
                    fireEvent();
                }
                return;
            case 11:
            case 26:
                return;
            case 14:
            case 33:
                // Types 14 and 33 still move on the tick their frame ends, because they break
                // rather than return.
                if (frameEnded) {
                    fireEvent();
                }
                break;
            case 15:
            case 19:
            case 20:
                if (frameEnded) {
                    fireEvent();
                    return;
                }
                // Keeps the effect glued to the victim. For example, an anchor at x 100 px with a
                // 10 px offset places the effect at 90 px. Once the anchor is gone or no longer
                // attached, fireEvent is called.
                if (anchor != null && anchor.attached) {
                    posX = anchor.posX - anchorOffsetX;
                    posY = anchor.posY - anchorOffsetY;
                    return;
                }
                fireEvent();
                return;
            case 16:
                // A frame ending on index 2 switches to frame 3 instead of ending. The end of any
                // other frame calls fireEvent.
                if (frameEnded) {
                    if (frameIndex == 2) {
                        setFrame(3);
                        break;
                    }
                    fireEvent();
                }
                break;
            case 23:
                return;
            case 24:
                // Types 24 and 32 copy the owner's position, then still pass through
                // applyVelocity.
                if (owner != null) {
                    posX = owner.posX;
                    posY = owner.posY;
                }
                if (frameEnded) {
                    fireEvent();
                }
                break;
            case 27:
                {
                    // Subtraction binds before >>, so this is the pixel distance from the camera's
                    // top. -50 means 50 px above it.
                    int screenY = posY - scene.camera.posY >> 10;
                    switch (state) {
                        case 0:
                            // Rising: when 50 px above the camera, it spawns the drop unit, makes
                            // it the anchor, switches to frame 35 and starts hovering.
                            if (screenY <= -50) {
                                state = 1;
                                CombatUnit drop;
                                if ((drop = (CombatUnit) scene.spawn("/prop/ornament/4044.xoa")) != null) {
                                    drop.attachToActor();
                                } else {
                                    anchor = drop;
                                }
                                anchor = drop;
                                setFrame(35);
                                return;
                            }
                            applyVelocity();
                            return;
                        case 1:
                            // Hovering: tracks the anchor's x 20 px above the camera until the
                            // anchor, if a CombatUnit, reports isTimedOut. Then it records the
                            // drop point and turns downward (angle 0).
                            if (anchor != null) {
                                if (anchor instanceof CombatUnit && ((CombatUnit) anchor).isTimedOut()) {
                                    state = 2;
                                    angle = 0;
                                    dropX = anchor.posX;
                                    dropY = anchor.posY;
                                    return;
                                }
                                posX = anchor.posX;
                                posY = scene.camera.posY - 20480;
                                return;
                            }
                            // With no anchor, for example when the spawn returned null, the cycle
                            // stops through fireEvent.
                            fireEvent();
                            return;
                        case 2:
                            // Falling: x is held at dropX, and y descends by applyVelocity until
                            // it reaches or passes dropY.
                            posX = dropX;
                            if (posY >= dropY) {
                                // Landing snaps to dropY. It clears impactSpawned so every landing
                                // makes its own impact, and jumps 50 px above the camera (51200)
                                // with angle 180, ready to rise again.
                                posY = dropY;
                                impactSpawned = false;
                                spawnImpact(posX, posY);
                                posY = scene.camera.posY - 51200;
                                state = 0;
                                angle = 180;
                                anchor.fireEvent();
                                if (owner != null && owner instanceof Monster) {
                                    ((Monster) owner).resetShot();
                                }
                                // With repeatCount 5 from init, the fifth landing reaches 0 and
                                // calls fireEvent.
                                if (--repeatCount == 0) {
                                    fireEvent();
                                }
                                return;
                            }
                            applyVelocity();
                            return;
                        default:
                            applyVelocity();
                            return;
                    }
                }
            case 30:
            case 31:
                // All four states return, so updatePhysics uses these velocities directly, with
                // the owner's vertical speed added so the path moves with the owner.
                switch (state) {
                    case 0:
                        // layer is decremented at the top of every tick. Setting 3 here gives
                        // three falling ticks before state 2, and setting 4 there gives four
                        // sideways ticks before state 3.
                        layer = 3;
                        state = 1;
                        return;
                    case 1:
                        if (layer <= 0) {
                            state = 2;
                            layer = 4;
                        }
                        // Falls at 30 px per tick (30720) on top of the owner's vertical speed.
                        velY = 30720 + owner.velY;
                        velX = 0;
                        return;
                    case 2:
                        if (layer <= 0) {
                            state = 3;
                        }
                        // Sideways at 8 px per tick, toward -x for type 31 and +x for type 30.
                        if (type == 31) {
                            velX = -8192;
                        } else {
                            velX = 8192;
                        }
                        velY = owner.velY;
                        return;
                    case 3:
                        // The last state keeps falling with no further change of state. It stops
                        // in updatePhysics on a wall or at range.
                        velY = owner.velY + 30720;
                        return;
                    default:
                        applyVelocity();
                        return;
                }
            case 32:
                if (owner != null) {
                    posX = owner.posX;
                    posY = owner.posY;
                }
                if (frameEnded) {
                    fireEvent();
                }
                break;
            default:
                break;
        }
        applyVelocity();
    }

    /**
     * Used by init for types 11 and 26.
     */
    public final void start() {
        resetBeam();
    }

    /**
     * A new beam starts at frame 0 with 23 draws on the timer.
     */
    public final void resetBeam() {
        beamFrame = 0;
        beamTimer = 23;
    }

    /**
     * Called once per drawBeam after updateBeamPhase. For example, phase 2 from frame 5 gives -1,
     * and drawBeam then stops the beam.
     */
    public final void advanceBeamFrame() {
        switch (beamPhase) {
            case 0:
                return;
            case 1:
                beamFrame = beamFrame + 1 >= 2 ? 0 : beamFrame + 1;
                return;
            case 2:
                // -1 marks the end of the beam
                beamFrame = beamFrame + 1 > 5 ? -1 : beamFrame + 1;
                break;
            default:
                break;
        }
    }

    /**
     * Phase follows the timer: above 13 it holds, from 13 to 1 it loops, and at 0 it runs out.
     * Leaving phase 0 also stretches the sprite box 22 px wide, from 20 px behind to 400 px ahead
     * in the facing direction.
     */
    private void updateBeamPhase() {
        if (beamTimer > 13) {
            beamPhase = 0;
            return;
        }
        if (beamTimer > 0) {
            beamPhase = 1;
        } else {
            beamPhase = 2;
        }
        switch (savedX) {
            case 0:
                box2X1 = -11;
                box2X2 = 11;
                box2Y1 = -20;
                box2Y2 = 400;
                return;
            case 1:
                box2X1 = -20;
                box2X2 = 400;
                box2Y1 = -11;
                box2Y2 = 11;
                break;
            case 2:
                box2X1 = -11;
                box2X2 = 11;
                box2Y1 = -400;
                box2Y2 = 20;
                return;
            case 3:
                box2X1 = -400;
                box2X2 = 20;
                box2Y1 = -11;
                box2Y2 = 11;
                return;
            default:
                break;
        }
    }

    /**
     * Builds velocity from a speed and angle. Case 27 in onUpdate and every path reaching the end
     * of onUpdate call it.
     */
    public final void applyVelocity() {
        int diagX = 0;
        int diagY = 0;
        int speed;
        // Type 33 speed is range divided by a per-frame value from anim.getBoxType, and type 21 is
        // fixed at 10 px per tick.
        if (type == 33) {
            speed = range / anim.getBoxType(frameIndex);
        } else if (type == 21) {
            speed = 10240;
        } else if (type != 22 && type != 27 && type != 25) {
            // A range of 0 or more caps each step at what is left. For example, range 61440 with
            // travelled 40960 gives min(20480, 30720) = 20480. With range 0 and travelled 0 the
            // speed is 0, and only a negative range gives the full 30720, or 20480 for types 22,
            // 25 and 27.
            if (range >= 0) {
                speed = range - travelled < 30720 ? range - travelled : 30720;
            } else {
                speed = 30720;
            }
        } else if (range >= 0) {
            speed = range - travelled < 20480 ? range - travelled : 20480;
        } else {
            speed = 20480;
        }
        // Right angles move on one axis only and return before the savedX override below.
        switch (angle) {
            case 0:
                velX = 0;
                velY = speed;
                return;
            case 90:
                velX = speed;
                velY = 0;
                return;
            case 180:
                velX = 0;
                velY = -speed;
                return;
            case 270:
                velX = -speed;
                velY = 0;
                return;
            default:
                // Multiples of 30 that are not right angles scale both axes by 511/886. For
                // example, speed 30720 gives 511 * 30720 / 886 = 17717 per axis.
                if (angle % 30 == 0) {
                    diagX = 511 * speed / 886;
                    diagY = 511 * speed / 886;
                } else if (angle % 45 == 0) {
                    if (type == 22) {
                        diagX = 20480;
                        diagY = 20480;
                    } else {
                        diagX = 30720;
                        diagY = 30720;
                    }
                }
                // Angles strictly between 0 and 180 move +x, and angles strictly between 90 and
                // 270 move -y.
                if (angle > 0 && angle < 180) {
                    velX = diagX;
                } else {
                    velX = -diagX;
                }
                if (angle > 90 && angle < 270) {
                    velY = -diagY;
                } else {
                    velY = diagY;
                }
                // Types other than 21 and 25 then overwrite the facing axis with the full speed.
                // For example, angle 60 facing 1 at speed 30720 gives velX 30720 and velY 17717.
                if (type != 25) {
                    if (type == 21) {
                        return;
                    }
                    switch (savedX) {
                        case 0:
                            velY = speed;
                            return;
                        case 1:
                            velX = speed;
                            break;
                        case 2:
                            velY = -speed;
                            return;
                        case 3:
                            velX = -speed;
                            return;
                        default:
                            break;
                    }
                }
                return;
        }
    }

    /**
     * prevVelX and prevVelY take this tick's velocity plus push, and velocity is then zeroed, so it must
     * be set again every tick.
     */
    public final void updatePhysics() {
        // A hidden sprite whose frame has ended calls fireEvent before any movement.
        if (hidden && frameEnded) {
            fireEvent();
            return;
        }
        // Acceleration is added to this tick's velocity before it is copied into prevVelX and
        // prevVelY.
        velX += accelX;
        velY += accelY;
        prevVelX = velX;
        prevVelY = velY;
        velX = 0;
        velY = 0;
        switch (type) {
            // These types are placed by onUpdate or draw, so physics neither moves them nor tests
            // hits for them.
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 15:
            case 16:
            case 19:
            case 20:
            case 24:
            case 32:
            case 34:
                return;
            case 6:
                // Type 6 with a target lands on it with up to 8 px of jitter per axis, hits it and
                // calls fireEvent, all in one tick.
                if (target != null) {
                    posX = target.posX + randomOffset();
                    posY = target.posY + randomOffset();
                    onHit(target, owner, posX, posY);
                    fireEvent();
                    return;
                }
                break;
            case 27:
                // Type 27 moves freely, with no sprite or tile tests.
                posX += prevVelX;
                posY += prevVelY;
                return;
            default:
                break;
        }
        // Sprite hits are tested only while isReady returns false, at the position being moved to.
        // A true result means this sprite already called fireEvent.
        if (!GameManager.getInstance().isReady() && checkSpriteHits(posX + prevVelX, posY + prevVelY)) {
            return;
        }
        // Beams and types 8 and 14 never test tiles and never move here.
        if (type != 11 && type != 26 && type != 8 && type != 14) {
            int collision = checkTileCollision(posX + prevVelX, posY + prevVelY);
            boolean blocked = false;
            switch (collision) {
                case 0:
                    posX += prevVelX;
                    posY += prevVelY;
                    // Only the component along the facing counts toward travelled. For example,
                    // facing 2 with prevVelY -20480 adds 20480.
                    switch (savedX) {
                        case 0:
                            travelled += prevVelY;
                            break;
                        case 1:
                            travelled += prevVelX;
                            break;
                        case 2:
                            travelled += -prevVelY;
                            break;
                        case 3:
                            travelled += -prevVelX;
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    // Type 33 is neither moved nor stopped by a blocking tile. It stays in place
                    // that tick.
                    if (type == 33) {
                        blocked = false;
                        break;
                    }
                    blocked = true;
                    break;
                default:
                    break;
            }
            // The sprite keeps flying while unblocked and short of range. A range of 0 or below
            // never ends it by distance.
            if (!blocked && (travelled < range || range <= 0)) {
                return;
            }
            switch (type) {
                // Type 6 jitters its final position and then makes the same splash as types 7 and
                // 28.
                case 6:
                    posX += randomOffset();
                    posY += randomOffset();
                    // falls through
                case 7:
                case 28:
                    {
                        UiDialog splash;
                        // The splash is skipped only when a blocking tile stopped a sprite facing
                        // 1 or 3. Reaching range always yields collision 0, so it splashes.
                        if ((collision != 1 || savedX != 3 && savedX != 1)
                                && (splash = (UiDialog) scene.spawn("/prop/ornament/4039.xoa")) != null) {
                            splash.init(16, 2, posX, posY, 0);
                        }
                        break;
                    }
                case 10:
                case 12:
                case 22:
                case 30:
                case 31:
                    spawnImpact(posX, posY);
                    break;
                default:
                    break;
            }
            // Blocked or out of range, the sprite calls fireEvent after its splash or impact.
            fireEvent();
            return;
        }
    }

    public final int randomOffset() {
        // + binds before <<, so if nextBounded(6) returns 2 the result is 5 << 10 = 5120 (5 px). A
        // roll of 0 negates it, 1 zeroes it, and anything else keeps it positive.
        int offset = RandomUtil.nextBounded(6) + 3 << 10;
        int roll;
        if ((roll = RandomUtil.nextBounded(3)) == 0) {
            offset = -offset;
        } else if (roll == 1) {
            offset = 0;
        }
        return offset;
    }

    /**
     * Types 6 and 28 are never drawn. Types 9, 11 and 26 paint themselves, and all others use the
     * inherited sprite drawing.
     */
    public final void draw(Graphics graphics, int camX, int camY) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 34:
                // Types 0-5 and 34 follow the owner's facing. A change of facing picks the
                // matching animation before the offset for the new facing is applied.
                if (directionOffsets != null) {
                    if (owner.savedX != savedX) {
                        savedX = owner.savedX;
                        setFrame(animationForDirection());
                    }
                    posX = owner.posX + (directionOffsets[savedX][0] << 10);
                    posY = owner.posY + (directionOffsets[savedX][1] << 10);
                }
                break;
            case 6:
            case 28:
                return;
            case 9:
                // The laser colour steps every draw, so a type 9 laser cycles through three colour
                // columns.
                nextColor();
                drawLaser(graphics, camX, camY);
                return;
            case 11:
            case 26:
                drawBeam(graphics, camX, camY);
                return;
            default:
                break;
        }
        super.draw(graphics, camX, camY);
    }

    public final void nextColor() {
        colorIndex = colorIndex + 1 >= LASER_COLORS[0].length ? 0 : colorIndex + 1;
    }

    /**
     * Draws up to three lines on each side of the centre, each as long as the box from
     * updateBounds (40 px). The first setClip opens the full 176 by 208 screen.
     */
    private void drawLaser(Graphics graphics, int camX, int camY) {
        int x = posX >> 10;
        int y = posY >> 10;
        graphics.setClip(0, 0, 176, 208);
        switch (savedX) {
            case 0:
                // k = 0 draws the centre line twice. k = 1 and k = 2 draw the pairs either side of
                // it, in colours taken from the earlier rows.
                for (int k = 0; k < LASER_COLORS.length; k++) {
                    graphics.setColor(LASER_COLORS[LASER_COLORS.length - k - 1][colorIndex]);
                    graphics.drawLine(x - k - camX, y - camY, x - k - camX, y + boxY2 - camY - 1);
                    graphics.drawLine(x + k - camX, y - camY, x + k - camX, y + boxY2 - camY - 1);
                }
                return;
            case 1:
                for (int k = 0; k < LASER_COLORS.length; k++) {
                    graphics.setColor(LASER_COLORS[LASER_COLORS.length - k - 1][colorIndex]);
                    graphics.drawLine(x - camX, y - k - camY, x + boxX2 - camX - 1, y - k - camY);
                    graphics.drawLine(x - camX, y + k - camY, x + boxX2 - camX - 1, y + k - camY);
                }
                break;
            case 2:
                for (int k = 0; k < LASER_COLORS.length; k++) {
                    graphics.setColor(LASER_COLORS[LASER_COLORS.length - k - 1][colorIndex]);
                    graphics.drawLine(x - k - camX, y - camY, x - k - camX, y + boxY1 - camY + 1);
                    graphics.drawLine(x + k - camX, y - camY, x + k - camX, y + boxY1 - camY + 1);
                }
                return;
            case 3:
                for (int k = 0; k < LASER_COLORS.length; k++) {
                    graphics.setColor(LASER_COLORS[LASER_COLORS.length - k - 1][colorIndex]);
                    graphics.drawLine(x - camX, y - k - camY, x + boxX1 - camX + 1, y - k - camY);
                    graphics.drawLine(x - camX, y + k - camY, x + boxX1 - camX + 1, y + k - camY);
                }
                return;
            default:
                break;
        }
    }

    /**
     * Drives the beam's timing on each draw. Starting from a timer of 23, ten draws idle, thirteen
     * loop frames 0 and 1 while the timer runs down to 0, then frames 2 to 5 play and the next
     * step reaches -1.
     */
    private void drawBeam(Graphics graphics, int camX, int camY) {
        updateBeamPhase();
        advanceBeamFrame();
        if (beamTimer > 0) {
            beamTimer--;
        }
        // The beam also ends when the owner is a UiListener whose isActive returns true. A player
        // owner gets clearLock, and a monster owner gets onIdle.
        if (beamFrame < 0 || owner instanceof UiListener && ((UiListener) owner).isActive()) {
            beamTimer = -1;
            if (owner instanceof PlayerEntity) {
                GameState.getCurrentActor().clearLock();
            } else if (owner instanceof Monster) {
                ((Monster) owner).onIdle();
            }
            fireEvent();
        }
        // Screen pixels of the beam origin, before the frame's start offset.
        int x = (posX >> 10) - camX;
        int y = (posY >> 10) - camY;
        // Nothing is painted during the first ten draws, while the timer is still above 12 after
        // its decrement.
        if (beamFrame >= 0 && beamTimer <= 12) {
            // A range of 0 is replaced by 400 px here, and the value is kept in the field for
            // later draws.
            if (range == 0) {
                range = 400;
            }
            switch (savedX) {
                case 0:
                    y -= BEAM_OFFSETS[beamFrame];
                    break;
                case 1:
                    x -= BEAM_OFFSETS[beamFrame];
                    break;
                case 2:
                    y += BEAM_OFFSETS[beamFrame];
                    break;
                case 3:
                    x += BEAM_OFFSETS[beamFrame];
                    break;
                default:
                    break;
            }
            // Rows 0-5 belong to type 11 and rows 6-11 to type 26, with the same frame index.
            int row = beamFrame;
            if (type == 26) {
                row += 6;
            }
            for (int s = 0; s < BEAM_STRIPES[row].length; s++) {
                graphics.setColor(BEAM_STRIPES[row][s][0]);
                // Stripes 1 px wide are lines, and wider ones are filled rectangles of that width.
                // Each stripe is placed at its own offset across the beam.
                if (BEAM_STRIPES[row][s][1] == 1) {
                    switch (savedX) {
                        case 0:
                            {
                                int lineX = x + BEAM_STRIPES[row][s][2];
                                graphics.drawLine(lineX, y, lineX, y + range);
                                // The cross position is restored after each stripe, so every
                                // offset counts from the beam centre and not from the previous
                                // stripe.
                                x = lineX - BEAM_STRIPES[row][s][2];
                                break;
                            }
                        case 1:
                            {
                                int lineY = y + BEAM_STRIPES[row][s][2];
                                graphics.drawLine(x, lineY, x + range, lineY);
                                y = lineY - BEAM_STRIPES[row][s][2];
                                break;
                            }
                        case 2:
                            {
                                int lineX = x + BEAM_STRIPES[row][s][2];
                                // Directions 2 and 3 extend toward negative coordinates, so the
                                // length is taken with Math.abs.
                                graphics.drawLine(lineX, y, lineX, y - Math.abs(range));
                                x = lineX - BEAM_STRIPES[row][s][2];
                                break;
                            }
                        case 3:
                            {
                                int lineY = y + BEAM_STRIPES[row][s][2];
                                graphics.drawLine(x, lineY, x - Math.abs(range), lineY);
                                y = lineY - BEAM_STRIPES[row][s][2];
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    switch (savedX) {
                        case 0:
                            {
                                int rectX = x + BEAM_STRIPES[row][s][2];
                                graphics.fillRect(rectX, y, BEAM_STRIPES[row][s][1], range);
                                x = rectX - BEAM_STRIPES[row][s][2];
                                break;
                            }
                        case 1:
                            {
                                int rectY = y + BEAM_STRIPES[row][s][2];
                                graphics.fillRect(x, rectY, range, BEAM_STRIPES[row][s][1]);
                                y = rectY - BEAM_STRIPES[row][s][2];
                                break;
                            }
                        case 2:
                            {
                                int rectX = x + BEAM_STRIPES[row][s][2];
                                graphics.fillRect(rectX, y - Math.abs(range), BEAM_STRIPES[row][s][1], Math.abs(range));
                                x = rectX - BEAM_STRIPES[row][s][2];
                                break;
                            }
                        case 3:
                            {
                                int rectY = y + BEAM_STRIPES[row][s][2];
                                graphics.fillRect(x - Math.abs(range), rectY, Math.abs(range), BEAM_STRIPES[row][s][1]);
                                y = rectY - BEAM_STRIPES[row][s][2];
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        }
        // Leaves the clip at the full screen for whatever draws next.
        graphics.setClip(0, 0, 176, 208);
    }

    /** Returns 1 if the hit box at the given position touches a blocking tile, else 0. */
    public final int checkTileCollision(int x, int y) {
        int left = (x >> 10) + boxX1;
        int right = (x >> 10) + boxX2;
        int top = (y >> 10) + boxY1;
        int bottom;
        // An edge lying exactly on a multiple of tileMap.rows or tileMap.cols is pulled back by 1
        // px, so a box that only touches the next tile does not test it.
        if ((bottom = (y >> 10) + boxY2) % scene.tileMap.rows == 0) {
            bottom--;
        }
        if (right % scene.tileMap.cols == 0) {
            right--;
        }
        int index = 0;
        // Samples the box in steps of tileMap.rows vertically and tileMap.cols horizontally. The
        // first tile valued 1 or 17 ends the scan with 1.
        for (int ty = top; ty <= bottom; ty += scene.tileMap.rows) {
            for (int tx = left; tx <= right; tx += scene.tileMap.cols) {
                int tile = tileAt(tx, ty);
                tileBuffer[index++] = (byte) tile;
                if (tile == 1 || tile == 17) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Tests the sprite box (box2) at the given fixed-point position against every visible sprite.
     * Every eligible overlapping sprite gets onHit, not just the first.
     */
    public final boolean checkSpriteHits(int x, int y) {
        boolean hit = false;
        int left = (x >> 10) + box2X1;
        int right = (x >> 10) + box2X2;
        int top = (y >> 10) + box2Y1;
        int bottom;
        if ((bottom = (y >> 10) + box2Y2) % scene.tileMap.rows == 0) {
            bottom--;
        }
        if (right % scene.tileMap.cols == 0) {
            right--;
        }
        for (int n = 0; n < scene.visibleCount; n++) {
            Sprite2 other;
            // Skipped are: this sprite and its owner, other UiDialogs, ChaserEntity, CombatUnit
            // typeId 16 or 44, players when a player owns this sprite, monsters when a monster
            // owns it, players when the owner is CombatUnit typeId 470, and sprites with a
            // zero-size box.
            if ((other = scene.visible[n]) != null && other != this && other != owner && other instanceof UiListener
                    && !(other instanceof UiDialog)
                    && !(other instanceof ChaserEntity) && (!(other instanceof CombatUnit) || other.typeId != 16 && other.typeId != 44)
                    && (owner == null || !(owner instanceof PlayerEntity) || !(other instanceof PlayerEntity))
                    && (owner == null || !(owner instanceof Monster) || !(other instanceof Monster))
                    && (owner == null || !(owner instanceof CombatUnit) || owner.typeId != 470 || !(other instanceof PlayerEntity))
                    && other.boxX2 != other.boxX1
                    && other.boxY1 != other.boxY2 && other.overlaps(left, top, right, bottom)) {
                onHit(other, owner, x, y);
                hit = true;
            }
        }
        // Types 8, 9, 11, 14, 26 and 33 pass through what they hit and always return false. Any
        // other type that hit something calls fireEvent and returns true.
        switch (type) {
            case 8:
            case 9:
            case 11:
            case 14:
            case 26:
            case 33:
                break;
            default:
                if (hit) {
                    fireEvent();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Decides whether onHit applies damage. Types 6, 7, 9, 21, 25 and 28 always do. Types 8 and 33
     * do only at frameTime 4, 7 or 11, beams only at 2, type 14 only at 4, and all other types
     * never.
     */
    public final boolean isLaunchable() {
        boolean launchable = false;
        switch (type) {
            case 6:
            case 7:
            case 9:
            case 21:
            case 25:
            case 28:
                launchable = true;
                break;
            case 8:
            case 33:
                if (frameTime != 4 && frameTime != 7 && frameTime != 11) {
                    break;
                }
                launchable = true;
                break;
            case 11:
            case 26:
                if (frameTime == 2) {
                    launchable = true;
                }
                break;
            case 14:
                if (frameTime == 4) {
                    launchable = true;
                }
                break;
            default:
                break;
        }
        return launchable;
    }

    /**
     * A visible UiListener victim always gets an impact. Damage, the hit effect and onEvent follow
     * only when isLaunchable holds. Any other victim just gets the impact, and spawnImpact lets
     * through one per sprite.
     */
    public final void onHit(Sprite2 victim, Sprite2 source, int x, int y) {
        if (victim instanceof UiListener && ((UiListener) victim).isVisible()) {
            // Category, hit direction and damage are the three values that onEvent receives with
            // the source.
            int category = getCategory();
            spawnImpact(victim.posX, victim.posY);
            if (isLaunchable()) {
                spawnHitEffect(victim, x, y);
                int hitDirection = hitDirection(source, victim);
                ((UiListener) victim).onEvent(source, damage, category, hitDirection);
                return;
            }
        } else {
            spawnImpact(victim.posX, victim.posY);
        }
    }

    /**
     * Beams (hit type 6) choose the axis across the source's facing, with the sign set by which
     * side of the victim the source is on. Most other types give the reverse of this sprite's
     * direction (0↔2, 1↔3), and hit types 4 and 7 use PropResources.getDirectionBetween.
     */
    public final int hitDirection(Sprite2 source, Sprite2 victim) {
        int hitType;
        if ((hitType = getHitType()) != 4 && hitType != 7) {
            if (hitType == 6) {
                int facing;
                // For example, a source facing 1 that is below the victim (larger posY) gives 0,
                // and one facing 0 that is right of the victim gives 1.
                if ((facing = source.savedX) != 0 && facing != 2) {
                    if (source.posY > victim.posY) {
                        return 0;
                    }
                    return 2;
                }
                if (source.posX > victim.posX) {
                    return 1;
                }
                return 3;
            }
            switch (savedX) {
                case 0:
                    return 2;
                case 1:
                    return 3;
                case 2:
                    return 0;
                case 3:
                    return 1;
                default:
                    return victim.savedX;
            }
        }
        return PropResources.getDirectionBetween(source, victim);
    }

    /**
     * The anchor offset lets onUpdate keep the effect at the same spot relative to the victim as it
     * moves.
     */
    public final void spawnHitEffect(Sprite2 victim, int hitX, int hitY) {
        // Every type that isLaunchable accepts maps to effect type 15, 19 or 20 here. Those are
        // the types onUpdate anchors to the victim.
        int effectType = getLayer();
        int variant = mapLayer(effectType);
        int x = computePos(effectType, victim, hitX, true);
        int y = computePos(effectType, victim, hitY, false);
        UiDialog effect;
        if ((effect = (UiDialog) scene.spawn("/prop/ornament/4039.xoa")) != null) {
            effect.init(effectType, variant, x, y, 0);
            effect.anchor = victim;
            effect.anchorOffsetX = victim.posX - x;
            effect.anchorOffsetY = victim.posY - y;
        }
    }

    /**
     * The victim must be a UiListener. With isEnabled2 the one argument serves either axis,
     * so callers pass hitX for horizontal and hitY otherwise. Layers 15, 19 and 20 shift y by +10
     * px (10240).
     */
    public final int computePos(int layer, Sprite2 victim, int impact, boolean horizontal) {
        int x;
        int y;
        // Without isEnabled2 the effect is placed on the victim's own position for both axes.
        if (((UiListener) victim).isEnabled2()) {
            x = impact;
            y = impact;
        } else {
            x = victim.posX;
            y = victim.posY;
        }
        if (horizontal) {
            return x;
        }
        int result = y;
        switch (layer) {
            case 15:
            case 19:
            case 20:
                result -= -10240;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Only one impact is spawned until init, resetState or a type 27 landing clears
     * impactSpawned. The flag is set before the type test, so types without an impact also
     * consume it. The shake happens even when spawn returns null, and scene must be a GameState.
     */
    public final void spawnImpact(int x, int y) {
        if (impactSpawned) {
            return;
        }
        impactSpawned = true;
        String path = "/prop/ornament/4038.xoa";
        int variant;
        // Type 10 uses its own prop path with variant 0. Types 12 and 27 use variant 2, and types
        // 22, 23, 30 and 31 variant 3, from the default path.
        switch (type) {
            case 10:
                variant = 0;
                path = "/prop/ornament/4052.xoa";
                break;
            case 12:
            case 27:
                variant = 2;
                break;
            case 22:
            case 23:
            case 30:
            case 31:
                variant = 3;
                break;
            default:
                return;
        }
        UiDialog impact;
        if ((impact = (UiDialog) scene.spawn(path)) != null) {
            // The impact is a type 14 that carries owner and damage. Its own checkSpriteHits can
            // hurt sprites while it passes through them, with damage applied only at frameTime 4.
            impact.init(14, variant, x, y, 0);
            impact.owner = owner;
            impact.damage = damage;
        }
        ((GameState) scene).setCooldown(2, 2);
    }

    /**
     * Type of the hit effect spawned on a victim: 15, 19, 20, or 0 for types not listed.
     */
    public final int getLayer() {
        int layer = 0;
        switch (type) {
            case 6:
            case 7:
            case 21:
            case 25:
            case 28:
                layer = 15;
                break;
            case 8:
            case 33:
                layer = 20;
                break;
            case 9:
            case 11:
            case 26:
                layer = 19;
                break;
            case 14:
                layer = 15;
                break;
            default:
                break;
        }
        return layer;
    }

    /**
     * Turns an effect type into the variant init passes to setPosition: 15 to 1, 19 to 8, 20 to 9,
     * anything else to 0.
     */
    public final int mapLayer(int layer) {
        int mapped = 0;
        switch (layer) {
            case 15:
                mapped = 1;
                break;
            case 19:
                mapped = 8;
                break;
            case 20:
                mapped = 9;
                break;
            default:
                break;
        }
        return mapped;
    }

    /**
     * Passed to onEvent as the damage category.
     */
    public final int getCategory() {
        int category = 0;
        switch (type) {
            case 6:
            case 7:
            case 25:
            case 28:
                category = 0;
                break;
            case 8:
            case 33:
                category = 1;
                break;
            case 9:
                category = 2;
                break;
            case 10:
            case 12:
            case 14:
            case 22:
            case 23:
            case 26:
            case 30:
            case 31:
                category = 4;
                break;
            case 11:
                category = 7;
                break;
            default:
                break;
        }
        return category;
    }

    /**
     * Feeds hitDirection: 6 picks the beam rule, and 4 or 7 the direction between the sprites.
     * Type 26 yields 6 here while getCategory gives it 4.
     */
    public final int getHitType() {
        int hitType = 0;
        switch (type) {
            case 6:
            case 7:
            case 25:
            case 28:
                hitType = 0;
                break;
            case 8:
            case 33:
                hitType = 1;
                break;
            case 9:
                hitType = 2;
                break;
            case 10:
            case 12:
            case 14:
            case 22:
            case 23:
            case 30:
            case 31:
                hitType = 4;
                break;
            case 11:
            case 26:
                hitType = 6;
                break;
            default:
                break;
        }
        return hitType;
    }

    /**
     * Returns the raw tile value. checkTileCollision treats 1 and 17 as blocking.
     */
    public final int tileAt(int x, int y) {
        return scene.tileMap.findCollision(x, y);
    }

    /**
     * Same as the other end paths: it only calls fireEvent.
     */
    public final void die() {
        fireEvent();
    }

    /**
     * True once aimAt finds less than one full step on the main axis. aimAt also sets velocity as
     * a side effect.
     */
    public final boolean reachedTarget(int unused, int x, int y) {
        if (aimAt(x, y) == 0) {
            return true;
        }
        return false;
    }

    /** Sets the velocity toward the given point and returns the number of steps needed to reach it. */
    public final int aimAt(int x, int y) {
        int dx = x - posX;
        int dy = y - posY;
        int stepX = 0;
        int stepY = 0;
        int steps;
        if (Math.abs(dx) > Math.abs(dy)) {
            if ((steps = Math.abs(dx) / 20480) != 0) {
                stepX = 20480 * (dx / Math.abs(dx));
                stepY = dy / steps;
            }
        } else {
            // Both deltas are zero here, so it returns 0 and leaves velocity untouched. A distance
            // under 20480 on the main axis also gives 0 steps, but with zero velocity.
            if (Math.abs(dx) >= Math.abs(dy) && dx == 0) {
                return 0;
            }
            if ((steps = Math.abs(dy) / 20480) != 0) {
                stepX = dx / steps;
                stepY = 20480 * (dy / Math.abs(dy));
            }
        }
        velX = stepX;
        velY = stepY;
        return steps;
    }

    /**
     * Always true for this class, whatever the position.
     */
    public final boolean isOnScreen() {
        return true;
    }

    /**
     * Adds a facing-dependent amount to frameBuffer[3]: 50 for type 8 facing 2, and for type 4, 40
     * facing 1 or 3, 50 facing 2, and nothing facing 0.
     */
    public final void onRelease() {
        if (type == 8) {
            switch (savedX) {
                case 2:
                    frameBuffer[3] += 50;
                    break;
                default:
                    break;
            }
            return;
        }
        if (type == 4) {
            switch (savedX) {
                case 0:
                    return;
                case 1:
                case 3:
                    frameBuffer[3] += 40;
                    break;
                case 2:
                    frameBuffer[3] += 50;
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Hit effects (types 15, 19, 20) and impacts (type 14) report true without asking the
     * inherited check.
     */
    public final boolean isEnabled() {
        if (type != 14 && type != 15 && type != 19 && type != 20) {
            return super.isEnabled();
        }
        return true;
    }

    /**
     * True for anything owned by a player or a monster and for type 16 splashes. Otherwise the
     * inherited answer is used.
     */
    public final boolean isFlagged() {
        if (owner != null && (owner instanceof PlayerEntity || owner instanceof Monster) || type == 16) {
            return true;
        }
        return super.isFlagged();
    }
}
