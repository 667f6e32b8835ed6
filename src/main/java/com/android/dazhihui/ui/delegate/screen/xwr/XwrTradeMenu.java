/*
 * Builds the numbered trade menu from the TradeXWRMenu string array. It routes each tap by
 * comparing the tapped label, with its number prefix removed, against named string resources. Most
 * entries open XwrFragmentActivity with an id_Mark, a mark_type and a title in name_Mark, and the
 * mark_type values match the type cases of that activity's createFragment. The latest-credit entry
 * instead opens XwrZxsx, but only while the static XwrSignFlow.personalCustomer is true.
 */
package com.android.dazhihui.ui.delegate.screen.xwr;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import app.trade.pledge.supplement.XwrSignFlow;

/**交易菜单
 */
public class XwrTradeMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,DzhHeader.HeaderCallback {

	public DzhHeader head;
	/**
	 * Cached by loadMenuItems and numbered in place by initView, so this same array holds the
	 * prefixed labels shown in the list.
	 */
	public String[] items;

	@Override
	public void init(Bundle savedInstanceState) {
		initView();
	}

	@Override
	public boolean OnChildClick(View view) {
		if ((Integer) view.getTag() == 0) {
			finish();

		}
		return false;
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		head.applyLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = "\u5c0f\u5fae\u878d";
		titleConfig.listener = this;

	}

	@Override
	public void getTitle(DzhHeader header) {
		head = header;

	}

	public final String[] loadMenuItems() {
		// Loads the resource array once; later calls return the cached array, which may already
		// carry the number prefixes.
		if (items == null) {
			items = this.getResources().getStringArray(R.array.TradeXWRMenu);
		}
		return items;
	}

	public void initView() {
		setContentView(R.layout.trade_fundmenu);
		head = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		head.setupHeader(this, this);

		ListView menuList = (ListView) findViewById(R.id.FundMenu_ListView);
		items = loadMenuItems();

		// For example an array of three names becomes "1.name", "2.name" and "3.name"; the click
		// handler depends on this dot to strip the number back off.
		for (int i = 0; i < items.length; i++) {
			items[i] = (i + 1) + "." + items[i];
		}
		menuList.setAdapter(new ExpandableChildAdapter(this, items));
		menuList.setOnItemClickListener(new MenuItemClickListener());
	}

	public class MenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {

			Intent intent = new Intent();
			Resources res = getResources();
			String text = ((TextView) v.findViewById(R.id.child_tv)).getText().toString();
			// The text is cut after the first dot, so "10.Name" gives "Name". A dot inside the
			// name itself is kept, since the prefix dot comes first.
			String menuName = text.substring(text.indexOf(".") + 1);
			if (menuName.equals(res.getString(R.string.XWRMenu_ZXSX))) {  //最新授信
				// Customers who are not personal get an information dialog instead of the credit
				// screen.
				if (XwrSignFlow.personalCustomer) {  //个人客户
					Bundle b = new Bundle();
					b.putInt("type", 2);
					startActivity(XwrZxsx.class, b);
				}else {
					showInfoDialog("\u4fe1\u606f\u63d0\u793a", "\u975e\u4e2a\u4eba\u5ba2\u6237\uff0c\u9700\u67dc\u53f0\u529e\u7406\u6388\u4fe1\u64cd\u4f5c\uff01 ", "\u786e\u8ba4");
				}
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_ZYRZ))) { //质押融资
				Bundle b = new Bundle();
				// This entry reuses the id_Mark 12730 and the name_Mark of the XWRMenu_PZXXCX
				// entry below. It differs only in gotoFlag true, which XwrFragmentActivity hands
				// on to the type 1 fragment.
				b.putInt("id_Mark", 12730);
				b.putBoolean("gotoFlag", true);
				b.putInt("mark_type", 1);
				String name = res.getString(R.string.XWRMenu_PZXXCX);
				b.putString("name_Mark", name);
				startActivity(XwrFragmentActivity.class, b);
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_BCZY))) { //补充质押
				Bundle b = new Bundle();
				b.putInt("id_Mark", 12770);
				// mark_type 4002, 4003 and 4007 select dedicated fragments in createFragment,
				// while the query entries all send mark_type 1 and differ only by id_Mark and
				// title.
				b.putInt("mark_type", 4002);
				b.putString("name_Mark", menuName);
				startActivity(XwrFragmentActivity.class, b);
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_GHSQ))) { //购回申请
				Bundle b = new Bundle();
				b.putInt("id_Mark", 12742);
				b.putInt("mark_type", 4003);
				b.putString("name_Mark", menuName);
				startActivity(XwrFragmentActivity.class, b);
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_BDZQCX))) { //标的证券查询
				Bundle b = new Bundle();
				b.putInt("id_Mark", 12732);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", menuName);
				startActivity(XwrFragmentActivity.class, b);
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_DRRZSQCX))) {  //当日融资申请查询
				Bundle b = new Bundle();
				b.putInt("id_Mark", 12734);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", menuName);
				startActivity(XwrFragmentActivity.class, b);
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_PZXXCX))) {
				Bundle b = new Bundle();
				b.putInt("id_Mark", 12730);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", menuName);
				startActivity(XwrFragmentActivity.class, b);
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_RZHYCX))) {  //融资合约查询
				Bundle b = new Bundle();
				b.putInt("id_Mark", 12738);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", menuName);
				startActivity(XwrFragmentActivity.class, b);
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_YLJRZHYCX))) {
				Bundle b = new Bundle();
				b.putInt("id_Mark", 12736);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", menuName);
				startActivity(XwrFragmentActivity.class, b);
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_ZYMXCX))) {  //质押明细查询
				Bundle b = new Bundle();
				b.putInt("id_Mark", 12740);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", menuName);
				startActivity(XwrFragmentActivity.class, b);
			}
			else if (menuName.equals(res.getString(R.string.XWRMenu_EDXXCX))) {  //额度信息查询
				Bundle b = new Bundle();
				b.putInt("id_Mark", 12728);
				// 4007 is the last type createFragment handles here; a label matching none of
				// these resources falls through with no action.
				b.putInt("mark_type", 4007);
				b.putString("name_Mark", menuName);
				startActivity(XwrFragmentActivity.class, b);
			}
		}
	}

}
