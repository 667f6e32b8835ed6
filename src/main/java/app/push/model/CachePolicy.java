package app.push.model;

import java.util.LinkedHashMap;

/**
 * Request headers of an HTTP request, name to value, in insertion order.
 */
public class CachePolicy extends LinkedHashMap<String, String> {
    public CachePolicy addHeader(String name, String value) {
        put(name, value);
        return this;
    }
}
