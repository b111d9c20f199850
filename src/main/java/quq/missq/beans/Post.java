/*
 * Holds one topic with its author, category, images, counters, media fields, digest comments and
 * mentioned users. The list and detail wrappers here share it as their post shape, and
 * TopicBean.TopicResult extends it. Only favors and favored have setters.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题（帖子）：category.id 为类型，tags 为逗号分隔的标签，mediaPath 为视频地址，atUsers 为 @ 到的人
 */
public class Post implements Serializable {

	private int id;
	private String title;
	private String content;
	private String created;
	private Author author;
	private Category category;
	private ArrayList<Attach> attachs;
	private int comments;
	private int favors;
	private int favored;
	private String mediaPath;
	/**
	 * tags and videoCategorys are single strings, not lists, so any splitting is left to the
	 * reader.
	 */
	private String tags;
	private String videoCategorys;
	private int mediaType;
	private ArrayList<TopicBean.DigestComment> digestComments;
	private ArrayList<Author> atUsers;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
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

	public Category getCategory() {
		return category;
	}

	public ArrayList<Attach> getAttachs() {
		return attachs;
	}

	public int getComments() {
		return comments;
	}

	public int getFavors() {
		return favors;
	}

	/**
	 * Together with setFavored, this lets a caller keep a post's favourite count and flag in step
	 * locally without reloading it.
	 */
	public void setFavors(int favors) {
		this.favors = favors;
	}

	public int getFavored() {
		return favored;
	}

	public void setFavored(int favored) {
		this.favored = favored;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public String getTags() {
		return tags;
	}

	public String getVideoCategorys() {
		return videoCategorys;
	}

	public int getMediaType() {
		return mediaType;
	}

	public ArrayList<TopicBean.DigestComment> getDigestComments() {
		return digestComments;
	}

	public ArrayList<Author> getAtUsers() {
		return atUsers;
	}

	/**
	 * Category holds only an id, so a post's category is known by number alone.
	 */
	public static class Category implements Serializable {
		private int id;

		public int getId() {
			return id;
		}
	}
}
