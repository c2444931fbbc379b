// Stand-in for Umeng push SDK's UTrack: message-click statistics; there is no statistics server, so it only logs.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static UTrack instance;

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null)
			instance = new UTrack();
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.d("UTrack", "msg click: " + (msg == null ? null : msg.msg_id));
	}
}
