/*
 * Wraps android.util.Base64. Every encoder passes NO_WRAP, so its output is a single line, and
 * both decoders use DEFAULT. encodeToString and departText return encode's result, and
 * decode(byte[]) delegates to decodeBytes.
 */
package app.codec;

import android.util.Base64;

/** Base64 (RFC 4648) without line breaks. */
public class Base642 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    /** The URL-safe alphabet ('-' and '_'), no padding. */
    public static String encodeUrlSafe(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    public static String departText(byte[] data) {
        return encode(data);
    }

    public static byte[] decode(String text) {
        // Malformed input makes android.util.Base64 throw IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decode(byte[] data) {
        return decodeBytes(data);
    }

    public static byte[] decodeBytes(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
