/*
 * Shows the user's saved job postings as a paged list with pull-to-refresh and load-more at the
 * bottom. loadNetData does all the loading: it requests page pageIndex of 10 items. It replaces
 * the list on a first load or refresh and appends on load-more, then sets curLvDataState and the
 * footer text from the size of the page received. onScrollStateChanged pages forward only when the
 * footer is reached, the state is 5 and no request is in flight. Each failure path rolls pageIndex
 * back so the same page is requested again.
 */
package hainan.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import hainan.com.cn.dao.FavoritePosDao;
import hainan.com.cn.user.adapter.CommPosAdapter;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我收藏的职位
 */
public class FavoritePosActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private SwipeRefreshLayout msrl_contact;
	private ListView mlv_contact;
	private View have_no_data;
	private TextView have_no_data_txt;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	private List<PostEntity> list = new ArrayList<PostEntity>();
	private CommPosAdapter adapter;
	/**
	 * 1-based number of the last page requested; reset to 1 before a first load or refresh.
	 */
	private int pageIndex = 1;
	/** 4:已全部加载, 5:可加载更多, 6:暂无数据 */
	private int curLvDataState;
	/**
	 * True while a request is outstanding; blocks a second load-more from the scroll listener.
	 */
	private boolean loading = false;
	/**
	 * Lets onResume tell the first display (action 1) from later returns (action 2).
	 */
	private boolean first = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend_list_ui);
		initViews();
	}

	private void initViews() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("我的收藏");
		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		have_no_data = findViewById(R.id.have_no_data);
		have_no_data.setOnClickListener(this);
		have_no_data_txt = (TextView) findViewById(R.id.have_no_data_txt);
		SwipeRefUtils.srlSetting(msrl_contact);
		msrl_contact.setOnRefreshListener(this);

		// The footer is added after the items, so its list position equals list.size(); both the
		// scroll check and the item click rely on that.
		footer_view = LayoutInflater.from(mBaseContext).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		mlv_contact.addFooterView(footer_view);
		adapter = new CommPosAdapter(list, mBaseContext);
		mlv_contact.setAdapter(adapter);
		mlv_contact.setOnScrollListener(this);
		mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skips the footer row; since there is no header, position indexes list directly.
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

	@Override
	protected void onResume() {
		super.onResume();
		// 从详情取消收藏后回来要刷新
		pageIndex = 1;
		loadNetData(first ? 1 : 2);
		first = false;
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadNetData(2);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the footer as the last visible row; with 10 items
		// loaded, for example, the footer is position 10.
		if (scrollState == SCROLL_STATE_IDLE && mlv_contact.getLastVisiblePosition() == list.size()
				&& curLvDataState == 5 && !loading) {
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
	 * @param listview_action 1为首次加载，2为刷新，3为加载更多
	 */
	private void loadNetData(final int listview_action) {
		// Offline: state 5 keeps load-more available, and pageIndex is stepped back to undo the
		// scroll listener's increment (3 back to 2). loading is not set here, so a later scroll
		// can retry.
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
		params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		params.put("pageNo", pageIndex + "");
		params.put("pageSize", "10");
		FavoritePosDao.getDataInfo(1, HttpUrlConstants.URL_3, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				loading = false;
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				// The callback delivers this exact text on a timeout instead of a list, and it is
				// handled like a failure.
				if (data.toString().equals("网络请求超时")) {
					curLvDataState = 5;
					if (pageIndex > 1) {
						pageIndex--;
					}
					footer_textview.setText(getString(R.string.http_exception_error));
					return;
				}
				List<PostEntity> temp = (List<PostEntity>) data;
				// Actions 1 and 2 replace the list; only action 3 appends.
				if (listview_action != 3) {
					list.clear();
				}
				list.addAll(temp);
				adapter.notifyDataSetChanged();
				if (list.size() == 0) {
					have_no_data.setVisibility(View.VISIBLE);
					have_no_data_txt.setText("您还没有收藏职位哦");
					curLvDataState = 6;
					footer_textview.setText("暂无数据");
				} else {
					have_no_data.setVisibility(View.GONE);
					// A short page means the end was reached: 10 items keeps load-more open (state
					// 5), while 7 items marks everything loaded (state 4).
					if (temp.size() < 10) {
						curLvDataState = 4;
						footer_textview.setText("已全部加载");
					} else {
						curLvDataState = 5;
						footer_textview.setText("加载更多");
					}
				}
			}

			@Override
			public void failed(Object data) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.have_no_data:
				// Tapping the empty-state view retries from page 1 as a first load.
				pageIndex = 1;
				loadNetData(1);
				break;
		}
	}
}
