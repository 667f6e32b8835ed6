/*
 * Holds the latest BondVo passed to update; clear drops it, so getBondVo returns null until the
 * next update.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.widget.stockchart.bond.IViewData;

/**
 * 数据对象
 */
public class BondModelData implements IViewData<BondVo> {
	public BondVo bondVo;

	@Override
	public void update(BondVo info) {
		this.bondVo = info;
	}

	@Override
	public void clear() {
		this.bondVo = null;
	}

	public BondVo getBondVo() {
		return bondVo;
	}
}
