/*
 * Holds static values shared by the margin entrust code: two parallel label arrays, a list of
 * entry records, code strings, and a flag read through isFlagEnabled.
 */
package app.margin.contract;

import java.util.ArrayList;

public class EntrustConstants {
    public static String currentCode;
    public static String defaultValue = "";

    /**
     * Indexes line up between the two arrays, and index 0 is empty in both.
     */
    public static final String[] actionNames = {"", "买入", "卖出", "转入", "转出", "还款", "还券"};
    public static final String[] actionHints = {"", "可买", "可卖", "可转", "可转", "可用", "可用"};

    public static ArrayList<EntryItem> entryList;
    public static String pendingCode;
    public static String flagValue;

    public static class EntryItem {
        /**
         * Each field copies defaultValue when an item is created, so a later change to
         * defaultValue affects only items created afterwards.
         */
        public String id = defaultValue;
        public String name = defaultValue;
        public String type = defaultValue;
        public String status = defaultValue;
        public String amount = defaultValue;
        public String date = defaultValue;
        public String remark = defaultValue;
        public String extra = defaultValue;
    }

    // an unset flag defaults to "1"
    public static boolean isFlagEnabled() {
        if (flagValue == null || flagValue.equals("")) {
            flagValue = "1";
            return true;
        }
        return flagValue.equals("1") ? true : false;
    }
}
