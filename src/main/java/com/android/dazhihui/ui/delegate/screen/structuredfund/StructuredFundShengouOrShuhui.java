package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.fund.autoinvest.FundTradeFragment;
import app.signing.BaseFragment;

/**
 * Subscribes ("tag" shengou) or redeems ("tag" shuhui) a structured fund over the counter; "scode"
 * presets the fund code. The order page is FundTradeFragment (trade type 0 purchase, 1 redeem).
 */
public class StructuredFundShengouOrShuhui extends TradeBaseFragmentActivity {
    private boolean redeem;
    private String code;

    @Override
    public void onExtrasLoaded(Bundle extras) {
        redeem = "shuhui".equals(extras.getString("tag"));
        code = extras.getString("scode");
        if (markName == null) {
            markName = redeem ? "基金赎回" : "基金申购";
        }
    }

    @Override
    public void showQueryTip() {
        // No query tip on an order page.
    }

    @Override
    public BaseFragment createFragment(int markType) {
        FundTradeFragment fragment = new FundTradeFragment();
        Bundle args = new Bundle();
        args.putInt("id_Mark", redeem ? 1 : 0);
        args.putString("name_Mark", markName);
        args.putString("codes", code);
        fragment.setArguments(args);
        return fragment;
    }
}
