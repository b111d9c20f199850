/*
 * Wraps a paged list in which each Result pairs a created string with a Post. This is the same
 * shape as BigShootBean.Result, except that created takes the place of cover.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 我的收藏：created 为收藏时间
 */
public class MyCollectionBean extends BaseBean {

	private CollectionData data;

	public CollectionData getData() {
		return data;
	}

	public static class CollectionData extends BaseDataBean {
		private LinkedList<Result> results;

		public LinkedList<Result> getResults() {
			return results;
		}
	}

	public static class Result implements Serializable {
		private String created;
		private Post post;

		public String getCreated() {
			return created;
		}

		public Post getPost() {
			return post;
		}
	}
}
