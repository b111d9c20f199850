/*
 * Wraps a paged list of TopicAndAlbum entries, each holding an id, a type number, a Post and an
 * Album. TopicAndAlbum is nested inside Data, so callers name it
 * LikeTopicAndAlbumBean.Data.TopicAndAlbum.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我喜欢的话题和相册：type 2 为相册 album，否则为话题 post
 */
public class LikeTopicAndAlbumBean extends BaseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data extends BaseDataBean {
		private ArrayList<TopicAndAlbum> results;

		public ArrayList<TopicAndAlbum> getResults() {
			return results;
		}

		public static class TopicAndAlbum implements Serializable {
			private int id;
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
	}
}
