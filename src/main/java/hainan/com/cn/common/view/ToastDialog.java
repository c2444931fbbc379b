/*
 * A notice dialog with a single confirm button that touching outside cannot close. If a listener
 * is set, the button calls it and leaves the dialog open until the listener dismisses it.
 * Otherwise the button just dismisses the dialog.
 */
package hainan.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hainan.com.cn.R;

/**
 * 帐号在别的设备登录时的下线提示框，只有一个确定按钮
 */
public class ToastDialog extends Dialog {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		public void doConfirm();
	}

	public ToastDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_toast);
		setCanceledOnTouchOutside(false);
		TextView dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
		dialog_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doConfirm();
				} else {
					dismiss();
				}
			}
		});
	}

	public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
