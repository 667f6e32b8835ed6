/*
 * Stock3302Vo variant tagged "ChuangYe" that shows each cancel amount as "--" when zero, and
 * otherwise passes its decimal string through ValueFormatter.formatStockCode with the flag true.
 */
package com.android.dazhihui.ui.model.stock;

import app.util.ValueFormatter;

public class Stock3312Vo extends Stock3302Vo {
    public Stock3312Vo(StockVo stock) {
        super(stock);
        tag = "ChuangYe";
    }

    @Override
    public String getBuyCancelAmount() {
        return this.buyCancelAmount == 0 ? "--" : ValueFormatter.formatStockCode(String.valueOf(this.buyCancelAmount), true);
    }

    @Override
    public String getSellCancelAmount() {
        return this.sellCancelAmount == 0 ? "--" : ValueFormatter.formatStockCode(String.valueOf(this.sellCancelAmount), true);
    }
}
