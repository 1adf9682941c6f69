/*
 * Runs script commands against one GameState, many of them by finding a visible sprite through a
 * global id and then moving, showing, hiding or triggering it. Script coordinates are scaled by
 * 3/4 and, for sprites and the camera, shifted left by 10 into fixed point. Several methods are
 * polled: they return false until their work finishes and then true once. handleStep keeps its
 * progress in state, while the dash keys in onMenuKey and command 51 share the busy flag.
 */
package unnamed;

public final class GameController
{
    public GameState game;
    /**
     * Progress of handleStep: 0 means the message has not been shown yet, 1 means it is waiting
     * for game.isFinished.
     */
    private int state;
    /**
     * 1 while a dash from onMenuKey or a walk from command 51 is pending; because the flag is
     * shared, if one is pending the other goes straight to its completion check instead of
     * starting.
     */
    private int busy;

    public GameController(GameState game)
    {
        this.game = game;
    }

    /**
     * Only the first visibleCount slots are searched. Players get updateAnimation, other sprites get
     * setFrame. Returns false when no sprite has the global id.
     */
    public final boolean dispatchToEntity(int entityDomId, int value)
    {
        int entityId = toGlobalId(entityDomId);
        for (int i = 0; i < game.visibleCount; i++)
        {
            if (game.visible[i] != null && game.visible[i].objectId == entityId)
            {
                if (game.visible[i] instanceof PlayerEntity)
                {
                    PlayerEntity player = (PlayerEntity) game.visible[i];
                    player.updateAnimation(value);
                }
                else
                {
                    Sprite2 entity = game.visible[i];
                    entity.setFrame(value);
                }
                return true;
            }
        }
        return false;
    }

    public final boolean setPlayMode(int mode, int flag, int second0)
    {
        // While paused nothing changes and the caller gets false; otherwise the result is always
        // true.
        if (game.paused) return false;
        // Any mode other than 1 just clears skipSort.
        game.skipSort = mode == 1;
        if (game.skipSort)
        {
            // Entering mode 1 clears the current actor's actions if it is attacking, then hides
            // every UiDialog among the visible slots by clearing visibleDefault.
            if (GameState.getCurrentActor().isAttackState()) GameState.getCurrentActor().clearActions();
            if (game.skipSort)
            {
                Sprite2 entity = null;
                for (int i = 0; i < game.visibleCount; i = i + 1)
                {
                    entity = game.visible[i];
                    if (entity != null && entity instanceof UiDialog) entity.visibleDefault = false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Alternates between two states. State 0 runs one step and returns false. State 1 returns true
     * once the dialog is finished, then goes back to 0.
     */
    public final boolean handleStep(int x, String title, String text)
    {
        switch (state)
        {
        case 1:
            if (game.isFinished())
            {
                state = 0;
                return true;
            }
            break;
        case 0:
            // The message is shown on the first call and state moves to 1, so later calls only
            // poll isFinished; true comes from the call that sees it finish.
            game.showMessage(x, title, text);
            if (game.skipSort && GameState.getCurrentActor().isAttackState())
                GameState.getCurrentActor().clearActions();
            state = 1;
            break;
        default:
            break;
        }
        return false;
    }

    public final boolean rejectEvent(int first, int param)
    {
        return false;
    }

    public final int checkCode(String idStr)
    {
        // A non-numeric string makes parseInt throw NumberFormatException; the result is 1 for a
        // finished task entry, else 0.
        int id = Integer.parseInt(idStr);
        return (TaskManager.getInstance().isEntryDone(id)) ? 1 : 0;
    }

    public final int spawnItem(int propId, int posX, int posY, int flag2, int hide)
    {
        // A null spawn returns 0 before the scaled position is used.
        Sprite2 entity = lookupEntity(propId);
        // Multiplying before dividing keeps integer precision: 400 becomes 300, and 5 becomes 15 /
        // 4 = 3.
        posX = posX * 3 / 4;
        posY = posY * 3 / 4;
        if (entity == null)
            return 0;

        entity.setPosition(flag2, posX, posY);
        if (hide == 1)
            entity.hidden = true;

        // A UiDialog of typeId 22 placed with flag2 34 or 35 has its type switched to 27.
        if (entity instanceof UiDialog
                && entity.typeId == 22
                && (flag2 == 34 || flag2 == 35))
        {
            UiDialog projectile = (UiDialog) entity;
            projectile.type = 27;
        }
        // Returns the local id, the low 16 bits that toGlobalId adds to the shifted world id.
        return entity.objectId & 0xFFFF;
    }

    public final Sprite2 lookupEntity(int propId)
    {
        Sprite2 entity = null;
        int catIdx = PropResources.getCategoryIndex(propId);
        // The path joins the category directory, the decimal prop id and the category extension;
        // game.spawn may return null, which spawnItem checks.
        String path = PropResources.propDirs[catIdx] + propId + PropResources.propExtensions[catIdx];
        entity = game.spawn(path);
        return entity;
    }

    public final boolean ignoreAction(int st1, int st2, int flag1, int flag2, int flag3)
    {
        return false;
    }

    public final boolean showMessage(int messageId, int duration, String message)
    {
        GameState.battle.pushMessage(message, duration, 0x00F25E50, 0x00F25E50);
        return true;
    }

    public final boolean moveOrDrag(int domID, int posX, int posY, int mode)
    {
        // Modes 0, 2, 3 and 4 hand a fixed-point target to the first matching sprite that is a
        // UiListener or UiDialog and return that handler's result; mode 1 teleports the sprite;
        // other modes return false.
        posX = posX * 3 / 4;
        posY = posY * 3 / 4;
        int entityId = toGlobalId(domID);
        Sprite2 entity = null;
        switch (mode)
        {
        case 4: case 0: case 2: case 3:
        {
            // A shift of 10 gives 1024 units per pixel, so 300 becomes 307200.
            int targetX = posX << 10;
            int targetY = posY << 10;
            int value = 0;
            if (mode == 4) value = 1;
            for (int i = 0; i < game.visibleCount; i++)
            {
                entity = game.visible[i];
                if (entity != null && entity.objectId == entityId)
                {
                    // Mode 2 keeps the sprite's current y and mode 3 its current x; these are
                    // already fixed point, so they are not shifted again.
                    if (mode == 2) targetY = entity.posY;
                    else if (mode == 3) targetX = entity.posX;
                    // A matching sprite of another type is skipped and the search continues.
                    if (entity instanceof UiListener)
                    {
                        UiListener window = (UiListener) entity;
                        return window.onKey(value, targetX, targetY);
                    }
                    if (entity instanceof UiDialog)
                    {
                        UiDialog projectile = (UiDialog) entity;
                        return projectile.reachedTarget(value, targetX, targetY);
                    }
                }
            }
            return false;
        }
        case 1:
        {
            entity = findEntityById(entityId);
            System.out.println("move：" + entityId);
            if (entity == null) break;
            entity.posX = posX << 10;
            entity.posY = posY << 10;
            // After the jump the current frame is applied again and a UiListener gets onShow.
            entity.setFrame(entity.frameValue);
            if (entity instanceof UiListener)
            {
                UiListener window = (UiListener) entity;
                window.onShow();
            }
            break;
        }
        default:
            return false;
        }
        return true;
    }

    public final boolean forwardMove(int mode, int posX, int posY)
    {
        posX = posX * 3 / 4;
        posY = posY * 3 / 4;
        int dx = 0;
        int dy = 0;
        // Mode 0 is polled: each call steps the camera and retargets it, returning false until
        // isAtTarget, then sets a mode-2 viewport at the target. Mode 1 sets a mode-1 viewport at
        // the current camera position at once, and mode 2 jumps the camera.
        switch (mode)
        {
        case 0:
        {
            dx = posX << 10;
            dy = posY << 10;
            game.camera.update();
            game.camera.setTarget(dx, dy);
            if (game.camera.isAtTarget())
            {
                int x = game.camera.targetX;
                int y = game.camera.targetY;
                // Back from fixed point to pixels: 307200 >> 10 is 300.
                x >>= 10;
                y >>= 10;
                forwardToMap(x, y, game.camera.width + 1, game.camera.height + 1, 2);
                return true;
            }
            return false;
        }
        case 1:
        {
            int x = game.camera.posX;
            int y = game.camera.posY;
            x >>= 10;
            y >>= 10;
            forwardToMap(x, y, game.camera.width + 1, game.camera.height + 1, 1);
            return true;
        }
        case 2:
            dx = posX << 10;
            dy = posY << 10;
            // The camera is placed only if setPositionIfFree allows it, then the target is clamped
            // and the scaled but unshifted pixels go to the viewport.
            game.camera.setPositionIfFree(dx, dy);
            game.camera.clampTarget();
            forwardToMap(posX, posY, game.camera.width + 1, game.camera.height + 1, 2);
            break;
        default:
            return false;
        }
        return true;
    }

    public final boolean unhandledCommand(int domid2, int x, int y, int param1)
    {
        game.drawBox(domid2, x * 3 / 4, y * 3 / 4, param1);
        return true;
    }

    public final boolean canSelect(int aniDOMId2) { return true; }

    public final boolean onMenuKey(int key)
    {
        switch (key)
        {
        case 0:
            // Keys 0 and 5 replace the whole key queue with a single key code; any unlisted key
            // returns true without action.
            KeyBuffer.getInstance().clearQueue();
            KeyBuffer.getInstance().enqueueKey(48);
            break;
        case 5:
            KeyBuffer.getInstance().clearQueue();
            KeyBuffer.getInstance().enqueueKey(53);
            break;
        // busy is shared with command 51. The first call starts a dash in direction key - 10 (10
        // to 13) and returns false. A later call returns true and clears busy once isVisible
        // holds (the rush state 9 has ended).
        case 20: case 21: case 22: case 23:
            if (busy == 0)
            {
                busy = 1;
                GameState.getCurrentActor().startRecovery(key - 10);
            }
            else if (GameState.getCurrentActor().isVisible())
            {
                busy = 0;
                return true;
            }
            return false;
        default:
            break;
        }
        return true;
    }

    public final boolean activateEntity(int domId, int domId2)
    {
        int entityId = toGlobalId(domId);
        Sprite2 entity = findEntityById(entityId);

        // A UiListener gets onHide before the event fires; the result is true whether or not a
        // sprite was found.
        if (entity != null)
        {
            if (entity instanceof UiListener)
            {
                UiListener window = (UiListener) entity;
                window.onHide();
            }
            entity.fireEvent();
            return true;
        }
        else
        {
            return true;
        }
    }

    public final Sprite2 findEntityById(int objectId)
    {
        Sprite2 entity = null;
        for (int i = 0; i < game.visibleCount; i++)
        {
            entity = game.visible[i];
            if (entity != null && entity.objectId == objectId)
            {
                return entity;
            }
            // Reset each pass so a non-matching last slot is not returned; the result is the first
            // match or null.
            entity = null;
        }
        return entity;
    }

    public final boolean canEnter(int snd3)
    {
        return true;
    }

    public final boolean delegateKey(int x, int y, int width, int height)
    {
        return GameState.battle.checkRegion(x, y, width, height);
    }

    public final boolean selectEntity(int domId)
    {
        int entityId = toGlobalId(domId);
        for (int i = 0; i < game.visibleCount; i++)
        {
            Sprite2 entity = game.visible[i];
            if (entity != null && entity.objectId == entityId)
            {
                // The first sprite with the id becomes game.focus; without a match focus is left
                // as it was.
                game.focus = entity;
                return true;
            }
        }
        return false;
    }

    public final boolean isBlocked()
    {
        return false;
    }

    public final boolean rejectCommand(int cmd, int param1, int param2, int param3, int param4)
    {
        return false;
    }

    public final boolean tryConsume()
    {
        if (game.camera.isAtTarget())
        {
            game.camera.update();
            return true;
        }
        return false;
    }

    public final void forwardToMap(int x, int y, int scrW, int scrH, int mode)
    {
        game.camera.setViewport(x, y, scrW, scrH, mode);
    }

    // world id in the high 16 bits, local id in the low 16 bits
    public final int toGlobalId(int id)
    {
        // Example: worldId 2 and id 7 give 131072 + 7 = 131079. An id above 0xFFFF carries into
        // the world bits.
        return (game.worldId << 16) + id;
    }

    public final boolean returnGameCommand(int cmd, int param1, int param2, int param3, int param4)
    {
        // Action commands end in true, and so do unknown ids; false comes only from the cases that
        // return directly, namely the queries and commands 51 and 52.
        switch (cmd)
        {
        case 1:
            // Command 1 scales all four values, width and height included, and sets a mode-1
            // viewport.
            forwardToMap(param1 * 3 / 4,
                param2 * 3 / 4,
                param3 * 3 / 4,
                param4 * 3 / 4,
                1);
            break;
        case 4:
            // Command 4 with param1 0 sets a cooldown of -1 with param2; any other param1 stops
            // camera jitter.
            if (param1 == 0)
                game.setCooldown(-1, param2);
            else
                game.stopCameraJitter();
            break;
        case 6:
        {
            // Command 6 works like moveOrDrag mode 1 but resets the frame to 0 instead of
            // reapplying the current one.
            Sprite2 entity = findEntityById(toGlobalId(param1));
            if (entity == null) break;
            int x = param2 * 3 / 4;
            int y = param3 * 3 / 4;
            entity.posX = x << 10;
            entity.posY = y << 10;
            entity.setFrame(0);
            if (entity instanceof UiListener)
            {
                UiListener window = (UiListener) entity;
                window.onShow();
            }
            break;
        }
        case 13:
        {
            // The spawned sprite is cast to UiDialog, so a different type throws
            // ClassCastException; a null spawn skips the command.
            UiDialog effect = (UiDialog) game.spawn("/prop/ornament/4040.xoa");
            if (effect == null) break;
            int kind = 11;
            // Example: param4 1 and param3 3 give kind 26 and angle 23; param3 outside 0 to 3
            // leaves angle 0.
            if (param4 == 1) kind = 26;
            int angle = 0;
            switch (param3)
            {
            case 0: case 2: angle = 22; break;
            case 1: case 3: angle = 23; break;
            }
            effect.init(kind, angle,
                (param1 * 3 / 4) << 10,
                (param2 * 3 / 4) << 10,
                param3);
            break;
        }
        case 43: game.startTimer(param1); break;
        case 47: game.stopTimer(); break;
        case 44: game.startTimerRun(); break;
        case 42: return game.checkCleared();
        case 19: return game.noEnemiesLeft();
        case 45:
        {
            int x = param1 * 3 / 4;
            int y = param2 * 3 / 4;
            game.recordSpawn(x, y, param3, param4);
            break;
        }
        case 40: return game.advanceCutscene();
        case 20: return game.runTutorial();
        case 15: game.setFlash(param1, 0x00FFFFFF); break;
        case 54: game.setModeNine(); break;
        case 21: return game.startCutscene();
        case 16:
            GameState.getCurrentActor().newGame();
            break;
        case 46: return game.noThreatsLeft();
        case 17:
        {
            Sprite2 entity = null;
            // Command 17 fires the companion of each visible Monster of typeId 45 whose id
            // matches; all slots are scanned, not just up to the first match.
            for (int j = 0; j < game.visibleCount; j = j + 1)
            {
                entity = game.visible[j];
                if (entity != null && entity instanceof Monster && entity.typeId == 45)
                {
                    if (entity.objectId == toGlobalId(param1) && ((Monster) entity).companion != null)
                        ((Monster) entity).companion.fireEvent();
                }
            }
            break;
        }
        case 55:
        {
            int x = param1 * 3 / 4;
            int y = param2 * 3 / 4;
            return game.trySpawnGuard(x, y, param3, param4);
        }
        case 18: //推动一个动作计数器
        {
            ActionCounter act = GameState.battle.getItemSlot(8);
            act.stepForward();
            break;
        }
        case 50: TaskManager.getInstance().markReady(param1); break; //设置任务
        case 22:
        {
            Camera.swapSlots(param1, param2);
            return true;
        }
        case 31: game.stopMusic(); break; //关闭音乐
        case 30: game.stopMusic(); break;
        case 49: return game.countWait(param1);
        case 51: //地图或物件做动作
        {
            Sprite2 entity = null;
            entity = findEntityById(toGlobalId(param1));
            // If no sprite matches, false is returned and busy is left as is, so a poller keeps
            // waiting; a match that is not a MoverSprite throws ClassCastException at the cast.
            if (entity != null)
            {
                // busy is shared with dash keys 20 to 23. The first call starts walking and
                // returns false. A later call returns true and clears busy only when dirty is
                // set again (TaskManager.finish sets it).
                if (busy != 0)
                {
                    if (((MoverSprite) entity).dirty)
                    {
                        busy = 0;
                        return true;
                    }
                }
                else
                {
                    busy = 1;
                    ((MoverSprite) entity).startWalking();
                    ((MoverSprite) entity).visibleDefault = true;
                }
            }
            return false;
        }
        case 56: game.clearHold(); break; //重置当前关卡
        case 48: //判断地图上是否有此物件
        {
            int objectId = toGlobalId(param1);
            return game.noObjectWithId(objectId);
        }
        case 53: //显示地图上的刷怪点
        {
            int objectId = toGlobalId(param1);
            int i;
            Sprite2 entity = null;
            // Command 53 activates only the first SpawnPoint with the id; the inner break only
            // leaves the loop, and the command returns true even when none is found.
            for (i = 0; i < game.visibleCount; i = i + 1)
            {
                entity = game.visible[i];
                if (entity != null && entity instanceof SpawnPoint)
                {
                    if (entity.objectId == objectId)
                    {
                        SpawnPoint spawnPoint = (SpawnPoint) entity;
                        spawnPoint.activate();
                        break;
                    }
                }
            }
            break;
        }
        case 14: //设置关卡阶段
            GameManager.getInstance().setPhase(param1);
            break;
        case 41: game.moveTowers(); break;//移动塔
        case 52:
            if (TaskManager.getInstance().isEntryDone(param1))
            {
                game.ornamentDone = true;
                return true;
            }
            return false;
        default: break;
        }
        return true;
    }

    public final Object getValue(String valueName)
{
    if ("\u97e6\u6069".equals(valueName))
    {
        // For a non-negative objectId, % 0x10000 keeps the low 16 bits, the same local id
        // spawnItem returns.
        return new Integer(GameState.getCurrentActor().objectId % 0x10000);//当前英雄
    }
    return null;
}

    public final boolean isLocked(int aniDOMId)
    {
        return false;
    }
}
