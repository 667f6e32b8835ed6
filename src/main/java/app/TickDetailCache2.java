/*
 * Holds one shared map from string keys to tick detail lists, reached through a nested holder
 * class. removeKeys deletes entries under the instance lock. expirySeconds defaults to 30 and can
 * be changed through its setter, and nothing in this class reads it.
 */
package app;

import com.drateto.core.bean.TickDetailItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TickDetail 缓存
 */
public class TickDetailCache2 {

    public int expirySeconds = 30;
    public final Map<String, List<TickDetailItem>> tickDetailMap = new HashMap<>();

    public TickDetailCache2() {

    }

    /**
     * A null or empty array returns at once. Keys that are not in the map are passed over.
     */
    public final synchronized void removeKeys(String[] keys) {
        if(null == keys || keys.length == 0) {
            return;
        }

        for (String key : keys) {
            tickDetailMap.remove(key);
        }
    }

    public void setExpirySeconds(int expirySeconds) {
        this.expirySeconds = expirySeconds;
    }

    public static class Holder {

        /**
         * Created when Holder is initialized, which happens on the first getInstance call or on
         * direct access to Holder.
         */
        public static final TickDetailCache2 instance = new TickDetailCache2();
        
        public static TickDetailCache2 getInstance() {
            return instance;
        }
    }

    public static TickDetailCache2 getInstance() {
        return Holder.getInstance();
    }
}
