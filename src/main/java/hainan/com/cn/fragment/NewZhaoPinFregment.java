/*
 * Shows a paged, pull-to-refresh list of companies fetched five at a time, and opens a detail
 * screen for a tapped entry. onCreateView inflates the layout and calls initView, which sets up
 * the top bar and share button and then calls initPullToRefreshListView; that method attaches the
 * footer, listeners and adapter and requests page one. loadNetData fetches the page held in
 * pageIndex. Its callback replaces or appends to the shared list, sets curLvDataState and the
 * footer text, and clears loading. Swipe refresh resets pageIndex to 1 and reloads, while reaching
 * the footer when scrolling stops advances pageIndex and appends the next page.
 */
package hainan.com.cn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseFragment;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.ShareUtil;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.dao.ZpCompanyListDao;
import hainan.com.cn.user.activity.ZpCompanyDetailActivity;
import hainan.com.cn.user.adapter.ZpCompanyListAdapter;
import hainan.com.cn.user.entity.ZpCompanyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewZhaoPinFregment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private SwipeRefreshLayout msrl_zp;
    private ListView mlv_zp;
    /**
     * 1-based page number sent as pageNo. It also records the page the last request asked for,
     * which is why the failure paths step it back.
     */
    private int pageIndex = 1;
    /**
     * Mutated in place rather than reassigned, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<ZpCompanyEntity> list = new ArrayList<ZpCompanyEntity>();
    private ZpCompanyListAdapter adapter;
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private Button comm_top_bar_right_btn;
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private int curLvDataState;// 4:已全部加载, 5:可加载更多, 6:暂无数据
    /**
     * True while a request is in flight. onScrollStateChanged checks it so a scroll does not start
     * a second next-page load before the first one returns.
     */
    private boolean loading = false;
    /**
     * Host activity captured in onCreateView. It is the context for the footer inflater, the
     * adapter, the share dialog and the detail intent.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_zhaopin_fragment, null);
        activity = getActivity();
        initView(view);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view) {
        comm_top_bar_left_btn = (Button) view
                .findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setVisibility(View.GONE);
        comm_top_bar_mid_text = (TextView) view
                .findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("公司");
        mlv_zp = ((ListView) view.findViewById(R.id.lv_zp));
        msrl_zp = (SwipeRefreshLayout) view.findViewById(R.id.srl_zp);
        SwipeRefUtils.srlSetting(msrl_zp);
        comm_top_bar_right_btn = (Button) view
                .findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn
                .setBackgroundResource(R.mipmap.img_share_app);
        comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a ShareUtil from the fixed title, description, microblog text, share link
                // and a fixed image, then lets it show its chooser.
                String img_url = "http://img.jobsite.example/upload/userHead/2015/12/31/bossHN.png";
                ShareUtil util = new ShareUtil(activity, setShareContent(),
                        setShareDesc(), setSinaContent(), getShareUrl(), img_url);
                util.showChooseDialog();
            }
        });
        initPullToRefreshListView();
    }

    private String setShareContent() {
        return "【海南直聘】一大波boss等你撩！";
    }

    private String setSinaContent() {
        // Same headline as setShareContent plus a call to action, with the share link appended
        // directly after it.
        String shareContent = "【海南直聘】一大波boss等你撩！点击了解详情"
                + getShareUrl();
        return shareContent;
    }

    private String setShareDesc() {
        return "更多公司等你来哦";
    }

    private String getShareUrl() {
        return "http://boss.jobsite.example/jobFair/getCompanyListForSZShare.do?appType=HN";
    }

    public void initPullToRefreshListView() {
        footer_view = LayoutInflater.from(activity).inflate(
                R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view
                .findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view
                .findViewById(R.id.listview_foot_progress);
        // The footer sits at adapter position list.size(), right after the last item, and the
        // scroll check in onScrollStateChanged relies on that position.
        mlv_zp.addFooterView(footer_view);
        mlv_zp.setOnScrollListener(this);
        msrl_zp.setOnRefreshListener(this);
        adapter = new ZpCompanyListAdapter(list, activity);
        mlv_zp.setAdapter(adapter);
        mlv_zp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps on the footer are ignored. For an item, position indexes list directly
                // because the footer comes after every item and no header is added here.
                if (view != footer_view) {
                    Intent intent = new Intent(activity,
                            ZpCompanyDetailActivity.class);
                    intent.putExtra("userId", list.get(position).getUserId());
                    startActivity(intent);
                }

            }
        });
        // Initial load of page 1 with action 1, which replaces the list the same way a refresh
        // does.
        loadNetData(pageIndex, 1);
    }

    /**
     * listview_action selects how a page is merged: 1 (initial) and 2 (refresh) replace the list,
     * and 3 (next page) appends to it. The pageNo sent is read from the pageIndex field.
     */
    public void loadNetData(int index, final int listview_action) {
            if (!AppManager.isNetworkConnected(activity)) {
                curLvDataState = 5;
                footer_textview.setText("网络无连接");
                loading = false;
                SwipeRefUtils.setStopRefreshing(msrl_zp);
                // Offline, the page advance made by a scroll is undone. For example, pageIndex 3
                // returns to 2, while an initial or refresh call at 1 drops to 0 and is clamped
                // back to 1.
                pageIndex--;
                if (pageIndex < 1) {
                    pageIndex = 1;
                }
            } else {
                loading = true;
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageNo", pageIndex + "");
                // The page size of 5 is also the threshold the callback uses to decide whether a
                // page was the last one.
                params.put("pageSize", 5 + "");
                ZpCompanyListDao.loadNetData(1,
                        "http://boss.jobsite.example/jobFair/getCompanyListByPageForSZ.do", params,
                        new BaseCallBack() {
                            @Override
                            public void success(Object data) {
                                // The callback can deliver a timeout message string in place of a
                                // list. It is matched by text and handled like a failure, and only
                                // a next-page advance is rolled back.
                                if (data.toString().equals("网络请求超时")) {
                                    curLvDataState = 5;
                                    footer_textview
                                            .setText(getString(R.string.http_exception_error));
                                    if (listview_action == 3) {
                                        pageIndex--;
                                    }
                                } else {
                                    // Any other success payload is cast to the entity list.
                                    List<ZpCompanyEntity> temp = (List<ZpCompanyEntity>) data;
                                    if (temp.size() > 0) {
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
                                        // A short page ends paging. For example, 3 items sets
                                        // state 4 so later scrolls stop requesting. Exactly 5
                                        // items keeps state 5, so the next stop at the footer
                                        // fetches the following page.
                                        if (temp.size() < 5) {
                                            curLvDataState = 4;
                                            footer_textview.setText("已全部加载");
                                        } else if (temp.size() == 5) {
                                            curLvDataState = 5;
                                            footer_textview.setText("加载更多");
                                        }

                                    } else {// 无数据
                                        // An empty page 1 means there is no data, so stale rows
                                        // are cleared and state 6 is shown. An empty later page,
                                        // such as page 4 after a full page 3, only means the end
                                        // was reached, so the rows stay.
                                        if (pageIndex == 1) {
                                            list.clear();
                                            adapter.notifyDataSetChanged();
                                            curLvDataState = 6;
                                            footer_textview.setText("暂无数据");
                                        } else {
                                            curLvDataState = 4;
                                            footer_textview.setText("已全部加载");
                                        }
                                    }
                                }
                                // Reached on every success path, including the timeout string, so
                                // the spinner, the loading flag and the refresh indicator are
                                // reset each time.
                                footer_progressbar.setVisibility(View.GONE);
                                loading = false;
                                SwipeRefUtils.setStopRefreshing(msrl_zp);
                            }

                            // On failure, loading is reset and a next-page pageIndex is rolled
                            // back, so a later scroll retries the same page.
                            @Override
                            public void failed(Object data) {
                                SwipeRefUtils.setStopRefreshing(msrl_zp);
                                footer_progressbar.setVisibility(View.GONE);
                                loading = false;
                                if (listview_action == 3) {
                                    pageIndex--;
                                }
                                curLvDataState = 5;
                                footer_textview
                                        .setText(getString(R.string.http_exception_error));
                            }
                        });
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滚动中
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动
                // The footer's position equals list.size(), so this holds only when the footer is
                // the last visible row. The getChildCount check keeps getChildAt below from
                // running on an empty list.
                if (mlv_zp.getLastVisiblePosition() == (list.size())
                        && mlv_zp.getChildCount() > 0) {
                    // 判断滚动到底部
                    int curcount = mlv_zp.getLastVisiblePosition()
                            - mlv_zp.getFirstVisiblePosition();
                    // curcount converts the last visible position into a child index. If that
                    // child's bottom matches the list's inner bottom, the footer is fully shown.
                    // State 5 and !loading limit this to lists that may have more data and no
                    // pending request.
                    if (mlv_zp.getChildAt(curcount).getBottom() == mlv_zp
                            .getBottom() - mlv_zp.getPaddingBottom()
                            && curLvDataState == 5
                            && !loading) {// 根据listview数据状态处理
                        // The page is advanced before the request. loadNetData rolls it back when
                        // the page is not received.
                        pageIndex++;
                        mlv_zp.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        loadNetData(pageIndex, 3);
                    }

                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 with action 2, so the list is replaced rather than
        // appended, and the state and footer are recomputed from that page.
        pageIndex = 1;
        loadNetData(pageIndex, 2);

    }

}
