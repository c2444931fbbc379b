package hainan.com.cn.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.entity.CallingEntity;
import hainan.com.cn.user.entity.CityEntity;
import hainan.com.cn.user.entity.PostEntity;
import hainan.com.cn.user.entity.UserLogEntity;

import java.util.ArrayList;
import java.util.List;

public class DatabaseService {

	private DBOpenHelper dbOpenHelper;
	Context context;

	public DatabaseService(Context context) {
		this.dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * 删除数据表
	 */
	public void dropTable(String taleName) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		String sql = "DROP TABLE IF EXISTS " + taleName;

		db.execSQL(sql);
	}

	/**
	 * 清空数据表数据
	 */
	public void DeleteTable(String tableName) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete(tableName, null, null);
	}

	public String searchCityName(String CityId) {

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		String[] columns = { "cityName" };

		String selection = "cityId" + "=?";

		String[] selectionArgs = { CityId };

		String groupBy = null;

		String having = null;

		String orderBy = null;

		Cursor cursor = db.query("Dic_City", columns, selection, selectionArgs, groupBy, having, orderBy);
		String cityName = null;
		if (cursor.moveToNext()) {
			int nameIndex = cursor.getColumnIndexOrThrow("cityName");
			cityName = cursor.getString(nameIndex);
		}

		cursor.close();

		return cityName;
	}

	public int getUserNum(String posId) {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();
		int sum = 0;

		String[] clounms = { "unreadMsgCount" };

		Cursor localCursor = localSQLiteDatabase.query("Dic_User_Log", clounms, "posId=?", new String[] { posId },
				null, null, null);
		if (localCursor.moveToFirst())
			do {
				sum += Integer.parseInt(localCursor.getString(localCursor.getColumnIndex("unreadMsgCount")));
			} while (localCursor.moveToNext());

		localCursor.close();
		return sum;
	}

	public boolean isExit(String posId, String userName) {

		boolean isExit = false;

		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		Cursor localCursor = localSQLiteDatabase.query("Dic_User_Log", null, "posId=? and userName=?",
				new String[] { posId, userName }, null, null, null);

		if (localCursor.moveToFirst())
			isExit = true;

		localCursor.close();
		return isExit;
	}

	public void updateUserLog(String unreadMsgCount, String posId, String userName) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("unreadMsgCount", unreadMsgCount);

		db.update("Dic_User_Log", cv, "posId=? and userName=?", new String[] { posId, userName });
		db.close();
	}

	public void saveUserLog(UserLogEntity user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("Dic_User_Log", null, null);
		String sql = "insert into " + "Dic_User_Log"
				+ "(posId,posName,unreadMsgCount,posStatus,userName,type) values(?,?,?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);

		db.beginTransaction();

		stat.bindString(1, user.getPosId());
		stat.bindString(2, user.getPosName());
		stat.bindString(3, user.getUnreadMsgCount());
		stat.bindString(4, user.getPosStatus());
		stat.bindString(5, user.getUserName());
		stat.bindString(6, user.getType());

		stat.executeInsert();

		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
	}

	public String searchCityselfid(String Cityname) {

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		String[] columns = { "cityId" };

		String selection = "cityName" + " like ?";

		String[] selectionArgs = { "%" + Cityname + "%" };

		String groupBy = null;

		String having = null;

		String orderBy = null;

		Cursor cursor = db.query("Dic_City", columns, selection, selectionArgs, groupBy, having, orderBy);
		String cityId = null;
		if (cursor.moveToNext()) {

			int cityIdIndex = cursor.getColumnIndexOrThrow("cityId");

			cityId = cursor.getString(cityIdIndex);

		}

		cursor.close();

		return cityId;
	}

	/**
	 * 从数据表中获取全部数据 getAll 相当于 select * from 表名
	 */
	public ArrayList<CityEntity> getCityList() {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		Cursor localCursor = localSQLiteDatabase.query("Dic_City", null, null, null, null, null, null);
		ArrayList<CityEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<CityEntity>();
			do {
				CityEntity cityEntity = new CityEntity();
				cityEntity.setCityId(localCursor.getString(localCursor.getColumnIndex("cityId")));
				cityEntity.setCityName(localCursor.getString(localCursor.getColumnIndex("cityName")));
				cityEntity.setSupId(localCursor.getString(localCursor.getColumnIndex("supId")));
				cityEntity.setGrade(localCursor.getInt(localCursor.getColumnIndex("iGrade")));

				localArrayList.add(cityEntity);
			} while (localCursor.moveToNext());
		}

		localCursor.close();
		return localArrayList;
	}

	public ArrayList<CityEntity> getInfoList() {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		String[] columns = null;

		String selection = "supId" + "=?";
		String[] selectionArgs = { "0" };
		String groupBy = null;

		String having = null;

		String orderBy = null;

		Cursor localCursor = localSQLiteDatabase.query("Dic_City", columns, selection, selectionArgs, groupBy,
				having, orderBy);
		ArrayList<CityEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<CityEntity>();
			do {
				CityEntity cityEntity = new CityEntity();
				cityEntity.setCityId(localCursor.getString(localCursor.getColumnIndex("cityId")));
				cityEntity.setCityName(localCursor.getString(localCursor.getColumnIndex("cityName")));
				cityEntity.setSupId(localCursor.getString(localCursor.getColumnIndex("supId")));
				cityEntity.setGrade(localCursor.getInt(localCursor.getColumnIndex("iGrade")));

				if (!"3300".equals(cityEntity.getCityId())
						&& !"3400".equals(cityEntity.getCityId())
						&& !"3500".equals(cityEntity.getCityId())
						&& !"3600".equals(cityEntity.getCityId())) {
					localArrayList.add(cityEntity);
				}

			} while (localCursor.moveToNext());
		}

		localCursor.close();
		return localArrayList;
	}

	public ArrayList<CityEntity> getInfoList2(String supId) {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		String[] columns = null;

		String selection = "supId" + "=?";
		String[] selectionArgs = { supId };
		String groupBy = null;

		String having = null;

		String orderBy = null;

		Cursor localCursor = localSQLiteDatabase.query("Dic_City", columns, selection, selectionArgs, groupBy,
				having, orderBy);
		ArrayList<CityEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<CityEntity>();
			do {
				CityEntity cityEntity = new CityEntity();
				cityEntity.setCityId(localCursor.getString(localCursor.getColumnIndex("cityId")));
				cityEntity.setCityName(localCursor.getString(localCursor.getColumnIndex("cityName")));
				cityEntity.setSupId(localCursor.getString(localCursor.getColumnIndex("supId")));
				cityEntity.setGrade(localCursor.getInt(localCursor.getColumnIndex("iGrade")));

				localArrayList.add(cityEntity);
			} while (localCursor.moveToNext());
		}

		localCursor.close();
		return localArrayList;
	}

	public String getInfoList3(String cityName) {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		String[] columns = null;

		String selection = "cityName" + "=?";
		String[] selectionArgs = { cityName };
		String groupBy = null;

		String having = null;

		String orderBy = null;

		Cursor localCursor = localSQLiteDatabase.query("Dic_City", columns, selection, selectionArgs, groupBy,
				having, orderBy);

		String cityId = "";
		if (localCursor.moveToFirst()) {
			cityId = localCursor.getString(localCursor.getColumnIndex("cityId"));
		}

		localCursor.close();
		return cityId;

	}

	/**
	 * 從本地數據庫中獲取全部行業(所有父類)
	 */

	public ArrayList<PostEntity> getFatherJobList() {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		String[] columns = null;

		String selection = "supCode" + "=?";
		String[] selectionArgs = { "" };
		String groupBy = null;

		String having = null;

		String orderBy = null;

		Cursor localCursor = localSQLiteDatabase.query("Dic_JobSort", columns, selection, selectionArgs,
				groupBy, having, orderBy);
		ArrayList<PostEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<PostEntity>();
			do {
				PostEntity pb = new PostEntity();
				pb.setSortId(localCursor.getString(localCursor.getColumnIndex("sortId")));
				pb.setSuperCode(localCursor.getString(localCursor.getColumnIndex("supCode")));
				pb.setSortName(localCursor.getString(localCursor.getColumnIndex("sortName")));
				pb.setiGrade(localCursor.getInt(localCursor.getColumnIndex("iGrade")));

				localArrayList.add(pb);
			} while (localCursor.moveToNext());
		}

		localCursor.close();
		return localArrayList;
	}

	/**
	 * 從本地數據庫中獲取指定行業下面的所有子類別
	 */
	public ArrayList<PostEntity> getChildJobList(String superCode) {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		String[] columns = null;

		String selection = "supCode" + "=?";
		String[] selectionArgs = { superCode };
		String groupBy = null;

		String having = null;

		String orderBy = null;

		Cursor localCursor = localSQLiteDatabase.query("Dic_JobSort", columns, selection, selectionArgs,
				groupBy, having, orderBy);
		ArrayList<PostEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<PostEntity>();
			do {
				PostEntity pb = new PostEntity();
				pb.setSortId(localCursor.getString(localCursor.getColumnIndex("sortId")));
				pb.setSuperCode(localCursor.getString(localCursor.getColumnIndex("supCode")));
				pb.setSortName(localCursor.getString(localCursor.getColumnIndex("sortName")));
				pb.setiGrade(localCursor.getInt(localCursor.getColumnIndex("iGrade")));

				localArrayList.add(pb);
			} while (localCursor.moveToNext());
		}

		localCursor.close();
		return localArrayList;
	}

	public ArrayList<PostEntity> getChildJobListNew(String sortName, String superCode) {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		String[] columns = null;

		String selection = "supCode" + "=?";
		String[] selectionArgs = { superCode };
		String groupBy = null;

		String having = null;

		String orderBy = null;

		Cursor localCursor = localSQLiteDatabase.query("Dic_JobSort", columns, selection, selectionArgs,
				groupBy, having, orderBy);
		ArrayList<PostEntity> localArrayList = new ArrayList<PostEntity>();

		PostEntity firstpb = new PostEntity();
		firstpb.setiGrade(1);
		firstpb.setSortId(superCode);
		firstpb.setSortName(sortName);
		firstpb.setSuperCode("0");

		localArrayList.add(firstpb);

		if (localCursor.moveToFirst()) {
			do {
				PostEntity pb = new PostEntity();
				pb.setSortId(localCursor.getString(localCursor.getColumnIndex("sortId")));
				pb.setSuperCode(localCursor.getString(localCursor.getColumnIndex("supCode")));
				pb.setSortName(localCursor.getString(localCursor.getColumnIndex("sortName")));
				pb.setiGrade(localCursor.getInt(localCursor.getColumnIndex("iGrade")));

				localArrayList.add(pb);
			} while (localCursor.moveToNext());
		}

		localCursor.close();
		return localArrayList;
	}

	/**
	 * 保存所有行业
	 */
	public void savePos(List<PostEntity> posts, String jobSortVer) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("Dic_JobSort", null, null);
		String sql = "insert into " + "Dic_JobSort" + "(supCode,sortId,sortName,iGrade) values(?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);

		db.beginTransaction();
		for (PostEntity pos : posts) {
			stat.bindString(1, pos.getSuperCode());
			stat.bindString(2, pos.getSortId());
			stat.bindString(3, pos.getSortName());
			stat.bindLong(4, pos.getiGrade());
			stat.executeInsert();
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();

		// 判断一下数据完整性，如果错误，删除数据库并重新打开
		try {
			if (!judgePostDataAvailability()) {
				context.deleteDatabase("hainan.db");
				DBManager dbHelper = new DBManager(context);

				dbHelper.openDatabase();

				dbHelper.closeDatabase();
			} else {
				SharedPreferencesKeeper.writeInfomation(context, 25, jobSortVer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存所有城市
	 */
	public void saveCity(List<CityEntity> citys) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("Dic_City", null, null);
		String sql = "insert into " + "Dic_City" + "(cityId,supId,cityName,iGrade) values(?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);

		db.beginTransaction();
		for (CityEntity cis : citys) {
			stat.bindString(1, cis.getCityId());
			stat.bindString(2, cis.getSupId());
			stat.bindString(3, cis.getCityName());
			stat.bindLong(4, cis.getGrade());
			stat.executeInsert();
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();

		try {
			if (!judgeCityDataAvailability()) {
				context.deleteDatabase("hainan.db");
				DBManager dbHelper = new DBManager(context);

				dbHelper.openDatabase();

				dbHelper.closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveDegree(List<PostEntity> posts) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("Dic_Degree", null, null);
		String sql = "insert into " + "Dic_Degree" + "(id,degree) values(?,?)";
		SQLiteStatement stat = db.compileStatement(sql);

		db.beginTransaction();
		for (PostEntity pos : posts) {

			stat.bindString(1, pos.getSortId());
			stat.bindString(2, pos.getSortName());

			stat.executeInsert();
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();

	}

	/**
	 * 從本地數據庫中獲取學歷
	 */

	public ArrayList<PostEntity> getDegreeList() {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		Cursor localCursor = localSQLiteDatabase.query("Dic_Degree", null, null, null, null, null, null);
		ArrayList<PostEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<PostEntity>();
			do {
				PostEntity cityEntity = new PostEntity();
				cityEntity.setSortId(localCursor.getString(localCursor.getColumnIndex("id")));
				cityEntity.setSortName(localCursor.getString(localCursor.getColumnIndex("degree")));

				localArrayList.add(cityEntity);
			} while (localCursor.moveToNext());
		}

		localCursor.close();
		return localArrayList;
	}

	/**
	 * 保存所有行业
	 */
	public void saveCalling(List<CallingEntity> callings) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("Dic_Callings", null, null);
		String sql = "insert into " + "Dic_Callings" + "(id,PName) values(?,?)";
		SQLiteStatement stat = db.compileStatement(sql);

		db.beginTransaction();
		for (CallingEntity pos : callings) {
			stat.bindString(1, pos.getId());
			stat.bindString(2, pos.getPName());
			stat.executeInsert();
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
	}

	/**
	 * 從本地數據庫中獲取全部行業
	 */

	public ArrayList<CallingEntity> getCallingList() {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		Cursor localCursor = localSQLiteDatabase.query("Dic_Callings", null, null, null, null, null, null);
		ArrayList<CallingEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<CallingEntity>();
			do {
				CallingEntity callingEntity = new CallingEntity();
				callingEntity.setId(localCursor.getString(localCursor.getColumnIndex("id")));
				callingEntity.setPName(localCursor.getString(localCursor.getColumnIndex("PName")));

				localArrayList.add(callingEntity);
			} while (localCursor.moveToNext());
		}

		localCursor.close();
		return localArrayList;
	}

	/**
	 * 根据id获取行业分类名称
	 */
	public String getCallingName(String id) {

		String name = "";
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();

		String[] columns = { "PName" };

		String whereClause = "id" + "=?";

		Cursor localCursor = localSQLiteDatabase
				.query("Dic_Callings", columns, whereClause, new String[] { id }, null, null, null);

		if (localCursor.moveToFirst()) {
			do {
				name = localCursor.getString(localCursor.getColumnIndex("PName"));
			} while (localCursor.moveToNext());
		}

		localCursor.close();

		return name;
	}

	/**
	 * 根据degreeId获取学历名称
	 */
	public String getDegreeById(String degreeId) {
		SQLiteDatabase localSQLiteDatabase = dbOpenHelper.getReadableDatabase();
		String name = "";

		String[] clounms = { "degree" };

		String whereClause = "id" + "=?";

		Cursor localCursor = localSQLiteDatabase
				.query("Dic_Degree", clounms, whereClause, new String[] { degreeId }, null, null, null);
		if (localCursor.moveToFirst())
			name = localCursor.getString(localCursor.getColumnIndex("degree"));

		localCursor.close();
		return name;
	}

	public boolean judgePostDataAvailability() {
		boolean result = true;

		ArrayList<PostEntity> posts = getFatherJobList();

		if (posts == null || posts.size() <= 0) {
			result = false;
		}

		return result;
	}

	public boolean judgeCityDataAvailability() {
		boolean result = true;

		ArrayList<CityEntity> posts = getInfoList();

		if (posts == null || posts.size() <= 0) {
			result = false;
		}

		return result;
	}

	/**
	 * 关闭数据库
	 * 
	 * @param DatabaseName
	 *            数据库名称
	 */
	public void closeDatabase(String DatabaseName) {
		try {
			this.dbOpenHelper.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

}
