/*
 * Shows a paged list of interview invitations fetched for the person id in preference slot 2, with
 * ten per page. initView builds the list with a footer row and loads page 1. Pull-to-refresh and
 * onResume reload page 1 with action 2, and stopping the scroll at the bottom requests the next
 * page with action 3, which is appended. loadPosNetData parses each reply into InterViewEnity
 * items kept in list, which the adapter was given, then sets curLvDataState and the footer text;
 * that state and the loading flag together decide whether another page may be asked for. Tapping a
 * row opens InterViewActivity with that invitation's id.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import hainan.com.cn.dao.InterViewDao;
import hainan.com.cn.user.adapter.UserInterviewAdapter;
import hainan.com.cn.user.entity.InterViewEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInterviewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Handed to UserInterviewAdapter once and afterwards only cleared and added to, never
     * reassigned, so notifyDataSetChanged reflects every change made here.
     */
    private List<InterViewEnity> list = new ArrayList<>();
    private ListView listview;
    /**
     * Footer row under the list that shows paging status text and a spinner; onItemClick ignores
     * taps on it.
     */
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private UserInterviewAdapter adapter;
    private Context context;
    /**
     * 1-based page number sent as pageNo. It is raised before a load-more request and lowered
     * again when there is no network or the load-more fails, so a retry asks for the same page.
     */
    private int pageIndex = 1;
    private SwipeRefreshLayout msrl_contact;
    private TextView tvTile;
    private TextView tvName;
    private View lineaContent;
    private View lineaEmpty;
    /**
     * Footer state read by onScrollStateChanged, where only 5 lets a load-more start. It becomes 5
     * after a full page of 10, with no network, or after an error reply. It becomes 4 after a
     * short page or an empty page past page 1, and 6 when page 1 is empty.
     */
    private int curLvDataState;
    /**
     * True while a request is in flight, so the scroll listener cannot start a second load-more
     * until a callback clears it.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wait_interview);
        context = this;
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tvTitle.setText(R.string.get_interview);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.bt_find_pos).setOnClickListener(this);

        tvTile  = (TextView) findViewById(R.id.text_name_title);
        tvName= (TextView) findViewById(R.id.text_name);
        // Greeting for the empty view, built from preference slot 10; it is only visible once page
        // 1 comes back empty.
        tvName.setText("尊敬的牛人 "+SharedPreferencesKeeper.readInfomation(context, 10)+"\n您还没有收到面试邀请");
        lineaContent= findViewById(R.id.linea_content);
        lineaEmpty = findViewById(R.id.linea_empty);
        lineaContent.setVisibility(View.VISIBLE);
        lineaEmpty.setVisibility(View.GONE);

        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        listview = (ListView) findViewById(R.id.list_wait);
        // Added before setAdapter, so the footer sits at position list.size(), the position
        // onScrollStateChanged checks for.
        listview.addFooterView(footer_view);
        listview.setOnItemClickListener(this);
        adapter = new UserInterviewAdapter(context, list);
        listview.setAdapter(adapter);
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        msrl_contact.setOnRefreshListener(this);
        listview.setOnScrollListener(this);
        // The first load uses action 1, which, like a refresh, replaces the list contents.
        loadPosNetData(pageIndex,1);
    }

    /**
     * The index argument is not read; the request sends the field pageIndex, so callers set that
     * field first. listview_action decides how a page is merged: 1 and 2 replace list, 3 appends
     * to it.
     */
    public void loadPosNetData(int index, final int listview_action) {
        if (!AppManager.isNetworkConnected(context)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            loading = false;
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            // Load-more raised pageIndex before calling, so offline it drops back, clamped at 1:
            // asking for page 3 leaves 2, while a first load at 1 goes to 0 and is clamped back to
            // 1.
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
        } else {
            loading = true;
            String url = "http://api.recruit.example/interview/getALLBossInterviewListByUserId.do";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("personId",  SharedPreferencesKeeper.readInfomation(context, 2));
            params.put("pageNo", pageIndex + "");
            params.put("pageSize", 10 + "");
            InterViewDao.getDataInfo(1, url, params, new BaseCallBack() {
                @Override
                public void success(Object result) {
                    if(!"0".equals(result.toString())) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            ArrayList<InterViewEnity> temp = new ArrayList<InterViewEnity>();
                            // Rows are parsed and applied only when code is 0; any other code
                            // leaves the list and footer text unchanged, though the spinner and
                            // loading flag are still reset below.
                            if(object.getInt("code")==0){
                                JSONArray data= object.getJSONArray("data");
                                for(int i=0;i<data.length();i++){
                                    JSONObject obj= data.getJSONObject(i);
                                    InterViewEnity entity  = new InterViewEnity();
                                    // Each entry must contain positionDTO.myCompanyDTO.myUsers. A
                                    // missing key throws JSONException, and because temp is
                                    // applied only after the loop, the whole page is dropped.
                                    JSONObject job= obj.getJSONObject("positionDTO").getJSONObject("myCompanyDTO");
                                    entity.setPos_name(job.getString("companyShortName")+"  "+obj.getJSONObject("positionDTO").getString("postName"));
                                    entity.setUser_name(job.getJSONObject("myUsers").getString("userName"));
                                    entity.setPersonId(obj.getInt("personId"));
                                    entity.setBossId(obj.getInt("posId"));
                                    entity.setInterViewAddress(obj.getString("interViewAddress"));
                                    entity.setUser_photo("http://img.recruit.example/"+job.getJSONObject("myUsers").getString("userPhoto"));
                                    entity.setInterViewStatus(obj.getInt("interViewStatus"));
                                    entity.setInterview_id(obj.getString("id"));
                                    entity.setInterViewDay(obj.getString("interViewDay"));
                                    entity.setInterViewHour(obj.getString("interViewHour"));
                                    entity.setInterViewYear(obj.getString("interViewYear"));
                                    entity.setInterViewMonth(obj.getString("interViewMonth"));
                                    temp.add(entity);
                                }

                                // Shows the server's total invitation count, with the number
                                // coloured through Html.fromHtml.
                                String format ="您一共收到<font color='#47bbe6'>"+object.getInt("count")+"</font>个面试邀请";
                                tvTile.setText(Html.fromHtml(format));

                                if(temp.size()>0) {
                                    lineaContent.setVisibility(View.VISIBLE);
                                    lineaEmpty.setVisibility(View.GONE);
                                    // Cases 1 and 2 replace the rows so a reload never duplicates
                                    // them; case 3 adds the next page after the rows already
                                    // shown.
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
                                    // A page shorter than pageSize ends paging: 7 items set state
                                    // 4 and stop further load-mores. Exactly 10 keep state 5, so
                                    // one more page is asked for, and if that comes back empty the
                                    // else branch below ends paging.
                                    if (temp.size() < 10) {
                                        curLvDataState = 4;
                                        footer_textview.setText("已全部加载");
                                    } else if (temp.size() == 10) {
                                        curLvDataState = 5;
                                        footer_textview.setText("加载更多");
                                    }
                                }else{
                                    // An empty page 1 swaps in the empty view with state 6; an
                                    // empty later page only ends paging with state 4.
                                    if(pageIndex==1) {
                                        lineaContent.setVisibility(View.GONE);
                                        lineaEmpty.setVisibility(View.VISIBLE);
                                        curLvDataState = 6;
                                        footer_textview.setText("暂无数据");
                                    }else{
                                        curLvDataState = 4;
                                        footer_textview.setText("加载完毕");
                                    }
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // A reply of exactly "0" counts as an error. State 5 lets the user retry
                        // by scrolling, and a load-more rolls pageIndex back so the retry requests
                        // the same page.
                        curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        if (listview_action == 3) {
                            pageIndex--;
                        }
                    }
                    // These run after both success and error replies, so the spinner and the
                    // loading flag never stay stuck after a reply. The failed callback does the
                    // same.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    loading=false;
                }
                @Override
                public void failed(Object data) {
                    // A failed load-more rolls pageIndex back; curLvDataState stays 5 and the
                    // footer keeps its loading text.
                    if (listview_action == 3) {
                        pageIndex--;
                    }
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_progressbar.setVisibility(View.GONE);
                    loading=false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.bt_find_pos:
                startActivity(new Intent(this,MainActivity.class));
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is the only row that is not data, so every other position indexes list
        // directly.
        if (view != footer_view) {
            startActivity(new Intent(context, InterViewActivity.class).putExtra("interview_id",list.get(position).getInterview_id()));
        }
    }
    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 and replaces the rows with action 2.
        pageIndex =1;
        loadPosNetData(pageIndex,2);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Preference slot 41 is "true" once an invitation was answered: the list reloads page 1.
        // The waiting list under this screen resets the flag.
        if("true".equals(SharedPreferencesKeeper.readInfomation(context, 41))) {
            pageIndex = 1;
            loadPosNetData(1, 2);
        }
    }
    /**
     * 滚动监听
     **/
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Load-more starts only when the scroll comes to rest with the footer as the last
                // visible row and its bottom flush with the list's inner bottom edge, and only
                // when state is 5 with no request running. For example, with 10 rows loaded, the
                // footer at position 10 fully in view moves pageIndex from 1 to 2 and requests
                // page 2 with action 3.
                if (listview.getLastVisiblePosition() == list.size()) {
                    if (listview.getChildCount() > 0) {
                        // The last visible position minus the first visible one gives the footer's
                        // index among the child views currently laid out.
                        int curcount = listview.getLastVisiblePosition() - listview.getFirstVisiblePosition();
                        if (listview.getChildAt(curcount).getBottom() == listview.getBottom() - listview.getPaddingBottom()) {
                            if (curLvDataState == 5 && !loading) {
                                pageIndex++;
                                listview.setTag(Integer.valueOf(7));
                                footer_textview.setText("载入中...");
                                footer_progressbar.setVisibility(View.VISIBLE);
                                loadPosNetData(pageIndex, 3);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
