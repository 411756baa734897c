/*
 * Integer helpers that do their arithmetic in long so that int overflow does not occur midway.
 */
package ch.abacus.lib.util;

public class IntMath {
    public static int add(int i1, int... args) {
        // Summing in long and then clamping means add(Integer.MAX_VALUE, 1) returns
        // Integer.MAX_VALUE instead of wrapping.
        long result = i1;
        if (args != null) {
            for (int arg : args)
                result += arg;
        }

        return result > Integer.MAX_VALUE ? Integer.MAX_VALUE : result < Integer.MIN_VALUE ? Integer.MIN_VALUE
                : (int) result;
    }

    public static int mulDiv(int number, int factor, int divisor) {
        // mulDiv(100000, 100000, 1000) gives 10000000 here.
        long product = (long) number * factor;
        return (int) (product / divisor);
    }

    public static int signum(int i) {
        return i < 0 ? -1 : i > 0 ? 1 : 0;
    }
}
