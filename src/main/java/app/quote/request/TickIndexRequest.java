/*
 * Requests tick index data for one symbol, rejecting unsupported input before any request is sent.
 * Checks run in order: empty symbol, futures code, "hk" suffix, then the market and type pair.
 * When MarketLevelRouter.hasLevel2 is true a request is sent; otherwise a true hasLevel1 reports
 * 9999.
 */
package app.quote.request;

import android.text.TextUtils;

import app.DeviceInfo;
import app.data.response.Callback;
import app.data.response.TickData;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.adjust.QuoteSnapshotFactory;
import app.quote.util.CodeUtils;
import app.quote.util.MarketUtil;

public class TickIndexRequest extends BaseApi {

	public void requestTickIndex(final String symbol, String num, final String type, final Callback callback) {

		if (TextUtils.isEmpty(symbol)) {
			notifyError(callback, -4, "参数有误");
			return;
		}

		if (CodeUtils.isFutures(symbol)) {
			if (callback != null) {

				notifyError(callback, -1005, "该接口不支持期货请求");
			}
			return;
		}
		// 主要是港股不支持Tickindex请求
		if (symbol.endsWith("hk")) {
			if (callback != null) {
				notifyError(callback, -4, "参数有误");
			}
			return;
		}

		// The market is the text after the first "."; for "123.sh" it is "sh", and a symbol
		// without a dot yields the whole symbol.
		int dot = symbol.indexOf(".");
		String market = symbol.substring((dot + 1));

		// 同时判断market和type的正确性
		if (!MarketUtil.isValidMarket(market, type)) {
			notifyError(callback, -4, "参数有误");
			return;
		}

		if (MarketLevelRouter.getInstance().hasLevel2(market)) {
			ErrorReportingCallback rcb = new ErrorReportingCallback() {

				@Override
				public void onMessage(MqttMessage message) {
					// The parser gets the lowercased, trimmed market part, and tickData.symbol is
					// replaced by the "params" extra when extras exist.
					String toLowerCase = symbol.toLowerCase().trim();
					int dot = toLowerCase.indexOf(".");
					String sym = toLowerCase.substring(dot + 1);
					TickData tickData = QuoteSnapshotFactory.createTickData(message.message, sym, type);
					if (message.extras != null) {
						tickData.symbol = message.extras.get("params");
					}
					callback.onSuccess(tickData);

				}

				@Override
				public void report(ErrorInfo error) {
					dispatchError(callback, error);
				}
			};

			String code = null;
			try {
				// A null level code reports no permission (9999), while an exception from the
				// router is logged and reported as -4.
				code = MarketLevelRouter.getInstance().toLevelCode(symbol);
				if (code == null) {
					if (callback != null) {
						notifyError(callback, 9999, "No Permission");
					}
					return;
				}
			} catch (Exception e) {
				NetLog.logException(e);
				notifyError(callback, -4, "参数有误");
				return;
			}
			String[][] headers = new String[][] { { "Token", DeviceInfo.token },
					{ "Symbol", symbol }, { "Param", num }, { "permis", code } };

			// The router's resolved market for the level code is the first argument; Param carries
			// num and permis carries the level code.
			getRequestWithVersion(
					MarketLevelRouter.getInstance().resolveMarket(code),
					"/tickindex_l2", headers, rcb, version);

		} else if (MarketLevelRouter.getInstance().hasLevel1(market)) {
			notifyError(callback, 9999, "No Permission");
			return;
		}

	}

}
