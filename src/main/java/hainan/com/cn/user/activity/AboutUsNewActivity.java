/*
 * Shows the app version and two links, for the user agreement and the common questions page, each
 * of which opens CommonWebActivity with a title and URL.
 */
package hainan.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.DeviceInfo;

/**
 * 关于我们
 */
public class AboutUsNewActivity extends BaseActivity implements View.OnClickListener {
	private TextView about_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_new);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("关于我们");
		about_version = (TextView) findViewById(R.id.about_version);
		// The version name comes from DeviceInfo at display time, with a V in front.
		about_version.setText("当前版本V" + DeviceInfo.getAppVer(this));
		findViewById(R.id.about_agreement).setOnClickListener(this);
		findViewById(R.id.about_ques).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.about_agreement: {
			// CommonWebActivity receives the title and url extras; the braces around each case let
			// it declare its own intent variable.
			Intent intent = new Intent(this, CommonWebActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", HttpUrlConstants.URL_REGISTER);
			startActivity(intent);
			break;
		}
		case R.id.about_ques: {
			Intent intent = new Intent(this, CommonWebActivity.class);
			intent.putExtra("title", "常见问题");
			intent.putExtra("url", HttpUrlConstants.URL_QUES);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
}
