/*
 * Drives the player hero: each tick onUpdate counts down its timers and, while updatable, branches
 * on animState to read input, run a rush, hold on to a grabbing source, get knocked back or die.
 * handleInput turns keys into per-tick velocity requests, attacks, item skills, potions and
 * reloads. updatePhysics spends those requests by testing the moved bounding box with tileAt
 * against collision tiles and other visible sprites. Combat numbers come from the level tables,
 * the equipped weapon and timed modifiers, and onEvent applies incoming hits through applyDamage
 * and the shield. saveState and loadState write and read the hero and shared game state in one
 * fixed byte order, so any change to one must be mirrored in the other.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayerEntity extends ConfigBinding implements UiListener {

    /**
     * Parallel level tables read together by setLevel: the index whose levelIds entry equals the
     * level also supplies maxHealth, experienceCap, baseDamage and defenseBonus, so every table
     * needs at least levelIds.length entries.
     */
    public static int[] levelIds;
    public static int[] levelMaxHealth;
    public static int[] levelExpCap;
    public static int[] levelAttackBonus;
    public static int[] levelDefense;
    /**
     * addExperience adds nothing once level equals this value.
     */
    public static int maxLevel;

    /**
     * While zero or above, draw skips the body on odd values and counts down once per draw, so the
     * hero blinks until the timer goes negative.
     */
    public short blinkTimer;
    /**
     * Counted down every tick by onUpdate. tryAttack refuses while it is above 0 and then sets it
     * to weapon.getRange(), and resetToIdle clears it.
     */
    private int moveCooldown;

    /**
     * Two slots created by loadGame: slot 0 is filled by changeWeapon for an active weapon and
     * slot 1 by useShield. Both are fired and cleared when an inactive weapon is equipped.
     */
    public ChaserEntity[] ornaments;
    public MapObject weapon;
    /**
     * Created on the first setPosition. Attacks call draw on it, and it is released by
     * clearActions and when attackTimer reaches -1.
     */
    public OrnamentDrawer actionQueue;
    /**
     * Kept at the hero's position by onShow and dropped by destroy, detach and onHide.
     */
    public Sprite2 shadow;
    /**
     * Counts setLastAction calls since the last resetToIdle. Three or fewer sets attacking there,
     * which lets a quick repeat of the same key start a rush.
     */
    public int pathCount;
    /**
     * The key last passed to setAnimation. Together with attacking and layer it detects the repeat
     * that calls startRecovery.
     */
    public int lastAction;
    public boolean attacking;
    /**
     * While set, states 51 and 72 keep holding. hungerTimer counts down toward releasing it.
     */
    public boolean hasTarget;
    /**
     * Set to 40 by setHasTarget(true). setHungerTimer takes 1 per tick in states 51 and 72 and 8
     * more per key-16 press in state 72, and clears hasTarget once it would drop below 0.
     */
    public byte hungerTimer;

    /**
     * Starts at 5 and is counted down only while fleeing. Once it is below 0, a failed tryAttack
     * calls selectItem and restarts it at 5.
     */
    public int escapeTimer;
    /**
     * Set by a failed tryAttack and cleared by onUpdate when escapeTimer drops below 0, so the
     * sixth tick from 5 (4, 3, 2, 1, 0, -1) ends it.
     */
    public boolean fleeing;

    /**
     * Gates the one-shot nudge in updatePhysics, which clears it once a matching frame applies.
     */
    private boolean pushReady;
    /**
     * -1 means none. Key 1024 sets 7 when skill 7 fires with a type-3 weapon. While 7, handleInput
     * ignores keys in the attack state, and any value other than -1 makes onEvent skip its state
     * reaction. clearLock restores -1.
     */
    private int lockedAction = -1;
    /**
     * Rounds loaded in the current weapon. canUseAction spends them, reloadAmmo refills them up to
     * weapon.getHeight(), and dropWeapon returns them to the reserve total.
     */
    public int ammo;
    /**
     * When true, changeWeaponAndSave starts a reload at once. loadGame and initLevel clear it.
     */
    public static boolean autoUse;
    /**
     * Chosen by setInteractTarget and reset to 0 by clearInteractMode. It selects what key 16 does
     * in handleInput.
     */
    private int interactMode;
    private Sprite2 interactTarget;

    /**
     * Experience needed for the next level. It comes from the tables, or from the loadState
     * formula when the level is missing from them.
     */
    public int experienceCap;
    public int level;
    /**
     * Experience carried toward experienceCap. addExperience subtracts the cap on each level-up.
     */
    public int experience;
    /**
     * Capped at 99999 by addScore, and saved in three bytes.
     */
    public int score;
    /**
     * Upper bound for attrFlags, which this class uses as current health: addHealth caps at it,
     * and die runs at 0 or below.
     */
    public int maxHealth;
    /**
     * Base of both damage formulas, before weapon boost and attackMod.
     */
    public int baseDamage;
    /**
     * applyDamage subtracts it from every incoming hit, and calcMaxHealth scales it by defenseMod.
     */
    public int defenseBonus;
    public int extraStat;
    /**
     * Percent added to the roll threshold that gives the 3/2 multiplier in getEffectRange.
     */
    public int bonus;
    /**
     * shieldTimer and poisonTimer only count down in onUpdate and are set to 0 by newGame and
     * loadState.
     */
    private int shieldTimer;
    private int poisonTimer;
    /**
     * Grows by one per level in advanceLevel and shrinks through reduceLives.
     */
    public int lives;
    public int rangeBonus;
    public int spearBonus;
    /**
     * useShield sets attackTimer to this times 8 ticks. newGame sets 15, giving 120 ticks.
     */
    public int lootLimit;
    /**
     * Upper limit on kind-23 UiDialog sprites: canUseAction refuses a cost-6 action once that many
     * are visible.
     */
    public int threshold;
    public int armorBonus;
    public int critBonus;
    public int dodgeBonus;
    /**
     * While false, onEvent turns every hit into 1 damage, or 0 with a shield point spent. newGame
     * clears it, and saveGame and loadState set it.
     */
    public boolean armed;
    /**
     * Counts grab reactions so the state-72 sound plays only for the first three (0, 1, 2).
     */
    public int messageCount;
    /**
     * Each modifier is a percent or flat bonus lasting its timer × 8 ticks (set by setAttackMod,
     * setDefenseMod, setSpeedMod). The decay methods zero the modifier after the timer runs out.
     */
    public int attackMod;
    public int defenseMod;
    public int speedMod;
    public int attackModTimer;
    public int defenseModTimer;
    public int speedModTimer;
    /**
     * Points that absorb damage in applyDamage. onEvent also spends one point to cancel a minimum
     * hit.
     */
    public int shield;
    public int equipBonus;
    public int luckBonus;
    /**
     * Set by useShield. While above 0 it turns weapon types 0 and 10 to animation kind 6 and makes
     * actionCost return 8. onUpdate releases actionQueue on the tick it reaches -1, and
     * changeWeapon forces -1.
     */
    public int attackTimer;

    /**
     * Makes the below-half-health message show only once per game. It is saved and restored.
     */
    private boolean warned;

    public boolean saved;
    /**
     * Source of the most recent hit. State 72 steers toward it when it is a Monster and lets go
     * otherwise.
     */
    private Sprite2 lastTarget;

    // collision values of the tiles under the bounding box
    private byte[] inventoryBuffer;
    public boolean sawIntro;

    /**
     * Weapon id to equip on the next loadGame, or -1. loadState reads it from the draw pool.
     */
    public int pendingWeapon;
    /**
     * Per-typeId totals of stackable kind-5 items, plus the heal value and inventory slot of the
     * last matching stack. refreshInventoryTotals fills them and usePotion reads them, trying A,
     * then B, then C.
     */
    public int potionCountA;
    public int potionCountB;
    public int potionCountC;
    public int potionValueA;
    public int potionValueB;
    public int potionValueC;
    public int potionSlotA;
    public int potionSlotB;
    public int potionSlotC;

    /**
     * Set by useWeapon when the reserve total is empty. canUseAction then rejects an ammo action
     * that could not be paid.
     */
    public boolean blockedReload;

    /**
     * Reserve kind and shortfall recorded when a reload starts. reloadAmmo applies them when the
     * reload animation in drawEffect ends.
     */
    public int reloadKind;
    public int reloadAmount;

    /**
     * Progress of the reload effect: animating runs it, animFrame counts 0 to 7 and animTick
     * counts draws within a frame.
     */
    public int animFrame;
    public int animTick;
    public boolean animating;

    /**
     * escapeTimer starts at 5 so the first failed attacks only set fleeing. The 30-byte buffer
     * limits how many tile samples one tileAt call may record.
     */
    public PlayerEntity(AnimResource def) {
        super(def);
        this.escapeTimer = 5;
        this.pushReady = false;
        this.inventoryBuffer = new byte[30];
    }

    /**
     * Zeroes velocity and acceleration so no motion carries over from before the move. actionQueue
     * and shadow are created only on the first call, and later calls reuse them.
     */
    public final void setPosition(int x, int y, int z) {
        super.setPosition(x, y, z);

        this.velX = 0;
        this.velY = 0;
        this.accelX = 0;
        this.accelY = 0;

        if (this.actionQueue == null) {
            this.actionQueue = new OrnamentDrawer();
        }

        if (this.shadow == null) {
            this.shadow = scene.spawn("/prop/ornament/4048.xoa");

            if (this.shadow != null) {
                this.shadow.setPosition(0, super.posX >> 10, super.posY - 0);
            }
        }
    }

    /**
     * Bounding box in pixels around the position: 14 wide (-7..7) and 10 tall (-7..3). tileAt adds
     * it to the position shifted right by 10.
     */
    public final void resetStats() {
        boxX1 = -7;
        boxX2 = 7;
        boxY1 = -7;
        boxY2 = 3;
    }

    public final void destroy() {
        clearActions();
        this.shadow = null;
    }

    /**
     * savedX holds the facing: 0 moves +Y, 1 +X, 2 -Y and 3 -X, matching the velocities chosen in
     * handleInput, startRush and turnAround.
     */
    public final void setDirection(int dir) {
        savedX = dir;
    }

    /**
     * Once stage entry is flagged, nothing ticks, not even the timers. layer is incremented each
     * tick and counts ticks since it was last zeroed. setAnimation checks it below 6, and
     * startRush ends at 6.
     */
    public final void onUpdate() {
        if (((GameState) scene).enteredStage) {
            return;
        }

        if (this.fleeing && --this.escapeTimer < 0) {
            this.fleeing = false;
        }

        layer++;
        --this.moveCooldown;
        this.attackTimer--;
        this.shieldTimer--;
        this.poisonTimer--;

        decayAttackTimer();
        decayDefenseTimer();
        decayItemTimer();

        // Reaching exactly -1 happens once after a shield period, for example on tick 121 after
        // 120. The animation is refreshed so getAnimKind drops kind 6.
        if (this.attackTimer == -1) {
            setAnimationFrame(getAnimKind(), animState, savedX);
            this.actionQueue.release();
        }

        // The timers above run every tick; the state machine below runs only while updatable.
        if (!updatable) {
            return;
        }

        // States 0 and 3 only read input. Each other state adds its own movement and its own
        // ending.
        switch (animState) {

            case 0:
            case 3:
                handleInput();
                return;

            // Attack states set by tryAttack and performAction hold the hero still but still
            // accept keys. Health at 0 or below switches to the death state.
            case 6:
            case 48:
                velY = 0;
                velX = 0;
                handleInput();
                if (attrFlags <= 0) {
                    die();
                    return;
                }
                break;

            case 9:
                startRush();
                break;

            // Hold states: each tick takes 1 from hungerTimer. When the animation ends, the hero
            // dies at 0 health or goes idle once hasTarget has cleared.
            case 51:
            case 72:
                handleInput();
                setHungerTimer(1);

                if (frameEnded) {

                    if (this.attrFlags <= 0) {
                        die();
                        return;
                    }
                    if (!this.hasTarget) {
                        resetToIdle();
                        return;
                    }
                    break;
                }

                // Positions are in 1/1024 pixel, so 3072 is 3 px. Facing 1 or 3 keeps within 3 px
                // vertically and 40 px (40960) horizontally. Other facings keep within 3 px
                // horizontally, 30 px (30720) below and 55 px (56320) above.
                if (animState == 72 && lastTarget != null && lastTarget instanceof Monster) {
                    if (lastTarget.savedX != 0 && lastTarget.savedX != 2) {
                        if (lastTarget.posY - super.posY > 3072) {
                            velY = 3072;
                        } else if (super.posY - lastTarget.posY > 3072) {
                            velY = -3072;
                        } else {
                            velY = 0;
                        }

                        if (lastTarget.posX - super.posX > 40960) {
                            velX = 3072;
                            return;
                        }

                        if (super.posX - lastTarget.posX > 40960) {
                            velX = -3072;
                            return;
                        }

                        velX = 0;
                        return;
                    }

                    if (lastTarget.posX - super.posX > 3072) {
                        velX = 3072;
                    } else if (super.posX - lastTarget.posX > 3072) {
                        velX = -3072;
                    } else {
                        velX = 0;
                    }

                    if (lastTarget.posY - super.posY > 30720) {
                        velY = 3072;
                        return;
                    }

                    if (super.posY - lastTarget.posY > 56320) {
                        velY = -3072;
                        return;
                    }

                    velY = 0;
                    return;
                }

                // A lastTarget that is not a Monster releases the hold at once.
                if (animState == 72 && lastTarget != null) {
                    this.hasTarget = false;
                    return;
                }
                break;

            // Knockback: turnAround pushes the hero away from his facing each tick. When the
            // animation ends he dies or returns to idle and stops.
            case 54:
                if (frameEnded) {

                    if (attrFlags <= 0) {
                        die();
                    } else {
                        resetToIdle();
                    }

                    velX = 0;
                    velY = 0;
                    return;
                }

                turnAround();
                return;

            // Death animation. onDeath runs only once the frame sequence finishes.
            case 57:
                if (frameEnded) {
                    onDeath();
                    return;
                }
                break;
        }
    }

    /**
     * False while grabbed (51), rushing (9), dying (57) or knocked back (54).
     */
    public final boolean isVisible() {
        return (animState != 51 && animState != 9 && animState != 57 && animState != 54);
    }

    /**
     * canUseAction runs before the reload check, so its costs are charged even when a running
     * reload sends the hero back to state 0.
     */
    public final void tryAttack() {
        if (moveCooldown > 0) {
            return;
        }
        if (canUseAction(-1, 0)) {
            if (animating) {
                animState = 0;
                setAnimationFrame(getAnimKind(), 0, savedX);
                return;
            }
            // The weapon's range value is the number of ticks before the next attack.
            moveCooldown = weapon.getRange();
            // Strength comes from getEffectRange(-1), the kind code from actionCost and the third
            // value from getDamage, all for a plain attack.
            actionQueue.draw(this, scene, getEffectRange(-1), actionCost(-1, 0), getDamage(-1), 0, savedX);
            if (animState != 6) {
                animState = 6;
                setAnimationFrame(getAnimKind(), animState, savedX);
                return;
            }
        } else {
            // A failed attack sets fleeing. Once escapeTimer has already run below 0, it also
            // selects battle item 0 and restarts the timer.
            this.fleeing = true;

            if (escapeTimer < 0) {
                GameState.battle.selectItem(0, true);
                this.escapeTimer = 5;
            }
        }
    }

    /**
     * id is the item or ammo kind for this action, and demand is the count actionQueue needs for
     * the cost code. Inventory costs are removed here, so a true result means the cost has been
     * paid.
     */
    public final boolean canUseAction(int action, int target) {
        int id = ActionCounter.resolveAmount(action, this.weapon);
        int cost = actionCost(action, target);
        int demand = actionQueue.getSlotCount(cost);

        // Cost 6 comes only from skill 5. It is refused once the kind-23 dialogs on screen reach
        // threshold.
        if (cost == 6) {
            if (this.threshold <= this.countSpecialObjects()) {
                GameState.battle.pushMessage(ResourceLoader.gameText[87], 10, 0xF25E50, 0xF25E50);
                return false;
            }
        }

        switch (action) {
            case 5: {
                // Skills 5 and 4 consume demand units of the resolved inventory item. For a short
                // stack the item's name is shown with gameText[88] and nothing is removed.
                int count = Camera.inventory.countQuantity(id);
                if (count >= demand) {
                    Camera.inventory.removeItem(id, demand);
                    GameState.battle.updateComboState();
                    return true;
                } else {
                    ItemSprite def = Camera.inventory.getItemDefinition(id);
                    GameState.battle.pushMessage(def.item.name + ResourceLoader.gameText[88], 10, 0xF25E50, 0xF25E50);
                }
                return false;
            }

            case 4: {
                int count = Camera.inventory.countQuantity(id);
                if (count >= demand) {
                    Camera.inventory.removeItem(id, demand);
                    GameState.battle.updateComboState();
                    return true;
                } else {
                    ItemSprite def = Camera.inventory.getItemDefinition(id);
                    GameState.battle.pushMessage(def.item.name + ResourceLoader.gameText[88], 10, 0xF25E50, 0xF25E50);
                }
                return false;
            }

            case 3:
            case 7:
                // Unarmed attacks are free.
                if (isUnarmed()) {
                    return true;
                }
                // Ammo is spent only when enough is loaded, for example 3 loaded and 2 demanded
                // leaves 1. Otherwise a reload starts, and the action still goes ahead unless
                // useWeapon found the reserve empty.
                if (this.ammo - demand >= 0) {
                    this.ammo -= demand;
                } else {
                    useWeapon();

                    if (this.blockedReload) {
                        return false;
                    }
                }
                return true;

            case 1:
            case -1:
                if (isUnarmed()) {
                    return true;
                }
                if (this.ammo - demand >= 0) {
                    this.ammo -= demand;
                } else {
                    useWeapon();

                    if (this.blockedReload) {
                        return false;
                    }
                }
                return true;
        }
        // Action kinds without a case, such as 8, need no resources.
        return true;
    }

    /**
     * Counts visible UiDialog sprites of type 23. canUseAction compares the count with threshold.
     */
    public final int countSpecialObjects() {
        int total = 0;

        for (int i = 0; i < scene.visibleCount; i++) {
            Sprite2 entity = scene.visible[i];

            if (entity != null && entity instanceof UiDialog && ((UiDialog) entity).type == 23) {
                total++;
            }
        }
        return total;
    }

    /**
     * Kind 1 raises the shield. Kinds 3, 4, 5 and 7 run costed actions through performAction, and
     * kind 8 spawns ornaments and starts its own delay.
     */
    public final void useItem(int kind, int target) {
        switch (kind) {
            case 1:
                useShield();
                break;
            case 3:
            case 4:
            case 5:
            case 7:
                performAction(kind, target);
                break;
            case 8:
                clearAll();
                ActionCounter counter = GameState.battle.getItemSlot(kind);
                counter.startDelay();
                break;
        }
    }

    /**
     * Delegates to the scene, which must be a GameState.
     */
    private void clearAll() {
        ((GameState) this.scene).spawnOrnaments();
    }

    /**
     * The slot delay starts before the effect. attackTimer of lootLimit × 8 ticks (15 gives 120)
     * switches type-0 and type-10 weapons to animation kind 6, so the frame is refreshed right
     * away.
     */
    private void useShield() {
        ActionCounter counter = GameState.battle.getItemSlot(1);
        counter.startDelay();

        this.attackTimer = lootLimit * 8;
        setAnimationFrame(getAnimKind(), animState, savedX);

        // The slot-1 ornament is spawned only once and then reused. spawn may return null, hence
        // the second check.
        if (this.ornaments[1] == null) {
            this.ornaments[1] = ((ChaserEntity) this.scene.spawn("/prop/ornament/4042.xoa"));
        }
        if (this.ornaments[1] != null) {
            this.ornaments[1].offset = getDamage(-1);
            this.ornaments[1].owner = this;
            this.ornaments[1].onShow();
        }
    }

    /**
     * Nothing happens if the cost cannot be paid. Otherwise the slot delay starts, the previous
     * queue contents are released and the new action is drawn.
     */
    private void performAction(int action, int target) {
        if (!canUseAction(action, target)) {
            return;
        }

        ActionCounter counter = GameState.battle.getItemSlot(action);
        counter.startDelay();

        clearActions();
        actionQueue.draw(this, scene, getEffectRange(action), actionCost(action, target), getDamage(action), 0, savedX);

        // Skills 4 and 5 use animation state 48, and the others use the ordinary attack state 6.
        // The frame is reset only when the state changes.
        if (action != 4 && action != 5) {

            if (animState != 6) {
                animState = 6;
                setAnimationFrame(getAnimKind(), animState, savedX);
            }
            return;
        }

        if (animState != 48) {
            animState = 48;
            setAnimationFrame(getAnimKind(), animState, savedX);
        }
    }

    /**
     * Release happens only with a weapon equipped.
     */
    public final void clearActions() {
        if (this.weapon != null)
            this.actionQueue.release();
    }

    /**
     * Example: baseDamage 10 plus boost 5 gives 15, and attackMod 20 makes it 15*120/100 = 18. A
     * type-4 weapon adds spearBonus 2 for 20, and skill 4 doubles that to 40. A roll within bonus
     * + weapon defense + luckBonus makes it 40*3/2 = 60.
     */
    public final int getEffectRange(int skillIndex) {
        int base = this.baseDamage + this.weapon.getBoostedValue();
        int attack = base * (100 + this.attackMod) / 100;

        switch (this.weapon.typeId) {
            case 3:
                attack += this.armorBonus;

                break;
            case 4:
                attack += this.spearBonus;
                break;
        }

        // critBonus and dodgeBonus are in tenths: critBonus 5 adds half, so 20 becomes 30 for
        // skill 7.
        if (skillIndex == 7) {
            attack += attack * this.critBonus / 10;
        } else if (skillIndex == 3) {
            attack += attack * this.dodgeBonus / 10;
        } else if (skillIndex == 4) {
            attack *= 2;
        } else if (skillIndex == 5) {
            attack *= 3;
        }


        int rng = RandomUtil.nextBounded(100);
        if (rng <= this.bonus + this.weapon.data.defense + this.luckBonus) {
            attack = attack * 3 / 2;
        }
        return attack;
    }

    /**
     * Same sum as getEffectRange up to the weapon-type bonus, with no skill factor and no random
     * roll, so repeated calls agree.
     */
    public final int calcBaseDamage() {
        int base = this.baseDamage + this.weapon.getBoostedValue();
        int attack = base * (100 + this.attackMod) / 100;

        switch (this.weapon.typeId) {
            case 3:
                attack += this.armorBonus;

                break;
            case 4:
                attack += this.spearBonus;
                break;
        }
        return attack;
    }

    /**
     * Skill 7 uses a fixed 13 << 14 = 212992. Every other call sums the weapon limit, speedMod and
     * equipBonus, adding rangeBonus when the weapon reports isInState.
     */
    public final int getDamage(int skillIndex) {
        if (skillIndex == 7) {
            return 13 << 14;
        }
        int result = this.weapon.getLimit() + this.speedMod + this.equipBonus;
        if (this.weapon.isInState()) {
            result += this.rangeBonus;
        }
        return result;
    }

    /**
     * Percent scaling by defenseMod: defenseBonus 40 with defenseMod 25 gives 40*125/100 = 50.
     */
    public final int calcMaxHealth() {
        return defenseBonus * (this.defenseMod + 100) / 100;
    }

    /**
     * Returns the kind code handed to actionQueue. Skills have fixed codes, and skill 4 picks 5,
     * 11 or 12 by slot. Any other action uses 8 during attackTimer, 0 when unarmed, and otherwise
     * the weapon's typeId.
     */
    public final int actionCost(int skill, int slot) {
        switch (skill) {
            case 3:
                return 10;
            case 7:
                return 9;
            case 5:
                return 6;
            case 4:
                if (slot == 1) {
                    return 5;
                }
                if (slot == 2) {
                    return 11;
                }
                return 12;
        }

        if (this.attackTimer > 0) {
            return 8;
        }
        if (isUnarmed()) {
            return 0;
        }

        return weapon.typeId;
    }

    /**
     * An unknown id leaves the current weapon in place. An inactive weapon ends the shield timer
     * and removes both ornaments. An active one gets ornament slot 0, spawned if missing, with its
     * offset taken from getDamage(-1).
     */
    public final void changeWeapon(int slotType) {
        MapObject def = MapObject.findById(slotType);

        if (def != null) {
            this.weapon = def;
            setAnimationFrame(getAnimKind(), animState, savedX);

            if (!this.weapon.isActive()) {

                this.attackTimer = -1;

                if (this.ornaments[0] != null) {
                    this.ornaments[0].fireEvent();
                    this.ornaments[0] = null;
                }

                if (this.ornaments[1] != null) {
                    this.ornaments[1].fireEvent();
                    this.ornaments[1] = null;
                }
                return;
            }

            if (this.ornaments[0] == null)
                this.ornaments[0] = ((ChaserEntity) this.scene.spawn("/prop/ornament/4042.xoa"));
            if (this.ornaments[0] != null) {
                this.ornaments[0].offset = getDamage(-1);
                this.ornaments[0].owner = this;
                this.ornaments[0].onShow();
            }
        }
    }

    /**
     * Only idle or walking hero states react, and not while animation kind 6 is showing. The same
     * key again, with attacking set and fewer than 6 ticks since layer was zeroed, starts a rush
     * instead of recording the key.
     */
    public final void setAnimation(int action, int direction) {
        if ((animState == 0 || animState == 3) && getAnimKind() != 6) {

            if (this.attacking && this.lastAction == action && layer < 6) {

                startRecovery(direction);
                return;
            }

            setLastAction(action);
        }
    }

    /**
     * Zeroing layer gives startRush six ticks before it returns to idle. lastAction 0 stops the
     * next key from counting as a repeat.
     */
    public final void startRecovery(int direction) {
        animState = 9;
        setStateAndDir(9, direction);
        this.lastAction = 0;
        layer = 0;
    }

    /**
     * Each recorded key zeroes layer and clears attacking, and pathCount grows by one per call.
     */
    public final void setLastAction(int action) {
        layer = 0;
        this.attacking = false;
        this.pathCount++;
        this.lastAction = action;
    }

    /**
     * The rush moves 8 px per tick (8192) along the facing until layer reaches 6, then returns
     * to idle. It always returns false.
     */
    public final boolean startRush() {
        // On the tick layer reaches 6, the velocity set here is zeroed again by resetToIdle in the
        // same call.
        switch (savedX) {
            case 0:
                velX = 0;
                velY = 8192;
                break;

            case 1:
                velX = 8192;
                velY = 0;

                break;
            case 2:
                velX = 0;
                velY = -8192;
                break;

            case 3:
                velX = -8192;
                velY = 0;
                break;
        }
        System.out.println("rush");
        if (layer >= 6) {
            resetToIdle();
        }
        return false;
    }

    /**
     * State 6 is the plain attack state entered by tryAttack and performAction.
     */
    public final boolean isAttackState() {
        return animState == 6;
    }

    /**
     * Input is ignored while GameManager is ready or health is exactly 0. State 51 reads
     * nothing, and state 72 reads only key 16.
     */
    public final void handleInput() {
        if (GameManager.getInstance().isReady() || attrFlags == 0) {
            return;
        }

        // One key value per tick, compared whole against each case below.
        int key = ((GameState) scene).pressedKey;

        if (animState == 51 || (animState == 72 && key != 16)) {
            return;
        }

        // A local value, separate from the field of the same name. In the attack state without a
        // running reload, a skill-7 lock blocks every key. In any other case the action queue is
        // released before keys are handled.
        boolean attacking = (isAttackState() && !this.animating);

        if (attacking) {
            if (this.lockedAction == 7) {
                return;
            }
        } else {
            clearActions();
        }

        switch (key) {

            // Keys 8, 2, 4 and 1 select facings 0, 1, 2 and 3 at 8 px (8192) per tick.
            // setStateAndDir runs only when state or facing changes, so a held key does not
            // restart the walk animation, but the velocity is requested again every tick.
            case 8:
                if (animState != 3 || savedX != 0) {
                    setStateAndDir(3, 0);
                    velX = 0;
                    velY = 8192;
                }
                if (!GameCanvas.getInstance().painting) {
                    velX = 0;
                    velY = 8192;
                } else {
                    velX = 0;
                    velY = 8192;
                }
                // The key code itself is passed as the action, so holding the same key counts as a
                // repeat for setAnimation.
                setAnimation(key, savedX);
                return;

            case 2:
                if (animState != 3 || savedX != 1) {
                    setStateAndDir(3, 1);
                    velX = 8192;
                    velY = 0;
                }
                if (!GameCanvas.getInstance().painting) {
                    velX = 8192;
                    velY = 0;
                } else {
                    velX = 8192;
                    velY = 0;
                }
                setAnimation(key, savedX);
                return;

            case 4:
                if (animState != 3 || savedX != 2) {
                    setStateAndDir(3, 2);
                    velX = 0;
                    velY = -8192;
                }
                if (!GameCanvas.getInstance().painting) {
                    velX = 0;
                    velY = -8192;
                } else {
                    velX = 0;
                    velY = -8192;
                }
                setAnimation(key, savedX);
                return;

            case 1:
                if (animState != 3 || savedX != 3) {
                    setStateAndDir(3, 3);
                    velX = -8192;
                    velY = 0;
                }
                if (!GameCanvas.getInstance().painting) {
                    velX = -8192;
                    velY = 0;
                } else {
                    velX = -8192;
                    velY = 0;
                }
                setAnimation(key, savedX);
                return;

            case 16:
                // Key 16 acts by interactMode: 0 attacks (or struggles in state 72), 1 sets a
                // MoverSprite target walking, and 2 resets the battle.
                switch (this.interactMode) {
                    case 0:
                        if (animState != 0 && animState != 3 && animState != 6) {
                            if (animState == 72) {
                                setHungerTimer(8);
                                if (!this.hasTarget) {
                                    resetToIdle();
                                }
                            }
                            break;
                        }
                        tryAttack();
                        break;

                    case 1:
                        if (this.interactTarget instanceof MoverSprite) {
                            ((MoverSprite) this.interactTarget).startWalking();
                        }
                        ((GameState) scene).resetKey();
                        break;

                    case 2:
                        ((GameState) scene).resetBattle();
                        ((GameState) scene).resetKey();
                        break;
                }

                break;
            // Item keys go to useItemByKind, which checks state and resets the key itself.
            case 131072:
                useItemByKind(key);
                return;
            case 32768:
                useItemByKind(key);
                return;
            case 4096:
                useItemByKind(key);
                return;
            case 1024:
                useItemByKind(key);
                return;

            // Manual reload. resetKey stops the same press from repeating on the next tick.
            case 512:
                useWeapon();
                ((GameState) scene).resetKey();
                return;

            // Returns without resetKey, unlike the other item keys.
            case 262144:
                return;

            // refreshInventoryTotals runs right after a potion so that Camera.counter and the slot
            // choice match the new stack sizes.
            case 32:
                if (hasPotion()) {
                    usePotion();
                    refreshInventoryTotals();
                } else {
                    GameState.battle.pushMessage(ResourceLoader.gameText[88], 10, 0xF25E50, 0xF25E50);
                }
                ((GameState) scene).resetKey();
                return;
            // The map view opens only on a normal stage. The key is reset either way.
            case 64:
                if (Camera.isNormalStage()) {
                    GameState.battle.enterMapView();
                }
                ((GameState) scene).resetKey();
        }
    }

    public final void clearLock() {
        this.lockedAction = -1;
    }

    /**
     * Item keys work only while idle, walking or attacking, and resetKey runs in every state. A
     * skill whose counter is not running is ignored silently, while one that cannot continue shows
     * gameText[89].
     */
    public final void useItemByKind(int key) {
        if (animState == 3 || animState == 0 || animState == 6)
            switch (key) {
                case 131072:
                    if (hasItem(5)) {
                        if (canUseItem(5))
                            consumeItem(5);
                        else
                            GameState.battle.pushMessage(ResourceLoader.gameText[89], 10, 0xF25E50, 0xF25E50);
                    }
                    break;

                case 32768:
                    if (hasItem(4)) {
                        if (canUseItem(4))
                            consumeItem(4);
                        else
                            GameState.battle.pushMessage(ResourceLoader.gameText[89], 10, 0xF25E50, 0xF25E50);
                    }
                    break;

                case 4096:
                    if (hasItem(8)) {
                        if (canUseItem(8))
                            consumeItem(8);
                        else
                            GameState.battle.pushMessage(ResourceLoader.gameText[89], 10, 0xF25E50, 0xF25E50);
                    }
                    break;

                // The skill for key 1024 depends on the weapon type: 0 or 10 uses skill 1, 4 uses
                // skill 3, and 3 uses skill 7, which also locks input until clearLock.
                case 1024:
                    byte type = currentKind();
                    if (type == 0 || type == 10) {
                        if (hasItem(1)) {
                            if (canUseItem(1))
                                consumeItem(1);
                            else
                                GameState.battle.pushMessage(ResourceLoader.gameText[89], 10, 0xF25E50, 0xF25E50);
                        }
                    } else if (type == 4) {
                        if (hasItem(3)) {
                            if (canUseItem(3))
                                consumeItem(3);
                            else
                                GameState.battle.pushMessage(ResourceLoader.gameText[89], 10, 0xF25E50, 0xF25E50);
                        }
                    } else if (type == 3 &&
                            hasItem(7)) {
                        if (canUseItem(7)) {
                            consumeItem(7);
                            this.lockedAction = 7;
                        } else {
                            GameState.battle.pushMessage(ResourceLoader.gameText[89], 10, 0xF25E50, 0xF25E50);
                        }
                    }
                    break;
            }

        ((GameState) scene).resetKey();
    }

    /**
     * For a type-4 weapon, from frame time 2 onward, a matching frame value adds one 2 px (2048)
     * nudge. pushReady then blocks further nudges until something sets it again.
     */
    public final void updatePhysics() {
        if (currentKind() == 4 && frameTime >= 2 && this.pushReady) {

            boolean render = false;
            switch (frameValue) {
                case 21:
                    render = true;
                    velY -= 2048;
                    break;
                case 23:
                    render = true;
                    velY += 2048;

                    break;
                case -2147483626:
                    render = true;
                    this.velX += 2048;
                    break;
                case 22:
                    render = true;
                    this.velX -= 2048;
                    break;
            }
            if (render) {
                this.pushReady = false;
            }
        }

        // Acceleration stacks on top of the requested speed and is included in this tick's step.
        this.velX += this.accelX;
        velY += this.accelY;

        // Speeds are per-tick requests: they are copied into the step and then zeroed, so callers
        // must set them again every tick to keep moving. accel is never zeroed here and keeps
        // adding each tick.
        prevVelX = this.velX;
        prevVelY = velY;

        this.velX = 0;
        velY = 0;

        // Without movement only the shadow is synced, and no collision is checked.
        if (prevVelX == 0 && prevVelY == 0) {
            onShow();
            return;
        }
        // tileAt results -1, 0, 18 and 19 let the whole step through. Any other value, including
        // 1, 8, 17 and a 5 outside a rush, leaves the position unchanged for this tick.
        switch (tileAt(super.posX + prevVelX, super.posY + prevVelY)) {
            case 5:
                if (animState != 9) {
                    break;
                }
                // During a rush (state 9), a 5 is passable when the spot 6 - layer steps ahead
                // is clear, and the case then falls through to the commit below. At layer 2
                // the look-ahead is 4 steps.
                if (!canStep(super.posX, super.posY, 6 - layer)) {
                    break;
                }

            case -1:
            case 0:
            case 18:
            case 19:
                super.posX += prevVelX;
                super.posY += prevVelY;
                break;
        }

        onShow();
    }

    /**
     * Copies the hero position onto the shadow each call, so it never lags a tick behind.
     */
    public final void onShow() {
        if (this.shadow != null) {
            this.shadow.posX = super.posX;
            this.shadow.posY = super.posY - 0;
        }
    }

    public final void detach() {
        super.detach();
        this.shadow = null;
    }

    /**
     * The reload effect is drawn before the body. While blinkTimer is at 0 or above, only even
     * values draw the body, so 5, 4, 3, 2, 1, 0 shows it on 4, 2 and 0.
     */
    public final void draw(Graphics g, int x, int y) {
        if (this.animating) {
            drawEffect(g, x, y);
        }

        if (this.blinkTimer < 0 || (this.blinkTimer & 0x1) == 0) {
            // The frame timer is wrapped here, before the base draw, to keep it within the frame
            // duration.
            if (super.frameTime >= super.frameDuration) {
                super.frameTime = 0;
            }

            super.draw(g, x, y);
        }

        if (this.blinkTimer >= 0) {
            this.blinkTimer -= 1;
        }
    }

    /**
     * The death state starts a new animation. onUpdate waits for its end before calling onDeath.
     */
    public final void die() {

        animState = 57;
        setAnimationFrame(getAnimKind(), animState, savedX);
    }

    /**
     * Stops all motion and clears the attack cooldown. A walk of at most three recorded keys
     * leaves attacking set, so the same key pressed again soon after starts a rush. Longer walks
     * forget lastAction.
     */
    public final void resetToIdle() {
        velX = 0;
        velY = 0;
        accelX = 0;
        accelY = 0;

        moveCooldown = 0;

        if (pathCount <= 3) {
            this.attacking = true;
            pathCount = 0;
        } else {
            this.attacking = false;
            pathCount = 0;
            lastAction = 0;
        }
        if (animState != 0) {
            animState = 0;
            setAnimationFrame(getAnimKind(), animState, savedX);
        }
    }

    /**
     * Besides equipping, it sets the camera mode from the weapon, refreshes the battle HUD state
     * and, when autoUse is set, starts a reload.
     */
    public final void changeWeaponAndSave(int itemKind) {
        changeWeapon(itemKind);

        if (this.weapon != null) {
            Camera.setMode(this.weapon.getOffsetPosition());
            GameState.battle.updateItemState();
            GameState.battle.updateComboState();

            if (autoUse) {
                useWeapon();
            }
        }
    }

    /**
     * Maps weapon type to animation kind: 1 to 1, 4 to 2, 2 to 3, 3 to 4, and 0 or 10 to 6 while
     * attackTimer runs and 0 otherwise. No weapon or another type gives 0.
     */
    private int getAnimKind() {
        if (this.weapon == null) return 0;

        switch (this.weapon.typeId) {

            case 2:
                return 3;

            case 1:
                return 1;

            case 4:
                return 2;

            case 3:
                return 4;

            case 10:
            case 0:
                if (this.attackTimer > 0) return 6;
                return 0;
        }
        return 0;
    }

    public final int getLeft(int id) {
        return super.getLeft(id);
    }

    public final int getTop(int id) {
        return super.getTop(id);
    }

    /**
     * Facing 3 reuses facing 1's frame with the sign bit set as a mirror flag. Example: kind 2,
     * state 3 gives offset 15, so facing 1 is frame 16 and facing 3 is Integer.MIN_VALUE | 16.
     */
    public final void setAnimationFrame(int kind, int animId, int direction) {
        int frame = animationOffset(kind, animId);

        if (direction == 3) {
            setFrame(Integer.MIN_VALUE | frame + 1);
            return;
        }

        setFrame(frame + direction);
    }

    /**
     * States whose low byte is above 9 are absolute frame numbers (51 stays 51). Lower states add
     * a per-kind offset: kind 3, state 6 gives 30. Kind 1 swaps state 6 for frame 69.
     */
    public final int animationOffset(int kind, int animId) {
        int offset = 0;

        if ((animId & 0xFF) > 9) {
            return offset + animId;
        }
        switch (kind) {
            case 2:
                offset = 12;
                break;
            case 3:
                offset = 24;
                break;
            case 4:
                offset = 36;
                break;
            case 6:
                offset = 60;
                break;
            case 1:
                if (animId == 6) animId = 69;
                break;
        }
        return offset + animId;
    }

    /**
     * Recovers the facing from the current frame (sign bit means 3, low byte mod 3 below 75,
     * otherwise 1) before switching to the new state's frame, which is set without a facing added.
     */
    public final void updateAnimation(int kind) {
        int i = animationOffset(getAnimKind(), kind);
        boolean flip = (super.frameValue & Integer.MIN_VALUE) != 0;
        if (flip) {
            savedX = 3;

        } else {
            int frame = super.frameValue & 0xFF;

            if (frame < 75) {
                savedX = frame % 3;
            } else {
                savedX = 1;
            }
        }
        setFrame(i);
    }

    /**
     * interactMode 0 attacks with key 16, 1 starts a MoverSprite target walking, and 2 resets the
     * battle.
     */
    public final void setInteractTarget(Sprite2 target, int mode) {
        this.interactTarget = target;
        this.interactMode = mode;
    }

    public final void clearInteractMode() {
        this.interactMode = 0;
    }

    /**
     * Durations are multiplied by 8 ticks, so 5 lasts 40 ticks before the decay begins.
     */
    public final void setAttackMod(int mod, int duration) {
        this.attackMod = mod;
        this.attackModTimer = duration * 8;
    }

    public final void setDefenseMod(int mod, int duration) {
        this.defenseMod = mod;
        this.defenseModTimer = duration * 8;
    }

    public final void setSpeedMod(int mod, int duration) {
        this.speedMod = mod;
        this.speedModTimer = duration * 8;
    }

    /**
     * When useTimer is true the battle's current item is changed. Otherwise the equipped weapon's
     * offset is.
     */
    public final void setStatValue(int value, boolean useTimer) {
        if (useTimer) {
            GameState.battle.currentItem.offset = value;
            return;
        }
        this.weapon.offset = value;
    }

    /**
     * Same target choice as setStatValue, but bonusPercent is written.
     */
    public final void setStatOrder(int order, boolean useTimer) {
        if (useTimer) {
            GameState.battle.currentItem.bonusPercent = order;
            return;
        }
        this.weapon.bonusPercent = order;
    }

    /**
     * The test sees the value before the decrement. Starting from 40, the call that turns 0 into
     * -1 does not clear, and the next call, the 42nd, zeroes attackMod and pins the timer at -1.
     */
    public final void decayAttackTimer() {
        if (this.attackModTimer-- == -1) {
            this.attackModTimer = -1;
            this.attackMod = 0;
        }
    }

    /**
     * Same countdown as decayAttackTimer, applied to defenseMod.
     */
    public final void decayDefenseTimer() {
        if (this.defenseModTimer-- == -1) {
            this.defenseModTimer = -1;
            this.defenseMod = 0;
        }
    }

    /**
     * Same countdown as decayAttackTimer, applied to speedMod.
     */
    public final void decayItemTimer() {
        if (this.speedModTimer-- == -1) {
            this.speedModTimer = -1;
            this.speedMod = 0;
        }
    }

    /**
     * No floor at zero.
     */
    public final void reduceLives(int amount) {
        this.lives -= amount;
    }

    /**
     * Placing the hero in a world he is not attached to (a new game, a load, a new scene) sets
     * him up for play there with loadGame.
     */
    public void setScene(GameWorld scene) {
        // Read before super.setScene, which may set attached, so only a first attachment triggers
        // loadGame.
        boolean fresh = !attached;
        super.setScene(scene);
        if (fresh) {
            loadGame();
        }
    }

    /**
     * The ornaments array is always rebuilt. A cleared game restarts but keeps the manager phase
     * and grants loadDefaults. A started game restarts with bestScore 0. Otherwise the pending
     * weapon or the current weapon kind is re-equipped and bonusA is reapplied from the draw pool.
     * Every path ends by refreshing potion totals and the HUD.
     */
    public final void loadGame() {
        this.ornaments = new ChaserEntity[2];
        if (MainGameScreen.cleared) {
            int phase = GameManager.getInstance().getPhase();

            newGame();
            GameManager.getInstance().setPhase(phase);
            MainGameScreen.cleared = false;
            loadDefaults();
        } else if (MainGameScreen.isGameStarted()) {
            newGame();
            GameState.battle.bestScore = 0;
        } else {

            if (this.pendingWeapon != -1) {
                changeWeaponAndSave(this.pendingWeapon);
                this.pendingWeapon = -1;
            } else {
                changeWeaponAndSave(this.weapon.data.kind);
            }
            GameState.battle.bonusA = Camera.drawPool.readSlotField(3, 0);

            setStatOrder(GameState.battle.bonusA, false);
            autoUse = false;
        }
        refreshInventoryTotals();
        GameState.battle.refreshHud();
    }

    /**
     * Empties both item stores and restores the starting kit through initLevel, then sets armed so
     * hits use the full damage rules.
     */
    public final void saveGame() {
        Camera.inventory.clearAll();
        Camera.drawPool.clearAll();
        initLevel();

        this.armed = true;
    }

    /**
     * Resets managers, skills, items and progress to level 1. setLevel must come before
     * setAnimState so that health is filled from level 1's maxHealth.
     */
    public final void newGame() {
        GameManager.getInstance();
        GameManager.resetSlots();
        resetAllSlots();
        TaskManager.getInstance().reset();

        Camera.inventory.clearAll();
        Camera.drawPool.clearAll();
        this.level = 1;
        this.lives = 1;
        this.sawIntro = false;
        this.armed = false;
        this.warned = false;
        this.saved = false;
        this.experience = 0;
        this.score = 0;
        this.bonus = 0;
        this.threshold = 1;

        initLevel();
        this.lootLimit = 15;
        this.shieldTimer = 0;
        this.poisonTimer = 0;
        this.messageCount = 0;
        setLevel(this.level);
        setAnimState(true);

        for (int i = 0; i < Camera.visitedBits.length; i++) {
            Camera.visitedBits[i] = 0;
        }
    }

    /**
     * A level missing from levelIds leaves every stat unchanged.
     */
    public final void setLevel(int level) {
        for (int i = 0; i < levelIds.length; i++) {
            if (level == levelIds[i]) {
                this.maxHealth = levelMaxHealth[i];
                this.experienceCap = levelExpCap[i];
                this.baseDamage = levelAttackBonus[i];
                this.defenseBonus = levelDefense[i];
                return;
            }
        }
    }

    /**
     * Fixed starting grants: slot amounts through Camera.swapSlots, 5000 added to each of reserve
     * totals 0 to 3, every skill counter reset, and weapon 21 equipped.
     */
    public final void loadDefaults() {
        Camera.swapSlots(3, 1);
        Camera.swapSlots(16, 1);
        Camera.swapSlots(21, 1);
        Camera.swapSlots(25, 1);
        Camera.swapSlots(50, 1);
        Inventory.addTotal(0, 5000);
        Inventory.addTotal(1, 5000);
        Inventory.addTotal(2, 5000);
        Inventory.addTotal(3, 5000);

        Camera.swapSlots(1010, 400);
        Camera.swapSlots(1011, 50);
        Camera.swapSlots(1012, 50);
        Camera.swapSlots(1013, 50);
        Camera.swapSlots(1014, 50);
        Camera.swapSlots(1015, 50);
        Camera.swapSlots(1016, 50);
        Camera.swapSlots(1017, 50);
        Camera.swapSlots(1018, 50);
        Camera.swapSlots(1019, 50);

        for (int i = 0; i < ResourceLoader.skills.length; i++) {
            ActionCounter counter = ResourceLoader.skills[i];
            counter.reset();
        }
        changeWeaponAndSave(21);
    }

    /**
     * All four reserve totals restart, with 999 in total 0, then the kit items are added and
     * weapon 21 is equipped. pendingWeapon and autoUse are cleared after the equip.
     */
    public final void initLevel() {

        for (int i = 0; i < 4; i++)
            Inventory.resetTotal(i);
        Inventory.addTotal(0, 999);

        Camera.drawPool.addItem(21, 1);
        Camera.inventory.addItem(50, 1);
        changeWeaponAndSave(21);
        this.pendingWeapon = -1;
        autoUse = false;
    }

    /**
     * True only at the exact 99999 cap that addScore applies.
     */
    public final boolean isMaxScore() {
        return score == 99999;
    }

    /**
     * Clamps to the five-digit cap, so 99990 + 20 gives 99999.
     */
    public final void addScore(int value) {
        if (score + value > 99999) {
            score = 99999;
            return;
        }
        score += value;
    }

    /**
     * At most one level per call: with cap 200, 190 + 50 leaves 40 and levels up, and any leftover
     * above the new cap waits for the next call.
     */
    public final void addExperience(int value) {
        if (this.level == maxLevel) {
            return;
        }
        experience += value;

        if (experience >= this.experienceCap) {
            experience -= this.experienceCap;
            advanceLevel();
        }
    }

    /**
     * The new level's stats come from the tables, lives grows by one, and health is refilled to
     * the new maxHealth.
     */
    public final void advanceLevel() {
        this.level++;
        setLevel(this.level);
        this.lives++;
        setAnimState(true);
        ((GameState) this.scene).spawnEffectOnHero();
    }

    /**
     * Only a true argument does anything: health becomes maxHealth.
     */
    public final void setAnimState(boolean reset) {
        if (reset) attrFlags = maxHealth;
    }

    /**
     * No effect on a dead hero or a value of zero or less. Overheal clamps, so 90 of 100 plus 25
     * gives 100.
     */
    public final void addHealth(int value) {
        if (attrFlags <= 0 || value <= 0) {
            return;
        }
        if (attrFlags + value > maxHealth) {
            attrFlags = maxHealth;
            return;
        }
        attrFlags += value;
    }

    /**
     * 0 when no weapon is equipped, so callers need no null check.
     */
    public final byte currentKind() {
        byte kind = 0;

        if (this.weapon != null) {
            kind = (byte) this.weapon.typeId;
        }
        return kind;
    }

    /**
     * Example: 30 against defense 10 gives 20. With shield 5, 15 gets through and the shield
     * empties. With shield 25, nothing gets through and 5 is left. Camera.allowCast is set for any
     * hit above defense.
     */
    public final int applyDamage(int amount) {

        int attack = amount - defenseBonus;

        if (attack <= 0)

            return 0;
        int remaining = attack - this.shield;
        this.shield -= attack;
        Camera.allowCast = true;
        if (this.shield < 0) {
            this.shield = 0;
        }

        return Math.max(0, remaining);
    }

    /**
     * lastTarget is set before the damage, so a grab in state 72 follows this source.
     */
    public final void onEvent(Sprite2 source, int damage, int type, int direction) {
        this.lastTarget = source;

        damage = applyDamage(damage);

        // A blocked hit, or any hit while unarmed, becomes 1 damage. A shield point turns it into
        // 0 instead.
        if (damage <= 0 || !this.armed) {
            damage = 1;

            if (this.shield > 0) {
                this.shield--;
                damage = 0;
                Camera.allowCast = true;
            }
        }

        this.attrFlags -= damage;

        if (this.attrFlags <= 0) {
            this.attrFlags = 0;
        }

        // The warning fires once, the first time health drops below half of maxHealth, for example
        // below 50 of 100.
        if (!this.warned && this.attrFlags < maxHealth / 2) {
            this.warned = true;
            GameState.battle.pushMessage(ResourceLoader.gameText[90], 20, 0x3DE04E, 0x3DE04E);
        }

        // Any lockedAction other than -1 (7 while a skill beam runs) skips the state reaction below.
        // The damage has already been applied by then.
        if (this.lockedAction != -1) {
            return;
        }

        // Types 0 to 2 send the hero to state 51 unless he is holding with health left. Type 3
        // starts a grab (state 72) facing the hit direction and arms hungerTimer. Types 4 and 7
        // start knockback (state 54).
        switch (type) {
            case 0:
            case 1:
            case 2:
                if (!this.hasTarget || this.attrFlags == 0) {
                    setStateAndDir(51, this.savedX);
                    return;
                }
                return;
            case 3:
                if (this.messageCount++ < 3) {
                    scene.playSound(ResourceLoader.gameText[91], 15, 16768339, 16768339);
                }

                setStateAndDir(72, direction);
                if (!this.hasTarget) {
                    setHasTarget(true);
                }

                velY = 0;
                velX = 0;
                return;
            case 4:
            case 7:
                setHasTarget(false);
                setStateAndDir(54, direction);
                clearActions();
                turnAround();
                return;
        }
    }

    /**
     * Pushes 6 px (6144) per tick against the facing, for example facing 1 (+X) moves -X.
     */
    public final void turnAround() {
        switch (this.savedX) {
            case 0:
                velX = 0;
                velY = -6144;
                break;

            case 1:
                velY = 0;
                velX = -6144;
                break;
            case 2:
                velX = 0;
                velY = 6144;
                break;
            case 3:
                velY = 0;
                velX = 6144;
                break;
        }
    }

    /**
     * Only setting the flag arms the 40-tick hunger countdown, so clearing it leaves the timer as
     * it is.
     */
    public final void setHasTarget(boolean hasTarget) {
        this.hasTarget = hasTarget;

        if (this.hasTarget) {
            this.hungerTimer = 40;
        }
    }

    /**
     * The timer is clamped to 0 and the hold released together, so a later call does not
     * underflow.
     */
    public final void setHungerTimer(int decrement) {
        this.hungerTimer -= decrement;

        if (this.hungerTimer < 0) {
            this.hungerTimer = 0;
            this.hasTarget = false;
        }
    }

    /**
     * Arrival, shown by a zero step count, idles the hero and returns true.
     */
    public final boolean onKey(int targetId, int x, int y) {
        int result = moveToward(targetId, x, y);

        if (result == 0) {
            resetToIdle();
        }
        return result == 0;
    }

    /**
     * Walks 4 px (4096) per tick along the longer axis with the other axis scaled, and returns the
     * remaining step count. Example: dx 20480 and dy 8192 give 5 steps, velX 4096 and velY 8192/5
     * = 1638. Under 4 px on the main axis it returns 0 with zero velocity.
     */
    public final int moveToward(int targetId, int x, int y) {
        int selected = 0;
        int yVal = 0;
        int xVal = 0;
        int div;

        x -= super.posX;
        y -= super.posY;

        if (Math.abs(x) > Math.abs(y)) {
            selected = (x > 0) ? 1 : 3;
            div = Math.abs(x) / 4096;
            if (div != 0) {
                xVal = 4096 * (x / Math.abs(x));
                yVal = y / div;
            }
        } else if (Math.abs(x) < Math.abs(y) || x != 0) {

            selected = (y > 0) ? 0 : 2;
            div = Math.abs(y) / 4096;
            if (div != 0) {
                xVal = x / div;
                yVal = 4096 * (y / Math.abs(y));
            }
        } else {
            return 0;
        }
        this.velX = xVal;
        velY = yVal;

        if (selected != savedX || animState != 3) {
            savedX = selected;
            animState = 3;
            // targetId 0 uses the walk frames. Any other id shows state-9 frames while the state
            // stays 3.
            if (targetId == 0) {
                setAnimationFrame(getAnimKind(), animState, savedX);
            } else {
                setAnimationFrame(getAnimKind(), 9, savedX);
            }
        }
        return div;
    }

    /**
     * The frame is always recomputed, even when state and facing are unchanged.
     */
    public final void setStateAndDir(int state, int dir) {
        this.animState = state;
        savedX = dir;

        setAnimationFrame(getAnimKind(), this.animState, savedX);
    }

    public final int tileValue(int x, int y) {
        return scene.tileMap.findCollision(x, y);
    }

    /**
     * Probes distance times the last committed step. With a step of 8192 and distance 4, the point
     * is 32 px ahead. It uses the same passable values as updatePhysics.
     */
    public final boolean canStep(int x, int y, int distance) {
        int tile = tileAt(x + distance * this.prevVelX, y + distance * this.prevVelY);

        if (tile == -1 || tile == 0 || tile == 18 || tile == 19) {
            return true;
        }
        return false;
    }

    /**
     * Returns 1 when the box leaves the map or the camera. Otherwise, in order: a blocking tile 1,
     * 8 or 17 as soon as it is sampled, any sampled 5, 5 for an overlapping solid sprite, the
     * first other nonzero tile, and -1 when everything is clear.
     */
    public final int tileAt(int px, int py) {
        int x1 = (px >> 10) + boxX1;
        int x2 = (px >> 10) + boxX2;
        int y1 = (py >> 10) + boxY1;
        int y2 = (py >> 10) + boxY2;

        // A box edge that lands exactly on a multiple of the step is pulled back 1 px, so the
        // sample stays in the cell the box covers.
        if (y2 % this.scene.tileMap.rows == 0) {
            y2--;
        }
        if (x2 % this.scene.tileMap.cols == 0) {
            x2--;
        }

        if (y1 < 0 || y2 > this.scene.tileMap.getPixelHeight()
                || x1 < 0 || x2 > this.scene.tileMap.getPixelWidth()) {
            return 1;
        }

        int offset = 0;

        if (this.scene.camera.isOutside(x1, y1, x2, y2)) {
            return 1;
        }
        // Samples every tileMap.rows pixels down and every tileMap.cols pixels across from the
        // top-left corner, recording each value in the buffer for the later passes.
        for (int tileY = y1; tileY <= y2; tileY += this.scene.tileMap.rows) {
            int x = x1;

            while (x <= x2) {

                int tileValue = tileValue(x, tileY);

                this.inventoryBuffer[offset++] = (byte) tileValue;

                if (tileValue == 1 || tileValue == 8 || tileValue == 17) {
                    return tileValue;
                }
                x += this.scene.tileMap.cols;
            }

        }

        for (int i = 0; i < offset; i++) {
            if (this.inventoryBuffer[i] == 5) return this.inventoryBuffer[i];
        }

        // Only sprites with a box of nonzero width and height count. UI, spawn, building, map and
        // chaser types are excluded, as are the listed CombatUnit and Monster typeIds.
        for (int i = 0; i < this.scene.visibleCount; i++) {
            Sprite2 entity = this.scene.visible[i];

            if (entity != null && entity != this && !(entity instanceof UiDialog) && !(entity instanceof SpawnPoint)
                    && !(entity instanceof BuildingItem) && !(entity instanceof MapObject) && !(entity instanceof ChaserEntity)
                    && (!(entity instanceof CombatUnit) || entity.typeId != 430 && entity.typeId != 16 && entity.typeId != 44)
                    && (!(entity instanceof Monster) || entity.typeId != 47)
                    && entity.boxX1 != entity.boxX2
                    && entity.boxY1 != entity.boxY2
                    && entity.overlaps(x1, y1, x2, y2)) {
                return 5;
            }
        }

        for (int j = 0; j < offset; j++) {

            if (this.inventoryBuffer[j] != -1 && this.inventoryBuffer[j] != 0) {
                return this.inventoryBuffer[j];
            }
        }

        return -1;
    }

    /**
     * Big-endian layout: level (1 byte), experience (3), pixel x and y (2 each), score (3), health
     * (2), eleven stats (2 each) and world id (2). That makes 37 bytes before the 36 twelve-byte
     * inventory slots and the single draw-pool slot.
     */
    public final byte[] saveState() {
        int pos = 0;
        byte[] data = new byte[3072];

        data[pos++] = (byte) level;

        for (int i = 0; i < 3; i++) {
            data[pos + i] = (byte) (experience >> (2 - i) * 8);
        }
        pos += 3;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (super.posX >> 10 >> (1 - i) * 8);
            data[pos + i + 2] = (byte) (super.posY >> 10 >> (1 - i) * 8);
        }
        pos += 4;
        for (int i = 0; i < 3; i++) {
            data[pos + i] = (byte) (score >> (2 - i) * 8);
        }
        pos += 3;
        // A dead hero is saved with full health, which also changes the live value.
        if (this.attrFlags <= 0) {
            this.attrFlags = maxHealth;
        }
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.attrFlags >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.baseDamage >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.defenseBonus >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.extraStat >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.lives >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.rangeBonus >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.spearBonus >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.lootLimit >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.threshold >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.armorBonus >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.critBonus >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (this.dodgeBonus >> (1 - i) * 8);
        }
        pos += 2;
        for (int i = 0; i < 2; i++) {
            data[pos + i] = (byte) (scene.worldId >> (1 - i) * 8);
        }
        pos += 2;

        for (int i = 0; i < 36; i++) {
            if (Camera.inventory.getSlot(i) != null) {
                for (int j = 0; j < 12; j++) {
                    data[pos++] = ((byte[]) (Camera.inventory.getSlot(i)))[j];
                }
            } else {
                pos += 12;
            }
        }

        for (int i = 0; i < 1; i++) {
            if (Camera.drawPool.getSlot(i) != null) {
                for (int j = 0; j < 12; j++) {
                    data[pos++] = ((byte[]) (Camera.drawPool.getSlot(i)))[j];
                }
            } else {
                pos += 12;
            }
        }

        // Two bytes per skill: the running flag, then the step.
        for (int i = 0; i < ResourceLoader.skills.length; i++) {
            data[pos++] = ResourceLoader.skills[i].running ? (byte) 1 : (byte) 0;
            data[pos++] = (byte) ResourceLoader.skills[i].step;
        }
        data[pos++] = (byte) (GameManager.getInstance().getPhase() >> 8);
        data[pos++] = (byte) GameManager.getInstance().getPhase();

        System.arraycopy(GameManager.getInstance().slotIds, 0, data, pos, GameManager.getInstance().slotIds.length);
        pos += GameManager.getInstance().slotIds.length;
        System.arraycopy(GameManager.getInstance().seenIds, 0, data, pos, GameManager.getInstance().seenIds.length);
        pos += GameManager.getInstance().seenIds.length;
        System.arraycopy(TaskManager.getInstance().flags, 0, data, pos, TaskManager.getInstance().flags.length);
        pos += TaskManager.getInstance().flags.length;
        // loadState reads one length byte and then that many bytes here, so the two layouts only
        // line up when encodeState's output begins with that count.
        byte[] state = TaskManager.getInstance().encodeState();
        System.arraycopy(state, 0, data, pos, state.length);
        pos += state.length;

        System.out.println("read:" + pos);
        // bestScore and ammo each get a single byte, followed by four two-byte reserve totals and
        // three one-byte flags.
        data[pos++] = (byte) GameState.battle.bestScore;
        data[pos++] = (byte) this.ammo;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 2; j++) {
                data[pos++] = (byte) (Inventory.getTotal(i) >> (1 - j) * 8);
            }
        }
        data[pos++] = this.sawIntro ? (byte) 1 : 0;
        data[pos++] = this.warned ? (byte) 1 : 0;
        data[pos++] = this.saved ? (byte) 1 : 0;
        System.arraycopy(GameState.slotBytes, 0, data, pos, GameState.slotBytes.length);
        pos += GameState.slotBytes.length;
        System.arraycopy(Camera.visitedBits, 0, data, pos, Camera.visitedBits.length);

        return data;
    }

    /**
     * Play time as two single bytes, hours and minutes, refreshed just before they are read.
     */
    public final byte[] saveDevice() {
        byte[] data = new byte[2];
        MainGameScreen.updatePlayTime();

        data[0] = (byte) MainGameScreen.getPlayHours();
        data[1] = (byte) MainGameScreen.getPlayMinutes();
        return data;
    }

    /**
     * Reads the two bytes written by saveDevice, in the same order.
     */
    public final void loadSavedBytes(byte[] data) {
        int pos = 0;
        int hours = data[pos++];
        int minutes = data[pos++];

        MainGameScreen.setPlayTime(hours, minutes);
    }

    /**
     * Clears managers and item stores first, so slots are rebuilt from the data alone. Saved pixel
     * coordinates and world id go to the MainGameScreen spawn fields rather than to the hero.
     */
    public final void loadState(byte[] data) {
        GameManager.getInstance();
        GameManager.resetSlots();
        TaskManager.getInstance().reset();

        Camera.inventory.clearAll();
        Camera.drawPool.clearAll();
        GameState.clearSlots();
        this.shieldTimer = 0;
        this.poisonTimer = 0;
        this.armed = true;
        this.messageCount = 0;

        int pos = 0;

        this.level = (short) ResourceUtil.readBigEndian(data, pos++, 1);

        // Derived cap: 200 grows by 14/10 with truncation for each level above 1, so level 3 gives
        // 200, 280, 392.
        this.experienceCap = 200;
        for (int i = 1; i < this.level; i++) {
            this.experienceCap = this.experienceCap * 14 / 10;
        }
        this.experience = ResourceUtil.readBigEndian(data, pos, 3);
        pos += 3;

        MainGameScreen.spawnX = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        MainGameScreen.spawnY = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.score = ResourceUtil.readBigEndian(data, pos, 3);
        pos += 3;

        this.attrFlags = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.baseDamage = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.defenseBonus = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.extraStat = (short) ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.lives = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.rangeBonus = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.spearBonus = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.lootLimit = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.threshold = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.armorBonus = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.critBonus = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        this.dodgeBonus = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        MainGameScreen.levelId = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;

        // setLevel runs after the stats are read, so for a level found in levelIds the table's
        // maxHealth, experienceCap, baseDamage and defenseBonus replace the values just read.
        setLevel(this.level);

        for (int i = 0; i < 36; i++) {
            // A first byte of 0 marks an empty slot. A null is still added so the slot positions
            // stay aligned.
            if (data[pos] != 0) {
                byte[] slot = new byte[12];
                System.arraycopy(data, pos, slot, 0, 12);
                Camera.inventory.addObject(slot);
            } else {

                Camera.inventory.addObject(null);
            }
            pos += 12;
        }

        for (int i = 0; i < 1; i++) {
            if (data[pos] != 0) {
                byte[] slot = new byte[12];
                System.arraycopy(data, pos, slot, 0, 12);
                Camera.drawPool.addObject(slot);
            } else {

                Camera.drawPool.addObject(null);
            }
            pos += 12;
        }

        this.pendingWeapon = -1;
        // The weapon id stored in the draw pool becomes the one loadGame equips.
        this.pendingWeapon = Camera.drawPool.readSlotField(0, 0);

        for (int i = 0; i < ResourceLoader.skills.length; i++) {
            byte running = (byte) ResourceUtil.readBigEndian(data, pos++, 1);
            byte step = (byte) ResourceUtil.readBigEndian(data, pos++, 1);

            if (running == 1) {
                ResourceLoader.skills[i].running = true;
            } else {
                ResourceLoader.skills[i].running = false;
            }

            ResourceLoader.skills[i].step = step;
        }

        int phase = ResourceUtil.readBigEndian(data, pos, 2);
        pos += 2;
        GameManager.getInstance().setPhase(phase);

        System.arraycopy(data, pos, GameManager.getInstance().slotIds, 0, GameManager.getInstance().slotIds.length);
        pos += GameManager.getInstance().slotIds.length;
        System.arraycopy(data, pos, GameManager.getInstance().seenIds, 0, GameManager.getInstance().seenIds.length);
        pos += GameManager.getInstance().seenIds.length;
        System.arraycopy(data, pos, TaskManager.getInstance().flags, 0, TaskManager.getInstance().flags.length);
        pos += TaskManager.getInstance().flags.length;

        // A single length byte, so the encoded task state can be at most 255 bytes.
        int len = ResourceUtil.readBigEndian(data, pos++, 1);
        byte[] taskData = new byte[len];
        System.arraycopy(data, pos, taskData, 0, taskData.length);
        TaskManager.getInstance().decodeState(taskData);
        pos += len;
        System.out.println("Write:" + pos);
        GameState.battle.bestScore = (short) ResourceUtil.readBigEndian(data, pos++, 1);
        this.ammo = (short) ResourceUtil.readBigEndian(data, pos++, 1);
        for (int i = 0; i < 4; i++) {
            Inventory.totals[i] = (short) ResourceUtil.readBigEndian(data, pos, 2);
            pos += 2;
        }

        this.sawIntro = ((byte) ResourceUtil.readBigEndian(data, pos++, 1) == 1);

        byte warnedByte = (byte) ResourceUtil.readBigEndian(data, pos++, 1);

        byte savedByte = (byte) ResourceUtil.readBigEndian(data, pos++, 1);

        this.warned = (warnedByte == 1);
        this.saved = (savedByte == 1);

        // The last two blocks follow each other directly, with sizes taken from the live arrays.
        System.arraycopy(data, pos, GameState.slotBytes, 0, GameState.slotBytes.length);
        System.arraycopy(data, pos + GameState.slotBytes.length, Camera.visitedBits, 0, Camera.visitedBits.length);
    }

    /**
     * Sums stackable kind-5 items by typeId into three counts. Value and slot come from the last
     * matching slot. Camera.counter is written only when an occupied slot is visited.
     */
    public final void refreshInventoryTotals() {
        this.potionCountA = 0;
        this.potionCountB = 0;
        this.potionCountC = 0;

        // Slot ids of -1 are empty and skipped.
        for (int i = 0; i < Camera.inventory.getCount(); i++) {

            int id = Camera.inventory.readSlotField(0, i);

            if (id != -1) {
                ItemSprite def = Camera.inventory.getItemDefinition(id);

                if (def.item.stackable && def.item.kind == 5) {
                    switch (def.typeId) {

                        case 0:
                            this.potionCountA += Camera.inventory.readSlotField(1, i);
                            this.potionValueA = def.item.value;
                            this.potionSlotA = i;
                            break;
                        case 1:
                            this.potionCountB += Camera.inventory.readSlotField(1, i);
                            this.potionValueB = def.item.value;
                            this.potionSlotB = i;
                            break;

                        case 2:
                            this.potionCountC += Camera.inventory.readSlotField(1, i);

                            this.potionValueC = def.item.value;
                            this.potionSlotC = i;
                            break;
                    }
                }
                // The sum of the three counts so far: counts 2, 0 and 3 give 5. hasPotion reads
                // this.
                Camera.counter = this.potionCountA + this.potionCountB + this.potionCountC;
            }
        }
    }

    public final boolean isEnabled() {
        return true;
    }

    /**
     * Depends on the last refreshInventoryTotals, which handleInput runs after every potion.
     */
    public final boolean hasPotion() {
        return Camera.counter > 0;
    }

    /**
     * At full health gameText[5] is shown and nothing is used. Otherwise one unit of the first
     * non-empty group, A before B before C, is healed through addHealth and removed from its
     * stored slot.
     */
    public final void usePotion() {
        if (this.attrFlags == maxHealth) {
            GameState.battle.pushMessage(ResourceLoader.gameText[5], 10, 0xF25E50, 0xF25E50);
            return;
        }

        if (this.potionCountA > 0) {
            addHealth(this.potionValueA);
            Camera.inventory.reduceSlot(this.potionSlotA, 1);
        } else if (this.potionCountB > 0) {
            addHealth(this.potionValueB);
            Camera.inventory.reduceSlot(this.potionSlotB, 1);
        } else if (this.potionCountC > 0) {
            addHealth(this.potionValueC);
            Camera.inventory.reduceSlot(this.potionSlotC, 1);
        }
    }

    /**
     * True once health is 0 or below.
     */
    public final boolean isActive() {
        return this.attrFlags <= 0;
    }

    /**
     * Hands the reward step to the scene, pauses it and removes the shadow.
     */
    public final void onDeath() {
        ((GameState) scene).rewardDone();
        scene.paused = true;
        onHide();
    }

    /**
     * Skill kinds index ResourceLoader.skills directly, so every kind used here needs an entry.
     */
    public final ActionCounter getCounter(int kind) {

        return ResourceLoader.skills[kind];
    }

    /**
     * canContinue decides whether a running skill may fire now. A false result shows gameText[89]
     * in useItemByKind.
     */
    public final boolean canUseItem(int kind) {

        ActionCounter counter = getCounter(kind);
        return counter.canContinue();
    }

    /**
     * Only a running counter is offered at all.
     */
    public final boolean hasItem(int kind) {

        ActionCounter counter = getCounter(kind);
        return counter.running;
    }

    public final void consumeItem(int kind) {

        ActionCounter counter = getCounter(kind);
        counter.applyEffect();
    }

    /**
     * Resets the counters of every skill, not just the ones this class uses.
     */
    public static final void resetAllSlots() {
        for (int i = 0; i < ResourceLoader.skills.length; i++) {
            ResourceLoader.skills[i].resetCounters();
        }
    }

    /**
     * With a full magazine it shows gameText[93]. With an empty reserve it shows gameText[92] and
     * sets blockedReload. Otherwise it only starts the reload animation, and drawEffect applies
     * the ammo at its end. Example: capacity 12 with 4 loaded records 8.
     */
    public final void useWeapon() {
        this.blockedReload = false;

        if (isUnarmed()) {
            return;
        }

        int level = weapon.getKind();
        int kind = BuildingItem.levelIndex(level);

        if (this.ammo >= weapon.getHeight()) {
            GameState.battle.pushMessage(ResourceLoader.gameText[93], 10, 0xF25E50, 0xF25E50);
            return;
        }
        int amount = this.weapon.getHeight() - this.ammo;

        boolean canReload = Inventory.hasTotalAtLeast(kind, 1);

        if (!canReload) {
            GameState.battle.pushMessage(ResourceLoader.gameText[92], 10, 0xF25E50, 0xF25E50);
            this.blockedReload = true;
            return;
        }
        this.animating = true;
        this.reloadKind = kind;
        this.reloadAmount = amount;
    }

    /**
     * A short reserve is used up: 4 loaded and 5 in reserve give 9 with 0 left. A large enough
     * reserve pays the full shortfall and fills the magazine to weapon.getHeight().
     */
    public final void reloadAmmo() {
        if (Inventory.getTotal(this.reloadKind) < this.reloadAmount) {

            this.ammo += Inventory.getTotal(this.reloadKind);
            Inventory.subtractTotal(this.reloadKind, Inventory.getTotal(this.reloadKind));
        } else {

            Inventory.subtractTotal(this.reloadKind, this.reloadAmount);
            this.ammo = weapon.getHeight();
        }
    }

    /**
     * Type 10 means no ammo use, no reload and a cost code of 0.
     */
    public final boolean isUnarmed() {
        return (this.weapon.typeId == 10);
    }

    /**
     * Drawn 74 px above the hero's position. The frame advances every frameDelay() = 2 draw calls,
     * so the 14th call reaches frame 7, which ends the animation and loads the ammo in that same
     * call.
     */
    public final void drawEffect(Graphics g, int offsetX, int offsetY) {

        int x = (super.posX >> 10) - offsetX;
        int y = (super.posY >> 10) - offsetY - 74;
        int spriteOffset = 0;
        int index = 0;

        if (this.animFrame <= 6) {
            this.animTick += 1;

            if (this.animTick == frameDelay()) {
                this.animFrame++;
                this.animTick = 0;
            }
        }

        if (this.animFrame == 7) {
            this.animating = false;
            this.animFrame = 0;
            reloadAmmo();
            return;
        }
        // The sub-frame cycles with the canvas frame count, modulo the box type of the current
        // frame.
        index = GameCanvas.getInstance().frameCount %
                ResourceLoader.hitAnimation.getBoxType(this.animFrame);

        ResourceLoader.hitAnimation.paintFrame(g, x, y, this.animFrame, index, 0);
    }

    public final int frameDelay() {
        int delay = 0;

        delay = 2;
        return delay;
    }

    /**
     * Puts the loaded rounds back into the reserve total matching the weapon's kind and empties
     * the magazine.
     */
    public final void dropWeapon() {
        int level = weapon.getKind();
        int kind = BuildingItem.levelIndex(level);

        Inventory.addTotal(kind, this.ammo);
        this.ammo = 0;
    }

    /**
     * Fires the shadow's event before dropping it, and is safe to call again once the shadow is
     * gone.
     */
    public final void onHide() {
        if (this.shadow != null) {
            this.shadow.fireEvent();
            this.shadow = null;
        }
    }

    public final boolean isEnabled2() {
        return false;
    }
}
