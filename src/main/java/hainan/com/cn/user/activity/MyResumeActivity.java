/*
 * Resume editing hub that shows and edits fields held in the UserConfig singleton. onResume
 * redraws degree, job-seeking state, salary, the work-experience count and one row for each
 * education entry, so changes made in the screens started from here appear on return. Degree,
 * state and salary are edited in place through BottomView pickers bound to their TextViews. Work
 * experience, PersonalMeinActivity and education each open their own activity.
 */
package hainan.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.user.entity.EduExpEntity;
import hainan.com.cn.user.entity.UserConfig;

/**
 * 编辑简历：学历、求职状态、期望薪资、工作经历、个人风采、教育经历
 */
public class MyResumeActivity extends BaseActivity implements View.OnClickListener {
	private TextView degree_text, state_text, salary_text, work_exp_text;
	private LinearLayout edu_exp;
	/**
	 * Shared instance read on every resume; this class reads its fields but never assigns them.
	 */
	private UserConfig user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);
		user = UserConfig.getInstance();
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("编辑简历");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		degree_text = (TextView) findViewById(R.id.degree_text);
		state_text = (TextView) findViewById(R.id.state_text);
		salary_text = (TextView) findViewById(R.id.salary_text);
		work_exp_text = (TextView) findViewById(R.id.work_exp_text);
		edu_exp = (LinearLayout) findViewById(R.id.edu_exp);
		findViewById(R.id.degree_lay).setOnClickListener(this);
		findViewById(R.id.state_lay).setOnClickListener(this);
		findViewById(R.id.salary_lay).setOnClickListener(this);
		findViewById(R.id.work_exp_lay).setOnClickListener(this);
		findViewById(R.id.personalmein_lay).setOnClickListener(this);
		findViewById(R.id.add_edu_view).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		degree_text.setText(user.edu_background);
		state_text.setText(user.current_state);
		// The stored salary is mapped through the wish_salary_value and wish_salary pair to get
		// the text shown.
		salary_text.setText(nameOf(BottomView.wish_salary, BottomView.wish_salary_value, user.wish_salary));
		work_exp_text.setText(user.workExp.size() + "段");
		// 教育经历，点击修改
		edu_exp.removeAllViews();
		// Rows are cleared and rebuilt on every resume, so added, edited or removed entries never
		// leave stale rows.
		for (int i = 0; i < user.eduExp.size(); i++) {
			// Captured per row so each click opens the entry at its own position, passed as index
			// with type "0"; the add button uses type "1" without an index.
			final int index = i;
			EduExpEntity entity = user.eduExp.get(i);
			View item_view = View.inflate(mBaseContext, R.layout.exp_item, null);
			((TextView) item_view.findViewById(R.id.name)).setText(entity.getSchoolName());
			((TextView) item_view.findViewById(R.id.time)).setText(entity.getDegreeName());
			item_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext, EditOrCreateEduExpActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("index", index);
					startActivity(intent);
				}
			});
			edu_exp.addView(item_view);
		}
	}

	/** 取值对应的名称，没有时原样显示 */
	private String nameOf(String[] names, String[] values, String value) {
		// Linear search: for the first i where values[i] equals value, names[i] is returned, so
		// matching relies on both arrays sharing one order.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return names[i];
			}
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		BottomView bottomView;
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.degree_lay:
				bottomView = new BottomView(mBaseContext, BottomView.degree, BottomView.degree_value, degree_text.getText().toString(), degree_text);
				bottomView.show();
				break;
			case R.id.state_lay:
				// The state and salary pickers also pass a title, a field name (workStatusId or
				// expectSalary) and the numbers 0 and 3; the degree picker passes only the lists,
				// current text and target view.
				bottomView = new BottomView(mBaseContext, BottomView.statue, BottomView.statue_value, "求职状态",
						state_text.getText().toString(), state_text, "workStatusId", 0);
				bottomView.show();
				break;
			case R.id.salary_lay:
				bottomView = new BottomView(mBaseContext, BottomView.wish_salary, BottomView.wish_salary_value, "期望薪资",
						salary_text.getText().toString(), salary_text, "expectSalary", 3);
				bottomView.show();
				break;
			case R.id.work_exp_lay:
				startActivity(new Intent(mBaseContext, WorkExpActivity.class));
				break;
			case R.id.personalmein_lay:
				startActivity(new Intent(mBaseContext, PersonalMeinActivity.class));
				break;
			case R.id.add_edu_view:
				Intent intent = new Intent(mBaseContext, EditOrCreateEduExpActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
		}
	}
}
