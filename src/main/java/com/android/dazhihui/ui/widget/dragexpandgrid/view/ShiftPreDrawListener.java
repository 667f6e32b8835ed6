/*
 * One-shot pre-draw hook: the first time it runs it unregisters itself from the stored observer,
 * runs the owner's animateShift between the listener's positions, and lets drawing proceed.
 */
package com.android.dazhihui.ui.widget.dragexpandgrid.view;

import android.view.ViewTreeObserver;

public class ShiftPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final DeleteAnimListener listener;
	public final ViewTreeObserver observer;

	public ShiftPreDrawListener(DeleteAnimListener listener, ViewTreeObserver observer) {
		this.listener = listener;
		this.observer = observer;
	}

	@Override
	public boolean onPreDraw() {
		observer.removeOnPreDrawListener(this);
		listener.owner.animateShift(listener.fromPosition, listener.toPosition);
		return true;
	}
}
