/*
 * Registers the app with ShareSDK, then configures four share platforms by filling one HashMap and
 * passing it to setPlatformDevInfo once per platform. initSDK runs first, with the app key.
 */
package quq.missq.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareUtils {


	/**
	 * 分享sdk初始化
	 * 
	 * @param context
	 * */
	public static void initShareSDK(Context context) {
		// 注册分享sdk
		ShareSDK.initSDK(context, ShareConfig.APPKEY);

		// 各平台共用同一个map，先前放入的键会保留到后面的平台
		HashMap<String, Object> devInfoMap = new HashMap<String, Object>();
		// Keys set for WeChat moments: AppId, AppSecret, Enable, BypassApproval and
		// ShareByAppClient.
		devInfoMap.put("AppId", ShareConfig.APPID_CIRCLE_FRIEND);
		devInfoMap.put("AppSecret", ShareConfig.APPSECRET_CIRCLE_FRIEND);
		devInfoMap.put("Enable", ShareConfig.ENABLE_CIRCLE_FRIEND);
		devInfoMap.put("BypassApproval",
				ShareConfig.BYPASSAPPROVAL_CIRCLE_FRIEND);
		devInfoMap.put("ShareByAppClient", ShareConfig.ENABLE_USER_CLIENT);
		// 微信朋友圈信息
		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, devInfoMap);

		// AppSecret is not set again, so the WeChat friends call still carries the moments secret.
		devInfoMap.put("AppId", ShareConfig.APPID_WXFRIEND);
		devInfoMap.put("Enable", ShareConfig.ENABLE_WXFRIEND);
		devInfoMap.put("BypassApproval", ShareConfig.BYPASSAPPROVAL_WXFRIEND);
		devInfoMap
				.put("ShareByAppClient", ShareConfig.ENABLE_USER_CLIENT);
		// 微信好友信息
		ShareSDK.setPlatformDevInfo(Wechat.NAME, devInfoMap);

		// BypassApproval and AppSecret are not overwritten here, so QQ is configured with the
		// values left from the WeChat calls.
		devInfoMap.put("AppId", ShareConfig.APPID_QQFRIEND);
		devInfoMap.put("AppKey", ShareConfig.APPKEY_QQFRIEND);
		devInfoMap.put("Enable", ShareConfig.ENABLE_QQFRIEND);
		devInfoMap.put("ShareByAppClient", ShareConfig.ENABLE_USER_CLIENT);
		// QQ信息
		ShareSDK.setPlatformDevInfo(QQ.NAME, devInfoMap);

		// From here QZone gets its own AppId, AppKey, Enable and BypassApproval; ShareByAppClient
		// is put twice with the same value.
		devInfoMap.put("AppId", ShareConfig.APPID_QZONE);
		devInfoMap.put("AppKey", ShareConfig.APPKEY_QZONE);
		devInfoMap.put("ShareByAppClient", ShareConfig.ENABLE_USER_CLIENT);
		devInfoMap.put("Enable", ShareConfig.ENABLE_QZONE);
		devInfoMap.put("BypassApproval", ShareConfig.BYPASSAPPROVAL_QZONE);
		devInfoMap.put("ShareByAppClient", ShareConfig.ENABLE_USER_CLIENT);
		// QQ空间信息
		ShareSDK.setPlatformDevInfo(QZone.NAME, devInfoMap);

		// Repeats the same QZone values and registration.
		devInfoMap.put("AppId", ShareConfig.APPID_QZONE);
		devInfoMap.put("AppKey", ShareConfig.APPKEY_QZONE);
		devInfoMap.put("ShareByAppClient", ShareConfig.ENABLE_USER_CLIENT);
		devInfoMap.put("Enable", ShareConfig.ENABLE_QZONE);
		devInfoMap.put("BypassApproval", ShareConfig.BYPASSAPPROVAL_QZONE);
		devInfoMap.put("ShareByAppClient", ShareConfig.ENABLE_USER_CLIENT);
		// QQ空间信息
		ShareSDK.setPlatformDevInfo(QZone.NAME, devInfoMap);
	}
}
