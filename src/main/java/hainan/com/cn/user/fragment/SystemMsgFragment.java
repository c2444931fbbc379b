/*
 * Lists system messages in pages of 10, with pull-to-refresh, scroll-to-end paging and a footer
 * that shows the list state. loadNetData handles first load, refresh and load-more; its callback
 * replaces the list for the first two, appends for load-more, and sets curLvDataState from the
 * page size. The scroll listener and the callback share pageIndex, loading and curLvDataState.
 */
package hainan.com.cn.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseFragment;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.dao.SystemMsgFragmentDao;
import hainan.com.cn.user.activity.SystemMsgDetailActivity;
import hainan.com.cn.user.adapter.TrendsListAdapter;
import hainan.com.cn.user.entity.TrendEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private Context mContext;
	private SwipeRefreshLayout msrl_contact;
	private ListView mlv_contact;
	private View have_no_data;
	private TextView have_no_data_txt;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	private List<TrendEntity> list = new ArrayList<TrendEntity>();
	private TrendsListAdapter adapter;
	private int pageIndex = 1;
	/** 4:已全部加载, 5:可加载更多, 6:暂无数据 */
	private int curLvDataState;
	/**
	 * Set to true for each request and to false in both callbacks; it blocks load-more while a
	 * request is running, but onRefresh does not check it.
	 */
	private boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_system_msg, null);
		msrl_contact = (SwipeRefreshLayout) view.findViewById(R.id.srl_contact);
		mlv_contact = (ListView) view.findViewById(R.id.lv_contact);
		have_no_data = view.findViewById(R.id.have_no_data);
		have_no_data_txt = (TextView) view.findViewById(R.id.have_no_data_txt);
		SwipeRefUtils.srlSetting(msrl_contact);
		msrl_contact.setOnRefreshListener(this);

		footer_view = inflater.inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		mlv_contact.addFooterView(footer_view);
		adapter = new TrendsListAdapter(list, mContext);
		mlv_contact.setAdapter(adapter);
		mlv_contact.setOnScrollListener(this);
		mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at position list.size(), so skipping it keeps
				// list.get(position) in range.
				if (view != footer_view) {
					TrendEntity entity = list.get(position);
					// 没有跳转链接的消息只显示在列表里
					if (entity.getLink_url() != null && !"".equals(entity.getLink_url())) {
						Intent intent = new Intent(mContext, SystemMsgDetailActivity.class);
						intent.putExtra("title", entity.getName());
						intent.putExtra("link_url", entity.getLink_url());
						intent.putExtra("content", entity.getDesc());
						startActivity(intent);
					}
				}
			}
		});
		loadNetData(1);
		return view;
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, and the callback replaces the list.
		pageIndex = 1;
		loadNetData(2);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position equals list.size() only when the footer row is showing; with
		// 10 messages, for example, the footer is position 10.
		if (scrollState == SCROLL_STATE_IDLE && mlv_contact.getLastVisiblePosition() == list.size()
				&& curLvDataState == 5 && !loading) {
			// The page is increased before the request, and every failure path steps it back so
			// the next scroll retries the same page.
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
		// With no network, no request is sent and the state is set to 5, so a later scroll to the
		// footer can try again.
		if (!AppManager.isNetworkConnected(mContext)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			// Never goes below 1, so a failed first page stays at page 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
			return;
		}
		loading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("pageNo", pageIndex + "");
		params.put("pageSize", "10");
		SystemMsgFragmentDao.getDataInfo(1, HttpUrlConstants.URL_108, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				loading = false;
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				// Checked before the cast below, which would throw ClassCastException if data were
				// this String.
				if (data.toString().equals("网络请求超时")) {
					curLvDataState = 5;
					if (pageIndex > 1) {
						pageIndex--;
					}
					footer_textview.setText(getString(R.string.http_exception_error));
					return;
				}
				List<TrendEntity> temp = (List<TrendEntity>) data;
				if (listview_action != 3) {
					list.clear();
				}
				list.addAll(temp);
				adapter.notifyDataSetChanged();
				// True only when the whole list is empty, not just this page; an empty load-more
				// page falls to the branch below and sets state 4.
				if (list.size() == 0) {
					have_no_data.setVisibility(View.VISIBLE);
					have_no_data_txt.setText("暂无系统消息");
					curLvDataState = 6;
					footer_textview.setText("暂无数据");
				} else {
					have_no_data.setVisibility(View.GONE);
					// A short page marks the end: pages of 10, 10 and then 4 items set state 4
					// after the third page. A full page of 10 leaves state 5, and one more
					// request, possibly empty, then ends the paging.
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
}
