/*
 * Progress dialog with a theme chosen by the caller. A touch outside does not close it, and a null
 * or empty message hides the text view.
 */
package hainan.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hainan.com.cn.R;

/**
 * 加载中对话框
 */
public class CustomProgressDlg extends Dialog {

	public CustomProgressDlg(Context context, int theme, String msg) {
		super(context, theme);
		setContentView(R.layout.dialog_progress);
		// Only outside touches are blocked; back-key cancelling is left to the Dialog default.
		setCanceledOnTouchOutside(false);
		TextView progress_msg = (TextView) findViewById(R.id.progress_msg);
		if (TextUtils.isEmpty(msg)) {
			progress_msg.setVisibility(View.GONE);
		} else {
			progress_msg.setText(msg);
		}
	}
}
