/*
 * Per-stock detail for SanBanFaXing data. getWrap builds a request only when isSanBanFaXing holds,
 * and decode parses the header and then the content. The detail methods take a resource label
 * array chosen by faXingState and map it to values and colors.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.res.Resources;

import com.android.dazhihui.R;

import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.util.FeatureSwitches;

public class Stock3331Vo extends SanBanFaXing {
    private int[] colors;
    private String[] result;
    private StockVo stock;

    public Stock3331Vo(StockVo stock) {
        super(3331);
        this.stock = stock;
    }

    public PacketWriter getWrap() {
        if (!isSanBanFaXing(this.stock)) {
            return null;
        }
        PacketWriter w = new PacketWriter(3331);
        w.writeString(this.stock.getCode());
        w.writeLong(1023);
        return w;
    }

    /**
     * Content is parsed only if the header parse succeeded; the reader is not closed here.
     */
    public boolean decode(byte[] data) {
        ByteReader reader = new ByteReader(data);
        return parseHeader(reader) && parseContent(reader);
    }

    public boolean isValid() {
        return isSanBanFaXing(this.stock);
    }

    /**
     * Returns null when the feature switch is off or when faXingState is neither 73 nor 70. The
     * chosen array loses its first entry.
     */
    public String[] getDetailArray(Resources resources) {
        if (!FeatureSwitches.isSupportThreeMarketStock20200107()) {
            return null;
        }
        int i = this.faXingState;
        if (i == 73) {
            return removeFirst(resources.getStringArray(R.array.xinsanban_faxing_xunjia));
        }
        if (i == 70) {
            return removeFirst(resources.getStringArray(R.array.xinsanban_faxing_shengou));
        }
        return null;
    }

    /**
     * Null or one-entry arrays come back unchanged; a four-entry array becomes its last three
     * entries.
     */
    private String[] removeFirst(String[] items) {
        if (items == null || items.length <= 1) {
            return items;
        }
        int len = items.length;
        int len2 = len - 1;
        String[] temp = new String[len2];
        System.arraycopy(items, 1, temp, 0, len2);
        return temp;
    }

    /**
     * Reuses the cached array when its length matches, so the returned array is overwritten by the
     * next call; getDetailColor works the same way.
     */
    public String[] getDetailResult(String[] arrayString) {
        String[] cached = this.result;
        if (cached == null || cached.length != arrayString.length) {
            this.result = new String[arrayString.length];
        }
        for (int i = 0; i < arrayString.length; i++) {
            this.result[i] = getData(getFullName(arrayString[i]));
        }
        return this.result;
    }

    public int[] getDetailColor(String[] arrayString) {
        int[] iArr = this.colors;
        if (iArr == null || iArr.length != arrayString.length) {
            this.colors = new int[arrayString.length];
        }
        for (int i = 0; i < arrayString.length; i++) {
            this.colors[i] = getColor(arrayString[i]);
        }
        return this.colors;
    }

    @Override
    public int getColor(String title) {
        return -8616044;
    }
}
