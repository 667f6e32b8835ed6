package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.fund.autoinvest.FundMergeSplitFragment;
import app.signing.BaseFragment;

/**
 * Splits ("tag" chaifen) or merges ("tag" hebing) structured-fund shares; the holding row's column
 * positions come along with it. The page is FundMergeSplitFragment ("mark" 70 split, 71 merge).
 */
public class StructuredFundSplitOrMerge extends TradeBaseFragmentActivity {
    private boolean merge;

    @Override
    public void onExtrasLoaded(Bundle extras) {
        merge = "hebing".equals(extras.getString("tag"));
        if (markName == null) {
            markName = merge ? "基金合并" : "基金拆分";
        }
    }

    @Override
    public void showQueryTip() {
        // No query tip on an order page.
    }

    @Override
    public BaseFragment createFragment(int markType) {
        FundMergeSplitFragment fragment = new FundMergeSplitFragment();
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        args.putInt("mark", merge ? 71 : 70);
        fragment.setArguments(args);
        return fragment;
    }
}
