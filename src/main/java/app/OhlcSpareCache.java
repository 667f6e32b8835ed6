package app;

import com.drateto.core.OHLCItem;

import lib.collection.LruCache2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 该类用于缓存OHLC（开、高、低、收）数据，采用LRU（最近最少使用）算法进行管理。
 * 使用单例模式确保在整个应用中只有一个缓存实例。
 */
public class OhlcSpareCache {
    // 单例实例
    public static OhlcSpareCache instance;
    
    // 存储OHLC数据的缓存Map
    public LruCache2<String, CopyOnWriteArrayList<OHLCItem>> ohlcMap;

    /**
     * 构造函数，初始化缓存。
     * 计算缓存大小为最大可用内存的1/8，以KB为单位。
     */
    public OhlcSpareCache() {
        // Converting the byte count to KB before the cast keeps it within int range.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // 通过Runtime类的静态方法获取JVM能够从系统中获取的最大内存量，然后除以1024转换为KB单位。
        // One eighth of the heap in KB, e.g. 2097152 KB of heap gives 262144.
        int cacheSize = maxMemory / 8; // 计算缓存大小为JVM最大内存的1/8
        ohlcMap = new LruCache2<>(cacheSize); // 初始化LruCache2存储OHLC数据
    }

    /**
     * 获取OhlcSpareCache的唯一实例。
     * @return OhlcSpareCache实例
     */
    public static synchronized OhlcSpareCache getInstance() {
        // Synchronized, so callers racing here on first use get the same instance.
        if (instance == null) {
            instance = new OhlcSpareCache();
        }
        return instance;
    }

    /**
     * 将OHLC数据存入缓存。
     * @param key 数据的唯一标识
     * @param value 要存储的OHLC数据列表
     */
    public void putOhlc(String key, CopyOnWriteArrayList<OHLCItem> value) {
        ohlcMap.put(key, value);
    }

    /**
     * 从缓存中获取OHLC数据。
     * @param key 数据的唯一标识
     * @return 对应的OHLC数据列表，如果不存在则返回null
     */
    public CopyOnWriteArrayList<OHLCItem> getOhlc(String key){
        return ohlcMap.get(key);
    }
}
