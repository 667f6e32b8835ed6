/*
 * Maps a table of type and code text pairs to and from HkCodes objects through DatabaseManager.
 * Each method opens a handle, makes one DatabaseManager call and closes it, which keeps the shared
 * count balanced on the normal path. Writes are serialized on the class lock.
 */
package app.data.store2;

import android.content.ContentValues;

import app.http.ServerIpManager;
import app.log2.NetLog;

import com.drateto.core.sqlite.table.HkCodes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HkCodesTable{
	public final String tag = HkCodesTable.class.getSimpleName();
	public String tableName = "HkCodes";
	
	public HkCodesTable() {
		DatabaseManager.getOpenHelper();
	}
	
	/**
	 * With no key or unique constraint, replaceRows finds no conflict here, so every saved row is
	 * added as a new row.
	 */
	public String createTableSql() {
        StringBuilder buff = new StringBuilder(64);
        buff.append("CREATE TABLE IF NOT EXISTS ");
        buff.append(tableName);
        buff.append(" (");
        buff.append("type TEXT , code TEXT");
        buff.append(");");
        
        return buff.toString();
    }
	
	/**
	 * Returns an empty list when nothing matches, and null after a logged exception.
	 */
	public List<HkCodes> findByCode(String code) {
		
		List<HkCodes> resultList = new ArrayList<HkCodes>();
		try {
			DatabaseManager.openReadable(ServerIpManager.appContext);

			// The code is bound to the placeholder rather than spliced into the SQL.
			String countSql = " code = ? ";
			
			ArrayList<Hashtable<String, String>> resultArray = DatabaseManager.queryRows(tableName, countSql , new String[]{code},null, null, null,null);
			
			DatabaseManager.closeReadable();
			
			if (resultArray == null){
				return resultList;
			}
			for (int i = 0; i < resultArray.size(); i++) {
				Hashtable<String, String> row = resultArray.get(i);
				HkCodes target = new HkCodes();
				target.setCode(row.get("code"));
				target.setType(row.get("type"));
				resultList.add(target);
			}
			return resultList;
		}catch (Exception e) {
			NetLog.logException(e);
			NetLog.logDebug("HkCodes error:" + e);
			return null;
		}
			
	}
	
	/**
	 * Null or empty input returns false without touching the database. Otherwise the result is
	 * true only when the last row id is positive.
	 */
	public boolean saveAll(List<HkCodes> list) {
		boolean result = false;
		if (list == null || list.isEmpty()) {
			return result;
		}

		synchronized (HkCodesTable.class) {
			ContentValues [] values = new ContentValues[list.size()];
			
		    long rowId = 0;
			try {
				NetLog.notifyTagged(tag,"CompanyTable:saveHkCodes: [111111]=");
				for (int i = 0; i < list.size(); i++) {
					
					HkCodes target = list.get(i);
					values[i] = new ContentValues();
					values[i].put("type", target.getType());
					values[i].put("code", target.getCode());
					
				}
				
				DatabaseManager.openWritable();
				rowId = DatabaseManager.replaceRows(tableName, null, values , null);
				DatabaseManager.closeWritable();
				
			} catch (Exception e) {
				NetLog.logException(e);
			} finally {
			    NetLog.notifyTagged(tag,"CompanyTable:saveHkCodes: [222222]=");
			}
			result = (rowId > 0);
		}
		return result;
	}
	
	public boolean deleteAll() {
		synchronized (HkCodesTable.class) {
			DatabaseManager.openWritable();
			// A where clause of 1 matches every row. The result is true only if at least one row
			// was removed.
			long rc = DatabaseManager.deleteRows(tableName, "1", null);
			DatabaseManager.closeWritable();
			return (rc > 0);
		}
	}
}
