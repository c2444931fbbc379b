/*
 * Shows a preview of the current user's resume in a WebView, using the about_us layout. The page
 * address is URL_81 with the user id from preferences slot 2 and appType=HN added as query
 * parameters. A progress bar follows page loading, and the right top-bar button opens
 * MyResumeActivity for editing.
 */
package hainan.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;

/**
 * 预览简历：公司看到的简历详情页
 */
public class SeeMyResumeActivity extends BaseActivity {
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private ProgressBar myProgressBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("预览简历");
		// 编辑简历
		Button comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setText("编辑");
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SeeMyResumeActivity.this, MyResumeActivity.class));
			}
		});
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.mainWebView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is switched on for the loaded pages, and the lint warning is suppressed by
		// the annotation on this method.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; the bar is hidden only at 100 and is shown again
				// when a later page starts loading.
				if (newProgress == 100) {
					myProgressBar.setVisibility(View.GONE);
				} else {
					myProgressBar.setVisibility(View.VISIBLE);
					myProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// The query string is built by plain concatenation of the stored user id and the fixed
		// appType value.
		String url = HttpUrlConstants.URL_81 + "?userId=" + SharedPreferencesKeeper.readInfomation(mBaseContext, 2) + "&appType=HN";
		webView.loadUrl(url);
	}
}
