package com.belrivel.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.domain.InviteMessage;
import com.belrivel.chatuidemo.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请消息表, one database per logged-in (HX) user.
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_GROUP_ID = "groupid";
	public static final String COLUMN_NAME_GROUP_Name = "groupname";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_STATUS = "status";

	private SQLiteOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = new SQLiteOpenHelper(context, DemoApplication.getInstance().getUserName() + "_invite.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ COLUMN_NAME_FROM + " TEXT, " + COLUMN_NAME_GROUP_ID + " TEXT, " + COLUMN_NAME_GROUP_Name + " TEXT, "
						+ COLUMN_NAME_REASON + " TEXT, " + COLUMN_NAME_STATUS + " INTEGER, " + COLUMN_NAME_TIME + " INTEGER)");
			}
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 保存message
	 * @return the row id
	 */
	public synchronized int saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		values.put(COLUMN_NAME_GROUP_ID, message.getGroupId());
		values.put(COLUMN_NAME_GROUP_Name, message.getGroupName());
		values.put(COLUMN_NAME_REASON, message.getReason());
		values.put(COLUMN_NAME_TIME, message.getTime());
		values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
		int id = (int) dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		message.setId(id);
		dbHelper.close();
		return id;
	}

	/**
	 * 更新message
	 */
	public synchronized void updateMessage(int msgId, ContentValues values) {
		dbHelper.getWritableDatabase().update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[] { String.valueOf(msgId) });
		dbHelper.close();
	}

	/**
	 * 获取messges, newest first
	 */
	public synchronized List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, COLUMN_NAME_ID + " desc");
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
			msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
			msg.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_ID)));
			msg.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_Name)));
			msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
			msg.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
			msg.setStatus(InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
			msgs.add(msg);
		}
		cursor.close();
		dbHelper.close();
		return msgs;
	}

	/**
	 * 删除某人的好友邀请 (a newer one replaces it)
	 */
	public synchronized void deleteMessage(String from) {
		dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ? AND " + COLUMN_NAME_GROUP_ID + " IS NULL", new String[] { from });
		dbHelper.close();
	}
}
