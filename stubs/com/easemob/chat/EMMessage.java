// Stand-in for the EaseMob chat SDK (com.easemob): a chat message (text or command), kept in memory.
package com.easemob.chat;

import java.util.HashMap;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	String msgId;
	String from;
	String to;
	private Type type;
	private MessageBody body;
	private HashMap<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		// This stub sets neither msgId nor from, whereas the SDK's createSendMessage gives the
		// message a new id and the signed-in user as sender.
		return new EMMessage(type);
	}

	/** the user name the message goes to */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	// 没有群聊，只有单聊
	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public String getTo() {
		return to;
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("no attribute " + key);
		}
		return value;
	}

	// Messages live in this JVM's EMChatManager, so a parcel carries only the id.
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgId);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		public EMMessage createFromParcel(Parcel in) {
			return EMChatManager.getInstance().getMessage(in.readString());
		}

		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
