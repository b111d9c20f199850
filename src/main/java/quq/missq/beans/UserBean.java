/*
 * Wraps the User returned as data and defines User and Account, which other wrappers reuse.
 * GoddessBean.Goddess, RankingBean.NVUser, ThirdValidBean.ThirdValid and MyInformationBean all
 * build on User. A User holds profile text, privacy and status values as ints, follow counts and
 * an Account.
 */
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

	/**
	 * Only id, nkname, avatar, acc_token, password, title, description, negative and school have
	 * setters. Those are the fields a caller can change after the object is built; the rest stay
	 * as first set.
	 */
	public static class User implements Serializable {
		private int id;
		private String nkname;
		private String name;
		private int gender;
		private String avatar;
		private String avatar80;
		private String avatar160;
		private String background;
		/**
		 * acc_token travels with the profile: no field here is transient, so serializing a User
		 * includes the token.
		 */
		private String acc_token;
		/**
		 * password has a setter but no getter, so nothing in this class returns it once set.
		 */
		private String password;
		private String schoolName;
		private String birthday;
		private String astro;
		/**
		 * height and enroll are ints, so missing values read as 0.
		 */
		private int height;
		private int enroll;
		private String signature;
		/**
		 * The two privacy settings are ints with only getters, so a caller cannot change them
		 * through this class.
		 */
		private int namePrivacy;
		private int birthdayPrivacy;
		private String hometown;
		private int auth;
		private String authName;
		private int level;
		private int verify;
		private int isThird;
		private int fans;
		private int follows;
		private int followed;
		private Account account;
		private String title;
		private String description;
		private String negative;
		private String school;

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

		public String getAvatar160() {
			return avatar160;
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

		public int getHeight() {
			return height;
		}

		public int getEnroll() {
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

		public String getHometown() {
			return hometown;
		}

		public int getAuth() {
			return auth;
		}

		public String getAuthName() {
			return authName;
		}

		public int getLevel() {
			return level;
		}

		public int getVerify() {
			return verify;
		}

		public int getIsThird() {
			return isThird;
		}

		public int getFans() {
			return fans;
		}

		public int getFollows() {
			return follows;
		}

		public int getFollowed() {
			return followed;
		}

		public Account getAccount() {
			return account;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getNegative() {
			return negative;
		}

		public void setNegative(String negative) {
			this.negative = negative;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String school) {
			this.school = school;
		}
	}

	/** 积分与糖果 */
	public static class Account implements Serializable {
		/**
		 * Account has no setters, so its three values stay as first set.
		 */
		private float score;
		private int sweet;
		private int amountSweet;

		public float getScore() {
			return score;
		}

		public int getSweet() {
			return sweet;
		}

		public int getAmountSweet() {
			return amountSweet;
		}
	}
}
