/*
 * Sets up a tabbed trade screen for OTC product queries. initViews inflates the custom layout and
 * makes the code field open a search screen instead of taking typed input. addFragments supplies
 * the one product-query tab, whose title comes from an array resource. init hides a divider once
 * the base setup has run.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.trade.cancel.OtcProductQueryFragment;

import java.util.ArrayList;

public class OtcQueryV2 extends TradeTabBaseActivity {
    public TextView codeEditText;
    public RelativeLayout codeSearchLayout;

    @Override
    public void initViews() {
        super.initViews();
        setCustomView(LayoutInflater.from(this).inflate(R.layout.activity_otc_query_v2, null));
        this.codeSearchLayout = (RelativeLayout) findViewById(R.id.rl_codesearch);
        this.codeEditText = (TextView) findViewById(R.id.et_code);
        // The code field acts as a button: tapping it starts OtcHistorySearch with isFuzzy set to
        // false, rather than editing text in place.
        this.codeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFuzzy", false);
                OtcQueryV2.this.startActivity(OtcHistorySearch.class, bundle);
            }
        });
    }

    @Override
    public void addFragments(ArrayList<Fragment> list) {
        Fragment fragment = new OtcProductQueryFragment();
        // The fragment gets an empty Bundle, so getArguments() returns a bundle rather than null,
        // but no category or code is passed.
        fragment.setArguments(new Bundle());
        list.add(fragment);
    }

    @Override
    public int getTitlesResId() {
        return R.array.OTC_QUERY_CATEGORY;
    }

    @Override
    public void init(Bundle savedInstance) {
        super.init(savedInstance);
        // 8 equals View.GONE, so the first divider is hidden and takes no space in the layout.
        findViewById(R.id.divide_line1).setVisibility(8);
    }

    @Override
    public String getHeaderText() {
        return "产品查询";
    }
}
