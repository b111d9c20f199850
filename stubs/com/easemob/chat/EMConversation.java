// Stand-in for the EaseMob chat SDK (com.easemob): one user's conversation with another user, in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private List<EMMessage> messages = new ArrayList<EMMessage>();

	void addMessage(EMMessage message) {
		messages.add(message);
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
