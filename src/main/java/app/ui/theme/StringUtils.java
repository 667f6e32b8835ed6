/*
 * Treats a null char sequence and one of length zero alike as empty.
 */
package app.ui.theme;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
