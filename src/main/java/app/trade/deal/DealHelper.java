/*
 * Keeps the current account's deal records in the shared static table AccountTable.RomDetector and
 * converts between those rows and lists of DealRecord. buildDealParams and buildSelfParams
 * serialize fields into the pipe-separated key=value string that DealRecord.parseFields reads
 * back, so their field order must stay in step with it. saveDeal and removeDeal find a row by an
 * exact match of that string among rows whose first column is TradeConstants.accountKey. They
 * rewrite the table, then call save(70) and close() on the AccountTable instance. getDealList and
 * getSuccessDeal turn rows into DealRecord objects, and sortDeals and the join methods work on
 * those lists.
 */
package app.trade.deal;

import android.text.TextUtils;

import com.android.dazhihui.util.Functions;

import app.client.TradeConstants;
import app.common.DateUtils2;
import app.settings.AccountTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DealHelper {
    /**
     * Orders two records by the date text each carries, through compareDates.
     */
    public static int compareDeals(String msg1, String msg2) {
        return compareDates(msg1, msg2);
    }

    /**
     * Parses both strings with the yyyy-MM-dd HH:mm:ss format and turns the result of
     * DateUtils2.getTimeSpan into a comparator sign: a positive span gives -1 and a negative span
     * gives 1.
     */
    public static int compareDates(String msg1, String msg2) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        long d = DateUtils2.getTimeSpan(msg1, msg2, DateUtils2.getDateFormat(pattern), 1);
        // Equal dates return 0.
        return d > 0 ? -1 : (d < 0 ? 1 : 0);
    }

    /**
     * mainType is first passed through DealUtils.getInvestorTypeName, and buildSelfParams then
     * looks the result up in investorTypes. A row is removed only if this rebuilt string equals
     * the stored one character for character.
     */
    public static void removeDeal(String traderCode, String traderName, String mainCode, String mainName, String mainType) {
        String info = buildSelfParams("1", "",
                "", traderCode, traderName, mainCode, mainName, DealUtils.getInvestorTypeName(mainType));
        // With no table there is nothing to remove, and nothing is saved.
        if (null == AccountTable.RomDetector) {
            return;
        }
        AccountTable t = AccountTable.getInstance();
        for (int i = 0; i < AccountTable.RomDetector.length; i++) {
            if (AccountTable.RomDetector[i][0].equals(TradeConstants.accountKey)) {
                if (AccountTable.RomDetector[i][1].equals(info)) {
                    // clone copies only the outer array, so the kept rows are the same String[]
                    // objects, moved into a table one row shorter.
                    String[][] temp = AccountTable.RomDetector.clone();
                    AccountTable.RomDetector = new String[temp.length - 1][3];
                    int count = 0;
                    for (int j = 0; j < temp.length; j++) {
                        if (j != i) {
                            AccountTable.RomDetector[count] = temp[j];
                            count++;
                        }
                    }
                }
            }
        }
        // Saves even when no row matched.
        t.save(70);
        t.close();
    }

    /**
     * Returns null when the table has never been created, but an empty list when it exists with no
     * rows for this account, so callers must handle both.
     */
    public static List<DealRecord> getDealList() {
        List<DealRecord> deals = new ArrayList<>();
        if (null == AccountTable.RomDetector) {
            return null;
        }
        for (int i = 0; i < AccountTable.RomDetector.length; i++) {
            if (AccountTable.RomDetector[i][0].equals(TradeConstants.accountKey)) {
                DealRecord dealRecord = new DealRecord();
                // Column 1 is the record string parsed by DealRecord.parseFields, and column 2 is
                // the flag that decides success.
                dealRecord.applyResponse(AccountTable.RomDetector[i][1],
                        AccountTable.RomDetector[i][2]);
                deals.add(dealRecord);
            }
        }
        return deals;
    }

    /**
     * Returns the first row, in table order, for the current account whose flag is "0", or null if
     * there is none.
     */
    public static DealRecord getSuccessDeal() {
        if (null == AccountTable.RomDetector) {
            return null;
        }
        for (int i = 0; i < AccountTable.RomDetector.length; i++) {
            if (AccountTable.RomDetector[i][0].equals(TradeConstants.accountKey)
                    && AccountTable.RomDetector[i][2].equals("0")) {
                DealRecord dealRecord = new DealRecord();
                dealRecord.applyResponse(AccountTable.RomDetector[i][1],
                        AccountTable.RomDetector[i][2]);
                return dealRecord;
            }
        }
        return null;
    }

    /**
     * Joins with "|" and no trailing separator: codes A, B and C give "A|B|C", and an empty list
     * gives "". The other join methods below work the same way on their fields.
     */
    public static String joinDealerCodes(List<DealRecord> deals) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < deals.size(); i++) {
            builder.append(deals.get(i).getDealerCode());
            if (i < deals.size() - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    /**
     * Fields are written in the order parseFields reads them. mainType is not passed through
     * safeString but replaced by its entry in DealDictionary.businessTypes, so callers pass a
     * dictionary key such as the spinner's item. For example, topmost "1", traderCode "T1" and
     * dealerCode "D1" start the string "topmost=1|traderCode=T1|dealerCode=D1|".
     */
    public static String buildDealParams(String topmost, String dealerCode, String dealerName, String traderCode, String traderName,
                                         String mainCode, String mainName, String mainType) {
        return "topmost=" + Functions.safeString(topmost) + "|" +
                "traderCode=" + Functions.safeString(traderCode) + "|" +
                "dealerCode=" + Functions.safeString(dealerCode) + "|" +
                "mainCode=" + Functions.safeString(mainCode) + "|" +
                "mainType=" + DealDictionary.businessTypes.get(mainType) + "|" +
                "traderName=" + Functions.safeString(traderName) + "|" +
                "dealerName=" + Functions.safeString(dealerName) + "|" +
                "mainName=" + Functions.safeString(mainName);
    }

    public static String joinMainCodes(List<DealRecord> deals) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < deals.size(); i++) {
            builder.append(deals.get(i).getMainCode());
            if (i < deals.size() - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    public static String joinMainTypes(List<DealRecord> deals) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < deals.size(); i++) {
            builder.append(deals.get(i).getMainType());
            if (i < deals.size() - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    public static String joinTraderCodes(List<DealRecord> deals) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < deals.size(); i++) {
            builder.append(deals.get(i).getTraderCode());
            if (i < deals.size() - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    /**
     * Same layout as buildDealParams, except that mainType is looked up in
     * DealDictionary.investorTypes; saveDeal and removeDeal build their row strings with it,
     * leaving the dealer fields empty.
     */
    public static String buildSelfParams(String topmost, String dealerCode, String dealerName, String traderCode, String traderName,
                                         String mainCode, String mainName, String mainType) {
        return "topmost=" + Functions.safeString(topmost) + "|" +
                "traderCode=" + Functions.safeString(traderCode) + "|" +
                "dealerCode=" + Functions.safeString(dealerCode) + "|" +
                "mainCode=" + Functions.safeString(mainCode) + "|" +
                "mainType=" + DealDictionary.investorTypes.get(mainType) + "|" +
                "traderName=" + Functions.safeString(traderName) + "|" +
                "dealerName=" + Functions.safeString(dealerName) + "|" +
                "mainName=" + Functions.safeString(mainName);
    }

    // Each stored row is {account key, record string, flag}: update the flag of a matching row or append a new row.
    public static void saveDeal(String flag, String traderCode, String traderName, String mainCode, String mainName, String mainType) {
        // The stored string always has topmost "1". The flag argument goes only into column 2, so
        // saving the same fields again updates the flag instead of adding a row.
        String info = buildSelfParams("1", "",
                "", traderCode, traderName, mainCode, mainName, mainType);
        boolean isExist = false;
        AccountTable t = AccountTable.getInstance();
        // A missing table is created with one row. Otherwise a match gets its flag updated and
        // ends the search, and no match grows the table from n rows to n + 1, with the new row at
        // index n.
        if (null != AccountTable.RomDetector) {
            for (int i = 0; i < AccountTable.RomDetector.length; i++) {
                if (AccountTable.RomDetector[i][0].equals(TradeConstants.accountKey)) {
                    if (AccountTable.RomDetector[i][1].equals(info)) {
                        isExist = true;
                        AccountTable.RomDetector[i][2] = flag;
                        break;
                    }
                }
            }
            if (!isExist) {
                // Existing rows are carried over by reference into the larger table.
                String[][] temp = AccountTable.RomDetector.clone();
                AccountTable.RomDetector = new String[temp.length + 1][3];
                for (int j = 0; j < temp.length; j++) {
                    AccountTable.RomDetector[j] = temp[j];
                }
                AccountTable.RomDetector[temp.length][0] = TradeConstants.accountKey;
                AccountTable.RomDetector[temp.length][1] = info;
                AccountTable.RomDetector[temp.length][2] = flag;
            }
        } else {
            AccountTable.RomDetector = new String[1][3];
            AccountTable.RomDetector[0][0] = TradeConstants.accountKey;
            AccountTable.RomDetector[0][1] = info;
            AccountTable.RomDetector[0][2] = flag;
        }
        // Persisted in every path, including when only a flag changed.
        t.save(70);
        t.close();
    }

    /**
     * Sorts in place. Records whose topmost is "0" come before all others; among them the order
     * follows compareDeals on getMessage, and among the rest that order is reversed. For example,
     * if compareDeals returns -1 for two records that are not "0", the comparator returns 1, so d2
     * comes first. getMessage reads params, which setParams fills.
     */
    public static void sortDeals(List<DealRecord> deals) {
        Collections.sort(deals, new Comparator<DealRecord>() {
            @Override
            public int compare(DealRecord d1, DealRecord d2) {
                if (TextUtils.equals(d1.getTopmost(), "0")) {
                    if (TextUtils.equals(d2.getTopmost(), "0")) {
                        return DealHelper.compareDeals(d1.getMessage(), d2.getMessage());
                    } else {
                        return -1;
                    }
                } else {
                    if (TextUtils.equals(d2.getTopmost(), "0")) {
                        return 1;
                    } else {
                        return -DealHelper.compareDeals(d1.getMessage(), d2.getMessage());
                    }
                }
            }
        });
    }
}
