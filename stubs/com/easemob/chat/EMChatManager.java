// Stand-in for the EaseMob chat SDK (com.easemob): a small chat service kept in memory in this JVM.
// An account is made by its first login; later logins must give the same password. A message sent
// goes into the sender's and the receiver's conversations; the receiver gets it (a broadcast through
// EMChat) when it is logged in, at once or at its next login.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.Intent;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
	private static final String CMD_MESSAGE_ACTION = "com.easemob.chat.CMD_MESSAGE";

	private static EMChatManager instance = new EMChatManager();

	private HashMap<String, String> passwords = new HashMap<String, String>();
	private HashMap<String, String> nicks = new HashMap<String, String>();
	// owner -> (other user -> conversation)
	private HashMap<String, HashMap<String, EMConversation>> conversations = new HashMap<String, HashMap<String, EMConversation>>();
	private HashMap<String, EMMessage> messages = new HashMap<String, EMMessage>();
	// messages not yet handed to their receiver, by receiver
	private HashMap<String, List<EMMessage>> undelivered = new HashMap<String, List<EMMessage>>();
	private String currentUser;
	private int lastId;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Callbacks run at once on the caller's thread in this stub, unlike EaseMob, which calls them
	 * from its own threads.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		String known = passwords.get(userName);
		if (known != null && !known.equals(password)) {
			callback.onError(-1, "wrong password");
			return;
		}
		passwords.put(userName, password);
		currentUser = userName;
		callback.onSuccess();
		List<EMMessage> list = undelivered.remove(userName);
		if (list != null) {
			for (EMMessage message : list) {
				deliver(message);
			}
		}
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	public String getCmdMessageBroadcastAction() {
		return CMD_MESSAGE_ACTION;
	}

	public EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	/** the logged-in user's conversation with userName */
	public EMConversation getConversation(String userName) {
		return conversation(currentUser, userName);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			callback.onError(-2, "not logged in");
			return;
		}
		message.msgId = String.valueOf(++lastId);
		message.from = currentUser;
		messages.put(message.msgId, message);
		// 透传消息不进会话
		if (message.getType() == EMMessage.Type.TXT) {
			conversation(message.from, message.to).addMessage(message);
			conversation(message.to, message.from).addMessage(message);
		}
		callback.onSuccess();
		if (message.to.equals(currentUser)) {
			deliver(message);
		} else {
			List<EMMessage> list = undelivered.get(message.to);
			if (list == null) {
				list = new ArrayList<EMMessage>();
				undelivered.put(message.to, list);
			}
			list.add(message);
		}
	}

	private EMConversation conversation(String owner, String userName) {
		HashMap<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		EMConversation c = map.get(userName);
		if (c == null) {
			c = new EMConversation();
			map.put(userName, c);
		}
		return c;
	}

	private void deliver(EMMessage message) {
		Intent intent;
		if (message.getType() == EMMessage.Type.CMD) {
			intent = new Intent(CMD_MESSAGE_ACTION);
			intent.putExtra("message", message);
		} else {
			intent = new Intent(NEW_MESSAGE_ACTION);
			intent.putExtra("from", message.from);
		}
		intent.putExtra("msgid", message.msgId);
		EMChat.getInstance().broadcast(intent);
	}
}
