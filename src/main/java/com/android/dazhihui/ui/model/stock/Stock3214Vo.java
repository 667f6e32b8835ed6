/*
 * Holds one quote row that decode reads in fixed order (code, name, den, zx, zdf, ldxs), with
 * getters that scale or format the raw ints. decode returns false on any read exception, and
 * fields read before the failure stay updated. getColor chooses a color by the sign of zdf.
 * isRalraTor returns only the value cached by the last checkIsRalraTor call, and false until that
 * call is made.
 */
package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;
import app.util.NumberFormatter;

public class Stock3214Vo {
    public static final int UP_COLOR_WHITE = com.android.dazhihui.ui.model.stock.RalraTor.UP_WHITE;
    public static final int DOWN_COLOR_WHITE = com.android.dazhihui.ui.model.stock.RalraTor.DOWN_WHITE;
    public String code;
    public int den;
    private boolean isRalraTor;
    public int ldxs;
    public String name;
    public int zdf;
    public int zx;

    /**
     * Call this only after code is set, since it looks up this.code in SelfSelectedStockManager.
     */
    public void checkIsRalraTor() {
        this.isRalraTor = SelfSelectedStockManager.getInstance().isRalraTor(this.code);
    }

    public boolean decode(ByteReader reader) {
        try {
            this.code = reader.readString();
            this.name = reader.readString();
            this.den = reader.readByteSafe();
            this.zx = reader.readInt();
            this.zdf = reader.readInt();
            this.ldxs = reader.readInt();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getCode() {
        return this.code;
    }

    public int getColor() {
        int color;
        if (this.zdf == 0) {
            color = -7829368;
        } else if (this.zdf > 0) {
            color = UP_COLOR_WHITE;
        } else {
            color = DOWN_COLOR_WHITE;
        }

        return color;
    }

    public float getLdxs() {
        // Divides by 100, so ldxs 1234 gives 12.34F; getZdf scales zdf the same way.
        return this.ldxs / 100.0F;
    }

    public String getName() {
        return this.name;
    }

    public float getZdf() {
        return this.zdf / 100.0F;
    }

    public String getZx() {
        return NumberFormatter.priceEdit(this.zx, this.den);
    }

    public boolean isRalraTor() {
        return this.isRalraTor;
    }
}
