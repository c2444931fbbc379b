// Stand-in for EaseMob chat SDK 2.x's EMConversation: the messages between the logged-in user and one other user, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private String username;
	private EMConversationType type;
	private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());

	public EMConversation(String username) {
		this(username, EMConversationType.Chat);
	}

	public EMConversation(String username, EMConversationType type) {
		this.username = username;
		this.type = type;
	}

	/** 会话对方的用户名 */
	public String getUserName() {
		return username;
	}

	public EMConversationType getType() {
		return type;
	}

	/** 加入一条消息, 已有同一msgId的消息时不重复加入 */
	public void addMessage(EMMessage message) {
		synchronized (messages) {
			if (getMessage(message.getMsgId()) == null) {
				messages.add(message);
			}
		}
	}

	/** 内存里的全部消息(按加入的顺序) */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getMsgCount() {
		return messages.size();
	}

	/** 全部消息数, 消息都在内存里, 与getMsgCount相同 */
	public int getAllMsgCount() {
		return messages.size();
	}

	/** 消息都已在内存里, 没有更早的消息可加载 */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	/** 取第position条消息并标为已读 */
	public EMMessage getMessage(int position) {
		EMMessage message = messages.get(position);
		message.setUnread(false);
		return message;
	}

	public EMMessage getMessage(String msgId) {
		synchronized (messages) {
			for (EMMessage message : messages) {
				if (message.getMsgId().equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	public EMMessage getLastMessage() {
		synchronized (messages) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	public int getUnreadMsgCount() {
		int count = 0;
		synchronized (messages) {
			for (EMMessage message : messages) {
				if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
					count++;
				}
			}
		}
		return count;
	}

	public void markAllMessagesAsRead() {
		synchronized (messages) {
			for (EMMessage message : messages) {
				message.setUnread(false);
			}
		}
	}

	public void resetUnreadMsgCount() {
		markAllMessagesAsRead();
	}

	public void removeMessage(String msgId) {
		synchronized (messages) {
			EMMessage message = getMessage(msgId);
			if (message != null) {
				messages.remove(message);
			}
		}
	}

	public void clear() {
		messages.clear();
	}
}
