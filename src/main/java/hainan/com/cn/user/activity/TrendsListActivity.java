/*
 * Shows the signed-in person's trends as a paged list of ten items per request. It supports
 * pull-to-refresh, loads the next page automatically once the footer row is fully in view, and
 * opens PostDetailActivity when an item is tapped. onCreate builds the views, and
 * initPullToRefreshListView wires the list and makes the first request. Every load goes through
 * loadNetData, whose callbacks fill the shared list, update the footer and set curLvDataState and
 * loading. onScrollStateChanged reads those two fields to decide whether another page may be
 * requested, and pageIndex is the page number actually sent.
 */
package hainan.com.cn.user.activity;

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
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.dao.TrendsListDao;
import hainan.com.cn.user.adapter.TrendsListAdapter;
import hainan.com.cn.user.entity.TrendEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrendsListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;

    private SwipeRefreshLayout msrl_contact;
    private ListView mlv_contact;
    private TrendsListAdapter adapter;
    /**
     * Backing list handed to TrendsListAdapter. It is cleared, refilled or appended in place,
     * followed by notifyDataSetChanged, and item clicks index into it directly.
     */
    private List<TrendEntity> list = new ArrayList<TrendEntity>();
    /**
     * Page number sent as pageNo. It starts at 1, is raised by the scroll handler before a
     * next-page load, and is reset to 1 by refresh and by tapping the empty view. It is lowered
     * again when a load cannot run.
     */
    private int pageIndex = 1;

    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * Set by the load paths: 5 after a full page or an error, 4 when the last page was reached,
     * and 6 when the first page came back empty. Only 5 lets scrolling request another page.
     */
    private int curLvDataState;
    private View footer_view;
    /**
     * True while a request is in flight, so the scroll handler cannot send a second next-page
     * request on top of it.
     */
    private boolean loading = false;
    private Activity activity;
    private View have_no_data;
    private TextView have_no_data_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trend_list_ui);
        activity=this;
        initViews();
    }

    private void initViews() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(getString(R.string.trends));

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView)findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        have_no_data = findViewById(R.id.have_no_data);
        have_no_data.setOnClickListener(this);
        have_no_data_txt = (TextView) findViewById(R.id.have_no_data_txt);
        initPullToRefreshListView();
    }

    /**
     * 初始化PullListView
     */
    public void initPullToRefreshListView(){
        // The footer is inflated without a parent and added before setAdapter, which older
        // ListView versions require for footer views.
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        adapter = new TrendsListAdapter(list,activity);
        mlv_contact.setAdapter(adapter);
        mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is also a row, at position list.size(). Skipping it keeps
                // list.get(position) within the loaded items.
                if(view != footer_view){
                    Intent intent = new Intent(activity,PostDetailActivity.class);
                    intent.putExtra("posId",list.get(position).getPosId());
                    intent.putExtra("userId",list.get(position).getBossId());
                    intent.putExtra("posName",list.get(position).getName());
                    startActivity(intent);
                }
            }
        });
        // The first load uses action 1, which replaces the list contents.
        loadNetData(pageIndex, 1);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 with action 2, which replaces the list just as action 1 does.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}



    private  static  final int IDLE =0;
    private  static  final int TOUCH_SCROLL = 1;
    private   static final int FLING = 2;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /**滑到最后一条时自动加载更多*/
        switch (scrollState) {
            case IDLE:
                // With no header views the footer sits at position list.size(), so this holds when
                // the footer is the last visible row. For example, with 20 items loaded it becomes
                // true once position 20 is visible.
                if (mlv_contact.getLastVisiblePosition() == list.size()
                        && mlv_contact.getChildCount() > 0) {
                    // Child views are indexed from the first visible row, so this difference is
                    // the footer's child index. For example, first visible 14 and last visible 20
                    // give child 6.
                    int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                    // A load starts only when the footer's bottom edge matches the list's bottom
                    // minus its bottom padding.
                    if (mlv_contact.getChildAt(curcount).getBottom()
                            == mlv_contact.getBottom() - mlv_contact.getPaddingBottom()) {
                        if (curLvDataState == 5 && !loading) {
                            // pageIndex is raised before the call because loadNetData sends the
                            // field, not its argument. The failure and no-network paths step it
                            // back.
                            pageIndex++;
                            mlv_contact.setTag(7);
                            footer_textview.setText("载入中...");
                            footer_progressbar.setVisibility(View.VISIBLE);
                            loadNetData(pageIndex, 3);
                        }
                    }
                }
                break;

            case TOUCH_SCROLL:
                break;

            case FLING:
                break;

            default:
                break;
        }
    }


    public void loadNetData(int pageNo,final int listview_action){
        // Without a connection no request is made. The state becomes 5 so a later scroll can
        // retry, and pageIndex is stepped back, clamped at 1, which undoes a scroll's increment.
        // An initial load at page 1 stays at 1.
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
        // The pageNo argument is not read; pageIndex is what gets sent. The fixed page size of 10
        // is what the size checks in the callback rely on.
        params.put("pageNo", pageIndex+"");
        params.put("pageSize", "10");
        params.put("personId", SharedPreferencesKeeper.readInfomation(activity, 2));
        TrendsListDao.getDataInfo(1,"http://hiring.example/history/getPersonalHistoryListByPage.do", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // The callback reports a timeout as this exact string in data. In that case
                // refreshing is stopped and loading is cleared so scrolling can retry.
                if (data.toString().equals("网络请求超时")) {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                }else {
                    // Any data other than the timeout string is cast to a list of TrendEntity.
                    List<TrendEntity> temp = (List<TrendEntity>) data;
                    if (temp.size() > 0) {
                        have_no_data.setVisibility(View.GONE);
                        // Actions 1 (first load or empty-view retry) and 2 (pull refresh) replace
                        // the list, while 3 (scroll load) appends the new page.
                        switch (listview_action) {
                            case 1:
                                list.clear();
                                list.addAll(temp);
                                adapter.notifyDataSetChanged();
                                break;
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
                        // A page shorter than 10 is treated as the last one (state 4), and exactly
                        // 10 means more may follow (state 5). A page longer than 10 matches
                        // neither branch and leaves the state and footer text as they were.
                        if (temp.size() < 10) {
                            curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else if (temp.size() == 10) {
                            curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }
                    }else {
                        // An empty reply on page 1 shows the empty view, which reloads page 1 when
                        // tapped. On later pages it only marks the end of the list.
                        if(pageIndex == 1){
                            have_no_data.setVisibility(View.VISIBLE);
                            have_no_data_txt.setText("暂时没有新的消息通知哦");
                            curLvDataState = 6;
                            footer_textview.setText("暂无数据");
                        }else {
                            curLvDataState = 4;
                            footer_textview.setText("加载完毕");
                        }
                    }
                    // Every non-timeout reply ends here, stopping the refresh spinner and clearing
                    // loading so a later scroll or refresh can run.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                }
            }

            @Override
            public void failed(Object data) {
                // The failure path resets loading and hides the footer spinner so scrolling can
                // retry.
                SwipeRefUtils.setStopRefreshing(msrl_contact);
                curLvDataState = 5;
                footer_textview.setText(getString(R.string.http_exception_error));
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                // Only a scroll load (action 3) steps pageIndex back, so the next scroll asks for
                // the same page again. For example, a failed request for page 3 leaves pageIndex
                // at 2, and the next scroll raises it back to 3.
                if (listview_action == 3 && --pageIndex < 1) {
                    pageIndex = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 返回
            case  R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.have_no_data:
                // Tapping the empty view reloads from page 1 as a first load.
                pageIndex = 1;
                loadNetData(pageIndex, 1);
                break;
        }
    }
}
