package app.quote.adjust;

/**
 * Small parsing helpers of the quote snapshot code: empty checks of service values, the price
 * unit of a code, and the display of an option's call/put flag.
 */
public class CallPutParser {

    /** Quote field names by field id (SnapshotParser's ids); an id at or past its length is no field. */
    public static final String[] table = fieldTable();

    private static String[] fieldTable() {
        android.util.SparseArray<String> ids = SnapshotParser.idToFieldName;
        String[] names = new String[ids.keyAt(ids.size() - 1) + 1];
        for (int i = 0; i < ids.size(); i++) {
            if (ids.keyAt(i) >= 0) names[ids.keyAt(i)] = ids.valueAt(i);
        }
        return names;
    }

    /** True for a missing value: null, empty or a dash placeholder. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty() || "--".equals(value) || "-".equals(value);
    }

    public static boolean isBlank(String value) {
        return isEmpty(value);
    }

    /** Prices come as integers scaled by 10^decimals; this is that scale (1 when decimals is unset). */
    public static double getUnit(String exchangeCode, String decimalPlaces) {
        int decimals = 0;
        try {
            decimals = Integer.parseInt(decimalPlaces == null ? "0" : decimalPlaces.trim());
        } catch (NumberFormatException ignored) {
        }
        return Math.pow(10, Math.max(0, decimals));
    }

    /** "C" (call) shows as 认购, "P" (put) as 认沽; other values as they are. */
    public static String amountView(String flag) {
        if ("C".equalsIgnoreCase(flag)) return "认购";
        if ("P".equalsIgnoreCase(flag)) return "认沽";
        return flag;
    }
}
