/*
 * Runs one authentication round over the event bus. requestAuth packs device fields and a
 * timestamp into JSON, encrypts and encodes it, and posts it to the auth endpoint. The reply's
 * Base64 data is then forwarded as a successful event 3 for RegisterRequest, with this controller
 * attached. handleAuthResponse parses the decoded reply into the token, permission flags, market
 * info and server addresses. Caught failures outside market info parsing post an unsuccessful
 * event 3 and unregister the controller. onDratetoEvent then reacts to event 0 using the market
 * info that handleAuthResponse cached.
 */
package app.controller;

import android.text.TextUtils;
import android.util.Base64;

import com.drateto.core.request.RegisterRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import app.DeviceInfo;
import app.StockInfoManager;
import app.chart.AppPrefs;
import app.data.response.SwitchData;
import app.eventbus.EventBus;
import app.eventbus.HttpMessage;
import app.eventbus.Subscribe;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.http.NetworkManager2;
import app.log2.NetLog;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.adjust.HkCodesUpdater;
import app.quote.request.BaseApi;
import app.quote.serverip.IpSwitcherProxy;
import app.quote.util.DesEncryptor;

public class AuthController {
    public final String tag = AuthController.class.getSimpleName();
    public final String logPrefix = "Auth认证:";
    public final boolean isPingEvent = true;
    /**
     * Set by handleAuthResponse and handed on, then nulled, by onDratetoEvent on event 0; null or
     * empty makes onDratetoEvent request market info instead.
     */
    public String marketInfo;

    /**
     * Registration must precede any posted event; the failure paths and the event-0 handling
     * unregister this instance, so it serves a single auth round.
     */
    public AuthController() {
        EventBus.getInstance().register(this);
    }

    /**
     * The argument is sent as the timestamp field; errors while building or encrypting the body
     * skip the send and report code -2001.
     */
    public void requestAuth(String str) {
        ErrorReportingCallback callback = new ErrorReportingCallback() {
            @Override
            public void onMessage(MqttMessage message) {
                try {
                    JSONObject jsonObject = new JSONObject(message.message);
                    HkCodesUpdater.saveHkCodes(jsonObject);
                    // A missing data key throws JSONException and a non-String value throws
                    // ClassCastException; both reach the catch below as a -1003 failure.
                    String data = (String) jsonObject.get("data");
                    String isc = jsonObject.optString("isc");
                    // With the null fallback, an absent shopt or szopt reaches setSetting as null.
                    DeviceInfo.setSetting(jsonObject.optString("shopt", null), "shopt");
                    DeviceInfo.setSetting(jsonObject.optString("szopt", null), "szopt");
                    AppPrefs.getInstance().updateIsc(isc);
                    // The decoded bytes go out as a successful event 3 with this controller
                    // attached as extra.
                    byte[] dataBytes = Base64.decode(data, Base64.NO_WRAP);
                    HttpMessage httpMessage = new HttpMessage(3, true, dataBytes);
                    httpMessage.extra = AuthController.this;
                    EventBus.getInstance().post(httpMessage, RegisterRequest.class);
                } catch (Exception e) {
                    NetLog.logException(e);
                    ErrorInfo errorInfo = new ErrorInfo();
                    NetworkManager2.getInstance().fillError(message, errorInfo);
                    errorInfo.setCode(-1003).setMessage("Auth认证:应答信息处理失败");
                    HttpMessage message1 = new HttpMessage(3, false);
                    message1.data = errorInfo;
                    EventBus.getInstance().post(message1, RegisterRequest.class);
                    EventBus.getInstance().unregister(AuthController.this);
                }
            }

            @Override
            public void report(ErrorInfo errorInfo) {
                HttpMessage httpMessage = new HttpMessage(3, false);
                httpMessage.data = errorInfo;
                // The transport's own message is kept and only prefixed, unlike the parse-failure
                // path, which replaces it.
                errorInfo.setMessage("Auth认证:" + errorInfo.getMessage());
                EventBus.getInstance().post(httpMessage, RegisterRequest.class);
                EventBus.getInstance().unregister(AuthController.this);
            }
        };
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("bid", "YOUR_BID");
            jSONObject.put("platform", DeviceInfo.platform);
            jSONObject.put("brand", DeviceInfo.brand);
            jSONObject.put("device", DeviceInfo.device);
            jSONObject.put("os", DeviceInfo.os);
            jSONObject.put("hid", DeviceInfo.hid);
            // uid is left out entirely, rather than sent, when null or empty.
            if (DeviceInfo.uid != null && DeviceInfo.uid.length() > 0) {
                jSONObject.put("uid", DeviceInfo.uid);
            }
            jSONObject.put("name", DeviceInfo.name);
            jSONObject.put("ver", DeviceInfo.version);
            jSONObject.put("token", DeviceInfo.token);
            jSONObject.put("appkey", DeviceInfo.appKey);
            jSONObject.put("sdk_ver", DeviceInfo.sdkVersion);
            jSONObject.put("timestamp", str);
            // The UTF-8 JSON is encrypted with DesEncryptor, then Base64-encoded without line
            // breaks, and that text becomes the POST body.
            String encodeToString = Base64.encodeToString(new DesEncryptor().encrypt(jSONObject.toString().getBytes("utf-8")), Base64.NO_WRAP);
            NetLog.notifyMessage("AuthController认证送出资料==" + encodeToString);
            NetLog.logPost(encodeToString);
            // Posts to the auth route /auth with the pair Param=M; the protocol version is read
            // from IpSwitcherProxy at send time, and the reply comes back through callback.
            new BaseApi().postRequest("auth", "/auth", new String[][]{{"Param", "M"}}, encodeToString.getBytes("utf-8"), callback, IpSwitcherProxy.getInstance().getProtocolVersion());
        } catch (Exception e) {
            NetLog.logException(e);
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setCode(-2001).setMessage("Auth认证：资料送出有误").setMarket("auth").setIp(app.http.ServerIpManager.getInstance().getServerIP("auth"));
            HttpMessage message = new HttpMessage(3, false);
            message.data = errorInfo;
            EventBus.getInstance().post(message, RegisterRequest.class);
            EventBus.getInstance().unregister(this);
        }
    }

    /**
     * token and service are required: if either is missing, the outer catch posts a -1003 failure
     * and unregisters, after any earlier steps already ran (a missing service still leaves the
     * token stored).
     */
    public void handleAuthResponse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            DeviceInfo.token = json.getString("token");
            updateMarketPermissions(DeviceInfo.token);
            updateLevel2Permissions(DeviceInfo.token);
            AppPrefs.getInstance().setToken(DeviceInfo.token);
            // Market info is optional and has its own try, so a bad marketinfo object is only
            // logged and the server lists are still processed.
            try {
                if (json.has("marketinfo")) {
                    JSONObject marketJson = json.getJSONObject("marketinfo");
                    if (marketJson != null) {
                        // marketInfo is assigned only after loadConfig returns, so a throwing load
                        // keeps the previous cached value.
                        StockInfoManager.loadConfig(marketJson.toString());
                        this.marketInfo = marketJson.toString();
                    }
                }
            } catch (Exception e2) {
                NetLog.logException(e2);
                NetLog.notifyTaggedError(this.tag, "RegisterRequest: callback: [httpData0022]=" + e2);
            }
            json = json.getJSONObject("service");
            JSONArray jSONArray;
            // isNull is true both for an absent key and for an explicit JSON null, so either one
            // skips the trade list.
            if (!json.isNull("trade")) {
                jSONArray = json.getJSONArray("trade");
                String[] strArr = new String[jSONArray.length()];
                for (int i = 0; i < jSONArray.length(); i++) {
                    // Entries without ip add an empty string, keeping the array as long as the
                    // JSON list.
                    strArr[i] = jSONArray.getJSONObject(i).optString("ip", "");
                }
                app.http.ServerIpManager.getInstance().addServerIP("tp", strArr);
            }
            IpSwitcherProxy.getInstance().parseServerIps(json);
        } catch (Exception e22) {
            NetLog.logException(e22);
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setCode(-1003).setMessage("Auth认证:应答信息处理失败").setMarket("auth").setIp(app.http.ServerIpManager.getInstance().getServerIP("auth"));
            HttpMessage message = new HttpMessage(3, false);
            message.data = errorInfo;
            EventBus.getInstance().post(message, RegisterRequest.class);
            EventBus.getInstance().unregister(this);
        }
    }

    // Flags are read from the parity of characters 27-29 of the token part after its last '-'.
    public final void updateMarketPermissions(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // 45 is '-'; with no '-', lastIndexOf gives -1 and the whole token is used.
        int lastIndexOf = str.lastIndexOf(45);
        char[] charArray = str.substring(lastIndexOf + 1).toCharArray();
        // Only odd character codes set a flag: '1' (49) gives true and '0' (48) false. For
        // example, a 29-character suffix with '3' at index 27 and '4' at index 28 gives true,
        // false, false.
        boolean charAt1 = charArray.length > 27 && (charArray[27] % 2 == 1);
        boolean charAt2 = charArray.length > 28 && (charArray[28] % 2 == 1);
        boolean charAt3 = charArray.length > 29 && (charArray[29] % 2 == 1);
        AppPrefs.getInstance().setShSzOverseaPermissions(charAt1, charAt2, charAt3);
    }

    // Flags are read from the parity of characters 31-32 of the token part after its last '-'.
    public final void updateLevel2Permissions(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        int lastIndexOf = str.lastIndexOf(45);
        char[] cs = str.substring(lastIndexOf + 1).toCharArray();
        // The index-32 flag is passed first and the index-31 flag second; a 32-character suffix
        // can set only the index-31 flag.
        boolean flag31 = cs.length > 31 && (cs[31] % 2 == 1);
        boolean flag32 = cs.length > 32 && (cs[32] % 2 == 1);
        AppPrefs.getInstance().setShSzL2Plus(flag32, flag31);
    }

    @Subscribe
    public void onDratetoEvent(HttpMessage message) {
        // Only event 0 is handled; other events return early and leave the controller registered,
        // while event 0, successful or not, ends with unregistering.
        if (message.success) {
            switch (message.event) {
                case 0:
                    NetLog.notifyTaggedError(this.tag, "AuthController:onDratetoEvent: [message_AUTH_PING]= " + this.marketInfo);
                    MarketInfoController marketInfoController = new MarketInfoController();
                    // Cached market info is used directly and reported as a successful switch
                    // through event 5; without it, MarketInfoController fetches it and no event 5
                    // is posted here.
                    if (!TextUtils.isEmpty(this.marketInfo)) {
                        marketInfoController.onMarketInfoSuccess(this.marketInfo);
                        SwitchData switchData = new SwitchData();
                        switchData.flag = true;
                        EventBus.getInstance().postAny(new HttpMessage(5, true, switchData));
                        this.marketInfo = null;
                        break;
                    } else {
                        marketInfoController.sendMarketInfo();
                        break;
                    }
                default:
                    return;
            }
        } else {
            switch (message.event) {
                case 0:
                    // A failed event 0 reports event 5 with flag false and drops any cached market
                    // info.
                    SwitchData switchData = new SwitchData();
                    switchData.flag = false;
                    EventBus.getInstance().postAny(new HttpMessage(5, false, switchData));
                    this.marketInfo = null;
                    break;
                default:
                    return;
            }
        }
        EventBus.getInstance().unregister(this);
    }
}
