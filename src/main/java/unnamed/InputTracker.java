/*
 * A lazily created singleton that keeps input as bit flags. resetState sets 1, onPress adds 4, and
 * onRelease adds 8 after a press or otherwise replaces the flags with 2.
 */
package unnamed;

/**
 * Tracks user input.
 */
public final class InputTracker
{
	private static InputTracker	instance;
	private int					flags;

	public static final InputTracker getInstance()
	{
		if (instance == null)
		{
			instance = new InputTracker();
		}
		return instance;
	}

	public final void resetState(int x, int y)
	{
		flags = 1;
	}

	public final void onRelease(int x, int y)
	{
		if ((flags & 4) != 0)
		{
			flags |= 8;
		}
		else
		{
			flags = 2;
		}
	}

	public final void onPress(int x, int y)
	{
		flags |= 4;
	}

}
