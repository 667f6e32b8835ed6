/*
 * Shows a fixed list of special margin actions and launches the matching screen when one is
 * tapped. init inflates the layout, bindViews looks up the header and list, and populateList fills
 * the list, so these three must run in that order. A tap is resolved by comparing the row's
 * visible text with string resources. The chosen branch fills a Bundle with mode/type codes or
 * query marks, then starts MarginCommonScreen2, MarginQueryActivity or the shareholder vote
 * screen.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.vote.VoteShareholderMeetingChioceScreen;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.function.adapter.ExpandableChild4Adapter;

public class MarginSpecialMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {
    /**
     * Set by bindViews and replaced by whatever getTitle passes in, so the last assignment wins.
     */
    public DzhHeader header;
    public ListView listView;
    /**
     * Labels shown in the list; a value set before populateList is kept, otherwise the
     * MarginSprcialMenu array is loaded.
     */
    public String[] menuItems;

    @Override
    public boolean OnChildClick(View v) {
        // Only tag 0 (close) is handled; the method returns false for every tag.
        int id = ((Integer) v.getTag()).intValue();
        if (id == 0) {
            finish();
        }
        return false;
    }

    public final void bindViews() {
        this.header = (DzhHeader) findViewById(R.id.header);
        this.listView = (ListView) findViewById(R.id.listview);
    }

    public final void populateList() {
        this.header.create(this, this);
        if (this.menuItems == null) {
            this.menuItems = getResources().getStringArray(R.array.MarginSprcialMenu);
        }
        this.listView.setAdapter(new ExpandableChild4Adapter(this, this.menuItems));
        this.listView.setOnItemClickListener(new MenuItemClickListener());
    }

    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are matched on the text in the row's child_tv view rather than on position,
            // so a label that equals none of the tested string resources does nothing.
            String label = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            Bundle bundle = new Bundle();
            // Every branch except the vote screen passes this bundle, so all of them carry
            // special_flag set to true.
            bundle.putBoolean("special_flag", true);
            if (label.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_RZMR))) {
                // Modes 0 and 1 are sent with type 0 only, while modes 2 and 3 are each sent once
                // with type 0 and once with type 1; all six pairs go to MarginCommonScreen2.
                bundle.putInt("mode", 0);
                bundle.putInt("type", 0);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            } else if (label.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_RQMC))) {
                bundle.putInt("mode", 1);
                bundle.putInt("type", 0);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            } else if (label.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_MQHQ))) {
                bundle.putInt("mode", 3);
                bundle.putInt("type", 1);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            } else if (label.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_XQHQ))) {
                bundle.putInt("mode", 3);
                bundle.putInt("type", 0);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            } else if (label.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_XJHK))) {
                bundle.putInt("mode", 2);
                bundle.putInt("type", 0);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            } else if (label.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_MQHK))) {
                bundle.putInt("mode", 2);
                bundle.putInt("type", 1);
                MarginSpecialMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            } else if (label.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_GFCX))) {
                // The two query entries reuse the tapped label as name_Mark and differ only in
                // id_Mark (22016 or 22018), both with mark_type 1.
                bundle.putString("name_Mark", label);
                bundle.putInt("id_Mark", 22016);
                bundle.putInt("mark_type", 1);
                MarginSpecialMenu.this.startActivity(MarginQueryActivity.class, bundle);
            } else if (label.equals(MarginSpecialMenu.this.getResources().getString(R.string.MarginSprcialMenu_ZJCX))) {
                bundle.putString("name_Mark", label);
                bundle.putInt("id_Mark", 22018);
                bundle.putInt("mark_type", 1);
                MarginSpecialMenu.this.startActivity(MarginQueryActivity.class, bundle);
            } else if (label.equals(MarginSpecialMenu.this.getResources().getString(R.string.TradeMenu_VoteShareholderMeeting))) {
                // Started without the bundle, so no special_flag reaches the vote screen.
                MarginSpecialMenu.this.startActivity(VoteShareholderMeetingChioceScreen.class);
            }
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // The base appearance is changed first, then the header is told to redraw.
        super.changeLookFace(lookFace);
        this.header.changeLookFace();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_margin_special_menu);
        bindViews();
        populateList();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // Fixed style 40 header with a constant title; of its buttons, OnChildClick acts only on
        // close.
        titleConfig.style = 40;
        titleConfig.title = "专项融资融券";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader titleHeader) {
        this.header = titleHeader;
    }
}
