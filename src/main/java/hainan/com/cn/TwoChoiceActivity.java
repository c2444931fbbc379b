/*
 * Role choice after login: a job-seeker panel, a company panel and a logout link. On create it
 * fetches the resume and company completion values into slots 22 and 23, and each panel's click
 * reads its slot to open either that role's main screen or the profile screen. Logout clears local
 * login data and returns to LoginActivity.
 */
package hainan.com.cn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyBasicDataActivty;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.dao.TwoChoiceDao;
import hainan.com.cn.user.activity.LoginActivity;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.NewBasicDataActivity;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.UserConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后选择身份：求职 / 招聘
 */
public class TwoChoiceActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private View choice_job_lay, choice_company_lay;
	private TextView choice_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_choice);
		mContext = this;
		choice_job_lay = findViewById(R.id.choice_job_lay);
		choice_company_lay = findViewById(R.id.choice_company_lay);
		choice_logout = (TextView) findViewById(R.id.choice_logout);
		choice_job_lay.setOnClickListener(this);
		choice_company_lay.setOnClickListener(this);
		choice_logout.setOnClickListener(this);
		getDataTask();
	}

	/**
	 * 获取简历、企业资料完善情况
	 */
	private void getDataTask() {
		HashMap<String, String> params = new HashMap<>();
		// Slot 2 supplies the user id for the request, the same slot logout later empties.
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		TwoChoiceDao.getDataTask(1, HttpUrlConstants.URL_64, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						// On code 0 with non-null data, resumePer goes to slot 22 and then
						// companyPer to slot 23; a missing resumePer writes neither, while a
						// missing companyPer leaves only slot 22 updated.
						if (object.getInt("code") == 0 && !"null".equals(object.getString("data"))) {
							JSONObject json = object.getJSONObject("data");
							SharedPreferencesKeeper.writeInfomation(mContext, 22, json.getString("resumePer"));
							SharedPreferencesKeeper.writeInfomation(mContext, 23, json.getString("companyPer"));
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choice_job_lay:
			// 以所选身份登录聊天服务器
			EMChatManager.getInstance().login(SharedPreferencesKeeper.readInfomation(mContext, 15), "EASEMOB_PASSWORD", null);
			// Uses whatever slot 22 holds at tap time, so a tap before getDataTask replies sees
			// the earlier stored value. Only exactly "100" records role "1" in slot 5, which
			// SplashActivity routes on, opens MainActivity and finishes this screen.
			if ("100".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
				SharedPreferencesKeeper.writeInfomation(mContext, 5, "1");
				startActivity(new Intent(mContext, MainActivity.class));
				finish();
			} else {
				Intent intent = new Intent(mContext, NewBasicDataActivity.class);
				// "0" or empty gives type 0 and any other value type 1, e.g. "60" gives type 1;
				// this screen stays open, so back returns to the choice.
				if ("0".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))
						|| "".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
					intent.putExtra("type", 0);
				} else {
					intent.putExtra("type", 1);
				}
				startActivity(intent);
			}
			break;
		case R.id.choice_company_lay:
			// Mirrors the job branch with slots 16 and 23, role "2" and CompanyMainActivity.
			EMChatManager.getInstance().login(SharedPreferencesKeeper.readInfomation(mContext, 16), "EASEMOB_PASSWORD", null);
			if ("100".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))) {
				SharedPreferencesKeeper.writeInfomation(mContext, 5, "2");
				startActivity(new Intent(mContext, CompanyMainActivity.class));
				finish();
			} else {
				Intent intent = new Intent(mContext, CompanyBasicDataActivty.class);
				if ("0".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))
						|| "".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))) {
					intent.putExtra("type", 0);
				} else {
					intent.putExtra("type", 1);
				}
				// fromNew is always 0 from this screen.
				intent.putExtra("fromNew", 0);
				startActivity(intent);
			}
			break;
		case R.id.choice_logout:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		HashMap<String, String> params = new HashMap<>();
		// Both request values are read before the slots are cleared below, because slot 2 is
		// emptied later in this method.
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("deviceToken", SharedPreferencesKeeper.readInfomation(mContext, 14));
		params.put("platForm", "1");
		// The reply is ignored; local logout continues at once without waiting for the request.
		TwoChoiceDao.logout(1, HttpUrlConstants.URL_56, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
			}

			@Override
			public void failed(Object data) {
			}
		});
		// Slot 3 set to "-1" is not "0", so SplashActivity opens LoginActivity on the next start.
		SharedPreferencesKeeper.writeInfomation(mContext, 3, "-1");
		SharedPreferencesKeeper.writeInfomation(mContext, 2, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 8, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 10, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 13, "");
		SharedPreferencesKeeper.writeInfomation(mContext, 19, "");
		// The chat session and cached user and company data are cleared after the stored slots,
		// before LoginActivity opens and this screen finishes.
		EMChatManager.getInstance().logout();
		UserConfig.getInstance().clearUser();
		CompanyConfig.getInstance().clear();
		startActivity(new Intent(mContext, LoginActivity.class));
		finish();
	}
}
