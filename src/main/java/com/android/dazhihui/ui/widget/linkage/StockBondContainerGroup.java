/*
 * Stacks two StockBondContainer panels vertically, each taking an equal share of the height. The
 * upper panel uses display style 0 with the related plate hidden, and the lower uses style 1. Most
 * calls fan out to both panels. setHolder gives both panels the holder, which builds their
 * requesters, and creates the MinDetailPushHandler that links the two panels. setAutoRefresh and
 * updateStockData use that handler, so setHolder must run before them.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

import app.kchart.settings.StockPageListener;
import app.kchart.settings.StockTradeView;
import app.stock.bond.MinDetailPushHandler;

/**
 * 走势图容器
 */

public class StockBondContainerGroup<F extends Fragment & StockTradeView> extends LinearLayout {
    public LookFace lookFace;
    public StockBondContainer<F> minContainer;
    public StockBondContainer<F> kContainer;
    public F holder;
    /**
     * Created in setHolder from the holder and both panels; it is replaced on each setHolder call.
     */
    public MinDetailPushHandler<F> linkManager;

    public StockBondContainerGroup(Context context) {
        super(context);
        initViews();
    }

    public void setLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        // Both panels must already exist, which the constructors ensure through initViews.
        minContainer.changeLookFace(lookFace);
        kContainer.changeLookFace(lookFace);
    }

    public void requestRefresh() {
        minContainer.requestRefresh();
        kContainer.requestRefresh();
    }

    public void refreshMinChart() {
        minContainer.refreshMinChart();
        kContainer.refreshMinChart();
    }

    /** The page has settled next to the one shown: both charts load their data. */
    public void setLoading(boolean animate) {
        minContainer.requestPageData();
        kContainer.requestPageData();
    }

    public void onPause() {

    }

    public void onVisibilityChanged(boolean visible) {

    }

    public void onResume() {

    }

    public void setStockType(StockChartFragment.StockType stockType, boolean isIndex) {
    }

    public void setCurrentPageIndex(int index) {
    }

    public final void initViews() {
        setOrientation(VERTICAL);
        // Height 0 with weight 1 on each panel splits the vertical space evenly. The display style
        // is set right after each panel is added.
        addView(minContainer = new StockBondContainer(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        minContainer.setDisplayStyle(0);
        addView(kContainer = new StockBondContainer(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        kContainer.setDisplayStyle(1);
    }

    public StockBondContainerGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StockBondContainerGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    // 登录信息改变
    public void onLoginStatusChanged(ILoginListener.LoginStatus status) {
        minContainer.onLoginStatusChanged(status);
        kContainer.onLoginStatusChanged(status);
    }

    public LookFace getCurrentLookFace() {
        return lookFace;
    }

    /*设置是否自动刷新*/
    public void setAutoRefresh(boolean autoRefresh) {
        // The link handler is switched without a null check, unlike the two panel requesters
        // below, which may still be null.
        linkManager.setActive(autoRefresh);
        if (minContainer.getStockBondRequestManager() != null)
            minContainer.getStockBondRequestManager().setActive(autoRefresh);
        if (kContainer.getStockBondRequestManager() != null)
            kContainer.getStockBondRequestManager().setActive(autoRefresh);
    }

    public void updateStockData() {
        if (holder == null)
            return;
        // The upper panel takes the holder's selected stock and the lower one its current stock.
        // The cast means the holder must also implement StockPageListener.
        minContainer.setDataModel(holder.getSelectedStock());
        kContainer.setDataModel(((StockPageListener) holder).getCurrentStock());
        // Runs after both panels have their models, so the handler syncs against the updated ones.
        linkManager.syncStockVo();
    }

    public void requestPageData() {
        minContainer.requestPageData();
        kContainer.requestPageData();
    }

    public void refreshAllCharts() {
        minContainer.refreshAllCharts();
        kContainer.refreshAllCharts();
    }

    public void setHolder(F holder) {
        this.holder = holder;
        minContainer.setHolder(holder);
        kContainer.setHolder(this.holder);
        // A new handler is built on every call, after both panels have their holder.
        linkManager = new MinDetailPushHandler<F>(holder, minContainer, kContainer);
    }


}
