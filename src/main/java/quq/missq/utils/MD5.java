/*
 * Returns the MD5 hex digest of a string's UTF-8 bytes; any failure, including null input, is
 * rethrown as RuntimeException.
 */
package quq.missq.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字符串（UTF-8）的 MD5，32 位小写十六进制
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing 0x100 forces three hex digits, so substring(1) keeps the leading zero:
				// 0x0a gives 10a, then 0a.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
