/*
 * Holds one security's quote as text and turns the raw values inherited from QuoteData into
 * display values. formatFields first runs the inherited compute(), then converts raw prices and
 * volumes into fields such as highPrice, buyVolume and IOPV. refreshDerived fills the change
 * texts, valuation ratios and market values, and the percent changes against reference prices; for
 * codes ending in "bj" it also computes turnover, amplitude and order balance. Both end in
 * parseLimitPrices, which reads limitJson and status to fill two price-range arrays, and trimDepth
 * caps depth lists for the "hk" exchange code. clone copies the order-level and depth lists, and
 * the Parcel constructor and writeToParcel move the fields in one fixed order that both must keep
 * in step.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.quote.adjust.CallPutParser;
import quote.model.QuoteData;
import app.quote.util.CodeUtils;
import app.quote.util.MarketUtil;
import app.quote.util.NumberUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteItem extends QuoteData implements Parcelable {

    public String[][] quoteMatrix;

    /** Code with its market suffix ("600000.sh", "IF2401.cff"): the key every request and cache uses. */
    public String id;
    /** Security subtype of the code, as the market router and chart parsers read it. */
    public String subtype;
    /** Market suffix of the code ("sh", "sz", "cff"...). */
    public String market;
    public String symbol;
    /** Unformatted net asset value, before netAsset is formatted from it. */
    public String rawNetAsset;
    /** Unformatted average price, buy and sell volumes and current volume, before formatFields formats them. */
    public String marketCode;
    /**
     * Raw buy volume; formatFields passes it through NumberUtil.formatPrice with the market and
     * subtype to fill buyVolume. It also travels in the parcel, so a restored item can be
     * formatted again.
     */
    public String rawBuyVolume;
    /**
     * Raw sell volume, formatted the same way into sellVolume.
     */
    public String rawSellVolume;
    /**
     * Raw current volume, formatted into nowVolume by formatFields.
     */
    public String nowVolumeRaw;
    /** Snapshot fields SnapshotParser fills: settlement and depth totals, futures and option (greeks, underlying) data, as text. */
    public String preClosePrice, entrustRatio, totalBid, totalAsk, change1, deliveryDay, preOpenInterest, positionChange, riskFreeInterestRate, callOrPut, impliedVolatility, delta, gamma, vega, theta, rho, intersectionNum, remainingDays, finalTradeDate, expireDate, underlyingChange, optionUnderlyingType, optionUnderlyingSymbol, optionUnderlyingPreClose, optionUnderlyingLastPx;
    public String averagePrice;
    public String settlementPrice;
    public String exercisePrice;
    public String optionPreSettlement;

    /**
     * Boolean slots, 76 on a new item, which no method here reads. They are written first in the
     * parcel, and the Parcel constructor replaces this array with whatever array was written, so a
     * restored item has the sender's length.
     */
    public boolean[] flags = new boolean[76];

    /**
     * Trading status code that parseLimitPrices maps to a range type: "01" to "O", "03" to "T" and
     * "02" to "C". Any other value, null included, clears both limit arrays.
     */
    public String status;
    public String datetime;
    public String pinyin;
    public String highPrice;
    public String lowPrice;
    public String openPrice;
    /**
     * Reference price for the change calculation. updateChangeFields copies extraMap entry "51"
     * into it; on the other refreshDerived path it is copied from askVolumeText after
     * computeChange.
     */
    public String srcPreClosePrice;
    public String volume;
    public String nowVolume;
    /**
     * Turnover in percent. For codes ending in "bj", refreshDerived derives it from closePrice and
     * circulatingShares; for all others it only reformats the value already held to two decimals.
     */
    public String turnoverRate;
    public String averageValue;
    public String amount;
    public String volumeRatio;
    /**
     * Display bid and ask prices, which formatFields converts from symbolKey and period
     * respectively.
     */
    public String buyPrice;
    public String sellPrice;
    public String buyVolume;
    public String sellVolume;

    /**
     * Total market value: capitalization times the current price, divided by the market unit and
     * rounded, set by refreshDerived through calcAmount. It is null when capitalization is empty
     * or both price fields are empty.
     */
    public String totalValue;
    /**
     * Product of hs and the price through calcAmount.
     */
    public String optionAmount;
    /**
     * Computed like totalValue, but from circulatingShares.
     */
    public String flowValue;
    /**
     * Two-decimal form of rawNetAsset, set by formatFields. refreshDerived separately writes the
     * inherited remark from rawNetAsset through calcRatio.
     */
    public String netAsset;

    /**
     * Price divided by receipts and by the market unit, to two decimals, set by refreshDerived. It
     * is null when receipts is empty.
     */
    public String pe;
    /**
     * Same ratio as pe, with pe2_unit as the divisor.
     */
    public String pe2;
    @Deprecated
    public String roe;
    /**
     * Share count used as the multiplier for totalValue.
     */
    public String capitalization;
    /**
     * Share count used as the multiplier for flowValue and, for codes ending in "bj", as the
     * divisor of turnoverRate.
     */
    public String circulatingShares;

    /**
     * Depth price lists. clone gives the copy its own lists; trimDepth cuts bids from the front
     * and asks from the back.
     */
    public ArrayList<String> depthBids;
    public ArrayList<String> depthAsks;

    /**
     * Amplitude in percent. It is computed locally for codes ending in "bj"; otherwise the held
     * value is reformatted to two decimals.
     */
    public String amplitudeRate;
    /**
     * Divisor of pe.
     */
    public String receipts;

    /**
     * Sound toggles, parceled as one byte each: 1 for true and 0 for false.
     */
    public boolean soundOn;
    public boolean hasSoundPlay;

    public String upCount;
    public String sameCount;
    public String downCount;

    public String contractID;

    public String objectID;
    public String stockSymble;
    public String stockType;
    public String stockUnit;
    public String exePrice;
    public String startDate;
    public String endDate;
    public String exeDate;
    public String delDate;
    public String expDate;
    public String version;
    public String presetPrice;
    public String setPrice;
    public String stockClose;
    public String stockLast;
    public String isLimit;

    public String marginUnit;
    public String roundLot;
    public String preInterest;
    public String openInterest;
    public String tradePhase;
    public String remainDate;
    /**
     * Order balance in percent. It comes from computeBalanceRatio for codes ending in "bj";
     * otherwise the held value is reformatted to two decimals.
     */
    public String orderRatio;

    public String hk_paramStatus;
    public String fundType;
    public String sumBuy;
    public String sumSell;
    public String averageBuy;
    public String averageSell;

    public String zh;
    public String hh;
    public String st;
    public String bu;
    public String su;
    public String hs;
    public String ac;
    public String qf;
    public String qc;
    public String rp;
    public String cd;
    public String hg;
    public String sg;
    public String fx;
    public String ts;

    public String extraValue1;
    public String extraValue2;
    public String extraValue3;
    public String extraValue4;
    public String extraValue5;
    public String extraValue6;

    /**
     * These three are converted by formatFields from the inherited bidPrice, askPrice and
     * bidVolume in turn.
     */
    public String add_option_avg_price;
    public String add_option_avg_pb;
    public String add_option_avg_close;
    /**
     * Divisor for pe2.
     */
    public String pe2_unit;
    public String hk_volum_for_every_hand;
    public String buy_cancel_count;
    /**
     * Formatted from the inherited askVolume by formatFields.
     */
    public String buy_cancel_num;
    public String buy_cancel_amount;
    public String sell_cancel_count;
    /**
     * Formatted from the inherited tradeVolume by formatFields.
     */
    public String sell_cancel_num;
    public String sell_cancel_amount;
    public String addValueStr;
    /**
     * Converted from the inherited sourceTime by formatFields.
     */
    public String IOPV;
    /**
     * Converted from the inherited statusText by formatFields.
     */
    public String preIOPV;

    public String extraValue7;
    public String extraValue8;
    public String extraValue9;
    public String extraValue10;

    public String tradingDay;
    public String settlementGroupID;
    public String settlementID;
    @Deprecated
    public String preSettlement;
    public String position_chg;
    public String close;
    public String settlement;
    public String preDelta;
    public String currDelta;
    public String updateMillisec;
    /**
     * Formatted from the inherited changeValue by formatFields.
     */
    public String entrustDiff;
    public String posDiff;
    public String currDiff;
    @Deprecated
    public String underlyingType;
    @Deprecated
    public String underlyingLastPx;
    public String extraValue11;
    @Deprecated
    public String underlyingPreClose;
    public String underlyingchg;
    @Deprecated
    public String underlyingSymbol;

    public String extraValue12;
    public String extraValue13;
    public String extraValue14;
    public String extraValue15;
    public String extraValue16;
    public String extraValue17;
    public String extraValue18;
    public String extraValue19;
    public String extraValue20;
    public String extraValue21;
    public String extraValue22;
    public String extraValue23;
    public String extraValue24;
    public String extraValue25;
    public String extraValue26;
    public String extraValue27;
    public String extraValue28;
    public String extraValue29;
    public String extraValue30;
    public String extraValue31;
    public String extraValue32;
    public String extraValue33;
    public String extraValue34;
    public String extraValue35;
    public String extraValue36;
    public String extraValue37;
    public String extraValue38;
    public String extraValue39;
    public String extraValue40;
    public String extraValue41;
    public String extraValue42;
    public String extraValue43;
    public String extraValue44;
    public String extraValue45;
    public String extraValue46;
    public String extraValue47;
    public String extraValue48;
    public String extraValue49;
    public String extraValue50;
    public String extraValue51;

    public String invalue;
    public String timeValue;
    public String extraValue52;
    public String extraValue53;
    public String leverageRatio;
    public String premiumRate;

    public String extraValue54;
    public String extraValue55;
    public String extraValue56;
    public String extraValue57;
    /**
     * Formatted from the inherited dayHigh by formatFields. extraValue62, 64, 65 and 66 are
     * formatted the same way from prevClose, tradeStatus, dayLow and extraInfo.
     */
    public String extraValue58;
    public String extraValue59;
    public String extraValue60;
    public String extraValue61;
    public String extraValue62;
    public String extraValue63;
    public String extraValue64;
    public String extraValue65;
    public String extraValue66;
    public String extraValue67;
    public String extraValue68;
    public String extraValue69;
    public String extraValue70;

    /**
     * 委托档位明细
     */
    public ArrayList<OrderQuantityItem> bidQuantityItems;
    /**
     * Order-level details for both sides. clone copies every item, and the parcel carries them as
     * typed lists of OrderQuantityItem.
     */
    public ArrayList<OrderQuantityItem> askQuantityItems;

    public String extraValue71;
    public String extraValue72;
    public String extraValue73;
    public String extraValue74;
    public String extraValue75;
    public String extraValue76;
    public String extraValue77;
    public String extraValue78;
    public String extraValue79;

    /**
     * Signed percent change of lastPrice against the extraMap entries "mref", "yref", "lmref" and
     * "lyref", set by refreshDerived through computePercentDiff.
     */
    public String mRefChange;
    public String yRefChange;
    public String lmRefChange;
    public String lyRefChange;

    public String extraValue85;
    public String extraValue84;
    public String extraValue83;
    public String extraValue82;
    public String extraValue81;
    public String extraValue86;
    public String extraValue87;
    public String extraValue88;
    public String extraValue89;
    public String extraValue90;
    public String extraValue91;
    public String extraValue92;
    public String extraValue93;
    public String extraValue94;
    public String extraValue95;

    /**
     * 涨停、跌停价
     */
    public String limitJson;
    /**
     * Two-element range filled by parseLimitPrices. It is null when the status or rule does not
     * apply, or when a computed bound fails isValidPair. It is left unchanged when limitJson is
     * empty or holds no matching rule with "al" set to 1.
     */
    public String[] limitPrices;

    /**
     * Second two-element range. For "O" and "C" it copies limitPrices; for "T" it is built from
     * other sources and checked on its own, so it can be null while limitPrices is not, or the
     * other way round.
     */
    public String[] limitPricesSecond;
    /** Price-to-book ratio (市净率), deal count (成交笔数), and the weighted-voting-rights (同股不同权) and
     * not-yet-profitable (未盈利, "1") marks the stock chart reads; null until a feed fills them. */
    public String pb;
    public String dealCount;
    public String voteDifference;
    public String profitFlag;

    public String extraValue96;
    public String extraValue97;
    public String extraValue98;
    public String extraValue99;
    public String extraValue100;
    public String extraValue101;

    public QuoteItem() {
    }

    // 股数乘以价格，按市场单位换算后取整
    public final String calcAmount(String bigNumber, String big, String middle) {
        // Returns null unless bigNumber and at least one price are non-empty, and big wins over
        // middle. The product is divided by CallPutParser.getUnit for this market and subtype,
        // then rounded with Math.round, so the text has no fraction. Example: bigNumber "1000" and
        // big "1250" with a unit of 100 give 1000 * 1250 / 100 = 12500, returned as "12500".
        // Non-numeric text makes Double.parseDouble throw NumberFormatException to the caller, and
        // refreshDerived does not catch it.
        String result = null;
        if (!CallPutParser.isEmpty(bigNumber)) {
            if (!CallPutParser.isEmpty(big) || !CallPutParser.isEmpty(middle)) {
                double d = !CallPutParser.isEmpty(big) ? Double.parseDouble(big)
                        : Double.parseDouble(middle);
                d = Double.parseDouble(bigNumber) * d / CallPutParser.getUnit(exchangeCode, decimalPlaces);
                result = "" + Math.round(d);
            }
        }
        return result;
    }

    //计算比率
    public final String calcRatio(String bigNumber, String big, String middle, int scale) {
        // Uses the same input rules as calcAmount, but divides the price by bigNumber and then by
        // the unit, and formats to scale decimals through NumberUtil.formatDecimal. Example: big
        // "2000" and bigNumber "100" with a unit of 10 give 2000 / 100 / 10 = 2.0 before
        // formatting. A bigNumber of "0" yields Infinity, or NaN when the price is also zero,
        // before the text reaches formatDecimal.
        String result = null;
        if (!CallPutParser.isEmpty(bigNumber)) {
            if (!CallPutParser.isEmpty(big) || !CallPutParser.isEmpty(middle)) {
                double d = !CallPutParser.isEmpty(big) ? Double.parseDouble(big)
                        : Double.parseDouble(middle);
                d = (d / Double.parseDouble(bigNumber)) / CallPutParser.getUnit(exchangeCode, decimalPlaces);
                result = Double.toString(d);
                result = NumberUtil.formatDecimal(result, scale);
            }
        }
        return result;
    }

    /**
     * Returns the first non-empty of period, symbolKey and lastPrice when useLastFirst is true, or
     * of symbolKey, period and lastPrice when it is false. It falls back to askVolumeText without
     * checking it, so the result may still be empty or null. formatFields turns period into
     * sellPrice and symbolKey into buyPrice, so true prefers the sell-side source.
     * parseLimitPrices uses true for limitPrices[1] and false for limitPricesSecond[0].
     */
    public final String pickDisplayPrice(boolean useLastFirst) {
        String result;
        if (useLastFirst) {
            if (!TextUtils.isEmpty(period)) {
                result = period;
            } else if (!TextUtils.isEmpty(symbolKey)) {
                result = symbolKey;
            } else if (!TextUtils.isEmpty(lastPrice)) {
                result = lastPrice;
            } else {
                result = askVolumeText;
            }
        } else {
            if (!TextUtils.isEmpty(symbolKey)) {
                result = symbolKey;
            } else if (!TextUtils.isEmpty(period)) {
                result = period;
            } else if (!TextUtils.isEmpty(lastPrice)) {
                result = lastPrice;
            } else {
                result = askVolumeText;
            }
        }
        return result;
    }

    /**
     * True only when the first two entries are non-empty and are not the placeholder "一". The
     * array must hold at least two entries or an ArrayIndexOutOfBoundsException follows; every
     * caller here passes a fresh two-element limit array.
     */
    public final boolean isValidPair(String[] arr) {
        return !TextUtils.isEmpty(arr[0]) && !"一".equals(arr[0])
                && !TextUtils.isEmpty(arr[1]) && !"一".equals(arr[1]);
    }

    /**
     * Computes the change against extraMap entry "51" with long arithmetic, so both texts must be
     * integer text or Long.parseLong throws NumberFormatException to the caller. Example:
     * lastPrice "1050" and reference "1000" give a span of 50, changeFlag "+", changeRateText
     * "+50" and changeText from 50 / 1000 * 100 = 5.0. An empty lastPrice clears priceText and the
     * change texts and sets the flag "!". An empty reference clears the change texts and
     * presetPrice and sets "=".
     */
    public final void updateChangeFields() {
        this.srcPreClosePrice = this.extraMap.get("51");
        if (CallPutParser.isEmpty(this.lastPrice)) {
            this.priceText = null;
            changeFlag = "!";
            changeRateText = null;
            changeText = null;
        } else if (!CallPutParser.isEmpty(this.srcPreClosePrice)) {
            long span = Long.parseLong(this.lastPrice) - Long.parseLong(this.srcPreClosePrice);
            if (span == 0) {
                changeFlag = "=";
                changeRateText = "0";
            } else {
                if (span > 0) {
                    changeFlag = "+";
                } else {
                    changeFlag = "-";
                }
                changeRateText = Long.toString(span);
                if (span > 0) {
                    changeRateText = "+" + changeRateText;
                }
            }
            // The percent is taken from the signed changeRateText and then made positive, so
            // changeText carries only the size of the move. The direction is kept in changeFlag
            // and changeRateText.
            double i64Primary = (NumberUtil.parseDouble(changeRateText) / NumberUtil.parseDouble(this.srcPreClosePrice)) * 100;
            if (i64Primary < 0) {
                i64Primary = i64Primary * -1;
            }
            String baseValue = Double.toString(i64Primary);
            changeText = NumberUtil.formatDecimal(baseValue, 2);
        } else {
            changeRateText = null;
            changeText = null;
            this.presetPrice = null;
            changeFlag = "=";
        }
    }

    /**
     * Starts from super.clone, then replaces the two order-level lists with lists of cloned items
     * and the two depth lists with fresh list copies, so editing those lists on the copy leaves
     * the original alone. Other reference fields of this class, such as flags, limitPrices,
     * limitPricesSecond and quoteMatrix, are not copied by this method.
     */
    @Override
    public Object clone() {
        QuoteItem cloned = null;
        try {
            cloned = (QuoteItem) super.clone();

            if (cloned.bidQuantityItems != null) {
                ArrayList<OrderQuantityItem> bidOrders = new ArrayList<OrderQuantityItem>();
                for (OrderQuantityItem orderQuantityItem : cloned.bidQuantityItems) {
                    bidOrders.add((OrderQuantityItem) orderQuantityItem.clone());
                }
                cloned.bidQuantityItems = bidOrders;
            }

            if (cloned.askQuantityItems != null) {
                ArrayList<OrderQuantityItem> askOrders = new ArrayList<OrderQuantityItem>();
                for (OrderQuantityItem orderQuantityItem : cloned.askQuantityItems) {
                    askOrders.add((OrderQuantityItem) orderQuantityItem.clone());
                }
                cloned.askQuantityItems = askOrders;
            }

            if (cloned.depthBids != null) {
                // ArrayList.clone gives a new list holding the same String objects, so adding or
                // removing entries on the copy no longer changes the original.
                cloned.depthBids = (ArrayList<String>) cloned.depthBids.clone();
            }
            if (cloned.depthAsks != null) {
                cloned.depthAsks = (ArrayList<String>) cloned.depthAsks.clone();
            }


        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the error is logged and null is returned, so callers
            // must handle a null copy.
            NetLog.logException(e);
        }
        return cloned;
    }

    /**
     * Recomputes the derived display fields from the current raw values in a fixed order. The
     * change comes first because it sets srcPreClosePrice and the change texts; then come the
     * ratios and market values, the "bj"-only turnover, amplitude and order balance, and finally
     * the reference changes and limit prices. lastPrice is the preferred price and askVolumeText,
     * which this class treats as the previous close, is the fallback. This method has no try, so a
     * parse failure in any step before parseLimitPrices stops the rest and propagates.
     */
    public void refreshDerived() {
        // Codes that MarketUtil.isSpecialMarket accepts use the extraMap reference in
        // updateChangeFields. All others use the inherited computeChange and take their reference
        // from askVolumeText.
        if (MarketUtil.isSpecialMarket(quoteKey, decimalPlaces)) {
            updateChangeFields();
        } else {
            computeChange();
            this.srcPreClosePrice = this.askVolumeText;
        }
        // optionAmount is only set for codes that CodeUtils.isOptionCode accepts; for any other
        // code it keeps whatever value it had.
        if (CodeUtils.isOptionCode(quoteKey)) {

            optionAmount = calcAmount(hs, lastPrice, askVolumeText);
        }

        // pe is price / receipts / unit, pe2 uses pe2_unit, and the inherited remark uses
        // rawNetAsset, each to two decimals.
        pe = calcRatio(receipts, lastPrice, askVolumeText, 2);
        pe2 = calcRatio(pe2_unit, lastPrice, askVolumeText, 2);
        remark = calcRatio(rawNetAsset, lastPrice, askVolumeText, 2);
        totalValue = calcAmount(capitalization, lastPrice, askVolumeText);  //总市值
        flowValue = calcAmount(circulatingShares, lastPrice, askVolumeText);  //流通市值
        // Only codes ending in "bj" compute turnover, amplitude and order balance here; other
        // codes keep the values from the feed and only reformat them.
        if (!TextUtils.isEmpty(quoteKey) && quoteKey.endsWith("bj")) {
            if (true != CallPutParser.isEmpty(closePrice) && true != CallPutParser.isEmpty(circulatingShares)) {
                // closePrice is the same raw value formatFields shows as volume. Example:
                // closePrice "500000" and circulatingShares "10000000" give 500000 / 10000000 *
                // 100 = 5.0 before two-decimal formatting.
                turnoverRate = NumberUtil.formatDecimal(Double.toString((Double.parseDouble(closePrice) / Double.parseDouble(circulatingShares)) * 100), 2);

            } else {
                turnoverRate = null;
            }
            // 振幅
            if (true != CallPutParser.isEmpty(askVolumeText)) {
                // askText and bidText are the raw high and low, which formatFields turns into
                // highPrice and lowPrice, and askVolumeText is the previous close. Example: 1100,
                // 1000 and 1000 give |100| / 1000 * 100 = 10.0. A zero range gives null rather
                // than "0".
                if (askText != null && bidText != null && askVolumeText != null && !askText.equals("一") && !bidText.equals("一") && !askVolumeText.equals("一")) {
                    double high = Double.parseDouble(askText);
                    double low = Double.parseDouble(bidText);
                    double preClosePrice = Double.parseDouble(askVolumeText);
                    double num = high - low;
                    if (num != 0) {
                        amplitudeRate = NumberUtil.formatDecimal(Double.toString((Math.abs(num) / preClosePrice) * 100), 2);
                    } else {
                        amplitudeRate = null;
                    }

                } else {
                    amplitudeRate = null;
                }
            } else {
                amplitudeRate = null;
            }
            // When computeBalanceRatio returns null, that null replaces any earlier orderRatio.
            orderRatio = computeBalanceRatio();  // 买卖对比
        } else {
            // These lines reformat the held values in place, so calling refreshDerived again
            // formats text that is already formatted.
            turnoverRate = NumberUtil.formatDecimal(this.turnoverRate, 2);
            amplitudeRate = NumberUtil.formatDecimal(this.amplitudeRate, 2);
            orderRatio = NumberUtil.formatDecimal(this.orderRatio, 2);
        }
        // Each reference is read from extraMap under its own key, so extraMap must be non-null
        // here.
        mRefChange = computePercentDiff(lastPrice, extraMap.get("mref"));
        yRefChange = computePercentDiff(lastPrice, extraMap.get("yref"));
        lmRefChange = computePercentDiff(lastPrice, extraMap.get("lmref"));
        lyRefChange = computePercentDiff(lastPrice, extraMap.get("lyref"));
        // Recomputes the ranges from the current status and prices, the same call that
        // formatFields ends with.
        parseLimitPrices();
    }

    /**
     * No file descriptors go into the parcel, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sums indexList as one side and turnoverList as the other, then returns (a - b) / (a + b) *
     * 100 with two fixed decimals through NumberUtil.formatFixed. Example: entries 400 and 200
     * against 100 and 100 give (600 - 200) / 800 * 100 = 50.0. It returns null when both lists are
     * null or the sums total zero. A null list adds nothing to its side, and an unparseable entry
     * throws from Double.parseDouble.
     */
    public String computeBalanceRatio() {
        String result = null;
        if (this.indexList != null || this.turnoverList != null) {
            double numer = 0.0;
            double denom = 0.0;
            if (this.indexList != null) {
                for (int i = 0; i < this.indexList.size(); i++) {
                    numer += Double.parseDouble(this.indexList.get(i));
                }
            }
            if (this.turnoverList != null) {
                for (int i = 0; i < this.turnoverList.size(); i++) {
                    denom += Double.parseDouble(this.turnoverList.get(i));
                }
            }
            double total = numer + denom;
            if (total != 0) {
                double ratio = (numer - denom) / total * 100;
                result = "" + NumberUtil.formatFixed(Double.toString(ratio), 2);
            }
        }
        return result;
    }

    /**
     * Signed percent change of numerator over denominator. Both must be integer text for
     * Long.parseLong; the difference is divided by the denominator, multiplied by 100 and
     * formatted to two decimals. Example: "1100" against "1000" gives 100 / 1000 * 100 = 10.0, and
     * "900" gives -10.0. It returns null when either text is empty, and a denominator of "0" gives
     * Infinity or NaN before formatting.
     */
    public String computePercentDiff(String numerator, String denominator) {
        String result = null;
        if (!CallPutParser.isEmpty(numerator)) {
            if (!CallPutParser.isEmpty(denominator)) {
                long diff = Long.parseLong(numerator)
                        - Long.parseLong(denominator);
                String strDiff;
                if (diff == 0) {
                    strDiff = "0";
                } else {
                    strDiff = Long.toString(diff);
                }
                double dNumerator = NumberUtil.parseDouble(strDiff);
                double dDenominator = NumberUtil.parseDouble(denominator);
                double i64Result = dNumerator / dDenominator * 100;
                String rateText = Double.toString(i64Result);
                rateText = NumberUtil.formatDecimal(rateText, 2);
                result = rateText;
            }
        }
        return result;
    }

    /**
     * Picks the rule for the current status from limitJson, a JSON array of objects keyed by "t",
     * and fills limitPrices and limitPricesSecond from it. An empty limitJson returns at once and
     * keeps the previous arrays, and an unmapped status clears both. "ar" picks the formula and
     * must be 1 for "O" or "C", or 2 for "T"; any other combination clears both arrays. Any
     * exception, malformed JSON included, is logged and leaves the arrays as far as they got.
     */
    public final void parseLimitPrices() {
        if (TextUtils.isEmpty(limitJson)) {
            return;
        }
        try {
            JSONArray allObj = new JSONArray(limitJson);
            String tempStatus;
            if ("01".equals(status)) {
                tempStatus = "O";
            } else if ("03".equals(status)) {
                tempStatus = "T";
            } else if ("02".equals(status)) {
                tempStatus = "C";
            } else {
                limitPrices = null;
                limitPricesSecond = null;
                return;
            }

            JSONObject curTypeObj = null;
            for (int i = 0; i < allObj.length(); i++) {
                JSONObject tempCurTypeObj = allObj.optJSONObject(i);
                // The first object whose "t" equals the mapped letter wins; if none matches, the
                // arrays keep their old values. An element that is not a JSON object makes
                // optJSONObject return null, and the call on it throws into the catch below.
                if (tempCurTypeObj.optString("t").equals(tempStatus)) {
                    curTypeObj = allObj.optJSONObject(i);
                    break;
                }
            }
            if (curTypeObj != null) {
                // optInt returns 0 when "al" is absent, so such a rule is ignored and the arrays
                // keep their old values. "ar" defaults to -1, which matches no case and clears
                // both arrays.
                int al = curTypeObj.optInt("al");
                if (al == 1) {
                    int ar = curTypeObj.optInt("ar", -1);
                    if ((ar == 1 && ("O".equals(tempStatus) || "C".equals(tempStatus)))
                            || (ar == 2 && "T".equals(tempStatus))) {
                        limitPrices = new String[2];
                        limitPricesSecond = new String[2];
                        // au is passed as text, together with "1", to NumberUtil.onePlus and
                        // NumberUtil.oneMinus. Index 0 of each range comes from the onePlus factor
                        // and index 1 from the oneMinus factor, except where a converted field is
                        // used directly.
                        String au = curTypeObj.optString("au");
                        if (ar == 1) {
                            // For "O" the range is built on askVolumeText, the previous close
                            // elsewhere in this class; for "C" it is built on lastPrice.
                            String value = "O".equals(tempStatus) ? askVolumeText : lastPrice;
                            limitPrices[0] = NumberUtil.convertPrice(NumberUtil.multiply(value, NumberUtil.onePlus("1", au)), exchangeCode, decimalPlaces);
                            limitPrices[1] = NumberUtil.convertPrice(NumberUtil.multiply(value, NumberUtil.oneMinus("1", au)), exchangeCode, decimalPlaces);
                            // Both converted bounds must pass isValidPair before clamping. Index 0
                            // is raised to at least lowText and index 1 is lowered to at most
                            // highText. String.valueOf(double) then stores plain double text, so a
                            // bound of 11 becomes "11.0" rather than convertPrice's format.
                            // Example: index 0 at 10.2 with lowText 10.5 becomes "10.5".
                            if (isValidPair(limitPrices)) {
                                // 限制在跌停价与涨停价之间
                                limitPrices[0] = String.valueOf(Math.max(NumberUtil.parseDouble(limitPrices[0]), NumberUtil.parseDouble(lowText)));
                                limitPrices[1] = String.valueOf(Math.min(NumberUtil.parseDouble(limitPrices[1]), NumberUtil.parseDouble(highText)));
                                // For "O" and "C", limitPricesSecond mirrors the clamped pair, so
                                // a reader can use either array.
                                limitPricesSecond[0] = limitPrices[0];
                                limitPricesSecond[1] = limitPrices[1];
                            } else {
                                limitPrices = null;
                                limitPricesSecond = null;
                            }
                        } else if (ar == 2) {
                            // For "T" the two arrays are built separately. limitPrices pairs the
                            // converted stockName with pickDisplayPrice(true) scaled by the
                            // oneMinus factor. limitPricesSecond pairs pickDisplayPrice(false)
                            // scaled by the onePlus factor with the converted timeText.
                            limitPrices[0] = NumberUtil.convertPrice(stockName, exchangeCode, decimalPlaces);
                            limitPrices[1] = NumberUtil.convertPrice(NumberUtil.multiply(pickDisplayPrice(true), NumberUtil.oneMinus("1", au)), exchangeCode, decimalPlaces);
                            // Each array is checked on its own, so one can become null while the
                            // other keeps its values. Here only index 1 of limitPrices is clamped.
                            if (!isValidPair(limitPrices)) {
                                limitPrices = null;
                            }else{
                                // 不高于涨停价
                                limitPrices[1] = String.valueOf(Math.min(NumberUtil.parseDouble(limitPrices[1]), NumberUtil.parseDouble(highText)));
                            }

                            limitPricesSecond[0] = NumberUtil.convertPrice(NumberUtil.multiply(pickDisplayPrice(false), NumberUtil.onePlus("1", au)), exchangeCode, decimalPlaces);
                            limitPricesSecond[1] = NumberUtil.convertPrice(timeText, exchangeCode, decimalPlaces);
                            // Only index 0 of limitPricesSecond is clamped, and only when the pair
                            // passes isValidPair.
                            if (isValidPair(limitPricesSecond)) {
                                // 不低于跌停价
                                limitPricesSecond[0] = String.valueOf(Math.max(NumberUtil.parseDouble(limitPricesSecond[0]), NumberUtil.parseDouble(lowText)));
                            } else {
                                limitPricesSecond = null;
                            }

                        }
                    } else {
                        limitPrices = null;
                        limitPricesSecond = null;
                    }
                }

            }
        } catch (Exception e) {
            // Because the error is logged here, a bad limitJson never propagates to formatFields
            // or refreshDerived.
            NetLog.logException(e);
        }
    }


    /**
     * Runs the inherited compute() first, then converts raw fields into display fields for the
     * market and subtype: convertPrice for prices and formatPrice for volumes and amounts. It ends
     * with parseLimitPrices and returns this for chaining. The whole body sits in one try, so an
     * exception in any step is logged and the later steps are skipped, leaving those fields as
     * they were.
     */
    public QuoteItem formatFields() {
        try {
            compute();
            // Only subtype "1311" with a non-null changeRateText fills extraValue38: lastText
            // times 100, formatted by NumberUtil.formatFloat with 99 as its second argument.
            if ("1311".equals(this.decimalPlaces) && changeRateText != null) {
                this.extraValue38 = NumberUtil.formatFloat(NumberUtil.parseFloat(this.lastText) * 100, 99);
            }
            this.highPrice = NumberUtil.convertPrice(this.askText, this.exchangeCode, this.decimalPlaces);
            this.lowPrice = NumberUtil.convertPrice(this.bidText, this.exchangeCode, this.decimalPlaces);
            this.openPrice = NumberUtil.convertPrice(this.bidVolumeText, this.exchangeCode, this.decimalPlaces);
            this.averageValue = NumberUtil.convertPrice(this.marketCode, this.exchangeCode, this.decimalPlaces);
            this.buyPrice = NumberUtil.convertPrice(this.symbolKey, this.exchangeCode, this.decimalPlaces);
            this.sellPrice = NumberUtil.convertPrice(this.period, this.exchangeCode, this.decimalPlaces);
            // netAsset goes through formatDecimal to two places, not the market-aware conversion
            // the other prices get.
            this.netAsset = NumberUtil.formatDecimal(this.rawNetAsset, 2);
            this.buyVolume = NumberUtil.formatPrice(this.rawBuyVolume, this.exchangeCode, this.decimalPlaces);
            this.sellVolume = NumberUtil.formatPrice(this.rawSellVolume, this.exchangeCode, this.decimalPlaces);
            this.volume = NumberUtil.formatPrice(this.closePrice, this.exchangeCode, this.decimalPlaces);
            this.nowVolume = NumberUtil.formatPrice(this.nowVolumeRaw, this.exchangeCode, this.decimalPlaces);
            this.entrustDiff = NumberUtil.formatPrice(changeValue, this.exchangeCode, this.decimalPlaces);
            this.add_option_avg_price = NumberUtil.convertPrice(this.bidPrice, this.exchangeCode, this.decimalPlaces);
            this.add_option_avg_close = NumberUtil.convertPrice(this.askPrice, this.exchangeCode, this.decimalPlaces);
            this.add_option_avg_pb = NumberUtil.convertPrice(this.bidVolume, this.exchangeCode, this.decimalPlaces);
            this.buy_cancel_num = NumberUtil.formatPrice(this.askVolume, this.exchangeCode, this.decimalPlaces);
            this.sell_cancel_num = NumberUtil.formatPrice(this.tradeVolume, this.exchangeCode, this.decimalPlaces);
            this.IOPV = NumberUtil.convertPrice(this.sourceTime, this.exchangeCode, this.decimalPlaces);
            this.preIOPV = NumberUtil.convertPrice(this.statusText, this.exchangeCode, this.decimalPlaces);
            // Converted in place from its own value, so a second call converts the result of the
            // first.
            this.extraValue17 = NumberUtil.convertPrice(this.extraValue17, this.exchangeCode, this.decimalPlaces);
            // Adds the NumberUtil.unitFor value to the held value instead of replacing it, so two
            // calls add the unit twice.
            this.extraValue15 = NumberUtil.sum(this.extraValue15, NumberUtil.unitFor(this.exchangeCode, this.decimalPlaces));
            this.extraValue62 = NumberUtil.formatPrice(this.prevClose, this.exchangeCode, this.decimalPlaces);
            this.extraValue64 = NumberUtil.formatPrice(this.tradeStatus, this.exchangeCode, this.decimalPlaces);
            this.extraValue58 = NumberUtil.formatPrice(this.dayHigh, this.exchangeCode, this.decimalPlaces);
            this.extraValue65 = NumberUtil.formatPrice(this.dayLow, this.exchangeCode, this.decimalPlaces);
            this.extraValue66 = NumberUtil.formatPrice(this.extraInfo, this.exchangeCode, this.decimalPlaces);

            // presetPrice and setPrice come from extraMap entries "51" and "52". extraMap must be
            // non-null, or the catch ends the method here.
            this.presetPrice = NumberUtil.convertPrice(this.extraMap.get("51"), this.exchangeCode, this.decimalPlaces);
            this.setPrice = NumberUtil.convertPrice(this.extraMap.get("52"), this.exchangeCode, this.decimalPlaces);
            // These two pass stockType where the other conversions pass decimalPlaces as the
            // subtype argument.
            this.stockClose = NumberUtil.convertPrice(this.extraMap.get("53"), this.exchangeCode, stockType);
            this.stockLast = NumberUtil.convertPrice(this.extraMap.get("54"), this.exchangeCode, stockType);
            // exePrice is filled from extraMap entry "44" only when extraValue39 and stockType are
            // both non-empty; otherwise it keeps its previous value.
            if (!TextUtils.isEmpty(extraValue39) && !TextUtils.isEmpty(stockType)) {
                this.exePrice = NumberUtil.convertPriceByType(this.extraMap.get("44"), this.exchangeCode, decimalPlaces, stockType);
            }
            // This ends the same way as refreshDerived, so the ranges reflect whichever of the two
            // ran last.
            parseLimitPrices();
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return this;
    }

    /**
     * Acts only when exchangeCode equals "hk" in any case and both exchangeCode and quoteKey are
     * non-empty; all other items return unchanged. The level code from MarketLevelRouter sets the
     * depth kept: a code ending in "5" keeps 5, one ending in "1" keeps 1, and anything else keeps
     * 10. Errors, including a null level code, are logged, and this is returned either way.
     */
    public QuoteItem trimDepth() {
        try {
            if (TextUtils.isEmpty(exchangeCode) || TextUtils.isEmpty(quoteKey)) {
                return this;
            }
            if (exchangeCode.equalsIgnoreCase("hk")) {
                int targetLimit;
                String normalizedKey = MarketLevelRouter.getInstance().toLevelCode(quoteKey);

                if (normalizedKey.endsWith("5")) {
                    targetLimit = 5;
                } else if (normalizedKey.endsWith("1")) {
                    targetLimit = 1;
                } else {
                    targetLimit = 10;
                }

                // The inherited trimLists gets the same limit before the two depth lists below are
                // cut.
                trimLists(targetLimit);

                if (depthBids != null) {
                    // Bids drop from the front, keeping the last targetLimit entries; asks drop
                    // from index targetLimit, keeping the first. Example: ten bids and ten asks at
                    // limit 5 leave bids 6 to 10 and asks 1 to 5.
                    while (depthBids.size() > targetLimit) {
                        depthBids.remove(0);
                    }
                }
                if (depthAsks != null) {
                    while (depthAsks.size() > targetLimit) {
                        depthAsks.remove(targetLimit);
                    }
                }
            } else {
                return this;
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return this;
    }

    /**
     * The labels do not always name the field printed. id prints quoteKey, name prints sourceCode,
     * market prints exchangeCode, subtype prints decimalPlaces, lastPrice prints priceText and
     * preClosePrice prints openText. limitUP and limitDown print highText and lowText, change
     * prints lastText and upDownFlag prints changeFlag. The extraValue fields are left out.
     */
    @Override
    public String toString() {
        return "QuoteItem{" +
                "status='" + status + '\'' +
                ", id='" + quoteKey + '\'' +
                ", name='" + sourceCode + '\'' +
                ", datetime='" + datetime + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", market='" + exchangeCode + '\'' +
                ", subtype='" + decimalPlaces + '\'' +
                ", lastPrice='" + priceText + '\'' +
                ", highPrice='" + highPrice + '\'' +
                ", lowPrice='" + lowPrice + '\'' +
                ", openPrice='" + openPrice + '\'' +
                ", preClosePrice='" + openText + '\'' +
                ", srcPreClosePrice='" + srcPreClosePrice + '\'' +
                ", changeRate='" + changeText + '\'' +
                ", volume='" + volume + '\'' +
                ", nowVolume='" + nowVolume + '\'' +
                ", turnoverRate='" + turnoverRate + '\'' +
                ", limitUP='" + highText + '\'' +
                ", limitDown='" + lowText + '\'' +
                ", averageValue='" + averageValue + '\'' +
                ", change='" + lastText + '\'' +
                ", amount='" + amount + '\'' +
                ", volumeRatio='" + volumeRatio + '\'' +
                ", buyPrice='" + buyPrice + '\'' +
                ", sellPrice='" + sellPrice + '\'' +
                ", buyVolume='" + buyVolume + '\'' +
                ", sellVolume='" + sellVolume + '\'' +
                ", totalValue='" + totalValue + '\'' +
                ", flowValue='" + flowValue + '\'' +
                ", netAsset='" + netAsset + '\'' +
                ", pe='" + pe + '\'' +
                ", pe2='" + pe2 + '\'' +
                ", roe='" + roe + '\'' +
                ", capitalization='" + capitalization + '\'' +
                ", circulatingShares='" + circulatingShares + '\'' +
                ", amplitudeRate='" + amplitudeRate + '\'' +
                ", receipts='" + receipts + '\'' +
                ", upDownFlag='" + changeFlag + '\'' +
                ", soundOn=" + soundOn +
                ", hasSoundPlay=" + hasSoundPlay +
                ", upCount='" + upCount + '\'' +
                ", sameCount='" + sameCount + '\'' +
                ", downCount='" + downCount + '\'' +
                ", contractID='" + contractID + '\'' +
                ", objectID='" + objectID + '\'' +
                ", stockSymble='" + stockSymble + '\'' +
                ", stockType='" + stockType + '\'' +
                ", stockUnit='" + stockUnit + '\'' +
                ", exePrice='" + exePrice + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", exeDate='" + exeDate + '\'' +
                ", delDate='" + delDate + '\'' +
                ", expDate='" + expDate + '\'' +
                ", version='" + version + '\'' +
                ", presetPrice='" + presetPrice + '\'' +
                ", setPrice='" + setPrice + '\'' +
                ", stockClose='" + stockClose + '\'' +
                ", stockLast='" + stockLast + '\'' +
                ", isLimit='" + isLimit + '\'' +
                ", marginUnit='" + marginUnit + '\'' +
                ", roundLot='" + roundLot + '\'' +
                ", invalue='" + invalue + '\'' +
                ", timeValue='" + timeValue + '\'' +
                ", preInterest='" + preInterest + '\'' +
                ", openInterest='" + openInterest + '\'' +
                ", tradePhase='" + tradePhase + '\'' +
                ", remainDate='" + remainDate + '\'' +
                ", leverageRatio='" + leverageRatio + '\'' +
                ", premiumRate='" + premiumRate + '\'' +
                ", orderRatio='" + orderRatio + '\'' +
                ", hk_paramStatus='" + hk_paramStatus + '\'' +
                ", fundType='" + fundType + '\'' +
                ", sumBuy='" + sumBuy + '\'' +
                ", sumSell='" + sumSell + '\'' +
                ", averageBuy='" + averageBuy + '\'' +
                ", averageSell='" + averageSell + '\'' +
                ", zh='" + zh + '\'' +
                ", hh='" + hh + '\'' +
                ", st='" + st + '\'' +
                ", bu='" + bu + '\'' +
                ", su='" + su + '\'' +
                ", hs='" + hs + '\'' +
                ", ac='" + ac + '\'' +
                ", qf='" + qf + '\'' +
                ", qc='" + qc + '\'' +
                ", rp='" + rp + '\'' +
                ", cd='" + cd + '\'' +
                ", hg='" + hg + '\'' +
                ", sg='" + sg + '\'' +
                ", fx='" + fx + '\'' +
                ", ts='" + ts + '\'' +
                ", add_option_avg_price='" + add_option_avg_price + '\'' +
                ", add_option_avg_pb='" + add_option_avg_pb + '\'' +
                ", add_option_avg_close='" + add_option_avg_close + '\'' +
                ", pe2_unit='" + pe2_unit + '\'' +
                ", hk_volum_for_every_hand='" + hk_volum_for_every_hand + '\'' +
                ", buy_cancel_count='" + buy_cancel_count + '\'' +
                ", buy_cancel_num='" + buy_cancel_num + '\'' +
                ", buy_cancel_amount='" + buy_cancel_amount + '\'' +
                ", sell_cancel_count='" + sell_cancel_count + '\'' +
                ", sell_cancel_num='" + sell_cancel_num + '\'' +
                ", sell_cancel_amount='" + sell_cancel_amount + '\'' +
                ", addValueStr='" + addValueStr + '\'' +
                ", IOPV='" + IOPV + '\'' +
                ", preIOPV='" + preIOPV + '\'' +
                ", tradingDay='" + tradingDay + '\'' +
                ", settlementGroupID='" + settlementGroupID + '\'' +
                ", settlementID='" + settlementID + '\'' +
                ", preSettlement='" + preSettlement + '\'' +
                ", position_chg='" + position_chg + '\'' +
                ", close='" + close + '\'' +
                ", settlement='" + settlement + '\'' +
                ", preDelta='" + preDelta + '\'' +
                ", currDelta='" + currDelta + '\'' +
                ", updateMillisec='" + updateMillisec + '\'' +
                ", entrustDiff='" + entrustDiff + '\'' +
                ", posDiff='" + posDiff + '\'' +
                ", currDiff='" + currDiff + '\'' +
                ", underlyingType='" + underlyingType + '\'' +
                ", underlyingLastPx='" + underlyingLastPx + '\'' +
                ", underlyingPreClose='" + underlyingPreClose + '\'' +
                ", underlyingchg='" + underlyingchg + '\'' +
                ", underlyingSymbol='" + underlyingSymbol + '\'' +
                '}';
    }

    /**
     * Reads each parcelled field in exactly the order writeToParcel writes them. Any change to one
     * side must be made at the same position on the other, or every later field is read from the
     * wrong slot. Fields that are not in the parcel come back null on the restored item: id,
     * subtype, market, symbol, quoteMatrix, averagePrice, the snapshot fields declared on one
     * line, pb, dealCount, voteDifference and profitFlag.
     */
    public QuoteItem(Parcel in) {
        // createBooleanArray returns the written array at its written length, or null if null was
        // written, and it replaces the 76-slot array the field initializer made.
        flags = in.createBooleanArray();

        status = in.readString();
        datetime = in.readString();
        pinyin = in.readString();
        highPrice = in.readString();
        lowPrice = in.readString();
        openPrice = in.readString();
        srcPreClosePrice = in.readString();
        volume = in.readString();
        nowVolume = in.readString();
        turnoverRate = in.readString();
        averageValue = in.readString();
        amount = in.readString();
        volumeRatio = in.readString();
        buyPrice = in.readString();
        sellPrice = in.readString();
        buyVolume = in.readString();
        sellVolume = in.readString();
        totalValue = in.readString();
        optionAmount = in.readString();
        flowValue = in.readString();
        netAsset = in.readString();
        pe = in.readString();
        pe2 = in.readString();
        roe = in.readString();
        capitalization = in.readString();
        circulatingShares = in.readString();
        // A list written as null comes back as null, not as an empty list.
        depthBids = in.createStringArrayList();
        depthAsks = in.createStringArrayList();
        amplitudeRate = in.readString();
        receipts = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads as true.
        soundOn = in.readByte() != 0;
        hasSoundPlay = in.readByte() != 0;
        upCount = in.readString();
        sameCount = in.readString();
        downCount = in.readString();
        contractID = in.readString();
        objectID = in.readString();
        stockSymble = in.readString();
        stockType = in.readString();
        stockUnit = in.readString();
        exePrice = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        exeDate = in.readString();
        delDate = in.readString();
        expDate = in.readString();
        version = in.readString();
        presetPrice = in.readString();
        setPrice = in.readString();
        stockClose = in.readString();
        stockLast = in.readString();
        isLimit = in.readString();
        marginUnit = in.readString();
        roundLot = in.readString();
        preInterest = in.readString();
        openInterest = in.readString();
        tradePhase = in.readString();
        remainDate = in.readString();
        orderRatio = in.readString();
        hk_paramStatus = in.readString();
        fundType = in.readString();
        sumBuy = in.readString();
        sumSell = in.readString();
        averageBuy = in.readString();
        averageSell = in.readString();
        zh = in.readString();
        hh = in.readString();
        st = in.readString();
        bu = in.readString();
        su = in.readString();
        hs = in.readString();
        ac = in.readString();
        qf = in.readString();
        qc = in.readString();
        rp = in.readString();
        cd = in.readString();
        hg = in.readString();
        sg = in.readString();
        fx = in.readString();
        ts = in.readString();
        extraValue1 = in.readString();
        extraValue2 = in.readString();
        extraValue3 = in.readString();
        extraValue4 = in.readString();
        extraValue5 = in.readString();
        extraValue6 = in.readString();
        add_option_avg_price = in.readString();
        add_option_avg_pb = in.readString();
        add_option_avg_close = in.readString();
        pe2_unit = in.readString();
        hk_volum_for_every_hand = in.readString();
        buy_cancel_count = in.readString();
        buy_cancel_num = in.readString();
        buy_cancel_amount = in.readString();
        sell_cancel_count = in.readString();
        sell_cancel_num = in.readString();
        sell_cancel_amount = in.readString();
        addValueStr = in.readString();
        IOPV = in.readString();
        preIOPV = in.readString();
        extraValue7 = in.readString();
        extraValue8 = in.readString();
        extraValue9 = in.readString();
        extraValue10 = in.readString();
        tradingDay = in.readString();
        settlementGroupID = in.readString();
        settlementID = in.readString();
        preSettlement = in.readString();
        position_chg = in.readString();
        close = in.readString();
        settlement = in.readString();
        preDelta = in.readString();
        currDelta = in.readString();
        updateMillisec = in.readString();
        entrustDiff = in.readString();
        posDiff = in.readString();
        currDiff = in.readString();
        underlyingType = in.readString();
        underlyingLastPx = in.readString();
        extraValue11 = in.readString();
        underlyingPreClose = in.readString();
        underlyingchg = in.readString();
        underlyingSymbol = in.readString();

        extraValue12 = in.readString();
        extraValue13 = in.readString();
        extraValue14 = in.readString();
        extraValue15 = in.readString();
        extraValue16 = in.readString();
        extraValue17 = in.readString();
        extraValue18 = in.readString();
        extraValue19 = in.readString();
        extraValue20 = in.readString();
        extraValue21 = in.readString();
        extraValue22 = in.readString();
        extraValue23 = in.readString();
        extraValue24 = in.readString();
        extraValue25 = in.readString();
        extraValue26 = in.readString();
        extraValue27 = in.readString();
        extraValue28 = in.readString();
        extraValue29 = in.readString();
        extraValue30 = in.readString();
        extraValue31 = in.readString();
        extraValue32 = in.readString();
        extraValue33 = in.readString();
        extraValue34 = in.readString();
        extraValue35 = in.readString();
        extraValue36 = in.readString();
        extraValue37 = in.readString();
        extraValue38 = in.readString();
        extraValue39 = in.readString();
        extraValue40 = in.readString();
        extraValue41 = in.readString();
        extraValue42 = in.readString();
        extraValue43 = in.readString();
        extraValue44 = in.readString();
        extraValue45 = in.readString();
        extraValue46 = in.readString();
        extraValue47 = in.readString();
        extraValue48 = in.readString();
        extraValue49 = in.readString();
        extraValue50 = in.readString();
        extraValue51 = in.readString();

        invalue = in.readString();
        timeValue = in.readString();
        extraValue52 = in.readString();
        extraValue53 = in.readString();
        leverageRatio = in.readString();
        premiumRate = in.readString();

        extraValue54 = in.readString();
        extraValue55 = in.readString();
        extraValue56 = in.readString();
        extraValue57 = in.readString();
        extraValue58 = in.readString();
        extraValue59 = in.readString();
        extraValue60 = in.readString();
        extraValue61 = in.readString();
        extraValue62 = in.readString();
        extraValue63 = in.readString();
        extraValue64 = in.readString();
        extraValue65 = in.readString();
        extraValue66 = in.readString();
        extraValue67 = in.readString();
        extraValue68 = in.readString();
        extraValue69 = in.readString();
        extraValue70 = in.readString();

        /**
         * 委托档位明细
         */
        bidQuantityItems = in.createTypedArrayList(OrderQuantityItem.CREATOR);
        askQuantityItems = in.createTypedArrayList(OrderQuantityItem.CREATOR);

        extraValue71 = in.readString();
        extraValue72 = in.readString();
        extraValue73 = in.readString();
        extraValue74 = in.readString();
        extraValue75 = in.readString();
        extraValue76 = in.readString();
        extraValue77 = in.readString();
        extraValue78 = in.readString();
        extraValue79 = in.readString();
        // Fields inherited from QuoteData follow, still in writeToParcel's order.
        quoteKey = in.readString();
        sourceCode = in.readString();
        exchangeCode = in.readString();
        decimalPlaces = in.readString();
        priceText = in.readString();
        openText = in.readString();
        highText = in.readString();
        lowText = in.readString();
        lastText = in.readString();
        priceListText = in.createStringArrayList();
        indexListText = in.createStringArrayList();
        volumeListText = in.createStringArrayList();
        turnoverListText = in.createStringArrayList();
        changeFlag = in.readString();
        changeText = in.readString();
        changeRateText = in.readString();
        lastPrice = in.readString();
        askText = in.readString();
        bidText = in.readString();
        bidVolumeText = in.readString();
        askVolumeText = in.readString();
        timeText = in.readString();
        stockName = in.readString();
        marketCode = in.readString();
        symbolKey = in.readString();
        period = in.readString();
        priceList = in.createStringArrayList();
        volumeList = in.createStringArrayList();
        rawNetAsset = in.readString();
        rawBuyVolume = in.readString();
        rawSellVolume = in.readString();
        closePrice = in.readString();
        indexList = in.createStringArrayList();
        turnoverList = in.createStringArrayList();
        bidPrice = in.readString();
        askPrice = in.readString();
        bidVolume = in.readString();
        askVolume = in.readString();
        tradeVolume = in.readString();
        nowVolumeRaw = in.readString();
        changeValue = in.readString();
        updateTime = in.readString();
        totalVolume = in.readString();
        totalAmount = in.readString();
        prevClose = in.readString();
        tradeStatus = in.readString();
        dayHigh = in.readString();
        dayLow = in.readString();
        extraInfo = in.readString();
        sourceTime = in.readString();
        statusText = in.readString();
        remark = in.readString();
        extraValue85 = in.readString();
        extraValue84 = in.readString();
        // 82 is read before 83 here, matching the write order rather than the numbering.
        extraValue82 = in.readString();
        extraValue83 = in.readString();
        extraValue81 = in.readString();
        displayName = in.readString();
        mRefChange = in.readString();
        yRefChange = in.readString();
        lmRefChange = in.readString();
        lyRefChange = in.readString();
        // An unchecked cast: the serialized map is read back as the ConcurrentHashMap that
        // writeToParcel stores from extraMap, and a null map comes back as null.
        extraMap = (ConcurrentHashMap<String, String>) in.readSerializable();

        extraValue86 = in.readString();
        extraValue87 = in.readString();
        extraValue88 = in.readString();
        extraValue89 = in.readString();
        extraValue90 = in.readString();
        extraValue91 = in.readString();
        extraValue92 = in.readString();
        extraValue93 = in.readString();
        extraValue94 = in.readString();
        extraValue95 = in.readString();

        limitJson = in.readString();
        // createStringArray returns null when null was written, so a cleared range stays null
        // after the round trip.
        limitPrices = in.createStringArray();
        limitPricesSecond = in.createStringArray();
        extraValue96 = in.readString();
        extraValue97 = in.readString();
        extraValue98 = in.readString();
        extraValue99 = in.readString();
        extraValue100 = in.readString();
        extraValue101 = in.readString();
    }

    /**
     * Writes the fields in the fixed order the Parcel constructor reads them. The parameter named
     * flags hides the boolean-array field, so the array is reached as this.flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(this.flags);
        dest.writeString(status);
        dest.writeString(datetime);
        dest.writeString(pinyin);
        dest.writeString(highPrice);
        dest.writeString(lowPrice);
        dest.writeString(openPrice);
        dest.writeString(srcPreClosePrice);
        dest.writeString(volume);
        dest.writeString(nowVolume);
        dest.writeString(turnoverRate);
        dest.writeString(averageValue);
        dest.writeString(amount);
        dest.writeString(volumeRatio);
        dest.writeString(buyPrice);
        dest.writeString(sellPrice);
        dest.writeString(buyVolume);
        dest.writeString(sellVolume);
        dest.writeString(totalValue);
        dest.writeString(optionAmount);
        dest.writeString(flowValue);
        dest.writeString(netAsset);
        dest.writeString(pe);
        dest.writeString(pe2);
        dest.writeString(roe);
        dest.writeString(capitalization);
        dest.writeString(circulatingShares);
        dest.writeStringList(depthBids);
        dest.writeStringList(depthAsks);
        dest.writeString(amplitudeRate);
        dest.writeString(receipts);
        // Booleans are written as a byte of 1 or 0.
        dest.writeByte((byte) (soundOn ? 1 : 0));
        dest.writeByte((byte) (hasSoundPlay ? 1 : 0));
        dest.writeString(upCount);
        dest.writeString(sameCount);
        dest.writeString(downCount);
        dest.writeString(contractID);
        dest.writeString(objectID);
        dest.writeString(stockSymble);
        dest.writeString(stockType);
        dest.writeString(stockUnit);
        dest.writeString(exePrice);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(exeDate);
        dest.writeString(delDate);
        dest.writeString(expDate);
        dest.writeString(version);
        dest.writeString(presetPrice);
        dest.writeString(setPrice);
        dest.writeString(stockClose);
        dest.writeString(stockLast);
        dest.writeString(isLimit);
        dest.writeString(marginUnit);
        dest.writeString(roundLot);
        dest.writeString(preInterest);
        dest.writeString(openInterest);
        dest.writeString(tradePhase);
        dest.writeString(remainDate);
        dest.writeString(orderRatio);
        dest.writeString(hk_paramStatus);
        dest.writeString(fundType);
        dest.writeString(sumBuy);
        dest.writeString(sumSell);
        dest.writeString(averageBuy);
        dest.writeString(averageSell);
        dest.writeString(zh);
        dest.writeString(hh);
        dest.writeString(st);
        dest.writeString(bu);
        dest.writeString(su);
        dest.writeString(hs);
        dest.writeString(ac);
        dest.writeString(qf);
        dest.writeString(qc);
        dest.writeString(rp);
        dest.writeString(cd);
        dest.writeString(hg);
        dest.writeString(sg);
        dest.writeString(fx);
        dest.writeString(ts);
        dest.writeString(extraValue1);
        dest.writeString(extraValue2);
        dest.writeString(extraValue3);
        dest.writeString(extraValue4);
        dest.writeString(extraValue5);
        dest.writeString(extraValue6);
        dest.writeString(add_option_avg_price);
        dest.writeString(add_option_avg_pb);
        dest.writeString(add_option_avg_close);
        dest.writeString(pe2_unit);
        dest.writeString(hk_volum_for_every_hand);
        dest.writeString(buy_cancel_count);
        dest.writeString(buy_cancel_num);
        dest.writeString(buy_cancel_amount);
        dest.writeString(sell_cancel_count);
        dest.writeString(sell_cancel_num);
        dest.writeString(sell_cancel_amount);
        dest.writeString(addValueStr);
        dest.writeString(IOPV);
        dest.writeString(preIOPV);
        dest.writeString(extraValue7);
        dest.writeString(extraValue8);
        dest.writeString(extraValue9);
        dest.writeString(extraValue10);
        dest.writeString(tradingDay);
        dest.writeString(settlementGroupID);
        dest.writeString(settlementID);
        dest.writeString(preSettlement);
        dest.writeString(position_chg);
        dest.writeString(close);
        dest.writeString(settlement);
        dest.writeString(preDelta);
        dest.writeString(currDelta);
        dest.writeString(updateMillisec);
        dest.writeString(entrustDiff);
        dest.writeString(posDiff);
        dest.writeString(currDiff);
        dest.writeString(underlyingType);
        dest.writeString(underlyingLastPx);
        dest.writeString(extraValue11);
        dest.writeString(underlyingPreClose);
        dest.writeString(underlyingchg);
        dest.writeString(underlyingSymbol);

        dest.writeString(extraValue12);
        dest.writeString(extraValue13);
        dest.writeString(extraValue14);
        dest.writeString(extraValue15);
        dest.writeString(extraValue16);
        dest.writeString(extraValue17);
        dest.writeString(extraValue18);
        dest.writeString(extraValue19);
        dest.writeString(extraValue20);
        dest.writeString(extraValue21);
        dest.writeString(extraValue22);
        dest.writeString(extraValue23);
        dest.writeString(extraValue24);
        dest.writeString(extraValue25);
        dest.writeString(extraValue26);
        dest.writeString(extraValue27);
        dest.writeString(extraValue28);
        dest.writeString(extraValue29);
        dest.writeString(extraValue30);
        dest.writeString(extraValue31);
        dest.writeString(extraValue32);
        dest.writeString(extraValue33);
        dest.writeString(extraValue34);
        dest.writeString(extraValue35);
        dest.writeString(extraValue36);
        dest.writeString(extraValue37);
        dest.writeString(extraValue38);
        dest.writeString(extraValue39);
        dest.writeString(extraValue40);
        dest.writeString(extraValue41);
        dest.writeString(extraValue42);
        dest.writeString(extraValue43);
        dest.writeString(extraValue44);
        dest.writeString(extraValue45);
        dest.writeString(extraValue46);
        dest.writeString(extraValue47);
        dest.writeString(extraValue48);
        dest.writeString(extraValue49);
        dest.writeString(extraValue50);
        dest.writeString(extraValue51);

        dest.writeString(invalue);
        dest.writeString(timeValue);
        dest.writeString(extraValue52);
        dest.writeString(extraValue53);
        dest.writeString(leverageRatio);
        dest.writeString(premiumRate);

        dest.writeString(extraValue54);
        dest.writeString(extraValue55);
        dest.writeString(extraValue56);
        dest.writeString(extraValue57);
        dest.writeString(extraValue58);
        dest.writeString(extraValue59);
        dest.writeString(extraValue60);
        dest.writeString(extraValue61);
        dest.writeString(extraValue62);
        dest.writeString(extraValue63);
        dest.writeString(extraValue64);
        dest.writeString(extraValue65);
        dest.writeString(extraValue66);
        dest.writeString(extraValue67);
        dest.writeString(extraValue68);
        dest.writeString(extraValue69);
        dest.writeString(extraValue70);

        /**
         * 委托档位明细
         */
        dest.writeTypedList(bidQuantityItems);
        dest.writeTypedList(askQuantityItems);

        dest.writeString(extraValue71);
        dest.writeString(extraValue72);
        dest.writeString(extraValue73);
        dest.writeString(extraValue74);
        dest.writeString(extraValue75);
        dest.writeString(extraValue76);
        dest.writeString(extraValue77);
        dest.writeString(extraValue78);
        dest.writeString(extraValue79);

        // Inherited QuoteData fields, in the same order the constructor reads them.
        dest.writeString(quoteKey);
        dest.writeString(sourceCode);
        dest.writeString(exchangeCode);
        dest.writeString(decimalPlaces);
        dest.writeString(priceText);
        dest.writeString(openText);
        dest.writeString(highText);
        dest.writeString(lowText);
        dest.writeString(lastText);
        dest.writeStringList(priceListText);
        dest.writeStringList(indexListText);
        dest.writeStringList(volumeListText);
        dest.writeStringList(turnoverListText);
        dest.writeString(changeFlag);
        dest.writeString(changeText);
        dest.writeString(changeRateText);
        dest.writeString(lastPrice);
        dest.writeString(askText);
        dest.writeString(bidText);
        dest.writeString(bidVolumeText);
        dest.writeString(askVolumeText);
        dest.writeString(timeText);
        dest.writeString(stockName);
        dest.writeString(marketCode);
        dest.writeString(symbolKey);
        dest.writeString(period);
        dest.writeStringList(priceList);
        dest.writeStringList(volumeList);
        dest.writeString(rawNetAsset);
        dest.writeString(rawBuyVolume);
        dest.writeString(rawSellVolume);
        dest.writeString(closePrice);
        dest.writeStringList(indexList);
        dest.writeStringList(turnoverList);
        dest.writeString(bidPrice);
        dest.writeString(askPrice);
        dest.writeString(bidVolume);
        dest.writeString(askVolume);
        dest.writeString(tradeVolume);
        dest.writeString(nowVolumeRaw);
        dest.writeString(changeValue);
        dest.writeString(updateTime);
        dest.writeString(totalVolume);
        dest.writeString(totalAmount);
        dest.writeString(prevClose);
        dest.writeString(tradeStatus);
        dest.writeString(dayHigh);
        dest.writeString(dayLow);
        dest.writeString(extraInfo);
        dest.writeString(sourceTime);
        dest.writeString(statusText);
        dest.writeString(remark);
        dest.writeString(extraValue85);
        dest.writeString(extraValue84);
        dest.writeString(extraValue82);
        dest.writeString(extraValue83);
        dest.writeString(extraValue81);
        dest.writeString(displayName);
        dest.writeString(mRefChange);
        dest.writeString(yRefChange);
        dest.writeString(lmRefChange);
        dest.writeString(lyRefChange);
        // writeSerializable serializes the whole map, keys and values, into the parcel.
        dest.writeSerializable(extraMap);

        dest.writeString(extraValue86);
        dest.writeString(extraValue87);
        dest.writeString(extraValue88);
        dest.writeString(extraValue89);
        dest.writeString(extraValue90);
        dest.writeString(extraValue91);
        dest.writeString(extraValue92);
        dest.writeString(extraValue93);
        dest.writeString(extraValue94);
        dest.writeString(extraValue95);

        dest.writeString(limitJson);
        // Null arrays are written as null markers, so the reader restores null rather than an
        // empty array.
        dest.writeStringArray(limitPrices);
        dest.writeStringArray(limitPricesSecond);
        dest.writeString(extraValue96);
        dest.writeString(extraValue97);
        dest.writeString(extraValue98);
        dest.writeString(extraValue99);
        dest.writeString(extraValue100);
        dest.writeString(extraValue101);
    }

    /**
     * Rebuilds items through the Parcel constructor; newArray returns an array of nulls of the
     * requested size for reading Parcelable arrays.
     */
    public static final Parcelable.Creator<QuoteItem> CREATOR = new Parcelable.Creator<QuoteItem>() {
        @Override
        public QuoteItem createFromParcel(Parcel in) {
            return new QuoteItem(in);
        }

        @Override
        public QuoteItem[] newArray(int size) {
            return new QuoteItem[size];
        }
    };

}
