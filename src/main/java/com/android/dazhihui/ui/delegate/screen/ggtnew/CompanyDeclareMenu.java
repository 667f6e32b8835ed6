/*
 * Shows three image entries for company actions and opens the matching screen on a tap. init sets
 * the layout, then runs initViews, initImages and initListeners in that order, because the later
 * two use the image views. initImages reads sh_sz_type from the extras to choose image resources
 * and hides the cancel entry under flag 8664. onClick passes shSzType to every target. The declare
 * entry opens BehaviorInfo with the first account row, and the other two open GgtQuiryActivity
 * with id_Mark 12776 for results or 6 for cancellation.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.BehaviorInfo;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiryActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.util.FeatureSwitches;

public class CompanyDeclareMenu extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener,
		DzhHeader.ChildClickListener, View.OnClickListener {
	public DzhHeader mHeader;
	public ImageView declareImage;// 公司行为申报
	public ImageView declareInfoImage;// 查询申报信息
	public ImageView declareCancelImage;// 公司行为撤单

	/**
	 * Stays 0 when the intent has no extras, which selects the first image set.
	 */
	public int shSzType;

	@Override
	public boolean OnChildClick(View view) {
		// Tag 0 closes the screen, any other tag does nothing, and false is always returned.
		int tag = (Integer) view.getTag();
		if (tag == 0) {
			finish();
		}
		return false;
	}

	/**
	 * 初始化控件
	 */
	public final void initViews() {
		mHeader = (DzhHeader) findViewById(R.id.addTitle);
		mHeader.create(this, this);
		declareImage = (ImageView) findViewById(R.id.iv_behaviour_declare);
		declareInfoImage = (ImageView) findViewById(R.id.iv_behaviour_declare_info);
		declareCancelImage = (ImageView) findViewById(R.id.iv_behaviour_declare_cancel);
	}

	/**
	 * 初始化界面显示
	 */
	public final void initImages() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shSzType = bundle.getInt("sh_sz_type");
		}
		// A value of 0 gets the first image pair, and any other value gets the sgt pair.
		if (shSzType == 0) {
			declareImage.setImageResource(R.drawable.behivour_declare);
			declareInfoImage.setImageResource(R.drawable.behivour_declare_info);
		} else {
			declareImage.setImageResource(R.drawable.behivour_declare_sgt);
			declareInfoImage.setImageResource(R.drawable.behivour_declare_sgt_info);
		}
		declareCancelImage.setVisibility(View.VISIBLE);

		// The cancel entry is shown by default and hidden only under flag 8664.
		if (FeatureSwitches.getFlag() == 8664) {
			declareCancelImage.setVisibility(View.GONE);
		}
	}


	/**
	 * 初始化监听器
	 */
	public final void initListeners() {
		declareImage.setOnClickListener(this);
		declareInfoImage.setOnClickListener(this);
		declareCancelImage.setOnClickListener(this);
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		mHeader.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		String title = "公司行为";
		config.style = 40;
		config.title = title;
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		mHeader = title;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_behaviour_declare_layout);
		initViews();
		initImages();
		initListeners();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		Bundle bundle = new Bundle();
		if (id == R.id.iv_behaviour_declare) {
			// If no accounts are cached, splitRowsByType is called and the lookup is retried; with
			// no accounts, the bundle carries only sh_sz_type.
			String[][] accounts = getAccounts(shSzType);
			if (accounts == null) {
				GgtTradeMenu.splitRowsByType();
				accounts = getAccounts(shSzType);
			}
			if (accounts != null && accounts.length>0) {
				// Only the first account row is passed, as AccountType and AccountCode.
				bundle.putString("AccountType", accounts[0][0]);
				bundle.putString("AccountCode", accounts[0][1]);
			}
			bundle.putInt("sh_sz_type", shSzType);
			startActivity(BehaviorInfo.class, bundle);
		} else if (id == R.id.iv_behaviour_declare_info) {
			// Both query entries open GgtQuiryActivity with mark_type 1 and differ only in id_Mark
			// and name_Mark.
			bundle.putInt("id_Mark", 12776);
			bundle.putInt("mark_type", 1);
			bundle.putInt("sh_sz_type", shSzType);
			bundle.putString("name_Mark", "公司行为申报结果");
			startActivity(GgtQuiryActivity.class, bundle);
		} else if (id == R.id.iv_behaviour_declare_cancel) {
			bundle.putInt("id_Mark", 6);
			bundle.putInt("mark_type", 1);
			bundle.putInt("sh_sz_type", shSzType);
			bundle.putString("name_Mark", getResources().getString(R.string.SH_AND_HK_BEHAVIOR_CANCEL));
			startActivity(GgtQuiryActivity.class, bundle);
		}
	}
}
