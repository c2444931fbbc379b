// Stand-in for EaseMob chat SDK 2.x's EMChatManager: an in-process chat service, no network.
// Every user's conversations are kept in memory; a sent message is stored with its addressee and a copy
// (unread) reaches the addressee's side. Event listeners and send callbacks are called on the main looper.
// A test can hand the logged-in user a message from someone else: createSendMessage, setFrom(other),
// setReceipt(current user), sendMessage.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();

	private String currentUser;
	private String currentUserNick;
	private EMChatOptions chatOptions = new EMChatOptions();
	/** 用户名 -> (对方用户名 -> 会话) */
	private final Map<String, Hashtable<String, EMConversation>> allUsersConversations = new HashMap<String, Hashtable<String, EMConversation>>();
	/** listener -> 关注的事件, null表示全部 */
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	/**
	 * 登录: 设置当前用户. 没有账号服务器, 用户名和密码不为空即可
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.trim().length() == 0) {
			if (callback != null)
				callback.onError(-1, "用户名不能为空");
			return;
		}
		if (password == null || password.length() == 0) {
			if (callback != null)
				callback.onError(-1, "密码不能为空");
			return;
		}
		List<EMConnectionListener> listeners;
		synchronized (this) {
			currentUser = key(username);
			conversationsOf(currentUser);
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		// Here onSuccess and then each onConnected run synchronously on the caller's thread before
		// login returns. The real SDK logs in asynchronously and calls back on a thread of its
		// own.
		if (callback != null)
			callback.onSuccess();
		for (EMConnectionListener listener : listeners) {
			listener.onConnected();
		}
	}

	public synchronized void logout() {
		currentUser = null;
		currentUserNick = null;
	}

	public void logout(EMCallBack callback) {
		logout();
		if (callback != null)
			callback.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null)
			return false;
		currentUserNick = nick;
		return true;
	}

	public synchronized String getCurrentUserNick() {
		return currentUserNick;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener))
			connectionListeners.add(listener);
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** 注册所有事件的listener */
	public synchronized void registerEventListener(EMEventListener listener) {
		eventListeners.put(listener, null);
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.put(listener, new ArrayList<EMNotifierEvent.Event>(Arrays.asList(events)));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	/** 会话都在内存里, 无需加载 */
	public void loadAllConversations() {
	}

	/** 当前用户的全部会话(对方用户名 -> 会话) */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	public EMConversation getConversation(String username) {
		return getConversationByType(username, EMConversation.EMConversationType.Chat);
	}

	/** 取当前用户与username的会话, 没有时新建 */
	public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		return conversationOf(currentUser, username, type);
	}

	/** 清空与username的聊天记录 */
	public synchronized boolean clearConversation(String username) {
		EMConversation conversation = conversationsOf(currentUser).get(key(username));
		if (conversation == null)
			return false;
		conversation.clear();
		return true;
	}

	/** 删除与username的会话 */
	public synchronized boolean deleteConversation(String username) {
		return conversationsOf(currentUser).remove(key(username)) != null;
	}

	/** 当前用户的未读消息数 */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null)
				return message;
		}
		return null;
	}

	public void setMessageListened(EMMessage message) {
		message.setListened(true);
	}

	public void sendMessage(EMMessage message) {
		sendMessage(message, null);
	}

	/**
	 * 发送消息: 存入发送方与接收方的会话, 给接收方一份未读的副本.
	 * 接收方是当前用户时, listener收到EventNewMessage; 发送方是当前用户时收到EventDeliveryAck.
	 * callback在主线程回调
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		String from;
		String to;
		String error = null;
		synchronized (this) {
			if (message.getFrom() == null)
				message.setFrom(currentUser);
			from = key(message.getFrom());
			to = key(message.getTo());
			message.status = EMMessage.Status.INPROGRESS;
			if (from == null) {
				error = "not logged in";
			} else if (to == null || to.length() == 0) {
				error = "no receiver";
			} else if (message.getBody() instanceof FileMessageBody
					&& !new File(((FileMessageBody) message.getBody()).getLocalUrl() + "").exists()) {
				error = "file not exist";
			}
			if (error == null) {
				conversationOf(from, to, EMConversation.EMConversationType.Chat).addMessage(message);
				EMMessage copy = message.copyForReceiver();
				conversationOf(to, from, EMConversation.EMConversationType.Chat).addMessage(copy);
				message.isDelivered = true;
				message.status = EMMessage.Status.SUCCESS;
				if (to.equals(currentUser))
					notifyEvent(EMNotifierEvent.Event.EventNewMessage, copy);
				if (from.equals(currentUser))
					notifyEvent(EMNotifierEvent.Event.EventDeliveryAck, message);
			} else {
				message.status = EMMessage.Status.FAIL;
			}
		}
		// The callback always reaches the main looper here, after the message is already stored.
		// The real SDK sends in the background and calls this callback on one of its own threads.
		if (callback != null) {
			final String errorMsg = error;
			post(new Runnable() {
				@Override
				public void run() {
					if (errorMsg == null) {
						callback.onProgress(100, null);
						callback.onSuccess();
					} else {
						callback.onError(-1, errorMsg);
					}
				}
			});
		}
	}

	/**
	 * 已读回执: 发送方那份消息标为isAcked, 发送方是当前用户时listener收到EventReadAck
	 */
	public synchronized void ackMessageRead(String username, String msgId) {
		String from = key(username);
		if (from == null || currentUser == null)
			return;
		EMConversation conversation = conversationsOf(from).get(currentUser);
		EMMessage message = conversation == null ? null : conversation.getMessage(msgId);
		if (message != null && !message.isAcked) {
			message.isAcked = true;
			if (from.equals(currentUser))
				notifyEvent(EMNotifierEvent.Event.EventReadAck, message);
		}
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		String owner = user == null ? "" : user;
		Hashtable<String, EMConversation> conversations = allUsersConversations.get(owner);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			allUsersConversations.put(owner, conversations);
		}
		return conversations;
	}

	private EMConversation conversationOf(String owner, String username, EMConversation.EMConversationType type) {
		Hashtable<String, EMConversation> conversations = conversationsOf(owner);
		String name = key(username);
		EMConversation conversation = conversations.get(name);
		if (conversation == null) {
			conversation = new EMConversation(name, type);
			conversations.put(name, conversation);
		}
		return conversation;
	}

	/** 用户名不分大小写 */
	private static String key(String username) {
		return username == null ? null : username.trim().toLowerCase();
	}

	private void notifyEvent(EMNotifierEvent.Event event, Object data) {
		final EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
			if (entry.getValue() == null || entry.getValue().contains(event)) {
				final EMEventListener listener = entry.getKey();
				post(new Runnable() {
					@Override
					public void run() {
						listener.onEvent(notifierEvent);
					}
				});
			}
		}
	}

	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
