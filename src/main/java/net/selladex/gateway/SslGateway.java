/*
 * Opens SSL channels through the gateway SDK and routes their traffic by integer handle. connect
 * builds a certificate manager and configuration, connects, stores the channel under a fresh
 * handle and starts a ReceiveThread for it. That thread passes each received chunk to the
 * ResponseSink stored for the handle by registerHandler. sendData writes to the stored channel.
 * Failures surface through onException as onProgress(-1) on that handle's sink. closeConnection
 * removes the sink, stops the reader and releases the channel.
 */
package net.selladex.gateway;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Process;

import app.client.AddressUtil;
import app.log.Logger;
import app.net.NetConfig;
import app.net.ResponseSink;

import com.torvetor.network.api.TorvetorNetworkApiImp;
import com.koal.smf.constant.CertMgrType;
import com.koal.smf.constant.LogLevel;

import gateway.sdk.cert.CertManager;
import gateway.sdk.config.SslConfig;
import gateway.sdk.ssl.SslChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SslGateway {
    public static volatile SslGateway instance;
    /**
     * Static and concurrent because reader threads look up sinks while callers register or remove
     * them. Keys are the handles returned by connect.
     */
    public static Map<Integer, ResponseSink> handlers = new ConcurrentHashMap<>();
    /**
     * Vector gives synchronized add and remove for reader threads created by connect and removed
     * by closeConnection.
     */
    public Vector<ReceiveThread> receivers = new Vector<>();
    public Map<Integer, SslChannel> connections = new ConcurrentHashMap<>();
    /**
     * Starts at 1 and only increases, so handles are 1, 2, 3 … and never collide with the -1
     * failure value.
     */
    public static AtomicInteger nextHandle = new AtomicInteger(1);

    /**
     * Rewritten by every connect, so with several open channels it reflects the most recent one.
     * Later log text in send and close reads it.
     */
    public boolean duplex = false;//双向通道标识

    public SslGateway() {
        // Clearing the static map means building a second gateway drops every sink registered
        // through the first.
        handlers.clear();
    }

    /**
     * Static accessor through which a ReceiveThread reaches its owner's channel map.
     */
    public static Map getConnections(SslGateway gateway) {
        return gateway.connections;
    }

    /**
     * Writes the string with the platform default charset to the app files directory, replacing
     * any existing file. Returns the full path, or null after logging if writing fails.
     */
    public static String writeCertFile(Context context,
                                       String fileName, String data) {
        try {
            String filePathString = context.getFilesDir()
                    .getAbsolutePath()
                    + "/"
                    + fileName;
            File file = new File(filePathString);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(data.getBytes());
            }
            return filePathString;
        } catch (Exception e) {
            Logger.logError("writeCertFile exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Only the sink whose key equals the handle is told -1. With no such sink, the failure is only
     * logged.
     */
    public static void onException(int handle) {
        Logger.logError("格尔网关 exception,handle = " + handle);
        for (Map.Entry<Integer, ResponseSink> iterator : handlers
                .entrySet()) {
            int key = iterator.getKey();
            if (key == handle) {
                iterator.getValue().onProgress(-1);
                break;
            }
        }
    }

    public static SslGateway getInstance() {
        if (instance == null) {
            // The lock is an interned string literal, so any code synchronizing on the same
            // literal shares it. The volatile field makes the second null check see a complete
            // object.
            synchronized ("dzhgeerssl".intern()) {
                if (instance == null)
                    instance = new SslGateway();
            }
        }
        return instance;
    }

    /**
     * Prefers a non-empty copy in the files directory. Otherwise it opens an asset named by
     * getBaseStatus() plus one of two file names chosen by isBaseReady(). Any exception, such as a
     * missing asset, yields null.
     */
    public static String readRootCert(Context context, String fileName) {
        String result = null;
        try {
            File file = new File(context.getFilesDir().getAbsolutePath()
                    + "/" + fileName);
            InputStream inputStream = null;
            if (file.exists() && file.length() != 0) {
                inputStream = new FileInputStream(file);
            } else {
                AssetManager am = TorvetorNetworkApiImp.getInstance().getContext().getAssets();

                if (TorvetorNetworkApiImp.getInstance().isBaseReady()) {
                    inputStream = am.open(TorvetorNetworkApiImp
                            .getInstance().getBaseStatus()
                            + "Sm2RootTest.txt");
                } else {
                    inputStream = am.open(TorvetorNetworkApiImp
                            .getInstance().getBaseStatus()
                            + "Sm2Root.txt");
                }
            }
            result = AddressUtil.readStream(inputStream);
        } catch (Exception e) {
        }
        return result;
    }

    public void closeConnection(int handle) {
        SslChannel connection = null;

        // The sink is removed first, so a reader that fails after this point finds no sink and
        // onException only logs.
        for (Map.Entry<Integer, ResponseSink> iterator : handlers
                .entrySet()) {
            int key = iterator.getKey();
            if (key == handle) {
                handlers.remove(handle);
                break;
            }
        }
        // -1 is what connect returns on failure, so no channel or reader can exist for it.
        if (handle != -1) {
            connection = connections.get(handle);
            connections.remove(handle);

            // Only the first reader with this handle is stopped. The break also ends iteration
            // right after removing from the Vector, so the iterator is not advanced after the list
            // changed.
            for (Iterator<ReceiveThread> iterator = receivers.iterator(); iterator
                    .hasNext(); ) {
                ReceiveThread receiveThread = iterator.next();
                if (receiveThread.getHandle() == handle) {
                    // running is cleared before the channel is released. A receive that returns
                    // null because of the release then ends the loop without reporting an error.
                    receiveThread.stopReading();
                    String tempStr = "关闭格尔" + (duplex ? "双向" : "单向") + "网关读数线程,handle = " + handle;
                    Logger.logError(tempStr);
                    receivers.remove(receiveThread);
                    break;
                }
            }
            if (connection != null) {
                connection.release();

                String tempStr = "关闭格尔" + (duplex ? "双向" : "单向") + "网关SSL（releaseResource）,result = ";
                Logger.logError(tempStr);
            }
        }
    }

    /**
     * Returns the new handle, or -1 if the SDK connect reports non-zero or anything throws. A null
     * or empty cert selects one-way mode.
     */
    public int connect(String ip, int port, int timeout, String cert) {
        try {
            duplex = (cert == null || cert.isEmpty()) ? false : true;
            CertManager sslMgr = new CertManager(
                    CertMgrType.CERT_MGR_SIMPLE);
            sslMgr.setConfig(buildSslConfig(cert));
            SslChannel connection = new SslChannel(sslMgr);
            String tempStr = "准备连接格尔" + (duplex ? "双向" : "单向") + "网关（sslConnect," + ip + ":" + port
                    + "）";
            Logger.logError(tempStr);
            // Two-way mode is requested only when a non-empty cert was given.
            if (connection.connect(ip, port, timeout, duplex) != 0) {
                return -1;
            }
            // The channel is kept under a new handle above 0 and read by its own thread.
            int handle = nextHandle.getAndIncrement();
            // Stored before the thread starts, so the reader's lookup of its handle finds this
            // channel.
            connections.put(handle, connection);
            ReceiveThread receiveThread = new ReceiveThread();
            // These fields are set before start(), which makes them visible to the new thread.
            receiveThread.handle = handle;
            receiveThread.running = true;
            receiveThread.duplex = duplex;
            receiveThread.owner = this;
            receivers.add(receiveThread);
            receiveThread.start();
            return handle;

        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * A null or empty cert name falls back to a fixed default. Certificate and log paths both come
     * from NetConfig's full URL. SDK logging is DEBUG only when isBaseReady() is true.
     */
    public SslConfig buildSslConfig(String cert) {
        SslConfig config =
                new SslConfig(
                        (cert == null || cert.isEmpty()) ? "nsslgeer" : cert);
        config.setCertPath(NetConfig.getInstance().getFullUrl());
        config.setLogPath(NetConfig.getInstance().getFullUrl());
        config.setLogLevel(TorvetorNetworkApiImp.getInstance()
                .isBaseReady() ?
                LogLevel.DEBUG
                : LogLevel.NONE);

        // If the root certificate cannot be read, the array holds a single null entry.
        String certValue = readRootCert(
                TorvetorNetworkApiImp
                        .getInstance().getContext(),
                "root.pem");
        config.setRootCerts(new String[]{certValue});
        return config;
    }

    /**
     * Replaces any sink already stored under the handle. Chunks that arrive before registration
     * are skipped by the reader.
     */
    public void registerHandler(ResponseSink _handler, int _handle) {
        handlers.put(_handle, _handler);
    }

    public void sendData(int handle, byte[] data) {
        if (data == null)
            return;
        String tempStr = null;
        // An unknown or closed handle is not an error thrown to the caller: it is logged and
        // reported through onException.
        if (connections.get(handle) != null) {
            tempStr = "发送格尔" + (duplex ? "双向" : "单向") + "网关请求（ sslSend）,length:" + data.length;
            Logger.logError(tempStr);

            connections.get(handle).send(data);
            tempStr = "发送格尔" + (duplex ? "双向" : "单向") + "网关请求（ sslSend）,result:";
            Logger.logError(tempStr);
        } else {
            tempStr = "发送格尔" + (duplex ? "双向" : "单向") + "网关请求，通道异常，不存在对应套接字链接";
            Logger.logError(tempStr);
            onException(handle);
        }
    }

    /**
     * Inner thread that drains one channel. connect sets its fields before starting it.
     */
    public class ReceiveThread extends Thread {
        public int handle;
        /**
         * Checked before each receive. stopReading clears it so the loop ends after the current
         * receive returns.
         */
        public boolean running;
        public boolean duplex;
        public SslGateway owner;

        public void stopReading() {
            running = false;
        }

        public int getHandle() {
            return handle;
        }

        @Override
        public void run() {
            // Background priority keeps the blocking read loop from competing with UI work.
            Process.setThreadPriority(
                    Process.THREAD_PRIORITY_BACKGROUND);
            String tempStr;
            // Reads until stopReading; a channel that closes while still running counts as a
            // receive failure.
            if (running) {
                try {
                    // Cast needed because getConnections returns a raw Map.
                    SslChannel connection = (SslChannel) getConnections(owner).get(handle);
                    if (connection != null) {
                        tempStr = "格尔" + (duplex ? "双向" : "单向") + "网关准备接收到请求-sslRecv：" + handle;
                        Logger.logError(tempStr);
                        byte[] data;
                        while (running && (data = connection.receive(0)) != null) {
                            // The sink is looked up for each chunk, so a sink registered after the
                            // thread started still gets later data.
                            ResponseSink sink = handlers.get(handle);
                            if (sink != null) {
                                sink.onData(data);
                            }
                        }
                        if (running) {
                            onException(handle);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading reaches the sink as -1 progress, even after
                    // stopReading.
                    tempStr = "格尔" + (duplex ? "双向" : "单向") + "网关sslRecv()-exception:" + e.getMessage();
                    Logger.logError(tempStr);
                    onException(handle);
                }
            }
        }
    }
}
