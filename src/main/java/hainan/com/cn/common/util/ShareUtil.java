/*
 * Shows a bottom sheet of share targets and sends the same title, description and link to the
 * chosen one. WeChat friends and moments go through the application's shared IWXAPI as a webpage
 * message. QQ and Qzone go through Tencent's SDK. "More" opens the system chooser with plain text.
 * onClick routes each button and then closes the sheet, including for cancel. The context must be
 * an Activity for the QQ paths.
 */
package hainan.com.cn.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.tencent.BaseUIListener;

import java.util.ArrayList;

/**
 * 分享：底部弹出选择框，微信好友/朋友圈交给微信SDK，QQ好友/QQ空间交给QQ SDK，
 * 更多用系统分享（微博文字）。分享结果由 WXEntryActivity 和 BaseUIListener 处理
 */
public class ShareUtil implements View.OnClickListener {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	private Context context;
	private String title;
	private String desc;
	/**
	 * Only the system-share path uses this, as EXTRA_TEXT.
	 */
	private String sinaContent;
	private String url;
	/**
	 * Only the QQ and Qzone paths send the image; the WeChat message carries none.
	 */
	private String imgUrl;
	/** 1：只给能统计结果的微信、QQ分享（直币页） */
	private int type;
	private Dialog mDialog;

	public ShareUtil(Context context, String title, String desc, String sinaContent, String url, String imgUrl) {
		this(context, title, desc, sinaContent, url, imgUrl, 0);
	}

	public ShareUtil(Context context, String title, String desc, String sinaContent, String url, String imgUrl, int type) {
		this.context = context;
		this.title = title;
		this.desc = desc;
		this.sinaContent = sinaContent;
		this.url = url;
		this.imgUrl = imgUrl;
		this.type = type;
	}

	/**
	 * 弹出分享选择框
	 */
	public void showChooseDialog() {
		View view = View.inflate(context, R.layout.share_choose_dialog, null);
		view.findViewById(R.id.share_wechat).setOnClickListener(this);
		view.findViewById(R.id.share_wxcircle).setOnClickListener(this);
		view.findViewById(R.id.share_qq).setOnClickListener(this);
		view.findViewById(R.id.share_qzone).setOnClickListener(this);
		view.findViewById(R.id.share_more).setOnClickListener(this);
		view.findViewById(R.id.share_cancel).setOnClickListener(this);
		// With type 1 the system-share button is hidden, leaving only the WeChat and QQ targets.
		if (type == 1) {
			view.findViewById(R.id.share_more).setVisibility(View.GONE);
		}

		mDialog = new Dialog(context, R.style.BottomViewTheme_Defalut);
		mDialog.setCanceledOnTouchOutside(true);
		// requestFeature has to come before setContentView, or Android throws.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		Window wm = mDialog.getWindow();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		WindowManager.LayoutParams p = wm.getAttributes();
		// Spans the full screen width, sits at the bottom and slides in with BottomToTopAnim.
		p.width = displayMetrics.widthPixels;
		p.gravity = Gravity.BOTTOM;
		wm.setWindowAnimations(R.style.BottomToTopAnim);
		wm.setAttributes(p);
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// share_cancel has no case and only reaches the dismiss below.
		switch (v.getId()) {
			case R.id.share_wechat:
				shareToWeixin(SendMessageToWX.Req.WXSceneSession);
				break;
			case R.id.share_wxcircle:
				shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
				break;
			case R.id.share_qq:
				shareToQQ();
				break;
			case R.id.share_qzone:
				shareToQzone();
				break;
			case R.id.share_more:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, sinaContent);
				context.startActivity(Intent.createChooser(intent, "分享到"));
				break;
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * 微信网页分享
	 *
	 * @param scene 好友或朋友圈
	 */
	private void shareToWeixin(int scene) {
		IWXAPI api = WuerbaApplication.api;
		// If the API object is missing or WeChat is not installed, a toast is shown and no request
		// is sent.
		if (api == null || !api.isWXAppInstalled()) {
			Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time makes each request's transaction tag distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// The scene picks a friend chat or moments, as passed from onClick.
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * QQ好友，参数名同QQ SDK的QQShare
	 */
	private void shareToQQ() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", url);
		params.putString("imageUrl", imgUrl);
		params.putString("appName", "海南直聘");
		// A Tencent instance is created for each share, using the application context.
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
		// The cast requires the context to be an Activity.
		tencent.shareToQQ((Activity) context, params, new BaseUIListener(context));
	}

	/**
	 * QQ空间，参数名同QQ SDK的QzoneShare
	 */
	private void shareToQzone() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", url);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imgUrl);
		// Qzone takes image URLs as a list, so the single imgUrl is wrapped in one.
		params.putStringArrayList("imageUrl", imageUrls);
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
		tencent.shareToQzone((Activity) context, params, new BaseUIListener(context));
	}
}
