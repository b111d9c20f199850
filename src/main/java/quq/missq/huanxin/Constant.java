package quq.missq.huanxin;

/**
 * Constant常量类<br/>
 * 方便参数统一修正及调用
 * 
 */
public class Constant {
	/**
	 * 帐号在别处登录
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * 消息类型，视频通话
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**
	 * 消息类型，语音通话
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * 聊天内容，消息类型
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	/**
	 * Jid，新朋友
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**
	 * Jid，群组
	 */
	public static final String GROUP_USERNAME = "item_groups";
	/**
	 * Jid，聊天室
	 */
	public static final String CHAT_ROOM = "item_chatroom";
	/**
	 * Jid，群聊机器人
	 */
	public static final String CHAT_ROBOT = "item_robots";
}
