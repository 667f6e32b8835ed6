/*
 * Holds the same four code-keyed stores as MultiCache plus a fifth that keeps one Double per code,
 * all behind one lazily created shared instance. Entries live separately in each store. removeAll
 * clears a code from all five stores, while removeKline clears it from the KlineData store alone.
 */
package app;

import com.drateto.core.OHLCItem;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.collection.LruCache2;

import app.data.response.KlineData;

public class MultiCacheExt {
    public static MultiCacheExt instance;

    public LruCache2<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache;
    public LruCache2<String, ConcurrentHashMap<String, String>> mapCacheA;
    public LruCache2<String, ConcurrentHashMap<String, String>> mapCacheB;
    public LruCache2<String, KlineData> klineCache;
    public LruCache2<String, Double> doubleCache;
    

    public MultiCacheExt() {
        // All five stores share the limit heap KB / 10, for example 524288 / 10 = 52428 for a 512
        // MB heap.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 10;
        ohlcCache = new LruCache2<>(maxSize);
        mapCacheA = new LruCache2<>(maxSize);
        mapCacheB = new LruCache2<>(maxSize);
        klineCache = new LruCache2<>(maxSize);
        doubleCache = new LruCache2<>(maxSize);
    }

    public static synchronized MultiCacheExt getInstance() {
        if (instance == null) {
            instance = new MultiCacheExt();
        }
        return instance;
    }

    // ==== 快取寫入方法 ====

    public void putOhlc(String code, CopyOnWriteArrayList<OHLCItem> value) {
        // Null lists are skipped so that the previous entry survives; the map and KlineData puts
        // do no such check.
        if (value != null) ohlcCache.put(code, value);
    }



    public void putMapA(String code, ConcurrentHashMap<String, String> value) {
        mapCacheA.put(code, value);
    }

    public void putMapB(String code, ConcurrentHashMap<String, String> value) {
        mapCacheB.put(code, value);
    }

    public void putDouble(String code, double value) {
        // The primitive is boxed to a Double before it is stored, so a value placed here is never
        // null.
        doubleCache.put(code, value);
    }

    // ==== 快取查詢方法 ====

    public KlineData getKline(String code) {
        return klineCache.get(code);
    }

    public CopyOnWriteArrayList<OHLCItem> getOhlc(String code) {
        return ohlcCache.get(code);
    }

    public ConcurrentHashMap<String, String> getMapA(String code) {
        return mapCacheA.get(code);
    }

    public ConcurrentHashMap<String, String> getMapB(String code) {
        return mapCacheB.get(code);
    }

    public Double getDouble(String code) {
        // A missing code yields 0.0 instead of null, so a caller cannot tell an absent value from
        // a stored 0.0. The doubleCache null check only matters if the public field has been
        // cleared from outside.
        if (doubleCache != null && doubleCache.get(code) != null) {
            return doubleCache.get(code);
        }
        return 0.0;
    }

    public void putKline(String code, KlineData value) {
        klineCache.put(code, value);
    }

    public void removeAll(String code) {
        ohlcCache.remove(code);
        mapCacheA.remove(code);
        mapCacheB.remove(code);
        klineCache.remove(code);
        doubleCache.remove(code);
    }

    public void removeKline(String code) {
        this.klineCache.remove(code);
    }
}
