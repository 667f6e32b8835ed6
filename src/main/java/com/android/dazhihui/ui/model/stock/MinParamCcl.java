/*
 * Supplies open-interest values for a minute chart by reusing the stock's minute rows, whose
 * column 4 holds the value. doParam must run first to set mPaintData. updateMaxMinAndDistance and
 * updateLabels then derive the vertical scale, and setCurrentIndex fills the title for a chosen
 * point.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.util.Functions;

import app.util.StockClassifier;

public class MinParamCcl extends LocalMinParamBase<int[][]> {

    public MinParamCcl(StockVo stockVo) {
        super(stockVo);
    }

    @Override
    public boolean support() {
        return StockClassifier.isSpecialTypeVo(stockVo);
    }

    @Override
    public int[][] getPaintData() {
        return mPaintData;
    }

    @Override
    public void updateMaxMinAndDistance() {
        // mPaintData is read here without a null check, so doParam must already have stored rows.
        int len = stockVo.getMinLength();
        max = 0;
        min = 0;
        for (int i = 0; i < len; i++) {
            int ccl = mPaintData[i][4];
            if (i == 0) {
                max = ccl;
                min = ccl;
            } else {
                // Zero samples after the first are skipped so gaps do not pull the minimum down,
                // e.g. 400, 0, 250 gives max 400 and min 250.
                if (ccl != 0) {
                    max = Math.max(max, ccl);
                    min = Math.min(min, ccl);
                }
            }
        }
        // Span between the highest and lowest open interest; e.g. max 500, min 200
        // gives 300.
        distance = max - min;
    }

    @Override
    public void updateLabels() {
        if (scaleLabels == null) {
            scaleLabels = new String[3];
        }
        scaleLabels[0] = Functions.formatNumber(String.valueOf(max));
        // The midpoint is summed as long so two large int values cannot overflow, e.g. 500 and 200
        // give 350.
        scaleLabels[1] = Functions.formatNumber(String.valueOf( (max * 1L + min) / 2L ));
        scaleLabels[2] = Functions.formatNumber(String.valueOf(min));
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        if (mPaintData == null) {
            return;
        }
        if (currentIndex >= stockVo.getMinLength() || currentIndex < 0) {
            // Any out-of-range index, including -1, falls back to the last minute point.
            currentIndex = stockVo.getMinLength() - 1;
        }

        if (titleArray == null) {
            titleArray = new String[2];
        }
        titleArray[0] = getParamSettingText();
        int paintIndex = currentIndex;
        // 向前查找最近一个持仓量不为0的点
        while (mPaintData[paintIndex][4] == 0 && paintIndex > 0) {
            paintIndex--;
        }
        titleArray[1] = String.valueOf(mPaintData[paintIndex][4]);
    }

    @Override
    public void doParam() {
        int[][] minData = stockVo.getMinData();
        // Rows shorter than five columns have no column 4, so the previous mPaintData is left as
        // it was.
        if (minData == null || minData.length == 0 || minData[0] == null || minData[0].length < 5) {
            return;
        }
        mPaintData = minData;
    }

    /**
     * Returns a fixed label followed by two spaces.
     */
    private String getParamSettingText(){
        StringBuilder cclParamBuilder = new StringBuilder();
        cclParamBuilder.append("\u6301\u4ed3\u91cf  ");
        return cclParamBuilder.toString();
    }
}
