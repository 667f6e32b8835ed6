package app;

import com.drateto.core.OHLCItem;

import lib.collection.LruCache2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * K线数据缓存实现类2，使用LRU算法管理缓存，确保访问频繁的数据优先保留在内存中。
 * 该类采用单例模式实现，提供对OHLC（开盘价、最高价、最低价、收盘价）数据的高效缓存管理。
 */
public class OhlcCache2 {
    public static OhlcCache2 instance; // 单例实例
    public LruCache2<String, CopyOnWriteArrayList<OHLCItem>> ohlcMap; // K线数据缓存映射

    /**
     * 构造函数，初始化OhlcCache2实例。
     * 计算缓存大小为最大可用内存的1/8，以KB为单位。
     */
    public OhlcCache2() {
        // maxMemory is a long in bytes; dividing by 1024 first keeps the int cast in range, e.g. a
        // 512 MB heap gives 524288 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // 通过Runtime类的静态方法获取JVM能够从系统中获取的最大内存量，然后除以1024转换为KB单位。
        // The capacity is in KB only if the cache sizes entries in KB; a 524288 KB heap gives
        // 65536.
        int cacheSize = maxMemory / 8; // 计算缓存大小为JVM最大内存的1/8
        ohlcMap = new LruCache2<>(cacheSize); // 初始化LruCache2存储K线数据，键类型为String，值类型为CopyOnWriteArrayList<OHLCItem>
    }

    /**
     * 获取OhlcCache2的单例实例。
     *
     * @return OhlcCache2的单例实例
     */
    public static synchronized OhlcCache2 getInstance() {
        // The null check is synchronized, so two threads arriving together share one instance.
        if (instance == null) {
            instance = new OhlcCache2(); // 如果实例未初始化，则创建新实例
        }
        return instance; // 返回单例实例
    }

    /**
     * 将K线数据存入缓存。
     *
     * @param key 数据的键，用于标识数据
     * @param value K线数据列表，类型为CopyOnWriteArrayList<OHLCItem>
     */
    public void putOhlc(String key, CopyOnWriteArrayList<OHLCItem> value) {
        ohlcMap.put(key, value); // 将K线数据存入LRU缓存
    }

    /**
     * 从缓存中获取K线数据。
     *
     * @param key 数据的键
     * @return 对应的K线数据列表，类型为CopyOnWriteArrayList<OHLCItem>
     */
    public CopyOnWriteArrayList<OHLCItem> getOhlc(String key){
        return ohlcMap.get(key); // 从LRU缓存中获取K线数据
    }
}
