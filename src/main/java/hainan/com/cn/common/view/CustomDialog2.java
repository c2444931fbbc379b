/*
 * Confirm/cancel dialog built from the dialog_custom2 layout, with both buttons always shown.
 * Clicks follow the same path as CustomDialog: a set ClickListenerInterface takes each tap,
 * otherwise the dialog dismisses itself.
 */
package hainan.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hainan.com.cn.R;

/**
 * 带标题的确认对话框（聊天页邀请面试）
 */
public class CustomDialog2 extends Dialog implements View.OnClickListener {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		public void doConfirm();

		public void doCancel();
	}

	public CustomDialog2(Context context, String content, String confirmText, String cancelText) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_custom2);
		TextView dialog_content = (TextView) findViewById(R.id.dialog_content);
		TextView dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
		TextView dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
		dialog_content.setText(content);
		// Texts are set as given; a null or empty confirm text still leaves the button visible.
		dialog_confirm.setText(confirmText);
		dialog_cancel.setText(cancelText);
		dialog_confirm.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
	}

	public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	@Override
	public void onClick(View v) {
		// With a listener set, the dialog stays open after either tap unless the listener calls
		// dismiss.
		switch (v.getId()) {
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
