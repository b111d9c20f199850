package quq.missq.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 是否含有汉字（基本区 \u4e00-\u9fa5） */
	public static boolean hasChinese(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return true;
			}
		}
		return false;
	}
}
