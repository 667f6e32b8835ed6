/*
 * Holds one paired A-share/H-share quote row read from a binary reader, and fills parallel display
 * arrays by matching each column title to a field. decode must succeed first so that the prices,
 * previous closes, decimal lengths, ratio and strings that getData formats are populated.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.util.NumberFormatter;

public class Stock2998Vo {
    public String codeA;
    public String codeH;
    public int decLenA;
    public int decLenH;
    public boolean isLoanable;
    public String name;
    public int yjb;
    public int zshouA;
    public int zshouH;
    public int zxA;
    public int zxH;

    public Stock2998Vo() {
    }

    /**
     * Fields are read in a fixed order: latest price, previous close and decimal length for A, the
     * same three for H, the ratio, then the A code, name and H code. Any exception returns false
     * and can leave earlier fields already overwritten.
     */
    public boolean decode(ByteReader request) {
        boolean decodeState;
        try {
            this.zxA = request.readInt();
            this.zshouA = request.readInt();
            this.decLenA = request.readByteSafe();
            this.zxH = request.readInt();
            this.zshouH = request.readInt();
            this.decLenH = request.readByteSafe();
            this.yjb = request.readInt();
            this.codeA = request.readString();
            this.name = request.readString();
            this.codeH = request.readString();
            decodeState = true;
        } catch (Exception e) {
            decodeState = false;
        }
        return decodeState;
    }

    /**
     * title, values and sxColor are parallel arrays, so values and sxColor must be at least as
     * long as title. Index 0 always receives the name with a fixed colour, whatever its title
     * says.
     */
    public void getData(String[] title, String[] values, int[] sxColor) {
        for (int i = 0; i < title.length; i++) {
            if (i == 0) {
                values[i]=name;
                sxColor[i] = -30720;
            } else if (title[i].equals("A股(元)")) {
                // A zero latest price with a non-zero previous close shows the previous close
                // instead. Because it is compared with itself, the change rate and colour are
                // computed from equal values.
                if (this.zxA == 0 && this.zshouA != 0) {
                    values[i] = NumberFormatter.formatPrice(this.zshouA, this.decLenA) + "#" + NumberFormatter.formatChangeRate(this.zshouA, this.zshouA);
                    sxColor[i] = Functions.getCompareColor(this.zshouA, this.zshouA);
                } else {
                    values[i] = NumberFormatter.formatPrice(this.zxA, this.decLenA) + "#" + NumberFormatter.formatChangeRate(this.zxA, this.zshouA);
                    sxColor[i] = Functions.getCompareColor(this.zxA, this.zshouA);
                }
            } else if (title[i].equals("H股(元)")) {
                if (this.zxH == 0 && this.zshouH != 0) {
                    values[i] = NumberFormatter.formatPrice(this.zshouH, this.decLenH) + "#" + NumberFormatter.formatChangeRate(this.zshouH, this.zshouH);
                    sxColor[i] = Functions.getCompareColor(this.zshouH, this.zshouH);
                } else {
                    values[i] = NumberFormatter.formatPrice(this.zxH, this.decLenH) + "#" + NumberFormatter.formatChangeRate(this.zxH, this.zshouH);
                    sxColor[i] = Functions.getCompareColor(this.zxH, this.zshouH);
                }
            } else if (title[i].equals("比价(A/H)")) {
                // Integer division by 10 drops the last digit of the ratio in 1/1000 before
                // formatting as hundredths, e.g. 12345 shows 12.34.
                values[i] = NumberFormatter.formatPrice(this.yjb / 10, 2);
                // The colour comes from the raw ratio alone rather than from a comparison of two
                // prices.
                sxColor[i] = Functions.getValueColor(this.yjb);
            } else {
                // Any title not matched above gets placeholder text and colour -1.
                values[i] = "没有解析的字段";
                sxColor[i] = -1;
            }
        }
    }
}
