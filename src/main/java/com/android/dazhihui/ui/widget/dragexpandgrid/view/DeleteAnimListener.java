/*
 * Listens to the removal animation started by animateItemToEnd. On start it hides the real cell.
 * On end it drops the flying copy from deletAnimView, moves the adapter item from fromPosition to
 * toPosition and records that end position. It then defers animateShift to the next pre-draw
 * through ShiftPreDrawListener, so the cells already show the new order.
 */
package com.android.dazhihui.ui.widget.dragexpandgrid.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class DeleteAnimListener extends AnimatorListenerAdapter {
	public final CustomBehindView owner;
	public final View itemView;
	public final ImageView flyView;
	public final int fromPosition;
	public final int toPosition;

	public DeleteAnimListener(CustomBehindView owner, View itemView, ImageView flyView, int fromPosition, int toPosition) {
		this.owner = owner;
		this.itemView = itemView;
		this.flyView = flyView;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		itemView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		flyView.setVisibility(View.GONE);
		flyView.clearAnimation();
		owner.deletAnimView.removeView(flyView);
		owner.dragAdapter.moveItem(fromPosition, toPosition);
		owner.dragAdapter.setEndPosition(toPosition);
		final ViewTreeObserver observer = owner.getViewTreeObserver();
		observer.addOnPreDrawListener(new ShiftPreDrawListener(this, observer));
	}

}
