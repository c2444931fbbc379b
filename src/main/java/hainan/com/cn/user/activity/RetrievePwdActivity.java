/*
 * Runs a two-step password reset. Step one takes a mobile number, asks the server to send a code
 * and then checks that code. When the check succeeds, the checked mobile and code are stored in
 * fields and the view switches to step two. Step two validates the new password on the device and
 * sends it together with the stored mobile and code. A 60-second countdown keeps the resend button
 * disabled. saveNewPwd depends on checkCode having succeeded first, and that success is the only
 * way step two becomes visible.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.RetrievePwdActivityDao;
import hainan.com.cn.dao.SetNewPwdActivityDao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机验证码验证后设置新密码
 */
public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Only one of these two panels is visible at a time; checkCode hides the first and shows the
	 * second after a successful check.
	 */
	private View retrieve_step_one, retrieve_step_two;
	private EditText retrieve_mobile, retrieve_code, retrieve_new_pwd, retrieve_confirm_pwd;
	private Button retrieve_get_code, retrieve_next_btn, retrieve_save_btn;
	/**
	 * Created only after a code is sent successfully, so it stays null until then; onDestroy
	 * cancels it.
	 */
	private CountDownTimer timer;
	/**
	 * Set only when the server accepts the code. saveNewPwd sends these stored values rather than
	 * whatever the edit fields hold later.
	 */
	private String mobile = "", code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd);
		mContext = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("找回密码");
		retrieve_step_one = findViewById(R.id.retrieve_step_one);
		retrieve_step_two = findViewById(R.id.retrieve_step_two);
		retrieve_mobile = (EditText) findViewById(R.id.retrieve_mobile);
		retrieve_code = (EditText) findViewById(R.id.retrieve_code);
		retrieve_new_pwd = (EditText) findViewById(R.id.retrieve_new_pwd);
		retrieve_confirm_pwd = (EditText) findViewById(R.id.retrieve_confirm_pwd);
		retrieve_get_code = (Button) findViewById(R.id.retrieve_get_code);
		retrieve_next_btn = (Button) findViewById(R.id.retrieve_next_btn);
		retrieve_save_btn = (Button) findViewById(R.id.retrieve_save_btn);
		retrieve_get_code.setOnClickListener(this);
		retrieve_next_btn.setOnClickListener(this);
		retrieve_save_btn.setOnClickListener(this);
		// An optional "mobile" extra from the caller fills in the number; a missing extra leaves
		// the field empty.
		String m = getIntent().getStringExtra("mobile");
		if (m != null)
			retrieve_mobile.setText(m);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.retrieve_get_code:
			// Only the trimmed length is checked, not whether every character is a digit; any
			// 11-character input passes.
			if (retrieve_mobile.getText().toString().trim().length() != 11) {
				showToastMsg("请输入正确的手机号");
			} else {
				getCode();
			}
			break;
		case R.id.retrieve_next_btn:
			if (retrieve_mobile.getText().toString().trim().length() != 11) {
				showToastMsg("请输入正确的手机号");
			} else if (retrieve_code.getText().toString().trim().equals("")) {
				showToastMsg("请输入验证码");
			} else {
				checkCode();
			}
			break;
		case R.id.retrieve_save_btn:
			String pwd = retrieve_new_pwd.getText().toString().trim();
			// Length is counted after trimming, and the confirmation is trimmed too, so
			// surrounding spaces are ignored in both the check and the saved value.
			if (pwd.length() < 6) {
				showToastMsg("密码不能少于6位");
			} else if (!pwd.equals(retrieve_confirm_pwd.getText().toString().trim())) {
				showToastMsg("两次输入的密码不一致");
			} else {
				saveNewPwd(pwd);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送找回密码验证码
	 */
	private void getCode() {
		// Disabled before the request so repeated taps cannot send several requests. Any outcome
		// other than success re-enables it; on success it stays disabled until the timer's
		// onFinish.
		retrieve_get_code.setEnabled(false);
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", retrieve_mobile.getText().toString().trim());
		RetrievePwdActivityDao.getCodeInfo(1, HttpUrlConstants.URL_85, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// A response of exactly "0" is treated as a failed request and shows the generic
				// failure text.
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0) {
							showToastMsg("验证码已发送");
							startTimer();
							// Returning here skips the re-enable below, which leaves the button to
							// the countdown.
							return;
						} else {
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						// A response that cannot be parsed falls through to the re-enable below,
						// so the user can try again.
						e.printStackTrace();
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
				retrieve_get_code.setEnabled(true);
			}

			@Override
			public void failed(Object data) {
				retrieve_get_code.setEnabled(true);
			}
		});
	}

	private void startTimer() {
		// Runs for 60000 ms with a tick every 1000 ms. The label shows whole seconds left by
		// integer division, for example 45500 ms shows "45秒".
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				retrieve_get_code.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				retrieve_get_code.setText("获取验证码");
				retrieve_get_code.setEnabled(true);
			}
		};
		timer.start();
	}

	/**
	 * 验证验证码
	 */
	private void checkCode() {
		showProgressDialog(mContext, "正在验证");
		// These final copies are captured so that the values stored on success are exactly the
		// ones that were sent, even if the fields are edited while the request is in flight.
		final String m = retrieve_mobile.getText().toString().trim();
		final String c = retrieve_code.getText().toString().trim();
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", m);
		params.put("code", c);
		RetrievePwdActivityDao.saveDataInfo(1, HttpUrlConstants.URL_86, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0) {
							// The pair is stored only on code 0; any other code leaves step one on
							// screen and shows the server's message.
							mobile = m;
							code = c;
							retrieve_step_one.setVisibility(View.GONE);
							retrieve_step_two.setVisibility(View.VISIBLE);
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
	 * 重置密码
	 */
	private void saveNewPwd(final String pwd) {
		showProgressDialog(mContext, "正在保存");
		HashMap<String, String> params = new HashMap<>();
		// Uses the mobile and code stored by checkCode, not the current edit text.
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("password", pwd);
		SetNewPwdActivityDao.saveDataInfo(1, HttpUrlConstants.URL_87, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0) {
							showToastMsg("密码重置成功，请重新登录");
							// After a successful reset, preferences slot 0 is set to the mobile
							// number and slot 1 is set to an empty string.
							SharedPreferencesKeeper.writeInfomation(mContext, 0, mobile);
							SharedPreferencesKeeper.writeInfomation(mContext, 1, "");
							// The screen closes only on success; failures leave the inputs in
							// place so the user can retry.
							finish();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops any remaining ticks from updating the button after the activity is
		// destroyed.
		if (timer != null)
			timer.cancel();
	}
}
