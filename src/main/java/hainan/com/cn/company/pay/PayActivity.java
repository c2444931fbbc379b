/*
 * Lets the user pay for one package with Alipay or WeChat: it shows the amount passed in, lets the
 * user pick a payment method, and asks the server to create an order. A tap on pay first checks
 * that the chosen app is installed, then getPayInfo posts the order to a URL chosen by payStyle
 * and, on code 0, hands the returned data to aliPay or weChatPay. The Alipay result comes back on
 * a background thread and is posted to mHandler, which shows the outcome and, on success, opens a
 * screen chosen by a stored flag. isEnter is shared between onClick and the request callbacks so
 * that only one order request runs at a time.
 */
package hainan.com.cn.company.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.company.MoneyDetailActivity;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.user.activity.BuyRecordsActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvMoney;
    /**
     * Set once from the launching Intent's "money" extra and only displayed here; the amount
     * charged is decided by the server from the package id.
     */
    private String money;
    /**
     * Package id taken from the "id" extra; it becomes 0 when the extra is absent and is sent as
     * packageItemId.
     */
    private int id;
    /**
     * Sent as userType: "B" when stored info 5 equals "2", otherwise "P"; for example, a stored
     * "1" gives "P".
     */
    private String payType;

    private ImageView ivChooseWei;
    private ImageView ivChooseAli;
    /**
     * Created once in onCreate and used only by weChatPay to send the payment request to WeChat.
     */
    private IWXAPI api;
    //判断选择的支付方式跳转: 0:微信  1：支付宝
    private int payStyle = 1;

    //是否可以进入没有得到后台数据之前无法操作服务器
    private boolean isEnter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_pay);
        mContext = this;
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");

        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here depends on that layout being
     * set.
     */
    private void initView() {
        //2 商家 ，1 个人
        if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("2")) {
            payType = "B";
        } else {
            payType = "P";
        }
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("选择支付方式");
        money = getIntent().getStringExtra("money");
        id = getIntent().getIntExtra("id", 0);
        tvMoney = (TextView) findViewById(R.id.tv_money);

        tvMoney.setText(money);
        ivChooseWei = (ImageView) findViewById(R.id.img_choose_weixin);
        ivChooseAli = (ImageView) findViewById(R.id.img_choose_ali);

        findViewById(R.id.bt_pay).setOnClickListener(this);
        findViewById(R.id.rl_ali).setOnClickListener(this);
        findViewById(R.id.rl_weixin).setOnClickListener(this);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;

            case R.id.rl_weixin:
                // The icons are swapped only on a real change of method, so tapping the row that
                // is already chosen does nothing.
                if (payStyle != 0) {
                    ivChooseAli.setImageResource(R.mipmap.img_pay_unselect);
                    ivChooseWei.setImageResource(R.mipmap.img_pay_selected);
                    payStyle = 0;
                }
                break;

            case R.id.rl_ali:
                if (payStyle != 1) {
                    ivChooseAli.setImageResource(R.mipmap.img_pay_selected);
                    ivChooseWei.setImageResource(R.mipmap.img_pay_unselect);
                    payStyle = 1;
                }
                break;

            case R.id.bt_pay:
                // payStyle starts at 1, so Alipay is the method checked and used if the user never
                // taps a row.
                if (payStyle == 1) {
                    if (!hasInstallAli()) {
                        ToastDialog.showToast(mContext, "请先安装支付宝");
                        return;
                    }

                } else {
                    if (!hasInstallWechat()) {
                        ToastDialog.showToast(mContext, "请先安装微信");
                        return;
                    }
                }
                // isEnter blocks a second order request while one is in flight. It is cleared when
                // the server answers, when the answer cannot be parsed, or when the request fails.
                if (!isEnter) {
                    isEnter = true;
                    getPayInfo();
                }
                break;
        }
    }

    //微信支付
    private void weChatPay(String appid, String partnerId, String prepayid,
                           String packageValue, String noncestr, String timestamp, String sign) {
        // Each field is copied unchanged from the server's order answer; the result of the payment
        // is not handled in this class.
        PayReq req = new PayReq();

        req.appId = appid;
        req.partnerId = partnerId;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
    }

    //获取支付的信息
    private void getPayInfo() {
        // 无网络时请求不会回调，只提示无网络
        if (AppManager.isNetworkConnected(mContext)) {
            showProgressDialog(mContext, "加载中");
        } else {
            isEnter = false;
        }
        // The order is built from the package id, the stored user id (info 2) and payType; the
        // amount is not sent.
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("packageItemId", id + "");//套餐ID
        parmas.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        parmas.put("userType", payType);

        String url;
        // The Alipay and WeChat order endpoints differ, and each returns "data" in the shape the
        // matching branch below reads.
        if (payStyle == 1) {
            url = "http://api.company.example/order/saveOrder.do";
        } else {
            url = "http://api.company.example/wxOrder/saveOrder.do";
        }

        CommonGetDataDao.getDataInfo(1, url, parmas, new BaseCallBack() {
            @Override
            public void success(Object data) {
                JSONObject jsonObject = null;
                try {
                    // A body that is not valid JSON, or that lacks "code" or a needed field, lands
                    // in the JSONException branch and shows the same failure toast as a non-zero
                    // code.
                    jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getInt("code") == 0) {
                        // The progress dialog is hidden here on code 0 and in the other outcomes
                        // below.
                        hideProgressDialog();
                        isEnter = false;//完成上一次操作
                        if (payStyle == 1) {//支付宝
                            // For Alipay, "data" is a string that is passed unchanged to
                            // PayTask.pay.
                            String payInfo = jsonObject.getString("data");
                            aliPay(payInfo);
                        } else {//微信
                            // For WeChat, "data" is an object, and all seven keys must be present
                            // or getString throws and the order is reported as failed.
                            JSONObject obj = jsonObject.getJSONObject("data");
                            String appid = obj.getString("appid");
                            String partnerid = obj.getString("partnerid");
                            String prepayid = obj.getString("prepayid");
                            String noncestr = obj.getString("noncestr");
                            String packageValue = obj.getString("package");
                            String timestamp = obj.getString("timestamp");
                            String sign = obj.getString("sign");
                            weChatPay(appid, partnerid, prepayid, packageValue, noncestr, timestamp, sign);
                        }
                    } else {
                        hideProgressDialog();
                        isEnter = false;
                        ToastDialog.showToast(mContext, "下单失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    isEnter = false;
                    ToastDialog.showToast(mContext, "下单失败");
                }
            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
                isEnter = false;
                ToastDialog.showToast(mContext, "下单失败");
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread instead of the
     * main thread.
     */
    private void aliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result string is posted to mHandler because the toasts and startActivity
                // calls it leads to must run on the main thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @SuppressWarnings("unused")
    protected static final int SDK_PAY_FLAG = 0;

    /**
     * Created in a field initializer while the activity is being built on the main thread, so
     * handleMessage runs on the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw string returned by PayTask.pay so that its status code can be
                    // read.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 同步返回需要验证的信息
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToastMsg("支付成功");
                        // Stored info 43 selects the screen after success; RechargeActivity writes
                        // "1" to it just before opening this activity.
                        String payFlag = SharedPreferencesKeeper.readInfomation(mContext, 43);
                        startActivity(payFlag);
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

        ;
    };

    //判断手机有没有安装支付宝
    private boolean hasInstallAli() {
        boolean hasAli = false;
        // Scans every installed package and counts only those without the FLAG_SYSTEM bit, so a
        // copy installed as a system app makes this return false.
        List<PackageInfo> pklist = mContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pklist.size(); i++) {
            PackageInfo pak = pklist.get(i);
            //判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
                if (pak.applicationInfo.packageName.equals("com.eg.android.AlipayGphone")) {
                    hasAli = true;
                }
            }
        }
        return hasAli;
    }

    //判断手机有没有安装微信
    private boolean hasInstallWechat() {
        boolean hasWx = false;
        // Same scan as hasInstallAli, here matching the WeChat package name.
        List<PackageInfo> pklist = mContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pklist.size(); i++) {
            PackageInfo pak = pklist.get(i);
            //判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
                if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
                    hasWx = true;
                }
            }
        }
        return hasWx;
    }

    //支付成功跳转的方向
    private void startActivity(String payFlag){
        // "0" opens BuyRecordsActivity with flag 1, "1" opens MoneyDetailActivity with type 0, and
        // any other value opens it with type 1; arriving from RechargeActivity gives type 0.
        if (payFlag.equals("0")){
            startActivity(new Intent(mContext, BuyRecordsActivity.class).putExtra("flag",1));
        }else if(payFlag.equals("1")){
            startActivity(new Intent(mContext, MoneyDetailActivity.class).putExtra("type",0));
        }else {
            startActivity(new Intent(mContext, MoneyDetailActivity.class).putExtra("type",1));
        }
        // Closes this screen through AppManager after the next screen starts, so pressing back
        // does not return to the payment page.
        AppManager.getAppManager().finishActivity(PayActivity.class);
    }
}
