/*
 * Static getters and setters over one private SharedPreferences store. Every call looks the store
 * up again from the given context, so any Context works.
 */
package quq.missq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import quq.missq.Constants;

/**
 * 存在 Constants.SP_NAME 里的键值
 */
public class SharePreUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, so the value is persisted when the call ends, at
		// the cost of disk I/O on the calling thread.
		sp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}
