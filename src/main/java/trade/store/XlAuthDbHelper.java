/*
 * Stores authentication accounts in one SQLite table, with one row per account holding its mode,
 * type, name, an encoded PIN, a hashed PIN and three 0/1 flags. Callers get the shared helper
 * through getInstance and then call the query, insert and update methods. Each of those methods
 * opens its own database handle and closes it before returning. Reads decode the PIN column with
 * Base642 and turn integer flags into booleans by comparing with 1; writes do the reverse.
 * saveDialogFlags and updatePin fall back to insertAccount when their update changes no row.
 */
package trade.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;

import app.codec.Base642;
import app.log.Logger;
import app.util.ResponseChecks;
import app.trade.smstage.SmStageManager;

import java.util.ArrayList;

/**
 * 小雷认证方式数据存储
 */
public class XlAuthDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the platform call onUpgrade with the stored version as oldVersion,
	 * so it must stay in step with the cases handled there.
	 */
	private static final int VERSION = 5;// 数据库版本
	private static final String DB_NAME = "TORVETOR_XLAUTH";// 数据库名称
	/**
	 * Volatile so that the double-checked locking in getInstance shows other threads a fully
	 * constructed helper.
	 */
	public static volatile XlAuthDbHelper instance = null;// 本类实例

	public final String tableName = "xlauth_account";
	// 列
    public final String idColumn = "_id";
    public final String qsIdColumn = "qs_id";
    public final String modeColumn = "mode";
    public final String accountColumn = "account";
    public final String accountTypeColumn = "account_type";
    public final String accountNameColumn = "account_name";
    /**
     * Holds the PIN after Base642.encode, or an empty string when the PIN is empty; the schema
     * allows null here.
     */
    public final String accountPinColumn = "account_pin";
    /**
     * Holds the output of SmStageManager.hashPin, or a value the caller already supplied.
     */
    public final String shaAccountPinColumn = "sha_account_pin";
    /**
     * This flag and the two dialog keys below are integer columns storing 1 for true and 0 for
     * false, even though the dialog names end in Key.
     */
    public final String defaultPinColumn = "is_default_pin";
    public final String showDefaultPinDialogKey = "key_is_show_default_pin_dialog";
    public final String showNoDefaultPinDialogKey = "key_is_show_no_default_pin_dialog";

	/**
	 * Fresh installs get every column from this statement; any column added here also needs an
	 * alter statement in onUpgrade so that upgraded databases match.
	 */
	public final String createTableSql = "create table if not exists "
			+ tableName
			+ " ("
			+ idColumn
			+ " integer primary key autoincrement,"
			+ " "
			+ qsIdColumn
			+ " integer not null,"
			+ modeColumn
			+ " integer not null,"
			+ accountColumn
			+ " text not null,"
			+ accountTypeColumn
			+ " text not null,"
			+ accountNameColumn
			+ " text not null,"
			+ accountPinColumn
			+ " text,"
			+ defaultPinColumn
			+ " integer default 0,"
            + showDefaultPinDialogKey
            + " integer default 0,"
            + showNoDefaultPinDialogKey
            + " integer default 0,"
            + shaAccountPinColumn
            + " text"
            + ");";

	public XlAuthDbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);

	}

	/**
	 * Builds the helper lazily from the application context, so it does not hold on to an
	 * activity. The second null check inside the lock stops two threads that both saw null from
	 * creating two helpers.
	 */
	public static XlAuthDbHelper getInstance() {
		if (instance == null) {
			synchronized (XlAuthDbHelper.class) {
				if (instance == null) {
					instance = new XlAuthDbHelper(DzhApplication.getInstance()
							.getApplicationContext());
				}
			}
		}

		return instance;
	}

	/**
	 * 根据模式、交易账号和交易账号类型查询用户账户信息
	 * 
	 * @param mode
	 *            模式
	 * @param account
	 *            交易账号
	 * @param accountType
	 *            交易账号类型
	 * @return 用户账户信息
	 */
	public XlAuthAccount queryAccount(int mode, String account, String accountType) {
		// Stays null when no row matches. If several rows share the mode, account and type, each
		// iteration replaces the previous object, so the last row returned wins.
		XlAuthAccount xlAuthAccount = null;
		SQLiteDatabase db = getReadableDatabase();
		// The argument order must follow the placeholders in the selection: mode, then account,
		// then account type.
		String[] selectionArgs = { String.valueOf(mode), account, accountType};
		Cursor cursor = db.query(tableName, null, modeColumn + " = ? and "
                + accountColumn + " = ? and " + accountTypeColumn + " = ?", selectionArgs, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int qsId = cursor.getInt(cursor.getColumnIndex(qsIdColumn));
				String accountName = cursor.getString(cursor.getColumnIndex(accountNameColumn));
				String pin = cursor.getString(cursor.getColumnIndex(accountPinColumn));
                // An empty or null stored PIN is passed through unchanged, so callers may get null
                // or an empty string instead of decoded text.
                if (!TextUtils.isEmpty(pin)) {
                    byte[] data = Base642.decode(pin);
                    pin = new String(data);
                }
				String shaPin = cursor.getString(cursor.getColumnIndex(shaAccountPinColumn));
				boolean isDefaultPin = cursor.getInt(cursor
						.getColumnIndex(defaultPinColumn)) == 1;
                boolean isShowDefaultPinDialog = cursor.getInt(cursor
                        .getColumnIndex(showDefaultPinDialogKey)) == 1;
                boolean isShowNoDefaultPinDialog = cursor.getInt(cursor
                        .getColumnIndex(showNoDefaultPinDialogKey)) == 1;
				// Mode and account come from the arguments rather than the row, which gives the
				// same values because the selection matched on them.
				xlAuthAccount = new XlAuthAccount(qsId, mode, "", "", account, accountType,
						accountName, pin, isDefaultPin);
				xlAuthAccount.setShowDefaultPinDialog(isShowDefaultPinDialog);
                xlAuthAccount.setShowNoDefaultPinDialog(isShowNoDefaultPinDialog);
				xlAuthAccount.setShaPin(shaPin);
			}
			cursor.close();
		}
		// Because the database is closed here, every call opens it again through
		// getReadableDatabase.
		db.close();
		return xlAuthAccount;
	}
	
	/**
	 * 查询所有的用户账户信息
	 *
	 * @return 用户账户信息
	 */
	public ArrayList<XlAuthAccount> queryAllAccounts() {
	    // Returns an empty list, never null, when the table has no rows.
	    ArrayList<XlAuthAccount> xlAuthAccounts = new ArrayList<XlAuthAccount>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
			    int qsId = cursor.getInt(cursor.getColumnIndex(qsIdColumn));
				int mode = cursor.getInt(cursor.getColumnIndex(modeColumn));
				String account = cursor.getString(cursor.getColumnIndex(accountColumn));
				String accountType = cursor.getString(cursor .getColumnIndex(accountTypeColumn));
				String accountName = cursor.getString(cursor.getColumnIndex(accountNameColumn));
                String pin = cursor.getString(cursor.getColumnIndex(accountPinColumn));
                String shaPin = cursor.getString(cursor.getColumnIndex(shaAccountPinColumn));
                if (!TextUtils.isEmpty(pin)) {
                    byte[] data = Base642.decode(pin);
                    pin = new String(data);
                }
                boolean isDefaultPin = cursor.getInt(cursor
                        .getColumnIndex(defaultPinColumn)) == 1;
                boolean isShowDefaultPinDialog = cursor.getInt(cursor
                        .getColumnIndex(showDefaultPinDialogKey)) == 1;
                boolean isShowNoDefaultPinDialog = cursor.getInt(cursor
                        .getColumnIndex(showNoDefaultPinDialogKey)) == 1;
                // Maps each row the same way as queryAccount, except that mode, account and
                // account type are read from the row, since no filter is applied.
                XlAuthAccount xlAuthAccount = new XlAuthAccount(qsId, mode, "", "", account, accountType,
                                                      accountName, pin, isDefaultPin);
                xlAuthAccount.setShowDefaultPinDialog(isShowDefaultPinDialog);
                xlAuthAccount.setShowNoDefaultPinDialog(isShowNoDefaultPinDialog);
                xlAuthAccount.setShaPin(shaPin);
                xlAuthAccounts.add(xlAuthAccount);
			}
			cursor.close();
		}
		db.close();
		return xlAuthAccounts;
	}

	/**
	 * 保存用户账户信息
	 */
	public void insertAccount(XlAuthAccount xlAuthAccount) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(qsIdColumn, xlAuthAccount.getQsId());
		cv.put(modeColumn, xlAuthAccount.getMode());
		cv.put(accountColumn, xlAuthAccount.getAccount());
		cv.put(accountTypeColumn, xlAuthAccount.getAccountType());
		cv.put(accountNameColumn, xlAuthAccount.getAccountName());
        // A null or empty PIN is stored as an empty string rather than encoded; otherwise the
        // PIN's bytes are encoded with Base642.
        cv.put(accountPinColumn, TextUtils.isEmpty(xlAuthAccount.getPin()) ? "" : Base642.encode(xlAuthAccount.getPin().getBytes()));
	    cv.put(defaultPinColumn, xlAuthAccount.isDefaultPin() ? 1 : 0);
		cv.put(showDefaultPinDialogKey, xlAuthAccount.isShowDefaultPinDialog() ? 1 : 0);
		cv.put(showNoDefaultPinDialogKey, xlAuthAccount.isShowNoDefaultPinDialog() ? 1 : 0);
		// A supplied SHA value is kept as it is. Otherwise a non-empty PIN is hashed with
		// SmStageManager.hashPin, and with no PIN the column gets an empty string. For example,
		// shaPin "" and pin "1234" stores hashPin("1234").
		cv.put(shaAccountPinColumn, TextUtils.isEmpty(xlAuthAccount.getShaPin())
                ? TextUtils.isEmpty(xlAuthAccount.getPin()) ? "" : SmStageManager.hashPin(xlAuthAccount.getPin()) : xlAuthAccount.getShaPin());
		// The schema has no uniqueness constraint besides _id, so inserting the same account twice
		// gives two rows.
		db.insert(tableName, null, cv);
		cv.clear();
		
		db.close();
	}

    /**
     * 更新配置
     */
    public void saveDialogFlags(XlAuthAccount xlAuthAccount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Only the two dialog flags are written; the PIN, default-PIN and SHA columns of an
        // existing row are left as they are.
        cv.put(showDefaultPinDialogKey, xlAuthAccount.isShowDefaultPinDialog() ? 1 : 0);
        cv.put(showNoDefaultPinDialogKey, xlAuthAccount.isShowNoDefaultPinDialog() ? 1 : 0);
        // The order matches the where clause below: account type, then account, then mode.
        String[] selectionArgs = {xlAuthAccount.getAccountType(),
                xlAuthAccount.getAccount(), String.valueOf(xlAuthAccount.getMode())};
        int count = db.update(tableName, cv, accountTypeColumn + " = ? and " + accountColumn + " = ? and " + modeColumn + " = ?",
                selectionArgs);
        cv.clear();
        db.close();
        // When no row matches, the PIN on the caller's object is cleared before the insert, so the
        // new row has an empty PIN column. The SHA column gets a value only if the object already
        // carries one, and the caller's object itself is changed.
        if (count == 0) {
            // 记录不存在时则插入
            xlAuthAccount.setPin("");
            insertAccount(xlAuthAccount);
        }
    }

	/**
	 * 修改默认PIN码设置
	 */
	public boolean updateDefaultPin(XlAuthAccount xlAuthAccount) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(defaultPinColumn, xlAuthAccount.isDefaultPin() ? 1 : 0);
		int count;
		// Under the 8657 response type the flag is applied to every row with that account number,
		// whatever its type; otherwise rows must match both account type and account.
		if (ResponseChecks.isType8657()) {
		    // 根据交易账号
		    String[] selectionArgs = { xlAuthAccount.getAccount() };
		    count = db.update(tableName, cv, accountColumn + " = ?",
		            selectionArgs);
		} else {
		    // 根据交易账号类型和交易账号
		    String[] selectionArgs = { xlAuthAccount.getAccountType(),
		            xlAuthAccount.getAccount() };
		    count = db.update(tableName, cv, accountTypeColumn + " = ? and "
		            + accountColumn + " = ?", selectionArgs);
		}

		cv.clear();
		db.close();
		Logger.logVerbose("默认PIN码设置变化，设置( " + xlAuthAccount.getAccount() + ") "
				+ xlAuthAccount.isDefaultPin() + "："
                + (count > 0 ? "成功" : "失败"));
		// True when at least one row changed. False when the account is not stored, and no row is
		// inserted in that case.
		return count > 0;
	}

    /**
     * 修改PIN码
     */
    public void updatePin(XlAuthAccount xlAuthAccount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // getPin must not be null here, unlike insertAccount, which accepts an empty PIN. The SHA
        // column is not touched, so callers refresh it through updateShaPin.
        cv.put(accountPinColumn, Base642.encode(xlAuthAccount.getPin().getBytes()));
        cv.put(defaultPinColumn, xlAuthAccount.isDefaultPin() ? 1 : 0);
        // Rows are matched on qs id and account name here, a different key from the mode, account
        // and type match used by queryAccount and saveDialogFlags.
        String[] selectionArgs = {String.valueOf(xlAuthAccount.getQsId()),
                xlAuthAccount.getAccountName()};
        int count = db.update(tableName, cv, qsIdColumn + " = ? and "
                        + accountNameColumn + " = ?", selectionArgs);
        cv.clear();
        db.close();
        // Falls back to insertAccount, which also fills the SHA column from the PIN when the
        // object carries no SHA value.
        if (count == 0) {
            // 记录不存在时则插入
            insertAccount(xlAuthAccount);
        }
    }

    /**
     * 更新PIN码的SHA值
     */
    public void updateShaPin(XlAuthAccount xlAuthAccount, String shaPin) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The argument is hashed with SmStageManager.hashPin before it is stored, so callers pass
        // the value to be hashed, not a hash.
        cv.put(shaAccountPinColumn, SmStageManager.hashPin(shaPin));
        String[] selectionArgs = {String.valueOf(xlAuthAccount.getQsId()),
                xlAuthAccount.getAccountName()};
        // The update count is ignored: if no row matches the qs id and account name, nothing is
        // written and nothing is inserted.
        db.update(tableName, cv, qsIdColumn + " = ? and "
                + accountNameColumn + " = ?", selectionArgs);
        cv.clear();
        db.close();
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL(createTableSql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases do not fall through: each one adds every column missing at that stored version,
		// then the shared statement below adds the SHA column. For example, oldVersion 2 adds the
		// default-PIN flag and both dialog flags and then the SHA column, while oldVersion 4 adds
		// only the SHA column.
		switch (oldVersion) {
		case 1:
			db.execSQL("alter table " + tableName + " add column "
                    + accountPinColumn + " text ");
			db.execSQL("alter table " + tableName + " add column "
                    + defaultPinColumn + " integer default 0 ");
			db.execSQL("alter table " + tableName + " add column "
                    + showDefaultPinDialogKey + " integer default 0 ");
			db.execSQL("alter table " + tableName + " add column "
                    + showNoDefaultPinDialogKey + " integer default 0 ");
			break;
		case 2:
			db.execSQL("alter table " + tableName + " add column "
					+ defaultPinColumn + " integer default 0 ");
            db.execSQL("alter table " + tableName + " add column "
                    + showDefaultPinDialogKey + " integer default 0 ");
            db.execSQL("alter table " + tableName + " add column "
                    + showNoDefaultPinDialogKey + " integer default 0 ");
            break;
		case 3:
            db.execSQL("alter table " + tableName + " add column "
                    + showDefaultPinDialogKey + " integer default 0 ");
            db.execSQL("alter table " + tableName + " add column "
                    + showNoDefaultPinDialogKey + " integer default 0 ");
            break;
        case 4:
            break;
		// Any other stored version returns without changing the table, so the SHA column is not
		// added either.
		default:
			return;
		}
        // 以上各版本升级后均需增加SHA PIN码列
        db.execSQL("alter table " + tableName + " add column "
                + shaAccountPinColumn + " text ");

	}

}
