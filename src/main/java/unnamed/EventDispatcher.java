/*
 * Runs numbered script commands against the active sprites of the GameScreen passed to the
 * constructor. Script ids are local to a scene: toInternalId puts the engine's scene id in the
 * upper 16 bits and adds the local id, and every id-based lookup here goes through it, except
 * findObject, which takes an already converted id. executeCommand switches on an opcode and mostly
 * delegates to the engine, TriggerManager, TaskManager or GameState, returning an engine query
 * result for some opcodes and true for most others. The mode field carries state between repeated
 * calls of opcode 51.
 */
package unnamed;

public final class EventDispatcher
{

    public EventDispatcher(GameScreen g)
    {
        engine = g;
    }

    /**
     * Converts the local id, then acts on the first active sprite with that id and returns false
     * when none matches. A PlayerActor gets the frame that spriteIndex computes from its current
     * direction state and the given state, with its gravity reset from its flags first. Any other
     * sprite takes the state directly as its frame.
     */
    public final boolean dispatchTo(int i, int state)
    {
        i = toInternalId(i);
        for(int k = 0; k < (engine).activeCount; k++)
            if((engine).activeSprites[k] != null && (engine).activeSprites[k].id == i)
            {
                if((engine).activeSprites[k] instanceof PlayerActor)
                {
                    PlayerActor pa = (PlayerActor)(engine).activeSprites[k];
                    int frame = pa.spriteIndex(pa.currentDirectionState(), state);
                    // sign bit of the flags forces state 3, otherwise a low byte below 75 picks 0..2
                    boolean flag = (pa.flags & 0x80000000) != 0;
                    if(flag) {
                        pa.gravity = 3;
                    } else {
                        int l;
                        // Example: a low byte of 74 gives 74 % 3 = 2, while a low byte of 75 or
                        // more gives 1.
                        if((l = pa.flags & 0xff) < 75) {
                            pa.gravity = l % 3;
                        } else {
                            pa.gravity = 1;
                        }
                    }
                    pa.setFrame(frame);
                } else
                {
                    (engine).activeSprites[k].setFrame(state);
                }
                return true;
            }
        return false;
    }

    /**
     * Refused with false while the engine is paused. Mode 1 turns sorted drawing on, stops a
     * walking current player and marks every active Missile as not removable. Any other mode turns
     * sorted drawing off.
     */
    public final boolean setMode(int m, int p0, int p1)
    {
        if(engine.paused)
        {
            return false;
        } else
        {
            engine.sortedDrawing = m == 1;
            if(engine.sortedDrawing)
            {
                if(GameScreen.currentPlayer().isWalking())
                    GameScreen.currentPlayer().stopActing();
                if(engine.sortedDrawing)
                {
                    GameObject2 e = null;
                    for(int i = 0; i < (engine).activeCount; i++)
                        if((e = (engine).activeSprites[i]) != null && e instanceof Missile)
                            e.removable = false;

                }
            }
            return true;
        }
    }

    /**
     * Compares the id exactly as given, so callers pass the output of toInternalId; returns the
     * first match or null.
     */
    public final GameObject2 findObject(int id)
    {
        GameObject2 r = null;
        for(int i = 0; i < (engine).activeCount; i++)
            if((r = (engine).activeSprites[i]) != null && r.id == id)
                return r;

        return null;
    }

    /**
     * Converts the local id, hands the first matching active sprite to the engine's
     * setFollowSprite, and reports whether one was found.
     */
    public final boolean removeObject(int i)
    {
        i = toInternalId(i);
        GameObject2 e = null;
        for(int j = 0; j < (engine).activeCount; j++)
            if((e = (engine).activeSprites[j]) != null && e.id == i)
            {
                engine.setFollowSprite(e);
                return true;
            }

        return false;
    }

    /**
     * Passes the rectangle and flag unchanged to the engine's viewport; opcode 1 calls this with
     * flag 1.
     */
    public final void forwardCommand(int x, int y, int w, int h, int flag)
    {
        engine.getViewport().setViewport(x, y, w, h, flag);
    }

    /**
     * Example: scene 3 with local id 7 gives (3 << 16) + 7 = 196615. A local id of 65536 or more
     * carries into the scene bits.
     */
    public final int toInternalId(int localId)
    {
        return ((engine).sceneId << 16) + localId;
    }

    /**
     * Runs one opcode with up to four integer arguments. Opcodes without a case of their own,
     * including those grouped with the default, do nothing and return true.
     */
    public final boolean executeCommand(int op, int a, int b, int c, int d)
    {
        switch(op)
        {
        case 19: // '\023'
            return engine.allDefeated();

        case 4: // '\004'
            // An a of 0 sets the spawn mode to -1 with b; any other a clears the targets instead.
            if(a == 0)
                engine.setSpawnMode(-1, b);
            else
                engine.clearTargets();
            break;

        case 14: // '\016'
            TriggerManager.getInstance().setTime(a);
            break;

        case 30: // '\036'
            engine.enableInput();
            break;

        case 31: // '\037'
            engine.disableInput();
            break;

        case 40: // '('
            return engine.checkExit();

        case 1: // '\001'
            forwardCommand(a, b, c, d, 1);
            break;

        case 41: // ')'
            engine.moveActors();
            break;

        case 2: // '\002'
        case 3: // '\003'
        case 5: // '\005'
        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
        case 11: // '\013'
        case 12: // '\f'
        case 23: // '\027'
        case 25: // '\031'
        case 26: // '\032'
        case 27: // '\033'
        case 28: // '\034'
        case 29: // '\035'
        case 32: // ' '
        case 33: // '!'
        case 34: // '"'
        case 35: // '#'
        case 36: // '$'
        case 37: // '%'
        case 38: // '&'
        case 39: // '\''
        default:
            break;

        case 45: // '-'
            engine.setSpawnPoints(a, b, c, d);
            break;

        case 6: // '\006'
            // An id that matches no active object changes nothing.
            GameObject2 obj = findObject(toInternalId(a));
            if(obj == null)
                break;
            // Script coordinates are shifted left by 10, so the position fields use 1024 units per
            // script unit: b = 5 becomes 5120.
            obj.posX = b << 10;
            obj.posY = c << 10;
            obj.setFrame(0);
            if(obj instanceof Drawable)
                ((Drawable)obj).update();
            break;

        case 15: // '\017'
            (engine).setShake(a, 0xffffff);
            break;

        case 49: // '1'
            return engine.tickWait(a);

        case 22: // '\026'
            GameState.setFlag(a, b);
            return true;

        case 20: // '\024'
            return engine.updateMessage();

        case 21: // '\025'
            return engine.updateCutscene();

        case 42: // '*'
            return engine.checkBoss();

        case 43: // '+'
            engine.setTimer(a);
            break;

        case 44: // ','
            engine.requestExit();
            break;

        case 46: // '.'
            return engine.noEnemiesLeft();

        case 16: // '\020'
            // Resets both HUD elements and the current player's inventory, then sets the player's
            // wasHit flag.
            PlayerActor player = GameScreen.currentPlayer();
            GameState.hudPanel.reset();
            GameState.hudBar.reset();
            player.initInventory();
            player.wasHit = true;
            break;

        case 47: // '/'
            engine.clearPending();
            break;

        case 48: // '0'
            return engine.isTypeAbsent(toInternalId(a));

        case 55: // '7'
            return engine.spawnGroup(a, b, c, d);

        case 17: // '\021'
            GameObject2 obj1;
            // Every matching Crate is handled, not just the first: it must be of type 45, carry
            // the converted id of a and have an attachment, whose layer is then committed.
            for(int i = 0; i < engine.activeCount; i++)
                if((obj1 = engine.activeSprites[i]) != null && (obj1 instanceof Crate) && obj1.type == 45 && obj1.id == toInternalId(a) && ((Crate)obj1).attachment != null)
                    ((Crate)obj1).attachment.commitLayer();

            break;

        case 18: // '\022'
            TimedEffect effect = GameScreen.state.findEffect(8);
            effect.tick();
            break;

        case 54: // '6'
            engine.setGameOver();
            break;

        case 13: // '\r'
            Missile m = (Missile)engine.acquireSprite("/prop/ornament/4040.xoa");
            // If acquireSprite yields null, the command has no effect and still returns true.
            if(m == null)
                break;
            // A d of 1 picks animation 26 instead of 11. A c of 0 or 2 picks frame 22, 1 or 3
            // picks 23, and any other c keeps frame 0. The value of c is also passed on to setup,
            // and a and b are scaled by 1024 as in opcode 6.
            int anim = 11;
            if(d == 1)
                anim = 26;
            int frame = 0;
            switch(c)
            {
            default:
                break;

            case 0: // '\0'
            case 2: // '\002'
                frame = 22;
                break;

            case 1: // '\001'
            case 3: // '\003'
                frame = 23;
                break;
            }
            m.setup(anim, frame, a << 10, b << 10, c);
            break;

        case 50: // '2'
            TaskManager.getInstance().markAutoFinish(a);
            break;

        case 51: // '3'
            // first call starts the monster, later calls report whether it has finished
            GameObject2 target;
            // While mode is 1, each call returns false until the target's finished flag is set. It
            // then returns true and resets mode to 0, so the next call starts over. A missing
            // target returns false and leaves mode unchanged.
            if((target = findObject(toInternalId(a))) != null)
                if(mode != 0)
                {
                    if(((MonsterSprite)target).finished)
                    {
                        mode = 0;
                        return true;
                    } else
                    {
                        return false;
                    }
                } else
                {
                    // Starting sets mode to 1, resets the monster and marks it removable, then
                    // returns false.
                    mode = 1;
                    ((MonsterSprite)target).resetState();
                    target.removable = true;
                }
            return false;

        case 52: // '4'
            // An active task pauses the engine and returns true; otherwise nothing changes and
            // false is returned.
            if(TaskManager.getInstance().isTaskActive(a))
            {
                engine.setPaused(true);
                return true;
            } else
            {
                return false;
            }

        case 53: // '5'
            int globalId = toInternalId(a);
            GameObject2 sprite;
            // Only the first active Trigger2 with the converted id gets its age set to 1, because
            // the loop stops there.
            for(int i = 0; i < engine.activeCount; i++)
                if((sprite = engine.activeSprites[i]) != null && (sprite instanceof Trigger2) && sprite.id == globalId)
                {
                    ((Trigger2)sprite).age = 1;
                    break;
                }

            break;

        case 56: // '8'
            engine.clearTimer();
            break;
        }
        return true;
    }

    /**
     * Every lookup here scans this engine's activeSprites array from index 0 up to activeCount.
     */
    public GameScreen engine;
    public int pending;
    /**
     * Is 0 when no opcode 51 wait is running and 1 while one is. A single value is shared by all
     * opcode 51 targets.
     */
    public int mode;
}
