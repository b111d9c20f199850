/*
 * Wraps a page of mentions. AtMeData adds a LinkedList of Result to the total count it inherits
 * from BaseDataBean. Each Result pairs the Author who mentioned the user with a Post and a
 * comment.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * @我的：fromUser 在 post 或 comment 里 @ 了我
 */
public class AtMeBean extends BaseBean {

	private AtMeData data;

	public AtMeData getData() {
		return data;
	}

	public static class AtMeData extends BaseDataBean {
		private LinkedList<Result> results;

		public LinkedList<Result> getResults() {
			return results;
		}
	}

	public static class Result implements Serializable {
		private String created;
		private Author fromUser;
		private Post post;
		/**
		 * This reuses the comment shape from CommentsBean, so any change to that class also
		 * changes what this entry carries.
		 */
		private CommentsBean.Result comment;

		public String getCreated() {
			return created;
		}

		public Author getFromUser() {
			return fromUser;
		}

		public Post getPost() {
			return post;
		}

		public CommentsBean.Result getComment() {
			return comment;
		}
	}
}
