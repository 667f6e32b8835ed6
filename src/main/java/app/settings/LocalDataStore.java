/*
 * Stores the app's local data in one SQLite file through a lazily created singleton. The file
 * holds a key/value table whose put methods update by key and insert only when nothing matched,
 * read marks trimmed per news type, the user's stock list, and push-message tables that drop one
 * row before each insert once they reach 100 rows (templates counted per message type).
 * DatabaseHelper builds the schema on first open. On upgrade it runs a single block chosen by the
 * pair of old and new version numbers, instead of chaining steps one version at a time. The
 * message and stock readers walk a cursor by column position, copy each row into a message object,
 * and read phone, title and read flags by column name so a missing column falls back to a default.
 * All of them except getLatestTemplate end with releaseResources, which closes the shared cursor
 * and database only on the thread that created the singleton; the writers other than markRead
 * leave the database open.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.model.stock.RalraTor;

import app.core2.AppContext.MessageItem;
import app.core2.AppContext.NewsMessage;
import app.core2.AppContext.NoticeMessage;
import app.core2.AppContext.PriceWarn;
import app.trade.protocol.TradeConfig;
import app.util.StatusDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Local SQLite store behind one shared instance. It holds a key/value table, read marks, the
 * user's own stock list, offline trade snapshots and several push-message tables. The fields
 * database and cursor are shared by every method, so each call overwrites what the previous call
 * left there; the methods that use them are synchronized on the instance, so a call on one thread
 * never sees them changed or closed by a call on another.
 */
public class LocalDataStore {

	/**
	 * Context given to the constructor. getInstance passes the application context, and only the
	 * helper built from it uses it.
	 */
	public Context context;
	/**
	 * Helper that owns the open handle. Every method here gets its database through it, either
	 * directly or through openReadableDatabase and openWritableDatabase.
	 */
	public DatabaseHelper helper;
	/**
	 * Handle from the most recent open call, or the db passed to trimReadMarks. releaseResources
	 * closes whatever is held here, so a method must store its handle here before that close can
	 * reach it.
	 */
	public SQLiteDatabase database;
	/**
	 * Shared cursor slot. Each method that fills it closes it and sets it back to null, either
	 * right after use or in a finally, so releaseResources normally finds it null. isMarkRead uses
	 * its own local cursor instead.
	 */
	public Cursor cursor = null;
	/**
	 * Singleton set once by getInstance. The public constructor can still build other instances,
	 * each with its own helper, cursor and database fields.
	 */
	public static LocalDataStore instance;
	// 创建实例的线程，只有该线程调用 releaseResources 时才会关闭数据库
	public static Thread ownerThread;

	/**
	 * Opens the database file named below and keeps its schema current. SQLiteOpenHelper calls
	 * onCreate when the file has no stored version yet, and onUpgrade when the stored version is
	 * lower than DATABASE_VERSION. The library runs both inside a transaction it manages, so a
	 * throwing statement rolls the whole step back and the stored version stays unchanged.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * The library calls onUpgrade with newVersion equal to this value, so with 9 only the
		 * newVersion == 9 branch of onUpgrade ever runs. A file stored with a higher version goes
		 * to onDowngrade, which this class leaves to the library default, and that default throws.
		 */
		public static final int DATABASE_VERSION = 9;

		/**
		 * Opening is deferred. Nothing is read or created until the first getReadableDatabase or
		 * getWritableDatabase call.
		 */
		public DatabaseHelper(Context context) {
			// The file name is passed as is. The null factory means the library's default cursor
			// class backs every query.
			super(context, "AJZQDAZHIHUI", null, DATABASE_VERSION);
		}

		/**
		 * Builds the full current schema on a fresh file. Every table after read_marks uses IF NOT
		 * EXISTS, which matters because the final else branch of onUpgrade calls this method again
		 * on a file that already holds those tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// dzh_table has no unique constraint on key; the put methods keep one row per key by
			// updating first and inserting only when no row matched. data is declared text, so
			// numbers from putInt and putLong are stored as their text form and turned back into
			// numbers by getInt and getLong. Blobs from putBytes are kept as blobs.
			db.execSQL("create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);");
			// read_marks holds one row per news type and item id, because markRead updates before
			// it inserts. time is the value trimReadMarks sorts by to decide which marks survive.
			db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
			// 创建彩票数据库表
			db.execSQL("create table IF NOT EXISTS lottery("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "gametype INTEGER NOT NULL," + "playtype TEXT NOT NULL,"
					+ "number TEXT NOT NULL," + "amount INTEGER NOT NULL)");

			// getSelfStocks reads these columns by position, from 1 for name to 12 for ping_top. A
			// new column must go after ping_top, or every index read there shifts.
			db.execSQL("create table IF NOT EXISTS self_stock("
					+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
					+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
					+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
					+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
					+ "ping_top INTEGER)");

			// The public readers read positions 1 to 7 of this table in this order. insertPublic
			// writes to the column spelled pubic_message, so both sides depend on these exact
			// names and positions.
			db.execSQL("create table IF NOT EXISTS push_public_table("
					+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "public_message_id INTEGER NOT NULL,"
					+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
					+ "public_param TEXT," + "pubic_message TEXT,"
					+ "public_push_time TEXT, phone TEXT)");

			// The warn readers take positions 1 to 5 and read phone by name. warn_time is TEXT, so
			// the Long that insertWarn writes is stored as decimal text and read back through
			// Long.parseLong.
			db.execSQL("create table IF NOT EXISTS push_warn_table("
					+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "warn_message_id INTEGER NOT NULL," + "warn_name TEXT,"
					+ "warn_code TEXT," + "warn_message TEXT," + "warn_time TEXT,"
					+ "phone TEXT"
					+ ")");

			// template_message_type is the key for the per-type row cap in insertTemplate and for
			// the filter in the template readers. Positions 1 to 8 are read by index in this
			// order. template_type is declared TEXT, yet it is written as an Integer and read with
			// getInt, and SQLite converts between the two.
			db.execSQL("create table IF NOT EXISTS push_template_table("
					+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "template_message_id INTEGER,"
					+ "template_redirect TEXT," + "template_type TEXT,"
					+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
					+ ")");

			// offline_capital, offline_entrust and offline_drcj are also added with IF NOT EXISTS
			// by the upgrade blocks for old versions 1 to 4. The blocks for 5 and later assume the
			// tables are already there.
			db.execSQL("create table IF NOT EXISTS offline_capital("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "quanshang_name TEXT,name TEXT,"
					+ "code TEXT NOT NULL,"
					+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");

			db.execSQL("create table IF NOT EXISTS offline_entrust("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "name TEXT," + "entrust_state TEXT,entrust_time TEXT,"
					+ " entrust_account TEXT "
					+ ",keyongzijin TEXT "
					+ ",dangriyingkui_deviation TEXT "
					+ ",dangriyingkui_deviation_type TEXT "
					+ ")");

			db.execSQL("create table IF NOT EXISTS offline_drcj("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "buy_or_sell TEXT," + "name TEXT,price TEXT,"
					+ " amount TEXT "
					+ ",code TEXT "
					+ ")");

			//push_all_table
			db.execSQL("create table IF NOT EXISTS push_all_table("
					+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "all_message_id INTEGER NOT NULL,"
					+ "all_mesage_type INTEGER,"
					+ "all_mesage_son_type INTEGER,"
					+ "all_res TEXT," + "all_ct TEXT,"
					+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
					+ ")");

			//投顾秘书
			db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
					+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "message_id INTEGER NOT NULL,"
					+ "message_type INTEGER,"
					+ "message_son_type INTEGER,"
					+ "mesage_res TEXT," + "mesage_ct TEXT,"
					+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
					+ ")");


			//交易助手
			db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
					+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "message_id INTEGER NOT NULL,"
					+ "message_type INTEGER,"
					+ "message_son_type INTEGER,"
					+ "mesage_res TEXT," + "mesage_ct TEXT,"
					+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
					+ ")");

			//消息通知
			db.execSQL("create table IF NOT EXISTS push_new_tips_table("
					+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "message_id INTEGER NOT NULL,"
					+ "message_type INTEGER,"
					+ "message_son_type INTEGER,"
					+ "mesage_res TEXT," + "mesage_ct TEXT,"
					+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
					+ ")");

			//系统提示
			db.execSQL("create table IF NOT EXISTS push_system_news_table("
					+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "message_id INTEGER NOT NULL,"
					+ "message_type INTEGER,"
					+ "message_son_type INTEGER,"
					+ "mesage_res TEXT," + "mesage_ct TEXT,"
					+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
					+ ")");
		}

		/**
		 * Picks one block by newVersion and then by oldVersion. Each block brings that one old
		 * version straight to the target; it does not chain one step after another. An oldVersion
		 * with no block in the chosen branch runs nothing, and the library still records the new
		 * version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// With DATABASE_VERSION at 9 this is the only branch the library reaches. The branches
			// for 8, 7, 5, 4, 3 and 2 apply only when the helper is built with that version.
			if (newVersion == 9) {
				// A version 1 file is treated as holding only dzh_table. read_marks is created
				// without IF NOT EXISTS, so this block requires that table to be absent. Every
				// later table uses IF NOT EXISTS and causes no harm if it is already present.
				if (oldVersion == 1) {
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "gametype INTEGER NOT NULL,"
							+ "playtype TEXT NOT NULL,"
							+ "number TEXT NOT NULL," + "amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");

				} else if (oldVersion == 2) {

					// A version 2 file already has read_marks and lottery, so this block starts at
					// self_stock. It creates self_stock with ping_top already in place, whereas
					// the version 3 block must rebuild an existing self_stock.
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");

				} else if (oldVersion == 3) {
					// A version 3 self_stock has the same columns minus ping_top. The old table is
					// renamed first so that the CREATE below really makes a new table instead of
					// being skipped by IF NOT EXISTS. Its rows are then copied and the renamed
					// copy dropped.
					db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, " +
							"code TEXT NOT NULL, type INTEGER, decf_len INTEGER, close_price INTEGER, " +
							"latest_price INTEGER, loan INTEGER, bulletin INTEGER, self_type INTEGER, trade_volumn INTEGER," +
							" trade_numbers INTEGER, ping_top INTEGER)");

					// An INSERT without a column list needs the exact column count. SELECT *
					// supplies the old columns, and the literal 0 fills the last one, ping_top, so
					// every carried-over stock starts with ping_top 0. self_stock_id values are
					// copied too, so row ids stay the same.
					db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
					db.execSQL("DROP TABLE self_stock_temp");

					// From here the block matches the version 4 block line for line, so a version
					// 3 file ends the same as a version 4 file once self_stock is rebuilt.
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					// These ALTERs have no existence check, so this block requires that
					// push_public_table, push_warn_table and push_template_table have no phone
					// column yet. SQLite rejects adding a column that already exists, and the
					// whole upgrade would then roll back.
					db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				}else if (oldVersion == 4) {

					// This block assumes self_stock already has ping_top and that the three
					// original push tables have no phone. It adds the offline tables,
					// push_all_table, the phone columns and the four category tables.
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");

				}else if (oldVersion == 5) {
					// Assumes the offline tables exist. push_all_table is created whole here,
					// including all_isread, all_title and phone, so it needs no ALTER, unlike in
					// the version 6 block.
					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				} else if (oldVersion == 6) {
					// A version 6 push_all_table is assumed to lack all_isread, all_title and
					// phone. Each ALTER in this run fails if its column is already present. The
					// four category tables are still created new, with phone included.
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				}else if (oldVersion == 7) {
					// The version 7 to 9 path checks with columnExists before adding all_isread,
					// all_title and each phone column, so it does not throw when the column is
					// already there.
					if (!TradeConfig.columnExists(db, "push_all_table","all_isread")) {
						db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_all_table","all_title")) {
						db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_all_table","phone")) {
						db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_public_table","phone")) {
						db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_warn_table","phone")) {
						db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_template_table","phone")) {
						db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_investment_secretary_table","phone")) {
						db.execSQL("ALTER TABLE push_investment_secretary_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_trading_assistant_table","phone")) {
						db.execSQL("ALTER TABLE push_trading_assistant_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_new_tips_table","phone")) {
						db.execSQL("ALTER TABLE push_new_tips_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_system_news_table","phone")) {
						db.execSQL("ALTER TABLE push_system_news_table ADD COLUMN phone TEXT");
					}
				}else if (oldVersion == 8) {
					// Same checks as the version 7 block, so it adds only what is missing. A file
					// that already has each of these columns passes through unchanged.
					if (!TradeConfig.columnExists(db, "push_all_table","all_isread")) {
						db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_all_table","all_title")) {
						db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_all_table","phone")) {
						db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_public_table","phone")) {
						db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_warn_table","phone")) {
						db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_template_table","phone")) {
						db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_investment_secretary_table","phone")) {
						db.execSQL("ALTER TABLE push_investment_secretary_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_trading_assistant_table","phone")) {
						db.execSQL("ALTER TABLE push_trading_assistant_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_new_tips_table","phone")) {
						db.execSQL("ALTER TABLE push_new_tips_table ADD COLUMN phone TEXT");
					}
					if (!TradeConfig.columnExists(db, "push_system_news_table","phone")) {
						db.execSQL("ALTER TABLE push_system_news_table ADD COLUMN phone TEXT");
					}
				}
			} else if (newVersion == 8) {
				// Same preconditions as the version 1 block of the 9 branch: read_marks must not
				// exist yet, and everything after it is created with IF NOT EXISTS.
				if (oldVersion == 1) {
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "gametype INTEGER NOT NULL,"
							+ "playtype TEXT NOT NULL,"
							+ "number TEXT NOT NULL," + "amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");

				} else if (oldVersion == 2) {

					// Like the version 2 block of the 9 branch, this assumes read_marks and
					// lottery are present and starts at self_stock.
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");

				} else if (oldVersion == 3) {
					// Same rename, create, copy and drop sequence as in the 9 branch. The trailing
					// 0 fills ping_top for every copied row.
					db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, " +
							"code TEXT NOT NULL, type INTEGER, decf_len INTEGER, close_price INTEGER, " +
							"latest_price INTEGER, loan INTEGER, bulletin INTEGER, self_type INTEGER, trade_volumn INTEGER," +
							" trade_numbers INTEGER, ping_top INTEGER)");

					db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
					db.execSQL("DROP TABLE self_stock_temp");

					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				}else if (oldVersion == 4) {

					// Identical to the version 4 block of the 9 branch, including the phone ALTERs
					// that need the column to be absent.
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");

				}else if (oldVersion == 5) {
					// push_all_table is created whole with its later columns, and the three phone
					// ALTERs require that those tables do not have phone yet.
					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				} else if (oldVersion == 6) {
					// All six ALTERs have no checks, so a version 6 file must lack each of these
					// columns for this block to succeed.
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				}else if (oldVersion == 7) {
					// Plain ALTERs: this block requires that none of these eight tables has a
					// phone column yet. One existing column rolls back the whole upgrade.
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_public_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_warn_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_template_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_investment_secretary_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_trading_assistant_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_new_tips_table ADD COLUMN phone TEXT");
					db.execSQL("ALTER TABLE push_system_news_table ADD COLUMN phone TEXT");
				}
			} else if (newVersion == 7) {
				// As in the other branches, read_marks is created without IF NOT EXISTS, so the
				// version 1 file must not have it.
				if (oldVersion == 1) {
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "gametype INTEGER NOT NULL,"
							+ "playtype TEXT NOT NULL,"
							+ "number TEXT NOT NULL," + "amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				} else if (oldVersion == 2) {

					// Assumes read_marks and lottery already exist and creates everything from
					// self_stock on with IF NOT EXISTS.
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");

				} else if (oldVersion == 3) {
					// Same self_stock rebuild as the other version 3 blocks, copying rows with
					// ping_top set to 0.
					db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, " +
							"code TEXT NOT NULL, type INTEGER, decf_len INTEGER, close_price INTEGER, " +
							"latest_price INTEGER, loan INTEGER, bulletin INTEGER, self_type INTEGER, trade_volumn INTEGER," +
							" trade_numbers INTEGER, ping_top INTEGER)");

					db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
					db.execSQL("DROP TABLE self_stock_temp");

					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				}else if (oldVersion == 4) {

					// Starts with the offline tables, which a version 4 file is assumed to lack.
					// Every CREATE here uses IF NOT EXISTS.
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");

				}else if (oldVersion == 5) {
					db.execSQL("create table IF NOT EXISTS push_all_table("
							+ "all_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "all_message_id INTEGER NOT NULL,"
							+ "all_mesage_type INTEGER,"
							+ "all_mesage_son_type INTEGER,"
							+ "all_res TEXT," + "all_ct TEXT,"
							+ "all_push_time TEXT,"+ "all_des TEXT,"+ "all_exp TEXT,"+ "all_isread INTEGER," + "all_title TEXT,"+ "phone TEXT"
							+ ")");

					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				} else if (oldVersion == 6) {
					// A version 6 push_all_table is assumed to lack all_isread and all_title. At
					// this target no phone column is added to the tables that already exist.
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_isread integer");
					db.execSQL("ALTER TABLE push_all_table ADD COLUMN all_title TEXT");
					db.execSQL("create table IF NOT EXISTS push_investment_secretary_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_trading_assistant_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_new_tips_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_system_news_table("
							+ "mesage_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "message_id INTEGER NOT NULL,"
							+ "message_type INTEGER,"
							+ "message_son_type INTEGER,"
							+ "mesage_res TEXT," + "mesage_ct TEXT,"
							+ "mesage_push_time TEXT,"+ "mesage_des TEXT,"+ "mesage_exp TEXT,"+ "mesage_isread INTEGER," + "mesage_title TEXT,"+ "phone TEXT"
							+ ")");
				}
			} else if (newVersion == 5) {
				// Creates read_marks and lottery, then every table up to the offline ones.
				// push_public_table, push_warn_table and push_template_table get phone directly in
				// their CREATE.
				if (oldVersion == 1) {
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "gametype INTEGER NOT NULL,"
							+ "playtype TEXT NOT NULL,"
							+ "number TEXT NOT NULL," + "amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");
				} else if (oldVersion == 2) {

					// Assumes read_marks and lottery exist. The remaining tables are created with
					// IF NOT EXISTS, so any already present are left as they are.
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");
				} else if (oldVersion == 3) {
					// Rebuilds self_stock to add ping_top, then adds the three offline tables.
					db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, " +
							"code TEXT NOT NULL, type INTEGER, decf_len INTEGER, close_price INTEGER, " +
							"latest_price INTEGER, loan INTEGER, bulletin INTEGER, self_type INTEGER, trade_volumn INTEGER," +
							" trade_numbers INTEGER, ping_top INTEGER)");

					db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
					db.execSQL("DROP TABLE self_stock_temp");

					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");
				}else if (oldVersion == 4) {

					// Only the offline tables are added; a version 4 file is assumed to have
					// everything else this target needs.
					db.execSQL("create table IF NOT EXISTS offline_capital("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "quanshang_name TEXT,name TEXT,"
							+ "code TEXT NOT NULL,"
							+ "cost TEXT,amount INTEGER,available_amount INTEGER,type INTEGER,profitorloss TEXT,profitorloss_deviation TEXT)");
					db.execSQL("create table IF NOT EXISTS offline_entrust("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT,"
							+ "entrust_state TEXT,entrust_time TEXT,"
							+ " entrust_account TEXT "
							+ ",keyongzijin TEXT "
							+ ",dangriyingkui_deviation TEXT "
							+ ",dangriyingkui_deviation_type TEXT "
							+ ")");

					db.execSQL("create table IF NOT EXISTS offline_drcj("
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "buy_or_sell TEXT,"
							+ "name TEXT,price TEXT,"
							+ " amount TEXT "
							+ ",code TEXT "
							+ ")");
				}
			} else if (newVersion == 4) {
				// Creates read_marks and lottery, then self_stock and the three original push
				// tables.
				if (oldVersion == 1) {
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "gametype INTEGER NOT NULL,"
							+ "playtype TEXT NOT NULL,"
							+ "number TEXT NOT NULL," + "amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
				} else if (oldVersion == 2) {
					// Assumes read_marks and lottery exist and adds self_stock and the three
					// original push tables.
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
				} else if (oldVersion == 3) {
					// Only the self_stock rebuild is needed to reach version 4 from version 3.
					db.execSQL("ALTER TABLE self_stock RENAME TO self_stock_temp");
					db.execSQL("create table IF NOT EXISTS self_stock(self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, " +
							"code TEXT NOT NULL, type INTEGER, decf_len INTEGER, close_price INTEGER, " +
							"latest_price INTEGER, loan INTEGER, bulletin INTEGER, self_type INTEGER, trade_volumn INTEGER," +
							" trade_numbers INTEGER, ping_top INTEGER)");

					db.execSQL("INSERT INTO self_stock SELECT *, 0 from self_stock_temp");
					db.execSQL("DROP TABLE self_stock_temp");
				}
			} else if (newVersion == 3) {
				// Creates read_marks without IF NOT EXISTS, so the file must not have it, followed
				// by lottery, self_stock and the three original push tables.
				if (oldVersion == 1) {
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "gametype INTEGER NOT NULL,"
							+ "playtype TEXT NOT NULL,"
							+ "number TEXT NOT NULL," + "amount INTEGER NOT NULL)");
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
				} else if (oldVersion == 2) {
					// Assumes read_marks and lottery already exist and adds self_stock and the
					// three original push tables.
					db.execSQL("create table IF NOT EXISTS self_stock("
							+ "self_stock_id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT,"
							+ "code TEXT NOT NULL," + "type INTEGER," + "decf_len INTEGER," + "close_price INTEGER,"
							+ "latest_price INTEGER," + "loan INTEGER," + "bulletin INTEGER,"
							+ "self_type INTEGER," + "trade_volumn INTEGER," + "trade_numbers INTEGER,"
							+ "ping_top INTEGER)");
					db.execSQL("create table IF NOT EXISTS push_public_table("
							+ "public_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "public_message_id INTEGER NOT NULL,"
							+ "public_name TEXT," + "public_code TEXT," + "public_type INTEGER,"
							+ "public_param TEXT," + "pubic_message TEXT,"
							+ "public_push_time TEXT, phone TEXT)");
					db.execSQL("create table IF NOT EXISTS push_warn_table("
							+ "warn_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "warn_message_id INTEGER NOT NULL,"
							+ "warn_name TEXT,"
							+ "warn_code TEXT," + "warn_message TEXT,"
							+ "warn_time TEXT," + "phone TEXT"
							+ ")");
					db.execSQL("create table IF NOT EXISTS push_template_table("
							+ "template_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "template_message_id INTEGER,"
							+ "template_redirect TEXT," + "template_type TEXT,"
							+ "template_url TEXT,template_code TEXT,template_message TEXT,template_message_type INTEGER,template_time TEXT,phone TEXT"
							+ ")");
				}
			} else if (newVersion == 2) {
				if (oldVersion == 1) {
					db.execSQL("create table read_marks (_id integer primary key autoincrement, news_type integer, item_id text, time integer );");
					db.execSQL("create table IF NOT EXISTS lottery("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "gametype INTEGER NOT NULL,"
							+ "playtype TEXT NOT NULL,"
							+ "number TEXT NOT NULL," + "amount INTEGER NOT NULL)");
				}
			} else {
				// Drop table and create a new one
				db.execSQL("DROP TABLE IF EXISTS dzh_table");
				// Reached only for a newVersion not listed above. dzh_table is dropped with all
				// its rows, then onCreate makes it anew; the tables onCreate declares with IF NOT
				// EXISTS keep their rows.
				onCreate(db);
			}
		}
	}

	/**
	 * 判断阅读标志
	 */
	public synchronized boolean isMarkRead(int newsType, String itemId) {
		// Starts false, so a failed open or query reports the item as not read. Any exception
		// below is swallowed and this value returned.
		boolean result = false;
		try {
			String where = "news_type = ? and item_id = ?";
			// newsType is bound as its decimal string. SQLite applies the integer affinity of
			// news_type to it, so the stored number still matches.
			String[] selectionArgs = new String[] { String.valueOf(newsType), itemId };
			database = this.helper.getReadableDatabase();
			// Uses a local cursor instead of the shared field and leaves the opened database open.
			// Example: after markRead(2, "a1", t), isMarkRead(2, "a1") is true but isMarkRead(3,
			// "a1") is false, since both columns must match.
			Cursor c = database.query("read_marks", null, where, selectionArgs, null, null, null, null);
			if(c != null) {
				c.moveToFirst();
				// Only the row count decides the result; the moveToFirst result is not used.
				result = c.getCount() > 0;
				c.close();
			}
		}
		catch(Exception e) {
			
		}
		return result;
	}

	/**
	 * 保存阅读标志
	 */
	public synchronized void markRead(int newsType, String itemId, int time) {
		// One ContentValues serves both the update and the insert, so an existing mark has its
		// time replaced with the new value and its type and item id rewritten unchanged.
		ContentValues cv = new ContentValues();
		cv.put("news_type", Integer.valueOf(newsType));
		cv.put("item_id", itemId);
		cv.put("time", Integer.valueOf(time));
		// The writable handle is stored in the shared field. trimReadMarks receives the same
		// handle, and the close at the end acts on it.
		database = helper.getWritableDatabase();
		// The update matches on news_type and item_id, so a mark stored under another news_type
		// with the same item_id is left alone. A new row is inserted only when no row has that
		// news_type and item_id.
		if(database.update("read_marks", cv, "news_type=? and item_id=?", new String[] { String.valueOf(newsType), itemId }) == 0)
			database.insert("read_marks", null, cv);
		// Trimming runs on every mark, on the same open handle, before the close below. A later
		// call reopens the database through the helper.
		trimReadMarks(database, newsType);
		// Closes the shared handle on whatever thread calls markRead. releaseResources, by
		// contrast, closes only on ownerThread.
		database.close();
	}
	
	/**
	 * Limit per news type used by trimReadMarks. Each type keeps its own newest marks up to this
	 * count, independently of the others.
	 */
	private static final int RMS_MAX_ITEMS_NUMBER = 300;

	/**
	 * 检测是否需要清除图文消息已读标志，超过300条时只保留最新的300条
	 */
	public synchronized void trimReadMarks(SQLiteDatabase db, int newsType) {
		// Also stores db into the shared field, so a later releaseResources would close this
		// handle.
		database = db;
		
		// All rows of the type are fetched only to count them. No columns are read from this
		// cursor.
		cursor = db.query("read_marks", null, "news_type =?", new String[] { String.valueOf(newsType) }, null, null, null);
		if(cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			// Cleared before the delete runs, so the shared slot never holds a closed cursor.
			cursor = null;
			
			// Example: with 305 marks for type 2, the subquery keeps the 300 with the largest time
			// and the DELETE removes the other 5. At 300 or fewer nothing is deleted. Marks with
			// equal time at the boundary are kept or dropped in whatever order SQLite returns
			// them.
			if(count > RMS_MAX_ITEMS_NUMBER) {
				// The inner SELECT filters on the same type, so the 300 kept are counted per type,
				// not across the whole table.
				String sql = "DELETE FROM read_marks WHERE news_type = " + newsType + " and _id NOT IN "
						+ " (SELECT _id FROM read_marks where news_type = " + newsType;
				sql += " ORDER BY time DESC LIMIT " + RMS_MAX_ITEMS_NUMBER + ")";
				database.execSQL(sql);
			}
			else {
				String message = ">>> RmsAdapter type " + newsType + " items number: " + count;
			}
		}
	}

	/**
	 * 插入预警信息，已满100条时先删除最早的一条
	 *
	 * @param content
	 *            预警内容
	 */
	public synchronized void insertWarn(PriceWarn content) {

		// Queries the whole table without ORDER BY, only to count rows and take the first row's id
		// from column 0, warn_id.
		database = openWritableDatabase();
		cursor = database
				.query("push_warn_table", null, null, null, null, null,
						null);
		if (cursor != null) {
			// Example: with 100 rows, one row is deleted and the insert below brings the count
			// back to 100. With 105 rows, still only one goes, so a table already past the cap
			// stays above it. The deleted row is whichever row the unordered query returns first.
			if (cursor.getCount() >= 100 && cursor.moveToFirst()) {
				database.delete("push_warn_table", "warn_id = ?",
						new String[] { cursor.getString(0) });
			}
			cursor.close();
			cursor = null;
		}
		// Every field is written, including phone, so this insert needs the phone column that the
		// upgrade paths add.
		ContentValues values = new ContentValues();
		values.put("warn_message_id", Integer.valueOf(content.messageId));
		values.put("warn_name", content.name);
		values.put("warn_code", content.code);
		values.put("warn_message", content.message);
		// time is written as a Long, but warn_time is TEXT, so it is stored as decimal text. The
		// readers order by this column as text, which matches numeric order only while every
		// stored value has the same number of digits.
		values.put("warn_time", Long.valueOf(content.time));
		values.put("phone", content.phone);
		// No close follows; the database stays open for the next call.
		database.insert("push_warn_table", null, values);
	}

	/**
	 * 插入某条推送信息
	 */
	public synchronized void insertPublic(NoticeMessage content) {
		// Same cap-then-insert steps as insertWarn. At 100 or more rows, the first row the
		// unordered query returns is deleted by its public_id from column 0 before the new row
		// goes in.
		database = openWritableDatabase();
		cursor = database.query("push_public_table", null, null, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() >= 100 && cursor.moveToFirst()) {
				database.delete("push_public_table", "public_id = ?", new String[] { cursor.getString(0) });
			}
			cursor.close();
			cursor = null;
		}
		ContentValues values = new ContentValues();
		values.put("public_message_id", Integer.valueOf(content.messageId));
		values.put("public_name", content.name);
		values.put("public_code", content.code);
		// type is a byte stored as an integer. getPublicByType and getPublicExcludingType compare
		// against this value.
		values.put("public_type", Byte.valueOf(content.type));
		values.put("public_param", content.param);
		// The key matches the column name exactly as onCreate spells it. Changing one side alone
		// makes the insert fail.
		values.put("pubic_message", content.message);
		// Stored as text in the TEXT column public_push_time; the readers parse it back with
		// Long.parseLong.
		values.put("public_push_time", Long.valueOf(content.pushTime));
		values.put("phone", content.phone);
		database.insert("push_public_table", null, values);
	}

	/**
	 * 插入模板消息
	 */
	public synchronized void insertTemplate(NewsMessage template) {
		database = openWritableDatabase();

		// The cap is per message type: only rows with this template.messageType are counted, so
		// each type holds up to 100 templates regardless of the others. Example: with 100 rows of
		// type 3 and 20 of type 4, inserting a type 4 row deletes nothing.
		String[] selectionArgs = {String.valueOf(template.messageType)};
		cursor = database
				.query("push_template_table", null, "template_message_type = ?", selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() >= 100 && cursor.moveToFirst()) {
				database.delete("push_template_table", "template_id = ?",
						new String[] { cursor.getString(0) });
			}
			cursor.close();
			cursor = null;
		}
		ContentValues values = new ContentValues();
		values.put("template_message_id", Integer.valueOf(template.messageId));
		values.put("template_redirect", template.redirect);
		// templateType goes into a TEXT column. The readers get it back with getInt, which
		// converts the stored text.
		values.put("template_type", Integer.valueOf(template.templateType));
		values.put("template_url", template.url);
		values.put("template_code", template.code);
		values.put("template_message", template.message);
		values.put("template_message_type", Integer.valueOf(template.messageType));
		values.put("template_time", Long.valueOf(template.time));
		values.put("phone", template.phone);
		// Inserted after the trim on the same open handle, which stays open afterward.
		database.insert("push_template_table", null, values);
	}

	/**
	 * 插入所有消息
	 */
	public synchronized void insertAllPush(MessageItem content) {
		// The cap step runs inside its own try, so a failed query or delete is swallowed and the
		// new row is still inserted below. The finally clears the shared cursor either way.
		try {
			database = openWritableDatabase();
			cursor = database.query("push_all_table", null, null, null, null, null, null, null);
			// The count check sits in the same condition as the null check, so a null cursor skips
			// the delete without reaching getCount.
			if (cursor != null && cursor.getCount() >= 100 && cursor.moveToFirst()) {
				database.delete("push_all_table", "all_id = ?",
						new String[] { cursor.getString(0) });
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// Fields are written under the all_ column names, including the all_mesage_ spellings,
		// which must match the columns created in onCreate.
		ContentValues values = new ContentValues();
		values.put("all_message_id", Integer.valueOf(content.messageId));
		values.put("all_mesage_type", Integer.valueOf(content.messageType));
		values.put("all_mesage_son_type", Integer.valueOf(content.sonType));
		values.put("all_res", content.res);
		values.put("all_ct", content.ct);
		values.put("all_push_time", Long.valueOf(content.pushTime));
		values.put("all_des", content.des);
		values.put("all_exp", content.exp);
		// isRead is stored as an integer. getUnreadAllPushes selects the rows where this value
		// equals 1.
		values.put("all_isread", Integer.valueOf(content.isRead));
		values.put("all_title", content.title);
		values.put("phone", content.phone);
		// Unlike the cap step, the insert is not wrapped in a try, so its failure propagates to
		// the caller.
		database.insert("push_all_table", null, values);
	}


	/**
	 * 按消息类型插入对应分类表的推送消息
	 */
	public synchronized void insertMessage(MessageItem content) {
		// Stored in the shared field; no close follows, so the handle stays open after the insert.
		database = openWritableDatabase();

		String tableName="";
		// Only message types 11 to 14 have a table. Any other type leaves tableName empty, and the query
		// and insert below then name no table.
		switch (content.messageType) {
			case 11:
				tableName = "push_investment_secretary_table";
				break;
			case 12:
				tableName = "push_trading_assistant_table";
				break;
			case 13:
				tableName = "push_new_tips_table";
				break;
			case 14:
				tableName = "push_system_news_table";
				break;
		}

		// The cap of 100 rows applies to each category table on its own. Column 0 is the mesage_id
		// primary key used by the delete, which is a different column from message_id.
		cursor = database.query(tableName, null, null, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() >= 100 && cursor.moveToFirst()) {
				database.delete(tableName, "mesage_id = ?",
						new String[] { cursor.getString(0) });
			}
			cursor.close();
			cursor = null;
		}
		ContentValues values = new ContentValues();
		// message_id holds the message's own id. updateMessageRead matches on this column, not on
		// the mesage_id key.
		values.put("message_id", Integer.valueOf(content.messageId));
		values.put("message_type", Integer.valueOf(content.messageType));
		values.put("message_son_type", Integer.valueOf(content.sonType));
		values.put("mesage_res", content.res);
		values.put("mesage_ct", content.ct);
		values.put("mesage_push_time", Long.valueOf(content.pushTime));
		values.put("mesage_des", content.des);
		values.put("mesage_exp", content.exp);
		values.put("mesage_isread", Integer.valueOf(content.isRead));
		values.put("mesage_title", content.title);
		values.put("phone", content.phone);
		database.insert(tableName, null, values);
	}

	/**
	 * 获取最新的一条预警短消息
	 */
	public synchronized PriceWarn getLatestWarn() {
		// Stays null when the table is empty, because the object is created only after moveToFirst
		// succeeds.
		PriceWarn priceWarn = null;
		database = openReadableDatabase();
		try {
			// Newest first by warn_time, compared as text; only the first row is used.
			cursor = database.query("push_warn_table", null, null, null, null, null, "warn_time DESC");
			if (cursor != null && cursor.moveToFirst()) {
				priceWarn = new PriceWarn();
				// Positions 1 to 5 follow the warn table's column order: message id, name, code,
				// message, time.
				priceWarn.messageId = cursor.getInt(1);
				priceWarn.name = cursor.getString(2);
				priceWarn.code = cursor.getString(3);
				priceWarn.message = cursor.getString(4);
				try {
					// An empty or non-numeric time is skipped by the catch, leaving the time the
					// new object was created with.
					priceWarn.time = Long.parseLong(cursor.getString(5));
				} catch (NumberFormatException e) {
				}
				try {
					// getColumnIndex returns -1 when the file has no phone column, and reading
					// index -1 throws, so the catch sets phone to an empty string. A stored null
					// comes back as null, not as an empty string.
					int location = cursor.getColumnIndex("phone");
					priceWarn.phone = cursor.getString(location);
				}catch (Exception e){
					priceWarn.phone = "";
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			// Closes the database only on the thread that created the singleton; on any other
			// thread it stays open.
			releaseResources();
		}
		return priceWarn;
	}

	/**
	 * 获取最新的一条推送消息
	 */
	public synchronized NoticeMessage getLatestPublic() {
		// Same pattern as getLatestWarn, on push_public_table, newest by public_push_time. The
		// result is null when the table is empty.
		NoticeMessage priceWarn = null;
		database = openReadableDatabase();
		try {
			cursor = database.query("push_public_table", null, null, null, null, null, "public_push_time DESC");
			if (cursor != null && cursor.moveToFirst()) {
				priceWarn = new NoticeMessage();
				priceWarn.messageId = cursor.getInt(1);
				priceWarn.name = cursor.getString(2);
				priceWarn.code = cursor.getString(3);
				// Stored as an integer and narrowed back to a byte, which is the type insertPublic
				// wrote.
				priceWarn.type = (byte) cursor.getInt(4);
				priceWarn.param = cursor.getString(5);
				priceWarn.message = cursor.getString(6);
				try {
					// Parse failures leave pushTime as the new object set it; the row is still
					// returned.
					priceWarn.pushTime = Long.parseLong(cursor.getString(7));
				} catch (NumberFormatException e) {
				}
				try {
					int location = cursor.getColumnIndex("phone");
					priceWarn.phone = cursor.getString(location);
				}catch (Exception e){
					priceWarn.phone = "";
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return priceWarn;
	}

	/**
	 * 获取最新的一条模板消息
	 */
	public synchronized NewsMessage getLatestTemplate(int type) {
		// Holds the newest template of the given message type, or stays null when that type has no
		// rows.
		NewsMessage mNewsMessage = null;
		database = openReadableDatabase();

		String[] selectionArgs = {String.valueOf(type)};
		try {
			// Only rows with this template_message_type are read, newest first by template_time as
			// text.
			cursor = database.query("push_template_table", null, "template_message_type = ?", selectionArgs, null, null, "template_time DESC");
			if (cursor != null && cursor.moveToFirst()) {
				mNewsMessage = new NewsMessage();
				mNewsMessage.messageId = cursor.getInt(1);
				mNewsMessage.redirect = cursor.getString(2);
				mNewsMessage.templateType = cursor.getInt(3);
				mNewsMessage.url = cursor.getString(4);
				mNewsMessage.code = cursor.getString(5);
				mNewsMessage.message = cursor.getString(6);
				// Positions 1 to 8 follow push_template_table order, ending with message type at 7
				// and time at 8.
				mNewsMessage.messageType = cursor.getInt(7);

				try {
					mNewsMessage.time = Long.parseLong(cursor.getString(8));
				} catch (NumberFormatException e) {
				}
				try {
					int location = cursor.getColumnIndex("phone");
					mNewsMessage.phone = cursor.getString(location);
				}catch (Exception e){
					mNewsMessage.phone = "";
				}
			}
		} finally {
			// Only the cursor is closed here. Unlike the list readers, this method does not call
			// releaseResources, so the database stays open.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return mNewsMessage;
	}

	/**
	 * Returns every public push row for all phones, newest first. An exception anywhere is
	 * swallowed, so the caller gets the rows read so far, possibly none, and never null.
	 */
	public synchronized List<NoticeMessage> getAllPublic() {
		List<NoticeMessage> list = new ArrayList<NoticeMessage>();
		database = openReadableDatabase();
		try {
			cursor = database.query("push_public_table", null, null, null, null, null, "public_push_time DESC");
			if (cursor != null) {
				// moveToFirst and then moveToNext drive the loop. An empty cursor makes
				// moveToFirst false, so the loop body never runs.
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					NoticeMessage priceWarn = new NoticeMessage();
					priceWarn.messageId = cursor.getInt(1);
					priceWarn.name = cursor.getString(2);
					priceWarn.code = cursor.getString(3);
					priceWarn.type = (byte) cursor.getInt(4);
					priceWarn.param = cursor.getString(5);
					priceWarn.message = cursor.getString(6);
					try {
						priceWarn.pushTime = Long.parseLong(cursor.getString(7));
					}catch (NumberFormatException e) {}
					try {
						int location = cursor.getColumnIndex("phone");
						priceWarn.phone = cursor.getString(location);
					}catch (Exception e){
						priceWarn.phone = "";
					}
					// Each row becomes its own object, added in cursor order, so the list stays
					// newest first.
					list.add(priceWarn);
				}
			}
		}catch (Exception e){
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return list;
	}

	/**
	 * byte type is bound as its decimal string, for example -1 as "-1". SQLite applies the
	 * column's integer affinity to it, so a stored 3 matches "3".
	 */
	public synchronized List<NoticeMessage> getPublicByType(byte type) {
		List<NoticeMessage> list = new ArrayList<NoticeMessage>();
		database = openReadableDatabase();

		String[] selectionArgs = {String.valueOf(type)};
		try {
			// Rows of the given type only, newest first. Failures are swallowed as in
			// getAllPublic.
			cursor = database.query("push_public_table", null, "public_type = ?", selectionArgs, null, null, "public_push_time DESC");
			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					NoticeMessage priceWarn = new NoticeMessage();
					priceWarn.messageId = cursor.getInt(1);
					priceWarn.name = cursor.getString(2);
					priceWarn.code = cursor.getString(3);
					priceWarn.type = (byte) cursor.getInt(4);
					priceWarn.param = cursor.getString(5);
					priceWarn.message = cursor.getString(6);
					try {
						priceWarn.pushTime = Long.parseLong(cursor.getString(7));
					} catch (NumberFormatException e) {
					}
					try {
						int location = cursor.getColumnIndex("phone");
						priceWarn.phone = cursor.getString(location);
					}catch (Exception e){
						priceWarn.phone = "";
					}
					list.add(priceWarn);
				}
			}
		}catch (Exception e){
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return list;
	}

	/**
	 * Returns every row whose public_type differs from type. Rows with a null public_type appear
	 * neither here nor in getPublicByType, because comparing NULL with <> or = is never true.
	 */
	public synchronized List<NoticeMessage> getPublicExcludingType(byte type) {
		List<NoticeMessage> list = new ArrayList<NoticeMessage>();
		database = openReadableDatabase();

		String[] selectionArgs = {String.valueOf(type)};
		try {
			cursor = database.query("push_public_table", null, "public_type <> ?", selectionArgs, null, null, "public_push_time DESC");
			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					NoticeMessage priceWarn = new NoticeMessage();
					priceWarn.messageId = cursor.getInt(1);
					priceWarn.name = cursor.getString(2);
					priceWarn.code = cursor.getString(3);
					priceWarn.type = (byte) cursor.getInt(4);
					priceWarn.param = cursor.getString(5);
					priceWarn.message = cursor.getString(6);
					try {
						priceWarn.pushTime = Long.parseLong(cursor.getString(7));
					} catch (NumberFormatException e) {
					}
					try {
						int location = cursor.getColumnIndex("phone");
						priceWarn.phone = cursor.getString(location);
					}catch (Exception e){
						priceWarn.phone = "";
					}
					list.add(priceWarn);
				}
			}
		}catch (Exception e){
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return list;
	}

	/**
	 * phone must not be null: Android rejects a null selection argument, and nothing here catches
	 * that, so the exception reaches the caller after the finally runs. Rows whose phone is null
	 * never match either.
	 */
	public synchronized List<NewsMessage> getTemplatesByTypeAndPhone(int type, String phone) {
		List<NewsMessage> list = new ArrayList<NewsMessage>();
		database = openReadableDatabase();

		String[] selectionArgs = {String.valueOf(type), phone};
		try {
			cursor = database.query("push_template_table", null, "template_message_type = ?" +
					"and phone = ?", selectionArgs, null, null, "template_time DESC");
			if (cursor != null) {
				// Builds one NewsMessage per row with the same position reads as
				// getLatestTemplate.
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					NewsMessage mNewsMessage = new NewsMessage();
					mNewsMessage.messageId = cursor.getInt(1);
					mNewsMessage.redirect = cursor.getString(2);
					mNewsMessage.templateType = cursor.getInt(3);
					mNewsMessage.url = cursor.getString(4);
					mNewsMessage.code = cursor.getString(5);
					mNewsMessage.message = cursor.getString(6);
					mNewsMessage.messageType = cursor.getInt(7);

					try {
						mNewsMessage.time = Long.parseLong(cursor.getString(8));
					} catch (NumberFormatException e) {
					}
					try {
						int location = cursor.getColumnIndex("phone");
						mNewsMessage.phone = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.phone = "";
					}
					list.add(mNewsMessage);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			// Closes the database only on ownerThread, unlike getLatestTemplate, which never
			// releases it.
			releaseResources();
		}
		return list;
	}

	/**
	 * Same as getTemplatesByTypeAndPhone without the phone filter. Exceptions are not caught, but
	 * the finally still closes the cursor and releases the database.
	 */
	public synchronized List<NewsMessage> getTemplatesByType(int type) {
		List<NewsMessage> list = new ArrayList<NewsMessage>();
		database = openReadableDatabase();

		String[] selectionArgs = {String.valueOf(type)};
		try {
			cursor = database.query("push_template_table", null, "template_message_type = ?", selectionArgs, null, null, "template_time DESC");
			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					NewsMessage mNewsMessage = new NewsMessage();
					mNewsMessage.messageId = cursor.getInt(1);
					mNewsMessage.redirect = cursor.getString(2);
					mNewsMessage.templateType = cursor.getInt(3);
					mNewsMessage.url = cursor.getString(4);
					mNewsMessage.code = cursor.getString(5);
					mNewsMessage.message = cursor.getString(6);
					mNewsMessage.messageType = cursor.getInt(7);

					try {
						mNewsMessage.time = Long.parseLong(cursor.getString(8));
					} catch (NumberFormatException e) {
					}
					try {
						int location = cursor.getColumnIndex("phone");
						mNewsMessage.phone = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.phone = "";
					}
					list.add(mNewsMessage);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return list;
	}

	/**
	 * Reads one category table, newest first. from and to go into SQLite's LIMIT as offset and
	 * count: from 20 and to 10 returns rows 21 to 30 of the sorted list, ten rows. from 0 with to
	 * 5 gives the first five.
	 */
	public synchronized List<MessageItem> getMessagesByType(int type, int from, int to) {
		database = openReadableDatabase();

		// Same type-to-table mapping as insertMessage. A type outside 11 to 14 leaves tableName
		// empty.
		String tableName="";
		switch (type) {
			case 11:
				tableName = "push_investment_secretary_table";
				break;
			case 12:
				tableName = "push_trading_assistant_table";
				break;
			case 13:
				tableName = "push_new_tips_table";
				break;
			case 14:
				tableName = "push_system_news_table";
				break;
		}
		List<MessageItem> list = new ArrayList<MessageItem>();
		try {
			// Both zero means no LIMIT at all. A zero from with a nonzero to still limits the
			// count.
			if (from == 0 && to == 0) {
				cursor = database.query(tableName, null, null, null, null, null, "mesage_push_time DESC");
			} else {
				// The string "from,to" is the two-number LIMIT form, offset first and row count
				// second.
				cursor = database.query(tableName, null, null, null, null, null, "mesage_push_time DESC", from + "," + to);
			}

			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					MessageItem mNewsMessage = new MessageItem();
					// Positions 1 to 8 follow the category table order: message_id, message_type,
					// message_son_type, mesage_res, mesage_ct, mesage_push_time, mesage_des,
					// mesage_exp. Position 0, the mesage_id key, is not read.
					mNewsMessage.messageId = cursor.getInt(1);
					mNewsMessage.messageType = cursor.getInt(2);
					mNewsMessage.sonType = cursor.getInt(3);
					mNewsMessage.res = cursor.getString(4);
					mNewsMessage.ct = cursor.getString(5);

					try {
						mNewsMessage.pushTime = Long.parseLong(cursor.getString(6));
					} catch (NumberFormatException e) {
					}

					mNewsMessage.des = cursor.getString(7);
					mNewsMessage.exp = cursor.getString(8);
					try {
						// Read by name. A missing column gives index -1, the read throws, and
						// isRead falls back to 1.
						int location = cursor.getColumnIndex("mesage_isread");
						mNewsMessage.isRead = cursor.getInt(location);
					}catch (Exception e){
						mNewsMessage.isRead = 1;
					}
					try {
						int location = cursor.getColumnIndex("mesage_title");
						mNewsMessage.title = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.title = "";
					}
					try {
						int location = cursor.getColumnIndex("phone");
						mNewsMessage.phone = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.phone = "";
					}
					list.add(mNewsMessage);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		// Exceptions other than the handled column reads propagate, but only after the finally has
		// closed the cursor and released the database.
		return list;
	}



	/**
	 * Reads every push_all_table row regardless of phone, newest first by all_push_time. That
	 * column is TEXT, so the order is textual.
	 */
	public synchronized List<MessageItem> getAllPushes() {
		database = openReadableDatabase();
		List<MessageItem> list = new ArrayList<MessageItem>();
		try {
			cursor = database.query("push_all_table", null, null, null, null, null, "all_push_time DESC");
			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					MessageItem mNewsMessage = new MessageItem();
					// Positions 1 to 8 follow push_all_table order: all_message_id,
					// all_mesage_type, all_mesage_son_type, all_res, all_ct, all_push_time,
					// all_des, all_exp.
					mNewsMessage.messageId = cursor.getInt(1);
					mNewsMessage.messageType = cursor.getInt(2);
					mNewsMessage.sonType = cursor.getInt(3);
					mNewsMessage.res = cursor.getString(4);
					mNewsMessage.ct = cursor.getString(5);

					try {
						mNewsMessage.pushTime = Long.parseLong(cursor.getString(6));
					} catch (NumberFormatException e) {
					}

					mNewsMessage.des = cursor.getString(7);
					mNewsMessage.exp = cursor.getString(8);
					try {
						// Read by name so that a file without these columns still yields rows.
						// Index -1 throws, and the catch supplies 1, an empty title or an empty
						// phone.
						int location = cursor.getColumnIndex("all_isread");
						mNewsMessage.isRead = cursor.getInt(location);
					}catch (Exception e){
						mNewsMessage.isRead = 1;
					}
					try {
						int location = cursor.getColumnIndex("all_title");
						mNewsMessage.title = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.title = "";
					}
					try {
						int location = cursor.getColumnIndex("phone");
						mNewsMessage.phone = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.phone = "";
					}
					list.add(mNewsMessage);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return list;
	}

	/**
	 * Selects rows for the phone whose all_isread equals 1; the value is bound as the string "1".
	 */
	public synchronized List<MessageItem> getUnreadAllPushes(String phone) {
		// phone must not be null, because a null selection argument is rejected. Nothing here
		// catches that, though the finally still closes and releases.
		database = openReadableDatabase();
		List<MessageItem> list = new ArrayList<MessageItem>();

		try {
			String[] selectionArgs = {phone, "1"};
			// Both conditions are required, so a row with a null phone or a null all_isread never
			// appears.
			cursor = database.query("push_all_table", null, "phone = ? and all_isread = ?", selectionArgs, null, null, "all_push_time DESC");
			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					MessageItem mNewsMessage = new MessageItem();
					mNewsMessage.messageId = cursor.getInt(1);
					mNewsMessage.messageType = cursor.getInt(2);
					mNewsMessage.sonType = cursor.getInt(3);
					mNewsMessage.res = cursor.getString(4);
					mNewsMessage.ct = cursor.getString(5);

					try {
						mNewsMessage.pushTime = Long.parseLong(cursor.getString(6));
					} catch (NumberFormatException e) {
					}

					mNewsMessage.des = cursor.getString(7);
					mNewsMessage.exp = cursor.getString(8);
					try {
						int location = cursor.getColumnIndex("all_isread");
						mNewsMessage.isRead = cursor.getInt(location);
					}catch (Exception e){
						mNewsMessage.isRead = 1;
					}
					try {
						int location = cursor.getColumnIndex("all_title");
						mNewsMessage.title = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.title = "";
					}
					try {
						int location = cursor.getColumnIndex("phone");
						mNewsMessage.phone = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.phone = "";
					}
					list.add(mNewsMessage);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return list;
	}

	/**
	 * Same as getUnreadAllPushes without the isread filter, but exceptions, including the one a
	 * null phone causes, are swallowed and an empty or partial list is returned.
	 */
	public synchronized List<MessageItem> getAllPushesByPhone(String phone) {
		database = openReadableDatabase();
		List<MessageItem> list = new ArrayList<MessageItem>();

		try {
			String[] selectionArgs = {phone};
			cursor = database.query("push_all_table", null, "phone = ?", selectionArgs, null, null, "all_push_time DESC");
			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					MessageItem mNewsMessage = new MessageItem();
					mNewsMessage.messageId = cursor.getInt(1);
					mNewsMessage.messageType = cursor.getInt(2);
					mNewsMessage.sonType = cursor.getInt(3);
					mNewsMessage.res = cursor.getString(4);
					mNewsMessage.ct = cursor.getString(5);

					try {
						mNewsMessage.pushTime = Long.parseLong(cursor.getString(6));
					} catch (NumberFormatException e) {
					}

					mNewsMessage.des = cursor.getString(7);
					mNewsMessage.exp = cursor.getString(8);
					try {
						int location = cursor.getColumnIndex("all_isread");
						mNewsMessage.isRead = cursor.getInt(location);
					}catch (Exception e){
						mNewsMessage.isRead = 1;
					}
					try {
						int location = cursor.getColumnIndex("all_title");
						mNewsMessage.title = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.title = "";
					}
					try {
						int location = cursor.getColumnIndex("phone");
						mNewsMessage.phone = cursor.getString(location);
					}catch (Exception e){
						mNewsMessage.phone = "";
					}
					list.add(mNewsMessage);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return list;
	}

	/**
	 * Updates every push_all_table row with this all_message_id, so if the same message was
	 * inserted twice, every copy changes. When no row matches, nothing is inserted. The database
	 * is left open.
	 */
	public synchronized void updateAllRead(int messageId, int isRead){
		database = openWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("all_isread", isRead);
		String[] selectionArgs={String.valueOf(messageId)};
		database.update("push_all_table", values, "all_message_id = ?", selectionArgs);
	}

	/**
	 * Same table mapping as insertMessage. Matches on message_id, the stored message id, not on
	 * the mesage_id key, and writes item.isRead to mesage_isread.
	 */
	public synchronized void updateMessageRead(MessageItem item){
		database = openWritableDatabase();

		String tableName="";
		switch (item.messageType) {
			case 11:
				tableName = "push_investment_secretary_table";
				break;
			case 12:
				tableName = "push_trading_assistant_table";
				break;
			case 13:
				tableName = "push_new_tips_table";
				break;
			case 14:
				tableName = "push_system_news_table";
				break;
		}
		ContentValues values = new ContentValues();
		values.put("mesage_isread", item.isRead);
		String[] selectionArgs={String.valueOf(item.messageId)};
		// Each row in the category table with this message id is updated; none is inserted when
		// nothing matches.
		database.update(tableName, values, "message_id = ?", selectionArgs);
	}

	/**
	 * Matches on both type and message id, so a template with the same id under another type keeps
	 * its time.
	 */
	public synchronized void updateTemplateTime(NewsMessage mNewsMessage){
		database = openWritableDatabase();

		String[] selectionArgs={String.valueOf(mNewsMessage.messageType),String.valueOf(mNewsMessage.messageId)};
		ContentValues values = new ContentValues();
		values.put("template_time", mNewsMessage.time);
		// The new time also changes where this row falls in the newest-first order of the template
		// readers.
		database.update("push_template_table", values, "template_message_type = ? and template_message_id = ?", selectionArgs);
	}

	/**
	 * pushTime goes into the TEXT column all_push_time, which also sets the row's place in the
	 * newest-first order of the push readers.
	 */
	public synchronized void updatePushTime(MessageItem item){
		database = openWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("all_push_time", item.pushTime);
		String[] selectionArgs={String.valueOf(item.messageId)};
		// Matches every row with this all_message_id, the same key that updateAllRead uses.
		database.update("push_all_table", values, "all_message_id = ?", selectionArgs);
	}

	/**
	 * Returns all warn rows for every phone, newest first by warn_time as text, using the same
	 * column reads as getLatestWarn.
	 */
	public synchronized List<PriceWarn> getAllWarns() {
		database = openReadableDatabase();
		List<PriceWarn> list = new ArrayList<PriceWarn>();
		try {

			cursor = database
					.query("push_warn_table", null, null, null, null, null, "warn_time DESC");
			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor
						.moveToNext()) {
					PriceWarn priceWarn = new PriceWarn();
					priceWarn.messageId = cursor.getInt(1);
					priceWarn.name = cursor.getString(2);
					priceWarn.code = cursor.getString(3);
					priceWarn.message = cursor.getString(4);
					try {
						priceWarn.time = Long.parseLong(cursor.getString(5));
					} catch (NumberFormatException e) {
					}
					try {
						int location = cursor.getColumnIndex("phone");
						priceWarn.phone = cursor.getString(location);
					}catch (Exception e){
						priceWarn.phone = "";
					}
					list.add(priceWarn);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return list;
	}

	/**
	 * phone must not be null. Rows whose phone column was added later by ALTER hold null there and
	 * never match.
	 */
	public synchronized List<PriceWarn> getWarnsByPhone(String phone) {
		database = openReadableDatabase();
		List<PriceWarn> list = new ArrayList<PriceWarn>();

		String[] selectionArgs = {phone};
		try {
			cursor = database.query("push_warn_table", null, "phone = ?", selectionArgs, null, null, "warn_time DESC");
			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					PriceWarn priceWarn = new PriceWarn();
					priceWarn.messageId = cursor.getInt(1);
					priceWarn.name = cursor.getString(2);
					priceWarn.code = cursor.getString(3);
					priceWarn.message = cursor.getString(4);
					try {
						priceWarn.time = Long.parseLong(cursor.getString(5));
					} catch (NumberFormatException e) {
					}
					try {
						int location = cursor.getColumnIndex("phone");
						priceWarn.phone = cursor.getString(location);
					}catch (Exception e){
						priceWarn.phone = "";
					}
					list.add(priceWarn);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return list;
	}

	/**
	 * Decodes the format putStringArray writes: pieces split at each |, with the list ended by the
	 * first $. Example: "a|b$" gives {"a", "b"} and "x$" gives {"x"}. Anything after the first $
	 * is ignored.
	 */
	public synchronized String[] getStringArray(String key) {
		try {
			database = this.helper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[] { "_id", "key",
					"data" }, "key = ?", new String[] { key }, null, null, null);
			int columnIndex = cursor.getColumnIndex("data");
			cursor.moveToFirst();

			// The moveToFirst result is ignored; this count check catches an empty cursor, and a
			// missing key returns null.
			if (cursor.getCount() == 0)// if there aren't anything
			{
				return null;
			}

			String data = cursor.getString(columnIndex);

			int i = 0;

			Vector v = new Vector();
			StringBuffer sb = new StringBuffer();
			// There is no length check: a value without $ runs charAt past the end, the
			// StringIndexOutOfBoundsException is caught below, and null is returned. The empty
			// string putStringArray writes for a zero-length array also reads back as null.
			while (true) {
				if (data.charAt(i) == '$') {
					v.addElement(sb.toString());
					String[] arr = new String[v.size()];
					v.toArray(arr);
					return arr;
				} else if (data.charAt(i) == '|') {
					// An element that contained | or $ when it was stored is split here: storing
					// {"a|b"} writes "a|b$" and reads back {"a", "b"}.
					v.addElement(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(data.charAt(i));
				}

				i++;
			}
		} catch (Exception e) {
			// The exception is discarded. Every failure, including a null data value, ends as a
			// null return.
			e.toString();

			return null;
		} finally {
			// Only the cursor is closed; the readable database is left open.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Removes every row with this key, including duplicates. The handle stays open afterward.
	 */
	public synchronized void deleteByKey(String key) {
		database = openWritableDatabase();
		if (database != null) {
			database.delete("dzh_table", "key = ?", new String[] { key });
		}
	}

	/**
	 * Reads the data column as a blob. Values written by putBytes come back as they were stored; a
	 * missing key or any failure returns null.
	 */
	public synchronized byte[] getBytes(String key) {

		try {
			database = this.helper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[] { "_id", "key",
					"data" }, "key = ?", new String[] { key }, null, null, null);
			int columnIndex = cursor.getColumnIndex("data");
			cursor.moveToFirst();

			if (cursor.getCount() == 0)// if there aren't anything
			{
				return null;
			}

			byte[] data = cursor.getBlob(columnIndex);

			return data;
		} catch (Exception e) {
			e.toString();

			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * A missing key and a failure both return null, and so does a stored null, so a caller cannot
	 * tell these cases apart.
	 */
	public synchronized String getString(String key) {

		try {
			database = this.helper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[] { "_id", "key",
					"data" }, "key = ?", new String[] { key }, null, null, null);
			int columnIndex = cursor.getColumnIndex("data");
			cursor.moveToFirst();

			if (cursor.getCount() == 0)// if there aren't anything
			{
				return null;
			}

			String data = cursor.getString(columnIndex);

			return data;
		} catch (Exception e) {
			e.toString();

			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Not synchronized itself. It delegates to getIntOrDefault, which is synchronized, with 0 as
	 * the value for a missing key.
	 */
	public int getInt(String key) {
		return getIntOrDefault(key, 0);
	}

	/**
	 * data_default is returned for a missing key and for any exception. A stored text value that
	 * cannot be read as a number comes back as 0, not as the default.
	 */
	public synchronized int getIntOrDefault(String key, int data_default) {
		int data = data_default;
		try {
			database = this.helper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[] { "_id", "key",
					"data" }, "key = ?", new String[] { key }, null, null, null);
			int columnIndex = cursor.getColumnIndex("data");
			cursor.moveToFirst();

			if (cursor.getCount() == 0)// if there aren't anything
			{
				return data_default;
			}

			// SQLite converts the text form that putInt stored back into a number here.
			data = cursor.getInt(columnIndex);

			return data;
		} catch (Exception e) {
			e.toString();
			return data;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Returns 0 for a missing key and for any failure, so a stored 0 looks the same as no value.
	 */
	public synchronized long getLong(String key) {

		try {
			long val = 0;

			database = this.helper.getReadableDatabase();
			cursor = database.query("dzh_table", new String[] { "_id", "key",
					"data" }, "key = ?", new String[] { key }, null, null, null);
			int columnIndex = cursor.getColumnIndex("data");
			cursor.moveToFirst();

			if (cursor.getCount() == 0)// if there aren't anything
			{
				return 0;
			}

			val = cursor.getLong(columnIndex);

			return val;
		} catch (Exception e) {
			e.toString();

			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Upserts under key: the update changes every row with that key, and a row is inserted only
	 * when none changed. That keeps one row per key as long as every write goes through these
	 * methods. Unlike putInt, nothing here catches an exception.
	 */
	public synchronized void putLong(String key, long val) {

		database = this.helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		String[] cond = new String[] { key };

		values.put("key", key);
		values.put("data", Long.valueOf(val));
		if (database.update("dzh_table", values, "key = ?", cond) == 0)
		{
			database.insert("dzh_table", null, values);
		}
	}

	/**
	 * Same upsert as putLong, but any failure is swallowed, so a write that fails silently leaves
	 * the old value in place.
	 */
	public synchronized void putInt(String key, int val) {
		try {
			database = this.helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			String[] cond = new String[] { key };

			values.put("key", key);
			values.put("data", Integer.valueOf(val));
			if (database.update("dzh_table", values, "key = ?",
					cond) == 0)
				database.insert("dzh_table", null, values);
		} catch (Exception e) {
		}
	}

	// put string
	public synchronized void putString(String key, String val) {

		// data is declared NOT NULL in onCreate, so val must not be null. Otherwise this uses the
		// same update-then-insert steps as putLong.
		database = this.helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		String[] cond = new String[] { key };

		values.put("key", key);
		values.put("data", val);
		if (database.update("dzh_table", values, "key = ?", cond) == 0)
			database.insert("dzh_table", null, values);
	}

	public synchronized void putBytes(String key, byte[] val) {

		// Byte arrays are kept as blobs despite the text declaration of data, and getBytes reads
		// them back.
		database = this.helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		String[] cond = new String[] { key };

		values.put("key", key);
		values.put("data", val);
		if (database.update("dzh_table", values, "key = ?", cond) == 0)
			database.insert("dzh_table", null, values);
	}

	/**
	 * string array using "$" indicate end of string array, "|" to divide strings
	 */
	public synchronized void putStringArray(String key, String[] val) {
		// Example: {"a", "b"} becomes "a|b$". val must not be null. An empty array writes "" with
		// no $, which getStringArray returns as null, and elements must not contain | or $, since
		// getStringArray splits on them.
		database = this.helper.getWritableDatabase();
		ContentValues values = new ContentValues();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < val.length; i++) {
			sb.append(val[i]);
			// Only the last element is followed by $; every earlier element is followed by |.
			if (i == val.length - 1) {
				sb.append("$");
			} else {
				sb.append("|");
			}
		}
		String data = sb.toString();

		String[] cond = new String[] { key };
		values.put("key", key);
		values.put("data", data);
		if (database.update("dzh_table", values, "key = ?", cond) == 0)
			database.insert("dzh_table", null, values);
	}

	/**
	 * Reads the current flag first and resets the TradeConfig cache only when the value actually
	 * changes. It then stores 1 or 0 under YSXY and refreshes StatusDispatcher on every call,
	 * changed or not. It writes through getInstance(), not this, so a call on another instance
	 * still updates the singleton's store.
	 */
	public void setAgreementFlag(boolean flag) {
		if(isAgreementFlag()!=flag){
			TradeConfig.resetCache();
		}
		getInstance().putInt("YSXY", flag ? 1 : 0);
		StatusDispatcher.getInstance().refresh();
	}
	
	/**
	 * An unset key reads as 0, so the flag is false until it is set; any stored value other than 1
	 * is false too.
	 */
	public boolean isAgreementFlag() {
		return getInstance().getIntOrDefault("YSXY", 0) == 1;
	}

	/**
	 * Synchronized on the class, so two first callers cannot both construct an instance. The
	 * thread of the first call becomes ownerThread, the only thread on which releaseResources
	 * closes anything.
	 */
	public static synchronized LocalDataStore getInstance() {
		if (instance == null) {
			ownerThread = Thread.currentThread();
			instance = new LocalDataStore(DzhApplication.getInstance()
					.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Builds the helper without opening the file. The first open call creates or upgrades the
	 * file.
	 */
	public LocalDataStore(Context context) {
		this.context = context;
		helper = new DatabaseHelper(this.context);
	}

	/**
	 * On any thread other than ownerThread this does nothing, and the shared cursor and database
	 * stay open. On the owner thread it closes the handle in the database field, and the helper's
	 * next open call reopens the file.
	 */
	public synchronized void releaseResources() {
		if(ownerThread == Thread.currentThread()) {

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}

	/**
	 * Not synchronized. It returns the helper's cached handle and opens or upgrades the file on
	 * first use.
	 */
	public SQLiteDatabase openWritableDatabase() {
		return this.helper.getWritableDatabase();
	}

	/**
	 * The library tries to open for writing first and falls back to read-only only when that
	 * fails, so this usually returns the same handle as openWritableDatabase.
	 */
	public SQLiteDatabase openReadableDatabase() {
		return this.helper.getReadableDatabase();
	}


	/**
	 * type is the self_type value as a string. For "0" the rows are sorted by ping_top ascending,
	 * and any other type gets no ORDER BY. Each row is then inserted at index 0, which reverses
	 * the order: rows read with ping_top 0, 0, 1 come out as 1, 0, 0, so rows with ping_top set
	 * lead the "0" list.
	 */
	public synchronized Vector<RalraTor> getSelfStocks(String type) {

		database = openReadableDatabase();
		// String.valueOf(0) is "0", so only that exact string selects the ping_top order.
		String orderBy = String.valueOf(0).equals(type) ? "ping_top ASC" : null;
		Vector<RalraTor> v = new Vector<RalraTor>();
		try {
			// Filters on self_type only; the same code can appear in several lists and is returned
			// once for each list it is stored in.
			cursor = database.query("self_stock", null, "self_type = ?",
					new String[] { type }, null, null, orderBy, null);
			if (cursor != null) {
				for (boolean result = cursor.moveToFirst(); result; result = cursor.moveToNext()) {
					// Arguments are read by column position: 9 is self_type, 10 trade_volumn, 11
					// trade_numbers and 12 ping_top. The order must match the RalraTor
					// constructor's parameter order.
					RalraTor self = new RalraTor(cursor.getString(1), // name
							cursor.getString(2), // code
							cursor.getInt(3), // type
							cursor.getInt(4), // decLen
							cursor.getInt(5), // closePrice
							cursor.getInt(6), // latestPrice
							cursor.getInt(7) != 0, // loan
							cursor.getInt(8), // bulliten
							cursor.getInt(9), // tradeVolumn
							cursor.getInt(10), // tradeNumbers
							cursor.getInt(11), // selfType
							cursor.getInt(12) != 0);
					// Adding at index 0 shifts every element already in the vector, and the result
					// comes out in the reverse of the read order.
					v.add(0, self);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			releaseResources();
		}
		return v;
	}

	/**
	 * Matches every self_stock row with this code, in every self_type list. A code that is not
	 * stored updates nothing and inserts nothing. self_type is not written, so a stock stays in
	 * its list.
	 */
	public synchronized void updateRalraTor(RalraTor stock) {
		database = openWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("name", stock.getName());
		args.put("type", Integer.valueOf(stock.getType()));
		args.put("decf_len", Integer.valueOf(stock.getDecLen()));
		args.put("close_price", Integer.valueOf(stock.getClosePrice()));
		args.put("latest_price", Integer.valueOf(stock.getLatestPrice()));
		// Booleans go in as 1 or 0, which getSelfStocks turns back into booleans with != 0.
		args.put("loan", Boolean.valueOf(stock.isLoan()));
		// bulletin is reset to 0 on every update, whatever the stock object holds.
		args.put("bulletin", Integer.valueOf(0));

		args.put("trade_volumn", Integer.valueOf(stock.getTradeVolumn()));
		args.put("trade_numbers", Integer.valueOf(stock.getTradeNumbers()));
		args.put("ping_top", Boolean.valueOf(stock.getPingTop()));

		// code is the match key and is not among the written values. The database stays open after
		// the update.
		database.update("self_stock", args, "code = ?", new String[] { stock.getCode() });
	}
}
