/*
 * Wraps a flat page of FansAuthor entries, unlike FollowFansBean, whose list sits inside an extra
 * Paging layer.
 */
package quq.missq.beans;

import java.util.ArrayList;

/**
 * 关注列表
 */
public class FollowFollowsBean extends BaseBean {

	private FollowsData data;

	public FollowsData getData() {
		return data;
	}

	public static class FollowsData extends BaseDataBean {
		private ArrayList<FansAuthor> results;

		public ArrayList<FansAuthor> getResults() {
			return results;
		}
	}
}
