package com.belrivel.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belrivel.chatuidemo.db.UserDao;
import com.belrivel.chatuidemo.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.Map;

/**
 * 环信（聊天）帮助类：当前聊天账号、密码、内存中的好友列表
 */
public class DemoHXSDKHelper {

	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	private Context appContext;

	private Map<String, User> contactList;

	public void onInit(Context context) {
		appContext = context;
		// the chat listeners (contacts: invitations) are set on the chat stand-in here, once the context is known
	}

	/**
	 * 内存中的好友list，未加载时从db读取
	 */
	public Map<String, User> getContactList() {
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
		setPassword(null);
		contactList = null;
		EMChatManager.getInstance().logout(callback);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
