/*
 * Declares the color values a K-line chart needs: up and down, volume, move-line, right-part and
 * average-line colors.
 */
package app.kchart.settings;

public interface ChartColorSource {
    int getUpColor();

    int getDownColor();

    int getKlineRightPartColor();

    int getMoveLineColor();

    int getVOLUpColor();

    int getVOLDownColor();

    int[] getAvgsColors();
}
