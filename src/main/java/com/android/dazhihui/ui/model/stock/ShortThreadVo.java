package com.android.dazhihui.ui.model.stock;

import java.util.Locale;

import app.net.request.ByteReader;

/**
 * One short-term move (a sudden rise, a big order, ...) of a stock: when, what kind and its
 * size. Layouts, little-endian: 2976 (moves of one stock) time (int HHmmss), type (short), vol (int);
 * 2977 (all stocks) and 3205 (self-selected stocks) code (string), name (string) and then the 2976 record.
 */
public class ShortThreadVo {
    public String code;
    public String name;
    /** "HH:mm". */
    public String time;
    public int type;
    public int vol;

    public void decode2976(ByteReader reader) {
        int t = reader.readInt();
        time = String.format(Locale.US, "%02d:%02d", t / 10000, t / 100 % 100);
        type = reader.readShort();
        vol = reader.readInt();
    }

    public void decode2977(ByteReader reader) {
        code = reader.readString();
        name = reader.readString();
        decode2976(reader);
    }

    public void decode3205(ByteReader reader) {
        decode2977(reader);
    }
}
