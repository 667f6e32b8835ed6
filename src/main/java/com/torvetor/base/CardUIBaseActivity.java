/*
 * Base activity for card-style screens. init inflates one shared layout, finds the outer frame,
 * top bar and rounded content view, and asks the subclass for an optional root fragment. It then
 * calls initContent, applies elder styling if enabled, and finally adds the root fragment into
 * flContent. Later, switchFragment hides the current fragment and adds or re-shows the one
 * createFragment returns for a type. Subclasses supply content through initContent,
 * createRootFragment and createFragment, all of which run on views and a manager set up in init.
 */
package com.torvetor.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.widget.CommonTopBar;
import com.torvetor.widget.TopRadiusView;

import app.config.AppModeConfig;
import app.signing.BaseFragment;
import app.ui.presenter.Presenter;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 卡片式UI 基础Activity
 */
public abstract class CardUIBaseActivity<P extends Presenter> extends BaseActivity<P> {
	public FrameLayout mainContent;
	public CommonTopBar topBar;
	public TopRadiusView topRadiusView;
	public FragmentManager fragmentManager;
	/**
	 * The fragment most recently made visible by switchFragment; the root fragment added in init
	 * is not recorded here.
	 */
	public BaseFragment currentFragment;
	public BaseFragment rootFragment;

	@Override
	public boolean supportSkinChange() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void changeStatusBar(LookFace skin) {
		// Ignores the skin passed in: the status bar is always transparent with light icons.
		ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.torvetor_base_activity_card_ui);
		mainContent = findViewById(R.id.main_content);
		topBar = findViewById(R.id.topBar);
		topRadiusView = findViewById(R.id.flContent);
		// The root fragment is created before the fragment manager is fetched but only added at
		// the end of init, after initContent and elder styling.
		rootFragment = createRootFragment();
		fragmentManager = getSupportFragmentManager();
		initContent();
		// Elder styling needs both the subclass opt-in and the global mode: 20dp corners, an 8dp
		// top margin and zero side margins. The cast assumes the card's parent is a
		// RelativeLayout.
		if (supportElder() && AppModeConfig.instance.isElderMode()) {
			topRadiusView.setRadius(SizeUtils.dp2px(20.0F));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topRadiusView.getLayoutParams();
			params.setMargins(0, SizeUtils.dp2px(8.0F), 0, 0);
			params.setMarginStart(0);
			params.setMarginEnd(0);
			topRadiusView.setLayoutParams(params);
			topBar.applyElderStyle();
		}
		//默认添加
		if (rootFragment != null) {
			FragmentUtils.add(fragmentManager, rootFragment, R.id.flContent);
		}
	}

	public BaseFragment createRootFragment() {
		return null;
	}

	public abstract void initContent();

	/**
	 * Pins a view to the bottom of mainContent. When adapter is true, after the first layout pass
	 * the card's padding is set to the view's height, e.g. a 56px bar gives 56px of padding.
	 */
	public void addBottomView(View bottomView, boolean adapter) {
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bottomParams.gravity = Gravity.BOTTOM;
		mainContent.addView(bottomView, bottomParams);
		if (adapter) {
			bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself first, so the padding is applied once rather
					// than on every layout pass.
					bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					getTopRadiusView(CardUIBaseActivity.this).setPadding(bottomView.getHeight());
				}
			});
		}
	}

	public void switchFragment(int type) {
		BaseFragment from = currentFragment;
		// Returns without switching if called before init has set the fragment manager.
		if (fragmentManager == null) {
			return;
		}
		// Relies on createFragment returning a non-null fragment for the type; it becomes
		// currentFragment before the transaction is committed.
		BaseFragment to = createFragment(fragmentManager, type);
		currentFragment = to;
		FragmentTransaction fmTransaction = fragmentManager.beginTransaction();
		if (from != null) {
			// beforeHidden is called on the outgoing fragment before it is hidden in the same
			// transaction.
			from.beforeHidden();
			fmTransaction.hide(from);
		}
		if (!to.isAdded()) {
			// A first-time fragment is added with the type as its tag, e.g. type 2 gets tag "2".
			fmTransaction.add(R.id.flContent, to, "" + type);
		} else {
			fmTransaction.show(to);
			// show() is called only when an already added fragment is re-shown, not on its first
			// add.
			currentFragment.show();
		}
		fmTransaction.commit();
	}

	public BaseFragment createFragment(FragmentManager manager, int type) {
		return null;
	}

	/**
	 * Static accessor used by the bottom-view layout listener to reach the card.
	 */
	public static TopRadiusView getTopRadiusView(CardUIBaseActivity activity) {
		return activity.topRadiusView;
	}
}
