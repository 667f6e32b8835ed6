/*
 * Settings screen with a master on/off switch and sixteen per-item switches. Each switch is an
 * ImageView whose drawable mirrors a boolean held in the ShortThreadSettings singleton. init
 * inflates the layout, looks up every view, registers this activity as their one click listener,
 * paints the master switch and then calls refreshSwitches to paint the rest. Each click in onClick
 * flips one flag in the singleton and repaints, so the singleton holds the real state and the
 * images only show it. Six switches (dbmr, dbmc, both ydmp and both mdfd) change only when a user
 * is logged in and ShortThreadSettings.hasShortThreadRight() returns true, and the header colour
 * follows the current LookFace.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ShortThreadSettings;

public class ShortThreadSettingActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Master switch. Its image is set directly in init and onClick from isShortThreadEnabled(),
	 * not by refreshSwitches, so code that changes the enabled flag elsewhere has to repaint this
	 * view itself.
	 */
	public ImageView settingSwitch;
	/**
	 * The sixteen per-item images from here to dyzsSwitch are repainted together by
	 * refreshSwitches. Adding one means finding it in init, registering the listener, adding an
	 * onClick branch and adding a refreshSwitches block.
	 */
	public ImageView dbmrSwitch;
	public ImageView dbmcSwitch;
	public ImageView ydmpBuySwitch;
	public ImageView ydmpSellSwitch;
	public ImageView mdfdBuySwitch;
	public ImageView mdfdSellSwitch;
	public ImageView hjfsSwitch;
	public ImageView jsxdSwitch;
	public ImageView jgchSwitch;
	public ImageView jgthSwitch;
	public ImageView jgchChartSwitch;
	public ImageView jgthChartSwitch;
	public ImageView fzdtbSwitch;
	public ImageView dkzdtbSwitch;
	public ImageView lszsSwitch;
	public ImageView dyzsSwitch;
	public View headMenuLeft;
	public View about;
	/**
	 * Background target of changeLookFace. It is assigned in init before init calls
	 * changeLookFace, which uses it without a null check.
	 */
	public RelativeLayout header;
	
	/**
	 * Holds the ShortThreadSettings singleton and is reassigned on every refreshSwitches call;
	 * onClick does not read this field and goes through getInstance() instead.
	 */
	public ShortThreadSettings settings;

	@Override
	public void changeLookFace(LookFace lookFace) {
		// The base implementation runs first, then the header colour is chosen: WHITE takes the
		// white-theme head colour and BLACK the menu item colour. A null lookFace or any other
		// value leaves the header colour unchanged.
		super.changeLookFace(lookFace);
		if (lookFace != null) {
			switch (lookFace) {
			case WHITE:
				header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
				break;

			case BLACK:
				header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void init(Bundle bundle) {
		// The layout must be set before the findViewById calls below, or each lookup finds nothing
		// and the setOnClickListener calls fail.
		setContentView(R.layout.short_thread_setting_activity);

		header =(RelativeLayout) findViewById(R.id.header);
		headMenuLeft = findViewById(R.id.head_menu_left);
		// Every clickable view shares this activity as its listener, and onClick tells them apart
		// by view id.
		headMenuLeft.setOnClickListener(this);
		about = findViewById(R.id.about);
		about.setOnClickListener(this);
		
		settingSwitch = (ImageView) findViewById(R.id.setting_sw);
		settingSwitch.setOnClickListener(this);
		
		dbmrSwitch = (ImageView) findViewById(R.id.dbmr_sw);
		dbmcSwitch = (ImageView) findViewById(R.id.dbmc_sw);
		ydmpBuySwitch = (ImageView) findViewById(R.id.ydmp_buy_sw);
		ydmpSellSwitch = (ImageView) findViewById(R.id.ydmp_sell_sw);
		hjfsSwitch = (ImageView) findViewById(R.id.hjfs_sw);
		jsxdSwitch = (ImageView) findViewById(R.id.jsxd_sw);
		jgchSwitch = (ImageView) findViewById(R.id.jgch_sw);
		jgthSwitch = (ImageView) findViewById(R.id.jgth_sw);
		jgchChartSwitch = (ImageView) findViewById(R.id.jgch_chart_sw);
		jgthChartSwitch = (ImageView) findViewById(R.id.jgth_chart_sw);
		fzdtbSwitch = (ImageView) findViewById(R.id.fzdtb_sw);
		dkzdtbSwitch = (ImageView) findViewById(R.id.dkzdtb_sw);
		mdfdBuySwitch = (ImageView) findViewById(R.id.mdfd_buy_sw);
		mdfdSellSwitch = (ImageView) findViewById(R.id.mdfd_sell_sw);
		lszsSwitch = (ImageView) findViewById(R.id.lszs_sw);
		dyzsSwitch = (ImageView) findViewById(R.id.dyzs_sw);
		
		// Registration has to happen after every field above is assigned, since each call
		// dereferences its view.
		dbmrSwitch.setOnClickListener(this);
		dbmcSwitch.setOnClickListener(this);
		ydmpBuySwitch.setOnClickListener(this);
		ydmpSellSwitch.setOnClickListener(this);
		hjfsSwitch.setOnClickListener(this);
		jsxdSwitch.setOnClickListener(this);
		jgchSwitch.setOnClickListener(this);
		jgthSwitch.setOnClickListener(this);
		jgchChartSwitch.setOnClickListener(this);
		jgthChartSwitch.setOnClickListener(this);
		fzdtbSwitch.setOnClickListener(this);
		dkzdtbSwitch.setOnClickListener(this);
		mdfdBuySwitch.setOnClickListener(this);
		mdfdSellSwitch.setOnClickListener(this);
		lszsSwitch.setOnClickListener(this);
		dyzsSwitch.setOnClickListener(this);
		
		// The master switch is painted here from isShortThreadEnabled() because refreshSwitches
		// does not cover it.
		if (ShortThreadSettings.getInstance().isShortThreadEnabled()) {
			settingSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			settingSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		// Runs only after all sixteen per-item fields are assigned, since refreshSwitches
		// dereferences each of them.
		refreshSwitches();
		
		// Applies the activity's current theme to the header now that the header view exists.
		changeLookFace(mLookFace);
	}

	@Override
	public void onClick(View v) {
		// Each per-item branch reads one flag from the singleton, writes its negation back and
		// repaints, so two clicks on the same switch restore the original value.
		if (v.getId() == R.id.setting_sw) {
			// sw is the new value, the inverse of the current one. The image and the recorded
			// action are chosen from it before setEnabled stores it: if the feature is enabled, sw
			// is false, so the off image is shown and action 20374 is recorded.
			boolean sw = !ShortThreadSettings.getInstance().isShortThreadEnabled();
			if (sw) {
				settingSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
				Functions.recordUserAction("", 20378);
			} else {
				settingSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
				Functions.recordUserAction("", 20374);
			}
			ShortThreadSettings.getInstance().setEnabled(sw);
		} else if (v.getId() == R.id.head_menu_left) {
			finish();
		} else if (v.getId() == R.id.dbmr_sw) {
			// Without a login and hasShortThreadRight() the click does nothing: the flag keeps its
			// value and no repaint happens, so the image stays as it was. The same gate guards the
			// next five branches.
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {
				ShortThreadSettings.getInstance().setDbmrSwitch(!ShortThreadSettings.getInstance().getDbmrSwitch());
				refreshSwitches();
			}
		} else if (v.getId() == R.id.dbmc_sw) {
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {
				ShortThreadSettings.getInstance().setDbmcSwitch(!ShortThreadSettings.getInstance().getDbmcSwitch());
				refreshSwitches();
			}
		} else if (v.getId() == R.id.ydmp_buy_sw) {
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {
				ShortThreadSettings.getInstance().setYdmpBuySwitch(!ShortThreadSettings.getInstance().getYdmpBuySwitch());
				refreshSwitches();
			}
		} else if (v.getId() == R.id.ydmp_sell_sw) {
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {
				ShortThreadSettings.getInstance().setYdmpSellSwitch(!ShortThreadSettings.getInstance().getYdmpSellSwitch());
				refreshSwitches();
			}
		} else if (v.getId() == R.id.mdfd_buy_sw) {
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {
				ShortThreadSettings.getInstance().setMdfdBuySwitch(!ShortThreadSettings.getInstance().getMdfdBuySwitch());
				refreshSwitches();
			}
		} else if (v.getId() == R.id.mdfd_sell_sw) {
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {
				ShortThreadSettings.getInstance().setMdfdSellSwitch(!ShortThreadSettings.getInstance().getMdfdSellSwitch());
				refreshSwitches();
			}
		} else if (v.getId() == R.id.hjfs_sw) {
			// From hjfs to dyzs the switches toggle with no login or right check.
			ShortThreadSettings.getInstance().setHjfsSwitch(!ShortThreadSettings.getInstance().getHjfsSwitch());
			refreshSwitches();
		} else if (v.getId() == R.id.jsxd_sw) {
			ShortThreadSettings.getInstance().setJsxdSwitch(!ShortThreadSettings.getInstance().getJsxdSwitch());
			refreshSwitches();
		} else if (v.getId() == R.id.jgch_sw) {
			ShortThreadSettings.getInstance().setJgchSwitch(!ShortThreadSettings.getInstance().getJgchSwitch());
			refreshSwitches();
		} else if (v.getId() == R.id.jgth_sw) {
			ShortThreadSettings.getInstance().setJgthSwitch(!ShortThreadSettings.getInstance().getJgthSwitch());
			refreshSwitches();
		} else if (v.getId() == R.id.jgch_chart_sw) {
			ShortThreadSettings.getInstance().setJgchChartSwitch(!ShortThreadSettings.getInstance().getJgchChartSwitch());
			refreshSwitches();
		} else if (v.getId() == R.id.jgth_chart_sw) {
			ShortThreadSettings.getInstance().setJgthChartSwitch(!ShortThreadSettings.getInstance().getJgthChartSwitch());
			refreshSwitches();
		} else if (v.getId() == R.id.fzdtb_sw) {
			ShortThreadSettings.getInstance().setFzdtbSwitch(!ShortThreadSettings.getInstance().getFzdtbSwitch());
			refreshSwitches();
		} else if (v.getId() == R.id.dkzdtb_sw) {
			ShortThreadSettings.getInstance().setDkzdtbSwitch(!ShortThreadSettings.getInstance().getDkzdtbSwitch());
			refreshSwitches();
		} else if (v.getId() == R.id.lszs_sw) {
			ShortThreadSettings.getInstance().setLszsSwitch(!ShortThreadSettings.getInstance().getLszsSwitch());
			refreshSwitches();
		} else if (v.getId() == R.id.dyzs_sw) {
			ShortThreadSettings.getInstance().setDyzsSwitch(!ShortThreadSettings.getInstance().getDyzsSwitch());
			refreshSwitches();
		}
	}
	
	/**
	 * Repaints every per-item switch from the singleton, the on image for true and the off image
	 * for false, whichever flag changed. Being public and idempotent, it can also be called to
	 * resync the images after the settings change elsewhere.
	 */
	public final void refreshSwitches() {
		// Re-reads the singleton on each call, so the images always reflect its current state
		// rather than a copy taken at init.
		settings = ShortThreadSettings.getInstance();
		
		if (settings.getDbmrSwitch()) {
			dbmrSwitch.setImageResource(R.drawable.dzh_setting_switch_on);	
		} else {
			dbmrSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getDbmcSwitch()) {
			dbmcSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			dbmcSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getYdmpBuySwitch()) {
			ydmpBuySwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			ydmpBuySwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getYdmpSellSwitch()) {
			ydmpSellSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			ydmpSellSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getHjfsSwitch()) {
			hjfsSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			hjfsSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getJsxdSwitch()) {
			jsxdSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jsxdSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getJgchSwitch()) {
			jgchSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jgchSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getJgthSwitch()) {
			jgthSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jgthSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getJgchChartSwitch()) {
			jgchChartSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jgchChartSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getJgthChartSwitch()) {
			jgthChartSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jgthChartSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getFzdtbSwitch()) {
			fzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			fzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getDkzdtbSwitch()) {
			dkzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			dkzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getMdfdBuySwitch()) {
			mdfdBuySwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			mdfdBuySwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getMdfdSellSwitch()) {
			mdfdSellSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			mdfdSellSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getLszsSwitch()) {
			lszsSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			lszsSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		
		if (settings.getDyzsSwitch()) {
			dyzsSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			dyzsSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
		}
	}

}
