package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.model.stock.market.MarketStockVo;

import java.util.Locale;

import app.net.request.ByteReader;

/**
 * A self-selected (or browsed, or held) stock: the row kept in the self_stock table and its
 * latest quote. selfType tells the lists apart: 0 self-selected, 1 browsed, 3 index, 4 held.
 */
public class RalraTor extends MarketStockVo {
    /** Rise and fall colours of the white theme. */
    public static final int UP_WHITE = 0xFFEF3939;
    public static final int DOWN_WHITE = 0xFF1EAC4E;

    public int selfType;
    public boolean pingTop;
    public int bulletin;
    public int tradeVolumn, tradeNumbers;
    /** High, low; rates in 1/100 percent: speed, bid/ask ratio, turnover, PE, PB. */
    public int up, down, zhangsu, wb, hs, syl, sjl;
    /** Total and circulating shares, and shares per volume unit. */
    public long zgb, ltgb;
    public int cjl_dw = 100;
    public boolean isBeijing;
    /** The price before the last update; the row flashes when it moved. */
    private int previousPrice;

    public RalraTor() {
    }

    public RalraTor(String name, String code, int selfType) {
        super(name, code, 0);
        this.selfType = selfType;
    }

    /** Arguments in the column order of the self_stock table. */
    public RalraTor(String name, String code, int type, int decLen, int closePrice, int latestPrice, boolean loan,
                    int bulletin, int selfType, int tradeVolumn, int tradeNumbers, boolean pingTop) {
        super(name, code, type);
        this.decLen = decLen;
        this.closePrice = closePrice;
        this.latestPrice = latestPrice;
        setLoanable(loan);
        this.bulletin = bulletin;
        this.selfType = selfType;
        this.tradeVolumn = tradeVolumn;
        this.tradeNumbers = tradeNumbers;
        this.pingTop = pingTop;
    }

    public int getSelfType() { return selfType; }
    public void setSelfType(int t) { selfType = t; }
    public boolean getPingTop() { return pingTop; }
    public void setPingTop(boolean p) { pingTop = p; }
    public boolean isLoan() { return isLoanable(); }
    public int getDecLen() { return decLen; }
    public int getBulletin() { return bulletin; }
    public int getTradeVolumn() { return tradeVolumn; }
    public int getTradeNumbers() { return tradeNumbers; }

    public double getDouble(int value, int dec) { return value / Math.pow(10, Math.max(dec, 0)); }

    private String rate(int v) { return v == 0 ? "--" : String.format(Locale.US, "%.2f%%", v / 100f); }

    public String getSelfLatestPrice() { return getZx(); }
    public String getSelfGrowthRate() { return getZf(); }
    public String getSelfUpDown() { return getZd(); }
    public String getUp() { return up == 0 ? "--" : price(up, decLen); }
    public String getDown() { return down == 0 ? "--" : price(down, decLen); }
    /** Change in percent, for sorting. */
    public double getZF() { return closePrice == 0 || latestPrice == 0 ? 0 : (latestPrice - closePrice) * 100.0 / closePrice; }
    public double getZdDouble() { return latestPrice == 0 ? 0 : getDouble(latestPrice - closePrice, decLen); }
    public int getSelfAggregrateInt() { return tradeVolumn; }
    public String getSelfAggregrateValue() { return tradeVolumn == 0 ? "--" : String.valueOf(tradeVolumn); }
    /** Amplitude: (high - low) over the previous close. */
    public String getZhenFu() { return closePrice == 0 || up == 0 ? "--" : String.format(Locale.US, "%.2f%%", (up - down) * 100f / closePrice); }
    public String getZhangsu() { return rate(zhangsu); }
    public String getHs() { return rate(hs); }
    public String getWb() { return rate(wb); }
    public String getSyl() { return syl == 0 ? "--" : price(syl, 2); }
    public String getSjl() { return sjl == 0 ? "--" : price(sjl, 2); }
    /** Total and circulating market value. */
    public String getZSZ() { return value(zgb); }
    public String getLTSZ() { return value(ltgb); }

    private String value(long shares) {
        if (shares == 0 || latestPrice == 0) return "--";
        double v = shares * getDouble(latestPrice, decLen);
        return v >= 1e8 ? String.format(Locale.US, "%.2f亿", v / 1e8) : String.format(Locale.US, "%.2f万", v / 1e4);
    }

    /** Price colour of the index strip. */
    public int getColor3X() { return getColor(); }

    /** Flash background after a price move: red for up, green for down, none otherwise. */
    public int getItemBgResId() {
        if (previousPrice == 0 || previousPrice == latestPrice) return android.R.color.transparent;
        return latestPrice > previousPrice ? android.R.color.holo_red_light : android.R.color.holo_green_light;
    }

    /** Reads one record of a 2955 quote reply (see {@link MarketStockVo#decode(ByteReader, int, int)}). */
    @Override
    public boolean decode(ByteReader reader, int market, int date) {
        previousPrice = latestPrice;
        if (!decodeBase(reader)) return false;
        up = getHigh();
        down = getLow();
        return true;
    }

    /** Reads one record of a 2990 self-stock reply (the {@link Stock2990Vo} record). */
    public boolean decode(ByteReader reader, int blockId) {
        Stock2990Vo vo = new Stock2990Vo();
        if (!vo.decode(reader, blockId, 0L)) return false;
        previousPrice = latestPrice;
        update(vo);
        up = vo.zg;
        down = vo.zd;
        zhangsu = vo.zsu;
        hs = vo.hs;
        return true;
    }
}
