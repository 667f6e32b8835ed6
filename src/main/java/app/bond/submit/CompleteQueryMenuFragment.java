/*
 * Lists the entries of the NewBondCompleteQueryMenu string array and opens a query screen when one
 * is tapped. The adapter is built from getMenuNames when the view is created. A click is matched
 * by the row's visible text against the two query-menu strings, and either match starts
 * NewBondTabFragmentActivity through startNewBondTypeFive with that text under "name_Mark".
 */
package app.bond.submit;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.newbond.NewBondTabFragmentActivity;

import app.trade.delegate.main.BaseTradeFragment;
import app.trade.function.adapter.ExpandableChild4Adapter;

public class CompleteQueryMenuFragment extends BaseTradeFragment{
	
	public ListView listView;
	public String[] menuNames;
	public ExpandableChild4Adapter menuAdapter;
	
	public final String[] getMenuNames(){
		// Loaded once from resources and cached, so later calls return the same array.
		if(menuNames==null){
			menuNames = getResources().getStringArray(R.array.NewBondCompleteQueryMenu);
		}
		return menuNames;
	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
		listView = (ListView) view.findViewById(R.id.lv);
		menuAdapter = new ExpandableChild4Adapter(getActivity(), getMenuNames());
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(new MenuItemClickListener());
        return view;
    }
    
    
    public class MenuItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv = (TextView) view.findViewById(R.id.child_tv);
			String itemText = tv.getText().toString();
			Bundle bundle = new Bundle();
			Resources res = getResources();
			// Matching on text rather than position means the order of entries in the array does
			// not matter; a row matching neither string does nothing.
			if(itemText.equals(res.getString(R.string.TradeQueryMenu_DRCX))){
				// The bundle carries which of the two entries was tapped, since both branches call
				// the same start method.
				bundle.putString("name_Mark",itemText);
				NewBondTabFragmentActivity.startNewBondTypeFive(getActivity(), bundle);
			}else if(itemText.equals(res.getString(R.string.TradeQueryMenu_LSCX))){
				bundle.putString("name_Mark",itemText);
				NewBondTabFragmentActivity.startNewBondTypeFive(getActivity(), bundle);
			}
		}
    }
}
