/*
 * Shows a query menu whose labels come from a string array resource and opens a screen when
 * certain labels are tapped. getMenuItems loads the array once and caches it, and onCreateView
 * hands it to the adapter and attaches the click listener. On a tap the listener reads the tapped
 * row's text, not its position, and compares it with two menu-label resource strings. Both
 * matching labels put the label under "name_Mark" and start the same screen through
 * startNewBondTypeFour, so the label passed in is what tells that screen which query to show;
 * other labels do nothing.
 */
package app.trade.newbond.price;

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

import app.trade.function.adapter.ExpandableChild4Adapter;
import app.trade.delegate.main.BaseTradeFragment;

public class PriceQueryMenuFragment extends BaseTradeFragment {
	public ListView listView;// 查询类菜单栏
	public ExpandableChild4Adapter menuAdapter;// 查询类菜单栏适配器
	public String[] menuItems;

	public final String[] getMenuItems() {
		if (menuItems == null) {
			menuItems = getResources().getStringArray(R.array.NewBondPriceQueryMenu);
		}
		return menuItems;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 初始化View
		View root = inflater.inflate(R.layout.trade_query_menu_layout, container, false);

		listView = (ListView) root.findViewById(R.id.lv);
		menuAdapter = new ExpandableChild4Adapter(getActivity(), getMenuItems());
		listView.setAdapter(menuAdapter);

		// ListView条目点击事件
		listView.setOnItemClickListener(new PriceMenuItemClickListener());
		return root;
	}

	public class PriceMenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The match uses the row's displayed text, so the order of entries in the array does
			// not matter.
			TextView tv = (TextView) view.findViewById(R.id.child_tv);
			String name = tv.getText().toString();
			Bundle bundle = new Bundle();
			Resources res = getResources();

			if (name.equals(res.getString(R.string.TradeQueryMenu_DRCX))) {// 当日成交
				bundle.putString("name_Mark", name);
				NewBondTabFragmentActivity.startNewBondTypeFour(getActivity(), bundle);
			} else if (name.equals(res.getString(R.string.TradeQueryMenu_LSCX))) {// 历史成交查询
				bundle.putString("name_Mark", name);
				NewBondTabFragmentActivity.startNewBondTypeFour(getActivity(), bundle);
			}
		}
	}
}
