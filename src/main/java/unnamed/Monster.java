/*
 * Runs per-type monster behaviour. onUpdate first counts down the `layer` and `cooldown` timers,
 * then hands control to one per-type update method whose `state` switch calls shared helpers such
 * as startMove, startAttack, idle and setAirborne; these set the heading, the velocity, the tick
 * budget in `layer` and, through setAction and the setAnim methods, the frame to show.
 * updatePhysics moves the monster each tick, refreshes distX and distY from the player returned by
 * getTarget, and asks tryAlternateDir for a new heading when canMoveTo reports the next spot
 * blocked. Damage arrives through onEvent, which lowers attrFlags and picks a hurt or dying state;
 * the death states end in dropLoot, which places loot, rewards the player and calls fireEvent.
 * Types 45 and 46 spawn a companion in setPosition and drive it with commandCompanion, while types
 * 2 and 47 summon two extra monsters through summonCompanions.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Per-type monster AI. onUpdate dispatches on typeId to a state machine. In it, `state` selects
 * the current step and `layer` counts down once per tick. Positions and velocities carry 10
 * fractional bits, so posX >> 10 gives pixels: 30720 is 30 px and 4096 is 4 px per tick. Heading 0
 * moves +y, 1 moves +x, 2 moves -y and 3 moves -x, as setVelocityFromDirection shows. Type-45
 * companions and type 49 use headings 0..7 instead.
 */
public final class Monster extends ConfigBinding implements UiListener
{
    /**
     * Holds the inherited config under its concrete type. rollLoot reads its lootEntries and
     * fallbackEntries, and dropLoot reads taskId to advance task progress.
     */
    public ChunkReaderElement data;
    /**
     * updateBehavior sets this once a type-7 monster has fallen to half health or less. setAction
     * passes it to setAnimAlt, which then picks the alternate frame sets for actions 0, 1, 2, 18
     * and 23. resetState clears it.
     */
    public boolean charging;
    /**
     * Type of the last hit, stored by onEvent before anything else. startDying uses it to choose
     * the death action and state: 0 and 2 lead to action 19, 1 to action 22, 4 and 7 to action 24
     * in state 6, and 5 to action 20.
     */
    public int hitType;
    /**
     * Ticks left before a hurt state may end. onUpdate lowers it every tick, even while updates
     * are off. onEvent sets it to 3 when a light hit also knocks the monster back, and the state-5
     * handlers in updateBehavior and updateFollow wait for isCooldownOver as well as for the frame
     * to end.
     */
    public int cooldown;
    /**
     * distX and distY hold the absolute x and y gaps, in fixed point, to the last position passed
     * to updateDistance. updatePhysics refreshes them from the player every tick and updateFollow
     * from its own target. startMove, startDash, isNear, isFar and getDirectionTo read these
     * stored values instead of measuring again.
     */
    private int distX;
    private int distY;
    /**
     * Step of the per-type state machine run by onUpdate. The same number can mean different
     * things for different types: 3 is an attack for most types, but commandCompanion also uses it
     * to start the state-3 sequence of updateSummoner. resetState starts types 2 and 8 at -1.
     */
    private int state;
    /**
     * tryAttackWith sets this when a hit lands in a mode that checks visibility, and
     * updateBehavior clears it for types 3 and 30 when the player loses hasTarget. While it is set
     * those types hold their last attack frame, and tryAttackWith mode 2 also hits the first
     * engaged monster in the visible list.
     */
    private boolean engaged;
    /**
     * onEvent sets this once types 4, 5 and 10 fall to a tenth of their maximum, or type 45 to a
     * twentieth. startMove, tryRush, updateRush and onIdle then take different branches, such as
     * dashing, standing still or playing action 9 instead of walking.
     */
    private boolean dying;
    /**
     * Any damaging hit in onEvent sets this. Until it is set, a type-11 monster idles whenever
     * tryAlternateDir runs; only resetState clears it again.
     */
    public boolean wasHit;
    /**
     * Set when the state-3 sequence of updateSummoner or updateTrap ends, and read by the owner
     * through isCompanionDone. commandCompanion clears it each time it starts a new sequence.
     */
    public boolean finished;
    /**
     * tryAttackWith sets this on a landed hit, and state 27 clears it when a rush starts. In state
     * 29 of updateRush and updateStalk the monster keeps calling chooseAnimation while it is
     * false; once a hit sets it, the rush stops.
     */
    private boolean rushReady;
    /**
     * commandCompanion sets this on both the owner and its companion. While it is set,
     * nextDirection keeps the companion's heading, so a mirrored sequence repeats one heading. The
     * owner's state 28 in updateRush uses it to decide whether to follow up with an unmirrored
     * command.
     */
    private boolean mirrored;
    /**
     * Steps left in the state-3 sequence of updateSummoner. commandCompanion sets it to 3 and each
     * expiry of the 10-tick timer lowers it by one, so the sequence shows three headings before
     * finished is set.
     */
    private int repeats;
    /**
     * Tells which leg of a two-leg sidestep in state 4 is running. setAirborne sets it and plans
     * the leg. While it is true the first leg runs, and when that leg ends the state-4 handlers
     * call setAirborne(false) to plan the second.
     */
    public boolean airborne;
    /**
     * Direction of turning. When it is set, reflectDirection and rotateDirection turn the other
     * way and nextDirection steps the 8-way heading down instead of up. chooseAction sets it at
     * random, and commandCompanion sets it on the companion.
     */
    public boolean reversed;
    /**
     * Effect player for attack effects. resetState creates a new one, playEffect draws through it,
     * and several states call release when an attack ends or is interrupted.
     */
    public OrnamentDrawer animator;
    /**
     * For types 45 and 46, the monster spawned in setPosition, which points back through its own
     * companion field. For types 2 and 47, the first of the two summoned monsters. draw keeps a
     * type-45 or type-46 companion on the owner's position.
     */
    public Monster companion;
    /**
     * Second monster from summonCompanions. hasNoCompanion counts the pair as gone only when both
     * were spawned and neither is still attached.
     */
    public Monster secondCompanion;
    
    // offsets (in pixels) of the explosions spawned when type 47 dies
    private final byte[][] burstOffsets = {{-25, -5}, {0, -50}, {25, -5}};
    /**
     * Movement step per tick in fixed point, taken from getStepSize at reset. Each leg length in
     * ticks is a distance divided by this value, and a rush uses double it.
     */
    public int speed2;
    /**
     * Reach in pixels fed to isInAttackRange; resetAttackRange sets it again each time setPosition
     * runs.
     */
    public int attackRange;
    /**
     * updateFollow watches this sprite. setTarget sets targetState to 1, after which
     * updateBehavior runs updateFollow instead of its own state machine; resetState clears
     * targetState but leaves this reference.
     */
    private Sprite2 target;
    private int targetState;
    /**
     * Shared by all monsters. Each resetAttackRange call for types 6, 8 and 9 moves it through 1,
     * 2, 3, 0, so starting from 0 successive monsters of those types get reaches of 70, 90, 110
     * and 50 px.
     */
    public static int rotation;
    /**
     * Set once type 46 finishes the action of attack 10 in updateStalk; chooseAttack stops
     * offering attack 10 while it is set. resetState and resetShot clear it.
     */
    private boolean hasShot;
    /**
     * Ornament kept under the monster by onShow. releaseShadow fires it and drops the reference;
     * detach drops the reference without firing it.
     */
    private Sprite2 shadow;
    
    
    public Monster(AnimResource animResource)
    {
        super(animResource);
        // The cast needs the resource's config to be a ChunkReaderElement; any other config type
        // throws ClassCastException here.
        data = (ChunkReaderElement)super.config;
    }
    
    
    /**
     * Moves the types that run updateBehavior (3, 6, 7, 8, 9 and 30) over to updateFollow around
     * the given sprite.
     */
    public final void setTarget(final Sprite2 target)
    {
        targetState = 1;
        this.target = target;
    }
    
    
    /**
     * Returns the monster to its spawn defaults after the base reset: full health with attrFlags
     * equal to speed, a 10-tick wait in state 0, a new effect player and no companions. Per-type
     * starting states and actions are set last.
     */
    public final void resetState()
    {
        super.resetState();
        
        distX = 0;
        distY = 0;
        
        engaged = charging = false;
        wasHit = dying = finished = rushReady = false;
        
        companion = secondCompanion = null;
        
        state = repeats = 0;
        attrFlags = speed;
        cooldown = 0;
        targetState = 0;
        // Ten ticks of waiting before the state-0 handlers start moving.
        layer = 10;
        
        animator = new OrnamentDrawer();
        hasShot = false;
        speed2 = getStepSize();
        
        // Type 8 begins in state -1 with no wait; updateBehavior then shows frame 30 for its full
        // duration before normal play. Type 2 waits its 10 ticks in state -1 before its first
        // idle.
        if(typeId == 8)
        {
            state = -1;
            layer = 0;
        }
        else if(typeId == 2)
        {
            state = -1;
        }
        
        // These set animState directly without calling setAction, so the frame does not change
        // here.
        if(typeId == 49)
        {
            animState = 41;
        }
        else if(typeId == 50)
        {
            animState = -1;
        }
        else if(typeId == 47)
        {
            animState = 5;
        }
    }
    
    
    /**
     * Collision box in pixels relative to the position, used by canMoveTo for types where
     * usesAltBox is true. Each box reaches from the listed y offset down to 0. A type with no case
     * here keeps whatever values it already had.
     */
    public final void onReset()
    {
        switch(typeId)
        {
            case 3:
            case 30:
                altBoxX1 = -12;
                altBoxX2 = 12;
                altBoxY1 = -14;
                altBoxY2 = 0;
                break;
            case 4:
            case 5:
            case 10:
                altBoxX1 = -12;
                altBoxX2 = 12;
                altBoxY1 = -18;
                altBoxY2 = 0;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
                altBoxX1 = -7;
                altBoxX2 = 7;
                altBoxY1 = -14;
                altBoxY2 = 0;
                break;
        }
    }
    
    
    public final boolean isAlive()
    {
        return typeId != 47;
    }
    
    
    /**
     * Only type 45 changes anything here: its heading follows the current frame value, 0 (+y) for
     * the listed frames and 3 (-x) for any other. setPosition calls it after placing the monster.
     */
    public final void updateGraphic()
    {
        if(typeId == 45)
        {
            switch(super.frameValue)
            {
                case 0:
                case 2:
                case 3:
                case 6:
                case 8:
                case 10:
                case 12:
                {
                    savedX = 0;
                    break;
                }
                default:
                {
                    savedX = 3;
                    break;
                }
            }
        }
    }
    
    
    /**
     * Types 4, 5, 7, 10 and 11 move 3 px per tick (3072); every other type moves 4 px (4096).
     */
    public final int getStepSize()
    {
        int step = 0;
        
        switch(typeId)
        {
            case 4:
            case 5:
            case 10:
            case 7:
            case 11:
                step = 3072;
                break;
            case 6:
            case 8:
            case 9:
                step = 4096;
                break;
            default:
                step = 4096;
                break;
        }
        
        return step;
    }
    
    
    /**
     * Places the monster, then spawns a companion for type 45 or 46 if it has none yet, at the
     * same pixel position and with a back reference; type 45 also copies repeatFlag to it. It ends
     * by resetting the attack reach, which for types 6, 8 and 9 advances the shared rotation, then
     * syncing the heading for type 45 and placing the shadow.
     */
    @Override
    public final void setPosition(final int layerId, final int x, final int y)
    {
        super.setPosition(layerId, x, y);
        
        if(typeId == 45)
        {
            if(companion == null)
            {
                companion = (Monster)scene.spawn("/prop/monster/3064.xmt");
                
                if(companion != null)
                {
                    companion.setPosition(0, super.posX >> 10, posY >> 10);
                    companion.companion = this;
                    
                    if(repeatFlag)
                    {
                        companion.repeatFlag = true;
                    }
                    else
                    {
                        companion.repeatFlag = false;
                    }
                }
            }
        }
        else if(typeId == 46 && companion == null)
        {
            companion = (Monster)scene.spawn("/prop/monster/3065.xmt");
            
            if(companion != null)
            {
                companion.setPosition(0, super.posX >> 10, posY >> 10);
                companion.companion = this;
            }
        }
        
        resetAttackRange();
        updateGraphic();
        onShow();
    }
    
    
    /**
     * For type 10 the effect player is released first. A monster that is not dying then picks a
     * new random action. A dying one with no health left sends itself a type-5 event, which
     * onEvent turns into zero health, a projectile and startDying. A type-46 monster that still
     * has health idles.
     */
    public final void onIdle()
    {
        if(typeId == 10)
        {
            animator.release();
            
            if(!dying)
            {
                chooseAction();
                return;
            }
            
            if(attrFlags <= 0)
            {
                onEvent(this, 0, 5, savedX);
                return;
            }
        }
        else if(typeId == 46 && !isActive())
        {
            idle();
        }
    }
    
    
    /**
     * Plays action 14 and enters state 31, which updateStalk leaves with idle once the frame ends.
     * updateStalk's state 32 calls this method.
     */
    public final void onDefeat()
    {
        setAction(14, savedX);
        state = 31;
    }
    
    
    public final void resetShot()
    {
        hasShot = false;
    }
    
    
    /**
     * Reach in pixels, 50 unless a case sets another value. Example for types 6, 8 and 9: rotation
     * 2 becomes 3, and the reach becomes 50 + 3 * 20 = 110.
     */
    public final void resetAttackRange()
    {
        attackRange = 50;
        
        switch(typeId)
        {
            case 1:
                attackRange = 15;
                return;
            case 2:
                attackRange = 100;
                return;
            case 3:
            case 30:
                attackRange = 30;
                return;
            case 4:
            case 5:
            case 10:
                attackRange = 80;
                return;
            case 6:
            case 8:
            case 9:
                rotation = (rotation + 1) % 4;
                attackRange = 50 + rotation * 20;
                return;
            case 7:
            case 11:
                attackRange = 30;
                return;
            case 45:
                attackRange = 100;
                break;
            case 47:
                attackRange = 30;
                return;
        }
    }
    
    
    public final void onUpdate()
    {
        // layer and cooldown count down even when updates are off. Both may go negative, which
        // isTimerExpired and isCooldownOver treat as expired.
        layer--;
        cooldown--;
        
        if(!updatable)
        {
            return;
        }
        
        // Types 3, 6, 7, 8, 9 and 30 share updateBehavior, and types 4, 5 and 10 share
        // updateChase. A type with no case here only has its timers counted down.
        switch(typeId)
        {
            case 1:
                updateCharge();
                return;
            case 2:
                updateAmbush();
                return;
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 30:
                updateBehavior();
                return;
            case 4:
            case 5:
            case 10:
                updateChase();
                break;
            case 11:
                updateLurk();
                return;
            case 45:
                updateRush();
                return;
            case 46:
                updateStalk();
                return;
            case 47:
                updateSwarm();
                return;
            case 49:
                updateSummoner();
                return;
            case 50:
                updateTrap();
                return;
        }
    }
    
    
    /**
     * Does nothing in states 0 and 1; commandCompanion starts it in state 3 with a 10-tick timer
     * and repeats set to 3. Each time the timer runs out one step is counted. With repeats 3 the
     * heading changes twice more, ten ticks apart, and the third expiry sets finished and returns
     * to state 0. nextDirection gives the next of eight headings, or the same heading when
     * mirrored.
     */
    public final void updateSummoner()
    {
        switch(state)
        {
            case 0:
                return;
            case 1:
                return;
            case 3:
            {
                if(isTimerExpired())
                {
                    repeats--;
                    
                    if(repeats == 0)
                    {
                        finished = true;
                    }
                    
                    if(!finished)
                    {
                        savedX = nextDirection();
                        setAction(2, savedX);
                        layer = 10;
                        return;
                    }
                    
                    state = 0;
                    return;
                }
                
                // After each heading change layer counts 10, 9, 8, so the effect plays on the
                // second tick of every heading.
                if(layer == 8)
                {
                    chooseAnimation();
                }
                break;
            }
        }
    }
    
    
    /**
     * Type-50 sequence started by commandCompanion with heading 2 and a 50-tick timer. Whenever
     * layer % 8 is 1, at 49, 41, 33, 25, 17, 9 and 1, the heading steps through 0, 1, 2, 0, 1, 2,
     * 0, and chooseAnimation plays effect 20, 22 or 24 for it. When the timer reaches 0 the
     * sequence ends with finished set and action 0.
     */
    public final void updateTrap()
    {
        switch(state)
        {
            case 0:
                return;
            case 1:
                return;
            case 3:
            {
                if(isTimerExpired())
                {
                    finished = true;
                    state = 0;
                    setAction(0, savedX);
                    return;
                }
                
                if(layer % 8 == 1)
                {
                    savedX = (savedX + 1) % 3;
                    setAction(15, savedX);
                    chooseAnimation();
                }
                break;
            }
        }
    }
    
    
    public final boolean isAggressive()
    {
        return true;
    }
    
    
    /**
     * State machine shared by types 4, 5 and 10: wait, patrol, chase, attack for at most 80 ticks,
     * then rest. After a hit that does not kill, the monster dashes at the player, and the dash
     * ends with the monster sending an event to itself. Most steps end when frameEnded is set or
     * when layer runs out.
     */
    public final void updateChase()
    {
        switch(state)
        {
            case 0:
            {
                if(isTimerExpired())
                {
                    startPatrol();
                    return;
                }
                break;
            }
            case 1:
            {
                // With the player within 200 px on both axes the chase starts. Otherwise approach
                // walks toward spawnX and spawnY, which setTargetPoint overwrites with the place
                // where the player was lost.
                if(isTargetVisible())
                {
                    startMove(getDirectionTo(getTarget()));
                    return;
                }
                
                approach();
                return;
            }
            case 2:
            {
                // Entering the attack gives it 80 ticks in total; state 3 checks this timer each
                // time the frame ends.
                if(isInAttackRange())
                {
                    startAttack();
                    layer = 80;
                    return;
                }
                
                // Losing sight stops the monster and stores where it stood as the point that
                // approach later walks toward.
                if(!isTargetVisible())
                {
                    idle();
                    setTargetPoint(super.posX, posY);
                    return;
                }
                
                // Between re-aims the monster keeps its current leg. Whenever layer is a multiple
                // of 10, an effect plays through chooseAnimation.
                moveWhenReady();
                
                if(layer % 10 == 0)
                {
                    chooseAnimation();
                    return;
                }
                break;
            }
            case 3:
            {
                // Each time the frame ends: with the 80-tick budget spent, the monster rests 30
                // ticks in state 22; still in range, it attacks again only when layer is a
                // multiple of 10 and otherwise holds; out of range, it sidesteps through
                // chooseAction.
                if(frameEnded)
                {
                    if(isTimerExpired())
                    {
                        state = 22;
                        layer = 30;
                        setAction(6, savedX);
                        animator.release();
                        return;
                    }
                    
                    if(isInAttackRange())
                    {
                        // Type 10's startAttack may switch to state 30 or 26, which gets a fresh
                        // 80-tick budget; a plain repeat keeps counting down the old one.
                        if(layer % 10 == 0)
                        {
                            startAttack();
                            
                            if(state != 3)
                            {
                                layer = 80;
                                return;
                            }
                        }
                        break;
                    }
                    
                    chooseAction();
                    animator.release();
                    return;
                }
                
                // The effect plays once per attack frame, at frameTime 1.
                if(super.frameTime == 1)
                {
                    chooseAnimation();
                    return;
                }
                break;
            }
            case 4:
            {
                // Two-leg sidestep set up by chooseAction. The first leg ends with
                // setAirborne(false), which plans the second; when that leg runs out, the chase
                // resumes toward the player.
                if(airborne)
                {
                    if(isTimerExpired())
                    {
                        setAirborne(false);
                        return;
                    }
                    break;
                }
                
                if(isTimerExpired())
                {
                    startMove(getDirectionTo(getTarget()));
                    return;
                }
                break;
            }
            case 5:
            case 17:
            case 21:
            {
                // Hurt actions. A monster with no health left starts its death. One that survived
                // holds action 27 in state 23 until layer is spent and then dashes at the player.
                if(frameEnded)
                {
                    if(isActive())
                    {
                        startDying();
                        return;
                    }
                    
                    state = 23;
                    setAction(27, savedX);
                    return;
                }
                break;
            }
            case 6:
            {
                // Reached from startDying for hits of type 4 or 7, and from a dash that reached
                // the player. The type-5 event sent here sets health to 0, spawns the trigger
                // projectile and, through startDying, moves on to state 7.
                if(frameEnded)
                {
                    onEvent(this, getAttackPower(), 5, savedX);
                    return;
                }
                break;
            }
            case 7:
            {
                // Final death state. Once the action ends, frameTime is pinned to the last frame
                // and dropLoot runs; velocity is cleared every tick so nothing moves the monster
                // meanwhile.
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    dropLoot();
                }
                
                velY = 0;
                velX = 0;
                break;
            }
            case 16:
            {
                // Second half of type 10's wind-up attack from state 30. chooseAnimation plays
                // effect 38 here, and the state ends in the 30-tick rest of state 22.
                if(frameEnded)
                {
                    state = 22;
                    setAction(6, savedX);
                    layer = 30;
                    animator.release();
                    return;
                }
                
                if(super.frameTime == 1)
                {
                    chooseAnimation();
                    return;
                }
                break;
            }
            case 22:
            {
                if(isTimerExpired())
                {
                    startPatrol();
                    return;
                }
                break;
            }
            case 23:
            {
                if(isTimerExpired())
                {
                    startDash(getDirectionTo(getTarget()));
                    return;
                }
                break;
            }
            case 24:
            {
                // Dash leg. When the player enters the box reaching 40 px to each side and toward
                // smaller y and 20 px toward larger y, the monster switches to action 9 in state
                // 6. Otherwise approachTick re-aims each time the leg runs out.
                if(isTargetInArea())
                {
                    state = 6;
                    setAction(9, savedX);
                    return;
                }
                
                approachTick();
                return;
            }
            case 26:
            {
                // Type 10's attack that getAttackPower doubles. After the action ends the last
                // frame is held; at frameTime 1 the effect player is released and effect 17 plays.
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    return;
                }
                
                if(super.frameTime == 1)
                {
                    animator.release();
                    chooseAnimation();
                    return;
                }
                break;
            }
            case 30:
            {
                // A 10-tick wind-up. Whoever entered this state set layer to 80, so once layer
                // drops below 70 the monster moves to state 16 with action 2.
                if(layer < 70)
                {
                    state = 16;
                    setAction(2, savedX);
                    return;
                }
                break;
            }
        }
    }
    
    
    /**
     * State machine for type 11. It resembles updateChase, but its walks start in a random
     * heading, it picks randomly what to do after each attack, and it can stagger after a hit it
     * survives.
     */
    public final void updateLurk()
    {
        switch(state)
        {
            case 0:
            {
                if(isTimerExpired())
                {
                    startRandomWalk();
                    return;
                }
                break;
            }
            case 1:
            {
                if(isTargetVisible())
                {
                    startMove(getDirectionTo(getTarget()));
                    return;
                }
                
                approach();
                return;
            }
            case 2:
            {
                if(isInAttackRange())
                {
                    if(isAggressive())
                    {
                        startAttack();
                        return;
                    }
                    
                    startGuard();
                    return;
                }
                
                if(!isTargetVisible())
                {
                    idle();
                    setTargetPoint(super.posX, posY);
                    return;
                }
                
                moveWhenReady();
                return;
            }
            case 3:
            {
                if(frameEnded)
                {
                    // Roll 0 to 9: 0-2 wanders in place (30%), 3-4 idles (20%), 5-7 sidesteps
                    // through chooseAction (30%), and 8-9 backs off with retreat (20%).
                    int roll = RandomUtil.nextBounded(10);
                    
                    if(roll < 3)
                    {
                        wander();
                        return;
                    }
                    
                    if(roll < 5)
                    {
                        idle();
                        return;
                    }
                    
                    if(roll < 8)
                    {
                        chooseAction();
                        return;
                    }
                    
                    retreat();
                    return;
                }
                
                // frameTime 2 is the point in the attack frame where tryAttackWith checks for a
                // hit.
                if(super.frameTime == 2)
                {
                    chooseAnimation();
                    return;
                }
                break;
            }
            case 4:
            {
                if(airborne)
                {
                    if(isTimerExpired())
                    {
                        setAirborne(false);
                        return;
                    }
                    break;
                }
                
                if(isTimerExpired())
                {
                    startMove(getDirectionTo(getTarget()));
                    return;
                }
                break;
            }
            case 5:
            case 21:
            {
                if(frameEnded)
                {
                    if(isActive())
                    {
                        startDying();
                        return;
                    }
                    
                    // A survivor staggers with a 20% chance: action 28 in state 19 with a 20-tick
                    // timer that keeps running through state 20.
                    if(RandomUtil.nextBounded(10) < 2)
                    {
                        setAction(28, savedX);
                        state = 19;
                        velY = 0;
                        velX = 0;
                        layer = 20;
                        return;
                    }
                    
                    idle();
                    return;
                }
                break;
            }
            case 6:
            {
                // Death after a hit of type 4 or 7: action 25 plays, then state 7 drops the loot.
                if(frameEnded)
                {
                    setAction(25, savedX);
                    state = 7;
                    return;
                }
                break;
            }
            case 7:
            {
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    dropLoot();
                    return;
                }
                break;
            }
            case 8:
            {
                setAction(20, savedX);
                break;
            }
            case 17:
            {
                // Reaction to a hit of type 4 or 7 from onEvent. After action 18 comes action 23
                // in state 5, which then ends like any other hurt state.
                if(frameEnded)
                {
                    state = 5;
                    setAction(23, savedX);
                    return;
                }
                break;
            }
            case 18:
            {
                // The guard from startGuard ends with a new random walk.
                if(frameEnded)
                {
                    startRandomWalk();
                    return;
                }
                
                if(super.frameTime == 1)
                {
                    return;
                }
                break;
            }
            case 19:
            {
                if(frameEnded)
                {
                    setAction(29, savedX);
                    state = 20;
                    return;
                }
                break;
            }
            case 20:
            {
                // With the 20-tick timer from the stagger, action 5 starts when exactly 10 ticks
                // remain, and the monster idles when the timer runs out.
                if(isTimerExpired())
                {
                    idle();
                    velX = 0;
                    velY = 0;
                    return;
                }
                
                if(layer == 10)
                {
                    setAction(5, savedX);
                    return;
                }
                break;
            }
            case 37:
            {
                // Back-off leg from retreat; the monster idles when its 30 ticks end.
                if(isTimerExpired())
                {
                    idle();
                    return;
                }
                break;
            }
            case 38:
            {
                // Wander from wander: action 0 restarts at each frame end until the 100-tick timer
                // runs out.
                if(frameEnded)
                {
                    if(isTimerExpired())
                    {
                        idle();
                        return;
                    }
                    
                    setAction(0, savedX);
                    return;
                }
                break;
            }
        }
    }
    
    
    /**
     * Type 1 has no patrol walk: its first wait goes straight to state 1. Its attack and death
     * actions end the same way, by spawning a projectile that carries offsetY as damage and moving
     * to state 8, so an attack also leads to dropLoot and fireEvent.
     */
    public final void updateCharge()
    {
        switch(state)
        {
            case 0:
            {
                if(isTimerExpired())
                {
                    state = 1;
                    return;
                }
                break;
            }
            case 1:
            {
                if(isTargetVisible())
                {
                    startMove(getDirectionTo(getTarget()));
                    return;
                }
                
                approach();
                return;
            }
            case 2:
            {
                if(isInAttackRange())
                {
                    startAttack();
                    return;
                }
                
                if(!isTargetVisible())
                {
                    idle();
                    setTargetPoint(super.posX, posY);
                    return;
                }
                
                moveWhenReady();
                return;
            }
            case 3:
            case 6:
            case 7:
            {
                if(frameEnded)
                {
                    UiDialog projectile = (UiDialog)scene.spawn("/prop/ornament/4038.xoa");
                    
                    if(projectile != null)
                    {
                        // The projectile starts at the monster's fixed-point position and heading,
                        // with this monster recorded as its owner. Its damage is offsetY, the
                        // value getAttackPower returns for type 1.
                        projectile.init(14, 3, super.posX, posY, savedX);
                        projectile.owner = this;
                        projectile.damage = offsetY;
                    }
                    
                    setAction(20, savedX);
                    state = 8;
                    return;
                }
                break;
            }
            case 8:
            {
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    dropLoot();
                }
                break;
            }
        }
    }
    
    
    /**
     * Type 2 stays in place. From state 0 it attacks only when the player is inside a 100 px box
     * and hasNoCompanion reports no attached summoned pair. The attack ends by summoning a pair
     * and idling; its death spawns a projectile before state 8 drops the loot.
     */
    public final void updateAmbush()
    {
        switch(state)
        {
            case -1:
            {
                if(isTimerExpired())
                {
                    idle();
                    return;
                }
                break;
            }
            case 0:
            {
                if(isInAttackRange() && hasNoCompanion())
                {
                    startAttack();
                    return;
                }
                break;
            }
            case 3:
            {
                if(frameEnded)
                {
                    // summonCompanions runs when the attack action ends, then the monster idles.
                    summonCompanions();
                    idle();
                    return;
                }
                break;
            }
            case 6:
            case 7:
            {
                if(frameEnded)
                {
                    UiDialog projectile = (UiDialog)scene.spawn("/prop/ornament/4038.xoa");
                    
                    if(projectile != null)
                    {
                        projectile.init(14, 3, super.posX, posY, savedX);
                        projectile.owner = this;
                    }
                    
                    state = 8;
                    setAction(20, savedX);
                    return;
                }
                break;
            }
            case 8:
            {
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    dropLoot();
                }
                break;
            }
        }
    }
    
    
    /**
     * Ticks that idle waits in state 0 before the next move. Types 6, 7, 8, 9 and 11 wait 20,
     * types 45 and 49 wait 30, type 4 only 2, and any other type 10.
     */
    public final int getCooldown()
    {
        switch(typeId)
        {
            case 3:
            case 30:
                return 10;
            case 4:
                return 2;
            case 5:
            case 10:
                return 10;
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
                return 20;
            case 45:
            case 49:
                return 30;
            case 46:
            case 50:
                return 10;
            case 47:
                return 10;
            default:
                return 10;
        }
    }
    
    
    /**
     * Used instead of updateBehavior after setTarget. It waits, then faces the followed sprite and
     * plays action 2 whenever that sprite is inside a 100 px box. Hurt and death are handled as in
     * updateBehavior.
     */
    public final void updateFollow()
    {
        // getDirectionTo picks its axis from distX and distY, so these are measured against the
        // followed sprite first.
        updateDistance(target.posX, target.posY);
        
        switch(state)
        {
            case 0:
            {
                if(isTimerExpired())
                {
                    state = 2;
                    return;
                }
                break;
            }
            case 2:
            {
                if(isTargetWithin(target, 100, 100))
                {
                    int direction = getDirectionTo(target);
                    
                    // Action 2 restarts only on a change of heading or action, so an animation
                    // already facing the sprite is not reset.
                    if(savedX != direction || animState != 3)
                    {
                        setAction(2, direction);
                    }
                    
                    state = 3;
                    return;
                }
                break;
            }
            case 3:
            {
                if(frameEnded)
                {
                    // A 10-tick wait replaces the cooldown that idle has just set.
                    idle();
                    layer = 10;
                    return;
                }
                
                if(super.frameTime == 1)
                {
                    chooseAnimation();
                    return;
                }
                break;
            }
            case 5:
            {
                if(frameEnded && isCooldownOver())
                {
                    if(isActive())
                    {
                        startDying();
                        return;
                    }
                    
                    idle();
                    return;
                }
                break;
            }
            case 6:
            case 7:
            {
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    dropLoot();
                }
                break;
            }
            case 17:
            {
                if(frameEnded)
                {
                    state = 20;
                    setAction(23, savedX);
                    return;
                }
                break;
            }
            case 20:
            {
                if(frameEnded)
                {
                    state = 5;
                    setAction(29, savedX);
                    velX = 0;
                    velY = 0;
                    return;
                }
                break;
            }
        }
    }
    
    
    /**
     * Reverses the heading, for example 1 (+x) becomes 3 (-x), and walks that way for 15 ticks, or
     * 30 for type 11, before state 37 idles again.
     */
    public final void retreat()
    {
        savedX = (savedX + 2) % 4;
        setVelocityFromDirection();
        
        if(typeId == 11)
        {
            layer = 30;
        }
        else
        {
            layer = 15;
        }
        
        state = 37;
        setAction(1, savedX);
    }
    
    
    /**
     * Stands still in action 0 for 300 ticks, or 100 for type 11. State 38 in updateBehavior also
     * turns to face the player during this wait; the state-38 handler in updateLurk does not.
     */
    public final void wander()
    {
        velY = 0;
        velX = 0;
        
        if(typeId == 11)
        {
            layer = 100;
        }
        else
        {
            layer = 300;
        }
        
        state = 38;
        setAction(0, savedX);
    }
    
    
    /**
     * Shared state machine for types 3, 6, 7, 8, 9 and 30. The attack step differs by type, and
     * the other steps are common. A followed sprite set by setTarget takes over completely.
     */
    public final void updateBehavior()
    {
        if(targetState == 1)
        {
            updateFollow();
            return;
        }
        
        switch(state)
        {
            case -1:
            {
                // Type 8 starts here: frame 30 is shown, and its full duration becomes the wait
                // before the first move.
                setFrame(30);
                state = 0;
                layer = super.frameDuration;
                return;
            }
            case 0:
            {
                if(isTimerExpired())
                {
                    startPatrol();
                    return;
                }
                break;
            }
            case 1:
            {
                if(isTargetVisible())
                {
                    startMove(getDirectionTo(getTarget()));
                    return;
                }
                
                approach();
                return;
            }
            case 2:
            {
                if(isInAttackRange())
                {
                    startAttack();
                    return;
                }
                
                if(!isTargetVisible())
                {
                    idle();
                    setTargetPoint(super.posX, posY);
                    return;
                }
                
                moveWhenReady();
                return;
            }
            case 3:
            {
                switch(typeId)
                {
                    case 3:
                    case 30:
                    {
                        // Types 3 and 30 latch on after a hit. If the player no longer has
                        // hasTarget, the latch breaks and a sidestep starts at once.
                        if(engaged && !getTarget().hasTarget)
                        {
                            engaged = false;
                            setAirborne(true);
                            state = 4;
                        }
                        
                        if(frameEnded)
                        {
                            // While latched, the last frame is held and a hit is tried whenever
                            // the player's hungerTimer is a multiple of 8. tryAttackWith runs in
                            // mode 1 here because engaged is set.
                            if(engaged)
                            {
                                super.frameTime = super.frameDuration - 1;
                                
                                if(getTarget().hungerTimer % 8 == 0)
                                {
                                    chooseAnimation();
                                }
                                break;
                            }
                            
                            setAirborne(true);
                            state = 4;
                            break;
                        }
                        
                        // Without a latch, frameTime 4 is when the attack tries to hit. Mode 2 is
                        // used when the player already has hasTarget; it skips the visibility
                        // check and also hits a latched monster.
                        if(super.frameTime == 4)
                        {
                            chooseAnimation();
                        }
                        break;
                    }
                    case 6:
                    case 8:
                    case 9:
                    {
                        if(frameEnded)
                        {
                            // Roll 0 to 9: 0-2 wanders (30%), 3-5 idles (30%), 6-7 sidesteps
                            // (20%), and 8-9 backs off (20%).
                            int roll = RandomUtil.nextBounded(10);
                            
                            if(roll < 3)
                            {
                                wander();
                                break;
                            }
                            
                            if(roll < 6)
                            {
                                idle();
                                break;
                            }
                            
                            if(roll < 8)
                            {
                                chooseAction();
                                break;
                            }
                            
                            retreat();
                            break;
                        }
                        
                        if(super.frameTime == 1)
                        {
                            chooseAnimation();
                        }
                        break;
                    }
                    case 7:
                    {
                        // Type 7 always sidesteps after an attack; its hit check runs at frameTime
                        // 5.
                        if(frameEnded)
                        {
                            chooseAction();
                            break;
                        }
                        
                        if(super.frameTime == 5)
                        {
                            chooseAnimation();
                        }
                        break;
                    }
                }
                return;
            }
            case 4:
            {
                if(airborne)
                {
                    if(isTimerExpired())
                    {
                        setAirborne(false);
                        return;
                    }
                    break;
                }
                
                if(isTimerExpired())
                {
                    startMove(getDirectionTo(getTarget()));
                    return;
                }
                break;
            }
            case 5:
            {
                if(frameEnded && isCooldownOver())
                {
                    if(isActive())
                    {
                        startDying();
                        return;
                    }
                    
                    idle();
                    return;
                }
                break;
            }
            case 6:
            {
                if(frameEnded)
                {
                    setAction(25, savedX);
                    state = 7;
                    return;
                }
                break;
            }
            case 7:
            {
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    dropLoot();
                    return;
                }
                break;
            }
            case 8:
            {
                setAction(20, savedX);
                break;
            }
            case 16:
            {
                // Type 9's alternate attack from startAttack; getAttackPower doubles its damage in
                // this state, and effect 5 plays at frameTime 4.
                if(frameEnded)
                {
                    chooseAction();
                    return;
                }
                
                if(super.frameTime == 4)
                {
                    chooseAnimation();
                    return;
                }
                break;
            }
            case 17:
            {
                // After the reaction to a hit of type 4 or 7, action 23 plays in state 20. A
                // type-7 monster at or below half health turns charging on here, so later
                // setAction calls use the alternate frames.
                if(frameEnded)
                {
                    state = 20;
                    setAction(23, savedX);
                    
                    if(typeId == 7 && attrFlags <= speed / 2)
                    {
                        charging = true;
                        return;
                    }
                }
                break;
            }
            case 20:
            {
                if(frameEnded)
                {
                    state = 5;
                    setAction(29, savedX);
                    velX = 0;
                    velY = 0;
                    return;
                }
                break;
            }
            case 21:
            {
                // Knockback reaction: from frameTime 8 on, the push from setSpeedAlongDir is
                // cancelled.
                if(frameEnded)
                {
                    if(isActive())
                    {
                        startDying();
                        return;
                    }
                    
                    idle();
                    return;
                }
                
                if(super.frameTime >= 8)
                {
                    velY = 0;
                    velX = 0;
                    return;
                }
                break;
            }
            case 37:
            {
                if(isTimerExpired())
                {
                    idle();
                    return;
                }
                break;
            }
            case 38:
            {
                // With the 300-tick wander these types use, layer passes 270, 180 and 90 during
                // the wait. At each of these values the monster faces the player and plays action
                // 2, whose effect fires at frameTime 1.
                if(layer % 90 == 0)
                {
                    refreshDirection();
                    setAction(2, savedX);
                }
                else if(animState == 2 && !frameEnded && super.frameTime == 1)
                {
                    chooseAnimation();
                }
                
                if(frameEnded)
                {
                    if(isTimerExpired())
                    {
                        idle();
                        return;
                    }
                    
                    setAction(0, savedX);
                    return;
                }
                break;
            }
        }
    }
    
    
    /**
     * Picks what follows an attack. With the default split, rolls 0-3 (40%) re-aim at the player
     * but leave the monster stopped with layer 0, so the next state-2 tick re-aims again. Rolls
     * 4-6 (30%) sidestep with reversed set, so the first leg turns heading 0 to 3; rolls 7-9 (30%)
     * sidestep without it, turning 0 to 1. Types 7 and 11 split 60%, 20% and 20%.
     */
    public final void chooseAction()
    {
        int action = RandomUtil.nextBounded(10);
        
        int range0 = 4;
        int range1 = 7;
        
        if(typeId == 11 || typeId == 7)
        {
            range0 = 6;
            range1 = 8;
        }
        
        if(action < range0)
        {
            startMove(getDirectionTo(getTarget()));
            
            velY = 0;
            velX = 0;
            layer = 0;
            return;
        }
        
        if(action < range1)
        {
            reversed = true;
            setAirborne(true);
            state = 4;
            return;
        }
        
        reversed = false;
        setAirborne(true);
        state = 4;
    }
    
    
    // walks toward the target point along the dominant axis
    public final void approach()
    {
        // Acts only on the tick when layer is exactly 0, and makes the leg length the new layer,
        // so the next leg is planned when this one runs out. Example: with the point 40 px toward
        // larger x at 4 px per tick, dx is 40960, the heading is 1, velX is 4096 and layer is 10.
        // When both gaps are 0, the monster idles.
        if(layer == 0)
        {
            int dx = Math.abs(spawnX - super.posX);
            int dy = Math.abs(spawnY - posY);
            
            if(dx != 0 && dx >= dy)
            {
                if(spawnX > super.posX)
                {
                    savedX = 1;
                }
                else
                {
                    savedX = 3;
                }
                
                setAction(1, savedX);
                setVelocityFromDirection();
                
                layer = Math.abs(dx / velX);
                return;
            }
            
            if(dy != 0 && dy >= dx)
            {
                if(spawnY > posY)
                {
                    savedX = 0;
                }
                else
                {
                    savedX = 2;
                }
                
                setAction(1, savedX);
                setVelocityFromDirection();
                
                layer = Math.abs(dy / velY);
                return;
            }
            
            idle();
        }
    }
    
    
    /**
     * Starts the companion's sequence. For type 45 it sets an 8-way heading, the turning direction
     * and mirrored, then a 10-tick step with three repeats that updateSummoner runs. Any other
     * owner gives the companion heading 2, action 15 and a 50-tick timer, which updateTrap runs.
     */
    private void commandCompanion(final boolean mirror)
    {
        if(typeId == 45)
        {
            boolean reversed = false;
            int direction;
            
            mirrored = mirror;
            
            // Mirrored case. When the owner faces along y, the heading is 6 if the player's x is
            // at most the owner's and 2 otherwise; when it faces along x, the heading is 4 if the
            // player's y is at most the owner's and 0 otherwise. nextDirection then keeps this
            // heading for all three steps.
            if(mirror)
            {
                if(savedX != 3 && savedX != 1)
                {
                    if(super.posX >= getTarget().posX)
                    {
                        direction = 6;
                    }
                    else
                    {
                        direction = 2;
                    }
                }
                else if(posY >= getTarget().posY)
                {
                    direction = 4;
                }
                else
                {
                    direction = 0;
                }
            }
            else
            {
                // Unmirrored case. The player's quadrant gives a pair of headings two apart. A
                // companion already on the second heading sweeps back with reversed set, so from 6
                // it steps 6, 5, 4; otherwise it starts on the first heading and steps up, 4, 5,
                // 6.
                int first;
                int second;
                
                if(super.posX >= getTarget().posX)
                {
                    if(posY >= getTarget().posY)
                    {
                        first = 4;
                        second = 6;
                    }
                    else
                    {
                        first = 6;
                        second = 0;
                    }
                }
                else if(posY >= getTarget().posY)
                {
                    first = 2;
                    second = 4;
                }
                else
                {
                    first = 0;
                    second = 2;
                }
                
                if(companion.savedX == first)
                {
                    reversed = false;
                    direction = first;
                }
                else if(companion.savedX == second)
                {
                    reversed = true;
                    direction = second;
                }
                else
                {
                    reversed = false;
                    direction = first;
                }
            }
            
            companion.mirrored = mirror;
            companion.reversed = reversed;
            companion.savedX = direction;
            companion.state = 3;
            companion.setAction(2, companion.savedX);
            companion.layer = 10;
            companion.repeats = 3;
            companion.finished = false;
            return;
        }
        
        companion.savedX = 2;
        companion.state = 3;
        companion.setAction(15, companion.savedX);
        companion.layer = 50;
        companion.finished = false;
    }
    
    
    /**
     * Reads the flag set when the companion's sequence ends; companion must already have been
     * spawned.
     */
    private boolean isCompanionDone()
    {
        return companion.finished;
    }
    
    
    /**
     * True when the player lies within 30 px (30720) across the current heading: the x gap counts
     * for headings 0 and 2, the y gap for 1 and 3. With heading 0 and distX 20480 (20 px) the
     * result is true.
     */
    private boolean isNear()
    {
        if(savedX != 3 && savedX != 1)
        {
            if(Math.abs(distX) <= 30720)
            {
                return true;
            }
        }
        else if(Math.abs(distY) <= 30720)
        {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Same axis test as isNear, but true only beyond 50 px (51200).
     */
    public final boolean isFar()
    {
        if(savedX != 3 && savedX != 1)
        {
            if(Math.abs(distX) > 51200)
            {
                return true;
            }
        }
        else if(Math.abs(distY) > 51200)
        {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Type 45's state machine. It approaches along one axis, rushes at double speed when lined up,
     * and between rushes commands its companion's sequences.
     */
    public final void updateRush()
    {
        switch(state)
        {
            case 0:
            {
                if(isTimerExpired())
                {
                    startPatrol();
                    return;
                }
                break;
            }
            case 1:
            {
                if(isTargetVisible())
                {
                    startMove(getDirectionTo(getTarget()));
                    return;
                }
                break;
            }
            case 2:
            {
                // Checks run in order. Lined up within 30 px, the monster rushes. Otherwise
                // tryRush(false) cannot rush, because its 30 px test also fails; it stops in state
                // 3 with action 2 instead, which leads to a mirrored companion command. That
                // happens when the leg has run out with the player in range, or, for a healthy
                // monster, when the leg has run out and the player is over 50 px off its line.
                // Losing sight idles, a healthy monster otherwise re-aims, and a dying one gets
                // action 9.
                if(isNear())
                {
                    tryRush(true);
                }
                else if(isTimerExpired() && isInAttackRange())
                {
                    tryRush(false);
                }
                else if(!isTargetVisible())
                {
                    idle();
                    setTargetPoint(super.posX, posY);
                }
                else if(!dying)
                {
                    if(isTimerExpired())
                    {
                        if(isFar())
                        {
                            velY = 0;
                            velX = 0;
                            tryRush(false);
                        }
                        else
                        {
                            startMove(getDirectionTo(getTarget()));
                        }
                    }
                    else
                    {
                        startMove(getDirectionTo(getTarget()));
                    }
                }
                else
                {
                    velY = 0;
                    velX = 0;
                    tryRush(false);
                }
                return;
            }
            case 3:
            {
                // On a tick with frameTime 0 the companion gets a mirrored command, and the
                // monster waits in state 28.
                if(super.frameTime == 0)
                {
                    commandCompanion(true);
                    state = 28;
                    return;
                }
                break;
            }
            case 5:
            case 17:
            case 21:
            {
                if(frameEnded)
                {
                    if(isActive())
                    {
                        startDying();
                        return;
                    }
                    
                    // A survivor that is already dying goes straight back to action 9 through
                    // tryRush.
                    if(dying)
                    {
                        tryRush(false);
                        return;
                    }
                    
                    idle();
                    return;
                }
                break;
            }
            case 6:
            case 7:
            {
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    dropLoot();
                    return;
                }
                break;
            }
            case 8:
            {
                setAction(20, savedX);
                break;
            }
            case 27:
            {
                // Rush start: rushReady is cleared, the hit check runs once, and the rush lasts
                // the gap along the heading divided by the doubled speed, plus one tick. Example:
                // distY 40960 (40 px) at velY -8192 gives 40960 / 8192 + 1 = 6 ticks.
                rushReady = false;
                chooseAnimation();
                state = 29;
                
                if(savedX != 3 && savedX != 1)
                {
                    layer = distY / Math.abs(velY) + 1;
                }
                else
                {
                    layer = distX / Math.abs(velX) + 1;
                }
                
                System.out.println("Attack rush");
                return;
            }
            case 28:
            {
                // After the companion's sequence, the monster re-aims at the player with a 50%
                // chance, or always when dying; otherwise it idles. After a mirrored sequence with
                // more than 3 ticks of travel left, it stops instead and goes to state 30, which
                // issues an unmirrored command.
                if(isCompanionDone())
                {
                    int roll = RandomUtil.nextBounded(10);
                    boolean advance = false;
                    
                    if(dying || roll < 5)
                    {
                        advance = true;
                    }
                    
                    if(advance)
                    {
                        startMove(getDirectionTo(getTarget()));
                        
                        if(mirrored)
                        {
                            if(savedX != 3 && savedX != 1)
                            {
                                layer = Math.abs(distY) / speed2;
                            }
                            else
                            {
                                layer = Math.abs(distX) / speed2;
                            }
                            
                            if(layer > 3)
                            {
                                tryRush(false);
                                state = 30;
                                return;
                            }
                        }
                        break;
                    }
                    
                    idle();
                    return;
                }
                break;
            }
            case 29:
            {
                // While rushing, the hit check runs every tick until a hit sets rushReady, after
                // which the monster stands for 20 ticks. Whenever layer has run out, it either
                // re-aims or idles, 50% each.
                if(isTimerExpired())
                {
                    if(RandomUtil.nextBounded(10) < 5)
                    {
                        startMove(getDirectionTo(getTarget()));
                    }
                    else
                    {
                        idle();
                    }
                }
                
                if(!rushReady)
                {
                    chooseAnimation();
                    
                    if(rushReady)
                    {
                        layer = 20;
                        return;
                    }
                    break;
                }
                
                velY = 0;
                velX = 0;
                return;
            }
            case 30:
            {
                // The unmirrored command also waits for a tick with frameTime 0.
                if(super.frameTime == 0)
                {
                    commandCompanion(false);
                    state = 28;
                    return;
                }
                break;
            }
        }
    }
    
    
    /**
     * Type 46 stays in place and picks attacks. In state 0, chooseAttack sets up a rush (27), a
     * wind-up (25), a shot (30), a companion command (3) or a sideways walk (2).
     */
    public final void updateStalk()
    {
        switch(state)
        {
            case 0:
            {
                if(isTimerExpired())
                {
                    chooseAttack();
                    return;
                }
                break;
            }
            case 2:
            {
                if(isTimerExpired())
                {
                    idle();
                    return;
                }
                break;
            }
            case 3:
            {
                if(super.frameTime == 0)
                {
                    commandCompanion(false);
                    state = 28;
                    return;
                }
                break;
            }
            case 5:
            case 17:
            case 21:
            {
                if(frameEnded)
                {
                    if(isActive())
                    {
                        startDying();
                        return;
                    }
                    
                    idle();
                    return;
                }
                break;
            }
            case 6:
            case 7:
            {
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    dropLoot();
                    return;
                }
                break;
            }
            case 8:
            {
                setAction(20, savedX);
                break;
            }
            case 25:
            {
                if(frameEnded)
                {
                    // After the wind-up, action 11 plays and effect 26 fires; this method does
                    // nothing further in state 26.
                    setAction(11, savedX);
                    chooseAnimation();
                    state = 26;
                    return;
                }
                break;
            }
            case 26:
            {
                return;
            }
            case 27:
            {
                // Rush start at double speed. The budget adds 3 ticks for a horizontal rush and 1
                // for a vertical one: distX 61440 (60 px) at velX 8192 gives 7 + 3 = 10 ticks.
                setVelocityFromDirection();
                
                velX *= 2;
                velY *= 2;
                
                rushReady = false;
                chooseAnimation();
                state = 29;
                
                if(savedX != 0 && savedX != 2)
                {
                    layer = distX / Math.abs(velX) + 3;
                }
                else
                {
                    layer = distY / Math.abs(velY) + 1;
                }
                
                System.out.println("Attack rush");
                return;
            }
            case 28:
            {
                if(isCompanionDone())
                {
                    state = 0;
                    return;
                }
                break;
            }
            case 29:
            {
                // Until a hit lands, the check runs every tick, and a first hit sets a 20-tick
                // budget. On the next tick rushReady zeroes layer and velocity, so the timer test
                // below idles the monster at once.
                if(!rushReady)
                {
                    chooseAnimation();
                    
                    if(rushReady)
                    {
                        layer = 20;
                    }
                }
                else
                {
                    layer = 0;
                    velY = 0;
                    velX = 0;
                }
                
                if(isTimerExpired())
                {
                    idle();
                    return;
                }
                break;
            }
            case 30:
            {
                // Shot: after action 13, action 2 plays with effect 27. hasShot is set so
                // chooseAttack stops offering the shot, and state 32 then hands over to onDefeat.
                if(frameEnded)
                {
                    setAction(2, savedX);
                    chooseAnimation();
                    hasShot = true;
                    state = 32;
                    return;
                }
                break;
            }
            case 31:
            {
                if(frameEnded)
                {
                    idle();
                    return;
                }
                break;
            }
            case 32:
            {
                if(frameEnded)
                {
                    onDefeat();
                    return;
                }
                break;
            }
        }
    }
    
    
    // turns toward the target, keeping a vertical distance of 150 pixels
    private void headToTarget()
    {
        // Picks the longer remaining leg. Vertical example: with a y 300 px less than the player's
        // and an x gap of 20 px, dy is 300 - 150 = 150 px, the heading is 0 and layer is 153600 /
        // 4096 = 37 ticks. A leg toward smaller y uses the full gap plus 150 px instead.
        int dx = Math.abs(super.posX - getTarget().posX);
        int dy = Math.abs(posY - getTarget().posY) - 153600;
        
        if(dx > dy)
        {
            if(super.posX > getTarget().posX)
            {
                savedX = 3;
            }
            else
            {
                savedX = 1;
            }
            
            layer = Math.abs(dx) / speed2;
        }
        else
        {
            if(posY > getTarget().posY)
            {
                savedX = 2;
            }
            else
            {
                savedX = 0;
            }
            
            if(posY > getTarget().posY)
            {
                dy = Math.abs(posY - getTarget().posY) + 153600;
            }
            
            layer = Math.abs(dy) / speed2;
        }
        
        setVelocityFromDirection();
        state = 2;
    }
    
    
    /**
     * Type 47 moves to a point 150 px off the player's y. In range it picks between a sweep from
     * above (30, then 3), a standing blast (33) and a summon (35, then 34). Between attacks it
     * climbs back and rests in state 36.
     */
    public final void updateSwarm()
    {
        switch(state)
        {
            case 0:
            {
                if(isTimerExpired())
                {
                    startPatrol();
                    return;
                }
                break;
            }
            case 1:
            {
                headToTarget();
                return;
            }
            case 2:
            {
                if(isInAttackRange())
                {
                    // Roll 0 to 9: 0-2 sweep, 3-5 blast, 6-7 summon when no pair is attached
                    // (otherwise 6 idles and 7 blasts), and 8-9 idle.
                    int roll = RandomUtil.nextBounded(10);
                    
                    if(roll < 3)
                    {
                        state = 30;
                        return;
                    }
                    
                    if(roll < 6)
                    {
                        state = 33;
                        setAction(17, savedX);
                        layer = 18;
                        return;
                    }
                    
                    if(roll < 8)
                    {
                        if(hasNoCompanion())
                        {
                            state = 35;
                            return;
                        }
                        
                        if(roll == 6)
                        {
                            idle();
                            return;
                        }
                        
                        if(roll == 7)
                        {
                            state = 33;
                            setAction(17, savedX);
                            layer = 18;
                            return;
                        }
                        break;
                    }
                    
                    idle();
                    return;
                }
                
                if(isTimerExpired())
                {
                    headToTarget();
                    return;
                }
                break;
            }
            case 3:
            {
                // The sweep lasts 22 ticks at speed2 on both axes, with the effect on every third
                // value of layer; afterwards state 36 rests for 20 ticks.
                if(isTimerExpired())
                {
                    state = 36;
                    layer = 20;
                    setAction(1, savedX);
                }
                else if(layer % 3 == 0)
                {
                    chooseAnimation();
                }
                
                velX = speed2;
                velY = speed2;
                return;
            }
            case 6:
            case 7:
            {
                if(frameEnded)
                {
                    super.frameTime = super.frameDuration - 1;
                    dropLoot();
                }
                break;
            }
            case 30:
            {
                // Climbs toward smaller y until it is no more than 150 px (153600) short of the
                // player's y or its own y is 70 px (71680) or less, then sweeps.
                if(posY > getTarget().posY - 153600 && posY > 71680)
                {
                    savedX = 2;
                    setVelocityFromDirection();
                    return;
                }
                
                state = 3;
                setAction(2, savedX);
                layer = 22;
                return;
            }
            case 33:
            {
                // An 18-tick blast without moving. layer % 8 == 1 holds at 17, 9 and 1, so effect
                // 29 fires three times.
                if(isTimerExpired())
                {
                    animator.release();
                    state = 36;
                    layer = 20;
                    setAction(1, savedX);
                }
                else if(layer % 8 == 1)
                {
                    chooseAnimation();
                }
                
                velY = 0;
                velX = 0;
                return;
            }
            case 34:
            {
                // Summon: the pair appears at frameTime 1, and the monster then rests in state 36.
                if(frameEnded)
                {
                    state = 36;
                    layer = 20;
                    setAction(1, savedX);
                    return;
                }
                
                if(super.frameTime == 1)
                {
                    summonCompanions();
                    return;
                }
                break;
            }
            case 35:
            {
                // Before summoning, the monster walks toward larger y until no pair is attached
                // and hasBarrierNearby finds no tile 8 under its box.
                if(hasNoCompanion() && !hasBarrierNearby())
                {
                    state = 34;
                    setAction(17, savedX);
                    return;
                }
                
                savedX = 0;
                setVelocityFromDirection();
                return;
            }
            case 36:
            {
                // Rest: climbs back if needed; otherwise stands until layer runs out, then plans
                // the next leg with headToTarget.
                if(posY > getTarget().posY - 153600 && posY > 71680)
                {
                    savedX = 2;
                    setVelocityFromDirection();
                    return;
                }
                
                if(layer <= 0)
                {
                    headToTarget();
                    return;
                }
                
                velY = 0;
                velX = 0;
                return;
            }
        }
    }
    
    
    /**
     * Samples findCollision across the monster's box, stepping scene.tileMap.rows pixels in y and
     * cols in x, and reports whether any sample is tile 8. An edge at an exact multiple of the
     * step is first pulled back one pixel, so a box that ends on such a multiple samples the pixel
     * before it.
     */
    public final boolean hasBarrierNearby()
    {
        int left = (super.posX >> 10) + super.boxX1;
        int right = (super.posX >> 10) + super.boxX2;
        int top = (posY >> 10) + boxY1;
        int bottom = (posY >> 10) + boxY2;
        
        if(bottom % scene.tileMap.rows == 0)
        {
            bottom--;
        }
        
        if(right % scene.tileMap.cols == 0)
        {
            right--;
        }
        
        for(int y = top; y <= bottom; y += scene.tileMap.rows)
        {
            for(int x = left; x <= right; x += scene.tileMap.cols)
            {
                if(getTileAt(x, y) == 8)
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    
    /**
     * True before any pair has been summoned, or when both summoned monsters exist and neither is
     * still attached. It is false when only one of the two exists.
     */
    public final boolean hasNoCompanion()
    {
        return (companion == null && secondCompanion == null) || (companion != null && !companion.attached && secondCompanion != null && !secondCompanion.attached);
    }
    
    
    /**
     * Spawns two monsters from the same resource. Type 2 places them 30 px to the left and right,
     * or at y minus and plus 20 px, 50% each, and gives them its own attack power. Type 47 places
     * them 20 px to either side.
     */
    public final void summonCompanions()
    {
        switch(typeId)
        {
            case 2:
            {
                companion = (Monster)scene.spawn("/prop/monster/3000.xmt");
                
                int side = RandomUtil.nextBounded(2);
                
                int x1 = super.posX >> 10;
                int y1 = posY >> 10;
                int x2 = x1;
                int y2 = y1;
                
                if(side == 0)
                {
                    x1 -= 30;
                    x2 += 30;
                }
                else
                {
                    y1 -= 20;
                    y2 += 20;
                }
                
                if(companion != null)
                {
                    companion.setPosition(0, x1, y1);
                    companion.offsetY = offsetY;
                }
                
                secondCompanion = (Monster)scene.spawn("/prop/monster/3000.xmt");
                
                if(secondCompanion != null)
                {
                    secondCompanion.setPosition(0, x2, y2);
                    secondCompanion.offsetY = offsetY;
                }
                break;
            }
            case 47:
            {
                companion = (Monster)scene.spawn("/prop/monster/3044.xmt");
                
                if(companion != null)
                {
                    companion.setPosition(30, (super.posX >> 10) - 20, posY >> 10);
                }
                
                secondCompanion = (Monster)scene.spawn("/prop/monster/3044.xmt");
                
                if(secondCompanion != null)
                {
                    secondCompanion.setPosition(30, (super.posX >> 10) + 20, posY >> 10);
                    return;
                }
                break;
            }
        }
    }
    
    
    /**
     * Decides what happens after updatePhysics found the way blocked. With rolls 7-9 (30%), a
     * random heading replaces the suggested one when it differs from the current heading. Type 11
     * then idles until it has been hit, types 45 and 47 ignore the block, and type 46 idles except
     * while rushing in state 29. Other types idle or walk the heading, 50% each.
     */
    public final void tryAlternateDir(int dir)
    {
        int roll = RandomUtil.nextBounded(10);
        
        if(roll >= 7 && roll <= 9)
        {
            int other = RandomUtil.nextBounded(4);
            
            if(other != savedX)
            {
                dir = other;
            }
        }
        
        if(typeId == 11 && isAggressive() && !wasHit)
        {
            idle();
            return;
        }
        
        if(typeId == 45)
        {
            return;
        }
        
        if(typeId == 47)
        {
            return;
        }
        
        if(typeId == 46)
        {
            if(state != 29)
            {
                idle();
                return;
            }
        }
        else
        {
            if(RandomUtil.nextBounded(2) == 0)
            {
                idle();
                return;
            }
            
            startMove(dir);
        }
    }
    
    
    /**
     * Per-tick movement. Velocity is advanced by acceleration and copied to prevVelX and prevVelY,
     * distances to the player are refreshed, and a monster with no velocity stops there. canMoveTo
     * returns true when the next spot is blocked; in that case a living monster asks
     * tryAlternateDir for a sidestep based on its heading and the player's side, and only an
     * unblocked step moves the position. onShow then moves the shadow along.
     */
    public final void updatePhysics()
    {
        velX += accelX;
        velY += accelY;
        
        prevVelX = velX;
        prevVelY = velY;
        
        updateDistance(getTarget().posX, getTarget().posY);
        
        if(prevVelX == 0 && prevVelY == 0)
        {
            return;
        }
        
        if(canMoveTo(super.posX + prevVelX, posY + prevVelY))
        {
            if(isActive())
            {
                return;
            }
            
            Sprite2 target = getTarget();
            
            switch(savedX)
            {
                // Example for heading 0 (+y) with the player at larger y and equal or larger x: if
                // a step toward +x is free the suggestion is 1, else if -x is free it is 3, else
                // it is 2 and the monster backs off. The other headings follow the same pattern
                // with the axes swapped or mirrored.
                case 0:
                {
                    if(target.posY > posY && target.posX >= super.posX)
                    {
                        if(!canMoveTo(super.posX + speed2, posY))
                        {
                            tryAlternateDir(1);
                        }
                        else if(!canMoveTo(super.posX - speed2, posY))
                        {
                            tryAlternateDir(3);
                        }
                        else
                        {
                            tryAlternateDir(2);
                        }
                    }
                    else if(target.posY > posY && target.posX < super.posX)
                    {
                        if(!canMoveTo(super.posX - speed2, posY))
                        {
                            tryAlternateDir(3);
                        }
                        else if(!canMoveTo(super.posX + speed2, posY))
                        {
                            tryAlternateDir(1);
                        }
                        else
                        {
                            tryAlternateDir(2);
                        }
                    }
                    else if(!canMoveTo(super.posX, posY + speed2))
                    {
                        tryAlternateDir(2);
                    }
                    else if(!canMoveTo(super.posX + speed2, posY))
                    {
                        tryAlternateDir(1);
                    }
                    else
                    {
                        tryAlternateDir(3);
                    }
                    break;
                }
                case 1:
                {
                    if(target.posX > super.posX && target.posY <= posY)
                    {
                        if(!canMoveTo(super.posX, posY - speed2))
                        {
                            tryAlternateDir(2);
                        }
                        else if(!canMoveTo(super.posX, posY + speed2))
                        {
                            tryAlternateDir(0);
                        }
                        else
                        {
                            tryAlternateDir(3);
                        }
                    }
                    else if(target.posX > super.posX && target.posY > posY)
                    {
                        if(!canMoveTo(super.posX, posY + speed2))
                        {
                            tryAlternateDir(0);
                        }
                        else if(!canMoveTo(super.posX, posY - speed2))
                        {
                            tryAlternateDir(2);
                        }
                        else
                        {
                            tryAlternateDir(3);
                        }
                    }
                    else if(!canMoveTo(super.posX - speed2, posY))
                    {
                        tryAlternateDir(3);
                    }
                    else if(!canMoveTo(super.posX, posY - speed2))
                    {
                        tryAlternateDir(2);
                    }
                    else
                    {
                        tryAlternateDir(0);
                    }
                    break;
                }
                case 2:
                {
                    if(target.posY < posY && target.posX <= super.posX)
                    {
                        if(!canMoveTo(super.posX - speed2, posY))
                        {
                            tryAlternateDir(3);
                        }
                        else if(!canMoveTo(super.posX + speed2, posY))
                        {
                            tryAlternateDir(1);
                        }
                        else tryAlternateDir(0);
                    }
                    else if(target.posY < posY && target.posX > super.posX)
                    {
                        if(!canMoveTo(super.posX + speed2, posY))
                        {
                            tryAlternateDir(1);
                        }
                        else if(!canMoveTo(super.posX - speed2, posY))
                        {
                            tryAlternateDir(3);
                        }
                        else tryAlternateDir(0);
                    }
                    else if(!canMoveTo(super.posX, posY - speed2))
                    {
                        tryAlternateDir(0);
                    }
                    else if(!canMoveTo(super.posX - speed2, posY))
                    {
                        tryAlternateDir(3);
                    }
                    else tryAlternateDir(1);
                    break;
                }
                case 3:
                {
                    if(target.posX < super.posX && target.posY >= posY)
                    {
                        if(!canMoveTo(super.posX, posY + speed2))
                        {
                            tryAlternateDir(0);
                        }
                        else if(!canMoveTo(super.posX, posY - speed2))
                        {
                            tryAlternateDir(2);
                        }
                        else tryAlternateDir(1);
                    }
                    else if(target.posX < super.posX && target.posY < posY)
                    {
                        if(!canMoveTo(super.posX, posY - speed2))
                        {
                            tryAlternateDir(2);
                        }
                        else if(!canMoveTo(super.posX, posY + speed2))
                        {
                            tryAlternateDir(0);
                        }
                        else tryAlternateDir(1);
                    }
                    else if(!canMoveTo(super.posX + speed2, posY))
                    {
                        tryAlternateDir(1);
                    }
                    else if(!canMoveTo(super.posX, posY + speed2))
                    {
                        tryAlternateDir(0);
                    }
                    else tryAlternateDir(2);
                    break;
                }
            }
        }
        else
        {
            super.posX += prevVelX;
            posY += prevVelY;
        }
        
        onShow();
    }
    
    
    /**
     * Faces the given heading and plans a leg in state 2. Type 45 moves only along its heading's
     * axis and stands while dying. Types 4, 5 and 10 dash when dying and use action 7 to walk.
     * Other types stop and skip planning once in range. The leg lasts the larger gap divided by
     * speed2: distX 81920 (80 px) and distY 30720 at 4096 per tick give 20 ticks.
     */
    public final void startMove(int dir)
    {
        savedX = dir;
        
        if(typeId != 4 && typeId != 5 && typeId != 10)
        {
            if(typeId == 45)
            {
                if(savedX != 3 && savedX != 1)
                {
                    layer = Math.abs(distY) / speed2;
                }
                else
                {
                    layer = Math.abs(distX) / speed2;
                }
                
                if(dying)
                {
                    velY = 0;
                    velX = 0;
                }
                else if(isInAttackRange())
                {
                    // With a 0-tick leg in range the monster stands; with a longer leg it keeps
                    // its current action and moves.
                    if(layer != 0)
                    {
                        setVelocityFromDirection();
                    }
                    else
                    {
                        velY = 0;
                        velX = 0;
                    }
                }
                else
                {
                    setAction(1, dir);
                    setVelocityFromDirection();
                }
                
                state = 2;
                return;
            }
            
            if(isInAttackRange())
            {
                state = 2;
                velY = 0;
                velX = 0;
                return;
            }
            
            setAction(1, dir);
        }
        else
        {
            if(dying)
            {
                // A monster already in action 9 is left as it is; any other starts a dash.
                if(animState != 9)
                {
                    startDash(dir);
                }
                return;
            }
            
            if(isInAttackRange())
            {
                velY = 0;
                velX = 0;
            }
            else
            {
                setAction(7, dir);
            }
        }
        
        if(Math.abs(distX) > Math.abs(distY))
        {
            layer = Math.abs(distX) / speed2;
        }
        else
        {
            layer = Math.abs(distY) / speed2;
        }
        
        setVelocityFromDirection();
        state = 2;
    }
    
    
    /**
     * Plans the leg the same way as startMove, but with action 8 and state 24, where updateChase
     * watches for the player to enter isTargetInArea.
     */
    public final void startDash(int dir)
    {
        setAction(8, dir);
        setVelocityFromDirection();
        state = 24;
        
        if(Math.abs(distX) > Math.abs(distY))
        {
            layer = Math.abs(distX) / speed2;
            return;
        }
        
        layer = Math.abs(distY) / speed2;
    }
    
    
    // keeps the shadow ornament under the monster, creating it on first use
    public final void onShow()
    {
        if(shadow == null)
        {
            // Types 45, 46, 49 and 50 get no shadow. For the others the spawn is tried again on
            // each call until it succeeds.
            switch(typeId)
            {
                case 45:
                case 46:
                case 49:
                case 50:
                    return;
                default:
                    shadow = scene.spawn("/prop/ornament/4048.xoa");
                    
                    if(shadow != null)
                    {
                        shadow.setPosition(0, super.posX >> 10, (posY >> 10) - 5);
                        return;
                    }
                    break;
            }
        }
        else
        {
            // 5120 is 5 px, the same offset used when the shadow was first placed.
            shadow.posX = super.posX;
            shadow.posY = posY - 5120;
        }
    }
    
    
    /**
     * Pins the companion to the owner before drawing. Type 45's companion sits 5 px toward smaller
     * y when the owner faces along y and 2 px when it faces along x; type 46's sits exactly on the
     * owner. The health bar is skipped while GameManager reports ready and for types 49 and 50.
     */
    public final void draw(final Graphics g, final int cameraX, final int cameraY)
    {
        if(typeId == 45)
        {
            if(companion != null)
            {
                int offsetY;
                
                if(savedX != 3 && savedX != 1)
                {
                    offsetY = -5120;
                }
                else
                {
                    offsetY = -2048;
                }
                
                companion.posX = super.posX + 0;
                companion.posY = posY + offsetY;
            }
        }
        else if(typeId == 46 && companion != null)
        {
            companion.posX = super.posX;
            companion.posY = posY;
        }
        
        super.draw(g, cameraX, cameraY);
        
        if(GameManager.getInstance().isReady())
        {
            return;
        }
        
        int drawX0 = (super.posX >> 10) - cameraX;
        int drawY0 = (posY >> 10) - cameraY;
        
        // The bar is 30 px wide and centred, with its top barY + 5 px above the position; for type
        // 4 that is 43 + 20 + 5 = 68 px.
        int barY = 43;
        
        switch(typeId)
        {
            case 3:
            case 30:
                barY += 15;
                break;
            case 4:
            case 5:
            case 10:
                barY += 20;
                break;
            case 11:
                barY += 5;
                break;
            case 49:
            case 50:
                return;
        }
        
        drawHealthBar(g, drawX0 - 15, drawY0 - barY - 5, 30, 5);
    }
    
    
    /**
     * Draws a w by h outline, then splits the inside between one fill colour for the share of
     * attrFlags out of speed and a second colour for the rest. Example: w 30, attrFlags 45 and
     * speed 100 give 45 * 28 / 100 = 12 px filled and 16 px in the second colour.
     */
    public final void drawHealthBar(final Graphics g, final int x, final int y, final int w, final int h)
    {
        g.setColor(1842204);
        g.drawRect(x, y, w - 1, h - 1);
        
        int healthWidth = attrFlags * (w - 2) / speed;
        
        // Any health left shows at least one pixel, even when the share rounds down to 0.
        if(healthWidth == 0 && attrFlags > 0)
        {
            healthWidth = 1;
        }
        
        g.setColor(16769340);
        g.fillRect(x + 1, y + 1, healthWidth, h - 2);
        
        g.setColor(4816155);
        g.fillRect(x + 1 + healthWidth, y + 1, w - 2 - healthWidth, h - 2);
    }
    
    
    /**
     * Re-aims at the player only once the current leg's ticks are used up.
     */
    public final void moveWhenReady()
    {
        if(isTimerExpired())
        {
            startMove(getDirectionTo(getTarget()));
        }
    }
    
    
    public final void approachTick()
    {
        if(layer <= 0)
        {
            startMove(getDirectionTo(getTarget()));
        }
    }
    
    
    /**
     * Turns to the player's heading and replays the current action in it only when the heading
     * changes, so an action already facing the player is not restarted.
     */
    public final void refreshDirection()
    {
        int direction = getDirectionTo(getTarget());
        
        if(savedX != direction)
        {
            setAction(animState, direction);
        }
    }
    
    
    /**
     * Type 46 picks an attack from the player's x gap (within 20 px, within 50 px, or beyond that
     * split by a 35 px y gap) and from its own heading. Attack 9 rushes in state 27, 7 winds up in
     * state 25, 11 commands the companion in state 3, 10 shoots in state 30 and 12 walks sideways
     * in state 2. A result of 0, as with heading 1 or 3 within 20 px, changes nothing, so with
     * layer already spent the roll repeats on the next tick.
     */
    public final void chooseAttack()
    {
        int roll = RandomUtil.nextBounded(10);
        int attack = 0;
        
        if(Math.abs(distX) <= 20480)
        {
            if(savedX == 0)
            {
                if(roll < 3)
                {
                    attack = 9;
                }
                else if(roll < 7)
                {
                    attack = 7;
                }
                else
                {
                    attack = 11;
                }
            }
            else if(savedX == 2)
            {
                attack = 9;
            }
        }
        else if(Math.abs(distX) <= 51200)
        {
            if(savedX == 0)
            {
                // Once hasShot is set, rolls 0-1 fall through to attack 9.
                if(roll < 2 && !hasShot)
                {
                    attack = 10;
                }
                else if(roll < 7)
                {
                    attack = 9;
                }
                else
                {
                    attack = 11;
                }
            }
            else if(roll < 3 && !hasShot)
            {
                attack = 10;
            }
            else
            {
                attack = 9;
            }
        }
        else if(Math.abs(getTarget().posY - posY) <= 35840)
        {
            if(roll < 8)
            {
                attack = 9;
            }
            else
            {
                attack = 12;
            }
        }
        else if(roll < 2 && !hasShot)
        {
            attack = 10;
        }
        else
        {
            attack = 12;
        }
        
        // Rush heading: with a y larger than the player's by at most 35 px the rush runs along x
        // toward the player; larger by more, it runs toward smaller y (2); with an equal or
        // smaller y, toward larger y (0).
        if(attack == 9)
        {
            state = 27;
            
            if(posY > getTarget().posY)
            {
                if(posY - getTarget().posY <= 35840)
                {
                    if(getTarget().posX <= super.posX)
                    {
                        savedX = 3;
                    }
                    else
                    {
                        savedX = 1;
                    }
                }
                else
                {
                    savedX = 2;
                }
            }
            else
            {
                savedX = 0;
            }
            
            setAction(12, savedX);
            return;
        }
        
        if(attack == 7)
        {
            state = 25;
            setAction(10, savedX);
            return;
        }
        
        if(attack == 11)
        {
            state = 3;
            return;
        }
        
        if(attack == 10)
        {
            state = 30;
            setAction(13, savedX);
            return;
        }
        
        if(attack == 12)
        {
            state = 2;
            
            if(super.posX >= getTarget().posX)
            {
                savedX = 3;
            }
            else
            {
                savedX = 1;
            }
            
            setVelocityFromDirection();
            setAction(1, savedX);
            
            // The walk lasts distX / velX ticks, for example 40960 / 4096 = 10.
            layer = Math.abs(distX / velX);
        }
    }
    
    
    /**
     * Builds a box from a half-width and half-height in pixels around the monster and asks
     * isTargetWithin; for several types the longer side depends on the heading. Type 45 with reach
     * 100 facing 0 gets 100 px by 50 px, and types 4, 5 and 10 facing 1 get 80 px by 30 px.
     */
    public final boolean isInAttackRange()
    {
        int halfW = 50;
        int halfH = 50;
        
        switch(typeId)
        {
            case 1:
                halfW = 15;
                halfH = 15;
                break;
            case 2:
                halfW = 100;
                halfH = 100;
                break;
            case 3:
            case 30:
                if(savedX != 3 && savedX != 1)
                {
                    if(savedX == 2)
                    {
                        halfW = 17;
                        halfH = 30;
                        break;
                    }
                    
                    halfW = 17;
                    halfH = 25;
                    break;
                }
                
                halfW = 30;
                halfH = 17;
                break;
            case 4:
            case 5:
            case 10:
                if(savedX != 3 && savedX != 1)
                {
                    halfW = 30;
                    halfH = attackRange;
                    break;
                }
                
                halfW = attackRange;
                halfH = 30;
                break;
            case 6:
            case 8:
            case 9:
                if(savedX != 3 && savedX != 1)
                {
                    halfW = 30;
                    halfH = attackRange;
                    break;
                }
                
                halfW = attackRange;
                halfH = 30;
                break;
            case 7:
            case 11:
                if(savedX != 3 && savedX != 1)
                {
                    halfW = 30;
                    halfH = 30;
                    break;
                }
                
                halfW = 30;
                halfH = 30;
                break;
            case 45:
                if(savedX != 3 && savedX != 1)
                {
                    halfW = attackRange;
                    halfH = attackRange / 2;
                    break;
                }
                
                halfW = attackRange / 2;
                halfH = attackRange;
                break;
            case 47:
                halfW = attackRange;
                halfH = 200;
                break;
        }
        
        return isTargetWithin(getTarget(), halfW, halfH);
    }
    
    
    /**
     * Type 47's box reaches w px to the left and 2w to the right; for other types it is symmetric.
     * Example for type 47 with reach 30: x - 30 to x + 60 and y ± 200.
     */
    public final boolean isTargetWithin(Sprite2 target, int w, int h)
    {
        if(typeId == 47)
        {
            return target.overlaps((super.posX >> 10) - w, (posY >> 10) - h, (super.posX >> 10) + 2 * w, (posY >> 10) + h);
        }
        
        return target.overlaps((super.posX >> 10) - w, (posY >> 10) - h, (super.posX >> 10) + w, (posY >> 10) + h);
    }
    
    
    public final boolean isTargetInArea()
    {
        return getTarget().overlaps((super.posX >> 10) - 40, (posY >> 10) - 40, (super.posX >> 10) + 40, (posY >> 10) + 20);
    }
    
    
    /**
     * A 200 px (204800) square, not a circle, tested on the stored gaps.
     */
    private boolean isTargetVisible()
    {
        if(Math.abs(distX) <= 204800 && Math.abs(distY) <= 204800)
        {
            return true;
        }
        
        return false;
    }
    
    
    public final void updateDistance(int x, int y)
    {
        distX = Math.abs(x - super.posX);
        distY = Math.abs(y - posY);
    }
    
    
    /**
     * Four-way heading toward the sprite, using the stored gaps, so distX and distY must already
     * be measured against that sprite. Equal gaps favour the x axis, and an equal x on that axis
     * gives 1. Type 45 never switches axis here: facing 1 with the player at a smaller x, it
     * returns 3 wherever the player is in y.
     */
    public final int getDirectionTo(Sprite2 sprite)
    {
        if(typeId == 45)
        {
            if(savedX != 1 && savedX != 3)
            {
                if(posY <= sprite.posY)
                {
                    return 0;
                }
                
                return 2;
            }
            
            if(super.posX <= sprite.posX)
            {
                return 1;
            }
            
            return 3;
        }
        
        if(super.posX <= sprite.posX && distY <= distX)
        {
            return 1;
        }
        
        if(super.posX >= sprite.posX && distY <= distX)
        {
            return 3;
        }
        
        if(posY >= sprite.posY && distX <= distY)
        {
            return 2;
        }
        
        return 0;
    }
    
    
    public final boolean isTimerExpired()
    {
        if(layer <= 0)
        {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Only type 11 has a guard action; any other type enters state 18 keeping its current action.
     */
    public final void startGuard()
    {
        refreshDirection();
        state = 18;
        
        switch(typeId)
        {
            case 11:
                setAction(4, savedX);
                break;
        }
    }
    
    
    /**
     * Faces the player, sets state 3 and the type's attack action, then stops the monster; some
     * types branch to stronger or special attacks. Type 45 instead rushes at once when lined up
     * within 30 px, and returns before the stop so its doubled velocity is kept.
     */
    public final void startAttack()
    {
        refreshDirection();
        state = 3;
        
        switch(typeId)
        {
            case 1:
                setAction(2, savedX);
                break;
            case 2:
                setAction(2, savedX);
                break;
            case 3:
            case 30:
                // Types 3 and 30 use action 26 when the player already has hasTarget.
                if(!getTarget().hasTarget)
                {
                    setAction(2, savedX);
                    break;
                }
                
                setAction(26, savedX);
                break;
            case 4:
            case 5:
                setAction(2, savedX);
                break;
            case 6:
            case 7:
            case 8:
            case 11:
                setAction(2, savedX);
                break;
            case 9:
            {
                // Type 9: 70% normal attack, 30% the alternate attack of state 16.
                if(RandomUtil.nextBounded(10) < 7)
                {
                    setAction(2, savedX);
                    break;
                }
                
                setAction(3, savedX);
                state = 16;
                break;
            }
            case 10:
            {
                // Type 10: rolls 0-4 attack normally, 5-7 wind up in state 30, and 8-9 use the
                // doubled attack of state 26.
                int roll = RandomUtil.nextBounded(10);
                
                if(roll < 5)
                {
                    setAction(2, savedX);
                    break;
                }
                
                if(roll < 8)
                {
                    state = 30;
                    setAction(6, savedX);
                    animator.release();
                    break;
                }
                
                setAction(2, savedX);
                state = 26;
                break;
            }
            case 45:
                if(savedX != 3 && savedX != 1)
                {
                    if(Math.abs(distX) <= 30720)
                    {
                        state = 27;
                        setAction(2, savedX);
                        setVelocityFromDirection();
                        velX *= 2;
                        velY *= 2;
                        return;
                    }
                    
                    setAction(2, savedX);
                    break;
                }
                
                if(Math.abs(distY) <= 30720)
                {
                    state = 27;
                    setAction(2, savedX);
                    setVelocityFromDirection();
                    velX *= 2;
                    velY *= 2;
                    return;
                }
                
                setAction(2, savedX);
                break;
            case 47:
            {
                // n is 4 when a summon is possible and 5 otherwise. With 4, rolls 0-3 attack, 4-7
                // blast in state 33 and 8-9 summon in state 34; with 5 the split is 50/50, since
                // roll < 10 always holds.
                int roll = RandomUtil.nextBounded(10);
                int n = 5;
                
                if(hasNoCompanion() && !hasBarrierNearby())
                {
                    n--;
                }
                
                if(roll < n)
                {
                    setAction(2, savedX);
                    break;
                }
                
                if(roll < n * 2)
                {
                    state = 33;
                    setAction(17, savedX);
                    break;
                }
                
                state = 34;
                setAction(17, savedX);
                break;
            }
        }
        
        velX = 0;
        velY = 0;
    }
    
    
    /**
     * Starts a double-speed rush along the current axis toward the player. A dying monster plays
     * action 9 in state 3 instead. Without rushChoice, a player more than 30 px off the line leads
     * to action 2 in state 3 with no movement. Example: facing 0 with the player 10 px across and
     * at a smaller y gives heading 2 and velY = -2 * speed2.
     */
    public final void tryRush(final boolean rushChoice)
    {
        RandomUtil.nextBounded(10);
        boolean shouldIdle = false;
        
        if(dying)
        {
            state = 3;
            setAction(9, savedX);
            velX = 0;
            velY = 0;
        }
        else if(savedX != 3 && savedX != 1)
        {
            if(Math.abs(distX) > 30720 && !rushChoice)
            {
                shouldIdle = true;
            }
            else
            {
                state = 27;
                
                if(posY > getTarget().posY)
                {
                    savedX = 2;
                }
                else
                {
                    savedX = 0;
                }
                
                setAction(2, savedX);
                setVelocityFromDirection();
                
                velX *= 2;
                velY *= 2;
            }
        }
        else if(Math.abs(distY) > 30720 && !rushChoice)
        {
            shouldIdle = true;
        }
        else
        {
            state = 27;
            
            if(super.posX > getTarget().posX)
            {
                savedX = 3;
            }
            else
            {
                savedX = 1;
            }
            
            setAction(2, savedX);
            setVelocityFromDirection();
            
            velX *= 2;
            velY *= 2;
        }
        
        if(shouldIdle)
        {
            state = 3;
            setAction(2, savedX);
            velX = 0;
            velY = 0;
        }
    }
    
    
    /**
     * Plans one leg of a sidestep. The first leg (true) turns the heading one step by
     * reflectDirection, the second (false) turns it back by rotateDirection, and layer comes from
     * calcActionTime. Example with reversed false and heading 0: the first leg runs along 1 (+x),
     * the second along 0 again.
     */
    public final void setAirborne(final boolean air)
    {
        airborne = air;
        
        if(air)
        {
            setAction(1, reflectDirection(savedX));
        }
        else
        {
            setAction(1, rotateDirection(savedX));
        }
        
        setVelocityFromDirection();
        
        layer = calcActionTime(savedX, air);
    }
    
    
    /**
     * Stops, waits getCooldown ticks in state 0 and plays action 0. Type 46 turns to face the
     * player along y, and types 4, 5 and 10 release their effect player.
     */
    public final void idle()
    {
        velX = 0;
        velY = 0;
        layer = getCooldown();
        state = 0;
        
        if(typeId == 46)
        {
            if(posY >= getTarget().posY)
            {
                savedX = 2;
            }
            else
            {
                savedX = 0;
            }
        }
        else if(typeId == 4 || typeId == 5 || typeId == 10)
        {
            animator.release();
        }
        
        setAction(0, savedX);
    }
    
    
    /**
     * Takes a random heading (type 45 keeps its own) and walks it for 5 ticks, unless the player
     * is already within 200 px; state 1 then decides the next move.
     */
    public final void startPatrol()
    {
        int direction = RandomUtil.nextBounded(4);
        
        if(typeId == 45)
        {
            direction = savedX;
        }
        
        if(isTargetVisible())
        {
            velY = 0;
            velX = 0;
        }
        else
        {
            setAction(1, direction);
            setVelocityFromDirection();
        }
        
        state = 1;
        layer = 5;
    }
    
    
    /**
     * Like startPatrol, but always walks, whatever the player's distance.
     */
    public final void startRandomWalk()
    {
        setAction(1, RandomUtil.nextBounded(4));
        setVelocityFromDirection();
        state = 1;
        layer = 5;
    }
    
    
    /**
     * Turns a 4-way heading into velocity at speed2. Any other heading value, such as an 8-way one
     * above 3, leaves velocity unchanged.
     */
    public final void setVelocityFromDirection()
    {
        switch(savedX)
        {
            case 0:
            {
                velX = 0;
                velY = speed2;
                break;
            }
            case 1:
            {
                velX = speed2;
                velY = 0;
                return;
            }
            case 2:
            {
                velX = 0;
                velY = -speed2;
                return;
            }
            case 3:
            {
                velX = -speed2;
                velY = 0;
                return;
            }
        }
    }
    
    
    // knockback opposite to the facing direction
    public final void setSpeedAlongDir(final int knockback)
    {
        // Types 4, 5, 10, 45, 46 and 47 are stopped rather than pushed. onEvent sets savedX to the
        // hit direction just before calling this, so heading 1 with knockback 2048 gives velX =
        // -2048, 2 px per tick.
        switch(typeId)
        {
            case 4:
            case 5:
            case 10:
            case 45:
            case 46:
            case 47:
                velY = 0;
                velX = 0;
                return;
        }
        
        switch(savedX)
        {
            case 0:
            {
                velX = 0;
                velY = -knockback;
                break;
            }
            case 1:
            {
                velX = -knockback;
                velY = 0;
                return;
            }
            case 2:
            {
                velX = 0;
                velY = knockback;
                return;
            }
            case 3:
            {
                velX = knockback;
                velY = 0;
                return;
            }
        }
    }
    
    
    public final boolean isCooldownOver()
    {
        if(cooldown <= 0)
        {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Turns a 4-way heading one step: down when reversed is set (0 to 3), up otherwise (0 to 1).
     * For the same reversed value rotateDirection undoes it. Values outside 0..3 pass through
     * unchanged.
     */
    public final int reflectDirection(int rotatedDir)
    {
        if(reversed)
        {
            switch(rotatedDir)
            {
                case 0:
                    rotatedDir = 3;
                    break;
                case 1:
                    rotatedDir = 0;
                    break;
                case 2:
                    rotatedDir = 1;
                    break;
                case 3:
                    rotatedDir = 2;
                    break;
            }
        }
        else
        {
            switch(rotatedDir)
            {
                case 0:
                    rotatedDir = 1;
                    break;
                case 1:
                    rotatedDir = 2;
                    break;
                case 2:
                    rotatedDir = 3;
                    break;
                case 3:
                    rotatedDir = 0;
                    break;
            }
        }
        
        return rotatedDir;
    }
    
    
    /**
     * Inverse of reflectDirection: up when reversed is set (3 to 0), down otherwise (1 to 0).
     */
    public final int rotateDirection(int rotatedDir)
    {
        if(reversed)
        {
            switch(rotatedDir)
            {
                case 0:
                    rotatedDir = 1;
                    break;
                case 1:
                    rotatedDir = 2;
                    break;
                case 2:
                    rotatedDir = 3;
                    break;
                case 3:
                    rotatedDir = 0;
                    break;
            }
        }
        else
        {
            switch(rotatedDir)
            {
                case 0:
                    rotatedDir = 3;
                    break;
                case 1:
                    rotatedDir = 0;
                    break;
                case 2:
                    rotatedDir = 1;
                    break;
                case 3:
                    rotatedDir = 2;
                    break;
            }
        }
        
        return rotatedDir;
    }
    
    
    /**
     * Leg length in ticks: the gap to the player along the new heading divided by speed2, plus one
     * step for heading 0. Under 5 ticks it becomes a fixed 50 px (30 for types 3 and 30) divided
     * by the pixel speed, for example 50 / 4 = 12 ticks at 4096. The first leg of a sidestep adds
     * 0-12 random ticks in steps of 3, or 0-4 for types 7 and 11.
     */
    public final int calcActionTime(final int adjustedDirection, boolean airborne)
    {
        int distance = 0;
        
        switch(adjustedDirection)
        {
            case 0:
                distance = Math.abs(posY - getTarget().posY) + speed2;
                break;
            case 1:
            case 3:
                distance = Math.abs(super.posX - getTarget().posX);
                break;
            case 2:
                distance = Math.abs(posY - getTarget().posY);
                break;
        }
        
        int ticks = distance / speed2;
        
        if(ticks < 5)
        {
            int minDistance = 50;
            
            switch(typeId)
            {
                case 3:
                case 30:
                    minDistance = 30;
                    break;
            }
            
            ticks = minDistance / (speed2 >> 10);
        }
        
        if(airborne)
        {
            if(typeId != 11 && typeId != 7)
            {
                ticks += 3 * RandomUtil.nextBounded(5);
            }
            else
            {
                ticks += RandomUtil.nextBounded(5);
            }
        }
        
        return ticks;
    }
    
    
    /**
     * Records the action and heading, mapping a negative heading to 3, then lets the type's
     * setAnim method choose the frame. A type without a case only records the values.
     */
    public final void setAction(final int animState, final int dir)
    {
        this.animState = animState;
        this.savedX = dir;
        
        if(this.savedX < 0)
        {
            this.savedX = 3;
        }
        
        switch(typeId)
        {
            case 1:
                setAnimCharge();
                return;
            case 2:
                setAnimAmbush();
                return;
            case 3:
            case 30:
                setAnimStand();
                return;
            case 4:
            case 5:
            case 10:
                setAnimTotem();
                break;
            case 6:
            case 8:
            case 9:
                setAnimDodge();
                return;
            case 7:
                setAnimAlt(charging);
                return;
            case 11:
                setAnimLurk();
                return;
            case 45:
                setAnimRush();
                return;
            case 46:
                setAnimStalk();
                return;
            case 47:
                setAnimSwarm();
                return;
            case 49:
                setAnimTotemSpecial();
                return;
            case 50:
                setAnimTrap();
                return;
        }
    }
    
    
    /**
     * Frame bases for type 50's actions; playAnim adds the heading offset.
     */
    public final void setAnimTrap()
    {
        switch(animState)
        {
            case 0:
                playAnim(0, savedX);
                return;
            case 1:
                playAnim(3, savedX);
                return;
            case 15:
                playAnim(6, savedX);
                return;
            case 16:
                playAnim(10, savedX);
                break;
        }
    }
    
    
    /**
     * Type 49 shows one frame per 8-way heading, whatever the action.
     */
    public final void setAnimTotemSpecial()
    {
        switch(savedX)
        {
            case 0:
                setFrame(0);
                return;
            case 1:
                setFrame(1);
                return;
            case 2:
                setFrame(2);
                return;
            case 3:
                setFrame(3);
                return;
            case 4:
                setFrame(4);
                return;
            case 5:
                setFrame(5);
                return;
            case 6:
                setFrame(6);
                return;
            case 7:
                setFrame(7);
                break;
        }
    }
    
    
    /**
     * Frame bases for types 4, 5 and 10; the actions from 18 to 24 share two bases.
     */
    public final void setAnimTotem()
    {
        switch(animState)
        {
            case 0:
                playAnim(0, savedX);
                return;
            case 1:
                playAnim(3, savedX);
                return;
            case 2:
                playAnim(6, savedX);
                return;
            case 6:
                playAnim(9, savedX);
                return;
            case 7:
                playAnim(12, savedX);
                return;
            case 8:
                playAnim(24, savedX);
                return;
            case 9:
                playAnim(27, savedX);
                break;
            case 18:
            case 21:
            case 23:
                playAnim(15, savedX);
                return;
            case 19:
            case 20:
            case 22:
            case 24:
                playAnim(18, savedX);
                return;
            case 27:
                playAnim(21, savedX);
                return;
        }
    }
    
    
    /**
     * Frame bases for type 11's actions.
     */
    public final void setAnimLurk()
    {
        switch(animState)
        {
            case 0:
                playAnim(0, savedX);
                return;
            case 1:
                playAnim(3, savedX);
                return;
            case 2:
                playAnim(6, savedX);
                return;
            case 4:
                playAnim(30, savedX);
                return;
            case 5:
            case 29:
                playAnim(27, savedX);
                return;
            case 18:
            case 21:
                playAnim(9, savedX);
                return;
            case 19:
            case 22:
                playAnim(18, savedX);
                return;
            case 20:
                playAnim(21, savedX);
                return;
            case 23:
                playAnim(12, savedX);
                return;
            case 24:
                playAnim(33, savedX);
                break;
            case 25:
                playAnim(15, savedX);
                return;
            case 28:
                playAnim(24, savedX);
                return;
        }
    }
    
    
    /**
     * Frame bases for types 3 and 30; actions 23 and 24 share one base.
     */
    public final void setAnimStand()
    {
        switch(animState)
        {
            case 0:
                playAnim(0, savedX);
                return;
            case 1:
                playAnim(3, savedX);
                return;
            case 2:
                playAnim(6, savedX);
                return;
            case 18:
            case 21:
                playAnim(12, savedX);
                return;
            case 19:
            case 22:
                playAnim(21, savedX);
                return;
            case 23:
                playAnim(15, savedX);
                break;
            case 24:
                playAnim(15, savedX);
                return;
            case 25:
                playAnim(18, savedX);
                return;
            case 26:
                playAnim(9, savedX);
                return;
        }
    }
    
    
    /**
     * Type 1's frame bases; for this type playAnim uses only the base.
     */
    public final void setAnimCharge()
    {
        int direction = getDirectionTo(getTarget());
        
        switch(animState)
        {
            case 0:
                playAnim(0, direction);
                return;
            case 1:
                playAnim(1, direction);
                return;
            case 2:
            case 19:
            case 22:
            case 24:
                playAnim(3, direction);
                break;
        }
    }
    
    
    /**
     * Type 2 uses fixed frames, without a heading offset.
     */
    public final void setAnimAmbush()
    {
        switch(animState)
        {
            case 0:
                setFrame(0);
                return;
            case 2:
                setFrame(1);
                return;
            case 19:
            case 22:
            case 24:
                setFrame(3);
                break;
            case 20:
                setFrame(2);
                return;
        }
    }
    
    
    /**
     * Frame bases for types 6, 8 and 9; action 3 is type 9's alternate attack.
     */
    public final void setAnimDodge()
    {
        switch(animState)
        {
            case 0:
                playAnim(0, savedX);
                return;
            case 1:
                playAnim(3, savedX);
                return;
            case 2:
                playAnim(6, savedX);
                return;
            case 3:
                playAnim(30, savedX);
                break;
            case 18:
                playAnim(9, savedX);
                return;
            case 19:
                playAnim(27, savedX);
                return;
            case 20:
                playAnim(27, savedX);
                return;
            case 21:
                playAnim(21, savedX);
                return;
            case 22:
                playAnim(24, savedX);
                return;
            case 23:
                playAnim(12, savedX);
                return;
            case 24:
            case 29:
                playAnim(15, savedX);
                return;
            case 25:
                playAnim(18, savedX);
                return;
        }
    }
    
    
    /**
     * Type 7's frame bases. Actions 0, 1, 2, 18 and 23 switch to a second set once charging is
     * set, for example walking uses base 18 instead of 3.
     */
    public final void setAnimAlt(boolean alt)
    {
        switch(animState)
        {
            case 0:
                if(!alt)
                {
                    playAnim(0, savedX);
                    return;
                }
                playAnim(15, savedX);
                return;
            case 1:
                if(!alt)
                {
                    playAnim(3, savedX);
                    return;
                }
                playAnim(18, savedX);
                return;
            case 2:
                if(!alt)
                {
                    playAnim(6, savedX);
                    return;
                }
                playAnim(21, savedX);
                return;
            case 18:
                if(!alt)
                {
                    playAnim(9, savedX);
                    return;
                }
                playAnim(24, savedX);
                return;
            case 19:
                playAnim(42, savedX);
                return;
            case 20:
                playAnim(42, savedX);
                return;
            case 21:
                playAnim(36, savedX);
                return;
            case 22:
                playAnim(39, savedX);
                return;
            case 23:
                if(!alt)
                {
                    playAnim(12, savedX);
                    return;
                }
                playAnim(27, savedX);
                return;
            case 24:
            case 29:
                playAnim(30, savedX);
                return;
            case 25:
                playAnim(33, savedX);
                break;
        }
    }
    
    
    /**
     * Type 45: actions 1 and 2 pick a fixed frame per heading (2, 5, 3 and 4 for headings 0 to 3);
     * the other actions go through setRushAnim.
     */
    public final void setAnimRush()
    {
        switch(animState)
        {
            case 0:
                setRushAnim(0, savedX);
                return;
            case 1:
            case 2:
                if(savedX == 0)
                {
                    setFrame(2);
                    return;
                }
                
                if(savedX == 1)
                {
                    setFrame(5);
                    return;
                }
                
                if(savedX == 2)
                {
                    setFrame(3);
                    return;
                }
                
                setFrame(4);
                return;
            case 9:
                setRushAnim(8, savedX);
                return;
            case 18:
                setRushAnim(6, savedX);
                return;
            case 19:
            case 22:
            case 24:
                setRushAnim(10, savedX);
                break;
        }
    }
    
    
    /**
     * Headings along x use the next frame; only type 45 has a case here.
     */
    public final void setRushAnim(int frame, int dir)
    {
        switch(typeId)
        {
            case 45:
                if(dir != 0 && dir != 2)
                {
                    setFrame(frame + 1);
                    break;
                }
                
                setFrame(frame);
                return;
        }
    }
    
    
    /**
     * Type 46 frames, some chosen per heading; action 12 is the rush start from chooseAttack.
     */
    public final void setAnimStalk()
    {
        switch(animState)
        {
            case 0:
                setFrame(0);
                return;
            case 1:
                if(savedX == 0)
                {
                    setFrame(3);
                    return;
                }
                
                if(savedX == 1)
                {
                    setFrame(2);
                    return;
                }
                
                if(savedX == 2)
                {
                    setFrame(4);
                    return;
                }
                
                setFrame(1);
                return;
            case 2:
                setFrame(10);
                return;
            case 10:
                setFrame(5);
                return;
            case 11:
                setFrame(6);
                return;
            case 12:
                if(savedX == 0)
                {
                    setFrame(7);
                    return;
                }
                
                if(savedX == 2)
                {
                    setFrame(8);
                    return;
                }
                
                if(savedX == 3)
                {
                    setFrame(15);
                    return;
                }
                
                if(savedX == 1)
                {
                    setFrame(16);
                    return;
                }
                break;
            case 13:
                setFrame(9);
                return;
            case 14:
                setFrame(11);
                return;
            case 18:
                setFrame(12);
                return;
            case 19:
            case 22:
            case 24:
                setFrame(13);
                break;
        }
    }
    
    
    /**
     * Type 47 frame bases; playAnim ignores the heading for this type.
     */
    public final void setAnimSwarm()
    {
        switch(animState)
        {
            case 0:
                playAnim(0, savedX);
                return;
            case 1:
                playAnim(0, savedX);
                return;
            case 2:
                playAnim(1, savedX);
                return;
            case 6:
                playAnim(4, savedX);
                return;
            case 17:
                playAnim(2, savedX);
                return;
            case 19:
            case 22:
            case 24:
                playAnim(2, savedX);
                break;
        }
    }
    
    
    /**
     * Adds the heading to a frame base. Types 45 and 46 use four frames per base: base, +1, +2 and
     * +3 for headings 0, 2, 3 and 1. Other types use three, base + heading, so with base 6 heading
     * 2 gives frame 8.
     */
    public final void playAnim(int base, int dir)
    {
        switch(typeId)
        {
            case 1:
                setFrame(base);
                return;
            case 45:
            case 46:
                if(dir == 2)
                {
                    setFrame(base + 1);
                }
                
                if(dir == 1)
                {
                    setFrame(base + dir + 2);
                }
                
                if(dir == 0)
                {
                    setFrame(base);
                }
                
                if(dir == 3)
                {
                    setFrame(base + 2);
                    return;
                }
                break;
            case 47:
                setFrame(base);
                return;
            default:
                // facing left reuses the right-facing frame, flipped
                if(dir == 3)
                {
                    setFrame(base + 1 | 0x80000000);
                    return;
                }
                
                setFrame(base + dir);
                break;
        }
    }
    
    
    /**
     * Chooses which box canMoveTo tests: the box set in onReset, or the sprite's own box for types
     * 1, 2, 45, 46 and 47.
     */
    public final boolean usesAltBox()
    {
        switch(typeId)
        {
            case 1:
            case 2:
            case 45:
            case 46:
            case 47:
                return false;
            default:
                return true;
        }
    }
    
    
    /**
     * Returns true when a box at the given fixed-point position is blocked: outside the tile map,
     * outside the camera view as camera.isOutside reports, over tile 1, 5, 8 or 17, or overlapping
     * a solid sprite. Type 47 stops after the bounds check.
     */
    public final boolean canMoveTo(int posX, int posY)
    {
        int x1;
        int y1;
        int x2;
        int y2;
        
        if(usesAltBox())
        {
            x1 = altBoxX1;
            y1 = altBoxY1;
            x2 = altBoxX2;
            y2 = altBoxY2;
        }
        else
        {
            x1 = super.boxX1;
            y1 = boxY1;
            x2 = super.boxX2;
            y2 = boxY2;
        }
        
        int x12 = (posX >> 10) + x1;
        int x22 = (posX >> 10) + x2;
        int y12 = (posY >> 10) + y1;
        int y22 = (posY >> 10) + y2;
        
        if(y22 % scene.tileMap.rows == 0)
        {
            y22--;
        }
        
        if(x22 % scene.tileMap.cols == 0)
        {
            x22--;
        }
        
        // Leaving the map or the camera's view counts as blocked.
        if(y12 < 0 || y22 > scene.tileMap.getPixelHeight() || x12 < 0 || x22 > scene.tileMap.getPixelWidth() || scene.camera.isOutside(x12, y12, x22, y22))
        {
            return true;
        }
        
        if(typeId == 47)
        {
            return false;
        }
        
        for(int y = y12; y <= y22; y += scene.tileMap.rows)
        {
            for(int x = x12; x <= x22; x += scene.tileMap.cols)
            {
                int tile = getTileAt(x, y);
                
                if(tile == 1 || tile == 5 || tile == 8 || tile == 17)
                {
                    return true;
                }
            }
        }
        
        // UiDialog, ChaserEntity, SpawnPoint, BuildingItem, MapObject and Monster sprites never
        // block, and neither do combat units of types 180, 47, 16 and 44. Type 47 also passes
        // through the player, and a sprite with a zero-width or zero-height box is skipped.
        for(int i = 0; i < scene.visibleCount; i++)
        {
            Sprite2 sprite = scene.visible[i];
            
            if(sprite != null && sprite != this && !(sprite instanceof UiDialog) && !(sprite instanceof ChaserEntity) && !(sprite instanceof SpawnPoint) && !(sprite instanceof BuildingItem) && !(sprite instanceof MapObject) && !(sprite instanceof Monster)
                    && (!(sprite instanceof CombatUnit) || sprite.typeId != 180 && sprite.typeId != 47 && sprite.typeId != 16 && sprite.typeId != 44)
                    && (typeId != 47 || !(sprite instanceof PlayerEntity)) && sprite.boxX2 != sprite.boxX1 && sprite.boxY1 != sprite.boxY2
                    && sprite.overlapsAlt(x12, y12, x22, y22))
            {
                return true;
            }
        }
        
        return false;
    }
    
    
    public final int getTileAt(int x, int y)
    {
        return scene.tileMap.findCollision(x, y);
    }
    
    
    /**
     * Attack power starts from offsetY. Type 9 doubles it in state 16; type 10 multiplies it by
     * 3/2 in state 16 (30 becomes 45) and doubles it in state 26.
     */
    public final int getAttackPower()
    {
        if(typeId == 9 && state == 16)
        {
            return offsetY * 2;
        }
        
        if(typeId == 10)
        {
            if(state == 16)
            {
                return offsetY * 3 / 2;
            }
            
            if(state == 26)
            {
                return offsetY * 2;
            }
            
            return offsetY;
        }
        
        return offsetY;
    }
    
    
    /**
     * Size passed to animator.draw for each effect, in fixed point: 81920 is 80 px, 122880 is 120,
     * 153600 is 150, 204800 is 200 and 327680 is 320.
     */
    public final int getEffectRadius(int anim)
    {
        switch(anim)
        {
            case 5:
            case 38:
                return 81920;
            case 7:
                return 204800;
            case 15:
                return 122880;
            case 17:
            case 26:
                return 327680;
            case 28:
                return 153600;
            default:
                return 204800;
        }
    }
    
    
    /**
     * Fires the type's attack. Types 3, 30, 7, 11 and 45, and type 46 in states 27 and 29, test a
     * direct hit through tryAttackWith. All others play an effect id through playEffect, which is
     * 0 when no case matches, as for type 6 outside states 3, 16 and 38.
     */
    public final void chooseAnimation()
    {
        int anim = 0;
        
        switch(typeId)
        {
            case 3:
            case 30:
            {
                int phase = 1;
                
                // Mode 2 when the player already has hasTarget and this monster is not latched;
                // mode 1 otherwise.
                if(!engaged && getTarget().hasTarget)
                {
                    phase = 2;
                }
                
                tryAttackWith(phase);
                return;
            }
            case 4:
                anim = 15;
                break;
            case 5:
                anim = 16;
                break;
            case 6:
            case 8:
            case 9:
                switch(state)
                {
                    case 3:
                    case 38:
                        anim = 7;
                        break;
                    case 16:
                        anim = 5;
                        break;
                }
                break;
            case 7:
                tryAttackWith(0);
                return;
            case 10:
                switch(state)
                {
                    case 16:
                        anim = 38;
                        break;
                    case 26:
                        anim = 17;
                        break;
                    default:
                        anim = 16;
                        break;
                }
                break;
            case 11:
                tryAttackWith(0);
                return;
            case 45:
                tryAttackWith(8);
                return;
            case 46:
                if(state == 25)
                {
                    anim = 26;
                    break;
                }
                
                if(state == 30)
                {
                    anim = 27;
                    break;
                }
                
                if(state != 27 && state != 29)
                {
                    break;
                }
                
                tryAttackWith(8);
                return;
            case 47:
                if(state == 3)
                {
                    anim = 28;
                    break;
                }
                
                if(state == 33)
                {
                    anim = 29;
                }
                break;
            case 49:
                anim = 18;
                break;
            case 50:
                switch(savedX)
                {
                    case 0:
                        anim = 20;
                        break;
                    case 1:
                        anim = 22;
                        break;
                    case 2:
                        anim = 24;
                        break;
                }
                break;
        }
        
        playEffect(anim);
    }
    
    
    public final void playEffect(int anim)
    {
        animator.draw(this, scene, getAttackPower(), anim, getEffectRadius(anim), getEffectAngle(), getEffectDirection());
    }
    
    
    public final int getEffectDirection()
    {
        if(typeId == 47)
        {
            return 0;
        }
        
        return savedX;
    }
    
    
    /**
     * Only type 49 turns its effect, by 45° per heading.
     */
    public final int getEffectAngle()
    {
        if(typeId == 49)
        {
            return dirToAngle();
        }
        
        return 0;
    }
    
    
    /**
     * Next of eight headings: unchanged when mirrored, one down when reversed (0 becomes 7, since
     * (0 - 1 + 8) % 8 = 7), one up otherwise (7 becomes 0).
     */
    public final int nextDirection()
    {
        int direction;
        
        if(mirrored)
        {
            direction = savedX;
        }
        else if(reversed)
        {
            direction = (savedX - 1 + 8) % 8;
        }
        else
        {
            direction = (savedX + 1) % 8;
        }
        
        return direction;
    }
    
    
    public final int dirToAngle()
    {
        int directionalAngle = 0;
        
        switch(savedX)
        {
            case 0:
                directionalAngle = 0;
                break;
            case 1:
                directionalAngle = 45;
                break;
            case 2:
                directionalAngle = 90;
                break;
            case 3:
                directionalAngle = 135;
                break;
            case 4:
                directionalAngle = 180;
                break;
            case 5:
                directionalAngle = 225;
                break;
            case 6:
                directionalAngle = 270;
                break;
            case 7:
                directionalAngle = 315;
                break;
        }
        
        return directionalAngle;
    }
    
    
    /**
     * Maps the mode to an event type (0 to 0, 1 to 3, 2 and 8 to 4) and hits the player. Mode 2
     * needs only collidesWith; the other modes also need the player visible. A hit in those modes
     * sets engaged and rushReady.
     */
    public final void tryAttackWith(final int anim)
    {
        // Modes other than 0, 1, 2 and 8 keep event type 0.
        int eventType = 0;
        
        switch(anim)
        {
            case 0:
                eventType = 0;
                break;
            case 1:
                eventType = 3;
                break;
            case 2:
                eventType = 4;
                break;
            case 8:
                eventType = 4;
                break;
        }
        
        if(anim != 2)
        {
            // The direction sent with the hit is the reverse of this monster's heading, from
            // getOppositeDir.
            if(collidesWith(getTarget(), 1) && getTarget().isVisible())
            {
                engaged = true;
                rushReady = true;
                getTarget().onEvent(this, getAttackPower(), eventType, getOppositeDir(getTarget()));
                return;
            }
        }
        else if(collidesWith(getTarget(), 1))
        {
            getTarget().onEvent(this, getAttackPower(), eventType, getOppositeDir(getTarget()));
            
            // also hits one other monster that is currently latched on
            for(int i = 0; i < scene.visibleCount; i++)
            {
                Sprite2 sprite = scene.visible[i];
                
                if(sprite != null && sprite != this && sprite instanceof Monster && ((Monster)sprite).engaged)
                {
                    ((UiListener)sprite).onEvent(this, getAttackPower(), eventType, getOppositeDir(sprite));
                    return;
                }
            }
            return;
        }
    }
    
    
    /**
     * Reverse of a 4-way heading, for example 1 gives 3. For an 8-way heading above 3, the
     * sprite's own heading is returned.
     */
    public final int getOppositeDir(final Sprite2 sprite)
    {
        switch(savedX)
        {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 0;
            case 3:
                return 1;
            default:
                return sprite.savedX;
        }
    }
    
    
    /**
     * Overwrites the inherited spawnX and spawnY, which approach walks toward; the chase code
     * stores the monster's own position here when it loses the player.
     */
    public final void setTargetPoint(final int spawnX, final int spawnY)
    {
        this.spawnX = spawnX;
        this.spawnY = spawnY;
    }
    
    
    /**
     * Applies a hit; types 49 and 50 ignore it. A hit of type 5 kills outright, and any other hit
     * costs damage minus offsetX, at least 1, with health never going below 0. Types 1, 2, 30, 46
     * and 47 only react when they die, types 4, 5, 10 and 45 only once weakened, and the rest play
     * a hurt reaction chosen by hitType.
     */
    public final void onEvent(final Sprite2 sprite, final int damage, final int type, int direction)
    {
        hitType = type;
        
        if(typeId != 49 && typeId != 50)
        {
            if(hitType == 5)
            {
                attrFlags = 0;
            }
            else
            {
                // Example: damage 12 against offsetX 15 still costs 1.
                int damageValue = damage - offsetX;
                
                if(damageValue <= 0)
                {
                    damageValue = 1;
                }
                
                attrFlags -= damageValue;
                wasHit = true;
                
                if(attrFlags < 0)
                {
                    attrFlags = 0;
                }
            }
            
            if(typeId == 30)
            {
                if(attrFlags == 0)
                {
                    setAction(18, savedX);
                    state = 5;
                }
                return;
            }
            
            if(typeId != 4 && typeId != 5 && typeId != 10)
            {
                if(typeId == 45)
                {
                    // At or below a twentieth of the maximum (speed / 20, which is 10 for speed
                    // 200), type 45 is marked dying and spawns a projectile: trigger 2 if the hit
                    // killed it, after first firing an attached companion, or trigger 3 if it did
                    // not. Above that share the damage stays but nothing else happens.
                    if(attrFlags > speed / 20)
                    {
                        return;
                    }
                    
                    dying = true;
                    
                    int triggerType;
                    
                    if(attrFlags == 0)
                    {
                        if(companion != null && companion.attached)
                        {
                            companion.fireEvent();
                            companion = null;
                        }
                        
                        triggerType = 2;
                    }
                    else
                    {
                        triggerType = 3;
                    }
                    
                    UiDialog projectile = (UiDialog)scene.spawn("/prop/ornament/4038.xoa");
                    
                    if(projectile != null)
                    {
                        projectile.init(14, triggerType, super.posX, posY, savedX);
                        projectile.owner = this;
                    }
                    
                    // Type 45 keeps its own heading for the hurt reaction below.
                    direction = savedX;
                }
                else
                {
                    if(typeId == 46)
                    {
                        if(attrFlags == 0)
                        {
                            startDying();
                            
                            if(companion != null && companion.attached)
                            {
                                companion.fireEvent();
                                companion = null;
                            }
                            
                            UiDialog projectile = (UiDialog)scene.spawn("/prop/ornament/4038.xoa");
                            
                            if(projectile != null)
                            {
                                projectile.init(14, 3, super.posX, posY, savedX);
                                projectile.owner = this;
                            }
                        }
                        return;
                    }
                    
                    if(typeId == 47)
                    {
                        if(attrFlags == 0)
                        {
                            startDying();
                            animator.release();
                            
                            // One projectile per burstOffsets entry, converted to fixed point with
                            // << 10, so {0, -50} lands 50 px toward smaller y.
                            for(int i = 0; i < burstOffsets.length; i++)
                            {
                                UiDialog projectile = (UiDialog)scene.spawn("/prop/ornament/4038.xoa");
                                
                                if(projectile != null)
                                {
                                    projectile.init(14, 3, super.posX + (burstOffsets[i][0] << 10), posY + (burstOffsets[i][1] << 10), savedX);
                                    projectile.owner = this;
                                }
                            }
                            return;
                        }
                        return;
                    }
                    
                    if(typeId == 2 || typeId == 1)
                    {
                        if(attrFlags == 0)
                        {
                            startDying();
                        }
                        return;
                    }
                }
            }
            else
            {
                // Types 4, 5 and 10 take damage without reacting while above a tenth of the
                // maximum. At or below it they spawn a projectile (trigger 2 if dead, else 3) and
                // become dying, then either die here or go on to the hurt reaction.
                if(attrFlags > speed / 10)
                {
                    return;
                }
                
                int triggerType;
                
                if(attrFlags == 0)
                {
                    triggerType = 2;
                }
                else
                {
                    triggerType = 3;
                }
                
                animator.release();
                
                UiDialog projectile = (UiDialog)scene.spawn("/prop/ornament/4038.xoa");
                
                if(projectile != null)
                {
                    projectile.init(14, triggerType, super.posX, posY, savedX);
                    projectile.owner = this;
                }
                
                dying = true;
                
                if(attrFlags == 0)
                {
                    startDying();
                    return;
                }
            }
            
            // Hurt reaction by hitType. 0 and 2 face the hit direction in state 5, with a 50%
            // chance of a 2 px knockback and a 3-tick cooldown. 1 plays action 21 in state 21 with
            // a knockback. 4 and 7 take the heading from PropResources.getDirectionBetween, except
            // for type 45, and get a 5 px knockback in state 17. Other hit types change nothing
            // here.
            switch(hitType)
            {
                case 0:
                case 2:
                {
                    savedX = direction;
                    setAction(18, savedX);
                    state = 5;
                    
                    if(RandomUtil.nextBounded(10) < 5)
                    {
                        setSpeedAlongDir(2048);
                        cooldown = 3;
                    }
                    break;
                }
                case 1:
                {
                    savedX = direction;
                    setAction(21, savedX);
                    state = 21;
                    setSpeedAlongDir(2048);
                    break;
                }
                case 4:
                case 7:
                {
                    if(typeId != 45)
                    {
                        savedX = PropResources.getDirectionBetween(sprite, this);
                    }
                    
                    setAction(18, savedX);
                    state = 17;
                    setSpeedAlongDir(5120);
                    break;
                }
            }
            
            // Type 7 at or below half health and not yet charging is sent down the type-4 hit
            // path, so state 17 turns charging on. Above half health every hit ends in action 18
            // and state 5.
            if(typeId == 7)
            {
                if(attrFlags <= speed / 2)
                {
                    if(!charging)
                    {
                        setAction(18, savedX);
                        state = 17;
                        hitType = 4;
                        return;
                    }
                }
                else
                {
                    state = 5;
                    setAction(18, savedX);
                }
            }
            return;
        }
    }
    
    
    /**
     * Starts the death action for the last hitType, with the monster stopped. State 7 leads to
     * dropLoot when the action ends; state 6, used for hits 4 and 7, adds an extra step first in
     * updateChase, updateLurk and updateBehavior. Other hitType values leave the monster as it is.
     */
    public final void startDying()
    {
        switch(hitType)
        {
            case 0:
            case 2:
                setAction(19, savedX);
                state = 7;
                velX = 0;
                velY = 0;
                return;
            case 1:
                setAction(22, savedX);
                state = 7;
                velX = 0;
                velY = 0;
                return;
            case 4:
            case 7:
                setAction(24, savedX);
                state = 6;
                velX = 0;
                velY = 0;
                return;
            case 5:
                setAction(20, savedX);
                state = 7;
                velX = 0;
                velY = 0;
                break;
        }
    }
    
    
    /**
     * Spawns the rolled item, rewards the player and calls fireEvent. The id is looked up first as
     * a MapObject, then as a BuildingItem; the lookup only supplies a resource name, from which a
     * new instance is spawned at the monster's pixel position, or at the player's for type 47.
     * Score, experience, the message and task progress are applied even when nothing drops.
     */
    public final void dropLoot()
    {
        int lootId = rollLoot();
        
        int x = super.posX >> 10;
        int y = posY >> 10;
        
        if(typeId == 47)
        {
            x = getTarget().posX >> 10;
            y = getTarget().posY >> 10;
        }
        
        if(lootId != -1)
        {
            MapObject mapObject = MapObject.findById(lootId);
            
            if(mapObject != null)
            {
                String path = mapObject.data.resourceName;
                MapObject properObject = (MapObject)scene.spawn(path);
                
                if(properObject != null)
                {
                    properObject.setPosition(properObject.frameIndex, x, y);
                }
            }
            else
            {
                BuildingItem buildItem = BuildingItem.findById(lootId);
                
                if(buildItem != null)
                {
                    String path = buildItem.info.resourceName;
                    BuildingItem properBuildItem = (BuildingItem)scene.spawn(path);
                    
                    if(properBuildItem != null)
                    {
                        properBuildItem.setPosition(properBuildItem.frameIndex, x, y);
                        properBuildItem.level = 0;
                    }
                }
            }
            
            // Types 10, 46 and 47 start a hint in the scene, which is cast to GameState, whenever
            // an id was rolled, even if its spawn failed.
            if(isSpecialType())
            {
                ((GameState)scene).startHint();
            }
        }
        
        // The config-copied height and width carry this monster's score and experience rewards.
        getTarget().addScore(height);
        getTarget().addExperience(width);
        
        // At maximum score one fixed text is shown; otherwise a text followed by the score amount.
        if(getTarget().isMaxScore())
        {
            GameState.battle.pushMessage(ResourceLoader.gameText[106], 10, 15883856, 15883856);
        }
        else
        {
            GameState.battle.pushMessage(ResourceLoader.gameText[86] + height, 10, 4055118, 4055118);
        }
        
        // Each kill counts once toward the task entries with this monster's taskId.
        TaskManager.getInstance().advanceEntries(data.taskId, 1);
        
        fireEvent();
    }
    
    
    public final boolean isSpecialType()
    {
        switch(typeId)
        {
            case 10:
            case 46:
            case 47:
                return true;
            default:
                return false;
        }
    }
    
    
    /**
     * One roll from 0 to 999 is shared by both tables.
     */
    public final int rollLoot()
    {
        int roll = RandomUtil.nextBounded(1000);
        
        // quest drops: (entry, chance in percent, item) triples
        for(int i = 0; i < data.lootEntries.length / 3; i++)
        {
            // Percent times 10 gives per mille, and chance >= roll means 25% covers rolls 0 to
            // 250, 251 of 1000. The item drops only while a task of that entry is active and
            // TaskManager counts more of the item than Camera.inventory holds; otherwise the next
            // triple is tried.
            int chance = data.lootEntries[3 * i + 1] * 10;
            
            if(chance >= roll)
            {
                short entryId = data.lootEntries[3 * i];
                short itemId = data.lootEntries[3 * i + 2];
                
                int required = Camera.inventory.countQuantity(itemId);
                
                if(TaskManager.getInstance().hasEntryOfType(entryId) && TaskManager.getInstance().countItems(itemId) > required)
                {
                    return itemId;
                }
            }
        }
        
        int total = 0;
        
        // regular drops: (weight, item) pairs
        for(int i = 0; i < data.fallbackEntries.length / 2; i++)
        {
            // Weights accumulate: with weights 100 and 200, the first item drops for rolls up to
            // 100, the second for 101 to 300, and nothing (-1) above that.
            if((total += data.fallbackEntries[2 * i]) >= roll)
            {
                return data.fallbackEntries[2 * i + 1];
            }
        }
        
        return -1;
    }
    
    
    /**
     * True while the monster has health and either plays an action below 18 or its cooldown is
     * still running.
     */
    public final boolean isVisible()
    {
        if(attrFlags > 0 && (animState < 18 || !isCooldownOver()))
        {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * True once attrFlags has run out; the update methods use it to choose startDying when a hurt
     * action ends.
     */
    public final boolean isActive()
    {
        if(attrFlags <= 0)
        {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Steps toward a fixed-point point on each call; on arrival the monster idles and stops, and
     * true is returned.
     */
    public final boolean onKey(final int event, final int targetX, final int targetY)
    {
        int steps = moveToward(targetX, targetY);
        
        if(steps == 0)
        {
            idle();
        }
        
        if(steps == 0)
        {
            velY = 0;
            velX = 0;
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Moves at 4 px per tick along the longer axis and spreads the other axis over the same number
     * of steps, returning the number of whole steps left. Example: 40 px toward +x and 8 px toward
     * +y (40960, 8192) give 10 steps, velX 4096 and velY 819. Less than one step on the longer
     * axis gives 0 with no velocity, and an exact arrival returns before setAction.
     */
    public final int moveToward(final int targetX, final int targetY)
    {
        int deltaX = targetX - super.posX;
        int deltaY = targetY - posY;
        int velX0 = 0;
        int velY0 = 0;
        int direction;
        int step;
        
        if(Math.abs(deltaX) > Math.abs(deltaY))
        {
            direction = (deltaX > 0) ? 1 : 3;
            
            if((step = Math.abs(deltaX) / 4096) != 0)
            {
                velX0 = 4096 * (deltaX / Math.abs(deltaX));
                velY0 = deltaY / step;
            }
        }
        else
        {
            if(Math.abs(deltaX) >= Math.abs(deltaY) && deltaX == 0)
            {
                return 0;
            }
            
            direction = (deltaY > 0) ? 0 : 2;
            
            if((step = Math.abs(deltaY) / 4096) != 0)
            {
                velX0 = deltaX / step;
                velY0 = 4096 * (deltaY / Math.abs(deltaY));
            }
        }
        
        velX = velX0;
        velY = velY0;
        
        // The walk action is reapplied only when the heading or action changes, so it is not
        // restarted on every call.
        if(direction != savedX || animState != 1)
        {
            setAction(1, direction);
        }
        
        return step;
    }
    
    
    /**
     * Every player check in this class goes through this call, so the target is whichever actor
     * GameState reports at that moment.
     */
    public final PlayerEntity getTarget()
    {
        return GameState.getCurrentActor();
    }
    
    
    /**
     * Firing and hiding both release the shadow; detach only forgets it without firing it.
     */
    public final void fireEvent()
    {
        super.fireEvent();
        releaseShadow();
    }
    
    
    public final void onHide()
    {
        releaseShadow();
    }
    
    
    public final void detach()
    {
        super.detach();
        shadow = null;
    }
    
    
    /**
     * Reads the base data first, then the trigger regions that follow it in the same stream.
     */
    public final void load(DataInputStream stream, GameWorld world) throws IOException
    {
        super.load(stream, world);
        loadTriggers(stream);
    }
    
    
    /**
     * The stream holds a count byte (nothing follows when it is 0 or negative), then 11 bytes per
     * trigger. Each trigger is a type byte followed by shorts x1, y1, x2, y2 and eventId. The read
     * order is the stream format; drawRegion takes eventId first.
     */
    public final void loadTriggers(DataInputStream stream) throws IOException
    {
        // count is a signed byte, so at most 127 triggers can be listed.
        byte count;
        
        if((count = stream.readByte()) <= 0)
        {
            return;
        }
        
        for(int i = 0; i < count; i++)
        {
            byte type = stream.readByte();
            short x1 = stream.readShort();
            short y1 = stream.readShort();
            short x2 = stream.readShort();
            short y2 = stream.readShort();
            short eventId = stream.readShort();
            scene.drawRegion(eventId, type, x1, y1, x2, y2);
        }
    }
    
    
    /**
     * Fires the shadow once and clears the reference, so a second call does nothing and a later
     * onShow spawns a new shadow.
     */
    public final void releaseShadow()
    {
        if(shadow != null)
        {
            shadow.fireEvent();
            shadow = null;
        }
    }
    
    
    public final boolean isEnabled2()
    {
        switch(typeId)
        {
            case 45:
            case 46:
            case 47:
                return true;
            default:
                return false;
        }
    }
}
