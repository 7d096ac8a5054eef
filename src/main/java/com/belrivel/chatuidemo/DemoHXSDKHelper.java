/*
 * Keeps the chat login state: the chat username and password sit in default shared preferences,
 * and a lazily loaded contact map sits in memory. onInit must run first, because it saves the
 * context used for preferences and databases. It also registers a contact listener that stores
 * invites and acceptances and keeps the map in step with additions and deletions.
 */
package com.belrivel.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belrivel.chatuidemo.db.InviteMessgeDao;
import com.belrivel.chatuidemo.db.UserDao;
import com.belrivel.chatuidemo.domain.InviteMessage;
import com.belrivel.chatuidemo.domain.InviteMessage.InviteMesageStatus;
import com.belrivel.chatuidemo.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;

import java.util.List;
import java.util.Map;

/**
 * 环信（聊天）帮助类：当前聊天账号、密码、内存中的好友列表
 */
public class DemoHXSDKHelper {

	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	private Context appContext;

	/**
	 * null means the contacts are not loaded yet. setContactList holds the map as given, so later
	 * changes made by its owner show through here.
	 */
	private Map<String, User> contactList;

	public void onInit(Context context) {
		appContext = context;
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			// 好友请求：存入InviteMessgeDao，消息通知里同意或拒绝（同一人的旧请求被替换）
			public void onContactInvited(String username, String reason) {
				new InviteMessgeDao(appContext).deleteMessage(username);
				saveInviteMessage(username, reason, InviteMesageStatus.BEINVITEED);
			}

			public void onContactAgreed(String username) {
				saveInviteMessage(username, null, InviteMesageStatus.BEAGREED);
			}

			// A refusal is ignored: nothing is stored.
			public void onContactRefused(String username) {
			}

			// Each added user goes into the map with only a username set, replacing any existing
			// entry under that name; nothing is written to the database here.
			public void onContactAdded(List<String> usernameList) {
				for (String username : usernameList) {
					User user = new User();
					user.setUsername(username);
					getContactList().put(username, user);
				}
			}

			public void onContactDeleted(List<String> usernameList) {
				for (String username : usernameList) {
					getContactList().remove(username);
				}
			}
		});
	}

	/**
	 * Each message is stamped with the current wall-clock millis.
	 */
	private void saveInviteMessage(String username, String reason, InviteMesageStatus status) {
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		msg.setReason(reason);
		msg.setStatus(status);
		new InviteMessgeDao(appContext).saveMessage(msg);
	}

	/**
	 * 内存中的好友list，未加载时从db读取
	 */
	public Map<String, User> getContactList() {
		// Loads from the database only when a chat username is stored and nothing is cached yet.
		// Without a stored username it returns the current field, which is null unless
		// setContactList filled it.
		if (getHXId() != null && contactList == null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return prefs().getString(PREF_USERNAME, null);
	}

	public void setHXId(String hxId) {
		prefs().edit().putString(PREF_USERNAME, hxId).commit();
	}

	public void setPassword(String password) {
		prefs().edit().putString(PREF_PWD, password).commit();
	}

	/**
	 * 退出聊天服务器，清空内存中的好友
	 */
	public void logout(final EMCallBack callback) {
		// Putting null removes the password preference. The username stays, so getHXId still
		// returns it after logout.
		setPassword(null);
		// With the cache cleared, the next getContactList call reloads contacts from the database.
		contactList = null;
		EMChatManager.getInstance().logout(callback);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
