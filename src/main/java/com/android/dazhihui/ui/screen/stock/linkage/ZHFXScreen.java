/*
 * Shows a market table named 综合分析 under a header titled 股债联动, where the back button closes the
 * screen. init sets up the header and adds MarketTableFragment with a bundle that asks it to
 * refresh after creation and sets the clickGoStockBondLinkageScreen flag. changeLookFace recolours
 * the fragment container to match the theme.
 */
package com.android.dazhihui.ui.screen.stock.linkage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.bond.fragment.MarketTableFragment;

public class ZHFXScreen extends BaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {

    public static void start(Activity context){
        Intent intent = new Intent(context, ZHFXScreen.class);
        context.startActivity(intent);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.screen_header_container);

        final DzhHeader header = (DzhHeader) findViewById(R.id.header);
        header.setup(this, this);

        Bundle bundle = new Bundle();
        bundle.putParcelable("market_vo", new MarketVo("综合分析", false, false, 0));
        bundle.putBoolean("refreshAfterCreate", true);
        bundle.putBoolean("clickGoStockBondLinkageScreen", true);
        // Adding only when there is no saved state avoids a second table on top of the one the
        // fragment manager restores.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, MarketTableFragment.newInstance(bundle)).commit();
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // BLACK uses the dark list background, and any other face uses the white one.
        findViewById(R.id.container).setBackgroundResource(lookFace == LookFace.BLACK ? R.color.theme_black_market_list_bg : R.color.theme_white_market_list_bg);
    }

    /**
     * The header reference is not kept, since nothing here updates the header later.
     */
    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Style 40 is the same header style used by BelsaVanManage.
        config.style = 40;
        config.title = "股债联动";
        config.onChildClickListener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The header passes the tapped child's index as an Integer tag. Index 0 closes the screen,
        // and every tap counts as handled.
        Integer index = (Integer) v.getTag();
        if (index == 0){
            finish();
        }
        return true;
    }
}
