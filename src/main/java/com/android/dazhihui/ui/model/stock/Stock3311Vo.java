/*
 * Reuses the 3301 time-series decoding unchanged, only changing its tag to ChuangYe.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 创业板
 */

public class Stock3311Vo extends Stock3301Vo {
	public Stock3311Vo(StockVo stockVo) {
		super(stockVo);
		tag = "ChuangYe";
	}
}
