package app.chart;

import com.drateto.core.OHLCItem;

import app.DayKlineCache;
import app.Minute120KlineCache;
import app.Minute15KlineCache;
import app.Minute1KlineCache;
import app.Minute30KlineCache;
import app.Minute5KlineCache;
import app.Minute60KlineCache;
import app.MonthKlineCache;
import app.MultiCache;
import app.MultiCacheExt;
import app.OhlcManager;
import app.WeekKlineCache;
import app.YearKlineCache;
import app.data.response.KlineData;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// 图表数据管理器
public class ChartDataManager {

    //单例模式
    public static ChartDataManager instance;

    /**
     * Double-checked without volatile, so another thread may see the instance before construction
     * finishes.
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
        // Only the five-day and one-day tags are served; other tags get a fresh empty list.
        switch (tag) {
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getOhlc(code);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getOhlc(code);
        }
        // The empty list is not stored, so changes to it are lost.
        return new CopyOnWriteArrayList<>();
    }

    //i 保存图表数据
    public void saveChartData(String tag, String code, CopyOnWriteArrayList<OHLCItem> data) {
        //i 将数据保存到对应的缓存
        switch (tag) {
            // Tags without a case are silently ignored and the data is not stored.
            case "dayk":
                DayKlineCache.getInstance().putOhlc(code, data);
                break;
            case "ChartTypeFiveDay":
                MultiCache.getInstance().putOhlc(code, data);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().putOhlc(code, data);
                break;
            case "m1":
                Minute1KlineCache.getInstance().putOhlc(code, data);
                break;
            case "m5":
                Minute5KlineCache.getInstance().putOhlc(code, data);
                break;
            case "m15":
                Minute15KlineCache.getInstance().putOhlc(code, data);
                break;
            case "m30":
                Minute30KlineCache.getInstance().putOhlc(code, data);
                break;
            case "m60":
                Minute60KlineCache.getInstance().putOhlc(code, data);
                break;
            case "m120":
                Minute120KlineCache.getInstance().putOhlc(code, data);
                break;
            case "weekk":
                WeekKlineCache.getInstance().putOhlc(code, data);
                break;
            case "monthk":
                MonthKlineCache.getInstance().putOhlc(code, data);
                break;
            case "yeark":
                YearKlineCache.getInstance().putOhlc(code, data);
                break;
        }
    }

    //i 获取图表数据
    public CopyOnWriteArrayList<OHLCItem> getChartData(String tag, String code) {
        //i 从相应的缓存中获取数据
        switch (tag) {
            case "dayk":
                return DayKlineCache.getInstance().getOhlc(code);
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getOhlc(code);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getOhlc(code);
            case "m1":
                return Minute1KlineCache.getInstance().getOhlc(code);
            case "m5":
                return Minute5KlineCache.getInstance().getOhlc(code);
            case "m15":
                return Minute15KlineCache.getInstance().getOhlc(code);
            case "m30":
                return Minute30KlineCache.getInstance().getOhlc(code);
            case "m60":
                return Minute60KlineCache.getInstance().getOhlc(code);
            case "m120":
                return Minute120KlineCache.getInstance().getOhlc(code);
            case "weekk":
                return WeekKlineCache.getInstance().getOhlc(code);
            case "monthk":
                return MonthKlineCache.getInstance().getOhlc(code);
            case "yeark":
                return YearKlineCache.getInstance().getOhlc(code);
        }
        // Unknown tags get an unstored empty list rather than null.
        return new CopyOnWriteArrayList<>();
    }

    //i 清除图表数据
    public void clearChartData(String tag, String code) {
        //i 根据类型清除缓存数据
        switch (tag) {
            // Only intraday caches are cleared; kline period caches are left untouched.
            case "ChartTypeFiveDay":
                MultiCache.getInstance().removeAll(code);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().removeAll(code);
                break;
        }
    }

    public void putChartInfo(String mCurrentPeriod, String mCode, ConcurrentHashMap<String, String> stringStringConcurrentHashMap) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                MultiCache.getInstance().putChartInfo(mCode, stringStringConcurrentHashMap);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().putChartInfo(mCode, stringStringConcurrentHashMap);
                break;
        }
    }

    public void putChartStats(String mCurrentPeriod, String mCode, ConcurrentHashMap<String, String> stringStringConcurrentHashMap) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                MultiCache.getInstance().putChartStats(mCode, stringStringConcurrentHashMap);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().putChartStats(mCode, stringStringConcurrentHashMap);
                break;
        }
    }

    public ConcurrentHashMap<String, String> getChartStats(String mCurrentPeriod, String mCode) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getChartStats(mCode);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getChartStats(mCode);
        }
        // Unknown periods get an empty map, while getQuote returns null instead.
        return new ConcurrentHashMap<>();
    }

    public KlineData getQuote(String mCode, String mCurrentPeriod) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getQuote(mCode);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getQuote(mCode);
        }
        // Callers must handle null for any period other than the two intraday ones.
        return null;
    }

    public void putQuote(String mCode, KlineData quoteData, String mCurrentPeriod) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                MultiCache.getInstance().putQuote(mCode, quoteData);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().putQuote(mCode, quoteData);
                break;
        }
    }

    public ConcurrentHashMap<String, String> getChartInfo(String mCurrentPeriod, String mCode) {
        switch (mCurrentPeriod) {
            case "ChartTypeFiveDay":
                return MultiCache.getInstance().getChartInfo(mCode);
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getChartInfo(mCode);
        }
        return new ConcurrentHashMap<>();
    }

    //i 清除缓存
    public void clearCache(String code) {
        // Works on the period-independent OhlcManager cache, keyed by code alone.
        OhlcManager.getInstance().removeOhlc(code);
    }

    //i 获取缓存数据
    public CopyOnWriteArrayList<OHLCItem> getCachedChartData(String code) {
        return OhlcManager.getInstance().getOhlc(code);
    }

    //i 缓存图表数据
    public void cacheChartData(String code, CopyOnWriteArrayList<OHLCItem> data) {
        //i 将数据保存到缓存
        OhlcManager.getInstance().putOhlc(code, data);
    }

    //i 移除图表数据
    public void removeChartData(String code, String mCurrentPeriod) {
        //i 从缓存中移除指定的周期数据
        switch (mCurrentPeriod) {
            // Only the quote is removed; OHLC data, info and stats stay cached.
            case "ChartTypeFiveDay":
                MultiCache.getInstance().removeQuote(code);
                break;
            case "ChartTypeOneDay":
                MultiCacheExt.getInstance().removeQuote(code);
                break;
        }
    }

    //i 获取最新价格
    public double getLastPrice(String typeStr, String code) {
        // Only the one-day tag stores a last price; every other tag reads 0.
        switch (typeStr) {
            case "ChartTypeOneDay":
                return MultiCacheExt.getInstance().getDouble(code);
        }
        return 0;
    }

    //i 保存最新价格
    public void putLastPrice(String typeStr, String code, double price) {
        switch (typeStr) {
            case "ChartTypeOneDay":
                // The one case needs no break because it is the last one.
                MultiCacheExt.getInstance().putLastPrice(code, price);
        }
    }
}
