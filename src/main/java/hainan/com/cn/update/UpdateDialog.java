/*
 * Shows an update prompt with the new version and its change log, and hands button presses to a
 * caller-supplied ClickListenerInterface. The layout is built in onCreate, so the constructor only
 * stores values. When forceUpdate is "1" the prompt cannot be escaped: cancel is hidden and the
 * back key is blocked.
 */
package hainan.com.cn.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import hainan.com.cn.R;

public class UpdateDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;
    private Context context;
    /**
     * Numeric version code, shown with a dot between each digit.
     */
    private int verisonCode;
    private String updateLog;
    private String forceUpdate; //0非强制安装， 1强制安装

    public UpdateDialog(Context context, int verisonCode, String updateLog, String forceUpdate) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.verisonCode = verisonCode;
        this.updateLog = updateLog;
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_update, null);
        setContentView(view);

        TextView tvUpdateVersion = (TextView) findViewById(R.id.tv_update_last_version);
        TextView tvUpdateLog = (TextView) findViewById(R.id.tv_update_log);
        Button btnComfirm = (Button) findViewById(R.id.btn_update_comfirm);
        Button btnCancel = (Button) findViewById(R.id.btn_update_cancel);

        btnCancel.setOnClickListener(new clickListener());
        btnComfirm.setOnClickListener(new clickListener());

        if (isForceUpdate()) {
            btnCancel.setVisibility(View.GONE);
        }

        // Each digit becomes one dotted part: 123 builds "1.2.3." and the trailing dot is cut,
        // giving "1.2.3". A code of 15 therefore shows as "1.5".
        try {
            String versionCode = String.valueOf(verisonCode);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(versionCode)) {
                for (char c : versionCode.trim().toCharArray()) {
                    sb.append(c).append(".");
                }
                String temp = sb.toString();
                if (temp.endsWith(".")) {
                    String formatVersionCode = temp.substring(0, temp.length() - 1);
                    tvUpdateVersion.setText(formatVersionCode);
                }
            } else {
                tvUpdateVersion.setText("" + verisonCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvUpdateVersion.setText("" + verisonCode);
        }

        tvUpdateLog.setText(updateLog);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 70 percent of the screen, centred; for example, a 1080 px wide display
        // gives 756 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        lp.width = (int) (0.7 * screenWidth); // 宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        // Outside touches never close the dialog, even for optional updates.
        setCanceledOnTouchOutside(false);

    }

    /**
     * Callers implement this to act on the buttons; the dialog itself never dismisses on a press.
     */
    public interface ClickListenerInterface {
        public void doCancel();

        public void doConfirm();
    }

    public ClickListenerInterface getClickListenerInterface() {
        return clickListenerInterface;
    }

    /**
     * Must be set before the dialog is shown, because both buttons call the listener without a
     * null check.
     */
    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface){
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * One instance per button; the view id decides which callback runs.
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_update_cancel:
                    clickListenerInterface.doCancel();
                    break;
                case R.id.btn_update_comfirm:
                    clickListenerInterface.doConfirm();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Back is swallowed only for a forced update; otherwise Dialog's default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isForceUpdate()) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean isForceUpdate() {
        return "1".equals(forceUpdate);
    }

}
