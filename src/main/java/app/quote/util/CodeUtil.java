package app.quote.util;

import java.text.Normalizer;

/** Search-text helpers for stock codes and names. */
public class CodeUtil {

    /** The text with full-width letters, digits and signs turned into their ASCII forms (NFKC); "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFKC);
    }

    /**
     * A date of the finance data as yyyyMMdd: an epoch time (10 digits seconds, 13 milliseconds) is
     * converted, other text keeps its digits ("2024-01-05" gives "20240105").
     */
    public static String convertDate(String text) {
        if (text == null) return "";
        if (text.matches("\\d{10}|\\d{13}")) {
            long ms = Long.parseLong(text) * (text.length() == 10 ? 1000L : 1L);
            return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date(ms));
        }
        return text.replaceAll("\\D", "");
    }
}
