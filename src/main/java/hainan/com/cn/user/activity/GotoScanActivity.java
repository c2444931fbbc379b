/*
 * Shows a static screen that tells the user to upload an attached resume from a computer, prints
 * HttpUrlConstants.URL as the address, and closes on the back button.
 */
package hainan.com.cn.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.HttpUrlConstants;

/**
 * 上传附件简历：提示在电脑上打开网站上传
 */
public class GotoScanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goto_scan);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("上传附件");
		((TextView) findViewById(R.id.scan_url_txt)).setText(HttpUrlConstants.URL);
	}
}
