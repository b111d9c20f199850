/*
 * Wraps a page of Goddess entries. Goddess adds nothing to UserBean.User, and BaseSlideBean reuses
 * it for its members list.
 */
package quq.missq.beans;

import java.util.ArrayList;

/**
 * 女神列表
 */
public class GoddessBean extends BaseBean {

	private GoddessData data;

	public GoddessData getData() {
		return data;
	}

	public static class GoddessData extends BaseDataBean {
		private ArrayList<Goddess> results;

		public ArrayList<Goddess> getResults() {
			return results;
		}
	}

	public static class Goddess extends UserBean.User {
	}
}
