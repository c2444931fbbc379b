/*
 * Lets a company user find resumes by job category. loadSorts fills a category dictionary, and
 * search matches the typed keyword against those names. A single match is chosen at once; several
 * are listed in sort_list for the user to pick. choiceSort stores the chosen id in jobIntentionId
 * and starts page 1 through loadNetData, which adds the salary, experience and degree filters read
 * from the tags of their TextViews. Changing a filter re-runs the query once a category is set,
 * pull-to-refresh reloads page 1, and scrolling to the footer fetches the next page of ten.
 * pageIndex, curLvDataState and loading are shared by all these paths.
 */
package hainan.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.company.adapter.CommUserAdapter;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.dao.ResumeListDao;
import hainan.com.cn.dao.SearchResumeActivityDao;
import hainan.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜简历：关键字匹配职位类别，再按月薪、经验、学历筛选
 */
public class SearchResumeActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private Activity activity;
	private EditText search_edit;
	private TextView salary_text, experience_text, degree_text;
	private View have_no_data;
	private ListView sort_list;
	private SwipeRefreshLayout msrl_contact;
	private ListView mlv_contact;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;

	// 职位类别字典
	private ArrayList<String> sortNames = new ArrayList<String>(), sortIds = new ArrayList<String>();
	// 关键字匹配到的职位类别
	private ArrayList<String> matchNames = new ArrayList<String>(), matchIds = new ArrayList<String>();
	/**
	 * Wraps matchNames itself, so refilling that list and calling notifyDataSetChanged is enough
	 * to refresh the suggestions.
	 */
	private ArrayAdapter<String> sortAdapter;

	/**
	 * Empty until a category is chosen; while empty, onRefresh and the filter watcher load
	 * nothing.
	 */
	private String jobIntentionId = "";
	private CommUserAdapter adapter;
	private List<PersonEntity> list = new ArrayList<PersonEntity>();
	/**
	 * 1-based page number sent as pageNo; raised before a load-more and lowered again when a load
	 * fails, never below 1.
	 */
	private int pageIndex = 1;
	// 4-已全部加载 5-可加载更多 6-无数据
	private int curLvDataState;
	/**
	 * True while a request is in flight, so onScrollStateChanged cannot start a second load-more
	 * on top of it.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_resume);
		activity = this;
		initViews();
		// The dictionary is requested at start so it is usually ready by the first search; search
		// asks for it again if it is still empty.
		loadSorts();
	}

	private void initViews() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a search; other actions return false
				// so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		salary_text = (TextView) findViewById(R.id.salary_text);
		experience_text = (TextView) findViewById(R.id.experience_text);
		degree_text = (TextView) findViewById(R.id.degree_text);
		salary_text.setOnClickListener(this);
		experience_text.setOnClickListener(this);
		degree_text.setOnClickListener(this);
		// 筛选条件变了重新搜
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(jobIntentionId)) {
					// 选择框先设文字后设tag，tag设好后再搜
					mlv_contact.post(new Runnable() {
						@Override
						public void run() {
							// The filters changed, so earlier pages no longer apply and the query
							// restarts from page 1.
							pageIndex = 1;
							loadNetData(1);
						}
					});
				}
			}
		};
		salary_text.addTextChangedListener(watcher);
		experience_text.addTextChangedListener(watcher);
		degree_text.addTextChangedListener(watcher);

		have_no_data = findViewById(R.id.have_no_data);
		sort_list = (ListView) findViewById(R.id.sort_list);
		sortAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, matchNames);
		sort_list.setAdapter(sortAdapter);
		sort_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choiceSort(position);
			}
		});

		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		mlv_contact.addFooterView(footer_view);
		msrl_contact.setOnRefreshListener(this);
		mlv_contact.setOnScrollListener(this);
		adapter = new CommUserAdapter(list, activity, 2);
		mlv_contact.setAdapter(adapter);
		mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row shares this listener. Since no header is added, position indexes
				// list directly for real rows.
				if (view != footer_view) {
					Intent intent = new Intent(activity, UserDetailActivity.class);
					intent.putExtra("userId", list.get(position).getUserId());
					intent.putExtra("userName", list.get(position).getUserName());
					startActivity(intent);
				}
			}
		});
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
				new BottomView(activity, BottomView.wish_salary, BottomView.wish_salary_value, "月薪",
						salary_text.getText().toString(), salary_text).show();
				break;
			case R.id.experience_text:
				new BottomView(activity, BottomView.workYear, BottomView.workYear_value, "经验",
						experience_text.getText().toString(), experience_text).show();
				break;
			case R.id.degree_text:
				new BottomView(activity, BottomView.pos_degree, BottomView.pos_degree_value, "学历",
						degree_text.getText().toString(), degree_text).show();
				break;
		}
	}

	/**
	 * 职位类别字典（第三级，简历的期望职位取自这一级）
	 */
	private void loadSorts() {
		// Sent with no parameters. On success readDic fills sortIds and sortNames at matching
		// indices; a failure is silent, and search retries while the list is empty.
		SearchResumeActivityDao.upDatePostDataInfo(1, HttpUrlConstants.URL_51, new HashMap<String, String>(), new BaseCallBack() {
			@Override
			public void success(Object data) {
				CommonGetDataDao.readDic(data.toString(), "sortId", "sortName", sortIds, sortNames);
			}

			@Override
			public void failed(Object data) {
			}
		});
	}

	/**
	 * 关键字匹配职位类别：一个就直接搜，多个列出来选
	 */
	private void search() {
		hideSoftKeyboard(activity, search_edit);
		// Both the keyword and each name are lower-cased, so matching is a case-insensitive
		// substring test: "java" matches "Java工程师".
		String keyword = search_edit.getText().toString().trim().toLowerCase();
		if ("".equals(keyword)) {
			showToastMsg("请输入关键字");
			return;
		}
		// The dictionary is not loaded yet, so it is fetched again and the user is asked to retry.
		if (sortNames.size() == 0) {
			showToastMsg("数据加载中，请稍后");
			loadSorts();
			return;
		}
		// matchNames and matchIds are cleared and filled together so that index i in one matches
		// index i in the other.
		matchNames.clear();
		matchIds.clear();
		for (int i = 0; i < sortNames.size(); i++) {
			if (sortNames.get(i).toLowerCase().contains(keyword)) {
				matchNames.add(sortNames.get(i));
				matchIds.add(sortIds.get(i));
			}
		}
		if (matchNames.size() == 0) {
			// No match hides any suggestion list left from an earlier search.
			sort_list.setVisibility(View.GONE);
			showToastMsg("没有找到相关的职位类别");
		} else if (matchNames.size() == 1) {
			// A single match is chosen at once, without showing the list.
			choiceSort(0);
		} else {
			sortAdapter.notifyDataSetChanged();
			sort_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * position indexes matchNames and matchIds. Writing the name into search_edit does not fire
	 * the filter watcher, which is attached only to the three filter views.
	 */
	private void choiceSort(int position) {
		sort_list.setVisibility(View.GONE);
		search_edit.setText(matchNames.get(position));
		search_edit.setSelection(search_edit.getText().length());
		jobIntentionId = matchIds.get(position);
		pageIndex = 1;
		loadNetData(1);
	}

	@Override
	public void onRefresh() {
		// Nothing to refresh before a category is chosen; only the spinner is stopped.
		if ("".equals(jobIntentionId)) {
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			return;
		}
		pageIndex = 1;
		loadNetData(2);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The footer sits at index list.size(), so this is true when the footer is the last
			// visible row; curcount is that row's index among the visible children.
			if (mlv_contact.getLastVisiblePosition() == list.size() && mlv_contact.getChildCount() > 0) {
				int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
				// Loads only when the footer's bottom is flush with the list's inner bottom, more
				// data is expected (state 5) and no request is running.
				if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact.getBottom() - mlv_contact.getPaddingBottom()
						&& curLvDataState == 5 && !loading) {
					pageIndex++;
					footer_textview.setText("载入中...");
					footer_progressbar.setVisibility(View.VISIBLE);
					loadNetData(3);
				}
			}
		}
	}

	/**
	 * listview_action 1-新搜索 2-下拉刷新 3-加载更多；不限的条件不传
	 */
	private void loadNetData(final int listview_action) {
		// When offline, state 5 lets the user retry by scrolling again, and the page step is
		// undone: a load-more from page 3 drops back to 2, while page 1 stays 1.
		if (!AppManager.isNetworkConnected(activity)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			if (--pageIndex < 1) {
				pageIndex = 1;
			}
			return;
		}
		loading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jobIntentionId", jobIntentionId);
		// Each filter is sent only if the user picked a value other than the first option; see
		// putFilter.
		putFilter(params, "expectSalary", salary_text, BottomView.wish_salary_value[0]);
		putFilter(params, "userWorkYear", experience_text, BottomView.workYear_value[0]);
		putFilter(params, "userDegreeId", degree_text, BottomView.pos_degree_value[0]);
		params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		params.put("pageNo", pageIndex + "");
		// The page size of 10 must match the check on temp.size() in the success handler.
		params.put("pageSize", "10");
		ResumeListDao.getDataInfo(1, HttpUrlConstants.URL_40, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				// A timeout arrives through success as a string and is handled like a failure,
				// with the page step undone.
				if (data.toString().equals("网络请求超时")) {
					curLvDataState = 5;
					if (--pageIndex < 1) {
						pageIndex = 1;
					}
					footer_textview.setText(getString(R.string.http_exception_error));
				} else {
					List<PersonEntity> temp = (List<PersonEntity>) data;
					// A new search or a refresh replaces the list; a load-more appends to it.
					if (listview_action != 3) {
						list.clear();
					}
					list.addAll(temp);
					adapter.notifyDataSetChanged();
					// A full page means more may follow. With 23 results the pages come back as
					// 10, 10 and 3, and the third sets state 4. With exactly 20, a third request
					// returns 0 while list.size() is 20, which also gives state 4.
					if (temp.size() == 10) {
						curLvDataState = 5;
						footer_textview.setText("加载更多");
					} else if (list.size() == 0) {
						curLvDataState = 6;
						footer_textview.setText("暂无数据");
					} else {
						curLvDataState = 4;
						footer_textview.setText("已全部加载");
					}
					have_no_data.setVisibility(View.GONE);
				}
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				loading = false;
			}

			@Override
			public void failed(Object data) {
				// Any failed request undoes the page step, clamped at 1.
				if (--pageIndex < 1) {
					pageIndex = 1;
				}
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				loading = false;
				curLvDataState = 5;
				footer_textview.setText(getString(R.string.http_exception_error));
			}
		});
	}

	/**
	 * A null tag means the filter was never picked. A tag equal to the values array's first entry
	 * is also left out, so the key is sent only for a real choice.
	 */
	private void putFilter(HashMap<String, String> params, String key, TextView textView, String any) {
		if (textView.getTag() != null && !any.equals(textView.getTag().toString())) {
			params.put(key, textView.getTag().toString());
		}
	}
}
