/*
 * Persists the logged-in user as a Gson JSON string under one preferences key. An empty or absent
 * value means no user; logOut writes that value and getUser maps it to null.
 */
package quq.missq.utils;

import android.content.Context;

import com.google.gson.Gson;

import quq.missq.beans.UserBean;

/**
 * 已登录的用户，以 JSON 存在本机
 */
public class UserTools {

	private static final String KEY_USER = "user";

	public static void saveUser(Context context, UserBean.User user) {
		SharePreUtils.putString(context, KEY_USER, new Gson().toJson(user));
	}

	/**
	 * 没登录时返回 null
	 */
	public static UserBean.User getUser(Context context) {
		String json = SharePreUtils.getString(context, KEY_USER, "");
		if ("".equals(json)) {
			return null;
		}
		return new Gson().fromJson(json, UserBean.User.class);
	}

	public static void logOut(Context context) {
		SharePreUtils.putString(context, KEY_USER, "");
	}
}
