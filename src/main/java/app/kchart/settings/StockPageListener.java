/*
 * Stock page callbacks added on top of IRequestAdapterListener: the current stock, data-ready and
 * refresh notices, and a loading switch.
 */
package app.kchart.settings;

import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 与股票页面交互的最小接口。
 */
public interface StockPageListener extends IRequestAdapterListener {
    StockVo getCurrentStock();

    void onDataReady();

    void setLoading(boolean show);

    void onRefresh();
}
