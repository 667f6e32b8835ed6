/*
 * Holds one shared LruCache2 of OHLC lists keyed by string, and callers put and get whole lists by
 * key through the instance that getInstance returns.
 */
package app;

import com.drateto.core.OHLCItem;

import java.util.concurrent.CopyOnWriteArrayList;

import lib.collection.LruCache2;

/**
 * One eighth of the heap limit in KB; lazy creation is guarded against threads racing.
 */
public class OhlcCacheC {
  public static OhlcCacheC instance;
    public LruCache2<String, CopyOnWriteArrayList<OHLCItem>> cache;

    public OhlcCacheC() {
        int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // A 256 MB heap gives 268435456 / 1024 = 262144 KB, and dividing by 8 leaves 32768 as the
        // LruCache2 limit.
        cache = new LruCache2<>(maxMem / 8);
    }

    public static synchronized OhlcCacheC getInstance() {
        if (instance == null) instance = new OhlcCacheC();
        return instance;
    }

    public void putOhlc(String key, CopyOnWriteArrayList<OHLCItem> data) {
        cache.put(key, data);
    }

    public CopyOnWriteArrayList<OHLCItem> getOhlc(String key) {
        return cache.get(key);
    }
}
