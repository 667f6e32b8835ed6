/*
 * Turns touches seen while intercepting into horizontal scrolling, flinging and pinch scaling, all
 * reported to an IBondTouchHolder. onInterceptTouchEvent runs a three-state machine in
 * mTouchModel: idle, pinching once a second finger lands farther than the touch slop away, and
 * moving once a horizontal drag passes the slop and is allowed. Drag deltas go straight to
 * onScrollDistance. On release, a fast enough drag starts an OverScroller fling that computeScroll
 * feeds to the holder frame by frame. setBondTouchHolder must be called before touches arrive,
 * since moves, pinches and flings call the holder without a null check.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

public class BondTouchLayout extends LinearLayout implements View.OnLongClickListener {

	/** 无触摸 */
	private static final int SINGLE_TOUCH_STATUS = 1;
	/** 双指缩放 */
	private static final int MULTI_TOUCH_STATUS = 2;
	/** 单指移动 */
	private static final int SINGLE_FINGER_MOVE_STATUS = 3;
	/**
	 * Sentinel value for no current active pointer. Used by
	 * {@link #mActivePointerId}.
	 */
	private static final int INVALID_POINTER = -1;

	private IBondTouchHolder mHolder;

	/**
	 * X of the last position forwarded to the holder; each move reports the distance from here and
	 * then resets it, so deltas are incremental.
	 */
	private float mLastTouchX;

	private OverScroller mScroller;
	/**
	 * Scroller X already delivered to the holder during a fling; reset to 0 with each fling.
	 */
	private int lastScrollX;
	private int mTouchModel = SINGLE_TOUCH_STATUS;
	private float mMinVelocity;
	private float mMaxVelocity;
	private VelocityTracker mVelocityTracker;
	private int mActivePointerId = INVALID_POINTER;
	/** 双指缩放距离 */
	private float mPointDistances = 1f;
	/** 双指开始缩放时的距离 */
	private float initialDistance;
	/**
	 * Last intercepted touch point, kept for onLongClick.
	 */
	private float currentX;
	private float currentY;
	/**
	 * Serves as the drag threshold, as the least finger spread for a pinch and as the least change
	 * in spread between scale reports.
	 */
	private int mTouchSlop;

	public BondTouchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BondTouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BondTouchLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		Context context = getContext();
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();

		final ViewConfiguration configuration2 = ViewConfiguration
				.get(context);
		mMaxVelocity = configuration2.getScaledMaximumFlingVelocity();
		mMinVelocity = configuration2.getScaledMinimumFlingVelocity();
		mScroller = new OverScroller(context);
	}

	@Override
	public void computeScroll() {
		// Forwards the fling's X change since the last delivered position. If the holder refuses
		// it, lastScrollX stays put and the refused distance adds to the next diff: currX 30 after
		// 10 gives 20, and if that is refused, currX 45 next gives 35. Frames keep being posted
		// until the scroller finishes.
		if (!mScroller.isFinished()) {
			if (mScroller.computeScrollOffset()) {
				int currX = mScroller.getCurrX();
				int diff = currX - lastScrollX;
				if (mHolder.canMoveDistance(diff)) {
					mHolder.onScrollDistance(diff);
					lastScrollX = currX;
				}
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
	}

	/**
	 * Distance between the first two pointers, e.g. (0,0) and (30,40) give 50; 0 when only one
	 * pointer is down.
	 */
	private float distances(MotionEvent event) {
		if (event.getPointerCount() > 1) {
			final float x = event.getX(0) - event.getX(1);
			final float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The tracker is created on demand here and released on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		final int action = ev.getActionMasked();
		mVelocityTracker.addMovement(ev);
		currentX = ev.getX();
		currentY = ev.getY();
		ev.toString();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new press stops any running fling, so content does not keep moving under the
			// finger.
			mScroller.abortAnimation();
			mLastTouchX = ev.getX();
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mPointDistances = distances(ev);
			// A second finger counts as a pinch only when the fingers are more than the slop
			// apart; the parent is then kept from intercepting and this spread becomes the scale
			// baseline.
			if (mPointDistances > mTouchSlop) {
				getParent().requestDisallowInterceptTouchEvent(true);
				mHolder.onScaleBegin();
				initialDistance = mPointDistances;
				mTouchModel = MULTI_TOUCH_STATUS;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);

			// Lifting one finger of a pinch switches straight to moving, so the remaining finger
			// scrolls without crossing the slop again.
			if (mTouchModel == MULTI_TOUCH_STATUS) {
				mTouchModel = SINGLE_FINGER_MOVE_STATUS;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Returning true after a drag or pinch makes this view take the up, so children
			// receive a cancel instead of a click.
			if(processUpEvent()){
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			processCancelEvent();
			break;
		case MotionEvent.ACTION_MOVE: {
			processMoveEvent(ev);
		}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean canMoveKline(MotionEvent ev) {
		// Landscape always allows moving; otherwise the holder decides on the pending delta.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || this.mHolder.canMoveDistance(ev.getX() - this.mLastTouchX);
	}

	private void processMoveEvent(MotionEvent ev) {
		if (mTouchModel == MULTI_TOUCH_STATUS) {
			final float x = distances(ev);
			// Scale is reported only when the spread changes by more than the slop since the last
			// report, as a ratio to the starting spread: 100 at start and 150 now gives 1.5.
			if (Math.abs(x - mPointDistances) > mTouchSlop) {
				mPointDistances = x;
				mHolder.onScaleFactor(x / initialDistance);
			}
		} else {

			final float x = ev.getX() - mLastTouchX;
			// Moving starts once the finger has passed the slop from mLastTouchX, e.g. 100 to 120
			// with a slop of 8, and moving is allowed; the parent is then kept from intercepting.
			if (mTouchModel != SINGLE_FINGER_MOVE_STATUS
					&& Math.abs(x) > mTouchSlop
					&& canMoveKline(ev)) {
				mTouchModel = SINGLE_FINGER_MOVE_STATUS;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mTouchModel == SINGLE_FINGER_MOVE_STATUS && canMoveKline(ev)) {
				mHolder.onScrollDistance(x);
				mLastTouchX = ev.getX();
			}
		}
	}

	/**
	 * Cancel ends any drag or pinch without a fling and hands interception back to the parent.
	 */
	private void processCancelEvent() {
		mActivePointerId = INVALID_POINTER;
		if (mTouchModel == MULTI_TOUCH_STATUS
				|| mTouchModel == SINGLE_FINGER_MOVE_STATUS) {
			getParent().requestDisallowInterceptTouchEvent(false);
			mTouchModel = SINGLE_TOUCH_STATUS;
		}

		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private boolean processUpEvent() {
		mActivePointerId = INVALID_POINTER;
		if (mTouchModel == MULTI_TOUCH_STATUS
				|| mTouchModel == SINGLE_FINGER_MOVE_STATUS) {

			if (mTouchModel == SINGLE_FINGER_MOVE_STATUS) {
				// Velocity is in pixels per second, capped at an eighth of the system maximum; a
				// fling starts only above the system minimum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity / 8);
				final int xVelocity = (int) mVelocityTracker.getXVelocity();

				if (Math.abs(xVelocity) > mMinVelocity) {
					fling(xVelocity);
				}
			}

			getParent().requestDisallowInterceptTouchEvent(false);
			mTouchModel = SINGLE_TOUCH_STATUS;

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			return true;
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		return false;
	}

	private void fling(int velocityX) {

		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		lastScrollX = 0;
		// The fling starts from 0 with an unbounded X range and no Y travel; computeScroll turns
		// its positions into deltas.
		mScroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE,
				0, 0);
		ViewCompat.postInvalidateOnAnimation(this);

	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = ev.getActionIndex();
		final int pointerId = ev.getPointerId(pointerIndex);
		// If the lifted finger was the tracked one, tracking moves to the other of the first two
		// pointers and the move baseline jumps to it, so the next delta does not leap.
		if (pointerId == mActivePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastTouchX = ev.getX(newPointerIndex);
			mActivePointerId = ev.getPointerId(newPointerIndex);
		}
	}

	public void setBondTouchHolder(IBondTouchHolder holder) {
		mHolder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		// Only while idle does a long press move the holder's marker to the last intercepted point
		// and show it; returning false leaves the long press unconsumed.
		if (mTouchModel == SINGLE_TOUCH_STATUS) {
			mHolder.changeMovePosition(currentX, currentY);
			mHolder.showMoveView(true);
		}
		return false;
	}
}
