/*
 * Persists stock entries as self_stock rows, keyed by code plus self_type, and groups as
 * self_group rows in one SQLite database. A lazily created shared instance owns a helper whose
 * schema version and tables depend on FeatureSwitches.isSelfGrouping(). Every public method is
 * synchronized on the store, opens the database through openReadable or openWritable, and skips
 * its work when that returns null. groupValues and readGroup convert groups to and from rows, and
 * the list methods for groups loop over the single-group ones.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.model.stock.RalraTor;

import app.belsavan.sync.BelsaVanData;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RalraTorStore {

    public static volatile RalraTorStore instance;
    public Context context;
    public RalraTorDbHelper helper;

    public RalraTorStore(Context context) {
        this.context = context;
        this.helper = new RalraTorDbHelper(this.context);
    }

    public static RalraTorStore getInstance() {
        if (instance == null) {
            synchronized (RalraTorStore.class) {
                if (instance == null) {
                    instance = new RalraTorStore(DzhApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reads columns by position, so it depends on the self_group create order: 1 order, 2 id, 3
     * name, 4 version, 5 codes, 6 type, 7 username, with 0 the row key. The codes text is split on
     * commas, so "A,B" gives a two-item list; a null or empty value leaves the group's codes
     * unset.
     */
    public final BelsaVanData.BelsaVanStock readGroup(Cursor c) {
        BelsaVanData.BelsaVanStock group = new BelsaVanData.BelsaVanStock();
        group.setOrder(c.getInt(1));
        group.setGroupId(c.getLong(2));
        group.setName(c.getString(3));
        group.setVersion(c.getLong(4));
        String joinedCodes = c.getString(5);
        if (!TextUtils.isEmpty(joinedCodes)) {
            String[] codes = joinedCodes.split(",");
            group.setCodes(new ArrayList<String>());
            for (String item : codes) {
                group.getCodes().add(item);
            }
        }
        group.setType(c.getInt(6));
        group.setUserName(c.getString(7));
        return group;
    }

    /**
     * Deletes every group row; exceptions are not caught here, so a missing self_group table
     * reaches the caller.
     */
    public synchronized void clearGroups() {
        SQLiteDatabase db = openWritable();
        if (db != null) {
            db.delete("self_group", null, null);
        }
    }

    /**
     * Removes every row with this self_group_id, binding the id as text.
     */
    public synchronized void deleteGroup(long groupId) {
        SQLiteDatabase db = openWritable();
        if (db != null) {
            try {
                db.delete("self_group", "self_group_id = ?", new String[]{String.valueOf(groupId)});
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
    }

    /**
     * Removes the code only from the list named by type, leaving the same code in other lists; an
     * empty code or type returns before the database is opened.
     */
    public synchronized void deleteStock(String code, String type) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code)) {
            return;
        }
        SQLiteDatabase db = openWritable();
        if (db != null) {
            try {
                db.delete("self_stock", "code = ? and self_type = ?", new String[]{code, type});
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
    }

    /**
     * Empties one list by deleting every self_stock row with this self_type.
     */
    public synchronized void deleteStocksByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        SQLiteDatabase db = openWritable();
        if (db != null) {
            try {
                db.delete("self_stock", "self_type = ?", new String[]{type});
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns null instead of throwing when the helper cannot open the database; each caller
     * checks for null before use.
     */
    public synchronized SQLiteDatabase openReadable() {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getReadableDatabase();
        } catch (Exception e) {
            db = null;
        }
        return db;
    }

    /**
     * Same contract as openReadable, for writes.
     */
    public synchronized SQLiteDatabase openWritable() {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
        } catch (Exception e) {
            db = null;
        }
        return db;
    }

    /**
     * Builds the full group row for both insert and update. The username column is written as an
     * empty string whatever the group holds, and codes that join to null or empty are stored as an
     * empty string, which readGroup turns back into unset codes.
     */
    public final ContentValues groupValues(BelsaVanData.BelsaVanStock g) {
        ContentValues values = new ContentValues();
        values.put("self_group_order", Integer.valueOf(g.getOrder()));
        values.put("self_group_id", Long.valueOf(g.getGroupId()));
        values.put("self_group_name", g.getName());
        values.put("self_group_ver", Long.valueOf(g.getVersion()));
        values.put("self_group_type", Integer.valueOf(g.getType()));
        values.put("self_group_username", "");
        if (!TextUtils.isEmpty(g.joinCodes())) {
            values.put("self_group_codes", g.joinCodes());
        } else {
            values.put("self_group_codes", "");
        }
        return values;
    }

    /**
     * Inserts one group in its own transaction; a null group is ignored and a failed insert leaves
     * no row. There is no unique key on self_group_id, so inserting the same group twice gives two
     * rows.
     */
    public synchronized void insertGroup(BelsaVanData.BelsaVanStock g) {
        if (g == null) {
            return;
        }
        SQLiteDatabase db = openWritable();
        if (db != null) {
            try {
                db.beginTransaction();
                db.insert("self_group", null, groupValues(g));
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Each group goes through insertGroup separately, so one failure does not roll back groups
     * already written.
     */
    public synchronized void insertGroups(List<BelsaVanData.BelsaVanStock> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        for (BelsaVanData.BelsaVanStock item : groups) {
            insertGroup(item);
        }
    }

    /**
     * Returns the new row id, or -1 when the database cannot be opened or the insert fails,
     * including a null entry, whose getter calls throw inside the try. Booleans are bound as 1/0,
     * bulletin is always 0, and nothing stops a second row with the same code and self_type.
     */
    public synchronized long insertStock(RalraTor ss) {
        long id = -1;
        SQLiteDatabase db = openWritable();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("name", ss.getName());
                values.put("code", ss.getCode());
                values.put("type", Integer.valueOf(ss.getType()));
                values.put("decf_len", Integer.valueOf(ss.getDecLen()));
                values.put("close_price", Integer.valueOf(ss.getClosePrice()));
                values.put("latest_price", Integer.valueOf(ss.getLatestPrice()));
                values.put("loan", Boolean.valueOf(ss.isLoan()));
                values.put("bulletin", Integer.valueOf(0));
                values.put("self_type", Integer.valueOf(ss.getSelfType()));
                values.put("trade_volumn", Integer.valueOf(ss.getTradeVolumn()));
                values.put("trade_numbers", Integer.valueOf(ss.getTradeNumbers()));
                values.put("ping_top", Boolean.valueOf(ss.getPingTop()));
                id = db.insert("self_stock", null, values);
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
        return id;
    }

    /**
     * Writes every entry in one transaction: an exception rolls all inserts back and returns
     * false, as do an empty vector and an unavailable database. db.insert reports a rejected row,
     * such as a null code against the NOT NULL column, by returning -1 rather than throwing, so
     * that row is skipped and the result can still be true.
     */
    public synchronized boolean insertStocks(Vector<RalraTor> ssVector) {
        if (ssVector.size() <= 0) {
            return false;
        }
        SQLiteDatabase db = openWritable();
        boolean result;
        if (db != null) {
            try {
                db.beginTransaction();
                // Inserting from the end pairs with loadStocks, which puts each row it reads at
                // index 0: when rows come back in insertion order, [A, B, C] is stored as C, B, A
                // and reloaded as A, B, C.
                for (int i = ssVector.size() - 1; i >= 0; i--) {
                    RalraTor ss = ssVector.get(i);
                    ContentValues values = new ContentValues();
                    values.put("name", ss.getName());
                    values.put("code", ss.getCode());
                    values.put("type", Integer.valueOf(ss.getType()));
                    values.put("decf_len", Integer.valueOf(ss.getDecLen()));
                    values.put("close_price", Integer.valueOf(ss.getClosePrice()));
                    values.put("latest_price", Integer.valueOf(ss.getLatestPrice()));
                    values.put("loan", Boolean.valueOf(ss.isLoan()));
                    values.put("bulletin", Integer.valueOf(0));
                    values.put("self_type", Integer.valueOf(ss.getSelfType()));
                    values.put("trade_volumn", Integer.valueOf(ss.getTradeVolumn()));
                    values.put("trade_numbers", Integer.valueOf(ss.getTradeNumbers()));
                    values.put("ping_top", Boolean.valueOf(ss.getPingTop()));
                    db.insert("self_stock", null, values);
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                result = false;
            } finally {
                db.endTransaction();
                db.close();
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns groups sorted by their order column: null when the database or cursor is
     * unavailable, and an empty list when there are no rows. Query errors, such as a missing
     * self_group table, are not caught.
     */
    public synchronized List<BelsaVanData.BelsaVanStock> loadGroups() {
        List<BelsaVanData.BelsaVanStock> belsaVanStockList = null;
        SQLiteDatabase db = openReadable();
        if (db != null) {
            Cursor c = db.query("self_group", null, null, null, null, null, "self_group_order asc");
            if (c != null) {
                boolean hasItem = c.moveToFirst();
                belsaVanStockList = new ArrayList<>();
                while (hasItem) {
                    belsaVanStockList.add(readGroup(c));
                    hasItem = c.moveToNext();
                }
                c.close();
            }
        }
        return belsaVanStockList;
    }

    /**
     * Never returns null: a missing database or a failed query gives an empty vector.
     */
    public synchronized Vector<RalraTor> loadStocks(String type) {
        SQLiteDatabase db = openReadable();
        String orderBy = null;
        Cursor c = null;
        // Only list "0" is sorted, by ping_top ascending; because each row is then put at index 0,
        // pinned rows end up first, so rows X (ping_top 0) then Y (ping_top 1) come back as [Y,
        // X].
        if (String.valueOf(0).equals(type)) {
            orderBy = "ping_top ASC";
        }
        String[] params = new String[]{type};
        Vector<RalraTor> ssVector = new Vector<>();
        if (db != null) {
            try {
                c = db.query("self_stock", null, "self_type = ?", params, null, null, orderBy, null);
                if (c != null) {
                    boolean hasItem = c.moveToFirst();
                    while (hasItem) {
                        // Columns are read by position in the self_stock create order, from 1 name
                        // through 12 ping_top; index 8 is bulletin, and both flags are stored as
                        // 0/1 integers.
                        ssVector.add(0, new RalraTor(c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7) != 0, c.getInt(8), c.getInt(9), c.getInt(10), c.getInt(11), c.getInt(12) != 0));
                        hasItem = c.moveToNext();
                    }
                    c.close();
                }
            } catch (Exception e) {
                if (c != null) {
                    c.close();
                }
            } finally {
                if (c != null) {
                    c.close();
                }
                db.close();
            }
        }
        return ssVector;
    }

    /**
     * Rewrites every column of the rows whose self_group_id matches, including the empty username
     * from groupValues; when no row matches, nothing is inserted.
     */
    public synchronized void updateGroup(BelsaVanData.BelsaVanStock g) {
        if (g == null) {
            return;
        }
        SQLiteDatabase db = openWritable();
        if (db != null) {
            try {
                db.beginTransaction();
                db.update("self_group", groupValues(g), "self_group_id = ?", new String[]{String.valueOf(g.getGroupId())});
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Changes only the name of the matching group rows, so their other columns keep their stored
     * values.
     */
    public synchronized void renameGroup(long groupId, String name) {
        SQLiteDatabase db = openWritable();
        if (db != null) {
            try {
                db.beginTransaction();
                String[] args = new String[]{String.valueOf(groupId)};
                ContentValues values = new ContentValues();
                values.put("self_group_name", name);
                db.update("self_group", values, "self_group_id = ?", args);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** Stores the groups' new order: each group's order becomes its position in the list. */
    public synchronized void saveGroupOrder(List<BelsaVanData.BelsaVanStock> groups) {
        // The passed objects are changed in place before saving, so [G5, G2] gives G5 order 0 and
        // G2 order 1.
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setOrder(i);
        }
        // Each group is written in its own transaction, so a failure part way through leaves the
        // earlier orders stored.
        updateGroups(groups);
    }

    public synchronized void updateGroups(List<BelsaVanData.BelsaVanStock> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        for (BelsaVanData.BelsaVanStock item : groups) {
            updateGroup(item);
        }
    }

    /**
     * Matches on code plus self_type, which are not rewritten, and returns the number of rows
     * changed: 0 when nothing matched, the database is unavailable or the update fails, and more
     * than 1 when duplicates exist.
     */
    public synchronized int updateStock(RalraTor ss) {
        int result = 0;
        SQLiteDatabase db = openWritable();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("name", ss.getName());
                values.put("type", Integer.valueOf(ss.getType()));
                values.put("decf_len", Integer.valueOf(ss.getDecLen()));
                values.put("close_price", Integer.valueOf(ss.getClosePrice()));
                values.put("latest_price", Integer.valueOf(ss.getLatestPrice()));
                values.put("loan", Boolean.valueOf(ss.isLoan()));
                values.put("bulletin", Integer.valueOf(0));
                values.put("trade_volumn", Integer.valueOf(ss.getTradeVolumn()));
                values.put("trade_numbers", Integer.valueOf(ss.getTradeNumbers()));
                values.put("ping_top", Boolean.valueOf(ss.getPingTop()));
                result = db.update("self_stock", values, "code = ? and self_type = ?", new String[]{ss.getCode(), String.valueOf(ss.getSelfType())});
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
        return result;
    }

    /**
     * Refreshes the stored fields for both vectors in one transaction, matching on code alone, so
     * every self_type list holding a code is updated. Codes not yet stored are skipped, never
     * inserted. Old entries are applied after newer ones, so when a code appears in both, the old
     * entry's values remain. Any exception rolls back the whole batch.
     */
    public synchronized void syncStocks(Vector<RalraTor> newerVector, Vector<RalraTor> oldVector) {
        // Returns early only when both vectors are empty; a null vector throws here.
        if (newerVector.size() <= 0 && oldVector.size() <= 0) {
            return;
        }
        SQLiteDatabase db = openWritable();
        if (db != null) {
            try {
                db.beginTransaction();
                for (int i = 0; i < newerVector.size(); i++) {
                    RalraTor ss = newerVector.get(i);
                    ContentValues values = new ContentValues();
                    values.put("name", ss.getName());
                    values.put("type", Integer.valueOf(ss.getType()));
                    values.put("decf_len", Integer.valueOf(ss.getDecLen()));
                    values.put("close_price", Integer.valueOf(ss.getClosePrice()));
                    values.put("latest_price", Integer.valueOf(ss.getLatestPrice()));
                    values.put("loan", Boolean.valueOf(ss.isLoan()));
                    values.put("bulletin", Integer.valueOf(0));
                    values.put("trade_volumn", Integer.valueOf(ss.getTradeVolumn()));
                    values.put("trade_numbers", Integer.valueOf(ss.getTradeNumbers()));
                    values.put("ping_top", Boolean.valueOf(ss.getPingTop()));
                    db.update("self_stock", values, "code = ?", new String[]{ss.getCode()});
                }
                for (int i2 = 0; i2 < oldVector.size(); i2++) {
                    RalraTor ss2 = oldVector.get(i2);
                    ContentValues values2 = new ContentValues();
                    values2.put("name", ss2.getName());
                    values2.put("type", Integer.valueOf(ss2.getType()));
                    values2.put("decf_len", Integer.valueOf(ss2.getDecLen()));
                    values2.put("close_price", Integer.valueOf(ss2.getClosePrice()));
                    values2.put("latest_price", Integer.valueOf(ss2.getLatestPrice()));
                    values2.put("loan", Boolean.valueOf(ss2.isLoan()));
                    values2.put("bulletin", Integer.valueOf(0));
                    values2.put("trade_volumn", Integer.valueOf(ss2.getTradeVolumn()));
                    values2.put("trade_numbers", Integer.valueOf(ss2.getTradeNumbers()));
                    values2.put("ping_top", Boolean.valueOf(ss2.getPingTop()));
                    db.update("self_stock", values2, "code = ?", new String[]{ss2.getCode()});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public class RalraTorDbHelper extends SQLiteOpenHelper {

        // Version 2 adds the self_group table when self grouping is switched on.
        public RalraTorDbHelper(Context context) {
            super(context, "RALRATOR", null, FeatureSwitches.isSelfGrouping() ? 2 : 1);
        }

        /**
         * Runs only when the database does not exist yet; self_stock is always created, and
         * self_group only when grouping is on, matching the version requested.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,code TEXT NOT NULL,type INTEGER,decf_len INTEGER,close_price INTEGER,latest_price INTEGER,loan INTEGER,bulletin INTEGER,self_type INTEGER,trade_volumn INTEGER,trade_numbers INTEGER,ping_top INTEGER)");
            if (FeatureSwitches.isSelfGrouping()) {
                db.execSQL("create table IF NOT EXISTS self_group(self_group_primary_id INTEGER PRIMARY KEY AUTOINCREMENT, self_group_order INTEGER,self_group_id LONG,self_group_name TEXT,self_group_ver LONG,self_group_codes TEXT,self_group_type INTEGER,self_group_username TEXT)");
            }
        }

        /**
         * An empty override replaces SQLiteOpenHelper's default downgrade, which throws, so
         * opening still succeeds when the version drops from 2 to 1.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Turning grouping off keeps the existing tables; self_group is simply left unused.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Covers a version 1 database opened with grouping on; IF NOT EXISTS leaves alone a
            // self_group table kept from an earlier downgrade.
            if (newVersion == 2 && oldVersion == 1 && FeatureSwitches.isSelfGrouping()) {
                db.execSQL("create table IF NOT EXISTS self_group(self_group_primary_id INTEGER PRIMARY KEY AUTOINCREMENT, self_group_order INTEGER,self_group_id LONG,self_group_name TEXT,self_group_ver LONG,self_group_codes TEXT,self_group_type INTEGER,self_group_username TEXT)");
            }
        }
    }
}
