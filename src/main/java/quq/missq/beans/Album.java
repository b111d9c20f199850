/*
 * Serializable album record that is passed between screens as an intent extra. It holds the cover
 * path, the author, the comment and favor counts, the favored flag and the list of attachments.
 * Every field has a plain getter and setter. Serializing it also serializes author and attachs, so
 * Author and Attach must both be serializable.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册：images 为照片数，attachs 为照片
 */
public class Album implements Serializable {

	private int id;
	private String name;
	/**
	 * A relative path; AdapterAlbumHot appends it to a fixed host.
	 */
	private String cover;
	private String created;
	private Author author;
	private ArrayList<Attach> attachs;
	/**
	 * Shown as, for example, 24p in the album grid. It is kept apart from attachs, which stays
	 * null until set.
	 */
	private int images;
	private int comments;
	private int favors;
	/**
	 * An int flag, passed on as the islike extra by AdapterAlbumHot.
	 */
	private int favored;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public ArrayList<Attach> getAttachs() {
		return attachs;
	}

	public void setAttachs(ArrayList<Attach> attachs) {
		this.attachs = attachs;
	}

	public int getImages() {
		return images;
	}

	public void setImages(int images) {
		this.images = images;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getFavors() {
		return favors;
	}

	public void setFavors(int favors) {
		this.favors = favors;
	}

	public int getFavored() {
		return favored;
	}

	public void setFavored(int favored) {
		this.favored = favored;
	}
}
