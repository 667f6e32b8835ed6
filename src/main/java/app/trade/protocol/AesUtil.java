/*
 * Encrypts text with AES and returns the ciphertext as unbroken Base64, and makes random AES keys
 * as uppercase hex strings. The key is the UTF-8 bytes of a string. With no IV the cipher runs in
 * ECB mode, and with an IV it runs in CBC mode. encryptEcb just calls encrypt with a null IV.
 */
package app.trade.protocol;

import android.os.Build;

import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Each byte becomes two uppercase hex digits, so 16 bytes give 32 characters; a byte of -1
     * prints as "FF".
     */
    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (byte b : buf) {
            result.append(String.format("%02X", b));
        }
        return result.toString();
    }

    public static String encryptEcb(String aesKey, String sourceData) {
        return encrypt(aesKey, null, sourceData);
    }

    /**
     * The key must be 16, 24 or 32 UTF-8 bytes, and in CBC mode the IV must be 16 bytes, or init
     * throws. Any exception gives null.
     */
    public static String encrypt(String aesKey, String ivRaw, String sourceData) {
        try {
            byte[] raw = aesKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher;
            if (ivRaw == null) {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(ivRaw.getBytes("utf-8"));
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            }
            byte[] encrypted = cipher.doFinal(sourceData.getBytes());

            // java.util.Base64 is present only from API 26. Older devices use android.util.Base64
            // with NO_WRAP, so both paths give output without line breaks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Base64.getEncoder().encodeToString(encrypted);
            } else {
                return android.util.Base64.encodeToString(encrypted,
                        android.util.Base64.NO_WRAP);
            }
        } catch (Exception ex) {
            return null;
        }
    }

    public static String generateKey()  {
        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException ignore) { }
        // keyGen is null only when no AES provider is found. Otherwise the 128-bit key is 16
        // bytes, which gives 32 hex characters.
        if (keyGen != null) {
            keyGen.init(128);
            byte[] key = keyGen.generateKey().getEncoded();
            return toHex(key);
        }
        return "";
    }
}
