/*
 * Turns pushed minute-chart messages into KlineData and pads them into complete one-day or
 * five-day intraday lines. The parse methods split a message into point, summary and reference
 * sections and decode each field. They cache per-day reference and iopv prices in ChartDataManager
 * and drop points stamped before the session opens. buildChart merges those points onto the cached
 * line for the same chart type, saves the merged list, derives the trading dates and hands off to
 * buildOneDayChart or buildFiveDayChart. The builders count the minutes expected up to the latest
 * data time from the market's two trade sessions, insert flat copies of a neighbouring point for
 * each missing minute, trim surplus points, and set max, min and change-rate stats. All state
 * lives in the passed KlineData and QuoteItem and in the ChartDataManager singleton caches, keyed
 * by chart type and code.
 */
package app.quote.adjust;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.util.Base93;

import app.StockInfo;
import app.StockInfoManager;
import app.chart.ChartDataManager;
import app.http.MqttMessage;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.data.response.KlineData;
import d.q.a.timezone.TimeZoneConfig;
import app.quote.util.ArrayUtils;
import app.common.util.MapUtils;
import app.quote.util.MarketUtil;
import app.quote.util.NumberUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every method is static and works only on the KlineData, QuoteItem and ChartDataManager caches it
 * is handed. Lines are CopyOnWriteArrayList, so an iteration that is already running keeps seeing
 * its snapshot while the builders insert or remove points.
 */
public class QuoteChartBuilder {
    /**
     * Field i of one pushed point is stored under ITEM_KEYS[i] through setItemField, so the order
     * must match the order of fields in a point. Index 2 (datetime) must come before indices 4 and
     * 6, because their handling keys caches by the yyyyMMdd day read from item.a.
     */
    public static final String[] ITEM_KEYS = new String[]{"closePrice", "tradeVolume",
            "datetime", "averagePrice", "reference_price", "iopv", "iopvPre", "buyNum", "sellNum"};
    public static final String[] SHORT_KEYS = new String[]{"closePrice", "referencePrice",
            "time", "buy2", "buy1", "sell1", "sell2"};

    /**
     * Pads a merged five-day line so each listed trading day holds one point per session minute,
     * up to the latest data time. It reads klineData.tradeDates (from updateDateKeys) and the
     * per-day reference prices cached by the parse methods. klineData.items is edited in place,
     * and pointCount becomes five days' worth of points.
     */
    public static void buildFiveDayChart(QuoteItem item, int tradingPhase, KlineData klineData, boolean isRealTime) {
        // Ids ending in .cff and real-time builds keep the quote's own prices. Otherwise the
        // cached reference price, iopv and data time for the data's day are copied onto the quote
        // before the previous close is read.
        if (!item.id.endsWith(".cff") && !isRealTime) {
            loadCachedChartInfo("ChartTypeFiveDay", item, klineData);
        }
        ArrayList<String> arrayList = klineData.tradeDates;
        String dateStr = klineData.dateTime;
        // A previous close that is missing or parses to zero or below ends the build early: items
        // stay unpadded and the max, min and change-rate fields are not set.
        float floatValue = NumberUtil.parseFloat(getPrevCloseValue(item, isRealTime));
        if (floatValue <= 0.0f) {
            NetLog.warn("没有昨收");
            return;
        }
        // Snapshot of the received points taken before any padding. The stats at the end are
        // computed from this copy, and the only point ever added to it is a first-day opening
        // point.
        CopyOnWriteArrayList<OHLCItem> copyOnWriteArrayList;
        if (klineData.items == null) {
            copyOnWriteArrayList = null;
        } else {
            copyOnWriteArrayList = new CopyOnWriteArrayList<OHLCItem>(klineData.items);
        }
        // Sessions are looked up by market plus subtype first, then by market alone. tradeTimes[0]
        // and tradeTimes[1] are the two sessions as HHmm strings that insertSeparator turns into
        // HH:mm.
        StockInfo b = StockInfoManager.getStockInfo(item.market + item.subtype);
        if (b == null || b.tradeTimes == null) {
            b = StockInfoManager.getStockInfo(item.market);
        }
        String starStr = b.tradeTimes[0][0];
        String endStr = b.tradeTimes[0][1];
        String starStr1 = b.tradeTimes[1][0];
        String endStr1 = b.tradeTimes[1][1];
        String start = insertSeparator(starStr, ":", 2);
        String end = insertSeparator(endStr, ":", 2);
        String start1 = insertSeparator(starStr1, ":", 2);
        String end1 = insertSeparator(endStr1, ":", 2);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
        try {
            Date parse = simpleDateFormat1.parse(start);
            Date parse2 = simpleDateFormat1.parse(end);
            Date parse3 = simpleDateFormat1.parse(start1);
            Date parse4 = simpleDateFormat1.parse(end1);
            // Example with sessions 0930-1130 and 1300-1500: the morning holds 120 + 1 = 121
            // points, counting both ends, and the afternoon spans 120 minutes. Phase 2 also counts
            // the afternoon opening minute, giving 241 points a day; any other phase gives 240.
            int morningCount = (int) (parse2.getTime() - parse.getTime()) / 1000 / 60 + 1;
            int afternoonMinutes = (int) (parse4.getTime() - parse3.getTime()) / 1000 / 60;
            int dayCount = morningCount + (tradingPhase == 2 ? afternoonMinutes + 1 : afternoonMinutes);
            // With the example sessions in phase 2 this is 241 * 5 = 1205 points.
            klineData.pointCount = dayCount * 5;
            Date date = new Date();
            // The fallback time of day is parsed back through the same HH:mm format, so it shares
            // the session times' base date and all the millisecond comparisons below compare times
            // of day only.
            Date parse5 = simpleDateFormat1.parse(simpleDateFormat1.format(date));
            // The current time of day comes from the data time, the quote time or the last point
            try {
                String timeStr = null;
                // A string longer than 12 characters is taken to carry an hour and minute after
                // its yyyyMMdd date. The data time wins over the quote time, and both win over the
                // last point's timestamp.
                if (dateStr != null && dateStr.length() > 12) {
                    timeStr = insertSeparator(NumberUtil.getHourMinute(dateStr), ":", 2);
                } else if (item.datetime != null && item.datetime.length() > 12) {
                    timeStr = insertSeparator(NumberUtil.getHourMinute(item.datetime), ":", 2);
                } else if (klineData.items != null && klineData.items.size() > 0) {
                    timeStr = insertSeparator(NumberUtil.getHourMinute(
                            klineData.items.get(klineData.items.size() - 1).a), ":", 2);
                }
                if (timeStr != null) {
                    parse5 = parseTime(timeStr);
                }
            } catch (Exception e) {
                NetLog.error(e);
            }
            // Eight spaces keep the substring(0, 8) below valid when no date slot is filled; with
            // dayNum 0 that check is skipped anyway.
            String lastTradeDate = "        ";
            int dayNum = 0;
            if (arrayList != null) {
                // updateDateKeys fills date slots from the front, so this counts the filled slots
                // and keeps the last filled one as the most recent day.
                for (int i4 = 0; i4 < arrayList.size(); i4++) {
                    if (!arrayList.get(i4).equals("")) {
                        dayNum++;
                        lastTradeDate = arrayList.get(i4);
                    }
                }
            }
            int i3;
            // i3 becomes the total number of points expected up to now. Each completed earlier day
            // adds a full dayCount: with 3 filled days and 241 points a day, the start is 2 * 241
            // = 482.
            if (dayNum > 0) {
                i3 = (dayNum - 1) * dayCount;
            } else {
                i3 = 0;
            }
            // When the quote's time falls on a day other than the last listed date, that day has
            // no points yet, so the last listed day is counted as complete as well.
            if (item.datetime != null && !item.datetime.startsWith(lastTradeDate.substring(0, 8)) && dayNum > 0) {
                i3 += dayCount;
            }
            // Before the morning open no minute of the current day is expected. One point is added
            // only when the last received point is stamped with the opening minute of the data's
            // day.
            if (parse5.getTime() - parse.getTime() < 0) {
                if (!"cff".equals(item.market) && klineData.items != null && klineData.items.size() > 0) {
                    String lastItemTime = klineData.items.get(klineData.items.size() - 1).a;
                    if (!TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(lastItemTime) && dateStr.length() >= 8
                            && lastItemTime.length() >= 8 && dateStr.substring(0, 8).equals(lastItemTime.substring(0, 8))
                            && start.replace(":", "").equals(lastItemTime.substring(8, lastItemTime.length()))) {
                        i3++;
                    }
                }
            } else if (parse5.getTime() - parse.getTime() >= 0 && parse5.getTime() - parse2.getTime() < 0) {
                i3 = i3 + (int) ((parse5.getTime() - parse.getTime()) / 1000L / 60L) + 1;
            } else if (parse5.getTime() - parse2.getTime() >= 0 && parse5.getTime() - parse3.getTime() < 0) {
                i3 += morningCount;
            } else if (parse5.getTime() - parse3.getTime() >= 0 && parse5.getTime() - parse4.getTime() < 0) {
                i3 += (int) (morningCount + (parse5.getTime() - parse3.getTime()) / 1000L / 60L);
                if (tradingPhase == 2) {
                    i3++;
                }
            } else if (parse5.getTime() - parse4.getTime() >= 0) {
                i3 += dayCount;
            }
            // With no received points, a flat line at the previous close is built for the current
            // day only.
            if (klineData.items == null || klineData.items.size() <= 0) {
                klineData.items = new CopyOnWriteArrayList<OHLCItem>();
                String prevCloseValue = getPrevCloseValue(item, isRealTime);
                // The synthetic points are dated with the data time's day, else the quote's day,
                // else today's date.
                String format2 = new SimpleDateFormat("yyyyMMdd").format(date);
                if (dateStr == null) {
                    if (item.datetime != null) {
                        format2 = item.datetime.substring(0, 8);
                    }
                } else {
                    format2 = dateStr.substring(0, 8);
                }
                // Points are generated only when the day has a cached reference price; otherwise
                // items stay an empty list.
                if (!TextUtils.isEmpty(ChartDataManager.getInstance().getPreClosePrices("ChartTypeFiveDay", item.id).get(format2))) {
                    // The morning gets at most morningCount points and never more than the
                    // expected total.
                    int morningPoints = i3 >= morningCount ? morningCount : i3;
                    for (int i5 = 0; i5 < morningPoints; i5++) {
                        Date date2 = new Date();
                        date2.setTime(parse.getTime() + i5 * 1000 * 60);
                        String minuteTime = format2 + formatHourMinute(date2);
                        OHLCItem ohlcItem = new OHLCItem();
                        ohlcItem.f = prevCloseValue;
                        ohlcItem.a = minuteTime;
                        resetVolume(ohlcItem);
                        ohlcItem.n = prevCloseValue;
                        ohlcItem.r = item.IOPV;
                        ohlcItem.q = item.preIOPV;
                        klineData.items.add(ohlcItem);
                    }
                    // The afternoon loop then stops at the expected total, or at the day's full
                    // count if that is smaller.
                    if (i3 < dayCount) {
                        dayCount = i3;
                    }
                    int i6;
                    // Phase 1 skips index morningCount, so the first afternoon point is one minute
                    // after the afternoon open. dayCount grows by one so the loop still yields
                    // dayCount - morningCount afternoon points.
                    if (tradingPhase == 1) {
                        i6 = morningCount + 1;
                        dayCount++;
                    } else {
                        i6 = morningCount;
                    }
                    for (; i6 < dayCount; i6++) {
                        Date date3 = new Date();
                        date3.setTime(parse3.getTime() + (i6 - morningCount) * 1000 * 60);
                        String minuteTime = format2 + formatHourMinute(date3);
                        OHLCItem ohlcItem2 = new OHLCItem();
                        ohlcItem2.f = prevCloseValue;
                        ohlcItem2.a = minuteTime;
                        resetVolume(ohlcItem2);
                        ohlcItem2.n = prevCloseValue;
                        ohlcItem2.r = item.IOPV;
                        ohlcItem2.q = item.preIOPV;
                        klineData.items.add(ohlcItem2);
                    }
                    // The generated day is written into the first date slot, which assumes
                    // tradeDates holds at least one slot.
                    arrayList.set(0, format2);
                }
            } else if (klineData.items.size() < i3) {
                // Fill the missing minutes of every cached day
                int i7 = 0;
                // Walks the filled date slots in order, stopping at the first empty slot or the
                // first day without a cached reference price. Day i7's points are expected to
                // start at index i7 * dayCount.
                while (i7 < arrayList.size() && !TextUtils.isEmpty(arrayList.get(i7))
                        && !TextUtils.isEmpty(ChartDataManager.getInstance()
                        .getPreClosePrices("ChartTypeFiveDay", item.id).get(arrayList.get(i7)))) {
                    int i8 = i7 * dayCount;
                    String substring = arrayList.get(i7).substring(0, 8);
                    if (i7 == 0) {
                        // On the first day, an opening point is prepended when the first point is
                        // not stamped with the open time. It is priced at that day's reference
                        // from klineData.preClosePrices, else the previous close, and carries the
                        // day's pre-iopv. It also goes into the stats snapshot.
                        String first = klineData.items.get(i8).a;
                        if (!first.substring(8, first.length()).equals(start.replace(":", ""))) {
                            OHLCItem ohlcItem = new OHLCItem();
                            ohlcItem.a = substring + start.replace(":", "");
                            String price;
                            if (klineData.preClosePrices != null
                                    && !TextUtils.isEmpty(klineData.preClosePrices.get(ohlcItem.a.substring(0, 8)))) {
                                price = klineData.preClosePrices.get(ohlcItem.a.substring(0, 8));
                            } else {
                                price = floatValue + "";
                            }
                            ohlcItem.n = price;
                            ohlcItem.f = price;
                            resetVolume(ohlcItem);
                            ohlcItem.q = (klineData.preIopvPrices == null || TextUtils.isEmpty(klineData.preIopvPrices.get(ohlcItem.a.substring(0, 8)))) ? item.preIOPV : klineData.preIopvPrices.get(ohlcItem.a.substring(0, 8));
                            copyOnWriteArrayList.add(0, ohlcItem);
                            // Points are inserted only while the line is still short of the
                            // expected total, so padding never overshoots it.
                            if (klineData.items.size() < i3) {
                                klineData.items.add(0, ohlcItem);
                            }
                        }
                    } else {
                        // For later days the slot at the day's base index may lie past the end.
                        // When get fails with ArrayIndexOutOfBoundsException the item stays null
                        // and an opening point is inserted at that base index.
                        OHLCItem ohlcItem3 = null;
                        try {
                            ohlcItem3 = klineData.items.get(i8);
                        } catch (ArrayIndexOutOfBoundsException e2) {
                        }
                        if (ohlcItem3 == null || !ohlcItem3.a.substring(8, ohlcItem3.a.length()).equals(start.replace(":", ""))) {
                            OHLCItem ohlcItem4 = new OHLCItem();
                            ohlcItem4.a = substring + start.replace(":", "");
                            String price;
                            if (klineData.preClosePrices != null
                                    && !TextUtils.isEmpty(klineData.preClosePrices.get(ohlcItem4.a.substring(0, 8)))) {
                                price = klineData.preClosePrices.get(ohlcItem4.a.substring(0, 8));
                            } else {
                                price = "" + floatValue;
                            }
                            ohlcItem4.n = price;
                            ohlcItem4.f = price;
                            resetVolume(ohlcItem4);
                            ohlcItem4.q = (klineData.preIopvPrices == null || TextUtils.isEmpty(klineData.preIopvPrices.get(ohlcItem4.a.substring(0, 8)))) ? item.preIOPV : klineData.preIopvPrices.get(ohlcItem4.a.substring(0, 8));
                            if (klineData.items.size() < i3) {
                                klineData.items.add(i8, ohlcItem4);
                            }
                        }
                    }
                    // Cursor i10 starts at the point after the day's opening point and is clamped
                    // to the last index of the line.
                    int i9 = i8 + 1;
                    int i10 = i9 >= klineData.items.size() ? i9 - 1 : i9;
                    // i11 is the index where this day's afternoon starts: the base index plus the
                    // whole morning.
                    int i11 = morningCount + i8;
                    int remaining = i3 - i8;
                    int lastDay = dayNum - 1;
                    int morningEnd;
                    // On the last day the morning stops at the expected total. With i3 = 513, i8 =
                    // 482 and morningCount 121, remaining is 31, so morning indices stop at 513.
                    if (i7 == lastDay && remaining < morningCount) {
                        morningEnd = remaining + i8;
                    } else {
                        morningEnd = i11;
                    }
                    // Each expected morning minute is checked against the point under the cursor.
                    // When the times differ, a copy is inserted with that minute's time and a
                    // reset volume, so the gap shows as a flat price.
                    for (int i14 = i9; i14 < morningEnd; i14++) {
                        Date date4 = new Date();
                        date4.setTime(parse.getTime() + (i14 - i8) * 1000 * 60);
                        String minuteTime = arrayList.get(i7).substring(0, 8) + formatHourMinute(date4);
                        OHLCItem ohlcItem5 = klineData.items.get(i10);
                        if (ohlcItem5 == null) {
                            NetLog.warn("走势线数据异常");
                            break;
                        }
                        if (!ohlcItem5.a.equals(minuteTime)) {
                            // The template is the point before the cursor. The exception is when
                            // the cursor is pinned on the last point and the minute index has
                            // already passed it; then that last point itself is copied.
                            if (i14 <= i10 || i10 != klineData.items.size() - 1) {
                                ohlcItem5 = klineData.items.get(i10 - 1);
                            }
                            OHLCItem ohlcItem6 = new OHLCItem();
                            ohlcItem6.h = ohlcItem5.h;
                            ohlcItem6.f = ohlcItem5.f;
                            ohlcItem6.a = minuteTime;
                            resetVolume(ohlcItem6);
                            ohlcItem6.n = ohlcItem5.n;
                            ohlcItem6.r = ohlcItem5.r;
                            ohlcItem6.q = ohlcItem5.q;
                            if (klineData.items.size() < i3) {
                                klineData.items.add(i14, ohlcItem6);
                            }
                        }
                        // The cursor moves one step per expected minute, but stays on the last
                        // point once it reaches the end.
                        i10++;
                        if (i10 >= klineData.items.size()) {
                            i10--;
                        }
                    }
                    // i12 is the end index of this day's afternoon, capped on the last day by the
                    // expected total just like the morning.
                    int i12 = dayCount + i8;
                    if (i7 == lastDay && remaining < dayCount) {
                        i12 = remaining + i8;
                    }
                    if (i11 < i12) {
                        // A point stamped one minute after a session end is merged into the session's last minute
                        OHLCItem ohlcItem7 = klineData.items.get(i10);
                        String itemTime = ohlcItem7.a;
                        Date date5 = new Date();
                        date5.setTime(parse2.getTime() + 60000L);
                        Date date6 = new Date();
                        date6.setTime(parse4.getTime() + 60000L);
                        // With a morning ending at 1130, a point stamped with this day's 1131 has
                        // its close, average and iopv prices copied onto the index before the
                        // afternoon start. Its volume is added there and the point is removed, so
                        // the following afternoon walk does not treat it as a stray minute.
                        if (itemTime.endsWith(formatHourMinute(date5)) || itemTime.endsWith(formatHourMinute(date6))) {
                            int i15 = i11 - 1;
                            klineData.items.get(i15).h = ohlcItem7.h;
                            klineData.items.get(i15).f = ohlcItem7.f;
                            klineData.items.get(i15).g = (NumberUtil.parseVolume(klineData.items.get(i15).g) + NumberUtil.parseVolume(ohlcItem7.g)) + "";
                            klineData.items.get(i15).n = ohlcItem7.n;
                            klineData.items.get(i15).r = ohlcItem7.r;
                            klineData.items.get(i15).q = ohlcItem7.q;
                            klineData.items.remove(ohlcItem7);
                            if (i10 >= klineData.items.size()) {
                                i10--;
                            }
                        }
                    }
                    // Phase 1 shifts both bounds by one, as in the empty-line case, so the first
                    // afternoon point is one minute after the afternoon open.
                    if (tradingPhase == 1) {
                        i11++;
                        i12++;
                    }
                    for (; i11 < i12; i11++) {
                        Date date7 = new Date();
                        date7.setTime(parse3.getTime() + (i11 - i8 - morningCount) * 1000 * 60);
                        String minuteTime = arrayList.get(i7).substring(0, 8) + formatHourMinute(date7);
                        OHLCItem ohlcItem8 = klineData.items.get(i10);
                        if (ohlcItem8 == null) {
                            NetLog.warn("走势线数据异常");
                            break;
                        }
                        if (!ohlcItem8.a.equals(minuteTime)) {
                            if (i11 <= i10 || i10 != klineData.items.size() - 1) {
                                ohlcItem8 = klineData.items.get(i10 - 1);
                            } else if (1 == tradingPhase) {
                                try {
                                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMddHHmm");
                                    int previous = i10 - 1;
                                    long time2 = simpleDateFormat2.parse(klineData.items.get(previous).a).getTime() / 1000L;
                                    if (simpleDateFormat2.parse(ohlcItem8.a).getTime() / 1000L - time2 > 60L) {
                                        ohlcItem8 = klineData.items.get(previous);
                                    }
                                } catch (Exception e3) {
                                    NetLog.error(e3);
                                }
                            }
                            OHLCItem ohlcItem9 = new OHLCItem();
                            ohlcItem9.h = ohlcItem8.h;
                            ohlcItem9.f = ohlcItem8.f;
                            ohlcItem9.a = minuteTime;
                            resetVolume(ohlcItem9);
                            ohlcItem9.n = ohlcItem8.n;
                            ohlcItem9.r = ohlcItem8.r;
                            ohlcItem9.q = ohlcItem8.q;
                            // Phase 1 inserts one index earlier to undo the shift applied to i11,
                            // keeping the inserted point in time order.
                            if (klineData.items.size() <= i3) {
                                if (tradingPhase == 2) {
                                    klineData.items.add(i11, ohlcItem9);
                                } else if (tradingPhase == 1) {
                                    klineData.items.add(i11 - 1, ohlcItem9);
                                }
                            }
                        }
                        i10++;
                        if (i10 >= klineData.items.size()) {
                            i10--;
                        }
                    }
                    i7++;
                }
            } else if (klineData.items.size() > i3) {
                // Surplus points beyond the expected total are dropped from the tail, for example
                // points stamped later than the current data time.
                while (klineData.items.size() > i3) {
                    CopyOnWriteArrayList<OHLCItem> copyOnWriteArrayList3 = klineData.items;
                    copyOnWriteArrayList3.remove(copyOnWriteArrayList3.size() - 1);
                }
            }
        } catch (ParseException e4) {
            NetLog.error(e4);
        }
        // Stats come from the snapshot: element 0 becomes the max price, element 1 the min price
        // and element 3 the max change rate, all relative to the previous close passed in.
        float[] fArr = ArrayUtils.computeStats(copyOnWriteArrayList, floatValue);
        klineData.maxPrice = fArr[0];
        klineData.minPrice = fArr[1];
        klineData.preClosePrice = floatValue;
        klineData.maxChangeRate = fArr[3];
    }

    /**
     * Parses one pushed chart message. sections[0] holds the points, sections[1] a summary line
     * and sections[2] the reference-price blocks. The data time comes from the decoded "it" extra;
     * an empty message or no sections returns a KlineData carrying only that time.
     */
    public static KlineData parseChartPayload(MqttMessage message, String symbol, String klineType,
                                              String market, String exchange) {
        KlineData klineData = new KlineData();
        klineData.dateTime = Base93.getDecodeNumber(message.extras.get("it"));
        if (TextUtils.isEmpty(message.message)) {
            return klineData;
        }
        String[] sections = message.message.split(ChartSeparators.SECTION_SEPARATOR);
        if (sections.length == 0) {
            return klineData;
        }
        // The per-day reference map is the one held by ChartDataManager for this chart type and
        // symbol, so entries put here update the shared cache directly.
        ConcurrentHashMap<String, String> changedCaches = ChartDataManager.getInstance().getPreClosePrices(klineType, symbol);
        if (changedCaches == null) {
            changedCaches = new ConcurrentHashMap<>();
        }
        String referenceValue = "";
        // Each block holds a time, a reference price and an optional volume. The volume divided by
        // the market's volume unit becomes the average volume that updateItemRatio divides by.
        if (sections.length > 2 && !TextUtils.isEmpty(sections[2])) {
            String[] changeBlocks = sections[2].split(ChartSeparators.ITEM_SEPARATOR);
            if (changeBlocks.length > 0) {
                for (String block : changeBlocks) {
                    String[] values = block.split(ChartSeparators.FIELD_SEPARATOR);
                    if (values.length > 1) {
                        if (values.length > 2) {
                            double volume = NumberUtil.parseDouble(values[2]);
                            double divisor = NumberUtil.getVolumeUnit(market, exchange);
                            ChartDataManager.getInstance().putAverageVolume(klineType, symbol, volume / divisor);
                        }
                        String time = Base93.getDecodeNumber(values[0]);
                        // A block with an empty time is dated with the message's data time, which
                        // must then hold at least 8 characters.
                        if (TextUtils.isEmpty(time)) {
                            time = klineData.dateTime;
                        }
                        String ymd = time.substring(0, 8);
                        String value = Base93.getDecodeNumber(values[1]);
                        if (!TextUtils.isEmpty(value)) {
                            // referenceValue keeps the last block's formatted price;
                            // setChartSummary uses it when no last close can be found.
                            referenceValue = NumberUtil.formatPrice(value, market, exchange);
                            MapUtils.putValue(changedCaches, ymd, referenceValue);
                        }
                    }
                }
            }
        }
        // The reference blocks are read first so that fillItemsFromPayload finds each day's
        // reference price in changedCaches when it fills the reference field.
        fillItemsFromPayload(klineData, sections[0], market, exchange, klineType, symbol, changedCaches);
        // The summary is built after the points because getLastDate reads the close of the last
        // parsed point.
        setChartSummary(klineData, klineType, sections.length > 1 ? sections[1] : null, referenceValue,
                klineData.dateTime, symbol, market, exchange);
        return klineData;
    }

    /**
     * Returns the first session's open as milliseconds of an HH:mm parse on the formatter's base
     * date. isBeforeNow compares point times parsed the same way against it. If the open time does
     * not parse, only the error is logged before the return.
     */
    public static long getSessionStartMillis(String market, String exchange) {
        StockInfo stockInfo = StockInfoManager.getStockInfo(market + exchange);
        if (stockInfo == null || stockInfo.tradeTimes == null) {
            stockInfo = StockInfoManager.getStockInfo(market);
        }
        String begin = insertSeparator(stockInfo.tradeTimes[0][0], ":", 2);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date beginTime = null;
        try {
            beginTime = format.parse(begin);
        } catch (ParseException e) {
            NetLog.error(e);
        }
        return beginTime.getTime();
    }

    /**
     * Formats a buy-minus-sell count as a volume. Zero, or an empty market or exchange, returns
     * the plain number unchanged.
     */
    public static String formatChangeValue(long value, String market, String exchange) {
        if (TextUtils.isEmpty(market) || TextUtils.isEmpty(exchange) || value == 0L) {
            return String.valueOf(value);
        }
        return NumberUtil.formatVolume(String.valueOf(value), market, exchange);
    }

    /**
     * Picks the price that change rates are measured against. Ids ending in .cff, real-time builds
     * and instruments that use a settlement price take the formatted srcPreClosePrice. All others
     * take prevClose, which loadCachedChartInfo may have set from the cache. An invalid number
     * gives null.
     */
    public static String getPrevCloseValue(QuoteItem quoteItem, boolean isRealTime) {
        if (quoteItem.id.endsWith(".cff") || isRealTime || MarketUtil.usesSettlementPrice(quoteItem.id, quoteItem.subtype)) {
            if (NumberUtil.isValidNumber(quoteItem.srcPreClosePrice)) {
                return NumberUtil.formatPrice(quoteItem.srcPreClosePrice, quoteItem.market, quoteItem.subtype);
            }
            return null;
        } else if (NumberUtil.isValidNumber(quoteItem.prevClose)) {
            return quoteItem.prevClose;
        } else {
            return null;
        }
    }

    /**
     * For a Hong Kong code whose level code is hkd1 (compared ignoring case), the chart cache key
     * gets an "_hkd1" suffix, so lines of the two levels are cached apart.
     */
    public static String appendHkdSuffix(String code) {
        if (!MarketUtil.isHkStock(code) || !"hkd1".equalsIgnoreCase(MarketLevelRouter.getInstance().toLevelCode(code))) {
            return code;
        }
        return code + "_hkd1";
    }

    /**
     * Inserts separator at position i: ("0930", ":", 2) gives "09:30". text must be at least i
     * characters long.
     */
    public static String insertSeparator(String text, String separator, int i) {
        return text.substring(0, i) + separator + text.substring(i, text.length());
    }

    /**
     * Leaves value as is when market or exchange is empty or the value parses to zero; otherwise
     * formats it as a volume for that market.
     */
    public static String formatIfNonZero(String value, String market, String exchange) {
        if (TextUtils.isEmpty(market) || TextUtils.isEmpty(exchange) || NumberUtil.parseFloat(value) == 0.0f) {
            return value;
        }
        return NumberUtil.formatVolume(value, market, exchange);
    }

    /**
     * Renders the hour and minute as HHmm, the form stored after the yyyyMMdd date in a point's
     * timestamp. A new formatter is made on each call, since SimpleDateFormat instances are not
     * thread-safe.
     */
    public static String formatHourMinute(Date date) {
        return new SimpleDateFormat("HHmm").format(date);
    }

    /**
     * Returns the close price of the last point, not a date. It reads the given list, or the
     * cached line for tag and code when that list is null or empty, and returns null when neither
     * has points.
     */
    public static String getLastDate(CopyOnWriteArrayList<OHLCItem> copyOnWriteArrayList, String tag, String code) {
        if ((copyOnWriteArrayList == null || copyOnWriteArrayList.isEmpty()) && (copyOnWriteArrayList = ChartDataManager.getInstance().getChartData(tag, code)) == null) {
            return null;
        }
        if (copyOnWriteArrayList.isEmpty()) {
            return null;
        }
        return copyOnWriteArrayList.get(copyOnWriteArrayList.size() - 1).f;
    }

    /**
     * Builds the fixed date slots for the chart type: five for five-day, one for one-day, none
     * otherwise. Each new yyyyMMdd day met while walking the points fills the next slot. Example:
     * points of days D1, D1, D2, D3 give [D1, D2, D3, "", ""]. Unused slots stay empty strings,
     * which the builders treat as missing days.
     */
    public static ArrayList<String> updateDateKeys(String code, String type, KlineData klineData, String kLineType) {
        int days;
        if (kLineType.equals("ChartTypeFiveDay")) {
            days = 5;
        } else if (kLineType.equals("ChartTypeOneDay")) {
            days = 1;
        } else {
            days = 0;
        }
        ArrayList<String> dates = new ArrayList<String>();
        for (int i = 0; i < days; i++) {
            dates.add("");
        }
        if (klineData.items == null) {
            klineData.tradeDates = dates;
            return dates;
        }
        ArrayList<OHLCItem> list = new ArrayList<OHLCItem>();
        CopyOnWriteArrayList<OHLCItem> sourceList = klineData.items;
        if (sourceList != null) {
            list.addAll(sourceList);
        }
        String lastDay = "";
        int index = 0;
        int size = list.size();
        if (size == 0) {
            klineData.tradeDates = dates;
            return dates;
        }
        // A day counts as new whenever it differs from the previous point's day, so the loop stops
        // as soon as every slot is filled. A point whose timestamp cannot be cut to a day is
        // logged and takes the previous day.
        for (int i3 = 0; i3 < size; i3++) {
            String day = lastDay;
            try {
                day = list.get(i3).a.substring(0, 8);
                if (!lastDay.equals(day)) {
                    dates.set(index, day);
                    index++;
                }
            } catch (Exception e) {
                NetLog.error(e);
            }
            lastDay = day;
            if (index >= days) {
                break;
            }
        }
        klineData.tradeDates = dates;
        return dates;
    }

    /**
     * Keeps only the five most recent trading days. Walking from the end, a day counter grows at
     * each change of day, and points of the sixth and older days are marked for removal.
     */
    public static CopyOnWriteArrayList<OHLCItem> trimToFiveDays(CopyOnWriteArrayList<OHLCItem> arrayList) {
        if (arrayList == null) {
            return null;
        }
        ArrayList<Integer> arrayList2 = new ArrayList<Integer>();
        String day = "";
        int i2 = arrayList.size() - 1;
        int count = 0;
        while (i2 >= 0) {
            if (day.equals("") || !day.equals(arrayList.get(i2).a.substring(0, 8))) {
                day = arrayList.get(i2).a.substring(0, 8);
                count++;
            }
            if (count - 5 > 0) {
                arrayList2.add(i2);
            }
            i2--;
        }
        // The marked indices were collected from the end backwards, so removing them in that order
        // never shifts an index that is still to be removed.
        for (int i3 = 0; i3 < arrayList2.size(); i3++) {
            arrayList.remove(arrayList2.get(i3).intValue());
        }
        return arrayList;
    }

    /**
     * Splices the server points into the cached line at the server list's first timestamp. The
     * scan goes backwards to the last cached point not later than that timestamp. Example: cache
     * t1..t5 and a server list of 4 points starting at t3 insert at index 2. The result is t1, t2
     * and the 4 server points; cached t3..t5 are cut off. cacheList itself is changed by the
     * insertion.
     */
    public static CopyOnWriteArrayList<OHLCItem> mergeItemLists(CopyOnWriteArrayList<OHLCItem> cacheList, CopyOnWriteArrayList<OHLCItem> serverList) {
        if (serverList == null || serverList.size() == 0) {
            return cacheList;
        }
        long todayTimestamp = NumberUtil.parseLong(serverList.get(0).a);
        int i = cacheList.size() - 1;
        CopyOnWriteArrayList<OHLCItem> result = new CopyOnWriteArrayList<OHLCItem>();
        int i2 = cacheList.size() - 1;
        while (true) {
            if (i2 < 0) {
                break;
            }
            OHLCItem item = cacheList.get(i2);
            long itemTimestamp = NumberUtil.parseLong(item != null ? item.a : "-1");
            if (todayTimestamp > itemTimestamp) {
                i = i2 + 1;
                cacheList.addAll(i, serverList);
                break;
            } else if (todayTimestamp == itemTimestamp) {
                cacheList.addAll(i2, serverList);
                i = i2;
                break;
            } else {
                i2--;
            }
        }
        // The result keeps everything up to the end of the inserted server points, dropping cached
        // points left after them.
        result.addAll(serverList.size() + i <= cacheList.size() ? cacheList.subList(0, i + serverList.size()) : cacheList);
        return result;
    }

    /**
     * A reset volume is null or "0", depending on NumberUtil.isVolumeNullable(). Padded points get
     * it so that filling a gap adds no volume.
     */
    public static void resetVolume(OHLCItem item) {
        if (NumberUtil.isVolumeNullable()) {
            item.g = null;
        } else {
            item.g = "0";
        }
    }

    /**
     * Formats the decoded fields of one point for display in the given market. Buy and sell counts
     * are parsed before they are overwritten with formatted strings, so B can hold their raw
     * difference. The average price is formatted only when it is positive.
     */
    public static void convertItemFields(OHLCItem item, String market, String exchange) {
        long buyNum = NumberUtil.parseLong(item.z);
        long sellNum = NumberUtil.parseLong(item.A);
        item.b = NumberUtil.formatPrice(item.b, market, exchange);
        item.c = NumberUtil.formatPrice(item.c, market, exchange);
        item.d = NumberUtil.formatPrice(item.d, market, exchange);
        item.f = NumberUtil.formatPrice(item.f, market, exchange);
        if (NumberUtil.parseFloat(item.h) > 0.0f) {
            item.h = NumberUtil.formatAveragePrice(item.h, market, exchange);
        }
        item.r = NumberUtil.formatPrice(item.r, market, exchange);
        item.g = formatIfNonZero(item.g, market, exchange);
        item.A = formatIfNonZero(item.A, market, exchange);
        item.z = formatIfNonZero(item.z, market, exchange);
        item.B = formatChangeValue(buyNum - sellNum, market, exchange);
    }

    /**
     * Pads today's line so it holds one point per session minute up to the latest data time, then
     * sets its stats. Unlike the five-day builder, it stops early when the data's day has no
     * cached reference price or the market has no session times.
     */
    public static void buildOneDayChart(QuoteItem item, int tradingPhase, KlineData klineData, boolean isRealTime) {
        String code = appendHkdSuffix(item.id);
        // Without a cached reference price for the data's day there is nothing to measure the line
        // against, so the build stops before any caching or padding.
        if (!TextUtils.isEmpty(klineData.dateTime)) {
            String substring = klineData.dateTime.substring(0, 8);
            if (TextUtils.isEmpty(ChartDataManager.getInstance().getPreClosePrices("ChartTypeOneDay", item.id).get(substring))) {
                NetLog.warn("昨收价为空!");
                return;
            }
        }
        if (!item.id.endsWith(".cff") && !isRealTime) {
            loadCachedChartInfo("ChartTypeOneDay", item, klineData);
        }
        String dateStr = klineData.dateTime;
        float floatValue = NumberUtil.parseFloat(getPrevCloseValue(item, isRealTime));
        if (floatValue <= 0.0f) {
            NetLog.warn("没有昨收");
            return;
        }
        // Snapshot of the received points before padding; only an inserted opening point is added
        // to it. The stats at the end are computed from this copy.
        CopyOnWriteArrayList<OHLCItem> itemPreClosePrice;
        if (klineData.items == null) {
            itemPreClosePrice = null;
        } else {
            itemPreClosePrice = new CopyOnWriteArrayList<OHLCItem>(klineData.items);
        }
        StockInfo b = StockInfoManager.getStockInfo(item.market + item.subtype);
        if (b == null || b.tradeTimes == null) {
            b = StockInfoManager.getStockInfo(item.market);
        }
        // Without session times no minute grid can be built, so the build stops with the points as
        // received and no stats set.
        if (b == null || b.tradeTimes == null) {
            return;
        }
        String starStr = b.tradeTimes[0][0];
        String endStr = b.tradeTimes[0][1];
        String starStr1 = b.tradeTimes[1][0];
        String endStr1 = b.tradeTimes[1][1];
        String start = insertSeparator(starStr, ":", 2);
        String end = insertSeparator(endStr, ":", 2);
        String start1 = insertSeparator(starStr1, ":", 2);
        String end1 = insertSeparator(endStr1, ":", 2);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
        try {
            Date parse = simpleDateFormat1.parse(start);
            Date parse2 = simpleDateFormat1.parse(end);
            Date parse3 = simpleDateFormat1.parse(start1);
            Date parse4 = simpleDateFormat1.parse(end1);
            // Same point counts as the five-day builder: 121 morning points and 241 (phase 2) or
            // 240 a day for sessions 0930-1130 and 1300-1500.
            int morningCount = (int) (parse2.getTime() - parse.getTime()) / 1000 / 60 + 1;
            int afternoonMinutes = (int) (parse4.getTime() - parse3.getTime()) / 1000 / 60;
            int dayCount = morningCount + (tradingPhase == 2 ? afternoonMinutes + 1 : afternoonMinutes);
            // A single day's points, for example 241.
            klineData.pointCount = dayCount;
            Date date = new Date();
            Date parse5 = simpleDateFormat1.parse(simpleDateFormat1.format(date));
            // The current time of day comes from the data time, the quote time or the last point
            try {
                String timeStr = null;
                if (dateStr != null && dateStr.length() > 12) {
                    timeStr = insertSeparator(NumberUtil.getHourMinute(dateStr), ":", 2);
                } else if (item.datetime != null && item.datetime.length() > 12) {
                    timeStr = insertSeparator(NumberUtil.getHourMinute(item.datetime), ":", 2);
                } else if (klineData.items != null && klineData.items.size() > 0) {
                    timeStr = insertSeparator(NumberUtil.getHourMinute(
                            klineData.items.get(klineData.items.size() - 1).a), ":", 2);
                }
                if (timeStr != null) {
                    parse5 = parseTime(timeStr);
                }
            } catch (Exception e) {
                NetLog.error(e);
            }
            int i2;
            // Before the open, a line from the data's own day keeps all its points as the expected
            // count. A line whose last point is from another day is dropped, both its cache and
            // its items, which leaves an empty line.
            if (parse5.getTime() - parse.getTime() < 0) {
                i2 = 0;
                if (!"cff".equals(item.market) && klineData.items != null && klineData.items.size() > 0) {
                    String lastItemTime = klineData.items.get(klineData.items.size() - 1).a;
                    if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(lastItemTime) || dateStr.length() < 8 || lastItemTime.length() < 8
                            || dateStr.substring(0, 8).equals(lastItemTime.substring(0, 8))) {
                        i2 = klineData.items.size();
                    } else {
                        ChartDataManager.getInstance().clearChartData("ChartTypeOneDay", code);
                        klineData.items = null;
                    }
                }
            } else if (parse5.getTime() - parse.getTime() >= 0 && parse5.getTime() - parse2.getTime() < 0) {
                // Minutes since the open plus one: 10:00 with a 09:30 open gives 31. The result is
                // never below one.
                i2 = (int) (parse5.getTime() - parse.getTime()) / 1000 / 60 + 1;
                if (i2 < 1) {
                    i2 = 1;
                }
            } else if (parse5.getTime() - parse2.getTime() >= 0 && parse5.getTime() - parse3.getTime() < 0) {
                i2 = morningCount;
            } else if (parse5.getTime() - parse3.getTime() >= 0 && parse5.getTime() - parse4.getTime() < 0) {
                // The whole morning plus the afternoon minutes so far: 13:05 gives 121 + 5, plus
                // one in phase 2.
                i2 = (int) (morningCount + (parse5.getTime() - parse3.getTime()) / 1000L / 60L);
                if (tradingPhase == 2) {
                    i2++;
                }
            } else if (parse5.getTime() - parse4.getTime() >= 0) {
                i2 = dayCount;
            } else {
                i2 = 0;
            }
            // With fewer points than expected, the gaps are padded. With at least as many, only
            // the afternoon opening minute is checked and the tail is trimmed.
            if (klineData.items != null && klineData.items.size() > 0) {
                if (klineData.items.size() < i2) {
                    // If the first point is not stamped with the open time, an opening point
                    // priced at the day's reference (or the previous close) is inserted at the
                    // front and into the stats snapshot.
                    String substring3 = klineData.items.get(0).a;
                    if (!substring3.substring(8, substring3.length()).equals(start.replace(":", ""))) {
                        OHLCItem ohlcItem = new OHLCItem();
                        String openTime = klineData.items.get(0).a.substring(0, 8) + start.replace(":", "");
                        ohlcItem.a = openTime;
                        String price;
                        if (klineData.preClosePrices != null && !TextUtils.isEmpty(klineData.preClosePrices.get(openTime.substring(0, 8)))) {
                            price = klineData.preClosePrices.get(ohlcItem.a.substring(0, 8));
                        } else {
                            price = floatValue + "";
                        }
                        ohlcItem.n = price;
                        ohlcItem.f = price;
                        resetVolume(ohlcItem);
                        ohlcItem.q = (klineData.preIopvPrices == null || TextUtils.isEmpty(klineData.preIopvPrices.get(ohlcItem.a.substring(0, 8)))) ? item.preIOPV : klineData.preIopvPrices.get(ohlcItem.a.substring(0, 8));
                        itemPreClosePrice.add(0, ohlcItem);
                        if (klineData.items.size() < i2) {
                            klineData.items.add(0, ohlcItem);
                        }
                    }
                    // The cursor starts after the opening point. The day used for the new
                    // timestamps is read from that point, or from the only point when there is
                    // just one.
                    int i3 = 1 >= klineData.items.size() ? 0 : 1;
                    String substring4 = klineData.items.get(i3).a.substring(0, 8);
                    int morningPoints = i2 >= morningCount ? morningCount : i2;
                    // Minute 0 is already ensured above, so the walk starts at the second morning
                    // minute and inserts a flat copy wherever a minute is missing.
                    for (int i4 = 1; i4 < morningPoints; i4++) {
                        Date date1 = new Date();
                        date1.setTime(parse.getTime() + i4 * 1000 * 60);
                        String minuteTime = substring4 + formatHourMinute(date1);
                        OHLCItem ohlcItem2 = klineData.items.get(i3);
                        if (ohlcItem2 == null) {
                            NetLog.warn("走势线数据异常");
                            break;
                        }
                        if (!ohlcItem2.a.equals(minuteTime)) {
                            // The point before the cursor is the template, unless the cursor is
                            // pinned on the last point and the minute index has passed it; then
                            // that last point itself is copied.
                            if (i4 <= i3 || i3 != klineData.items.size() - 1) {
                                ohlcItem2 = klineData.items.get(i3 - 1);
                            }
                            OHLCItem ohlcItem3 = new OHLCItem();
                            ohlcItem3.h = ohlcItem2.h;
                            ohlcItem3.f = ohlcItem2.f;
                            ohlcItem3.a = minuteTime;
                            resetVolume(ohlcItem3);
                            ohlcItem3.n = ohlcItem2.n;
                            ohlcItem3.r = ohlcItem2.r;
                            ohlcItem3.q = ohlcItem2.q;
                            // Once the line has reached the expected count, each insert is paired
                            // with removing the last point, so the size stays put.
                            if (klineData.items.size() < i2) {
                                klineData.items.add(i4, ohlcItem3);
                            } else {
                                klineData.items.add(i4, ohlcItem3);
                                klineData.items.remove(klineData.items.size() - 1);
                            }
                        }
                        i3++;
                        if (i3 >= klineData.items.size()) {
                            i3--;
                        }
                    }
                    // The afternoon ends at the expected count when that is smaller than a full
                    // day.
                    if (i2 < dayCount) {
                        dayCount = i2;
                    }
                    if (morningCount < dayCount) {
                        // A point stamped one minute after a session end is merged into the session's last minute
                        OHLCItem ohlcItem4 = klineData.items.get(i3);
                        String itemTime = ohlcItem4.a;
                        Date date5 = new Date();
                        date5.setTime(parse2.getTime() + 60000L);
                        Date date6 = new Date();
                        date6.setTime(parse4.getTime() + 60000L);
                        // A point stamped one minute after the morning or afternoon close is
                        // folded into the last morning minute: its prices are copied there, its
                        // volume is added, and the point is removed.
                        if (itemTime.endsWith(formatHourMinute(date5)) || itemTime.endsWith(formatHourMinute(date6))) {
                            int i5 = morningCount - 1;
                            klineData.items.get(i5).h = ohlcItem4.h;
                            klineData.items.get(i5).f = ohlcItem4.f;
                            klineData.items.get(i5).g = (NumberUtil.parseVolume(klineData.items.get(i5).g) + NumberUtil.parseVolume(ohlcItem4.g)) + "";
                            klineData.items.get(i5).n = ohlcItem4.n;
                            klineData.items.get(i5).r = ohlcItem4.r;
                            klineData.items.get(i5).q = ohlcItem4.q;
                            klineData.items.remove(ohlcItem4);
                            if (i3 >= klineData.items.size()) {
                                i3--;
                            }
                        }
                    }
                    // Phase 1 starts the afternoon one minute after its open and raises the end by
                    // one, so the number of afternoon points is unchanged.
                    int i5;
                    if (tradingPhase == 1) {
                        i5 = morningCount + 1;
                        dayCount++;
                    } else {
                        i5 = morningCount;
                    }
                    for (; i5 < dayCount; i5++) {
                        Date date7 = new Date();
                        date7.setTime(parse3.getTime() + (i5 - morningCount) * 1000 * 60);
                        String minuteTime = substring4 + formatHourMinute(date7);
                        OHLCItem ohlcItem5 = klineData.items.get(i3);
                        if (ohlcItem5 == null) {
                            NetLog.warn("走势线数据异常");
                            break;
                        }
                        if (!ohlcItem5.a.equals(minuteTime)) {
                            // In phase 1 the minute index runs one ahead of the cursor, so the
                            // threshold for copying the point before the cursor is one larger.
                            if (i5 <= (tradingPhase == 1 ? i3 + 1 : i3) || i3 != klineData.items.size() - 1) {
                                ohlcItem5 = klineData.items.get(i3 - 1);
                            }
                            OHLCItem ohlcItem6 = new OHLCItem();
                            ohlcItem6.h = ohlcItem5.h;
                            ohlcItem6.f = ohlcItem5.f;
                            ohlcItem6.a = minuteTime;
                            resetVolume(ohlcItem6);
                            ohlcItem6.n = ohlcItem5.n;
                            ohlcItem6.r = ohlcItem5.r;
                            ohlcItem6.q = ohlcItem5.q;
                            if (klineData.items.size() <= i2) {
                                if (tradingPhase == 2) {
                                    klineData.items.add(i5, ohlcItem6);
                                } else if (tradingPhase == 1) {
                                    klineData.items.add(i5 - 1, ohlcItem6);
                                }
                            }
                        }
                        i3++;
                        if (i3 >= klineData.items.size()) {
                            i3--;
                        }
                    }
                } else {
                    // In phase 2, when the afternoon opening minute is missing at index
                    // morningCount, a copy of the last morning point is inserted with that
                    // minute's timestamp.
                    if (tradingPhase == 2 && klineData.items.size() > morningCount) {
                        OHLCItem ohlcItem7 = klineData.items.get(morningCount - 1);
                        String substring5 = ohlcItem7.a.substring(0, 8);
                        Date date8 = new Date();
                        date8.setTime(parse3.getTime());
                        String minuteTime = substring5 + formatHourMinute(date8);
                        if (!minuteTime.equals(klineData.items.get(morningCount).a)) {
                            OHLCItem ohlcItem8 = new OHLCItem();
                            ohlcItem8.h = ohlcItem7.h;
                            ohlcItem8.f = ohlcItem7.f;
                            ohlcItem8.a = minuteTime;
                            resetVolume(ohlcItem8);
                            ohlcItem8.r = ohlcItem7.r;
                            ohlcItem8.q = ohlcItem7.q;
                            ohlcItem8.n = ohlcItem7.n;
                            if (klineData.items.size() <= i2) {
                                klineData.items.add(morningCount, ohlcItem8);
                            }
                        }
                    }
                    // Points beyond the expected count are dropped from the tail.
                    if (klineData.items.size() > i2) {
                        while (klineData.items.size() > i2) {
                            CopyOnWriteArrayList<OHLCItem> copyOnWriteArrayList2 = klineData.items;
                            copyOnWriteArrayList2.remove(copyOnWriteArrayList2.size() - 1);
                        }
                    }
                }
            } else {
                // With no points at all, the whole expected part of the day is built as a flat
                // line at the previous close. It is dated with the data's day, else the quote's
                // day, else today.
                klineData.items = new CopyOnWriteArrayList<OHLCItem>();
                String prevCloseValue = getPrevCloseValue(item, isRealTime);
                String format2 = new SimpleDateFormat("yyyyMMdd").format(date);
                if (dateStr == null) {
                    if (item.datetime != null) {
                        format2 = item.datetime.substring(0, 8);
                    }
                } else {
                    format2 = dateStr.substring(0, 8);
                }
                int morningPoints = i2 >= morningCount ? morningCount : i2;
                for (int i5 = 0; i5 < morningPoints; i5++) {
                    Date date2 = new Date();
                    date2.setTime(parse.getTime() + i5 * 1000 * 60);
                    String minuteTime = format2 + formatHourMinute(date2);
                    OHLCItem ohlcItem4 = new OHLCItem();
                    ohlcItem4.f = prevCloseValue;
                    ohlcItem4.a = minuteTime;
                    resetVolume(ohlcItem4);
                    ohlcItem4.n = prevCloseValue;
                    ohlcItem4.r = item.IOPV;
                    ohlcItem4.q = item.preIOPV;
                    klineData.items.add(ohlcItem4);
                }
                if (i2 < dayCount) {
                    dayCount = i2;
                }
                int i6;
                if (tradingPhase == 1) {
                    i6 = morningCount + 1;
                    dayCount++;
                } else {
                    i6 = morningCount;
                }
                for (; i6 < dayCount; i6++) {
                    Date date3 = new Date();
                    date3.setTime(parse3.getTime() + (i6 - morningCount) * 1000 * 60);
                    String minuteTime = format2 + formatHourMinute(date3);
                    OHLCItem ohlcItem5 = new OHLCItem();
                    ohlcItem5.f = prevCloseValue;
                    ohlcItem5.a = minuteTime;
                    resetVolume(ohlcItem5);
                    ohlcItem5.n = prevCloseValue;
                    ohlcItem5.r = item.IOPV;
                    ohlcItem5.q = item.preIOPV;
                    klineData.items.add(ohlcItem5);
                }
            }
        } catch (ParseException e) {
            NetLog.error(e);
        }
        // Stats come from the snapshot: element 0 becomes the max price, element 1 the min price
        // and element 3 the max change rate.
        float[] fArr = ArrayUtils.computeStats(itemPreClosePrice, floatValue);
        klineData.maxPrice = fArr[0];
        klineData.minPrice = fArr[1];
        klineData.preClosePrice = floatValue;
        klineData.maxChangeRate = fArr[3];
    }

    /**
     * Makes sure the data's day appears among the date slots, then rebuilds the per-day session
     * map. Example: slots [D1, D2, "", "", ""] and a data day D3 not yet listed put D3 into slot
     * 2. With every slot filled nothing changes. Any failure, such as null tradeDates, is only
     * logged.
     */
    public static void fillDateFromCache(QuoteItem item, KlineData klineData) {
        try {
            String date = "";
            if (klineData.dateTime != null && klineData.dateTime.length() >= 8) {
                date = klineData.dateTime.substring(0, 8);
            } else if (item != null && item.datetime != null && item.datetime.length() >= 8) {
                date = item.datetime.substring(0, 8);
            }
            if (!klineData.tradeDates.contains(date)) {
                int size = klineData.tradeDates.size();
                int i2 = 0;
                for (int i3 = 0; i3 < size; i3++) {
                    if (!TextUtils.isEmpty(klineData.tradeDates.get(i3))) {
                        i2++;
                    }
                }
                if (i2 < size) {
                    klineData.tradeDates.set(i2, date);
                }
            }
            updateDayMap(item.market, item.subtype, klineData, klineData.tradeDates);
        } catch (Exception e) {
            NetLog.error(e);
        }
    }

    /**
     * The summary line is priced against the last point's close when one exists, otherwise against
     * the reference price parsed from the message.
     */
    public static void setChartSummary(KlineData klineData, String klineType, String shortLine,
                                       String reference, String time, String symbol, String market, String exchange) {
        String date = getLastDate(klineData.items, klineType, symbol);
        klineData.summary = KlineUtils.parseKlineWithPrice(shortLine, TextUtils.isEmpty(date) ? reference : date,
                reference, time, symbol, market, exchange);
    }

    /**
     * Turns the point section into klineData.items, one OHLCItem per point. It fills and reuses
     * the per-day reference and iopv caches, then stores both maps in ChartDataManager and on
     * klineData. The detailLine is split into points and each point into fields, in the same way
     * as parseChartPayloadRaw.
     */
    public static void fillItemsFromPayload(KlineData klineData, String detailLine, String market,
                                            String exchange, String klineType, String symbol,
                                            ConcurrentHashMap<String, String> changedCaches) {
        ConcurrentHashMap<String, String> pointCaches = ChartDataManager.getInstance().getPreIopvPrices(klineType, symbol);
        if (pointCaches == null) {
            pointCaches = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(detailLine)) {
            String[] points = detailLine.split(ChartSeparators.ITEM_SEPARATOR);
            if (points.length > 0) {
                klineData.items = new CopyOnWriteArrayList<>();
                for (String point : points) {
                    OHLCItem item = new OHLCItem();
                    String[] fields = point.split(ChartSeparators.FIELD_SEPARATOR);
                    for (int i = 0; i < ITEM_KEYS.length; i++) {
                        // Index 4 is set on every point, even when the point has fewer fields. Its
                        // value is the day's cached reference, else the point's own decoded value
                        // when it has at least 5 fields, else an empty string.
                        if (i == 4) {
                            // For market bj, a point's own reference value replaces the day's
                            // cached one, so later points of that day read the newest value.
                            if (market.equals("bj") && fields.length >= 5) {
                                MapUtils.putValue(changedCaches, item.a.substring(0, 8), NumberUtil.formatPrice(Base93.getDecodeNumber(fields[i]), market, exchange));
                            }
                            String value = changedCaches.get(item.a.substring(0, 8)) == null ? "" : changedCaches.get(item.a.substring(0, 8));
                            if (TextUtils.isEmpty(value) && fields.length >= 5) {
                                value = NumberUtil.formatPrice(Base93.getDecodeNumber(fields[i]), market, exchange);
                            }
                            setItemField(ITEM_KEYS[i], item, value);
                        } else if (i < fields.length) {
                            // Index 6 takes the day's cached value once one exists; only the first
                            // point of a day that brings a value decodes and caches it.
                            if (i == 6) {
                                String value = pointCaches.get(item.a.substring(0, 8));
                                if (TextUtils.isEmpty(value)) {
                                    value = NumberUtil.formatPrice(Base93.getDecodeNumber(fields[i]), market, exchange);
                                    setItemField(ITEM_KEYS[i], item, value);
                                    MapUtils.putValue(pointCaches, item.a.substring(0, 8), value);
                                } else {
                                    setItemField(ITEM_KEYS[i], item, value);
                                }
                            } else {
                                setItemField(ITEM_KEYS[i], item, fields[i]);
                            }
                        }
                    }
                    // Formatting happens only after all fields are set, because convertItemFields
                    // needs the raw buy and sell counts together.
                    convertItemFields(item, market, exchange);
                    // A point whose time of day lies before the session start is not added; its
                    // field values may still have updated the caches.
                    if (!isBeforeNow(getSessionStartMillis(market, exchange), item.a)) {
                        klineData.items.add(item);
                    }
                }
            }
        }
        // The maps are written back even when the message held no points, so the reference prices
        // read from the blocks are kept.
        ChartDataManager.getInstance().putPreClosePrices(klineType, symbol, changedCaches);
        klineData.preClosePrices = changedCaches;
        ChartDataManager.getInstance().putPreIopvPrices(klineType, symbol, pointCaches);
        klineData.preIopvPrices = pointCaches;
    }

    /**
     * Stores one field of a point under its key. Values for reference_price and iopvPre arrive
     * already decoded and formatted, so only the other keys pass through Base93 decoding. Unknown
     * keys leave the item unchanged.
     */
    public static void setItemField(String key, OHLCItem item, String value) {
        if (!key.equals("reference_price") && !key.equals("iopvPre")) {
            value = Base93.getDecodeNumber(value);
        }
        switch (key) {
            case "closePrice":
                item.f = value;
                break;
            case "tradeVolume":
                item.g = value;
                break;
            case "averagePrice":
                item.h = value;
                break;
            case "openPrice":
                item.b = value;
                break;
            case "highPrice":
                item.c = value;
                break;
            case "lowPrice":
                item.d = value;
                break;
            case "iopv":
                item.r = value;
                break;
            case "reference_price":
                item.n = value;
                break;
            case "iopvPre":
                item.q = value;
                break;
            case "datetime":
                item.a = value;
                break;
            case "sellNum":
                item.A = value;
                break;
            case "buyNum":
                item.z = value;
                break;
            default:
                break;
        }
    }

    /**
     * Copies the cached reference price, pre-iopv and data time for the data's day onto the quote,
     * and sets the quote's market from MarketLevelRouter. This must run before getPrevCloseValue,
     * which reads prevClose. A null or short data time raises an exception that is only logged,
     * leaving the quote partly updated.
     */
    public static void loadCachedChartInfo(String kLineType, QuoteItem item, KlineData klineData) {
        try {
            String substring = klineData.dateTime.substring(0, 8);
            item.market = MarketLevelRouter.getInstance().getCodeSuffix(item.id);
            if (ChartDataManager.getInstance().getPreClosePrices(kLineType, item.id).get(substring) != null) {
                item.prevClose = ChartDataManager.getInstance().getPreClosePrices(kLineType, item.id).get(substring);
            }
            item.datetime = klineData.dateTime;
            if (ChartDataManager.getInstance().getPreIopvPrices(kLineType, item.id).get(substring) != null) {
                item.preIOPV = ChartDataManager.getInstance().getPreIopvPrices(kLineType, item.id).get(substring);
            }
        } catch (Exception e) {
            NetLog.error(e);
        }
    }

    /**
     * Entry point for one incoming line. Cached points are merged with the new ones and the merged
     * list is saved to the cache. Trading dates are derived, the smoothed index is computed for
     * one-day lines, the date slots and session map are completed, and the matching builder pads
     * the line. Other chart types skip the cache and the builders.
     */
    public static void buildChart(String kLineType, QuoteItem item, KlineData klineData, int tradingPhase, boolean isRealTime) {
        String cacheKey = appendHkdSuffix(item.id);
        CopyOnWriteArrayList<OHLCItem> firstDayCacheList;
        // Only one-day and five-day lines use the chart cache; other types start from an empty
        // list.
        if (!kLineType.equals("ChartTypeOneDay") && !kLineType.equals("ChartTypeFiveDay")) {
            firstDayCacheList = new CopyOnWriteArrayList<OHLCItem>();
        } else {
            firstDayCacheList = ChartDataManager.getInstance().getChartData(kLineType, cacheKey);
            if (!isRealTime) {
                String dateTime = klineData.dateTime;
                // A one-day cache from another trading day is dropped
                if (dateTime != null && dateTime.length() >= 8 && firstDayCacheList != null && !firstDayCacheList.isEmpty()
                        && !klineData.dateTime.substring(0, 8).equals(firstDayCacheList.get(firstDayCacheList.size() - 1).a.substring(0, 8))
                        && "ChartTypeOneDay".equals(kLineType)) {
                    ChartDataManager.getInstance().clearChartData(kLineType, cacheKey);
                    firstDayCacheList = null;
                }
            }
        }
        if (firstDayCacheList == null) {
            firstDayCacheList = new CopyOnWriteArrayList<OHLCItem>();
        }
        CopyOnWriteArrayList<OHLCItem> cacheList = klineData.items;
        // Without new points the cached line is used as is. Otherwise the new points are spliced
        // in at their first timestamp, and five-day lines are cut back to five trading days.
        if (firstDayCacheList.size() > 0) {
            if (klineData.items == null) {
                klineData.items = new CopyOnWriteArrayList<OHLCItem>(firstDayCacheList);
            } else {
                klineData.items = mergeItemLists(firstDayCacheList, cacheList);
                if (kLineType.equals("ChartTypeFiveDay")) {
                    klineData.items = trimToFiveDays(klineData.items);
                }
            }
        }
        // A data time shorter than 12 characters carries no hour and minute, so the quote's time
        // is used instead.
        if (TextUtils.isEmpty(klineData.dateTime) || klineData.dateTime.length() < 12) {
            klineData.dateTime = item.datetime;
        }
        // The date slots must be computed before fillDateFromCache and the builders, which both
        // read tradeDates.
        klineData.tradeDates = updateDateKeys(item.market, item.subtype, klineData, kLineType);
        // The cache is saved before padding into its own list, so later inserts and removals on
        // klineData.items do not change which points the cache holds.
        if (item.id != null && klineData.items != null) {
            CopyOnWriteArrayList<OHLCItem> cache = new CopyOnWriteArrayList<>();
            cache.addAll(klineData.items);
            ChartDataManager.getInstance().saveChartData(kLineType, cacheKey, cache);
        }
        // For ids containing hk with subtype 1400, every point's volume is set to "0".
        if (item.id != null && item.id.contains("hk") && item.subtype != null && !item.subtype.equals("")
                && item.subtype.equals("1400") && klineData.items != null && klineData.items.size() > 0) {
            for (int i2 = 0; i2 < klineData.items.size(); i2++) {
                klineData.items.get(i2).g = "0";
            }
        }
        // The smoothed index is computed from the received points before padding, so padded points
        // carry whatever indicator they copy or none.
        if ("ChartTypeOneDay".equals(kLineType)) {
            calcSmoothedIndex(item.id, klineData);
        }
        fillDateFromCache(item, klineData);
        if (kLineType.equals("ChartTypeOneDay")) {
            buildOneDayChart(item, tradingPhase, klineData, isRealTime);
            // For one-day lines the volume ratio is computed over the padded line.
            updateItemRatio(klineData.items, item, "ChartTypeOneDay");
        } else if (kLineType.equals("ChartTypeFiveDay")) {
            buildFiveDayChart(item, tradingPhase, klineData, isRealTime);
        }
        // The built line is what the chart's listeners read: its points and the day's point count.
        klineData.ohlcItems = klineData.items;
        klineData.count = klineData.pointCount;
    }

    /**
     * Sets an indicator on each point for four listed index codes only. Two running smoothings of
     * the average price h are kept: s1 = (2h + previous s1) / 3 and s2 = (2h + 2 * previous s2) /
     * 4. The indicator is s1 - s2, and null on the first point. Example: h0 = 10, h1 = 13 give s1
     * = 36 / 3 = 12, s2 = 46 / 4 = 11.5, indicator 0.5.
     */
    public static void calcSmoothedIndex(String code, KlineData klineData) {
        if ((code.equals("000001.sh") || code.equals("399001.sz") || code.equals("399005.sz") || code.equals("399006.sz")) && klineData.items != null && klineData.items.size() > 0) {
            CopyOnWriteArrayList<OHLCItem> copyOnWriteArrayList = klineData.items;
            ArrayList<Float> arrayList = new ArrayList<>();
            ArrayList<Float> arrayList2 = new ArrayList<>();
            for (int i2 = 0; i2 < copyOnWriteArrayList.size(); i2++) {
                Float diff;
                if (i2 > 0) {
                    float f2 = arrayList.size() > 0 ? arrayList.get(arrayList.size() - 1).floatValue()
                            : NumberUtil.parseFloat(copyOnWriteArrayList.get(0).h);
                    arrayList.add(Float.valueOf((NumberUtil.parseFloat(copyOnWriteArrayList.get(i2).h) * 2.0f + f2 * 1.0f) / 3.0f));
                    float floatValue = arrayList2.size() > 0 ? arrayList2.get(arrayList2.size() - 1).floatValue()
                            : NumberUtil.parseFloat(copyOnWriteArrayList.get(0).h);
                    arrayList2.add(Float.valueOf((NumberUtil.parseFloat(copyOnWriteArrayList.get(i2).h) * 2.0f + floatValue * 2.0f) / 4.0f));
                    diff = arrayList.get(i2) - arrayList2.get(i2);
                } else {
                    arrayList.add(Float.valueOf(NumberUtil.parseFloat(copyOnWriteArrayList.get(0).h)));
                    arrayList2.add(Float.valueOf(NumberUtil.parseFloat(copyOnWriteArrayList.get(0).h)));
                    diff = null;
                }
                copyOnWriteArrayList.get(i2).setIndicator(diff);
                if (i2 < klineData.items.size() && klineData.items.get(i2) != null) {
                    klineData.items.get(i2).setIndicator(copyOnWriteArrayList.get(i2).getIndicator());
                }
            }
        }
    }

    /**
     * Rebuilds klineData.tradeSessions from scratch. Each non-empty trade date maps to the two
     * sessions' HHmm open and close from tradeTimes, with empty open and close times. When no
     * session times are found, the previous map is left untouched.
     */
    public static void updateDayMap(String market, String subtype, KlineData klineData, ArrayList<String> arrayList) {
        StockInfo b = StockInfoManager.getStockInfo(market + (TextUtils.isEmpty(subtype) ? "" : subtype));
        if (b == null || b.tradeTimes == null) {
            b = StockInfoManager.getStockInfo(market);
        }
        if (b != null && b.tradeTimes != null) {
            String[][] tradeTimes = b.tradeTimes;
            try {
                klineData.tradeSessions = new HashMap<>();
                for (String tradeDate : arrayList) {
                    if (!TextUtils.isEmpty(tradeDate)) {
                        List<TimeZoneConfig> arrayList2 = new ArrayList<>();
                        TimeZoneConfig timeZoneConfig = new TimeZoneConfig();
                        timeZoneConfig.setOpenHhMm(tradeTimes[0][0]);
                        timeZoneConfig.setCloseHhMm(tradeTimes[0][1]);
                        timeZoneConfig.setOpenTime("");
                        timeZoneConfig.setCloseTime("");
                        arrayList2.add(timeZoneConfig);
                        TimeZoneConfig timeZoneConfig2 = new TimeZoneConfig();
                        timeZoneConfig2.setOpenHhMm(tradeTimes[1][0]);
                        timeZoneConfig2.setCloseHhMm(tradeTimes[1][1]);
                        timeZoneConfig2.setOpenTime("");
                        timeZoneConfig2.setCloseTime("");
                        arrayList2.add(timeZoneConfig2);
                        klineData.tradeSessions.put(tradeDate, arrayList2);
                    }
                }
            } catch (Exception e) {
                NetLog.error(e);
            }
        }
    }

    /**
     * For ids ending in sz, hk or sh, sets each point's y to the average volume per counted point
     * so far, divided by the cached average volume and rounded to 3 decimals. Example: volumes 100
     * and 200 with an average of 50 give 100 / 1 / 50 = 2.0, then 300 / 2 / 50 = 3.0.
     */
    public static void updateItemRatio(CopyOnWriteArrayList<OHLCItem> copyOnWriteArrayList, QuoteItem item, String klineType) {
        if (copyOnWriteArrayList == null || copyOnWriteArrayList.size() == 0 || item == null || TextUtils.isEmpty(item.id)) {
            return;
        }
        if (item.id.endsWith("sz") || item.id.endsWith("hk") || item.id.endsWith("sh")) {
            double volume = 0.0d;
            int count = 0;
            for (int i2 = 0; i2 < copyOnWriteArrayList.size(); i2++) {
                OHLCItem ohlcItem = copyOnWriteArrayList.get(i2);
                // A point whose HHmm part (characters 8 to 12 of its timestamp) equals 1300 adds
                // its volume but does not raise the point count.
                if (!ohlcItem.a.substring(8, 12).equals("1300")) {
                    count++;
                }
                volume += NumberUtil.parseDouble(ohlcItem.g);
                double d = count;
                ohlcItem.y = NumberUtil.round(volume / d / ChartDataManager.getInstance().getAverageVolume(klineType, item.id), 3);
            }
        }
    }

    // Returns true when the item's time of day lies before the session start
    public static boolean isBeforeNow(long sessionStart, String itemTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String format = simpleDateFormat.format(new Date());
        Date date = null;
        try {
            date = simpleDateFormat.parse(format);
        } catch (ParseException e) {
            NetLog.error(e);
        }
        // If the point's time cannot be parsed, the current time of day parsed above is compared
        // instead.
        try {
            date = simpleDateFormat.parse(insertSeparator(NumberUtil.getHourMinute(itemTime), ":", 2));
        } catch (ParseException e2) {
            NetLog.error(e2);
        }
        if (date.getTime() < sessionStart) {
            return true;
        }
        return false;
    }

    /**
     * Same parsing as parseChartPayload for a message without a summary section: sections[0] holds
     * the points and sections[1] the reference blocks. Points are built inline with the same field
     * rules as fillItemsFromPayload, and both per-day caches are stored back in ChartDataManager
     * and on klineData.
     */
    public static KlineData parseChartPayloadRaw(MqttMessage message, String symbol,
                                                 String klineType, String market, String exchange) {
        KlineData klineData = new KlineData();
        klineData.dateTime = Base93.getDecodeNumber(message.extras.get("it"));
        String payload = message.message;
        if (TextUtils.isEmpty(payload)) {
            return klineData;
        }
        String[] sections = payload.split(ChartSeparators.SECTION_SEPARATOR);
        if (sections == null || sections.length == 0) {
            return klineData;
        }
        ConcurrentHashMap<String, String> changedCaches = ChartDataManager.getInstance().getPreClosePrices(klineType, symbol);
        if (changedCaches == null) {
            changedCaches = new ConcurrentHashMap<>();
        }
        if (sections.length > 1 && !TextUtils.isEmpty(sections[1])) {
            String[] changeBlocks = sections[1].split(ChartSeparators.ITEM_SEPARATOR);
            if (changeBlocks.length > 0) {
                for (String block : changeBlocks) {
                    String[] values = block.split(ChartSeparators.FIELD_SEPARATOR);
                    // A block needs at least a time and a price. The optional third field becomes
                    // the average volume after division by the market's volume unit.
                    if (values.length > 1) {
                        if (values.length > 2) {
                            double volume = NumberUtil.parseDouble(values[2]);
                            double divisor = NumberUtil.getVolumeUnit(market, exchange);
                            ChartDataManager.getInstance().putAverageVolume(klineType, symbol, volume / divisor);
                        }
                        String time = Base93.getDecodeNumber(values[0]);
                        if (TextUtils.isEmpty(time)) {
                            time = klineData.dateTime;
                        }
                        String ymd = time.substring(0, 8);
                        String value = Base93.getDecodeNumber(values[1]);
                        if (!TextUtils.isEmpty(value)) {
                            MapUtils.putValue(changedCaches, ymd, NumberUtil.formatPrice(value, market, exchange));
                        }
                    }
                }
            }
        }
        ConcurrentHashMap<String, String> pointCaches = ChartDataManager.getInstance().getPreIopvPrices(klineType, symbol);
        if (pointCaches == null) {
            pointCaches = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(sections[0])) {
            String[] points = sections[0].split(ChartSeparators.ITEM_SEPARATOR);
            if (points.length > 0) {
                klineData.items = new CopyOnWriteArrayList<>();
                for (String point : points) {
                    OHLCItem item = new OHLCItem();
                    String[] fields = point.split(ChartSeparators.FIELD_SEPARATOR);
                    for (int i = 0; i < ITEM_KEYS.length; i++) {
                        // Index 4 is filled from the day's cached reference price, else from the
                        // point's own field. Market bj first replaces the cached value with the
                        // point's own.
                        if (i == 4) {
                            if (market.equals("bj") && fields.length >= 5) {
                                MapUtils.putValue(changedCaches, item.a.substring(0, 8), NumberUtil.formatPrice(Base93.getDecodeNumber(fields[i]), market, exchange));
                            }
                            String value = changedCaches.get(item.a.substring(0, 8)) == null ? "" : changedCaches.get(item.a.substring(0, 8));
                            if (TextUtils.isEmpty(value) && fields.length >= 5) {
                                value = NumberUtil.formatPrice(Base93.getDecodeNumber(fields[i]), market, exchange);
                            }
                            setItemField(ITEM_KEYS[i], item, value);
                        } else if (i < fields.length) {
                            // Index 6 reuses the day's cached value; the first point of a day
                            // decodes it and caches it for the rest of that day.
                            if (i == 6) {
                                String value = pointCaches.get(item.a.substring(0, 8));
                                if (TextUtils.isEmpty(value)) {
                                    value = NumberUtil.formatPrice(Base93.getDecodeNumber(fields[i]), market, exchange);
                                    setItemField(ITEM_KEYS[i], item, value);
                                    MapUtils.putValue(pointCaches, item.a.substring(0, 8), value);
                                } else {
                                    setItemField(ITEM_KEYS[i], item, value);
                                }
                            } else {
                                setItemField(ITEM_KEYS[i], item, fields[i]);
                            }
                        }
                    }
                    convertItemFields(item, market, exchange);
                    // Points stamped before the session start are skipped.
                    if (!isBeforeNow(getSessionStartMillis(market, exchange), item.a)) {
                        klineData.items.add(item);
                    }
                }
            }
        }
        ChartDataManager.getInstance().putPreClosePrices(klineType, symbol, changedCaches);
        klineData.preClosePrices = changedCaches;
        ChartDataManager.getInstance().putPreIopvPrices(klineType, symbol, pointCaches);
        klineData.preIopvPrices = pointCaches;
        return klineData;
    }

    /**
     * Returns null when time is not "HH:mm".
     */
    public static Date parseTime(String time) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
        Date date;
        try {
            date = simpleDateFormat1.parse(time);
        } catch (ParseException e) {
            NetLog.error(e);
            date = null;
        }
        return date;
    }
}
