/*
 * data splits into a SearchTag and a paging field that reuses TopicBean.TopicData. Topic results
 * and their total count therefore come in the same shape as the plain topic list. SearchData
 * itself is not Serializable.
 */
package quq.missq.beans;

import java.io.Serializable;

/**
 * 按标签搜索话题：tag 为标签，paging 为话题
 */
public class SearchTopicBean extends BaseBean {

	private SearchData data;

	public SearchData getData() {
		return data;
	}

	public static class SearchData {
		private SearchTag tag;
		private TopicBean.TopicData paging;

		public SearchTag getTag() {
			return tag;
		}

		public TopicBean.TopicData getPaging() {
			return paging;
		}
	}

	public static class SearchTag implements Serializable {
		private int id;
		private String thumbnail;
		private String description;

		public int getId() {
			return id;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public String getDescription() {
			return description;
		}
	}
}
