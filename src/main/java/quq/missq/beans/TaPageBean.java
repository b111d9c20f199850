/*
 * Wraps a paged list of Results, each carrying a type number, a tab number, a created string, a
 * Post and an Album. Unlike the similar feeds here, it has no id per entry.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 他人主页的动态：type 1 为话题 post，否则为相册 album；tab 为其所在的栏目
 */
public class TaPageBean extends BaseBean {

	private TaPageData data;

	public TaPageData getData() {
		return data;
	}

	public static class TaPageData extends BaseDataBean {
		private LinkedList<Result> results;

		public LinkedList<Result> getResults() {
			return results;
		}
	}

	public static class Result implements Serializable {
		private int type;
		private int tab;
		private String created;
		private Post post;
		private Album album;

		public int getType() {
			return type;
		}

		public int getTab() {
			return tab;
		}

		public String getCreated() {
			return created;
		}

		public Post getPost() {
			return post;
		}

		public Album getAlbum() {
			return album;
		}
	}
}
