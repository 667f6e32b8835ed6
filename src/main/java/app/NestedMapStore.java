/*
 * Holds one map from string keys to inner HashMaps, created when the class loads. Removing a
 * single key and removing many keys both synchronize on the instance.
 */
package app;

import java.util.HashMap;

/**
 * 内存缓存
 */
public class NestedMapStore {

    public static NestedMapStore instance = new NestedMapStore();
    public final HashMap<String, HashMap<String, ?>> cacheMap = new HashMap();

    public NestedMapStore() {}

    public static NestedMapStore getInstance() {
        return instance;
    }

    public synchronized void removeKey(String key) {
        cacheMap.remove(key);
    }

    /**
     * A null array returns at once. A null entry inside the array is passed to HashMap.remove,
     * which accepts null keys.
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
