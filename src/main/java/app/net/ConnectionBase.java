/*
 * Keeps one long-lived connection to a server over one of four transports, chosen by flags that
 * connectDirect, connectSingle, connectDouble or connectProxy set: a direct native socket with an
 * optional HTTP proxy, a one-way or two-way gateway, or an SSL tunnel. reconnect releases the old
 * handle, bumps connectSeq and then starts or wakes a worker thread. That thread's run loop calls
 * connect, which registers this object as the receiver of the new handle, and then waits for the
 * next reconnect. A worker still inside connect is replaced by a new thread, and connect and run
 * compare the current thread with the thread field, so a replaced worker closes its handle and
 * leaves the shared fields alone. Subclasses learn each outcome through onStateChanged.
 */
package app.net;

import android.content.Context;
import android.net.Proxy;
import android.os.Process;
import android.text.TextUtils;

import com.android.dazhihui.jni.DzhNative;
import com.android.dazhihui.network.NetworkManager;
import com.torvetor.network.api.TorvetorNetworkApiImp;
import com.torvetor.trade.xiaolei.nssl.SSLSocket;

import app.log.Logger;
import app.net.duplex.DuplexGateway;
import app.net.simplex.SimplexGateway;
import net.selladex.gateway.SslGateway;

public abstract class ConnectionBase implements ResponseSink, Runnable {

    public Context context;
    /**
     * Connection state: 0 after release or a failed attempt, 1 set by reconnect before the attempt
     * starts, 2 once a handle has been registered.
     */
    public volatile int state;
    public String host;
    /**
     * fd holds the handle of whichever transport is active, and -1 means none. proxyMode becomes 1
     * only when reconnect keeps a proxy for a direct connection.
     */
    public int port, proxyPort = -1, fd = -1, proxyMode = 0;

    public String proxyHost = null;

    public Thread thread = null;
    public volatile boolean running = false;
    public volatile boolean connecting = false;
    /**
     * Incremented by each reconnect. connect compares it with the value it captured at its start,
     * so an attempt that has been superseded does not report its state.
     */
    public volatile int connectSeq = 0;
    public boolean sslTunnel = false;
    public boolean simplex = false;
    public boolean duplex = false;
    /**
     * Passed as seconds to both gateways but converted to milliseconds for the SSL tunnel, so the
     * default of 7 becomes 7000 ms there.
     */
    public int timeoutSeconds = 7;
    /**
     * Key for the two-way gateway or the SSL tunnel. When it is empty, the SSL tunnel is logged as
     * one-way and its connect time is not reported.
     */
    public String gatewayKey = "";

    public ConnectionBase(Context cont) {
        this.context = cont;
    }

    /**
     * Closes the handle through the transport that opened it, testing gateway mode before the SSL
     * tunnel, then resets state to 0 and fd to -1. If the close throws, both fields keep their
     * values. No onStateChanged call is made here.
     */
    public final void release() {
        if (isGatewayMode()) {
            if (fd != Integer.MIN_VALUE) {
                try {
                    if (simplex) {
                        SimplexGateway.getInstance().disconnect(fd);
                    } else {
                        DuplexGateway.getInstance().disconnect(fd);
                    }
                    state = 0;
                    fd = -1;
                } catch (Exception e) {
                }
            }
        } else if (sslTunnel) {
            if (fd != Integer.MIN_VALUE) {
                try {
                    SslGateway.getInstance().closeConnection(fd);
                    state = 0;
                    fd = -1;
                } catch (Exception e) {
                }
            }
        } else {
            if (fd != Integer.MIN_VALUE) {
                try {
                    DzhNative.getInstance().closeConnection(fd);
                    state = 0;
                    fd = -1;
                } catch (Exception e) {
                }
            }
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Returns fd as a decimal string in every transport mode.
     */
    public String getFdString() {
        if (sslTunnel) {
            return String.valueOf(fd);
        } else if (simplex) {
            return String.valueOf(fd);
        } else if (this.duplex) {
            return String.valueOf(fd);
        }
        return String.valueOf(fd);
    }

    public String getGatewayKey() {
        return gatewayKey;
    }

    @Override
    public void onStart() {
    }

    public abstract void onStateChanged(int state);

    public final boolean isDirect() {
        return !this.simplex && !this.duplex && !sslTunnel;
    }

    public boolean isSingleGateway() {
        return this.simplex;
    }

    public final boolean isGatewayMode() {
        return this.simplex || this.duplex;
    }

    /**
     * Runs on the worker thread. true only means this thread still owns the connection. A failed
     * attempt also returns true, with state 0, so run waits for the next reconnect; false makes
     * run stop.
     */
    public final boolean connect() {
        String message, gatewayPrefix;
        int currentConnectSeq = this.connectSeq;
        long startTime = System.currentTimeMillis();
        int code;
        // sslTunnel is tested first, so it takes precedence over the gateway flags when more than
        // one is set.
        if (this.sslTunnel) {
            code = SslGateway.getInstance().connect(this.host, this.port, this.timeoutSeconds * 1000, this.gatewayKey);
            long endTime = System.currentTimeMillis();
            message = code <= 0 ? "失败" : "成功";
            gatewayPrefix = (this.gatewayKey == null || this.gatewayKey.length() == 0) ? "单向" : "双向";
            Logger.logVerbose("格尔" + gatewayPrefix + "网关连接" + message + "，耗时：" + (endTime - startTime));
            // Only a keyed tunnel reports its connect time.
            if (this.gatewayKey != null && this.gatewayKey.length() > 0) {
                TorvetorNetworkApiImp.getInstance().setTimeout(endTime - startTime);
            }
        } else if (this.simplex) {
            code = SimplexGateway.getInstance().connect(this.host, this.port, this.timeoutSeconds);

            long endTime = System.currentTimeMillis();
            message = !SSLSocket.isValidHandle(code) ? "失败" : "成功";
            Logger.logVerbose("单向网关连接" + message + "，耗时：" + (endTime - startTime));
        } else if (this.duplex) {
            code = DuplexGateway.getInstance().connect(this.host, this.port, this.timeoutSeconds, this.gatewayKey);

            long endTime = System.currentTimeMillis();
            message = !SSLSocket.isValidHandle(code) ? "失败" : "成功";
            Logger.logVerbose("双向网关连接" + message + "，耗时：" + (endTime - startTime));

            TorvetorNetworkApiImp.getInstance().setTimeout(endTime - startTime);
        } else {
            // proxyHost, proxyPort and proxyMode were set by reconnect just before this worker was
            // started or woken.
            code = DzhNative.getInstance().createConnection(this.host, this.port, proxyHost, proxyPort, proxyMode);
            message = " createConnection " + code;
        }

        // A reconnect may have installed a new worker while this call was blocked. The handle just
        // opened then has no owner, so it is closed, and false ends this worker's loop.
        if (this.thread == null || !Thread.currentThread().equals(this.thread) || this.thread.isInterrupted()) {
            message = " connectThd and connectfd error:  " + code;
            if (this.simplex) {
                SimplexGateway.getInstance().disconnect(code);
            } else if (this.duplex) {
                DuplexGateway.getInstance().disconnect(code);
            } else if (this.sslTunnel) {
                SslGateway.getInstance().closeConnection(code);
            } else {
                DzhNative.getInstance().closeConnection(code);
            }
            return false;
        }

        message = " connectThd and connectfd  " + code;
        // Each transport has its own test for a usable handle: SSLSocket.isValidHandle for the
        // gateways, strictly positive for the SSL tunnel, and zero or more for the native socket.
        // For example, a direct code of 0 is accepted, while a tunnel code of 0 gives state 0.
        if (this.isGatewayMode() && SSLSocket.isValidHandle(code)) {
            fd = code;
            if (this.duplex) {
                DuplexGateway.getInstance().register(this, fd);
            } else {
                SimplexGateway.getInstance().register(this, fd);
            }

            state = 2;
        } else if (this.sslTunnel && code > 0) {
            fd = code;
            SslGateway.getInstance().registerHandler(this, fd);

            state = 2;
        } else if (this.isDirect() && code >= 0) {
            fd = code;
            DzhNative.getInstance().registDispatchReceive(this, fd);

            state = 2;
        } else {
            state = 0;
        }

        // Report only if no newer reconnect has started in the meantime.
        if (currentConnectSeq == this.connectSeq) {
            onStateChanged(state);
        }
        return true;
    }

    public void disconnect() {
        this.release();
    }

    /**
     * Writes to fd through the transport the flags select. Only the native socket path checks its
     * result; a negative result is passed to DzhNative.exception together with the handle.
     */
    public void sendData(byte[] data) {
        if (this.sslTunnel) {
            SslGateway.getInstance().sendData(fd, data);
        } else if (this.simplex) {
            SimplexGateway.getInstance().write(fd, data);
        } else if (this.duplex) {
            DuplexGateway.getInstance().write(fd, data);
        } else {
            int resultCode = DzhNative.getInstance().send(data, fd);
            String debugMessage = String.format("DzhNative send Connectfd=%s ResultCode=%s", fd, resultCode);
            if (resultCode < 0) {
                DzhNative.exception(0, fd);
            }
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Selects the native socket by clearing all three transport flags.
     */
    public void connectDirect(String gt, int port) {
        this.host = gt;
        this.port = port;

        this.simplex = false;
        this.duplex = false;
        sslTunnel = false;
    }

    /**
     * Selects the two-way gateway, with pass as its key; sslTunnel is left as it was.
     */
    public void connectDouble(String gt, int port, String pass) {
        this.host = gt;
        this.port = port;
        this.simplex = false;
        this.duplex = true;
        this.gatewayKey = pass;
    }

    /**
     * Sets only sslTunnel, the target and the key; simplex and duplex stay as they were.
     */
    public void connectProxy(String gt, int port, String pass) {
        sslTunnel = true;
        this.host = gt;
        this.port = port;
        this.gatewayKey = pass;
    }

    @Override
    public void run() {
        // Runs the loop at Android's background thread priority.
        Process.setThreadPriority(10);
        running = true;

        while (running) {
            // Marks an attempt in progress, so a reconnect arriving now replaces and interrupts
            // this thread instead of notifying it.
            connecting = true;
            if (!connect()) {
                break;
            }

            synchronized (this) {
                try {
                    connecting = false;
                    // Sleeps until reconnect calls notify to request another attempt.
                    this.wait();
                    if (Thread.currentThread() == null) break;
                } catch (InterruptedException e1) {
                    // Clears running only if no newer worker has taken the thread field, because
                    // running is shared with that worker.
                    if (thread == Thread.currentThread()) running = false;
                    break;
                }
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        }
        // A thread replaced by reconnect leaves the fields to its successor, which would otherwise take itself for stale.
        if (thread == Thread.currentThread()) {
            running = false;
            thread = null;
        }
    }

    /**
     * Selects the one-way gateway, clearing the other flags and the key.
     */
    public void connectSingle(String gt, int port) {
        this.host = gt;
        this.port = port;
        this.simplex = true;
        this.duplex = false;
        sslTunnel = false;
        this.gatewayKey = "";
    }

    /**
     * Releases the current handle and reports state 1. For a direct connection it then reads the
     * proxy, either from the JVM system properties or from android.net.Proxy.
     */
    public void reconnect() {
        release();

        this.state = 1;
        this.onStateChanged(this.state);

        if (this.isDirect()) {
            String proxyPort;
            if (NetworkManager.useSystemProxy) {
                proxyHost = System.getProperty("http.proxyHost");
                proxyPort = System.getProperty("http.proxyPort");
                this.proxyPort = Integer.parseInt(TextUtils.isEmpty(proxyPort) ? "-1" : proxyPort);
            } else {
                proxyHost = Proxy.getHost(this.context);
                this.proxyPort = Proxy.getPort(this.context);
            }

            NetworkManager.NetworkType networkType = NetworkManager.getInstance().getNetworkType();
            NetworkManager.APN cmt = NetworkManager.getInstance().getApn();
            // A proxy is kept, with proxyMode 1, only when both host and port are set and the
            // network is Wi-Fi, or 2G with an unknown APN. For example, a proxy on port 8080 over
            // Wi-Fi gives mode 1, while the same proxy on any other network type becomes an empty
            // host with port 0.
            if (TextUtils.isEmpty(proxyHost) || this.proxyPort == -1) {
                proxyHost = "";
                this.proxyPort = 0;
                this.proxyMode = 0;
            } else if ((!(networkType == NetworkManager.NetworkType.NETWORK_2G && cmt == NetworkManager.APN.AP_UNKNOWN)) && networkType != NetworkManager.NetworkType.NETWORK_WIFI) {
                proxyHost = "";
                this.proxyPort = 0;
                this.proxyMode = 0;
            } else {
                this.proxyMode = 1;
            }
        }

        fd = -1;
        // Makes any connect still in flight skip its onStateChanged call.
        connectSeq++;

        // With no worker, or with one blocked inside connect where it cannot be notified, a new
        // thread is started. The old thread is interrupted; when its connect returns, it finds it
        // is no longer the thread field and closes its handle.
        if (this.thread == null || connecting) {
            Thread oldThread = this.thread;
            this.thread = new Thread(this);
            if (connecting && oldThread != null) {
                oldThread.interrupt();
            }
            connecting = false;
            this.thread.start();
        } else {
            // Otherwise the worker is waiting in run, and this wakes it to connect again.
            synchronized (this) {
                this.notify();
            }
        }
    }
}
