/*
 * Answers period and display questions for a K-line container. Most answers are fixed: the period
 * is always the day and the default index is 0. Index visibility and header display are always
 * false, whatever container or period is passed. Only isTradable and getNeedExRight read the
 * container's data model.
 */
package app.kchart.settings;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.view.IKChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Functions;

/**
 * K 线周期相关的辅助方法集合。
 */
public final class KLinePeriodHelper {

    public static boolean isIndexVisible(IKChartContainer container, int period) {
        return false;
    }

    /**
     * A container with no data model counts as not tradable.
     */
    public static boolean isTradable(IKChartContainer container) {
        StockVo stock = container.getDataModel();
        return stock != null && Functions.isTradableType(stock.getType(), stock.getMarketType());
    }

    public static KChartMiddleLayout.KLinePeriod getDefaultPeriod(IKChartContainer container) {
        return KChartMiddleLayout.KLinePeriod.PERIOD_DAY;
    }

    public static int getDefaultPeriodValue(IKChartContainer container) {
        return KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue();
    }

    public static int getDefaultIndex(IKChartContainer container) {
        return 0;
    }

    public static boolean isHeaderShown(IKChartContainer container) {
        return false;
    }

    /** The period a container shows: always the day, as getDefaultPeriod. */
    public static KChartMiddleLayout.KLinePeriod getKLinePeriod(IKChartContainer container) {
        return getDefaultPeriod(container);
    }

    public static int getKLinePeriodValue(IKChartContainer container) {
        return getKLinePeriod(container).getValue();
    }

    /**
     * The period value is always the day's, so this is true only when period equals PERIOD_DAY's
     * value.
     */
    public static boolean isKLinePeriod(IKChartContainer container, int period) {
        return getKLinePeriodValue(container) == period;
    }

    /**
     * Periods shorter than a day have smaller values than PERIOD_DAY. With the period fixed at the
     * day, this returns false.
     */
    public static boolean isMinutePeriod(IKChartContainer container) {
        return getKLinePeriodValue(container) < KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue();
    }

    /** The ex-rights mode chosen by the user (StockVo.getExRights). */
    public static int getExRightValue(IKChartContainer container) {
        return StockVo.getExRights();
    }

    /** Ex-rights applies to day and longer K-lines of a stock that has ex-rights data. */
    public static boolean getNeedExRight(IKChartContainer container) {
        // A null stock gives false. Because isMinutePeriod is false here, the result reduces to
        // stock.needExRight().
        StockVo stock = container.getDataModel();
        return stock != null && stock.needExRight() && !isMinutePeriod(container);
    }
}
