/*
 * Holds static AES helpers and a static slot for a callback. encryptAes uses the raw bytes of the
 * key string as the key, runs ECB with PKCS5 padding and returns Base642 text. aesCrypt takes both
 * key and IV from the first 16 bytes of a secret and runs whatever transformation it is given.
 * decryptToString chains Base642 decoding, CBC without padding and a cut at the first zero byte.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.codec.Base642;

public class CryptoUtil {

    /**
     * Written by execute, request and setCallback alike; each call replaces the previous value.
     */
    public static CryptoCallback callback;

    public interface CryptoCallback {
    }

    /** Registers the callback of the running share/crypto step (kept in {@link #callback}). */
    public static void execute(CryptoCallback cb) {
        callback = cb;
    }

    public static void request(CryptoCallback cb) {
        execute(cb);
    }

    public static String encryptAes(String value, String key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(128);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key bytes come from the platform default charset and must be 16, 24 or 32 bytes
        // long, otherwise init throws InvalidKeyException to the caller.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        cipher.init(1, secretKeySpec);
        return Base642.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * encrypt or decrypt data with aes
     *
     * @param transform 例如 AES/CBC/PKCS5Padding
     * @return 加解密之后的值, 出错为new byte[1]
     */
    public static byte[] aesCrypt(byte[] data, String secret, String transform, boolean encrypt) {
        try {
            SecretKeySpec key = toKeySpec(secret);
            // Key and IV come from the same secret, so they are identical 16-byte arrays; a
            // transformation that takes no IV, such as ECB, makes init throw and the method return
            // the error value.
            byte[] iv = toIvBytes(secret);
            Cipher mCipher = Cipher.getInstance(transform);
            IvParameterSpec spec = new IvParameterSpec(iv);
            if (encrypt) mCipher.init(Cipher.ENCRYPT_MODE, key, spec);
            else mCipher.init(Cipher.DECRYPT_MODE, key, spec);
            return mCipher.doFinal(data);
        } catch (Exception e) {
            // Any failure, from an unknown transformation to bad padding, yields a one-element
            // array holding zero instead of an exception.
            return new byte[1];
        }
    }

    // 取secret的前16字节作为iv, 不足补0
    public static byte[] toIvBytes(String secret) {
        byte[] secBut = secret.getBytes();
        byte[] retArr = new byte[16];
        // Copies at most 16 bytes; for example secret "abc" gives 97, 98, 99 followed by 13 zero
        // bytes, and a longer secret is cut after its 16th byte.
        for (int i = 0; i < secBut.length && i < retArr.length; i++) retArr[i] = secBut[i];
        return retArr;
    }

    // 取secret的前16字节作为AES密钥, 不足补0
    public static SecretKeySpec toKeySpec(String secret) {
        byte[] secBut = secret.getBytes();
        byte[] retArr = new byte[16];
        for (int i = 0; i < secBut.length && i < retArr.length; i++) retArr[i] = secBut[i];
        return new SecretKeySpec(retArr, "AES");
    }

    // decrypt AES-CBC with Base64 decoding
    public static String decryptToString(String encrypted, byte[] secret) {
        byte[] result = null;
        try {
            // With NoPadding the decoded input must be a multiple of 16 bytes long, otherwise
            // decryption fails and the error value is used.
            result = aesCrypt(Base642.decode(encrypted), new String(secret),
                    "AES/CBC/NoPadding", false);
        } catch (Exception e) {
            result = new byte[1];
        }

        // '\0' trimming
        int length = 0;
        // Stops at the first zero byte, so the one-zero error array becomes an empty string and
        // any bytes after a zero are dropped.
        for (int i = 0; i < result.length; i++) {
            if (result[i] == 0)
                break;
            length++;
        }
        byte[] trimmed = new byte[length];
        for (int i = 0; i < length; i++)
            trimmed[i] = result[i];

        // The trimmed bytes are decoded with the platform default charset.
        return new String(trimmed);
    }

    public static void setCallback(CryptoCallback callbackArg) {
        callback = callbackArg;
    }
}
