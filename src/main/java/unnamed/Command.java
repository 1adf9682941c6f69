package unnamed;

/**
 * Abstract base class for scripted commands.
 *
 * <p>A Command holds an opcode and an argument string. Subclasses
 * implement {@link #execute}, which returns {@code false} until the
 * command has finished, and {@link #reset}.
 *
 * <p>The argument string uses {@code "/#"} as a separator between
 * its fields.
 */
public abstract class Command {

	/** Execute this command, returning true when finished. */
	public abstract boolean execute(EventDispatcher parent, VariableStore owner);

	/** Reset this command for re-execution. */
	public abstract void reset();

	public final int getOpcode() {
		return opcode;
	}

	/** Parse the delimited argument string (e.g. "5/#0" -> ["5", "0"]). */
	public final String getArg(int index) {
		int offset = 0;
		int pos = 0;
		// Skips index separators. Past the last separator, the last field is returned: for "5/#0",
		// arg 0 is "5" and args 1 and 2 are both "0". A string with no separator is returned
		// whole.
		while((pos = argString.indexOf("/#", offset)) >= 0 && --index >= 0) {
			offset = pos + "/#".length();
		}
		return pos < 0 ? argString.substring(offset, argString.length()) : argString.substring(offset, pos);
	}

	protected int opcode;
	protected String argString;
}
