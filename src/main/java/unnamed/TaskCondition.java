package unnamed;

public final class TaskCondition {
    public ActionRule data;
    public short[] counters;
    public boolean flag;
    public int limit;

    /**
     * One counter per threshold is allocated; without thresholds counters stays null.
     */
    public TaskCondition(ActionRule action) {
        data = action;
        if (data.thresholds != null) counters = new short[data.thresholds.length];
        // The limit is copied only when the rule has one; otherwise it stays zero.
        if (data.hasLimit()) limit = data.limitValue;
    }

    public final boolean accepts(World world) {
        return data.accepts(world);
    }

    public final boolean isSatisfied() {
        switch (data.getKind()) {
            case 0:
                return true;
            case 1:
            case 2:
                if (counters == null || counters.length <= 0) {
                    return false;
                }
                // Kinds 1 and 2 are satisfied when any single counter reaches its threshold, not
                // all of them.
                for (int i = 0; i < counters.length; i++) if (counters[i] >= data.thresholds[i]) return true;
                return false;
            case 3:
                // Kinds 3 to 6 depend only on the flag set elsewhere.
                return flag;
            case 4:
                return flag;
            case 5:
                return flag;
            case 6:
                return flag;
            default:
                return false;
        }
    }
}
