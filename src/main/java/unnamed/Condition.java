package unnamed;

public final class Condition {
    public ObjectRecord source;
    public short[] progress;
    public boolean done;
    public int value;

    /**
     * One counter per threshold is allocated; without thresholds progress stays null.
     */
    public Condition(ObjectRecord action) {
        source = action;
        if (source.altValues != null) progress = new short[source.altValues.length];
        // The limit is copied only when the rule has one; otherwise it stays zero.
        if (source.isRanged()) value = source.cost;
    }

    public final boolean accepts(ItemContainer world) {
        return source.matchesId(world);
    }

    public final boolean isSatisfied() {
        switch (source.kind2) {
            case 0:
                return true;
            case 1:
            case 2:
                if (progress == null || progress.length <= 0) {
                    return false;
                }
                // Kinds 1 and 2 are satisfied when any single counter reaches its threshold, not
                // all of them.
                for (int i = 0; i < progress.length; i++) if (progress[i] >= source.altValues[i]) return true;
                return false;
            case 3:
                // Kinds 3 to 6 depend only on the flag set elsewhere.
                return done;
            case 4:
                return done;
            case 5:
                return done;
            case 6:
                return done;
            default:
                return false;
        }
    }

    /**
     * True for record kinds 1 to 4. GameState then draws the first entry's goals over the game,
     * and the stage map marks the stage in getExtra()[0].
     */
    public final boolean isComplete() {
        return source.isSolid();
    }

    public final String getLabel() {
        return source.getName();
    }

    public final String getId() {
        return source.description;
    }

    public final int getType() {
        return source.kind2;
    }

    public final short[] getTargets() {
        return source.extraValues;
    }

    public final short[] getRequired() {
        return source.altValues;
    }

    public final short[] getExtra() {
        return source.values;
    }

    /**
     * Kind -1 is the task timer (GameState) with the whole seconds left, kept in value for a
     * ranged task. Any other kind is an item or monster id counted against the matching targets
     * (extraValues) up to their thresholds; the part not used is returned for the next entry.
     */
    public final int apply(int kind, int amount) {
        if (kind < 0) {
            if (source.isRanged()) value = amount;
            return amount;
        }
        if (progress == null) return amount;
        for (int i = 0; i < progress.length && amount > 0; i++) {
            if (source.extraValues[i] != kind) continue;
            int used = Math.min(amount, source.altValues[i] - progress[i]);
            if (used <= 0) continue;
            progress[i] += used;
            amount -= used;
        }
        return amount;
    }

    /**
     * Clears the item counters of a kind 1 task before Inventory counts the items again. Monster
     * counts (kind 2) are kept.
     */
    public final void reset() {
        if (source.kind2 == 1 && progress != null) for (int i = 0; i < progress.length; i++) progress[i] = 0;
    }
}
