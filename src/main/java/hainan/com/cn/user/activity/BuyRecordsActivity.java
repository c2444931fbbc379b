/*
 * Shows the user's purchase records as a paged list: onCreate builds the views and requests the
 * first page, and scrolling to the footer requests the next page when the last result left more to
 * load. loadPosNetData posts pageNo, a page size of 10 and the stored user id, parses each record
 * into a BuyRecordsEnity, and either replaces or extends the list the adapter shows. The fields
 * pageIndex, curLvDataState and loading are shared by the scroll listener and the request
 * callbacks, and together decide whether another page may be requested. When the intent extra flag
 * is 1, a payment dialog is shown over the list first.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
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
import hainan.com.cn.common.view.CustomDialogPay;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.user.adapter.BuyRecordsAdapter;
import hainan.com.cn.user.entity.BuyRecordsEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已购服务
 */
public class BuyRecordsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private Context context;
    private SwipeRefreshLayout sr_list;
    private ListView lv_records;

    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;

    /**
     * Page number sent as pageNo on the next request; it starts at 1, is moved back when no
     * request can be made or a load-more request fails, and is clamped so it never drops below 1.
     */
    private int pageIndex = 1;
    /**
     * Footer state set by the request callbacks: 4 means every record is loaded, 5 means a further
     * page may exist or the last attempt failed, and 6 means the first page was empty. Only 5 lets
     * scrolling fetch another page.
     */
    private int curLvDataState;//ListView当前的状态
    /**
     * True while a request is in flight, so an idle scroll cannot start a second load before the
     * first one answers.
     */
    private boolean loading = false;

    private View ll_records_content;
    private TextView toast_txt;
    private View ll_records_null;

    private List<BuyRecordsEnity> list = new ArrayList<>();
    private BuyRecordsAdapter adapter;

    /**
     * Intent extra read in initView; the value 1 opens the payment dialog.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_records);
        initTop("购买记录");
        context = this;
        initView();
    }

    private void initView() {
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            final CustomDialogPay dialogPay = new CustomDialogPay(context);
            dialogPay.show();
            dialogPay.setOKclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPay.dismiss();
                }
            });

        }
        ll_records_content = findViewById(R.id.ll_records_content);
        ll_records_null = findViewById(R.id.ll_records_null);
        toast_txt = (TextView) findViewById(R.id.toast_txt);
        sr_list = (SwipeRefreshLayout) findViewById(R.id.sr_list);
        lv_records = (ListView) findViewById(R.id.lv_records);

        SwipeRefUtils.srlSetting(sr_list);
        sr_list.setOnRefreshListener(this);
        lv_records.setOnScrollListener(this);


        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        lv_records.addFooterView(footer_view);//添加底部视图  必须在setAdapter前
        lv_records.setOnItemClickListener(this);

        adapter = new BuyRecordsAdapter(list, context);
        lv_records.setAdapter(adapter);

        // Initial load; action 1 replaces the list contents with the first page.
        loadPosNetData(pageIndex, 1);
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://当屏幕停止滚动时
                // The footer sits at adapter position list.size(), so this holds when the footer
                // is the last visible row. With 10 records in positions 0 to 9, the footer is
                // position 10. The child-count check keeps an empty list from being inspected.
                if (lv_records.getLastVisiblePosition() == (list.size()) && lv_records.getChildCount() > 0) {
                    //判断是否已经达到List的底部
                    int curcount = lv_records.getLastVisiblePosition() - lv_records.getFirstVisiblePosition();//当前页中可见的个数
                    //获取最后一项的view，判断是否在屏幕上可见。
                    if (lv_records.getChildAt(curcount).getBottom() == lv_records.getBottom() - lv_records.getPaddingBottom()) {
                        // The footer row must end flush with the list's inner bottom edge, and
                        // only state 5 with no request running may continue. pageIndex is raised
                        // before the call so the request asks for the next page, and the failure
                        // paths lower it again.
                        if (curLvDataState == 5 && !loading) {//无异常时
                            pageIndex++;
                            lv_records.setTag(7);
                            footer_textview.setText("载入中...");
                            footer_progressbar.setVisibility(View.VISIBLE);
                            loadPosNetData(pageIndex, 3);
                        }
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING://当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时。

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://当用户开始触摸屏幕并且移动手指，手指未离开屏幕时

                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 列表项点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the footer row are ignored, and record rows have no click action here.
        if (view == footer_view) {
            return;
        }

    }


    /**
     * 加载购买记录；listview_action 为 1、2 时替换列表，为 3 时追加到列表末尾
     */
    public void loadPosNetData(int index, final int listview_action) {
        // Without a network no request is sent. The state is set to 5 so a later scroll can retry,
        // and pageIndex is moved back so the retry asks for the same page. A first-page load goes
        // to 0 here and is clamped back to 1.
        if (!AppManager.isNetworkConnected(context)) {//网络异常时
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(sr_list);
            footer_progressbar.setVisibility(View.GONE);
            loading = false;
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            return;
        }
        loading = true;

        String requestURL = "http://api.recruit.example/resuOrder/getResumeOrderList.do";
        HashMap<String, String> parmas = new HashMap<>();
        // The page number is read from the pageIndex field, which callers set before calling, and
        // not from the index argument.
        parmas.put("pageNo", "" + pageIndex);
        // The callback compares each page's record count with this size of 10 to decide whether
        // more pages may exist.
        parmas.put("pageSize", "10");
        parmas.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        CommonGetDataDao.getDataInfo(1, requestURL, parmas, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // A payload of "0" is handled as a request error, and only the footer text
                // changes.
                if (!data.toString().equals("0")) {
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        List<BuyRecordsEnity> list_json = new ArrayList<BuyRecordsEnity>();
                        // Records are read only when code is 0. Any other code leaves the list and
                        // footer state unchanged, but the spinner and loading flag are still reset
                        // below.
                        if (object.getInt("code") == 0) {
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                BuyRecordsEnity buyRecordsEnity = new BuyRecordsEnity();
                                buyRecordsEnity.setRecordsName(obj.getString("orderName"));
                                buyRecordsEnity.setRecordsTime(obj.getString("createDate"));
                                buyRecordsEnity.setStartTime(obj.getString("startDate"));
                                buyRecordsEnity.setEndTime(obj.getString("endDate"));
                                buyRecordsEnity.setStatus(obj.getInt("status"));
                                list_json.add(buyRecordsEnity);
                            }

                            // The heading shows the server's count field inside a font tag, so
                            // Html.fromHtml renders that number in color.
                            String title = "您一共购买<font color='#f94a4a'>" + object.getInt("count") + "</font>个服务项目";
                            toast_txt.setText(Html.fromHtml(title));

                            if (list_json.size() > 0) {
                                ll_records_content.setVisibility(View.VISIBLE);
                                ll_records_null.setVisibility(View.GONE);
                                switch (listview_action) {
                                    case 1:
                                    case 2:
                                        list.clear();
                                        list.addAll(list_json);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 3:
                                        list.addAll(list_json);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }
                                // A short page ends paging. With 23 records, pages 1 and 2 return
                                // 10 each and keep state 5. Page 3 returns 3 and sets state 4, so
                                // scrolling stops requesting.
                                if (list_json.size() < 10) {//说明已经全部下载完毕
                                    curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                } else if (list_json.size() == 10) {//可能还有更多数据
                                    curLvDataState = 5;
                                    footer_textview.setText("加载更多");
                                }
                            } else {
                                // An empty result on the first page swaps in the empty-records
                                // layout; on a later page it only marks the end of the data.
                                if (BuyRecordsActivity.this.pageIndex == 1) {
                                    ll_records_content.setVisibility(View.GONE);
                                    ll_records_null.setVisibility(View.VISIBLE);
                                    curLvDataState = 6;
                                    footer_textview.setText("暂无数据");

                                } else {
                                    curLvDataState = 4;
                                    footer_textview.setText("加载完毕");

                                }

                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                }
                // This runs for every success payload, including other codes and JSON errors, so
                // the spinner always stops and loading is cleared.
                SwipeRefUtils.setStopRefreshing(sr_list);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void failed(Object data) {
                curLvDataState = 5;
                footer_textview.setText(getString(R.string.http_exception_error));
                SwipeRefUtils.setStopRefreshing(sr_list);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                // Only a failed load-more moves pageIndex back, so the next scroll asks for the
                // same page again. For example, a failure on page 3 leaves pageIndex at 2, and the
                // next scroll raises it back to 3.
                if (listview_action == 3 && --pageIndex < 1) {
                    pageIndex = 1;
                }
            }
        });


    }
}
