/*
 * Concatenates the non-null parts into one zero-filled buffer, pads it to whole 64-byte blocks,
 * runs each block through a 68-word expansion and 64 compression rounds that update eight chaining
 * words, then writes those words out big-endian as the 32-byte result. Nothing carries over
 * between calls except the constant starting words.
 */
package app.core.trade.protocol.sm;

/**
 * SM3 hash (GB/T 32905, 32-byte digest) over several byte arrays taken one after another. The SM
 * trade channel derives its symmetric and session keys from it and signs messages with it.
 */
public class KeyCipher {
    /**
     * Starting chaining words; they are cloned for each call, so the rounds never alter them.
     */
    private static final int[] IV = {0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600,
            0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e};

    public static byte[] digest(byte[][] parts) {
        int len = 0;
        for (byte[] p : parts) len += p == null ? 0 : p.length;
        // Room for the data, the 0x80 marker and an 8-byte bit length, rounded up to 64: 55 bytes
        // give (63/64+1)*64 = 64, while 56 bytes give (64/64+1)*64 = 128 because the marker and
        // length no longer fit after them.
        int padded = ((len + 8) / 64 + 1) * 64;
        byte[] m = new byte[padded];
        int off = 0;
        for (byte[] p : parts) {
            if (p == null) continue;
            System.arraycopy(p, 0, m, off, p.length);
            off += p.length;
        }
        // The new array is already zero-filled, so only the marker and the big-endian bit count in
        // the last eight bytes need writing; an empty or all-null input still yields one 64-byte
        // block.
        m[len] = (byte) 0x80;
        long bits = (long) len * 8;
        for (int i = 0; i < 8; i++) m[padded - 1 - i] = (byte) (bits >>> (8 * i));
        int[] v = IV.clone();
        int[] w = new int[68];
        for (int b = 0; b < padded; b += 64) {
            for (int j = 0; j < 16; j++) {
                int k = b + 4 * j;
                w[j] = (m[k] & 0xff) << 24 | (m[k + 1] & 0xff) << 16 | (m[k + 2] & 0xff) << 8 | (m[k + 3] & 0xff);
            }
            for (int j = 16; j < 68; j++) {
                int x = w[j - 16] ^ w[j - 9] ^ Integer.rotateLeft(w[j - 3], 15);
                w[j] = (x ^ Integer.rotateLeft(x, 15) ^ Integer.rotateLeft(x, 23))
                        ^ Integer.rotateLeft(w[j - 13], 7) ^ w[j - 6];
            }
            int a = v[0], bb = v[1], c = v[2], d = v[3], e = v[4], f = v[5], g = v[6], h = v[7];
            for (int j = 0; j < 64; j++) {
                int t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
                int ss1 = Integer.rotateLeft(Integer.rotateLeft(a, 12) + e + Integer.rotateLeft(t, j % 32), 7);
                int ss2 = ss1 ^ Integer.rotateLeft(a, 12);
                int ff = j < 16 ? a ^ bb ^ c : (a & bb) | (a & c) | (bb & c);
                int gg = j < 16 ? e ^ f ^ g : (e & f) | (~e & g);
                // The term w[j] ^ w[j + 4] reaches index 67 in the last round, which is why 68
                // expanded words are built for 64 rounds.
                int tt1 = ff + d + ss2 + (w[j] ^ w[j + 4]);
                int tt2 = gg + h + ss1 + w[j];
                d = c;
                c = Integer.rotateLeft(bb, 9);
                bb = a;
                a = tt1;
                h = g;
                g = Integer.rotateLeft(f, 19);
                f = e;
                e = tt2 ^ Integer.rotateLeft(tt2, 9) ^ Integer.rotateLeft(tt2, 17);
            }
            v[0] ^= a; v[1] ^= bb; v[2] ^= c; v[3] ^= d; v[4] ^= e; v[5] ^= f; v[6] ^= g; v[7] ^= h;
        }
        byte[] out = new byte[32];
        for (int i = 0; i < 8; i++) {
            out[4 * i] = (byte) (v[i] >>> 24);
            out[4 * i + 1] = (byte) (v[i] >>> 16);
            out[4 * i + 2] = (byte) (v[i] >>> 8);
            out[4 * i + 3] = (byte) v[i];
        }
        return out;
    }
}
