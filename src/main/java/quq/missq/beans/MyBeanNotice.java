/*
 * Wraps a paged list of notices. Each Result carries an action number, the Author who acted, and
 * slots for a Post, an Album and two comments in the CommentsBean.Result shape. Nothing here
 * checks which slots are filled, so readers branch on action and must cope with null objects.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 我的通知：action 1 为话题上的评论或赞（post、comment、replyComment），2 为相册（album），fromUser 为对方
 */
public class MyBeanNotice extends BaseBean {

	private NoticeData data;

	public NoticeData getData() {
		return data;
	}

	public static class NoticeData extends BaseDataBean {
		private LinkedList<Result> results;

		public LinkedList<Result> getResults() {
			return results;
		}
	}

	public static class Result implements Serializable {
		private int id;
		private int action;
		private String created;
		private Author fromUser;
		private Post post;
		private Album album;
		private CommentsBean.Result comment;
		private CommentsBean.Result replyComment;

		public int getId() {
			return id;
		}

		public int getAction() {
			return action;
		}

		public String getCreated() {
			return created;
		}

		public Author getFromUser() {
			return fromUser;
		}

		public Post getPost() {
			return post;
		}

		public Album getAlbum() {
			return album;
		}

		public CommentsBean.Result getComment() {
			return comment;
		}

		public CommentsBean.Result getReplyComment() {
			return replyComment;
		}
	}
}
