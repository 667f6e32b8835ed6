/*
 * Keeps two X.509 certificates in static fields. setCer parses a certificate from a stream only on
 * its first successful call, and closes any non-null stream it receives. setX509 parses a byte
 * array into x509cer, then finds the commonName in the DER-encoded subject. It returns true only
 * if that name, read as UTF-16BE, begins with the trade token followed by the fixed suffix.
 */
package com.android.dazhihui.ui.model;

import com.torvetor.network.api.TorvetorNetworkApiImp;

import app.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509cer {

    /**
     * Set once by setCer and not replaced by later calls.
     */
    public static X509Certificate cer = null;
    public static X509Certificate x509cer;
    // DER encoding of the commonName attribute OID (2.5.4.3)
    private static final byte[] ref = new byte[]{(byte)6, (byte)3, (byte)85, (byte)4, (byte)3};

    public X509cer() {
    }

    public static void setCer(InputStream stream) {
        if(stream != null) {
            if(cer == null) {
                try {
                    cer = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(stream);
                } catch (CertificateException e) {
                    Logger.logException(e);
                }
            }

            try {
                stream.close();
            } catch (IOException e) {
                Logger.logException(e);
            }

        }
    }

    public static boolean setX509(byte[] data) {
        if(data != null && data.length != 0) {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);

            try {
                // If parsing fails, the method returns false before this assignment, so any
                // earlier x509cer stays in place. If parsing succeeds, x509cer is replaced even
                // when the name check below fails.
                x509cer = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(stream);
            } catch (CertificateException e) {
                Logger.logException(e);
                return false;
            }

            try {
                stream.close();
            } catch (IOException e) {
                Logger.logException(e);
            }

            byte[] encoded = x509cer.getSubjectX500Principal().getEncoded();
            if(encoded == null || encoded.length == 0) {
                return false;
            }
            int offset = 0;

            // Scans one byte at a time for the five OID bytes. If the end is reached with no
            // match, offset is reset to 0, which the check below treats as not found.
            while (true) {
                if (encoded[offset] == ref[0] && encoded[offset + 1] == ref[1] && encoded[offset + 2] == ref[2] && encoded[offset + 3] == ref[3] && encoded[offset + 4] == ref[4]) {
                    // skip the OID and the value's tag byte to reach its length byte
                    offset += 6;
                    break;
                }
                ++offset;
                if(offset >= encoded.length) {
                    offset = 0;
                    break;
                }
            }


            if(offset > 0) {
                // Short form example: the bytes 06 03 55 04 03 1E 1A leave offset on 1A, so the
                // value is 26 bytes, or 13 UTF-16 characters. Long form example: 81 C8 reads one
                // more byte, giving a length of 200. That leaves offset on the last length byte,
                // so the copy starts just after it.
                int nameLength = encoded[offset] & 0xFF;
                if (nameLength >= 0x80) {
                    // long-form DER length: low bits give the count of following length bytes
                    int lengthBytes = nameLength & 0x7F;
                    nameLength = 0;
                    for (int i = 0; i < lengthBytes; i++) {
                        nameLength = (nameLength << 8) | (encoded[++offset] & 0xFF);
                    }
                }
                byte[] nameBytes = new byte[nameLength];
                System.arraycopy(encoded, offset + 1, nameBytes, 0, nameLength);

                try {
                    // indexOf == 0 requires the name to begin with the token plus the suffix; any
                    // text after that is allowed.
                    return (new String(nameBytes, "UTF-16BE")).indexOf(TorvetorNetworkApiImp.getInstance().getTradeToken() + "委托服务器证书") == 0;
                } catch (UnsupportedEncodingException e) {
                    Logger.logException(e);
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
