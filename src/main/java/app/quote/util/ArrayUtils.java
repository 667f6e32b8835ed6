package app.quote.util;

import com.drateto.core.OHLCItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** List helpers of the chart parsers. */
public class ArrayUtils {
    /** A new array holding a's items followed by b's. */
    public static String[] concat(String[] a, String[] b) {
        String[] r = new String[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * Merges newer points into older ones by time (a): a newer point replaces the older point of the
     * same time, the others are added after; the result keeps time order of first appearance.
     */
    public static CopyOnWriteArrayList<OHLCItem> mergeItems(List<OHLCItem> older, List<OHLCItem> newer) {
        Map<String, OHLCItem> byTime = new LinkedHashMap<>();
        if (older != null) for (OHLCItem item : older) byTime.put(item.a, item);
        if (newer != null) for (OHLCItem item : newer) byTime.put(item.a, item);
        return new CopyOnWriteArrayList<>(byTime.values());
    }

    /**
     * Price statistics of the points' prices (f) against the reference price: [0] highest,
     * [1] lowest, [2] largest distance from the reference, [3] that distance as a fraction of the
     * reference (0 when the reference is 0). Points without a price are skipped; with none, the
     * high and low are the reference.
     */
    public static float[] computeStats(List<OHLCItem> items, float reference) {
        float max = reference, min = reference;
        if (items != null) {
            for (OHLCItem item : items) {
                if (item == null || !NumberUtil.isValidNumber(item.f)) continue;
                float price = NumberUtil.parseFloat(item.f);
                if (price > max) max = price;
                if (price < min) min = price;
            }
        }
        float diff = Math.max(Math.abs(max - reference), Math.abs(reference - min));
        return new float[]{max, min, diff, reference == 0 ? 0 : diff / reference};
    }

    public static float[] calcPriceStats(List<OHLCItem> items, float reference) {
        return computeStats(items, reference);
    }
}
