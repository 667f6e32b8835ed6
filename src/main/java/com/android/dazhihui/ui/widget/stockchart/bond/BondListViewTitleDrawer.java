/*
 * Draws a one-line title bar. On the left it draws an optional indicator drawable and a bold
 * label; on the right, when titleData supplies detail data, it draws a chevron followed by
 * name/value pairs laid out from right to left. setTitleData must be called before drawing,
 * because drawTitle reads titleData without a null check. onDraw draws at area.top, while
 * drawTitle accepts any top.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;

import app.util.DrawUtils;

public class BondListViewTitleDrawer extends BaseBondDrawer {

	private BondTitleData titleData;

	public final String leftLabel;
	public final Drawable leftDrawable;
	public final BondListView.BondListViewSize size;
	public final BondListView.BondListViewColor skin;

	/**
	 * Supplies the right-side name/value pairs. details and detailColors are indexed in step with
	 * names, so they need at least names.length entries.
	 */
	public interface BondTitleData {
		DetailDisplayData getRightDetailData();

		void updateRightDetailData(int normalColor, int sellColor, int buyColor);
	}


	public BondListViewTitleDrawer(Drawable leftDrawable, String leftLabel, BondListView.BondListViewSize size, BondListView.BondListViewColor skin) {
		this.leftDrawable = leftDrawable;
		this.leftLabel = leftLabel;
		this.size = size;
		this.skin = skin;
	}

	public void drawTitle(Canvas canvas, Paint paint, int top) {
		if (leftDrawable != null) {
			// Centres the indicator vertically: with titleHeight 44 and indicatorHeight 16 it
			// spans from top + 14 to top + 30.
			leftDrawable.setBounds(area.left + size.indicatorLeft, top + (size.titleHeight - size.indicatorHeight) / 2, area.left + size.indicatorLeft + size.indicatorWidth, top + (size.titleHeight - size.indicatorHeight) / 2 + size.indicatorHeight);
			leftDrawable.draw(canvas);
		}

		paint.setColor(skin.labelText);
		paint.setTextSize(size.titleTextSize);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(0.0f);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setFakeBoldText(true);
		Rect rect = DrawUtils.measureTextBounds(paint, leftLabel);
		// The baseline centres the text's measured bounds; rect.top is negative (above the
		// baseline), so with titleHeight 44, bounds height 20 and rect.top -16 the baseline lands
		// at top + 12 + 16 = top + 28.
		canvas.drawText(leftLabel, area.left + size.indicatorLeft + size.indicatorWidth + size.indicatorRight, top + (size.titleHeight - rect.height()) / 2.0f - rect.top, paint);
		// Turns fake bold off again so the right-hand text is drawn without it.
		paint.setFakeBoldText(false);

		DetailDisplayData detailDisplayData = titleData.getRightDetailData();
		if (detailDisplayData == null) {
			return;
		}

		// With right alignment each x coordinate is the text's right edge, which lets the pairs be
		// placed leftward from the arrow.
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize(size.titleRightTextSize);
		int right = area.right - size.arrowRight;
		paint.setStrokeWidth(size.arrowStroke);
		paint.setColor(skin.titleText);
		// Two strokes meeting at the right point form a chevron that is arrowWidth wide and
		// arrowHeight tall.
		canvas.drawLine(right, top + size.titleHeight / 2.0f, right - size.arrowWidth, top + size.titleHeight / 2.0f - size.arrowHeight / 2.0f, paint);
		canvas.drawLine(right, top + size.titleHeight / 2.0f, right - size.arrowWidth, top + size.titleHeight / 2.0f + size.arrowHeight / 2.0f, paint);

		// Invalid data still shows the chevron but no pairs.
		if (detailDisplayData.isInvalid()) {
			return;
		}

		// Lets the data refresh its colours from the skin before they are read below.
		titleData.updateRightDetailData(skin.menuNormalTextColor, skin.sellColor, skin.buyColor);

		paint.setStrokeWidth(0.0f);
		// The first value ends arrowLeft pixels to the left of the chevron's open side.
		int left = right - (size.arrowWidth + size.arrowLeft);
		// Iterates from the last pair so that the rightmost pair is drawn first; each value is
		// drawn, then its name to the left of it, then the cursor moves titleRightTextGap further
		// left.
		for (int i = detailDisplayData.names.length - 1; i >= 0; i--) {
			String detail = detailDisplayData.details[i];
			paint.setColor(detailDisplayData.detailColors[i]);
			rect = DrawUtils.measureTextBounds(paint, detail);
			canvas.drawText(detail, left, top + (size.titleHeight - rect.height()) / 2.0f - rect.top, paint);

			paint.setColor(detailDisplayData.nameColor);
			left -= rect.width();
			String name = detailDisplayData.names[i];
			rect = DrawUtils.measureTextBounds(paint, name);
			canvas.drawText(name, left, top + (size.titleHeight - rect.height()) / 2.0f - rect.top, paint);
			left -= rect.width() + size.titleRightTextGap;
		}
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		drawTitle(canvas, paint, area.top);
	}

	public void setTitleData(BondTitleData titleData) {
		this.titleData = titleData;
	}
}
