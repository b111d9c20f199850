/*
 * Offers a digit check, removal of whitespace and cutting text at its first line break.
 */
package quq.missq.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

	/**
	 * 判断是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){
		// Empty text returns true. Any Unicode digit counts, so "-1" and "1.5" fail.
		for (int i = str.length();--i>=0;){   
		  if (!Character.isDigit(str.charAt(i))){
		    return false;
		  }
		}
		return true;
	}
	
	/**
	 * 去除字符串中的空格、回车、换行符、制表符  
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {  
        String dest = "";  
        // Null input yields an empty string.
        if (str != null) {  
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
            Matcher m = p.matcher(str);  
            dest = m.replaceAll("");  
        }  
        return dest;  
    }
	
	/**
	 * 去除换行之后的文字
	 * @param str
	 * @return
	 */
	public static String replaceLine(String str){
		String dest = str;
		int idx = str == null ? -1 : str.indexOf("\n");
		// A newline at index 0 leaves the text whole; "ab\ncd" becomes "ab".
		if(str!=null && idx>0){
			dest = str.substring(0, idx);
		}
		return dest;
	}
}
