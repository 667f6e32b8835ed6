/*
 * A horizontal strip holds a notice icon, a flipper that cycles through event items for the
 * current stock, and a close icon. refresh() takes the display items from the container's data
 * model when the tracker says the stock is eligible, adds any stock-guess item, and then shows or
 * hides the strip. Tapping the notice icon, or selecting an item, opens a dialog at the flipper's
 * current position and reports that item. Tapping close records the stock with the tracker and
 * refreshes. setHolder must be called before refresh or a close tap, because both read the
 * container without a null check.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3017Vo;
import com.android.dazhihui.ui.model.stock.Stock3017Vo.Item;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.ViewsFlipper;
import com.android.dazhihui.ui.widget.stockchart.bond.ILookFaceView;

import app.core.RequestedStockTracker;
import app.core.ThemeManager;
import app.margin.ui.MajorEventAdapter;
import app.margin.ui.MajorEventDialog;

import java.util.ArrayList;
import java.util.List;

public class MajorEventLayout extends LinearLayout implements View.OnClickListener,
		ILookFaceView {

	public StockChartContainer stockContainer;

	public ImageView noticeIcon;
	public ImageView closeIcon;
	public ViewsFlipper flipper;
	public MajorEventAdapter adapter;

	public LookFace lookFace = LookFace.BLACK;
	public Item stockGuessItem;
	public MajorEventDialog dialog;

	public MajorEventLayout(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Children are added left to right: a 50dip notice icon, the flipper, and a 30dip close icon.
	 * The theme is applied last, so the flipper already exists and gets the look face too.
	 */
	public final void initViews() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		Resources res = getResources();
		int deviWidth = res.getDimensionPixelSize(R.dimen.dip50);
		LayoutParams lpOne = new LayoutParams(deviWidth,
				LayoutParams.MATCH_PARENT);
		lpOne.gravity = Gravity.CENTER_VERTICAL;
		noticeIcon = new ImageView(getContext());
		noticeIcon.setImageResource(R.drawable.icon_min_major_event_notice);
		int dR = res.getDimensionPixelSize(R.dimen.dip5);
		int dT = res.getDimensionPixelSize(R.dimen.dip11);
		int dL = getResources().getDimensionPixelSize(R.dimen.dip6);
		noticeIcon.setPadding(dL, dT, dR, dT);
		addView(noticeIcon, lpOne);
		noticeIcon.setOnClickListener(this);
		int flipperPadding = res.getDimensionPixelSize(R.dimen.dip1);
		flipper = new ViewsFlipper(getContext());
		flipper.setPadding(flipperPadding, flipperPadding, flipperPadding,
				flipperPadding);
		// The interval only takes effect once refresh turns on auto flip.
		flipper.setFlipInterval(5000L);
		// A zero base width with weight 1 makes the flipper fill whatever width the two fixed-size
		// icons leave.
		LayoutParams lpflipper = new LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		addView(flipper, lpflipper);

		closeIcon = new ImageView(getContext());
		closeIcon.setScaleType(ImageView.ScaleType.CENTER);
		int pR = res.getDimensionPixelSize(R.dimen.dip9);
		closeIcon.setPadding(dL, 0, pR, 0);
		int closeWidth = res.getDimensionPixelSize(R.dimen.dip30);
		LayoutParams lpTwo = new LayoutParams(closeWidth,
				LayoutParams.MATCH_PARENT);
		closeIcon.setImageResource(R.drawable.icon_min_close_notice);
		addView(closeIcon, lpTwo);
		closeIcon.setOnClickListener(this);
		changeLookFace(ThemeManager.getInstance().getLookFace());
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		this.lookFace = lookFace;
		setBackgroundResource(lookFace == LookFace.WHITE ? R.drawable.min_border_white
				: R.drawable.min_border_black);
		if (flipper != null) {
			flipper.applyLookFace(lookFace);
		}

	}

	/**
	 * Only a dialog that is currently showing is dismissed, so calling this with no dialog, or
	 * after it closed, does nothing.
	 */
	public void dismissDialog() {
		Dialog current = dialog;
		if (current != null && current.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public LookFace getDisplayLookFace() {
		return lookFace;
	}

	public void setHolder(StockChartContainer holder) {
		stockContainer = holder;
	}

	public void resetStockGuess() {
		stockGuessItem = null;
		refresh();
	}

	/**
	 * Nothing happens unless the container, its fragment's activity and its data model all exist.
	 * The flipper's current index becomes the dialog's starting position and is reported after the
	 * dialog is shown.
	 */
	public final void showDialog() {
		Fragment fragment = stockContainer != null ? stockContainer.getHolder()
				: null;
		FragmentActivity activity = fragment != null ? fragment.getActivity()
				: null;
		StockVo stockVo = stockContainer != null ? stockContainer.getDataModel()
				: null;
		if (activity != null && stockVo != null) {
			int curPos = getCurrentIndex();
			Stock3017Vo stockTrendVo = stockVo.getStock3017Vo();
			dialog = new MajorEventDialog(activity,
					stockTrendVo.getDisplayItems(), stockVo.getCode(), curPos,
					stockVo.getName());
			dialog.show();
			reportDisplayItem(curPos);
		}
	}

	/**
	 * An index outside the list is ignored. For example, -1 (no flipper), or 3 when there are
	 * three items, sends no report.
	 */
	public final void reportDisplayItem(int curPos) {
		if (stockContainer == null) {
			return;
		}
		StockVo stockVo = stockContainer.getDataModel();
		if (stockVo == null) {
			return;
		}
		List<Item> items = stockVo.getStock3017Vo().getDisplayItems();
		if (items == null || items.size() == 0) {
			return;
		}
		if (curPos >= 0 && curPos < items.size()) {
			Item item = items.get(curPos);
			RequestedStockTracker.buildBasicJson(stockVo.getCode(), item, false);
		}
	}

	private int getCurrentIndex() {
		return flipper != null ? flipper.getCurrentItem()
				: -1;
	}

	public void setStockGuessItem(Item stockGuessItem) {
		this.stockGuessItem = stockGuessItem;
	}

	/**
	 * The strip stays visible only while there is at least one item, either from the eligible
	 * model or the stock-guess item.
	 */
	public void refresh() {
		boolean visibility = getVisibility() == VISIBLE;

		StockVo stockVo = stockContainer.getDataModel();
		boolean visible = RequestedStockTracker.getInstance().isEligible(
				stockVo);
		List<Item> RequestedStockList = visible ? stockVo.getStock3017Vo()
				.getDisplayItems() : null;

		// A stock-guess item can produce a one-item list even when the stock is not eligible, so
		// the guess alone can keep the strip visible.
		RequestedStockList = checkStockGuess(RequestedStockList);

		boolean hasNotice = RequestedStockList != null
				&& RequestedStockList.size() > 0;

		if (hasNotice) {
			if (getVisibility() != VISIBLE) {
				setVisibility(View.VISIBLE);
			}
			// A new adapter replaces the previous one on every refresh, and the selection listener
			// is attached to that new adapter.
			adapter = new MajorEventAdapter(stockContainer, RequestedStockList);
			flipper.setAdapter(adapter);
			adapter.setOnItemSelectedListener(item -> onItemSelected(item));
			flipper.setOrientation(1);
			flipper.setAutoFlip(true);
		} else {
			setVisibility(View.GONE);
		}
		// The XOR is true only when visibility changed. For example, the strip was visible (true)
		// and now has no notice (false), so layout is requested.
		if (visibility ^ hasNotice) {
			requestLayout();
		}
	}

	private void onItemSelected(Item item) {
		if (item != null) {
			showDialog();
		}
	}

	// Appends the stock guess item to the list if it is not already in it.
	private List<Item> checkStockGuess(List<Item> list) {
		// With no guess item the list is returned as given. With a guess item and a null list, a
		// new one-item list is built.
		if (stockGuessItem == null) {
			return list;
		}
		if (list == null) {
			list = new ArrayList<>();
		}
		if (!list.contains(stockGuessItem)) {
			list.add(stockGuessItem);
		}
		return list;
	}

	/**
	 * Close marks the stock as requested, clears the guess item and re-runs refresh, which decides
	 * whether the strip stays visible.
	 */
	@Override
	public void onClick(View v) {
		if (v == closeIcon) {
			StockVo stockVo = stockContainer.getDataModel();
			RequestedStockTracker.getInstance().addRequested(stockVo);
			resetStockGuess();
		} else if (v == noticeIcon) {
			showDialog();
		}

	}

	/**
	 * Every constructor builds the same child views through initViews.
	 */
	public MajorEventLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MajorEventLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

}
