/*
 * Requests and reads a 3330 listing through SanBanFaXing. Row column 0 reads the 发行简称 key, and
 * every cell gets the same color constant.
 */
package com.android.dazhihui.ui.model.stock;

import app.net.request.PacketWriter;

public class Stock3330Vo extends SanBanFaXing {
    public Stock3330Vo() {
        super(3330);
    }

    public void getData(String[] titles, String[] data, int[] color) {
        for (int i = 0; i < titles.length; i++) {
            data[i] = getData(i == 0 ? "发行简称" : getFullName(titles[i]));
            color[i] = getColor(titles[i]);
        }
    }

    @Override
    public int getColor(String title) {
        return -8616044;
    }

    /**
     * The wire order differs from the parameter order: ordernum is written before queryType and
     * ordertype.
     */
    public static PacketWriter getWrap(int startdate, int enddate, int queryType, int ordertype, long sortdata, int ordernum) {
        PacketWriter w = new PacketWriter(3330);
        w.writeShort(startdate);
        w.writeShort(enddate);
        w.writeByte(ordernum);
        w.writeByte(queryType);
        w.writeByte(ordertype);
        w.writeLong(sortdata);
        return w;
    }
}
