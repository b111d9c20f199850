/*
 * Serializable wrapper around one image file path, so a list of them can be put into an Intent
 * extra.
 */
package quq.missq.photoselector.model;

import java.io.Serializable;

/**
 * 相册里的一张图片（本地文件路径）
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
