/*
 * Lets a newly registered user choose between job seeking and hiring, then sends them to the
 * matching main screen or profile form. On creation it fetches the resume and company completion
 * values and stores them in preference slots 22 and 23. The click handler later reads those slots,
 * so a tap made before the response arrives is decided by the values stored earlier, for example
 * at login. Each choice first logs in to the chat service with that identity's chat user name.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyBasicDataActivty;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.dao.NewChoiceActivityDao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册后选择身份：我要找工作 / 我要招人
 */
public class NewChoiceActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_choice);
		mContext = this;
		findViewById(R.id.new_choice_job).setOnClickListener(this);
		findViewById(R.id.new_choice_company).setOnClickListener(this);
		getDataInfo();
	}

	/**
	 * 获取简历、企业资料完善情况
	 */
	private void getDataInfo() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		// A raw result of "0" is treated as no response and ignored. The slots are overwritten
		// only when code is 0 and data is not the literal string "null".
		NewChoiceActivityDao.getDataInfo(1, HttpUrlConstants.URL_64, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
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
		case R.id.new_choice_job:
			// 以所选身份登录聊天服务器
			EMChatManager.getInstance().login(SharedPreferencesKeeper.readInfomation(mContext, 15), "EASEMOB_PASSWORD", null);
			// A completion value of exactly "100" means the resume is complete. Slot 5 is set to
			// "1" and this screen closes. Any other value opens the form and keeps this screen
			// open.
			if ("100".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
				SharedPreferencesKeeper.writeInfomation(mContext, 5, "1");
				startActivity(new Intent(mContext, MainActivity.class));
				finish();
			} else {
				Intent intent = new Intent(mContext, NewBasicDataActivity.class);
				// type 0 is sent when nothing is filled in (value "0" or empty). type 1 is sent
				// for a partly filled profile, for example "60".
				if ("0".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))
						|| "".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
					intent.putExtra("type", 0);
				} else {
					intent.putExtra("type", 1);
				}
				startActivity(intent);
			}
			break;
		case R.id.new_choice_company:
			EMChatManager.getInstance().login(SharedPreferencesKeeper.readInfomation(mContext, 16), "EASEMOB_PASSWORD", null);
			// Same routing as the job branch, but it reads slot 23, writes "2" to slot 5 and adds
			// a fromNew flag for the company form.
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
				intent.putExtra("fromNew", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
