/*
 * Splash screen that starts four fire-and-forget requests and then, after a fixed delay, routes to
 * the next screen from values kept in SharedPreferencesKeeper slots. The requests fill local
 * storage for later screens: industry and city lists go to the database, an address goes to slot
 * 33, and a changed job-sort version starts UpdatePosDataTask. Routing does not wait for them, so
 * goNext can run before any reply arrives.
 */
package hainan.com.cn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import hainan.com.cn.common.chat.ChatHXSDKHelper;
import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.dao.SplashActivityDao;
import hainan.com.cn.task.UpdatePosDataTask;
import hainan.com.cn.user.activity.LoginActivity;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.entity.CallingEntity;
import hainan.com.cn.user.entity.CityEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Delay in milliseconds for postDelayed, so the splash shows for about 1.5 seconds.
	 */
	private static final int SPLASH_TIME = 1500;
	private Context mContext;
	/**
	 * Created on the UI thread, so goRunnable runs on the main thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mContext = this;

		// 广告、行业、基础数据、版本，失败不影响跳转
		getADVInfo();
		getCallingInfo();
		getDataInfo();
		getVersionInfo();

		// onDestroy removes this pending runnable, so leaving the splash early never starts the
		// next screen.
		mHandler.postDelayed(goRunnable, SPLASH_TIME);
	}

	private Runnable goRunnable = new Runnable() {
		@Override
		public void run() {
			goNext();
		}
	};

	/**
	 * 跳转
	 */
	private void goNext() {
		// A finishing activity starts nothing.
		if (isFinishing())
			return;
		// Routing order: slot 4 holding anything but "false" opens the guide with type 0;
		// otherwise slot 3 equal to "0" picks a screen by the role in slot 5; anything else opens
		// LoginActivity. Role "1" reaches MainActivity only when slot 22 is exactly "100", so "80"
		// goes to TwoChoiceActivity; role "2" does the same with slot 23 and CompanyMainActivity;
		// any other role goes to TwoChoiceActivity.
		if (!"false".equals(SharedPreferencesKeeper.readInfomation(mContext, 4))) {
			// 第一次使用，进入引导页
			Intent intent = new Intent(mContext, GuideActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		} else if ("0".equals(SharedPreferencesKeeper.readInfomation(mContext, 3))) {
			// 已登录
			if (ChatHXSDKHelper.getInstance().isLogined()) {
				// Groups and conversations are loaded from the chat SDK only when a chat session
				// is already logged in.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			}
			String role = SharedPreferencesKeeper.readInfomation(mContext, 5);
			if ("1".equals(role)) {//求职
				if (!"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
					startActivity(new Intent(mContext, TwoChoiceActivity.class));
				} else {
					startActivity(new Intent(mContext, MainActivity.class));
				}
			} else if ("2".equals(role)) {//招聘
				if (!"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))) {
					startActivity(new Intent(mContext, TwoChoiceActivity.class));
				} else {
					startActivity(new Intent(mContext, CompanyMainActivity.class));
				}
			} else {
				startActivity(new Intent(mContext, TwoChoiceActivity.class));
			}
		} else {
			startActivity(new Intent(mContext, LoginActivity.class));
		}
		// Every branch finishes the splash, so back never returns to it.
		finish();
	}

	/**
	 * 广告地址
	 */
	private void getADVInfo() {
		HashMap<String, String> params = new HashMap<>();
		// Any reply other than "0" stores URL_122 itself in slot 33; the reply body is not parsed.
		SplashActivityDao.getADVInfo(1, HttpUrlConstants.URL_122, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// 广告页能打开时记下它的地址
				if (!"0".equals(data.toString()))
					SharedPreferencesKeeper.writeInfomation(mContext, 33, HttpUrlConstants.URL_122);
			}

			@Override
			public void failed(Object data) {
			}
		});
	}

	/**
	 * 所有行业，存入本地数据库
	 */
	private void getCallingInfo() {
		HashMap<String, String> params = new HashMap<>();
		SplashActivityDao.getCallingInfo(1, HttpUrlConstants.URL_62, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// A reply of "0" is skipped; otherwise the body needs code 0 and a data value
				// other than "null", which is what org.json's getString returns for a JSON null.
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0 && !"null".equals(object.getString("data"))) {
							JSONArray array = object.getJSONArray("data");
							final ArrayList<CallingEntity> list = new ArrayList<CallingEntity>();
							// Any entry missing id or PName throws JSONException, which discards
							// the whole list so nothing is saved.
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								CallingEntity entity = new CallingEntity();
								entity.setId(obj.getString("id"));
								entity.setPName(obj.getString("PName"));
								list.add(entity);
							}
							// An empty array saves nothing; the write runs on a new thread, off
							// the thread running the callback, and the application context keeps
							// the database helper independent of this activity.
							if (list.size() > 0) {
								final DatabaseService db = new DatabaseService(getApplicationContext());
								new Thread() {
									@Override
									public void run() {
										db.saveCalling(list);
									}
								}.start();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
	}

	/**
	 * 登录注册用到的城市数据，存入本地数据库
	 */
	private void getDataInfo() {
		HashMap<String, String> params = new HashMap<>();
		SplashActivityDao.getDataInfo(1, HttpUrlConstants.URL_57, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0 && !"null".equals(object.getString("data"))) {
							JSONArray array = object.getJSONArray("data");
							final ArrayList<CityEntity> list = new ArrayList<CityEntity>();
							// Each city needs cityId, supId, cityName and a numeric iGrade; one
							// bad entry makes getString or getInt throw and no city is saved.
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								CityEntity entity = new CityEntity();
								entity.setCityId(obj.getString("cityId"));
								entity.setSupId(obj.getString("supId"));
								entity.setCityName(obj.getString("cityName"));
								entity.setGrade(obj.getInt("iGrade"));
								list.add(entity);
							}
							if (list.size() > 0) {
								final DatabaseService db = new DatabaseService(getApplicationContext());
								new Thread() {
									@Override
									public void run() {
										db.saveCity(list);
									}
								}.start();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
	}

	/**
	 * 版本信息：职位分类版本有变化时更新职位分类
	 */
	private void getVersionInfo() {
		HashMap<String, String> params = new HashMap<>();
		SplashActivityDao.getVersionInfo(1, HttpUrlConstants.URL_88, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0 && !"null".equals(object.getString("data"))) {
							JSONObject json = object.getJSONObject("data");
							// optString returns "" when jobSortVer is missing, and both "" and
							// "null" count as no version.
							String jobSortVer = json.optString("jobSortVer", "");
							// Runs the update only when the version differs from slot 25: server
							// "5" against stored "4" starts UpdatePosDataTask, while "5" against
							// "5" does nothing.
							if (!"".equals(jobSortVer) && !"null".equals(jobSortVer)
									&& !jobSortVer.equals(SharedPreferencesKeeper.readInfomation(mContext, 25))) {
								UpdatePosDataTask.update(getApplicationContext(), jobSortVer);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object data) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending goNext when the splash is destroyed before the delay ends.
		mHandler.removeCallbacks(goRunnable);
	}
}
