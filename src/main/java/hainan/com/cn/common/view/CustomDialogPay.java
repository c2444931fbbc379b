/*
 * One-button notice dialog built from dialog_custom_pay, whose button dismisses it by default.
 */
package hainan.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hainan.com.cn.R;

/**
 * 支付成功提示框
 */
public class CustomDialogPay extends Dialog {

	private TextView dialog_confirm;

	public CustomDialogPay(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_custom_pay);
		dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
		dialog_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 确定按钮
	 */
	public void setOKclick(View.OnClickListener listener) {
		// Replaces the default dismiss listener, so the new listener must dismiss the dialog
		// itself if it should close.
		dialog_confirm.setOnClickListener(listener);
	}
}
