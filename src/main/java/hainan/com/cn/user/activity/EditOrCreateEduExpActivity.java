/*
 * Adds or edits one education entry in the current user's resume. A "type" extra of "0" plus a
 * valid "index" selects an existing element of the shared UserConfig eduExp list; anything else
 * falls back to adding a new entity. save validates the form and posts it. On code 0 it writes the
 * values into the entity and adds a new entry to the list with the id from the response. When
 * editing, the entity is the list element itself, so the resume list changes too. delete removes
 * the entry on the server and then from the list. Both set preference 17 to "true", return
 * RESULT_OK and finish.
 */
package hainan.com.cn.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.EditOrCreateEduExpActivityDao;
import hainan.com.cn.user.entity.EduExpEntity;
import hainan.com.cn.user.entity.UserConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改教育经历，type "1":添加 "0":修改第index条
 */
public class EditOrCreateEduExpActivity extends BaseActivity implements View.OnClickListener {
	private EditText school_name, subject_name;
	private TextView degree_text, start_time, end_time;
	private Button delete_btn;
	private UserConfig user;
	/**
	 * Either the list element being edited or a new object that joins the list only after a
	 * successful save.
	 */
	private EduExpEntity entity;
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_edu_exp);
		user = UserConfig.getInstance();
		isEdit = "0".equals(getIntent().getStringExtra("type"));
		int index = getIntent().getIntExtra("index", -1);
		// A missing index (default -1) or an out-of-range one downgrades to add mode. The delete
		// button then stays hidden and no id is sent.
		if (isEdit && index >= 0 && index < user.eduExp.size()) {
			entity = user.eduExp.get(index);
		} else {
			isEdit = false;
			entity = new EduExpEntity();
		}
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(isEdit ? "修改教育经历" : "添加教育经历");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		school_name = (EditText) findViewById(R.id.school_name);
		subject_name = (EditText) findViewById(R.id.subject_name);
		degree_text = (TextView) findViewById(R.id.degree_text);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		degree_text.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
		if (isEdit) {
			school_name.setText(entity.getSchoolName());
			subject_name.setText(entity.getSubjectName());
			degree_text.setText(entity.getDegreeName());
			// The degree id is kept in the view's tag, and save reads it from there. A degree
			// shown as text without a tag therefore counts as not chosen.
			degree_text.setTag(entity.getDegreeId());
			start_time.setText(entity.getStart_time());
			end_time.setText(entity.getEnd_time());
			delete_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.degree_text:
				BottomView degreeView = new BottomView(mBaseContext, BottomView.degree, BottomView.degree_value, "选择学历", degree_text.getText().toString(), degree_text);
				degreeView.setAnimation(R.style.BottomToTopAnim);
				degreeView.show();
				break;
			case R.id.start_time:
				new BottomView(mBaseContext, start_time, false).show();
				break;
			case R.id.end_time:
				new BottomView(mBaseContext, end_time, true).show();
				break;
			case R.id.save:
				save();
				break;
			case R.id.delete_btn:
				new AlertDialog.Builder(mBaseContext).setMessage("确定删除这条教育经历吗？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								delete();
							}
						}).setNegativeButton("取消", null).show();
				break;
		}
	}

	private void save() {
		final String school = school_name.getText().toString().trim();
		final String subject = subject_name.getText().toString().trim();
		final String degreeName = degree_text.getText().toString();
		// Becomes "" when no tag is set, which the degree check below rejects.
		final String degreeId = degree_text.getTag() == null ? "" : degree_text.getTag().toString();
		final String start = start_time.getText().toString();
		final String end = end_time.getText().toString();
		if ("".equals(school)) {
			showToastMsg("请输入学校名称");
			return;
		}
		if ("".equals(subject)) {
			showToastMsg("请输入专业名称");
			return;
		}
		if ("".equals(degreeId)) {
			showToastMsg("请选择学历");
			return;
		}
		// Only presence is checked here; the start and end values are not compared with each
		// other.
		if ("".equals(start) || "".equals(end)) {
			showToastMsg("请选择起止时间");
			return;
		}
		showProgressDialog(mBaseContext, "正在保存");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		if (isEdit) {
			// Only an edit sends the entry id; a new entry is posted without one.
			params.put("id", entity.getId());
		}
		params.put("schoolName", school);
		params.put("subjectName", subject);
		params.put("degreeId", degreeId);
		params.put("degreeName", degreeName);
		params.put("startTime", start);
		params.put("endTime", end);
		EditOrCreateEduExpActivityDao.saveDataInfo(1, HttpUrlConstants.URL_9, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				// A result of "0" is shown as a busy network, and the entity and list stay
				// unchanged.
				if ("0".equals(data.toString())) {
					showToastMsg("当前网络繁忙，请稍后再试");
					return;
				}
				try {
					JSONObject object = new JSONObject(data.toString());
					if (object.getInt("code") == 0) {
						// The new entity takes its id from the response's "data" field and joins
						// the list before the setters below run. The list element therefore ends
						// up with the saved values.
						if (!isEdit) {
							entity.setId(object.getString("data"));
							user.eduExp.add(entity);
						}
						entity.setSchoolName(school);
						entity.setSubjectName(subject);
						entity.setDegreeId(degreeId);
						entity.setDegreeName(degreeName);
						entity.setStart_time(start);
						entity.setEnd_time(end);
						// 首页重新加载简历
						SharedPreferencesKeeper.writeInfomation(mBaseContext, 17, "true");
						showToastMsg("保存成功");
						setResult(RESULT_OK);
						finish();
					} else {
						// On a non-zero code the server's msg is shown and nothing local changes,
						// so the user can correct the form and save again.
						showToastMsg(object.getString("msg"));
					}
				} catch (JSONException e) {
					// Unparseable responses are only reported; the list is not modified.
					e.printStackTrace();
					showToastMsg("数据异常");
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				showToastMsg("网络连接错误");
			}
		});
	}

	private void delete() {
		showProgressDialog(mBaseContext, "正在删除");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		// Delete is only reachable in edit mode, where entity came from the list, so an id is
		// available.
		params.put("id", entity.getId());
		EditOrCreateEduExpActivityDao.deleteDataInfo(1, HttpUrlConstants.URL_12, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				if ("0".equals(data.toString())) {
					showToastMsg("当前网络繁忙，请稍后再试");
					return;
				}
				try {
					JSONObject object = new JSONObject(data.toString());
					if (object.getInt("code") == 0) {
						// Removes the entity chosen in onCreate from the shared list only after
						// the server confirms.
						user.eduExp.remove(entity);
						SharedPreferencesKeeper.writeInfomation(mBaseContext, 17, "true");
						showToastMsg("删除成功");
						setResult(RESULT_OK);
						finish();
					} else {
						showToastMsg(object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMsg("数据异常");
				}
			}

			@Override
			public void failed(Object data) {
				// The progress dialog is closed on every outcome, so the screen stays usable after
				// an error.
				hideProgressDialog();
				showToastMsg("网络连接错误");
			}
		});
	}
}
