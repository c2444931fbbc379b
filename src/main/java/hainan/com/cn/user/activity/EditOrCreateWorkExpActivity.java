/*
 * Adds or edits one work experience entry in the current user's resume. A "type" extra of "0" with
 * a valid "index" edits that element of the shared UserConfig workExp list; otherwise a new entity
 * is created. save requires a company, a position and both times, while department and description
 * may be empty. On code 0 it copies the form into the entity and adds a new entry to the list with
 * the id returned in "data". delete removes the entry on the server and then from the list. After
 * either succeeds, preference 17 is set to "true" and the screen finishes with RESULT_OK.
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
import hainan.com.cn.dao.EditOrCreateWorkExActivityDao;
import hainan.com.cn.user.entity.WorkExpEntity;
import hainan.com.cn.user.entity.UserConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改工作经历，type "1":添加 "0":修改第index条
 */
public class EditOrCreateWorkExpActivity extends BaseActivity implements View.OnClickListener {
	private EditText company_name, post_name, department, work_des;
	private TextView start_time, end_time;
	private Button delete_btn;
	private UserConfig user;
	/**
	 * Shared with the workExp list when editing, so the setters in save update the resume list
	 * directly.
	 */
	private WorkExpEntity entity;
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_work_exp);
		user = UserConfig.getInstance();
		isEdit = "0".equals(getIntent().getStringExtra("type"));
		int index = getIntent().getIntExtra("index", -1);
		// An index of -1 (the default) or one past the list end turns the screen into add mode,
		// keeping delete hidden.
		if (isEdit && index >= 0 && index < user.workExp.size()) {
			entity = user.workExp.get(index);
		} else {
			isEdit = false;
			entity = new WorkExpEntity();
		}
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(isEdit ? "修改工作经历" : "添加工作经历");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		company_name = (EditText) findViewById(R.id.company_name);
		post_name = (EditText) findViewById(R.id.post_name);
		department = (EditText) findViewById(R.id.department);
		work_des = (EditText) findViewById(R.id.work_des);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
		if (isEdit) {
			company_name.setText(entity.getCompanyName());
			post_name.setText(entity.getPostName());
			department.setText(entity.getDepartment());
			work_des.setText(entity.getWorkDes());
			start_time.setText(entity.getStart_time());
			end_time.setText(entity.getEnd_time());
			// Delete is offered only for an entry that already exists, which has an id to send.
			delete_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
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
				new AlertDialog.Builder(mBaseContext).setMessage("确定删除这条工作经历吗？")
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
		final String company = company_name.getText().toString().trim();
		final String postName = post_name.getText().toString().trim();
		// Department and description are trimmed but not required; empty values are sent as "".
		final String dept = department.getText().toString().trim();
		final String workDes = work_des.getText().toString().trim();
		final String start = start_time.getText().toString();
		final String end = end_time.getText().toString();
		if ("".equals(company)) {
			showToastMsg("请输入公司名称");
			return;
		}
		if ("".equals(postName)) {
			showToastMsg("请输入职位名称");
			return;
		}
		// Only checks that both times were picked; their order is not compared.
		if ("".equals(start) || "".equals(end)) {
			showToastMsg("请选择起止时间");
			return;
		}
		showProgressDialog(mBaseContext, "正在保存");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		if (isEdit) {
			// The entry id is sent only for an edit; a new entry is posted without one.
			params.put("id", entity.getWorkExpId());
		}
		params.put("companyName", company);
		params.put("postName", postName);
		params.put("deptName", dept);
		params.put("workDes", workDes);
		params.put("startTime", start);
		params.put("endTime", end);
		EditOrCreateWorkExActivityDao.saveDataInfo(1, HttpUrlConstants.URL_8, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				// A "0" result counts as a busy network, and no local data is changed.
				if ("0".equals(data.toString())) {
					showToastMsg("当前网络繁忙，请稍后再试");
					return;
				}
				try {
					JSONObject object = new JSONObject(data.toString());
					if (object.getInt("code") == 0) {
						// A new entity gets the id from "data" and is added to the list before the
						// setters run, so the list holds the saved values. An edited entity is
						// already in the list.
						if (!isEdit) {
							entity.setWorkExpId(object.getString("data"));
							user.workExp.add(entity);
						}
						entity.setCompanyName(company);
						entity.setPostName(postName);
						entity.setDepartment(dept);
						entity.setWorkDes(workDes);
						entity.setStart_time(start);
						entity.setEnd_time(end);
						// 首页重新加载简历
						SharedPreferencesKeeper.writeInfomation(mBaseContext, 17, "true");
						showToastMsg("保存成功");
						setResult(RESULT_OK);
						finish();
					} else {
						// A non-zero code shows the server message and leaves entity and list
						// untouched.
						showToastMsg(object.getString("msg"));
					}
				} catch (JSONException e) {
					// A response that is not valid JSON only shows an error toast; the list stays
					// as it was.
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
		// The entity here always came from the list in onCreate, since delete is reachable only in
		// edit mode.
		params.put("id", entity.getWorkExpId());
		EditOrCreateWorkExActivityDao.deleteDataInfo(1, HttpUrlConstants.URL_11, params, new BaseCallBack() {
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
						// The entry leaves the shared list only after the server confirms the
						// deletion.
						user.workExp.remove(entity);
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
				// Hiding the dialog first keeps the form usable after a network error.
				hideProgressDialog();
				showToastMsg("网络连接错误");
			}
		});
	}
}
