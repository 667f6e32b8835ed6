/*
 * Maps a stock to one column layout through an ordered chain of type, market, extend-rank and
 * status checks, then loads the chosen layout with that stock before returning it, so callers
 * receive filled arrays.
 */
package app.stock.detail.columns;

import com.android.dazhihui.ui.model.stock.StockVo;

import app.trade.protocol.TradeConfig;
import app.util.StockClassifier;

/**
 * 默认列工厂 —— 根据StockVo判定类型并装载。
 */
public class DefaultColumnFactory extends ColumnFactory {
    @Override
    public ColumnSource create(StockVo stockVo) {
        ColumnSource columns;
        // The first matching branch wins; for example a type-12 stock with extend rank 140 gets
        // convertible-bond columns, not REIT columns.
        if (StockClassifier.isType12Vo(stockVo)) {
            columns = new ConvertibleBondColumns();
        } else if (stockVo.getStockExtendRank() == 140) {
            columns = new ReitColumns();
        } else if (StockClassifier.isType10Match01(stockVo.getType(), stockVo.getMarketType())
                && TradeConfig.isAfterHourTrade()) {
            /* 盘后量 */
            columns = new AfterHoursColumns();
        } else if (StockClassifier.hasBit19Vo(stockVo)) {
            /* 标准 */
            columns = new StandardColumns();
        } else if ((stockVo.getStockExtendRank() == 128 || stockVo.getStockExtendRank() == 129)
                && (stockVo.getType() == 1 || stockVo.getType() == 16)) {
            /* 注册制 */
            columns = new RegistrationColumns();
        } else if ((stockVo.getStockExtendRank() == 131 || stockVo.getStockExtendRank() == 138 || stockVo.getStockExtendRank() == 139)
                && (stockVo.getType() == 1 || stockVo.getType() == 16)) {
            // Reached only for extend rank 131, 138 or 139 with type 1 or 16 when none of the
            // earlier branches matched.
            columns = new ListedColumns();
        } else {
            /* 分时列 */
            columns = new MinuteColumns();
        }
        columns.load(stockVo);
        return columns;
    }
}
