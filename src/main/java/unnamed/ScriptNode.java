/*
 * Base of script nodes, holding an id and an argument string that getArg splits on the
 * two-character separator "/#".
 */
package unnamed;

public abstract class ScriptNode {
    public int id;
    public String argString;

    public abstract boolean evaluate(GameController controller, ObjectMap context);

    public abstract void reset();

    /**
     * Walks the separators to the requested field. For "hp/#2/#100", getArg(0) is "hp" and
     * getArg(2) is "100". An index past the end returns the last field: for "a/#b", getArg(5)
     * gives "b". A negative index returns the first field.
     */
    public final String getArg(int index) {
        int position = 0;
        while (true) {
            int delimiter = argString.indexOf("/#", position);
            if (delimiter < 0) {
                return argString.substring(position, argString.length());
            }
            if (--index < 0) {
                return argString.substring(position, delimiter);
            }
            position = delimiter + "/#".length();
        }
    }
}
