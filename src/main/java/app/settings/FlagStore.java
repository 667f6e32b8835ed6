/*
 * Reads settings stored as key/value text rows in a SQLite table, returning a caller-supplied
 * default whenever a key is empty, missing or unreadable. One shared instance is created lazily on
 * the application context and holds a helper that creates the table on first open. getBoolean goes
 * through getString, which opens the database, reads the first matching row inside a transaction
 * and closes the database again on every call.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;

public class FlagStore {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built store.
     */
    public static volatile FlagStore instance;
    public Context context;
    public FlagDbHelper helper;

    public FlagStore(Context context) {
        this.context = context;
        this.helper = new FlagDbHelper(this.context);
    }

    public static FlagStore getInstance() {
        if (instance == null) {
            synchronized (FlagStore.class) {
                if (instance == null) {
                    instance = new FlagStore(DzhApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // A missing key yields the default's own text, so the default comes back unchanged; a
        // stored value other than "true" in any case, such as "1", yields false even when the
        // default is true.
        String text = getString(key, Boolean.toString(defaultValue));
        boolean value = defaultValue;
        try {
            value = Boolean.parseBoolean(text);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Returns null instead of throwing when the database cannot be opened, so callers must check
     * for null.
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
     * An empty or null key, an unopenable database, a missing row or an exception all leave the
     * default in place; only the first matching row is read.
     */
    public synchronized String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String value = defaultValue;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = openReadable();
            if (db != null) {
                db.beginTransaction();
                c = db.query("setting", null, "setting_key=?", new String[]{key}, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    value = c.getString(c.getColumnIndexOrThrow("setting_value"));
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                }
            }
        }
        return value;
    }

    public class FlagDbHelper extends SQLiteOpenHelper {

        public FlagDbHelper(Context context) {
            super(context, "FLAGDATABASE", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE setting (_id integer primary key autoincrement,setting_key text,setting_value text);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
