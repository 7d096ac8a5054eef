// Stand-in for com.easemob.chat.EMContactManager of the Easemob chat SDK 2.x (not served by any registry):
// the logged-in user's contacts and blacklist in the in-memory EMChatServer.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	/** Told of invitations and contact changes that reach the logged-in user. */
	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return EMChatServer.getContacts(EMChatManager.user());
	}

	/** Sends {@code username} an invitation to be a contact. */
	public void addContact(String username, String reason) throws EaseMobException {
		EMChatServer.addContact(EMChatManager.user(), username, reason);
	}

	public void deleteContact(String username) throws EaseMobException {
		EMChatServer.deleteContact(EMChatManager.user(), username);
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return getBlackList(EMChatManager.user());
	}

	/** The blacklist last saved with saveBlackList (empty when logged out). */
	public List<String> getBlackListUsernames() {
		return getBlackList(EMChatServer.currentUser);
	}

	public void saveBlackList(List<String> blackList) {
		synchronized (EMChatServer.class) {
			if (EMChatServer.currentUser != null) {
				EMChatServer.blackLists.put(EMChatServer.currentUser, new ArrayList<String>(blackList));
			}
		}
	}

	private List<String> getBlackList(String user) {
		synchronized (EMChatServer.class) {
			List<String> list = EMChatServer.blackLists.get(user);
			return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		}
	}
}
