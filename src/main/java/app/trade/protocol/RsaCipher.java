/*
 * Encrypts and decrypts text with an RSA public key, given as a string that Base642 decodes into
 * X.509 key bytes. Both methods cut the data into chunks, run each chunk through its own doFinal
 * with PKCS#1 padding, and join the outputs in order. Decryption passes every exception to the
 * caller, while encryption returns null on any checked exception.
 */
package app.trade.protocol;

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

import app.codec.Base642;

public class RsaCipher
{

  public static String decryptWithPublicKey(byte[] pData, String pubKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    byte[] decoded = Base642.decode(pubKey);

    X509EncodedKeySpec e = new X509EncodedKeySpec(decoded);
    KeyFactory kf = KeyFactory.getInstance("RSA");
    PublicKey pk = kf.generatePublic(e);
    Cipher c;
    c = Cipher.getInstance("RSA/None/PKCS1Padding");
    c.init(Cipher.DECRYPT_MODE, pk);

    // The ciphertext is first passed through Base642.decodeBytes, and the chunking below works on
    // the bytes that call returns.
    byte[] dataToDecrypt = Base642.decodeBytes(pData);
    int decrypt_block_size = c.getBlockSize();
    int this_pEn_len = dataToDecrypt.length;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    int i = 0;
    // Chunk length comes from getBlockSize. If that were 128 and the input 300 bytes, doFinal
    // would run on 128, 128 and the final 44 bytes.
    while ((this_pEn_len - decrypt_block_size * i) > 0) {
		if ((this_pEn_len - decrypt_block_size * i) > decrypt_block_size) {
			bos.write(c.doFinal(dataToDecrypt, decrypt_block_size * i,
					decrypt_block_size));
		} else {
			bos.write(c.doFinal(dataToDecrypt, decrypt_block_size * i, this_pEn_len
					- decrypt_block_size * i));
		}
		i++;
	}
	bos.close();

	// The joined plaintext chunks are read as UTF-8, so a multi-byte character split across chunks
	// is still decoded whole.
	String jm = new String(bos.toByteArray(), "UTF-8");

    return jm;

  }


  public static String encryptWithPublicKey(String plainText, String pubKey)
  {
    try
    {
      byte[] decoded = Base642.decode(pubKey);
      RSAPublicKey pk;
      pk = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
      Cipher c = Cipher.getInstance("RSA/None/PKCS1Padding");
      // Mode 1 is Cipher.ENCRYPT_MODE.
      c.init(1, pk);
      byte[] dataToEncrypt = plainText.getBytes("UTF-8");
      int pEn_block_size = 117;
      int this_pEn_len = dataToEncrypt.length;
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      int i = 0;
      // Input is cut into pieces of at most 117 bytes: a 300-byte text gives 117, 117 and 66, and
      // each piece yields its own ciphertext block. Empty text skips the loop and returns the
      // encoding of an empty array.
      while (this_pEn_len > (pEn_block_size * i)) {
  		if ((this_pEn_len - pEn_block_size * i) > pEn_block_size) {
  			bos.write(c.doFinal(dataToEncrypt, pEn_block_size * i,
  					pEn_block_size));
  		} else {
  			bos.write(c.doFinal(dataToEncrypt, pEn_block_size * i, this_pEn_len
  					- pEn_block_size * i));
  		}
  		i++;
  	}
  	bos.close();
      
      byte[] encrypted= bos.toByteArray();
      return Base642.encodeToString(encrypted);
    }
    catch (InvalidKeyException e)
    {
      return null;
    }
    catch (InvalidKeySpecException e)
    {
      return null;
    }
    catch (NoSuchAlgorithmException e)
    {
      return null;
    }
    catch (NoSuchPaddingException e)
    {
      return null;
    }
    catch (IllegalBlockSizeException e)
    {
      return null;
    }
    catch (BadPaddingException e)
    {
      return null;
    }
	catch (IOException e) {
		return null;
	}
  }

}
