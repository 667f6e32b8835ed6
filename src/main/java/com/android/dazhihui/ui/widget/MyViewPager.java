/*
 * Wraps ViewPager so that page-change events from the base class pass through one relay. The relay
 * sends each callback to a single listener stored by setOnPageChangeListener, then to a list
 * filled by addOnPageChangeListener. init installs the relay on the superclass during
 * construction, so the overridden setters only store listeners and never replace it. Touch
 * handling can be switched off with setIsCanScroll. Interception compares the move from the last
 * down point with the system touch slop to decide when to leave a move to the children.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyViewPager extends ViewPager {
	/**
	 * X of the last ACTION_DOWN seen in onInterceptTouchEvent; the origin for the horizontal move
	 * distance.
	 */
	public float downX;
	/**
	 * When false, both touch handlers return false, so the pager neither swipes nor consumes
	 * touches.
	 */
	public boolean canScroll = true;
	/**
	 * Single listener slot filled by the overridden setOnPageChangeListener; a new call replaces
	 * the previous listener.
	 */
	public ViewPager.OnPageChangeListener userListener;

	/**
	 * Each callback goes first to userListener, then to every non-null entry of extraListeners in
	 * the order they were added.
	 */
	public ViewPager.OnPageChangeListener pageChangeRelay = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (userListener != null)
				userListener.onPageSelected(position);

			if (extraListeners != null) {
				// The size is read once before the loop, so a listener added during dispatch is
				// not called in this pass.
				final int size = extraListeners.size();
				for (int i = 0; i < size; i++) {
					ViewPager.OnPageChangeListener listener = extraListeners.get(i);
					if (listener != null) {
						listener.onPageSelected(position);
					}
				}
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (userListener != null) {
				userListener.onPageScrollStateChanged(state);
			}

			if (extraListeners != null) {
				final int size = extraListeners.size();
				for (int i = 0; i < size; i++) {
					ViewPager.OnPageChangeListener listener = extraListeners.get(i);
					if (listener != null) {
						listener.onPageScrollStateChanged(state);
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			if (userListener != null) {
				userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			if (extraListeners != null) {
				final int size = extraListeners.size();
				for (int i = 0; i < size; i++) {
					ViewPager.OnPageChangeListener listener = extraListeners.get(i);
					if (listener != null) {
						listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
					}
				}
			}

		}

	};
	/**
	 * Cleared on each ACTION_DOWN. While it is true, a move wider than the slop and more than
	 * twice as wide as it is tall is not intercepted.
	 */
	public boolean intercepted = false;
	public float downY = 0;
	/**
	 * Filled in by init from ViewConfiguration, already scaled for screen density.
	 */
	public int touchSlop  = 0;

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!canScroll){
			return false;
		}else {
			float x = ev.getX();
			float y = ev.getY();
			if (ev.getAction() == MotionEvent.ACTION_DOWN){
				downX = x;
				downY = y;
				intercepted = false;
			}
			if(ev.getAction() == MotionEvent.ACTION_MOVE){
				int dx = (int) Math.abs(downX - x);
				int dy = (int) Math.abs(downY - y);

				// Example: with a slop of 8, a move of dx 40 and dy 15 passes, since 40 > 8 and 20
				// > 15. With dy 25 the base ViewPager decides instead.
				if(dx > touchSlop && dx * 0.5f > dy && intercepted){
					return false;
				}
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canScroll)
			return false;
		return super.onTouchEvent(ev);
	}

	/**
	 * 设置view Pager 可以左右滑动
	 */
	public void setIsCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/**
	 * Runs from the two-argument constructor. It calls super.setOnPageChangeListener directly
	 * because the override below would only store the relay as the user listener.
	 */
	public final void init() {
		super.setOnPageChangeListener(pageChangeRelay);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
		this.userListener = listener;
	}

	public List<ViewPager.OnPageChangeListener> extraListeners;

	@Override
	public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

		// The list is created on the first add and stays null until then; duplicates are kept and
		// each entry is notified.
		if (extraListeners == null)
			extraListeners = new ArrayList<ViewPager.OnPageChangeListener>();

		extraListeners.add(listener);
	}

	@Override
	public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// ArrayList.remove drops only the first matching entry, so a listener added twice stays
		// registered once.
		if (extraListeners != null)
			extraListeners.remove(listener);
	}
}
