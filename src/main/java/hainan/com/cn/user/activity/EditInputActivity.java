/*
 * Runs a one-field text editing screen. initData reads the launch extras to pick one of two input
 * fields, cap its length and fill it, and both text watchers keep a live character count. The save
 * button either returns the trimmed text to the caller or, for types 1 and 3, posts it to the
 * server first. The fields type, key, flag, value and input are set once from the intent and steer
 * every later branch in onClick and in the network callback. That callback updates the UserConfig
 * instance and local preferences only when the response code is "0".
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.CheckUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.dao.EditInputActivityDao;
import hainan.com.cn.user.entity.UserConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改信息界面
 *
 */
public class EditInputActivity extends BaseActivity implements View.OnClickListener {
    private TextView comm_top_bar_mid_text;
    private Button comm_top_bar_left_btn, save;
    private EditText resume_name, resume_name2;
    private TextView text_num, max;

    // 0、1使用resume_name，2、3使用resume_name2；1、3会提交到服务器保存
    private int type = 0;
    /**
     * Parameter name under which saveUserData sends the edited text; it is read from the intent
     * only for types 1 and 3, so it stays empty for the others.
     */
    private String key = "";
    // 传入的默认值
    private String value = "";
    /**
     * Title shown in the top bar, also used as the prefix of the empty-input toast.
     */
    private String mid_txt = "";

    // 2:高光描述  3:昵称  4:微信号
    private int flag = 0;
    /**
     * Instance from UserConfig.getInstance(); saveUserData writes the new text into one of its
     * fields after a successful save.
     */
    private UserConfig user;
    /**
     * When the intent passes 1, onClick checks the text with CheckUtil.isUserName before any
     * type-specific handling; any other value skips that check.
     */
    private int input = 0;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_resume_name_ui);
        user = UserConfig.getInstance();
        context = EditInputActivity.this;
        // initView must come first, because initData sets text, filters and visibility on the
        // views that initView looks up.
        initView();
        initData();

    }

    private void initView() {
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        comm_top_bar_left_btn.setOnClickListener(this);
        resume_name = (EditText) findViewById(R.id.resume_name);
        resume_name2 = (EditText) findViewById(R.id.resume_name2);
        text_num = (TextView) findViewById(R.id.text_num);
        max = (TextView) findViewById(R.id.max);
        // Counts the whole field on each change rather than using count, so pastes, deletions and
        // the setText in initData all give the correct total; for example, typing into "abc" shows
        // 4.
        resume_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                text_num.setText(resume_name.getText().toString().length() + "");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same counter for the second field; both watchers write to the one text_num view, which
        // works because initData shows only one field at a time.
        resume_name2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                text_num.setText(resume_name2.getText().toString().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {
        try {
            // Missing int extras fall back to 0. The catch below discards any exception, so setup
            // stops at the failing step and later fields keep their earlier values.
            type = getIntent().getIntExtra("type", 0);
            mid_txt = getIntent().getStringExtra("mid_txt");
            comm_top_bar_mid_text.setText(mid_txt);
            // max_num feeds both the LengthFilter and the "/max" label; with the default of 0 the
            // filter admits no characters.
            int max_num = getIntent().getIntExtra("max", 0);
            input = getIntent().getIntExtra("input", 0);
            value = getIntent().getStringExtra("value");
            // The count is first set from the incoming value, and the watcher refreshes it again
            // when setText below runs.
            text_num.setText(value.length() + "");
            max.setText("/" + max_num);
            switch (type) {
                case 0:
                    // The filter is installed before setText, so a longer preset value is cut:
                    // with a 25-character value and max 20, text_num first shows 25, then the
                    // watcher changes it to 20.
                    resume_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_num)});
                    resume_name.setText(value);
                    resume_name.setVisibility(View.VISIBLE);
                    resume_name2.setVisibility(View.GONE);

                    break;
                case 1:
                    resume_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_num)});
                    resume_name.setText(value);
                    resume_name.setVisibility(View.VISIBLE);
                    resume_name2.setVisibility(View.GONE);
                    // key and flag are needed only when the edit goes to the server, so they are
                    // read only for the saving types.
                    key = getIntent().getStringExtra("key");
                    flag = getIntent().getIntExtra("flag", 0);
                    break;
                case 2:
                    resume_name2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_num)});
                    resume_name2.setText(value);
                    resume_name.setVisibility(View.GONE);
                    resume_name2.setVisibility(View.VISIBLE);

                    break;
                case 3:
                    resume_name2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_num)});
                    resume_name2.setText(value);
                    resume_name.setVisibility(View.GONE);
                    resume_name2.setVisibility(View.VISIBLE);
                    key = getIntent().getStringExtra("key");
                    flag = getIntent().getIntExtra("flag", 0);
                    break;
                // Any other type leaves both fields as the layout defines them, with no filter or
                // preset text.
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                // The back button closes without setResult, so the caller receives no result data.
                finish();
                break;
            case R.id.save:
                // With input set to 1, the name format is checked before the type switch, for
                // every type, against the field that the type shows. On failure, this break leaves the
                // outer case, so nothing is returned or saved and the screen stays open.
                if (input == 1) { //检查姓名
                    if (!CheckUtil.isUserName((type == 2 || type == 3 ? resume_name2 : resume_name).getText().toString().trim())) {
                        showToastMsg("对不起，您输入的姓名格式有误");
                        break;
                    }
                }
                switch (type) {
                    case 0:
                        // The empty check uses trimmed text, so input made only of spaces counts
                        // as empty and the screen stays open.
                        if ("".equals(resume_name.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                            break;
                        }
                        // Types 0 and 2 hand the trimmed text back under "name" and never touch
                        // the network.
                        Intent intent = new Intent();
                        intent.putExtra("name", resume_name.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 1:
                        if ("".equals(resume_name.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                            break;
                        } else {
                            if (value.equals(resume_name.getText().toString().trim())) { //如果值没有发生变化，则直接退出，不走网络
                                finish();
                                break;
                            } else {
                                // Only a changed, non-empty value reaches saveUserData; the screen
                                // stays open until the server answers.
                                saveUserData(resume_name.getText().toString().trim());
                                break;
                            }
                        }
                    case 2:
                        if ("".equals(resume_name2.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                            break;
                        }
                        Intent intent2 = new Intent();
                        intent2.putExtra("name", resume_name2.getText().toString().trim());
                        setResult(RESULT_OK, intent2);
                        finish();
                        break;
                    case 3:
                        if ("".equals(resume_name2.getText().toString().trim())) {
                            showToastMsg(mid_txt + "不能为空");
                            break;
                        } else {
                            // Mirrors type 1 for the second field: unchanged text closes at once,
                            // and changed text goes to saveUserData.
                            if (value.equals(resume_name2.getText().toString().trim())) {
                                finish();
                                break;
                            } else {
                                saveUserData(resume_name2.getText().toString().trim());
                                break;
                            }
                        }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /****
     * 保存个人信息
     */
    private void saveUserData(final String content) {
        // The request body is the stored user id plus the edited text under the key read from the
        // intent.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        params.put(key, content);
        EditInputActivityDao.
                saveUserDataInfo(1, "http://api.example/resume/updateMyResume.do", params, new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        // A body of exactly "0" means no JSON came back and shows the busy-network
                        // toast; any other body is parsed and must carry code "0" to count as
                        // saved.
                        if (!"0".equals(data.toString())) {
                            try {
                                JSONObject result = new JSONObject(data.toString());
                                if (result.getString("code").equals("0")) {
                                    // flag picks which UserConfig field and preference slot mirror
                                    // the saved text; for any other flag only the toast and the
                                    // returned result happen.
                                    switch (flag) {
                                        case 2://高光描述
                                            user.highLightDes = content;
                                            break;
                                        case 3: //昵称
                                            user.name = content;
                                            SharedPreferencesKeeper.writeInfomation(context, 10, content);
                                            break;
                                        case 4://微信号
                                            user.weixin = content;
                                            SharedPreferencesKeeper.writeInfomation(context, 19, content);
                                        default:
                                            break;
                                    }
                                    showToastMsg("修改成功");
                                    // The result matches the local types, with the new text under
                                    // "name" and RESULT_OK, so callers can read every type the
                                    // same way.
                                    Intent intent2 = new Intent();
                                    intent2.putExtra("name", content);
                                    setResult(RESULT_OK, intent2);
                                    finish();
                                } else {
                                    // A non-zero code shows the server's own msg text and keeps
                                    // the screen open for another try.
                                    showToastMsg(result.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A parse error is only logged; no toast appears and the screen
                                // stays open.
                                e.printStackTrace();
                            }
                        } else {
                            // 返回"0"说明没有json数据返回
                            ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void failed(Object data) {
                        // When the request fails, nothing is cached or returned, and the user can
                        // press save again.
                        ToastDialog.showToast(context, "网络访问错误");
                    }
                });
    }
}
