// Stand-in for ShareSDK (cn.sharesdk): a third-party platform. No sign-in to QQ, WeChat or Weibo
// can happen here: authorize() and showUser() report an error, unless ShareSDK.setAccount gave
// this platform an account, which then fills the PlatformDb and completes. share() completes
// without sending anything.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 2;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	/** What a share sends: a web page with title, text, link and picture. */
	public static class ShareParams {
		String title, text, titleUrl, url, imageUrl;
		int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	private String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	// userId, token, userName, userIcon, userGender
	String[] account;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** authorized before */
	public boolean isValid() {
		return db.token != null;
	}

	/**
	 * SSOSetting has no effect in this stub; in ShareSDK, true turns off sign-in through the
	 * installed client.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	/** account null: the signed-in user */
	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	/** Nothing is sent from here: the share completes at once. */
	public void share(ShareParams params) {
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	private void signIn(int action) {
		if (account == null) {
			listener.onError(this, action, new Throwable(name + ": no sign-in here"));
			return;
		}
		db.userId = account[0];
		db.token = account[1];
		db.userName = account[2];
		db.userIcon = account[3];
		db.userGender = account[4];
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("nickname", db.userName);
		res.put("icon", db.userIcon);
		res.put("gender", db.userGender);
		listener.onComplete(this, action, res);
	}
}
