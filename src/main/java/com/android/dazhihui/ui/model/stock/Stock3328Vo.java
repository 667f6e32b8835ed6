/*
 * Decodes a paged convertible-bond list reply. decodeHeader reads the two decimals, the sign, and
 * the total and page counts. parseContent then resets state and hands the rest to
 * ConvertibleBond.parseData. getData and getNewData read values by label and differ only in which
 * color method they call.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import app.net.request.ByteReader;

public class Stock3328Vo extends ConvertibleBond {
    public static final String TAG = "Stock3328Vo";
    private int count;
    private String name;
    private int times = 0;
    private int total;

    /**
     * An empty name becomes null, which makes getFullName return the day-count title unchanged.
     */
    public Stock3328Vo(String name) {
        this.name = TextUtils.isEmpty(name) ? null : name;
    }

    /**
     * Closes the reader only on failure; on success the caller keeps reading the content from it.
     */
    public boolean decodeHeader(ByteReader reader) {
        try {
            this.priceDecimal = reader.readByteSafe();
            this.rateDecimal = reader.readByteSafe();
            this.sign = reader.readLong64();
            this.total = reader.readShort();
            this.count = reader.readShort();
            return true;
        } catch (Exception e) {
            reader.close();
            return false;
        }
    }

    public void parseContent(ByteReader reader) {
        clear();
        this.times = 0;
        parseData(reader);
    }

    public int getCount() {
        return this.count;
    }

    public int getTotal() {
        return this.total;
    }

    @Override
    public String getBondCode() {
        return getData("转债代码");
    }

    /**
     * Column 0 always reads the 转债简称 key, whatever its title says.
     */
    public void getData(String[] titles, String[] data, int[] color) {
        for (int i = 0; i < titles.length; i++) {
            data[i] = getData(i == 0 ? "转债简称" : getFullName(titles[i]));
            color[i] = getColor(titles[i]);
        }
    }

    public void getNewData(String[] titles, String[] data, int[] color) {
        for (int i = 0; i < titles.length; i++) {
            data[i] = getData(i == 0 ? "转债简称" : getFullName(titles[i]));
            color[i] = getNewColor(titles[i]);
        }
    }

    /**
     * For the 已满足天数 title with name 全部, each call advances a counter that only parseContent
     * resets. Calls one to three prefix 向下修正, 提前回售 and 提前赎回, and later calls use the name itself.
     * A row pass should therefore follow a fresh parseContent.
     */
    private String getFullName(String title) {
        String label;
        if (!"已满足天数".equals(title)) {
            return title;
        }
        if (this.name == null) {
            return title;
        }
        if ("全部".equals(this.name)) {
            this.times++;
            int i = this.times;
            if (i == 1) {
                label = "向下修正";
            } else if (i == 2) {
                label = "提前回售";
            } else if (i != 3) {
                label = this.name;
            } else {
                label = "提前赎回";
            }
        } else {
            label = this.name;
        }
        return label + "已满足天数";
    }
}
