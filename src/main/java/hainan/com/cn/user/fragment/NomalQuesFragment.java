/*
 * Shows a fixed help page in a WebView with JavaScript enabled, keeps every link click inside the
 * same WebView, and mirrors load progress in a ProgressBar that hides at 100.
 */
package hainan.com.cn.user.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import hainan.com.cn.R;
import hainan.com.cn.common.http.HttpUrlConstants;

/**
 * 常见问题
 */
public class NomalQuesFragment extends Fragment {
	private WebView webView;
	private ProgressBar myProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nomal_ques, null);
		initView(view);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		myProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
		webView = (WebView) view.findViewById(R.id.mainWebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Loading the URL here and returning true keeps navigation in this WebView instead of
		// passing it to an outside browser.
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
				// Progress runs from 0 to 100; below 100 the bar is shown with the current value
				// (40 shows 40), and at 100 it is hidden.
				if (newProgress == 100) {
					myProgressBar.setVisibility(View.GONE);
				} else {
					myProgressBar.setVisibility(View.VISIBLE);
					myProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(HttpUrlConstants.URL_QUES);
	}
}
