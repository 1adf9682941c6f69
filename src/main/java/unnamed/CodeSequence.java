/*
 * Turns raw key codes into digits and watches for any of eight six-digit sequences. addCode maps
 * each code through codeToDigit and writes the digit into a six-slot ring that is shared as static
 * state. matchCode reads that ring oldest first and looks the number up in the table. A gap of
 * more than five seconds between accepted digits clears the ring, so a sequence must be entered
 * without long pauses.
 */
package unnamed;

public final class CodeSequence {

	private static int writeIndex = 0;
	private static long lastTime = 0L;
	/**
	 * Ring of the last six digits; writeIndex is both the next slot to write and the oldest digit
	 * held.
	 */
	private static int recentCodes[] = new int[6];
	// Digit sequences recognised by matchCode(); the index of the match is returned.
	private static final int expectedCodes[] = { 191928, 282837, 373746,
			464655, 513795, 646473, 737382, 828291 };

	public static final void reset() {
		clearHistory();
		System.currentTimeMillis();
	}

	public static final boolean addCode(int rawCode) {
		int digit = codeToDigit(rawCode);
		if (!isEnabled())
			return false;
		// This is checked before the digit is validated, so even an unrecognised code after a
		// pause wipes the history.
		if (System.currentTimeMillis() - lastTime > 5000L)
			clearHistory();
		if (digit < 0) {
			return false;
		} else {
			recentCodes[writeIndex] = digit;
			writeIndex++;
			writeIndex %= recentCodes.length;
			lastTime = System.currentTimeMillis();
			return true;
		}
	}

	/**
	 * Packs the last six digits, oldest first, into one decimal number. Digits 1,9,1,9,2,8 give
	 * 191928, which returns 0. A match clears the history so it fires once.
	 */
	public static final int matchCode() {
		if (!isEnabled())
			return -1;
		int packed = 0;
		for (int k = 0; k < recentCodes.length; k++)
			packed = packed * 10 + recentCodes[(writeIndex + k) % recentCodes.length];

		int idx = 0;
		boolean found = false;
		for (idx = 0; idx < expectedCodes.length; idx++)
			if (packed == expectedCodes[idx]) {
				found = true;
				break;
			}

		if (found) {
			clearHistory();
			return idx;
		} else {
			return -1;
		}
	}

	/**
	 * Each accepted code is a single power of two, and each maps to its own digit from 0 to 9;
	 * anything else gives -1.
	 */
	public static final int codeToDigit(int code) {
		switch (code) {
		case 512:
			return 0;

		case 1024:
			return 1;

		case 4: // '\004'
			return 2;

		case 4096:
			return 3;

		case 1: // '\001'
			return 4;

		case 16:
			return 5;

		case 2: // '\002'
			return 6;

		case 32768:
			return 7;

		case 8: // '\b'
			return 8;

		case 131072:
			return 9;

		default:
			code = -1;
			break;
		}
		return code;
	}

	public static final boolean isEnabled() {
		return true;
	}

	private static void clearHistory() {
		writeIndex = 0;
		for (int i = 0; i < recentCodes.length; i++)
			recentCodes[i] = 0;

	}

}
