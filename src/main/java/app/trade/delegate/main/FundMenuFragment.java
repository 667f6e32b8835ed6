/*
 * Shows a fund menu as a list built from the "moremenu" strings in the fragment's arguments, and
 * opens a matching trade or query screen when a row is tapped. onCreateView inflates the layout,
 * keeps the ListView and then calls loadMenuItems, which fills the list and reads the "type"
 * argument into menuType. A tap strips the row's numbering prefix and passes the remaining text to
 * openMenuItem. openMenuItem compares that text with string resources in a fixed order and starts
 * an activity through launchActivity with a Bundle of keys for that entry.
 */
package app.trade.delegate.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQuery;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;

import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.moneyfund.entrust.MoneyFundEntrustActivity;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * 基金产品菜单分类列表
 */
public class FundMenuFragment extends BaseTradeFragment {

    /**
     * Copy of the argument list handed to the adapter; it stays null when the arguments carry no
     * non-empty list.
     */
    public String menuItems[];
    public ListView listView;
    /**
     * Read from the "type" argument; Bundle.getInt gives 0 when the key is absent, so the entries
     * limited to type 1 or 2 never match, while the unrestricted entries still do.
     */
    public int menuType;

    /**
     * Turns a tapped row back into its menu text and hands it to openMenuItem.
     */
    public class MenuItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The tapped row view must contain a child_tv TextView, otherwise tv is null and
            // getText throws.
            TextView tv = (TextView) view.findViewById(R.id.child_tv);
            // Only the first dot is cut: "3.Buy" becomes "Buy". With no dot, indexOf gives -1, so
            // the substring starts at 0 and the whole text is kept.
            String string = tv.getText().toString();
            // 去掉条目前的序号前缀
            String menuText = string.substring(string.indexOf(".") + 1);
            openMenuItem(menuText);
        }

    }

    /**
     * Needs listView to be set already, which onCreateView does just before the call. An empty or
     * missing list sets neither adapter nor listener, so the list shows nothing.
     */
    public void loadMenuItems() {
        Bundle bundle = getArguments();
        ArrayList<String> listItem = new ArrayList<>();

        if (bundle != null) {
            // getStringArrayList returns null when the key is absent; then no adapter is set.
            listItem = bundle.getStringArrayList("moremenu");
            menuType = bundle.getInt("type");
        }

        if (listItem != null && listItem.size() > 0) {
            // The adapter takes an array, so the list is copied item by item in the same order.
            menuItems = new String[listItem.size()];
            for (int i = 0; i < listItem.size(); i++) {
                menuItems[i] = listItem.get(i);
            }
            listView.setAdapter(new ExpandableChildAdapter(getActivity(), menuItems));
            listView.setOnItemClickListener(new MenuItemClickListener());
        }
    }

    /**
     * The first matching branch wins, so the order matters: the type-limited entries are tested
     * before the shared ones. Text that matches no resource falls through every branch and nothing
     * opens. Each call builds a new Bundle, so no keys carry over between taps.
     */
    public void openMenuItem(String menuText) {

        Bundle b = new Bundle();
        Resources r = getResources();

        if (2 == menuType && menuText.equals(r.getString(R.string.LOFFundMenu_WTCX))) {
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 1);
            b.putInt("id_Mark", 12912);
            launchActivity(FundFragmentActivity.class, b);
        } else if (2 == menuType && menuText.equals(r.getString(R.string.LOFFundMenu_CJCX))) {
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 1);
            b.putInt("id_Mark", 12914);
            launchActivity(FundFragmentActivity.class, b);
        } else if (2 == menuType && menuText.equals(r.getString(R.string.LOFFundMenu_LSCJCX))) {
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 1);
            b.putInt("id_Mark", 12920);
            launchActivity(FundFragmentActivity.class, b);
        } else if (1 == menuType && menuText.equals(r.getString(R.string.ETFFundMenu_DRWT))) {
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 1);
            b.putInt("id_Mark", 2);
            launchActivity(FundFragmentActivity.class, b);
        } else if (1 == menuType && menuText.equals(r.getString(R.string.ETFFundMenu_CashRG))) {
            b.putInt("id_Mark", 9);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 51);
            launchActivity(FundFragmentActivity.class, b);
        } else if (1 == menuType && menuText.equals(r.getString(R.string.ETFFundMenu_CashRGWT))) {
            b.putInt("id_Mark", 12800);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 1);
            // This is the only branch that adds a boolean keyed by the text "12800". That flag is
            // what sets it apart from the next branch, which sends the same id_Mark 12800 and
            // mark_type 1.
            b.putBoolean(String.valueOf(12800), true);
            launchActivity(FundFragmentActivity.class, b);
        } else if (1 == menuType && menuText.equals(r.getString(R.string.ETFFundMenu_CashRgCd))) {
            b.putInt("id_Mark", 12800);
            // Reads the name from the resource rather than from menuText; the two are equal here,
            // because the branch only runs when they match.
            b.putString("name_Mark", getString(R.string.ETFFundMenu_CashRgCd));
            b.putInt("mark_type", 1);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.HZ_DRWTCX))) {
            b.putInt("id_Mark", 12344);
            b.putInt("mark_type", 1);
            b.putString("name_Mark", menuText);
            launchActivity(TradeQueryActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.HZ_LSWTCX))) {
            b.putInt("id_Mark", 12346);
            b.putInt("mark_type", 1);
            b.putString("name_Mark", menuText);
            launchActivity(TradeQueryActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.HZ_HBJJSG))) {
            // This entry passes its title under "name" and sets no id_Mark or mark_type.
            b.putString("name", r.getString(R.string.HZ_HBJJSG));
            launchActivity(TianfuFundMenu.class, b);
        } else if (menuText.equals(r.getString(R.string.HZ_HBJJSH))) {
            // 赎回 is listed under TianfuFundMenu's own 更多 (its tabs are full), so its form opens on a screen of its own
            b.putInt("mark_id", 1);
            b.putString("mark_name", menuText);
            // Unlike the other branches, this one uses the keys "mark_id" and "mark_name".
            launchActivity(MoneyFundEntrustActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.HZ_WTCX))) {
            // A list show mode of 0 opens TradeQueryActivity with id_Mark, mark_type and
            // name_Mark. Any other mode opens TradeQuery and passes only the same number, under
            // "category".
            if (FeatureSwitches.getListShowMode() == 0) {
                b.putInt("id_Mark", 11134);
                b.putInt("mark_type", 1);
                b.putString("name_Mark", menuText);
                launchActivity(TradeQueryActivity.class, b);
            } else {
                b.putInt("category", 11134);
                launchActivity(TradeQuery.class, b);
            }
        } else if (menuText.equals(r.getString(R.string.HZ_JJCD))) {
            // Switches between the two query screens the same way as the branch above, with 11132
            // in place of 11134.
            if (FeatureSwitches.getListShowMode() == 0) {
                b.putInt("id_Mark", 11132);
                b.putInt("mark_type", 1);
                b.putString("name_Mark", menuText);
                launchActivity(TradeQueryActivity.class, b);
            } else {
                b.putInt("category", 11132);
                launchActivity(TradeQuery.class, b);
            }
        } else if (menuText.equals(r.getString(R.string.ETFFundMenu_SingleMarketBuy))) {
            // The single-market, currency, cross-market and cross-border buy and sell entries all
            // open FundFragmentActivity. Each sends its own id_Mark and mark_type pair, for
            // example 0 and 37 here.
            b.putInt("id_Mark", 0);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 37);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.ETFFundMenu_SingleMarketSell))) {
            b.putInt("id_Mark", 1);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 38);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.ETFFundMenu_CurrencyBuy))) {
            b.putInt("id_Mark", 7);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 39);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.ETFFundMenu_CurrencySell))) {
            b.putInt("id_Mark", 8);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 40);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.ETFFundMenu_CrossMarketBuy))) {
            b.putInt("id_Mark", 2);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 41);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.ETFFundMenu_CrossMarketSell))) {
            b.putInt("id_Mark", 3);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 48);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.ETFFundMenu_CrossBorderBuy))) {
            b.putInt("id_Mark", 4);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 49);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.ETFFundMenu_CrossBorderSell))) {
            b.putInt("id_Mark", 5);
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 50);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.HZ_CNCF)) || menuText.equals(r.getString(R.string.LOFFundMenu_JJFC))) {
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 35);
            launchActivity(FundFragmentActivity.class, b);
        } else if (menuText.equals(r.getString(R.string.HZ_CNHB)) || menuText.equals(r.getString(R.string.LOFFundMenu_JJHB))) {
            b.putString("name_Mark", menuText);
            b.putInt("mark_type", 36);
            launchActivity(FundFragmentActivity.class, b);
        }
    }

    /**
     * The view is built fresh on each call, so the list is refilled from the arguments every time
     * the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trade_fundmenu, container, false);
        listView = (ListView) v.findViewById(R.id.FundMenu_ListView);
        // The menu's own top bar is hidden in this fragment.
        v.findViewById(R.id.mainmenu_upbar).setVisibility(View.GONE);
        loadMenuItems();
        return v;
    }
}
