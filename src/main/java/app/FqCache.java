package app;

import com.drateto.core.parser.FQItem;

import java.util.concurrent.CopyOnWriteArrayList;

import lib.collection.LruCache2;

/**
 * Stores FQItem lists with capacity one eighth of the heap limit in KB; lazy creation is
 * synchronized.
 */
public class FqCache {
    public static FqCache instance;
    public LruCache2<String, CopyOnWriteArrayList<FQItem>> cache;

    public FqCache() {
        int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cache = new LruCache2<>(maxMem / 8);
    }

    public static synchronized FqCache getInstance() {
        if (instance == null) instance = new FqCache();
        return instance;
    }

    public void putFq(String key, CopyOnWriteArrayList<FQItem> data) {
        cache.put(key, data);
    }

    public CopyOnWriteArrayList<FQItem> getFq(String key) {
        return cache.get(key);
    }
}
