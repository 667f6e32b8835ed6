package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import app.core2.AppContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The trade account tables kept between runs: login accounts, bound accounts, menu choices and
 * the trade dictionary. The tables are static fields; save(id) and its synonyms write every field
 * to the "records" table (one JSON row per field name, whatever the id), load() reads them back.
 * The trade dictionary rows (type, key, code, keys, names) live in "trade_dict".
 */
public class AccountTable extends SQLiteOpenHelper {
    public static String[][] accountEntries, primaryRows, boundAccounts, RomDetector, rows, accounts, secondaryRows,
            extraRows, currentStock, accountRows, accountList, branchInfo, branchTable, accountData;
    public static String[] accountInfo, loginAccounts, PRICE_COLORS, phoneNumbers, savedAccount, mobileAccount,
            mobileCredentials, keys, userInfo, accountCredentials, marginMenuItems, mainFunctionItems, phoneAccounts,
            commonMenuIds, mainFunctionIds, tradeFunctionIds, marginFunctionIds, tradeMainFunctions, marginMainFunctions,
            mobileNumbers, credentials, accountTypeCache;
    public static String shownRecords, currentDepart, currentAccount, entrustName, dictNameOne, dictNameTwo, dictNameThree;
    /** Raw account-type reply text (request 12010), and the login reply kept until the account types are parsed. */
    public static String accountTypeData;
    public static byte[] pendingPacket;
    /** The account a login screen is about to log in with; the phone login screens clear it on entry. */
    public static String[] pendingAccount;
    public static int savedOnlineMinutes, savedOnlineTime, themeType, tradeTimeoutMinutes, syncFlag, loginMode, loginFlag;

    public static AccountTable instance;
    public String tradeType = "trade";
    private final Gson gson = new Gson();

    public AccountTable(Context context) {
        super(context, "account_table.db", null, 1);
    }

    public static synchronized AccountTable getInstance() {
        if (instance == null) instance = new AccountTable(AppContext.getContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table records (name text primary key, data text)");
        db.execSQL("create table trade_dict (dict_type text, dict_key text, code text, keys text, names text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists records");
        db.execSQL("drop table if exists trade_dict");
        onCreate(db);
    }

    private static boolean isRecord(Field f) {
        int m = f.getModifiers();
        return Modifier.isStatic(m) && Modifier.isPublic(m) && !Modifier.isFinal(m) && f.getType() != AccountTable.class;
    }

    /** Writes every table field; the id only says which record the caller changed. */
    public synchronized void save(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Field f : AccountTable.class.getFields()) {
                if (!isRecord(f)) continue;
                ContentValues v = new ContentValues();
                v.put("name", f.getName());
                v.put("data", gson.toJson(f.get(null)));
                db.insertWithOnConflict("records", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
    }

    public void saveData(int id) { save(id); }
    public void saveState(int id) { save(id); }
    public void saveRecord(int id) { save(id); }
    public void refreshTable(int id) { save(id); }
    public void setFlag(int id) { save(id); }
    public void commit(int id) { save(id); }
    public void notifyChange(int id) { save(id); }
    public void saveTable(int id) { save(id); }
    public void putInt(int id) { save(id); }
    public void setStatus(int id) { save(id); }
    public void query(int id) { save(id); }

    /** Reads every saved field back; fields never saved keep their value. */
    public static synchronized void load() {
        AccountTable t = getInstance();
        Cursor c = t.getReadableDatabase().query("records", new String[]{"name", "data"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                try {
                    Field f = AccountTable.class.getField(c.getString(0));
                    if (isRecord(f)) f.set(null, t.gson.fromJson(c.getString(1), f.getType()));
                } catch (NoSuchFieldException | IllegalAccessException ignored) {
                    // a record of a field this version no longer has
                }
            }
        } finally {
            c.close();
        }
    }

    public static void getAccount() { load(); }

    /** Starts a new dictionary for the trade type (trade, margin, stockoptions): its old rows are dropped. */
    public synchronized void setTradeType(String type) {
        tradeType = type;
        getWritableDatabase().delete("trade_dict", "dict_type = ?", new String[]{type});
    }

    /** Adds a row of values in column order to the table. */
    public synchronized void insertRow(String table, String[] values) {
        if (!"trade_dict".equals(table)) throw new IllegalArgumentException("unknown table " + table);
        String[] cols = {"dict_type", "dict_key", "code", "keys", "names"};
        ContentValues v = new ContentValues();
        for (int i = 0; i < cols.length && i < values.length; i++) v.put(cols[i], values[i]);
        getWritableDatabase().insert(table, null, v);
    }

    /** The dictionary rows of a trade type, positioned on the first row. */
    public synchronized Cursor queryCursor(String type) {
        Cursor c = getReadableDatabase().query("trade_dict", null, "dict_type = ?", new String[]{type}, null, null, null);
        c.moveToFirst();
        return c;
    }

    /** Names and field keys of the columns the server sent for a function code: {names, keys}; null parts when none. */
    public synchronized String[][] queryColumns(String type, String code) {
        Cursor c = getReadableDatabase().query("trade_dict", new String[]{"names", "keys"}, "dict_type = ? and code = ?",
                new String[]{type, code}, null, null, null);
        try {
            if (!c.moveToFirst() || c.getString(1) == null || c.getString(1).length() == 0) return new String[2][];
            return new String[][]{c.getString(0).split(","), c.getString(1).split(",")};
        } finally {
            c.close();
        }
    }

    /** Forgets the logged-in account data (not the menu choices). */
    public synchronized void clearAccount() {
        accountInfo = null;
        loginAccounts = null;
        accountCredentials = null;
        credentials = null;
        currentAccount = null;
        currentDepart = null;
        entrustName = null;
        save(0);
    }

    /** Empties both tables and every field. */
    public synchronized void clearAll() {
        try {
            for (Field f : AccountTable.class.getFields()) {
                if (isRecord(f)) f.set(null, f.getType() == int.class ? (Object) 0 : null);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.delete("records", null, null);
        db.delete("trade_dict", null, null);
    }

    public void clear() { clearAll(); }
}
