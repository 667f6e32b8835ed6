/*
 * Shows a list menu of purchase-query entries and opens ThreeTradeTabFragmentActivity for the
 * chosen one. The entries come from getMenuItems, which fills them from a string array resource
 * only when tradeType is 0. A click is resolved by comparing the row's displayed text with
 * resource strings, not by its position.
 */
package app.trade.ipo;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeTabFragmentActivity;

import app.trade.delegate.main.BaseTradeFragment;
import app.trade.function.adapter.ExpandableChild4Adapter;

/**
 * Menu listing the purchase query entries.
 */
public class ThreeTradeMenuFragment extends BaseTradeFragment {

    public View view;
    public ListView lv;
    public ExpandableChild4Adapter adapter;
    public int tradeType = 0;
    public String[] menuItems;
    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // tradeType stays 0 when there are no arguments or no "type" key.
            this.tradeType = arguments.getInt("type", 0);
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
        lv = (ListView) view.findViewById(R.id.lv);
        adapter = new ExpandableChild4Adapter(getActivity(), getMenuItems());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new MenuItemClickListener());
        return view;
    }
    public class MenuItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TextView tv = (TextView) view.findViewById(R.id.child_tv);
            String text = tv.getText().toString();
            Bundle bundle = new Bundle();
            Resources res = ThreeTradeMenuFragment.this.getResources();
            if (text.equals(res.getString(R.string.ThreeTradeMenu_XJJG))) {
                bundle.putString("name_Mark", text);
                bundle.putInt("mark_type", 4101);
                ThreeTradeMenuFragment.this.openActivity(ThreeTradeTabFragmentActivity.class, bundle);
            } else if (text.equals(res.getString(R.string.ThreeTradeMenu_ZQCX))) {
                bundle.putString("name_Mark", text);
                bundle.putInt("mark_type", 4102);
                ThreeTradeMenuFragment.this.openActivity(ThreeTradeTabFragmentActivity.class, bundle);
            }
        }
    }

    /**
     * Loads once and caches the result in menuItems. For any tradeType other than 0 it returns
     * null and re-checks on each call.
     */
    public final String[] getMenuItems() {
        if (menuItems == null) {
            if (tradeType == 0) {
                menuItems = getResources().getStringArray(R.array.ThreeTradePurchaseQuery);
            }
        }
        return menuItems;
    }


}
