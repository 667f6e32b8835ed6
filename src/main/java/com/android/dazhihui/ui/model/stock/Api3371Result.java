/*
 * Decodes a 3371 reply from bytes: a short record count, then for each record an int date followed
 * by two values read with readLong64, stored as the index-aligned date and vol arrays.
 */
package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * 3371 返回结果
 */
public class Api3371Result{
    public final short total;
    public final int[] date;
    public final long[][] vol;

    public Api3371Result(short total, int[] date, long[][] vol) {
        this.total = total;
        this.date = date;
        this.vol = vol;
    }

    /**
     * Returns null for null input or when any exception is thrown while reading, and the reader is
     * closed in finally on every path. A count of zero or less yields a result whose arrays are
     * null, not a null result.
     */
    public static Api3371Result decode(byte[] data) {
        if(data == null)
            return null;
        ByteReader br = new ByteReader(data);
        try {
            final short total = (short) br.readShort();
            String message = "Api3371Result decode total= " + total;

            final int[] date;
            final long[][] vol;
            if (total > 0) {
                date = new int[total];
                // Builds the same shape as new long[total][2]; vol[i][0] and vol[i][1] hold the
                // two values of record i.
                vol = (long[][]) Array.newInstance(long.class, total, 2);
                for (int i = 0; i < total; i++) {
                    date[i] = br.readInt();
                    vol[i][0] = br.readLong64();
                    vol[i][1] = br.readLong64();
                }
            } else {
                date = null;
                vol = null;
            }
            return new Api3371Result(total, date, vol);
        } catch (Exception e) {
            // 数据异常
        } finally {
            br.close();
        }
        return null;
    }

    @Override
    public String toString() {
        return "Api3371Result{" +
                "total=" + total +
                ", date=" + Arrays.toString(date) +
                ", vol=" + Arrays.deepToString(vol) +
                '}';
    }
}
