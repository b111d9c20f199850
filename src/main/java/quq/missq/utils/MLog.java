/*
 * Logs at error level to logcat in debug builds only; the one-argument form uses the fixed tag,
 * and a null message prints as "null".
 */
package quq.missq.utils;

import android.util.Log;

import quq.missq.BuildConfig;

/**
 * 调试日志：只在 BuildConfig.DEBUG 时写到 logcat
 */
public class MLog {

	private static final String TAG = "MissQ";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
