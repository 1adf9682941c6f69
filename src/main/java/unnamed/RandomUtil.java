/*
 * Holds clock-seeded generators; nextBounded draws from the shared static one.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    private Random random = new Random();
    private static Random sharedRandom = new Random();

    static {
        sharedRandom.setSeed(System.currentTimeMillis());
    }

    public RandomUtil() {
        random.setSeed(System.currentTimeMillis());
    }

    public static final int nextBounded(int bound) {
        int random;
        // Negatives are negated, e.g. -7 becomes 7, so a positive bound gives 0 to bound-1.
        if ((random = sharedRandom.nextInt()) < 0) {
            random = -random & Integer.MAX_VALUE;
        }
        return random % bound;
    }
}
