/*
 * ConditionalScript tied to an area. update is given a position each time it is called. Type 0
 * starts the script when the position is inside the rectangle, and type 1 starts it on the next
 * update. A start must pass GameManager.filter, and the script then runs a step per update until
 * runCommands reports completion, which pauses GameManager. After that the area either stops for
 * good or resets and waits for the position to leave and re-enter.
 */
package unnamed;

public final class TriggerArea extends ConditionalScript {
    public int type;
    public int x;
    public int y;
    public int w;
    public int h;
    public int r;
    public boolean active;
    public boolean done;
    public boolean triggered;

    public TriggerArea(String path, int idx, GameController controller, ObjectMap context) {
        super(path, idx, controller, context);
    }

    /**
     * Clears active and triggered but not done, so an area that has finished stays finished.
     */
    public final void setBounds(int x, int type, int y, int w, int h, int r, GameState game) {
        this.x = x;
        this.type = type;
        this.y = y;
        this.w = w;
        this.h = h;
        this.r = r;
        this.active = false;
        this.triggered = false;
    }

    public final void update(int x, int y) {
        if (this.done) {
            return;
        }

        boolean entered = false;
        if (!this.active) {
            switch (this.type) {
                case 0:
                    if (contains(x, y)) {
                        // triggered blocks a second start while the position stays inside; leaving
                        // the area clears it.
                        if (!this.triggered) {
                            entered = true;
                        }
                    } else {
                        this.triggered = false;
                    }
                    break;
                case 1:
                    entered = true;
                    break;
            }

            // begin is called only when there is a current actor, but the area becomes active
            // either way.
            if (entered && GameManager.getInstance().filter(this)) {
                if (GameState.getCurrentActor() != null) {
                    GameManager.getInstance().begin();
                }
                this.active = true;
            }
        }

        if (this.active && runCommands()) {
            this.active = false;
            GameManager.getInstance().pause();
            // With repeatable set, the area is marked done and update returns at once from then
            // on. Otherwise the script is reset and triggered set, which type 0 honours but type 1
            // ignores.
            if (this.repeatable) {
                this.done = true;
            } else {
                reset();
                this.triggered = true;
            }
        }
    }

    /**
     * Tests x against field y with extent h, and y against w with extent r, inclusive at both
     * ends. With y 10, h 20, w 5 and r 8, the point (15, 7) is inside: 15 - 10 = 5 lies in 0 to 20
     * and 7 - 5 = 2 lies in 0 to 8.
     */
    public final boolean contains(int x, int y) {
        return x - this.y >= 0 && x - this.y <= this.h &&
               y - this.w >= 0 && y - this.w <= this.r;
    }
}
