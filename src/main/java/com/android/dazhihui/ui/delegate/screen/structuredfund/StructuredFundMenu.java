/*
 * Shows the structured fund menu as a numbered list and routes a tapped item to its screen.
 * initViews loads the titles, prefixes each with its position and attaches the click listener. The
 * listener blocks every item when there is no shareholder account. Otherwise it strips the prefix
 * and matches the text against string resources to choose a target activity and its bundle.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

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
import app.trade.protocol.TradeConfig;
import app.margin.ui.BaseDialog;

/**
 * 分级基金
 *
 */
public class StructuredFundMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public String[] menuItems;

    /**
     * Loads the string array only once and keeps it in menuItems, so later calls return the same
     * array object.
     */
    public final String[] getMenuItems() {
        if (menuItems == null) {
            menuItems = getResources().getStringArray(R.array.StructuredFundMenu);//分级基金菜单
        }
        return menuItems;
    }

    /**
     * 初始化分级基金主菜单列表
     */
    public void initViews() {
        setContentView(R.layout.trade_fundmenu);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);

        ListView lv = (ListView) findViewById(R.id.FundMenu_ListView);
        menuItems = getMenuItems();
        // The prefixes are written into the cached array itself, so the first entry becomes "1."
        // followed by its title. The listener strips them again before matching.
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = (i + 1) + "." + menuItems[i];
        }
        ExpandableChildAdapter adapter = new ExpandableChildAdapter(this, menuItems);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new MenuItemClickListener());
    }
    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Without a shareholder account, a warning dialog is shown and the method returns
            // before any screen is opened.
            if(!TradeConfig.hasShareholderAccount()){
                final BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getString(R.string.warn));
                dialog.setContentText("没有股东账号不能交易。");
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        dialog.dismiss();
                    }
                });
                dialog.showInActivity(StructuredFundMenu.this);
                return;
            }
            // 进入具体的分级基金界面
            Resources res = getResources();
            TextView tv = ((TextView) view.findViewById(R.id.child_tv));
            String name = tv.getText().toString();
            // Drops everything up to the first dot, so "1.基金分拆" becomes "基金分拆". Text without a dot
            // has indexOf -1 and stays whole.
            name = name.substring(name.indexOf(".") + 1);
            // A name that matches none of the four resources opens nothing.
            if (name.equals(res.getString(R.string.StructuredFundMenu_JJFC))) {//基金分拆
                Bundle b = new Bundle();
                b.putString("name_Mark", getString(R.string.StructuredFundMenu_JJFC));
                // Split and merge both open FundFragmentActivity and differ only in the title and
                // in mark_type: 35 here, 36 below.
                b.putInt("mark_type", 35);
                startActivity(FundFragmentActivity.class, b);
            } else if (name.equals(res.getString(R.string.StructuredFundMenu_JJHB))) {//基金合并
                Bundle b = new Bundle();
                b.putString("name_Mark", getString(R.string.StructuredFundMenu_JJHB));
                b.putInt("mark_type", 36);
                startActivity(FundFragmentActivity.class, b);
            } else if (name.equals(res.getString(R.string.StructuredFundMenu_WTCD))) {
                Bundle b = new Bundle();
                // This entry opens StructuredFundCommonActivity instead, with type 2, two boolean
                // flags and no title extra.
                b.putInt("type", 2);
                b.putBoolean("typefund", true);
                b.putBoolean("issinglepage", true);
                startActivity(StructuredFundCommonActivity.class, b);
            } else if (name.equals(res.getString(R.string.StructuredFundMenu_DRWT))) {//当日委托
                Bundle b = new Bundle();
                // The stripped name itself serves as the title here.
                b.putString("name_Mark", name);
                b.putInt("mark_type", 1);
                b.putInt("id_Mark", 12912);
                startActivity(FundFragmentActivity.class, b);
            }
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.changeLookFace();
    }

    @Override
    public boolean OnChildClick(View view) {
        // The clicked view's tag is read as an Integer. 0 closes the activity, other values are
        // ignored, and the method returns false in every case.
        int res = ((Integer) view.getTag()).intValue();
        if (res == 0) {
            // 左键事件
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Sets style 40, the title text and this activity as the listener, so header clicks reach
        // OnChildClick.
        config.style = 40;//标题栏样式
        config.title = "分级基金";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader headerview) {
        // Stores the header view passed in, in the same field that initViews fills.
        header = headerview;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The layout, header and list are all built here on init.
        initViews();
    }
}
