/*
 * Chat settings screen for one conversation. The partner's user name comes from the intent extra
 * toChatUsername, the settings row opens ChatWenHouActivity, and the delete row asks for
 * confirmation before clearing that conversation through the Easemob chat manager.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.view.CustomDialog;

/**
 * 会话管理界面
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * User name of the chat partner, read in initViews; it is the conversation key passed to
     * clearConversation.
     */
    private String toChatName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        context = this;
        initViews();
    }

    private void initViews() {
        //跟谁聊天
        toChatName = getIntent().getStringExtra("toChatUsername");

        TextView tvCenter = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tvCenter.setText("聊天设置");
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //设置
            case R.id.tv_setting:
                Intent intent = new Intent(this, ChatWenHouActivity.class);
                startActivity(intent);
                break;
            //删除会话
            case R.id.tv_delete:
                // The dialog is final so both callbacks can dismiss it. Cancelling closes it and
                // leaves the conversation untouched.
                final CustomDialog dialog = new CustomDialog(context, "是否清空所有聊天记录", "确认", "取消", false);
                dialog.show();
                dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        // Clears the stored messages of the conversation named by toChatName, then
                        // closes the dialog.
                        EMChatManager.getInstance().clearConversation(toChatName);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void doCancel() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
        }

    }
}
