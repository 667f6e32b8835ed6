/*
 * Implements IpSwitcher for quote server addresses. parseServerIps stores the ip lists from a
 * server reply, onServerIpSuccess turns the stored lists into a level status per market key, and
 * changeServerIp or changeTcpServerIp either drops a failed address or, when it is the last one,
 * asks ServerIpController for new ones and blocks. Blocking and waking share one String object:
 * the changing thread posts it on the EventBus and waits on it, and onServerIpSuccess or
 * onServerSwitched later calls notifyAll on that same object when given it as waitTag. Both change
 * methods hold the ServerIpManager class lock for their whole body, including while waiting.
 */
package app.quote.serverip;

import android.text.TextUtils;

import com.drateto.core.request.RegisterRequest;

import app.controller.AuthController;
import app.controller.ServerIpController;
import app.data.response.SwitchData;
import app.eventbus.EventBus;
import app.eventbus.EventMessage;
import app.eventbus.HttpMessage;
import app.http.HttpGetTask;
import app.http.NetworkManager2;
import app.http.PoolExecutor;
import app.http.QuoteRequestManager;
import app.http.ServerIpManager;
import app.http.SimplePoolExecutor;
import app.log2.NetLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpSwitchHandler implements IpSwitcher {

    @Override
    public String getProtocolVersion() {
        return "v2";
    }

    @Override
    public void runInBackground(Runnable runnable) {
        // Only an HttpGetTask whose request path equals the value getServerIpPath returns goes to
        // SimplePoolExecutor; every other task, including runnables that are not HttpGetTask, goes
        // to PoolExecutor.
        if (runnable instanceof HttpGetTask) {
            final HttpGetTask g = (HttpGetTask) runnable;
            final String ru = g.getRequest().path;
            if ("/getAppServerIP".equals(ru)) {
                SimplePoolExecutor.execute(runnable);
            } else {
                PoolExecutor.execute(runnable);
            }
        } else {
            PoolExecutor.execute(runnable);
        }
    }

    /**
     * Levels are applied first with a null wait tag, so no thread is woken. RegisterRequest then
     * gets HttpMessage code 5 carrying a SwitchData whose flag is true, ServerIpController state
     * is cleared, and ServerIpController gets EventMessage code 5.
     */
    @Override
    public void subscribeServers(String httpData) {
        onServerIpSuccess(httpData, null);
        SwitchData data = new SwitchData();
        data.flag = true;
        EventBus.getInstance().post(new HttpMessage(5, true, data), RegisterRequest.class);
        ServerIpController.clearState();
        EventBus.getInstance().post(new EventMessage(5, Boolean.TRUE), ServerIpController.class);
    }

    @Override
    public String getFallbackVersion() {
        return "v2";
    }

    /**
     * Despite its name, this runs nothing on any thread; it removes the runnable from whichever
     * pool runInBackground would have chosen.
     */
    @Override
    public void runOnMainThread(Runnable runnable) {
        // Must pick the same pool runInBackground chose, or removeTask looks in the wrong pool and
        // the task stays queued.
        if (runnable instanceof HttpGetTask) {
            final HttpGetTask g = (HttpGetTask) runnable;
            final String ru = g.getRequest().path;
            if ("/getAppServerIP".equals(ru)) {
                SimplePoolExecutor.removeTask(runnable);
            } else {
                PoolExecutor.removeTask(runnable);
            }
        } else {
            PoolExecutor.removeTask(runnable);
        }
    }

    @Override
    public String getServerIpPath() {
        return "/getAppServerIP";
    }

    /**
     * Always returns true and starts no fetch itself.
     */
    @Override
    public boolean tryFetchServerIps() {
        return true;
    }

    /**
     * The wait tag string is the monitor that a thread in changeServerIp or changeTcpServerIp is waiting
     * on; an empty or null tag wakes no one.
     */
    @Override
    public void onServerSwitched(String type, String waitTag) {
        if (TextUtils.isEmpty(waitTag)) {
            return;
        }

        // notifyAll needs this monitor held, or it throws IllegalMonitorStateException. Only the
        // very String object the waiting thread locked wakes it; an equal string built elsewhere
        // is a different monitor.
        synchronized (waitTag) {
            waitTag.notifyAll();
        }
    }

    /**
     * Clears ServerIpController state, then posts an empty string to ServerIpController.
     */
    @Override
    public void onIdle() {
        ServerIpController.clearState();
        EventBus.getInstance().post("", ServerIpController.class);
    }

    /**
     * Sets one level per base market key: "level2" when the key+"l2" list has entries, else
     * "level1" when the base list has entries, else "none". Keys rejected by isNotAuthOrEcho are
     * skipped. With {hk:[x], hkl2:[]}, both entries set hk to "level1", so a base key can be set
     * twice.
     */
    @Override
    public void onServerIpSuccess(String newModel, String waitTag) {
        // Becomes true once any setInfoLevelStatus call returns true. Each call sits before "||
        // ret", so it still runs after ret is already true.
        boolean ret = false;
        try {
            final HashMap<String, String[]> map =
                    ServerIpManager.getInstance().restoreServerIpMap(newModel);

            for (Map.Entry<String, String[]> entry : map.entrySet()) {
                final String key = entry.getKey();
                final String[] it = entry.getValue();

                if (!ServerIpManager.getInstance().isNotAuthOrEcho(key)) {
                    continue;
                }
                // Any key containing l2 counts as a level-2 list, and every l2 in it is removed to
                // get the base key.
                if (key.contains("l2")) {
                    if (it == null || it.length == 0) {
                        final String key1 = key.replace("l2", "");
                        final String[] it1 = map.get(key1);
                        if (it1 != null && it1.length > 0) {
                            ret = NetworkManager2.getInstance().setInfoLevelStatus(key1, "level1") || ret;
                        } else {
                            ret = NetworkManager2.getInstance().setInfoLevelStatus(key1, "none") || ret;
                        }
                    } else {
                        ret = NetworkManager2.getInstance().setInfoLevelStatus(key.replace("l2", ""), "level2") || ret;
                    }
                } else {
                    final String[] it1 = map.get(key + "l2");
                    if (it1 != null && it1.length > 0) {
                        ret = NetworkManager2.getInstance().setInfoLevelStatus(key, "level2") || ret;
                    } else {
                        if (it == null || it.length == 0) {
                            ret = NetworkManager2.getInstance().setInfoLevelStatus(key, "none") || ret;
                        } else {
                            ret = NetworkManager2.getInstance().setInfoLevelStatus(key, "level1") || ret;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged, and ret keeps what was set before it. The wake-up below
            // still runs, so a thread waiting on waitTag is released even when parsing fails.
            NetLog.logException(e);
        }

        // Quote requests are sent EventMessage code 6 only when some level call returned true.
        if (ret) {
            EventBus.getInstance().post(new EventMessage(6, ""), QuoteRequestManager.class);
        }

        if (TextUtils.isEmpty(waitTag)) {
            return;
        }

        // Wakes the thread that posted this tag as its lock; parseServerIps passes "" so
        // nothing is notified there.
        synchronized (waitTag) {
            waitTag.notifyAll();
        }
    }


    /**
     * 解析 quote 下各类型的服务器ip列表，auth 单独保存，其余按类型保存
     */
    @Override
    public void parseServerIps(JSONObject jo) throws JSONException {
        // getJSONObject and getJSONArray throw JSONException when quote or a key's value is
        // missing or of the wrong type. Lists stored before the throw stay stored, and
        // onServerIpSuccess is not reached.
        JSONObject quote = jo.getJSONObject("quote");
        Iterator<String> itor = quote.keys();
        while (itor.hasNext()) {
            String key = itor.next();
            if (TextUtils.isEmpty(key)) continue;
            String[] ips;
            JSONArray arr = quote.getJSONArray(key);
            ips = new String[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jItem = arr.getJSONObject(i);
                // An item without ip becomes an empty string, so each address array is as long as
                // its JSON array.
                ips[i] = jItem.optString("ip", "");
            }

            ServerIpManager.getInstance().shuffleArray(ips);

            // auth is kept apart from the market lists; every other key, including an l2 one, is
            // stored under its own name.
            if (key.equals("auth")) {
                ServerIpManager.getInstance().addAuthServers(ips);
            } else {
                ServerIpManager.getInstance().addServerIP(key, ips);
            }
        }

        // Levels are derived from getAllServerIP's result with an empty wait tag, so no thread is
        // notified. AuthController gets HttpMessage code 0 only after that.
        final String ld = ServerIpManager.getInstance().getAllServerIP();
        onServerIpSuccess(ld, "");
        EventBus.getInstance().post(new HttpMessage(0, true), AuthController.class);
    }

    /**
     * 只剩一个ip且与失败的ip一致时，通知 ServerIpController 重新获取并等待；
     * 有多个ip时直接过滤掉失败的ip；没有ip时写入 httpfail。
     *
     * @param type    代表现在要改变的dns
     * @param httpIps 失败的ip
     */
    @Override
    public void changeServerIp(String type, String httpIps) {
        synchronized (ServerIpManager.class) {
            try {
                // Types are mapped to list keys: INDEX becomes an l2 suffix and OPTION is dropped.
                // So "HKINDEX" reads the "HKl2" list and "HKOPTION" reads the "HK" list.
                if (type.contains("INDEX")) {
                    type = type.replace("INDEX", "") + "l2";
                } else if (type.contains("OPTION")) {
                    type = type.replace("OPTION", "");
                }

                String[] ips = ServerIpManager.getInstance().serverIps.get(type);

                // Arrays.asList throws NullPointerException when no list is stored for type. The
                // inner catch logs it so the change goes on.
                try {
                    NetLog.notifyTaggedError("NoPingMode", "changeServerIP: [ttttt]=" + Arrays.asList(ips));
                } catch (Exception e) {
                    NetLog.logException(e);
                }

                // The level-2 list is used only when it has entries; an l2 type with no entries
                // falls through to the base list below.
                if (type.contains("l2") && ips != null && ips.length > 0) {
                    //这次是由l2 报错
                    NetLog.notifyTaggedError("NoPingMode", "changeServerIP: [lll222222]=" + type + " " + httpIps);

                    if (ips.length == 1) {
                        // contains is a substring test on httpIps. A single address that is not
                        // among the failed ones leaves the list unchanged.
                        if (!httpIps.contains(ips[0])) {
                            NetLog.notifyTaggedError("NoPingMode", "changeServerIP: [lllrrrrr]="
                                    + type + " " + httpIps + " 00= " + ips[0]);
                            return;
                        }

                        // The lock is the string that onServerSwitched later gets as waitTag; this
                        // thread stays blocked until ServerIpController has fetched new ips and
                        // levels are updated. The class lock is still held while waiting, so other
                        // changes block too.
                        final String lock = type + httpIps;
                        NetLog.notifyTaggedError("NoPingMode", "changeHttpIp_lock= " + lock);
                        synchronized (lock) {
                            EventBus.getInstance().post(lock, ServerIpController.class);
                            NetLog.notifyTagged("NoPingMode", "changeHttpIp000000= ");
                            // Waits with no timeout. An InterruptedException reaches the outer
                            // catch and is only logged.
                            lock.wait();
                        }
                    } else {
                        // 如果需要替换就直接改
                        String[] tempIps = ServerIpManager.getInstance().filterServerIps(httpIps, ips);
                        // With more than one address, the filtered list replaces the stored one
                        // and nothing waits.
                        ServerIpManager.getInstance().serverIps.put(type, tempIps);
                    }
                } else {
                    // Falls back to the base list; for a type without l2, ips already holds it.
                    if (type.contains("l2")) {
                        type = type.replace("l2", "");
                        ips = ServerIpManager.getInstance().serverIps.get(type);
                    }
                    NetLog.notifyTaggedError("NoPingMode", "changeServerIP: [lll111111]=" + type + " " + httpIps);

                    // Same single/several split as the level-2 branch, except that a missing or
                    // empty base list marks the type httpfail instead of waiting.
                    if (ips != null && ips.length > 0) {
                        if (ips.length == 1) {
                            if (!httpIps.contains(ips[0])) {
                                NetLog.notifyTaggedError("NoPingMode", "changeServerIP: [lll111111]="
                                        + type + " " + httpIps + " 00= " + ips[0]);
                                return;
                            }

                            NetLog.notifyTaggedError("NoPingMode", "changeServerIP: [defaultttt6666]=" + type);
                            //获取新的ip
                            final String lock = type + httpIps;
                            synchronized (lock) {
                                EventBus.getInstance().post(lock, ServerIpController.class);
                                lock.wait();
                            }
                        } else {
                            // 如果需要替换就直接改
                            String[] tempIps = ServerIpManager.getInstance().filterServerIps(httpIps, ips);
                            ServerIpManager.getInstance().serverIps.put(type, tempIps);
                        }
                    } else {
                        //直接写入httpFail
                        ServerIpManager.getInstance().submitChange(type, "httpfail");
                    }
                }

                // Reached on every path except the early returns and exceptions.
                NetLog.notifyTaggedError("NoPingMode", "changeServerIP: [type, ipdata, httpData]="
                        + type + " " + httpIps);
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
    }

    /**
     * 根据失败的 socket ip 修改对应类型的服务器ip
     */
    @Override
    public void changeTcpServerIp(String type, String socketIps) {
        synchronized (ServerIpManager.class) {
            try {
                // INDEX is removed, then any l2, before one l2 is appended, so "HKl2INDEX" and
                // "HKINDEX" both map to "HKl2". changeServerIp would map the first to "HKl2l2".
                if (type.contains("INDEX")) {
                    type = type.replace("INDEX", "");
                    type = type.replace("l2", "") + "l2";
                } else if (type.contains("OPTION")) {
                    type = type.replace("OPTION", "");
                }

                String ips[] = ServerIpManager.getInstance().serverIps.get(type);

                // Same rules as changeServerIp's level-2 branch, without its logging.
                if (type.contains("l2") && ips != null && ips.length > 0) {
                    if (ips.length == 1) {
                        if (!socketIps.contains(ips[0])) {
                            return;
                        }

                        // Each call builds a new String, so only a notifyAll on this exact object,
                        // posted just below, releases the wait.
                        final String lock = type + socketIps;
                        //获取新的ip
                        synchronized (lock) {
                            EventBus.getInstance().post(lock, ServerIpController.class);
                            lock.wait();
                        }
                    } else {
                        // 如果需要替换就直接改
                        String tempIps[] = ServerIpManager.getInstance().filterServerIps(socketIps, ips);
                        ServerIpManager.getInstance().serverIps.put(type, tempIps);
                    }
                } else {
                    // Every l2 is removed even when type has none, and the base list is read
                    // again.
                    type = type.replace("l2", "");

                    ips = ServerIpManager.getInstance().serverIps.get(type);
                    // Checks run in this order: no addresses marks httpfail, several are filtered,
                    // and only a single failed address posts the lock and waits.
                    if (ips == null || ips.length == 0) {
                        //直接写入httpFail
                        ServerIpManager.getInstance().submitChange(type, "httpfail");
                        return;
                    }

                    // 如果需要替换就直接改
                    if (ips.length != 1) {
                        String tempIps[] = ServerIpManager.getInstance().filterServerIps(socketIps, ips);
                        ServerIpManager.getInstance().serverIps.put(type, tempIps);
                        return;
                    }

                    // A single address absent from socketIps is logged and left in place.
                    if (!socketIps.contains(ips[0])) {
                        NetLog.notifyTaggedError("NoPingMode", "changeTcpIp: [ttttttt]="
                                + type + " " + socketIps + " 00= " + ips[0]);
                        return;
                    }

                    final String lock = type + socketIps;
                    synchronized (lock) {
                        EventBus.getInstance().post(lock, ServerIpController.class);
                        lock.wait();
                    }
                }
            } catch (Exception e) {
                NetLog.logException(e);
            }
        }
    }
}
