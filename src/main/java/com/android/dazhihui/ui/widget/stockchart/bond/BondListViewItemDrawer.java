/*
 * Draws a bond table: a header band followed by one row per item of the attached list data. For
 * each row, the formatter writes that item's cells into detailData's shared text and colour
 * arrays, and those arrays are drawn straight away, so every row overwrites the previous one.
 * getHeight and getIndex use the same geometry: header height plus item count times the row
 * height, which is the two-line height when twoLines is set. Nothing is drawn or hit until
 * setListData supplies data. updateDate hands the bond to the formatter so that cells can use its
 * close price and decimal length.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.android.dazhihui.ui.model.stock.ListPaintData;
import com.android.dazhihui.ui.model.stock.bond.BondVo;

import app.core.FontManager;
import app.util.DrawUtils;

public class BondListViewItemDrawer<Source> extends BaseBondListDrawer {

	/**
	 * Header and detail layouts come from the bottom-item data; detailData's texts and colors
	 * arrays are refilled for every row during onDraw.
	 */
	private final ListPaintData headerData;
	private final ListPaintData detailData;
	private final String[] detailLabels;
	private final BondListView.BondListViewColor skin;
	private final BondListView.BondListViewSize size;
	private final BondListDataFormatter<Source> dataFormatter;
	/**
	 * Chooses between towLineItemHeight and itemHeight everywhere a row height is needed.
	 */
	private final boolean twoLines;

	private BondListViewDrawer.BondListViewData<Source> listData;

	/**
	 * Uses single-line rows.
	 */
	public BondListViewItemDrawer(BondBottomItemDrawerData bondBottomItemDrawerData, BondListView.BondListViewColor skin, BondListView.BondListViewSize size, BondListDataFormatter<Source> dataFormatter) {
		this(bondBottomItemDrawerData, skin, size, dataFormatter, false);
	}

	public BondListViewItemDrawer(BondBottomItemDrawerData bondBottomItemDrawerData, BondListView.BondListViewColor skin, BondListView.BondListViewSize size, BondListDataFormatter<Source> dataFormatter, boolean twoLines) {
		headerData = bondBottomItemDrawerData.getHeaderData();
		detailData = bondBottomItemDrawerData.getDetailData();
		detailLabels = bondBottomItemDrawerData.getDetailLabels();
		this.skin = skin;
		this.size = size;
		this.dataFormatter = dataFormatter;
		this.twoLines = twoLines;
	}

	@Override
	public void clear() {
		// Clears the data's contents as well as dropping the reference, so getHeight reports 0
		// until new data is set.
		if (listData != null) {
			listData.clear();
		}
		listData = null;
	}

	@Override
	public int getHeight() {
		if (listData == null) {
			return 0;
		}
		if (listData.getItemCount() == 0) {
			return 0;
		}
		// For example, headerHeight 40, itemHeight 60 and 5 items give 40 + 5 * 60 = 340.
		return size.headerHeight + listData.getItemCount() * (twoLines ? size.towLineItemHeight : size.itemHeight);
	}

	@Override
	public int getIndex(int x, int y) {
		// Taps on the header band map to no row.
		if (y < area.top + size.headerHeight) {
			return -1;
		}
		if (listData == null) {
			return -1;
		}
		if (listData.getItemCount() == 0) {
			return -1;
		}
		if (size.itemHeight == 0) {
			return -1;
		}
		// For example, area.top 100, headerHeight 40, itemHeight 60 and y 265 give (265 - 140) /
		// 60 = 2, the third row.
		int index = (y - (area.top + size.headerHeight)) / (twoLines ? size.towLineItemHeight : size.itemHeight);
		// Taps below the last row fall outside the list.
		if (index >= listData.getItemCount()) {
			return -1;
		}
		return index;
	}

	public BondListViewDrawer.BondListViewData<Source> getListData() {
		return listData;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		if (area.isEmpty()) {
			return;
		}

		if (listData == null) {
			return;
		}
		if (listData.getItemCount() == 0) {
			return;
		}
		// Column widths are recomputed from the current area width on each draw.
		headerData.calcWidth(area.width());
		paint.setColor(skin.titleText);
		paint.setTextSize(size.headerTextSize);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(0.0f);
		paint.setColor(skin.menuNormalTextColor);
		headerData.initTextColor(skin.titleText);
		// The header is drawn in the header band, whatever height the items use.
		headerData.drawText(canvas, paint, area.left, area.top, size.headerHeight, size.detailTextSpace);

		detailData.calcWidth(area.width());
		paint.setTextSize(size.detailTextSize);
		// The paint's typeface is saved so it can be put back after each row switches to the
		// regular font.
		Typeface typeface = paint.getTypeface();
		float itemHeight = (twoLines ? size.towLineItemHeight : size.itemHeight);
		float textY1 = 0;
		if (twoLines) {
			paint.setTextSize(size.detailTextSize);
			Rect rect = DrawUtils.measureTextBounds(paint, "-123456789.0%");
			textY1 = (size.towLineItemHeight - rect.height() * 2 - size.twoLineTextVerticalGap) / 3;
		}
		for (int i = 0; i < listData.getItemCount(); i++) {
			dataFormatter.format(listData.getItemData(i), detailLabels, detailData.texts, detailData.colors);
			float top = area.top + size.headerHeight + i * itemHeight;
			// When the first column is flagged in skips, its text is drawn as a centred label
			// inside a rounded bar at the row's left edge.
			if (detailData.skips != null && detailData.skips[0]) {
				RectF typeRect = DrawUtils.drawRoundRectBar(canvas, paint, skin.typeBackgroundColor,
						size.typeRectWidth, size.typeRectHeight, size.typeRectCorner,
						area.left + size.typeRectLeft, top, itemHeight);
				DrawUtils.drawCenteredText(canvas, paint, typeRect, detailData.texts[0], skin.typeTextColor, size.typeTextSize);
				// Resets the detail text size after the label was drawn at the type text size.
				paint.setTextSize(size.detailTextSize);
			}
			FontManager.getInstance().applyRegularFont(paint);
			if (twoLines) {
				detailData.drawText(canvas, paint, area.left, top, itemHeight, size.detailTextSpace, size.twoLineVerticalGap, size.twoLineTextVerticalGap);
			} else {
				detailData.drawText(canvas, paint, area.left, top, itemHeight, size.detailTextSpace);
			}
			// Restores the saved typeface so later drawing with this paint is not left in the
			// regular font.
			paint.setTypeface(typeface);
		}
	}

	public void setListData(BondListViewDrawer.BondListViewData<Source> listData) {
		this.listData = listData;
	}

	@Override
	public void updateDate(BondVo bondVo) {
		// The bond is also passed to the formatter, which reads the close price and decimal length
		// from it.
		super.updateDate(bondVo);
		dataFormatter.setBondVo(bondVo);
	}
}
