/*
 * Supplies K-line indicator data: ten computed arrays (CCI's is flat, the rest are
 * two-dimensional) and each indicator's current parameter array. It also offers lookups by KParam
 * that return the parameters as an array or as text.
 */
package app.kchart.settings;

import com.android.dazhihui.ui.widget.kchart.KParam;

public interface KChartParamSource {
    int[][] getDma();

    long[][] getAvgPrice();

    long[][] getAvgVol();

    long[][] getAvgCje();

    int[][] getMacd();

    int[][] getKdj();

    int[] getCci();

    int[][] getRsi();

    int[][] getWr();

    int[][] getBias();

    int[] getVolParams();

    int[] getCjeParams();

    int[] getMaParams();

    int[] getMacdParams();

    int[] getKdjParams();

    int[] getRsiParams();

    int[] getWrParams();

    int[] getDmaParams();

    int[] getBiasParams();

    int[] getCciParams();

    int[] getParams(KParam type);

    String getParamsText(KParam type);
}
