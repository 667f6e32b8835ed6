/*
 * Reorders the rows of a trade reply packet by a column the user picks. The picked label is saved
 * in LocalDataStore and looked up in sortTypeCodes to get a field code. sortQuotes stores that
 * code in the static sortKey before sorting, because sortComparator reads the key from there. Two
 * labels depend on a feature flag, and cell values are parsed as numbers with any percent sign
 * removed.
 */
package app.client;

import android.text.TextUtils;
import android.util.Pair;

import app.settings.LocalDataStore;
import app.trade.protocol.TradePacket;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.common.util.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class StockSortHelper {

    /**
     * Shared by every sort. It must be non-null when sortComparator runs, since Hashtable.get
     * throws NullPointerException on a null key.
     */
    public static String sortKey;
    /**
     * Chosen once at class load from the feature flag. These two fields are declared above
     * sortTypeCodes so they are already set when the map is built with them as keys.
     */
    public static String profitLabel = FeatureSwitches.getFlag() == 8639 ? "参考盈亏" : "盈亏";
    public static String costLabel = FeatureSwitches.getFlag() == 8635 ? "盈亏成本价" : "成本";

    public static final HashMap<String, String> sortTypeCodes = MapUtils.hashMapOf(
            new Pair<>("市值", "1065"),
            new Pair<>(profitLabel, "1064"),
            new Pair<>("持仓", "1060"),
            new Pair<>(costLabel, "1062")
    );

    public static List<String> getSortColumns() {
        return Arrays.asList("市值", profitLabel, "持仓", costLabel);
    }

    /**
     * Orders rows descending by the value under sortKey. A row that is null or empty for the key
     * is placed before rows that have a value, and two such rows compare as equal.
     */
    public static final Comparator<Hashtable<String, String>> sortComparator = new Comparator<Hashtable<String, String>>() {
        @Override
        public int compare(Hashtable<String, String> lhs, Hashtable<String, String> rhs) {
            // A "--" cell is not empty, so it sorts among the valued rows as 0 rather than with
            // the empty ones.
            boolean lhsEmpty = null == lhs || TextUtils.isEmpty(lhs.get(getSortKey()));
            boolean rhsEmpty = null == rhs || TextUtils.isEmpty(rhs.get(getSortKey()));
            if (lhsEmpty && rhsEmpty) return 0;
            if (lhsEmpty) return -1;
            if (rhsEmpty) return 1;
            double d = 0;
            double rd = parseValue(rhs.get(getSortKey()));
            double ld = parseValue(lhs.get(getSortKey()));
            // The reversed subtraction gives descending order: lhs "5%" and rhs "12%" give d = 12
            // - 5 = 7, so 1 is returned and lhs sorts after rhs.
            d = rd - ld;
            if (d > 0) return 1;
            else if (d < 0) return -1;
            else return 0;
        }


    };

    public static String getSortKey() {
        return sortKey;
    }

    public static double parseValue(String s) {
        return StockSortHelper.parsePercent(s);
    }


    public static List<String[]> getSortHeaders() {
        List<String[]> result = new ArrayList<>();
        result.add(new String[]{"市值"});
        result.add(new String[]{profitLabel});
        result.add(new String[]{"持仓"});
        result.add(new String[]{costLabel});
        return result;
    }

    public static List<String> getSortColumnLabels() {
        return Arrays.asList("市值", profitLabel, "持仓", costLabel);
    }

    public static List<String[]> getTableHeaders() {
        List<String[]> tableHeaders = new ArrayList<>();
        tableHeaders.add(new String[]{"名称", "市值"});
        tableHeaders.add(new String[]{profitLabel, "收益率"});
        tableHeaders.add(new String[]{"持仓", "可用"});
        tableHeaders.add(new String[]{costLabel, "现价"});
        return tableHeaders;
    }

    /**
     * 去掉百分号后解析为数字，null 或 "--" 视为 0
     */

    public static double parsePercent(String s) {
        // A percent sign is removed before parsing, so "12.5%" gives 12.5.
        if (s == null || s.equals("--")) {
            s = "0";
        }
        if (s.contains("%")) {
            s = s.replace("%", "");
        }
        return CommonUtils.parseDoubleOrZero(s);
    }


    /**
     * Returns the saved label only if it is still a key of sortTypeCodes. An empty value, or a
     * label saved under the other flag setting, falls back to the default column; since that
     * default is itself a key, getSortCode never returns null.
     */
    public static String getSortType() {
        String saved = LocalDataStore.getInstance().getString(KEY_SORT_TYPE);
        return !TextUtils.isEmpty(saved) && sortTypeCodes.containsKey(saved) ? saved : "市值";
    }

    public static String getSortCode() {
        return sortTypeCodes.get(StockSortHelper.getSortType());
    }


    private static final String KEY_SORT_TYPE = "stock_sort_type";

    /**
     * Stores the label unchecked; an unknown label is kept but ignored by getSortType.
     */
    public static void saveSortType(String sortType) {
        LocalDataStore.getInstance().putString(KEY_SORT_TYPE, sortType);
    }

    /**
     * Sorts a Vector copy of the table and writes the sorted array back into the same packet, so
     * the caller's packet changes in place. Collections.sort is stable, so rows with equal values
     * keep their reply order, and null rows count as empty and go first. A packet without a table
     * is left untouched.
     */
    public static void sortQuotes(TradePacket originalReplyPacket) {
        Hashtable<String, String>[] allQuotes = originalReplyPacket.getDataTable();
        if (allQuotes != null && !TextUtils.isEmpty(getSortCode())) {
            sortKey = getSortCode();
            Vector<Hashtable<String, String>> resultQuotes = new Vector<>();
            for (int i = 0; i < allQuotes.length; i++) {
                resultQuotes.add(allQuotes[i]);
            }
            Collections.sort(resultQuotes, sortComparator);
            TradePacket nackTrackPacket = originalReplyPacket;
            nackTrackPacket.setDataTable(resultQuotes.toArray(new Hashtable[0]));
        }
    }

}
