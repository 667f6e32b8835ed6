package app.market.chinext.ui;

import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.signing.BaseFragment;

import java.util.ArrayList;

/**
 * Base of the market pages (rankings, plates, indexes) shown inside a market screen. The screen
 * hands its header over with getTitle and switches children with switchChild; the page spins the
 * header's refresh icon from the start of a request until its answer is handled.
 */
public class MarketBaseFragment extends BaseFragment {
    public DzhHeader header;
    public int childIndex;
    public boolean menuVisible = true;
    /** Stock lists of the page's sections, by section index. */
    public SparseArray<ArrayList<MarketStockVo>> stockLists = new SparseArray<>();

    public void getTitle(DzhHeader header) { this.header = header; }

    /** Shows child index (a sub-market tab) and reloads. */
    public void switchChild(int index) {
        childIndex = index;
        refresh();
    }

    public void selectChild(int index) { switchChild(index); }

    /** Reloads the page; showLoading is a hint for pages with their own progress view. */
    public void refreshData(boolean showLoading) { refresh(); }

    /** The page became visible (reload) or hidden (stop its requests). */
    public void onVisibilityChanged(boolean visible) {
        if (visible) refresh();
        else beforeHidden();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        menuVisible = visible;
    }

    /** True while this page is the one shown by its parent. */
    public boolean isPageActive() { return menuVisible && getUserVisibleHint() && !isHidden(); }
    public boolean isCurrentPage() { return isPageActive(); }
    public boolean isPageVisible() { return isPageActive(); }

    public void onRequestStarted() { if (header != null) header.startRefresh(); }
    public void afterRefresh() { onRequestStarted(); }
    public void onRequestFinished() { if (header != null) header.stopRefresh(); }
    public void onResponseHandled() { onRequestFinished(); }
    public void finishLoading() { onRequestFinished(); }
    public void stopLoading() { onRequestFinished(); }
}
