/*
 * Lists every position the company has posted, up to 100 in a single request, and lets the user
 * edit, pause, republish or delete them. Tapping a row opens UpdatePosActivity with that
 * position's id; the top-right button and the empty view open it with no id. A long press offers a
 * status toggle and delete. A successful server reply to either sets two preference flags and
 * reloads the list. Each load also stores in CompanyConfig the count of positions whose status is
 * "0".
 */
package hainan.com.cn.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.company.adapter.PublishPosAdapter;
import hainan.com.cn.dao.PublishPosDao;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业发布的职位：点击修改，长按暂停/重新发布/删除，右上角发布新职位
 */
public class PublishPosActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private Activity activity;
	private TextView comm_top_bar_mid_text;
	private SwipeRefreshLayout msrl_contact;
	private ListView mlv_contact;
	private View have_no_data;
	private PublishPosAdapter adapter;
	private List<PostEntity> list = new ArrayList<PostEntity>();
	private CompanyConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_pos);
		activity = this;
		config = CompanyConfig.getInstance();
		initViews();
	}

	private void initViews() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("我发布的职位");
		have_no_data = findViewById(R.id.have_no_data);
		have_no_data.setOnClickListener(this);
		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		msrl_contact.setOnRefreshListener(this);
		adapter = new PublishPosAdapter(list, activity, 1);
		mlv_contact.setAdapter(adapter);
		mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 修改职位
				Intent intent = new Intent(activity, UpdatePosActivity.class);
				intent.putExtra("posId", list.get(position).getPosId());
				startActivity(intent);
			}
		});
		mlv_contact.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showOperateDialog(list.get(position));
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 修改或发布职位后回来重新加载
		loadData();
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.comm_top_bar_right_btn:
			case R.id.have_no_data:
				// Unlike the row click, this adds no posId extra.
				startActivity(new Intent(activity, UpdatePosActivity.class));
				break;
		}
	}

	/**
	 * 企业的全部职位（含暂停的）
	 */
	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		// Only the first page of up to 100 is fetched, so any positions beyond that are not
		// listed.
		params.put("pageNo", "1");
		params.put("pageSize", "100");
		PublishPosDao.getDataInfo(1, HttpUrlConstants.URL_75, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// Every path below ends the request, so the refresh spinner is stopped first.
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				// A timeout reply leaves the current list and the stored count untouched.
				if (data.toString().equals("网络请求超时")) {
					showToastMsg(getString(R.string.http_exception_error));
					return;
				}
				List<PostEntity> temp = (List<PostEntity>) data;
				// Every load fetches from page 1, so the list is replaced rather than appended to.
				list.clear();
				list.addAll(temp);
				adapter.notifyDataSetChanged();
				have_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				// 招聘中的职位数
				int open = 0;
				for (PostEntity entity : list) {
					// Only status "0" counts as open, the same test showOperateDialog uses.
					// Statuses 0, 2, 0 store a count of 2.
					if ("0".equals(entity.getPosStatus())) {
						open++;
					}
				}
				config.setPos_size(open);
			}

			@Override
			public void failed(Object data) {
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				showToastMsg(getString(R.string.http_exception_error));
			}
		});
	}

	/**
	 * 长按：暂停招聘/重新发布，删除
	 */
	private void showOperateDialog(final PostEntity entity) {
		final boolean open = "0".equals(entity.getPosStatus());
		// The first choice depends on the current status. An open position ("0") offers pause and
		// is sent "2"; any other status offers republish and is sent "0".
		String[] items = {open ? "暂停招聘" : "重新发布", "删除职位"};
		new AlertDialog.Builder(activity).setTitle(entity.getPosName())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped choice, so 0 is the status change and 1
						// is delete.
						if (which == 0) {
							updateStatus(entity, open ? "2" : "0");
						} else {
							confirmDelete(entity);
						}
					}
				}).show();
	}

	private void confirmDelete(final PostEntity entity) {
		// Delete asks for a second confirmation. Cancel only closes the dialog.
		new AlertDialog.Builder(activity).setMessage("确定删除该职位吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deletePos(entity);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 暂停(2)/发布(0)职位
	 */
	private void updateStatus(PostEntity entity, String posStatus) {
		// A progress dialog covers the request and is hidden on both success and failure.
		showProgressDialog(activity, "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		params.put("posId", entity.getPosId());
		params.put("posStatus", posStatus);
		PublishPosDao.updatePosTask(1, HttpUrlConstants.URL_66, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				onChanged(data.toString());
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				showToastMsg(getString(R.string.http_exception_error));
			}
		});
	}

	private void deletePos(PostEntity entity) {
		showProgressDialog(activity, "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		params.put("posId", entity.getPosId());
		PublishPosDao.deleteTask(1, HttpUrlConstants.URL_53, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				onChanged(data.toString());
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				showToastMsg(getString(R.string.http_exception_error));
			}
		});
	}

	/**
	 * 职位有变化：提示结果，首页和消息页下次显示时重新取职位
	 */
	private void onChanged(String result) {
		// A reply of "0" is treated as a failure. Any other reply is parsed as JSON, and its msg
		// is shown whatever the code.
		if ("0".equals(result)) {
			showToastMsg(getString(R.string.http_exception_error));
			return;
		}
		try {
			JSONObject object = new JSONObject(result);
			showToastMsg(object.getString("msg"));
			// Only code 0 counts as success. It sets preference keys 17 and 42 to "true" and
			// reloads, which also refreshes the open count in CompanyConfig.
			if (object.getInt("code") == 0) {
				SharedPreferencesKeeper.writeInfomation(activity, 17, "true");
				SharedPreferencesKeeper.writeInfomation(activity, 42, "true");
				loadData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
