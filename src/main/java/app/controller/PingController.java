/*
 * Pings server IPs in two rounds and reorders ServerIpManager.serverIps from the results: a
 * success moves an IP to the front of its markets' lists through addPingIp, and a failure drops it
 * through removeIpIndex. The auth/echo round starts with setPingState and ends in finishPing,
 * either once every market in ipCache has a success or when the ping count reports ready. The
 * quote round starts with initServerPingIp and ends in connectTcp, after which the PingCallback is
 * notified. Both rounds end by marking markets "pingfinish" and sorting the tcp lists.
 */
package app.controller;

import android.text.TextUtils;

import com.drateto.core.request.RegisterRequest;

import app.DeviceInfo;
import app.chart.AppPrefs;
import app.data.response.BaseData;
import app.data.response.Callback;
import app.data.response.SwitchData;
import app.eventbus.EventBus;
import app.eventbus.EventMessage;
import app.eventbus.HttpMessage;
import app.http.QuoteRequestManager;
import app.http.ServerIpManager;
import app.log2.NetLog;
import quote.model.SiteFilterBean;
import app.quote.request.PingApi;
import app.quote.util.ChartData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ping控制器
 * 如果ping通则表示ip可用，若是ping不通，则表示ip不可用，并据此调整ip的先后顺序
 */
public class PingController {
    public final String logTag = PingController.class.getSimpleName();

    /**
     * Counts the pings the current round expects. connectTcp sets it to null, so setPingState or
     * initServerPingIp must recreate it and set the count before the next round.
     */
    public ChartData pingState = new ChartData();
    /**
     * Notified only when the quote round finishes normally, not on the exception path of
     * connectTcpAfterSendIp.
     */
    public PingCallback echoController;
    /**
     * Chooses which success event finishPing posts: a type-5 message to RegisterRequest plus
     * polling, or a type-0 message to AuthController.
     */
    public boolean pushAuth;
    /**
     * Markets still waiting for a successful auth ping. The map given to setPingState is held by
     * reference, so removing markets here also changes the caller's map. It is null outside an
     * auth round and after finishPing.
     */
    public ConcurrentHashMap ipCache;
    /**
     * Makes connectTcp post a reconnect event even when no tcp list was restored.
     */
    public boolean reconnectOnFail;
    /**
     * For each market, the IPs that have pinged successfully, in order of first success. Nothing
     * in this class removes entries, so they carry over between rounds.
     */
    public ConcurrentHashMap<String, List<String>> authIpMap = new ConcurrentHashMap<>();

    /**
     * key非空且不是tcp的key
     */
    public static boolean isNonTcpKey(String key) {
        // e.g. "abc" passes, while "" and "tcpabc" fail.
        return !TextUtils.isEmpty(key) && !key.contains("tcp");
    }

    /**
     * key不是tcp、auth、echo的key
     */
    public static boolean isQuoteMarketKey(String key) {
        // "auth" and "echo" must match exactly, but "tcp" may appear anywhere, so "authx" passes
        // and "tcpabc" does not.
        return !key.contains("tcp") && !key.equals("auth") && !key.equals("echo");
    }

    /**
     * 对权限或Echo的ip执行ping
     *
     * @param ipList 重新ping的ip列表
     */
    public void pingIpFromAuthOrEcho(SiteFilterBean ipList) {
        NetLog.notifyTaggedError(logTag, "PingController:pingIpFromAuthOrEcho: [market]=" + ipList.getMarkets() + " " + ipList.getIp());
        // An empty IP is not pinged; it counts once toward readiness, here.
        if (TextUtils.isEmpty(ipList.getIp())) {
            // ip为空时检查ping是否已全部结束
            finishIfReady();
            return;
        }
        pingAuthIps(ipList);
    }

    /**
     * 权限服务区
     * 对ip执行ping操作
     *
     * @param ipList
     */
    public final void pingAuthIps(SiteFilterBean ipList) {
        // Both outcomes of the ping go to getAuthPingIp with the result flag.
        new PingApi().ping(ipList.getIp(), new Callback() {
            @Override
            public void onSuccess(BaseData response) {
                getAuthPingIp(ipList, true);
            }

            @Override
            public void onError(int code, String errorInfo) {
                getAuthPingIp(ipList, false);
            }
        });
    }

    /**
     * 权限的Ping结果
     */
    public final synchronized void getAuthPingIp(SiteFilterBean siteFilterBean, boolean isSuccess) {
        NetLog.notifyTaggedError(logTag, "PingController:getAuthPingIP2: [SiteFilterBeanping]= " + isSuccess + " " + siteFilterBean.getMarkets() + " " + siteFilterBean.getIp() + " " + pingState.getCount());
        // Results from separate pings queue on this instance, so their updates to serverIps and
        // authIpMap do not interleave. Example: with ipCache holding x and y, a success for [x]
        // leaves y pending, and a later success for [y] empties the map and calls finishPing.
        if (isSuccess) {
            String[] market1 = siteFilterBean.getMarkets().toArray(new String[0]);
            for (String market : market1) {
                String[] strings = ServerIpManager.getInstance().serverIps.get(market);
                addPingIp(market, strings, siteFilterBean.getIp());
                if (ipCache != null) {
                    ipCache.remove(market);
                    if (ipCache.size() == 0) {// 所有待ping的市场都已成功，结束Ping
                        finishPing();
                    }
                }
            }
        } else {
            String[] markets = siteFilterBean.getMarkets().toArray(new String[0]);
            for (String market : markets) {
                removeIpIndex(siteFilterBean.getIp(), market);
            }
        }
        // Runs after every result. If finishPing already ran above, ipCache is null, so a ready
        // count here only reruns finishAllPings instead of posting the event again.
        finishIfReady();
    }

    /**
     * 设置ping的回调
     * @param echoController
     */
    public void setEchoController(PingCallback echoController) {
        this.echoController = echoController;
    }

    /**
     * 结束Ping
     */
    public final void finishPing() {
        // Cleared first so that a later finishIfReady takes the finishAllPings branch rather than
        // posting again.
        ipCache = null;
        if (pushAuth) {
            SwitchData data = new SwitchData();
            data.flag = true;
            EventBus.getInstance().post(new HttpMessage(5,
                    true, data), RegisterRequest.class);
            ServerIpController.getInstance().startPolling();
        } else {
            EventBus.getInstance().post(new HttpMessage(0, true), AuthController.class);
        }
        finishAllPings();
    }

    /**
     * 所有Ping都结束后调用
     */
    public final void finishAllPings() {
        // Every market-level key is marked finished before the tcp lists are sorted again.
        for (Map.Entry<String, String> entry : ServerIpManager.getInstance().marketLevels.entrySet()) {
            ServerIpManager.getInstance().submitChange(entry.getKey(), "pingfinish");
        }
        sortIpLists();
    }

    /**
     * 如果当前Ping为总数一致，则证明所有Ping完毕
     */
    public final void finishIfReady() {
        // With ipCache null, only the marking and sorting run. Otherwise the round ends through
        // finishPing even though some markets never got a successful ping.
        if (pingState.isReady()) {
            if (ipCache == null) {
                finishAllPings();
            } else {
                finishPing();
            }
        }
    }

    /**
     * 设置ping 的状态
     */
    public void setPingState(int total, boolean isNeedAuth, ConcurrentHashMap ip) {
        // pingState is null after a quote round has ended in connectTcp.
        if (pingState == null) {
            pingState = new ChartData();
        }
        pingState.setCount(total);
        ipCache = ip;
        pushAuth = isNeedAuth;
    }

    /**
     * 设置行情服务区需要ping的总数
     */
    public void initServerPingIp(int total, boolean isReconnect) {
        NetLog.notifyTaggedError(logTag, "PingController:initGetServerPingIp: [count]=" + total);
        // Same recreation; this round leaves ipCache and pushAuth as they are.
        if (pingState == null) {
            pingState = new ChartData();
        }
        pingState.setCount(total);
        reconnectOnFail = isReconnect;
    }

    /**
     * ping行情服务区的ip地址
     */
    public void pingGetServerIp(SiteFilterBean ipList) {
        NetLog.notifyTaggedError(logTag, "PingController:pingGetServerIp: [market, ips]=" + ipList.getMarkets() + " " + ipList.getIp());

        if (TextUtils.isEmpty(ipList.getIp())) {
            // An empty IP still counts as one finished ping, and may complete the round.
            connectTcpAfterSendIp();
            return;
        }

        pingServerIps(ipList);
    }

    public final void pingServerIps(SiteFilterBean siteFilterBean) {
        new PingApi().ping(siteFilterBean.getIp(), new Callback() {
            @Override
            public void onSuccess(BaseData response) {
                getServerPingIp(siteFilterBean, true);
            }

            @Override
            public void onError(int code, String errorInfo) {
                getServerPingIp(siteFilterBean, false);
            }
        });
    }

    /**
     * 获取行情服务区的ping结果
     */
    public final synchronized void getServerPingIp(SiteFilterBean siteFilterBean, boolean isSuccess) {
        try {
            // Exceptions while reordering are logged, so the finally block still checks whether
            // the round is complete.
            try {
                if (isSuccess) {
                    String[] market1 = siteFilterBean.getMarkets().toArray(new String[0]);
                    for (String market : market1) {
                        String[] strings = ServerIpManager.getInstance()
                                .serverIps.get(market);
                        addPingIp(market, strings, siteFilterBean.getIp());
                    }
                } else {
                    String[] markets = siteFilterBean.getMarkets().toArray(new String[0]);
                    for (String market : markets) {
                        removeIpIndex(siteFilterBean.getIp(), market);
                    }
                }

            } catch (Exception e) {
                NetLog.logException(e);
                NetLog.notifyTaggedError(logTag, "PingController:getServerPingIP2: [m555555]=" + e);

            }
        } finally {
            NetLog.notifyTaggedError(logTag, "PingController:getServerPingIP2: [999999");
            // Runs after every result, success or failure, so each reply is followed by the
            // readiness check.
            connectTcpAfterSendIp();
        }
    }

    public final void connectTcpAfterSendIp() {
        try {
            NetLog.notifyTaggedError(logTag, "PingController:connettcpAfterSendIp: [------]=");

            // Local copy, because connectTcp below sets the field to null.
            ChartData pingState = this.pingState;
            if (pingState == null) {
                return;
            }
            // A round that expects no pings, or one whose count is not yet ready, stops here
            // without touching TCP.
            if (pingState.getCount() <= 0 || !this.pingState.isReady()) {
                return;
            }

            NetLog.notifyTaggedError(logTag, "PingController:connettcpAfterSendIp: [*******]=");
            // In this order, markets are marked and sorted, and a reconnect may be requested,
            // before the PingCallback runs.
            connectTcp();
            if (this.echoController != null) {
                this.echoController.onPingDone();
            }
        } catch (Exception e) {
            NetLog.logException(e);
            // On failure the TCP step is still attempted, and the round is dropped without
            // notifying the callback.
            connectTcp();
            this.pingState = null;
        }

    }

    /**
     * 结束ping，必要时通知重新连接tcp
     */
    public final void connectTcp() {
        try {
            NetLog.notifyTaggedError(logTag, "PingController:connectTcp: []= " + ServerIpManager.getInstance().marketLevels.size());
        } catch (Exception e) {
            NetLog.logException(e);
        }
        boolean connectChange = false;
        // Copying marketLevels lets the loop run over a fixed snapshot of the shared map.
        ConcurrentHashMap<String, String> clone = new ConcurrentHashMap<>();
        clone.putAll(ServerIpManager.getInstance().marketLevels);
        for (Map.Entry<String, String> entry : clone.entrySet()) {
            String key = entry.getKey();
            NetLog.notifyTaggedError(logTag, "PingController:connectTcp: [发生切换的市场]= " + key);
            String token = "2";
            // A tcp list is restored only for keys containing "l2", and only while
            // DeviceInfo.getToken() equals "2". For example, key "tcpl2x" maps to market "l2x"; if
            // that market still has IPs, "tcpl2x" is rebuilt from the stored server IPs and a
            // reconnect is requested.
            if (key.contains("l2") && token.equals(DeviceInfo.getToken())) {
                String market = key.replace("tcp", "");
                String[] strings = ServerIpManager.getInstance()
                        .serverIps
                        .get(market);
                if (strings != null && strings.length > 0) {
                    connectChange = true;
                    String ipa = AppPrefs
                            .getInstance()
                            .getAllServerIp();
                    ServerIpManager.getInstance()
                            .restoreSiteByMarket("tcp" + market, ipa);
                }
            }

            // Every key is marked finished, whether or not it was restored.
            ServerIpManager.getInstance().submitChange(key, "pingfinish");

            try {
                NetLog.notifyTaggedError(logTag, ": connetTcpAfterSendIp: [quoteffff1111]Ds2=" + entry.getValue() + "  " + entry.getKey());
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
        sortIpLists();
        NetLog.notifyTaggedError(logTag, "PingController:connectTcp: [nnnnnn]= " + connectChange + " " + reconnectOnFail);
        // A reconnect is requested when a tcp list was restored or the round was started with
        // isReconnect.
        if (connectChange || reconnectOnFail) {
            EventBus.getInstance().post(new EventMessage(6, ""), QuoteRequestManager.class);
        }
        // Ends the round; later results return early in connectTcpAfterSendIp until a new count is
        // set.
        pingState = null;
    }

    /**
     * 对tcp的IP进行排序，与原服务区地址匹配的ip排在前面
     */
    public final void sortIpLists() {
        String ips = AppPrefs
                .getInstance()
                .getAllServerIp();
        // The tcp lists are rebuilt from the stored server IPs on each call, so no earlier tcp
        // ordering is kept.
        Map<String, List<String>> tcpServerIps = ServerIpManager.getInstance().restoreTcpServerIps(ips);

        for (Map.Entry<String, List<String>> entry : tcpServerIps.entrySet()) {
            String key = entry.getKey();
            List<String> tcpIps = entry.getValue();
            if (tcpIps.isEmpty()) {
                ServerIpManager.getInstance().serverIps.put(key, new String[0]);
                continue;
            }
            // The shuffle spreads load across servers, and then IPs on a host from the market
            // list are moved first, each once. The part after the origin's first colon is the
            // host, so origin "http://a:8080" promotes "tcp://a:9000" but not "tcp://ab:9000".
            Collections.shuffle(tcpIps);
            List<String> finalIpList = new ArrayList<>();
            // The origin list for key "tcpX" is read under "X"; replace drops every "tcp" in the
            // key.
            String s = key.replace("tcp", "");
            String[] originIps = ServerIpManager.getInstance()
                    .serverIps
                    .get(s);
            if (originIps != null && originIps.length > 0) {
                // Matches are collected in origin-list order. Because addPingIp puts successfully
                // pinged hosts first in the origin list, their tcp IPs also come first.
                for (String originIp : originIps) {
                    if (!TextUtils.isEmpty(originIp)) {
                        String[] ipPort = originIp.split(":");
                        if (ipPort.length > 1) {
                            for (String tcpIp : tcpIps) {
                                if (!TextUtils.isEmpty(tcpIp) && tcpIp.contains(ipPort[1] + ":") && !finalIpList.contains(tcpIp)) {
                                    finalIpList.add(tcpIp);
                                }
                            }
                        }
                    }
                }

                // Unmatched tcp IPs follow, in their shuffled order.
                tcpIps.removeAll(finalIpList);
                finalIpList.addAll(tcpIps);
                String[] sortedIps = new String[finalIpList.size()];
                finalIpList.toArray(sortedIps);
                ServerIpManager.getInstance().serverIps.put(key, sortedIps);
            } else {
                // Without origin IPs, the tcp list is set empty even if stored tcp IPs exist.
                ServerIpManager.getInstance().serverIps.put(key, new String[0]);
            }
        }
    }

    /**
     * 还原IP对象
     * 移除当前ping不成功的ip
     *
     * @param ip 当前ping不成功的ip
     * @param key 当前所在服务区的key
     */
    public final String[] removeIpIndex(String ip, String key) {
        String[] result = null;
        try {
            String[] serverIps = ServerIpManager.getInstance().serverIps.get(key);
            // A missing entry makes Arrays.asList throw. The exception is logged, null is returned
            // and the map is left unchanged.
            List<String> ipList = new ArrayList<>(Arrays.asList(serverIps));

            try {
                NetLog.notifyTaggedError(logTag, "PingController:removeIPIndex: []=" + key + " " + ip + " " + ipList);
            } catch (Exception e) {
                NetLog.logException(e);
            }

            // For keys containing "l2" the IP is always removed. An emptied list also empties that
            // key's "tcp" list and marks the key "pingfail".
            if (key.contains("l2")) {
                ipList.remove(ip);
                result = new String[ipList.size()];
                ipList.toArray(result);
                if (ipList.isEmpty()) {
                    ServerIpManager.getInstance().serverIps.put("tcp" + key, new String[]{});
                    ServerIpManager.getInstance().submitChange(key, "pingfail");
                }
            } else {
                // 如果当前集合为空，则使用原serverIp下的ip替换
                if (ipList.size() == 0) {
                    String ipx = AppPrefs.getInstance().getAllServerIp();
                    // The list is rebuilt from the stored IPs, but only its first address is kept,
                    // e.g. restoring [a,b] leaves [a] for this market.
                    ServerIpManager.getInstance().restoreSiteByMarket(key, ipx);
                    String[] serverAddress = ServerIpManager.getInstance().serverIps.get(key);
                    if (serverAddress != null && serverAddress.length > 0) {
                        result = new String[] {
                                serverAddress[0]
                        };
                    } else {
                        result = new String[]{};
                        NetLog.notifyTaggedError(logTag, "PingController:removeIPIndex: [nnnnnn]=" + key + " " + ip);
                    }
                } else if (ipList.size() == 1 && ipList.contains(ip)) {
                    // 仅剩要移除的ip时保留该ip，并标记ping失败
                    NetLog.notifyTaggedError(logTag, "PingController:removeIPIndex: [3333333]=" + key + " " + ip);
                    ServerIpManager.getInstance().submitChange(key, "pingfail");
                    result = new String[ipList.size()];
                    ipList.toArray(result);
                } else {
                    // e.g. [a,b] with a failing becomes [b]. [a] with a failing stays [a] and is
                    // marked "pingfail", as above. [a] with c failing stays [a], since c is not
                    // present.
                    ipList.remove(ip);
                    result = new String[ipList.size()];
                    ipList.toArray(result);
                }
            }

            // For "l2" keys this also writes the shortened list.
            ServerIpManager.getInstance().serverIps.put(key, result);
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return result;
    }


    /**
     * 将ping成功的ip进行插入队列的首位
     * @param market 市场
     * @param oriIpLists 原始的ip列表
     * @param ip 当前需要访问的ip
     */
    public final void addPingIp(String market, String[] oriIpLists, String ip) {
        String[] originIps = null == oriIpLists ? new String[0] : oriIpLists;
        // 获取该市场已ping成功的ip
        List<String> ipList = authIpMap.get(market);
        if (ipList == null) {
            ipList = new ArrayList<>();
        }
        // 将最近的ip放在集合里面
        if (!ipList.contains(ip)) {
            ipList.add(ip);
        }
        // The same list object is stored back and changed on later calls. Its edits stay in order
        // because the synchronized result handlers are the callers.
        authIpMap.put(market, ipList);
        // 原始ip列表
        List<String> listAllIps = new ArrayList<>(Arrays.asList(originIps));
        // 确保数组第一个元素为成功的ip
        for (int i = 0; i < ipList.size(); i++) {
            listAllIps.remove(ipList.get(i));
        }
        // The prefix follows order of first success, not recency: with original [a,b,c] and an
        // earlier success for c, a success for b gives [c,b,a]. An IP that removeIpIndex dropped
        // comes back here, because authIpMap still holds it.
        listAllIps.addAll(0, ipList);

        String[] result = listAllIps.toArray(new String[listAllIps.size()]);

        NetLog.notifyTaggedError(logTag, "PingController:findIPIndex: [market, ip, randomIP]= " + market + " " + listAllIps);

        ServerIpManager.getInstance().serverIps.put(market, result);
        // Each success marks its market "pingsuccess" right away, before the round ends.
        ServerIpManager.getInstance().submitChange(market, "pingsuccess");

    }


    /**
     * Ping完成回调
     */
    public interface PingCallback {

        /**
         * ping完毕
         */
        void onPingDone();

    }

}
