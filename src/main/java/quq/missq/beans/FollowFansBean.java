/*
 * The page sits one level deeper than usual here. data holds an added count and a Paging, and the
 * Paging carries the total count and the FansAuthor results.
 */
package quq.missq.beans;

import java.util.ArrayList;

/**
 * 粉丝列表：added 为新增粉丝数
 */
public class FollowFansBean extends BaseBean {

	private FansData data;

	public FansData getData() {
		return data;
	}

	public static class FansData {
		private int added;
		private Paging paging;

		public int getAdded() {
			return added;
		}

		public Paging getPaging() {
			return paging;
		}
	}

	public static class Paging extends BaseDataBean {
		private ArrayList<FansAuthor> results;

		public ArrayList<FansAuthor> getResults() {
			return results;
		}
	}
}
