package com.android.dazhihui.ui.delegate.model.sm;

import com.android.dazhihui.ui.delegate.model.sm.exception.InvalidKeyDataException;
import com.android.dazhihui.ui.delegate.model.sm.tlv.IllegalPbocTlvFormatException;

/**
 * Stand-in for the vendor's SM2 (GB/T 32918) public-key cipher library. SM2 is not in the JDK and
 * the library is not on Maven Central, so this stand-in refuses every encryption: callers then
 * report "key check failed" and the SM channel is not opened.
 */
public class SM2Cipher {
    public byte[] encrypt(byte[] publicKey, byte[] data) throws InvalidKeyDataException, IllegalPbocTlvFormatException {
        if (publicKey == null || publicKey.length == 0) {
            throw new InvalidKeyDataException("no SM2 public key");
        }
        throw new InvalidKeyDataException("SM2 encryption is not available in this build");
    }
}
