// Stand-in for ShareSDK (cn.sharesdk): the platforms, kept in this JVM. Nothing is sent anywhere.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	static {
		Platform[] all = { new QQ(), new QZone(), new Wechat(), new WechatMoments(), new SinaWeibo() };
		for (Platform p : all) {
			platforms.put(p.getName(), p);
		}
	}

	/**
	 * Empty in this stub, unlike ShareSDK, which sets the SDK up here; these platforms exist as
	 * soon as the class loads.
	 */
	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}

	public static void setPlatformDevInfo(String platformName, HashMap<String, Object> devInfo) {
	}

	public static Platform getPlatform(String platformName) {
		return platforms.get(platformName);
	}

	public static Platform getPlatform(Context context, String platformName) {
		return platforms.get(platformName);
	}

	/** For tests only: the account the platform's next sign-in gives. */
	public static void setAccount(String platformName, String userId, String token, String userName,
			String userIcon, String userGender) {
		platforms.get(platformName).account = new String[] { userId, token, userName, userIcon, userGender };
	}
}
