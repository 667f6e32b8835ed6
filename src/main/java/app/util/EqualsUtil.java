/*
 * Null-tolerant equality: the same reference, including two nulls, is equal; otherwise
 * s1.equals(s2) decides.
 */
package app.util;

public final class EqualsUtil {

    public static boolean equalsSafe(Object s1, Object s2) {
        return s1 == s2 || (s1 != null && s1.equals(s2));
    }
}
