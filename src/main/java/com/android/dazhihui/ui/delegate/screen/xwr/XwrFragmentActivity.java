/*
 * Hosts one trade fragment picked by a numeric type. createFragment maps the types 1, 4001, 4002,
 * 4003 and 4007 to their fragment classes. It hands each fragment the inherited markId as the
 * "category" argument. onExtrasLoaded copies the launch extras gotoFlag and code into fields, and
 * createFragment later puts them only into the type 1 and type 4001 fragments respectively.
 */
package com.android.dazhihui.ui.delegate.screen.xwr;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.signing.BaseFragment;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.pledge.supplement.PledgeSupplementFragment;
import app.trade.pledge.supplement.RepurchaseFragment;
import app.trade.pledge.supplement.XwrInquiryFragment;
import app.trade.pledge.supplement.XwrOrderFragment;
import app.trade.pledge.supplement.ZyrzFragment;

public class XwrFragmentActivity extends TradeBaseFragmentActivity{
	/**
	 * Defaults to false and only reaches the type 1 fragment; the menu sets it true for its
	 * pledge-finance entry.
	 */
	public boolean gotoFlag = false;
	public String code;

	/**
	 * Any type outside the five cases leaves fragment null, so null is returned. The fields are
	 * read at call time, so gotoFlag and code reach the fragment only if onExtrasLoaded has
	 * already run.
	 */
	@Override
	public BaseFragment createFragment(int type) {
		BaseTradeFragment fragment = null;
        Bundle bundle = null;
        switch (type) {
            case 1:
                fragment = new XwrOrderFragment();
                bundle = new Bundle();
                bundle.putInt("category",markId);
                bundle.putBoolean("gotoFlag",gotoFlag);
                fragment.setArguments(bundle);
                break;
            case 4002: //补充质押
            	fragment = new PledgeSupplementFragment();
                bundle = new Bundle();
                bundle.putInt("category",markId);
                fragment.setArguments(bundle);
                break;
            case 4003: //购回申请
            	fragment = new RepurchaseFragment();
                bundle = new Bundle();
                bundle.putInt("category",markId);
                fragment.setArguments(bundle);
                break;
            case 4001:
            	fragment = new ZyrzFragment();
                bundle = new Bundle();
                bundle.putInt("category",markId);
                bundle.putString("code",code);
                fragment.setArguments(bundle);
                break;  
            case 4007: //额度信息查询
            	fragment = new XwrInquiryFragment();
                bundle = new Bundle();
                bundle.putInt("category",markId);
                fragment.setArguments(bundle);
            	break;
		}

		return fragment;

	}

	@Override
	public void onExtrasLoaded(Bundle extras) {
		// Missing keys fall back to false for gotoFlag and null for code, so a launch without them
		// behaves like the menu entries that send neither.
		gotoFlag = extras.getBoolean("gotoFlag", false);
		code=extras.getString("code");
	}
}
