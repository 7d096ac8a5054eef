// Stand-in for com.easemob.chat.EMConversation of the Easemob chat SDK 2.x (not served by any registry):
// the messages between the logged-in user and one other user, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		synchronized (EMChatServer.class) {
			return new ArrayList<EMMessage>(messages);
		}
	}

	/** Adds a message unless one with the same id is there already. */
	public void addMessage(EMMessage message) {
		synchronized (EMChatServer.class) {
			for (EMMessage m : messages) {
				if (m.getMsgId().equals(message.getMsgId())) {
					return;
				}
			}
			messages.add(message);
		}
	}

	void clear() {
		synchronized (EMChatServer.class) {
			messages.clear();
		}
	}
}
