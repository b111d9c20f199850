// Stand-in for ShareSDK (cn.sharesdk): what a platform knows of its signed-in user.
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String token;
	String userName;
	String userIcon;
	String userGender;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}
}
