/*
 * Shows the company points screen with two tabs, a task list and an exchange list, switched by
 * toggling the visibility of panels and underline markers. onCreate binds all the views and loads
 * the stored avatar. The sign-in button sends a request under tag, and on a zero code the button
 * restyles itself as signed in. loadDataTask fills the rank, the points and the task texts from
 * the server response, and initData wraps it in a network check. The flag and flag2 booleans
 * decide whether an earlier request under the matching tag is cancelled through OkHttpManager
 * before a new call or when leaving.
 */
package hainan.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.OkHttpManager;
import hainan.com.cn.common.util.ImagePopupUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.dao.CompanyPointsDao;
import hainan.com.cn.user.activity.CommPOSListActivity;
import hainan.com.cn.user.activity.CommonWebActivity;
import hainan.com.cn.user.activity.LivenessActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业积分页面
 */
public class CompanyPointsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and passed to intents, preference reads, toasts, Picasso
     * and the preview popups.
     */
    private Activity context;
    private Button comm_top_bar_left_btn;//返回
    private ImageView comm_top_bar_right_btn;//帮助说明
    /**
     * Replaced with a new popup on every preview tap, so only the most recent popup is referenced.
     */
    private ImagePopupUtil popupUtil;
    private TextView active_rank;//活跃度排行
    private ImageView user_img;//头像
    private TextView points_txt;//积分
    private TextView points_toast;//提示语
    private TextView btn_sign_in;//签到
    private TextView btn_share_in;//发布职位
    private TextView btn_talk_new;//立即聊
    private LinearLayout points_view;//积分页面
    private View active_rank_view;//活跃度排行布局

    /**
     * The tab widgets: two labels, their underline markers and the two panels that onClick shows
     * and hides in pairs.
     */
    private TextView points_task_btn;//积分活动
    private TextView points_exchange_btn;//兑换页面
    private View points_task_line;//积分活动画线
    private View points_exchange_line;//兑换页面画线
    private LinearLayout exchange_view;//兑换页面

    //积分和说明文本
    private TextView sign_in_content;//签到
    private TextView sign_in_desc;//签到
    private TextView share_in_content;//分享内容
    private TextView share_in_desc;//分享值
    private TextView talk_new_content;//直聊新颜内容
    private TextView talk_new_desc;//直聊新颜值


    //预览文字
    private TextView preview_btn_one;//预览1
    private TextView preview_btn_two;//预览2
    private TextView preview_btn_three;//预览3
    private TextView exchang_one_btn;//兑换1
    private TextView exchang_two_btn;//兑换2
    private TextView exchang_three_btn;//兑换3
    private TextView exchang_one_desc;//积分1
    private TextView exchang_two_desc;//积分2
    private TextView exchang_three_desc;//积分3

    /**
     * When false, a sign-in tap first cancels the pending request under tag. Both sign-in
     * callbacks set it back to true.
     */
    private boolean flag = true;
    /**
     * Starts true. The cancel of the tag2 request in initData, onDestroy and onKeyDown runs only
     * while it is false.
     */
    private boolean flag2 = true;
    /**
     * Request tags handed to the DAO calls so OkHttpManager.cancle can find and cancel the same
     * call later.
     */
    private static final String tag = "signInTask";
    private static final String tag2 = "loadDataTask";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_points_ui);
        context = this;
        initView();
    }

    /**
     * Does nothing while offline. Otherwise it may cancel the previous load under tag2 and then
     * starts a fresh load.
     */
    private void initData() {
        if (AppManager.isNetworkConnected(context)) {
            if (!flag2) {
                OkHttpManager.getInstance().cancle(tag2);
            }
            loadDataTask();
        }
    }

    /**
     * Binds each view and routes taps to onClick. The matching setOnClickListener call must stay,
     * or the tap is silently ignored.
     */
    private void initView() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_right_btn = (ImageView) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setOnClickListener(this);

        active_rank = (TextView) findViewById(R.id.active_rank);//活跃度排行
        user_img = (ImageView) findViewById(R.id.user_img);//头像
        points_txt = (TextView) findViewById(R.id.points_txt);//积分
        points_toast = (TextView) findViewById(R.id.points_toast);//提示语
        active_rank_view = findViewById(R.id.active_rank_view);//活跃度排行
        active_rank_view.setOnClickListener(this);

        points_task_btn = (TextView) findViewById(R.id.points_task_btn);//积分活动
        points_task_btn.setOnClickListener(this);
        points_task_line = findViewById(R.id.points_task_line);//积分活动画线
        points_exchange_btn = (TextView) findViewById(R.id.points_exchange_btn);//兑换
        points_exchange_btn.setOnClickListener(this);
        points_exchange_line = findViewById(R.id.points_exchange_line);//兑换画线
        points_view = (LinearLayout) findViewById(R.id.points_view);//积分活动
        exchange_view = (LinearLayout) findViewById(R.id.exchange_view);//兑换

        sign_in_content = (TextView) findViewById(R.id.sign_in_content);//签到
        sign_in_desc = (TextView) findViewById(R.id.sign_in_desc);//签到
        btn_sign_in = (TextView) findViewById(R.id.btn_sign_in);//签到
        btn_sign_in.setOnClickListener(this);
        share_in_content = (TextView) findViewById(R.id.share_in_content);//分享职位
        share_in_desc = (TextView) findViewById(R.id.share_in_desc);//分享职位
        btn_share_in = (TextView) findViewById(R.id.btn_share_in);//分享职位
        btn_share_in.setOnClickListener(this);
        talk_new_content = (TextView) findViewById(R.id.talk_new_content);//立即聊
        talk_new_desc = (TextView) findViewById(R.id.talk_new_desc);//立即聊
        btn_talk_new = (TextView) findViewById(R.id.btn_talk_new);//立即聊
        btn_talk_new.setOnClickListener(this);

        preview_btn_one = (TextView) findViewById(R.id.preview_btn_one);//预览
        preview_btn_one.setOnClickListener(this);
        preview_btn_two = (TextView) findViewById(R.id.preview_btn_two);//预览
        preview_btn_two.setOnClickListener(this);
        preview_btn_three = (TextView) findViewById(R.id.preview_btn_three);//预览
        preview_btn_three.setOnClickListener(this);
        exchang_one_btn = (TextView) findViewById(R.id.exchang_one_btn);//兑换1
        exchang_one_btn.setOnClickListener(this);
        exchang_two_btn = (TextView) findViewById(R.id.exchang_two_btn);//兑换2
        exchang_two_btn.setOnClickListener(this);
        preview_btn_three = (TextView) findViewById(R.id.preview_btn_three);//预览
        preview_btn_three.setOnClickListener(this);
        exchang_one_desc = (TextView) findViewById(R.id.exchang_one_desc);//积分1
        exchang_two_desc = (TextView) findViewById(R.id.exchang_two_desc);//积分2
        exchang_three_desc = (TextView) findViewById(R.id.exchang_three_desc);//积分3
        // Loads the avatar only when key 13 holds a non-empty URL. Picasso shows user_default if
        // the download fails, and the layout's own image stays when nothing is stored.
        if (!"".equals(SharedPreferencesKeeper.readInfomation(context, 13))) {
            Picasso.with(context)
                    .load(SharedPreferencesKeeper.readInfomation(context, 13))
                    .error(R.mipmap.user_default)
                    .into(user_img);
        }
    }

    /**
     * Cancels the tag2 request when flag2 is false, so its callback cannot update this activity's
     * views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!flag2) {
            OkHttpManager.getInstance().cancle(tag2);
        }
    }

    /**
     * Handles only the Back key on press-down. It cancels the tag2 request when flag2 is false,
     * finishes, and returns true so the default Back handling does not run as well; other keys go
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!flag2) {
                OkHttpManager.getInstance().cancle(tag2);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            // Passes only an int flag extra of 1, unlike the title and url extras used by other
            // screens that open CommonWebActivity.
            case R.id.comm_top_bar_right_btn:
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.active_rank_view://活跃度排行
                startActivity(new Intent(context, LivenessActivity.class));
                break;
            // Exactly one underline and one panel end up visible, and the selected tab label takes
            // top_bg while the other takes new_text_gray. The exchange case mirrors these six
            // calls.
            case R.id.points_task_btn://积分活动
                points_exchange_line.setVisibility(View.GONE);
                points_task_line.setVisibility(View.VISIBLE);
                exchange_view.setVisibility(View.GONE);
                points_view.setVisibility(View.VISIBLE);
                points_task_btn.setTextColor(getResources().getColor(R.color.top_bg));
                points_exchange_btn.setTextColor(getResources().getColor(R.color.new_text_gray));
                break;
            case R.id.points_exchange_btn://兑换
                points_exchange_line.setVisibility(View.VISIBLE);
                points_task_line.setVisibility(View.GONE);
                exchange_view.setVisibility(View.VISIBLE);
                points_view.setVisibility(View.GONE);
                points_task_btn.setTextColor(getResources().getColor(R.color.new_text_gray));
                points_exchange_btn.setTextColor(getResources().getColor(R.color.top_bg));
                break;
            case R.id.btn_sign_in://签到
                // Offline taps do nothing. Online taps cancel a pending sign-in when flag is
                // false, then show the progress dialog that both callbacks hide.
                if (AppManager.isNetworkConnected(context)) {
                    if (!flag) {
                        OkHttpManager.getInstance().cancle(tag);
                    }
                    showProgressDialog(context, "加载中..");
                    signInTask();
                }
                break;
            case R.id.btn_share_in://发布职位
                startActivity(new Intent(context, PublishPosActivity.class));
                break;
            case R.id.btn_talk_new://立即聊
                startActivity(new Intent(context, CommPOSListActivity.class));
                break;
            case R.id.preview_btn_one://预览1
                // Each preview builds a fresh ImagePopupUtil for index 0, 1 or 2 and shows it
                // unless it reports that it is already showing.
                popupUtil = new ImagePopupUtil(context, 0);
                if (!popupUtil.isShow()) {
                    popupUtil.show();
                }
                break;
            case R.id.preview_btn_two://预览2
                popupUtil = new ImagePopupUtil(context, 1);
                if (!popupUtil.isShow()) {
                    popupUtil.show();
                }
                break;
            case R.id.preview_btn_three://预览3
                popupUtil = new ImagePopupUtil(context, 2);
                if (!popupUtil.isShow()) {
                    popupUtil.show();
                }
                break;
        }
    }

    /**
     * 签到接口
     */
    private void signInTask() {
        // Sends the stored user id with taskType 2 under tag. A whole response body of "0" counts
        // as a failed fetch, a JSON code of "0" marks success, and any other code shows the
        // server's msg.
        String url = "http://boss.app.example/task/signOnTaskOptions.do";
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        param.put("taskType", "2");
        CompanyPointsDao.signInTask(1, url, param, tag, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Reset before anything else, so a later tap does not try to cancel this already
                // finished request.
                flag = true;
                String result = data.toString();
                hideProgressDialog();
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // getString turns a numeric 0 into "0", so {"code":0} and {"code":"0"}
                        // both restyle the button gray with 已签到. A reply such as
                        // {"code":"1","msg":"x"} shows x as a toast.
                        if (object.getString("code").equals("0")) {
                            btn_sign_in.setBackgroundResource(R.drawable.btn_dark_gray_selector);
                            btn_sign_in.setTextColor(getResources().getColor(R.color.sign_in_press));
                            btn_sign_in.setText("已签到");
                        } else {
                            ToastDialog.showToast(context, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
                    }
                } else {
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
                // A transport failure only resets flag and hides the dialog; the user sees no
                // message and can tap sign-in again.
                flag = true;
                hideProgressDialog();
            }
        });
    }

    /**
     * 加载页面显示数据
     */
    private void loadDataTask() {
        // Requests the page data for the stored user id and reuses the same DAO callback style as
        // signInTask. The failed callback does nothing, so network errors leave the page
        // unchanged.
        String url = "http://boss.app.example";
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        CompanyPointsDao.loadDataTask(1, url, param, tag, new BaseCallBack() {
            @Override
            public void success(Object data) {
                String result = data.toString();
                // A whole response body of "0" counts as a failed fetch and shows app_get_fail. A
                // parsed reply whose code is not "0" is ignored with no message.
                if (!"0".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("code").equals("0")) {
                            JSONObject obj = object.getJSONObject("data");
                            active_rank.setText(obj.getString(""));
                            points_txt.setText(obj.getString(""));
                            points_toast.setText("今日已获得" + obj.getString("") + "积分，完成全部任务还可获得" + obj.getString("") + "积分");
                            sign_in_content.setText("每日签到可获得积分" + obj.getString(""));
                            // The bonus lines and exchange texts are fixed strings set alongside
                            // the server values, so they reset on every successful load.
                            sign_in_desc.setText("连续7日签到可额外+5");
                            share_in_desc.setText("积分+5，每日上限+20");
                            talk_new_desc.setText("积分+5，每日上限+20");
                            exchang_two_desc.setText("");
                            exchang_one_desc.setText("");
                            exchang_three_desc.setText("");
                        }

                    } catch (JSONException e) {
                        // A malformed reply, or any key missing from data, ends here. Fields
                        // already set earlier in the try block keep their new text, and the
                        // parse-failure toast is shown.
                        e.printStackTrace();
                        ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
                    }
                } else {
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }
}
