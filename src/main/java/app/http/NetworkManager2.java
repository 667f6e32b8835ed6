/*
 * Sends quote-server HTTP requests and hands pushed market data to registered handlers on the main
 * thread, with the shared instance obtained through getInstance. authProtectedGet either starts a
 * GET task at once or parks it as cancelled, keeping it in pendingRequests under its describe()
 * string. Failures return through handleHttpFailure, which retries on another host from
 * ServerIpManager, re-registers the device on a 401, or reports an ErrorInfo to the request's
 * callback. Parked tasks wait in pendingRequests until EventBus event 7 resends them or event 8
 * fails them. statusMap keeps each market's level ("level2", "level1" or "none"), built from
 * MarketLevelRouter and the level-2 server lists.
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.DeviceInfo;
import app.chart.AppPrefs;
import d.q.a.config.LogSwitch;
import app.controller.EchoController;
import app.eventbus.EventBus;
import app.eventbus.EventMessage;
import app.eventbus.HttpMessage;
import app.eventbus.Subscribe;
import app.quote.serverip.IpSwitcherProxy;
import app.handler.BaseHandler;
import app.handler.DataHandler;
import app.handler.ErrorHandler;
import app.handler.Handler2;
import app.handler.MessageHandler;
import app.handler.NoticeHandler;
import app.handler.OrderHandler;
import app.handler.QuoteHandler;
import app.handler.ResultHandler;
import app.handler.StatusListener;
import app.handler.TradeQuoteHandler;
import app.data.response.BaseData;
import app.data.response.Callback;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import quote.model.CodeBean;
import quote.model.PairBean;
import quote.model.QuoteData;
import quote.model.TickData;
import quote.model.TickDetailData;
import quote.model.TickEntrustData;
import quote.model.TickRestoreData;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.util.MarketUtil;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.TradeQuoteItem;
import com.drateto.core.request.RegisterRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class NetworkManager2 {

    public static volatile NetworkManager2 instance = null;

    public final String TAG = NetworkManager2.class.getSimpleName();

    /**
     * Shared level state read through getStatus: the "sh" and "sz" entries set by initLevelStatus
     * and updateLevelStatus, any market key written by setInfoLevelStatus, and the last "iptype"
     * passed to a StatusListener.
     */
    public static ConcurrentMap<String, String> statusMap = new ConcurrentHashMap<>();
    /** Names of the index codes (symbol to name), filled by MarketIndexLoader at registration. */
    public static ConcurrentMap<String, String> stockNames = new ConcurrentHashMap<>();
    /**
     * Created in getInstance, so it is null until the first getInstance call; isShL2Symbol returns
     * false while it is null.
     */
    public static ConcurrentMap<String, String> sessionMap;
    /**
     * Holds one handler per routing key from getHandlerKey. Registering a second handler of the
     * same kind replaces the first, and unregistering any handler of that kind removes whichever
     * one is stored.
     */
    public final ConcurrentHashMap<String, Handler2> handlers = new ConcurrentHashMap<>();

    /**
     * GET tasks from authProtectedGet, keyed by describe(). Success and failure callbacks look
     * tasks up by message.sender, so a task is found only when sender equals that key. Tasks
     * marked cancelled stay here as parked requests until refreshPending or finishPending handles
     * them.
     */
    public ConcurrentHashMap<String,Runnable> pendingRequests;

    /**
     * Static, so every instance shares the single listener last set through setInfoLevelListener.
     */
    public static InfoLevelListener infoLevelListener;
    public static Object lock = new Object();

    /**
     * sessionMap and pendingRequests are created inside the lock before the instance is published
     * to the static field, so a thread that skips the lock and sees a non-null instance also sees
     * them.
     */
    public static NetworkManager2 getInstance() {
        if (instance == null) {
            synchronized (NetworkManager2.class) {
                if (instance == null) {
                    NetworkManager2 manager = new NetworkManager2();
                    sessionMap = new ConcurrentHashMap<>();
                    manager.pendingRequests = new ConcurrentHashMap<>();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public NetworkManager2() {
        // Registering with the EventBus lets onDratetoIpChanged and onDratetoMethod receive
        // events. initLevelStatus then fills "sh" and "sz" so getStatus has a value before any
        // connection.
        EventBus.getInstance().register(this);
        initLevelStatus();
    }

    /**
     * Returns true only when the active network is both available and connected. A null context,
     * no active network or any exception (which is logged) gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        boolean flag = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && true == info.isAvailable() && true == info.isConnected()) {
                flag = true;
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return flag;
    }

    @Subscribe
    private void onDratetoIpChanged(String iptype) {
        // With level switching on, a "china" event applies the "shsz" level map entry and every
        // other value applies "olshsz".
        if (DeviceInfo.levelSwitchEnabled) {
            if ("china".equals(iptype)) {
                MarketLevelRouter.getInstance()
                        .setLevelOnlyCountryChanged(MarketLevelRouter.getInstance().getLevelMap().get("shsz"));
            } else {
                MarketLevelRouter.getInstance()
                        .setLevelOnlyCountryChanged(MarketLevelRouter.getInstance().getLevelMap().get("olshsz"));
            }
        }
        // The listener is told only when the value differs from the stored "iptype". For example,
        // two "china" events in a row call onStatus once, because the second finds "china" already
        // stored.
        if (infoLevelListener instanceof StatusListener) {
            String ipType = statusMap.get("iptype");
            if (TextUtils.isEmpty(ipType) || !ipType.equals(iptype)) {
                statusMap.put("iptype", iptype);
                ((StatusListener) infoLevelListener).onStatus(iptype);
            }
        }
    }

    /**
     * Follows the same tiers as initLevelStatus. When networkState is 0, "level2" is written only
     * if a non-empty "shl2" or "szl2" server list exists; otherwise that market's entry keeps its
     * previous value. Any other networkState writes "level2" without checking servers.
     */
    public void updateLevelStatus() {
        if (MarketLevelRouter.getInstance().hasLevel2("sh")) {
            //如果有l2行情,查看l2行情服务器
            if (ServerIpManager.networkState == 0) {
                String[] level2shServer = ServerIpManager.getInstance().serverIps.get("shl2");
                if (level2shServer != null && level2shServer.length > 0) {//有l2 sh数据
                    statusMap.put("sh", "level2");
                }
            } else {
                statusMap.put("sh", "level2");
            }
        } else if (MarketLevelRouter.getInstance().hasLevel1("sh")) {
            statusMap.put("sh", "level1");
        } else {
            statusMap.put("sh", "none");
        }

        if (MarketLevelRouter.getInstance().hasLevel2("sz")) {
            // 如果有l2行情,查看l2行情服务器
            if (ServerIpManager.networkState == 0) {
                String[] level2szServer = ServerIpManager.getInstance().serverIps.get("szl2");
                if (level2szServer != null && level2szServer.length > 0) {
                    // 有l2 sz数据
                    statusMap.put("sz", "level2");
                }
            } else {
                statusMap.put("sz", "level2");
            }
        } else if (MarketLevelRouter.getInstance().hasLevel1("sz")) {
            statusMap.put("sz", "level1");
        } else {
            statusMap.put("sz", "none");
        }
    }

    /**
     * The key depends only on the handler's interfaces, so handlers of one kind share a single
     * slot.
     */
    public void registerHandler(Handler2 handler) {
        handlers.put(getHandlerKey(handler), handler);
    }

    public void unregisterHandler(Handler2 handler) {
        handlers.remove(getHandlerKey(handler));
    }

    public void setInfoLevelListener(InfoLevelListener listener) {
        infoLevelListener = listener;
    }

    public String getStatus(String key) {
        return statusMap.get(key);
    }

    /**
     * Strips "tcp" from the key, so "tcpsh" becomes "sh". Locking on the interned market string
     * serialises calls for the same market while leaving other markets unblocked. Returns true
     * only when the stored level changes; repeating the same level logs and returns false.
     */
    public boolean setInfoLevelStatus(String key, String level) {
        String market = key.replace("tcp", "");
        synchronized (market.intern()) {
            // 判断此市场是否有L2
            if (!MarketLevelRouter.getInstance().hasLevel2(market)) {
                // A market without level 2 is downgraded: "level2" becomes "level1" before it is
                // compared and stored, and the listener also receives the downgraded value.
                level = level.replace("level2", "level1");
            }
            if (statusMap != null && (TextUtils.isEmpty(statusMap.get(market)) ||
                    !level.equals(statusMap.get(market)))) { //防止发两遍
                statusMap.put(market, level);
                if (infoLevelListener != null) {
                    // A listener exception is logged and the method still returns true, because
                    // the new level is already stored.
                    try {
                        NetLog.notifyTagged(TAG, "NetworkManager:SetInfoLevelStatusMap: [0000000]= " + market + " " + getStatus(market));
                        infoLevelListener.onInfoLevelChanged(market, level);
                    } catch (Exception e) {
                        NetLog.logException(e);
                    }
                }
                return true;
            } else {
                NetLog.notifyTaggedError(TAG, "NetworkManager:SetInfoLevelStatusMap: [httplevel-----]= " + market + " " + getStatus(market));
                return false;
            }
        }
    }

    /**
     * All checks run in order and each match overwrites the key, so the last matching interface
     * wins. A handler implementing both BaseHandler and OrderHandler gets "TickRestorePush". A
     * handler matching none gets "", which no dispatch method looks up.
     */
    private String getHandlerKey(Handler2 handler) {
        String key = "";
        if (handler instanceof IPushListener) {
            key = "IPush";
        }
        if (handler instanceof TradeQuoteHandler) {
            key = "TradeQuoteItemPush";
        }
        if (handler instanceof MessageHandler) {
            key = "LinePush";
        }
        if (handler instanceof BaseHandler) {
            key = "TickPush";
        }
        if (handler instanceof NoticeHandler) {
            key = "TickDetailPush";
        }
        if (handler instanceof ErrorHandler) {
            key = "KLinePush";
        }
        if (handler instanceof ResultHandler) {
            key = "ThousandsPush";
        }
        if (handler instanceof DataHandler) {
            key = "ThousandsQueuePush";
        }
        if (handler instanceof QuoteHandler) {
            key = "TickEntrustPush";
        }
        if (handler instanceof OrderHandler) {
            key = "TickRestorePush";
        }
        return key;
    }

    /**
     * Called from setInfoLevelStatus with the market without its "tcp" prefix, and only when that
     * market's stored level actually changes.
     */
    public interface InfoLevelListener {
        void onInfoLevelChanged(String market, String level);
    }

    /**
     * 将推送数据分发给对应的订阅者
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper, so every dispatch method and handler callback runs on the main
        // thread whatever thread posted the message. msg.obj must be the type its msg.what case
        // casts to. Values without a case, such as 3, are ignored, and when no handler is
        // registered the message is dropped after a log line.
        @Override
        public void handleMessage(Message msg) {
            if (handlers.isEmpty()) {
                NetLog.notifyTagged("TCPLog", "mIPushList is empty!!!");
                return;
            }
            switch (msg.what) {
                case 1:
                    dispatchIPush(msg);
                    break;
                case 2:
                    dispatchTickPush(msg);
                    break;
                case 4:
                    dispatchTickDetail(msg);
                    break;
                case 5:
                    dispatchTradeQuote(msg);
                    break;
                case 6:
                    dispatchLinePush(msg);
                    break;
                case 7:
                    dispatchKLinePush(msg);
                    break;
                case 8:
                    dispatchThousandsPush(msg);
                    break;
                case 9:
                    dispatchThousandsQueue(msg);
                    break;
                case 10:
                    dispatchTickEntrust(msg);
                    break;
                case 11:
                    dispatchTickRestore(msg);
                    break;
            }
        }
    };




    /**
     * Each dispatch method scans every entry but calls only the handler stored under its own key,
     * casting it to the interface that getHandlerKey matched for that key.
     */
    private void dispatchTickPush(Message msg) {
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("TickPush")) {
                NetLog.notifyTaggedError("TCPLog", "PUSH!!!!!! AbstractTickPush");
                ((BaseHandler) entry.getValue()).handleEvent(((TickData) msg.obj).code, (TickData) msg.obj);
            }
        }
    }

    private void dispatchTradeQuote(Message msg) {
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("TradeQuoteItemPush")) {
                NetLog.notifyTaggedError("TCPLog", "PUSH!!!!!! TradeQuote");
                ((TradeQuoteHandler) entry.getValue()).handleTradeQuote((TradeQuoteItem) msg.obj);
            }
        }
    }

    private void dispatchTickDetail(Message msg) {
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("TickDetailPush")) {
                NetLog.notifyTaggedError("TCPLog", "PUSH!!!!!! TickDetailPush");
                ((NoticeHandler) entry.getValue()).handleNotice(((TickDetailData) msg.obj).code, (TickDetailData) msg.obj);
            }
        }
    }

    private void dispatchLinePush(Message msg) {
        // Push types 6 and 7 carry QuoteRequestManager wrappers instead of model objects, so msg.obj must
        // match the msg.what that was sent.
        QuoteRequestManager.PendingRequest pendingRequest = (QuoteRequestManager.PendingRequest) msg.obj;
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("LinePush")) {
                NetLog.notifyTaggedError("TCPLog", "PUSH!!!!!! line:" + pendingRequest.market + "  code: " + pendingRequest.requestCode);
                ((MessageHandler) entry.getValue()).handleMessage(pendingRequest.source, pendingRequest.market, pendingRequest.requestCode);
            }
        }
    }

    /**
     * QuoteInfo fields go to handleError in the order detail, code, type, name.
     */
    private void dispatchKLinePush(Message msg) {
        QuoteRequestManager.QuoteInfo quoteInfo = (QuoteRequestManager.QuoteInfo) msg.obj;
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("KLinePush")) {
                NetLog.notifyTaggedError("TCPLog", "PUSH!!!!!! Kline:" + quoteInfo.name + "  code: " + quoteInfo.code + "  sub: " + quoteInfo.type);
                ((ErrorHandler) entry.getValue()).handleError(quoteInfo.detail, quoteInfo.code, quoteInfo.type, quoteInfo.name);
            }
        }
    }

    private void dispatchThousandsPush(Message msg) {
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("ThousandsPush")) {
                NetLog.notifyTagged("TCPLog", "PUSH!!!!!! ThousandsPush");
                ((ResultHandler) entry.getValue()).handleResult(((CodeBean) msg.obj).code, (CodeBean) msg.obj);
            }
        }
    }

    private void dispatchThousandsQueue(Message msg) {
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("ThousandsQueuePush")) {
                NetLog.notifyTagged("TCPLog", "PUSH!!!!!! ThousandsQueuePush");
                ((DataHandler) entry.getValue()).handleData(((PairBean) msg.obj).first, ((PairBean) msg.obj).second, (PairBean) msg.obj);
            }
        }
    }

    private void dispatchTickEntrust(Message msg) {
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("TickEntrustPush")) {
                NetLog.notifyTagged("TCPLog", "PUSH!!!!!! TickEntrustPush");
                ((QuoteHandler) entry.getValue()).handleQuote(((TickEntrustData) msg.obj).code, (TickEntrustData) msg.obj);

            }
        }
    }

    private void dispatchTickRestore(Message msg) {
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("TickRestorePush")) {
                NetLog.notifyTagged("TCPLog", "PUSH!!!!!! TickRestorePush");
                ((OrderHandler) entry.getValue()).handleOrder(((TickRestoreData) msg.obj).code, (TickRestoreData) msg.obj);
            }
        }
    }

    /**
     * orderBook must not be null, but its quote may be. The logged size stays 0 unless quote,
     * quoteKey and priceListText are all present and the list is non-empty. The listener gets the
     * quote together with the buy and sell order lists.
     */
    private void dispatchIPush(Message msg) {
        QuoteRequestManager.OrderSnapshot orderBook = (QuoteRequestManager.OrderSnapshot) msg.obj;
        QuoteData quote = orderBook.quote;
        int size = 0;
        if (quote != null && quote.quoteKey != null && quote.priceListText != null && quote.priceListText.size() > 0) {
            size = quote.priceListText.size();
        }
        // quote may be null here, as the size check above allows.
        NetLog.notifyTaggedError("TCPLog", "PUSH!!!!!!:" + (quote != null ? quote.quoteKey : null) + ":买十档长度" + size);
        Set<Map.Entry<String, Handler2>> entrys = handlers.entrySet();
        for (Map.Entry<String, Handler2> entry : entrys) {
            if (entry.getKey().equals("IPush")) {
                ((IPushListener) entry.getValue()).onPush(orderBook.quote, orderBook.buyOrders, orderBook.sellOrders);
            }
        }
    }

    /** Before registration: the level status follows the configured levels only. */
    public void prepare() {
        initLevelStatus();
    }

    /** After registration: the level status also follows the level-2 server lists now known. */
    public void onConnected() {
        updateLevelStatus();
    }

    /**
     * The sh/sz level changed: re-derives the level status every quote module reads its address
     * from (with the server lists once connected, else from the configured levels).
     */
    public void resetAddressPrefixes() {
        // When networkState is 0 the level-2 server lists are consulted; in any other state only
        // the configured levels are.
        if (ServerIpManager.networkState == 0) {
            updateLevelStatus();
        } else {
            initLevelStatus();
        }
    }

    /**
     * Every call overwrites both "sh" and "sz". Each market gets the highest level
     * MarketLevelRouter reports, and "none" when it reports neither level.
     */
    public void initLevelStatus() {
        if (MarketLevelRouter.getInstance().hasLevel2("sh")) {
            statusMap.put("sh", "level2");
        } else if (MarketLevelRouter.getInstance().hasLevel1("sh")) {
            statusMap.put("sh", "level1");
        } else {
            statusMap.put("sh", "none");
        }

        if (MarketLevelRouter.getInstance().hasLevel2("sz")) {
            statusMap.put("sz", "level2");
        } else if (MarketLevelRouter.getInstance().hasLevel1("sz")) {
            statusMap.put("sz", "level1");
        } else {
            statusMap.put("sz", "none");
        }
    }

    /**
     * 请求行情数据
     */
    public String authProtectedGet(final HttpRequest request) {
        // Unless LogSwitch.enabled is set, nothing is sent, no task is stored and null is
        // returned.
        if (!LogSwitch.enabled) {
            return null;
        }

        ServerIpManager serverIpManager = ServerIpManager.getInstance();
        final HttpGetTask task = new HttpGetTask(request);
        // priority is set to the number of servers known for request.version, and state starts at
        // 1. handleHttpFailure increments state each time it retries on a new host.
        request.priority = serverIpManager.getServerCount(request.version);
        request.state = 1;
        request.callback = new MessageListener() {

            @Override
            public void onMessageReceived(MqttMessage message) {
                NetLog.notifyTaggedError(TAG, "NetworkManager:callback: []= " + message.errorCode + " " + request.baseUrl + " " + request.path);
                deliverResult(message, request);
            }

            @Override
            public void onMessageDelivered(MqttMessage message) {
                onRequestError(message, request);
            }
        };


        // The task is stored before any branch, so a later refreshPending, finishPending or
        // failure lookup can find it. Each early exit that gives up removes it again.
        pendingRequests.put(task.describe(), task);

        NetLog.notifyTaggedError(TAG, "NetworkManager:authProtectedGet: [000000]= " + ServerIpManager.networkState + " " + request.path);
        // Paths other than the IP, ping, echo and marketinfo endpoints are held back when
        // EchoController reports reauthentication is needed and networkState is not 1, or when
        // networkState is 2.
        if (!"/getAppServerIP".equals(request.path)
                && !request.path.equals("/v1/service/ping")
                && !request.path.equals("/v1/service/echo")
                && !request.path.equals("/service/marketinfo")
                && ((EchoController.needsReauth() && ServerIpManager.networkState != 1) || ServerIpManager.networkState == 2)) {
            NetLog.notifyTagged(TAG, "NetworkManager:authProtectedGet: [111111]= " + ServerIpManager.networkState + " " + request.path + " " + "");
            // With no connectivity the caller gets error -3 at once, and the two-argument remove
            // drops the entry only if it still maps to this task.
            if (!isNetworkAvailable(ServerIpManager.appContext)) {
                fail(request, -3, "网络不可用");
                pendingRequests.remove(task.describe(), task);
                return null;
            }
            // Marking the task cancelled parks it in pendingRequests. With networkState 1 the
            // caller gets null while the task stays parked; otherwise a device registration
            // starts.
            task.setCancelled(true);
            if (ServerIpManager.networkState == 1) {
                return null;
            } else {
                requestAuthentication(request);
            }
        }
        else {

            String baseUrl;
            // Ping and echo treat request.version as the complete base URL; every other path
            // resolves a host from ServerIpManager.
            if (request.path.equals("/v1/service/ping") || request.path.equals("/v1/service/echo")) {
                baseUrl = request.version;
            } else {
                String version = request.version;
                // An "sh" request whose first Symbol is level 2 is switched to "shl2", and
                // request.version is changed too, so later retries and lookups use the level-2
                // server list.
                if ("sh".equals(version)) {
                    if (isShL2Symbol(request)) {
                        version = "shl2";
                        request.version = version;
                    }
                }
                baseUrl = serverIpManager.getServerIP(version, request.basePath);
            }
            if (baseUrl == null) {
                fail(request, -1006, "未获取到站点信息");
                pendingRequests.remove(task.describe(), task);

                return null;
            } else {
                request.baseUrl = baseUrl;
                // Only when networkState is 0, or for the four exempt paths, does the task run
                // now; otherwise it is parked cancelled with its baseUrl already set.
                if (ServerIpManager.networkState == 0 ||
                        ("/v1/service/ping".equals(request.path) || request.path.contains("/v1/service/echo")
                                || "/service/marketinfo".equals(request.path) || "/getAppServerIP".equals(request.path))) {
                    IpSwitcherProxy.getInstance().runInBackground(task);
                    NetLog.notifyTaggedError(TAG, "NetworkManager:authProtectedGet: [333333]= " + ServerIpManager.networkState + " " + request.path);
                } else {
                    NetLog.notifyTagged(TAG, "NetworkManager:authProtectedGet: [4444444]= " + ServerIpManager.networkState + " " + request.path);
                    task.setCancelled(true);
                }
            }
        }
        // The returned string is the pendingRequests key. It is returned whether the task ran or
        // was parked.
        return task.describe();
    }

    public String postRequest(final HttpRequest request) {
        ServerIpManager serverIpManager = ServerIpManager.getInstance();
        String baseUrl = serverIpManager.getServerIP(request.version, request.basePath);
        // An empty URL triggers one restore of this market's servers from the IP list saved in
        // AppPrefs, followed by a second lookup. If that also yields null, the request fails with
        // -1006.
        if (TextUtils.isEmpty(baseUrl)) {
            String savedServerIps = AppPrefs.getInstance().getAllServerIp();
            serverIpManager.restoreSiteByMarket(request.version, savedServerIps);
            baseUrl = serverIpManager.getServerIP(request.version, request.basePath);
        }
        if (baseUrl == null) {
            fail(request, -1006, "未获取到站点信息");

            return null;
        }
        // POST tasks are never stored in pendingRequests, so refreshPending and finishPending do
        // not affect them. Their retries are handled by the callback below.
        final HttpPostTask task = new HttpPostTask(request);
        request.priority = serverIpManager.getServerCount(request.version);
        request.state = 1;
        request.baseUrl = baseUrl;
        request.callback = new MessageListener() {
            @Override
            public void onMessageReceived(MqttMessage message) {
                message.callback.onMessage(message);
                IpSwitcherProxy.getInstance().runOnMainThread(task);
            }

            @Override
            public void onMessageDelivered(MqttMessage message) {
                try {
                    // The failure is recorded with a null message before the next lookup, so
                    // getServerIP can return a different host. A recording exception is logged and
                    // the retry still goes ahead.
                    serverIpManager.recordEvent(request.version, request.baseUrl, null);
                } catch (Exception e) {
                    NetLog.logException(e);
                }
                String baseUrl = serverIpManager.getServerIP(request.version, request.basePath);
                try {
                    // Retries continue as long as getServerIP returns a non-empty host that
                    // differs from the last one tried. For example, if host A fails and B is
                    // returned, the task reruns on B; if A is returned again, the request fails
                    // with the message's errorCode and topic.
                    if (!TextUtils.isEmpty(baseUrl) && !baseUrl.equals(request.baseUrl)) {
                        request.baseUrl = baseUrl;
                        IpSwitcherProxy.getInstance().runInBackground(task);
                    } else {
                        fail(request, message.errorCode, message.topic);
                        IpSwitcherProxy.getInstance().runOnMainThread(task);
                    }
                } catch (Exception e) {
                    NetLog.logException(e);
                    fail(request, message.errorCode, message.topic);
                    IpSwitcherProxy.getInstance().runOnMainThread(task);
                }
            }
        };
        IpSwitcherProxy.getInstance().runInBackground(task);

        return task.describe();
    }

    /**
     * Builds an ErrorInfo from the request (version as market, path as query, baseUrl as ip) and
     * reports it to request.extra, not to any message callback.
     */
    private void fail(HttpRequest request, int errorCode, String message) {
        ErrorInfo error = new ErrorInfo();
        error.setMarket(request.version).setCode(errorCode).setQuery(request.path).setMessage(message).setIp(request.baseUrl);
        notifyCallback(request.extra, error);
    }


    /**
     * Exceptions from building or handling the error are logged, so failure handling never throws
     * back into the network callback.
     */
    private void onRequestError(MqttMessage message, HttpRequest request) {
        try {
            ErrorInfo error = new ErrorInfo();
            fillError(message, error);
            handleHttpFailure(message, request, error);
        } catch (Exception e) {
            NetLog.logException(e);
        }
    }

    /**
     * Maps the message fields onto the error: sessionId to market, exchange to query, account to
     * ip, timestamp to rtt text, and topic to message. Returns the same object, typed as passed
     * in, for chaining.
     */
    public <T extends ErrorInfo> T fillError(MqttMessage msg, T error) {
        error.setMarket(msg.sessionId)
                .setCode(msg.errorCode)
                .setQuery(msg.exchange)
                .setIp(msg.account)
                .setRtt("" + msg.timestamp)
                .setMessage(msg.topic);
        return error;
    }

    /**
     * 处理网络请求失败
     */
    private void handleHttpFailure(final MqttMessage message, final HttpRequest request, ErrorInfo error) {
        // The pending task is looked up by message.sender. A null result means the failed request
        // has no parked or in-flight GET task under that key.
        Runnable task = pendingRequests.get(message.sender);
        // For echo paths and 404 or 444 codes, no other host is tried: the entry is dropped, any
        // task is posted to the main thread, and control falls through to the single callback at
        // the end.
        if (isServerUnreachable(message, request)) {
            pendingRequests.remove(message.sender);
            if (task != null) {
                IpSwitcherProxy.getInstance().runOnMainThread(task);
            }

            String[] hostsOld = ServerIpManager.getInstance().serverIps.get(request.version);
            // When the market has no hosts or just one, its version is mapped to itself in
            // marketLevels. This is skipped when request.path is a substring of
            // "/v1/service/echo".
            if ((hostsOld == null || hostsOld.length == 1) && !"/v1/service/echo".contains(request.path)) {
                ServerIpManager.getInstance().marketLevels.put(request.version, request.version);
            }
        } else {
            if (task == null) {
                // Without a task, 401, no network and ordinary failures each report once and
                // return. Only a ping failure falls through to the shared callback at the end.
                if (message.errorCode == 401) {
                    notifyCallback(message.callback, error);
                    return;
                }
                pendingRequests.remove(message.sender);
                if (!isNetworkAvailable(ServerIpManager.appContext)) {
                    notifyCallback(message.callback, error);
                    return;
                }
                if (request.path.equals("/v1/service/ping")) {
                } else {
                    ServerIpManager.getInstance().recordEvent(request.version, request.baseUrl, message);
                    notifyCallback(message.callback, error);
                    return;
                }
            } else {
                HttpGetTask httpTask = (HttpGetTask) task;
                HttpRequest request1 = httpTask.getRequest();
                NetLog.notifyTaggedError(TAG, "NetworkManagerhttpException: [555555]= " + message.errorCode + " " + request1.path);
                // A 401 parks the task and starts re-registration without telling the caller. The
                // request then waits for event 7 to resend it or event 8 to fail it.
                if (message.errorCode == 401) {
                    httpTask.setCancelled(true);
                    reauthenticate(message, request1);
                    return;
                } else {
                    if (!isNetworkAvailable(ServerIpManager.appContext)) {
                        pendingRequests.remove(httpTask.describe());
                        IpSwitcherProxy.getInstance().runOnMainThread(httpTask);
                        notifyCallback(message.callback, error);
                        return;
                    }
                    String hostName = request1.baseUrl.substring(request1.baseUrl.indexOf("/v") + 1);
                    if (request1.path.contains("/v1/service/ping")) {
                        pendingRequests.remove(httpTask.describe());
                        IpSwitcherProxy.getInstance().runOnMainThread(httpTask);
                    } else {
                        // The failure is recorded before asking for a URL, so getServerIP can
                        // hand back a different host.
                        ServerIpManager.getInstance().recordEvent(request1.version, request1.baseUrl, message);

                        String baseUrl = ServerIpManager.getInstance().getServerIP(request1.version, hostName);
                        // If the same host comes back, there is nowhere else to try, so the task
                        // is finished on the main thread and reported by the callback at the end.
                        if (request1.baseUrl.equals(baseUrl)) {
                            pendingRequests.remove(message.sender);
                            IpSwitcherProxy.getInstance().runOnMainThread(httpTask);
                        } else if (baseUrl != null) {
                            // A new host means a retry: baseUrl is replaced, state counts the
                            // attempt, and the same task reruns. The entry stays in
                            // pendingRequests and no callback is made yet.
                            request1.baseUrl = baseUrl;
                            request1.state++;
                            IpSwitcherProxy.getInstance().runInBackground(task);
                            return;
                        } else {
                            pendingRequests.remove(httpTask.describe());
                            IpSwitcherProxy.getInstance().runOnMainThread(httpTask);
                            notifyCallback(message.callback, error);
                            return;
                        }
                    }
                }
            }
        }
        notifyCallback(message.callback, error);
    }

    private boolean isServerUnreachable(MqttMessage msg, HttpRequest request) {
        // A null or empty path skips the echo test, so only the 404 and 444 codes can then return
        // true.
        if ((!TextUtils.isEmpty(request.path) && request.path.contains("/v1/service/echo")) || msg.errorCode == 404 || msg.errorCode == 444) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An ErrorReportingCallback receives the whole ErrorInfo; any other callback gets only the
     * code and message. Any exception is logged, including the NullPointerException a null
     * callback raises in the else branch.
     */
    private void notifyCallback(MessageCallback callback, ErrorInfo error) {
        try {
            if (callback instanceof ErrorReportingCallback)
                ((ErrorReportingCallback) callback).report(error);
            else
                callback.onError(error.getCode(), error.getMessage());
        } catch (Exception e) {
            NetLog.logException(e);
        }
    }

    /**
     * Synchronised on the instance so concurrent callers register one at a time. It does nothing
     * while networkState is 1.
     */
    private synchronized void requestAuthentication(HttpRequest request) {
        if (ServerIpManager.networkState == 1) {
            return;
        }
        registerDevice();
    }

    private void registerDevice() {
        RegisterRequest registerRequest = new RegisterRequest();
        // Both outcomes are ignored here. In this class, parked requests are released only through
        // onDratetoMethod, by refreshPending or finishPending.
        registerRequest.startLegacy(DeviceInfo.appId, DeviceInfo.getToken(), ServerIpManager.appContext, new Callback() {
            @Override
            public void onSuccess(BaseData data) {

            }

            @Override
            public void onError(int errCode, String errMsg) {

            }
        });
    }

    private synchronized void reauthenticate(MqttMessage msg, HttpRequest request) {
        if (ServerIpManager.networkState == 1)
            return;
        // Unless networkState is 1, the state is set to -1 and the saved token time is cleared
        // before registering again.
        ServerIpManager.networkState = -1;
        AppPrefs.getInstance().clearTokenTime();
        registerDevice();
    }

    private void deliverResult(MqttMessage msg, HttpRequest request) {
        // The pending entry is removed if present. A missing entry still lets the reply reach
        // request.extra.
        Runnable task = pendingRequests.get(msg.sender);
        if (task != null) {
            pendingRequests.remove(msg.sender);

        }
        if (request.extra != null) {
            try {
                // If the callback throws while handling the reply, it is then sent onError with
                // -1003. A null extra skips delivery entirely.
                request.extra.onMessage(msg);
            } catch (Exception e) {
                NetLog.logException(e);
                request.extra.onError(-1003, "应答信息处理失败");
            }
        }
    }

    /**
     * Only the first "Symbol" parameter is used, and only its first comma-separated code is
     * checked: "A,B" tests just "A". Any exception, such as a parameter row with fewer than two
     * entries, is logged and gives false.
     */
    private boolean isShL2Symbol(HttpRequest request) {
        try {
            if (request.params != null && sessionMap != null) {
                String[] symbol = null;
                for (int j = 0; j < request.params.length; j++) {
                    if (request.params[j][0].equals("Symbol")) {
                        symbol = request.params[j][1].split(",");
                        break;
                    }
                }
                if (symbol != null && symbol.length > 0) {
                    return MarketUtil.isLevel2(symbol[0]);
                }
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return false;
    }

    /**
     * Resends each parked (cancelled) task and leaves in-flight ones alone. Every value is cast to
     * HttpGetTask, which holds because only authProtectedGet stores tasks here. Removing entries
     * while iterating is allowed by ConcurrentHashMap's weakly consistent iterator.
     */
    private void refreshPending() {
        if (pendingRequests != null && pendingRequests.size() > 0) {
            Set<Map.Entry<String, Runnable>> entries = pendingRequests.entrySet();
            for (Map.Entry<String, Runnable> entry : entries) {
                Runnable task = entry.getValue();
                HttpGetTask httpTask = (HttpGetTask) task;
                if (httpTask.isCancelled()) {
                    httpTask.setCancelled(false);

                    HttpRequest request = httpTask.getRequest();
                    // The host is looked up again on every resend, because the server lists may
                    // have changed while the task was parked.
                    String baseUrl = ServerIpManager.getInstance().getServerIP(request.version, request.basePath);
                    request.baseUrl = baseUrl;
                    if (TextUtils.isEmpty(baseUrl)) {
                        if (request.extra != null) {
                            fail(request, -1006, "未获取到站点信息");

                        }
                        pendingRequests.remove(entry.getKey());
                        IpSwitcherProxy.getInstance().runOnMainThread(task);
                        continue;
                    }

                    String[][] kv = request.params;
                    for (int k = 0; k < kv.length; k++) {
                        // The first parameter named "Token", in any letter case, gets the current
                        // DeviceInfo.token, so the resent request carries the token from the new
                        // registration.
                        if (kv[k][0].equalsIgnoreCase("Token".toString())) {
                            kv[k][1] = DeviceInfo.token;
                            break;
                        }
                    }
                    IpSwitcherProxy.getInstance().runInBackground(task);
                }
            }
        }
    }

    /**
     * Fails each parked task with the same ErrorInfo, reported through its request's extra
     * callback, then removes it and posts it to the main thread. Tasks that are not parked are
     * left running.
     */
    private void finishPending(ErrorInfo error) {
        if (pendingRequests != null && pendingRequests.size() > 0) {
            Set<Map.Entry<String, Runnable>> entries = pendingRequests.entrySet();
            for (Map.Entry<String, Runnable> entry : entries) {
                Runnable task = entry.getValue();
                HttpGetTask httpTask = (HttpGetTask) task;
                if (httpTask.isCancelled()) {
                    httpTask.setCancelled(false);
                    notifyCallback(httpTask.getRequest().extra, error);
                    pendingRequests.remove(httpTask.describe());
                    IpSwitcherProxy.getInstance().runOnMainThread(httpTask);
                }
            }
        }
    }

    @Subscribe
    public void onDratetoMethod(EventMessage event) {
        // Event 7 resends parked requests. Event 8 carries an HttpMessage whose data must be an
        // ErrorInfo, which is used to fail them. Other events are ignored.
        switch (event.event) {
            case 7:
                refreshPending();
                break;
            case 8:
                HttpMessage httpBean = (HttpMessage) (event.data);
                finishPending((ErrorInfo) (httpBean.data));
                break;
        }
    }

    /**
     * Handlers of this type are stored under "IPush" and receive msg.what 1 pushes through
     * dispatchIPush.
     */
    public interface IPushListener extends Handler2 {
        public void onPush(QuoteItem quoteItem, ArrayList<OrderQuantityItem> buyItems, ArrayList<OrderQuantityItem> sellItems);
    }

}
