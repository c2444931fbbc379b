/*
 * Registers an account by phone number, SMS code and password, then logs straight in and moves to
 * the identity choice. Getting a code is a chain: checkMobile must succeed before getCode sends
 * the SMS, and a successful send starts a 60-second countdown on the button. register() chains
 * into login(), which saves the account fields into SharedPreferencesKeeper slots that
 * NewChoiceActivity and other screens read. The timer is cancelled in onDestroy.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.RegisterDao;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText register_mobile, register_code, register_password;
	private Button register_get_code, register_btn;
	private TextView register_agreement;
	/**
	 * A new timer is created on each successful send. Only the latest is referenced, so that is
	 * the one onDestroy cancels.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("注册");
		register_mobile = (EditText) findViewById(R.id.register_mobile);
		register_code = (EditText) findViewById(R.id.register_code);
		register_password = (EditText) findViewById(R.id.register_password);
		register_get_code = (Button) findViewById(R.id.register_get_code);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_agreement = (TextView) findViewById(R.id.register_agreement);
		register_get_code.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		register_agreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.register_get_code:
			// Only the length is checked, so any 11-character trimmed input goes on to the server
			// check.
			if (register_mobile.getText().toString().trim().length() != 11) {
				showToastMsg("请输入正确的手机号");
			} else {
				checkMobile();
			}
			break;
		case R.id.register_btn:
			if (register_mobile.getText().toString().trim().length() != 11) {
				showToastMsg("请输入正确的手机号");
			} else if (register_code.getText().toString().trim().equals("")) {
				showToastMsg("请输入验证码");
			} else if (register_password.getText().toString().trim().length() < 6) {
				showToastMsg("密码不能少于6位");
			} else {
				register();
			}
			break;
		case R.id.register_agreement:
			Intent intent = new Intent(mContext, CommonWebActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", HttpUrlConstants.URL_REGISTER);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断手机号是否已注册，未注册才发送验证码
	 */
	private void checkMobile() {
		// The button stays disabled through checkMobile, getCode and the countdown. Each failure
		// path re-enables it, and after a successful send the timer's onFinish re-enables it.
		register_get_code.setEnabled(false);
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", register_mobile.getText().toString().trim());
		RegisterDao.checkMobile(1, HttpUrlConstants.URL_84, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						// Code 0 is the only answer that leads on to requesting the SMS. Any other
						// code shows the server's msg.
						if (object.getInt("code") == 0) {
							getCode();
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
				register_get_code.setEnabled(true);
			}

			@Override
			public void failed(Object data) {
				register_get_code.setEnabled(true);
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void getCode() {
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", register_mobile.getText().toString().trim());
		RegisterDao.getCodeTask(1, HttpUrlConstants.URL_61, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0) {
							showToastMsg("验证码已发送");
							startTimer();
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
				register_get_code.setEnabled(true);
			}

			@Override
			public void failed(Object data) {
				register_get_code.setEnabled(true);
			}
		});
	}

	private void startTimer() {
		// Counts down 60 seconds in 1-second ticks. The label shows the whole seconds left, for
		// example 42700 ms remaining displays "42秒".
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				register_get_code.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				register_get_code.setText("获取验证码");
				register_get_code.setEnabled(true);
			}
		};
		timer.start();
	}

	/**
	 * 注册
	 */
	private void register() {
		showProgressDialog(mContext, "正在注册");
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", register_mobile.getText().toString().trim());
		params.put("code", register_code.getText().toString().trim());
		// The same trimmed password is sent here and again in login, so both requests use the same
		// value.
		params.put("password", register_password.getText().toString().trim());
		RegisterDao.RegisterTask(1, HttpUrlConstants.URL_47, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0) {
							login();
						} else {
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 注册成功后登录
	 */
	private void login() {
		showProgressDialog(mContext, "正在登录");
		final String mobile = register_mobile.getText().toString().trim();
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("password", register_password.getText().toString().trim());
		// Slot 14 is sent as the device token, together with platform "1".
		params.put("deviceToken", SharedPreferencesKeeper.readInfomation(mContext, 14));
		params.put("platForm", "1");
		RegisterDao.LoginTask(1, HttpUrlConstants.URL_48, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				if (!"0".equals(data.toString())) {
					try {
						JSONObject jsonObject = new JSONObject(data.toString());
						if (jsonObject.getInt("code") == 0) {
							JSONObject json = jsonObject.getJSONObject("data");
							// These writes feed later screens. Slot 2 holds the user id, 22 and 23
							// the resume and company completion, 0 the mobile number, and 1 the
							// password value returned by the server.
							SharedPreferencesKeeper.writeInfomation(mContext, 2, json.getInt("userId") + "");
							String userName = json.getString("userName");
							String userPhoto = json.getString("userPhoto");
							// Name and photo are stored only when present, so a literal "null" (or
							// an empty photo) leaves the earlier values in place.
							if (!userName.equals("null"))
								SharedPreferencesKeeper.writeInfomation(mContext, 10, userName);
							if (!userPhoto.equals("null") && !userPhoto.equals(""))
								SharedPreferencesKeeper.writeInfomation(mContext, 13, userPhoto);
							SharedPreferencesKeeper.writeInfomation(mContext, 22, json.getString("resumePer"));
							SharedPreferencesKeeper.writeInfomation(mContext, 23, json.getString("companyPer"));
							SharedPreferencesKeeper.writeInfomation(mContext, 0, mobile);
							SharedPreferencesKeeper.writeInfomation(mContext, 1, json.getString("password"));
							// Slots 3 and 5 are reset to "0". NewChoiceActivity later sets slot 5
							// to "1" or "2" once a complete profile is chosen.
							SharedPreferencesKeeper.writeInfomation(mContext, 3, "0");
							SharedPreferencesKeeper.writeInfomation(mContext, 5, "0");
							//环信的id
							JSONArray easemo = json.getJSONArray("easemobList");
							// Each chat account is sorted by userType. Type 1 goes to slot 15,
							// which NewChoiceActivity uses for the job-seeker login; any other
							// type goes to slot 16 for the hiring login. With duplicates, the last
							// one in the list wins.
							for (int i = 0; i < easemo.length(); i++) {
								JSONObject object = easemo.getJSONObject(i);
								if (object.getInt("userType") == 1) {//求职
									SharedPreferencesKeeper.writeInfomation(mContext, 15, object.getString("easemobUserName"));
								} else {//招聘
									SharedPreferencesKeeper.writeInfomation(mContext, 16, object.getString("easemobUserName"));
								}
							}
							// AppManager is asked to close the login screen, and this screen
							// finishes as well, so neither is shown in place of the identity
							// choice.
							AppManager.getAppManager().finishActivity(LoginActivity.class);
							startActivity(new Intent(mContext, NewChoiceActivity.class));
							finish();
						} else {
							showToastMsg(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so its ticks no longer update the button after the screen is
		// destroyed.
		if (timer != null)
			timer.cancel();
	}
}
