/*
 * Holds state for the whole process. At startup it records the instance, initialises the image
 * loader with the default configuration, builds display options cached in memory and on disk, and
 * initialises the chat SDK. The static fields let parts of the home screen reach the shared
 * sliding menu, tab group, menu list, view pager and two tab activities without holding references
 * to each other; each is null until its setter runs and lives as long as the process. The chat
 * account and album handler are instance fields, reached through getInstance().
 */
package quq.missq;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.belvania.slidemenu.SlidingMenu;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import quq.missq.beans.MenuApp;
import quq.missq.fragment.HomePhotoFragment;

/**
 * 应用入口：初始化图片加载和聊天，保存聊天帐号
 */
public class BelvaNiaApplication extends Application {

	/**
	 * Set in onCreate; getInstance() returns null until then.
	 */
	private static BelvaNiaApplication instance;

	// 启动页广告图的显示参数
	public static DisplayImageOptions pager_options;

	// 首页共用的侧滑菜单、tab 按钮组、菜单列表和首页 ViewPager
	private static SlidingMenu mySlidingMenu;
	private static RadioGroup radioGroup;
	private static List<MenuApp> mMenus;
	private static ViewPager quqHomeViewPager;
	// 首页的"我的关注"（ActivityQueenSubscribe）和"申请认证"（ActivityQueenGoddessIdentification）
	// tab，切回时调用它们的 onResume(true) 刷新
	private static BaseTabFragmentActivity mActivityQueenSubscribe;
	private static BaseTabFragmentActivity mActivityIdentification;

	// 相册列表的 handler，点开相册图片页后由图片页取回
	private HomePhotoFragment.MyHandler handler;

	// 聊天帐号（用户id）和密码
	private String userName;
	/**
	 * Kept in memory only and cleared together with userName by logout.
	 */
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must run before any screen displays an image through ImageLoader, which is why it is
		// done here.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Cached in memory and on disk, so repeated loads of the same image can be served from the
		// cache.
		pager_options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		// Initialised once per process, before any screen uses the chat manager.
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
		// The local account is cleared before the logout call, so it is gone whatever the outcome;
		// callback is passed to the chat SDK unchanged.
		userName = null;
		password = null;
		EMChatManager.getInstance().logout(callback);
	}

	public static SlidingMenu getMySlidingMenu() {
		return mySlidingMenu;
	}

	public static void setMySlidingMenu(SlidingMenu slidingMenu) {
		mySlidingMenu = slidingMenu;
	}

	public static RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public static void setRadioGroup(RadioGroup group) {
		radioGroup = group;
	}

	public static List<MenuApp> getmMenus() {
		return mMenus;
	}

	public static void setmMenus(List<MenuApp> menus) {
		mMenus = menus;
	}

	public static ViewPager getQuqHomeViewPager() {
		return quqHomeViewPager;
	}

	public static void setQuqHomeViewPager(ViewPager viewPager) {
		quqHomeViewPager = viewPager;
	}

	public static BaseTabFragmentActivity getmActivityQueenSubscribe() {
		return mActivityQueenSubscribe;
	}

	public static void setmActivityQueenSubscribe(BaseTabFragmentActivity activity) {
		mActivityQueenSubscribe = activity;
	}

	public static BaseTabFragmentActivity getmActivityIdentification() {
		return mActivityIdentification;
	}

	public static void setmActivityIdentification(BaseTabFragmentActivity activity) {
		mActivityIdentification = activity;
	}

	public HomePhotoFragment.MyHandler getHandler() {
		return handler;
	}

	public void setHandler(HomePhotoFragment.MyHandler handler) {
		this.handler = handler;
	}
}
