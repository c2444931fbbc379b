// Stand-in for Tencent QQ SDK's Tencent: QQ and Qzone shares. No QQ app is behind it: without the QQ package on the
// phone the listener gets onError; with it, nothing is shared and the listener gets onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private String appId;
	private Context mContext;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		mContext = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public String getAppId() {
		return appId;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// The params bundle is ignored here, unlike the real SDK, which builds the share from it.
		share(activity, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, listener);
	}

	private void share(Activity activity, IUiListener listener) {
		if (listener == null)
			return;
		Context context = activity != null ? activity : mContext;
		boolean installed;
		try {
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		if (installed) {
			listener.onCancel();
		} else {
			listener.onError(new UiError(-6, "没有安装QQ", "QQ is not installed"));
		}
	}
}
