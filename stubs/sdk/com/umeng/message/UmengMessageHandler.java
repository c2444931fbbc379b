// Stand-in for Umeng push SDK's UmengMessageHandler: the app overrides it to handle custom (non-notification) messages.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
