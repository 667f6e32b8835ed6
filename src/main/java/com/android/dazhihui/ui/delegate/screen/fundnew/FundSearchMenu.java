/*
 * Shows a numbered list of fund query options and opens a matching query screen when one is
 * tapped. initView builds the header, writes a "n." prefix into each entry of the cached menu
 * array and attaches ItemClickHandler. The handler strips that prefix from the tapped row's text
 * and hands the rest to handleMenuSelection, which compares it with resource strings and starts
 * either FundTabFragmentActivity or FundFragmentActivity with extras. A header click whose view
 * tag is 0 closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.function.adapter.ExpandableChildAdapter;

public class FundSearchMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {

    public DzhHeader header;

    public String[] menuItems;

    /**
     * Loads the string array on first call and keeps it in menuItems, so later calls return that
     * same array object, including any text already written into it.
     */
    public final String[] getMenuItems() {
        if (this.menuItems == null) {
            this.menuItems = getResources().getStringArray(R.array.FundNewSearchMenu);
        }
        return this.menuItems;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.trade_fundmenu);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);
        ListView lv = (ListView) findViewById(R.id.FundMenu_ListView);
        menuItems = getMenuItems();
        // Prefix each entry with its 1-based position, e.g. "1.xxx"
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = String.valueOf(i + 1) + "." + menuItems[i];
        }
        lv.setAdapter(new ExpandableChildAdapter(FundSearchMenu.this, menuItems));
        lv.setOnItemClickListener(new ItemClickHandler());

    }

    public class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row text still carries the "n." prefix added in initView, so it has to be
            // removed before comparing with the unprefixed resource strings.
            TextView tv = (TextView) view.findViewById(R.id.child_tv);
            String menu = tv.getText().toString();
            // indexOf finds the first dot, so "2.abc.d" becomes "abc.d". With no dot, indexOf
            // gives -1 and substring(0) keeps the whole text.
            menu = menu.substring(menu.indexOf(".") + 1);
            handleMenuSelection(menu);
        }

    }

    /**
     * Text that matches none of the three resource strings starts nothing. The first two options
     * pass the same TradeQueryMenu strings that FundTabFragmentActivity.loadTabNames compares
     * markName with to choose its tabs.
     */
    public void handleMenuSelection(String menu) {
        Resources r = getResources();
        if (menu.equals(r.getString(R.string.FundNewSearchMenu_DRCX))) {
            Bundle bundle = new Bundle();
            bundle.putString("name_Mark", r.getString(R.string.TradeQueryMenu_DRCX));
            startActivity(FundTabFragmentActivity.class, bundle);
        } else if (menu.equals(r.getString(R.string.FundNewSearchMenu_LSCX))) {
            Bundle bundle = new Bundle();
            bundle.putString("name_Mark", r.getString(R.string.TradeQueryMenu_LSCX));
            startActivity(FundTabFragmentActivity.class, bundle);
        } else if (menu.equals(r.getString(R.string.FundNewSearchMenu_JJZJCX))) {
            // This option opens FundFragmentActivity instead, with fixed id_Mark and mark_type
            // values and a literal title rather than a resource string.
            Bundle mExtras = new Bundle();
            mExtras.putInt("id_Mark",11926);
            mExtras.putInt("mark_type",34);
            mExtras.putString("name_Mark", "基金账户查询");
            startActivity(FundFragmentActivity.class, mExtras);
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.changeLookFace();
    }

    @Override
    public boolean OnChildClick(View view) {
        // The view tag is unboxed to int. Only tag 0 closes the activity, and false is returned in
        // every case.
        int param = (int) (view.getTag());
        if (param == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the header reference found in initView with the one passed back by DzhHeader.
        this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.leftIcon = 40;
        titleConfig.title = "查询";
        titleConfig.departText = this;
    }
}
