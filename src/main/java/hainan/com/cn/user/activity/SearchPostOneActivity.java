/*
 * Searches job posts by keyword and three optional filters, loading 10 results per page into a
 * list whose footer shows the load-more state. A search, a filter choice and a pull-to-refresh
 * each reset pageIndex to 1. Scrolling to the footer increments it instead. All four paths call
 * loadNetData with an action code, where 3 appends results and 1 or 2 replaces them.
 * curLvDataState and loading together decide whether scrolling may fetch the next page. Every
 * failure path moves pageIndex back, so a retry asks for the same page again.
 */
package hainan.com.cn.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.dao.SearchPostOneActivityDao;
import hainan.com.cn.user.adapter.CommPosAdapter;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位搜索：关键字加薪资、经验、学历筛选
 */
public class SearchPostOneActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	private Button comm_top_bar_left_btn;
	private EditText search_edit;
	private TextView salary_text, experience_text, degree_text;
	private SwipeRefreshLayout msrl_contact;
	private ListView mlv_contact;
	private View have_no_data;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	/**
	 * The adapter is built on this same list object, so it is changed in place and followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	private List<PostEntity> list = new ArrayList<PostEntity>();
	private CommPosAdapter adapter;
	/**
	 * Page numbers start at 1. The value is incremented before a load-more request and decremented
	 * again when that request fails.
	 */
	private int pageIndex = 1;
	/** 4:已全部加载, 5:可加载更多, 6:暂无数据 */
	private int curLvDataState;
	/**
	 * Set just before a request is sent and cleared in both callbacks; while it is true, scrolling
	 * cannot start another load-more.
	 */
	private boolean loading = false;

	private String keyword = "";
	/**
	 * These defaults are the "no limit" values that loadNetData leaves out of the request: salary
	 * "0", work year "-2" and degree "5".
	 */
	private String expectSalary = "0";
	private String userWorkYear = "-2";
	private String userDegreeId = "5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_post_one);
		initViews();
	}

	private void initViews() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		search_edit = (EditText) findViewById(R.id.search_edit);
		// The keyboard's search action runs the same search as the button; returning true consumes
		// the event.
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(this);
		salary_text = (TextView) findViewById(R.id.salary_text);
		experience_text = (TextView) findViewById(R.id.experience_text);
		degree_text = (TextView) findViewById(R.id.degree_text);
		salary_text.setOnClickListener(this);
		experience_text.setOnClickListener(this);
		degree_text.setOnClickListener(this);
		have_no_data = findViewById(R.id.have_no_data);

		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		msrl_contact.setOnRefreshListener(this);
		// The footer is added before setAdapter, so it always sits at index list.size(), right
		// after the data rows.
		footer_view = LayoutInflater.from(mBaseContext).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		footer_textview.setText("");
		mlv_contact.addFooterView(footer_view);
		adapter = new CommPosAdapter(list, mBaseContext);
		mlv_contact.setAdapter(adapter);
		mlv_contact.setOnScrollListener(this);
		mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the footer are ignored. For data rows, position matches the list index
				// because no header view is added.
				if (view != footer_view) {
					Intent intent = new Intent(mBaseContext, PostDetailActivity.class);
					intent.putExtra("posId", list.get(position).getPosId());
					intent.putExtra("userId", list.get(position).getUserId());
					intent.putExtra("posName", list.get(position).getPosName());
					startActivity(intent);
				}
			}
		});
	}

	private void search() {
		// The keyword is read only here. Refresh, load-more and filter changes reuse the last
		// submitted keyword, not text that was typed but not submitted.
		keyword = search_edit.getText().toString().trim();
		hideSoftKeyboard(mBaseContext, search_edit);
		pageIndex = 1;
		loadNetData(1);
	}

	/**
	 * 筛选条件选择，选中后重新搜索
	 */
	private void showChoice(final TextView textView, final String title, final String[] names, final String[] values, final int type) {
		// names and values are parallel arrays, so picking index i stores values[i]. Index 0 shows
		// the filter title instead of its name.
		new AlertDialog.Builder(mBaseContext).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 选“不限”时显示筛选名称
				textView.setText(which == 0 ? title : names[which]);
				// type 0 sets salary, 1 sets work year, and any other value sets degree; this
				// matches the 0, 1 and 2 passed from onClick.
				if (type == 0) {
					expectSalary = values[which];
				} else if (type == 1) {
					userWorkYear = values[which];
				} else {
					userDegreeId = values[which];
				}
				// A new filter restarts at page 1, and action 1 replaces the current list.
				pageIndex = 1;
				loadNetData(1);
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.search_btn:
				search();
				break;
			case R.id.salary_text:
				showChoice(salary_text, "薪资", BottomView.wish_salary, BottomView.wish_salary_value, 0);
				break;
			case R.id.experience_text:
				showChoice(experience_text, "经验", BottomView.workYear, BottomView.workYear_value, 1);
				break;
			case R.id.degree_text:
				showChoice(degree_text, "学历", BottomView.pos_degree, BottomView.pos_degree_value, 2);
				break;
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadNetData(2);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A last visible position equal to list.size() means the footer is on screen; with 10
		// rows, the footer is at index 10. A load starts only when more pages may exist and no
		// request is already running.
		if (scrollState == SCROLL_STATE_IDLE && mlv_contact.getLastVisiblePosition() == list.size()
				&& curLvDataState == 5 && !loading) {
			// The page is advanced before the request; every failure branch moves it back.
			pageIndex++;
			footer_textview.setText("载入中...");
			footer_progressbar.setVisibility(View.VISIBLE);
			loadNetData(3);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * @param listview_action 1为搜索，2为刷新，3为加载更多
	 */
	private void loadNetData(final int listview_action) {
		// Without a network, the state is set to 5 so the next scroll to the footer tries again.
		// The page advanced by onScrollStateChanged is also moved back.
		if (!AppManager.isNetworkConnected(mBaseContext)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			if (pageIndex > 1) {
				pageIndex--;
			}
			return;
		}
		loading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is read from preferences slot 2.
		params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		if (!"".equals(keyword)) {
			params.put("keyword", keyword);
		}
		// 不限的条件不传
		if (!"0".equals(expectSalary)) {
			params.put("latestSalary", expectSalary);
		}
		if (!"-2".equals(userWorkYear)) {
			params.put("workYear", userWorkYear);
		}
		if (!"5".equals(userDegreeId)) {
			params.put("degreeId", userDegreeId);
		}
		params.put("pageNo", pageIndex + "");
		// This size of 10 must match the temp.size() < 10 check below, which detects the last
		// page.
		params.put("pageSize", "10");
		SearchPostOneActivityDao.getVersionInfo(1, HttpUrlConstants.URL_1, params, "searchPos", new BaseCallBack() {
			@Override
			public void success(Object data) {
				loading = false;
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				// A response of "0" counts as a request failure: the page is moved back and the
				// footer offers load-more again.
				if ("0".equals(data.toString())) {
					curLvDataState = 5;
					if (pageIndex > 1) {
						pageIndex--;
					}
					footer_textview.setText(getString(R.string.http_exception_error));
					return;
				}
				try {
					JSONObject object = new JSONObject(data.toString());
					// A non-zero code moves the page back and shows the server's message; the
					// footer state stays as it was.
					if (object.getInt("code") != 0) {
						if (pageIndex > 1) {
							pageIndex--;
						}
						showToastMsg(object.getString("msg"));
						return;
					}
					List<PostEntity> temp = new ArrayList<PostEntity>();
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						PostEntity entity = new PostEntity();
						entity.setPosId(obj.getString("posId"));
						entity.setPosName(obj.getString("postName"));
						entity.setHighestSalary(obj.getString("highestSalary"));
						entity.setLatestSalary(obj.getString("latestSalary"));
						entity.setCityName(obj.getString("cityName"));
						entity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYear")));
						entity.setDegreeName(obj.getString("degreeName"));
						entity.setPublisherName(obj.getString("userName"));
						entity.setPublisherPhoto(HttpUrlConstants.URL_IMG + obj.getString("userPhoto"));
						entity.setPublisherPost(obj.getString("companyUserPosition"));
						entity.setUserId(obj.getString("userId"));
						entity.setCompanyName(obj.getString("companyShortName"));
						entity.setAllPosts(obj.optInt("allPosts"));
						entity.setDateDiffVal(obj.getString("dateDiffVal"));
						entity.setHotFlag(obj.optInt("hotFlag"));
						temp.add(entity);
					}
					// Only load-more (action 3) appends; a search or refresh replaces the list.
					if (listview_action != 3) {
						list.clear();
					}
					list.addAll(temp);
					adapter.notifyDataSetChanged();
					// An empty list after a search or refresh shows the empty view and sets state
					// 6, which blocks load-more.
					if (list.size() == 0) {
						have_no_data.setVisibility(View.VISIBLE);
						curLvDataState = 6;
						footer_textview.setText("");
					} else {
						have_no_data.setVisibility(View.GONE);
						// A short page marks the end. For example, pages of 10 and 3 give 13 rows
						// and state 4. If the total is an exact multiple of 10, the last full page
						// leaves state 5 and the next load returns 0 rows, which then sets state
						// 4.
						if (temp.size() < 10) {
							curLvDataState = 4;
							footer_textview.setText("已全部加载");
						} else {
							curLvDataState = 5;
							footer_textview.setText("加载更多");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMsg("数据异常");
				}
			}

			@Override
			public void failed(Object data) {
				// Mirrors the no-network branch: the page moves back and the state returns to 5 so
				// scrolling can retry.
				loading = false;
				if (pageIndex > 1) {
					pageIndex--;
				}
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				curLvDataState = 5;
				footer_textview.setText(getString(R.string.http_exception_error));
			}
		});
	}
}
