/*
 * Content dialog with confirm and cancel buttons, built from the dialog_custom layout and the
 * MyDialog style. A tap on either button goes to the ClickListenerInterface if one is set; only
 * when none is set does the dialog dismiss itself. A listener must therefore close the dialog on
 * its own.
 */
package hainan.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hainan.com.cn.R;

/**
 * 提示对话框：内容 + 确认/取消两个按钮；isSingle为true时只显示取消按钮，点了就关闭
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	/**
	 * Null until setClickListenerInterface is called; setting it back to null restores dismiss on
	 * click.
	 */
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		public void doConfirm();

		public void doCancel();
	}

	public CustomDialog(Context context, String content, String confirmText, String cancelText, boolean isSingle) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_custom);
		TextView dialog_content = (TextView) findViewById(R.id.dialog_content);
		TextView dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
		TextView dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
		View dialog_btn_line = findViewById(R.id.dialog_btn_line);
		dialog_content.setText(content);
		dialog_confirm.setText(confirmText);
		dialog_cancel.setText(cancelText);
		// A null or empty confirm text also gives the one-button form, and the separator line is
		// hidden with it.
		if (isSingle || confirmText == null || confirmText.equals("")) {
			dialog_confirm.setVisibility(View.GONE);
			dialog_btn_line.setVisibility(View.GONE);
		}
		// The listener is attached even when confirm is hidden; a GONE view gets no taps.
		dialog_confirm.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
	}

	public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The switch matches view ids, so only the two buttons wired in the constructor reach
			// a branch.
			case R.id.dialog_confirm:
				if (clickListenerInterface != null) {
					clickListenerInterface.doConfirm();
				} else {
					dismiss();
				}
				break;
			case R.id.dialog_cancel:
				if (clickListenerInterface != null) {
					clickListenerInterface.doCancel();
				} else {
					dismiss();
				}
				break;
		}
	}
}
