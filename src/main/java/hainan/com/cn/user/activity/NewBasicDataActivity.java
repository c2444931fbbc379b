/*
 * Three-step resume wizard whose steps are views in one layout, toggled by showStep, with flag
 * holding the current step. Step 1 (name, sex, work years) saves through saveOne, step 2 (desired
 * job, city and salary from pickers) through saveThree, and step 3 (self description) through
 * saveFour. Each step moves forward only when isSuccess sees code 0. The top-bar back button and
 * the hardware back key both step backward and leave the screen only from step 1. With type 1, the
 * existing name, sex and work years are fetched and filled in.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.TwoChoiceActivity;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.dao.NewBasicDataActivityDao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善简历（三步） type 0:新建 1:已有部分资料
 */
public class NewBasicDataActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView comm_top_bar_mid_text, basic_job, basic_city, basic_salary;
	private View basic_step_one, basic_step_two, basic_step_three;
	private EditText basic_name, basic_work_year, basic_desc;
	private RadioButton basic_sex_male, basic_sex_female;
	private Button basic_next_one, basic_next_two, basic_save;
	private int flag = 1;// 1:第一步 2:第二步 3:第三步
	/**
	 * Read from the type extra; only 1 triggers loadDataInfo, and any other value starts blank.
	 */
	private int type = 0;
	// 期望职位从职位类别（第三级）中选，期望城市从城市（第二级）中选
	private ArrayList<String> sortNames = new ArrayList<String>(), sortIds = new ArrayList<String>();
	/**
	 * Parallel lists: names[i] is shown and ids[i] is its id; loadDic fills both pairs.
	 */
	private ArrayList<String> cityNames = new ArrayList<String>(), cityIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_basic_data);
		mContext = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		basic_step_one = findViewById(R.id.basic_step_one);
		basic_step_two = findViewById(R.id.basic_step_two);
		basic_step_three = findViewById(R.id.basic_step_three);
		basic_name = (EditText) findViewById(R.id.basic_name);
		basic_work_year = (EditText) findViewById(R.id.basic_work_year);
		basic_job = (TextView) findViewById(R.id.basic_job);
		basic_job.setOnClickListener(this);
		basic_city = (TextView) findViewById(R.id.basic_city);
		basic_city.setOnClickListener(this);
		basic_salary = (TextView) findViewById(R.id.basic_salary);
		basic_salary.setOnClickListener(this);
		basic_desc = (EditText) findViewById(R.id.basic_desc);
		basic_sex_male = (RadioButton) findViewById(R.id.basic_sex_male);
		basic_sex_female = (RadioButton) findViewById(R.id.basic_sex_female);
		basic_next_one = (Button) findViewById(R.id.basic_next_one);
		basic_next_two = (Button) findViewById(R.id.basic_next_two);
		basic_save = (Button) findViewById(R.id.basic_save);
		basic_next_one.setOnClickListener(this);
		basic_next_two.setOnClickListener(this);
		basic_save.setOnClickListener(this);
		// Step 1 is shown first, and the picker dictionaries are requested at start, before step 2
		// needs them.
		showStep(1);
		loadDic();

		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			loadDataInfo();
		}
	}

	private void showStep(int step) {
		// flag is updated here so back and onKeyDown know where to step; showStep(2), for example,
		// shows only basic_step_two with the title 完善简历(2/3).
		flag = step;
		basic_step_one.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
		basic_step_two.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
		basic_step_three.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
		comm_top_bar_mid_text.setText("完善简历(" + step + "/3)");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			back();
			break;
		case R.id.basic_next_one:
			// Step 1 fields are checked in order and the first empty one is reported; name and
			// work years are trimmed first.
			if (basic_name.getText().toString().trim().equals("")) {
				showToastMsg("请输入姓名");
			} else if (!basic_sex_male.isChecked() && !basic_sex_female.isChecked()) {
				showToastMsg("请选择性别");
			} else if (basic_work_year.getText().toString().trim().equals("")) {
				showToastMsg("请输入工作年限");
			} else {
				saveOne();
			}
			break;
		case R.id.basic_job:
			showDic(sortNames, sortIds, "期望职位", basic_job);
			break;
		case R.id.basic_city:
			showDic(cityNames, cityIds, "期望城市", basic_city);
			break;
		case R.id.basic_salary:
			new BottomView(mContext, BottomView.wish_salary, BottomView.wish_salary_value, "期望薪资",
					basic_salary.getText().toString(), basic_salary).show();
			break;
		case R.id.basic_next_two:
			// A pick is recognized by a non-null tag on its TextView, and saveThree sends these
			// tags as the ids; text alone does not count as chosen.
			if (basic_job.getTag() == null) {
				showToastMsg("请选择期望职位");
			} else if (basic_city.getTag() == null) {
				showToastMsg("请选择期望城市");
			} else if (basic_salary.getTag() == null) {
				showToastMsg("请选择期望薪资");
			} else {
				saveThree();
			}
			break;
		case R.id.basic_save:
			if (basic_desc.getText().toString().trim().equals("")) {
				showToastMsg("请输入自我描述");
			} else {
				saveFour();
			}
			break;
		default:
			break;
		}
	}

	private void back() {
		// Steps back one page, from 3 to 2 for example; only on step 1 does the activity close,
		// and nothing entered is cleared.
		if (flag > 1) {
			showStep(flag - 1);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key and keeps the activity open while stepping back; on step
		// 1 the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && flag > 1) {
			showStep(flag - 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 读取已有资料
	 */
	private void loadDataInfo() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		NewBasicDataActivityDao.loadDataInfo(1, HttpUrlConstants.URL_6, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						// Fields are filled only when the code is 0 and data is not a JSON null,
						// which getString reports as "null".
						if (object.getInt("code") == 0 && !"null".equals(object.getString("data"))) {
							JSONObject json = object.getJSONObject("data");
							JSONObject user = json.getJSONObject("myUsers");
							// optString with a "null" default treats a missing key and a JSON null
							// the same, leaving the field empty.
							if (!"null".equals(user.optString("userName", "null")))
								basic_name.setText(user.getString("userName"));
							// Sex 1 checks male and 2 checks female; any other value, including a
							// missing key (0), leaves both unchecked, so step 1 will ask for it.
							int sex = user.optInt("userSexId", 0);
							basic_sex_male.setChecked(sex == 1);
							basic_sex_female.setChecked(sex == 2);
							if (!"null".equals(user.optString("userWorkYear", "null")))
								basic_work_year.setText(user.getString("userWorkYear"));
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

	private void showDic(ArrayList<String> names, ArrayList<String> ids, String title, TextView textView) {
		// An empty name list means the dictionary has not arrived: the user is told to wait, a new
		// load is started, and the user must tap again.
		if (names.size() == 0) {
			showToastMsg("数据加载中，请稍后");
			loadDic();
		} else {
			new BottomView(mContext, names.toArray(new String[names.size()]), ids.toArray(new String[ids.size()]),
					title, textView.getText().toString(), textView).show();
		}
	}

	/**
	 * 职位类别、城市字典
	 */
	private void loadDic() {
		// Each call gets a URL, the id and name keys to read, and the two lists to fill.
		CommonGetDataDao.loadDic(HttpUrlConstants.URL_51, "sortId", "sortName", sortIds, sortNames);
		CommonGetDataDao.loadDic(HttpUrlConstants.URL_50, "cityId", "cityName", cityIds, cityNames);
	}

	/**
	 * 第一步：姓名 性别 工作年限
	 */
	private void saveOne() {
		showProgressDialog(mContext, "正在保存");
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("userName", basic_name.getText().toString().trim());
		// Validation guarantees that one button is checked, so anything not male is sent as 2.
		params.put("userSexId", basic_sex_male.isChecked() ? "1" : "2");
		params.put("userWorkYear", basic_work_year.getText().toString().trim());
		NewBasicDataActivityDao.saveOneDataInfo(1, HttpUrlConstants.URL_91, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				if (isSuccess(data)) {
					// The trimmed name is kept locally in slot 10 once the server accepts step 1.
					SharedPreferencesKeeper.writeInfomation(mContext, 10, basic_name.getText().toString().trim());
					showStep(2);
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 第二步：期望职位 期望城市 期望薪资
	 */
	private void saveThree() {
		showProgressDialog(mContext, "正在保存");
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		// getTag() is non-null here because onClick checked all three tags before calling.
		params.put("jobIntentionId", basic_job.getTag().toString());
		params.put("jobIntentionTypeName", basic_job.getText().toString().trim());
		params.put("expectCityId", basic_city.getTag().toString());
		params.put("expectSalary", basic_salary.getTag().toString());
		NewBasicDataActivityDao.saveThreeDataInfo(1, HttpUrlConstants.URL_92, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				if (isSuccess(data))
					showStep(3);
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 第三步：自我描述，保存后进入求职主页
	 */
	private void saveFour() {
		showProgressDialog(mContext, "正在保存");
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("highLightDes", basic_desc.getText().toString().trim());
		NewBasicDataActivityDao.saveFourDataInfo(1, HttpUrlConstants.URL_93, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				if (isSuccess(data)) {
					showToastMsg("保存成功");
					// Before leaving, slot 22 is set to "100" and slot 5 to "1", and the listed
					// activities are closed through AppManager before MainActivity starts and this
					// screen finishes.
					SharedPreferencesKeeper.writeInfomation(mContext, 22, "100");
					SharedPreferencesKeeper.writeInfomation(mContext, 5, "1");
					AppManager.getAppManager().finishActivity(TwoChoiceActivity.class);
					AppManager.getAppManager().finishActivity(NewChoiceActivity.class);
					// 从招聘版切换过来时关闭招聘版主页
					AppManager.getAppManager().finishActivity(CompanyMainActivity.class);
					AppManager.getAppManager().finishActivity(SettingActivity.class);
					startActivity(new Intent(mContext, MainActivity.class));
					finish();
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
			}
		});
	}

	private boolean isSuccess(Object data) {
		// Shared success check for the three save steps: "0" shows app_get_fail, a non-zero code
		// shows the server msg, unparsable text only logs, and only code 0 returns true.
		if (!"0".equals(data.toString())) {
			try {
				JSONObject object = new JSONObject(data.toString());
				if (object.getInt("code") == 0) {
					return true;
				} else {
					showToastMsg(object.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToastMsg(getString(R.string.app_get_fail));
		}
		return false;
	}
}
