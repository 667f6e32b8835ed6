/*
 * Decodes a binary packet carrying a JSON string into the Data tree held in stock. parse(byte[])
 * wraps the bytes in a ByteReader and calls the private parse. That method skips one byte read and
 * two short reads, then reads the string and passes it to parseJson only when it is non-empty. Any
 * exception thrown while reading makes parse(byte[]) return false.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import app.net.request.ByteReader;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class Stock3017_104Vo implements Serializable {
    private static final String TAG = "Stock3017_104Vo";
    public Data stock;

    /**
     * Gson fills fields here and in the two bean classes by exact JSON key name, so a renamed
     * field is left at its default.
     */
    public class Data {
        public CurrStkBean CurrStk;
        public List<ItemBean> Item;
        public int Num;
        public int Pos;
        public int Total;
    }

    public static class ItemBean {
        public List<List<Integer>> HisData;
        public int Rank;
        public String StkCode;
        public String StkName;
        public int rateColor;
        public String zdf;
        public String zxj;
    }

    public static class CurrStkBean {
        public List<List<Integer>> HisData;
        public int Rank;
        public String StkCode;
        public String StkName;
    }

    private Data parseJson(String json) {
        Data result = new Data();
        try {
            // If Gson throws, the empty Data created above is returned instead of the error
            // propagating.
            result = new Gson().fromJson(json, Data.class);
        } catch (Exception e) {
        }
        return result;
    }

    public boolean parse(byte[] packet) {
        boolean result = false;
        ByteReader byteArray = new ByteReader(packet);
        try {
            parse(byteArray);
            return true;
        } catch (Exception e) {
            return result;
        }
    }

    private void parse(ByteReader reader) {
        reader.readByteSafe();
        reader.readShort();
        reader.readShort();
        String string = reader.readString();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("string:");
        stringBuilder.append(string);
        stringBuilder.toString();
        // When the string is null or empty, stock keeps whatever it held before.
        if (!TextUtils.isEmpty(string)) {
            this.stock = parseJson(string);
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append("data:");
        stringBuilder.append(this.stock);
        stringBuilder.toString();
    }
}
