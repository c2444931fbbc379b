/*
 * A form for publishing a new job post or editing an existing one; a posId extra selects edit
 * mode, and loadDetail then fills the fields from URL_82. Each picked field keeps its display text
 * in the TextView and its id in the view's tag. save validates the required fields, reads those
 * tags and posts them to URL_34. The category and city pickers use dictionaries fetched by
 * loadDic, and the salary text in "lowK-highK" form is parsed back by getLow and getHigh. On
 * success save sets two preference flags, returns RESULT_OK and leaves through back, which also
 * handles the back key.
 */
package hainan.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.dao.UpdatePosDao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布职位 / 修改职位（带posId时）
 * from=1,first=1：注册公司后第一次发布，完成后进企业主页
 */
public class UpdatePosActivity extends BaseActivity implements View.OnClickListener {
	private Activity activity;
	private TextView comm_top_bar_mid_text;
	private EditText pos_name, pos_desc;
	private TextView pos_type, salary, work_year, degree, city;
	private Button save_btn;

	/**
	 * Empty for a new post; otherwise it identifies the post being edited, both in loadDetail and
	 * in save.
	 */
	private String posId = "";
	/**
	 * 1 makes back open CompanyMainActivity before finishing.
	 */
	private int first = 0;
	// 职位类别、城市的字典（名称、id）
	private ArrayList<String> sortNames = new ArrayList<String>(), sortIds = new ArrayList<String>();
	/**
	 * Names and ids are kept at matching indices; both stay empty until the request started by
	 * loadDic fills them.
	 */
	private ArrayList<String> cityNames = new ArrayList<String>(), cityIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pos);
		activity = this;
		// getStringExtra returns null when the extra is absent, so posId then stays "" and the
		// form is in publish mode.
		if (getIntent().getStringExtra("posId") != null) {
			posId = getIntent().getStringExtra("posId");
		}
		first = getIntent().getIntExtra("first", 0);
		initViews();
		// Dictionaries are needed in both modes; existing content is fetched only when editing.
		loadDic();
		if (!"".equals(posId)) {
			loadDetail();
		}
	}

	private void initViews() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		pos_name = (EditText) findViewById(R.id.pos_name);
		pos_desc = (EditText) findViewById(R.id.pos_desc);
		pos_type = (TextView) findViewById(R.id.pos_type);
		salary = (TextView) findViewById(R.id.salary);
		work_year = (TextView) findViewById(R.id.work_year);
		degree = (TextView) findViewById(R.id.degree);
		city = (TextView) findViewById(R.id.city);
		save_btn = (Button) findViewById(R.id.save_btn);
		findViewById(R.id.pos_type_lay).setOnClickListener(this);
		findViewById(R.id.salary_lay).setOnClickListener(this);
		findViewById(R.id.work_year_lay).setOnClickListener(this);
		findViewById(R.id.degree_lay).setOnClickListener(this);
		findViewById(R.id.city_lay).setOnClickListener(this);
		save_btn.setOnClickListener(this);
		// 经验、学历默认不限
		work_year.setText(BottomView.work_exp[0]);
		// These tags are set together with the text so that save can always call
		// getTag().toString() on the experience and degree fields without a null check.
		work_year.setTag(BottomView.work_exp_value[0]);
		degree.setText(BottomView.pos_degree[0]);
		degree.setTag(BottomView.pos_degree_value[0]);
		if ("".equals(posId)) {
			comm_top_bar_mid_text.setText("发布职位");
			save_btn.setText("发布");
		} else {
			comm_top_bar_mid_text.setText("修改职位");
			save_btn.setText("保存");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				back();
				break;
			case R.id.pos_type_lay:
				showDic(sortNames, sortIds, "职位类别", pos_type);
				break;
			case R.id.salary_lay:
				// The salary picker receives the current bounds parsed from the displayed text, or
				// "" for both when no range is shown.
				new BottomView(activity, "月薪", getLow(), getHigh(), salary).show();
				break;
			case R.id.work_year_lay:
				new BottomView(activity, BottomView.work_exp, BottomView.work_exp_value, "经验要求",
						work_year.getText().toString(), work_year).show();
				break;
			case R.id.degree_lay:
				new BottomView(activity, BottomView.pos_degree, BottomView.pos_degree_value, "学历要求",
						degree.getText().toString(), degree).show();
				break;
			case R.id.city_lay:
				showDic(cityNames, cityIds, "工作城市", city);
				break;
			case R.id.save_btn:
				save();
				break;
		}
	}

	private void showDic(ArrayList<String> names, ArrayList<String> ids, String title, TextView textView) {
		// A picker with no dictionary yet starts a reload and asks the user to retry.
		if (names.size() == 0) {
			showToastMsg("数据加载中，请稍后");
			loadDic();
			return;
		}
		// Names and ids become arrays in the same order, so a picked index maps to its matching
		// id.
		new BottomView(activity, names.toArray(new String[names.size()]), ids.toArray(new String[ids.size()]),
				title, textView.getText().toString(), textView).show();
	}

	/**
	 * 月薪显示为 5K-10K，面议为空
	 */
	private String getLow() {
		String text = salary.getText().toString();
		// For "5K-10K", the text before "-" is "5K", and removing "K" gives "5". Text without "-"
		// gives "".
		return text.contains("-") ? text.substring(0, text.indexOf("-")).replace("K", "") : "";
	}

	private String getHigh() {
		String text = salary.getText().toString();
		// For "5K-10K", the text after "-" is "10K", which becomes "10".
		return text.contains("-") ? text.substring(text.indexOf("-") + 1).replace("K", "") : "";
	}

	/**
	 * 职位类别（第三级）和城市（第二级）字典
	 */
	private void loadDic() {
		// Each dictionary is fetched only while empty, so repeated calls from showDic do not
		// reload a filled list.
		if (sortNames.size() == 0) {
			CommonGetDataDao.loadDic(HttpUrlConstants.URL_51, "sortId", "sortName", sortIds, sortNames);
		}
		if (cityNames.size() == 0) {
			CommonGetDataDao.loadDic(HttpUrlConstants.URL_50, "cityId", "cityName", cityIds, cityNames);
		}
	}

	/**
	 * 修改时取职位原来的内容
	 */
	private void loadDetail() {
		showProgressDialog(activity, "加载中..");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("posId", posId);
		params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		CommonGetDataDao.getDataInfo(1, HttpUrlConstants.URL_82, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				String result = data.toString();
				// A plain "0" result is treated as a request error, before any attempt to parse
				// JSON.
				if ("0".equals(result)) {
					showToastMsg(getString(R.string.http_exception_error));
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") != 0) {
						showToastMsg(object.getString("msg"));
						return;
					}
					JSONObject json = object.getJSONObject("data");
					pos_name.setText(value(json, "postName"));
					// setValue only overwrites a field when both its name and id are present, so
					// missing data leaves the defaults in place.
					setValue(pos_type, value(json, "postTypeName"), value(json, "postTypeId"));
					setValue(city, value(json, "cityName"), value(json, "cityId"));
					String low = value(json, "latestSalary"), high = value(json, "highestSalary");
					// The range is shown only when both bounds are non-empty and non-zero: low "5"
					// and high "10" give "5K-10K". Otherwise salary stays empty, and save then
					// asks for one.
					if (!"".equals(low) && !"0".equals(low) && !"".equals(high) && !"0".equals(high)) {
						salary.setText(low + "K-" + high + "K");
					}
					String year = value(json, "workYear");
					// The experience label is found by matching the returned value against
					// work_exp_value. An unknown value keeps the "no limit" default set in
					// initViews.
					for (int i = 0; i < BottomView.work_exp_value.length; i++) {
						if (BottomView.work_exp_value[i].equals(year)) {
							setValue(work_year, BottomView.work_exp[i], year);
						}
					}
					setValue(degree, value(json, "degreeName"), value(json, "degreeId"));
					pos_desc.setText(value(json, "workDes"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				showToastMsg(getString(R.string.http_exception_error));
			}
		});
	}

	private String value(JSONObject json, String key) {
		// optString falls back to "", and a literal "null" text is also mapped to "" so it never
		// reaches the form.
		String value = json.optString(key, "");
		return "null".equals(value) ? "" : value;
	}

	private void setValue(TextView textView, String name, String id) {
		// Requiring both name and id keeps a field's text and tag consistent.
		if (!"".equals(name) && !"".equals(id)) {
			textView.setText(name);
			textView.setTag(id);
		}
	}

	private void save() {
		String name = pos_name.getText().toString().trim();
		// Checks run in form order and stop at the first missing field. Experience and degree need
		// no check because initViews always gives them tags.
		if ("".equals(name)) {
			showToastMsg("请填写职位名称");
			return;
		}
		// A null tag means no category was ever picked or loaded.
		if (pos_type.getTag() == null) {
			showToastMsg("请选择职位类别");
			return;
		}
		if ("".equals(salary.getText().toString())) {
			showToastMsg("请选择月薪");
			return;
		}
		if (city.getTag() == null) {
			showToastMsg("请选择工作城市");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		// Editing identifies the post by posId; a new post sends posStatus instead.
		if (!"".equals(posId)) {
			params.put("posId", posId);
		} else {
			params.put("posStatus", "0");
		}
		params.put("postName", name);
		params.put("postTypeId", pos_type.getTag().toString());
		params.put("latestSalary", getLow());
		params.put("highestSalary", getHigh());
		params.put("workYear", work_year.getTag().toString());
		params.put("degreeId", degree.getTag().toString());
		params.put("cityId", city.getTag().toString());
		params.put("workDes", pos_desc.getText().toString().trim());
		showProgressDialog(activity, "保存中..");
		UpdatePosDao.upDatePostDataInfo(1, HttpUrlConstants.URL_34, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				String result = data.toString();
				if ("0".equals(result)) {
					showToastMsg(getString(R.string.http_exception_error));
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					// The server's message is shown whatever the code; only code 0 marks the save
					// as done.
					showToastMsg(object.getString("msg"));
					if (object.getInt("code") == 0) {
						// 首页、消息页下次显示时重新取职位
						SharedPreferencesKeeper.writeInfomation(activity, 17, "true");
						SharedPreferencesKeeper.writeInfomation(activity, 42, "true");
						// Tells the calling screen that the post was saved.
						setResult(RESULT_OK);
						back();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				showToastMsg(getString(R.string.http_exception_error));
			}
		});
	}

	/**
	 * 第一次发布（注册公司后）离开时进企业主页
	 */
	private void back() {
		// After a first publish the user is sent to the company main page instead of returning to
		// the previous screen.
		if (first == 1) {
			startActivity(new Intent(activity, CompanyMainActivity.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through back, so the first-publish redirect applies there
		// too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
