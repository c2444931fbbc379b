// Stand-in for EaseMob chat SDK 2.x's EMChat: SDK init (keeps the app context for the chat files' paths) and the logged-in check.
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

public class EMChat {
	private static EMChat instance = new EMChat();

	private Context appContext;
	private boolean debugMode = false;
	private boolean autoLogin = true;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		PathUtil.getInstance().initDirs(appContext);
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	/** 是否有用户登录着 */
	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
