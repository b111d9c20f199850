/*
 * Wraps a paged comment list, where CommentsData adds a LinkedList of Result to the inherited
 * total. AtMeBean, IJoinBean and MyBeanNotice also use Result as their comment shape, so changing
 * it changes what those carry.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 评论列表
 */
public class CommentsBean extends BaseBean {

	private CommentsData data;

	public CommentsData getData() {
		return data;
	}

	public static class CommentsData extends BaseDataBean {
		private LinkedList<Result> results;

		public LinkedList<Result> getResults() {
			return results;
		}
	}

	/**
	 * 一条评论：replyUser 为被回复的人，praised 为 1 表示我赞过
	 */
	public static class Result implements Serializable {
		private int id;
		private String content;
		private String created;
		private Author author;
		private Author replyUser;
		/**
		 * attachs uses the same Attach type as posts, so a comment can carry images together with
		 * their praise counters.
		 */
		private ArrayList<Attach> attachs;
		private int praises;
		private int praised;

		public int getId() {
			return id;
		}

		public String getContent() {
			return content;
		}

		public String getCreated() {
			return created;
		}

		public Author getAuthor() {
			return author;
		}

		public Author getReplyUser() {
			return replyUser;
		}

		public ArrayList<Attach> getAttachs() {
			return attachs;
		}

		public int getPraises() {
			return praises;
		}

		/**
		 * Only the two praise fields have setters. This lets a caller adjust one comment's count
		 * and flag in place without refetching the list.
		 */
		public void setPraises(int praises) {
			this.praises = praises;
		}

		public int getPraised() {
			return praised;
		}

		public void setPraised(int praised) {
			this.praised = praised;
		}
	}
}
