package com.belrivel.chatuidemo.domain;

/**
 * 好友邀请/加群申请消息, stored by db.InviteMessgeDao.
 */
public class InviteMessage {
	private int id;
	private String from;
	private long time;
	private String reason;
	private InviteMesageStatus status;
	private String groupId;
	private String groupName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public InviteMesageStatus getStatus() {
		return status;
	}
	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Stored by ordinal: keep the order.
	 */
	public enum InviteMesageStatus {
		/** 对方同意了我的好友请求 */
		BEAGREED,
		/** 对方请求加我为好友 */
		BEINVITEED,
		/** 对方申请加入群 */
		BEAPPLYED,
		/** 我同意了 */
		AGREED,
		/** 我拒绝了 */
		REFUSED
	}
}
