/*
 * Shared per-code store of TickItem lists, reached through a nested Holder whose static final
 * field is built when Holder is first used.
 */
package app;

import com.drateto.core.bean.TickItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TickCache {
    public static class Holder {
        public static final TickCache instance = new TickCache();

        public static TickCache getInstance() {
            return instance;
        }
    }

    public TickCache() {
    }

    public static TickCache getInstance() {
        return Holder.getInstance();
    }

    public int maxSize = 30;
    public final Map<String, List<TickItem>> ticksByCode = new HashMap<>();

    /**
     * Null or empty input does nothing. Removal runs under this object's lock, and codes that are
     * not present are passed over.
     */
    public final synchronized void removeTicks(String[] codes) {
        if (codes == null || codes.length == 0) {
            return;
        }
        for (String code : codes) {
            this.ticksByCode.remove(code);
        }
    }

    public void setMaxSize(int i) {
        this.maxSize = i;
    }
}
