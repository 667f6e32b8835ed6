/*
 * Bundles four LruCache2 stores that share the same code key: OHLC lists, two string-to-string
 * maps and KlineData. All callers share one lazily created instance. Each store is written and
 * read on its own by code, so an entry in one store says nothing about the others. removeAll drops
 * a code from all four at once so that stale pieces of the same code do not linger in the other
 * stores.
 */
package app;

import com.drateto.core.OHLCItem;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.collection.LruCache2;

import app.data.response.KlineData;

public class MultiCache {
    public static MultiCache instance;

    public LruCache2<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache;
    public LruCache2<String, ConcurrentHashMap<String, String>> mapCacheA;
    public LruCache2<String, ConcurrentHashMap<String, String>> mapCacheB;
    public LruCache2<String, KlineData> klineCache;


    public MultiCache() {
        // Every store gets the same limit, the heap limit in KB divided by 10. For a 256 MB heap
        // that is 262144 / 10 = 26214, with integer division dropping the rest.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 10;
        ohlcCache = new LruCache2<>(maxSize);
        mapCacheA = new LruCache2<>(maxSize);
        mapCacheB = new LruCache2<>(maxSize);
        klineCache = new LruCache2<>(maxSize);
    }

    /**
     * Lazy creation, synchronized so that threads calling this at the same time share one
     * instance.
     */
    public static synchronized MultiCache getInstance() {
        if (instance == null) {
            instance = new MultiCache();
        }
        return instance;
    }

    // ==== 快取寫入方法 ====

    public void putOhlc(String code, CopyOnWriteArrayList<OHLCItem> value) {
        // A null list is ignored rather than stored, so any earlier list for the code stays in
        // place; the map and KlineData puts hand null to LruCache2 unchecked.
        if (value != null) ohlcCache.put(code, value);
    }



    public void putMapA(String code, ConcurrentHashMap<String, String> value) {
        mapCacheA.put(code, value);
    }

    public void putMapB(String code, ConcurrentHashMap<String, String> value) {
        mapCacheB.put(code, value);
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


    public void putKline(String code, KlineData value) {
        klineCache.put(code, value);
    }

    public void removeAll(String code) {
        ohlcCache.remove(code);
        mapCacheA.remove(code);
        mapCacheB.remove(code);
        klineCache.remove(code);
    }

    /**
     * Clears only the KlineData entry and leaves the code's OHLC list and both maps cached.
     */
    public void removeKline(String code) {
        this.klineCache.remove(code);
    }
}
