/*
 * Shows a numbered OTC account-opening menu whose entries open other screens. init calls
 * initMenuView, which loads the entries through getMenuItems, numbers them, hands them to
 * ExpandableChildAdapter and attaches AccountMenuClickListener. A tap reads the row's text, drops
 * the number and compares the rest with two string resources to pick the screen to start. The
 * header is configured through the HeaderCallback methods, and a header child tagged 0 closes the
 * activity.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.trade.function.adapter.ExpandableChildAdapter;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class OtcAccountGuoSheng extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public String[] menuItems;

    public class AccountMenuClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent();
            Resources resources = OtcAccountGuoSheng.this.getResources();
            // Matching uses the displayed text, not the row position, so the labels must match
            // R.string.HZ_OTCSCKH and HZ_OTCDJJGKH exactly.
            String tag = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            // Strip the "N." numbering prefix added in initMenuView
            String strMark = tag.substring(tag.indexOf(".") + 1);
            // Text that matches neither string does nothing.
            if (strMark.equals(resources.getString(R.string.HZ_OTCSCKH))) {
                Bundle bundle = new Bundle();
                bundle.putInt("id_Mark", 12376);
                bundle.putString("name_Mark", "OTC首次开户");
                bundle.putString("id_type", "1");
                OtcAccountGuoSheng.this.startActivity(GalviLiaQuirys.class, bundle);
            } else if (strMark.equals(resources.getString(R.string.HZ_OTCDJJGKH))) {
                OtcAccountGuoSheng.this.startActivity(OtcInstitutionGuoSheng.class);
            }
        }
    }

    @Override
    public void init(Bundle bundle) {
        initMenuView();
    }

    /**
     * Loads the array on the first call and returns that same array afterwards.
     */
    public final String[] getMenuItems() {
        if (this.menuItems == null) {
            this.menuItems = getResources().getStringArray(R.array.TradeOTCAccount);
        }
        return this.menuItems;
    }

    public void initMenuView() {
        setContentView(R.layout.trade_otcaccount_menu);
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        ListView lstMenu = (ListView) findViewById(R.id.OTCAccountMenu_ListView);
        this.menuItems = getMenuItems();
        // Numbers the entries in the cached array itself, so "A" at index 0 becomes "1.A".
        for (int i = 0; i < this.menuItems.length; i++) {
            this.menuItems[i] = (i + 1) + "." + this.menuItems[i];
        }
        lstMenu.setAdapter(new ExpandableChildAdapter(this, this.menuItems));
        lstMenu.setOnItemClickListener(new AccountMenuClickListener());
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only the child tagged 0 finishes the screen; every tap returns false.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Redraws the header so it follows the new look face.
        this.header.refreshLookFace();
    }

    @Override
    public void getTitle(DzhHeader d) {
        // Keeps the header instance that DzhHeader passes back.
        this.header = d;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "OTC开户";
        // Points the header's depart-text callback at this activity.
        config.departText = this;
    }
}
