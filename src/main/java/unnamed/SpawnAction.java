/*
 * The first execute creates and loads a child ActionScript from the index and name arguments, then
 * returns false. Later calls return the child's own execute result. reset resets the child but not
 * started, so execute must have run first.
 */
package unnamed;

public final class SpawnAction extends Command {
	private ActionScript task; // child task list
	private boolean started; // whether the child has been spawned

	public SpawnAction(int type, String s) {
		this.opcode = type;
		this.argString = s;
		started = false;
		task = null;
	}

	public final boolean execute(EventDispatcher parent, VariableStore owner) {
		if(started) {
			return task.execute();
		}
		int taskIndex = Integer.parseInt(getArg(0));
		String name = getArg(1);
		task = new ActionScript(name, taskIndex, parent, owner);
		task.load();
		started = true;
		return false;
	}

	public final void reset() {
		task.reset();
	}
}
