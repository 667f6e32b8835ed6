/*
 * REIT layout whose labels come once from a single string array; filling is the base formatter's
 * unchanged.
 */
package app.stock.detail.columns;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * REITs模板。
 */
public class ReitColumns extends BaseColumns {

	@Override
	public String[] getLabels() {
		if (labels == null) {
			labels = getResources().getStringArray(R.array.public_offering_reits);
		}
		return labels;
	}

	@Override
	public void fill(StockVo stockVo) {
		super.fill(stockVo);
	}
}
