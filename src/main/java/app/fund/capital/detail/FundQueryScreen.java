/*
 * Adapts a history query screen to its category value. It adds an extra field to the adapter, sets
 * field 1028 on outgoing requests, and chooses the query type and offsets. Categories 12092, 12096
 * and 12098 have branches, and other values pass through those steps unchanged. The current theme
 * style is re-applied on resume and on show.
 */
package app.fund.capital.detail;

import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.core.ThemeManager;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;

public class FundQueryScreen extends HistoryQueryFragment {


	@Override
	public void onAdapterCreated(InfoQueryAdapter adapter) {
		  if (this.category == 12098) {
		      adapter.setShowRightMargin(true);
		      adapter.setExtraField("1046");
		    }
		super.onAdapterCreated(adapter);
	}

	@Override
	public TradePacket finishRequest(TradePacket tp) {
		 // Category 12096 sends the integer 9 and 12098 sends an empty string. Any other category
		 // leaves 1028 unset here.
		 if (this.category == 12096) {
		      tp.putInt("1028", 9);
		    } else if (this.category == 12098) {
		      tp.putString("1028", "");
		    }
		return tp;
	}

	@Override
	public void fillCustomRow(TableLayoutGroup.RowModel row, int rowIndex, String[] headers,
			String[] values) {
			      // Every row opens the detail popup, whatever its category.
			      showDetailPopup(row, rowIndex, headers, values);
	}

	@Override
	public QueryConfig resolveQueryConfig(QueryConfig config) {
	    if (this.category == 12096) {
	   	      config.type = 16;
	      config.startOffset = -6;
	      config.endOffset = 0;
	   	    }else if (this.category == 12098) {
		config.type = 2;
	   	    }else if (this.category == 12092) {
	 		config.type = 2;
	 	    }
	    
	    // Applies regardless of category. When the flag equals 8661, the range choices are
	    // replaced with three labels whose offsets are -6, -15 and -30.
	    if (FeatureSwitches.getFlag()==8661) {
	    	setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
	    }
	    
	    return config;
	}
	
	
	 @Override
	  public void onResume()
	  {
	    super.onResume();
	    // Stores the style in queryStyle and applies it in the same step.
	    setQueryStyle(queryStyle = ThemeManager.getInstance().getCurrentStyle());
	  }

	@Override
	public void show() {
		super.show();
	    setQueryStyle(queryStyle = ThemeManager.getInstance().getCurrentStyle());
	}
	
}
