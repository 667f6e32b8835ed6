/*
 * Creates the Company and HkCodes tables on first use. When the stored schema version is older
 * than the requested one, it drops both tables, clears the saved codes time and recreates them
 * empty.
 */
package app.data.store2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.chart.AppPrefs;

public class DbOpenHelper extends SQLiteOpenHelper{
    public String databaseName;
    public int databaseVersion;
    
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
        this.databaseName = name;
        this.databaseVersion = version;
    }
    
    /**
     * These overrides only add locking on this helper, so opens and closes from different threads
     * do not interleave.
     */
    @Override
    public synchronized void close() {
    	super.close();
    }
    
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
    	return super.getReadableDatabase();
    }
    
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
    	return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseManager.execSql(db,CompanyTable.createTableSql());
        DatabaseManager.execSql(db,new HkCodesTable().createTableSql());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
    
    /**
     * Tables are dropped, not migrated, so all rows are lost. The codes time that replaceRows
     * stores with company rows is cleared to match.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	DatabaseManager.execSql(db,"DROP TABLE IF EXISTS Company");
    	DatabaseManager.execSql(db,"DROP TABLE IF EXISTS HkCodes");
    	AppPrefs.getInstance().clearCodesTime();
        onCreate(db);
    }
    
}
