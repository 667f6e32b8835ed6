/*
 * Requests and reads a 3332 listing through SanBanYaoYue. Column 0 reads the 要约简称 key, and other
 * columns go through getFullName.
 */
package com.android.dazhihui.ui.model.stock;

import app.net.request.PacketWriter;

public class Stock3332Vo extends SanBanYaoYue {
    public Stock3332Vo() {
        super(3332);
    }

    public void getData(String[] titles, String[] data, int[] color) {
        for (int i = 0; i < titles.length; i++) {
            data[i] = getData(i == 0 ? "要约简称" : getFullName(titles[i]));
            color[i] = getColor(titles[i]);
        }
    }

    /**
     * Uses the same wire layout as Stock3330Vo.getWrap, with ordernum written before queryType and
     * ordertype.
     */
    public static PacketWriter getWrap(int startdate, int enddate, int queryType, int ordertype, long sortdata, int ordernum) {
        PacketWriter w = new PacketWriter(3332);
        w.writeShort(startdate);
        w.writeShort(enddate);
        w.writeByte(ordernum);
        w.writeByte(queryType);
        w.writeByte(ordertype);
        w.writeLong(sortdata);
        return w;
    }
}
