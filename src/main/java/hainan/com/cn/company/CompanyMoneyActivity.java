/*
 * Shows the company's coin balance and links to the related screens. onCreate inflates the layout
 * and wires the click handlers once. onResume requests the balance again each time the screen
 * comes to the front and writes it into text_money. A single onClick switch sends taps to a help
 * web page, the detail and recharge screens, the dialer, a jump back to CompanyMainActivity, or a
 * share dialog. The share texts and link are built from the CompanyConfig singleton and stored
 * preference values at the moment of the tap.
 */
package hainan.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.ShareUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.pay.RechargeActivity;
import hainan.com.cn.dao.ChatActivityDao;
import hainan.com.cn.user.activity.CommonWebActivity;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.PostEntity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 企业中心-直币
 */
public class CompanyMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used for intents, preference reads and the anonymous
     * network callback.
     */
    private Context context;
    /**
     * Fetched once in onCreate and read only by the two methods that build share texts.
     */
    private CompanyConfig config;
    /**
     * Chosen again on each share tap: the stored image under key 13 if it is non-empty, otherwise
     * a fixed default image URL.
     */
    private String img_url;
    private TextView text_money;
    private TextView txt_tq1;
    private TextView txt_tq2;
    private TextView txt_tq3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_money);
        context = this;
        config=CompanyConfig.getInstance();
        initView();
    }

    /**
     * Runs once from onCreate, so the three price labels set here are never refreshed from the
     * server.
     */
    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);
        text_money = (TextView) findViewById(R.id.text_money);
        findViewById(R.id.money_detail).setOnClickListener(this);
        findViewById(R.id.goto_buy).setOnClickListener(this);
        findViewById(R.id.btn_tq1).setOnClickListener(this);
        findViewById(R.id.btn_tq2).setOnClickListener(this);
        findViewById(R.id.btn_tq3).setOnClickListener(this);
        //客服直线
        findViewById(R.id.btn_kf_tel).setOnClickListener(this);

        txt_tq1 = (TextView) findViewById(R.id.txt_tq1);
        txt_tq2 = (TextView) findViewById(R.id.txt_tq2);
        txt_tq3 = (TextView) findViewById(R.id.txt_tq3);
        // Html.fromHtml renders only the number in red inside the plain label text; all three
        // amounts are literal strings.
        txt_tq1.setText(Html.fromHtml("消耗：" + "<font color='#f94a4a'>" + "1" + "</font>直币/人"));
        txt_tq2.setText(Html.fromHtml("消耗：" + "<font color='#f94a4a'>" + "1" + "</font>直币/人"));
        txt_tq3.setText(Html.fromHtml("收入：" + "<font color='#f94a4a'>" + "50" + "</font>直币/人"));
    }

    /**
     * Posts the user id and shows the returned balance. A non-zero code or a transport failure
     * shows the app_get_fail toast, while JSON parse errors are only logged and the label keeps
     * its old text.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The value stored under key 2 is sent as userId; getShareUrl reads the same value to
        // build the share link.
        params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        String url = "http://boss.app.example/rights/getMemberRightsByUserId.do";
        ChatActivityDao.loadDataInfo(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    if (obj.getInt("code") == 0) {
                        // A JSON null data field reads back as the string "null". Skipping it
                        // avoids the exception getJSONObject would throw, and the balance label is
                        // left unchanged.
                        if (!"null".equals(obj.getString("data"))) {
                        JSONObject json = obj.getJSONObject("data");
                        // The balance is shown exactly as the server sends it, for example
                        // {"code":0,"data":{"balance":"12"}} displays 12.
                        text_money.setText(json.getString("balance"));
                        }
                    } else {
                        showToastMsg(getString(R.string.app_get_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {
                showToastMsg(getString(R.string.app_get_fail));
            }
        });
    }


    /**
     * Reloading here rather than only in onCreate shows the new balance after the user returns
     * from the recharge or detail screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:    //返回
                finish();
                break;
            case R.id.comm_top_bar_right_btn:    //直币说明
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("title", "直币说明");
                intent.putExtra("url", "http://boss.app.example/pay/paydesHN.html");
                startActivity(intent);
                break;
            case R.id.money_detail:    //查看明细
                startActivity(new Intent(context, MoneyDetailActivity.class));
                break;
            case R.id.goto_buy:    //购买
                startActivity(new Intent(context, RechargeActivity.class));
                break;
            case R.id.btn_kf_tel:    //客服电话
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Uri uri = Uri.parse("tel: 0000-00000000");
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(dialIntent);
                break;
            case R.id.btn_tq1:    //求职者权限
                // Starts CompanyMainActivity and then finishes every other activity tracked by
                // AppManager, so Back will not return here.
                startActivity(new Intent(context, CompanyMainActivity.class));
                AppManager.getAppManager().finishAllBesides(CompanyMainActivity.class);
                break;
            case R.id.btn_tq3:    //分享
                // An empty stored image URL falls back to the default image, so ShareUtil gets a
                // non-empty image URL.
                if (SharedPreferencesKeeper.readInfomation(context, 13).equals("")) {
                    img_url = "http://img.app.example/upload/userHead/2015/12/31/bossHN.png";
                } else {
                    img_url = SharedPreferencesKeeper.readInfomation(context, 13);
                }
                SharedPreferencesKeeper.writeInfomation(context, 28, "company");//用来判断是公司分享
                // Passes the main text, the description, the microblog text, the target link and
                // the image in that order, plus a mode value of 1 that ShareUtil interprets.
                ShareUtil shareUtil = new ShareUtil(this, setShareContent(),
                        setShareDesc(),
                        setSinaContent(),
                        getShareUrl(),
                        img_url,
                        1
                );
                shareUtil.showChooseDialog();
                break;
        }
    }

    /**
     * 设置微博分享内容
     *
     * @return
     */
    private String setSinaContent() {
        String shareContent;
        // Builds the same sentence as setShareContent with the share link appended. With no posts,
        // the sentence keeps an empty slot after 正在.
        if (config.getPublishPostList()!=null&&config.getPublishPostList().size()>0) {
            shareContent = "【海南直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在" + ((PostEntity) config.getPublishPostList().get(0)).getPosName() + "等职位，" +
                    "来海南直聘，我们直接聊。更多详情点击：" + getShareUrl();
        } else {
            shareContent = "【海南直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在，来海南直聘，我们直接聊。更多详情点击：" + getShareUrl();
        }
        return shareContent;
    }

    /**
     * Reads only the first published post, cast to PostEntity, to name the job. A null or empty
     * list gives the shorter sentence without a job name.
     */
    private String setShareContent() {
        String shareContent;
        if (config.getPublishPostList()!=null&&config.getPublishPostList().size() > 0) {
            shareContent = "【海南直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在" + ((PostEntity) config.getPublishPostList().get(0)).getPosName() + "等职位，" +
                    "来海南直聘，我们直接聊";
        } else {
            shareContent = "【海南直聘】" + config.getCom_simple_name() + config.getUser_name() + "，正在，来海南直聘，我们直接聊";
        }
        return shareContent;
    }

    private String setShareDesc() {
        return "如果一份简历写不尽你的才华，来海南直聘，我们直接聊！";
    }

    /***
     * 分享公司企业页面-
     *
     * @return
     */
    private String getShareUrl() {
        // userId and shareId both carry the value stored under key 2; for a stored id 42 the link
        // ends ?userId=42&shareId=42&appType=HN.
        String downloadApkUrl = "http://boss.app.example/company/getMyCompanyDetail.do?userId="
                + SharedPreferencesKeeper.readInfomation(context, 2)
                + "&shareId="
                + SharedPreferencesKeeper.readInfomation(context, 2)
                + "&appType=HN";
        return downloadApkUrl;
    }

    /**
     * 判断手机是否安装微信
     *
     * @return
     */
    private boolean hasInstallWechat() {
        // Walks every installed package and returns true once a non-system package matches the
        // given package name. getInstalledPackages(0) asks for no extra package details.
        boolean hasWx = false;
        // 获取手机里所有已安装的软件信息
        List<PackageInfo> pklist = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pklist.size(); i++) {
            PackageInfo pak = pklist.get(i);
            // FLAG_SYSTEM is a single positive bit, so the mask gives either 0 or that bit; <= 0
            // keeps only apps without the system flag.
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {// 不是系统软件
                if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
                    hasWx = true;
                }
            }
        }
        return hasWx;
    }
}
