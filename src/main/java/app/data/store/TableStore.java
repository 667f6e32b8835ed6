/*
 * Keeps four string tables held by AccountTable (primaryRows, secondaryRows, extraRows and
 * currentStock) in step with edits and queries. Each row is keyed by its first two columns and
 * carries a flag column holding "1" or "0": column 3 in the four-column primary rows and column 2
 * in the three-column other tables. The put methods upsert one row and the clear methods reset
 * every flag, and each then calls saveTable with a code fixed per table and closes the table. The
 * query methods only read the arrays and never save. primaryRows and secondaryRows are reached
 * through getInstance(), while extraRows and currentStock are static fields.
 */
package app.data.store;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import app.settings.AccountTable;

public class TableStore {


    /**
     * Sets column 3 of every primary row to "0", then saves with code 56, the code putPrimary also
     * uses. Expects primaryRows to be non-null, since its length is read directly.
     */
    public static void clearPrimaryFlags() {
        AccountTable accountTable = AccountTable.getInstance();

        for (int i = 0; i < AccountTable.getInstance().primaryRows.length; i++) {
            AccountTable.getInstance().primaryRows[i][3] = "0";
        }
        accountTable.saveTable(56);
        accountTable.close();
    }

    /**
     * Sets column 2 of every secondary row to "0" and saves with code 57, shared with
     * putSecondary; expects a non-null table.
     */
    public static void clearSecondaryFlags() {
        AccountTable accountTable = AccountTable.getInstance();

        for (int i = 0; i < AccountTable.getInstance().secondaryRows.length; i++) {
            AccountTable.getInstance().secondaryRows[i][2] = "0";
        }
        accountTable.saveTable(57);
        accountTable.close();
    }

    /**
     * Resets column 2 of every extra row and saves with code 69, shared with putExtra; expects a
     * non-null table.
     */
    public static void clearExtraFlags() {
        AccountTable accountTable = AccountTable.getInstance();

        for (int i = 0; i < AccountTable.extraRows.length; i++) {
            AccountTable.extraRows[i][2] = "0";
        }
        accountTable.saveTable(69);
        accountTable.close();
    }

    /**
     * Resets column 2 of every stock row and saves with code 68, shared with putStock; expects a
     * non-null table.
     */
    public static void clearStockFlags() {
        AccountTable accountTable = AccountTable.getInstance();

        for (int i = 0; i < AccountTable.currentStock.length; i++) {
            AccountTable.currentStock[i][2] = "0";
        }
        accountTable.saveTable(68);
        accountTable.close();
    }

    /**
     * Collects the rows whose column 3 equals "1", in table order. Returns null when primaryRows
     * is null but an empty list when nothing is flagged, so callers must handle both. The list
     * holds the table's own row arrays, so writing into a returned row changes primaryRows.
     */
    public static List<String[]> getFlaggedPrimary() {
        List<String[]> list = new ArrayList<>();
        if (AccountTable.getInstance().primaryRows == null) return null;
        for (int i = 0; i < AccountTable.getInstance().primaryRows.length; i++) {
            if (AccountTable.getInstance().primaryRows[i][3].equals("1")) {
                list.add(AccountTable.getInstance().primaryRows[i]);
            }
        }
        return list;
    }

    /**
     * Same as getFlaggedPrimary, but tests column 2 of secondaryRows.
     */
    public static List<String[]> getFlaggedSecondary() {
        List<String[]> list = new ArrayList<>();
        if (AccountTable.getInstance().secondaryRows == null) return null;
        for (int i = 0; i < AccountTable.getInstance().secondaryRows.length; i++) {
            if (AccountTable.getInstance().secondaryRows[i][2].equals("1")) {
                list.add(AccountTable.getInstance().secondaryRows[i]);
            }
        }
        return list;
    }

    /**
     * Same pattern over the static extraRows, testing column 2.
     */
    public static List<String[]> getFlaggedExtra() {
        List<String[]> list = new ArrayList<>();
        if (AccountTable.extraRows == null) return null;
        for (int i = 0; i < AccountTable.extraRows.length; i++) {
            if (AccountTable.extraRows[i][2].equals("1")) {
                list.add(AccountTable.extraRows[i]);
            }
        }
        return list;
    }

    /**
     * Same pattern over the static currentStock, testing column 2.
     */
    public static List<String[]> getFlaggedStock() {
        List<String[]> list = new ArrayList<>();
        if (AccountTable.currentStock == null) return null;
        for (int i = 0; i < AccountTable.currentStock.length; i++) {
            if (AccountTable.currentStock[i][2].equals("1")) {
                list.add(AccountTable.currentStock[i]);
            }
        }
        return list;
    }

    /**
     * Returns primary rows whose column 0 or column 1 contains keyword as a case-sensitive
     * substring. Because of the else branch, a row matching both columns is added once. An empty
     * keyword matches every row, and a null table gives null.
     */
    public static List<String[]> searchPrimary(String keyword) {
        List<String[]> list = new ArrayList<>();
        if (AccountTable.getInstance().primaryRows == null) return null;
        for (int i = 0; i < AccountTable.getInstance().primaryRows.length; i++) {
            if (AccountTable.getInstance().primaryRows[i][0].contains(keyword)) {
                list.add(AccountTable.getInstance().primaryRows[i]);
            } else {
                if (AccountTable.getInstance().primaryRows[i][1].contains(keyword)) list.add(AccountTable.getInstance().primaryRows[i]);
            }
        }
        return list;
    }

    /**
     * Finds the first row whose column 0 equals UCURRENCY and whose column 1 equals IC, and
     * reports whether its column 3 is "1". A null table or no match also gives false, so an absent
     * row and an unflagged row look the same to callers.
     */
    public static boolean isFlaggedPrimary(String UCURRENCY, String IC) {
        if (AccountTable.getInstance().primaryRows == null) return false;
        for (int i = 0; i < AccountTable.getInstance().primaryRows.length; i++) {
            if (AccountTable.getInstance().primaryRows[i][0].equals(UCURRENCY)) {
                if (AccountTable.getInstance().primaryRows[i][1].equals(IC)) return AccountTable.getInstance().primaryRows[i][3].equals("1");
            }
        }
        return false;
    }

    /**
     * Upserts into extraRows keyed by (column_n, column_n1). The first row matching both gets
     * column_n2 in column 2; otherwise a row is appended. Passing "1" therefore flags the row for
     * getFlaggedExtra. Example: with 2 rows and no match, the table becomes 3 rows with the new
     * row at index 2.
     */
    public static void putExtra(String column_n, String column_n1, String column_n2) {
        boolean firstrun;
        AccountTable accountTable = AccountTable.getInstance();
        String[][] tmp = null;
        // A missing table is created as String[1][3] holding only the new row.
        if (AccountTable.extraRows == null) {
            AccountTable.extraRows = (String[][]) Array.newInstance(String.class, 1, 3);
            AccountTable.extraRows[0][0] = column_n;
            AccountTable.extraRows[0][1] = column_n1;
            AccountTable.extraRows[0][2] = column_n2;
        } else {
            // firstrun ends true only if an existing row was updated in place, which skips the
            // append.
            firstrun = false;
            for (int i = 0; i < AccountTable.extraRows.length; i++) {
                if (AccountTable.extraRows[i][0].equals(column_n)) {
                    if (AccountTable.extraRows[i][1].equals(column_n1)) {
                        AccountTable.extraRows[i][2] = column_n2;
                        firstrun = true;
                        break;
                    }
                }
            }
            if (!firstrun) {
                // clone copies only the outer array, so tmp shares the row arrays and just keeps
                // the old rows reachable while extraRows is replaced.
                tmp = AccountTable.extraRows.clone();

                // Increase the size of the table by 1
                AccountTable.extraRows = (String[][]) Array.newInstance(String.class, tmp.length + 1, 3);

                // Copy old rows to the new, bigger table
                for (int i = 0; i < tmp.length; i++) {
                    // Old rows go in by reference, replacing the empty rows newInstance made; only
                    // the last row keeps its fresh array.
                    AccountTable.extraRows[i] = tmp[i];
                }
                // tmp.length is the index of the new last row.
                AccountTable.extraRows[tmp.length][0] = column_n;
                AccountTable.extraRows[tmp.length][1] = column_n1;
                AccountTable.extraRows[tmp.length][2] = column_n2;
            }
        }
        // Both the update path and the append path reach this save.
        accountTable.saveTable(69);
        accountTable.close();
    }

    /**
     * Same upsert over the four-column primaryRows. A match on columns 0 and 1 overwrites both
     * column 2 and the flag column 3 with column_n2 and column_n3, and saves with code 56.
     */
    public static void putPrimary(String column_n, String column_n1, String column_n2, String column_n3) {
        boolean firstrun;
        AccountTable accountTable = AccountTable.getInstance();
        String[][] tmp = null;
        // A missing table is created as String[1][4] with the new row.
        if (AccountTable.getInstance().primaryRows == null) {
            AccountTable.getInstance().primaryRows = (String[][]) Array.newInstance(String.class, 1, 4);
            AccountTable.getInstance().primaryRows[0][0] = column_n;
            AccountTable.getInstance().primaryRows[0][1] = column_n1;
            AccountTable.getInstance().primaryRows[0][2] = column_n2;
            AccountTable.getInstance().primaryRows[0][3] = column_n3;
        } else {
            firstrun = false;
            for (int i = 0; i < AccountTable.getInstance().primaryRows.length; i++) {
                if (AccountTable.getInstance().primaryRows[i][0].equals(column_n)) {
                    if (AccountTable.getInstance().primaryRows[i][1].equals(column_n1)) {
                        AccountTable.getInstance().primaryRows[i][2] = column_n2;
                        AccountTable.getInstance().primaryRows[i][3] = column_n3;
                        firstrun = true;
                        break;
                    }
                }
            }
            if (!firstrun) {
                // Shallow outer copy; the row arrays stay shared with the new table.
                tmp = AccountTable.getInstance().primaryRows.clone();

                // Increase the size of the table by 1
                AccountTable.getInstance().primaryRows = (String[][]) Array.newInstance(String.class, tmp.length + 1, 4);

                // Copy old rows to the new, bigger table
                for (int i = 0; i < tmp.length; i++) {
                    AccountTable.getInstance().primaryRows[i] = tmp[i];
                }
                AccountTable.getInstance().primaryRows[tmp.length][0] = column_n;
                AccountTable.getInstance().primaryRows[tmp.length][1] = column_n1;
                AccountTable.getInstance().primaryRows[tmp.length][2] = column_n2;
                AccountTable.getInstance().primaryRows[tmp.length][3] = column_n3;
            }
        }
        accountTable.saveTable(56);
        accountTable.close();
    }

    /**
     * Upsert over three-column secondaryRows, where column_n2 lands in the flag column 2; saves
     * with code 57.
     */
    public static void putSecondary(String column_n, String column_n1, String column_n2) {
        boolean firstrun;
        AccountTable accountTable = AccountTable.getInstance();
        String[][] tmp = null;
        if (AccountTable.getInstance().secondaryRows == null) {
            AccountTable.getInstance().secondaryRows = (String[][]) Array.newInstance(String.class, 1, 3);
            AccountTable.getInstance().secondaryRows[0][0] = column_n;
            AccountTable.getInstance().secondaryRows[0][1] = column_n1;
            AccountTable.getInstance().secondaryRows[0][2] = column_n2;
        } else {
            firstrun = false;
            for (int i = 0; i < AccountTable.getInstance().secondaryRows.length; i++) {
                if (AccountTable.getInstance().secondaryRows[i][0].equals(column_n)) {
                    if (AccountTable.getInstance().secondaryRows[i][1].equals(column_n1)) {
                        AccountTable.getInstance().secondaryRows[i][2] = column_n2;
                        firstrun = true;
                        break;
                    }
                }
            }
            if (!firstrun) {
                // Shallow outer copy keeping the old rows while the table grows by one.
                tmp = AccountTable.getInstance().secondaryRows.clone();

                // Increase the size of the table by 1
                AccountTable.getInstance().secondaryRows = (String[][]) Array.newInstance(String.class, tmp.length + 1, 3);

                // Copy old rows to the new, bigger table
                for (int i = 0; i < tmp.length; i++) {
                    AccountTable.getInstance().secondaryRows[i] = tmp[i];
                }
                AccountTable.getInstance().secondaryRows[tmp.length][0] = column_n;
                AccountTable.getInstance().secondaryRows[tmp.length][1] = column_n1;
                AccountTable.getInstance().secondaryRows[tmp.length][2] = column_n2;
            }
        }
        accountTable.saveTable(57);
        accountTable.close();
    }

    /**
     * Upsert over the static currentStock, where column_n2 lands in the flag column 2; saves with
     * code 68.
     */
    public static void putStock(String column_n, String column_n1, String column_n2) {
        boolean firstrun;
        AccountTable accountTable = AccountTable.getInstance();
        String[][] tmp = null;
        if (AccountTable.currentStock == null) {
            AccountTable.currentStock = (String[][]) Array.newInstance(String.class, 1, 3);
            AccountTable.currentStock[0][0] = column_n;
            AccountTable.currentStock[0][1] = column_n1;
            AccountTable.currentStock[0][2] = column_n2;
        } else {
            firstrun = false;
            for (int i = 0; i < AccountTable.currentStock.length; i++) {
                if (AccountTable.currentStock[i][0].equals(column_n)) {
                    if (AccountTable.currentStock[i][1].equals(column_n1)) {
                        AccountTable.currentStock[i][2] = column_n2;
                        firstrun = true;
                        break;
                    }
                }
            }
            if (!firstrun) {
                // Shallow outer copy keeping the old rows while the table grows by one.
                tmp = AccountTable.currentStock.clone();

                // Increase the size of the table by 1
                AccountTable.currentStock = (String[][]) Array.newInstance(String.class, tmp.length + 1, 3);

                // Copy old rows to the new, bigger table
                for (int i = 0; i < tmp.length; i++) {
                    AccountTable.currentStock[i] = tmp[i];
                }
                AccountTable.currentStock[tmp.length][0] = column_n;
                AccountTable.currentStock[tmp.length][1] = column_n1;
                AccountTable.currentStock[tmp.length][2] = column_n2;
            }
        }
        accountTable.saveTable(68);
        accountTable.close();
    }
}
