/*
 * RSA with PKCS#1 v1.5 padding, using an X.509-encoded public key supplied as Base64, done in
 * blocks so data longer than one RSA block can be handled. encryptWithPublicKey splits the UTF-8
 * text into 117-byte chunks and returns the concatenated ciphertext as Base64.
 * decryptWithPublicKey decodes its input and splits it into 128-byte blocks, then decodes the
 * joined output as UTF-8. These block sizes match a 1024-bit key.
 */
package app.util;

import app.codec.Base642;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    /**
     * Decrypts with the public key (mode 2 is DECRYPT_MODE), which recovers data encrypted with
     * the matching private key. Each 128-byte block is decrypted separately and the results are
     * appended. A shorter final block is passed as it is.
     */
    public static String decryptWithPublicKey(byte[] ciphertextBase64, String publicKeyBase64) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] publicKeyBytes = Base642.decode(publicKeyBase64);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(2, publicKey);
        byte[] ciphertextBytes = Base642.decodeBytes(ciphertextBase64);
        int ciphertextLength = ciphertextBytes.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int blockIndex = 0;
        while (true) {
            // remaining is the number of bytes left to process: for 300 input bytes the blocks
            // start at 0, 128 and 256, and the last one is 44 bytes.
            int remaining = ciphertextLength - blockIndex * 128;
            if (remaining > 0) {
                bos.write(remaining > 128 ? cipher.doFinal(ciphertextBytes, blockIndex * 128, 128) : cipher.doFinal(ciphertextBytes, blockIndex * 128, remaining));
                blockIndex++;
            } else {
                bos.close();
                return new String(bos.toByteArray(), "UTF-8");
            }
        }
    }

    /**
     * Mode 1 is ENCRYPT_MODE. With a 1024-bit key, each chunk of up to 117 bytes (128 minus 11
     * bytes of PKCS#1 padding) becomes one 128-byte block, so 250 plain bytes give three blocks,
     * 384 bytes before Base64. Crypto or I/O failures return null. Empty text returns the Base64
     * encoding of an empty array.
     */
    public static String encryptWithPublicKey(String plainText, String publicKeyBase64) {
        try {
            byte[] publicKeyBytes = Base642.decode(publicKeyBase64);
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(1, publicKey);
            byte[] plainBytes = plainText.getBytes("UTF-8");
            int plainLength = plainBytes.length;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int blockIndex = 0;
            while (plainLength > blockIndex * 117) {
                int remaining = plainLength - blockIndex * 117;
                bos.write(remaining > 117 ? cipher.doFinal(plainBytes, blockIndex * 117, 117) : cipher.doFinal(plainBytes, blockIndex * 117, remaining));
                blockIndex++;
            }
            bos.close();
            return Base642.encodeToString(bos.toByteArray());
        } catch (InvalidKeyException | InvalidKeySpecException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException e) {
            return null;
        }
    }
}
