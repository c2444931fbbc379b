/*
 * Holds the chat SDK's one-time setup and the current user's login state. The user name, password
 * and two sync flags are persisted in the default SharedPreferences. The class is abstract, so a
 * subclass must be constructed, and the most recently constructed instance is the one getInstance
 * returns. onInit initialises the SDK, restores the flags, creates the notifier through the
 * overridable createNotifier, and starts a login when stored credentials exist and the SDK allows
 * auto-login. logout and reset clear the flags, the stored password and the notification.
 */
package hainan.com.cn.common.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import java.util.List;

/**
 * 环信SDK的初始化与登录状态。子类ChatHXSDKHelper加上app自己的联系人与消息处理。
 * 构造时即成为getInstance()返回的实例。
 */
public abstract class HXSDKHelper {
	private static final String PREF_USERNAME = "hx_username";
	private static final String PREF_PWD = "hx_pwd";
	private static final String PREF_CONTACT_SYNCED = "hx_contact_synced";
	private static final String PREF_BLACKLIST_SYNCED = "hx_blacklist_synced";

	/**
	 * Set by the constructor, not by getInstance, so it stays null until some subclass is
	 * constructed.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;
	protected HXNotifier notifier = null;
	private String hxId = null;
	private String password = null;
	private boolean sdkInited = false;
	private boolean isContactsSyncedWithServer = false;
	private boolean isBlackListSyncedWithServer = false;
	/**
	 * Makes notifyForRecevingEvents load conversations once per login. reset clears it.
	 */
	private boolean alreadyNotified = false;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 在Application的onCreate里调用一次。上次登录过（存有用户名和密码）时自动登录。
	 */
	public synchronized boolean onInit(Context context) {
		// A second call returns at once and keeps the context and notifier from the first call.
		if (sdkInited) {
			return true;
		}
		appContext = context;
		EMChat.getInstance().init(context);

		SharedPreferences pref = getPreferences();
		isContactsSyncedWithServer = pref.getBoolean(PREF_CONTACT_SYNCED, false);
		isBlackListSyncedWithServer = pref.getBoolean(PREF_BLACKLIST_SYNCED, false);

		notifier = createNotifier();
		notifier.init(appContext);

		String username = getHXId();
		String pwd = getPassword();
		// The login runs with no callback. A null stored value means there is nothing to resume;
		// logout, for example, sets the password to null.
		if (username != null && pwd != null && EMChat.getInstance().isAutoLogin()) {
			EMChatManager.getInstance().login(username, pwd, null);
		}
		sdkInited = true;
		return true;
	}

	protected HXNotifier createNotifier() {
		return new HXNotifier();
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public boolean isLogined() {
		return EMChat.getInstance().isLoggedIn();
	}

	public String getHXId() {
		// Read lazily from preferences on first use. Before onInit sets appContext, only the
		// in-memory value is returned.
		if (hxId == null && appContext != null) {
			hxId = getPreferences().getString(PREF_USERNAME, null);
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		if (appContext != null) {
			// commit writes synchronously, so the value is on disk when this returns.
			getPreferences().edit().putString(PREF_USERNAME, hxId).commit();
		}
	}

	public String getPassword() {
		if (password == null && appContext != null) {
			password = getPreferences().getString(PREF_PWD, null);
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		if (appContext != null) {
			getPreferences().edit().putString(PREF_PWD, password).commit();
		}
	}

	/**
	 * 退出登录：清掉密码与缓存，再退出SDK
	 */
	public void logout(final EMCallBack callback) {
		// The stored password is cleared before the SDK logout, so a restart will not auto-login
		// even if that logout reports an error.
		setPassword(null);
		reset();
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	/**
	 * 从服务器取黑名单（在子线程里）
	 */
	public void asyncFetchBlackListFromServer(final EMValueCallBack<List<String>> callback) {
		// Once the blacklist is marked synced, this returns without calling the callback at all.
		if (isBlackListSyncedWithServer) {
			return;
		}
		// The server call blocks, so it runs on a new thread, and both callback methods are
		// invoked on that thread, not the UI thread. Failures report code -1 with the exception
		// message.
		new Thread() {
			@Override
			public void run() {
				try {
					List<String> usernames = EMContactManager.getInstance().getBlackListUsernamesFromServer();
					if (callback != null) {
						callback.onSuccess(usernames);
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(-1, e.getMessage());
					}
				}
			}
		}.start();
	}

	/**
	 * Call this with the outcome of a blacklist fetch. Passing true makes later
	 * asyncFetchBlackListFromServer calls no-ops until reset.
	 */
	public void notifyBlackListSyncListener(boolean success) {
		isBlackListSyncedWithServer = success;
		if (appContext != null)
			getPreferences().edit().putBoolean(PREF_BLACKLIST_SYNCED, success).commit();
	}

	protected void notifyContactsSyncListener(boolean success) {
		isContactsSyncedWithServer = success;
		if (appContext != null)
			getPreferences().edit().putBoolean(PREF_CONTACT_SYNCED, success).commit();
	}

	public boolean isContactsSyncedWithServer() {
		return isContactsSyncedWithServer;
	}

	public boolean isBlackListSyncedWithServer() {
		return isBlackListSyncedWithServer;
	}

	/**
	 * 联系人同步后，通知SDK可以开始接收消息事件（只做一次）
	 */
	public synchronized void notifyForRecevingEvents() {
		if (alreadyNotified) {
			return;
		}
		EMChatManager.getInstance().loadAllConversations();
		alreadyNotified = true;
	}

	/**
	 * Restores the logged-out state: both sync flags go back to false in memory and in
	 * preferences, the receive guard is cleared and the notification is removed.
	 */
	protected void reset() {
		isContactsSyncedWithServer = false;
		isBlackListSyncedWithServer = false;
		alreadyNotified = false;
		if (appContext != null)
			getPreferences().edit().putBoolean(PREF_CONTACT_SYNCED, false)
				.putBoolean(PREF_BLACKLIST_SYNCED, false).commit();
		if (notifier != null) {
			notifier.reset();
		}
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
