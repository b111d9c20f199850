/*
 * Adds a seconds tier in front of StringUtils.friendly_time. An age of 0 to 59 seconds prints in
 * seconds, with 0 shown as 1; future, older or unparsable times fall through.
 */
package quq.missq.utils;

import java.util.Date;

/**
 * 评论用的友好时间：精确到秒，一分钟内为“n秒前”，其余同 StringUtils.friendly_time
 */
public class StringUtilsSec {

	public static String friendly_time(String sdate) {
		Date time = StringUtils.toDate(sdate);
		if (time != null) {
			long seconds = (System.currentTimeMillis() - time.getTime()) / 1000;
			if (seconds >= 0 && seconds < 60) {
				return Math.max(seconds, 1) + "秒前";
			}
		}
		return StringUtils.friendly_time(sdate);
	}
}
