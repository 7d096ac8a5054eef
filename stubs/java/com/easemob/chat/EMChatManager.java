// Stand-in for com.easemob.chat.EMChatManager of the Easemob chat SDK 2.x (not served by any registry):
// the logged-in user's client of the in-memory EMChatServer. Callbacks run on the calling thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Any non-empty user name and password log in; the chat accounts are made outside the app. */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			if (callback != null) {
				callback.onError(-1005, "invalid user or password");
			}
			return;
		}
		EMChatServer.login(username, callback);
	}

	public void logout() {
		synchronized (EMChatServer.class) {
			EMChatServer.currentUser = null;
		}
	}

	public void logout(EMCallBack callback) {
		logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public String getCurrentUser() {
		return EMChatServer.currentUser;
	}

	/** Conversations are kept in memory: nothing to load. */
	public void loadAllConversations() {
	}

	/** The nick is shown to nobody here: only whether a user is logged in is told. */
	public boolean updateCurrentUserNick(String nick) {
		return EMChatServer.currentUser != null;
	}

	public void acceptInvitation(String username) throws EaseMobException {
		EMChatServer.acceptInvitation(user(), username);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		EMChatServer.refuseInvitation(user(), username);
	}

	/** The conversation of the logged-in user with {@code username} (made empty if there is none). */
	public EMConversation getConversation(String username) {
		return EMChatServer.conversation(EMChatServer.currentUser, username);
	}

	/** Empties the conversation with {@code username}; false if there was none. */
	public boolean clearConversation(String username) {
		synchronized (EMChatServer.class) {
			Map<String, EMConversation> map = EMChatServer.conversations.get(EMChatServer.currentUser);
			if (map == null || !map.containsKey(username)) {
				return false;
			}
			map.get(username).clear();
			return true;
		}
	}

	/** Sends a message made by EMMessage.createTxtSendMessage; it is kept in both users' conversations. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (EMChatServer.currentUser == null) {
			if (callback != null) {
				callback.onError(-1001, "not logged in");
			}
			return;
		}
		EMChatServer.deliver(message);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	static String user() throws EaseMobException {
		String user = EMChatServer.currentUser;
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}
}
