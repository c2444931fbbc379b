/*
 * Shows a feedback box with a live character counter and sends the trimmed text, together with the
 * stored user id, to the server. Pressing submit with only whitespace shows a prompt and sends
 * nothing. Otherwise saveAdvice shows a progress dialog and disables the button until a callback
 * runs, then clears the box when the code is 0 or shows the server's msg.
 */
package hainan.com.cn.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hainan.com.cn.BaseFragment;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.dao.AdviceFragmentDao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class AdviceFragment extends BaseFragment implements View.OnClickListener {
	private Context mContext;
	private EditText advice_edit;
	private TextView text_num;
	private Button submit_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_advice, null);
		advice_edit = (EditText) view.findViewById(R.id.advice_edit);
		text_num = (TextView) view.findViewById(R.id.text_num);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		// On every edit the counter shows the current length over 200; for example, 35 characters
		// show "35/200".
		advice_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text_num.setText(s.length() + "/200");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_btn:
				// The text is trimmed first, so input made only of spaces counts as empty and is
				// not sent.
				String content = advice_edit.getText().toString().trim();
				if ("".equals(content)) {
					ToastDialog.showToast(mContext, "请输入您的意见或建议");
				} else {
					saveAdvice(content);
				}
				break;
		}
	}

	/**
	 * 提交意见
	 */
	private void saveAdvice(String content) {
		showProgressDialog(mContext, "正在提交");
		// Disabled so a second tap cannot send the same text while the request runs; both
		// callbacks turn it back on.
		submit_btn.setEnabled(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("content", content);
		AdviceFragmentDao.getDataInfo(1, HttpUrlConstants.URL_23, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				submit_btn.setEnabled(true);
				// A body of exactly "0" is treated as a busy server and handled before JSON
				// parsing, because new JSONObject("0") would throw.
				if ("0".equals(data.toString())) {
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
					return;
				}
				try {
					JSONObject object = new JSONObject(data.toString());
					// A missing code or msg key throws JSONException, which the catch below
					// handles.
					if (object.getInt("code") == 0) {
						advice_edit.setText("");
						ToastDialog.showToast(mContext, "感谢您的反馈");
					} else {
						ToastDialog.showToast(mContext, object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastDialog.showToast(mContext, "数据异常");
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				submit_btn.setEnabled(true);
				ToastDialog.showToast(mContext, "网络连接错误");
			}
		});
	}
}
