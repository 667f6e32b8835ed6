/*
 * Holds static quote fields for one stock as decoded by parse2939. That method reads every field
 * in a fixed order from a ByteReader and then hands the same reader to parse2939EndPart.
 * parse2939EndPart fills the trailing valuation block and an optional attribute byte, and clean
 * zeroes most of that block.
 */
package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;

public class StockStatic {
    public String code;
    public String codeAH;
    /**
     * Eight raw values in read order: two bytes, one short, then five ints.
     */
    public int[] data2939;
    public short delay;
    public int dongTaiMeiGuShouYi;
    public int guXiTTM;
    public int huiLv;
    public int jingTaiMeiGuShouYi;
    public long liuTongShiZhi;
    public int meiGuJingZhiChan;
    public String name;
    public int rankType;
    public int ratioAH;
    public int rong;
    public char state;
    public long stockExtendedStatus;
    public int stockStatus;
    public short traderNumber;
    public char transferType;
    public int ttmMeiGuShouYi;
    public int unit;
    public long zongShiZhi;
    public byte JSBAttr;
    public boolean receivedJSBAttr;

    /**
     * Zeroes the values parse2939EndPart reads, except huiLv and the attribute byte fields.
     */
    public void clean() {
        this.meiGuJingZhiChan = 0;
        this.jingTaiMeiGuShouYi = 0;
        this.dongTaiMeiGuShouYi = 0;
        this.ttmMeiGuShouYi = 0;
        this.guXiTTM = 0;
        this.zongShiZhi = 0;
        this.liuTongShiZhi = 0;
    }

    /**
     * Reads must stay in this order, since each one consumes the bytes before the next;
     * traderNumber and delay are narrowed to short, and transferType and state are stored as char.
     */
    public static StockStatic parse2939(ByteReader reader) {
        StockStatic stockStatic = new StockStatic();
        stockStatic.code = reader.readString();
        stockStatic.name = reader.readString();
        stockStatic.data2939 = new int[8];
        stockStatic.data2939[0] = reader.readByteSafe();
        stockStatic.data2939[1] = reader.readByteSafe();
        stockStatic.data2939[2] = reader.readShort();
        stockStatic.data2939[3] = reader.readInt();
        stockStatic.data2939[4] = reader.readInt();
        stockStatic.data2939[5] = reader.readInt();
        stockStatic.data2939[6] = reader.readInt();
        stockStatic.data2939[7] = reader.readInt();
        stockStatic.rong = reader.readByteSafe();
        stockStatic.unit = reader.readInt();
        stockStatic.rankType = reader.readByteSafe();
        stockStatic.stockStatus = reader.readShort();
        stockStatic.ratioAH = reader.readInt();
        stockStatic.codeAH = reader.readString();
        stockStatic.traderNumber = (short) reader.readShort();
        stockStatic.transferType = (char) reader.readByteSafe();
        stockStatic.stockExtendedStatus = reader.readLong64();
        stockStatic.delay = (short) reader.readShort();
        stockStatic.state = (char) reader.readByteSafe();
        stockStatic.parse2939EndPart(reader);
        return stockStatic;
    }

    /**
     * Overwrites the trailing fields of this instance in place from the reader's current position.
     */
    public void parse2939EndPart(ByteReader reader) {
        this.meiGuJingZhiChan = reader.readInt();
        this.jingTaiMeiGuShouYi = reader.readInt();
        this.dongTaiMeiGuShouYi = reader.readInt();
        this.ttmMeiGuShouYi = reader.readInt();
        this.guXiTTM = reader.readInt();
        this.zongShiZhi = reader.readCompactLong();
        this.liuTongShiZhi = reader.readCompactLong();
        this.huiLv = reader.readInt();
        // The attribute byte is optional: it is read only when bytes remain, and receivedJSBAttr
        // records whether it came. A failed read sets JSBAttr back to 0 and the flag to false.
        if (reader.remaining() > 0) {
            try {
                this.JSBAttr = (byte) reader.readByteSafe();
                this.receivedJSBAttr = true;
            } catch (Exception e) {
                this.JSBAttr = 0;
                this.receivedJSBAttr = false;
            }
        } else {
            this.receivedJSBAttr = false;
        }
    }
}
