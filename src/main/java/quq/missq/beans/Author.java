/*
 * Extends BaseAuthor with a full-size avatar string, a second avatar string and a level number.
 */
package quq.missq.beans;

/**
 * 话题、评论、相册的作者
 */
public class Author extends BaseAuthor {

	private String avatar;
	private String avatar160;
	private int level;

	public String getAvatar() {
		return avatar;
	}

	public String getAvatar160() {
		return avatar160;
	}

	public int getLevel() {
		return level;
	}
}
