// Stand-in for the EaseMob chat SDK (com.easemob): the body of a text message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
