package app.quote.adjust.store;

import java.util.concurrent.ConcurrentHashMap;

/** The process-wide in-memory storage behind QuoteStore: values by key. */
public class StoreBackend {
    private static final ConcurrentHashMap<String, Object> VALUES = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        VALUES.put(key, value);
    }

    public Object get(String key) {
        return VALUES.get(key);
    }
}
