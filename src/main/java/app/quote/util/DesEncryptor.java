package app.quote.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) encryption of the auth request body before it is Base64-encoded and
 * posted to the auth server. The key is the 8-byte key shared with that server; the system
 * property "dzh.auth.deskey" overrides the default.
 */
public class DesEncryptor {

    private final byte[] key;

    public DesEncryptor() {
        this(System.getProperty("dzh.auth.deskey", "dzhauth8"));
    }

    public DesEncryptor(String key) {
        this.key = java.util.Arrays.copyOf(key.getBytes(), 8);
    }

    public byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        return cipher.doFinal(data);
    }
}
