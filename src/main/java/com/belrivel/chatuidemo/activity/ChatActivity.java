/*
 * Shows and sends text messages in one chat-SDK conversation, identified by the userId extra. The
 * list adapter draws from a local list, which refresh refills from the SDK conversation on every
 * resume and after each send before scrolling to the newest message. The title shows the name
 * extra, or the userId when the name is empty.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.utils.MyToast;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：与userId的会话（环信），文字消息；标题栏右侧进入聊天信息
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private String toChatUsername;
	/**
	 * Backing list of the adapter; refresh clears and refills this same object, so the adapter
	 * never needs rebinding.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ArrayAdapter<EMMessage> adapter;
	private ListView listView;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.contacts_chat_title)).setText(TextUtils.isEmpty(name) ? toChatUsername : name);
		listView = (ListView) findViewById(R.id.contacts_chat_list);
		editText = (EditText) findViewById(R.id.contacts_chat_edit);
		adapter = new ArrayAdapter<EMMessage>(this, R.layout.contacts_chat_row, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.contacts_chat_row, parent, false);
				}
				EMMessage message = getItem(position);
				// Direction sets both the bubble color and the side: sent messages sit on the
				// right and received ones on the left. The gravity cast assumes the row root is a
				// LinearLayout.
				boolean send = message.direct == EMMessage.Direct.SEND;
				TextView text = (TextView) convertView.findViewById(R.id.contacts_chat_text);
				// Every row is treated as text; this cast assumes each message body is a
				// TextMessageBody.
				text.setText(((TextMessageBody) message.getBody()).getMessage());
				text.setBackgroundResource(send ? R.color.contacts_bubble_send : R.color.contacts_bubble_receive);
				((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		findViewById(R.id.contacts_chat_send).setOnClickListener(this);
		findViewById(R.id.contacts_chat_info).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_chat_send:
			String content = editText.getText().toString();
			// Only an exactly empty string is skipped; text made of spaces is not trimmed and is
			// sent.
			if (content.length() == 0) {
				break;
			}
			// Sending is asynchronous. A failure only shows the SDK's message as a toast, and the
			// input is cleared whether or not the send succeeds.
			EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername), new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String message) {
					MyToast.show(ChatActivity.this, message, Toast.LENGTH_SHORT);
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			editText.setText("");
			refresh();
			break;
		case R.id.contacts_chat_info:
			// The info screen gets the peer's username under the toChatUsername key, not under
			// userId.
			startActivity(new Intent(this, LiaoTianInfoActivity.class).putExtra("toChatUsername", toChatUsername));
			break;
		}
	}
}
