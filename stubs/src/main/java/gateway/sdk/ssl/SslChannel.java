package gateway.sdk.ssl;

import gateway.sdk.cert.CertManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Stand-in for the Koal SSL gateway SDK (not on Maven Central): one channel to the gateway. It
 * carries the bytes over a plain TCP socket; the SDK's SM2/TLS handshake is not reproduced.
 */
public class SslChannel {
    public final CertManager certManager;
    private Socket socket;

    public SslChannel(CertManager certManager) {
        this.certManager = certManager;
    }

    /** Returns 0 on success, -1 on failure; timeout in milliseconds. */
    public int connect(String host, int port, int timeout, boolean verify) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            return 0;
        } catch (IOException e) {
            release();
            return -1;
        }
    }

    /** Returns the bytes written, or -1. */
    public int send(byte[] data) {
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            return data.length;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Blocks for the next bytes (timeout ms, 0 = none); null when the channel is closed. */
    public byte[] receive(int timeout) {
        try {
            socket.setSoTimeout(timeout);
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[65536];
            int n = in.read(buf);
            return n < 0 ? null : Arrays.copyOf(buf, n);
        } catch (Exception e) {
            return null;
        }
    }

    public int release() {
        try {
            if (socket != null) socket.close();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
