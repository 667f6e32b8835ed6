/*
 * Shows four order tabs, buy, sell, covered and cancel, each holding a fragment, with titles for
 * opening when "postype" is 0 and for closing otherwise. init binds the tab views and listeners
 * and then reads the intent, which sets the start tab and shows it. showTab hides the current
 * fragment and adds or shows the new one under a tag equal to its index, so each tab's fragment is
 * reused. The header's refresh child reloads whichever fragment is showing.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.signing.BaseFragment;
import app.trade.protocol.ui.BaseTableFragment;
import app.trade.column.StockOptionsEntrustFragment;
import app.trade.column.StockQueryFragment;

public class StockOptionsPosActivity extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	public TextView[] tabViews;
	public int currentTab = 0; 
	public FragmentManager fragmentManager;
	public BaseFragment currentFragment;
	public int lastTabIndex;
	public DzhHeader header;
	public int postType;

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen and tag 3 reloads the visible fragment, cast by tab: tabs 0 to 2
		// hold StockOptionsEntrustFragment and tab 3 holds StockQueryFragment.
		int id = ((Integer) v.getTag()).intValue();
		if (id == 0) {
			finish();
		} else if (id == 3) {
			if ((this.currentTab != 0) && (this.currentTab != 1)
					&& (this.currentTab != 2)) {
				if (this.currentTab == 3) {
					((StockQueryFragment) this.currentFragment).reload();
				}
			} else {
				((StockOptionsEntrustFragment) this.currentFragment).reload();
			}
		}

		return true;
	}

	/**
	 * Tabs 0 to 2 get an entrust fragment, and only tab 2 with postType 0 uses category 12586; tab
	 * 3 gets a query fragment with category 12574, and any other index returns null.
	 */
	public final BaseFragment createTabFragment(int index) {
		BaseTableFragment fragment = null;
		Bundle parms;
		switch (index) {
		case 0:
			fragment = new StockOptionsEntrustFragment();
			parms = new Bundle();
			parms.putInt("postype", this.postType);
			// currentTab already equals index here, because showTab assigns it before creating the
			// fragment.
			parms.putInt("type", this.currentTab);
			parms.putInt("category", 12580);
			fragment.setArguments(parms);
			break; //买入开仓 / 买入平仓
		case 1:
			fragment = new StockOptionsEntrustFragment();
			parms = new Bundle();
			parms.putInt("postype", this.postType);
			parms.putInt("type", this.currentTab);
			parms.putInt("category", 12580);
			fragment.setArguments(parms);
			break; //卖出开仓 / 卖出平仓
		case 2:
			fragment = new StockOptionsEntrustFragment();
			parms = new Bundle();
			parms.putInt("postype", this.postType);
			parms.putInt("type", this.currentTab);
			if (this.postType == 0)
				parms.putInt("category", 12586);
			else
				parms.putInt("category", 12580);
			fragment.setArguments(parms);
			break; //备兑开仓 / 备兑平仓
		case 3:
			fragment = new StockQueryFragment();
			parms = new Bundle();
			parms.putInt("category", 12574);//撤单
			fragment.setArguments(parms);
		}

		return fragment;
	}

	public final void bindTabViews() {
		header = (DzhHeader) findViewById(R.id.trade_header);
		tabViews = new TextView[4];
		tabViews[0] = ((TextView) findViewById(R.id.tv_buy));
		tabViews[1] = ((TextView) findViewById(R.id.tv_sell));
		tabViews[2] = ((TextView) findViewById(R.id.tv_bd));
		tabViews[3] = ((TextView) findViewById(R.id.tv_cancel));
		// Visibility 0 is View.VISIBLE.
		tabViews[3].setVisibility(0);
	}

	public final BaseFragment findOrCreateFragment(FragmentManager fm, int index) {
		// The tag is the decimal index, the same tag showTab uses when adding, so a fragment is
		// built only on the first visit to a tab.
		String tag = index + "";
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = createTabFragment(index);
		}
		return fragment;
	}

	public final void initFromIntent() {
		Bundle bundle = getIntent().getExtras();
		// Extras must be present; a missing key reads as 0, giving tab 0 with opening titles.
		this.currentTab = bundle.getInt("type");
		this.postType = bundle.getInt("postype");
		// The header is set up here, after bindTabViews has looked it up in init.
		this.header.setup(this, this);
		this.fragmentManager = getSupportFragmentManager();
		showTab(this.currentTab, false);
	}

	public void updateTabTitles() {
		String[] tabTitles;
		// postType 0 selects opening titles; any other value selects closing titles, and the
		// cancel title is shared.
		if (this.postType == 0) {
			tabTitles = new String[] { "买入开仓", "卖出开仓", "备兑开仓", "撤单" };
			switch (this.currentTab) {
			case 0:
				this.header.setTitle("买入开仓");
				break;
			case 1:
				this.header.setTitle("卖出开仓");
				break;
			case 2:
				this.header.setTitle("备兑开仓");
				break;
			case 3:
				this.header.setTitle("撤单");
			}
		} else {
			tabTitles = new String[] { "买入平仓", "卖出平仓", "备兑平仓", "撤单" };
			switch (this.currentTab) {
			case 0:
				this.header.setTitle("买入平仓");
				break;
			case 1:
				this.header.setTitle("卖出平仓");
				break;
			case 2:
				this.header.setTitle("备兑平仓");
				break;
			case 3:
				this.header.setTitle("撤单");
			}
		}

		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setText(tabTitles[i]);
			// Every tab is reset to opaque black at 15sp, then the current one is drawn blue at
			// 18sp.
			tabViews[i].setTextColor(-16777216);
			tabViews[i].setTextSize(15.0F);
			if (this.currentTab == i) {
				tabViews[i].setTextColor(getResources().getColor(
						R.color.bule_color));
				tabViews[i].setTextSize(18.0F);
			}
		}
	}

	public final void bindTabClickListeners() {
		// A single listener serves all four tabs and tells them apart by view id.
		TabClickListener tabClickListener = new TabClickListener();
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(tabClickListener);
		}
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		header.applyLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 8232;
		config.callback = this;
		config.title = "撤单";
		config.rightDrawable = getResources().getDrawable(R.drawable.icon_refresh);
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.stockoptions_pos_layout);
		bindTabViews();
		bindTabClickListeners();
		initFromIntent();
	}

	/**
	 * The title is updated before the fragment check, so the tabs still change if no fragment
	 * manager exists yet.
	 */
	public final void showTab(int index, boolean flag) {
		this.currentTab = index;
		updateTabTitles();
		BaseFragment oldFragment = this.currentFragment;

		if (this.fragmentManager == null)
			return;
		BaseFragment newFragment = findOrCreateFragment(this.fragmentManager,
				index);
		this.currentFragment = newFragment;

		FragmentTransaction ft = this.fragmentManager.beginTransaction();

		// When animated, moving to a lower index slides right; for example, going from tab 3 to
		// tab 1 uses the right slide, while tab clicks pass false and do not animate.
		if (flag) {
			if (this.lastTabIndex > index) {
				ft.setCustomAnimations(
						R.anim.slide_right_enter,
						R.anim.slide_right_exit);
			} else {
				ft.setCustomAnimations(R.anim.slide_left_enter,
						R.anim.slide_left_exit);
			}
		}

		if (oldFragment != null) {
			// The old fragment is told before it is hidden in the same transaction.
			oldFragment.beforeHidden();
			ft.hide(oldFragment);
		}

		// The first visit adds the fragment to the content container with its tag, and later
		// visits only show it.
		if (!newFragment.isAdded()) {
			ft.add(R.id.trade_content, newFragment, index + "");
		} else {
			ft.show(newFragment);
		}
		this.lastTabIndex = index;
		if (this.currentFragment != null) {
			this.currentFragment.show();
		}
		ft.commit();
	}

	public class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Clicking the tab already shown returns early; an unknown id keeps the current index
			// and shows the same tab again.
			int index = currentTab;
			if (id == R.id.tv_buy) {
				if (currentTab != 0)
					index = 0;
				else
					return;
			} else if (id == R.id.tv_sell) {
				if (currentTab != 1)
					index = 1;
				else
					return;
			} else if (id == R.id.tv_cancel) {
				if (currentTab != 3)
					index = 3;
				else
					return;
			} else if (id == R.id.tv_bd) {
				if (currentTab != 2)
					index = 2;
				else
					return;
			}
			showTab(index, false);
		}
	}
}
