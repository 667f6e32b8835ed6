/*
 * Lists the shareholder accounts of one type and lets the user pick one. The type arrives in the
 * launching Intent under "account_type", and TradeConfig.getAccountsByType supplies the rows that
 * AccountAdapter reads directly. A pick adds that row's column 1 value under "account" to the same
 * incoming bundle, opens VoteMainScreen with it, and finishes this screen.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.protocol.TradeConfig;

/**
 * 投票系统-- 委托投票，账号选择
 */
public class VoteAccountChoice extends DelegateBaseActivity implements DzhHeader.ChildClickListener,DzhHeader.DzhHeaderTitleListener {
	public DzhHeader header;
	public LinearLayout listContainer;
	public ListView listView;
	public LayoutInflater inflater;
	/**
	 * Rows from getAccountsByType; the adapter shows column 1 and passes columns 1 and 0 to
	 * isMainAccount.
	 */
	public String[][] accounts;
	public String accountType;

	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.vote_account_choice_activity);
		bindViews();
		setupViews();
	}
	
	
	/**
	 * 绑定控件
	 */
	public final void bindViews(){
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		listView = (ListView) findViewById(R.id.listview);
		listContainer = (LinearLayout) findViewById(R.id.ll);
	}
	
	/**
	 * 初始化控件及列表
	 */
	public final void setupViews(){
		header.setup(this, this);
		inflater = LayoutInflater.from(this);
		// Final so the click listener can reuse it; extras such as votecode and num travel on to
		// VoteMainScreen together with the added account.
		final Bundle bundle = getIntent().getExtras();
		accountType = bundle.getString("account_type");
		accounts = TradeConfig.getAccountsByType(accountType);
		AccountAdapter adapter = new AccountAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				bundle.putString("account", accounts[position][1]);
				startActivity(VoteMainScreen.class, bundle);
				// Finishing removes this screen from the back stack after a choice.
				finish();
			}
		});
	}
	
	
	/**
	 *  标题栏点击
	 */
	@Override
	public boolean OnChildClick(View v) {
		int i = (int) (Integer) v.getTag();
		switch (i) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	
	/**
	 *  换肤后的显示
	 */
	@Override
	public void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.refreshLookFace();
	}
	
	
	/**
	 * 默认提供头部
	 */
	@Override
	public void createTitleObj(Context c, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = "股东账户选择";
		titleConfig.listener = this;
	}
	
	
	/**
	 * 获取标题栏
	 */
	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	
	/**
	 * 股东账号列表适配器
	 *
	 */
	public class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list length is the account count, so an empty array shows no rows.
			return accounts.length;
		}

		@Override
		public Object getItem(int position) {
			return accounts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when none is recycled; a recycled view brings its
			// ViewHolder in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vote_account_choose_item, null);
				holder = new ViewHolder();
				holder.accountName = (TextView) convertView.findViewById(R.id.tv_account);
				holder.accountTypeText = (TextView) convertView.findViewById(R.id.tv_account_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.accountName.setText(accounts[position][1]);
			// 判断主副号
			boolean b = TradeConfig.isMainAccount(accounts[position][1],accounts[position][0]);
			holder.accountTypeText.setText(b? "主" : "副");
			return convertView;
		}
		public class ViewHolder {
			public TextView accountName;
			public TextView accountTypeText;
		}
	}
}
