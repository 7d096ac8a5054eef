// Stand-in for com.easemob.chat.EMMessage of the Easemob chat SDK 2.x (not served by any registry):
// a text message only.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	private String msgId;
	private String from;
	private String to;
	private MessageBody body;

	/** A text message from the logged-in user to {@code username}; send it with EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = new EMMessage();
		message.direct = Direct.SEND;
		message.msgId = UUID.randomUUID().toString();
		message.from = EMChatServer.currentUser;
		message.to = username;
		message.body = new TextMessageBody(content);
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	void setFrom(String from) {
		this.from = from;
	}

	EMMessage copyFor(Direct direct) {
		EMMessage copy = new EMMessage();
		copy.direct = direct;
		copy.msgId = msgId;
		copy.from = from;
		copy.to = to;
		copy.body = body;
		return copy;
	}
}
