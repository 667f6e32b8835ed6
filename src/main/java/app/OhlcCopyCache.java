package app;

import com.drateto.core.OHLCItem;

import lib.collection.LruCache2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * OhlcCopyCache类是一个单例模式的缓存工具类，用于管理和存储OHLC（开、高、低、收）数据。
 * 它使用LruCache2作为底层存储结构，自动处理内存中的数据缓存和回收。
 * 该类提供了将OHLC数据存入缓存以及从缓存中获取数据的功能。
 */
public class OhlcCopyCache {
    // 单例实例
    public static OhlcCopyCache instance;
    
    // LRU语义的缓存映射，键为字符串类型，值为OHLC数据列表
    public LruCache2<String, CopyOnWriteArrayList<OHLCItem>> ohlcMap;

    /**
     * 构造函数，初始化缓存。
     * 计算缓存大小为最大可用内存的1/8，以KB为单位。
     */
    public OhlcCopyCache() {
        // Bytes are divided down to KB before the int cast, so large heaps do not overflow the
        // int.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // 通过Runtime类的静态方法获取JVM能够从系统中获取的最大内存量，然后除以1024转换为KB单位。
        // One eighth of the heap, e.g. 256 MB of heap gives 32768 units of capacity.
        int cacheSize = maxMemory / 8; // 计算缓存大小为JVM最大内存的1/8
        ohlcMap = new LruCache2<>(cacheSize); // 初始化LruCache2存储OHLC数据
    }

    /**
     * 获取OhlcCopyCache的唯一实例。
     * @return OhlcCopyCache的单例实例。
     */
    public static synchronized OhlcCopyCache getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new OhlcCopyCache();
        }
        return instance;
    }

    /**
     * 将OHLC数据存入缓存。
     * @param key 数据的唯一标识符。
     * @param value 要存储的OHLC数据列表。
     */
    public void putOhlc(String key, CopyOnWriteArrayList<OHLCItem> value) {
        ohlcMap.put(key, value);
    }
    
    /**
     * 从缓存中获取OHLC数据。
     * @param key 数据的唯一标识符。
     * @return 对应于给定键的OHLC数据列表，如果不存在则返回null。
     */
    public CopyOnWriteArrayList<OHLCItem> getOhlc(String key){
        return ohlcMap.get(key);
    }
}
