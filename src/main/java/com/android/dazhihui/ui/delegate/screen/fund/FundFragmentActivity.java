package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.fund.autoinvest.FundMergeSplitFragment;
import app.fund.autoinvest.FundTradeFragment;
import app.fund.autoinvest.OrderCancelScreen;
import app.fund.company.DividendModeEditor;
import app.fund.company.FundRedeemPage;
import app.fund.company.FundQueryFragment;
import app.fund.company.FundTransferFragment;
import app.signing.BaseFragment;

/**
 * Hosts one fund screen chosen by the launch's mark_type; id_Mark (the query or trade function)
 * and name_Mark (the title) come with it, and the extras are handed on to the fragment.
 * 1, 19: fund query / cancel table for id_Mark (OrderCancelScreen, as FundNewFragmentActivity's 1); 3, 18: redeem from the
 * holdings of id_Mark (FundRedeemPage, as 5 and 33 edit their dividend mode); 5, 33: dividend mode; 6, 32: convert;
 * 34: fund account query; 35, 36: split, merge; 37-41, 48-51: exchange fund trade, with id_Mark
 * as the fragment's trade type.
 */
public class FundFragmentActivity extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int markType) {
        BaseFragment fragment;
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        switch (markType) {
            case 3:
            case 18:
                fragment = new FundRedeemPage();
                args.putInt("category", markId);
                break;
            case 5:
            case 33:
                fragment = new DividendModeEditor();
                args.putInt("category", markId);
                break;
            case 6:
            case 32:
                fragment = new FundTransferFragment();
                break;
            case 34:
                fragment = new FundQueryFragment();
                args.putInt("category", markId);
                break;
            case 35:
            case 36:
                fragment = new FundMergeSplitFragment();
                args.putInt("mark", markType == 35 ? 70 : 71);
                break;
            case 37: case 38: case 39: case 40: case 41:
            case 48: case 49: case 50: case 51:
                fragment = new FundTradeFragment();
                break;
            default:
                fragment = new OrderCancelScreen();
                args.putInt("category", markId);
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }
}
