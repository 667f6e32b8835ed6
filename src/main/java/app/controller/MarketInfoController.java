/*
 * Requests the market service information and turns the reply into a type-5 HttpMessage. A failed
 * request or a disabled status clears the token in memory and preferences and posts a failure to
 * RegisterRequest. An enabled status saves the token, stores the loaded config JSON and the token
 * time, starts server IP polling and posts a success without a target. The stored time and market
 * info are what EchoController.needsReauth later reads to decide on a new echo round.
 */
package app.controller;

import com.drateto.core.request.RegisterRequest;

import app.DeviceInfo;
import app.StockInfoManager;
import app.chart.AppPrefs;
import app.data.response.BaseData;
import app.data.response.ErrorCallback;
import app.data.response.StatusData;
import app.data.response.SwitchData;
import d.q.a.errorinfo.ErrorInfo;
import app.eventbus.BaseMessage;
import app.eventbus.EventBus;
import app.eventbus.HttpMessage;
import app.http.NetworkManager2;
import app.log2.NetLog;
import app.quote.request.MarketInfoRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 获取行情服务区信息
 */
public class MarketInfoController {
    public final String tag = MarketInfoController.class.getSimpleName();
    public final String messagePrefix;

    public MarketInfoController() {
        messagePrefix = "MarketInfo认证:";
    }

    /**
     * 发起获取行情服务区信息请求
     */
    public void sendMarketInfo() {
        NetLog.notifyTaggedError(tag, "MarketInfoController:sendMarketInfo: []=");
        MarketInfoRequest request = new MarketInfoRequest();
        request.requestMarketInfo(new ErrorCallback() {

            @Override
            public void onErrorResponse(ErrorInfo e) {
                NetLog.notifyTaggedError(tag, "MarketInfoController: exception: [code, message]=" + e.getCode() + " " + e.getMessage());
                // Clearing the stored token as well means needsReauth sees an empty token and
                // forces a new echo round next time.
                DeviceInfo.token = "";
                AppPrefs.getInstance().setToken(DeviceInfo.token);
                e.setMessage("MarketInfo认证:" + e.getMessage());

                BaseMessage msg = new HttpMessage(5, false);
                msg.data = e;
                EventBus.getInstance().post(msg, RegisterRequest.class);
            }

            @Override
            public void onSuccess(BaseData response) {
                handleStatus((StatusData) response);
            }

            public void handleStatus(StatusData s) {
                NetLog.notifyTaggedError(tag, "MarketInfoController: callback: [response1111]=");

                // A null status is handled like a disabled one. The state is passed to fillError
                // only when a status exists.
                if (s == null || !s.enabled) {
                    DeviceInfo.token = "";
                    AppPrefs.getInstance().setToken(DeviceInfo.token);
                    ErrorInfo err = new ErrorInfo();
                    if (s != null) {
                        NetworkManager2.getInstance().fillError(s.state, err);
                    }
                    // Code and message are set after fillError, so the posted code is -1003.
                    err.setCode(-1003).setMessage("MarketInfo认证:应答信息处理失败");
                    BaseMessage msg = new HttpMessage(5, false);
                    msg.data = err;
                    EventBus.getInstance().post(msg, RegisterRequest.class);

                } else {
                    SwitchData data = new SwitchData();
                    data.flag = true;
                    AppPrefs.getInstance().setToken(DeviceInfo.token);
                    // The config JSON already held by StockInfoManager is what gets stored, not
                    // the response object.
                    String marketInfo = StockInfoManager.getConfigJson();
                    onMarketInfoSuccess(marketInfo);
                    HttpMessage message = new HttpMessage(5,
                            true, data);
                    // postAny sends the success without a target, unlike the failure messages,
                    // which go to RegisterRequest.
                    EventBus.getInstance().postAny(message);
                }
            }
        });
    }

    /**
     * 保存行情配置信息及获取时间，并开始轮询服务区ip
     */
    public void onMarketInfoSuccess(String response) {
        NetLog.notifyTaggedError(tag, "MarketInfoController:getMarketInfoSucess: [data]=" + response);
        // This format matches the one needsReauth parses, so the token's age is counted from this
        // moment.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String curDate = format.format(new Date());
        AppPrefs.getInstance().setTokenTime(curDate);
        AppPrefs.getInstance().setAllMarketInfo(response);
        // Polling starts only after the time and market info are saved.
        ServerIpController.getInstance().startPolling();
    }



}
