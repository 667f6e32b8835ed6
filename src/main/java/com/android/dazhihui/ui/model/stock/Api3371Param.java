/*
 * Immutable request parameters for the 3371 call: stock code, end day, a fixed count of MAX_SIZE,
 * and the adjustment mode read from StockChartUtil when the object is built. The two factories
 * return null when there is nothing to request.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import app.util.StockChartUtil;

/**
 * 3371 请求参数
 */
public class Api3371Param {
    // 每次请求的数据条数
    public static final int MAX_SIZE = 150;
    // 代码
    public final String code;
    // 请求的终点日
    public final int endDate;
    // 请求的总条数
    public final short count;
    // 数据复权方式
    public final byte exRight;

    /**
     * exRight is captured here, so after a mode change a new instance is needed to carry the new
     * mode.
     */
    private Api3371Param(String code, int endDate) {
        count = MAX_SIZE;
        this.code = code;
        this.endDate = endDate;
        exRight = (byte) StockChartUtil.getExRightsMode();
    }

    /**
     * Compares only code and exRight, so two instances that differ only in endDate are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Api3371Param that = (Api3371Param) o;

        if (exRight != that.exRight) return false;
        return code.equals(that.code);

    }

    @Override
    public int hashCode() {
        // Also mixes in count, but count is always MAX_SIZE, so equal objects still get equal
        // hashes.
        int result = code.hashCode();
        int i = 31;
        result = i * result + count;
        result = i * result + exRight;
        return result;
    }

    @Override
    public String toString() {
        return "Api3371Param{" +
                "code='" + code + '\'' +
                ", endDate=" + endDate +
                ", count=" + count +
                ", exRight=" + exRight +
                '}';
    }

    /**
     * With no K data, or when refresh is set, endDate is 0. Otherwise the first date of the stored
     * 3371 data becomes the end day, and a param is returned only when it exceeds getKIndexDay();
     * for example, first date 105 against index day 101 gives a request ending at 105, while 101
     * against 101 gives null.
     */
    public static Api3371Param getRequestParam(StockVo stockVo, boolean refresh) {
        if (stockVo == null || TextUtils.isEmpty(stockVo.getCode()))
            return null;
        final String code = stockVo.getCode();
        final int[][] KData = stockVo.getKData();
        int endDate;
        if (KData == null || KData.length == 0 || refresh) {
            endDate = 0;
        } else {
            if ((endDate = stockVo.getStock3371Vo().getFirstDate()) > stockVo.getKIndexDay())
                return new Api3371Param(code, endDate);
            return null;
        }
        return new Api3371Param(code, endDate);
    }

    /**
     * Any non-empty code gives a request with endDate 0.
     */
    public static Api3371Param getRequestParam(String selectedStock) {
        if (TextUtils.isEmpty(selectedStock))
            return null;
        return new Api3371Param(selectedStock, 0);
    }

}
