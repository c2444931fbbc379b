/*
 * Stores the chat contact list in a private SQLite database with one users table keyed by user
 * name. saveContactList replaces the whole table inside one transaction. getContactList reads
 * every row back into a map keyed by user name. Each UserDao makes its own DbOpenHelper, which
 * creates the table on first open.
 */
package hainan.com.cn.common.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天联系人，存在app自己的库里
 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/**
	 * 保存好友list（替换原有的）
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				// Deleting first inside the transaction makes the save a full replacement, so
				// contacts missing from the list disappear. If any insert throws, endTransaction
				// rolls back to the old rows.
				db.delete(TABLE_NAME, null, null);
				for (User user : contactList) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_NAME_ID, user.getUsername());
					// A null nick or header leaves the column out, so it is stored as NULL.
					if (user.getNick() != null)
						values.put(COLUMN_NAME_NICK, user.getNick());
					if (user.getHeader() != null)
						values.put(COLUMN_NAME_HEADER, user.getHeader());
					// replace rather than insert: a duplicate user name in the list overwrites the
					// earlier row instead of failing.
					db.replace(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 获取好友list
	 */
	public Map<String, User> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, User> users = new HashMap<String, User>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
				// Rows are keyed by user name. An empty table gives an empty map, never null.
				users.put(user.getUsername(), user);
			}
			cursor.close();
		}
		return users;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {
		private static final int DATABASE_VERSION = 1;

		DbOpenHelper(Context context) {
			// Prefers the application context, so the helper does not hold on to an Activity.
			super(context.getApplicationContext() != null ? context.getApplicationContext() : context,
					"hx_contacts.db", null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
					+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
