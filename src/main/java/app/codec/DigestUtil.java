package app.codec;

import app.common.HexCodec;

/** Text form (lower-case hex) of a digest's bytes. */
public class DigestUtil {
    public static String digest(byte[] hash) {
        return HexCodec.encode(hash);
    }
}
