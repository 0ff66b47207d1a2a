/*
 * Returns one of two fixed strings built from byte arrays, choosing which one by the boolean
 * argument.
 */
package app.dlna.util;

public class NameSelector {
    private static final String positiveValue = new String(new byte[]{73, 81, 73, 89, 73});
    private static final String negativeValue = new String(new byte[]{105, 113, 105, 121, 105});

    public static String select(boolean positive) {
        return positive ? positiveValue : negativeValue;
    }
}
