/*
 * Script node that starts a ConditionalScript on its first evaluation and then polls it. The first
 * call reads a duration and a path from its arguments, loads the script and returns false; later
 * calls return runCommands, which decides when the node is finished.
 */
package unnamed;

public final class TimerNode extends ScriptNode {
    private boolean started;
    private ConditionalScript task;

    @Override
    public final boolean evaluate(GameController controller, ObjectMap context) {
        if (this.started) {
            return this.task.runCommands();
        }
        // The first argument must be an integer, or NumberFormatException is thrown before
        // anything is created.
        int duration = Integer.parseInt(getArg(0));
        String path = getArg(1);
        this.task = new ConditionalScript(path, duration, controller, context);
        this.task.load();
        this.started = true;
        return false;
    }

    /**
     * Only resets the script. started stays true, so the same script is reused, and a reset before
     * the first evaluate throws NullPointerException because task is still null.
     */
    @Override
    public final void reset() {
        this.task.reset();
    }

    public TimerNode(int id, String argString) {
        this.id = id;
        this.argString = argString;
        this.started = false;
        this.task = null;
    }
}
