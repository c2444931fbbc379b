// Stand-in for Baidu map SDK's SDKInitializer: no map service here, it only keeps the app context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		return appContext;
	}
}
