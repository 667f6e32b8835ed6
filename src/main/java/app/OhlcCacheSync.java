/*
 * Holds one shared, lazily created LruCache2 of OHLC lists keyed by string, sized at the heap
 * limit in KB divided by 8.
 */
package app;

import com.drateto.core.OHLCItem;

import java.util.concurrent.CopyOnWriteArrayList;

import lib.collection.LruCache2;

public class OhlcCacheSync {
    public static OhlcCacheSync instance;
    public LruCache2<String, CopyOnWriteArrayList<OHLCItem>> cache;

    public OhlcCacheSync() {
        int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cache = new LruCache2<>(maxMem / 8);
    }

    public static synchronized OhlcCacheSync getInstance() {
        if (instance == null) instance = new OhlcCacheSync();
        return instance;
    }

    public void putOhlc(String key, CopyOnWriteArrayList<OHLCItem> data) {
        // Writes lock on the cache object itself, so concurrent putOhlc calls run one at a time,
        // while getOhlc takes no such lock.
        synchronized (cache) {
            cache.put(key, data);
        }
    }

    public CopyOnWriteArrayList<OHLCItem> getOhlc(String key) {
        return cache.get(key);
    }

}
