/*
 * A string-to-string parameter map rendered as "k=v&" pairs.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名：QueryParams.java
 *
 * @brief：查询参数
 */
public class QueryParams {
    public HashMap<String, String> params = new HashMap<>();

    /**
     * Returns the live map, so changes made by the caller show up here.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        // Pairs follow HashMap order, are not URL-encoded and end with a trailing '&'; an empty
        // map gives "".
        StringBuilder sb = new StringBuilder();
        if (params == null) return sb.toString();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        return sb.toString();
    }
}
