/*
 * Static getters for the computed indicator arrays: averages of price, volume and CJE, plus MACD,
 * DMA, KDJ, CCI, RSI, WR and BIAS. Each one calls getProxy on the given KChartParamProxy and reads
 * from the KChartParamSource it returns. None of them reads the proxy's own overrides of the same
 * getters, so the two results can differ when the proxy hands back a different source.
 */
package app.kchart.settings;

/**
 * 直接的 K 线参数访问器。
 */
public final class KChartParamAccessor {

    public static long[][] getAvgPrice2(KChartParamProxy source) {
        return source.getProxy().getAvgPrice();
    }

    public static long[][] getAvgVol2(KChartParamProxy source) {
        return source.getProxy().getAvgVol();
    }

    public static int[][] getMacd2(KChartParamProxy source) {
        return source.getProxy().getMacd();
    }

    public static int[][] getDma2(KChartParamProxy source) {
        return source.getProxy().getDma();
    }

    public static int[][] getKdj2(KChartParamProxy source) {
        return source.getProxy().getKdj();
    }

    public static int[] getCci2(KChartParamProxy source) {
        return source.getProxy().getCci();
    }

    public static long[][] getAvgCje2(KChartParamProxy source) {
        return source.getProxy().getAvgCje();
    }

    public static int[][] getRsi2(KChartParamProxy source) {
        return source.getProxy().getRsi();
    }

    public static int[][] getWr2(KChartParamProxy source) {
        return source.getProxy().getWr();
    }

    public static int[][] getBias2(KChartParamProxy source) {
        return source.getProxy().getBias();
    }
}
