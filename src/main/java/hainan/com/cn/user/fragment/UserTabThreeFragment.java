/*
 * Shows the user's resume profile tab, keeps it in step with the server and sends taps on its rows
 * to other screens. On creation and on pull-to-refresh, loadData fetches the base profile, writes
 * the parsed fields into the UserConfig instance and several SharedPreferencesKeeper slots, then
 * redraws through setDataToView. loadShareCount fills the share and display counters separately.
 * onResume refreshes the member-rights label through initData, then either reloads or only
 * redraws, depending on preference slot 17. changStatueTask switches the resume between public and
 * private, and the tag and flag fields let a repeated tap cancel the request still pending; the
 * share action builds its texts and link from the same UserConfig fields that loadData fills.
 */
package hainan.com.cn.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseFragment;
import hainan.com.cn.HomeActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.OkHttpManager;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.ShareUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.dao.ChatActivityDao;
import hainan.com.cn.dao.UserTabThreeDao;
import hainan.com.cn.helpesk.HelpEdkChatActivity;
import hainan.com.cn.user.activity.CommonWebActivity;
import hainan.com.cn.user.activity.EditBasicDataActivity;
import hainan.com.cn.user.activity.FavoritePosActivity;
import hainan.com.cn.user.activity.GotoScanActivity;
import hainan.com.cn.user.activity.LivenessActivity;
import hainan.com.cn.user.activity.PhotoPreview;
import hainan.com.cn.user.activity.SeeMyResumeActivity;
import hainan.com.cn.user.activity.SettingActivity;
import hainan.com.cn.user.activity.ToHotActivity;
import hainan.com.cn.user.activity.TrendsListActivity;
import hainan.com.cn.user.activity.WaitInterviewActivity;
import hainan.com.cn.user.entity.EduExpEntity;
import hainan.com.cn.user.entity.ImageDetail;
import hainan.com.cn.user.entity.ProExpEntity;
import hainan.com.cn.user.entity.UserConfig;
import hainan.com.cn.user.entity.WorkExpEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is its own click and refresh listener, so onClick dispatches every registered view
 * by id and onRefresh reruns both loads. Profile values are read from and written to the object
 * returned by UserConfig.getInstance rather than fragment fields, so each redraw shows whatever
 * the last load stored there.
 */
public class UserTabThreeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView resume_state_text, resume_state, name, edit_basic;
    private View view, my_resume_lay, my_attention_lay;
    private ImageView headPic, comm_top_bar_right_btn;
    private UserConfig user;
    private TextView basic_text;
    private TextView share_count_num_txt, show_count_num_txt;
    /**
     * Set together with mContext in onAttach to the same Activity; the two are used
     * interchangeably as the Context for intents, toasts and preferences.
     */
    private Activity activity;
    private String content = "";
    private TextView tvHotCount, tvWaitCount;// tvHotCount热门职位,tvWaitCount面试
    private View tutorials_guides_lay;
    private SwipeRefreshLayout msrl_fresh_lay;
    private Activity mContext;
    private TextView setting_lay;
    private Timer timer;
    private ImageView imgRedPoint;

    /**
     * Keeps the host Activity for intents, toasts and preference access; every network callback
     * below uses it, so they rely on the fragment having been attached first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the result is kept in the field so initView and the later
        // callbacks can look up child views.
        view = inflater.inflate(R.layout.user_fragment_three, null);

        // Must be fetched before initView, which reads user.bossInterviewCount right away.
        user = UserConfig.getInstance();
        initView();
        // Offline, only a toast is shown and no load runs, so the views keep their layout defaults
        // apart from the interview badge that initView set.
        if (!AppManager.isNetworkConnected(mContext)) {
            ToastDialog.showToast(mContext,
                    getString(R.string.connect_failuer_toast));
        } else {
            // A null or "0" city or position id is taken to mean the cached profile was never
            // filled, so it is fetched; otherwise the cached values are drawn with no request.
            // Example: work_city_id "0" forces loadData even when wish_position_id is set.
            if (user.work_city_id == null || user.wish_position_id == null || user.work_city_id.equals("0") || user.wish_position_id.equals("0") ) {
                loadData();
            } else {
                setDataToView();
            }
            // Counters are fetched on every online creation, whichever branch ran above.
            loadShareCount();
        }
        return view;
    }

    /**
     * Finds the child views and registers this fragment as the click listener of each actionable
     * one; it needs view to be inflated and user to be set, because it reads the cached interview
     * count.
     */
    private void initView() {
        tvHotCount = (TextView) view.findViewById(R.id.tv_hot_count);
        comm_top_bar_right_btn = (ImageView) view.findViewById(R.id.comm_top_bar_right_btn);
        my_resume_lay = view.findViewById(R.id.my_resume_lay);
        resume_state = (TextView) view.findViewById(R.id.resume_state);
        basic_text = (TextView) view.findViewById(R.id.basic_text);
        headPic = (ImageView) view.findViewById(R.id.user_img);
        name = (TextView) view.findViewById(R.id.name);
        resume_state_text = (TextView) view.findViewById(R.id.resume_state_text);
        my_attention_lay = view.findViewById(R.id.my_attention_lay);
        msrl_fresh_lay = (SwipeRefreshLayout) view.findViewById(R.id.srl_fresh_lay);
        // Pull-to-refresh calls onRefresh; SwipeRefUtils then applies its common styling to the
        // layout.
        msrl_fresh_lay.setOnRefreshListener(this);
        SwipeRefUtils.srlSetting(msrl_fresh_lay);

        // 点击跳转
        my_attention_lay.setOnClickListener(this);
        my_resume_lay.setOnClickListener(this);

        // 点击变更公开状态
        resume_state.setOnClickListener(this);

        comm_top_bar_right_btn.setOnClickListener(this);

        setting_lay = (TextView) view.findViewById(R.id.setting_lay);
        setting_lay.setOnClickListener(this);
        // headPic also routes to onClick, which has no case for its id, so tapping the photo does
        // nothing until setDataToView or loadData installs a preview listener.
        headPic.setOnClickListener(this);

        edit_basic = (TextView) view.findViewById(R.id.edit_basic);
        edit_basic.setOnClickListener(this);

        // 分享量 展示量
        share_count_num_txt = (TextView) view.findViewById(R.id.share_count_num_txt);
        show_count_num_txt = (TextView) view.findViewById(R.id.show_count_num_txt);

        // 教程指导
        tutorials_guides_lay = view.findViewById(R.id.tutorials_guides_lay);
        tutorials_guides_lay.setOnClickListener(this);

        // 上传附件
        view.findViewById(R.id.upload_accessory).setOnClickListener(this);

        // 动态
        view.findViewById(R.id.trends_lay).setOnClickListener(this);
        // 待面试
        view.findViewById(R.id.wait_interview).setOnClickListener(this);
        // 热门职位
        view.findViewById(R.id.to_hot_lay).setOnClickListener(this);
        // 活跃度排名
        view.findViewById(R.id.points_view).setOnClickListener(this);
        // 带面试数量
        tvWaitCount = (TextView) view.findViewById(R.id.tv_wait_count);
        // INVISIBLE rather than GONE keeps the badge's space in the layout; a zero count hides it,
        // and any other count is shown as text. loadData and onResume apply the same rule again.
        if (user.bossInterviewCount == 0) {
            tvWaitCount.setVisibility(View.INVISIBLE);
        } else {
            tvWaitCount.setText(user.bossInterviewCount + "");
            tvWaitCount.setVisibility(View.VISIBLE);
        }
        // 联系客服
        view.findViewById(R.id.lay_call_kefu).setOnClickListener(this);

        imgRedPoint = (ImageView) view.findViewById(R.id.img_red_point);
    }

    /**
     * Dispatches taps by view id; most cases only start the matching screen, while the share,
     * resume-state and help cases do extra work first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_right_btn:
                String img;
                // hideOrOpen 1 marks a private resume (the private-state text is shown for it), so
                // sharing is refused with a toast before anything is built.
                if (user.hideOrOpen == 1){
                    showToastMsg("公开状态下的简历才可以分享哦");
                    return;
                }
                // Slot 13 holds the head photo URL that loadData writes; when it is empty, a fixed
                // default image address is used for the share card.
                if (SharedPreferencesKeeper.readInfomation(mContext, 13).equals("")){
                    img = "http://img.hiring.example/upload/userHead/2015/12/31/defaultHN.png";
                } else {
                    img = SharedPreferencesKeeper.readInfomation(mContext, 13);
                }
                SharedPreferencesKeeper.writeInfomation(activity, 28, "resume");
                // Building the texts can throw, for example when a UserConfig field that
                // setShareContent dereferences is null, so any exception becomes a failure toast
                // rather than a crash.
                try {
                    ShareUtil shareUtil = new ShareUtil(activity, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), img);
                    shareUtil.showChooseDialog();
                } catch (Exception e) {
                    showToastMsg("对不起，启动分享失败");
                }


                break;
            case R.id.points_view:
                Intent intentT = new Intent(mContext, LivenessActivity.class);
                startActivity(intentT);
                break;
            case R.id.tutorials_guides_lay:
                Intent intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("flag", 5);
                startActivity(intent);
                break;
            case R.id.setting_lay:
                Intent intentTt = new Intent(mContext, SettingActivity.class);
                startActivity(intentTt);
                break;
            case R.id.my_attention_lay:
                Intent input1 = new Intent(mContext, FavoritePosActivity.class);
                startActivity(input1);
                break;
            case R.id.edit_basic:
                Intent basic_data_intent = new Intent(mContext, EditBasicDataActivity.class);
                startActivity(basic_data_intent);
                break;
            case R.id.my_resume_lay:
                Intent resume_intent = new Intent(mContext, SeeMyResumeActivity.class);
                startActivity(resume_intent);
                break;
            case R.id.resume_state:
                // Toggling goes through hideorshow, which checks connectivity and cancels a
                // pending toggle request before starting a new one.
                hideorshow();
                break;
            case R.id.trends_lay:
                startActivity(new Intent(mContext, TrendsListActivity.class));
                break;
            case R.id.wait_interview:
                Intent wait_interview_intent = new Intent(mContext, WaitInterviewActivity.class);
                startActivity(wait_interview_intent);
                break;
            case R.id.lay_call_kefu: {
                Intent helpIntent = new Intent(activity, HelpEdkChatActivity.class);
                helpIntent.putExtra("is_help", true);
                startActivity(helpIntent);
                SharedPreferencesKeeper.writeInfomation(activity, 44, "false");
                break;
            }
            case R.id.to_hot_lay: {
                Intent intents = new Intent(mContext, ToHotActivity.class);
                startActivity(intents);
                break;
            }
            case R.id.upload_accessory: {
                Intent intents = new Intent(mContext, GotoScanActivity.class);
                startActivity(intents);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the share headline from name, experience and target position. Experience id "-1" or
     * "0" gives the fresh-graduate label, "10" gives the ten-plus-years label, and any other id
     * appends the years-or-more suffix to year_of_work. So id "3" yields the year_of_work text
     * followed by that suffix.
     */
    private String setShareContent() {
        String year;
        if ( user.year_of_work_id.equals("-1") || user.year_of_work_id.equals("0")) {
            year = "应届生";
        } else {
            if (user.year_of_work_id.equals("10"))
                year = "10年以上工作经验";
            else
                year = user.year_of_work + "以上工作经验";
        }
        String str = "牛人" + user.name + " " + year + " 目标" + user.wish_position + "职位 求靠谱Boss带走 ";
        return str;
    }

    /**
     * Uses the same headline and experience rules as setShareContent, then adds a details prompt
     * and the link from getShareUrl to the same text.
     */
    private String setSinaContent() {
        String year;
        if (user.year_of_work_id.equals("-1") || user.year_of_work_id.equals("0")) {
            year = "应届生";
        } else {
            if (user.year_of_work_id.equals("10"))
                year = "10年以上工作经验";
            else
                year = user.year_of_work + "以上工作经验";
        }
        String str = "牛人" + user.name + " " + year + " 目标" + user.wish_position + "职位 求靠谱Boss带走"
                + "   详情点击：" + getShareUrl();
        return str;
    }

    /**
     * Gives a fixed invitation line when user.tag is empty; otherwise gives the user's name
     * followed by the self-evaluation that loadData stored in tag.
     */
    private String setShareDesc() {
        String str = "";
        if (user.tag.equals("")) {
            str = "如果一份简历写不尽你的才华，来海南直聘，我们直接聊！";
        } else {
            str = "牛人" + user.name + "是这样的：" + user.tag;
        }
        return str;
    }

    /**
     * Puts the slot-2 value into both the userId and shareId query parameters; loadShareCount
     * queries the counters with that same value as shareId.
     */
    private String getShareUrl() {
        String url = "http://boss.hiring.example/resume/getResumeInfoDetail.do?userId="
                + SharedPreferencesKeeper.readInfomation(mContext, 2)
                + "&shareId=" + SharedPreferencesKeeper.readInfomation(mContext, 2)
                + "&appType=HN";
        return url;
    }

    /**
     * Reloads both the profile and the counters; only loadData's callbacks stop the refresh
     * spinner.
     */
    @Override
    public void onRefresh() {
        loadData();
        loadShareCount();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The only parameter is userId, read from preference slot 2.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));

        // The result arrives in success or failed, and both end by stopping the refresh spinner,
        // so a pull-to-refresh always settles.
        UserTabThreeDao.getUserTabThreeData(1,
                "http://boss.hiring.example/resume/getUserBaseInfo.do", params, new BaseCallBack() {

                    @Override
                    public void success(Object data) {
                        // A raw "0" body is treated as a busy server and only toasted; any other
                        // body must parse as JSON with code "0" and non-null data before any state
                        // changes.
                        if (!("0").equals(data.toString())) {
                            try {
                                // Every getString, getInt or getJSONObject below throws
                                // JSONException for a missing key. Fields are assigned in order,
                                // so on such a failure the values set before the missing key stay
                                // in UserConfig, the later ones keep their old values, and the
                                // catch shows a data-error toast.
                                JSONObject object = new JSONObject(data.toString());
                                String code = object.getString("code");
                                if (("0").equals(code)) {
                                    if (!"null".equals(object.getString("data")) && !object.getString("data").equals("null")) {
                                        JSONObject json = object.getJSONObject("data");
                                        // 等待面试的数字
                                        user.bossInterviewCount = json.getInt("bossInterviewCount");
                                        // 带面试数量
                                        if (json.getInt("bossInterviewCount") == 0) {
                                            tvWaitCount.setVisibility(View.INVISIBLE);
                                        } else {
                                            tvWaitCount.setText(json.getInt("bossInterviewCount") + "");
                                            tvWaitCount.setVisibility(View.VISIBLE);
                                        }
                                        // myUsers carries the account-level fields read below:
                                        // status, wechat, userPhoto and userName.
                                        JSONObject obj = json.getJSONObject("myUsers");
                                        int status = obj.getInt("status");
                                        // 被冻结
                                        if (status == 2) {
                                            ToastDialog.showToast(activity, "对不起，您的账号已被冻结！");
                                            SharedPreferencesKeeper.writeInfomation(activity, 3, "-1");
                                            startActivity(new Intent(activity, HomeActivity.class));
                                            activity.finish();
                                        }
                                        // 微信
                                        if (obj.getString("wechat").equals("null")) {
                                            user.weixin = "";
                                        } else {
                                            user.weixin = obj.getString("wechat");
                                            SharedPreferencesKeeper.writeInfomation(mContext,
                                                    19,
                                                    obj.getString("wechat"));
                                        }
                                        // A photo path that is neither empty nor "null" is
                                        // prefixed with the image host, stored in slot 13 and
                                        // user.headPic, and loaded with Picasso, which shows
                                        // user_default if the download fails.
                                        if (!obj.getString("userPhoto").equals("") && !obj.getString("userPhoto").equals("null")) {
                                            String user_head_pic = "http://img.hiring.example/"
                                                    + obj.getString("userPhoto");
                                            SharedPreferencesKeeper.writeInfomation(
                                                    mContext, 13, user_head_pic);
                                            user.headPic = user_head_pic;
                                            Picasso.with(mContext).load(user.headPic).error(R.mipmap.user_default).into(headPic);
                                            final String userPhoto = user_head_pic;
                                            // Replaces the initView listener so that tapping the
                                            // photo opens PhotoPreview with a one-item list read
                                            // back from slot 13.
                                            headPic.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (userPhoto != null && !"null".equals(userPhoto) && !"".equals(userPhoto)) {
                                                        Intent intent = new Intent(activity, PhotoPreview.class);
                                                        intent.putExtra("type", 0);
                                                        ArrayList<String> pathList = new ArrayList<String>();
                                                        pathList.add(SharedPreferencesKeeper.readInfomation(activity, 13));
                                                        intent.putStringArrayListExtra("pathList", pathList);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        } else {
                                            // Without a photo, slot 13 is emptied, so the share
                                            // action falls back to its default image.
                                            SharedPreferencesKeeper.writeInfomation(mContext, 13, "");
                                        }
                                        JSONArray jsonArray = null;
                                        // Only the first greeting entry is stored, into slots 39,
                                        // 37 and 38; an empty list leaves those slots untouched,
                                        // and a missing greetList key throws.
                                        if (json.getJSONArray("greetList").length() > 0) {
                                            jsonArray = json.getJSONArray("greetList");
                                            JSONObject json1 = jsonArray.getJSONObject(0);
                                            SharedPreferencesKeeper.writeInfomation(
                                                    mContext, 39, json1.getString("greetValue"));
                                            SharedPreferencesKeeper.writeInfomation(
                                                    mContext, 37, json1.getString("isOpen"));
                                            SharedPreferencesKeeper.writeInfomation(
                                                    mContext, 38, json1.getString("greetId"));
                                        }
                                        // 姓名
                                        SharedPreferencesKeeper.writeInfomation(
                                                mContext, 10, obj.getString("userName"));
                                        // 性别
                                        user.sexId = json.getInt("userSexId");

                                        // Sex ids 1 and 2 map to the male and female labels; any
                                        // other id, 0 included, gets the confidential label.
                                        if (json.getInt("userSexId") == 1) {
                                            user.sex = "男";
                                        } else if (json.getInt("userSexId") == 2) {
                                            user.sex = "女";
                                        } else {
                                            user.sex = "保密";
                                        }
                                        // 工作经验
                                        user.year_of_work = CommonUtils.initWorkYearByUser(json.getString("userWorkYear"));
                                        user.year_of_work_id = json.getString("userWorkYear");
                                        // 教育背景
                                        if (!("null").equals(json.getString("degreeName")) && !("")
                                                .equals(json.getString("degreeName"))) {
                                            user.edu_background_id = json.getString("userDegreeId");
                                            user.edu_background = json.getString("degreeName");
                                        }
                                        // 期望职位
                                        user.wish_position_id = json.getString("jobIntentionId");
                                        user.wish_position = json.getString("jobIntentionTypeName");

                                        // 期望职位2
                                        if (!("null").equals(json.getString("secondJobIntentionName"))) {
                                            user.wish_position2_id = json.getString("secondJobIntentionId");
                                            user.wish_position2 = json.getString("secondJobIntentionName");
                                        } else {
                                            user.wish_position2_id = "";
                                            user.wish_position2 = "";
                                        }

                                        // 期望职位3
                                        if (!("null").equals(json.getString("thirdJobIntentionName"))) {
                                            user.wish_position3_id = json.getString("thirdJobIntentionId");
                                            user.wish_position3 = json.getString("thirdJobIntentionName");
                                        } else {
                                            user.wish_position3_id = "";
                                            user.wish_position3 = "";
                                        }

                                        // 行业
                                        if (!("null").equals(json.getString("calling")) && !("").equals(json.getString("calling"))){
                                            user.callingId = json.getString("calling");
                                            user.calling = json.getString("callingName");
                                        }

                                        // 隐藏
                                        user.hideOrOpen = json.getInt("hideOrOpen");

                                        // 期望城市
                                        if (!json.getString("cityName").equals("null")) {
                                            user.work_city_id = json.getString("expectCityId");
                                            user.work_city = json.getString("cityName");
                                        }
                                        // 第二期望城市id
                                        if (!json.getString("secondCityName").equals("null")) {
                                            user.work_city2_id = json
                                                    .getString("secondExpectCityId");
                                            user.work_city2 = json.getString("secondCityName");
                                        }
                                        // 期望薪资
                                        user.wish_salary = json.getString("expectSalary");
                                        // 当前状态 workStatus
                                        user.current_state_id = json.getString("workStatusId");
                                        // Status ids 1 to 4 map to the four availability strings,
                                        // and any other id leaves current_state unchanged; when
                                        // the fragment is detached, current_state is set to empty
                                        // instead.
                                        if (isAdded()) {
                                            switch (json.getInt("workStatusId")) {
                                                case 1:
                                                    user.current_state = mContext.getString(R.string.always_ready);
                                                    break;
                                                case 2:
                                                    user.current_state = mContext.getString(R.string.no_consider_change);
                                                    break;
                                                case 3:
                                                    user.current_state = mContext.getString(R.string.consider_changer);
                                                    break;
                                                case 4:
                                                    user.current_state = mContext.getString(R.string.ready_for_month);
                                                    break;
                                            }
                                        } else {
                                            user.current_state = "";
                                        }

                                        user.highLightDes = json.getString("highLightDes");
                                        // Names longer than eight characters show their first
                                        // eight plus "..."; a twelve-character name becomes eight
                                        // characters and the ellipsis, eleven characters in all.
                                        if (SharedPreferencesKeeper.readInfomation(
                                                mContext, 10).length() > 8)
                                            name.setText(
                                                    SharedPreferencesKeeper.readInfomation(
                                                            mContext, 10)
                                                            .substring(0, 8) + "...");
                                        else
                                            name.setText(
                                                    SharedPreferencesKeeper.readInfomation(
                                                            mContext, 10));

                                        basic_text.setText(user.current_state);
                                        // The selected state of resume_state follows visibility:
                                        // hideOrOpen 1 gives unselected plus the private text, and
                                        // every other value gives selected plus the public text.
                                        // The text is set only while attached, because
                                        // Fragment.getString needs the fragment's resources.
                                        if (user.hideOrOpen == 1) {
                                            resume_state.setSelected(false);
                                            if (isAdded()) {
                                                resume_state_text.setText(getString(R.string.resume_private_state));
                                            }
                                        } else {
                                            resume_state.setSelected(true);
                                            if (isAdded()) {
                                                resume_state_text.setText(getString(R.string.resume_public_state));
                                            }
                                        }


                                        // 自我评价
                                        if (("null").equals(json.getString("selfLable")))
                                            user.tag = "";
                                        else
                                            user.tag = json.getString("selfLable");

                                        // 环信ID
                                        user.easemobUserName = json.getString("easemobUserName");
                                        // Redraws once tag and the chat user name are stored; the
                                        // experience lists and photos below are parsed after this
                                        // call, and the redraw does not read them.
                                        setDataToView();
                                        // 教育经历
                                        user.eduExp.clear();
                                        JSONArray eduArr = json.getJSONArray("myEducationList");
                                        for (int i = 0; i < eduArr.length(); i++) {
                                            JSONObject eduJson = eduArr.getJSONObject(i);
                                            EduExpEntity entity = new EduExpEntity();
                                            entity.setId(eduJson.getString("id"));
                                            // Fields whose value is "null" are skipped, leaving
                                            // the entity's own defaults; the work entries below
                                            // follow the same rule.
                                            if (!"null".equals(eduJson.getString("schoolName")))
                                                entity.setSchoolName(eduJson.getString("schoolName"));
                                            if (!"null".equals(eduJson.getString("subjectName")))
                                                entity.setSubjectName(eduJson.getString("subjectName"));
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
                                        // 工作经验
                                        user.workExp.clear();
                                        JSONArray workArr = json.getJSONArray("myWorkExpList");
                                        for (int i = 0; i < workArr.length(); i++) {
                                            JSONObject workJson = workArr.getJSONObject(i);
                                            WorkExpEntity entity = new WorkExpEntity();
                                            if (!"null".equals(workJson.getString("companyName")))
                                                entity.setCompanyName(workJson.getString("companyName"));
                                            if (!"null".equals(workJson.getString("id")))
                                                entity.setWorkExpId(workJson.getString("id"));
                                            if (!"null".equals(workJson.getString("postId")))
                                                entity.setPosTypeId(workJson.getString("postId"));
                                            if (!"null".equals(workJson.getString("posIdName")))
                                                entity.setPosTypeName(workJson.getString("posIdName"));
                                            if (!"null".equals(workJson.getString("postName")))
                                                entity.setPostName(workJson.getString("postName"));
                                            if (!"null".equals(workJson.getString("deptName")))
                                                entity.setDepartment(workJson.getString("deptName"));
                                            if (!"null".equals(workJson.getString("startTime")))
                                                entity.setStart_time(workJson.getString("startTime"));
                                            if (!"null".equals(workJson.getString("endTime")))
                                                entity.setEnd_time(workJson.getString("endTime"));
                                            if (!"null".equals(workJson.getString("workDes")))
                                                entity.setWorkDes(workJson.getString("workDes"));
                                            if (!"null".equals(workJson.getString("isHiden")))
                                                entity.setIsHiden(workJson.getString("isHiden"));
                                            user.workExp.add(entity);
                                        }
                                        // 项目经验
                                        user.proExp.clear();
                                        JSONArray proArr = json.getJSONArray("myProjectList");
                                        for (int i = 0; i < proArr.length(); i++) {
                                            JSONObject proJson = proArr.getJSONObject(i);
                                            ProExpEntity entity = new ProExpEntity();
                                            if (!"null".equals(proJson.getString("id")))
                                                entity.setProjectExpId(proJson.getString("id"));
                                            if (!"null".equals(proJson.getString("dutyDes")))
                                                entity.setDutyDes(proJson.getString("dutyDes"));
                                            if (!"null".equals(proJson.getString("projectDes")))
                                                entity.setProjectDes(proJson.getString("projectDes"));
                                            if (!"null".equals(proJson.getString("projectName")))
                                                entity.setProjectName(proJson.getString("projectName"));
                                            // Project times become empty strings when null,
                                            // instead of being skipped as in the education and
                                            // work entries.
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
                                        // 个人风采照片列表
                                        user.mImageDetailList.clear();
                                        // A null photo list leaves mImageDetailList empty;
                                        // otherwise each entry contributes three host-prefixed
                                        // URLs (normal, small, large) and has isupload set to "4".
                                        if (!"null".equals(json.getString("userStyleList"))) {
                                            JSONArray jsonArray0 = json.getJSONArray("userStyleList");
                                            for (int i = 0; i < jsonArray0.length(); i++) {
                                                JSONObject jsonObject = jsonArray0.getJSONObject(i);
                                                String photo = jsonObject.getString("photo");
                                                String photoMin = jsonObject.getString("photoMin");
                                                String photoMax = jsonObject.getString("photoMax");

                                                ImageDetail image = new ImageDetail();
                                                image.setImgUrl("http://img.hiring.example/" + photo);
                                                image.setImgUrlMin("http://img.hiring.example/" + photoMin);
                                                image.setImgUrlMax("http://img.hiring.example/" + photoMax);
                                                image.setIsupload("4");
                                                user.mImageDetailList.add(image);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse errors become a data-error toast; the spinner is still
                                // stopped after the catch.
                                e.printStackTrace();
                                ToastDialog.showToast(mContext, "数据异常");
                            }
                        } else {
                            ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                        }
                        // Runs at the end of every success path, including the busy and data-error
                        // ones.
                        SwipeRefUtils.setStopRefreshing(msrl_fresh_lay);
                    }

                    @Override
                    public void failed(Object data) {
                        SwipeRefUtils.setStopRefreshing(msrl_fresh_lay);
                        ToastDialog.showToast(mContext, "网络请求错误");
                    }
                });
    }

    /**
     * Redraws the photo, name, availability and resume-state views from the cached UserConfig and
     * slot 10 without any request; it is called from onCreateView, loadData and onResume.
     */
    private void setDataToView() {
        // With no cached photo, the view keeps its layout image and the initView listener, so taps
        // on it do nothing.
        if (user.headPic != null && !user.headPic.equals("") ) {
            Picasso.with(mContext).load(user.headPic).error(R.mipmap.user_default).into(headPic);
            headPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PhotoPreview.class);
                    intent.putExtra("type", 0);
                    ArrayList<String> pathList = new ArrayList<String>();
                    pathList.add(SharedPreferencesKeeper.readInfomation(activity, 13));
                    intent.putStringArrayListExtra("pathList", pathList);
                    startActivity(intent);
                }
            });
        }
        // Same eight-character truncation as in loadData.
        if (SharedPreferencesKeeper.readInfomation(mContext, 10).length() > 8) {
            name.setText(SharedPreferencesKeeper.readInfomation(mContext, 10).substring(0, 8) + "...");
        } else {
            name.setText(SharedPreferencesKeeper.readInfomation(mContext, 10));
        }
        basic_text.setText(user.current_state);
        // Same visibility rule as in loadData.
        if (user.hideOrOpen == 1) {
            resume_state.setSelected(false);
            if (isAdded()) {
                resume_state_text.setText(getString(R.string.resume_private_state));
            }
        } else {
            resume_state.setSelected(true);
            if (isAdded()) {
                resume_state_text.setText(getString(R.string.resume_public_state));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 热门权限
     */
    private void initData() {
        // Called from every onResume, so the remaining-days label refreshes whenever the tab comes
        // back to the foreground.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(activity, 2));
        String url = "http://boss.hiring.example/rights/getMemberRightsByUserId.do";
        ChatActivityDao.loadDataInfo(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    if (obj.getInt("code") == 0) {
                        if (!"null".equals(obj.getString("data"))) {
                            JSONObject json = obj.getJSONObject("data");
                            int remday = json.getInt("resumeDay");
                            // A positive resumeDay is shown as a days-left label, so 5 gives a
                            // label of five remaining days; zero or a negative value clears it.
                            // Parse errors are only logged.
                            if (remday > 0) {
                                tvHotCount.setText("剩余" + json.getString("resumeDay") + "天");
                            } else {
                                tvHotCount.setText("");
                            }
                        }
                    } else {
                        showToastMsg("当前网络繁忙，请稍后再试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {
                // On failure only a toast is shown; the label keeps its previous text.
                showToastMsg("当前网络繁忙，请稍后再试");
            }
        });
    }

    @Override
    public void onResume() {
        // Runs after onCreateView and whenever the tab returns. It re-applies the interview badge
        // from the cached count, which loadData may have changed, and reloads the profile only
        // when slot 17 reads "true".
        super.onResume();
        initData();
        int n = user.bossInterviewCount;
        // 带面试数量
        if (n > 0) {
            tvWaitCount.setText(n + "");
            tvWaitCount.setVisibility(View.VISIBLE);
        } else {
            tvWaitCount.setVisibility(View.INVISIBLE);
        }

        if (SharedPreferencesKeeper.readInfomation(mContext, 17).equals("true")) {
            // The flag is reset before loading, so one "true" triggers a single reload; any other
            // value only redraws the cache.
            SharedPreferencesKeeper.writeInfomation(mContext, 17, "false");
            loadData();
        } else {
            setDataToView();
        }

    }

    /**
     * Tag under which the toggle request is sent to OkHttpManager, so hideorshow can cancel it.
     */
    private String tag = "changStatue";
    /**
     * False while a toggle request is pending; both callbacks set it back to true.
     */
    private boolean flag = true;

    /**
     * When online, cancels a still-pending toggle request by its tag before starting a new one.
     * Offline, it only shows a toast, guarded by isAdded because getString needs an attached
     * fragment.
     */
    private void hideorshow() {
        if (AppManager.isNetworkConnected(mContext)) {
            if (!flag) {
                OkHttpManager.getInstance().cancle(tag);
            }
            changStatueTask();
        } else {
            if (isAdded()) {
                showToastMsg(getString(R.string.network_not_connected));
            }
        }
    }

    /**
     * 隐藏与开放简历
     */
    public void changStatueTask() {
        // The progress dialog stays up until one of the callbacks hides it.
        showProgressDialog(mContext, "提交中..");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        // Asks for the opposite of the cached state: hideOrOpen 1 sends "2", and any other value
        // sends "1". The cached value changes only after the server answers.
        if (user.hideOrOpen == 1) {
            params.put("hideOrOpen", "2");
        } else {
            params.put("hideOrOpen", "1");
        }

        flag = false;
        UserTabThreeDao.changStatueInfo(1, "http://boss.hiring.example/resume/updateMyResume.do", params, tag, new BaseCallBack() {

            @Override
            public void success(Object result) {
                hideProgressDialog();
                flag = true;
                // A raw "0" body is treated as busy. A JSON body with code "0" flips the switch
                // and the cache: cached 1 sends "2", and on success becomes 2 with the public
                // text; cached 2 sends "1" and becomes 1 with the private text. Other codes change
                // nothing and show no message.
                if (!("0").equals(result.toString())) {
                    try {
                        JSONObject resopnse_json = new JSONObject(result.toString());

                        String code = resopnse_json.getString("code");
                        if (("0").equals(code)) {
                            resume_state.setSelected(!resume_state.isSelected());
                            if (user.hideOrOpen == 2) {
                                user.hideOrOpen = 1;
                                resume_state_text.setText(mContext.getString(R.string.resume_private_state));
                            } else {
                                user.hideOrOpen = 2;
                                resume_state_text.setText(mContext.getString(R.string.resume_public_state));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, "数据异常");
                    }
                } else {
                    ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                }
            }

            @Override
            public void failed(Object data) {
                // On failure, flag is restored and the dialog hidden, but the state and the switch
                // stay as they were, and no toast is shown.
                hideProgressDialog();
                flag = true;
            }
        });
    }

    /**
     * 展示量和分享量
     */
    public void loadShareCount() {
        // Queries the counters by shareId, the same slot-2 value that getShareUrl puts into shared
        // links.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shareId", SharedPreferencesKeeper.readInfomation(
                mContext, 2));

        UserTabThreeDao.getShareCountData(1,
                "http://boss.hiring.example/share/getSharesByShareId.do", params, new BaseCallBack() {

                    @Override
                    public void success(Object data) {

                        if (!("0").equals(data.toString())) {
                            try {
                                JSONObject object = new JSONObject(data.toString());
                                String code = object.getString("code");
                                if (("0").equals(code)) {
                                    if (!"null".equals(object.getString("data"))) {
                                        JSONObject obj = object.getJSONObject("data");
                                        // Each count goes through Html.fromHtml so the break tag
                                        // puts its label on a second line; "12" shows as 12 above
                                        // the share-count label. An empty or "null" count leaves
                                        // that text unchanged.
                                        if (!("").equals(obj.getString("shareResumeCount")) && !"null".equals(obj.getString("shareResumeCount")))
                                            share_count_num_txt.setText(
                                                    Html.fromHtml(obj.getString("shareResumeCount")+"<br/>分享量"));
                                        if (!("").equals(obj.getString("shareDisCount")) && !"null".equals(obj.getString("shareDisCount")))
                                            show_count_num_txt.setText(
                                                    Html.fromHtml(obj.getString("shareDisCount") + "<br/>展示量"));
                                    }
                                }
                            } catch (Exception e) {
                                // Errors are only logged and failed does nothing, so the counters
                                // keep their previous text; the refresh spinner is stopped by
                                // loadData, not here.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failed(Object data) {

                    }
                });
    }
}
