// Stand-in for Umeng push SDK's UmengNotificationClickHandler: on a notification click, handleMessage calls
// openActivity (after_open "go_activity") or dealWithCustomAction ("go_custom"), which the app overrides.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		// go_app and go_url are ignored here.
		if ("go_activity".equals(msg.after_open)) {
			openActivity(context, msg);
		} else if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		}
	}

	public void openActivity(Context context, UMessage msg) {
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
