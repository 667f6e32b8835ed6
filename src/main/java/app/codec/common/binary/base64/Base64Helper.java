package app.codec.common.binary.base64;

import android.util.Base64;

/** Base64 of bytes; chunked splits the output into 76-character lines. */
public final class Base64Helper {
    private Base64Helper() {
    }

    public static byte[] encode(byte[] data, boolean chunked) {
        return Base64.encode(data, chunked ? Base64.DEFAULT : Base64.NO_WRAP);
    }
}
