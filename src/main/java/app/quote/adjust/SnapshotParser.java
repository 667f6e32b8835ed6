/*
 * Turns a JSON quote snapshot, whose "snap" array holds values by position, into one QuoteItem
 * inside an OrderBookData or one TradeQuoteItem inside a TradeQuoteData. selectFields builds an
 * ordered list of names, and the parsers pair entry i of the array with name i, so the list given
 * to a parser must match the order of the response. Each value is routed by name: applyItemField
 * handles quote-only fields and hands the rest to applyRecordField, which both parsers share.
 * Prices and volumes go through the inherited decodePrice and decodeVolume with the item's
 * exchange code and decimalPlaces, which "en" and "type" set during the loop; normalizeChange then
 * derives the change flag and sign.
 */
package app.quote.adjust;

import android.text.TextUtils;
import android.util.SparseArray;

import app.log2.NetLog;
import quote.model.QuoteData;
import app.data.response.OrderBookData;
import app.data.response.TradeQuoteData;
import app.quote.util.NumberUtil;

import com.drateto.core.QuoteItem;
import com.drateto.core.TradeQuoteItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnapshotParser extends PriceDecoder {
    /**
     * Simple name of this class, held by each instance.
     */
    public final String className = SnapshotParser.class.getSimpleName();

    /**
     * Built once when the class loads; selectFields looks request ids up here.
     */
    public static final SparseArray<String> idToFieldName = buildFieldIdMap();

    /**
     * Maps numeric field ids to response field names; ids 33 and 34 both give "bid" and ids 35 and
     * 36 both give "offer", so selectFields keeps only one of each pair.
     */
    public static SparseArray<String> buildFieldIdMap() {
        SparseArray<String> map = new SparseArray<>();
        map.put(1, "code");
        map.put(2, "name");
        map.put(0, "tradeStatus");
        map.put(119, "tradingDay");
        map.put(10, "open");
        map.put(8, "high");
        map.put(9, "low");
        map.put(7, "last");
        map.put(11, "prev_close");
        map.put(18, "avg");
        map.put(19, "change");
        map.put(107, "change1");
        map.put(-3, "chg_rate");
        map.put(37, "amp_rate");
        map.put(53, "entrustRatio");
        map.put(54, "entrustDiff");
        map.put(16, "upperLimit");
        map.put(17, "downLimit");
        map.put(13, "volume");
        map.put(20, "amount");
        map.put(14, "now_vol");
        map.put(25, "sell_vol");
        map.put(24, "buy_vol");
        map.put(120, "settlementGroupID");
        map.put(121, "settlementID");
        map.put(68, "preSettlement");
        map.put(123, "preOpenInterest");
        map.put(124, "opt");
        map.put(125, "position_chg");
        map.put(126, "close");
        map.put(127, "settlement");
        map.put(100, "preDelta");
        map.put(101, "currDelta");
        map.put(102, "updateMillisec");
        map.put(103, "underlyingLastPx");
        map.put(104, "underlyingPreClose");
        map.put(105, "underlyingchg");
        map.put(106, "underlyingSymbol");
        map.put(84, "posDiff");
        map.put(109, "callOrPut");
        map.put(110, "excercisePx");
        map.put(111, "premiumRate");
        map.put(112, "remainingDays");
        map.put(113, "impliedVolatility");
        map.put(114, "riskFreeInterestRate");
        map.put(115, "riskIndicator");
        map.put(116, "leverageRatio");
        map.put(117, "intersectionNum");
        map.put(118, "finalTradeDate");
        map.put(128, "underlyingType");
        map.put(129, "deliveryDay");
        map.put(22, "bidpx1");
        map.put(135, "bidvol1");
        map.put(23, "askpx1");
        map.put(136, "askvol1");
        map.put(33, "bid");
        map.put(34, "bid");
        map.put(35, "offer");
        map.put(36, "offer");
        map.put(132, "totalBid");
        map.put(133, "totalAsk");
        map.put(134, "currDiff");
        map.put(137, "qtyUnit");
        map.put(138, "priceUnit");
        return map;
    }


    /**
     * Full field order that selectFields returns for any quote type other than 0; it lists the
     * "bid" and "offer" depth arrays rather than the level-one bidpx1/askpx1 fields. The parsers
     * read entry i of "snap" as name i, so this order fixes where each value must sit.
     */
    public static String[] quoteFieldNames = {"code", "name", "en", "type", "prev_close", "open", "high","low", "last", "avg", "change", "chg_rate", "amp_rate", "volume", "amount", "now_vol", "sell_vol", "buy_vol", "tradingDay", "settlementGroupID", "settlementID","preSettlement", "preOpenInterest", "opt", "position_chg", "close", "settlement", "upperLimit", "downLimit", "preDelta", "currDelta", "updateMillisec", "entrustRatio", "entrustDiff", "posDiff", "currDiff", "underlyingType", "underlyingLastPx","bid", "offer", "underlyingPreClose", "underlyingchg", "underlyingSymbol", "deliveryDay", "change1", "tradeStatus", "totalBid", "totalAsk", "callOrPut", "excercisePx","premiumRate", "impliedVolatility", "riskFreeInterestRate", "riskIndicator", "leverageRatio", "remainingDays", "intersectionNum", "finalTradeDate"};
    /**
     * Fallback order for parseTradeSnapshot when no names are given; "en" precedes "type" so that
     * decimalPlaces ends as the type followed by the en value.
     */
    public static String[] tradeFieldNames = {"code", "name", "en", "type", "last", "prev_close", "upperLimit", "downLimit", "change", "bid", "offer", "priceUnit", "qtyUnit"};
    /**
     * Full field order for quote type 0; unlike quoteFieldNames it carries the level-one bidpx1,
     * bidvol1, askpx1 and askvol1 fields instead of the depth arrays.
     */
    public static String[] extendedQuoteFieldNames = {"code", "name", "en", "type", "prev_close", "open", "high", "low", "last", "avg", "change", "chg_rate", "volume", "amount", "now_vol", "sell_vol", "buy_vol", "tradingDay", "settlementGroupID", "settlementID", "preSettlement", "preOpenInterest", "opt", "position_chg", "close", "settlement", "entrustRatio", "entrustDiff", "upperLimit", "downLimit", "preDelta", "currDelta", "updateMillisec", "bidpx1", "bidvol1", "askpx1", "askvol1", "underlyingType", "underlyingLastPx", "underlyingPreClose", "underlyingchg", "underlyingSymbol", "change1", "amp_rate", "posDiff", "tradeStatus", "totalAsk", "totalBid", "callOrPut", "excercisePx", "premiumRate", "impliedVolatility", "riskFreeInterestRate", "riskIndicator", "leverageRatio", "remainingDays", "intersectionNum", "finalTradeDate"};

    /**
     * Returns a new array on each call; these four names lead every selected list, with "en"
     * before "type" as applyRecordField needs.
     */
    public static String[] defaultFields() {
        return new String[]{"en", "type", "change", "chg_rate"};
    }

    /**
     * Returns field names in request order after the four defaults; unknown ids are skipped and
     * repeats are dropped by the LinkedHashSet. Example: {7, 19, 34, 33, 999} gives en, type,
     * change, chg_rate, last, bid, because 19 maps to the default change, 33 and 34 both map to
     * bid, and 999 has no entry. An empty array gives just the defaults.
     */
    public static String[] selectFields(int[] getTypes, int quoteType) {
        // A single -1 requests the full field list
        if (getTypes.length == 1 && getTypes[0] == -1) {
            // The static array itself is returned, so a caller that writes into it alters every
            // later result.
            return quoteType == 0 ? extendedQuoteFieldNames : quoteFieldNames;
        }

        // Seeding with the defaults puts them first; adding the same name again later leaves its
        // position unchanged.
        LinkedHashSet<String> stringSet = new LinkedHashSet<>(Arrays.asList(defaultFields()));
        for (int getType : getTypes) {
            // The null fallback filters out ids that have no name.
            if (idToFieldName.get(getType, null) != null) {
                stringSet.add(idToFieldName.get(getType));
            }
        }

        String[] result = new String[stringSet.size()];
        int i = 0;
        for (String s : stringSet) {
            result[i++] = s;
        }
        return result;
    }

    /**
     * Builds one QuoteItem from the whole "snap" array: value i goes to fieldNames[i], and then
     * finalizeItem formats the collected fields. An empty or null response returns an
     * OrderBookData with no quotes set. So does a response without "snap", because snap.length()
     * then throws and the outer catch logs it.
     */
    public OrderBookData parseSnapshot(String response, String exchangeCode, String[] fieldNames) {
        OrderBookData orderbook = new OrderBookData();
        if (TextUtils.isEmpty(response)) {
            return orderbook;
        }

        try {
            JSONObject json = new JSONObject(response);
            JSONArray snap = json.optJSONArray("snap");
            int count = snap.length();

            ArrayList<QuoteItem> items = new ArrayList<>();
            QuoteItem item = new QuoteItem();
            // exchangeCode must be set before the loop, because the code, bid and offer fields and
            // the price and volume decoders read it.
            item.datetime = parseTimestamp(json);
            item.exchangeCode = exchangeCode;

            for (int i = 0; i < count; ++i) {
                try {
                    // A failing field is logged and skipped, so one bad value does not drop the
                    // rest. This covers a snap array longer than fieldNames, where fieldNames[i]
                    // throws for each extra index.
                    applyItemField(snap, item, i, fieldNames[i]);
                } catch (Exception e) {
                    NetLog.logException(e);
                }
            }

            // Runs after the loop, so the raw prices stored there are decoded once exchangeCode
            // and the decimalPlaces from "en" and "type" are known, wherever those fields sit.
            finalizeItem(item);
            items.add(item);
            orderbook.quotes = items;
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return orderbook;
    }

    /**
     * Joins the "date" string with "time" left-padded to six digits: time "93005" gives "093005",
     * a missing time gives "000000", and a time of six or more characters is kept as it is. A
     * missing date adds nothing in front.
     */
    public final String parseTimestamp(JSONObject json) {
        String date = json.optString("time");
        String time;
        if (TextUtils.isEmpty(date)) {
            time = "000000";
        } else {
            // Left-pad the time to six digits
            int pad = 6 - date.length();
            time = date;
            for (int i = 0; i < pad; ++i) {
                time = "0" + time;
            }
        }
        return json.optString("date") + time;
    }

    /**
     * Formats the raw strings stored by applyItemField, then derives the best prices from the
     * depth lists.
     */
    public void finalizeItem(QuoteItem item) {
        // normalizeChange must run first, because it chooses the change flag from the raw previous
        // close and change before they are formatted.
        normalizeChange(item);
        item.openPrice = formatValue(item.openPrice, item);
        item.highPrice = formatValue(item.highPrice, item);
        item.lowPrice = formatValue(item.lowPrice, item);
        item.averagePrice = formatValue(item.averagePrice, item);
        item.preSettlement = formatValue(item.preSettlement, item);
        item.optionPreSettlement = formatValue(item.optionPreSettlement, item);
        item.closePrice = formatValue(item.closePrice, item);
        item.settlementPrice = formatValue(item.settlementPrice, item);
        item.preDelta = formatValue(item.preDelta, item);
        item.currDelta = formatValue(item.currDelta, item);

        // buyPrice takes the last entry of priceListText. When the bid array filled that list,
        // this is the first price in the server's bid array, because applyRecordField stores bids
        // reversed. Example: bid [p1, v1, p2, v2] gives priceListText [p2, p1] and buyPrice p1.
        if (item.priceListText != null && !item.priceListText.isEmpty()) {
            item.buyPrice = item.priceListText.get(item.priceListText.size() - 1);
        }

        // sellPrice takes the first entry of volumeListText, which is the first offer price or the
        // first askpx1 value.
        if (item.volumeListText != null && !item.volumeListText.isEmpty()) {
            item.sellPrice = item.volumeListText.get(0);
        }
        // Replaces the raw preClosePrice set by the preSettlement field with the formatted option
        // pre-settlement.
        item.preClosePrice = item.optionPreSettlement;
        item.exercisePrice = formatValue(item.exercisePrice, item);
    }

    /**
     * Decodes a price with the item's exchange code and decimalPlaces. Both are read at call time,
     * so a call during parsing must come after the "en" and "type" fields.
     */
    public final String formatValue(String value, QuoteData data) {
        return decodePrice(value, data.exchangeCode, data.decimalPlaces);
    }

    /**
     * Derives changeFlag from priceText (last), openText (prev_close) and lastText (change), the
     * fields applyRecordField stores them in. An invalid last price gives "!" and clears the price
     * and the change. An invalid previous close gives "=" and clears it and the change. Otherwise
     * the sign of the change picks "+", "-" or "=", and a zero change is written as "0".
     */
    public final void normalizeChange(QuoteData data) {
        if (true == NumberUtil.isInvalid(data.priceText)) {
            data.priceText = null;
            data.changeFlag = "!";
            data.lastText = null;
        } else if (true != NumberUtil.isInvalid(data.openText)) {
            Float diff = NumberUtil.parseFloat(data.lastText);
            if (diff == (float) 0) {
                data.changeFlag = "=";
                data.lastText = "0";
            } else if (diff > (float) 0) {
                data.changeFlag = "+";
            } else {
                data.changeFlag = "-";
            }
        } else {
            data.openText = null;
            data.changeFlag = "=";
            data.lastText = null;
        }

        // Formatting comes after the flag is chosen, so the checks above see the raw server text.
        data.openText = formatValue(data.openText, data);
        data.priceText = formatValue(data.priceText, data);
        data.lastText = formatValue(data.lastText, data);
        data.changeRateText = NumberUtil.normalizeText(data.changeRateText);
        // A positive formatted change gets a leading plus unless it already has one, so a change
        // that formats as 1.25 is shown as +1.25.
        if (!TextUtils.isEmpty(data.lastText) && isPositive(data.lastText) && !data.lastText.contains("+")) {
            data.lastText = "+" + data.lastText;
        }
        // highText and lowText hold upperLimit and downLimit, as stored by applyRecordField.
        data.highText = formatValue(data.highText, data);
        data.lowText = formatValue(data.lowText, data);
    }

    /**
     * True only when NumberUtil.parseFloat gives a value above zero.
     */
    public final boolean isPositive(String amount) {
        return NumberUtil.parseFloat(amount) > (float) 0;
    }

    /**
     * Stores the value at index under the field it names. Names not matched here go to
     * applyRecordField, and names matched in neither place are ignored. A null fieldName makes the
     * switch throw, which parseSnapshot logs. Most prices keep the raw string for finalizeItem to
     * format, while volumes and position figures are converted at once.
     */
    public final void applyItemField(JSONArray snap, QuoteItem item, int index, String fieldName) throws JSONException {
        switch (fieldName) {
            case "tradingDay":
                item.tradingDay = snap.optString(index);
                return;
            case "tradeStatus":
                item.tradeStatus = snap.optString(index);
                return;
            case "change1":
                item.change1 = snap.optString(index);
                return;
            case "deliveryDay":
                item.deliveryDay = snap.optString(index);
                return;
            case "chg_rate":
                item.changeRateText = NumberUtil.parseRate(snap.optString(index));
                return;
            case "avg":
                item.averagePrice = snap.optString(index);
                return;
            case "close":
                item.closePrice = snap.optString(index);
                return;
            case "settlement":
                item.settlementPrice = snap.optString(index);
                return;
            case "high":
                item.highPrice = snap.optString(index);
                return;
            case "low":
                item.lowPrice = snap.optString(index);
                return;
            case "open":
                item.openPrice = snap.optString(index);
                return;
            case "volume":
                // Volumes are decoded with the current decimalPlaces, so "en" and "type" must come
                // earlier in the field list.
                item.volume = formatAmount(snap.optString(index), item);
                return;
            case "amount":
                // optLong yields 0 when the value is missing or not a number, so amount always
                // holds a number.
                item.amount = String.valueOf(snap.optLong(index));
                return;
            case "opt":
                item.openInterest = formatPosition(snap.optString(index));
                return;
            case "now_vol":
                item.nowVolume = formatAmount(snap.optString(index), item);
                return;
            case "sell_vol":
                item.sellVolume = formatAmount(snap.optString(index), item);
                return;
            case "buy_vol":
                item.buyVolume = formatAmount(snap.optString(index), item);
                return;
            case "settlementGroupID":
                item.settlementGroupID = snap.optString(index);
                return;
            case "settlementID":
                item.settlementID = snap.optString(index);
                return;
            // The previous settlement fills three fields. finalizeItem later formats two of them
            // and copies optionPreSettlement over preClosePrice.
            case "preSettlement":
                item.preSettlement = snap.optString(index);
                item.optionPreSettlement = snap.optString(index);
                item.preClosePrice = snap.optString(index);
                return;
            case "preOpenInterest":
                item.preOpenInterest = formatPosition(snap.optString(index));
                return;
            case "position_chg":
                item.positionChange = formatPosition(snap.optString(index));
                return;
            case "currDelta":
                item.currDelta = snap.optString(index);
                return;
            case "preDelta":
                item.preDelta = snap.optString(index);
                return;
            case "posDiff":
                item.posDiff = formatPosition(snap.optString(index));
                return;
            case "amp_rate":
                item.amplitudeRate = snap.optString(index);
                return;
            case "riskFreeInterestRate":
                item.riskFreeInterestRate = snap.optString(index);
                return;
            case "updateMillisec":
                item.updateMillisec = snap.optString(index);
                return;
            case "bidvol1":
                // bidvol1 appends to the same indexListText that the bid depth array fills, and
                // askvol1 below uses turnoverListText as offer does, so level-one and depth values
                // share lists.
                if (item.indexListText == null) {
                    item.indexListText = new ArrayList<>();
                }
                item.indexListText.add(formatAmount(snap.optString(index), item));
                return;
            case "callOrPut":
                item.callOrPut = CallPutParser.amountView(snap.optString(index));
                return;
            case "entrustRatio": {
                // The null fallback lets a missing value pass through as null; an empty value is
                // stored as it is.
                String ratio = snap.optString(index, null);
                if (TextUtils.isEmpty(ratio)) {
                    item.entrustRatio = ratio;
                    return;
                }
                // A zero ratio becomes "0.00"; any other value goes through formatNumber.
                item.entrustRatio = NumberUtil.parseFloat(ratio) == 0.0F ? "0.00" : formatNumber(snap.optString(index));
                return;
            }
            case "entrustDiff":
                item.entrustDiff = formatPosition(snap.optString(index));
                return;
            case "excercisePx":
                item.exercisePrice = snap.optString(index);
                return;
            case "totalBid":
                item.totalBid = snap.optString(index);
                return;
            case "underlyingType":
                // The chained assignment stores the same value in both underlying-type fields.
                item.optionUnderlyingType = item.underlyingType = snap.optString(index);
                return;
            case "finalTradeDate":
                item.finalTradeDate = item.expireDate = snap.optString(index);
                return;
            case "totalAsk":
                item.totalAsk = snap.optString(index);
                return;
            case "askvol1":
                if (item.turnoverListText == null) {
                    item.turnoverListText = new ArrayList<>();
                }
                item.turnoverListText.add(formatAmount(snap.optString(index), item));
                return;
            case "currDiff":
                item.currDiff = formatDiff(snap.optString(index));
                return;
            case "impliedVolatility":
                item.impliedVolatility = snap.optString(index);
                return;
            case "riskIndicator": {
                // Only the first five entries of the indicator array are used
                JSONArray indicators = snap.optJSONArray(index);
                if (indicators != null) {
                    for (int i = 0; i < indicators.length(); i++) {
                        // optDouble gives NaN for a non-numeric entry, which reaches formatDecimal
                        // as the text "NaN".
                        double value = indicators.optDouble(i);
                        // Positions 0 to 4 go to delta, gamma, vega, theta and rho, each with four
                        // decimals.
                        if (i == 0) {
                            item.delta = NumberUtil.formatDecimal(String.valueOf(value), 4);
                        } else if (i == 1) {
                            item.gamma = NumberUtil.formatDecimal(String.valueOf(value), 4);
                        } else if (i == 2) {
                            item.vega = NumberUtil.formatDecimal(String.valueOf(value), 4);
                        } else if (i == 3) {
                            item.theta = NumberUtil.formatDecimal(String.valueOf(value), 4);
                        } else if (i == 4) {
                            item.rho = NumberUtil.formatDecimal(String.valueOf(value), 4);
                        }
                    }
                }
                return;
            }
            case "bidpx1":
                // Level-one bid and ask prices are decoded at once, unlike other prices, so they
                // rely on decimalPlaces already being set.
                if (item.priceListText == null) {
                    item.priceListText = new ArrayList<>();
                }
                item.priceListText.add(formatValue(snap.optString(index), item));
                return;
            case "leverageRatio":
                item.leverageRatio = snap.optString(index);
                return;
            case "askpx1":
                if (item.volumeListText == null) {
                    item.volumeListText = new ArrayList<>();
                }
                item.volumeListText.add(formatValue(snap.optString(index), item));
                return;
            case "premiumRate":
                item.premiumRate = snap.optString(index);
                return;
            case "intersectionNum":
                item.intersectionNum = snap.optString(index);
                return;
            case "remainingDays":
                item.remainingDays = snap.optString(index);
                return;
            case "underlyingPreClose":
                // Each underlying price is formatted to two decimals and stored in both the option
                // field and the plain field.
                item.optionUnderlyingPreClose = item.underlyingPreClose = formatNumber(snap.optString(index));
                return;
            case "underlyingLastPx":
                item.optionUnderlyingLastPx = item.underlyingLastPx = formatNumber(snap.optString(index));
                return;
            case "underlyingchg":
                item.underlyingChange = formatNumber(snap.optString(index));
                return;
            case "underlyingSymbol":
                item.optionUnderlyingSymbol = item.underlyingSymbol = snap.optString(index);
                return;
            default:
                // Fields shared with trade snapshots, such as code, en, type, last, bid and offer,
                // are handled there.
                applyRecordField(snap, item, index, fieldName);
                return;
        }
    }

    /**
     * Builds one TradeQuoteItem from "snap" in the same positional way, falling back to
     * tradeFieldNames when no names are given. There is no empty-response check: an empty or
     * invalid response throws inside the try and returns TradeQuoteData with no quotes set. Only
     * normalizeChange runs afterwards, so no timestamp is set and the buy and sell prices that
     * finalizeItem derives are not filled in.
     */
    public TradeQuoteData parseTradeSnapshot(String response, String exchangeCode, String[] fieldNames) {
        TradeQuoteData data = new TradeQuoteData();
        if (fieldNames == null || fieldNames.length == 0) {
            fieldNames = tradeFieldNames;
        }

        try {
            JSONObject json = new JSONObject(response);
            JSONArray snap = json.optJSONArray("snap");
            int count = snap.length();

            ArrayList<TradeQuoteItem> items = new ArrayList<>();
            TradeQuoteItem item = new TradeQuoteItem();
            item.exchangeCode = exchangeCode;

            for (int i = 0; i < count; ++i) {
                try {
                    String fieldName = fieldNames[i];
                    switch (fieldName) {
                        case "qtyUnit":
                            // qtyUnit goes through the item's setter, while priceUnit is assigned
                            // directly.
                            item.setQtyUnit(snap.optString(i));
                            break;
                        case "priceUnit":
                            item.priceUnit = snap.optString(i);
                            break;
                        default:
                            applyRecordField(snap, item, i, fieldName);
                            break;
                    }
                } catch (Exception e) {
                    NetLog.logException(e);
                }
            }

            normalizeChange(item);
            items.add(item);
            data.quotes = items;
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return data;
    }

    /**
     * Handles fields common to QuoteItem and TradeQuoteItem, storing them in the shared QuoteData
     * fields. Unknown names fall out of the switch and are ignored. Field order matters: "en"
     * replaces decimalPlaces, "type" prepends to it, and the bid and offer cases decode with
     * whatever decimalPlaces holds at that moment.
     */
    public final void applyRecordField(JSONArray snap, QuoteData data, int index, String fieldName) throws JSONException {
        switch (fieldName) {
            case "bid": {
                // getJSONArray throws JSONException when the entry is missing or is not an array;
                // the caller logs it and moves on.
                JSONArray bid = snap.getJSONArray(index);
                if (bid != null && bid.length() > 0) {
                    // Entries alternate between price and volume
                    ArrayList<String> sellPrice = new ArrayList<>();
                    ArrayList<String> sellVol = new ArrayList<>();
                    int length = bid.length();

                    for (int i = 0; i < length; ++i) {
                        String flagExecute = bid.optString(i);
                        if (i % 2 == 0) {
                            sellPrice.add(flagExecute);
                        } else {
                            sellVol.add(flagExecute);
                        }
                    }

                    // The lists are created on demand and appended to, so bid values follow any
                    // bidpx1 or bidvol1 values already present.
                    if (data.priceListText == null) {
                        data.priceListText = new ArrayList<>();
                    }
                    if (data.indexListText == null) {
                        data.indexListText = new ArrayList<>();
                    }

                    // Prices and volumes are appended from last to first, which reverses the
                    // server order.
                    for (int i = sellPrice.size() - 1; i >= 0; --i) {
                        data.priceListText.add(decodePrice(sellPrice.get(i), data.exchangeCode, data.decimalPlaces));
                    }
                    for (int i = sellVol.size() - 1; i >= 0; --i) {
                        data.indexListText.add(decodeVolume(sellVol.get(i), data.exchangeCode, data.decimalPlaces));
                    }
                }
                break;
            }
            case "code":
                // The key joins the code and the exchange: code "ABC" on exchange "X" gives
                // "ABC.X".
                data.quoteKey = snap.optString(index) + "." + data.exchangeCode;
                break;
            case "downLimit":
                data.lowText = snap.optString(index);
                break;
            case "upperLimit":
                data.highText = snap.optString(index);
                break;
            case "type":
                // Prepends the type to decimalPlaces. After "en" and then "type", decimalPlaces is
                // the type followed by the en value: en "E" and type "T" give "TE".
                data.decimalPlaces = snap.optString(index) + data.decimalPlaces;
                break;
            case "en":
                data.displayName = snap.optString(index);
                // decimalPlaces is reset to the display name here, which discards any earlier
                // value, including a type prepended before it.
                data.decimalPlaces = data.displayName;
                break;
            case "chg_rate":
                data.changeRateText = NumberUtil.parseRate(snap.optString(index));
                break;
            case "name":
                data.stockName = snap.optString(index);
                break;
            case "offer": {
                JSONArray offer = snap.getJSONArray(index);
                if (offer != null && offer.length() > 0) {
                    // Entries alternate between price and volume
                    ArrayList<String> buyPrice = new ArrayList<>();
                    ArrayList<String> buyVol = new ArrayList<>();
                    int length = offer.length();

                    for (int i = 0; i < length; ++i) {
                        String flagExecute = offer.optString(i);
                        if (i % 2 == 0) {
                            buyPrice.add(decodePrice(flagExecute, data.exchangeCode, data.decimalPlaces));
                        } else {
                            buyVol.add(decodeVolume(flagExecute, data.exchangeCode, data.decimalPlaces));
                        }
                    }

                    // Unlike bid, offer replaces both lists, in server order, discarding any
                    // askpx1 and askvol1 values added before it.
                    data.volumeListText = buyPrice;
                    data.turnoverListText = buyVol;
                }
                break;
            }
            case "last":
                // last, prev_close and change land in priceText, openText and lastText, the names
                // normalizeChange reads them under.
                data.priceText = snap.optString(index);
                break;
            case "prev_close":
                data.openText = snap.optString(index);
                break;
            case "change":
                data.lastText = snap.optString(index);
                break;
        }
    }

    /** Open interest and its changes: whole contracts; text that is not a number stays as it is. */
    public final String formatPosition(String value) {
        return NumberUtil.isValidNumber(value) ? String.valueOf(NumberUtil.toLong(value)) : value;
    }

    /** A plain number with two decimals ("--" when not a number). */
    public final String formatNumber(String value) {
        return NumberUtil.formatDecimal(value, 2);
    }

    /** A difference with its sign and two decimals. */
    public final String formatDiff(String value) {
        return NumberUtil.formatSigned(value, null, "2");
    }

    /**
     * Decodes a volume with the item's exchange code and decimalPlaces, read at call time.
     */
    public final String formatAmount(String amount, QuoteData data) {
        return decodeVolume(amount, data.exchangeCode, data.decimalPlaces);
    }
}
