/*
 * Shows the trade settings page, with a back-only header titled 交易设置. The new-stock tip checkbox
 * is tied to the LocalDataStore key newstock_type_threeban_newtip, stored as 1 or 0. A row with id
 * bj is shown only when the batch-entrust resource flag is true, tradeType is 0 and the feature
 * switch allows it. The protection price limit row appears only when TradeConfig supports that
 * feature, and it then opens ProtectionPriceLimitSettingActivity.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.trade.protectionpricelimit.ProtectionPriceLimitSettingActivity;

import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

public class TradeSettingActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	/**
	 * Set through the getTitle callback and again in init from the layout; init's assignment is
	 * the one setup is called on.
	 */
	public DzhHeader header;

	@Override
	public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.refreshLookFace();
    }

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.type = 40;
		titleConfig.title = "交易设置";
		titleConfig.listener = this;
	}

	/**
	 * Only tag 0 acts, by finishing; every tag returns false.
	 */
	@Override
	public boolean OnChildClick(View view) {
		int tag = (int) view.getTag();
		if (tag ==0) {
			finish();
		}
		return false;
	}

	@Override
	public void getTitle(DzhHeader dzhheader) {
		header = dzhheader;
	}
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.activity_trade_setting);
		// Must run before setup, since setup is called on the header found in the layout.
		header = (DzhHeader) findViewById(R.id.addTitle);
		header.setup(this, this);
		// The bj row needs all three conditions; if any one is false the row keeps the visibility
		// set in the layout.
		if(getResources().getBoolean(R.bool.SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST)&&TradeConfig.tradeType == 0) {
			if(FeatureSwitches.isSupportBjStockExchange()){
				findViewById(R.id.bj).setVisibility(View.VISIBLE);
			}

		}
		CheckBox cb = (CheckBox) findViewById(R.id.cb_stock_new_tip);
		// A missing key counts as 1, so the tip starts checked until the user turns it off.
		if(LocalDataStore.getInstance().getIntOrDefault("newstock_type_threeban_newtip", 1) == 1){
			cb.setChecked(true);
		}else {
			cb.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not write it back.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LocalDataStore.getInstance().putInt("newstock_type_threeban_newtip",isChecked?1:0);
			}
		});

		// When the feature is unsupported the row keeps its layout visibility and gets no click
		// handler.
		if(TradeConfig.isSupportProtectionPriceLimit()) {
			LinearLayout plLayout = findViewById(R.id.protection_price_limit_setting);
			plLayout.setVisibility(View.VISIBLE);
			plLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(TradeSettingActivity.this, ProtectionPriceLimitSettingActivity.class);
					startActivity(i);
				}
			});
		}
	}
}
