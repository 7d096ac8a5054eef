// Stand-in for com.easemob.chat.EMGroupInfo of the Easemob chat SDK 2.x (not served by any registry).
package com.easemob.chat;

import java.io.Serializable;

public class EMGroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String groupId;
	private final String groupName;

	public EMGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
