/*
 * Hosts the order and deal query tabs for bond spot trading. Five static starters launch it with
 * new_bond_type 1 to 5 written into the caller's extras, and init reads that value into
 * newBondType before base setup. loadTabNames picks a tab set from markName. createFragment turns
 * the selected tab's name into a CancelOrderFragment configured with a category code, newBondType
 * and markName.
 */
package com.android.dazhihui.ui.delegate.screen.newbond;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.signing.BaseFragment;
import app.trade.querymenu.CancelOrderFragment;

/**
 * 债券现券交易-查询功能
 */
public class NewBondTabFragmentActivity extends TradeBaseNewFragmentActivity {
	/**
	 * Holds the launch type, which is 1 when the intent carries none.
	 */
	public int newBondType;
	/**
	 * 以新债类型3启动查询界面
	 */
	public static void startNewBondTypeThree(Context context, Bundle extras) {
		// Each starter writes the key into the passed extras bundle itself, so the caller's bundle
		// carries the value afterwards too.
		Intent intent = new Intent(context, NewBondTabFragmentActivity.class);
		extras.putInt("new_bond_type", 3);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	/**
	 * 以新债类型5启动查询界面
	 */
	public static void startNewBondTypeFive(Context context, Bundle extras) {
		Intent intent = new Intent(context, NewBondTabFragmentActivity.class);
		extras.putInt("new_bond_type", 5);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	/**
	 * 以新债类型2启动查询界面
	 */
	public static void startNewBondTypeTwo(Context context, Bundle extras) {
		Intent intent = new Intent(context, NewBondTabFragmentActivity.class);
		extras.putInt("new_bond_type", 2);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	/**
	 * 以新债类型1启动查询界面
	 */
	public static void startNewBondTypeOne(Context context, Bundle extras) {
		Intent intent = new Intent(context, NewBondTabFragmentActivity.class);
		extras.putInt("new_bond_type", 1);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	/**
	 * 以新债类型4启动查询界面
	 */
	public static void startNewBondTypeFour(Context context, Bundle extras) {
		Intent intent = new Intent(context, NewBondTabFragmentActivity.class);
		extras.putInt("new_bond_type", 4);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	@Override
	public BaseFragment createFragment(int position) {
		// position is not read; the fragment is chosen from tabNames[selectedTab].
		BaseFragment fragment = null;
		CancelOrderFragment orderFragment = null;
		// Returns null when no tab names have been loaded.
		if (tabNames == null || tabNames.length == 0) 
			return fragment;
		// Each of the four matches builds a CancelOrderFragment whose arguments differ only in
		// category. A tab name matching none of them returns null.
		if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {//当日成交
			orderFragment = new CancelOrderFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("category",
					22194);
			bundle.putInt("new_bond_type",newBondType);
			bundle.putString("name_Mark",markName);
			orderFragment.setArguments(bundle);
			fragment = orderFragment;					
		} else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_DRWT))) {//当日委托
			orderFragment = new CancelOrderFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("category",
					22192);
			bundle.putInt("new_bond_type",newBondType);
			bundle.putString("name_Mark",markName);
			orderFragment.setArguments(bundle);
			fragment = orderFragment;
		} else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSCJ))) {//历史成交
			orderFragment = new CancelOrderFragment();
			Bundle b3 = new Bundle();
			b3.putInt("new_bond_type",newBondType);
			b3.putInt("category",
					22198);
			b3.putString("name_Mark",markName);
			orderFragment.setArguments(b3);
			fragment = orderFragment;
		}
		else if (tabNames[selectedTab].equals(resources.getString(R.string.TradeQueryMenu_LSWT))) {//历史委托
			orderFragment = new CancelOrderFragment();
			Bundle b6 = new Bundle();
			b6.putInt("new_bond_type",newBondType);
			b6.putInt("category",
					22196);
			b6.putString("name_Mark",markName);
			orderFragment.setArguments(b6);
			fragment = orderFragment;
		}
		return fragment;
	}

	@Override
	public void loadTabNames() {
		// Fills tabNames only once. A markName matching neither resource leaves it null, which
		// makes createFragment return null.
		if (tabNames == null) {
			if (markName.equals(resources.getString(R.string.TradeQueryMenu_DRCX))) {//当日查询
				tabNames = resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
			} else if(markName.equals(resources.getString(R.string.TradeQueryMenu_LSCX))){
				tabNames = resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
			}
		}
	}
	@Override
	public void init(Bundle savedInstanceState) {
		// Read before super.init, so newBondType is already set when base-class setup runs.
		newBondType = getIntent().getIntExtra("new_bond_type",1);
		super.init(savedInstanceState);
	}

}
