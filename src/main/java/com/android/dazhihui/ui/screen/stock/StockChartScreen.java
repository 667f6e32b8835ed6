/*
 * Hosts a single StockChartFragment inside a FrameLayout built in code and manages screen rotation
 * around it. init sets or clears the fullscreen flag by the current orientation, creates or
 * recovers the fragment, and obtains the OrientationManager when StatusDispatcher reports a login.
 * onResume, onPause and onDestroy then start and stop that manager, while onConfigurationChanged
 * keeps the fullscreen flag in step with later rotations. Back presses and new intents go to the
 * fragment's chart container before the activity's own handling.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;

import app.util.OrientationManager;
import app.util.StatusDispatcher;

public class StockChartScreen extends BaseActivity {

	public StockChartFragment chartFragment;
	/**
	 * Uptime in milliseconds taken at construction and again at each onResume;
	 * SystemClock.uptimeMillis does not count time spent in deep sleep.
	 */
	public long resumeTime = SystemClock.uptimeMillis();

	public StockChartFragment getChartFragment() {
		return chartFragment;
	}

	public View container;
	/**
	 * Whether or not this screen allows rotation
	 */
	public boolean autoRotate = true;

	public void setFullscreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// 旋转助手
	public OrientationManager orientationHelper;

	/**
	 * Disables or enables rotation
	 */
	public void setAutoRotation(boolean autoRotate) {
		// Passing false locks portrait and stops the helper. Passing true starts the helper but
		// lifts the lock only when isAutoRotateEnabled returns 1; for any other result the
		// requested orientation stays as it was, so false followed by true with a result of 0
		// leaves the screen in portrait.
		this.autoRotate = autoRotate;

		if (!autoRotate) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (orientationHelper != null)
				orientationHelper.stop();
		} else {

			// If we want to allow rotation, make sure the helper is running
			if (orientationHelper != null) {
				orientationHelper.start(this);
				if (orientationHelper.isAutoRotateEnabled(this) == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeTime = SystemClock.uptimeMillis();

		// Started only when rotation is allowed, pairing with the unconditional stop in onPause.
		if (autoRotate && orientationHelper != null) {
			orientationHelper.start(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (orientationHelper != null) {
			orientationHelper.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (orientationHelper != null) {
			orientationHelper.stop();
		}
		// On exit the orientation request goes back to portrait and the chart container is
		// destroyed, in that order.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (chartFragment != null && chartFragment.getChartContainer() != null) {
			StockChartContainer chartContainer = chartFragment
					.getChartContainer();
			if (chartContainer != null)
				chartContainer.destroy();
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (chartFragment != null) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				// Re-initialises the existing fragment from the new extras instead of creating a
				// second one.
				chartFragment.initFromBundle(bundle);
			}
			if (chartFragment.getChartContainer() != null
					&& chartFragment.getChartContainer().getMinChartContainer() != null) {
				// The minute chart container is flagged needsRefresh after the fragment has taken
				// the new extras.
				chartFragment.getChartContainer().getMinChartContainer().needsRefresh = true;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (chartFragment == null || chartFragment.getChartContainer() == null) {
			super.onBackPressed();
			return;
		}
		StockChartContainer chartContainer = chartFragment.getChartContainer();

		// For OTHERS and STOCKH types showing the MORE view, back switches to MIN_CHART instead of
		// closing the screen. Any other type or view falls through to the normal back handling.
		if ((chartContainer.getStockType() == StockChartFragment.StockType.OTHERS || chartContainer
				.getStockType() == StockChartFragment.StockType.STOCKH)
				&& chartContainer.getSwitchType() == StockChartContainer.SwitchType.MORE) {
			chartContainer.switchTo(StockChartContainer.SwitchType.MIN_CHART);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {

		Configuration cfg = this.getResources().getConfiguration();
		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏了
			setFullscreen();
		} else {
			clearFullscreen();
		}

		// The self-selected list from getRalraTorVec() is loaded through loadDataFromLocal only
		// when it is empty.
		if (SelfSelectedStockManager.getInstance().getRalraTorVec().size() <= 0) {
			SelfSelectedStockManager.getInstance().loadDataFromLocal();
		}
		container = new FrameLayout(this);
		// A fixed id lets replace() and the later findFragmentById() address the same container.
		container.setId(Integer.MAX_VALUE);
		setContentView(container);

		// With saved state the fragment manager restores the fragment itself, so it is looked up
		// rather than created again, which would add a second copy.
		if (savedInstanceState == null) {
			chartFragment = new StockChartFragment();
			if (getIntent() != null) {
				Bundle bundle = getIntent().getExtras();
				chartFragment.setBundle(bundle);
			}
			getSupportFragmentManager().beginTransaction()
					.replace(container.getId(), chartFragment).commit();
		} else {
			chartFragment = (StockChartFragment) getSupportFragmentManager()
					.findFragmentById(container.getId());
		}

		// orientationHelper (which reads the orientation sensor) stays null until the user has
		// accepted the agreement, and every later use checks for null.
		if (StatusDispatcher.getInstance().isLoggedIn()) {
			orientationHelper = OrientationManager.getInstance(this);
		}
	}

	public void clearFullscreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Applies the same orientation rule as init, since the activity handles this change
		// without being recreated.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏了
			setFullscreen();
		} else {
			clearFullscreen();
		}
	}

}
