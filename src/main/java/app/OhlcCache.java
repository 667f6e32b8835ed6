/*
 * Holds one shared LruCache2 of OHLC lists keyed by string, created eagerly when the class loads
 * rather than on the first getInstance call.
 */
package app;

import com.drateto.core.OHLCItem;

import lib.collection.LruCache2;

import java.util.concurrent.CopyOnWriteArrayList;

public class OhlcCache {
    public static OhlcCache instance = new OhlcCache();
    public LruCache2<String, CopyOnWriteArrayList<OHLCItem>> cache;

    public OhlcCache() {
        int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The limit is heap KB divided by 10, so a 256 MB heap gives 262144 / 10 = 26214.
        cache = new LruCache2<>(maxMem / 10);
    }

    public static OhlcCache getInstance() {
        return instance;
    }

    public void putOhlc(String key, CopyOnWriteArrayList<OHLCItem> data) {
        cache.put(key, data);
    }

    public CopyOnWriteArrayList<OHLCItem> getOhlc(String key) {
        return cache.get(key);
    }

    public void removeOhlc(String key) {
        cache.remove(key);
    }

}
