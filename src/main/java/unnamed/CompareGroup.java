/*
 * Runs its child commands in order behind a gate. Until the gate passes, each call compares
 * whether a task is active (as 1 or 0) against a threshold. Once it has passed, each call resumes
 * at the first unfinished child, and reset rewinds everything.
 */
package unnamed;

/**
 * Comparison branch — runs its child commands once the active state
 * (1 or 0) of a task satisfies a comparison (>, <, >=, <=, ==, !=).
 * Resumes with the next unfinished child on later calls.
 */
public final class CompareGroup extends Command {
	public GrowableArray children;
	private int childIndex;
	private boolean started;

	public CompareGroup(int type, String argString) {
		this.opcode = type;
		this.argString = argString;
		this.children = new GrowableArray(10, 10);
	}

	public final boolean execute(EventDispatcher parent, VariableStore owner) {
		if(!started) {
			// Fields are the task id, an operator code from 0 to 5, and a threshold. Example:
			// "7/#4/#1" opens only while task 7 is active, because state 1 == 1. An unknown
			// operator leaves pass false, so the gate never opens.
			String taskField = getArg(0);
			int cmpOp = Integer.parseInt(getArg(1));
			int threshold = Integer.parseInt(getArg(2));
			boolean active = TaskManager.getInstance().isTaskActive(Integer.parseInt(taskField));
			int state = active ? 1 : 0;
			boolean pass = false;
			switch(cmpOp) {
				case 0: pass = state > threshold; break;
				case 1: pass = state < threshold; break;
				case 2: pass = state >= threshold; break;
				case 3: pass = state <= threshold; break;
				case 4: pass = state == threshold; break;
				case 5: pass = state != threshold; break;
			}
			// The gate is checked again on every call until it passes; after started is set, it is
			// never checked again until reset.
			if(!pass) return false;
		}
		started = true;
		int count = children.size();
		while(childIndex < count) {
			Command cmd = (Command) children.get(childIndex);
			if(!cmd.execute(parent, owner)) break;
			childIndex++;
		}
		// With no children, this returns true on the first call that passes the gate.
		return childIndex >= count;
	}

	public final void reset() {
		childIndex = 0;
		started = false;
		int count = children.size();
		Command task = null;
		for(int i = 0; i < count; i++) {
			task = (Command) children.get(i);
			task.reset();
		}
	}
}
