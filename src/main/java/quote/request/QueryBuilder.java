/*
 * Collects request parameters in a HashMap, starting with Token taken from DeviceInfo.token when
 * constructed, and exports them as key/value rows.
 */
package quote.request;

import app.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 查询构建器
 */
public class QueryBuilder {

    public HashMap<String, String> params;

    public QueryBuilder() {
        params = new HashMap<String, String>();
        params.put("Token", DeviceInfo.token);
    }

    /**
     * A second call replaces the earlier symbol; returns this so calls can be chained.
     */
    public QueryBuilder addSymbol(String symbol) {
        params.put("Symbol", symbol);
        return this;
    }

    /**
     * Each row is {key, value}; row order follows HashMap iteration and is not fixed.
     */
    public String[][] toArray() {
        String[][] result = new String[params.size()][2];
        int i = 0;
        Set<Entry<String, String>> set = params.entrySet();
        Iterator<Entry<String, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            result[i][0] = entry.getKey();
            result[i][1] = entry.getValue();
            i++;
        }
        return result;
    }
}
