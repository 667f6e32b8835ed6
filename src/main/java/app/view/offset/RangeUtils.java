/*
 * Integer clamp to [min, max]; clamp(15, 0, 10) gives 10, and because min is checked first, min
 * wins if min exceeds max.
 */
package app.view.offset;

public class RangeUtils {

    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

}
