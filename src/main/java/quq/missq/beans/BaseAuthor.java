/*
 * Holds the user fields shared by list entries, with ids, gender and auth kept as plain ints and
 * no setters. Author, PraiseBean.Praise and the user inside FansAuthor all build on it.
 */
package quq.missq.beans;

import java.io.Serializable;

/**
 * 列表里的用户
 */
public class BaseAuthor implements Serializable {

	private int id;
	private String nkname;
	private String avatar80;
	private int gender;
	private int auth;
	private String schoolName;

	public int getId() {
		return id;
	}

	public String getNkname() {
		return nkname;
	}

	public String getAvatar80() {
		return avatar80;
	}

	public int getGender() {
		return gender;
	}

	public int getAuth() {
		return auth;
	}

	public String getSchoolName() {
		return schoolName;
	}
}
