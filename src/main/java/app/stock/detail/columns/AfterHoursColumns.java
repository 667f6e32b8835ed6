/*
 * Supplies the after-hours label set, picking one of two string arrays by a feature switch, and
 * leaves value filling to the base formatter.
 */
package app.stock.detail.columns;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

import app.util.FeatureSwitches;

/**
 * 盘后列。
 */
public class AfterHoursColumns extends BaseColumns {
	@Override
	public String[] getLabels() {
		// Labels are read once per instance, so a switch change after the first call has no effect
		// here.
		if (labels == null) {
			if (FeatureSwitches.isSupportMinchartIopv()) {
				labels = getResources().getStringArray(R.array.etf_iopv_after_hour_arrays);
			} else {
				labels = getResources().getStringArray(R.array.minute_stock_after_hour_detail_array);
			}
		}
		return labels;
	}

	@Override
	public void fill(StockVo stockVo) {
		super.fill(stockVo);
	}
}
