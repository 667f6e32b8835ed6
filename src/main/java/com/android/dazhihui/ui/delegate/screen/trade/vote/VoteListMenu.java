/*
 * Shows the shareholder-meeting vote menu. init loads the TradeVoteMenu string array, numbers each
 * entry as "1.", "2." and so on, and hands it to MenuAdapter. MenuItemClickListener reads the
 * tapped row's text, strips the number prefix and compares the rest with two string resources. A
 * match opens either the meeting choice screen or TradeQueryActivity with preset query markers.
 * Header button tag 0 closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade.vote;

import android.content.Context;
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
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.delegate.screen.vote.VoteShareholderMeetingChioceScreen;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 股东大会投票菜单
 * 
 */
public class VoteListMenu extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	public DzhHeader header;
	public MenuAdapter menuAdapter;// Menu的适配器

	@Override
	public boolean OnChildClick(View view) {
		// Tag 0 finishes the activity; other tags are ignored and false is always returned.
		int btnId = (Integer) view.getTag();
		switch (btnId) {
		case 0:
			this.finish();
			break;
		}
		return false;
	}

	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		header.applyLookFace();

	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		// The title uses the same string resource that the click listener compares against to open
		// the meeting choice screen.
		String title = getResources().getString(
				R.string.TradeMenu_VoteShareholderMeeting);
		config.style = 40;
		config.title = title;
		config.callback = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		this.header = title;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trademenu_layout);
		ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		header = (DzhHeader) findViewById(R.id.addTitle);
		header.setup(this, this);
		String[] items = getResources().getStringArray(R.array.TradeVoteMenu);
		// Prefixes each label in place with its one-based index, so an entry "X" at index 1
		// becomes "2.X"; the click listener relies on this prefix format.
		for (int i = 0; i < items.length; ++i) {
			items[i] = (i + 1) + "." + items[i];
		}
		menuAdapter = new MenuAdapter(this, items);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(new MenuItemClickListener());
	}

	/**
	 * Menu的适配器
	 * 
	 * 
	 */
	public class MenuAdapter extends BaseAdapter {
		/**
		 * Holds the numbered labels exactly as built in init.
		 */
		public String[] items;
		public LayoutInflater inflater;

		public MenuAdapter(Context context, String[] items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through MenuViewHolder; only the text is set, and the ImageView
			// keeps whatever the layout defines.
			MenuViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ui_expandable_child3,
						null);
				holder = new MenuViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.child_tv);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (MenuViewHolder) convertView.getTag();
			}
			holder.textView.setText(items[position]);
			return convertView;
		}

		public class MenuViewHolder {
			public ImageView imageView;
			public TextView textView;
		}
	}

	/**
	 * Menu的Item点击事件
	 * 
	 * 
	 */
	public class MenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The label is read back from the row's child_tv view rather than from items, so this
			// depends on that id staying in ui_expandable_child3.
			TextView textView = (TextView) view.findViewById(R.id.child_tv);
			String item = textView.getText().toString();
			// Cuts at the first dot, which is the one added in init, so dots inside a name
			// survive: "2.A.B" gives "A.B".
			String itemName = item.substring(item.indexOf(".") + 1);
			Resources resources = getResources();
			// Names matching neither resource fall through, and the tap does nothing.
			if (itemName
					.equals(resources
							.getString(R.string.TradeMenu_VoteShareholderMeeting))) {
				startActivity(VoteShareholderMeetingChioceScreen.class);
			}else if (itemName
					.equals(resources
							.getString(R.string.TradeMenu_VoteShareholderMeeting_Result))) {
				Bundle b = new Bundle();
				// Fixed markers passed to TradeQueryActivity, along with the stripped item name,
				// to select which query it runs.
				b.putInt("id_Mark",12886);
				b.putInt("mark_type",1);
				b.putString("name_Mark", itemName);
				startActivity(TradeQueryActivity.class, b);
				
			}
		}
	}
}
