/*
 * Shows a company user four switchable lists of candidate resumes: recommended for one of the
 * company's postings, nearby, latest and popular, each in its own swipe-refresh ListView with a
 * footer that drives page-by-page loading. The type field picks which list is visible and routes
 * the shared refresh, scroll-idle and item-click callbacks to that list's page counter, loading
 * flag, state code and loader. On creation the postings are taken from the shared CompanyConfig or
 * fetched by PositionTask, and show() then selects the first posting and loads the latest list.
 * onResume re-fetches company info through DataTask to update config, stored preferences and a
 * prompt banner. The recommended list is filtered by salary, experience, degree and posting picked
 * from popups, while the nearby list needs a location fix obtained after a runtime permission
 * check.
 */
package hainan.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseFragment;
import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.PopupWindowUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.common.view.AutofitTextView;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.CompanyTagActivity;
import hainan.com.cn.company.EditInputActivity;
import hainan.com.cn.company.SearchResumeActivity;
import hainan.com.cn.company.UpdatePosActivity;
import hainan.com.cn.company.UserDetailActivity;
import hainan.com.cn.company.adapter.CommUserAdapter;
import hainan.com.cn.company.adapter.NearUserAdapter;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.dao.CompanyTabOneDao;
import hainan.com.cn.dao.HomeDao;
import hainan.com.cn.dao.NearResumeListDao;
import hainan.com.cn.user.activity.CommonWebActivity;
import hainan.com.cn.user.activity.LoginActivity;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.PersonEntity;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, refresh and scroll listener interfaces itself, so one onClick, one
 * onRefresh and one onScrollStateChanged serve all four lists and branch on type to decide which
 * list they act on.
 */
public class CompanyTabOneFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Set in onAttach by casting the host, so attaching this fragment to an activity that is not a
     * CompanyMainActivity throws ClassCastException; it is the Context used for requests,
     * adapters, popups, preferences and navigation.
     */
    private CompanyMainActivity activity;
    private LayoutInflater mInflater;

    private TextView publish_btn;
    private ListView mlv_contact;
    private AutofitTextView textHeadToast;
    private ImageView imageToast;
    private View headToastView;
    private SwipeRefreshLayout msrl_contact;

    /**
     * Page counter for the recommended list (type 0); loadPosNetData sends this field as pageNo,
     * so callers set it before calling, and the loader's offline path rolls it back.
     */
    private int pos_pageIndex = 1;// 当前页数
    /**
     * True while a recommended-list request is in flight; the scroll handler skips load-more while
     * it is set, and the failure callback and the list branch of success clear it.
     */
    private boolean pos_loading = false;
    /**
     * Rows of the recommended list; changed in place with clear and addAll before
     * posAdapter.notifyDataSetChanged, and indexed with position minus one in the item click
     * handler because the ad header takes position 0.
     */
    private List<PersonEntity> posList = new ArrayList<>();
    private CommUserAdapter posAdapter;
    /**
     * Index of the highlighted row in the salary, experience, degree and posting popups; every
     * popup opening builds a new adapter, so these fields carry the previous choice into it
     * through setSelectItem.
     */
    private int salary_current_item=0,exp_current_item=0,degree_current_item=0,pop_current_item=0;// 当前位置

    /**
     * Filled in initData from BottomView's parallel name and value arrays; an entry's degreeName
     * is the label shown in the popup and its degreeId the value sent as a filter.
     */
    private ArrayList<DegreeItem> salaryArray=new ArrayList<>();
    private ArrayList<DegreeItem> expArray=new ArrayList<>();
    private ArrayList<DegreeItem> degreeArray=new ArrayList<>();

    /**
     * Initial filter values sent with recommended-list requests until the user picks from the
     * matching popup, which replaces them with the picked DegreeItem's degreeId.
     */
    private String expectSalary="0"; //职位月薪ID
    private String userWorkYear="-2";//工作年限ID
    private String userDegreeId="5";//学历ID
    /**
     * Type, city, id and name of the selected posting, set by show() from posting 0 and by the
     * posting popup; jobIntentionId and expectCityId filter the recommended list, while posName
     * and posId travel to the detail screen from any list.
     */
    private String jobIntentionId="";//职位类型ID
    private String posId="";
    private String expectCityId="";//城市ID
    private String posName="";
    private ImageView adv_img,adv_close,mid_img,adv_img1;
    private TextView salary_text,experience_text,degree_text,mid_text;
    private View advertising_view;
    private ListView mlv_contact2,mlv_person_new,mlv_person_hot;
    private SwipeRefreshLayout msrl_contact2,msrl_new,msrl_hot;
    private ProgressBar footer_progressbar,footer_progressbar2,footer_progressbar3,footer_progressbar4;
    private TextView footer_textview,footer_textview2,footer_textview3,footer_textview4;
    private View footer_view,footer_view2,footer_view3,footer_view4,have_no_data;
    private ImageView search_btn;
    private LinearLayout pos_name_view;
    /**
     * Page counter and in-flight flag for the nearby list (type 1), with the same roles as
     * pos_pageIndex and pos_loading; loadNetData sends pageIndex as pageNo.
     */
    private int pageIndex = 1;// 当前页数
    private boolean loading = false;
    /**
     * Backing lists for the nearby, latest and popular adapters built in
     * initPullToRefreshListView2, 3 and 4; they are mutated in place before notifyDataSetChanged
     * on the adapter built over them.
     */
    private List<PersonEntity> personList = new ArrayList<>();// 近聘信息列表
    private List<PersonEntity> newList = new ArrayList<>();// 近聘信息 最新精彩
    private List<PersonEntity> hotList = new ArrayList<>();// 近聘信息 热门精彩
    // 列表状态：4-已全部加载 5-可加载更多 6-无数据
    private int curLvDataState,pos_curLvDataState,hot_curLvDataState,new_curLvDataState;
    /**
     * Starts at 2 to match the initial screen, where show() loads the latest list and the filter
     * bar is not clickable; the tab handlers change it together with which SwipeRefreshLayout is
     * visible, so the shared callbacks act on the list on screen.
     */
    private int type=2;//0-职位推荐  1-附近人才  2-最新精彩 3-近期热门
    private NearUserAdapter adapter;// 附近人才适配器
    private CommUserAdapter newAdapter,hotAdapter;
    private boolean mfj_isclick=true;
    private LinearLayout mll,mll_sx;
    private TextView mtv_fj,mtv_tj,mtv_new,mtv_hot;
    private View mv_fj,mv_tj,mv_new,mv_hot,data_view,no_data_view;
    /**
     * Page counters for the latest (type 2) and popular (type 3) lists; loadNewNetData and
     * loadHotData send these fields as pageNo rather than computing a page.
     */
    private int new_pageIndex = 1;// 当前页数 最新精彩
    private int hot_pageIndex = 1;// 当前页数 近期热门
    private boolean new_loading = false,hot_loading=false;
    private PopAdapter popAdapter;
    /**
     * Reassigned whenever a popup opens; the item click listeners dismiss through this field, so
     * it refers to the most recently opened popup.
     */
    private PopupWindowUtil popupWindowUtil;
    /**
     * Shared CompanyConfig singleton holding the posting list and company details; written by
     * DataTask and PositionTask and read by initData, show(), the loaders, the banner check and
     * PopAdapter.
     */
    private CompanyConfig config;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CompanyMainActivity) activity;
    }

    /**
     * Inflates the layout and hands it to initViews, which wires all four lists and starts the
     * first load, so data requests begin while the view is being created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        // Fetched before initViews because initData, reached at the end of initViews, reads the
        // posting list from it.
        config = CompanyConfig.getInstance();
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container; Android attaches the returned view itself.
        View view = mInflater.inflate(R.layout.company_tab_one_ui, null);
        initViews(view);
        return view;
    }

    /**
     * Finds views and attaches listeners in an order the setup methods depend on: each
     * initPullToRefreshListView variant runs only after its ListView and SwipeRefreshLayout have
     * been looked up, and initData runs last because show() and loadNewNetData write to footer
     * views those setup methods create.
     */
    private void initViews(View view) {
        mll_sx = (LinearLayout) view.findViewById(R.id.ll_sx);
        mll_sx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks reach here only while mll_sx is clickable, which the recommended tab
                // turns on and the other tabs turn off; outside type 0 it locks the nearby tab
                // until the panel's back arrow re-enables it.
                if (type != 0) {
                    mtv_fj.setClickable(false);
                }
                // Passes the fragment root captured from initViews, not the tapped view, because
                // showPopupWindow looks up the panel and its back arrow by id inside that root.
                showPopupWindow(view);
            }
        });
        // Must come after setOnClickListener, which makes a view clickable again; with this the
        // filter bar stays inert until the recommended tab enables it.
        mll_sx.setClickable(false);// 筛选只用于推荐，开始时是最新
        search_btn= (ImageView) view.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        mid_text= (TextView) view.findViewById(R.id.mid_text);
        view.findViewById(R.id.mid_view).setOnClickListener(this);
        view.findViewById(R.id.location_btn).setOnClickListener(this);
        msrl_contact= (SwipeRefreshLayout) view.findViewById(R.id.srl_contact);
        mlv_contact= (ListView) view.findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        mid_img= (ImageView) view.findViewById(R.id.mid_img);
        no_data_view=view.findViewById(R.id.no_data_view);
        data_view=view.findViewById(R.id.data_view);
        publish_btn= (TextView) view.findViewById(R.id.publish_btn);
        publish_btn.setOnClickListener(this);
        pos_name_view= (LinearLayout) view.findViewById(R.id.pos_name_view);
        salary_text= (TextView) view.findViewById(R.id.salary_text);
        experience_text= (TextView) view.findViewById(R.id.experience_text);
        degree_text= (TextView) view.findViewById(R.id.degree_text);
        have_no_data= view.findViewById(R.id.have_no_data);
        adv_img= (ImageView) view.findViewById(R.id.adv_img);
        adv_close= (ImageView) view.findViewById(R.id.adv_close);
        salary_text.setOnClickListener(this);
        experience_text.setOnClickListener(this);
        degree_text.setOnClickListener(this);
        adv_img.setOnClickListener(this);
        adv_close.setOnClickListener(this);
        // Prompt banner: isCheck sets its text and visibility, tapping the text opens the matching
        // editor, and the close icon only hides it until isCheck runs again.
        headToastView = view.findViewById(R.id.comm_toast_view);
        textHeadToast = (AutofitTextView) view.findViewById(R.id.comm_toast_txt);
        imageToast = (ImageView) view.findViewById(R.id.comm_toast_close);
        textHeadToast.setOnClickListener(this);
        imageToast.setOnClickListener(this);
        // Needs mlv_contact and msrl_contact found above, and creates the footer whose text and
        // progress bar loadPosNetData updates.
        initPullToRefreshListView();
        msrl_contact2= (SwipeRefreshLayout) view.findViewById(R.id.srl_contact2);
        mlv_contact2= (ListView) view.findViewById(R.id.lv_contact2);
        SwipeRefUtils.srlSetting(msrl_contact2);

        mll= (LinearLayout) view.findViewById(R.id.ll);
        mtv_fj= (TextView) view.findViewById(R.id.tv_fj);
        mtv_tj= (TextView) view.findViewById(R.id.tv_tj);
        mtv_new= (TextView) view.findViewById(R.id.tv_new);
        mtv_hot= (TextView) view.findViewById(R.id.tv_hot);

        mv_fj=view.findViewById(R.id.v_fj);
        mv_tj=view.findViewById(R.id.v_tj);
        mv_new=view.findViewById(R.id.v_new);
        mv_hot=view.findViewById(R.id.v_hot);
        mtv_tj.setOnClickListener(this);
        mtv_fj.setOnClickListener(this);
        mtv_new.setOnClickListener(this);
        mtv_hot.setOnClickListener(this);
        SwipeRefUtils.srlSetting(msrl_contact2);

        // Sets up the nearby list, after mlv_contact2 and msrl_contact2 were looked up.
        initPullToRefreshListView2();
        mlv_person_new= (ListView) view.findViewById(R.id.lv_person_new);
        msrl_new= (SwipeRefreshLayout) view.findViewById(R.id.srl_person_new);
        SwipeRefUtils.srlSetting(msrl_new);
        // Runs after the latest list's views are found; the popular list below follows the same
        // pattern.
        initPullToRefreshListView3();
        mlv_person_hot= (ListView) view.findViewById(R.id.lv_person_hot);
        msrl_hot= (SwipeRefreshLayout) view.findViewById(R.id.srl_person_hot);
        SwipeRefUtils.srlSetting(msrl_hot);

        initPullToRefreshListView4();
        // Started last, after all four footers exist, since show() may immediately load the latest
        // list and write to footer_textview3.
        initData();
    }

    /**
     * Slides the posting-name panel in from the right: the animation moves X from one full width
     * of the panel (RELATIVE_TO_SELF 1.0) to 0 over 500 ms while the panel is made visible. The
     * back-arrow listener plays the reverse, 0 to 1.0, sets the panel GONE and restores the nearby
     * tab's clickability; calling this again replaces that listener.
     */
    private void showPopupWindow(View view) {
        LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.pos_name_view);
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        ll2.startAnimation(mHiddenAction);
        ll2.setVisibility(View.VISIBLE);
        ImageView iv= (ImageView) view.findViewById(R.id.iv_back_top);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mHiddenAction.setDuration(500);
                ll2.startAnimation(mHiddenAction);
                ll2.setVisibility(View.GONE);
                mtv_fj.setClickable(true);
            }
        });

        int[] location = new int[2];
        view.findViewById(R.id.ll).getLocationOnScreen(location);
    }

    /**
     *  初始化数据
     */
    private void initData() {
        // A posting list already in the shared config, for example from an earlier view of this
        // fragment, is shown at once; only a null list triggers a PositionTask fetch, whose
        // success calls show() itself.
        if(config.getPublishPostList()==null){
            PositionTask();
        }else{
            show();
        }


        // Name and value arrays are read at the same index, so each value array must be at least
        // as long as its name array; item i pairs BottomView.wish_salary[i] as the label with
        // wish_salary_value[i] as the filter id.
        for (int i = 0; i < BottomView.wish_salary.length; i++) {
            DegreeItem degreeItem= new DegreeItem();
            degreeItem.degreeId = BottomView.wish_salary_value[i];
            degreeItem.degreeName = BottomView.wish_salary[i];
            salaryArray.add(degreeItem);
        }
        for (int i = 0; i < BottomView.workYear.length; i++) {
            DegreeItem degreeItem= new DegreeItem();
            degreeItem.degreeId = BottomView.workYear_value[i];
            degreeItem.degreeName = BottomView.workYear[i];
            expArray.add(degreeItem);
        }
        for (int i = 0; i < BottomView.pos_degree.length; i++) {
            DegreeItem degreeItem= new DegreeItem();
            degreeItem.degreeId = BottomView.pos_degree_value[i];
            degreeItem.degreeName = BottomView.pos_degree[i];
            degreeArray.add(degreeItem);
        }
    }
    /**
     * 请求企业信息（公司简介和公司标签接口）
     */
    private void DataTask(){
        // Fetches the company base info for the stored user id and applies it to the shared config
        // and stored preferences; called on every onResume, and its failure callback does nothing,
        // so a failed call leaves the previous values in place.
        String url = "http://api.recruit.example/company/getMyCompanyBaseInfo.do";
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        CommonGetDataDao.getDataInfo(1, url, param, new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                // A result of "0" is skipped without touching config, preferences or the banner.
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if("0".equals(code)){
                            // org.json's getString returns the text "null" for a JSON null, so
                            // these string comparisons detect null fields; the same test guards
                            // the intro, labels, names, authRealBoss and wechat below.
                            if(!object.getString("data").equals("null")){
                                JSONObject data1 = object.getJSONObject("data");

                                // A getInt, getString, getJSONArray or getJSONObject on a missing
                                // key throws JSONException, which jumps to the catch below and
                                // skips the remaining updates while keeping those already written.
                                config.setWaitviewCount(data1.getInt("bossInterviewCount"));

                                String companyShortName = data1.getString("companyShortName");
                                String companyLongName = data1.getString("companyLongName");
                                String companyLables = data1.getString("companyLables");
                                String companyIntroduce = data1.getString("companyIntroduce");
                                // A JSON null intro leaves the previous config value in place
                                // instead of clearing it.
                                if(!companyIntroduce.equals("null")) {
                                    config.setCom_shortIntro(data1.getString("companyIntroduce"));
                                }
                                if(companyLables!=null&&!"null".equals(companyLables)){
                                    config.setTag(data1.getString("companyLables"));
                                }


                                // Only the first greeting entry is stored, as value, open flag and
                                // id in preference slots 39, 37 and 38; an empty array leaves
                                // those slots as they were.
                                if (data1.getJSONArray("greetBossList").length() > 0) {
                                    JSONObject json1 = data1.getJSONArray("greetBossList").getJSONObject(0);
                                    SharedPreferencesKeeper.writeInfomation(activity, 39, json1.getString("greetValue"));
                                    SharedPreferencesKeeper.writeInfomation(activity, 37, json1.getString("isOpen"));
                                    SharedPreferencesKeeper.writeInfomation(activity, 38, json1.getString("greetId"));
                                }


                                // Real-name status is copied as a digit into slot 36: status 1, 2
                                // or 3 becomes "1", "2" or "3", a JSON null authRealBoss becomes
                                // "0", and any other status leaves the slot unchanged.
                                if(!"null".equals(data1.getString("authRealBoss"))){
                                    JSONObject authRealBoss = data1.getJSONObject("authRealBoss");
                                    int id = authRealBoss.getInt("id");
                                    int bossId = authRealBoss.getInt("bossId");
                                    int auStatus = authRealBoss.getInt("bossStatus");//实名认证状态
                                    if(1==auStatus){
                                        SharedPreferencesKeeper.writeInfomation(activity, 36, "1");
                                    }else if(auStatus==2){
                                        SharedPreferencesKeeper.writeInfomation(activity, 36, "2");
                                    }else if(auStatus==3){
                                        SharedPreferencesKeeper.writeInfomation(activity, 36, "3");
                                    }
                                }else{
                                    SharedPreferencesKeeper.writeInfomation(activity, 36, "0");
                                }
                                // JSON null names are stored as empty strings, so the companyName
                                // and companyShortName parameters of loadPosNetData do not carry
                                // the text "null".
                                if(!"null".equals(companyShortName)){
                                    config.setCom_simple_name(companyShortName);
                                }else{
                                    config.setCom_simple_name("");
                                }
                                if(!"null".equals(companyLongName)){
                                    config.setCom_full_name(companyLongName);
                                }else{
                                    config.setCom_full_name("");
                                }
                                // Stored as received; a JSON null here becomes the text "null".
                                String pcMemId = data1.getString("pcMemId");
                                config.setPcMemId(pcMemId);
                                JSONObject obj = data1.getJSONObject("myUsers");
                                int status = obj.getInt("status");
                                // Status 2 writes "-1" to slot 3, opens the login screen and
                                // finishes the host; parsing does not return here, so the wechat
                                // and mobile writes and isCheck still run afterwards.
                                if(status==2){
                                    showToastMsg("对不起，您的账号已被冻结！");
                                    SharedPreferencesKeeper.writeInfomation(activity, 3, "-1");
                                    startActivity(new Intent(activity, LoginActivity.class));
                                    activity.finish();
                                }
                                // wechat is kept both in config and in slot 19, with JSON null
                                // mapped to an empty string in both places.
                                if(!"null".equals(obj.getString("wechat"))){
                                    config.setWechat(obj.getString("wechat"));
                                    SharedPreferencesKeeper.writeInfomation(activity, 19, obj.getString("wechat"));
                                }else{
                                    config.setWechat("");
                                    SharedPreferencesKeeper.writeInfomation(activity, 19, "");
                                }
                                // Mobile goes to slot 18 without a null check, so a JSON null is
                                // stored as the text "null".
                                SharedPreferencesKeeper.writeInfomation(activity, 18, obj.getString("mobile"));
                                // Runs after the tag and intro were updated above, so the banner
                                // reflects the values just received.
                                isCheck();
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed; fields written before the failing key
                        // keep their new values.
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void failed(Object data) {
            }

        });

    }

    /**
     * 请求职位列表（我的招聘信息接口）
     */
    public void PositionTask(){
        // Loads the user's postings into PostEntity objects, stores them as config's publish list
        // and calls show(); runs from initData when config has no list and from onResume when slot
        // 17 reads "true".
        String url = "http://api.recruit.example/position/getPositionsByUserId.do";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        CompanyTabOneDao.PositionTask(1, url, params, new BaseCallBack() {

            @Override
            public void success(Object data) {
                hideProgressDialog();
                String result = data.toString();
                // A "0" result shows a toast (only while attached) and the no-postings layout, the
                // same state show() uses for an empty list.
                if(!"0".equals(result)){
                    PostEntity postEntity;
                    try {
                        JSONObject object = new JSONObject(result);
                        // getInt accepts both a JSON number and a numeric string for code, so
                        // either form of 0 counts as success.
                        if(object.getInt("code")==0){
                            ArrayList<PostEntity> list = new ArrayList<>();
                            // A JSON null data still yields an empty list that replaces config's
                            // list, so show() switches to the no-postings layout.
                            if(!object.getString("data").equals("null")){
                                JSONArray postList = object.getJSONArray("data");
                                // pos_size is only written for a non-empty array; with zero
                                // postings it keeps its previous value.
                                if(postList.length()>0){
                                    config.setPos_size(postList.length());
                                }
                                for (int i = 0; i < postList.length(); i++) {
                                    JSONObject json = postList.getJSONObject(i);
                                    String postId = json.getString("posId");
                                    String postName = json.getString("postName");
                                    postEntity = new PostEntity();
                                    postEntity.setPosId(postId);
                                    postEntity.setPosName(postName);
                                    postEntity.setPostTypeId(json.getString("postTypeId"));
                                    postEntity.setLatestSalary(json.getString("latestSalary"));
                                    postEntity.setHighestSalary(json.getString("highestSalary"));
                                    postEntity.setWorkYear(json.getString("workYear"));
                                    postEntity.setDegreeName(json.getString("degreeName"));
                                    postEntity.setCityName(json.getString("cityName"));
                                    postEntity.setPosStatus(json.getString("posStatus"));
                                    postEntity.setCityId(json.getString("cityId"));
                                    list.add(postEntity);
                                }
                            }
                            // Stored before show() because show() reads only from config, taking
                            // posting 0 as the selection.
                            config.setPublishPostList(list);
                            show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    if(isAdded())
                        showToastMsg("当前网络繁忙，请稍后再试");
                    mid_text.setText("发现");
                    search_btn.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.VISIBLE);
                    data_view.setVisibility(View.GONE);
                    mid_img.setVisibility(View.GONE);
                }

            }

            @Override
            public void failed(Object data) {

            }



        });

    }

    /**
     * Builds the recommended list: the ad layout goes in as a header and the footer after it, both
     * before setAdapter as older ListView versions require. The header shifts data rows by one,
     * which is why the scroll check subtracts getHeaderViewsCount and the item click handler uses
     * position minus one.
     */
    public void initPullToRefreshListView(){
        advertising_view= LayoutInflater.from(activity).inflate(R.layout.advertising, null);
        adv_img1= (ImageView) advertising_view.findViewById(R.id.adv_img);
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mlv_contact.addHeaderView(advertising_view);
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        posAdapter = new CommUserAdapter(posList, activity,1);
        mlv_contact.setAdapter(posAdapter);
        mlv_contact.setOnItemClickListener(itemClickListener);

    }

    /**
     * Refreshes company info on every resume so edits made in other screens reach the banner; slot
     * 17 works as a one-shot flag: when it reads "true" the postings are reloaded and it is reset
     * to "false" so the next resume skips the reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        DataTask();
        if(SharedPreferencesKeeper.readInfomation(activity, 17).equals("true")){
            PositionTask();
            SharedPreferencesKeeper.writeInfomation(activity, 17, "false");
        }
    }

    /**
     * Expects config's posting list to be non-null. An empty list shows the no-postings layout
     * with a fixed title and search hidden; otherwise posting 0 becomes the selection, filling the
     * title, jobIntentionId, posId, expectCityId and posName, and the latest list is reloaded from
     * page 1 with action 2, which replaces its rows.
     */
    private void show(){
        hideProgressDialog();
        if(config.getPublishPostList().size()==0){
            mid_text.setText("发现");
            search_btn.setVisibility(View.GONE);
            no_data_view.setVisibility(View.VISIBLE);
            data_view.setVisibility(View.GONE);
            mid_img.setVisibility(View.GONE);
        }else{
            mid_text.setText(config.getPublishPostList().get(0).getPosName());
            jobIntentionId = config.getPublishPostList().get(0).getPostTypeId();
            no_data_view.setVisibility(View.GONE);
            adv_img.setVisibility(View.GONE);
            data_view.setVisibility(View.VISIBLE);
            mid_img.setVisibility(View.VISIBLE);
            search_btn.setVisibility(View.VISIBLE);
            posId = config.getPublishPostList().get(0).getPosId();
            expectCityId = config.getPublishPostList().get(0).getCityId();
            posName = config.getPublishPostList().get(0).getPosName();
            // Reset here because loadNewNetData sends the new_pageIndex field as pageNo.
            new_pageIndex=1;
            loadNewNetData(new_pageIndex,2);
        }

    }

    /**
     * Prompts for the first missing item in priority order: no tag gives the highlights prompt, a
     * tag but no intro gives the intro prompt, and both present hides the banner. For example tag
     * "a" with an empty intro shows the intro prompt; the comm_toast_txt click follows the same
     * order.
     */
    private void isCheck() {
        if(TextUtils.isEmpty(config.getTag())){
            headToastView.setVisibility(View.VISIBLE);
            textHeadToast.setText("请尽快添加公司亮点，以免错过优质简历");
        }else{
            headToastView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(config.getCom_shortIntro())) {
                headToastView.setVisibility(View.VISIBLE);
                textHeadToast.setText("请尽快填写公司简介，以免错过优质简历");
            }else{
                headToastView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets all three filter headers to black text with a down arrow, so only the header tapped
     * next ends up highlighted.
     */
    private void clear() {
        salary_text.setTextColor(getResources().getColor(R.color.text_black));
        experience_text.setTextColor(getResources().getColor(R.color.text_black));
        degree_text.setTextColor(getResources().getColor(R.color.text_black));
        setDrowableRight(degree_text,R.mipmap.tab_top_img_down);
        setDrowableRight(salary_text,R.mipmap.tab_top_img_down);
        setDrowableRight(experience_text,R.mipmap.tab_top_img_down);
    }



    /**
     * setBounds is needed because setCompoundDrawables, unlike
     * setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable without bounds; the
     * minimum width and height give it its natural size.
     */
    private void setDrowableRight(TextView textView, int id) {
        Drawable topDrawable = getResources().getDrawable(id);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, topDrawable, null);
    }

    /**
     * Left empty: load-more is decided only when scrolling stops, in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Loads the next page of the visible list when scrolling stops with the footer fully shown.
     * The footer's position is header count plus data size: with 10 recommended rows the header
     * sits at 0, rows at 1 to 10 and the footer at 11, and 11 minus 1 header equals posList.size()
     * of 10. getChildCount above 0 skips a list with no laid-out rows.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(type==0){
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    //数据为0时不处理
                    if(mlv_contact.getLastVisiblePosition() - mlv_contact.getHeaderViewsCount() == posList.size()&& mlv_contact.getChildCount() > 0){
                        // Converts the adapter position into a child index, since getChildAt
                        // counts only laid-out children; with positions 5 to 11 visible, the
                        // footer is child 6. Its bottom must equal the list's bottom minus
                        // padding, so a partly hidden footer does not trigger a load, and the
                        // state must be 5.
                        int curcount = mlv_contact.getLastVisiblePosition()- mlv_contact.getFirstVisiblePosition();
                        if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact.getBottom()- mlv_contact.getPaddingBottom()&& pos_curLvDataState == 5) {
                            if (!pos_loading) {
                                // Incremented before the call because loadPosNetData sends this
                                // field as pageNo; the loader's offline path decrements it again.
                                // The tag 7 and the footer text and progress bar mark the load in
                                // progress.
                                pos_pageIndex++;
                                mlv_contact.setTag(7);// 载入中
                                footer_textview.setText("载入中...");
                                footer_progressbar.setVisibility(View.VISIBLE);
                                loadPosNetData(pos_pageIndex,3);
                            }
                        }
                    }
                    break;
            }
        }else if(type==1){
            // Nearby list: the same footer test without a header offset, using curLvDataState,
            // loading and pageIndex.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    //数据为0时不处理
                    if(mlv_contact2.getLastVisiblePosition() == personList.size()&& mlv_contact2.getChildCount() > 0){
                        int curcount = mlv_contact2.getLastVisiblePosition()- mlv_contact2.getFirstVisiblePosition();
                        if (mlv_contact2.getChildAt(curcount).getBottom() == mlv_contact2.getBottom()- mlv_contact2.getPaddingBottom()&& curLvDataState == 5) {
                            if (!loading) {
                                pageIndex++;
                                mlv_contact2.setTag(7);// 载入中
                                footer_textview2.setText("载入中...");
                                footer_progressbar2.setVisibility(View.VISIBLE);
                                loadNetData(pageIndex,3);
                            }
                        }
                    }
                    break;
            }
        }else if(type==2){
            // Latest list: the same test using new_curLvDataState, new_loading and new_pageIndex.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    //数据为0时不处理
                    if(mlv_person_new.getLastVisiblePosition() == newList.size()&& mlv_person_new.getChildCount() > 0){
                        int curcount = mlv_person_new.getLastVisiblePosition()- mlv_person_new.getFirstVisiblePosition();
                        if (mlv_person_new.getChildAt(curcount).getBottom() == mlv_person_new.getBottom()- mlv_person_new.getPaddingBottom()&& new_curLvDataState == 5) {
                            if (!new_loading) {
                                new_pageIndex++;
                                mlv_person_new.setTag(7);// 载入中
                                footer_textview3.setText("载入中...");
                                footer_progressbar3.setVisibility(View.VISIBLE);
                                loadNewNetData(new_pageIndex,3);
                            }
                        }
                    }
                    break;
            }
        }else{
            // Popular list, the remaining type: the same test using hot_curLvDataState,
            // hot_loading and hot_pageIndex.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    //数据为0时不处理
                    if(mlv_person_hot.getLastVisiblePosition() == hotList.size()&& mlv_person_hot.getChildCount() > 0){
                        int curcount = mlv_person_hot.getLastVisiblePosition()- mlv_person_hot.getFirstVisiblePosition();
                        if (mlv_person_hot.getChildAt(curcount).getBottom() == mlv_person_hot.getBottom()- mlv_person_hot.getPaddingBottom()&& hot_curLvDataState == 5) {
                            if (!hot_loading) {
                                hot_pageIndex++;
                                mlv_person_hot.setTag(7);// 载入中
                                footer_textview4.setText("载入中...");
                                footer_progressbar4.setVisibility(View.VISIBLE);
                                loadHotData(hot_pageIndex,3);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 请求附近人才数据
     * @param listview_action    1-初始化/modify 2-刷新 3-加载
     */
    public void loadNetData(int index,int listview_action) {
        // Offline, the state goes back to 5 so load-more can be retried and the page counter is
        // rolled back, for example from 3 to 2 after a failed load-more, but never below 1.
        // Otherwise the request sends the application's stored latitude and longitude with the
        // pageIndex field as pageNo.
        if (!AppManager.isNetworkConnected(getActivity())) {// 网络无连接
            curLvDataState = 5;
            footer_textview2.setText("网络无连接");
            loading = false;
            if (--pageIndex < 1) {
                pageIndex = 1;
            }
        } else {
            loading = true;
            String url = "http://api.recruit.example/search/searchNearResume.do";
            HashMap<String, String> params = new HashMap<>();
            params.put("lat", WuerbaApplication.getInstance().getLat());
            params.put("lon",WuerbaApplication.getInstance().getLon());
            params.put("pageNo", pageIndex + "");
            // Page size 10 is also the threshold below: 23 results arrive as pages of 10, 10 and 3
            // rows, giving states 5, 5 and 4.
            params.put("pageSize", "10");
            NearResumeListDao.getDataInfo(1, url, params, new BaseCallBack() {

                @Override
                public void success(Object data) {

                    // Checked before the cast below because a timeout is reported as this string
                    // instead of a list; in that branch the state goes back to 5 and the footer
                    // shows the error text.
                    if (data.toString().equals("网络请求超时")) {// 访问网络失败,出现异常
                        curLvDataState = 5;
                        footer_textview2.setText(getString(R.string.http_exception_error));
                    } else {
                        List<PersonEntity> temp = (List<PersonEntity>) data;
                        if (temp.size() > 0) {
                            // Actions 1 and 2 replace the rows, action 3 appends them; the adapter
                            // is notified after either.
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    personList.clear();// 清除原有数据
                                    personList.addAll(temp);// 重新加载数据
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    personList.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                            // A page larger than 10 matches neither branch and keeps the previous
                            // state and footer text.
                            if (temp.size() < 10) {// 当前页数据未满一页
                                curLvDataState = 4;
                                footer_textview2.setText("已全部加载");
                            } else if (temp.size() == 10) {// 有可能还有数据未加载
                                curLvDataState = 5;
                                footer_textview2.setText("加载更多");
                            }


                        } else {
                            // An empty page means no data only on page 1; on a later page the
                            // previous page was the last one, so exactly 20 results give a third,
                            // empty page and state 4.
                            if (pageIndex == 1) {// 未查询到数据
                                curLvDataState = 6;
                                footer_textview2.setText("暂无数据");
                            } else {// 数据已全部加载
                                curLvDataState = 4;
                                footer_textview2.setText("加载完毕");
                            }

                        }
                        SwipeRefUtils.setStopRefreshing(msrl_contact2);
                        footer_progressbar2.setVisibility(View.GONE);
                        loading = false;
                    }
                }

                // Failure keeps the current state code and clears the loading flag, so a list in
                // state 5 can try load-more again on the next scroll.
                @Override
                public void failed(Object data) {

                    SwipeRefUtils.setStopRefreshing(msrl_contact2);
                    footer_textview2.setText("请求超时，请稍后重试");
                    footer_progressbar2.setVisibility(View.GONE);
                    loading = false;
                }

            });
        }
    }

    /**
     * Loads a page of resumes matching the selected posting's type and city, the three filter ids,
     * the company's full and short names from config and the stored user id, with pos_pageIndex as
     * pageNo and 10 per page; paging states follow the same rules as loadNetData.
     */
    private void loadPosNetData(int index,int listview_action) {
        if (!AppManager.isNetworkConnected(activity)) {// 网络无连接
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            pos_loading = false;
            if (--pos_pageIndex < 1) {
                pos_pageIndex = 1;
            }
        } else {
            pos_loading = true;
            String url = "http://api.recruit.example/search/searchResume.do";
            HashMap<String, String> params = new HashMap<>();
            params.put("jobIntentionId", jobIntentionId);
            params.put("expectSalary",expectSalary);
            params.put("expectCityId", expectCityId);
            params.put("userWorkYear", userWorkYear);
            params.put("userDegreeId",userDegreeId);
            params.put("companyName", config.getCom_full_name());
            params.put("companyShortName", config.getCom_simple_name());
            params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
            params.put("pageNo", pos_pageIndex + "");
            params.put("pageSize", "10");
            CompanyTabOneDao.loadPosNetData(1, url, params, new BaseCallBack() {

                @Override
                public void success(Object data) {
                    hideProgressDialog();
                    if (data.toString().equals("网络请求超时")) {// 访问网络失败,出现异常
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                    } else {
                        List<PersonEntity> temp = (List<PersonEntity>) data;
                        if (temp.size() > 0) {
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    posList.clear();// 清除原有数据
                                    posList.addAll(temp);// 重新加载数据
                                    posAdapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    posList.addAll(temp);
                                    posAdapter.notifyDataSetChanged();
                                    break;
                            }
                            if (temp.size() < 10) {// 当前页数据未满一页
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {// 有可能还有数据未加载
                                pos_curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }

                        } else {
                            // An empty first page also clears posList, so a filter or posting
                            // change that matches nothing removes the old rows instead of leaving
                            // them above the footer.
                            if (pos_pageIndex == 1) {// 未查询到数据
                                posList.clear();
                                posAdapter.notifyDataSetChanged();
                                pos_curLvDataState = 6;
                                footer_textview.setText("暂无数据");
                            } else {// 数据已全部加载
                                pos_curLvDataState = 4;
                                footer_textview.setText("加载完毕");
                            }

                        }

                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        pos_loading = false;
                    }
                }

                @Override
                public void failed(Object data) {

                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    footer_textview.setText("请求超时，请稍后重试");
                    footer_progressbar.setVisibility(View.GONE);
                    pos_loading = false;
                }


            });
        }
    }

    /**
     * Shared by all four SwipeRefreshLayouts; only the visible one can be pulled and type names
     * the visible list, so the branch resets that list's page to 1 and reloads it with action 2.
     * The recommended branch also re-checks the banner.
     */
    @Override
    public void onRefresh() {
        if(type==0){
            pos_pageIndex = 1;
            isCheck();
            loadPosNetData(pos_pageIndex,2);
        }else if(type==1){
            pageIndex = 1;
            loadNetData(pageIndex,2);
        }else if(type==2){
            new_pageIndex = 1;
            loadNewNetData(new_pageIndex,2);
        }else{
            hot_pageIndex=1;
            loadHotData(hot_pageIndex,2);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.publish_btn:
                startActivity(new Intent(activity, UpdatePosActivity.class));
                break;
            // Same target as tapping the ad header in the recommended list: a web screen with flag
            // 2 and the URL kept in slot 33.
            case R.id.adv_img:
                intent = new Intent(activity,CommonWebActivity.class);
                intent.putExtra("flag",2);
                intent.putExtra("url", SharedPreferencesKeeper.readInfomation(activity, 33));
                startActivity(intent);
                break;
            // Each tap builds a new popup and adapter over salaryArray; after showing, the
            // previous choice is re-highlighted from salary_current_item.
            case R.id.salary_text:
                clear();
                setDrowableRight(salary_text,R.mipmap.tab_top_img_up);
                salary_text.setTextColor(getResources().getColor(R.color.text_blue1));
                popupWindowUtil = new PopupWindowUtil(activity,
                        R.layout.bottom_view_post_kind);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                ListView salaryListview = (ListView) popupWindowUtil.getView().findViewById(R.id.lv_list);
                final DegreeAdapter salaryAdapter = new DegreeAdapter(salaryArray);
                salaryListview.setAdapter(salaryAdapter);
                salaryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking stores the index, shows the label, sends the item's degreeId as
                        // expectSalary and reloads the recommended list from page 1 with action 1,
                        // which replaces its rows; picking row 2 sends
                        // BottomView.wish_salary_value[2].
                        salary_current_item = position;
                        salary_text.setText(salaryArray.get(position).degreeName);
                        salaryAdapter.setSelectItem(position);
                        salaryAdapter.notifyDataSetInvalidated();
                        expectSalary = salaryArray.get(position).degreeId;
                        popupWindowUtil.dismiss();
                        setDrowableRight(salary_text,R.mipmap.tab_top_img_up_selct);
                        pos_pageIndex = 1;
                        loadPosNetData(pos_pageIndex,1);
                    }
                });
                popupWindowUtil.showAsDropDown(pos_name_view, R.id.lv_list);
                salaryAdapter.setSelectItem(salary_current_item);
                salaryAdapter.notifyDataSetInvalidated();
                break;
            // Same pattern as the salary popup, feeding userWorkYear from expArray and remembering
            // exp_current_item.
            case R.id.experience_text:
                clear();
                setDrowableRight(experience_text,R.mipmap.tab_top_img_up);
                experience_text.setTextColor(getResources().getColor(R.color.text_blue1));
                popupWindowUtil = new PopupWindowUtil(activity,
                        R.layout.bottom_view_post_kind);
                popupWindowUtil.setAnimation(R.style.popupAnimation);

                ListView expListview = (ListView) popupWindowUtil.getView().findViewById(R.id.lv_list);
                final DegreeAdapter expAdapter = new DegreeAdapter(expArray);
                expListview.setAdapter(expAdapter);
                expListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        exp_current_item = position;
                        experience_text.setText(expArray.get(position).degreeName);
                        expAdapter.setSelectItem(position);
                        expAdapter.notifyDataSetInvalidated();
                        userWorkYear = expArray.get(position).degreeId;
                        popupWindowUtil.dismiss();
                        setDrowableRight(experience_text,R.mipmap.tab_top_img_up_selct);
                        pos_pageIndex = 1;
                        loadPosNetData(pos_pageIndex,1);
                    }
                });
                popupWindowUtil.showAsDropDown(pos_name_view, R.id.lv_list);
                expAdapter.setSelectItem(exp_current_item);
                expAdapter.notifyDataSetInvalidated();
                break;
            // Same pattern again, feeding userDegreeId from degreeArray and remembering
            // degree_current_item.
            case R.id.degree_text:
                clear();
                setDrowableRight(degree_text,R.mipmap.tab_top_img_up);
                degree_text.setTextColor(getResources().getColor(R.color.text_blue1));
                popupWindowUtil = new PopupWindowUtil(activity,
                        R.layout.bottom_view_post_kind);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                ListView degreeListview = (ListView) popupWindowUtil.getView().findViewById(R.id.lv_list);

                final DegreeAdapter degreeAdapter = new DegreeAdapter(degreeArray);
                degreeListview.setAdapter(degreeAdapter);
                degreeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        degree_current_item = position;
                        degree_text.setText(degreeArray.get(position).degreeName);
                        degreeAdapter.setSelectItem(position);
                        degreeAdapter.notifyDataSetInvalidated();
                        userDegreeId = degreeArray.get(position).degreeId;
                        popupWindowUtil.dismiss();
                        setDrowableRight(degree_text,R.mipmap.tab_top_img_up_selct);
                        pos_pageIndex = 1;
                        loadPosNetData(pos_pageIndex,1);
                    }
                });
                popupWindowUtil.showAsDropDown(pos_name_view, R.id.lv_list);
                degreeAdapter.setSelectItem(degree_current_item);
                degreeAdapter.notifyDataSetInvalidated();
                break;
            // A null posting list means PositionTask has not delivered yet, and the tap does
            // nothing; an empty list asks the user to publish a posting first.
            case R.id.mid_view:
                if(config.getPublishPostList()!=null){
                    if(config.getPublishPostList().size()==0){
                        ToastDialog.showToast(activity,"请先发布职位");
                    }else{
                        mid_img.setImageResource(R.mipmap.tab_top_pull_up);
                        popupWindowUtil = new PopupWindowUtil(activity,
                                R.layout.tab_pop);
                        popupWindowUtil.setAnimation(R.style.popupAnimation);
                        popAdapter=new PopAdapter();
                        ListView pop_listview = (ListView) popupWindowUtil.getView().findViewById(R.id.pop_listview);
                        pop_listview.setAdapter(popAdapter);
                        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking a posting copies its name, id, city and type into the
                                // fields that the recommended request and the detail screen use,
                                // then reloads the recommended list from page 1 whatever tab is
                                // showing.
                                pop_current_item = position;
                                posName=config.getPublishPostList().get(position).getPosName();
                                mid_text.setText(posName);
                                popAdapter.setSelectItem(position);
                                popAdapter.notifyDataSetInvalidated();
                                posId = config.getPublishPostList().get(position).getPosId();
                                expectCityId = config.getPublishPostList().get(position).getCityId();
                                jobIntentionId = config.getPublishPostList().get(position).getPostTypeId();
                                popupWindowUtil.dismiss();
                                mid_img.setImageResource(R.mipmap.tab_top_pull_down);
                                pos_pageIndex = 1;
                                loadPosNetData(pos_pageIndex,1);
                            }
                        });
                        popupWindowUtil.showAsDropDown(mid_text, R.id.pop_listview);
                        popAdapter.setSelectItem(pop_current_item);
                        popAdapter.notifyDataSetInvalidated();
                        popupWindowUtil.setOndissmiss(mid_img,R.mipmap.tab_top_pull_down);
                    }
                }
                break;
            case R.id.search_btn:
                startActivity(new Intent(activity,SearchResumeActivity.class));
                break;
            // Same priority as isCheck: a missing tag opens the tag screen, otherwise a missing
            // intro opens the text editor for companyIntroduce with max 5000 and request code 105;
            // the next onResume runs DataTask, which re-reads the intro and updates the banner.
            case R.id.comm_toast_txt:
                if(TextUtils.isEmpty(config.getTag())){
                    Intent intent5 = new Intent(activity,CompanyTagActivity.class);
                    intent5.putExtra("tag", config.getTag());
                    intent5.putExtra("type", 0);
                    startActivity(intent5);
                }else if(TextUtils.isEmpty(config.getCom_shortIntro())){
                    Intent intent6 = new Intent(activity, EditInputActivity.class);
                    intent6.putExtra("mid_txt", getString(R.string.com_desc));
                    intent6.putExtra("value", config.getCom_shortIntro());
                    intent6.putExtra("max", 5000);
                    intent6.putExtra("type", 3);
                    intent6.putExtra("flag", 6);
                    intent6.putExtra("key", "companyIntroduce");
                    startActivityForResult(intent6, 105);
                }
                break;
            case R.id.comm_toast_close:
                headToastView.setVisibility(View.GONE);
                break;
            // Switching to the latest tab only changes visibility, underline, colours, filter-bar
            // clickability and type; nothing is reloaded, since show() already filled this list.
            case R.id.tv_new:
                if(type!=2){
                    mv_tj.setVisibility(View.INVISIBLE);
                    mv_fj.setVisibility(View.INVISIBLE);
                    mv_hot.setVisibility(View.INVISIBLE);
                    mv_new.setVisibility(View.VISIBLE);
                    msrl_new.setVisibility(View.VISIBLE);
                    msrl_contact.setVisibility(View.GONE);
                    msrl_contact2.setVisibility(View.GONE);
                    msrl_hot.setVisibility(View.GONE);
                    mtv_new.setTextColor(getActivity().getResources().getColor(R.color.item_common));
                    mtv_fj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_tj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_hot.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mll_sx.setClickable(false);
                    type=2;
                }

                break;
            // The filter bar becomes usable only on this tab. pos_pageIndex is reset on each
            // switch, but the list is fetched only when posList is empty, so returning to this tab
            // keeps the earlier results.
            case R.id.tv_tj:
                if(type!=0){
                    mv_tj.setVisibility(View.VISIBLE);
                    mv_fj.setVisibility(View.INVISIBLE);
                    mv_new.setVisibility(View.INVISIBLE);
                    mv_hot.setVisibility(View.INVISIBLE);
                    msrl_contact.setVisibility(View.VISIBLE);
                    msrl_contact2.setVisibility(View.GONE);
                    msrl_new.setVisibility(View.GONE);
                    msrl_hot.setVisibility(View.GONE);
                    mfj_isclick=true;
                    type=0;
                    mtv_tj.setTextColor(getActivity().getResources().getColor(R.color.item_common));
                    mtv_fj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_new.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_hot.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mll_sx.setClickable(true);
                    pos_pageIndex = 1;
                    isCheck();
                    if(posList.size()==0){
                        loadPosNetData(pos_pageIndex,2);
                    }
                }
                break;
            // The popular list is fetched whenever it is empty, before the tab check, so tapping
            // again while it is still empty retries; have_no_data is hidden once it has rows.
            case R.id.tv_hot:
                if(hotList.size()==0){
                    loadHotData(new_pageIndex,1);
                }else{
                    have_no_data.setVisibility(View.GONE);
                }
                if(type!=3){
                    mv_tj.setVisibility(View.INVISIBLE);
                    mv_fj.setVisibility(View.INVISIBLE);
                    mv_new.setVisibility(View.INVISIBLE);
                    mv_hot.setVisibility(View.VISIBLE);
                    msrl_hot.setVisibility(View.VISIBLE);
                    msrl_contact.setVisibility(View.GONE);
                    msrl_contact2.setVisibility(View.GONE);
                    msrl_new.setVisibility(View.GONE);
                    mtv_hot.setTextColor(getActivity().getResources().getColor(R.color.item_common));
                    mtv_fj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_tj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_new.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mll_sx.setClickable(false);
                    type=3;
                }
                break;
            // initData1 runs on every tap, even when the nearby tab is already showing, and either
            // starts a location fix or loads the first page if none is loaded yet.
            case R.id.tv_fj:
                initData1();
                if(type!=1) {
                    mv_tj.setVisibility(View.INVISIBLE);
                    mv_fj.setVisibility(View.VISIBLE);
                    mv_new.setVisibility(View.INVISIBLE);
                    mv_hot.setVisibility(View.INVISIBLE);
                    msrl_contact.setVisibility(View.GONE);
                    msrl_new.setVisibility(View.GONE);
                    msrl_hot.setVisibility(View.GONE);
                    msrl_contact2.setVisibility(View.VISIBLE);
                    mfj_isclick= false;
                    mll_sx.setClickable(false);
                    mtv_fj.setTextColor(getActivity().getResources().getColor(R.color.item_common));
                    mtv_tj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_new.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_hot.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    type = 1;
                }
                break;
        }

    }
    /**
     * When the stored latitude is an empty string, location is started directly below API 23,
     * where permissions are granted at install, and on 23 or later only once ACCESS_FINE_LOCATION
     * is granted; otherwise both location permissions are requested with
     * CODE_FOR_WRITE_PERMISSION.
     */
    private void initData1() {
        if("".equals(WuerbaApplication.getInstance().getLat())){
            if (Build.VERSION.SDK_INT >= 23) {
                int hasWriteContactsPermission = activity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    }, CODE_FOR_WRITE_PERMISSION);
                }else{
                    initLocation();
                }
            }else{
            initLocation();
            }
        }else{
            // A latitude is already known, so the first nearby page is loaded if the list is still
            // empty.
            if (personList.size() == 0)
                loadNetData(pageIndex,1);
        }
    }
    /**
     * Request code shared by the permission request in initData1 and the check in
     * onRequestPermissionsResult; 0x20 is 32.
     */
    private static int CODE_FOR_WRITE_PERMISSION = 0x20;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked and it must be ACCESS_FINE_LOCATION granted; the coarse
        // location result is not consulted. A denial shows a toast and the nearby list stays
        // unloaded.
        if(requestCode == CODE_FOR_WRITE_PERMISSION){
            if(grantResults.length > 0 && permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // 请求的权限被授权
                initLocation();
            }else{
                showToastMsg("请开启定位权限");
            }
        }

    }

    /**
     * Nearby list setup: footer only, no header, so positions map straight to personList;
     * NearUserAdapter wraps personList, and refresh, scroll and click go to the shared handlers.
     */
    public void initPullToRefreshListView2(){
        footer_view2 = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        footer_textview2 = (TextView) footer_view2.findViewById(R.id.listview_foot_more);
        footer_progressbar2 = (ProgressBar) footer_view2
                .findViewById(R.id.listview_foot_progress);
        mlv_contact2.addFooterView(footer_view2);
        msrl_contact2.setOnRefreshListener(this);
        mlv_contact2.setOnScrollListener(this);
        adapter = new NearUserAdapter(personList,getActivity(),1);
        mlv_contact2.setAdapter(adapter);
        mlv_contact2.setOnItemClickListener(itemClickListener);
    }
    /**
     * Latest list setup, same pattern over newList with a CommUserAdapter and footer_view3.
     */
    public void initPullToRefreshListView3(){
        footer_view3 = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        footer_textview3 = (TextView) footer_view3.findViewById(R.id.listview_foot_more);
        footer_progressbar3 = (ProgressBar) footer_view3
                .findViewById(R.id.listview_foot_progress);
        msrl_new.setOnRefreshListener(this);
        mlv_person_new.addFooterView(footer_view3);
        mlv_person_new.setOnScrollListener(this);
        newAdapter = new CommUserAdapter(newList,activity,1);
        mlv_person_new.setAdapter(newAdapter);
        mlv_person_new.setOnItemClickListener(itemClickListener);
    }
    /**
     * Popular list setup, same pattern over hotList with a CommUserAdapter and footer_view4.
     */
    public void initPullToRefreshListView4(){
        footer_view4 = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        footer_textview4 = (TextView) footer_view4.findViewById(R.id.listview_foot_more);
        footer_progressbar4 = (ProgressBar) footer_view4
                .findViewById(R.id.listview_foot_progress);
        msrl_hot.setOnRefreshListener(this);
        mlv_person_hot.addFooterView(footer_view4);
        mlv_person_hot.setOnScrollListener(this);
        hotAdapter = new CommUserAdapter(hotList,activity,2);
        mlv_person_hot.setAdapter(hotAdapter);
        mlv_person_hot.setOnItemClickListener(itemClickListener);
    }
    /**
     * Shared by all four lists; type picks the list, and footer taps are excluded by comparing the
     * row view with that list's footer. In the recommended list position 0 is the ad header and
     * opens the same web screen as adv_img, so data rows use position minus one: tapping the third
     * candidate gives position 3 and posList.get(2). Each detail launch passes the selected
     * posting's name and id and from=1.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            if(type==0){
                if (position == 0) {
                    Intent intent = new Intent(activity,CommonWebActivity.class);
                    intent.putExtra("flag",2);
                    intent.putExtra("url",SharedPreferencesKeeper.readInfomation(activity, 33));
                    startActivity(intent);
                } else {
                    if (view != footer_view) {// 点击列表内容
                        Intent intent = new Intent(activity,UserDetailActivity.class);
                        intent.putExtra("userId",posList.get(position-1).getUserId());
                        intent.putExtra("userName",posList.get(position-1).getUserName());
                        intent.putExtra("posName",posName);
                        intent.putExtra("posId",posId);
                        intent.putExtra("from",1);
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
                    }
                }
            }else if(type==1){
                if (view != footer_view2) {// 点击列表内容

                    Intent intent = new Intent(getActivity(),UserDetailActivity.class);
                    intent.putExtra("userId",personList.get(position).getUserId());
                    intent.putExtra("userName",personList.get(position).getUserName());
                    intent.putExtra("posName",posName);
                    intent.putExtra("posId",posId);
                    intent.putExtra("from",1);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
                }
            }else if(type==2){
                if (view != footer_view3) {// 点击列表内容
                    Intent intent = new Intent(getActivity(),UserDetailActivity.class);
                    intent.putExtra("userId",newList.get(position).getUserId());
                    intent.putExtra("userName",newList.get(position).getUserName());
                    intent.putExtra("posName",posName);
                    intent.putExtra("posId",posId);
                    intent.putExtra("from",1);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
                }
            }else{
                if (view != footer_view4) {// 点击列表内容
                    Intent intent = new Intent(getActivity(),UserDetailActivity.class);
                    intent.putExtra("userId",hotList.get(position).getUserId());
                    intent.putExtra("userName",hotList.get(position).getUserName());
                    intent.putExtra("posName",posName);
                    intent.putExtra("posId",posId);
                    intent.putExtra("from",1);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
                }
            }

        }
    };

    /**
     * 请求近期热门数据
     */
    private void loadHotData(int index,int flag){
        // Loads popular resumes without any posting or filter values: a fixed expectCityId of
        // "1000", hotFlag "1" and the hot_pageIndex field as pageNo, 10 per page. Offline handling
        // and paging states mirror loadNetData.
        if (!AppManager.isNetworkConnected(activity)) {// 网络无连接
            hot_curLvDataState=5;
            footer_textview4.setText("网络无连接");
            hot_loading = false;
            if (--hot_pageIndex < 1) {
                hot_pageIndex = 1;
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("expectCityId","1000");
            params.put("pageNo",hot_pageIndex+"");
            params.put("pageSize","10");
            params.put("hotFlag","1");
            hot_loading = true;

            HomeDao.getHomeInfo(1, "http://api.recruit.example/search/searchResume.do", params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    if (data.toString().equals("网络请求超时")) {// 访问网络失败,出现异常
                        hot_curLvDataState = 5;
                        footer_textview4.setText(getString(R.string.http_exception_error));
                    } else {
                        ArrayList<PersonEntity> datas = (ArrayList<PersonEntity>) data;
                        if (datas.size() > 0) {
                            switch (flag) {
                                case 1:
                                case 2:
                                    hotList.clear();
                                    hotList.addAll(datas);
                                    hotAdapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    hotList.addAll(datas);
                                    hotAdapter.notifyDataSetChanged();
                                    break;
                            }
                            if (datas.size() < 10) {// 当前页数据未满一页
                                hot_curLvDataState = 4;
                                footer_textview4.setText("已全部加载");
                            } else if (datas.size() == 10) {// 有可能还有数据未加载
                                hot_curLvDataState = 5;
                                footer_textview4.setText("加载更多");
                            }
                        } else {// 未查询到数据
                            if (hot_pageIndex == 1) {
                                hot_curLvDataState = 6;
                                footer_textview4.setText("暂无数据");
                            } else {
                                hot_curLvDataState = 4;
                                footer_textview4.setText("已全部加载");
                            }

                        }

                    }
                    // Reached after both the timeout branch and the list branch, so the progress
                    // bar, refresh spinner and loading flag are reset in either case.
                    footer_progressbar4.setVisibility(View.GONE);
                    SwipeRefUtils.setStopRefreshing(msrl_hot);
                    hot_loading = false;
                }

                // Failure sets state 5, so the next idle scroll that reaches the footer tries
                // again.
                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_hot);
                    hot_curLvDataState = 5;
                    footer_progressbar4.setVisibility(View.GONE);
                    footer_textview4.setText(getString(R.string.http_exception_error));
                    hot_loading = false;
                }
            });
        }
    }
    /**
     * Loads the latest resumes with an empty userId, the new_pageIndex field as pageNo and 10 per
     * page; no posting or filter values are sent. Paging states follow the same rules as
     * loadNetData.
     */
    private void loadNewNetData(int index,int flag){
        if (!AppManager.isNetworkConnected(activity)) {// 网络无连接
            new_curLvDataState = 5;
            footer_textview3.setText("网络无连接");
            new_loading = false;
            // An offline refresh also scrolls the list back to its first row.
            if(flag==2){
                mlv_person_new.setSelection(0);
            }
            if (--new_pageIndex < 1) {
                new_pageIndex = 1;
            }
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            String userId = "";
            params.put("userId", userId);
            params.put("pageNo",new_pageIndex+"");
            params.put("pageSize","10");
            new_loading = true;

            HomeDao.getHomeInfo(1, "http://api.recruit.example/search/searchResume.do", params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    if (data.toString().equals("网络请求超时")) {// 访问网络失败,出现异常
                        new_curLvDataState = 5;
                        footer_textview3.setText(getString(R.string.http_exception_error));
                    } else {
                        ArrayList<PersonEntity> datas = (ArrayList<PersonEntity>) data;
                        if (datas.size() > 0) {
                            switch (flag) {
                                case 1:
                                case 2:
                                    newList.clear();
                                    newList.addAll(datas);
                                    // Stopped here for replacing loads and again after the
                                    // branches below, together with the progress bar and loading
                                    // flag.
                                    SwipeRefUtils.setStopRefreshing(msrl_new);
                                    newAdapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    newList.addAll(datas);
                                    newAdapter.notifyDataSetChanged();
                                    break;
                            }
                            if (datas.size() < 10) {// 当前页数据未满一页
                                new_curLvDataState = 4;
                                footer_textview3.setText("已全部加载");
                            } else if (datas.size() == 10) {// 有可能还有数据未加载
                                new_curLvDataState = 5;
                                footer_textview3.setText("加载更多");
                            }

                        } else {// 未查询到数据
                            if (new_pageIndex == 1) {
                                new_curLvDataState = 6;
                                footer_textview3.setText("暂无数据");
                            } else {
                                new_curLvDataState = 4;
                                footer_textview3.setText("已全部加载");
                            }

                        }

                    }
                    footer_progressbar3.setVisibility(View.GONE);
                    SwipeRefUtils.setStopRefreshing(msrl_new);
                    new_loading = false;
                }

                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_new);
                    new_curLvDataState = 5;
                    footer_progressbar3.setVisibility(View.GONE);
                    footer_textview3.setText(getString(R.string.http_exception_error));
                    new_loading = false;
                }
            });
        }
    }

    /**
     * Lists the postings straight from config, reading the list on every call so the count follows
     * the current list; selectItem -1 means no row is marked until setSelectItem, and the marked
     * row shows its icon and the top_bg colour.
     */
    class PopAdapter extends BaseAdapter {
        private int selectItem = -1;

        @Override
        public int getCount() {
            // Assumes a non-null list; this adapter is only created in the mid_view branch after
            // that check.
            return config.getPublishPostList().size();
        }
        @Override
        public Object getItem(int position) {
            return config.getPublishPostList().get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Reuses convertView through the Holder tag, so both branches set the icon visibility and
         * the text colour; otherwise a recycled row would keep the previous row's mark.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView==null){
                convertView = View.inflate(activity, R.layout.pop_list_item, null);
                holder=new Holder();
                holder.img= (ImageView) convertView.findViewById(R.id.img);
                holder.kind= (TextView) convertView.findViewById(R.id.left_kind_text);
                convertView.setTag(holder);
            }else{
                holder= (Holder) convertView.getTag();
            }
            holder.kind.setText(config.getPublishPostList().get(position).getPosName());
            if(position==selectItem){
                holder.img.setVisibility(View.VISIBLE);
                holder.kind.setTextColor(getResources().getColor(R.color.top_bg));
            }else{
                holder.img.setVisibility(View.GONE);
                holder.kind.setTextColor(getResources().getColor(R.color.text_black));
            }
            return convertView;
        }

        class Holder {
            ImageView img;
            TextView kind;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }


    /**
     * Shows one filter array; the selected row gets the item_bg_press background and other rows a
     * transparent one, set on every bind because rows are recycled. getItem and getItemId return
     * fixed values, and the click handlers read the arrays by position instead.
     */
    class DegreeAdapter extends BaseAdapter {
        private int selectItem = -1;
        private ArrayList<DegreeItem> list;

        public DegreeAdapter(ArrayList<DegreeItem> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView==null){
                convertView = View.inflate(activity, R.layout.pop_list_item, null);
                holder=new Holder();
                holder.kind= (TextView) convertView.findViewById(R.id.left_kind_text);
                convertView.setTag(holder);
            }else{
                holder= (Holder) convertView.getTag();
            }
            holder.kind.setText(list.get(position).degreeName);
            if(position==selectItem ){
                convertView.setBackgroundColor(getResources().getColor(R.color.item_bg_press));
            }else{
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;
        }

        class Holder {
            TextView num;
            TextView kind;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }

    /**
     * Label and filter-id pair, used for salary, experience and degree alike.
     */
    class DegreeItem {
        String degreeId;
        String degreeName;
    }

    class PopItem {
        String  popId;
        String popName;
    }

    /**
     * Created by initLocation and stopped in onPause and onDestroy; nothing in onResume starts it
     * again.
     */
    LocationClient mLocClient;
    /**
     * One listener instance, registered with every client that initLocation creates.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    public class MyLocationListenner implements BDLocationListener {

        /**
         * With a 30-second scan span this can be called repeatedly. The city name with its city
         * suffix removed is looked up in the local database, and an empty id falls back to city id
         * "1000" and a default name. Latitude and longitude are stored as strings, which makes
         * initData1 skip location afterwards, and the first nearby page loads only while
         * personList is empty, so later fixes do not reload it. Exceptions, such as a
         * NullPointerException from a missing city name, are swallowed and that fix is ignored.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {//如果百度地图定位成功
                try {

                    String cityName = location.getCity().replace("市", "");
                    String addressString = location.getAddrStr();
                    DatabaseService db1 = new DatabaseService(activity);

                    String id = db1.getInfoList3(cityName);
                    if ("".equals(id)) {
                        WuerbaApplication.getInstance().setCityId("1000");
                        WuerbaApplication.getInstance().setCityName("海南");
                    } else {
                        WuerbaApplication.getInstance().setCityName(cityName);
                        WuerbaApplication.getInstance().setCityId(id);
                    }
                    WuerbaApplication.getInstance().setLat(location.getLatitude() + "");
                    WuerbaApplication.getInstance().setLon(location.getLongitude() + "");
                    WuerbaApplication.getInstance().setAddressString(addressString);
                    if (personList.size() == 0)
                        loadNetData(pageIndex,1);
                } catch (Exception e) {
                }
            }

        }

        /**
         * Empty; POI results are not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }
    /**
     * Builds a new client on each call, registers myListener and starts it with GPS on, GCJ-02
     * coordinates, address type "all" and a scan span of 30 * 1000 = 30000 ms between location
     * requests.
     */
    private void initLocation() {

        mLocClient = new LocationClient(activity);
        mLocClient.registerLocationListener(myListener);        //注册监听函数
        //初始化
        LocationClientOption option= new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setScanSpan(30 * 1000); // 设置发起定位请求的间隔时间为30秒
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        if (mLocClient != null)
            mLocClient.start();
    }
    /**
     * Stops the client so location requests end with the fragment.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        if(mLocClient != null){
            mLocClient.stop();
        }
    }
    /**
     * Stops the client whenever the fragment leaves the foreground; it is only started again
     * through initLocation, which initData1 calls only while the stored latitude is still empty.
     */
    @Override
    public void onPause(){
        super.onPause();
        if(mLocClient != null){
            mLocClient.stop();
        }
    }
}
