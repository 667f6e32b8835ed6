/*
 * Keeps header field 1325 of a trade packet as a leading count followed by a comma list of
 * function codes, and reads a function's column names and keys from AccountTable under
 * TradeConfig.tradeTypeKey. Each fixed-batch helper calls addUnlockBatch once with its own count
 * and start. Several of them can be chained on one packet, and their codes accumulate after the
 * earlier ones. The three lookup aliases return exactly what loadSplitPairs returns.
 */
package app.client;

import app.settings.AccountTable;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

/**
 * Column headers of the trade query screens. At login the client lists in field 1325 the
 * function codes whose columns it wants ("count,code,code,..."); the server answers with the
 * trade dictionary (kept in AccountTable), from which the names and field keys of a function's
 * columns are read back.
 */
public class ProgressUnlockSets {

    /**
     * Adds count function codes to field 1325, from start on in steps of 2 (request codes are odd):
     * "0," with (2, 12345) becomes "2,12345,12347".
     */
    public static void addUnlockBatch(TradePacket packet, int count, int start) {
        // A null or empty header means nothing was added yet, so the count starts at zero with no
        // codes.
        String old = packet.getHeader("1325");
        int have = 0;
        StringBuilder codes = new StringBuilder();
        if (old != null && old.length() > 0) {
            int comma = old.indexOf(',');
            try {
                // Only the text before the first comma is the count; with no comma the whole value
                // is read as the count and no codes are carried over, so "3" gives have 3 and an
                // empty list.
                have = Integer.parseInt(comma < 0 ? old : old.substring(0, comma));
            } catch (NumberFormatException e) {
                // A non-numeric count restarts at zero, but the codes after the comma are still
                // kept.
                have = 0;
            }
            if (comma >= 0) codes.append(old.substring(comma + 1));
        }
        for (int i = 0; i < count; i++) {
            // A separator goes in only when there is earlier text that does not already end in a
            // comma. For example, "2,12345,12347" with (1, 12339) becomes "3,12345,12347,12339",
            // and "0," with nothing after it gets no leading comma.
            if (codes.length() > 0 && codes.charAt(codes.length() - 1) != ',') codes.append(',');
            // Codes step by 2 from start: (10, 12949) appends 12949, 12951 … up to 12967.
            codes.append(start + 2 * i);
        }
        // The header is replaced as a whole, with the count raised by exactly the number of codes
        // just appended.
        packet.put("1325", (have + count) + "," + codes);
    }

    /**
     * Each name spells its count and first code, so this call adds ten codes from 12949.
     */
    public static void addUnlockBatch10Starting12949(TradePacket p) { addUnlockBatch(p, 10, 12949); }
    public static void addUnlockBatch12Starting22185(TradePacket p) { addUnlockBatch(p, 12, 22185); }
    public static void addUnlockBatch13Starting12693(TradePacket p) { addUnlockBatch(p, 13, 12693); }
    public static void addUnlockBatch14Starting12519(TradePacket p) { addUnlockBatch(p, 14, 12519); }
    public static void addUnlockBatch14Starting22043(TradePacket p) { addUnlockBatch(p, 14, 22043); }
    public static void addUnlockBatch17Starting12293(TradePacket p) { addUnlockBatch(p, 17, 12293); }
    public static void addUnlockBatch18Starting11105(TradePacket p) { addUnlockBatch(p, 18, 11105); }
    public static void addUnlockBatch1Starting12339(TradePacket p) { addUnlockBatch(p, 1, 12339); }
    public static void addUnlockBatch1Starting12459(TradePacket p) { addUnlockBatch(p, 1, 12459); }
    public static void addUnlockBatch1Starting22263(TradePacket p) { addUnlockBatch(p, 1, 22263); }
    public static void addUnlockBatch1Starting22267(TradePacket p) { addUnlockBatch(p, 1, 22267); }
    public static void addUnlockBatch1Starting22269(TradePacket p) { addUnlockBatch(p, 1, 22269); }
    public static void addUnlockBatch20Starting12655(TradePacket p) { addUnlockBatch(p, 20, 12655); }
    public static void addUnlockBatch24Starting12191(TradePacket p) { addUnlockBatch(p, 24, 12191); }
    public static void addUnlockBatch2Starting12345(TradePacket p) { addUnlockBatch(p, 2, 12345); }
    public static void addUnlockBatch2Starting22065(TradePacket p) { addUnlockBatch(p, 2, 22065); }
    public static void addUnlockBatch2Starting22241(TradePacket p) { addUnlockBatch(p, 2, 22241); }
    public static void addUnlockBatch3Starting12437(TradePacket p) { addUnlockBatch(p, 3, 12437); }
    public static void addUnlockBatch4Starting11125(TradePacket p) { addUnlockBatch(p, 4, 11125); }
    public static void addUnlockBatch4Starting12427(TradePacket p) { addUnlockBatch(p, 4, 12427); }
    public static void addUnlockBatch53Starting12133(TradePacket p) { addUnlockBatch(p, 53, 12133); }
    public static void addUnlockBatch6Starting12389(TradePacket p) { addUnlockBatch(p, 6, 12389); }
    public static void addUnlockBatch6Starting12849(TradePacket p) { addUnlockBatch(p, 6, 12849); }
    public static void addUnlockBatch7Starting18011(TradePacket p) { addUnlockBatch(p, 7, 18011); }
    public static void addUnlockBatch8Starting11149(TradePacket p) { addUnlockBatch(p, 8, 11149); }
    public static void addUnlockBatch8Starting12611(TradePacket p) { addUnlockBatch(p, 8, 12611); }
    public static void addUnlockBatch9Starting11917(TradePacket p) { addUnlockBatch(p, 9, 11917); }
    public static void addUnlockBatch9Starting12729(TradePacket p) { addUnlockBatch(p, 9, 12729); }

    /** {names, keys} of the columns of a function code for the current trade type; null parts when the server sent none. */
    public static String[][] loadSplitPairs(String functionCode) {
        // Results depend on the dictionary the server sent at login and on the trade type current
        // at the time of the call.
        return AccountTable.getInstance().queryColumns(TradeConfig.tradeTypeKey, functionCode);
    }

    public static String[][] getColumns(String functionCode) { return loadSplitPairs(functionCode); }

    public static String[][] getTableHeaders(String functionCode) { return loadSplitPairs(functionCode); }

    public static String[][] getFieldTable(String functionCode) { return loadSplitPairs(functionCode); }
}
