/*
 * Lists the structured-fund trade menu and opens a screen for the tapped entry. onCreateView fills
 * a ListView from the TradeFjjj string array. The click listener identifies an entry by comparing
 * the tapped row's displayed text with the FJJJMENU string resources. It then launches one of two
 * tab activities, passing a Bundle that carries the entry text and, for some entries, a numeric
 * id.
 */
package app.fund.trade.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundTabFragmentActivity2;

import app.trade.delegate.main.BaseTradeFragment;
import app.trade.function.adapter.ExpandableChild4Adapter;

public class TradeFundMenuFragment extends BaseTradeFragment{

    private View rootView;

    private ExpandableChild4Adapter menuAdapter;
    private String[] menuItems;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);

        listView = (ListView) rootView.findViewById(R.id.lv);

        // These labels are what onItemClick later compares against the FJJJMENU strings, so the
        // array and those strings must match exactly.
        menuItems = getResources().getStringArray(R.array.TradeFjjj);

        menuAdapter = new ExpandableChild4Adapter(getActivity(), menuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new MenuItemClickListener());

        return rootView;
    }

    /***************** 菜单点击事件 ******************/

    private class MenuItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String textMark = "";
            Bundle bundle = null;
            // The entry is found by the text in child_tv, not by position, so reordering the array
            // does not change where each entry leads.
            TextView tv = (TextView) view.findViewById(R.id.child_tv);
            textMark = tv.getText().toString();
            bundle = new Bundle();

            // The two query entries open StructuredFundTabFragmentActivity2 and pass only the
            // entry text as name_Mark.
            if (textMark.equals(getResources().getString(R.string.FJJJMENU_DRCX))) {
                bundle.putString("name_Mark", textMark);
                launchActivity(StructuredFundTabFragmentActivity2.class, bundle);
            }
            else if (textMark.equals(getResources().getString(R.string.FJJJMENU_LSCX))) {
                bundle.putString("name_Mark", textMark);
                launchActivity(StructuredFundTabFragmentActivity2.class, bundle);
            }
            else if (textMark.equals(getResources().getString(R.string.FJJJMENU_DRCJ))) {
                // The five remaining entries open StructuredFundTabFragmentActivity and also pass
                // a per-entry id_Mark; text matching none of the seven strings launches nothing.
                bundle.putInt("id_Mark", 12914);
                bundle.putString("name_Mark", textMark);
                launchActivity(StructuredFundTabFragmentActivity.class, bundle);
            }
            else if (textMark.equals(getResources().getString(R.string.FJJJMENU_DRWT))) {
                bundle.putInt("id_Mark", 12912);
                bundle.putString("name_Mark", textMark);
                launchActivity(StructuredFundTabFragmentActivity.class, bundle);
            }
            else if (textMark.equals(getResources().getString(R.string.FJJJMENU_LSCJ))) {
                bundle.putInt("id_Mark", 12920);
                bundle.putString("name_Mark", textMark);
                launchActivity(StructuredFundTabFragmentActivity.class, bundle);
            }
            else if (textMark.equals(getResources().getString(R.string.FJJJMENU_LSWT))) {
                bundle.putInt("id_Mark", 12918);
                bundle.putString("name_Mark", textMark);
                launchActivity(StructuredFundTabFragmentActivity.class, bundle);
            }
            else if (textMark.equals(getResources().getString(R.string.FJJJMENU_LSJG))) {
                bundle.putInt("id_Mark", 12916);
                bundle.putString("name_Mark", textMark);
                launchActivity(StructuredFundTabFragmentActivity.class, bundle);
            }
        }

    }
}
