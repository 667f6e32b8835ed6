package app;

import com.drateto.core.OHLCItem;

import lib.collection.LruCache2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 缓存OHLC（开、高、低、收）数据的工具类。
 * 该类使用LRU（最近最少使用）算法管理缓存数据，以优化内存使用和访问速度。
 */
public class OhlcAltCache {
    public static OhlcAltCache instance; // 单例实例
    public LruCache2<String, CopyOnWriteArrayList<OHLCItem>> ohlcMap; // OHLC数据缓存映射

    /**
     * 构造函数，初始化OHLC缓存。
     * 计算缓存大小为最大可用内存的1/8，以KB为单位。
     */
    public OhlcAltCache() {
        // The division by 1024 happens on the long value, so the cast to int stays in range for
        // real heap sizes.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // 通过Runtime类的静态方法获取JVM能够从系统中获取的最大内存量，然后除以1024转换为KB单位。
        // For a 1 GB heap this gives 131072 units of capacity.
        int cacheSize = maxMemory / 8; // 计算缓存大小为JVM最大内存的1/8
        ohlcMap = new LruCache2<>(cacheSize); // 初始化缓存映射
    }

    /**
     * 获取OHLC缓存的单例实例。
     * @return OHLC缓存的单例实例
     */
    public static synchronized OhlcAltCache getInstance() {
        // Synchronized lazy init, so racing callers share one instance.
        if (instance == null) {
            instance = new OhlcAltCache(); // 初始化单例实例
        }
        return instance; // 返回单例实例
    }

    /**
     * 将OHLC数据存入缓存。
     * @param key 数据的键
     * @param value OHLC数据列表
     */
    public void putOhlc(String key, CopyOnWriteArrayList<OHLCItem> value) {
        ohlcMap.put(key, value); // 将数据存入缓存
    }

    /**
     * 从缓存中获取OHLC数据。
     * @param key 数据的键
     * @return 对应的OHLC数据列表，如果不存在则返回null
     */
    public CopyOnWriteArrayList<OHLCItem> getOhlc(String key){
        return ohlcMap.get(key); // 从缓存中获取数据
    }
}
