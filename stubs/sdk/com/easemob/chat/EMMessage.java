// Stand-in for EaseMob chat SDK 2.x's EMMessage: one chat message (type, from/to, body, attributes, status) of the in-process chat service.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private static long lastId = 0;

	public Status status = Status.CREATE;
	public Direct direct;
	public boolean isAcked = false;
	public boolean isDelivered = false;
	public int progress = 0;

	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId;
	private long msgTime;
	private String from;
	private String to;
	private MessageBody body;
	private boolean unread = false;
	private boolean listened = false;
	private Map<String, Object> attributes = new HashMap<String, Object>();

	EMMessage(Type type) {
		this.type = type;
		this.msgId = newMsgId();
		this.msgTime = System.currentTimeMillis();
	}

	private static synchronized String newMsgId() {
		long id = System.currentTimeMillis();
		if (id <= lastId) {
			id = lastId + 1;
		}
		lastId = id;
		return String.valueOf(id);
	}

	/**
	 * 创建一条发送的消息, 发送方为当前登录的用户
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/**
	 * 创建一条接收的消息(未读)
	 */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.RECEIVE;
		message.status = Status.SUCCESS;
		message.unread = true;
		message.to = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** the addressee's copy of a sent message */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type);
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.from = from;
		copy.to = to;
		copy.body = body;
		copy.chatType = chatType;
		copy.attributes.putAll(attributes);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		copy.unread = true;
		return copy;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/** 设置接收方 */
	public void setReceipt(String username) {
		this.to = username;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isListened() {
		return listened;
	}

	public void setListened(boolean listened) {
		this.listened = listened;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	/**
	 * @throws EaseMobException 没有设置该属性
	 */
	public String getStringAttribute(String key) {
		// These getters declare no throws clause, so EaseMobException must be unchecked in this
		// stub. In the real SDK it is a checked exception, and callers of the one-argument getters
		// have to catch it.
		if (!attributes.containsKey(key)) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		Object value = attributes.get(key);
		return value == null ? null : value.toString();
	}

	public String getStringAttribute(String key, String defaultValue) {
		return attributes.containsKey(key) ? getStringAttribute(key) : defaultValue;
	}

	/**
	 * @throws EaseMobException 没有设置该属性或不是整数
	 */
	public int getIntAttribute(String key) {
		Object value = attributes.get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			throw new EaseMobException("attribute " + key + " not found or not an int");
		}
	}

	public int getIntAttribute(String key, int defaultValue) {
		try {
			return getIntAttribute(key);
		} catch (EaseMobException e) {
			return defaultValue;
		}
	}

	/**
	 * @throws EaseMobException 没有设置该属性
	 */
	public boolean getBooleanAttribute(String key) {
		Object value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return Boolean.parseBoolean(value.toString());
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		return attributes.get(key) == null ? defaultValue : getBooleanAttribute(key);
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
	}
}
