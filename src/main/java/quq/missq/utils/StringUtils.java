/*
 * Turns server timestamps into relative text and detects Han characters. friendly_time parses
 * through toDate, which returns null for null or unparsable input. It then compares calendar days
 * through day, which truncates a millisecond time to local midnight.
 */
package quq.missq.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具：友好时间、是否含中文
 */
public class StringUtils {

	/** 服务器时间格式 */
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 服务器时间 "yyyy-MM-dd HH:mm:ss" 变成友好时间：今天的为“n分钟前”“n小时前”，
	 * 之后为“昨天”“前天”“n天前”（一个月内），再早的为日期 "yyyy-MM-dd"。
	 * 不是这个格式的（比如已经是友好时间）原样返回。
	 */
	public static String friendly_time(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return sdate;
		}
		long now = System.currentTimeMillis();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Days are counted between midnights, not as 24-hour spans: a post at 23:50 yesterday seen
		// at 00:10 today counts as 1 and shows 昨天, though only 20 minutes passed.
		int days = (int) ((day(now) - day(time.getTime())) / 86400000L);
		if (days <= 0) {
			// Example: a post at 09:00 seen at 11:30 is 150 minutes old and shows 150/60 = 2
			// hours. The floor of 1 turns anything under a minute into 1.
			long minutes = Math.max((now - time.getTime()) / 60000, 1);
			return minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days < 31) {
			return days + "天前";
		}
		return day.format(time);
	}

	/** 是否含有汉字 */
	public static boolean hasChinese(String str) {
		for (int i = 0; i < str.length(); i++) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(str.charAt(i));
			if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
				return true;
			}
		}
		return false;
	}

	static Date toDate(String sdate) {
		if (sdate == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 本机时区里那一天零点的毫秒数 */
	private static long day(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
