/*
 * Builds the registration-type label list on the first load, gating the after-hours rows on the
 * stock's own type and market rather than the trade setting, and adding optional rows from two
 * extended-status checks. The list is then reused by later loads.
 */
package app.stock.detail.columns;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

import app.util.StockClassifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册单。
 */
public class RegistrationColumns extends BaseColumns {
	@Override
	public void load(StockVo stockVo) {
		// Twenty-three labels are always present; for example an after-hours stock with neither
		// status check set gets 25, and with both set gets 31.
		if (labels == null) {
			List<String> items = new ArrayList<String>();
			items.add("涨停");
			items.add("振幅");
			items.add("委比");
			items.add("总手");
			items.add("金额");
			items.add("流通股");
			items.add("总股本");
			items.add("市盈率(动)");
			items.add("市盈率(静)");
			items.add("交易状态");
			if (Functions.isAfterHourStock(stockVo.getType(), stockVo.getMarketType())) {
				items.add("盘后量");
			}
			items.add("注册资本");
			if (StockClassifier.hasBit18(stockVo.getStockExtendedStatus())) {
				items.add("表决权差异");
			}
			items.add("注册制");
			if (StockClassifier.hasBit16Bits(stockVo.getStockExtendedStatus())) {
				items.add("+30%临停价");
				items.add("+60%临停价");
			}
			items.add("跌停");
			items.add("均价");
			items.add("今开");
			items.add("外盘");
			items.add("内盘");
			items.add("流通值");
			items.add("总市值");
			items.add("市净率");
			items.add("市盈率(TTM)");

			items.add("证券类别");
			// This check must match the one above so the after-hours rows appear as a pair.
			if (Functions.isAfterHourStock(stockVo.getType(), stockVo.getMarketType())) {
				items.add("盘后额");
			}
			items.add("发行股本");
			if (StockClassifier.hasBit18(stockVo.getStockExtendedStatus())) {
				items.add("是否盈利");
			}
			if (StockClassifier.hasBit16Bits(stockVo.getStockExtendedStatus())) {
				items.add("-30%临停价");
				items.add("-60%临停价");
			}
			labels = new String[items.size()];
			labels = items.toArray(labels);
		}
		styles = new int[labels.length];
		values = new String[labels.length];
		fill(stockVo);
	}

	/**
	 * Returns null until load has run, since labels are only built there.
	 */
	@Override
	public String[] getLabels() {
		return labels;
	}
}
