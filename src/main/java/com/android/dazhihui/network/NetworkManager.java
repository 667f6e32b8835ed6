package com.android.dazhihui.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.torvetor.network.api.TorvetorNetworkApiImp;

import app.client.AddressUtil;
import app.net.ConnectionBase;
import app.net.NetConfig;
import app.net.NetConnector;
import app.net.request.ByteReader;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.util.FeatureSwitches;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Sends quote requests over the long market connections and routes each reply packet back to the
 * request that asked for it. Dispatch: request 1000 goes to a dispatch server (string resource
 * DISPATCH_SM_SERVER via FeatureSwitches) on a one-shot NetConnector; its reply holds the market
 * server addresses, the first is kept in NetConfig (primary host/port) and the market connection
 * opens to it. Replies arrive in request order; a request other than BEFRORE_LOGIN/PROTOCOL_SPECIAL
 * ends with packet 2963, whose echo closes it. A request holding a 2978 registration stays to
 * receive the pushes until the next registration replaces it.
 */
public class NetworkManager {
    public static boolean useSystemProxy = false;
    /** Delay before a dropped market connection is opened again. */
    public static long reconnectDelay = 3000;
    private static volatile NetworkManager instance;

    public enum NetworkType { NETWORK_NONE, NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_5G, NETWORK_UNKNOWN }

    public enum APN { AP_UNKNOWN, AP_WAP, AP_NET }

    /** Told on the main thread each time the market connection is (re)established. */
    public interface NetworkListener {
        void finishMarketDispatch();
    }

    public interface MarketDispatchListener extends NetworkListener {
    }

    public interface NetworkStatusListener extends NetworkListener {
    }

    /** Connection state of the market server: 0 closed, 1 connecting, 2 connected. */
    public final MutableLiveData<Integer> connectionState = new MutableLiveData<>(0);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CopyOnWriteArrayList<NetworkListener> marketListeners = new CopyOnWriteArrayList<>();
    /** Requests sent and waiting for replies, oldest first. */
    public final CopyOnWriteArrayList<NioRequest> sent = new CopyOnWriteArrayList<>();
    /** Packet ids each sent request still expects a reply for. */
    public final Map<NioRequest, Set<Integer>> expected = new ConcurrentHashMap<>();
    /** Requests waiting for their connection to come up. */
    public final CopyOnWriteArrayList<NioRequest> waiting = new CopyOnWriteArrayList<>();
    /** Sent requests dropped before their 2963 echo: they take their replies, undelivered, so a newer request doesn't. */
    public final Set<NioRequest> dropped = ConcurrentHashMap.newKeySet();

    public MarketConnection market, szMarket, trade;
    public NetConnector dispatcher;
    public OkHttpClient httpClient;
    public boolean smSwitching, level2Dispatch, closedByUser, dispatching;

    /** Ends a dispatch attempt that timed out or failed, so the next request may start another. */
    public final RequestCallback dispatchCallback = new RequestCallback() {
        @Override
        public void handleTimeout(Request req) {
            dispatching = false;
            app.main.core.ui.event.EventBus.getInstance().notifyReady(false);
        }

        @Override
        public void handleResponse(Request req, Response resp) {
        }

        @Override
        public void netException(Request req, Exception e) {
            dispatching = false;
            app.main.core.ui.event.EventBus.getInstance().notifyReady(false);
        }
    };
    public long nextSequence, szNextSequence, lastLoginTime, lastRequestTime;

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) instance = new NetworkManager();
            }
        }
        return instance;
    }

    public static NetworkManager getNetworkManagerInstant() {
        return getInstance();
    }

    public Context getContext() {
        return DzhApplication.getInstance();
    }

    // ---- network state ----

    public NetworkInfo activeNetwork() {
        Context c = getContext();
        ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public NetworkType getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) return NetworkType.NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) return NetworkType.NETWORK_WIFI;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkType.NETWORK_UNKNOWN;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            default:
                return NetworkType.NETWORK_3G;
        }
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile or other. */
    public int getNetType() {
        NetworkType t = getNetworkType();
        return t == NetworkType.NETWORK_NONE ? 0 : t == NetworkType.NETWORK_WIFI ? 1 : 2;
    }

    /** 1 when on Wi-Fi (NetConnector then looks at wlan interfaces only), else 0. */
    public int getConnectionMode() {
        return getNetType() == 1 ? 1 : 0;
    }

    public APN getApn() {
        NetworkInfo info = activeNetwork();
        String extra = info == null ? null : info.getExtraInfo();
        if (extra == null) return APN.AP_UNKNOWN;
        extra = extra.toLowerCase();
        return extra.contains("wap") ? APN.AP_WAP : extra.contains("net") ? APN.AP_NET : APN.AP_UNKNOWN;
    }

    public boolean isConnected() {
        return market != null && market.getState() == 2;
    }

    public boolean isSzMarketConnected() {
        return szMarket != null && szMarket.getState() == 2;
    }

    public ConnectionBase getConnection() {
        return isConnected() ? market : null;
    }

    // ---- dispatch and connections ----

    /** Asks the first configured dispatch server for the market addresses (request 1000). */
    public void startDispatch() {
        if (dispatching) return;
        String[] servers = FeatureSwitches.getConfiguredDispatchServers();
        if (servers == null || servers.length == 0 || TextUtils.isEmpty(servers[0])) {
            connectMarket();
            return;
        }
        String[] addr = AddressUtil.parseAddress(servers[0].trim());
        PacketWriter w = new PacketWriter(1000);
        w.writeByte(getNetType());
        NioRequest request = new NioRequest(w, NioRequest.NioRequestType.BEFRORE_LOGIN);
        request.setCallback(dispatchCallback);
        dispatching = true;
        if (dispatcher != null) dispatcher.closeSocket();
        dispatcher = new NetConnector(getContext());
        dispatcher.setTarget(addr[0], Integer.parseInt(addr[1]));
        dispatcher.setLabel("dispatch");
        dispatcher.attachRequest(request);
        dispatcher.start2();
    }

    /** Reads a 1000 reply: a string array of "host:port" market servers; the first is used. */
    public void applyDispatch(byte[] body) {
        dispatching = false;
        ByteReader reader = new ByteReader(body);
        String[] servers = reader.readStringArray();
        reader.close();
        if (servers.length == 0) return;
        String[] addr = AddressUtil.parseAddress(servers[0]);
        NetConfig config = NetConfig.getInstance();
        config.primaryHost = addr[0];
        config.primaryPort = Integer.parseInt(addr[1]);
        // also the market address that 站点选择 and the address screen show
        config.secondaryHost = addr[0];
        config.backupPort = config.primaryPort;
        // the reply comes on the dispatch connection's thread; the waiting screen is told on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                app.main.core.ui.event.EventBus.getInstance().notifyReady(true);
            }
        });
        connectMarket();
    }

    public void connectMarket() {
        NetConfig config = NetConfig.getInstance();
        if (TextUtils.isEmpty(config.getPrimaryHost()) || config.getPrimaryPort() <= 0) return;
        if (market == null) market = new MarketConnection(AbstractRequest.ServerAddressType.MARKET);
        // a dispatch again (the start's and a request's) to the address of the live link keeps it and its replies
        else if (market.getState() == 2 && config.getPrimaryHost().equals(market.host) && config.getPrimaryPort() == market.port) return;
        closedByUser = false;
        market.connectDirect(config.getPrimaryHost(), config.getPrimaryPort());
        market.reconnect();
    }

    /** Level-2 Shenzhen market, whose address the 1000 reply on the market link put in NetConfig. */
    public void connectSzMarket() {
        NetConfig config = NetConfig.getInstance();
        if (TextUtils.isEmpty(config.getProxyAddr()) || config.getRetryCount() <= 0) return;
        if (szMarket == null) szMarket = new MarketConnection(AbstractRequest.ServerAddressType.SZMARKET);
        szMarket.connectDirect(config.getProxyAddr(), config.getRetryCount());
        szMarket.reconnect();
    }

    /**
     * Trade server at NetConfig's gateway address; with a gateway token it goes through the SSL
     * tunnel, otherwise direct. Without a gateway address, the trade address saved on the address
     * screen (ScrectScreen's "max911_wt_address", "host:port" or "host/port") is taken.
     */
    public MarketConnection tradeConnection() {
        NetConfig config = NetConfig.getInstance();
        if (TextUtils.isEmpty(config.getGatewayHost()) || config.getGatewayPort() <= 0) {
            String[] stored = AddressUtil.parseAddress(app.settings.LocalDataStore.getInstance().getString("max911_wt_address"));
            if (stored[0].isEmpty() || stored[1].isEmpty() || !TextUtils.isDigitsOnly(stored[1])) return null;
            config.setGatewayHost(stored[0]);
            config.setGatewayPort(Integer.parseInt(stored[1]));
        }
        if (trade == null) {
            trade = new MarketConnection(AbstractRequest.ServerAddressType.DELEGATE);
            if (TextUtils.isEmpty(config.getToken())) {
                trade.connectDirect(config.getGatewayHost(), config.getGatewayPort());
            } else {
                trade.connectProxy(config.getGatewayHost(), config.getGatewayPort(), config.getToken());
            }
        }
        return trade;
    }

    public void reconnect() {
        if (TextUtils.isEmpty(NetConfig.getInstance().getPrimaryHost())) {
            startDispatch();
        } else {
            connectMarket();
        }
    }

    /** Drops every connection; requests in flight get a network error. */
    public void disconnect() {
        closedByUser = true;
        dispatching = false;
        for (MarketConnection c : new MarketConnection[]{market, szMarket, trade}) {
            if (c != null) c.disconnect();
        }
        trade = null;
        failAll(null, new IOException("disconnected"));
        connectionState.postValue(0);
    }

    /** Closes the market links and dispatches again (host changed). */
    public void resetConnection() {
        disconnect();
        startDispatch();
    }

    public void connectWithLogin(boolean open) {
        smSwitching = false;
        if (open || !isConnected()) reconnect();
    }

    /** Called when the app comes back to the foreground: reconnect if the link dropped. */
    public void requestRefresh() {
        if (!isConnected() && isNetworkAvailable()) reconnect();
    }

    public void setSmSwitching(boolean switching) {
        this.smSwitching = switching;
    }

    public void setLevel2Dispatch(boolean level2Dispatch) {
        this.level2Dispatch = level2Dispatch;
    }

    public void setNextSequence(long seq) {
        this.nextSequence = seq;
    }

    public void setSzNextSequence(long seq) {
        this.szNextSequence = seq;
    }

    public long getSzNextSequence() {
        return szNextSequence;
    }

    public void setLastLoginTime(long t) {
        this.lastLoginTime = t;
    }

    public void setLastRequestTime(long t) {
        this.lastRequestTime = t;
    }

    // ---- listeners ----

    public void addMarketDispatchListener(NetworkListener l) {
        if (l != null && !marketListeners.contains(l)) marketListeners.add(l);
    }

    public void removeMarketDispatchListener(NetworkListener l) {
        marketListeners.remove(l);
    }

    public void registerMarketDispatchListener(NetworkListener l) {
        addMarketDispatchListener(l);
    }

    public void unregisterMarketDispatchListener(NetworkListener l) {
        removeMarketDispatchListener(l);
    }

    public void addMarketListener(NetworkListener l) {
        addMarketDispatchListener(l);
    }

    public void removeMarketListener(NetworkListener l) {
        removeMarketDispatchListener(l);
    }

    public void registerMarketListener(NetworkListener l) {
        addMarketDispatchListener(l);
    }

    public void unregisterMarketListener(NetworkListener l) {
        removeMarketDispatchListener(l);
    }

    public void addNetworkListener(NetworkListener l) {
        addMarketDispatchListener(l);
    }

    public void removeNetworkListener(NetworkListener l) {
        removeMarketDispatchListener(l);
    }

    public void registerNetworkListener(NetworkListener l) {
        addMarketDispatchListener(l);
    }

    public void unregisterNetworkListener(NetworkListener l) {
        removeMarketDispatchListener(l);
    }

    public void addListener(NetworkListener l) {
        addMarketDispatchListener(l);
    }

    public void removeListener(NetworkListener l) {
        removeMarketDispatchListener(l);
    }

    public void registerListener(NetworkListener l) {
        addMarketDispatchListener(l);
    }

    public void unregisterListener(NetworkListener l) {
        removeMarketDispatchListener(l);
    }

    public void addStatusListener(NetworkListener l) {
        addMarketDispatchListener(l);
    }

    public void removeStatusListener(NetworkListener l) {
        removeMarketDispatchListener(l);
    }

    public void notifyMarketDispatch() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (NetworkListener l : marketListeners) l.finishMarketDispatch();
            }
        });
    }

    // ---- sending ----

    public void sendRequest(AbstractRequest request) {
        if (request == null) return;
        if (request instanceof HttpRequest) {
            sendHttpRequest((HttpRequest) request);
        } else if (request instanceof NioRequest) {
            send((NioRequest) request);
        }
    }

    public void addRequest(AbstractRequest request) {
        sendRequest(request);
    }

    /** Sends an unregister-style request (autoSend off): no reply is awaited. */
    public void cancelRequest(NioRequest request) {
        send(request);
    }

    public void send(NioRequest request) {
        if (request == null) return;
        lastRequestTime = System.currentTimeMillis();
        request.finished = false;
        MarketConnection conn = connectionFor(request);
        if (request.isAutoSend()) {
            Message timeout = Message.obtain();
            timeout.what = 0;
            request.sendMessageDelayed(timeout, request.getTimeout());
        }
        if (conn == null || conn.getState() != 2) {
            if (!waiting.contains(request)) waiting.add(request);
            if (conn == null && request.serverType != AbstractRequest.ServerAddressType.MARKET) {
                fail(request, new IOException("no server address for " + request.serverType));
                return;
            }
            if (conn == null) {
                if (isNetworkAvailable()) reconnect();
            } else if (conn.getState() == 0) {
                conn.reconnect();
            }
            return;
        }
        write(conn, request);
    }

    public MarketConnection connectionFor(NioRequest request) {
        switch (request.serverType) {
            case SZMARKET:
                return isSzMarketConnected() ? szMarket : market;
            case DELEGATE:
            case NEWTRADE:
                return tradeConnection();
            default:
                return market;
        }
    }

    /** Every sent request is booked (also untimed ones), so its 2963 echo is matched to it. */
    public void write(MarketConnection conn, NioRequest request) {
        registerRequest(request);
        byte[] frame = request.encodeRequests();
        if (frame == null) {
            fail(request, new IOException("encode failed"));
            return;
        }
        conn.sendData(frame);
    }

    /** Records the packet ids of a request about to be sent so its replies find it. */
    public void registerRequest(NioRequest request) {
        Set<Integer> ids = ConcurrentHashMap.newKeySet(); // the reader thread counts it down while the main thread registers
        // A request may hold empty slots (a page whose sections are not built yet); its encode fails it.
        for (PacketWriter w : request.getRequests()) if (w != null) ids.add(w.getId());
        if (request.requestType != NioRequest.NioRequestType.BEFRORE_LOGIN && request.requestType != NioRequest.NioRequestType.PROTOCOL_SPECIAL) ids.add(2963);
        if (ids.contains(2978)) {
            // An older push registration stops taking pushes; one still waiting for its 2963 echo keeps waiting for it.
            for (NioRequest old : sent) {
                Set<Integer> was = expected.get(old);
                if (old != request && was != null && was.remove(2978) && was.isEmpty()) forget(old);
            }
        }
        expected.put(request, ids);
        dropped.remove(request);
        if (!sent.contains(request)) sent.add(request);
    }

    public void removeRequest(AbstractRequest request) {
        if (request instanceof NioRequest) {
            Set<Integer> ids = expected.get(request);
            if (ids != null && ids.contains(2963)) {
                ids.remove(2978);
                dropped.add((NioRequest) request);
            } else {
                forget((NioRequest) request);
            }
            waiting.remove(request);
        }
    }

    public void forget(NioRequest request) {
        sent.remove(request);
        expected.remove(request);
        dropped.remove(request);
    }

    /** A timed-out request set to cancel on timeout is dropped so late replies are ignored. */
    public void onRequestTimeout(AbstractRequest request) {
        removeRequest(request);
    }

    public void clearQueue() {
        waiting.clear();
        sent.clear();
        expected.clear();
    }

    public void fail(AbstractRequest request, Exception e) {
        if (request instanceof NioRequest) forget((NioRequest) request);
        waiting.remove(request);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = e;
        request.resendMessage(msg);
    }

    /** Fails every request bound to a connection (all of them when conn is null). */
    public void failAll(MarketConnection conn, Exception e) {
        List<NioRequest> all = new ArrayList<>(sent);
        all.addAll(waiting);
        for (NioRequest r : all) {
            if (conn == null || connectionFor(r) == conn) fail(r, e);
        }
    }

    // ---- receiving ----

    /** Replies the manager itself acts on: 1000 carries the market server addresses. */
    public void handleResponse(PacketResponse response) {
        PacketResponse.ResponseData data = response.getResponseData();
        if (data != null && data.id == 1000 && dispatching) {
            applyDispatch(data.data);
        }
    }

    /**
     * Books one reply against its request: the 2963 echo ends the request, other packets count
     * down the ids it waits for. Returns false for the end marker, which is not delivered.
     */
    public boolean dispatchResponse(NioRequest request, PacketResponse response) {
        Set<Integer> ids = expected.get(request);
        int id = response.getResponseData() == null ? -1 : response.getResponseData().id;
        if (id == 2963) {
            if (ids == null || !ids.contains(2978)) {
                forget(request);
            } else {
                ids.retainAll(Collections.singleton(2978));
            }
            return false;
        }
        if (ids != null && !ids.contains(2963) && !ids.contains(2978) && request.pendingCount <= 1 && !request.keepAlive) {
            forget(request);
        }
        return true;
    }

    /** The oldest sent request that waits for this reply. */
    public NioRequest match(MarketConnection conn, PacketResponse response) {
        PacketResponse.ResponseData data = response.getResponseData();
        for (NioRequest r : sent) {
            if (connectionFor(r) != conn) continue;
            if (response instanceof TradeResponse) {
                if (r instanceof TradeRequest && (r.header == ((TradeResponse) response).tag || r.header == 0)) return r;
                continue;
            }
            Set<Integer> ids = expected.get(r);
            if (data != null && ids != null && ids.contains(data.id)) return r;
        }
        return null;
    }

    /** The trade connection carries trade frames (app.trade.protocol.Packet); the market links carry quote packets. */
    public void onPackets(MarketConnection conn, byte[] packet) {
        List<PacketResponse> responses;
        try {
            responses = conn.type == AbstractRequest.ServerAddressType.DELEGATE
                    ? TradeResponse.parsePacks(packet) : PacketResponse.parse(packet);
        } catch (IllegalStateException e) {
            // A reply that cannot be decoded fails the connection, so its requests get an error.
            conn.onProgress(-1);
            return;
        }
        for (PacketResponse response : responses) {
            handleResponse(response);
            NioRequest request = match(conn, response);
            if (request == null || !dispatchResponse(request, response) || dropped.contains(request)) continue;
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = response;
            request.resendMessage(msg);
        }
    }

    public void onConnectionState(MarketConnection conn, int state) {
        if (conn == market) connectionState.postValue(state);
        if (state == 2) {
            for (NioRequest r : waiting) {
                if (connectionFor(r) == conn) {
                    waiting.remove(r);
                    write(conn, r);
                }
            }
            if (conn == market) notifyMarketDispatch();
        } else if (state == 0) {
            failAll(conn, new IOException("connection failed"));
            if (conn == market && !closedByUser) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!closedByUser && !isConnected() && isNetworkAvailable() && market.getState() == 0) market.reconnect();
                    }
                }, reconnectDelay);
            }
        }
    }

    // ---- HTTP ----

    /** Runs an HttpRequest with OkHttp; the body reaches the callback as a ByteResponse. */
    public void sendHttpRequest(final HttpRequest request) {
        if (httpClient == null) httpClient = new OkHttpClient();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        if (request.getHandler() != null) {
            for (Map.Entry<String, String> h : request.getHandler().entrySet()) builder.header(h.getKey(), h.getValue());
        }
        if ("POST".equalsIgnoreCase(request.getMethodName()) && request.requestParam != null) {
            builder.post(RequestBody.create(MediaType.parse(request.getBody() == null ? "application/octet-stream" : request.getBody()), request.requestParam));
        } else if ("POST".equalsIgnoreCase(request.getMethodName())) {
            String body = request.getBody() == null ? "" : request.getBody();
            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), body));
        }
        Message timeout = Message.obtain();
        timeout.what = 0;
        request.sendMessageDelayed(timeout, request.getTimeout());
        httpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = e;
                request.resendMessage(msg);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
                Message msg = Message.obtain();
                if (response.isSuccessful()) {
                    msg.what = 2;
                    msg.obj = new ByteResponse(bytes);
                } else {
                    msg.what = 1;
                    msg.obj = new IOException("HTTP " + response.code());
                }
                request.resendMessage(msg);
            }
        });
    }

    /** One long connection (market, Shenzhen level-2 or trade) over ConnectionBase. */
    public class MarketConnection extends ConnectionBase {
        public final AbstractRequest.ServerAddressType type;

        public MarketConnection(AbstractRequest.ServerAddressType type) {
            super(getContext());
            this.type = type;
        }

        @Override
        public void onStateChanged(int state) {
            onConnectionState(this, state);
        }

        @Override
        public void onProgress(int progress) {
            if (progress < 0) {
                release();
                onConnectionState(this, 0);
            }
        }

        @Override
        public void onData(byte[] response) {
            onPackets(this, response);
        }
    }
}
