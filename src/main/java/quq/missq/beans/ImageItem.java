/*
 * Serializable record of one image's id, two paths and a selection flag starting false.
 */
package quq.missq.beans;

import java.io.Serializable;

/**
 * 一个图片实体类
 * 
 */
public class ImageItem implements Serializable {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
