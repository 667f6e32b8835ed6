/*
 * Turns text into its MD5 digest written as hex, giving a fixed-length fingerprint of any string.
 */
package app.base.core.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digest helpers. */
public class HashUtil {

    /** MD5 of the UTF-8 bytes, as 32 lower-case hex digits ("" for null). */
    public static String md5(String text) {
        if (text == null) return "";
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff maps each signed byte to 0..255, so every byte prints as exactly
            // two digits (byte -1 gives ff), and 16 digest bytes give 32 characters.
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide MD5, so this is not expected; it is rethrown as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
