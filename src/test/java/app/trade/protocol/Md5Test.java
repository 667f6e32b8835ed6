package app.trade.protocol;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Test;

/** The trade handshake checks its key with this MD5: it must agree with the standard digest. */
public class Md5Test {
    @Test
    public void digestMatchesStandardMd5AcrossBlockBoundaries() throws Exception {
        for (int len : new int[] {0, 3, 55, 56, 64, 200}) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) sb.append((char) ('a' + i % 26));
            byte[] in = sb.toString().getBytes(StandardCharsets.UTF_8);
            assertArrayEquals("length " + len, MessageDigest.getInstance("MD5").digest(in), Md5.digest(in));
        }
    }
}
