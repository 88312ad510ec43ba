/*
 * Gives a pseudo-random int in [0, max) for positive max.
 */
package com.ixraria.uilib;

public class MathUtil {
    public static int randomInt(int max) {
        return (int) (Math.random() * max);
    }
}
