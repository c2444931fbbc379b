/*
 * Shows a message's web page in a WebView, using the intent extras "title", "link_url" and
 * "content". The top bar shows the title, cut to eight characters. The right-hand button opens a
 * ShareUtil dialog with the title, the content, a combined text and the link. JavaScript and zoom
 * are on, and a WebChromeClient drives the inline progress bar. The back key steps back through
 * the WebView history before it closes the screen.
 */
package hainan.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.util.ShareUtil;
import hainan.com.cn.common.util.Util;

/** 系统消息详情 */
public class SystemMsgDetailActivity extends BaseActivity {

	private TextView comm_top_bar_mid_text;
	private Button comm_top_bar_left_btn;
	private Button comm_top_bar_right_btn;
	private WebView webView;
	private ProgressBar myProgressBar;
	/**
	 * url and share_utl both come from the "link_url" extra: url is loaded, and share_utl is
	 * shared.
	 */
	private String url="";
	private String share_utl="";
	private String shareContent="";
	private String title="";
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);

		// If the "title" extra is absent, title.length() throws, the catch swallows it, and the
		// link and content extras are never read, so those fields keep their empty defaults.
		try { 
			title = getIntent().getStringExtra("title");
			// For example, a 10-character title is shown as its first 8 characters followed by
			// "...".
			comm_top_bar_mid_text.setText(title.length() > 8 ? title.substring(0, 8) + "..." : title);
			share_utl = getIntent().getStringExtra("link_url");
			url=share_utl;
			shareContent = getIntent().getStringExtra("content");
		} catch (Exception e) {
			
		}
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		Util.setDrowableLeft(this, comm_top_bar_right_btn,
				R.mipmap.img_share_app);
		comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil util = new ShareUtil(SystemMsgDetailActivity.this, title, shareContent, 
						setSinaContent(), share_utl, "http://img.jobsite.example/upload/userHead/2015/12/31/share_logo.png");
				util.showChooseDialog();
			}
		});
		
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.mainWebView);
		WebSettings webSettings = webView.getSettings();//获取webView的配置文件
		webSettings.setJavaScriptEnabled(true);  //是否支持JavaScript
		webSettings.setSupportZoom(true);         //是否支持缩放
		webSettings.setBuiltInZoomControls(true);  //显示内置缩放控件
		// 访问页面的起始缩放比例
		webView.setInitialScale(25);
		// 自适应分辨率
		webView.getSettings().setUseWideViewPort(true);
		// 隐藏滚动条
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(url);//加载Url
		//加载进度条
		webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100; at 100 the bar is set to GONE, not INVISIBLE.
                if (newProgress == 100) {
                	myProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                	// The bar is shown again only when it is INVISIBLE, so after a finished load
                	// has set it to GONE, later loads update its value without making it visible.
                	if(View.INVISIBLE == myProgressBar.getVisibility()){
                	myProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                	}
                	myProgressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
		});
	}

	/**
	 * 本地自定义的Webview加载显示网页
	 */
	private class MyCustomWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true tells the WebView this method has already handled the URL.
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
	    	showProgressDialog(SystemMsgDetailActivity.this, "页面载入中...");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
	    	hideProgressDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(SystemMsgDetailActivity.this, "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 
	 * 得到分享的内容
	 * @return
	 */
	private String setSinaContent() {

		// Joins the fields directly; title "A", content "B" and link "L" give "AB 详情点击：L".
		String shareContent = title+this.shareContent+" 详情点击："+share_utl;

		return shareContent;
	}
	/** 按返回键时网页能后退则后退，否则关闭页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack=false;
		// 判断是否按下返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

			webView.goBack();
			isBack=true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		isBack=super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

}
