/*
 * data is a bare list of NVUser, a UserBean.User subtype that adds nothing, with no total count.
 */
package quq.missq.beans;

import java.util.ArrayList;

/**
 * 女神榜
 */
public class RankingBean extends BaseBean {

	private ArrayList<NVUser> data;

	public ArrayList<NVUser> getData() {
		return data;
	}

	public static class NVUser extends UserBean.User {
	}
}
