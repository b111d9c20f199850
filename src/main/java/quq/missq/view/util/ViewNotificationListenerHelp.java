/*
 * Keeps a process-wide set of registered views and pushes one shown/hidden flag to all of them at
 * once; isNotificaitonViewShow works out that flag from two stored counters.
 */
package quq.missq.view.util;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import quq.missq.Constants;
import quq.missq.utils.SharePreUtils;

/**
 * 首页各 tab 标题栏上的新消息提示：登记的页面一起显示或隐藏。
 * 页面在创建时 addListener(this)，页面销毁后自动不再登记。
 */
public class ViewNotificationListenerHelp {

	/**
	 * Weak keys let a registered page be garbage-collected without removing itself, and it drops
	 * out of the set once unreachable. Adding the same listener twice keeps one entry.
	 */
	private static final Set<ViewNotificationListener> listeners = Collections
			.newSetFromMap(new WeakHashMap<ViewNotificationListener, Boolean>());

	public static void addListener(ViewNotificationListener listener) {
		listeners.add(listener);
	}

	/**
	 * 有新动态或新粉丝（FansTool 累计的数目）时要显示提示
	 */
	public static boolean isNotificaitonViewShow(Context context) {
		// A counter that was never stored reads as 0, so with neither saved nothing is shown.
		return SharePreUtils.getInt(context, Constants.FEED_NUMBER, 0) > 0
				|| SharePreUtils.getInt(context, Constants.FANS_NUMBER, 0) > 0;
	}

	public static void changeVisibility(boolean isShow) {
		for (ViewNotificationListener listener : listeners) {
			listener.setNotificationVisiable(isShow);
		}
	}
}
