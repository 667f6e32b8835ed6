package app.base.core.util.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.core.PrefsStore;

/**
 * The login encryption key sent by the market server (2972 sub-type 125): a Base64 X.509 RSA public
 * key with its version, kept in the "login_cipher" preferences file. encrypt() uses it with PKCS#1
 * padding, 117-byte blocks.
 */
public class RsaCipher {
    private static final String FILE = "login_cipher";

    public void storeKey(String key, String version) {
        PrefsStore.getInstance().putString(FILE, "key", key);
        PrefsStore.getInstance().putString(FILE, "version", version);
    }

    public boolean isKeyReady() {
        String key = PrefsStore.getInstance().getString(FILE, "key");
        return key != null && key.length() > 0 && getKeyVersion() != 0;
    }

    public int getKeyVersion() {
        try {
            return Integer.parseInt(PrefsStore.getInstance().getString(FILE, "version"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The data encrypted with the stored key, or an empty array when there is no usable key. */
    public byte[] encrypt(byte[] data) {
        try {
            byte[] der = Base64.decode(PrefsStore.getInstance().getString(FILE, "key"), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += 117) {
                out.write(cipher.doFinal(data, off, Math.min(117, data.length - off)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
