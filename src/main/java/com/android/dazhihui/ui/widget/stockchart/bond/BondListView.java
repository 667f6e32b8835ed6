/*
 * Draws a column of list sections straight onto one canvas, without child views. buildSections
 * picks the sections from the container's deal type and mode: three for the bidding type, one for
 * quote mode, one deal section otherwise. Each section bundles a title drawer, an item drawer and
 * a data source in a BondListViewDrawer. updateSections feeds every section the container's BondVo
 * and schedules a relayout. onMeasure sums the section heights, onDraw stacks the sections from
 * the top, and single taps go to the sections in that same order. Mode, type and stock changes
 * rebuild the sections; data changes only re-read them; look-face changes only recolour the shared
 * skin.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondBiddingItem;
import com.android.dazhihui.ui.model.stock.bond.BondDealItem;
import com.android.dazhihui.ui.model.stock.bond.BondQuoteItem;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.model.stock.bond.BottomAnswerData;
import com.android.dazhihui.ui.model.stock.bond.BottomBiddingData;
import com.android.dazhihui.ui.model.stock.bond.BottomDealData;
import com.android.dazhihui.ui.model.stock.bond.BottomQuoteData;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.BondConst;

import java.util.ArrayList;
import java.util.List;

/**
 * 最下面的列表: the latest entries of the bond under the chart, in sections by mode and deal type.
 * Quote mode shows the quotes (申报信息); deal mode the deals (成交信息); the bidding type shows the
 * bidders (竞买方), the answers (应价方) and the bidding deals. Tapping a title opens the full list,
 * tapping a row (but an answer's, as in the full 应价 list) its detail.
 */
public class BondListView<C extends ViewGroup & IBondContainer<C>> extends BaseBondView<C> {

    /**
     * Shared by every drawer that buildSections makes; changeLookFace updates it in place, so
     * existing drawers draw in the new colours without being rebuilt.
     */
    private BondListViewColor skin;
    /**
     * Pixel sizes computed once from the construction context and shared by all drawers.
     */
    private BondListViewSize size;
    /**
     * Order matters: it is the drawing order, top to bottom, and also the order in which sections
     * are offered a tap.
     */
    private final List<BondListViewDrawer<?>> sections = new ArrayList<>();
    private GestureDetector gestureDetector;

    public BondListView(Context context) {
        super(context);
        skin = new BondListViewColor(getDisplayLookFace());
        size = new BondListViewSize(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture, so it
                // can report the single tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // View-local coordinates, compared with the areas each section was given by the
                // last onDraw.
                int x = (int) e.getX();
                int y = (int) e.getY();
                // The first section that handles the tap ends the search; a tap no section handles
                // returns false and falls through to super.onTouchEvent.
                for (BondListViewDrawer<?> section : sections) {
                    if (section.handleClick(BondListView.this, x, y)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Sections are built here from the container's mode and type; before this call the list is
     * empty and measures zero height.
     */
    public void setBondContainer(C container) {
        setContainer(container);
        buildSections();
    }

    /**
     * Each call makes a new drawable in the common blue, one for each section title.
     */
    private Drawable indicator() {
        return new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.common_color_blue, null));
    }

    /** Builds the sections for the container's current mode and deal type. */
    private void buildSections() {
        // Cleared first, so a rebuild after a mode, type or stock change replaces the sections
        // instead of appending to them.
        sections.clear();
        C container = getContainer();
        if (container == null) {
            // With no container the list stays empty, and onMeasure then gives a height of zero.
            return;
        }
        BondConst.BondDeal type = container.getDealType();
        // The bidding deal type is checked before the mode, so it shows its three sections
        // whatever the mode is.
        if (type == BondConst.BondDeal.BIDDING) {
            BondListViewItemDrawer<BondBiddingItem> bidding = new BondListViewItemDrawer<>(BondBottomDataKt.createBondBiddingBuyItemDrawerData(), skin, size, new BondListViewUtil.BondBiddingFormatter(skin));
            bidding.setItemClickListener(new BondListViewUtil.ClickBiddingItemListener<>(bidding, this));
            addSection(BondBottomDataKt.LABEL_BIDDING, new BondListViewUtil.ClickBiddingSellTitleListener<>(this), bidding, new BottomBiddingData());

            BondListViewItemDrawer<BondBiddingItem> answer = new BondListViewItemDrawer<>(BondBottomDataKt.createBondBiddingSellItemDrawerData(), skin, size, new BondListViewUtil.BondBiddingFormatter(skin));
            // The answer section gets no item listener, so its rows ignore taps and only its title
            // opens the full list.
            addSection(BondBottomDataKt.LABEL_ANSWER, new BondListViewUtil.ClickBiddingAnswerTitleListener<>(this), answer, new BottomAnswerData());

            BondListViewItemDrawer<BondDealItem> deal = new BondListViewItemDrawer<>(BondBottomDataKt.createBondBiddingDealItemDrawerData(), skin, size, new BondListViewUtil.BondDealFormatter(skin));
            deal.setItemClickListener(new BondListViewUtil.ClickBiddingDealItemListener<>(deal, this));
            addSection(BondBottomDataKt.LABEL_DEAL, new BondListViewUtil.ClickBiddingDealTitleListener<>(this), deal, new BottomDealData());
        } else if (container.getMode() == BondConst.BondMode.QUOTE) {
            BondListViewItemDrawer<BondQuoteItem> quote = new BondListViewItemDrawer<>(BondBottomDataKt.createBondQuoteItemDrawerData(size), skin, size, new BondListViewUtil.BondQuoteFormatter(skin), true);
            quote.setItemClickListener(new BondListViewUtil.ClickQuoteItemListener<>(quote, this));
            addSection(BondBottomDataKt.LABEL_QUOTE, new BondListViewUtil.ClickQuoteTitleListener<>(this), quote, new BottomQuoteData());
        } else {
            BondListViewItemDrawer<BondDealItem> deal = new BondListViewItemDrawer<>(BondBottomDataKt.createBondDealItemDrawerData(size), skin, size, new BondListViewUtil.BondDealFormatter(skin));
            deal.setItemClickListener(new BondListViewUtil.ClickDealItemListener<>(deal, this));
            addSection(BondBottomDataKt.LABEL_DEAL, new BondListViewUtil.ClickDealTitleListener<>(this), deal, new BottomDealData());
        }
        // Fills the new sections from the current BondVo straight away, so a rebuild shows data
        // without waiting for onDataChanged.
        updateSections();
    }

    private <S> void addSection(String label, OnClickListener titleClick, BondListViewItemDrawer<S> items,
                                BondListViewDrawer.BondListViewData<S> data) {
        // Each title gets a blue indicator, its label and the shared size and skin; the
        // BondListViewDrawer constructor then gives the data source to both the title and the item
        // drawer.
        BondListViewTitleDrawer title = new BondListViewTitleDrawer(indicator(), label, size, skin);
        title.setClickListener(titleClick);
        sections.add(new BondListViewDrawer<>(title, items, data));
    }

    private void updateSections() {
        C container = getContainer();
        // With no container, every section is updated with null.
        BondVo vo = container != null ? container.getBondData() : null;
        for (BondListViewDrawer<?> section : sections) {
            section.updateDate(vo);
        }
        // Section heights depend on the data just read, so a layout pass is requested; it is
        // posted, so it runs after the current call returns.
        post(this::requestLayout);
    }

    /** As tall as its sections: each title bar with its header and rows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: sections of 150 px and 210 px give 360 px, whatever the
        // parent allows. The width is the spec's size.
        int height = 0;
        for (BondListViewDrawer<?> section : sections) {
            height += section.getHeight();
        }
        // Uses the heights as they stand now, so the height changes only after updateSections has
        // requested a layout.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /** The bond's list data changed: re-read it and redraw. */
    public void updateAndInvalidate() {
        updateSections();
        postInvalidate();
    }

    /**
     * Empties each section's data but keeps the sections; the measured height stays until the next
     * layout pass.
     */
    public void clear() {
        for (BondListViewDrawer<?> section : sections) {
            section.clear();
        }
        postInvalidate();
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // Only the colours change; sizes, sections and data are kept.
        skin.changeLookFace(lookFace);
        postInvalidate();
    }

    @Override
    public void onChangeMode(BondConst.BondMode mode) {
        // The sections are rebuilt before the base class handles the change.
        buildSections();
        super.onChangeMode(mode);
    }

    @Override
    public void onChangeType(BondConst.BondDeal type) {
        // The deal type decides whether the bidding sections are used, so the sections are
        // rebuilt.
        buildSections();
        super.onChangeType(type);
    }

    @Override
    public void onChangeStock(StockVo stockVo) {
        // A new stock gets new sections, filled from the container's current data.
        buildSections();
        super.onChangeStock(stockVo);
    }

    @Override
    public void onDataChanged() {
        // The sections are kept and only their data is re-read and redrawn.
        updateAndInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first; if it does not consume an event, the base class
        // handles it.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole view with the skin background before the sections draw over it.
        canvas.drawColor(skin.background);
        int top = 0;
        for (BondListViewDrawer<?> section : sections) {
            // layout returns the section's bottom, which becomes the next section's top, so
            // sections stack with no gap. For example, a 90 px title with 60 px of rows occupies
            // 0–150, and the next section starts at 150. Positions are recomputed on every draw,
            // and taps use the ones from the last frame.
            top = section.layout(0, top, getWidth());
            section.onDraw(canvas, paint);
        }
    }

    /**
     * Colours of the list, read from resources for the look face.
     */
    public static class BondListViewColor {
        /**
         * Public fields that changeLookFace reassigns, so any drawer holding this object reads the
         * current colours.
         */
        public int text, titleText, labelText, menuNormalTextColor, typeBackgroundColor, typeTextColor, sellColor, buyColor, background;

        public BondListViewColor(LookFace lookFace) {
            changeLookFace(lookFace);
        }

        public void changeLookFace(LookFace lookFace) {
            // Colours are read through the application instance's resources rather than through a
            // view's context.
            Resources r = com.android.dazhihui.DzhApplication.getInstance().getResources();
            boolean white = lookFace == LookFace.WHITE;
            text = ResourcesCompat.getColor(r, white ? R.color.bond_switch_detail_menu_text_normal_white : R.color.bond_switch_detail_menu_text_normal_black, null);
            // Always the same as text.
            menuNormalTextColor = text;
            titleText = ResourcesCompat.getColor(r, white ? R.color.bond_switch_detail_title_text_white : R.color.bond_switch_detail_title_text_black, null);
            labelText = ResourcesCompat.getColor(r, white ? R.color.bond_switch_detail_menu_text_selected_white : R.color.bond_switch_detail_menu_text_selected_black, null);
            typeBackgroundColor = ResourcesCompat.getColor(r, white ? R.color.bond_deal_type_background_white : R.color.bond_deal_type_background_black, null);
            typeTextColor = ResourcesCompat.getColor(r, white ? R.color.bond_deal_type_text_white : R.color.bond_deal_type_text_black, null);
            sellColor = ResourcesCompat.getColor(r, white ? R.color.bond_detail_sell_white : R.color.bond_detail_sell_black, null);
            buyColor = ResourcesCompat.getColor(r, white ? R.color.bond_detail_buy_white : R.color.bond_detail_buy_black, null);
            background = ResourcesCompat.getColor(r, white ? R.color.bond_switch_detail_menu_background_white : R.color.bond_switch_detail_menu_background_black, null);
        }
    }

    /**
     * Pixel sizes of the list, converted once from dp and sp.
     */
    public static class BondListViewSize {
        /**
         * All values are whole pixels, truncated from the dp or sp result.
         */
        public final int titleHeight, titleTextSize, titleRightTextSize, titleRightTextGap;
        public final int indicatorLeft, indicatorWidth, indicatorHeight, indicatorRight;
        public final int arrowRight, arrowStroke, arrowWidth, arrowHeight, arrowLeft;
        public final int headerHeight, headerTextSize, itemHeight, towLineItemHeight, detailTextSize, detailTextSpace;
        public final int twoLineVerticalGap, twoLineTextVerticalGap;
        public final int typeRectWidth, typeRectHeight, typeRectCorner, typeRectLeft, typeRectRight, typeTextSize;

        public BondListViewSize(Context context) {
            DisplayMetrics m = context.getResources().getDisplayMetrics();
            titleHeight = dp(m, 30);
            titleTextSize = sp(m, 14);
            titleRightTextSize = sp(m, 12);
            titleRightTextGap = dp(m, 8);
            indicatorLeft = dp(m, 5);
            indicatorWidth = dp(m, 3);
            indicatorHeight = dp(m, 12);
            indicatorRight = dp(m, 5);
            arrowRight = dp(m, 10);
            // Kept at least 1 px: at density 0.75, 1dp gives 0.75, which truncates to 0 and is
            // raised to 1.
            arrowStroke = Math.max(1, dp(m, 1));
            arrowWidth = dp(m, 4);
            arrowHeight = dp(m, 8);
            arrowLeft = dp(m, 5);
            headerHeight = dp(m, 20);
            headerTextSize = sp(m, 11);
            itemHeight = dp(m, 22);
            towLineItemHeight = dp(m, 36);
            detailTextSize = sp(m, 12);
            detailTextSpace = dp(m, 8);
            twoLineVerticalGap = dp(m, 3);
            twoLineTextVerticalGap = dp(m, 3);
            typeRectWidth = dp(m, 12);
            typeRectHeight = dp(m, 11);
            typeRectCorner = dp(m, 1);
            typeRectLeft = dp(m, 5);
            typeRectRight = dp(m, 5);
            typeTextSize = sp(m, 9);
        }

        private static int dp(DisplayMetrics m, float v) {
            // The cast truncates, e.g. 22dp at density 1.5 is 33 px, and 5dp at density 1.5 is
            // 7.5, which becomes 7.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, m);
        }

        private static int sp(DisplayMetrics m, float v) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, m);
        }
    }
}
