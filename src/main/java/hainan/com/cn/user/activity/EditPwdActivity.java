/*
 * Lets the user change the account password. onCreate wires the back button and the submit button
 * to onClick, which checks the three fields on the device and calls savePwd only when all checks
 * pass. savePwd posts the stored user id with the old and new passwords. When the JSON reply
 * carries code 0, it stores the new password locally and closes the screen.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.EditpwdActivityDao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class EditPwdActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText old_pwd, new_pwd, confirm_pwd;
	private Button edit_pwd_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd);
		mContext = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("修改密码");
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		confirm_pwd = (EditText) findViewById(R.id.confirm_pwd);
		edit_pwd_btn = (Button) findViewById(R.id.edit_pwd_btn);
		edit_pwd_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.edit_pwd_btn:
			// Both inputs are trimmed, so surrounding spaces never count toward the six-character
			// minimum; "  abc12 " is checked as "abc12" and rejected.
			String oldPwd = old_pwd.getText().toString().trim();
			String newPwd = new_pwd.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty old password, then a new
			// password shorter than 6, then a mismatch with the trimmed confirmation field.
			if (oldPwd.equals("")) {
				showToastMsg("请输入原密码");
			} else if (newPwd.length() < 6) {
				showToastMsg("新密码不能少于6位");
			} else if (!newPwd.equals(confirm_pwd.getText().toString().trim())) {
				showToastMsg("两次输入的密码不一致");
			} else {
				savePwd(oldPwd, newPwd);
			}
			break;
		default:
			break;
		}
	}

	private void savePwd(String oldPwd, final String newPwd) {
		showProgressDialog(mContext, "正在保存");
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("oldPassword", oldPwd);
		params.put("newPassword", newPwd);
		EditpwdActivityDao.saveDataInfo(1, HttpUrlConstants.URL_22, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				// A reply whose text is exactly "0" is treated as a failed request; anything else
				// is parsed as JSON with code and msg fields.
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0) {
							showToastMsg("修改成功");
							// Slot 1 in local preferences is overwritten only after the server
							// accepts the change.
							SharedPreferencesKeeper.writeInfomation(mContext, 1, newPwd);
							finish();
						} else {
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON only logs the trace, so the dialog closes
						// with no message.
						e.printStackTrace();
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {
				// A transport failure only dismisses the progress dialog; no message is shown.
				hideProgressDialog();
			}
		});
	}
}
