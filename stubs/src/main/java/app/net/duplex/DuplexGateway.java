package app.net.duplex;

import app.net.ResponseSink;

import com.android.dazhihui.jni.DzhNative;

/**
 * Stand-in for the two-way (duplex) VPN gateway wrapper around the xiaolei SSL SDK (native, not in the tree). It keeps the
 * calls ConnectionBase makes and carries the bytes over a plain TCP socket (DzhNative stand-in);
 * the SDK's TLS layer is not reproduced.
 */
public class DuplexGateway {
    private static final DuplexGateway INSTANCE = new DuplexGateway();

    public static DuplexGateway getInstance() {
        return INSTANCE;
    }

    /** Returns a handle >= 0, or -1. */
    public int connect(String host, int port, int timeoutSeconds, String key) {
        return DzhNative.getInstance().createConnection(host, port, timeoutSeconds * 1000);
    }

    public void register(ResponseSink sink, int handle) {
        DzhNative.getInstance().registDispatchReceive(sink, handle);
    }

    public int write(int handle, byte[] data) {
        return DzhNative.getInstance().send(data, handle);
    }

    public void disconnect(int handle) {
        DzhNative.getInstance().closeConnection(handle);
    }
}
