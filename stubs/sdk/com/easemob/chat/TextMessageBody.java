// Stand-in for EaseMob chat SDK 2.x's TextMessageBody: a text message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
