/*
 * Holds the latest bond market-data records for one StockVo and turns raw numeric fields into
 * display strings. Each updateXXXX method ignores null and either replaces its record or, for the
 * paged records, merges the new page into the one already held through that record's own update.
 * The caller uses needRequestMore* and the get*Position methods to fetch further pages.
 * getBond3353 and getBond3356 hide a record until its count reaches its total. onDealTypeChange,
 * clearLevel2Data and clearData drop records, and updateDealData builds the left-chart data and
 * hands it to a MoveManager.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.text.TextUtils;

import com.android.dazhihui.ui.model.stock.RangeDisplayData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MoveManager;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.Functions;

import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockFieldFormatter;
import app.util.StockFormatUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BondVo {
    /**
     * Serves two roles: the minimum text length at which formatAmount(long) switches to 亿, and the
     * number of price rows per side in fillRangeData.
     */
    private final static int DIGITAL_COUNT_WAN = 5;
    private final static int UNIT_WAN = 10000;
    private final static int UNIT_YI = 100000000;
    private final static long TIMES_SECOND_TO_MILLISECOND = 1000L;
    private final static String EMPTY = "--";
    /**
     * Keeps at most one fraction digit, e.g. 12345 / 10000 = 1.2345 gives "1.2".
     */
    private final static DecimalFormat VOLUME = new DecimalFormat(".#");
    private final static DecimalFormat RATE = new DecimalFormat("0.00");
    /**
     * The percent pattern multiplies by 100 and keeps four decimals, so 0.035 gives "3.5000%".
     */
    private final static DecimalFormat YIELD_RATE = new DecimalFormat("0.0000%");
    private static final int FIVE_RANGE_ITEM_COUNT = 10;
    public final StockVo stockVo;
    private Bond3352 bond3352;
    private Bond3353 bond3353;
    private Bond3354 right3354;
    private Bond3355 bond3355;
    private Bond3356 bond3356;
    private Bond3358 bond3358;
    private Bond3357 bond3357;
    private Bond3360 bond3360;
    private Bond3373 buy3373;
    private Bond3373 sell3373;
    private Bond3374 bond3374;
    private Bond3372 bond3372;
    /**
     * Stays 0 until setMarketDate stores a positive value, and isDateChanged treats 0 as "not
     * known yet".
     */
    private int marketDate;
    /**
     * Cached by updateDealData and rebuilt only when the deal type or mode changes.
     */
    private BaseLeftData leftDealData;
    /**
     * The current deal type, which onDealTypeChange compares against to decide whether to drop
     * records.
     */
    private BondConst.BondDeal bondDeal;

    public BondVo(StockVo vo) {
        this.stockVo = vo;
        // Requests go out as ALL until a deal type is chosen, so that is the type already held.
        bondDeal = vo.bondDeal != null ? vo.bondDeal : BondConst.BondDeal.ALL;
        String debugInfo = "BondVo create current:" + vo.bondDeal;
    }

    /**
     * Truncates volume * price / 10^scale to a long, then picks a unit. For example, 500 * 123456
     * / 100 = 617280 gives "61.73万". Amounts below 10000 print as digits, and amounts from 10^8 up
     * are divided twice by 10000 and suffixed 亿.
     */
    public static String formatAmount(long volume, long price, int scale) {
        if (volume == 0 || price == 0) {
            return EMPTY;
        }
        long amount = (long) (volume * price / Math.pow(10, scale));
        if (amount < UNIT_WAN) {
            return String.valueOf(amount);
        } else if (amount < UNIT_YI) {
            return RATE.format(amount / (1.0 * UNIT_WAN)) + "万";
        }
        return RATE.format(amount / (1.0 * UNIT_WAN) / UNIT_WAN) + "亿";
    }

    /**
     * The text from PriceFormatter.toWanText is labelled 万. Once it reaches five characters it
     * goes through StockFieldFormatter.toWanString and is labelled 亿 instead.
     */
    public static String formatAmount(long value) {
        if (value == 0) {
            return EMPTY;
        }
        String yuanValue = PriceFormatter.toWanText(value);
        if (yuanValue.length() >= DIGITAL_COUNT_WAN) {
            return StockFieldFormatter.toWanString(yuanValue, false) + "亿";
        }
        return yuanValue + "万";
    }

    /**
     * Treats value as days, so 730 gives "2.00年"; zero or negative gives "--".
     */
    public static String formatLeftPeriod(long value) {
        if (value > 0) {
            return RATE.format(value / 365.0) + "年";
        } else {
            return EMPTY;
        }
    }

    /**
     * Scales by 1e6, so 3250000 gives "3.25".
     */
    public static String formatYield(long value) {
        if (value == 0) {
            return EMPTY;
        }
        return RATE.format(value / 1e6);
    }

    public static String formatBalance(long result, int decimal) {
        if (result > 0) {
            return NumberFormatter.formatScaled(result, decimal) + "亿";
        } else {
            return EMPTY;
        }
    }

    /**
     * Zero is a valid period and gives "T+0"; only negative values give "--".
     */
    public static String formatSettlementPeriod(long value) {
        if (value >= 0) {
            return "T+" + value;
        }
        return EMPTY;
    }

    public static String formatPrice(long value, int length) {
        if (value == 0) {
            return EMPTY;
        }
        return PriceFormatter.formatLongPrice(value, length);
    }

    /**
     * Returns "--" only when both arguments are zero. Otherwise the text is length / 1e6 in
     * YIELD_RATE form, e.g. 35000 gives "3.5000%".
     */
    public static String formatYieldRate(long value, int length) {
        if (value == 0 && length == 0) {
            return EMPTY;
        }
        return YIELD_RATE.format(length / 1e6);
    }

    /**
     * 格式化债券年限的显示, 数值除以 10000 得到年
     */
    public static String formatBondPeriod(long value) {
        // For example, 35000 gives 3.5, shown as "3.50年"; zero or negative gives "--".
        double v = value / 10000.0;
        if (v > 0) {
            return RATE.format(v) + "年";
        } else {
            return BondVo.EMPTY;
        }
    }

    public static String formatDate(long value) {
        if (value == 0) {
            return EMPTY;
        }
        return String.valueOf(value);
    }

    /**
     * 把交易主体类型转成文本显示
     */
    public static String formatSubjectType(String text) {
        // Empty or unparsable text leaves value at 0, which matches no case and gives "--".
        int value = 0;
        try {
            if (!TextUtils.isEmpty(text)) {
                value = Integer.parseInt(text);
            }
        } catch (Exception ignored) {
        }
        switch (value) {
            case 1:
                return "自营";
            case 2:
                return "资管";
            case 3:
                return "机构经纪";
            case 4:
                return "个人经纪";
        }
        return EMPTY;
    }

    /**
     * value is in seconds and is scaled to milliseconds for Date; SimpleDateFormat renders it in
     * the device's default time zone.
     */
    public static String formatTime(long value) {
        if (value > 0) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINESE);
            return format.format(new Date(value * TIMES_SECOND_TO_MILLISECOND));
        }
        return EMPTY;
    }

    /**
     * Divides by 10^length, so 1234 with length 2 gives "12.34%".
     */
    public static String formatRate(long value, int length) {
        if (value == 0) {
            return EMPTY;
        }
        return RATE.format(value / Math.pow(10, length)) + "%";
    }


    public static String formatUrbanInvestment(int type) {
        switch (type) {
            case 0:
                return "否";
            case 1:
                return "是";
            case 2:
                return "全部";
        }
        // Unknown codes give an empty string here, not "--".
        return "";
    }

    /**
     * Goes through text, then float, then "%.2f", so any parse failure falls back to "--" like a
     * non-positive input.
     */
    public static String formatMainBalance(long bondB, int decimal) {
        if (bondB > 0) {
            try {
                float floatVal = Functions.toFloat(NumberFormatter.formatScaled(bondB, decimal));
                return String.format("%.2f", floatVal) + "亿";
            } catch (Exception ignored) {
            }
        }
        return EMPTY;
    }

    public static String getBiddingType(int value) {
        switch (value) {
            case 1:
                return "单一主体中标";
            case 2:
                return "多主体单一价格中标";
            case 3:
                return "多主体多重价格中标";
        }
        return EMPTY;
    }

    /**
     * From 10^4 up to 10^8 the value is shown in 万 with one decimal. From 10^8 it uses integer
     * division, so 250000000 gives "2亿". Zero gives "--", and other values, negatives included,
     * print raw.
     */
    public static String formatVolume(long value) {
        if (value >= 10000 && value < 100000000) {
            return VOLUME.format(1.0f * value / 10000) + "万";
        } else if (value >= 100000000) {
            return value / 100000000 + "亿";
        } else if (value == 0) {
            return EMPTY;
        }
        return String.valueOf(value);
    }

    /**
     * The first two letters are compared case-insensitively: SH or BH gives 1, SZ or BZ gives 2,
     * and anything else or a code under two characters gives 0.
     */
    public static int getBondMarket(String stockCode) {
        if (stockCode.length() < 2) {
            return 0;
        }
        String marketCode = stockCode.substring(0, 2).toUpperCase();
        switch (marketCode) {
            case "SH":
            case "BH": {
                return 1;
            }
            case "SZ":
            case "BZ": {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * 交易方式: 匹配, 协商, 点击, 询价, 竞价, 意向
     */
    public static String formatBondDealType(int type) {
        switch (type) {
            case 1:
                return "匹配方式";
            case 2:
                return "协商方式";
            case 3:
                return "点击方式";
            case 4:
                return "询价方式";
            case 5:
                return "竞价方式";
            case 6:
                return "意向方式";
        }
        return EMPTY;
    }

    public static String formatSettlementType(int type) {
        switch (type) {
            case 103:
                return "多边净额";
            case 104:
                return "逐笔全额";
        }
        return EMPTY;
    }

    public static String formatValuation(byte value) {
        switch (value) {
            case 0:
                return "净价";
            case 1:
                return "全价";
            case 9:
                return "无披露";
            default:
                return EMPTY;
        }
    }

    /**
     * 处理 3352 数据
     */
    public void update3352(Bond3352 data) {
        if (data == null) {
            return;
        }
        this.bond3352 = data;
    }

    /**
     * 处理 3353 数据
     */
    public void update3353(Bond3353 data) {
        // The first page is stored as is; later pages merge into that same object until a
        // deal-type change or clear resets the field to null.
        if (data == null) {
            return;
        }
        if (bond3353 == null) {
            bond3353 = data;
            return;
        }

        bond3353.update(data);
    }

    /**
     * 处理 3354 数据
     */
    public void update3354(Bond3354 data, BondConst.BondDeal type, boolean reset) {
        if (data == null) {
            return;
        }
        right3354 = data;
    }

    /**
     * 处理 3355 数据
     */
    public void update3355(Bond3355 data) {
        if (data == null) {
            return;
        }
        bond3355 = data;
    }

    /**
     * 处理 3356 数据
     */
    public void update3356(Bond3356 data) {
        if (data == null) {
            return;
        }
        if (this.bond3356 == null) {
            bond3356 = data;
            return;
        }

        bond3356.update(data);
    }

    /**
     * 处理 3357 逐笔匹配数据
     */
    public void update3357(Bond3357 data) {
        if (data == null) {
            return;
        }
        if (bond3357 == null) {
            bond3357 = data;
            return;
        }

        bond3357.update(data);
    }

    /**
     * 处理 3358 数据
     */
    public void update3358(Bond3358 data, int status) {
        // checkValid(status) runs on the merged record, not on the incoming page.
        if (data == null) {
            return;
        }
        if (bond3358 == null) {
            bond3358 = data;
        } else {
            bond3358.update(data);
        }

        if (bond3358 != null) {
            bond3358.checkValid(status);
        }
    }

    /**
     * 处理 3360 债券详情数据
     */
    public void update3360(Bond3360 data) {
        if (data == null) {
            return;
        }
        bond3360 = data;
    }

    /**
     * 处理 3373 买卖数据
     */
    public void update3373(Bond3373 data) {
        // Types 0–2 fill the sell record, read by BottomBiddingData, and type 3 fills the buy
        // record, read by BottomAnswerData. Any other type is dropped.
        if (data == null) {
            return;
        }
        if (data.getType() == 0 || data.getType() == 1 || data.getType() == 2) {
            // 卖
            if (sell3373 == null) {
                sell3373 = data;
            } else {
                sell3373.update(data);
            }
        } else if (data.getType() == 3) {
            // 买
            if (buy3373 == null) {
                buy3373 = data;
            } else {
                buy3373.update(data);
            }
        }
    }

    public void setBond3353(Bond3353 bond3353) {
        this.bond3353 = bond3353;
    }

    public void setBond3372(final Bond3372 bond5372) {
        this.bond3372 = bond5372;
    }

    public void setBond3374(final Bond3374 bond5374) {
        this.bond3374 = bond5374;
    }

    /**
     * 存储交易日期
     */
    public void setMarketDate(int marketDate) {
        // Non-positive dates are ignored, so the last valid date is kept.
        if (marketDate > 0) {
            this.marketDate = marketDate;
        }
    }

    public void clearLevel2Data() {
        // bond3357, bond3358, bond3360, marketDate and leftDealData survive this reset.
        bond3352 = null;
        bond3353 = null;
        right3354 = null;
        bond3355 = null;
        bond3356 = null;
        bond3372 = null;
        buy3373 = null;
        sell3373 = null;
        bond3374 = null;
    }

    public void clearData() {
        clearLevel2Data();
        bond3360 = null;
    }

    public boolean isDateChanged(int date) {
        // False until a market date has been stored, and false for a non-positive date argument.
        return marketDate > 0 && date > 0 && date != marketDate;
    }

    public void cleanMinData() {
        stockVo.cleanMinData();
    }

    /**
     * 对盘口数据进行显示
     */
    public void fillRangeData(RangeDisplayData rangeData) {
        // Each source row is {price, volume}, and colours are taken against the closing price cp.
        // Slots with no source row are left untouched rather than cleared.
        final int length = rangeData.labels.length;
        if (length == FIVE_RANGE_ITEM_COUNT) {
            // With ten labels, rows 0–9 of the five-range data are copied straight into slots 0–9.
            final int[][] five = stockVo.getMinFiveRange();
            final int cp = stockVo.getCp();
            final int decimalLen = stockVo.getmDecimalLen();
            int[][] showData = (five != null) ? five : new int[0][];
            for (int i = 0; i < DIGITAL_COUNT_WAN; i++) {
                if (i < showData.length) {
                    rangeData.prices[i] = PriceFormatter.formatPrice(showData[i][0], decimalLen);
                    rangeData.volumes[i] = StockFormatUtil.formatWanYi(showData[i][1]);
                    rangeData.priceColors[i] = PriceFormatter.getPriceColor(showData[i][0], cp);
                }
            }
            for (int i = 0; i < DIGITAL_COUNT_WAN; i++) {
                if (i + DIGITAL_COUNT_WAN < showData.length) {
                    rangeData.prices[i + DIGITAL_COUNT_WAN] = PriceFormatter.formatPrice(showData[i + DIGITAL_COUNT_WAN][0], decimalLen);
                    rangeData.volumes[i + DIGITAL_COUNT_WAN] = StockFormatUtil.formatWanYi(showData[i + DIGITAL_COUNT_WAN][1]);
                    rangeData.priceColors[i + DIGITAL_COUNT_WAN] = PriceFormatter.getPriceColor(showData[i + DIGITAL_COUNT_WAN][0], cp);
                }
            }
        } else {
            // For other layouts the price, volume and colour arrays need at least 20 slots, which
            // the second loop fills at indexes 10–19.
            final int[][] five = stockVo.getMinFiveRange();
            final int[][] level2 = stockVo.getMinLevel2Range();
            final int cp = stockVo.getCp();
            final int decimalLen = stockVo.getmDecimalLen();
            int[][] fiveRange = (five != null) ? five : new int[0][];
            int[][] level2Range = (level2 != null) ? level2 : new int[0][];
            // Slots 0–4 take level-2 rows 0–4, and slots 5–9 take five-range rows 0–4.
            for (int i = 0; i < FIVE_RANGE_ITEM_COUNT; i++) {
                if (i < DIGITAL_COUNT_WAN) {
                    if (i < level2Range.length) {
                        rangeData.prices[i] = PriceFormatter.formatPrice(level2Range[i][0], decimalLen);
                        rangeData.volumes[i] = StockFormatUtil.formatWanYi(level2Range[i][1]);
                        rangeData.priceColors[i] = PriceFormatter.getPriceColor(level2Range[i][0], cp);
                    }
                } else if ((i - DIGITAL_COUNT_WAN) < fiveRange.length) {
                    rangeData.prices[i] = PriceFormatter.formatPrice(fiveRange[i - DIGITAL_COUNT_WAN][0], decimalLen);
                    rangeData.volumes[i] = StockFormatUtil.formatWanYi(fiveRange[i - DIGITAL_COUNT_WAN][1]);
                    rangeData.priceColors[i] = PriceFormatter.getPriceColor(fiveRange[i - DIGITAL_COUNT_WAN][0], cp);
                }
            }
            // Slots 10–14 take five-range rows 5–9, and slots 15–19 take level-2 rows 5–9.
            for (int i = 0; i < FIVE_RANGE_ITEM_COUNT; i++) {
                if (i < DIGITAL_COUNT_WAN) {
                    if ((i + DIGITAL_COUNT_WAN) < fiveRange.length) {
                        rangeData.prices[i + FIVE_RANGE_ITEM_COUNT] = PriceFormatter.formatPrice(fiveRange[i + DIGITAL_COUNT_WAN][0], decimalLen);
                        rangeData.volumes[i + FIVE_RANGE_ITEM_COUNT] = StockFormatUtil.formatWanYi(fiveRange[i + DIGITAL_COUNT_WAN][1]);
                        rangeData.priceColors[i + FIVE_RANGE_ITEM_COUNT] = PriceFormatter.getPriceColor(fiveRange[i + DIGITAL_COUNT_WAN][0], cp);
                    }
                } else {
                    if (i < level2Range.length) {
                        rangeData.prices[i + FIVE_RANGE_ITEM_COUNT] = PriceFormatter.formatPrice(level2Range[i][0], decimalLen);
                        rangeData.volumes[i + FIVE_RANGE_ITEM_COUNT] = StockFormatUtil.formatWanYi(level2Range[i][1]);
                        rangeData.priceColors[i + FIVE_RANGE_ITEM_COUNT] = PriceFormatter.getPriceColor(level2Range[i][0], cp);
                    }
                }
            }
        }
    }

    public static String formatDealState(int type) {
        // Codes 5 and 6 share one label; unknown codes give "--".
        switch (type) {
            case 1:
                return "开盘前";
            case 2:
                return "开盘集合竞价";
            case 3:
                return "连续交易"; // 盘中
            case 4:
                return "收盘集合竞价";
            case 5:
            case 6:
                return "熔断";
            case 7:
                return "已闭市";
            case 8:
                return "休市";
            case 9:
                return "盘后交易";
            case 10:
                return "波动性中政";
            case 11:
                return "临时停牌";
            case 12:
                return "全天停牌";
            case 13:
                return "停牌";
        }
        return EMPTY;
    }

    public static String formatYear(long period) {
        if (period == 0) {
            return EMPTY;
        }

        // Same day-to-year division as formatLeftPeriod but without a unit, and negatives are
        // formatted rather than replaced by "--".
        return String.format("%.2f", (float) period / 365);
    }

    public Bond3352 getBond3352() {
        return bond3352;
    }

    public Bond3353 getBond3353() {
        // Returns null while only part of the pages have arrived; getLatestBond3353 returns the
        // partial record instead.
        if (bond3353 != null && bond3353.count != bond3353.total) {
            return null;
        }
        return bond3353;
    }

    public Bond3354 getBond3354(boolean display) {
        return right3354;
    }

    public Bond3355 getBond3355() {
        return bond3355;
    }

    public Bond3356 getBond3356() {
        if (bond3356 != null && bond3356.count != bond3356.total) {
            return null;
        }
        return bond3356;
    }

    public Bond3357 getBond3357() {
        return bond3357;
    }

    public Bond3358 getBond3358() {
        return bond3358;
    }

    public Bond3360 getBond3360() {
        return bond3360;
    }

    public Bond3372 getBond3372() {
        return bond3372;
    }

    public Bond3374 getBond3374() {
        return bond3374;
    }

    public Bond3373 getBuy3373() {
        return buy3373;
    }

    /**
     * 取得逐笔成交数据的起始位置
     */
    public int getDealPosition() {
        // Returns -1 when no record is held yet.
        if (bond3353 != null) {
            return bond3353.getStartPosition();
        }
        return -1;
    }

    public BaseLeftData getDealData() {
        // Null until updateDealData has run.
        return leftDealData;
    }

    public String getDealState(BondConst.BondDeal type) {
        // The state code depends on the deal type passed in and is labelled through
        // formatDealState.
        if (bond3360 != null && bond3360.item != null) {
            return formatDealState(bond3360.item.getDealState(type));
        }
        return EMPTY;
    }

    public String getDetail(String key) {
        if (bond3360 != null && bond3360.item != null) {
            return bond3360.item.getDetail(key);
        }
        return EMPTY;
    }

    /**
     * 取得当前的逐笔成交数据, 不要求数据已完整
     */
    public Bond3353 getLatestBond3353() {
        return bond3353;
    }

    /**
     * 取得当前的报价数据, 不要求数据已完整
     */
    public Bond3356 getLatestBond3356() {
        return bond3356;
    }

    /**
     * 取得逐笔匹配成交数据的起始位置
     */
    public int getMatchDealPosition() {
        if (bond3357 != null) {
            return bond3357.getStartPosition();
        }
        return -1;
    }

    /**
     * 取得报价数据的起始位置
     */
    public int getQuotePosition() {
        if (bond3356 != null) {
            return bond3356.getStartPosition();
        }
        return -1;
    }

    public Bond3373 getSell3373() {
        return sell3373;
    }

    public boolean needRequestMoreDealData() {
        // Stays false when no record is held, so the first page is requested elsewhere.
        return bond3353 != null && bond3353.count < bond3353.total;
    }

    public boolean needRequestMoreMatchDealData() {
        return bond3357 != null && bond3357.count < bond3357.total;
    }

    public boolean needRequestMoreQuoteData() {
        return bond3356 != null && bond3356.count < bond3356.total;
    }

    public void onDealTypeChange(BondConst.BondDeal type) {
        // Only the deal-type-dependent records are dropped; bond3357, both 3373 lists and bond3360
        // are kept.
        if (type != bondDeal) {
            bond3353 = null;
            right3354 = null;
            bond3356 = null;
            bond3358 = null;
        }

        // Written back to stockVo even when unchanged, so a later BondVo built on the same StockVo
        // starts with this type.
        stockVo.bondDeal = type;
        String debugInfo = "BondVo onDealTypeChange previous:" + bondDeal + ",current:" + type;
        bondDeal = type;
    }

    public void updateDealData(BondConst.BondMode mode, BondConst.BondDeal type, MoveManager moveManager) {
        // Reuses the cached data unless its deal type or mode differs from the request.
        if (leftDealData == null || leftDealData.dealType != type || leftDealData.bondMode != mode) {
            leftDealData = BaseLeftData.getDealData(mode, type, this);
        }
        // The MoveManager is told about the data before its start and display count are read for
        // the range.
        moveManager.onDataChange(leftDealData);
        // The range length is clipped to the items left after start. For example, 120 items, start
        // 100 and display 60 scan 20 items.
        leftDealData.calcMaxAndMin(moveManager.getStart(), Math.min(leftDealData.getItemCount() - moveManager.getStart(), moveManager.getDisplayPoint()));
    }
}
