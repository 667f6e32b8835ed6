/*
 * Keeps an in-memory table from module or market names to server address arrays, filled either
 * from a stored address string of the form "key;addr,addr,@key;..." or from lists passed in, and
 * hands out the first address of a module on request. Addresses containing "tcp" go under keys
 * that contain "tcp" and are shuffled on load, while auth and echo lists merge the stored auth
 * addresses with the built-in defaults. A second map holds per-market ping results, and
 * changeMarketType routes each event to updatePingState, pingFinish or httpFailChangeLevel. Those
 * handlers reload or empty address lists and push a level ("level1", "level2" or "none") to
 * NetworkManager2. setContext must run before the defaults can be read; until then they come back
 * empty.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import com.drateto.core.util.DratetoPingSet;

import app.DeviceInfo;
import app.chart.AppPrefs;
import d.q.a.config.LogSwitch;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerIpManager {

    public static volatile int networkState = -1;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    public static volatile ServerIpManager instance;
    /**
     * Set by setContext. While it is null, getDefaultServers returns "" and the default list
     * contributes nothing.
     */
    public static Context appContext;

    /**
     * A single worker thread, so events queued by submitChange are handled one at a time in the
     * order they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public final String tag = ServerIpManager.class.getSimpleName();

    /**
     * Maps a name to its addresses. A "tcp" prefix marks socket lists and an "l2" suffix marks
     * level-2 lists, e.g. "sh", "tcpsh", "shl2". An empty array means the name has no usable
     * servers.
     */
    public ConcurrentHashMap<String, String[]> serverIps = new ConcurrentHashMap<>();

    /**
     * Ping state per market, normally "pingsuccess" or "pingfail". The handlers mostly key it with
     * "tcp" stripped, but updatePingState and getServerIP also write other keys.
     */
    public ConcurrentHashMap<String, String> marketLevels = new ConcurrentHashMap<>();

    /**
     * Lazy singleton: the unsynchronised check skips locking once the instance exists, and the
     * second check inside the lock stops two threads from both creating one.
     */
    public static ServerIpManager getInstance() {
        if (instance == null) {
            synchronized (ServerIpManager.class) {
                if (instance == null) {
                    instance = new ServerIpManager();
                }
            }
        }
        return instance;
    }


    /**
     * Replaces the whole auth list, defaults included, when DeviceInfo.useCustomAuthIps is set.
     */
    public static String overrideIpList = "";

    public static String lastMarket = "";

    /**
     * Forgets the recorded ping state of a market.
     *
     * @param key
     */
    public void removeMarketType(String key) {
        NetLog.notifyTaggedError(tag, "Network:restoreMarketType: [type-----]=" + key);
        // Removes only this exact key. Callers remove the plain and the "tcp" variants separately.
        marketLevels.remove(key);
    }


    /**
     * Reloads the addresses of one site from the stored address data
     * ("site;addr,addr,@site;...") and returns the first one found.
     */
    public String restoreSiteByMarket(String site, String src) {

        NetLog.notifyTaggedError(tag, "Network: restoreSiteByMarketquoteDs2: [type, src]=" + site + " " + src);

        String firstServerIp = "";
        try {

            if (TextUtils.isEmpty(src)) {
                return firstServerIp;
            }

            String[] d = src.split("@");

            for (String aD : d) {
                String[] sub = aD.split(";");
                // A group without ";" throws here, and the outer catch then abandons every
                // remaining group.
                String[] urls = sub[1].split(",");

                if (site.equals(sub[0]) && serverIps != null) {

                    List<String> ips = new ArrayList<String>();

                    // A "tcp" site keeps only tcp addresses and any other site keeps only the
                    // rest, so one group with mixed addresses can serve both kinds.
                    if (site.contains("tcp")) {
                        for (String url : urls) {
                            if (url.contains("tcp")) {
                                ips.add(url);
                            }
                        }
                    } else {
                        for (String url : urls) {
                            if (!url.contains("tcp")) {
                                ips.add(url);
                            }
                        }
                    }


                    String[] serversEntrys = ips.toArray(new String[ips.size()]);

                    if (serversEntrys.length > 0) {
                        // The result is taken before shuffling, so for tcp sites it is the first
                        // address in stored order, not necessarily the first entry of the stored
                        // array.
                        firstServerIp = serversEntrys[0];
                    }

                    if (site.contains("tcp")) {
                        serversEntrys = shuffledCopy(serversEntrys);
                    }

                    // Stored even when empty, which makes getServerIP see the site as having no
                    // servers.
                    serverIps.put(site, serversEntrys);

                    try {
                        NetLog.notifyTaggedError(tag, "Network: restoreSiteByMarket: [type]=quoteDs2 " + site + " ipData= " + firstServerIp + "  " + ips.toString());
                    } catch (Exception e) {
                        NetLog.logException(e);
                    }

                }
            }

        } catch (Exception e) {
            NetLog.logException(e);
        }


        // Returns "" when src is empty, the site is absent, no address matches, or parsing fails
        // before a match.
        return firstServerIp;
    }

    public void setContext(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // object passed in.
        appContext = context.getApplicationContext();
    }


    /**
     * The built-in site list (comma-separated base addresses), from the QUOTE_HTTP_SERVERS setting.
     */
    public String getDefaultServers() {
        return appContext == null ? "" : appContext.getString(com.android.dazhihui.R.string.QUOTE_HTTP_SERVERS);
    }


    public final void changeMarketType(String key, String level) {
        NetLog.notifyTaggedError(tag, "Network:changeMarketType: [SetInfoLevelListener]= " + key + " " + level);

        // A null key or level throws inside the handlers; it is logged here and the event is
        // dropped.
        try {
            // Matches by substring, so any level holding either word is a ping result. Every level
            // other than these and "pingfinish", e.g. "level1", is treated as a failure.
            if (level.contains("pingfail") || level.contains("pingsuccess")) {

                updatePingState(key, level);

            } else if ("pingfinish".equals(level)) {

                pingFinish(key, level);

            } else {

                httpFailChangeLevel(key, level);

            }
        } catch (Exception e) {
            NetLog.logException(e);

        }


    }


    /**
     * add 鉴权服务
     *
     * @param urlList
     */
    public void addAuthServers(String[] urlList) {

        if (urlList == null || urlList.length == 0) {
            return;
        }

        // Incoming non-default addresses come first and every default is appended after them.
        // Example: urlList ["x","d1"] with defaults "d1,d2" gives [x, d1, d2] and persists "x".
        List<String> serversEntrys = new ArrayList<>();

        StringBuilder result = new StringBuilder();

        //添加默认地址
        String quoteServerList = ServerIpManager.getInstance().getDefaultServers();
        // When the defaults string is empty, split returns [""], so one empty entry is appended to
        // the list.
        String[] defaultServers = quoteServerList.split(",");


        if (urlList != null && urlList.length > 0) {

            for (String url : urlList) {

                boolean isDefault = false;

                for (String base : defaultServers) {
                    if (base.equals(url)) {
                        isDefault = true;
                        break;
                    }
                }
                if (!isDefault) {
                    serversEntrys.add(url);

                    result.append(url);
                    result.append(",");
                }
            }

        }

        serversEntrys.addAll(Arrays.asList(defaultServers));

        // Only the non-default addresses are persisted; refreshAuthServerIP adds the defaults back
        // when it rebuilds.
        quoteServerList = result.toString();

        // Strips the trailing comma left by the loop, e.g. "x,y," becomes "x,y".
        if (!TextUtils.isEmpty(quoteServerList) && quoteServerList.length() > 1) {
            quoteServerList = quoteServerList.substring(0, quoteServerList.length() - 1);
        }


        String[] serversEntryArr = serversEntrys.toArray(new String[serversEntrys.size()]);
        // auth and echo share the same array instance, so a change to one entry shows in both.
        serverIps.put("auth", serversEntryArr);
        serverIps.put("echo", serversEntryArr);

        AppPrefs.getInstance().setAuth(quoteServerList);


    }

    public void addServerIP(String module, String[] ips) {

        NetLog.notifyTaggedError(tag, "Network:addServerIP: [name, ips]=" + module + " ");
        // A null input becomes empty, so no tcp entry is written, and the existing http entry
        // stays because only non-empty lists are stored.
        if (ips == null) {
            ips = new String[]{};
        }

        List<String> tcpList = null;
        List<String> httpList = new ArrayList<>();

        for (String iplist : ips) {
            NetLog.notifyTaggedError(tag, "Network:addServerIP: [name, ips]=  " + module + " " + iplist);
            // A null entry throws on contains; it is logged and skipped, and the rest are still
            // sorted.
            try {
                if (iplist.contains("tcp")) {
                    if (tcpList == null) {
                        tcpList = new ArrayList<>();
                    }

                    tcpList.add(iplist);
                } else {
                    httpList.add(iplist);
                }
            } catch (Exception e) {
                NetLog.logException(e);
            }

        }

        // The tcp list is stored shuffled under "tcp" + module. The temporary array passed in is
        // consumed by shuffledCopy.
        if (tcpList != null) {
            NetLog.notifyTaggedError(tag, "Network:addServerIP: [name,tcccc]=" + module + " " + tcpList);
            String[] tareryes = tcpList.toArray(new String[tcpList.size()]);

            String[] serversEntrys = shuffledCopy(tareryes);

            serverIps.put("tcp" + module, serversEntrys);
        }

        String[] serversEntrys = httpList.toArray(new String[httpList.size()]);
        NetLog.notifyTaggedError(tag, "Network:addServerIP: [name, httttt]= " + module + " " + httpList);

        // The http list only replaces the current entry when it has addresses, and keeps the
        // caller's order without shuffling.
        if (serversEntrys.length > 0) {


            serverIps.put(module, serversEntrys);
        }


    }


    // =========================================断网重连===============================================\\


    public final void httpFailChangeLevel(String marketType, String level) {

        try {

            // Stripping "tcp" records tcp and http failures of one market under the same state
            // key.
            String key = marketType.replace("tcp", "");

            // The failure is recorded before any check, so even an empty key gets a state.
            marketLevels.put(key, "pingfail");
            NetLog.notifyTaggedError(tag, "Network:httpFailChangeLevel: []= " + key + " " + level);

            if (!TextUtils.isEmpty(key)) {

                // A level-2 market failed. When the token is "2", the base market is set to
                // "level1", e.g. key "shl2" gives "sh".
                if (key.contains("l2")) {

                    NetLog.notifyTaggedError(tag, "Network:httpFailChangeLevel: [llll2222]= " + key + " " + level);

                    if ("2".equals(DeviceInfo.getToken())) {
                        NetworkManager2.getInstance().setInfoLevelStatus(key.replace("l2", ""), "level1");
                    }

                } else {


                    // The level-2 addresses decide whether the market can still run at level 2
                    // after this failure.
                    String[] ipdatal2 = serverIps.get(key + "l2");


                    if (MarketLevelRouter.getInstance().hasLevel2(key)) {

                        NetLog.notifyTaggedError(tag, "Network:httpFailChangeLevel: [lll222lllll]=" + marketType + " " + level);

                        // Only when no level-2 addresses remain is the market set to "none". If
                        // they exist, this branch does nothing further.
                        if (ipdatal2 == null || ipdatal2.length == 0) {

                            // Only tcp events reload the list, using the name with its "tcp"
                            // prefix, so the next getServerIP finds fresh socket addresses.
                            if (marketType.contains("tcp")) {
                                String ips1 = AppPrefs.getInstance().getAllServerIp();

                                restoreSiteByMarket(marketType, ips1);
                            }


                            NetLog.notifyTaggedError(tag, "Network:httpFailChangeLevel: [lll222nnnnnnn]=" + key + " " + level);

                            NetworkManager2.getInstance().setInfoLevelStatus(key, "none");

                        }


                    } else {

                        NetLog.notifyTaggedError(tag, "Network:httpFailChangeLevel: [lll111nooooo]=" + marketType + " " + level);

                        // Markets without level 2 always end as "none" here, after the tcp list is
                        // reloaded for tcp events.
                        if (marketType.contains("tcp")) {
                            String ips1 = AppPrefs.getInstance().getAllServerIp();
                            restoreSiteByMarket(marketType, ips1);
                        }

                        NetworkManager2.getInstance().setInfoLevelStatus(key, "none");

                    }


                }
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }

    }

    public final void pingFinish(String marketType, String level) {

        NetLog.notifyTaggedError(tag, "Network:pingFinish: [00000]= " + marketType + " " + level);

        // Trace: "tcpshl2" gives key "sh" (the base market sent to NetworkManager2) and mKey
        // "shl2" (the state key).
        String key = marketType.replace("l2", "").replace("tcp", "");
        String mKey = marketType.replace("tcp", "");

        String ipdata = marketLevels.get(mKey);

        // With no recorded ping result there is nothing to finish. The remove also clears a stored
        // empty string.
        if (TextUtils.isEmpty(ipdata)) {
            marketLevels.remove(mKey);
            return;
        }


        NetLog.notifyTaggedError(tag, "Network:pingFinish: [market, ipdata]=" + ipdata + " " + marketType + " " + level);


        if (marketType.contains("l2")) {

            NetLog.notifyTaggedError(tag, "Network:pingFinish: [1111111]=" + ipdata + " " + marketType + " " + level);


            // When the token is not "2", a success only reloads addresses and pushes no level.
            if (!"2".equals(DeviceInfo.getToken())) {


                if ("pingsuccess".equals(ipdata)) {

                    // Both state keys are cleared before reloading, so the next ping round starts
                    // without old results.
                    removeMarketType(mKey);
                    removeMarketType("tcp" + mKey);

                    String ips1 = AppPrefs.getInstance().getAllServerIp();
                    restoreSiteByMarket("tcp" + mKey, ips1);

                } else if ("pingfail".equals(ipdata)) {

                    // Emptying the level-2 lists makes getServerIP fall back to the base market,
                    // because it serves an "l2" key only while the array has entries.
                    serverIps.put("tcp" + mKey, new String[]{});
                    serverIps.put(mKey, new String[]{});

                }


            } else {

                if ("pingsuccess".equals(ipdata)) {

                    removeMarketType(mKey);
                    removeMarketType("tcp" + mKey);

                    String ips1 = AppPrefs.getInstance().getAllServerIp();
                    restoreSiteByMarket("tcp" + mKey, ips1);


                    NetLog.notifyTaggedError(tag, "Network:pingFinish: [2222222]=" + ipdata + " " + marketType + " " + level);

                    NetworkManager2.getInstance().setInfoLevelStatus(key, "level2");

                } else if ("pingfail".equals(ipdata)) {

                    // The level is read before it is changed, so a downgrade to "level1" happens
                    // only when the market was at "level2".
                    String oldLevel = NetworkManager2.getInstance().getStatus(key);

                    NetLog.notifyTaggedError(tag, "Network:pingFinish: [333333]=" + ipdata + " " + marketType + " " + level + " " + oldLevel);

                    serverIps.put("tcp" + mKey, new String[]{});
                    serverIps.put(mKey, new String[]{});

                    if ("level2".equals(oldLevel)) {

                        NetLog.notifyTaggedError(tag, "Network:pingFinish: [44444]=" + ipdata + " " + marketType + " " + level);
                        NetworkManager2.getInstance().setInfoLevelStatus(key, "level1");
                    }
                }

            }


        } else {


            // Read before the branches: level 2 can only be granted when level-2 addresses exist
            // for the base market.
            String[] ipdatal2 = serverIps.get(key + "l2");


            if ("pingsuccess".equals(ipdata)) {

                removeMarketType(mKey);
                removeMarketType("tcp" + mKey);

                String ips1 = AppPrefs.getInstance().getAllServerIp();
                restoreSiteByMarket("tcp" + mKey, ips1);


                // Grants "level1" when there are no level-2 addresses or the router reports no
                // level 2. Otherwise it clears the level-2 states, reloads the tcp level-2 list
                // and grants "level2".
                if (ipdatal2 == null || ipdatal2.length <= 0 || !MarketLevelRouter.getInstance().hasLevel2(key)) {

                    NetworkManager2.getInstance().setInfoLevelStatus(key, "level1");

                } else {

                    removeMarketType(mKey + "l2");
                    removeMarketType("tcp" + mKey + "l2");

                    restoreSiteByMarket("tcp" + mKey + "l2", ips1);

                    NetworkManager2.getInstance().setInfoLevelStatus(key, "level2");

                }

            } else if ("pingfail".equals(ipdata)) {

                // On failure the market becomes "none" when the token is "1" or no level-2
                // addresses exist; otherwise its level stays as it was.
                if ("1".equals(DeviceInfo.getToken()) || (ipdatal2 == null || ipdatal2.length == 0)) {

                    NetworkManager2.getInstance().setInfoLevelStatus(key, "none");

                }

            }


        }

    }

    public void recordEvent(String market, String eventType, MqttMessage pushMessage) {
        // Does nothing unless LogSwitch.enabled is set; otherwise the market and event type go to
        // IpSwitcherProxy.
        if (!LogSwitch.enabled) return;

        app.quote.serverip.IpSwitcherProxy.getInstance().changeServerIp(market, eventType);
    }

    public void submitChange(String marketType, String level) {

        // Moves the event off the caller's thread. Exceptions are already caught inside
        // changeMarketType, so the worker thread keeps running.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                notifyChange(ServerIpManager.this, marketType, level);
            }
        });

    }

    public static void notifyChange(ServerIpManager manager, String market, String result) {
        manager.changeMarketType(market, result);
    }

    public void recordStat(String market, String eventName) {
        // Does nothing unless LogSwitch.enabled is set; otherwise the market and event name go to
        // IpSwitcherProxy's tcp switch.
        if (!LogSwitch.enabled) return;

        app.quote.serverip.IpSwitcherProxy.getInstance().changeTcpServerIp(market, eventName);
    }

    public int getServerCount(String module) {
        try {
            // Returns 0 for an unknown module, and also after any exception.
            if (serverIps == null || !serverIps.containsKey(module)) {
                return 0;
            }

            return serverIps.get(module).length;
        } catch (Exception e) {
            NetLog.logException(e);
        }

        return 0;
    }

    public boolean isNotAuthOrEcho(String module) {
        // Throws on a null module. restoreServerIpSet uses it to keep auth and echo out of the
        // ping set.
        return !module.equals("auth") && !module.equals("echo");
    }

    /**
     * Returns the given addresses in random order. Entries of the input array are overwritten.
     *
     * @param ipList
     */
    public String[] shuffledCopy(String[] ipList) {
        // Draws without replacement. At step i it picks j among the first len unpicked slots,
        // copies that entry out, and moves the last unpicked entry into slot j. Trace [a,b,c]: j=0
        // gives a and [c,b,c]; j=0 gives c and [b,b,c]; j=0 gives b, result [a,c,b].
        int n = ipList.length;
        String[] random = new String[n];
        // Shuffle array
        for (int i = 0, t = 0, len = n; i < n; i++, len--) {
            // Pick a random remaining element for position i.
            int j = new Random().nextInt(len);
            t = i;
            random[t] = ipList[j];
            t++;
            ipList[j] = ipList[len - 1];
        }

        // An empty input yields an empty array.
        return random;
    }


    public static boolean useDefaultHosts = true;

    /**
     * Builds the auth and echo address lists from the stored auth addresses and the defaults.
     */
    public void refreshAuthServerIP() {

        String authServerIp = AppPrefs.getInstance().getAuth();
        NetLog.notifyTaggedError(tag, "Network:getAuthServerIP: [aaaaa]= " + authServerIp);

        //添加默认地址
        String quoteServerList = ServerIpManager.getInstance().getDefaultServers();


        // Stored addresses come first, then defaults. Example: stored "x,y" with defaults "d1"
        // gives "x,y,d1".
        if (TextUtils.isEmpty(authServerIp)) {
            authServerIp = quoteServerList;
        } else {
            authServerIp += "," + quoteServerList;

        }


        if (DeviceInfo.useCustomAuthIps) {
            authServerIp =  overrideIpList;
        }

        // Only reachable as null through overrideIpList. When the list is empty, the current auth
        // and echo lists are left unchanged.
        if (authServerIp == null || authServerIp.length() == 0) return;

        String[] servers = authServerIp.split(",");

        // The set drops duplicates and empty entries, such as those from ",," or an empty default
        // list, but it loses order; shuffling then fixes a random order.
        Set<String> ipSet = new HashSet<>();

        for (String url : servers) {

            if (!TextUtils.isEmpty(url)) {
                ipSet.add(url);
            }
        }


        String[] serversEntryArr = new String[ipSet.size()];

        Object[] ipArr = ipSet.toArray();

        for (int i = 0; i < ipArr.length; i++) {
            serversEntryArr[i] = (String) ipArr[i];
        }

        // Both lists get the same http order here. addServerIP shuffles any tcp entries again,
        // separately for auth and for echo.
        serversEntryArr = shuffledCopy(serversEntryArr);

        addServerIP("auth",serversEntryArr);

        addServerIP("echo", serversEntryArr);


    }


    public String[] getSiteIps(String site, String strInitData) {
        try {

            // Parses like restoreSiteByMarket but leaves serverIps untouched. Returns null for
            // empty input, an unknown site or a parse error, and an empty array when the site has
            // no matching addresses.
            if (TextUtils.isEmpty(strInitData) || TextUtils.isEmpty(site)) {
                return null;
            }

            String[] allIp = strInitData.split("@");

            if (allIp != null && allIp.length > 0) {
                String[] md_addr;
                for (String regionIp : allIp) {//先取site（地区）对应的ip
                    md_addr = regionIp.split(";");
                    // A group without ";" throws here, so the whole call returns null.
                    String[] serverIP = md_addr[1].split(",");

                    if (site.equals(md_addr[0])) {

                        List<String> ipdata = new ArrayList<>();
                        if (site.contains("tcp")) {

                            for (String ip : serverIP)
                                if (ip.contains("tcp")) ipdata.add(ip);

                        } else {

                            for (String ip : serverIP)
                                if (!ip.contains("tcp")) ipdata.add(ip);
                        }

                        String[] sItem = ipdata.toArray(new String[ipdata.size()]);

                        return sItem;
                    }

                }
            }

        } catch (Exception e) {
            NetLog.logException(e);
        }
        return null;
    }

    public String getServerIP(String md) {
        // The single-argument form always asks for path version "v1".
        return getServerIP(md, "v1");
    }

    public String getServerIP(String md, String v) {

        if (serverIps == null) return null;

        // An empty version falls back to "v1".
        if (TextUtils.isEmpty(v)) {
            v = "v1";
        }

        String[] serverIP = serverIps.get(md);

        if (md.contains("l2") && serverIP != null && serverIP.length > 0) {
            return md.contains("tcp") ? serverIP[0] : serverIP[0] + "/" + v;
        }

        // Otherwise the base market is used, so an emptied level-2 list falls back to level-1
        // servers.
        md = md.replace("l2", "");

        serverIP = serverIps.get(md);
        if (serverIP == null || serverIP.length == 0) {
            String ips = AppPrefs.getInstance().getAllServerIp();

            NetLog.notifyTaggedError(tag, "Network:getServerIP: =*************");
            // An empty or missing list is rebuilt from the stored address data before giving up.
            restoreSiteByMarket(md, ips);
            serverIP = serverIps.get(md);

            // Records the market name as its own state. This marks the key as known, so
            // updatePingState will later overwrite it with a ping result.
            marketLevels.put(md, md);

            if (serverIP == null || serverIP.length == 0) {
                return null;
            }

        }

        // Always the first entry; spreading across servers comes only from shuffling when lists
        // are loaded.
        return md.contains("tcp") ? serverIP[0] : serverIP[0] + "/" + v;


    }

    public final void updatePingState(String key, String level) {
        boolean isNotKey = false;

        // Only keys that already have a state are overwritten. An unknown key is flagged for the
        // decision below.
        if (TextUtils.isEmpty(marketLevels.get(key))) {
            isNotKey = true;
        } else {
            marketLevels.put(key, level);
        }

        // only when neither the market nor its tcp entry has a state yet
        if (!TextUtils.isEmpty(marketLevels.get("tcp" + key))) {
            // The tcp variant is updated too, and its presence makes the key count as known.
            marketLevels.put("tcp" + key, level);
            isNotKey = false;
        }

        if (isNotKey) {
            // An unknown market is only recorded on failure, so a success for it leaves no state
            // and pingFinish later just returns.
            if (level.contains("pingfail")) {
                NetLog.notifyTaggedError(tag, "Network:changeMarketType: [11111]= " + key + " " + level);

                marketLevels.put(key, level);
            }
        }
    }



    /*
     * If the first address is contained in allServerIp, drops every address found in
     * allServerIp while keeping at least one; otherwise returns the array unchanged.
     */
    public String[] filterServerIps(String allServerIp, String[] array) {
        try {
            String[] arrItem = array;
            // contains is a substring test. An empty array or a null allServerIp throws, and the
            // catch returns the array unchanged.
            if (allServerIp.contains(array[0])) {

                // The iterator walks a snapshot, so removing entries inside the loop is allowed.
                CopyOnWriteArrayList<String> tempList = new CopyOnWriteArrayList<String>(Arrays.asList(array));//同步list copyonwrite带走list快照，不会给修改
                for (String iper : tempList) {
                    try {
                        // The size check keeps one survivor. Example: allServerIp "a,b" with
                        // [a,b,c] gives [c]; with [a,b] it removes a and keeps [b].
                        if (allServerIp.contains(iper) && tempList.size() > 1) {
                            tempList.remove(iper);
                        }
                    } catch (Exception e) {
                        NetLog.logException(e);
                    }
                }

                arrItem = new String[tempList.size()];
                arrItem = tempList.toArray(arrItem);

            }
            return arrItem;
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return array;

    }


    public DratetoPingSet restoreServerIpSet(String addressData, boolean filter) {

        DratetoPingSet pingSet = null;
        // Without filtering no set is built, and the method returns null.
        if (filter)
            pingSet = new DratetoPingSet();

        NetLog.notifyTaggedError(tag, "Network: restoreAllServerIP: [ppppp]=" + addressData);

        try {
            if (TextUtils.isEmpty(addressData)) {
                // Empty data returns before the clear, so the existing table is kept.
                return pingSet;
            }

            String[] data = addressData.split("@");

            int groupCount = data.length;

            // The whole table is cleared before rebuilding. A lookup in between finds nothing, and
            // getServerIP would reload from stored data.
            serverIps.clear();
            // 存入缓存中
            for (int i = 0; i < groupCount; i++) {
                String evry[] = data[i].split(";");
                List<String> list = new ArrayList<String>();
                List<String> tcplist = new ArrayList<String>();
                // A group without ";" is logged and continues with empty lists, so it stores
                // nothing but may still add an empty entry to the ping set.
                try {
                    String[] urls = evry[1].split(",");

                    for (String url : urls) {
                        if (url.contains("tcp")) {
                            tcplist.add(url);
                        } else {
                            list.add(url);
                        }
                    }
                } catch (Exception e) {
                    NetLog.logException(e);
                }
                if (tcplist.size() > 0) {
                    // tcp addresses go under the group name if it already contains "tcp",
                    // otherwise under "tcp" + name. They are shuffled in place.
                    if (evry[0].contains("tcp")) {
                        String[] tareryes = tcplist.toArray(new String[tcplist.size()]);

                        serverIps.put(evry[0], shuffleArray(tareryes));

                    } else {

                        String[] tareryes = tcplist.toArray(new String[tcplist.size()]);

                        serverIps.put("tcp" + evry[0], shuffleArray(tareryes));

                    }

                }

                String[] httpItem = new String[list.size()];
                list.toArray(httpItem);

                // The ping set gets the http addresses of every group except auth and echo, even
                // when that array is empty.
                if (filter && isNotAuthOrEcho(evry[0]))
                    pingSet.add(evry[0], httpItem);

                // The http list only enters the table when it has addresses.
                if (list.size() > 0) {
                    serverIps.put(evry[0], httpItem);
                }
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }

        return pingSet;

    }

    public String[] shuffleArray(String[] httpItem) {
        Random rand = new Random();
        // Shuffles in place and returns the same array: each position i swaps with a random
        // position from 0 to i. An empty array is returned as is.
        int size = httpItem.length;

        for (int i = 0; i < size; i++) {
            //产生一个0到i的随机索引，将随机索引对应的数据和当前的数据交换
            int randomPos = rand.nextInt(i + 1);
            String temp = httpItem[i];
            httpItem[i] = httpItem[randomPos];
            httpItem[randomPos] = temp;

        }
        return httpItem;
    }


    public String serializeServerIps(Hashtable<String, String[]> ips) {
        StringBuffer sb = new StringBuffer();
        try {
            // Writes the same "key;a,b,@" form the restore methods parse. Keys with empty arrays
            // are skipped, and the order follows the table's enumeration.
            for (Enumeration enu = ips.keys(); enu.hasMoreElements(); ) {
                Object key = enu.nextElement();

                if (ips.get(key).length == 0) continue;

                sb.append(key);
                sb.append(";");

                String[] iparr = ips.get(key);
                for (int i = 0; i < iparr.length; i++) {
                    sb.append(iparr[i]);
                    sb.append(",");

                }

                sb.append("@");

            }

            NetLog.notifyTaggedError(tag, "Network: getAllServerIP: [ppppp]=" + sb.toString());
        } catch (Exception e) {
            // On an exception the part built so far is still returned.
            NetLog.logException(e);
        }
        return sb.toString();
    }

    public String getAllServerIP() {

        StringBuffer sb = new StringBuffer();

        for (Enumeration enu = serverIps.keys(); enu.hasMoreElements(); ) {
            Object key = enu.nextElement();


            // Empty lists are left out, so names emptied by pingFinish are not written back.
            if (serverIps.get(key).length == 0) continue;

            sb.append(key);
            sb.append(";");

            String[] iparr = serverIps.get(key);
            for (int i = 0; i < iparr.length; i++) {
                sb.append(iparr[i]);
                sb.append(",");
            }

            sb.append("@");

        }

        NetLog.notifyTaggedError(tag, "Network: getAllServerIP: [ppppp]=" + sb.toString());


        // The result can be fed back into restoreServerIpSet or restoreServerIpMap.
        return sb.toString();
    }

    public HashMap restoreServerIpMap(String addressData) {
        NetLog.notifyTaggedError(tag, "Network: restoreAllServerIP: [ppppp]=" + addressData);

        HashMap<String, String[]> map = new HashMap<>();

        try {
            if (TextUtils.isEmpty(addressData)) {
                return map;
            }

            String[] data = addressData.split("@");

            int groupCount = data.length;

            // Clears the live table; unlike restoreServerIpSet, every address of a group is kept
            // under the group name, tcp and http together.
            serverIps.clear();
            // 存入缓存中
            for (int i = 0; i < groupCount; i++) {
                String evry[] = data[i].split(";");
                if (evry[0] == null) continue;

                List<String> list = new ArrayList<String>();
                try {
                    String[] urls = evry[1].split(",");

                    for (String url : urls) {
                        list.add(url);
                    }
                } catch (Exception e) {
                    NetLog.logException(e);
                }


                NetLog.notifyTaggedError(tag, "Network:restoreAllServerIP: [src]= " + evry[0] + " tcp=  http= " + list);

                String[] httpItem = new String[list.size()];
                list.toArray(httpItem);

                // tcp groups are shuffled in place, and the same array goes into both the returned
                // map and the table.
                if (evry[0].contains("tcp")) {
                    shuffleArray(httpItem);
                }

                map.put(evry[0], httpItem);
                serverIps.put(evry[0], httpItem);
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return map;
    }


    public HashMap<String, List<String>> restoreTcpServerIps(String addressData) {
        NetLog.notifyTaggedError(tag, "Network: restoreAllServerIP: [ppppp]=" + addressData);

        HashMap<String, List<String>> map = new HashMap<>();

        try {
            if (TextUtils.isEmpty(addressData)) {
                return map;
            }

            String[] data = addressData.split("@");

            for (String evrys : data) {
                String evry[] = evrys.split(";");

                if (evry[0] == null) continue;
                // Only groups named with "tcp" are returned, their addresses in stored order.
                // serverIps is not touched.
                if (!evry[0].contains("tcp")) {
                    continue;
                }

                List<String> list = new ArrayList<String>();
                try {
                    String[] urls = evry[1].split(",");

                    for (String url : urls) {
                        list.add(url);
                    }
                } catch (Exception e) {
                    NetLog.logException(e);
                }
                NetLog.notifyTaggedError(tag, "Network:restoreAllServerIP: [src]= " + evry[0] + " tcp=  http= " + list);
                map.put(evry[0], list);
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return map;
    }


}
