/*
 * A GridView of FunctionItemInfo entries where a long press lifts a bitmap copy of a cell into its
 * own WindowManager window, and dragging it over other cells reorders the grid. dispatchTouchEvent
 * records the press point and grip offsets, then posts mLongClickRunnable. Once the image shows,
 * onTouchEvent moves it, reorderAt swaps items in both the DragGridAdapter and the CustomGroup,
 * and animateShift slides the displaced cells. Removal flies a shrinking copy of a cell toward the
 * last cell of editList. The touch handlers, animation callbacks and runnables all share
 * dragPosition, canMove and the offset fields, and dragAdapter must be set through setEditList or
 * setAdapter before any touch or drag call uses it.
 */
package com.android.dazhihui.ui.widget.dragexpandgrid.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.core.main.ui.widget.drag.adapter.DragGridAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CustomBehindView extends GridView {
	public Context mContext;
	public CustomGroup dragGroup;
	public DragGridAdapter dragAdapter;
	/**
	 * Set when the floating image is shown; onTouchEvent handles moves and drops only while this
	 * is true and mDragImageView exists, and clears it on up or cancel.
	 */
	public boolean editMode = false;
	/**
	 * Child view at dragPosition minus the first visible position; it is hidden while its floating
	 * copy is on screen.
	 */
	public View dragItemView = null;
	/**
	 * Last move coordinates in grid-local pixels; mScrollRunnable reads moveY to choose the scroll
	 * direction.
	 */
	public int moveX;
	public int moveY;
	/**
	 * Kept equal to the grid's column count by the setNumColumns override; animateShift divides by
	 * it, so it must not be zero.
	 */
	public int columncount = -1;// 列数
	/**
	 * Backing list handed to DragGridAdapter; its last index is a fixed slot that reorderAt never
	 * moves onto and that removals animate toward.
	 */
	public ArrayList<FunctionItemInfo> editList = new ArrayList<FunctionItemInfo>();
	/**
	 * Container that receives the flying copy during removal; setDeletAnimView must be called
	 * before removeItem.
	 */
	public CustomBehindParent deletAnimView;
	public Bitmap mDragBitmap;// 被拖动的View对应的bitmap
	public int mPoint2Top;// 按下点距拖动项顶部的偏移
	/**
	 * Set on each press to one fifth and four fifths of the grid height, e.g. 500 px gives 100 and
	 * 400.
	 */
	public int topScrollBound, bottomScrollBound; // 自动滚动的上下边界
	public int downY;
	public int downX;
	public WindowManager mWindowManager;
	public WindowManager.LayoutParams mLayoutParams;
	public ImageView mDragImageView; // 被拖动项的显示

	/**
	 * Set by startDragDelayed; together with dragStarted it makes the first move recompute the
	 * grip offsets.
	 */
	public boolean dragging;
	/**
	 * Adapter position, not a child index; child lookups subtract getFirstVisiblePosition.
	 */
	public int dragPosition;// 拖动的view的position

	/**
	 * The context must be an Activity, because getStatusBarHeight casts it to read the window's
	 * visible frame.
	 */
	public CustomBehindView(Context context, CustomGroup dragGroup) {
		super(context);
		mContext = context;
		this.dragGroup = dragGroup;
		setNumColumns(4);
		mWindowManager = (WindowManager) context
				.getSystemService("window");
		// Measured once here; each floating-window y value subtracts it.
		mStatusBarHeight = getStatusBarHeight(context);
	}

	public void setDeletAnimView(CustomBehindParent animview) {
		deletAnimView = animview;
	}

	/**
	 * animateItemToEnd reads the cell and the start and end coordinates synchronously, so it runs
	 * before the group is told to remove the item.
	 */
	public void removeItem(final int position, final FunctionItemInfo item) {
		animateItemToEnd(position);
		dragGroup.removeItem(position, item);
	}

	/**
	 * Both index and the end index, the last editList index, are passed straight to getChildAt as
	 * child indices.
	 */
	public final void animateItemToEnd(final int index) {
		final int edit = editList.size() - 1;
		View view = getChildAt(index);
		view.setDrawingCacheEnabled(true);
		// The cache is copied because it is destroyed on the next line.
		final Bitmap moveBitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.destroyDrawingCache();
		final ImageView flyImage = new ImageView(mContext);
		flyImage.setImageBitmap(moveBitmap);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		deletAnimView.addView(flyImage, params);

		// The copy moves from the removed cell's left and top to the last cell's, shrinking to
		// half size and fading out over 500 ms.
		AnimatorSet animationSet = createShrinkAndMoveAnimation(index, edit,
				view, flyImage);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.setDuration(500);
		// The listener hides the real cell at start, and at the end moves the item to the end slot
		// and runs animateShift.
		animationSet.addListener(new DeleteAnimListener(this, view, flyImage, index, edit));
		animationSet.start();
	}

	/**
	 * Plays translation, half-size scaling and fade to zero together; the caller sets duration and
	 * interpolator.
	 */
	public final AnimatorSet createShrinkAndMoveAnimation(int startPos, int endPos,
			View startView, ImageView flyImage) {
		int startX = startView.getLeft();
		int startY = startView.getTop();
		View endView = getChildAt(endPos);
		int endX = endView.getLeft();
		int endY = endView.getTop();
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(flyImage,
				"translationX", new float[] { startX, endX });
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(flyImage,
				"translationY", new float[] { startY, endY });
		ObjectAnimator shrinkX = ObjectAnimator.ofFloat(flyImage, "scaleX",
				new float[] { 1.0F, 0.5F });
		ObjectAnimator shrinkY = ObjectAnimator.ofFloat(flyImage, "scaleY",
				new float[] { 1.0F, 0.5F });
		ObjectAnimator alpha = ObjectAnimator.ofFloat(flyImage, "alpha",
				new float[] { 1.0F, 0.0F });

		AnimatorSet moveSet = new AnimatorSet();
		moveSet.playTogether(new Animator[] { animatorX, animatorY, shrinkX,
				shrinkY, alpha });
		return moveSet;
	}

	/**
	 * Runs after the children already show the new order: each cell between the two positions
	 * starts at the offset of its old slot and slides to translation 0. With 4 columns and a move
	 * from 1 to 6, cells 1 and 2 start one width to the right, cell 3 starts three widths left and
	 * one row down (its old slot 4 began the next row), and cells 4 and 5 start one width right.
	 */
	public final void animateShift(int startPos, int endPos) {
		boolean moveRight = startPos < endPos;
		List<Animator> animations = new LinkedList<Animator>();
		if (moveRight) {
			for (int i = startPos; i < endPos; i++) {
				View itemView = getChildAt(i - getFirstVisiblePosition());
				String s = "" + i;
				int interval, xstart, sibling = i + 1;
				float ystart;
				// same line: horizontal translation same interval
				if (sibling % columncount != 0) {
					interval = itemView.getWidth();
					xstart = interval;
					ystart = 0;
				}
				// next line to the beginning of the line
				else {
					int items = columncount;
					interval = -(items - 1) * itemView.getWidth();
					xstart = interval;
					ystart = itemView.getHeight();
				}
				Animator a = createTranslateAnimator(itemView, xstart // x start
						, 0, ystart // y start
						, 0);
				animations.add(a);
			}
		} else {
			// Backward moves mirror this: a cell in column 0 came from the end of the row above,
			// so it starts at +(columns-1) widths and one height up; other cells start one width
			// to the left.
			for (int i = startPos; i > endPos; i--) {
				View itemView = getChildAt(i - getFirstVisiblePosition());
				int interval, xstart;
				float ystart;
				// same line: horizontal translation same interval
				if ((i + columncount) % columncount != 0) {
					interval = -itemView.getWidth();
					xstart = interval;
					ystart = 0;
				}
				// previous line to the end of the line
				else {
					int items = columncount;
					interval = +(items - 1) * itemView.getWidth();
					xstart = interval;
					ystart = -itemView.getHeight();
				}
				Animator a = createTranslateAnimator(itemView, xstart // x start
						, 0, ystart // y start
						, 0);
				animations.add(a);
			}
		}
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(animations);
		animSet.setDuration(300);

		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		// canMove is false while the shift plays, so reorderAt makes no further swap until the
		// cells settle.
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				canMove = true;
			}

			@Override
			public void onAnimationStart(Animator animation) {
				canMove = false;
			}
		});
		animSet.start();
	}

	public final AnimatorSet createTranslateAnimator(View item,
			float startX, float endX, float startY, float endY) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(item,
				"translationX", new float[] { startX, endX });
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(item,
				"translationY", new float[] { startY, endY });

		AnimatorSet moveSet = new AnimatorSet();
		moveSet.playTogether(new Animator[] { animatorX, animatorY });
		return moveSet;
	}

	/**
	 * After 100 ms the given position becomes the drag position; an invalid position stops there,
	 * leaving dragging unset and the grid unchanged.
	 */
	public void startDragDelayed(final int position, final MotionEvent event) {

		mHandler.postDelayed(new Runnable() {
			public void run() {
				dragPosition = position;

				if (dragPosition == AdapterView.INVALID_POSITION) {
					return;
				}
				dragging = true;
				dragAdapter.setDragPosition(dragPosition);
				downX = (int) event.getX();
				downY = (int) event.getY();

				dragItemView = getChildAt(dragPosition
						- getFirstVisiblePosition());

				enterDragMode();
			}
		}, 100);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height makes GridView measure every row, so the grid takes its full
		// content height instead of scrolling inside a parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public boolean canMove = true;

	/**
	 * Any earlier floating image is removed first. edit_ll is tinted with the theme highlight only
	 * while the bitmap is captured, then set back to transparent.
	 */
	public final void enterDragMode() {
		removeDragView();
		editMode = true;
		ImageView delete_iv = (ImageView) dragItemView
				.findViewById(R.id.delet_iv);
		LinearLayout edit_li = (LinearLayout) dragItemView
				.findViewById(R.id.edit_ll);
		if (delete_iv != null) {
			delete_iv.setVisibility(View.VISIBLE);
		}
		if (edit_li != null) {
			if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
				edit_li.setBackgroundColor(mContext.getResources().getColor(
						R.color.theme_white_main_screen_tab_bg_white));
			} else if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
				edit_li.setBackgroundColor(mContext.getResources().getColor(
						R.color.function_icon_selected));
			}

		}
		dragItemView.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
		mDragBitmap = bm;
		dragItemView.destroyDrawingCache();
		if (edit_li != null)
			edit_li.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparent));
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		int[] pos = new int[2];
		dragItemView.getLocationOnScreen(pos);
		mLayoutParams.x = pos[0];
		// The window sits over the cell's screen position; FLAG_NOT_TOUCHABLE lets touches keep
		// reaching this grid.
		mLayoutParams.y = pos[1] - mStatusBarHeight;

		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mDragImageView = new ImageView(getContext());
		if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
			mDragImageView.setBackgroundColor(mContext.getResources().getColor(
					R.color.theme_white_main_screen_tab_bg_white));
		} else if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
			mDragImageView.setBackgroundColor(mContext.getResources().getColor(
					R.color.function_icon_selected));
		}
		mDragImageView.setImageBitmap(mDragBitmap);
		mWindowManager.addView(mDragImageView, mLayoutParams);

		// 拖动时隐藏底层item
		dragItemView.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			int newX = (int) ev.getX();
			int newY = (int) ev.getY();
			// First move after startDragDelayed: the grip offsets are rebuilt from this event,
			// once per drag.
			if (dragging && !dragStarted) {
				dragItemView = getChildAt(dragPosition
						- getFirstVisiblePosition());

				mPoint2Top = newY - dragItemView.getTop();
				mPoint2Left = newX - dragItemView.getLeft();
				// Raw minus local gives the grid's screen origin, e.g. rawY 600 and y 150 give
				// 450.
				mOffset2Top = (int) (ev.getRawY() - newY);
				mOffset2Left = (int) (ev.getRawX() - newX);
				dragStarted = true;// 每次拖动只计算一次
			}
			// Leaving the pressed cell before the long-press delay ends cancels the pending lift.
			if (!isPointInView(dragItemView, newX, newY)) {
				// 点击位置不在dragItemView所在的坐标范围内时
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			int dragPosition = pointToPosition(downX, downY);
			// A press on empty space is consumed without reaching GridView.
			if (dragPosition == AdapterView.INVALID_POSITION) {
				return true;
			}
			// In group edit mode, pressing a different cell leaves edit mode and consumes the
			// press.
			if (dragGroup.isEditMode() && (dragPosition != this.dragPosition)) {
				if(dragPosition != this.dragPosition){
					dragGroup.setEditMode(false, 0);
				return true;
				}else{
					return super.dispatchTouchEvent(ev);
				}
			}
			// A long-press timer starts here, and the grip offsets and bitmap are prepared in
			// advance for it; the touched position becomes the drag position.
			if (!dragGroup.isEditMode() || dragPosition != this.dragPosition) {
				this.dragPosition = dragPosition;
				mHandler.postDelayed(mLongClickRunnable, mDragResponseMS);

				// 取当前拖动位置的item
				dragItemView = getChildAt(this.dragPosition
						- getFirstVisiblePosition());

				mPoint2Top = downY - dragItemView.getTop();
				mPoint2Left = downX - dragItemView.getLeft();
				mOffset2Top = (int) (ev.getRawY() - downY);
				mOffset2Left = (int) (ev.getRawX() - downX);

				// Auto-scroll bounds are refreshed on every press, since the grid height can
				// change between gestures.
				topScrollBound = getHeight() / 5;
				bottomScrollBound = getHeight() * 4 / 5;
				dragItemView.setDrawingCacheEnabled(true);
				Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
				mDragBitmap = bm;
				dragItemView.destroyDrawingCache();
				// Stops the parent from taking the gesture while the long-press timer is pending.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				return super.dispatchTouchEvent(ev);
			}
			// Returning true without super keeps GridView's own press handling out while this view
			// still gets the rest of the gesture.
			return true;
		}
		case MotionEvent.ACTION_UP: {
			// Only timers are cancelled here; super then passes the up to onTouchEvent, which
			// drops the image.
			mHandler.removeCallbacks(mLongClickRunnable);
			mHandler.removeCallbacks(mScrollRunnable);
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// Cancel also resets adapter state, removes the floating image and leaves group edit
			// mode.
			dragAdapter.resetDragState();
			cancelDrag();
			mHandler.removeCallbacks(mLongClickRunnable);
			mHandler.removeCallbacks(mScrollRunnable);
			break;
		}
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a floating image, normal GridView touch handling (scrolling, clicks) applies.
		if (editMode && mDragImageView != null) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endDrag((int) ev.getX(), (int) ev.getY());// 移除拖动view同时使item回位
				editMode = false;
				dragging = false;
				// Clearing dragStarted makes the next drag recompute its offsets.
				dragStarted = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				break;

			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				moveDragView(moveX, moveY);// 拖动item
				getParent().requestDisallowInterceptTouchEvent(true);// 拖动时禁止父容器拦截事件
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The window's left is the touch minus the grip plus the grid's screen origin, e.g. x 200,
	 * grip 30, origin 10 gives 180; y also subtracts the status bar.
	 */
	public final void moveDragView(int x, int y) {
		mLayoutParams.x = x - mPoint2Left + mOffset2Left;
		mLayoutParams.y = y - mPoint2Top + mOffset2Top - mStatusBarHeight;
		mWindowManager.updateViewLayout(mDragImageView, mLayoutParams);
		reorderAt(x, y);
		// Each move posts the scroll check, which keeps reposting itself only while moveY is
		// outside the bounds.
		mHandler.post(mScrollRunnable);
	}

	/**
	 * The dragged cell is found again by adapter position, since reorderAt may have changed it
	 * during the drag.
	 */
	public final void endDrag(int screenX, int screenY) {
		View draggedView = getChildAt(dragPosition - getFirstVisiblePosition());
		if (draggedView != null) {
			draggedView.setVisibility(View.VISIBLE);
		}
		dragAdapter.setSelectedPosition(-1);
		removeDragView();
	}

	/**
	 * Removes the floating image and leaves group edit mode.
	 */
	public void cancelDrag() {
		removeDragView();
		dragGroup.setEditMode(false, 0);
	}

	public int mStatusBarHeight;
	public int mOffset2Top, mOffset2Left; // 控制DragView位置的参数
	public boolean dragStarted = false;
	/**
	 * Long-press delay in milliseconds used for mLongClickRunnable; setDragResponseMS changes it.
	 */
	public long mDragResponseMS = 100;

	/**
	 * Builds window params at the grip-adjusted position, then replaces any existing floating
	 * image with a new one showing bm.
	 */
	public final void showDragImage(Bitmap bm, int x, int y) {
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mLayoutParams.x = x - mPoint2Left + mOffset2Left;
		mLayoutParams.y = y - mPoint2Top + mOffset2Top - mStatusBarHeight;

		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		removeDragView();
		mDragImageView = new ImageView(getContext());
		if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
			mDragImageView.setBackgroundColor(mContext.getResources().getColor(
					R.color.theme_white_main_screen_tab_bg_white));
		} else if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
			mDragImageView.setBackgroundColor(mContext.getResources().getColor(
					R.color.function_icon_selected));
		}
		mDragImageView.setImageBitmap(bm);
		mWindowManager.addView(mDragImageView, mLayoutParams);

	}

	public void setDragResponseMS(long dragResponseMS) {
		this.mDragResponseMS = dragResponseMS;
	}

	/**
	 * 判断此End点应该对应哪一个position，如果没停留在某一个确定的位置上，则position = -1，等于没有变化
	 */
	public final void reorderAt(int x, int y) {
		final int position = pointToPosition(x, y);
		// 新的位置
		if (position != dragPosition && position != AdapterView.INVALID_POSITION) {
			// Swaps are blocked while a shift animation runs and when the target is the last
			// editList slot, e.g. index 7 of 8 items.
			if (canMove && (position != (editList.size() - 1))) {// 最后一个图标不能移动
				// The adapter and the group are both updated so they keep the same order.
				dragAdapter.moveItem(dragPosition, position);
				dragGroup.swapItems(dragPosition, position);

				dragAdapter.setSelectedPosition(position);
				final int fromPosition = dragPosition;
				dragPosition = position;
				final ViewTreeObserver observer = getViewTreeObserver();
				// The shift animation waits until the next pre-draw, so the children already show
				// the new order; dragPosition is updated at once, so repeated moves before that
				// draw start from the new source.
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						observer.removeOnPreDrawListener(this);
						animateShift(fromPosition, position);
						return true;
					}
				});
			}
		}
	}

	/**
	 * Clearing the field means later calls skip removal.
	 */
	public final void removeDragView() {
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
	}

	/**
	 * Runs after mDragResponseMS unless an up, a cancel or a move off the cell removed it; it uses
	 * the bitmap and offsets prepared on the press.
	 */
	public Runnable mLongClickRunnable = new Runnable() {
		public void run() {
			editMode = true;
			dragItemView.setVisibility(INVISIBLE);// 隐藏该item
			showDragImage(mDragBitmap, downX, downY);
		}
	};

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		columncount = numColumns;
	}

	// moveY超出上下滚动边界时自动滚动GridView，否则停止滚动
	public Handler mHandler = new Handler();
	@SuppressLint("NewApi")
	public Runnable mScrollRunnable = new Runnable() {
		public void run() {
			int speed = 0;
			if (getFirstVisiblePosition() == 0
					|| getLastVisiblePosition() == getCount() - 1) {
				mHandler.removeCallbacks(mScrollRunnable);
			}
			if (moveY > bottomScrollBound) {
				speed = 20;
				mHandler.postDelayed(mScrollRunnable, 25);
			} else if (moveY < topScrollBound) {
				speed = -20;
				mHandler.postDelayed(mScrollRunnable, 25);
			} else {
				speed = 0;
				mHandler.removeCallbacks(mScrollRunnable);
			}
			smoothScrollBy(speed, 10);
		}
	};

	/** 判断一个点是否处在一个View内部 */
	public final boolean isPointInView(View v, int x, int y) {
		if (v == null) {
			return false;
		}
		int left = v.getLeft();
		int top = v.getTop();
		int right = left + v.getWidth();
		int bottom = top + v.getHeight();

		if (x >= left && x <= right && y >= top && y <= bottom) {
			return true;
		}

		return false;
	}

	public int mPoint2Left;

	public ArrayList<FunctionItemInfo> getEditList() {
		return editList;
	}

	/**
	 * The items are copied into editList; a new adapter is built over that list, and setAdapter
	 * stores it in dragAdapter.
	 */
	public void setEditList(ArrayList<FunctionItemInfo> list) {
		editList.clear();
		editList.addAll(list);

		dragAdapter = new DragGridAdapter(mContext, editList, this);
		setAdapter(dragAdapter);
		dragAdapter.notifyDataSetChanged();
	}

	/**
	 * Needs an existing dragAdapter, so it can follow only setEditList or setAdapter.
	 */
	public void refreshEditList(ArrayList<FunctionItemInfo> list) {
		editList.clear();
		editList.addAll(list);
		dragAdapter.resetDragState();
		dragAdapter.notifyDataSetChanged();
	}

	public void resetHighlight() {

		dragAdapter.setSelectedPosition(-1);

	}

	public void releaseDragView() {

		removeDragView();

	}

	/**
	 * Uses the top of the window's visible frame; when that is 0 it reads the system
	 * status_bar_height dimen by reflection, and any exception leaves 0.
	 */
	public final int getStatusBarHeight(Context mContext) {
		Rect statusBarHeight = new Rect();
		Activity activity = (Activity) mContext;
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(statusBarHeight);
		int StatusBarHeight = statusBarHeight.top;
		if (StatusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object instance = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(instance).toString());
				StatusBarHeight = mContext.getResources()
						.getDimensionPixelSize(x);
			} catch (Exception e) {
			}
		}
		return StatusBarHeight;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// super runs before the type check, so a wrong adapter is already installed when the
		// exception is thrown.
		super.setAdapter(adapter);
		if (!(adapter instanceof DragGridAdapter)) {
			throw new IllegalStateException(
					"the adapter must be implements DragGridAdapter");
		}

		dragAdapter = (DragGridAdapter) adapter;
	}

}
