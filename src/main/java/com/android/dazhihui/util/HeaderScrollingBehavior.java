/*
 * Links a main view to a header, which is the dependency with id layAccountView and also serves as
 * the AccountLayout. When the header moves, onDependentViewChanged places the main view just below
 * it and scales and fades the header. Upward nested pre-scrolls push the header up, and downward
 * unconsumed scroll pulls it back. Flings and dependency removal call settleHeader, which starts a
 * Scroller that scrollRunnable steps on the handler until the header rests fully shown or hidden.
 * flinging marks a running settle; accepting a new nested scroll aborts the settle and clears the
 * flag.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.view.AccountLayout;

import java.lang.ref.WeakReference;

/**
 * A {@link CoordinatorLayout.Behavior} that links a view(main view) to a header(header view).
 * The main view's scroll is directly linked with the header's translationY.
 */
public class HeaderScrollingBehavior extends CoordinatorLayout.Behavior<View> {
	/**
	 * Set only in layoutDependsOn; getHeaderView dereferences it, so the dependency must be seen
	 * before any scroll callback.
	 */
	public WeakReference<View> headerRef;
	public Scroller scroller;
	public Handler handler;
	public boolean headerHidden = false;
	public boolean flinging = false;
	public AccountLayout accountLayout;
	/**
	 * Each run applies the scroller's current Y as the header translation and reposts itself until
	 * the scroll ends. The final run sets headerHidden when the header did not end at 0, clears
	 * flinging, and marks accountLayout collapsed unless its translation is exactly 0.
	 * accountLayout is the same view as the header.
	 */
	public Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				View dragon = getHeaderView();
				dragon.setTranslationY(scroller.getCurrY());
				handler.post(this);
			} else {
				headerHidden = getHeaderView().getTranslationY() != 0; // 隐藏/显示切换

                flinging = false;
				if (accountLayout.getTranslationY() == 0) {
					accountLayout.setCollapsed(false);
				} else {
					accountLayout.setCollapsed(true);
				}
			}
		}
	};

	@SuppressWarnings("unused")
	public HeaderScrollingBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		handler = new Handler();
	}

	@Override
	public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
		// A running settle is not restarted. Otherwise, 800 is the threshold speed, so
		// settleHeader snaps the header to the nearer end.
		if (!flinging) {
			settleHeader(800.0F);
		}
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		// Only the layAccountView view counts as a dependency. Matching it stores it both as the
		// header and as the AccountLayout, so the cast requires that view to be an AccountLayout.
		if (dependency == null || dependency.getId() != R.id.layAccountView) {
			return false;
		}
		headerRef = new WeakReference<View>(dependency);
		accountLayout = (AccountLayout) dependency;
		return true;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		float translation = dependency.getTranslationY();
		float height = dependency.getHeight();
		// Worked example with height 200 and translation -50: the percentage is 0.25, the positive
		// percentage is 0.75, the child sits at 150, the header scale is 1.1 and its alpha is
		// 0.75. When fully hidden at -200, the scale is 1.4 and the alpha is 0.
		float translationPercentage = Math.abs(translation / height);
		float positivePercentage = 1F - translationPercentage;

		// Place the sticky header below the header
		child.setTranslationY(translation + height);

		// Add some fun
		float scalePercentage = (1F - positivePercentage) * 0.4F + 1F; // 1-1.4
		dependency.setScaleX(scalePercentage);
		dependency.setScaleY(scalePercentage);
		dependency.setAlpha(positivePercentage);

		return true;
	}


	public final View getHeaderView() {
		return headerRef.get();
	}

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
		// Match-parent children fill the whole parent
		if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
			child.layout(0, 0, parent.getWidth(), parent.getHeight());
			return true;
		}
		return super.onLayoutChild(parent, child, layoutDirection);
	}

	/**
	 * 手指离开屏幕时惯性滑行.
	 * @param child 主view mainlayout;
	 * @param target 滑动子控件(如listview).
	 * @param velocityX 速度.
	 * @param velocityY 速度.
	 */
	@Override
	public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
		// Returning true when a settle starts consumes the fling so the scrolling target does not
		// fling too. When no settle starts, the target flings normally.
		return settleHeader(velocityY);
	}

	/**
	 * 向上滑动，(dy>0), 反之，(dy<0).
	 * @param child 主view mainlayout;
	 * @param target 滑动子控件, 如为listview.
	 * @param dx 水平方向滑动距离.
	 * @param dy 垂直方向滑动距离.
	 * @param consumed 移动距离.
	 */
	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
		// 向上滑动才开始处理
		if (dy < 0) {
			return;
		}

		// The header moves up by dy, and all of dy is consumed, only while the result stays above
		// -height. With height 200, translation -190 and dy 20, the result -210 is rejected, so
		// the list scrolls and the header stays partly visible until settled.
		View headerView = getHeaderView();
		float translationY = headerView.getTranslationY() - dy;
		if (translationY > -headerView.getHeight()) {
			headerView.setTranslationY(translationY);
			consumed[1] = dy;
		}
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		// Let the user scroll down the header
		if (dyUnconsumed > 0) {
			return;
		}

		// Unconsumed scroll is negative when pulling down past the content's top, so subtracting
		// it lowers the header. The move is applied only while the result stays below 0. At -10
		// with -30 unconsumed, the result is 20 and it is skipped.
		View headerView = getHeaderView();
		float translationY = headerView.getTranslationY() - dyUnconsumed;
		if (translationY < 0) {
			headerView.setTranslationY(translationY);
		}
	}


	@Override
	public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
		// A new gesture stops any running settle so the animation and the touch do not both drive
		// the translation.
		scroller.abortAnimation();
		flinging = false;
		super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
		return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

	/**
	 * 将header停靠到显示或隐藏的位置
	 * @param velocityY 垂直方向上速度
	 * @return 是否开始了滚动
	 */
	public final boolean settleHeader(float velocityY) {
		View headerView = getHeaderView();
		float currentTranslation = headerView.getTranslationY();
		float headerHeight = -headerView.getHeight();
		// A header already at 0 or at -height needs no settle, so the method returns false and the
		// fling is left to the target.
		if (currentTranslation != 0 && currentTranslation != headerHeight) {
			boolean settleToShow;
			// For a slow release, the nearer end wins. With height 200 and translation -80, the
			// distances are 80 and 120, so the header shows. The speed is then raised to 800,
			// which also avoids dividing by zero below.
			if (Math.abs(velocityY) <= 800.0F) {
				settleToShow = Math.abs(currentTranslation) < Math.abs(currentTranslation - headerHeight);
				velocityY = 800.0F;
			} else {
				// For a fast fling, positive velocity hides the header and negative velocity shows
				// it, matching the upward-positive dy convention.
				settleToShow = !(velocityY > 0);
			}

            float headerTargetY = settleToShow ? 0 : headerHeight;
            // The duration in milliseconds is 1,000,000 divided by the speed. At 800 it is 1250
            // ms; at 4000 it is 250 ms.
            int duration = (int) (1000000F / Math.abs(velocityY));
			// The Scroller's Y runs from the current translation to the target, truncated to whole
			// pixels; scrollRunnable copies it onto the header each frame.
			scroller.startScroll(0, (int) currentTranslation, 0, (int) (headerTargetY - currentTranslation), duration);
			handler.post(scrollRunnable);
			flinging = true;
			return true;
		}
		return false;
	}
}
