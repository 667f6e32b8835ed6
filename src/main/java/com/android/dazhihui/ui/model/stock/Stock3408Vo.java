/*
 * Holds one stock's quote, valuation, fund-flow, return and fund-profile figures, filled from a
 * binary packet and then rendered into table cells. The caller sets listType first. decodeItem
 * then reads a fixed header, followed by optional blocks, one for each set bit of listType from
 * bit 0 up to bit 16, in that order. getData later walks a list of column titles and formats the
 * matching field into a text cell and a colour cell for each one, and for some columns it uses the
 * same listType bits to show "--" when the block was absent. Small helpers scale market values for
 * some codes, classify codes and pick percentile colours.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.util.NumberFormatter;
import app.util.StockClassifier;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Instances are filled in place. A decodeItem call overwrites only the blocks it reads, so a
 * reused instance can mix values from different packets.
 */
public class Stock3408Vo {
    private static final int BIT = 1;
    /**
     * Reference prices from the bit-4 block. getData compares newPrice against each one to build
     * the matching change column and its colour.
     */
    public int beforeTradePrice30Days;
    public int beforeTradePrice7Days;
    public int beforeTradePrice90Days;
    public int beforeTradePriceYear;
    private long checkRalraTorTime;
    public long circulationEquity;
    public int count;
    /**
     * Each of these five arrays is null unless its listType bit was set in the last decode: bit 6
     * for one year, 7 for three, 8 for five, 9 for ten and 10 for all years. When the bit is set,
     * the array holds four ints, all zero if the packet's flag byte was not 1. getData reads slots
     * 0, 1 and 2.
     */
    public int[] data10Year;
    public int[] data1Year;
    public int[] data3Year;
    public int[] data5Year;
    public int[] dataAllYear;
    public int dayDDX;
    public int dayDDY;
    public int dayDDZ;
    public long dayInflows;
    public long dayOutflows;
    /**
     * Number of decimal digits carried by the integer prices. It is passed to the number formatter
     * and used as the power of ten in formatHKValue.
     */
    public byte decimal;
    public int dynamicPE;
    public int etfAnnouceDate;
    public char etfBaseMarker;
    public int etfColletEndTime;
    public int etfColletStartTime;
    public String etfManagerName;
    public int etfMarketDate;
    public char etfProperty;
    public char etfStyle;
    public long etfUnit;
    public int higherSpeed;
    /**
     * Set from the bit-3 flag word. When true, getData divides volume, current hand and equity by
     * 100 before display.
     */
    public boolean isKeChuange;
    private boolean isRalraTor;
    public boolean isTZero;
    public int lastClose;
    public int lastDayFund;
    public int latestDate;
    public int listScope;
    public final List<Item> list = new ArrayList();
    /**
     * Bitmask of the optional blocks in the packet. decodeItem only reads it, so it must already
     * match the packet layout, or every later field is read from the wrong offset.
     */
    public long listType;
    public int lowPrice;
    public int newPrice;
    public int nowHand;
    public int openPrice;
    public int pbAverage;
    public int pbFitPercent;
    public int pbHighestPercent;
    public int pbLowestPercent;
    public int pbMiddleHighPercent;
    public int pbMiddleLowPercent;
    public int pbPercent;
    public int pbTTM;
    public int peAboveAverageDays;
    public int peAverage;
    public int peBelowAverageDays;
    public int peFitPercent;
    public int peHighestPercent;
    public int peIncrease;
    public int peLowestPercent;
    public int peMiddleHighPercent;
    public int peMiddleLowPercent;
    public int pePercent;
    public int peReduce;
    public int peTTM;
    public int percent;
    public int priceToBook;
    public int stockChange;
    public String stockCode;
    public int stockLB;
    public String stockName;
    public byte stockType;
    public int stockWB;
    public int tenDDX;
    public long totalAmount;
    public int totalCount;
    public long totalEquity;
    public long totalVolume;
    public int upPrice;
    public short volumeUnit;
    /**
     * Rows of {year, value}. getData's fallback case matches slot 0 against a year and formats
     * slot 1 times 100 as a percent.
     */
    public int[][] yield;

    /**
     * Per-entry record with its own code, name and price fields. isHoldStock answers false for
     * every item.
     */
    public static class Item extends IStockSign {
        private long checkRalraTorTime;
        public String code;
        public byte decimal;
        public char etfBaseMarker;
        public int etfColletEndTime;
        public int etfColletStartTime;
        public String etfManagerName;
        public int etfMarketDate;
        public int higherSpeed;
        private boolean isRalraTor;
        public int lastClose;
        public int lowPrice;
        public String name;
        public int nowHand;
        public int openPrice;
        public int price;
        public int stockChange;
        public byte stockType;
        public long totalAmount;
        public long totalVolume;
        public short unit;
        public int upPrice;

        public boolean isHoldStock() {
            return false;
        }
    }

    /**
     * Reads fields straight from reader in wire order, and a null reader leaves the object
     * untouched. The header (code, name, volume unit, decimal, type and newPrice) is always read.
     * Each optional block then follows only when its listType bit is set, so the order of these
     * reads must match the packet exactly.
     */
    public void decodeItem(ByteReader reader) {
        if (reader != null) {
            this.stockCode = reader.readString();
            this.stockName = reader.readString();
            this.volumeUnit = (short) reader.readShort();
            this.decimal = (byte) reader.readByteSafe();
            this.stockType = (byte) reader.readByteSafe();
            this.newPrice = reader.readInt();
            // each bit of listType marks a block of fields present in the packet
            if ((this.listType & 1) != 0) {
                // Fields of a block whose bit is clear are not reset and keep values from an
                // earlier decode. Only the five yearly arrays below are cleared on every call.
                this.lastClose = reader.readInt();
                this.openPrice = reader.readInt();
                this.upPrice = reader.readInt();
                this.lowPrice = reader.readInt();
                this.nowHand = reader.readInt();
                this.totalVolume = reader.readPackedLong();
                this.totalAmount = reader.readPackedLong();
                this.stockLB = reader.readShort();
                this.stockChange = reader.readShort();
                this.higherSpeed = reader.readSignedShort();
                this.stockWB = reader.readSignedShort();
            }
            if (((this.listType >> 1) & 1) != 0) {
                this.dynamicPE = reader.readSignedInt();
                this.priceToBook = reader.readSignedInt();
                this.circulationEquity = reader.readPackedLong();
                this.totalEquity = reader.readPackedLong();
            }
            if (((this.listType >> 2) & 1) != 0) {
                this.dayDDX = reader.readSignedShort();
                this.dayDDY = reader.readSignedShort();
                this.dayDDZ = reader.readSignedInt();
                this.dayInflows = reader.readPackedLong();
                this.dayOutflows = reader.readPackedLong();
                this.tenDDX = reader.readByteSafe();
            }
            if (((this.listType >> 3) & 1) != 0) {
                // One 64-bit flag word gives both isKeChuange and isTZero through StockClassifier.
                // The raw word itself is not kept.
                long nLong = reader.readLong64();
                this.isKeChuange = StockClassifier.hasBit5OrFlag(nLong);
                this.isTZero = StockClassifier.hasBit32(nLong);
            }
            if (((this.listType >> 4) & 1) != 0) {
                this.beforeTradePrice7Days = reader.readInt();
                this.beforeTradePrice30Days = reader.readInt();
                this.beforeTradePrice90Days = reader.readInt();
                this.beforeTradePriceYear = reader.readInt();
            }
            if (((this.listType >> 5) & 1) != 0) {
                // The count comes first, then that many pairs of a short year and an int value. A
                // zero count gives an empty table, so getData's year columns then show "--".
                int length = reader.readShort();
                // Array.newInstance with dimensions {length, 2} builds the same shape as new
                // int[length][2].
                this.yield = (int[][]) Array.newInstance(Integer.TYPE, new int[]{length, 2});
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        this.yield[i][0] = reader.readShort();
                        this.yield[i][1] = reader.readInt();
                    }
                }
            }
            // Cleared before the bit test, so a packet without this block leaves null rather than
            // the previous packet's array.
            this.data1Year = null;
            if (((this.listType >> 6) & 1) != 0) {
                // The flag byte is read whenever the block bit is set. Only a value of exactly 1
                // is followed by four ints; otherwise the array stays four zeros and nothing more
                // is read from this block.
                int hasData = reader.readByteSafe();
                this.data1Year = new int[4];
                if (hasData == 1) {
                    this.data1Year[0] = reader.readInt();
                    this.data1Year[1] = reader.readInt();
                    this.data1Year[2] = reader.readInt();
                    this.data1Year[3] = reader.readInt();
                }
            }
            this.data3Year = null;
            if (((this.listType >> 7) & 1) != 0) {
                // Same layout as the one-year block: a flag byte, then four ints only when it
                // equals 1.
                int hasData = reader.readByteSafe();
                this.data3Year = new int[4];
                if (hasData == 1) {
                    this.data3Year[0] = reader.readInt();
                    this.data3Year[1] = reader.readInt();
                    this.data3Year[2] = reader.readInt();
                    this.data3Year[3] = reader.readInt();
                }
            }
            this.data5Year = null;
            if (((this.listType >> 8) & 1) != 0) {
                // Five-year block, laid out like the blocks above.
                int hasData = reader.readByteSafe();
                this.data5Year = new int[4];
                if (hasData == 1) {
                    this.data5Year[0] = reader.readInt();
                    this.data5Year[1] = reader.readInt();
                    this.data5Year[2] = reader.readInt();
                    this.data5Year[3] = reader.readInt();
                }
            }
            this.data10Year = null;
            if (((this.listType >> 9) & 1) != 0) {
                // Ten-year block, laid out like the blocks above.
                int hasData = reader.readByteSafe();
                this.data10Year = new int[4];
                if (hasData == 1) {
                    this.data10Year[0] = reader.readInt();
                    this.data10Year[1] = reader.readInt();
                    this.data10Year[2] = reader.readInt();
                    this.data10Year[3] = reader.readInt();
                }
            }
            this.dataAllYear = null;
            if (((this.listType >> 10) & 1) != 0) {
                // All-years block, laid out like the blocks above.
                int hasData = reader.readByteSafe();
                this.dataAllYear = new int[4];
                if (hasData == 1) {
                    this.dataAllYear[0] = reader.readInt();
                    this.dataAllYear[1] = reader.readInt();
                    this.dataAllYear[2] = reader.readInt();
                    this.dataAllYear[3] = reader.readInt();
                }
            }
            if (((this.listType >> 11) & 1) != 0) {
                // These ratios are scaled integers. getData divides peTTM, peAverage, pbTTM and
                // pbAverage by 100, and peReduce and peIncrease by 10000.
                this.peTTM = reader.readInt();
                this.peAverage = reader.readInt();
                this.pePercent = reader.readInt();
                this.peReduce = reader.readInt();
                this.peIncrease = reader.readInt();
                this.peAboveAverageDays = reader.readInt();
                this.peBelowAverageDays = reader.readInt();
                this.pbTTM = reader.readInt();
                this.pbAverage = reader.readInt();
                this.pbPercent = reader.readInt();
            }
            if (((this.listType >> 12) & 1) != 0) {
                this.lastDayFund = reader.readInt();
                this.latestDate = reader.readInt();
            }
            if (((this.listType >> 13) & 1) != 0) {
                this.percent = reader.readInt();
            }
            if (((this.listType >> 14) & 1) != 0) {
                // Percentile values on the scale that getPEPBPercentColor splits at 300000 and
                // 700000.
                this.peLowestPercent = reader.readInt();
                this.peMiddleLowPercent = reader.readInt();
                this.peFitPercent = reader.readInt();
                this.peMiddleHighPercent = reader.readInt();
                this.peHighestPercent = reader.readInt();
                this.pbLowestPercent = reader.readInt();
                this.pbMiddleLowPercent = reader.readInt();
                this.pbFitPercent = reader.readInt();
                this.pbMiddleHighPercent = reader.readInt();
                this.pbHighestPercent = reader.readInt();
            }
            if (((this.listType >> 15) & 1) != 0) {
                // Property, style and base marker are single bytes widened to char.
                this.etfProperty = (char) reader.readByteSafe();
                this.etfStyle = (char) reader.readByteSafe();
                this.etfAnnouceDate = reader.readInt();
                this.etfMarketDate = reader.readInt();
                this.etfColletStartTime = reader.readInt();
                this.etfColletEndTime = reader.readInt();
                // Read with readLong64 rather than readPackedLong, unlike the other long fields.
                this.etfUnit = reader.readLong64();
                this.etfBaseMarker = (char) reader.readByteSafe();
            }
            if (((this.listType >> 16) & 1) != 0) {
                // Last block this decoder reads. Bits above 16 in listType are not tested.
                this.etfManagerName = reader.readString();
            }
        }
    }

    /**
     * Divides price by ten to the power of decimal, truncating as long division does. Example:
     * 1250000 with decimal 2 gives 1250000 / 100 = 12500. A negative decimal makes Math.pow return
     * a fraction that casts to 0, and the guard turns it into 1, so the division cannot hit zero.
     */
    public long formatHKValue(long price, int decimal) {
        int value = (int) Math.pow(10.0d, (double) decimal);
        if (value <= 0) {
            value = 1;
        }
        return price / ((long) value);
    }

    /**
     * Fills data and color in parallel for every index of title, so both arrays must be at least
     * title.size() long. Index 0 always gets stockName whatever its title says. Other indices are
     * matched by exact title text, and a title with no case falls to the year lookup in default.
     * Each cell first gets the theme's default text colour, and only some cases replace it.
     */
    public void getData(List<String> title, String[] data, int[] color) {
        // Calendar field 1 is Calendar.YEAR. The default case uses it to name the four previous
        // years.
        int currentYear = Calendar.getInstance().get(1);
        for (int i = 0; i < title.size(); i++) {
            // Picked per cell from ThemeManager's current mode: BLACK gets one value, every other
            // mode the other.
            color[i] = ThemeManager.getInstance().getThemeMode() == LookFace.BLACK ? -4932146 : -10066330;
            if (i == 0) {
                data[i] = this.stockName;
            } else {
                String columnTitle = title.get(i);
                switch (columnTitle) {
                    case "PB（TTM）百分位":
                        // Percentile columns take their text from formatPercent and their colour
                        // from the three bands of getPEPBPercentColor.
                        data[i] = NumberFormatter.formatPercent(this.pbPercent);
                        color[i] = getPEPBPercentColor(this.pbPercent);
                        break;
                    case "市盈(TTM)":
                        data[i] = NumberFormatter.getStringByDecimal(this.peTTM, 2);
                        break;
                    case "1年年化波动":
                        // Yearly slots are stored scaled so that times 100 is formatPercent's
                        // input. Slot 1 feeds these columns; slots 2 and 0 feed other columns
                        // further down.
                        data[i] = NumberFormatter.formatPercent(this.data1Year[1] * 100);
                        break;
                    case "3年年化波动":
                        data[i] = NumberFormatter.formatPercent(this.data3Year[1] * 100);
                        break;
                    case "5年年化波动":
                        data[i] = NumberFormatter.formatPercent(this.data5Year[1] * 100);
                        break;
                    case "距离PE历史底需跌":
                        // Scaled by 10000: a stored 25000 prints as "2.50".
                        data[i] = String.format("%.2f", Float.valueOf(this.peReduce / 10000.0f));
                        break;
                    case "距离PE历史顶需涨":
                        data[i] = String.format("%.2f", Float.valueOf(this.peIncrease / 10000.0f));
                        break;
                    case "夏普比率1年":
                        // Slot 0 is divided by 10000 for the text and coloured by the sign of the
                        // raw value.
                        data[i] = String.format("%.2f", Float.valueOf(this.data1Year[0] / 10000.0f));
                        color[i] = NumberFormatter.getColorBySign(this.data1Year[0]);
                        break;
                    case "夏普比率3年":
                        data[i] = String.format("%.2f", Float.valueOf(this.data3Year[0] / 10000.0f));
                        color[i] = NumberFormatter.getColorBySign(this.data3Year[0]);
                        break;
                    case "夏普比率5年":
                        data[i] = String.format("%.2f", Float.valueOf(this.data5Year[0] / 10000.0f));
                        color[i] = NumberFormatter.getColorBySign(this.data5Year[0]);
                        break;
                    case "10年年化波动":
                        data[i] = NumberFormatter.formatPercent(this.data10Year[1] * 100);
                        break;
                    case "当前PE下历史平均停留天数":
                        // Divided by 100 and printed with no decimals, so 12345 becomes 123.45 and
                        // shows as "123".
                        data[i] = String.format("%.0f", Float.valueOf(this.peAboveAverageDays / 100.0f));
                        break;
                    case "年初至今涨幅":
                        data[i] = NumberFormatter.getChangePercent(this.newPrice, this.beforeTradePriceYear);
                        color[i] = NumberFormatter.getCompareColor(this.newPrice, this.beforeTradePriceYear);
                        break;
                    case "DDX":
                        data[i] = NumberFormatter.getStringByDecimal(this.dayDDX, 3);
                        break;
                    case "委比":
                    case "委比%":
                        // Shown only when the bit-0 quote block arrived. A stored 1234 becomes
                        // 12.34, coloured by its sign.
                        if ((this.listType & 1) != 0) {
                            data[i] = NumberFormatter.formatFloat(this.stockWB / 100.0f, 2);
                            color[i] = NumberFormatter.getColorBySign(this.stockWB);
                            break;
                        }
                        data[i] = "--";
                        break;
                    case "总手":
                    case "成交量":
                        // Integer division: for an isKeChuange entry, a stored 250000 becomes 2500
                        // before formatBigNumber.
                        data[i] = Functions.formatBigNumber(this.isKeChuange ? this.totalVolume / 100 : this.totalVolume);
                        color[i] = -256;
                        break;
                    case "振幅":
                    case "振幅%":
                        // The amplitude passed on is the high minus the low, taken against the
                        // previous close.
                        data[i] = NumberFormatter.getAmplitude(this.upPrice - this.lowPrice, this.lastClose);
                        break;
                    case "换手":
                    case "换手%":
                        data[i] = NumberFormatter.formatByHundred(this.stockChange);
                        break;
                    case "昨收":
                        // Prices from the bit-0 block show "--" when that block was absent, while
                        // newPrice from the header is always shown.
                        if ((this.listType & 1) != 0) {
                            data[i] = NumberFormatter.getStringByDecimal(this.lastClose, this.decimal);
                            break;
                        }
                        data[i] = "--";
                        break;
                    case "最低":
                        if ((this.listType & 1) != 0) {
                            data[i] = NumberFormatter.getStringByDecimal(this.lowPrice, this.decimal);
                            break;
                        }
                        data[i] = "--";
                        break;
                    case "最新":
                        data[i] = NumberFormatter.getStringByDecimal(this.newPrice, this.decimal);
                        color[i] = NumberFormatter.getCompareColor(this.newPrice, this.lastClose);
                        break;
                    case "最高":
                        if ((this.listType & 1) != 0) {
                            data[i] = NumberFormatter.getStringByDecimal(this.upPrice, this.decimal);
                            break;
                        }
                        data[i] = "--";
                        break;
                    case "涨幅":
                    case "涨幅%":
                        data[i] = NumberFormatter.getChangePercent(this.newPrice, this.lastClose);
                        color[i] = NumberFormatter.getCompareColor(this.newPrice, this.lastClose);
                        break;
                    case "涨跌":
                        data[i] = NumberFormatter.formatPriceChange(this.newPrice, this.lastClose, this.decimal);
                        color[i] = NumberFormatter.getCompareColor(this.newPrice, this.lastClose);
                        break;
                    case "涨速":
                    case "涨速%":
                        data[i] = NumberFormatter.getStringByDecimal(this.higherSpeed, 2);
                        color[i] = NumberFormatter.getColorBySign(this.higherSpeed);
                        break;
                    case "现手":
                        // Integer division by 100 for isKeChuange entries, so 150 shows as "1".
                        data[i] = String.valueOf(this.isKeChuange ? this.nowHand / 100 : this.nowHand);
                        break;
                    case "量比":
                        data[i] = NumberFormatter.getStringByDecimal(this.stockLB, 2);
                        break;
                    case "金额":
                    case "成交额":
                        // totalAmount is multiplied by 10000 before formatting, so a stored 35
                        // renders from 350000.
                        data[i] = Functions.formatBigNumber(this.totalAmount * 10000L);
                        color[i] = -16711681;
                        break;
                    case "周涨幅":
                        data[i] = NumberFormatter.getChangePercent(this.newPrice, this.beforeTradePrice7Days);
                        color[i] = NumberFormatter.getCompareColor(this.newPrice, this.beforeTradePrice7Days);
                        break;
                    case "市净率":
                        data[i] = NumberFormatter.formatByHundred(this.priceToBook);
                        break;
                    case "总市值":
                        // For codes that StockClassifier.isKOrHkCode accepts, equity times price
                        // is scaled down by the price decimals. Example: equity 1000, price 1250
                        // and decimal 2 give 1250000 / 100 = 12500. Other codes use the raw
                        // product, with equity first divided by 100 when isKeChuange.
                        if (isHKStock(this.stockCode)) {
                            data[i] = Functions.formatBigNumber(formatHKValue(this.totalEquity * this.newPrice, this.decimal));
                            break;
                        }
                        data[i] = Functions.formatBigNumber((this.isKeChuange ? this.totalEquity / 100 : this.totalEquity) * this.newPrice);
                        break;
                    case "1年年化":
                        data[i] = NumberFormatter.formatPercent(this.data1Year[2] * 100);
                        color[i] = NumberFormatter.getColorBySign(this.data1Year[2]);
                        break;
                    case "3年年化":
                        data[i] = NumberFormatter.formatPercent(this.data3Year[2] * 100);
                        color[i] = NumberFormatter.getColorBySign(this.data3Year[2]);
                        break;
                    case "5年年化":
                        data[i] = NumberFormatter.formatPercent(this.data5Year[2] * 100);
                        color[i] = NumberFormatter.getColorBySign(this.data5Year[2]);
                        break;
                    case "PB（TTM）":
                        data[i] = String.format("%.2f", Float.valueOf(this.pbTTM / 100.0f));
                        break;
                    case "10年年化":
                        data[i] = NumberFormatter.formatPercent(this.data10Year[2] * 100);
                        color[i] = NumberFormatter.getColorBySign(this.data10Year[2]);
                        break;
                    case "PB百分位":
                        // Checks bit 11 and shows "--" when that block was absent, unlike the
                        // PB（TTM）百分位 column, which formats pbPercent unconditionally.
                        if (((this.listType >> 11) & 1) != 0) {
                            data[i] = NumberFormatter.formatPercent(this.pbPercent);
                            break;
                        }
                        data[i] = "--";
                        break;
                    case "PE百分位":
                        if (((this.listType >> 11) & 1) != 0) {
                            data[i] = NumberFormatter.formatPercent(this.pePercent);
                            break;
                        }
                        data[i] = "--";
                        break;
                    case "PE（TTM）":
                        data[i] = String.format("%.2f", Float.valueOf(this.peTTM / 100.0f));
                        break;
                    case "夏普比率10年":
                        data[i] = String.format("%.2f", Float.valueOf(this.data10Year[0] / 10000.0f));
                        color[i] = NumberFormatter.getColorBySign(this.data10Year[0]);
                        break;
                    case "上市以来年化波动":
                        data[i] = NumberFormatter.formatPercent(this.dataAllYear[1] * 100);
                        break;
                    case "1个月涨幅":
                        data[i] = NumberFormatter.getChangePercent(this.newPrice, this.beforeTradePrice30Days);
                        color[i] = NumberFormatter.getCompareColor(this.newPrice, this.beforeTradePrice30Days);
                        break;
                    case "3个月涨幅":
                        data[i] = NumberFormatter.getChangePercent(this.newPrice, this.beforeTradePrice90Days);
                        color[i] = NumberFormatter.getCompareColor(this.newPrice, this.beforeTradePrice90Days);
                        break;
                    case "PE（TTM）30分位值":
                        // The formatPercent text is passed through formatPercentValue, while the
                        // colour still comes from the raw percentile.
                        data[i] = NumberFormatter.formatPercent(this.peMiddleLowPercent);
                        data[i] = NumberFormatter.formatPercentValue(data[i]);
                        color[i] = getPEPBPercentColor(this.peMiddleLowPercent);
                        break;
                    case "PE（TTM）70分位值":
                        data[i] = NumberFormatter.formatPercent(this.peMiddleHighPercent);
                        data[i] = NumberFormatter.formatPercentValue(data[i]);
                        color[i] = getPEPBPercentColor(this.peMiddleHighPercent);
                        break;
                    case "流通市值":
                        if (isHKStock(this.stockCode)) {
                            // Same scaling rules as the total market value case, applied to
                            // circulationEquity.
                            data[i] = Functions.formatBigNumber(formatHKValue(this.circulationEquity * this.newPrice, this.decimal));
                            break;
                        }
                        data[i] = Functions.formatBigNumber((this.isKeChuange ? this.circulationEquity / 100 : this.circulationEquity) * this.newPrice);
                        break;
                    case "PE（TTM）中位值":
                        data[i] = NumberFormatter.formatPercent(this.peFitPercent);
                        data[i] = NumberFormatter.formatPercentValue(data[i]);
                        color[i] = getPEPBPercentColor(this.peFitPercent);
                        break;
                    case "PE（TTM）百分位":
                        data[i] = NumberFormatter.formatPercent(this.pePercent);
                        color[i] = getPEPBPercentColor(this.pePercent);
                        break;
                    case "PE（TTM）历史均值":
                        data[i] = String.format("%.2f", Float.valueOf(this.peAverage / 100.0f));
                        break;
                    case "夏普比率上市以来":
                        data[i] = String.format("%.2f", Float.valueOf(this.dataAllYear[0] / 10000.0f));
                        color[i] = NumberFormatter.getColorBySign(this.dataAllYear[0]);
                        break;
                    case "当前PE上历史平均停留天数":
                        data[i] = String.format("%.0f", Float.valueOf(this.peBelowAverageDays / 100.0f));
                        break;
                    case "市盈(动)":
                        data[i] = NumberFormatter.formatByHundred(this.dynamicPE);
                        break;
                    case "PB（TTM）30分位值":
                        data[i] = NumberFormatter.formatPercent(this.pbMiddleLowPercent);
                        data[i] = NumberFormatter.formatPercentValue(data[i]);
                        color[i] = getPEPBPercentColor(this.pbMiddleLowPercent);
                        break;
                    case "PB（TTM）70分位值":
                        data[i] = NumberFormatter.formatPercent(this.pbMiddleHighPercent);
                        data[i] = NumberFormatter.formatPercentValue(data[i]);
                        color[i] = getPEPBPercentColor(this.pbMiddleHighPercent);
                        break;
                    case "PB（TTM）历史均值":
                        data[i] = String.format("%.2f", Float.valueOf(this.pbAverage / 100.0f));
                        break;
                    case "市净(TTM)":
                        data[i] = NumberFormatter.getStringByDecimal(this.pbTTM, 2);
                        break;
                    case "上市以来年化":
                        data[i] = NumberFormatter.formatPercent(this.dataAllYear[2] * 100);
                        color[i] = NumberFormatter.getColorBySign(this.dataAllYear[2]);
                        break;
                    case "PB（TTM）中位值":
                        data[i] = NumberFormatter.formatPercent(this.pbFitPercent);
                        data[i] = NumberFormatter.formatPercentValue(data[i]);
                        color[i] = getPEPBPercentColor(this.pbFitPercent);
                        break;
                    default: {
                        // titles like "<year>年" for one of the last four years show that year's yield
                        boolean found = false;
                        // Offsets 1 to 4 name the four previous years. The loop stops at the first
                        // year whose title matches, even when the yield table has no row for it.
                        for (int offset = 1; offset <= 4; offset++) {
                            int year = currentYear - offset;
                            if (title.get(i).equals(year + "年")) {
                                // Linear scan of the yield rows. The first row whose year matches
                                // wins, so with duplicate years the earlier row is shown.
                                for (int j = 0; j < this.yield.length; j++) {
                                    if (year == this.yield[j][0]) {
                                        data[i] = NumberFormatter.formatPercent(this.yield[j][1] * 100);
                                        color[i] = NumberFormatter.getColorBySign(this.yield[j][1]);
                                        found = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // A title that matches neither a case nor one of those years ends as "--".
                        if (!found) {
                            data[i] = "--";
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Delegates to StockClassifier.isKOrHkCode. It tests the argument, not the stockCode field.
     */
    public boolean isHKStock(String stockCode2) {
        return StockClassifier.isKOrHkCode(stockCode2);
    }

    /**
     * True only when both name and code are non-empty. TextUtils.isEmpty treats null and "" alike.
     */
    public boolean isValid() {
        return (TextUtils.isEmpty(this.stockName) || TextUtils.isEmpty(this.stockCode)) ? false : true;
    }

    /**
     * Three colour bands: above 700000, below 300000, and 300000 to 700000 inclusive. Example:
     * 700000 is neither above the top bound nor below 300000, so it gets the middle colour.
     */
    public static int getPEPBPercentColor(int value) {
        if (value > 700000) {
            return -1099463;
        }
        return value < 300000 ? -11753174 : -8616044;
    }

    public boolean isHoldStock() {
        return false;
    }
}
