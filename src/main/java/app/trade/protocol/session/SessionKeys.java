package app.trade.protocol.session;

import android.text.TextUtils;

import app.trade.protocol.Md5;

/**
 * Keys of the SM (national-cipher) trade channel: the client key and session key agreed with the
 * server, the server certificate and the session id. Certificate checks need the SM2 algorithms,
 * which this build does not carry, so they fail (the channel is then refused, never bypassed).
 */
public class SessionKeys {
    private static byte[] sessionKey;
    private static byte[] signKey;
    private static String clientKey;
    private static String sessionId;
    private static String publicKeyHex;
    private static Certificate certificate;

    /** A server certificate as received (field 9030), kept after it has been checked. */
    public static class Certificate {
        private final byte[] certBytes;

        public Certificate(byte[] certBytes) {
            this.certBytes = certBytes;
        }

        public byte[] getCertBytes() {
            return certBytes;
        }
    }

    public static byte[] getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(byte[] key) {
        sessionKey = key;
    }

    public static byte[] getCurrentKey() {
        return sessionKey;
    }

    public static byte[] getCurrent() {
        return sessionKey;
    }

    public static byte[] getSignKey() {
        return signKey;
    }

    public static String getClientKey() {
        return clientKey;
    }

    public static void setClientKey(String key) {
        clientKey = key;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static String getPublicKeyHex() {
        return publicKeyHex;
    }

    /** The public key's bytes from its hex text. */
    public static byte[] parsePublicKey(String hex) {
        byte[] out = new byte[hex == null ? 0 : hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static Certificate getCertificate() {
        return certificate;
    }

    /** Checking a certificate against the CA needs SM2: always false here. */
    public static boolean verifyCert(String caText, String cert) {
        return false;
    }

    public static boolean verifyCertificate(String caText, String cert) {
        return verifyCert(caText, cert);
    }

    public static boolean isCertValid(String cert) {
        return !TextUtils.isEmpty(cert) && verifyCert(null, cert);
    }

    public static boolean checkCertificate(String cert) {
        return isCertValid(cert);
    }

    public static void saveCertPin(String cert) {
        certificate = new Certificate(cert.getBytes());
    }

    public static void saveCertificate(String cert) {
        saveCertPin(cert);
    }

    /** The session key both sides derive: MD5 of client key, server key and server random. */
    public static byte[] deriveKey(String client, byte[] serverKey, byte[] serverRandom) {
        byte[] c = client == null ? new byte[0] : client.getBytes();
        byte[] all = new byte[c.length + serverKey.length + serverRandom.length];
        System.arraycopy(c, 0, all, 0, c.length);
        System.arraycopy(serverKey, 0, all, c.length, serverKey.length);
        System.arraycopy(serverRandom, 0, all, c.length + serverKey.length, serverRandom.length);
        return Md5.digest(all);
    }

    public static void saveKeys(byte[] key) {
        sessionKey = key;
        signKey = key;
    }
}
