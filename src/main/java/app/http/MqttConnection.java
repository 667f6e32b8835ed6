/*
 * Wraps one MqttClientWrapper for a fixed server URI and client id, and turns its asynchronous
 * connect, disconnect, subscribe and unsubscribe into blocking calls. Each such call sets busy,
 * starts the client operation with a ResultCallback whose onSuccess and onFailure both end in
 * onTaskDone, and then polls busy every 100 ms on the calling thread. Pushes arriving on the
 * client reach QuoteRequestManager.onPush through the ClientIdentity listener installed by
 * createConnection. subscribedCodes holds the codes the client has confirmed, so resubscribe sends
 * only wanted codes missing from it; it is emptied whenever a new client is made or the connection
 * is torn down.
 */
package app.http;

import android.text.TextUtils;

import app.DeviceInfo;
import d.q.a.errorinfo.MqttLog;
import app.log2.NetLog;
import app.mqtt.ClientIdentity;
import app.mqtt.MqttClientWrapper;
import app.mqtt.ResultCallback;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MqttConnection 用于承载和管理一条 MQTT 连接。
 */
public class MqttConnection {
    public static final String TAG = "a";

    /**
     * Told of connect success or failure and of disconnect; may be null, so every use checks it
     * first.
     */
    public ConnectionListener listener;
    public MqttClientWrapper client;
    public String account;
    /**
     * Installed as the client's listener; it forwards each pushed topic and payload to
     * QuoteRequestManager, and callbackId keeps its hashCode.
     */
    public ClientIdentity callback;
    public int callbackId;
    // 当前连接的 TCP 地址
    public String serverUri = null;
    public String clientId = null;

    // 期望订阅的代码
    public CopyOnWriteArrayList<String> wantedCodes = new CopyOnWriteArrayList<>();
    // 已经订阅的代码
    public CopyOnWriteArrayList<String> subscribedCodes = new CopyOnWriteArrayList<>();
    // 连接繁忙
    public volatile boolean busy;

    /**
     * busy is volatile so that a clear done by a client callback on another thread is seen by the
     * polling loops.
     */
    public final void markBusy() {
        busy = true;
    }

    public final void markIdle() {
        busy = false;
    }

    public final boolean isBusy() {
        return busy;
    }

    /**
     * Creates the client at once but does not connect; connect2 must be called for that.
     */
    public MqttConnection(String serverUri, String clientId) {
        this.serverUri = serverUri;
        this.clientId = clientId;
        createConnection();
    }

    /**
     * True only when the client reports connected and its URI equals serverUri; an empty
     * serverUri, a null client or any exception gives false.
     */
    public boolean isConnected() {
        try {
            if (client != null) {
                if (TextUtils.isEmpty(serverUri)) {
                    return false;
                }
                return client.isConnected() && serverUri.equals(client.getServerUri());
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return false;
    }

    public String getHost() {
        return serverUri;
    }

    /**
     * Detaches the listener from the old client and drops it so its pushes stop reaching the
     * manager; with an empty serverUri no new client is made and client stays null.
     */
    public void reConnect() {
        MqttLog.logInfo(TAG, "MQTT连接重新创建===>reConnect(),", account, serverUri);
        if (client != null) {
            client.setListener(null);
            client = null;
        }
        if (TextUtils.isEmpty(serverUri)) {
            return;
        }
        createConnection();
    }

    /**
     * A new client has no subscriptions, so subscribedCodes is cleared here; any exception is
     * logged and not rethrown.
     */
    public final void createConnection() {
        try {
            MqttLog.logInfo(TAG, "MQTT连接开始创建===>initTcpConnect(),", account, serverUri);
            client = new MqttClientWrapper(serverUri, clientId);
            clearSubscribed();
            callback = new ClientIdentity(DeviceInfo.getVersion()) {
                @Override
                public void onMessage(String topic, byte[] payload) {
                    QuoteRequestManager.getInstance().onPush(topic, payload);
                }
            };
            callbackId = callback.hashCode();
            if (client != null) {
                client.setListener(callback);
            }
            MqttLog.logInfo(TAG, "MQTT连接创建成功===>initTcpConnect(),", account, serverUri);
        } catch (Exception e) {
            MqttLog.logErrorWithThrowable(TAG,"MQTT连接创建失败===>initTcpConnect(),", account, serverUri, e);
            NetLog.logException(e);
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static ConnectionListener getListener(MqttConnection connection) {
        return connection.listener;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns -1 when clientId or serverUri is empty, otherwise 0 whether already connected,
     * without a client, or after the attempt ends; whether the attempt worked is reported only
     * through listener.
     */
    public int connect2() {
        if (TextUtils.isEmpty(clientId)
                || TextUtils.isEmpty(serverUri)) {
            return -1;
        }
        if (isConnected()) {
            return 0;
        }
        if (client == null) {
            return 0;
        }
        // busy is set before connect starts, so the loop below cannot see idle before a callback
        // has run.
        markBusy();
        // client is not null here: a failed createConnection that left it null returns above.
        client.connect(new ResultCallback() {
            @Override
            public void onSuccess(String uri) {
                MqttLog.logInfo(getTag(), "MQTT连接成功===>onSuccess(),", account, uri);
                if (listener != null) {
                    listener.onConnected(uri);
                }
                onTaskDone(MqttConnection.this);
            }

            @Override
            public void onFailure(Throwable exception, String uri) {
                MqttLog.logErrorWithThrowable(getTag(),"MQTT连接失败===>onFailure(),", account, uri, exception);
                if (listener != null) {
                    listener.onConnectFailed(uri);
                }
                onTaskDone(MqttConnection.this);
            }
        });

        // 阻塞等待回调结束
        while (isBusy()) {
            try {
                MqttLog.logInfo(TAG, "MQTT连接等待===>connect(),", account, serverUri);
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt restores the thread's flag and stops waiting, so connect2 may
                // return before the callback fires; other exceptions are logged and polling goes
                // on.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
        MqttLog.logInfo(TAG, "MQTT连接等待结束===>connect(),", account, serverUri);

        return 0;
    }

    public void disconnect() {
        disconnect(false);
    }

    /**
     * The listener is detached before anything else, so no pushes arrive during teardown; when not
     * connected the method returns after that. isTCP true suppresses onDisconnected, and a failed
     * disconnect never notifies listener.
     */
    public void disconnect(final boolean isTCP) {
        if (client == null) {
            return;
        }
        client.setListener(null);
        if (!isConnected()) {
            return;
        }
        markBusy();
        // Subscriptions do not outlive the connection, so the confirmed set is emptied before the
        // request is sent.
        clearSubscribed();
        client.disconnect(new ResultCallback() {
            @Override
            public void onSuccess(String uri) {
                MqttLog.logInfo(getTag(), "MQTT断开连接成功===>onSuccess()", account, uri);
                if (listener != null && !isTCP) {
                    listener.onDisconnected();
                }
                onTaskDone(MqttConnection.this);
            }

            @Override
            public void onFailure(Throwable exception, String uri) {
                MqttLog.logErrorWithThrowable(getTag(),"MQTT断开连接失败===>onFailure()", account, uri, exception);
                onTaskDone(MqttConnection.this);
            }
        });

        while (isBusy()) {
            try {
                MqttLog.logInfo(TAG, "MQTT断开连接等待===>countryIpChanged()", account, serverUri);
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
        MqttLog.logInfo(TAG, "MQTT断开连接等待结束===>countryIpChanged()", account, serverUri);
    }

    /**
     * Drops the client and listener and clears the identity fields without disconnecting;
     * afterwards connect2 returns -1 and reConnect creates nothing, since clientId and serverUri
     * are null.
     */
    public void release() {
        if (client != null) {
            client.setListener(null);
            client = null;
        }
        setListener(null);

        serverUri = null;
        clientId = null;
        account = null;
    }

    public final void clearSubscribed() {
        subscribedCodes.clear();
    }

    /**
     * Works on a clone of wantedCodes and returns 0 without waiting when nothing is wanted or all
     * of it is already subscribed. Example: wanted [A, B, C] and subscribed [A] send [B, C]. The
     * result is 0 in every case.
     */
    public int resubscribe() {
        MqttLog.logInfoDetail(TAG, "MQTT订阅开始===>subCodes(),", account, serverUri, null, null, null, null, null);
        try {
            CopyOnWriteArrayList<String> hasSubscribeCodes = (CopyOnWriteArrayList<String>) wantedCodes.clone();
            if (hasSubscribeCodes.isEmpty() || subscribedCodes.containsAll(hasSubscribeCodes)) {
                return 0;
            }
            markBusy();
            hasSubscribeCodes.removeAll(subscribedCodes);
            String[] subs = hasSubscribeCodes.toArray(new String[0]);
            subscribeCodes(subs);
        } catch (Exception e) {
            NetLog.logException(e);
            // Clears busy so the loop below does not wait when subscribeCodes never started a
            // request.
            markIdle();
        }
        // Here an InterruptedException is only logged and polling continues.
        while (isBusy()) {
            try {
                MqttLog.logInfo(TAG, "MQTT订阅等待===>subscribe(),", account, serverUri);
                Thread.sleep(100);
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
        MqttLog.logInfo(TAG, "MQTT订阅等待结束===>subscribe(),", account, serverUri);
        return 0;
    }

    /**
     * Does not set busy itself; resubscribe sets it first. When the client is missing, not
     * connected or codes is null or empty, busy is cleared at once and nothing is sent.
     */
    public final void subscribeCodes(final String[] codes) {
        MqttLog.logInfoWithExtra(TAG, "MQTT订阅开始===>subCodes(codes),", account, serverUri, Arrays.toString(codes));
        try {
            if (client != null && isConnected() && codes != null && codes.length > 0) {
                client.subscribe(codes, new ResultCallback() {
                    @Override
                    public void onSuccess(String uri) {
                        try {
                            List<String> list = Arrays.asList(codes);
                            // addAllAbsent keeps subscribedCodes free of duplicates when codes
                            // overlap what is already confirmed.
                            subscribedCodes.addAllAbsent(list);
                        } catch (Exception e) {
                            NetLog.logException(e);
                        }
                        MqttLog.logInfoWithExtra(getTag(), "MQTT订阅成功===>onSuccess(),", account, uri, Arrays.toString(codes));
                        onTaskDone(MqttConnection.this);
                    }

                    @Override
                    public void onFailure(Throwable exception, String uri) {
                        MqttLog.logErrorDetail(getTag(),"MQTT订阅失败===>onFailure(),", account, uri, Arrays.toString(codes), null, null, null, exception);
                        try {
                            // A failed subscribe makes QuoteRequestManager reconnect all its
                            // connections before busy is cleared.
                            QuoteRequestManager.getInstance().reconnectAll();
                        } catch (Exception e) {
                            NetLog.logException(e);
                        }
                        onTaskDone(MqttConnection.this);
                    }
                });
                // Reinstalls callback as the client's listener; disconnect clears it and connect2
                // does not set it again.
                client.setListener(callback);
            } else {
                markIdle();
            }
        } catch (Exception e) {
            NetLog.logException(e);
            markIdle();
        }
    }

    /**
     * Null or empty codes return at once, and without a client nothing happens; isConnected is not
     * checked.
     */
    public void unsubscribe(final String[] codes) {
        if (codes == null || codes.length == 0) {
            return;
        }
        if (client != null) {
            List<String> list = Arrays.asList(codes);
            // Codes are dropped from the confirmed set before the request, so even after a failed
            // unsubscribe resubscribe would send them again while they are still wanted.
            subscribedCodes.removeAll(list);
            MqttLog.logInfoWithExtra(TAG, "MQTT解除订阅开始===>unSubCodes(subscribeArray),", account, serverUri, Arrays.toString(codes));
            try {
                markBusy();
                client.unsubscribe(codes, new ResultCallback() {
                    @Override
                    public void onSuccess(String uri) {
                        MqttLog.logInfoWithExtra(getTag(), "MQTT解除订阅成功===>onSuccess(),", account, uri, Arrays.toString(codes));
                        onTaskDone(MqttConnection.this);
                    }
                    @Override
                    public void onFailure(Throwable exception, String uri) {
                        MqttLog.logErrorDetail(getTag(), "MQTT解除订阅失败===>onFailure(),", account, uri, Arrays.toString(codes), null, null, null, exception);
                        onTaskDone(MqttConnection.this);
                    }
                });
            } catch (Exception e) {
                NetLog.logException(e);
                markIdle();
            }

            while (isBusy()) {
                try {
                    MqttLog.logInfo(TAG, "MQTT解除订阅等待===>unSubCodes(subscribeArray),", account, serverUri);
                    Thread.sleep(100);
                } catch (Exception e) {
                    NetLog.logException(e);
                }
            }
            MqttLog.logInfo(TAG, "MQTT解除订阅等待结束===>unSubCodes(subscribeArray),", account, serverUri);
        }
    }

    /**
     * onConnected and onConnectFailed receive the URI passed to the client's ResultCallback.
     */
    public interface ConnectionListener {
        void onConnected(String s);
        void onConnectFailed(String s);
        void onDisconnected();
    }

    /**
     * The single place where client callbacks end a blocking wait, by clearing busy.
     */
    public static void onTaskDone(MqttConnection c) {
        c.markIdle();
    }
}
