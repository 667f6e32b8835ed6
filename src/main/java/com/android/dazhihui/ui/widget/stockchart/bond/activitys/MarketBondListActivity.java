/*
 * Opens a bond list screen in one of three entry modes and hosts the fragment that matches the
 * mode. Each static start method records its mode on the intent and in a static field, adds its
 * own extras, and launches the activity. On a fresh start, init reads the mode back and adds one
 * fragment to the container. The more-list and new-price fragments receive the whole intent extras
 * bundle, while the filter fragment gets none.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.stockchart.bond.fragments.MarketBondFilterListFragment;
import com.android.dazhihui.ui.widget.stockchart.bond.fragments.MarketBondMoreListFragment;
import com.android.dazhihui.ui.widget.stockchart.bond.fragments.MarketBondNewPriceListFragment;

public class MarketBondListActivity extends BaseActivity {

	/**
	 * Entry mode codes stored under FROM_TYPE_KEY, which init compares against; any other value
	 * leaves the container empty.
	 */
	private static final int FROM_BOND_MORE = 1;
	private static final int FROM_FILTER = 2;
	private static final int FROM_NEW_PRICE = 3;

	/**
	 * Entry mode is put on the intent by each start call and read back from it in init. The
	 * static field is only the fallback for intents that carry no entry mode.
	 */
	private static int fromType = FROM_BOND_MORE;

	// 从债券筛选条件入口
	public static void startFromChooseFilter(Context context) {
		fromType = FROM_FILTER;
		Intent intent = new Intent(context, MarketBondListActivity.class);
		intent.putExtra("FROM_TYPE_KEY", FROM_FILTER);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
		// such as an application context; an activity context keeps the caller's task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// 从最新价列表入口
	public static void startFromNewPrice(Context context, String title) {
		fromType = FROM_NEW_PRICE;
		Intent intent = new Intent(context, MarketBondListActivity.class);
		intent.putExtra("FROM_TYPE_KEY", FROM_NEW_PRICE);
		intent.putExtra("TITLE_KEY", title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// 从更多入口
	public static void startScreen(Context context, int stockType, int marketType , String title) {
		fromType = FROM_BOND_MORE;
		Intent intent = new Intent(context, MarketBondListActivity.class);
		intent.putExtra("FROM_TYPE_KEY", FROM_BOND_MORE);
		// These keys travel inside the extras bundle that init hands, whole, to
		// MarketBondMoreListFragment.newInstance.
		intent.putExtra("BOND_TYPE_KEY", stockType);
		intent.putExtra("MARKET_TYPE_KEY", marketType);
		intent.putExtra("TITLE_KEY", title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.market_bond_list_content);
		// After recreation the fragment manager restores the fragment it already holds, so adding
		// another one here would stack a second copy in the container.
		if (savedInstanceState != null) {
			return;
		}
		Bundle data = getIntent().getExtras();
		// The local variable shadows the static field, so the default has to name the field in
		// full; for example, an intent without FROM_TYPE_KEY takes the mode that the last start
		// call set.
		int fromType = getIntent().getIntExtra("FROM_TYPE_KEY", MarketBondListActivity.fromType);
		if (fromType == FROM_BOND_MORE) {
			MarketBondMoreListFragment fragment = MarketBondMoreListFragment.newInstance(data);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "MarketBondMoreListFragment").commit();
		} else if (fromType == FROM_FILTER) {
			MarketBondFilterListFragment fragment = MarketBondFilterListFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "MarketBondFilterListFragment").commit();
		} else if (fromType == FROM_NEW_PRICE) {
			MarketBondNewPriceListFragment fragment = MarketBondNewPriceListFragment.newInstance(data);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "NewPriceListFragment").commit();
		}
	}
}
