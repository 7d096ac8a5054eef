// Stand-in for com.easemob.chat.EMGroup of the Easemob chat SDK 2.x (not served by any registry).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String owner;
	private final String description;
	private final boolean membersOnly;
	final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String owner, String description, boolean membersOnly) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.description = description;
		this.membersOnly = membersOnly;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public String getDescription() {
		return description;
	}

	/** True when joining needs the owner's acceptance of an application. */
	public boolean isMembersOnly() {
		return membersOnly;
	}

	public List<String> getMembers() {
		synchronized (EMChatServer.class) {
			return new ArrayList<String>(members);
		}
	}
}
