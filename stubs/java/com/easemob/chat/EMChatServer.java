// Part of the stand-in for the Easemob chat SDK 2.x (not served by any registry). Not an SDK class:
// the in-memory chat service that the stand-in's managers talk to. Its public static methods are
// what the other users' clients would do (invite, accept, send a message, create a group); only a
// test calls them. Whatever reaches the logged-in user is handed to the listeners set on
// EMContactManager at once, on the calling thread; what reaches a user who is not logged in is
// handed on at that user's next login.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatServer {
	static String currentUser;
	static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	static final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();
	/** invited user -> (inviting user -> reason) */
	static final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	/** user -> invitations not yet handed to that user's listener */
	static final Map<String, List<String[]>> undelivered = new HashMap<String, List<String[]>>();
	static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	/** group id -> (applicant -> reason) */
	static final Map<String, Map<String, String>> applications = new HashMap<String, Map<String, String>>();
	/** owner -> (other user -> conversation) */
	static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private static int nextGroupId = 1;

	/** User {@code from} asks {@code to} to be a contact. */
	public static void addContact(String from, String to, String reason) {
		synchronized (EMChatServer.class) {
			invitationsTo(to).put(from, reason);
			if (!to.equals(currentUser)) {
				list(undelivered, to).add(new String[] { from, reason });
				return;
			}
		}
		EMContactListener listener = EMContactManager.getInstance().contactListener;
		if (listener != null) {
			listener.onContactInvited(from, reason);
		}
	}

	/** User {@code by} accepts the invitation of {@code from}: both become contacts. */
	public static void acceptInvitation(String by, String from) {
		synchronized (EMChatServer.class) {
			invitationsTo(by).remove(from);
			contactsOf(by).add(from);
			contactsOf(from).add(by);
			if (!from.equals(currentUser)) {
				return;
			}
		}
		EMContactListener listener = EMContactManager.getInstance().contactListener;
		if (listener != null) {
			listener.onContactAgreed(by);
			listener.onContactAdded(single(by));
		}
	}

	/** User {@code by} refuses the invitation of {@code from}. */
	public static void refuseInvitation(String by, String from) {
		synchronized (EMChatServer.class) {
			invitationsTo(by).remove(from);
			if (!from.equals(currentUser)) {
				return;
			}
		}
		EMContactListener listener = EMContactManager.getInstance().contactListener;
		if (listener != null) {
			listener.onContactRefused(by);
		}
	}

	/** User {@code by} deletes contact {@code other}. */
	public static void deleteContact(String by, String other) {
		synchronized (EMChatServer.class) {
			contactsOf(by).remove(other);
			contactsOf(other).remove(by);
			if (!other.equals(currentUser)) {
				return;
			}
		}
		EMContactListener listener = EMContactManager.getInstance().contactListener;
		if (listener != null) {
			listener.onContactDeleted(single(by));
		}
	}

	/** User {@code from} sends a text message to {@code to}; it lands in both users' conversations. */
	public static synchronized EMMessage sendTextMessage(String from, String to, String text) {
		EMMessage message = EMMessage.createTxtSendMessage(text, to);
		message.setFrom(from);
		deliver(message);
		return message;
	}

	/** Creates a group owned by {@code owner}, who is its first member. */
	public static synchronized EMGroup createGroup(String owner, String groupName, String description,
			boolean membersOnly) {
		EMGroup group = new EMGroup(String.valueOf(nextGroupId++), groupName, owner, description, membersOnly);
		groups.put(group.getGroupId(), group);
		return group;
	}

	/** The invitations {@code to} has not answered: inviting user -> reason. */
	public static synchronized Map<String, String> getInvitations(String to) {
		return new LinkedHashMap<String, String>(invitationsTo(to));
	}

	/** The applications to join a group not yet accepted: applicant -> reason. */
	public static synchronized Map<String, String> getApplications(String groupId) {
		Map<String, String> map = applications.get(groupId);
		return map == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(map);
	}

	public static synchronized List<String> getContacts(String user) {
		return new ArrayList<String>(contactsOf(user));
	}

	/** Logs the user in, tells the callback, then hands over the invitations sent while offline. */
	static void login(String user, EMCallBack callback) {
		List<String[]> pending;
		synchronized (EMChatServer.class) {
			currentUser = user;
			pending = undelivered.remove(user);
		}
		if (callback != null) {
			callback.onSuccess();
		}
		EMContactListener listener = EMContactManager.getInstance().contactListener;
		if (pending != null && listener != null) {
			for (String[] invitation : pending) {
				listener.onContactInvited(invitation[0], invitation[1]);
			}
		}
	}

	static synchronized void deliver(EMMessage message) {
		String from = message.getFrom();
		String to = message.getTo();
		conversation(from, to).addMessage(message);
		EMMessage copy = message.copyFor(EMMessage.Direct.RECEIVE);
		conversation(to, from).addMessage(copy);
	}

	static synchronized EMConversation conversation(String owner, String other) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		EMConversation conversation = map.get(other);
		if (conversation == null) {
			conversation = new EMConversation();
			map.put(other, conversation);
		}
		return conversation;
	}

	static Set<String> contactsOf(String user) {
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}

	static Map<String, String> invitationsTo(String user) {
		Map<String, String> map = invitations.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			invitations.put(user, map);
		}
		return map;
	}

	static <T> List<T> list(Map<String, List<T>> map, String key) {
		List<T> list = map.get(key);
		if (list == null) {
			list = new ArrayList<T>();
			map.put(key, list);
		}
		return list;
	}

	private static List<String> single(String user) {
		List<String> list = new ArrayList<String>();
		list.add(user);
		return list;
	}
}
