/*
 * Backs an expandable stock list with up to three groups: self-selected stocks, an empty add-stock
 * group and recently browsed stocks. refreshData builds these groups from
 * SelfSelectedStockManager, and compareStocks orders the self group whenever a SortMode other than
 * NONE is set. Each row holds sixteen value cells of equal width inside a horizontal scroll view.
 * Every row and the sort header share one offset, scrollX, which the shared listener records and
 * postScrollSync pushes to all of them. A long press opens an edit popup for delete, pin, add,
 * minute view and quick trade, and pin changes go through pinStock and pinCapitalStock before the
 * data is reloaded. setListView and setSortMenuLayout must run before any scroll or touch
 * handling, since those paths use both views without null checks.
 */
package com.torvetor.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.belsavan.view.BelsaVanStockManage;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.ui.widget.MyHorizontalScrollView;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;
import com.torvetor.market.option.OptionRecentBrowseStockScreen;
import com.torvetor.market.option.OptionStockMoreMinuteActivity;
import com.torvetor.market.option.StockOptionFragment;
import com.torvetor.market.option.view.OptionListView;
import com.torvetor.market.option.view.OptionStockSortMenuLayout;
import com.torvetor.market.wight.MarketDivideLineView;
import com.torvetor.support.skinmanage.QMUISkinManager;

import app.core.FontManager;
import app.core.PrefsStore;
import app.core2.AppContext;
import app.main.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.belsavan.sync.BelsaVanData;
import app.belsavan.sync.BelsaVanManager;
import app.trade.protocol.TradeConfig;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.FileLogger;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import app.util.StockNavigator;
import app.support.skin.helper.SkinAttrs;
import app.support.skin.helper.SkinApplier;
import app.support.skin.helper.SkinUtils;
import app.core.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Also acts as the click listener for the header's more link and add-stock row; getGroupView
 * registers this adapter on those views, and onClick tells them apart by id.
 */
public class OptionViewAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    public Context context;
    public BaseFragment callback;
    public LayoutInflater inflater;
    public Handler handler;
    public OptionListView listView;
    public OptionStockSortMenuLayout sortMenuLayout;
    /**
     * Parallel to childStockLists: index i of both describes group i, and refreshData clears and
     * refills them together so getGroup, getChildrenCount and getChildView stay in step.
     */
    public ArrayList<String> groupTitles;
    public ArrayList<Vector<RalraTor>> childStockLists;
    /**
     * Filled from the manager by refreshData and placed into childStockLists by reference, so when
     * sortData reorders this vector the shown self group follows without any rebuild of the
     * groups.
     */
    public Vector<RalraTor> selfStocks;
    /**
     * Shown as the last group only when non-empty; sortData never reorders it, so it keeps manager
     * order.
     */
    public Vector<RalraTor> browseStocks;
    /**
     * These three titles also serve as group identifiers: getGroupView picks a header layout by
     * comparing the group string with them.
     */
    public String ralraTorTitle;
    public String browseTitle;
    public String addStockTitle;
    public MyHorizontalScrollView.ScrollViewListener scrollListener;
    /**
     * Last horizontal offset reported by any row or the header through scrollListener; rows that
     * are bound later and the header are scrolled to it so all columns line up.
     */
    public int scrollX;
    /**
     * State of autoScrollRunnable: states 0 and 2 move right, states 1 and 3 move left, and
     * scrollSpeedThreshold is the right-hand stop, 200 px in the first half of a pass and 40 px in
     * the second.
     */
    public int scrollState;
    public int scrollSpeedThreshold;
    public int scrollLoopCount;
    /**
     * applyItemWidths resizes reused rows only while this is true; new rows get their widths in
     * findViews regardless of it.
     */
    public boolean stockChanged;
    public SortMode sortMode;
    public Runnable autoScrollRunnable;
    /**
     * itemWidth times 13; syncScrollPositions treats a scrollX exactly equal to it as the right
     * end when choosing the arrow state.
     */
    public int totalWidth;
    /**
     * Width of one value cell, a third of the space left beside the fixed left column and the page
     * margins.
     */
    public int itemWidth;
    public int dip11Margin;
    public int dip7Margin;
    /**
     * Stock whose popup is open; updateItemColors gives the row with the same code the pressed
     * color until the popup's dismiss listener clears this field.
     */
    public RalraTor pressedStock;
    /**
     * Cleared at the start of every row click in onChildClickStock.
     */
    public AppConfig capitalStockQuery = AppConfig.getInstance();

    public SelfSelectedStockManager ralraTorManager = SelfSelectedStockManager.getInstance();

    /**
     * Sets up the auto-scroll runnable, resources and widths, then creates the shared scroll
     * listener and loads the data. listView and sortMenuLayout are still null at this point, so
     * refreshData only fills the lists and skips every view update.
     */
    public OptionViewAdapter(Context context, BaseFragment callback) {
        this.groupTitles = new ArrayList<String>();
        this.selfStocks = new Vector<RalraTor>();
        this.browseStocks = new Vector<RalraTor>();
        this.childStockLists = new ArrayList<Vector<RalraTor>>();
        this.scrollX = 0;
        this.scrollState = 0;
        this.scrollSpeedThreshold = 200;
        this.scrollLoopCount = 0;
        this.stockChanged = false;
        this.sortMode = SortMode.SORT_MODE_NONE;
        // Scrolls the header right and back, twice, then stops
        this.autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Each step moves the header scroll view 4 px and posts itself again after 5 ms.
                // scrollX is updated through the header's listener, so the bound checks see the
                // moved position; reaching 200 px takes 50 steps, about 250 ms.
                if (OptionViewAdapter.this.scrollState == 0) {
                    OptionViewAdapter.this.sortMenuLayout.getListHeaderScrollView().scrollBy(4, 0);
                    if (OptionViewAdapter.this.scrollX >= OptionViewAdapter.this.scrollSpeedThreshold) {
                        OptionViewAdapter.this.scrollState = 1;
                    }
                    OptionViewAdapter.this.handler.postDelayed((Runnable)this, 5L);
                    return;
                }
                if (OptionViewAdapter.this.scrollState == 1) {
                    OptionViewAdapter.this.sortMenuLayout.getListHeaderScrollView().scrollBy(-4, 0);
                    if (OptionViewAdapter.this.scrollX <= 0) {
                        OptionViewAdapter.this.scrollState = 2;
                        OptionViewAdapter.this.scrollSpeedThreshold = 40;
                    }
                    OptionViewAdapter.this.handler.postDelayed((Runnable)this, 5L);
                    return;
                }
                if (OptionViewAdapter.this.scrollState == 2) {
                    OptionViewAdapter.this.sortMenuLayout.getListHeaderScrollView().scrollBy(4, 0);
                    if (OptionViewAdapter.this.scrollX >= OptionViewAdapter.this.scrollSpeedThreshold) {
                        OptionViewAdapter.this.scrollState = 3;
                    }
                    OptionViewAdapter.this.handler.postDelayed((Runnable)this, 5L);
                    return;
                }
                if (OptionViewAdapter.this.scrollState == 3) {
                    OptionViewAdapter.this.sortMenuLayout.getListHeaderScrollView().scrollBy(-4, 0);
                    if (OptionViewAdapter.this.scrollX <= 0) {
                        // Each full right, left, right, left pass raises scrollLoopCount. After
                        // the first pass the runnable restarts at state 0 with the 200 px limit;
                        // after the second pass it makes no further post, so the header does two
                        // passes in all.
                        ++OptionViewAdapter.this.scrollLoopCount;
                        if (OptionViewAdapter.this.scrollLoopCount >= 2) {
                            Thread.currentThread().interrupt();
                        }
                        else {
                            OptionViewAdapter.this.scrollState = 0;
                            OptionViewAdapter.this.scrollSpeedThreshold = 200;
                            OptionViewAdapter.this.handler.postDelayed((Runnable)this, 5L);
                        }
                    }
                    else {
                        OptionViewAdapter.this.handler.postDelayed((Runnable)this, 5L);
                    }
                }
            }
        };
        this.context = context;
        this.callback = callback;
        this.handler = new Handler();
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.ralraTorTitle = this.context.getResources().getString(R.string.home_group_self_stock);
        this.browseTitle = this.context.getResources().getString(R.string.home_group_browse);
        this.addStockTitle = this.context.getResources().getString(R.string.home_group_add_stock);
        this.dip11Margin = this.context.getResources().getDimensionPixelSize(R.dimen.dip11);
        this.dip7Margin = this.context.getResources().getDimensionPixelSize(R.dimen.dip7);
        // A width of 0 from ThemeManager means the width is not known yet, so the display width is
        // read instead.
        int width = ThemeManager.getInstance().getScreenWidth();
        if (width == 0) {
            width = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay().getWidth();
        }
        // Subtracts the left column width and the page margin on both sides. Example: a 1080 px
        // screen, a 300 px left column and a 30 px margin give 1080 - 300 - 60 = 720, so itemWidth
        // is 240.
        width -= this.context.getResources().getDimensionPixelOffset(R.dimen.option_view_self_list_left_view_width);
        width -= this.context.getResources().getDimensionPixelOffset(R.dimen.market_page_margin_size) * 2;
        this.itemWidth = width / 3;
        // If the scroll area shows exactly three cells, sixteen cells of itemWidth can scroll at
        // most 13 widths; in the example above totalWidth is 3120.
        this.totalWidth = this.itemWidth * 13;
        // The listener must exist before setSortMenuLayout or getChildView hand it to scroll
        // views, and refreshData runs last so the lists are ready by the time the adapter is
        // attached.
        this.initScrollListener();
        this.refreshData();
    }

    /**
     * The order depends on sortMode. A null on either side, SORT_MODE_NONE, or any exception gives
     * 0. For non-null stocks the other branches return 0 only when the keys are equal.
     */
    private int compareStocks(RalraTor a, RalraTor b) {
        if (a == null || b == null) {
            return 0;
        }
        try {
            switch (this.sortMode) {
                case SORT_MODE_ZX_DESC: {
                    // The raw latestPrice is scaled by 10^decLen, with a negative decLen taken as
                    // 0; for example latestPrice 12345 with decLen 2 compares as 123.45. The DESC
                    // cases swap the arguments so larger values come first.
                    return Double.compare((double)b.latestPrice / Math.pow(10.0, Math.max(b.decLen, 0)), (double)a.latestPrice / Math.pow(10.0, Math.max(a.decLen, 0)));
                }
                case SORT_MODE_ZX_ASC: {
                    return Double.compare((double)a.latestPrice / Math.pow(10.0, Math.max(a.decLen, 0)), (double)b.latestPrice / Math.pow(10.0, Math.max(b.decLen, 0)));
                }
                case SORT_MODE_ZF_DESC: {
                    // ZF and ZDE compare the getters' double values; CJL compares
                    // getSelfAggregrateInt widened to double.
                    return Double.compare(b.getZF(), a.getZF());
                }
                case SORT_MODE_ZF_ASC: {
                    return Double.compare(a.getZF(), b.getZF());
                }
                case SORT_MODE_ZDE_DESC: {
                    return Double.compare(b.getZdDouble(), a.getZdDouble());
                }
                case SORT_MODE_ZDE_ASC: {
                    return Double.compare(a.getZdDouble(), b.getZdDouble());
                }
                case SORT_MODE_CJL_DESC: {
                    return Double.compare(b.getSelfAggregrateInt(), a.getSelfAggregrateInt());
                }
                case SORT_MODE_CJL_ASC: {
                    return Double.compare(a.getSelfAggregrateInt(), b.getSelfAggregrateInt());
                }
                case SORT_MODE_CJE_DESC: {
                    return Double.compare(b.cje, a.cje);
                }
                case SORT_MODE_CJE_ASC: {
                    return Double.compare(a.cje, b.cje);
                }
                case SORT_MODE_ZG_DESC: {
                    // up and down use the same decLen scaling as latestPrice, so stocks with
                    // different decimal lengths compare on the same scale.
                    return Double.compare((double)b.up / Math.pow(10.0, Math.max(b.decLen, 0)), (double)a.up / Math.pow(10.0, Math.max(a.decLen, 0)));
                }
                case SORT_MODE_ZG_ASC: {
                    return Double.compare((double)a.up / Math.pow(10.0, Math.max(a.decLen, 0)), (double)b.up / Math.pow(10.0, Math.max(b.decLen, 0)));
                }
                case SORT_MODE_ZD_DESC: {
                    return Double.compare((double)b.down / Math.pow(10.0, Math.max(b.decLen, 0)), (double)a.down / Math.pow(10.0, Math.max(a.decLen, 0)));
                }
                case SORT_MODE_ZD_ASC: {
                    return Double.compare((double)a.down / Math.pow(10.0, Math.max(a.decLen, 0)), (double)b.down / Math.pow(10.0, Math.max(b.decLen, 0)));
                }
                case SORT_MODE_ZHENFU_DESC: {
                    // Ratio of (up - down) to closePrice, with a zero closePrice mapped to 0.0 so
                    // there is no division by zero. Example: up 1100, down 1000 and closePrice
                    // 1000 give 0.1.
                    final double ra = (a.closePrice == 0) ? 0.0 : ((a.up - a.down) * 1.0 / a.closePrice);
                    final double rb = (b.closePrice == 0) ? 0.0 : ((b.up - b.down) * 1.0 / b.closePrice);
                    return Double.compare(rb, ra);
                }
                case SORT_MODE_ZHENFU_ASC: {
                    final double ra = (a.closePrice == 0) ? 0.0 : ((a.up - a.down) * 1.0 / a.closePrice);
                    final double rb = (b.closePrice == 0) ? 0.0 : ((b.up - b.down) * 1.0 / b.closePrice);
                    return Double.compare(ra, rb);
                }
                case SORT_MODE_ZS_DESC: {
                    return Double.compare(b.zhangsu, a.zhangsu);
                }
                case SORT_MODE_ZS_ASC: {
                    return Double.compare(a.zhangsu, b.zhangsu);
                }
                case SORT_MODE_HS_DESC: {
                    return Double.compare(b.hs, a.hs);
                }
                case SORT_MODE_HS_ASC: {
                    return Double.compare(a.hs, b.hs);
                }
                case SORT_MODE_LB_DESC: {
                    return Double.compare(b.lb, a.lb);
                }
                case SORT_MODE_LB_ASC: {
                    return Double.compare(a.lb, b.lb);
                }
                case SORT_MODE_WB_DESC: {
                    return Double.compare(b.wb, a.wb);
                }
                case SORT_MODE_WB_ASC: {
                    return Double.compare(a.wb, b.wb);
                }
                case SORT_MODE_SY_DESC: {
                    return Double.compare(b.syl, a.syl);
                }
                case SORT_MODE_SY_ASC: {
                    return Double.compare(a.syl, b.syl);
                }
                case SORT_MODE_SJ_DESC: {
                    return Double.compare(b.sjl, a.sjl);
                }
                case SORT_MODE_SJ_ASC: {
                    return Double.compare(a.sjl, b.sjl);
                }
                case SORT_MODE_ZSZ_DESC: {
                    long va = 0L;
                    // Only type 1 stocks with non-zero zgb and latestPrice get zgb * cjl_dw *
                    // scaled price, truncated to long; every other stock counts as 0 and sorts
                    // among the zeros.
                    if (a.type == 1 && a.zgb != 0L && a.latestPrice != 0) {
                        va = (long)(a.zgb * a.cjl_dw * a.getDouble(a.latestPrice, a.decLen));
                    }
                    long vb = 0L;
                    if (b.type == 1 && b.zgb != 0L && b.latestPrice != 0) {
                        vb = (long)(b.zgb * b.cjl_dw * b.getDouble(b.latestPrice, b.decLen));
                    }
                    return Long.compare(vb, va);
                }
                case SORT_MODE_ZSZ_ASC: {
                    long va = 0L;
                    if (a.type == 1 && a.zgb != 0L && a.latestPrice != 0) {
                        va = (long)(a.zgb * a.cjl_dw * a.getDouble(a.latestPrice, a.decLen));
                    }
                    long vb = 0L;
                    if (b.type == 1 && b.zgb != 0L && b.latestPrice != 0) {
                        vb = (long)(b.zgb * b.cjl_dw * b.getDouble(b.latestPrice, b.decLen));
                    }
                    return Long.compare(va, vb);
                }
                case SORT_MODE_LTSZ_DESC: {
                    long va = 0L;
                    // Same rule as the ZSZ cases, with ltgb in place of zgb.
                    if (a.type == 1 && a.ltgb != 0L && a.latestPrice != 0) {
                        va = (long)(a.ltgb * a.cjl_dw * a.getDouble(a.latestPrice, a.decLen));
                    }
                    long vb = 0L;
                    if (b.type == 1 && b.ltgb != 0L && b.latestPrice != 0) {
                        vb = (long)(b.ltgb * b.cjl_dw * b.getDouble(b.latestPrice, b.decLen));
                    }
                    return Long.compare(vb, va);
                }
                case SORT_MODE_LTSZ_ASC: {
                    long va = 0L;
                    if (a.type == 1 && a.ltgb != 0L && a.latestPrice != 0) {
                        va = (long)(a.ltgb * a.cjl_dw * a.getDouble(a.latestPrice, a.decLen));
                    }
                    long vb = 0L;
                    if (b.type == 1 && b.ltgb != 0L && b.latestPrice != 0) {
                        vb = (long)(b.ltgb * b.cjl_dw * b.getDouble(b.latestPrice, b.decLen));
                    }
                    return Long.compare(va, vb);
                }
            }
        }
        catch (Exception e) {
            // A failure inside any getter is logged with the mode's name and the pair is treated
            // as equal, so the sort keeps going for the remaining stocks.
            FileLogger.logError("\u6392\u5e8f\u5931\u8d25\uff01" + this.sortMode.name().toString(), e);
        }
        return 0;
    }
    
    /**
     * Runs on the handler after a scroll. It copies scrollX to the header unless the header was
     * the source, updates the header arrow, then scrolls the list_scroll view of every attached
     * row to the same offset.
     */
    private void syncScrollPositions(final MyHorizontalScrollView scrollView) {
        if (scrollView.getId() != this.sortMenuLayout.getListHeaderScrollView().getId()) {
            // The listener is detached around scrollTo so this programmatic scroll does not call
            // onScrollChanged again and post another sync for the same offset.
            this.sortMenuLayout.getListHeaderScrollView().setScrollViewListener(null);
            this.sortMenuLayout.getListHeaderScrollView().scrollTo(this.scrollX, 0);
            this.sortMenuLayout.getListHeaderScrollView().setScrollViewListener(this.scrollListener);
        }
        // Arrow state: 1 at the left edge, 2 when scrollX equals totalWidth exactly, and 0 in
        // between; an offset past totalWidth also gives 0.
        if (this.scrollX == 0) {
            this.sortMenuLayout.setArrowVisibility(1);
        }
        else if (this.totalWidth == this.scrollX) {
            this.sortMenuLayout.setArrowVisibility(2);
        }
        else {
            this.sortMenuLayout.setArrowVisibility(0);
        }
        // Only rows currently attached to the list are touched here; rows bound later get scrollX
        // through restoreScrollPosition in getChildView.
        for (int i = 0; i < this.listView.getChildCount(); ++i) {
            final MyHorizontalScrollView listScrollView = (MyHorizontalScrollView)this.listView.getChildAt(i).findViewById(R.id.list_scroll);
            if (listScrollView != null) {
                listScrollView.setScrollViewListener(null);
                listScrollView.scrollTo(this.scrollX, 0);
                listScrollView.setScrollViewListener(this.scrollListener);
            }
        }
    }
    
    private boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
        // While the list reports clicks disabled, the click is consumed and ignored. Returning
        // true in both cases tells ExpandableListView that the click was handled.
        if (!this.listView.isClickEnabled()) {
            return true;
        }
        this.onChildClickStock(v, childPosition);
        return true;
    }
    
    /**
     * Used from getChildView's posted runnable so that a new or recycled row starts at the shared
     * scrollX, with the listener off during the jump.
     */
    private void restoreScrollPosition(final ItemHolder holder) {
        holder.scrollView.setScrollViewListener(null);
        holder.scrollView.scrollTo(this.scrollX, 0);
        holder.scrollView.setScrollViewListener(this.scrollListener);
    }
    
    /**
     * Listener target for every row and for the header. It stores x as the shared offset and
     * stamps the scroll time that the long-click handler checks, then leaves the syncing to the
     * handler.
     */
    private void onScrollChanged(final MyHorizontalScrollView view, final int x, final int y, final int oldx, final int oldy) {
        this.scrollX = x;
        this.listView.setLastScrollTime(System.currentTimeMillis());
        this.postScrollSync(view);
    }
    
    public void sortData() {
        // NONE restores manager order through refreshData, which does not call back here when the
        // mode is NONE, so the two methods never call each other in a loop.
        if (this.sortMode == SortMode.SORT_MODE_NONE) {
            this.refreshData();
            return;
        }
        if (this.selfStocks != null && this.selfStocks.size() > 0) {
            if (ThemeManager.getInstance().isDebug()) {
                final String msg = "\u6392\u5e8f\u5f00\u59cb size=" + this.selfStocks.size();
            }
            Collections.sort(this.selfStocks, (Comparator<? super RalraTor>)new Comparator<RalraTor>() {
                @Override
                public int compare(final RalraTor a, final RalraTor b) {
                    return 0;
                }
            });
            // Only selfStocks is sorted in place; because the same vector sits in childStockLists,
            // the shown group follows. Collections.sort is stable, so stocks with equal keys keep
            // their current relative order.
            Collections.sort(this.selfStocks, (Comparator<? super RalraTor>)((a, b) -> this.compareStocks(a, b)));
            if (ThemeManager.getInstance().isDebug()) {
                final String msg = "\u6392\u5e8f\u7ed3\u675f size=" + this.selfStocks.size();
            }
        }
    }
    
    public final void applyItemWidths(final ItemHolder h) {
        // Called for reused rows in getChildView; it sets all sixteen cells to the current
        // itemWidth.
        if (this.stockChanged) {
            h.rlZx.getLayoutParams().width = this.itemWidth;
            h.rlZf.getLayoutParams().width = this.itemWidth;
            h.rlZde.getLayoutParams().width = this.itemWidth;
            h.rlCjl.getLayoutParams().width = this.itemWidth;
            h.rlCje.getLayoutParams().width = this.itemWidth;
            h.rlZg.getLayoutParams().width = this.itemWidth;
            h.rlZd.getLayoutParams().width = this.itemWidth;
            h.rlZhenfu.getLayoutParams().width = this.itemWidth;
            h.rlZs.getLayoutParams().width = this.itemWidth;
            h.rlHs.getLayoutParams().width = this.itemWidth;
            h.rlLb.getLayoutParams().width = this.itemWidth;
            h.rlWb.getLayoutParams().width = this.itemWidth;
            h.rlSy.getLayoutParams().width = this.itemWidth;
            h.rlSj.getLayoutParams().width = this.itemWidth;
            h.rlZsz.getLayoutParams().width = this.itemWidth;
            h.rlLtsz.getLayoutParams().width = this.itemWidth;
        }
    }
    
    public void postScrollSync(final MyHorizontalScrollView scrollView) {
        // Posting runs the sync after the current scroll callback returns, so the scrollTo calls
        // on other views happen outside the scrolling view's own callback.
        this.handler.post(() -> this.syncScrollPositions(scrollView));
    }
    
    public final void syncSelfStocksToServer() {
        // With no selected group there is nothing to update, and the method returns.
        final BelsaVanData.BelsaVanStock group = BelsaVanManager.getInstance().getSelectedGroup();
        if (group == null) {
            return;
        }
        // The group's old tags are copied before setTags replaces them with the manager's current
        // codes, in manager order. The old list is then passed as the second argument to
        // removeStocksFromGroup, together with the updated group.
        final List<String> deletedStocks = new ArrayList<String>();
        deletedStocks.addAll(group.getTags());
        final List<String> codes = new ArrayList<String>();
        for (final RalraTor stock : this.ralraTorManager.getRalraTorVector()) {
            codes.add(stock.getCode());
        }
        group.setTags(codes);
        BelsaVanManager.getInstance().removeStocksFromGroup(null, deletedStocks, group);
    }
    
    public final void pinStock(final String code, final boolean pingTop, final int index) {
        // Works on the vector returned by getRealRalraTorVecByShallowCopy and stores it back with
        // setLocalRalraTorVector, so the manager's order changes only at that final call.
        final Vector<RalraTor> stocks = this.ralraTorManager.getRealRalraTorVecByShallowCopy();
        RalraTor pinnedStock = null;
        // With self grouping on, the stock is found by code and index is ignored. Otherwise index
        // alone picks the stock, and it must be a valid position for Vector.remove, which throws
        // for an out-of-range index.
        if (FeatureSwitches.isSelfGrouping()) {
            for (int i = 0; i < stocks.size(); ++i) {
                if (code.equals(stocks.get(i).getCode())) {
                    pinnedStock = stocks.remove(i);
                    break;
                }
            }
        }
        else {
            pinnedStock = stocks.remove(index);
        }
        // An unknown code leaves the manager untouched.
        if (pinnedStock == null) {
            return;
        }
        int i = 0;
        // pingTop is the stock's current state: a pinned stock is unpinned and an unpinned one is
        // pinned. In both branches i stops at the first entry that is null or not pinned, so the
        // stock lands just after the pinned block. Example: from [A*, B*, C, D], unpinning B gives
        // [A*, B, C, D] and pinning D gives [A*, B*, D*, C].
        if (pingTop) {
            pinnedStock.setPingTop(false);
            while (i < stocks.size()) {
                final RalraTor current = stocks.get(i);
                if (current == null || !current.getPingTop()) {
                    break;
                }
                ++i;
            }
        }
        else {
            pinnedStock.setPingTop(true);
            while (i < stocks.size()) {
                final RalraTor current = stocks.get(i);
                if (current == null || !current.getPingTop()) {
                    break;
                }
                ++i;
            }
        }
        stocks.insertElementAt(pinnedStock, i);
        this.ralraTorManager.setLocalRalraTorVector(stocks);
        // syncSelectedStks3003 is called only while the sync mode switch is on, after the local
        // vector has been stored.
        if (FeatureSwitches.isRalraTorSyncMode()) {
            this.ralraTorManager.syncSelectedStks3003(1, true);
        }
    }
    
    public void setListView(final OptionListView listView) {
        this.listView = listView;
        if (this.listView != null) {
            // Visibility 8 is View.GONE and 0 is View.VISIBLE, so the add-stock layout shows only
            // while there are no self stocks.
            if (this.selfStocks != null && this.selfStocks.size() > 0) {
                this.listView.setAddRalraTorLayoutVisibility(8);
            }
            else {
                this.listView.setAddRalraTorLayoutVisibility(0);
            }
            this.listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> this.onChildClick(parent, v, groupPosition, childPosition, id));
            this.listView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener)new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // A long press opens the popup only if clicks are enabled and the last scroll
                    // was at least 1000 ms ago, so a horizontal drag that turns into a hold does
                    // not open it. The event is consumed either way.
                    if (OptionViewAdapter.this.listView.isClickEnabled() && System.currentTimeMillis() - OptionViewAdapter.this.listView.getLastScrollTime() >= 1000L) {
                        OptionViewAdapter.this.showEditPopup(view);
                    }
                    return true;
                }
            });
            // Action-down events from the list are forwarded to dispatchTouchEvent, so the header
            // and every row scroll view see the start of the gesture.
            this.listView.setmTouchEventActionDownListener(event -> this.dispatchTouchEvent(event));
        }
    }
    
    public void setSortMenuLayout(final OptionStockSortMenuLayout sortMenuLayout) {
        this.sortMenuLayout = sortMenuLayout;
        if (this.sortMenuLayout != null) {
            // Registers the shared listener so that header scrolls also move the rows. It must be
            // called before any row scrolls, since syncScrollPositions uses sortMenuLayout without
            // a null check.
            this.sortMenuLayout.getListHeaderScrollView().setScrollViewListener(this.scrollListener);
        }
    }
    
    public void setSortMode(final SortMode sortMode) {
        // Setting the current mode again does nothing. Otherwise the self list is sorted again, or
        // reloaded in manager order for NONE, and the list is redrawn.
        if (this.sortMode != sortMode) {
            this.sortMode = sortMode;
            this.sortData();
            this.notifyDataSetChanged();
        }
    }
    
    public void dispatchTouchEvent(final MotionEvent event) {
        // The same MotionEvent object goes to the header and then to each attached row's scroll
        // view in turn, so they all begin tracking the gesture together.
        this.sortMenuLayout.getListHeaderScrollView().onTouchEvent(event);
        for (int i = 0; i < this.listView.getChildCount(); ++i) {
            final MyHorizontalScrollView listChildScrollView = (MyHorizontalScrollView)this.listView.getChildAt(i).findViewById(R.id.list_scroll);
            if (listChildScrollView != null) {
                listChildScrollView.onTouchEvent(event);
            }
        }
    }
    
    public void refreshData() {
        // Clears all four lists and rebuilds them from the manager, so the order from an earlier
        // sort is dropped before sortData runs again further down.
        this.groupTitles.clear();
        this.childStockLists.clear();
        this.selfStocks.clear();
        this.browseStocks.clear();
        this.selfStocks.addAll(SelfSelectedStockManager.getInstance().getRalraTorVector());
        // Browse stocks load only while the "ralrator_show_latest" preference is on, which
        // defaults to true.
        if (PrefsStore.getInstance().getBoolean("ralrator_show_latest", "ralrator_show_latest", true)) {
            this.browseStocks.addAll(SelfSelectedStockManager.getInstance().getBrowseStockVector(0, 4));
        }
        if (this.selfStocks != null && this.selfStocks.size() > 0) {
            // Group order is self stocks, then an empty add-stock group unless the capital group
            // is selected, then browse stocks; the add-stock group appears only when there are
            // self stocks. Example: 5 self and 3 browse stocks with no capital group give titles
            // [self, add, browse] and child counts [5, 0, 3].
            this.groupTitles.add(this.ralraTorTitle);
            this.childStockLists.add(this.selfStocks);
            if (!BelsaVanManager.getInstance().isCapitalGroupSelected()) {
                this.groupTitles.add(this.addStockTitle);
                this.childStockLists.add(new Vector<RalraTor>());
            }
            if (this.listView != null) {
                this.listView.setAddRalraTorLayoutVisibility(8);
            }
        }
        else if (this.listView != null) {
            this.listView.setAddRalraTorLayoutVisibility(0);
        }
        if (this.browseStocks != null && this.browseStocks.size() > 0) {
            this.groupTitles.add(this.browseTitle);
            this.childStockLists.add(this.browseStocks);
        }
        // A mode other than NONE is applied again so that fresh manager data keeps the chosen
        // order.
        if (this.sortMode != SortMode.SORT_MODE_NONE) {
            this.sortData();
        }
        if (this.listView != null) {
            // All groups are expanded after each rebuild so that their child rows are shown.
            this.listView.expandAllGroups();
        }
        this.notifyDataSetChanged();
    }
    
    public final void updateItemColors(final ItemHolder holder, final RalraTor stock) {
        // Background priority: the pinned or plain skin drawable is set first, and the pressed-row
        // color overrides it when pressedStock has a non-empty code equal to this stock's code.
        if (stock.getPingTop()) {
            final Drawable ralratorPingtopBg = SkinUtils.getDrawable(holder.itemLayout, R.attr.skin_ralrator_pingtop_bg);
            holder.itemLayout.setBackground(ralratorPingtopBg);
        }
        else {
            final Drawable optionStockItemBg = SkinUtils.getDrawable(holder.itemLayout, R.attr.skin_option_stock_item_bg);
            holder.itemLayout.setBackground(optionStockItemBg);
        }
        if (this.pressedStock != null && !TextUtils.isEmpty(this.pressedStock.getCode()) && this.pressedStock.getCode().equals(stock.getCode())) {
            if (ThemeManager.isWhiteTheme()) {
                holder.itemLayout.setBackgroundColor(this.context.getResources().getColor(R.color.theme_white_self_stock_press));
            }
            else {
                holder.itemLayout.setBackgroundColor(this.context.getResources().getColor(R.color.theme_3x_black_market_bg));
            }
        }
        // Tag colors are fixed ARGB ints for each theme; -1 is opaque white and -16777216 is
        // opaque black.
        if (ThemeManager.isWhiteTheme()) {
            holder.loanTag.setBorderColor(-30720);
            holder.loanTag.setDisplayTextColor(-1);
            holder.starMark.setDisplayTextColor(-30720);
        }
        else {
            holder.loanTag.setBorderColor(-2849024);
            holder.loanTag.setDisplayTextColor(-16777216);
            holder.starMark.setDisplayTextColor(-2849024);
        }
    }
    
    public Object getChild(final int groupPosition, final int childPosition) {
        // Positions come straight from ExpandableListView and index the parallel lists; an
        // out-of-range position throws instead of returning null.
        return this.childStockLists.get(groupPosition).get(childPosition);
    }
    
    /**
     * Ids are positions and hasStableIds returns false, so the list does not rely on ids surviving
     * a sort or a reload.
     */
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }
    
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        final RalraTor stock = this.childStockLists.get(groupPosition).get(childPosition);
        ItemHolder holder;
        // The holder is stored under the option_self_stock_layout tag key, which leaves the plain
        // tag free for the stock itself; onChildClickStock and showEditPopup read the stock back
        // from that plain tag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = this.inflater.inflate(R.layout.option_stock_item, (ViewGroup)null);
            holder.findViews(convertView);
            convertView.setTag(R.id.option_self_stock_layout, (Object)holder);
        }
        else {
            holder = (ItemHolder)convertView.getTag(R.id.option_self_stock_layout);
            // Only reused rows go through applyItemWidths, because new rows already got their
            // widths in findViews.
            this.applyItemWidths(holder);
        }
        convertView.setTag((Object)stock);
        final String code = stock.getCode();
        String name = stock.getName();
        // An empty name with a known code falls back to the value stored under
        // keyboard_ralrator_name, with the code as second argument, and to "--" if that value is
        // empty too.
        if (TextUtils.isEmpty((CharSequence)name) && !TextUtils.isEmpty((CharSequence)code)) {
            name = PrefsStore.getInstance().getString("keyboard_ralrator_name", code);
            if (TextUtils.isEmpty((CharSequence)name)) {
                name = "--";
            }
        }
        holder.nameText.setText((CharSequence)name);
        holder.codeText.setText((CharSequence)Functions.formatStockCode(code));
        // loanTag starts out visible only for loan stocks. The chain below then picks one label,
        // first match wins, and makes the tag visible in every case except R, which relies on this
        // line. Example: a stock that is both K and loan shows K.
        holder.loanTag.setVisibility(stock.isLoan() ? 0 : 8);
        holder.bindData(stock);
        if (stock.isChuangYeZhuCe) {
            holder.loanTag.setVisibility(0);
            holder.loanTag.setDisplayText("注");
        }
        else if (stock.isKStock) {
            holder.loanTag.setVisibility(0);
            holder.loanTag.setDisplayText("K");
        }
        else if (code != null && code.length() > 2 && code.startsWith("HH")) {
            holder.loanTag.setVisibility(0);
            holder.loanTag.setDisplayText("H");
        }
        else if (stock.isCDR) {
            holder.loanTag.setVisibility(0);
            holder.loanTag.setDisplayText("C");
        }
        else if (stock.isLoan()) {
            holder.loanTag.setDisplayText("R");
        }
        else if (stock.gdr) {
            holder.loanTag.setVisibility(0);
            holder.loanTag.setDisplayText("G");
        }
        else if (stock.isBeijing) {
            holder.loanTag.setVisibility(0);
            holder.loanTag.setDisplayText("京");
        }
        // starMark shows only when getBulletin returns 1.
        holder.starMark.setVisibility((stock.getBulletin() == 1) ? 0 : 8);
        holder.starMark.setDisplayText("*");
        final ItemHolder itemHolder;
        final ItemHolder holder2 = itemHolder = holder;
        // The skin callback captures this holder and stock and applies the colors again when the
        // skin changes; the direct call below sets them for this bind.
        SkinUtils.applySkin((View)holder.itemLayout, new SkinApplier() {
            @Override
            public void apply(final View view, final int skin, final Resources.Theme theme) {
                OptionViewAdapter.this.updateItemColors(holder2, stock);
            }
        });
        this.updateItemColors(holder, stock);
        // Posting lets the row be laid out and attached before its scroll view jumps to the shared
        // offset.
        this.handler.post(() -> this.restoreScrollPosition(itemHolder));
        return convertView;
    }
    
    public int getChildrenCount(final int groupPosition) {
        // The add-stock group always holds an empty vector, so only its header is shown.
        return this.childStockLists.get(groupPosition).size();
    }
    
    public Object getGroup(final int groupPosition) {
        return this.groupTitles.get(groupPosition);
    }
    
    public int getGroupCount() {
        return this.groupTitles.size();
    }
    
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }
    
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final String group = this.groupTitles.get(groupPosition);
        HeaderHolder holder;
        // Header views are recycled through the plain tag, unlike rows, which keep their stock in
        // the plain tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.torvetor_option_list_header, parent, false);
            holder = new HeaderHolder();
            holder.newBrowseLayout = (LinearLayout)convertView.findViewById(R.id.ll_new_brower_layout);
            holder.newBrowseRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_new_brower);
            holder.addStockLayout = (LinearLayout)convertView.findViewById(R.id.ll_add_stock_layout);
            holder.titleText = (TextView)convertView.findViewById(R.id.tv_title);
            // Skin color attributes for the title are registered once, when the header is
            // inflated, and the SkinAttrs object is released right after use.
            final SkinAttrs attrs = SkinAttrs.create();
            attrs.addColorAttr(R.attr.skin_tv_market_common_color);
            SkinUtils.applyAttrs((View)holder.titleText, attrs);
            attrs.release();
            holder.moreText = (TextView)convertView.findViewById(R.id.tv_more);
            holder.addOptionStockLayout = (LinearLayout)convertView.findViewById(R.id.ll_add_option_stock);
            holder.divideLine = (MarketDivideLineView)convertView.findViewById(R.id.divide_line);
            convertView.setTag((Object)holder);
        }
        else {
            holder = (HeaderHolder)convertView.getTag();
        }
        // Groups are told apart by comparing the title string with the three loaded titles, in
        // this order, so if two titles had the same text the earlier branch would win. The margin
        // casts require newBrowseLayout to sit inside a FrameLayout.
        if (group.equals(this.ralraTorTitle)) {
            ((FrameLayout.LayoutParams)holder.newBrowseLayout.getLayoutParams()).topMargin = this.dip11Margin;
            holder.newBrowseLayout.setVisibility(8);
            holder.addStockLayout.setVisibility(8);
        }
        else if (group.equals(this.addStockTitle)) {
            ((FrameLayout.LayoutParams)holder.newBrowseLayout.getLayoutParams()).bottomMargin = this.dip7Margin;
            holder.newBrowseLayout.setVisibility(8);
            holder.addStockLayout.setVisibility(0);
            // The click is handled by this adapter's onClick, which checks the view id.
            holder.addOptionStockLayout.setOnClickListener((View.OnClickListener)this);
        }
        else if (group.equals(this.browseTitle)) {
            ((FrameLayout.LayoutParams)holder.newBrowseLayout.getLayoutParams()).topMargin = this.dip7Margin;
            holder.newBrowseLayout.setVisibility(0);
            holder.addStockLayout.setVisibility(8);
            holder.titleText.setText((CharSequence)group);
            holder.moreText.setOnClickListener((View.OnClickListener)this);
        }
        return convertView;
    }
    
    public boolean hasStableIds() {
        return false;
    }
    
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (ThemeManager.getInstance().isDebug()) {
            final int size1 = (this.selfStocks != null) ? this.selfStocks.size() : 0;
            final int size2 = (this.browseStocks != null) ? this.browseStocks.size() : 0;
            RalraTor self = null;
            if (this.selfStocks != null && this.selfStocks.size() > 0) {
                self = this.selfStocks.get(0);
            }
            final String msg = "HomeViewAdapter notifyDataSetChanged \u81ea\u9009\u80a1\u6570\u91cf=" + size1 + " \u6700\u65b0\u6d4f\u89c8\u6570\u91cf" + size2 + " \u7b2c\u4e00\u4e2a\u81ea\u9009\u80a1\u6700\u65b0\u4ef7=" + ((self != null) ? self.getLatestPrice() : 0);
        }
    }
    
    public void onClick(final View v) {
        // Dispatches on the view id only; ids other than tv_more and ll_add_option_stock are
        // ignored.
        if (v.getId() == R.id.tv_more) {
            this.context.startActivity(new Intent(this.context, (Class)OptionRecentBrowseStockScreen.class));
        }
        else if (v.getId() == R.id.ll_add_option_stock) {
            this.context.startActivity(new Intent(this.context, (Class)SearchStockActivity.class));
        }
    }
    
    public final void pinCapitalStock(final String code, final boolean pingTop) {
        // Same reordering as pinStock, but the stock is always found by code in getCapitalStockVec
        // and saved with setLocalCapitalStockVector, with no sync call.
        final Vector<RalraTor> stocks = this.ralraTorManager.getCapitalStockVec();
        RalraTor pinnedStock = null;
        for (int i = 0; i < stocks.size(); ++i) {
            if (code.equals(stocks.get(i).getCode())) {
                pinnedStock = stocks.remove(i);
                break;
            }
        }
        if (pinnedStock == null) {
            return;
        }
        int i = 0;
        if (pingTop) {
            pinnedStock.setPingTop(false);
            while (i < stocks.size()) {
                final RalraTor current = stocks.get(i);
                if (current == null || !current.getPingTop()) {
                    break;
                }
                ++i;
            }
        }
        else {
            pinnedStock.setPingTop(true);
            while (i < stocks.size()) {
                final RalraTor current = stocks.get(i);
                if (current == null || !current.getPingTop()) {
                    break;
                }
                ++i;
            }
        }
        stocks.insertElementAt(pinnedStock, i);
        this.ralraTorManager.setLocalCapitalStockVector(stocks);
    }
    
    public Vector<String> getVisibleStocks() {
        final Vector<String> codes = new Vector<String>();
        // Returns the codes of rows near the visible window, and nothing if the list or either
        // stock list is missing.
        if (this.listView != null && this.selfStocks != null && this.browseStocks != null) {
            final int visibleFirst = this.listView.getFirstVisibleItem();
            final int visibleCount = this.listView.getVisibleItemCount();
            // Self rows are mapped by shifting the visible range back by 2. Example: first visible
            // 5 and 10 visible give self indexes 3 through 12, clipped to the list size.
            for (int i = Math.max(0, visibleFirst - 0 - 2), visibleEnd = visibleFirst + visibleCount, endIndex = visibleEnd - 0 - 2; i < this.selfStocks.size() && i < endIndex; ++i) {
                codes.add(this.selfStocks.get(i).getCode());
            }
            // Browse indexes are shifted by the self count plus 2, and one more is taken off the
            // end when self stocks exist. Example: with 3 self and 4 browse stocks, first 0 and
            // count 10, self indexes are 0 to 2, the browse end is 10 - 3 - 2 - 1 = 4, so browse
            // indexes are 0 to 3.
            int browseEndIndex = visibleFirst + visibleCount - this.selfStocks.size() - 0 - 2;
            if (this.selfStocks.size() != 0) {
                --browseEndIndex;
            }
            for (int i = Math.max(0, visibleFirst - this.selfStocks.size() - 0 - 2); i < this.browseStocks.size() && i < browseEndIndex; ++i) {
                codes.add(this.browseStocks.get(i).getCode());
            }
        }
        return codes;
    }
    
    public SortMode getSortMode() {
        return this.sortMode;
    }
    
    public void initScrollListener() {
        // Created only once, so every scroll view gets the same listener instance;
        // syncScrollPositions detaches and reattaches it by that reference.
        if (this.scrollListener == null) {
            this.scrollListener = (view, x, y, oldx, oldy) -> this.onScrollChanged(view, x, y, oldx, oldy);
        }
    }
    
    public final void onChildClickStock(final View v, final int childPosition) {
        // The stock comes from the row's plain tag; views without a RalraTor tag are ignored.
        final Object object = v.getTag();
        if (object == null || !(object instanceof RalraTor)) {
            return;
        }
        final RalraTor ralraTor = (RalraTor)object;
        RalraTor stock = null;
        this.capitalStockQuery.clear();
        List<RalraTor> list;
        // Rows with selfType 0 or 4 index into selfStocks, which is in displayed and possibly
        // sorted order. Other rows index into the manager's browse vector, and childPosition is
        // used as the index in both cases.
        if (ralraTor.getSelfType() == 0 || ralraTor.getSelfType() == 4) {
            list = (List<RalraTor>)this.selfStocks;
        }
        else {
            list = (List<RalraTor>)this.ralraTorManager.getBrowseStockVector();
        }
        // childPosition must lie within the chosen list, or get throws.
        if (list != null && list.size() > 0) {
            stock = list.get(childPosition);
        }
        if (stock == null || TextUtils.isEmpty((CharSequence)stock.getCode())) {
            return;
        }
        final String stockCode = stock.getCode();
        // Codes containing BI open a market screen built from the stock's name instead of the
        // chart.
        if (stockCode.contains("BI")) {
            final MarketVo market = new MarketVo(stock.getName(), false, false, -1);
            Functions.openMarketScreen(this.context, market, stockCode);
            return;
        }
        // The whole list is converted to StockVo so the chart screen can page through it, starting
        // at childPosition; the clicked item is also put into the bundle under stock_vo.
        final Vector<StockVo> stockList = new Vector<StockVo>();
        for (int i = 0; i < list.size(); ++i) {
            final RalraTor stock2 = list.get(i);
            final StockVo vo = new StockVo(stock2.getName(), stock2.getCode(), stock2.getType(), stock2.isLoan(), stock2.getSelfLatestPrice(), stock2.getSelfGrowthRate(), stock2.getSelfUpDown());
            stockList.add(vo);
        }
        final Bundle bundle = new Bundle();
        bundle.putParcelable("stock_vo", stockList.get(childPosition));
        StockNavigator.gotoStockChart(this.context, stockList, childPosition, bundle);
    }
    
    /**
     * The popup acts on the row's tagged stock. Its index is looked up once, when the popup opens,
     * and that captured position (mapped to the manager's order for sorted self stocks when
     * removing or pinning) is used later for removal, pinning and the minute screen. Nothing
     * opens if the stock is not in the list.
     */
    public final void showEditPopup(final View view) {
        final Object object = view.getTag();
        if (object == null || !(object instanceof RalraTor)) {
            return;
        }
        final RalraTor ralraTor = (RalraTor)object;
        Vector<RalraTor> list;
        if (ralraTor.getSelfType() == 0 || ralraTor.getSelfType() == 4) {
            list = this.selfStocks;
        }
        else {
            list = this.ralraTorManager.getBrowseStockVector();
        }
        if (list == null) {
            return;
        }
        // indexOf uses equals, so if the list holds equal entries the first match is taken.
        final int position = list.indexOf(ralraTor);
        if (position < 0) {
            return;
        }
        // For sorted self stocks the displayed index differs from the manager's, so the index in
        // getRalraTorVector is used for removal and pinning. Example: manager order [A, B, C]
        // sorted to [C, A, B]; pressing C gives position 0 and managerPosition 2.
        final int managerPosition = (list == this.selfStocks && this.sortMode != SortMode.SORT_MODE_NONE) ? this.ralraTorManager.getRalraTorVector().indexOf(ralraTor) : position;
        final PopupWindow popupWindow = new PopupWindow(this.context);
        final View.OnClickListener itemClickListener = new View.OnClickListener() {
            public void onClick(final View item) {
                // Delete asks for confirmation first, and the dialog text depends on whether
                // selfType is 1, 4 or something else.
                if (item.getId() == R.id.del_view) {
                    final BaseDialog baseDialog = new BaseDialog();
                    baseDialog.setTitle("确认提示");
                    if (ralraTor.getSelfType() == 1) {
                        baseDialog.setContentText(OptionViewAdapter.this.context.getString(R.string.delete_browsestock));
                    }
                    else if (ralraTor.getSelfType() == 4) {
                        baseDialog.setContentText(OptionViewAdapter.this.context.getString(R.string.delete_capitalstock));
                    }
                    else {
                        baseDialog.setContentText(OptionViewAdapter.this.context.getString(R.string.delete_minestock));
                    }
                    baseDialog.setConfirmButton(OptionViewAdapter.this.context.getString(android.R.string.ok), (BaseDialog.ConfirmListener)new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            // A selfType 0 stock is removed by code in grouping mode and by
                            // managerPosition otherwise, a type 4 stock by code from the capital
                            // list, and any other type by its position in the browse vector. The
                            // first two cases reload the data and ask the fragment to query again,
                            // so callback must be a StockOptionFragment or the cast throws.
                            if (ralraTor.getSelfType() == 0) {
                                if (FeatureSwitches.isSelfGrouping()) {
                                    BelsaVanManager.getInstance().removeStock(ralraTor.getCode());
                                }
                                else {
                                    OptionViewAdapter.this.ralraTorManager.removeRalraTorByIndex(managerPosition);
                                }
                                OptionViewAdapter.this.refreshData();
                                ((StockOptionFragment)OptionViewAdapter.this.callback).scheduleQuery();
                            }
                            else if (ralraTor.getSelfType() == 4) {
                                OptionViewAdapter.this.ralraTorManager.removeCapitalStock(ralraTor.getCode());
                                OptionViewAdapter.this.refreshData();
                                ((StockOptionFragment)OptionViewAdapter.this.callback).scheduleQuery();
                            }
                            else {
                                OptionViewAdapter.this.ralraTorManager.removeBrowseStockByIndex(position);
                            }
                        }
                    });
                    baseDialog.setCancelButton(OptionViewAdapter.this.context.getString(android.R.string.cancel), (BaseDialog.ConfirmListener)null);
                    baseDialog.showInActivity(AppContext.getInstance().getCurrentActivity());
                    Functions.sendUserAction(ralraTor.getCode(), 1406);
                }
                else if (item.getId() == R.id.move_view) {
                    // For self rows the current pin state decides the direction inside pinStock.
                    // In grouping mode the capital list is reordered too and the group's tags are
                    // rewritten.
                    if (ralraTor.getSelfType() == 0) {
                        final boolean isPingTop = ralraTor.getPingTop();
                        OptionViewAdapter.this.pinStock(ralraTor.getCode(), isPingTop, managerPosition);
                        if (FeatureSwitches.isSelfGrouping()) {
                            OptionViewAdapter.this.pinCapitalStock(ralraTor.getCode(), isPingTop);
                            OptionViewAdapter.this.syncSelfStocksToServer();
                        }
                        OptionViewAdapter.this.refreshData();
                        ((StockOptionFragment)OptionViewAdapter.this.callback).scheduleQuery();
                    }
                    else if (ralraTor.getSelfType() == 4) {
                        // Capital rows are reordered in both the self list and the capital list.
                        final boolean isPingTop = ralraTor.getPingTop();
                        OptionViewAdapter.this.pinStock(ralraTor.getCode(), isPingTop, managerPosition);
                        OptionViewAdapter.this.pinCapitalStock(ralraTor.getCode(), isPingTop);
                        OptionViewAdapter.this.refreshData();
                        ((StockOptionFragment)OptionViewAdapter.this.callback).scheduleQuery();
                    }
                    else if (FeatureSwitches.isSelfGrouping()) {
                        // For browse rows the move item adds the stock to the self list. In
                        // grouping mode a single group is checked for capacity first, while with
                        // several groups the choice is handed to BelsaVanStockManage.start.
                        if (BelsaVanManager.getInstance().isSingleGroup()) {
                            if (BelsaVanManager.getInstance().isGroupFull()) {
                                Toast.makeText(OptionViewAdapter.this.context, R.string.self_group_first_max_tip, 1).show();
                            }
                            else {
                                BelsaVanManager.getInstance().addStock(ralraTor.getCode(), ralraTor.getName());
                            }
                        }
                        else {
                            BelsaVanStockManage.start(OptionViewAdapter.this.context, ralraTor.getCode(), ralraTor.getName());
                        }
                    }
                    else {
                        // Without grouping, the stock is added directly through the manager.
                        OptionViewAdapter.this.ralraTorManager.addRalraTor(ralraTor.getCode(), ralraTor.getName());
                        Functions.sendUserAction(ralraTor.getCode(), 1408);
                    }
                }
                else if (item.getId() == R.id.dgtl_view) {
                    Functions.sendUserAction("", 20381);
                    final Intent intent = new Intent(OptionViewAdapter.this.context, (Class)OptionStockMoreMinuteActivity.class);
                    // The minute screen receives the position in the displayed list, not
                    // managerPosition.
                    intent.putExtra("index", position);
                    OptionViewAdapter.this.context.startActivity(intent);
                }
                else if (item.getId() == R.id.trade_buy_view) {
                    // The buy item passes 0 as the last argument and the sell item passes 1; both
                    // use the row's type and code.
                    TradeConfig.openQuickTrade(OptionViewAdapter.this.context, ralraTor.getType(), ralraTor.getCode(), (String)null, 0);
                    Functions.sendUserAction(ralraTor.getCode(), 1404);
                }
                else if (item.getId() == R.id.trade_sell_view) {
                    TradeConfig.openQuickTrade(OptionViewAdapter.this.context, ralraTor.getType(), ralraTor.getCode(), (String)null, 1);
                    Functions.sendUserAction(ralraTor.getCode(), 1405);
                }
                // Every item click closes the popup, including delete, whose work continues in the
                // confirmation dialog.
                popupWindow.dismiss();
            }
        };
        final LinearLayout contentView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.torvetor_option_edit_popup, (ViewGroup)null);
        final TextView tradeBuyView = contentView.findViewById(R.id.trade_buy_view);
        final TextView tradeSellView = contentView.findViewById(R.id.trade_sell_view);
        final View divideLine1 = contentView.findViewById(R.id.divide_line1);
        final View divideLine2 = contentView.findViewById(R.id.divide_line2);
        final View divideLine3 = contentView.findViewById(R.id.divide_line3);
        final View divideLine4 = contentView.findViewById(R.id.divide_line4);
        final TextView delView = contentView.findViewById(R.id.del_view);
        final TextView moveView = contentView.findViewById(R.id.move_view);
        final TextView dgtlView = contentView.findViewById(R.id.dgtl_view);
        // The minute-view item is shown by default and hidden for browse rows, selfType 1, whose
        // move item also gets its own text.
        dgtlView.setVisibility(0);
        tradeBuyView.setText((CharSequence)"\u5feb\u4e70");
        tradeSellView.setText((CharSequence)"\u5feb\u5356");
        if (ralraTor.getSelfType() == 1) {
            moveView.setText((CharSequence)"\u52a0\u81ea\u9009");
            dgtlView.setVisibility(8);
            divideLine3.setVisibility(8);
        }
        else if (ralraTor.getPingTop()) {
            moveView.setText((CharSequence)"\u53d6\u6d88\u7f6e\u9876");
        }
        else if (!ralraTor.getPingTop()) {
            moveView.setText((CharSequence)"\u7f6e\u9876");
        }
        // Capital rows, selfType 4, lose the delete and move items along with their dividers.
        if (ralraTor.getSelfType() == 4) {
            delView.setVisibility(8);
            divideLine3.setVisibility(8);
            moveView.setVisibility(8);
            divideLine4.setVisibility(8);
        }
        int popupHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dip50);
        final int marketType = Functions.getMarketType(ralraTor.getCode());
        final int stockType = ralraTor.getType();
        // Trading is allowed outright for market types 0, 1, 11 and 19; otherwise both
        // StockClassifier.isType1Or16Match2 and StockChartFragment.canOperateVo, given a StockVo
        // built from the row, must agree.
        final boolean isSellBuy = (marketType == 0 || marketType == 1 || marketType == 11 || marketType == 19) ? true : (StockClassifier.isType1Or16Match2(ralraTor.getType(), marketType) && StockChartFragment.canOperateVo(new StockVo(ralraTor.getName(), ralraTor.getCode(), ralraTor.getType(), ralraTor.isLoan(), ralraTor.getSelfLatestPrice(), ralraTor.getSelfGrowthRate(), ralraTor.getSelfUpDown())));
        // Buy and sell also need stockType to be in the listed set. If either check fails, the
        // trade items and their two dividers are hidden and get no listener.
        final boolean isSell = stockType == 1 || stockType == 16 || stockType == 10 || stockType == 11 || stockType == 2 || stockType == 42;
        if (isSellBuy && isSell) {
            tradeBuyView.setOnClickListener(itemClickListener);
            tradeSellView.setOnClickListener(itemClickListener);
            popupHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dip50);
        }
        else {
            tradeBuyView.setVisibility(8);
            tradeSellView.setVisibility(8);
            divideLine1.setVisibility(8);
            divideLine2.setVisibility(8);
        }
        delView.setOnClickListener(itemClickListener);
        moveView.setOnClickListener(itemClickListener);
        dgtlView.setOnClickListener(itemClickListener);
        popupWindow.setBackgroundDrawable((Drawable)new BitmapDrawable());
        contentView.measure(-2, popupHeight);
        final int popupWidth = contentView.getMeasuredWidth();
        // The popup is made 17 px wider than its measured content.
        popupWindow.setWidth(popupWidth + 17);
        popupWindow.setHeight(popupHeight);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        // On dismiss the popup is unregistered from the skin manager, pressedStock is cleared and
        // the list is redrawn so that the pressed color goes away.
        popupWindow.setOnDismissListener((PopupWindow.OnDismissListener)new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                QMUISkinManager.defaultInstance(OptionViewAdapter.this.context).unRegister(popupWindow);
                OptionViewAdapter.this.pressedStock = null;
                OptionViewAdapter.this.notifyDataSetChanged();
            }
        });
        // pressedStock is set before the popup shows, so the row keeps its pressed color through
        // any rebinding while the popup is open.
        this.pressedStock = ralraTor;
        // showAsDropDown places the popup at the row's bottom-left corner plus the offsets:
        // centred horizontally, and lifted by the row height plus half the popup height. Example:
        // a 100 px row and a 150 px popup give yoff -175, so the popup spans from 75 px above the
        // row's top edge to 75 px below it.
        popupWindow.showAsDropDown(view, (view.getWidth() - popupWidth) / 2, -view.getHeight() - popupHeight / 2);
        QMUISkinManager.defaultInstance(this.context).register(popupWindow);
        // The row's background is also painted directly so the press shows at once, before any
        // rebind.
        if (ThemeManager.isWhiteTheme()) {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.theme_white_self_stock_press));
        }
        else {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.theme_black_self_stock_press));
        }
    }
    
    /**
     * Cached view lookups for one group header, stored in the header's plain tag by getGroupView.
     */
    public static class HeaderHolder
    {
        public TextView titleText;
        public TextView moreText;
        public LinearLayout newBrowseLayout;
        public LinearLayout addStockLayout;
        public LinearLayout addOptionStockLayout;
        public RelativeLayout newBrowseRelativeLayout;
        public MarketDivideLineView divideLine;
    }
    
    /**
     * Cached view lookups and flash state for one row. It is an inner class because findViews
     * reads the adapter's itemWidth.
     */
    public class ItemHolder
    {
        public MyHorizontalScrollView scrollView;
        public TextView nameText;
        public TextView codeText;
        public BgTextView loanTag;
        public BgTextView starMark;
        public View background;
        public View rlZx;
        public View rlZf;
        public View rlZde;
        public View rlCjl;
        public View rlCje;
        public View rlZg;
        public View rlZd;
        public View rlZhenfu;
        public View rlZs;
        public View rlHs;
        public View rlLb;
        public View rlWb;
        public View rlSy;
        public View rlSj;
        public View rlZsz;
        public View rlLtsz;
        public TextView latestPriceText;
        public TextView growthRateText;
        public TextView zdeText;
        public TextView cjlText;
        public TextView cjeText;
        public TextView zgText;
        public TextView zdText;
        public TextView zhenfuText;
        public TextView zsText;
        public TextView hsText;
        public TextView lbText;
        public TextView wbText;
        public TextView syText;
        public TextView sjText;
        public TextView zszText;
        public TextView ltszText;
        public View divideLine;
        /**
         * Code last bound to this holder; a different code means the view was recycled for another
         * stock, so pending flashes are dropped.
         */
        public String stockCode;
        public FrameLayout itemLayout;
        /**
         * Background resource of the last flash, or android transparent when none is running;
         * bindData starts a flash only for a different resource.
         */
        public int flashColor;
        public AlphaAnimation flashAnimation;
        public Animation.AnimationListener flashListener;
        public Runnable flashRunnable;
        
        public ItemHolder() {
            // Starts with no flash recorded.
            this.flashColor = android.R.color.transparent;
            this.flashRunnable = new Runnable() {
                @Override
                public void run() {
                    // These checks cover a flash posted before bindData created the animation, or
                    // one that runs after onAnimationEnd has reset flashColor.
                    if (ItemHolder.this.background != null && ItemHolder.this.flashAnimation != null && ItemHolder.this.flashColor != android.R.color.transparent) {
                        ItemHolder.this.background.startAnimation(ItemHolder.this.flashAnimation);
                    }
                }
            };
            this.flashListener = new Animation.AnimationListener() {
                public void onAnimationStart(final Animation animation) {
                }
                
                public void onAnimationRepeat(final Animation animation) {
                }
                
                // When the fade ends, the background goes back to transparent and flashColor is
                // reset, so the same resource can flash again on the next change.
                public void onAnimationEnd(final Animation animation) {
                    if (ItemHolder.this.background != null) {
                        ItemHolder.this.background.setBackgroundResource(android.R.color.transparent);
                    }
                    ItemHolder.this.flashColor = android.R.color.transparent;
                }
            };
        }
        
        public final void bindData(final RalraTor item) {
            // Text comes from the stock's formatted getters; only the colors depend on raw fields.
            this.latestPriceText.setText(item.getSelfLatestPrice());
            final String growthRate = item.getSelfGrowthRate();
            this.growthRateText.setText(growthRate);
            this.zdeText.setText(item.getSelfUpDown());
            this.cjlText.setText(item.getSelfAggregrateValue());
            this.cjeText.setText(item.getCje());
            this.zgText.setText(item.getUp());
            this.zdText.setText(item.getDown());
            this.zhenfuText.setText(item.getZhenFu());
            this.zsText.setText(item.getZhangsu());
            this.hsText.setText(item.getHs());
            this.lbText.setText(item.getLb());
            this.wbText.setText(item.getWb());
            this.syText.setText(item.getSyl());
            this.sjText.setText(item.getSjl());
            this.zszText.setText(item.getZSZ());
            this.ltszText.setText(item.getLTSZ());
            this.latestPriceText.setTextSize(14.0f);
            this.growthRateText.setTextSize(14.0f);
            this.zdeText.setTextSize(14.0f);
            this.cjlText.setTextSize(14.0f);
            this.cjeText.setTextSize(14.0f);
            this.zgText.setTextSize(14.0f);
            this.zdText.setTextSize(14.0f);
            this.zhenfuText.setTextSize(14.0f);
            this.zsText.setTextSize(14.0f);
            this.hsText.setTextSize(14.0f);
            this.lbText.setTextSize(14.0f);
            this.wbText.setTextSize(14.0f);
            this.syText.setTextSize(14.0f);
            this.sjText.setTextSize(14.0f);
            this.zszText.setTextSize(14.0f);
            this.ltszText.setTextSize(14.0f);
            if (ThemeManager.isBlackTheme()) {
                // growthRate is compared as text, so it must not be null: "0.00%", "-" and "--"
                // are neutral, any other text containing a minus sign is negative, and the rest is
                // positive. Example: "-1.25%" gives getChangeColor(-1).
                if (growthRate.equals("0.00%") || growthRate.equals("-") || growthRate.equals("--")) {
                    this.growthRateText.setTextColor(NumberFormatter.getChangeColor(0));
                }
                else if (growthRate.contains("-")) {
                    this.growthRateText.setTextColor(NumberFormatter.getChangeColor(-1));
                }
                else {
                    this.growthRateText.setTextColor(NumberFormatter.getChangeColor(1));
                }
                // Price cells compare a raw value with closePrice through getPriceColor; cells
                // without a direction are opaque white in the black theme.
                this.zdeText.setTextColor(NumberFormatter.getPriceColor(item.latestPrice, item.closePrice));
                this.cjlText.setTextColor(-1);
                this.cjeText.setTextColor(-1);
                this.zgText.setTextColor(NumberFormatter.getPriceColor(item.up, item.closePrice));
                this.zdText.setTextColor(NumberFormatter.getPriceColor(item.down, item.closePrice));
                this.zhenfuText.setTextColor(-1);
                // zhangsu is shifted by 10000 and compared with 10000, so its sign alone picks the
                // color; for example zhangsu -5 compares 9995 with 10000.
                this.zsText.setTextColor(NumberFormatter.getPriceColor(item.zhangsu + 10000, 10000));
                this.hsText.setTextColor(-1);
                this.lbText.setTextColor(-1);
                this.wbText.setTextColor(NumberFormatter.getChangeColor(item.wb));
                this.syText.setTextColor(-1);
                this.sjText.setTextColor(-1);
                this.zszText.setTextColor(-1);
                this.ltszText.setTextColor(-1);
            }
            else {
                // Same rules as the black theme, with opaque black as the plain color.
                if (growthRate.equals("0.00%") || growthRate.equals("-") || growthRate.equals("--")) {
                    this.growthRateText.setTextColor(NumberFormatter.getChangeColor(0));
                }
                else if (growthRate.contains("-")) {
                    this.growthRateText.setTextColor(NumberFormatter.getChangeColor(-1));
                }
                else {
                    this.growthRateText.setTextColor(NumberFormatter.getChangeColor(1));
                }
                this.zdeText.setTextColor(NumberFormatter.getPriceColor(item.latestPrice, item.closePrice));
                this.cjlText.setTextColor(-16777216);
                this.cjeText.setTextColor(-16777216);
                this.zgText.setTextColor(NumberFormatter.getPriceColor(item.up, item.closePrice));
                this.zdText.setTextColor(NumberFormatter.getPriceColor(item.down, item.closePrice));
                this.zhenfuText.setTextColor(-16777216);
                this.zsText.setTextColor(NumberFormatter.getPriceColor(item.zhangsu + 10000, 10000));
                this.hsText.setTextColor(-16777216);
                this.lbText.setTextColor(-16777216);
                this.wbText.setTextColor(NumberFormatter.getChangeColor(item.wb));
                this.syText.setTextColor(-16777216);
                this.sjText.setTextColor(-16777216);
                this.zszText.setTextColor(-16777216);
                this.ltszText.setTextColor(-16777216);
            }
            if (ThemeManager.getInstance().isFlashEnabled()) {
                // A recycled holder that now shows a new code drops its pending flash and any
                // running fade.
                if (this.stockCode == null || !this.stockCode.equals(item.code)) {
                    this.background.removeCallbacks(this.flashRunnable);
                    this.background.clearAnimation();
                    if (this.flashAnimation != null) {
                        this.flashAnimation.cancel();
                    }
                }
                this.stockCode = item.code;
                // getItemBgResId picks the flash background, which is set at once and then faded
                // by the animation.
                final int resId = item.getItemBgResId();
                this.background.setBackgroundResource(resId);
                // A flash starts only for a non-transparent resource that differs from the one
                // last recorded. Example: two binds in a row returning the same resource flash
                // once, and after onAnimationEnd resets flashColor the next such bind flashes
                // again.
                if (resId != android.R.color.transparent && resId != this.flashColor) {
                    final boolean freshAnimation = this.flashAnimation == null;
                    // The animation is created once per holder: alpha from 1 to 0 over 2000 ms,
                    // linear, with no repeat.
                    if (this.flashAnimation == null) {
                        this.flashAnimation = new AlphaAnimation(1.0f, 0.0f);
                        this.flashAnimation.setRepeatCount(0);
                        this.flashAnimation.setDuration(2000L);
                        this.flashAnimation.setInterpolator(new LinearInterpolator());
                    }
                    this.flashAnimation.setAnimationListener(this.flashListener);
                    // The start is posted 100 ms later, for a new animation or once the shared
                    // animation has started or ended before. This lets the background change draw first.
                    if (freshAnimation || this.flashAnimation.hasEnded() || this.flashAnimation.hasStarted()) {
                        this.background.postDelayed(this.flashRunnable, 100L);
                    }
                }
                // Recorded even when the resource is transparent, which leaves the holder with no
                // flash state.
                this.flashColor = resId;
            }
            else {
                // With flashing turned off, the background stays clear.
                this.background.setBackgroundResource(android.R.color.transparent);
            }
        }
        
        public final void findViews(final View convertView) {
            // Expects the option_stock_item layout, and every id must be present, since the width
            // lines below dereference all sixteen cells.
            this.itemLayout = (FrameLayout)convertView.findViewById(R.id.option_self_stock_layout);
            this.scrollView = (MyHorizontalScrollView)convertView.findViewById(R.id.list_scroll);
            this.loanTag = (BgTextView)convertView.findViewById(R.id.loanTv);
            this.starMark = (BgTextView)convertView.findViewById(R.id.starMark);
            this.divideLine = convertView.findViewById(R.id.divide_line);
            this.nameText = (TextView)convertView.findViewById(R.id.tv_name);
            this.codeText = (TextView)convertView.findViewById(R.id.tv_code);
            this.background = convertView.findViewById(R.id.bg);
            this.rlZx = convertView.findViewById(R.id.rl_zx);
            this.rlZf = convertView.findViewById(R.id.rl_zf);
            this.rlZde = convertView.findViewById(R.id.rl_zde);
            this.rlCjl = convertView.findViewById(R.id.rl_cjl);
            this.rlCje = convertView.findViewById(R.id.rl_cje);
            this.rlZg = convertView.findViewById(R.id.rl_zg);
            this.rlZd = convertView.findViewById(R.id.rl_zd);
            this.rlZhenfu = convertView.findViewById(R.id.rl_zhenfu);
            this.rlZs = convertView.findViewById(R.id.rl_zs);
            this.rlHs = convertView.findViewById(R.id.rl_hs);
            this.rlLb = convertView.findViewById(R.id.rl_lb);
            this.rlWb = convertView.findViewById(R.id.rl_wb);
            this.rlSy = convertView.findViewById(R.id.rl_sy);
            this.rlSj = convertView.findViewById(R.id.rl_sj);
            this.rlZsz = convertView.findViewById(R.id.rl_zsz);
            this.rlLtsz = convertView.findViewById(R.id.rl_ltsz);
            this.latestPriceText = (TextView)convertView.findViewById(R.id.tv_zxj);
            this.growthRateText = (TextView)convertView.findViewById(R.id.tv_zf);
            this.zdeText = (TextView)convertView.findViewById(R.id.tv_zde);
            this.cjlText = (TextView)convertView.findViewById(R.id.tv_cjl);
            this.cjeText = (TextView)convertView.findViewById(R.id.tv_cje);
            this.zgText = (TextView)convertView.findViewById(R.id.tv_zg);
            this.zdText = (TextView)convertView.findViewById(R.id.tv_zd);
            this.zhenfuText = (TextView)convertView.findViewById(R.id.tv_zhenfu);
            this.zsText = (TextView)convertView.findViewById(R.id.tv_zs);
            this.hsText = (TextView)convertView.findViewById(R.id.tv_hs);
            this.lbText = (TextView)convertView.findViewById(R.id.tv_lb);
            this.wbText = (TextView)convertView.findViewById(R.id.tv_wb);
            this.syText = (TextView)convertView.findViewById(R.id.tv_sy);
            this.sjText = (TextView)convertView.findViewById(R.id.tv_sj);
            this.zszText = (TextView)convertView.findViewById(R.id.tv_zsz);
            this.ltszText = (TextView)convertView.findViewById(R.id.tv_ltsz);
            // All sixteen value texts get the medium font once, when the row is inflated.
            FontManager.getInstance().applyMediumFont(this.latestPriceText, this.growthRateText, this.zdeText, this.cjlText, this.cjeText, this.zgText, this.zdText, this.zhenfuText, this.zsText, this.hsText, this.lbText, this.wbText, this.syText, this.sjText, this.zszText, this.ltszText);
            // New rows take itemWidth here; reused rows are resized by applyItemWidths.
            this.rlZx.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlZf.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlZde.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlCjl.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlCje.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlZg.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlZd.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlZhenfu.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlZs.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlHs.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlLb.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlWb.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlSy.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlSj.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlZsz.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
            this.rlLtsz.getLayoutParams().width = OptionViewAdapter.this.itemWidth;
        }
    }
    
    /**
     * NONE keeps manager order. Every other value names one column and a direction, handled pair
     * by pair in compareStocks, where DESC puts larger values first.
     */
    public enum SortMode
    {
        SORT_MODE_NONE, 
        SORT_MODE_ZX_DESC, 
        SORT_MODE_ZF_DESC, 
        SORT_MODE_ZDE_DESC, 
        SORT_MODE_CJL_DESC, 
        SORT_MODE_CJE_DESC, 
        SORT_MODE_ZG_DESC, 
        SORT_MODE_ZD_DESC, 
        SORT_MODE_ZHENFU_DESC, 
        SORT_MODE_ZS_DESC, 
        SORT_MODE_HS_DESC, 
        SORT_MODE_LB_DESC, 
        SORT_MODE_WB_DESC, 
        SORT_MODE_SY_DESC, 
        SORT_MODE_SJ_DESC, 
        SORT_MODE_ZSZ_DESC, 
        SORT_MODE_LTSZ_DESC, 
        SORT_MODE_ZX_ASC, 
        SORT_MODE_ZF_ASC, 
        SORT_MODE_ZDE_ASC, 
        SORT_MODE_CJL_ASC, 
        SORT_MODE_CJE_ASC, 
        SORT_MODE_ZG_ASC, 
        SORT_MODE_ZD_ASC, 
        SORT_MODE_ZHENFU_ASC, 
        SORT_MODE_ZS_ASC, 
        SORT_MODE_HS_ASC, 
        SORT_MODE_LB_ASC, 
        SORT_MODE_WB_ASC, 
        SORT_MODE_SY_ASC, 
        SORT_MODE_SJ_ASC, 
        SORT_MODE_ZSZ_ASC, 
        SORT_MODE_LTSZ_ASC;
    }
}
