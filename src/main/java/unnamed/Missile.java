/*
 * Runs projectiles, beams, blasts and hit effects as one sprite type whose behaviour is chosen by
 * the integer kind, with gravity as the facing axis (0 down, 1 right, 2 up, 3 left). onUnload
 * counts depth down, runs the kind-specific state machines and, for moving kinds, stores a
 * per-tick step in accelX/accelY from angle, range and gravity. updatePosition turns whatever step
 * onUnload or aimAt last left into velX/velY and clears accel. It then tests other sprites' boxes,
 * then the tile map, and on contact or at the end of range spawns a splash or blast and removes
 * the sprite through commitLayer. spawnHitEffect deals damage and spawns follower effects that
 * later ticks keep glued to the victim. render draws the kind 9 and kind 11/26 beams itself and
 * keeps owner-attached kinds in place.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Positions, steps and distances are fixed point with 10 fractional bits, since every pixel
 * conversion is value >> 10, so 10240 is 10 pixels, 20480 is 20 and 30720 is 30.
 */
public final class Missile extends GameObject2 {

    /**
     * After reset this is -1, and both onUnload and updatePosition return for -1 before any
     * kind-specific work.
     */
    public int kind;
    /**
     * Never hit by this missile, passed to takeHit as the attacker and copied into spawned blasts;
     * kinds 24/32 follow it, kinds 0-5/34 attach to it through offsetTable, and kinds 30/31 read
     * its accelY without a null check, so it must be set before they tick.
     */
    private GameObject2 owner;
    /**
     * Used by kind 6 only: while set, onUnload skips steering and the next updatePosition snaps
     * onto it, hits it and removes the missile.
     */
    private GameObject2 target;
    /**
     * Object a follower keeps pace with: the victim for hit effects of kinds 15/19/20, or the
     * ground marker for kind 27.
     */
    private GameObject2 chaseTarget;
    /**
     * Fixed-point gap chaseTarget.pos minus own pos, recorded at spawn and subtracted each tick so
     * the effect keeps its spot on a moving victim.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Indexed [gravity][0 for x, 1 for y] in pixels; render shifts the pair into fixed point and
     * adds it to the owner's position.
     */
    private byte[][] offsetTable;
    /**
     * Step of the kind 27 drop cycle (0 rise, 1 hover, 2 fall) or of the kind 30/31 arc (0 to 3).
     */
    private int phase;
    /**
     * Drops left for kind 27; setup gives 5 and each landing takes one, removing the missile at 0.
     */
    private int shotsLeft;
    /**
     * Fixed-point travel limit for moving kinds, where a value of 0 or below never ends flight by
     * distance; for beams 11/26 it is the drawn length in pixels, defaulting to 400.
     */
    private int range;
    private int damage;
    /**
     * Degrees of travel direction: 0 steps +Y, 90 steps +X, 180 steps -Y, 270 steps -X.
     */
    private int angle;
    /**
     * Landing point stored when kind 27 leaves its hover; the fall keeps x fixed to lockX and ends
     * once y reaches lockY.
     */
    private int lockX;
    private int lockY;
    /**
     * Fixed-point distance moved along the facing axis, signed so that motion in the facing
     * direction grows it.
     */
    private int travelled;
    /**
     * Beam frame for kinds 11/26, 0 to 5, with -1 ending the beam.
     */
    private int frame;
    /**
     * Beam stage set in render: 0 charging, 1 flickering while the timer runs, 2 playing out once
     * it hits 0.
     */
    private int state;
    /**
     * Beam countdown started at 23 by setup and lowered once per render call.
     */
    private int timer;

    /**
     * Colours for the kind 9 beam: the row is chosen by distance from the centre line, reversed so
     * the centre pair uses the last row, and the column by colorPhase.
     */
    private static final int[][] PALETTE = new int[][]{{3238346, 6458839, 9878500}, {10087423, 11530239, 16777215}, {14547199, 16777215, 16777215}};
    private int colorPhase;

    /**
     * Beam cross-sections for kinds 11/26: rows 0-5 match frames 0-5 of kind 11 and rows 6-11 the
     * same frames of kind 26; each entry is {colour, width, offset across the beam}, and width 1
     * is drawn as a line.
     */
    private static final int[][][] SPRITE_SEGMENTS = new int[][][]{{{3238346, 2, -10}, {3178744, 1, -8}, {12646648, 3, -7}, {16316664, 9, -4}, {12646648, 3, 4}, {3178744, 1, 7}, {3238346, 2, 8}}, {{3238346, 21, -10}, {12646648, 17, -8}, {16316664, 11, -5}}, {{12646648, 2, -4}, {16316664, 5, -2}, {12646648, 2, 2}}, {{11530239, 1, -2}, {16316664, 3, -1}, {11530239, 1, 1}}, {{12646648, 1, -1}, {16316664, 1, 0}, {-1057425160, 1, 1}}, {{14547199, 1, 0}}, {{12387846, 2, -10}, {16739179, 1, -8}, {16765907, 3, -7}, {16316664, 9, -4}, {16765907, 3, 4}, {16739179, 1, 7}, {12387846, 2, 8}}, {{12387846, 21, -10}, {16765907, 17, -8}, {16316664, 11, -5}}, {{16765907, 2, -4}, {16316664, 5, -2}, {16765907, 2, 2}}, {{11530239, 1, -2}, {16316664, 3, -1}, {11530239, 1, 1}}, {{16765907, 1, -1}, {16316664, 1, 0}, {-2894856, 1, 1}}, {{14547199, 1, 0}}};
    /**
     * Pixels the beam origin moves back against the facing direction at each frame 0-5.
     */
    private static final int[] FRAME_OFFSETS = new int[]{10, 10, 10, 12, 13, 15};
    /**
     * Set by spawnOrnament so a missile spawns at most one blast until reset or a kind 27 landing
     * clears it.
     */
    private boolean attackStarted;
    /**
     * Tile codes sampled by the last tile scan in updatePosition, written in scan order into this
     * 30-byte buffer.
     */
    private byte[] pathCodes;

    /**
     * The tile buffer is allocated once here and reused, so reset does not touch it.
     */
    public Missile(final AnimatedObject obj) {
        super(obj);
        this.state = 0;
        this.colorPhase = 0;
        this.pathCodes = new byte[30];
    }

    @Override
    public final void reset() {
        // Clears the per-flight fields only; shotsLeft, frame and timer are set again by setup, so
        // setup must follow reset before reuse.
        super.reset();
        this.travelled = 0;
        this.kind = -1;
        this.range = 0;
        this.damage = 0;
        this.angle = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.owner = null;
        this.target = null;
        this.chaseTarget = null;
        this.phase = 0;
        // Cleared so a reused sprite can spawn its blast again.
        this.attackStarted = false;
    }

    /**
     * Puts the sprite at a kind, frame, position and facing; kind-specific hit boxes are set last,
     * after initAt, so they override whatever initAt leaves.
     */
    public final void setup(final int newKind, final int frameId, final int x, final int y, final int gravity) {
        this.initAt(frameId, x, y);
        this.kind = newKind;
        this.posX = x;
        this.posY = y;
        this.gravity = gravity;
        // Zeroed for every kind so that only kind 27, in the switch below, gets drops.
        this.shotsLeft = 0;
        this.attackStarted = false;
        // Beams start at frame 0 with a 23-tick charge countdown that render consumes.
        if (newKind == 11 || newKind == 26) {
            this.frame = 0;
            this.timer = 23;
        }
        // Picks the spawnFlags value for kinds that set one; kind 27 only gets its drop count, and
        // kinds not listed keep what initAt left.
        switch (this.kind) {
            case 6:
            case 7:
            case 10:
            case 12:
            case 30:
            case 31:
            case 33: {
                this.spawnFlags = 0;
                break;
            }
            case 8: {
                this.spawnFlags = 0;
                break;
            }
            case 14:
            case 15:
            case 19:
            case 20: {
                this.spawnFlags = 0;
                break;
            }
            case 16: {
                this.spawnFlags = -20;
                break;
            }
            case 23: {
                this.spawnFlags = -10;
                break;
            }
            case 24:
            case 32: {
                this.spawnFlags = 51;
                break;
            }
            case 26: {
                this.spawnFlags = 0;
                break;
            }
            case 27: {
                this.shotsLeft = 5;
                break;
            }
        }
        // A kind 9 beam uses the same 40 by 4 pixel box for hitting sprites and for the tile scan,
        // so a solid tile within 40 pixels ahead stops it.
        if (this.kind == 9) {
            // beam bounds stretch 40 pixels in the facing direction
            switch (this.gravity) {
                case 0: {
                    this.hitTop = 0;
                    this.hitBottom = 40;
                    this.hitLeft = -2;
                    this.hitRight = 2;
                    this.attackTop = 0;
                    this.attackBottom = 40;
                    this.attackLeft = -2;
                    this.attackRight = 2;
                    break;
                }
                case 1: {
                    this.hitRight = 40;
                    this.hitLeft = 0;
                    this.hitTop = -2;
                    this.hitBottom = 2;
                    this.attackRight = 40;
                    this.attackLeft = 0;
                    this.attackTop = -2;
                    this.attackBottom = 2;
                    break;
                }
                case 2: {
                    this.hitBottom = 0;
                    this.hitTop = -40;
                    this.hitLeft = -2;
                    this.hitRight = 2;
                    this.attackBottom = 0;
                    this.attackTop = -40;
                    this.attackLeft = -2;
                    this.attackRight = 2;
                    break;
                }
                case 3: {
                    this.hitLeft = -40;
                    this.hitRight = 0;
                    this.hitTop = -2;
                    this.hitBottom = 2;
                    this.attackLeft = -40;
                    this.attackRight = 0;
                    this.attackTop = -2;
                    this.attackBottom = 2;
                    break;
                }
            }
        } else if (this.kind == 11 || this.kind == 26) {
            this.attackRight = 1;
            this.attackLeft = -1;
            this.attackTop = -1;
            this.attackBottom = 1;
        }
    }

    public final void setOffsetTable(final byte[][] offsetTable) {
        this.offsetTable = offsetTable;
    }

    /**
     * Frame id for owner-attached kinds, reused by render whenever the owner's facing changes;
     * kinds 0, 1 and 4 step through consecutive frames for gravity 0 to 2, and any kind not listed
     * gets 15.
     */
    public final int getFrameSpan() {
        int frameSpan = 15;
        switch (this.kind) {
            case 0: {
                frameSpan = ((this.gravity == 3) ? (-2147483632) : (15 + this.gravity));
                break;
            }
            case 1: {
                frameSpan = ((this.gravity == 3) ? (-2147483629) : (18 + this.gravity));
                break;
            }
            case 2: {
                frameSpan = 28;
                break;
            }
            case 3: {
                frameSpan = 29;
                break;
            }
            case 4: {
                frameSpan = ((this.gravity == 3) ? (-2147483608) : (39 + this.gravity));
                break;
            }
            case 5: {
                frameSpan = 33;
                break;
            }
            case 34: {
                frameSpan = 47;
                break;
            }
        }
        return frameSpan;
    }

    @Override
    public final void onUnload() {
        // Lowered on every call before the kind switch, so kinds 30/31 can use depth as a tick
        // counter for their phases.
        --this.depth;
        switch (this.kind) {
            case -1: {
                return;
            }
            case 0:
            case 1: {
                // Kinds 0 and 1 make no steering change and only pick spawnFlags from facing: 0
                // when facing up, 1 otherwise.
                if (this.gravity == 2) {
                    this.spawnFlags = 0;
                }
                else {
                    this.spawnFlags = 1;
                }
                return;
            }
            case 34:
            case 2: {
                final int gravity = this.gravity;
                this.spawnFlags = 0;
                return;
            }
            case 3:
            case 5: {
                final int gravity2 = this.gravity;
                this.spawnFlags = 0;
                return;
            }
            case 4: {
                final int gravity3 = this.gravity;
                this.spawnFlags = 0;
                return;
            }
            case 6: {
                // With a target, updatePosition handles the hit; without one, control falls
                // through to the generic straight-line step below.
                if (this.target != null) {
                    return;
                }
                break;
            }
            case 8: {
                if (this.gravity == 2) {
                    this.spawnFlags = 0;
                }
                else {
                    this.spawnFlags = 1;
                }
                // Kind 8 never moves by itself and is removed once its animation ends.
                if (super.animEnded) {
                    this.commitLayer();
                }
                return;
            }
            case 11: {
                this.spawnFlags = -1;
                return;
            }
            case 14:
            case 33: {
                if (super.animEnded) {
                    this.commitLayer();
                }
                break;
            }
            case 15:
            case 19:
            case 20: {
                // Followers die with their animation or as soon as the victim is gone or detached,
                // otherwise they copy its position minus the stored offset.
                if (super.animEnded || this.chaseTarget == null || !this.chaseTarget.attached) {
                    this.commitLayer();
                    return;
                }
                this.posX = this.chaseTarget.posX - this.offsetX;
                this.posY = this.chaseTarget.posY - this.offsetY;
                return;
            }
            case 16: {
                if (super.animEnded) {
                    // With flags 2, frame 3 is started instead of removal; the break then runs the
                    // generic step.
                    if (this.flags == 2) {
                        this.setFrame(3);
                    }
                    else {
                        this.commitLayer();
                    }
                }
                break;
            }
            // Kinds 23 and 26 get no steering here.
            case 23:
            case 26: {
                return;
            }
            case 24:
            case 32: {
                // Kinds 24/32 ride on the owner's position and last as long as their animation.
                if (this.owner != null) {
                    this.posX = this.owner.posX;
                    this.posY = this.owner.posY;
                }
                if (super.animEnded) {
                    this.commitLayer();
                }
                break;
            }
            case 27: {
                // strike that drops from above the viewport onto a marker placed at the player
                final int posY = this.posY;
                final Viewport viewport = this.scene.getViewport();
                // Pixels between this missile and the viewport top; negative means above the
                // visible area.
                final int n = (posY - viewport.top) >> 10;
                switch (this.phase) {
                    case 0: {
                        // After a landing the missile is put exactly 50 pixels above the top
                        // (51200), so unless the view has scrolled this fires on the next tick.
                        if (n <= -50) {
                            this.phase = 1;
                            // The marker is placed at the player's pixel position with a depth of
                            // 30; if no sprite is available chaseTarget becomes null and phase 1
                            // removes the missile.
                            final Unit unit = (Unit) this.scene.acquireSprite("/prop/ornament/4044.xoa");
                            if (unit != null) {
                                final Unit unit2 = unit;
                                unit.initAt(0, GameScreen.currentPlayer().posX >> 10, GameScreen.currentPlayer().posY >> 10);
                                unit2.target = GameScreen.currentPlayer();
                                unit2.phase = 0;
                                unit2.depth = 30;
                                unit2.spawnFlags = 50;
                            }
                            this.chaseTarget = unit;
                            this.setFrame(35);
                            return;
                        }
                        break;
                    }
                    case 1: {
                        if (this.chaseTarget == null) {
                            this.commitLayer();
                            return;
                        }
                        // While the marker's depth is above 0, or the marker is not a Unit, the
                        // missile hangs 20 pixels above the view top over the marker; it returns
                        // without a step, so it does not drift.
                        if (!(this.chaseTarget instanceof Unit) || ((Unit) this.chaseTarget).depth > 0) {
                            this.posX = this.chaseTarget.posX;
                            final Viewport viewport2 = this.scene.getViewport();
                            this.posY = viewport2.top - 20480;
                            return;
                        }
                        // Angle 0 makes the generic step carry it downward, at most 20 pixels per
                        // tick, onto the locked spot.
                        this.phase = 2;
                        this.angle = 0;
                        this.lockX = this.chaseTarget.posX;
                        this.lockY = this.chaseTarget.posY;
                        return;
                    }
                    case 2: {
                        this.posX = this.lockX;
                        // Still above the spot, so the generic step below moves it further down.
                        if (this.posY < this.lockY) {
                            break;
                        }
                        this.posY = this.lockY;
                        // attackStarted is cleared first so each landing can spawn its own blast
                        // (kind 27 maps to frame 2).
                        this.attackStarted = false;
                        this.spawnOrnament(this.posX, this.posY);
                        this.posY = this.scene.getViewport().top - 51200;
                        this.phase = 0;
                        this.angle = 180;
                        // The marker is removed so the next cycle places a fresh one on the
                        // player.
                        this.chaseTarget.commitLayer();
                        if (this.owner != null && this.owner instanceof Crate) {
                            ((Crate) this.owner).dropItem();
                        }
                        // With 5 from setup, the missile is removed after its fifth landing.
                        --this.shotsLeft;
                        if (this.shotsLeft == 0) {
                            this.commitLayer();
                        }
                        return;
                    }
                }
                break;
            }
            case 30:
            case 31: {
                // Trace: phase 0 sets depth 3; on later calls depth is lowered to 2, 1, then 0,
                // which starts phase 2 with depth 4, and four more calls reach phase 3.
                switch (this.phase) {
                    case 0: {
                        this.depth = 3;
                        this.phase = 1;
                        return;
                    }
                    case 1: {
                        if (this.depth <= 0) {
                            this.phase = 2;
                            this.depth = 4;
                        }
                        // Falls 30 pixels per tick faster than the owner's vertical step.
                        this.accelY = 30720 + this.owner.accelY;
                        this.accelX = 0;
                        return;
                    }
                    case 2: {
                        if (this.depth <= 0) {
                            this.phase = 3;
                        }
                        // Drifts 8 pixels per tick sideways (kind 31 left, kind 30 right) while
                        // matching the owner vertically.
                        if (this.kind == 31) {
                            this.accelX = -8192;
                        }
                        else {
                            this.accelX = 8192;
                        }
                        this.accelY = this.owner.accelY;
                        return;
                    }
                    case 3: {
                        this.accelY = this.owner.accelY + 30720;
                        return;
                    }
                }
                break;
            }
        }
        // Generic step: n5 is the distance for this tick along the facing axis.
        int n3 = 0;
        int n4 = 0;
        int n5 = 0;
        // Kind 33 spreads its whole range evenly over the duration of its current animation.
        if (this.kind == 33) {
            n5 = this.range / this.animation.frameDuration(this.flags);
        }
        else if (this.kind == 21) {
            n5 = 10240;
        }
        else if (this.kind == 22 || this.kind == 27 || this.kind == 25) {
            if (this.range >= 0) {
                n5 = ((this.range - this.travelled < 20480) ? (this.range - this.travelled) : 20480);
            }
            else {
                n5 = 20480;
            }
        }
        else if (this.range >= 0) {
            n5 = ((this.range - this.travelled < 30720) ? (this.range - this.travelled) : 30720);
        }
        else {
            n5 = 30720;
        }
        // The four right angles put the whole step on one axis.
        switch (this.angle) {
            case 0: {
                final int n6 = 0;
                this.accelX = n6;
                this.accelY = n5;
                break;
            }
            case 90: {
                final int n7 = 0;
                this.accelX = n5;
                this.accelY = n7;
                break;
            }
            case 180: {
                final int n8 = 0;
                this.accelX = n8;
                this.accelY = -n5;
                break;
            }
            case 270: {
                final int accelY = 0;
                this.accelX = -n5;
                this.accelY = accelY;
                break;
            }
            default: {
                // Multiples of 30 give equal x and y parts scaled by the ratio of the table values
                // at 30 and 60; multiples of 45 use a fixed 20 pixels (kind 22) or 30 pixels, and
                // any other angle gives zero parts.
                if (this.angle % 30 == 0) {
                    n3 = n5 * TrigTable.lookup(30) / TrigTable.lookup(60);
                    n4 = n5 * TrigTable.lookup(30) / TrigTable.lookup(60);
                }
                else if (this.angle % 45 == 0) {
                    if (this.kind == 22) {
                        n3 = (n4 = 20480);
                    }
                    else {
                        n3 = (n4 = 30720);
                    }
                }
                // Sign rules: x is positive for angles strictly between 0 and 180, and y is
                // negative strictly between 90 and 270.
                if (this.angle > 0 && this.angle < 180) {
                    this.accelX = n3;
                }
                else {
                    this.accelX = -n3;
                }
                if (this.angle > 90 && this.angle < 270) {
                    this.accelY = -n4;
                }
                else {
                    this.accelY = n4;
                }
                // For all kinds but 25 and 21, the part on the facing axis is then replaced with
                // n5; e.g. angle 45 with gravity 0 gives x 30720 and y n5.
                if (this.kind == 25 || this.kind == 21) {
                    break;
                }
                switch (this.gravity) {
                    case 0: {
                        this.accelY = n5;
                        return;
                    }
                    case 1: {
                        this.accelX = n5;
                        return;
                    }
                    case 2: {
                        this.accelY = -n5;
                        return;
                    }
                    case 3: {
                        this.accelX = -n5;
                        return;
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void updatePosition() {
        // A hidden sprite whose animation has finished is removed before it moves.
        if (super.hidden && super.animEnded) {
            this.commitLayer();
            return;
        }
        this.accelX = this.accelX;
        this.accelY = this.accelY;
        // The step becomes this tick's velocity and accel is cleared, so a step must be set again
        // before every update or the missile stays put.
        this.velX = this.accelX;
        this.velY = this.accelY;
        final int n = 0;
        this.accelY = n;
        this.accelX = n;
        // Attached, following and static kinds do not move or collide here.
        switch (this.kind) {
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
            // Kind 6 lands within a few pixels of its target, hits it and is removed the same
            // tick.
            case 6: {
                if (this.target != null) {
                    this.posX = this.target.posX + this.randomOffset();
                    this.posY = this.target.posY + this.randomOffset();
                    this.spawnHitEffect(this.target, this.owner, this.posX, this.posY);
                    this.commitLayer();
                    return;
                }
                break;
            }
            // Drop strikes move freely through sprites and tiles; their landing is handled in
            // onUnload.
            case 27: {
                this.posX += this.velX;
                this.posY += this.velY;
                return;
            }
        }
        // Sprite hits are tested at the next position, but only while TriggerManager is not
        // active.
        if (!TriggerManager.getInstance().isActive()) {
            final int n2 = this.posX + this.velX;
            final int n3 = this.posY + this.velY;
            final Missile missile = this;
            boolean hit = false;
            final int n5 = (n2 >> 10) + missile.attackLeft;
            int n6 = (n2 >> 10) + missile.attackRight;
            final int n7 = (n3 >> 10) + missile.attackTop;
            int n8 = (n3 >> 10) + missile.attackBottom;
            // The box is inclusive, so an edge exactly on a tile multiple is pulled back one pixel
            // to keep it out of the next row or column.
            if (n8 % missile.scene.getTileMap().tileHeight == 0) {
                --n8;
            }
            if (n6 % missile.scene.getTileMap().tileWidth == 0) {
                --n6;
            }
            // The loop does not stop at the first hit, so every overlapping sprite is hit in the
            // same tick.
            for (int n9 = 0; n9 < ((SpriteScene)missile.scene).activeCount; ++n9) {
                GameObject2 sprite;
                if ((sprite = missile.scene.activeSprites[n9]) != null) {
                    // Skipped: self, owner, non-Drawables, other missiles, ornaments, Units of
                    // type 16 or 44, players when the owner is a player or a type 470 Unit, crates
                    // when the owner is a crate, and sprites with zero-width or zero-height boxes.
                    if (sprite != missile && sprite != missile.owner && sprite instanceof Drawable && !(sprite instanceof Missile) && !(sprite instanceof Ornament) && (!(sprite instanceof Unit) || (sprite.type != 16 && sprite.type != 44)) && (missile.owner == null || !(missile.owner instanceof PlayerActor) || !(sprite instanceof PlayerActor)) && (missile.owner == null || !(missile.owner instanceof Crate) || !(sprite instanceof Crate)) && (missile.owner == null || !(missile.owner instanceof Unit) || missile.owner.type != 470 || !(sprite instanceof PlayerActor)) && sprite.hitRight != sprite.hitLeft && sprite.hitTop != sprite.hitBottom && sprite.collidesWithRect(n5, n7, n6, n8)) {
                        missile.spawnHitEffect(sprite, missile.owner, n2, n3);
                        hit = true;
                    }
                }
            }
            boolean commitLayer = false;
            // These kinds stay alive after hitting and keep dealing damage on their chosen frame
            // ticks; every other kind is removed on its first hit.
            switch (missile.kind) {
                case 8:
                case 9:
                case 11:
                case 14:
                case 26:
                case 33: {
                    commitLayer = false;
                    break;
                }
                default: {
                    commitLayer = hit;
                    if (commitLayer) {
                        missile.commitLayer();
                        break;
                    }
                    break;
                }
            }
            if (commitLayer) {
                return;
            }
        }
        // Beams, kind 8 and blasts stay where they are and skip the tile scan.
        if (this.kind == 11 || this.kind == 26 || this.kind == 8 || this.kind == 14) {
            return;
        }
        final int n12 = this.posX + this.velX;
        final int n13 = this.posY + this.velY;
        final Missile missile2 = this;
        int n14 = 0;
        // Tile box at the next position, using the hit box rather than the attack box, with the
        // same edge pull-back.
        final int n15 = (n12 >> 10) + missile2.hitLeft;
        int n16 = (n12 >> 10) + missile2.hitRight;
        final int n17 = (n13 >> 10) + missile2.hitTop;
        int n18 = (n13 >> 10) + missile2.hitBottom;
        if (n18 % missile2.scene.getTileMap().tileHeight == 0) {
            --n18;
        }
        if (n16 % missile2.scene.getTileMap().tileWidth == 0) {
            --n16;
        }
        boolean b = false;
        // Samples points one tile apart across the box and stops at the first solid tile.
        for (int i = n17; i <= n18; i += missile2.scene.getTileMap().tileHeight) {
            for (int j = n15; j <= n16; j += missile2.scene.getTileMap().tileWidth) {
                final int tile = missile2.scene.getTileMap().getTile(j, i);
                missile2.pathCodes[n14++] = (byte)tile;
                // Tile codes 1 and 17 block movement.
                if (tile == 1 || tile == 17) {
                    b = true;
                    break;
                }
            }
            if (b) {
                break;
            }
        }
        boolean explode = false;
        if (!b) {
            this.posX += this.velX;
            this.posY += this.velY;
            // Travelled grows with motion toward the facing side and shrinks with motion away from
            // it.
            switch (this.gravity) {
                case 0: {
                    this.travelled += this.velY;
                    break;
                }
                case 1: {
                    this.travelled += this.velX;
                    break;
                }
                case 2: {
                    this.travelled -= this.velY;
                    break;
                }
                case 3: {
                    this.travelled -= this.velX;
                    break;
                }
            }
        }
        else {
            // A blocked kind 33 just stops without moving; every other kind ends here.
            explode = this.kind != 33;
        }
        // Flight continues unless a wall was hit or a positive range has been covered.
        if (!explode && (this.travelled < this.range || this.range <= 0)) {
            return;
        }
        switch (this.kind) {
            // Kind 6 ends with a few pixels of jitter and then makes the same splash as kinds 7
            // and 28.
            case 6: {
                this.posX += this.randomOffset();
                this.posY += this.randomOffset();
                // falls through
            }
            case 7:
            case 28: {
                final Missile splash;
                // The splash is skipped only when a wall stopped a missile facing sideways
                // (gravity 1 or 3).
                if ((!b || (this.gravity != 3 && this.gravity != 1))
                        && (splash = (Missile) this.scene.acquireSprite("/prop/ornament/4039.xoa")) != null) {
                    splash.setup(16, 2, this.posX, this.posY, 0);
                }
                break;
            }
            case 10:
            case 12:
            case 22:
            case 30:
            case 31: {
                this.spawnOrnament(this.posX, this.posY);
                break;
            }
        }
        // All ending paths remove the missile, whether or not an effect was spawned.
        this.commitLayer();
    }

    public final void setTarget(final GameObject2 target) {
        this.target = target;
    }

    /**
     * Picks (randomBelow(6) + 3) pixels in fixed point, then by a second roll negates it, zeroes
     * it or keeps it.
     */
    private int randomOffset() {
        int n = (RandomUtil.randomBelow(6) + 3 << 10);
        switch (RandomUtil.randomBelow(3)) {
            case 0: {
                n = -n;
                break;
            }
            case 1: {
                n = 0;
                break;
            }
        }
        return n;
    }

    @Override
    public final void render(final Graphics graphics, final int n, final int n2) {
        switch (this.kind) {
            case 9: {
                // The colour column cycles 0, 1, 2 once per unpaused frame, which makes the beam
                // shimmer.
                if (!GameState.scene.paused) {
                    this.colorPhase = this.colorPhase + 1 >= Missile.PALETTE[0].length ? 0 : (this.colorPhase + 1);
                }
                final int camY = n2;
                final int camX = n;
                final Graphics graphics2 = graphics;
                final Missile missile = this;
                final int n3 = missile.posX >> 10;
                final int n4 = missile.posY >> 10;
                // The clip is widened to the full 320 by 240 screen before drawing.
                graphics2.setClip(0, 0, 320, 240);
                switch (missile.gravity) {
                    case 0: {
                        for (int i = 0; i < Missile.PALETTE.length; ++i) {
                            graphics2.setColor(Missile.PALETTE[Missile.PALETTE.length - i - 1][missile.colorPhase]);
                            // Three line pairs at offsets 0 to 2 on each side of the centre run
                            // from the origin for hitBottom pixels (40 from setup).
                            graphics2.drawLine(n3 - i - camX, n4 - camY, n3 - i - camX, n4 + missile.hitBottom - camY - 1);
                            graphics2.drawLine(n3 + i - camX, n4 - camY, n3 + i - camX, n4 + missile.hitBottom - camY - 1);
                        }
                        break;
                    }
                    case 1: {
                        for (int i = 0; i < Missile.PALETTE.length; ++i) {
                            graphics2.setColor(Missile.PALETTE[Missile.PALETTE.length - i - 1][missile.colorPhase]);
                            graphics2.drawLine(n3 - camX, n4 - i - camY, n3 + missile.hitRight - camX - 1, n4 - i - camY);
                            graphics2.drawLine(n3 - camX, n4 + i - camY, n3 + missile.hitRight - camX - 1, n4 + i - camY);
                        }
                        break;
                    }
                    case 2: {
                        for (int i = 0; i < Missile.PALETTE.length; ++i) {
                            graphics2.setColor(Missile.PALETTE[Missile.PALETTE.length - i - 1][missile.colorPhase]);
                            graphics2.drawLine(n3 - i - camX, n4 - camY, n3 - i - camX, n4 + missile.hitTop - camY + 1);
                            graphics2.drawLine(n3 + i - camX, n4 - camY, n3 + i - camX, n4 + missile.hitTop - camY + 1);
                        }
                        break;
                    }
                    case 3: {
                        for (int i = 0; i < Missile.PALETTE.length; ++i) {
                            graphics2.setColor(Missile.PALETTE[Missile.PALETTE.length - i - 1][missile.colorPhase]);
                            graphics2.drawLine(n3 - camX, n4 - i - camY, n3 + missile.hitLeft - camX + 1, n4 - i - camY);
                            graphics2.drawLine(n3 - camX, n4 + i - camY, n3 + missile.hitLeft - camX + 1, n4 + i - camY);
                        }
                        break;
                    }
                }
                return;
            }
            case 6:
            case 28: {
                return;
            }
            case 11:
            case 26: {
                final int camY2 = n2;
                final int camX2 = n;
                final Graphics graphics3 = graphics;
                final Missile missile2 = this;
                // Trace from timer 23: the ten calls with timer 23 to 14 stay in state 0 and draw
                // nothing, timer 13 to 1 gives state 1, and 0 gives state 2.
                if (missile2.timer > 13) {
                    missile2.state = 0;
                }
                else {
                    if (missile2.timer > 0) {
                        missile2.state = 1;
                    }
                    else {
                        missile2.state = 2;
                    }
                    // Once charged, the attack box becomes 22 pixels wide and reaches 400 pixels
                    // ahead and 20 behind along the facing axis.
                    switch (missile2.gravity) {
                        case 0: {
                            missile2.attackLeft = -11;
                            missile2.attackRight = 11;
                            missile2.attackTop = -20;
                            missile2.attackBottom = 400;
                            break;
                        }
                        case 1: {
                            missile2.attackLeft = -20;
                            missile2.attackRight = 400;
                            missile2.attackTop = -11;
                            missile2.attackBottom = 11;
                            break;
                        }
                        case 2: {
                            missile2.attackLeft = -11;
                            missile2.attackRight = 11;
                            missile2.attackTop = -400;
                            missile2.attackBottom = 20;
                            break;
                        }
                        case 3: {
                            missile2.attackLeft = -400;
                            missile2.attackRight = 20;
                            missile2.attackTop = -11;
                            missile2.attackBottom = 11;
                            break;
                        }
                    }
                }
                if (!GameState.scene.paused) {
                    switch (missile2.state) {
                        case 1: {
                            // State 1 flickers between frames 0 and 1; state 2 advances to 5 and
                            // then to -1, which ends the beam.
                            missile2.frame = missile2.frame + 1 >= 2 ? 0 : (missile2.frame + 1);
                            break;
                        }
                        case 2: {
                            missile2.frame = missile2.frame + 1 > 5 ? -1 : (missile2.frame + 1);
                            break;
                        }
                    }
                }
                // The countdown runs even while paused, unlike the frame animation above.
                if (missile2.timer > 0) {
                    --missile2.timer;
                }
                // The beam ends when its frames run out or when the owner is an active Drawable;
                // the owner is then told (player pendingAction -1, or the crate's endBeam) and the
                // sprite is removed.
                if (missile2.frame < 0 || (missile2.owner instanceof Drawable && ((Drawable)missile2.owner).isActive())) {
                    missile2.timer = -1;
                    if (missile2.owner instanceof PlayerActor) {
                        final PlayerActor currentPlayer = GameScreen.currentPlayer();
                        currentPlayer.pendingAction = -1;
                    }
                    else if (missile2.owner instanceof Crate) {
                        ((Crate)missile2.owner).endBeam();
                    }
                    missile2.commitLayer();
                }
                int i = (missile2.posX >> 10) - camX2;
                int j = (missile2.posY >> 10) - camY2;
                // Drawing starts at timer 12 or below, so the first visible frame follows the last
                // charge tick.
                if (missile2.frame >= 0 && missile2.timer <= 12) {
                    if (missile2.range == 0) {
                        missile2.range = 400;
                    }
                    // The origin moves back against the facing direction by the frame's offset.
                    switch (missile2.gravity) {
                        case 0: {
                            j -= Missile.FRAME_OFFSETS[missile2.frame];
                            break;
                        }
                        case 1: {
                            i -= Missile.FRAME_OFFSETS[missile2.frame];
                            break;
                        }
                        case 2: {
                            j += Missile.FRAME_OFFSETS[missile2.frame];
                            break;
                        }
                        case 3: {
                            i += Missile.FRAME_OFFSETS[missile2.frame];
                            break;
                        }
                    }
                    // kind 26 uses the second colour set
                    int segmentRow = missile2.frame;
                    if (missile2.kind == 26) {
                        segmentRow += 6;
                    }
                    // Each segment is drawn at its cross offset and the offset is undone
                    // afterwards, so all segments share one origin.
                    for (int k = 0; k < Missile.SPRITE_SEGMENTS[segmentRow].length; ++k) {
                        graphics3.setColor(Missile.SPRITE_SEGMENTS[segmentRow][k][0]);
                        // Width-1 segments are single lines the length of range.
                        if (Missile.SPRITE_SEGMENTS[segmentRow][k][1] == 1) {
                            switch (missile2.gravity) {
                                case 0: {
                                    final int n12 = i + Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    graphics3.drawLine(n12, j, n12, j + missile2.range);
                                    i = n12 - Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    continue;
                                }
                                case 1: {
                                    final int n13 = j + Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    graphics3.drawLine(i, n13, i + missile2.range, n13);
                                    j = n13 - Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    continue;
                                }
                                case 2: {
                                    final int n14 = i + Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    graphics3.drawLine(n14, j, n14, j - Math.abs(missile2.range));
                                    i = n14 - Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    continue;
                                }
                                case 3: {
                                    final int n15 = j + Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    graphics3.drawLine(i, n15, i - Math.abs(missile2.range), n15);
                                    j = n15 - Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    continue;
                                }
                            }
                        }
                        else {
                            // Wider segments are filled rectangles of that width.
                            switch (missile2.gravity) {
                                case 0: {
                                    final int n16 = i + Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    graphics3.fillRect(n16, j, Missile.SPRITE_SEGMENTS[segmentRow][k][1], missile2.range);
                                    i = n16 - Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    continue;
                                }
                                case 1: {
                                    final int n17 = j + Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    graphics3.fillRect(i, n17, missile2.range, Missile.SPRITE_SEGMENTS[segmentRow][k][1]);
                                    j = n17 - Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    continue;
                                }
                                case 2: {
                                    final int n18 = i + Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    // For up and left the rectangle starts at the far end so its
                                    // size stays positive.
                                    graphics3.fillRect(n18, j - Math.abs(missile2.range), Missile.SPRITE_SEGMENTS[segmentRow][k][1], Math.abs(missile2.range));
                                    i = n18 - Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    continue;
                                }
                                case 3: {
                                    final int n19 = j + Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                    graphics3.fillRect(i - Math.abs(missile2.range), n19, Math.abs(missile2.range), Missile.SPRITE_SEGMENTS[segmentRow][k][1]);
                                    j = n19 - Missile.SPRITE_SEGMENTS[segmentRow][k][2];
                                }
                            }
                        }
                    }
                }
                // The clip is widened to the full screen again before returning.
                graphics3.setClip(0, 0, 320, 240);
                return;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 34: {
                // Attached kinds follow the owner's facing: a facing change switches frame through
                // getFrameSpan, and the position is the owner's plus the table offset for that
                // facing.
                if (this.offsetTable != null) {
                    if (this.owner.gravity != this.gravity) {
                        this.gravity = this.owner.gravity;
                        this.setFrame(this.getFrameSpan());
                    }
                    this.posX = this.owner.posX + (this.offsetTable[this.gravity][0] << 10);
                    this.posY = this.owner.posY + (this.offsetTable[this.gravity][1] << 10);
                    break;
                }
                break;
            }
        }
        // Reached only by kinds not handled by an early return above.
        super.render(graphics, n, n2);
    }

    public final void setRange(final int range) {
        this.range = range;
    }

    public final void setDamage(final int damage) {
        this.damage = damage;
    }

    public final void setAngle(final int angle) {
        this.angle = angle;
    }

    /**
     * Turns the sprite into a kind 27 drop strike driven by the phase machine in onUnload.
     */
    public final void enterLockMode(final int kind) {
        this.kind = 27;
    }

    /**
     * Damage is applied only when the victim is a visible Drawable; otherwise only a blast is
     * tried at the victim's position.
     */
    private void spawnHitEffect(final GameObject2 victim, final GameObject2 source, final int n, final int n2) {
        if (!(victim instanceof Drawable) || !((Drawable)victim).isVisible()) {
            this.spawnOrnament(victim.posX, victim.posY);
            return;
        }
        // Hit type passed to takeHit: 0 for shots, 1 for kinds 8/33, 2 for beam 9, 4 for blasting
        // kinds, 7 for kind 11.
        int hitType = 0;
        switch (this.kind) {
            case 6:
            case 7:
            case 25:
            case 28: hitType = 0; break;
            case 8:
            case 33: hitType = 1; break;
            case 9: hitType = 2; break;
            case 10:
            case 12:
            case 14:
            case 22:
            case 23:
            case 26:
            case 30:
            case 31: hitType = 4; break;
            case 11: hitType = 7; break;
        }
        // spawnOrnament acts only for blasting kinds and only once, so for most kinds this call
        // does nothing.
        this.spawnOrnament(victim.posX, victim.posY);
        boolean flaggedHit = false;
        // Kinds that stay alive after a hit deal damage only on set frame ticks (8/33 on 4, 7 and
        // 11; blasts on 4; beams on 2); one-shot kinds always deal damage, and blasting kinds
        // 10/12/22/23/30/31 deal theirs through the kind 14 blast they spawn.
        switch (this.kind) {
            case 8:
            case 33: {
                switch (this.frameTick) {
                    case 4:
                    case 7:
                    case 11: {flaggedHit = true;break;}
                }
                break;
            }
            case 14: {
                switch (this.frameTick) {
                    case 4: {flaggedHit = true;break;}
                }
                break;
            }
            case 11:
            case 26: {
                switch (this.frameTick) {
                    case 2: {flaggedHit = true;break;}
                }
                break;
            }
            case 6:
            case 7:
            case 9:
            case 21:
            case 25:
            case 28: {
                flaggedHit = true;
                break;
            }
        }
        if (flaggedHit) {
            final Missile us = this;
            final GameObject2 target = victim;
            final int calcX = n, calcY = n2;

            // Kind of follower effect to spawn (15, 19 or 20), started at frame 1, 8 or 9
            // respectively.
            int kindRef = 0;
            switch (this.kind) {
            case 6:
            case 7:
            case 21:
            case 25:
            case 28: kindRef=15;break;
            case 8:
            case 33: kindRef=20;break;
            case 9:
            case 11:
            case 26: kindRef=19;break;
            case 14: kindRef=15;break;
            }

            int kindVal = 0;
            switch(kindRef) {
                case 15: kindVal=1;break;
                case 19: kindVal=8;break;
                case 20: kindVal=9;break;
            }

            // Position comes from the impact point or the victim, 10 pixels lower for these effect
            // kinds.
            int absX = us.resolveCoord(kindRef, target, calcX, true);
            int absY = us.resolveCoord(kindRef, target, calcY, false);
            Missile effect;
            if ((effect=((Missile) us.scene
                .acquireSprite("/prop/ornament/4039.xoa"))) != null) {
                // The effect keeps the victim as chaseTarget with this offset, so onUnload moves
                // it along with the victim.
                effect.setup(kindRef, kindVal, absX, absY, 0);
                effect.chaseTarget = target;
                effect.offsetX = target.posX - absX;
                effect.offsetY = target.posY - absY;
            }

            int dir = 0;
            int dirMode = 0;

            switch (this.kind) {
            case 6:
            case 7:
            case 25:
            case 28: dirMode=0;break;
            case 8:
            case 33: dirMode=1;break;
            case 9: dirMode=2;break;
            case 10: case 12: case 14: case 22:
            case 23: case 30: case 31: dirMode=4;break;
            case 11:
            case 26: dirMode=6;break;
            }

            // Blasting kinds hit in the direction from source to victim; beams 11/26 compare
            // positions across the source's facing axis; the rest push opposite to the missile's
            // own facing, e.g. a downward missile (0) gives 2.
            if (dirMode != 4 && dirMode != 7) {
                if (dirMode == 6) {
                    int ax = source.gravity;
                    // A horizontal beam (gravity 1 or 3) compares y: 0 when the source is below
                    // the victim, 2 otherwise; a vertical beam compares x: 1 or 3.
                    if (ax != 0 && ax != 2) {
                        dir = source.posY > victim.posY ? 0 : 2;
                    } else {
                        dir = source.posX > victim.posX ? 1 : 3;
                    }
                } else {
                    switch (this.gravity) {
                        case 0: dir=2;break;
                        case 1: dir=3;break;
                        case 2: dir=0;break;
                        case 3: dir=1;break;
                        default: dir=victim.gravity;break;
                    }
                }
            } else {
                dir = ResourceUtil.directionBetween(source, victim);
            }

            ((Drawable)victim).takeHit(source, this.damage, hitType, dir);
        }
    }

    /**
     * Looping victims take the effect at the given impact coordinate, the others at their own
     * position; the x call returns at once and the y call adds 10 pixels for kinds 15, 19 and 20.
     */
    private int resolveCoord(final int n, final GameObject2 gameObject2, final int n2, final boolean b) {
        final int n3 = 0;
        final int n4 = 0;
        int n5;
        int n6;
        if (((Drawable)gameObject2).isLooping()) {
            final int n7 = n2;
            n6 = n7;
            n5 = n7;
        }
        else {
            n5 = gameObject2.posX;
            n6 = gameObject2.posY;
        }
        if (b) {
            return n5;
        }
        int n8;
        int resolveCoord = (n8 = n6);
        switch (n) {
            case 15:
            case 19:
            case 20: {
                resolveCoord = n8 - -10240;
                break;
            }
        }
        return resolveCoord;
    }

    private void spawnOrnament(final int n, final int n2) {
        // Only one blast is spawned per missile; reset or a landing in phase 2 clears this flag.
        if (this.attackStarted) {
            return;
        }
        this.attackStarted = true;
        final int n3 = 0;
        String s = "/prop/ornament/4038.xoa";
        int n5 = 0;
        // Kind 10 uses a different sprite at frame 0, kinds 12/27 frame 2, kinds 22/23/30/31 frame
        // 3; other kinds return before any spawn or flash.
        switch (this.kind) {
            case 10: {
                n5 = n3;
                s = "/prop/ornament/4052.xoa";
                break;
            }
            case 12:
            case 27: {
                n5 = 2;
                break;
            }
            case 22:
            case 23:
            case 30:
            case 31: {
                n5 = 3;
                break;
            }
            default: {
                return;
            }
        }
        final Missile missile;
        if ((missile = (Missile)this.scene.acquireSprite(s)) != null) {
            // The kind 14 blast carries this owner and damage; its hits land through
            // spawnHitEffect on frameTick 4.
            missile.setup(14, n5, n, n2, 0);
            missile.owner = this.owner;
            missile.damage = this.damage;
        }
        ((GameScreen)this.scene).flash(2, 2);
    }

    public final void setOwner(final GameObject2 owner) {
        this.owner = owner;
    }

    /**
     * Sets a step toward (n2, n3): 20 pixels along the longer axis, with the other axis covering
     * its distance in the same number of steps. E.g. dx 102400 and dy 51200 give 5 steps, x 20480
     * and y 10240.
     */
    @Override
    public final boolean aimAt(final int n, final int n2, final int n3) {
        final Missile missile = this;
        final int n4 = 0;
        final int n5 = n2 - missile.posX;
        final int n6 = n3 - missile.posY;
        int n7 = n4;
        int n8;
        int n9;
        if (Math.abs(n5) > Math.abs(n6)) {
            n8 = Math.abs(n5) / 20480;
            if (n8 != 0) {
                n7 = 20480 * (n5 / Math.abs(n5));
                n9 = n6 / n8;
            }
            else {
                // Less than one full step away: the step is zeroed.
                n9 = (n7 = n4);
            }
            final Missile missile2 = missile;
            final int n10 = n9;
            missile2.accelX = n7;
            missile2.accelY = n10;
        }
        else if (Math.abs(n5) < Math.abs(n6) || n5 != 0) {
            n8 = Math.abs(n6) / 20480;
            if (n8 != 0) {
                n7 = n5 / n8;
                n9 = 20480 * (n6 / Math.abs(n6));
            }
            else {
                n9 = (n7 = n4);
            }
            final Missile missile3 = missile;
            final int n11 = n9;
            missile3.accelX = n7;
            missile3.accelY = n11;
        }
        else {
            n8 = n4;
        }
        // True once fewer than 20 pixels remain along the longer axis.
        return n8 == 0;
    }

    @Override
    public final boolean isOnScreen() {
        // Reports on-screen whatever the position.
        return true;
    }

    @Override
    public final boolean isRemovable() {
        // Missiles from the player or a crate, and splash kind 16, are always removable; the rest
        // defer to the inherited rule.
        if ((this.owner != null && (this.owner instanceof PlayerActor || this.owner instanceof Crate)) || this.kind == 16) {
            return true;
        }
        return super.isRemovable();
    }

    @Override
    public final void onUpdate() {
        // Adjusts the fourth frameData entry per facing: kind 8 adds 50 when facing up; kind 4
        // adds 40 facing sideways and 50 facing up.
        if (this.kind == 8) {
            switch (this.gravity) {
                case 0: {
                    break;
                }
                case 2: {
                    super.frameData[3] += 50;
                    break;
                }
            }
            return;
        }
        if (this.kind == 4) {
            switch (this.gravity) {
                case 0: {
                    break;
                }
                case 1:
                case 3: {
                    super.frameData[3] += 40;
                    break;
                }
                case 2: {
                    super.frameData[3] += 50;
                    break;
                }
            }
        }
    }

    @Override
    public final boolean isUpdatable() {
        // Blasts and follower effects (kinds 14, 15, 19, 20) are always updated; other kinds defer
        // to the inherited rule.
        if (this.kind == 14 || this.kind == 15 || this.kind == 19 || this.kind == 20) {
            return true;
        }
        return super.isUpdatable();
    }

}
