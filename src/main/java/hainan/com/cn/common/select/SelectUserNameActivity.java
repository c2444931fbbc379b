/*
 * Shows the signed-in user's contact list for one type. A tap on a row opens that contact's detail
 * screen, and a long press deletes the contact after a confirmation dialog. onCreate reads the
 * type extra, attaches the adapter field to the ListView and calls getFriendsTask. Each reply
 * rebuilds the shared list of maps, each map holding id, userId and userName. deleteTask removes
 * one map from that same list once the server answers with code 0, so the list drives both the
 * rows shown and the ids sent to the server.
 */
package hainan.com.cn.common.select;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.UserDetailActivity;
import hainan.com.cn.dao.SelectUserNameDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人（牵线列表） type 2:招聘版
 */
public class SelectUserNameActivity extends BaseActivity {
	private Context mContext;
	private ListView select_user_lv;
	private TextView select_user_empty;
	/**
	 * Starts at 2 and is then set from the "type" intent extra, which also falls back to 2 when
	 * absent; it is sent as the type parameter of the list request.
	 */
	private int type = 2;
	/**
	 * Row positions in the ListView index straight into this list: id is what deletion sends, and
	 * userId and userName go to the detail screen.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_user_name);
		mContext = this;
		type = getIntent().getIntExtra("type", 2);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("联系人");
		select_user_lv = (ListView) findViewById(R.id.select_user_lv);
		select_user_empty = (TextView) findViewById(R.id.select_user_empty);
		// adapter is a field initializer, so it already exists here; it reads list directly, so
		// changes to list appear only after notifyDataSetChanged.
		select_user_lv.setAdapter(adapter);
		select_user_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, UserDetailActivity.class);
				// The position indexes list directly, which works because no header rows are added
				// and getItemId returns the position.
				intent.putExtra("userId", list.get(position).get("userId"));
				intent.putExtra("userName", list.get(position).get("userName"));
				startActivity(intent);
			}
		});
		select_user_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(mContext).setMessage("确定删除该联系人？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The map at the long-pressed position is captured when the user
								// confirms; deleteTask later removes it with List.remove(Object),
								// which matches by map equality.
								deleteTask(list.get(position));
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so the normal item click does not also
				// open the detail screen.
				return true;
			}
		});
		getFriendsTask();
	}

	/**
	 * 获取联系人列表
	 */
	private void getFriendsTask() {
		// The progress dialog is hidden in both the success and failed callbacks.
		showProgressDialog(mContext, "正在加载");
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("type", type + "");
		// A single request for page 1 with a page size of 100; no further pages are fetched.
		params.put("pageNo", "1");
		params.put("pageSize", "100");
		SelectUserNameDao.getFriendsTask(1, HttpUrlConstants.URL_46, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				// A raw result of "0" counts as a failed fetch and only shows the app_get_fail
				// message.
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						// Rows are replaced only when code is 0 and data is not the literal text
						// "null"; otherwise the server's msg is toasted and the previous rows stay
						// on screen.
						if (object.getInt("code") == 0 && !"null".equals(object.getString("data"))) {
							JSONArray array = object.getJSONArray("data");
							// Cleared just before refilling, so a reload replaces the rows instead
							// of appending to them.
							list.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", obj.getString("id"));
								map.put("userId", obj.getString("userId"));
								map.put("userName", obj.getString("userName"));
								list.add(map);
							}
							adapter.notifyDataSetChanged();
						} else {
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
				// Runs on every success path, including after a JSONException, so the empty label
				// follows whatever list holds now.
				select_user_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * 删除联系人
	 */
	private void deleteTask(final HashMap<String, String> item) {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		// Only the current user and the record id are sent; the contact's own userId is not part
		// of the delete request.
		params.put("id", item.get("id"));
		SelectUserNameDao.deleteTask(1, HttpUrlConstants.URL_100, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// A raw "0" result is ignored here with no message, unlike in the list request.
				if (!"0".equals(data.toString())) {
					try {
						JSONObject object = new JSONObject(data.toString());
						if (object.getInt("code") == 0) {
							list.remove(item);
							adapter.notifyDataSetChanged();
							select_user_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
						} else {
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object data) {
				// 这里不在主线程
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToastMsg("删除失败");
					}
				});
			}
		});
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are plain positions, not the server's record ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so only the name text is rebound on each call.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.select_user_name_item, parent, false);
			((TextView) convertView.findViewById(R.id.select_user_name_txt)).setText(list.get(position).get("userName"));
			return convertView;
		}
	};
}
