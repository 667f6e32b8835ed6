/*
 * Shows the CDR trade menu with two image entries; tapping either fills a Bundle describing the
 * chosen permission and opens CDRFragmentActivity with it. Setup runs in init in a fixed order:
 * the layout is inflated, then the views are looked up, and only then are click listeners
 * attached, because setListeners uses the image views found by initViews.
 */
package com.android.dazhihui.ui.delegate.screen.cdr;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class CDRMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener {
    public DzhHeader header;
    public ImageView depositoryVoucherView;
    public ImageView innovateStockView;

    @Override
    public boolean OnChildClick(View view)
    {
        // The header tags its child views with integers; tag 0 closes this menu, other tags are
        // ignored, and the click is reported as not consumed.
        if (((Integer)view.getTag()).intValue() == 0)
            finish();
        return false;
    }

    public final void initViews() {
        this.header = ((DzhHeader)findViewById(R.id.addTitle));
        this.header.setup(this, this);
        this.depositoryVoucherView = ((ImageView)findViewById(R.id.iv_depository_voucher));
        this.innovateStockView = ((ImageView)findViewById(R.id.iv_innovate_stock));
    }

    public final void setListeners() {
        depositoryVoucherView.setOnClickListener(this);
        innovateStockView.setOnClickListener(this);
    }

    public final void initData() {

    }

    @Override
    public void changeLookFace(LookFace lookFace)
    {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config)
    {
        String title = getResources().getString(R.string.TradeMenu_CDR);
        config.STYLE_IDS = 40;
        config.title = title;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header)
    {
        // The header passed here replaces the one found by id in initViews, so changeLookFace
        // refreshes whichever instance was set last.
        this.header = header;
    }

    @Override
    public void init(Bundle savedInstanceState)
    {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_cdr_menu_layout);
        initViews();
        initData();
        setListeners();

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Bundle bundle = new Bundle();

        // Both entries send mark_type 2 and differ only in display name and type code; a click on
        // any other view still opens the activity, with an empty Bundle.
        if (viewId == R.id.iv_depository_voucher) {
            bundle.putString("name_Mark", getString(R.string.CDRPermission_depository_voucher));
            bundle.putInt("type", 4097);
            bundle.putInt("mark_type", 2);
        } else if (viewId == R.id.iv_innovate_stock) {
            bundle.putString("name_Mark", getString(R.string.CDRPermission_innovate_stock));
            bundle.putInt("type", 4098);
            bundle.putInt("mark_type", 2);
        }

        startActivity(CDRFragmentActivity.class, bundle);
    }
}
