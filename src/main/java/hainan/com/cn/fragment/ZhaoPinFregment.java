/*
 * Shows a remote page in an embedded WebView with JavaScript enabled, under a top bar whose back
 * button is hidden. initView shows a progress dialog and loads a fixed page. The nested client
 * hides the dialog when a page finishes loading and shows a toast on errors. Links tapped inside
 * the page are not loaded in place.
 */
package hainan.com.cn.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import hainan.com.cn.BaseFragment;
import hainan.com.cn.R;
import hainan.com.cn.user.activity.CommonWebActivity;

public class ZhaoPinFregment extends BaseFragment {
	/**
	 * Public field. The nested client's onPageFinished also uses it directly rather than its view
	 * parameter.
	 */
	public WebView webView;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhaopin_fragment, null);
		initView(view);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		comm_top_bar_left_btn = (Button) view
				.findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setVisibility(View.GONE);
		comm_top_bar_mid_text = (TextView) view
				.findViewById(R.id.comm_top_bar_mid_text);
		webView = (WebView) view.findViewById(R.id.mainWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		//页面内的链接交给CommonWebActivity打开
		webView.setWebViewClient(new MyCustomWebViewClient());
		comm_top_bar_mid_text.setText("公司");

		String url = "http://boss.jobsite.example/jobFair/getJobFairByAppType.do?appType=HN";
		// The dialog is shown before loadUrl and is dismissed only from onPageFinished.
		showProgressDialog(getActivity(), "页面载入中...");
		webView.loadUrl(url);
	}

	private class MyCustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(getActivity(), CommonWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("flag", 3);
			startActivity(intent);
			// Returning true cancels the navigation in this WebView, so it keeps showing the start
			// page while the URL opens in a new activity with flag 3.
			return true;
		}

		/**
		 * 在页面加载开始时调用。
		 * @param view
		 * @param url
		 * @param favicon 网页图标
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * 在页面加载结束时调用。我们可以关闭loadingDialog, 或对页面进行修改 。
		 * @param view
		 * @param url
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgressDialog();
			// Makes the WebView visible once a page load has finished.
			webView.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The error description reported by the WebView is appended to the failure message.
			Toast.makeText(getActivity(), "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
		}

	}
}
