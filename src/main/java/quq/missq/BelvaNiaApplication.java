package quq.missq;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载和聊天，保存聊天帐号
 */
public class BelvaNiaApplication extends Application {

	private static BelvaNiaApplication instance;

	// 启动页广告图的显示参数
	public static DisplayImageOptions pager_options;

	// 聊天帐号（用户id）和密码
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		pager_options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		EMChat.getInstance().init(this);
	}

	public static BelvaNiaApplication getInstance() {
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 退出聊天帐号
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		userName = null;
		password = null;
		EMChatManager.getInstance().logout(callback);
	}
}
