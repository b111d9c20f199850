/*
 * Shows toasts. show keeps the last toast in a static field and cancels it before showing the next
 * one, while the Must variants create independent toasts that can stack.
 */
package quq.missq.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * showToast / showLongToast 共用一个 Toast，新提示替换旧的；showToastMust 每次都新弹一个
 */
public class ToastUtils {

	private static Toast toast;

	public static void showToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void showToastMust(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMust(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 必须让用户看到的提示，显示时间长一些
	 */
	public static void showNotificationMust(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	private static void show(Context context, String msg, int duration) {
		if (toast != null) {
			// Cancelling first makes a new message replace the old one at once instead of queueing
			// behind it.
			toast.cancel();
		}
		// Uses the application context because the toast lives on in a static field, so that field
		// holds no Activity.
		toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		toast.show();
	}
}
