/*
 * Keeps one shared SQLite helper with static readable and writable handles for table classes such
 * as HkCodesTable. Callers open a handle, which raises a shared count, run a query or write, then
 * close it. Each write helper wraps its statement in a transaction that is marked successful only
 * after the statement runs, so an exception rolls it back in endTransaction. Row queries return
 * each row as a column-name-to-string map.
 */
package app.data.store2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.chart.AppPrefs;
import app.http.ServerIpManager;
import app.log2.NetLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
	public static SQLiteDatabase writableDb = null;
	public static SQLiteDatabase readableDb = null;
	public static volatile DbOpenHelper openHelper = null;
	
	// Shared count of open handles; a close only takes effect when it drops to zero
	public static AtomicInteger refCount = new AtomicInteger();
	
	/**
	 * Builds the helper lazily with double-checked locking; the volatile field lets other threads
	 * see a fully built instance without the lock. ServerIpManager.appContext must be set before
	 * the first call.
	 */
	public static DbOpenHelper getOpenHelper() {
		if (openHelper == null) {
			synchronized (DatabaseManager.class) {
				if (openHelper == null) {
					openHelper = new DbOpenHelper(ServerIpManager.appContext,
							"drateto.sse.sqlite.db", null,
							24);
				}
			}
		}
		return openHelper;
	}
	
	/**
	 * Both open methods share one counter, so every open must be paired with a close of either
	 * kind.
	 */
	public static synchronized void openWritable() {
		refCount.incrementAndGet();
		writableDb = getOpenHelper().getWritableDatabase();
	}

	public static synchronized void openReadable(Context context) {
		refCount.incrementAndGet();
		readableDb = getOpenHelper().getReadableDatabase();
	}
	
	/**
	 * Runs one statement in its own transaction on the database passed in, as DbOpenHelper does
	 * during create and upgrade.
	 */
	public static void execSql(SQLiteDatabase db,String sql)
	{
		db.beginTransaction();
		try{
			db.execSQL(sql);
	        db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * After two opens, the first close sees 1 and returns false; the second sees 0 and returns
	 * true.
	 */
	public static boolean isLastRef() {
		int newRefCount = refCount.decrementAndGet();
		return (newRefCount == 0);
	}
	
	public static synchronized int execUpdate(String sql)
	{
	    try{
	        writableDb.beginTransaction();
	        writableDb.execSQL(sql);
	        writableDb.setTransactionSuccessful();
	    }catch(SQLException e){
	        NetLog.logException(e);
	    }finally{
	        if (writableDb != null) {
	            writableDb.endTransaction();
	        }
	    }
	    return 0;
	}
	/**
	 * All rows go in one transaction, so either all land or none do. Returns the id of the last
	 * row, 0 on failure and 0 for an empty array. codesTime is saved only for the company table,
	 * after the rows succeed.
	 */
	public static synchronized long replaceRows(String tableName,String nullColumnHack,ContentValues []values,ConcurrentHashMap<String,String> codesTime) {
		long rowID = 0L;
		try {
			writableDb.beginTransaction();
			
			for (int i=0; i<values.length; i++) {
			    rowID = writableDb.replaceOrThrow(tableName, nullColumnHack,values[i]);
			}
	
			writableDb.setTransactionSuccessful();
			
			if(tableName.equals(CompanyTable.tableName)){
				AppPrefs.getInstance().setCodesTime(codesTime);
			}
			
		} catch (Exception e) {
			NetLog.logDebug("DB e.printStackTrace():" + e);
			NetLog.logException(e);
			rowID = 0L;
		} finally {
			if (writableDb != null) {
				writableDb.endTransaction();
			}
		}
		return rowID;
	}

	/**
	 * Returns the deleted row count, or 0 after an SQL error.
	 */
	public static synchronized int deleteRows(String tableName, String wClause,String[] wArgs) {
		try {
			writableDb.beginTransaction();
			int ret = writableDb.delete(tableName, wClause, wArgs);
			writableDb.setTransactionSuccessful();
			return ret;

		} catch (SQLException e) {
			NetLog.logException(e);
			return 0;
		} finally {
			if (writableDb != null) {
				writableDb.endTransaction();
			}
		}
	}

	/**
	 * Nulling the field lets queryRows see that the handle is gone and reopen it.
	 */
	public static synchronized void closeWritable() {
		try {
			if (isLastRef()) {
				if (writableDb != null && writableDb.isOpen()) {
					writableDb.close();
					writableDb = null;
				}
			}
		} catch (Exception e) {
			NetLog.logException(e);
		}
	}

	public static synchronized void closeReadable() {
		try {
			if (isLastRef()) {
				if (readableDb != null && readableDb.isOpen()) {
					readableDb.close();
					readableDb = null;
				}
			}
		} catch (Exception e) {
			NetLog.logException(e);
		}
	}

	/**
	 * The first argument is used as the table name and all columns are selected. Returns null, not
	 * an empty list, when no row matches or an exception is logged.
	 */
	public static ArrayList<Hashtable<String, String>> queryRows(String sql,String selection, String[] selectionArgs, String groupBy,String having, String orderBy, String limit) {
		Cursor cursor = null;
		ArrayList<Hashtable<String, String>> result = null;
		try {
			if (readableDb == null) {
				openReadable(null);
			}
					
			cursor = readableDb.query(false, sql, null, selection, selectionArgs, groupBy, having, orderBy, limit);

			if (cursor == null || cursor.getCount() == 0) {
				result = null;
			} else {
				result = new ArrayList<Hashtable<String, String>>();
				// Starts at the first row, then steps through exactly getCount rows.
				if (!cursor.isFirst()) {
					cursor.moveToFirst();
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					Hashtable<String, String> row = new Hashtable<String, String>(cursor.getColumnCount());
					for (int k = 0; k < cursor.getColumnCount(); k++) {
						String data = cursor.getString(k);
						// NULL becomes an empty string, so callers cannot tell it from a stored
						// empty value.
						if (data == null) {
							data = "";
						}
						row.put(cursor.getColumnName(k), data);
					}
					cursor.moveToNext();
					result.add(row);
				}
			}
		} catch (Exception e) {
			NetLog.logException(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Reads the first column of the first result row as a long and casts it to int, using the
	 * writable handle; returns 0 on SQL error.
	 */
	public static int queryCount(String countSql) {
		int ret = 0;
		
        try {
		    writableDb.beginTransaction();
		    SQLiteStatement statement = writableDb.compileStatement(countSql);
		    try {
		        ret = (int)statement.simpleQueryForLong();
		    } finally {
		        statement.close();
		    }
		    writableDb.setTransactionSuccessful();
		} catch (SQLException e) {
			NetLog.logException(e);
		} finally {
		    if (writableDb != null) {
                writableDb.endTransaction();
            }
		}
		return ret;
	}
}
