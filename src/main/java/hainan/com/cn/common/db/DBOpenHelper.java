/*
 * Creates and opens the app's local dictionary database through one process-wide helper. On first
 * creation it reads a bundled raw SQL script, splits it into statements and runs them all in one
 * transaction. An upgrade drops the five dictionary tables and runs the script again. The
 * get*Database overrides add a reference to the shared connection, so a caller closing its handle
 * does not close the connection for everyone.
 */
package hainan.com.cn.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hainan.com.cn.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地字典库 hainan.db，创建时执行 res/raw/hainan_dic.sql（建表及城市、行业、学历数据）
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "hainan.db";
	public static final int DB_VERSION = 1;

	private static DBOpenHelper instance;
	private Context context;

	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A new helper is made only when none exists or the resolved context differs from the
		// stored one.
		if (instance == null || instance.context != app) {
			instance = new DBOpenHelper(app);
		}
		return instance;
	}

	/**
	 * 各处共用一个连接，每次取得加一个引用，调用方的close()只释放自己的那一个
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = super.getReadableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If any statement throws, endTransaction rolls the whole script back instead of keeping
		// some of its tables.
		db.beginTransaction();
		try {
			for (String sql : readSql()) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dictionary data is rebuilt, not migrated. These tables lose their rows, then onCreate
		// runs the script again.
		db.execSQL("DROP TABLE IF EXISTS Dic_City");
		db.execSQL("DROP TABLE IF EXISTS Dic_JobSort");
		db.execSQL("DROP TABLE IF EXISTS Dic_Degree");
		db.execSQL("DROP TABLE IF EXISTS Dic_Callings");
		db.execSQL("DROP TABLE IF EXISTS Dic_User_Log");
		onCreate(db);
	}

	/**
	 * 读出脚本中的语句（每条以分号结尾，--开头的行为注释）
	 */
	private List<String> readSql() {
		List<String> list = new ArrayList<String>();
		InputStream is = context.getResources().openRawResource(R.raw.hainan_dic);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// Statements may span lines: trimmed lines are joined with a space until one ends in
			// ';'. Example: "INSERT INTO t" and "VALUES (1);" become "INSERT INTO t VALUES (1);".
			// Text after the last semicolon is dropped, and a ';' in the middle of a line does not
			// split it.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("--")) {
					continue;
				}
				sb.append(line).append(' ');
				if (line.endsWith(";")) {
					list.add(sb.toString().trim());
					sb.setLength(0);
				}
			}
		} catch (IOException e) {
			// A read error keeps the statements gathered so far, so onCreate runs only part of the
			// script.
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the wrapped stream. The raw stream is closed
				// directly only when the reader was never built.
				if (reader != null)
					reader.close();
				else
					is.close();
			} catch (IOException e) {
			}
		}
		return list;
	}
}
