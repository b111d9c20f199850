// Stand-in for the EaseMob chat SDK (com.easemob): the body of a command (pass-through) message.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	// 自定义action, read directly by the receivers
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
