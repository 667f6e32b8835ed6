package app.base.core.util;

import com.android.dazhihui.ui.model.stock.StockVo;

import app.util.StockClassifier;

/** Stock-kind checks for the minute chart's index strip. */
public final class StockTypeUtils {

    private StockTypeUtils() {
    }

    /** The main Shanghai/Shenzhen indexes. */
    public static boolean isIndexStock(String code) {
        return code != null && StockClassifier.isIndexCode(code);
    }

    /** Codes whose tick data carries the active-fund (long/short switch) lines: the two composite indexes. */
    public static boolean isActiveFundCode(String code) {
        return code != null && StockClassifier.isShIndexCode(code);
    }

    /** Indexes (type 0) and bonds (type 3) have no fund-flow (资金流向) data. */
    public static boolean isNoZjlxType(int type) {
        return type == 0 || type == 3;
    }

    /** Volumes counted in shares rather than lots, shown as values. */
    public static boolean isValueFormatStock(StockVo vo) {
        return vo != null && StockClassifier.hasBit5Vo(vo);
    }

    /** Bond volumes are plain numbers. */
    public static boolean isNumberFormatStock(StockVo vo) {
        return vo != null && vo.getType() == 3;
    }
}
