package com.android.dazhihui.jni;

import app.net.ResponseSink;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's native socket library (libdzh, not in the tree): the same calls over
 * plain java.net sockets. Handles are small ints; a reader thread per registered handle hands the
 * bytes as they arrive to the sink's onData (the packet parsers join split packets); a closed or
 * broken stream is reported as onProgress(-1).
 */
public class DzhNative {
    private static final DzhNative INSTANCE = new DzhNative();
    public static int connectTimeoutMs = 7000;

    private final AtomicInteger nextFd = new AtomicInteger(1);
    private final Map<Integer, Socket> sockets = new ConcurrentHashMap<>();
    private final Map<Integer, ResponseSink> sinks = new ConcurrentHashMap<>();

    public static DzhNative getInstance() {
        return INSTANCE;
    }

    /** Returns a handle >= 0, or -1 when the connection fails. Proxy arguments are not used. */
    public int createConnection(String host, int port, String proxyHost, int proxyPort, int proxyMode) {
        return createConnection(host, port, connectTimeoutMs);
    }

    public int createConnection(String host, int port, int timeoutMs) {
        Socket s = new Socket();
        try {
            s.setTcpNoDelay(true);
            s.connect(new InetSocketAddress(host, port), timeoutMs);
        } catch (Exception e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            return -1;
        }
        int fd = nextFd.getAndIncrement();
        sockets.put(fd, s);
        return fd;
    }

    public void registDispatchReceive(final ResponseSink sink, final int fd) {
        final Socket s = sockets.get(fd);
        if (s == null || sink == null) return;
        sinks.put(fd, sink);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = s.getInputStream();
                    byte[] buf = new byte[65536];
                    for (int n; (n = in.read(buf)) >= 0; ) {
                        if (n > 0) sink.onData(Arrays.copyOf(buf, n));
                    }
                    throw new IOException("closed");
                } catch (IOException e) {
                    // A handle closed by closeConnection is not reported.
                    if (sockets.remove(fd) != null) {
                        sinks.remove(fd);
                        sink.onProgress(-1);
                    }
                }
            }
        }, "DzhNative-" + fd);
        t.setDaemon(true);
        t.start();
    }

    /** Returns the number of bytes written, or -1. */
    public int send(byte[] data, int fd) {
        Socket s = sockets.get(fd);
        if (s == null || data == null) return -1;
        try {
            synchronized (s) {
                s.getOutputStream().write(data);
                s.getOutputStream().flush();
            }
            return data.length;
        } catch (IOException e) {
            return -1;
        }
    }

    public void closeConnection(int fd) {
        Socket s = sockets.remove(fd);
        sinks.remove(fd);
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reports a failure on a handle: it is closed and its sink told with onProgress(code or -1). */
    public static void exception(int code, int fd) {
        ResponseSink sink = INSTANCE.sinks.get(fd);
        INSTANCE.closeConnection(fd);
        if (sink != null) sink.onProgress(code < 0 ? code : -1);
    }

    /**
     * Entrust-detail volumes: the native library unpacks its compressed form; this stand-in reads
     * the plain little-endian ints, the layout the caller also handles itself.
     */
    public int[] qxpkWtDetail(byte[] data) {
        if (data == null) return null;
        int[] out = new int[data.length / 4];
        for (int i = 0; i < out.length; i++) {
            int p = i * 4;
            out[i] = (data[p] & 255) | (data[p + 1] & 255) << 8 | (data[p + 2] & 255) << 16 | (data[p + 3] & 255) << 24;
        }
        return out;
    }

    /**
     * Buy/sell queue of a code, kept by the native library from its own feed. The stand-in has no
     * such feed, so it returns null, which the caller treats as no queue.
     */
    public byte[] qxpkBuySell(byte[] codeAndPrecision) {
        return null;
    }
}
