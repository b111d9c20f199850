/*
 * Removes WebView cache databases and cache folders by fixed names under the app's private
 * storage; any that do not exist are passed over quietly.
 */
package quq.missq.utils;

import java.io.File;

import android.content.Context;

/**
 * WebView 的缓存清理
 */
public class WebViewTool {

	/**
	 * 删除 WebView 的缓存数据库和缓存目录
	 */
	public static void clearWebViewCache(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		delete(new File(context.getCacheDir(), "webviewCache"));
		delete(new File(context.getFilesDir().getParentFile(), "app_webview/Cache"));
	}

	private static void delete(File file) {
		File[] items = file.listFiles();
		if (items != null) {
			for (File item : items) {
				// Children are deleted first because File.delete fails on a non-empty directory.
				delete(item);
			}
		}
		file.delete();
	}
}
