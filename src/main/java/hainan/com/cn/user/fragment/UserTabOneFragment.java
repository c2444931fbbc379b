/*
 * Runs the job seeker's home tab, which switches between four lists using the int field type:
 * recommended positions (0), nearby positions (1), newest positions (2) and hot companies (3). On
 * creation it fills the filter option lists, then fetches the user's profile into the UserConfig
 * singleton. A successful profile request loads the first newest page and updates the resume
 * prompt. Each list keeps its own page index, loading flag, data state and footer, and one scroll
 * listener and one refresh listener dispatch on type to the matching loader. The nearby list first
 * needs coordinates from the location permission and the Baidu LocationClient.
 */
package hainan.com.cn.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import hainan.com.cn.HomeActivity;
import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.OkHttpManager;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.PopupWindowUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.dao.HomeDao;
import hainan.com.cn.dao.HotCompanyListDao;
import hainan.com.cn.dao.NearPosListDao;
import hainan.com.cn.dao.UserTabOneDao;
import hainan.com.cn.user.activity.CommonWebActivity;
import hainan.com.cn.user.activity.EditOrCreateEduExpActivity;
import hainan.com.cn.user.activity.EditOrCreateWorkExpActivity;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.PostDetailActivity;
import hainan.com.cn.user.activity.SearchPostOneActivity;
import hainan.com.cn.user.activity.ZpCompanyDetailActivity;
import hainan.com.cn.user.adapter.CommPosAdapter;
import hainan.com.cn.user.adapter.HotComanyAdapter;
import hainan.com.cn.user.adapter.NearPosAdapter;
import hainan.com.cn.user.entity.EduExpEntity;
import hainan.com.cn.user.entity.ImageDetail;
import hainan.com.cn.user.entity.PostEntity;
import hainan.com.cn.user.entity.ProExpEntity;
import hainan.com.cn.user.entity.UserConfig;
import hainan.com.cn.user.entity.WorkExpEntity;
import hainan.com.cn.user.entity.ZpCompanyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class UserTabOneFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Hidden until loadDataDetails parses a profile with code "0", which then makes it visible.
     */
    private View data_view;//数据容器
    private ListView mlv_pos_comm, mlv_contact, mlv_pos_new, mlv_pos_hot;//推荐、附近、最新、热门列表数据
    /**
     * Anchor below which the salary and degree popups drop down; the experience popup looks up the
     * same view id again.
     */
    private LinearLayout mll;//下拉列表锚点
    private TextView pos_comm_txt;//职位推荐行文字
    /**
     * A new PopupWindowUtil replaces this one on every filter-label tap, and each item listener
     * dismisses whichever instance the field holds at that moment.
     */
    private PopupWindowUtil popupWindowUtil;//筛选选择列表
    private View pos_name_view;//当前职位查看
    /**
     * Set in onAttach, so it is null until the fragment is attached; every loader and listener
     * below uses it as the Context.
     */
    private MainActivity activity;

    /**
     * adv_img is hidden by any non-timeout recommended response; adv_img1 is the image inside the
     * recommended list's header and is hidden only when the first recommended page comes back
     * empty.
     */
    private ImageView adv_img, adv_img1, adv_close;//头部广告
    /**
     * The UserConfig singleton, written by loadDataDetails and read by loadPosNetData, isCheck and
     * the resume prompt click.
     */
    private UserConfig user;
    private View advertising_view; // 广告
    private LayoutInflater mInflater;
    private TextView have_no_data_txt;//无数据显示
    /**
     * Shown only by an empty first recommended page; tapping it reloads recommended page 1
     * whichever tab is showing, and the other loaders hide it on any non-timeout response.
     */
    private View have_no_data;
    /**
     * Visibility and text are set by isCheck; the close button only hides it until isCheck runs
     * again.
     */
    private View resume_toast_view;//浮层view
    private TextView resume_toast_txt;//浮层
    private ImageView resume_toast_close;//关闭浮层
    private TextView btn_add_resume;//添加简历
    /**
     * The loaders stop these spinners through SwipeRefUtils; msrl_pos_comm gets its refresh
     * listener in initPullToRefreshListView, the other three in initViews.
     */
    private SwipeRefreshLayout msrl_contact, msrl_new, msrl_pos_comm, msrl_hot;//下拉刷新,上拉加载容器
    private TextView mtv_fj, mtv_tj, mtv_new, mtv_hot;//附近、推荐、最新、热门文字控件
    private LinearLayout mll_sx;//筛选按钮
    private View mv_fj, mv_tj, mv_new, mv_hot;//附近、推荐、最新、热门按钮下拉横线

    /**
     * 薪资
     */
    private TextView salary_text;
    /**
     * 经验
     */
    private TextView experience_text;
    /**
     * 学历
     */
    private TextView degree_text;

    /* 推荐 状态变量 */
    private int pos_pageIndex = 1;
    /**
     * Data state of the recommended list: 5 is the only value that lets a scroll fetch the next
     * page, 4 is set after a page shorter than 10, and 6 after an empty first page.
     */
    private int pos_curLvDataState;
    /**
     * True while a recommended request is in flight, so a second scroll-triggered load is ignored
     * until the callback clears it.
     */
    private boolean pos_loading = false;
    private ProgressBar footer_progressbar;
    private TextView footer_textview;
    private View footer_view;
    /**
     * Shared by reference with posAdapter; every change is followed by notifyDataSetChanged so the
     * list and adapter stay in step.
     */
    private List<PostEntity> posList = new ArrayList<>();
    private CommPosAdapter posAdapter;

    /**
     * Positions of the last picked salary, experience and degree options, used to re-highlight the
     * choice when a popup is reopened; 0 until the user picks one.
     */
    private int salary_current_item = 0;
    private int exp_current_item = 0;
    private int degree_current_item = 0;

    /**
     * Built by loadData from the parallel name and value arrays in BottomView, one DegreeItem per
     * option, and shown by DegreeAdapter in the filter popups.
     */
    private ArrayList<DegreeItem> salaryArray = new ArrayList<>();
    private ArrayList<DegreeItem> expArray = new ArrayList<>();
    private ArrayList<DegreeItem> degreeArray = new ArrayList<>();

    /**
     * Filter values sent as latestSalary, workYear and degreeId by both the recommended and the
     * newest loaders; a popup pick replaces each one with the picked item's degreeId.
     */
    private String expectSalary = "0";
    private String userWorkYear = "-2";
    private String userDegreeId = "5";

    /* 附近 */
    private List<PostEntity> personList = new ArrayList<>();
    /**
     * Index of the visible tab, read by the scroll, refresh, filter and item-click handlers; it
     * starts at 2, the newest list, which is the one loadDataDetails fills.
     */
    private int type = 2;
    /**
     * Tag handed to OkHttpManager.cancle in onRefresh when a recommended refresh is pulled while
     * the profile request is still running.
     */
    private static final String tag = "loadPos";
    /* lv state */
    private int curLvDataState;
    /**
     * Nearby page counter; incremented by the scroll handler before loading and moved back by
     * loadNetData when there is no network.
     */
    private int pageIndex = 1;
    /**
     * The nearby-list counterpart of pos_loading, checked by the scroll handler before it asks for
     * another page.
     */
    private boolean loading = false;
    private ProgressBar footer_progressbar2;
    private TextView footer_textview2;
    private View footer_view2;
    private NearPosAdapter adapter;

    /* 最新 */
    private List<PostEntity> newList = new ArrayList<>();
    /**
     * The newest list's page counter, loading flag and data state follow the same rules as the
     * recommended fields above, with states 5, 4 and 6.
     */
    private int new_pageIndex = 1;
    private boolean new_loading = false;
    private int new_curLvDataState;
    private CommPosAdapter newAdapter;
    private ProgressBar footer_progressbar3;
    private TextView footer_textview3;
    private View footer_view3;
    /* 热门 */
    private CommPosAdapter hotAdapter;
    private List<PostEntity> hotList = new ArrayList<>();
    /**
     * The hot tab's page, loading and state fields are shared by loadHotComanyData and
     * loadHotNetData, and the scroll handler for type 3 reads them.
     */
    private int hot_pageIndex = 1;
    private boolean hot_loading = false;
    private int hot_curLvDataState;
    private View footer_view4;
    private ProgressBar footer_progressbar4;
    private TextView footer_textview4;
    /* 公司 */
    private List<ZpCompanyEntity> list = new ArrayList<>();
    /**
     * Adapter over list, the company entries shown on the hot tab; hotList and hotAdapter above
     * are only touched by loadHotNetData.
     */
    private HotComanyAdapter hotComanyAdapter;
    /**
     * True from the start of loadDataDetails until its success or failed callback runs; onRefresh
     * reads it on the recommended tab.
     */
    private boolean is_load = false;
    /**
     * Request code passed to requestPermissions in initData and matched in
     * onRequestPermissionsResult.
     */
    private static int CODE_FOR_WRITE_PERMISSION = 0X20;

    /**
     * The cast throws ClassCastException if the host activity is not a MainActivity, so this
     * fragment can only be attached there.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 在onAttach里把context进行强制转换，转换成我们的activity
        this.activity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        user = UserConfig.getInstance();
        // Inflated with a null parent, so the root layout's own layout parameters are not applied
        // against the container.
        View view = mInflater.inflate(R.layout.user_tab_one_ui, null);
        // initViews must run before loadData, because loadDataDetails' callback writes to views
        // and footers that initViews finds and creates.
        initViews(view);
        loadData();
        return view;
    }

    /**
     * Fills the three filter option lists and, when a network is connected, requests the user
     * profile. The loops run over the name arrays, so each value array must be at least as long as
     * its name array or the index lookup throws. When offline no profile request is made, and
     * since the newest list is first filled from that request's success, the lists stay empty
     * until the user pulls to refresh or taps a tab.
     */
    private void loadData() {
        // 初始化薪资
        for (int i = 0; i < BottomView.wish_salary.length; i++) {
            // Each option pairs a display name with the id sent to the server, both taken at the
            // same index i.
            DegreeItem item = new DegreeItem();
            item.degreeId = BottomView.wish_salary_value[i];
            item.degreeName = BottomView.wish_salary[i];
            salaryArray.add(item);
        }
        // 初始化经验
        for (int i = 0; i < BottomView.workYear.length; i++) {
            DegreeItem expItem = new DegreeItem();
            expItem.degreeId = BottomView.workYear_value[i];
            expItem.degreeName = BottomView.workYear[i];
            expArray.add(expItem);
        }
        // 初始化学历
        for (int i = 0; i < BottomView.pos_degree.length; i++) {
            DegreeItem degreeItem = new DegreeItem();
            degreeItem.degreeId = BottomView.pos_degree_value[i];
            degreeItem.degreeName = BottomView.pos_degree[i];
            degreeArray.add(degreeItem);
        }
        // 判断网络
        if (AppManager.isNetworkConnected(activity)) {
            loadDataDetails();
        }
    }

    /**
     * Finds every view, wires the click and refresh listeners to this fragment, and builds the
     * four lists' headers, footers and adapters; the root view is final so the filter listener can
     * pass it to showPopupWindow.
     */
    private void initViews(final View view) {
        /* 搜索跳转 */
        view.findViewById(R.id.search_btn).setOnClickListener(this);
        /* 筛选职位 */
        mll_sx = (LinearLayout) view.findViewById(R.id.ll_sx);
        // Opens the filter panel. On any tab other than recommended it also makes the nearby tab
        // label unclickable, and the panel's back arrow in showPopupWindow turns it clickable
        // again.
        mll_sx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 0){
                    mtv_fj.setClickable(false);
                }
                showPopupWindow(view);
            }
        });
        pos_comm_txt = (TextView) view.findViewById(R.id.pos_comm_txt);
        // SwipeRefUtils.srlSetting is applied to each refresh layout right after it is found,
        // before its list is set up.
        msrl_pos_comm = (SwipeRefreshLayout) view.findViewById(R.id.srl_pos_comm);
        mlv_pos_comm = (ListView) view.findViewById(R.id.lv_pos_comm);
        SwipeRefUtils.srlSetting(msrl_pos_comm);
        btn_add_resume = (TextView) view.findViewById(R.id.btn_add_resume);
        btn_add_resume.setOnClickListener(this);

        data_view = view.findViewById(R.id.data_view);
        have_no_data = view.findViewById(R.id.have_no_data);
        have_no_data_txt = (TextView) view.findViewById(R.id.have_no_data_txt);

        adv_img = (ImageView) view.findViewById(R.id.adv_img);
        adv_close = (ImageView) view.findViewById(R.id.adv_close);

        resume_toast_view = view.findViewById(R.id.resume_toast_view);//浮层
        resume_toast_txt = (TextView) view.findViewById(R.id.resume_toast_txt);
        resume_toast_close = (ImageView) view.findViewById(R.id.resume_toast_close);

        /* 附近 */
        mlv_contact = (ListView) view.findViewById(R.id.lv_contact);
        msrl_contact = (SwipeRefreshLayout) view.findViewById(R.id.srl_contact);
        // This fragment serves as the refresh listener for all four layouts; onRefresh picks the
        // list to reload from type, not from the layout that fired.
        msrl_contact.setOnRefreshListener(this);
        SwipeRefUtils.srlSetting(msrl_contact);
        /* 最新 */
        mlv_pos_new = (ListView) view.findViewById(R.id.lv_pos_new);
        msrl_new = (SwipeRefreshLayout) view.findViewById(R.id.srl_pos_new);
        msrl_new.setOnRefreshListener(this);
        SwipeRefUtils.srlSetting(msrl_new);
        /* 热门 */
        mlv_pos_hot = (ListView) view.findViewById(R.id.lv_hot);
        msrl_hot = (SwipeRefreshLayout) view.findViewById(R.id.srl_hot);
        msrl_hot.setOnRefreshListener(this);
        SwipeRefUtils.srlSetting(msrl_hot);
        mll = (LinearLayout) view.findViewById(R.id.ll);
        mtv_fj = (TextView) view.findViewById(R.id.tv_fj);
        mtv_tj = (TextView) view.findViewById(R.id.tv_tj);
        mtv_new = (TextView) view.findViewById(R.id.tv_new);
        mtv_hot = (TextView) view.findViewById(R.id.tv_hot);
        mv_new = view.findViewById(R.id.v_new);
        mv_fj = view.findViewById(R.id.v_fj);
        mv_tj = view.findViewById(R.id.v_tj);
        mv_hot = view.findViewById(R.id.v_hot);
        // The four tab labels, the resume prompt, the advert and the no-data view all route to
        // onClick, which switches on the view id.
        mtv_hot.setOnClickListener(this);
        mtv_tj.setOnClickListener(this);
        mtv_fj.setOnClickListener(this);
        mtv_new.setOnClickListener(this);
        resume_toast_close.setOnClickListener(this);
        resume_toast_txt.setOnClickListener(this);
        adv_img.setOnClickListener(this);
        adv_close.setOnClickListener(this);
        have_no_data.setOnClickListener(this);

        // Each call builds its own footer and adapter for one list, so the calls do not depend on
        // one another's order.
        initPullToRefreshListView();
        initPullToRefreshListView2();
        initPullToRefreshListView3();
        initPullToRefreshListView4();
    }

    // 筛选面板
    private void showPopupWindow(final View view) {
        // Slides the filter panel in and wires its three labels and back arrow. It runs on every
        // tap of the filter button, so it looks the views up again and replaces their listeners
        // each time. It is also where salary_text, experience_text and degree_text are first
        // assigned, so clear() must only be called from the listeners set here.
        final LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.pos_name_view);

        // Moves from one full width of the panel to the right back to its place over 500 ms, so
        // the panel enters from the right edge.
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        // Back arrow inside the panel, wired at the end of this method to slide the panel out.
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_back_top);
        // The animation is started before the panel becomes visible so that its first drawn frame
        // is already at the offset start position.
        nameLayout.startAnimation(mHiddenAction);
        nameLayout.setVisibility(View.VISIBLE);
        salary_text = (TextView) view.findViewById(R.id.salary_text);
        experience_text = (TextView) view.findViewById(R.id.experience_text);
        degree_text = (TextView) view.findViewById(R.id.degree_text);
        // Tapping the salary label opens a popup of salaryArray; picking an entry stores it as
        // expectSalary and reloads the current list from page 1.
        salary_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets all three labels to black with a down arrow before marking this one blue
                // with an up arrow, so only one label looks active.
                clear();
                setDrowableRight(salary_text, R.mipmap.tab_top_img_up);
                salary_text.setTextColor(getResources().getColor(R.color.text_blue1));
                // A fresh popup and adapter are built on every tap, so selection highlighting has
                // to be restored from salary_current_item afterwards.
                popupWindowUtil = new PopupWindowUtil(activity, R.layout.bottom_view_post_kind);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                ListView salaryListview = (ListView) popupWindowUtil.getView().findViewById(R.id.lv_list);
                final DegreeAdapter salaryAdapter = new DegreeAdapter(salaryArray);
                salaryListview.setAdapter(salaryAdapter);
                // The row position maps directly to an index in salaryArray because the popup list
                // has no header.
                salaryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Remembering the position lets the next opening of this popup highlight
                        // the same row.
                        salary_current_item = position;
                        salary_text.setText(salaryArray.get(position).degreeName);
                        salaryAdapter.setSelectItem(position);
                        // notifyDataSetInvalidated forces getView to run again, so the highlight
                        // moves from the old row to the new one.
                        salaryAdapter.notifyDataSetInvalidated();
                        // For example picking position 3 sets expectSalary to
                        // salaryArray.get(3).degreeId, which the next request sends as
                        // latestSalary.
                        expectSalary = salaryArray.get(position).degreeId;
                        popupWindowUtil.dismiss();
                        // After a pick the label keeps a different arrow drawable from the one
                        // shown while the popup was open.
                        setDrowableRight(salary_text, R.mipmap.tab_top_img_up_selct);
                        // Only the recommended and newest loaders send these filters; on any other
                        // type the newest list is reloaded, as a refresh (action 2).
                        if (type == 0) {
                            pos_pageIndex = 1;
                            loadPosNetData(pos_pageIndex, 1);
                        } else {
                            new_pageIndex = 1;
                            loadNewNetData(new_pageIndex, 2);
                        }
                    }
                });
                // The selected row is set after the popup is shown, and invalidating makes getView
                // paint the remembered row.
                popupWindowUtil.showAsDropDown(mll, R.id.lv_list);
                salaryAdapter.setSelectItem(salary_current_item);
                salaryAdapter.notifyDataSetInvalidated();
            }
        });

        // Same flow as the salary label, but over degreeArray, writing userDegreeId and
        // remembering degree_current_item.
        degree_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                setDrowableRight(degree_text, R.mipmap.tab_top_img_up);
                degree_text.setTextColor(getResources().getColor(R.color.text_blue1));

                popupWindowUtil = new PopupWindowUtil(activity, R.layout.bottom_view_post_kind);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                ListView degreeListview = (ListView) popupWindowUtil.getView().findViewById(R.id.lv_list);
                final DegreeAdapter degreeAdapter = new DegreeAdapter(degreeArray);
                degreeListview.setAdapter(degreeAdapter);

                degreeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // userDegreeId goes out as degreeId in both the recommended and newest
                        // requests.
                        degree_current_item = position;
                        degree_text.setText(degreeArray.get(position).degreeName);
                        degreeAdapter.setSelectItem(position);
                        degreeAdapter.notifyDataSetInvalidated();
                        userDegreeId = degreeArray.get(position).degreeId;
                        popupWindowUtil.dismiss();
                        setDrowableRight(degree_text, R.mipmap.tab_top_img_up_selct);
                        if (type == 0) {
                            pos_pageIndex = 1;
                            loadPosNetData(pos_pageIndex, 1);
                        } else {
                            new_pageIndex = 1;
                            loadNewNetData(new_pageIndex, 2);
                        }
                    }
                });
                popupWindowUtil.showAsDropDown(mll, R.id.lv_list);
                degreeAdapter.setSelectItem(degree_current_item);
                degreeAdapter.notifyDataSetInvalidated();
            }
        });
        // Same flow again for work experience, over expArray, writing userWorkYear and remembering
        // exp_current_item.
        experience_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                setDrowableRight(experience_text, R.mipmap.tab_top_img_up);
                experience_text.setTextColor(getResources().getColor(R.color.text_blue1));
                popupWindowUtil = new PopupWindowUtil(activity, R.layout.bottom_view_post_kind);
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
                        // userWorkYear goes out as workYear in both the recommended and newest
                        // requests.
                        userWorkYear = expArray.get(position).degreeId;
                        popupWindowUtil.dismiss();
                        setDrowableRight(experience_text, R.mipmap.tab_top_img_up_selct);
                        if (type == 0) {
                            pos_pageIndex = 1;
                            loadPosNetData(pos_pageIndex, 1);
                        } else {
                            new_pageIndex = 1;
                            loadNewNetData(new_pageIndex, 2);
                        }
                    }
                });
                // Anchored on the view found by the same id as mll, so all three popups drop from
                // the same place.
                popupWindowUtil.showAsDropDown(view.findViewById(R.id.ll), R.id.lv_list);
                expAdapter.setSelectItem(exp_current_item);
                expAdapter.notifyDataSetInvalidated();
            }
        });

        // Back arrow: plays the entry animation in reverse, sliding the panel out to the right
        // over 500 ms, then hides it.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                mHiddenAction.setDuration(500);
                nameLayout.startAnimation(mHiddenAction);
                nameLayout.setVisibility(View.GONE);
                // Undoes the lock set by the filter button's listener, so the nearby tab can be
                // chosen again.
                mtv_fj.setClickable(true);
            }
        });
    }
    /** 推荐加载模块 **/
    public void initPullToRefreshListView() {
        // Recommended list setup. The header and footer are added before setAdapter, which older
        // Android versions require. The header is list position 0, so list data starts at position
        // 1 and itemClickListener subtracts 1. Refresh, scroll and item clicks go to this
        // fragment's shared handlers.
        advertising_view = LayoutInflater.from(activity).inflate(R.layout.advertising, null);
        adv_img1 = (ImageView) advertising_view.findViewById(R.id.adv_img);
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The advertising header is a separate inflation from the adv_img found in initViews;
        // adv_img1 points inside this header.
        mlv_pos_comm.addHeaderView(advertising_view);
        mlv_pos_comm.addFooterView(footer_view);
        mlv_pos_comm.setOnScrollListener(this);
        mlv_pos_comm.setOnItemClickListener(itemClickListener);
        msrl_pos_comm.setOnRefreshListener(this);
        posAdapter = new CommPosAdapter(posList, activity);
        mlv_pos_comm.setAdapter(posAdapter);
    }

    /** 热门加载模块 **/
    public void initPullToRefreshListView4() {
        // Hot tab setup: a footer only, no header, and a HotComanyAdapter over list, so positions
        // index list directly.
        footer_view4 = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        footer_textview4 = (TextView) footer_view4.findViewById(R.id.listview_foot_more);
        footer_progressbar4 = (ProgressBar) footer_view4.findViewById(R.id.listview_foot_progress);
        mlv_pos_hot.addFooterView(footer_view4);
        mlv_pos_hot.setOnScrollListener(this);
        hotComanyAdapter = new HotComanyAdapter(list, activity);
        mlv_pos_hot.setAdapter(hotComanyAdapter);
        mlv_pos_hot.setOnItemClickListener(itemClickListener);
    }

    /** 最新加载模块 **/
    public void initPullToRefreshListView3() {
        // Newest tab setup: footer only, so positions index newList directly, and the footer sits
        // at position newList.size().
        footer_view3 = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        footer_textview3 = (TextView) footer_view3.findViewById(R.id.listview_foot_more);
        footer_progressbar3 = (ProgressBar) footer_view3.findViewById(R.id.listview_foot_progress);
        mlv_pos_new.addFooterView(footer_view3);
        mlv_pos_new.setOnScrollListener(this);
        newAdapter = new CommPosAdapter(newList, activity);
        mlv_pos_new.setAdapter(newAdapter);
        mlv_pos_new.setOnItemClickListener(itemClickListener);
    }

    /** 附近加载模块 **/
    public void initPullToRefreshListView2() {
        // Nearby tab setup: footer only, with a NearPosAdapter over personList.
        footer_view2 = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        footer_textview2 = (TextView) footer_view2.findViewById(R.id.listview_foot_more);
        footer_progressbar2 = (ProgressBar) footer_view2.findViewById(R.id.listview_foot_progress);
        mlv_contact.addFooterView(footer_view2);
        mlv_contact.setOnScrollListener(this);
        adapter = new NearPosAdapter(personList, activity);
        mlv_contact.setAdapter(adapter);
        mlv_contact.setOnItemClickListener(itemClickListener);
    }

    /**
     * 加载用户数据
     */
    public void loadDataDetails() {
        // Fetches the user's profile, copies it into UserConfig and preferences, then loads the
        // newest list and updates the resume prompt. It runs from loadData and again from onResume
        // whenever preference key 17 reads "true". is_load stays true until a callback runs, and
        // onRefresh on the recommended tab checks it.
        is_load = true;
        String url = "http://boss.jobs.example/resume/getUserBaseInfo.do";
        HashMap<String, String> params = new HashMap<>();
        // The userId parameter comes from preference key 2; the same key feeds the recommended
        // request.
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        UserTabOneDao.getUserTabOneDataInfo(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Cleared first so that any later exception in parsing still leaves the refresh
                // guard released.
                is_load = false;
                // A response of "0" is handled as a failed call: it shows a busy toast and hides
                // the recommended footer instead of parsing.
                if (!"0".equals(data.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        String resultCode = jsonObject.getString("code");
                        // Parsing runs only when code is "0" and data is not the literal text
                        // "null"; any other code is ignored without a message.
                        if ("0".equals(resultCode) && !jsonObject.getString("data").equals("null")) {
                            JSONObject json1 = jsonObject.getJSONObject("data");
                            user.bossInterviewCount = json1.getInt("bossInterviewCount");
                            //解析用户信息表
                            JSONObject userJson = json1.getJSONObject("myUsers");
                            int status = userJson.getInt("status");
                            // Status 2 triggers the frozen-account path: it writes "-1" under
                            // preference key 3, opens HomeActivity and finishes the host. Parsing
                            // below this branch still runs because nothing returns here.
                            if (status == 2) {
                                ToastDialog.showToast(activity, "对不起，您的账号已被冻结！");
                                SharedPreferencesKeeper.writeInfomation(activity, 3, "-1");
                                startActivity(new Intent(activity, HomeActivity.class));
                                activity.finish();
                            }

                            // The photo path is stored only when it is neither empty nor the text
                            // "null"; otherwise the earlier user.headPic and key 13 are kept.
                            if (!userJson.getString("userPhoto").equals("") && !userJson.getString("userPhoto").equals("null")) {
                                String headPic = "http://img.jobs.example/" + userJson.getString("userPhoto");
                                SharedPreferencesKeeper.writeInfomation(activity, 13, headPic);
                                user.headPic = headPic;
                            }

                            // A "null" wechat clears user.weixin but leaves preference key 19 as
                            // it was.
                            if (userJson.getString("wechat").equals("null")) {
                                user.weixin = "";
                            } else {
                                user.weixin = userJson.getString("wechat");
                                SharedPreferencesKeeper.writeInfomation(activity, 19, userJson.getString("wechat"));
                            }

                            SharedPreferencesKeeper.writeInfomation(activity, 18, userJson.getString("mobile"));
                            user.name = userJson.getString("userName");
                            SharedPreferencesKeeper.writeInfomation(activity, 10, userJson.getString("userName"));
                            user.sexId = json1.getInt("userSexId");

                            // Sex id 1 and 2 map to their labels; any other value, including 0,
                            // becomes the undisclosed label.
                            if (json1.getInt("userSexId") == 1) {
                                user.sex = "男";
                            } else if (json1.getInt("userSexId") == 2) {
                                user.sex = "女";
                            } else {
                                user.sex = "保密";
                            }

                            // 设置默认打招呼语
                            if (json1.getJSONArray("greetList").length() > 0) {
                                // Only the first greeting in greetList is stored, under keys 39,
                                // 37 and 38; an empty list leaves those keys untouched.
                                JSONObject greetJson = json1.getJSONArray("greetList").getJSONObject(0);
                                SharedPreferencesKeeper.writeInfomation(activity, 39, greetJson.getString("greetValue"));
                                SharedPreferencesKeeper.writeInfomation(activity, 37, greetJson.getString("isOpen"));
                                SharedPreferencesKeeper.writeInfomation(activity, 38, greetJson.getString("greetId"));
                            }

                            // The readable work-year text is built by CommonUtils from the raw id,
                            // which is stored alongside it.
                            user.year_of_work = CommonUtils.initWorkYearByUser(json1.getString("userWorkYear"));
                            user.year_of_work_id = json1.getString("userWorkYear");

                            // Degree fields are replaced only when the name is present, so an
                            // empty or "null" name keeps the previous values.
                            if (!"null".equals(json1.getString("degreeName")) && !"".equals(json1.getString("degreeName"))) {
                                user.edu_background_id = json1.getString("userDegreeId");
                                user.edu_background = json1.getString("degreeName");
                            }

                            user.wish_position_id = json1.getString("jobIntentionId");
                            user.wish_position = json1.getString("jobIntentionTypeName");
                            // Missing second and third intentions become empty strings, which
                            // loadPosNetData treats as absent and leaves out of its request.
                            if (!"null".equals(json1.getString("secondJobIntentionName"))) {
                                user.wish_position2_id = json1.getString("secondJobIntentionId");
                                user.wish_position2 = json1.getString("secondJobIntentionName");
                            } else {
                                user.wish_position2_id = "";
                                user.wish_position2 = "";
                            }
                            if (!"null".equals(json1.getString("thirdJobIntentionName"))) {
                                user.wish_position3_id = json1.getString("thirdJobIntentionId");
                                user.wish_position3 = json1.getString("thirdJobIntentionName");
                            } else {
                                user.wish_position3_id = "";
                                user.wish_position3 = "";
                            }

                            user.callingId = json1.getString("calling");
                            user.calling = json1.getString("callingName");
                            user.hideOrOpen = json1.getInt("hideOrOpen");

                            // Expected cities are updated only when the name is not "null";
                            // otherwise earlier values stay in UserConfig and are still sent as
                            // cityId and secondExpectCityId.
                            if (!json1.getString("cityName").equals("null")) {
                                user.work_city_id = json1.getString("expectCityId");
                                user.work_city = json1.getString("cityName");
                            }

                            if (!json1.getString("secondCityName").equals("null")) {
                                user.work_city2_id = json1.getString("secondExpectCityId");
                                user.work_city2 = json1.getString("secondCityName");
                            }

                            user.wish_salary = json1.getString("expectSalary");

                            user.current_state_id = json1.getString("workStatusId");
                            // Status ids 1 to 4 map to string resources; any other id keeps the
                            // previous current_state text, though current_state_id is always
                            // updated.
                            switch (json1.getInt("workStatusId")) {
                                case 1:
                                    user.current_state = activity.getString(R.string.always_ready);
                                    break;
                                case 2:
                                    user.current_state = activity.getString(R.string.no_consider_change);
                                    break;
                                case 3:
                                    user.current_state = activity.getString(R.string.consider_changer);
                                    break;
                                case 4:
                                    user.current_state = activity.getString(R.string.ready_for_month);
                                    break;
                            }
                            user.highLightDes = json1.getString("highLightDes");
                            // A "null" label text becomes an empty tag.
                            if ("null".equals(json1.getString("selfLable"))) {
                                user.tag = "";
                            } else {
                                user.tag = json1.getString("selfLable");
                            }

                            // Each experience list is cleared before it is rebuilt, so reloading
                            // the profile from onResume does not duplicate entries.
                            user.eduExp.clear();
                            // 教育经历
                            JSONArray eduArr = json1.getJSONArray("myEducationList");
                            // Every education entry is added. Fields whose value is the text
                            // "null" are left unset on the entity rather than set to empty.
                            for (int i = 0; i < eduArr.length(); i++) {
                                JSONObject eduJson = eduArr.getJSONObject(i);
                                EduExpEntity entity = new EduExpEntity();
                                entity.setId(eduJson.getString("id"));
                                if (!"null".equals(eduJson.getString("schoolName"))) {
                                    entity.setSchoolName(eduJson.getString("schoolName"));
                                }
                                if (!"null".equals(eduJson.getString("subjectName"))) {
                                    entity.setSubjectName(eduJson.getString("subjectName"));
                                }
                                if (!"null".equals(eduJson.getString("degreeId"))) {
                                    entity.setDegreeId(eduJson.getString("degreeId"));
                                }
                                if (!"null".equals(eduJson.getString("degreeName"))) {
                                    entity.setDegreeName(eduJson.getString("degreeName"));
                                }
                                if (!"null".equals(eduJson.getString("startTime"))) {
                                    entity.setStart_time(eduJson.getString("startTime"));
                                }
                                if (!"null".equals(eduJson.getString("endTime"))) {
                                    entity.setEnd_time(eduJson.getString("endTime"));
                                }
                                user.eduExp.add(entity);
                            }
                            // 工作经历
                            user.workExp.clear();
                            // Work entries follow the same rule: "null" fields stay unset, other
                            // fields are copied as strings.
                            JSONArray workArr = json1.getJSONArray("myWorkExpList");
                            for (int i = 0; i < workArr.length(); i++) {
                                JSONObject workJson = workArr.getJSONObject(i);
                                WorkExpEntity entity = new WorkExpEntity();
                                if (!"null".equals(workJson.getString("companyName"))) {
                                    entity.setCompanyName(workJson.getString("companyName"));
                                }
                                if (!"null".equals(workJson.getString("id"))) {
                                    entity.setWorkExpId(workJson.getString("id"));
                                }
                                if (!"null".equals(workJson.getString("postId"))) {
                                    entity.setPosTypeId(workJson.getString("postId"));
                                }
                                if (!"null".equals(workJson.getString("posIdName"))) {
                                    entity.setPosTypeName(workJson.getString("posIdName"));
                                }
                                if (!"null".equals(workJson.getString("postName"))) {
                                    entity.setPostName(workJson.getString("postName"));
                                }
                                if (!"null".equals(workJson.getString("deptName"))) {
                                    entity.setDepartment(workJson.getString("deptName"));
                                }
                                if (!"null".equals(workJson.getString("startTime"))) {
                                    entity.setStart_time(workJson.getString("startTime"));
                                }
                                if (!"null".equals(workJson.getString("endTime"))) {
                                    entity.setEnd_time(workJson.getString("endTime"));
                                }
                                if (!"null".equals(workJson.getString("workDes"))) {
                                    entity.setWorkDes(workJson.getString("workDes"));
                                }
                                if (!"null".equals(workJson.getString("isHiden"))) {
                                    entity.setIsHiden(workJson.getString("isHiden"));
                                }
                                user.workExp.add(entity);
                            }

                            // Project entries differ for the dates: "null" start and end times
                            // become empty strings rather than staying unset.
                            user.proExp.clear();
                            // 项目经历
                            JSONArray proArr = json1.getJSONArray("myProjectList");
                            for (int i = 0; i < proArr.length(); i++) {
                                JSONObject proJson = proArr.getJSONObject(i);
                                ProExpEntity entity = new ProExpEntity();
                                if (!"null".equals(proJson.getString("id"))) {
                                    entity.setProjectExpId(proJson.getString("id"));
                                }
                                if (!"null".equals(proJson.getString("dutyDes"))) {
                                    entity.setDutyDes(proJson.getString("dutyDes"));
                                }
                                if (!"null".equals(proJson.getString("projectDes"))) {
                                    entity.setProjectDes(proJson.getString("projectDes"));
                                }
                                if (!"null".equals(proJson.getString("projectName"))) {
                                    entity.setProjectName(proJson.getString("projectName"));
                                }
                                if (!"null".equals(proJson.getString("startTime"))) {
                                    entity.setStartTime(proJson.getString("startTime"));
                                } else {
                                    entity.setStartTime("");
                                }
                                if (!"null".equals(proJson.getString("endTime"))) {
                                    entity.setEndTime(proJson.getString("endTime"));
                                } else {
                                    entity.setEndTime("");
                                }
                                user.proExp.add(entity);
                            }

                            // The data view is revealed only after every experience list has
                            // parsed; a JSONException earlier keeps it hidden.
                            data_view.setVisibility(View.VISIBLE);
                            pos_comm_txt.setText("职位推荐");
                            // The style photo list is rebuilt from scratch; each entry's three
                            // sizes get the same image host prefix.
                            user.mImageDetailList.clear();
                            if (!"null".equals(json1.getString("userStyleList"))) {
                            	JSONArray jsonArray = json1.getJSONArray("userStyleList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    String photo = jsonObject2.getString("photo");
                                    String photoMin = jsonObject2.getString("photoMin");
                                    String photoMax = jsonObject2.getString("photoMax");
                                    ImageDetail image = new ImageDetail();
                                    image.setImgUrl("http://img.jobs.example/" + photo);
                                    image.setImgUrlMin("http://img.jobs.example/" + photoMin);
                                    image.setImgUrlMax("http://img.jobs.example/" + photoMax);
                                    // Each rebuilt image entry carries the isupload value "4", set
                                    // the same way for every entry.
                                    image.setIsupload("4");
                                    user.mImageDetailList.add(image);
                                }
                            }

                            // The newest list is reset to page 1 and loaded as a refresh, so this
                            // request is what fills the default tab.
                            new_pageIndex = 1;
                            loadNewNetData(new_pageIndex, 2);
                            // Runs after the experience lists are rebuilt, so the prompt reflects
                            // the fresh profile.
                            isCheck();
                        }
                    } catch (JSONException e) {
                        // A missing key or wrong type aborts the rest of the parse; fields already
                        // written keep their new values.
                        e.printStackTrace();
                    }
                } else {
                    // Reached only when the response body is exactly "0".
                    ToastDialog.showToast(activity, "当前网络繁忙，请稍后再试");
                    footer_view.setVisibility(View.GONE);
                }
            }

            // On failure only the guard flag is reset; no message is shown and the lists are not
            // touched.
            @Override
            public void failed(Object data) {
                is_load = false;
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * One listener serves all four lists and picks the list by type, not by the view argument, so
     * it relies on only the visible tab's list being scrolled. When scrolling stops and the footer
     * is the last visible row, flush with the list's bottom edge, the page counter goes up by one
     * and the matching loader is called with action 3.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (type == 0) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_IDLE:
                    // The header shifts every position by one, so the footer sits at
                    // posList.size() + 1. For example with 10 items, header at 0 and items at 1 to
                    // 10, the footer is at 11, and 11 - 1 == 10 passes; state 5 and an idle loader
                    // are also required.
                    if (mlv_pos_comm.getLastVisiblePosition() - mlv_pos_comm.getHeaderViewsCount() == posList.size() && mlv_pos_comm.getChildCount() > 0 && (pos_curLvDataState == 5) && !pos_loading) {
                        // Turns the adapter position of the last visible row into its child index
                        // among the attached views, which start at the first visible position.
                        int curcount = mlv_pos_comm.getLastVisiblePosition() - mlv_pos_comm.getFirstVisiblePosition();
                        // The next page loads only when that row's bottom edge meets the list's
                        // inner bottom, so a partly shown footer does nothing.
                        if (mlv_pos_comm.getChildAt(curcount).getBottom() == mlv_pos_comm.getBottom() - mlv_pos_comm.getPaddingBottom()) {
                            // The counter is raised before the call because loadPosNetData reads
                            // pos_pageIndex rather than its index argument.
                            pos_pageIndex++;
                            loadPosNetData(pos_pageIndex, 3);
                        }
                    }
                    break;
            }
        } else if (type == 1) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_IDLE:
                    // No header here, so the footer is at personList.size(); with 10 items at 0 to
                    // 9 the footer is at 10.
                    if (mlv_contact.getLastVisiblePosition() == personList.size() && mlv_contact.getChildCount() > 0) {
                        int curcount = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                        // Unlike the recommended branch, the state and loading checks come after
                        // the position test, so the measurement runs first.
                        if (mlv_contact.getChildAt(curcount).getBottom() == mlv_contact.getBottom() - mlv_contact.getPaddingBottom() && (curLvDataState == 5) && !loading) {
                            pageIndex++;
                            mlv_contact.setTag(7);
                            // This branch and the two below show loading text and a spinner in the
                            // footer before the request; the recommended branch does not.
                            footer_textview2.setText("载入中...");
                            footer_progressbar2.setVisibility(View.VISIBLE);
                            loadNetData(pageIndex, 3);
                        }
                    }
                    break;
            }
        } else if (type == 2) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_IDLE:
                    // Newest list: same footer test as the nearby list, against newList.size(),
                    // loading with action 3.
                    if (mlv_pos_new.getLastVisiblePosition() == newList.size() && mlv_pos_new.getChildCount() > 0) {
                        int curcount = mlv_pos_new.getLastVisiblePosition() - mlv_pos_new.getFirstVisiblePosition();
                        if (mlv_pos_new.getChildAt(curcount).getBottom() == mlv_pos_new.getBottom() - mlv_pos_new.getPaddingBottom() && (new_curLvDataState == 5) && !new_loading) {
                            new_pageIndex++;
                            mlv_pos_new.setTag(7);
                            footer_textview3.setText("载入中...");
                            footer_progressbar3.setVisibility(View.VISIBLE);
                            loadNewNetData(new_pageIndex, 3);
                        }
                    }
                    break;
            }
        } else {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_IDLE:
                    // Hot tab: compares against the company list size and calls loadHotComanyData
                    // with action 3.
                    if (mlv_pos_hot.getLastVisiblePosition() == list.size() && mlv_pos_hot.getChildCount() > 0) {
                        int curcount = mlv_pos_hot.getLastVisiblePosition() - mlv_pos_hot.getFirstVisiblePosition();
                        if (mlv_pos_hot.getChildAt(curcount).getBottom() == mlv_pos_hot.getBottom() - mlv_pos_hot.getPaddingBottom() && (hot_curLvDataState == 5) && !hot_loading) {
                            hot_pageIndex++;
                            mlv_pos_hot.setTag(7);
                            footer_textview4.setText("载入中...");
                            footer_progressbar4.setVisibility(View.VISIBLE);
                            loadHotComanyData(hot_pageIndex, 3);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Pull-to-refresh for whichever tab type names: it resets that tab's page counter to 1 and
     * loads with action 2, which replaces the list and, for the recommended list, scrolls to the
     * top.
     */
    @Override
    public void onRefresh() {
        if (type == 0) {
            // While the profile request is running, a recommended refresh only stops its spinner
            // and asks OkHttpManager to cancel requests under the tag, instead of loading.
            if (is_load){
                SwipeRefUtils.setStopRefreshing(msrl_pos_comm);
                OkHttpManager.getInstance().cancle(tag);
            }else {
                pos_pageIndex = 1;
                loadPosNetData(pos_pageIndex, 2);
            }

        } else if (type == 1) {
            pageIndex = 1;
            loadNetData(pageIndex, 2);
        } else if (type == 2) {
            new_pageIndex = 1;
            loadNewNetData(new_pageIndex, 2);
        } else {
            hot_pageIndex = 1;
            loadHotComanyData(hot_pageIndex, 2);
        }
    }

    /**
     * When preference key 17 reads "true", the profile is reloaded and the flag is set back to
     * "false" so the reload happens only once per setting.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 按刷新标记重新加载用户数据
        if (SharedPreferencesKeeper.readInfomation(activity, 17).equals("true")) {
            loadDataDetails();
            SharedPreferencesKeeper.writeInfomation(activity, 17, "false");
        }
    }

    /**
     * 获取数据请求
     *
     * @param index           页码
     * @param listview_action 1为首次加载，2为刷新，3为加载更多
     */
    public void loadPosNetData(int index, final int listview_action) {
        // Loads one page of recommended positions built from the user's intentions, cities and the
        // three filters, then updates posList, the footer and the data state. Action 1 is first
        // load, 2 is refresh and 3 is load more. The request reads pos_pageIndex, not index, so
        // callers set the field first, as each caller shown does.
        if (!AppManager.isNetworkConnected(activity)) {
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            pos_loading = false;
            if (listview_action == 2) {
                mlv_pos_comm.setSelection(0);
            }
            // Offline, the counter is moved back and floored at 1. For example, a scroll that
            // raised it from 2 to 3 returns it to 2, so the next try asks for page 3 again.
            pos_pageIndex--;
            if (pos_pageIndex < 1) {
                pos_pageIndex = 1;
            }
        } else {
            // Set before sending so the scroll handler will not start a second request while this
            // one is running.
            pos_loading = true;
            HashMap<String, String> params = new HashMap<>();

            // The position type and city come from the profile parsed by loadDataDetails; the
            // filters come from the popups or their defaults.
            params.put("postTypeId", user.wish_position_id);
            params.put("cityId", user.work_city_id);
            params.put("latestSalary", expectSalary);
            params.put("workYear", userWorkYear);
            params.put("degreeId", userDegreeId);
            // The second city is sent only when it is not empty and not the text "null".
            if (!"".equals(user.work_city2_id) && !"null".equals(user.work_city2_id)) {
                params.put("secondExpectCityId", user.work_city2_id);
            }

            // The second and third intentions are sent only when present; loadDataDetails stores
            // empty strings when they are missing.
            if (null != user.wish_position2_id && !"".equals(user.wish_position2_id) && !"null".equals(user.wish_position2_id)) {
                params.put("secondJobIntentionId", user.wish_position2_id);
            }
            if (null != user.wish_position3_id && !"".equals(user.wish_position3_id) && !"null".equals(user.wish_position3_id)) {
                params.put("thirdJobIntentionId", user.wish_position3_id);
            }

            params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
            params.put("pageNo", pos_pageIndex + "");
            // The page size of 10 is what the size tests below compare against.
            params.put("pageSize", "10");
            UserTabOneDao.getUserTabOnePosInfo(1, "http://boss.jobs.example/search/searchPositionByAuto.do", params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    // The success callback can receive the timeout text instead of a list; that
                    // case keeps state 5 so a later scroll can retry.
                    if (data.toString().equals("网络请求超时")) {
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        SwipeRefUtils.setStopRefreshing(msrl_pos_comm);
                        pos_loading = false;
                    } else {
                        have_no_data.setVisibility(View.GONE);
                        adv_img.setVisibility(View.GONE);
                        // Any other result is cast to a list of positions, so the DAO must pass a
                        // List here.
                        List<PostEntity> temp = (List<PostEntity>) data;
                        if (temp.size() > 0) {
                            // Actions 1 and 2 replace the list and rerun isCheck; action 3 appends
                            // the page to the existing entries.
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    isCheck();
                                    posList.clear();
                                    posList.addAll(temp);
                                    posAdapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    posList.addAll(temp);
                                    posAdapter.notifyDataSetChanged();
                                    break;
                            }
                            // A page of fewer than 10 rows is the last one (state 4); exactly 10
                            // leaves paging open (state 5). For example 7 rows give 4 and "all
                            // loaded".
                            if (temp.size() < 10) {
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                pos_curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                        } else {
                            // An empty first page clears the list, sets state 6, blanks the
                            // footer, hides the header image and shows the no-data view; an empty
                            // later page just ends paging with state 4.
                            if (pos_pageIndex == 1) {
                                posList.clear();
                                posAdapter.notifyDataSetChanged();
                                pos_curLvDataState = 6;
                                footer_textview.setText("");

                                adv_img1.setVisibility(View.GONE);
                                have_no_data.setVisibility(View.VISIBLE);
                                have_no_data_txt.setText("暂无匹配的职位哦");
                            } else {
                                pos_curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            }
                        }
                        // The spinner is hidden and the refresh stopped on every non-timeout
                        // result, whatever the page held.
                        footer_progressbar.setVisibility(View.GONE);
                        // A refresh jumps back to the top so the replaced first page is in view.
                        if (listview_action == 2) {
                            mlv_pos_comm.setSelection(0);
                        }
                        SwipeRefUtils.setStopRefreshing(msrl_pos_comm);
                        pos_loading = false;
                    }
                }

                // On failure the loading flag is cleared and a busy message shown, but the data
                // state is left as it was.
                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_pos_comm);
                    pos_loading = false;
                    footer_textview.setText("当前网络繁忙，请稍后再试");
                    footer_progressbar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the resume prompt when education is missing, otherwise when work experience is
     * missing, otherwise hides it. Education is checked first, so a profile missing both asks for
     * education.
     */
    private void isCheck() {
        if (user.eduExp.size() == 0) {
            resume_toast_view.setVisibility(View.VISIBLE);
            resume_toast_txt.setText("请尽快添加教育经历，以免错过高薪职位");
        } else {
            resume_toast_view.setVisibility(View.GONE);
            if (user.workExp.size() == 0) {
                resume_toast_view.setVisibility(View.VISIBLE);
                resume_toast_txt.setText("请尽快添加工作经历，以免错过高薪职位");
            } else {
                resume_toast_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles search, the advert, the four tab labels, the no-data view and the resume prompt. Tab
     * handlers switch the visible refresh layout, the underline and the label colours, and set
     * type; they do nothing visual when the tab is already showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The web page address comes from preference key 33 and is opened with flag 2; the
            // list header click in itemClickListener does the same.
            case R.id.adv_img:
                Intent intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("url", SharedPreferencesKeeper.readInfomation(activity, 33));
                startActivity(intent);
                break;
            case R.id.search_btn:
                startActivity(new Intent(activity, SearchPostOneActivity.class));
                break;
            // Switching to newest loads nothing; its data comes from loadDataDetails, filters and
            // refresh.
            case R.id.tv_new://最新
                if (type != 2) {
                    mv_tj.setVisibility(View.INVISIBLE);
                    mv_fj.setVisibility(View.INVISIBLE);
                    mv_new.setVisibility(View.VISIBLE);
                    mv_hot.setVisibility(View.INVISIBLE);
                    msrl_hot.setVisibility(View.GONE);
                    msrl_new.setVisibility(View.VISIBLE);
                    msrl_pos_comm.setVisibility(View.GONE);
                    msrl_contact.setVisibility(View.GONE);

                    mtv_new.setTextColor(getActivity().getResources().getColor(R.color.item_common));
                    mtv_fj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_tj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_hot.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mll_sx.setClickable(true);
                    type = 2;
                }
                break;
            case R.id.tv_tj://推荐
                // Recommended loads lazily: the first time it is shown with an empty list, page 1
                // is requested as a refresh.
                if (type != 0) {
                    mv_tj.setVisibility(View.VISIBLE);
                    mv_fj.setVisibility(View.INVISIBLE);
                    mv_new.setVisibility(View.INVISIBLE);
                    mv_hot.setVisibility(View.INVISIBLE);
                    msrl_hot.setVisibility(View.GONE);
                    msrl_pos_comm.setVisibility(View.VISIBLE);
                    msrl_contact.setVisibility(View.GONE);
                    msrl_new.setVisibility(View.GONE);

                    mtv_tj.setTextColor(getActivity().getResources().getColor(R.color.item_common));
                    mtv_fj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_new.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_hot.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    type = 0;
                    mll_sx.setClickable(true);
                    if (0 == posList.size()) {
                        pos_pageIndex = 1;
                        loadPosNetData(pos_pageIndex, 2);
                    } else {
                        have_no_data.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.tv_hot://热门
                // The hot tab loads before the tab check, so tapping it again while still empty
                // retries; it uses the current hot_pageIndex with action 1.
                if (list.size() == 0) {
                    loadHotComanyData(hot_pageIndex, 1);
                } else {
                    have_no_data.setVisibility(View.GONE);
                }
                if (type != 3) {
                    mv_tj.setVisibility(View.INVISIBLE);
                    mv_fj.setVisibility(View.INVISIBLE);
                    mv_new.setVisibility(View.INVISIBLE);
                    mv_hot.setVisibility(View.VISIBLE);
                    msrl_hot.setVisibility(View.VISIBLE);
                    msrl_new.setVisibility(View.GONE);
                    msrl_pos_comm.setVisibility(View.GONE);
                    msrl_contact.setVisibility(View.GONE);

                    mtv_new.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_fj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_tj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_hot.setTextColor(getActivity().getResources().getColor(R.color.item_common));
                    // The filter button is disabled on the hot and nearby tabs, since neither
                    // loader sends the filters.
                    mll_sx.setClickable(false);
                    type = 3;
                }
                break;
            case R.id.tv_fj://附近
                // Location setup or loading runs on every tap of the nearby tab, even when it is
                // already showing.
                initData();
                if (type != 1) {
                    mv_tj.setVisibility(View.INVISIBLE);
                    mv_fj.setVisibility(View.VISIBLE);
                    mv_new.setVisibility(View.INVISIBLE);
                    mv_hot.setVisibility(View.INVISIBLE);
                    msrl_hot.setVisibility(View.GONE);
                    msrl_pos_comm.setVisibility(View.GONE);
                    msrl_contact.setVisibility(View.VISIBLE);
                    msrl_new.setVisibility(View.GONE);

                    mtv_fj.setTextColor(getActivity().getResources().getColor(R.color.item_common));
                    mtv_tj.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_new.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mtv_hot.setTextColor(getActivity().getResources().getColor(R.color.recent_answer));
                    mll_sx.setClickable(false);
                    type = 1;
                }
                break;
            // Reloads recommended page 1 as a first load, whichever tab is currently visible.
            case R.id.have_no_data:
                pos_pageIndex = 1;
                loadPosNetData(pos_pageIndex, 1);
                break;
            // Follows the same priority as isCheck: education is opened first, work experience
            // only when education exists; both screens get type "1".
            case R.id.resume_toast_txt:
                if (user.eduExp.size() == 0) {
                    Intent addEduIntent = new Intent(activity, EditOrCreateEduExpActivity.class);
                    addEduIntent.putExtra("type", "1");
                    startActivity(addEduIntent);
                } else if (user.workExp.size() == 0){
                    Intent addWorkIntent = new Intent(activity, EditOrCreateWorkExpActivity.class);
                    addWorkIntent.putExtra("type", "1");
                    startActivity(addWorkIntent);
                }
                break;
            case R.id.resume_toast_close:
                resume_toast_view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Resets all three filter labels to black text with a down arrow; the calling listener then
     * marks the tapped label.
     */
    private void clear() {
        salary_text.setTextColor(getResources().getColor(R.color.text_black));
        experience_text.setTextColor(getResources().getColor(R.color.text_black));
        degree_text.setTextColor(getResources().getColor(R.color.text_black));
        setDrowableRight(degree_text, R.mipmap.tab_top_img_down);
        setDrowableRight(salary_text, R.mipmap.tab_top_img_down);
        setDrowableRight(experience_text, R.mipmap.tab_top_img_down);
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable's bounds are set to its
     * minimum size first.
     */
    private void setDrowableRight(TextView textView, int resid) {
        Drawable topDrawable = getResources().getDrawable(resid);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, topDrawable, null);
    }

    /* 附近 */

    private void initData() {
        // With no stored latitude, it gets permission and starts location, and the location
        // listener later loads the nearby list. With coordinates already stored it loads page
        // pageIndex only if the list is empty.
        if ("".equals(WuerbaApplication.getInstance().getLat())) {
            // 检查权限 判断是否有权限组
            if (Build.VERSION.SDK_INT >= 23) {  // >= 6.0 才使用动态授权
                // Runtime permission checks apply only on API 23 and above; older versions go
                // straight to initLocation.
                int hasWriteContactsPermission = activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                    // Asks for both fine and coarse location under the request code matched in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, CODE_FOR_WRITE_PERMISSION);
                } else {
                    initLocation();
                }
            } else {
                initLocation();
            }
        } else {
            // The no-data view is hidden when nearby data already exists, since it may have been
            // shown for the recommended list.
            if (personList.size() == 0) {
                loadNetData(pageIndex, 1);
            } else {
                have_no_data.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 运行时权限处理
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 请求权限结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts location only when the first result is for fine location and granted; any denial
        // shows a toast and leaves the nearby list empty.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            //用户同意权限
            if (grantResults.length > 0 && permissions[0].equals("android.permission.ACCESS_FINE_LOCATION") && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first permission in the array is checked; the coarse-location result is
                // not read.
                initLocation();
            } else {
                showToastMsg("请开启定位权限");
            }


        }
    }

    /**
     * Builds a new LocationClient on every call, registers myListener, and starts repeated fixes
     * in the gcj02 coordinate system with address details.
     */
    private void initLocation() {
        mLocClient = new LocationClient(activity);     //声明LocationClient类
        mLocClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02");        //可选，默认gcj02，设置返回的定位结果坐标系，
        // 30000 ms between requests, so the listener is called about every 30 seconds while the
        // client runs.
        int span = 30000;
        option.setScanSpan(span);        //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setAddrType("all");        //返回的定位结果包含地址信息
        mLocClient.setLocOption(option);

        // mLocClient was just assigned above, so this test always passes here.
        if (mLocClient != null) {
            mLocClient.start();
        }
    }


    /**
     * 定位监听
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Null until initLocation runs; onPause and onDestroy stop it only when it exists, and nothing
     * here restarts it on resume.
     */
    LocationClient mLocClient;

    /**
     * 获取数据请求
     *
     * @param index           页码
     * @param listview_action 1为首次加载，2为刷新，3为加载更多
     */
    private void loadNetData(int index, final int listview_action) {
        // Loads one page of nearby positions using the coordinates stored in the application
        // object. It follows the same action, page-size and state rules as loadPosNetData. It
        // reads pageIndex rather than index, so callers set the field first.
        if (!AppManager.isNetworkConnected(getActivity())) {
            curLvDataState = 5;
            footer_textview2.setText("网络无连接");
            loading = false;
            // Offline, the raised page counter is moved back, floored at 1, as in loadPosNetData.
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
        } else {
            loading = true;
            String url = "http://boss.jobs.example/search/searchNearPosition.do";
            HashMap<String, String> params = new HashMap<>();
            // lat and lon are read from WuerbaApplication, where the location listener stores them
            // as strings.
            params.put("lat", WuerbaApplication.getInstance().getLat());
            params.put("lon", WuerbaApplication.getInstance().getLon());
            params.put("pageNo", pageIndex + "");
            params.put("pageSize", "10");
            NearPosListDao.getDataInfo(1, url, params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    // The timeout text sets state 5 and the error footer but leaves the loading
                    // flag and spinner as they were.
                    if (data.toString().equals("网络请求超时")) {
                        curLvDataState = 5;
                        footer_textview2.setText(getString(R.string.http_exception_error));
                    } else {
                        List<PostEntity> temp = (List<PostEntity>) data;
                        // Actions 1 and 2 replace personList and action 3 appends; fewer than 10
                        // rows ends paging with state 4, exactly 10 keeps state 5.
                        if (temp.size() > 0) {
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    personList.clear();
                                    personList.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    personList.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                            if (temp.size() < 10) {
                                curLvDataState = 4;
                                footer_textview2.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                curLvDataState = 5;
                                footer_textview2.setText("加载更多");
                            }
                        } else {
                            // An empty first page clears the list and sets state 6 with a no-data
                            // footer; an empty later page sets state 4.
                            if (pageIndex == 1) {
                                personList.clear();
                                adapter.notifyDataSetChanged();
                                curLvDataState = 6;
                                footer_textview2.setText("暂无数据");
                            } else {
                                curLvDataState = 4;
                                footer_textview2.setText("加载完毕");
                            }
                        }
                        // Any non-timeout result hides the shared no-data view, which only the
                        // recommended list shows.
                        have_no_data.setVisibility(View.GONE);
                        footer_progressbar2.setVisibility(View.GONE);
                        loading = false;
                    }
                    // The refresh spinner stops on both the timeout and the data path.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                }

                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                    loading = false;
                }
            });
        }
    }

    /**
     * 获取数据请求
     *
     * @param index           页码
     * @param listview_action 1为首次加载，2为刷新，3为加载更多
     */
    private void loadNewNetData(int index, final int listview_action) {
        // Loads one page of newest positions filtered only by salary, work year and degree, with
        // no city or intention from the profile. It reads new_pageIndex rather than index and
        // follows the same action, size and state rules as the other loaders.
        if (!AppManager.isNetworkConnected(getActivity())) {
            new_curLvDataState = 5;
            footer_textview3.setText("网络无连接");
            new_loading = false;
            new_pageIndex--;
            if (new_pageIndex < 1) {
                new_pageIndex = 1;
            }
        } else {
            // Set before sending, and cleared on a data result or failure, so the scroll handler
            // will not start an overlapping load.
            new_loading = true;
            String url = "http://boss.jobs.example/search/searchPosition.do";
            HashMap<String, String> params = new HashMap<>();
            params.put("latestSalary", expectSalary);
            params.put("workYear", userWorkYear);
            params.put("degreeId", userDegreeId);
            // With 10 rows per page, page 3 asks for rows 21 to 30 if the server counts pages from
            // 1, as the reset to 1 suggests.
            params.put("pageNo", new_pageIndex + "");
            params.put("pageSize", "10");
            HomeDao.getHomePosInfo(1, url, params, new BaseCallBack() {
                @Override
                public void success(Object data) {
                    // A timeout sets state 5 and the error text but leaves new_loading unchanged.
                    if (data.toString().equals("网络请求超时")) {
                        new_curLvDataState = 5;
                        footer_textview3.setText(getString(R.string.http_exception_error));
                    } else {
                        List<PostEntity> temp = (List<PostEntity>) data;
                        if (temp.size() > 0) {
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    newList.clear();
                                    newList.addAll(temp);
                                    newAdapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    newList.addAll(temp);
                                    newAdapter.notifyDataSetChanged();
                                    break;
                            }
                            // Exactly 10 rows keeps state 5 so the next scroll can load more;
                            // fewer sets state 4 with the all-loaded text.
                            if (temp.size() < 10) {
                                new_curLvDataState = 4;
                                footer_textview3.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                new_curLvDataState = 5;
                                footer_textview3.setText("加载更多");
                            }
                        } else {
                            // An empty first page clears newList, sets state 6 and shows the
                            // no-data footer text.
                            if (new_pageIndex == 1) {
                                newList.clear();
                                newAdapter.notifyDataSetChanged();
                                new_curLvDataState = 6;
                                footer_textview3.setText("暂无数据");
                            } else {
                                new_curLvDataState = 4;
                                footer_textview3.setText("加载完毕");
                            }
                        }
                        have_no_data.setVisibility(View.GONE);
                        footer_progressbar3.setVisibility(View.GONE);
                        new_loading = false;
                    }
                    SwipeRefUtils.setStopRefreshing(msrl_new);
                }


                // Failure only stops the spinner and clears the loading flag; the footer keeps its
                // previous text.
                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_new);
                    new_loading = false;
                }
            });
        }
    }

    /**
     * 获取数据请求
     *
     * @param index           页码
     * @param listview_action 1为首次加载，2为刷新，3为加载更多
     */
    private void loadHotNetData(int index, final int listview_action) {
        // Requests positions with hotFlag "1" and cityId "1000" into hotList. It shares
        // hot_pageIndex, hot_loading and the fourth footer with loadHotComanyData, which the hot
        // tab calls.
        if (!AppManager.isNetworkConnected(getActivity())) {
            hot_curLvDataState = 5;
            footer_textview4.setText("网络无连接");
            hot_loading = false;
            hot_pageIndex--;
            if (hot_pageIndex < 1) {
                hot_pageIndex = 1;
            }
        } else {
            // Paging rules match the other loaders: actions 1 and 2 replace, 3 appends, and pages
            // of 10 decide the footer text.
            hot_loading = true;
            String url = "http://boss.jobs.example/search/searchPosition.do";
            HashMap<String, String> params = new HashMap<>();
            params.put("pageNo", hot_pageIndex + "");
            params.put("cityId", "1000");
            params.put("pageSize", "10");
            params.put("hotFlag", "1");
            HomeDao.getHomePosInfo(1, url, params, new BaseCallBack() {

                @Override
                public void success(Object data) {
                    if (data.toString().equals("网络请求超时")) {
                        hot_curLvDataState = 5;
                        footer_textview4.setText(getString(R.string.http_exception_error));
                    } else {
                        List<PostEntity> temp = (List<PostEntity>) data;
                        if (temp.size() > 0) {
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    hotList.clear();
                                    hotList.addAll(temp);
                                    hotAdapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    hotList.addAll(temp);
                                    hotAdapter.notifyDataSetChanged();
                                    break;
                            }
                            if (temp.size() < 10) {
                                hot_curLvDataState = 4;
                                footer_textview4.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                hot_curLvDataState = 5;
                                footer_textview4.setText("加载更多");
                            }
                        } else {
                            if (hot_pageIndex == 1) {
                                hotList.clear();
                                newAdapter.notifyDataSetChanged();
                                new_curLvDataState = 6;
                                footer_textview4.setText("暂无数据");
                            } else {
                                new_curLvDataState = 4;
                                footer_textview4.setText("加载完毕");
                            }
                        }
                        have_no_data.setVisibility(View.GONE);
                        footer_progressbar4.setVisibility(View.GONE);
                        hot_loading = false;
                    }
                    SwipeRefUtils.setStopRefreshing(msrl_hot);
                }

                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_hot);
                    hot_loading = false;
                }
            });
        }
    }

    /**
     * 获取数据请求
     *
     * @param index           页码
     * @param listview_action 1为首次加载，2为刷新，3为加载更多
     */
    private void loadHotComanyData(int index, final int listview_action) {
        // Loads one page of hot companies into list for the hot tab. It reads hot_pageIndex rather
        // than index and uses the same action, size and state rules as the position loaders.
        if (!AppManager.isNetworkConnected(getActivity())) {
            hot_curLvDataState = 5;
            footer_textview4.setText("网络无连接");
            hot_loading = false;
            // Offline, the page counter goes back by one and is floored at 1, so a later scroll
            // asks for the same page again.
            hot_pageIndex--;
            if (hot_pageIndex < 1) {
                hot_pageIndex = 1;
            }
        } else {
            hot_loading = true;
            String url = "http://boss.jobs.example/company/getCompanyHotListByPageForSZ.do";
            HashMap<String, String> params = new HashMap<>();
            // Only the page number and size are sent; this request ignores the filters and the
            // profile.
            params.put("pageNo", hot_pageIndex + "");
            params.put("pageSize", "10");
            HotCompanyListDao.loadNetData(1, url, params, new BaseCallBack() {

                @Override
                public void success(Object data) {
                    // The timeout text sets state 5 and the error footer, leaving hot_loading as
                    // it was.
                    if (data.toString().equals("网络请求超时")) {
                        hot_curLvDataState = 5;
                        footer_textview4.setText(getString(R.string.http_exception_error));
                    } else {
                        List<ZpCompanyEntity> temp = (List<ZpCompanyEntity>) data;
                        // Actions 1 and 2 replace list and action 3 appends; fewer than 10
                        // companies sets state 4, exactly 10 keeps state 5.
                        if (temp.size() > 0) {
                            switch (listview_action) {
                                case 1:
                                case 2:
                                    list.clear();
                                    list.addAll(temp);
                                    hotComanyAdapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    list.addAll(temp);
                                    hotComanyAdapter.notifyDataSetChanged();
                                    break;
                            }
                            if (temp.size() < 10) {
                                hot_curLvDataState = 4;
                                footer_textview4.setText("已全部加载");
                            } else if (temp.size() == 10) {
                                hot_curLvDataState = 5;
                                footer_textview4.setText("加载更多");
                            }
                        } else {
                            // An empty first page clears list and sets state 6; an empty later
                            // page ends paging with state 4.
                            if (hot_pageIndex == 1) {
                                list.clear();
                                hotComanyAdapter.notifyDataSetChanged();
                                hot_curLvDataState = 6;
                                footer_textview4.setText("暂无数据");
                            } else {
                                hot_curLvDataState = 4;
                                footer_textview4.setText("已全部加载");
                            }
                        }
                        // The shared no-data view is hidden and the footer spinner stopped on
                        // every non-timeout result.
                        have_no_data.setVisibility(View.GONE);
                        footer_progressbar4.setVisibility(View.GONE);
                        hot_loading = false;
                    }
                    SwipeRefUtils.setStopRefreshing(msrl_hot);
                }

                // Failure stops the refresh spinner and clears hot_loading; state and footer text
                // stay unchanged.
                @Override
                public void failed(Object data) {
                    SwipeRefUtils.setStopRefreshing(msrl_hot);
                    hot_loading = false;
                }
            });
        }
    }

    /**
     * Receives fixes from the LocationClient started in initLocation and stores city, coordinates
     * and address in the application object.
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Runs on every fix, about every 30 seconds, but loads nearby data only while personList
         * is empty, so later fixes just refresh the stored values.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            try {
                // A null location is ignored, and any exception from the block below is caught and
                // dropped, so a failed fix leaves the stored values unchanged.
                if (location != null) {
                    // The city suffix character is stripped before the lookup, so a name with and
                    // without the suffix map to the same database entry.
                    String cityName = location.getCity().replace("市", "");

                    String addressString = location.getAddrStr();
                    //查询城市id
                    DatabaseService db = new DatabaseService(activity);
                    // An empty id from the city table makes the code store "1000" and a fixed
                    // province name as the city instead of the located one.
                    String id = db.getInfoList3(cityName);
                    if ("".equals(id)) {
                        WuerbaApplication.getInstance().setCityId("1000");
                        WuerbaApplication.getInstance().setCityName("海南");
                    } else {
                        WuerbaApplication.getInstance().setCityName(cityName);
                        WuerbaApplication.getInstance().setCityId(id);
                    }

                    // Coordinates are stored as decimal strings, the form loadNetData sends as lat
                    // and lon.
                    WuerbaApplication.getInstance().setLat(location.getLatitude() + "");
                    WuerbaApplication.getInstance().setLon(location.getLongitude() + "");
                    WuerbaApplication.getInstance().setAddressString(addressString);
                    // Loads the first nearby page once coordinates exist; initData relies on this
                    // when it had no stored latitude.
                    if (personList.size() == 0) {
                        loadNetData(pageIndex, 1);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Empty handler; no point-of-interest results are used.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Stops the location client if one was created, so it does not keep calling back after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Also stops location when the fragment pauses; the next initLocation call creates and starts
     * a new client.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * An option in a filter popup: degreeId is the value sent to the server, degreeName the text
     * shown. The same type is used for salary and experience options.
     */
    class DegreeItem {
        String degreeId;
        String degreeName;

    }

    /**
     * Adapter for the filter popups, showing each option's name and highlighting the row at
     * selectItem.
     */
    class DegreeAdapter extends BaseAdapter {

        /**
         * -1 means no row is highlighted; callers set it after the popup appears.
         */
        private int selectItem = -1;
        private ArrayList<DegreeItem> list;

        public DegreeAdapter(ArrayList<DegreeItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getItem and getItemId return fixed values; the click listeners index the option lists by
         * position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through a Holder stored as the view tag, so each row's TextView is looked
         * up once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.pop_list_item, null);
                holder = new Holder();
                holder.kind = (TextView) convertView.findViewById(R.id.left_kind_text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.kind.setText(list.get(position).degreeName);

            // The highlight background is set on the selected row and cleared to 0 on the others,
            // so a recycled row never keeps an old highlight.
            if (position == selectItem) {
                convertView.setBackgroundColor(getResources().getColor(R.color.item_bg_press));
            } else {
                convertView.setBackgroundColor(0);
            }

            return convertView;
        }

        /**
         * Takes effect only after the adapter is invalidated, as every caller does right after
         * setting it.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        class Holder {
            TextView kind;
            TextView num;
        }

    }

    /**
     * One listener for all four lists, choosing the data list by type. The recommended list has a
     * header, so its positions are shifted by one; the others index their lists directly, and
     * footer rows are skipped by comparing the clicked view with that list's footer.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (type == 0) {//推荐职位
                // Position 0 on the recommended list is the advertising header, which opens the
                // web page stored under preference key 33.
                if (position == 0) {
                    Intent intent1 = new Intent(activity, CommonWebActivity.class);
                    intent1.putExtra("flag", 2);
                    intent1.putExtra("url", SharedPreferencesKeeper.readInfomation(activity, 33));
                    startActivity(intent1);
                } else {
                    // The footer is recognised by identity with footer_view, the instance added in
                    // initPullToRefreshListView.
                    if (view != footer_view) {
                        Intent intent = new Intent(activity, PostDetailActivity.class);
                        // For example a tap at position 3 opens posList.get(2), the third
                        // position, because the header takes position 0.
                        intent.putExtra("posId", posList.get(position - 1).getPosId());
                        intent.putExtra("userId", posList.get(position - 1).getUserId());
                        intent.putExtra("posName", posList.get(position - 1).getPosName());
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_down_in,R.anim.push_up_stay);
                    }

                }

            } else if (type == 1) {//附近

                if (view != footer_view2) {
                    Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                    // The nearby list has no header, so position 0 is the first entry in
                    // personList.
                    intent.putExtra("posId", personList.get(position).getPosId());
                    intent.putExtra("userId", personList.get(position).getUserId());
                    intent.putExtra("posName", personList.get(position).getPosName());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_down_in,R.anim.push_up_stay);
                }

            } else if (type == 2) {//最新
                if (view != footer_view3) {
                    Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                    intent.putExtra("posId", newList.get(position).getPosId());
                    intent.putExtra("userId", newList.get(position).getUserId());
                    intent.putExtra("posName", newList.get(position).getPosName());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_down_in,R.anim.push_up_stay);
                }

            } else {//热门
                // On the hot tab an item opens a company page, passing only the company entry's
                // userId.
                if (view != footer_view4) {
                    Intent intent = new Intent(activity, ZpCompanyDetailActivity.class);
                    intent.putExtra("userId", list.get(position).getUserId());
                    startActivity(intent);
                }



            }

        }
    };
}
