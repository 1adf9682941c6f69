/*
 * Two-state latch: trigger latches only when x and y are both exactly 0 and returns true while
 * latched. release clears the latch and always returns true.
 */
package unnamed;

public final class PositionListener {

	private int triggered;

	public final boolean trigger(int x, int y) {
		if(triggered == 1) {
			return true;
		}
		int j = x;
		int k = y;
		boolean r = j >= 0 && j <= 0 && k >= 0 && k <= 0;
		if(r) {
			triggered = 1;
			return true;
		} else {
			return false;
		}
	}

	public final boolean release(int i, int j) {
		if(triggered == 0) {
			return true;
		}
		triggered = 0;
		return true;
	}
}
