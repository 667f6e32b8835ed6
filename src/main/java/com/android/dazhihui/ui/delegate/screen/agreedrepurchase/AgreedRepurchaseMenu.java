/*
 * Shows a numbered list of six agreed-repurchase queries under a header and opens the query screen
 * for the chosen entry. init builds the header with this activity as both its creation callback
 * and its click listener, numbers menuItems in place and binds them to the list. A tap recovers
 * the bare item name from the row text, and handleItemSelected maps it to a function id that is
 * passed, together with the name, in a Bundle to AgreedRepurchaseQuirys.
 */
package com.android.dazhihui.ui.delegate.screen.agreedrepurchase;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.function.adapter.ExpandableChildAdapter;

//约定购回菜单
public class AgreedRepurchaseMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	// 头部菜单
	public DzhHeader header;

	// 菜单项
	public String[] menuItems = { "标的证券查询", "品种信息查询", "待购回合约查询", "购回合约查询", "延期合约查询", "场外结算合约查询" };

	@Override
	public void getTitle(DzhHeader view) {
		this.header = view;
	}

	@Override
	public void createTitleObj(Context act, DzhHeader.TitleConfig config) {
		config.style = 40;
		config.title = "约定购回";
		// Clicks on the header's children are delivered to OnChildClick.
		config.listener = this;
	}

	@Override
	public boolean OnChildClick(View view) {
		// The tag tells which header child was tapped; only 0 is handled, closing the activity,
		// and false is returned in every case.
		int index = (Integer) view.getTag();
		switch (index) {
		case 0:
			finish();
			break;
		}
		return false;
	}

	@Override
	public void init(Bundle bundle) {
		super.init(bundle);
		setContentView(R.layout.trade_fundmenu);

		// 头部菜单
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.create(this, this);

		// -------------菜单Begin--------------
		ListView menuList = (ListView) findViewById(R.id.FundMenu_ListView);
		for (int i = 0; i < menuItems.length; i++) {
			// Prefixes each entry in place, for example "1.标的证券查询"; the click handler strips the
			// prefix again.
			menuItems[i] = (i + 1) + "." + menuItems[i];
		}
		ExpandableChildAdapter adt = new ExpandableChildAdapter(this, menuItems);
		menuList.setAdapter(adt);
		menuList.setOnItemClickListener(new ItemClickListener());
	}

	// 点击事件
	public class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String itemName = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
			// Keeps the text after the first dot, so "3.待购回合约查询" becomes "待购回合约查询" and matches the
			// names in handleItemSelected, none of which contains a dot.
			itemName = itemName.substring(itemName.indexOf(".") + 1);
			// 分派菜单事件
			handleItemSelected(itemName);
		}
	}

	// 菜单跳转事件
	public final void handleItemSelected(String name) {
		// The first entry opens without the history flag and the other five pass mark_history
		// true; a name that matches none of them does nothing.
		if (name.equals("标的证券查询")) {
			openQuery(this, 12388, name);
		} else if (name.equals("品种信息查询")) {
			openQueryWithHistory(this, 12390, name, true);
		} else if (name.equals("待购回合约查询")) {
			openQueryWithHistory(this, 12394, name, true);
		} else if (name.equals("购回合约查询")) {
			openQueryWithHistory(this, 12396, name, true);
		} else if (name.equals("延期合约查询")) {
			openQueryWithHistory(this, 12398, name, true);
		} else if (name.equals("场外结算合约查询")) {
			openQueryWithHistory(this, 12400, name, true);
		}
	}

	/**
	 * 打开委托查询界面
	 * 
	 * @param activity
	 *            DelegateBaseActivity
	 * @param markType
	 *            int 类型id
	 * @param markName
	 *            String 标题名称
	 * 
	 */
	public void openQuery(DelegateBaseActivity activity, int markType, String markName) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", markType);
		bundle.putString("mark_name", markName);
		activity.startActivity(AgreedRepurchaseQuirys.class, bundle);
	}

	/**
	 * 打开委托查询界面
	 * 
	 * @param activity
	 *            DelegateBaseActivity
	 * @param markType
	 *            int 类型id
	 * @param markName
	 *            String 标题名称
	 * @param needHistory
	 *            boolean 是否需要查询历史数据
	 */
	public void openQueryWithHistory(DelegateBaseActivity activity, int markType, String markName, boolean needHistory) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", markType);
		bundle.putString("mark_name", markName);
		bundle.putBoolean("mark_history", needHistory);
		activity.startActivity(AgreedRepurchaseQuirys.class, bundle);
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);

		// Refreshes the header after the base class has handled the new look.
		header.refreshLookFace();
	}
}
