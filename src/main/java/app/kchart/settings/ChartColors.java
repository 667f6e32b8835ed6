/*
 * Static color lookups for K-line drawing that ignore their ChartColorSource argument and read the
 * StockColorScheme singleton instead, so the object passed never affects the result. Each method
 * forwards to the matching StockColorScheme getter. getLineColor returns the scheme's main line
 * color, which ChartColorSource itself does not declare.
 */
package app.kchart.settings;

import app.stock.bond.StockColorScheme;

/**
 * K 线主题颜色快捷方式集合。
 */
public final class ChartColors {

    public static int getDownColor2(ChartColorSource source) {
        return StockColorScheme.getInstance().getDownColor();
    }

    public static int getKlineRightPartColor2(ChartColorSource source) {
        return StockColorScheme.getInstance().getKlineRightPartColor();
    }

    public static int getMoveLineColor2(ChartColorSource source) {
        return StockColorScheme.getInstance().getMoveLineColor();
    }

    public static int getLineColor(ChartColorSource source) {
        return StockColorScheme.getInstance().getMainLineColor();
    }

    public static int[] getAvgsColors2(ChartColorSource source) {
        return StockColorScheme.getInstance().getAvgsColors();
    }

    public static int getUpColor2(ChartColorSource source) {
        return StockColorScheme.getInstance().getUpColor();
    }

    public static int getVolUpColor(ChartColorSource source) {
        return StockColorScheme.getInstance().getVOLUpColor();
    }

    public static int getVolDownColor(ChartColorSource source) {
        return StockColorScheme.getInstance().getVOLDownColor();
    }
}
