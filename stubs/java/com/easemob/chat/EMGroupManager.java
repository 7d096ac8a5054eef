// Stand-in for com.easemob.chat.EMGroupManager of the Easemob chat SDK 2.x (not served by any registry):
// groups of the in-memory EMChatServer (made by EMChatServer.createGroup).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Groups are kept in memory: nothing to load. */
	public void loadAllGroups() {
	}

	/** The groups the logged-in user is a member of. */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		String user = EMChatManager.user();
		List<EMGroup> list = new ArrayList<EMGroup>();
		synchronized (EMChatServer.class) {
			for (EMGroup group : EMChatServer.groups.values()) {
				if (group.members.contains(user)) {
					list.add(group);
				}
			}
		}
		return list;
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (EMChatServer.class) {
			EMGroup group = EMChatServer.groups.get(groupId);
			if (group == null) {
				throw new EaseMobException("group not found: " + groupId);
			}
			return group;
		}
	}

	/** Joins a group that is not members-only. */
	public void joinGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.user();
		EMGroup group = getGroupFromServer(groupId);
		synchronized (EMChatServer.class) {
			if (group.isMembersOnly()) {
				throw new EaseMobException("members only group: apply to join");
			}
			if (!group.members.contains(user)) {
				group.members.add(user);
			}
		}
	}

	/** Asks the owner of a members-only group to let the logged-in user in. */
	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		String user = EMChatManager.user();
		getGroupFromServer(groupId);
		synchronized (EMChatServer.class) {
			Map<String, String> map = EMChatServer.applications.get(groupId);
			if (map == null) {
				map = new LinkedHashMap<String, String>();
				EMChatServer.applications.put(groupId, map);
			}
			map.put(user, reason);
		}
	}

	/** The owner (the logged-in user) lets {@code username} into the group. */
	public void acceptApplication(String username, String groupId) throws EaseMobException {
		String user = EMChatManager.user();
		EMGroup group = getGroupFromServer(groupId);
		synchronized (EMChatServer.class) {
			if (!user.equals(group.getOwner())) {
				throw new EaseMobException("only the owner can accept an application");
			}
			Map<String, String> map = EMChatServer.applications.get(groupId);
			if (map != null) {
				map.remove(username);
			}
			if (!group.members.contains(username)) {
				group.members.add(username);
			}
		}
	}

	/** The owner (the logged-in user) turns down the application of {@code username}. */
	public void declineApplication(String username, String groupId, String reason) throws EaseMobException {
		String user = EMChatManager.user();
		EMGroup group = getGroupFromServer(groupId);
		synchronized (EMChatServer.class) {
			if (!user.equals(group.getOwner())) {
				throw new EaseMobException("only the owner can decline an application");
			}
			Map<String, String> map = EMChatServer.applications.get(groupId);
			if (map != null) {
				map.remove(username);
			}
		}
	}
}
