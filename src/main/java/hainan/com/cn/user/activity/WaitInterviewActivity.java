/*
 * Lists the interviews arranged for the signed-in person, ten per request. It supports
 * pull-to-refresh, loads the next page once the footer row is fully in view, and opens
 * InterViewActivity when an interview is tapped. loadData posts the request, and its callback
 * parses the JSON reply into InterViewEnity objects, fills the shared list, sets the greeting with
 * the reply's count, and switches between the content and empty layouts. curLvDataState and
 * loading, written by those callbacks, gate the scroll handler, and pageIndex is the page number
 * sent. onResume reloads page 1 when a stored flag reads "true", then clears that flag.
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
import hainan.com.cn.dao.InterViewDao;
import hainan.com.cn.user.adapter.UserInterviewAdapter;
import hainan.com.cn.user.entity.InterViewEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受面试Activity
 */
public class WaitInterviewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private Context context;
    private TextView tvTitle;
    private TextView tvName;
    private ListView listview;
    private UserInterviewAdapter adapter;
    private View lineaContent;
    private View lineaEmpty;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * Set by the load paths: 5 after a full page or an error, 4 once the last page was reached,
     * and 6 for an empty first page. Only 5 lets the scroll handler request another page.
     */
    private int curLvDataState;
    private View footer_view;
    private SwipeRefreshLayout msrl_contact;
    /**
     * Page number actually sent. Scrolling raises it, while refresh and onResume reset it to 1,
     * and failed or offline loads step it back with a floor of 1.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight, which stops the scroll handler from sending an
     * overlapping next-page request.
     */
    private boolean loading = false;
    /**
     * Backing list for UserInterviewAdapter. It is mutated in place before notifyDataSetChanged,
     * and item clicks read from it by position.
     */
    private List<InterViewEnity> list = new ArrayList<InterViewEnity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_interview);
        context = this;
        initView();

    }

    private void initView() {

        // The footer is inflated without a parent and added to the list before setAdapter, which
        // older ListView versions require.
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        tvName = (TextView) findViewById(R.id.text_name);
        tvTitle = (TextView) findViewById(R.id.text_name_title);
        // Initial greeting built from a stored preference value. The same value is used again in
        // the title once data arrives.
        tvName.setText("尊敬的牛人 " + SharedPreferencesKeeper.readInfomation(context, 10) + "\n您还没有收到面试邀请");

        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(R.string.wait_interview);
        Button btRight = (Button) findViewById(R.id.comm_top_bar_right_btn);
        btRight.setVisibility(View.VISIBLE);
        btRight.setBackgroundResource(R.mipmap.img_interview_rt);
        btRight.setOnClickListener(this);

        findViewById(R.id.bt_find_pos).setOnClickListener(this);
        lineaContent = findViewById(R.id.linea_content);
        lineaEmpty = findViewById(R.id.linea_empty);
        listview = (ListView) findViewById(R.id.list_wait);
        listview.addFooterView(footer_view);
        listview.setOnItemClickListener(this);
        adapter = new UserInterviewAdapter(context, list);
        listview.setAdapter(adapter);

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        msrl_contact.setOnRefreshListener(this);
        listview.setOnScrollListener(this);

        // The first load uses action 1, which replaces the list contents.
        loadData(pageIndex, 1);

    }

    /**
     * pageNo is not used; pageIndex is what gets sent. onResume resets pageIndex before
     * passing 1.
     */
    private void loadData(int pageNo, final int listview_action) {
        // Offline, no request is sent. The state becomes 5 so scrolling can retry, and pageIndex
        // is stepped back to undo a scroll's increment, never going below 1.
        if (!AppManager.isNetworkConnected(context)) {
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
        params.put("personId", SharedPreferencesKeeper.readInfomation(context, 2));
        // The page size of 10 sent here is what the size checks in the callback compare against.
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        InterViewDao.getDataInfo(1, "http://hiring.example/interview/getBossInterviewListByUserId.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A reply of exactly "0" is treated as an error and sets the retry state. Anything
                // else is parsed as a JSON object.
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        JSONObject obj;
                        ArrayList<InterViewEnity> temp = new ArrayList<InterViewEnity>();
                        // Only code 0 is handled. Any other code leaves the list, layouts and
                        // title untouched, and only the shared cleanup below runs.
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");
                            // Each element must carry positionDTO.myCompanyDTO.myUsers and every
                            // interview field read below. A missing key throws JSONException,
                            // which drops the whole page because temp is merged into list only
                            // after the loop.
                            for (int i = 0; i < data.length(); i++) {
                                obj = data.getJSONObject(i);
                                InterViewEnity entity = new InterViewEnity();
                                JSONObject job = obj.getJSONObject("positionDTO").getJSONObject("myCompanyDTO");
                                // The position label is the company short name, two spaces, then
                                // the post name.
                                entity.setPos_name(job.getString("companyShortName") + "  " + obj.getJSONObject("positionDTO").getString("postName"));
                                entity.setUser_name(job.getJSONObject("myUsers").getString("userName"));
                                entity.setPersonId(obj.getInt("personId"));
                                entity.setBossId(obj.getInt("posId"));
                                entity.setInterViewAddress(obj.getString("interViewAddress"));
                                // The photo URL is the image host prefix joined with the relative
                                // path from the reply.
                                entity.setUser_photo("http://img.hiring.example/" + job.getJSONObject("myUsers").getString("userPhoto"));
                                entity.setInterViewStatus(obj.getInt("interViewStatus"));
                                entity.setInterview_id(obj.getString("id"));
                                entity.setInterViewDay(obj.getString("interViewDay"));
                                entity.setInterViewHour(obj.getString("interViewHour"));
                                entity.setInterViewYear(obj.getString("interViewYear"));
                                entity.setInterViewMonth(obj.getString("interViewMonth"));
                                temp.add(entity);
                            }
                            // The count comes from the reply's count field, not temp.size(), and
                            // is coloured through Html.fromHtml. The title is set even when the
                            // page is empty.
                            String title = "尊敬的牛人 " + SharedPreferencesKeeper.readInfomation(WaitInterviewActivity.this.context, 10) + "，您好，近期您有<font color='#47bbe6'>" + object.getInt("count") + "</font>个面试安排";
                            tvTitle.setText(Html.fromHtml(title));

                            if (temp.size() > 0) {
                                lineaEmpty.setVisibility(View.GONE);
                                lineaContent.setVisibility(View.VISIBLE);
                                // Actions 1 (first load) and 2 (refresh or resume reload) replace
                                // the list, and 3 (scroll load) appends the new page.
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

                                // Fewer than 10 entries marks the last page (state 4), and exactly
                                // 10 means more may follow (state 5). More than 10 matches neither
                                // branch and leaves the state as it was.
                                if (temp.size() < 10) {
                                    curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                } else if (temp.size() == 10) {
                                    curLvDataState = 5;
                                    footer_textview.setText("加载更多");
                                }
                            } else {
                                // An empty first page hides the whole content block.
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
                        // Parse errors are only logged. The cleanup after the if/else still runs,
                        // so the spinner stops and loading is cleared.
                        e.printStackTrace();
                    }
                } else {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                }
                // Every success reply reaches this cleanup, including non-zero codes and parse
                // errors, so loading never stays true after a reply.
                SwipeRefUtils.setStopRefreshing(msrl_contact);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
            }

            // On failure the spinner and the loading flag are cleared so loads can be retried.
            @Override
            public void failed(Object data) {
                curLvDataState = 5;
                footer_textview.setText(getString(R.string.http_exception_error));
                SwipeRefUtils.setStopRefreshing(msrl_contact);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                // Only a scroll load (action 3) steps pageIndex back, so the next scroll asks for
                // the same page again. For example, a failed page 2 leaves pageIndex at 1, and the
                // next scroll raises it back to 2.
                if (listview_action == 3 && --pageIndex < 1) {
                    pageIndex = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;

            case R.id.comm_top_bar_right_btn:
                // The right top-bar button opens GetInterviewActivity.
                Intent intent = new Intent(context, GetInterviewActivity.class);
                startActivity(intent);
                break;

            case R.id.bt_find_pos:
                // Opens MainActivity from the bt_find_pos button.
                Intent intent1 = new Intent(context, MainActivity.class);
                startActivity(intent1);
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The footer is also a clickable row, at position list.size(). Returning here keeps
        // list.get(position) within the loaded items.
        if (view == footer_view)
            return;

        String interview_id = list.get(position).getInterview_id();
        // Only the interview id is passed on to InterViewActivity.
        Intent intent = new Intent(this, InterViewActivity.class);
        intent.putExtra("interview_id", interview_id);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 with action 2, which replaces the list.
        pageIndex = 1;
        loadData(pageIndex, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the stored flag reads "true", page 1 is reloaded as a refresh and the flag is
        // written back as "false", so the reload happens once per setting. onResume also runs
        // right after onCreate, so on a first start with the flag set, both this load and the one
        // in initView are sent.
        String needF = SharedPreferencesKeeper.readInfomation(context, 41);
        if ("true".equals(needF)) {
            pageIndex = 1;
            loadData(1, 2);
            SharedPreferencesKeeper.writeInfomation(context, 41, "false");
        }

    }


    private  static  final int IDLE =0;
    private  static  final int TOUCH_SCROLL = 1;
    private   static final int FLING = 2;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /**滑到最后一条时自动加载更多*/
        switch (scrollState) {
            case IDLE:
                // With no header views the footer is at position list.size(), so this is true when
                // the footer is the last visible row. For example, with 10 items the footer is
                // position 10.
                if (listview.getLastVisiblePosition() == list.size()
                        &&//判断是否滚到最后一行
                        listview.getChildCount() > 0)
                {
                    // Children are indexed from the first visible row, so this is the footer's
                    // child index. For example, first visible 4 and last visible 10 give child 6.
                    int curcount = listview.getLastVisiblePosition() - listview.getFirstVisiblePosition();
                    if (listview.getChildAt(curcount).getBottom()
                            == listview.getBottom() - listview.getPaddingBottom())
                    {
                        if(curLvDataState == 5 && !loading)
                        {
                            // Raised before the call because loadData sends the field pageIndex,
                            // not its argument.
                            pageIndex += 1;
                            listview.setTag(7);
                            footer_textview.setText("载入中...");
                            footer_progressbar.setVisibility(View.VISIBLE);
                            loadData(pageIndex,3);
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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
