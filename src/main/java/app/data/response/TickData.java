/*
 * Payload holding one symbol's list of TickItem entries.
 */
package app.data.response;

import com.drateto.core.bean.TickItem;

import java.util.List;

public class TickData extends BaseData {
    public String symbol;
    public List<TickItem> ticks;
}
