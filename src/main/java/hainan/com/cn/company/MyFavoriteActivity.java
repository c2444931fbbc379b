/*
 * Shows a user's saved entries in a paged list of ten per page, with pull-to-refresh and automatic
 * loading once the footer is fully scrolled into view. All loads go through loadPosNetData, which
 * keeps pos_pageIndex, pos_loading and the state code pos_curLvDataState in step with the footer
 * text. A reply replaces the list on a first load or refresh, and is appended on load more. Each
 * onResume restarts from page 1, and tapping a row opens UserDetailActivity with that person's ids
 * and names.
 */
package hainan.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.company.adapter.CommUserAdapter;
import hainan.com.cn.dao.MyFavoriteDao;
import hainan.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏的简历
 */
public class MyFavoriteActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private Activity activity;
	private View footer_view;// 底部布局
	private ProgressBar footer_progressbar; // 进度
	private TextView footer_textview;// 底部布局下的文本显示
	private TextView comm_top_bar_mid_text;
	private ListView mlv_contact;
	private SwipeRefreshLayout msrl_contact;
	private View have_no_data;

	private CommUserAdapter posAdapter;
	private int pos_pageIndex = 1;
	// 4-已全部加载 5-可加载更多 6-无数据
	private int pos_curLvDataState;
	/**
	 * Set while a request is running. Only the scroll path checks it.
	 */
	private boolean pos_loading = false;
	private List<PersonEntity> posList = new ArrayList<PersonEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_ui);
		activity = this;
		initView();
	}

	private void initView() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("我的收藏");
		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		have_no_data = findViewById(R.id.have_no_data);
		mlv_contact.addFooterView(footer_view);
		msrl_contact.setOnRefreshListener(this);
		mlv_contact.setOnScrollListener(this);
		posAdapter = new CommUserAdapter(posList, activity, 1);
		mlv_contact.setAdapter(posAdapter);
		mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The footer is also an item, at position posList.size(), for example 10 with ten
				// rows. Without this check, a footer tap would call posList.get past the end.
				if (view != footer_view) {
					Intent intent = new Intent(activity, UserDetailActivity.class);
					intent.putExtra("posId", posList.get(position).getPostId());
					intent.putExtra("userName", posList.get(position).getUserName());
					intent.putExtra("userId", posList.get(position).getUserId());
					intent.putExtra("posName", posList.get(position).getPostName());
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 详情页里可取消收藏，回来时重新加载
		pos_pageIndex = 1;
		loadPosNetData(pos_pageIndex, 1);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// This holds when the footer is the last visible item. The next check also requires
			// the footer's bottom to meet the list's inner bottom edge, so it must be fully shown.
			if (mlv_contact.getLastVisiblePosition() == posList.size() && mlv_contact.getChildCount() > 0) {
				int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
				if (mlv_contact.getChildAt(curcount).getBottom() == (mlv_contact.getBottom() - mlv_contact.getPaddingBottom())) {
					// More is fetched only in state 5 and when no request is running. The page
					// number is raised before the call and is rolled back if the call fails.
					if (pos_curLvDataState != 5 || pos_loading)
						return;
					// 当滑到底部时自动加载
					pos_pageIndex++;
					mlv_contact.setTag(7);
					footer_textview.setText("载入中...");
					footer_progressbar.setVisibility(View.VISIBLE);
					loadPosNetData(pos_pageIndex, 3);
				}
			}
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		pos_pageIndex = 1;
		loadPosNetData(pos_pageIndex, 2);
	}

	/**
	 * listview_action 1-初始化 2-下拉刷新 3-加载更多
	 */
	public void loadPosNetData(final int index, final int listview_action) {
		// Without a network nothing is sent, and any page raise from load more is undone, never
		// going below 1. State 5 lets the user retry by scrolling again.
		if (!AppManager.isNetworkConnected(activity)) {
			pos_curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			pos_loading = false;
			pos_pageIndex--;
			if (pos_pageIndex < 1)
				pos_pageIndex = 1;
			return;
		}
		pos_loading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
		// The page sent is pos_pageIndex as the caller left it, at ten rows per page.
		params.put("pageNo", pos_pageIndex + "");
		params.put("pageSize", "10");

		MyFavoriteDao.getDataInfo(1, HttpUrlConstants.URL_41, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				// 如果为“网络请求超时”，则不进行解析操作
				if (data.toString().equals("网络请求超时")) {
					pos_curLvDataState = 5;
					footer_textview.setText(getString(R.string.http_exception_error));
					// A timeout reply keeps state 5 so that scrolling can retry, and a failed load
					// more gives back its page number.
					if (listview_action == 3 && pos_pageIndex > 1)
						pos_pageIndex--;
				} else {
					List<PersonEntity> temp = (List<PersonEntity>) data;
					if (temp.size() > 0) {
						have_no_data.setVisibility(View.GONE);
						switch (listview_action) {
						case 1: // 初始化数据
						case 2: // 下拉刷新实现
							posList.clear();
							posList.addAll(temp);
							posAdapter.notifyDataSetChanged();
							break;
						case 3: // 滚动事件
							posList.addAll(temp);
							posAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
						// A page shorter than ten means there is no more, so 7 rows gives state 4.
						// A full page of ten allows another fetch.
						if (temp.size() < 10) { // size小于10，表示无更多数据了
							pos_curLvDataState = 4;
							footer_textview.setText("已全部加载");
						} else { // size=10，表示或许还有更多数据
							pos_curLvDataState = 5;
							footer_textview.setText("加载更多");
						}
					} else { // 无任何数据
						// An empty reply on page 1 means the whole list is empty, so old rows are
						// cleared and the no-data view is shown. On a later page it only marks the
						// end.
						if (pos_pageIndex == 1) {
							posList.clear();
							posAdapter.notifyDataSetChanged();
							have_no_data.setVisibility(View.VISIBLE);
							pos_curLvDataState = 6;
							footer_textview.setText("暂无数据");
						} else {
							pos_curLvDataState = 4;
							footer_textview.setText("加载完毕");
						}
					}
				}
				// These lines run after every non-failed reply, so the spinner, the loading flag
				// and the refresh indicator are always reset.
				footer_progressbar.setVisibility(View.GONE);
				pos_loading = false;
				SwipeRefUtils.setStopRefreshing(msrl_contact);
			}

			@Override
			public void failed(Object data) {
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				pos_loading = false;
				// A failure leaves state 5 so the user can retry, and undoes the page raise from a
				// load more.
				pos_curLvDataState = 5;
				footer_textview.setText(getString(R.string.http_exception_error));
				if (listview_action == 3 && pos_pageIndex > 1)
					pos_pageIndex--;
			}
		});
	}

}
