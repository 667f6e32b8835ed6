/*
 * Runs the product query screen as a tab activity with one tab: a FinancialProductQueryFragment
 * with an empty argument bundle, titled from OTC_QUERY_CATEGORY. initViews installs a custom view
 * whose code field acts as a button. Tapping it opens FinancialHistorySearch with isFuzzy false
 * rather than taking typed input.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;

import app.ui.financial.entrust.FinancialProductQueryFragment;

import java.util.ArrayList;

public class FinancialQuery extends TradeTabBaseActivity {
    public TextView et_code;
    public RelativeLayout rl_codesearch;

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Fragment fragment = new FinancialProductQueryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    @Override
    public int getTitlesResId() {
        return R.array.OTC_QUERY_CATEGORY;
    }

    @Override
    public String getHeaderText() {
        return "产品查询";
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Hides the first divider line once the base setup has built the layout.
        findViewById(R.id.divide_line1).setVisibility(8);
    }

    @Override
    public void initViews() {
        super.initViews();
        View customView = LayoutInflater.from(this).inflate(R.layout.activity_otc_query_v2, null);
        // The search row and code field are looked up only after the custom view is installed,
        // since they come from that layout.
        setCustomView(customView);
        this.rl_codesearch = (RelativeLayout) findViewById(R.id.rl_codesearch);
        this.et_code = (TextView) findViewById(R.id.et_code);
        this.et_code.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFuzzy", false);
                        FinancialQuery.this.startActivity(FinancialHistorySearch.class, bundle);
                    }
                });
    }
}
