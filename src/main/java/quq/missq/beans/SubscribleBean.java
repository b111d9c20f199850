/*
 * Wraps a paged feed. Each Result holds an id, a type number, a created string, a Post and an
 * Album, matching EverydayBean.Results plus the created field.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 我关注的人的动态：type 1 为话题 post，否则为相册 album
 */
public class SubscribleBean extends BaseBean {

	private SubscribleData data;

	public SubscribleData getData() {
		return data;
	}

	public static class SubscribleData extends BaseDataBean {
		private LinkedList<Result> results;

		public LinkedList<Result> getResults() {
			return results;
		}
	}

	public static class Result implements Serializable {
		private int id;
		private int type;
		private String created;
		private Post post;
		private Album album;

		public int getId() {
			return id;
		}

		public int getType() {
			return type;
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
