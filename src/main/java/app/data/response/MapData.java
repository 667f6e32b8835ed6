/*
 * String key-value payload in a Hashtable, which rejects null keys and values.
 */
package app.data.response;

import java.util.Hashtable;

/**
 * Map数据包装
 */
public class MapData extends BaseData {
    public Hashtable<String, String> values;
}
