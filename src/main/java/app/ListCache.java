/*
 * Keeps one shared map of lists keyed by string, reached through an instance that the nested
 * Holder creates. removeKeys deletes entries while holding the instance lock.
 */
package app;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListCache {

    public int expirySeconds = 30;
    public final Map<String, List<?>> listMap = new HashMap<>();

    public ListCache() {

    }

    /**
     * A null or empty array returns at once. Keys that are not in the map are passed over, because
     * HashMap.remove then changes nothing.
     */
    public final synchronized void removeKeys(String[] keys) {
        if(null == keys || keys.length == 0) {
            return;
        }

        for (String key : keys) {
            listMap.remove(key);
        }
    }

    public static class Holder {

        /**
         * Created when Holder is first initialized, which happens on the first getInstance call or
         * on direct access to Holder.
         */
        public static final ListCache instance = new ListCache();
        
        public static ListCache getInstance() {
            return instance;
        }
    }

    public static ListCache getInstance() {
        return Holder.getInstance();
    }
}
