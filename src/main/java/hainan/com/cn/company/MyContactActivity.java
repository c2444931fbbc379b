/*
 * Lists the people the signed-in user has communicated with, ten per page, and opens
 * UserDetailActivity for a tapped row. initView wires the views, attaches the footer and adapter,
 * and requests page 1; pull-to-refresh and scrolling to the bottom call loadPosNetData with
 * actions 2 and 3. The callback replaces or appends rows in posList, which CommUserAdapter shares,
 * and sets pos_curLvDataState to 4 (all loaded), 5 (more may exist) or 6 (no data). Scrolling
 * loads the next page only in state 5 while no request is running.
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
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.company.adapter.CommUserAdapter;
import hainan.com.cn.dao.MyContactDao;
import hainan.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyContactActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private Activity activity;
	private View footer_view;// 底部布局
	private ProgressBar footer_progressbar; // 进度
	private TextView footer_textview;// 底部布局下的文本显示
	private TextView comm_top_bar_mid_text;
	private ListView mlv_contact;
	private SwipeRefreshLayout msrl_contact;

	private View have_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_ui);
		activity = this;
		initView();
	}

	private void initView() {
		View leftBtn = findViewById(R.id.comm_top_bar_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		have_no_data = this.findViewById(R.id.have_no_data);
		mlv_contact.addFooterView(footer_view);
		msrl_contact.setOnRefreshListener(this);
		mlv_contact.setOnScrollListener(this);
		// posList and the pos_ fields are declared further down but are initialised when the
		// object is built, so they are ready here.
		posAdapter = new CommUserAdapter(posList, activity, 1);
		mlv_contact.setAdapter(posAdapter);
		try {
			comm_top_bar_mid_text.setText("沟通过");
		} catch (Exception e) {
		}
		// Action 1 is the initial load, which replaces posList in the callback.
		loadPosNetData(pos_pageIndex, 1);
		mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The footer row has position posList.size(), beyond the list, so only data rows
				// map to posList entries.
				if (view != footer_view) {
					Intent intent = new Intent(activity,
                            UserDetailActivity.class);
					intent.putExtra("posId", posList.get(position).getPostId());
					intent.putExtra("userName",
							posList.get(position).getUserName());
					intent.putExtra("userId",
							posList.get(position).getUserId());
					intent.putExtra("posName",
							posList.get(position).getPostName());
					// The extras carry the tapped person's post and user identifiers, their names,
					// and a "from" value of 1.
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The same bottom check as in the other list screen: the footer at position
			// posList.size() must be visible, with its bottom at the list's inner bottom.
			if (mlv_contact.getLastVisiblePosition() == posList.size() && mlv_contact.getChildCount() > 0) {
				int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
				if (mlv_contact.getChildAt(curcount).getBottom() == (mlv_contact.getBottom() - mlv_contact.getPaddingBottom())) {
					// Without this guard, repeated idle events at the bottom would keep raising
					// pos_pageIndex while a request is still pending.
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
			break;

		}

	}

	// 刷新
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, and action 2 clears posList before the new rows are
		// added.
		pos_pageIndex = 1;
		loadPosNetData(pos_pageIndex, 2);
	}

	

	private CommUserAdapter posAdapter;
	/**
	 * 1-based page number sent as pageNo; raised before each load-more.
	 */
	private int pos_pageIndex = 1;
	private int pos_curLvDataState;
	/**
	 * True from the moment a request is sent until its callback or the offline path clears it.
	 */
	private boolean pos_loading = false;
	private List<PersonEntity> posList = new ArrayList<PersonEntity>();

	/**
	 * The request takes pageNo from the pos_pageIndex field.
	 */
	public void loadPosNetData(final int index, final int listview_action) {
		// Offline leaves state 5 and steps the page back, clamped to 1, so a later scroll can
		// retry.
		if (!AppManager.isNetworkConnected(activity)) {
			pos_curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			footer_progressbar.setVisibility(View.GONE);
			pos_loading = false;
			pos_pageIndex--;
			if (pos_pageIndex < 1)
				pos_pageIndex = 1;
			return;
		}
		pos_loading = true;
		String url = "http://boss.example/resumeFav/getResumeEasemobUserListByPage.do";

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", SharedPreferencesKeeper.readInfomation(activity,2));
		params.put("pageNo", pos_pageIndex + "");
		params.put("pageSize", "10");

		MyContactDao.getDataInfo(1, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				hideProgressDialog();
				// 如果为“网络请求超时”，则不进行解析操作
				if (data.toString().equals("网络请求超时")) {
					pos_curLvDataState = 5;
					footer_textview.setText(getString(R.string.http_exception_error));
					footer_progressbar.setVisibility(View.GONE);
					pos_loading = false;
					// Only a load-more rolls the page back: for example, 3 becomes 2. Refreshes
					// and first loads stay at page 1.
					if (listview_action == 3 && --pos_pageIndex < 1)
						pos_pageIndex = 1;
				} else {
					List<PersonEntity> temp = (List<PersonEntity>) data;
					if (temp.size() > 0) {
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
						// Ten matches the pageSize sent: 7 rows means the end has been reached,
						// and 10 means another page may exist.
						if (temp.size() < 10) { // size小于10，表示无更多数据了
							pos_curLvDataState = 4;
							footer_textview.setText("已全部加载");
						} else if (temp.size() == 10) { // size=10，表示或许还有更多数据
							pos_curLvDataState = 5;
							footer_textview.setText("加载更多");
						}
					} else { // 无任何数据
						// Only the footer text changes here; the have_no_data view is not shown by
						// this callback.
						if (pos_pageIndex == 1) {
							pos_curLvDataState = 6;
							footer_textview.setText("暂无数据");
						} else {
							pos_curLvDataState = 4;
							footer_textview.setText("加载完毕");
						}
					}

					footer_progressbar.setVisibility(View.GONE);
					pos_loading = false;
				}
				// Runs on both the timeout and the data branch, so the pull-to-refresh animation
				// always stops.
				SwipeRefUtils.setStopRefreshing(msrl_contact);
			}

			@Override
			public void failed(Object data) {
				// The state and footer text are left unchanged, so after a failed load-more the
				// state is still 5 and scrolling to the bottom retries.
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				pos_loading = false;
				if (listview_action == 3 && --pos_pageIndex < 1)
					pos_pageIndex = 1;
			}
		});
	}

}
