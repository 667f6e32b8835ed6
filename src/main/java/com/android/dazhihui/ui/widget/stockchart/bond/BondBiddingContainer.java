/*
 * Shows bidding details in quote mode. It inflates a scroll view that holds a detail section, a
 * price layout and a table group, and it acts as the IBondContainer for these children, with a
 * fixed mode of QUOTE and a fixed deal type of BIDDING. Stock data and the activity come from a
 * fragment given through setFragment; until then, getBondData and getViewAttachedActivity return
 * null. A theme change is passed to the children and recolors the labels and dividers. A stock or
 * type change first rebuilds the BondVo deal data through the price layout's MoveManager and then
 * notifies the price view.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.left.MoveManager;
import com.android.dazhihui.util.BondConst;

import app.bond.history.BondBiddingDetailFragment;

/**
 * 债券报价
 */

public class BondBiddingContainer extends FrameLayout implements IBondContainer<BondBiddingContainer> {
    private ScrollView scrollView;
    private LinearLayout biddingDetailLayout;
    private View detailTitle;
    private View divider1;
    private TextView label;
    private BondDetailView detailView;
    private View divider2;
    private BondBiddingPriceLayout priceLayout;
    private View divider3;

    private BondTableLayoutGroup bondTableLayoutGroup;
    /**
     * Source of the stock data and the activity; it is null until setFragment is called.
     */
    private BondBiddingDetailFragment fragment;
    /**
     * Starts as WHITE and keeps its value when changeLookFace receives null.
     */
    private LookFace lookFace = LookFace.WHITE;

    public BondBiddingContainer(Context context) {
        super(context);
        init();
    }

    /**
     * Called by each constructor. The price layout must get its container before onChangeType
     * runs, because that call reaches the price view and the MoveManager. The fragment is still
     * null at that point, so getBondData returns null and only the price view is notified.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bond_bidding_detail, this);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        biddingDetailLayout = (LinearLayout) findViewById(R.id.bidding_detail_layout);
        detailTitle = findViewById(R.id.detail_title);
        divider1 = findViewById(R.id.divider1);
        // label is looked up inside the detail title view rather than in the whole layout.
        label = (TextView) detailTitle.findViewById(R.id.label);
        detailView = (BondDetailView) findViewById(R.id.detail_view);
        divider2 = findViewById(R.id.divider2);
        priceLayout = (BondBiddingPriceLayout) findViewById(R.id.price_layout);
        divider3 = findViewById(R.id.divider3);
        bondTableLayoutGroup = (BondTableLayoutGroup) findViewById(R.id.bidding_list_view);

        priceLayout.setContainer(this);
        bondTableLayoutGroup.setScrollView(scrollView);

        onChangeType(getMode(), getDealType());
    }

    @Override
    public BondBiddingContainer getContainer() {
        // 本容器的子视图持有本容器为BondContainer
        return BondBiddingContainer.this;
    }

    /**
     * Ignores the argument, since getContainer always returns this view.
     */
    @Override
    public void setContainer(BondBiddingContainer container) {

    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // With null, the previous theme stays but is still applied again to the children and
        // colors.
        if (lookFace != null) {
            this.lookFace = lookFace;
        }
        priceLayout.changeLookFace(this.lookFace);
        bondTableLayoutGroup.changeLookFace(this.lookFace);
        int dividerColor;
        // Only WHITE uses the white palette; any other LookFace takes the black one.
        if (this.lookFace == LookFace.WHITE) {
            detailView.setLabelTextColor(getResources().getColor(R.color.theme_white_black_2));
            detailView.setDetailTextColor(getResources().getColor(R.color.theme_white_black_1));
            label.setTextColor(getResources().getColor(R.color.theme_white_black_1));
            dividerColor = getResources().getColor(R.color.bond_bidding_detail_divider_white);
        } else {
            detailView.setLabelTextColor(getResources().getColor(R.color.theme_black_white_2));
            detailView.setDetailTextColor(getResources().getColor(R.color.theme_black_white_1));
            label.setTextColor(getResources().getColor(R.color.theme_black_white_1));
            dividerColor = getResources().getColor(R.color.bond_bidding_detail_divider_black);
        }
        divider1.setBackgroundColor(dividerColor);
        divider2.setBackgroundColor(dividerColor);
        divider3.setBackgroundColor(dividerColor);
    }

    @Override
    public BondVo getBondData() {
        // Null when there is no fragment or the fragment has no stock.
        return fragment != null && fragment.getStockVo() != null ?
                fragment.getStockVo().getBondVo() : null;
    }

    public BondTableLayoutGroup getBondTableLayoutGroup() {
        return bondTableLayoutGroup;
    }

    @Override
    public BondConst.BondDeal getDealType() {
        return BondConst.BondDeal.BIDDING;
    }

    @Override
    public IBondDetailSwitchView.BondDetailSwitchViewMode getDetailSwitchMode() {
        return IBondDetailSwitchView.BondDetailSwitchViewMode.QUOTE;
    }

    public BondDetailView getDetailView() {
        return detailView;
    }

    @Override
    public LookFace getDisplayLookFace() {
        return lookFace;
    }

    @Override
    public BondConst.BondMode getMode() {
        return BondConst.BondMode.QUOTE;
    }

    public BondBiddingPriceLayout getPriceLayout() {
        return priceLayout;
    }

    @Override
    public BondPriceView<BondBiddingContainer> getPriceView() {
        return priceLayout.getPriceView();
    }

    @Override
    public Activity getViewAttachedActivity() {
        return fragment != null ? fragment.getActivity() : null;
    }

    @Override
    public void onChangeMode(BondConst.BondMode mode) {
        priceLayout.getPriceView().onChangeMode(mode);
    }

    @Override
    public void onChangeStock(StockVo stockVo) {
        // The deal data is rebuilt before the price view is told, so the view reads the updated
        // series; without bond data, only the notification happens.
        BondVo bondData = getBondData();
        if (bondData != null) {
            final MoveManager moveManager = priceLayout.getMoveManager();
            bondData.updateDealData(getMode(), getDealType(), moveManager);
        }
        priceLayout.getPriceView().onChangeStock(stockVo);
    }

    @Override
    public void onChangeType(BondConst.BondDeal type) {
        BondVo bondData = getBondData();
        if (bondData != null) {
            final MoveManager moveManager = priceLayout.getMoveManager();
            // Uses the passed type rather than the fixed BIDDING from getDealType.
            bondData.updateDealData(getMode(), type, moveManager);
        }
        priceLayout.getPriceView().onChangeType(type);
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sets the table group to the container's height, e.g. h=1200 gives a table 1200 px tall.
        ViewGroup.LayoutParams layoutParams = bondTableLayoutGroup.getLayoutParams();
        layoutParams.height = h;
        bondTableLayoutGroup.setLayoutParams(layoutParams);
        // A height spec of 0 means UNSPECIFIED, so the detail layout is measured at the exact
        // width and its natural height.
        biddingDetailLayout.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), 0);
    }

    public void setFragment(BondBiddingDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Applies the mode first and then the type; unlike BaseBondView, it posts no extra redraw.
     */
    @Override
    public void onChangeType(BondConst.BondMode mode, BondConst.BondDeal type){
        onChangeMode(mode);
        onChangeType(type);
    }

    public BondBiddingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BondBiddingContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
