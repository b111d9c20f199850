/*
 * Collects static helpers used across the app: blank checks, network checks that may show a toast,
 * cache cleanup, a double-press exit timer, a quiet-hours test for push messages, and small
 * parsers for file names, numbers and attachment images.
 */
package quq.missq.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import quq.missq.R;
import quq.missq.beans.Attach;
import quq.missq.config.GloabConfig;
import quq.missq.config.StringConfig;

/**
 *一些公共的工具
 */
public class Tool {
	public Tool(){}

	/**
	 * 判断返回回来的值是否可用
	 */
	public static boolean isStringDataNull(String checkData) {
		// 返回值为“” null 则获取数据错误
		if ("".equals(checkData) || checkData== null || "null".equals(checkData) || checkData == null) {

			// Empty, null and the text "null" count as missing; whitespace-only text such as " "
			// does not.
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 判断两个字符串是否相同
	 */
	public static boolean isTwoStringEqual(String aString,String bString){
		// aString must not be null; a null bString gives false.
		if(aString.equals(bString) || bString == aString){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isObjectDataNull(Object checkData) {
		// 返回值为“” null 则获取数据错误
		if ("".equals(checkData) || checkData == null) {

			// Only null or an empty String counts as missing; an empty collection does not.
			return true;
		}else{
			return false;
		}
	}

	public static void SystemOut(String string){
	}

	public static void SystemTwoOut(String string,String string2){
	}

	public static String trim(String str){
		if(str==null||str.trim().equals("")) return "";
		return str.trim();
	}


	/**
	 * 判断手机是否连接网络
	 */
	public static boolean isInternet(Context activity) {
		ConnectivityManager mConnectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// No active network, or one that is not available, means offline; otherwise the result is
		// whether that network is connected.
		if (info == null || !info.isAvailable()) {
			return false;
		} else {
			return info.isConnected();
		}
	}
	
	/**
	 * 根据网络连接判断
	 */
	public static boolean netIsOk(Context activity){
		if (!Tool.isInternet(activity)){
			ToastUtils.showToast(activity,activity.getString(R.string.network_unavailable));
			return false;
		}
		return true;
	}

	/**
	 * 发送 msg
	 */
	public static void SendMessage(Handler handler,int what){
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 判断是否是图片
	 */
	public static boolean isPic(String name){
		// Takes the text after the last dot. With no dot the whole name is used, so "png" alone
		// returns true. "A.JPG" passes after lowercasing; "x.jpeg" does not.
		String geShi = name.substring(name.lastIndexOf('.')+1, (name.length()));
		geShi = geShi.toLowerCase();
		if("gif".equals(geShi) || "png".equals(geShi) || "jpg".equals(geShi) || "bmp".equals(geShi)){
			return true;
		}
		return false;
	}
	public static String getFinallyUrl(String url) {
		if(isStringDataNull(url)) {
			return "";
		}

		// A URL that already has "?" gets DEFAULT_URL_INDEX1 appended; any other URL gets
		// DEFAULT_URL_INDEX.
		if (url.contains("?")) {
			return url + GloabConfig.DEFAULT_URL_INDEX1;
		} else {
			return url + GloabConfig.DEFAULT_URL_INDEX;
		}
	}


	/**
	 * 清除 app 缓存
	 * */
	public static void cleanAllCache(Context context) {
		cleanExternalCache(context);
		cleanFiles(context);
		cleanInternalCache(context);
	}

	/**
	 * 清除 external 缓存内容
	 * */
	public static void cleanExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 清除用户存储的数据
	 * */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Files are deleted and subdirectories are recursed into, but no directory itself is
			// removed.
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					deleteFilesByDirectory(item);
				} else {
					item.delete();
				}
			}
		}
	}
	
	
	/**
	 * 退出
	 */
	public static long ExitApp(Activity activity,long exitTime){
		// The caller must keep the returned time and pass it back on the next call. A first press
		// at time T returns T; a second press before T + 2000 ms finishes the activity.
		if((System.currentTimeMillis() - exitTime) > 2000){//System.currentTimeMillis()无论何时调用，肯定大于2000
			ToastUtils.showToast(activity,activity.getString(R.string.AgainToExit));
			exitTime = System.currentTimeMillis();
		}else{
			activity.finish();
		}
		return exitTime;
	}

	
	//根据catid获取type_id
		public static String getType(int catid) {
			String back = StringConfig.RICHANG_STRING;
			// Only 7 maps to YINGHUA_STRING; 0 to 6 and any other id fall back to RICHANG_STRING.
			switch (catid) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				back = StringConfig.RICHANG_STRING;
				break;
			case 7:
				back = StringConfig.YINGHUA_STRING;
				break;
			}
			return back;
		}

	/**
	 * 判断是否合法的文件名
	 */
	public static boolean isNiceFileName(String content) {
		// Needs a dot with text on both sides. The name may itself contain dots and slashes, so
		// "a.b.txt" and "dir/a.txt" match, while "a{1}.txt" fails.
		return content.matches("[^<>\\*\\?\\|\"\\{\\}]+\\.[^/\\\\<>*?|\"]+");
	}
	/*
	 * 设置信息推送接收方式，如果设置了拒收，则所有拉去推送类型的休息并不对用户进行提示
	 */
	public static boolean isCanReciveMessage(Context context){
		boolean isCan = true;
		// An unset value defaults to 2; values outside 0 to 2 also leave isCan true.
		int type = SharePreUtils.getInt(context, "Setting_notify_type", 2);//0:拒收 1：夜间拒收 2：正常接收
		switch (type) {
		case 0:
			isCan = false;
			break;
		case 1:
			if(checkTime()){
				isCan = false;
			}else {
				isCan = true;
			}
			break;
		case 2:
			isCan = true;
			break;
		default:
			break;
		}
		return isCan;
	}
	
	public static boolean checkTime(){
		boolean isInTime = false;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(new Date());
		int h2 = cal1.get(Calendar.HOUR_OF_DAY);
		// Quiet hours run from 22:00 to 06:59 device time: hour 23 gives true, hour 7 gives false.
		if(h2>=22 || h2<7){
			isInTime = true;
		}
		return isInTime;
	}
	
	/*
	 * 判断是否是数字组成
	 */
	public static boolean isNumber(String number){
		boolean flag = true;
		try {
			// Accepts an optional sign, so "-12" is true. "", "1.5", null and values beyond the
			// long range give false.
			Long.valueOf(number);
		} catch (NumberFormatException e) {
			flag = false;
		}
		return flag;
	}

    /**
     * 没有预览图则取原图
     * @param mAttach
     * @return
     */
    public static String backAttachImage(Attach mAttach){
        if(Tool.isObjectDataNull(mAttach)){
            return "";
        }
        // A missing preview falls back to the original image.
        if(Tool.isStringDataNull(mAttach.getPreview())){
            return mAttach.getOrigin();
        }
        return mAttach.getPreview();
    }
}
