/*
 * Shows a list of push-notification switches, one row per message category that FeatureSwitches
 * reports as supported, each seeded from the stored setting in ThemeManager. init inflates the
 * layout, binds the views, builds the adapter over the shared itemList and sets up the header.
 * onResume then clears and rebuilds the list each time the screen resumes, so rows reflect current
 * settings and login state. Each row carries a reflected ThemeManager method taking one boolean,
 * stored on the item for the adapter. The adapter consults a filter that shows a login prompt and
 * returns false while no mobile number is logged in.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.util.FeatureSwitches;
import d.b.a.v.d.o.r2.adapter.PushSettingAdapter;
import app.recycler.callback.ViewHolderFilter;
import app.recycler.decoration.DividerItemDecoration;
import app.recycler.item.ListItem;
import app.recycler.util.MessageUtils;
import app.trade.protocol.TradeConfig;

import java.util.ArrayList;
import java.util.List;

public class MessageSettingScreen extends BaseActivity
  implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	public DzhHeader header;
	public RecyclerView recyclerView;
	public TextView warnTipView;
	
	public String title;
	
	/**
	 * Shared with the adapter by reference: loadItems appends to it and then notifies the adapter,
	 * so it must be cleared before each reload or rows would repeat.
	 */
	public List<ListItem> itemList = new ArrayList<>();
    public PushSettingAdapter adapter;
    
    public static String SYSTEM_PREFIX = "message_system_";
    public static String INVESTMENT_PREFIX = "message_investment_";
    public static String TRADING_ASSISTANT_PREFIX = "message_tradingassistant_";
    public static String NEW_TIPS_PREFIX = "message_newtips_";
    public static String STOCK_WARN_PREFIX = "message_stockwarn_";
    public static String SELF_STOCK_PREFIX = "message_ralrator_";
    public static String NEW_STOCK_PREFIX = "message_newstock_";
    
    /**
     * A header child tagged 0 closes the screen, and any other tag is ignored; false is returned
     * in every case.
     */
    @Override
    public boolean OnChildClick(View view){
        switch (((Integer)view.getTag()).intValue())
        {
        default:
            break;
        case 0:
            finish();
        }
        return false;
    }
	
	public final void findViews(){
		header = (DzhHeader) findViewById(R.id.dzhHeader);
		warnTipView = (TextView) findViewById(R.id.warn_tip_tv);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
	}
	
	/**
	 * title stays null when the intent has no extras; when extras exist but lack "name", the
	 * push-setting string resource is used instead.
	 */
	public final void setupHeader(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("name",getResources().getString(R.string.push_setting));
        }
        header.setCallbacks(this, this);
        warnTipView.setVisibility(View.VISIBLE);
	}
	
	public final void setupRecyclerView(){
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        
        adapter = new PushSettingAdapter(this, itemList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ViewHolderFilter() {
			
			@Override
			public boolean accept(RecyclerView.ViewHolder holder, int position) {
				// Every row is refused while no mobile number is logged in: the user sees a prompt
				// offering login and the filter returns false.
				if(itemList != null){
					ListItem listItem = itemList.get(position);
					if(!TradeConfig.isMobileLoggedIn()){
						showWarnDialog("消息推送需要登录手机号后才能收到通知哦！");
						return false;
				    }
				}
				return true;
			}
		});
        // Draws a one-dip divider between the vertical rows in the color_E0E1E3 color resource.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.dip1), getResources().getColor(R.color.color_E0E1E3)));
	}
	
	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		header.updateTheme();
	}

	/**
	 * Fills the header config with the title read in setupHeader and registers this screen as its
	 * callback, using type 40 as the detail screen does.
	 */
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.type = 40;
		titleConfig.title = title;
		titleConfig.callback = this;
	}
	
	/**
	 * Appends rows in a fixed order: system, investment, trading assistant, new tips, stock
	 * warning, self-stock, new stock. A category whose switch is off adds no row. If a named
	 * setter is missing, NoSuchMethodException ends loading before notifyDataSetChanged, and
	 * onResume discards the exception.
	 */
	public final void loadItems() throws NoSuchMethodException{
		ThemeManager settingManager = ThemeManager.getInstance();
		if(FeatureSwitches.isSupportSystemNewsPush()){
			ListItem item = new ListItem();
			item.setType(MessageUtils.getIconRes(14));
			item.setTitle(getResources().getString(R.string.PushSettingMenu_System));
			if(settingManager.isSystemPushEnabled()){
				item.setSelected(true);
			}else{
				item.setSelected(false);
			}
			// getDeclaredMethod finds the named single-boolean method even if it is not public,
			// but only when it is declared on ThemeManager itself, not on a superclass.
			item.setMethod(ThemeManager.class.getDeclaredMethod("y1",boolean.class));
			item.setCount(520);
			itemList.add(item);
		}
		
		if(FeatureSwitches.isSupportInvestmentSecretaryPush()){
			ListItem item = new ListItem();
			item.setType(MessageUtils.getIconRes(11));
			item.setTitle(getResources().getString(R.string.PushSettingMenu_InvestMent));
			if(settingManager.isInvestmentPushEnabled()){
				item.setSelected(true);
			}else{
				item.setSelected(false);
			}
			item.setMethod(ThemeManager.class.getDeclaredMethod("u1",boolean.class));
			item.setCount(520);
			itemList.add(item);
		}
		
		if(FeatureSwitches.isSupportTradingAssistantPush()){
			ListItem item = new ListItem();
			item.setType(MessageUtils.getIconRes(12));
			item.setTitle(getResources().getString(R.string.PushSettingMenu_TradeAssist));
			if(settingManager.isTradeAssistPushEnabled()){
				item.setSelected(true);
			}else{
				item.setSelected(false);
			}
			item.setMethod(ThemeManager.class.getDeclaredMethod("z1",boolean.class));
			item.setCount(520);
			itemList.add(item);
		}

		if(FeatureSwitches.isSupportNewTipsPush()){
			ListItem item = new ListItem();
			item.setType(MessageUtils.getIconRes(13));
			item.setTitle(getResources().getString(R.string.PushSettingMenu_NewTips));
			if(settingManager.isNewTipsPushEnabled()){
				item.setSelected(true);
			}else{
				item.setSelected(false);
			}
			item.setMethod(ThemeManager.class.getDeclaredMethod("x1",boolean.class));
			item.setCount(520);
			itemList.add(item);
		}
		
		if(FeatureSwitches.isSupportStockWarnPush()){
			ListItem item = new ListItem();
			item.setType(MessageUtils.getIconRes(0));
			item.setTitle(getResources().getString(R.string.PushSettingMenu_StockWarn));
			if(settingManager.isStockWarnPushEnabled()){
				item.setSelected(true);
			}else{
				item.setSelected(false);
			}
			item.setMethod(ThemeManager.class.getDeclaredMethod("p1",boolean.class));
			item.setCount(520);
			itemList.add(item);
		}

		if(FeatureSwitches.isSupportSelfTransactionPush()){
			ListItem item = new ListItem();
			item.setType(MessageUtils.getIconRes(1));
			item.setTitle(getResources().getString(R.string.PushSettingMenu_RalraTor));
			// Unlike the other rows, this one shows as on only when the stored flag is set and a
			// mobile number is logged in, so after logout it reads off even if the flag is still
			// set.
			if(settingManager.isRalraTorPushEnabled() && TradeConfig.isMobileLoggedIn()){
				item.setSelected(true);
			}else{
				item.setSelected(false);
			}
			item.setMethod(ThemeManager.class.getDeclaredMethod("A1",boolean.class));
			item.setCount(330);
			itemList.add(item);
		}

		if(FeatureSwitches.isSupportNewStockFirstOpenPush()){
			ListItem item = new ListItem();
			item.setType(MessageUtils.getIconRes(10));
			item.setTitle(getResources().getString(R.string.PushSettingMenu_NewStock));
			if(settingManager.isNewStockPushEnabled()){
				item.setSelected(true);
			}else{
				item.setSelected(false);
			}
			item.setMethod(ThemeManager.class.getDeclaredMethod("w1",boolean.class));
			item.setCount(600);
			itemList.add(item);
		}
		// A single notify after all rows are added, since the adapter already holds itemList.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getTitle(DzhHeader dzhHeader) {
		header = dzhHeader;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.system_news_layout);
		findViews();
		setupRecyclerView();
		setupHeader();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			itemList.clear();
			loadItems();
		}catch (Exception e){}
	}
	
    /**
     * Shows a custom dialog with the given message. Cancel only dismisses it, while the login
     * button opens the login screen with argument 3 and then dismisses.
     */
    public void showWarnDialog(String warnStr) {
		final Dialog dialog = new Dialog(this, R.style.dialog_zixuan_warn);
		dialog.setContentView(R.layout.warn_zixuan_dialog);
		Button btnExitCancel = (Button) dialog
				.findViewById(R.id.btn_exit_cancel);
		Button btnExitLogin = (Button) dialog.findViewById(R.id.btn_exit_login);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(warnStr);
		btnExitCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnExitLogin.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				TradeConfig.openLoginScreen(MessageSettingScreen.this,3);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
