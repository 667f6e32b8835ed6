package app.trade.moneyfund.entrust;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.fund.autoinvest.MoneyFundFragment;
import app.signing.BaseFragment;

/**
 * One money-market fund order screen: "mark_id" picks purchase (0), redeem (1) or subscribe (2)
 * and "mark_name" is the title; both are handed on to MoneyFundFragment.
 */
public class MoneyFundEntrustActivity extends TradeBaseFragmentActivity {

    @Override
    public void onExtrasLoaded(Bundle extras) {
        markName = extras.getString("mark_name", "");
    }

    @Override
    public BaseFragment createFragment(int markType) {
        MoneyFundFragment fragment = new MoneyFundFragment();
        fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
        return fragment;
    }
}
