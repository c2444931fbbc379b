// Stand-in for Umeng push SDK's PushAgent: keeps the settings and handlers it is given (no push server);
// getRegistrationId gives one id per install (made once, kept in the app's preferences).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;

	private Context mContext;
	private boolean debugMode = false;
	private boolean enabled = false;
	private int notificationPlayVibrate = 0;
	private int notificationPlaySound = 0;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent(context);
		return instance;
	}

	public void onAppStart() {
	}

	/**
	 * This stub only sets a flag, while the Umeng SDK's enable also registers the device for push.
	 */
	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	/** 1 开启, 2 关闭 */
	public void setNotificationPlayVibrate(int vibrate) {
		notificationPlayVibrate = vibrate;
	}

	public int getNotificationPlayVibrate() {
		return notificationPlayVibrate;
	}

	/** 1 开启, 2 关闭 */
	public void setNotificationPlaySound(int sound) {
		notificationPlaySound = sound;
	}

	public int getNotificationPlaySound() {
		return notificationPlaySound;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}

	/** 设备的推送id, 每次安装一个 */
	public synchronized String getRegistrationId() {
		// The Umeng SDK returns the token its push service issued, which is empty before
		// registration, while this stub makes a random id instead.
		SharedPreferences sp = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
