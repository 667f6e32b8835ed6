/*
 * Shows a numbered list of menu entries loaded from a string array resource and, when one is
 * tapped, opens the matching trading screen with a Bundle of parameters. setupViews builds the
 * list, prefixing each entry with its 1-based position and a dot, and reads the bjs_type flag from
 * the launching intent. The click listener strips that prefix from the tapped row's text and
 * passes the bare label to openMenuItem. openMenuItem compares the label against six string
 * resources to pick the target activity and screenId, and forwards bjsType to each of them.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class OrderTransferMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public DzhHeader header;
	public String[] menuItems;
	public boolean bjsType = false;

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 on a header child closes the screen; any other tag is ignored, and false is
		// returned in both cases.
		if(((Integer)v.getTag()).intValue() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Loads the array once and caches it, so later calls return the same array object, including
	 * any prefixes setupViews has already written into it.
	 */
	public final String[] getMenuItems() {
		if(this.menuItems == null) {
			this.menuItems = getResources().getStringArray(R.array.OrderTransferMenu);
		}
		return this.menuItems;
	}

	public void setupViews() {
		setContentView(R.layout.trademenu_layout);
		header = (DzhHeader) findViewById(R.id.addTitle);
		header.setup(this, this);

		// 菜单
		ListView menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
		menuItems = getMenuItems();
		// Rewrites the cached entries in place, so the third resource string "X" is stored and
		// shown as "3.X".
		for(int i = 0; i < menuItems.length; i++) {
			menuItems[i] = (i + 1) + "." + menuItems[i];
		}
		MenuAdapter menuAdapter = new MenuAdapter(this, this.menuItems);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new MenuItemClickListener());

		// bjsType keeps its default of false when the intent carries no extras; Bundle.getBoolean
		// also yields false when the key is absent.
		Intent intent = getIntent();
		if(intent.getExtras() != null) {
			bjsType = intent.getExtras().getBoolean("bjs_type");
		}
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = "优先股报价转让";
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader titleBar) {
		this.header = titleBar;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		setupViews();
	}

	public class MenuAdapter extends BaseAdapter {

		public String[] items;
		public LayoutInflater inflater;

		public MenuAdapter(Context context, String[] items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		public int getCount() {
			return this.items.length;
		}

		public Object getItem(int i) {
			return this.items[i];
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses a recycled row when the list supplies one, reading its ViewHolder from the tag
		 * instead of inflating and looking up the views again; only the text is set per row.
		 */
		public View getView(int index, View v, ViewGroup root) {
			ViewHolder holder;
			if(v == null) {
				v = this.inflater.inflate(R.layout.ui_expandable_child3, null);
				holder = new ViewHolder();
				holder.text = ((TextView) v.findViewById(R.id.child_tv));
				holder.icon = ((ImageView) v.findViewById(R.id.iv));
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.text.setText(items[index]);
			return v;
		}
		
		public class ViewHolder {
			public ImageView icon;
			public TextView text;
		}

	}
	
	/**
	 * Expects the label without its "n." prefix, because it is compared for equality against the
	 * raw resource strings; a label that matches none of the six does nothing.
	 */
	public void openMenuItem(String item) {
		Resources res = getResources();
		Bundle bundle = new Bundle();
		bundle.putString("name", item);
		if(item.equals(res.getString(R.string.ThreeTradeMenu_DJMR))) {
			bundle.putInt("screenId", 2);
			bundle.putInt("id_Mark", 11146);
			bundle.putInt("mark_type", 2);
			bundle.putString("name_Mark", item);
			bundle.putBoolean("bjs_type", bjsType);
			// ThreeTradeFragmentActivity reads screenId, mark_type and bjs_type back in
			// onExtrasLoaded, and mark_type 2 makes it use header style 40.
			startActivity(ThreeTradeFragmentActivity.class, bundle);

		} else if (item.equals(res.getString(R.string.ThreeTradeMenu_DJMC))) {
			bundle.putInt("screenId", 3);
			bundle.putInt("id_Mark", 11146);
			bundle.putInt("mark_type", 2);
			bundle.putString("name_Mark", item);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(ThreeTradeFragmentActivity.class, bundle);
		} else if (item.equals(res.getString(R.string.ThreeTradeMenu_CJQRMR))) {
			bundle.putInt("screenId", 4);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(OrderConfirmEntrust.class, bundle);
		} else if (item.equals(res.getString(R.string.ThreeTradeMenu_CJQRMC))) {
			bundle.putInt("screenId", 5);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(OrderConfirmEntrust.class, bundle);
		} else if (item.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMR))) {
			bundle.putInt("screenId", 6);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(OrderWithEachOtherEntrust.class, bundle);
		} else if (item.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMC))) {
			bundle.putInt("screenId", 7);
			bundle.putBoolean("bjs_type", bjsType);
			startActivity(OrderWithEachOtherEntrust.class, bundle);
		}
	}
	
	public class MenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView textView = (TextView)view.findViewById(R.id.child_tv);
			String menuItem = textView.getText().toString();
			// strip the "n." prefix added in setupViews
			String itemText = menuItem.substring(menuItem.indexOf(".") + 1);

			// Only the text after the first dot is kept, so "3.X" becomes "X"; the prefix always
			// ends in that first dot, and any later dots stay part of the label.
			openMenuItem(itemText);
		}
		
	}

}
