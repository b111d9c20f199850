/*
 * Wraps a paged feed. Each Results entry has an id and a type number alongside both a Post field
 * and an Album field.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户的动态：type 为 1 时是话题 post，否则是相册 album
 */
public class EverydayBean extends BaseBean {

	private EverydayData data;

	public EverydayData getData() {
		return data;
	}

	public static class EverydayData extends BaseDataBean {
		private ArrayList<Results> results;

		public ArrayList<Results> getResults() {
			return results;
		}
	}

	public static class Results implements Serializable {
		private int id;
		/**
		 * type sits beside both object fields. Nothing in this class ties either object to a type
		 * value or checks which one is set.
		 */
		private int type;
		private Post post;
		private Album album;

		public int getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public Post getPost() {
			return post;
		}

		public Album getAlbum() {
			return album;
		}
	}

	/** 动态里的图片，即附件 */
	public static class Attachs extends Attach {
	}
}
