/*
 * Manages how quote servers are found and replaced. parseServerIps turns the server list into
 * per-market address sets stored in ServerIpManager and pings them, and subscribeServers pings a
 * previously saved set. changeServerIp and changeTcpServerIp remove a failing address from a
 * market's list, or ask ServerIpManager to switch once the last address fails. Two instance flags
 * drive a single retry: tryFetchServerIps and onServerIpSuccess set fallbackUsed before starting a
 * connection round, and a success that arrives during a round only sets serverIpReady. When a
 * round ends, connectCallback either starts one more round from the saved address list, using up
 * serverIpReady, or resets fallbackUsed so a later call may start again.
 */
package app.quote.serverip;

import android.text.TextUtils;

import com.drateto.core.request.RegisterRequest;
import com.drateto.core.util.DratetoPingSet;

import app.DeviceInfo;
import app.chart.AppPrefs;
import app.controller.PingController;
import app.data.response.SwitchData;
import app.eventbus.BaseMessage;
import app.eventbus.EventBus;
import app.eventbus.HttpMessage;
import app.http.PoolExecutor;
import app.http.ServerIpManager;
import app.log2.NetLog;
import quote.model.SiteFilterBean;
import d.q.a.errorinfo.ErrorInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerIpController implements IpSwitcher {

    public String TAG = ServerIpController.class.getSimpleName();

    /**
     * Set by markFallback before a connection round starts. In this class, only connectCallback
     * resets it, once a round ends with no pending ready signal.
     */
    public boolean fallbackUsed = false;
    /**
     * Read and written through the three synchronized accessors. It is set when a server-IP
     * success arrives while a round is already running.
     */
    public boolean serverIpReady = false;
    public PingController.PingCallback connectCallback = new PingController.PingCallback() {

        // Handed to each connection-round PingController through setEchoController. connectServers
        // and connectInfoLevelServers also call it directly when they have nothing to ping.
        @Override
        public void onPingDone() {
            // The flag is cleared before the follow-up round starts, so when that round ends this
            // method sees false and resets fallbackUsed.
            if (isServerIpReady()) {
                clearServerIpReady();
                String ips = AppPrefs.getInstance().getAllServerIp();
                connectServers(ips);
            } else {
                // With no pending ready flag the round is over, so the next tryFetchServerIps or
                // onServerIpSuccess may start another.
                fallbackUsed = false;
            }
        }
    };

    @Override
    public String getProtocolVersion() {
        return "v2";
    }

    @Override
    public void runInBackground(Runnable r) {
        PoolExecutor.execute(r);
    }

    @Override
    public void subscribeServers(String marketName) {
        DratetoPingSet quoteSet = ServerIpManager.getInstance().restoreServerIpSet(marketName, true);
        // With no saved sites, a failed result carrying code -1006 is posted for RegisterRequest
        // instead of pinging.
        if (quoteSet.isEmpty()) {
            SwitchData switchData = new SwitchData();
            switchData.flag = false;
            ErrorInfo error = new ErrorInfo();
            error.setCode(-1006).setMessage("未获取到站点信息");
            BaseMessage message = new HttpMessage(5, false, switchData);
            message.data = error; // a failure carries its ErrorInfo in data (RegisterRequest reads it there)
            EventBus.getInstance().post(message, RegisterRequest.class);
            return;
        }

        PingController ping = new PingController();
        ping.setPingState(quoteSet.size(), true, quoteSet.getMarketMap());
        for (SiteFilterBean bean : quoteSet) {
            ping.pingIpFromAuthOrEcho(bean);
        }
    }

    @Override
    public String getFallbackVersion() {
        return "v1";
    }

    @Override
    public void runOnMainThread(Runnable r) {
        PoolExecutor.removeTask(r);
    }

    @Override
    public String getServerIpPath() {
        return "/service/getAppServerIP";
    }

    @Override
    public boolean tryFetchServerIps() {
        // Returns true only on the call that starts a round. While fallbackUsed is set, it does
        // nothing and returns false. Example: the first call marks the flag, pings the info-level
        // servers and returns true; a second call before that round ends returns false.
        boolean used = fallbackUsed;
        if (!used) {
            markFallback();
            connectInfoLevelServers();
        }
        return !used;
    }

    @Override
    public void onServerSwitched(String ip, String tag) {

    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onServerIpSuccess(String inf, String marketName) {
        NetLog.notifyTaggedError("DefaultMode", "sendServerIpSuccess= " + inf + " " + marketName + " " + fallbackUsed);
        // The first success starts a round with the given address string. A success during a round
        // only sets serverIpReady, and the follow-up round then uses the list saved in AppPrefs,
        // not this inf value.
        if (!fallbackUsed) {
            markFallback();
            connectServers(inf);
        } else {
            markServerIpReady();
        }
    }

    @Override
    public void parseServerIps(JSONObject result) throws JSONException {
        //获取行情站点   quote
        JSONObject quoteServerJSON;
        // When DeviceInfo.useLastMarket is set, the result argument is ignored and the stored
        // ServerIpManager.lastMarket is parsed instead.
        if (DeviceInfo.useLastMarket) {
            quoteServerJSON = new JSONObject(ServerIpManager.lastMarket);
        } else {
            quoteServerJSON = result.getJSONObject("quote");
        }

        // ping和连接站点的map
        DratetoPingSet quoteIpHashMap = new DratetoPingSet();
        // Each key is a market that maps to an array of objects. Only their ip fields are kept,
        // and a missing ip is stored as an empty string.
        Iterator<?> keys = quoteServerJSON.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            JSONArray jsonArray = quoteServerJSON.getJSONArray(key);
            String array[] = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                array[i] = jsonItem.optString("ip", "");
            }

            // The auth entry is registered as auth servers but never pinged. Every other market is
            // stored in ServerIpManager and added to the ping set.
            if (key.equals("auth")) {
                ServerIpManager.getInstance().addAuthServers(array);
            } else {
                ServerIpManager.getInstance().addServerIP(key, array);
                quoteIpHashMap.add(key, array);
            }
        }
        // The combined list is saved before pinging. connectCallback and connectInfoLevelServers
        // later read it back from AppPrefs.
        String ips = ServerIpManager.getInstance().getAllServerIP();
        AppPrefs.getInstance().setAllServerIp(ips);
        // If the response holds only auth or no markets at all, a failure message is posted for
        // RegisterRequest instead of pinging.
        if (quoteIpHashMap.isEmpty()) {
            EventBus.getInstance().post(new HttpMessage(5, false, "auth返回站点为空"), RegisterRequest.class);
        } else {
            PingController ping = new PingController();
            ping.setPingState(quoteIpHashMap.size(), false, quoteIpHashMap.getMarketMap());
            for (SiteFilterBean bean : quoteIpHashMap) {
                ping.pingIpFromAuthOrEcho(bean);
            }
        }
    }

    @Override
    public void changeServerIp(String type, String httpData) {
        // Both change methods lock on the ServerIpManager class, so they never edit serverIps at
        // the same time as each other.
        synchronized (ServerIpManager.class) {
            try {
                // Type names are normalised. An INDEX type maps to its l2 key, for example
                // "SZINDEX" becomes "SZl2", and OPTION is removed.
                if (type.contains("INDEX")) {
                    type = type.replace("INDEX", "") + "l2";
                } else if (type.contains("OPTION")) {
                    type = type.replace("OPTION", "");
                }
                String[] quoteServerIps = ServerIpManager.getInstance().serverIps.get(type);

                try {
                    // This has its own try because Arrays.asList throws on a null array. Logging a
                    // missing list must not skip the handling below.
                    NetLog.notifyTaggedError(TAG, "Network:changeServerIP: [ttttt]=" + Arrays.asList(quoteServerIps));
                } catch (Exception e) {
                    NetLog.logException(e);
                }
                // An l2 type with a non-empty list is handled here. Any other case drops to the
                // plain market key below.
                if (type.contains("l2") && quoteServerIps != null && quoteServerIps.length > 0) {
                    // With several addresses, the list is replaced by what filterServerIps returns
                    // for httpData, and no switch is submitted.
                    if (quoteServerIps.length != 1) {
                        String[] serversIps = ServerIpManager.getInstance().filterServerIps(httpData, quoteServerIps);
                        ServerIpManager.getInstance().serverIps.put(type, serversIps);
                    } else {
                        // A single address that httpData does not mention is left alone. If
                        // httpData does mention it, the HTTP list and the "tcp"-prefixed list are
                        // both emptied before the switch is submitted.
                        if (!httpData.contains(quoteServerIps[0])) {
                            try {
                                NetLog.notifyTaggedError(TAG, "Network:changeServerIP: [type, ipdata, httpData]=" + type + " " + httpData + " 00= " + quoteServerIps[0]);
                            } catch (Exception e) {
                                NetLog.logException(e);
                            }
                            return;
                        } else {
                            ServerIpManager.getInstance().serverIps.put(type, new String[0]);
                            ServerIpManager.getInstance().serverIps.put("tcp" + type, new String[0]);
                            ServerIpManager.getInstance().submitChange(type, "httpfail");
                        }
                    }
                } else {
                    // Non-l2 types, and l2 types without a usable list, use the base market key,
                    // for example "SZl2" becomes "SZ".
                    if (type.contains("l2")) {
                        type = type.replace("l2", "");
                        quoteServerIps = ServerIpManager.getInstance().serverIps.get(type);
                    }

                    if (quoteServerIps != null && quoteServerIps.length > 0) {
                        if (quoteServerIps.length != 1) {
                            String[] serversIps = ServerIpManager.getInstance().filterServerIps(httpData, quoteServerIps);
                            ServerIpManager.getInstance().serverIps.put(type, serversIps);
                        } else {
                            if (!httpData.contains(quoteServerIps[0])) {
                                NetLog.notifyTaggedError(TAG, "Network:changeServerIP: [type, ipdata, httpData]=" + type + " " + httpData + " 00= " + quoteServerIps[0]);
                                return;
                            } else {
                                NetLog.notifyTaggedError(TAG, "Network:changeServerIP: [defaultttt6666]=" + type);
                                ServerIpManager.getInstance().submitChange(type, "httpfail");
                            }
                        }
                    } else {
                        // If the market has no list at all, a switch is still submitted.
                        ServerIpManager.getInstance().submitChange(type, "httpfail");
                    }
                }
                NetLog.notifyTaggedError(TAG, "Network:changeServerIP: [type, ipdata, httpData]=" + type + " " + httpData);
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
    }

    @Override
    public void changeTcpServerIp(String type, String changedIp) {
        synchronized (ServerIpManager.class) {
            try {
                NetLog.notifyTagged(TAG, "Network:changeTCPServerIP: [type, changedIp]= " + type + " " + changedIp);
                // Any existing l2 is removed before l2 is appended, so "SZINDEXl2" becomes "SZl2"
                // rather than ending with l2 twice.
                if (type.contains("INDEX")) {
                    type = type.replace("INDEX", "").replace("l2", "") + "l2";
                } else if (type.contains("OPTION")) {
                    type = type.replace("OPTION", "");
                }

                String[] quoteTcpIps = ServerIpManager.getInstance().serverIps.get(type);
                if (type.contains("l2") && quoteTcpIps != null && quoteTcpIps.length > 0) {
                    NetLog.notifyTaggedError(TAG, "Network: changeTCPServerIP: [quotetcpIps111]= " + type + " " + changedIp);
                    // The single-address case here uses exact equality, while the non-l2 branch
                    // below uses contains.
                    if (quoteTcpIps.length == 1) {
                        if (quoteTcpIps[0].equals(changedIp)) {
                            ServerIpManager.getInstance().serverIps.put(type, new String[0]);
                            // Removing "tcp" gives the matching HTTP key, for example "tcpSZl2"
                            // becomes "SZl2". Both lists are emptied before the switch is
                            // submitted.
                            String httpType = type.replace("tcp", "");
                            ServerIpManager.getInstance().serverIps.put(httpType, new String[0]);
                            ServerIpManager.getInstance().submitChange(type, "httpfail");
                        }
                        // A single address that differs from changedIp leaves the list unchanged.
                        return;
                    } else {
                        String[] serversIps = ServerIpManager.getInstance().filterServerIps(changedIp, quoteTcpIps);
                        ServerIpManager.getInstance().serverIps.put(type, serversIps);
                        return;
                    }
                } else {
                    if (type.contains("l2")) {
                        type = type.replace("l2", "");
                    }
                    quoteTcpIps = ServerIpManager.getInstance().serverIps.get(type);
                    if (quoteTcpIps != null && quoteTcpIps.length != 0) {
                        if (quoteTcpIps.length == 1) {
                            if (changedIp.contains(quoteTcpIps[0])) {
                                ServerIpManager.getInstance().submitChange(type, "httpfail");
                            } else {
                                NetLog.notifyTaggedError(TAG, "Network:changeTCPServerIP: [ttttttt]=" + type + " " + changedIp + " 00= " + quoteTcpIps[0]);
                            }
                            return;
                        } else {
                            String[] serversIps = ServerIpManager.getInstance().filterServerIps(changedIp, quoteTcpIps);
                            ServerIpManager.getInstance().serverIps.put(type, serversIps);
                            return;
                        }
                    }
                    // Reached only when the base key has no list or an empty one, and a switch is
                    // requested anyway.
                    ServerIpManager.getInstance().submitChange(type, "httpfail");
                }
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
    }

    /**
     * Builds the ping set from markets whose status value is non-empty. Keys with tcp are reduced
     * to the market key, so "tcpSZ" and "SZ" both look up "SZ" in allServerIp. A null or empty map
     * adds nothing.
     */
    public final void initLevelServers(String allServerIp, DratetoPingSet pingSet, ConcurrentHashMap<String, String> infoLevelStatusMap) {
        if (null == infoLevelStatusMap || infoLevelStatusMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, String>> infoLevelServerSet = infoLevelStatusMap.entrySet();
        for (Map.Entry<String, String> infoLevelServer : infoLevelServerSet) {
            if (infoLevelServer.getValue() != null && !infoLevelServer.getValue().equals("")) {
                String key = infoLevelServer.getKey();
                if (key.contains("tcp")) {
                    key = key.replace("tcp", "");
                }
                // A market with no addresses in allServerIp is left out of the set but is still
                // logged.
                String[] ips = ServerIpManager.getInstance().getSiteIps(key, allServerIp);
                if (ips != null && ips.length > 0) {
                    pingSet.add(key, ips);
                }
                try {
                    NetLog.notifyTaggedError(TAG, "GetServerIpController:initLevel: [ips, map, size, infoLevelStatusMap]=" + infoLevelStatusMap.size() + " " + infoLevelServer.getValue() + "  " + infoLevelServer.getKey());
                } catch (Exception e) {
                    NetLog.logException(e);
                }
            }
        }
    }

    /**
     * An empty restored set ends the round at once through connectCallback. That resets
     * fallbackUsed, or acts on a pending ready flag, without any pings.
     */
    public final void connectServers(String ips) {
        HashSet<SiteFilterBean> connectServerSet = ServerIpManager.getInstance().restoreServerIpSet(ips, true);
        if (connectServerSet.isEmpty()) {
            connectCallback.onPingDone();
            return;
        }
        PingController ping = new PingController();
        ping.setEchoController(connectCallback);
        ping.initServerPingIp(connectServerSet.size(), true);
        for (SiteFilterBean bean : connectServerSet) {
            ping.pingGetServerIp(bean);
        }
    }

    public final void markFallback() {
        fallbackUsed = true;
    }

    /**
     * Pings the saved addresses of the markets listed in ServerIpManager.marketLevels. Each step
     * that finds nothing to ping calls onPingDone directly, so the round still ends.
     */
    public final void connectInfoLevelServers() {
        ConcurrentHashMap<String, String> infoLevelStatusMap = ServerIpManager.getInstance().marketLevels;
        if (infoLevelStatusMap.isEmpty()) {
            connectCallback.onPingDone();
            return;
        }
        String allServerIp = AppPrefs.getInstance().getAllServerIp();
        DratetoPingSet pingSet = new DratetoPingSet();
        initLevelServers(allServerIp, pingSet, infoLevelStatusMap);
        if (pingSet.isEmpty()) {
            connectCallback.onPingDone();
            return;
        }
        PingController ping = new PingController();
        ping.setEchoController(connectCallback);
        ping.initServerPingIp(pingSet.size(), false);
        for (SiteFilterBean bean : pingSet) {
            ping.pingGetServerIp(bean);
        }
    }

    /**
     * markServerIpReady returns the new value, which is always true, and clearServerIpReady
     * returns its new value, which is always false.
     */
    public final synchronized boolean markServerIpReady() {
        serverIpReady = true;
        return serverIpReady;
    }

    public final synchronized boolean isServerIpReady() {
        return serverIpReady;
    }

    public final synchronized boolean clearServerIpReady() {
        serverIpReady = false;
        return serverIpReady;
    }

}
