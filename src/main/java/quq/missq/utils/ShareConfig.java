/*
 * Holds the ShareSDK app key and the per-platform settings for WeChat moments, WeChat friends, QQ
 * and QZone. The flags are the strings "true" and "false", not booleans, and ShareUtils puts them
 * straight into the ShareSDK device-info map as values.
 */
package quq.missq.utils;

/**
 *
 * 分享sdk配置文件
 */

public class ShareConfig {
	// 分享sdkAPPKey
	public static final String APPKEY = "YOUR_SHARESDK_APPKEY";
	// 微信朋友圈
	public static final String APPID_CIRCLE_FRIEND = "YOUR_WECHAT_APPID";
	public static final String APPSECRET_CIRCLE_FRIEND = "YOUR_WECHAT_APPSECRET";
	/**
	 * Sent under the BypassApproval key for WeChat moments.
	 */
	public static final String BYPASSAPPROVAL_CIRCLE_FRIEND = "false";
	public static final String ENABLE_CIRCLE_FRIEND = "true";

	// 微信好友
	public static final String APPID_WXFRIEND = "YOUR_WECHAT_APPID";
	public static final String APPSECRET_WXFRIEND = "YOUR_WECHAT_APPSECRET";
	public static final String BYPASSAPPROVAL_WXFRIEND = "false";
	public static final String ENABLE_WXFRIEND = "true";
	// qq
	public static final String APPID_QQFRIEND = "YOUR_QQ_APPID";
	/**
	 * Sent under the AppKey key for QQ; QZone uses APPKEY_QZONE.
	 */
	public static final String APPKEY_QQFRIEND = "YOUR_QQ_APPKEY";
	public static final String BYPASSAPPROVAL_QQFRIEND = "false";
	public static final String ENABLE_QQFRIEND = "true";
	// 通过客户端分享
	public static final String ENABLE_USER_CLIENT = "true";
    // qq空间
	public static final String APPID_QZONE = "YOUR_QQ_APPID";
	public static final String APPKEY_QZONE = "YOUR_QQ_APPKEY";
	public static final String BYPASSAPPROVAL_QZONE = "false";
	public static final String ENABLE_QZONE = "true";
	public static final String SHAREBYAPPCLIENT_QZONE = "true";
}
