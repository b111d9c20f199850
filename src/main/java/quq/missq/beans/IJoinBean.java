/*
 * Wraps a paged list. Each Result combines a Post with a comment id and two comments in the
 * CommentsBean.Result shape. No field has a default, so any object left unset reads as null.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 我参与的：我的评论（comment，回复的 replyComment）或赞（commentId），所在的 post
 */
public class IJoinBean extends BaseBean {

	private IJoinData data;

	public IJoinData getData() {
		return data;
	}

	public static class IJoinData extends BaseDataBean {
		private LinkedList<Result> results;

		public LinkedList<Result> getResults() {
			return results;
		}
	}

	public static class Result implements Serializable {
		/**
		 * commentId is an int, so an unset value reads as 0 rather than null.
		 */
		private int commentId;
		private Post post;
		private CommentsBean.Result comment;
		private CommentsBean.Result replyComment;

		public int getCommentId() {
			return commentId;
		}

		public Post getPost() {
			return post;
		}

		public CommentsBean.Result getComment() {
			return comment;
		}

		public CommentsBean.Result getReplyComment() {
			return replyComment;
		}
	}
}
