/*
 * Lets the user toggle two settings. Interview reminders are stored on the server. Notification
 * sound and vibration are stored locally in slot 29 and applied to the push agent. The reminder
 * box is loaded from the server on creation and saved on each tap, reverting when the save fails.
 * The sound box reads slot 29 and takes effect at once with no request.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.PremptSettingActivityDao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒设置：面试提醒、推送的声音和振动
 */
public class PremptSettingActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private CheckBox remind_check, sound_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prempt_setting);
		mContext = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("提醒设置");
		remind_check = (CheckBox) findViewById(R.id.remind_check);
		remind_check.setOnClickListener(this);
		// 推送通知的声音和振动，29:"1"开启
		sound_check = (CheckBox) findViewById(R.id.sound_check);
		// Any value other than "1", including an empty slot, shows the box unchecked.
		sound_check.setChecked("1".equals(SharedPreferencesKeeper.readInfomation(mContext, 29)));
		sound_check.setOnClickListener(this);
		loadSettingInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.remind_check:
			// By the time onClick runs, the checkbox has already toggled, so isChecked is the
			// newly requested state.
			changStatue(remind_check.isChecked());
			break;
		case R.id.sound_check:
			SharedPreferencesKeeper.writeInfomation(mContext, 29, sound_check.isChecked() ? "1" : "0");
			PushAgent mPushAgent = PushAgent.getInstance(mContext);
			// Vibration and sound are both driven by this one checkbox: 1 when checked, 2 when
			// not.
			mPushAgent.setNotificationPlayVibrate(sound_check.isChecked() ? 1 : 2);
			mPushAgent.setNotificationPlaySound(sound_check.isChecked() ? 1 : 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取面试提醒设置 isRemind 1:开启 0:关闭
	 */
	private void loadSettingInfo() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		PremptSettingActivityDao.loadSettingInfo(1, HttpUrlConstants.URL_107, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0 && !"null".equals(object.getString("data"))) {
							JSONObject json = object.getJSONObject("data");
							// The box keeps its layout default when the request fails or data is
							// "null".
							remind_check.setChecked("1".equals(json.getString("isRemind")));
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
	 * 保存面试提醒设置，失败时还原
	 */
	private void changStatue(final boolean open) {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("isRemind", open ? "1" : "0");
		PremptSettingActivityDao.changStatueInfo(1, HttpUrlConstants.URL_102, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						// Success returns early and keeps the new state. Every other outcome falls
						// through and sets the box back to !open: a server msg, a parse error, a
						// "0" result or a network failure.
						if (object.getInt("code") == 0) {
							showToastMsg("设置成功");
							return;
						} else {
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
				remind_check.setChecked(!open);
			}

			@Override
			public void failed(Object data) {
				remind_check.setChecked(!open);
			}
		});
	}
}
