/*
 * Default RowFiller that hands filling to RowHelper.fillRows, which writes nothing when
 * columnNames is null; theme lookup and decimal shifting also come from RowHelper.
 */
package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

/** Default row filler. Delegates to RowHelper. */
public class DefaultRowFiller implements RowFiller {

	@Override
	public void applyRows(StockVo vo, String[] fields, String[] values, int[] colors) {
		RowHelper.fillRows(this, vo, fields, values, colors);
	}

	@Override
	public LookFace getLookFace() {
		return RowHelper.getLookFace(this);
	}

	@Override
	public String formatValue(String value) {
		return RowHelper.shiftDecimal(this, value);
	}
}
