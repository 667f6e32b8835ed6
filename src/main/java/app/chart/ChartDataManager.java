/*
 * Routes chart data reads and writes to per-period cache singletons, choosing the cache by a tag
 * string such as "dayk", "m5" or "ChartTypeOneDay". Most methods are a switch that forwards the
 * call unchanged to the chosen cache. Only the two intraday tags, "ChartTypeFiveDay" and
 * "ChartTypeOneDay", also carry pre-close maps, IOPV maps, a quote and removal calls, and only
 * "ChartTypeOneDay" keeps a last price. Unmatched tags fall through to a default: an empty
 * collection, null, 0 or no action. Average volumes live in this object's own map, and a separate
 * cache keyed by code alone sits beside the per-period ones.
 */
package app.chart;

import com.drateto.core.OHLCItem;

import app.OhlcCache2;
import app.OhlcCacheSync;
import app.OhlcCacheD;
import app.OhlcCacheB;
import app.OhlcCacheE;
import app.OhlcCacheC;
import app.OhlcCacheF;
import app.OhlcCopyCache;
import app.MultiCache;
import app.MultiCacheExt;
import app.OhlcCache;
import app.OhlcAltCache;
import app.OhlcSpareCache;
import app.data.response.KlineData;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// 图表数据管理器
public class ChartDataManager {

    //单例模式
    public static ChartDataManager instance;

    /**
     * Lazily creates the shared instance; the null check is repeated inside the lock so that two
     * threads which both saw null still construct only one object.
     */
    public static ChartDataManager getInstance() {
        //i 获取单例实例
        if (instance == null) {
            synchronized (ChartDataManager.class) {
                if (instance == null) {
                    instance = new ChartDataManager();
                }
            }
        }
        return instance;
    }

    //i 获取分时图数据
    public CopyOnWriteArrayList<OHLCItem> getIntradayData(String tag, String code) {
        // Only the two intraday tags are served here, so any other tag, including "dayk", yields a
        // fresh empty list. A null tag throws NullPointerException from the string switch, as in
        // every switch of this class.
        switch (tag) {
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getOhlc(code);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getOhlc(code);
        }
        // The empty list is created on each call and never stored, so adding items to it does not
        // reach any cache.
        return new CopyOnWriteArrayList<>();
    }

    //i 保存图表数据
    public void saveChartData(String tag, String code, CopyOnWriteArrayList<OHLCItem> data) {
        //i 将数据保存到对应的缓存
        switch (tag) {
            // Each of the twelve tags maps to its own cache, and getChartData uses the same
            // mapping, so data saved under "m5" is read back only with "m5". An unknown tag is
            // silently ignored.
            case "dayk":
                OhlcCache2.getInstance().putOhlc(code, data);
                break;
            case "ChartTypeFiveDay":
                MultiCache.getInstance().putOhlc(code, data);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().putOhlc(code, data);
                break;
            case "m1":
                OhlcCacheB.getInstance().putOhlc(code, data);
                break;
            case "m5":
                OhlcCacheC.getInstance().putOhlc(code, data);
                break;
            case "m15":
                OhlcCacheD.getInstance().putOhlc(code, data);
                break;
            case "m30":
                OhlcCacheE.getInstance().putOhlc(code, data);
                break;
            case "m60":
                OhlcCacheF.getInstance().putOhlc(code, data);
                break;
            case "m120":
                OhlcCacheSync.getInstance().putOhlc(code, data);
                break;
            case "weekk":
                OhlcAltCache.getInstance().putOhlc(code, data);
                break;
            case "monthk":
                OhlcCopyCache.getInstance().putOhlc(code, data);
                break;
            case "yeark":
                OhlcSpareCache.getInstance().putOhlc(code, data);
                break;
        }
    }

    //i 获取图表数据
    public CopyOnWriteArrayList<OHLCItem> getChartData(String tag, String code) {
        //i 从相应的缓存中获取数据
        switch (tag) {
            // For the two intraday tags this returns the same caches as getIntradayData, so both
            // getters agree on intraday data.
            case "dayk":
                return OhlcCache2.getInstance().getOhlc(code);
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getOhlc(code);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getOhlc(code);
            case "m1":
                return OhlcCacheB.getInstance().getOhlc(code);
            case "m5":
                return OhlcCacheC.getInstance().getOhlc(code);
            case "m15":
                return OhlcCacheD.getInstance().getOhlc(code);
            case "m30":
                return OhlcCacheE.getInstance().getOhlc(code);
            case "m60":
                return OhlcCacheF.getInstance().getOhlc(code);
            case "m120":
                return OhlcCacheSync.getInstance().getOhlc(code);
            case "weekk":
                return OhlcAltCache.getInstance().getOhlc(code);
            case "monthk":
                return OhlcCopyCache.getInstance().getOhlc(code);
            case "yeark":
                return OhlcSpareCache.getInstance().getOhlc(code);
        }
        // Unknown tags get a new empty list rather than null, so callers can iterate without a
        // null check.
        return new CopyOnWriteArrayList<>();
    }

    //i 清除图表数据
    public void clearChartData(String tag, String code) {
        //i 根据类型清除缓存数据
        switch (tag) {
            // Only the intraday caches are cleared; for "dayk" or the minute tags this call does
            // nothing.
            case "ChartTypeFiveDay":
                MultiCache.getInstance().removeAll(code);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().removeAll(code);
                break;
        }
    }

    /**
     * Stores the pre-close map through putMapA of the intraday cache chosen by the period, where
     * getPreClosePrices reads it back through getMapA; other periods drop the map.
     */
    public void putPreClosePrices(String mCurrentPeriod, String mCode, ConcurrentHashMap<String, String> stringStringConcurrentHashMap) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                MultiCache.getInstance().putMapA(mCode, stringStringConcurrentHashMap);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().putMapA(mCode, stringStringConcurrentHashMap);
                break;
        }
    }

    /**
     * Same routing as putPreClosePrices, but into the second map slot (putMapB), which
     * getPreIopvPrices reads.
     */
    public void putPreIopvPrices(String mCurrentPeriod, String mCode, ConcurrentHashMap<String, String> stringStringConcurrentHashMap) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                MultiCache.getInstance().putMapB(mCode, stringStringConcurrentHashMap);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().putMapB(mCode, stringStringConcurrentHashMap);
                break;
        }
    }

    /**
     * Reads the map stored by putPreIopvPrices; other periods get a fresh empty map that is not
     * stored anywhere.
     */
    public ConcurrentHashMap<String, String> getPreIopvPrices(String mCurrentPeriod, String mCode) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getMapB(mCode);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getMapB(mCode);
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * Takes the code first and the period second, the reverse of the other getters. Non-intraday
     * periods return null rather than an empty object, so callers must check for null.
     */
    public KlineData getQuote(String mCode, String mCurrentPeriod) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getKline(mCode);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getKline(mCode);
        }
        return null;
    }

    /**
     * The period is the last parameter here; for periods other than the two intraday ones nothing
     * is stored.
     */
    public void putQuote(String mCode, KlineData quoteData, String mCurrentPeriod) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                MultiCache.getInstance().putKline(mCode, quoteData);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().putKline(mCode, quoteData);
                break;
        }
    }

    /**
     * Reads the map written by putPreClosePrices; other periods get a fresh empty map that is not
     * stored.
     */
    public ConcurrentHashMap<String, String> getPreClosePrices(String mCurrentPeriod, String mCode) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getMapA(mCode);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getMapA(mCode);
        }
        return new ConcurrentHashMap<>();
    }

    /** Average volume per minute of the previous days, per chart type and code (the volume-ratio base); 0 unknown. */
    private final ConcurrentHashMap<String, Double> averageVolumes = new ConcurrentHashMap<>();

    /**
     * The key joins type and code with an underscore, e.g. ("ChartTypeOneDay", "600000") gives
     * "ChartTypeOneDay_600000"; a later put with the same pair overwrites the earlier value.
     */
    public void putAverageVolume(String chartType, String code, double volume) {
        averageVolumes.put(chartType + "_" + code, volume);
    }

    public double getAverageVolume(String chartType, String code) {
        Double v = averageVolumes.get(chartType + "_" + code);
        // A missing key is mapped to 0 before unboxing, since unboxing a null Double would throw.
        return v == null ? 0 : v;
    }

    //i 清除缓存
    public void clearCache(String code) {
        // Works on the period-independent OhlcCache cache, keyed by code alone.
        OhlcCache.getInstance().removeOhlc(code);
    }

    //i 获取缓存数据
    public CopyOnWriteArrayList<OHLCItem> getCachedChartData(String code) {
        // Reads the code-only cache that cacheChartData fills and clearCache empties; no period
        // tag plays a part.
        return OhlcCache.getInstance().getOhlc(code);
    }

    //i 缓存图表数据
    public void cacheChartData(String code, CopyOnWriteArrayList<OHLCItem> data) {
        //i 将数据保存到缓存
        OhlcCache.getInstance().putOhlc(code, data);
    }

    //i 移除图表数据
    public void removeChartData(String code, String mCurrentPeriod) {
        //i 从缓存中移除指定的周期数据
        switch (mCurrentPeriod) {
            // Calls removeKline on the same cache that putQuote writes through putKline; the OHLC
            // list saved by saveChartData is not touched here.
            case "ChartTypeFiveDay":
                MultiCache.getInstance().removeKline(code);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().removeKline(code);
                break;
        }
    }

    //i 获取最新价格
    public double getLastPrice(String typeStr, String code) {
        // Only "ChartTypeOneDay" keeps a last price; every other type returns 0, which callers
        // cannot tell apart from a stored price of 0.
        switch (typeStr) {
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getDouble(code);
        }
        return 0;
    }

    //i 保存最新价格
    public void putLastPrice(String typeStr, String code, double price) {
        // Other types drop the price, so getLastPrice keeps returning 0 for them.
        switch (typeStr) {
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().putDouble(code, price);
        }
    }
}
