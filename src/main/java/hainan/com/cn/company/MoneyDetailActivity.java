/*
 * Shows a paged list for the signed-in user: the type-0 detail list or, for any other "type"
 * intent extra, the purchase records, with the type choosing both the title and the endpoint.
 * onCreate binds the views, and initData then builds the adapter over the shared list and requests
 * page 1. Pull-to-refresh and reaching the bottom of the list both go through loadNetData, whose
 * callback replaces or appends rows and sets curLvDataState. The scroll listener and the callback
 * share pageIndex, loading and curLvDataState, so a load-more starts only in state 5 while no
 * request is pending.
 */
package hainan.com.cn.company;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.company.adapter.MoneyDetailAdapter;
import hainan.com.cn.dao.MoneyDetailDao;
import hainan.com.cn.user.entity.BuyRecordsEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直币明细 / 购买记录
 */
public class MoneyDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener{

    private Context context;
    private TextView left_btn;
    private TextView mid_txt;
    private SwipeRefreshLayout msrl_contact;//下拉刷新
    private ListView mlv_contact;
    /**
     * Read from the "type" intent extra in initData, defaulting to 0, before the adapter and the
     * endpoint use it.
     */
    private int type=0;//0表示直币明细，其他表示购买记录
    /**
     * 1-based page number sent as pageNo; load-more raises it before requesting, and failure paths
     * lower it again.
     */
    private int pageIndex = 1;
    /**
     * Set true just before a request is sent and cleared on every callback path and on the offline
     * path, so a second load-more cannot start while one is pending.
     */
    private boolean loading=false;//正在加载中
    private List<BuyRecordsEnity> list = new ArrayList<BuyRecordsEnity>();
    private MoneyDetailAdapter adapter;
    private View footer_view;// 底部布局
    private TextView footer_textview;// 底部布局下的文本显示
    private ProgressBar footer_progressbar;// 底部布局中的进度圈
    /**
     * Only state 5 lets onScrollStateChanged fetch another page; 4 and 6 stop further loading.
     */
    private int curLvDataState;//当前列表数据状态：4为已全部加载，5为可加载更多，6为无数据
    private View ll_moneydetail_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneydetail);
        context = this;
        initView();
        initData();
    }

    private void initData() {
        type = getIntent().getIntExtra("type",0);
        if(type==0){
            mid_txt.setText("直币明细");
        }else{
            mid_txt.setText("购买记录");
        }
        // The adapter is given this same list instance, and rows are changed in place followed by
        // notifyDataSetChanged, so the field must keep pointing to this list.
        adapter = new MoneyDetailAdapter(list, context,type);
        mlv_contact.setAdapter(adapter);
        // Action 1 is the initial load, which replaces the list contents in the callback.
        loadNetData(pageIndex, 1);
    }

    private void initView() {
        left_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
        left_btn.setOnClickListener(this);
        mid_txt = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_list);
        SwipeRefUtils.srlSetting(msrl_contact);
        ll_moneydetail_null = findViewById(R.id.ll_moneydetail_null);
        initPullToRefreshListView();
    }

    /**
     * 初始化下拉listview
     */
    public void initPullToRefreshListView() {
        // 这里初始化刷新布局
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // Added after the data rows, so the footer sits at position list.size(); the bottom check
        // in onScrollStateChanged relies on this.
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
    }

    /**
     * listview_action is 1 for the initial load, 2 for refresh and 3 for load-more; the request
     * takes pageNo from the pageIndex field.
     */
    private void loadNetData(final int index, final int listview_action) {
        if (!AppManager.isNetworkConnected(context)) {
            // Offline leaves the state at 5, so scrolling to the bottom again can retry.
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            loading = false;
            // Undoes the page step taken for load-more: a load-more that raised pageIndex to 3
            // returns it to 2, while a first load goes 1 to 0 and is clamped back to 1.
            pageIndex--;
            if (pageIndex < 1)
                pageIndex = 1;
            return;
        }
        loading = true;
        String url;
        // Type 0 uses the first endpoint and any other value the second; both take the same
        // parameters.
        if(type==0){
            url = "http://boss.example/orderList/getPayPackageRMBHistoryForBoss.do";
        }else{
            url = "http://boss.example/orderList/getPayPackageHistoryForBoss.do";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        params.put("pageNo", pageIndex+"");
        params.put("pageSize", "10");
        MoneyDetailDao.getListInfo(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // The callback can report a timeout by passing this string as data instead of a
                // list; it must be checked before the cast below.
                if (data.toString().equals("网络请求超时")) {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                    // Page 1 stays at 1, so a timed-out refresh or first load still requests page
                    // 1 next time.
                    if (pageIndex > 1)
                        pageIndex--;
                    ll_moneydetail_null.setVisibility(View.GONE);
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    return;
                }
                // The callback is expected to deliver a list of BuyRecordsEnity whenever the data
                // is not the timeout string.
                List<BuyRecordsEnity> temp = (List<BuyRecordsEnity>) data;
                if(temp.size()>0){
                    switch (listview_action){
                        case 1://初始化数据
                        case 2://下拉刷新
                            list.clear();
                            list.addAll(temp);
                            adapter.notifyDataSetChanged();
                            break;
                        case 3://加载更多数据
                            list.addAll(temp);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    // Ten is the page size sent in the request: for example, 7 rows means no
                    // further page (state 4), and exactly 10 means another page may exist (state
                    // 5).
                    if (temp.size() < 10) {
                        curLvDataState = 4;
                        footer_textview.setText("已全部加载");
                    } else if (temp.size() == 10) {
                        curLvDataState = 5;
                        footer_textview.setText("加载更多");
                    }
                    ll_moneydetail_null.setVisibility(View.GONE);
                    msrl_contact.setVisibility(View.VISIBLE);
                }else {
                    // An empty first page swaps the list area for the empty view; an empty later
                    // page, such as page 3 after exactly 20 rows, only marks the list as fully
                    // loaded.
                    if (pageIndex == 1) {
                        curLvDataState = 6;
                        footer_textview.setText("暂无数据");
                        ll_moneydetail_null.setVisibility(View.VISIBLE);
                        msrl_contact.setVisibility(View.GONE);
                    } else {
                        curLvDataState = 4;
                        footer_textview.setText("加载完毕");
                    }
                }
                // Runs after both the filled and the empty case, ending the footer spinner, the
                // loading flag and the pull-to-refresh animation.
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                SwipeRefUtils.setStopRefreshing(msrl_contact);
            }

            @Override
            public void failed(Object data) {
                // On failure the spinners stop, the loading flag is cleared and the page is rolled
                // back so it is retried next time.
                footer_textview.setText(getString(R.string.http_exception_error));
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                // curLvDataState is left as it was, so after a failed load-more it is still 5 and
                // a later scroll to the bottom retries the same page.
                if (pageIndex > 1)
                    pageIndex--;
                SwipeRefUtils.setStopRefreshing(msrl_contact);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comm_top_bar_left_btn://返回
                finish();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // The last visible position equals list.size() only when the footer row is
                // showing; with 10 rows the footer is position 10.
                if (mlv_contact.getLastVisiblePosition() == list.size() && mlv_contact.getChildCount() > 0) {
                    int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                    // curcount is the child index of the last visible row; its bottom matching the
                    // list's inner bottom means the footer is fully shown.
                    if (mlv_contact.getChildAt(curcount).getBottom() == (mlv_contact.getBottom() - mlv_contact.getPaddingBottom())) {
                        if (curLvDataState != 5 || loading)
                            return;
                        // 当滑到底部时自动加载
                        pageIndex++;
                        mlv_contact.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        loadNetData(pageIndex, 3);
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the callback replace the list (action 2) and treat an empty
        // result as having no data.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }
}
