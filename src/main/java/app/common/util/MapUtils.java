package app.common.util;

import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Small map builders. */
public class MapUtils {

    /** A HashMap of the pairs (a later pair wins on an equal key). */
    @SafeVarargs
    public static <K, V> HashMap<K, V> hashMapOf(Pair<K, V>... pairs) {
        HashMap<K, V> map = new HashMap<>();
        for (Pair<K, V> p : pairs) map.put(p.first, p.second);
        return map;
    }

    /** A map of the pairs that keeps their order. */
    @SafeVarargs
    public static <K, V> Map<K, V> ofPairs(Pair<K, V>... pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Pair<K, V> p : pairs) map.put(p.first, p.second);
        return map;
    }

    /** Puts the entry when map, key and value are all non-null (safe for ConcurrentHashMap). */
    public static <K, V> void putValue(Map<K, V> map, K key, V value) {
        if (map != null && key != null && value != null) map.put(key, value);
    }
}
