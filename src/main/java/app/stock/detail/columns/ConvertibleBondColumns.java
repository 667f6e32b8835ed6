/*
 * Chooses the convertible-bond label array by stock classification. Three special branches replace
 * the labels with their own resource array, the new-rule one also varying with display mode, and
 * any other stock falls back to the base load with the default convertible-bond labels.
 */
package app.stock.detail.columns;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

import app.config.TypeFaceManager;
import app.util.FeatureSwitches;
import app.util.StockClassifier;

/**
 * 转债列规划。
 */
public class ConvertibleBondColumns extends BaseColumns {
	@Override
	public void load(StockVo stockVo) {
		// The first matching test wins, so a stock passing several checks gets the earliest
		// branch's array.
		if (StockClassifier.hasBit34Vo(stockVo)) {
			getLabels();
			labels = getResources().getStringArray(R.array.stock_chart_details_hide_convertible_bond_xsb);
			styles = new int[labels.length];
			values = new String[labels.length];
			fill(stockVo);
		} else if (StockClassifier.isSoOrBjVo(stockVo)) {
			getLabels();
			labels = getResources().getStringArray(R.array.stock_chart_details_hide_convertible_bond_bjs);
			styles = new int[labels.length];
			values = new String[labels.length];
			fill(stockVo);
		} else if (FeatureSwitches.isSupportConvertibleBondNewRule() && StockClassifier.isType12Market6Vo(stockVo)) {
			getLabels();
			if (TypeFaceManager.instance.isNormalMode()) {
				labels = getResources().getStringArray(R.array.stock_chart_details_hide_convertible_bond_new_rule_normal);
			} else {
				labels = getResources().getStringArray(R.array.stock_chart_details_hide_convertible_bond_new_rule_large);
			}
			styles = new int[labels.length];
			values = new String[labels.length];
			fill(stockVo);
		} else {
			super.load(stockVo);
		}

	}

	@Override
	public String[] getLabels() {
		if (labels == null) {
			labels = getResources().getStringArray(R.array.stock_chart_details_hide_convertible_bond);
		}
		return labels;
	}
}
