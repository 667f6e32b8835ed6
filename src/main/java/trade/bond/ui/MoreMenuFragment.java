/*
 * Shows the menu titles passed in the "moremenu" argument and opens a bond business screen for the
 * chosen one. A tap reads the title from the tapped row and strips its numbering. onMenuSelected
 * then compares the rest with two string resources: each match opens BondBusinessFragmentActivity
 * with its own extras, and any other title opens nothing.
 */
package trade.bond.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.bondbusiness.BondBusinessFragmentActivity;

import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.delegate.main.BaseTradeFragment;

import java.util.ArrayList;

public class MoreMenuFragment extends BaseTradeFragment {

    public ListView menuListView;
    public String[] menuItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_fundmenu, container, false);
        menuListView = (ListView) view.findViewById(R.id.FundMenu_ListView);
        // The up bar of the inflated layout is hidden.
        view.findViewById(R.id.mainmenu_upbar).setVisibility(View.GONE);
        loadMenuItems();
        return view;
    }

    public void loadMenuItems() {
        Bundle bundle = getArguments();
        ArrayList<String> list = new ArrayList<String>();
        if (bundle != null) {
            list = bundle.getStringArrayList("moremenu");
        }
        // A bundle holding no "moremenu" list gives null here; with a null or empty list,
        // the adapter and listener stay unset.
        if (list != null && list.size() > 0) {
            menuItems = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                menuItems[i] = list.get(i);
            }
            menuListView.setAdapter(new ExpandableChildAdapter(getActivity(), menuItems));
            menuListView.setOnItemClickListener(new MenuItemClickListener());
        }
    }

    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // The title is taken from the row's child_tv view, not from menuItems.
            TextView childTitle = (TextView) view.findViewById(R.id.child_tv);
            String title = childTitle.getText().toString();
            // drop the numbering prefix up to the first "."
            String name = title.substring(title.indexOf(".") + 1);
            onMenuSelected(name);
        }
    }


    public void onMenuSelected(String name) {
        Bundle bundle = new Bundle();
        Resources resources = getResources();
        // Every choice carries its stripped title under "name_Mark".
        bundle.putString("name_Mark",name);
        // Both matches open the same activity and differ only in their extras: type 3 with
        // mark_type 2, or mark_type 1 with category 12458.
        if (name.equals(resources.getString(R.string.BondBusinessMenu_ZYNHG))) {
            bundle.putInt("type",3);
            bundle.putInt("mark_type",2);
            openActivity(BondBusinessFragmentActivity.class,bundle);
        } else if (name.equals(resources.getString(R.string.BondBusinessMenu_ZYKCX))) {
            bundle.putInt("mark_type",1);
            bundle.putInt("category", 12458);
            openActivity(BondBusinessFragmentActivity.class,bundle);
        }
    }
}
