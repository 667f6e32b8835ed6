/*
 * Builds the standard label list on the first load. Unlike the other built lists it always
 * includes both after-hours rows, while the rows gated on extended status are added whenever
 * isRalraTorTrade is false, or otherwise only when the matching check holds. Later loads reuse the
 * list and rebuild only values and styles.
 */
package app.stock.detail.columns;

import com.android.dazhihui.ui.model.stock.StockVo;

import app.trade.protocol.TradeConfig;
import app.util.StockClassifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准列。
 */
public class StandardColumns extends BaseColumns {
	@Override
	public void load(StockVo stockVo) {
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
			items.add("盘后量");
			items.add("发行股本");
			// When isRalraTorTrade is false every optional row is added, giving 32 labels; when it
			// is true and both status checks fail, 25 remain.
			if (!TradeConfig.isRalraTorTrade() || StockClassifier.hasBit18(stockVo.getStockExtendedStatus())) {
				items.add("表决权差异");
			}
			// The halt-price rows come in pairs, the 60% pair here and the 30% pair at the end,
			// under the same condition, so they appear or vanish together.
			if (!TradeConfig.isRalraTorTrade() || StockClassifier.hasBit16Bits(stockVo.getStockExtendedStatus())) {
				items.add("+60%临停价");
				items.add("-60%临停价");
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
			if (!TradeConfig.isRalraTorTrade() || StockClassifier.hasBit18(stockVo.getStockExtendedStatus())) {
				items.add("是否VIE架构");
			}
			items.add("盘后额");
			items.add("注册资本");
			if (!TradeConfig.isRalraTorTrade() || StockClassifier.hasBit18(stockVo.getStockExtendedStatus())) {
				items.add("是否盈利");
			}
			if (!TradeConfig.isRalraTorTrade() || StockClassifier.hasBit16Bits(stockVo.getStockExtendedStatus())) {
				items.add("+30%临停价");
				items.add("-30%临停价");
			}
			String[] labelArr = new String[items.size()];
			labels = items.toArray(labelArr);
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
