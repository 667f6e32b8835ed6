/*
 * Wraps the JCE AES cipher and Base642 so callers can encrypt or decrypt strings and byte arrays
 * with a text key or a raw key. Each public method builds a fresh Cipher through one of the two
 * private factories and runs doFinal once. On any exception it logs the error and returns null, so
 * callers must check for null. The String-key methods use ECB with no padding, so their input must
 * already fill whole 16-byte blocks.
 */
package com.android.dazhihui.ui.model;

import app.codec.Base642;
import app.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {
    private static final String ALGORITHM_AES = "AES";
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String PROVIDER_AES = "SunJCE";
    private static final String TRANSFORMATION_AES = "AES/ECB/NoPadding";

    /**
     * Decrypts Base64 text. trim() removes leading and trailing characters at or below U+0020, so
     * zero bytes or spaces that fill out the last block are dropped.
     */
    public static String decryptAes(String key, String data) {
        try {
            Cipher cipher = getAesCipher(key, 2);
            String text = new String(cipher.doFinal(Base642.decode(data)), "UTF-8");
            text = text.trim();
            return text;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public static byte[] encryptAes(String key, byte[] data) {
        try {
            // The Base64 string is turned into bytes with the platform default charset.
            return Base642.encode(getAesCipher(key, 1).doFinal(data)).getBytes();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * mode is a Cipher constant: 1 encrypts and 2 decrypts. The key's UTF-8 bytes must be 16, 24
     * or 32 long, or init throws InvalidKeyException and the caller returns null.
     */
    private static Cipher getAesCipher(String key, int mode)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, keySpec);
        return cipher;
    }

    private static Cipher getAesCipherByPKCS(byte[] key, int mode)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, keySpec);
        return cipher;
    }

    public static byte[] decryptAes(String key, byte[] data) {
        try {
            return getAesCipher(key, 2).doFinal(Base642.decode(data));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public static String encryptAes(String key, String text) {
        try {
            return Base642.encodeToString(getAesCipher(key, 1).doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public static String encryptAes(byte[] key, String text, boolean urlSafe) {
        try {
            // PKCS5 padding accepts text of any length. urlSafe chooses the URL-safe Base64 form
            // instead of the standard one.
            byte[] encrypted = getAesCipherByPKCS(key, 1).doFinal(text.getBytes("UTF-8"));
            if (urlSafe) {
                return Base642.encodeUrlSafe(encrypted);
            }
            return Base642.encodeToString(encrypted);
        }
        catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
