/*
 * Tick snapshot payload: a symbol and market with their TickItem list.
 */
package app.data.response;

import com.drateto.core.bean.TickItem;

import java.util.List;

/**
 * 盘口快照 - 自定义数据结构
 */
public class TickResponse extends BaseData {
    public String symbol;
    public String market;
    public List<TickItem> ticks;
}
