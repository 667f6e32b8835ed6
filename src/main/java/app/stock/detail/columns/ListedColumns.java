/*
 * Builds the listed-stock label list on the first load from a fixed sequence, inserting optional
 * rows gated by the after-hours trade setting and two extended-status checks. The list is kept
 * afterwards, so later loads reuse it and only rebuild the value and style arrays.
 */
package app.stock.detail.columns;

import com.android.dazhihui.ui.model.stock.StockVo;

import app.trade.protocol.TradeConfig;
import app.util.StockClassifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 上市股。
 */
public class ListedColumns extends BaseColumns {
	@Override
	public void load(StockVo stockVo) {
		// Twenty-three labels are always added; with after-hours trading on and both status checks
		// true there are 32, and with all three false there are 23.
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
			items.add("上市初期");
			if (TradeConfig.isAfterHourTrade()) {
				items.add("盘后量");
			}
			items.add("发行股本");
			if (StockClassifier.hasBit18(stockVo.getStockExtendedStatus())) {
				items.add("表决权差异");
			}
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

			items.add("发行方式");
			if (StockClassifier.hasBit18(stockVo.getStockExtendedStatus())) {
				items.add("是否VIE架构");
			}
			if (TradeConfig.isAfterHourTrade()) {
				items.add("盘后额");
			}
			items.add("注册资本");
			if (StockClassifier.hasBit18(stockVo.getStockExtendedStatus())) {
				items.add("是否盈利");
			}
			if (StockClassifier.hasBit16Bits(stockVo.getStockExtendedStatus())) {
				items.add("-30%临停价");
				items.add("-60%临停价");
			}
			// toArray keeps the insertion order above, which is the order the formatter receives.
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
