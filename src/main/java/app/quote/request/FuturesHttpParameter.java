/*
 * Builds the relative URL, header pairs, version tag and authorization value for one futures HTTP
 * request. Callers fill the public fields through the chained setters and then call the builders.
 * Every builder except getVersion maps marketCode through the MarketLevelRouter singleton, so
 * marketCode and path must be set first.
 */
package app.quote.request;

import android.text.TextUtils;

import app.DeviceInfo;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.quote.util.ApiUtil;

import java.util.HashMap;

public class FuturesHttpParameter {

	public final String TAG = FuturesHttpParameter.class.getSimpleName();

	public String marketCode;
	public String path;

	public String select;
	public String order;
	public String begin;
	public String end;
	public String period;

	/**
	 * Maps an ApiUtil exchange type to the value sent in the Symbol header.
	 */
	public HashMap<String, String> apiMethodMap = new HashMap<String, String>();

	public FuturesHttpParameter() {
		apiMethodMap.put("cff", "getcff");
		apiMethodMap.put("dce", "getdce");
		apiMethodMap.put("czce", "getczce");
		apiMethodMap.put("shfe", "getshfe");
		apiMethodMap.put("ine", "getine");
	}

	/**
	 * Yields "/" + lowercased level code + path + "/" + API name + "?", then each non-empty
	 * parameter as name=value&, in the order begin, end, select, order, period.
	 */
	public String buildUrl() {
		StringBuilder builder = new StringBuilder();
		String marketLevelCode = MarketLevelRouter.getInstance().toLevelCode(marketCode).toLowerCase();

		builder.append("/");
		builder.append(marketLevelCode);
		builder.append(path);

		String api = ApiUtil.getApiName(marketCode);
		builder.append("/");
		builder.append(api);
		builder.append("?");
		if (!TextUtils.isEmpty(begin)) {
			builder.append("begin=");
			builder.append(begin);
			builder.append("&");
		}
		if (!TextUtils.isEmpty(end)) {
			builder.append("end=");
			builder.append(end);
			builder.append("&");
		}
		if (!TextUtils.isEmpty(select)) {
			builder.append("select=");
			builder.append(select);
			builder.append("&");
		}
		if (!TextUtils.isEmpty(order)) {
			builder.append("order=");
			builder.append(order);
			builder.append("&");
		}
		if (!TextUtils.isEmpty(period)) {
			builder.append("period=");
			builder.append(period);
			builder.append("&");
		}
		String url = builder.toString();
		// Trims the last "&", or the bare "?" when no parameter is set; with only period "day",
		// the tail "?period=day&" becomes "?period=day".
		if (url.endsWith("&") || url.endsWith("?")) {
			url = url.substring(0, url.length() - 1);
		}
		NetLog.d(TAG, "FuturesHttpParameterUtil:getApi: []= " + url);
		return url;
	}

	public String[][] buildHeaders() {
		String marketLevelCode = MarketLevelRouter.getInstance().toLevelCode(marketCode);
		String exchangeType = ApiUtil.getExchangeType(marketCode);
		// An exchange type outside the five map keys gives a null Symbol value. The permis value
		// keeps the level code's original case, while the URL lowercases it.
		String[][] headers = { { "Token", DeviceInfo.token }, { "Symbol", apiMethodMap.get(exchangeType) },
				{ "permis", marketLevelCode } };
		return headers;
	}

	public String getVersion() {
		// Only the exact path "/trd2" selects v1, and a null path throws here.
		if (path.equals("/trd2")) {
			return "v1";
		} else {
			return "v2";
		}
	}

	public FuturesHttpParameter setPath(String path) {
		this.path = path;
		return this;
	}

	public FuturesHttpParameter setBegin(String begin) {
		this.begin = begin;
		return this;

	}

	public FuturesHttpParameter setCode(String code) {
		this.marketCode = code;
		return this;

	}

	public FuturesHttpParameter setEnd(String end) {
		this.end = end;
		return this;

	}

	public FuturesHttpParameter setPeriod(String period) {
		this.period = period;
		return this;

	}

	public FuturesHttpParameter setSelect(String select) {
		this.select = select;
		return this;

	}

	public String getAuthValue() {
		String marketLevelCode = MarketLevelRouter.getInstance().toLevelCode(marketCode);
		return MarketLevelRouter.getInstance().resolveMarket(marketLevelCode);
	}
}
