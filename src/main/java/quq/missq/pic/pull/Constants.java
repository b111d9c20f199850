/*
 * Shared integer settings: a picture total, pictures per load, a handler message code and a
 * message delay.
 */
package quq.missq.pic.pull;

public class Constants {

	/**
	 * 图片总数
	 */
	public static final int PICTURE_TOTAL_COUNT = 10000;

	/**
	 * 每次加载图片的个数
	 */
	public static final int PICTURE_COUNT_PER_LOAD = 30;

	/**
	 * handler what
	 */
	public static final int HANDLER_WHAT = 1;

	/**
	 * 消息延迟
	 */
	public static final int MESSAGE_DELAY = 200;
}
