/*
 * Holds one map from string keys to inner HashMaps, created eagerly when the class loads.
 * removeKeys deletes keys under the instance lock.
 */
package app;

import java.util.HashMap;

/**
 * 内存缓存：每个键对应一个嵌套的HashMap
 */
public class NestedMapCache {

    public static NestedMapCache instance = new NestedMapCache();
    public final HashMap<String, HashMap<String, ?>> cacheMap = new HashMap();

    public NestedMapCache() {

    }

    public static NestedMapCache getInstance() {
        return instance;
    }

    /**
     * Only a null array is rejected. An empty array loops zero times and leaves the map unchanged.
     */
    public synchronized void removeKeys(String[] keys) {
        if (null == keys) {
            return;
        }

        for (String key : keys) {
            cacheMap.remove(key);
        }
    }
}
