/*
 * Delegates all three RowFiller operations to RowHelper, passing itself in, so every row goes
 * through the shared RowHelper.fillRows path and this class adds no slots of its own.
 */
package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

public class DefaultFieldRenderer implements RowFiller {
   @Override
   public void applyRows(StockVo stockVo, String[] rows, String[] values, int[] values1) {
      RowHelper.fillRows(this, stockVo, rows, values, values1);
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
