/*
 * Holds convertible-bond quote data tied to one StockVo, which may pass isBond
 * (StockClassifier.isType12Vo) or isStock (isType1Code). getWrap builds the 3329 request with a
 * field value chosen for each kind, and decode fills the parent's fields from the reply. The
 * getters then read the counterpart's values: a bond shows its stock's figures, and a stock shows
 * its bond's.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.util.StockClassifier;

public class Stock3329Vo extends ConvertibleBond {
    public static final boolean PUBLISH = true;
    public static final String TAG = "Stock3329Vo";
    private StockVo stock;

    public Stock3329Vo(StockVo vo) {
        this.stock = vo;
    }

    private void decodeHeader(ByteReader reader) {
        this.priceDecimal = reader.readByteSafe();
        this.rateDecimal = reader.readByteSafe();
        this.sign = reader.readLong64();
    }

    private void parseContent(ByteReader reader) {
        parseData(reader);
    }

    /**
     * Clears, then reads the header and the content. Any exception leaves the result false, and
     * the reader is closed either way.
     */
    public boolean decode(byte[] data) {
        String message = "data length = " + data.length;
        ByteReader reader = new ByteReader(data);
        boolean ret = false;
        try {
            clear();
            decodeHeader(reader);
            parseContent(reader);
            ret = true;
        } catch (Exception e) {
        }
        reader.close();
        return ret;
    }

    /**
     * The bond check comes first. A null StockVo, or one of neither kind, yields null, so callers
     * must handle getting no request.
     */
    public static PacketWriter getWrap(StockVo vo) {
        long field;
        String name;
        if (vo != null) {
            if (isBond(vo)) {
                field = 123153825316295L;
                name = "3329 可转债盘口请求";
            } else if (isStock(vo)) {
                field = 17600775979064L;
                name = "3329 可转债正股盘口请求";
            } else {
                field = 0;
                name = "";
            }
            if (field != 0) {
                PacketWriter w = new PacketWriter(3329);
                w.writeString(vo.getCode());
                w.writeLong(field);
                w.setName(name);
                return w;
            }
        }
        return null;
    }

    /**
     * Valid only when the counterpart's name was decoded: a bond name for a stock, or a stock name
     * for a bond.
     */
    public boolean isValid() {
        if (isStock(this.stock)) {
            return !TextUtils.isEmpty(this.bondName);
        }
        if (isBond(this.stock)) {
            return !TextUtils.isEmpty(this.stockName);
        }
        return false;
    }

    public boolean support() {
        return isStock(this.stock) || isBond(this.stock);
    }

    public String getPrice() {
        return getData(isBond(this.stock) ? "正股价格" : "转债价格");
    }

    public String getZhangFuPercent() {
        return getData(isBond(this.stock) ? "正股涨幅" : "转债涨幅");
    }

    public int getZhangFu() {
        return isBond(this.stock) ? this.stockZhangFu : this.bondZhangFu;
    }

    public String getName() {
        return getData(isBond(this.stock) ? "正股简称" : "转债简称");
    }

    /**
     * Builds the counterpart as type 12 from the bond fields when the held stock passes isStock.
     * Otherwise it builds it as type 1 from the stock fields.
     */
    public StockVo getRelatedStock() {
        if (isStock(this.stock)) {
            return new StockVo(this.bondName, this.bondCode, 12, false);
        }
        return new StockVo(this.stockName, this.stockCode, 1, false);
    }

    public static boolean isBond(StockVo stock) {
        return StockClassifier.isType12Vo(stock);
    }

    private static boolean isStock(StockVo stock) {
        return StockClassifier.isType1Code(stock.getType(), stock.getMarketType());
    }
}
