/*
 * Shows a boss's paged list of interviews, fetched ten at a time from the interview service into a
 * ListView whose footer also shows the load-more status. Three paths call loadPosNetData. The
 * first is the first load in onCreate, or a reload in onResume when stored flag 41 reads "true"
 * (action 1). The second is swipe-to-refresh (action 2), and the third is reaching the fully
 * visible footer while scrolling (action 3). These paths share pageIndex, loading and
 * curLvDataState: only state 5 lets a scroll fetch the next page, 4 means every page is loaded and
 * 6 means the first page came back empty. Tapping a row opens one of two interview screens, chosen
 * by its status.
 */
package hainan.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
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
import hainan.com.cn.company.adapter.WaitInterviewAdapter;
import hainan.com.cn.dao.InterViewDao;
import hainan.com.cn.user.entity.InterViewEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待面试界面
 */
public class WaitInterviewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

    private ListView listview;
    private WaitInterviewAdapter adapter;
    /**
     * Rows shown by the ListView. The same list object is handed to the adapter in initView and
     * then changed in place, and each change is followed by notifyDataSetChanged.
     */
    private List<InterViewEnity> list = new ArrayList<>();

    /**
     * Footer state read by onScrollStateChanged: 5 allows the next page to be requested, 4 means
     * no further pages, 6 means the first page was empty.
     */
    private  int curLvDataState;
    private Context context;

    /**
     * One-based page number sent as pageNo. It is advanced before a load-more and reset to 1 on
     * refresh or on a flagged resume.
     */
    private  int pageIndex = 1;

    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;

    private SwipeRefreshLayout msrl_contact;
    /**
     * True while a request is in flight, so a second scroll to the bottom cannot start an
     * overlapping load-more.
     */
    private  boolean loading = false;

    private TextView text_name;
    private TextView text_name_title;
    //提示
    private View lineaContent;//主内容布局
    private View lineaEmpty;//空布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_wait_interview);
        // context must be set before initView, which uses it for the footer inflater and the
        // adapter.
        context=this;
        initView();
        loadPosNetData(pageIndex, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flag 41 set to "true" asks for a full reload. It is written back to "false" first, so
        // each setting causes one reload.
        if("true".equals(SharedPreferencesKeeper.readInfomation(context, 41)))
        {
            SharedPreferencesKeeper.writeInfomation(context, 41,"false");
            pageIndex = 1;
            loadPosNetData(pageIndex, 1);
        }
    }

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(R.string.wait_interview);
        Button btRight = (Button) findViewById(R.id.comm_top_bar_right_btn);
        btRight.setVisibility(View.VISIBLE);
        btRight.setBackgroundResource(R.mipmap.img_interview_rt);
        btRight.setOnClickListener(this);
        findViewById(R.id.bt_find_pos).setOnClickListener(this);


        lineaContent = findViewById(R.id.linea_content);
        lineaEmpty = findViewById(R.id.linea_empty);
        text_name_title= (TextView) findViewById(R.id.text_name_title);

        // Inflated with no parent, so the footer gets its layout params from the ListView when it
        // is added.
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);

        listview = (ListView)findViewById(R.id.list_wait);
        listview.setOnItemClickListener(this);
        // The footer is added before setAdapter, which ListView requires on releases before API
        // 19. With no header views, the footer's position equals list.size(), and both
        // onScrollStateChanged and onItemClick rely on that.
        listview.addFooterView(footer_view);
        adapter = new WaitInterviewAdapter(context,list);
        listview.setAdapter(adapter);
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        msrl_contact.setOnRefreshListener(this);
        listview.setOnScrollListener(this);

        text_name= (TextView) findViewById(R.id.text_name);
        // Greeting for the empty layout, using the name stored under key 10.
        text_name.setText("尊敬的Boss "+SharedPreferencesKeeper.readInfomation(context,10)+"\n您近期没有面试安排");
    }



    /**
     * Requests the page held in the field pageIndex and applies the result by listview_action: 1
     * and 2 replace the list, 3 appends to it. Every path ends by stopping the refresh spinner,
     * hiding the footer progress bar and clearing loading.
     */
    public void loadPosNetData(int index , final  int listview_action)
    {
        //判断是否网络可用
        if(!AppManager.isNetworkConnected(context))
        {
            // With no network the footer offers a retry (state 5) and the page step is undone. On
            // a first load pageIndex goes from 1 to 0 and is clamped back to 1.
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            loading = false;
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            if(--pageIndex< 1)
            {
                pageIndex = 1;
            }
        }else{
            // loading stays true until success or failed runs. failed also rolls back the page
            // advanced for load-more.
            loading = true;
            String url = "http://api.jobboard.example/interview/getBossInterviewListByBossId.do";
            HashMap<String,String> params = new HashMap<>();
            // bossId comes from stored key 2. pageSize "10" must match the 10 that temp.size() is
            // compared with below.
            params.put("bossId", SharedPreferencesKeeper.readInfomation(context,2));
            params.put("pageNo", pageIndex + "");
            params.put("pageSize", "10");
            InterViewDao.getDataInfo(1, url, params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    // A body of exactly "0" is treated as a failed request and only changes the
                    // footer text.
                    if (!"0".equals(data.toString())) {
                        try {
                            JSONObject object = new JSONObject(data.toString());
                            List<InterViewEnity> temp = new ArrayList<>();
                            // Rows are applied only when code is 0; any other code leaves the list
                            // and footer state as they were. A missing key throws JSONException,
                            // which is logged, and because temp is never applied the list is also
                            // left unchanged.
                            if (object.getInt("code") == 0) {
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject job = array.getJSONObject(i);
                                    InterViewEnity enity = new InterViewEnity();
                                    enity.setPos_name(job.getJSONObject("positionDTO").getString("postName"));
                                    enity.setUser_name(job.getString("userName"));
                                    enity.setPersonId(job.getInt("personId"));
                                    enity.setPosId(job.getJSONObject("positionDTO").getInt("posId"));
                                    enity.setInterViewAddress(job.getString("interViewAddress"));
                                    enity.setUser_photo("http://media.jobboard.example/" + job.getString("userPhoto"));
                                    enity.setInterViewStatus(job.getInt("interViewStatus"));
                                    enity.setInterview_id(job.getString("id"));
                                    enity.setInterViewDay(job.getString("interViewDay"));
                                    enity.setInterViewHour(job.getString("interViewHour"));
                                    enity.setInterViewYear(job.getString("interViewYear"));
                                    enity.setInterViewMonth(job.getString("interViewMonth"));
                                    temp.add(enity);
                                }

                                // The response's count field, not the size of this page, is shown
                                // in the highlighted title.
                                String title = "尊敬的Boss" + SharedPreferencesKeeper.readInfomation(context, 10) + "，您好，近期您有<font color='#47bbe6'>" + object.getInt("count") + "</font>个面试安排";
                                text_name_title.setText(Html.fromHtml(title));

                                if (temp.size() > 0) {
                                    lineaEmpty.setVisibility(View.GONE);
                                    lineaContent.setVisibility(View.VISIBLE);
                                    switch (listview_action) {
                                        case 1: //初始化加载
                                        case 2: //刷新
                                            list.clear();
                                            list.addAll(temp);
                                            adapter.notifyDataSetChanged();
                                            break;
                                        case 3: //上拉加载下一页
                                            list.addAll(temp);
                                            adapter.notifyDataSetChanged();
                                            break;
                                        default:
                                            break;
                                    }
                                    //判断上拉刷新状态
                                    if (temp.size() < 10) {
                                        //加载现有数据
                                        curLvDataState = 4;
                                        // A page shorter than 10 rows ends paging. With 23
                                        // interviews, pages 1 and 2 return 10 rows each and keep
                                        // state 5, and page 3 returns 3 rows and sets state 4.
                                        footer_textview.setText("已全部加载");
                                    } else if (temp.size() == 10) {
                                        //加载更多数据
                                        curLvDataState = 5;
                                        footer_textview.setText("加载更多");
                                    }
                                } else {
                                    // An empty first page swaps in the empty layout. An empty
                                    // later page, as when the total is an exact multiple of 10
                                    // (for example 20 rows, then 0), only marks paging finished.
                                    if (pageIndex == 1) {
                                        lineaEmpty.setVisibility(View.VISIBLE);
                                        lineaContent.setVisibility(View.GONE);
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

                    }else
                    {
                        curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                    }
                    //停止刷新
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                }

                @Override
                public void failed(Object data) {
                    // State 5 lets the user scroll again to retry. Only a load-more rolls
                    // pageIndex back, because refresh and the first load already request page 1.
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                    if (listview_action == 3 && --pageIndex < 1) {
                        pageIndex = 1;
                    }
                }
            });
        }

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case  R.id.comm_top_bar_right_btn:
                startActivity(new Intent(context, GetInterviewActivity.class));
                break;
            case  R.id.bt_find_pos:
                startActivity(new Intent(context,CompanyMainActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer shares the ListView's click listener. Its position is list.size(), so
        // list.get would throw without this check.
        if (view != footer_view) {
            InterViewEnity enity = list.get(position);
            // Status 1 or 2 opens this package's InterViewActivity with the position, interview
            // and person ids. Any other status opens the user-side InterViewActivity with only the
            // interview id.
            if(enity.getInterViewStatus()==1||enity.getInterViewStatus()==2)
            {
                Intent intent = new Intent(context, InterViewActivity.class);
                intent.putExtra("flag",1);
                intent.putExtra("bossPosId",enity.getPosId());
                intent.putExtra("id", enity.getInterview_id());
                intent.putExtra("userId",list.get(position).getPersonId());
                intent.putExtra("userName",list.get(position).getUser_name());
                startActivity(intent);
            }else {
                Intent intent = new Intent(context, hainan.com.cn.user.activity.InterViewActivity.class);
                intent.putExtra("interview_id", enity.getInterview_id());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 and replaces the whole list (action 2).
        pageIndex = 1;
        loadPosNetData(pageIndex, 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE:
                // With no header views, a last visible position equal to list.size() means the
                // footer is on screen.
                if (listview.getLastVisiblePosition() == list.size()) {
                    if (listview.getChildCount() > 0) {
                        //获取当前屏幕的最后一个Item位置
                        int curcount = listview.getLastVisiblePosition() - listview.getFirstVisiblePosition();
                        // The footer must sit flush with the bottom edge inside the padding, so a
                        // partly shown footer does not start a load.
                        if (listview.getChildAt(curcount).getBottom() == listview.getBottom() - listview.getPaddingBottom()) {
                            if (curLvDataState == 5 && !loading) {
                                // pageIndex is advanced before the request. A request with no
                                // network or a failed request rolls it back.
                                pageIndex ++;
                                listview.setTag(Integer.valueOf(7));
                                footer_textview.setText("载入中...");
                                footer_progressbar.setVisibility(View.VISIBLE);
                                loadPosNetData(pageIndex, 3);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Required by OnScrollListener; paging is driven only by scroll-state changes.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

}
