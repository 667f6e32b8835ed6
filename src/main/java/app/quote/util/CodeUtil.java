package app.quote.util;

import java.text.Normalizer;

/** Search-text helpers for stock codes and names. */
public class CodeUtil {

    /** The text with full-width letters, digits and signs turned into their ASCII forms (NFKC); "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
