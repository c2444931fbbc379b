/*
 * Reuses the resume name layout as a one-field form for a custom tag of at most eight characters
 * and shows a live character count. On save, it returns the cleaned tag to the caller as the
 * addTagString extra with RESULT_OK. Backing out finishes without setting a result.
 */
package hainan.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;

/**
 * 自定义标签，结果以addTagString返回
 */
public class AddTagActivity extends BaseActivity implements View.OnClickListener {
	private static final int MAX = 8;
	private Button comm_top_bar_left_btn, save;
	private TextView comm_top_bar_mid_text, text_num, max;
	private EditText resume_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		save = (Button) findViewById(R.id.save);
		resume_name = (EditText) findViewById(R.id.resume_name);
		text_num = (TextView) findViewById(R.id.text_num);
		max = (TextView) findViewById(R.id.max);
		comm_top_bar_mid_text.setText("添加标签");
		resume_name.setHint("请输入标签");
		// The filter caps typed and pasted input at MAX characters, so the counter never exceeds
		// the total shown beside it.
		resume_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
		max.setText("/" + MAX);
		resume_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts raw characters, including spaces that the save step will trim.
				text_num.setText(s.length() + "");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		comm_top_bar_left_btn.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.save:
				// 标签之间用逗号分隔，标签里不能有逗号
				String tag = resume_name.getText().toString().trim().replace(",", "").replace("，", "");
				// Checked after the commas are stripped, so input made only of commas becomes
				// empty and is refused, and " a,b，c " is saved as abc; a lone plus sign is also
				// refused.
				if ("".equals(tag) || "+".equals(tag)) {
					showToastMsg("请输入标签");
				} else {
					Intent intent = new Intent();
					intent.putExtra("addTagString", tag);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
		}
	}
}
