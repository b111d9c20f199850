/*
 * Wraps a paged list in which each Result pairs a cover string with the full Post it fronts. The
 * total count comes from BaseDataBean.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 大咖爆料列表：cover 为封面
 */
public class BigShootBean extends BaseBean {

	private BigShootData data;

	public BigShootData getData() {
		return data;
	}

	public static class BigShootData extends BaseDataBean {
		private LinkedList<Result> results;

		public LinkedList<Result> getResults() {
			return results;
		}
	}

	public static class Result implements Serializable {
		private String cover;
		private Post post;

		public String getCover() {
			return cover;
		}

		public Post getPost() {
			return post;
		}
	}
}
