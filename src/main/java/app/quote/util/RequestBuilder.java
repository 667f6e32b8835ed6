package app.quote.util;

import android.text.TextUtils;

import app.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One http quote request for BaseApi.sendRequest: market (server site, default "gi", the global
 * index service the /giservice paths belong to), api path (userId), symbol code, query params joined
 * with '&' and sent as the "Param" header, and the API version (default "v1").
 */
public class RequestBuilder {
    private String market = "gi";
    private String userId;
    private String code;
    private String suffix;
    private String version = "v1";
    private final List<String> params = new ArrayList<>();

    public RequestBuilder setMarket(String market) { this.market = market; return this; }
    public RequestBuilder setUserId(String userId) { this.userId = userId; return this; }
    public RequestBuilder setCode(String code) { this.code = code; return this; }
    public RequestBuilder setSuffix(String suffix) { this.suffix = suffix; return this; }
    public RequestBuilder setVersion(String version) { this.version = version; return this; }

    public RequestBuilder addParam(String param) {
        if (!TextUtils.isEmpty(param)) params.add(param);
        return this;
    }

    public String getMarket() { return market; }
    public String getUserId() { return userId; }
    public String getCode() { return code; }
    public String getSuffix() { return suffix; }
    public String getVersion() { return version; }

    /** The request headers: Token, Symbol (the code) and, when params were added, Param. */
    public String[][] toArray() {
        if (params.isEmpty()) {
            return new String[][]{{"Token", DeviceInfo.token}, {"Symbol", code}};
        }
        return new String[][]{{"Token", DeviceInfo.token}, {"Symbol", code}, {"Param", TextUtils.join("&", params)}};
    }
}
