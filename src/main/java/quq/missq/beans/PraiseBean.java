/*
 * Wraps a page of Praise entries. Praise adds nothing to BaseAuthor, so each entry carries only
 * the list-level user fields.
 */
package quq.missq.beans;

import java.util.ArrayList;

/**
 * 收藏（赞）了话题的人
 */
public class PraiseBean extends BaseBean {

	private PraiseData data;

	public PraiseData getData() {
		return data;
	}

	public static class PraiseData extends BaseDataBean {
		private ArrayList<Praise> results;

		public ArrayList<Praise> getResults() {
			return results;
		}
	}

	public static class Praise extends BaseAuthor {
	}
}
