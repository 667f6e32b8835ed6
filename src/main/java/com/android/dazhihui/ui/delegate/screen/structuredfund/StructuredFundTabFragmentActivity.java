package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.signing.BaseFragment;
import app.trade.querymenu.CancelOrderFragment;

/**
 * Structured-fund order or deal query: lists the rows of the query function given as id_Mark
 * (12912 today's orders, 12914 deals, 12916 / 12918 / 12920 history), titled name_Mark.
 */
public class StructuredFundTabFragmentActivity extends TradeBaseFragmentActivity {
    @Override
    public BaseFragment createFragment(int markType) {
        CancelOrderFragment fragment = new CancelOrderFragment();
        Bundle args = new Bundle();
        args.putInt("category", markId);
        fragment.setArguments(args);
        return fragment;
    }
}
