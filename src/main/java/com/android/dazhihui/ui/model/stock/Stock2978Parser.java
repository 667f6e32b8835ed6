package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;

/**
 * Reads a 2978 push packet and hands each item to the callback. Layout, little-endian: count
 * (short), then per item code (string), property (int) and the fields its property bits announce,
 * in this order: 0x2 type, decimal (byte each); 0x20 previous close; 0x200 time (HHmmss);
 * 0x1000 latest price; 0x4000 cumulative volume; 0x8000 inner-disk volume; 0x20000 last hand;
 * 0x40000 open interest and previous open interest (int each); any of 0x3ff00000 the five levels:
 * sell prices, sell volumes, buy prices, buy volumes (five ints each).
 */
public class Stock2978Parser {
    public interface Callback {
        void onCallback(Stock2978Item item, int count, Stock2978Parser parser);
    }

    private final Callback callback;

    public Stock2978Parser(Callback callback) {
        this.callback = callback;
    }

    public void parse(byte[] data) {
        if (data == null || data.length < 2) return;
        ByteReader r = new ByteReader(data);
        int count = r.readShort();
        for (int i = 0; i < count && r.available() > 0; i++) {
            Stock2978Item item = read(r);
            if (r.available() < 0) break;
            callback.onCallback(item, count, this);
        }
        r.close();
    }

    private static Stock2978Item read(ByteReader r) {
        Stock2978Item it = new Stock2978Item();
        it.code = r.readString();
        int p = it.property = r.readInt();
        if ((p & 0x2) != 0) {
            it.type = r.readByteSafe();
            it.decimal = r.readByteSafe();
        }
        if ((p & 0x20) != 0) it.zuoShou = r.readInt();
        if ((p & 0x200) != 0) it.time = r.readInt();
        if ((p & 0x1000) != 0) it.latestPrice = r.readInt();
        if ((p & 0x4000) != 0) it.volume = r.readInt();
        if ((p & 0x8000) != 0) it.neiPan = r.readInt();
        if ((p & 0x20000) != 0) it.xianShou = r.readInt();
        if ((p & 0x40000) != 0) {
            it.chiCangLiang = r.readInt();
            it.zuoChiCangLiang = r.readInt();
        }
        if ((p & 0x3ff00000) != 0) {
            for (int i = 0; i < 5; i++) it.sellPrice[i] = r.readInt();
            for (int i = 0; i < 5; i++) it.sellVolume[i] = r.readInt();
            for (int i = 0; i < 5; i++) it.buyPrice[i] = r.readInt();
            for (int i = 0; i < 5; i++) it.buyVolume[i] = r.readInt();
        }
        return it;
    }
}
