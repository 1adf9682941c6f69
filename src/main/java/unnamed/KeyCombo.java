package unnamed;

/**
 * Collects the last six keys as digits and matches them against fixed codes.
 */
public final class KeyCombo {
	private static final int KEY_SEQ_LENGTH = 6;
	private static final long COMBO_TIMEOUT_MS = 5000;

	private static int[] history = new int[KEY_SEQ_LENGTH];
	private static int index;
	private static long lastPressTime;

	private static final int[] combos = { 191928, 282837, 373746, 464655,
			513795, 646473, 737382, 828291 };

	public static void start() {
		clear();
		System.currentTimeMillis();
	}

	public static boolean recordKey(int keyCode) {
		int num;
		// key mask bit to keypad digit
		switch (keyCode) {
		case 1:
			num = 4;
			break;
		case 2:
			num = 6;
			break;
		case 4:
			num = 2;
			break;
		case 8:
			num = 8;
			break;
		case 16:
			num = 5;
			break;
		case 512:
			num = 0;
			break;
		case 1024:
			num = 1;
			break;
		case 4096:
			num = 3;
			break;
		case 32768:
			num = 7;
			break;
		case 131072:
			num = 9;
			break;
		default:
			num = -1;
			break;
		}
		// A gap longer than five seconds since the last digit discards the partial sequence before
		// the new key is stored.
		if (System.currentTimeMillis() - lastPressTime > COMBO_TIMEOUT_MS) {
			clear();
		}
		// Keys without a digit mapping still reset a stale sequence but are never recorded.
		if (num < 0) {
			return false;
		}
		history[index] = num;
		// History is a ring, so once six digits are stored the oldest is overwritten.
		index = (index + 1) % history.length;
		lastPressTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Reads the ring from the oldest entry. Returns the combo's position, or -1 if none matches.
	 */
	public static int matchCombo() {
		int val = 0;
		for (int i = 0; i < history.length; i++) {
			// Six digits fit in an int; 828291 is the largest listed code.
			val *= 10;
			val += history[(index + i) % history.length];
		}
		for (int i = 0; i < combos.length; i++) {
			if (val == combos[i]) {
				clear();
				return i;
			}
		}
		return -1;
	}

	private static void clear() {
		index = 0;
		for (int i = 0; i < KEY_SEQ_LENGTH; i++) {
			history[i] = 0;
		}
	}
}
