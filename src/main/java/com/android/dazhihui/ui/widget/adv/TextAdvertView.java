/*
 * Hosts one full-width AdvertView in a relative layout, styles its close button and text, and
 * tints both backgrounds to match the LookFace theme. It registers itself with the AdvertView as
 * the state listener and the text-style provider. It hides or shows itself as advert state
 * changes, and it starts hidden until setAdvertShown(true).
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

public class TextAdvertView extends RelativeLayout implements AdvertView.AdvertStateListener, AdvertView.TextStyleListener{

	public int paddingPx;
	public AdvertView advertView;

	public TextAdvertView(Context context) {
		this(context, null);
	}

	public TextAdvertView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextAdvertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	public void onAdvertVisibilityChanged(int newState) {
		// State 1 shows the view only if the advert is flagged as shown; state 2 always hides it;
		// any other state leaves visibility alone.
		if (newState == 1 && advertView.advertShown) {
			setVisibility(View.VISIBLE);
		} else if (newState == 2) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void applyTextStyle(TextView textView, LookFace face) {
		if (face == LookFace.BLACK) {
			setBackgroundColor(0xFF28303B);
			advertView.setBackgroundColor(0xFFFFFADE);
		} else if (face == LookFace.WHITE) {
			setBackgroundColor(0xFFD6D6D6);
			advertView.setBackgroundColor(0xFFFFF9DF);
		}
		textView.setTextColor(0xFF222222);
		textView.setTextSize(14f);
		textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		textView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
	}

	public void applyBackgroundFace(LookFace face) {
		if (face == LookFace.BLACK) {
			setBackgroundColor(0xFF28303B);
		} else if (face == LookFace.WHITE) {
			setBackgroundColor(0xFFD6D6D6);
		}
		// The refresh lets the AdvertView apply its style again after the outer colour changes.
		advertView.refresh();
	}

	public final void initViews() {
		// paddingPx is used both as text padding and as part of the close button size.
		final float dip = getResources().getDimension(R.dimen.dip7);
		paddingPx = (int) dip;
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		advertView = new AdvertView(getContext());
		addView(advertView, lp);
		
		ImageButton advButton = advertView.getAdvCloseButton();
		// The cast requires the close button to sit in a FrameLayout inside AdvertView.
		FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) advButton.getLayoutParams();
		// The button side is padding plus 14sp in pixels: if paddingPx is 14 and 14sp gives 28 px,
		// the size is 42.
		int size = (int) (paddingPx + TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14f, this.getResources()
						.getDisplayMetrics()));
		closeParams.width = closeParams.height = size;
		int marginPx = (int) getResources().getDimension(R.dimen.dip10);
		closeParams.setMargins(0, 0, marginPx, 0);
		advButton.setLayoutParams(closeParams);
		advButton.setImageResource(R.drawable.icon_close_advert);
		
		advertView.setOnAdvertStateChangeListener(this);
		setPadding(1, 1, 1, 0);
		
		advertView.setCustomTextAdStyle(this);
		// advertView must exist before this call, since applyBackgroundFace refreshes it.
		applyBackgroundFace(LookFace.BLACK);
		setAdvertShown(false);
	}

	public void setAdvertShown(boolean isShown) {
		advertView.advertShown = isShown;
		setVisibility(isShown ? View.VISIBLE : View.GONE);
	}

	public AdvertView getAdvertView() {
		return advertView;
	}
}
