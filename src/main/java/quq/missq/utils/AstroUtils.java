/*
 * Maps a birth month and day to a zodiac sign name.
 */
package quq.missq.utils;

public class AstroUtils {

	// 每月里下一个星座开始的日子
	private static final int[] DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/**
	 * 星座，month 为 1 到 12
	 */
	public static String star(int month, int day) {
		// Before the cutoff day the month's own sign is used, otherwise the next; e.g. month 1 day
		// 25 gives STARS[1]. The thirteenth entry covers late December.
		return day < DAYS[month - 1] ? STARS[month - 1] : STARS[month];
	}
}
