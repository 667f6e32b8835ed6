/*
 * Requests futures K-line bars through a RequestBuilder and passes the parsed StockSnapshot to the
 * caller. requestKLine turns the period into a request path and a date format, encodes the count
 * and optional time into one parameter string, and sends it with sendRequest. requestLatestKLine
 * passes count -1, which becomes the 300-bar default.
 */
package app.quote.request;

import android.text.TextUtils;

import app.data.response.Callback;
import app.data.response.StockSnapshot;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.json.QuoteJsonParser;
import app.quote.util.RequestBuilder;

/**
 * 期货K线 请求
 * 
 */
public class FuturesKLineRequest extends BaseApi {

	/**
	 * Accepts 1 to 300 inclusive; for any other count the callers fall back to 300.
	 */
	public final boolean isValidCount(int count) {
		return count > 0 && count <= 300;
	}

	/**
	 * K线数据
	 * 
	 * @param code
	 *            股票代码
	 * @param beginTime
	 *            开始时间 格式：YYYYMMDDHHMM或YYYYMMDD
	 * @param count
	 *            数量
	 * @param period
	 *            周期 例如m1、m5、dayk、weekk、monthk
	 * @param callback
	 *            回调
	 */
	public void requestKLine(final String code, String beginTime, final int count, final String period,
			int marketStatus, final Callback callback) {
		
		RequestBuilder builder = new RequestBuilder();
		builder.setCode(code);

		final String format;
		// An unsupported period reports error -4 when a callback exists and returns before any
		// request is sent. Minute periods use a 12-character date format; day and longer periods
		// use an 8-character one.
		switch (period) {
		case "m1":
			format = "yyyyMMddHHmm";
			builder.setUserId("/giservice/m1");
			break;
		case "m5":
			format = "yyyyMMddHHmm";
			builder.setUserId("/giservice/m5");
			break;
		case "m15":
			format = "yyyyMMddHHmm";
			builder.setUserId("/giservice/m15");
			break;
		case "m30":
			format = "yyyyMMddHHmm";
			builder.setUserId("/giservice/m30");
			break;
		case "m60":
			format = "yyyyMMddHHmm";
			builder.setUserId("/giservice/m60");
			break;
		case "m120":
			format = "yyyyMMddHHmm";
			builder.setUserId("/giservice/m120");
			break;
		case "dayk":
			format = "yyyyMMdd";
			builder.setUserId("/giservice/dayk");
			break;
		case "weekk":
			format = "yyyyMMdd";
			builder.setUserId("/giservice/weekk");
			break;
		case "monthk":
			format = "yyyyMMdd";
			builder.setUserId("/giservice/monthk");
			break;
		default:
			if (callback != null) {
				notifyError(callback, -4, "参数有误");
			}
			return;
		}

		ErrorReportingCallback errorReportingCallback = new ErrorReportingCallback() {

			@Override
			public void onMessage(MqttMessage message) {
				// Without a callback the response is dropped unparsed. Otherwise a 12-character
				// minute format is widened to include seconds before parsing, and day formats pass
				// through unchanged.
				if (callback != null) {
					QuoteJsonParser quoteJsonParser = new QuoteJsonParser();
					String dateFormat = format;
					if (dateFormat.length() == 12)
						dateFormat = "yyyyMMddHHmmss";
					StockSnapshot object = quoteJsonParser.parseObjectData(message, dateFormat);
					callback.onSuccess(object);
				}
			}

			@Override
			public void report(ErrorInfo error) {
				dispatchError(callback, error);
			}
		};

		StringBuilder buffer = new StringBuilder();
		if (!TextUtils.isEmpty(beginTime)) {
			// A trailing "#" means load forward from the time, with a positive count and
			// begin_time. Otherwise the time is an end_time and the count is negated to load
			// backward.
			if (beginTime.endsWith("#")) {
				// 从前向后加载
				beginTime = beginTime.replace("#", "");
				boolean isValid = isValidCount(count);

				buffer.append("count=");
				buffer.append(isValid ? String.valueOf(count) : "300");
				buffer.append("&begin_time=");
				// In both branches, times longer than eight characters are split after the date
				// part, so a 12-character "yyyyMMddHHmm" value is sent as "yyyyMMdd-HHmm".
				if (beginTime.length() <= 8) {
					buffer.append(beginTime);
				} else {
					buffer.append(beginTime.substring(0, 8));
					buffer.append("-");
					buffer.append(beginTime.substring(8, beginTime.length()));
				}

			} else {
				// 从后向前加载
				boolean isValid = isValidCount(count);

				buffer.append("count=");
				buffer.append((isValid ? String.valueOf(-count) : "-300"));

				buffer.append("&end_time=");
				if (beginTime.length() <= 8) {
					buffer.append(beginTime);
				} else {
					buffer.append(beginTime.substring(0, 8));
					buffer.append("-");
					buffer.append(beginTime.substring(8, beginTime.length()));
				}
			}
		} else {
			// 未指定时间时不传end_time
			boolean isValid = isValidCount(count);

			// With no time, only a negative count is sent. requestLatestKLine's count -1 is
			// invalid, so the string becomes "count=-300".
			buffer.append("count=");
			buffer.append((!isValid) ? "-300" : String.valueOf(-count));
		}

		builder.addParam(buffer.toString());

		sendRequest(builder, errorReportingCallback);
	}

	/**
	 * 按默认数量请求K线
	 * 
	 * @param code
	 *            股票代码
	 * @param beginTime
	 *            开始时间
	 * @param period
	 *            周期
	 * @param marketStatus
	 *            市场状态
	 * @param callback
	 *            回调
	 */
	public void requestLatestKLine(String code, String beginTime, final String period, int marketStatus,
			final Callback callback) {
		requestKLine(code, beginTime, -1, period, marketStatus, callback);
	}

}
