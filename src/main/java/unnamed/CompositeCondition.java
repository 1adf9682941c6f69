/*
 * Acts as a script condition that passes once every child has passed at least once; each success
 * is latched in doneFlags and that child is not evaluated again until reset.
 */
package unnamed;

public final class CompositeCondition extends ScriptNode {
	public GrowableArray items;
	/**
	 * Sized by resetDone from the current child count, and evaluate indexes it by child position,
	 * so resetDone has to follow the last addItem.
	 */
	public boolean[] doneFlags;

	public final boolean evaluate(GameController gameController, ObjectMap context) {

		int count = items.count;
		int done = 0;
		for (int index = 0; index < count; index++) {
			ScriptNode node;
			node = (ScriptNode) items.get(index);
			if (!doneFlags[index]) {
				if (node.evaluate(gameController, context)) {
					done++;
					doneFlags[index] = true;
				}
			} else {
				done++;
			}

		}
		// With no children, 0 >= 0, so this returns true at once.
		if (done >= count) {
			return true;
		}
		return false;
	}

	/**
	 * Resets the children and clears doneFlags, so the children are evaluated again.
	 */
	public final void reset() {
		int count;
		count = this.items.count;
		ScriptNode item = null;
		for (int i = 0; i < count; i++) {
			item = (ScriptNode) items.get(i);
			item.reset();
		}
		resetDone();
	}

	public CompositeCondition(int id, String argString) {
		super.id = id;
		this.argString = argString;
		items = new GrowableArray(10, 10);
	}

	public final void addItem(ScriptNode node) {
		items.push(node);
	}

	public final void resetDone() {
		doneFlags = new boolean[items.count];
	}
}
