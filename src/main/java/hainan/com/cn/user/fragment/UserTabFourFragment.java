/*
 * Shows a feed of posts in a pull-to-refresh list, with a header for the stored user's avatar and
 * name, and a footer that reports paging state. Every load goes through initData with an action
 * code: 1 for the first load, 2 for pull-to-refresh, 3 for the next page. Each load requests ten
 * items and parses the JSON reply into FriendCircleItemEntity objects with their replies, praises,
 * photos and author. The parsed items either replace or extend the shared list behind the adapter.
 * The fields index, isLoading, curDataState and scrollEnd are shared by the scroll listener and
 * the load callback. They decide when the next page is requested and stop a second page load from
 * starting while one is in flight.
 */
package hainan.com.cn.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseFragment;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.FacePageUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.common.util.Util;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.common.view.CirclePageIndicator;
import hainan.com.cn.common.view.PullToRefreshListView;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.user.activity.EditShuoShuoActivity;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.MyTrendsActivity;
import hainan.com.cn.user.adapter.ShuoshuoAdapter;
import hainan.com.cn.user.entity.CommentEntity;
import hainan.com.cn.user.entity.FriendCircleItemEntity;
import hainan.com.cn.user.entity.ShuoPhotoEntity;
import hainan.com.cn.user.entity.SupportEntity;
import hainan.com.cn.user.entity.UserEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说说
 */
public class UserTabFourFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshListView.OnRefreshListener{
    private Context mContext;
    private View view;
    private PullToRefreshListView mListView;
    private TextView comm_top_bar_mid_text;
    private TextView comm_top_bar_right_btn;
    public TextView send_btn;
    /**
     * Nothing in this class adds to this array, so when initView copies it for the adapter it
     * holds whatever it was created with.
     */
    private JSONArray circleList = new JSONArray();
    private ShuoshuoAdapter adapter;
    private ImageView emoj_view;
    public RelativeLayout emoj_layout;
    public RelativeLayout bottom_input;
    private ViewPager vp_contains;
    private CirclePageIndicator indicator;
    private EditText msg_edit;
    private FacePageUtil facePageUtil;
    private MainActivity activity;
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * Paging state: 5 means more pages may follow, and 4 means the last page was shorter than ten
     * items or the server answered with no data. Scrolling to the footer only requests a page in
     * state 5.
     */
    private int curDataState;
    /**
     * The items on screen. A first load or refresh clears and refills this object in place, and a
     * page load appends to it. Both then call notifyDataSetChanged on the adapter that was given
     * it.
     */
    private ArrayList<FriendCircleItemEntity> list=new ArrayList<FriendCircleItemEntity>();
    /**
     * Page number sent for action 3. The scroll listener increments it before a page load, and a
     * first load or refresh resets it to 1.
     */
    private int index = 1;
    /**
     * Set while a request is in flight, and cleared by both callbacks and by the offline branch.
     * The scroll listener starts no page load while it is true.
     */
    private boolean isLoading = false;
    /**
     * Set when the footer is the last visible row. Only a successful page load (action 3) clears
     * it.
     */
    private boolean scrollEnd = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The cast requires the host to be MainActivity; its tab_lay is shown again on every
        // scroll-state change.
        this.activity = (MainActivity) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_fragment_four, null);
        // initView must come first: the load callback uses mListView, adapter and the footer views
        // that it creates.
        initView();
        initData(1);
        return view;
    }

    private void initView() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        comm_top_bar_mid_text = (TextView) view.findViewById(R.id.comm_top_bar_mid_text);
        view.findViewById(R.id.comm_top_bar_left_btn).setVisibility(View.GONE);
        comm_top_bar_right_btn = (TextView) view.findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.publish); //设置图片背景
        comm_top_bar_mid_text.setText(getResources().getString(R.string.user_four_tit));
        bottom_input = (RelativeLayout) view.findViewById(R.id.bottom_input);
        send_btn = (TextView) view.findViewById(R.id.send_btn);
        View view1 = View.inflate(mContext, R.layout.listview_head, null);
        CircleImageView head_img = (CircleImageView) view1.findViewById(R.id.iv_head_img);
        // The avatar is only fetched when stored key 13 is non-empty. Otherwise the header keeps
        // its layout image, and Picasso falls back to user_default if the load fails.
        if (!SharedPreferencesKeeper.readInfomation(mContext, 13).equals("")){
            Picasso.with(mContext).load(SharedPreferencesKeeper.readInfomation(mContext, 13))
                    .error(R.mipmap.user_default).into(head_img);
        }
        TextView name = (TextView) view1.findViewById(R.id.name);
        name.setText(SharedPreferencesKeeper.readInfomation(mContext, 10));
        head_img.setOnClickListener(this);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(view1);

        // The footer's text and progress bar are rewritten by initData and onScrollStateChanged to
        // show loading, more available, all loaded or no network.
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);  //取得布局控件，用于后面动态改变脚布局的状态
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mListView.addFooterView(footer_view);
        mListView.setOnScrollListener(this);
        mListView.setOnRefreshListener(this);
        List<String> jsonList = new ArrayList<String>();
        // Each entry is read with getString. An entry that fails to convert is logged and left
        // out, so the array can be shorter than circleList.
        for (int i = 0; i < circleList.length(); i++) {
            try {
                jsonList.add(circleList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String[] stringArray = jsonList.toArray(new String[jsonList.size()]);
        adapter = new ShuoshuoAdapter(mContext, this, list, stringArray);
        mListView.setAdapter(adapter);

        comm_top_bar_right_btn.setOnClickListener(this);
        emoj_view = (ImageView) view.findViewById(R.id.emoj_view);
        emoj_view.setOnClickListener(this);
        emoj_layout = (RelativeLayout) view.findViewById(R.id.emoj_layout);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        vp_contains = (ViewPager) view.findViewById(R.id.vp_contains);
        msg_edit = (EditText) view.findViewById(R.id.msg_edit);
        // FacePageUtil is handed the panel, pager, indicator and edit text so that picked emoji
        // land in msg_edit.
        facePageUtil = new FacePageUtil(mContext, emoj_layout, vp_contains, indicator, msg_edit);
        facePageUtil.initFacePage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_img:
                Intent intent = new Intent(mContext, MyTrendsActivity.class);
                startActivity(intent);
                break;
            case R.id.comm_top_bar_right_btn://发布说说
                Intent in = new Intent(mContext, EditShuoShuoActivity.class);
                // Request code 1000 is the one onActivityResult checks before reloading.
                startActivityForResult(in,1000);
                break;
            case R.id.emoj_view://选择表情
                // Opening the emoji panel also hides the soft keyboard and shows the input bar.
                // Closing it leaves the input bar as it is.
                if (emoj_layout.getVisibility() == View.GONE) {
                    emoj_layout.setVisibility(View.VISIBLE);
                    Util.hideSoftKeyboard(mContext, view);
                    bottom_input.setVisibility(View.VISIBLE);
                } else {
                    emoj_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 256 from the editor triggers a reload; index is reset so later page
        // loads start again after page 1.
        if (requestCode == 1000 && resultCode == 256) {
            this.index = 1;
            initData(1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll-state change closes the input bar and keyboard and shows the host's tab bar.
        if (bottom_input.getVisibility() == View.VISIBLE) {
            bottom_input.setVisibility(View.GONE);
        }
        Util.hideSoftKeyboard(mContext, view);
        activity.tab_lay.setVisibility(View.VISIBLE);
        // The fragment replaced the list's scroll listener, so both callbacks are forwarded to
        // mListView itself.
        mListView.onScrollStateChanged(view, scrollState);
        // With no items loaded, reaching the footer never requests a page.
        if (list.size() != 0) {
            try {
                // getPositionForView can throw here, for example for a view not in the list, and
                // the catch then treats it as not at the end.
                if ((view.getPositionForView(footer_view) == view.getLastVisiblePosition())) {
                    // State 4 is kept, so once everything is loaded further scrolls to the footer
                    // do nothing.
                    if (curDataState != 4) {
                        curDataState = 5;
                    }
                    scrollEnd = true;
                }
            } catch (Exception e) {
                scrollEnd = false;
            }
            if (scrollEnd) {
                // 数据是否未加载完
                if (curDataState == 5) {
                    if (!isLoading) {
                        isLoading = true;
                        mListView.setTag(Integer.valueOf(7));
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        index++;
                        initData(3);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onRefresh() {
        // A refresh asks for page 1 again and replaces the list on success.
        initData(2);
    }

    // listview_action: 1 = initial load, 2 = pull to refresh, 3 = load next page
    private void initData(final int listview_action){
        // Offline: no request is made, state is set back to 5 so a later scroll can retry, and a
        // pending pull-to-refresh is closed.
        if (!AppManager.isNetworkConnected(this.activity)) {
            curDataState = 5;
            this.footer_textview.setText("网络无连接");
            this.isLoading = false;
            if (listview_action == 2) {
                this.mListView.onRefreshComplete("最近更新：" + new Date().toLocaleString());
                this.mListView.setSelection(0);
            }
            // This undoes the increment the scroll listener made before a page load. For example,
            // index 3 falls back to 2. For actions 1 and 2 it would drop to 0, so it is clamped at
            // 1.
            index--;
            if(index<1){
                index=1;
            }
        } else {
            // isLoading is set before the asynchronous call, so scroll events during the request
            // start no second page load.
            showProgressDialog(mContext, "正在加载数据");
            this.isLoading = true;
            String url = HttpUrlConstants.URL_24;
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
            // First load and refresh always ask for page 1 whatever index holds; only action 3
            // sends the current index.
            if (listview_action == 2 || listview_action == 1) {
                params.put("pageNo", "1");
            }else {
                params.put("pageNo", index + "");
            }
            params.put("pageSize", "10");

            CommonGetDataDao.getDataInfo(1, url, params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    hideProgressDialog();
                    isLoading = false;
                    String result=data.toString();
                    // The string "0" as the whole response is handled like a request failure, with
                    // the busy-network toast.
                    if (!"0".equals(result)) {
                        try {
                            JSONObject responseResult=new JSONObject(result);
                            int code=responseResult.getInt("code");
                            if (code==0) {
                                JSONArray jsonArray = responseResult.getJSONArray("data");
                                // These values are read but not stored; because getInt and
                                // getString throw when a key is missing, a reply without count or
                                // time ends in the JSONException branch.
                                responseResult.getInt("count");
                                responseResult.getString("time");
                                List<FriendCircleItemEntity> templist=new ArrayList<FriendCircleItemEntity>();
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    FriendCircleItemEntity entity = new FriendCircleItemEntity();
                                    // Every field is read with a strict getter, so one missing or
                                    // mistyped key in any item aborts the whole page, and the list
                                    // is left unchanged.
                                    entity.talkId=jsonObject.getInt("talkId");
                                    entity.userId=jsonObject.getInt("userId");
                                    entity.content=jsonObject.getString("talkContent");
                                    entity.time=jsonObject.getString("createDate");
                                    entity.updateTime=jsonObject.getString("updateDate");
                                    entity.talkStatus=jsonObject.getInt("talkStatus");
                                    JSONArray talkReplyList=jsonObject.getJSONArray("talkReplyList");
                                    for(int j=0;j<talkReplyList.length();j++){
                                        JSONObject jsonObject1=talkReplyList.getJSONObject(j);
                                        CommentEntity commentEntity=new CommentEntity();
                                        commentEntity.replyId=jsonObject1.getInt("replyId");
                                        commentEntity.talkId=jsonObject1.getInt("talkId");
                                        commentEntity.userId=jsonObject1.getInt("userId");
                                        commentEntity.secondId=jsonObject1.getInt("receiveUserId");
                                        commentEntity.firstId=jsonObject1.getInt("replyUserId");
                                        commentEntity.commentContent=jsonObject1.getString("replyContent");
                                        commentEntity.replyDate=jsonObject1.getString("replyDate");
                                        commentEntity.secondName=jsonObject1.getString("receiveUserName");
                                        commentEntity.firstName=jsonObject1.getString("replyUserName");
                                        entity.commentList.add(commentEntity);
                                    }
                                    JSONArray talkPraiseList=jsonObject.getJSONArray("talkPraiseList");
                                    for(int j=0;j<talkPraiseList.length();j++){
                                        JSONObject jsonObject1 = talkPraiseList.getJSONObject(j);
                                        SupportEntity supportEntity = new SupportEntity();
                                        supportEntity.id=jsonObject1.getInt("id");
                                        supportEntity.talkId=jsonObject1.getInt("talkId");
                                        supportEntity.userId=jsonObject1.getInt("userId");
                                        supportEntity.praiseUserId=jsonObject1.getInt("praiseUserId");
                                        supportEntity.praiseUserName=jsonObject1.getString("praiseUserName");
                                        // An item is marked as supported when any praise comes
                                        // from the user id stored under key 2, which is parsed as
                                        // an int for the comparison.
                                        if(supportEntity.praiseUserId==Integer.parseInt(SharedPreferencesKeeper.readInfomation(mContext,
                                                2))) {
                                            entity.isSupport = true;
                                        }
                                        entity.supportName.add(supportEntity);
                                    }

                                    JSONArray talkPhotoList=jsonObject.getJSONArray("talkPhotoList");
                                    for(int j=0;j<talkPhotoList.length();j++){
                                        JSONObject jsonObject1=talkPhotoList.getJSONObject(j);
                                        ShuoPhotoEntity shuoPhotoEntity=new ShuoPhotoEntity();
                                        shuoPhotoEntity.id=jsonObject1.getInt("id");
                                        shuoPhotoEntity.talkId=jsonObject1.getInt("talkId");
                                        shuoPhotoEntity.userId=jsonObject1.getInt("userId");
                                        shuoPhotoEntity.photo=jsonObject1.getString("photo");
                                        shuoPhotoEntity.photoMin=jsonObject1.getString("photoMin");
                                        shuoPhotoEntity.photoMax=jsonObject1.getString("photoMax");
                                        shuoPhotoEntity.uploadDate=jsonObject1.getString("uploadDate");
                                        entity.pictures.add(shuoPhotoEntity);
                                    }

                                    JSONObject jsonObject1=jsonObject.getJSONObject("myUsers");
                                    // The author fields are written into the UserEntity that
                                    // entity.user already holds; no new user object is created
                                    // here.
                                    UserEntity user=entity.user;
                                    user.id=jsonObject1.getInt("userId");
                                    user.userName=jsonObject1.getString("userName");
                                    user.email=jsonObject1.getString("email");
                                    user.password=jsonObject1.getString("password");
                                    user.mobile=jsonObject1.getString("mobile");
                                    user.headPic=jsonObject1.getString("userPhoto");
                                    // org.json returns "null" for a JSON null, so that string
                                    // counts as no photo like the empty string. Otherwise a
                                    // leading slash is added, for example "a.jpg" becomes
                                    // "/a.jpg".
                                    if (!"".equals(user.headPic) && !"null".equals(user.headPic)) {
                                        entity.headPic = "/" + user.headPic;
                                    } else {
                                        entity.headPic = "";
                                    }
                                    user.loginCount=jsonObject1.getInt("loginCount");
                                    user.registerDate=jsonObject1.getString("registerDate");
                                    user.lastLoginDate=jsonObject1.getString("lastLoginDate");
                                    user.deviceInfo=jsonObject1.getString("deviceInfo");
                                    templist.add(entity);
                                }
                                // Actions 1 and 2 replace the list and scroll to the top. Action 3
                                // appends, so earlier pages stay in place.
                                switch (listview_action) {
                                    case 1:
                                    case 2:
                                        index = 1;
                                        list.clear();
                                        list.addAll(templist);
                                        adapter.notifyDataSetChanged();
                                        mListView.onRefreshComplete("最近更新：" + new Date().toLocaleString());
                                        mListView.setSelection(0);
                                        break;
                                    case 3:
                                        footer_progressbar.setVisibility(View.GONE);
                                        list.addAll(templist);
                                        adapter.notifyDataSetChanged();
                                        scrollEnd = false;
                                        break;
                                }
                                // A page shorter than the requested ten marks the end. For
                                // example, seven items give state 4 and "已全部加载", while exactly ten
                                // give state 5 and "加载更多".
                                if (templist.size() < 10) {
                                    curDataState = 4;
                                    footer_textview.setText("已全部加载");
                                } else {
                                    curDataState = 5;
                                    footer_textview.setText("加载更多");
                                }
                                footer_progressbar.setVisibility(View.GONE);
                            }else{
                                // A non-zero code still has to close a pending pull-to-refresh.
                                if (listview_action == 2) {
                                    mListView.onRefreshComplete("最近更新：" + new Date().toLocaleString());
                                }
                                // Only code 1 with exactly this message marks the feed as fully
                                // loaded; other error codes leave state and footer text unchanged.
                                if(code==1 && "暂无数据".equals(responseResult.getString("msg"))){
                                        curDataState = 4;
                                        footer_textview.setText("已全部加载");
                                        footer_progressbar.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            // Parsing errors close a pending refresh and show a data-error toast;
                            // state and index are not changed.
                            e.printStackTrace();
                            if (listview_action == 2) {
                                mListView.onRefreshComplete("最近更新：" + new Date().toLocaleString());
                            }
                            ToastDialog.showToast(mContext, "数据异常");
                        }
                    } else {
                        ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                    }
                }

                @Override
                public void failed(Object data) {
                    hideProgressDialog();
                    // Clearing isLoading lets the next scroll to the footer start another page
                    // load.
                    isLoading = false;
                    if (listview_action == 2) {
                        mListView.onRefreshComplete("最近更新：" + new Date().toLocaleString());
                    }
                    ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                }
            });
        }
    }

}
