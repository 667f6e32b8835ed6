/*
 * Shared base for detail layouts: load sizes the value and style arrays to the label count, then
 * fill hands all three arrays to the row formatter, so most subclasses only supply labels.
 */
package app.stock.detail.columns;

import android.content.res.Resources;

import com.android.dazhihui.ui.model.stock.StockVo;

import app.util.StockFieldFormatter;

public abstract class BaseColumns implements ColumnSource {
	public String[] labels = null;
	public String[] values = null;
	public int[] styles = null;

	@Override
	public String[] getValues() {
		return values;
	}

	@Override
	public void load(StockVo stockVo) {
		// Called first so that lazily loaded labels exist before the arrays are sized from them.
		getLabels();
		styles = new int[labels.length];
		values = new String[labels.length];
		fill(stockVo);
	}

	@Override
	public int[] getStyles() {
		return styles;
	}

	public void fill(StockVo stockVo) {
		StockFieldFormatter.fillRow(stockVo, labels, values, styles);
	}

	@Override
	public Resources getResources() {
		return ResourceAccess.resourcesOf(this);
	}
}
