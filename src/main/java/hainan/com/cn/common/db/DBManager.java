/*
 * Opens the shared dictionary database through the DBOpenHelper singleton and closes the handle it
 * was given. Each open first closes the helper, so the file is opened afresh.
 */
package hainan.com.cn.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 打开本地字典库，库文件不存在时按随应用发布的数据重新建立
 */
public class DBManager {

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDatabase() {
		DBOpenHelper helper = DBOpenHelper.getInstance(context);
		// 库文件被删除后，丢开旧连接重新打开（按随应用发布的数据重建）
		helper.close();
		database = helper.getWritableDatabase();
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			// close releases only this caller's reference, because the helper acquires one
			// reference per handle it returns.
			database.close();
			database = null;
		}
	}
}
