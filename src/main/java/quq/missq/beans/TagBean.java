/*
 * Wraps a paged list of Tag entries. Each carries a type number, a target id, text fields, a
 * thumbnail, an outlink string, a full UserBean.User and an Album. BaseSlideBean reuses Tag for
 * its slides list, so changes here reach that list too.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专栏、活动和轮播：type 1 为标签、2 为用户、3 为相册，targetId 为其 id，outlink 为外链
 */
public class TagBean extends BaseBean {

	private TagData data;

	public TagData getData() {
		return data;
	}

	public static class TagData extends BaseDataBean {
		private ArrayList<Tag> results;

		public ArrayList<Tag> getResults() {
			return results;
		}
	}

	public static class Tag implements Serializable {
		private int type;
		/**
		 * targetId is an int, so an entry without one reads as 0.
		 */
		private int targetId;
		private String title;
		private String tagName;
		private String description;
		private String thumbnail;
		private String outlink;
		private UserBean.User user;
		private Album album;

		public int getType() {
			return type;
		}

		public int getTargetId() {
			return targetId;
		}

		public String getTitle() {
			return title;
		}

		public String getTagName() {
			return tagName;
		}

		public String getDescription() {
			return description;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public String getOutlink() {
			return outlink;
		}

		public UserBean.User getUser() {
			return user;
		}

		public Album getAlbum() {
			return album;
		}
	}
}
