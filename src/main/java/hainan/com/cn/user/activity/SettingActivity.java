/*
 * Drives the settings screen, where each clickable row either opens another screen or starts an
 * action. The actions are switching between the two app modes, checking the server for a newer
 * version, logging in to the Easemob chat server and logging out. The current mode lives in slot 5
 * of SharedPreferencesKeeper as "0", "1" or "2". onClick, toCompany, onResume and logout all read
 * that slot, and the mode switch rewrites it. A version check can pause for the runtime
 * storage-permission prompt, so the server's answer is kept in fields until
 * onRequestPermissionsResult picks it up.
 */
package hainan.com.cn.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.GuideActivity;
import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.chat.User;
import hainan.com.cn.common.chat.UserDao;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.DeviceInfo;
import hainan.com.cn.common.util.ServiceUtils;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyBasicDataActivty;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.dao.SettingActivityDao;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout change_versions_lay;
    private Button comm_top_bar_left_btn;
    private Activity mContext;
    private TextView comm_top_bar_mid_text;
    private TextView edit_psw, advice_feed, about_us, logout, version_type, user_help;
    private String user_flag;
    private View update_versions_lay;
    private TextView cuurent_version;
    private ProgressBar verion_pb;
    private View nomal_ques;
    /**
     * Version number and change log from the latest checkVersion response. They are fields so that
     * onRequestPermissionsResult can still show the update dialog after the user answers the
     * permission prompt.
     */
    private int ver = 0;
    private String appLog = "";
    /**
     * Request code passed to requestPermissions in checkVersion and matched in
     * onRequestPermissionsResult; results carrying any other code are ignored there.
     */
    private static int CODE_FOR_WRITE_PERMISSION = 33;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // mContext must be set before initView, since it is the Activity used for Intents,
        // preference reads and the permission request.
        mContext = this;
        initView();
    }

    /*
    * 初始化组件
    * */
    private void initView() {
        change_versions_lay = (LinearLayout) findViewById(R.id.change_versions_lay);
        version_type = (TextView) findViewById(R.id.version_type);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.setting);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        edit_psw = (TextView) findViewById(R.id.edit_psw);
        advice_feed = (TextView) findViewById(R.id.advice_feed);
        logout = (TextView) findViewById(R.id.logout);
        about_us = (TextView) findViewById(R.id.about_us);
        user_help = (TextView) findViewById(R.id.user_help);
        change_versions_lay.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
        edit_psw.setOnClickListener(this);
        advice_feed.setOnClickListener(this);
        about_us.setOnClickListener(this);
        logout.setOnClickListener(this);
        user_help.setOnClickListener(this);
        update_versions_lay = findViewById(R.id.update_versions_lay);
        update_versions_lay.setOnClickListener(this);
        cuurent_version = (TextView) findViewById(R.id.cuurent_version);
        // checkVersionUpdate rewrites this label after each Umeng response.
        cuurent_version.setText("当前版本V" + DeviceInfo.getAppVer(this));
        verion_pb = (ProgressBar) findViewById(R.id.verion_pb);
        nomal_ques = findViewById(R.id.nomal_ques);
        nomal_ques.setOnClickListener(this);
        // This row is registered by id only; no field keeps its view.
        findViewById(R.id.prempt_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.prempt_setting:
                startActivity(new Intent(mContext, PremptSettingActivity.class));
                break;
            case R.id.change_versions_lay:
                // Only slot 5 equal to "1" takes the toCompany path, after the UserConfig
                // singleton is cleared; every other value takes the branch below.
                if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("1")) {
                    UserConfig.getInstance().clearUser();
                    toCompany();
                } else {
                    // CompanyConfig is cleared and chat login uses the slot 15 value, but nothing
                    // below depends on the login's outcome.
                    CompanyConfig.getInstance().clear();
                    login(SharedPreferencesKeeper.readInfomation(mContext, 15));
                    // Unless slot 22 equals "100", the data screen opens instead. Slot 22 "0"
                    // gives type 0, and any other value, empty included, gives type 1. The return
                    // leaves this screen open and slot 5 unchanged.
                    if (!"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
                        Intent intent = new Intent(mContext, NewBasicDataActivity.class);

                        if ("0".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
                            intent.putExtra("type", 0);
                        } else {
                            intent.putExtra("type", 1);
                        }
                        startActivity(intent);
                        return;
                    }

                    // Both "0" and "2" become "1" before MainActivity starts. For any other value
                    // no screen is started, but this screen still finishes.
                    if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("0")) {
                        SharedPreferencesKeeper.writeInfomation(mContext, 5, "1");
                        startActivity(new Intent(mContext, MainActivity.class));
                    } else if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("2")) {
                        SharedPreferencesKeeper.writeInfomation(mContext, 5, "1");
                        startActivity(new Intent(mContext, MainActivity.class));
                    }
                    finish();
                }
                break;
            //检查版本
            case R.id.update_versions_lay:
                checkVersion();
                break;
            case R.id.nomal_ques:
                // nomal_ques and advice_feed open the same activity and differ only by the type
                // extra, 2 here and 1 below.
                Intent it1 = new Intent(mContext, SystemHelperActivity.class);
                it1.putExtra("type", 2);
                startActivity(it1);
                break;
            case R.id.edit_psw:
                startActivity(new Intent(mContext, EditPwdActivity.class));
                break;
            case R.id.advice_feed:
                Intent it = new Intent(mContext, SystemHelperActivity.class);
                it.putExtra("type", 1);
                startActivity(it);
                break;
            case R.id.user_help:
                Intent intent = new Intent(mContext, GuideActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.about_us:
                startActivity(new Intent(mContext, AboutUsNewActivity.class));
                break;
            case R.id.logout:
                logout();
                break;
        }
    }

    private void checkVersion() {
        // The parameter map stays empty, so the request carries no arguments.
        HashMap<String, String> map = new HashMap<>();
        String url = "http://app-api.example/dic/getAPPVersion.do";
        CommonGetDataDao.getDataInfo(1, url, map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    // A code other than 0, a failed request and any exception while parsing (a
                    // missing key or a non-numeric appVer) all end in the same "already latest"
                    // toast.
                    if (obj.getInt("code") == 0) {
                        JSONObject json = obj.getJSONObject("data");
                        String appver = json.getString("appVer");
                        // A JSON null read with getString comes back as the text "null", so both
                        // it and an empty string mean that no version is offered.
                        if (appver.equals("null") || appver.equals("")) {
                            showToastMsg("当前已是最新版本");
                        } else {
                            ver = Integer.parseInt(appver);
                            appLog = json.getString("appLog");
                            // For example, appVer "12" against an installed versionCode of 10
                            // gives 12 > 10 and offers the update, while "10" gives the "already
                            // latest" toast.
                            if (ver > WuerbaApplication.getInstance().getPackageInfo().versionCode) {
                                // While UpdateService is running, only a toast is shown and no
                                // second update dialog opens.
                                if (ServiceUtils.isServiceRunning(mContext, "hainan.com.cn.update.UpdateService")) {
                                    showToastMsg("正在下载中..");
                                } else {
                                    // From API 23 on, storage access is granted at run time. Only
                                    // READ is checked, but both READ and WRITE are requested, and
                                    // the dialog then waits for onRequestPermissionsResult. Below
                                    // API 23 the dialog opens at once.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        int hasWriteContactsPermission = checkSelfPermission(
                                                Manifest.permission.READ_EXTERNAL_STORAGE);
                                        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(mContext,
                                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    CODE_FOR_WRITE_PERMISSION);
                                        } else {
                                            CommonUtils.showDialog(mContext, ver, appLog);
                                        }
                                    } else {
                                        CommonUtils.showDialog(mContext, ver, appLog);
                                    }
                                }
                            } else {
                                showToastMsg("当前已是最新版本");
                            }
                        }
                    } else {
                        showToastMsg("当前已是最新版本");
                    }
                } catch (Exception e) {
                    showToastMsg("当前已是最新版本");
                }
            }

            @Override
            public void failed(Object data) {
                showToastMsg("当前已是最新版本");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            // Only the first array entries are tested, which is READ_EXTERNAL_STORAGE given the
            // order used in checkVersion. On a grant, the dialog uses the ver and appLog stored by
            // the earlier response.
            if (permissions.length > 0 && grantResults.length > 0 &&
                    permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.showDialog(mContext, ver, appLog);
            } else {
                //用户不同意，向用户展示该权限作用
                showToastMsg("请开启sdk读写权限");
            }
        }
    }

    //转跳到企业主页面
    private void toCompany() {
        // Mirrors the user-mode branch of onClick, with the login name read from slot 16 and the
        // completeness check from slot 23.
        login(SharedPreferencesKeeper.readInfomation(mContext, 16));
        // Unless slot 23 equals "100", the company data screen opens with type 0 for "0" and type
        // 1 otherwise, plus fromNew 1. This screen then stays open.
        if (!SharedPreferencesKeeper.readInfomation(mContext, 23).equals("100")) {
            Intent intent = new Intent(mContext, CompanyBasicDataActivty.class);
            if ("0".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))) {
                intent.putExtra("type", 0);
            } else {
                intent.putExtra("type", 1);
            }
            intent.putExtra("fromNew", 1);
            startActivity(intent);
        } else {
            // Slot 5 "0" or "1" becomes "2". Coming from "1", MainActivity is first finished
            // through AppManager so it does not remain beneath CompanyMainActivity. For any other
            // value nothing starts, but this screen still finishes.
            if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("0")) {
                SharedPreferencesKeeper.writeInfomation(mContext, 5, "2");
                startActivity(new Intent(mContext, CompanyMainActivity.class));
            } else if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("1")) {
                AppManager.getAppManager().finishActivity(MainActivity.class);
                SharedPreferencesKeeper.writeInfomation(mContext, 5, "2");
                startActivity(new Intent(mContext, CompanyMainActivity.class));
            }
            finish();
        }
    }

    /**
     * 登录环信的聊天服务器
     */
    public void login(String username) {
        // Each check that fails shows a toast and returns before the chat SDK is called; the
        // caller gets no result either way.
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty("123456")) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(username, "123456", new EMCallBack() {
            @Override
            public void onSuccess() {
                // 登陆成功，保存用户名密码
                WuerbaApplication.getInstance().setUserName(username);
                WuerbaApplication.getInstance().setPassword("123456");
                try {
                    // ** 第一次登录或者之前logout后，加载所有本地群和会话
                    // ** manually load all local groups and conversations in case
                    // we are auto login
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    // 处理好友和群组
                    initializeContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 取好友或者群聊失败，不让进入主页面
                    runOnUiThread(new Runnable() {
                        public void run() {
                            WuerbaApplication.getInstance().logout(null);
                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // 更新当前用户的nickname
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                        WuerbaApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // The server's message is appended to the Login_failed text.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });
    }

    /**
     * 初始化联系人
     */
    private void initializeContacts() {
        // The map holds exactly two fixed entries, each keyed by the same string set as its
        // username.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"Robot"
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 存入内存
        WuerbaApplication.getInstance().setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(this);
        // The database receives a new list built from the map's values, so it gets the same two
        // users that memory holds.
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

    /**
     * The progress bar replaces the version label until the listener fires.
     * setUpdateOnlyWifi(false) lets the check run on any network.
     */
    public void checkVersionUpdate() {
        verion_pb.setVisibility(View.VISIBLE);
        cuurent_version.setVisibility(View.GONE);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.forceUpdate(mContext);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int arg0, UpdateResponse arg1) {
                verion_pb.setVisibility(View.GONE);
                cuurent_version.setVisibility(View.VISIBLE);
                // Status 0 shows Umeng's own update dialog with the response, and 1, 2 and 3 each
                // show a toast. Any other value only restores the label and hides the progress
                // bar.
                switch (arg0) {
                    case 0:
                        UmengUpdateAgent.showUpdateDialog(getApplicationContext(), arg1);
                        break;
                    case 1:
                        showToastMsg("已经是最新版本");
                        break;
                    case 2:
                        showToastMsg(getString(R.string.http_status_code_error));
                        break;
                    case 3:
                        showToastMsg("链接超时");
                        break;
                }
                cuurent_version.setText("当前版本V" + DeviceInfo.getAppVer(mContext));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Slot 5 is re-read on every resume, so a mode changed on another screen shows here. "1"
        // selects one label, and any other value, empty included, selects the other.
        user_flag = SharedPreferencesKeeper.readInfomation(mContext, 5);

        if ("1".equals(user_flag)) {
            version_type.setText(R.string.apply_for_job_version);
        } else {
            version_type.setText(R.string.recruitment_version);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener set in checkVersionUpdate refers to this activity's views, so it is cleared
        // once the activity is destroyed.
        UmengUpdateAgent.setUpdateListener(null);
    }

    /*
    * 退出
    * */
    private void logout() {
        HashMap<String, String> params = new HashMap<>();
        // Slot 2 is read into the request here, before the local cleanup below empties it.
        params.put("userId", SharedPreferencesKeeper.readInfomation(mContext, 2));
        params.put("deviceToken", SharedPreferencesKeeper.readInfomation(mContext, 14));
        params.put("platForm", "1");
        SettingActivityDao.logoutInfo(1, "http://app-api.example/send/deleteSendDeviceToken.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        int code = json.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
        // The local cleanup does not depend on the request's outcome. Slot 3 is set to "-1" and
        // slots 2, 8, 10, 13 and 19 are emptied. Slot 5 is left alone, so the check below still
        // knows which main screen to close.
        SharedPreferencesKeeper.writeInfomation(mContext, 3, "-1");
        SharedPreferencesKeeper.writeInfomation(mContext, 2, "");
        SharedPreferencesKeeper.writeInfomation(mContext, 8, "");
        SharedPreferencesKeeper.writeInfomation(mContext, 10, "");
        SharedPreferencesKeeper.writeInfomation(mContext, 13, "");
        SharedPreferencesKeeper.writeInfomation(mContext, 19, "");

        EMChatManager.getInstance().logout();
        UserConfig.getInstance().clearUser();
        CompanyConfig.getInstance().clear();

        // Slot 5 "1" closes MainActivity and any other value closes CompanyMainActivity. The login
        // screen then starts and this screen finishes.
        if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("1")) {
            AppManager.getAppManager().finishActivity(MainActivity.class);
        } else {
            AppManager.getAppManager().finishActivity(CompanyMainActivity.class);
        }

        startActivity(new Intent(mContext, LoginActivity.class));

        finish();
    }
}
