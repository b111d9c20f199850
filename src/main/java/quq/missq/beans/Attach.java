/*
 * Holds one image attachment: an id, three address strings, a pixel width and height, and two
 * praise counters.
 */
package quq.missq.beans;

import java.io.Serializable;

/**
 * 图片附件：原图、预览图和缩略图的相对地址，相册照片另有赞数
 */
public class Attach implements Serializable {

	private int id;
	private String origin;
	private String preview;
	private String thumbnail;
	private int width;
	private int height;
	/**
	 * praises and praised are the only fields with setters, so a caller can update them in place.
	 * Every other value keeps what it was built with.
	 */
	private int praises;
	private int praised;

	public int getId() {
		return id;
	}

	public String getOrigin() {
		return origin;
	}

	public String getPreview() {
		return preview;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPraises() {
		return praises;
	}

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
