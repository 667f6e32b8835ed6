package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

/** Fills quote row values and text colors for a stock. */
public interface RowFiller {
	/**
	 * Writes into the caller's arrays by index. They must be long enough for every index the
	 * implementation fills.
	 */
	void applyRows(StockVo vo, String[] fields, String[] values, int[] colors);
	LookFace getLookFace();
	/**
	 * Implementations here return "--" for input shorter than four characters.
	 */
	String formatValue(String value);
}
