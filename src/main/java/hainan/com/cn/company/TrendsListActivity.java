/*
 * Shows the company's activity feed of job seekers as a paged list. initPullToRefreshListView
 * wires the list and footer and loads page 1; pull-to-refresh reloads page 1; scrolling to the
 * footer fetches the next page; and tapping a row opens UserDetailActivity for that row.
 * loadNetData posts pageNo, pageSize 10 and bossId to URL_72 and replaces or extends list
 * according to its action code. pageIndex, curLvDataState and loading are shared between these
 * paths, so that failures roll back the page and overlapping load-mores are blocked.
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
import hainan.com.cn.dao.CompanyTrendsListDao;
import hainan.com.cn.user.adapter.TrendsListAdapter;
import hainan.com.cn.user.entity.TrendEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 企业的动态：谁看过、谁感兴趣、新加入的求职者，分页加载，下拉刷新
 */
public class TrendsListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;

    private SwipeRefreshLayout msrl_contact;
    private ListView mlv_contact;
    private TrendsListAdapter adapter;
    /**
     * Backs the adapter directly; every change is followed by notifyDataSetChanged.
     */
    private List<TrendEntity> list = new ArrayList<TrendEntity>();
    /**
     * 1-based page sent to the server; raised before a load-more and rolled back when that load
     * fails.
     */
    private int pageIndex = 1;

    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    // 4-已全部加载 5-可加载更多 6-无数据
    private int curLvDataState;
    private View footer_view;
    /**
     * Set while a request is pending, so a second load-more cannot start.
     */
    private boolean loading = false;
    private Activity activity;
    private View have_no_data;
    private TextView have_no_data_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trend_list_ui);
        activity = this;
        initViews();
    }

    private void initViews() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(getString(R.string.trends));

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        have_no_data = findViewById(R.id.have_no_data);
        have_no_data.setOnClickListener(this);
        have_no_data_txt = (TextView) findViewById(R.id.have_no_data_txt);
        // This also starts the first load, so it must run after have_no_data and have_no_data_txt
        // are found, because the success handler uses them.
        initPullToRefreshListView();
    }

    /**
     * 初始化PullListView
     */
    public void initPullToRefreshListView() {
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, which older Android versions require.
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        adapter = new TrendsListAdapter(list, activity);
        mlv_contact.setAdapter(adapter);
        mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer shares this listener. With no header views, position indexes list
                // directly.
                if (view != footer_view) {
                    // 查看求职者的简历
                    Intent intent = new Intent(activity, UserDetailActivity.class);
                    intent.putExtra("userId", list.get(position).getPersonId());
                    intent.putExtra("userName", list.get(position).getName());
                    intent.putExtra("posId", list.get(position).getPosId());
                    startActivity(intent);
                }
            }
        });
        // The first load uses action 1, which replaces the list.
        loadNetData(pageIndex, 1);
    }

    @Override
    public void onRefresh() {
        // Unlike a load-more, a refresh always restarts at page 1, and action 2 replaces the
        // current rows.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /**滑到最后一条时自动加载更多*/
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The footer is at index list.size(), so this holds when the footer is the last
            // visible row; curcount is its index among the visible children.
            if (mlv_contact.getLastVisiblePosition() == list.size() && mlv_contact.getChildCount() > 0) {
                int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                // Fires only when the footer's bottom meets the list's inner bottom, more pages
                // are expected (state 5) and nothing is loading.
                if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact.getBottom() - mlv_contact.getPaddingBottom()) {
                    if (curLvDataState == 5 && !loading) {
                        pageIndex++;
                        mlv_contact.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        loadNetData(pageIndex, 3);
                    }
                }
            }
        }
    }

    /**
     * listview_action 1-初始化 2-下拉刷新 3-加载更多
     */
    public void loadNetData(int pageNo, final int listview_action) {
        // When offline, the page step is undone for any action and clamped at 1, and state 5 lets
        // the user retry by scrolling.
        if (!AppManager.isNetworkConnected(activity)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            loading = false;
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            return;
        }
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        // The page sent is taken from the pageIndex field; the pageNo argument is not read.
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        params.put("bossId", SharedPreferencesKeeper.readInfomation(activity, 2));
        CompanyTrendsListDao.getDataInfo(1, HttpUrlConstants.URL_72, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                if (data.toString().equals("网络请求超时")) {
                    // A timeout comes through success as text. Only a load-more rolls pageIndex
                    // back, since initial loads and refreshes are already at page 1.
                    if (listview_action == 3 && pageIndex > 1) {
                        pageIndex--;
                    }
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                } else {
                    List<TrendEntity> temp = (List<TrendEntity>) data;
                    if (temp.size() > 0) {
                        have_no_data.setVisibility(View.GONE);
                        // Actions 1 and 2 replace the rows, and action 3 appends the new page
                        // after them.
                        switch (listview_action) {
                            case 1:
                            case 2:
                                list.clear();
                                list.addAll(temp);
                                adapter.notifyDataSetChanged();
                                break;
                            case 3:
                                list.addAll(temp);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                        // A short page ends paging. A full page of 10 keeps state 5, so if it was
                        // the last, the next request comes back empty and reaches the "加载完毕"
                        // branch below.
                        if (temp.size() < 10) {
                            curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else {
                            curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }
                    } else {
                        // An empty first page clears the list and shows the placeholder, which
                        // reloads when tapped. An empty later page keeps the rows already shown.
                        if (pageIndex == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            have_no_data.setVisibility(View.VISIBLE);
                            have_no_data_txt.setText("暂时没有新的动态哦");
                            curLvDataState = 6;
                            footer_textview.setText("暂无数据");
                        } else {
                            curLvDataState = 4;
                            footer_textview.setText("加载完毕");
                        }
                    }
                }
                SwipeRefUtils.setStopRefreshing(msrl_contact);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void failed(Object data) {
                SwipeRefUtils.setStopRefreshing(msrl_contact);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                // Only a failed load-more rolls pageIndex back; state 5 leaves scrolling able to
                // retry.
                if (listview_action == 3 && pageIndex > 1) {
                    pageIndex--;
                }
                curLvDataState = 5;
                footer_textview.setText(getString(R.string.http_exception_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.have_no_data:
                // Tapping the empty placeholder retries from page 1 as an initial load.
                pageIndex = 1;
                loadNetData(pageIndex, 1);
                break;
        }
    }
}
