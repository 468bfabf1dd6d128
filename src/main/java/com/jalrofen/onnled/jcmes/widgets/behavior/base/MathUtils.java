/*
 * Bounds an int to the inclusive range min..max, for computeOffset.
 */
package com.jalrofen.onnled.jcmes.widgets.behavior.base;

public class MathUtils {

    static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }

        if (value > max) {
            return max;
        }

        return value;

    }
}
