package app.ui.theme;

/**
 * Null-tolerant emptiness check for any CharSequence.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence obj) {
        // Null and zero length both count as empty, so callers need no separate null check.
        return obj == null || obj.length() == 0;
    }
}
