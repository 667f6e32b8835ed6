package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;

/**
 * The trading sessions of a market as the minute replies carry them. Layout, little-endian:
 * interval in minutes per chart point (byte), count (short), then count sessions of start and
 * end time HHmm (short each). For example 1, 2, 930, 1130, 1300, 1500 gives 240 points.
 */
public class DealTime {
    /** Sessions, each {start, end} as HHmm. */
    public short[][] dealTimes;
    /** Minutes per chart point. */
    public int interval = 1;
    /** Chart points of the whole day. */
    public int sum;

    public static DealTime parse(ByteReader reader) {
        DealTime d = new DealTime();
        d.interval = reader.readByteSafe();
        int count = reader.readShort();
        d.dealTimes = new short[count][2];
        for (int i = 0; i < count; i++) {
            d.dealTimes[i][0] = (short) reader.readShort();
            d.dealTimes[i][1] = (short) reader.readShort();
            d.sum += d.getCount(d.dealTimes[i][0], d.dealTimes[i][1]);
        }
        return d;
    }

    /** Chart points between two HHmm times; a session over midnight wraps around. */
    public int getCount(short start, short end) {
        int minutes = (end / 100 * 60 + end % 100) - (start / 100 * 60 + start % 100);
        if (minutes < 0) minutes += 24 * 60;
        return interval <= 0 ? minutes : minutes / interval;
    }
}
