/*
 * Abstract chooser that returns a column source fitted to a given stock.
 */
package app.stock.detail.columns;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 列物工厂抽象 —— 根据StockVo决定使用那种列表格式。
 */
public abstract class ColumnFactory {
    public abstract ColumnSource create(StockVo stockVo);
}
