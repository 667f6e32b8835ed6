/*
 * Decodes three optional quote sections, CDR, base and ADR, followed by a trailing cdrAdd int.
 * Each section starts with a code string, and decode reads the rest of a section only when that
 * code is non-empty. getyj, getyjl and getyjColor all build on getzsj and getZxBase. Those two
 * turn raw ints into formatted strings, which the derived getters then parse back with
 * Float.valueOf.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import app.net.request.ByteReader;
import app.util.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Stock3216Vo {
    public static final int UP_COLOR_WHITE = com.android.dazhihui.ui.model.stock.RalraTor.UP_WHITE;
    public static final int DOWN_COLOR_WHITE = com.android.dazhihui.ui.model.stock.RalraTor.DOWN_WHITE;
    public int cdrAdd;
    public String codeADR;
    public String codeBase;
    public String codeCDR;
    public int denADR;
    public int denBase;
    public int denCDR;
    public String nameADR;
    public String nameBase;
    public String nameCDR;
    public int zdfADR;
    public int zdfBase;
    public int zdfCDR;
    public int zhblADR;
    public int zhblCDR;
    public int zhjgADR;
    public int zhjgCDR;
    public int zlADR;
    public int zlCDR;
    public int zxADR;
    public int zxBase;
    public int zxCDR;

    public boolean decode(ByteReader reader) {
        // Set before reading so that, when this decode finds no base section, getzsj sees
        // Integer.MAX_VALUE and treats the base as absent instead of reusing an older precision.
        this.denBase = Integer.MAX_VALUE;

        try {
            this.codeCDR = reader.readString();
            // With an empty or null code, the remaining CDR fields are not read and keep their
            // previous values; the base and ADR sections follow the same rule.
            if (!TextUtils.isEmpty(this.codeCDR)) {
                this.nameCDR = reader.readString();
                this.zlCDR = reader.readInt();
                this.denCDR = reader.readByteSafe();
                this.zxCDR = reader.readInt();
                this.zdfCDR = reader.readInt();
                this.zhjgCDR = reader.readInt();
                this.zhblCDR = reader.readInt();
            }

            this.codeBase = reader.readString();
            if (!TextUtils.isEmpty(this.codeBase)) {
                this.nameBase = reader.readString();
                this.denBase = reader.readByteSafe();
                this.zxBase = reader.readInt();
                this.zdfBase = reader.readInt();
            }

            this.codeADR = reader.readString();
            if (!TextUtils.isEmpty(this.codeADR)) {
                this.nameADR = reader.readString();
                this.zlADR = reader.readInt();
                this.denADR = reader.readByteSafe();
                this.zxADR = reader.readInt();
                this.zdfADR = reader.readInt();
                this.zhjgADR = reader.readInt();
                this.zhblADR = reader.readInt();
            }

            // cdrAdd is read on every successful decode, after all three sections.
            this.cdrAdd = reader.readInt();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getAdd() {
        return String.valueOf(this.cdrAdd);
    }

    public float getZhblCDR() {
        return this.zhblCDR / 10000.0F;
    }

    public String getZhuanhuan() {
        // Example: zhblCDR 12345 becomes 1.2345 and rounds half up to 1.23; a zero zhblCDR shows
        // --.
        return this.zhblCDR == 0 ? "--" : String.valueOf(BigDecimal.valueOf(this.zhblCDR * 1.0D / 10000.0D).setScale(2, RoundingMode.HALF_UP));
    }

    public String getZxBase() {
        return NumberFormatter.priceEdit(this.zxBase, this.denBase);
    }

    public String getyj() {
        String zsj = this.getzsj();
        String zxBase = this.getZxBase();
        if (!zsj.equals("--") && !zxBase.equals("--")) {
            // Subtracts the parsed strings instead of the raw ints, so both values are compared at
            // the precision priceEdit gave them; the result is rounded to 2 decimals.
            zsj = "" + NumberFormatter.formatDecimal(Float.valueOf(zsj) - Float.valueOf(zxBase), 2);
        } else {
            zsj = "--";
        }

        return zsj;
    }

    public int getyjColor() {
        int color = 0;
        String yj = this.getyj();
        // A getyj result of -0.35 starts with a minus and yields DOWN_COLOR_WHITE, while -- or
        // 0.00 yield the fixed color -7829368.
        if (yj.equals("--") || yj.equals("0.00")) {
            color = -7829368;
        } else if (yj.startsWith("-")) {
            color = DOWN_COLOR_WHITE;
        } else {
            color = UP_COLOR_WHITE;
        }

        return color;
    }

    public String getyjl() {
        String zsj = this.getzsj();
        String zxBase = this.getZxBase();
        if (!zsj.equals("--") && !zxBase.equals("--")) {
            // A zxBase of zero makes this a float division by zero, which gives Infinity or NaN
            // instead of throwing.
            zsj = NumberFormatter.formatDecimal((Float.valueOf(zsj) - Float.valueOf(zxBase)) * 100.0F / Float.valueOf(zxBase), 2) + "%";
        } else {
            zsj = "--";
        }

        return zsj;
    }

    public String getzsj() {
        int price = this.denBase;
        // zhjgCDR is formatted with the base section's denBase, not denCDR. When the base is
        // absent, the price becomes 0 while denBase stays Integer.MAX_VALUE for priceEdit.
        if (price == Integer.MAX_VALUE) {
            price = 0;
        } else {
            price = this.zhjgCDR;
        }

        return NumberFormatter.priceEdit(price, this.denBase);
    }
}
