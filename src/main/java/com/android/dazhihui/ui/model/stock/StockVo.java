/*
 * Holds the whole quote state of one stock for the detail screens: its identity, the static and
 * dynamic quote fields, the minute, five-day and K-line arrays, indicator series and the extension
 * records. Request handlers write into it through setters, and the views read it back through
 * getters that compute display texts, ratios and valuations on demand. Text and number overrides
 * from the HTTP quote (nullable fields such as zt, hs or currentValueText) take precedence over
 * values computed from the binary packets while they are set. Extension records are built lazily
 * on first access and then shared by every caller, and the clean methods reset the arrays before a
 * stock is requested again.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.drateto.core.QuoteItem;

import app.quote.fields.QuoteFieldsFactory;

/**
 * Quote state of one stock on the detail screens: the identity given when opening it, the static
 * fields of 2939, the dynamic fields of 2940, the minute and K-line arrays, and the extension
 * packets (33xx) that the detail requests fill. Prices are ints scaled by 10^mDecimalLen.
 */
public class StockVo implements Parcelable {
    /** Ex-rights mode of the K-line (0 none, 1 forward, 2 backward); shared by all stocks. */
    private static int exRights;

    /**
     * Name, code, type and loanable are the identity that the constructors, the Parcel and the
     * copy constructor carry; every other field is refilled by requests.
     */
    private String name;
    private String code;
    private int type;
    private boolean loanable;
    /**
     * Decimal length of the scaled int prices; 2 means an int price of 1234 is shown as 12.34 by
     * price() and fmt().
     */
    private int mDecimalLen = 2;
    /**
     * Scaled int quote values of 2940: cp is the previous close and zxj the latest price; setCp
     * and setZxj also drop the text overrides.
     */
    private int cp, reallyCp, zxj, mOp, mUp, mDp, mJj, mJs, mCc, mZc, mLb, mXsVol, mMaxVol, mTotalAmount;
    private long mVol, mNpVol;
    private int mStockStatus, stockExtendRank, mRatioAH, unit = 1, issuePrice, ccTag;
    private String mCodeAH, riseLimit, downLimit;
    private short mTraderNumber, delayMinutes;
    private char transferWay, stockDealState;
    private long stockExtendedStatus, totalMarketValue, circulationValue;
    private int ztTradeValue, dtTradeValue;
    /**
     * mData2939 is read by index: [4] limit up, [5] limit down, [6] circulating shares, [7] total
     * shares; dealsData2940 holds the flat order-book pairs.
     */
    private int[] mData2939, dealsData2940;
    private StockStatic stockStatic;
    // minute chart
    private int minIndex, minTotalPoint = 241, minLength, minOffset, minFirstOpen, latestClose, pushTime;
    /**
     * Minute rows and per-level order-book snapshots; they stay null until a minute answer sets
     * them, and cleanMinData nulls them again.
     */
    private int[][] minData, minFiveRange, minLevel2Range, bs, bsTag;
    private long[] minTradeVolum;
    private int[] minTime, currentData, mAveragePrice, tradeVolum;
    private int minChartMaxShowPrice, minChartMinShowPrice, kChartMaxShowPrice, kChartMinShowPrice;
    private int keChuangPoint;
    private DealTime dealTime;
    /**
     * Tick deals in arrival order; saveMinDealData appends only while storeMinDealData is true.
     */
    private List<int[]> minDealData = new ArrayList<>();
    private boolean storeMinDealData = true, continueRequest, register2978Push;
    private long cjl2978, np2978;
    // K-line
    private int[][] kData, prototypeKData;
    private long[] kVolData, kAmountData, prototypeKVolData;
    private int kLineOffset, kIndexDay, kNowDay;
    private Object period;
    /**
     * Fixed five slots, filled by the five-day request; null slots are days not yet received.
     */
    private final FiveDayData[] fiveDayDatas = new FiveDayData[5];
    /**
     * Cost distributions keyed by Api3010Item.time, one map for the minute chart and one for the
     * K-line chart; fill3010 replaces their content.
     */
    private final Map<Integer, Api3010Item> minChart3010 = new HashMap<>(), kChart3010 = new HashMap<>();
    private final Map<Integer, Integer> sanBanReferencesPriceMap = new HashMap<>();
    // extension packets, created on first use
    private BondVo bondVo;
    private Stock3017Vo stock3017Vo;
    private Stock3216Vo mStock3216Vo;
    private Stock3217Vo stock3217Vo;
    private Stock3301Vo stock3301Vo;
    private Stock3302Vo stock3302Vo;
    private Stock3303Vo stock3303Vo;
    private Stock3304Vo stock3304Vo;
    private Stock3311Vo stock3311Vo;
    private Stock3312Vo stock3312Vo;
    private Stock3313Vo stock3313Vo;
    private Stock3320Vo stock3320Vo;
    private Stock3343Vo stock3343Vo;
    private Stock3344Vo stock3344Vo;
    private Stock3345Vo stock3345Vo;
    private Stock3371Vo stock3371Vo;
    private Stock3378Vo stock3378Vo;
    private Stock3404Vo stock3404Vo;
    private Stock3435Vo stock3435Vo;
    private Stock3801Vo stock3801Vo;
    private Stock3802Vo stock3802Vo;
    private Stock3803Vo stock3803Vo;
    private Stock3804Vo stock3804Vo;
    private final ArrayList<Stock3214Vo> stock3214List = new ArrayList<>();
    /**
     * Created once with the stock and never replaced, so a view may keep the reference across
     * refreshes.
     */
    private final Api2955_4416 api2955_4416 = new Api2955_4416();
    private final Api2990 api2990 = new Api2990();
    private final Api2206 api2206 = new Api2206();
    private final Api2994 api2994 = new Api2994();
    private final Api2917 api2917 = new Api2917();
    private Api3329 api3329;

    public int[][] keChuangPanHouFiveRange;
    public com.android.dazhihui.util.BondConst.BondDeal bondDeal;
    public boolean isKStock, isCyb;
    public int resumptionType;
    public final ZhuBiDataVo mZhuBiDataVo = new ZhuBiDataVo();
    public final ApiDoubleVol mApiDoubleVol = new ApiDoubleVol();

    public StockVo() {
    }

    /**
     * Sets only the identity; the decimal length stays 2 and all prices stay 0 until a quote
     * arrives.
     */
    public StockVo(String name, String code, int type, boolean loanable) {
        this.name = name;
        this.code = code;
        this.type = type;
        this.loanable = loanable;
    }

    /** A stock opened from a list row, with the row's price, change and change percent texts. */
    public StockVo(String name, String code, int type, boolean loanable, String zx, String zf, String zd) {
        // The three texts are shown as given by getCurrentValue, getZf and getZfValue until setCp
        // or setZxj clears them, so a screen opened from a list shows the row's figures before its
        // own quote arrives.
        this(name, code, type, loanable);
        currentValueText = zx;
        zfValueText = zd;
        zfText = zf;
    }

    /**
     * Takes only the identity of a market list row.
     */
    public StockVo(MarketStockVo vo) {
        this(vo.getStockName(), vo.getStockCode(), vo.getType(), vo.getLoanable());
    }

    public StockVo(StockVo vo) {
        // Copies the identity and the price context (decimals, close, latest) only; arrays,
        // extension records and overrides start empty.
        this(vo.name, vo.code, vo.type, vo.loanable);
        mDecimalLen = vo.mDecimalLen;
        cp = vo.cp;
        zxj = vo.zxj;
    }

    /** Only the identity and the latest prices travel between screens; the rest is requested again. */
    public static final Parcelable.Creator<StockVo> CREATOR = new Parcelable.Creator<StockVo>() {
        // Reads the fields in exactly the order writeToParcel writes them; changing one side
        // without the other shifts every later value.
        public StockVo createFromParcel(Parcel in) {
            // Loanable travels as an int, 1 for true and anything else for false.
            StockVo vo = new StockVo(in.readString(), in.readString(), in.readInt(), in.readInt() == 1);
            vo.mDecimalLen = in.readInt();
            vo.cp = in.readInt();
            vo.zxj = in.readInt();
            return vo;
        }

        public StockVo[] newArray(int size) { return new StockVo[size]; }
    };

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(code);
        out.writeInt(type);
        // Written as 1 or 0 because the creator reads it back with readInt() == 1.
        out.writeInt(loanable ? 1 : 0);
        out.writeInt(mDecimalLen);
        out.writeInt(cp);
        out.writeInt(zxj);
    }

    // ---------------------------------------------------------------- identity and static fields
    public String getCode() { return code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /** The exchange the code belongs to, read from its prefix. */
    public int getMarketType() { return Functions.getCodeMarketType(code); }
    /** The market as text: the one a trade screen set, else the exchange of the code. */
    public String getMarket() { return market != null ? market : String.valueOf(getMarketType()); }
    public boolean getLoanable() { return loanable; }
    public void setLoanable(boolean loanable) { this.loanable = loanable; }
    public int getmDecimalLen() { return mDecimalLen; }
    public void setmDecimalLen(int len) { mDecimalLen = len; }
    public int getUnit() { return unit; }
    /**
     * Zero or negative units become 1 so that division by the unit stays defined.
     */
    public void setUnit(int unit) { this.unit = unit <= 0 ? 1 : unit; }
    /**
     * A null stock counts as a unit of 1.
     */
    public static int getUnit(StockVo vo) { return vo == null ? 1 : vo.getUnit(); }
    public static int getExRights() { return exRights; }
    /**
     * Static, so setting the mode on one stock changes it for every stock.
     */
    public static void setExRights(int value) { exRights = value; }
    public int[] getmData2939() { return mData2939; }
    public void setmData2939(int[] data) { mData2939 = data; }
    public StockStatic getStockStatic() { return stockStatic; }
    public void setStockStatic(StockStatic s) { stockStatic = s; }
    public int getmStockStatus() { return mStockStatus; }
    public void setmStockStatus(int s) { mStockStatus = s; }
    public int getStockExtendRank() { return stockExtendRank; }
    public void setStockExtendRank(int r) { stockExtendRank = r; }
    public long getStockExtendedStatus() { return stockExtendedStatus; }
    public void setStockExtendedStatus(long s) { stockExtendedStatus = s; }
    public void setmRatioAH(int r) { mRatioAH = r; }
    public String getmCodeAH() { return mCodeAH; }
    public void setmCodeAH(String c) { mCodeAH = c; }
    public void setmTraderNumber(short n) { mTraderNumber = n; }
    public char getTransferWay() { return transferWay; }
    public void setTransferWay(char w) { transferWay = w; }
    /**
     * Narrows the int to a char.
     */
    public void setTransferWay(int w) { transferWay = (char) w; }
    public char getmTransferType() { return transferWay; }
    public void setDelayMinutes(short d) { delayMinutes = d; }
    public char getStockDealState() { return stockDealState; }
    public void setStockDealState(char s) { stockDealState = s; }
    /** A deal state of 'S' marks a stock whose trading is suspended for now. */
    public boolean isTemporarySuspension() { return stockDealState == 'S'; }
    /**
     * An unset state (char 0) gives an empty string, otherwise the state character as text.
     */
    public String getTransactionStatus() { return stockDealState == 0 ? "" : String.valueOf(stockDealState); }
    public String getRiseLimit() { return riseLimit; }
    public void setRiseLimit(String s) { riseLimit = s; }
    public String getDownLimit() { return downLimit; }
    public void setDownLimit(String s) { downLimit = s; }
    /**
     * The HTTP override wins; otherwise index 4 of the 2939 data, and 0 when that array is absent
     * or too short.
     */
    public int getmZt() { return zt != null ? zt : d2939(4); }
    /**
     * Same rule as getmZt, using index 5.
     */
    public int getmDt() { return dt != null ? dt : d2939(5); }
    /**
     * Bounds-checked read of the 2939 array that yields 0 instead of failing when the static
     * packet has not arrived.
     */
    private int d2939(int i) { return mData2939 != null && mData2939.length > i ? mData2939[i] : 0; }
    public int getIssuePrice() { return issuePrice; }
    public void setIssuePrice(int p) { issuePrice = p; }
    public int getCCTag() { return ccTag; }
    public void setCCTag(int t) { ccTag = t; }
    /** Index codes the user built himself start with "ZX". */
    public boolean isSelfIndex() { return code != null && code.startsWith("ZX"); }
    public boolean isNewMarket() { return getMarketType() == 6; }

    // ---------------------------------------------------------------- dynamic fields (2940)
    public int getCp() { return cp; }
    /**
     * Dropping the three display texts makes getCurrentValue, getZf and getZfValue compute from
     * the new prices.
     */
    public void setCp(int cp) { this.cp = cp; currentValueText = zfText = zfValueText = null; }
    public int getReallyCp() { return reallyCp; }
    public void setReallyCp(int cp) { reallyCp = cp; }
    public int getZxj() { return zxj; }
    public void setZxj(int zxj) { this.zxj = zxj; currentValueText = zfText = zfValueText = null; }
    public int getmOp() { return mOp; }
    public void setmOp(int v) { mOp = v; }
    public int getmUp() { return mUp; }
    public void setmUp(int v) { mUp = v; }
    public int getmDp() { return mDp; }
    public void setmDp(int v) { mDp = v; }
    public long getmVol() { return mVol; }
    public void setmVol(long v) { mVol = v; }
    public int getmTotalAmount() { return mTotalAmount; }
    public void setmTotalAmount(int v) { mTotalAmount = v; }
    public long getmNpVol() { return mNpVol; }
    public void setmNpVol(long v) { mNpVol = v; }
    /**
     * Outer-disk volume: the HTTP value if set, else total volume minus inner disk; for example
     * 1000 minus 400 gives 600.
     */
    public long getmWpVol() { return wpVol != null ? wpVol : mVol - mNpVol; }
    public int getmXsVol() { return mXsVol; }
    public void setmXsVol(int v) { mXsVol = v; }
    public int getKeChuangXsVol() { return mXsVol; }
    public int getLastVol() { return mXsVol; }
    public int getmJj() { return mJj; }
    public void setmJj(int v) { mJj = v; }
    public int getmJs() { return mJs; }
    public void setmJs(int v) { mJs = v; }
    public int getmCc() { return mCc; }
    public void setmCc(int v) { mCc = v; }
    public void setmZc(int v) { mZc = v; }
    public int getmLb() { return mLb; }
    public void setmLb(int v) { mLb = v; }
    public int getmMaxVol() { return mMaxVol; }
    public void setmMaxVol(int v) { mMaxVol = v; }
    public int getZtTradeValue() { return ztTradeValue; }
    public void setZtTradeValue(int v) { ztTradeValue = v; }
    public int getDtTradeValue() { return dtTradeValue; }
    public void setDtTradeValue(int v) { dtTradeValue = v; }
    public void setTotalMarketValue(long v) { totalMarketValue = v; }
    public void setCirculationValue(long v) { circulationValue = v; }
    /**
     * Zero is shown as "--"; otherwise formatLarge reads the value as 万 yuan.
     */
    public String getTotalMarketValue() { return totalMarketValue == 0 ? "--" : formatLarge(totalMarketValue); }
    public String getCirculationValue() { long v = getCirculationValue02(); return v == 0 ? "--" : formatLarge(v); }
    public long getTotalMarketValue02() { return totalMarketValue; }
    /**
     * The flow value override from the HTTP quote, when set, replaces the 2940 circulation value
     * here and in getCirculationValue.
     */
    public long getCirculationValue02() { return flowStockValue != null ? flowStockValue : circulationValue; }
    /** The flat price/volume pairs of the order book from 2940, or from a 2978 push. */
    public int[] get2940DealsData() { return dealsData2940; }
    public void set2940DealsData(int[] data) { dealsData2940 = data; }
    /**
     * The from argument is ignored; the array is kept whole.
     */
    public void set2940DealsData(int[] data, int from) { dealsData2940 = data; }

    /** Turnover in percent: volume over the circulating shares (data2939[6]). */
    public int getmHs() {
        // A turnover given by the HTTP quote is returned as it is.
        if (hs != null) return hs;
        int flow = mData2939 != null && mData2939.length > 6 ? mData2939[6] : 0;
        // Volume times 10000 over circulating shares, so 5000 over 1,000,000 gives 50; no
        // circulating share count gives 0 instead of a division by zero.
        return flow == 0 ? 0 : (int) (mVol * 10000L / flow);
    }
    public long getmFlowStockNum() { return flowStockNum != null ? flowStockNum : d2939(6); }
    public long getmTotalStock() { return totalStock != null ? totalStock : d2939(7); }
    /** Bid/ask volume difference ratio in 1/100 percent, from the order book. */
    public int getmWb() {
        // An order-book ratio given by the HTTP quote is returned as it is.
        if (wb != null) return wb;
        if (dealsData2940 == null) return 0;
        // The pairs are price then volume, sell levels first and buy levels after; a 20-int array
        // gives half = 5, sell volumes at 1, 3 … 9 and buy volumes at 11, 13 … 19.
        int half = dealsData2940.length / 4, sell = 0, buy = 0;
        for (int i = 0; i < half; i++) {
            sell += dealsData2940[i * 2 + 1];
            buy += dealsData2940[(half + i) * 2 + 1];
        }
        // (buy − sell) × 10000 / (buy + sell): buy 300 and sell 100 give 5000; an empty book gives
        // 0.
        return buy + sell == 0 ? 0 : (int) ((buy - sell) * 10000L / (buy + sell));
    }
    /** Price/earnings on the static and on the trailing twelve months earnings per share. */
    public String getJtsyl() { return pe(stockStatic == null ? 0 : stockStatic.jingTaiMeiGuShouYi); }
    public String getTtmsyl() { return pe(stockStatic == null ? 0 : stockStatic.ttmMeiGuShouYi); }
    /**
     * Uses the HTTP value when set; otherwise price × 10000 / dynamic EPS, truncated to int, and 0
     * without static data or with zero EPS.
     */
    public int getmSyl() { return syl != null ? syl : stockStatic == null || stockStatic.dongTaiMeiGuShouYi == 0 ? 0 : (int) (price(zxj) * 10000 / stockStatic.dongTaiMeiGuShouYi); }
    /**
     * Same pattern as getmSyl, with net assets per share as the divisor.
     */
    public int getmSjl() { return sjl != null ? sjl : stockStatic == null || stockStatic.meiGuJingZhiChan == 0 ? 0 : (int) (price(zxj) * 10000 / stockStatic.meiGuJingZhiChan); }
    /** Set from the quote SDK's flags when it sends them; otherwise read from the static data. */
    private Boolean profit, voteDifference;
    /**
     * A null flag means the SDK sent none, and the trailing EPS sign decides.
     */
    public boolean isProfit() { return profit != null ? profit : stockStatic != null && stockStatic.ttmMeiGuShouYi > 0; }
    /**
     * Without an SDK flag, bit 0 of JSBAttr in the static data decides.
     */
    public boolean isVoteDifference() { return voteDifference != null ? voteDifference : stockStatic != null && (stockStatic.JSBAttr & 1) != 0; }
    public void setProfit(boolean profit) { this.profit = profit; }
    public void setVoteDifference(boolean voteDifference) { this.voteDifference = voteDifference; }
    public int getTradeNumForNewThreeMarket() { return mTraderNumber; }

    /**
     * Scales back to a real price: 1234 with decimal length 2 gives 12.34.
     */
    private float price(int v) { return (float) (v / Math.pow(10, mDecimalLen)); }
    private String pe(int eps) {
        // A zero EPS or no latest price gives "--" instead of a division by zero.
        if (eps == 0 || zxj == 0) return "--";
        // EPS is divided after scaling the price by 10000: price 12.34 and EPS 5000 give "24.68".
        return String.format(java.util.Locale.US, "%.2f", price(zxj) * 10000 / eps);
    }
    /** A market value in 万 yuan, as the 2940 quote gives it, in 万亿, 亿 or 万. */
    private static String formatLarge(long v) {
        // 250,000,000 万 gives "2.50万亿"; 35,000 万 gives "3.50亿"; 500 stays "500万".
        if (Math.abs(v) >= 100000000L) return String.format(java.util.Locale.US, "%.2f万亿", v / 1e8);
        if (Math.abs(v) >= 10000L) return String.format(java.util.Locale.US, "%.2f亿", v / 1e4);
        return v + "万";
    }
    /**
     * Builds the pattern from the decimal length, so decimal length 3 formats 12345 as "12.345".
     */
    private String fmt(int v) { return String.format(java.util.Locale.US, "%." + mDecimalLen + "f", price(v)); }

    /** The latest price, or the previous close before the first deal. */
    public String getCurrentValue() { return currentValueText != null ? currentValueText : zxj == 0 && cp == 0 ? "--" : fmt(zxj == 0 ? cp : zxj); }
    /** Change against the previous close; a fall carries its minus sign, the price header adds the plus of a rise. */
    public String getZfValue() {
        if (zfValueText != null) return zfValueText;
        if (zxj == 0 || cp == 0) return "--";
        // zxj 1050 and cp 1000 at decimal length 2 give "0.50"; a fall gives a leading minus from
        // the format.
        return fmt(zxj - cp);
    }
    /** Change in percent against the previous close, signed, with a percent sign. */
    public String getZf() {
        if (zfText != null) return zfText;
        if (zxj == 0 || cp == 0) return "--";
        // zxj 1050 and cp 1000 give "+5.00%"; an unchanged price gives "0.00%" with no sign.
        return (zxj > cp ? "+" : "") + String.format(java.util.Locale.US, "%.2f%%", (zxj - cp) * 100f / cp);
    }
    /** The change in percent the price header shows beside the change. */
    public String getZfSymbol() { return getZf(); }

    // ---------------------------------------------------------------- minute chart
    public int getMinIndex() { return minIndex; }
    public void setMinIndex(int i) { minIndex = i; }
    public int getMinTotalPoint() { return minTotalPoint; }
    public void setMinTotalPoint(int p) { minTotalPoint = p; }
    public int[][] getMinData() { return minData; }
    public void setMinData(int[][] d) { minData = d; }
    public int getMinLength() { return minLength; }
    public void setMinLength(int l) { minLength = l; }
    public long[] getMinTradeVolum() { return minTradeVolum; }
    public void setMinTradeVolum(long[] v) { minTradeVolum = v; }
    public int[] getMinTime() { return minTime; }
    public void setMinTime(int[] t) { minTime = t; }
    public int getMinOffset() { return minOffset; }
    public void setMinOffset(int o) { minOffset = o; }
    public void setMinFirstOpen(int t) { minFirstOpen = t; }
    public void setLatestColse(int t) { latestClose = t; }
    public int getMinLatestColse() { return latestClose; }
    public int[] getCurrentData() { return currentData; }
    public void setCurrentData(int[] d) { currentData = d; }
    public int[] getmAveragePrice() { return mAveragePrice; }
    public void setmAveragePrice(int[] d) { mAveragePrice = d; }
    public int[] getTradeVolum() { return tradeVolum; }
    public void setTradeVolum(int[] d) { tradeVolum = d; }
    public int[][] getMinFiveRange() { return minFiveRange; }
    public void setMinFiveRange(int[][] r) { minFiveRange = r; }
    public int[][] getMinLevel2Range() { return minLevel2Range; }
    public void setMinLevel2Range(int[][] r) { minLevel2Range = r; }
    public int[][] getBs() { return bs; }
    public void setBs(int[][] v) { bs = v; }
    public int[][] getBsTag() { return bsTag; }
    public void setBsTag(int[][] v) { bsTag = v; }
    public DealTime getDealTime() { return dealTime; }
    public void setDealTime(DealTime t) { dealTime = t; }
    public int getMinChartMaxShowPrice() { return minChartMaxShowPrice; }
    public int getMinChartMinShowPrice() { return minChartMinShowPrice; }
    public void setStockDrawMaxMin(int max, int min) { minChartMaxShowPrice = max; minChartMinShowPrice = min; }
    public int getKChartMaxShowPrice() { return kChartMaxShowPrice; }
    public int getKChartMinShowPrice() { return kChartMinShowPrice; }
    public void setKChartStockDrawMaxMin(int max, int min) { kChartMaxShowPrice = max; kChartMinShowPrice = min; }
    public int getKeChuangPoint() { return keChuangPoint; }
    /** After-hours fixed-price trading of STAR stocks adds the 15:05-15:30 minutes to the chart. */
    public void setKeChuangPoint() { keChuangPoint = stock3302Vo != null && stock3302Vo.isAfterHoursTrading() ? 26 : 0; }
    /** IOPV of the previous day per minute, for ETFs. */
    public int[] getPreIOPVArray() { return preIOPVArray; }
    public void setPreIOPVArray(int[] v) { preIOPVArray = v; }
    private int[] preIOPVArray;

    /** Drops the minute data so that the next 2942 answer starts a new session. */
    public void cleanMinData() {
        // Resetting index, length and offset together keeps the next minute answer from appending
        // after old points.
        minIndex = 0;
        minLength = 0;
        minOffset = 0;
        minData = null;
        minTradeVolum = null;
        minTime = null;
        // Cleared in place, so a list handed to setMinDealData is emptied as well.
        minDealData.clear();
    }

    /** Tick deals, newest last; each row is the int array the 2978 push or request carries. */
    public List<int[]> getMinDealData() { return minDealData; }
    public List<int[]> getOptionMinDealData() { return minDealData; }
    public void setStoreMinDealData(boolean store) { storeMinDealData = store; }
    /**
     * Null deals are skipped, and nothing is kept while storing is switched off.
     */
    public void saveMinDealData(int[] deal) { if (storeMinDealData && deal != null) minDealData.add(deal); }
    public int getPushTime() { return pushTime; }
    public void savePushTime(int time) { pushTime = time; }
    public boolean getCountinueRequest() { return continueRequest; }
    public void setContinueRequest(boolean c) { continueRequest = c; }
    public boolean getRegister2978Push() { return register2978Push; }
    public void setRegister2978Push(boolean r) { register2978Push = r; }
    public long getCjl2978() { return cjl2978; }
    public void setCjl2978(long v) { cjl2978 = v; }
    public long getNP2978() { return np2978; }
    public void setNP2978(long v) { np2978 = v; }

    // ---------------------------------------------------------------- K-line
    public int[][] getKData() { return kData; }
    public void setKData(int[][] d) { kData = d; }
    public long[] getKVolData() { return kVolData; }
    public void setKVolData(long[] d) { kVolData = d; }
    public long[] getKAmountData() { return kAmountData; }
    public void setKAmountData(long[] d) { kAmountData = d; }
    public int[][] getPrototypeKData() { return prototypeKData; }
    public void setPrototypeKData(int[][] d) { prototypeKData = d; }
    public long[] getPrototypeKVolData() { return prototypeKVolData; }
    public void setPrototypeKVolData(long[] d) { prototypeKVolData = d; }
    public int getKLineOffset() { return kLineOffset; }
    public void setKLineOffset(int o) { kLineOffset = o; }
    public int getKIndexDay() { return kIndexDay; }
    public void setKIndexDay(int d) { kIndexDay = d; }
    public void setKNowDay(int d) { kNowDay = d; }
    public void setPeriod(Object period) { this.period = period; }
    public FiveDayData[] getFiveDayDatas() { return fiveDayDatas; }
    /** Previous close of the oldest of the five days. */
    public int getFiveCp() {
        // Returns the close of the first filled slot in array order; with no five-day data it
        // falls back to the stock's own previous close.
        for (FiveDayData d : fiveDayDatas) if (d != null) return d.closePrice;
        return cp;
    }
    public void clearFiveDayDatas() { java.util.Arrays.fill(fiveDayDatas, null); }
    /** Whether minute data of any of the five days has arrived. */
    public boolean getHasFiveDayData() {
        // A slot counts only when its minute array has at least one row.
        for (FiveDayData d : fiveDayDatas) if (d != null && d.mMinData != null && d.mMinData.length > 0) return true;
        return false;
    }
    public Map<Integer, Integer> getSanBanReferencesPriceMap() { return sanBanReferencesPriceMap; }
    public int getSanBanIndex() { return sanBanIndex; }

    public void refreshMinChart3010Data(ArrayList<Api3010Item> items) { fill3010(minChart3010, items); }
    public void refreshKChart3010Data(ArrayList<Api3010Item> items) { fill3010(kChart3010, items); }
    private static void fill3010(Map<Integer, Api3010Item> map, List<Api3010Item> items) {
        map.clear();
        // Keyed by time, so two items of the same time keep the later one.
        for (Api3010Item item : items) map.put(item.time, item);
    }
    public Api3010Item getMinChart3010Item(int time) { return minChart3010.get(time); }
    public Api3010Item getKChart3010Item(int date) { return kChart3010.get(date); }

    // ---------------------------------------------------------------- extension packets
    public BondVo getBondVo() { if (bondVo == null) bondVo = new BondVo(this); return bondVo; }
    public Stock3017Vo getStock3017Vo() { if (stock3017Vo == null) stock3017Vo = new Stock3017Vo(this); return stock3017Vo; }
    public Stock3216Vo getmStock3216Vo() { if (mStock3216Vo == null) mStock3216Vo = new Stock3216Vo(); return mStock3216Vo; }
    public Stock3217Vo getStock3217Vo() { if (stock3217Vo == null) stock3217Vo = new Stock3217Vo(); return stock3217Vo; }
    public Stock3301Vo getStock3301Vo() { if (stock3301Vo == null) stock3301Vo = new Stock3301Vo(this); return stock3301Vo; }
    public Stock3302Vo getStock3302Vo() { if (stock3302Vo == null) stock3302Vo = new Stock3302Vo(this); return stock3302Vo; }
    public Stock3303Vo getStock3303Vo() { if (stock3303Vo == null) stock3303Vo = new Stock3303Vo(this); return stock3303Vo; }
    public Stock3304Vo getStock3304Vo() { if (stock3304Vo == null) stock3304Vo = new Stock3304Vo(); return stock3304Vo; }
    public Stock3311Vo getStock3311Vo() { if (stock3311Vo == null) stock3311Vo = new Stock3311Vo(this); return stock3311Vo; }
    public Stock3312Vo getStock3312Vo() { if (stock3312Vo == null) stock3312Vo = new Stock3312Vo(this); return stock3312Vo; }
    public Stock3313Vo getStock3313Vo() { if (stock3313Vo == null) stock3313Vo = new Stock3313Vo(this); return stock3313Vo; }
    public Stock3320Vo getStock3320Vo() { if (stock3320Vo == null) stock3320Vo = new Stock3320Vo(this); return stock3320Vo; }
    /** The 3329 figures the page decodes (onApi3329Received fills getApi3329Data). */
    public Stock3329Vo getStock3329Vo() { return getApi3329Data(); }
    public Stock3343Vo getStock3343Vo() { if (stock3343Vo == null) stock3343Vo = new Stock3343Vo(this); return stock3343Vo; }
    public Stock3344Vo getStock3344Vo() { if (stock3344Vo == null) stock3344Vo = new Stock3344Vo(this); return stock3344Vo; }
    public Stock3345Vo getStock3345Vo() { if (stock3345Vo == null) stock3345Vo = new Stock3345Vo(this); return stock3345Vo; }
    public Stock3371Vo getStock3371Vo() { if (stock3371Vo == null) stock3371Vo = new Stock3371Vo(this); return stock3371Vo; }
    public Stock3378Vo getStock3378Vo() { if (stock3378Vo == null) stock3378Vo = new Stock3378Vo(this); return stock3378Vo; }
    /**
     * Not lazy: null until setStock3404Vo is called.
     */
    public Stock3404Vo getStock3404Vo() { return stock3404Vo; }
    public void setStock3404Vo(Stock3404Vo vo) { stock3404Vo = vo; }
    public Stock3435Vo getStock3435Vo() { if (stock3435Vo == null) stock3435Vo = new Stock3435Vo(this); return stock3435Vo; }
    public Stock3801Vo getStock3801Vo() { if (stock3801Vo == null) stock3801Vo = new Stock3801Vo(this); return stock3801Vo; }
    public Stock3802Vo getStock3802Vo() { if (stock3802Vo == null) stock3802Vo = new Stock3802Vo(this); return stock3802Vo; }
    public Stock3803Vo getStock3803Vo() { if (stock3803Vo == null) stock3803Vo = new Stock3803Vo(this); return stock3803Vo; }
    public Stock3804Vo getStock3804Vo() { if (stock3804Vo == null) stock3804Vo = new Stock3804Vo(); return stock3804Vo; }
    public ArrayList<Stock3214Vo> getStock3214List() { return stock3214List; }

    public Api2955_4416 getApi2955_4416Data() { return api2955_4416; }
    public Api2990 getApi2990Data() { return api2990; }
    public Api2206 getApi2206Data() { return api2206; }
    public Api2994 getApi2994Data() { return api2994; }
    public Api2917 getApi2917Data() { return api2917; }
    public Api3329 getApi3329Data() { if (api3329 == null) api3329 = new Api3329(); return api3329; }


    // ---------------------------------------------------------------- values given by the HTTP quote
    private QuoteItem quoteItem;
    private String currentValueText, zfText, zfValueText;
    private Integer zt, dt, hs, wb, syl, sjl;
    private Long flowStockNum, totalStock, flowStockValue, wpVol;
    private int securitiesDelayTime;
    private long plateTotalMarketValue;
    public QuoteItem getQuoteItem() { return quoteItem; }
    public void setQuoteItem(QuoteItem item) { quoteItem = item; }
    public void setCurrentValue(String v) { currentValueText = v; }
    public void setZf(String v) { zfText = v; }
    public void setZfValue(String v) { zfValueText = v; }
    public void setZt(int v) { zt = v; }
    public void setDt(int v) { dt = v; }
    public void setHs(int v) { hs = v; }
    public void setWb(int v) { wb = v; }
    public void setSyl(int v) { syl = v; }
    public void setSjl(int v) { sjl = v; }
    public void setFlowStockNum(long v) { flowStockNum = v; }
    public void setTotalStock(long v) { totalStock = v; }
    public void setFlowStockValue(long v) { flowStockValue = v; }
    public void setmWpVol(int v) { wpVol = (long) v; }
    public void setSecuritiesDelayTime(int t) { securitiesDelayTime = t; }
    public void setTransactionStatus(int s) { stockDealState = (char) s; }
    public void setPlateTotalMarketValue(long v) { plateTotalMarketValue = v; }
    public int getmRatioAH() { return mRatioAH; }
    /** The static record that a later 2939 tail is read into. */
    public StockStatic getStockStaticForParse() { if (stockStatic == null) stockStatic = new StockStatic(); return stockStatic; }
    public void setMarket(String market) { this.market = market; }
    private String market;

    // ---------------------------------------------------------------- indicator series
    private int[][] kddx, kddy, kddz, kSupl, minBSVol;
    private int kddxIndexDay, kddyIndexDay, kddzIndexDay, kSuplIndexDay;
    private int[] minDDX, minDealChaLiang, hsZdNum, exRightsTime, exRightsMulti, exRightsAdd, exRightsId;
    private boolean needExRight = true;
    private String[] data2997, stockChartDetailLabels, detailData;
    private int[] detailDataColor;
    private int api2987ExecRightDay, api2987ExecPrice, api2987ExecDelen, sanBanIndex;
    private Vector<ContributeItem> minContrs, maxContrs;
    // rows of TableLayoutGroup.RowModel
    private final List plate2955Data = new ArrayList(), hsIndex2955Data = new ArrayList();
    private final ArrayList<StockAttributeItem> mStockAttribute = new ArrayList<>();
    public int[][] getKDDX() { return kddx; }
    public void setKDDX(int[][] v) { kddx = v; }
    public int[][] getKDDY() { return kddy; }
    public void setKDDY(int[][] v) { kddy = v; }
    public int[][] getKDDZ() { return kddz; }
    public void setKDDZ(int[][] v) { kddz = v; }
    public int[][] getKSupl() { return kSupl; }
    public void setKSupl(int[][] v) { kSupl = v; }
    public int getKDDXIndexDay() { return kddxIndexDay; }
    public void setKDDXIndexDay(int d) { kddxIndexDay = d; }
    public int getKDDYIndexDay() { return kddyIndexDay; }
    public void setKDDYIndexDay(int d) { kddyIndexDay = d; }
    public int getKDDZIndexDay() { return kddzIndexDay; }
    public void setKDDZIndexDay(int d) { kddzIndexDay = d; }
    public int getKSuplIndexDay() { return kSuplIndexDay; }
    public void setKSuplIndexDay(int d) { kSuplIndexDay = d; }
    public int getKNowDay() { return kNowDay; }
    // The per-minute 2922 / 2923 / 2924 series hold one slot per chart point of the day.
    public int[] getMinDDX() {
        // Reallocated when minTotalPoint changed, which discards earlier values; set the point
        // count before filling the array.
        if (minDDX == null || minDDX.length != minTotalPoint) minDDX = new int[minTotalPoint];
        return minDDX;
    }
    public void setMinDDX(int[] v) { minDDX = v; }
    public int[] getMinDealChaLiang() {
        if (minDealChaLiang == null || minDealChaLiang.length != minTotalPoint) minDealChaLiang = new int[minTotalPoint];
        return minDealChaLiang;
    }
    public void setMinDealChaLiang(int[] v) { minDealChaLiang = v; }
    public int[][] getMinBSVol() {
        // Two ints per chart point, reallocated like getMinDDX.
        if (minBSVol == null || minBSVol.length != minTotalPoint) minBSVol = new int[minTotalPoint][2];
        return minBSVol;
    }
    public void setMinBSVol(int[][] v) { minBSVol = v; }
    public int[] getHsZdNum() { return hsZdNum; }
    public void setHsZdNum(int[] v) { hsZdNum = v; }
    public int[] getExRightsTime() { return exRightsTime; }
    public void setExRightsTime(int[] v) { exRightsTime = v; }
    public void setExRightsMulti(int[] v) { exRightsMulti = v; }
    public void setExRightsAdd(int[] v) { exRightsAdd = v; }
    public int[] getExRightsId() { return exRightsId; }
    public void setExRightsId(int[] v) { exRightsId = v; }
    public boolean needExRight() { return needExRight; }
    public void setNeedExRight(boolean v) { needExRight = v; }
    public String[] get2997Data() { return data2997; }
    public void set2997Data(String[] v) { data2997 = v; }
    public String[] getStockChartDetailLabels() { return stockChartDetailLabels; }
    public void setStockChartDetailLabels(String[] v) { stockChartDetailLabels = v; }
    public String[] getDetailData() { return detailData; }
    public int[] getDetailDataColor() { return detailDataColor; }
    /**
     * Fills the 盘口 popup's values and colours through the row filler of the stock's kind: by the
     * labels set here, or in the filler's own row order, which the popup's label arrays follow
     * (29 rows hold the longest, FullRowFiller's); "--" where the filler writes nothing.
     */
    public void resetDetailData(int type) {
        // At least 29 slots, more when the label array set here is longer.
        int n = Math.max(stockChartDetailLabels != null ? stockChartDetailLabels.length : 0, 29);
        // The arrays are kept while their size fits, so a view holding them sees the refreshed
        // values.
        if (detailData == null || detailData.length != n) {
            detailData = new String[n];
            detailDataColor = new int[n];
        }
        // Every slot starts as "--" so rows the filler skips show a dash.
        java.util.Arrays.fill(detailData, "--");
        // The factory chooses the row filler from this stock's kind; it writes into the arrays in
        // place.
        QuoteFieldsFactory.create(this).applyRows(this, stockChartDetailLabels, detailData, detailDataColor);
    }
    public void setApi2987ExecRightDay(int v) { api2987ExecRightDay = v; }
    public void setApi2987ExecPrice(int v) { api2987ExecPrice = v; }
    public void setApi2987ExecDelen(int v) { api2987ExecDelen = v; }
    public void setSanBanIndex(int i) { sanBanIndex = i; }
    /**
     * Copies into the kept map, so references obtained from the getter stay valid; null just
     * empties it.
     */
    public void setSanBanReferencesPriceMap(Map<Integer, Integer> map) { sanBanReferencesPriceMap.clear(); if (map != null) sanBanReferencesPriceMap.putAll(map); }
    public Vector<ContributeItem> getMinContrs() { return minContrs; }
    public void setMinContrs(Vector<ContributeItem> v) { minContrs = v; }
    public Vector<ContributeItem> getMaxContrs() { return maxContrs; }
    public void setMaxContrs(Vector<ContributeItem> v) { maxContrs = v; }
    public List getPlate2955Data() { return plate2955Data; }
    public List getHsIndex2955Data() { return hsIndex2955Data; }
    /** The page fills the list it got from getPlate2955Data and hands it back: that list is kept as it is. */
    public void setPlate2955Data(List rows) { if (rows == plate2955Data) return; plate2955Data.clear(); if (rows != null) plate2955Data.addAll(rows); }
    /** What the title's attribute popup lists: the full name the 3344 reply brings (bit 5). */
    public ArrayList<StockAttributeItem> getmStockAttribute() {
        // Rebuilt on every call into the same list, so a list obtained earlier changes too.
        mStockAttribute.clear();
        // Reads the 3344 field directly: if that record was never created the list stays empty.
        String longName = stock3344Vo != null ? stock3344Vo.getLongName() : null;
        if (longName != null && longName.length() > 0) mStockAttribute.add(new StockAttributeItem("全称：" + longName, null, 0));
        return mStockAttribute;
    }
    /**
     * A null list installs a fresh empty one, so getMinDealData never returns null; a given list
     * is kept, not copied.
     */
    public void setMinDealData(List<int[]> data) { minDealData = data == null ? new ArrayList<int[]>() : data; }
    /** Keeps a pushed pre-market deal (time, price, matched and unmatched volume) on the 3320 list. */
    public void saveBeforeTradeData(long[] infos) { getStock3320Vo().addPushData(infos); }
    /**
     * Copies into the kept list, so the getter's reference stays valid.
     */
    public void setStock3214List(ArrayList<Stock3214Vo> list) { stock3214List.clear(); if (list != null) stock3214List.addAll(list); }
    public void setmStock3216Vo(Stock3216Vo vo) { mStock3216Vo = vo; }
    public void setStock3217Vo(Stock3217Vo vo) { stock3217Vo = vo; }
    public Stock3314Vo getStock3314Vo() { if (stock3314Vo == null) stock3314Vo = new Stock3314Vo(); return stock3314Vo; }
    private Stock3314Vo stock3314Vo;
    /** Totals of the whole order book (level 2). */
    public BuySellPriceVolume getBuySellPriceVolume() { return buySellPriceVolume; }
    private final BuySellPriceVolume buySellPriceVolume = new BuySellPriceVolume();
    /** Tick deals with the pre-market push of 3320, for the deal detail list. */
    public StockHistoryDealDetailVo getStockMinDealDetail() { if (minDealDetail == null) minDealDetail = new StockHistoryDealDetailVo(this); return minDealDetail; }
    private StockHistoryDealDetailVo minDealDetail;
    private MinParams localMinParam;
    /**
     * Built on first call; its four indicators all read this stock.
     */
    public MinParams getLocalMinParam() { if (localMinParam == null) localMinParam = new MinParams(); return localMinParam; }

    /** The indicators of the minute chart of this stock. */
    public class MinParams {
        /**
         * Each indicator is bound to the enclosing stock instance.
         */
        private final MacdData macd = new MacdData(StockVo.this);
        private final MinParamKdj kdj = new MinParamKdj(StockVo.this);
        private final MinParamRsi rsi = new MinParamRsi(StockVo.this);
        private final MinParamCcl ccl = new MinParamCcl(StockVo.this);

        public MacdData getMacdData() { return macd; }
        public MinParamKdj getKdjData() { return kdj; }
        public MinParamRsi getRsiData() { return rsi; }
        public MinParamCcl getCclData() { return ccl; }
    }

    public Stock3305Vo getStock3305Vo() { if (stock3305Vo == null) stock3305Vo = new Stock3305Vo(); return stock3305Vo; }
    public Stock3315Vo getStock3315Vo() { if (stock3315Vo == null) stock3315Vo = new Stock3315Vo(); return stock3315Vo; }
    public Stock3331Vo getStock3331Vo() { if (stock3331Vo == null) stock3331Vo = new Stock3331Vo(this); return stock3331Vo; }
    public Stock3333Vo getStock3333Vo() { if (stock3333Vo == null) stock3333Vo = new Stock3333Vo(this); return stock3333Vo; }
    private Stock3305Vo stock3305Vo;
    private Stock3315Vo stock3315Vo;
    private Stock3331Vo stock3331Vo;
    private Stock3333Vo stock3333Vo;

    /** Drops the K-line arrays; the chart requests them again from position pos. */
    public void cleanKlineData(int pos) {
        // Drops both the adjusted and the prototype arrays together, so no chart mixes old bars
        // with a new request.
        kData = null;
        kVolData = null;
        kAmountData = null;
        prototypeKData = null;
        prototypeKVolData = null;
        kLineOffset = 0;
        kIndexDay = 0;
        // The K-line indicator series are aligned to the bars and must go with them.
        kddx = kddy = kddz = kSupl = null;
        kddxIndexDay = kddyIndexDay = kddzIndexDay = kSuplIndexDay = 0;
        // Only the K-line cost distributions are cleared; the minute-chart ones stay.
        kChart3010.clear();
    }

    /** Drops all quote data of the stock before it is requested again. */
    public void cleanData() {
        // Resets minute data, K-line data and the five days first, then the dynamic quote values;
        // identity, previous close and decimal length are kept.
        cleanMinData();
        cleanKlineData(0);
        clearFiveDayDatas();
        zxj = mOp = mUp = mDp = mJj = mXsVol = mTotalAmount = 0;
        mVol = mNpVol = 0;
        dealsData2940 = null;
        minFiveRange = null;
        minDDX = minDealChaLiang = null;
        minBSVol = null;
        minContrs = maxContrs = null;
        // Cleared in place because both lists are final and shared with the views.
        plate2955Data.clear();
        hsIndex2955Data.clear();
    }

    // 2930/2931 capital flow, 2973 big-order inflow, 2976/3205 short-term moves
    private Api2930 api2930 = new Api2930();
    private Api2931 api2931 = new Api2931();
    private Api2973 api2973 = new Api2973();
    private Api2977 api2976 = new Api2977(), api3205All = new Api2977(), api3205RalraTor = new Api2977();
    public Api2930 getApi2930() { return api2930; }
    public void setApi2930(Api2930 a) { api2930 = a; }
    public Api2931 getApi2931() { return api2931; }
    public void setApi2931(Api2931 a) { api2931 = a; }
    public Api2973 getApi2973() { return api2973; }
    public void setApi2973(Api2973 a) { api2973 = a; }
    public Api2977 getmApi2976() { return api2976; }
    public void setmApi2976(Api2977 a) { api2976 = a; }
    public Api2977 getmApi3205DataAll() { return api3205All; }
    public Api2977 getmApi3205DataRalraTor() { return api3205RalraTor; }

    public static class Api2930 {
        public int totalSell, sellAvgPrice, totalBuy, buyAvgPrice, ddx, orderNumCha;
        public int buyOrder4BBig, sellOrder4BBig, buyOrder4Big, sellOrder4Big, buyOrder4Middle, sellOrder4Middle, buyOrder4Small, sellOrder4Small;
    }

    public static class Api2931 {
        public int position;
        public int buyMiddleRate, buyBigRate, buyBBigRate, sellMiddleRate, sellBigRate, sellBBigRate, buyNum4Large, sellNum4Large, OrgBuyNum, OrgSellNum;
        public final Vector<Api2931Item> items = new Vector<>();
    }

    /** One large deal of the plate detail: type, HH:MM time and volume. */
    public static class Api2931Item {
        public int type;
        public String time, vol;
    }

    public static class Api2973 {
        public String bigDayCapitalInflows;
    }

    /** A list of short-term move records. */
    public static class Api2977 {
        public final ArrayList<ShortThreadVo> items = new ArrayList<>();
    }

    // ---------------------------------------------------------------- nested data
    /** Capital flow and valuation of one stock (2955 with field mask 4416). */
    public static class Api2955_4416 {
        public int decLen, type, cp, kp, lp, up, dp, cje, wb, syl, sjl;
        public int zjlrDay, zjlcDay, zjlrDay5, zjlcDay5, zjcjeDay5, zjlrDay30, zjlcDay30, zjcjeDay30;
    }

    /** Bond repo / warrant figures (2990): days, prices and basis points; -1 means not given. */
    public static class Api2990 {
        /**
         * -1 marks a figure the reply did not give; jqjjbp, zdbp and zdjjbp start at 0 instead.
         */
        public int kyr = -1, kqr = -1, sjzyts = -1, jqjj = -1, jqzs = -1, jqjjbp, zdbp, zdjjbp;
        public float ttmsyl, jtsyl;
        public String ghj;
    }

    /** Rise/fall statistics of an index (2206); the same record the market screens decode. */
    public static class Api2206 extends com.torvetor.market.model.Api2206 {
    }

    /** Graded fund figures (2994), already formatted. */
    public static class Api2994 {
        public int fundType;
        /**
         * Every text starts as "--" until a 2994 reply fills it.
         */
        public String premiumPrice = "--", montherFundRealTimeValue = "--", upMontherFundRise = "--", downMontherFundDown = "--", hideProfit = "--", priceLeverage = "--";
    }

    /** Level-2 order queue at the best prices (2917). */
    public static class Api2917 {
        public int queueId, queueTypeDes;
        public String[] buydata, selldata, buyList, sellList;
    }

    /** Convertible bond quote of this stock or bond (3329), decoded from a reader. */
    public class Api3329 extends Stock3329Vo {
        /**
         * Inner class so that its base record is built with the enclosing stock.
         */
        Api3329() { super(StockVo.this); }

        public void decode(app.net.request.ByteReader reader) {
            // Cleared first so that fields absent from this reply do not keep values of an earlier
            // one.
            clear();
            // The reads follow the packet order: price decimals and rate decimals (a byte each),
            // the sign as a long, then parseData reads the rest.
            priceDecimal = reader.readByteSafe();
            rateDecimal = reader.readByteSafe();
            sign = reader.readLong64();
            parseData(reader);
        }

        /** Conversion is open until the maturity date (dates are yyyyMMdd). */
        public boolean canConvert() { return daoQiRiQi == 0 || today() <= daoQiRiQi; }

        /** Holders may sell back from the put start date on. */
        public boolean canResale() { return huiShouQiShiRi != 0 && today() >= huiShouQiShiRi; }

        private long today() {
            // The date as a yyyyMMdd number in the device's time zone; such fixed-width numbers
            // compare in calendar order, which the two checks above rely on.
            return Long.parseLong(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(new java.util.Date()));
        }
    }

    /** One of the five days of the five-day chart. */
    public static class FiveDayData {
        public int dateTime;
        public int closePrice;
        public int minLen;
        /**
         * Minute rows of that day and their length in minLen; getHasFiveDayData checks that this
         * array is not empty.
         */
        public int[][] mMinData;
        public int[] mMinVol;
    }

    /**
     * Running totals of the tick-by-tick long/short indicator; mDKZH has a row per minute:
     * [0] accumulated active funds, [1] active funds.
     */
    public static class ZhuBiDataVo {
        /**
         * Null until the tick indicator is computed; the max and min fields bound the two columns
         * for drawing.
         */
        public int[][] mDKZH;
        public int maxDuoKong, minDuoKong, maxZiJinLeiJi, minZiJinLeiJi;
    }

    /** Double-volume marks of the minute chart. */
    public static class ApiDoubleVol {
        public int dayHight, firstTpPosition, secondTpPosition;
    }

    /** Cost distribution of one day (3010). */
    public class Api3010Item {
        /** Day (yyyyMMdd) or minute of the distribution, and the decimal length of its prices. */
        public int time, delen;
        /**
         * Price levels of this distribution, each with total and large-holder volume.
         */
        public List<Api3010PriceItem> priceList;
        /** Share of holders in profit, in percent. */
        public int profit_rate;
        /** Average cost, of the large holders, and the 70% and 90% cost ranges, formatted. */
        public String averageCost, bigAverageCost, senvenLowLimite, senvenUpLimite, nineLowLimite, nineUpLimite;
        /** Main-force distribution: result flag, volume, amount and average price. */
        public int result, vol, avPrice;
        /**
         * Amount of the main-force distribution, kept as long beside its int volume and average
         * price.
         */
        public long amount;
    }

    /** Volume held at one price of a cost distribution. */
    public class Api3010PriceItem {
        public int price;
        /** Volume held at the price, all holders and large holders. */
        public int vol, bigVol;
    }
}
