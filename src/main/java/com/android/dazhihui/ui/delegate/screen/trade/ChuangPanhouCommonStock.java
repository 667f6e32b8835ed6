/*
 * Hosts four trading screens in one container and switches between them with a row of tab
 * TextViews and buttons in a DzhHeader. The tabs hold two TradeEntrustFragment instances with type
 * 0 and 1, a cancel-order fragment and a query menu. init finds the views, binds the tab clicks,
 * then sets up the fragment manager and shows the selected tab through selectTab. selectTab hides
 * the previous fragment and adds or shows the next one, tagged by its tab index. selectedTab and
 * currentFragment are shared state that the header callbacks read to choose between toggling the
 * query style and refreshing.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.main.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import d.b.a.v.b.d.entrust.TradeEntrustFragment;
import app.trade.querymenu.TradeCancelFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.trade.querymenu.TradeQueryMenuFragment;
import app.util.FeatureSwitches;

/**
 * 创业板块盘后交易
 */
public class ChuangPanhouCommonStock extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	/**
	 * The array order sets the tab indices 0 to 3 that buttons, createFragment and selectTab all
	 * use, and updateTabs writes labels[i] onto buttons[i].
	 */
	public final String[] LABELS = { "盘后买入", "盘后卖出", "撤单", "查询", };

	/**
	 * Holds the index of the visible tab, and OnChildClick reads it to decide what the header's
	 * more and refresh buttons do.
	 */
	public int selectedTab = 0;
	public TextView[] buttons;

	/**
	 * Holds the index shown by the previous selectTab and is compared with the new index to pick
	 * the slide direction, but only when animation is requested.
	 */
	public int lastTab;
	public BaseFragment currentFragment;
	/**
	 * Stays null until initFragments runs, and until then selectTab only restyles the tabs and
	 * returns.
	 */
	public FragmentManager fragmentManager;
	/**
	 * Set from AppConfig when the cancel tab is chosen or its style is toggled, and createTitleObj
	 * may read it while it is still null.
	 */
	public QueryStyle queryStyle;

	public DzhHeader header;
	public String[] labels;

	public final void initViews() {
		header = (DzhHeader) findViewById(R.id.trade_header);
		buttons = new TextView[LABELS.length];
		buttons[0] = (TextView) findViewById(R.id.tv_buy);
		buttons[1] = (TextView) findViewById(R.id.tv_sell);
		buttons[2] = (TextView) findViewById(R.id.tv_cancel);
		buttons[3] = (TextView) findViewById(R.id.tv_search);
		// Hides the tv_cc view, which has no entry in buttons, so only these four tabs remain.
		findViewById(R.id.tv_cc).setVisibility(View.GONE);
	}

	public class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Clicking the tab that is already selected returns here, so nothing is rebuilt and
			// beforeTabSwitch is not called.
			if (id == R.id.tv_buy) {
				if (selectedTab == 0)
					return;
				selectedTab = 0;
			} else if (id == R.id.tv_sell) {
				if (selectedTab == 1)
					return;
				selectedTab = 1;
			} else if (id == R.id.tv_cancel) {
				if (selectedTab == 2)
					return;
				selectedTab = 2;
			} else if (id == R.id.tv_search) {
				if (selectedTab == 3)
					return;
				selectedTab = 3;
			}
			// Only the cancel tab shows a more-image, and it is the card icon for ORIGINAL or the
			// list icon for NEW; any other tab clears it.
			if (id == R.id.tv_cancel) {
				queryStyle = AppConfig.getInstance().getQueryStyle();
				if (queryStyle == QueryStyle.ORIGINAL) {
					header.setMoreImage(getResources().getDrawable(R.drawable.card));
				} else if (queryStyle == QueryStyle.NEW) {
					header.setMoreImage(getResources().getDrawable(R.drawable.list));
				}
			} else {
				header.setMoreImage(null);
			}
			// The entrust fragment is told of the switch while it is still currentFragment, before
			// selectTab hides it.
			if (currentFragment instanceof TradeEntrustFragment) {
				((TradeEntrustFragment) currentFragment).beforeTabSwitch();
			}
			selectTab(selectedTab, false);
		}
	}

	public void updateTabs() {
		labels = LABELS;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setText(labels[i]);
			buttons[i].setTextColor(Color.BLACK);
			buttons[i].setTextSize(15.0f);
			if (selectedTab == i) {
				buttons[i].setTextColor(getResources().getColor(
						R.color.bule_color));
				buttons[i].setTextSize(18.0f);
			}
		}
		String title = getString(R.string.TradeMenu_ChuangBoard);
		header.setTitle(title);
	}

	public final void bindTabClicks() {
		TabClickListener listener = new TabClickListener();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(listener);
		}
	}

	/**
	 * Returns null for any index outside 0 to 3. Both entrust tabs get category true and differ
	 * only in type, so tab 1 gets type 1.
	 */
	public final BaseFragment createFragment(int index) {
		BaseFragment f = null;
		Bundle args = null;
		switch (index) {
		case 0: {
			f = new TradeEntrustFragment();
			args = new Bundle();
			args.putBoolean("category", true);
			args.putInt("type", 0);
			f.setArguments(args);
		}
			break;
		case 1: {
			f = new TradeEntrustFragment();
			args = new Bundle();
			args.putBoolean("category", true);
			args.putInt("type", 1);
			f.setArguments(args);
		}
			break;
		case 2: {
			// In list show mode 0 the tab gets a CancelOrderFragment with category 2 and
			// special_flag 3, and in any other mode it gets a TradeCancelFragment with no
			// arguments.
			if (FeatureSwitches.getListShowMode() == 0) {
				f = new CancelOrderFragment();
				args = new Bundle();
				args.putInt("category", 2);
				args.putInt("special_flag", 3);
				f.setArguments(args);
			} else {
				f = new TradeCancelFragment();
			}
		}
			break;
		case 3: {
			f = new TradeQueryMenuFragment();
			args = new Bundle();
			args.putInt("type", 3);
			f.setArguments(args);
		}
			break;
		}
		return f;
	}

	public final BaseFragment findOrCreateFragment(FragmentManager fm, int index) {
		// Looks the fragment up by its index as a string, for example "2", which is the same tag
		// selectTab adds it under, so an added fragment is reused instead of added twice.
		BaseFragment f = (BaseFragment) fm.findFragmentByTag("" + index);
		if (f == null) {
			f = createFragment(index);
		}
		return f;
	}

	public final void initFragments() {
		header.bind(this, this);
		// The manager must be set before selectTab runs, or selectTab returns before showing any
		// fragment.
		fragmentManager = getSupportFragmentManager();
		selectTab(selectedTab, false);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_common_stock_layout);

		// The views have to exist before the listeners are bound and before selectTab's updateTabs
		// writes to buttons and header.
		initViews();
		bindTabClicks();
		initFragments();
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.updateLookFace();
	}

	public final void selectTab(int index, boolean usePushOutAnimation) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Keeps the outgoing fragment so the same transaction can hide it.
		BaseFragment oldFragment = currentFragment;
		selectedTab = index;
		updateTabs();
		if (fragmentManager == null) {
			return;
		}
		currentFragment = findOrCreateFragment(fragmentManager, index);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (usePushOutAnimation) {
			// Going from tab 3 to tab 1 has lastTab 3 greater than 1, so it uses the slide-right
			// animations, and going from 0 to 2 slides left.
			if (lastTab > index) {
				ft.setCustomAnimations(
						R.anim.slide_right_enter,
						R.anim.slide_right_exit);
			} else {
				ft.setCustomAnimations(
						R.anim.slide_left_enter,
						R.anim.slide_left_exit);
			}
		}
		if (oldFragment != null) {
			oldFragment.beforeHidden();
			ft.hide(oldFragment);
		}
		// The first visit to a tab adds its fragment under the index tag, and later visits only
		// show it again.
		if (!currentFragment.isAdded()) {
			ft.add(R.id.trade_content, currentFragment, "" + index);
		} else {
			ft.show(currentFragment);
		}
		lastTab = index;
		if (currentFragment != null) {
			currentFragment.show();
		}
		ft.commit();
	}

	@Override
	public boolean OnChildClick(View v) {
		// The header tag picks the action: 0 closes the screen, 2 toggles the cancel list style,
		// and 3 refreshes the current fragment.
		int viewID = ((Integer) v.getTag()).intValue();
		switch (viewID) {
		case 0:
			finish();
			break;
		case 2:
			if (selectedTab == 2) {
				// Subtracting from 1 flips the stored value, so a style whose value is 0 becomes 1
				// and the reverse.
				int value = 1 - AppConfig.getInstance().getQueryStyle().getValue();
				AppConfig.getInstance().setQueryStyle(value);
				queryStyle = AppConfig.getInstance().getQueryStyle();
				if (queryStyle == QueryStyle.ORIGINAL) {
					header.setMoreImage(getResources().getDrawable(R.drawable.card));
				} else if (queryStyle == QueryStyle.NEW) {
					header.setMoreImage(getResources().getDrawable(R.drawable.list));
				}
				if (currentFragment instanceof CancelOrderFragment) {
					((CancelOrderFragment) currentFragment).setQueryStyle(queryStyle);
				}
			}
			break;
		case 3:
			if (selectedTab == 0 || selectedTab == 1) {
				// On tabs 0 and 1 the current fragment came from createFragment or the tag lookup
				// as a TradeEntrustFragment, so it is cast without a check.
				TradeEntrustFragment entrustFragment = (TradeEntrustFragment) currentFragment;
				entrustFragment.refresh();
			} else if (selectedTab == 2) {
				if (currentFragment instanceof TradeCancelFragment) {
					TradeCancelFragment cancelFragment = (TradeCancelFragment) currentFragment;
					cancelFragment.refresh();
				} else if (currentFragment instanceof CancelOrderFragment) {
					CancelOrderFragment normalCancelFragment = (CancelOrderFragment) currentFragment;
					normalCancelFragment.reload();
				}
			}
			break;
		}
		// Returns true for every tag, including tags that match no case.
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 10280;
		config.listener = this;
		config.title = "撤单";
		config.rightImage = getResources().getDrawable(R.drawable.icon_refresh);
		// Leaves moreImage unset when queryStyle is still null because the cancel tab has not been
		// opened yet.
		if (queryStyle == QueryStyle.ORIGINAL) {
			config.moreImage = getResources().getDrawable(R.drawable.card);
		} else if (queryStyle == QueryStyle.NEW) {
			config.moreImage = getResources().getDrawable(R.drawable.list);
		}
	}

	@Override
	public void getTitle(DzhHeader title) {
		// Replaces the header that initViews found by id with the one the DzhHeader callback hands
		// back.
		this.header = title;
	}
}
