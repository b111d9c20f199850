/*
 * Shows one conversation with the user whose id arrives as the userId extra, and sends typed text
 * to them. initData looks up the conversation once, and MessageAdapter reads its message list live
 * on every call, so after a send or a receive only refresh() is needed to notify the adapter and
 * scroll to the last row. A high-priority receiver catches this partner's new messages and stops
 * them from going further.
 */
package quq.missq.huanxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.utils.AppUtils;

/**
 * 私信：和 extras 里 userId（环信用户名）那个人的会话，发文字给他
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	private ListView chat_list;
	private EditText et_chat_content;
	private Button btn_chat_send;

	/** 对方的环信用户名（即用户 id） */
	private String toChatUsername;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private NewMessageBroadcastReceiver receiver;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat;
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		chat_list = (ListView) findViewById(R.id.chat_list);
		et_chat_content = (EditText) findViewById(R.id.et_chat_content);
		btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
		btn_chat_send.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("username"));
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		chat_list.setAdapter(adapter);
		// Scrolls to the newest message; an empty conversation gives position -1 here.
		chat_list.setSelection(adapter.getCount() - 1);

		// 比首页的接收者（优先级 3）先收到，对方发来的消息在这里显示
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// The priority puts this receiver ahead of lower-priority ones for the same ordered
		// broadcast, which abortBroadcast depends on.
		filter.setPriority(5);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		case R.id.btn_chat_send:
			// The text is trimmed before the check, so input made only of spaces counts as empty
			// and is not sent.
			String content = et_chat_content.getText().toString().trim();
			if (content.length() == 0) {
				showToast(R.string.chat_empty);
				return;
			}
			sendText(content);
			break;
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		// The message is addressed to the partner's id. MessageAdapter later compares getTo() with
		// that same id to decide which side a row belongs on.
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The callback is marshalled to the UI thread before touching views. Input is
				// cleared only on success, so a failed text stays in the box for another try.
				runOnUiThread(new Runnable() {
					public void run() {
						et_chat_content.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						showToast(R.string.chat_send_fail);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		chat_list.setSelection(adapter.getCount() - 1);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 别人发来的留给首页处理
			if (!toChatUsername.equals(intent.getStringExtra("from"))) {
				return;
			}
			// This stops lower-priority receivers from also handling the message, then re-reads
			// the conversation's messages.
			abortBroadcast();
			refresh();
		}
	}

	/** 会话里的消息：自己发的靠右，对方的靠左 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ChatActivity.this, R.layout.row_chat_message, null);
			}
			EMMessage message = getItem(position);
			TextView tv_chat_text = (TextView) convertView.findViewById(R.id.tv_chat_text);
			// Every message body is cast to TextMessageBody, so the list holds text messages only.
			tv_chat_text.setText(((TextMessageBody) message.getBody()).getMessage());
			// A row counts as mine when the message was addressed to the partner. For example, a
			// sent text with getTo() equal to toChatUsername sits right on home_bubble_me, while a
			// received one sits left on the grey background.
			boolean mine = toChatUsername.equals(message.getTo());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			tv_chat_text.setBackgroundResource(mine ? R.color.home_bubble_me : R.color.color_f5f5f5);
			return convertView;
		}
	}
}
