/*
 * Fragment activity that maps a menu item index to a trade fragment. Indices 4097 to 4100 each
 * create a different fragment. In every case "category" is set to markId in the shared extras
 * bundle, and that bundle then becomes the fragment's arguments.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.signing.BaseFragment;
import app.trade.column.HoldPositionFragment;
import app.trade.column.StockQueryFragment;
import app.trade.column.StockSearchFragment;
import app.trade.column.WarrantOrderFragment;
import app.trade.delegate.main.BaseTradeFragment;

public class StockOptionsQuiryNew extends TradeBaseFragmentActivity {

	@Override
	public BaseFragment createFragment(int itemindex) {
		BaseTradeFragment fragment = null;
        switch (itemindex) {

	        case 4097:
	        	fragment = new HoldPositionFragment();
	        	extras.putInt("category", markId);
	        	break;
	        case 4098:
	        	fragment = new WarrantOrderFragment();
	        	extras.putInt("category", markId);
	        	break;
	        case 4099:
	        	fragment = new StockQueryFragment();            	
	        	extras.putInt("category", markId);
	    		break;
	        case 4100:
	        	fragment = new StockSearchFragment();
	        	extras.putInt("category", markId);
	        	break;	        	
        } 
        // Arguments are attached once, after the switch, because every case fills the same extras
        // bundle.
        fragment.setArguments(extras);
        return fragment;
	}

}
