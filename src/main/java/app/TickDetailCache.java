/*
 * Shared per-code store of TickDetailItem lists, with the instance created by the nested Holder on
 * its first use.
 */
package app;

import com.drateto.core.bean.TickDetailItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TickDetailCache {
    public static class Holder {
        public static final TickDetailCache instance = new TickDetailCache();

        public static TickDetailCache getInstance() {
            return instance;
        }
    }
    public int maxSize = 30;
    public final Map<String, List<TickDetailItem>> ticksByCode = new HashMap<>();
    public TickDetailCache() {
    }
    public static TickDetailCache getInstance() {
        return Holder.getInstance();
    }

    /**
     * Returns at once for null or empty input; otherwise it drops each listed code while holding
     * this object's lock and ignores codes that are absent.
     */
    public final synchronized void removeTicks(String[] codes) {
        if (codes == null || codes.length == 0) {
            return;
        }
        for (String code : codes) {
            this.ticksByCode.remove(code);
        }
    }
}
