/*
 * Shows a web page in a WebView with a top-bar title and a loading progress bar. Title and URL
 * come from intent extras. For flag 1 and 5 a default title and URL fill in whatever was missing,
 * flag 2 only gets a default title, and other flags use the extras as given. Links open inside the
 * same WebView, and the back key walks back through its history before closing the screen.
 */
package hainan.com.cn.user.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.HttpUrlConstants;

/**
 * 通用网页 flag 1:积分说明 2:广告 3:招聘会链接 5:使用攻略，其他用传入的title和url
 */
public class CommonWebActivity extends BaseActivity {
	private WebView common_webview;
	private ProgressBar common_web_pb;
	private TextView comm_top_bar_mid_text;
	private String url = "", title = "";
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		common_web_pb = (ProgressBar) findViewById(R.id.common_web_pb);
		common_webview = (WebView) findViewById(R.id.common_webview);

		flag = getIntent().getIntExtra("flag", 0);
		// Null extras leave the "" defaults in place; the flag switch and the empty-URL check
		// depend on them.
		if (getIntent().getStringExtra("url") != null)
			url = getIntent().getStringExtra("url");
		if (getIntent().getStringExtra("title") != null)
			title = getIntent().getStringExtra("title");
		switch (flag) {
		case 1:
			if ("".equals(title))
				title = "积分说明";
			if ("".equals(url))
				url = HttpUrlConstants.URL_131;
			break;
		// Flag 2 only gets a default title; its URL must come from the extra.
		case 2:
			if ("".equals(title))
				title = "活动详情";
			break;
		case 5:
			if ("".equals(title))
				title = "使用攻略";
			if ("".equals(url))
				url = HttpUrlConstants.URL_QUES;
			break;
		default:
			break;
		}
		comm_top_bar_mid_text.setText(title);

		common_webview.getSettings().setJavaScriptEnabled(true);
		common_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		common_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				common_web_pb.setProgress(newProgress);
				// The bar is hidden once progress reaches 100 and shown again on the next load.
				common_web_pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String t) {
				// 没有传title时显示网页标题
				if ("".equals(title) && t != null)
					comm_top_bar_mid_text.setText(t);
			}
		});
		// A literal "null" URL is treated like a missing one; nothing is loaded and a toast is
		// shown.
		if ("".equals(url) || "null".equals(url)) {
			showToastMsg("链接地址为空");
		} else {
			common_webview.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the WebView has history; otherwise the default
		// handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && common_webview.canGoBack()) {
			common_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
