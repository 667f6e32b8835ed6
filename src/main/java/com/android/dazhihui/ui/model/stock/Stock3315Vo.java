/*
 * Stock3305Vo variant whose fillVol converts each of the first vo.count vol values with
 * ValueFormatter.formatDate.
 */
package com.android.dazhihui.ui.model.stock;

import app.util.ValueFormatter;

public class Stock3315Vo extends Stock3305Vo {
    public String tag = "KeChuang";

    public Stock3315Vo() {
        // Runs after the field initializer, so this class's tag ends as "ChuangYe".
        tag = "ChuangYe";
    }

    @Override
    public void fillVol(Stock3305Vo vo, String[] vol) {
        for (int i = 0; i < vo.count; i++) {
            vol[i] = ValueFormatter.formatDate(vo.vol[i]);
        }
    }
}
