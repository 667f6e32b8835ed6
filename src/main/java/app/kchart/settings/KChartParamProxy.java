/*
 * A KChartParamSource that also hands out another source through getProxy, which is the source
 * KChartParamAccessor reads the indicator arrays from. It redeclares the ten indicator array
 * getters unchanged.
 */
package app.kchart.settings;

public interface KChartParamProxy extends KChartParamSource {
    KChartParamSource getProxy();

    @Override
    int[][] getDma();

    @Override
    long[][] getAvgPrice();

    @Override
    long[][] getAvgVol();

    @Override
    long[][] getAvgCje();

    @Override
    int[][] getMacd();

    @Override
    int[][] getKdj();

    @Override
    int[] getCci();

    @Override
    int[][] getRsi();

    @Override
    int[][] getWr();

    @Override
    int[][] getBias();
}
