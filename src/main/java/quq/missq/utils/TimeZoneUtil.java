/*
 * Formats epoch milliseconds as month-day hour:minute in the device's default time zone.
 */
package quq.missq.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新“最后更新时间”的时间格式
 */
public class TimeZoneUtil {

	/** 毫秒时间 -> "MM-dd HH:mm"，本机时区 */
	public static String formatFreshDateTime(long time) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
