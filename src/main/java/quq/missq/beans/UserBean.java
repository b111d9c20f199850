package quq.missq.beans;

import java.io.Serializable;

/**
 * 登录、注册返回的用户
 */
public class UserBean extends BaseBean {

	private User data;

	public User getData() {
		return data;
	}

	public static class User implements Serializable {
		private int id;
		private String nkname;
		private String name;
		private int gender;
		private String avatar;
		private String avatar80;
		private String background;
		private String acc_token;
		private String password;
		private String schoolName;
		private String birthday;
		private String astro;
		private String height;
		private String enroll;
		private String signature;
		private int namePrivacy;
		private int birthdayPrivacy;
		/** 1: 第三方登录的帐号 */
		private int isThird;

		public int getIsThird() {
			return isThird;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getNkname() {
			return nkname;
		}

		public void setNkname(String nkname) {
			this.nkname = nkname;
		}

		public String getName() {
			return name;
		}

		public int getGender() {
			return gender;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getAvatar80() {
			return avatar80;
		}

		public String getBackground() {
			return background;
		}

		public String getAcc_token() {
			return acc_token;
		}

		public void setAcc_token(String acc_token) {
			this.acc_token = acc_token;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getSchoolName() {
			return schoolName;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getAstro() {
			return astro;
		}

		public String getHeight() {
			return height;
		}

		public String getEnroll() {
			return enroll;
		}

		public String getSignature() {
			return signature;
		}

		public int getNamePrivacy() {
			return namePrivacy;
		}

		public int getBirthdayPrivacy() {
			return birthdayPrivacy;
		}
	}
}
