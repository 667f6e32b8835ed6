package app.common.base.ui.screen.chart;

import app.kchart.settings.KChartParamProxy;

/**
 * A view that hosts a K-line chart: it reads its indicator series through its proxy and tells
 * which period it shows.
 */
public interface KChartHost extends KChartParamProxy {

    /** Whether the chart shows the given K-line period value. */
    boolean isKLinePeriod(int period);

    /** Whether the chart shows a minute period (shorter than a day). */
    boolean isMinutePeriod();
}
