/*
 * Snapshot of one code's OHLC bars, with the share-capital (GBItem) and adjustment (FQItem) lists
 * named in the field comments.
 */
package app.data.response;

import com.drateto.core.OHLCItem;
import com.drateto.core.parser.FQItem;
import com.drateto.core.parser.GBItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class StockSnapshot extends BaseData {
    public String code;
    public CopyOnWriteArrayList<OHLCItem> ohlcItems;
    public ArrayList<GBItem> gbItems;//股本信息
    public CopyOnWriteArrayList<FQItem> fqItems;//复权信息
    /**
     * Start, end and update times are raw longs; no unit is fixed here.
     */
    public long startTime;
    public long endTime;
    public long updateTime;
}
