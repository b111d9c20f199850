/*
 * Wraps a paged list of TopicResult, a Post subtype that adds nothing, and SearchTopicBean reuses
 * TopicData. DigestComment, which Post lists, holds only content and an Author.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 话题列表
 */
public class TopicBean extends BaseBean {

	private TopicData data;

	public TopicData getData() {
		return data;
	}

	public static class TopicData extends BaseDataBean {
		private LinkedList<TopicResult> results;

		public LinkedList<TopicResult> getResults() {
			return results;
		}
	}

	/** 列表里的话题 */
	public static class TopicResult extends Post {
	}

	/** 话题下摘出的评论 */
	public static class DigestComment implements Serializable {
		private String content;
		private Author author;

		public String getContent() {
			return content;
		}

		public Author getAuthor() {
			return author;
		}
	}
}
