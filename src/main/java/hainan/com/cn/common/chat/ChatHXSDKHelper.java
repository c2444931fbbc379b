/*
 * Extends HXSDKHelper with app behaviour: an in-memory contact map loaded lazily through UserDao,
 * a list of activities pushed as open chat screens, and a chat event listener. New and offline
 * messages go to the notifier only while that list is empty. A lifecycle callback removes every
 * paused activity from the list, so a chat screen must push itself again each time it returns to
 * the front. reset also drops the contact cache.
 */
package hainan.com.cn.common.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * app对环信SDK的使用：联系人（内存+本地库）、前台聊天界面、新消息提示
 */
public class ChatHXSDKHelper extends HXSDKHelper {

	/** 内存中的好友列表 */
	private Map<String, User> contactList;

	/** 打开着的聊天界面，有聊天界面时由界面自己处理新消息 */
	private List<Activity> activityList = new ArrayList<Activity>();

	private EMEventListener eventListener = null;

	@Override
	public synchronized boolean onInit(Context context) {
		boolean inited = super.onInit(context);
		// eventListener is null only before the first initEventListener call just below, so the
		// lifecycle callback is registered once even if onInit runs again.
		if (eventListener == null) {
			((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityPaused(Activity activity) {
					// Any paused activity is removed, whether or not it was pushed; removing one
					// that is absent does nothing.
					activityList.remove(activity);
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
				}
			});
		}
		initEventListener();
		return inited;
	}

	/**
	 * 没有聊天界面在时，收到的新消息在通知栏提示
	 */
	protected void initEventListener() {
		if (eventListener != null) {
			return;
		}
		eventListener = new EMEventListener() {

			@Override
			public void onEvent(EMNotifierEvent event) {
				// Events whose data is not an EMMessage are ignored.
				if (!(event.getData() instanceof EMMessage)) {
					return;
				}
				EMMessage message = (EMMessage) event.getData();
				switch (event.getEvent()) {
				case EventNewMessage:
				case EventOfflineMessage:
					// While a pushed chat screen is listed, no notification is raised.
					if (!hasChatActivity()) {
						getNotifier().onNewMsg(message);
					}
					break;
				default:
					break;
				}
			}
		};
		// Only the new-message and offline-message events are registered, matching the two cases
		// handled above.
		EMChatManager.getInstance().registerEventListener(eventListener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage });
	}

	/**
	 * 聊天界面回到前台时调用
	 */
	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			// New entries go to the front; a screen already listed is not added twice.
			activityList.add(0, activity);
		}
	}

	private boolean hasChatActivity() {
		return !activityList.isEmpty();
	}

	/**
	 * 获取内存中好友，内存中没有时从本地库读
	 */
	public Map<String, User> getContactList() {
		// Loads from the local store only when a chat id exists and no map is cached; otherwise
		// the cached value, possibly null, is returned.
		if (getHXId() != null && contactList == null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	/**
	 * 设置好友到内存中
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
		// Listeners are told true for a non-null map and false for null.
		notifyContactsSyncListener(contactList != null);
	}

	@Override
	protected void reset() {
		super.reset();
		// Dropping the cache makes the next getContactList reload through UserDao.
		contactList = null;
	}
}
