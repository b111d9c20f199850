/*
 * Static helpers for device and app information and for the slide transition between screens.
 */
package quq.missq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import quq.missq.R;

public class AppUtils {

	/**
	 * 设备号；读不到（没有权限或新系统不给）时为 ""
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return imei == null ? "" : imei;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package lookup fails.
			return "";
		}
	}

	/**
	 * 切换页面的动画：0 进入（从右滑入），1 返回（向右滑出）
	 */
	public static void setAcitiityAnimation(Activity activity, int type) {
		if (type == 0) {
			activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else {
			activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}
}
