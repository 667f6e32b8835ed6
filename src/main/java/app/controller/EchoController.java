/*
 * Decides whether a new echo authentication is needed. If it is, one echo request is sent for each
 * IP in the "echo" server list, and a type-4 HttpMessage is posted to RegisterRequest on the first
 * success, or when the failure counter reports ready. needsReauth reads the stored token, its time
 * and the market config; if none of these forces a new round, the stored token and server IPs are
 * reused and nothing is posted. Every reply, success or failure, passes through updateEchoList,
 * which rewrites the shared "echo" and "auth" lists. The authenticated and retryCounter fields are
 * shared by all callbacks of a round.
 */
package app.controller;

import android.text.TextUtils;

import com.drateto.core.request.RegisterRequest;

import app.DeviceInfo;
import app.StockInfoManager;
import app.chart.AppPrefs;
import app.data.response.BaseData;
import app.data.response.EchoData;
import app.data.response.ErrorCallback;
import d.q.a.errorinfo.ErrorInfo;
import app.eventbus.BaseMessage;
import app.eventbus.EventBus;
import app.eventbus.HttpMessage;
import app.http.ServerIpManager;
import app.log2.NetLog;
import app.quote.request.EchoRequester;
import app.quote.util.ChartData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Echo控制器，通过Echo请求判断行情ip是否可用并获取token
 */
public class EchoController {

    /**
     * Created on the first failure and sized to the number of echo IPs in the round. It is set
     * back to null after the failure message is posted, so a later round starts with a new
     * counter.
     */
    public ChartData retryCounter;
    /**
     * Set by the first successful echo. After that, further successes only reorder the list and
     * failures post nothing.
     */
    public boolean authenticated = false;

    /**
     * 发起Echo请求
     */
    public void authenticate() {
        // When skipReauth is set, needsReauth is not consulted and a new echo round always starts.
        try {
            boolean reauth = DeviceInfo.skipReauth;
            if (!reauth) {
                reauth = EchoController.needsReauth();
            }
            if (!reauth) {
                // Reuse path: the token comes from preferences, and the stored server IPs are
                // subscribed without any echo request.
                DeviceInfo.token = AppPrefs.getInstance().getToken();
                String ips = AppPrefs.getInstance().getAllServerIp();
                app.quote.serverip.IpSwitcherProxy.getInstance().subscribeServers(ips);
                return;
            }
            EchoRequester requester = new EchoRequester();
            String[] echoList = ServerIpManager.getInstance().serverIps.get("echo");
            // Iterating a copy keeps this loop and finalEchoList fixed while callbacks replace the
            // "echo" entry through updateEchoList. A missing "echo" entry makes clone throw, which
            // ends in the catch block below as a code 99 failure.
            echoList = echoList.clone();
            String[] finalEchoList = echoList;
            for (String echoIp : echoList) {
                requester.requestEcho(echoIp, new ErrorCallback() {
                    @Override
                    public void onErrorResponse(ErrorInfo e) {
                        NetLog.notifyTaggedError("EchoController", "exception= " + e);
                        updateEchoList(e.getQuery(), false);
                        if (authenticated) return;
                        // Double-checked creation under the class lock, so failures arriving
                        // together share one counter.
                        if (retryCounter == null) {
                            synchronized (EchoController.class) {
                                if (retryCounter == null) {
                                    retryCounter = new ChartData(finalEchoList.length);
                                }
                            }
                        }
                        // Failure is reported only once the counter reports ready. The message
                        // text carries the number of echo IPs tried, e.g. 3 for a three-host list.
                        if (retryCounter.isReady()) {
                            BaseMessage msg = new HttpMessage(4, false);
                            msg.data = e.setMessage("Echo认证失败（" + finalEchoList.length + "）：" + e.getMessage());

                            EventBus.getInstance().post(msg, RegisterRequest.class);
                            retryCounter = null;
                        }
                    }

                    @Override
                    public void onSuccess(BaseData data) {
                        handleEcho((EchoData) data);
                    }

                    /**
                     * Echo成功
                     */
                    public void handleEcho(EchoData data) {
                        updateEchoList(data.echoText, true);
                        if (authenticated) return;
                        /**
                         * 解决多个Echo同时认证
                         */
                        synchronized(RegisterRequest.class) {
                            // The second check inside the lock stops two successes that both
                            // passed the first check from posting two events.
                            if (authenticated) return;
                            authenticated = true;
                            postEchoEvent(data);
                        }
                    }

                    public final void postEchoEvent(EchoData data) {
                        // The echo's time field is what the success message carries as the token.
                        String token = data.echo.time;
                        HttpMessage msg = new HttpMessage(4, true, token);
                        EventBus.getInstance().post(msg, RegisterRequest.class);
                    }
                });
            }

        } catch (Exception e) {
            // Any exception while preparing or sending the requests becomes a code 99 "auth"
            // failure, tagged with the current echo server IP.
            NetLog.logException(e);
            ErrorInfo err = new ErrorInfo();
            err.setCode(99).setMessage("Echo认证异常").setMarket("auth").setIp(ServerIpManager.getInstance().getServerIP("echo"));
            BaseMessage msg = new HttpMessage(4, false);
            msg.data = err;
            EventBus.getInstance().post(msg, RegisterRequest.class);
            retryCounter = null;
        }
    }

    /**
     * 是否需要重新认证
     * 以下三种情况需要重新认证
     * 1、token为空
     * 2、token已超过16小时
     * 3、配置文件没有加载
     */
    public static boolean needsReauth() {
        try {
            String token = AppPrefs.getInstance().getToken();
            String tokenTime = AppPrefs.getInstance().getTokenTime();
            //token为空，返回true
            if (!TextUtils.isEmpty(tokenTime) && !TextUtils.isEmpty(token)) {
                // This is the same pattern and GMT+08 zone that MarketInfoController uses to store
                // the token time. Formatting and re-parsing the current time drops its
                // milliseconds, so both dates have one-second precision.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+08"));

                Date curDate = format.parse(format.format(new Date()));
                Date peDate = format.parse(tokenTime);
                long diff = curDate.getTime() - peDate.getTime();
                long passDay = diff / (1000 * 60 * 60 * 24);
                // passHour is the hours left after whole days. A 17h30m gap gives passDay 0 and
                // passHour 17, which is expired. 16h59m gives passHour 16, which is not. 24h05m
                // gives passDay 1, which is expired. A token time later than now gives a negative
                // gap and is not expired.
                long passHour = (diff - passDay * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

                //token已超过16小时，返回true
                boolean expired = passDay > 0L || passHour > 16L;
                // With the config already loaded, token age alone decides the result.
                if (!TextUtils.isEmpty(StockInfoManager.getConfigJson())) {
                    if (expired) {
                        AppPrefs.getInstance().setTokenStatus(true);
                    }
                    return expired;
                } else {
                    String allMarketInfo = AppPrefs.getInstance().getAllMarketInfo();
                    // Without a loaded config, a fresh token counts as valid only if the stored
                    // market info loads. A missing or failing load falls through to the reauth
                    // result below.
                    if (!expired && !TextUtils.isEmpty(allMarketInfo)) {
                        try {
                            StockInfoManager.loadConfig(allMarketInfo);
                            return expired;
                        } catch (Exception e) {
                            NetLog.logException(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 解析失败时按需要重新认证处理
        }
        //token为空或配置未加载，返回true
        AppPrefs.getInstance().setTokenStatus(true);
        return true;
    }

    /**
     * 调整Echo优先级
     */
    public final synchronized void updateEchoList(String echo, boolean sucData) {
        // The list is reordered, not filtered. With [a,b,c]: a failure from a gives [b,c,a], and a
        // success from b gives [a,c,b]. A success from an unlisted d gives [a,b,c,d], and a
        // failure from d leaves the list unchanged. Only the first copy of a duplicated host
        // moves.
        String[] serverIps = ServerIpManager.getInstance().serverIps.get("echo");
        if (serverIps == null) {
            serverIps = new String[0];
        }
        List<String> list = new ArrayList<>(Arrays.asList(serverIps));
        boolean removed = list.remove(echo);
        if (sucData || removed) {
            // The success host is appended at the end. A failed host is also moved to the end and
            // stays in the list.
            list.add(list.size(), echo);
        }
        String[] result = new String[list.size()];
        list.toArray(result);
        ServerIpManager.getInstance().serverIps.put("echo", result);
        // The same array is stored under both keys, so echo and auth keep the same order.
        ServerIpManager.getInstance().serverIps.put("auth", result);
    }

}
