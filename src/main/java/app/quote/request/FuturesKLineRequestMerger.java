/*
 * Fetches futures K-line bars over HTTP and, for newest-bar loads, folds the live quote into the
 * last bar. requestKLineFull maps the period to a path and a period value, fills a
 * FuturesHttpParameter with the parser's fields and a begin/end window, and sends it with
 * getRequestWithVersion. For an empty or "#"-suffixed beginTime, a bar built from the QuoteItem
 * goes through mergeKLineList. That method appends the bar or folds it into the last bar with
 * mergeKLineItem, changing the parsed list in place before the callback receives the snapshot.
 */
package app.quote.request;

import android.text.TextUtils;

import app.data.response.Callback;
import app.data.response.StockSnapshot;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.log2.NetLog;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.adjust.KlineJsonParser;
import app.quote.util.DateCompare;
import app.quote.util.NumberUtil;
import app.quote.util.PeriodUtil;
import app.quote.util.QuoteMerger2;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 期货k线
 * 
 */
public class FuturesKLineRequestMerger extends BaseApi {

	public final boolean isValidCount(int count) {
		return count > 0 && count <= 300;
	}

	public void requestKLine(final QuoteItem quoteItem, String period, final Callback callback) {
		requestKLineFull(quoteItem, "", period, -1, callback);

	}

	/**
	 * Mutates and returns currentKItem: b and n come from prevKItem, c keeps the larger and d the
	 * smaller of the two. When the flag is set, as the week, month and year merges do, g and o
	 * become the sums of both items.
	 */
	public final OHLCItem mergeKLineItem(OHLCItem currentKItem, OHLCItem prevKItem, boolean isYearOrMonth) {
		currentKItem.b = prevKItem.b;
		if (NumberUtil.toDouble(prevKItem.c) > NumberUtil.toDouble(currentKItem.c))
			currentKItem.c = prevKItem.c;

		if (NumberUtil.toDouble(prevKItem.d) < NumberUtil.toDouble(currentKItem.d))
			currentKItem.d = prevKItem.d;

		currentKItem.n = prevKItem.n;

		if (isYearOrMonth) {
			currentKItem.g = "" + (NumberUtil.toDouble(prevKItem.g) + NumberUtil.toDouble(currentKItem.g));
			currentKItem.o = "" + (NumberUtil.toLong(prevKItem.o) + NumberUtil.toLong(currentKItem.o));

		}
		return currentKItem;
	}

	/**
	 * Returns the list it was given. The list is unchanged when PeriodUtil rejects the period,
	 * when the checks below fail, or when QuoteMerger2.allNonEmpty rejects latestItem's b, c, d
	 * and f.
	 */
	public final CopyOnWriteArrayList<OHLCItem> mergeKLineList(CopyOnWriteArrayList<OHLCItem> ohlcItems, String period,
			QuoteItem quoteItem, OHLCItem latestItem) {

		// 周期无效，返回
		if (PeriodUtil.isInvalidPeriod(period))
			return ohlcItems;

		// 股票信息不全，无法合并,返回
		boolean isValidForMerge = !(quoteItem == null || TextUtils.isEmpty(quoteItem.id)
				|| quoteItem.datetime == null || ohlcItems == null || latestItem == null || latestItem.a == null);
		if (!isValidForMerge) {
			return ohlcItems;
		}

		if (QuoteMerger2.allNonEmpty(latestItem.b, latestItem.c, latestItem.d, latestItem.f)) {

			if (ohlcItems.size() > 0) {
				OHLCItem lastKItem = ohlcItems.get(ohlcItems.size() - 1);

				long latestItemTime = NumberUtil.toLong(latestItem.a);
				long lastKItemTime = NumberUtil.toLong(lastKItem.a);

				// For dayk, an item with the same a as the last bar replaces it only when both g
				// values are present, neither is the placeholder text checked here, and the latest
				// g is larger. A later a is appended, and anything else changes nothing.
				if (period.equals("dayk")) {
					boolean isVolumeNormal = (latestItem.g != null && lastKItem.g != null)
							&& (!"一".equals(latestItem.g) && !"一".equals(lastKItem.g));
					isVolumeNormal = isVolumeNormal
							&& (NumberUtil.toDouble(latestItem.g) > NumberUtil.toDouble(lastKItem.g));
					// 日k线 合并最后一笔
					if (latestItemTime == lastKItemTime && isVolumeNormal) {
						int index = ohlcItems.size() - 1;
						lastKItem = mergeKLineItem(latestItem, lastKItem, false);
						ohlcItems.set(index, lastKItem);
					} else if (latestItemTime > lastKItemTime) {
						ohlcItems.add(latestItem);
					}
				} else if (period.equals("weekk")) {
					// 只有和最后一条k线时间不相同才添加
					if (latestItemTime > lastKItemTime) {
						// 重复的就更新 不要重复添加了
						if (DateCompare.isSameWeek(latestItem.a, lastKItem.a)) {

							// Only a strictly later a reaches this point. The same week per
							// DateCompare merges with g and o summed, and a new week appends;
							// monthk and yeark follow the same pattern.
							int index = ohlcItems.size() - 1;
							lastKItem = mergeKLineItem(latestItem, lastKItem, true);
							ohlcItems.set(index, lastKItem);
						} else {
							ohlcItems.add(latestItem);
						}
					}
				} else if (period.equals("monthk")) {
					// 只有和最后一条k线时间不相同才添加
					if (latestItemTime > lastKItemTime) {
						// 重复的就更新 不要重复添加了
						if (DateCompare.isSameMonth(latestItem.a, lastKItem.a)) {
							int index = ohlcItems.size() - 1;
							lastKItem = mergeKLineItem(latestItem, lastKItem, true);
							ohlcItems.set(index, lastKItem);
						} else {
							ohlcItems.add(latestItem);
						}
					}
				} else if (period.equals("yeark")) {
					// 只有和最后一条k线时间不相同才添加
					if (latestItemTime > lastKItemTime) {
						// 重复的就更新 不要重复添加了
						if (DateCompare.isSameYear(latestItem.a, lastKItem.a)) {
							int index = ohlcItems.size() - 1;
							lastKItem = mergeKLineItem(latestItem, lastKItem, true);
							ohlcItems.set(index, lastKItem);
						} else {
							ohlcItems.add(latestItem);
						}
					}
				}
			} else {
				ohlcItems.add(latestItem);
			}

		}

		return ohlcItems;
	}

	public void requestKLineFull(final QuoteItem quoteItem, String beginTime, final String period, final int count,
			final Callback callback) {
		try {
			// An exception while building this log line, such as from a null quoteItem, is only
			// logged.
			NetLog.d("KLineFuturesRequest", "KLineFuturesRequest:send: = " + quoteItem.id + " "
					+ period + " " + beginTime);
		} catch (Exception e) {

			NetLog.logException(e);
		}

		final KlineJsonParser parser = new KlineJsonParser();

		ErrorReportingCallback errorReportingCallback = new ErrorReportingCallback() {

			@Override
			public void onMessage(MqttMessage message) {

				// 解析K线数据
				StockSnapshot stockSnapshot = parser.parseKlineJson(message.message, quoteItem.market, quoteItem.subtype);

				// Loads that end at a given time return the parsed bars without merging the quote.
				if (TextUtils.isEmpty(beginTime) || beginTime.endsWith("#")) {

					OHLCItem latestItem = new OHLCItem();
					try {
						// A null datetime, or one shorter than eight characters, throws into the
						// catch below.
						latestItem.a = quoteItem.datetime.substring(0, 8);

						latestItem.b = quoteItem.openPrice;
						latestItem.c = quoteItem.highPrice;
						latestItem.d = quoteItem.lowPrice;

						latestItem.f = quoteItem.priceText;
						latestItem.n = QuoteMerger2.selectPrice(quoteItem);
						latestItem.g = quoteItem.volume == null || quoteItem.volume.equals("") || quoteItem.volume.equals("--")
								|| quoteItem.volume.equals("-") ? "0" : quoteItem.volume;
						latestItem.o = quoteItem.amount == null || quoteItem.amount.equals("") ? "0" : quoteItem.amount;

						// 行情数据不完整时改用最后一根k线
						if (!QuoteMerger2.allNonEmpty(latestItem.b, latestItem.c, latestItem.d, latestItem.f)) {
							if (stockSnapshot.ohlcItems != null && stockSnapshot.ohlcItems.size() > 0) {
								latestItem = stockSnapshot.ohlcItems.get(stockSnapshot.ohlcItems.size() - 1);
							}
						}
					} catch (Exception ex) {
						// With no parsed bars, latestItem becomes null and mergeKLineList returns
						// the list unchanged.
						if (stockSnapshot.ohlcItems != null && stockSnapshot.ohlcItems.size() > 0) {
							latestItem = stockSnapshot.ohlcItems.get(stockSnapshot.ohlcItems.size() - 1);
						} else {
							latestItem = null;
						}
					}

					stockSnapshot.ohlcItems = mergeKLineList(stockSnapshot.ohlcItems, period, quoteItem, latestItem);
				}
				callback.onSuccess(stockSnapshot);

			}

			@Override
			public void report(ErrorInfo error) {
				dispatchError(callback, error);
			}
		};

		String perio = "";

		String key = "";
		// Minute periods use "/mink" with the minute count, and longer periods use "/dayk" with a
		// word such as "week". An unknown period reports -4 without sending a request.
		switch (period) {
		case "m1":
			perio = "1";
			key = "/mink";
			break;
		case "m5":
			perio = "5";
			key = "/mink";
			break;
		case "m15":
			perio = "15";
			key = "/mink";
			break;
		case "m30":
			perio = "30";
			key = "/mink";
			break;
		case "m60":
			perio = "60";
			key = "/mink";
			break;
		case "m120":
			perio = "120";
			key = "/mink";
			break;
		case "dayk":
			perio = "day";
			key = "/dayk";
			break;
		case "weekk":
			perio = "week";
			key = "/dayk";
			break;
		case "monthk":
			perio = "month";
			key = "/dayk";
			break;
		case "yeark":
			perio = "year";
			key = "/dayk";
			break;
		default:
			break;
		}
		if (TextUtils.isEmpty(key)) {
			notifyError(callback, -4, "参数有误");
			return;
		}

		StringBuilder data = new StringBuilder();
		// select is the parser's field names joined by commas, with the trailing comma cut.
		String[] fields = parser.getKlineFields();
		for (String field : fields) {
			data.append(field);
			data.append(",");
		}

		String dataStr = data.toString();
		dataStr = dataStr.substring(0, dataStr.length() - 1);

		FuturesHttpParameter httpParams = new FuturesHttpParameter();
		httpParams.setPath(key).setCode(quoteItem.id).setPeriod(perio).setSelect(dataStr);

		// With no beginTime the window counts back from the end: count 50 gives begin "-51" and
		// end "-1", and an invalid count such as -1 gives "-301".
		if (TextUtils.isEmpty(beginTime)) {
			boolean isValid = isValidCount(count);
			String begin;
			if (isValid) {
				begin = "-" + (count + 1);
			} else {
				begin = "-301";
			}

			httpParams.setBegin(begin).setEnd("-1");
		} else if (beginTime.endsWith("#")) {
			String time = beginTime.substring(0, beginTime.length() - 1);
			boolean isValid = isValidCount(count);
			if (isValid) {
				httpParams.setBegin(time).setEnd(String.valueOf(count));
			} else {

				httpParams.setBegin(time).setEnd("300");
			}

		} else {

			boolean isValid = isValidCount(count);

			String begin = isValid ? String.valueOf(count) : "300";
			httpParams.setBegin(begin).setEnd(beginTime);

		}
		// key is always "/mink" or "/dayk" here, so getVersion returns v2.
		String version = httpParams.getVersion();
		String authorization = httpParams.getAuthValue();
		getRequestWithVersion(authorization, httpParams.buildUrl(), httpParams.buildHeaders(),
				errorReportingCallback, version);
	}

}
