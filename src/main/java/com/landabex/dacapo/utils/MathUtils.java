package com.landabex.dacapo.utils;

import java.util.Random;

public class MathUtils {
    private static Random random;

    private static Random getRandomInstance() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    /**
     * Returns a random number between 0 and max, both inclusive.
     *
     * @param max   largest number allowed
     * @return
     */
    public static int getRandom(int max) {
        // max must be at least 0, since nextInt needs a positive bound; max + 1 overflows at
        // Integer.MAX_VALUE.
        return getRandomInstance().nextInt(max + 1);
    }


    public static int getRandom(int min, int max) {
        // Requires min <= max; min 3, max 7 gives delta 4 and results 3 to 7.
        int delta = max - min;
        return MathUtils.getRandom(delta) + min;
    }

}
