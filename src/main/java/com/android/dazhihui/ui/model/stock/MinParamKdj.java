/*
 * Computes a KDJ indicator from column 1 of the stock's minute rows, storing K, D and J for each
 * point scaled by 100. Window and smoothing lengths come from KChartParamManager. doParam must run
 * first; updateMaxMinAndDistance and updateLabels then build a three-label scale, and
 * setCurrentIndex formats the title with the settings and the three values at one point.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.KChartParamManager;

import app.util.PriceFormatter;
import app.util.StockClassifier;

public class MinParamKdj extends LocalMinParamBase<int[][]> {

    private final static String[] PARAM_LABELS = {"K:","D:","J:"};

    public MinParamKdj(StockVo stockVo) {
        super(stockVo);
    }

    @Override
    public boolean support() {
        return StockClassifier.isSpecialTypeVo(stockVo);
    }

    private String getParamSettingText() {
        String result = "";
        // A null parameter array yields an empty prefix; otherwise parameters 9, 3, 3 give
        // "KDJ(9,3,3)  ".
        int[] kdjParams = KChartParamManager.getInstance().getKdjParams();
        if (kdjParams != null) {
            StringBuilder kdjParamBuilder = new StringBuilder();
            kdjParamBuilder.append("KDJ(");
            for (int j = 0; j < kdjParams.length; j++) {
                kdjParamBuilder.append(kdjParams[j]);
                if (j != kdjParams.length - 1) {
                    kdjParamBuilder.append(",");
                }
            }
            kdjParamBuilder.append(")  ");
            result = kdjParamBuilder.toString();
        }
        return result;
    }

    @Override
    public void doParam() {
        int param[] = KChartParamManager.getInstance().getKdjParams();
        int[][] minData = stockVo.getMinData();
        int len = minData.length;
        if (mPaintData == null || mPaintData.length != len) {
            mPaintData = new int[len][3];
        }
        // The first point seeds K, D and J at 5000, shown as 50 after the division by 100.
        mPaintData[0][0] = 5000;
        mPaintData[0][1] = 5000;
        mPaintData[0][2] = 5000;
        int temp = 0;
        int l = 0;
        int h = 0;
        for (int i = 1; i < stockVo.getMinLength(); i++) {
            // Scans the last param[0] points ending at i for the lowest and highest price; offsets
            // before index 0 are skipped.
            for (int j = 0; j < param[0]; j++) {
                if (j == 0) {
                    l = minData[i - j][1];
                    h = minData[i - j][1];
                }
                if (i - j >= 0) {
                    if (l > minData[i - j][1]) {
                        l = minData[i - j][1];
                    }
                    if (h < minData[i - j][1]) {
                        h = minData[i - j][1];
                    }
                }
            }
            temp = minData[i][1] - l;
            int range = h - l;
            // A flat window would divide by zero, so its range becomes 1 and RSV comes out 0.
            if (range == 0) {
                range = 1;
            }
            double rsv = (temp * 10000.0) / range;
            // Integer smoothing with params 9, 3, 3: prior K and D of 5000 and a price at the
            // window high (RSV 10000) give K 6666, D 5555 and J 3*6666-2*5555 = 8888.
            int k = ((int) rsv + mPaintData[i - 1][0] * (param[1] - 1)) / param[1];
            int d = (k + mPaintData[i - 1][1] * (param[2] - 1)) / param[2];
            int j = 3 * k - 2 * d;
            mPaintData[i][0] = k;
            mPaintData[i][1] = d;
            mPaintData[i][2] = j;
        }
    }

    @Override
    public void updateMaxMinAndDistance() {
        int len = stockVo.getMinLength();
        max = 0;
        min = 0;
        for (int i = 0; i < len; i++) {
            max = Math.max(Math.max(Math.max(mPaintData[i][0], mPaintData[i][1]), mPaintData[i][2]), max);
            min = Math.min(Math.min(Math.min(mPaintData[i][0], mPaintData[i][1]), mPaintData[i][2]), min);
        }
        // Because max and min start at 0, max is never negative and min never positive, so this
        // sum equals max minus min, e.g. 9000 and -500 give 9500.
        distance = Math.abs(max) + Math.abs(min);
    }

    @Override
    public void updateLabels() {
        if (scaleLabels == null) {
            scaleLabels = new String[3];
        }
        // Values are divided by 100 before formatting, so 5000 is labelled as 50.
        scaleLabels[0] = PriceFormatter.format(max / 100.0f, 1);
        scaleLabels[1] = PriceFormatter.format((max + min) / 2.0f / 100.0f, 1);
        scaleLabels[2] = PriceFormatter.format(min / 100.0f, 1);
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        if (mPaintData == null) {
            return;
        }
        if (currentIndex >= stockVo.getMinLength() || currentIndex < 0) {
            currentIndex = stockVo.getMinLength() - 1;
        }
        if (titleArray == null) {
            titleArray = new String[4];
        }
        titleArray[0] = getParamSettingText();
        // Slot 0 holds the settings text and slots 1 to 3 the K, D and J values at the index, each
        // divided by 100.
        for (int i = 0; i < PARAM_LABELS.length; i++) {
            titleArray[i+1] = PARAM_LABELS[i] + PriceFormatter.format(mPaintData[currentIndex][i] / 100.0f, 1);
        }
    }
}
