/*
 * Holds one shared LruCache2 of GBItem lists keyed by string, created on the first getInstance
 * call.
 */
package app;

import com.drateto.core.parser.GBItem;

import java.util.ArrayList;

import lib.collection.LruCache2;

public class GbCache {
    public static GbCache instance;
    public LruCache2<String, ArrayList<GBItem>> cache;

    public GbCache() {
        int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The limit is the heap limit in KB divided by 8, so a 256 MB heap gives 262144 / 8 =
        // 32768.
        cache = new LruCache2<>(maxMem / 8);
    }

    public static synchronized GbCache getInstance() {
        if (instance == null) instance = new GbCache();
        return instance;
    }

    public void putGb(String key, ArrayList<GBItem> data) {
        cache.put(key, data);
    }

    public ArrayList<GBItem> getGb(String key) {
        return cache.get(key);
    }
}
