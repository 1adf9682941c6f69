/*
 * Runs a list of child script nodes in order once a condition read from its arguments holds. The
 * condition is tested only until the block starts. After that, each evaluate call resumes from the
 * saved index, stops at the first child that returns false, and reports true once every child has
 * passed. reset rewinds the index, clears started and resets every child so the block can run
 * again.
 */
package unnamed;

public final class ConditionalBlock extends ScriptNode {
    public GrowableArray children;
    private int index;
    private boolean started;

    @Override
    public final boolean evaluate(GameController controller, ObjectMap context) {
        // Once started, the condition is not tested again, so a variable that changes mid-run does
        // not stop the block.
        if (!started && !checkCondition(controller)) {
            return false;
        }

        started = true;
        int count = children.count;

        // With no children, the block finishes on the first call where the condition holds.
        while (index < count) {
            ScriptNode child = (ScriptNode) children.get(index);

            if (!child.evaluate(controller, context)) {
                break;
            }

            index++;
        }

        // 只有索引到达末尾才返回 true，表示整个 CONDITIONAL 块已完成
        return index >= count;
    }

    @Override
    public final void reset() {
        index = 0;
        started = false;
        int count = children.count;
        for (int i = 0; i < count; i++) {
            ScriptNode child = (ScriptNode) children.get(i);
            child.reset();
        }
    }

    /**
     * Arguments are "variable/#op/#value" with op 0 to 5 meaning >, <, >=, <=, == and !=. For
     * example, "hp/#2/#100" passes when checkCode("hp") is at least 100. An unknown op fails, and
     * a non-numeric op or value throws NumberFormatException.
     */
    private boolean checkCondition(GameController controller) {
        String variable = getArg(0);
        int op = Integer.parseInt(getArg(1));
        int value = Integer.parseInt(getArg(2));
        int current = controller.checkCode(variable);

        switch (op) {
            case 0:
                return current > value;
            case 1:
                return current < value;
            case 2:
                return current >= value;
            case 3:
                return current <= value;
            case 4:
                return current == value;
            case 5:
                return current != value;
            default:
                return false;
        }
    }

    public ConditionalBlock(int id, String argString) {
        this.id = id;
        this.argString = argString;
        this.children = new GrowableArray(10, 10);
    }

    public final void addChild(ScriptNode node) {
        children.push(node);
    }
}
