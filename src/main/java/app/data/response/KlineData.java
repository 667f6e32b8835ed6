package app.data.response;

import com.drateto.core.OHLCItem;
import d.q.a.search.line.LineData;
import d.q.a.timezone.TimeZoneConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * K线数据 - 自定义数据结构
 */
public class KlineData extends BaseData {
    public String period;
    public float openPrice;
    public float highPrice;
    public float lowPrice;
    public String code;
    public String symbol;
    /**
     * The list is copy-on-write, so readers can iterate while another thread replaces or appends
     * items.
     */
    public CopyOnWriteArrayList<OHLCItem> ohlcItems;
    public int count;
    /**
     * Both maps are concurrent; neither accepts null keys or values, so a null put throws.
     */
    public ConcurrentHashMap<String, String> attributes;
    public LineData cache;
    public float closePrice;
    public Map<String, List<TimeZoneConfig>> groupedRecords;
    public ArrayList<String> keys;
    public ConcurrentHashMap<String, String> cacheMap;
    /** Chart points (minute or day bars) as QuoteChartBuilder assembles them. */
    public CopyOnWriteArrayList<OHLCItem> items;
    /** Trade date of the data (yyyyMMdd...). */
    public String dateTime;
    /** Trade dates the chart spans, oldest first. */
    public ArrayList<String> tradeDates;
    /** Previous close and previous IOPV per trade date (yyyyMMdd). */
    public ConcurrentHashMap<String, String> preClosePrices;
    public ConcurrentHashMap<String, String> preIopvPrices;
    /** Trading sessions per trade date. */
    public Map<String, List<TimeZoneConfig>> tradeSessions;
    public int pointCount;
    public float high, low, maxPrice, minPrice, preClosePrice, maxChangeRate;
    public LineData summary;
}
