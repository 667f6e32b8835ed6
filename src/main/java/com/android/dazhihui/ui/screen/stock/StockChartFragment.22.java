package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.LoadStateListener;
import app.settings.LocalDataStore;
import app.signing.BaseFragment;
import app.core.ui.config.AppConfig;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
        StockChartPager.PagerListener, NetworkManager.NetworkListener, ILoginListener,
        StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener,
        StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {
    public static final int[] keyCodes = new int[]{4128, 1073140515};
    public static final int[] BS_FLAGS;
    public static final String[] BLACK_MENU_TITLES;
    private static final String KCHART_VIEW_CHANGE_STOCK_TIP = "kchart_view_change_stock_tip";
    private static final String KCHART_VIEW_MOVE_TIP = "kchart_view_move_tip";
    private static final String PANKOU_TIP_KEY = "panKouTip";
    private static final String SHARED_PREFERENCES_FASTDEAL = "showFastDeal";
    private static final String SHARED_PREFERENCES_HISTORYMIN = "historyMinTip";
    private static final String THETIPS = "DzhStockChartTips";
    private static final String TIP_MINCLICK = "minClickToKline";
    public StockRefreshViewPager refreshViewPager;
    public NioRequest nioRequest;
    public StockChartContainer chartContainer;
    public StockVo stockVo;
    public int lastDetailShowState;
    public FixedPopupWindow klinePopupWindow;
    public View rootView;
    public StockBottomFastWidget bottomFastWidget;
    public int displayMode = 1;
    public int pendingCount = 0;
    public final AppConfig dataManager = AppConfig.getInstance();

    /**
     * Shows the one-time guide popup of the given kind; each kind remembers in preferences
     * that it has been shown.
     */
    public void showTip(int tipType) {
        Context activity = getActivity();
        // Tips appear only while the activity is alive, the screen is in portrait, and fast deal
        // is not disabled for the current stock. Otherwise the call does nothing and no preference
        // flag changes.
        if (activity != null && !getActivity().isFinishing() && getResources().getConfiguration().orientation == 1 && !AppConfig.getInstance().isFastDealDisabled(this.stockVo)) {
            // Any exception from building or showing a tip is caught and dropped, so a failed tip
            // never reaches the caller. A flag whose write comes after the failing step stays
            // unset, and that tip can appear again on a later call.
            try {
                SharedPreferences thetips = activity.getSharedPreferences(THETIPS, 0);
                // All tip kinds share one popup window, created on first use. Each branch below
                // replaces its size, background and content before showing it.
                if (this.klinePopupWindow == null) {
                    initDismissPopup();
                }
                RelativeLayout layout = new RelativeLayout(activity);
                // WRAP_CONTENT in both directions. Some branches replace these params instead of
                // reusing them.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                ImageView imageView = new ImageView(activity);
                // Fast-deal tip. It is only shown while the minute chart's detail switch view
                // shows its detail. It is marked as seen only after it has actually been shown.
                if (tipType == 3) {
                    if (this.chartContainer != null && this.chartContainer.getMinChartContainer() != null) {
                        if (this.chartContainer.getMinChartContainer().getDetailSwitchView() != null && this.chartContainer.getMinChartContainer().getDetailSwitchView().isDetailVisible()) {
                            if (thetips.getBoolean(SHARED_PREFERENCES_FASTDEAL, false)) {
                                // Already seen, so do nothing. Unlike kinds 6 and 7, this kind
                                // does not chain to another tip.
                                return;
                            }
                            ImageView imageShow = new ImageView(activity);
                            imageShow.setScaleType(ImageView.ScaleType.FIT_XY);
                            // A view id is needed so that later RelativeLayout rules can place
                            // siblings BELOW this view. The hash code serves as that id.
                            imageShow.setId(imageShow.hashCode());
                            // Stocks with a short or narrow detail tab get the smaller top image.
                            if (hasShortDetailTab(this.stockVo) || hasNarrowDetailTab(this.stockVo)) {
                                imageShow.setImageDrawable(getResources().getDrawable(R.drawable.fastdeal_tips_top_small));
                            } else {
                                imageShow.setImageDrawable(getResources().getDrawable(R.drawable.fastdeal_tips_top));
                            }
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.thetips_fastdeal_new));
                            // The width is a third of the root view. The dip20 height passed here
                            // is replaced on the next line by the switch view's item width.
                            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(this.rootView.getWidth() / 3, getResources().getDimensionPixelOffset(R.dimen.dip20));
                            imageParams.height = this.chartContainer.getMinChartContainer().getDetailSwitchView().getTheItemWidth();
                            // ALIGN_PARENT_TOP plus ALIGN_PARENT_RIGHT pins the highlight to the
                            // upper right corner. The top margin adds the switch view's own offset
                            // so the image lines up with it.
                            imageParams.addRule(10);
                            imageParams.addRule(11);
                            imageParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip70) + this.chartContainer.getMinChartContainer().getDetailSwitchView().getTheTopoffSet();
                            layout.addView(imageShow, imageParams);
                            // Places the hint text BELOW the highlight image, using the id set
                            // above.
                            layoutParams.addRule(3, imageShow.getId());
                            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
                            layoutParams.addRule(11);
                            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip40);
                            layout.addView(imageView, layoutParams);
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StockChartFragment.getKlinePopupWindow(StockChartFragment.this).dismiss();
                                }
                            });
                            // This popup covers the whole root view, so the dimmed background
                            // spans the screen and any tap dismisses it.
                            this.klinePopupWindow.setHeight(this.rootView.getHeight());
                            this.klinePopupWindow.setWidth(this.rootView.getWidth());
                            // The white skin uses the half-transparent color resource. Other skins
                            // use a fixed ARGB value.
                            if (mLookFace == LookFace.WHITE) {
                                this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
                            } else {
                                this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(1073741824));
                            }
                            this.klinePopupWindow.setContentView(layout);
                            // Gravity CENTER, shifted down by dip25.
                            this.klinePopupWindow.showAtLocation(this.rootView, 17, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
                            this.klinePopupWindow.update();
                            // commit() writes the flag synchronously, so the next call already
                            // sees the tip as seen.
                            thetips.edit().putBoolean(SHARED_PREFERENCES_FASTDEAL, true).commit();
                        }
                        // Both when the detail is not visible and when the tip was just shown,
                        // this kind ends here.
                        return;
                    } else {
                        return;
                    }
                } else if (tipType == 6) {
                    LocalDataStore localDataStore = LocalDataStore.getInstance();
                    // This flag lives in LocalDataStore, not in the SharedPreferences that the
                    // other kinds use.
                    if (localDataStore.getIntOrDefault(TIP_MINCLICK, 0) == 0) {
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StockChartFragment.getKlinePopupWindow(StockChartFragment.this).dismiss();
                            }
                        });
                        LinearLayout threadPriceLayout = this.chartContainer.getMinChartContainer().getThreadPriceLayout();
                        int threadPriceWidth = threadPriceLayout.getWidth();
                        int threadPriceHeight = threadPriceLayout.getHeight();
                        // Before the first layout pass, getWidth and getHeight are 0. The measured
                        // size is used as a fallback, and the placement below depends on which one
                        // is positive.
                        if (threadPriceWidth <= 0) {
                            threadPriceWidth = threadPriceLayout.getMeasuredWidth();
                        }
                        if (threadPriceHeight <= 0) {
                            threadPriceHeight = threadPriceLayout.getMeasuredHeight();
                        }
                        ImageView circleImageView = new ImageView(activity);
                        circleImageView.setId(circleImageView.hashCode());
                        circleImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.stockchart_tip_point));
                        RelativeLayout.LayoutParams cLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
                        // With a known height the dot is centered in the parent. Otherwise it is
                        // only centered horizontally.
                        if (threadPriceHeight > 0) {
                            cLayoutParams.addRule(13);
                        } else {
                            cLayoutParams.addRule(14);
                        }
                        layout.addView(circleImageView, cLayoutParams);
                        imageView.setId(imageView.hashCode());
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19), getResources().getDimensionPixelOffset(R.dimen.dip9));
                        imageLayoutParams.addRule(3, circleImageView.getId());
                        imageLayoutParams.addRule(14);
                        imageLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        layout.addView(imageView, imageLayoutParams);
                        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.dip8);
                        TextView text = new TextView(activity);
                        text.setId(text.hashCode());
                        text.setTextColor(-1);
                        text.setTextSize(1, 16.0f);
                        text.setText("点击切换K线");
                        text.setGravity(17);
                        text.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        text.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
                        textParams.addRule(3, imageView.getId());
                        textParams.addRule(14);
                        // The negative margin overlaps the text bubble with the arrow by one dip,
                        // so the two join without a gap.
                        textParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                        layout.addView(text, textParams);
                        // Width known: the popup exactly overlays the price layout at its screen
                        // position, with gravity TOP|LEFT. The height is one and a half times the
                        // layout's height, for example 200 px gives 300 px.
                        if (threadPriceWidth > 0) {
                            layout.setBackgroundResource(R.drawable.tip_minchart_popuwindow_bg);
                            layout.setLayoutParams(new ViewGroup.LayoutParams(threadPriceWidth, (threadPriceHeight * 3) / 2));
                            this.klinePopupWindow.setHeight((threadPriceHeight * 3) / 2);
                            this.klinePopupWindow.setWidth(threadPriceWidth);
                            this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            this.klinePopupWindow.setContentView(layout);
                            int[] screenPosition = new int[2];
                            threadPriceLayout.getLocationOnScreen(screenPosition);
                            int x = screenPosition[0];
                            int y = screenPosition[1];
                            // With TOP|LEFT gravity, x and y are absolute screen coordinates taken
                            // from getLocationOnScreen.
                            this.klinePopupWindow.showAtLocation(threadPriceLayout, 51, x, y);
                            this.klinePopupWindow.update();
                        } else {
                            layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                            layout.measure(-2, -2);
                            this.klinePopupWindow.setHeight(layout.getMeasuredHeight());
                            this.klinePopupWindow.setWidth(layout.getMeasuredWidth());
                            this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            this.klinePopupWindow.setContentView(layout);
                            int[] viewPosition = new int[2];
                            this.refreshViewPager.getLocationOnScreen(viewPosition);
                            int x = viewPosition[0];
                            int y = viewPosition[1];
                            this.klinePopupWindow.showAtLocation(this.refreshViewPager, 51, (this.refreshViewPager.getWidth() / 2) - layout.getMeasuredWidth(), layout.getMeasuredHeight() * 2 + y);
                            this.klinePopupWindow.update();
                        }
                        // Marked as seen only on the path that showed this tip.
                        localDataStore.putInt(TIP_MINCLICK, 1);
                    } else {
                        showTip(7);
                    }
                    // The store is released on both paths of this kind, including after the
                    // chained kind-7 call returns.
                    localDataStore.releaseResources();
                    return;
                } else if (tipType == 7) {
                    if (thetips.getInt(PANKOU_TIP_KEY, 0) == 0) {
                        imageView.setId(imageView.hashCode());
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                        layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19), getResources().getDimensionPixelOffset(R.dimen.dip9));
                        // The up arrow is indented dip100 from the left edge of the bubble.
                        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip100);
                        layout.addView(imageView, layoutParams);
                        int KHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int KVerticalPadding = getResources().getDimensionPixelOffset(R.dimen.dip8);
                        TextView tipsTextviewK = new TextView(activity);
                        tipsTextviewK.setId(tipsTextviewK.hashCode());
                        tipsTextviewK.setTextColor(-1);
                        tipsTextviewK.setTextSize(1, 16.0f);
                        tipsTextviewK.setText("板块联动也能看");
                        tipsTextviewK.setGravity(17);
                        tipsTextviewK.setPadding(KHorizontalPadding, KVerticalPadding, KHorizontalPadding, KVerticalPadding);
                        tipsTextviewK.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                        layoutParams.addRule(3, imageView.getId());
                        layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                        layout.addView(tipsTextviewK, layoutParams);
                        layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                        layout.measure(-2, -2);
                        this.klinePopupWindow.setHeight(layout.getMeasuredHeight());
                        this.klinePopupWindow.setWidth(layout.getMeasuredWidth());
                        this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                        this.klinePopupWindow.setContentView(layout);
                        int[] viewPosition = new int[2];
                        this.refreshViewPager.getLocationOnScreen(viewPosition);
                        int x = viewPosition[0];
                        int y = viewPosition[1];
                        // The bubble is right-aligned to the pager and sits just under the detail
                        // view. y is the pager's screen top plus the detail view's height.
                        this.klinePopupWindow.showAtLocation(this.refreshViewPager, 51, this.refreshViewPager.getWidth() - layout.getMeasuredWidth(), this.chartContainer.getmDetailView().getHeight() + y);
                        this.klinePopupWindow.update();
                        thetips.edit().putInt(PANKOU_TIP_KEY, 1).commit();
                    } else {
                        showTip(11);
                    }
                    return;
                } else if (tipType == 10) {
                    if (thetips.getBoolean(SHARED_PREFERENCES_HISTORYMIN, false)) {
                        return;
                    }
                    imageView.setId(imageView.hashCode());
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                    layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19), getResources().getDimensionPixelOffset(R.dimen.dip9));
                    // For this tip, the arrow and the text are right-aligned inside the bubble.
                    layoutParams.addRule(11);
                    layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    layout.addView(imageView, layoutParams);
                    int KHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    int KVerticalPadding = getResources().getDimensionPixelOffset(R.dimen.dip8);
                    TextView textView = new TextView(activity);
                    textView.setId(textView.hashCode());
                    textView.setTextColor(-1);
                    textView.setTextSize(1, 16.0f);
                    textView.setText("长按之后，这里可以查看历史分时哦！");
                    textView.setGravity(17);
                    textView.setPadding(KHorizontalPadding, KVerticalPadding, KHorizontalPadding, KVerticalPadding);
                    textView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                    layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    layoutParams.addRule(3, imageView.getId());
                    layoutParams.addRule(11);
                    layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                    layout.addView(textView, layoutParams);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                    layout.measure(-2, -2);
                    // WRAP_CONTENT size. The measured size is still used for the x offset below.
                    this.klinePopupWindow.setHeight(-2);
                    this.klinePopupWindow.setWidth(-2);
                    this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    this.klinePopupWindow.setContentView(layout);
                    int[] viewPosition = new int[2];
                    this.refreshViewPager.getLocationOnScreen(viewPosition);
                    int x = viewPosition[0];
                    int y = viewPosition[1];
                    // Gravity TOP|RIGHT, so x is measured from the right edge of the window.
                    this.klinePopupWindow.showAtLocation(this.refreshViewPager, 53, this.refreshViewPager.getWidth() - layout.getMeasuredWidth(), this.chartContainer.getmDetailView().getHeight() + y);
                    this.klinePopupWindow.update();
                    thetips.edit().putBoolean(SHARED_PREFERENCES_HISTORYMIN, true).commit();
                    return;
                } else if (tipType == 11) {
                    return;
                } else {
                    // Tip for swiping along the K-line chart. It overlays the chart with a dimmed
                    // full-window popup and a "got it" button.
                    if (tipType == 12) {
                        if (thetips.getBoolean(KCHART_VIEW_MOVE_TIP, false)) {
                            return;
                        }
                        View kChartView = this.chartContainer.getKChartContainer().getKlineView();
                        int width = kChartView.getWidth();
                        int height = kChartView.getHeight();
                        // The same 0-size fallback to the measured size as the price layout above.
                        if (width <= 0) {
                            width = kChartView.getMeasuredWidth();
                        }
                        if (height <= 0) {
                            height = kChartView.getMeasuredHeight();
                        }
                        layout.setGravity(17);
                        ImageView helpBarView = new ImageView(activity);
                        helpBarView.setId(helpBarView.hashCode());
                        helpBarView.setImageResource(R.drawable.kline_move_leftright);
                        RelativeLayout.LayoutParams moveParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip216), getResources().getDimensionPixelOffset(R.dimen.dip30));
                        moveParams.addRule(14);
                        layout.addView(helpBarView, moveParams);
                        int Hpadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int Vpadding = getResources().getDimensionPixelOffset(R.dimen.dip8);
                        TextView showLrmoveTips = new TextView(activity);
                        showLrmoveTips.setId(showLrmoveTips.hashCode());
                        showLrmoveTips.setTextColor(-1);
                        showLrmoveTips.setTypeface(Typeface.DEFAULT_BOLD);
                        showLrmoveTips.setTextSize(2, 16.0f);
                        showLrmoveTips.setText("滑动查看历史K线");
                        showLrmoveTips.setGravity(17);
                        showLrmoveTips.setPadding(Hpadding, Vpadding, Hpadding, Vpadding);
                        RelativeLayout.LayoutParams tipsTextParams = new RelativeLayout.LayoutParams(-2, -2);
                        tipsTextParams.addRule(3, helpBarView.getId());
                        tipsTextParams.addRule(14);
                        tipsTextParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
                        layout.addView(showLrmoveTips, tipsTextParams);
                        // When no usable width exists, nothing is shown. The flag below is still
                        // set, so on that path the tip is never shown.
                        if (width > 0) {
                            int[] popupLocationOnScreen = new int[2];
                            kChartView.getLocationOnScreen(popupLocationOnScreen);
                            int chartY = popupLocationOnScreen[1];
                            this.rootView.getLocationOnScreen(popupLocationOnScreen);
                            int rootY = popupLocationOnScreen[1];
                            layout.setBackgroundResource(R.drawable.tip_kchart_popuwindow_bg);
                            RelativeLayout popupRelativeLayout = new RelativeLayout(activity);
                            RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(width, height);
                            // The full-window popup is anchored at the root's top left. Its
                            // content is pushed down by the chart's offset within the root, so it
                            // lines up over the chart.
                            popupLayoutParams.topMargin = chartY - rootY;
                            popupRelativeLayout.addView(layout, popupLayoutParams);
                            layout.setId(layout.hashCode());
                            TextView closePopupTv = new TextView(activity);
                            closePopupTv.setTextColor(-1);
                            closePopupTv.setTextSize(2, 16.0f);
                            closePopupTv.setTypeface(Typeface.DEFAULT_BOLD);
                            closePopupTv.setText("知道了");
                            closePopupTv.setBackgroundResource(R.drawable.mark_close);
                            closePopupTv.setGravity(17);
                            closePopupTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StockChartFragment.getKlinePopupWindow(StockChartFragment.this).dismiss();
                                }
                            });
                            // The button size is a multiple of the dip10 padding. For example, a
                            // 10 px padding gives 170 by 40 px.
                            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(Hpadding * 17, Hpadding * 4);
                            // The "got it" button sits BELOW the chart overlay, so the overlay
                            // needs an id first.
                            closeParams.addRule(3, layout.getId());
                            closeParams.addRule(14);
                            closeParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip20);
                            popupRelativeLayout.addView(closePopupTv, closeParams);
                            popupRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                            popupRelativeLayout.measure(-1, -1);
                            // MATCH_PARENT in both directions, covering the whole window with the
                            // dimmed background.
                            this.klinePopupWindow.setHeight(-1);
                            this.klinePopupWindow.setWidth(-1);
                            this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(-1291845632));
                            this.klinePopupWindow.setContentView(popupRelativeLayout);
                            this.klinePopupWindow.showAtLocation(this.rootView, 51, 0, 0);
                            this.klinePopupWindow.update();
                        }
                        thetips.edit().putBoolean(KCHART_VIEW_MOVE_TIP, true).commit();
                        return;
                    } else if (tipType == 13) {
                        if (thetips.getBoolean(KCHART_VIEW_CHANGE_STOCK_TIP, false) || this.pendingCount < 2) {
                            return;
                        }
                        View kChartView = this.chartContainer.getKChartContainer().getKlineView();
                        // The overlay height is the K-chart container's height apart from the
                        // K-line view. The width comes from the K-line view itself.
                        int KLineLayoutHeight = this.chartContainer.getKChartContainer().getHeightExceptKlineView();
                        int KLineLayoutWidth = kChartView.getWidth();
                        int kChartHeight = kChartView.getHeight();
                        if (KLineLayoutWidth <= 0) {
                            KLineLayoutWidth = kChartView.getMeasuredWidth();
                        }
                        if (kChartHeight <= 0) {
                            kChartHeight = kChartView.getMeasuredHeight();
                        }
                        layout.setGravity(17);
                        ImageView helpBarView = new ImageView(activity);
                        helpBarView.setId(helpBarView.hashCode());
                        helpBarView.setImageResource(R.drawable.kline_move_leftright);
                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip216), getResources().getDimensionPixelOffset(R.dimen.dip30));
                        imgParams.addRule(14);
                        layout.addView(helpBarView, imgParams);
                        int textH = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int textV = getResources().getDimensionPixelOffset(R.dimen.dip8);
                        TextView stockChangeTips = new TextView(activity);
                        stockChangeTips.setId(stockChangeTips.hashCode());
                        stockChangeTips.setTextColor(-1);
                        stockChangeTips.setTypeface(Typeface.DEFAULT_BOLD);
                        stockChangeTips.setTextSize(1, 16.0f);
                        stockChangeTips.setText("左右滑动切换股票");
                        stockChangeTips.setGravity(17);
                        stockChangeTips.setPadding(textH, textV, textH, textV);
                        RelativeLayout.LayoutParams tipsTextParams = new RelativeLayout.LayoutParams(-2, -2);
                        tipsTextParams.addRule(3, helpBarView.getId());
                        tipsTextParams.addRule(14);
                        tipsTextParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
                        layout.addView(stockChangeTips, tipsTextParams);
                        // Both the width and the height must be positive for this tip to be shown.
                        // As with kind 12, the seen flag is set anyway.
                        if (KLineLayoutWidth > 0 && KLineLayoutHeight > 0) {
                            int backId = R.drawable.tip_kchart_popuwindow_bg;
                            layout.setBackgroundResource(backId);
                            int[] position = new int[2];
                            kChartView.getLocationOnScreen(position);
                            int kY = position[1];
                            this.rootView.getLocationOnScreen(position);
                            int rootY = position[1];
                            layout.setBackgroundResource(backId);
                            RelativeLayout popupRelativeLayout = new RelativeLayout(activity);
                            RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(KLineLayoutWidth, KLineLayoutHeight);
                            // This overlay starts just below the K-line view: the chart's screen
                            // top plus its height, made relative to the root's top.
                            popupLayoutParams.topMargin = (kChartHeight + kY) - rootY;
                            popupRelativeLayout.addView(layout, popupLayoutParams);
                            layout.setId(layout.hashCode());
                            TextView imKKown = new TextView(activity);
                            imKKown.setTextColor(-1);
                            imKKown.setTextSize(2, 16.0f);
                            imKKown.setTypeface(Typeface.DEFAULT_BOLD);
                            imKKown.setText("知道了");
                            imKKown.setBackgroundResource(R.drawable.mark_close);
                            imKKown.setGravity(17);
                            imKKown.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StockChartFragment.getKlinePopupWindow(StockChartFragment.this).dismiss();
                                }
                            });
                            // The same button sizing as kind 12: 17 by 4 times the dip10 padding.
                            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(textH * 17, textH * 4);
                            closeParams.addRule(3, layout.getId());
                            closeParams.addRule(14);
                            closeParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip20);
                            popupRelativeLayout.addView(imKKown, closeParams);
                            popupRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                            popupRelativeLayout.measure(-1, -1);
                            this.klinePopupWindow.setHeight(-1);
                            this.klinePopupWindow.setWidth(-1);
                            this.klinePopupWindow.setBackgroundDrawable(new ColorDrawable(-1291845632));
                            this.klinePopupWindow.setContentView(popupRelativeLayout);
                            this.klinePopupWindow.showAtLocation(this.rootView, 51, 0, 0);
                            this.klinePopupWindow.update();
                        }
                        // Kinds other than those listed above fall through to the end without
                        // effect.
                        thetips.edit().putBoolean(KCHART_VIEW_CHANGE_STOCK_TIP, true).commit();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
