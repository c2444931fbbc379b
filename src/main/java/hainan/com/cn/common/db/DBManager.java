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
		database = DBOpenHelper.getInstance(context).getWritableDatabase();
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
