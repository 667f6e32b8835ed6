/*
 * Stock3303Vo variant that only sets tag to "ChuangYe" after the parent constructor runs.
 */
package com.android.dazhihui.ui.model.stock;

public class Stock3313Vo extends Stock3303Vo {
    public Stock3313Vo(StockVo stock) {
        super(stock);
        tag = "ChuangYe";
    }
}
