/*
 * Computes three RSI lines over a stock's minute data, stores them as integers scaled by 1000 in
 * mPaintData, and supplies the title text, fixed scale labels and value range used to draw them.
 * doParam must run before setCurrentIndex and updateMaxMinAndDistance, which read mPaintData.
 * setCurrentIndex returns early while mPaintData is null, but updateMaxMinAndDistance does not
 * check. The three periods come from KChartParamManager's RSI settings, and doParam reads the
 * first three of them.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.KChartParamManager;

import app.util.PriceFormatter;
import app.util.StockClassifier;

import java.math.BigDecimal;

public class MinParamRsi extends LocalMinParamBase<int[][]> {

    private static final String[] PARAM_LABELS = {"RSI1:", "RSI2:", "RSI3:"};

    /**
     * Rounds half up, so ties move away from zero: 2.5 becomes 3 and -2.5 becomes -3.
     */
    private static int doubleToInt(double value) {
        return new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public MinParamRsi(StockVo vo) {
        super(vo);
    }

    /**
     * Builds the period prefix of the title, for example "RSI(6,12,24)  " for settings {6,12,24}.
     * It returns an empty string when there are no settings.
     */
    private String getParamSettingText() {
        StringBuilder text = new StringBuilder(50);
        int[] rsiSettings = KChartParamManager.getInstance().getRsiSettings();
        if (rsiSettings != null) {
            text.append("RSI(");
            int N = rsiSettings.length;
            for (int j = 0; j < N; j++) {
                text.append(rsiSettings[j]);
                if (j < N - 1) {
                    text.append(",");
                }
            }
            text.append(")").append("  ");
            return text.toString();
        }
        return "";
    }

    @Override
    public void doParam() {
        int[] paramSettings = KChartParamManager.getInstance().getRsiSettings();
        // Column 1 of each row is the price. Rows up to getMinLength are computed, and any later
        // rows keep zero sums, so they paint as 0.
        int[][] data = stockVo.getMinData();
        int size = data.length;
        if (mPaintData == null || mPaintData.length != size) {
            mPaintData = new int[size][3];
        }

        int startIndex = 1;
        int endIndex = stockVo.getMinLength();
        int rsi1 = paramSettings[0];
        int rsi2 = paramSettings[1];
        int rsi3 = paramSettings[2];
        double[] SUM1 = new double[data.length];
        double[] SUM2 = new double[data.length];
        double[] SUM5 = new double[data.length];
        double[] SUM3 = new double[data.length];
        double[] SUM4 = new double[data.length];
        double[] SUM6 = new double[data.length];
        // SUM8 accumulates every positive price change and SUM7 every non-positive one, so SUM7
        // stays at or below zero. Each change since index 1 is included, so at i equal to N they
        // hold exactly N changes.
        double SUM7 = 0;
        double SUM8 = 0;
        for (int i = startIndex; i < endIndex; i++) {
            // column 1 holds the current price
            int data_i_cp = data[i][1];
            int temp = data_i_cp - data[i - 1][1];
            if (temp > 0) {
                SUM8 += temp;
            } else {
                SUM7 += temp;
            }
            // LCi is the gain at this step, clamped to zero for a fall, while abss is the size of
            // the move in either direction.
            int LCi = temp;
            if (LCi <= 0) {
                LCi = 0;
            }
            int abss = Math.abs(temp);

            if (i < rsi1) {
                SUM1[i] = 0;
                SUM4[i] = 0;
            } else if (i == rsi1) {
                SUM1[i] = SUM8 / rsi1;
                SUM4[i] = (SUM8 + Math.abs(SUM7)) / rsi1;
            } else {
                // After the seed, both averages are smoothed as (new + (N-1)*previous)/N. With
                // N=6, a previous average gain of 2 and a new gain of 8, this gives (8+10)/6 = 3.
                SUM1[i] = (LCi + (rsi1 - 1) * SUM1[i - 1]) / rsi1;
                SUM4[i] = (abss + (rsi1 - 1) * SUM4[i - 1]) / rsi1;
            }

            if (i < rsi2) {
                SUM2[i] = 0;
                SUM5[i] = 0;
            } else if (i == rsi2) {
                SUM2[i] = SUM8 / rsi2;
                SUM5[i] = (SUM8 + Math.abs(SUM7)) / rsi2;
            } else {
                SUM2[i] = (LCi + (rsi2 - 1) * SUM2[i - 1]) / rsi2;
                SUM5[i] = (abss + (rsi2 - 1) * SUM5[i - 1]) / rsi2;
            }

            if (i < rsi3) {
                SUM3[i] = 0;
                SUM6[i] = 0;
            } else if (i == rsi3) {
                SUM3[i] = SUM8 / rsi3;
                SUM6[i] = (SUM8 + Math.abs(SUM7)) / rsi3;
            } else {
                SUM3[i] = (LCi + (rsi3 - 1) * SUM3[i - 1]) / rsi3;
                SUM6[i] = (abss + (rsi3 - 1) * SUM6[i - 1]) / rsi3;
            }
        }

        for (int i = 1; i < data.length; i++) {
            // The RSI is average gain over average move, times 1000. An average gain of 3 against
            // an average move of 4 gives 750. Rows before the period, or with no movement, get 0,
            // which avoids division by zero.
            if (i >= rsi1 && SUM4[i] != 0) {
                double temp = SUM1[i] * 1000 / SUM4[i];
                mPaintData[i][0] = doubleToInt(temp);
            } else {
                mPaintData[i][0] = 0;
            }

            if (i >= rsi2 && SUM5[i] != 0) {
                double temp = SUM2[i] * 1000 / SUM5[i];
                mPaintData[i][1] = doubleToInt(temp);
            } else {
                mPaintData[i][1] = 0;
            }

            if (i >= rsi3 && SUM6[i] != 0) {
                double temp = SUM3[i] * 1000 / SUM6[i];
                mPaintData[i][2] = doubleToInt(temp);
            } else {
                mPaintData[i][2] = 0;
            }
        }
    }

    @Override
    public void setCurrentIndex(int index) {
        if (mPaintData == null) {
            return;
        }

        // An out-of-range index, negative or past the data, falls back to the last minute.
        index = index >= stockVo.getMinLength() || index < 0 ? stockVo.getMinLength() - 1
                : index;

        if (titleArray == null) {
            titleArray = new String[4];
        }
        // Slot 0 holds the period prefix, and slots 1 to 3 hold each line's label with its scaled
        // value formatted to one decimal place.
        titleArray[0] = getParamSettingText();
        for (int j = 0; j < 3; j++) {
            titleArray[j + 1] = PARAM_LABELS[j]
                    + PriceFormatter.formatWithDecimals(mPaintData[index][j], 1);
        }
    }

    @Override
    public boolean support() {
        // The indicator is offered only for stocks that StockClassifier.isSpecialTypeVo accepts.
        return StockClassifier.isSpecialTypeVo(stockVo);
    }

    @Override
    public void updateLabels() {
        if (scaleLabels == null) {
            scaleLabels = new String[3];
        }
        // The labels are fixed at the top, middle and bottom of the 0 to 1000 scaled range,
        // independent of the data.
        scaleLabels[0] = PriceFormatter.formatWithDecimals(1000, 1);
        scaleLabels[1] = PriceFormatter.formatWithDecimals(500, 1);
        scaleLabels[2] = PriceFormatter.formatNumber(0, 1);
    }

    @Override
    public void updateMaxMinAndDistance() {
        int length = stockVo.getMinLength();
        // Both bounds start at 0, so max is never negative and min is never positive. Because the
        // RSI values are non-negative, min stays 0 and distance equals max.
        max = 0;
        min = 0;
        for (int i = 0; i < length; i++) {
            max = Math.max(
                    Math.max(Math.max(mPaintData[i][0], mPaintData[i][1]),
                            mPaintData[i][2]), max);
            min = Math.min(
                    Math.min(Math.min(mPaintData[i][0], mPaintData[i][1]),
                            mPaintData[i][2]), min);
        }
        distance = Math.abs(max) + Math.abs(min);
    }

}
