package app.kchart.settings;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.view.IKChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Functions;

/**
 * K 线周期相关的辅助方法集合。
 */
public final class KLinePeriodHelper {

    /**
     * Always false and ignores both arguments, so no period or container ever shows an index here.
     */
    public static boolean isIndexVisible(IKChartContainer container, int period) {
        return false;
    }

    /**
     * A null data model counts as not tradable; otherwise the stock type and market type decide.
     */
    public static boolean isTradable(IKChartContainer container) {
        StockVo stock = container.getDataModel();
        return stock != null && Functions.isTradableType(stock.getType(), stock.getMarketType());
    }

    /**
     * Always the day period, whatever container is passed.
     */
    public static KChartMiddleLayout.KLinePeriod getDefaultPeriod(IKChartContainer container) {
        return KChartMiddleLayout.KLinePeriod.PERIOD_DAY;
    }

    public static int getDefaultPeriodValue(IKChartContainer container) {
        return KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue();
    }

    /**
     * Always index 0, and the header is never shown, whatever container is passed.
     */
    public static int getDefaultIndex(IKChartContainer container) {
        return 0;
    }

    public static boolean isHeaderShown(IKChartContainer container) {
        return false;
    }
}
