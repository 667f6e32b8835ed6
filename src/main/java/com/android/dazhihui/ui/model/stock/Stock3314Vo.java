package com.android.dazhihui.ui.model.stock;

import java.util.Locale;

import app.net.request.ByteReader;

/**
 * Extended trading figures of a ChiNext or STAR stock (3314): the price bands 30 and 60 days after
 * listing and the issued and registered capital. Layout, little-endian: code (string), up30,
 * down30, up60, down60 (int each, scaled like the stock's prices), issued capital and registered
 * capital (long each, yuan).
 */
public class Stock3314Vo {
    private int up30Price, down30Price, up60Price, down60Price;
    private long faXingZiBen, zhuCeZiBen;

    public boolean decode(byte[] data) {
        if (data == null) return false;
        ByteReader r = new ByteReader(data);
        r.readString();
        up30Price = r.readInt();
        down30Price = r.readInt();
        up60Price = r.readInt();
        down60Price = r.readInt();
        faXingZiBen = r.readLong64();
        zhuCeZiBen = r.readLong64();
        boolean ok = r.available() >= 0;
        r.close();
        return ok;
    }

    public int getUp30Price() { return up30Price; }
    public int getDown30Price() { return down30Price; }
    public int getUp60Price() { return up60Price; }
    public int getDown60Price() { return down60Price; }
    public String getFaXingZiBenStr() { return amount(faXingZiBen); }
    public String getZhuCeZiBenStr() { return amount(zhuCeZiBen); }

    private static String amount(long v) {
        if (v == 0) return "--";
        if (v >= 100000000L) return String.format(Locale.US, "%.2f亿", v / 1e8);
        return String.format(Locale.US, "%.2f万", v / 1e4);
    }
}
