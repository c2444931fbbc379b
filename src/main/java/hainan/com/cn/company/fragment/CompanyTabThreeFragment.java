/*
 * Renders the employer account tab: it loads the company's base profile from the server, copies
 * most of it into the shared CompanyConfig singleton and into numbered SharedPreferencesKeeper
 * slots, and fills the header, counters and certification notice from that data. onCreateView
 * builds the views and starts DataTask when a network is present, and a swipe starts it again.
 * onResume redraws the same widgets from the stored values, so edits made in other screens show
 * when the user returns. Taps on the rows open other screens, build a share dialog, or run
 * PositionTask, which fetches the posted positions and picks the next screen by how many came
 * back. A boolean flag records whether that position request is still running so it can be
 * cancelled by its tag.
 */
package hainan.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.AppManager;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.OkHttpManager;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.ShareUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.SwipeRefUtils;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.company.CertificationActivity;
import hainan.com.cn.company.CompanyMoneyActivity;
import hainan.com.cn.company.EditCompanyDataActivty;
import hainan.com.cn.company.MyContactActivity;
import hainan.com.cn.company.MyFavoriteActivity;
import hainan.com.cn.company.PublishPosActivity;
import hainan.com.cn.company.UpdatePosActivity;
import hainan.com.cn.company.WaitInterviewActivity;
import hainan.com.cn.company.pay.StoreActivity;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.helpesk.HelpEdkChatActivity;
import hainan.com.cn.user.activity.CommonWebActivity;
import hainan.com.cn.user.activity.LoginActivity;
import hainan.com.cn.user.activity.PhotoPreview;
import hainan.com.cn.user.activity.SettingActivity;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.ImageDetail;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every row and the refresh listener of the swipe
 * layout, so all user actions are routed through onClick and onRefresh.
 */
public class CompanyTabThreeFragment extends Fragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Tag under which PositionTask registers its request with OkHttpManager; the same value is
     * passed to cancle so that only this request is dropped.
     */
    private static final String tag = "PositionTask";
    private CircleImageView headPic;

    private TextView name;
    /**
     * Set in onAttach, which runs before onCreateView, and used as the Context for preferences,
     * intents and toasts, including inside the network callbacks.
     */
    private Activity activity;

    private View publish_lay, collect_lay, contact_lay, com_cf_lay;

    private TextView pos_count, contact_count, collect_count;
    private View view;

    private Button comm_top_bar_right_btn;
    private TextView notice;
    /**
     * Shared profile holder: DataTask and PositionTask write into it, and onResume and the share
     * texts read back from it.
     */
    private CompanyConfig config;
    private SwipeRefreshLayout msrl_fresh;
    private View tutorials_guides_lay, com_wait_interview;

    public final int REQUEST_BASIC_DATA = 0;
    public final int REQUEST_COMPANY_INFO = 1;
    public final int REQUEST_COMPANY_BRIGHT = 2;
    /**
     * Request code passed when the certification screen is opened from onClick.
     */
    private final int REQUEST_CHECK = 3;

    /**
     * False while a PositionTask request is in flight and true otherwise; onClick and onDestroy
     * read it to decide whether a pending request must be cancelled.
     */
    private boolean flag = true;
    private TextView com_cf_txt;
    private TextView tvWaitCount;
    public final String EDIT_TYPE = "0";
    public final String CREATE_TYPE = "1";

    private View company_money_lay, company_package_lay;
    private ImageView comRedpoint;
    private ImageView imgCommDate;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The reference is kept for the fragment's lifetime; the DataTask and PositionTask
        // callbacks also use it after their responses arrive.
        this.activity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent, so layout params declared on its root element
        // are not applied by a container here.
        view = inflater.inflate(R.layout.fragment_three_new_ui, null);
        // The singleton has to be fetched before initView, which reads the waiting-interview count
        // from it.
        config = CompanyConfig.getInstance();

        initView();
        // The first load runs only with a connection; a later swipe calls DataTask without this
        // check.
        if (AppManager.isNetworkConnected(activity)) {
            DataTask();
        }
        return view;
    }

    /**
     * Looks up every view once and makes this fragment the listener of each tappable row; it must
     * run before DataTask, whose callback writes into these fields.
     */
    private void initView() {
        comm_top_bar_right_btn = (Button) view.findViewById(R.id.comm_top_bar_right_btn);
        publish_lay = view.findViewById(R.id.publish_lay);
        pos_count = (TextView) view.findViewById(R.id.pos_count);
        contact_lay = view.findViewById(R.id.contact_lay);
        contact_count = (TextView) view.findViewById(R.id.contact_count);
        collect_lay = view.findViewById(R.id.collect_lay);
        collect_count = (TextView) view.findViewById(R.id.collect_count);
        com_cf_lay = view.findViewById(R.id.com_cf_lay);
        com_cf_txt = (TextView) view.findViewById(R.id.com_cf_txt);

        headPic = (CircleImageView) view.findViewById(R.id.headpic);
        name = (TextView) view.findViewById(R.id.name);
        notice = (TextView) view.findViewById(R.id.notice);
        msrl_fresh = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_fresh_company);
        // Applies the shared swipe-layout styling before the refresh listener is attached.
        SwipeRefUtils.srlSetting(msrl_fresh);

        // setting_lay is declared further down the class but is looked up here together with the
        // other rows.
        setting_lay = (TextView) view.findViewById(R.id.setting_lay);
        msrl_fresh.setOnRefreshListener(this);

        publish_lay.setOnClickListener(CompanyTabThreeFragment.this);
        collect_lay.setOnClickListener(CompanyTabThreeFragment.this);
        contact_lay.setOnClickListener(CompanyTabThreeFragment.this);
        com_cf_lay.setOnClickListener(CompanyTabThreeFragment.this);
        comm_top_bar_right_btn.setOnClickListener(CompanyTabThreeFragment.this);
        setting_lay.setOnClickListener(CompanyTabThreeFragment.this);

        tutorials_guides_lay = view.findViewById(R.id.tutorials_guides_lay);// 帮助
        tutorials_guides_lay.setOnClickListener(CompanyTabThreeFragment.this);
        com_wait_interview = view.findViewById(R.id.com_wait_interview);
        com_wait_interview.setOnClickListener(CompanyTabThreeFragment.this);
        tvWaitCount = (TextView) view.findViewById(R.id.tv_wait_count);
        // Initial badge from the cached count: zero hides the badge while keeping its space, any
        // other value is shown as a plain number until DataTask replaces it.
        if (config.getWaitviewCount() == 0) {
            tvWaitCount.setVisibility(View.INVISIBLE);
        } else {
            tvWaitCount.setVisibility(View.VISIBLE);
            tvWaitCount.setText(config.getWaitviewCount() + "");
        }

        company_money_lay = view.findViewById(R.id.company_money_lay);
        company_money_lay.setOnClickListener(CompanyTabThreeFragment.this);
        company_package_lay = view.findViewById(R.id.company_package_lay);
        company_package_lay.setOnClickListener(CompanyTabThreeFragment.this);
        // These rows get listeners without being kept in fields, because onClick only needs their
        // ids.
        view.findViewById(R.id.com_call_kefu).setOnClickListener(CompanyTabThreeFragment.this);

        comRedpoint = (ImageView) view.findViewById(R.id.img_red_point);

        view.findViewById(R.id.rl_data_basic).setOnClickListener(CompanyTabThreeFragment.this);
        // Red dot on the company-data row; onResume toggles it from preference slot 44.
        imgCommDate = (ImageView) view.findViewById(R.id.red_commpany_data);

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view; an id without a case reaches default and does
        // nothing.
        switch (v.getId()) {

            case R.id.comm_top_bar_right_btn:

                // The share image is the photo URL that DataTask stores in slot 13, or a fixed
                // logo address when that slot is empty.
                String img = "";
                if ("".equals(SharedPreferencesKeeper.readInfomation(activity,
                        13))) {

                    img = "http://img.hiring-app.example/upload/userHead/2015/12/31/bossShareLogo.png";
                } else {

                    img = SharedPreferencesKeeper.readInfomation(activity,
                            13);
                }
                // 存储type
                SharedPreferencesKeeper.writeInfomation(activity,
                        28,
                        "company");
                // Slot 28 is set to the company type just before this. The texts and the link are
                // rebuilt on every tap from config and preferences, so a refresh between two taps
                // changes what gets shared.
                ShareUtil shareUtil = new ShareUtil(activity, setShareContent(),
                        setShareDesc(), setSinaContent(), getShareUrl(), img);
                shareUtil.showChooseDialog();

                break;
            case R.id.publish_lay:

                // A position request that is still running is cancelled by its tag first, so the
                // new request does not run alongside an older one.
                if (!flag) {
                    OkHttpManager.getInstance().cancle(tag);
                }

                PositionTask();
                break;
            case R.id.notice:
            // The notice and the certification row share one action; both open the certification
            // screen with REQUEST_CHECK, so its result returns through onActivityResult.
            case R.id.com_cf_lay:
                Intent intent2 = new Intent(activity, CertificationActivity.class);
                startActivityForResult(intent2, REQUEST_CHECK);
                break;
            case R.id.contact_lay:
                Intent intent3 = new Intent(activity, MyContactActivity.class);
                startActivity(intent3);
                break;
            case R.id.collect_lay:
                Intent intent4 = new Intent(activity, MyFavoriteActivity.class);
                startActivity(intent4);
                break;
            case R.id.com_call_kefu:
                // Opening the help chat also writes false to slot 44, which onResume reads to
                // decide whether the red dot on the company-data row is shown.
                Intent intent5 = new Intent(activity, HelpEdkChatActivity.class);
                intent5.putExtra("is_help", true);
                startActivity(intent5);
                SharedPreferencesKeeper.writeInfomation(activity, 44, "false");
                break;

            case R.id.com_wait_interview:
                Intent intent6 = new Intent(activity, WaitInterviewActivity.class);
                startActivity(intent6);
                break;
            case R.id.company_money_lay:
                Intent intent7 = new Intent(activity, CompanyMoneyActivity.class);
                startActivity(intent7);
                break;
            case R.id.company_package_lay:
                Intent intent8 = new Intent(activity, StoreActivity.class);
                startActivity(intent8);
                break;
            case R.id.tutorials_guides_lay:
                Intent intent9 = new Intent(activity, CommonWebActivity.class);
                intent9.putExtra("title", "");
                intent9.putExtra("flag", 5);
                startActivity(intent9);
                break;
            case R.id.setting_lay:
                Intent intent10 = new Intent(activity, SettingActivity.class);
                startActivity(intent10);
                break;

            case R.id.rl_data_basic:
                Intent intent11 = new Intent(activity, EditCompanyDataActivty.class);
                startActivity(intent11);
                break;
            default:
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only an unfinished PositionTask request is cancelled; DataTask requests are sent without
        // a tag here and are not cancelled.
        if (!flag) {
            OkHttpManager.getInstance().cancle(tag);
        }
    }

    /**
     * Declared here but assigned in initView along with the other views.
     */
    private TextView setting_lay;

    /**
     * Builds the share message from the company short name, the user name and the first entry of
     * the published-post list; when that list is null or empty, the position name is left out and
     * the rest of the fixed wording stays.
     */
    private String setShareContent() {
        String shareContent = "";
        if (config.getPublishPostList() != null
                && config.getPublishPostList().size() > 0) {
            shareContent = "【海南直聘】" + config.getCom_simple_name()
                    + config.getUser_name() + "，正在"
                    + config.getPublishPostList().get(0).getPosName()
                    + "等职位，来海南直聘，我们直接聊";
        } else {
            shareContent = "【海南直聘】" + config.getCom_simple_name()
                    + config.getUser_name() + "，正在，来海南直聘，我们直接聊";
        }
        return shareContent;
    }

    /**
     * Same message as setShareContent with the share link appended at the end, so it needs
     * getShareUrl to be callable at this point.
     */
    private String setSinaContent() {
        String shareContent = "";
        if (config.getPublishPostList() != null
                && config.getPublishPostList().size() > 0) {
            shareContent = "【海南直聘】" + config.getCom_simple_name()
                    + config.getUser_name() + "，正在"
                    + config.getPublishPostList().get(0).getPosName()
                    + "等职位，来海南直聘，我们直接聊。更多详情点击：" + getShareUrl();
        } else {
            shareContent = "【海南直聘】" + config.getCom_simple_name()
                    + config.getUser_name() + "，正在，来海南直聘，我们直接聊。更多详情点击：" + getShareUrl();
        }
        return shareContent;
    }

    /**
     * Fixed description line passed to ShareUtil next to the message.
     */
    private String setShareDesc() {
        return "如果一份简历写不尽你的才华，来海南直聘，我们直接聊！";
    }

    /**
     * Builds the company detail link with the user id from slot 2 used as both userId and shareId;
     * an empty slot gives empty parameters rather than an error.
     */
    private String getShareUrl() {
        String downloadApkUrl = "http://api.hiring-app.example/company/getMyCompanyDetail.do"
                + "?userId="
                + SharedPreferencesKeeper.readInfomation(activity,
                2) + "&shareId="
                + SharedPreferencesKeeper.readInfomation(activity,
                2) + "&appType=HN";
        return downloadApkUrl;
    }

    /**
     * The swipe gesture reloads the profile; DataTask stops the spinner in both its success and
     * failure callbacks.
     */
    @Override
    public void onRefresh() {
        DataTask();
    }

    /**
     * Sends the stored user id to the base-info endpoint and, on a zero code, copies the response
     * into the views, CompanyConfig and preferences. A body equal to the string 0 goes to the
     * outer else branch and shows the fetch-failed toast, and a JSONException shows the
     * parse-failed toast. Every getString, getInt or getJSONObject on a missing key throws, which
     * skips all updates after that key.
     */
    public void DataTask() {
        String url = "http://api.hiring-app.example/company/getMyCompanyBaseInfo.do";
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(activity,
                2));
        CommonGetDataDao.getDataInfo(1, url, param, new BaseCallBack() {
            @Override
            public void success(Object data) {

                String result = data.toString();

                // A raw body of exactly 0 is not parsed as JSON; it is treated as a failed fetch.
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);

                        String code = object.getString("code");

                        // The code is compared as a string; any code other than 0 skips every
                        // update, and the spinner is still stopped afterwards.
                        if ("0".equals(code)) {
                            // org.json returns the text null for a JSON null value, so this string
                            // comparison is how an empty data field is detected here and in the
                            // checks below.
                            if (!object.getString("data").equals("null")) {

                                JSONObject data1 = object.getJSONObject("data");

                                int waitCout = data1
                                        .getInt("bossInterviewCount");
                                // The badge is set directly from the response; zero hides it with
                                // INVISIBLE, the same way initView does.
                                if (waitCout == 0) {
                                    tvWaitCount.setVisibility(View.INVISIBLE);
                                } else {
                                    tvWaitCount.setVisibility(View.VISIBLE);
                                    tvWaitCount.setText(waitCout + "");
                                }

                                String companyLongName = data1
                                        .getString("companyLongName");
                                String companyShortName = data1
                                        .getString("companyShortName");
                                // An empty or null short name stores a placeholder name in slot
                                // 30, while config further down still receives the raw value.
                                if ("".equals(companyShortName)
                                        || "null".equals(companyShortName)) {
                                    SharedPreferencesKeeper.writeInfomation(
                                            activity, 30,
                                            "某某公司");
                                } else {
                                    SharedPreferencesKeeper.writeInfomation(
                                            activity, 30,
                                            companyShortName);
                                }

                                // 获取招呼语
                                if (data1
                                        .getJSONArray("greetBossList")
                                        .length() > 0) {
                                    // Only the first greeting in the list is kept, spread over
                                    // slots 39, 37 and 38; an empty list leaves the earlier values
                                    // in place, and a missing list throws into the parse-error
                                    // toast.
                                    JSONObject json1 = data1.getJSONArray(
                                            "greetBossList")
                                            .getJSONObject(0);
                                    SharedPreferencesKeeper.writeInfomation(
                                            activity, 39,
                                            json1.getString("greetValue"));

                                    SharedPreferencesKeeper.writeInfomation(
                                            activity, 37,
                                            json1.getString("isOpen"));
                                    SharedPreferencesKeeper.writeInfomation(
                                            activity, 38,
                                            json1.getString("greetId"));

                                }
                                // Counts above 1000 are shortened to whole thousands by integer
                                // division: 2500 becomes 2k+, 1999 becomes 1k+, and exactly 1000
                                // still shows as 1000. The raw count goes into config so onResume
                                // can repeat the same formatting.
                                int tpCount = data1
                                        .getInt("totalPosCount");
                                String str1 = tpCount + "";
                                if (tpCount > 1000) {
                                    str1 = (int) (tpCount / 1000) + "k+";
                                }
                                pos_count.setText(str1);
                                config.setTotalPosCount(tpCount);

                                // Contact count, abbreviated by the same rule and cached in config
                                // for onResume.
                                int euCount = data1
                                        .getInt("easemobUserCount");
                                String str2 = euCount + "";
                                if (euCount > 1000) {
                                    str2 = euCount / 1000 + "k+";
                                }
                                contact_count.setText(str2);
                                config.setEasemobUserCount(euCount);

                                // Favourite-resume count, abbreviated by the same rule; the key is
                                // read exactly as written, so the server must send that name or
                                // parsing stops here.
                                int frCount = data1
                                        .getInt("favouriteResumeCout");
                                String str3 = frCount + "";
                                if (frCount > 1000) {
                                    str3 = frCount / 1000 + "k+";
                                }
                                collect_count.setText(str3);
                                config.setFavouriteResumeCout(frCount);

                                String companyUserPosition = data1
                                        .getString("companyUserPosition");
                                String companyScale = data1
                                        .getString("companyScale");

                                String companyWebPage = data1
                                        .getString("companyWebPage");
                                String companyAddress = data1
                                        .getString("companyAddress");
                                String pcMemId = data1.getString("pcMemId");

                                // authRealBoss is either a JSON null or an object; its bossStatus
                                // chooses the notice text and whether the certification row and
                                // its divider stay visible, and the status is copied to slot 36 as
                                // a digit string.
                                if (!"null".equals(data1.getString("authRealBoss"))) {

                                    JSONObject authRealBoss = data1
                                            .getJSONObject("authRealBoss");

                                    int id = authRealBoss.getInt("id");
                                    int bossId = authRealBoss.getInt("bossId");
                                    int auStatus = authRealBoss
                                            .getInt("bossStatus");
                                    String cardPicUrl = authRealBoss
                                            .getString("cardPicUrl");
                                    // Statuses 1 and 2 hide the row and its divider, 3 shows them
                                    // again, and any other value changes neither the views nor
                                    // slot 36.
                                    if (1 == auStatus) {

                                        notice.setText("认证中");
                                        com_cf_lay.setVisibility(View.GONE);
                                        view.findViewById(R.id.line)
                                                .setVisibility(View.GONE);
                                        notice.setClickable(false);
                                        SharedPreferencesKeeper.writeInfomation(
                                                activity,
                                                36,
                                                "1");
                                    } else if (auStatus == 2) {
                                        com_cf_lay.setVisibility(View.GONE);
                                        view.findViewById(R.id.line)
                                                .setVisibility(View.GONE);
                                        notice.setText("已认证");
                                        SharedPreferencesKeeper.writeInfomation(
                                                activity,
                                                36,
                                                "2");
                                        notice.setClickable(false);
                                    } else if (auStatus == 3) {

                                        notice.setText("认证失败，请重新认证");
                                        com_cf_lay.setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.line)
                                                .setVisibility(View.VISIBLE);
                                        SharedPreferencesKeeper.writeInfomation(
                                                activity,
                                                36,
                                                "3");
                                        notice.setClickable(false);

                                    }
                                } else {

                                    // With no certification record, slot 36 is reset to 0 and the
                                    // notice shows the free-certification prompt.
                                    SharedPreferencesKeeper.writeInfomation(
                                            activity,
                                            36,
                                            "0");
                                    notice.setText("免费认证，享更多福利");
                                    notice.setClickable(false);

                                }

                                config.setPcMemId(pcMemId);

                                // Address, full name and web page are stored as an empty string
                                // instead of the literal null text.
                                if (!"null".equals(companyAddress)) {
                                    config.setCom_address(companyAddress);
                                } else {
                                    config.setCom_address("");
                                }
                                if (!"null".equals(companyLongName)) {
                                    config.setCom_full_name(companyLongName);
                                } else {
                                    config.setCom_full_name("");
                                }
                                // Scale is stored both as the server id and as its display label
                                // found through idToName.
                                config.setCom_simple_name(companyShortName);
                                config.setCom_size_id(companyScale);
                                config.setCom_size(idToName(companyScale));
                                if (!"null".equals(companyWebPage)) {
                                    config.setCom_web(companyWebPage);
                                } else {
                                    config.setCom_web("");
                                }

                                config.setHold_post(companyUserPosition);
                                // Labels and introduction are only written when present, so a null
                                // from the server keeps whatever config held before.
                                if (data1.getString("companyLables") != null
                                        && !"null".equals(data1
                                        .getString("companyLables"))) {

                                    config.setTag(data1
                                            .getString("companyLables"));
                                }

                                config.setCallings_id(data1
                                        .getString("calling"));
                                config.setCallings(data1
                                        .getString("callingName"));

                                if (!data1.getString("companyIntroduce")
                                        .equals("null")) {
                                    config.setCom_shortIntro(data1
                                            .getString("companyIntroduce"));
                                }

                                // myUsers has to be an object; a JSON null here throws and ends in
                                // the parse-error toast.
                                JSONObject obj = data1.getJSONObject("myUsers");

                                config.setEmail(obj.getString("email"));

                                // Status 2 marks a frozen account: slot 3 is set to -1, the login
                                // screen opens and the host activity finishes. Parsing continues,
                                // so the fields below are still written before the activity goes
                                // away.
                                int status = obj.getInt("status");
                                if (status == 2) {
                                    ToastDialog.showToast(activity, "对不起，您的账号已被冻结！");
                                    SharedPreferencesKeeper.writeInfomation(
                                            activity,
                                            3,
                                            "-1");
                                    startActivity(new Intent(activity,
                                            LoginActivity.class));
                                    activity.finish();
                                }

                                SharedPreferencesKeeper.writeInfomation(
                                        activity,
                                        10,
                                        obj.getString("userName"));
                                SharedPreferencesKeeper.writeInfomation(
                                        activity,
                                        18,
                                        obj.getString("mobile"));

                                // A photo path is only used when it is neither empty nor the null
                                // text; it is joined to the image host and saved to slot 13 and to
                                // config. Without one, slot 13 keeps its previous value.
                                if (obj.getString("userPhoto") != null
                                        && !"null".equals(obj
                                        .getString("userPhoto"))
                                        && !"".equals(obj
                                        .getString("userPhoto"))) {
                                    SharedPreferencesKeeper.writeInfomation(
                                            activity,
                                            13,
                                            "http://img.hiring-app.example/"
                                                    + obj.getString("userPhoto"));
                                    config.setHead_img("http://img.hiring-app.example/"
                                            + obj.getString("userPhoto"));
                                }
                                // The company logo follows the same rule but is kept only in
                                // config.
                                if (data1.getString("comLogo") != null
                                        && !"null".equals(data1
                                        .getString("comLogo"))
                                        && !"".equals(data1
                                        .getString("comLogo"))) {
                                    config.setLogo_img("http://img.hiring-app.example/"
                                            + data1.getString("comLogo"));
                                }

                                // A null wechat is written as an empty string to both config and
                                // slot 19, replacing any earlier value.
                                if (!"null".equals(obj.getString("wechat"))) {
                                    config.setWechat(obj.getString("wechat"));
                                    SharedPreferencesKeeper.writeInfomation(
                                            activity,
                                            19,
                                            obj.getString("wechat"));
                                } else {
                                    config.setWechat("");
                                    SharedPreferencesKeeper.writeInfomation(
                                            activity,
                                            19, "");
                                }

                                config.setUser_name(obj.getString("userName"));

                                // The style images are cleared before refilling, so repeated
                                // refreshes do not append duplicates.
                                config.getmImageDetailList().clear();
                                // 看看有没有 公司风采
                                if (!"null".equals(data1
                                        .getString("userStyleList"))) {

                                    // Each entry becomes an ImageDetail with three host-prefixed
                                    // sizes and upload marker 4; a missing key in any entry throws
                                    // and leaves the list only partly filled.
                                    JSONArray jsonArray = data1
                                            .getJSONArray("userStyleList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray
                                                .getJSONObject(i);
                                        String photo = jsonObject
                                                .getString("photo");
                                        String photoMin = jsonObject
                                                .getString("photoMin");
                                        String photoMax = jsonObject
                                                .getString("photoMax");
                                        ImageDetail image = new ImageDetail();
                                        image.setImgUrl("http://img.hiring-app.example/" + photo);
                                        image.setImgUrlMin("http://img.hiring-app.example/"
                                                + photoMin);
                                        image.setImgUrlMax("http://img.hiring-app.example/"
                                                + photoMax);
                                        image.setIsupload("4");
                                        config.getmImageDetailList().add(image);
                                    }
                                }

                                int size = config.getmImageDetailList().size();
                                // userName is written to slot 10 and the header name is read back
                                // from that slot, the same source that onResume uses.
                                SharedPreferencesKeeper.writeInfomation(
                                        activity,
                                        10,
                                        obj.getString("userName"));
                                name.setText(SharedPreferencesKeeper
                                        .readInfomation(activity,
                                                10));
                                // The avatar and its preview click are set only when slot 13 holds
                                // a URL; Picasso shows the default image if loading fails.
                                if (!SharedPreferencesKeeper.readInfomation(
                                        activity, 13)
                                        .equals("")) {

                                    Picasso.with(activity)
                                            .load(SharedPreferencesKeeper
                                                    .readInfomation(activity,
                                                            13))
                                            .error(R.mipmap.user_default)
                                            .into(headPic);
                                    headPic
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The preview receives a one-item path list read
                                                    // from slot 13 at tap time, so it shows whatever
                                                    // photo URL is stored when the avatar is tapped.
                                                    Intent intent = new Intent(
                                                            activity,
                                                            PhotoPreview.class);
                                                    intent.putExtra("type", 0);
                                                    ArrayList<String> pathList = new ArrayList<String>();
                                                    pathList.add(SharedPreferencesKeeper
                                                            .readInfomation(
                                                                    activity,
                                                                    13));
                                                    intent.putStringArrayListExtra(
                                                            "pathList",
                                                            pathList);
                                                    startActivity(intent);
                                                }
                                            });

                                }

                            }

                        }

                    } catch (JSONException e) {
                        // isAdded guards getString, which throws once the fragment is detached and
                        // the response arrives late.
                        e.printStackTrace();
                        if (isAdded())
                            ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                    }

                } else {

                    // Same attachment guard for the fetch-failed toast.
                    if (isAdded())
                        ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                }
                // Reached after the parsed, non-zero-code and parse-error paths alike, so the
                // spinner stops once a response has been handled.
                SwipeRefUtils.setStopRefreshing(msrl_fresh);
            }

            @Override
            public void failed(Object data) {
                // A failed request shows no message but still stops the spinner.
                SwipeRefUtils.setStopRefreshing(msrl_fresh);
            }
        });

    }

    /**
     * Maps a scale id to its label by scanning BottomView's parallel arrays; every index is
     * checked, so with duplicate ids the last match wins, and an unknown id returns an empty
     * string.
     */
    private String idToName(String id) {
        String name = "";
        for (int i = 0; i < BottomView.com_scale_value.length; i++) {
            if (id.equals(BottomView.com_scale_value[i])) {
                name = BottomView.com_scale[i];
            }
        }
        return name;
    }

    @Override
    public void onResume() {
        // Redraws the header, counters and badges from preferences and config each time the tab
        // resumes, so values changed in other screens appear without a new request.
        super.onResume();

        // The red dot on the company-data row follows slot 44, which the help-chat tap sets to
        // false.
        if ("true".equals(SharedPreferencesKeeper
                .readInfomation(activity, 44))) {
            imgCommDate.setVisibility(View.VISIBLE);
        } else {
            imgCommDate.setVisibility(View.INVISIBLE);
        }

        name.setText(SharedPreferencesKeeper.readInfomation(activity,
                10));
        if (!SharedPreferencesKeeper.readInfomation(activity,
                13).equals("")) {

            Picasso.with(activity)
                    .load(SharedPreferencesKeeper.readInfomation(activity,
                            13))
                    .error(R.mipmap.user_default).into(headPic);
        }

        // Counters use the same thousands rule as DataTask, so a cached 1500 shows as 1k+ and 1000
        // shows as 1000.
        int tpCount = config.getTotalPosCount();
        String str1 = tpCount + "";
        if (tpCount > 1000) {
            str1 = (tpCount / 1000) + "k+";
        }
        pos_count.setText(str1);

        int euCount = config.getEasemobUserCount();
        String str2 = euCount + "";
        if (euCount > 1000) {
            str2 = (euCount / 1000) + "k+";
        }
        contact_count.setText(str2);

        int frCount = config.getFavouriteResumeCout();
        String str3 = frCount + "";
        if (frCount > 1000) {
            str3 = frCount / 1000 + "k+";
        }
        collect_count.setText(str3);

        // A count of zero or less hides the badge with GONE; a positive count is shown as a
        // number.
        int n = config.getWaitviewCount();
        if (n > 0) {
            tvWaitCount.setVisibility(View.VISIBLE);
            tvWaitCount.setText(n + "");
        } else {
            tvWaitCount.setVisibility(View.GONE);
        }

        // Slot 45 works as a one-shot signal: when it is true it is reset to false, and the notice
        // switches to the in-progress text with the certification row hidden, without waiting for
        // DataTask.
        if ("true".equals(SharedPreferencesKeeper.readInfomation(activity,
                45))) {

            SharedPreferencesKeeper.writeInfomation(activity,
                    45, "false");
            notice.setVisibility(View.VISIBLE);
            notice.setText("认证中");
            notice.setClickable(false);
            com_cf_lay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from screens opened here, such as the certification screen, are handed on to the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
    }

    /**
     * Requests page 1 with page size 10 of the valid positions for the stored user id under the
     * cancel tag, caches them in config, then opens UpdatePosActivity when none came back or
     * PublishPosActivity otherwise.
     */
    public void PositionTask() {
        String url = "http://api.hiring-app.example/position/getValidPositionListByUserId.do";
        // Marked busy before the request is sent; both callbacks set it back to true.
        flag = false;
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        param.put("pageSize", "10");
        param.put("userId", SharedPreferencesKeeper.readInfomation(activity,
                2));
        CommonGetDataDao.saveTagDataInfo(1, url, param, tag, new BaseCallBack() {
            @Override
            public void success(Object data) {
                flag = true;
                String result = data.toString();

                // Only a zero code leads to navigation; a non-zero code or a parse error leaves
                // the user on this tab, and a parse error is only logged.
                if (!"0".equals(result)) {

                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");

                        if (code == 0) {
                            // 处理数据
                            ArrayList<PostEntity> list = new ArrayList<>();
                            // A null data field leaves the list empty, which later sends the user
                            // to UpdatePosActivity.
                            if (!object.getString("data").equals("null")) {
                                JSONArray postList = object
                                        .getJSONArray("data");
                                // This early size is overwritten below by list.size(); it only
                                // remains if an entry fails to parse and the exception skips the
                                // rest.
                                if (postList.length() > 0) {
                                    config.setPos_size(postList.length());
                                }

                                for (int i = 0; i < postList.length(); i++) {

                                    JSONObject json = postList
                                            .getJSONObject(i);
                                    String postId = json.getString("posId");
                                    String postName = json
                                            .getString("postName");
                                    PostEntity entity = new PostEntity();
                                    entity.setPosId(postId);
                                    entity.setPosName(postName);
                                    entity.setPostTypeId(json
                                            .getString("postTypeId"));
                                    entity.setLatestSalary(json
                                            .getString("latestSalary"));
                                    entity.setHighestSalary(json
                                            .getString("highestSalary"));
                                    entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));

                                    entity.setDegreeName(json
                                            .getString("degreeName"));
                                    entity.setCityName(json
                                            .getString("cityName"));
                                    entity.setPosStatus(json
                                            .getString("posStatus"));
                                    entity.setCityId(json.getString("cityId"));
                                    list.add(entity);
                                }

                            }

                            // Example: two valid entries give a list of two, a pos size of 2 and
                            // PublishPosActivity; an empty array gives 0 and UpdatePosActivity.
                            config.setPostList(list);
                            config.setPos_size(list.size());
                            if (config.getPos_size() == 0) {
                                startActivity(new Intent(activity,
                                        UpdatePosActivity.class));
                            } else {
                                startActivity(new Intent(activity,
                                        PublishPosActivity.class));
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    // Guarded like DataTask, because getString needs an attached fragment.
                    if (isAdded())
                        ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                }

            }

            @Override
            public void failed(Object data) {
                // A failure only clears the busy flag; no message is shown and no screen opens.
                flag = true;
            }
        });
    }

}
