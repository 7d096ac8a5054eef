/*
 * Lists stored friend invites and lets the user accept or refuse them. The adapter gets the invite
 * list from the database once, in onCreate, and calls back here through two interfaces. load
 * fetches a requester's profile by username when the adapter has none, and accept or refuse act on
 * one invite. Acceptance takes two steps: the app server must confirm with state 1 before the
 * adapter carries out the acceptance.
 */
package com.belrivel.chatuidemo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.UserBean;
import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.NewFriendsMsgAdapter;
import com.belrivel.chatuidemo.api.URLs;
import com.belrivel.chatuidemo.api.UserInfoInteface;
import com.belrivel.chatuidemo.db.InviteMessgeDao;
import com.belrivel.chatuidemo.domain.InviteMessage;
import com.belrivel.chatuidemo.utils.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知：好友申请（由DemoHXSDKHelper的联系人监听存入InviteMessgeDao），同意或拒绝
 */
public class ChatHistoryActivity extends BaseActivity implements NewFriendsMsgAdapter.Loaddata, NewFriendsMsgAdapter.AcceptFriendListener {
	private NewFriendsMsgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		ListView listView = (ListView) findViewById(R.id.contacts_invite_list);
		adapter = new NewFriendsMsgAdapter(this, R.layout.row_invite_msg, new InviteMessgeDao(this).getMessagesList(), this, this);
		listView.setAdapter(adapter);
	}

	/**
	 * 本地没有申请人的资料：从服务器取（UserInfoInteface缓存），再刷新列表
	 */
	@Override
	public void load(final String username, TextView name, ImageView imghead) {
		// No retries and a 5 second timeout. Only success is handled; after it the whole list is
		// redrawn, rather than the passed name and head views being set directly.
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.get(URLs.json_userphoneinfo + "?username=" + username, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				new UserInfoInteface(ChatHistoryActivity.this).parseData(t, username);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 同意：先告诉服务器（json_friend_agree），成功后在环信同意
	 */
	@Override
	public void acceptFriend(final TextView status, final TextView userStateNo, UserBean uinfo, final InviteMessage msg) {
		// to_id falls back to an empty string when no profile is available for the requester.
		AjaxParams params = new AjaxParams();
		params.put("uid", DemoApplication.getInstance().getUserID() + "");
		params.put("to_id", uinfo == null ? "" : uinfo.getId());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(50000);
		finalHttp.post(URLs.json_friend_agree, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MyToast.show(ChatHistoryActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(String t) {
				// state stays 0 when the body is not JSON. For example, a body of {"state":1}
				// accepts the invite, while {"state":2}, a missing state or a malformed body shows
				// Agree_with_failure followed by the raw response.
				int state = 0;
				try {
					state = new JSONObject(t).optInt("state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (state == 1) {
					adapter.acceptInvitation(status, userStateNo, msg);
				} else {
					MyToast.show(ChatHistoryActivity.this, getResources().getString(R.string.Agree_with_failure) + t, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	public void refuseFriend(TextView status, TextView userStateNo, UserBean uinfo, InviteMessage msg) {
		// Refusal makes no server call and goes straight to the adapter.
		adapter.refuseInvitation(status, userStateNo, msg);
	}
}
