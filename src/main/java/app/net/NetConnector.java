/*
 * Sends one batch of requests over a short-lived native socket and passes the replies back to the
 * request. start2 chooses an HTTP proxy, then starts a worker thread or wakes the existing one.
 * The worker's connect arms the request's timeout message, resolves a domain name, opens the
 * socket, registers this object as its receiver and sends the encoded requests. onData parses the
 * replies, optionally checks the target with a ConnectionCheck, hands each response to
 * NetworkManager and to the request, and then closes the socket. Failures go through onProgress,
 * and closeSocket interrupts the worker so that its loop ends.
 */
package app.net;

import android.content.Context;
import android.net.Proxy;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.android.dazhihui.jni.DzhNative;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.torvetor.network.api.TorvetorNetworkApiImp;

import app.log.Logger;
import app.net.request.PacketResponse;
import app.net.request.TradeResponse;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetConnector implements AbstractRequest.MessageListener, ResponseSink, Runnable {

    public Context context;
    public String gt;
    /**
     * socketFd starts at Integer.MIN_VALUE and is -1 once closed or reset; any negative value
     * means no socket is open.
     */
    public int port, proxyPort = -1, socketFd = Integer.MIN_VALUE, proxyMode = 0;
    public NioRequest request;
    public Thread thread = null;
    public boolean running = false;
    /**
     * start2 sets it under the lock and the worker clears it, so a wakeup that start2 did not
     * request does not trigger another connect.
     */
    private boolean pending = false;

    public ConnectionCheck validator;
    /**
     * Passed to the validator along with the target host and port.
     */
    public String label;

    // Bit 1: an IPv4 address is present, bit 2: an IPv6 address is present.
    public static int getNetworkFlags() {
        int flags = 0;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Loopback and link-local addresses never count.
                    if (inetAddress == null || inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress()) {
                        continue;
                    }
                    String name = intf.getDisplayName();
                    // Mode 1 only counts wlan interfaces, any other mode only non-wlan ones.
                    if (NetworkManager.getInstance().getConnectionMode() == 1) {
                        if (name != null && name.toLowerCase().startsWith("wlan")) {
                            if (inetAddress instanceof Inet6Address) {
                                flags |= 2;
                            } else {
                                flags |= 1;
                            }
                        }
                    } else if (name == null || name.toLowerCase().startsWith("wlan")) {
                        continue;
                    } else if (inetAddress instanceof Inet6Address) {
                        flags |= 2;
                    } else {
                        flags |= 1;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception during enumeration ends the scan and returns the bits found so far. For
        // example, in mode 1 a wlan0 interface with one IPv4 and one IPv6 address gives 3.
        return flags;
    }

    public NetConnector(Context cont) {
        this.context = cont;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onMessage(int errorCode) {
        // Any error code closes the socket; the code itself is not examined.
        closeSocket();
    }

    @Override
    public void onProgress(int progress) {
        // The progress value is ignored. The request receives a message with what 1 carrying a new
        // Exception, then the socket is closed and onException receives that same exception.
        Exception e = new Exception();
        if (this.request != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = e;
            this.request.resendMessage(msg);
        }
        closeSocket();
        onException(e);
    }

    @Override
    public void onData(byte[] data) {
        List<PacketResponse> responses;

        try {
            // Replies are parsed with TradeResponse while trade is available, and with
            // PacketResponse otherwise.
            if (TorvetorNetworkApiImp.getInstance().isTradeAvailable()) {
                responses = TradeResponse.parsePacks(data);
            } else {
                responses = PacketResponse.parse(data);
            }
        } catch (IllegalStateException e) {
            // A reply that cannot be decoded reaches the request as a failed attempt.
            onProgress(-1);
            return;
        }

        // If the validator rejects the target, every parsed response is dropped and the socket is
        // only closed.
        if (this.validator != null && !this.validator.check(this.gt, this.port, this.label)) {
            closeSocket();
            return;
        }
        for (PacketResponse response : responses) {
            // Each response goes to NetworkManager first and then to the request as a message with
            // what 2, in parse order.
            NetworkManager.getInstance().handleResponse(response);
            NetworkManager.getInstance().dispatchResponse(this.request, response);
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = response;
            this.request.resendMessage(msg);
        }
        // A single batch of replies ends the exchange.
        closeSocket();
    }

    /**
     * Empty hook that receives the exception built in onProgress.
     */
    public void onException(Exception e) {
    }

    public boolean isValidHost(String gt) {
        // Matches dot-separated labels of 1 to 63 letters, digits or hyphens that neither start
        // nor end with a hyphen, followed by a final label of 2 to 6 letters. "example.com"
        // matches. A dotted numeric address does not, so it skips the DNS lookup.
        Pattern patt = Pattern.compile("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$");
        Matcher matcher = patt.matcher(gt);
        return matcher.matches();
    }

    public final boolean connect() {
        String host;

        Message msg = Message.obtain();
        msg.what = 0;
        // A message with what 0 is posted to the request after its timeout, whether or not the
        // connection succeeds.
        this.request.sendMessageDelayed(msg, this.request.getTimeout());
        if (isValidHost(gt)) {
            try {
                // On success gt is replaced by the numeric address, so later attempts skip the
                // lookup. On failure the name is kept. Either way, TorvetorNetworkApiImp is told
                // the result.
                InetAddress address = InetAddress.getByName(gt);
                Logger.logWarning(gt + "域名解析成功，IP地址: " + address.getHostAddress());
                host = address.getHostAddress();

                TorvetorNetworkApiImp.getInstance().setBaseCode(address.getHostAddress());
            } catch (UnknownHostException xcption) {
                TorvetorNetworkApiImp.getInstance().setBaseKey(gt);
                host = gt;
            }

            gt = host;
        }

        int fd = DzhNative.getInstance().createConnection(gt, port, proxyHost, proxyPort, proxyMode);
        // A worker whose thread field was cleared or replaced closes the handle it just got and
        // returns false. run ignores this return value.
        if (this.thread != null && Thread.currentThread().equals(this.thread)) {
            if (fd >= 0) {
                socketFd = fd;
                DzhNative.getInstance().registDispatchReceive(this, socketFd);

                // The request is marked not cancelled and registered with NetworkManager before
                // its encoded bytes are sent. The send result is not checked.
                this.request.setCancelled(false);
                NetworkManager.getInstance().registerRequest(this.request);

                byte[] data = this.request.encodeRequests();
                DzhNative.getInstance().send(data, socketFd);

                return true;
            } else {
                // A failed open is reported like any other failure: the request gets a message
                // with what 1 and the socket is closed.
                onProgress(-1);
            }
        } else {
            DzhNative.getInstance().closeConnection(fd);
        }
        return false;
    }

    public String proxyHost = null;

    public void setTarget(String gt, int port) {
        this.gt = gt;
        this.port = port;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void attachRequest(NioRequest request) {
        this.request = request;
        // The request reports back through this object's MessageListener methods.
        this.request.setResultListener(this);
    }

    public void setValidator(ConnectionCheck validator) {
        this.validator = validator;
    }

    /**
     * Closes the socket if it is open and interrupts the worker. Clearing thread lets run's final
     * block reset running, and lets the next start2 start a fresh worker.
     */
    public synchronized void closeSocket() {
        if (socketFd >= 0) {
            DzhNative.getInstance().closeConnection(socketFd);
            socketFd = -1;
        }
        if (this.thread != null && this.thread.isAlive()) {
            Thread thd = this.thread;
            if (thd != null) {
                thd.interrupt();
                thread = null;
            }
        }
    }

    /**
     * Closes any open socket and recomputes the proxy, then starts the worker or wakes it for
     * another connect.
     */
    public void start2() {
        synchronized (this) {
            if (socketFd >= 0) {
                DzhNative.getInstance().closeConnection(socketFd);
            }
            String httpProxyPort;
            if (NetworkManager.useSystemProxy) {
                proxyHost = System.getProperty("http.proxyHost");
                httpProxyPort = System.getProperty("http.proxyPort");
                proxyPort = Integer.parseInt(TextUtils.isEmpty(httpProxyPort) ? "-1" : httpProxyPort);
            } else {
                proxyHost = Proxy.getHost(context);
                proxyPort = Proxy.getPort(context);
            }

            NetworkManager.NetworkType networkType = NetworkManager.getInstance().getNetworkType();
            NetworkManager.APN apn = NetworkManager.getInstance().getApn();
            // A proxy is kept, with proxyMode 1, only with both host and port set, on Wi-Fi or on
            // 2G with an unknown APN. For example, port 8080 on any other network type is reset to
            // an empty host with port 0.
            if (TextUtils.isEmpty(proxyHost) || proxyPort == -1) {
                proxyHost = "";
                proxyPort = 0;
                proxyMode = 0;
            } else if ((!(networkType == NetworkManager.NetworkType.NETWORK_2G && apn == NetworkManager.APN.AP_UNKNOWN)) && networkType != NetworkManager.NetworkType.NETWORK_WIFI) {
                proxyHost = "";
                proxyPort = 0;
                proxyMode = 0;
            } else {
                proxyMode = 1;
            }

            // The previous handle was closed above; -1 marks that no socket exists until connect
            // opens one.
            socketFd = -1;
            if (this.thread == null) {
                // A wakeup left over from a worker that was interrupted belongs to no new worker.
                this.pending = false;
                this.thread = new Thread(this);
                this.thread.start();
            } else {
                synchronized (this) {
                    this.pending = true;
                    this.notify();
                }
            }
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(10);
        this.running = true;
        while (this.running) {
            this.connect();
            synchronized (this) {
                try {
                    // Waits until start2 sets pending. An interrupt from closeSocket ends the loop
                    // instead.
                    while (!this.pending) {
                        this.wait();
                    }
                    this.pending = false;
                } catch (InterruptedException e1) {
                    break;
                }
            }
        }
        synchronized (this) {
            // Clears the fields only if closeSocket already dropped the thread or this is still
            // the registered worker, so a newer worker started by start2 keeps them.
            if (this.thread == null || this.thread == Thread.currentThread()) {
                this.running = false;
                this.thread = null;
            }
        }
    }

    /**
     * Decides whether replies from a host, port and label are accepted; false drops them and
     * closes the socket.
     */
    public interface ConnectionCheck {
        boolean check(String host, int port, String label);
    }
}
