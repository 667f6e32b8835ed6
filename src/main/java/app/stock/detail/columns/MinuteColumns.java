/*
 * Default minute-chart layout whose labels come from one of two string arrays, chosen once by
 * display mode on first request.
 */
package app.stock.detail.columns;

import com.android.dazhihui.R;

import app.config.TypeFaceManager;

/**
 * 分时列。
 */
public class MinuteColumns extends BaseColumns {
	@Override
	public String[] getLabels() {
		if (labels == null) {
			if (TypeFaceManager.instance.isNormalMode()) {
				labels = getResources().getStringArray(R.array.minute_stock_detail_array);
			} else {
				labels = getResources().getStringArray(R.array.minute_stock_detail_array_large);
			}
		}
		return labels;
	}
}
