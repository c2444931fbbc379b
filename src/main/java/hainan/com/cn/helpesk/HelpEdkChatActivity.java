/*
 * Shows a simple message screen where the user types a note that is sent to the server; the
 * is_help extra decides whether it serves as customer support or feedback. Messages live only in
 * msgList, which a plain ArrayAdapter renders. The user's message is added to the list only after
 * the server confirms receipt, and nothing is kept between visits.
 */
package hainan.com.cn.helpesk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.HelpEdkChatDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系客服：给客服留言 is_help true:联系客服
 */
public class HelpEdkChatActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ListView help_msg_lv;
	private EditText help_edit;
	private Button help_send_btn;
	/**
	 * This backing list is shared with the adapter; it must be changed in place and followed by
	 * notifyDataSetChanged for the list view to update.
	 */
	private List<String> msgList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_edk_chat);
		mContext = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		// A missing extra defaults to false, which gives the feedback title.
		boolean isHelp = getIntent().getBooleanExtra("is_help", false);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(isHelp ? "联系客服" : "意见反馈");
		help_msg_lv = (ListView) findViewById(R.id.help_msg_lv);
		help_edit = (EditText) findViewById(R.id.help_edit);
		help_send_btn = (Button) findViewById(R.id.help_send_btn);
		help_send_btn.setOnClickListener(this);
		// Seeded greeting, so the list is never empty when shown.
		msgList.add("客服：您好，有什么可以帮您？请留言，我们会尽快回复。");
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, msgList);
		help_msg_lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.help_send_btn:
			// The text is trimmed so that input made only of spaces is rejected below.
			String content = help_edit.getText().toString().trim();
			if (content.equals("")) {
				showToastMsg("请输入内容");
			} else {
				send(content);
			}
			break;
		default:
			break;
		}
	}

	private void send(final String content) {
		HashMap<String, String> params = new HashMap<>();
		// Both identity fields are read from stored preferences at send time, not cached when the
		// screen opens.
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("content", content);
		params.put("userType", SharedPreferencesKeeper.readInfomation(mContext, 5));
		HelpEdkChatDao.getDataInfo(1, HttpUrlConstants.URL_23, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// Only a reply whose text is exactly 100 counts as accepted; any other reply text
				// is shown to the user as it is.
				if ("100".equals(data.toString())) {
					msgList.add("我：" + content);
					msgList.add("客服：已收到您的留言，我们会尽快回复您。");
					adapter.notifyDataSetChanged();
					// Scrolls to the last entry, which is the canned reply just added; the input
					// is cleared only on acceptance, so a rejected message can be sent again.
					help_msg_lv.setSelection(msgList.size() - 1);
					help_edit.setText("");
				} else {
					showToastMsg(data.toString());
				}
			}

			@Override
			public void failed(Object data) {
				showToastMsg("发送失败");
			}
		});
	}
}
